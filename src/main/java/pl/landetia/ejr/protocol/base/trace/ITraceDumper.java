package pl.landetia.ejr.protocol.base.trace;

import java.nio.ByteBuffer;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.write.WriteRequest;

interface ITraceDumper
{
    class Helper
    {
        /**
         * Returns null for null or unsupported types so callers can fall back to toString.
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
	        // For array-backed buffers the whole backing array is returned, ignoring position,
	        // limit and array offset.
	        if (i_byteBuffer.hasArray())
	            return i_byteBuffer.array();
	        
	        // Only the remaining bytes are copied, and the position is restored so the buffer is
	        // left as found.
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
