package pl.landetia.ejbackup;

/**
 * Electronic Journal Backup application definitions
 */
public abstract class EJBackupDefs {

    /** Application name. */
    public static final String APPLICATION_NAME = "Electronic Journal Backup";

    /** PROPERTIES_FILE is used to search application properties. */
    public static final String PROPERTIES_FILE = "ejbackup.properties";
    
}
