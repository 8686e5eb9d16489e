/*
 * Frames the printer detection exchange. Outgoing payloads get a two-byte ESC '+' prefix, and
 * incoming frames must start with ESC 'r' followed by a big-endian 16-bit payload length. The
 * header size and the declared payload length are exposed separately, and unwrapResponseFrame
 * checks the header and length before stripping the four header bytes.
 */
package pl.landetia.ejprotocol.printerdetection;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.common.utils.ConversionHelper;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.transportlayer.ByteSequence;
import pl.landetia.ejprotocol.transportlayer.FrameWrapper;
import pl.landetia.ejprotocol.transportlayer.RawFrame;
import pl.landetia.ejprotocol.utils.ESCDefs;

public class FrameWrapperPrinterDetection implements FrameWrapper {
    //                                                                    ESC r len hi    len lo
    static final int HEADER_LEN         = 4;
    /**
     * A frame with no payload is valid, so the minimum equals the header alone.
     */
    static final int MIN_RESPONSE_FRAME_LEN = HEADER_LEN;

    @Override
    public int getResponseHeaderLength() {
        return HEADER_LEN;
    }

    @Override
    public int getResponseLength(byte[] aFrame) {
        return  extractDataLength(aFrame);
    }

    private int extractDataLength(byte[] aFrame) {
        // Reads header bytes 2 and 3 as unsigned, high byte first: for 0x01 0x02 the result is
        // 1*256+2 = 258, so lengths range from 0 to 65535. The array must hold at least four
        // bytes.
        int msb = ConversionHelper.uByteToInt(aFrame[2]);
        int lsb = ConversionHelper.uByteToInt(aFrame[3]);

        return msb * 256 + lsb;
    }

    @Override
    public ByteSequence unwrapResponseFrame(ByteSequence aFrame) throws EJException {
        if(aFrame == null)
            throw new IllegalArgumentException("frameData == null");
        if(aFrame.getBytes() == null)
            throw new IllegalArgumentException("frameData.getBytes() == null");

        return extractDataFromFrame(aFrame.getBytes());
    }

    private ByteSequence extractDataFromFrame(byte[] aFrame) throws EJException {
        int frameLength = aFrame.length;
        if (frameLength < MIN_RESPONSE_FRAME_LEN) {
            throw new EJException(EJException.ExceptionReason.FRAME_ERROR, "Frame too short");
        }

        if (aFrame[0] != ESCDefs.ESC) {
            throw new EJException(EJException.ExceptionReason.FRAME_ERROR, "ESC missing");
        }
        if (aFrame[1] != 'r') {
            throw new EJException(EJException.ExceptionReason.FRAME_ERROR, "'r' missing");
        }

        int receivedDataLength = extractDataLength(aFrame);

        int actualDataLength = frameLength - MIN_RESPONSE_FRAME_LEN;
        // The declared length must match exactly: a 10-byte frame declaring 0x00 0x06 passes,
        // while extra or missing bytes fail with FRAME_ERROR.
        if(actualDataLength != receivedDataLength){
            throw new EJException(EJException.ExceptionReason.FRAME_ERROR,
                    "actualDataLength(%d) != receivedDataLenght(%d)", actualDataLength, receivedDataLength);
        }

        byte[] message = ByteArrayHelper.subArray(aFrame, HEADER_LEN, actualDataLength);

        return new RawFrame(message);
    }


    @Override
    public ByteSequence wrapRequestFrame(ByteSequence aFrameData) {
        byte[] frame = ByteArrayHelper.concat(new byte[]{ESCDefs.ESC, '+'}, aFrameData.getBytes());
        return new RawFrame(frame);
    }
}
