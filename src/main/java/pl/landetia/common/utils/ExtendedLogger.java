package pl.landetia.common.utils;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Wrapper over {@link java.util.logging.Logger} with printf-style messages. A message is formatted
 * with {@link String#format} only when arguments are given, so a plain message may hold '%'.
 */
public class ExtendedLogger {

	private final Logger logger;

	private ExtendedLogger(Logger logger) {
		this.logger = logger;
	}

	public static ExtendedLogger getLogger(String name) {
		return new ExtendedLogger(Logger.getLogger(name));
	}

	public static ExtendedLogger getLogger(Class<?> aClass) {
		return getLogger(aClass.getName());
	}

	/**
	 * Logger named after the object's class.
	 */
	public static ExtendedLogger getLogger(Object object) {
		// A null object throws NullPointerException.
		return getLogger(object.getClass());
	}

	public boolean isLoggable(Level level) {
		return logger.isLoggable(level);
	}

	public void log(Level level, String format, Object... args) {
		// Depth 1 skips this method, so the caller of log is recorded as the source.
		logEx(1, level, format, args);
	}

	/**
	 * Logs with the caller taken extraStackDepth frames above the direct caller of this method.
	 */
	public void logEx(int extraStackDepth, Level level, String format, Object... args) {
		// The +1 covers logEx itself: coming from log, write gets depth 2 and reads stack[3], the
		// caller of log.
		write(extraStackDepth + 1, level, format(format, args), null);
	}

	public void severe(String format, Object... args) {
		logEx(1, Level.SEVERE, format, args);
	}

	public void warning(String format, Object... args) {
		logEx(1, Level.WARNING, format, args);
	}

	public void warning(String message, Throwable throwable) {
		// write is called directly, so depth 1 points at the caller of warning.
		write(1, Level.WARNING, message, throwable);
	}

	/**
	 * Logs the exception with its stack trace, or with its message only.
	 */
	public void warning(String message, Exception exception, boolean withStackTrace) {
		if (withStackTrace) {
			write(1, Level.WARNING, message, exception);
		} else {
			// Only the exception's toString goes into the message; no stack trace is attached.
			write(1, Level.WARNING, message + ": " + exception, null);
		}
	}

	public void info(String format, Object... args) {
		logEx(1, Level.INFO, format, args);
	}

	public void config(String format, Object... args) {
		logEx(1, Level.CONFIG, format, args);
	}

	public void fine(String format, Object... args) {
		logEx(1, Level.FINE, format, args);
	}

	public void finer(String format, Object... args) {
		logEx(1, Level.FINER, format, args);
	}

	public void finest(String format, Object... args) {
		logEx(1, Level.FINEST, format, args);
	}

	private static String format(String format, Object... args) {
		if (args == null || args.length == 0) {
			return format;
		}
		// A pattern that does not fit its arguments throws from String.format to the caller.
		return String.format(format, args);
	}

	/**
	 * @param depth frames to skip above the method of this class that called write
	 */
	private void write(int depth, Level level, String message, Throwable throwable) {
		// Checked before the stack is walked, so filtered levels skip that cost.
		if (!logger.isLoggable(level)) {
			return;
		}
		LogRecord record = new LogRecord(level, message);
		record.setLoggerName(logger.getName());
		record.setThrown(throwable);
		// A new Throwable captures the current stack; its frames supply the source class and
		// method.
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// stack[0] is write, stack[1] the public method of this class that called it
		int callerIndex = 1 + depth;
		// On a shorter stack the source fields are left unset.
		if (callerIndex < stack.length) {
			record.setSourceClassName(stack[callerIndex].getClassName());
			record.setSourceMethodName(stack[callerIndex].getMethodName());
		}
		logger.log(record);
	}
}
