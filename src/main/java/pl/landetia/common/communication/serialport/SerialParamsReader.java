package pl.landetia.common.communication.serialport;

import pl.landetia.common.utils.PropertiesException;
import pl.landetia.common.utils.PropertiesReader;
import pl.landetia.common.utils.StringHelper;

/**
 * Klasa wczytuje parametry połączenia - SerialParams z obiektu PropertiesReader.
 *
 */
public abstract class SerialParamsReader {

	/**
	 * Tworzy nową instancje parametrów połączenia na podstawie zadanego obiektu
	 * PropertiesReader
	 * 
	 * @param propertiesReader
	 *            obiekt odczytujące parametry połączenia
	 * @param propertyName
	 *            nazwa właściywości
	 * @return nowy obiekt
	 */
	public static SerialParamsReader getInstance(PropertiesReader propertiesReader, String propertyName) throws PropertiesException {

		// Both arguments are checked before any lookup, so a bad call fails with
		// IllegalArgumentException rather than a PropertiesException.
		if (propertiesReader == null) {
			throw new IllegalArgumentException("propertiesReader == null");
		}
		if (StringHelper.isNullOrEmpty(propertyName)) {
			throw new IllegalArgumentException("propertyName is null or empty");
		}

		// The whole parameter set is stored as one string value under propertyName; its format is
		// detected in getInstance(String).
		String paramsString = propertiesReader.getString(propertyName);

		return getInstance(paramsString);
	}

	/**
	 * Tworzy nową instancje parametrów połączenia na podstawie zadanego stringa
	 * z właściwościami
	 * 
	 * @param paramsString
	 *            string z właściwościami
	 * @return nowy obiekt
	 */
	public static SerialParamsReader getInstance(String paramsString) throws PropertiesException {
		if (StringHelper.isNullOrEmpty(paramsString)) {
			throw new IllegalArgumentException("paramsString is null or empty");
		}

		// Only strings made purely of word characters and separators go to the positional reader.
		// Any space or '=' sends the string to the key=value reader; for example "com1, 9600" is
		// not command line.
		if (isCommandLineFormat(paramsString)) {
			return new SerialParamsReader_CommandLine(paramsString);
		}
		return new SerialParamsReaderProperties(paramsString);
	}

	/**
	 * Sprawdza czy zadany string jest w formacie command line, czyli lista wartości
	 * rozdzielone przecinkami.
	 * 
	 * @param paramsString
	 * @return true - jeśli zadany string jest w foramacie command line
	 */
	static boolean isCommandLineFormat(String paramsString) {
		/*
		 * 1. ciąg alfanumerycznych plus przecinek lub średnik (pierwszy parametr)
		 * 2. po którym ciąg takich ciągów
		 * 3. może ale nie musi wystąpić przecinek lub średnik
		 */
		return paramsString.matches("([\\w]*[,;])*([\\w]*[,;]{0,1})");
	}

	/**
	 * Odczytuje parametry połączenia szeregowego.
	 * 
	 * @return nowe parametry połączenia
	 */
	public abstract SerialParams getSerialParams() throws PropertiesException;

	/**
	 * Odczytuje parametry połączenia szeregowego.
	 * 
	 * @param defaultParams
	 *            domyślne parametry połączenia. Parametry nie znalezione w obiekcie
	 *            PropertiesReader są czytanie z obiektu defaultParams.
	 * @return nowe parametry połączenia
	 */
	public abstract SerialParams getSerialParams(SerialParams defaultParams) throws PropertiesException;

}
