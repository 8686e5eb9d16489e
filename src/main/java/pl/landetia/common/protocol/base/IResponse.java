/*
 * Response message that reports success and whether a decline is final.
 */
package pl.landetia.common.protocol.base;

import pl.landetia.common.protocol.base.core.IMessage;

public interface IResponse extends IMessage {
	boolean isSuccess();

	boolean isFinalDecline();
}
