package pl.landetia.ejprotocol;

/**
 * Callbacks raised during a journal dump, roughly in the order declared: connect, readiness check,
 * per-block transfer, then output files.
 */
public interface EJHandler
{
  void onConnectPrinter(String port);
  void onCheckIfPrinterReady(BlockInfo[] blockInfo);
  
  void onPrinterReady(BlockInfo blockInfo);
  void onPrinterNAK(EJError errorInfo);
  
  void onDataTransmissionBegin(int blockNumber);
  /**
   * Counts bytes within the current block and across all blocks so far, for progress reporting.
   */
  void onDataTransmission(int blockNumber, int blockBytesTransmitted, int allBytesTransmitted);
  void onDataTransmissionEnd(int blockNumber, int bytesTransmitted);
  
  void onFilesReady(String logFileName,  String certsFileName, String signaturesFileName);
  void onIndexSHAFileReady(String indexSHAFileName);
}
