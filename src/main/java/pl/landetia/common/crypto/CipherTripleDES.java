package pl.landetia.common.crypto;

/**
 * Triple DES in CBC mode; CipherBase requires a 24-byte key and an 8-byte IV.
 */
public class CipherTripleDES extends CipherBase {
	/**
	 * Konstruktor szyfratora Triple DES
	 * 
	 * @param inputKey
	 *            klucz szyfru
	 * @param inputIV
	 *            wektor inicjujący
	 * @throws CipherException
	 *             błąd inicjalizacji szyfru
	 */
	public CipherTripleDES(byte[] inputKey, byte[] inputIV) throws CipherException {
		// klucz 24 bajty, wektor 8 bajtów
		super(inputKey, inputIV, 24, 8, "TripleDES", "TripleDES/CBC/NoPadding");
	}

}
