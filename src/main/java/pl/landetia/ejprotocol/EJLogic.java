package pl.landetia.ejprotocol;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.logging.Level;

import pl.landetia.common.communication.serialport.SerialConnection;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.VersionInfo;
import pl.landetia.ejprotocol.applicationlayer.EJDumpProtocol;
import pl.landetia.ejprotocol.applicationlayer.EJDumpProtocol1x;
import pl.landetia.ejprotocol.applicationlayer.EJDumpProtocol2x;
import pl.landetia.ejprotocol.applicationlayer.EJDumpProtocolBase;
import pl.landetia.ejprotocol.applicationlayer.checksum.EJChecksumExecutor;
import pl.landetia.ejprotocol.applicationlayer.file.EJFileDispatcher;
import pl.landetia.ejprotocol.printerdetection.PrinterDetection;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;
import pl.landetia.ejprotocol.utils.Interruptible;

/**
 * Main logical class of EJ protocol implementation. Use methods of this class to perform communication with
 * printer to execute particular EJ functionality. Connection parameters are held in {@link EJParams} class
 * instance, connection with printer is held in {@link SerialConnection} class instance. User must create
 * {@code EJLogic} instance with valid {@code EJParams} and {@code SerialConnection} instances, then obtained
 * instance will allow to use particular EJ functionalities.<br>
 * Method {@code createProtocol()} performs initial tasks common to all other methods - creating EJ protocol
 * for particular printer, autodetections etc.
 * Some specific methods:<br>
 * Method {@link #detectProtocolType()} detects protocol type of attached printer. Information about printer
 * is obtained using {@link PrinterDetection#detectPrinter(int)}.<br>
 * Method {@link pl.landetia.ejprotocol.EJLogic#dumpFull(boolean, boolean)} dumps full block<br>
 */

public class EJLogic {

	/**
	 * Log level used for operation messages.
	 */
	private static final Level LOG_LEVEL = Level.INFO;

	/**
	 * Specifies serial connection.
	 */
	private final SerialConnection serialConnection;

	/**
	 * Holds EJ connection parameters.
	 */
	private final EJParams ejParams;

	/**
	 * Handler passed to the protocol, may be null.
	 */
	private final EJHandler ejHandler;

	/**
	 * Used to check if transmission should be interrupted.
	 */
	private final Interruptible interruptible;

	/**
	 * Extended logger used in EJ library.
	 */
	private final ExtendedLogger logger;

	/**
	 * Creates EJLogic with given parameters. Creates default logger if given logger is null.
	 * @param serialConnection specifies serial connection, not null
	 * @param ejParams specifies dump settings, not null
	 * @param ejHandler specifies handler passed to the protocol, may be null
	 * @param logger specifies logger used by this class and all children, may be null
	 * @param interruptible specifies way to interrupt transmission, not null
	 */
	public EJLogic(SerialConnection serialConnection, EJParams ejParams, EJHandler ejHandler, ExtendedLogger logger,
			Interruptible interruptible) {
		if (serialConnection == null) {
			throw new IllegalArgumentException("serialConnection == null");
		} else if (ejParams == null) {
			throw new IllegalArgumentException("ejParams == null");
		} else if (interruptible == null) {
			throw new IllegalArgumentException("interruptible == null");
		} else {
			this.serialConnection = serialConnection;
			this.ejParams = ejParams;
			this.ejHandler = ejHandler;
			this.interruptible = interruptible;
		}
		if (logger == null) {
			this.logger = ExtendedLogger.getLogger(this);
		} else {
			this.logger = logger;
		}
	}

