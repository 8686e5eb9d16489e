/*
 * Renders a message's bytes as one line of text. Printable ASCII other than brackets appears as
 * is, and every other byte appears as a bracketed name or number. Messages without extractable
 * bytes fall back to toString.
 */
package pl.landetia.ejr.protocol.base.trace;

/**
 * Dumps messages as text, showing control characters and brackets as bracketed names/codes.
 */
class TraceDumperCTR 
implements ITraceDumper
{
	/**
	 * Indexed by byte value from 0 to 32. The last entry is a space, so byte 32 prints as "[
	 * /32]".
	 */
	private final String[] ASCII_0_32 = { 
		"NUL",
		"SOH",
		"STX",
		"ETX",
		"EOT",
		"ENQ",        
		"ACK",
		"BEL",        
		"BS",
		"TAB",        
		"LF",
		"VT",         
		"FF",
		"CR",         
		"SO",
		"SI",         
		"DLE",
		"DC1",        
		"DC2",
		"DC3",        
		"DC4",
		"NAK",        
		"SYN",
		"ETB",        
		"CAN",
		"EM",         
		"SUB",
		"ESC",        
		"FS",
		"GS",         
		"RS",
		"US",         
		" ",
	};
	
	private final String ASCII_127 = "DEL"; 
	    
	
	public TraceDumperCTR()
	{		
	}
	
	@Override
	public String dumpMessage(Object i_message)
	{
		if (i_message == null)
		    return null;
		
		byte[] messageBytes = ITraceDumper.Helper.getUnderlyingByteArray(i_message);
        if (messageBytes == null)
            return i_message.toString();

        return byteArray2String(messageBytes);
	}
	
	
	private String byteArray2String(byte[] i_messageBytes)
    {
        if (i_messageBytes == null)
            return null;
        
        final int messageLen = i_messageBytes.length;
        // The capacity is only a starting estimate; bracketed bytes take more than two characters,
        // and the builder grows as needed.
        final StringBuilder sb = new StringBuilder(messageLen * 2);
        for (int i = 0; i < messageLen; ++i)
        	sb.append(byte2String(i_messageBytes[i]));

        return sb.toString();
    }
	
	private String byte2String(byte i_byte)
	{
		// Java bytes are signed, so values 128 to 255 arrive negative and fail both range checks
		// below.
		final boolean isReadable = (i_byte > 32) && (i_byte < 127) && (i_byte != '[') && (i_byte != ']');
        
        if (isReadable) 
        	return Character.toString((char) i_byte); 

        // For example, 0x02 gives "[STX/2]" and '[' gives "[[/91]". Any other byte, such as 127 or
        // 0xC3, reaches the last branch, which masks it to its unsigned value: "[127]" or "[195]".
        if ((0 <= i_byte) && (i_byte <= 32))
            return "[" + ASCII_0_32[i_byte] + "/" + i_byte + "]";

        else if ((i_byte == '[') || (i_byte == ']'))
            return "[" + (char) i_byte + "/" + i_byte + "]";

        else
            return "[" + (0xFF & i_byte) + "]";
	}
}
