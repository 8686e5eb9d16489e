/*
 * Builds the connect-to-printer request: a frame of type 's' with the constructor's counter and an
 * empty payload.
 */
package pl.landetia.ejprotocol.applicationlayer.messages;

import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;

/**
 * ejRequest connect to printer message from EJournal Standard
 */
public class EJRequest_ConnectToPrinter extends EJRequest {

    public static final byte MESSAGE_TYPE = 's';  // 0x73

    public EJRequest_ConnectToPrinter(FrameMessageCounter messageCounter) {
        super(messageCounter);
    }

    @Override
    public FrameMessage toProtocolRequest() throws EJException {

        // An explicit zero-length array gives the payload no bytes at all, unlike the subtype byte
        // that most other requests place first.
        byte[] data = new byte[0];

        return new FrameMessage(new FrameMessageType(MESSAGE_TYPE),
                frameCounter, new FrameMessageData(data));
    }

}
