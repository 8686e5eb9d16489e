package pl.landetia.common.utils;

/**
 * Wyjątek zgłaszany przy braku lub niepoprawnej wartości właściwości.
 * Przechowuje nazwę właściwości, której dotyczy błąd.
 */
public class PropertiesException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Null if the constructor got null; the message then starts with "null".
	 */
	private final String invalidPropertyName;

	/**
	 * Komunikat wyjątku ma postać 'propertyName: message'.
	 * @param propertyName nazwa błędnej właściwości
	 * @param message opis błędu
	 */
	public PropertiesException(String propertyName, String message) {
		super(String.format("%s: %s", propertyName, message));

		this.invalidPropertyName = propertyName;
	}

	/** Zwraca nazwę błędnej właściwości. */
	public String getInvalidPropertyName() {
		return this.invalidPropertyName;
	}
}
