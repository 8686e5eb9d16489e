/*
 * Owns one MINA connection to a TCP or serial address and turns its asynchronous callbacks into
 * blocking framed send and read calls. openConnection creates a MinaProtocolHandler and a socket
 * or serial IoConnector, connects, and keeps the session; closeConnection releases all three so
 * the instance can open again. sendMessage clears the handler's pending result, frames the payload
 * with the transport layer and writes it. readMessage waits on the handler's monitor for the frame
 * or error the handler publishes, then unframes it. interrupt and closeConnection notify that same
 * monitor to end a wait early, and m_interrupted cancels reads until it is cleared.
 */
package pl.landetia.ejr.protocol.base;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.serial.SerialAddress;
import org.apache.mina.transport.serial.SerialConnector;
import org.apache.mina.transport.serial.SerialSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import pl.landetia.common.crypto.CipherInterface;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejr.protocol.base.core.ITransportLayer;
import pl.landetia.ejr.protocol.base.trace.CipherLoggingFilterJUL;

/**
 * Implements connection logic. Encapsulates underlying connector object and implements
 * sending and receiving of framed messages.
 */
class MinaConnector
{
	private ITransportLayer m_transportLayer = null;
	private MinaProtocolHandler m_protocolHandler = null;
	private IoSession m_session = null;
	/**
	 * Volatile because interrupt and readMessage may run on different threads. Once set, it makes
	 * every readMessage that passes its state checks throw EXTERNAL_CANCELLATION until
	 * clearInterrupted.
	 */
	private volatile boolean m_interrupted = false;

	private final ExtendedLogger m_logger;

	private final boolean m_traceCommunication;
	private final CipherInterface m_traceCipher;

	public MinaConnector(ITransportLayer i_transportLayer, ExtendedLogger i_logger, boolean i_traceCommunication, CipherInterface i_traceCipher)
	{
		if (i_transportLayer == null)
		{
			throw new IllegalArgumentException("i_transportLayer == null");
		}
		if (i_logger == null)
		{
			throw new IllegalArgumentException("i_logger == null");
		}

		m_transportLayer = i_transportLayer;
		m_logger = i_logger;

		m_traceCommunication = i_traceCommunication;
		m_traceCipher = i_traceCipher;
	}

	MinaProtocolHandler getProtocolHandler()
	{
		return m_protocolHandler;
	}

	IoSession getSession()
	{
		return m_session;
	}

	/**
	 * Interrupt waiting read operation
	 */
	public void interrupt()
	{
		// Without a handler there is no reader to wake, so the flag is left unset.
		if (m_protocolHandler == null)
		{
			return;
		}
		// Setting the flag under the handler's lock and notifying wakes a reader blocked in wait;
		// the reader's check after the wait then throws EXTERNAL_CANCELLATION.
		synchronized (m_protocolHandler)
		{
			m_interrupted = true;
			m_protocolHandler.notifyAll();
		}
	}

	public boolean getInterrupted()
	{
		return m_interrupted;
	}

	public void clearInterrupted()
	{
		m_interrupted = false;
	}

	private IoConnector connector;

	/**
	 * 
	 * @param i_address
	 * @param i_connectionTimeOutSec
	 * @throws ProtocolException
	 * @throws InterruptedException
	 */
	public void openConnection(Object i_address, int i_connectionTimeOutSec) throws ProtocolException, InterruptedException
	{
		if (i_address == null)
		{
			throw new IllegalArgumentException("i_address == null");
		}
		if (i_connectionTimeOutSec <= 0)
		{
			throw new IllegalArgumentException("i_connectionTimeoutSec <= 0");
		}
		// Both must be null: a connector opens at most once until closeConnection clears them.
		if (m_protocolHandler != null)
		{
			throw new IllegalStateException("m_protocolHandler != null");
		}
		if (m_session != null)
		{
			throw new IllegalStateException("m_session != null");
		}

		m_protocolHandler = new MinaProtocolHandler(m_transportLayer);

		connector = createConnector(i_connectionTimeOutSec, i_address);

		ConnectFuture connectFuture = connectBegin(connector, i_address);

		// isConnectFinished is false when the wait ran out; below, that picks CONNECTION_TIMEOUT
		// over CONNECTION_REFUSED.
		boolean isConnectFinished = connectEnd(connectFuture, i_connectionTimeOutSec);

		if (connectFuture.isConnected())
		{
			m_session = connectFuture.getSession();
			if (i_address instanceof SerialAddress)
			{
				((SerialSession) m_session).setDTR(true);
				((SerialSession) m_session).setRTS(true);
			}
		}
		else
		{
			// Cleared and released on failure so openConnection can be tried again on this instance.
			m_protocolHandler = null;
			connector.dispose();
			connector = null;
			// Finished but not connected means the attempt ended in failure. A 5 s wait that
			// elapsed first reports CONNECTION_TIMEOUT instead.
			if (isConnectFinished)
			{// connectionFailed
				throw new ProtocolException(ProtocolException.ExceptionClass.CONNECTION_REFUSED);
			}
			throw new ProtocolException(ProtocolException.ExceptionClass.CONNECTION_TIMEOUT);
		}

	}

