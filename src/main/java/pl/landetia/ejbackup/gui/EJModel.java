/*
 * Runs connect and backup requests for the GUI on one background worker thread, while folder
 * checks, the connection status query and closing the connection run on the caller's own thread.
 * The worker is created only when first needed and is shared through the lock object it is given.
 * Requests are placed in its single slot rather than run directly. onConnect must come first,
 * because it creates the backup logic that onDoBackup, the folder checks and isConnected all use.
 * Stopping interrupts the worker and waits for it to end, so the next request starts a fresh one.
 */
package pl.landetia.ejbackup.gui;

import gnu.io.CommPortIdentifier;

import java.util.ArrayList;
import java.util.Enumeration;

import pl.landetia.ejbackup.EJBackupResult;
import pl.landetia.ejbackup.main.EJBackupLogic;
import pl.landetia.ejbackup.params.EJBackupParams;
import pl.landetia.ejr.communication.protocol.fp210.FP210Handler;

/**
 * Model backupu. Odpowiada za uruchamianie i zatrzymywanie procedur backupu,
 * realizowanych w wątku roboczym, oraz udostępnianie informacji o stanie modelu.
 *
 */
class EJModel {

	//wątek
	private EJModelThread thread = null;
	//obiekt synchronizacyjny
	private final Object syncObj = new Object();
	//logika backupu
	private EJBackupLogic logic;

	public EJModel() {
	}

	/**
	 * Metoda zwraca listę portów COM dostępnych w systemie
	 *
	 * @return tabela z dostępnymi portami szeregowymi
	 */
	String[] getSerialPorts() {
		ArrayList<String> ports = new ArrayList<String>();
		// The enumeration covers every port the comm library knows, not only serial ones, hence
		// the type filter below.
		Enumeration<CommPortIdentifier> portEnum = CommPortIdentifier.getPortIdentifiers();
		while (portEnum.hasMoreElements()) {
			CommPortIdentifier portIdentifier = portEnum.nextElement();
			if (portIdentifier.getPortType() != CommPortIdentifier.PORT_SERIAL)
				continue;
			ports.add(portIdentifier.getName());
		}
		// The array is sized to the list, so toArray fills and returns it; with no serial ports
		// the result is a zero-length array.
		String[] serialPorts = new String[ports.size()];
		return ports.toArray(serialPorts);
	}

	private void startThread() {
		// At most one worker exists at a time; repeated requests reuse it.
		if (thread != null)
			return;
		thread = new EJModelThread(syncObj);
		thread.start();
	}

	/**
	 * interrupt wakes the worker from its wait or from an interruptible backup call, and join
	 * blocks until it has exited; if the caller is interrupted during join, the field keeps the
	 * old thread.
	 */
	private void stopThread() {
		try {
			if (thread != null) {
				thread.interrupt();
				thread.join();
				thread = null;
			}
		} catch (InterruptedException ignore) {
		}
	}

	/**
	 * Zatrzymuje wątek roboczy przy zamykaniu aplikacji.
	 */
	void onQuit() {
		stopThread();
	}

	/**
	 * The handler is set before the interrupt so the worker can report the interruption to it;
	 * with no worker running, nothing happens.
	 */
	void onStop(EJResponseHandler interruptedHandler) {
		if (thread != null) {
			thread.setInterruptedHandler(interruptedHandler);
			stopThread();
		}
	}

	public void onDoBackup(EJBackupLogic.EJBackupType backupType, EJBackupParams backupParams, FP210Handler handlerGUI, EJMainController.EJActionHandler executeButtonClick) {
		startThread();
		thread.putRequestDoBackup(backupType, logic, backupParams, handlerGUI, executeButtonClick);
	}

	public EJBackupResult onCheckBackupFolderExistence(EJBackupParams backupParams) {
		return logic.checkBackupFolderExistence(backupParams.getBackupFolder());
	}

	public EJBackupResult onCheckBackupFolder(EJBackupParams backupParams) {
		return logic.checkBackupFolder(backupParams.getBackupFolder());
	}

	public void onConnect(EJBackupParams backupParams, FP210Handler handlerGUI, EJMainController.EJActionHandler connectButtonClick) {
		// Each connect replaces the logic object with a new one; the previous one is not closed
		// here.
		logic = new EJBackupLogic(handlerGUI);
		startThread();
		thread.putRequestConnect(backupParams, logic, handlerGUI, connectButtonClick);
	}

	/**
	 * An interruption during the check is reported as not connected; before the first onConnect,
	 * logic is null.
	 */
	public boolean isConnected() {
		try {
			return logic.isConnected();
		} catch (InterruptedException ignore) {
			return false;
		}
	}

	/**
	 * Before the first connect there is nothing to close.
	 */
	public void onCloseConnection(EJBackupParams backupParams, FP210Handler handlerGUI, EJMainController.EJActionHandler detachButtonClick) {
		if (logic ==null)
			return;
		try {
			logic.closeConnection();
		} catch (InterruptedException ignore) {
		}
	}

}
