/*
 * Backs up the files of a printer's SD card to a local folder over a serial or network link, and
 * checks such backups against the printer. It is used in one of two ways. connectToPrinter or
 * reconnectToPrinter keeps one connection, its params and the card info in fields for the
 * four-argument doBackup, isConnected and closeConnection. The eight-argument doBackup and
 * verifyBackup each open and close a connection of their own. A backup checks the folder and free
 * space, lists the card, adds index.xml, metryka.txt and the history file, picks all files or only
 * missing or changed ones, then creates folders and downloads each file with CRC32 retries. Most
 * methods report failure as an EJBackupResult carrying an exception class and success as null.
 */
package pl.landetia.ejbackup.main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.mina.transport.serial.SerialAddress;
import org.xml.sax.SAXException;

import pl.landetia.common.communication.serialport.SerialParams;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.StringHelper;
import pl.landetia.ejbackup.EJBackupResult;
import pl.landetia.ejbackup.params.InetSocketAddressParams;
import pl.landetia.ejr.communication.protocol.fp210.FP210Handler;
import pl.landetia.ejr.communication.protocol.fp210.FP210Logic;
import pl.landetia.ejr.communication.protocol.fp210.FP210Params;
import pl.landetia.ejr.communication.protocol.fp210.data.FileInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.FileType;
import pl.landetia.ejr.communication.protocol.fp210.data.InitializeInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.PrinterInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardDirectory;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardStatus;
import pl.landetia.ejr.communication.protocol.fp210.utils.IndexXmlParser;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejr.protocol.base.ProtocolException.ExceptionClass;

public class EJBackupLogic {

	/**
	 * FULL takes every listed card file. INCREMENTAL takes only files missing locally or failing
	 * their check, and also lets checkBackupFolderExistence accept a non-empty folder.
	 */
	public enum EJBackupType {
		FULL,
		INCREMENTAL
	}
	
	private final ExtendedLogger logger = ExtendedLogger.getLogger(EJBackupLogic.class);

	private static final String METRYKA_TXT_FILE_NAME = "metryka.txt";
	private static final String INDEX_XML_FILE_NAME = "index.xml";
	/**
	 * Starting value of the per-file CRC32 retry counter, restored before each file in
	 * getFilesFromPrinter.
	 */
	private static final int DEFAULT_RETRIES_ON_INVALID_CRC32 = 99;
	/**
	 * Passed to every FP210Logic created in this class.
	 */
	private static final int DEFAULT_RETRIES_ON_INVALID_CRC16 = 99;
	
	private final FP210Handler handler;
	/**
	 * Set by connectToPrinter and reconnectToPrinter, and used by the four-argument doBackup,
	 * isConnected and closeConnection. The self-contained doBackup and verifyBackup work on a
	 * local connection that shadows this field.
	 */
	private FP210Logic protocolLogic;
	
	/**
	 * Card info from the last connect or reconnect. checkBackupFolderExistence(String) needs it
	 * set, because getDestinationFolder rejects null.
	 */
	private InitializeInfo sDCardInfo;
	/**
	 * Last connection settings, written by connectToPrinter and createProtocolLogic.
	 * reconnectToPrinter reuses them, so a self-contained doBackup or verifyBackup changes the
	 * target of a later reconnect.
	 */
	private FP210Params params;
	/**
	 * Text of index.xml for the current run, or null until downloaded; see
	 * getIndexFileFromPrinter.
	 */
	private StringBuffer indexFile;
	/**
	 * Counter read and decremented by continueOnInvalidFileCRC32 and reset for each file.
	 */
	private int retriesOnInvalidFileCRC32 = DEFAULT_RETRIES_ON_INVALID_CRC32;
	private Charset charset;
	private int connTimeout;
	private int cmdTimeout;
	private Object connParams;
	
