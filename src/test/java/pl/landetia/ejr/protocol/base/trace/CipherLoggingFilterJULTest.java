/*
 * Checks that CipherLoggingFilterJUL passes messageSent on to the next filter exactly once. It
 * also checks that two trace dumpers print only the bytes between a buffer's position and limit.
 */
package pl.landetia.ejr.protocol.base.trace;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.write.DefaultWriteRequest;
import org.apache.mina.core.write.WriteRequest;
import org.junit.Test;

import pl.landetia.common.utils.ExtendedLogger;

public class CipherLoggingFilterJULTest {

	@Test
	public void messageSentGoesOnToTheNextFilter() throws Exception {
		List<String> calls = new ArrayList<String>();
		// A dynamic proxy records the name of each NextFilter method called on it and returns
		// null.
		IoFilter.NextFilter next = (IoFilter.NextFilter) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IoFilter.NextFilter.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				});
		WriteRequest request = new DefaultWriteRequest("x");
		new CipherLoggingFilterJUL(ExtendedLogger.getLogger(getClass()), null, true, false).messageSent(next, null, request);
		assertEquals(List.of("messageSent"), calls);
	}

	@Test
	public void traceShowsOnlyTheBytesBetweenPositionAndLimit() {
		// The slice has array offset 1 and covers "-ab!-"; position 1 and limit 4 leave "ab!". A
		// dumper that ignored the offset or the position would show other bytes.
		ByteBuffer message = ByteBuffer.wrap("--ab!--".getBytes(), 1, 5).slice();
		message.position(1).limit(4);
		assertEquals("ab!", new TraceDumperCTR().dumpMessage(message));
		assertEquals("ab!", new TraceDumperUTF8String().dumpMessage(message));
	}
}
