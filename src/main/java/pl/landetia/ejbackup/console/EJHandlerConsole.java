/*
 * Prints the progress of printer communication to standard output by implementing the FP210Handler
 * callbacks. Each callback offers three alternative texts, one per mode, and passes them to
 * printConsoleOutput or printLnConsoleOutput, which print only the text for the current mode and
 * skip it when null. Every callback here gives null as the quiet text, so QUIET mode prints
 * nothing. REGULAR shows listing, download and verification progress, and VERBOSE adds connection,
 * printer and SD card status lines. Dots printed without a newline build a progress line that a
 * later println ends, so the order of callbacks shapes the output.
 */
package pl.landetia.ejbackup.console;

import java.util.ResourceBundle;

import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejr.communication.protocol.fp210.FP210Handler;
import pl.landetia.ejr.communication.protocol.fp210.FP210Params;
import pl.landetia.ejr.communication.protocol.fp210.data.InitializeInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.PrinterInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardDirectory;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardStatus;
import pl.landetia.ejr.communication.protocol.fp210.messages.ListSDCardFoldersBeginRequest;

public class EJHandlerConsole implements FP210Handler
{
    ExtendedLogger logger = ExtendedLogger.getLogger( EJHandlerConsole.class );
    
    /**
     * Fixed by the constructor; selects which of the three texts each callback prints.
     */
    private EJHandlerConsoleMode mode;
    private final ResourceBundle rb;
 
    public static enum EJHandlerConsoleMode
    {
        QUIET, REGULAR, VERBOSE
    }    
    
    public EJHandlerConsole(EJHandlerConsoleMode mode)
    {
        this.mode=mode; 
        // Resolved with the default locale at construction, so the locale set before the handler
        // is built decides the message language.
        rb = ResourceBundle.getBundle(EJHandlerConsole.class.getName());
    }

    @Override
    public void onConnected()
    {
        printLnConsoleOutput(null, null, rb.getString( "ConnectedMsg" ));   
    }

    @Override
    public void onConnecting( FP210Params params )
    {
        // A null parameter set prints nothing in any mode.
        if( params == null ) return; 

        printLnConsoleOutput(null, rb.getString( "ConnectingMsg" ), String.format(rb.getString("ConnectingParamsMsg"),params.toString()));        
    }

    @Override
    public void onConnectionClosed()
    {
        printLnConsoleOutput(null, null, rb.getString( "ConnectionClosedMsg" ));
    }


    @Override
    public void onConnectionClosing()
    {
        // All three texts are null, so closing prints nothing whatever the mode; the same holds
        // for the continue requests below.
        printLnConsoleOutput(null, null, null);
    }

    @Override
    public void onGettingPrinterVersion()
    {
        printLnConsoleOutput(null, null, rb.getString( "PrinterVersReqMsg" ));
    }

    @Override
    public void onPrinterVersionResponse(PrinterInfo printerInfo)
    {
        // Builds label=value pairs from bundle labels for type, country, EJ support, firmware and
        // board version, each ended by a semicolon; stays null when no info arrived.
        String printerInfoStr;
        if (printerInfo==null)
        {
            printerInfoStr = null;
        }
        else
        {
            printerInfoStr = rb.getString( "PrinterTypeMsg" );
            printerInfoStr +="="+printerInfo.getPrinterType()+";";
            printerInfoStr += rb.getString("CountryMsg");
            printerInfoStr += "="+printerInfo.getCountry()+";";
            printerInfoStr += rb.getString("isEjSupportedMsg");
            printerInfoStr += "="+printerInfo.isEJSupported()+";";
            printerInfoStr += rb.getString("FirmwareVersionMsg");
            printerInfoStr += "="+printerInfo.getFirmwareVersion()+";";
            printerInfoStr += rb.getString("mfBoardVersion");
            printerInfoStr += "="+printerInfo.getMfBoardVersion()+";";
        }
        
        // REGULAR shows the pair list only when printer info exists, while VERBOSE always formats
        // the possibly null string into PrinterVersRespMsg.
        printLnConsoleOutput(null, printerInfo!=null ? printerInfoStr : null, String.format(rb.getString("PrinterVersRespMsg"),printerInfoStr));        
    }


    @Override
    public void onGettingSDCardStatus()
    {
        printLnConsoleOutput(null, null, rb.getString("SDCardStatusReqMsg"));   
    }

    @Override
    public void onSDCardStatusResponse(SDCardStatus sdCardStatus)
    {
        printLnConsoleOutput(null, null, String.format(rb.getString("SDCardStatusRespMsg"),sdCardStatus!=null ? sdCardStatus.toString() : null));
    }


    @Override
    public void onInitializeSDCardRequest()
    {
        printLnConsoleOutput(null, null, rb.getString( "SDCardInitializingMsg" ));   
    }
    
    @Override
    public void onInitializeSDCardResponse( InitializeInfo info )
    {
	printLnConsoleOutput(null, null, String.format(rb.getString( "SDCardInitializedMsg" ),info!=null ? info.toString() : null));
    }    