	public EJBackupLogic(FP210Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Only ProtocolException becomes a failed result. The IllegalArgumentException for an unknown
	 * connParams type, or from the serial code conversion, propagates to the caller. On success
	 * the connection stays open, and its params, connection object and card info are kept for
	 * later calls.
	 */
	public EJBackupConnectionResult connectToPrinter(Charset charset, int connTimeout, int cmdTimeout, Object connParams) throws InterruptedException {
		try {
			
			if (!(connParams instanceof SerialParams) && !(connParams instanceof InetSocketAddressParams)) {
				throw new IllegalArgumentException("unknown type of connParams");	
			}
			if (connParams instanceof SerialParams) {
				params = new FP210Params(charset, connTimeout, cmdTimeout, PrinterConnectionParamsConverter.convertSerialParams((SerialParams) connParams));
			} else {
				params = new FP210Params(charset, connTimeout, cmdTimeout, PrinterConnectionParamsConverter.convertInetSocketAddressParams((InetSocketAddressParams) connParams));
			}
			
			protocolLogic = new FP210Logic(params, handler, null, DEFAULT_RETRIES_ON_INVALID_CRC16);
			protocolLogic.openConnection();
			
			PrinterInfo printerInfo = getPrinterVersion(protocolLogic);
			
			sDCardInfo = initializeSDCard(protocolLogic);
			
			SDCardStatus sDCardStatus = getSDCardStatus(protocolLogic);
			// Throws IllegalArgumentException when the printer reports a null or empty name,
			// because isComplexBackupVerificationSupported rejects it.
			boolean complexBackupVerificationSupported = isComplexBackupVerificationSupported(printerInfo.getPrinterName());
			
			return new EJBackupConnectionResult(printerInfo, sDCardInfo, sDCardStatus, complexBackupVerificationSupported);
		} catch (ProtocolException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new EJBackupConnectionResult(new EJBackupResult(e.getExceptionClass()));
		} 
	}
	
	/**
	 * Precondition: params must already be set by connectToPrinter, the eight-argument doBackup or
	 * verifyBackup. It replaces the field connection with a new one on those params and repeats
	 * the same three queries as connectToPrinter.
	 */
	public EJBackupConnectionResult reconnectToPrinter() throws InterruptedException {
		try {
			
			protocolLogic = new FP210Logic(params, handler, null, DEFAULT_RETRIES_ON_INVALID_CRC16);
			protocolLogic.openConnection();
			
			PrinterInfo printerInfo = getPrinterVersion(protocolLogic);
			
			sDCardInfo = initializeSDCard(protocolLogic);
			
			SDCardStatus sDCardStatus = getSDCardStatus(protocolLogic);
			boolean complexBackupVerificationSupported = isComplexBackupVerificationSupported(printerInfo.getPrinterName());
			
			return new EJBackupConnectionResult(printerInfo, sDCardInfo, sDCardStatus, complexBackupVerificationSupported);
		} catch (ProtocolException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new EJBackupConnectionResult(new EJBackupResult(e.getExceptionClass()));
		} 
	}
	
	public boolean isConnected() throws InterruptedException {
		try {
			// A reported connection still has to answer a version query before it counts as live.
			// Any protocol error, or no connection made yet, counts as disconnected.
			if (protocolLogic == null || !protocolLogic.isConnected()) {
				return false;
			}
			getPrinterVersion(protocolLogic);
			return true;
		} catch (ProtocolException e) {
			return false;
		}
	}
	
	/**
	 * Precondition: a connection made by connectToPrinter or reconnectToPrinter, since this uses
	 * the field directly.
	 */
	public void closeConnection() throws InterruptedException {
		protocolLogic.closeConnection();
	}
	
	/**
	 * Order matters. The folder check runs before any connection. The root folder is created
	 * before the free-space check, because File.getFreeSpace returns 0 for a path that does not
	 * exist. createProtocolLogic runs outside the try, so its IllegalArgumentException leaves
	 * nothing to close. Once the connection exists, the finally block closes it on every outcome.
	 */
	public EJBackupResult doBackup(Charset charset, int connTimeout, int cmdTimeout, Object connParams, String backupFolder, EJBackupType backupType, boolean overwriteBackupFiles, boolean complexBackupVerification) throws InterruptedException {

		EJBackupResult result = checkBackupFolderExistence(backupType, backupFolder, overwriteBackupFiles);
		if (result != null) {
			return result;
		}
		
		initialize(backupFolder);
		
		FP210Logic protocolLogic = createProtocolLogic(charset, connTimeout, cmdTimeout, connParams);
		
		try {
			protocolLogic.openConnection();
			
			PrinterInfo printerInfo = getPrinterVersion(protocolLogic);
			// Tests the same two model names that isComplexBackupVerificationSupported rejects. It
			// runs before the card is initialized, so an unsupported request fails without further
			// card commands.
			if (complexBackupVerification && (printerInfo.getPrinterName().equals("FP-T88US M") || printerInfo.getPrinterName().equals("FP-T88US M2"))) {
				logger.warning("Complex verification mode is not supported (%s)!", printerInfo.getPrinterName());
				return new EJBackupResult(ExceptionClass.COMPLEX_VERIFICATION_NOT_SUPPORTED);
			}
			
			InitializeInfo sDCardInfo = initializeSDCard(protocolLogic);
			
			SDCardStatus sDCardStatus = getSDCardStatus(protocolLogic);
			
			// The card's occupied space, not the size of the files actually chosen, is what must
			// fit in the local folder.
			result = validateRequiredFreeSpace(sDCardStatus, backupFolder);
			if (result != null) {
				return result;
			}
			
			return doBackupPrv(protocolLogic, sDCardInfo, backupFolder, backupType, complexBackupVerification);
		} catch (ProtocolException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new EJBackupResult(e.getExceptionClass());
		} catch (IOException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new EJBackupResult(ExceptionClass.IO_PROCESSING_PROBLEM);
		} finally {
			if (protocolLogic != null) {
				if (protocolLogic.isConnected()) {
					protocolLogic.closeConnection();
				}
			}
		}
	}
	
	/**
	 * Sets params for the serial port or the network address in connParams and creates a
	 * connection of its own on them, not yet opened.
	 */
	private FP210Logic createProtocolLogic(Charset charset, int connTimeout, int cmdTimeout, Object connParams) {
		if (!(connParams instanceof SerialParams) && !(connParams instanceof InetSocketAddressParams)) {
			throw new IllegalArgumentException("unknown type of connParams");	
		}
		if (connParams instanceof SerialParams) {
			params = new FP210Params(charset, connTimeout, cmdTimeout, PrinterConnectionParamsConverter.convertSerialParams((SerialParams) connParams));
		} else {
			params = new FP210Params(charset, connTimeout, cmdTimeout, PrinterConnectionParamsConverter.convertInetSocketAddressParams((InetSocketAddressParams) connParams));
		}
		return new FP210Logic(params, handler, null, DEFAULT_RETRIES_ON_INVALID_CRC16);
	}
	
	/**
	 * Verifies the local backup of the card against the printer with the SHA check of each file in
	 * index.xml. Like the doBackup overload above, it opens and always closes its own connection.
	 * Returns null when every file verifies, 84 when a file is invalid or missing.
	 */
	public EJBackupResult verifyBackup(Charset charset, int connTimeout, int cmdTimeout, Object connParams, String backupFolder) throws InterruptedException {
		
		// Uses its own connection and overwrites the shared params field, as createProtocolLogic
		// always does.
		FP210Logic protocolLogic = createProtocolLogic(charset, connTimeout, cmdTimeout, connParams);
		
		try {
			protocolLogic.openConnection();
			
			PrinterInfo printerInfo = getPrinterVersion(protocolLogic);
			if (!isComplexBackupVerificationSupported(printerInfo.getPrinterName())) {
				logger.warning("Complex verification mode is not supported (%s)!", printerInfo.getPrinterName());
				return new EJBackupResult(ExceptionClass.COMPLEX_VERIFICATION_NOT_SUPPORTED);
			}
			
			InitializeInfo sDCardInfo = initializeSDCard(protocolLogic);
			File dstFolder = getDestinationFolder(backupFolder, sDCardInfo);
			SDCardDirectory localBackupContent = getBackupFolderContent(dstFolder);
			// Clearing the cache makes this run fetch index.xml once on this connection. The
			// complex verification and the counting loop below then share that single download.
			indexFile = null;
			
			// The complex verification must run before the loop, because it sets the SHA flags on
			// the local entries that the loop reads. With no local backup it returns null at once,
			// and every index entry then counts as missing.
			handler.onBackupVerificationBegin();
			EJBackupResult result = verifyBackupPrvWithComplexMethod(protocolLogic, sDCardInfo, dstFolder, localBackupContent);
			if (result != null) {
				return result;
			}
			
			// Example: index lists three files, one is absent locally and one fails its SHA check.
			// That gives checked=2, invalid=1, missing=1, and the result is
			// VERIFICATION_PROCESSING_PROBLEM.
			int checked = 0, invalid = 0, missing = 0;
			for (FileInfo fi : getIndexContentFromPrinter(protocolLogic).getFileInfos()) {
				// Local entries are matched to index entries by the printer reference name
				// comparator, not by object identity.
				FileInfo localFileInfo = localBackupContent == null ? null : localBackupContent.getFileInfo(fi, FileInfo.getFileInfoPrinterRefNameComparator());
				if (localFileInfo == null) {
					missing++;
				} else {
					checked++;
					if (!localFileInfo.isSHASignatureValid()) {
						invalid++;
					}
				}
			}
			handler.onBackupVerificationResult(String.format("Backup verification: checked=%d, invalid=%d, missing=%d", checked, invalid, missing));
			return invalid > 0 || missing > 0 ? new EJBackupResult(ExceptionClass.VERIFICATION_PROCESSING_PROBLEM) : null;
		} catch (ProtocolException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new EJBackupResult(e.getExceptionClass());
		} finally {
			// Closes only this method's own connection; the field connection is untouched.
			if (protocolLogic.isConnected()) {
				protocolLogic.closeConnection();
			}
		}
	}
	
	/**
	 * Null or empty names throw IllegalArgumentException. Only the two exact, case-sensitive names
	 * return false; any other name, for example "FP-T88US", returns true.
	 */
	public boolean isComplexBackupVerificationSupported(String printerName) {
		if (StringHelper.isNullOrEmpty(printerName)) {
			throw new IllegalArgumentException("printerName == null");
		}
		return !(printerName.equals("FP-T88US M") || printerName.equals("FP-T88US M2"));
	}
	
	/**
	 * Works on the field connection opened by connectToPrinter, and neither opens nor closes it,
	 * so it stays usable afterwards. Without a prior connect, getPrinterVersion throws
	 * IllegalArgumentException, which is not caught here.
	 */
	public EJBackupResult doBackup(String backupFolder, EJBackupType backupType, boolean overwriteBackupFiles, boolean complexBackupVerification) throws InterruptedException {
		
		EJBackupResult result = checkBackupFolderExistence(backupType, backupFolder, overwriteBackupFiles);
		if (result != null) {
			return result;
		}
		
		// Creates the root folder before the free-space check, for the same reason as in the other
		// overload.
		initialize(backupFolder);
		try {
			PrinterInfo printerInfo = getPrinterVersion(protocolLogic);
			if (complexBackupVerification && !isComplexBackupVerificationSupported(printerInfo.getPrinterName())) {
				logger.warning("Complex verification mode is not supported (%s)!", printerInfo.getPrinterName());
				return new EJBackupResult(ExceptionClass.COMPLEX_VERIFICATION_NOT_SUPPORTED);
			}
			
			// The card info stays local; the sDCardInfo field keeps what connectToPrinter read.
			InitializeInfo sDCardInfo = initializeSDCard(protocolLogic);
			
			SDCardStatus sDCardStatus = getSDCardStatus(protocolLogic);
			
			result = validateRequiredFreeSpace(sDCardStatus, backupFolder);
			if (result != null) {
				return result;
			}
			
			return doBackupPrv(protocolLogic, sDCardInfo, backupFolder, backupType, complexBackupVerification);
		} catch (ProtocolException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new EJBackupResult(e.getExceptionClass());
		} catch (IOException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new EJBackupResult(ExceptionClass.IO_PROCESSING_PROBLEM);
		}
	}
	
	/**
	 * Steps run in order: clear the index cache, list the card, add known files, choose what to
	 * copy, then create folders and download files. Returns null on success, NOTHING_TO_BACKUP
	 * when the choice is empty, or the first failure result from an earlier step.
	 */
	private EJBackupResult doBackupPrv(FP210Logic protocolLogic, InitializeInfo sDCardInfo, String backupFolder, EJBackupType backupType, boolean complexBackupVerification)
			throws InterruptedException, ProtocolException, IOException {
		
		if (protocolLogic == null) {
			throw new IllegalArgumentException("protocolLogic == null");
		}
		if (sDCardInfo == null) {
			throw new IllegalArgumentException("sDCardInfo == null");
		}
		
		File dstFolder = getDestinationFolder(backupFolder, sDCardInfo);
		// Forces a fresh index.xml download for this run instead of reusing one from an earlier
		// run.
		indexFile = null;

		SDCardDirectory sdCardDirectory = getSDCardDirectory(protocolLogic);
		
		// The added entries must be in the listing before files are chosen, so FULL and
		// INCREMENTAL both include them.
		EJBackupResult checkResult = appendMissingFilesToSDCardDirectory(protocolLogic, dstFolder, sdCardDirectory, sDCardInfo);
		if (checkResult != null) {
			return checkResult;
		}
		
		SDCardDirectoryResult result = getFilesToBackup(protocolLogic, sDCardInfo, dstFolder, sdCardDirectory, backupType, complexBackupVerification);
		if (!result.isResultEmpty()) {
			return result.getResult();
		}
		
		SDCardDirectory filesToBackup = result.getDirectory();
		
		// Folders are created before files, so each download finds its folder already in place.
		if (filesToBackup != null && (filesToBackup.getFolderCount() > 0 || filesToBackup.getFileCount() > 0)) {
			makeCardFolders(dstFolder, filesToBackup.getFoldersCollection());
			getFilesFromPrinter(protocolLogic, dstFolder, filesToBackup.getFilesCollection());
		} else {
			logger.fine("Nothing to backup.");
			return new EJBackupResult(ExceptionClass.NOTHING_TO_BACKUP);
		}
		return null;
	}

	/**
	 * Adds to the given listing each index.xml entry, plus index.xml, metryka.txt and the history
	 * file. An entry is added only when the listing has none with the same reference name, so no
	 * duplicates appear. The listing is changed in place. A failure to parse the index comes back
	 * as the result, and protocol errors propagate.
	 */
	private EJBackupResult appendMissingFilesToSDCardDirectory(FP210Logic protocolLogic, File dstFolder, SDCardDirectory filesToBackup, InitializeInfo sDCardInfo) 
			throws ProtocolException, InterruptedException, IOException {
		
		FileInfoArrayResult result = getIndexContentFromPrinter(protocolLogic);
		if (!result.isResultEmpty()) {
			return result.getResult();
		}
		
		ArrayList<FileInfo> knownFiles = new ArrayList<FileInfo>(Arrays.asList(result.files));
		knownFiles.add(new FileInfo(FileType.FILE, INDEX_XML_FILE_NAME, INDEX_XML_FILE_NAME));
		knownFiles.add(new FileInfo(FileType.FILE, METRYKA_TXT_FILE_NAME, METRYKA_TXT_FILE_NAME));
		
		MetrykaFileInfo metryka = getMetrykaContentFromPrinter(protocolLogic);
		metryka.getPrinterUId();
		
		// The history file name is built from the printer id read from metryka.txt.
		String historiaFile = "historia\\" + metryka.getPrinterUId() + ".xml"; 
		// The path uses a backslash, like the card paths. makeCardFolders and getFilesFromPrinter
		// turn it into the local separator.
		knownFiles.add(new FileInfo(FileType.FILE, historiaFile, historiaFile));
		
		for (FileInfo fi : knownFiles) {
			if (filesToBackup.contains(fi, FileInfo.getFileInfoPrinterRefNameComparator())) {
				continue;
			}
			logger.fine("Adding missing file %s to SDCardDirectory", fi.getPath());
			filesToBackup.add(fi);
		}
		return null;
	}
	
	/**
	 * Downloads index.xml or reuses the cached text, then parses it. Parser and read errors become
	 * VERIFICATION_PROCESSING_PROBLEM inside the holder, while protocol errors propagate to the
	 * caller.
	 */
	private FileInfoArrayResult getIndexContentFromPrinter(FP210Logic protocolLogic) throws ProtocolException, InterruptedException {

		getIndexFileFromPrinter(protocolLogic);
		try {
			IndexXmlParser parser = new IndexXmlParser(indexFile.toString());
			FileInfo[] files = parser.getFileItems();
			return new FileInfoArrayResult(files);
		} catch (ParserConfigurationException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new FileInfoArrayResult(new EJBackupResult(ExceptionClass.VERIFICATION_PROCESSING_PROBLEM));
		} catch (SAXException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new FileInfoArrayResult(new EJBackupResult(ExceptionClass.VERIFICATION_PROCESSING_PROBLEM));
		} catch (IOException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new FileInfoArrayResult(new EJBackupResult(ExceptionClass.VERIFICATION_PROCESSING_PROBLEM));
		}
	}
	
	/**
	 * metryka.txt is downloaded on every call and is not cached, unlike index.xml.
	 */
	private MetrykaFileInfo getMetrykaContentFromPrinter(FP210Logic protocolLogic) throws ProtocolException, InterruptedException {

		StringBuffer metrykaFile = downloadFileFromPrinter(protocolLogic, METRYKA_TXT_FILE_NAME);
		return MetrykaFileParser.parse(metrykaFile.toString());
	}
	
	/**
	 * Reads the whole file into memory, so it is used only for index.xml and metryka.txt. Backup
	 * files go straight to disk through the File overload.
	 */
	private StringBuffer downloadFileFromPrinter(FP210Logic protocolLogic, String srcFile) throws ProtocolException, InterruptedException {

		logger.fine("Downloading file=%s", srcFile);
		
		StringBuffer buffer = new StringBuffer();
		// Every protocol failure propagates, class 15 included, so partial text is never parsed.
		protocolLogic.dumpFile(srcFile, buffer, false);
		
		return buffer;
	}
	
	/**
	 * Decrements before testing, so from the default of 99 a file gets at most 98 retries after
	 * the first failure. When the budget runs out the loop ends and getFilesFromPrinter fails the
	 * backup with class 15.
	 */
	private boolean continueOnInvalidFileCRC32() {
		retriesOnInvalidFileCRC32--;
		if (retriesOnInvalidFileCRC32 <= 0) {
			logger.warning("Exceeded the number of renewals after the incorrect CRC32.");
			return false;
		} else {
			logger.fine("%d CRC32 renewals left.", retriesOnInvalidFileCRC32);		
			return true;
		}
	}

	/**
	 * FULL returns the whole listing, including the added files. INCREMENTAL reads the local
	 * folder and, when complex verification is on, verifies it first, so the SHA flags exist
	 * before the comparison.
	 */
	private SDCardDirectoryResult getFilesToBackup(FP210Logic protocolLogic, InitializeInfo sDCardInfo, File dstFolder,
			SDCardDirectory sdCardDirectory, EJBackupType backupType, boolean complexBackupVerification)
			throws IOException, ProtocolException, InterruptedException {

		SDCardDirectory filesToBackup;
		
		switch (backupType) {
		case FULL:
			filesToBackup = sdCardDirectory;
		return new SDCardDirectoryResult(filesToBackup);
		case INCREMENTAL:
			SDCardDirectory localBackupContent = getBackupFolderContent(dstFolder);
			if (complexBackupVerification) {
				handler.onBackupVerificationBegin();
				EJBackupResult result = verifyBackupPrvWithComplexMethod(protocolLogic, sDCardInfo, dstFolder, localBackupContent);
				if (result != null) {
					return new SDCardDirectoryResult(result);
				}
			}
			return getFilesToBackup_Incremental(localBackupContent, sdCardDirectory);
		default:
			throw new IllegalArgumentException("unknown backupType = " + backupType);
		}
	}

	/**
	 * A null result, logged as no local backup, makes an incremental run copy everything and makes
	 * verification count every file as missing.
	 */
	private SDCardDirectory getBackupFolderContent(File dstFolder) {
		SDCardDirectory localBackupContent = FileHelper.getFilesAndDirs(dstFolder);
		
		if (localBackupContent != null) {
			logger.fine("Local backup contents: folders=%d, files=%d, total file size=%d", 
					localBackupContent.getFolderCount(), localBackupContent.getFileCount(), localBackupContent.getFileSize());
		} else {
			logger.fine("Local backup not exists.");
		}
		return localBackupContent;
	}
	
	/**
	 * Files are chosen by comparing the card listing with what is already on disk.
	 */
	private SDCardDirectoryResult getFilesToBackup_Incremental(SDCardDirectory localBackupContent, SDCardDirectory sdCardDirectory) {
		if (localBackupContent == null) {
			return new SDCardDirectoryResult(sdCardDirectory);
		} else {
			SDCardDirectory filesToBackup = new SDCardDirectory();
			// A folder is chosen only when it is absent locally; existing folders are never
			// re-created.
			for(FileInfo fi : sdCardDirectory.getFolders()) {
				FileInfo f = localBackupContent.getFileInfo(fi, FileInfo.getFileInfoPrinterRefNameComparator());
				if (f == null) { // not found
					filesToBackup.add(fi);
				}
			}
			for(FileInfo fi : sdCardDirectory.getFiles()) {
				FileInfo f = localBackupContent.getFileInfo(fi, FileInfo.getFileInfoPrinterRefNameComparator());
				if (f == null) { // not found
					filesToBackup.add(fi);
				} else {
					// When SHA was not checked, sizes decide: a local 100-byte file against a
					// 120-byte card file is copied again. When SHA was checked, a false flag means
					// copy again and a true flag means keep the local file.
					if (f.isSHASignatureValid() == null ? f.getSize() != fi.getSize() : !f.isSHASignatureValid() ) {
					    filesToBackup.add(fi);
				    }
				}
			}
			if (filesToBackup != null) {
				logger.fine("SD card contents to backup: folders=%d, files=%d, total file size=%d", 
						filesToBackup.getFolderCount(), filesToBackup.getFileCount(), filesToBackup.getFileSize());
			} else {
				logger.fine("Nothing to backup.");
			}
			return new SDCardDirectoryResult(filesToBackup);
		}
	}

	/**
	 * A null argument throws. A null reply is logged and returned as is, so callers that read the
	 * printer name from it will fail.
	 */
	private PrinterInfo getPrinterVersion(FP210Logic protocolLogic) throws ProtocolException, InterruptedException {
		if (protocolLogic == null) {
			throw new IllegalArgumentException("protocolLogic == null");
		}
		
		PrinterInfo printerInfo = protocolLogic.getPrinterVersionEx();
		if (printerInfo != null) {
			logger.fine("PrinterInfo=%s", printerInfo.toString());
		} else {
			logger.warning("Empty printerInfo recived.");
		}
		return printerInfo;
	}
	
	/**
	 * Lists every folder and file on the card in one call and logs the time taken and the total
	 * size in KB.
	 */
	private SDCardDirectory getSDCardDirectory(FP210Logic protocolLogic) throws InterruptedException, ProtocolException {
		if (protocolLogic == null) {
			throw new IllegalArgumentException("protocolLogic == null");
		}

		Date start = new Date();
		SDCardDirectory sdCardDirectory = protocolLogic.listAllFilesAndDirs();
		logger.finest("getSDCardDirectory duration: %d ms", DurationUtil.getDuration(start));
		
		if (sdCardDirectory != null) {
			logger.fine("SDCarDirectory : folders=%d, files=%d, totalFileSize=%.1f KB", sdCardDirectory.getFolderCount(), sdCardDirectory.getFileCount(), (float)sdCardDirectory.getFileSize() / 1024f);
		} else {
			logger.warning("Empty SD card directory recived.");
		}
		return sdCardDirectory;
	}
	
	/**
	 * A null status is logged and returned, and validateRequiredFreeSpace then throws
	 * IllegalArgumentException on it.
	 */
	private SDCardStatus getSDCardStatus(FP210Logic protocolLogic) throws ProtocolException, InterruptedException {
		Date start = new Date();
		SDCardStatus sdCardStatus = protocolLogic.getSDCardStatus();
		if (sdCardStatus != null) {
			logger.fine("SD card status\n%s", sdCardStatus.toString());
		} else {
			logger.warning("Empty SD card status recived.");
		}
		logger.finest("SD card getStatus duration: %d ms", DurationUtil.getDuration(start));
		return sdCardStatus;
	}

	private void initialize(String backupFolder) {
		createBackupRootFolder(backupFolder);
	}

	/**
	 * mkdirs also creates every missing parent of the root folder.
	 */
	private void createBackupRootFolder(String backupFolder) {
		File root = new File(backupFolder);
		if (!root.exists()) {
			logger.fine("Backup folder '%s' not found.", root.getAbsolutePath());
			root.mkdirs();
		}
	}
	
	/**
	 * Looks at the card-specific folder backupFolder/uniqueNumber/sdCardLabel, so it needs
	 * sDCardInfo from a prior connect. Returns null when that folder is absent or empty, and
	 * BACKUP_FOLDER_ALREADY_EXISTS otherwise.
	 */
	public EJBackupResult checkBackupFolderExistence(String backupFolder) {
		File root = getDestinationFolder(backupFolder, sDCardInfo);
		if (!root.exists()) {
			return null;
		}
		String[] list = root.list();
		// File.list returns null when the path is not a directory or cannot be read, and that is
		// treated like an empty folder.
		if (list == null || list.length == 0) {
			return null;
		}
		
		return new EJBackupResult(ExceptionClass.BACKUP_FOLDER_ALREADY_EXISTS);
	}

	/**
	 * An existing path passes. A missing one is probed by creating it and deleting it again, so
	 * the check leaves the disk as it was.
	 */
	public EJBackupResult checkBackupFolder(String backupFolder) {
		File root = new File(backupFolder);
		if (root.exists()) {
			return null;
		}
		// mkdir creates only one level, so the parent of backupFolder must already exist for the
		// probe to pass.
		root.mkdir();
		if(root.exists()) {
			root.delete();
			return null;
		} else {
			return new EJBackupResult(ExceptionClass.INVALID_BACKUP_FOLDER);
		}
	}
	
	/**
	 * Only a FULL backup without overwrite is refused, and only when the root folder already has
	 * at least one entry.
	 */
	public EJBackupResult checkBackupFolderExistence(EJBackupType backupType, String backupFolder, boolean overwriteBackupFiles) {
		
		if (backupType == EJBackupType.INCREMENTAL) {
			return null; // incremental backup supported
		}
		
		if (overwriteBackupFiles) {
			return null; // overwrite files permited
		}
		
		File root = new File(backupFolder);
		
		if (!root.exists()) {
			return null;
		}
		
		String[] list = root.list();
		if (list == null || list.length == 0) {
			return null;
		}
		
		return new EJBackupResult(ExceptionClass.BACKUP_FOLDER_ALREADY_EXISTS);
	}
	
	/**
	 * The card reports occupied space in KB, hence the multiplication by 1024.
	 */
	private EJBackupResult validateRequiredFreeSpace(SDCardStatus sDCardStatus, String backupFolder) {
		if (sDCardStatus == null) {
			throw new IllegalArgumentException("sDCardStatus == null");
		}
		
		long totalFileSize = sDCardStatus.getSDCardSpaceOccupied();
		logger.fine("Required free space: %d KB ", totalFileSize);
		
		File root = new File(backupFolder);
		logger.fine("Available free space : %d KB", root.getFreeSpace() / 1024);
		
		// Strictly greater is required. With 2048 KB occupied, the folder needs more than
		// 2,097,152 free bytes; exactly that many fails.
		if (root.getFreeSpace() > totalFileSize * 1024) {
			return null;
		} else {
			logger.severe("Not enough free space avaliable!");
			return new EJBackupResult(ExceptionClass.NOT_ENOUGH_FREE_SPACE);
		}
	}
	
	/**
	 * Every argument, and both fields read from info, must be non-null, or
	 * IllegalArgumentException is thrown.
	 */
	private File getDestinationFolder(String dstBackupFolder, InitializeInfo info) {
		if (dstBackupFolder == null) {
			throw new IllegalArgumentException("dstBackupFolder == null");
		}
		if (info == null) {
			throw new IllegalArgumentException("info == null");
		}
		if (info.getUniqueNumber() == null) {
			throw new IllegalArgumentException("info.getUniqueNumber() == null");
		}
		if (info.getSdCardLabel() == null) {
			throw new IllegalArgumentException("info.getSdCardLabel() == null");
		}
		
		// For example "backup", "123" and "LBL" give backup/123/LBL with the platform separator.
		return PathUtil.combinePaths(dstBackupFolder, info.getUniqueNumber(), info.getSdCardLabel());
	}
	
	/**
	 * A null argument throws. A null reply is logged and returned, and getDestinationFolder later
	 * rejects it.
	 */
	private InitializeInfo initializeSDCard(FP210Logic protocolLogic) throws InterruptedException, ProtocolException {
		if (protocolLogic == null) {
			throw new IllegalArgumentException("protocolLogic == null");
		}

		Date start = new Date();
		InitializeInfo info = protocolLogic.initialize();
		long duration = DurationUtil.getDuration(start);
		if (info != null) {
			logger.fine("Printer unique number=%s, SD card label=%s, SD card main path=%s", 
					info.getUniqueNumber(), info.getSdCardLabel(), info.getSdCardMainPath());						
		} else {
			logger.warning("Recived empty SD card initialization info");
		}
		logger.finest("SD card initialization duration: %d ms", duration);
		return info;
	}
	
	/**
	 * Creates the backup folder if needed, then each card folder inside it, and sets each folder's
	 * modification time from the card listing.
	 */
	private void makeCardFolders(File dstFolder, Collection<FileInfo> folders) {
		if (dstFolder == null) {
			throw new IllegalArgumentException("dstFolder == null");
		}

		if (!dstFolder.exists()) {
			logger.fine("Creating dstFolder=%s", dstFolder.getAbsolutePath());
			dstFolder.mkdirs();
		}

		// The counter also advances for skipped folders, so the log numbers keep matching each
		// entry's position.
		int i = 1;
		for (FileInfo fi : folders) {
			// Card paths use backslashes. For example "a\b" becomes a/b on a system whose
			// separator is '/'.
			File f = new File(dstFolder.getPath(), fi.getRefPath().replace('\\', File.separatorChar));
			// A reference path that resolves outside the backup folder, for example through "..",
			// is skipped and not created.
			if (!isInsideFolder(dstFolder, f)) {
				logger.warning("Skipping folder outside of backup folder %s", fi.getRefPath());
				i++;
				continue;
			}
			if (!f.exists()) {
				logger.fine("Creating folder %s %d of %d", f.getAbsolutePath(), i, folders.size());
				f.mkdirs();
			}
			// The time is set on existing folders too, so it follows the card on every run.
			f.setLastModified(fi.getLastModificationDate().getTime());
			i++;
		}
	}
	
	/**
	 * Downloads each chosen file to the same relative path under the backup folder, reporting
	 * progress and timing to the handler, and retrying a file after a CRC32 checksum failure.
	 */
	private void getFilesFromPrinter(FP210Logic protocolLogic, File dstFolder, Collection<FileInfo> files) throws ProtocolException, InterruptedException, IOException {
		if (protocolLogic == null) {
			throw new IllegalArgumentException("protocolLogic == null");
		}
		if (dstFolder == null) {
			throw new IllegalArgumentException("dstFolder == null");
		}

		// Totals come from the listed sizes, so a file listed with size 0 adds nothing to the
		// total even if it later downloads bytes.
		long totalFileSize = 0;
		long downloadedFileSize = 0;
		for (FileInfo fi: files) {
			totalFileSize += fi.getSize();
		}
		
		// One event with zero files done comes first. Then each file gets one event before its
		// download and one after, the later one with the updated byte count.
		EJBackupProgressInfo.startTimer();		
		handler.onProgressChanged(new EJBackupProgressInfo(0, files.size(), downloadedFileSize, totalFileSize));
		
		int i = 1;
		for (FileInfo fi : files) {
			handler.onProgressChanged(new EJBackupProgressInfo(i, files.size(), downloadedFileSize, totalFileSize));
			
			logger.fine("Downloading file=%s %d of %d", fi.getPath(), i, files.size());
			
			handler.onTransmitFileBeginRequest(fi.getPath(), i, files.size());

			File f = PathUtil.combinePaths(dstFolder.getPath(), fi.getRefPath().replace('\\', File.separatorChar));
			// Same containment rule as for folders; a skipped file is neither downloaded nor
			// counted in the downloaded bytes.
			if (!isInsideFolder(dstFolder, f)) {
				logger.warning("Skipping file outside of backup folder %s", fi.getRefPath());
				i++;
				continue;
			}
			assureDestFolderExistence(f);
			
			logger.finest("Source file=%s Destination file=%s", fi.getPath(), f.getAbsolutePath());
			Date start = new Date();
			// The loop retries only when the download throws class 15. The counter is decremented
			// only when the break is not reached, and is reset for each file, so retries spent on one
			// file do not reduce those left for later files and later backups.
			retriesOnInvalidFileCRC32 = DEFAULT_RETRIES_ON_INVALID_CRC32;
			do {
				try {
					// The File overload returns true or throws, so the loop repeats only through
					// the catch. Inside a do-while, continue jumps to the condition, which uses up
					// one retry.
					if (downloadFileFromPrinter(protocolLogic, fi.getPath(), f)) {
						f.setLastModified(fi.getLastModificationDate().getTime());
						break;
					}
				} catch (ProtocolException e) {
					// Any other failure class ends the whole backup at once, with later files not
					// attempted.
					if (e.getExceptionClass() != ExceptionClass.INVALID_FILE_CHECKSUM_CRC32) {
						throw e;
					}
					logger.warning("Restarting file after CRC32 check failed =%s %d of %d", fi.getPath(), i, files.size());
					continue;
				}
			} while (continueOnInvalidFileCRC32());
			// The retries are used up and the file is deleted: the backup fails instead of counting it.
			if (retriesOnInvalidFileCRC32 <= 0) {
				// Reached only after the last attempt failed, since a successful break leaves the
				// counter at 1 or more.
				throw new ProtocolException(ExceptionClass.INVALID_FILE_CHECKSUM_CRC32);
			}
			
			long duration = DurationUtil.getDuration(start);
			// When the listing gives no size, the length of the downloaded file is used for the
			// log, the rate and the progress.
			long size = fi.getSize();
			if (size <= 0 && f.exists()) {
				size = f.length();
			}
			logger.fine("Recived %.1f KB bytes in %.1f s. Transfer rate %.1f KB/s", (float)size / 1024f, (float)duration / 1000f, DurationUtil.evalTransferRate(duration, size));
			handler.onTransmitFileEnd(duration, size, DurationUtil.evalTransferRate(duration, size));
			
			downloadedFileSize += size;
			handler.onProgressChanged(new EJBackupProgressInfo(i, files.size(), downloadedFileSize, totalFileSize));

			i++;
		}
	}

	/**
	 * FileOutputStream is created before the try and truncates any existing file. If it cannot be
	 * opened, the exception propagates with nothing to delete. The method returns true or throws.
	 */
	public boolean downloadFileFromPrinter(FP210Logic protocolLogic, String srcPath, File dstFile) throws InterruptedException, ProtocolException, IOException  {		
		FileOutputStream fos = new FileOutputStream(dstFile);
		boolean validFile = true;
		try {
			protocolLogic.dumpFile(srcPath, fos, false);
			fos.flush();
			return true;
		} catch (ProtocolException e) {
			validFile = false;
			throw e;
		} catch (IOException e) {
			validFile = false;
			throw e;
		} finally {

			// A failure while closing is swallowed, so it cannot hide the exception from the
			// download itself.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
				fos = null;
			}
			// The partial file is removed on failure, so a later incremental run sees the file as
			// missing and fetches it again.
			if (dstFile.exists() && !validFile) {
				logger.fine("Deleting corrupted file %s", dstFile.getAbsolutePath());
				dstFile.delete();
			}
		}
	}
    
