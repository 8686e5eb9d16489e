/*
 * Builds an EJBackupParams object from two optional sources: parsed command-line arguments and a
 * properties reader. load() calls one private loader per setting in a fixed sequence and stores
 * each result in the params object. Command mode, serial port, address, backup folder and temp
 * folder are looked up on the command line first and fall back to the properties. The timeouts,
 * flags, language, country and charset come only from the properties. Most read failures are
 * logged as warnings with a localized message and leave a default or null value in place, so
 * load() keeps going.
 */
package pl.landetia.ejbackup.params;

import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ResourceBundle;

import pl.landetia.common.application.core.ArgsHandler;
import pl.landetia.common.communication.serialport.SerialParams;
import pl.landetia.common.communication.serialport.SerialParamsReader;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.PropertiesException;
import pl.landetia.common.utils.PropertiesReader;
import pl.landetia.common.utils.StringHelper;

public class EJBackupParamsLoader {

	/**
	 * Null when the instance was built from properties only; every reader checks for null before
	 * using it.
	 */
	private final ArgsHandler commandLine;
	/**
	 * Null when the instance was built from the command line only, in which case property-backed
	 * settings keep their defaults.
	 */
	private final PropertiesReader properties;
	private final ExtendedLogger logger;
	
	/**
	 * Holds the localized warning texts, loaded once at construction from the bundle named after
	 * this class's fully qualified name.
	 */
	private final ResourceBundle resBundle;
	
	// --------------- constructors -------------------------------------
	
	public EJBackupParamsLoader(ArgsHandler aCommandLine, PropertiesReader aProperties, ExtendedLogger aLogger){

		// Each constructor requires the logger and at least one of the two sources, so the readers
		// never have to handle both being absent.
		if (aCommandLine == null) throw new IllegalArgumentException("commandLine == null");
		if (aProperties == null) throw new IllegalArgumentException("properties == null");
		if (aLogger == null) throw new IllegalArgumentException("aLogger == null"); 
		
		this.commandLine = aCommandLine;
		this.properties = aProperties;
		this.logger = aLogger;
		this.resBundle = getDefResBundle();
	}

	public EJBackupParamsLoader(PropertiesReader aProperties, ExtendedLogger aLogger){

		if (aProperties == null) throw new IllegalArgumentException("properties == null");
		if (aLogger == null) throw new IllegalArgumentException("aLogger == null"); 
		
		this.commandLine = null;
		this.properties = aProperties;
		this.logger = aLogger;
		this.resBundle = getDefResBundle();
		
	}
	
	public EJBackupParamsLoader(ArgsHandler aCommandLine, ExtendedLogger aLogger){

		if (aCommandLine == null) throw new IllegalArgumentException("commandLine == null");
		if (aLogger == null) throw new IllegalArgumentException("aLogger == null"); 
		
		this.commandLine = aCommandLine;
		this.properties = null;
		this.logger = aLogger;
		this.resBundle = getDefResBundle();
		
	}
	
	// ------------------------------ public methods ------------------------------------	

	public EJBackupParams load(){
	
		// Each setting is read and stored independently, so a bad value for one setting does not
		// stop the others from loading.
		EJBackupParams params = new EJBackupParams();
		
		// command mode
		EJCommand command = loadCommand();		
		params.setCommand(command);		
		// serial params
		SerialParams serialParams = loadSerialParams("port"); 
		params.setSerialParams(serialParams);
		// default serial params
		SerialParams defaultSerialParams = loadSerialParams("defaultPortParams");
		params.setDefaultSerialParams(defaultSerialParams);
		// port open timeout
		int timeoutms = loadOpenTimeout();
		params.setOpenTimeout(timeoutms);
		// port receive timeout
		int receiveTimeoutms = loadReceiveTimeout();
		params.setReceiveTimeout(receiveTimeoutms);
		// TCPIP params
		InetSocketAddressParams inetSocketAddressParams = loadInetSocketAddress();
		params.setInetSocketAddressParams(inetSocketAddressParams);
		// complex backup verification
		boolean complexBackupVerification = loadComplexBackupVerification();
		params.setComplexValidation(complexBackupVerification);
		
		// overwrite mode
		boolean overwriteBackupFiles = loadOverwriteBackupFiles();
		params.setOverwriteBackupFiles(overwriteBackupFiles);
		
		// backup folder
		String backupFolder = loadBackupFolder();
		params.setBackupFolder(backupFolder);
		
		// temp folder
		String tempFolder = loadTempFolder();
		params.setTempFolder(tempFolder);
		
		// language
		String language = loadLanguage();
		params.setLanguage(language);
		
		// country
		String country = loadCountry();
		params.setCountry(country);
		
		// charset
		Charset charset = loadCharset();		
		params.setCharset(charset);
		
		return params;
		
	}
	
