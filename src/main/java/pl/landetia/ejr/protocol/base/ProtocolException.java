/*
 * Carries a protocol failure as a checked exception tagged with an integer code from the nested
 * ExceptionClass constants. Each constructor stores the code and builds the exception message
 * through the prepareMessage overloads. Those overloads resolve the code to a name with
 * getExceptionClassName and append any caller text or cause message. Callers can then branch on
 * getExceptionClass without parsing text. For example, code READ_TIMEOUT with text "no reply"
 * yields the message "READ_TIMEOUT(4); no reply".
 */
package pl.landetia.ejr.protocol.base;

public class ProtocolException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * These are plain int constants, not an enum, and the values are not contiguous, so code that
     * stores or compares them must use the constants. A new constant gets a readable name in
     * messages only once a matching case is added to getExceptionClassName.
     */
    public abstract static class ExceptionClass {
        public static final int EXTERNAL_CANCELLATION = 0;
        public static final int CONNECTION_REFUSED = 1;
        public static final int CONNECTION_TIMEOUT = 2;
        public static final int CONNECTION_DOWN = 3;
        public static final int READ_TIMEOUT = 4;
        public static final int OFFLINE = 5;
        public static final int NOTHING_TO_BACKUP = 6;

        public static final int UNEXPECTED_MSG = 10;

        public static final int FRAME_HEADER_PROBLEM = 11;
        public static final int FRAME_DATA_PROBLEM = 13;

        public static final int INVALID_FRAME_CHECKSUM_CRC16 = 14;
        public static final int INVALID_FILE_CHECKSUM_CRC32 = 15;

        public static final int NOT_ENOUGH_FREE_SPACE = 16;


        public static final int BACKUP_FOLDER_ALREADY_EXISTS = 17;
        public static final int INVALID_BACKUP_FOLDER = 18;
        public static final int QUEUE_PROBLEM = 20;


        public static final int PROTOCOL_PROBLEM = 30;

        public static final int CONFIGURATION_PROBLEM = 40;

        public static final int ERROR = 80;
        public static final int OTHER_EXCEPTION = 81;
        public static final int INITIALIZATION_PROBLEM = 82;
        public static final int PROCESSING_PROBLEM = 83;

        public static final int VERIFICATION_PROCESSING_PROBLEM = 84;
        public static final int IO_PROCESSING_PROBLEM = 85;
        public static final int INDEX_XML_NOT_FOUND = 86;
        public static final int COMPLEX_VERIFICATION_NOT_SUPPORTED = 87;
    }

    
    /**
     * Holds the code passed at construction. It is not checked against the constants, so any int
     * is accepted and kept as given.
     */
    private final int m_exceptionClass;

    
    public ProtocolException(int i_exceptionClass) {
        // The empty text makes prepareMessage return only the name-and-code part, e.g.
        // "OFFLINE(5)".
        super(prepareMessage(i_exceptionClass, ""));

        m_exceptionClass = i_exceptionClass;
    }

    public ProtocolException(int i_exceptionClass, Throwable i_exceptionCause) {
        // The cause's own message becomes the text part; with a null cause the result is just the
        // name and code.
        super(prepareMessage(i_exceptionClass, i_exceptionCause), i_exceptionCause);

        m_exceptionClass = i_exceptionClass;
    }

    public ProtocolException(int i_exceptionClass, String i_message, Throwable i_exceptionCause) {
        // The caller text and the cause message both go into the text, joined by "; ". For
        // example, text "bad crc" with cause message "eof" gives "PROTOCOL_PROBLEM(30); bad crc;
        // eof".
        super(prepareMessage(i_exceptionClass, i_message, i_exceptionCause), i_exceptionCause);

        m_exceptionClass = i_exceptionClass;
    }

    public ProtocolException(int i_exceptionClass, String i_message) {
        super(prepareMessage(i_exceptionClass, i_message));

        m_exceptionClass = i_exceptionClass;
    }



    public int getExceptionClass() {
        return m_exceptionClass;
    }



    private static String prepareMessage(int i_exceptionClass, String i_message) {
        // Both name and number are shown, so a code with no name still reveals its value, e.g. 99
        // gives "UNKNOWN_EXCEPTION_CLASS(99)".
        String exceptionClassDescription = String.format("%s(%d)", getExceptionClassName(i_exceptionClass), i_exceptionClass);
        // Null or empty text adds no "; " separator, so the message ends right after the code.
        if ((i_message == null) || i_message.isEmpty())
            return exceptionClassDescription;

        return exceptionClassDescription + "; " + i_message;
    }

    private static String prepareMessage(int i_exceptionClass, Throwable i_exception) {
        // If the cause's getMessage returns null, null is passed on, and the check in the
        // two-argument overload treats it like empty text.
        String message = (i_exception == null) ? "" : i_exception.getMessage();
        return prepareMessage(i_exceptionClass, message);
    }

    private static String prepareMessage(int i_exceptionClass, String i_message, Throwable i_exception) {
        String message = "";
        if (i_message != null)
            message = i_message;

        // The cause message is appended with its own separator even when the caller text is empty.
        // With null text and cause message "eof" the text becomes "; eof", giving e.g. "ERROR(80);
        // ; eof".
        if (i_exception != null)
            message += "; " + i_exception.getMessage();

        return prepareMessage(i_exceptionClass, message);
    }



    private static String getExceptionClassName(int i_exceptionClass) {
        // Maps a code to the name used in messages. Any code without a case here falls to the
        // default label.
        switch (i_exceptionClass) {
        case ExceptionClass.EXTERNAL_CANCELLATION:
            return "EXTERNAL_CANCELLATION";

        case ExceptionClass.OFFLINE:
            return "OFFLINE";

        case ExceptionClass.NOTHING_TO_BACKUP:
            return "NOTHING_TO_BACKUP";

        case ExceptionClass.CONNECTION_REFUSED:
            return "CONNECTION_REFUSED";
        case ExceptionClass.CONNECTION_DOWN:
            return "CONNECTION_DOWN";
        case ExceptionClass.CONNECTION_TIMEOUT:
            return "CONNECTION_TIMEOUT";
        case ExceptionClass.READ_TIMEOUT:
            return "READ_TIMEOUT";

        case ExceptionClass.UNEXPECTED_MSG:
            return "UNEXPECTED_MSG";

        case ExceptionClass.FRAME_DATA_PROBLEM:
            return "FRAME_DATA_PROBLEM";
        case ExceptionClass.FRAME_HEADER_PROBLEM:
            return "FRAME_HEADER_PROBLEM";
        case ExceptionClass.INVALID_FRAME_CHECKSUM_CRC16:
            return "INVALID_FRAME_CHECKSUM_CRC16";
        case ExceptionClass.INVALID_FILE_CHECKSUM_CRC32:
            return "INVALID_FILE_CHECKSUM_CRC32";

            
        case ExceptionClass.QUEUE_PROBLEM:
            return "QUEUE_PROBLEM";

        case ExceptionClass.CONFIGURATION_PROBLEM:
            return "CONFIGURATION_PROBLEM";

        case ExceptionClass.PROTOCOL_PROBLEM:
            return "PROTOCOL_PROBLEM";

        case ExceptionClass.INVALID_BACKUP_FOLDER:
            return "INVALID_BACKUP_FOLDER";

        case ExceptionClass.ERROR:
            return "ERROR";
        case ExceptionClass.OTHER_EXCEPTION:
            return "OTHER_EXCEPTION";

        case ExceptionClass.INITIALIZATION_PROBLEM:
            return "INITIALIZATION_PROBLEM";
        case ExceptionClass.PROCESSING_PROBLEM:
            return "PROCESSING_PROBLEM";

        default:
            return "UNKNOWN_EXCEPTION_CLASS";
        }
    }
}
