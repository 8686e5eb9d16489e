/*
 * Represents the outcome of a backup run as an exit code from the protocol ExceptionClass
 * constants, plus a flag saying whether it is shown when the application finishes.
 * getExitCodeDescription maps each code to a localized message from a resource bundle named after
 * this class, and the one-argument constructor hands that message to the common base class.
 * success() returns the shared EJBackupResultSuccess instance instead, and isSuccess also accepts
 * the nothing-to-back-up code.
 */
package pl.landetia.ejbackup;

import java.util.ResourceBundle;

import pl.landetia.common.application.core.ApplicationResult;
import pl.landetia.common.application.core.ApplicationResultCommon;
import pl.landetia.common.utils.StringHelper;
import pl.landetia.ejr.protocol.base.ProtocolException.ExceptionClass;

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
     * Attaches the localized description for the code and marks the result to be shown on exit; a
     * CONNECTION_TIMEOUT code, for example, gets the PrinterConnectionTimeoutErrorMsg text.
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
        // Only the code goes to the base class here, so no description from getExitCodeDescription
        // is attached, and the caller chooses the show-on-exit flag.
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
        // A run that found nothing to back up counts as successful, so callers branching on
        // isSuccess do not treat it as a failure even though its exit code differs from
        // APP_RESULT_SUCCESS.
        return (exitCode==APP_RESULT_SUCCESS) ||
                (exitCode==ExceptionClass.NOTHING_TO_BACKUP);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The text starts with the localized exit code label and the code, then adds reason and
        // exception parts only when set; exit code 5 with reason "disk" gives "<exit code
        // label>(5), <reason label>(disk)".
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
        // Returns the shared success singleton rather than a new EJBackupResult, so its toString
        // reads from that class's own bundle.
        return EJBackupResultSuccess.getInstance();
    }

    /**
     * Returns the description of the given exit code.
     * 
     * @param exceptionClass exit code.
     * @return description of the exit code.
     */
    public static String getExitCodeDescription( int exceptionClass ) {
        
        // Several codes share one message: connection-down and read timeout both use the
        // read-timeout text, and the offline, unexpected-message, frame, queue and protocol codes
        // all use ProtocolErrorMsg. A key missing from the bundle makes getString throw
        // MissingResourceException.
        switch(exceptionClass) {
            case ExceptionClass.EXTERNAL_CANCELLATION:
                return rb.getString("ExternalCancellationMsg");

            case ExceptionClass.CONNECTION_REFUSED:
                return rb.getString("PrinterConnectionRefusedErrorMsg");
                
            case ExceptionClass.CONNECTION_TIMEOUT:
                return rb.getString("PrinterConnectionTimeoutErrorMsg");
                     
            case ExceptionClass.CONNECTION_DOWN:
            case ExceptionClass.READ_TIMEOUT:
                return rb.getString("PrinterReadTimeoutErrorMsg");
                
            case ExceptionClass.OFFLINE:
            case ExceptionClass.UNEXPECTED_MSG:
            case ExceptionClass.FRAME_HEADER_PROBLEM:
            case ExceptionClass.FRAME_DATA_PROBLEM:
                return rb.getString("ProtocolErrorMsg");
    
            case ExceptionClass.NOTHING_TO_BACKUP:
                return  rb.getString("NothingToBackupMsg");   
                
            case ExceptionClass.INVALID_FRAME_CHECKSUM_CRC16:
            case ExceptionClass.INVALID_FILE_CHECKSUM_CRC32:    
                return rb.getString("FileChecksumErrorMsg"); 

            case ExceptionClass.NOT_ENOUGH_FREE_SPACE:
                return rb.getString("NotEnoughFreeSpaceMsg");   
                
            case ExceptionClass.BACKUP_FOLDER_ALREADY_EXISTS:
                return rb.getString("BackupFolderAlreadyExistsErrorMsg");

            case ExceptionClass.QUEUE_PROBLEM:
            case ExceptionClass.PROTOCOL_PROBLEM:
                return rb.getString("ProtocolErrorMsg");
                
            case ExceptionClass.CONFIGURATION_PROBLEM:
                return rb.getString("ConfigurationErrorMsg");   

            case ExceptionClass.ERROR:
                return  rb.getString("OtherProcessingErrorMsg");   

            case ExceptionClass.OTHER_EXCEPTION:
                return  rb.getString("OtherProcessingErrorMsg");  
                
            case ExceptionClass.INITIALIZATION_PROBLEM:
                return  rb.getString("InitializationErrorMsg"); 
                
            case ExceptionClass.PROCESSING_PROBLEM:
                return  rb.getString("OtherProcessingErrorMsg"); 
                
            case ExceptionClass.VERIFICATION_PROCESSING_PROBLEM:
                return  rb.getString("BackupVerificatioProcessingErrorMsg"); 
                
            case ExceptionClass.IO_PROCESSING_PROBLEM:
                return  rb.getString("IOProcessingErrorMsg");  
                
            case ExceptionClass.INDEX_XML_NOT_FOUND:
                return  rb.getString("IndexXMLNotFoundErrorMsg"); 
                
            case ExceptionClass.COMPLEX_VERIFICATION_NOT_SUPPORTED:
                return  rb.getString("ComplexVerificationModeIsNotSupportedMsg");  
                
            // Any code not listed falls back to the generic processing message, the same one
            // ERROR, OTHER_EXCEPTION and PROCESSING_PROBLEM get.
            default:
                return rb.getString("OtherProcessingErrorMsg");  
        }    
    }
    
    
    
   
}