	// --------------------- property readers --------------------------------------------
	private boolean loadOverwriteBackupFiles() {

		boolean result = false;
		// Without properties the flag stays false, and the same default is passed to getBoolean
		// for a missing key.
		if (properties == null) return result;
		
		try {
			
			// A PropertiesException is only logged, and the flag stays false.
			result = properties.getBoolean("overwriteBackupFiles", false);			
						
		} catch (PropertiesException pe){
		
			String msg = resBundle.getString("overwriteBackupMissingMsg");
			logger.warning(msg, pe);			
		}
		
		return result;
	}

	private boolean loadComplexBackupVerification() {
		boolean result = false;
		
		if (properties == null) return result;
		
		try {			
			
			result = properties.getBoolean("complexBackupVerification", false);			
						
		} catch (PropertiesException pe){
		
			String msg = resBundle.getString("complexBackupVerMissingMsg");
			logger.warning(msg, pe);
			
		}
				
		return result;
	}
	
	/**
	 * Returns null when neither source yields parameters or when parsing throws a
	 * PropertiesException.
	 */
	private SerialParams loadSerialParams(String paramName) {

		SerialParams serialParams = null;
		
		try {
		
			// try load from command line
			serialParams = loadSerialParamsFromCommandLine(paramName);
			// A value on the command line wins, and the properties file is not consulted.
			if (serialParams != null) return serialParams;
			
			// params not found in command line: load from properties file		
			serialParams = loadSerialParamsFromPropertiesFile(paramName);
			
		} catch (PropertiesException e){

			String msg = resBundle.getString("incorrectSerialParamsMsg"); 			
			logger.warning(msg, e);
			
		}
		
		return serialParams; 
	}
	
	private SerialParams loadSerialParamsFromCommandLine(String aParamName) throws PropertiesException {
		
		if (commandLine == null) return null;
		
		String paramName = getParamNameFromCommandLine(aParamName);		
		
		if (paramName == null) return null;
		
		String serialParamsLine = commandLine.getArg(paramName);		
		// SerialParams.getDefault() is passed as the fallback values for the reader.
		return SerialParamsReader.getInstance(serialParamsLine).getSerialParams(SerialParams.getDefault());		
	}
	
	private SerialParams loadSerialParamsFromPropertiesFile(String paramName) throws PropertiesException {
		
		if (properties == null) return null;
		return SerialParamsReader.getInstance(properties, paramName).getSerialParams(SerialParams.getDefault());
	}

	/**
	 * Same precedence as the serial settings: the command-line "address" argument first, then the
	 * "address" property, and null if neither is present or parsing fails.
	 */
	private InetSocketAddressParams loadInetSocketAddress() {
		
		InetSocketAddressParams params = null;
		
		try {
			
			// try to read from commandline
			params = loadInetSocketAddressFromCommandLine();
			if (params != null) return params;
			
			// try to read from properties
			params = loadInetSocketAddressFromProperties();
			
		} catch (PropertiesException e){

			String msg = resBundle.getString("incorrectTcpParamsMsg"); 						
			logger.warning(msg, e);			
		}
		
		return params;
	}
	
	private InetSocketAddressParams loadInetSocketAddressFromCommandLine() throws PropertiesException {
		
		if (commandLine == null) return null;
		
		String paramName = getParamNameFromCommandLine(new String[]{"address"});		
		
		if (paramName == null) return null;
		
		String paramsString = commandLine.getArg(paramName);
		// For example, "host:8080" yields address "host" and port 8080, while "host" alone takes
		// its port from InetSocketAddressParams.getDefault().
		return InetSocketAddressParamsReader.getInstance(paramsString)
				                                         .getInetSocketAddressParams(InetSocketAddressParams.getDefault());
	}

