/*
 * Checks byte extraction through the mock subclass: null and unsupported objects give null, a byte
 * array comes back as itself, a heap buffer wrapping a whole array gives that array, and a direct
 * buffer gives an equal copy. Empty heap and direct buffers both give empty arrays, not null.
 */
package pl.landetia.common.protocol.base.trace;

import java.nio.ByteBuffer;
import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

import pl.landetia.common.protocol.base.mock.MockTraceDumperHelper;

public class TraceDumperHelperTest {

	@Test
	public void testGetUnderlyingByteArray() {
		TraceDumperHelper traceDumperHelper = new MockTraceDumperHelper();
		byte[] byteArray = { 1, 2, 3, 4, 5 };

		byte[] underlyingByteArray = traceDumperHelper.getUnderlyingByteArray(null);
		Assert.assertNull(underlyingByteArray);

		underlyingByteArray = traceDumperHelper.getUnderlyingByteArray(new Date());
		Assert.assertNull(underlyingByteArray);

		underlyingByteArray = traceDumperHelper.getUnderlyingByteArray(byteArray);
		Assert.assertSame(byteArray, underlyingByteArray);

		underlyingByteArray = traceDumperHelper.getUnderlyingByteArray(ByteBuffer.wrap(byteArray));
		// A buffer wrapping a whole array gives that array, not a copy.
		Assert.assertSame(byteArray, underlyingByteArray);

		ByteBuffer byteBufferWithoutArray = ByteBuffer.allocateDirect(byteArray.length);
		byteBufferWithoutArray.put(byteArray);
		// Rewinding after put sets the position back to 0, so all five bytes remain to be read.
		byteBufferWithoutArray.rewind();

		underlyingByteArray = traceDumperHelper.getUnderlyingByteArray(byteBufferWithoutArray);
		Assert.assertEquals(new String(byteArray), new String(underlyingByteArray));
		Assert.assertNotSame(underlyingByteArray, byteArray);

		// A zero-length heap buffer wraps an empty array, so the whole-array case returns that
		// array.
		underlyingByteArray = traceDumperHelper.getUnderlyingByteArray(ByteBuffer.allocate(0));
		Assert.assertNotNull(underlyingByteArray);
		Assert.assertEquals(0L, underlyingByteArray.length);

		// A direct buffer has no accessible array, so an empty copy is made.
		underlyingByteArray = traceDumperHelper.getUnderlyingByteArray(ByteBuffer.allocateDirect(0));
		Assert.assertNotNull(underlyingByteArray);
		Assert.assertEquals(0L, underlyingByteArray.length);

	}
}
