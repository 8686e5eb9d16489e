/*
 * Builds the outgoing payload of an FP210 request as a growable list of bytes that subclasses fill
 * through the add and set overloads and then read out with getFrameMessageData. The marker bytes
 * written by addMFB, addMFE, addMFB1 and addMFE1 depend on the printer country given at
 * construction: SK gets values in the 0xB0 range, and any other country, including null, gets the
 * 0x80 range. Multi-byte numbers are converted by ByteArrayHelper and strings by the charset
 * inherited from FP210MessageBase, so the field order in the payload is simply the order of the
 * add calls.
 */
package pl.landetia.ejr.communication.protocol.fp210;

import java.nio.charset.Charset;
import java.util.ArrayList;

import pl.landetia.common.utils.ByteArrayHelper;

public class FP210RequestBase extends FP210MessageBase {

    /**
     * Payload built so far, in send order; it holds boxed bytes so elements can be inserted at any
     * position before the final array is produced.
     */
    private ArrayList<Byte> frameMessageData;
    /**
     * Country that picks the marker byte variants; a null value is handled like any non-SK country
     * by the marker methods.
     */
    protected FP210Params.PrinterCountry printerCountry;

    public FP210RequestBase(final Charset charset, final FP210Params.PrinterCountry printerCountry) {
        super(charset);
        this.printerCountry = printerCountry;
        this.frameMessageData = new ArrayList<Byte>();
    }

    protected void addMFB() {
        if (printerCountry == FP210Params.PrinterCountry.SK) {
            // The (byte) cast matters: without it the literal is an int and resolves to add(int),
            // which appends the multi-byte encoding instead of a single byte.
            add((byte) 0xb0);
        } else
            add((byte) 0x80);
    }

    protected void addMFE() {
        if (printerCountry == FP210Params.PrinterCountry.SK) {
            add((byte) 0xB3);
        } else
            add((byte) 0x83);
    }


    protected void addMFB1() {
        if (printerCountry == FP210Params.PrinterCountry.SK) {
            add((byte) 0xB1);
        } else
            add((byte) 0x81);
    }

    protected void addMFE1() {
        if (printerCountry == FP210Params.PrinterCountry.SK) {
            add((byte) 0xB2);
        } else
            add((byte) 0x82);
    }


    /**
     * A null is rejected here so the list never holds a null, which would fail when unboxed in
     * getFrameMessageData.
     */
    protected void add(Byte byteValue) {
        if (byteValue == null) {
            throw new IllegalArgumentException("byteValue == null");
        }
        frameMessageData.add(byteValue);
    }

    protected void add(final byte byteValue) {
        frameMessageData.add(byteValue);
    }

    /**
     * Unlike the indexed Byte[] variant, an empty array is rejected here as well as null.
     */
    protected void add(Byte[] byteValues) {
        if (byteValues == null || byteValues.length == 0) {
            throw new IllegalArgumentException("byteValues == null");
        }
        for (int i = 0; i < byteValues.length; i++) {
            frameMessageData.add(byteValues[i]);
        }
    }

    protected void add(byte[] byteValues) {
        if (ByteArrayHelper.isNullOrEmpty(byteValues)) {
            throw new IllegalArgumentException("byteValues == null");
        }
        for (int i = 0; i < byteValues.length; i++) {
            frameMessageData.add(byteValues[i]);
        }
    }

    /**
     * Inserts before the element at index, shifting later bytes right; index must name an existing
     * element, so this cannot append at the end and always throws on an empty payload.
     */
    protected void add(int index, Byte byteValue) {
        if (byteValue == null) {
            throw new IllegalArgumentException("byteValue == null");
        }
        int len = frameMessageData.size();
        if (index > len - 1) {
            throw new IndexOutOfBoundsException("index - to big value");
        }
        if (index < 0) {
            throw new IndexOutOfBoundsException("index - to small value");
        }
        frameMessageData.add(index, byteValue);
    }

    protected void add(int index, Byte[] byteValues) {
        if (byteValues == null) {
            throw new IllegalArgumentException("byteValues == null");
        }
        int len = frameMessageData.size();
        if (index > len - 1) {
            throw new IndexOutOfBoundsException("index - to big value");
        }
        if (index < 0) {
            throw new IndexOutOfBoundsException("index - to small value");
        }
        // Each element goes to index + i so the array keeps its order: inserting {9, 8} at 1 into
        // {1, 2, 3} gives {1, 9, 8, 2, 3}. An empty array passes the checks and changes nothing.
        for (int i = 0; i < byteValues.length; i++) {
            frameMessageData.add(index + i, byteValues[i]);
        }
    }

