package pl.landetia.ejprotocol.applicationlayer.messages;

import java.nio.charset.Charset;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;

/**
 * Reply carrying the printer identifier as text.
 */
public class EJResponse_PrinterId extends EJResponse
{

	/// Public constants
	public static final byte  MESSAGE_TYPE = 'p';
	/// end Public constants

	/// Private data
	private String printerId = null;
	/// end Private data


	/**
	* Method parses protocol response to string and create EJResponse_PrinterId object
	*
	* @param protocolResponse - protocol response (set of bytes)
	* @param charset - charset of the device name
	* @return EJResponse_PrinterId - new EJResponse_PrinterId object
	* @throws EJException in case of error during protocol response analyze
	*/
	static public EJResponse_PrinterId fromProtocolResponse(FrameMessage protocolResponse, Charset charset) throws EJException {
		if (protocolResponse == null) {
			throw new IllegalArgumentException("protocolResponse == null");
		}

		EJResponse_PrinterId response = new EJResponse_PrinterId();
		response.checkResponseType(protocolResponse.getType());
		response.extractResponseData(protocolResponse.getData(), charset);
		return response;
	}


	private EJResponse_PrinterId(){
		super();
	}

	public String getPrinterId() {
		return printerId;
	}

	/**
	 * The emptiness check covers the whole frame bytes. Only the data part is decoded, using the
	 * caller's charset.
	 */
	private void extractResponseData(FrameMessageData responseData, Charset charset) throws EJException {
		if (responseData == null) {
			throw new IllegalArgumentException("frameData == null");
		}
		if (ByteArrayHelper.isNullOrEmpty(responseData.getBytes())) {
			throw new EJException(EJException.ExceptionReason.DATA_ERROR, "FiscalPrinterId is empty");
		}
		printerId = new String(responseData.getDataBytes(), charset);
	}

	private void checkResponseType(FrameMessageType responseType) throws EJException {
		if (responseType == null) {
			throw new IllegalArgumentException("messageType == null");
		}
		if (responseType.getType() != MESSAGE_TYPE) {
			throw new IllegalArgumentException("Incorrect messageType");
		}
	}

}
