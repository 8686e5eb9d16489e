/*
 * Describes a detected printer: every field starts at "?", false or version 0 until setters fill
 * it in, and getPrinterName derives a model name from firmware major version, country and EJ
 * support. EJLogic treats any non-null instance as an FP210 printer.
 */
package pl.landetia.ejprotocol;

import pl.landetia.common.utils.VersionInfo;

/**
 * Information about printer received after detection.
 */
public class PrinterInfo {

	private String printerType = "?";
	private String country = "?";
	private boolean isEJSupported = false;
	/**
	 * Starts non-null so getPrinterName can call getMajor directly; setFirmwareVersion must not be
	 * given null.
	 */
	private VersionInfo firmwareVersion = new VersionInfo(0);
	private String mfBoardVersion = "?";

	@Override
	public String toString() {

		return String.format("printerType=%s; country=%s; isEJSupported=%s; firmwareVersion=%s; mfBoardVersion=%s",
						printerType, country, isEJSupported, firmwareVersion, mfBoardVersion);
	}

	/**
	 * Returns printer name.
	 * @return printer name or "Unknown printer"
	 */
	public String getPrinterName() {
		// The country check ignores case. For example, major 1 with "sk" and EJ support gives
		// "FP-T88US M", while major 3 gives "Unknown printer".
		if ((firmwareVersion.getMajor() == 1) && country.equalsIgnoreCase("SK") && isEJSupported) {
			return "FP-T88US M";
		} else  if ((firmwareVersion.getMajor() == 2) && country.equalsIgnoreCase("SK") && isEJSupported) {
			return "FP-T88US M2";
		} else {
			return "Unknown printer";
		}
	}

	public String getPrinterType() {
		return printerType;
	}

	public void setPrinterType(String printerType) {
		this.printerType = printerType;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public boolean isEJSupported() {
		return isEJSupported;
	}

	public void setEJSupported(boolean isEJSupported) {
		this.isEJSupported = isEJSupported;
	}

	public VersionInfo getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(VersionInfo firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getMfBoardVersion() {
		return mfBoardVersion;
	}

	public void setMfBoardVersion(String mfBoardVersion) {
		this.mfBoardVersion = mfBoardVersion;
	}
}
