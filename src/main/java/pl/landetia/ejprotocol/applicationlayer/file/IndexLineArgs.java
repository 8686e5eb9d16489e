package pl.landetia.ejprotocol.applicationlayer.file;

import java.util.ArrayList;

import pl.landetia.common.utils.StringHelper;

/**
 * Eo.index arguments
 */
public class IndexLineArgs {

    private static final String QUOTATION = "\"";
    private static final String SPLIT_SEPARATOR = ";";
    private ArrayList<IndexArgument> arguments = new ArrayList<IndexArgument>(10);

    /**
     * Default constructor
     */
    public IndexLineArgs(){

    }

    /**
     * Cloning constructor.
     * @param indexArgsLine object to clone.
     */
    protected IndexLineArgs(IndexLineArgs indexArgsLine) {
        if (indexArgsLine != null) {
            // Shares the source's list rather than copying it, so both objects then see the same
            // arguments.
            this.arguments = indexArgsLine.arguments;
        }
    }

    /**
     * @return the arguments
     */
    public IndexArgument[] getArguments() {
        // Returns a new array on each call, so changing the result does not affect the stored
        // list.
        return this.arguments.toArray(new IndexArgument[arguments.size()]);
    }

    /**
     * Parse string to key-value pair and add to key-value list.
     *
     * @param argumentDefinition keyvalue string definition in format key=value
     */
    private void addArgument(String argumentDefinition) {
        if (argumentDefinition == null) {
            return;
        }

        // Fragments with no key, such as a blank piece between two ';', are skipped rather than
        // added as arguments.
        IndexArgument argument = IndexArgument.parse(argumentDefinition);

        if (argument == null) {
            return;
        }

        arguments.add(argument);
    }

    /**
     * Parse eo.index line and create IndexLineArgs object.
     *
     * @param line line db_eod_setid,i
     * @return IndexLineArgs object from eo.index line db_eod_setid,i
     */
    public static IndexLineArgs parse(final String line) {
        if (StringHelper.isNullOrEmpty(line)) {
            return null;
        }

        IndexLineArgs indexLine = new IndexLineArgs();


        String[] argumentDefinitions = splitArguments(line);

        for (String argumentDefinition : argumentDefinitions) {
            indexLine.addArgument(argumentDefinition);
        }

        return indexLine;
    }

    /**
     * Only the span from the first quote to the last quote is protected, so a ';' inside it does
     * not split.
     */
    static String[] splitArguments(String line) {
        if (!line.contains(QUOTATION)) {
            return line.split(SPLIT_SEPARATOR);
        }

        int firstQuotationIndex = line.indexOf(QUOTATION);

        int lastQuotationIndex = line.lastIndexOf(QUOTATION);

        if (firstQuotationIndex == lastQuotationIndex) {
            // One QUOTATION mark
            return line.split(SPLIT_SEPARATOR);
        }

        // The span includes both quote marks, so they stay part of the restored value.
        String quotedValue = line.substring(firstQuotationIndex, lastQuotationIndex + 1);

        // Swaps the span for a single quote mark as a placeholder. replace swaps every copy of the
        // span, though only the first fragment with a quote gets the span back.
        String lineWithReplacedQuotedValue = line.replace(quotedValue, QUOTATION);

        String[] arguments = lineWithReplacedQuotedValue.split(SPLIT_SEPARATOR);

        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i].contains(QUOTATION)) {
                arguments[i] = arguments[i].replace(QUOTATION, quotedValue);
                break;
            }
        }

        return arguments;
    }

}
