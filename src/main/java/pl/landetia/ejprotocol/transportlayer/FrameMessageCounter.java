/*
 * Packs two 4-bit counters into one byte, with the outgoing counter in the high nibble and the
 * incoming counter in the low nibble.
 */
package pl.landetia.ejprotocol.transportlayer;

public class FrameMessageCounter implements ByteSequence {
    private int counterOut=0;
    private int counterIn=0;

    /**
     * Used when parsing: byte 0xA7 gives counterOut 10 and counterIn 7. Masking before the shift
     * keeps the byte's sign extension out of the result.
     */
    FrameMessageCounter(byte counterByte) {
        this.counterOut = (counterByte&0xf0)>>4;
        this.counterIn = counterByte&0x0f;
    }

    public FrameMessageCounter() {
    }

    public int getCounterOut() {
        return counterOut;
    }

    /**
     * The counter does not wrap here, but getBytes keeps only the low 4 bits, so a value of 16 is
     * sent as 0.
     */
    public void incrementCounterOut() {
        this.counterOut++;
    }

    public int getCounterIn() {
        return counterIn;
    }

    public void incrementCounterIn() {
        this.counterIn++;
    }

    @Override
    public byte[] getBytes() {
        int hi = (counterOut<<4)&0xf0;
        int lo = counterIn&0x0f;
        byte counter = (byte) (hi + lo);

        return new byte[] {counter};
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if ( !(obj instanceof FrameMessageCounter) )
            return false;

        FrameMessageCounter compared = (FrameMessageCounter) obj;
        if ( this.counterIn != compared.counterIn)
            return false;
        if ( this.counterOut != compared.counterOut)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return this.counterOut | this.counterIn;
    }
}
