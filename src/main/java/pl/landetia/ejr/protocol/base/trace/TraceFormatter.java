/*
 * Produces the trace text for a message by dumping it with the given dumper and, when a cipher is
 * set, encrypting the result with encryptField. A null message or a null dump gives the literal
 * "null", which is not encrypted. A CipherException from the cipher propagates to the caller;
 * CipherLoggingFilterJUL turns it into a warning.
 */
package pl.landetia.ejr.protocol.base.trace;

import pl.landetia.common.crypto.CipherException;
import pl.landetia.common.crypto.CipherInterface;

class TraceFormatter
{
	protected static final String NULL_FORMAT = "null";

	private final ITraceDumper m_traceDumper;
	/**
	 * Optional; when null, traces are returned as plain text.
	 */
	private final CipherInterface m_traceCipher;

	
	public TraceFormatter(ITraceDumper i_traceDumper,
						  CipherInterface i_traceCipher)
	{
		if (i_traceDumper == null)
		    throw new IllegalArgumentException("i_traceDumper == null");

		m_traceDumper = i_traceDumper;
		m_traceCipher = i_traceCipher;
	}
	
	
	public String formatMessage(Object i_message) 
	throws CipherException
	{
		if (i_message == null)
		    return NULL_FORMAT;
		
		String dumpedMessage = m_traceDumper.dumpMessage(i_message);
        if (dumpedMessage == null)
            return NULL_FORMAT;

		return getEncodedMessage(dumpedMessage);
	}

	
	
	private String getEncodedMessage(String i_message)
	throws CipherException
	{
		if (i_message == null) 
		    return null;
        
        if (m_traceCipher == null) 
            return i_message;
        
		return m_traceCipher.encryptField(i_message);
	}
}
