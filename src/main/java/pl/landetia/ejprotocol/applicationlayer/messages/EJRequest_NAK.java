/*
 * Builds the negative acknowledgement: a frame of type 'n' whose one-byte payload is the error
 * code of the EJError given to the constructor.
 */
package pl.landetia.ejprotocol.applicationlayer.messages;

import pl.landetia.ejprotocol.EJError;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;

public class EJRequest_NAK extends EJRequest {

    public static final byte MESSAGE_TYPE = 'n';
    private final EJError ejError;

    public EJRequest_NAK(FrameMessageCounter frameCounter, EJError ejError) {
        super(frameCounter);
        this.ejError = ejError;
    }

    @Override
    public FrameMessage toProtocolRequest() throws EJException {

        // The error code is cut to its low byte, and a null ejError fails here with a
        // NullPointerException rather than in the constructor.
        return new FrameMessage(new FrameMessageType(MESSAGE_TYPE),
                frameCounter, new FrameMessageData((byte) this.ejError.getErrorCode()));
    }
}
