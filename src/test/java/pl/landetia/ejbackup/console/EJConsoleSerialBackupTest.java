/*
 * Runs a full console backup over a serial line: socat makes a pseudo-terminal at a fixed path and
 * joins it to the TCP port of an FP210PrinterStub, and the console program is given that path with
 * -port=portName=<tty>. makePortVisible runs once for the class, skips it through Assume when
 * socat -V does not exit 0, and puts the tty path into gnu.io.rxtx.SerialPorts before any test.
 * The test starts the stub, then socat, waits for the link, runs the console through
 * EJConsoleBackupTest.run and compares the backup with the card; socat and the stub are stopped in
 * finally whatever the outcome.
 */
package pl.landetia.ejbackup.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.landetia.stubs.FP210PrinterStub;

/**
 * The full console backup over a serial port: a pseudo-terminal that socat joins to the FP210
 * printer stand-in. Skipped where socat is missing.
 */
public class EJConsoleSerialBackupTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File tty;

	@BeforeClass
	public static void makePortVisible() throws Exception {
		Assume.assumeTrue("socat is missing", new ProcessBuilder("socat", "-V").start().waitFor() == 0);
		tty = new File(tmp.getRoot(), "ttyFP0");
		// read by the serial library when it first loads
		System.setProperty("gnu.io.rxtx.SerialPorts", tty.getPath());
	}

	@Test
	public void fullBackupOverSerialPort() throws Exception {
		File card = EJConsoleBackupTest.copyCard(tmp.newFolder("card"));
		File backup = new File(tmp.getRoot(), "backup");
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("card", card.getPath());
		FP210PrinterStub printer = new FP210PrinterStub(settings);
		int port = printer.start();
		// raw and echo=0 make the pty pass bytes unchanged in both directions; inheritIO sends
		// socat's own messages to the test output.
		Process socat = new ProcessBuilder("socat", "pty,link=" + tty.getPath() + ",raw,echo=0", "tcp:localhost:" + port).inheritIO().start();
		try {
			// Up to 50 waits of 100 ms, about 5 s, for socat to create the link; if it never
			// appears the run below fails instead.
			for (int i = 0; i < 50 && !tty.exists(); i++) {
				Thread.sleep(100);
			}
			StringBuilder out = new StringBuilder();
			assertEquals(out.toString(), 0, EJConsoleBackupTest.run(out, "-mode:full", "-port=portName=" + tty.getPath(), "-backupFolder:" + backup.getPath()));
			// The last of the seven files is reported as downloaded over the serial line.
			assertTrue(out.toString(), out.toString().contains("Downloading A:\\metryka.txt (7 of 7)"));
			EJConsoleBackupTest.assertSameTree(card, new File(backup, "EJS0000000001/SD0001"));
		} finally {
			// destroy then waitFor, so socat has exited before the stub it is connected to is
			// stopped.
			socat.destroy();
			socat.waitFor();
			printer.stop();
		}
	}
}
