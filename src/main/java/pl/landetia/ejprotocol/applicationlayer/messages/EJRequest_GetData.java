/*
 * Builds the data read request for one block: a frame of type 'R' whose payload is subtype 'P',
 * the block number and then the address.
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
public class EJRequest_GetData extends EJRequest {

    public static final byte MESSAGE_TYPE = 'R';
    public static final byte MESSAGE_SUBTYPE = 'P';

    private final int blockNumber;
    private final int address;

    public EJRequest_GetData(FrameMessageCounter frameCounter, int blockNumber, int address) {
        super(frameCounter);

        this.blockNumber = blockNumber;
        this.address = address;
    }

    @Override
    public FrameMessage toProtocolRequest() throws EJException {

        // The block number is cut to its low byte, so 256 is sent as 0; the address is turned into
        // bytes by ByteArrayHelper.fromInt.
        byte[] data = ByteArrayHelper.concat(new byte[]{MESSAGE_SUBTYPE}, new byte[]{(byte) blockNumber}, ByteArrayHelper.fromInt(address));

        return new FrameMessage(new FrameMessageType(MESSAGE_TYPE),
                frameCounter, new FrameMessageData(data));
    }
}
