/*
 * Checks that close still disconnects when serveClose throws InterruptedException. The exception
 * reaches the caller, isConnected becomes false, and the same client can open again and shut down.
 * A local ServerSocket on a free port stands in for the printer and never calls accept.
 */
package pl.landetia.ejr.protocol.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

import pl.landetia.ejr.communication.protocol.fp210.FP210ProtocolDefinition;

public class ClientProtocolBaseTest {

	@Test
	public void testCloseInterruptedInPreCloseStillCloses() throws Exception {
		ClientProtocolBase client = new ClientProtocolBase(new FP210ProtocolDefinition("ISO-8859-2")) {
			@Override
			protected void serveClose() throws InterruptedException {
				throw new InterruptedException();
			}
		};
		try (ServerSocket printer = new ServerSocket(0)) {
			InetSocketAddress address = new InetSocketAddress("localhost", printer.getLocalPort());
			client.open(address, 3);
			try {
				client.close();
				fail("InterruptedException expected");
			} catch (InterruptedException expected) {
				// passed on after the close
			}
			assertFalse(client.isConnected());
			client.open(address, 3);
			client.shutdown();
		}
	}
}
