package pl.landetia.common.crypto;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import pl.landetia.common.utils.ByteArrayHelper;

/**
 * Encrypts with a block cipher that has no padding of its own. The data gets a 4-byte
 * little-endian length header, is zero-filled to a multiple of 8 bytes, and the ciphertext is
 * returned as hex text.
 */
public class CipherBase implements CipherInterface {

	private static final String DEFAULT_ENCODING = "UTF-8";
	private final CharsetDecoder decoder = Charset.forName(DEFAULT_ENCODING).newDecoder();
	private final byte cipherKey[];
	private final byte cipherIV[];
	/**
	 * Each Cipher has its own lock, so encryption and decryption can run at the same time while
	 * calls on one instance never interleave.
	 */
	private Cipher encrypter = null;
	private Cipher decrypter = null;
	private final Object encrypterLock = new Object();
	private final Object decrypterLock = new Object();

	/**
	 * Konstruktor szyfratora bazowego.
	 * 
	 * @param inputKey
	 *            klucz szyfru
	 * @param inputIV
	 *            inicjalny wektor szyfrowania
	 * @param expectedKeyLength
	 *            oczekiwana długość klucza
	 * @param expectedIVLength
	 *            oczekiwana długość wektora szyfrowania
	 * @param keyAlgorithm
	 *            algorytm klucza
	 * @param cipherAlgorithm
	 *            algorytm szyfrujący
	 * @throws CipherException
	 *              nie udało się zainicjalizować szyfru, np. nieobsługiwany
	 *              algorytm lub nieprawidłowy klucz
	 */
	protected CipherBase(final byte inputKey[], final byte inputIV[], final int expectedKeyLength,
	    final int expectedIVLength, final String keyAlgorithm, final String cipherAlgorithm) throws CipherException {
		if (inputKey == null) {
			throw new IllegalArgumentException("Key argument is null");
		}
		if (inputIV == null) {
			throw new IllegalArgumentException("IV argument is null");
		}
		if (inputKey.length != expectedKeyLength) {
			throw new IllegalArgumentException("Invalid key length: " + inputKey.length);
		}
		if (inputIV.length != expectedIVLength) {
			throw new IllegalArgumentException("Invalid IV length: " + inputIV.length);
		}
		// The caller's arrays are stored as given, without a copy.
		this.cipherKey = inputKey;
		this.cipherIV = inputIV;
		// This must run after both arrays are assigned, because initCipher reads them.
		initCipher(keyAlgorithm, cipherAlgorithm);
	}

	@Override
	public String encryptField(final String input) throws CipherException {
		String inputData;
		if (input != null) {
			inputData = input;
		} else {
			// null traktujemy jak pusty tekst
			inputData = "";
		}

		try {
			final byte[] bytes = inputData.getBytes(DEFAULT_ENCODING);
			return encryptInternal(bytes);
		} catch (final UnsupportedEncodingException e) {
			throw new CipherException(e);
		}
	}

	@Override
	public String decryptField(final String input) throws CipherException {
		final ByteBuffer slice = decryptInternal(input);
		try {
			final CharBuffer charBuffer;
			// A CharsetDecoder keeps state while decoding, so the shared instance is used only
			// under this lock.
			synchronized (this.decoder) {
				charBuffer = this.decoder.decode(slice);
			}
			return charBuffer.toString();
		} catch (final CharacterCodingException e) {
			throw new CipherException(e);
		}
	}

