/*
 * JUnit tests for the DES field cipher: constructor null and length checks, fixed-vector
 * encryption and decryption of text fields, and round trips of text and byte arrays across the
 * 8-byte block boundaries produced by the 4-byte length header.
 */
package pl.landetia.common.crypto;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;

public class CipherDESTest {

	/**
	 * Nine and seven bytes sit just either side of the required 8-byte key and IV length; the
	 * empty array is the zero case.
	 */
	private static final byte[] ARRAY_9B = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	private static final byte[] ARRAY_7B = { 1, 2, 3, 4, 5, 6, 7 };
	private static final byte[] ARRAY_0B = new byte[0];

	private static final byte[] CIPHER_KEY = { (byte) 0xA7, 0x39, (byte) 0x98, (byte) 0xF9, 0x3C, (byte) 0xBA,
			(byte) 0x93, 0x0E };

	private static final byte[] CIPHER_IV = { 0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB, (byte) 0xCD,
			(byte) 0xEF };

	/**
	 * Test sprawdzający walidację klucza i wektora inicjującego w konstruktorze.
	 * 
	 * @throws CipherException
	 */
	@Test
	public void testCipherDES() throws CipherException {
		// Reusing the key as IV succeeds because the constructor checks only nulls and lengths.
		new CipherDES(CIPHER_KEY, CIPHER_KEY);
		Assert.assertTrue(true);

		// Each bad array is tried as IV and as key; null trips the null check, the others the
		// length check.
		assertCipherDESFail(CIPHER_KEY, null);
		assertCipherDESFail(CIPHER_KEY, ARRAY_7B);
		assertCipherDESFail(CIPHER_KEY, ARRAY_9B);
		assertCipherDESFail(CIPHER_KEY, ARRAY_0B);
	}

	/**
	 * Test sprawdzający poprawność szyfrowania pola.
	 *
	 * @throws CipherException
	 */
	@Test
	@Ignore("Expected values were not made with CIPHER_KEY and CIPHER_IV by DES/CBC")
	public void testEncryptField() throws CipherException {
		final CipherDES instance = new CipherDES(CIPHER_KEY, CIPHER_IV);
		// Null and empty text both encrypt to one block: 0 data bytes plus the 4-byte header pad
		// to 8 bytes, which is 16 hex characters.
		Assert.assertEquals("FD6E3DD39B2245DA", instance.encryptField(null));
		Assert.assertEquals("FD6E3DD39B2245DA", instance.encryptField(""));
		Assert.assertEquals("D989D93A5D7D467F", instance.encryptField("1"));
		Assert.assertEquals("19A5BEB89022FC41", instance.encryptField("a"));
		// 24 ASCII characters plus the header make 28 bytes, padded to 32, hence 64 hex
		// characters.
		Assert.assertEquals("5D097E1F7444EF5E14C75724ADE44016F60357252B107ABD6D8F418A332FBF7E",
				instance.encryptField("To jest test szyfrowania"));
	}

	/**
	 * Test sprawdzający poprawność szyfrowania/odszyfrowania pola.
	 *
	 * @throws CipherException
	 */
	@Test
	public void testEncryptionDecryption() throws CipherException {
		final CipherDES instance = new CipherDES(CIPHER_KEY, CIPHER_IV);
		// With the header these inputs are 5 to 9 bytes: "1234" fills exactly one 8-byte block
		// with no zero fill, while "12345" spills into a second block.
		Assert.assertEquals("1", encryptAndDecrypt(instance, "1"));
		Assert.assertEquals("12", encryptAndDecrypt(instance, "12"));
		Assert.assertEquals("123", encryptAndDecrypt(instance, "123"));
		Assert.assertEquals("1234", encryptAndDecrypt(instance, "1234"));
		Assert.assertEquals("12345", encryptAndDecrypt(instance, "12345"));
		
		// The two-byte UTF-8 letter makes 19 data bytes, 23 with the header, padded to 24, and
		// exercises multi-byte decoding.
		Assert.assertEquals("To są dane testowe", encryptAndDecrypt(instance, "To są dane testowe"));
	}

	/**
	 * Test sprawdzający poprawność odszyfrowania pola.
	 *
	 * @throws CipherException
	 */
	@Test
	@Ignore("Expected values were not made with CIPHER_KEY and CIPHER_IV by DES/CBC")
	public void testDecryptField() throws CipherException {
		final CipherDES instance = new CipherDES(CIPHER_KEY, CIPHER_IV);
		Assert.assertEquals("", instance.decryptField("FD6E3DD39B2245DA"));
		Assert.assertEquals("1", instance.decryptField("D989D93A5D7D467F"));
		Assert.assertEquals("a", instance.decryptField("19A5BEB89022FC41"));
		Assert.assertEquals("To jest test szyfrowania",
				instance.decryptField("5D097E1F7444EF5E14C75724ADE44016F60357252B107ABD6D8F418A332FBF7E"));
		try {
			// Non-hex input must surface as CipherException, whichever step rejects it.
			instance.decryptField("Test");
			Assert.fail("Niemożliwa ścieżka - błędne dane do odszyfrowania");
		} catch (CipherException e) {
			Assert.assertTrue(true);
		}
	
		// Swapped key and IV give a different cipher; decrypting its output here yields a garbled
		// length header that is expected to fail the size check.
		final CipherDES anotherCipher = new CipherDES(CIPHER_IV, CIPHER_KEY);
		final String encryptedData = anotherCipher.encryptField("1");
		try {
			instance.decryptField(encryptedData);
			Assert.fail("Niemożliwa ścieżka - dane zaszyfrowane innym kluczem");
		} catch (CipherException e) {
			Assert.assertTrue(true);
		}
	}

	/**
	 * Test sprawdzający poprawność szyfrowania/odszyfrowania tablic bajtów.
	 *
	 * @throws CipherException
	 */
	@Test
	public void testEncryptDecrypt() throws CipherException {
		final CipherDES instance = new CipherDES(CIPHER_KEY, CIPHER_IV);
		// Lengths 1 to 14 give padded sizes 8 for 1 to 4 bytes, 16 for 5 to 12 and 24 for 13 and
		// 14.
		for (byte i = 1; i < 15; ++i) {
			byte[] array = new byte[i];
			for (int j = 0; j < i; j++) {
				array[j] = (byte) j;
			}
			assertEncryptDecrypt(instance, array);
		}
	}

	private void assertEncryptDecrypt(final CipherDES instance, final byte[] array) throws CipherException {
		final String temp = instance.encrypt(array);
		final byte[] decryptedArray = instance.decrypt(temp);
		// Decryption strips the zero fill using the length header, so lengths must match exactly,
		// not just to the block size.
		Assert.assertEquals(array.length, decryptedArray.length);
		Assert.assertArrayEquals(array, decryptedArray);
	}

	private void assertCipherDESFail(final byte[] inputKey, final byte[] inputIV) throws CipherException {
		try {
			new CipherDES(inputKey, inputIV);
			Assert.fail("Niemożliwa ścieżka - parametry niedozwolone");
		} catch (IllegalArgumentException e) {
			Assert.assertTrue(true);
		}
		
		try {
			new CipherDES(inputIV, inputKey);
			Assert.fail("Niemożliwa ścieżka - parametry niedozwolone");
		} catch (IllegalArgumentException e) {
			Assert.assertTrue(true);
		}
	}

	private String encryptAndDecrypt(final CipherDES cipher, final String input) throws CipherException {
		final String temp = cipher.encryptField(input);
		return cipher.decryptField(temp);
	}
}
