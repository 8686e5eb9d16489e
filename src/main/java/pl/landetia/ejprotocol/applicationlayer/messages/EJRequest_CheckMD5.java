/*
 * Builds the MD5 check request for one block: a frame of type 'I' whose payload starts with
 * subtype 'M', then the block number and the checksum bytes given to the constructor.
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
public class EJRequest_CheckMD5 extends EJRequest {

    public static final byte MESSAGE_TYPE = 'I';
    public static final byte MESSAGE_SUBTYPE = 'M';

    private final int blockNumber;
    private final byte[] md5checksum;

    public EJRequest_CheckMD5(FrameMessageCounter messageCounter, int blockNumber, byte[] md5checksum) {
        super(messageCounter);
        this.blockNumber = blockNumber;
        this.md5checksum = md5checksum;
    }

    @Override
    public FrameMessage toProtocolRequest() throws EJException {

        // The cast keeps only the low 8 bits of the block number, so block 300 (0x12C) is sent as
        // 44 (0x2C); the checksum follows with no separator.
        byte[] data = ByteArrayHelper.concat(new byte[]{MESSAGE_SUBTYPE}, new byte[]{(byte) this.blockNumber}, md5checksum);

        return new FrameMessage(new FrameMessageType(MESSAGE_TYPE),
                frameCounter, new FrameMessageData(data));
    }
}
