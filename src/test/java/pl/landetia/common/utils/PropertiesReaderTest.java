/*
 * JUnit 4 tests that pin down how PropertiesReader behaves over one in-memory Properties set built
 * in the constructor. Each test makes its own reader on that set and checks the typed getters for
 * string, int, IP address and boolean, in a form with a default and a mandatory form without one.
 * Expected failures are PropertiesException carrying the offending key in getInvalidPropertyName,
 * and each expected-failure block calls fail if no exception arrives. The keys "Empty",
 * "NotExisting" and "DefaultBool2" are never put into the set, so all three exercise the
 * absent-key path.
 */
package pl.landetia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

public class PropertiesReaderTest {

    /**
     * pomoc do testowania
     */
    private final Properties sampleProperties;

    /**
     * Fixture values pair one good case per getter with its edge cases: an unparsable and an
     * overflowing int, an out-of-range octet, a hostname, and boolean text in several spellings.
     */
    public PropertiesReaderTest() {
        sampleProperties = new Properties();
        sampleProperties.put("ValidInt", "1");
        sampleProperties.put("InvalidInt", "xdasqwe");
        // Far beyond int range, so reading it as an int must fail rather than wrap around.
        sampleProperties.put("BigInt", "1111111111111111111111111111111111111");
        sampleProperties.put("ValidString", "string");
        sampleProperties.put("ValidAddress", "192.168.0.51");
        sampleProperties.put("LocalAddress", "127.0.0.1");
        sampleProperties.put("LocalhostAddress", "localhost");
        // 256 lies outside the 0 to 255 octet range, so this address must be rejected.
        sampleProperties.put("InvalidAddress", "192.168.0.256");
        sampleProperties.put("ValidBool1", "0");
        sampleProperties.put("ValidBool2", "true");
        sampleProperties.put("ValidBool3", "FALSE");
        // Empty text, expected to fall back to the default in getBoolean.
        sampleProperties.put("DefaultBool1", "");
        sampleProperties.put("InvalidBool1", "x");
        sampleProperties.put("InvalidBool2", "3");
    }

    /**
     * A null Properties must be refused with IllegalArgumentException, while the fixture must be
     * accepted without throwing.
     */
    @Test
    public void testPropertiesReader() {
        // bad
        try {
            new PropertiesReader(null);
            fail("Niepoprawna ścieżka");
        } catch (IllegalArgumentException e) {
            // Reached only on the expected path; the assertion just marks it as passing.
            assertTrue(true);
        }

        // good
        new PropertiesReader(sampleProperties);
    }

    /**
     * The two-argument getString returns the default for an absent key, and a present key wins
     * even when the default is null.
     */
    @Test
    public void testGetStringOptional() {
        // set
        PropertiesReader cfg = new PropertiesReader(sampleProperties);
        // execute & assert
        // is set
        assertEquals("string", cfg.getString("ValidString", null));
        assertEquals("string", cfg.getString("ValidString", "default"));
        // is not set
        assertEquals("default", cfg.getString("Empty", "default"));
        // not even defined
        assertEquals("default", cfg.getString("NotExisting", "default"));
    }

    /**
     * The one-argument getString treats an absent key as an error and names that key in the
     * exception.
     */
    @Test
    public void testGetStringMandatory() throws PropertiesException {
        // set
        PropertiesReader cfg = new PropertiesReader(sampleProperties);
        // execute & assert
        // is set
        assertEquals("string", cfg.getString("ValidString"));
        // is not set
        try {
            cfg.getString("Empty");
            fail("Niepoprawna ścieżka");
        } catch (PropertiesException e) {
            assertEquals("Empty", e.getInvalidPropertyName());
        }
        // not even defined
        try {
            cfg.getString("NotExisting");
            fail("Niepoprawna ścieżka");
        } catch (PropertiesException e) {
            assertEquals("NotExisting", e.getInvalidPropertyName());
        }
    }

    /**
     * Mixes both getInt forms: the defaulted one returns 1234 for an absent key, while the
     * mandatory one throws for an absent, unparsable or overflowing value.
     */
    @Test
    public void testGetIntOptional() throws PropertiesException {
        // set
        PropertiesReader cfg = new PropertiesReader(sampleProperties);
        // good set
        assertEquals(1L, cfg.getInt("ValidInt", 1234));
        // not set, mandatory
        try {
            cfg.getInt("Empty");
            fail("Niepoprawna ścieżka");
        } catch (PropertiesException e) {
            assertEquals("Empty", e.getInvalidPropertyName());
        }
        // not defined = default value
        assertEquals(1234L, cfg.getInt("NotExisting", 1234));
        // not an int
        try {
            cfg.getInt("InvalidInt");
            fail("Niepoprawna ścieżka");
        } catch (PropertiesException e) {
            assertEquals("InvalidInt", e.getInvalidPropertyName());
        }
        // overflow = 1111....111
        try {
            cfg.getInt("BigInt");
            fail("Niepoprawna ścieżka");
        } catch (PropertiesException e) {
            assertEquals("BigInt", e.getInvalidPropertyName());
        }
    }

