package pl.landetia.ejr.communication.protocol.fp210;

/**
 * Implementuje interfejs opisujacy sekwencje bajtow.
 */
public interface ByteSequence {
	/**
	 * Pobiera sekwencje bajtow.
	 * @return	Sekwencja bajtow.
	 */
	byte [] getBytes();
}
