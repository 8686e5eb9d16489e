/*
 * Callback interface through which FP210Logic reports each step of its exchange with the printer.
 * For connecting, printer version, SD card status, initialization and listing, FP210Logic calls
 * the announcing method just before the protocol call and the matching response method with the
 * decoded result right after it. An implementation can therefore track progress without polling.
 */
package pl.landetia.ejr.communication.protocol.fp210;

import pl.landetia.ejr.communication.protocol.fp210.data.InitializeInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.PrinterInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardDirectory;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardStatus;
import pl.landetia.ejr.communication.protocol.fp210.messages.ListSDCardFoldersBeginRequest;

public interface FP210Handler {
	void onConnecting(FP210Params connParams);	
	void onConnected();
	void onConnectionClosing();
	void onConnectionClosed();
	
	void onGettingPrinterVersion();
	void onPrinterVersionResponse(PrinterInfo printerInfo);
	
	void onGettingSDCardStatus();
	void onSDCardStatusResponse(SDCardStatus sdCardStatus);
	
	void onPrinterNAK();
	
	void onInitializeSDCardRequest();
	
	void onInitializeSDCardResponse(InitializeInfo initializeSDCardRespMsg);
	
	void onListingSDBeginRequest(ListSDCardFoldersBeginRequest.ListType listType, String directory);
	void onListingSDBeginResponse(SDCardDirectory sdDir);
	
	/**
	 * During listing this is called once after the begin response and again after each continue
	 * response. The last call gets an empty reply and is followed by onListingSDCardEnd with the
	 * merged directory.
	 */
	void onListingSDCardContinueRequest();
	void onListingSDCardContinueResponse(SDCardDirectory sdDir);
	
	void onListingSDCardEnd(SDCardDirectory sdDir);
	
	void onTransmitFileBeginRequest(String fileName, int fileIndex, int fileCount);
	void onTransmitFileContinueRequest();
	
	void onTransmitFileBeginResponse();
	void onTransmitFileContinueResponse();
	
	void onTransmitFileEnd(long duration, long receivedBytes, float transferRate);
	
	void onInvalidCRC16();
	void onInvalidCRC32();
	
	void onVerifySHA(boolean verified);
	
	void onBackupVerificationResult(String backupVerificationDetailedInfo);
	void onBackupVerificationBegin();
	
	void onProgressChanged(Object progressInfo);
}