	/**
	 * Picks NioSocketConnector for an InetSocketAddress and SerialConnector for a SerialAddress,
	 * each with the timeout in milliseconds (10 s gives 10000); any other address type is
	 * rejected. With tracing on, a filter named ctr is appended to log traffic through the trace
	 * cipher.
	 */
	private IoConnector createConnector(int i_connectionTimeoutSec, Object address)
	{
		IoConnector connector = null;

		if (address instanceof InetSocketAddress)
		{
			connector = new NioSocketConnector();
			connector.setConnectTimeoutMillis(i_connectionTimeoutSec * 1000);
		}
		else if (address instanceof SerialAddress)
		{
			connector = new SerialConnector();
			connector.setConnectTimeoutMillis(i_connectionTimeoutSec * 1000);
		}

		if (connector == null)
		{
			throw new IllegalArgumentException("connector == null");
		}

		if (m_traceCommunication)
		{
			connector.getFilterChain().addLast("ctr", new CipherLoggingFilterJUL(m_logger, m_traceCipher, true, false));
		}

		return connector;
	}

	ConnectFuture connectBegin(IoConnector connector, Object i_address)
	{
		ConnectFuture connectFuture = null;

		// MINA needs the handler to be set before connect is called, so the handler receives the
		// session's events from the start.
		connector.setHandler(m_protocolHandler);

		if (i_address instanceof InetSocketAddress)
		{
			connectFuture = connector.connect((InetSocketAddress) i_address);
		}
		else if (i_address instanceof SerialAddress)
		{
			connectFuture = connector.connect((SerialAddress) i_address);
		}
		return connectFuture;
	}

	boolean connectEnd(ConnectFuture i_connectFuture, int i_connectionTimeoutSec) throws InterruptedException
	{
		// await takes milliseconds and returns whether the future completed, connected or failed,
		// within that time.
		return i_connectFuture.await(i_connectionTimeoutSec * 1000);
	}

	/**
	 * 
	 * @return Perform basic check of connection status
	 */
	public boolean isConnected()
	{
		if (m_session == null)
		{
			return false;
		}
		return m_session.isConnected();
	}

	public void closeConnection()
	{

		// Waking any blocked reader first lets readMessage return without waiting out its timeout;
		// it then finds no frame and reports CONNECTION_DOWN or READ_TIMEOUT depending on the
		// session state.
		if (m_protocolHandler != null)
		{
			synchronized (m_protocolHandler)
			{
				m_protocolHandler.notifyAll();
			}
			m_protocolHandler = null;
		}
		if (m_session != null)
		{
			if (m_session.isConnected())
			{
				// close(true) closes at once without flushing pending writes.
				m_session.close(true);
			}
			m_session = null;
		}

		if (connector != null)
		{
			connector.dispose();
			connector = null;
		}
	}

	/**
	 * Only disposes the IoConnector; the session and handler fields are left as they are.
	 */
	public void shutdownConnector()
	{
		if (connector == null)
		{
			return;
		}

		connector.dispose();
		connector = null;
	}

	/**
	 * @param i_message
	 * @throws ProtocolException
	 */
	public void sendMessage(byte[] i_message) throws ProtocolException
	{
		if (i_message == null)
		{
			throw new IllegalArgumentException("i_message == null");
		}
		if (i_message.length == 0)
		{
			throw new IllegalArgumentException("i_message.length == 0");
		}
		if (m_session == null)
		{
			throw new IllegalStateException("m_session == null");
		}
		if (m_protocolHandler == null)
		{
			throw new IllegalStateException("m_protocolHandler == null");
		}

		// Drops any reply or error left from an earlier exchange, so the next read returns only
		// data for this message.
		m_protocolHandler.clearExchangeData();
		byte[] frame = m_transportLayer.createFrame(i_message);
		IoBuffer frameBuffer = IoBuffer.wrap(frame);

		if (!m_session.isConnected())
		{
			throw new ProtocolException(ProtocolException.ExceptionClass.CONNECTION_DOWN, "Connection closed while sending message");
		}
		// The write is asynchronous and its completion is not awaited; the reply arrives later
		// through the handler.
		m_session.write(frameBuffer);
	}

