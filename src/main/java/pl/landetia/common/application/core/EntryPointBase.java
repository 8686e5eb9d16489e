/*
 * Drives a program run from command-line arguments to an exit code. runMain first prepares the log
 * directory. entryPointProcessing then parses the arguments and runs the beforeApplicationRun
 * hook. It calls runApplication again while the result succeeds and asks for a restart, then
 * passes the last result to afterApplicationRun. Subclasses supply runApplication and may override
 * the other hooks. An invalid command line goes to handleInvalidCommandLine instead of
 * showResultMessage.
 */
package pl.landetia.common.application.core;

import java.io.File;
import java.util.logging.LogManager;

import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.StringHelper;

public abstract class EntryPointBase {
	private final ExtendedLogger logger = ExtendedLogger.getLogger(this);
	
	protected EntryPointBase() {
	}
	
	public int runMain(String[] args) {
		// Runs before any processing so that a file log handler finds its directory in place; a
		// failure here never stops the run.
		createLogDirectory();
		
		ApplicationResult result = entryPointProcessing(args);
		if (result.isInvalidCommandLine()) {
			handleInvalidCommandLine(result);
		} else {
			showResultMessage(result);
		}
		return result.exitCode();
	}
	
	/**
	 * Expands %h and %t in the parent of the FileHandler pattern, e.g. %h/logs/app.log becomes the
	 * user.home path followed by /logs. Any throwable is ignored, including one from an unset
	 * property or a pattern with no parent directory.
	 */
	protected void createLogDirectory() {
		try {
			String logFilePattern = LogManager.getLogManager().getProperty("java.util.logging.FileHandler.pattern");
			String logDirectoryPath = (new File(logFilePattern)).getParentFile().getPath();
			if (logDirectoryPath.contains("%h")) {
				String userHomeDir = System.getProperty("user.home");
				logDirectoryPath = logDirectoryPath.replace("%h", userHomeDir);
			}
			if (logDirectoryPath.contains("%t")) {
				String javaTmpDir = System.getProperty("java.io.tmpdir");
				logDirectoryPath = logDirectoryPath.replace("%t", javaTmpDir);
			}
			
			File logDirectory = new File(logDirectoryPath);
			if (!logDirectory.exists()) {
				logDirectory.mkdirs();
			}
		} catch (Throwable e) {
		}
	}

	protected ApplicationResult entryPointProcessing(String[] args) {
		ArgsHandler commandLine = checkCommandLine(args);
		if (commandLine == null) {
			// A null from checkCommandLine means parsing failed and the cause was already logged.
			return ApplicationResultCommon.invalidCommandLineSyntax();
		}
		ApplicationResult result = beforeApplicationRun(commandLine);
		if (!result.isSuccess()) {
			return result;
		}

		// Each pass calls runApplication again with the same parsed arguments; a failed result
		// ends the loop even if it also asks for a restart.
		boolean restartApplication = false;
		do {
			result = runApplication(commandLine);
			restartApplication = result.isSuccess() && result.shouldRestartApplication();
			if (restartApplication) {
				logger.info("Application restart forced by result: " + result.toString());
			}
		} while (restartApplication);
		ApplicationResult finalResult = afterApplicationRun(commandLine, result);
		
		logger.info("Entry point processing end with final result: " + finalResult.toString());
		return finalResult;
	}

	protected abstract ApplicationResult runApplication(ArgsHandler commandLine);

	protected ApplicationResult afterApplicationRun(ArgsHandler commandLine, ApplicationResult result) {
		return result;
	}

	protected ApplicationResult beforeApplicationRun(ArgsHandler commandLine) {
		return ApplicationResultSuccess.getInstance();
	}

	protected void handleInvalidCommandLine(ApplicationResult result) {
	}

	protected ArgsHandler checkCommandLine(String[] aArgs) {
		ArgsHandler commandLine = null;
		try {
			commandLine = ArgsHandler.getInstance(aArgs);
		} catch (ApplicationCoreException e) {
			logger.warning("Invalid command line arguments: " + e.getMessage());
		} catch (Throwable e) {
			logger.severe("Command line argument parsing failed: " + StringHelper.getExceptionStackTrace(e));
		}
		return commandLine;
	}

	protected void showResultMessage(ApplicationResult result) {
		if (result.isSuccess()) {
			return;
		}
		System.out.println(result.toString());
	}
	
}
