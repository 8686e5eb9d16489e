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

public class ListSDCardFoldersBeginRequest extends FP210RequestBase implements IRequest
{
	/**
	 * Constructor of List SD Card folders request
	 * 
	 * @param iPrinterEncoding Printer encoding
	 * @param iPrinterCountryVariant Printer country variant
	 * @param iListType Type of requested items list
	 * @param iFilter Directory to list
	 */
	public ListSDCardFoldersBeginRequest(Charset iPrinterEncoding, FP210Params.PrinterCountry iPrinterCountryVariant, ListType iListType, String iFilter)
	{
		// The whole frame is built once here, so packMessage always sends the same bytes and later
		// changes to the arguments have no effect.
		super(iPrinterEncoding, iPrinterCountryVariant);
		
		createRequest(iListType, iFilter);
	}
	/** 
	 *  Available list types
	 */
	public enum ListType
	{
		L,
		T,
		D;
	}
	
	//------------------------------------------
	
	private void createRequest(ListType iListType, String iFilter)
	{
		//Message frame (first part)
			addMFB();
		
		//Data message (e - low speed, L code - list, B - first part of request)
			add("LeLB");
			// The enum constant name is sent as a single letter, so renaming a constant changes
			// the wire format.
			add(iListType.toString());
			// The filter is appended as-is, with no separator before the ESC byte; it must not
			// itself contain byte 27.
			add(iFilter);
			
			
		//Message frame (second part) and check sum, ESC terminates the data
			add(ESCDefs.ESC);
						
			// Must follow the ESC byte, since the closing frame part and checksum cover the data
			// built above.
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
