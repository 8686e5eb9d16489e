package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IRequest;
import pl.landetia.ejr.communication.protocol.fp210.FP210Params;
import pl.landetia.ejr.communication.protocol.fp210.FP210RequestBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessageData;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejprotocol.utils.ESCDefs;

public class SDCardStatusRequest extends FP210RequestBase implements IRequest
{
	/**
	 * Constructor of SDCardStatusRequest request
	 * 
	 * @param iPrinterEncoding Printer encoding
	 * @param iPrinterCountryVariant Printer country variant
	 */
	public SDCardStatusRequest(Charset iPrinterEncoding, FP210Params.PrinterCountry iPrinterCountryVariant)
	{
		super(iPrinterEncoding, iPrinterCountryVariant);
		
		createRequest();
	}
	
	//------------------------------------------
	
		/*
		 * Data: "LeS" + 0x1B
		 */
	private void createRequest()
	{
		//Message frame (first part)
			addMFB();
		
		//Data message (e - low speed, S code - status)
			add("LeS");

		//Message frame (second part) and check sum, ESC terminates the data
			add(ESCDefs.ESC);
							
			// Must come last so the checksum covers "LeS" and the ESC byte.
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
