/*
 * Performs the dump EJUpos2Labo does, EJLogic.dumpIncremental at protocol 2.0 over a
 * SerialConnectionSync, against an EJPrinterStub given a journal file and listening on one end of
 * a socat pseudo-terminal pair. startSocat runs once for the class: it creates both pty links in a
 * temporary directory and puts the client end into gnu.io.rxtx.SerialPorts. Each test starts a
 * stub with a journal and a closed flag, dumps into a fresh folder through dump, then checks the
 * file names, their contents and what the Handler recorded. stopPrinter closes the stub after each
 * test; stopSocat ends socat and deletes the directory.
 */
package pl.landetia.ejprotocol.labo;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.landetia.common.communication.serialport.SerialConnection;
import pl.landetia.common.communication.serialport.SerialConnectionSync;
import pl.landetia.common.communication.serialport.SerialParams;
import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.VersionInfo;
import pl.landetia.ejprotocol.EJError;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.EJLogic;
import pl.landetia.ejprotocol.EJParams;
import pl.landetia.ejprotocol.utils.InterruptibleImpl;
import pl.landetia.stubs.EJPrinterStub;

/**
 * EJUpos2Labo's dump (EJLogic.dumpIncremental, protocol 2.0, SerialConnectionSync) against the EJ
 * printer stand-in on the other end of a socat pseudo-terminal pair.
 */
public class EJUpos2LaboTest {

    /**
     * The sample journal; its lines starting with "m" or "p", less that first letter, are the data
     * the closed day must produce.
     */
    private static final Path JOURNAL = Paths.get("stubs/journal/day00042.txt");

    private static Path dir;
    private static String port;
    private static Process socat;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EJPrinterStub printer;

    @BeforeClass
    public static void startSocat() throws Exception {
        // Made under the system temporary directory and named by Files, which keeps the port path
        // short.
        dir = Files.createTempDirectory("ej");
        // a name of its own, as the serial library locks ports by file name; a short path, as
        // its native code aborts on port paths past about 60 characters
        port = dir.resolve("ej" + ProcessHandle.current().pid()).toString();
        try {
            // Two linked ptys, both raw with echo off; the "printer" end goes to the stub, the
            // other is the client's serial port.
            socat = new ProcessBuilder("socat", "pty,link=" + port + ",raw,echo=0",
                    "pty,link=" + dir.resolve("printer") + ",raw,echo=0").start();
        } catch (IOException e) {
            // A failure to start socat becomes an assumption failure, which in @BeforeClass skips
            // every test of the class.
            Assume.assumeNoException("socat is missing", e);
        }
        // Waits up to 100 times 50 ms, about 5 s, for both links to exist.
        for (int i = 0; i < 100 && !(new File(port).exists() && dir.resolve("printer").toFile().exists()); i++) {
            Thread.sleep(50);
        }
        // read by the serial library when it loads, which happens in this JVM only after this
        System.setProperty("gnu.io.rxtx.SerialPorts", port);
    }

    @AfterClass
    public static void stopSocat() throws Exception {
        if (socat != null) {
            socat.destroy();
            // Waits at most 5 s for socat to exit.
            socat.waitFor(5, TimeUnit.SECONDS);
        }
        // Files.deleteIfExists throws when the directory still has entries, so it succeeds only
        // once the pty links are gone.
        Files.deleteIfExists(dir);
    }

    @After
    public void stopPrinter() throws Exception {
        if (printer != null) printer.close();
    }

    private void startPrinter(Path journal, boolean closed) throws IOException {
        Properties settings = new Properties();
        settings.setProperty("device", dir.resolve("printer").toString());
        settings.setProperty("journal", journal.toString());
        // The flag goes in as "true" or "false", choosing between a closed day and an open one.
        settings.setProperty("closed", String.valueOf(closed));
        printer = new EJPrinterStub(settings);
    }

    /** Opens the port and dumps as EJUpos2Labo does, into the given directory. */
    private static void dump(File directory, Handler handler) throws Exception {
        SerialParams serialParams = SerialParams.getDefault();
        serialParams.setPortName(port);
        SerialConnection serialConnection = new SerialConnectionSync(serialParams, ExtendedLogger.getLogger("EJUpos2LaboTest"));
        // The port is opened before the dump and closed in finally even when the dump throws, so
        // the next dump in the same test can open it again.
        serialConnection.open("EJUpos2LaboTest", 500);
        try {
            EJParams ejParams = EJParams.getDefault();
            // Protocol 2.0, a receive timeout of 1000 and the test flag, set on default EJParams;
            // the output directory is the one given.
            ejParams.setProtocolVersion(new VersionInfo(2, 0));
            ejParams.setReceiveTimeout(1000);
            ejParams.setDirectory(directory.getPath());
            ejParams.setTest(true);
            new EJLogic(serialConnection, ejParams, handler, null, new InterruptibleImpl()).dumpIncremental(false);
        } finally {
            serialConnection.close();
        }
    }

