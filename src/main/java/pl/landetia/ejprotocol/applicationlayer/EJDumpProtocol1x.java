/*
 * Implements the dump protocol for version 1x printers on top of EJDumpProtocolBase. Each protocol
 * step is one request sent through the base class's sendWithResponse or sendWithoutResponse, with
 * progress reported to the handler. The steps are: read the protocol version, select and connect
 * the printer, poll memory info for a block to dump, stream that block's data into an
 * EJFileDispatcher while feeding an EJChecksumExecutor, send the MD5 digest, and close the storage
 * device. The frame message counter is passed to every request and is explicitly incremented
 * before the memory-info and get-data requests. The stopEvent is shared by the timed waits and by
 * the per-line cancel check when a saved file is replayed.
 */
package pl.landetia.ejprotocol.applicationlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;

import pl.landetia.common.communication.serialport.SerialConnection;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.StringHelper;
import pl.landetia.common.utils.VersionInfo;
import pl.landetia.ejprotocol.BlockInfo;
import pl.landetia.ejprotocol.EJDefs;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.EJHandler;
import pl.landetia.ejprotocol.EJParams;
import pl.landetia.ejprotocol.applicationlayer.checksum.EJChecksumExecutor;
import pl.landetia.ejprotocol.applicationlayer.checksum.EJChecksumExecutor1x;
import pl.landetia.ejprotocol.applicationlayer.file.EJFileDispatcher;
import pl.landetia.ejprotocol.applicationlayer.file.EJFileDispatcher1x;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest_ACK;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest_CheckMD5;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest_ConnectToPrinter;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest_GetData;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest_GetMemoryInfo;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest_ProtocolVersion;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest_RecordingInfo1x;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest_SelectPrinter;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Confirmation;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_MemoryInfo;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_PrinterId;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_ProtocolVersion;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;
import pl.landetia.ejprotocol.utils.BinaryBufferedReader;
import pl.landetia.ejprotocol.utils.Interruptible;

public class EJDumpProtocol1x extends EJDumpProtocolBase {

    /**
     * Protected so that EJDumpProtocol2x logs at the same FINE level.
     */
    protected static final Level logLevel = Level.FINE;

    // =================================================================================================================
    // Class member variables.
    private final Interruptible stopEvent;

    // =================================================================================================================
    // Public interface.

    public EJDumpProtocol1x(
            SerialConnection serialPort,
            EJParams params,
            EJHandler handler,
            ExtendedLogger logger,
            Interruptible stopEvent
    ) {
        super(serialPort, params, handler, logger);

        // The stopEvent is used without further null checks by selectPrinter, checkIfPrinterReady
        // and transmitDataFromFile, so a missing one is rejected at construction.
        if (stopEvent == null)
            throw new IllegalArgumentException("interruptible == null");

        this.stopEvent = stopEvent;
    }

    @Override
    public EJFileDispatcher getEJFileDispatcher(EJDumpProtocol.DumpMode dumpMode, String rootName, boolean dayInBuffer) throws EJException {
        // Without this check a null mode would pass through getDumpMode unchanged and reach the
        // dispatcher.
        if (dumpMode == null) {
            throw new IllegalArgumentException("dumpMode == null");
        }

        // Output directory and charset always come from params; only the mode and the root name
        // vary per call.
        return new EJFileDispatcher1x(getDumpMode(dumpMode), params.getDirectory(), rootName, params.getCharset(), dayInBuffer);
    }

    /**
     * Only ALL is remapped: with params.isTest() set, ALL becomes TEST. INC and TEST are returned
     * unchanged whatever the test flag is.
     */
    protected EJDumpProtocol.DumpMode getDumpMode(EJDumpProtocol.DumpMode aDumpMode) {
        final EJDumpProtocol.DumpMode dumpMode = aDumpMode == EJDumpProtocol.DumpMode.ALL && params.isTest() ? EJDumpProtocol.DumpMode.TEST : aDumpMode;
        logger.log(logLevel, "dumpMode == %s", dumpMode);
        return dumpMode;
    }

    @Override
    public VersionInfo getProtocolVersion(FrameMessageCounter frameMessageCounter) throws EJException, InterruptedException {
        // The expected response class is passed with the request, and the result is cast to that
        // same class.
        EJResponse_ProtocolVersion response_protocolVersion = (EJResponse_ProtocolVersion) sendWithResponse(new EJRequest_ProtocolVersion(frameMessageCounter), EJResponse_ProtocolVersion.class);

        logger.log(logLevel, "Detected protocol version: %s; supported commands: %s",
                response_protocolVersion.getProtocolVersion().getVersion(), response_protocolVersion.getSupportedCommands());

        return response_protocolVersion.getProtocolVersion();
    }

