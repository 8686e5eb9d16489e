/*
 * Parses a string of comma- or semicolon-separated values into SerialParams, using fixed positions
 * for port name, baud rate, parity, data bits and stop bits. The constructor splits the string
 * once and keeps the pieces. Both getSerialParams variants then read each field through
 * getPropertyString, which turns a position past the end of the array into a PropertiesException.
 * Each per-field getter either returns the supplied default on that exception or rethrows it, and
 * converts present text with Integer.parseInt or a SerialParams converter. Flow control has no
 * position in this format and always comes from defaults.
 */
package pl.landetia.common.communication.serialport;

import pl.landetia.common.utils.PropertiesException;
import pl.landetia.common.utils.StringHelper;

/**
 * Klasa wczytuje parametry połączenia - SerialParams z ciągu wartości
 * rozdzielonych przecinkami lub średnikami.
 *
 */
class SerialParamsReaderCommandLine extends SerialParamsReader {
	/**
	 * Indeksy parametrów połączenia szeregowego
	 */
	private static final class PropertyIndex {

		/**
		 * Positions in the split array, in the order port, baud rate, parity, data bits, stop
		 * bits, so "com1,9600" supplies only the first two fields.
		 */
		public static final int PORT_NAME = 0;
		public static final int BAUD_RATE = 1;
		public static final int PARITY = 2;
		public static final int DATA_BITS = 3;
		public static final int STOP_BITS = 4;

	}

	private final String[] properties;

	SerialParamsReaderCommandLine(String propertiesString) {
		if (StringHelper.isNullOrEmpty(propertiesString)) {
			throw new IllegalArgumentException("propertiesString is null or empty");
		}

		// String.split drops trailing empty strings, so "com1,9600,," yields two elements and the
		// later fields count as missing. An empty middle field, as in "com1,,x", stays as "" and
		// fails parsing instead of falling back to a default.
		properties = propertiesString.split("[,;]");
	}
	/**
	 * Odczytuje parametry połączenia szeregowego.
	 * 
	 * Używa indeksów właściwości zadanych w PropertyIndex.
	 * 
	 * @return nowe parametry połączenia
	 */
	@Override
	public SerialParams getSerialParams() throws PropertiesException {
		String portName = getPropertyString(PropertyIndex.PORT_NAME);
		// Null defaults mean every absent field throws. Fields are read in this order, so the
		// first failure reported is the earliest field in it.
		int baudRate = getBaudRate(null);
		int flowControl = getFlowControl(null);
		int dataBits = getDataBits(null);
		int stopBits = getStopBits(null);
		int parity = getParity(null);

		return new SerialParams(portName, baudRate, flowControl, dataBits, stopBits, parity);
	}

	/**
	 * Odczytuje parametry połączenia szeregowego.
	 * 
	 * Używa indeksów właściwości zadanych w PropertyIndex.
	 * 
	 * @param defaultParams
	 *            domyślne parametry połączenia. Parametry nie znalezione w
	 *            ciągu wartości są czytanie z obiektu defaultParams.
	 * @return nowe parametry połączenia
	 */
	@Override
	public SerialParams getSerialParams(SerialParams defaultParams) throws PropertiesException {
		if (defaultParams == null) {
			throw new IllegalArgumentException("defaultParams == null");
		}

		// The port name has no fallback, so it is required even when defaults are given.
		String portName = getPropertyString(PropertyIndex.PORT_NAME);
		int baudRate = getBaudRate(defaultParams.getBaudRate());
		int flowControl = getFlowControl(defaultParams.getFlowControl());
		int dataBits = getDataBits(defaultParams.getDataBits());
		int stopBits = getStopBits(defaultParams.getStopBits());
		int parity = getParity(defaultParams.getParity());

		return new SerialParams(portName, baudRate, flowControl, dataBits, stopBits, parity);
	}

	private String getPropertyString(int propertyIndex) throws PropertiesException {
		// For example, with ["com1","9600"] position 2 gives length 2 <= 2, and the exception
		// carries the key "2".
		if (properties == null || (properties.length <= propertyIndex)) {
			throw new PropertiesException(Integer.valueOf(propertyIndex).toString(), "Property missing");
		}
		String propertyValue = properties[propertyIndex];
		// Trimming lets values with surrounding whitespace parse.
		return propertyValue.trim();
	}

	private int getBaudRate(final Integer defaultValue) throws PropertiesException {
		String baudRateString;
		try {
			baudRateString = getPropertyString(PropertyIndex.BAUD_RATE);
		} catch (PropertiesException e) {
			// Only a missing position falls back to the default. A present but unparsable value is
			// reported by the conversion below.
			if (defaultValue != null) {
				return defaultValue.intValue();
			} else {
				throw e;
			}
		}
		try {
			return Integer.parseInt(baudRateString);
		} catch (NumberFormatException e) {
			// The key is the position as text, for example "1" for the baud rate.
			throw new PropertiesException(Integer.valueOf(PropertyIndex.BAUD_RATE).toString(), e.getLocalizedMessage());
		}
	}

	private int getDataBits(final Integer defaultValue) throws PropertiesException {
		String dataBitsDescription;
		try {
			dataBitsDescription = getPropertyString(PropertyIndex.DATA_BITS);
		} catch (PropertiesException e) {
			if (defaultValue != null) {
				return defaultValue.intValue();
			} else {
				throw e;
			}
		}
		try {
			return SerialParams.string2DataBits(dataBitsDescription);
		} catch (IllegalArgumentException e) {
			throw new PropertiesException(Integer.valueOf(PropertyIndex.DATA_BITS).toString(), String.format("Incorrect value %s", dataBitsDescription));
		}
	}

	private int getStopBits(final Integer defaultValue) throws PropertiesException {
		String stopBitsDescription;
		try {
			stopBitsDescription = getPropertyString(PropertyIndex.STOP_BITS);
		} catch (PropertiesException e) {
			if (defaultValue != null) {
				return defaultValue.intValue();
			} else {
				throw e;
			}
		}
		try {
			return SerialParams.string2StopBits(stopBitsDescription);
		} catch (IllegalArgumentException e) {
			throw new PropertiesException(Integer.valueOf(PropertyIndex.STOP_BITS).toString(), String.format("Incorrect value %s", stopBitsDescription));
		}
	}

	private int getParity(final Integer defaultValue) throws PropertiesException {
		String parityDescription;
		try {
			parityDescription = getPropertyString(PropertyIndex.PARITY);
		} catch (PropertiesException e) {
			if (defaultValue != null) {
				return defaultValue.intValue();
			} else {
				throw e;
			}
		}
		try {
			return SerialParams.string2Parity(parityDescription);
		} catch (IllegalArgumentException e) {
			throw new PropertiesException(Integer.valueOf(PropertyIndex.PARITY).toString(), String.format("Incorrect value %s", parityDescription));
		}
	}

	/**
	 * Flow control is never read from the string. Without defaults it comes from
	 * SerialParams.getDefault(), otherwise from the value passed in.
	 */
	private int getFlowControl(final Integer defaultValue) {
		if (defaultValue == null) {
			return SerialParams.getDefault().getFlowControl();
		}
		else {
			return defaultValue.intValue();
		}
	}
}
