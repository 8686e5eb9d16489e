package pl.landetia.ejr.communication.protocol.fp210;

import pl.landetia.common.utils.ByteArrayHelper;

/**
 * DataField frame
 *
 * <img src=doc-files/transport-frame.jpg></img>
 *
 * Where: <br>
 * -Data field length  max length of app data. Single byte field <br>
 * -Data field Appication data being part of application protocol.
 */
public class FrameMessageData implements ByteSequence {

    private final byte[] data;

    public FrameMessageData(byte[] frameData) {
        if (frameData == null) {
            throw new IllegalArgumentException("frameData == null");
        }
        // The array is stored without copying, so later changes by the caller show through.
        this.data =frameData;
    }

    public  FrameMessageData(byte frameData) {
        this.data =new byte[]{frameData};
    }

    public  FrameMessageData() {
        this.data =new byte[0];
    }

    @Override
    public final byte[] getBytes() {
        // The length prefix is one byte and is cast, so data of 256 bytes or more wraps around.
        // For example, a length of 300 is written as 44.
        return ByteArrayHelper.concat(new byte[]{(byte) data.length},data);
    }

    public byte[] getDataBytes() {
        return data;
    }
    public int getDataLength(){
        return data.length;
    }
}
