package pl.landetia.ejprotocol.applicationlayer.file;

import pl.landetia.common.utils.StringHelper;

/**
 * Immutable key-value pair from an index line; the XML-escaped form of the value is computed once,
 * at construction.
 */
public class IndexArgument {

    private final String key;
    private final String value;
    private final String valueNormalizedForXML;

    /**
     * Constructor of IndexArgument class.
     *
     * @param key   key
     * @param value value
     */
    public IndexArgument(String key, String value) {
        this.key = key;
        this.value = value;
        // A null value throws here, because normalizeForXML reads input.length() without a null
        // check.
        this.valueNormalizedForXML = normalizeForXML(value);
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the value normalized for XML
     */
    public String getValueNormalizedForXML() {
        return valueNormalizedForXML;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Method parse key-value from definition string in format:
     * {@code <key>=<value> }.
     *
     * @param argumentDefinition definition of key-value to parse
     * @return key-value representation or {@code null} if can't find key
     */
    public static IndexArgument parse(final String argumentDefinition) {
        if (StringHelper.isNullOrEmpty(argumentDefinition)) {
            return null;
        }

        // Splits at the first '=' only, so "a=b=c" keeps "b=c" as the value and "a=" gets an
        // empty value.
        String[] pair = argumentDefinition.split("=", 2);

        // With the limit the array is never empty; an input starting with '=', such as "=" or
        // "==", has an empty key and is caught by the key check below.
        if (pair.length < 1) {
            return null;
        }

        final String key = pair[0].trim();
        if (StringHelper.isBlank(key)) {
            return null;
        }
        String value = "";
        if (pair.length >= 2) {
            value = pair[1].trim();
        }

        return new IndexArgument(key, value);
    }

    /**
     * Automatically escape <, >,&,",' from argument value.
     *
     * @param input value to normalize
     * @return result string
     */
    static String normalizeForXML(final CharSequence input) {
        // The extra 10 chars of capacity leave room for a few escapes before the buffer has to
        // grow.
        final StringBuffer normalizedString = new StringBuffer(input.length() + 10);
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            switch (ch) {
                // Each of the five XML special characters becomes its entity; for example "<a>"
                // becomes "&lt;a&gt;".
                case '<':
                    normalizedString.append("&lt;");
                    break;
                case '>':
                    normalizedString.append("&gt;");
                    break;
                case '&':
                    normalizedString.append("&amp;");
                    break;
                case '"':
                    normalizedString.append("&quot;");
                    break;
                case '\'':
                    normalizedString.append("&apos;");
                    break;
                default:
                    normalizedString.append(ch);
                    break;
            }
        }
        return normalizedString.toString();
    }
}
