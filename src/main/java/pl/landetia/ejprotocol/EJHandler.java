package pl.landetia.ejprotocol;

/**
 * Callbacks raised during a journal dump, roughly in the order declared: connect, readiness check,
 * per-block transfer, then output files.
 */
public interface EJHandler
{
  void onConnectPrinter(String printerId);
  void onCheckIfPrinterReady(BlockInfo[] blockInfo);
  
  void onPrinterReady(BlockInfo blockInfo);
  void onPrinterNAK(EJError errorInfo);
  
  void onDataTransmissionBegin(int startAddress);
  /**
   * Counts the bytes of this chunk, all bytes so far and all bytes expected, for progress reporting.
   */
  void onDataTransmission(int bytesReceived, int totalBytesReceived, int totalBytesExpected);
  void onDataTransmissionEnd(int totalBytesReceived, int totalBytesExpected);
  
  void onFilesReady(String dataFilePath,  String shaFilePath, String indexFilePath);
  void onIndexSHAFileReady(String indexSHAFilePath);
}
