/*
 * Client-side contract for a message protocol: open a connection, send and receive messages, then
 * close, plus calls that raise, query and clear an interruption state.
 */
package pl.landetia.common.protocol.base;

import pl.landetia.common.protocol.base.core.IMessage;

public interface IClientProtocol {
	void open(Object address, int connectionTimeOutSec) throws ProtocolException;

	boolean isConnected();

	void send(IMessage message) throws ProtocolException;

	IMessage receive(int readTimeoutMilliSec) throws ProtocolException, InterruptedException;

	void close() throws InterruptedException;

	void interrupt();

	boolean isInterrupted();

	void clearInterrupted();
}
