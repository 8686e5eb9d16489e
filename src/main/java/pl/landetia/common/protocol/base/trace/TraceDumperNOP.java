/*
 * Dumps any non-null message through its toString, with no byte rendering.
 */
package pl.landetia.common.protocol.base.trace;

public class TraceDumperNOP implements ITraceDumper {

	public String dumpMessage(Object message) {
		if (message == null) {
			return null;
		}
		return message.toString();
	}

}
