/*
 * Client-side protocol skeleton: open builds a MinaConnector from the protocol definition and
 * connects it, send packs an IMessage with the definition's converter and encoding and writes it,
 * and receive reads a frame and unpacks it. The connector field is the shared state: null means
 * closed, open requires it to be null, and close runs the subclass's serveClose exchange before
 * closing and clearing it. interrupt, isInterrupted and clearInterrupted forward to the connector
 * under this object's lock, so they never see it change mid-call. Subclasses supply serveClose and
 * may use receiveMessage for raw reads.
 */
package pl.landetia.ejr.protocol.base;

import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.common.utils.StringHelper;
import pl.landetia.ejr.protocol.base.core.IMessage;
import pl.landetia.ejr.protocol.base.core.IMessageConverter;

public abstract class ClientProtocolBase implements IClientProtocol
{
	/**
	 * Set by open before connecting, so it stays non-null even if the connection attempt throws,
	 * until close clears it.
	 */
	private MinaConnector connector;

	protected final IProtocolDefinition protocolDefinition;
	protected final IMessageConverter messageConverter;

	private final ExtendedLogger logger = ExtendedLogger.getLogger(ClientProtocolBase.class);

	/**
	 * 
	 * @param aProtocolDefinition
	 *            Class specifying protocol details
	 */
	public ClientProtocolBase(IProtocolDefinition aProtocolDefinition)
	{
		if (aProtocolDefinition == null)
		{
			throw new IllegalArgumentException("aProtocolDefinition is null");
		}

		this.protocolDefinition = aProtocolDefinition;

		// The converter is fetched once here; send and receive use this stored reference, not
		// later values from the definition.
		this.messageConverter = aProtocolDefinition.getMessageConverter();
	}

	@Override
	public void open(Object i_address, int i_connectionTimeOutSec) throws ProtocolException, InterruptedException
	{
		if (i_address == null)
		{
			throw new IllegalArgumentException("i_address == null");
		}
		if (i_connectionTimeOutSec <= 0)
		{
			throw new IllegalArgumentException("i_connectionTimeOutSec <= 0");
		}
		if (connector != null)
		{
			throw new IllegalStateException("m_connector != null");
		}

		connector = createConnector();
		connector.openConnection(i_address, i_connectionTimeOutSec);
	}

	MinaConnector createConnector()
	{
		// Passes the definition's transport layer, logger, trace flag and trace cipher into the
		// new connector.
		return new MinaConnector(protocolDefinition.getTransportLayer(), protocolDefinition.getLogger(), protocolDefinition.shouldTraceCommunication(), protocolDefinition.getTraceCipher());
	}

	@Override
	public boolean isConnected()
	{
		if (connector == null)
		{
			return false;
		}
		return connector.isConnected();
	}

	@Override
	public void send(IMessage i_message) throws ProtocolException
	{
		if (i_message == null)
		{
			throw new IllegalArgumentException("i_message == null");
		}
		if (connector == null)
		{
			throw new IllegalStateException("m_connector == null");
		}

		// Packs with the definition's encoding; sendMessage then frames the resulting bytes
		// through the transport layer.
		byte[] packedMessage = messageConverter.pack(i_message, protocolDefinition.getEncoding(), true);

		connector.sendMessage(packedMessage);
	}

	/**
	 * Raw read with one retry. On READ_TIMEOUT it sends a fixed two-byte payload and waits once
	 * more with the same timeout, so the worst case is about twice the timeout (about 2000 ms for
	 * 1000). Any other ProtocolException, and any failure of the second read, propagates
	 * unchanged.
	 */
	protected byte[] receiveMessage(int i_readTimeoutMilliSec) throws ProtocolException, InterruptedException
	{
		try
		{
			return connector.readMessage(i_readTimeoutMilliSec);
		}
		catch (final ProtocolException e)
		{
			// only a read timeout (class 4) is retried
			if (e.getExceptionClass() != ProtocolException.ExceptionClass.READ_TIMEOUT)
			{
				throw e;
			}
		}

		logger.warning("Read timeout encountered. Sending async printer status request");
		// sendMessage frames this payload like any other message and first drops any stale reply
		// or error.
		connector.sendMessage(new byte[]{0x2B, 0x09});

		final byte[] response = connector.readMessage(i_readTimeoutMilliSec);
		logger.warning("Recived response after async printer status request");
		return response;
	}

	@Override
	public IMessage receive(int i_readTimeoutMilliSec) throws ProtocolException, InterruptedException
	{
		// Unlike receiveMessage there is no retry here, so a timeout reaches the caller as a
		// READ_TIMEOUT ProtocolException.
		byte[] packedResponse = connector.readMessage(i_readTimeoutMilliSec);

		return messageConverter.unpack(packedResponse, true);
	}

	@Override
	public void close() throws InterruptedException
	{
		try
		{
			if (connector == null)
			{
				return;
			}
			// The pre-close exchange has to run while the connection is still open. Its
			// ProtocolException is logged and its InterruptedException is passed on after the close,
			// so neither stops the close.
			try
			{
				serveClosePrv();
			}
			finally
			{
				connector.closeConnection();
				// Cleared so that open() may be called again; under the lock of interrupt, which
				// must not see it go null mid-call.
				synchronized (this)
				{
					connector = null;
				}
			}
		}
		catch (InterruptedException e)
		{
			throw e;
		}
	}

	/**
	 * Synchronized with the clearing in close, so the connector is read and used in one step.
	 */
	@Override
	public synchronized void interrupt()
	{
		if (connector != null)
		{
			connector.interrupt();
		}
	}

	@Override
	public synchronized boolean isInterrupted()
	{
		if (connector != null)
		{
			return connector.getInterrupted();
		}
		return false;
	}

	@Override
	public synchronized void clearInterrupted()
	{
		if (connector != null)
		{
			connector.clearInterrupted();
		}
	}

	/**
	 * Subclass hook that close runs while the connection is still open; a ProtocolException from
	 * it is only logged.
	 */
	protected abstract void serveClose() throws ProtocolException, InterruptedException;

	private void serveClosePrv() throws InterruptedException
	{
		try
		{
			serveClose();
		}
		catch (ProtocolException e)
		{
			protocolDefinition.getLogger().warning("Unsuccessful pre-close operation: " + StringHelper.getExceptionInfo(e));
		}
	}

	/**
	 * Unlike close, this only disposes the MINA connector; it neither closes the session nor
	 * clears the connector field.
	 */
	public void shutdown()
	{
		if (connector == null)
		{
			return;
		}

		connector.shutdownConnector();
	}

}
