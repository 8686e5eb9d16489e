/*
 * Launches the drawing demo. main runs the entry-point sequence and exits the JVM with its exit
 * code, creating a new GUILaboApplication for each run.
 */
package pl.landetia.common.application.gui;

import org.eclipse.swt.widgets.Display;

class GUILaboEntryPoint extends GUIEntryPoint {

	public static void main(String[] aArgs) {
		GUILaboEntryPoint entryPoint = new GUILaboEntryPoint();
		int exitCode = entryPoint.runMain(aArgs);
		System.exit(exitCode);
	}

	@Override
	protected GUIApplicationBase getApplication(Display display) {
		return new GUILaboApplication(display);
	}
}
