package pl.landetia.ejr.communication.protocol.fp210;

import java.nio.charset.Charset;

import pl.landetia.ejr.communication.protocol.fp210.data.FileBlock;
import pl.landetia.ejr.communication.protocol.fp210.data.InitializeInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.PrinterInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.PrinterUniqueNumber;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardDirectory;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardStatus;
import pl.landetia.ejr.communication.protocol.fp210.messages.ACKResponse;
import pl.landetia.ejr.communication.protocol.fp210.messages.FileDumpBeginRequest;
import pl.landetia.ejr.communication.protocol.fp210.messages.FileDumpContinueRequest;
import pl.landetia.ejr.communication.protocol.fp210.messages.FileDumpContinueResponse;
import pl.landetia.ejr.communication.protocol.fp210.messages.InitializeSDCardRequest;
import pl.landetia.ejr.communication.protocol.fp210.messages.InitializeSDCardResponse;
import pl.landetia.ejr.communication.protocol.fp210.messages.ListSDCardFoldersBeginRequest;
import pl.landetia.ejr.communication.protocol.fp210.messages.ListSDCardFoldersBeginResponse;
import pl.landetia.ejr.communication.protocol.fp210.messages.ListSDCardFoldersContinueRequest;
import pl.landetia.ejr.communication.protocol.fp210.messages.ListSDCardFoldersContinueResponse;
import pl.landetia.ejr.communication.protocol.fp210.messages.PrinterUniqueNumberRequest;
import pl.landetia.ejr.communication.protocol.fp210.messages.PrinterUniqueNumberResponse;
import pl.landetia.ejr.communication.protocol.fp210.messages.PrinterVersionRequest;
import pl.landetia.ejr.communication.protocol.fp210.messages.PrinterVersionResponse;
import pl.landetia.ejr.communication.protocol.fp210.messages.SDCardStatusRequest;
import pl.landetia.ejr.communication.protocol.fp210.messages.SDCardStatusResponse;
import pl.landetia.ejr.communication.protocol.fp210.messages.Verify_SHARequest;
import pl.landetia.ejr.protocol.base.ClientProtocolBase;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejr.protocol.base.core.IMessage;

/**
 * Client side of the FP210 protocol. Each public command sends one request and then blocks for
 * exactly one response, so calls on one instance must not interleave.
 */
public class FP210Protocol extends ClientProtocolBase {
	/**
	 * Taken from the definition's encoding once, in the constructor, and passed to every request
	 * and response built here.
	 */
	private Charset charset;
	/**
	 * Printer country.
	 */
	private FP210Params.PrinterCountry printerCountry;

	/**
	 * Charset.forName throws if the definition's encoding is null or names an unsupported charset,
	 * so construction fails early.
	 */
	public FP210Protocol(FP210ProtocolDefinition i_protocolDefinition) {
		super(i_protocolDefinition);
		this.charset = Charset.forName(i_protocolDefinition.getEncoding());
	}

	/**
	 * Sets printer country. It will be used while generating request messages.
	 * 
	 * @param i_printerCountry
	 *            printer country.
	 */
	public void setPrinterCountry(FP210Params.PrinterCountry i_printerCountry) {
		this.printerCountry = i_printerCountry;
	}

	/**
	 * Gets previously set printer country.
	 * 
	 * @return printer country. If not set it return null.
	 */
	public FP210Params.PrinterCountry getPrinterCountry() {
		return printerCountry;
	}

	/**
	 * Receive response from device.
	 * 
	 * @param i_readTimeout
	 *            reading timeout in seconds.
	 * @param i_response
	 *            response object.
	 * @return message received.
	 * @throws InterruptedException
	 *             when thread is interrupted, unexpected behavior.
	 * @throws ProtocolException
	 *             when error occurred during communication.
	 */
	public IMessage receive(int i_readTimeout, FP210MessageBase i_response) throws ProtocolException, InterruptedException {
		// The response object is filled in place by the converter, so a caller-supplied instance
		// is required.
		if (i_response == null) {
			throw new IllegalArgumentException("response == null");
		}
		// Callers pass seconds while the base class expects milliseconds, so 5 becomes 5000.
		byte[] packedResponse = receiveMessage(i_readTimeout * 1000);
		// The cast holds because FP210ProtocolDefinition always installs an FP210MessageConverter.
		FP210MessageConverter messageConverter = (FP210MessageConverter) this.messageConverter;
		messageConverter.unpack(packedResponse, true, i_response);
		return i_response;
	}

	@Override
	protected void serveClose() throws ProtocolException, InterruptedException {
		// nothing to do
	}

	/**
	 * Gets charset declared at creating communication object.
	 * 
	 * @return Charset object.
	 */
	public Charset getCharset() {
		return charset;
	}

