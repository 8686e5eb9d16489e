/*
 * Checks that when the client's close step throws InterruptedException, the exception still
 * reaches the caller. The connector must be closed, the client must report disconnected, and a
 * later open must work.
 */
package pl.landetia.common.protocol.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pl.landetia.common.protocol.base.core.FrameData;
import pl.landetia.common.protocol.base.mock.MockMessageConverter;
import pl.landetia.common.protocol.base.mock.MockTransportLayer;
import pl.landetia.common.utils.ExtendedLogger;

public class ClientProtocolBaseTest {

	/** Keeps only whether it is open. */
	private static class OpenFlagConnector implements IMinaConnector {
		/**
		 * Set by openConnection and cleared by closeConnection. isConnected reports it, which lets
		 * the test see whether the client closed the link.
		 */
		boolean open;

		public void clearInterrupted() {
		}

		public void openConnection(Object conParam, int connectionTimeOutSec) {
			open = true;
		}

		public FrameData readMessage(int readTimeoutMilliSec) {
			return null;
		}

		public void sendMessage(FrameData message) {
		}

		public boolean isConnected() {
			return open;
		}

		public void closeConnection() {
			open = false;
		}

		public void interrupt() {
		}

		public boolean getInterrupted() {
			return false;
		}
	}

	@Test
	public void testCloseInterruptedInPreCloseStillCloses() throws Exception {
		final List<OpenFlagConnector> connectors = new ArrayList<OpenFlagConnector>();
		ClientProtocolBase client = new ClientProtocolBase(new ProtocolDefinition(new MockTransportLayer(4),
				new MockMessageConverter(), "windows-1250", ExtendedLogger.getLogger("test"), false, -1, null),
				definition -> {
					// Each connector the client asks for is recorded, so the test can inspect the
					// first one after the close.
					OpenFlagConnector connector = new OpenFlagConnector();
					connectors.add(connector);
					return connector;
				}) {
			@Override
			protected void serveClose() throws InterruptedException {
				// Makes close fail partway through; the assertions below expect the connection to
				// be torn down anyway.
				throw new InterruptedException();
			}
		};
		client.open("printer", 1);
		try {
			client.close();
			fail("InterruptedException expected");
		} catch (InterruptedException expected) {
			// passed on after the close
		}
		assertFalse(connectors.get(0).open);
		assertFalse(client.isConnected());
		// Reopening must succeed, so the interrupted close must leave the client reusable.
		client.open("printer", 1);
	}
}
