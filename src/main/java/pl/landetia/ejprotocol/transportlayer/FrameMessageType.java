/*
 * Wraps the single type byte of a message, which serializes as exactly that one byte.
 */
package pl.landetia.ejprotocol.transportlayer;

public class FrameMessageType implements ByteSequence {
    private final byte type;

    public FrameMessageType(byte typeByte) {
        this.type = typeByte;
    }

    @Override
    public byte[] getBytes() {
        return new byte[] {type};
    }

    public byte getType() {
        return type;
    }
}