	/**
	 * Compares canonical paths, so "." , ".." and, where the platform resolves them, links are
	 * settled before the test.
	 */
	private static boolean isInsideFolder(File folder, File f) {
		try {
			String base = folder.getCanonicalPath();
			String path = f.getCanonicalPath();
			// The separator suffix stops a sibling with a longer name from passing: for base
			// /b/card, the path /b/card2/x does not start with /b/card/.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so its entry is skipped.
			return false;
		}
	}

	/**
	 * Creates any missing parent folders of the file, for files whose folder was not in the
	 * listing.
	 */
	private void assureDestFolderExistence(File f) {
		File fd = new File(f.getParent());
		if (!fd.exists()) {
			fd.mkdirs();
			logger.warning("Creating required folders %s", f.getPath());
		}
	}
	
	/**
	 * With no local backup there is nothing to check and it returns null. For each index entry
	 * found locally, it copies the expected signature from the index onto the local entry, checks
	 * the local file with the printer and stores the outcome as the entry's SHA flag. Index
	 * entries missing locally are logged and skipped, not treated as failure.
	 */
	private EJBackupResult verifyBackupPrvWithComplexMethod(FP210Logic protocolLogic, InitializeInfo sDCardInfo, File dstFolder, SDCardDirectory localBackupContent) throws ProtocolException, InterruptedException {

		if (localBackupContent == null) {
			return null;
		}
		
		try {
			
			getIndexFileFromPrinter(protocolLogic);
			IndexXmlParser parser = new IndexXmlParser(indexFile.toString());
			FileInfo[] filesToVerify = parser.getFileItems();
			
			for (int i = 0; i < filesToVerify.length; i++) {
				// Matching is by reference name, as in the incremental choice, so the flags land
				// on the same objects that are compared later.
				FileInfo localFileInfo = localBackupContent.getFileInfo(filesToVerify[i], FileInfo.getFileInfoPrinterRefNameComparator());
				if (localFileInfo == null) {
					File fileToVerify = new File(dstFolder, filesToVerify[i].getRefPath());
					logger.warning("Backup file is missing %s. Unable to verify!", fileToVerify.getPath());
					continue;
				}
				
				localFileInfo.setSign(filesToVerify[i].getSign());
				// The local entry's own path is used, not the path built from the index, because
				// that is where the file lies on disk.
				File fileToVerify = new File(localFileInfo.getPath());				
				if (!protocolLogic.verifyFileSHASignature(fileToVerify, localFileInfo)) {
					logger.warning("Invalid SHA %s", fileToVerify.getAbsolutePath());
					localFileInfo.setSHASignatureValid(false);
				} else {
					localFileInfo.setSHASignatureValid(true);
				}
			}
			return null;
			
		} catch (ParserConfigurationException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new EJBackupResult(ExceptionClass.VERIFICATION_PROCESSING_PROBLEM);
		} catch (SAXException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new EJBackupResult(ExceptionClass.VERIFICATION_PROCESSING_PROBLEM);
		} catch (NoSuchAlgorithmException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new EJBackupResult(ExceptionClass.VERIFICATION_PROCESSING_PROBLEM);
		} catch (IOException e) {
			logger.severe(StringHelper.getExceptionStackTrace(e));
			return new EJBackupResult(ExceptionClass.IO_PROCESSING_PROBLEM);
		}
	}
	
