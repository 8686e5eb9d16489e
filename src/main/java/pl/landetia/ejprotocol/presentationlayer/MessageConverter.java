/*
 * Maps between request and response objects and transport FrameMessage frames. Requests serialise
 * themselves, while responses are dispatched on the frame's one-byte type code to the matching
 * response class's static factory. The stored charset is passed only to the factories that decode
 * text.
 */
package pl.landetia.ejprotocol.presentationlayer;

import java.nio.charset.Charset;

import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Confirmation;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_DESSHA;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_MemoryInfo;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_PrinterId;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_ProtocolVersion;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;

public class MessageConverter {

    /**
     * Used only for the 'v' and 'p' response types; the 'D', 't', 'S', 'a' and 'n' responses are
     * decoded without it.
     */
    private final Charset charset;

    public MessageConverter(Charset aCharset) {
        charset = aCharset;
    }

    public FrameMessage convertRequest(EJRequest aRequest) throws EJException {
        // Null is rejected with IllegalArgumentException, not EJException, so callers catching
        // only protocol errors will not see it.
        if (aRequest == null)
            throw new IllegalArgumentException("request == null");

        return aRequest.toProtocolRequest();
    }

    public EJResponse convertResponse(FrameMessage aProtocolResponse) throws EJException {
        if (aProtocolResponse == null)
            throw new IllegalArgumentException("protocolResponse == null");

        EJResponse msgRes;
        byte responseCode = aProtocolResponse.getType().getType();

        switch (responseCode) {
            case 'v':
                msgRes = EJResponse_ProtocolVersion.fromProtocolResponse(aProtocolResponse, charset);
                break;
            case 'p':
                msgRes = EJResponse_PrinterId.fromProtocolResponse(aProtocolResponse, charset);
                break;
            case 'D':
                msgRes = EJResponse_Data.fromProtocolResponse(aProtocolResponse);
                break;
            case 't':
                msgRes = EJResponse_DESSHA.fromProtocolResponse(aProtocolResponse);
                break;
            case 'S':
                msgRes = EJResponse_MemoryInfo.fromProtocolResponse(aProtocolResponse);
                break;
            case 'a':
            case 'n':
                msgRes = EJResponse_Confirmation.fromProtocolResponse(aProtocolResponse);
                break;
            default:
                // Any other code is a protocol error rather than a frame error, and the message
                // shows the code in hex: type byte 0x58 is reported as 58H.
                throw new EJException(EJException.ExceptionReason.PROTOCOL_ERROR, "Unknown response type: %XH", responseCode);
        }

        return msgRes;
    }
}
