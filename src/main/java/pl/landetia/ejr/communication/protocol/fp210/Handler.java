/*
 * Console implementation of FP210Handler that reports the events of a printer session as text on
 * standard output. Each callback either prints a fixed status line or prints the toString of the
 * data object it receives. The line separator is the only state kept between calls. Some events
 * come as a begin, repeated per-item calls and an end, and the output depends on that order: the
 * progress dots of a file transfer, for example, are only closed off by the end callback.
 */
package pl.landetia.ejr.communication.protocol.fp210;

import java.net.InetSocketAddress;

import org.apache.mina.transport.serial.SerialAddress;

import pl.landetia.ejr.communication.protocol.fp210.data.FileBlock;
import pl.landetia.ejr.communication.protocol.fp210.data.FileInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.InitializeInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.PrinterInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.PrinterUniqueNumber;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardDirectory;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardStatus;
import pl.landetia.ejr.communication.protocol.fp210.messages.ListSDCardFoldersBeginRequest;

public class Handler implements FP210Handler
{
	/**
	 * Read once per instance from the JVM property, so the host, port and timeout lines built
	 * below end with the platform separator.
	 */
	private String newLineSep = System.getProperty("line.separator");
	
	@Override
	public void onConnecting(FP210Params params)
	{
		String connectionInfo = "Connection parameters: " + newLineSep;

		// Only a socket address adds host and port lines. A serial address, or any other type,
		// adds nothing here, but the two timeout lines are appended in every case.
		if(params.getConnectionParams() instanceof InetSocketAddress)
		{
			InetSocketAddress isa = (InetSocketAddress) params.getConnectionParams();
			// getHostName can perform a reverse name lookup when the address was built from an IP
			// literal, so this call may block.
			connectionInfo += "	host: "+isa.getHostName()+newLineSep+
					"	port: "+isa.getPort()+newLineSep;
		}
		else if(params.getConnectionParams() instanceof SerialAddress)
		{
			// serial connection parameters are not printed
		}
		// The receive timeout line has no trailing separator because println adds the final line
		// break.
		connectionInfo += "	Connection timeout: " + 
				params.getConnectionTimeout() + newLineSep +
				"	Receive timeout: "+params.getReceiveTimeout();
		
		System.out.println(connectionInfo);
		System.out.println("Connecting...");		
	}
	
	@Override
	public void onConnected()
	{
		System.out.println("Connected.");
	}	
	
	@Override
	public void onConnectionClosing() 
	{
		System.out.println("Closing connection...");		
	}
	
	@Override
	public void onConnectionClosed() 
	{
		System.out.println("Connection closed");		
	}
	
	@Override
	public void onGettingPrinterVersion()
	{
		System.out.println("Getting printer version...");	
	}
	
	public void onPrinterVersionGot(PrinterInfo printerInfo)
	{
		System.out.println(printerInfo.toString());
	}
	
	public void onGettingUniqueNumber()
	{
		// The blank line separates this step's output from the previous response.
		System.out.println();
		System.out.println("Getting unique number...");
	}
	
	public void onUniqueNumberGot(PrinterUniqueNumber puniqueNumber) 
	{
		System.out.println(puniqueNumber.toString());
	}
	
	@Override
	public void onGettingSDCardStatus()
	{
		System.out.println();
		System.out.println("Getting SD card and EJ status...");
	}
	
	public void onSDCardStatusGot(SDCardStatus sdCardStatus)
	{
		System.out.println(sdCardStatus.toString());
	}
	
	@Override
	public void onPrinterNAK()
	{
		System.out.println("NAK received.");
	}

	public void onInitializing() 
	{
		System.out.println("Starting initializing sd card...");
	}

	public void onInitialized(InitializeInfo initializeInfo) 
	{
		System.out.println("SD card properly initialized.");
		System.out.println(initializeInfo.toString());
	}
		
