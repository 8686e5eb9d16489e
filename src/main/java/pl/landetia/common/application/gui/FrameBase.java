/*
 * Holds the display and shell a frame works with. The constructor rejects a null for either one
 * with IllegalArgumentException, so subclasses can use both fields without further checks.
 */
package pl.landetia.common.application.gui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class FrameBase {
	protected final Shell shell;
	protected final Display display;

	protected FrameBase(Display aDisplay, Shell aShell) {
		if (aDisplay == null) {
			throw new IllegalArgumentException("Display object is null");
		}
		if (aShell == null) {
			throw new IllegalArgumentException("Shell object is null");
		}
		display = aDisplay;
		shell = aShell;
	}
	
	public Shell getShell() {
		return shell;
	}
}
