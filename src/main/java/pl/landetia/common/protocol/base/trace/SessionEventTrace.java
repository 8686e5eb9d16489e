/*
 * Turns session events into log lines through CommunicationLogger: exceptions at WARNING, opening,
 * idling and closing at FINER, and creation and message contents at FINEST. Each method checks
 * isLoggable first, so no text is built when the level is off; this matters most for message
 * traces, where TraceFormatter formats the whole message. A CipherException thrown while
 * formatting is caught and logged as a warning instead of reaching the caller.
 */
package pl.landetia.common.protocol.base.trace;

import java.util.logging.Level;

import pl.landetia.common.crypto.CipherException;
import pl.landetia.common.utils.StringHelper;

/**
 * SessionEventTrace logs session events through CommunicationLogger.
 */
public class SessionEventTrace {

	private final CommunicationLogger logger;

	private final TraceFormatter traceFormatter;

	public SessionEventTrace(CommunicationLogger logger, TraceFormatter traceFormatter) {
		this.logger = logger;
		this.traceFormatter = traceFormatter;
	}

	public void traceExceptionCaught(ISessionWrapper sessionWrapper, Throwable cause) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.warning(sessionWrapper, "EXCEPTION: " + cause);
		}
	}

	public void traceMessageReceived(ISessionWrapper sessionWrapper, Object message) {
		try {
			if (logger.isLoggable(Level.FINEST)) {
				// Formatting sits inside the level check, so a CipherException can only arise when
				// FINEST is enabled.
				String encodedMessage = traceFormatter.formatMessage(message);
				logger.finest(sessionWrapper, "RECEIVED: " + encodedMessage);
			}
		} catch (CipherException cipherException) {
			// Logged without an isLoggable check, unlike the other traces; StringHelper supplies
			// the exception details.
			logger.warning(sessionWrapper, "Logging tool can not encrypt received message: "
					+ StringHelper.getExceptionInfo(cipherException));
		}
	}

	public void traceMessageSent(ISessionWrapper sessionWrapper, Object message) {
		try {
			if (logger.isLoggable(Level.FINEST)) {
				String encodedMessage = traceFormatter.formatMessage(message);
				logger.finest(sessionWrapper, "SENT: " + encodedMessage);
			}
		} catch (CipherException cipherException) {
			logger.warning(sessionWrapper, "Logging tool can not encrypt sent message: "
					+ StringHelper.getExceptionInfo(cipherException));
		}
	}

	public void traceSessionClosed(ISessionWrapper sessionWrapper) throws Exception {
		if (logger.isLoggable(Level.FINER)) {
			// The counts are read from the wrapper when this runs, so they reflect the session's
			// totals at close.
			logger.finer(sessionWrapper, "CLOSED: written " + sessionWrapper.getWrittenBytes() + " byte(s), "
					+ "read " + sessionWrapper.getReadBytes() + " byte(s)");
		}
	}

	public void traceSessionIdle(ISessionWrapper sessionWrapper, String statusDescription) throws Exception {
		if (logger.isLoggable(Level.FINER)) {
			logger.finer(sessionWrapper, "IDLE: " + statusDescription);
		}
	}

	public void traceSessionOpened(ISessionWrapper sessionWrapper) throws Exception {
		if (logger.isLoggable(Level.FINER)) {
			logger.finer(sessionWrapper, "OPENED");
		}
	}

	public void traceSessionCreated(ISessionWrapper sessionWrapper) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest(sessionWrapper, "CREATED");
		}
	}

}