	/**
	 * Tworzy i inicjalizuje szyfrator oraz deszyfrator na podstawie klucza
	 * i wektora inicjującego.
	 * 
	 * @param keyAlgorithm 
	 *      			algorytm klucza
	 * @param cipherAlgorithm
	 *        			algorytm szyfratora
	 * @throws CipherException
	 *             nieobsługiwany algorytm lub nieprawidłowy klucz
	 *             albo wektor inicjujący
	 */
	private void initCipher(final String keyAlgorithm, final String cipherAlgorithm) throws CipherException {
		try {
			final SecretKey key = new SecretKeySpec(this.cipherKey, keyAlgorithm);
			final AlgorithmParameterSpec algParam = new IvParameterSpec(this.cipherIV);

			// After doFinal a Cipher returns to its initialised state with the same key and IV, so
			// these two instances serve every later call.
			synchronized (this.encrypterLock) {
				this.encrypter = Cipher.getInstance(cipherAlgorithm);
				this.encrypter.init(Cipher.ENCRYPT_MODE, key, algParam);
			}

			synchronized (this.decrypterLock) {
				this.decrypter = Cipher.getInstance(cipherAlgorithm);
				this.decrypter.init(Cipher.DECRYPT_MODE, key, algParam);
			}
		} catch (final NoSuchAlgorithmException e) {
			throw new CipherException(e);
		} catch (final NoSuchPaddingException e) {
			throw new CipherException(e);
		} catch (final InvalidKeyException e) {
			throw new CipherException(e);
		} catch (final InvalidAlgorithmParameterException e) {
			throw new CipherException(e);
		}
	}

	/**
	 * Szyfruje bajty
	 * 
	 * @param inputData
	 *            bajty do zaszyfrowania
	 * @return zaszyfrowane bajty w postaci tekstu heksadecymalnego
	 * @throws GeneralSecurityException
	 *             błąd w trakcie szyfrowania
	 */
	private String encryptByteArray(final byte[] inputData) throws GeneralSecurityException {
		// Without cipher padding, the input must be a whole number of 8-byte blocks; the length
		// framing provides that.
		final byte[] paddedData = applyDataLengthPadding(inputData);
		final byte[] output = encryptBytes(paddedData);
		return ByteArrayHelper.asHexString(output);
	}

	/**
	 * Odszyfrowuje dane podane jako tekst heksadecymalny.
	 * 
	 * @param inputData
	 *             zaszyfrowane dane w postaci tekstu heksadecymalnego
	 * @return odszyfrowane bajty bez informacji o długości i dopełnienia
	 * @throws GeneralSecurityException
	 *             błąd w trakcie odszyfrowania
	 * @throws CipherException
	 *             dane wejściowe nie są poprawnym tekstem heksadecymalnym
	 *             lub zostały zaszyfrowane innym kluczem
	 */
	private ByteBuffer decryptToByteBuffer(final String inputData) throws GeneralSecurityException, CipherException {
		byte[] encryptedData;
		try {
			// A hex parse error becomes a CipherException that carries the rejected text.
			encryptedData = ByteArrayHelper.fromHexString(inputData);
		} catch (final IllegalArgumentException e) {
			throw new CipherException(String.format("Decrypted data (%s) is not valid: ", inputData), e);
		}
		final byte[] paddedOutput = decryptBytes(encryptedData);
		return removeDataLengthPadding(paddedOutput);
	}

	/**
	 * Wylicza rozmiar bufora: dane z 4-bajtowym nagłówkiem długości,
	 * dopełnione do wielokrotności 8 bajtów.
	 * 
	 * @param sizeBeforePadding
	 *            rozmiar danych przed dopełnieniem
	 * @return rozmiar bufora po dopełnieniu
	 */
	private int countPaddedSize(final int sizeBeforePadding) {
		// Example: 5 data bytes plus the header is 9, rounded up to 16. 4 bytes gives exactly 8,
		// and empty input still gives 8.
		int paddedSize = sizeBeforePadding + 4;
		if (paddedSize % 8 != 0) {
			paddedSize += 8 - paddedSize % 8;
		}
		return paddedSize;
	}

	/**
	 * Poprzedza bajty do zaszyfrowania 4 bajtami z ich rzeczywistym rozmiarem
	 * i dopełnia zerami do wielokrotności 8 bajtów.
	 * 
	 * @param inputData
	 *            bajty do zaszyfrowania
	 * @return bajty z nagłówkiem długości (4 bajty, little endian)
	 *             i dopełnieniem
	 */
	private byte[] applyDataLengthPadding(final byte[] inputData) {
		final int size = inputData.length;

		final int paddedSize = countPaddedSize(size);

		// stwórzmy bufor, który zostanie użyty do operacji przetwarzania
		final ByteBuffer inputWithSize = ByteBuffer.allocate(paddedSize);
		// This byte order must match removeDataLengthPadding, which reads the header
		// little-endian.
		inputWithSize.order(ByteOrder.LITTLE_ENDIAN);
		inputWithSize.putInt(size);
		inputWithSize.put(inputData);
		if (inputWithSize.remaining() > 0) {
			inputWithSize.put(new byte[inputWithSize.remaining()]);
		}

		// array() returns the whole backing array of paddedSize bytes, whatever the position.
		return inputWithSize.array();
	}

