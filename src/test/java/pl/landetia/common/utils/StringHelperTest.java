/*
 * Runs JUnit 4 checks on the static helpers of StringHelper, giving each one null, empty,
 * negative, zero, boundary and out-of-range input and comparing exact strings, booleans or null
 * results. The test methods share no state, so they can run in any order. Cases that expect an
 * IllegalArgumentException call the method inside try, call fail if it returns, and count the
 * catch as a pass. Several expected strings double as worked examples of the format rules, such as
 * sign placement, zero filling and unit steps.
 */
package pl.landetia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StringHelperTest {

    /**
     * Test of isBlank method, of class StringHelper.
     */
    @Test
    public void testIsBlank() {
        // isBlank counts null, the empty string and whitespace-only text as blank; any visible
        // character makes the result false, even with spaces around it.
        boolean result = StringHelper.isBlank(null);
        assertEquals(true, result);
        
        result = StringHelper.isBlank("");
        assertEquals(true, result);
        
        result = StringHelper.isBlank(" ");
        assertEquals(true, result);
        
        result = StringHelper.isBlank("kotecek");
        assertEquals(false, result);
        
        result = StringHelper.isBlank(" kotecek ");
        assertEquals(false, result);
    }

    /**
     * Test of isNullOrEmpty method, of class StringHelper.
     */
    @Test
    public void testIsNullOrEmpty() {
        // Unlike isBlank, isNullOrEmpty does no trimming, so a single space gives false here where
        // isBlank gave true.
        boolean result = StringHelper.isNullOrEmpty(null);
        assertEquals(true, result);
        
        result = StringHelper.isNullOrEmpty("");
        assertEquals(true, result);
        
        // nie trzeba usuwac bialych znakow
        result = StringHelper.isNullOrEmpty(" ");
        assertEquals(false, result);
        
        result = StringHelper.isNullOrEmpty("kotecek");
        assertEquals(false, result);
        
        result = StringHelper.isNullOrEmpty(" kotecek ");
        assertEquals(false, result);
    }

    /**
     * Test of defaultString method, of class StringHelper.
     */
    @Test
    public void testDefaultString() {
        // defaultString turns null into the empty string and returns every other value, including
        // the empty string, as it was given.
        String stringResult = StringHelper.defaultString(null);
        assertEquals("", stringResult);
        
        stringResult = StringHelper.defaultString("");
        assertEquals("", stringResult);
        
        stringResult = StringHelper.defaultString("kotecek");
        assertEquals("kotecek", stringResult);
    }

    @Test
    public void testLeftPad() {
        // leftPad keeps null as null and fills an empty string to the full width. A width that is
        // negative, zero or not above the text length leaves the text unchanged. "kotecek" has 7
        // characters, so width 10 adds 3 spaces in front.
        String stringResult = StringHelper.leftPad(null, 10, ' ');
        assertEquals(null, stringResult);

        stringResult = StringHelper.leftPad("", 10, ' ');
        assertEquals("          ", stringResult);

        stringResult = StringHelper.leftPad("kotecek", -10, ' ');
        assertEquals("kotecek", stringResult);
        
        stringResult = StringHelper.leftPad("kotecek", 0, ' ');
        assertEquals("kotecek", stringResult);
        
        stringResult = StringHelper.leftPad("kotecek", 1, ' ');
        assertEquals("kotecek", stringResult);
        
        stringResult = StringHelper.leftPad("kotecek", 10, ' ');
        assertEquals("   kotecek", stringResult);
    }

    @Test
    public void testRightPad() {
        // rightPad matches leftPad case by case, except that the 3 fill characters for width 10 go
        // after the text.
        String stringResult = StringHelper.rightPad(null, 10, ' ');
        assertEquals(null, stringResult);

        stringResult = StringHelper.rightPad("", 10, ' ');
        assertEquals("          ", stringResult);

        stringResult = StringHelper.rightPad("kotecek", -10, ' ');
        assertEquals("kotecek", stringResult);
        
        stringResult = StringHelper.rightPad("kotecek", 0, ' ');
        assertEquals("kotecek", stringResult);
        
        stringResult = StringHelper.rightPad("kotecek", 1, ' ');
        assertEquals("kotecek", stringResult);
        
        stringResult = StringHelper.rightPad("kotecek", 10, ' ');
        assertEquals("kotecek   ", stringResult);
    }

    @Test
    public void testFormatInt() {
        // Sprawdzamy słupek wykluczeń    
        
        try {
            // niepoprawna długość cz. ułamkowej
            StringHelper.formatInt(1, -1, ',', 10, ' ');
            // Reaching fail means formatInt returned a value for a negative fraction size instead
            // of throwing. The guard blocks below follow the same pattern for an oversized
            // fraction, a negative length, a fraction as long as the total length, and a fraction
            // of 5 with no total length.
            fail("Rozmiar części po separatorze nie może być ujemny");
        } catch (IllegalArgumentException e) {
            assertTrue(true);
        }
        
        try {
            // niepoprawna długość cz. ułamkowej
            StringHelper.formatInt(1, 112, ',', 10, ' ');
            fail("Rozmiar części po separatorze nie może być zbyt duży");
        } catch (IllegalArgumentException e) {
            assertTrue(true);
        }
        
        try {
            // niepoprawna długość całkowita
            StringHelper.formatInt(1, 0, ',', -1, ' ');
            fail("Długość wynikowa nie może być ujemna");
        } catch (IllegalArgumentException e) {
            assertTrue(true);
        }
        
        try {
            // niepoprawna długość cz. ułamkowej - równa całkowitej
            StringHelper.formatInt(1, 5, ',', 5, ' ');
            fail("Rozmiar części po separatorze musi być mniejszy niż długość wynikowa");
        } catch (IllegalArgumentException e) {
            assertTrue(true);
        }
        
        try {
            // podany separator, ale nie podana długość wynikowa
            // bo nie obsługujemy dynamicznego rozmiaru.
            StringHelper.formatInt(1, 5, ',', null, ' ');
            fail("Jeżeli nie ma długości wynikowej, nie może być również separatora");
        } catch (IllegalArgumentException e) {
            assertTrue(true);
        }

        // podstawowe testy formatowania
        
        assertEquals("1", StringHelper.formatInt(1, 0, '.', null, null));
        assertEquals("-1", StringHelper.formatInt(-1, 0, '.', null, null));
        
        // The value is read as a whole number of fraction units: 1 with one digit is 0.1 and with
        // two digits 0.01. A leading zero appears when the value has no more digits than the
        // fraction, and a minus sign goes before that zero.
        assertEquals("0.1", StringHelper.formatInt(1, 1, '.', null, null));
        
        assertEquals("0.01", StringHelper.formatInt(1, 2, '.', null, null));
        assertEquals("-0.01", StringHelper.formatInt(-1, 2, '.', null, null));
        assertEquals("0.12", StringHelper.formatInt(12, 2, '.', null, null));
        assertEquals("1.23", StringHelper.formatInt(123, 2, '.', null, null));
        assertEquals("12.34", StringHelper.formatInt(1234, 2, '.', null, null));
        
        assertEquals("1.234", StringHelper.formatInt(1234, 3, '.', null, null));
        // Zeros inside the fraction are kept: 1004 with 3 digits splits into 1 and 004.
        assertEquals("1.004", StringHelper.formatInt(1004, 3, '.', null, null));
        assertEquals("-1.004", StringHelper.formatInt(-1004, 3, '.', null, null));
        
        // paddingi
        
        assertEquals("xxx12.34", StringHelper.formatInt(1234, 2, '.', 8, 'x'));
        // The sign counts toward the total length, and the fill characters go before it. "-12.34"
        // has 6 characters, so length 8 adds two 'x' in front.
        assertEquals("xx-12.34", StringHelper.formatInt(-1234, 2, '.', 8, 'x'));
        assertEquals("__12.34", StringHelper.formatInt(1234, 2, '.', 7, '_'));
        assertEquals("_12.34", StringHelper.formatInt(1234, 2, '.', 6, '_'));
        // When the text exactly fills the length, no fill is added. With a null fill character the
        // length only sets an upper limit, so length 7 still gives "12.34".
        assertEquals("12.34", StringHelper.formatInt(1234, 2, '.', 5, '_'));
        assertEquals("12.34", StringHelper.formatInt(1234, 2, '.', 7, null));
        
        // co będzie gdy nie ma części ułamkowej?
        assertEquals("1234", StringHelper.formatInt(1234, 0, '.', 4, '_'));
        
        // 1234 with two fraction digits needs 5 characters, so length 4 must throw. The next case
        // shows that a null fill character gives the same result.
        try {
            // żeby wynik się zmieścił, długość powinna wynosić co najmniej 5
            StringHelper.formatInt(1234, 2, '.', 4, ' ');
            fail("Łańuch wynikowy większy niż zadana długość");
        } catch (IllegalArgumentException e) {
            assertTrue(true);
        }
        
        try {
            // żeby wynik się zmieścił, długość powinna wynosić co najmniej 5
            StringHelper.formatInt(1234, 2, '.', 4, null);
            fail("Łańuch wynikowy większy niż zadana długość - znak wypełniający nic tu nie zmienia");
        } catch (IllegalArgumentException e) {
            assertTrue(true);
        }
        
        // w końcu weźmy przykładowe wywołanie z parametrami domniemanymi
        
        assertEquals(StringHelper.formatInt(-1004, 3, '.'), StringHelper.formatInt(-1004, 3, '.', null, null));
        
        // do tego sprawdzimy, czy spoza zakresów mogą dziać się jeszcze jakies " dziwy"
        assertEquals("0&12", StringHelper.formatInt(12, 2, '&', null, null));
    }

    @Test
    public void testGetDuration() {
        // zakresy
        assertEquals("0.001", StringHelper.getDuration(0, 1));        
        // With start 0, the second argument is read as milliseconds and shown as seconds with
        // three digits. No minute field is added below 60000.
        assertEquals("0.999", StringHelper.getDuration(0, 999));        
        assertEquals("1.999", StringHelper.getDuration(0, 1999));        
        assertEquals("59.999", StringHelper.getDuration(0, 59999));        
        // bo nie mamy wiecej niż jedno zero przed minutą i nie mamy więcej niż dwa przed godziną
        assertEquals("01:00.999", StringHelper.getDuration(0, 60999));
        // 3540010 is 59 minutes, 0 seconds and 10 milliseconds. Seconds are zero-filled to two
        // digits once minutes appear.
        assertEquals("59:00.010", StringHelper.getDuration(0, 3540010));
        assertEquals("59:12.010", StringHelper.getDuration(0, 3552010));
        // 3672010 is 3600000 plus 72010, which is 1 hour, 1 minute and 12.010 seconds. Hours and
        // minutes are each shown as two digits.
        assertEquals("01:01:12.010", StringHelper.getDuration(0, 3672010));  
        // 90072010 is one day of 86400000 plus the 3672010 above. Days go in front with a dot and
        // no zero filling, and 23 days give "23.".
        assertEquals("1.01:01:12.010", StringHelper.getDuration(0, 90072010));
        assertEquals("23.01:01:12.010", StringHelper.getDuration(0, 1990872010));
    }

    @Test
    public void testGetExceptionInfo() {
        // A null throwable gives the fixed text "null exception" instead of throwing.
        assertEquals("null exception", StringHelper.getExceptionInfo(null));
        
        String exceptionMessage = "To jest komunikat";
        IllegalStateException exceptionObject = new IllegalStateException(exceptionMessage);
        String exceptionInfo = StringHelper.getExceptionInfo(exceptionObject);
        // The expected prefix holds the message, the exception class and the frame where it was
        // created, which is this test method. Renaming the class or method breaks it, while
        // startsWith leaves out the line number.
        assertTrue(exceptionInfo.startsWith("To jest komunikat - Exception(java.lang.IllegalStateException) at pl.landetia.common.utils.StringHelperTest.testGetExceptionInfo(StringHelperTest.java:"));
    }

    @Test
    public void testGetExceptionStackTrace() {
        assertEquals("null exception", StringHelper.getExceptionStackTrace(null));
        
        String exceptionMessage = "To jest komunikat";
        IllegalStateException exceptionObject = new IllegalStateException(exceptionMessage);
        String exceptionInfo = StringHelper.getExceptionStackTrace(exceptionObject);
        // The trace begins with the usual Throwable header, class name and message joined by ": ".
        assertTrue(exceptionInfo.startsWith("java.lang.IllegalStateException: To jest komunikat"));
    }

    @Test
    public void testAsInteger() {
        // cyfry - wyjściowe dodatnie
        assertEquals(0, (int) StringHelper.asInteger("0"));
        // asInteger returns a boxed Integer, or null for empty, null or non-numeric text or a
        // value outside the int range. The casts unbox it so that ints are compared.
        assertEquals(1, (int) StringHelper.asInteger("1"));
        // cyfry - wyjściowe ujemne
        assertEquals(-1, (int) StringHelper.asInteger("-1"));
        // znaki
        assertEquals(null, StringHelper.asInteger(""));
        assertEquals(null, StringHelper.asInteger(null));
        assertEquals(null, StringHelper.asInteger("kbjfhuahas"));
        // -2147483648 do 2147483647 to spodziewany rozmiar
        assertEquals(null, StringHelper.asInteger("12345678901234567890"));
        // Ten digits fit into an int, while the 20-digit string above overflows and gives null.
        assertEquals(1234567890, (int) StringHelper.asInteger("1234567890"));
    }

    @Test
    public void testAsLong() {
        // cyfry - wyjściowe dodatnie
        assertEquals(0L, (long) StringHelper.asLong("0"));
        // asLong has the same null rules over the long range. The 19-digit value fits below
        // 9223372036854775807, while the 20-digit value does not.
        assertEquals(1L, (long) StringHelper.asLong("1"));
        // cyfry - wyjściowe ujemne
        assertEquals(-1L, (long) StringHelper.asLong("-1"));
        // znaki
        assertEquals(null, StringHelper.asLong(""));
        assertEquals(null, StringHelper.asLong(null));
        assertEquals(null, StringHelper.asLong("kbjfhuahas"));
        assertEquals(1234567890123456789L, (long) StringHelper.asLong("1234567890123456789"));
        // cyfry - przekroczenie zakresu dodatniego
        // -9223372036854775808 to 9223372036854775807 to spodziewany an long
        assertEquals(null, StringHelper.asLong("12345678901234567890"));
        assertEquals(1234567890L, (long) StringHelper.asLong("1234567890"));
    }

    @Test
    public void testFormatMemorySize() {
        // Sizes step by 1024, so anything below 1024, including 1023, stays in plain bytes.
        assertEquals("0 B", StringHelper.formatMemorySize(0, '.'));
        assertEquals("1023 B", StringHelper.formatMemorySize(1023, '.'));
        // 1025 shows as "1 kB" with no fraction. 2047 is about 1.999 kB and shows as "2 kB", so
        // the value is rounded rather than cut off, and a fraction that rounds to zero is dropped.
        assertEquals("1 kB", StringHelper.formatMemorySize(1025, '.'));
        assertEquals("1.5 kB", StringHelper.formatMemorySize(1024 + 512, '.'));
        assertEquals("2 kB", StringHelper.formatMemorySize(2047, '.'));
        // The unit moves to MB at 1024 squared and to GB at 1024 cubed. The character argument is
        // used as the decimal point, as in "1.5 MB".
        assertEquals("1 MB", StringHelper.formatMemorySize(1024 * 1024, '.'));
        assertEquals("1.5 MB", StringHelper.formatMemorySize(1024 * 1024 + 512 * 1024, '.'));
        assertEquals("1 GB", StringHelper.formatMemorySize(1024 * 1024 * 1024, '.'));
    }
}