    @Test
    public void testGetIntMandatory() throws PropertiesException {
        // set
        PropertiesReader cfg = new PropertiesReader(sampleProperties);
        // good set
        assertEquals(1L, cfg.getInt("ValidInt"));
        // not defined
        try {
            cfg.getInt("NotExisting");
            fail("Niepoprawna ścieżka");
        } catch (PropertiesException e) {
            assertEquals("NotExisting", e.getInvalidPropertyName());
        }
    }

    /**
     * getIPAddress accepts dotted addresses and also "localhost" as given, and validates its
     * default too: an invalid fallback for an absent key throws, naming the requested key rather
     * than the default's text.
     */
    @Test
    public void testGetIPAddressOptional() throws PropertiesException {
        // set
        PropertiesReader cfg = new PropertiesReader(sampleProperties);
        // set is good
        assertEquals("192.168.0.51", cfg.getIPAddress("ValidAddress", "default"));
        // not set
        assertEquals("192.168.0.52", cfg.getIPAddress("Empty", "192.168.0.52"));
        // not even defined
        assertEquals("192.168.0.52", cfg.getIPAddress("NotExisting", "192.168.0.52"));
        // but default is also wrong
        try {
            cfg.getIPAddress("NotExisting", "192.168.0.256");
            fail("Niepoprawna ścieżka");
        } catch (PropertiesException e) {
            assertEquals("NotExisting", e.getInvalidPropertyName());
        }
        // and this is address while defined not properly
        try {
            cfg.getIPAddress("InvalidAddress");
            fail("Niepoprawna ścieżka");
        } catch (PropertiesException e) {
            assertEquals("InvalidAddress", e.getInvalidPropertyName());
        }
        // valid
        assertEquals("127.0.0.1", cfg.getIPAddress("LocalAddress", "default"));
        // and some are even allowed
        assertEquals("localhost", cfg.getIPAddress("LocalhostAddress", "default"));
    }

    /**
     * The mandatory form returns a valid dotted address and throws for an absent key.
     */
    @Test
    public void testGetIPAddressMandatory() throws PropertiesException {
        // set
        PropertiesReader cfg = new PropertiesReader(sampleProperties);
        // set is good
        assertEquals("192.168.0.51", cfg.getIPAddress("ValidAddress"));
        // not even defined
        try {
            cfg.getIPAddress("NotExisting");
            fail("Niepoprawna ścieżka");
        } catch (PropertiesException e) {
            assertEquals("NotExisting", e.getInvalidPropertyName());
        }
    }

    /**
     * "0" reads as false and "true" or "FALSE" in either case are accepted; empty or absent values
     * yield the default, while "x" and "3" must throw with the key name.
     */
    @Test
    public void testGetBoolean() throws PropertiesException {
        // set
        PropertiesReader cfg = new PropertiesReader(sampleProperties);
        // valid boolean parameterers

        // setToFalse
        assertEquals(false, cfg.getBoolean("ValidBool1", true));
        // setToTrue
        assertEquals(true, cfg.getBoolean("ValidBool2", false));
        // another format for false
        assertEquals(false, cfg.getBoolean("ValidBool3", true));
        // nonsetToFalse
        assertEquals(false, cfg.getBoolean("DefaultBool1", false));
        // nonsetToTrue
        assertEquals(true, cfg.getBoolean("DefaultBool2", true));
        // invalid parameterers
        try {
            // The call must throw before assertEquals runs, so the assertion itself never decides
            // the outcome.
            assertEquals(true, cfg.getBoolean("InvalidBool1", true));
            fail("Niepoprawna ścieżka");
        } catch (PropertiesException e) {
            assertEquals("InvalidBool1", e.getInvalidPropertyName());
        }
        try {
            assertEquals(true, cfg.getBoolean("InvalidBool2", true));
            fail("Niepoprawna ścieżka");
        } catch (PropertiesException e) {
            assertEquals("InvalidBool2", e.getInvalidPropertyName());
        }
    }
}
