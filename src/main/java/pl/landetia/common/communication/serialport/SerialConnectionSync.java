/*
 * Reads from the serial port by polling. receiveInternal waits until the input stream reports
 * available bytes or the timeout passes, then does a single read of at most the expected length.
 * clearInput drains whatever is buffered in 250-byte chunks. Both pause through waitWithStopCheck,
 * so a notify on the stop event shortens each pause.
 */
package pl.landetia.common.communication.serialport;

import java.io.IOException;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.TimeSpan;

/**
 * Synchronous serial connection implementation.
 */
public class SerialConnectionSync extends SerialConnectionBase {

    /**
     * @param aParams - serial params
     * @param aStopEvent - event that stops serial connection activities
     */
    public SerialConnectionSync(SerialParams aParams, Object aStopEvent) {
        super(aParams, aStopEvent);
    }

    /**
     * @param aParams - serial params
     * @param aLogger - object for logging serial connection activities
     * @param aStopEvent - event that stops serial connection activities
     */
    public SerialConnectionSync(SerialParams aParams, ExtendedLogger aLogger, Object aStopEvent) {
        super(aParams, aLogger, aStopEvent);
    }

    /**
     * @param aParams - serial params
     * @param aLogger - object for logging serial connection activities
     */
    public SerialConnectionSync(SerialParams aParams, ExtendedLogger aLogger) {
        super(aParams, aLogger);
    }

    @Override
    protected byte[] receiveInternal(int aExpectedDataLength, int aTimeoutMilliSec) throws SerialException, InterruptedException {

        waitForDataAvailable(aTimeoutMilliSec);

        // A negative aExpectedDataLength fails here with NegativeArraySizeException, while 0 gives
        // an empty buffer that read fills with nothing, so an empty array is returned.
        byte[] readBuffer = new byte[aExpectedDataLength];
        int readDataLength = 0;

        try {
            readDataLength = serialPort.getInputStream().read(readBuffer);
        }
        catch(IOException ioException) {
            throw new SerialException(SerialException.ExceptionReason.READ_ERROR, ioException);
        }

        if(readDataLength < 0)
            throw new SerialException(SerialException.ExceptionReason.READ_ERROR, "No data read");

        // Example: with 10 expected and 4 bytes read, a 4-byte copy comes back through subArray; a
        // full read of 10 returns the buffer itself without copying.
        if(readDataLength >= aExpectedDataLength)
            return readBuffer;

        return ByteArrayHelper.subArray(readBuffer, 0, readDataLength);
    }

    /**
     * Polls available() in pauses of at most 100 ms. With a 250 ms timeout and no data, it checks
     * at about 0, 100 and 200 ms, waits the last 50 ms, then throws READ_TIMEOUT; a timeout of 0
     * throws at once when nothing is buffered.
     */
    private synchronized void waitForDataAvailable(int aTimeoutMilliSec) throws SerialException, InterruptedException {

        TimeSpan startMoment = new TimeSpan(System.currentTimeMillis());

        try {
            while (serialPort.getInputStream().available() <= 0) {

                TimeSpan now = new TimeSpan(System.currentTimeMillis());
                int timeElapsed = now.compareTo(startMoment);

                if (timeElapsed >= aTimeoutMilliSec)
                    throw new SerialException(SerialException.ExceptionReason.READ_TIMEOUT, "Data not available for [%d] msec", aTimeoutMilliSec);

                int timeLeft = aTimeoutMilliSec - timeElapsed;
                waitWithStopCheck(Math.min(100, timeLeft));
            }

        } catch(IOException ioException) {
            throw new SerialException(SerialException.ExceptionReason.READ_ERROR, ioException);
        }
    }

    @Override
    public int clearInput() throws InterruptedException {
        if(!isConnected())
            throw new IllegalStateException("!isConnected()");

        int bufferSize = 250;
        byte[] buffer = new byte[bufferSize];
        int totalRead = 0, read = 0;
        try {
            // Keeps reading while a read fills the whole buffer, since more data may follow. For
            // example, 600 buffered bytes are read as 250, 250 and 100, and the loop stops after
            // the third read with 600 counted, provided each read returns all it can. Every pass
            // pauses 1 ms, and an IOException ends the loop while the bytes counted so far are
            // still returned.
            do {
                if (serialPort.getInputStream().available() > 0) {
                    read = serialPort.getInputStream().read(buffer);
                    totalRead += read;
                } else {
                    read = 0;
                }

                waitWithStopCheck(1);

            } while (read == bufferSize); // if there may be still other data
        } catch (IOException ignore) {
        }

        dump(String.format("clear input: %d byte(s)", totalRead), null);
        return totalRead;
    }
}
