/*
 * MINA event handler that assembles incoming bytes into frames and hands each finished frame, or
 * an error, to a waiting reader. messageReceived appends each chunk to a private buffer until the
 * transport layer reports the frame complete, then publishes it under this object's lock and calls
 * notifyAll. exceptionCaught publishes an error the same way, and sessionClosed only notifies. The
 * reader takes results through getters that clear them, and this object's monitor is the one
 * MinaConnector waits on.
 */
package pl.landetia.ejr.protocol.base;

import java.nio.ByteBuffer;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

import pl.landetia.ejr.protocol.base.core.ITransportLayer;

class MinaProtocolHandler extends IoHandlerAdapter
{
	/**
	 * Bytes of the frame being assembled; null between frames.
	 */
	private byte[] m_frameBuffer = null;
	private byte[] m_messageReceived = null;
	private Throwable m_exception = null;
	private ITransportLayer m_transportLayer = null;

	public MinaProtocolHandler(ITransportLayer i_transportLayer)
	{
		if (i_transportLayer == null)
			throw new IllegalArgumentException("i_transportLayer == null");

		m_transportLayer = i_transportLayer;

		// Sets MINA's process-wide default so that IoBuffers are allocated as heap buffers.
		IoBuffer.setUseDirectBuffer(false);
	}

	public byte[] getMessageReceived()
	{
		synchronized (this)
		{
			if (m_messageReceived == null)
				return null;

			byte[] message = m_messageReceived;
			m_messageReceived = null;

			return message;
		}
	}

	public Throwable getException()
	{
		synchronized (this)
		{
			if (m_exception == null)
				return null;

			Throwable exception = m_exception;
			m_exception = null;

			return exception;
		}
	}

	public void clearExchangeData()
	{
		synchronized (this)
		{
			m_messageReceived = null;
			m_exception = null;
		}

	}

	public void sessionClosed(IoSession i_session) throws Exception
	{
		synchronized (this)
		{
			this.notifyAll();
		}
	}

	@Override
	public void messageReceived(IoSession i_session, Object i_message)
	{
		if (i_message == null)
			return;

		byte[] frame = null;
		Throwable receiveException = null;
		boolean isFrameCompleted = false;
		try
		{
			IoBuffer minaBuf = (IoBuffer) i_message;
			concatFrameBuffer(minaBuf.buf());

			// Nothing is buffered yet, for example after an empty chunk, so there is no frame to
			// test.
			if (m_frameBuffer == null)
				return;

			isFrameCompleted = m_transportLayer.isFrameCompleted(m_frameBuffer);
			if (isFrameCompleted)
			{
				frame = m_frameBuffer;
				m_frameBuffer = null;
			}
		}
		catch (Exception e)
		{
			// A parse failure counts as a completed exchange so the reader wakes and gets the
			// error; the bad bytes are dropped so the next frame starts empty.
			isFrameCompleted = true;
			m_frameBuffer = null;
			receiveException = e;
		}

		if (isFrameCompleted)
		{
			synchronized (this)
			{
				// On a parse failure frame is null, so only the error is published.
				m_messageReceived = frame;
				m_exception = receiveException;
				this.notifyAll();
			}
		}

	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception
	{
		synchronized (this)
		{
			m_messageReceived = null;
			m_exception = cause;
			this.notifyAll();
		}
	}

	/**
	 * Appends the chunk's remaining bytes to the buffer: 3 buffered bytes plus 5 remaining give a
	 * new 8-byte array. With no bytes at all, the buffer is left unchanged.
	 */
	private void concatFrameBuffer(ByteBuffer i_frame)
	{
		int len = 0;
		if (m_frameBuffer != null)
		{
			len = m_frameBuffer.length;
		}
		if (i_frame != null)
		{
			len += i_frame.remaining();
		}

		if (len <= 0)
			return;

		ByteBuffer tmpBuffer = ByteBuffer.allocate(len);
		if (m_frameBuffer != null)
		{
			tmpBuffer.put(m_frameBuffer);
		}
		if (i_frame != null)
		{
			tmpBuffer.put(i_frame);
		}

		m_frameBuffer = tmpBuffer.array();
	}

}
