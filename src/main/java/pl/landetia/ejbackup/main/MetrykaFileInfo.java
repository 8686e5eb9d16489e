/*
 * Immutable pair holding the printer id and SD card label that MetrykaFileParser reads from a
 * metryka file.
 */
package pl.landetia.ejbackup.main;

class MetrykaFileInfo {

    private final String printerUId;
    private final String sDCardLabel;

    public String getsDCardLabel() {
        return sDCardLabel;
    }

    public MetrykaFileInfo(String printerUId, String sDCardLabel) {
        this.printerUId = printerUId;
        this.sDCardLabel = sDCardLabel;
    }

    public String getPrinterUId() {
        return printerUId;
    }

}
