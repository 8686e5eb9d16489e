package pl.landetia.common.application.core;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.util.Collection;

import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.ManifestHelper;
import pl.landetia.common.utils.StringHelper;
import pl.landetia.common.utils.TimeSpan;

/**
 * Bazowa klasa dla aplikacji. Klasa zawiera wszstkie niezbędne elementy akcji
 * (startowanie, ładowanie, przetwarzanie, rejestrowanie, zatrzymywanie). Posiada
 * środowisko aplikacji {@link ApplicationEnvironment}.
 * @see ApplicationResult
 */
public abstract class ApplicationBase extends Thread implements IApplication {
	/**
	 * Etap przetwarzania programu.
	 */
	protected static enum ProcessingStage {
		/** Ładowanie */
		LOADING,
		/** Startowanie */
		STARTUP,
		/** Przetwarzanie */
		PROCESSING 
	}
	
	
	private long appStartTimeMillis = -1; // czas startu aplikacji
	private final ExtendedLogger logger;
	
	private final ApplicationEnvironment environment = new ApplicationEnvironment();
	
	private final boolean runProcessingAfterStartup; //uruchamianie metody przetwarzającej po starcie
	
	private final String applicationName;
	/**
	 * Konstruktor.
	 * @param aRunProcessingAfterStartup uruchamianie metody processing() po starcie
	 */
	protected ApplicationBase(String aApplicationName, boolean aRunProcessingAfterStartup){
		// The name is handed to Thread first, so a null name fails there with NullPointerException
		// before the empty check below can run.
		super(aApplicationName);
		
		// As a daemon thread it never keeps the JVM alive on its own.
		setDaemon(true);
		
		if(StringHelper.isNullOrEmpty(aApplicationName))
			throw new IllegalArgumentException("Application name parameter is null or empty");
		
		this.applicationName=aApplicationName;
		
		logger = ExtendedLogger.getLogger(this);
		
		this.runProcessingAfterStartup = aRunProcessingAfterStartup;
	}
	
	/**
	 * Metoda zwraca nazwę aplikacji wczytaną z pliku manifest. W przypadku,
	 * gdy w pliku manifest nie ma wymaganych właściwości nazwa aplikacji domyślna.
	 * Metoda działa po poprawnym wykonaniu metody 
	 * {@link ApplicationBase#loadApplication(ArgsHandler)}.
	 * @return nazwa aplikacji
	 */
	@Override
	public String getApplicationName() {
		// Valid only after loadApplication has filled the environment; before that the deployment
		// info does not exist.
		if(!environment.isLoaded()){
			throw new IllegalStateException("Environment is not loaded");
		}
		return environment.getDeploymentInfo().getApplicationName();
	}

	/**
	 * Metoda zwraca wersję aplikacji wczytaną z pliku manifest. W przypadku,
	 * gdy w pliku manifest nie ma wymaganych właściwości, wersja aplikacji stanowi
	 * symbolizującą niedostępność: 'UNAVAIABLE'. Metoda działa po poprawnym wykonaniu 
	 * metody {@link ApplicationBase#loadApplication(ArgsHandler)}.
	 * @return wersja aplikacji
	 */
	@Override
	public String getApplicationVersion() {
		if(!environment.isLoaded()){
			throw new IllegalStateException("Environment is not loaded");
		}
		return environment.getDeploymentInfo().getApplicationVersion();
	}
	
	/**
	 * Metoda uruchamia aplikację na podstawie procedury, metod przetwarzającej
	 * {@link ApplicationBase#processing()} i uruchomieniowej {@link ApplicationBase#startup()}. 
	 * @return rezultat {@code success} jeśli się powiedzie.
	 */
	@Override
	public ApplicationResult startApplication(){
		// Startup requires a successful load; calling it earlier is a programming error, not a
		// result code.
		if(!environment.isLoaded()){
			throw new IllegalStateException("Application is not loaded");
		}
		
		ApplicationResult startupResult = null;
		
		long startTime = System.currentTimeMillis(); 
		try{
			logger.info("Application startup begin");
			startupResult = startup();
			logger.info("Application startup end after " + StringHelper.getDurationToNow(startTime));
			
		} catch(ApplicationCoreException e){
			// Each failure path turns into a result through getUnhandledExceptionErrorCode, so no
			// exception leaves startApplication and subclasses can map codes per stage.
			logger.severe("Application startup is failed after %s: %s", StringHelper.getDurationToNow(startTime), StringHelper.getExceptionInfo(e));
			return getUnhandledExceptionErrorCode(ProcessingStage.STARTUP, e);	
		} catch(InterruptedException e){
			logger.warning("Application startup is interrupted after " + StringHelper.getDurationToNow(startTime));
			return getUnhandledExceptionErrorCode(ProcessingStage.STARTUP, e);
		} catch(Throwable e){
			logger.severe("Application startup error after %s: %s", StringHelper.getDurationToNow(startTime), StringHelper.getExceptionStackTrace(e));
			return getUnhandledExceptionErrorCode(ProcessingStage.STARTUP, e);
		}
		
		// The running-time clock starts only after startup succeeds; a failed startup leaves it at
		// -1, so getRunningTime keeps returning zero.
		this.appStartTimeMillis=System.currentTimeMillis();
			
		// When processing runs here, its result replaces the startup result, so a successful
		// startup with failing processing reports failure.
		if(runProcessingAfterStartup)
			return processingInternal();
			
		return startupResult;
		
	}
	
