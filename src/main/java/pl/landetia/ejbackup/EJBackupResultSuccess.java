package pl.landetia.ejbackup;

import java.util.ResourceBundle;

import pl.landetia.common.application.core.ApplicationResult;

/**
 * Default application and success result class.
 */
public final class EJBackupResultSuccess implements ApplicationResult {

    /**
     * Success code.
     */
    public static final int APP_RESULT_SUCCESS = 0;
    
    /** Success result single instance of ApplicationResult class.*/
    private static ApplicationResult successResult = new EJBackupResultSuccess();
    
    /**
     * Private constructor. 
     */
    private EJBackupResultSuccess() {
    }

    /** Resource bundle for application.*/
    private final ResourceBundle rb = ResourceBundle.getBundle( EJBackupResultSuccess.class.getName() );

    @Override
    public int exitCode() {
        return APP_RESULT_SUCCESS;
    }

    @Override
    public Throwable getException() {
        return null;
    }

    @Override
    public boolean isInvalidCommandLine() {
        return false;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public boolean shouldRestartApplication() {
        return false;
    } 
     
    /**
     * @return {@link #successResult}
     */
    public static ApplicationResult getInstance() {
        // The same instance is returned every time; the class has no mutable state, so sharing it
        // is harmless.
        return successResult;
    }     
        
    /**
     * ToString method.
     * @return <code>String</code> that represents the class.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Reads the bundle on each call; the bundle must contain ResultSuccessMsg, or getString
        // throws MissingResourceException.
        sb.append( String.format( "%s(%d)", rb.getString("ResultSuccessMsg"), APP_RESULT_SUCCESS) );
        return sb.toString();
    }
    
}
