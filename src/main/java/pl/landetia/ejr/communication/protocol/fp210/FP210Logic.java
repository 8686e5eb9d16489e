package pl.landetia.ejr.communication.protocol.fp210;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejr.communication.protocol.fp210.data.FileBlock;
import pl.landetia.ejr.communication.protocol.fp210.data.FileInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.InitializeInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.PrinterInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardDirectory;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardStatus;
import pl.landetia.ejr.communication.protocol.fp210.messages.ListSDCardFoldersBeginRequest;
import pl.landetia.ejr.communication.protocol.fp210.messages.Verify_SHARequest;
import pl.landetia.ejprotocol.utils.CRC16;
import pl.landetia.ejprotocol.utils.CRC32;
import pl.landetia.ejr.communication.protocol.fp210.utils.SHA;
import pl.landetia.ejr.protocol.base.ProtocolException;

/**
 * Drives the FP210 exchanges over one FP210Protocol instance: connection, version, SD card status,
 * listing, file dumps and SHA checks.
 */
public class FP210Logic {
	private FP210Params params;
	private FP210Handler handler;
	private ExtendedLogger logger;
	private FP210Protocol protocol;
	
	private int timeout;

	/**
	 * This is one shared budget for the object's lifetime, not a per-file budget; each bad CRC16
	 * block decrements it.
	 */
	private int retriesOnInvalidFileCRC16 = 0;
	
	private FP210Params.PrinterCountry printerCountry;
	
	@SuppressWarnings("unused")
	private FP210Logic() {}
	
	public FP210Logic(FP210Params params, FP210Handler handler, ExtendedLogger logger, int retriesOnInvalidFileCRC16) {
		if (params == null) {
			throw new IllegalArgumentException("params == null");
		}
		this.params = params;
		// The receive timeout is copied once, so later changes through params.setReceiveTimeout do
		// not reach this object.
		this.timeout = params.getReceiveTimeout();
		
		if (handler == null) {
			throw new IllegalArgumentException("handler == null");
		}
		
		this.handler = handler;
		
		if (logger == null) {
			this.logger = ExtendedLogger.getLogger(this);
		} else {
			this.logger = logger;
		}
		
		this.retriesOnInvalidFileCRC16 = retriesOnInvalidFileCRC16;
		
		// The protocol definition is built from the charset name, so params must have a charset
		// here; the single-argument FP210Params constructor leaves it null.
		this.protocol = new FP210Protocol(new FP210ProtocolDefinition(params.getCharset().displayName()));
		
	}
	
	/**
	 * Wykonuje polaczenie z drukarka. Po utworzeniu obiektu
	 * konieczne jest jego wywolanie, inaczej nie ma mozliwosci
	 * komunikacji z drukarka.
	 * 
	 * @throws ProtocolException
	 * @throws InterruptedException
	 */
	public void openConnection() throws ProtocolException, InterruptedException {
		handler.onConnecting(params);
		protocol.open(params.getConnectionParams(), params.getConnectionTimeout());
		// onConnected fires only if open actually produced a connection; onConnecting has already
		// fired either way.
		if (protocol.isConnected()) {
			handler.onConnected();
		}
	}
	
	/**
	 * Uniewaznia biezace polaczenie z drukarka.
	 * 
	 * @throws InterruptedException
	 */
	public void closeConnection() throws InterruptedException {
		handler.onConnectionClosing();
		protocol.close();
		protocol.shutdown();
		handler.onConnectionClosed();
	}
	
	/**
	 * Otrzymuje informacje nt stanu polaczenia z drukarka.
	 * 
	 * @return	True, jesli polaczenie zostalo nawiazane. False, w przeciwnym wypadku.
	 */
	public boolean isConnected() {
		return protocol.isConnected();
	}
	
	public InitializeInfo initialize() throws InterruptedException, ProtocolException {
		if (!isConnected()) {
			throw new IllegalStateException("!isConnected()");
		}
		return initSDCard();
	}
	
	/**
	 * Pobiera najwazniejsze informacje o drukarce.
	 * 
	 * @return	Informacja o drukarce zapakowana w obiekcie PrinterInfo.
	 * @throws ProtocolException
	 * @throws InterruptedException
	 */
	public PrinterInfo getPrinterVersion() throws ProtocolException, InterruptedException {
		if (!isConnected()) {
			throw new IllegalStateException("!isConnected()");
		}
		return getPrinterVersInternal();
	}
	
