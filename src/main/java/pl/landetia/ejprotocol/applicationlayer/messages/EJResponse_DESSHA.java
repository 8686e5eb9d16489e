package pl.landetia.ejprotocol.applicationlayer.messages;

import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;

/**
 * Reply of type 't'. Only its type is checked, and no payload is read.
 */
public class EJResponse_DESSHA extends EJResponse
{

	/// Public constants
	public static final byte MESSAGE_TYPE = 't';
	/// end Public constants


	/**
	 * Method parses protocol response and creates EJResponse_DESSHA object
	 *
	 * @param protocolResponse - protocol response (set of bytes)
	 * @return EJResponse_DESSHA - new EJResponse_DESSHA object
	 * @throws EJException in case of error during protocol response analyze
	 */
	static public EJResponse_DESSHA fromProtocolResponse(FrameMessage protocolResponse) throws EJException {
		if (protocolResponse == null) {
			throw new IllegalArgumentException("protocolResponse == null");
		}

		EJResponse_DESSHA response = new EJResponse_DESSHA();
		response.checkResponseType(protocolResponse.getType());
		response.extractResponseData(protocolResponse.getData());
		return response;
	}


	private EJResponse_DESSHA(){
		super();
	}

	/**
	 * Empty on purpose for now: any data, including null, is accepted.
	 */
	private void extractResponseData(FrameMessageData responseData) throws EJException {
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
