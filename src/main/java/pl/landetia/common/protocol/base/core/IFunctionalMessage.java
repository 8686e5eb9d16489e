package pl.landetia.common.protocol.base.core;

/**
 * Interface for protocol messages with functional aspects
 */
public interface IFunctionalMessage extends IMessage {

	/**
	 * Message has semantics which indicate that communication session should be closed.
	 * 
	 * @return whether message results in closing connection
	 */
	public boolean shouldCloseConnection();
}
