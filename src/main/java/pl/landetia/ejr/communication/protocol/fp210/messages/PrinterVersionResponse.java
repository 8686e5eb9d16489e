/*
 * Decodes the printer's version reply, a list of fields separated by ';', into a PrinterInfo
 * object created in the constructor. Each field that is present sets one property, and missing
 * trailing fields leave their properties untouched. getPrinterInfo never returns null, even before
 * any unpack.
 */
package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IResponse;
import pl.landetia.common.utils.VersionInfo;
import pl.landetia.ejr.communication.protocol.fp210.FP210MessageBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.communication.protocol.fp210.data.PrinterInfo;
import pl.landetia.ejr.communication.protocol.fp210.utils.Convert;
import pl.landetia.ejr.protocol.base.ProtocolException;

public class PrinterVersionResponse 
	extends FP210MessageBase 
	implements IResponse
{
	/**
	 * Final and created once, so repeated unpacks overwrite the fields of the same object instead
	 * of replacing it.
	 */
	private final PrinterInfo printerInfo;
	
	//------------------------------
	public PrinterVersionResponse(Charset iCharset)
	{
		super(iCharset);
		
		printerInfo = new PrinterInfo();
	}

	//************************************************
	//*** IResponse implementation
	
	@Override
	public boolean isFinalDecline()
	{
		return false;
	}

	@Override
	public boolean isSuccess()
	{
		// Always true: unpacking has no error state to report.
		return true;
	}		

	@Override
	public String getDescription(boolean iIsLongDescription) { return null; }
	
	@Override
	public boolean isSessionBoundaryMessage()
	{	
		// Receiving this reply ends the exchange's session.
		return true;
	}

	@Override
	public FrameMessage packMessage() throws ProtocolException
	{	//This message is sent by response, not by request
		return null;
	}

	@Override
	public void unpackMessage(FrameMessage iFrameMessage) throws ProtocolException
	{
		//expected data format: printer type;country;EJ;firmware version;mf board version
		final String message = new String(iFrameMessage.getBytes(), charset);

		// Byte 59 is ';'. String.split drops trailing empty fields, so "X;PL;EJ;;" gives length 3:
		// type, country and EJ are set, while firmware and board versions stay unset. The EJ check
		// ignores case, so "ej" also sets it to true.
		final String[] params = message.split(Convert.fromByteToString((byte) 59));
		final int paramsLength = params.length;
		
		// printer type
		if(paramsLength > 0)
			printerInfo.setPrinterType(params[0]);

		// printer country
		if(paramsLength > 1)
			printerInfo.setCountry(params[1]);
		
		// is e-journal supported
		if(paramsLength > 2)
			printerInfo.setEJSupported("EJ".equalsIgnoreCase(params[2]));
		
		// software version
		if(paramsLength > 3)
			printerInfo.setFirmwareVersion(getVersionInfo(params[3]));
		
		// mfboard version
		if(paramsLength > 4)
			printerInfo.setMfBoardVersion(params[4]);
	}
	
	public PrinterInfo getPrinterInfo()
	{
		return printerInfo;
	}
	
	//*** IResponse implementation
	//************************************************

	private VersionInfo getVersionInfo(String s)
	{
		try
		{
			return new VersionInfo(s);	
		}
		catch(Throwable tt)
		{
			// Any Throwable from parsing the version text gives VersionInfo(0), so a malformed
			// firmware field never aborts the unpack.
			return new VersionInfo(0);
		}
	}
}
