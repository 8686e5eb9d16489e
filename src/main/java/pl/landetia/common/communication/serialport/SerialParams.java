/*
 * Holds the six settings of a serial port as mutable fields: the port name as a String and the
 * rest as gnu.io SerialPort constants. It also converts each setting between those constants and
 * text. The int-to-text converters throw IllegalArgumentException for values they don't list, so
 * toString and toStringCompact also throw when a field holds such a value. The text-to-int
 * converters trim their input and reject blank or unknown text. equals and hashCode cover all six
 * fields, so instances can serve as map keys only while they are not changed afterwards.
 */
package pl.landetia.common.communication.serialport;

import gnu.io.SerialPort;

import pl.landetia.common.utils.StringHelper;

/**
 * Parameters of serial port.
 *
 */
public class SerialParams {

    private String portName;

    private int baudRate;

    private int flowControl;

    private int dataBits;

    private int stopBits;

    private int parity;

    public  SerialParams(String portName, int baudRate, int flowControl, int dataBits, int stopBits, int parity) {
        this.portName = portName;
        this.baudRate = baudRate;
        this.flowControl = flowControl;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
    }

    /**
     * Copies the six fields one by one; the port name is an immutable String, so later setter
     * calls on either object don't affect the other.
     */
    public SerialParams(SerialParams serialParams) {
        if(serialParams == null) throw new IllegalArgumentException("serialParams == null");

        this.portName = serialParams.portName;
        this.baudRate = serialParams.baudRate;
        this.flowControl = serialParams.flowControl;
        this.dataBits = serialParams.dataBits;
        this.stopBits = serialParams.stopBits;
        this.parity = serialParams.parity;
    }

    public static SerialParams getDefault() {
        // The defaults are 9600 baud, 8 data bits, 2 stop bits, no parity and no flow control,
        // with an empty port name to be set through setPortName.
        return new SerialParams("",  9600, SerialPort.FLOWCONTROL_NONE, SerialPort.DATABITS_8, SerialPort.STOPBITS_2, SerialPort.PARITY_NONE);
    }

    /**
     * Port name.
     */
    public String getPortName() {
        return portName;
    }

    /**
     * Port name
     */
    public void setPortName(String aPortName) {
        portName = aPortName;
    }

    /**
     * Baud rate.
     */
    public int getBaudRate() {
        return baudRate;
    }

    /**
     * Baud rate.
     */
    public void setBaudRate(int aBaudRate) {
        baudRate = aBaudRate;
    }

    /**
     * Flow control
     */
    public int getFlowControl() {
        return flowControl;
    }

    /**
     * Flow control
     */
    public void setFlowControl(int aFlowControl) {
        flowControl = aFlowControl;
    }

    /**
     * Data bits.
     */
    public int getDataBits() {
        return dataBits;
    }

    /**
     * Data bits
     */
    public void setDataBits(int aDataBits) {
        dataBits = aDataBits;
    }

    /**
     * Stop bits.
     */
    public int getStopBits() {
        return stopBits;
    }

    /**
     * Stop bits
     */
    public void setStopBits(int aStopBits) {
        stopBits = aStopBits;
    }

    /**
     * Parity.
     */
    public int getParity() {
        return parity;
    }

    /**
     * Parity
     */
    public void setParity(int aParity) {
        parity = aParity;
    }

    @Override
    public String toString() {
        // For the defaults with port name COM1 this gives portName=COM1, baudRate=9600,
        // dataBits=8, stopBits=2, parity=None, flowControl=None.
        return String.format("portName=%s, baudRate=%d, dataBits=%s, stopBits=%s, parity=%s, flowControl=%s",
                portName,
                baudRate,
                SerialParams.dataBits2String(dataBits),
                SerialParams.stopBits2String(stopBits),
                SerialParams.parity2String(parity),
                SerialParams.flowControl2String(flowControl));
    }

