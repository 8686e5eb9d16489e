package pl.landetia.ejprotocol.applicationlayer;

import java.util.Date;

import pl.landetia.common.utils.VersionInfo;
import pl.landetia.ejprotocol.BlockInfo;
import pl.landetia.ejprotocol.EJDefs;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.applicationlayer.checksum.EJChecksumExecutor;
import pl.landetia.ejprotocol.applicationlayer.file.EJFileDispatcher;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;

/**
 * Interface of protocol dump logic.
 *
 */
public interface EJDumpProtocol {

    /**
     * ALL requests a full dump and INC an incremental one. TEST is never passed in by callers of
     * the 1x dispatcher factory; getDumpMode substitutes it for ALL when the test parameter is
     * set.
     */
    enum DumpMode {ALL, INC, TEST}

    /**
     * Creates EJFileDispatcher to save dumped data.
     *
     * @param dumpMode    - dump mode
     * @param rootName    - root of the dump file name
     * @param dayInBuffer - whether the fiscal day is closed
     * @throws EJException - in case of any error, with proper reason.
     */
    EJFileDispatcher getEJFileDispatcher(DumpMode dumpMode, String rootName, boolean dayInBuffer) throws EJException;

    /**
     * Getter of EJChecksumExecutor. Depends on protocol version.
     *
     * @return EJChecksumExecutor
     */
    EJChecksumExecutor getChecksumExecutor();

    /**
     * Reads protocol version from printer.
     *
     * @param frameMessageCounter - message counter
     * @return detected printer protocol version.
     * @throws EJException          - in case of any error, with proper reason.
     * @throws InterruptedException - in case of threat interrupt.
     */
    VersionInfo getProtocolVersion(FrameMessageCounter frameMessageCounter) throws EJException, InterruptedException;

    /**
     * Sends command for printer selection.
     *
     * @param frameMessageCounter - message counter
     * @throws EJException          - in case of any error, with proper reason.
     * @throws InterruptedException - in case of threat interrupt.
     */
    void selectPrinter(FrameMessageCounter frameMessageCounter) throws EJException, InterruptedException;

    /**
     * Connects printer after it was selected.
     *
     * @param frameMessageCounter - message counter
     * @return String - printer ID that was connected.
     * @throws EJException          - in case of any error, with proper reason.
     * @throws InterruptedException - in case of threat interrupt.
     */
    String connectPrinter(FrameMessageCounter frameMessageCounter) throws EJException, InterruptedException;

    /**
     * Checks if printer is ready for data transmission. Sends three times 'get memory info' message if block is not ready.
     * If block is ready for data transmission returns its detailed info.
     *
     * @param frameMessageCounter      - message counter
     * @param readyOnlyIfBlockIsClosed - additional flag if block is ready for transmission
     * @return BlockInfo if block is found
     * @throws EJException          - in case of any error, with proper reason:
     *                              - if block is not found after 3 times checking
     * @throws InterruptedException - in case of threat interrupt of waiting time
     */
    BlockInfo checkIfPrinterReady(FrameMessageCounter frameMessageCounter, boolean readyOnlyIfBlockIsClosed) throws EJException, InterruptedException;

    /**
     * Creates the root of the dump file name from printer id, fiscal day number and dump date.
     *
     * @param printerId
     * @param blockInfo
     * @param dumpDate
     * @return
     */
    String getDumpFileNameCore(String printerId,
                               BlockInfo blockInfo,
                               Date dumpDate);

    /**
     * Starts retrieving data from printer, reading from given address. Incapsulates all required accompanying
     * actions: response process, file out, responses with 'ack', checksums counting etc
     *
     * @param frameMessageCounter    - message counter
     * @param blockInfo              - data block detailed info
     * @param addressToTransmitFrom
     * @param fileDispatcher         - to write data
     * @param checksumCounter        - optional
     * @return TransmittedBlockInfo
     * @throws EJException          - in case of any error, with proper reason.
     * @throws InterruptedException - in case of threat interrupt.
     */
    EJDumpProtocolBase.TransmittedBlockInfo transmitData(FrameMessageCounter frameMessageCounter, BlockInfo blockInfo, int addressToTransmitFrom, EJFileDispatcher fileDispatcher, EJChecksumExecutor checksumCounter) throws EJException, InterruptedException;

    /**
     * Reads dumped data from a temporary file and returns the SHA from its last line.
     */
    String transmitDataFromFile(String srcFilePath, EJFileDispatcher ejDispFile, EJChecksumExecutor checksumExecutor) throws EJException, InterruptedException;

    /**
     * Send MD5 digest - method for short dump
     *
     * @param frameMessageCounter - message counter
     * @param blockInfo           - data block detailed info
     * @param checksumExecutor    - MD5 instance could be retrieved here
     * @throws EJException          - in case of any error, with proper reason.
     * @throws InterruptedException - in case of threat interrupt.
     */
    void sendTransmissionMD5(FrameMessageCounter frameMessageCounter, BlockInfo blockInfo, EJChecksumExecutor checksumExecutor) throws EJException, InterruptedException;

    /**
     * Sends SHA digests and writes index file SHA
     *
     * @param frameMessageCounter - message counter
     * @param blockInfo           - data block detailed info
     * @throws EJException          - in case of any error, with proper reason.
     * @throws InterruptedException - in case of threat interrupt.
     */
    void sendAndWriteIndexFileSHA(FrameMessageCounter frameMessageCounter, BlockInfo blockInfo, EJFileDispatcher fileDispatcher, EJChecksumExecutor checksumExecutor) throws EJException, InterruptedException;


    /**
     * Closes storege device: just confirmation in case of 1x protocol version, and sending recording
     * info to printer for version 2x.
     *
     * @param frameMessageCounter      - message counter
     * @param blockInfo                - data block detailed info
     * @param storageDeviceType        - device kind
     * @param isDataCorrect            - request parameter for version 2x
     * @param sessionNumber            - session number
     * @param isStorageDeviceClosed    - storage device closed flag
     * @param isRecordingCorrect       - recording correct flag
     * @param recordingDescription     - request parameter for version 2x
     * @throws EJException          - in case of any error, with proper reason.
     * @throws InterruptedException - in case of threat interrupt.
     */
    void closeStorageDevice(FrameMessageCounter frameMessageCounter,
                            BlockInfo blockInfo,
                            EJDefs.StorageDeviceType storageDeviceType, boolean isDataCorrect, int sessionNumber,
                            boolean isStorageDeviceClosed, boolean isRecordingCorrect,
                            Date recordingDate, String recordingDescription) throws EJException, InterruptedException;

}
