/*
 * Builds the request that asks the printer for its version information. The buffer holds only the
 * two bytes '+' and 'v'. Unlike the other requests here, it has no addMFB/addMFE framing and no
 * ESC terminator, so packMessage wraps just those two bytes.
 */
package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IRequest;
import pl.landetia.ejr.communication.protocol.fp210.FP210Params;
import pl.landetia.ejr.communication.protocol.fp210.FP210RequestBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessageData;
import pl.landetia.ejr.protocol.base.ProtocolException;

public class PrinterVersionRequest extends FP210RequestBase implements IRequest
{
	public PrinterVersionRequest(Charset iPrinterEncoding, FP210Params.PrinterCountry iPrinterCountryVariant)
	{
		super(iPrinterEncoding, iPrinterCountryVariant);
		
		createRequest();
	}
	
	private void createRequest()
	{
		//"+v"
		add((byte) 43);
		// The order matters because the bytes are sent exactly as they were appended.
		add((byte) 118);
	}
	
	//------------------------------
	@Override
	public void unpackMessage(FrameMessage iMessageFrame) throws ProtocolException {
		
	}
	
	//------------------------------
	/* (non-Javadoc)
	 * @see pl.landetia.common.protocol.base.core.IMessage#getDescription(boolean)
	 */
	@Override
	public String getDescription(boolean iIsLongDescription) 
	{
		// No text description is supplied for this request.
		return null;
	}
	
	//------------------------------
	@Override
	public boolean isSessionBoundaryMessage() 
	{
		// Sending this request does not mark a session boundary.
		return false;
	}
	
	//************************************************
	//*** IRequest implementation

	/* (non-Javadoc)
	 * @see pl.landetia.common.protocol.base.IRequest#packMessage()
	 */
	@Override
	public FrameMessage packMessage() throws ProtocolException { return new FrameMessage(new FrameMessageData(getFrameMessageData())); }
	
	//*** IRequest implementation
	//************************************************
}