    @Override
    public EJChecksumExecutor getChecksumExecutor() {
        // Each call creates a new executor, so separate dumps never accumulate checksums in one
        // instance.
        return new EJChecksumExecutor1x();
    }

    @Override
    public void selectPrinter(FrameMessageCounter frameMessageCounter) throws EJException, InterruptedException {
        // The select request uses the fixed net id 0xFFFF and expects no reply. The following 250
        // ms wait goes through stopEvent, so it can be interrupted.
        final int printerNetId = 0xFFFF;
        logger.log(logLevel, "Selects printer with netId = %X", printerNetId);
        sendWithoutResponse(new EJRequest_SelectPrinter(frameMessageCounter, printerNetId));
        stopEvent.interruptibleWait(250);
    }

    @Override
    public String connectPrinter(FrameMessageCounter frameMessageCounter) throws EJException, InterruptedException {
        EJResponse_PrinterId response_printerId = (EJResponse_PrinterId) sendWithResponse(new EJRequest_ConnectToPrinter(frameMessageCounter), EJResponse_PrinterId.class);

        logger.log(logLevel, "Connected to printer with id = %s", response_printerId.getPrinterId());
        // The handler learns the printer id before the ACK is sent.
        handler.onConnectPrinter(response_printerId.getPrinterId());

        // The printer-id response is acknowledged with a fire-and-forget ACK.
        sendWithoutResponse(new EJRequest_ACK(frameMessageCounter));
        return response_printerId.getPrinterId();
    }

    @Override
    public BlockInfo checkIfPrinterReady(FrameMessageCounter frameMessageCounter, boolean readyOnlyIfBlockIsClosed) throws EJException, InterruptedException {
        // Declared outside the loop so that, after every attempt fails, the list from the last
        // attempt can still be passed to the handler.
        BlockInfo[] blocksInfo = null;
        final int memInfoReceiveCounterMax = 3;

        // At most three memory-info requests, with a 1000 ms interruptible pause after each miss.
        // In the worst case that is three requests and about three seconds of waiting before
        // EJ_FISCAL_DAY_NOT_CLOSED is thrown.
        for (int i = 0; i < memInfoReceiveCounterMax; i++) {
            logger.log(logLevel, "Reading memory info: %d attempt %s", i + 1, readyOnlyIfBlockIsClosed ? " (block should be closed)" : "");

            // The counter is advanced before every memory-info request, including retries.
            frameMessageCounter.incrementCounterOut();

            final EJResponse_MemoryInfo response_printerStatus = (EJResponse_MemoryInfo) sendWithResponse(new EJRequest_GetMemoryInfo(frameMessageCounter), EJResponse_MemoryInfo.class);

            blocksInfo = response_printerStatus.getBlocksInfo();

            if (blocksInfo == null) {
                // A null block list ends the method with an unchecked IllegalArgumentException
                // rather than an EJException, so it skips the remaining attempts.
                throw new IllegalArgumentException("blocks == null");
            }

            for (BlockInfo block: blocksInfo) {
                logger.log(logLevel, block.toString());
            }

            final BlockInfo blockInfo = chooseBlockToDump(blocksInfo, readyOnlyIfBlockIsClosed);
            if (blockInfo != null) {
                logger.log(logLevel, "Block found: %s", blockInfo.toString());

                // The handler receives the full block list first, then the chosen block.
                handler.onCheckIfPrinterReady(blocksInfo);
                handler.onPrinterReady(blockInfo);

                return blockInfo;
            }

            stopEvent.interruptibleWait(1000);
        }

        logger.log(logLevel, "Active block to dump not found");

        // On failure the handler still gets the last list, and a null block, before the exception
        // is thrown.
        handler.onCheckIfPrinterReady(blocksInfo);
        handler.onPrinterReady(null);

        throw new EJException(EJException.ExceptionReason.EJ_FISCAL_DAY_NOT_CLOSED);
    }

