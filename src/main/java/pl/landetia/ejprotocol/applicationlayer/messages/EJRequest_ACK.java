/*
 * Builds the acknowledgement request: a frame of type 'a' that carries the counter given to the
 * constructor and no payload.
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
public class EJRequest_ACK extends EJRequest {

    public static final byte MESSAGE_TYPE = 'a';

    public EJRequest_ACK(FrameMessageCounter frameCounter) {
        super(frameCounter);
    }

    @Override
    public FrameMessage toProtocolRequest() throws EJException {

        // FrameMessageData is built with its no-argument constructor, the same empty payload that
        // EJRequest_ProtocolVersion sends.
        return new FrameMessage(new FrameMessageType(MESSAGE_TYPE),
                frameCounter , new FrameMessageData());
    }
}
