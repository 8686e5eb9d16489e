/*
 * Wraps an ExtendedLogger so each record starts with a bracketed tag for its MINA session, built
 * from the remote address. Each level method prepends the tag and passes the text to logEx with
 * the same extra-depth constant. These methods do not check the level themselves, so callers test
 * isLoggable first to avoid building text needlessly. The tag is computed once per session and
 * cached as a session attribute.
 */
package pl.landetia.ejr.protocol.base.trace;

import java.util.logging.Level;

import org.apache.mina.core.session.IoSession;

import pl.landetia.common.utils.ExtendedLogger;

public class CommunicationLogger
{
    /**
     * Passed unchanged to every logEx call.
     */
    private static final int ADDITIONAL_STACK_TRACE_DEPTH = 1;
    /**
     * Attribute key, derived from the class name, under which each session's tag is cached.
     */
    private final String PREFIX = CommunicationLogger.class.getName() + ".prefix";
    private final ExtendedLogger logger;
    
    
    public CommunicationLogger(ExtendedLogger i_logger)
    {
        if (i_logger == null)
            throw new IllegalArgumentException("logger is null");

        logger = i_logger;
    }

    
    public boolean isLoggable(Level i_logLevel)
    {
        return logger.isLoggable(i_logLevel);
    }
    
    
    public void severe(IoSession i_session, String i_message)
    {
        logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.SEVERE, prepareMessage(i_session, i_message));
    }

    public void warning(IoSession i_session, String i_message)
    {
        logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.WARNING, prepareMessage(i_session, i_message));
    }

    public void info(IoSession i_session, String i_message)
    {
        logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.INFO, prepareMessage(i_session, i_message));
    }
    
    public void config(IoSession i_session, String i_message)
    {
        logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.CONFIG, prepareMessage(i_session, i_message));
    }
    
    public void fine(IoSession i_session, String i_message)
    {
        logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.FINE, prepareMessage(i_session, i_message));
    }
    
    public void finer(IoSession i_session, String i_message)
    {
        logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.FINER, prepareMessage(i_session, i_message));
    }

    public void finest(IoSession i_session, String i_message)
    {
        logger.logEx(ADDITIONAL_STACK_TRACE_DEPTH, Level.FINEST, prepareMessage(i_session, i_message));
    }



    private String prepareMessage(IoSession i_session, String i_message)
    {
        return getSessionPrefix(i_session) + i_message;
    }

    /**
     * A missing session gives "[null]" with no trailing space. Otherwise the tag is "[" plus the
     * address plus "] ", or ends with "-disconnected] " once the session is no longer connected.
     */
    private String getSessionPrefix(IoSession i_session)
    {
        if (i_session == null)
            return "[null]";

        String prefix = (String)i_session.getAttribute(PREFIX);
        // The address is read only on first use and stored in the session, so later records reuse
        // that text, including after a disconnect.
        if (prefix == null) {
            prefix = "[" + i_session.getRemoteAddress();
            i_session.setAttribute(PREFIX, prefix);
        }

        if (i_session.isConnected())
            return prefix + "] ";
        else
            return prefix + "-disconnected] ";
    }
}
