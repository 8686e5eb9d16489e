package pl.landetia.ejbackup.params;

/**
 * Address and port of a printer reached over TCP.
 */
public class InetSocketAddressParams {

	/**
	 * Used when the address is given without its port.
	 */
	private static final int DEFAULT_PORT = 9100;
	private static final String DEFAULT_ADDRESS = "localhost";

	private final String address;
	private final int port;

	/**
	 * Values are stored as given, with no null or range check.
	 */
	public InetSocketAddressParams(String address, int port) {
		this.address = address;
		this.port = port;
	}

	public static InetSocketAddressParams getDefault() {
		return new InetSocketAddressParams(DEFAULT_ADDRESS, DEFAULT_PORT);
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		// Gives host:port, e.g. "localhost:9100" for getDefault.
		return address + ":" + port;
	}
}