	/**
	 * Gets printer version data (extended printer information data).
	 * 
	 * @param i_timeout
	 *            receive timeout in seconds.
	 * @return printer version data.
	 * @throws InterruptedException
	 *             when thread is interrupted, unexpected behavior.
	 * @throws ProtocolException
	 *             when error occurred during communication.
	 */
	public PrinterInfo getPrinterVersion(int i_timeout) throws ProtocolException, InterruptedException {
		// Only this command checks the connection up front; the others leave that to send().
		if (!isConnected()) {
			throw new IllegalStateException("!isConnected()");
		}
		send(new PrinterVersionRequest(charset, printerCountry));
		PrinterVersionResponse printerVersionResponse = new PrinterVersionResponse(charset);
		receive(i_timeout, printerVersionResponse);
		return printerVersionResponse.getPrinterInfo();
	}

	/**
	 * Gets unique printer number that is permanently assigned to the device.
	 * 
	 * @param i_timeout
	 *            receive timeout in seconds.
	 * @return printer unique number data.
	 * @throws InterruptedException
	 *             when thread is interrupted, unexpected behavior.
	 * @throws ProtocolException
	 *             when error occurred during communication.
	 */
	public PrinterUniqueNumber getPrinterUniqueNumber(int i_timeout) throws ProtocolException, InterruptedException {
		// Creating the response before or after send makes no difference, since nothing is read
		// until receive().
		PrinterUniqueNumberResponse response = new PrinterUniqueNumberResponse(charset);
		send(new PrinterUniqueNumberRequest(charset, printerCountry));
		receive(i_timeout, response);
		return response.getPrinterUniqueNumber();
	}

	/**
	 * Initialize SD card inserted to accepting machine.
	 * 
	 * @param i_timeout
	 *            receive timeout in seconds.
	 * @return initialize data.
	 * @throws InterruptedException
	 *             when thread is interrupted, unexpected behavior.
	 * @throws ProtocolException
	 *             when error occurred during communication.
	 */
	public InitializeInfo initializeSDCard(int i_timeout) throws ProtocolException, InterruptedException {
		send(new InitializeSDCardRequest(charset, printerCountry));
		InitializeSDCardResponse response = new InitializeSDCardResponse(charset);
		receive(i_timeout, response);
		// A NAK here is turned into error code 81 instead of returning a partial result.
		if (!response.isSuccess()) {
			throw new ProtocolException(ProtocolException.ExceptionClass.OTHER_EXCEPTION, "SD card can not be initialized. NAK received.");
		}
		return response.getInitializeInfo();
	}

	/**
	 * Start SD card folder listing.
	 * 
	 * @param i_timeout
	 *            receive timeout in seconds.
	 * @param i_listType
	 *            type of listing.
	 * @param i_directoryName
	 *            name of directory to list directory that reside in it.
	 * @return first part of directory data.
	 * @throws InterruptedException
	 *             when thread is interrupted, unexpected behavior.
	 * @throws ProtocolException
	 *             when error occurred during communication.
	 */
	public SDCardDirectory startSDCardListing(int i_timeout, ListSDCardFoldersBeginRequest.ListType i_listType, String i_directoryName) throws ProtocolException, InterruptedException {
		// Listing is stateful on the device, so contSDCardListing must follow this call until it
		// returns null.
		send(new ListSDCardFoldersBeginRequest(getCharset(), printerCountry, i_listType, i_directoryName));
		ListSDCardFoldersBeginResponse response = new ListSDCardFoldersBeginResponse(getCharset());
		receive(i_timeout, response);
		if (!response.isSuccess()) {
			throw new ProtocolException(ProtocolException.ExceptionClass.OTHER_EXCEPTION, "Problem encountered while starting directory listing." + "NAK received.");
		}
		return response.getDirectory();
	}

	/**
	 * Continue SD card listing.
	 * 
	 * @param i_timeout
	 *            receive timeout in seconds.
	 * @return dir data, null if all data is received or lasts frame has empty
	 *         data.
	 * @throws InterruptedException
	 *             when thread is interrupted, unexpected behavior.
	 * @throws ProtocolException
	 *             when error occurred during communication.
	 */
	public SDCardDirectory contSDCardListing(int i_timeout) throws ProtocolException, InterruptedException {
		ListSDCardFoldersContinueResponse response = new ListSDCardFoldersContinueResponse(getCharset());
		send(new ListSDCardFoldersContinueRequest(getCharset(), printerCountry));
		receive(i_timeout, response);
		if (!response.isSuccess()) {
			throw new ProtocolException(ProtocolException.ExceptionClass.OTHER_EXCEPTION, "Problem encountered while directory listing." + "NAK received.");
		}
		// The last frame carries no directory entry, so null marks the end of the listing.
		if (response.isLastFrame()) {
			return null;
		}
		return response.getDirectory();
	}

