package pl.landetia.ejr.communication.protocol.fp210;

/**
 * Message type frame field.
 *
 * <img src=doc-files/transport-frame.jpg></img>
 *
 * Where: <br>
 * -Type Remote command code. Single byte value, ASCCI character
 */
public class FrameMessageType implements ByteSequence {
    private final byte type;

    public FrameMessageType(byte typeByte) {
        this.type = typeByte;
    }

    @Override
    public byte[] getBytes() {
        // The type is serialized as a single byte.
        return new byte[]{type};
    }

    public byte getType() {
        return type;
    }
}
