/*
 * Sends requests and receives responses over a serial connection and leaves framing to a
 * FrameWrapper. A request is wrapped and written in one call. A response is read in two timed
 * stages: first a fixed-length header, whose content tells the wrapper how many bytes remain, then
 * that remainder within whatever is left of the same timeout. The joined bytes are then unwrapped.
 * Serial errors are rethrown as EJException, and both methods require the connection to be open
 * already.
 */
package pl.landetia.ejprotocol.transportlayer;

import java.util.logging.Level;

import pl.landetia.common.communication.serialport.SerialConnection;
import pl.landetia.common.communication.serialport.SerialException;
import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.TimeSpan;
import pl.landetia.ejprotocol.EJException;

public class TransportProtocol {
    private static final Level logLevel = Level.FINEST;

    private final SerialConnection serialConnection;
    private final FrameWrapper frameWrapper;
    private final ExtendedLogger logger;

    public TransportProtocol(SerialConnection aSerialConnection, FrameWrapper aFrameWrapper, ExtendedLogger aLogger) {
        if (aSerialConnection == null)
            throw new IllegalArgumentException("aSerialConnection==null");
        if (aFrameWrapper == null)
            throw new IllegalArgumentException("aFrameWrapper == null");
        if (aLogger == null)
            throw new IllegalArgumentException("aLogger == null");

        this.serialConnection = aSerialConnection;
        this.frameWrapper = aFrameWrapper;
        this.logger = aLogger;
    }

    public void sendRequest(ByteSequence protocolRequest) throws EJException {

        if (!serialConnection.isConnected())
            throw new IllegalStateException("aSerialConnection is not connected");

        ByteSequence frame = frameWrapper.wrapRequestFrame(protocolRequest);
        try {
            serialConnection.write(frame.getBytes());
            // getBytes is called again here; with RawFrame it returns the same array that was
            // written.
            logger.log(logLevel, "Wrote %d byte(s)", frame.getBytes().length);
        } catch (SerialException serialException) {
            throw new EJException(serialException);
        }

    }

    public ByteSequence receiveResponse(int timeout) throws InterruptedException, EJException {

        if (!serialConnection.isConnected())
            throw new IllegalStateException("aSerialConnection is not connected");

        // First receive fixed length header
        int responseHeaderLength = frameWrapper.getResponseHeaderLength();

        TimeSpan startMoment = new TimeSpan(System.currentTimeMillis());
        byte[] header = receiveFramePart(responseHeaderLength, timeout);
        TimeSpan now = new TimeSpan(System.currentTimeMillis());
        // The value from compareTo is used as elapsed milliseconds.
        int timeElapsed = now.compareTo(startMoment);
        // The whole response shares one timeout, so if the header alone used all of it, the read
        // stops here even though the header arrived.
        if ( timeElapsed >= timeout)
            throw new EJException(EJException.ExceptionReason.COMMUNICATION_RECEIVE_TIMEOUT, "Timeout %d msec elapsed", timeout);

        // Second receive remaining portion of frame
        int responseLength = frameWrapper.getResponseLength(header);
        // Gets only the time left: with a 1000 ms timeout and 300 ms spent on the header, the
        // remainder has 700 ms.
        byte[] remainder = receiveFramePart(responseLength, timeout - timeElapsed);
        byte[] frame = ByteArrayHelper.concat(header, remainder);
        logger.log(logLevel, "Received total %d byte(s)", frame.length);

        return frameWrapper.unwrapResponseFrame(new RawFrame(frame));
    }

    private byte[] receiveFramePart(int expectedLength, int timeout) throws InterruptedException, EJException {
        // Stays null until a receive returns something, which lets the null check below tell no
        // data apart from too little data.
        byte[] framePart = null;

        try {
            TimeSpan startMoment = new TimeSpan(System.currentTimeMillis());
            int timeElapsed = 0;
            // Reads repeatedly because one receive call may return fewer bytes than asked; each
            // read asks only for the bytes still missing, within the time still left.
            while ( (framePart == null || framePart.length < expectedLength) && timeElapsed < timeout) {
                byte[] bytes = serialConnection.receive(expectedLength - (framePart == null ? 0 : framePart.length), timeout - timeElapsed);
                framePart = concat(framePart, bytes);

                TimeSpan now = new TimeSpan(System.currentTimeMillis());
                timeElapsed = now.compareTo(startMoment);
            }
        } catch(SerialException serialException) {
            throw new EJException(serialException);
        }

        // A zero or negative timeout skips the loop entirely and ends here.
        if (framePart == null)
            throw new EJException(EJException.ExceptionReason.COMMUNICATION_RECEIVE_ERROR, "No data received");

        logger.log(logLevel, "Received part of %d byte(s)", framePart.length);

        // Reaching the timeout with only part of the data fails here, as would a receive call that
        // returned more bytes than requested.
        if (framePart.length != expectedLength)
            throw new EJException(
                    EJException.ExceptionReason.COMMUNICATION_RECEIVE_ERROR,
                    "Expected %d bytes, received %d bytes", expectedLength, framePart.length);

        return framePart;
    }

    /**
     * Joins arrays while accepting null on either side, so the first received chunk needs no
     * special case in the read loop.
     */
    private byte[] concat(byte[] array1, byte[] array2) {
        if (array1 == null)
            return array2;
        if (array2 == null)
            return array1;
        return ByteArrayHelper.concat(array1, array2);
    }
}
