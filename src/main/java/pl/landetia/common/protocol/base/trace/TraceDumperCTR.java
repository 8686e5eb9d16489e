/*
 * Dumps messages as readable text: objects that TraceDumperHelper can turn into bytes are rendered
 * byte by byte, and any other object falls back to toString. A static table, filled once at class
 * load, holds the rendering of each of the 256 byte values, so a dump is just lookups and appends.
 * A positive maxLengthOfMessageTrace cuts long dumps after that many bytes and appends a note with
 * the count left out; zero or less means no limit.
 */
package pl.landetia.common.protocol.base.trace;

/**
 * Replaces all unprintable characters with readable symbols.
 * Readable characters are limited to ASCII33.....ASCII126, except [ and ].
 * Others are replaced with text representation.
 */
public class TraceDumperCTR implements ITraceDumper {

	private final TraceDumperHelper traceDumperHelper;

	private final int maxLengthOfMessageTrace;

	public TraceDumperCTR(TraceDumperHelper traceDumperHelper, int maxLengthOfMessageTrace) {
		if (traceDumperHelper == null) {
			throw new IllegalArgumentException("traceDumperHelper == null");
		}

		this.traceDumperHelper = traceDumperHelper;
		this.maxLengthOfMessageTrace = maxLengthOfMessageTrace;
	}

	/**
	 * Names for bytes 0 to 32, indexed by byte value; entry 32 is a plain space.
	 */
	private static final String[] ASCII_0_32 = { "NUL", "SOH", "STX", "ETX", "EOT", "ENQ", "ACK", "BEL", "BS", "TAB",
			"LF", "VT", "FF", "CR", "SO", "SI", "DLE", "DC1", "DC2", "DC3", "DC4", "NAK", "SYN", "ETB", "CAN", "EM",
			"SUB", "ESC", "FS", "GS", "RS", "US", " " };

	/**
	 * Indexed by byte value plus 128, so byte -128 is in slot 0 and byte 127 in slot 255.
	 */
	private static final String[] BYTE_TRACE = new String[256];

	static {
		for (int i = -128; i <= 127; i++) {
			byte b = (byte) i;
			String trace = byte2String(b);
			BYTE_TRACE[i + 128] = trace;
		}
	}

	private static final String ASCII_127 = "DEL";

	private static final String TRACE_CUT_MARKER_FORMAT = "... [%d bytes missing]";

	public String dumpMessage(Object message) {
		if (message == null) {
			return null;
		}

		// A null from the helper means no bytes could be extracted, so toString is used instead.
		byte[] messageBytes = traceDumperHelper.getUnderlyingByteArray(message);
		if (messageBytes == null) {
			return message.toString();
		}

		return byteArray2String(messageBytes);
	}

	private String byteArray2String(byte[] messageBytes) {
		if (messageBytes == null) {
			return null;
		}

		int messageLen = messageBytes.length;
		int bytesToTrace = messageLen;
		if (maxLengthOfMessageTrace > 0) { // let the user limit often long messages in logs
			if (messageLen > maxLengthOfMessageTrace) {
				bytesToTrace = maxLengthOfMessageTrace;
			}
		}

		// Starts with eight chars per traced byte; for 3 bytes that reserves 24.
		StringBuilder sb = new StringBuilder(bytesToTrace << 3);

		for (int i = 0; i < bytesToTrace; i++) {
			byte byteToTrace = messageBytes[i];
			// Adding 128 moves the signed byte into the table's 0..255 range: (byte) 200 is -56,
			// read from slot 72, which holds "[200]".
			sb.append(BYTE_TRACE[byteToTrace + 128]);
		}

		// For 21 bytes and a limit of 3, three bytes are shown and the note reports 18 missing.
		if (bytesToTrace < messageLen) {
			int missingBytes = messageLen - bytesToTrace;
			String traceCutWarning = formatTraceCutWarning(missingBytes);
			sb.append(traceCutWarning);
		}

		return sb.toString();
	}

	static String formatTraceCutWarning(int missingBytes) {
		return String.format(TRACE_CUT_MARKER_FORMAT, missingBytes);
	}

	private static String byte2String(byte byteToAdd) {
		// Because rendered names are wrapped in brackets, literal [ and ] are rendered like names
		// rather than as themselves, e.g. "[[/91]".
		boolean isReadable = byteToAdd > 32 && byteToAdd < 127 && byteToAdd != '[' && byteToAdd != ']';
		if (isReadable) {
			return Character.toString((char) byteToAdd);
		} else if (byteToAdd >= 0 && byteToAdd <= 32) {
			return "[" + ASCII_0_32[byteToAdd] + "/" + byteToAdd + "]";
		} else if (byteToAdd == '[' || byteToAdd == ']') {
			return "[" + ((char) byteToAdd) + "/" + byteToAdd + "]";
		}
		// What remains is 127 and the negative bytes, shown unsigned: (byte) 128 is -128 and gives
		// "[128]".
		return "[" + (byteToAdd & 255) + "]";
	}

}
