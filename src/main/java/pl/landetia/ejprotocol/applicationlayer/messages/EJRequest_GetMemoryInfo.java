/*
 * Builds the memory information request: a frame of type 'R' whose payload is only the subtype
 * 'S'.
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
public class EJRequest_GetMemoryInfo extends EJRequest {

    public static final byte MESSAGE_TYPE = 'R';
    public static final byte MESSAGE_SUBTYPE = 'S';

    public EJRequest_GetMemoryInfo(FrameMessageCounter frameCounter) {
        super(frameCounter);
    }

    @Override
    public FrameMessage toProtocolRequest() throws EJException {

        // It uses the same type byte as EJRequest_GetData; only the subtype byte, 'S' here and 'P'
        // there, tells the two apart.
        return new FrameMessage(new FrameMessageType(MESSAGE_TYPE),
                frameCounter, new FrameMessageData(MESSAGE_SUBTYPE));
    }
}
