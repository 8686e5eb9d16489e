/*
 * Marker interface that tags a message as a request and adds no members.
 */
package pl.landetia.ejr.protocol.base;

import pl.landetia.ejr.protocol.base.core.IMessage;

public interface IRequest extends IMessage {
}
