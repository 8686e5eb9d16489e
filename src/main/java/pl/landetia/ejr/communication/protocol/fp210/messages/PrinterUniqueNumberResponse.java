package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IResponse;
import pl.landetia.ejr.communication.protocol.fp210.FP210MessageBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.communication.protocol.fp210.data.PrinterUniqueNumber;
import pl.landetia.ejr.protocol.base.ProtocolException;

public class PrinterUniqueNumberResponse extends FP210MessageBase implements IResponse
{
	private PrinterUniqueNumber printerUniqueNumber;
	
	/**
	 * Constructor of the printer unique number response
	 * 
	 * @param iPrinterEncoding Printer encoding
	 */
	public PrinterUniqueNumberResponse(Charset iPrinterEncoding)
	{
		super(iPrinterEncoding);
	}
	
	@Override
	public boolean isFinalDecline()
	{
		return false;
	}

	@Override
	public boolean isSuccess()
	{
		// Always true: a failed parse throws instead, and there is no NAK check here.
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
		//This message is sent by response, not by request
		return null;
	}
	@Override
	public void unpackMessage(FrameMessage iFrameMessage) throws ProtocolException
	{
		String lMessage = new String(iFrameMessage.getBytes(), charset);
		try
		{
			// The whole frame text is passed unstripped, so any command echo remains part of the
			// input to PrinterUniqueNumber.
			printerUniqueNumber = new PrinterUniqueNumber(lMessage);
		}
		catch (Exception ex)
		{	
			// Error code 13, matching the other responses in this package, wraps any constructor
			// failure.
			throw new ProtocolException(ProtocolException.ExceptionClass.FRAME_DATA_PROBLEM, ex);
		}
	}
	
	/**
	 * Unique number sent by printer in response to LP command
	 * 
	 * @return Printer's unique number (<b>null</b> if no response has been unpacked)
	 */
	public PrinterUniqueNumber getPrinterUniqueNumber()
	{
		return printerUniqueNumber;
	}
}
