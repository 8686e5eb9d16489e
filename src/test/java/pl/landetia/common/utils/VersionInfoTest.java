/*
 * Checks that a VersionInfo parsed from "1.2" equals one built from 1, 2, 3 and that both give the
 * same hashCode, so for this pair the third number makes no difference to equals or hashCode.
 */
package pl.landetia.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionInfoTest {

	@Test
	public void testEqualVersionsHashAlike() {
		VersionInfo twoParts = new VersionInfo("1.2");
		VersionInfo threeParts = new VersionInfo(1, 2, 3);
		assertEquals(twoParts, threeParts);
		assertEquals(twoParts.hashCode(), threeParts.hashCode());
	}
}
