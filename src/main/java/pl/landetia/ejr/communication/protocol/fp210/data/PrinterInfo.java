/*
 * Mutable holder for printer identification values, filled through setters and holding placeholder
 * defaults until they are set. getPrinterName derives a model name from three of these values:
 * firmware major version, country and EJ support.
 */
package pl.landetia.ejr.communication.protocol.fp210.data;

import pl.landetia.common.utils.VersionInfo;

public class PrinterInfo
{
	private String printerType = "?";
	private String country =  "?";
	private boolean isEJSupported = false;
	private VersionInfo firmwareVersion  = new VersionInfo(0);
	private String mfBoardVersion = "?";
	
	@Override
	public String toString()
	{
		return String.format("printerType=%s; country=%s; isEJSupported=%s; firmwareVersion=%s; mfBoardVersion=%s",
				printerType,
				country,
				isEJSupported,
				firmwareVersion,
				mfBoardVersion);
	}
	
	public String getPrinterName()
	{
		// A name is returned only when all three checks pass: major version 1 or 2, country SK in
		// any case, and EJ supported. For example, major 2 with country "sk" and EJ true gives the
		// second name, while major 2 with EJ false gives the unknown text.
		if(firmwareVersion.getMajor() == 1 &&
				country.equalsIgnoreCase("SK") == true &&
				isEJSupported == true)
		{
			return "FP-T88US M";
		}
		else if(firmwareVersion.getMajor() == 2 &&
				country.equalsIgnoreCase("SK") == true &&
				isEJSupported == true)
		{
			return "FP-T88US M2";
		}
		
		return "Unknown printer";
		
	}
	
	public String getPrinterType()
	{
		return printerType;
	}

	public void setPrinterType(String printerType)
	{
		this.printerType = printerType;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public boolean isEJSupported()
	{
		return isEJSupported;
	}

	public void setEJSupported(boolean isEJSupported)
	{
		this.isEJSupported = isEJSupported;
	}

	public VersionInfo getFirmwareVersion()
	{
		return firmwareVersion;
	}

	public void setFirmwareVersion(VersionInfo firmwareVersion)
	{
		this.firmwareVersion = firmwareVersion;
	}

	public String getMfBoardVersion()
	{
		return mfBoardVersion;
	}

	public void setMfBoardVersion(String mfBoardVersion)
	{
		this.mfBoardVersion = mfBoardVersion;
	}
	
	
}