	private void getIndexFileFromPrinter(FP210Logic protocolLogic) throws ProtocolException, InterruptedException {
		// The index is downloaded once per backup or verification run (each run clears the cache
		// first) and cached. Both the missing-file pass and the complex verification of that run
		// reuse the same text.
		if (indexFile != null) {
			return;
		}
		
		indexFile = downloadFileFromPrinter(protocolLogic, INDEX_XML_FILE_NAME);
	}
	
	/**
	 * Each constructor sets only one field. isResultEmpty true means success, and the directory,
	 * which may still be null, is then the answer.
	 */
	private static class SDCardDirectoryResult {
		private EJBackupResult result;
		private SDCardDirectory directory;
		
		public SDCardDirectoryResult(EJBackupResult result) {
			this.result = result;
		}
		public SDCardDirectoryResult(SDCardDirectory directory) {
			this.directory = directory;
		}
		public EJBackupResult getResult() {
			return result;
		}
		public SDCardDirectory getDirectory() {
			return directory;
		}
		public boolean isResultEmpty() {
			return result == null;
		}
	}

	/**
	 * Same pattern for a parsed file list. When isResultEmpty is false, files is null.
	 */
	private static class FileInfoArrayResult {
		private EJBackupResult result;
		private FileInfo[] files;
		