	/**
	 * Prepares instance of protocol based on input parameters. Protocol type set to AUTO and missing
	 * protocol version are detected.
	 *
	 * @param serialConnection Serial connection.
	 * @param ejParams Parameters required by the protocol - e.g. printer type
	 * @param ejHandler handler passed to the protocol
	 * @param interruptible interruptible passed to the protocol
	 * @return instance of protocol layer.
	 * @throws InterruptedException in case of interrupt on waiting
	 * @throws EJException in case of communication error or unsupported protocol version.
	 */
	private EJDumpProtocolBase createProtocol(SerialConnection serialConnection, EJParams ejParams, EJHandler ejHandler,
			Interruptible interruptible) throws InterruptedException, EJException {
		// Detection below runs on a clone, so AUTO and a null version stay in the caller's
		// EJParams and are detected again on every request.
		logger.log(LOG_LEVEL, "Creating EJ protocol with params:\n%s\n%s", serialConnection.toString(), ejParams.toString());
		// make a copy of input parameters that shouldn't be modified;
		EJParams dumpParams = ejParams.clone();
		if (ejParams.getProtocolType().equals(EJDefs.ProtocolType.AUTO)) {
            // Detection reads charset and timeout from the original params, which give the same
            // values as the clone because clone copies them.
            final EJDefs.ProtocolType protocolType = detectProtocolType();
			dumpParams.setProtocolType(protocolType);
			logger.log(LOG_LEVEL, "Detected protocol type: %s", dumpParams.getProtocolType());
		}
		if (dumpParams.getProtocolVersion() == null) {
			// Version detection gets the clone, so a protocol type just detected is already set
			// when the 1.x probe runs.
			final VersionInfo protocolVersion = detectProtocolVersion(serialConnection, dumpParams, ejHandler, interruptible);
			dumpParams.setProtocolVersion(protocolVersion);
			logger.log(LOG_LEVEL, "Detected protocol version: %s", protocolVersion);
		}
		// Only major versions 1 and 2 have a protocol class; any other major ends in
		// DETECTION_UNSUPPORTED_DEVICE.
		if (dumpParams.getProtocolVersion().getMajor() == 1) {
			return new EJDumpProtocol1x(serialConnection, dumpParams, ejHandler, logger, interruptible);
		} else if (dumpParams.getProtocolVersion().getMajor() == 2) {
			return new EJDumpProtocol2x(serialConnection, dumpParams, ejHandler, logger, interruptible);
		} else {
			throw new EJException(EJException.ExceptionReason.DETECTION_UNSUPPORTED_DEVICE,
				"Protocol version " + dumpParams.getProtocolVersion().getFullVersion() + "is not supported");
		}
	}

   /**
	 * Detects attached printer.
	 * @param serialConnection serial connection
	 * @param charset supported printer character set
	 * @param timeout detection timeout
	 * @param logger logger, default one is used if null
	 * @return PrinterInfo or null if printer can't be detected
	 * @throws InterruptedException in case of interrupt on waiting
	 */
	private static PrinterInfo detectPrinter(SerialConnection serialConnection, Charset charset, int timeout,
																						ExtendedLogger logger) throws InterruptedException {
		PrinterInfo printerInfo;
		// Any EJException from detection is treated as "no printer detected" and becomes null;
		// only InterruptedException gets out to the caller.
		try {
			final PrinterDetection printerDetection = new PrinterDetection(serialConnection, charset,
																logger == null ? ExtendedLogger.getLogger(EJLogic.class) : logger);
			printerInfo = printerDetection.detectPrinter(timeout);
		} catch (EJException ejException) {
			printerInfo = null;
		}
		return printerInfo;
	}

	/**
	 * Detects protocol type of attached printer.
	 * @return {@code ProtocolType.FP210} if printer was detected, {@code ProtocolType.EJ} otherwise.
	 * @throws InterruptedException in case of interrupt on waiting.
	 */
	protected EJDefs.ProtocolType detectProtocolType() throws InterruptedException {
		PrinterInfo printerInfo = detectPrinter(serialConnection, ejParams.getCharset(), ejParams.getReceiveTimeout(), logger);
		// A failed detection is not an error here: it selects the plain EJ protocol type instead
		// of FP210.
		return (printerInfo == null)? EJDefs.ProtocolType.EJ : EJDefs.ProtocolType.FP210;
	}
	
