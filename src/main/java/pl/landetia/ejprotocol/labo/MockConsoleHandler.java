/*
 * EJHandler that EJLogic calls back during a dump in the lab harness. Most callbacks are empty;
 * only the readiness check, printer connect and NAK events print to standard output, so a manual
 * run shows which of those events occurred.
 */
package pl.landetia.ejprotocol.labo;

import pl.landetia.ejprotocol.BlockInfo;
import pl.landetia.ejprotocol.EJError;
import pl.landetia.ejprotocol.EJHandler;

class MockConsoleHandler implements EJHandler{

    @Override
    public void onDataTransmissionBegin(int aStartAddress) {
    }

    @Override
    public void onDataTransmission(int aPartTransmittedLength, int aSumTransmittedLength, int aTransmissionLength) {
    }

    @Override
    public void onDataTransmissionEnd(int aTransmittedLength, int aTransmissionLength) {
    }

    @Override
    public void onPrinterReady(BlockInfo aBlockInfo) {
    }

    @Override
    public void onCheckIfPrinterReady(BlockInfo[] aBlockInfos) {
        System.out.println("onCheckIfPrinterReady");
        // Each block is printed through its own toString; a null array here throws
        // NullPointerException.
        for(BlockInfo blockInfo: aBlockInfos)
            System.out.println(blockInfo.toString());
    }

    @Override
    public void onFilesReady(String aDataFilePath, String aShaFilePath, String aIndexFilePath) {
    }

    @Override
    public void onIndexSHAFileReady(String aIndexShaFilePath) {

    }

    @Override
    public void onConnectPrinter(String aPrinterId) {
        System.out.println("onCheckIfPrinterReady");
        System.out.println(aPrinterId);
    }

    @Override
    public void onPrinterNAK(EJError aError) {
        System.out.println("onPrinterNAK");
        System.out.println(aError.getFullDescription());
    }

}
