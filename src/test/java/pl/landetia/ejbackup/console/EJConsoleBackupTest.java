/*
 * Runs the console program EJEntryPointConsole in this JVM against an FP210PrinterStub that serves
 * a copy of stubs/card, and judges full, incremental, verify and complex-verification runs by exit
 * code, printed text and the files left in the backup folder. Each test first calls startPrinter,
 * which copies the card into a fresh temporary folder and starts the stub on a free port. The
 * console helper then builds the command line from that port and backup folder and keeps stdout in
 * out, which downloaded and backupCard read afterwards. stopPrinter shuts the stub after every
 * test. copyCard, run and assertSameTree are static so the serial and window tests can use them
 * too.
 */
package pl.landetia.ejbackup.console;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.landetia.stubs.FP210PrinterStub;

/**
 * The console backups through EJEntryPointConsole against the FP210 printer stand-in, on a copy of
 * the sample card in stubs/card, with the settings in etc/ (or a copy of them).
 */
public class EJConsoleBackupTest {

	/**
	 * A new root per test, removed afterwards, so card and backup folders never carry over from
	 * one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FP210PrinterStub printer;
	private int port;
	private File card;
	private File backup;
	/**
	 * Stdout of the latest console call; assertions pass it as their message so a failure shows
	 * what the program printed.
	 */
	private String out;

	/**
	 * Each setting is a "key=value" string applied after the defaults, so it can override port or
	 * card; for example "blockSize=100" sets blockSize to "100". Port "0" lets the stub choose a
	 * free port, which start returns.
	 */
	private void startPrinter(String... settings) throws IOException {
		card = copyCard(tmp.newFolder("card"));
		backup = new File(tmp.getRoot(), "backup");
		Properties p = new Properties();
		p.setProperty("port", "0");
		p.setProperty("card", card.getPath());
		for (String s : settings) {
			// Splits at the first '=', so a value may itself contain '='; a setting with no '='
			// gives indexOf -1 and substring(0, -1) throws.
			p.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
		}
		printer = new FP210PrinterStub(p);
		port = printer.start();
	}

	@After
	public void stopPrinter() throws InterruptedException {
		// Null when startPrinter never ran or failed before the stub was built.
		if (printer != null) {
			printer.stop();
		}
	}

	/**
	 * Copies the card from stubs/card under the working directory; only files are copied, their
	 * parent folders are created as needed, so an empty folder is not carried over.
	 * COPY_ATTRIBUTES keeps the modification time that assertSameTree compares.
	 */
	public static File copyCard(File to) throws IOException {
		Path from = new File("stubs/card").toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : paths.collect(Collectors.toList())) {
				// Maps a source path to the same relative place in the target, e.g.
				// stubs/card/EJ/0001/00000001.DAT to <to>/EJ/0001/00000001.DAT.
				Path dst = to.toPath().resolve(from.relativize(p).toString());
				if (!Files.isDirectory(p)) {
					Files.createDirectories(dst.getParent());
					Files.copy(p, dst, StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return to;
	}

	/** Runs the console program; what it printed goes to out (and on to System.out). */
	static int run(StringBuilder out, String... args) {
		// System.out is swapped for an auto-flushing buffer so everything runMain prints is
		// caught; finally puts the real stream back even when runMain throws, then appends the
		// text to out and echoes it so it still shows in the test log.
		PrintStream stdout = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			return new EJEntryPointConsole().runMain(args);
		} finally {
			System.setOut(stdout);
			out.append(buffer);
			System.out.print(buffer);
		}
	}

	private int console(String mode, String... more) {
		StringBuilder printed = new StringBuilder();
		// Fixed arguments come first, then any extra ones such as the -etcPath:... from
		// etcWithComplexVerification.
		String[] args = Stream.concat(Stream.of("-mode:" + mode, "-address:localhost:" + port, "-backupFolder:" + backup.getPath()), Stream.of(more)).toArray(String[]::new);
		int exitCode = run(printed, args);
		out = printed.toString();
		return exitCode;
	}

	/** Every file of the card is in the backup folder with the same bytes and time (to the second). */
	public static void assertSameTree(File card, File backupCard) throws IOException {
		// Only regular files of the card are walked, so an extra file in the backup folder does
		// not fail the check.
		try (Stream<Path> paths = Files.walk(card.toPath())) {
			for (Path p : paths.filter(Files::isRegularFile).collect(Collectors.toList())) {
				File local = new File(backupCard, card.toPath().relativize(p).toString());
				assertTrue(local.getPath(), local.isFile());
				assertArrayEquals(local.getPath(), Files.readAllBytes(p), Files.readAllBytes(local.toPath()));
				// Times are compared in whole seconds, so stamps of 12345 ms and 12999 ms both
				// give 12 and pass on file systems with coarser or finer stamps.
				assertEquals(local.getPath(), p.toFile().lastModified() / 1000, local.lastModified() / 1000);
			}
		}
	}

	private File backupCard() {
		// The backup is laid out as one folder for the printer id and one for the card label,
		// which for the sample card are EJS0000000001 and SD0001.
		return new File(backup, "EJS0000000001/SD0001");
	}

	private List<String> downloaded() {
		// Takes the path token after each "Downloading ", up to " (", so "Downloading
		// A:\EJ\0002\00000002.DAT (1 of 2)" yields "A:\EJ\0002\00000002.DAT"; an empty list means
		// nothing was fetched.
		return Pattern.compile("Downloading (\\S+) \\(").matcher(out).results().map(m -> m.group(1)).collect(Collectors.toList());
	}

	/** A copy of etc/ejbackup.properties with complexBackupVerification=true; returns -etcPath. */
	private String etcWithComplexVerification() throws IOException {
		// Starts from the real settings file so only complexBackupVerification differs;
		// tmp.newFolder("etc") throws if called twice within one test.
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream("etc/ejbackup.properties")) {
			p.load(in);
		}
		p.setProperty("complexBackupVerification", "true");
		File etc = tmp.newFolder("etc");
		try (FileOutputStream o = new FileOutputStream(new File(etc, "ejbackup.properties"))) {
			p.store(o, null);
		}
		return "-etcPath:" + etc.getPath();
	}

