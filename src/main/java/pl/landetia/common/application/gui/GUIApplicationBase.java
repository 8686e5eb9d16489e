/*
 * Adapts ApplicationBase to SWT. The constructor creates the shell, and startup calls the subclass
 * initialize hook once the base startup succeeds. processing opens the shell and runs the event
 * loop until the shell is disposed. afterShow runs right after the shell opens and can end
 * processing before the loop starts.
 */
package pl.landetia.common.application.gui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import pl.landetia.common.application.core.ApplicationBase;
import pl.landetia.common.application.core.ApplicationCoreException;
import pl.landetia.common.application.core.ApplicationResult;
import pl.landetia.common.application.core.ApplicationResultSuccess;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.StringHelper;

public abstract class GUIApplicationBase extends ApplicationBase {
	protected final Shell shell;
	protected final Display display;
	private final ExtendedLogger logger;
	
	protected GUIApplicationBase(String aApplicationName, Display aDisplay) {
		super(aApplicationName, true);
		if (aDisplay == null) {
			throw new IllegalArgumentException("Display object is null");
		}
		display = aDisplay;
		// createShell runs inside the constructor, so an override executes before any subclass
		// field is assigned and before logger is set.
		shell = createShell(display);
		logger = ExtendedLogger.getLogger(this);
	}
	
	protected Shell createShell(Display aDisplay) {
		return new Shell(aDisplay);
	}

	@Override
	protected ApplicationResult startup() throws InterruptedException, ApplicationCoreException {
		ApplicationResult result = super.startup();
		if (!result.isSuccess()) {
			return result;
		}
		initialize();
		
		return result;
	}
	
	protected abstract void initialize();
	
	protected ApplicationResult afterShow() {
		return ApplicationResultSuccess.getInstance();
	}

	@Override
	protected ApplicationResult processing() throws InterruptedException, ApplicationCoreException {
		shell.open();
		ApplicationResult result = afterShow();
		if (!result.isSuccess()) {
			return result;
		}
		while (!shell.isDisposed()) {
			// Runtime exceptions from event handlers are logged and the loop goes on, so a single
			// failing handler does not end the application.
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (RuntimeException e) {
				logger.severe("Unhandled exception in command loop: %s", StringHelper.getExceptionStackTrace(e));
			}
		}
		return ApplicationResultSuccess.getInstance();
	}
	
	public void dispose() {
		if (shell != null) {
			shell.dispose();
		}
	}
	
	public Shell getShell() {
		return shell;
	}
}
