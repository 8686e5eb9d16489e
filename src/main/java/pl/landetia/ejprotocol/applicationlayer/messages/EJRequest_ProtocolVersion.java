/*
 * Builds the protocol version request: a frame of type 'V' with the constructor's counter and no
 * payload.
 */
package pl.landetia.ejprotocol.applicationlayer.messages;

import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;

/**
 * ejRequest message from EJournal Standard
 */
public class EJRequest_ProtocolVersion extends EJRequest {

    public static final byte MESSAGE_TYPE = 'V';  // 0x56

    public EJRequest_ProtocolVersion(FrameMessageCounter frameCounter) {
        super(frameCounter);
    }

    @Override
    public FrameMessage toProtocolRequest() throws EJException {

        // The frame layout matches EJRequest_ACK; the type byte alone tells the two requests
        // apart.
        return new FrameMessage(new FrameMessageType(MESSAGE_TYPE),
                frameCounter, new FrameMessageData());
    }
}
