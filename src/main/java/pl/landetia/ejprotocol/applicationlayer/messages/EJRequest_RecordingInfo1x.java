/*
 * Builds the recording information request: a frame of type 'I' whose payload is subtype 'P', the
 * block number, a filler run, one status byte and a second filler run. The status byte is built
 * from two flags by getRecordingStatus, which toProtocolRequest calls each time a frame is built.
 */
package pl.landetia.ejprotocol.applicationlayer.messages;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;

/**
 * ejRequest message from EJournal Standard
 */
public class EJRequest_RecordingInfo1x extends EJRequest {

    public static final byte MESSAGE_TYPE = 'I';
    public static final byte MESSAGE_SUBTYPE = 'P';
    /**
     * Value used for every filler byte around the status byte.
     */
    protected static final byte FILL_BYTE = 0;
    protected final int blockNumber;
    protected final boolean isStorageDeviceClosed;
    protected final boolean isRecordingCorrect;

    public EJRequest_RecordingInfo1x(FrameMessageCounter frameCounter,
                                     int blockNumber, boolean isStorageDeviceClosed, boolean isRecordingCorrect) {
        super(frameCounter);
        this.blockNumber = blockNumber;
        this.isStorageDeviceClosed = isStorageDeviceClosed;
        this.isRecordingCorrect = isRecordingCorrect;
    }

    @Override
    public FrameMessage toProtocolRequest() throws EJException {

        byte recordingStatus = getRecordingStatus();
        // Each leftPad call starts from an empty array, so the filler runs come only from
        // FILL_BYTE, with 22 and 79 as the lengths asked for; the block number keeps only its low
        // 8 bits.
        byte[] data = ByteArrayHelper.concat(new byte[]{MESSAGE_SUBTYPE}, new byte[]{(byte) blockNumber},
                ByteArrayHelper.leftPad(new byte[0], 22, FILL_BYTE), new byte[]{recordingStatus},
                ByteArrayHelper.leftPad(new byte[0], 79, FILL_BYTE));

        return new FrameMessage(new FrameMessageType(MESSAGE_TYPE),
                frameCounter, new FrameMessageData(data));
    }

    /**
     * Bit 0 marks a closed storage device and bit 1 a correct recording: both flags give 0x03,
     * only the second gives 0x02, and neither gives 0.
     */
    protected byte getRecordingStatus() {
        byte recordingStatus = 0;

        if (this.isStorageDeviceClosed) {
            recordingStatus |= 0x01;
        }
        if (this.isRecordingCorrect) {
            recordingStatus |= 0x02;
        }
        return recordingStatus;
    }
}
