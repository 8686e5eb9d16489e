/*
 * Parses one reply in a file-dump sequence. A reply can be a NAK, a final frame starting with
 * "LeE" that carries a CRC32, or a data frame with file bytes and a CRC16. unpackMessage sets the
 * fields for the frame type it finds. The getters throw IllegalStateException when asked for a
 * value that frame type does not carry, so callers check isLastFrame and isSuccess first. Any
 * parsing exception is wrapped as a ProtocolException with FRAME_DATA_PROBLEM.
 */
package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IResponse;
import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejr.communication.protocol.fp210.FP210MessageBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.protocol.base.ProtocolException;

public class FileDumpContinueResponse extends FP210MessageBase implements IResponse
{
	public FileDumpContinueResponse(Charset charset)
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
	 * After unpackMessage, only the fields matching the frame type are set. The others keep these
	 * defaults.
	 */
	private boolean dumpingFinished = false;
	private int CRC32 = -1;
	private int CRC16 = -1;
	private byte[] fileData;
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
			// A NAK returns before the frame is examined further, leaving dumpingFinished false
			// and fileData null.
			if(checkIfNAKReceived(responseString))
			{
				this.isSuccess = false;
				return;
			}
	
			// A response shorter than three characters makes this check throw. The catch below
			// turns that into a ProtocolException.
			if(checkIfDumpingFinished(responseString))
			{
				CRC32 = parseCRC32(message);
				dumpingFinished = true;
			}
			else
			{
				fileData = parseFileData(message);
				CRC16 = parseCRC16(message);
			}
		} catch(Exception e) { throw new ProtocolException(ProtocolException.ExceptionClass.FRAME_DATA_PROBLEM, e); }
	}

	public boolean isLastFrame()
	{ return dumpingFinished; }

	public byte[] getFileData()
	{
		// Only a successful data frame has file bytes. The last frame and a NAK frame are refused
		// here.
		if(dumpingFinished || !isSuccess)
			throw new IllegalStateException("File data can not be parsed neither from the last nor NAC frame!");

		return fileData;
	}

	public String getFileDataStr()
	{ return new String(getFileData(), charset); }
	
	public int getCRC16()
	{
		if(dumpingFinished || !isSuccess)
			throw new IllegalStateException("CRC16 can not be parsed neither from the last nor NAC frame!");

		return CRC16;
	}

	/**
	 * This requires the final "LeE" frame from a successful exchange, the opposite of the
	 * condition in getFileData and getCRC16.
	 */
	public int getCRC32()
	{
		if(!dumpingFinished || !isSuccess)
			throw new IllegalStateException("CRC32 can only be parsed from the last frame (frame with LeE)!");

		return CRC32;
	}

	private boolean checkIfDumpingFinished(String responseString)
	{
		if(responseString == null || responseString.length() < 3)
			throw new IllegalArgumentException("responseString == null || responseString.length() < 3");

		String respPrefix = responseString.substring(0, 3);

		if(respPrefix.equals("LeE"))
			return true;
		else
			return false;
	}

	private int parseCRC32(FrameMessage message)
	{
		// The CRC32 starts right after the three-byte "LeE" prefix, at indexes 3 to 6.
		byte[] crc32 = ByteArrayHelper.subArray(message.getBytes(), 3, 4);
		return ByteArrayHelper.asInt(crc32);
	}

	private int parseCRC16(FrameMessage message)
	{
		int startPos = message.getBytes().length - 2;
		byte[] crc16 = ByteArrayHelper.subArray(message.getBytes(), startPos, 2);
		return ByteArrayHelper.asInt(crc16);
	}

	private byte[] parseFileData(FrameMessage message)
	{
		// The data runs from index 3 with length len minus 6. For a 20-byte frame that is indexes
		// 3 to 16. The CRC16 is at 18 and 19, and index 17 belongs to neither.
		int endPos = message.getBytes().length - 3;
		return ByteArrayHelper.subArray(message.getBytes(), 3, endPos - 3);
	}
}
