package pl.landetia.ejbackup;

import java.util.ResourceBundle;

import pl.landetia.common.application.core.ApplicationResult;
import pl.landetia.common.application.core.ApplicationResultCommon;
import pl.landetia.common.utils.StringHelper;

/**
 * Application result definition for EJBackup class.
 */
public class EJBackupResult extends ApplicationResultCommon {

    /** 
     * Whether the result is shown to the user when the application finishes,
     * e.g. to announce faulty processing. 
     */
    private final boolean showOnExit;
    
    /** Resource bundle for class. */
    private static final ResourceBundle rb = ResourceBundle.getBundle( EJBackupResult.class.getName() );
    
    /**
     * Builds the message text from the exit code and always marks the result to be shown on exit.
     */
    public EJBackupResult(int exceptionClass) {
        super(exceptionClass, getExitCodeDescription(exceptionClass));
        
        showOnExit = true;
    }

    /**
     * Constructor.
     * 
     * @param exceptionClass Exit Code of the ExceptionClass.
     * @param showOnExit whether the result is shown on exit.
     */
    public EJBackupResult( int exceptionClass, boolean showOnExit ) {
        // Unlike the one-argument constructor, this passes no description, so the result carries
        // no failure reason text.
        super(exceptionClass);
        this.showOnExit = showOnExit;
    }

    /**
     * @return {@link #showOnExit}
     */
    public boolean getShowOnExit()  {
        return showOnExit;
    }
    
    // 6 means there was nothing to back up
    @Override
    public boolean isSuccess() {
        // Code 6 (nothing to back up) counts as success along with 0; getExitCodeDescription must
        // keep its own case 6 in step with this.
        return (exitCode==0) ||
                (exitCode==6);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The exit code always appears; the reason and exception parts are added only when they
        // are non-null.
        sb.append( String.format( "%s(%d)", rb.getString("ExitCodeResultMsg"), exitCode) );
        if (this.failureReason != null) {
            sb.append( String.format( ", %s(%s)", rb.getString("ReasonResultMsg"), failureReason ) );    
        }
        if (this.exception != null) {
            sb.append( String.format( ", %s(%s)", rb.getString("ExeptionResultMsg"), StringHelper.getExceptionInfo(exception) ) );    
        }
        
        return sb.toString();
    }
    
     /**
     * Helper method of getting success instance.
     * 
     * @return Success instance.
     */
    public static ApplicationResult success() {
        // Returns the shared singleton, not a new EJBackupResult, so exitCode is 0 and
        // getShowOnExit is not available on it.
        return EJBackupResultSuccess.getInstance();
    }

    /**
     * Returns the description of the given exit code.
     * 
     * @param exceptionClass exit code.
     * @return description of the exit code.
     */
    public static String getExitCodeDescription( int exceptionClass ) {
        
        // Several codes share one message key; any code not listed falls to
        // OtherProcessingErrorMsg. A key missing from the bundle makes getString throw
        // MissingResourceException.
        switch(exceptionClass) {
            case 0:
                return rb.getString("ExternalCancellationMsg");

            case 1:
                return rb.getString("PrinterConnectionRefusedErrorMsg");
                
            case 2:
                return rb.getString("PrinterConnectionTimeoutErrorMsg");
                     
            case 3:
            case 4:
                return rb.getString("PrinterReadTimeoutErrorMsg");
                
            case 5:
            case 10:
            case 11:
            case 13:
                return rb.getString("ProtocolErrorMsg");
    
            case 6:
                return  rb.getString("NothingToBackupMsg");   
                
            case 14:
            case 15:    
                return rb.getString("FileChecksumErrorMsg"); 

            case 16:
                return rb.getString("NotEnoughFreeSpaceMsg");   
                
            case 17:
                return rb.getString("BackupFolderAlreadyExistsErrorMsg");

            case 20:
            case 30:
                return rb.getString("ProtocolErrorMsg");
                
            case 40:
                return rb.getString("ConfigurationErrorMsg");   

            case 80:
                return  rb.getString("OtherProcessingErrorMsg");   

            case 81:
                return  rb.getString("OtherProcessingErrorMsg");  
                
            case 82:
                return  rb.getString("InitializationErrorMsg"); 
                
            case 83:
                return  rb.getString("OtherProcessingErrorMsg"); 
                
            case 84:
                return  rb.getString("BackupVerificatioProcessingErrorMsg"); 
                
            case 85:
                return  rb.getString("IOProcessingErrorMsg");  
                
            case 86:
                return  rb.getString("IndexXMLNotFoundErrorMsg"); 
                
            case 87:
                return  rb.getString("ComplexVerificationModeIsNotSupportedMsg");  
                
            default:
                return rb.getString("OtherProcessingErrorMsg");  
        }    
    }
    
    
    
   
}
