/*
 * Declares what the controller needs from the main window: field getters and setters for
 * connection, serial, folder and printer data, listener registration, control locking, progress,
 * and message dialogs. Several methods come in plain and call-prefixed pairs; the controller uses
 * setAccessibility only during init and uses callSetAccessibility and callShowProgress from model
 * replies and progress callbacks. Serial settings travel as strings such as "NONE" or "1 5", which
 * the controller turns into codes.
 */
package pl.landetia.ejbackup.gui;

import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Shell;

import pl.landetia.ejbackup.main.EJBackupLogic;

interface EJMainView {
	
	/**
	 * After init the window is in PRINTER_MISSING. It is in OPERATION_IN_PROGRESS during a connect
	 * or backup, in PRINTER_PRESENT after a connect or a failed operation while the link is up,
	 * and in OPERATION_COMPLETED after a successful backup.
	 */
	static enum ViewState 
	{
		PRINTER_PRESENT,
		PRINTER_MISSING,
		OPERATION_IN_PROGRESS,
		OPERATION_COMPLETED;
	};

	Shell getShell();
	
	void setSerialPorts(String names[],String selectedName);

	void callSetSerialPorts(final String[] names,final String selectedName);

	void setSerialPort(String serialPort);

	String getSerialPort();

	void setBackupFolderSelectionListener(SelectionAdapter aBackupFolderSelectionAdapter);
	
	EJBackupLogic.EJBackupType getBackupType();
	
	String getPortName();

	String getPortTransferRate();

	String getInetAddress();

	String getInetPort();

	boolean isInetConnectionChosen();

	void setPortName(String port);

	void setPortTransferRate(String rate);

	void setInetAddress(String inetAddress);

	void setInetPort(String inetPort);

	String getBackupFolder();

	void setBackupFolder(String backupFolder);

	boolean getComplexBackupValidation();

	void setComplexBackupValidation(boolean complexBackupValidation);

	void setBaud(String baud);

	String getBaud();

	void setFlowControl(String flowControl);

	String getFlowControl();
	
	void setData(String data);

	String getData();
	
	void setStop(String stop);
	
	String getStop();

	void setParity(String parity);

	String getParity();
	
	/**
	 * The controller passes true for the transport that is not chosen.
	 */
	void lockCOMControls(boolean lock);
	
	void lockInetSocketControls(boolean lock);

	void setAccessibility(ViewState newState);

	void callSetAccessibility(final ViewState newState);
	
	void callShowProgress(final int value,final int total);
	
	void showProgress(int value, int total) ;

	void showInfo(String msg);

	void showWarningInfo(String msg);

	void showErrorInfo(String msg);

	/**
	 * The controller compares the result with SWT.NO.
	 */
	int showQuestion(String msg);
	
	void setSerialPortTransfer(String[] baudRates, String baudRate);
	
	void setInterfaceSelectionListener(SelectionAdapter aInterfaceSelectionAdapter);
	
	/**
	 * Each handler registered by these four methods also receives the model's reply for its
	 * action.
	 */
	void setConnectSelectionListener(EJMainController.EJActionHandler aConnectSelectionAdapter);
	
	void setMakeBackupSelectionListener(EJMainController.EJActionHandler aMakeBackupSelectionAdapter);
	
	void setStopSelectionListener(EJMainController.EJActionHandler aStopSelectionAdapter);

	void setDetachSelectionListener(EJMainController.EJActionHandler aDetachSelectionAdapter);

	void setPrinterUId(String uId);

	void setPrinterCountry(String country);

	void setPrinterFirmware(String firmwareVersion);

	void setSDCardLabel(String sdCardLabel);

	/**
	 * The controller passes the free share of the card here, as a percentage from 0 to 100.
	 */
	void setSDCardFreeSpace(int sdCardFreeSpace);

	void setCOMInterfaceSelected(boolean comInterfaceSelected);

	void setShellClosedListener(DisposeListener aMainFormDispose);
	
	void showFileIndex(String msg);
	
	void showFileSize(String msg);
	
	void showTransferRate(String msg);
	
	void showEstimatedDuration(String msg);

}
