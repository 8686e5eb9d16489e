/*
 * Named byte constants for control and framing bytes. Values above 0x7F are written as negative
 * numbers because Java bytes are signed.
 */
package pl.landetia.ejprotocol.utils;

public class ESCDefs
{
	public static final byte ACK = 0x06;
	public static final byte NAK = 0x15;
	public static final byte ESC = 0x1B;
	public static final byte MFB = -80; // 0xB0
	public static final byte MFE = -77; // 0xB3
	public static final byte MFB1 = -79; // 0xB1
	public static final byte MFB2 = -78; // 0xB2
	public static final byte SEP = 0x00;
	public static final byte LF = 0x0A;
}
