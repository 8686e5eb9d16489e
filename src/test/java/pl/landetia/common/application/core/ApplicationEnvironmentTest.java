/*
 * Exercises ApplicationEnvironment through its load-then-query lifecycle. Each test builds a fresh
 * environment and calls load with an application name, a ManifestHelperMock built with the
 * version, and an ArgsHandler parsed from command-line strings; it then checks the getters. A
 * properties file is written into the tmp directory before all tests and removed after them, so
 * getPropertiesReader has a real file to read. The tests expect every getter to throw
 * IllegalStateException until load succeeds, and load to succeed only once per instance.
 */
package pl.landetia.common.application.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.landetia.common.application.core.mock.ManifestHelperMock;
import pl.landetia.common.utils.PropertiesException;
import pl.landetia.common.utils.PropertiesReader;

/**
 * Klasa testowa dla {@link ApplicationEnvironment}
 * 
 */
public class ApplicationEnvironmentTest {
    // wszelkie dane uzywane w testach
    private static final String APPLICATION_NAME = "TestApp";
    /**
     * Every ManifestHelperMock here is built with this string, and testGetDeploymentInfo expects
     * DeploymentInfo to report exactly this value as the version.
     */
    private static final String APPLICATION_VERSION = "1.2.3.4";
    private static final String PROPERTIES_FILE_NAME = "AppEnv.properties";

    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
	// przygotowuje w katalogu .\tmp plik testowy .properties do
	// odczytania za pomocą PropertyReadera
	File file = new File("tmp", PROPERTIES_FILE_NAME);
	// The path is relative to the working directory, so tmp must already exist there, because
	// FileOutputStream creates no missing directories and throws FileNotFoundException instead;
	// deleting first drops any leftover from an earlier run.
	if (file.exists()) {
	    file.delete();
	}
	// One string with embedded newlines gives three lines, A=1, B=2 and C=3, because println
	// writes the string and then a line separator; testGetPropertiesReader reads A back as "1".
	createTextFile(file, "A=1\nB=2\nC=3");
    }

    @AfterClass
    public static void tearDownAfterClass() throws Exception {
	// usuwa plik testowy
	File file = new File("tmp", PROPERTIES_FILE_NAME);
	// Removing the file after all tests keeps a later run from reading stale content.
	if (file.exists()) {
	    file.delete();
	}
    }

    @Test
    public void testLoad() throws ApplicationCoreException {
	ApplicationEnvironment env = new ApplicationEnvironment();

	// najpierw wyslanie prostych danych nieprawidlowych
	try {
	    // Each of the three inputs is null in turn, and every call is expected to throw
	    // IllegalArgumentException; because each one fails, the valid load below still runs on an
	    // unloaded instance.
	    env.load(null, new ManifestHelperMock(APPLICATION_VERSION), ArgsHandler.getInstance(new String[0]));
	    Assert.fail("Brak danych na wejściu = wyjątek");
	} catch (IllegalArgumentException e) {
	    Assert.assertTrue(true);
	}
	try {
	    env.load(APPLICATION_NAME, null, ArgsHandler.getInstance(new String[0]));
	    Assert.fail("Brak danych na wejściu = wyjątek");
	} catch (IllegalArgumentException e) {
	    Assert.assertTrue(true);
	}
	try {
	    env.load(APPLICATION_NAME, new ManifestHelperMock(APPLICATION_VERSION), null);
	    Assert.fail("Brak danych na wejściu = wyjątek");
	} catch (IllegalArgumentException e) {
	    Assert.assertTrue(true);
	}

	// teraz poprawne dane
	env.load(APPLICATION_NAME, new ManifestHelperMock(APPLICATION_VERSION), ArgsHandler.getInstance(new String[0]));

	// proby ponownego zaladowania
	try {
	    // A second load on an already loaded instance must throw IllegalStateException, even with
	    // identical valid inputs.
	    env.load(APPLICATION_NAME, new ManifestHelperMock(APPLICATION_VERSION), ArgsHandler.getInstance(new String[0]));
	    Assert.fail("Kolejne ładowanie jest zabronione");
	} catch (IllegalStateException e) {
	    Assert.assertTrue(true);
	}
    }

    @Test
    public void testIsLoaded() throws ApplicationCoreException {
	ApplicationEnvironment env = new ApplicationEnvironment();
	Assert.assertFalse(env.isLoaded());

	env.load(APPLICATION_NAME, new ManifestHelperMock(APPLICATION_VERSION), ArgsHandler.getInstance(new String[0]));
	Assert.assertTrue(env.isLoaded());
    }

    @Test
    public void testGetConfigurationPath() throws ApplicationCoreException {
	ApplicationEnvironment env = new ApplicationEnvironment();

	// nie zaladowane - bledna sytuacja
	try {
	    // Querying before load must throw IllegalStateException rather than return a default path.
	    env.getConfigurationPath();
	    Assert.fail("dane nie są załadowane - wyjątek");
	} catch (IllegalStateException e) {
	    Assert.assertTrue(true);
	}

	// przypadek bez parametru sciezki, to ma zwrocic wartosc domyslna
	env = createEnvironment("-something");
	// The argument -something supplies no etcPath entry, so the default path is expected.
	Assert.assertEquals(ApplicationEnvironment.defaultConfigPath, env.getConfigurationPath());

	// oraz przypadek gdy parametr jest ustawiony
	String configPath = "coś tam";
	env = createEnvironment("-etcPath=coś tam");
	// ArgsHandler lowercases the key to etcpath but keeps the value's case and characters
	// unchanged.
	Assert.assertEquals("coś tam", env.getConfigurationPath());

	// oraz przypadek gdy wartos jest pusta -> wartosc domysla
	env = createEnvironment("-etcPath=");
	// The argument -etcPath= stores an empty value because the separator is the last character,
	// and an empty value must fall back to the default just like a missing one.
	Assert.assertEquals(ApplicationEnvironment.defaultConfigPath, env.getConfigurationPath());
    }

    @Test
    public void testGetPropertiesReader() throws ApplicationCoreException, PropertiesException {
	ApplicationEnvironment env = createEnvironment("-etcPath=tmp");
	// The key etsPath is not etcPath, so this environment uses the default configuration path, and
	// both lookups below are expected to fail there with a LOADING exception.
	ApplicationEnvironment envInvalid = createEnvironment("-etsPath=invalid");

	// niepoprawne parametry
	try {
	    // Null and empty file names must be rejected with IllegalArgumentException.
	    env.getPropertiesReader(null);
	    Assert.fail("Błędne dane wejściowe");
	} catch (IllegalArgumentException e) {
	    Assert.assertTrue(true);
	}
	try {
	    env.getPropertiesReader("");
	    Assert.fail("Błędne dane wejściowe");
	} catch (IllegalArgumentException e) {
	    Assert.assertTrue(true);
	}
	try {
	    envInvalid.getPropertiesReader(PROPERTIES_FILE_NAME);
	    Assert.fail("katalog nie istnieje");
	} catch (ApplicationCoreException e) {
	    Assert.assertEquals(ApplicationCoreException.ExceptionClass.LOADING, e.getExceptionClass());
	}
	try {
	    envInvalid.getPropertiesReader("FileNotExists.properties");
	    Assert.fail("katalog istnieje, ale plik nie");
	} catch (ApplicationCoreException e) {
	    Assert.assertEquals(ApplicationCoreException.ExceptionClass.LOADING, e.getExceptionClass());
	}

	// teraz odczyt z katalogu testowego
	PropertiesReader reader = env.getPropertiesReader(PROPERTIES_FILE_NAME);
	Assert.assertNotNull(reader);
	// The test reads tmp/AppEnv.properties, written in setUpBeforeClass, because the configuration
	// path for env is tmp.
	Assert.assertEquals("1", reader.getString("A"));
    }

    @Test
    public void testGetArgumentsHandler() throws ApplicationCoreException {
	ApplicationEnvironment env = new ApplicationEnvironment();

	// nie zaladowane - bledna sytuacja
	try {
	    env.getArgumentsHandler();
	    Assert.fail("dane nie są załadowane - wyjątek");
	} catch (IllegalStateException e) {
	    Assert.assertTrue(true);
	}

	//teraz dane 
	env = createEnvironment("-arg", "-arg2", "-arg3");
	ArgsHandler argsHandler = env.getArgumentsHandler();
	// Three distinct flags without values give three map entries.
	Assert.assertEquals(3, argsHandler.getArgumentsCount());
    }

    @Test
    public void testGetDeploymentInfo() throws ApplicationCoreException {
	ApplicationEnvironment env = new ApplicationEnvironment();

	// nie zaladowane - bledna sytuacja
	try {
	    env.getDeploymentInfo();
	    Assert.fail("dane nie są załadowane - wyjątek");
	} catch (IllegalStateException e) {
	    Assert.assertTrue(true);
	}

	//teraz dane 
	env = createEnvironment("-arg", "-arg2", "-arg3");
	DeploymentInfo depInfo = env.getDeploymentInfo();
	Assert.assertEquals(APPLICATION_NAME, depInfo.getApplicationName());
	// DeploymentInfo takes the version from the helper's Version attribute, which here comes from
	// the mock built with APPLICATION_VERSION.
	Assert.assertEquals(APPLICATION_VERSION, depInfo.getApplicationVersion());
    }

    /*--------------------------------- metody pomocnicze --------------------------------------*/

    private ApplicationEnvironment createEnvironment(String... args) throws ApplicationCoreException {
	// Returns an already loaded environment with a fixed name and version, where only the
	// arguments vary; ArgsHandler.getInstance throws ApplicationCoreException on any malformed
	// argument before load is reached.
	ApplicationEnvironment env = new ApplicationEnvironment();
	env.load(APPLICATION_NAME, new ManifestHelperMock(APPLICATION_VERSION), ArgsHandler.getInstance(args));
	return env;
    }

    private static void createTextFile(File aOutputFile, String... aLines) throws FileNotFoundException {
	// FileOutputStream creates the file or truncates it, and the PrintWriter uses the platform
	// default encoding because no charset is given.
	FileOutputStream stream = new FileOutputStream(aOutputFile);
	PrintWriter writer = new PrintWriter(stream);
	try {
	    for (String line : aLines) {
		writer.println(line);
	    }
	    writer.flush();
	} finally {
	    // Closing the PrintWriter in finally also closes the wrapped stream, even if writing
	    // fails.
	    writer.close();
	}
    }

}
