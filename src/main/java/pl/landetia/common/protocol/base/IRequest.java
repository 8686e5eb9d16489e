/*
 * Marker type for request messages; it adds nothing to IMessage.
 */
package pl.landetia.common.protocol.base;

import pl.landetia.common.protocol.base.core.IMessage;

public interface IRequest extends IMessage {

}
