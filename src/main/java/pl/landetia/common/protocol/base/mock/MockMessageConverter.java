/*
 * Converts mock messages to and from frames by turning the message's string into bytes and back,
 * both with the platform default charset; the charset and protocol flags passed in are ignored.
 */
package pl.landetia.common.protocol.base.mock;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.ProtocolException;
import pl.landetia.common.protocol.base.core.FrameData;
import pl.landetia.common.protocol.base.core.IMessage;
import pl.landetia.common.protocol.base.core.IMessageConverter;

public class MockMessageConverter implements IMessageConverter {

	public FrameData pack(IMessage message, Charset charset, boolean packToProtocol) throws ProtocolException {
		if (message instanceof MockMessage) {
			byte[] data = ((MockMessage) message).getData().getBytes();
			return new FrameData(data);
		}
		// Any message that is not a MockMessage gives null rather than an exception.
		return null;
	}

	public IMessage unpack(FrameData data, boolean unpackFromProtocol) throws ProtocolException {
		MockMessage mockMessage = new MockMessage();
		mockMessage.setData(new String(data.getDataBuffer()));
		return mockMessage;
	}

}
