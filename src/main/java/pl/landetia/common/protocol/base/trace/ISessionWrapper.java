/*
 * Abstracts a network session for tracing: attribute storage, remote address, connection state, a
 * null check, and written and read byte counts.
 */
package pl.landetia.common.protocol.base.trace;

import java.net.SocketAddress;

public interface ISessionWrapper {

	public Object getAttribute(String name);

	public SocketAddress getRemoteAddress();

	public void setAttribute(String name, Object value);

	public boolean isConnected();

	public boolean isNull();

	public long getWrittenBytes();

	public long getReadBytes();
}
