/*
 * Hook for tracing messages received and sent on a MINA session; the logging filter implements it.
 */
package pl.landetia.ejr.protocol.base.core;

import org.apache.mina.core.session.IoSession;

public interface IMessageTrace 
{
   void traceReceivedMessage(IoSession session, Object message);
   
   void traceSentMessage(IoSession session, Object message);
}
