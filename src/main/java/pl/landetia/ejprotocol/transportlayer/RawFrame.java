/*
 * Carries an already-built byte array unchanged; null is rejected, but the array itself is neither
 * copied nor checked.
 */
package pl.landetia.ejprotocol.transportlayer;

public class RawFrame implements ByteSequence {
    private final byte[] frame;

    public RawFrame(byte[] protocolFrame) {
        if (protocolFrame == null)
            throw new IllegalArgumentException("");
        this.frame = protocolFrame;
    }

    public byte[] getBytes() {
        return frame;
    }
}
