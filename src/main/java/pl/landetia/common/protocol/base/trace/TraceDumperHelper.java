package pl.landetia.common.protocol.base.trace;

import java.nio.ByteBuffer;

/**
 * Class extracts byte array from Mina message. Due to
 * lack of suitable base class for all Mina message types,
 * it is implemented as abstract class with one abstract
 * method (to be implemented by subclasses).
 *
 */
public abstract class TraceDumperHelper {

	/**
	 * A null message yields null. A byte[] is returned as is, not copied. Other types are
	 * delegated to the subclass.
	 */
	public byte[] getUnderlyingByteArray(Object message) {
		if (message == null) {
			return null;
		}

		if (message instanceof ByteBuffer) {
			return getUnderlyingByteArrayFromNioByteBuffer((ByteBuffer) message);
		} else if (message instanceof byte[]) {
			return (byte[]) message;
		} else {
			return getUnderlyingByteArrayFromMinaObject(message);
		}
	}

	/**
	 * A buffer that wraps a whole array gives that array; otherwise the remaining bytes are copied
	 * and the position restored, so the caller's buffer is left where it was for later reads.
	 */
	protected byte[] getUnderlyingByteArrayFromNioByteBuffer(ByteBuffer byteBuffer) {
		int position = byteBuffer.position();
		int remaining = byteBuffer.remaining();
		if (byteBuffer.hasArray() && byteBuffer.arrayOffset() + position == 0 && remaining == byteBuffer.array().length) {
			return byteBuffer.array();
		}
		byte[] underlyingByteArray = new byte[remaining];
		byteBuffer.get(underlyingByteArray);
		byteBuffer.position(position);
		return underlyingByteArray;
	}

	protected abstract byte[] getUnderlyingByteArrayFromMinaObject(Object message);
}
