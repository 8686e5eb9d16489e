/*
 * Parses the semicolon-separated printer detection reply into a PrinterInfo. Fields are taken by
 * position, and any missing ones keep PrinterInfo's defaults.
 */
package pl.landetia.ejprotocol.printerdetection;

import java.nio.charset.Charset;

import pl.landetia.common.utils.VersionInfo;
import pl.landetia.ejprotocol.PrinterInfo;
import pl.landetia.ejprotocol.transportlayer.ByteSequence;

public class ResponsePrinterDetection {

    private final PrinterInfo printerInfo;

    private ResponsePrinterDetection() {
        printerInfo = new PrinterInfo();
    }

    public static ResponsePrinterDetection fromProtocolFrame(ByteSequence aFrame, Charset aCharset) {

        ResponsePrinterDetection response = new ResponsePrinterDetection();

        String responseString = new String(aFrame.getBytes(), aCharset);

        // String.split drops trailing empty fields, so the reply "X;PL;EJ" gives three parts: type
        // X, country PL and EJ support true, while firmware and board versions stay unset. An
        // empty reply still yields one empty type.
        String[] params = responseString.split(";");
        int len = params.length;

        if(len > 0)
            response.printerInfo.setPrinterType(params[0]);
        if(len > 1)
            response.printerInfo.setCountry(params[1]);
        if(len > 2)
            response.printerInfo.setEJSupported("EJ".equalsIgnoreCase(params[2]));
        if(len > 3)
            response.printerInfo.setFirmwareVersion(getVersionInfo(params[3]));
        if(len > 4)
            response.printerInfo.setMfBoardVersion(params[4]);

        return response;
    }

    private static VersionInfo getVersionInfo(String versionString) {
        try {
            return new VersionInfo(versionString);
        } catch (Throwable e) {
            return new VersionInfo(0);
        }
    }

    public PrinterInfo getPrinterInfo() {
        return printerInfo;
    }
}