	/**
	 * Pobiera najwazniejsze informacje o drukarce. Dodatkowo na podstawie
	 * kraju drukarki ustawiana jest zmienna printerCountry, ktora
	 * przekazywana jest do protokolu.
	 * 
	 * @return	Informacja o drukarce zapakowana w obiekcie PrinterInfo.
	 * @throws ProtocolException
	 * @throws InterruptedException
	 */
	public PrinterInfo getPrinterVersionEx() throws ProtocolException, InterruptedException {
		if (!isConnected()) {
			throw new IllegalStateException("!isConnected()");
		}		
		PrinterInfo pi = getPrinterVersInternal();
		// Any country string other than SK maps to PL, so unknown values fall back to PL without
		// an error.
		printerCountry = FP210Params.PrinterCountry.fromString(pi.getCountry());
		protocol.setPrinterCountry(printerCountry);
		return pi;
	}

	/**
	 * Odpala zapytanie pobierajace status karty SD.
	 * 
	 * @return	Status karty SD zapakowany w obiekcie SDCardStatus
	 * @throws ProtocolException
	 * @throws InterruptedException
	 */
	public SDCardStatus getSDCardStatus() throws ProtocolException, InterruptedException {
		if (!isConnected()) {
			throw new IllegalStateException("!isConnected()");
		}
		return getSDStatusInternal();
	}
	
	/**
	 * Pobiera strukture plikow i katalogow.
	 * 
	 * @return	Obiekt reprezentujacy strukture katalogow.
	 * @throws InterruptedException
	 * @throws ProtocolException
	 */
	public SDCardDirectory listAllFilesAndDirs() throws InterruptedException, ProtocolException {
		if (!isConnected()) {
			throw new IllegalStateException("!isConnected()");
		}
		
		return list(ListSDCardFoldersBeginRequest.ListType.T, null);
	}
	
	/**
	 * Pobiera zawartosc pliku i zapisuje ja do strumienia.
	 * Uwaga na rozmiar pobieranych plikow!
	 * 
	 * @param fileName 	Nazwa pliku, ktorego zawartosc nas interesuje.
	 * @param foStream 	Strumien, do ktorego dane sa zapisywane.
	 * @throws ProtocolException
	 * @throws InterruptedException
	 * @throws IOException 
	 */
	public void dumpFile(String fileName, OutputStream foStream, boolean suppressEventHandler) throws ProtocolException,
																									InterruptedException,
																									IOException {
		if (!isConnected()) {
			throw new IllegalStateException("!isConnected()");
		}
		if (fileName == null || fileName.length() == 0) {
			throw new IllegalArgumentException("fileName == null || fileName.length() == 0");
		}
		if (foStream == null) {
			throw new IllegalArgumentException("foStream == null");
		}
		
		transmitFile(fileName, foStream, suppressEventHandler);
		
		return;
	}
	
	/**
	 * Pobiera zawartosc pliku i zapisuje ja do bufora tekstowego.
	 * Uwaga na rozmiar pobieranych plikow!
	 * 
	 * @param fileName 	Nazwa pliku, ktorego zawartosc nas interesuje.
	 * @param buffer	Bufor tekstowy, do ktorego dane sa zapisywane.
	 * @throws ProtocolException
	 * @throws InterruptedException
	 */
	public void dumpFile(String fileName, StringBuffer buffer, boolean suppressEventHandler) throws ProtocolException,
																									InterruptedException {
		if (!isConnected()) {
			throw new IllegalStateException("!isConnected()");
		}
		if (fileName == null || fileName.length() == 0) {
			throw new IllegalArgumentException("fileName == null || fileName.length() == 0");
		}
		if (buffer == null) {
			throw new IllegalArgumentException("buffer == null");
		}
		
		transmitFile(fileName, buffer, suppressEventHandler);
		
		return;
	}
	
	/**
	 * Na podstawie obliczonej dla pliku fileDownloadFromSD oraz pobranej z drukarki sumy kontrolnej porownuje czy sumy sa zgodne.
	 * 
	 * @param fileDownloadFromSD
	 * @param fileToVerify
	 * @return true jesli sumy zgadzaja sie
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 * @throws ProtocolException
	 * @throws InterruptedException
	 */
	public boolean verifyFileSHASignature(File fileDownloadFromSD, FileInfo fileToVerify) throws NoSuchAlgorithmException, IOException,
																									ProtocolException, InterruptedException {
		if(fileToVerify == null) {
			throw new IllegalArgumentException("fileToVerify == null");
		}
		// fileDownloadFromSD is not null-checked, so a null value fails here with a
		// NullPointerException rather than an IllegalArgumentException.
		if(!fileDownloadFromSD.exists()) {
			throw new IllegalArgumentException("fileToVerify not exists!");
		}
		
		String sha = SHA.compute(fileDownloadFromSD);
		Verify_SHARequest.SHAType shaType = getSHAType(fileToVerify);

		// The printer compares the locally computed hash against the signature stored in
		// fileToVerify.
		if(!verifySHA(shaType, fileToVerify.getSign(), sha)) {
			return false;
		}

		return true;
	}
	