		public FileInfoArrayResult(EJBackupResult result) {
			this.result = result;
		}
		public FileInfoArrayResult(FileInfo[] files) {
			this.files = files;
		}
		public EJBackupResult getResult() {
			return result;
		}
		public FileInfo[] getFileInfos() {
			return files;
		}
		public boolean isResultEmpty() {
			return result == null;
		}
	}
	
	/**
	 * Same pattern for a parsed metryka.txt.
	 */
	private static class MetrykaFileInfoResult {
		private EJBackupResult result;
		private MetrykaFileInfo fi;
		
		public MetrykaFileInfoResult(EJBackupResult result) {
			this.result = result;
		}
		public MetrykaFileInfoResult(MetrykaFileInfo fi) {
			this.fi = fi;
		}
		public EJBackupResult getResult() {
			return result;
		}
		public MetrykaFileInfo getMetrykaFileInfo() {
			return fi;
		}
		public boolean isResultEmpty() {
			return result == null;
		}
	}
	
	/**
	 * Turns the application's connection settings into the address types passed to FP210Params.
	 */
	private static class PrinterConnectionParamsConverter {
		
		public static SerialAddress convertSerialParams(SerialParams params) {
			if (params == null) {
				throw new IllegalArgumentException("params == null");
			}
			
			// Each numeric code is mapped to the SerialAddress enum; any value not listed below
			// throws IllegalArgumentException.
			return new SerialAddress(params.getPortName(), params.getBaudRate(), convertDataBits(params.getDataBits()), 
									convertStopBits(params.getStopBits()), convertParity(params.getParity()), convertFlowControl(params.getFlowControl()));
		}
		