    public String toStringCompact() {
        // Flow control is left out. For example, port COM1 at 9600 baud with no parity, 8 data
        // bits and 2 stop bits gives COM1 (9600,n,8,2).
        return String.format("%s (%d,%s,%s,%s)",
                portName,
                baudRate,
                SerialParams.parity2StringCompact(parity),
                SerialParams.dataBits2String(dataBits),
                SerialParams.stopBits2String(stopBits));
    }

    @Override
    public boolean equals(Object obj) {

        if(obj == null)
            return false;

        // Subclass instances pass the instanceof test, so a subclass object can equal a
        // SerialParams with the same six values.
        if(! (obj instanceof SerialParams))
            return false;

        SerialParams serialParams = (SerialParams)obj;

        if(!this.portName.equals(serialParams.portName))
            return false;

        if(this.baudRate != serialParams.baudRate)
            return false;

        if(this.dataBits != serialParams.dataBits)
            return false;

        if(this.stopBits != serialParams.stopBits)
            return false;

        if(this.parity != serialParams.parity)
            return false;

        if(this.flowControl != serialParams.flowControl)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // XOR-combines the port name hash with the five int settings. All of them are also
        // compared in equals, which keeps equal objects on equal hash codes.
        int hashCode = portName.hashCode();
        hashCode = hashCode ^ baudRate;
        hashCode = hashCode ^ dataBits;
        hashCode = hashCode ^ stopBits;
        hashCode = hashCode ^ parity;
        hashCode = hashCode ^ flowControl;
        return hashCode;
    }

    public static String flowControl2String(int flowControl) {

        // Only the five single constants are matched; any other int, including an OR of two
        // flow-control constants, throws IllegalArgumentException.
        switch(flowControl) {
            case SerialPort.FLOWCONTROL_NONE:
                return "None";
            case SerialPort.FLOWCONTROL_RTSCTS_IN:
                return "RtsCts_IN";
            case SerialPort.FLOWCONTROL_RTSCTS_OUT:
                return "RtsCts_OUT";
            case SerialPort.FLOWCONTROL_XONXOFF_IN:
                return "XOnXOff_IN";
            case SerialPort.FLOWCONTROL_XONXOFF_OUT:
                return "XOnXOff_OUT";
            default:
                throw new IllegalArgumentException("Incorrect flow control");
        }
    }

    public static int string2FlowControl(String flowControlDescription) {

        if(StringHelper.isBlank(flowControlDescription))
            throw new IllegalArgumentException("flowControlDescription is blank");

        String flowControlString = flowControlDescription.trim();

        // Matching is case-insensitive on the trimmed text and reverses flowControl2String; for
        // example, " rtscts_in " gives FLOWCONTROL_RTSCTS_IN, and "0" is also accepted for none.
        if(flowControlString.equalsIgnoreCase("None") || flowControlString.equals("0"))
            return SerialPort.FLOWCONTROL_NONE;

        if(flowControlString.equalsIgnoreCase("RtsCts_IN"))
            return SerialPort.FLOWCONTROL_RTSCTS_IN;

        if(flowControlString.equalsIgnoreCase("RtsCts_OUT"))
            return SerialPort.FLOWCONTROL_RTSCTS_OUT;

        if(flowControlString.equalsIgnoreCase("XOnXOff_IN"))
            return SerialPort.FLOWCONTROL_XONXOFF_IN;

        if(flowControlString.equalsIgnoreCase("XOnXOff_OUT"))
            return SerialPort.FLOWCONTROL_XONXOFF_OUT;

        throw new IllegalArgumentException("Incorrect flow control");
    }

    public static String dataBits2String(int dataBits) {

        // Maps only the four DATABITS constants to the digits 5 to 8, which string2DataBits reads
        // back.
        switch(dataBits){

            case SerialPort.DATABITS_5:
                return "5";
            case SerialPort.DATABITS_6:
                return "6";
            case SerialPort.DATABITS_7:
                return "7";
            case SerialPort.DATABITS_8:
                return "8";
            default:
                throw new IllegalArgumentException("Incorrect data bits");
        }
    }

