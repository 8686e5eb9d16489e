/*
 * Contract for turning a traced message into text. The nested Helper extracts bytes from IoBuffer,
 * NIO ByteBuffer, WriteRequest and byte[] messages. It returns null for any other type, which lets
 * dumpers fall back to toString.
 */
package pl.landetia.ejr.protocol.base.trace;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.write.WriteRequest;

interface ITraceDumper
{
    class Helper
    {
        /**
         * A byte[] is returned as the same array, while buffers yield a copy of their remaining
         * bytes. A WriteRequest is unwrapped to its message and resolved recursively.
         */
        public static byte[] getUnderlyingByteArray(Object i_message)
        {
            if (i_message == null)
                return null;

            if (i_message instanceof IoBuffer) 
                return getUnderlyingByteArrayFromNioByteBuffer(((IoBuffer) i_message).buf());
            
            if (i_message instanceof ByteBuffer) 
                return getUnderlyingByteArrayFromNioByteBuffer((ByteBuffer) i_message);

            if (i_message instanceof WriteRequest) {
                WriteRequest writeRequest = (WriteRequest) i_message;
                return getUnderlyingByteArray(writeRequest.getMessage());
            }

            if (i_message instanceof byte[]) 
                return (byte[]) i_message;

            return null;
        }
	    
	    private static byte[] getUnderlyingByteArrayFromNioByteBuffer(ByteBuffer i_byteBuffer) 
	    {
	        // For array-backed buffers the remaining bytes are copied straight from the backing
	        // array, past its offset, from position to limit.
	        if (i_byteBuffer.hasArray())
	            return Arrays.copyOfRange(i_byteBuffer.array(), i_byteBuffer.arrayOffset() + i_byteBuffer.position(), i_byteBuffer.arrayOffset() + i_byteBuffer.limit());
	        
	        // Buffers without a backing array are read with get, which advances the position. The
	        // saved position is then restored so the buffer reaches the next filter unread.
	        int position = i_byteBuffer.position();
	        int remaining = i_byteBuffer.remaining();
	
	        byte[] underlyingByteArray = new byte[remaining];
	        i_byteBuffer.get(underlyingByteArray);
	        i_byteBuffer.position(position);
	        
	        return underlyingByteArray;
	    }
    }

    
    String dumpMessage(Object i_message);
}
