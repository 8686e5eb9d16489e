/*
 * Runs the electronic journal backup as a console application on top of ApplicationBase. loading
 * parses the command line. For any command other than help or version info, it reloads the
 * parameters with ejbackup.properties defaults, validates them through checkParams and sets the
 * JVM default locale. processing then dispatches on the loaded command: it prints version or help
 * text, or it builds an EJBackupLogic with a console handler and runs a full or incremental backup
 * or a backup verification. The params field is shared between the two phases, so processing
 * depends on loading having stored it first.
 */
package pl.landetia.ejbackup.console;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.ResourceBundle;

import pl.landetia.common.application.core.ApplicationBase;
import pl.landetia.common.application.core.ApplicationCoreException;
import pl.landetia.common.application.core.ApplicationResult;
import pl.landetia.common.application.core.ApplicationResultCommon;
import pl.landetia.common.application.core.ArgsHandler;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.PropertiesReader;
import pl.landetia.common.utils.StringHelper;
import pl.landetia.ejbackup.EJBackupResult;
import pl.landetia.ejbackup.main.EJBackupLogic;
import pl.landetia.ejbackup.params.EJBackupParams;
import pl.landetia.ejbackup.params.EJBackupParamsLoader;
import pl.landetia.ejbackup.params.EJCommand;
import pl.landetia.ejr.communication.protocol.fp210.FP210Handler;
import pl.landetia.ejr.protocol.base.ProtocolException.ExceptionClass;

public class EJApplicationConsole extends ApplicationBase
{   
    private final ExtendedLogger logger;
    /**
     * Null until loading runs, then replaced by the second load for real commands; every serve
     * method reads it.
     */
    private EJBackupParams params  = null;
    /**
     * Created fresh on each processingInternal call and handed to EJBackupLogic, which reports its
     * progress through it.
     */
    private FP210Handler handler;
    
    /**
     * Loaded when the object is built, so it uses the default locale in effect then, not the one
     * initLocale sets later.
     */
    private ResourceBundle resBundle = ResourceBundle.getBundle(EJApplicationConsole.class.getName());


    
    public EJApplicationConsole() 
    {
        super("Electronic Journal Backup",true);
        logger = ExtendedLogger.getLogger(EJApplicationConsole.class);
    }
    
    
    @Override
    protected Class<?> getEntryPointClass() 
    {
        // Returns the runtime class, so a subclass reports itself rather than this class.
        return getClass();
    }

    @Override
    protected ApplicationResult loading( ArgsHandler aCommandLine ) throws InterruptedException, ApplicationCoreException 
    {
        
        // parsowanie parametrów z linii poleceń   
        params = new EJBackupParamsLoader( aCommandLine , logger ).load();
        
        // jezeli chodzi o wypisanie informacji o wersji lub podanie informacji o parametrach wiersza poleceń, 
        // to nie ma potrzeby dalej zajmowac sie wczytywaniem parametrów i ich analiza. Przerywamy ponizej.
        if( params.getCommand().equals(EJCommand.VERSION_INFO) || params.getCommand().equals(EJCommand.HELP))
        {
            return ApplicationResultCommon.success();
        }
        else
        {
            // wczytanie domyslnych wartosci parametrów z ejbackup.properties
            // zostaneja one podmienione wartosciami z linii polecen. Parametry podane z lini polecen maja wyzszy priorytet.
            PropertiesReader properties = getEnvironment().getPropertiesReader("ejbackup.properties");
            // wczytanie parametrow
            params = new EJBackupParamsLoader( aCommandLine, properties , logger ).load();
                        
            // zaladowane paramtetry podlegaja analizie (czy sa ich prawidlowe wartosci)
            EJBackupResult paramsResult = checkParams();
            // A non-null result means checkParams found a blocking problem; returning it stops
            // loading before the locale is set up.
            if( paramsResult != null ) return paramsResult; // return result jezeli istnieja bledy w loadowaniu parametrow
    
            if( params != null ) logger.finest( resBundle.getString( "loadedParamsMsg" ), params.toString() );
     
            // ustawienie domyslnego locale'a systemu:
            initLocale();
        }
        
        return ApplicationResultCommon.success();
    }
    
