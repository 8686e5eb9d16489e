/*
 * Builds the printer-selection request: the constructor stores the network identifier, and
 * toProtocolRequest packs the subtype byte and that identifier into a frame of type 'i' under the
 * caller's message counter.
 */
package pl.landetia.ejprotocol.applicationlayer.messages;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.FrameMessage;
import pl.landetia.ejprotocol.transportlayer.FrameMessageCounter;
import pl.landetia.ejprotocol.transportlayer.FrameMessageData;
import pl.landetia.ejprotocol.transportlayer.FrameMessageType;

public class EJRequest_SelectPrinter extends EJRequest {

	/// Public constants
	public static final byte  MESSAGE_TYPE				 = (byte)'i';
	public static final byte  MESSAGE_SUBTYPE			 = (byte)'S';
	/**
	 * Both special identifiers use the full 16 bits of the short field written in
	 * toProtocolRequest.
	 */
	public static final int   NET_ID_EVERY_PRINTER		 = 0xFFFF;
	public static final int   NET_ID_NONE_PRINTER		 = 0xFFFE;
	/// end Public constants

	/// Private data
	private final int printerNetId;
	/// end Private data


	/**
	 * Constructor
	 *
	 * @param messageCounter - number of the protocol message
	 * @param printerNetId - device's network identifier
	 */
	public EJRequest_SelectPrinter(FrameMessageCounter messageCounter, int printerNetId) {
		super(messageCounter);
		this.printerNetId = printerNetId;
	}

	@Override
	public FrameMessage toProtocolRequest() throws EJException {
		// The data is the subtype byte 'S' followed by the short form of printerNetId.
		byte[] data = ByteArrayHelper.concat(new byte[]{MESSAGE_SUBTYPE}, ByteArrayHelper.fromShort(printerNetId));
		return new FrameMessage(new FrameMessageType(MESSAGE_TYPE), frameCounter, new FrameMessageData(data));
	}


}
