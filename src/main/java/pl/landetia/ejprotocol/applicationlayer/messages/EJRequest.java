package pl.landetia.ejprotocol.applicationlayer.messages;

import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;

/**
 * Base for outgoing messages; each subclass builds one frame carrying the counter it was given.
 */
public abstract class EJRequest {

    protected final FrameMessageCounter frameCounter;

    protected EJRequest(FrameMessageCounter counter) {
        this.frameCounter = counter;
    }

    /**
     * Create protocol FrameMessage request from EjRequest.
     *
     * @return created FrameMessage
     * @throws pl.landetia.ejprotocol.EJException if error occures
     */
    public abstract FrameMessage toProtocolRequest() throws EJException;
}
