package pl.landetia.ejr.communication.protocol.fp210;

/**
 * Class representing FrameMessage.
 *
 * FrameMessage contains all frame elements used to make proper transmit of data from device to computer.
 *
 * FrameMessage contains elements as:
 *
 * <img src=doc-files/frameMessage.jpg></img>
 */
public class FrameMessage implements ByteSequence{

    /**
     * Only the payload is serialized; the length prefix of FrameMessageData is not included.
     */
    private final FrameMessageData data;

    public FrameMessage(FrameMessageData frameData) {
        this.data = frameData;
    }

    public FrameMessageData getData() {
        return data;
    }

    @Override
    public byte[] getBytes() {
        // This uses the raw data without its length byte, unlike FrameMessageData.getBytes.
        return this.data.getDataBytes();
    }
}
