/*
 * Provides the main method of the console backup tool: it creates this entry point, lets runMain
 * drive an EJApplicationConsole and exits with the returned code. An invalid command line prints a
 * localized message followed by the parameter help; any other result is printed through its
 * toString.
 */
package pl.landetia.ejbackup.console;

import java.util.ResourceBundle;

import pl.landetia.common.application.core.ApplicationBase;
import pl.landetia.common.application.core.ApplicationEntryPoint;
import pl.landetia.common.application.core.ApplicationResult;
import pl.landetia.ejbackup.params.EJBackupParamsLoader;

public class EJEntryPointConsole extends ApplicationEntryPoint 
{
    public static void main(String[] args) 
    {
        EJEntryPointConsole entryPoint = new EJEntryPointConsole();
        
        int exitCode = entryPoint.runMain(args);
        
        // Ends the JVM with runMain's value as the process exit status.
        System.exit( exitCode );
    }
    
    @Override
    protected ApplicationBase getApplication()
    {
        return new EJApplicationConsole();
    }

    @Override
    protected void handleInvalidCommandLine( ApplicationResult result) 
    {
        ResourceBundle resBundle = ResourceBundle.getBundle(EJEntryPointConsole.class.getName());        
        
        System.out.println();
        System.out.println( resBundle.getString("invalidCommandLineMsg") );

        EJBackupParamsLoader.printConsoleParamsInfo(System.out); 
    }

    @Override
    protected void showResultMessage( ApplicationResult result ) 
    {
        System.out.println();        
        System.out.println( result.toString() );         
    }
}
