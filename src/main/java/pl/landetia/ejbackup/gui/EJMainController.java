/*
 * Connects an SWT main window to the backup model. It loads saved serial, socket, folder and
 * validation settings from EJBackupParams into the view, registers listeners, and turns clicks
 * into model calls. Each action handler is both the button listener and the callback for the
 * model's reply, so Connect, Make backup, Stop and Detach each start a model call whose outcome
 * comes back to the matching Success or Error method. Those replies move the view between
 * ViewState values and, when the link is gone, ask the model to close the connection. The shared
 * backupParams object is changed before each model call, and init must run before any other
 * method.
 */
package pl.landetia.ejbackup.gui;

import static pl.landetia.ejbackup.gui.EJMainView.ViewState.OPERATION_COMPLETED;
import static pl.landetia.ejbackup.gui.EJMainView.ViewState.OPERATION_IN_PROGRESS;
import static pl.landetia.ejbackup.gui.EJMainView.ViewState.PRINTER_MISSING;
import static pl.landetia.ejbackup.gui.EJMainView.ViewState.PRINTER_PRESENT;

import java.io.File;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

import pl.landetia.common.communication.serialport.SerialParams;
import pl.landetia.common.utils.StringHelper;
import pl.landetia.ejbackup.EJBackupResult;
import pl.landetia.ejbackup.main.EJBackupConnectionResult;
import pl.landetia.ejbackup.main.EJBackupLogic;
import pl.landetia.ejbackup.main.EJBackupProgressInfo;
import pl.landetia.ejbackup.params.EJBackupParams;
import pl.landetia.ejbackup.params.InetSocketAddressParams;
import pl.landetia.ejr.communication.protocol.fp210.FP210Handler;
import pl.landetia.ejr.communication.protocol.fp210.FP210Params;
import pl.landetia.ejr.communication.protocol.fp210.data.InitializeInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.PrinterInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardDirectory;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardStatus;
import pl.landetia.ejr.communication.protocol.fp210.messages.ListSDCardFoldersBeginRequest;
import pl.landetia.ejr.protocol.base.ProtocolException.ExceptionClass;

/**
 * Built with the settings object, then bound to a window by init.
 */
class EJMainController {

	/**
	 * Both view and shell stay null until init sets them, so no handler may run before init.
	 */
	private Shell shell;
	private EJMainView view;
	private final EJModel model;
	/**
	 * Shared and changed in place: connect rewrites the transport, and backup writes the folder,
	 * the validation flag and the overwrite flag. It is the same object passed to every model
	 * call.
	 */
	private final EJBackupParams backupParams;
	
	/**
	 * Joins a selection listener with a response handler so one object can be the button's
	 * listener and also the model's callback. The model gets that same instance, so its reply
	 * comes back to the action that started it.
	 */
	abstract class EJActionHandler extends SelectionAdapter implements EJResponseHandler {
		
	};
	
	/**
	 * Passed to model.onConnect; its replies go to the Connect response methods, and any exception
	 * goes to the shared onException.
	 */
	private final EJActionHandler connectButtonClick = new EJActionHandler() {

		public void widgetSelected(SelectionEvent arg0) { onConnectButtonClick(); }

		@Override
		public void onSuccess(Object... responseData) { onConnectButtonClickResponse_Success(responseData); } 

		@Override
		public void onError(Object... responseData) { onConnectButtonClickResponse_Error(responseData); } 

		@Override
		public void onExceptionCaught(Throwable throwable) { onException(throwable); } 
	};

	/**
	 * Passed to model.onDoBackup as the callback for the backup outcome.
	 */
	private final EJActionHandler makeBackupButtonClick = new EJActionHandler() {

		public void widgetSelected(SelectionEvent arg0) { onMakeBackupButtonClick(); }

		@Override
		public void onSuccess(Object... responseData) { onMakeBackupButtonClickResponse_Success(responseData); } 

		@Override
		public void onError(Object... responseData) { onMakeBackupButtonClickResponse_Error(responseData); } 

		@Override
		public void onExceptionCaught(Throwable throwable) { onException(throwable); } 
	};

