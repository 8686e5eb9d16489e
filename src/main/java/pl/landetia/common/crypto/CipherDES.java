package pl.landetia.common.crypto;

/**
 * DES in CBC mode with an 8-byte key and an 8-byte IV.
 */
public class CipherDES extends CipherBase {

	/**
	 * Konstruktor szyfratora DES
	 * 
	 * @param inputKey
	 *            klucz szyfru
	 * @param inputIV
	 *            wektor inicjujący
	 * @throws CipherException
	 *             błąd inicjalizacji szyfru
	 */
	public CipherDES(final byte[] inputKey, final byte[] inputIV) throws CipherException {
		// 64 bits = 8bytes
		super(inputKey, inputIV, 8, 8, "DES", "DES/CBC/NoPadding");
	}

}
