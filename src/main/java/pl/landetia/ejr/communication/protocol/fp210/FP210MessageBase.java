/*
 * Base message that carries one raw frame payload between the converter and the protocol.
 * unpackMessage stores the frame's data, packMessage wraps that same data in a new frame, and
 * getDescription renders the payload as text in the charset given at construction.
 */
package pl.landetia.ejr.communication.protocol.fp210;

import java.nio.charset.Charset;

import pl.landetia.ejr.communication.protocol.fp210.utils.Convert;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejr.protocol.base.core.IMessage;
import pl.landetia.ejprotocol.utils.ESCDefs;

public class FP210MessageBase implements IMessage {
	protected FrameMessageData data;
	protected Charset charset;
	
	@SuppressWarnings("unused")
	private FP210MessageBase() {}
	
	public FP210MessageBase(Charset charset) {
		if (charset == null) {
			throw new IllegalArgumentException("charset == null");
		}
		
		this.charset = charset;
	}
	
	public FrameMessage packMessage() throws ProtocolException {
		return new FrameMessage(data);
	}
	
	public void unpackMessage(FrameMessage message) throws ProtocolException {
		if (message == null) {
			throw new IllegalArgumentException("message == null");
		}
		
		this.data = message.getData();
	}
	
	@Override
	public String getDescription(boolean isLongDescription) {
		// Returns null when nothing has been unpacked into this message yet or the frame carries
		// no bytes.
		if (this.data == null) {
			return null;
		}
		
		byte [] dataBytes = this.data.getDataBytes();
		if (dataBytes == null) {
			return null;
		}
		return new String(dataBytes, charset);
	}

	@Override
	public boolean isSessionBoundaryMessage() {
		/* Zawsze true!!! */
		return true;
	}
	
	/**
	 * Compares the whole decoded value with the NAK control byte rendered as a string. A null
	 * value is rejected instead of being treated as not-NAK.
	 */
	protected boolean checkIfNAKReceived(String value) {
		if (value == null) {
			throw new IllegalArgumentException("value == null");
		}
		
		// 21 = NAK
		if (value.equals(Convert.fromByteToString(ESCDefs.NAK))) {
			return true;
		}
		
		return false;
	}
}
