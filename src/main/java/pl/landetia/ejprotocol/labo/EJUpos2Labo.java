/*
 * Runs one incremental dump through EJLogic against a device on serial port COM10 as a manual
 * harness. It opens a synchronous serial connection and sets protocol version 2.0, a receive
 * timeout of 1000, output directory test/tmp and the test flag. It then hands the connection and
 * settings to EJLogic, with a console handler receiving the callbacks.
 */
package pl.landetia.ejprotocol.labo;

import pl.landetia.common.communication.serialport.SerialConnection;
import pl.landetia.common.communication.serialport.SerialConnectionSync;
import pl.landetia.common.communication.serialport.SerialException;
import pl.landetia.common.communication.serialport.SerialParams;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.VersionInfo;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.EJLogic;
import pl.landetia.ejprotocol.EJParams;
import pl.landetia.ejprotocol.utils.InterruptibleImpl;

public class EJUpos2Labo {
    public static void main(String[] args) throws EJException, InterruptedException, SerialException {

        ExtendedLogger logger = ExtendedLogger.getLogger("EJUpos2Labo");

        SerialParams serialParams = SerialParams.getDefault();
        serialParams.setPortName("COM10");
        SerialConnection serialConnection = new SerialConnectionSync(serialParams, logger);
        // The connection must be open before EJLogic uses it; failures leave main as
        // SerialException.
        serialConnection.open("EJUpos2Labo", 500);
        EJParams ejParams = EJParams.getDefault();
        ejParams.setProtocolVersion(new VersionInfo(2, 0));
        ejParams.setReceiveTimeout(1000);
        ejParams.setDirectory("test/tmp");
        ejParams.setTest(true);

        EJLogic ejDump = new EJLogic(serialConnection, ejParams, new MockConsoleHandler(), null, new InterruptibleImpl());
        ejDump.dumpIncremental(false);
    }

}
