/*
 * Reads the printer's reply to the first "list SD card folders" request and turns it into a
 * directory listing. A NAK reply only clears the success flag. Any other reply has its "LeL" echo
 * removed and is passed to the base class, which parses the records into the directory that
 * getDirectory returns.
 */
package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IResponse;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.protocol.base.ProtocolException;

/**
 * Response on command ListSDCard Begin
 */

public class ListSDCardFoldersBeginResponse extends ListSDCardFoldersResponseBase implements IResponse
{

	public ListSDCardFoldersBeginResponse(Charset iCharset)
	{
		super(iCharset);
	}
		
	@Override
	public boolean isFinalDecline()
	{
		return false;
	}
	
	@Override
	public boolean isSuccess()
	{
		return isSuccess;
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
		// An early return on NAK skips record parsing, so the directory from any earlier unpack is
		// left as it was.
		try
		{
			if (checkIfNAKReceived(lMessage))
			{
				isSuccess = false;
				return;
			}
			
			lMessage = lMessage.replace("LeL", "");
			
			unpackFileInfos(lMessage);
		}
		catch (Exception e)
		{
			// Any parsing failure, such as a bad type letter, date or size field, is wrapped as
			// FRAME_DATA_PROBLEM so callers deal with a single exception type.
			throw new ProtocolException(ProtocolException.ExceptionClass.FRAME_DATA_PROBLEM, e);
		}
	}
}
