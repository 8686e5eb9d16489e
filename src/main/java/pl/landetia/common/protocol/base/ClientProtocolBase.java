/*
 * Wraps one connector from the factory in an open, send, receive and close lifecycle, packing
 * outgoing messages into frames and unpacking incoming frames with the definition's converter and
 * charset. The connector field is the shared state: open creates it only when it is null, and
 * close shuts it down and clears it, so open must come before send or receive, and a second open
 * needs a close in between. The interrupt calls are synchronized and do nothing while no connector
 * exists. Subclasses supply serveClose, a step that close runs before the connection drops.
 */
package pl.landetia.common.protocol.base;

import pl.landetia.common.protocol.base.core.FrameData;
import pl.landetia.common.protocol.base.core.IMessage;
import pl.landetia.common.protocol.base.core.IMessageConverter;
import pl.landetia.common.utils.StringHelper;

public abstract class ClientProtocolBase implements IClientProtocol {
	private final IMinaConnectorFactory connectorFactory;
	/**
	 * Null while closed, non-null from a successful open until close.
	 */
	private IMinaConnector connector;
	protected final IProtocolDefinition protocolDefinition;
	protected final IMessageConverter messageConverter;

	public ClientProtocolBase(IProtocolDefinition protocolDefinition, IMinaConnectorFactory connectorFactory) {
		if (protocolDefinition == null)
			throw new IllegalArgumentException("protocolDefinition is null");

		if (connectorFactory == null) {
			throw new IllegalArgumentException("connectorFactory == null");
		}

		this.protocolDefinition = protocolDefinition;
		// The converter is fetched once here and reused for every send and receive.
		this.messageConverter = protocolDefinition.getMessageConverter();
		this.connectorFactory = connectorFactory;
	}

	@Override
	public void open(Object address, int connectionTimeOutSec) throws ProtocolException {
		if (address == null) {
			throw new IllegalArgumentException("address == null");
		}

		if (connectionTimeOutSec <= 0) {
			throw new IllegalArgumentException("connectionTimeOutSec <= 0");
		}

		// A second open without close is refused, so a live connector is never silently replaced.
		if (connector != null) {
			throw new IllegalStateException("connector != null");
		}

		try {
			connector = createConnector();
			connector.openConnection(address, connectionTimeOutSec);
		} catch (ProtocolException ex) {
			// Reset so a failed open leaves the object closed and open can be tried again.
			connector = null;
			throw ex;
		} catch (Exception ex) {
			connector = null;
			throw new ProtocolException(ProtocolException.ExceptionClass.OTHER_EXCEPTION, "Error opening connection", ex);
		}
	}

	/**
	 * Asks the factory for a connector bound to this definition; a null result throws here and
	 * open wraps it.
	 */
	private IMinaConnector createConnector() {
		IMinaConnector minaConnector = connectorFactory.createMinaConnector(protocolDefinition);
		if (minaConnector == null) {
			throw new IllegalArgumentException("minaConnector == null");
		}
		return minaConnector;
	}

	@Override
	public boolean isConnected() {
		if (connector == null) {
			return false;
		}

		return connector.isConnected();
	}

	@Override
	public void send(IMessage message) throws ProtocolException {
		if (message == null) {
			throw new IllegalArgumentException("message == null");
		}

		if (connector == null) {
			throw new IllegalStateException("connector == null");
		}

		FrameData packedMessage = messageConverter.pack(message, protocolDefinition.getCharset(), true);
		connector.sendMessage(packedMessage);
	}

	@Override
	public IMessage receive(int readTimeoutMilliSec) throws ProtocolException, InterruptedException {
		// Waits up to the given milliseconds for one frame, then unpacks it; open must have
		// succeeded first.
		FrameData packedResponse = connector.readMessage(readTimeoutMilliSec);
		return messageConverter.unpack(packedResponse, true);
	}

	@Override
	public void close() throws InterruptedException {
		// Closing an already closed protocol is a no-op, so close may be called more than once.
		if (connector == null) {
			return;
		}
		// The subclass pre-close step runs while the connection is still up; its ProtocolException
		// is only logged and an InterruptedException is passed on after the close, so closing
		// always proceeds.
		try {
			serveClosePrv();
		} finally {
			connector.closeConnection();
			// Cleared under the lock of interrupt, which must not see it go null mid-call.
			synchronized (this) {
				connector = null;
			}
		}
	}

	@Override
	public synchronized void interrupt() {
		if (connector != null) {
			connector.interrupt();
		}
	}

	@Override
	public synchronized boolean isInterrupted() {
		if (connector != null) {
			return connector.getInterrupted();
		}
		return false;
	}

	@Override
	public synchronized void clearInterrupted() {
		if (connector != null) {
			connector.clearInterrupted();
		}
	}

	/**
	 * Subclass hook run by close while the connection is still open.
	 */
	protected abstract void serveClose() throws ProtocolException, InterruptedException;

	/**
	 * Turns a ProtocolException from serveClose into a warning, so only InterruptedException
	 * leaves close.
	 */
	private void serveClosePrv() throws InterruptedException {
		try {
			serveClose();
		} catch (ProtocolException ex) {
			protocolDefinition.getLogger().warning("Unsuccessful pre-close operation: " + StringHelper.getExceptionInfo(ex));
		}
	}
}