	private Verify_SHARequest.SHAType getSHAType(FileInfo fileToVerify) {
		Verify_SHARequest.SHAType shaType;
		
		// Only DAT and XML files have an SHA type; any other data type is rejected.
		if(fileToVerify.getFileDataType() == FileInfo.FileDataType.DAT) {
			shaType = Verify_SHARequest.SHAType.DATA;
		} else if (fileToVerify.getFileDataType() == FileInfo.FileDataType.XML) {
			shaType = Verify_SHARequest.SHAType.INDEX_FILE;
		} else {
			throw new IllegalArgumentException("Indispensable data is not set properly in Filenfo object");
		}

		return shaType;
	}
	
	private PrinterInfo getPrinterVersInternal() throws ProtocolException, InterruptedException {
		handler.onGettingPrinterVersion();
		PrinterInfo printerInfo = protocol.getPrinterVersion(this.timeout);
		handler.onPrinterVersionResponse(printerInfo);
		return printerInfo;
	}
		
	private SDCardStatus getSDStatusInternal() throws ProtocolException, InterruptedException {
		handler.onGettingSDCardStatus();
		SDCardStatus sdCardStatus = protocol.getSDCardStatus(this.timeout);
		handler.onSDCardStatusResponse(sdCardStatus);
		return sdCardStatus;
	}
	
	private InitializeInfo initSDCard() throws ProtocolException, InterruptedException {
		handler.onInitializeSDCardRequest();
		InitializeInfo initializeSDCardRespMsg = protocol.initializeSDCard(this.timeout);
		handler.onInitializeSDCardResponse(initializeSDCardRespMsg);
		return initializeSDCardRespMsg;
	}
		
	private SDCardDirectory list(ListSDCardFoldersBeginRequest.ListType listType, String directory) throws ProtocolException, InterruptedException {
		handler.onListingSDBeginRequest(listType, directory);
		SDCardDirectory dirsTotal = protocol.startSDCardListing(this.timeout, listType, directory);
		handler.onListingSDBeginResponse(dirsTotal);
		
		handler.onListingSDCardContinueRequest();
		SDCardDirectory dirsToAdd;
		// A null from contSDCardListing marks the end of the listing; each non-null chunk is
		// merged into the first directory.
		while ((dirsToAdd = protocol.contSDCardListing(this.timeout)) != null) {
			handler.onListingSDCardContinueResponse(dirsToAdd);
			dirsTotal.join(dirsToAdd);
			handler.onListingSDCardContinueRequest();
		}
		
		handler.onListingSDCardEnd(dirsTotal);
		return dirsTotal;
	}
	
	private void transmitFile(String fileName, OutputStream foStream, boolean suppressEventHandler) throws ProtocolException, InterruptedException, IOException {
		int position = 0;
		int crc32Computed = 0;
		FileBlock fBlock = protocol.startFileDump(this.timeout, fileName, 0);
		while(!checkFileBlockCRC16(fBlock)) {
			fBlock = protocol.startFileDump(this.timeout, fileName, 0);
		}

		// The first block being the last means the file is empty; no CRC32 check is done and
		// nothing is written.
		if (fBlock.isLastBlock()) {
			return;
		}

		/* Pobieramy blok danych. Petla, aby dalej pobierac. */
		while (!fBlock.isLastBlock()) {
			// CRC32 is chained across blocks, with the previous value fed into each step.
			crc32Computed =  CRC32.compute(fBlock.getData(), crc32Computed);
			//Zwiekszamy wskaznik na pobrana ilosc danych
			position += fBlock.getData().length;
			
			foStream.write(fBlock.getData());
		
			if(!suppressEventHandler)
				handler.onTransmitFileContinueRequest();
			fBlock = protocol.contFileDump(this.timeout);
			
			if(!suppressEventHandler)
				handler.onTransmitFileContinueResponse();
			
			//If CRC16 is invalid, restart dumping from the current position and reset CRC32
			while(!checkFileBlockCRC16(fBlock)) {
				fBlock = protocol.startFileDump(this.timeout, fileName, position);
				crc32Computed = 0;
			}
		}

		/* Dane sa poprawne sprawdzamy CRC. */
		if (crc32Computed == fBlock.getCRC32()) {
			return ;
		}
		else {
			handler.onInvalidCRC32();
			logger.severe("File with invalid CRC32 recived!");
			// Code 15 signals a CRC32 mismatch; code 14 signals a CRC16 mismatch.
			throw new ProtocolException(ProtocolException.ExceptionClass.INVALID_FILE_CHECKSUM_CRC32);
		}
	}
	