		/**
		 * Builds the socket address from the host and port as given.
		 */
		public static InetSocketAddress convertInetSocketAddressParams(InetSocketAddressParams connParams) {
			return new InetSocketAddress(connParams.getAddress(), connParams.getPort());
		}
		
		/**
		 * Accepts only 5 to 8 data bits.
		 */
		private static SerialAddress.DataBits convertDataBits(int value) {
			if (value == 5) {
				return SerialAddress.DataBits.DATABITS_5;
			}
			if (value == 6) {
				return SerialAddress.DataBits.DATABITS_6;
			}
			if (value == 7) {
				return SerialAddress.DataBits.DATABITS_7;
			}
			if (value == 8) {
				return SerialAddress.DataBits.DATABITS_8;
			}
			throw new IllegalArgumentException("unknown dataBits value = " + value);
		}
		
		/**
		 * 1 and 2 are taken as is, and 15 selects one and a half stop bits.
		 */
		private static SerialAddress.StopBits convertStopBits(int value) {
			if (value == 1) {
				return SerialAddress.StopBits.BITS_1;
			}
			if (value == 15) {
				return SerialAddress.StopBits.BITS_1_5;
			}
			if (value == 2) {
				return SerialAddress.StopBits.BITS_2;
			}
				throw new IllegalArgumentException("unknown stopBits value = " + value);
		}
		
