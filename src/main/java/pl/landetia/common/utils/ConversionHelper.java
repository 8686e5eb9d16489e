/*
 * Reads a signed byte as its unsigned value.
 */
package pl.landetia.common.utils;

public final class ConversionHelper {

	private ConversionHelper() {
	}

	/**
	 * Byte read as unsigned: 0..255.
	 */
	public static int uByteToInt(byte value) {
		// Masking drops the sign extension, so byte -1 gives 255.
		return value & 0xFF;
	}
}
