package pl.landetia.ejr.protocol.base;

import pl.landetia.ejr.protocol.base.core.IMessage;

/**
 * Message received from the device, carrying its outcome.
 */
public interface IResponse extends IMessage {

	boolean isSuccess();

	/**
	 * Indicates if the error is final and the request should not be repeated.
	 */
	public boolean isFinalDecline();
}
