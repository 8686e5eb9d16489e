/*
 * Parses the printer's reply to the initialization request. A NAK only clears isSuccess, and all
 * parsed fields stay null. Otherwise the "LeI" text is removed, the rest goes to InitializeInfo,
 * and the same text is split on LF into the first three fields. Any failure, including fewer than
 * three fields, is wrapped as a ProtocolException with FRAME_DATA_PROBLEM.
 */
package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IResponse;
import pl.landetia.ejr.communication.protocol.fp210.FP210MessageBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.communication.protocol.fp210.data.InitializeInfo;
import pl.landetia.ejr.communication.protocol.fp210.utils.Convert;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejprotocol.utils.ESCDefs;

public class InitializeSDCardResponse extends FP210MessageBase implements IResponse
{
	private final String RESPONSE_COMMAND = "LeI";
	public InitializeSDCardResponse(Charset charset)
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
	
	private String printerUniqueNumber;
	private String sDCardLabel;
	private String sDCardMainPath;
	private InitializeInfo initializeInfo;
	
	private boolean isSuccess = true;
	
	@Override
	public FrameMessage packMessage() throws ProtocolException
	{
		return null;
	}

	@Override
	public void unpackMessage(FrameMessage message) throws ProtocolException
	{
		String responseString = new String(message.getBytes(), charset);
		try
		{	
			// After an early return here, every getter returns null.
			if(checkIfNAKReceived(responseString))
			{
				this.isSuccess = false;
				return;
			}

			// String.replace removes every occurrence of "LeI", not just the leading one, so the
			// fields that follow must not contain that text.
			responseString = responseString.replace(RESPONSE_COMMAND, "");
			initializeInfo = new InitializeInfo(responseString);
			// Only the first three parts are read. A reply with fewer parts throws
			// ArrayIndexOutOfBoundsException, which the catch converts.
			String[] params = responseString.split(Convert.fromByteToString(ESCDefs.LF));
			printerUniqueNumber = params[0];
			sDCardLabel = params[1];
			sDCardMainPath = params[2];
		} catch(Exception ex) { throw new ProtocolException(ProtocolException.ExceptionClass.FRAME_DATA_PROBLEM, ex); }
	}

	public String getPrinterUniqueNumber()
	{ return printerUniqueNumber; }

	public String getSDCardLabel()
	{ return sDCardLabel; }

	public String getSDCardMainPath()
	{ return sDCardMainPath; }

	public InitializeInfo getInitializeInfo()
	{ return initializeInfo; }
}
