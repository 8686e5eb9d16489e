/*
 * Implements the shared part of a serial connection over the gnu.io SerialPort API. open finds the
 * named serial port, retries while the port is in use until the timeout, then applies the
 * SerialParams settings; receive delegates the reading to a subclass's receiveInternal and logs
 * the bytes. The serialPort field is the connection state, where non-null means open, and most
 * public operations are synchronized on the instance and check it. Long waits go through
 * waitWithStopCheck, which waits on a stop-event monitor, so another thread can cut a wait short
 * by notifying that object.
 */
package pl.landetia.common.communication.serialport;

import java.io.IOException;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.logging.Level;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.StringHelper;
import pl.landetia.common.utils.TimeSpan;

public abstract class SerialConnectionBase implements SerialConnection {

    /**
     * serial port parameters
     */
    protected final SerialParams params;
    /**
     * Event for stop opening or reading serial port. All methods that takes a long time should check this event.
     */
    protected final Object stopEvent;
    /**
     * Internal logger
     */
    protected final ExtendedLogger logger;
    /**
     * Null while closed. open assigns it, close resets it to null, and isConnected relies on
     * exactly that.
     */
    protected SerialPort serialPort = null;

    /**
     * @param aParams - serial port parameters
     * @param aStopEvent - object that takes a stop event
     */
    protected SerialConnectionBase(SerialParams aParams, Object aStopEvent) {
        this(aParams, null, aStopEvent);
    }

    /**
     * @param aParams - serial port parameters
     * @param aLogger - object for logging serial port actions (SerialConnection.class logger by default)
     * @param aStopEvent - object that takes a stop event
     */
    protected SerialConnectionBase(SerialParams aParams, ExtendedLogger aLogger, Object aStopEvent) {
        if(aParams == null) throw new IllegalArgumentException("aParams == null");
        params = aParams;

        if(aLogger == null)
            logger = ExtendedLogger.getLogger(SerialConnection.class);
        else
            logger = aLogger;

        // Without a stop event the connection waits on itself, so notifying the connection object
        // ends a pending wait early. Waiting on its own monitor also releases the instance lock
        // held by the synchronized methods, which lets other synchronized calls run during that
        // wait.
        if(aStopEvent != null)
            stopEvent = aStopEvent;
        else
            stopEvent = this;
    }

    /**
     * @param aParams - serial port parameters
     * @param aLogger - object for logging serial port actions (SerialConnection.class logger by default)
     */
    protected SerialConnectionBase(SerialParams aParams, ExtendedLogger aLogger) {
        this(aParams, aLogger, null);
    }

