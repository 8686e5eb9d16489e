/*
 * Immutable holder of the settings IProtocolDefinition exposes; the constructor takes all six
 * settings and each getter returns one as stored.
 */
package pl.landetia.ejr.protocol.base;

import pl.landetia.common.crypto.CipherInterface;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejr.protocol.base.core.IMessageConverter;
import pl.landetia.ejr.protocol.base.core.ITransportLayer;

public class ProtocolDefinition implements IProtocolDefinition {
	private final ITransportLayer transportLayer;
	private final IMessageConverter messageConverter;
	private final String encoding;
	private final ExtendedLogger logger;
	/**
	 * When true, MinaConnector adds a logging filter to the connection that uses traceCipher.
	 */
	private final boolean traceCommunication;
	private final CipherInterface traceCipher;

	public ProtocolDefinition(ITransportLayer transportLayer,
			IMessageConverter messageConverter, String encoding,
			ExtendedLogger logger, boolean traceCommunication,
			CipherInterface traceCipher) {
		// The transport layer, converter and logger must be non-null; the encoding and trace
		// cipher are stored unchecked and may be null.
		if (transportLayer == null) {
			throw new IllegalArgumentException("transportLayer is null");
		}

		if (messageConverter == null) {
			throw new IllegalArgumentException("messageConverter is null");
		}

		if (logger == null) {
			throw new IllegalArgumentException("logger is null");
		}

		this.transportLayer = transportLayer;
		this.encoding = encoding;
		this.logger = logger;
		this.messageConverter = messageConverter;
		this.traceCipher = traceCipher;
		this.traceCommunication = traceCommunication;
	}

	@Override
	public String getEncoding() {
		return encoding;
	}

	@Override
	public ExtendedLogger getLogger() {
		return logger;
	}

	@Override
	public IMessageConverter getMessageConverter() {
		return messageConverter;
	}

	@Override
	public CipherInterface getTraceCipher() {
		return traceCipher;
	}

	@Override
	public ITransportLayer getTransportLayer() {
		return transportLayer;
	}

	@Override
	public boolean shouldTraceCommunication() {
		return traceCommunication;
	}
}
