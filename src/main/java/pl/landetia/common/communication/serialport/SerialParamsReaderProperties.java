/*
 * Parses a string of key=value pairs separated by commas or semicolons into SerialParams. The
 * constructor strips spaces, turns each separator into a line break, and loads the result with
 * java.util.Properties wrapped in a PropertiesReader that is kept for the object's lifetime. Both
 * getSerialParams variants then look up each field by the names in PropertyName. The baud rate is
 * converted with Integer.parseInt and the other fields with SerialParams converters. A lookup that
 * throws PropertiesException is replaced by the matching field of the defaults when defaults are
 * given, but a present and unparsable value always fails.
 */
package pl.landetia.common.communication.serialport;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import pl.landetia.common.utils.PropertiesException;
import pl.landetia.common.utils.PropertiesReader;
import pl.landetia.common.utils.StringHelper;

/**
 * Klasa wczytuje parametry połączenia - SerialParams z obiektu PropertiesReader.
 *
 */
class SerialParamsReaderProperties extends SerialParamsReader {
	/**
	 * Nazwy parametrów połączenia szeregowego
	 */
	private static final class PropertyName {

		/**
		 * Keys must match these names exactly once spaces are removed, e.g. "baudRate=9600".
		 */
		public static final String PORT_NAME = "portName";
		public static final String BAUD_RATE = "baudRate";
		public static final String FLOW_CONTROL = "flowControl";
		public static final String DATA_BITS = "dataBits";
		public static final String STOP_BITS = "stopBits";
		public static final String PARITY = "parity";

	}

	private final PropertiesReader propertiesReader;

	/**
	 * Throws IllegalArgumentException for blank input or when loading fails, so a constructed
	 * instance always holds a reader.
	 */
	SerialParamsReaderProperties(String aPropertiesString) {
		String propertiesString = preparePropertiesString(aPropertiesString);
		propertiesReader = createPropertiesReader(propertiesString);
		if (propertiesReader == null) {
			throw new IllegalArgumentException("propertiesReader == null");
		}
	}

	private String preparePropertiesString(String propertiesString) {
		if(StringHelper.isBlank(propertiesString)) {
			throw new IllegalArgumentException("propertiesString is blank");
		}

		// Every space is removed, including spaces inside values. So "portName = com1" becomes
		// "portName=com1", but a value containing spaces loses them.
		String preparedPropertiesString = propertiesString.replaceAll(" ", "");
		// For example, "portName=com1;baudRate=9600" becomes two lines with one pair each, which
		// is the layout Properties.load reads.
		preparedPropertiesString = preparedPropertiesString.replaceAll("[,;]", "\n");
		return preparedPropertiesString;
	}

	/**
	 * Package-visible. It returns null instead of throwing when loading fails, which leaves the
	 * constructor to reject the input.
	 */
	PropertiesReader createPropertiesReader(String propertiesString) {
		PropertiesReader propertiesReader;
		try {
			StringReader sr = new StringReader(propertiesString);
			Properties properties = new Properties();
			// Properties.load keeps the last value for a repeated key, so
			// "portName=com1;portName=com2" yields com2. A line without '=' becomes a key with an
			// empty value.
			properties.load(sr);
			propertiesReader = new PropertiesReader(properties);
		} catch (IOException e) {
			propertiesReader = null;
		}
		return propertiesReader;
	}

	/**
	 * Odczytuje parametry połączenia szeregowego.
	 * 
	 * Używa nazw właściwości zadanych w PropertyName.
	 * 
	 * @return nowe parametry połączenia
	 */
	@Override
	public SerialParams getSerialParams() throws PropertiesException {
		// The port name has no fallback even in the overload that takes defaults.
		String portName = propertiesReader.getString(PropertyName.PORT_NAME);
		int baudRate = getBaudRate(null);
		// Unlike in the positional format, flowControl is a named key here, so without defaults a
		// missing flowControl also throws.
		int flowControl = getFlowControl(null);
		int dataBits = getDataBits(null);
		int stopBits = getStopBits(null);
		int parity = getParity(null);

		return new SerialParams(portName, baudRate, flowControl, dataBits, stopBits, parity);
	}

