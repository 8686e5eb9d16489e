/*
 * Common contract for protocol messages: a text description at two levels of detail, and a flag
 * for messages that bound a session.
 */
package pl.landetia.ejr.protocol.base.core;

public interface IMessage
{
   String getDescription(boolean detailed);

   boolean isSessionBoundaryMessage();
}