    @Test
    public void closedDayWritesDataShaAndIndexFiles() throws Exception {
        startPrinter(JOURNAL, true);
        File out = tmp.newFolder();
        dump(out, new Handler());

        String[] names = out.list();
        Arrays.sort(names);
        // After sorting, names[0] is the "_a.txt" file, since "_a" sorts before "_b", "_i" and
        // "_ix"; stripping that suffix gives the name root shared by all four files.
        String root = names[0].replace("_a.txt", "");
        assertTrue(root, root.startsWith("ABC1234567800042"));
        assertArrayEquals(new String[] {root + "_a.txt", root + "_b.txt", root + "_index.xml", root + "_ixsha.txt"}, names);

        // Expected data: each "m" or "p" line without its first letter, each ended by "\n".
        String mpText = Files.readAllLines(JOURNAL, ISO_8859_1).stream().filter(l -> l.startsWith("m") || l.startsWith("p"))
                .map(l -> l.substring(1) + "\n").collect(Collectors.joining());
        byte[] data = Files.readAllBytes(new File(out, root + "_a.txt").toPath());
        assertEquals(mpText, new String(data, ISO_8859_1));
        // the z line's SHA, which the client checked against its own
        String sha = new String(Files.readAllBytes(new File(out, root + "_b.txt").toPath()), ISO_8859_1);
        // _b.txt must hold the SHA-1 of _a.txt's bytes in hex, compared without regard to case.
        assertEquals(ByteArrayHelper.asHexString(MessageDigest.getInstance("SHA-1").digest(data)).toLowerCase(), sha.toLowerCase());

        String index = new String(Files.readAllBytes(new File(out, root + "_index.xml").toPath()), ISO_8859_1);
        // The index escapes "&" as "&amp;" in attributes and keeps the item name's quotes.
        assertTrue(index, index.contains("shop=\"Sklep A&amp;B\"") && index.contains("<itmname>\"TOWAR-C\"</itmname>"));
        assertTrue(index.contains("Canceled=\"Y\""));
        // 40 hex digits is the length of a SHA-1 value (160 bits).
        assertTrue(new String(Files.readAllBytes(new File(out, root + "_ixsha.txt").toPath()), ISO_8859_1).matches("[0-9A-Fa-f]{40}"));
    }

    @Test
    public void openDayKeepsTmpFileAndNextRunFetchesOnlyWhatWasAdded() throws Exception {
        List<String> lines = Files.readAllLines(JOURNAL, ISO_8859_1);
        Path journal = tmp.newFile().toPath();
        // The first 9 lines, written as a day that is not closed, form the first part of the
        // journal.
        Files.write(journal, lines.subList(0, 9), ISO_8859_1);
        startPrinter(journal, false);
        File out = tmp.newFolder();
        dump(out, new Handler());

        String[] names = out.list();
        assertEquals(1, names.length);
        // An open day gives one "_prn.txt" file whose bytes equal the journal as written so far.
        assertTrue(names[0], names[0].endsWith("_prn.txt"));
        File prn = new File(out, names[0]);
        assertArrayEquals(Files.readAllBytes(journal), Files.readAllBytes(prn.toPath()));

        long firstSize = prn.length();
        // The rest of the journal is appended, and the same folder is dumped into again.
        Files.write(journal, lines.subList(9, lines.size()), ISO_8859_1, StandardOpenOption.APPEND);
        Handler second = new Handler();
        dump(out, second);

        // One transfer, starting at the size of the first file: with a first file of N bytes the
        // printer is asked from address N, so only the added bytes are fetched.
        assertEquals(Arrays.asList((int) firstSize), second.startAddresses);
        assertArrayEquals(Files.readAllBytes(journal), Files.readAllBytes(prn.toPath()));
        // The added data goes into the same temporary file, not a new one.
        assertEquals(1, out.list().length);
    }

    @Test
    public void printerNakGoesToOnPrinterNAK() throws Exception {
        startPrinter(JOURNAL, false);
        File out = tmp.newFolder();
        // The first dump fetches the whole open day into a temporary file.
        dump(out, new Handler());

        // nothing added since: the printer has no data at the temporary file's size
        Handler again = new Handler();
        try {
            dump(out, again);
            fail("no NAK");
        } catch (EJException e) {
            // The dump fails with EJ_NAK_NO_DATA_TO_DUMP, and the handler saw exactly one NAK,
            // NO_DATA.
            assertTrue(e.toString(), e.exceptionReasonEquals(EJException.ExceptionReason.EJ_NAK_NO_DATA_TO_DUMP));
        }
        assertEquals(Arrays.asList(EJError.NO_DATA), again.naks);
    }

    /** EJUpos2Labo's handler, also noting where transfers start and which NAKs came. */
    private static class Handler extends MockConsoleHandler {
        /**
         * Filled through callbacks while a dump runs and read once it returns.
         */
        final List<Integer> startAddresses = new ArrayList<>();
        final List<EJError> naks = new ArrayList<>();

        @Override
        public void onDataTransmissionBegin(int address) {
            startAddresses.add(address);
        }

        @Override
        public void onPrinterNAK(EJError error) {
            naks.add(error);
            // MockConsoleHandler still gets the NAK after it is recorded.
            super.onPrinterNAK(error);
        }
    }
}
