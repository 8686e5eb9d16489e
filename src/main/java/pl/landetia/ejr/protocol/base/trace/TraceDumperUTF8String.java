/*
 * Dumper that decodes a message's bytes as UTF-8 text, with invalid sequences becoming replacement
 * characters. Messages without extractable bytes fall back to toString.
 */
package pl.landetia.ejr.protocol.base.trace;

import java.nio.charset.Charset;

class TraceDumperUTF8String 
implements ITraceDumper
{
    @Override
    public String dumpMessage(Object i_message)
    {
        if (i_message == null)
            return null;
        
        byte[] messageBytes = ITraceDumper.Helper.getUnderlyingByteArray(i_message);
        if (messageBytes == null)
            return i_message.toString();

        return new String(messageBytes, Charset.forName("UTF-8"));
    }
}
