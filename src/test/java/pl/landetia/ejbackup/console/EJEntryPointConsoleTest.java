/*
 * Checks the exit codes and printed text of EJEntryPointConsole for help, version, an argument
 * without a dash and a backup without a backup folder, capturing stdout through
 * EJConsoleBackupTest.run.
 */
package pl.landetia.ejbackup.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The console program's start through its entry point, with the settings in etc/ of the
 * working directory (the repository root under Maven).
 */
public class EJEntryPointConsoleTest {

	/**
	 * The start of the usage line: error cases must print it, the version output must not.
	 */
	private static final String USAGE = "ejbackup [-version][-mode:][-backupFolder:path]";

	private String out;

	/**
	 * Keeps the captured text in out for the assertions and returns the program's exit code.
	 */
	private int run(String... args) {
		StringBuilder printed = new StringBuilder();
		int exitCode = EJConsoleBackupTest.run(printed, args);
		out = printed.toString();
		return exitCode;
	}

	@Test
	public void helpPrintsUsage() {
		assertEquals(0, run("-?"));
		assertTrue(out, out.contains(USAGE));
		assertTrue(out, out.contains("-mode:full"));
	}

	@Test
	public void versionPrintsTitle() {
		assertEquals(0, run("-version"));
		assertTrue(out, out.matches("(?s).*Electronic Journal Backup v\\. \\S+.*"));
		assertFalse(out, out.contains(USAGE));
	}

	@Test
	public void argumentWithoutDashIsInvalidCommandLine() {
		// An argument without the leading dash is rejected with exit code -3 and the usage text.
		assertEquals(-3, run("mode:full"));
		assertTrue(out, out.contains("Invalid command line."));
		assertTrue(out, out.contains(USAGE));
	}

	@Test
	public void backupWithoutBackupFolderPrintsUsage() {
		// An address alone is not enough for a backup: the missing backup folder gives exit code
		// 40 and the usage text.
		assertEquals(40, run("-mode:full", "-address:localhost:9100"));
		assertTrue(out, out.contains("Invalid command line."));
		assertTrue(out, out.contains(USAGE));
	}
}
