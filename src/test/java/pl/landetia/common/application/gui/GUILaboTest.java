/*
 * Checks that the drawing demo opens a shell titled "GUI Labo", then feeds synthetic mouse events
 * to a controller on a bare shell to check drawing and clearing.
 */
package pl.landetia.common.application.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The drawing demo, under Xvfb. */
public class GUILaboTest {

	@Test
	public void demoOpensAndLeftDragDrawsOtherButtonClears() {
		final GUILaboEntryPoint entryPoint = new GUILaboEntryPoint();
		final Display display = Display.getCurrent();
		final String[] title = new String[1];
		// The timer runs inside the demo's event loop, and closing the shell there lets runMain
		// return. The title is recorded only if the shell was visible.
		display.timerExec(300, () -> {
			Shell shell = display.getShells()[0];
			title[0] = shell.isVisible() ? shell.getText() : null;
			shell.close();
		});
		assertEquals(0, entryPoint.runMain(new String[0]));
		assertEquals("GUI Labo", title[0]);

		final Shell shell = new Shell(Display.getDefault());
		final GUILaboModel model = new GUILaboModel();
		new GUILaboController(model).init(new GUILaboView() {
			public int getRadius() { return 2; }
			public Shell getShell() { return shell; }
		});
		mouse(shell, SWT.MouseMove, 0, 5, 5);
		mouse(shell, SWT.MouseDown, 1, 10, 10);
		mouse(shell, SWT.MouseMove, 0, 10, 10);
		mouse(shell, SWT.MouseMove, 0, 20, 30);
		mouse(shell, SWT.MouseUp, 1, 20, 30);
		mouse(shell, SWT.MouseMove, 0, 40, 40);
		// Only moves made while button 1 is held add points, each shifted by the radius 2: (10,10)
		// gives (8,8) and (20,30) gives (18,28). Moves before the press and after the release add
		// none.
		assertEquals(Arrays.asList(new Point(8, 8), new Point(18, 28)), model.getPoints());
		// A press of another button, here 3, is expected to empty the model.
		mouse(shell, SWT.MouseDown, 3, 0, 0);
		assertTrue(model.getPoints().isEmpty());
		shell.getDisplay().dispose();
	}

	private static void mouse(Shell shell, int type, int button, int x, int y) {
		Event e = new Event();
		e.button = button;
		e.x = x;
		e.y = y;
		// The event reaches the shell's listeners synchronously, so the model can be checked at
		// once.
		shell.notifyListeners(type, e);
	}
}
