package pl.landetia.common.protocol.base.mock;

import pl.landetia.common.protocol.base.trace.TraceDumperHelper;

public class MockTraceDumperHelper extends TraceDumperHelper {

	/**
	 * Returning null makes the dumper fall back to toString for every other object.
	 */
	@Override
	protected byte[] getUnderlyingByteArrayFromMinaObject(Object message) {
		// No Mina specific message types are handled here, so every object
		// other than ByteBuffer and byte[] yields no byte array.
		return null;
	}
}
