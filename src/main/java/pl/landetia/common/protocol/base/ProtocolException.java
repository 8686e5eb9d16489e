/*
 * Checked exception carrying an int category from ExceptionClass, with a message always prefixed
 * by the category name and code. For example, new ProtocolException(READ_TIMEOUT, "no reply") has
 * the message "READ_TIMEOUT(4); no reply". Codes below 10, the cancellation, connection, timeout
 * and offline ones, count as expected failures, which isExpectedException reports.
 */
package pl.landetia.common.protocol.base;

public class ProtocolException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * The category code as given to the constructor; any int is accepted, not only the listed
	 * constants.
	 */
	private final int exceptionClass;

	/**
	 * Category codes grouped in bands: 0 to 5 cancellation and connection state, 10 to 13 message
	 * and frame faults, 20 queue, 30 protocol, 40 configuration, 80 to 83 general errors; the
	 * private constructor stops instantiation.
	 */
	public static final class ExceptionClass {
		public final static int EXTERNAL_CANCELLATION = 0;

		public final static int CONNECTION_REFUSED = 1;
		public final static int CONNECTION_TIMEOUT = 2;
		public final static int CONNECTION_DOWN = 3;
		public final static int READ_TIMEOUT = 4;

		public final static int OFFLINE = 5;

		public final static int UNEXPECTED_MSG = 10;
		public final static int FRAME_HEADER_PROBLEM = 11;
		public final static int FRAME_CHECKSUM_PROBLEM = 12;
		public final static int FRAME_DATA_PROBLEM = 13;

		public final static int QUEUE_PROBLEM = 20;

		public final static int PROTOCOL_PROBLEM = 30;
		public final static int CONFIGURATION_PROBLEM = 40;

		public final static int ERROR = 80;
		public final static int OTHER_EXCEPTION = 81;
		public final static int INITIALIZATION_PROBLEM = 82;
		public final static int PROCESSING_PROBLEM = 83;

		private ExceptionClass() {
		}
	}

	public ProtocolException(int exceptionClass) {
		super(prepareMessage(exceptionClass, ""));
		this.exceptionClass = exceptionClass;
	}

	/**
	 * Expected means code below 10, so READ_TIMEOUT (4) gives true and UNEXPECTED_MSG (10) gives
	 * false; negative codes also give true.
	 */
	public boolean isExpectedException() {
		if (this.exceptionClass < 10) {
			return true;
		}

		return false;
	}

	public ProtocolException(int exceptionClass, Throwable exceptionCause) {
		super(prepareMessage(exceptionClass, exceptionCause), exceptionCause);
		this.exceptionClass = exceptionClass;
	}

	public ProtocolException(int exceptionClass, String message, Throwable exceptionCause) {
		super(prepareMessage(exceptionClass, message, exceptionCause), exceptionCause);
		this.exceptionClass = exceptionClass;
	}

	public ProtocolException(int exceptionClass, String message) {
		super(prepareMessage(exceptionClass, message));
		this.exceptionClass = exceptionClass;
	}

	public int getExceptionClass() {
		return this.exceptionClass;
	}

	public String getExceptionClassName() {
		return getExceptionClassName(this.exceptionClass);
	}

	/**
	 * Null or empty text gives only the description, for example "OFFLINE(5)"; otherwise "; " and
	 * the text follow.
	 */
	private static String prepareMessage(int exceptionClass, String message) {
		String exceptionClassDescription = String.format("%s(%d)", getExceptionClassName(exceptionClass), exceptionClass);

		if (message == null || message.isEmpty()) {
			return exceptionClassDescription;
		}

		return exceptionClassDescription + "; " + message;
	}

	/**
	 * A null cause gives just the category description, and a cause with a null message is treated
	 * the same way.
	 */
	private static String prepareMessage(int exceptionClass, Throwable exception) {
		String message = exception == null ? "" : exception.getMessage();

		return prepareMessage(exceptionClass, message);
	}

	/**
	 * Joins text and cause message with "; ": OTHER_EXCEPTION with "Error opening connection" and
	 * a cause saying "refused" gives "OTHER_EXCEPTION(81); Error opening connection; refused".
	 */
	private static String prepareMessage(int exceptionClass, String message, Throwable exception) {
		String messageWithCause = "";

		if (message != null) {
			messageWithCause = message;
		}

		if (exception != null) {
			messageWithCause += "; " + exception.getMessage();
		}

		return prepareMessage(exceptionClass, messageWithCause);
	}

	/**
	 * Maps each listed code to its constant name; any other code, such as 99, gives
	 * "UNKNOWN_EXCEPTION_CLASS", so prepareMessage would produce "UNKNOWN_EXCEPTION_CLASS(99)".
	 */
	public static String getExceptionClassName(int exceptionClass) {
		switch (exceptionClass) {
		case ExceptionClass.EXTERNAL_CANCELLATION:
			return "EXTERNAL_CANCELLATION";

		case ExceptionClass.CONNECTION_REFUSED:
			return "CONNECTION_REFUSED";
		case ExceptionClass.CONNECTION_TIMEOUT:
			return "CONNECTION_TIMEOUT";
		case ExceptionClass.CONNECTION_DOWN:
			return "CONNECTION_DOWN";
		case ExceptionClass.READ_TIMEOUT:
			return "READ_TIMEOUT";

		case ExceptionClass.OFFLINE:
			return "OFFLINE";

		case ExceptionClass.UNEXPECTED_MSG:
			return "UNEXPECTED_MSG";
		case ExceptionClass.FRAME_HEADER_PROBLEM:
			return "FRAME_HEADER_PROBLEM";
		case ExceptionClass.FRAME_CHECKSUM_PROBLEM:
			return "FRAME_CHECKSUM_PROBLEM";
		case ExceptionClass.FRAME_DATA_PROBLEM:
			return "FRAME_DATA_PROBLEM";

		case ExceptionClass.QUEUE_PROBLEM:
			return "QUEUE_PROBLEM";

		case ExceptionClass.PROTOCOL_PROBLEM:
			return "PROTOCOL_PROBLEM";
		case ExceptionClass.CONFIGURATION_PROBLEM:
			return "CONFIGURATION_PROBLEM";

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
