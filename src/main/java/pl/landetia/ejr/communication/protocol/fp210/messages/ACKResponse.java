/*
 * Reads a one-byte reply to a previous request. The frame's decoded text must equal exactly the
 * NAK or the ACK character, and this sets isSuccess to false or true. Any other content throws
 * ProtocolException with FRAME_DATA_PROBLEM. The class is only ever a response, so packMessage
 * returns null.
 */
package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IResponse;
import pl.landetia.ejr.communication.protocol.fp210.FP210MessageBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.communication.protocol.fp210.utils.Convert;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejprotocol.utils.ESCDefs;

public class ACKResponse extends FP210MessageBase implements IResponse
{
	public ACKResponse(Charset charset)
	{
		super(charset);
	}
	
	@Override
	public boolean isFinalDecline()
	{
		return false;
	}
	
	@Override
	public boolean isSuccess()
	{
		return this.isSuccess;
	}
	
	@Override
	public String getDescription(boolean iIsLongDescription)
	{
		return null;
	}
	
	@Override
	public boolean isSessionBoundaryMessage()
	{
		return true;
	}

	/**
	 * Stays false until unpackMessage sees an ACK, so checking it before unpacking reports
	 * failure.
	 */
	private boolean isSuccess = false;
	
	@Override
	public FrameMessage packMessage() throws ProtocolException
	{
		return null;
	}

	@Override
	public void unpackMessage(FrameMessage message) throws ProtocolException
	{
		// The whole frame is compared, so extra bytes around the control character count as bad
		// frame data.
		String respStr = new String(message.getBytes(), charset);
		// NAK (21) or ACK (6)
		if(respStr.equals(Convert.fromByteToString(ESCDefs.NAK)))
			this.isSuccess = false;
		else if(respStr.equals(Convert.fromByteToString(ESCDefs.ACK)))
			this.isSuccess = true;
		else
			throw new ProtocolException(ProtocolException.ExceptionClass.FRAME_DATA_PROBLEM);
	}
}
