package pl.landetia.common.protocol.base.trace;

/**
 * Class used to format messages to be properly dumped to logging or console.
 * Formatting should normally include conversion of some non-printable characters
 * to readable strings to make logging output human readable. 
 */
public interface ITraceDumper {

	/**
	 * @param message message to dump (byte array, ByteBuffer or other object)
	 * @return readable form of requested message
	 */
	public String dumpMessage(Object message);

}
