/*
 * Round-trip tests for the Triple DES field cipher with a 24-byte key and 8-byte IV, printing each
 * input, its hex ciphertext and the decrypted result.
 */
package pl.landetia.common.crypto;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test klasy {@link CipherTripleDES}.
 */
public class CipherTripleDESTest {

	private static final byte[] CIPHER_KEY = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			21, 22, 23, 24 };

	private static final byte[] CIPHER_IV = { 1, 2, 3, 4, 5, 6, 7, 8 };

	@Test
	public void testEncryptionDecryption() throws CipherException {
		final CipherTripleDES instance = new CipherTripleDES(CIPHER_KEY, CIPHER_IV);
		// Inputs of 1 to 5 characters become 5 to 9 bytes with the header, landing in one or two
		// 8-byte blocks.
		Assert.assertEquals("1", encryptAndDecrypt(instance, "1"));
		Assert.assertEquals("12", encryptAndDecrypt(instance, "12"));
		Assert.assertEquals("123", encryptAndDecrypt(instance, "123"));
		Assert.assertEquals("1234", encryptAndDecrypt(instance, "1234"));
		Assert.assertEquals("12345", encryptAndDecrypt(instance, "12345"));
		// Twenty digits plus the 4-byte header fill exactly 24 bytes; the 26 letters make 30,
		// padded to 32.
		Assert.assertEquals("12345678901234567890", encryptAndDecrypt(instance, "12345678901234567890"));
		Assert.assertEquals("qwertyuiopasdfghjklzxcvbnm", encryptAndDecrypt(instance, "qwertyuiopasdfghjklzxcvbnm"));
	}

	private String encryptAndDecrypt(final CipherTripleDES cipher, final String input) throws CipherException {
		final String encrypted = cipher.encryptField(input);
		final String decrypted = cipher.decryptField(encrypted);
		// Printing only aids inspection; the assertions rest on the returned text.
		System.out.println(String.format("Input(%s), encrypted(%s), decrypted (%s)", input, encrypted, decrypted));
		return decrypted;
	}

}