    /**
     * @return available serial ports
     */
    public static String [] getSerialPorts() {
        // A TreeSet keeps the names sorted and drops duplicates, so the array comes back in name
        // order.
        TreeSet<String> serialPorts = new TreeSet<>();
        Enumeration portList = CommPortIdentifier.getPortIdentifiers();
        while (portList.hasMoreElements()) {
            CommPortIdentifier portId = (CommPortIdentifier)portList.nextElement();
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                serialPorts.add(portId.getName());
            }
        }
        return serialPorts.toArray(new String [serialPorts.size()]);
    }

    @Override
    public synchronized void open(String aAppName, int aTimeoutMilliSec) throws SerialException, InterruptedException {

        if(StringHelper.isNullOrEmpty(aAppName))
            throw new IllegalArgumentException("aAppName is null or empty");

        if(aTimeoutMilliSec < 0)
            throw new IllegalArgumentException("aConnectionTimeoutMilliSec < 0");

        if(isConnected())
            throw new IllegalStateException("already connected");

        // check if port is available
        CommPortIdentifier portId = getPortId(params.getPortName());
        if (portId == null)
            throw new SerialException(SerialException.ExceptionReason.INVALID_PORT, "Port [%s] not found", params.getPortName());

        // open port
        serialPort = openInternal(portId, aAppName, aTimeoutMilliSec);

        // set params
        try {
            // serialPort must already be assigned here because setPortParameters works on the
            // field. On a configuration failure, close releases the port and resets the state
            // before the exception is rethrown, so the caller is left with a closed connection.
            setPortParameters();
        }
        catch (SerialException serialException) {
            close();
            throw serialException;
        }
    }

    /**
     * Scans every port identifier and matches only serial ports by exact, case-sensitive name;
     * returns null when none matches.
     */
    private CommPortIdentifier getPortId(String aPortName) {
        Enumeration portList = CommPortIdentifier.getPortIdentifiers();
        CommPortIdentifier portId;
        while (portList.hasMoreElements()) {
            portId = (CommPortIdentifier)portList.nextElement();
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                if (portId.getName().equals(aPortName)) {
                    return portId;
                }
            }
        }
        return null;
    }

    /**
     * Retries the open while the port is in use. Each attempt lets the library block for at most
     * min(200, timeout) ms, and after a PortInUseException the loop waits for at most 500 ms,
     * never beyond the remaining time. Example with a 1000 ms timeout: an attempt fails at about
     * 200 ms elapsed, the loop waits min(500, 800) = 500 ms and tries again, and it throws
     * OPEN_TIMEOUT once the elapsed time reaches 1000 ms.
     */
    private SerialPort openInternal(CommPortIdentifier aPortId, String aAppName, int aTimeoutMilliSec) throws SerialException, InterruptedException {
        TimeSpan startMoment = new TimeSpan(System.currentTimeMillis());

        SerialPort port;
        while(true) {

            try {
                port = (SerialPort) aPortId.open(aAppName, Math.min(200, aTimeoutMilliSec));
                if (port == null)
                    throw new SerialException(SerialException.ExceptionReason.OPEN_ERROR, "Could not open port %s", params.getPortName());
                return port;
            }
            catch (PortInUseException portInUseException) {

                TimeSpan now = new TimeSpan(System.currentTimeMillis());
                // The result of compareTo is used as the milliseconds elapsed since the first
                // attempt.
                int timeElapsed = now.compareTo(startMoment);

                if(timeElapsed >= aTimeoutMilliSec)
                    throw new SerialException(SerialException.ExceptionReason.OPEN_TIMEOUT, "Could not open port [%s] for [%d] msec", params.getPortName(), aTimeoutMilliSec);

                int timeLeft = aTimeoutMilliSec - timeElapsed;
                // timeLeft is positive here, so the wait never receives 0, which Object.wait
                // treats as waiting without limit. A notify on the stop event only shortens this
                // pause before the next attempt, while an interrupt escapes as
                // InterruptedException.
                waitWithStopCheck(Math.min(500, timeLeft));
            }
        }
    }

    private void setPortParameters() throws SerialException {
        try {
            // An unsupported combination of settings surfaces as CONFIGURATION_ERROR, with the
            // library exception as the cause.
            serialPort.setSerialPortParams(params.getBaudRate(), params.getDataBits(),
                    params.getStopBits(), params.getParity());
            serialPort.setFlowControlMode(params.getFlowControl());
        }
        catch (UnsupportedCommOperationException unsupportedCommOperationException) {
            throw new SerialException(SerialException.ExceptionReason.CONFIGURATION_ERROR, unsupportedCommOperationException);
        }
    }

    @Override
    public synchronized boolean isConnected() {
        return serialPort != null;
    }

    @Override
    public synchronized void close() {
        if(serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }

    @Override
    public synchronized byte[] receive(int aExpectedDataLength, int aTimeoutMilliSec) throws SerialException, InterruptedException {

        if(aTimeoutMilliSec < 0)
            throw new IllegalArgumentException("aConnectionTimeoutMilliSec < 0");

        if(!isConnected())
            throw new IllegalStateException("!isConnected()");

        // Runs under the instance lock, so write or close called from other threads is blocked
        // until the read returns, except during waits when the stop event is the connection
        // itself.
        byte[] received = receiveInternal(aExpectedDataLength, aTimeoutMilliSec);
        dump("received: ", received);
        return received;
    }

    /**
     * Method should read data from serial port, and returns received data.
     * Result byte array may have length different from aExpectedDataLength.
     * Checking if data length is sufficient should be done by caller.
     * @param aExpectedDataLength - expected data length
     * @param aTimeoutMilliSec - max time for data reception
     * @return - received data
     * @throws SerialException - if data reception in specific time span (aTimeoutMilliSec) failed
     * @throws InterruptedException - if blocked thread was interrupted
     */
    protected abstract byte[] receiveInternal(int aExpectedDataLength, int aTimeoutMilliSec) throws SerialException, InterruptedException;

    @Override
    public synchronized void write(byte[] aDataToSend) throws SerialException {

        if(aDataToSend == null)
            throw new IllegalStateException("aDataToSend == null");

        if(!isConnected())
            throw new IllegalStateException("!isConnected()");

        try {
            // The whole array goes to the output stream in one call, and the dump happens only
            // after the write returned without an IOException.
            serialPort.getOutputStream().write(aDataToSend);
            dump("wrote: ", aDataToSend);
        }
        catch (IOException ioException) {
            throw new SerialException(SerialException.ExceptionReason.WRITE_ERROR, ioException);
        }
    }

    /**
     * Returns after aMilliSec, on a notify of the stop event, or by throwing InterruptedException.
     * Callers cannot tell a timeout from a notify, so they recheck their own condition afterwards;
     * per Object.wait, 0 would wait with no time limit.
     */
    protected void waitWithStopCheck(int aMilliSec) throws InterruptedException {
        synchronized (stopEvent) {
            stopEvent.wait(aMilliSec);
        }
    }

    @Override
    public synchronized void setRTS(boolean isOn) {

        if(!isConnected())
            throw new IllegalStateException("!isConnected()");

        serialPort.setRTS(isOn);
    }

    @Override
    public synchronized void setDTR(boolean isOn) {

        if(!isConnected())
            throw new IllegalStateException("!isConnected()");

        serialPort.setDTR(isOn);
    }

    public synchronized boolean isRTS() {

        if(!isConnected())
            throw new IllegalStateException("!isConnected()");

        return serialPort.isRTS();
    }

    public synchronized boolean isDTR() {

        if(!isConnected())
            throw new IllegalStateException("!isConnected()");

        return serialPort.isDTR();
    }

    @Override
    public String toString() {
        return params.toString();
    }

    @Override
    public SerialParams getSerialParams() {
        return params;
    }

    protected void dump(String message, byte[] data) {
        // Checking the level first means the hex string is built only when FINEST logging is on; a
        // null message or null data just leaves that part out.
        if (!logger.isLoggable(Level.FINEST))
            return;

        StringBuilder sb = new StringBuilder();
        if (message != null)
            sb.append(message);

        if (data != null) {
            sb.append(ByteArrayHelper.asHexString(data, " "));
        }

        logger.finest(sb.toString());
    }
}
