/*
 * Checks TraceDumperCTR output through the mock helper, which yields bytes only for byte arrays
 * and ByteBuffers, so a Date is dumped with toString. The first test uses no limit and covers
 * every rendering branch: null, empty input, named control bytes, space, escaped brackets, the
 * printable edges 33 and 126, byte 127, and high bytes shown unsigned. The second repeats the same
 * inputs with a limit of 3, so only inputs longer than three bytes change, each gaining the note
 * built by formatTraceCutWarning.
 */
package pl.landetia.common.protocol.base.trace;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

import pl.landetia.common.protocol.base.mock.MockTraceDumperHelper;

public class TraceDumperCTRTest {

	@Test
	public void testDumpMessageAll() {
		// A limit of -1 is not positive, so every byte is dumped.
		TraceDumperCTR dumper = new TraceDumperCTR(new MockTraceDumperHelper(), -1);

		String dumpedNUL = dumper.dumpMessage(null);
		Assert.assertNull(dumpedNUL);

		Date date = new Date();
		String dumpedDate = dumper.dumpMessage(date);
		Assert.assertEquals(date.toString(), dumpedDate);

		String dumpedEmptyByteArray = dumper.dumpMessage(new byte[0]);
		Assert.assertEquals("", dumpedEmptyByteArray);

		// new byte[1] holds a single zero byte.
		String dumpedAscii0 = dumper.dumpMessage(new byte[1]);
		Assert.assertEquals("[NUL/0]", dumpedAscii0);

		// (byte) 255 is -1, and negative bytes are shown by unsigned value.
		String dumpedAscii255 = dumper.dumpMessage(new byte[] { (byte) 255 });
		Assert.assertEquals("[255]", dumpedAscii255);

		String dumpedAscii14 = dumper.dumpMessage(new byte[] { 1, 2, 3, 4 });
		Assert.assertEquals("[SOH/1][STX/2][ETX/3][EOT/4]", dumpedAscii14);

		// Space is 32, the last named byte, so it is bracketed even though it prints.
		String dumpedSpace = dumper.dumpMessage(new byte[] { 32 });
		Assert.assertEquals("[ /32]", dumpedSpace);

		String dumpedSquareBrackets = dumper.dumpMessage(new byte[] { 91, 93 });
		Assert.assertEquals("[[/91][]/93]", dumpedSquareBrackets);

		String dumpedTilde = dumper.dumpMessage(new byte[] { 126 });
		Assert.assertEquals("~", dumpedTilde);

		// 127 lies outside both the readable and the named ranges, so it is shown by number only.
		String dumpedDEL = dumper.dumpMessage(new byte[] { 127 });
		Assert.assertEquals("[127]", dumpedDEL);

		String dumpedSlash = dumper.dumpMessage(new byte[] { 47 });
		Assert.assertEquals("/", dumpedSlash);

		String dumpedLetters = dumper.dumpMessage(new byte[] { (byte) '!', (byte) '0', (byte) '1', (byte) '@',
				(byte) 'A', (byte) '`', (byte) 'a', (byte) 'z' });
		Assert.assertEquals("!01@A`az", dumpedLetters);

		String dumpedGT127 = dumper.dumpMessage(new byte[] { (byte) 128, (byte) 254 });
		Assert.assertEquals("[128][254]", dumpedGT127);

		// 21 printable bytes with no limit, so the dump equals the text.
		String message = "012345678901234567890";
		String dumpedMessage = dumper.dumpMessage(message.getBytes());
		Assert.assertEquals("012345678901234567890", dumpedMessage);
	}

	@Test
	public void testDumpMessageWithLimit() {
		// With limit 3, inputs of up to three bytes dump exactly as in the first test.
		TraceDumperCTR dumper = new TraceDumperCTR(new MockTraceDumperHelper(), 3);

		String dumpedNUL = dumper.dumpMessage(null);
		Assert.assertNull(dumpedNUL);

		Date date = new Date();
		String dumpedDate = dumper.dumpMessage(date);
		Assert.assertEquals(date.toString(), dumpedDate);

		String dumpedEmptyByteArray = dumper.dumpMessage(new byte[0]);
		Assert.assertEquals("", dumpedEmptyByteArray);

		String dumpedAscii0 = dumper.dumpMessage(new byte[1]);
		Assert.assertEquals("[NUL/0]", dumpedAscii0);

		String dumpedAscii255 = dumper.dumpMessage(new byte[] { (byte) 255 });
		Assert.assertEquals("[255]", dumpedAscii255);

		String dumpedAscii14 = dumper.dumpMessage(new byte[] { 1, 2, 3, 4 });
		// Four bytes with limit 3: three are shown and the note reports 1 missing.
		Assert.assertEquals("[SOH/1][STX/2][ETX/3]" + TraceDumperCTR.formatTraceCutWarning(1), dumpedAscii14);

		String dumpedSpace = dumper.dumpMessage(new byte[] { 32 });
		Assert.assertEquals("[ /32]", dumpedSpace);

		String dumpedSquareBrackets = dumper.dumpMessage(new byte[] { 91, 93 });
		Assert.assertEquals("[[/91][]/93]", dumpedSquareBrackets);

		String dumpedTilde = dumper.dumpMessage(new byte[] { 126 });
		Assert.assertEquals("~", dumpedTilde);

		String dumpedDEL = dumper.dumpMessage(new byte[] { 127 });
		Assert.assertEquals("[127]", dumpedDEL);

		String dumpedSlash = dumper.dumpMessage(new byte[] { 47 });
		Assert.assertEquals("/", dumpedSlash);

		String dumpedLetters = dumper.dumpMessage(new byte[] { (byte) '!', (byte) '0', (byte) '1', (byte) '@',
				(byte) 'A', (byte) '`', (byte) 'a', (byte) 'z' });
		// Eight characters: the first three are shown and 5 are reported missing.
		Assert.assertEquals("!01" + TraceDumperCTR.formatTraceCutWarning(5), dumpedLetters);

		String dumpedGT127 = dumper.dumpMessage(new byte[] { (byte) 128, (byte) 254 });
		// Two bytes stay under the limit, so no note is added.
		Assert.assertEquals("[128][254]", dumpedGT127);

		String message = "012345678901234567890";
		String dumpedMessage = dumper.dumpMessage(message.getBytes());
		// 21 digits: three are shown and 18 are reported missing.
		Assert.assertEquals("012" + TraceDumperCTR.formatTraceCutWarning(18), dumpedMessage);
	}
}
