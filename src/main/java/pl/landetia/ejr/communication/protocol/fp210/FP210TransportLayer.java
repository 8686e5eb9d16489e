package pl.landetia.ejr.communication.protocol.fp210;

import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejr.protocol.base.core.ITransportLayer;

/**
 * Fiscal Printer Transport Layer. It provides all necessary objects and methods
 * to properly transfer messages over communication channel. In this case uses
 * FP210TransportFrame to handle transfer data messages.
 * 
 * Method that creates frame based on FP210TransportFrame. Method that removes
 * frame and handle check it. Method that checks if completed frame arrived.
 * 
 * Class implements ITransportLayer interface.
 */
public class FP210TransportLayer implements ITransportLayer {
	/**
	 * Create transport frame for specific protocol.
	 * 
	 * @param i_data
	 *            application data that is used as basis for frame.
	 * @return created frame.
	 * @throws ProtocolException
	 *             when error occured during frame creation.
	 */
	@Override
	public byte[] createFrame(byte[] i_data) throws ProtocolException {
		// The framing work is delegated to FP210TransportFrame; this class only adapts that static
		// helper to ITransportLayer.
		return FP210TransportFrame.createFrame(i_data);
	}

	/**
	 * Extract data from transport frame.
	 * 
	 * @param i_message
	 *            completed transport frame.
	 * @return data extracted from frame.
	 * @throws ProtocolException
	 *             when error occurred during frame extraction.
	 */
	@Override
	public byte[] extractFrame(byte[] i_message) throws ProtocolException {
		// This throws ProtocolException for a bad or incomplete header or body.
		return FP210TransportFrame.extractFrame(i_message);
	}

	/**
	 * Checks if correct completed transport frame arrived.
	 * 
	 * @param i_frame
	 *            frame to be checked.
	 * @return true if completed frame, false otherwise.
	 */
	@Override
	public boolean isFrameCompleted(byte[] i_frame) {
		// A malformed header also counts as completed, so reading stops and extraction reports the
		// error.
		return FP210TransportFrame.isFrameCompleted(i_frame);
	}
}
