/*
 * Frames messages as STX, message bytes, two CRC bytes, then ETX, and parses responses with the
 * same layout back into FrameMessage objects. A response is read as a 4-byte header (STX, type,
 * counter, data length), and the header's last byte tells how much follows. Unwrapping first
 * checks the framing bytes and the CRC. It then checks the declared data length against the bytes
 * actually present before splitting out the type, counter and data.
 */
package pl.landetia.ejprotocol.transportlayer;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.common.utils.ConversionHelper;
import pl.landetia.ejprotocol.EJException;

public class FrameWrapperEJ implements FrameWrapper{
    static final byte STX=0x02;
    static final byte ETX=0x03;
    static final int HEADER_LEN = 4;
    /**
     * STX, type, counter, length byte, two CRC bytes and ETX with no data make up the shortest
     * valid response.
     */
    static final int MIN_RESPONSE_FRAME_LEN = 7;

    public int getResponseHeaderLength() {
        return HEADER_LEN;
    }

    public int getResponseLength(byte[] header) {
        if (header == null)
            throw new IllegalArgumentException("frameData == null");
        if (header.length != HEADER_LEN)
            throw new IllegalArgumentException("header.length != 4)");

        int remainingDataLen = ConversionHelper.uByteToInt(header[3]);
        // The rest after the header is the data plus two CRC bytes plus ETX. A length byte of 5
        // means 8 more bytes, so the whole frame is 12 bytes.
        remainingDataLen += 3;

        return remainingDataLen;
    }

    public ByteSequence wrapRequestFrame(ByteSequence frameData) {
        if (frameData == null)
            throw new IllegalArgumentException("frameData == null");
        if (frameData.getBytes() == null)
            throw new IllegalArgumentException("frameData.getBytes() == null");

        // The CRC covers only the message bytes, not STX or ETX.
        FrameFieldCRC16 crc = new FrameFieldCRC16(frameData);
        byte[] frameEJ = ByteArrayHelper.concat(
                new byte[] {STX},
                frameData.getBytes(),
                crc.getBytes(),
                new byte[] {ETX}
        );
        return new RawFrame(frameEJ);
    }

    public ByteSequence unwrapResponseFrame(ByteSequence frameData) throws EJException {
        if (frameData == null)
            throw new IllegalArgumentException("frameData == null");
        if (frameData.getBytes() == null)
            throw new IllegalArgumentException("frameData.getBytes() == null");

        byte[] messageBytes = extractMessageFromFrame(frameData.getBytes());
        return composeMessageFromBytes(messageBytes);
    }

    private byte[] extractMessageFromFrame(byte[] frame) throws EJException {
        int frameLength = frame.length;

        if (frameLength < MIN_RESPONSE_FRAME_LEN)
            throw new EJException(
                    EJException.ExceptionReason.FRAME_ERROR,
                    "Frame too short");

        if (frame[0] != STX)
            throw new EJException(
                    EJException.ExceptionReason.FRAME_ERROR,
                    "STX missing");

        if (frame[frameLength-1] != ETX)
            throw new EJException(
                    EJException.ExceptionReason.FRAME_ERROR,
                    "ETX missing");

        // Strips STX, the CRC and ETX. In a 12-byte frame this keeps indexes 1 to 8: the type,
        // counter, length and five data bytes.
        byte[] messageBytes = ByteArrayHelper.subArray(frame, 1, frameLength-4);
        FrameFieldCRC16 expectedCRC = new FrameFieldCRC16(messageBytes);

        // The CRC sits just before ETX, in the bytes at frameLength-3 and frameLength-2, and is
        // rebuilt high byte first.
        byte[] crcBytes = ByteArrayHelper.subArray(frame, frameLength-3, 2);
        FrameFieldCRC16 receivedCRC = new FrameFieldCRC16(crcBytes[0], crcBytes[1]);

        if (!expectedCRC.equals(receivedCRC))
            throw new EJException(
                    EJException.ExceptionReason.FRAME_ERROR,
                    "Incorrect CRC");

        return messageBytes;
    }

    private ByteSequence composeMessageFromBytes(byte[] messageBytes) throws EJException {
        // Type
        FrameMessageType type = new FrameMessageType(messageBytes[0]);
        // Counter
        FrameMessageCounter counter = new FrameMessageCounter(messageBytes[1]);
        // Data
        int receivedDataLength = ConversionHelper.uByteToInt(messageBytes[2]);
        // The minimum frame length guarantees at least three message bytes, so the three fixed
        // fields above are always present.
        int actualDataLength = messageBytes.length-3;
        if (actualDataLength != receivedDataLength)
            throw new EJException(
                    EJException.ExceptionReason.FRAME_ERROR,
                    "actualDataLength(%d) != receivedDataLenght(%d)",
                    actualDataLength, receivedDataLength);

        FrameMessageData data = new FrameMessageData(ByteArrayHelper.subArray(messageBytes, 3, actualDataLength));

        return new FrameMessage(type, counter, data);
    }
}