	/**
	 * Flips the lowest bit of the middle byte, e.g. byte 5 of a 10-byte file, so size and time
	 * stay as they were and only a content check can tell; an empty file would throw as index 0
	 * does not exist.
	 */
	private static void spoil(File f) throws IOException {
		byte[] bytes = Files.readAllBytes(f.toPath());
		bytes[bytes.length / 2] ^= 0x01;
		Files.write(f.toPath(), bytes);
	}

	@Test
	public void fullBackupCopiesTheCardThenRefusesTheNonEmptyFolder() throws IOException {
		startPrinter();
		assertEquals(out, 0, console("full"));
		assertSameTree(card, backupCard());
		// Seven "Downloading" lines for the sample card, one per file fetched.
		assertEquals(7, downloaded().size());

		// The second full run targets a backup folder that is no longer empty, and the program
		// ends with exit code 17 and says so.
		assertEquals(out, 17, console("full"));
		assertTrue(out, out.contains("ExitCode(17)"));
	}

	@Test
	public void incrementalBackupFetchesOnlyChangedAndAddedFiles() throws IOException {
		startPrinter();
		assertEquals(out, 0, console("full"));
		// One file grows by an appended line and one new file appears; the incremental run must
		// fetch exactly these two, in this order.
		Files.write(new File(card, "EJ/0002/00000002.DAT").toPath(), "DAILY REPORT 0002 REPRINT\n".getBytes(StandardCharsets.US_ASCII), java.nio.file.StandardOpenOption.APPEND);
		Files.write(new File(card, "EJ/0002/00000003.DAT").toPath(), "FISCAL DAY 3\n".getBytes(StandardCharsets.US_ASCII));

		assertEquals(out, 0, console("inc"));
		assertEquals(List.of("A:\\EJ\\0002\\00000002.DAT", "A:\\EJ\\0002\\00000003.DAT"), downloaded());
		assertSameTree(card, backupCard());

		// With nothing changed since the last run, a further incremental run downloads no file.
		assertEquals(out, 0, console("inc"));
		assertEquals(List.of(), downloaded());
	}

	@Test
	public void complexVerificationFetchesASpoiledLocalCopyAgain() throws IOException {
		startPrinter();
		assertEquals(out, 0, console("full"));
		// The local copy keeps its size and time, so only the content check switched on by
		// complexBackupVerification can find it and fetch it again.
		spoil(new File(backupCard(), "EJ/0001/00000001.DAT"));

		assertEquals(out, 0, console("inc", etcWithComplexVerification()));
		assertEquals(List.of("A:\\EJ\\0001\\00000001.DAT"), downloaded());
		assertSameTree(card, backupCard());
	}

	@Test
	public void blockWithBadCrc16InIndexIsFetchedAgain() throws IOException {
		// The stub sends index.xml in 100-byte blocks with a bad CRC16 on block 2; a clean exit, a
		// matching tree and no CRC32 message mean the block was fetched again rather than the
		// whole file failing.
		startPrinter("badCrc16=index.xml", "blockSize=100", "badCrc16Block=2");
		assertEquals(out, 0, console("full"));
		assertTrue(out, out.contains("Invalid CRC16 of a data block"));
		assertFalse(out, out.contains("Invalid CRC32"));
		assertSameTree(card, backupCard());
	}

	@Test
	public void verifyPassesOnTheBackupThenFindsTheSpoiledFile() throws IOException {
		startPrinter();
		assertEquals(out, 0, console("full"));
		assertEquals(out, 0, console("verify"));
		// A verify right after a full backup reports its counts with nothing invalid or missing.
		assertTrue(out, out.contains("checked=4, invalid=0, missing=0"));

		spoil(new File(backupCard(), "EJ/0002/00000002.XML"));
		// After one XML file is spoiled, verify exits 84 and counts exactly one invalid file.
		assertEquals(out, 84, console("verify"));
		assertTrue(out, out.contains("checked=4, invalid=1, missing=0"));
	}
}
