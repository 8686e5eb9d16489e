/*
 * Pass-through cipher: text fields are returned unchanged and byte arrays only travel as
 * hexadecimal text, so encrypt and decrypt are plain inverse conversions.
 */
package pl.landetia.common.crypto;

import pl.landetia.common.utils.ByteArrayHelper;

/**
 * Bez szyfrowania, jedynie konwertuje bajty do postaci heksadecymalnej.
 */
public class CipherNull implements CipherInterface {

	@Override
	public byte[] decrypt(final String input) {
		return ByteArrayHelper.fromHexString(input);
	}

	@Override
	public String decryptField(final String input) {
		return input;
	}

	@Override
	public String encrypt(final byte[] input) {
		return ByteArrayHelper.asHexString(input);
	}

	@Override
	public String encryptField(final String input) {
		// Null comes back as null, whereas CipherBase encrypts null as empty text.
		return input;
	}

}
