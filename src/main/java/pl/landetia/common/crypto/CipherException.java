/*
 * Checked exception for cipher failures; a wrapped cause supplies the message, appended after any
 * given prefix.
 */
package pl.landetia.common.crypto;

public class CipherException extends Exception {

	private static final long serialVersionUID = 1L;

	public CipherException(Throwable exception) {
		super(prepareMessage(exception), exception);
	}

	public CipherException(String message) {
		super(message);
	}

	public CipherException(String message, Throwable exception) {
		super(message + prepareMessage(exception), exception);
	}

	/**
	 * A null cause yields the text "null exception"; otherwise the cause's own message is used,
	 * which may itself be null.
	 */
	private static String prepareMessage(Throwable exception) {
		if (exception == null) {
			return "null exception";
		}
		return exception.getMessage();
	}

}