	/**
	 * Detects protocol version of attached printer
	 * @return detected protocol version
	 * @throws InterruptedException in case of interrupt on waiting.
	 */
	protected VersionInfo detectProtocolVersion(SerialConnection serialConnection, EJParams ejParams, EJHandler ejHandler,
			Interruptible interruptible) throws EJException, InterruptedException {
		// The probe always uses the 1.x implementation, because select-printer and the version
		// query are expected to work on both generations.
		EJDumpProtocol protocol = new EJDumpProtocol1x(serialConnection, ejParams, ejHandler, logger, interruptible);
		VersionInfo protocolVersion;
		try {
            final FrameMessageCounter frameMessageCounter = new FrameMessageCounter();
            protocol.selectPrinter(frameMessageCounter);
            protocolVersion = protocol.getProtocolVersion(frameMessageCounter);
			logger.log(LOG_LEVEL, "Received protocol version %s", protocolVersion);
		} catch (EJException ejException) {
			// Only the unknown-command NAK means version 1; any other protocol error stops
			// protocol creation.
			if (ejException.getReason().equals(EJException.ExceptionReason.EJ_NAK_UNKNOWN_COMMAND)) {
				// unknown command is received from first generation EJ protocol
				logger.log(LOG_LEVEL, "Detected protocol version 1 due to NAK (unknown command)");
				protocolVersion = new VersionInfo(1);				
			} else {
				throw ejException;
			}
		}
		return protocolVersion;
	}


	/**
	 * Reads EJ memory info from printer.
	 * @return block info.
	 */
	public BlockInfo getEJMemoryInfo() throws EJException, InterruptedException {
		logger.log(LOG_LEVEL, "Processing request: getEJMemoryInfo()");
		// Each public request builds a new protocol and a new FrameMessageCounter, so detection
		// runs again and message numbering starts fresh every time.
		EJDumpProtocol protocol = createProtocol(serialConnection, ejParams, ejHandler, interruptible);
		logger.log(LOG_LEVEL, "Protocol created");
        final FrameMessageCounter frameMessageCounter = new FrameMessageCounter();
		protocol.selectPrinter(frameMessageCounter);
		logger.log(LOG_LEVEL, "Printer selected");
		String printerId = protocol.connectPrinter(frameMessageCounter);
		logger.log(LOG_LEVEL, "Printer %s connected", printerId);
		BlockInfo blockInfo = protocol.checkIfPrinterReady(frameMessageCounter, false);
		logger.log(LOG_LEVEL, "Memory info collected: %s", blockInfo != null ? blockInfo.toString() : "null");
		return blockInfo;
	}

	/**
	 * Reports a failed recording for a closed block. It sends a negative confirmation (recorded
	 * flag false, both trailing flags false) and asks the readiness check for closed blocks only.
	 */
	public void sendRecordingError() throws EJException, InterruptedException {
		logger.log(LOG_LEVEL, "Processing request: sendRecordingError()");
		EJDumpProtocol protocol = createProtocol(serialConnection, ejParams, ejHandler, interruptible);
		logger.log(LOG_LEVEL, "Protocol created");
        final FrameMessageCounter frameMessageCounter = new FrameMessageCounter();
		protocol.selectPrinter(frameMessageCounter);
		logger.log(LOG_LEVEL, "Printer selected");
		String printerId = protocol.connectPrinter(frameMessageCounter);
		logger.log(LOG_LEVEL, "Printer %s connected", printerId);
		BlockInfo blockInfo = protocol.checkIfPrinterReady(frameMessageCounter, true);
		// A null result from the closed-only check means there is nothing to reject, so the method
		// returns quietly and does not throw.
		if (blockInfo == null) {
			logger.warning("No closed memory block detected, doesn't send request to printer");
			return;
		} else {
			logger.log(LOG_LEVEL, "Memory info collected: %s", blockInfo != null ? blockInfo.toString() : "null");
			protocol.closeStorageDevice(frameMessageCounter, blockInfo, EJDefs.StorageDeviceType.HDD, false, 0, false, false,
				new Date(), null);
			logger.log(LOG_LEVEL, "Negative comfirmation sent");
		}
	}

