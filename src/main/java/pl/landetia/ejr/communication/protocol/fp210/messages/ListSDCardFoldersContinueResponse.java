package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IResponse;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.protocol.base.ProtocolException;

/**
 * Response on command ListSDCard Continue
 */

public class ListSDCardFoldersContinueResponse extends ListSDCardFoldersResponseBase implements IResponse
{
	/**
	 * Stays false until an exact "LeN" frame arrives; callers loop on Continue until isLastFrame
	 * returns true.
	 */
	protected boolean listingFinished = false;
	
	public ListSDCardFoldersContinueResponse(Charset iCharset)
	{
		super(iCharset);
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
		return false;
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
			if (checkIfNAKReceived(lMessage))
			{
				isSuccess = false;
				return;
			}	
				
			// Checked after the NAK test, so a NAK never counts as end of listing; the end frame
			// leaves the directory null.
			if (isFolderListingHasEnded(lMessage))
			{
				listingFinished = true;
				return;
			}
			
			lMessage = lMessage.replace("LeL", "");
			
			unpackFileInfos(lMessage);
		}
		catch (Exception e)
		{
			// Same error code as the Begin response, so callers cannot tell which step failed from
			// the code alone.
			throw new ProtocolException(ProtocolException.ExceptionClass.FRAME_DATA_PROBLEM, e);
		}
	}
	
	/**
	 * Is reply for command "Continue" with success
	 * 
	 * @return True if success, false otherwise
	 */
	@Override
	public boolean isSuccess()
	{
		return isSuccess;
	}
	
	/**
	 * Listing has ended
	 * 
	 * @return True if the end-of-listing frame has been received
	 */
	public boolean isLastFrame()
	{
		return listingFinished;
	}
	
	/**
	 * 
	 * @param value
	 * @return True if value is the end-of-listing frame ("LeN"), 
	 * false otherwise.
	 * @throws IllegalArgumentException if value == null
	 */
	protected boolean isFolderListingHasEnded(String value)
	{
		if(null == value)
			throw new IllegalArgumentException("value == null");
		
		// Exact match only; trailing bytes such as a line feed after "LeN" would be parsed as
		// records instead.
		if(value.equals("LeN"))
			return true;
		
		return false;
	}
}
