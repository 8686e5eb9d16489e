/*
 * Starts the GUI. main runs the base entry point with the command-line arguments and exits the JVM
 * with the code it returns. getApplication supplies EJApplicationGUI as the application to run.
 */
package pl.landetia.ejbackup.gui;

import org.eclipse.swt.widgets.Display;

import pl.landetia.common.application.core.ApplicationResult;
import pl.landetia.common.application.gui.GUIApplicationBase;
import pl.landetia.common.application.gui.GUIEntryPoint;
import pl.landetia.ejbackup.EJBackupResult;

public class EJEntryPointGUI
    extends
      GUIEntryPoint {

  public static void main(final String[] aArgs) {
    final EJEntryPointGUI entryPoint = new EJEntryPointGUI();
    final int exitCode = entryPoint.runMain(aArgs);
    System.exit(exitCode);
  }

  @Override
  protected GUIApplicationBase getApplication(Display display) {
    return new EJApplicationGUI(display);
  }
  
  @Override
  protected void showResultMessage(final ApplicationResult aResult) {
    // An EJBackupResult whose showOnExit flag is false suppresses the closing message. Every other
    // result goes to the base behaviour.
    if (aResult instanceof EJBackupResult) {
      final EJBackupResult dumpResult = (EJBackupResult) aResult;
      if (!dumpResult.getShowOnExit()) {
        return;
      }
    }
    super.showResultMessage(aResult);
  }
}
