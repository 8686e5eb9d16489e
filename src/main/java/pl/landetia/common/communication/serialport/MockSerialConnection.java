/*
 * Stands in for a serial connection in tests. Each of open, receive and write follows a
 * TestScenario fixed at construction: it either succeeds or throws the chosen exception, so
 * callers' error handling can be exercised without hardware. Only an open under the SUCCESS
 * scenario sets the connected flag, and close clears it; clearInput, getSerialParams, setRTS and
 * setDTR return 0, return null or do nothing.
 */
package pl.landetia.common.communication.serialport;

public class MockSerialConnection implements SerialConnection {

    private final TestScenario openScenario;
    private final TestScenario readScenario;
    private final TestScenario writeScenario;
    /**
     * Starts false, so isConnected reports false until open runs under the SUCCESS open scenario.
     */
    private boolean isConnected = false;

    public enum TestScenario {
        SUCCESS,
        INTERRUPTED_EXCEPTION,
        SERIAL_EXCEPTION
    }

    public MockSerialConnection(TestScenario openScenario, TestScenario readScenario, TestScenario writeScenario) {
        this.openScenario = openScenario;
        this.readScenario = readScenario;
        this.writeScenario = writeScenario;
    }

    @Override
    public void close() {
        isConnected = false;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void open(String aAppName, int aTimeoutMilliSec) throws SerialException, InterruptedException {
        switch(openScenario) {
            case SUCCESS:
                isConnected = true;
                return;
            case INTERRUPTED_EXCEPTION:
                throw new InterruptedException();
            case SERIAL_EXCEPTION:
                throw new SerialException(SerialException.ExceptionReason.OPEN_TIMEOUT, "");
            default:
                throw new IllegalArgumentException("Uknown open scenario");
        }

    }

    @Override
    public int clearInput() {
        return 0;
    }

    @Override
    public byte[] receive(int aExpectedDataLength, int aTimeoutMilliSec) throws SerialException, InterruptedException {
        switch(readScenario) {
            case SUCCESS:
                // Returns the same one-byte array on every call, whatever length or timeout is
                // passed.
                return new byte[]{(byte)0x06};
            case INTERRUPTED_EXCEPTION:
                throw new InterruptedException();
            case SERIAL_EXCEPTION:
                throw new SerialException(SerialException.ExceptionReason.READ_TIMEOUT, "");
            default:
                throw new IllegalArgumentException("Uknown read scenario");
        }
    }

    @Override
    public void write(byte[] aDataToSend) throws SerialException {
        // Only SUCCESS and SERIAL_EXCEPTION are handled here. An INTERRUPTED_EXCEPTION write
        // scenario falls to the default branch and throws IllegalArgumentException, since write
        // declares no InterruptedException.
        switch(writeScenario) {
            case SUCCESS:
                return;
            case SERIAL_EXCEPTION:
                throw new SerialException(SerialException.ExceptionReason.READ_TIMEOUT, "");
            default:
                throw new IllegalArgumentException("Uknown read scenario");
        }
    }

    @Override
    public SerialParams getSerialParams() {
        return null;
    }

    @Override
    public void setRTS(boolean isOn) {

    }

    @Override
    public void setDTR(boolean isOn) {

    }
}
