package pl.landetia.ejr.communication.protocol.fp210;

import java.nio.ByteBuffer;
import java.util.Arrays;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejprotocol.utils.ESCDefs;

/**
 * Static class that defines transport frame format for FP210 protocol.
 * Transport frame contains all frame elements used to make proper transmit of
 * data from device to computer.
 * 
 * Class contains static methods to create transport frame from data and parse
 * incomming transport frame . Class also contains fixed transport frame
 * elements.
 * 
 * FrameFormat elements:
 * 
 * Request frame format:
 * 
 * <img src=doc-files/request-frame.jpg></img>
 * 
 * Response frame format:
 * 
 * <img src=doc-files/transport-frame.jpg></img>
 */
final class FP210TransportFrame {
	/**
	 * Predefined fixed length header length for request frames.
	 */
	final static int REQUEST_HEADER_LENGTH = 1;
	/**
	 * Predefined fixed length header length for response frames.
	 */
	final static int RESPONSE_HEADER_LENGTH = 4;
	/**
	 * Predefined fixed length footer length.
	 */
	final static int FOOTER_LENGTH = 0;
	/**
	 * Predefined length of data in frame.
	 */
	final static int DATASIZE_LENGTH = 2;

	/**
	 * No instances allowed.
	 */
	private FP210TransportFrame() {
	}

	/**
	 * Create transport frame from data packet.
	 * 
	 * @param i_data
	 *            appication data packet to include in frame.
	 * @return transport frame byte array.
	 * @throws ProtocolException
	 *             when erro occurred while creating frame from data packet.
	 */
	public static byte[] createFrame(byte[] i_data) throws ProtocolException {
		// Request frames have only a one-byte ESC header and no length field or footer. For
		// example, 5 data bytes give a 6-byte frame.
		final int frameLength = REQUEST_HEADER_LENGTH + i_data.length + FOOTER_LENGTH;
		ByteBuffer frame = ByteBuffer.allocate(frameLength);
		// header creation
		frame.put(ESCDefs.ESC);
		frame.put(i_data);
		return frame.array();
	}

	/**
	 * Checks if frame is completed, tells that user should get another frame
	 * from device and parse.
	 * 
	 * @param i_frame
	 *            frame to check completeness.
	 * @return true if frame is completed or false otherwise.
	 */
	public static boolean isFrameCompleted(byte[] i_frame) {
		// Returns true both when the whole body has arrived and when the header is invalid, so
		// extractFrame gets to report the error.
		if (i_frame == null) {
			return false;
		}
		byte[] header;
		int dataLength;
		ByteBuffer frameBuffer = ByteBuffer.wrap(i_frame);
		header = readHeader(frameBuffer);
		if (header == null) {
			return false;
		}
		try {
			dataLength = checkHeader(header);
		} catch (ProtocolException e) {
			// A bad header counts as complete, which stops further reading and lets extractFrame
			// throw the error.
			return true;
		}
		int remainingLength = dataLength + FOOTER_LENGTH;
		if (frameBuffer.remaining() < remainingLength) {
			return false;
		}
		return true;
	}

	/**
	 * Extract data packet from transport frame. Method parses frame and
	 * performs fraim format and data verification.
	 * 
	 * @param i_frame
	 *            trasport frame including data packet.
	 * @return byte array of extracted data packet.
	 * @throws ProtocolException
	 *             when problem occured during data extraction.
	 */
	public static byte[] extractFrame(byte[] i_frame) throws ProtocolException {
		if (i_frame == null) {
			throw new IllegalArgumentException("frame == null");
		}
		byte[] header;
		byte[] body;
		int dataLength;
		byte[] extractedFrame;
		byte[] data;
		ByteBuffer frameBuffer = ByteBuffer.wrap(i_frame);
		header = readHeader(frameBuffer);
		if (header == null) {
			throw new ProtocolException(ProtocolException.ExceptionClass.FRAME_HEADER_PROBLEM, "Incomplete header data");
		}
		dataLength = checkHeader(header);
		// The footer length is 0, so the body is exactly the declared data length.
		body = readBody(frameBuffer, dataLength + FOOTER_LENGTH);
		if (body == null) {
			throw new ProtocolException(ProtocolException.ExceptionClass.FRAME_DATA_PROBLEM, "Incomplete body data");
		}
		// Only the header and body are kept; any bytes after the declared length are dropped.
		int frameLength = header.length + dataLength + FOOTER_LENGTH;
		ByteBuffer extractedFrameBuffer = ByteBuffer.allocate(frameLength);
		extractedFrameBuffer.put(header);
		extractedFrameBuffer.put(body);
		extractedFrame = extractedFrameBuffer.array();
		data = extractDataFromFrame(header.length, extractedFrame);
		return data;
	}

