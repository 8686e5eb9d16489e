/*
 * Converts between FP210 message objects and raw frame bytes. pack accepts only FP210MessageBase
 * instances, checks the encoding name and returns the bytes of the frame that the message builds.
 * unpack wraps incoming bytes in a frame and then either creates a new base message or fills a
 * message supplied by the caller.
 */
package pl.landetia.ejr.communication.protocol.fp210;

import java.nio.charset.Charset;

import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejr.protocol.base.core.IMessage;
import pl.landetia.ejr.protocol.base.core.IMessageConverter;

public class FP210MessageConverter implements IMessageConverter {
	private Charset charset;
	
	@Override
	public byte[] pack(IMessage message, String encodingType, boolean packToProtocol) throws ProtocolException {
		if (message == null) {
			throw new IllegalArgumentException("message == null");
		}
		
		if (!(message instanceof FP210MessageBase)) {
			throw new IllegalArgumentException("!(message instanceof FP210MessageBase)");
		}
		
		if (encodingType == null || encodingType.length() == 0) {
			throw new IllegalArgumentException("encodingType == null || encodingType.length() == 0");
		}

		if (!Charset.isSupported(encodingType)) {
			throw new IllegalArgumentException("Unsupported encoding " + encodingType);
		}
		// The charset is remembered here and reused by the unpack overload that creates a new
		// message. That overload must not run before a successful pack: with a null charset the
		// FP210MessageBase constructor throws.
		this.charset = Charset.forName(encodingType);
		
		FP210MessageBase fp210Message = (FP210MessageBase)message;
		FrameMessage frameMessage = fp210Message.packMessage();

		return frameMessage.getBytes();
	}

	@Override
	public IMessage unpack(byte[] data, boolean unpackFromProtocol) throws ProtocolException {
		FrameMessage message =  new FrameMessage(new FrameMessageData(data));
		FP210MessageBase response = new FP210MessageBase(this.charset);
		response.unpackMessage(message);
		return response;
	}
	
	public void unpack(byte[] data, boolean unpackFromProtocol, FP210MessageBase response) throws ProtocolException {
		if (data == null) {
			throw new IllegalArgumentException("data == null");
		}
		
		// A null response fails this instanceof test, so the check also rejects null.
		if (!(response instanceof FP210MessageBase)) {
			throw new IllegalArgumentException("!(response == null)");
		}
		
		FrameMessage message =  new FrameMessage(new FrameMessageData(data));
		response.unpackMessage(message);
	}

}
