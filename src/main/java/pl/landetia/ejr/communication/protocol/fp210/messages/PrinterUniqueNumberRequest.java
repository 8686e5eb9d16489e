/*
 * Builds the outgoing frame that sends the "LP" command to ask the printer for its unique number.
 * The constructor fills the byte buffer once, and packMessage wraps whatever has been buffered
 * into a FrameMessage.
 */
package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IRequest;
import pl.landetia.ejr.communication.protocol.fp210.FP210Params;
import pl.landetia.ejr.communication.protocol.fp210.FP210RequestBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessageData;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejprotocol.utils.ESCDefs;

public class PrinterUniqueNumberRequest extends FP210RequestBase implements IRequest
{
	public PrinterUniqueNumberRequest(Charset iPrinterEncoding, FP210Params.PrinterCountry iPrinterCountryVariant)
	{
		super(iPrinterEncoding, iPrinterCountryVariant);
		
		createRequest();
	}
	
	/**
	 * The bytes are appended in the order they go on the wire: frame start, the command, ESC to
	 * end the data, then the frame end. addMFE must come last because it closes the frame.
	 */
	private void createRequest()
	{
		addMFB();
		add("LP");
		add(ESCDefs.ESC);
		addMFE();
	}
	//------------------------------
	@Override
	public void unpackMessage(FrameMessage iMessageFrame) throws ProtocolException {
		
	}
	
	//------------------------------
	@Override
	public boolean isSessionBoundaryMessage() 
	{
		// A request never closes a session. This is the opposite of the reply side, whose
		// responses return true.
		return false;
	}
	
	//************************************************
	//*** IRequest implementation
	@Override
	public FrameMessage packMessage() throws ProtocolException { return new FrameMessage(new FrameMessageData(getFrameMessageData())); }
	
	//*** IRequest implementation
	//************************************************
}
