package pl.landetia.common.utils;

import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Klasa odczytuje wartości typowane z obiektu {@link Properties}.
 * Pusta wartość jest traktowana tak samo jak brak właściwości.
 */
public class PropertiesReader {

	/**
	 * Checks only the shape, one to three digits per part; the 0..255 range is checked in
	 * checkIPAddress.
	 */
	private static final Pattern IP_ADDRESS_PATTERN = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

	private static final String LOCALHOST = "localhost";

	private final Properties properties;

	public PropertiesReader(Properties aProperties) {
		if (aProperties == null) throw new IllegalArgumentException("properties == null");

		this.properties = aProperties;
	}

	/** Zwraca wartość właściwości; brak lub pusta wartość - wyjątek. */
	public String getString(String aKey) throws PropertiesException {
		String value = getValue(aKey);
		if (value == null) throw new PropertiesException(aKey, "Property missing");

		return value;
	}

	/** Zwraca wartość właściwości lub aDefaultValue, gdy jej brak. */
	public String getString(String aKey, String aDefaultValue) {
		String value = getValue(aKey);
		if (value == null) return aDefaultValue;

		return value;
	}

	/** Zwraca wartość liczbową właściwości; brak lub niepoprawna wartość - wyjątek. */
	public int getInt(String aKey) throws PropertiesException {
		return parseInt(aKey, getString(aKey));
	}

	/** Zwraca wartość liczbową właściwości lub aDefaultValue, gdy jej brak. */
	public int getInt(String aKey, int aDefaultValue) throws PropertiesException {
		// A value that is present but not a number throws instead of giving the default.
		String value = getValue(aKey);
		if (value == null) return aDefaultValue;

		return parseInt(aKey, value);
	}

	/**
	 * Zwraca wartość logiczną właściwości: "true"/"false" (wielkość liter bez znaczenia) lub "1"/"0".
	 * Brak wartości - aDefaultValue, inna wartość - wyjątek.
	 */
	public boolean getBoolean(String aKey, boolean aDefaultValue) throws PropertiesException {
		String value = getValue(aKey);
		if (value == null) return aDefaultValue;

		// Any other text, e.g. "yes", throws rather than falling back to the default.
		if (value.equalsIgnoreCase("true") || value.equals("1")) return true;
		if (value.equalsIgnoreCase("false") || value.equals("0")) return false;

		throw new PropertiesException(aKey, String.format("Incorrect boolean value %s", value));
	}

	/** Zwraca adres IPv4 (a.b.c.d) lub "localhost"; brak lub niepoprawna wartość - wyjątek. */
	public String getIPAddress(String aKey) throws PropertiesException {
		return checkIPAddress(aKey, getString(aKey));
	}

	/**
	 * Zwraca adres IPv4 (a.b.c.d) lub "localhost", a gdy brak właściwości - aDefaultValue.
	 * Wartość domyślna też jest sprawdzana; wyjątek zawsze wskazuje aKey.
	 */
	public String getIPAddress(String aKey, String aDefaultValue) throws PropertiesException {
		// With the key missing and a null aDefaultValue, checkIPAddress gets null and reports the
		// key as missing.
		return checkIPAddress(aKey, getString(aKey, aDefaultValue));
	}

	/*
	 * Zwraca wartość właściwości albo null, gdy jej brak lub jest pusta.
	 */
	private String getValue(String aKey) {
		String value = properties.getProperty(aKey);
		// An empty value counts as missing, so "key=" in a file falls back to the default.
		if (value == null || value.isEmpty()) return null;

		return value;
	}

	private static int parseInt(String aKey, String aValue) throws PropertiesException {
		try {
			// parseInt rejects values out of int range as well.
			return Integer.parseInt(aValue);
		} catch (NumberFormatException e) {
			// The message names the key and the value, e.g. "port: Incorrect int value abc".
			throw new PropertiesException(aKey, String.format("Incorrect int value %s", aValue));
		}
	}

	private static String checkIPAddress(String aKey, String aValue) throws PropertiesException {
		if (aValue == null) throw new PropertiesException(aKey, "Property missing");

		// Case is ignored, and the value is returned as written, e.g. "LocalHost".
		if (aValue.equalsIgnoreCase(LOCALHOST)) return aValue;

		if (IP_ADDRESS_PATTERN.matcher(aValue).matches()) {
			boolean valid = true;
			for (String octet : aValue.split("\\.")) {
				if (Integer.parseInt(octet) > 255) valid = false;
			}
			if (valid) return aValue;
		}

		throw new PropertiesException(aKey, String.format("Incorrect IP address %s", aValue));
	}
}