	/**
	 * Odczytuje parametry połączenia szeregowego.
	 * 
	 * Używa nazw właściwości zadanych w PropertyName.
	 * 
	 * @param defaultParams
	 *            domyślne parametry połączenia. Parametry nie znalezione w obiekcie
	 *            PropertiesReader są czytanie z obiektu defaultParams.
	 * @return nowe parametry połączenia
	 */
	@Override
	public SerialParams getSerialParams(SerialParams defaultParams) throws PropertiesException {
		if (defaultParams == null) {
			throw new IllegalArgumentException("defaultParams == null");
		}

		String portName = propertiesReader.getString(PropertyName.PORT_NAME);
		int baudRate = getBaudRate(defaultParams.getBaudRate());
		int flowControl = getFlowControl(defaultParams.getFlowControl());
		int dataBits = getDataBits(defaultParams.getDataBits());
		int stopBits = getStopBits(defaultParams.getStopBits());
		int parity = getParity(defaultParams.getParity());

		return new SerialParams(portName, baudRate, flowControl, dataBits, stopBits, parity);
	}

	/**
	 * Each getter treats a PropertiesException from this lookup as meaning the key is absent and
	 * substitutes its default there.
	 */
	private String getPropertyString(String propertyName) throws PropertiesException {
		String propertyValue = propertiesReader.getString(propertyName);
		return propertyValue.trim();
	}

	private int getBaudRate(final Integer defaultValue) throws PropertiesException {
		String baudRateString;
		try {
			baudRateString = getPropertyString(PropertyName.BAUD_RATE);
		} catch (PropertiesException e) {
			if (defaultValue != null) {
				return defaultValue.intValue();
			} else {
				throw e;
			}
		}
		try {
			return Integer.parseInt(baudRateString);
		} catch (NumberFormatException e) {
			// Here the error is keyed by the property name rather than by a position.
			throw new PropertiesException(PropertyName.BAUD_RATE, e.getLocalizedMessage());
		}
	}

	private int getFlowControl(final Integer defaultValue) throws PropertiesException {
		String flowControlDescription;
		try {
			flowControlDescription = getPropertyString(PropertyName.FLOW_CONTROL);
		} catch (PropertiesException e) {
			if (defaultValue != null) {
				return defaultValue.intValue();
			} else {
				throw e;
			}
		}
		try {
			// The text is converted only after the key is found, so a bad value is never replaced
			// by the default.
			return SerialParams.string2FlowControl(flowControlDescription);
		} catch (IllegalArgumentException e) {
			throw new PropertiesException(PropertyName.FLOW_CONTROL, String.format("Incorrect value %s", flowControlDescription));
		}
	}

	private int getDataBits(final Integer defaultValue) throws PropertiesException {
		String dataBitsDescription;
		try {
			dataBitsDescription = getPropertyString(PropertyName.DATA_BITS);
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
			throw new PropertiesException(PropertyName.DATA_BITS, String.format("Incorrect value %s", dataBitsDescription));
		}
	}

	private int getStopBits(final Integer defaultValue) throws PropertiesException {
		String stopBitsDescription;
		try {
			stopBitsDescription = getPropertyString(PropertyName.STOP_BITS);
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
			throw new PropertiesException(PropertyName.STOP_BITS, String.format("Incorrect value %s", stopBitsDescription));
		}
	}

	private int getParity(final Integer defaultValue) throws PropertiesException {
		String parityDescription;
		try {
			parityDescription = getPropertyString(PropertyName.PARITY);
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
			throw new PropertiesException(PropertyName.PARITY, String.format("Incorrect value %s", parityDescription));
		}
	}
}
