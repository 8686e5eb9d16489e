package pl.landetia.common.communication.serialport;

import pl.landetia.common.utils.ExceptionWithReason;

/**
 * Exception for serial port communication.
 * Extends ExceptionWithReason to easy distinguish types of serial communication problems.
 */
public class SerialException extends ExceptionWithReason {

    /**
     * Reasons let callers tell timeouts apart from hard errors without parsing messages.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Exception reasons for {@link SerialException} exceptions.
     */
    public enum ExceptionReason implements pl.landetia.common.utils.ExceptionWithReason.ExceptionReason {
        /** Serial port not found */
        INVALID_PORT,
        /** Opening the serial port is impossible */
        OPEN_ERROR,
        /** Opening the serial port timeout */
        OPEN_TIMEOUT,
        /** Invalid serial port parameters */
        CONFIGURATION_ERROR,
        /** Serial port write error */
        WRITE_ERROR,
        /** Serial port read error */
        READ_ERROR,
        /** Serial port read timeout */
        READ_TIMEOUT;


        /* (non-Javadoc)
         * @see pl.landetia.common.utils.ExceptionWithReason.ExceptionReason#getDescription()
         */
        @Override
        public String getDescription() {
            // The description is the constant name itself, for example "READ_TIMEOUT".
            return this.toString();
        }
    }

    /**
     * Standard constructor.
     * @param aExceptionReason - exception reason
     * @param aCause - internal exception
     */
    public SerialException(ExceptionReason aExceptionReason, Throwable aCause) {
        super(aExceptionReason, aCause);
    }

    /**
     * Standard constructor.
     * @param aExceptionReason - exception reason
     * @param aMessagePattern - format should be compatible with {@link String#format}
     * @param aMessageParams - parameters for {@link String#format}
     */
    public SerialException(ExceptionReason aExceptionReason, String aMessagePattern, Object... aMessageParams) {
        // The message is formatted with String.format, so a literal percent sign in the pattern
        // must be written as %%.
        super(aExceptionReason, aMessagePattern, aMessageParams);
    }
}