	private boolean checkFileBlockCRC16(FileBlock fBlock) throws ProtocolException {
		// The terminating block holds no data to verify.
		if (fBlock.isLastBlock()) {
			return true;
		}
		
		int crc16Received = fBlock.getCRC16();
		int crc16Computed = CRC16.compute(fBlock.getData());				
		
		if (crc16Computed == crc16Received) {			
			return true;
		}
		
		handler.onInvalidCRC16();
		logger.severe("Frame with invalid CRC16 recived!");
		
		// The decrement happens before the test. For example, a budget of 3 allows two restarts,
		// and the third bad block throws; a budget of 0 or 1 throws on the first bad block.
		if(!continueOnInvalidFileCRC16())
			throw new ProtocolException(ProtocolException.ExceptionClass.INVALID_FRAME_CHECKSUM_CRC16);
		
		return false;
	}
	
	/**
	 * Zmniejsza liczbe pozostalych prob ponowienia pobierania pliku
	 * po blednym CRC16.
	 * 
	 * @return	True, jesli mozna ponowic pobieranie. False, gdy proby
	 * 			zostaly wyczerpane.
	 */
	private boolean continueOnInvalidFileCRC16() {
		this.retriesOnInvalidFileCRC16--;
		if (this.retriesOnInvalidFileCRC16 <= 0) {
			logger.warning("Exceeded the number of renewals after the incorrect CRC16.");
			return false;
		}
		
		logger.fine("%d CRC16 renewals left.", this.retriesOnInvalidFileCRC16);
		
		return true;
	}
	
	private void transmitFile(String fileName, StringBuffer buffer, boolean suppressEventHandler) throws ProtocolException, InterruptedException {
		int position = 0;
		int crc32Computed =	0;
		int crc16Computed = 0;
		int crc16Received =	0;
		FileBlock fBlock = protocol.startFileDump(this.timeout, fileName, 0);

		if (fBlock.isLastBlock()) {
			return;
		}
		
		//Zwiekszamy wskaznik na pobrana ilosc danych
		position += fBlock.getData().length;

		buffer.append(new String(fBlock.getData(), params.getCharset()));

		crc16Received =	fBlock.getCRC16();
		crc16Computed = CRC16.compute(fBlock.getData());
		crc32Computed =  CRC32.compute(fBlock.getData(), 0);
		
		if(!suppressEventHandler)
			handler.onTransmitFileContinueRequest();
		
		if (crc16Computed != crc16Received) {
			throw new ProtocolException(ProtocolException.ExceptionClass.INVALID_FRAME_CHECKSUM_CRC16);
		}
		
		if(!suppressEventHandler)
			handler.onTransmitFileContinueRequest();
		
		fBlock = protocol.contFileDump(this.timeout);

		/* Pobieramy blok danych. Petla, aby dalej pobierac. */
		while (!fBlock.isLastBlock()) {
			crc16Received =	fBlock.getCRC16();
			crc16Computed =	CRC16.compute(fBlock.getData());
			
			if(!suppressEventHandler)
				handler.onTransmitFileContinueResponse();
						
			//If CRC16 is invalid, restart dumping from the current position and reset CRC32
			while(!checkFileBlockCRC16(fBlock)) {
				fBlock = protocol.startFileDump(this.timeout, fileName, position);
				crc32Computed = 0;
			}
			
			buffer.append(new String(fBlock.getData(), params.getCharset()));
			crc32Computed =	CRC32.compute(fBlock.getData(), crc32Computed);
			position += fBlock.getData().length;
			
			if(!suppressEventHandler)
				handler.onTransmitFileContinueRequest();
			fBlock = protocol.contFileDump(this.timeout);
		}

		/* Dane sa poprawne sprawdzamy CRC. */
		if (crc32Computed != fBlock.getCRC32()) {
			handler.onInvalidCRC32();
			throw new ProtocolException(ProtocolException.ExceptionClass.INVALID_FILE_CHECKSUM_CRC32);
		}
	}
	
	/**
	 * DES_SHA is the signature taken from FileInfo, and SHA is the hash computed locally.
	 */
	private boolean verifySHA(Verify_SHARequest.SHAType shaType, String DES_SHA, String SHA) throws ProtocolException, InterruptedException {
		boolean verified = protocol.verifySHA(this.timeout, shaType, DES_SHA, SHA);
		handler.onVerifySHA(verified);
		return verified;
	}

}