	/**
	 * @param i_readTimeoutMiliSec
	 * @return
	 * @throws ProtocolException
	 * @throws InterruptedException
	 */
	public byte[] readMessage(int i_readTimeoutMiliSec) throws ProtocolException, InterruptedException
	{
		if (i_readTimeoutMiliSec <= 0)
		{
			throw new IllegalArgumentException("readTimeoutMiliSec <= 0");
		}
		// Read once, as closeConnection on another thread may clear the fields while this waits.
		IoSession session = m_session;
		MinaProtocolHandler protocolHandler = m_protocolHandler;
		if (session == null)
		{
			throw new IllegalStateException("m_session == null");
		}
		if (protocolHandler == null)
		{
			throw new IllegalStateException("m_protocolHandler == null");
		}

		if (!session.isConnected())
		{
			throw new ProtocolException(ProtocolException.ExceptionClass.CONNECTION_DOWN, "Connection closed before receiving message");
		}

		byte[] frame = null;
		Throwable exception = null;

		synchronized (protocolHandler)
		{

			// Both getters take and clear, so a frame published before this call is returned
			// without waiting.
			frame = protocolHandler.getMessageReceived();
			exception = protocolHandler.getException();

			boolean isFrameCompleted = (frame != null) || exception != null;
			if (!isFrameCompleted)
			{
				// Checked under the same lock interrupt uses to set the flag, so a cancel cannot
				// slip in between this check and the wait.
				readMessage_CheckInterrupted();
				// Waits once for at most the timeout, not in a loop. Any notify (a frame, an
				// error, a session close, interrupt or closeConnection) ends the wait, and the
				// results are read again.
				protocolHandler.wait(i_readTimeoutMiliSec);

				frame = protocolHandler.getMessageReceived();
				exception = protocolHandler.getException();
			}
		}

		// poniższe sprawdzenie eliminuje wyścig
		readMessage_CheckInterrupted();

		if (exception != null)
		{
			readMessage_ThrowException(exception);
		}
		// With no frame after the wait, a closed session gives CONNECTION_DOWN and anything else
		// gives READ_TIMEOUT.
		if (frame == null)
		{
			if (!session.isConnected())
			{
				throw new ProtocolException(ProtocolException.ExceptionClass.CONNECTION_DOWN, "Connection closed while receiving message");
			}
			throw new ProtocolException(ProtocolException.ExceptionClass.READ_TIMEOUT);
		}

		// Strips the framing the transport layer added; a null result is treated as an error.
		byte[] data = m_transportLayer.extractFrame(frame);

		if (data == null)
		{
			throw new ProtocolException(ProtocolException.ExceptionClass.ERROR, "Read function returned null value");
		}

		return data;
	}

	/**
	 * Maps an error reported by the handler to what callers expect. ProtocolException,
	 * InterruptedException and RuntimeException pass through as they are; IOException becomes
	 * CONNECTION_DOWN and anything else becomes OTHER_EXCEPTION, with the original kept as the
	 * cause.
	 */
	private void readMessage_ThrowException(Throwable i_exception) throws ProtocolException, InterruptedException
	{
		if (i_exception instanceof ProtocolException)
		{
			throw (ProtocolException) i_exception;
		}
		else if (i_exception instanceof InterruptedException)
		{
			throw (InterruptedException) i_exception;
		}
		else if (i_exception instanceof RuntimeException)
		{
			throw (RuntimeException) i_exception;
		}
		else if (i_exception instanceof IOException)
		{
			throw new ProtocolException(ProtocolException.ExceptionClass.CONNECTION_DOWN, i_exception);
		}
		else
		{
			throw new ProtocolException(ProtocolException.ExceptionClass.OTHER_EXCEPTION, i_exception);
		}
	}

	private void readMessage_CheckInterrupted() throws ProtocolException
	{
		if (m_interrupted)
		{
			throw new ProtocolException(ProtocolException.ExceptionClass.EXTERNAL_CANCELLATION, "Read operation cancelled");
		}
	}

}
