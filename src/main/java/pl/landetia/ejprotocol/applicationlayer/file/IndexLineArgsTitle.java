package pl.landetia.ejprotocol.applicationlayer.file;

import pl.landetia.common.utils.StringHelper;

/**
 * Eo.index arguments together with record title
 */
public class IndexLineArgsTitle extends IndexLineArgs {

    private final String title;

    /**
     * A null argsLine leaves the argument list empty, because the parent constructor ignores null.
     */
    IndexLineArgsTitle(String title, IndexLineArgs argsLine) {
        super(argsLine);
        this.title = title;
    }

    /**
     * Parse eo.index line and create IndexLineArgsTitle object.
     *
     * @param line line db_eod_setid,i
     * @return IndexLineArgsTitle object from eo.index line db_eod_setid,i
     */
    public static IndexLineArgsTitle parseWithTitle(final String line) {
        if (StringHelper.isBlank(line)) {
            return null;
        }
        String argAndTitleLine = line.trim();
        // The title is the text up to the first space. Everything after it is parsed as
        // ';'-separated arguments.
        int firstSpace = argAndTitleLine.indexOf(" ");

        String title = "";
        IndexLineArgs argsLine = null;

        if (firstSpace < 0) {
            title = argAndTitleLine;
        } else {
            title = argAndTitleLine.substring(0, firstSpace);

            // A trailing space would give an empty argument string, so parsing is skipped and the
            // argument list stays empty.
            if (firstSpace < argAndTitleLine.length() - 1) {
                String args = argAndTitleLine.substring(firstSpace + 1, argAndTitleLine.length());
                argsLine = IndexLineArgs.parse(args);
            }
        }
        title = extractTitle(title);
        return new IndexLineArgsTitle(title, argsLine);
    }

    private static String extractTitle(String fullTitle) {
        // Keeps only the last ':' segment, so "a:b:c" gives "c". A title made only of ':' splits
        // to an empty array and makes the index lookup fail.
        String [] parts = fullTitle.split(":");
        return parts[parts.length-1];
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Parse line and create IndexLineArgsTitle object.
     *
     * @param s string line to parse
     * @return newly created IndexLineArgsTitle object from parsed string
     */
    public static IndexLineArgs parse(String s) {
        // Hides the parent's static parse, so calls through this class return a title-aware object
        // with the wider declared type.
        return parseWithTitle(s);
    }
}