	/**
	 * Metoda zamienia nieobsłużony przez aplikację wyjątek na błąd aplikacji.
	 * <br/>Domyślną implementacją tej metody jest {@code return ApplicationResultCommon.unhandledException(exception)} 
	 * <br/>Metoda dostarcza możliwość uzyskania informacji o typie wyjątku {@link ApplicationCoreException#getExceptionClass()}
	 * @return kod błędu
	 */
	protected ApplicationResult getUnhandledExceptionErrorCode(ProcessingStage procStage, Throwable exception){
		return ApplicationResultCommon.unhandledException(exception);
	}
	
	/**
	 * Metoda ładuje aplikację. Metoda wywołuje procedury {@link ApplicationBase#getEntryPointClass()}, {@link ApplicationBase#loading(ArgsHandler)}.
	 * @param aArgsHandler parametry wejściowe
	 * @return rezultat {@code success} jeśli się powiedzie ładowanie programu.
	 * @throws IllegalStateException gdy program jest już wczytany
	 */
	@Override
	public ApplicationResult loadApplication(ArgsHandler aArgsHandler) {
		// Loading is one-shot; a second call throws instead of reloading the environment.
		if(environment.isLoaded()){
			throw new IllegalStateException("Application is already loaded");
		}
		
		long startTime = System.currentTimeMillis(); 
		try{
			logger.info("Application loading begin");
			ApplicationResult loadingResult=loadingInternal(aArgsHandler);
			logger.info("Application loading end after " + StringHelper.getDurationToNow(startTime));
			
			return loadingResult;
			
		} catch(ApplicationCoreException e){
			// Failures during loading are reported as results, but if environment.load already
			// succeeded the environment stays loaded, so a retry will throw IllegalStateException.
			logger.severe("Application loading is failed after %s: %s", StringHelper.getDurationToNow(startTime), StringHelper.getExceptionInfo(e));
			return getUnhandledExceptionErrorCode(ProcessingStage.LOADING, e);
		} catch(InterruptedException e){
			logger.warning("Application loading is interrupted after " + StringHelper.getDurationToNow(startTime));
			return getUnhandledExceptionErrorCode(ProcessingStage.LOADING, e);
		} catch(Throwable e){
			logger.severe("Application loading error after %s: %s", StringHelper.getDurationToNow(startTime), StringHelper.getExceptionStackTrace(e));
			return getUnhandledExceptionErrorCode(ProcessingStage.LOADING, e);
		}
	}
	/*
	 * Metoda wywołuje {@link ApplicationBase#processing()}
	 */
	private ApplicationResult processingInternal(){
		long startTime = System.currentTimeMillis(); 
		try{
			logger.info("Application processing begin");
			ApplicationResult processingResult=processing();
			logger.info("Application processing end after " + StringHelper.getDurationToNow(startTime));
			
			return processingResult;
			
		} catch(ApplicationCoreException e){
			logger.severe("Application processing is failed after %s: %s", StringHelper.getDurationToNow(startTime), StringHelper.getExceptionInfo(e));
			return getUnhandledExceptionErrorCode(ProcessingStage.PROCESSING, e);
		} catch(InterruptedException e){
			logger.warning("Application processing is interrupted after " + StringHelper.getDurationToNow(startTime));
			return getUnhandledExceptionErrorCode(ProcessingStage.PROCESSING, e);
		} catch(Throwable e){
			logger.severe("Application processing error after %s: %s", StringHelper.getDurationToNow(startTime), StringHelper.getExceptionStackTrace(e));
			return getUnhandledExceptionErrorCode(ProcessingStage.PROCESSING, e);
		}
	}
	
	/*
	 * Metoda ładuje aplikację. Metoda wywołuje procedury {@link ApplicationBase#getEntryPointClass()}, {@link ApplicationBase#loading(ArgsHandler)}.
	 */
	private ApplicationResult loadingInternal(ArgsHandler aArgsHandler) throws InterruptedException,ApplicationCoreException{
		long startTime = System.currentTimeMillis();
		
		// The manifest is read before the environment so deployment info can come from it; a
		// missing manifest still yields an empty helper, not an exception.
		ManifestHelper manifestHelper=loadManifest();
		
		// If this throws, loading() is never called and the environment stays unloaded.
		environment.load(applicationName, manifestHelper, aArgsHandler);
		// w przypadku wyjątku środowsisko nie będzie poprawnie wczytane
		
		logger.finer("Application custom loading begin");
		ApplicationResult loadingResult=loading(aArgsHandler);
		// The duration printed here includes manifest and environment loading, since startTime is
		// taken at the top of this method.
		logger.finer("Application custom loading end after " + StringHelper.getDurationToNow(startTime));
		
		return loadingResult;
	}
	
