/*
 * Marks a message that tells the session whether the connection should be closed after it.
 */
package pl.landetia.ejr.protocol.base.core;

public interface IFunctionalMessage extends IMessage 
{
   boolean shouldCloseConnection();
}
