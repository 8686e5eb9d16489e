/*
 * Builds the backup window on a new SWT Display from an anonymous EJMainFrame subclass, whose
 * message methods append to messages, and an EJMainController made from etc/ejbackup.properties
 * with the address of an FP210PrinterStub. Tests press buttons by sending Selection events to
 * widgets read through reflection from EJMainFrame's private fields, and await runs the display
 * loop until a condition holds or 30 s pass. The serial tests use socat to join a pseudo-terminal,
 * at one path for the whole class that is also put into gnu.io.rxtx.SerialPorts, to the stub's TCP
 * port. cleanUp ends the model's connection, drains and disposes the display, then stops socat and
 * the stub, in that order.
 */
package pl.landetia.ejbackup.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.PropertiesReader;
import pl.landetia.ejbackup.console.EJConsoleBackupTest;
import pl.landetia.ejbackup.main.EJBackupLogic;
import pl.landetia.ejbackup.params.EJBackupParams;
import pl.landetia.ejbackup.params.EJBackupParamsLoader;
import pl.landetia.ejr.communication.protocol.fp210.FP210Logic;
import pl.landetia.ejr.communication.protocol.fp210.FP210Params;
import pl.landetia.ejr.communication.protocol.fp210.utils.SHA;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.stubs.FP210PrinterStub;

/**
 * The backup window under Xvfb against the FP210 printer stand-in: EJMainFrame and EJMainController
 * joined as EJApplicationGUI joins them, driven by selection events on the real buttons. Only the
 * message boxes are taken over: their texts are recorded and every question is answered Yes.
 */
public class EJMainWindowTest {

	/**
	 * A class rule, so the same tty path serves every test and matches the single value put into
	 * gnu.io.rxtx.SerialPorts.
	 */
	@ClassRule
	public static TemporaryFolder ttyDir = new TemporaryFolder();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static File tty;
	private File card;
	private FP210PrinterStub printer;
	private int port;
	private Process socat;
	private Display display;
	private EJMainFrame frame;
	private EJMainController controller;
	/**
	 * A list that can be read by the test while another thread appends to it.
	 */
	private final List<String> messages = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void serialPort() {
		tty = new File(ttyDir.getRoot(), "ttyEJ0");
		// read by the serial library when it lists the ports
		System.setProperty("gnu.io.rxtx.SerialPorts", tty.getPath());
	}

	private void startPrinter() throws IOException {
		// Each test gets a fresh copy of the sample card, so changes one test makes to it do not
		// reach the others.
		card = EJConsoleBackupTest.copyCard(tmp.newFolder("card"));
		Properties p = new Properties();
		p.setProperty("port", "0");
		p.setProperty("card", card.getPath());
		printer = new FP210PrinterStub(p);
		port = printer.start();
	}

	/** A pseudo-terminal joined to the stand-in by socat; skips the test without socat. */
	private void startSocat() throws Exception {
		Assume.assumeTrue("socat is missing", new ProcessBuilder("socat", "-V").start().waitFor() == 0);
		// raw and echo=0 keep the pty from altering or echoing the protocol bytes; inheritIO shows
		// socat's messages in the test output.
		socat = new ProcessBuilder("socat", "pty,link=" + tty.getPath() + ",raw,echo=0", "tcp:localhost:" + port).inheritIO().start();
		// Waits up to 50 times 100 ms for the link to appear.
		for (int i = 0; i < 50 && !tty.exists(); i++) {
			Thread.sleep(100);
		}
	}

	@After
	public void cleanUp() throws Exception {
		// The model is reached by reflection; onCloseConnection and then onQuit are called before
		// the display is disposed, so the connection is not left open at the end of the test.
		if (controller != null) {
			((EJModel) field(controller, "model")).onCloseConnection(null, null, null);
			((EJModel) field(controller, "model")).onQuit();
		}
		if (display != null && !display.isDisposed()) {
			// Runs the pending events and asyncExec tasks before disposing, so none is left for a
			// dead display.
			while (display.readAndDispatch()) {
			}
			display.dispose();
		}
		if (socat != null) {
			socat.destroy();
			socat.waitFor();
		}
		if (printer != null) {
			printer.stop();
		}
	}