	/*
	 * Metoda wczytuje etry manifestu
	 */
	private ManifestHelper loadManifest(){
		// Subclasses must return a non-null class here, or getName below throws
		// NullPointerException.
		Class<?> entryPointClass = getEntryPointClass();
		
		logger.finest("Loading application manifest start - Class: " + entryPointClass.getName());
		
		try {
			
			ManifestHelper manifestHelper=ManifestHelper.getInstance(entryPointClass); // wyjątek
			
			if(manifestHelper.isLoaded())
				logger.finest("Application manifest is loaded");
			else
				logger.warning("Application manifest is not loaded");
				// manifest nie zawiera wymaganych danych
			
			return manifestHelper;
			
		} catch (MalformedURLException e) {
			// I/O failures are logged and swallowed; the caller gets an empty manifest and the
			// application loads with default name and version.
			logger.warning("Loading application manifest failed: " + StringHelper.getExceptionInfo(e)); // źle! jakaś dziwna ścieżka
		} catch (IOException e) {
			logger.warning("Loading application manifest failed: " + StringHelper.getExceptionInfo(e)); // dość źle - nie udało się wyłupać ścieżki, na której jest
		}
		
		// przepalamy wyjątek i zwracamy puste
		return ManifestHelper.getEmptyInstance();
	}
	
	/**
	 * Metoda zwraca klasę wejściową dla aplikacji celem wczytania poprawnej lokacji 
	 */
	protected abstract Class<?> getEntryPointClass();
	/**
	 * Metoda uruchomieniowa aplikacji. Domyślna implementacja zwraca {@code success}.
	 * @throws InterruptedException
	 * @throws ApplicationCoreException
	 */
	protected ApplicationResult startup() throws InterruptedException,ApplicationCoreException{
		return ApplicationResultSuccess.getInstance(); 
	}
	/**
	 * Metoda ładowania aplikacji. Wywołana przez procedurę {@link #loadApplication(ArgsHandler)}.
	 * Domyślna implementacja ta metoda loguje parametry uruchomieniowe maszyny JVM i zwraca {@code success}.
	 * @param aArgsHandler obiekt klasy {@link ArgsHandler} przekazany przez procedurę {@link #loadApplication(ArgsHandler)}.
	 * @return {@code success} lub inna wartość
	 */
	protected ApplicationResult loading(ArgsHandler aArgsHandler) throws InterruptedException,ApplicationCoreException{
		logJVMParams();
		
		return ApplicationResultSuccess.getInstance(); //success
	}
	/**
	 * Metoda zawierająca {@code main loop} aplikacji.
	 * @return {@code success} lub inna wartość
	 */
	protected abstract ApplicationResult processing() throws InterruptedException,ApplicationCoreException;
	
	/**
	 * Ogólny czas działania programu od startu do momentu wywołania {@link TimeSpan} naniesionego na
	 * biegu zegara. Przed startem aplikacji zwraca zerowy czas.
	 */
	public TimeSpan getRunningTime(){
		// -1 marks "not started yet", so both before load and after a failed startup the result is
		// a zero span.
		if(appStartTimeMillis<0)
			return new TimeSpan(0L);
		
		return getRunningTime(appStartTimeMillis);
	}
	/*
	 * Metoda oblicza ogólny czas działania programu od podanego momentu startu
	 */
	private static TimeSpan getRunningTime(long aStartTimeMillis){
		// Based on wall-clock time, so a system clock change can make this span negative.
		long runningMillis=System.currentTimeMillis()-aStartTimeMillis;
		return new TimeSpan(runningMillis);
	}
	/**
	 * Metoda zwraca środowisko aplikacji
	 */
	protected ApplicationEnvironment getEnvironment(){
		return this.environment;
	}
	
	/** 
	 * Procedura zapisuje do loga: parametry JVM z którymi wystartowała aplikacji. 
	 */
	private void logJVMParams(){
		// Only options passed to the JVM are listed, not the program's own command-line arguments.
		Collection<String> jvmParams = ManagementFactory.getRuntimeMXBean().getInputArguments();
		
		// Each option goes on its own tab-indented line, e.g. "\n\t-Xmx512m\n\t-Dfoo=1".
		StringBuilder sb=new StringBuilder(1000);
		for(String param : jvmParams){
			sb.append("\n\t");
			sb.append(param);
		}
		
		logger.fine("JVM options: %s\n", sb.toString());
	}
}
