/*
 * Extracts the SD card label and printer id from the text of a metryka file and returns them as a
 * MetrykaFileInfo. parse splits the text on newlines, requires at least ten lines, and passes the
 * second and tenth lines to the two helpers. Null or empty input parts raise
 * IllegalArgumentException.
 */
package pl.landetia.ejbackup.main;

import pl.landetia.common.utils.StringHelper;

class MetrykaFileParser {

    // The SD card label is read from the second line (after ':'),
    // the printer id from the first 13 characters of the tenth line.
    static MetrykaFileInfo parse(String file) {

        if(file == null) throw new IllegalArgumentException("file == null");

        String[] lines = file.split("\n");
        if(lines == null || lines.length < 10) throw new IllegalArgumentException("lines == null || lines < 10");

        String sDCardLabel = getSdCardLabel(lines[1]);
        String printerUId = getPrinterUniqueId(lines[9]);

        return new MetrykaFileInfo(printerUId, sDCardLabel);
    }

    private static String getPrinterUniqueId(String lineWithPrinterUId) {
        if(StringHelper.isNullOrEmpty(lineWithPrinterUId)) throw new IllegalArgumentException("lineWithPrinterUId == null or empty");
        // A tenth line shorter than 13 characters throws StringIndexOutOfBoundsException here;
        // trim drops any padding.
        return lineWithPrinterUId.substring(0, 13).trim();
    }

    private static String getSdCardLabel(String lineWithSdCardLabel) {
        if(StringHelper.isNullOrEmpty(lineWithSdCardLabel)) throw new IllegalArgumentException("lineWithSdCardLabel == null or empty");
        String[] items = lineWithSdCardLabel.split(":");
        if(items == null || items.length < 2) throw new IllegalArgumentException("lineWithSdCardLabel == null or empty");
        // Only the text between the first and second colon is kept; e.g. "Label: CARD01" gives
        // CARD01.
        return items[1].trim();
    }
}
