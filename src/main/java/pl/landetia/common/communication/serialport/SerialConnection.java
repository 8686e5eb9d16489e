package pl.landetia.common.communication.serialport;

/**
 * Interface for serial connection.
 */
public interface SerialConnection {

    /**
     * Opens serial port.
     *
     * @param aAppName - name of application that opens serial port
     * @param aTimeoutMilliSec - max time to open serial port
     * @throws SerialException - if serial port could not be opened in specific time (aTimeoutMilliSec)
     * @throws InterruptedException - if thread was interrupted
     */
    void open(String aAppName, int aTimeoutMilliSec) throws SerialException, InterruptedException;

    /**
     * @return true if serial port is opened
     */
    boolean isConnected();

    /**
     * Closes serial port.
     */
    void close();

    /**
     * Receive data from serial port.
     *
     * @param aExpectedDataLength - expected data length
     * @param aTimeoutMilliSec - max time for wait until data received
     * @return received data
     * @throws SerialException - if data could not be received in specific time (aTimeoutMilliSec)
     */
    byte[] receive(int aExpectedDataLength, int aTimeoutMilliSec) throws SerialException, InterruptedException;

    /**
     * Writes data to serial port.
     * @param aDataToSend - data that will be write
     * @throws SerialException - if data could not be write
     */
    void write(byte[] aDataToSend) throws SerialException;

    /**
     * @return a parameter of serial connection
     */
    SerialParams getSerialParams();

    /**
     * Sets request-to-send
     */
    void setRTS(boolean isOn);

    /**
     * Sets data terminal ready
     */
    void setDTR(boolean isOn);

    /**
     * Clear internal serial port input buffer.
     * @return cleared bytes count.
     */
    int clearInput() throws InterruptedException;
}
