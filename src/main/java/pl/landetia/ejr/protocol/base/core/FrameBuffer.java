/*
 * Accumulates bytes from MINA and NIO message objects into one growing byte array, e.g. while a
 * frame arrives in pieces. append unwraps the input type and hands the bytes to a copy routine.
 * That routine allocates a new array of the combined length, copies the held bytes first and the
 * new bytes after them, and replaces the held array. getBuffer hands out the held array, and clear
 * drops it.
 */
package pl.landetia.ejr.protocol.base.core;

import java.nio.ByteBuffer;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.write.WriteRequest;

public class FrameBuffer {
    private byte[] currentBuffer = null;

    /**
     * Types other than IoBuffer, ByteBuffer, WriteRequest and byte[] are ignored without error. A
     * WriteRequest is unwrapped to its message and appended recursively.
     */
    public void append(Object input) {
        if (input == null) return;
        if (input instanceof IoBuffer) appendNioBuffer(((IoBuffer) input).buf());
        if (input instanceof ByteBuffer) appendNioBuffer((ByteBuffer) input);
        if (input instanceof WriteRequest) {
            WriteRequest writeRequest = (WriteRequest) input;
            append(writeRequest.getMessage());
        }
        if (input instanceof byte[]) appendByteArray((byte[]) input);
    }

    private void appendNioBuffer(ByteBuffer inputBuffer) {
        int len = 0;
        if (currentBuffer != null) len = currentBuffer.length;
        if (inputBuffer != null) len += inputBuffer.remaining();
        // When both sides are empty nothing is allocated, so the held array stays null rather than
        // becoming zero-length. For example, 3 held bytes plus 5 remaining input bytes give an
        // 8-byte array.
        if (len <= 0) return;

        IoBuffer tmpBuffer = IoBuffer.allocate(len);
        if (currentBuffer != null) tmpBuffer.put(currentBuffer);
        if (inputBuffer != null) tmpBuffer.put(inputBuffer);

        currentBuffer = tmpBuffer.array();
    }

    private void appendByteArray(byte[] inputBuffer) {
        int len = 0;
        if (currentBuffer != null) len = currentBuffer.length;
        if (inputBuffer != null) len += inputBuffer.length;
        if (len <= 0) return;

        IoBuffer tmpBuffer = IoBuffer.allocate(len);
        if (currentBuffer != null) tmpBuffer.put(currentBuffer);
        if (inputBuffer != null) tmpBuffer.put(inputBuffer);

        currentBuffer = tmpBuffer.array();
    }

    /**
     * Returns the held array itself, not a copy. It is null before the first non-empty append and
     * after clear.
     */
    public byte[] getBuffer() {
        return currentBuffer;
    }

    public void clear() {
        currentBuffer = null;
    }
}