	private InetSocketAddressParams loadInetSocketAddressFromProperties() throws PropertiesException {
		
		if (properties == null) return null;
		
		// The null default lets a missing key return null instead of being passed on to the
		// reader, which rejects null or empty strings.
		String paramsString = properties.getString("address", null);
		if(paramsString == null) return null;
		
		return InetSocketAddressParamsReader.getInstance(paramsString)                             
				                                               .getInetSocketAddressParams(InetSocketAddressParams.getDefault());
	}

	/**
	 * Returns the first candidate name present on the command line, checked in the order given, or
	 * null if none is present.
	 */
	private String getParamNameFromCommandLine(String... aPossibleParamNames){

		if (commandLine == null) return null;
		
		for (String paramName: aPossibleParamNames){
			if (commandLine.containsArg(paramName)) return paramName;	
		}
		
		return null;
		
	}
	
	/**
	 * Checks in priority order: version, then help, then mode. If no command line is set or none
	 * of these arguments is present, GUI mode is used.
	 */
	private EJCommand loadCommand() {

		if (commandLine == null) return EJCommand.GUI;
		
		if (commandLine.containsArg("version") || commandLine.containsArg("v"))
			return EJCommand.VERSION_INFO;
		
		if (commandLine.containsArg("?")) return EJCommand.HELP;
		
		if (commandLine.containsArg("mode")){
			
			String backupMode = commandLine.getArg("mode");
			return translateBackupMode(backupMode);
						
		}
		
		return EJCommand.GUI;
	}

	/**
	 * Static, so usage can be printed without building an instance; a null stream makes this a
	 * no-op.
	 */
	public static void printConsoleParamsInfo(PrintStream aOutputPrintStream){
		
		if (aOutputPrintStream == null) return;
		
		ResourceBundle resBundle = getDefResBundle();
		
		aOutputPrintStream.println("ejbackup [-version][-mode:][-backupFolder:path][-port:port config][-address:address config][-?]");
		aOutputPrintStream.println("-version \t\t" + resBundle.getString("versionExplMsg"));
		aOutputPrintStream.println("-mode:full          \t" + resBundle.getString("modeFullExplMsg"));
		aOutputPrintStream.println("-mode:inc[remental] \t" + resBundle.getString("modeIncExplMsg"));
		aOutputPrintStream.println("-backupFolder  \t " + resBundle.getString("dirExplMsg"));
		aOutputPrintStream.println("-port               \t" + resBundle.getString("portExplMsg"));
		aOutputPrintStream.println("-address            \t" + resBundle.getString("addressExplMsg"));
		aOutputPrintStream.println("-?                  \t" + resBundle.getString("helpExplMsg"));
		
	}
	
	/**
	 * Matching ignores case. For example, "INC" and "incremental" both give BACKUP_INCREMENTAL,
	 * and an empty or unrecognised mode gives UNKNOWN.
	 */
	private EJCommand translateBackupMode(String backupMode){
		
		if (StringHelper.isNullOrEmpty(backupMode)) return EJCommand.UNKNOWN;
		
		if (backupMode.equalsIgnoreCase("full")) return EJCommand.BACKUP_FULL;
		
		if (backupMode.equalsIgnoreCase("inc") ||
			backupMode.equalsIgnoreCase("incremental"))
			return EJCommand.BACKUP_INCREMENTAL;
		
		if (backupMode.equalsIgnoreCase("v") ||
			backupMode.equalsIgnoreCase("verify"))
			return EJCommand.VERIFY_BACKUP;
		
		return EJCommand.UNKNOWN;
		
	}

	/**
	 * Command-line "backupFolder" takes precedence over the property of the same name; a
	 * PropertiesException is logged and leaves null.
	 */
	private String loadBackupFolder(){
		
		String result = null;
		
		try {
			
			result = loadBackupFolderFromCommandLine();			
			if (result != null) return result;

			result = loadBackupFolderFromPropertiesFile();
			
		} catch (PropertiesException pe){
			
			String msg = resBundle.getString("backupDirMissingMsg"); 
			logger.warning(msg, pe);			
		}
		
		return result;
	}
	
	/**
	 * Mirrors loadBackupFolder, using the "tmpFolder" key for both sources.
	 */
	private String loadTempFolder(){
		
		String result = null;
		
		try {
			
			result = loadTempFolderFromCommandLine();			
			if (result != null) return result;

			result = loadTempFolderFromPropertiesFile();
			
		} catch (PropertiesException pe){
			
			String msg = resBundle.getString("tempDirMissingMsg"); 
			logger.warning(msg, pe);			
		}
		
		return result;
	}
	
