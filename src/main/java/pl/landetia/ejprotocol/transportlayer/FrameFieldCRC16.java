/*
 * Holds a 16-bit CRC that is either computed over frame bytes through CRC16 or rebuilt from two
 * received bytes, so a received checksum can be compared by value with a computed one.
 */
package pl.landetia.ejprotocol.transportlayer;

import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.common.utils.ConversionHelper;
import pl.landetia.ejprotocol.utils.CRC16;

public class FrameFieldCRC16 implements ByteSequence {

    private final int crc;

    public FrameFieldCRC16(ByteSequence frameData) {
        this.crc = CRC16.compute(frameData.getBytes());
    }

    public FrameFieldCRC16(byte[] frameDataBytes) {
        this.crc = CRC16.compute(frameDataBytes);
    }

    public FrameFieldCRC16(byte hi, byte lo) {
        // The high byte comes first: hi 0x12 and lo 0x34 give 0x1234, which is 4660.
        this.crc = (ConversionHelper.uByteToInt(hi)<<8) + ConversionHelper.uByteToInt(lo);
    }

    @Override
    public byte[] getBytes() {
        return ByteArrayHelper.fromShort(crc);
    }

    public int getCRC() {
        return crc;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if ( !(obj instanceof FrameFieldCRC16) )
            return false;

        FrameFieldCRC16 crc16 = (FrameFieldCRC16)obj;
        if (this.crc == crc16.crc)
            return true;
        else
            return false;
    }

    @Override
    public int hashCode() {
        return this.crc;
    }
}
