/*
 * Groups the type, counter and data fields of one message and serializes them in that fixed order.
 * The wrappers add framing and CRC around these bytes, and they parse received bytes back into
 * this shape.
 */
package pl.landetia.ejprotocol.transportlayer;

import pl.landetia.common.utils.ByteArrayHelper;

public class FrameMessage implements ByteSequence {
    private final FrameMessageType type;
    private final FrameMessageCounter counter;
    private final FrameMessageData data;

    public FrameMessage(FrameMessageType frameType, FrameMessageCounter frameCounter, FrameMessageData frameData) {
        this.type = frameType;
        this.counter = frameCounter;
        this.data = frameData;
    }

    public FrameMessageType getType() {
        return type;
    }

    public FrameMessageCounter getCounter() {
        return counter;
    }

    public FrameMessageData getData() {
        return data;
    }

    @Override
    public byte[] getBytes() {
        return ByteArrayHelper.concat(
                type.getBytes(),
                counter.getBytes(),
                data.getBytes()
        );
    }
}
