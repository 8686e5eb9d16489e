/*
 * Builds the SHA check request for one block: the constructor computes a CRC32 over the block byte
 * and both SHA values, and toProtocolRequest sends a type 'T' frame with those values separated by
 * ';'. The CRC is fixed at construction, so it always matches the values held by the object.
 */
package pl.landetia.ejprotocol.applicationlayer.messages;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;
import pl.landetia.ejprotocol.utils.CRC32;

/**
 * ejRequest checksum message from EJournal Standard
 */
public class EJRequest_CheckSHA extends EJRequest {

    public static final byte MESSAGE_TYPE = 'T';

    private final int blockNumber;

    private final byte[] dataSHA;
    private final byte[] indexFileSHA;

    /**
     * CRC32 of block number and both SHA values, in reversed byte order.
     */
    private final byte[] crc32;

    public EJRequest_CheckSHA(FrameMessageCounter messageCounter, int blockNumber, byte[] dataSHA,
                              byte[] indexFileSHA) {
        super(messageCounter);
        this.blockNumber = blockNumber;
        this.dataSHA = dataSHA;
        this.indexFileSHA = indexFileSHA;

        // The CRC input is the block byte and the two SHA arrays joined directly, without the ';'
        // separators that the frame payload contains.
        int intCRC32 = CRC32.compute(ByteArrayHelper.concat(new byte[]{(byte) this.blockNumber}, dataSHA, indexFileSHA));
        crc32 = ByteArrayHelper.reverse(ByteArrayHelper.fromInt(intCRC32));
    }

    @Override
    public FrameMessage toProtocolRequest() throws EJException {

        // Payload order is block byte, ';', data SHA, ';', index file SHA, ';', CRC bytes; the
        // block number keeps only its low 8 bits.
        byte[] data = ByteArrayHelper.concat(new byte[]{(byte) blockNumber},
                new byte[]{';'},
                dataSHA,
                new byte[]{';'},
                indexFileSHA,
                new byte[]{';'},
                crc32);

        return new FrameMessage(new FrameMessageType(MESSAGE_TYPE),
                frameCounter, new FrameMessageData(data));
    }
}