    /**
     * Checks the parameters after loading and logs a warning for each problem: an unknown or
     * missing command, no backup folder, or no printer connection (each a configuration error, 40,
     * marked as an invalid command line), or both serial and network connections given at once.
     */
    private EJBackupResult checkParams()
    {
        // Stays null when every check passes; each failed check overwrites it with an equal
        // CONFIGURATION_PROBLEM result, so several failures still yield one result.
        EJBackupResult ejDumpResult = null;  
        
        // wczytane parametry podlegaja walidacji 
        if( params.getCommand() == null || params.getCommand()==EJCommand.UNKNOWN )
        {
            logger.warning( resBundle.getString( "checkingParamsMsg" ) +  resBundle.getString( "unknownCommandMsg" ) );
            ejDumpResult = new EJBackupResult(ExceptionClass.CONFIGURATION_PROBLEM);
        }
        
        if( params.getBackupFolder() == null  )
        {
            logger.warning( resBundle.getString( "checkingParamsMsg" ) +  resBundle.getString( "backupDirUndefinedMsg" ) );
            ejDumpResult = new EJBackupResult(ExceptionClass.CONFIGURATION_PROBLEM);
        }
        
        if (params.getSerialParams()==null && params.getInetSocketAddressParams()==null)
        {
            logger.warning( resBundle.getString( "checkingParamsMsg" ) +  resBundle.getString( "printerConnParamsErrMsg" ) );
            ejDumpResult = new EJBackupResult(ExceptionClass.CONFIGURATION_PROBLEM);
        }
        
        // Two connections only produce a warning and do not fail the check; serveBackup and
        // serveBackupVerify then use the serial parameters and ignore the network address.
        if (params.getSerialParams()!=null && params.getInetSocketAddressParams()!=null)
            logger.warning( resBundle.getString( "checkingParamsMsg" ) +  resBundle.getString( "twoPrinterConnGivenMsg" ) );
        
        // Only a failing result gets the flag; the null returned for valid parameters lets loading
        // continue.
        if( ejDumpResult != null ) ejDumpResult.setInvalidCommandLine( true );
        
        return ejDumpResult;
    }    
    
    @Override
    protected ApplicationResult processing() throws InterruptedException, ApplicationCoreException 
    {     
        // Maps every outcome of processingInternal to a result or an ApplicationCoreException: an
        // interrupt counts as success, core exceptions are logged and rethrown unchanged, and any
        // other Throwable is logged and wrapped with the EXCEPTION class.
        try    {   return processingInternal();                    }
        catch( InterruptedException ie )
        {
            logger.finest( resBundle.getString( "interrDetectedMsg" ) );
            
            return EJBackupResult.success();
        }
        catch( ApplicationCoreException ce)
        {
            logStackTrace( ce );
            throw ce;
        }
        catch( Throwable e )
        {
            logStackTrace( e );
            
            throw new ApplicationCoreException( ApplicationCoreException.ExceptionClass.EXCEPTION , e );
        }
    }


    private void logStackTrace(Throwable e) 
    {
        // Renders the full trace into a string so it reaches the log as a single severe message
        // argument.
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        logger.severe( resBundle.getString( "unhandledExceptionMsg" ) , sw.toString());
    }


    private ApplicationResult processingInternal () throws InterruptedException, ApplicationCoreException 
    {
        // REGULAR mode prints progress dots and file lines but not the verbose connection and
        // status messages.
        handler = new EJHandlerConsole(EJHandlerConsole.EJHandlerConsoleMode.REGULAR);
        
        switch( params.getCommand() )
        {
            case VERSION_INFO       :  
            {
                return serveVersionInfo();
            }
            case HELP               :  
            {
                return serveHelp();
            }
            case BACKUP_FULL        :   
            {
                return serveBackup(EJBackupLogic.EJBackupType.FULL);
            }
            case BACKUP_INCREMENTAL :   
            {
                return serveBackup(EJBackupLogic.EJBackupType.INCREMENTAL);
            }
            case VERIFY_BACKUP      :   
            {
                return serveBackupVerify();
            }
            default:
                // Any command without a case above gives a result built from the numeric code 10.
                return new EJBackupResult(10);
        }
    }


    
    private ApplicationResult serveVersionInfo()
    {
        requestToLog ( resBundle.getString( "versionInfReqMsg" ) );

        printAppTitle(); 
        
        return ApplicationResultCommon.success();      
    }

    private ApplicationResult serveHelp()
    {
        requestToLog ( resBundle.getString( "appHelpReqMsg" ) );
        
        printAppTitle();

        // Help adds the command-line parameter description after the title, written straight to
        // standard output.
        EJBackupParamsLoader.printConsoleParamsInfo(System.out);        
        
        return ApplicationResultCommon.success();      
    }

    private void printAppTitle()
    {
        System.out.println();
        // Joins the application name and version from the deployment info as "<name> v.
        // <version>".
        String appTitle = String.format( "%s %s %s" , getEnvironment().getDeploymentInfo().getApplicationName() , "v." , getEnvironment().getDeploymentInfo().getApplicationVersion() );
        System.out.println( appTitle );	
    }
    
