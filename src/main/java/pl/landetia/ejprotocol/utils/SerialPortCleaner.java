/*
 * Raises RTS and DTR, waits 100 ms, then discards pending serial input and returns whatever
 * clearInput reports.
 */
package pl.landetia.ejprotocol.utils;

import pl.landetia.common.communication.serialport.SerialConnection;

public class SerialPortCleaner {
	public static int clearInput(SerialConnection serialConnection) throws InterruptedException {
		serialConnection.setRTS(true);
		serialConnection.setDTR(true);

		new InterruptibleImpl().interruptibleWait(100);

		return serialConnection.clearInput();
	}
}