    protected void add(int index, byte[] byteValues) {
        if (ByteArrayHelper.isNullOrEmpty(byteValues)) {
            throw new IllegalArgumentException("byteValues == null");
        }
        int len = frameMessageData.size();
        if (index > len - 1) {
            throw new IndexOutOfBoundsException("index - to big value");
        }
        if (index < 0) {
            throw new IndexOutOfBoundsException("index - to small value");
        }
        for (int i = 0; i < byteValues.length; i++) {
            frameMessageData.add(index + i, byteValues[i]);
        }
    }

    /**
     * Appends the bytes produced by ByteArrayHelper.fromShort; their count and order come from
     * that helper.
     */
    protected void add(short shortValue) {
        byte[] byteArray = ByteArrayHelper.fromShort(shortValue);
        add(byteArray);
    }

    protected void add(int index, short shortValue) {
        int len = frameMessageData.size();
        if (index > len - 1) {
            throw new IndexOutOfBoundsException("index - to big value");
        }
        if (index < 0) {
            throw new IndexOutOfBoundsException("index - to small value");
        }
        byte[] byteArray = ByteArrayHelper.fromShort(shortValue);
        add(index, byteArray);
    }

    /**
     * Any plain int argument, including an unsuffixed literal, resolves here and appends the full
     * ByteArrayHelper.fromInt result rather than one byte.
     */
    protected void add(int intValue) {
        byte[] byteArray = ByteArrayHelper.fromInt(intValue);
        add(byteArray);
    }

    protected void add(int index, int intValue) {
        int len = frameMessageData.size();
        if (index > len - 1) {
            throw new IndexOutOfBoundsException("index - to big value");
        }
        if (index < 0) {
            throw new IndexOutOfBoundsException("index - to small value");
        }
        byte[] byteArray = ByteArrayHelper.fromInt(intValue);
        add(index, byteArray);
    }

    protected void add(long longValue) {
        byte[] byteArray = ByteArrayHelper.fromLong(longValue);
        add(byteArray);
    }

    protected void add(int index, long longValue) {
        int len = frameMessageData.size();
        if (index > len - 1) {
            throw new IndexOutOfBoundsException("index - to big value");
        }
        if (index < 0) {
            throw new IndexOutOfBoundsException("index - to small value");
        }
        byte[] byteArray = ByteArrayHelper.fromLong(longValue);
        add(index, byteArray);
    }

    /**
     * Null or empty strings append nothing, so optional text fields can be passed straight through
     * without a check.
     */
    public void add(String stringValue) {
        if (stringValue == null || stringValue.length() == 0) {
            return;
        }
        byte[] byteArray = stringValue.getBytes(this.charset);
        add(byteArray);
    }

    /**
     * Unlike add(String), null or empty text is not skipped: an empty string yields an empty array
     * that add(int, byte[]) rejects.
     */
    protected void add(int index, String stringValue) {
        int len = frameMessageData.size();
        if (index > len - 1) {
            throw new IndexOutOfBoundsException("index - to big value");
        }
        if (index < 0) {
            throw new IndexOutOfBoundsException("index - to small value");
        }
        byte[] byteArray = stringValue.getBytes(this.charset);
        add(index, byteArray);
    }

    /**
     * Overwrites an existing byte without changing the payload length and returns the byte it
     * replaced; index must already exist, as with the inserting overloads.
     */
    protected Byte set(int index, Byte byteValue) {
        if (byteValue == null) {
            throw new IllegalArgumentException("byteValue == null");
        }
        int len = frameMessageData.size();
        if (index > len - 1) {
            throw new IndexOutOfBoundsException("index - to big value");
        }
        if (index < 0) {
            throw new IndexOutOfBoundsException("index - to small value");
        }
        return frameMessageData.set(index, byteValue);
    }

    protected Byte set(int index, byte byteValue) {
        int len = frameMessageData.size();
        if (index > len - 1) {
            throw new IndexOutOfBoundsException("index - to big value");
        }
        if (index < 0) {
            throw new IndexOutOfBoundsException("index - to small value");
        }
        return frameMessageData.set(index, byteValue);
    }

    /**
     * Copies the list into a new array on each call, so later adds do not change an array already
     * returned; unboxing each element relies on the add methods refusing nulls.
     */
    protected byte[] getFrameMessageData() {
        int commandLen = frameMessageData.size();
        byte[] byteArray = new byte[commandLen];
        for (int i = 0; i < commandLen; i++) {
            byteArray[i] = frameMessageData.get(i);
        }
        return byteArray;
    }

}
