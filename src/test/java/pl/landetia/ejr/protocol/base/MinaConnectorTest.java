/*
 * Tests MinaConnector and MinaProtocolHandler with a pass-through transport layer against local
 * sockets. A refused open must raise CONNECTION_REFUSED and leave no new threads behind. A close
 * from another thread must end a waiting readMessage with a ProtocolException. A chunk whose
 * completeness check throws must not stay buffered for the next frame.
 */
package pl.landetia.ejr.protocol.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.Test;

import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejr.protocol.base.core.ITransportLayer;

/**
 * MinaConnector and MinaProtocolHandler on plain bytes; a frame starting with 'X' cannot be checked.
 */
public class MinaConnectorTest {

	/**
	 * Frames pass through unchanged both ways; isFrameCompleted accepts every chunk except one
	 * starting with 'X', where it throws to act as a failed check.
	 */
	private static final ITransportLayer LAYER = new ITransportLayer() {
		public byte[] createFrame(byte[] i_msg) {
			return i_msg;
		}

		public byte[] extractFrame(byte[] i_frame) {
			return i_frame;
		}

		public boolean isFrameCompleted(byte[] aMsg) {
			if (aMsg[0] == 'X') {
				throw new IllegalStateException("bad chunk");
			}
			return true;
		}
	};

	private static MinaConnector connector() {
		return new MinaConnector(LAYER, ExtendedLogger.getLogger(MinaConnectorTest.class), false, null);
	}

	@Test
	public void refusedOpenLeavesNoThreadBehind() throws Exception {
		int port;
		// The socket is bound and then closed at once, so the port is free with nobody listening
		// and the connect is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		// Snapshot of the live threads; any thread that appears afterwards was started during
		// openConnection.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		try {
			connector().openConnection(new InetSocketAddress("localhost", port), 2);
			fail();
		} catch (ProtocolException e) {
			assertEquals(ProtocolException.ExceptionClass.CONNECTION_REFUSED, e.getExceptionClass());
		}
		Set<Thread> left = new HashSet<Thread>();
		// Polls up to 40 times at 50 ms intervals, about 2 seconds, so threads that are shutting
		// down have time to end before the comparison.
		for (int i = 0; i < 40; i++, Thread.sleep(50)) {
			left = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
			left.removeAll(before);
			if (left.isEmpty()) {
				break;
			}
		}
		assertEquals(new HashSet<Thread>(), left);
	}

	@Test
	public void closeFromAnotherThreadEndsAWaitingReadWithAProtocolError() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			MinaConnector connector = connector();
			connector.openConnection(new InetSocketAddress("localhost", server.getLocalPort()), 2);
			try (Socket printer = server.accept()) {
				AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
				Thread reader = new Thread(() -> {
					try {
						connector.readMessage(5000);
					} catch (Throwable t) {
						thrown.set(t);
					}
				});
				reader.start();
				// Gives the reader time to enter its wait before the connection is closed.
				Thread.sleep(300);
				// The reader is woken while this thread holds the handler, so it runs on after the close.
				synchronized (connector.getProtocolHandler()) {
					connector.closeConnection();
				}
				// The timed join keeps a reader that never wakes from hanging the test; thrown
				// then stays null and the assertion fails.
				reader.join(5000);
				assertTrue(String.valueOf(thrown.get()), thrown.get() instanceof ProtocolException);
			}
		}
	}

	@Test
	public void chunkThatFailsItsCheckIsNotKeptForTheNextFrame() {
		MinaProtocolHandler handler = new MinaProtocolHandler(LAYER);
		// "X1" makes the check throw, so the handler stores the exception and has no message.
		handler.messageReceived(null, IoBuffer.wrap("X1".getBytes()));
		assertNull(handler.getMessageReceived());
		assertTrue(handler.getException() instanceof IllegalStateException);

		// "OK" must come back alone with no exception, which shows the failed "X1" chunk was
		// dropped, not kept in front of it.
		handler.messageReceived(null, IoBuffer.wrap("OK".getBytes()));
		assertNull(handler.getException());
		assertArrayEquals("OK".getBytes(), handler.getMessageReceived());
	}
}
