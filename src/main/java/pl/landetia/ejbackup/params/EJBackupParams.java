/*
 * Holds the settings for one backup run: serial or network connection, the command, timeouts, file
 * handling flags, locale, charset, and the backup and temp folders. It is a mutable holder filled
 * through setters and read through getters, and nothing here validates or parses the values.
 * ParamName lists the option name strings, and toString prints every field on its own line.
 */
package pl.landetia.ejbackup.params;

import java.nio.charset.Charset;

import pl.landetia.common.communication.serialport.SerialParams;

public class EJBackupParams {

    /**
     * Holds only option name constants; being abstract, it cannot be instantiated directly, but
     * the constants are reached as ParamName.NAME.
     */
    public abstract static class ParamName {
        public final static String SERIAL_PORT = "port";
        public final static String DEFAULT_SERIAL_PORT_PARAMS = "defaultPortParams";
        public final static String PRINTER_ADDRESS = "address";
        public final static String BACKUP_MODE = "mode";
        public final static String BACKUP_MODE_PARAM_FULL = "full";
        public final static String BACKUP_MODE_PARAM_INC = "inc";
        public final static String BACKUP_MODE_PARAM_INC2 = "incremental";
        public final static String BACKUP_MODE_VERIFY = "v";
        public final static String BACKUP_MODE_VERIFY2 = "verify";
        public final static String BACKUP_FOLDER = "backupFolder";
        public final static String TEMP_FOLDER = "tmpFolder";
        public final static String VERSION = "version";
        public final static String VERSION_OBSOLETE = "v";
        public final static String HELP = "?";
        public final static String OPEN_TIMEOUT = "openTimeout";
        public final static String RECEIVE_TIMEOUT = "receiveTimeout";
        public final static String OVERWRITE_BACKUP_FILES = "overwriteBackupFiles";
        public final static String COMPLEX_BACKUP_VERIFICATION = "complexBackupVerification";
        public final static String LOCALE_COUNTRY = "country";
        public final static String LOCALE_LANGUAGE = "language";
        public final static String CHARSET = "charset";
    }

    /**
     * No unit is stated here for the timeouts; the receive timeout defaults to the same value as
     * the open timeout.
     */
    public final static int DEFAULT_OPEN_TIMEOUT = 500;
    public final static int DEFAULT_RECEIVE_TIMEOUT = DEFAULT_OPEN_TIMEOUT;
    /**
     * Kept only as a charset name; the charset field below starts null and is not set from this
     * default anywhere in this class.
     */
    public final static String DEFAULT_CHARSET = "ISO-8859-2";

    /**
     * The no-arg constructor sets nothing, so any setting never passed to a setter reads back as
     * null, false or the default timeout.
     */
    private SerialParams serialParams = null;
    private SerialParams defaultSerialParams = null;
    private EJCommand command = null;
    private int openTimeout = DEFAULT_OPEN_TIMEOUT;
    /**
     * Copied from openTimeout only at construction; a later setOpenTimeout leaves receiveTimeout
     * unchanged, so each must be set on its own.
     */
    private int receiveTimeout = openTimeout;
    private InetSocketAddressParams inetSocketAddressParams;
    private boolean overwriteBackupFiles = false;
    private boolean complexBackupFilesVerification = false;
    private String language;
    private String country;
    private Charset charset;
    private String tempFolder;
    private String backupFolder;

    public EJBackupParams() {

    }

    @Override
    public String toString() {

        // Objects use %s, so null fields print as the text null. The first three separators are a
        // newline followed by a space, so lines two to four begin with a space.
        return String.format(
            "serialParams=%s \n " +
            "defaultSerialParams=%s \n " +
            "command=%s \n " +
            "openTimeout=%d \n" +
            "receiveTimeout=%d \n" +
            "inetSocketAddressParams=%s \n" +
            "overwriteBackupFiles=%b \n" +
            "complexBackupFilesVerification=%b \n" +
            "language=%s \n" +
            "country=%s \n" +
            "charset=%s \n" +
            "tempFolder=%s \n" +
            "backupFolder=%s \n",
            serialParams != null ? serialParams : null,
            defaultSerialParams != null ? defaultSerialParams : null,
            command,
            openTimeout,
            receiveTimeout,
            inetSocketAddressParams != null ? inetSocketAddressParams : null,
            overwriteBackupFiles,
            complexBackupFilesVerification,
            language,
            country,
            charset,
            tempFolder,
            backupFolder);
    }

    public SerialParams getSerialParams() {
        return serialParams;
    }

    public void setSerialParams(SerialParams serialParams) {
        this.serialParams = serialParams;
    }

    public SerialParams getDefaultSerialParams() {
        return defaultSerialParams;
    }

    /**
     * Takes the same type as setSerialParams but stores the value in defaultSerialParams, leaving
     * serialParams untouched.
     */
    public void setDefaultSerialParams(SerialParams serialParams) {
        this.defaultSerialParams = serialParams;
    }

    public EJCommand getCommand() {
        return command;
    }

    public void setCommand(EJCommand command) {
        this.command = command;
    }

    public int getOpenTimeout() {
        return openTimeout;
    }

    public void setOpenTimeout(int openTimeout) {
        this.openTimeout = openTimeout;
    }

    public void setReceiveTimeout(int receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
    }

    public int getReceiveTimeout() {
        return receiveTimeout;
    }

    public InetSocketAddressParams getInetSocketAddressParams() {
        return inetSocketAddressParams;
    }

    public void setInetSocketAddressParams(InetSocketAddressParams printerAddress) {
        this.inetSocketAddressParams = printerAddress;
    }

    public void setOverwriteBackupFiles(boolean overwriteBackupFiles) {
        this.overwriteBackupFiles = overwriteBackupFiles;
    }

    public boolean isOverwriteBackupFiles() {
        return overwriteBackupFiles;
    }

    /**
     * setComplexValidation and isComplexValidation are the accessors of
     * complexBackupFilesVerification, which is the name toString prints.
     */
    public void setComplexValidation(boolean complexValidation) {
        this.complexBackupFilesVerification = complexValidation;
    }

    public boolean isComplexValidation() {
        return complexBackupFilesVerification;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getBackupFolder() {
        return backupFolder;
    }

    public void setBackupFolder(String backupFolder) {
        this.backupFolder = backupFolder;
    }

    public String getTempFolder() {
        return tempFolder;
    }

    public void setTempFolder(String tempFolder) {
        this.tempFolder = tempFolder;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    /**
     * Returns null until setCharset is called, because DEFAULT_CHARSET is never applied here.
     */
    public Charset getCharset() {
        return charset;
    }

}
