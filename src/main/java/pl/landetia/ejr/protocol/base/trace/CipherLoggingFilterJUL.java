/*
 * MINA filter that logs session lifecycle events and received messages through CommunicationLogger
 * at java.util.logging levels, then passes each event to the next filter. TraceFormatter renders
 * message content using TraceDumperCTR and encrypts it field-wise when a cipher is given. Received
 * messages are traced in messageReceived when tracing is enabled. Sent messages are traced only
 * when a caller invokes traceSentMessage through IMessageTrace. Exceptions are logged at WARNING
 * and reach later filters only when forwarding is enabled.
 */
package pl.landetia.ejr.protocol.base.trace;

import java.util.logging.Level;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;

import pl.landetia.common.crypto.CipherException;
import pl.landetia.common.crypto.CipherInterface;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.StringHelper;
import pl.landetia.ejr.protocol.base.core.IMessageTrace;

public  class CipherLoggingFilterJUL
extends IoFilterAdapter
implements IMessageTrace
{
	private final CommunicationLogger logger;
    private final TraceFormatter traceFormatter;
    private final boolean shouldTraceMessages;
    private final boolean forwardExceptions;
	
	
	/**
	 * The logger is required. aCipher may be null, in which case TraceFormatter leaves traces in
	 * plain text.
	 */
	public CipherLoggingFilterJUL(ExtendedLogger aLogger,
								  CipherInterface aCipher,
								  boolean aShouldTraceMessages,
								  boolean aForwardExceptions)
	{
		if (aLogger == null)
		    throw new IllegalArgumentException("i_logger == null");
		
		logger = new CommunicationLogger(aLogger);
		traceFormatter = new TraceFormatter(new TraceDumperCTR(), aCipher);
		shouldTraceMessages = aShouldTraceMessages;
		forwardExceptions = aForwardExceptions;
	}
	
    @Override
	public void sessionCreated(IoFilter.NextFilter i_nextFilter, IoSession i_session)
	throws Exception
	{
	    // The level is checked first so the session prefix and text are built only when the record
	    // would be kept.
	    if (logger.isLoggable(Level.FINEST))
            logger.finest(i_session, "CREATED");
	
	    i_nextFilter.sessionCreated(i_session);
	}
	
	@Override
	public void messageReceived(IoFilter.NextFilter i_nextFilter, IoSession i_session, Object i_message)
	throws Exception
	{
	    // The finally block passes the message to the next filter even if tracing throws, although
	    // such an exception still propagates afterwards.
	    try {
    	    if (shouldTraceMessages) 
    	        traceReceivedMessage(i_session, i_message);
    	} 
	    finally {
            i_nextFilter.messageReceived(i_session, i_message);
        }
	}

	@Override
    public void traceReceivedMessage(IoSession i_session, Object i_message)
    {
        try {
            // Formatting and any encryption run only at FINEST, so at coarser levels received data
            // is not dumped at all.
            if (logger.isLoggable(Level.FINEST))
            {
                String encodedMessage = traceFormatter.formatMessage(i_message);
                logger.finest(i_session, "RECEIVED: " + encodedMessage);
            }
        }
        catch(CipherException cipherException) {
        	logger.warning(i_session, "Logging tool can not encrypt received message: " + StringHelper.getExceptionInfo(cipherException));
        }
    }
	
	/**
	 * Passes the event on untraced; sent data is traced only through traceSentMessage.
	 */
	@Override
	public void messageSent(IoFilter.NextFilter i_nextFilter, IoSession i_session, WriteRequest i_writeRequest)
	throws Exception
	{
	    i_nextFilter.messageSent(i_session, i_writeRequest);
	}

	@Override
    public void traceSentMessage(IoSession i_session, Object i_message)
	{
		 try {
	            if (logger.isLoggable(Level.FINEST))
	            {
	                String encodedMessage = traceFormatter.formatMessage(i_message);
	                logger.finest(i_session, "SENT: " + encodedMessage);
	            }
	        } 
		    catch(CipherException cipherException) {
	    		logger.warning(i_session, "Logging tool can not encrypt sent message: " + StringHelper.getExceptionInfo(cipherException));
		    }
	}
	
	
	@Override
	public void exceptionCaught(IoFilter.NextFilter i_nextFilter, IoSession i_session, Throwable i_cause)
	throws Exception
	{
	    if (logger.isLoggable(Level.WARNING))
            logger.warning(i_session, "EXCEPTION: " + i_cause);

	    // When forwarding is off the exception stops here, and later filters and the handler do
	    // not receive it.
	    if (forwardExceptions)
	        i_nextFilter.exceptionCaught(i_session, i_cause);
	}

	@Override
	public void sessionClosed(IoFilter.NextFilter i_nextFilter, IoSession i_session)
	throws Exception
	{
	    // The byte counts are the session's running totals, read at close.
	    if (logger.isLoggable(Level.FINER))
	        logger.finer(i_session, "CLOSED: written " + i_session.getWrittenBytes() + " byte(s), " + 
	                                "read " + i_session.getReadBytes() + " byte(s)");
	            
	    i_nextFilter.sessionClosed(i_session);
	}

	@Override
	public void sessionIdle(IoFilter.NextFilter i_nextFilter, IoSession i_session, IdleStatus i_status)
	throws Exception
	{
	    if (logger.isLoggable(Level.FINER))
            logger.finer(i_session, "IDLE: " + i_status);

	    i_nextFilter.sessionIdle(i_session, i_status);
	}

	@Override
	public void sessionOpened(IoFilter.NextFilter i_nextFilter, IoSession i_session)
	throws Exception
	{
	    if (logger.isLoggable(Level.FINER))
            logger.finer(i_session, "OPENED");

	    i_nextFilter.sessionOpened(i_session);
	}
}
