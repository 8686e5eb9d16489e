/*
 * Builds an EJRequest_RecordingInfo2x protocol request once with a null description and once with
 * a 100-character one, and checks that both give data of the same length.
 */
package pl.landetia.ejprotocol.applicationlayer.messages;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

import pl.landetia.ejprotocol.EJDefs;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;

public class EJRequest_RecordingInfo2xTest {

    /** A description longer than its 96-byte field still fills exactly that field. */
    @Test public void longDescriptionKeepsFieldLength() throws EJException {
        assertEquals(dataLength(null), dataLength("x".repeat(100)));
    }

    /**
     * Every other constructor argument is fixed, so any difference in the request's data length
     * can come only from the description.
     */
    private static int dataLength(String description) throws EJException {
        FrameMessage request = new EJRequest_RecordingInfo2x(new FrameMessageCounter(), 1, EJDefs.StorageDeviceType.HDD,
                true, 0, true, true, new Date(), description).toProtocolRequest();
        return request.getData().getDataLength();
    }
}
