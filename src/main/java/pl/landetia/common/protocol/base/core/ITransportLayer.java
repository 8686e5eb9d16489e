/*
 * Turns frame payloads into encoded byte frames and back, and tells whether given encoded bytes
 * form a complete frame.
 */
package pl.landetia.common.protocol.base.core;

import pl.landetia.common.protocol.base.ProtocolException;

public interface ITransportLayer {

	byte[] createFrame(FrameData frameData) throws ProtocolException;

	FrameData extractFrame(byte[] encoded) throws ProtocolException;

	boolean isFrameCompleted(byte[] encoded);
}