    /**
     * Returns the first block in array order that has data ready for transmission, or null. When
     * readyOnlyIfBlockIsClosed is true, the block must also report isBlockReadyToRecord. When it
     * is false, a block reporting isBlockReadyToRecord qualifies on data-ready alone, and any
     * other block also needs to be non-empty. For example, an open, non-empty, data-ready block is
     * chosen when the flag is false and skipped when it is true.
     */
    private BlockInfo chooseBlockToDump(BlockInfo[] blocksInfo, boolean readyOnlyIfBlockIsClosed) throws EJException {

        for (BlockInfo blockInfo : blocksInfo) {
            boolean bIsDataReadyForTransfer = blockInfo.isDataReadyForTransmission();
            if (readyOnlyIfBlockIsClosed) {
                bIsDataReadyForTransfer = bIsDataReadyForTransfer && blockInfo.isBlockReadyToRecord();
            } else {
                if (!blockInfo.isBlockReadyToRecord()) // if block is not closed then need the condition 'isBlockEmpty'. If empty then nothing to read. Skip.
                    bIsDataReadyForTransfer = bIsDataReadyForTransfer && !blockInfo.isBlockEmpty();
            }

            if (bIsDataReadyForTransfer)
                return blockInfo;
        }

        return null;
    }

    @Override
    public String getDumpFileNameCore(String printerId, BlockInfo blockInfo, Date dumpDate) {
        if (printerId == null) {
            throw new IllegalArgumentException("printerId == null");
        }

        if (blockInfo == null) {
            throw new IllegalArgumentException("blockInfo == null");
        }

        // The name is the printer id, then the fiscal day number left-padded with '0' to five
        // characters, then the dump date as two-digit year, month and day. For example, id "AB"
        // and day 42 give "AB00042" followed by six date digits.
        String dumpFileNameCore = String.format("%s%s%3$ty%3$tm%3$td", printerId, StringHelper.leftPad(blockInfo.getFiscalDayNumber(), 5, '0'), dumpDate);
        logger.log(logLevel, "Dump file name root is: %s", dumpFileNameCore);
        return dumpFileNameCore;
    }

    @Override
    public TransmittedBlockInfo transmitData(
            FrameMessageCounter frameMessageCounter,
            BlockInfo blockInfo,
            int addressToTransmitFrom,
            EJFileDispatcher fileDispatcher,
            EJChecksumExecutor checksumCounter
    ) throws EJException, InterruptedException {

        // Sends one GetData request for the block from the given address, then keeps sending ACKs,
        // each answered by the next data chunk, until the running byte total reaches the block
        // size minus the start address. For example, a 10000-byte block read from address 4000
        // expects 6000 bytes: a first chunk of 2048 is followed by ACKs until at least 6000 bytes
        // have been received.
        logger.log(logLevel, "Starts transmission from printer, transmits from address: %d, block size: %d", addressToTransmitFrom, blockInfo.getBytesNumberInBlock());
        handler.onDataTransmissionBegin(addressToTransmitFrom);

        // The counter is advanced once for the GetData request, not for the ACKs that follow.
        frameMessageCounter.incrementCounterOut();

        EJResponse_Data response_data = (EJResponse_Data) sendWithResponse(new EJRequest_GetData(frameMessageCounter, blockInfo.getBlockNumber(), addressToTransmitFrom), EJResponse_Data.class);

        int totalByteCounter = response_data.getDataSize();
        // If the start address is at or beyond the block size, this is zero or negative, and only
        // the initial GetData chunk is read.
        final int totalBytesExpectedToRead = blockInfo.getBytesNumberInBlock() - addressToTransmitFrom;

        logger.log(logLevel, "Received %d of %d bytes", totalByteCounter, totalBytesExpectedToRead);
        handler.onDataTransmission(response_data.getDataSize(), totalByteCounter, totalBytesExpectedToRead);

        // The checksum is optional here. When it is given, each chunk updates it before the chunk
        // is written to the file.
        if (checksumCounter != null) {
            checksumCounter.update(response_data.getDataLines());
        }

        fileDispatcher.dispatch(response_data.getDataLines());

        while (totalByteCounter < totalBytesExpectedToRead) {
            response_data = (EJResponse_Data) sendWithResponse(new EJRequest_ACK(frameMessageCounter), EJResponse_Data.class);

            totalByteCounter += response_data.getDataSize();

            logger.log(logLevel, "Received %d of %d bytes", totalByteCounter, totalBytesExpectedToRead);
            handler.onDataTransmission(response_data.getDataSize(), totalByteCounter, totalBytesExpectedToRead);

            if (checksumCounter != null) {
                checksumCounter.update(response_data.getDataLines());
            }

            fileDispatcher.dispatch(response_data.getDataLines());
        }

        String printerSHA = null;

        // The printer's SHA is taken only when the final chunk is marked last, i.e. it carries
        // line 'z'. Otherwise the result carries a null SHA.
        if (response_data.isLast()) {
            logger.log(logLevel, "Line 'z' received");
            printerSHA = response_data.getLastLine().getSHA(params.getCharset());
        }

        handler.onDataTransmissionEnd(totalByteCounter, totalBytesExpectedToRead);
        // The handler receives the file paths only after the transfer loop has finished.
        handler.onFilesReady(fileDispatcher.getDataFilePath(), fileDispatcher.getSHAFilePath(), fileDispatcher.getIndexFilePath());

        return new TransmittedBlockInfo(blockInfo, printerSHA);
    }

