/*
 * Turns a trace message into text: a null message gives "null"; otherwise the dumper's text is
 * returned as it is or, when a cipher was given, encrypted.
 */
package pl.landetia.common.protocol.base.trace;

import pl.landetia.common.crypto.CipherException;
import pl.landetia.common.crypto.CipherInterface;

public class TraceFormatter {

	protected static final String NULL_FORMAT = "null";

	private final ITraceDumper traceDumper;
	private final CipherInterface traceCipher;

	public TraceFormatter(ITraceDumper traceDumper, CipherInterface traceCipher) {
		if (traceDumper == null) {
			throw new IllegalArgumentException("traceDumper == null");
		}

		this.traceDumper = traceDumper;
		// A null cipher is allowed and means traces stay unencrypted.
		this.traceCipher = traceCipher;
	}

	public String formatMessage(Object message) throws CipherException {
		if (message == null) {
			return NULL_FORMAT;
		}

		String dumpedMessage = traceDumper.dumpMessage(message);
		// A dumper that yields null is treated like a null message.
		if (dumpedMessage == null) {
			return NULL_FORMAT;
		}

		if (traceCipher == null) {
			return dumpedMessage;
		}

		return traceCipher.encryptField(dumpedMessage);
	}
}
