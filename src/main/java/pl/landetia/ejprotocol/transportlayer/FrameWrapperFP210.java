/*
 * Adds an outer envelope around the EJ frame. Requests go out as ESC, MFB, REQUEST_EJ, the EJ
 * frame, then ESC, MFE. Responses start with a 4-byte header of ESC, RESPONSE_EJ and a two-byte
 * length. The bytes after that header form an EJ frame, which the parent then checks and parses.
 * The static constants here hide the parent's constants of the same name only for code in this
 * class; the parent's methods keep using their own values.
 */
package pl.landetia.ejprotocol.transportlayer;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.common.utils.ConversionHelper;
import pl.landetia.ejprotocol.EJException;

public class FrameWrapperFP210 extends FrameWrapperEJ  {
    static final byte ESC = 0x1B;
    static final byte MFB = (byte)0xB0;
    static final byte MFE = (byte)0xB3;
    static final byte REQUEST_EJ = 0x3A;
    static final byte RESPONSE_EJ = 0x71;
    static final int HEADER_LEN = 4;
    /**
     * Eleven bytes: the shortest EJ response plus this header.
     */
    static final int MIN_RESPONSE_FRAME_LEN = FrameWrapperEJ.MIN_RESPONSE_FRAME_LEN + HEADER_LEN;

    public int getResponseHeaderLength() {
        return HEADER_LEN;
    }

    public int getResponseLength(byte[] header) {
        // Unlike in the parent, this length counts every byte after the header, read as a
        // big-endian 16-bit number: header bytes 0x1B 0x71 0x00 0x0C give 12.
        return extractDataLength(header);
    }

    public ByteSequence wrapRequestFrame(ByteSequence frameData) {

        if (frameData == null)
            throw new IllegalArgumentException("frameData == null");
        if (frameData.getBytes() == null)
            throw new IllegalArgumentException("frameData.getBytes() == null");

        ByteSequence frameEJ = super.wrapRequestFrame(frameData);
        byte[] frameFP210 = ByteArrayHelper.concat(
                new byte[] {ESC, MFB, REQUEST_EJ},
                frameEJ.getBytes(),
                new byte[] {ESC, MFE}
        );
        return new RawFrame(frameFP210);
    }

    public ByteSequence unwrapResponseFrame(ByteSequence frameData) throws EJException {
        if (frameData == null)
            throw new IllegalArgumentException("frameData == null");
        if (frameData.getBytes() == null)
            throw new IllegalArgumentException("frameData.getBytes() == null");

        // Private methods are not overridden, so this call runs this class's
        // extractMessageFromFrame. The super.unwrapResponseFrame call then runs the parent's own
        // STX, ETX and CRC checks on the inner frame.
        ByteSequence frameEJ = extractMessageFromFrame(frameData.getBytes());
        return super.unwrapResponseFrame(frameEJ);
    }

    private int extractDataLength(byte[] frame) {
        int dataLength = ConversionHelper.uByteToInt(frame[2]) << 8;
        dataLength +=ConversionHelper.uByteToInt(frame[3]);
        return dataLength;
    }

    private ByteSequence extractMessageFromFrame(byte[] frame) throws EJException {
        int frameLength = frame.length;

        if (frameLength < MIN_RESPONSE_FRAME_LEN)
            throw new EJException(
                    EJException.ExceptionReason.FRAME_ERROR,
                    "Frame too short");

        if (frame[0] != ESC)
            throw new EJException(
                    EJException.ExceptionReason.FRAME_ERROR,
                    "ESC missing");

        if (frame[1] != RESPONSE_EJ)
            throw new EJException(
                    EJException.ExceptionReason.FRAME_ERROR,
                    "':' missing");

        int receivedDataLength = extractDataLength(frame);
        // The declared length must equal everything after the 4-byte header, so extra or missing
        // bytes fail here.
        int actualDataLength = frameLength - HEADER_LEN;
        if (actualDataLength != receivedDataLength)
            throw new EJException(
                    EJException.ExceptionReason.FRAME_ERROR,
                    "actualDataLength(%d) != receivedDataLenght(%d)",
                    actualDataLength, receivedDataLength);
        byte[] message = ByteArrayHelper.subArray(frame, HEADER_LEN, actualDataLength);
        return new RawFrame(message);
    }
}