	/**
	 * Closes the active block with a positive confirmation and does not dump any data.
	 */
	public void closeActiveBlock() throws EJException, InterruptedException {
		logger.log(LOG_LEVEL, "Processing request: closeActiveBlock()");
		EJDumpProtocol protocol = createProtocol(serialConnection, ejParams, ejHandler, interruptible);
		logger.log(LOG_LEVEL, "Protocol created");
        final FrameMessageCounter frameMessageCounter = new FrameMessageCounter();
		protocol.selectPrinter(frameMessageCounter);
		logger.log(LOG_LEVEL, "Printer selected");
		String printerId = protocol.connectPrinter(frameMessageCounter);
		logger.log(LOG_LEVEL, "Printer %s connected", printerId);
		BlockInfo blockInfo = protocol.checkIfPrinterReady(frameMessageCounter, false);
		logger.log(LOG_LEVEL, "Memory info collected: %s", blockInfo != null ? blockInfo.toString() : "null");
		// If the readiness check returns null, this line throws NullPointerException instead of
		// EJException.
		if (!blockInfo.isBlockReadyToRecord()) {
			logger.log(LOG_LEVEL, "Block not ready to record, doesn't send request to printer");
            // A block that is not ready to record is reported with the same reason the printer
            // uses when it has no data.
            throw new EJException(EJException.ExceptionReason.EJ_NAK_NO_DATA_TO_DUMP);
		} else {
			protocol.closeStorageDevice(frameMessageCounter, blockInfo, EJDefs.StorageDeviceType.HDD, true, 0, true, true,
				new Date(), null);
			logger.log(LOG_LEVEL, "Positive comfirmation sent (block closed)");
		}
	}

	/**
	 * Dumps full data to HDD.
	 * @param closeBlockAfterDump if true after successful dump memory block is closed
	 * @param dumpOnlyIfClosed passed to the printer readiness check
	 * @return block info.
	 */
	public BlockInfo dumpFull(boolean closeBlockAfterDump, boolean dumpOnlyIfClosed) throws EJException, InterruptedException {
		logger.log(LOG_LEVEL, "Processing request: dumpFull(closeBlockAfterDump=%s)", closeBlockAfterDump);
		EJDumpProtocol protocol = createProtocol(serialConnection, ejParams, ejHandler, interruptible);
		logger.log(LOG_LEVEL, "Protocol created");
        final FrameMessageCounter frameMessageCounter = new FrameMessageCounter();
		protocol.selectPrinter(frameMessageCounter);
		logger.log(LOG_LEVEL, "Printer selected");
		final String printerId = protocol.connectPrinter(frameMessageCounter);
		logger.log(LOG_LEVEL, "Printer %s connected", printerId);
		BlockInfo blockInfo = protocol.checkIfPrinterReady(frameMessageCounter, dumpOnlyIfClosed);
		// blockInfo.toString() throws NullPointerException when the readiness check returns null;
		// the other requests guard against this in the log call.
		logger.log(LOG_LEVEL, "Memory info collected: %s", blockInfo.toString());
		boolean isDayClosed = blockInfo.isBlockReadyToRecord();
        final EJDumpProtocolBase.TransmittedBlockInfo transmittedBlockInfo;
        // A full dump always starts from offset 0 and ignores data already stored in a temporary
        // file.
        final int startPos = 0;
        EJChecksumExecutor checksumExecutor = protocol.getChecksumExecutor();
        final String fileName = protocol.getDumpFileNameCore(printerId, blockInfo, new Date());
        final EJFileDispatcher fileDispatcher =
            protocol.getEJFileDispatcher(EJDumpProtocol.DumpMode.ALL, fileName, isDayClosed);
        fileDispatcher.open();
        logger.log(LOG_LEVEL, "Begin transmission to file(s) %s", fileName);
        try {
            transmittedBlockInfo =
                protocol.transmitData(frameMessageCounter, blockInfo, startPos, fileDispatcher, checksumExecutor);
            fileDispatcher.close();
            logger.log(LOG_LEVEL, "Data transmitted");
        } catch (EJException | InterruptedException exception) {
            // Any transmission failure or interrupt closes and removes partial output so a broken
            // dump is never left on disk.
            fileDispatcher.deleteFiles();
            logger.warning("Error - dump files deleted", exception, false);
            throw exception;
        }
		// When the day is still open there is no printer SHA to check and nothing to confirm, so
		// the files are kept unverified and the block stays open.
		if (!isDayClosed) {
			logger.log(LOG_LEVEL, "Fiscal day not closed - dump finished");
			return blockInfo;
		}
		checksumExecutor.compute();
        try {
            // Missing SHA is fatal only when closing was requested. Otherwise the equalsSHA result
            // for null decides whether the dump fails.
            if (closeBlockAfterDump && (transmittedBlockInfo.getPrinterSHA() == null)) {
                logger.warning("SHA missing");
                throw new EJException(EJException.ExceptionReason.DATA_ERROR, "SHA missing");
            }
            if (!checksumExecutor.equalsSHA(transmittedBlockInfo.getPrinterSHA())) {
                logger.warning("Incorrect SHA");
                throw new EJException(EJException.ExceptionReason.DATA_ERROR, "Incorrect SHA");
            }
            // MD5 is sent before the index file and SHA, and only after the local SHA matches, so
            // the printer is never told that a corrupt dump succeeded.
            protocol.sendTransmissionMD5(frameMessageCounter, blockInfo, checksumExecutor);
            logger.log(LOG_LEVEL, "Transmission MD5 sent");
            protocol.sendAndWriteIndexFileSHA(frameMessageCounter, blockInfo, fileDispatcher, checksumExecutor);
            logger.log(LOG_LEVEL, "Index file created and data SHA sent");
        } catch (EJException ejException) {
            fileDispatcher.deleteFiles();
            logger.warning("Error - dump files deleted", ejException, false);
            throw ejException;
        }
		// Without closing, verified files stay on disk and the block stays open, so it can be
		// dumped again later.
		if (!closeBlockAfterDump) return blockInfo;
		try {
			protocol.closeStorageDevice(frameMessageCounter, blockInfo, EJDefs.StorageDeviceType.HDD, true, 0, true, true,
				new Date(), null);
			logger.log(LOG_LEVEL, "EJ memory block closed");
			return blockInfo;
		} catch (EJException ejException) {
			// Verified files are kept on purpose when closing fails, because the data is already
			// confirmed; repeating the request creates them again.
			logger.warning("Error on closing storage device - dump files left !!!", ejException, false);
			throw ejException;
		}
	}

