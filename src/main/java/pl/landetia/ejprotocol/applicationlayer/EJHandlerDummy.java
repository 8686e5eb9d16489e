/*
 * Implements EJHandler with empty methods so protocol code can fire callbacks without checking
 * whether a real handler exists. EJDumpProtocolBase substitutes it when it is constructed with a
 * null handler. Every callback ignores its arguments. These include readiness checks, NAK errors,
 * transfer progress counts and the paths of finished files, so nothing is shown or stored.
 */
package pl.landetia.ejprotocol.applicationlayer;

import pl.landetia.ejprotocol.BlockInfo;
import pl.landetia.ejprotocol.EJError;
import pl.landetia.ejprotocol.EJHandler;

/**
 * The class is package-private, so only classes in this package can create it. Callers outside the
 * package pass null to get this behaviour.
 */
class EJHandlerDummy implements EJHandler {
	//....................................................................................................................
	@Override
	public void onCheckIfPrinterReady(BlockInfo[] aBlocksToCheck)
	{}
	//....................................................................................................................
	@Override
	public void onPrinterReady(BlockInfo aReadyBlock)
	{}
	//....................................................................................................................
	@Override
	public void onConnectPrinter(String aPrinterId)
	{}
	//....................................................................................................................
	@Override
	public void onPrinterNAK(EJError aEJError)
	{}
	//....................................................................................................................
	@Override
	public void onDataTransmission(int aBytesSent, int aBytesSentTotally, int aBytesToSendTotally)
	{}
	//....................................................................................................................
	@Override
	public void onDataTransmissionBegin(int aStartAddress)
	{}
	//....................................................................................................................
	@Override
	public void onDataTransmissionEnd(int aBytesSentTotally, int aBytesToSendTotally)
	{}
	//....................................................................................................................
	@Override
	public void onFilesReady(String aDataFilePath, String aSHAFilePath, String aIndexFilePath)
	{}
	//....................................................................................................................
	@Override
	public void onIndexSHAFileReady(String aIndexSHAFilePath)
	{}
}
