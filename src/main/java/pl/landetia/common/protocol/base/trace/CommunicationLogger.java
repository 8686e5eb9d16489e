/*
 * Logs messages through an ExtendedLogger at seven levels, each message prefixed with a tag naming
 * its session. Every level method builds the text with prepareMessage and passes it to logEx with
 * the same additional stack depth. The tag is built from the session's remote address once, cached
 * on the session as an attribute, and closed on each call with a marker that reflects whether the
 * session is connected at that moment. isLoggable exposes the wrapped logger's level check, so
 * callers can skip building text for levels that are off.
 */
package pl.landetia.common.protocol.base.trace;

import java.util.logging.Level;

import pl.landetia.common.utils.ExtendedLogger;

/**
 * CommunicationLogger prefixes all log messages with identifier of session.
 */
public class CommunicationLogger {

	/**
	 * Passed unchanged to every logEx call by each of the seven level methods.
	 */
	private static final int ADDITIONAL_STACK_TRACE_DEPTH = 1;

	/**
	 * Session attribute key for the cached prefix; prefixing it with this class's fully qualified
	 * name keeps it apart from other attributes on the same session.
	 */
	private static final String PREFIX = CommunicationLogger.class.getName() + ".prefix";

	private final ExtendedLogger logger;

	public CommunicationLogger(ExtendedLogger logger) {
		if (logger == null) {
			throw new IllegalArgumentException("logger is null");
		}
		this.logger = logger;
	}

	public boolean isLoggable(Level logLevel) {
		return logger.isLoggable(logLevel);
	}

	public void severe(ISessionWrapper sessionWrapper, String message) {
		logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.SEVERE, prepareMessage(sessionWrapper, message));
	}

	public void warning(ISessionWrapper sessionWrapper, String message) {
		logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.WARNING, prepareMessage(sessionWrapper, message));
	}

	public void info(ISessionWrapper sessionWrapper, String message) {
		logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.INFO, prepareMessage(sessionWrapper, message));
	}

	public void config(ISessionWrapper sessionWrapper, String message) {
		logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.CONFIG, prepareMessage(sessionWrapper, message));
	}

	public void fine(ISessionWrapper sessionWrapper, String message) {
		logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.FINE, prepareMessage(sessionWrapper, message));
	}

	public void finer(ISessionWrapper session, String message) {
		logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.FINER, prepareMessage(session, message));
	}

	public void finest(ISessionWrapper sessionWrapper, String message) {
		logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.FINEST, prepareMessage(sessionWrapper, message));
	}

	private String prepareMessage(ISessionWrapper sessionWrapper, String message) {
		StringBuilder builder = new StringBuilder();
		builder.append(getSessionPrefix(sessionWrapper));
		builder.append(message);
		return builder.toString();
	}

	private String getSessionPrefix(ISessionWrapper sessionWrapper) {
		// A wrapper over no session gets a fixed tag, and its attributes and address are never
		// touched.
		if (sessionWrapper.isNull()) {
			return "[null]";
		} else {
			String prefix = (String) sessionWrapper.getAttribute(PREFIX);
			// Built on first use and stored on the session, so later calls reuse it; the closing
			// bracket is left off so the connection state can be added each time.
			if (prefix == null) {
				prefix = "[" + sessionWrapper.getRemoteAddress();
				sessionWrapper.setAttribute(PREFIX, prefix);
			}
			// For remote address text R, this gives "[R] " while connected and "[R-disconnected] "
			// afterwards.
			if (sessionWrapper.isConnected()) {
				return prefix + "] ";
			} else {
				return prefix + "-disconnected] ";
			}
		}
	}
}
