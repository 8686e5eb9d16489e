package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IRequest;
import pl.landetia.ejr.communication.protocol.fp210.FP210Params;
import pl.landetia.ejr.communication.protocol.fp210.FP210RequestBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessageData;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejprotocol.utils.ESCDefs;

/**
Command "List SD card folders" is handled in parts:<br>
<li>Sending ListSDCardFolders Begin command</li>
<li>Sending ListSDCardFolders Continue as many times as needed</li>
*/

public class ListSDCardFoldersContinueRequest extends FP210RequestBase implements IRequest
{
	/**
	 * Constructor of List SD Card folders continue request
	 * 
	 * @param iPrinterEncoding Printer encoding
	 * @param iPrinterCountryVariant Printer country variant
	 */
	public ListSDCardFoldersContinueRequest(Charset iPrinterEncoding, FP210Params.PrinterCountry iPrinterCountryVariant)
	{
		super(iPrinterEncoding, iPrinterCountryVariant);
		
		// Continue carries no list type or filter; the printer is expected to resume the listing
		// started by the Begin request.
		createRequest();
	}
	
	//------------------------------------------
		
	private void createRequest()
	{
		//Message frame (first part)
			addMFB();
		
		//Data message (e - low speed, L code - list, C - next part of request)
			add("LeLC");
			
		//Message frame (second part) and check sum, ESC terminates the data
			add(ESCDefs.ESC);
						
			// Closes the frame after ESC; without it the printer receives no checksum.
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
		return false;
	}
	
	//************************************************
	//*** IRequest implementation
	@Override
	public FrameMessage packMessage() throws ProtocolException { return new FrameMessage(new FrameMessageData(getFrameMessageData())); }
		
	//*** IRequest implementation
	//************************************************
}