	/**
	 * Z odszyfrowanego bufora odczytuje rozmiar danych i zwraca same dane.
	 * 
	 * @param paddedOutput
	 *            odszyfrowane bajty z nagłówkiem długości i dopełnieniem
	 * @return oryginalne dane
	 * @throws CipherException
	 *             bufor jest krótszy niż nagłówek długości albo
	 *             zadeklarowany rozmiar danych nie zgadza się
	 *             z rozmiarem bufora
	 */
	private ByteBuffer removeDataLengthPadding(final byte[] paddedOutput) throws CipherException {
		final ByteBuffer paddedOutputBuffer = ByteBuffer.wrap(paddedOutput);
		paddedOutputBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// Without at least 4 bytes, getInt would throw BufferUnderflowException instead of a
		// CipherException.
		if (paddedOutputBuffer.remaining() < 4) {
			throw new CipherException("Decoding error - data shorter than its length header");
		}
		final int size = paddedOutputBuffer.getInt();
		final int expectedBufferSize = countPaddedSize(size);
		// A wrong key or damaged data decrypts to a header whose padded size rarely matches the
		// buffer length; that mismatch is reported here.
		if (paddedOutput.length != expectedBufferSize) {
			throw new CipherException("Decoding error - invalid key used");
		}

		// The slice starts just after the header and shares the decrypted array. Its limit cuts
		// off the zero fill, so a 16-byte buffer with header 5 gives a 5-byte view.
		final ByteBuffer slice = paddedOutputBuffer.slice();
		slice.limit(size);

		return slice;
	}

	private byte[] encryptBytes(final byte inputData[]) throws ShortBufferException, IllegalBlockSizeException,
	    BadPaddingException {
		// bez dopełnienia szyfrogram ma długość danych wejściowych
		final ByteBuffer inputBuffer = ByteBuffer.wrap(inputData);
		// With NoPadding the output length equals the input length, so this buffer is large
		// enough.
		final ByteBuffer outputBuffer = ByteBuffer.allocate(inputData.length);
		final int byteCount;
		synchronized (this.encrypterLock) {
			byteCount = this.encrypter.doFinal(inputBuffer, outputBuffer);
		}
		final byte[] outputArr = outputBuffer.array();
		// Only the bytes that doFinal reported as written are copied out.
		final byte[] ba = new byte[byteCount];
		System.arraycopy(outputArr, 0, ba, 0, byteCount);
		return ba;
	}

	private byte[] decryptBytes(final byte[] inputData) throws GeneralSecurityException {
		final byte[] bytes;
		synchronized (this.decrypterLock) {
			bytes = this.decrypter.doFinal(inputData);
		}
		return bytes;
	}

	private String encryptInternal(final byte[] inputData) throws CipherException {
		try {
			return encryptByteArray(inputData);
		} catch (final GeneralSecurityException e) {
			throw new CipherException(e);
		}
	}

	private ByteBuffer decryptInternal(final String input) throws CipherException {
		try {
			return decryptToByteBuffer(input);
		} catch (final GeneralSecurityException e) {
			throw new CipherException(e);
		} catch (final NumberFormatException e) {
			throw new CipherException(e);
		}
	}

	@Override
	public String encrypt(final byte[] input) throws CipherException {
		return encryptInternal(input);
	}

	@Override
	public byte[] decrypt(final String input) throws CipherException {
		final ByteBuffer output = decryptInternal(input);
		// remaining() equals the data length set by the slice limit.
		final byte[] buffer = new byte[output.remaining()];
		output.get(buffer);
		return buffer;
	}

}
