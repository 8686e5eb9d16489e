/*
 * Holds the outcome of connecting to a printer, as either a failure result or the data read from
 * the printer. The first constructor stores only the result and leaves connectionData null. The
 * second builds a PrinterConnectionData and leaves result null, so the two constructors never fill
 * both. Callers should check isSuccess before calling getConnectionData, because after a failure
 * that getter returns null.
 */
package pl.landetia.ejbackup.main;

import pl.landetia.ejbackup.EJBackupResult;
import pl.landetia.ejr.communication.protocol.fp210.data.InitializeInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.PrinterInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardStatus;

public class EJBackupConnectionResult {

    private EJBackupResult result;
    private PrinterConnectionData connectionData;

    public PrinterConnectionData getConnectionData() {
        return connectionData;
    }

    public EJBackupResult getResult() {
        return result;
    }

    public EJBackupConnectionResult(EJBackupResult result) {
        this.result = result;
    }

    public EJBackupConnectionResult(
            PrinterInfo printerInfo,
            InitializeInfo sDCardInfo,
            SDCardStatus sDCardStatus,
            boolean complexBackupVerificationSupported) {

        connectionData = new PrinterConnectionData(printerInfo, sDCardInfo, sDCardStatus, complexBackupVerificationSupported);
    }

    /**
     * Success is decided only by the result being null; any non-null result counts as failure,
     * whatever its content.
     */
    public boolean isSuccess() {
        if(result == null) {
            return true;
        }
        return false;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing EJBackupConnectionResult to be
     * created.
     */
    public class PrinterConnectionData {

        private PrinterInfo printerInfo;
        private InitializeInfo sDCardInfo;
        private SDCardStatus sDCardStatus;
        private boolean complexBackupVerificationSupported;

        public PrinterConnectionData(PrinterInfo printerInfo, InitializeInfo sDCardInfo, SDCardStatus sDCardStatus, boolean complexBackupVerificationSupported) {
            this.printerInfo = printerInfo;
            this.sDCardInfo = sDCardInfo;
            this.sDCardStatus = sDCardStatus;
            this.complexBackupVerificationSupported = complexBackupVerificationSupported;
        }

        public PrinterInfo getPrinterInfo() {
            return printerInfo;
        }

        public InitializeInfo getsDCardInfo() {
            return sDCardInfo;
        }

        public SDCardStatus getsDCardStatus() {
            return sDCardStatus;
        }

        public boolean isComplexBackupVerificationSupported() {
            return complexBackupVerificationSupported;
        }

    }

}
