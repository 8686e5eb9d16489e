package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IRequest;
import pl.landetia.ejr.communication.protocol.fp210.FP210Params;
import pl.landetia.ejr.communication.protocol.fp210.FP210RequestBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessageData;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejprotocol.utils.ESCDefs;

public class Verify_SHARequest extends FP210RequestBase implements IRequest
{
	public enum SHAType
	{
		DATA(1),
		INDEX_FILE(2),
		TOTAL_DEVICE(3),
		PRINTOUT(4);
		
		private int value;
		
		private SHAType(int val)
		{
			value = val;
		}
		
		//ASCII digit of the type value
		public byte getASCIIValue()
		{
			switch (value)
			{
				case 1 :
					// Returns the ASCII digit of the value: 1 gives '1' (49), up to 4 giving '4'
					// (52).
					return 49;
				case 2 :
					return 50;
				case 3 :
					return 51;
				case 4 :
					return 52;
				default :
					// Unreachable while the constants use only values 1 to 4; a new constant needs
					// a case here.
					throw new IllegalStateException("Impossible");
			}
		}
	}
	
	/**
	 * Constructor of Verify_SHARequest request
	 * 
	 * @param iPrinterEncoding Printer encoding
	 * @param iPrinterCountryVariant Printer country variant
	 * @param type Type of SHA value
	 * @param DES_SHA Source file's SHA
	 * @param SHA SHA of local file
	 */
	public Verify_SHARequest(Charset iPrinterEncoding, FP210Params.PrinterCountry iPrinterCountryVariant, SHAType type, String DES_SHA, String SHA)
	{
		super(iPrinterEncoding, iPrinterCountryVariant);
		
		createRequest(type, DES_SHA, SHA);
	}
	
	//------------------------------------------

	private void createRequest(SHAType type, String DES_SHA, String SHA)
	{
		//Message frame (first part)
			addMFB();
		
		// Lowercase "l" command, with no speed letter, followed directly by the type digit.
		add("l");
		add(type.getASCIIValue());
		
		add(ESCDefs.LF);
		// The two hash strings are separated by LF, so neither may contain byte 10 or the ESC byte
		// 27.
		add(DES_SHA);
		
		//Line feed between data entries
		add(ESCDefs.LF);
		add(SHA);

		// ESC ends the data before the closing frame part and checksum.
		add(ESCDefs.ESC);
		
		addMFE();
	}
	//------------------------------------------------
	/* (non-Javadoc)
	 * @see pl.landetia.common.protocol.base.core.IMessage#getDescription(boolean)
	 */
	@Override
	public String getDescription(boolean iIsLongDescription) 
	{
		return null;
	}
	
	//------------------------------
	@Override
	public boolean isSessionBoundaryMessage() 
	{
		return false;
	}

	@Override
	public FrameMessage packMessage() throws ProtocolException
	{
		return new FrameMessage(new FrameMessageData(getFrameMessageData()));
	}

	@Override
	public void unpackMessage(FrameMessage params) throws ProtocolException
	{
	}
}
