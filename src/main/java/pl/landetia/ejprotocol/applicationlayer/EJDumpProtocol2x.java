/*
 * Version 2x variant that inherits every 1x session step: version read, printer selection and
 * connection, readiness polling, data transfer and MD5. It swaps in the 2x file dispatcher and
 * checksum executor. Closing the storage device sends the full recording information. An extra
 * step hashes the written index file, exchanges that digest and the data SHA with the printer, and
 * only then stores the index digest in its own file.
 */
package pl.landetia.ejprotocol.applicationlayer;

import java.util.Date;

import pl.landetia.common.communication.serialport.SerialConnection;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejprotocol.BlockInfo;
import pl.landetia.ejprotocol.EJDefs;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.EJHandler;
import pl.landetia.ejprotocol.EJParams;
import pl.landetia.ejprotocol.applicationlayer.checksum.EJChecksumExecutor;
import pl.landetia.ejprotocol.applicationlayer.checksum.EJChecksumExecutor2x;
import pl.landetia.ejprotocol.applicationlayer.checksum.FileChecksum;
import pl.landetia.ejprotocol.applicationlayer.file.EJFileDispatcher;
import pl.landetia.ejprotocol.applicationlayer.file.EJFileDispatcher2x;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest_CheckSHA;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest_RecordingInfo2x;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Confirmation;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_DESSHA;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;
import pl.landetia.ejprotocol.utils.Interruptible;

public class EJDumpProtocol2x extends EJDumpProtocol1x {

    public EJDumpProtocol2x(
            SerialConnection serialPort,
            EJParams params,
            EJHandler handler,
            ExtendedLogger logger,
            Interruptible stopEvent
    ) {
        super(serialPort, params, handler, logger, stopEvent);
    }

    @Override
    public EJFileDispatcher getEJFileDispatcher(EJDumpProtocol.DumpMode dumpMode, String rootName, boolean dayInBuffer) throws EJException {
        // Uses the same mode mapping as 1x through getDumpMode. The 2x dispatcher provides the
        // index file and the writeIndexSHA and getIndexSHAFilePath calls used by
        // sendAndWriteIndexFileSHA.
        return new EJFileDispatcher2x(getDumpMode(dumpMode), params.getDirectory(), rootName, params.getCharset(), dayInBuffer);
    }

    @Override
    public EJChecksumExecutor getChecksumExecutor() {
        // The 2x executor supplies both the index SHA instance and the accumulated data SHA that
        // sendAndWriteIndexFileSHA needs.
        return new EJChecksumExecutor2x();
    }

    @Override
    public void closeStorageDevice(
        FrameMessageCounter frameMessageCounter,
        BlockInfo currentBlock,
        EJDefs.StorageDeviceType storageDeviceType, boolean isDataCorrect, int sessionNumber,
        boolean isStorageDeviceClosed, boolean isRecordingCorrect,
        Date recordingDate, String recordingDescription
    ) throws EJException, InterruptedException {
        // recordingDate is formatted with EJDefs.hrDateTimeFormat only for this log line; the
        // request receives the Date itself.
        logger.log(logLevel, "Close storage device: storageDeviceClosed = %s, " +
                "sessionNumber = %d, isDataCorrect = %s, isStorageDeviceClosed = %s, isRecordingCorrect = %s, " +
                "recordingDateTime = %s",
                storageDeviceType, sessionNumber, isDataCorrect, isStorageDeviceClosed, isRecordingCorrect, EJDefs.hrDateTimeFormat.format(recordingDate));
        sendWithResponse(
            new EJRequest_RecordingInfo2x(frameMessageCounter, currentBlock.getBlockNumber(),
                storageDeviceType, isDataCorrect, sessionNumber,
                isStorageDeviceClosed, isRecordingCorrect,
                recordingDate, recordingDescription
            ),
            EJResponse_Confirmation.class
        );
    }

    @Override
    public void sendAndWriteIndexFileSHA(FrameMessageCounter frameMessageCounter, BlockInfo blockInfo, EJFileDispatcher fileDispatcher, EJChecksumExecutor checksumExecutor) throws EJException, InterruptedException {
        logger.log(logLevel, "Computes and sends index file SHA and data SHA");

        // The index file must already be complete, because the digest is computed over whatever
        // the file holds at this point, using the executor's index SHA instance.
        byte[] SHADigest = FileChecksum.computeChecksum(fileDispatcher.getIndexFilePath(), checksumExecutor.getIndexSHAInstance());
        // The data SHA and the index-file digest are sent together with the block number, and the
        // reply is expected as EJResponse_DESSHA.
        sendWithResponse(new EJRequest_CheckSHA(frameMessageCounter, blockInfo.getBlockNumber(), checksumExecutor.getSHA(), SHADigest), EJResponse_DESSHA.class);

        logger.log(logLevel, "Writes to file index file SHA");
        // The digest is written to disk and reported to the handler only after the exchange with
        // the printer succeeds, so a failed send leaves no index SHA file behind.
        fileDispatcher.writeIndexSHA(SHADigest);
        handler.onIndexSHAFileReady(fileDispatcher.getIndexSHAFilePath());
    }

}
