/*
 * Transport connection used by ClientProtocolBase: opened with an address and a timeout in
 * seconds, it sends and reads FrameData, with read timeouts in milliseconds, and keeps an
 * interruption flag.
 */
package pl.landetia.common.protocol.base;

import pl.landetia.common.protocol.base.core.FrameData;

public interface IMinaConnector {
	public abstract void clearInterrupted();

	public abstract void openConnection(Object conParam, int connectionTimeOutSec)
			throws ProtocolException, InterruptedException;

	public abstract FrameData readMessage(int readTimeoutMilliSec) throws ProtocolException, InterruptedException;

	public abstract void sendMessage(FrameData message) throws ProtocolException;

	public abstract boolean isConnected();

	public abstract void closeConnection();

	public abstract void interrupt();

	public abstract boolean getInterrupted();

}
