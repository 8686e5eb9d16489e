/*
 * Checked exception that carries an XML parsing or serialization message together with its cause.
 */
package pl.landetia.common.utils;

/**
 * Exception thrown by {@link XmlHelper}.
 */
public class XmlHelperException extends Exception {

    private static final long serialVersionUID = 1L;

    public XmlHelperException(String message, Throwable cause) {
	super(message, cause);
    }
}