	/**
	 * Passed to model.onStop; both of its replies restore the view in the same way.
	 */
	private final EJActionHandler stopButtonClick = new EJActionHandler() {

		public void widgetSelected(SelectionEvent arg0) { onStopButtonClick(); }

		@Override
		public void onSuccess(Object... responseData) { onStopButtonClickResponse_Success(responseData); } 

		@Override
		public void onError(Object... responseData) { onStopButtonClickResponse_Error(responseData); } 

		@Override
		public void onExceptionCaught(Throwable throwable) { onException(throwable); } 
	};

	/**
	 * Used as the callback for every onCloseConnection call, including those made after connect,
	 * backup or stop replies, so each of those closings reports through the Detach response
	 * methods.
	 */
	private final EJActionHandler detachButtonClick = new EJActionHandler() {

		public void widgetSelected(SelectionEvent arg0) { onDetachButtonClick(); }

		@Override
		public void onSuccess(Object... responseData) { onDetachButtonClickResponse_Success(responseData); } 

		@Override
		public void onError(Object... responseData) { onDetachButtonClickResponse_Error(responseData); } 

		@Override
		public void onExceptionCaught(Throwable throwable) { onException(throwable); } 
	};

	/**
	 * Opens the folder chooser only; it makes no model call.
	 */
	private final SelectionAdapter backupFolderButtonClick = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent arg0) { onBackupFolderButtonClick(); }
	};

	/**
	 * The transport not chosen is locked: with socket chosen, COM controls get true and socket
	 * controls get false, and the reverse for COM.
	 */
	private final SelectionAdapter interfaceButtonClick = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent arg0) { 
			if (view.isInetConnectionChosen()) {
				view.lockCOMControls(true);
				view.lockInetSocketControls(false);
			} else {
				view.lockCOMControls(false);
				view.lockInetSocketControls(true);				
			}
		}
	};

	/**
	 * Registered as the shell-closed listener; its body is empty, so disposing the shell makes no
	 * model call.
	 */
	private final DisposeListener mainFormDispose = new DisposeListener() {
		public void widgetDisposed(DisposeEvent event) {
		}
	};
	
	/**
	 * Does not touch the view; init must follow before any handler can run.
	 */
	EJMainController(EJBackupParams backupParams) {
		this.model = new EJModel();
		this.backupParams = backupParams;
	}

	/**
	 * The view and shell must be stored before initControls, which uses them. PRINTER_MISSING is
	 * set last, so the window starts in the disconnected state whatever the earlier lock calls
	 * did.
	 */
	void init(EJMainView aView) {
		if (aView == null) {
			throw new IllegalArgumentException("aMainFrame == null");
		}
		view = aView;
		shell = aView.getShell();
		initControls();
		view.setAccessibility(PRINTER_MISSING);
	}

	private void initControls() {
		// Socket setup runs after COM setup, so if the params hold both transports, the socket
		// radio choice and its lock state win.
		initCOMControls();
		initInetSocketAddressControls();
		initMenuItemControls();
		view.setConnectSelectionListener(connectButtonClick);
		view.setMakeBackupSelectionListener(makeBackupButtonClick);
		view.setStopSelectionListener(stopButtonClick);
		view.setDetachSelectionListener(detachButtonClick);
		view.setBackupFolderSelectionListener(backupFolderButtonClick);
		view.setInterfaceSelectionListener(interfaceButtonClick);
		view.setShellClosedListener(mainFormDispose);
	}
	
	/**
	 * Uses saved serial params, or the defaults when none are saved. A stop bit value other than
	 * 1, 2 or 15 leaves the stop control as it is.
	 */
	private void initMenuItemControls() {
		if (backupParams != null) {
			SerialParams sp = backupParams.getSerialParams();
			if (sp == null) {
				sp = backupParams.getDefaultSerialParams();
			}
			if (sp != null) {
				String baud = Integer.toString(sp.getBaudRate());
				view.setBaud(baud);
				int flowControl = sp.getFlowControl();
				view.setFlowControl(String.valueOf(flowControl));
				int dataBits = sp.getDataBits();
				view.setData(Integer.toString(dataBits));
				int stopBits = sp.getStopBits();
				if (stopBits == 1 || stopBits == 2) {
					view.setStop(Integer.toString(stopBits));
				} 
				// 15 stands for 1.5 stop bits
				if (stopBits == 15) {
					view.setStop("1 5");
				}
				sp.getParity();
				view.setParity("NONE");
				
			}
		}
	}

	/**
	 * Only saved serial params, not the defaults, select the COM interface. Without them
	 * selectedPort stays null, and the port list is still filled with no port chosen.
	 */
	private void initCOMControls() {
		String selectedPort = null;
		if (backupParams != null) {
			SerialParams sp = backupParams.getSerialParams();
			if (sp != null) {
				selectedPort = sp.getPortName();
				view.setCOMInterfaceSelected(true);
				view.lockCOMControls(false);
				view.lockInetSocketControls(true);
			} 
		}
		view.setSerialPorts(model.getSerialPorts(), selectedPort);		
	}

	/**
	 * Absent socket params leave null for the address and port fields. This method also fills the
	 * backup folder and the validation checkbox.
	 */
	private void initInetSocketAddressControls() {
		String inetSocketAddress = null;
		String inetSocketPort = null;
		if (backupParams != null) {
			InetSocketAddressParams sp = backupParams.getInetSocketAddressParams();
			if (sp != null) {
				inetSocketAddress = sp.getAddress();
				inetSocketPort = Integer.toString(sp.getPort());
				view.lockCOMControls(true);
				view.lockInetSocketControls(false);
				view.setCOMInterfaceSelected(false);
			}
		}
		view.setInetAddress(inetSocketAddress);
		view.setInetPort(inetSocketPort);
		view.setBackupFolder(backupParams.getBackupFolder());
		view.setComplexBackupValidation(backupParams.isComplexValidation());
	}

	/**
	 * Any exception from the model is shown as a processing error (80), and the view falls back to
	 * PRINTER_PRESENT or PRINTER_MISSING according to the live link.
	 */
	private void onException(Throwable throwable) {
		showErrorMsg(new EJBackupResult(ExceptionClass.ERROR));
		view.callSetAccessibility(model.isConnected() ? PRINTER_PRESENT : PRINTER_MISSING);
	}

	/**
	 * Copies the view's serial settings over the given params. Baud and data bits are set only
	 * when the text is not empty. Parity, flow control and stop bits map fixed names to codes, and
	 * a name that matches none keeps the earlier value. For example, "EVEN" gives parity 2,
	 * "XONXOFF_IN" gives flow control 4, and "1 5" gives stop bits 15.
	 */
	private void updateBackupParams(SerialParams serialParams) {
		String baud = view.getBaud();
		String flowControl = view.getFlowControl();
		String data = view.getData();
		String stop = view.getStop();
		String parity = view.getParity();
		
		// Integer.parseInt throws NumberFormatException on text that is not a number; this happens
		// before the view is locked.
		if (!StringHelper.isNullOrEmpty(baud)) 
			serialParams.setBaudRate(Integer.parseInt(baud));
		if (!StringHelper.isNullOrEmpty(data)) 
			serialParams.setDataBits(Integer.parseInt(data));
		if (parity.equals("NONE")) 
			serialParams.setParity(0);		
		if (parity.equals("ODD")) 
			serialParams.setParity(1);		
		if (parity.equals("EVEN")) 
			serialParams.setParity(2);		
		if (parity.equals("MARK")) 
			serialParams.setParity(3);		
		if (parity.equals("SPACE")) 
			serialParams.setParity(4);		
		
		if (flowControl.equals("NONE")) 
			serialParams.setFlowControl(0);		
		if (flowControl.equals("RTSCTS_IN")) 
			serialParams.setFlowControl(1);		
		if (flowControl.equals("RTSCTS_OUT")) 
			serialParams.setFlowControl(2);		
		if (flowControl.equals("XONXOFF_IN")) 
			serialParams.setFlowControl(4);		
		if (flowControl.equals("XONXOFF_OUT")) 
			serialParams.setFlowControl(8);

		if (stop.equals("1")) 
			serialParams.setStopBits(1);		
		if (stop.equals("1 5")) 
			serialParams.setStopBits(15);		
		if (stop.equals("2")) 
			serialParams.setStopBits(2);		
	}

	/**
	 * The dialog starts at the folder stored in backupParams, not at the text now shown in the
	 * view. The chosen path goes only to the view and reaches backupParams when a backup starts.
	 */
	private void onBackupFolderButtonClick() {
		DirectoryDialog directoryDialog = new DirectoryDialog(shell, SWT.OPEN);
		// A relative folder is resolved against the working directory by getAbsolutePath.
		File startDir = new File(backupParams.getBackupFolder());
		directoryDialog.setFilterPath(startDir.getAbsolutePath());
		String backupFolder = directoryDialog.open();
		// null means the dialog was cancelled
		if (backupFolder != null)
			view.setBackupFolder(backupFolder);
	}
	
	/**
	 * Writes exactly one transport into backupParams and nulls the other, so the model sees a
	 * single choice, then locks the view before the call. A non-numeric socket port throws before
	 * the view is locked and the model is reached.
	 */
	private void onConnectButtonClick(){
		if (view.isInetConnectionChosen()) {
			backupParams.setInetSocketAddressParams(new InetSocketAddressParams(view.getInetAddress(), Integer.parseInt(view.getInetPort())));
			backupParams.setSerialParams(null);
		} else { 
			// The serial path starts from the default values, or zeros when there are no defaults,
			// and then updateBackupParams lays the view's choices over them.
			SerialParams defaultSerialParams =  backupParams.getDefaultSerialParams();
			SerialParams params = new SerialParams(view.getPortName(), 
					defaultSerialParams != null ? defaultSerialParams.getBaudRate() : 0, 
					defaultSerialParams != null ? defaultSerialParams.getFlowControl() : 0, 
					defaultSerialParams != null ? defaultSerialParams.getDataBits() : 0, 
					defaultSerialParams != null ? defaultSerialParams.getStopBits() : 0, 
					defaultSerialParams != null ? defaultSerialParams.getParity() : 0									
						);
			updateBackupParams(params);
			backupParams.setSerialParams(params);
			backupParams.setInetSocketAddressParams(null);
		}
		// The view is locked and the progress cleared before the model call, so the reply lands on
		// a reset display.
		view.callSetAccessibility(OPERATION_IN_PROGRESS);
		view.showProgress(0, 0);
		clearProgressControls();
		// handlerGUI receives the protocol and progress events, while connectButtonClick receives
		// the final outcome.
		model.onConnect(backupParams, handlerGUI, connectButtonClick);
	}
	
	/**
	 * responseData[0] must be a PrinterConnectionData. The value passed as free space is the free
	 * share: for example, 900 free of 1200 capacity gives 75. The product is cast to int after
	 * division, and a zero capacity would divide by zero.
	 */
	private void onConnectButtonClickResponse_Success(Object[] responseData){
		EJBackupConnectionResult.PrinterConnectionData connData = (EJBackupConnectionResult.PrinterConnectionData) responseData[0];
		String value = new String(connData.getsDCardInfo().getUniqueNumber());
		view.setPrinterUId(value);
		value = connData.getPrinterInfo().getCountry();
		view.setPrinterCountry(value);
		value = connData.getPrinterInfo().getFirmwareVersion().toString();
		view.setPrinterFirmware(value);
		value = connData.getsDCardInfo().getSdCardLabel();
		view.setSDCardLabel(value);
		int freeSpace = (int) (connData.getsDCardStatus().getSdCardFreeSpace() * 100 / connData.getsDCardStatus().getSdCardCapacity());
		view.setSDCardFreeSpace(freeSpace);
		view.callSetAccessibility(PRINTER_PRESENT);
		// Kept until the next successful connect and copied into backupParams when a backup
		// starts.
		complexBackupVerificationSupported = connData.isComplexBackupVerificationSupported();
	}

	/**
	 * Empties the printer and card fields and sets free space to 0.
	 */
	private void clearPrinterInfoControls() {
		view.setPrinterUId(null);
		view.setPrinterCountry(null);
		view.setPrinterFirmware(null);
		view.setSDCardLabel(null);
		view.setSDCardFreeSpace(0);
	}

	private void clearProgressControls() {
		view.showProgress(0, 0);
		view.showFileIndex("");
		view.showFileSize("");
		view.showTransferRate("");
		view.showEstimatedDuration("");
	}

	/**
	 * An error message is shown only when the first item is an EJBackupConnectionResult. The
	 * connection is then closed with the Detach handler, so that close reports through the Detach
	 * response methods.
	 */
	private void onConnectButtonClickResponse_Error(Object[] responseData){
		clearPrinterInfoControls();
		if (responseData != null && responseData.length > 0 && responseData[0] instanceof EJBackupConnectionResult) {
			EJBackupConnectionResult result = (EJBackupConnectionResult) responseData[0];
			showErrorMsg(result.getResult());
		}
		view.callSetAccessibility(PRINTER_MISSING);
		model.onCloseConnection(backupParams, handlerGUI, detachButtonClick);
	}
	
	/**
	 * Fills the ApplicationErrorMsg pattern from the bundle named after this class with the exit
	 * code and its description. ResourceBundle.getBundle throws MissingResourceException if no
	 * such bundle exists.
	 */
	private void showErrorMsg(EJBackupResult result) {
		ResourceBundle rb = ResourceBundle.getBundle(EJMainController.class.getName());
		view.showErrorInfo(String.format(rb.getString("ApplicationErrorMsg"), result.exitCode(), EJBackupResult.getExitCodeDescription(result.exitCode())));		
	}

	/**
	 * msg is a bundle key, not display text.
	 */
	private void showInfoMsg(String msg) {
		ResourceBundle rb = ResourceBundle.getBundle(EJMainController.class.getName());
		view.showInfo(rb.getString(msg));		
	}

	/**
	 * The folder and validation flag are written to the params first, because both checks read
	 * them from there. A failed check or a No answer returns before the view is locked, so the
	 * window stays usable.
	 */
	private void onMakeBackupButtonClick(){
		EJBackupLogic.EJBackupType backupType = view.getBackupType();
		backupParams.setBackupFolder(view.getBackupFolder());
		// The flag comes from the last connect reply, not from the view's checkbox.
		backupParams.setComplexValidation(complexBackupVerificationSupported);
		EJBackupResult folderCheckResult = model.onCheckBackupFolder(backupParams);
		ResourceBundle rb = ResourceBundle.getBundle(EJMainController.class.getName());
		// 18: backup folder is invalid
		if (folderCheckResult != null && folderCheckResult.exitCode() == ExceptionClass.INVALID_BACKUP_FOLDER) 
		{
			view.showErrorInfo(rb.getString("BackupFolderIsInvalidMsg"));
			return;		
		}

		// Only a FULL backup checks whether the folder already holds files and asks to overwrite;
		// other types skip this check.
		if (backupType == EJBackupLogic.EJBackupType.FULL) {
			EJBackupResult result = model.onCheckBackupFolderExistence(backupParams);
			// 17: backup folder is not empty
			if (result != null && result.exitCode() == ExceptionClass.BACKUP_FOLDER_ALREADY_EXISTS) {
				if (view.showQuestion(rb.getString("BackupFolderIsNotEmptyOverwriteMsg")) == SWT.NO)
					return;
				// This class only ever sets the flag to true, so it stays set for later backups
				// run with the same params.
				backupParams.setOverwriteBackupFiles(true);
			}
		}
			
		// Locking happens only after every check has passed.
		view.callSetAccessibility(OPERATION_IN_PROGRESS);
		clearProgressControls();
		model.onDoBackup(backupType, backupParams, handlerGUI, makeBackupButtonClick);		
	}
	
	/**
	 * No data, or a null first item, shows the completed message. An EJBackupResult with
	 * NOTHING_TO_BACKUP shows its own message, and any other result shows none. Every path ends in
	 * OPERATION_COMPLETED.
	 */
	private void onMakeBackupButtonClickResponse_Success(Object[] responseData){
		if (responseData == null || responseData.length == 0 || responseData[0] == null)
			showInfoMsg("BackupCompletedMsg");
		else if (responseData.length > 0 && responseData[0] instanceof EJBackupResult) {
			EJBackupResult result = (EJBackupResult) responseData[0];
			// 6: nothing to back up
			if (result.exitCode() == ExceptionClass.NOTHING_TO_BACKUP) {
				showInfoMsg("NothingToBackupMsg");
			}
		}
		view.callSetAccessibility(OPERATION_COMPLETED);
	}
	
	/**
	 * The state follows the live link. When the link is lost, closing is requested through the
	 * Detach handler. An error text appears only for an EJBackupResult.
	 */
	private void onMakeBackupButtonClickResponse_Error(Object[] responseData){
		if (model.isConnected()) {		
			view.callSetAccessibility(PRINTER_PRESENT);
		} else {
			view.callSetAccessibility(PRINTER_MISSING);
			model.onCloseConnection(backupParams, handlerGUI, detachButtonClick);
		}
		if (responseData != null && responseData.length > 0) {
			if (responseData[0] instanceof EJBackupResult) {
				EJBackupResult result = (EJBackupResult) responseData[0];
				showErrorMsg(result);				
			}
		}
	}
	
	/**
	 * Answering No leaves the operation running. The view state is left alone until the stop reply
	 * arrives.
	 */
	private void onStopButtonClick(){
		ResourceBundle rb = ResourceBundle.getBundle(EJMainController.class.getName());
		if (view.showQuestion(rb.getString("StopCurrentOperationMsg")) == SWT.NO)
			return;
		model.onStop(stopButtonClick);
	}

	/**
	 * The success and error replies do the same thing: they show the stopped message and pick the
	 * state from the live link.
	 */
	private void onStopButtonClickResponse_Success(Object[] responseData){
		ResourceBundle rb = ResourceBundle.getBundle(EJMainController.class.getName());
		view.showInfo(rb.getString("OpeartionStoppedMsg"));
		if (model.isConnected()) {		
			view.callSetAccessibility(PRINTER_PRESENT);
		} else {
			view.callSetAccessibility(PRINTER_MISSING);
			model.onCloseConnection(backupParams, handlerGUI, detachButtonClick);
		}
	}
	
	private void onStopButtonClickResponse_Error(Object[] responseData){
		ResourceBundle rb = ResourceBundle.getBundle(EJMainController.class.getName());
		view.showInfo(rb.getString("OpeartionStoppedMsg"));
		if (model.isConnected()) {		
			view.callSetAccessibility(PRINTER_PRESENT);
		} else {
			view.callSetAccessibility(PRINTER_MISSING);
			model.onCloseConnection(backupParams, handlerGUI, detachButtonClick);
		}
	}

	/**
	 * The close is requested and the view is reset at once, without waiting for the reply; a later
	 * success sets PRINTER_MISSING again.
	 */
	private void onDetachButtonClick() {
		model.onCloseConnection(backupParams, handlerGUI, detachButtonClick);
		clearPrinterInfoControls();
		view.callSetAccessibility(PRINTER_MISSING);
		clearProgressControls();
	}
	
	private void onDetachButtonClickResponse_Success(Object[] responseData) {
		view.callSetAccessibility(PRINTER_MISSING);
	}

	/**
	 * When the link is still up, the view goes back to PRINTER_PRESENT. Otherwise closing is
	 * requested again with the same handler, so its reply returns to this method or to the success
	 * method.
	 */
	private void onDetachButtonClickResponse_Error(Object[] responseData) {
		if (responseData != null && responseData.length > 0 && responseData[0] instanceof EJBackupResult) {
			EJBackupResult result = (EJBackupResult) responseData[0];
			showErrorMsg(result);
		}
		if (model.isConnected()) {		
			view.callSetAccessibility(PRINTER_PRESENT);
		} else {
			view.callSetAccessibility(PRINTER_MISSING);
			model.onCloseConnection(backupParams, handlerGUI, detachButtonClick);
		}
		clearProgressControls();
	}

	/**
	 * Passed to every model call that takes a handler. Only onProgressChanged changes the view;
	 * the other callbacks are empty.
	 */
	final FP210Handler handlerGUI=new FP210Handler() {
		@Override
		public void onGettingPrinterVersion() {
		}
		@Override
		public void onPrinterNAK() {
		}
		@Override
		public void onInvalidCRC16() {
		}
		@Override
		public void onInvalidCRC32() {
		}
		@Override
		public void onConnecting(FP210Params params) {
		}
		@Override
		public void onConnectionClosing() {
		}
		@Override
		public void onConnectionClosed() {
		}
		@Override
		public void onConnected() {
		}
		@Override
		public void onGettingSDCardStatus() {
		}
		@Override
		public void onPrinterVersionResponse(PrinterInfo printerInfo) {
		}
		@Override
		public void onSDCardStatusResponse(SDCardStatus sdCardStatus) {
		}
		@Override
		public void onTransmitFileBeginRequest(String fileFullName, final int fileIndex, final int fileCount) {
		}
		@Override
		public void onTransmitFileContinueRequest() {
		}
		@Override
		public void onTransmitFileBeginResponse() {
		}
		@Override
		public void onTransmitFileContinueResponse() {
		}
		@Override
		public void onTransmitFileEnd(long duration,long receivedBytes,float transferRate) {
		}
		@Override
		public void onProgressChanged(final Object progressInfo) { 
			// The cast throws ClassCastException unless the model sends an EJBackupProgressInfo.
			EJBackupProgressInfo pi = (EJBackupProgressInfo)progressInfo;
			// Progress is shown against a total of 100: for example, getProgress 42 gives a bar at
			// 42 of 100.
			view.callShowProgress(pi.getProgress(), 100);
			ResourceBundle rb = ResourceBundle.getBundle(EJMainController.class.getName());
			// The bundle patterns receive the current and total file index, for example 3 and 10,
			// and then the downloaded and total sizes in KB.
			view.showFileIndex(String.format(rb.getString("FileIndexProgressMsg"), pi.getCurrentFileIndex(), pi.getTotalFileCount()));
			view.showFileSize(String.format(rb.getString("FileSizeProgressMsg"), pi.getDownloadedFileSizeKB(), pi.getTotalFileSizeKB()));
			// The rate and the remaining time are both worked out by static helpers from the
			// downloaded and total byte counts.
			view.showTransferRate(EJBackupProgressInfo.getTransferRate(pi.getDownloadedFileSize(), pi.getTotalFileSize()));
			view.showEstimatedDuration(EJBackupProgressInfo.estimateDuration(pi.getDownloadedFileSize(), pi.getTotalFileSize()));
		}
		@Override
		public void onInitializeSDCardRequest() {
		}
		@Override
		public void onListingSDCardContinueRequest() {
		}
		@Override
		public void onVerifySHA(boolean result) {
		}
		@Override
		public void onInitializeSDCardResponse(InitializeInfo initializeInfo) {
		}
		@Override
		public void onListingSDCardEnd(SDCardDirectory dirsTotal) {
		}
		@Override
		public void onListingSDCardContinueResponse(SDCardDirectory dirsAndFiles) {
		}
		@Override
		public void onListingSDBeginResponse(SDCardDirectory dirsAndFiles) {
		}
		@Override
		public void onListingSDBeginRequest(ListSDCardFoldersBeginRequest.ListType listType, String path) {
		}
		@Override
		public void onBackupVerificationResult(String result) {
		}

		@Override
		public void onBackupVerificationBegin() {
		}
	};

	/**
	 * Stays false until a connect succeeds.
	 */
	private boolean complexBackupVerificationSupported;
}