	/**
	 * Start dump (download) file.
	 * 
	 * @param i_timeout
	 *            receive timeout in seconds.
	 * @param i_filePath
	 *            file path (directory and file name).
	 * @param i_startPosition
	 *            start position to continue (resume) file dump, 0 if start
	 *            from begin.
	 * @return first block of data (part of file data or file CRC to check
	 *         data).
	 * @throws InterruptedException
	 *             when thread is interrupted, unexpected behavior.
	 * @throws ProtocolException
	 *             when error occurred during communication.
	 */
	public FileBlock startFileDump(int i_timeout, String i_filePath, int i_startPosition) throws ProtocolException, InterruptedException {
		// Compression is always RAW here, so file blocks come back uncompressed.
		send(new FileDumpBeginRequest(getCharset(), printerCountry, FileDumpBeginRequest.CompressionMethod.RAW, i_filePath, i_startPosition));
		// Begin and continue share one response type, so the first reply may already be a data
		// block or the final CRC block.
		FileDumpContinueResponse response = new FileDumpContinueResponse(getCharset());
		receive(i_timeout, response);
		if (!response.isSuccess()) {
			throw new ProtocolException(ProtocolException.ExceptionClass.OTHER_EXCEPTION, "Problem encountered while downloading file." + "NAK received.");
		}
		// The last frame carries a CRC32 over the whole file; every other frame carries data with
		// its own CRC16.
		if (response.isLastFrame()) {
			return new FileBlock(response.getCRC32());
		} else {
			return new FileBlock(response.getFileData(), charset, response.getCRC16());
		}
	}

	/**
	 * Continue dump (download) file. Fetch next block of file data or file CRC
	 * to check data.
	 * 
	 * @param i_timeout
	 *            receive timeout in seconds.
	 * @return consecutive block of data (part of file data or file CRC to
	 *         check data).
	 * @throws InterruptedException
	 *             when thread is interrupted, unexpected behavior.
	 * @throws ProtocolException
	 *             when error occurred during communication.
	 */
	public FileBlock contFileDump(int i_timeout) throws ProtocolException, InterruptedException {
		// Keep calling until the returned block is the CRC32 block that ends the dump.
		send(new FileDumpContinueRequest(getCharset(), printerCountry));
		FileDumpContinueResponse response = new FileDumpContinueResponse(getCharset());
		receive(i_timeout, response);
		if (!response.isSuccess()) {
			throw new ProtocolException(ProtocolException.ExceptionClass.OTHER_EXCEPTION, "Problem encountered while directory listing." + "NAK received.");
		}
		if (response.isLastFrame()) {
			return new FileBlock(response.getCRC32());
		} else {
			return new FileBlock(response.getFileData(), charset, response.getCRC16());
		}
	}

	/**
	 * Poll SD card for status.
	 * 
	 * @param i_timeout
	 *            receive timeout in seconds.
	 * @return SD card status data.
	 * @throws InterruptedException
	 *             when thread is interrupted, unexpected behavior.
	 * @throws ProtocolException
	 *             when error occurred during communication.
	 */
	public SDCardStatus getSDCardStatus(int i_timeout) throws ProtocolException, InterruptedException {
		// send message
		send(new SDCardStatusRequest(getCharset(), printerCountry));
		// wait for response
		SDCardStatusResponse response = new SDCardStatusResponse(getCharset());
		// No success check is made here, unlike the other commands; the status object is returned
		// as parsed.
		receive(i_timeout, response);
		return response.getSDCardStatus();
	}

	/**
	 * Verify supplied SHA in relation to calculated SHA.
	 * 
	 * @param i_timeout
	 *            receive timeout in seconds.
	 * @param i_shaType
	 *            Sha type.
	 * @param i_shaValue1
	 *            The first SHA value.
	 * @param i_shaValue2
	 *            The second SHA value if present.
	 * @return true if Ack received (OK).
	 * @throws InterruptedException
	 *             when thread is interrupted, unexpected behavior.
	 * @throws ProtocolException
	 *             when error occurred during communication.
	 */
	public boolean verifySHA(int i_timeout, Verify_SHARequest.SHAType i_shaType, String i_shaValue1, String i_shaValue2) throws ProtocolException, InterruptedException {
		Verify_SHARequest request = null;
		// send message
		request = new Verify_SHARequest(getCharset(), printerCountry, i_shaType, i_shaValue1, i_shaValue2);
		send(request);
		// wait for response
		ACKResponse response = new ACKResponse(getCharset());
		receive(i_timeout, response);
		// A NAK returns false instead of throwing, so the caller must check the result.
		return response.isSuccess();
	}
}
