package pl.landetia.common.utils;

/**
 * Exception carrying a reason, so callers can tell kinds of problems apart without parsing
 * messages. The message starts with the reason's description.
 */
public class ExceptionWithReason extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Reason of an {@link ExceptionWithReason}, usually implemented by an enum.
	 */
	public interface ExceptionReason {
		String getDescription();
	}

	private final ExceptionReason exceptionReason;

	public ExceptionWithReason(ExceptionReason reason) {
		// A null reason throws NullPointerException here.
		super(reason.getDescription());
		this.exceptionReason = reason;
	}

	public ExceptionWithReason(ExceptionReason reason, Throwable cause) {
		// The message reads "description: cause", using the cause's toString.
		super(reason.getDescription() + ": " + cause, cause);
		this.exceptionReason = reason;
	}

	/**
	 * The pattern is formatted with {@link String#format} only when parameters are given.
	 */
	public ExceptionWithReason(ExceptionReason reason, String pattern, Object... params) {
		// Without params the pattern is kept as written, so a '%' in it needs no escaping.
		super(reason.getDescription() + ": "
				+ (params == null || params.length == 0 ? pattern : String.format(pattern, params)));
		this.exceptionReason = reason;
	}

	public ExceptionReason getExceptionReason() {
		return exceptionReason;
	}

	public boolean exceptionReasonEquals(ExceptionReason reason) {
		// Identity comparison, which fits enum reasons; any other implementation must be the same
		// instance.
		return exceptionReason == reason;
	}
}
