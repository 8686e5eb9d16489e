/*
 * Settings a protocol needs: charset, message converter, transport layer, logger, and trace
 * options covering whether to trace, maximum trace length and a trace cipher.
 */
package pl.landetia.common.protocol.base;

import java.nio.charset.Charset;

import pl.landetia.common.crypto.CipherInterface;
import pl.landetia.common.protocol.base.core.IMessageConverter;
import pl.landetia.common.protocol.base.core.ITransportLayer;
import pl.landetia.common.utils.ExtendedLogger;

public interface IProtocolDefinition {
	Charset getCharset();

	IMessageConverter getMessageConverter();

	ITransportLayer getTransportLayer();

	ExtendedLogger getLogger();

	boolean shouldTraceCommunication();

	int getMaxLengthOfMessageTrace();

	CipherInterface getTraceCipher();
}
