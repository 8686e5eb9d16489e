/*
 * Static string utilities in a class that cannot be instantiated: null-tolerant checks and
 * padding, exception summaries and stack traces, parsing that returns null instead of throwing,
 * fixed-point integer formatting, and date, byte-size and duration text (durations are rendered by
 * TimeSpan). The only shared state is one SimpleDateFormat, and formatDateTime locks it on every
 * use. formatInt validates its arguments, then formatIntInternal builds the digits and leftPad
 * widens the result. getExceptionInfo joins the output of getExceptionMessage and
 * getExceptionLocalization into a single line.
 */
package pl.landetia.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class StringHelper {
    /**
     * Powers of ten indexed by fractionSize, so formatInt accepts fractionSize 0 to 9; entry 2 is
     * 100, which splits 12345 into 123 and 45.
     */
    final private static int[] FORMAT_INT_PRECISION_ARRAY = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000,
	    100000000, 1000000000 };

    /**
     * Shared across threads; SimpleDateFormat keeps internal state while formatting, so every use
     * goes through a synchronized block on this instance.
     */
    final private static SimpleDateFormat DATE_FORMAT_YYYY_MM_DD_HH_MI_SS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Private constructor keeps the class static-only.
     */
    private StringHelper() {
    }

    /**
     * {@link String#isEmpty()}
     */
    public static boolean isNullOrEmpty(String string) {
	if (string == null) {
	    return true;
	}

	return string.isEmpty();
    }

    /**
     * Zwraca pusty napis zamiast null
     */
    public static String defaultString(String string) {
	if (string != null) {
	    return string;
	}

	return "";
    }

    /**
     * Prepends paddingChar until the length reaches finalLength, e.g. ("7", 3, '0') gives "007"; a
     * string already that long or longer is returned unchanged, not truncated, and null stays
     * null.
     */
    public static String leftPad(String string, int finalLength, char paddingChar) {
	if (string == null) {
	    return null;
	}

	int toPadCount = finalLength - string.length();

	if (toPadCount <= 0) {
	    return string;
	}

	char[] leftStringPart = new char[toPadCount];
	for (int i = 0; i < toPadCount; ++i) {
	    leftStringPart[i] = paddingChar;
	}

	return new String(leftStringPart).concat(string);
    }

    /**
     * Mirror of leftPad that appends the padding instead, e.g. ("ab", 4, '.') gives "ab.."; same
     * null and no-truncation rules.
     */
    public static String rightPad(String string, int finalLength, char paddingChar) {
	if (string == null) {
	    return null;
	}

	int toPadCount = finalLength - string.length();

	if (toPadCount <= 0) {
	    return string;
	}

	char[] rightStringPart = new char[toPadCount];
	for (int i = 0; i < toPadCount; ++i) {
	    rightStringPart[i] = paddingChar;
	}

	return string.concat(new String(rightStringPart));
    }

    /**
     * True for null, empty, or text made only of characters Character.isWhitespace accepts, so "
     * \t\n" is blank; the scan stops at the first non-whitespace character.
     */
    public static boolean isBlank(String string) {
	if (string == null || string.isEmpty()) {
	    return true;
	}

	int strLen = string.length();

	for (int i = 0; i < strLen; ++i) {
	    if (!Character.isWhitespace(string.charAt(i))) {
		return false;
	    }
	}

	return true;
    }

    /**
     * One-line summary of message, class name and top stack frame, e.g. "boom -
     * Exception(java.lang.IllegalStateException) at A.run(A.java:10)"; with no message the leading
     * text and dash are dropped.
     */
    public static String getExceptionInfo(Throwable exception) {
	if (exception == null) {
	    return "null exception";
	}

	String message = getExceptionMessage(exception);

	String exceptionClass = exception.getClass().getName();
	String exceptionLocalization = getExceptionLocalization(exception);

	if (StringHelper.isNullOrEmpty(message)) {
	    return String.format("Exception(%s) at %s", exceptionClass, exceptionLocalization);
	}

	return String.format("%s - Exception(%s) at %s", message, exceptionClass, exceptionLocalization);
    }

    /**
     * Captures the full printStackTrace output, causes included, as a string.
     */
    public static String getExceptionStackTrace(Throwable exception) {
	if (exception == null) {
	    return "null exception";
	}

	StringWriter sw = new StringWriter();
	try {
	    exception.printStackTrace(new PrintWriter(sw));
	    // The text is taken before the finally block closes the writer.
	    return sw.toString();
	} finally {
	    IOUtils.quietClose(sw);
	}
    }

    public static String formatInt(int valueToFormat, int fractionSize, char separator) {
	return formatInt(valueToFormat, fractionSize, separator, null, null);
    }

    /**
     * All checks run before any formatting: fractionSize must be 0 to 9, a paddingChar requires a
     * finalLength, and finalLength must be positive and greater than fractionSize; each violation
     * throws IllegalArgumentException.
     */
    public static String formatInt(int valueToFormat, int fractionSize, char separator, Integer finalLength,
	    Character paddingChar) {
	if (fractionSize < 0) {
	    throw new IllegalArgumentException(String.format("fractionSize(%d) < 0", fractionSize));
	}

	if (fractionSize >= StringHelper.FORMAT_INT_PRECISION_ARRAY.length) {
	    throw new IllegalArgumentException(String.format("fractionSize(%d) is to big", fractionSize));
	}

	if (finalLength == null) {
	    if (paddingChar != null) {
		throw new IllegalArgumentException("finalLength is null and paddingChar is not null");
	    }
	} else {
	    int len = finalLength.intValue();
	    if (len <= 0) {
		throw new IllegalArgumentException(String.format("finalLength(%d) <= 0", len));
	    }

	    if (fractionSize >= len) {
		throw new IllegalArgumentException(String.format("fractionSize(%d) >= finalLength(%d)", fractionSize,
			finalLength));
	    }
	}

	String formattedInt = formatIntInternal(valueToFormat, fractionSize, separator);

	if (finalLength == null) {
	    return formattedInt;
	}

	// Too long output is rejected, not cut: 123456 with fractionSize 2 gives "1234,56", 7
	// characters, which fails for finalLength 6.
	if (formattedInt.length() > finalLength.intValue()) {
	    throw new IllegalArgumentException(String.format("Formatted string (%s) is longer than expected (%d)",
		    formattedInt, finalLength));
	}

	// With a finalLength but no paddingChar the length is only checked and the text is returned
	// unpadded.
	if (paddingChar == null) {
	    // only additional check ;-)
	    return formattedInt;
	}

	// E.g. formatInt(12345, 2, ',', 8, ' ') turns "123,45" into "  123,45".
	return StringHelper.leftPad(formattedInt, finalLength, paddingChar);
    }

    /**
     * Splits the magnitude into whole and fractional parts and re-adds the sign afterwards, so a
     * value below one unit keeps its minus: -5 with fractionSize 2 gives "-0,05" with ',' as
     * separator.
     */
    private static String formatIntInternal(int valueToFormat, int fractionSize, char separator) {
	// cant be < 0, because it is checked in formatInt. ok
	if (fractionSize == 0) {
	    return Integer.toString(valueToFormat);
	}

	boolean isNegative = true;
	int value = valueToFormat;

	if (valueToFormat >= 0) {
	    value = valueToFormat;
	    isNegative = false;
	} else {
	    value = -valueToFormat;
	    isNegative = true;
	}

	int precision = StringHelper.FORMAT_INT_PRECISION_ARRAY[fractionSize];

	// Trace for -1234, fractionSize 2: value 1234, precision 100, fraction 34, high 12, giving
	// "-12.34" with '.' as separator.
	int fraction = value % precision;
	int high = (value - fraction) / precision;

	// Zero-fills the fractional digits so 1205 with fractionSize 2 shows "12.05", not "12.5".
	String fractionString = StringHelper.leftPad(String.valueOf(fraction), fractionSize, '0');

	return String.format("%s%d%c%s", isNegative ? "-" : "", high, separator, fractionString);
    }

    /**
     * Prefers the localized message and falls back to getMessage; both may be null, which
     * getExceptionInfo treats as having no message.
     */
    private static String getExceptionMessage(Throwable exception) {
	String message = exception.getLocalizedMessage();

	if (message != null) {
	    return message;
	} else {
	    return exception.getMessage();
	}
    }

    /**
     * Uses the first, innermost frame, rendered by StackTraceElement.toString as
     * class.method(File.java:line).
     */
    private static String getExceptionLocalization(Throwable exception) {
	StackTraceElement[] stackTrace = exception.getStackTrace();

	if (stackTrace == null || stackTrace.length == 0) {
	    return "unknown class";
	}

	StackTraceElement localization = stackTrace[0];
	if (localization == null) {
	    return "unknown localization";
	}
	return localization.toString();
    }

    /**
     * Aktualny czas minus czas startowy
     */
    public static String getDurationToNow(long aStartTimeMillis) {
	return getDuration(aStartTimeMillis, System.currentTimeMillis());
    }

    /**
     * Czas między startem a końcem, z dokładnością do milisekund
     */
    public static String getDuration(long aStartTimeMillis, long aEndTimeMillis) {
	// End before start gives a negative span, passed to TimeSpan as is.
	long runningMillis = aEndTimeMillis - aStartTimeMillis;
	TimeSpan ts = new TimeSpan(runningMillis);
	return ts.getShortString();
    }

    /**
     * Podany czas w milisekundach jako napis
     */
    public static String getDuration(long aMillis) {
	TimeSpan ts = new TimeSpan(aMillis);
	return ts.getShortString();
    }

    /**
     * Zwraca nullReplacement, gdy nullable jest null
     */
    @Deprecated
    public static String isNull(String nullable, String nullReplacement) {
	return nullable == null ? nullReplacement : nullable;
    }

    /**
     * Returns null both for null input and for text Integer.parseInt rejects, such as "12a" or a
     * number beyond int range, so callers cannot tell these cases apart.
     */
    public static Integer asInteger(String aValue) {
	if (aValue == null) {
	    return null;
	}

	try {
	    return Integer.parseInt(aValue);
	} catch (@SuppressWarnings("unused") NumberFormatException ignore) {
	    return null;
	}
    }

    /**
     * Same contract with an explicit radix, e.g. ("ff", 16) gives 255.
     */
    public static Integer asInteger(String aValue, int radix) {
	if (aValue == null) {
	    return null;
	}

	try {
	    return Integer.parseInt(aValue, radix);
	} catch (@SuppressWarnings("unused") NumberFormatException ignore) {
	    return null;
	}
    }

    /**
     * Long counterpart of asInteger with the same null-on-failure contract.
     */
    public static Long asLong(String aValue) {
	if (aValue == null) {
	    return null;
	}

	try {
	    return Long.parseLong(aValue);
	} catch (@SuppressWarnings("unused") NumberFormatException ignore) {
	    return null;
	}
    }

    public static Long asLong(String aValue, int radix) {
	if (aValue == null) {
	    return null;
	}

	try {
	    return Long.parseLong(aValue, radix);
	} catch (@SuppressWarnings("unused") NumberFormatException ignore) {
	    return null;
	}
    }

    /**
     * Formats as yyyy-MM-dd HH:mm:ss in the JVM default time zone; null in, null out.
     */
    public static String formatDateTime(Date dateTime) {
	if (dateTime == null) {
	    return null;
	}

	synchronized (DATE_FORMAT_YYYY_MM_DD_HH_MI_SS) {
	    return DATE_FORMAT_YYYY_MM_DD_HH_MI_SS.format(dateTime);
	}
    }

    /**
     * Divides by 1024 at most five times, stopping at "P", and keeps only the remainder of the
     * last division as the fraction, shown as one rounded decimal digit. Example 1536: one
     * division gives 1 remainder 512, unit "kB"; 512*100>>10 is 50 hundredths, rounded to 5
     * tenths, so "1,5 kB" with ','. Values under 1024 stay in "B" with no fraction.
     */
    public static String formatMemorySize(int sizeInBytes, char separator) {
	String[] prefixes = { "k", "M", "G", "T", "P" };

	int integerPart = sizeInBytes;
	int fractionPart = 0;
	int multiply = -1;

	while (multiply < prefixes.length - 1 && integerPart >= 1024) {
	    multiply += 1;
	    fractionPart = integerPart % 1024;
	    integerPart /= 1024;
	}

	String unit = "B";

	if (multiply >= 0) {
	    unit = prefixes[multiply] + unit;
	}

	// reszta z 1024 przeliczona na setne części, potem zaokrąglona do dziesiątych
	fractionPart = ((fractionPart * 100) >> 10);

	// Rounds hundredths to tenths half-up on the last digit: 54 becomes 5, 55 becomes 6.
	if (fractionPart % 10 < 5) {
	    fractionPart = fractionPart / 10;
	} else {
	    fractionPart = fractionPart / 10 + 1;
	}
	// a tenth rounded up to 10 carries into the integer part, as in "2 kB" for 2047 bytes
	if (fractionPart == 10) {
	    integerPart += 1;
	    fractionPart = 0;
	}

	if (fractionPart == 0) {
	    return String.format("%d %s", integerPart, unit);
	} else {
	    return String.format("%d%c%d %s", integerPart, separator, fractionPart, unit);
	}
    }
}
