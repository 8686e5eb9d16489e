/*
 * Entry point for SWT applications. Each run asks the subclass for a fresh application on one
 * shared display, then loads and starts it and disposes its shell. After the last restart,
 * afterApplicationRun disposes the display, and a failed result is shown in a dialog.
 */
package pl.landetia.common.application.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import pl.landetia.common.application.core.ApplicationResult;
import pl.landetia.common.application.core.ArgsHandler;
import pl.landetia.common.application.core.EntryPointBase;

public abstract class GUIEntryPoint extends EntryPointBase {
	private final Display display;
	
	protected abstract GUIApplicationBase getApplication(Display aDisplay);
	
	public GUIEntryPoint() {
		display = Display.getDefault();
	}
	
	@Override
	protected ApplicationResult runApplication(ArgsHandler commandLine) {
		GUIApplicationBase application = getApplication(display);
		ApplicationResult result = application.loadApplication(commandLine);
		if (!result.isSuccess()) {
			return result;
		}
		result = application.startApplication();
		application.dispose();
		return result;
	}
	
	@Override
	protected ApplicationResult afterApplicationRun(ArgsHandler commandLine, 
			ApplicationResult result) {
		if (!display.isDisposed()) {
			display.dispose();
		}
		return super.afterApplicationRun(commandLine, result);
	}
	
	@Override
	protected void showResultMessage(ApplicationResult result) {
		if (result.isSuccess()) {
			return;
		}

		// The shared display was already disposed in afterApplicationRun, so getDefault yields a
		// new display for the dialog. That display is disposed once the dialog's event loop ends.
		Display disp = Display.getDefault();
		Shell shell = new Shell(disp);

		ApplicationResultMessageDlg resultDialog = new ApplicationResultMessageDlg(
				shell, SWT.NONE, result);
		resultDialog.open();

		disp.dispose();
	}
}
