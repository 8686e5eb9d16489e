/*
 * Holds the settings of one protocol in final fields, so a definition is fixed once built. Both
 * constructors end in the same checks: transport layer, converter, logger and charset must be
 * non-null, while the trace cipher may be null and the maximum trace length is stored unchecked.
 * The String constructor first turns an encoding name into a Charset and fails early on a bad
 * name.
 */
package pl.landetia.common.protocol.base;

import java.nio.charset.Charset;

import pl.landetia.common.crypto.CipherInterface;
import pl.landetia.common.protocol.base.core.IMessageConverter;
import pl.landetia.common.protocol.base.core.ITransportLayer;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.StringHelper;

public class ProtocolDefinition implements IProtocolDefinition {
	private final ITransportLayer transportLayer;
	private final IMessageConverter messageConverter;
	private final Charset charset;
	private final ExtendedLogger logger;
	private final boolean traceCommunication;
	private final int maxLengthOfMessageTrace;
	private final CipherInterface traceCipher;

	public ProtocolDefinition(ITransportLayer transportLayer, IMessageConverter messageConverter, String encoding,
			ExtendedLogger logger, boolean traceCommunication, int maxLengthOfMessageTrace,
			CipherInterface traceCipher) {
		// The name is resolved before delegating, so an invalid name fails here instead of in the
		// main constructor.
		this(transportLayer, messageConverter, createCharset(encoding), logger, traceCommunication,
				maxLengthOfMessageTrace, traceCipher);
	}

	public ProtocolDefinition(ITransportLayer transportLayer, IMessageConverter messageConverter, Charset charset,
			ExtendedLogger logger, boolean traceCommunication, int maxLengthOfMessageTrace,
			CipherInterface traceCipher) {
		if (transportLayer == null) {
			throw new IllegalArgumentException("transportLayer is null");
		}

		if (messageConverter == null) {
			throw new IllegalArgumentException("messageConverter is null");
		}

		if (logger == null) {
			throw new IllegalArgumentException("logger is null");
		}

		if (charset == null) {
			throw new IllegalArgumentException("charset is null");
		}
		this.transportLayer = transportLayer;
		this.charset = charset;
		this.logger = logger;
		this.messageConverter = messageConverter;
		// The trace cipher is stored without a null check, unlike the other references.
		this.traceCipher = traceCipher;
		this.traceCommunication = traceCommunication;
		this.maxLengthOfMessageTrace = maxLengthOfMessageTrace;
	}

	/**
	 * Rejects null, empty and unsupported names with IllegalArgumentException before calling
	 * Charset.forName; for example "UTF-8" passes and yields the UTF-8 charset.
	 */
	private static Charset createCharset(String encoding) {
		if (StringHelper.isNullOrEmpty(encoding)) {
			throw new IllegalArgumentException("encoding is null or empty");
		}

		if (!Charset.isSupported(encoding))
			throw new IllegalArgumentException("Unsupported encoding " + encoding);

		return Charset.forName(encoding);
	}

	public Charset getCharset() {
		return this.charset;
	}

	public ExtendedLogger getLogger() {
		return this.logger;
	}

	public IMessageConverter getMessageConverter() {
		return this.messageConverter;
	}

	public CipherInterface getTraceCipher() {
		return this.traceCipher;
	}

	public ITransportLayer getTransportLayer() {
		return this.transportLayer;
	}

	public boolean shouldTraceCommunication() {
		return traceCommunication;
	}

	public int getMaxLengthOfMessageTrace() {
		return maxLengthOfMessageTrace;
	}
}
