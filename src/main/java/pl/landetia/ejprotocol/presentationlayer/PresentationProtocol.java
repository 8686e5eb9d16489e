/*
 * Sits between callers and the transport layer. MessageConverter turns requests into frames for
 * TransportProtocol, and the frame received in reply is turned back into a typed EJResponse. Both
 * helpers are built once in the constructor and kept for the object's lifetime, so every exchange
 * uses the same connection, frame wrapper and charset.
 */
package pl.landetia.ejprotocol.presentationlayer;

import java.nio.charset.Charset;

import pl.landetia.common.communication.serialport.SerialConnection;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameWrapper;
import pl.landetia.ejprotocol.transportlayer.TransportProtocol;

public class PresentationProtocol {

    private final TransportProtocol transportProtocol;
    private final MessageConverter messageConverter;

    public PresentationProtocol(SerialConnection aSerialConnection, FrameWrapper aFrameWrapper, Charset aCharset, ExtendedLogger aLogger) {
        if(aSerialConnection== null)
            throw new IllegalArgumentException("aSerialConnection==null");
        if(aFrameWrapper == null)
            throw new IllegalArgumentException("aProtocolWrapper==null");
        if(aCharset == null)
            throw new IllegalArgumentException("aCharset == null");
        if(aLogger == null)
            throw new IllegalArgumentException("aLogger == null");

        transportProtocol = new TransportProtocol(aSerialConnection, aFrameWrapper, aLogger);
        messageConverter = createMessageConverter(aCharset);
    }

    /**
     * Called from the constructor, so an override in this package runs before the subclass's own
     * fields are initialised.
     */
    MessageConverter createMessageConverter(Charset aCharset){
        return new MessageConverter(aCharset);
    }

    public EJResponse sendRequestReceiveResponse(EJRequest aRequest, int aResponseTimeout) throws EJException, InterruptedException {
        this.sendRequest(aRequest, aResponseTimeout);
        // The same timeout bounds waiting for the reply; the cast requires the transport to return
        // a FrameMessage, otherwise ClassCastException is thrown before conversion.
        FrameMessage responseFrame = (FrameMessage) transportProtocol.receiveResponse(aResponseTimeout);
        return messageConverter.convertResponse(responseFrame);
    }

    public void sendRequest(EJRequest aRequest, int aResponseTimeout) throws EJException {
        FrameMessage frameRequest = messageConverter.convertRequest(aRequest);
        transportProtocol.sendRequest(frameRequest);
    }
}