    /**
     * A tu jest serce aplikacji - backup
     * @param backupType
     * @return
     */
    private ApplicationResult serveBackup(EJBackupLogic.EJBackupType backupType)
    {
        
        // The serial parameters win when present; the network address is used only when no serial
        // parameters were loaded, so connParams is typed Object to carry either.
        Object connParams = params.getSerialParams();
        if (connParams==null)
        {
            connParams = params.getInetSocketAddressParams();
        }
        
        EJBackupLogic logic = new EJBackupLogic(handler);
        EJBackupResult result=null;
        try
        {
            result = logic.doBackup(params.getCharset(), 
                                           params.getOpenTimeout(), 
                                           params.getReceiveTimeout(),
                                           connParams, 
                                           params.getBackupFolder(), 
                                           backupType, 
                                           params.isOverwriteBackupFiles(),
                                           params.isComplexValidation());
        
        }
        catch (InterruptedException e)
        {
            // An interrupt during the backup is logged with its stack trace and turned into an
            // EXTERNAL_CANCELLATION result here, instead of reaching processing's catch, which
            // would report success.
            logger.severe(StringHelper.getExceptionStackTrace(e));
            return new EJBackupResult(ExceptionClass.EXTERNAL_CANCELLATION);
        }
        
        
        // A failed result is passed on as it is; a null or successful one is replaced by a fresh
        // success result.
        if (result!=null && result.isSuccess()==false)
            return result;
        else
            return EJBackupResult.success();
    }
    
    private ApplicationResult serveBackupVerify()
    {
        // Same connection choice as serveBackup: serial parameters first, the network address
        // otherwise.
        Object connParams = params.getSerialParams();
        if (connParams==null)
        {
            connParams = params.getInetSocketAddressParams();
        }
        
        EJBackupLogic logic = new EJBackupLogic(handler);
        EJBackupResult result=null;
        try
        {
            // Verification takes only the charset, timeouts, connection and backup folder; the
            // backup type, overwrite and complex-validation settings do not apply.
            result = logic.verifyBackup(params.getCharset(), 
                                        params.getOpenTimeout(), 
                                        params.getReceiveTimeout(),
                                        connParams, 
                                        params.getBackupFolder());
        }
        catch (InterruptedException e)
        {
            // Interruption is handled as in serveBackup, giving an EXTERNAL_CANCELLATION result.
            logger.severe(StringHelper.getExceptionStackTrace(e));
            return new EJBackupResult(ExceptionClass.EXTERNAL_CANCELLATION);
        }
        
        if (result!=null && result.isSuccess()==false)
            return result;
        else
            return EJBackupResult.success();
    }
    
    


    /**
     * Funkcja loguj nazwę żądania wraz z ewentualnymi parametrami
     *
     * @param operationDescription
     */
    private void requestToLog ( String operationDescription )
    {
        logger.fine( operationDescription  );
    }    
    
    /**
     * Inicjuje locale w JVM na podstawie języka i kraju podanych w parametrach.
     * Gdy ich brak, pobierane są wartości user.language i user.country
     * podstawowego locale systemu.
     */
    private void initLocale()
    {
        String language = params.getLanguage();

        // A null or empty language falls back to the JVM's user.language property and is written
        // back into params, so later reads of params see the value actually used.
        if( StringHelper.isNullOrEmpty(language))
        {
            // przypisz podstawowy język systemowy
            language = System.getProperty( "user.language" );

            logger.finest( resBundle.getString( "readingLangFromSysMsg" ) , language );
            
            params.setLanguage( language );
        }
        
        
        // Country follows the same rule with user.country; for example, language "pl" from params
        // with no country yields "pl" paired with the system country.
        String country = params.getCountry();
        // jezeli nie ma wartosci country w parametrach, to pobiezmy wartosc z systemowo ustawionego locale country
        if (StringHelper.isNullOrEmpty(country))
        {
            // przypisz podstawowy kraj systemowy
            country = System.getProperty( "user.country" );
            
            logger.finest( resBundle.getString( "readingCountryFromSysMsg" ) , country );
            
            params.setCountry( country );
        }
        
        logger.fine( resBundle.getString( "settingAppLocaleMsg" ) );        
        
        Locale locale = new Locale( language, country );

        // Setting the default changes the locale for the whole JVM. Bundles loaded later by
        // getBundle without an explicit locale, such as the one EJHandlerConsole loads during
        // processing, follow it, while resBundle keeps its earlier locale.
        Locale.setDefault( locale );        
    }    
}
