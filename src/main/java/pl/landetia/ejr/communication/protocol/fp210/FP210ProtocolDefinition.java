package pl.landetia.ejr.communication.protocol.fp210;

import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejr.protocol.base.ProtocolDefinition;

/**
 * The single device protocol type.
 */
public class FP210ProtocolDefinition extends ProtocolDefinition {
	/**
	 * Protocol logger.
	 */
	private static final ExtendedLogger logger = ExtendedLogger.getLogger(FP210ProtocolDefinition.class);

	/**
	 * Constructor.
	 * 
	 * @param i_encoding
	 *            character encoding, for protocols that uses character code,
	 *            null if not used.
	 * @param i_logger
	 *            logger, for logging transaction.
	 */
	public FP210ProtocolDefinition(String i_encoding, ExtendedLogger i_logger) {
		// The transport layer and converter are fixed to the FP210 types; FP210Protocol.receive
		// relies on the converter type.
		super(new FP210TransportLayer(), new FP210MessageConverter(), i_encoding, i_logger, true, null);
	}

	/**
	 * Constructor.
	 * 
	 * Note: for creating instance uses default logger.
	 * 
	 * @param i_encoding
	 *            character encoding, for protocols that uses character code,
	 *            null if not used.
	 */
	public FP210ProtocolDefinition(String i_encoding) {
		// Same as the other constructor, but logs through this class's static logger.
		super(new FP210TransportLayer(), new FP210MessageConverter(), i_encoding, logger, true, null);
	}
}
