/*
 * Identifies the connected printer with a single query. It owns a TransportProtocol over the given
 * serial connection that uses the detection frame wrapper. It sends the one-byte 'v' request,
 * waits up to the given timeout for the reply, and parses the semicolon-separated text into a
 * PrinterInfo with the supplied charset, logging the result at fine level.
 */
package pl.landetia.ejprotocol.printerdetection;

import java.nio.charset.Charset;

import pl.landetia.common.communication.serialport.SerialConnection;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.PrinterInfo;
import pl.landetia.ejprotocol.transportlayer.ByteSequence;
import pl.landetia.ejprotocol.transportlayer.TransportProtocol;

public class PrinterDetection {

    private final TransportProtocol protocol;
    private final Charset charset;
    private final ExtendedLogger logger;

    public PrinterDetection(SerialConnection aSerialConnection, Charset aCharset, ExtendedLogger aLogger) {
        if(aSerialConnection== null)
            throw new IllegalArgumentException("serialConnection `== null");
        if(aCharset== null)
            throw new IllegalArgumentException("aCharset == null");
        if(aLogger== null)
            throw new IllegalArgumentException("aLogger == null");

        protocol = createProtocol(aSerialConnection, aLogger);
        charset = aCharset;
        logger = aLogger;
    }

    private TransportProtocol createProtocol(SerialConnection aSerialConnection, ExtendedLogger aLogger) {
        // This transport is separate from the one PresentationProtocol builds, so detection frames
        // use ESC '+' and ESC 'r' rather than the frame wrapper handed to that layer.
        return new TransportProtocol(aSerialConnection, new FrameWrapperPrinterDetection(), aLogger);
    }

    public PrinterInfo detectPrinter(int aTimeout) throws EJException, InterruptedException {
        protocol.sendRequest(RequestPrinterDetection.toProtocolRequest());
        //todo PrinterDetection - some code looks identical to PresentationProtocol.sendRequestReceiveResponse()
        ByteSequence responseFrame = protocol.receiveResponse(aTimeout);
        ResponsePrinterDetection response= ResponsePrinterDetection.fromProtocolFrame(responseFrame, charset);

        logger.fine("Detected printer: %s", response.getPrinterInfo().toString());
        return response.getPrinterInfo();
    }

}