	/**
	 * Dumps data incrementally to a temporary file. When the block is closed, data is moved from the temporary
	 * file to destination files, checksums are verified and sent, and the temporary file is deleted.
	 *
	 * @param closeBlockAfterDump if true after successful dump memory block is closed
	 */
	public void dumpIncremental(boolean closeBlockAfterDump) throws EJException, InterruptedException {
		logger.log(LOG_LEVEL, "Processing request: dumpIncremental(closeBlockAfterDump=%s)", closeBlockAfterDump);
		EJDumpProtocol protocol = createProtocol(serialConnection, ejParams, ejHandler, interruptible);
		logger.log(LOG_LEVEL, "Protocol created");
        final FrameMessageCounter frameMessageCounter = new FrameMessageCounter();
		protocol.selectPrinter(frameMessageCounter);
		logger.log(LOG_LEVEL, "Printer selected");
		final String printerId = protocol.connectPrinter(frameMessageCounter);
		// Incremental mode never asks for closed-only blocks, so it also runs while the day is
		// open. A null result here would fail later at getDumpFileNameCore or at
		// isBlockReadyToRecord.
		BlockInfo blockInfo = protocol.checkIfPrinterReady(frameMessageCounter, false);
		logger.log(LOG_LEVEL, "Memory info collected: %s", blockInfo != null ? blockInfo.toString() : "null");
		String fileName = protocol.getDumpFileNameCore(printerId, blockInfo, new Date());
		EJFileDispatcher fileDispatcherInc =
				protocol.getEJFileDispatcher(EJDumpProtocol.DumpMode.INC, fileName, false);
		// continue after data already stored in the temporary file
		int startPos = (int)fileDispatcherInc.getTmpFileSize();

		fileDispatcherInc.open();
        logger.log(LOG_LEVEL, "Begin transmission to temporary file %s", fileName);
		try {
			// No checksum executor is given here, because the checksum is computed only during the
			// later copy from the temporary file.
			protocol.transmitData(frameMessageCounter, blockInfo, startPos, fileDispatcherInc, null);
        } catch (EJException ejException) {
            // A no-data NAK on a closed block is expected once everything has already been
            // fetched, so finalising goes on with the existing temporary file.
            boolean noDataWhenBlockReadyToRecord =
                ejException.exceptionReasonEquals(EJException.ExceptionReason.EJ_NAK_NO_DATA_TO_DUMP) &&
                    blockInfo.isBlockReadyToRecord();
            if (!noDataWhenBlockReadyToRecord) {
                fileDispatcherInc.deleteFiles();
                logger.warning("Error writing to file during transmission, temporary file deleted", ejException, false);
                throw ejException;
            }
		} finally {
			// The dispatcher is closed on every path, including after deleteFiles on failure.
			fileDispatcherInc.close();
		}
		logger.log(LOG_LEVEL, "Data transmitted to temporary file");
		final boolean isDayClosed = blockInfo.isBlockReadyToRecord();
		if (!isDayClosed) {
            logger.log(LOG_LEVEL, "Block is not closed, dump finished");
			return;
		}
        final EJChecksumExecutor checksumExecutor = protocol.getChecksumExecutor();
		final EJFileDispatcher fileDispatcherAll =
				protocol.getEJFileDispatcher(EJDumpProtocol.DumpMode.ALL, fileName, isDayClosed);
		fileDispatcherAll.open();
        logger.log(LOG_LEVEL, "Block is closed, begin transmission from temporary file to destination files");
        String printerSHA = null;
        try {
            // The printer SHA comes from the stored temporary data and not from this session's
            // transfer, so SHA verification covers every earlier incremental run.
            printerSHA = protocol.transmitDataFromFile(fileDispatcherInc.getTmpFilePath(),
                    fileDispatcherAll, checksumExecutor);
        } catch (EJException | InterruptedException exception) {
            fileDispatcherAll.deleteFiles();
            logger.warning("Error during transmission from temporary file - dump files deleted", exception, false);
            throw exception;
        }
		fileDispatcherAll.close();
        logger.log(LOG_LEVEL, "Data transmitted from temporary file to destination files");
        // The temporary file is deleted before SHA verification. If verification fails, both the
        // temporary file and the output files are gone, and the next run starts again from offset
        // 0.
        fileDispatcherInc.deleteFiles();
        logger.log(LOG_LEVEL, "Temporary file deleted");
        checksumExecutor.compute();
        if (printerSHA == null) {
            fileDispatcherAll.deleteFiles();
            logger.warning("SHA missing - dump files deleted");
            throw new EJException(EJException.ExceptionReason.DATA_ERROR, "SHA missing");
        }
        if (!checksumExecutor.equalsSHA(printerSHA)) {
            fileDispatcherAll.deleteFiles();
            logger.warning("Incorrect SHA - dump files deleted");
            // A SHA mismatch is reported here as EJ_NAK_INCORRECT_CHECKSUM, while dumpFull reports
            // it as DATA_ERROR.
            throw new EJException(EJException.ExceptionReason.EJ_NAK_INCORRECT_CHECKSUM, "Incorrect SHA");
        }
        try {
            protocol.sendTransmissionMD5(frameMessageCounter, blockInfo, checksumExecutor);
            logger.log(LOG_LEVEL, "Transmission MD5 sent");
            protocol.sendAndWriteIndexFileSHA(frameMessageCounter, blockInfo, fileDispatcherAll, checksumExecutor);
            logger.log(LOG_LEVEL, "Index file created and data SHA sent");
        } catch (EJException ejException) {
            fileDispatcherAll.deleteFiles();
            logger.warning("Error - dump files deleted", ejException, false);
            throw ejException;
        }
		if (!closeBlockAfterDump) return;
		try {
			protocol.closeStorageDevice(frameMessageCounter, blockInfo, EJDefs.StorageDeviceType.HDD, true, 0, true, true,
				new Date(), null);
			logger.log(LOG_LEVEL, "EJ memory block closed");
			return;
		} catch (EJException ejException) {
			logger.warning("Error on closing storage device - dump files left !!!", ejException, false);
			throw ejException;
		}
	}
}
