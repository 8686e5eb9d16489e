/*
 * Holds a message payload and serializes it behind a one-byte length prefix.
 */
package pl.landetia.ejprotocol.transportlayer;

import pl.landetia.common.utils.ByteArrayHelper;

public class FrameMessageData implements ByteSequence {
    private final byte[] data;

    public FrameMessageData(byte[] frameData) {
        if (frameData == null) {
            throw new IllegalArgumentException("frameData == null");
        }
        // The array is kept as given, and getDataBytes returns that same array.
        this.data = frameData;
    }

    public FrameMessageData(byte frameData) {
        this.data = new byte[] {frameData};
    }

    public FrameMessageData() {
        this.data = new byte[0];
    }

    @Override
    public final byte[] getBytes() {
        return ByteArrayHelper.concat(
                new byte[] { (byte)data.length },
                data
        );
    }

    public byte[] getDataBytes() {
        return data;
    }

    public int getDataLength() {
        return data.length;
    }
}