	public void onListingBegin(ListSDCardFoldersBeginRequest.ListType listType, String initialDirectory) 
	{
		System.out.println();
		System.out.println("Starting listing sd card...");
		
		System.out.print("Initial directory: ");
		System.out.println(initialDirectory);
		System.out.print("Listing type: ");
		// Compares the enum constants by reference; any other value, including null, falls through
		// to the last branch. The type is written with print, not println, so whatever is printed
		// next starts on the same line.
		if(listType == ListSDCardFoldersBeginRequest.ListType.L)
		{
			System.out.print("Only selected directory");
		}
		else if(listType == ListSDCardFoldersBeginRequest.ListType.T)
		{
			System.out.print("Recursive");
		}
		else
		{
			System.out.print("Recursive, only directories.");
		}
	}
	
	public void onListing(SDCardDirectory dirsAndFiles)
	{
		System.out.println("Files:");
		// Files are printed before directories, each entry indented by two tabs and formatted by
		// FileInfo.toString.
		for(FileInfo fi : dirsAndFiles.getFiles())
		{
			System.out.println("		"+fi.toString());
		}
		System.out.println("Directories:");
		for(FileInfo fi : dirsAndFiles.getFolders())
		{
			System.out.println("		"+fi.toString());
		}
		
	}
	
	public void onListingEnd()
	{
		System.out.println("Listing finished.");
	}
	
	public void onTransmitFileBegin(String fileFullName)
	{
		System.out.println();
		System.out.println("Starting transmiting file: "+fileFullName);
	}
	
	public void onTransmitFile(FileBlock fileBlock)
	{
		// Prints one dot per received block with no line break, so a transfer of 40 blocks shows a
		// row of 40 dots.
		System.out.print(".");
	}
	
	public void onTransmitFileEnd(int crc32)
	{
		// Ends the row of progress dots before the summary lines.
		System.out.println();
		System.out.println("Transmiting file finished.");
		// crc32 is a signed int, so values above 2147483647 print as negative numbers; 0xFFFFFFFF
		// prints as -1.
		System.out.println("CRC32: "+crc32);
	}

	/**
	 * From here on every callback has an empty body, so these events print nothing.
	 */
	@Override
	public void onTransmitFileBeginRequest(String fileFullName, int fileIndex,
			int filesCount) {
		
	}

	@Override
	public void onTransmitFileContinueRequest() {
		
	}

	@Override
	public void onPrinterVersionResponse(PrinterInfo printerInfo) {
		
	}

	@Override
	public void onTransmitFileBeginResponse() {
		
	}

	@Override
	public void onTransmitFileContinueResponse() {
		
	}

	@Override
	public void onTransmitFileEnd(long duration, long receivedBytes, float transferRate) {
		
	}

	@Override
	public void onProgressChanged(Object userObject) {
		
	}

	@Override
	public void onInvalidCRC16() {
		
	}

	@Override
	public void onInvalidCRC32() {
		
	}

	@Override
	public void onInitializeSDCardRequest() {
		
	}

	@Override
	public void onInitializeSDCardResponse(InitializeInfo responseData) {
		
	}

	@Override
	public void onListingSDBeginRequest(ListSDCardFoldersBeginRequest.ListType listType, String directory) {
		
	}

	@Override
	public void onListingSDCardEnd(SDCardDirectory dirsAndFiles) {
		
	}

	@Override
	public void onListingSDCardContinueRequest() {
		
	}

	@Override
	public void onSDCardStatusResponse(SDCardStatus sdCardStatus) {
		
	}

	@Override
	public void onListingSDBeginResponse(SDCardDirectory dirsAndFiles) {
		
	}

	@Override
	public void onListingSDCardContinueResponse(SDCardDirectory dirsAndFiles) {
		
	}

	@Override
	public void onVerifySHA(boolean commandResult) {
		
	}

	@Override
	public void onBackupVerificationResult(String xml) {
		
	}

	@Override
	public void onBackupVerificationBegin() {
		
	}
}
