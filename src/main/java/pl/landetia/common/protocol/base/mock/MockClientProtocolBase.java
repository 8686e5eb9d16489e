/*
 * Client protocol for tests: it gives the base class a definition built from a mock transport
 * whose frames complete at four bytes, the mock message converter and the windows-1250 charset
 * name.
 */
package pl.landetia.common.protocol.base.mock;

import pl.landetia.common.protocol.base.ClientProtocolBase;
import pl.landetia.common.protocol.base.IMinaConnectorFactory;
import pl.landetia.common.protocol.base.ProtocolDefinition;
import pl.landetia.common.protocol.base.ProtocolException;
import pl.landetia.common.utils.ExtendedLogger;

class MockClientProtocolBase extends ClientProtocolBase {

	public MockClientProtocolBase(IMinaConnectorFactory minaConnectorFactory) {
		super(new ProtocolDefinition(new MockTransportLayer(4), new MockMessageConverter(),
				"windows-1250", ExtendedLogger.getLogger("MockClientProtocolBase"), false, -1, null),
				minaConnectorFactory);
	}

	/**
	 * Overridden with an empty body, so closing does nothing here.
	 */
	@Override
	protected void serveClose() throws ProtocolException, InterruptedException {
		// do nothing
	}
}
