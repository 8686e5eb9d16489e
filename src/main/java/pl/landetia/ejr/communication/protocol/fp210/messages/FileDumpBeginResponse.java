/*
 * The reply to a dump-begin request. isSuccess always returns true and unpackMessage reads no
 * fields, so the frame content never changes the result.
 */
package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IResponse;
import pl.landetia.ejr.communication.protocol.fp210.FP210MessageBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.protocol.base.ProtocolException;

public class FileDumpBeginResponse extends FP210MessageBase implements IResponse
{
	public FileDumpBeginResponse(Charset charset)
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
		return true;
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
	
	@Override
	public FrameMessage packMessage() throws ProtocolException
	{
		return null;
	}

	@Override
	public void unpackMessage(FrameMessage message) throws ProtocolException
	{
		// Decodes the frame with the charset and discards the string. Only a decoding error could
		// make this call fail.
		new String(message.getBytes(), charset);
	}
}