	private String loadBackupFolderFromCommandLine() {
		
		if (commandLine == null) return null;
		if (!commandLine.containsArg("backupFolder")) return null;		
		return commandLine.getArg("backupFolder");
	}
	
	private String loadBackupFolderFromPropertiesFile() throws PropertiesException{
		
		if (properties == null) return null;
		
		// Uses getString with no default, unlike the timeout readers.
		return properties.getString("backupFolder");
	}
	
	private String loadTempFolderFromCommandLine() {
		
		if (commandLine == null) return null;
		if (!commandLine.containsArg("tmpFolder")) return null;		
		return commandLine.getArg("tmpFolder");
	}
	
	private String loadTempFolderFromPropertiesFile() throws PropertiesException{
		
		if (properties == null) return null;
		
		return properties.getString("tmpFolder");
	}
	
	private int loadOpenTimeout(){
		// This constant is returned only when there are no properties; otherwise it stays in place
		// only if getInt throws.
		int result = EJBackupParams.DEFAULT_OPEN_TIMEOUT;
		
		try {
	
			if (properties == null) return result;
			// A fresh EJBackupParams supplies the default passed to getInt for a missing key.
			result = properties.getInt("openTimeout", new EJBackupParams().getOpenTimeout());		

		} catch (PropertiesException pe){
		
			String msg = resBundle.getString("openTimeoutParamReadingErrMsg");			
			logger.warning(msg, pe);
		}
		
		return result;		
	}
	
	private int loadReceiveTimeout(){
		int result = EJBackupParams.DEFAULT_RECEIVE_TIMEOUT;
		
		try {
			
			if (properties == null) return result;
			result = properties.getInt("receiveTimeout", new EJBackupParams().getReceiveTimeout());			
			
		} catch (PropertiesException pe){
		
			String msg = resBundle.getString("recTimeoutParamReadingErrMsg"); 
			logger.warning(msg, pe);
			
		}
		return result;
		
	}
	
	/**
	 * Read only from properties; null when no properties are set or the read fails.
	 */
	private String loadCountry(){
		
		String result = null;
		
		try {
			
			if (properties == null) return result;
			result = properties.getString("country");			
			
		} catch (PropertiesException pe){
		
			String msg = resBundle.getString("countryParamReadingErrMsg"); 
			logger.warning(msg, pe);
			
		}
						
		return result;
	}

	private String loadLanguage(){
		
		String result = null;
		
		try {
			
			if (properties == null) return result;
			result = properties.getString("language");			
			
		} catch (PropertiesException pe){
		
			String msg = resBundle.getString("langParamReadingErrMsg");			
			logger.warning(msg, pe);
			
		}
			
		return result;
	}
	
	/**
	 * Any failure to obtain a charset falls back to ISO-8859-2, as does having no properties at
	 * all.
	 */
	private Charset loadCharset(){
		Charset result = null;
		
		try {
			
			if (properties == null) return Charset.forName("ISO-8859-2");
			String charsetString = properties.getString("charset");
			result = Charset.forName(charsetString);
			
		} catch (UnsupportedCharsetException ucsex){

			String msg = resBundle.getString("charsetParamReadingErrMsg");			
			logger.warning(msg, ucsex);									
		
		} catch (IllegalCharsetNameException icsnex){

			String msg = resBundle.getString("charsetParamReadingErrMsg");			
			logger.warning(msg, icsnex);									
		
		} catch (IllegalArgumentException iaex){
		
			// Charset.forName throws IllegalArgumentException for a null name, which covers a
			// property that yields null.
			String msg = resBundle.getString("charsetParamReadingErrMsg");			
			logger.warning(msg, iaex);									
		
		} catch (PropertiesException pex) {
			
			String msg = resBundle.getString("charsetParamReadingErrMsg");			
			logger.warning(msg, pex);
		}
	
		// Reached after any caught exception, because result is still null then.
		if (result == null) result = Charset.forName("ISO-8859-2");		
		return result;
	}
	
	private static ResourceBundle getDefResBundle() {
		return ResourceBundle.getBundle(EJBackupParamsLoader.class.getName());
	}	
}