	/** etc/ejbackup.properties with the stand-in's address. */
	private Properties settings() throws IOException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream("etc/ejbackup.properties")) {
			p.load(in);
		}
		// The address goes in as "localhost:<port>"; the window shows host and port in separate
		// fields, as connectOverEthernetShowsThePrinter checks.
		p.setProperty("address", "localhost:" + port);
		return p;
	}

	private void openWindow() throws Exception {
		display = new Display();
		Shell shell = new Shell(display);
		// showQuestion records the question and returns SWT.YES at once, while showInfo and
		// showErrorInfo record their text through asyncExec, so it reaches messages only when the
		// display loop next runs, as in await.
		frame = new EJMainFrame(display, shell) {
			@Override
			public int showQuestion(String question) {
				messages.add(question);
				return SWT.YES;
			}

			@Override
			public void showInfo(String info) {
				display.asyncExec(() -> messages.add(info));
			}

			@Override
			public void showErrorInfo(String info) {
				display.asyncExec(() -> messages.add(info));
			}
		};
		// The params come through EJBackupParamsLoader from the edited settings; init ties the
		// controller to the frame before the shell is opened.
		controller = new EJMainController(new EJBackupParamsLoader(new PropertiesReader(settings()), ExtendedLogger.getLogger(this)).load());
		controller.init(frame);
		shell.open();
	}

	/**
	 * Uses getDeclaredField on the object's own runtime class, so it finds only fields declared
	 * there and not ones inherited from a superclass.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void setField(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	@SuppressWarnings("unchecked")
	private <T> T w(String name) throws Exception {
		Field f = EJMainFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(frame);
	}

	private String text(String name) throws Exception {
		return this.<Text>w(name).getText();
	}

	private boolean enabled(String button) throws Exception {
		return this.<Button>w(button).isEnabled();
	}

	/**
	 * notifyListeners calls the listeners directly, even on a disabled button, so the enabled
	 * check keeps a test from pressing a button a user could not.
	 */
	private void click(String button) throws Exception {
		assertTrue(button, enabled(button));
		this.<Button>w(button).notifyListeners(SWT.Selection, new Event());
	}

	/** Runs the display loop until the condition holds. */
	private void await(Callable<Boolean> condition) throws Exception {
		// Fails with the messages so far once 30 s pass. When no event is waiting, a 20 ms timer
		// is set so display.sleep wakes and the condition is checked again even if nothing else
		// posts to the display.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out; messages " + messages, System.currentTimeMillis() < end);
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {});
				display.sleep();
			}
		}
	}

	private void connect() throws Exception {
		click("buttonConnect");
		// Connected means the printer id is filled in and Make backup is enabled; the values that
		// follow are those of the sample card.
		await(() -> !text("textPrinterId").isEmpty() && enabled("buttonMakeBackup"));
		assertEquals("EJS0000000001", text("textPrinterId"));
		assertEquals("PL", text("textPrinterCountry"));
		assertEquals("3.1", text("textPrinterFirmware"));
		assertEquals("SD0001", text("textSDCardLabel"));
		assertTrue(enabled("buttonDisconnect"));
		assertFalse(enabled("buttonConnect"));
	}

	/** Make backup; returns what the window said. */
	private List<String> backup(boolean full) throws Exception {
		// Both radio buttons are set by hand, as setSelection on one sends no event and does not
		// clear the other.
		this.<Button>w("buttonBackupFull").setSelection(full);
		this.<Button>w("buttonBackupIncremental").setSelection(!full);
		messages.clear();
		click("buttonMakeBackup");
		// Done once something was said, the last text is not a question (ending in "?") and Make
		// backup is enabled again, so an overwrite question alone does not end the wait. The live
		// list is returned and is cleared by the next call, so callers compare it at once.
		await(() -> messages.size() > 0 && !messages.get(messages.size() - 1).endsWith("?") && enabled("buttonMakeBackup"));
		return messages;
	}

	@Test
	public void windowOpensWithTitleAndSerialPorts() throws Exception {
		startPrinter();
		startSocat();
		File etc = tmp.newFolder("etc");
		try (FileOutputStream out = new FileOutputStream(new File(etc, "ejbackup.properties"))) {
			settings().store(out, null);
		}
		EJEntryPointGUI entryPoint = new EJEntryPointGUI();
		Display d = Display.getCurrent();
		// Values read on the display thread inside the timer: the title, whether the shell is
		// centred, and the serial port list.
		Object[] seen = new Object[3];
		// runMain blocks until the shell closes, so a timer at 500 ms reads the window and then
		// closes the shell, letting runMain return 0.
		d.timerExec(500, () -> {
			Shell shell = d.getShells()[0];
			seen[0] = shell.getText();
			Rectangle screen = d.getClientArea();
			// Centred means half of the free space on each side, e.g. a 600-wide shell on a
			// 1024-wide area must sit at x = 212.
			seen[1] = shell.getLocation().x == (screen.width - shell.getSize().x) / 2
					&& shell.getLocation().y == (screen.height - shell.getSize().y) / 2;
			for (Control c : allChildren(shell)) {
				if (c instanceof Combo) {
					seen[2] = ((Combo) c).getItems();
				}
			}
			shell.close();
		});
		assertEquals(0, entryPoint.runMain(new String[] {"-etcPath=" + etc}));
		assertTrue((String) seen[0], ((String) seen[0]).startsWith("Electronic Journal Backup v. "));
		assertEquals("centred", true, seen[1]);
		// The port list holds exactly the one path named in gnu.io.rxtx.SerialPorts.
		assertArrayEquals(new String[] {tty.getPath()}, (String[]) seen[2]);
	}

	/**
	 * Depth first, each control listed before its own children.
	 */
	private static List<Control> allChildren(Composite parent) {
		List<Control> all = new ArrayList<Control>();
		for (Control c : parent.getChildren()) {
			all.add(c);
			if (c instanceof Composite) {
				all.addAll(allChildren((Composite) c));
			}
		}
		return all;
	}

	@Test
	public void connectOverEthernetShowsThePrinter() throws Exception {
		startPrinter();
		openWindow();
		// Ethernet is chosen at start, with host and port shown apart, and Make backup stays
		// disabled until connected.
		assertTrue(this.<Button>w("buttonEthernetInterface").getSelection());
		assertEquals("localhost", text("textAddress"));
		assertEquals(String.valueOf(port), text("textEthernetPort"));
		assertFalse(enabled("buttonMakeBackup"));
		connect();
	}

	@Test
	public void fullThenIncrementalBackup() throws Exception {
		startPrinter();
		openWindow();
		File backup = new File(tmp.getRoot(), "backup");
		this.<Text>w("textBackupFolder").setText(backup.getPath());
		connect();

		// The first full backup only reports completion; progress ends at file 7 of 7 and 100.
		assertEquals(Arrays.asList("Backup completed."), backup(true));
		EJConsoleBackupTest.assertSameTree(card, new File(backup, "EJS0000000001/SD0001"));
		assertEquals("7 / 7", text("textCurrentFileIndex"));
		assertEquals(100, this.<ProgressBar>w("progressBar").getSelection());

		// Into the now non-empty folder a full backup first asks to overwrite, which the frame
		// answers SWT.YES.
		assertEquals(Arrays.asList("The backup folder is not empty. Overwrite its files?", "Backup completed."), backup(true));

		// A new file appears on the card, so the incremental backup fetches just that one, shown
		// as 1 / 1.
		Files.write(new File(card, "EJ/0002/00000003.DAT").toPath(), "FISCAL DAY 3\n".getBytes(StandardCharsets.US_ASCII), StandardOpenOption.CREATE);
		assertEquals(Arrays.asList("Backup completed."), backup(false));
		EJConsoleBackupTest.assertSameTree(card, new File(backup, "EJS0000000001/SD0001"));
		assertEquals("1 / 1", text("textCurrentFileIndex"));

		// Without a change on the card the incremental backup reports nothing to do.
		assertEquals(Arrays.asList("Nothing to back up."), backup(false));

		// the open day grows and index.xml gets its new sign: the next backup reads the new index
		File day2 = new File(card, "EJ/0002/00000002.DAT");
		// The card's index.xml holds the SHA of day 2, so the old value is swapped for the new one
		// after the file grows.
		String oldSign = SHA.compute(day2);
		Files.write(day2.toPath(), "DAILY REPORT 0002 REPRINT\n".getBytes(StandardCharsets.US_ASCII), StandardOpenOption.APPEND);
		File index = new File(card, "index.xml");
		// ISO-8859-1 maps each byte to one char and back, so every byte of index.xml except the
		// sign comes through unchanged.
		Files.write(index.toPath(), new String(Files.readAllBytes(index.toPath()), StandardCharsets.ISO_8859_1).replace(oldSign, SHA.compute(day2)).getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(Arrays.asList("Backup completed."), backup(false));
		assertArrayEquals(Files.readAllBytes(day2.toPath()), Files.readAllBytes(new File(backup, "EJS0000000001/SD0001/EJ/0002/00000002.DAT").toPath()));
	}

	@Test
	public void fileFailingItsChecksumFailsTheBackup() throws Exception {
		startPrinter();
		openWindow();
		File backup = new File(tmp.getRoot(), "backup");
		this.<Text>w("textBackupFolder").setText(backup.getPath());
		connect();
		// the printer's connection, with every transfer of one file ending in a CRC32 mismatch
		EJBackupLogic logic = (EJBackupLogic) field(field(controller, "model"), "logic");
		// A replacement FP210Logic built with the existing logic's params and the controller's
		// handlerGUI, whose dumpFile throws the CRC32 checksum error for any name ending in
		// 00000002.DAT and passes every other file on.
		FP210Logic failing = new FP210Logic((FP210Params) field(logic, "params"), controller.handlerGUI, null, 99) {
			@Override
			public void dumpFile(String fileName, OutputStream out, boolean suppress) throws ProtocolException, InterruptedException, IOException {
				if (fileName.endsWith("00000002.DAT")) {
					throw new ProtocolException(ProtocolException.ExceptionClass.INVALID_FILE_CHECKSUM_CRC32);
				}
				super.dumpFile(fileName, out, suppress);
			}
		};
		((FP210Logic) field(logic, "protocolLogic")).closeConnection();
		failing.openConnection();
		setField(logic, "protocolLogic", failing);

		// The checksum error ends the whole backup with error 15, and the failing file is not left
		// in the backup folder.
		assertEquals(Arrays.asList("Error 15: File checksum error"), backup(true));
		assertFalse(new File(backup, "EJS0000000001/SD0001/EJ/0002/00000002.DAT").exists());
	}

	@Test
	public void stopDuringBackupThenDisconnect() throws Exception {
		startPrinter();
		// 4 << 20 = 4,194,304 random bytes from seed 1, a file large enough that the backup can be
		// stopped while it is still being copied.
		byte[] big = new byte[4 << 20];
		new Random(1).nextBytes(big);
		Files.write(new File(card, "EJ/0002/00000003.DAT").toPath(), big);
		openWindow();
		File backup = new File(tmp.getRoot(), "backup");
		this.<Text>w("textBackupFolder").setText(backup.getPath());
		connect();

		click("buttonMakeBackup");
		// Stop is enabled and a file index is shown only while the backup runs.
		await(() -> enabled("buttonStop") && !text("textCurrentFileIndex").isEmpty());
		File copy = new File(backup, "EJS0000000001/SD0001/EJ/0002/00000003.DAT");
		// a request put while the backup runs returns at once, without waiting for the backup
		((EJModel) field(controller, "model")).onDoBackup(EJBackupLogic.EJBackupType.INCREMENTAL, (EJBackupParams) field(controller, "backupParams"),
				controller.handlerGUI, (EJMainController.EJActionHandler) field(controller, "makeBackupButtonClick"));
		// The copy is still incomplete after the second request, so that request came back without
		// waiting for the running backup.
		assertFalse(copy.isFile() && copy.length() == big.length);
		click("buttonStop");
		await(() -> messages.contains("Operation stopped.") && !enabled("buttonStop"));
		// No message was recorded before this point, so the list holds just the stop question,
		// answered SWT.YES, and the report that follows.
		assertEquals(Arrays.asList("Stop the current operation?", "Operation stopped."), messages);
		assertFalse(copy.isFile() && copy.length() == big.length);

		// After stopping, the connection stays open and a new backup can be started.
		assertTrue(enabled("buttonMakeBackup"));

		click("buttonDisconnect");
		await(() -> enabled("buttonConnect"));
		assertFalse(enabled("buttonMakeBackup"));
		assertFalse(enabled("buttonDisconnect"));
		// Disconnecting empties the printer fields shown after connect.
		assertEquals("", text("textPrinterId"));
		assertEquals("", text("textSDCardLabel"));
	}

	@Test
	public void connectOverSerialPort() throws Exception {
		startPrinter();
		startSocat();
		openWindow();
		this.<Button>w("radioCOMInterface").setSelection(true);
		this.<Button>w("buttonEthernetInterface").setSelection(false);
		// setSelection sends no event, so this Selection event makes the frame switch to serial:
		// the port list on, the address field off.
		this.<Button>w("radioCOMInterface").notifyListeners(SWT.Selection, new Event());
		Combo ports = w("comboSerialPorts");
		assertTrue(ports.isEnabled());
		assertFalse(this.<Text>w("textAddress").isEnabled());
		// indexOf gives -1 for a path not in the list, which selects nothing and makes the connect
		// fail.
		ports.select(ports.indexOf(tty.getPath()));
		connect();
	}

	@Test
	public void connectWithoutAPortLeavesConnectEnabled() throws Exception {
		startPrinter();
		openWindow();
		// With an empty port field the connect listener throws NumberFormatException, which
		// notifyListeners passes back to the test.
		this.<Text>w("textEthernetPort").setText("");
		try {
			click("buttonConnect");
			fail("connected without a port");
		} catch (NumberFormatException expected) {
		}
		// Runs any pending events before checking that Connect is still enabled.
		while (display.readAndDispatch()) {
		}
		assertTrue(enabled("buttonConnect"));

		// serial port chosen, none selected in the list
		this.<Button>w("radioCOMInterface").setSelection(true);
		this.<Button>w("buttonEthernetInterface").setSelection(false);
		this.<Button>w("radioCOMInterface").notifyListeners(SWT.Selection, new Event());
		this.<Combo>w("comboSerialPorts").deselectAll();
		// With no port selected, getSerialPort is null and the connect ends with error 80 while
		// Make backup stays disabled.
		assertNull(frame.getSerialPort());
		click("buttonConnect");
		await(() -> !messages.isEmpty() && enabled("buttonConnect"));
		assertEquals(Arrays.asList("Error 80: Processing error"), messages);
		assertFalse(enabled("buttonMakeBackup"));

		this.<Button>w("radioCOMInterface").setSelection(false);
		this.<Button>w("buttonEthernetInterface").setSelection(true);
		// The event on the now unselected serial radio puts the frame back into Ethernet mode, so
		// the connect goes to the port filled in below.
		this.<Button>w("radioCOMInterface").notifyListeners(SWT.Selection, new Event());
		this.<Text>w("textEthernetPort").setText(String.valueOf(port));
		connect();
	}
}
