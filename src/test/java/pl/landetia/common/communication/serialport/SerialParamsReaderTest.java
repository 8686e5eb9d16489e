/*
 * Unit tests for the string handling behind the readers. One test checks that replacing spaces
 * with newlines lets Properties.load read several pairs from a single line. The other test checks
 * which strings isCommandLineFormat accepts as positional values.
 */
package pl.landetia.common.communication.serialport;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Test;

public class SerialParamsReaderTest {

	@Test
	public void testPropertiesInOneLine() {
		String propertyString = "p1=a p2=b p3=c";
		// This mirrors the separator-to-newline step of the key=value reader, using spaces here as
		// the separator.
		propertyString = propertyString.replaceAll(" ", "\n");
		StringReader sr = new StringReader(propertyString);
		Properties properties = new Properties();
		try {
			properties.load(sr);
		} catch (IOException e) {
			Assert.fail();
		}
		Assert.assertEquals("a", properties.getProperty("p1"));
		Assert.assertEquals("b", properties.getProperty("p2"));
		Assert.assertEquals("c", properties.getProperty("p3"));
	}

	@Test
	public void testIsCommandLine() {
		Assert.assertTrue(SerialParamsReader.isCommandLineFormat("com1"));
		Assert.assertTrue(SerialParamsReader.isCommandLineFormat("com1,"));
		Assert.assertTrue(SerialParamsReader.isCommandLineFormat("com1;"));
		Assert.assertTrue(SerialParamsReader.isCommandLineFormat("com1,9600"));
		Assert.assertTrue(SerialParamsReader.isCommandLineFormat("com1;9600"));
		// Empty fields between separators still match, because each field may consist of zero word
		// characters.
		Assert.assertTrue(SerialParamsReader.isCommandLineFormat("com1,9600,,2"));
		Assert.assertTrue(SerialParamsReader.isCommandLineFormat("com1,9600,,2,"));

		// Spaces and '=' are not word characters, so these strings fail the pattern and
		// getInstance would hand them to the key=value reader.
		Assert.assertFalse(SerialParamsReader.isCommandLineFormat("com1, 9600, , 2,"));
		Assert.assertFalse(SerialParamsReader.isCommandLineFormat("portName=com1"));
		Assert.assertFalse(SerialParamsReader.isCommandLineFormat("portName=com1;"));
	}

}
