/*
 * Holds the English interface texts as public string constants: button labels, progress and result
 * messages, names of backup file kinds and checksum check results. Each value is a fixed literal,
 * and two of them contain a placeholder that is filled in by formatting.
 */
package pl.landetia.ejbackup.gui;

/**
 * Only static constants are declared, so the texts are reached through the class name without
 * creating an instance.
 */
class EJText {

    /**
     * Only the prefix is kept here; the version number itself is not part of this text.
     */
    public static final String IDS_TITLE_VERSION = "v.";
    public static final String IDS_REFRESH = "Refresh";
    public static final String IDS_DETECT = "Detect";
    public static final String IDS_DETACH = "Detach";
    public static final String IDS_STOP = "Stop";
    public static final String IDS_EJ_STATUS = "EJ status";
    public static final String IDS_EJ_DUMP = "EJ Dump";
    public static final String IDS_OK = "OK";
    public static final String IDS_CHECK_FILES = "Check files";
    public static final String IDS_FILE_VIEW = "View file";
    public static final String IDS_QUIT = "Quit";
    public static final String IDS_SETUP = "Setup";
    public static final String IDS_AUTODETECTION_WAIT = "Autodetection... please wait...";
    /**
     * The %s placeholder takes one argument, e.g. String.format with "COM1" gives "EJ detected on
     * COM1"; the next text follows the same pattern.
     */
    public static final String IDS_PRINTER_DETECTED_ON_PORT = "EJ detected on %s";
    public static final String IDS_PRINTER_NOT_DETECTED_ON_PORT = "EJ not detected on %s";
    public static final String IDS_PRINTER_DETACHED = "EJ detached";
    public static final String IDS_PRINTER_NOT_DETECTED = "EJ not detected";
    public static final String IDS_OPERATION_INTERRUPTED = "Operation interrupted";
    public static final String IDS_BLOCK_NUMBER = "Block number";
    public static final String IDS_BLOCK_CLOSED = "Block closed";
    public static final String IDS_FISCAL_DAY_NUMBER = "Fiscal day number";
    public static final String IDS_FISCAL_DAY_BEGIN = "Fiscal day begin";
    public static final String IDS_FISCAL_DAY_END = "Fiscal day end";
    /**
     * The wait, success and failure texts of each long operation form a set of three, here for the
     * dump and below for block closure.
     */
    public static final String IDS_EJDUMP_WAIT = "Dump in progress... please wait...";
    public static final String IDS_EJDUMP_SUCCESSFUL = "Dump successful";
    public static final String IDS_EJDUMP_UNSUCCESSFUL = "Dump finished with error";
    public static final String IDS_OK_WAIT = "Block closure in progress... please wait...";
    public static final String IDS_OK_SUCCESSFUL = "Block successfully closed";
    public static final String IDS_OK_UNSUCCESSFUL = "Block not closed - an error occured";
    /**
     * These two answers are lowercase, unlike the other texts.
     */
    public static final String IDS_yes = "yes";
    public static final String IDS_no = "no";
    public static final String IDS_SERIAL_PARAMS_UNDEFINED = "Serial connection parameters not defined.";
    public static final String IDS_DUMP_DIR_UNDEFINED = "Dump directory not defined.";
    /**
     * Four labels name the kinds of file belonging to one dump.
     */
    public static final String IDS_DATA_FILE = "Data file";
    public static final String IDS_SHA_FILE = "Checksum file";
    public static final String IDS_INDEX_FILE = "Index file";
    public static final String IDS_INDEX_SHA_FILE = "Index SHA file";
    /**
     * The texts from here to the end report the outcome of checking a chosen file.
     */
    public static final String IDS_IncorrectFileName = "Selected file is not EJDump file";
    public static final String IDS_MissingIndexFile = "Index file is missing";
    public static final String IDS_IncorrectDataSHA = "Incorrect data checksum";
    public static final String IDS_IncorrectIndexSHA = "Incorrect index checksum";
    public static final String IDS_CHECKSUM_CORRECT = "File checksum is correct";

}
