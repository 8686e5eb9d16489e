/*
 * Converts between messages and frame payloads: pack encodes a message using a charset, and unpack
 * rebuilds a message from frame data.
 */
package pl.landetia.common.protocol.base.core;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.ProtocolException;

public interface IMessageConverter {

	FrameData pack(IMessage message, Charset charset, boolean packToProtocol) throws ProtocolException;

	IMessage unpack(FrameData frameData, boolean unpackFromProtocol) throws ProtocolException;
}
