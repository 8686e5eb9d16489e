package pl.landetia.common.crypto;

/**
 * Pair encryptField with decryptField and encrypt with decrypt. What one pair produces is not
 * guaranteed to be accepted by the other pair, for example in CipherNull, where the field methods
 * skip the hex conversion.
 */
public interface CipherInterface {

	/**
	 * Funkcja używana do szyfrowania pola tekstowego.
	 * 
	 * @param input
	 *            dane do szyfrowania
	 * @return zaszyfrowane dane
	 * @throws CipherException
	 *             na wypadek błędu w trakcie szyfrowania 
	 *             lub nieprawidłowo skonfigurowanego pola
	 */
	String encryptField(final String input) throws CipherException;

	/**
	 * Funkcja używana do szyfrowania danych.
	 * 
	 * @param input
	 *            dane do zaszyfrowania
	 * @return zaszyfrowane dane
	 * @throws CipherException
	 *             na wypadek błędu w trakcie szyfrowania
	 *             lub nieprawidłowo skonfigurowanego pola
	 */
	String encrypt(final byte[] input) throws CipherException;

	/**
	 * Funkcja używana do odszyfrowania pola tekstowego.
	 * 
	 * @param input
	 *            dane do odszyfrowania
	 * @return odszyfrowane dane
	 * @throws CipherException
	 *             W trakcie deszyfrowania wystąpił błąd lub
	 *             pole nie zostało poprawnie skonfigurowane.
	 */
	String decryptField(final String input) throws CipherException;

	/**
	 * Funkcja używana do odszyfrowania danych.
	 * 
	 * @param input
	 *            dane do odszyfrowania
	 * @return odszyfrowane dane
	 * @throws CipherException
	 *             W trakcie deszyfrowania wystąpił błąd 
	 *            lub pole nie zostało poprawnie skonfigurowane.
	 */
	byte[] decrypt(final String input) throws CipherException;

}
