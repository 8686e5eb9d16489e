/*
 * Builds the printer detection query payload: the single byte 'v', which the frame wrapper
 * prefixes with ESC '+'.
 */
package pl.landetia.ejprotocol.printerdetection;

import pl.landetia.ejprotocol.transportlayer.ByteSequence;
import pl.landetia.ejprotocol.transportlayer.RawFrame;

public class RequestPrinterDetection {

    public static ByteSequence toProtocolRequest() {
        return new RawFrame(new byte[] { 'v' });
    }

}
