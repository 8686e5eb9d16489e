/*
 * Supplies what ClientProtocolBase needs: the encoding and converter for packing messages, plus
 * the transport layer, logger, trace flag and cipher used to build its MinaConnector.
 */
package pl.landetia.ejr.protocol.base;

import pl.landetia.common.crypto.CipherInterface;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejr.protocol.base.core.IMessageConverter;
import pl.landetia.ejr.protocol.base.core.ITransportLayer;

public interface IProtocolDefinition
{

	String getEncoding();

	IMessageConverter getMessageConverter();

	ITransportLayer getTransportLayer();

	ExtendedLogger getLogger();

	boolean shouldTraceCommunication();

	CipherInterface getTraceCipher();

}
