package pl.landetia.ejr.communication.protocol.fp210.data;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.landetia.ejr.communication.protocol.fp210.utils.Convert;
import pl.landetia.ejprotocol.utils.ESCDefs;

/**
 * Data class for holding printer unique number and the date saved with it.
 * 
 * The response string holds the unique number and the date separated by LF.
 */
public class PrinterUniqueNumber
{

	/**
	 * Printer Unique Number 
	 */
	private String uniqueNumber;
	
	/**
	 * Date saved with the unique number
	 */
	private Date date;
	
	/**
	 * Time comes first and is followed directly by the date, with no separator, for example
	 * "13:45:0705.03.2021". The pattern is case-sensitive: HH is a 24-hour clock and MM is the
	 * month.
	 */
	private final String RECORD_SAVE_DATE_FORMAT = "HH:mm:ssdd.MM.yyyy";	
	
	/**
	 * Constructor creates PrinterUniqueNumber object based on string taken from printer
	 * 
	 * @param responseString string taken from printer that holds unique number  
	 */
	public PrinterUniqueNumber(String responseString)
	{
		if(responseString == null)
		{
			throw new IllegalArgumentException("responseString == null");
		}
		
		// Exactly two fields separated by the byte 0x0A are needed; the second field is the date.
		String[] params = responseString.split(Convert.fromByteToString(ESCDefs.LF));
		if(params.length != 2)
		{
			throw new IllegalArgumentException("params.length != 2");
		}
		
		uniqueNumber = params[0];
		
		// SimpleDateFormat is lenient by default, so out-of-range parts such as day 32 roll over
		// instead of failing, and trailing text after a match is ignored.
		DateFormat df = new SimpleDateFormat(RECORD_SAVE_DATE_FORMAT);
		try
		{
			date = df.parse(params[1]);
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("Problem with parsing data", e);
		}
		
	}
	
	/**
	 * Returns unique number part of PrinterUniqueNumber object  
	 * 
	 * @return unique number
	 */
	public String getUniqueNumber()
	{
		return uniqueNumber;
	}
	
	/**
	 * Returns date object for PrinterUniqueNumber object
	 * 
	 * @return date object for PrinterUniqueNumber object
	 */
	public Date getDate()
	{
		return date;
	}
	
	@Override
	public String toString()
	{
		return String.format(
				"PrinterUniqueNumber=%s, date=%s",
				uniqueNumber.toString(),
				date.toString());
	}
		

}
