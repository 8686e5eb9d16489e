/*
 * Parses a comma- or semicolon-separated list of positional values into SerialParams. This is the
 * class that SerialParamsReader.getInstance constructs for strings passing isCommandLineFormat.
 * The constructor splits the string once. Each field is then read by position through
 * getPropertyString, which throws PropertiesException when the array is too short. Each per-field
 * getter returns the supplied default on that exception or rethrows it, and converts present text
 * with Integer.parseInt or a SerialParams converter. Six positions are read, and the last one is
 * flow control.
 */
package pl.landetia.common.communication.serialport;

import pl.landetia.common.utils.PropertiesException;
import pl.landetia.common.utils.StringHelper;

/**
 * Klasa wczytuje parametry połączenia - SerialParams z ciągu wartości
 * rozdzielonych przecinkami lub średnikami.
 *
 */
class SerialParamsReader_CommandLine extends SerialParamsReader {
	/**
	 * Indeksy parametrów połączenia szeregowego
	 */
	private static final class PropertyIndex {

		/**
		 * Order: port, baud rate, parity, data bits, stop bits, flow control. For example,
		 * "com1,9600" fills only the first two.
		 */
		public static final int PORT_NAME = 0;
		public static final int BAUD_RATE = 1;
		public static final int PARITY = 2;
		public static final int DATA_BITS = 3;
		public static final int STOP_BITS = 4;
		/**
		 * Flow control is last, so a shorter list can omit it and take the default from
		 * defaultParams.
		 */
		public static final int FLOW_CONTROL = 5;

	}

	private final String[] properties;

	SerialParamsReader_CommandLine(String propertiesString) {
		if (StringHelper.isNullOrEmpty(propertiesString)) {
			throw new IllegalArgumentException("propertiesString is null or empty");
		}

		// Trailing empty fields vanish in split, so "com1,9600,,2," gives four elements and flow
		// control counts as missing. An empty field before a filled one stays as "" and fails
		// conversion.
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
		// With no defaults, all six positions must be present. Fields are read in this order, so
		// the earliest failing one is reported.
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

		// The port name is required even when defaults are supplied.
		String portName = getPropertyString(PropertyIndex.PORT_NAME);
		int baudRate = getBaudRate(defaultParams.getBaudRate());
		int flowControl = getFlowControl(defaultParams.getFlowControl());
		int dataBits = getDataBits(defaultParams.getDataBits());
		int stopBits = getStopBits(defaultParams.getStopBits());
		int parity = getParity(defaultParams.getParity());

		return new SerialParams(portName, baudRate, flowControl, dataBits, stopBits, parity);
	}

	private String getPropertyString(int propertyIndex) throws PropertiesException {
		// For example, with four elements, the flow control position 5 satisfies 4 <= 5 and throws
		// with the key "5".
		if (properties == null || (properties.length <= propertyIndex)) {
			throw new PropertiesException(Integer.valueOf(propertyIndex).toString(), "Property missing");
		}
		String propertyValue = properties[propertyIndex];
		return propertyValue.trim();
	}

	private int getBaudRate(final Integer defaultValue) throws PropertiesException {
		String baudRateString;
		try {
			baudRateString = getPropertyString(PropertyIndex.BAUD_RATE);
		} catch (PropertiesException e) {
			// The fallback covers only a missing position. A present value that fails to parse
			// throws below.
			if (defaultValue != null) {
				return defaultValue.intValue();
			} else {
				throw e;
			}
		}
		try {
			return Integer.parseInt(baudRateString);
		} catch (NumberFormatException e) {
			// The key is the position as text, here "1".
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

	private int getFlowControl(final Integer defaultValue) throws PropertiesException {
		String flowControlDescription;
		try {
			// A missing last field falls back like the others, but with null defaults it throws.
			flowControlDescription = getPropertyString(PropertyIndex.FLOW_CONTROL);
		} catch (PropertiesException e) {
			if (defaultValue != null) {
				return defaultValue.intValue();
			} else {
				throw e;
			}
		}
		try {
			// Flow control is parsed by name through string2FlowControl, as in the key=value format.
			return SerialParams.string2FlowControl(flowControlDescription);
		} catch (IllegalArgumentException e) {
			throw new PropertiesException(Integer.valueOf(PropertyIndex.FLOW_CONTROL).toString(), String.format("Incorrect value %s", flowControlDescription));
		}
	}
}
