package pl.landetia.common.utils;

import java.io.ByteArrayOutputStream;

/**
 * Byte array helpers. Numbers are big-endian.
 */
public final class ByteArrayHelper {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private ByteArrayHelper() {
	}

	public static boolean isNullOrEmpty(byte[] bytes) {
		return bytes == null || bytes.length == 0;
	}

	/**
	 * offset + length must lie within bytes, or arraycopy throws; length 0 gives an empty array.
	 */
	public static byte[] subArray(byte[] bytes, int offset, int length) {
		byte[] result = new byte[length];
		System.arraycopy(bytes, offset, result, 0, length);
		return result;
	}

	/**
	 * Joins the arrays in argument order; no arrays gives an empty array, and a null element
	 * throws NullPointerException.
	 */
	public static byte[] concat(byte[]... arrays) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] array : arrays) {
			out.write(array, 0, array.length);
		}
		return out.toByteArray();
	}

	/**
	 * Upper-case hex digits, two for each byte.
	 */
	public static String asHexString(byte[] bytes) {
		return asHexString(bytes, "");
	}

	public static String asHexString(byte[] bytes, String separator) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				builder.append(separator);
			}
			// Masking after the shift drops the sign bits: (byte) 0xAB >> 4 is negative, but &
			// 0x0F leaves 0xA, giving "AB".
			builder.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0F]).append(HEX_DIGITS[bytes[i] & 0x0F]);
		}
		return builder.toString();
	}

	/**
	 * @throws IllegalArgumentException when the text is not an even number of hex digits
	 */
	public static byte[] fromHexString(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Odd number of hex digits: " + hex);
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			// Character.digit accepts either case and gives -1 for a character that is not a hex
			// digit.
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("Not a hex string: " + hex);
			}
			// Example: "1F" gives high 1 and low 15, so the byte is 0x1F.
			result[i] = (byte) ((high << 4) | low);
		}
		return result;
	}

	/**
	 * Big-endian value of up to 4 bytes; shorter arrays are read as unsigned.
	 */
	public static int asInt(byte[] bytes) {
		// Only the low 32 bits are kept: {0xFF, 0xFF} gives 65535, and four 0xFF bytes give -1.
		return (int) asLong(bytes);
	}

	/**
	 * Big-endian value of up to 8 bytes.
	 */
	public static long asLong(byte[] bytes) {
		long value = 0;
		for (byte b : bytes) {
			// b & 0xFF keeps a negative byte from spreading sign bits: {0x01, 0xFF} gives 511.
			// With more than 8 bytes the first ones are shifted out.
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}

	/**
	 * Only the low 16 bits are written: 0x1234 gives {0x12, 0x34}.
	 */
	public static byte[] fromShort(int value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	public static byte[] fromInt(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	public static byte[] fromLong(long value) {
		// High int first, so the 8 bytes stay big-endian.
		return concat(fromInt((int) (value >> 32)), fromInt((int) value));
	}

	/**
	 * The bytes preceded by fill bytes up to the length; a longer array is returned as it is.
	 */
	public static byte[] leftPad(byte[] bytes, int length, byte fill) {
		if (bytes.length >= length) {
			return bytes;
		}
		byte[] result = new byte[length];
		// Example: {0x01} padded to 3 with 0x00 gives {0x00, 0x00, 0x01}.
		java.util.Arrays.fill(result, 0, length - bytes.length, fill);
		System.arraycopy(bytes, 0, result, length - bytes.length, bytes.length);
		return result;
	}

	/**
	 * The bytes followed by fill bytes up to the length; a longer array is returned as it is.
	 */
	public static byte[] rightPad(byte[] bytes, int length, byte fill) {
		if (bytes.length >= length) {
			return bytes;
		}
		byte[] result = new byte[length];
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		java.util.Arrays.fill(result, bytes.length, length, fill);
		return result;
	}

	/**
	 * The bytes without the given byte at both ends.
	 */
	public static byte[] trim(byte[] bytes, byte value) {
		int begin = 0;
		int end = bytes.length;
		while (begin < end && bytes[begin] == value) {
			begin++;
		}
		// end > begin stops this loop at the first kept byte; an array made only of value bytes
		// ends with begin == end and gives an empty array.
		while (end > begin && bytes[end - 1] == value) {
			end--;
		}
		return subArray(bytes, begin, end - begin);
	}

	/**
	 * @return index of the first occurrence at or after from, -1 if absent
	 */
	public static int indexOf(byte[] bytes, byte value, int from) {
		// A from at or past the end gives -1.
		for (int i = from; i < bytes.length; i++) {
			if (bytes[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public static byte[] reverse(byte[] bytes) {
		// Returns a new array; the input is left unchanged.
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			result[i] = bytes[bytes.length - 1 - i];
		}
		return result;
	}
}