    @Override
    public void onListingSDCardEnd(SDCardDirectory dirsTotal)
    {
        // The empty line printed in REGULAR and VERBOSE ends the line of dots written during the
        // listing.
        printLnConsoleOutput(null, "", "");
    }

    @Override
    public void onPrinterNAK()
    {
        printLnConsoleOutput(null, null, rb.getString( "NAKReceivedMsg" ) );
    }





    /**
     * Same selection as printLnConsoleOutput but without a newline, used for labels and dots that
     * must stay on one line.
     */
    private void printConsoleOutput(String quietMsg, String regularMsg, String verboseMsg)
    {
        switch(mode)
        {
            case QUIET:
            {
                if (quietMsg!=null)
                    System.out.print(quietMsg);
                break;
            }
            case REGULAR:
            {
                if (regularMsg!=null)
                    System.out.print(regularMsg);
                break;
            }
            case VERBOSE:
            {
                if (verboseMsg!=null)
                    System.out.print(verboseMsg);
                break;
            }
            default:
            {
                // All three constants have cases, so this is reached only by a constant without
                // one; a null mode makes the switch throw NullPointerException before any case
                // runs.
                throw new IllegalArgumentException("unknown mode = "+mode);
            }
        }
    }

    private void printLnConsoleOutput(String quietMsg, String regularMsg, String verboseMsg)
    {
        switch(mode)
        {
            case QUIET:
            {
                if (quietMsg!=null)
                    System.out.println(quietMsg);
                break;
            }
            case REGULAR:
            {
                if (regularMsg!=null)
                    System.out.println(regularMsg);
                break;
            }
            case VERBOSE:
            {
                if (verboseMsg!=null)
                    System.out.println(verboseMsg);
                break;
            }
            default:
            {
                throw new IllegalArgumentException("unknown mode = "+mode);
            }
        }
    }

    @Override
    public void onListingSDBeginRequest( ListSDCardFoldersBeginRequest.ListType listType, 
                                         String directory )
    {
        // The listing label is printed without a newline so the dots from the following responses
        // trail it on the same line.
        printConsoleOutput(null,rb.getString( "ListingSDCardMsg" ), rb.getString( "ListingSDCardMsg" ) );
    }

    @Override
    public void onListingSDBeginResponse(SDCardDirectory dirsAndFiles)
    {
        printConsoleOutput(null, ".", ".");
    }


    @Override
    public void onListingSDCardContinueRequest()
    {
        printLnConsoleOutput(null, null, null);
    }

    @Override
    public void onListingSDCardContinueResponse(SDCardDirectory dirsAndFiles)
    {
        printConsoleOutput(null, ".", ".");
    }

    @Override
    public void onTransmitFileBeginRequest(String fileFullName, int fileIndex, int fileCount)
    {
        // Starts a download line with the file name and its index and count; dots from the
        // responses follow, and onTransmitFileEnd closes the line.
        printConsoleOutput(null, String.format(rb.getString("DownloadingFileMsg"),fileFullName,fileIndex,fileCount),String.format(rb.getString("DownloadingFileMsg"),fileFullName,fileIndex,fileCount));
    }

    @Override
    public void onTransmitFileBeginResponse()
    {
        printConsoleOutput(null, ".", ".");
    }

    @Override
    public void onTransmitFileContinueRequest()
    {
        printLnConsoleOutput( null, null, null);
    }

    @Override
    public void onTransmitFileContinueResponse()
    {
        printConsoleOutput(null, ".", ".");
    }

    @Override
    public void onTransmitFileEnd( long duration, long receivedBytes, float transferRate )
    {
        // Float division keeps fractions: 1536 received bytes show as 1.5 and a duration of 2500
        // as 2.5, formatted together with the transfer rate into TransmitFileEndMsg.
        printLnConsoleOutput( null, String.format( rb.getString( "TransmitFileEndMsg" ),receivedBytes/1024f,duration/1000f,transferRate ), String.format( rb.getString( "TransmitFileEndMsg" ),receivedBytes/1024f,duration/1000f,transferRate ) );
    }
    

    @Override
    public void onInvalidCRC16()
    {
        printLnConsoleOutput(null, rb.getString( "InvalidCRC16Msg" ), rb.getString( "InvalidCRC16Msg" ));
    }

    @Override
    public void onInvalidCRC32()
    {
        printLnConsoleOutput(null, rb.getString( "InvalidCRC32Msg" ), rb.getString( "InvalidCRC32Msg" ));
    }

    @Override
    public void onVerifySHA(boolean result)
    {
        // The result is not shown; a failed check prints the same dot as a passed one.
        printConsoleOutput( null, ".", "." );
    }

    @Override
    public void onBackupVerificationResult( String string)
    {
        // The verification text comes from the caller and is printed unchanged in REGULAR and
        // VERBOSE.
        printLnConsoleOutput( null, string, string );
    }

    @Override
    public void onBackupVerificationBegin()
    {
        printConsoleOutput( null, rb.getString( "BackupVerificationMsg" ), rb.getString( "BackupVerificationMsg" ) );
    }

    /**
     * Progress updates produce no output in any mode.
     */
    @Override
    public void onProgressChanged(Object progressInfo) {
    }
}