    /**
     * Replays a saved dump file line by line. Each line goes to the dispatcher and then to the
     * checksum executor, which is required here, unlike in transmitData. Interruption is checked
     * before each line so a long replay can be cancelled. The SHA returned is read from the final
     * line.
     */
    @Override
    public String transmitDataFromFile(String sourceFilePath, final EJFileDispatcher destFile, final EJChecksumExecutor checksumExecutor) throws EJException, InterruptedException {
        logger.log(logLevel, "Starts transmission from temporary file %s, file size %d", sourceFilePath, new File(sourceFilePath).length());

        int lineCounter = 0;
        int bytesRead = 0;

        BinaryBufferedReader reader = null;
        EJResponse_Data.DataLine dataLine = null;

        try {
            // Lines are split at the '\n' byte and handled as raw bytes, so the charset is applied
            // only when the SHA is extracted.
            reader = new BinaryBufferedReader(new FileInputStream(sourceFilePath), (byte)'\n');
            byte[] line = reader.readLine();

            while (line != null) {
                lineCounter++;
                bytesRead += line.length;

                stopEvent.detectInterruption();

                dataLine = new EJResponse_Data.DataLine(line);

                destFile.dispatch(dataLine);
                checksumExecutor.update(dataLine);

                line = reader.readLine();
            }

            // dataLine holds the last line read, so an empty file leaves it null. Both an empty
            // file and a file whose last line is not type 'z' fail with DATA_ERROR.
            if (dataLine == null || (dataLine != null && dataLine.getLineType() != 'z')) {
                throw new EJException(EJException.ExceptionReason.DATA_ERROR, "Line 'z' missing in temporary file");
            }

            handler.onFilesReady(destFile.getDataFilePath(), destFile.getSHAFilePath(), destFile.getIndexFilePath());
            return dataLine.getSHA(params.getCharset());
        } catch (IOException e) {
            // Read failures become EJ_FILE_READ_ERROR. A failure while closing the reader is
            // ignored, and the final log reports the byte and line counts reached even when the
            // method fails.
            throw new EJException(EJException.ExceptionReason.EJ_FILE_READ_ERROR, e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                //ignore
            }

            logger.log(logLevel, "Read %d bytes in %d lines", bytesRead, lineCounter);
        }
    }

    @Override
    public void sendTransmissionMD5(FrameMessageCounter frameMessageCounter, BlockInfo blockInfo, EJChecksumExecutor checksumExecutor) throws EJException, InterruptedException {
        logger.log(logLevel, "Send transmission MD5 checksum");
        // Sends the MD5 accumulated by the executor together with the block number, and waits for
        // a confirmation.
        sendWithResponse(new EJRequest_CheckMD5(frameMessageCounter, blockInfo.getBlockNumber(), checksumExecutor.getMD5()), EJResponse_Confirmation.class);
    }

    /**
     * Version 1x has no index-file SHA exchange; EJDumpProtocol2x overrides this.
     */
    @Override
    public void sendAndWriteIndexFileSHA(FrameMessageCounter frameMessageCounter, BlockInfo blockInfo, EJFileDispatcher fileDispatcher, EJChecksumExecutor checksumExecutor) throws EJException, InterruptedException {
        // consciously empty
    }

    @Override
    public void closeStorageDevice(
            FrameMessageCounter frameMessageCounter,
            BlockInfo blockInfo,
            EJDefs.StorageDeviceType storageDeviceType, boolean isDataCorrect, int sessionNumber,
            boolean isStorageDeviceClosed, boolean isRecordingCorrect,
            Date recordingDate, String recordingDescription
    ) throws EJException, InterruptedException {
        logger.log(logLevel, "Close storage device: isStorageDeviceClosed = %s, isRecordingCorrect = %s", isStorageDeviceClosed, isRecordingCorrect);
        // The 1x request carries only the block number and the two flags. Device type,
        // data-correct flag, session number, date and description are accepted but are used only
        // by the 2x override.
        sendWithResponse(new EJRequest_RecordingInfo1x(frameMessageCounter, blockInfo.getBlockNumber(), isStorageDeviceClosed, isRecordingCorrect), EJResponse_Confirmation.class);
    }

}
