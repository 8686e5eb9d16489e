/*
 * Turns an ACK ('a') or NAK ('n') frame into a confirmation response. fromProtocolResponse first
 * classifies the frame type, which sets isACK, and then reads the data. An ACK leaves the
 * inherited error at SUCCESS, while a NAK takes its error code from the first data byte.
 */
package pl.landetia.ejprotocol.applicationlayer.messages;

import pl.landetia.common.utils.ConversionHelper;
import pl.landetia.ejprotocol.EJError;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;

public class EJResponse_Confirmation extends EJResponse
{

	/// Public constants
	public static final byte 	MESSAGE_TYPE_ACK 				= 'a';
	public static final byte 	MESSAGE_TYPE_NAK 				= 'n';
	/// end Public constants

	/// Private data
	private boolean isACK = false;
	/// end Private data


	/**
	* Method parses protocol response and create ACK/NAK response carrying error code
	*
	* @param protocolResponse - protocol response (set of bytes)
	* @return EJResponse_Confirmation - new EJResponse_Confirmation object
	* @throws EJException in case of error during protocol response analyze
	*/
	static public EJResponse_Confirmation fromProtocolResponse(FrameMessage protocolResponse) throws EJException {
		if (protocolResponse == null) {
			throw new IllegalArgumentException("protocolResponse == null");
		}

		EJResponse_Confirmation response = new EJResponse_Confirmation();
		// This must run before extractResponseData, which relies on the isACK flag set here.
		response.checkResponseType(protocolResponse.getType());
		response.extractResponseData(protocolResponse.getData());
		return response;
	}


	private EJResponse_Confirmation(){
		super();
	}

	private void extractResponseData(FrameMessageData responseData) throws EJException {
		// ACK frames carry no error code, so their data is not inspected at all, even when it is
		// null.
		if (isACK) {
			return;
		}
		if (responseData == null) {
			throw new IllegalArgumentException("frameData == null");
		}
		byte[] responseBytes = responseData.getBytes();
		// Fewer than two bytes in the frame means there is no error code, which is reported as a
		// data error.
		if ((responseBytes == null) || (responseBytes.length < 2)) {
			throw new EJException(EJException.ExceptionReason.DATA_ERROR, "ErrorCode was expected in NAK response");
		}

		// The byte is read as unsigned, so 0xC8 gives code 200, not -56.
		byte errorCode = responseData.getDataBytes()[0];
		ejError = new EJError(ConversionHelper.uByteToInt(errorCode));
	}

	private void checkResponseType(FrameMessageType responseType) throws EJException {
		if (responseType == null) {
			throw new IllegalArgumentException("messageType == null");
		}
		if (responseType.getType() == MESSAGE_TYPE_ACK) {
			isACK = true;
		}
		else if (responseType.getType() == MESSAGE_TYPE_NAK) {
			isACK = false;
		}
		else {
			// Any other type fails with IllegalArgumentException rather than EJException.
			throw new IllegalArgumentException("Incorrect messageType");
		}
	}

}
