package pl.landetia.common.application.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import pl.landetia.common.application.core.ApplicationCoreException.ExceptionClass;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.ManifestHelper;
import pl.landetia.common.utils.PropertiesReader;
import pl.landetia.common.utils.StringHelper;

/**
 * Klasa reprezentująca środowisko aplikacji. Klasa przechowuje istotne informacje o
 * aplikacji, w tym: argumenty uruchomieniowe, ścieżkę katalogu konfiguracyjnego
 * i informacje o wdrożeniu.
 */
public class ApplicationEnvironment {
	/**
	 * Domyślna ścieżka do folderu z plikami konfiguracyjnymi. Domyślną ścieżką
	 * jest 'etc'.
	 */
	protected static String defaultConfigPath = "etc";
	
	/** Klucz parametru wejściowego z ścieżką do katalogu konfiguracyjnego. */
	private static final String COMMAND_LINE_PARAM_ETC_PATH="etcPath";
	
	/**
	 * Captured at construction, so setDefaultConfigPath affects only environments created or
	 * loaded after the change.
	 */
	private String etcPath=defaultConfigPath;
	private ArgsHandler argHandler;
	private DeploymentInfo deploymentInfo;
	
	private final ExtendedLogger logger=ExtendedLogger.getLogger(this);
	
	private static Locale appLocale;

	/**
	 * Metoda umożliwia zmiane defaultowej ścieżki katalogu konfiguracyjnego. 
	 * @param aDefaultConfigPath nowa domyślna ścieżka katalogu konfiguracyjnego
	 */
	public static void setDefaultConfigPath(String aDefaultConfigPath){
		if(aDefaultConfigPath==null)
			throw new IllegalArgumentException("aDefaultConfigPath is null");
		
		defaultConfigPath=aDefaultConfigPath;
	}

	/**
	 * Metoda wczytuje komponenty aplikacji środowisko
	 * @param aArgsHandler parametry uruchomieniowe programu 
	 */
	public void load(String applicationName, ManifestHelper manifestHelper, ArgsHandler aArgsHandler) throws ApplicationCoreException{
		if(isLoaded())
			throw new IllegalStateException("Environment is already loaded");
		
		if(aArgsHandler == null)
			throw new IllegalArgumentException("Command line arguments handler object is null");

		argHandler=aArgsHandler;
		
		// Must follow the argHandler assignment, because getConfigurationPath throws while
		// argHandler is null.
		etcPath=getConfigurationPath();
		
		logger.config("Configuration files path: " + etcPath);
		
		// isLoaded turns true only once this succeeds; if it throws, argHandler is set yet the
		// environment still counts as unloaded, and load can be called again.
		deploymentInfo=DeploymentInfo.getInstance(applicationName, manifestHelper);
		
		logger.info("Deployment information: ApplicationName(%s), Version(%s)", deploymentInfo.getApplicationName(), deploymentInfo.getApplicationVersion());
	}


	public static Locale getLocale(){
		if(appLocale==null)
			return Locale.getDefault();

		return appLocale;
	}

	/** zwraca ścieżkę do katalogu z plikami konfiguracyjnymi  */
	protected String getConfigurationPath() {

		if(argHandler==null){
			throw new IllegalStateException("Aplication environment is not loaded");
		}

		String etcPathFromArgs = argHandler.getArg(COMMAND_LINE_PARAM_ETC_PATH);
		// An empty etcPath value counts as absent and falls back to the default path.
		if (StringHelper.isNullOrEmpty(etcPathFromArgs)) // jeśli w komu nie ma ETCPATH
			return defaultConfigPath;

		return etcPathFromArgs;
	}

	/** Metoda pobiera {@link PropertiesReader} dla pliku o podanej nazwie.*/
	public PropertiesReader getPropertiesReader(String aPropertiesFileName)
			throws ApplicationCoreException{
		if (StringHelper.isNullOrEmpty(aPropertiesFileName))
			throw new IllegalArgumentException(
					"Properties file name is null or empty");

		Properties properties = loadProperties(aPropertiesFileName);

		return new PropertiesReader(properties);
	}

	/** zwraca obiekt ArgsHandler*/
	public ArgsHandler getArgumentsHandler(){
		if(argHandler==null){
			throw new IllegalStateException("Aplication environment is not loaded");
		}

		return argHandler;
	}

	/** zwraca obiekt DeploymentInformation*/
	public DeploymentInfo getDeploymentInfo(){
		if(deploymentInfo==null){
			throw new IllegalStateException("Aplication environment is not loaded");
		}

		return deploymentInfo;
	}

	public boolean isLoaded(){
		if(argHandler!=null && deploymentInfo!=null)
			return true;

		return false;
	}

	/*
	 * Metoda ładuje plik właściwości
	 */
	private Properties loadProperties(String aPropertiesFileName)
			throws ApplicationCoreException {

		// A relative etcPath resolves against the process working directory.
		File propFile = new File(etcPath, aPropertiesFileName);

		// getParentFile is never null here because etcPath is always a parent; a missing directory
		// is reported separately from a missing file.
		if (!propFile.getParentFile().exists()) {
			throw new ApplicationCoreException(ExceptionClass.LOADING,
					String.format("Configuration directory not exists: Path(%s)",
							etcPath));
		}
		if (!propFile.exists()) {
			throw new ApplicationCoreException(
					ExceptionClass.LOADING,
					String.format(
							"Configuration file not exists: Path(%s), FileName(%s)",
							etcPath, aPropertiesFileName));
		}

		FileInputStream input = null;
		try {

			input = new FileInputStream(propFile);

			Properties properties = new Properties();

			properties.load(input);

			return properties;

		} catch (IOException e) {
			throw new ApplicationCoreException(ExceptionClass.LOADING, e);
		} finally {
			if (input != null) {
				try {
					// A close failure is ignored so it cannot hide a properties result that
					// already loaded.
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
