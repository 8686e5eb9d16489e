/*
 * Holds a non-null byte array as a frame's payload, stored and returned by reference; its length
 * is the data length.
 */
package pl.landetia.common.protocol.base.core;

public class FrameData {

	private final byte[] buffer;

	public FrameData(byte[] buffer) {
		if (buffer == null) {
			throw new IllegalArgumentException("buffer is null");
		}
		this.buffer = buffer;
	}

	public byte[] getDataBuffer() {
		return buffer;
	}

	public int getDataLength() {
		return buffer.length;
	}
}