    public static int string2DataBits(String dataBitsDescription) {

        if(StringHelper.isBlank(dataBitsDescription))
            throw new IllegalArgumentException("dataBitsDescription is blank");

        String dataBitsString = dataBitsDescription.trim();

        // Exact match on the trimmed text, so " 7 " is accepted but "7.0" throws.
        if(dataBitsString.equals("5"))
            return SerialPort.DATABITS_5;

        if(dataBitsString.equals("6"))
            return SerialPort.DATABITS_6;

        if(dataBitsString.equals("7"))
            return SerialPort.DATABITS_7;

        if(dataBitsString.equals("8"))
            return SerialPort.DATABITS_8;

        throw new IllegalArgumentException("Incorrect data bits value");
    }

    public static String stopBits2String(int stopBits) {

        // STOPBITS_1_5 is shown as 1.5, which string2StopBits accepts again.
        switch(stopBits) {
            case SerialPort.STOPBITS_1:
                return "1";
            case SerialPort.STOPBITS_2:
                return "2";
            case SerialPort.STOPBITS_1_5:
                return "1.5";
            default:
                throw new IllegalArgumentException("Incorrect stop bits");
        }
    }

    public static int string2StopBits(String stopBitsDescription) {

        if(StringHelper.isBlank(stopBitsDescription))
            throw new IllegalArgumentException("stopBitsDescription is blank");

        String stopBitsString = stopBitsDescription.trim();

        // Both "1.5" and "1_5" map to STOPBITS_1_5; any other spelling throws.
        if(stopBitsString.equals("1.5") || stopBitsString.equals("1_5"))
            return SerialPort.STOPBITS_1_5;

        if(stopBitsString.equals("1"))
            return SerialPort.STOPBITS_1;

        if(stopBitsString.equals("2"))
            return SerialPort.STOPBITS_2;

        throw new IllegalArgumentException("Incorrect stop bits value");
    }

    public static String parity2String(int parity)
    {
        // Unknown values leave the switch without a return and reach the throw below.
        switch (parity){
            case SerialPort.PARITY_NONE:
                return "None";
            case SerialPort.PARITY_ODD:
                return "Odd";
            case SerialPort.PARITY_EVEN:
                return "Even";
            case SerialPort.PARITY_MARK:
                return "Mark";
            case SerialPort.PARITY_SPACE:
                return "Space";
        }

        throw new IllegalArgumentException("Incorrect stop bits");
    }

    public static String parity2StringCompact(int parity)
    {
        // Single lowercase letters used by toStringCompact: n, o, e, m and s.
        switch (parity){
            case SerialPort.PARITY_NONE:
                return "n";
            case SerialPort.PARITY_ODD:
                return "o";
            case SerialPort.PARITY_EVEN:
                return "e";
            case SerialPort.PARITY_MARK:
                return "m";
            case SerialPort.PARITY_SPACE:
                return "s";
        }

        throw new IllegalArgumentException("Incorrect stop bits");
    }

    public static int string2Parity(String parityDescription)
    {
        if(StringHelper.isBlank(parityDescription))
            throw new IllegalArgumentException("stopBitsDescription is blank");

        String parityString = parityDescription.trim();

        // Case-insensitive. Full names work for all five parities, but single letters only for N,
        // O and E, so the m and s produced by parity2StringCompact throw here.
        if(parityString.equalsIgnoreCase("NONE") || parityString.equalsIgnoreCase("N"))
            return SerialPort.PARITY_NONE;

        if(parityString.equalsIgnoreCase("ODD") || parityString.equalsIgnoreCase("O"))
            return SerialPort.PARITY_ODD;

        if(parityString.equalsIgnoreCase("EVEN") || parityString.equalsIgnoreCase("E"))
            return SerialPort.PARITY_EVEN;

        if(parityString.equalsIgnoreCase("MARK"))
            return SerialPort.PARITY_MARK;

        if(parityString.equalsIgnoreCase("SPACE"))
            return SerialPort.PARITY_SPACE;

        throw new IllegalArgumentException("Incorrect parity value");
    }
}
