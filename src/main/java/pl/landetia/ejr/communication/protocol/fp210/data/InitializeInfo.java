package pl.landetia.ejr.communication.protocol.fp210.data;

import pl.landetia.ejr.communication.protocol.fp210.utils.Convert;
import pl.landetia.ejprotocol.utils.ESCDefs;

/**
 * Data class for holding information returned by printer after INIT SD card message was sent.
 */
public class InitializeInfo
{
	/**
	 * Printer unique number
	 */
	private String uniqueNumber;
	
	/**
	 * SD card label
	 */
	private String sdCardLabel;
	
	/**
	 * Main directory of SD card
	 */
	private String sdCardMainPath;
	
	@SuppressWarnings("unused")
	private InitializeInfo()
	{
		
	}

	/**
	 * Creates object determined by data string from printer
	 * 
	 * @param initializeInfo input data string that holds information about SDCard.  
	 */
	public InitializeInfo(String initializeInfo)
	{
		if(initializeInfo == null)
		{
			throw new IllegalArgumentException("responseData == null");
		}

		// The input must be exactly three fields separated by the byte 0x0A. Because String.split
		// drops trailing empty strings, an input that ends with a line feed still counts three
		// fields, while an empty middle field is kept.
		String[] params = initializeInfo.split(Convert.fromByteToString(ESCDefs.LF));
		
		if(params.length != 3)
		{
			throw new IllegalArgumentException("Can not parse expected data from the input String.");
		}
		
		uniqueNumber = params[0];
		sdCardLabel = params[1];
		sdCardMainPath = params[2];
		
	}

	public String getUniqueNumber()
	{
		return uniqueNumber;
	}	
		
	public String getSdCardLabel()
	{
		return sdCardLabel;
	}
	
	public String getSdCardMainPath()
	{
		return sdCardMainPath;
	}
	
	@Override
	public String toString()
	{
		return String.format(
				"PrinterUniqueNumber=%s, SDCardLabel=%s, SDCardMainPath=%s",
				uniqueNumber,
				sdCardLabel,
				sdCardMainPath);
	}

}
