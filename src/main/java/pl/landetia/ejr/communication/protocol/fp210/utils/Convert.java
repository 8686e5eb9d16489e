package pl.landetia.ejr.communication.protocol.fp210.utils;

/**
 * Conversions of the values that the FP210 protocol sends as text.
 */
public class Convert {

	/**
	 * Returns the one-character string of the byte, e.g. 10 gives "\n".
	 */
	public static String fromByteToString(byte value) {
		// Masking maps bytes 128..255 to chars U+0080..U+00FF instead of to negative values.
		return String.valueOf((char) (value & 0xFF));
	}

	/**
	 * Parses hexadecimal digits, e.g. "1F" gives 31.
	 */
	public static int fromHexStringToInt(String value) {
		// Accepts either case and a leading sign; text that is not hex throws
		// NumberFormatException.
		return Integer.parseInt(value, 16);
	}

	/**
	 * Returns the reference path with '\' separators, as the printer writes it, so a local path and
	 * a printer path of the same file compare equal.
	 */
	public static String toPrinterPath(String refPath) {
		return refPath.replace('/', '\\');
	}
}
