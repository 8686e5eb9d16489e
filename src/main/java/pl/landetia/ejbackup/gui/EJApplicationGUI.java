/*
 * Builds the backup tool's SWT window on top of GUIApplicationBase. loading first runs the base
 * loading and stops with its result if that fails. Otherwise it reads ejbackup.properties into
 * backup parameters, sets the JVM default locale from them and creates the controller. initialize
 * then builds the main frame, titles the shell and hands the frame to that controller, so it
 * depends on loading having finished successfully first.
 */
package pl.landetia.ejbackup.gui;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import pl.landetia.common.application.core.ApplicationCoreException;
import pl.landetia.common.application.core.ApplicationResult;
import pl.landetia.common.application.core.ArgsHandler;
import pl.landetia.common.application.gui.GUIApplicationBase;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.StringHelper;
import pl.landetia.ejbackup.EJBackupResult;
import pl.landetia.ejbackup.params.EJBackupParams;
import pl.landetia.ejbackup.params.EJBackupParamsLoader;

class EJApplicationGUI extends GUIApplicationBase {

  private final ExtendedLogger logger = ExtendedLogger.getLogger(this);

  private EJMainFrame mainFrame;
  private EJMainController controller;

  public EJApplicationGUI(final Display aDisplay) {
    super("Electronic Journal Backup", aDisplay);
  }

  @Override
  protected Class<?> getEntryPointClass() {
    return getClass();
  }

  /**
   * Tworzy instancje Shell'a - overridable.
   */
  @Override
  public Shell createShell(final Display aDisplay) {
    // BORDER | MIN | CLOSE | TITLE | RESIZE
    return new Shell(super.display, SWT.BORDER | SWT.MIN | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
  }

  @Override
  public ApplicationResult loading(final ArgsHandler aArgsHandler) throws InterruptedException,
      ApplicationCoreException {
    final ApplicationResult result = super.loading(aArgsHandler);
    // A failed base load is returned unchanged, so no parameters are read and the controller is
    // never created.
    if (!result.isSuccess()) {
      return result;
    }

    final EJBackupParamsLoader paramsLoader =
        new EJBackupParamsLoader(this.getEnvironment().getPropertiesReader("ejbackup.properties"), this.logger);
    final EJBackupParams backupParams = paramsLoader.load();
    // The default locale is set here, before the controller and main frame are created.
    initLocale(backupParams);

    this.controller = new EJMainController(backupParams);

    return EJBackupResult.success();
  }

  @Override
  protected void initialize() {
    this.mainFrame = new EJMainFrame(super.display, super.shell);
    // Produces a title of the form "<name> v. <version>", with single spaces between the three
    // parts.
    final String appTitle = String.format("%s %s %s", getApplicationName(), "v.", getApplicationVersion());
    super.shell.setText(appTitle);
    // The controller is only assigned in loading, so this call needs a successful loading
    // beforehand.
    this.controller.init(this.mainFrame);
  }

  @Override
  protected ApplicationResult afterShow() {
    super.afterShow();
    return EJBackupResult.success();
  }

  /**
   * Fills an empty or null language or country from the user.language and user.country system
   * properties and writes the value back into params, so later readers of params see the effective
   * values. The pair then becomes the JVM-wide default locale. For example, language "pl" in the
   * file with no country, and user.country "PL", gives pl_PL.
   */
  private void initLocale(final EJBackupParams params) {
    String language = params.getLanguage();
    if (StringHelper.isNullOrEmpty(language)) {
      language = System.getProperty("user.language");
      this.logger.finest("Reading language from system settings '%s'", language);
      params.setLanguage(language);
    }

    String country = params.getCountry();
    if (StringHelper.isNullOrEmpty(country)) {
      country = System.getProperty("user.country");
      this.logger.finest("Reading country from system settings '%s'", country);
      params.setCountry(country);
    }

    final Locale locale = new Locale(language, country);
    this.logger.fine("Setting application locale to '%s'", locale);
    Locale.setDefault(locale);
  }
}
