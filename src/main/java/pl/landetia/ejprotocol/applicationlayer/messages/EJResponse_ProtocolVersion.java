package pl.landetia.ejprotocol.applicationlayer.messages;

import java.nio.charset.Charset;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.common.utils.VersionInfo;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;

/**
 * Reply of the form "version;commands". The command list is optional.
 */
public class EJResponse_ProtocolVersion extends EJResponse
{

	/// Public constants
	public static final byte  MESSAGE_TYPE = 'v';
	/// end Public constants

	/// Private data
	private VersionInfo protocolVersion = null;
	private String supportedCommands = "";
	/// end Private data


	/**
	* Method parses protocol response to string which contents version of protocol
	* and commands supported by device
	*
	* @param protocolResponse - protocol response (set of bytes)
	* @param charset - charset
	* @return EJResponse_ProtocolVersion - new EJResponse_ProtocolVersion object
	* @throws EJException in case of error during protocol response analyze
	*/
	static public EJResponse_ProtocolVersion fromProtocolResponse(FrameMessage protocolResponse, Charset charset) throws EJException {
		if (protocolResponse == null) {
			throw new IllegalArgumentException("protocolResponse == null");
		}

		EJResponse_ProtocolVersion response = new EJResponse_ProtocolVersion();
		response.checkResponseType(protocolResponse.getType());
		response.extractResponseData(protocolResponse.getData(), charset);
		return response;
	}


	private EJResponse_ProtocolVersion(){
		super();
	}

	/**
	* Method returns object of the class VersionInfo that
	* contains information about protocol version
	*
	* @return VersionInfo - object of VersionInfo
	*/
	public VersionInfo getProtocolVersion()
	{
		return protocolVersion;
	}

	public String getSupportedCommands() {
		return supportedCommands;
	}

	/**
	* Method parses protocol response and extract data to string  
	* @param responseData - protocol Response data
	* @param charset - charset
	*/
	private void extractResponseData(FrameMessageData responseData,Charset charset) throws EJException {
		if (responseData == null) {
			throw new IllegalArgumentException("frameData == null");
		}
		if (ByteArrayHelper.isNullOrEmpty(responseData.getBytes())) {
			throw new EJException(EJException.ExceptionReason.DATA_ERROR, "FiscalPrinterId is empty");
		}
		String data = new String(responseData.getDataBytes(), charset);
		// split drops trailing empty strings, so "1.0;" gives a single element and
		// supportedCommands stays "".
		String[] responseParams = data.split(";");

		// Rarely reached, because split returns the input itself when it has no ';'. It does yield
		// zero elements for data made only of ';'.
		if (responseParams.length < 1) {
			throw new EJException(EJException.ExceptionReason.DATA_ERROR, "Data missing in protocol version response");
		}

		try {
			protocolVersion = new VersionInfo(responseParams[0]);
		}
		catch (IllegalArgumentException illegalArgumentException) {
			throw new EJException(EJException.ExceptionReason.DATA_ERROR, "ProtocolVersion has incorrect format");
		}

		if (responseParams.length > 1) {
			supportedCommands = responseParams[1];
		}

	}

	/**
	* Method check response type
	*/
	private void checkResponseType(FrameMessageType responseType) throws EJException {
		if (responseType == null) {
			throw new IllegalArgumentException("messageType == null");
		}
		if (responseType.getType() != MESSAGE_TYPE) {
			throw new IllegalArgumentException("Incorrect messageType");
		}
	}

}
