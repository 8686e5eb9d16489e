/*
 * Starts EJEntryPointGUI with -etcPath pointing at an empty temporary folder, so the settings file
 * is absent, and checks the nonzero exit code and the texts of the Error dialog that follows.
 * Because runMain blocks the test thread, a helper thread polls every 100 ms for whatever display
 * is bound to that thread and posts readAndClose onto it. readAndClose copies the message and the
 * details into seen and presses Close, which lets runMain return. The helper is interrupted and
 * joined before the recorded texts are asserted.
 */
package pl.landetia.ejbackup.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A start without etc/ejbackup.properties ends in ApplicationResultMessageDlg, under Xvfb. */
public class EJEntryPointGUIFailureTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The timeout ends the test if the dialog is never found and closed, as runMain would
	 * otherwise wait for it forever.
	 */
	@Test(timeout = 30000)
	public void startWithoutSettingsShowsFailureDialog() throws Exception {
		final String etc = tmp.newFolder("etc").getPath();
		// runMain runs on this thread, so every display it makes, including the dialog's later
		// one, is bound to it and found through findDisplay.
		final Thread ui = Thread.currentThread();
		// seen[0] holds the dialog message and seen[1] its details; a non-null seen[1] marks the
		// dialog as handled so later polls leave any shell alone.
		final String[] seen = new String[2];
		// The dialog runs on a display made after the application's one is gone: look for it.
		final Thread closer = new Thread(() -> {
			try {
				while (true) {
					Display d = Display.findDisplay(ui);
					try {
						// A display disposed between findDisplay and asyncExec makes asyncExec
						// throw SWTException; it is ignored and the next poll tries again.
						if (d != null) d.asyncExec(() -> readAndClose(d, seen));
					} catch (SWTException disposed) {
					}
					Thread.sleep(100);
				}
			} catch (InterruptedException end) {
			}
		});
		closer.start();
		try {
			int exitCode = new EJEntryPointGUI().runMain(new String[] {"-etcPath=" + etc});
			assertNotEquals(0, exitCode);
		} finally {
			// The interrupt ends the loop through InterruptedException from sleep, and join makes
			// sure no more tasks are posted before the texts are checked.
			closer.interrupt();
			closer.join();
		}
		assertEquals("The application ended with an error.", seen[0]);
		assertTrue(seen[1], seen[1].contains("Configuration file not exists")
				&& seen[1].contains("ejbackup.properties"));
	}

	/**
	 * Relies on a fixed child order in the dialog's first composite: 0 the message Text, 2 the
	 * Details button, 3 the Close button, 4 the details Text. Shells not titled "Error", hidden
	 * shells, and any shell after the first handled dialog are skipped.
	 */
	private static void readAndClose(Display d, String[] seen) {
		for (Shell s : d.getShells()) {
			if (!"Error".equals(s.getText()) || !s.isVisible() || seen[1] != null) continue;
			Control[] c = ((Composite) s.getChildren()[0]).getChildren();
			seen[0] = ((Text) c[0]).getText();
			c[2].notifyListeners(SWT.Selection, new Event());   // Details
			Text details = (Text) c[4];
			// The details are read only if the Details click made them visible; otherwise "" is
			// stored and the contains check on it fails.
			seen[1] = details.isVisible() ? details.getText() : "";
			((Button) c[3]).notifyListeners(SWT.Selection, new Event());   // Close
		}
	}
}
