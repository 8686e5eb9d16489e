/*
 * Declares a timed wait and an interruption check, both of which may throw InterruptedException.
 */
package pl.landetia.ejprotocol.utils;

public interface Interruptible {
	void interruptibleWait(int msTimeout) throws InterruptedException;

	boolean detectInterruption() throws InterruptedException;
}