		/**
		 * Codes 0 to 4 give none, odd, even, mark and space parity.
		 */
		private static SerialAddress.Parity convertParity(int value) {
			if (value == 0) {
				return SerialAddress.Parity.NONE;
			}
			if (value == 1) {
				return SerialAddress.Parity.ODD;
			}
			if (value == 2) {
				return SerialAddress.Parity.EVEN;
			}
			if (value == 3) {
				return SerialAddress.Parity.MARK;
			}
			if (value == 4) {
				return SerialAddress.Parity.SPACE;
			}
			
			throw new IllegalArgumentException("unknown parity value = " + value);
		}
		
		/**
		 * Only single values 0, 1, 2, 4 and 8 are accepted; combined codes such as 3 throw.
		 */
		private static SerialAddress.FlowControl convertFlowControl(int value) {
			if (value == 0) {
				return SerialAddress.FlowControl.NONE;
			}
			if (value == 1) {
				return SerialAddress.FlowControl.RTSCTS_IN;
			}
			if (value == 2) {
				return SerialAddress.FlowControl.RTSCTS_OUT;
			}
			if (value == 4) {
				return SerialAddress.FlowControl.XONXOFF_IN;
			}
			if (value == 8) {
				return SerialAddress.FlowControl.XONXOFF_OUT;
			}
			
			throw new IllegalArgumentException("unknown flowControl value = " + value);
		}
	}

	private static class PathUtil {
	
		/**
		 * Joins the elements left to right, each as a child of the previous one. A null array
		 * gives null, and at least one element is required.
		 */
		public static File combinePaths(String... pathElements) {
			if (pathElements == null) {
				return null;
			}
			File p = new File(pathElements[0]);
			for (int i = 1; i < pathElements.length; i++) {
				p = new File(p.getPath(), pathElements[i]);
			}
			return p;
		}
	}
	
	private static class DurationUtil {
	
		/**
		 * Elapsed wall-clock time in milliseconds since start.
		 */
		public static long getDuration(Date start) {
			return (new Date()).getTime() - start.getTime();
		}
	
		/**
		 * Bytes per millisecond times 1000 gives bytes per second, and dividing by 1024 gives
		 * KB/s. For example 2048 bytes in 1000 ms gives 2.0. A zero duration returns 0 instead of
		 * the Infinity or NaN that float division would give.
		 */
		public static float evalTransferRate(long duration, long bytesTransferred) {
			if (duration == 0) {
				return 0;
			}
			return ((float)bytesTransferred / duration) * 1000f / 1024f;
		}
	}
}