	/**
	 * Extract data from frame using supplied header length.
	 * 
	 * @param i_headerLength
	 *            header length.
	 * @param i_frame
	 *            frame to extract data from.
	 * @return extracted data.
	 */
	private static byte[] extractDataFromFrame(int i_headerLength, byte[] i_frame) {
		final int dataLength;
		final int dataPos;
		ByteBuffer frameBuffer;
		byte[] data;
		dataLength = i_frame.length - i_headerLength - FOOTER_LENGTH;
		dataPos = i_headerLength;
		frameBuffer = ByteBuffer.wrap(i_frame);
		data = new byte[dataLength];
		frameBuffer.position(dataPos);
		frameBuffer.get(data);
		return data;
	}

	/**
	 * Read header bytes from frame.
	 * 
	 * @param i_frameBuffer
	 *            buffer containing frame.
	 * @return header data bytes.
	 */
	private static byte[] readHeader(ByteBuffer i_frameBuffer) {
		// Bytes before the first ESC, ACK (0x06) or NAK (0x15) are skipped as noise.
		byte[] header;
		while (i_frameBuffer.hasRemaining()) {
			byte currentByte;
			currentByte = i_frameBuffer.get();
			// A bare ACK or NAK gives an empty header. checkHeader then reports a length of 1, so
			// the single status byte is used as the data.
			if (currentByte == ESCDefs.ACK || currentByte == ESCDefs.NAK) {
				i_frameBuffer.position(i_frameBuffer.position() - 1);
				// received single ACK or NAK
				return new byte[0];
			}
			if (currentByte == ESCDefs.ESC) {
				i_frameBuffer.position(i_frameBuffer.position() - 1);
				break;
			}
		}
		// If no ESC is found, the buffer is at its end and null signals an incomplete header.
		if (i_frameBuffer.remaining() < RESPONSE_HEADER_LENGTH) {
			return null;
		}
		header = new byte[RESPONSE_HEADER_LENGTH];
		i_frameBuffer.get(header);
		return header;
	}

	/**
	 * Read body bytes from frame, using supplied body length.
	 * 
	 * @param i_buffer
	 *            buffer with frame.
	 * @param i_bodyLength
	 *            body length.
	 * @return body bytes.
	 */
	private static byte[] readBody(ByteBuffer i_buffer, int i_bodyLength) {
		if (i_buffer.remaining() < i_bodyLength) {
			return null;
		}
		byte[] body = new byte[i_bodyLength];
		i_buffer.get(body);
		return body;
	}

	/**
	 * Check header correctness and extract body length from header.
	 * 
	 * @param i_header
	 *            header data.
	 * @return length of body.
	 * @throws ProtocolException
	 *             when error found during processing, message is set and code
	 *             is the frame header error code.
	 */
	private static int checkHeader(byte[] i_header) throws ProtocolException {
		// The response header is ESC, 'r', then a 2-byte data size, 4 bytes in all.
		byte receivedESC;
		byte receivedR;
		byte[] receivedDataSize;
		final int dataSize;
		String dataSizeString = "";
		// An empty header stands for a lone ACK or NAK, whose body is 1 byte long.
		if (i_header.length == 0) {
			return 1;
		}
		ByteBuffer headerBuffer = ByteBuffer.wrap(i_header);
		headerBuffer.position(0);
		receivedESC = headerBuffer.get();
		if (receivedESC != ESCDefs.ESC) {
			throw new ProtocolException(ProtocolException.ExceptionClass.FRAME_HEADER_PROBLEM, "ESC missing in frame header");
		}
		receivedR = headerBuffer.get();
		if (receivedR != 0x72) {
			throw new ProtocolException(ProtocolException.ExceptionClass.FRAME_HEADER_PROBLEM, "r missing in frame header");
		}
		// data size
		receivedDataSize = new byte[DATASIZE_LENGTH];
		headerBuffer.get(receivedDataSize);
		try {
			dataSizeString = Arrays.toString(receivedDataSize);
			// How the 2-byte size is decoded, including byte order, is decided by
			// ByteArrayHelper.asInt.
			dataSize = ByteArrayHelper.asInt(receivedDataSize);
		} catch (NumberFormatException formatException) {
			throw new ProtocolException(ProtocolException.ExceptionClass.FRAME_HEADER_PROBLEM, "Invalid data size in frame header - received(" + dataSizeString
					+ ")", formatException);
		}
		return dataSize;
	}
}
