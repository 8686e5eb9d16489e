package pl.landetia.ejprotocol;

import java.nio.charset.Charset;

import pl.landetia.common.utils.VersionInfo;

/**
 * Holds EJ parameters.<br>
 * Parameters description:<br>
 * - <b>protocolType</b> type of connected printer, {@link EJDefs.ProtocolType}.<br>
 * - <b>protocolVersion</b> version of EJ protocol; if not assigned, it is detected by EJLogic.
 * Containing {@code VersionInfo} instance.<br>
 * - <b>charset</b> specifies current code page.<br>
 * - <b>directory, receiveTimeout</b> self-explanatory<br>
 * */
public class EJParams {

    /**
     * Used only by getDefault; the unit is not shown here.
     */
    public static final int DEFAULT_RECEIVE_TIMEOUT = 500;
	/**
	 * Specifies type of connected printer.
	 */
	private EJDefs.ProtocolType protocolType;
	
	/**
	 * Specifies version of EJ protocol implemented in printer. Containing {@code VersionInfo} instance.
	 * May be null, then it is detected.
	 */
	private VersionInfo protocolVersion;

	/**
	 * Specifies directory to store dump files to.
	 */
	private String directory;


	/**
	 * Specifies default character set used for converting of string into byte array
	 */
	private Charset charset;

	/**
	 * Specifies time of waiting for response from printer.
	 */
	private int receiveTimeout;

	/**
	 * Test flag.
	 */
	private boolean isTest;

	/**
	 * Creates instance of EJParams.
	 */
	public EJParams(EJDefs.ProtocolType protocolType, VersionInfo protocolVersion, String directory,
					Charset charset, int receiveTimeout) {

			// Values are stored without checks; any of them may be null and the defaults are not
			// applied.
			this.protocolType = protocolType;
			this.protocolVersion = protocolVersion;
			this.directory = directory;
			this.charset = charset;
			this.receiveTimeout = receiveTimeout;
	}
	
	@Override
	public String toString() {
		// Null fields are shown as the text "null"; receiveTimeout is a primitive and is always
		// printed.
		return String.format("protocolType: %s protocolVersion: %s directory: %s charset: %s receiveTimeout %d",
				protocolType != null ? protocolType: "null",
				protocolVersion != null ? protocolVersion : "null",
				directory != null ? directory : "null",
				charset != null ? charset : "null",
				receiveTimeout
				);
	}

	public static EJParams getDefault() {
		
		// A default protocol version is set, so with these params EJLogic detects the protocol
		// type but never the version.
		return new EJParams(
			EJDefs.ProtocolType.AUTO,
			new VersionInfo(2, 0),
			"dump",
			Charset.forName("windows-1250"),
			DEFAULT_RECEIVE_TIMEOUT);
	}

	/**
	 * Makes a copy of this object (without the test flag).
	 */
	@Override
	public EJParams clone() {
		
		// The isTest flag is not copied and always resets to false in the copy. Charset and
		// VersionInfo are shared references, not copied.
		return new EJParams(this.protocolType, this.protocolVersion, this.directory, this.charset, this.receiveTimeout);
	}

	public void setCharset(Charset charSet) {
		this.charset = charSet;
	}

	public Charset getCharset() {
		return charset;
	}

	public void setReceiveTimeout(int receiveTimeout) {
		this.receiveTimeout = receiveTimeout;
	}

	public int getReceiveTimeout() {
		return receiveTimeout;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getDirectory() {
		return directory;
	}

	public void setProtocolVersion(VersionInfo protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public VersionInfo getProtocolVersion() {
		return protocolVersion;
	}
	
	public void setProtocolType(EJDefs.ProtocolType protocolType) {
		this.protocolType = protocolType;
	}

	public EJDefs.ProtocolType getProtocolType() {
		return protocolType;
	}
	
	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}
	
	public boolean isTest() {
		return isTest;
	}
	
}
