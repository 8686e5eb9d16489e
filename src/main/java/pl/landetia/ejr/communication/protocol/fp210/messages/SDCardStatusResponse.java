/*
 * Decodes the printer's SD card status reply. The "LeS" echo is stripped and the remaining text
 * goes to SDCardStatus, which getSDCardStatus returns. Any parsing failure becomes a
 * ProtocolException, so isSuccess simply returns true.
 */
package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IResponse;
import pl.landetia.ejr.communication.protocol.fp210.FP210MessageBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardStatus;
import pl.landetia.ejr.protocol.base.ProtocolException;

public class SDCardStatusResponse extends FP210MessageBase implements IResponse
{
	/**
	 * This stays null until unpackMessage finishes without an exception.
	 */
	private SDCardStatus sdCardStatus;
	
	/**
	 * Constructor of the SD card status response
	 * 
	 * @param iPrinterEncoding Printer encoding
	 */
	public SDCardStatusResponse(Charset iPrinterEncoding)
	{
		super(iPrinterEncoding);
	}

	@Override
	public boolean isFinalDecline()
	{
		return false;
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
		//This message is sent by response, not by request
		return null;
	}
	@Override
	public void unpackMessage(FrameMessage iFrameMessage) throws ProtocolException
	{
		String lMessage = new String(iFrameMessage.getBytes(), charset);
		try
		{
			// Every "LeS" occurrence is removed so that SDCardStatus receives only the status
			// data.
			lMessage = lMessage.replace("LeS", "");
			
			sdCardStatus = new SDCardStatus(lMessage);
		}
		catch (Exception ex)
		{
			// Wraps any exception thrown by SDCardStatus parsing and keeps it as the cause, so the
			// underlying error stays available.
			throw new ProtocolException(ProtocolException.ExceptionClass.FRAME_DATA_PROBLEM, 
				"Problem encountered while parsing ej state and sd card data.", ex);
		}
	}
	
	/**
	 * This returns null if no reply has been unpacked or the last unpack failed before assignment.
	 */
	public SDCardStatus getSDCardStatus()
	{
		return sdCardStatus;
	}
	
	@Override
	public boolean isSuccess()
	{
		// Always true, because a failed decode throws from unpackMessage instead of setting a
		// flag.
		return true;
	}
	
}
