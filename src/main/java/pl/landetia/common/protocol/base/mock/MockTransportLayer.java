/*
 * Pass-through transport for tests: a frame is the payload array itself, and encoded bytes count
 * as complete once they hold at least frameLen bytes.
 */
package pl.landetia.common.protocol.base.mock;

import pl.landetia.common.protocol.base.ProtocolException;
import pl.landetia.common.protocol.base.core.FrameData;
import pl.landetia.common.protocol.base.core.ITransportLayer;

public class MockTransportLayer implements ITransportLayer {

	private final int frameLen;

	public MockTransportLayer(int frameLen) {
		if (frameLen <= 0) {
			throw new IllegalArgumentException();
		}
		this.frameLen = frameLen;
	}

	public byte[] createFrame(FrameData frameData) throws ProtocolException {
		return frameData.getDataBuffer();
	}

	public FrameData extractFrame(byte[] frame) throws ProtocolException {
		return new FrameData(frame);
	}

	public boolean isFrameCompleted(byte[] frame) {
		// With frameLen 4, a 3-byte array is incomplete and a 4- or 5-byte one is complete.
		if (frame.length >= frameLen) {
			return true;
		}
		return false;
	}

	public int getFrameLen() {
		return frameLen;
	}

}
