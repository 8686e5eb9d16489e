/*
 * Waits with Object.wait on a monitor, either a supplied object or the instance itself, so a
 * notify or a thread interrupt ends a wait early.
 */
package pl.landetia.ejprotocol.utils;

public class InterruptibleImpl implements Interruptible {
	private final Object waitObject;

	public InterruptibleImpl(Object aWaitObject) {
		if (aWaitObject == null) {
			throw new IllegalArgumentException("aWaitObject == null");
		}

		waitObject = aWaitObject;
	}

	public InterruptibleImpl() {
		waitObject = this;
	}

	@Override
	public boolean detectInterruption() throws InterruptedException {
		synchronized (waitObject) {
			// The 1 ms wait makes a pending interrupt surface as InterruptedException; otherwise
			// the method returns false.
			waitObject.wait(1);
		}

		return false;
	}

	@Override
	public void interruptibleWait(int msTimeout) throws InterruptedException {
		synchronized (waitObject) {
			// Per Object.wait, msTimeout 0 waits with no time limit, and a negative value throws
			// IllegalArgumentException.
			waitObject.wait(msTimeout);
		}
	}
}
