/*
 * Checks that addMFB1 and addMFE1 write the byte pair of the printer's country, 0x81 0x82 for PL
 * and 0xB1 0xB2 for SK.
 */
package pl.landetia.ejr.communication.protocol.fp210;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class FP210RequestBaseTest {

	@Test
	public void secondDelimiterPairEndsWithItsOwnByte() {
		FP210RequestBase pl = new FP210RequestBase(StandardCharsets.US_ASCII, FP210Params.PrinterCountry.PL);
		pl.addMFB1();
		pl.addMFE1();
		FP210RequestBase sk = new FP210RequestBase(StandardCharsets.US_ASCII, FP210Params.PrinterCountry.SK);
		sk.addMFB1();
		sk.addMFE1();
		assertArrayEquals(new byte[] { (byte) 0x81, (byte) 0x82 }, pl.getFrameMessageData());
		assertArrayEquals(new byte[] { (byte) 0xB1, (byte) 0xB2 }, sk.getFrameMessageData());
	}
}
