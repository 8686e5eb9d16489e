/*
 * Builds an SWT backup window and implements EJMainView on top of it. The constructor runs
 * initialize, which stacks the interface choice, backup type, folder, toolbar, printer details and
 * progress groups top to bottom, adds a settings menu of serial-port radio lists, and centres the
 * shell. A controller then wires in behaviour through the set...Listener methods, reads the user's
 * choices through getters and pushes state back through setters. The call... methods, the show...
 * text and message methods and the printer-detail setters hand their widget work to
 * Display.asyncExec, so they can be called from other threads. The plain getters, the other
 * setters and showQuestion touch widgets directly and, as SWT requires, must run on the UI thread.
 * setAccessibility maps a ViewState to the enabled controls and the visible progress bar, and two
 * nested helpers turn resource keys into labels and build or query the radio menu lists.
 */
package pl.landetia.ejbackup.gui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import pl.landetia.common.application.gui.FrameBase;
import pl.landetia.ejbackup.gui.utils.ComboHelper;
import pl.landetia.ejbackup.main.EJBackupLogic;

class EJMainFrame extends FrameBase implements EJMainView {

	/**
	 * Parent of both interface radios and their port and address fields; setAccessibility enables
	 * it only in the PRINTER_MISSING state.
	 */
	private Group groupInterfaceType = null;

	private Button radioCOMInterface = null;

	private Combo comboSerialPorts = null;
	private Label labelPort = null;

	private Button buttonEthernetInterface = null;
	private Label labelEthernetAddress = null;

	private Text textAddress = null;
	private Label labelEthernetPort = null;

	private Composite compositeBackupFolder = null;

	private Label labelBackupFolder = null;

	private Text textBackupFolder = null;

	private Button buttonBackupFolder = null;

	private ProgressBar progressBar = null;
	private Text textEthernetPort = null;

	private Composite compositeMain = null;

	private Group groupBackupType = null;

	private Button buttonBackupFull = null;

	private Button buttonBackupIncremental = null;

	// Main menu
	private Menu submenuSettings;
	/**
	 * Radio items of the five serial settings submenus, in the order their texts are listed in
	 * createMainMenu; the get and set methods for baud, data, stop, parity and flow control read
	 * and write the selection only through these arrays.
	 */
	private MenuItem[] flowControlMenuItems;
	private MenuItem[] baudMenuItems;
	private MenuItem[] dataMenuItems;
	private MenuItem[] stopMenuItems;
	private MenuItem[] parityMenuItems;

	private Composite compositeToolbar;

	private Button buttonConnect;
	private Button buttonMakeBackup;
	private Button buttonStop;
	private Button buttonDisconnect;

	private Composite compositePrinterInfo;
	private Label labelPrinterId;
	private Label labelPrinterCountry;

	private Text textPrinterId;
	private Text textPrinterCountry;

	private Label labelPrinterFirmware;
	private Text textPrinterFirmware;

	private Text textSDCardLabel;
	@SuppressWarnings("unused")
	private Label labelSDCardFreeSpace;
	private Label labelSDCardLabel;
	@SuppressWarnings("unused")
	private ProgressBar progressBarSDCardFreeSpace;

	private Group groupPrinterInfo;

	/**
	 * The bundle's base name is this class's fully qualified name; getBundle runs as a field
	 * initializer and throws MissingResourceException if no such bundle exists.
	 */
	final private ResourceBundle rb = ResourceBundle.getBundle(EJMainFrame.class.getName());
	private Text textCurrentFileIndex;
	private Text textFileSize;
	private Text textTransferRate;
	private Text textEstimatedDuration;
	private ProgressBar progressBarOperation;
	private ProgressBar barComplete;
	/**
	 * Kept as fields so showOperationInProgressBar can flip their exclude flags after creation.
	 */
	private GridData gridDataProgressBarOperation;
	private GridData gridDataProgressBarIdle;
	private ProgressBar progressBarIdle;
	private Group groupProgressInfo;

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {

		// FillLayout makes compositeMain, the shell's only child, fill the whole client area.
		FillLayout fillLayout = new FillLayout();
		fillLayout.type = SWT.HORIZONTAL;
		shell.setLayout(fillLayout);
		createCompositeMain();
		// The size is fixed here, before initialize reads it to centre the window.
		shell.setSize(new org.eclipse.swt.graphics.Point(650, 490));
		createMainMenu();

	}

	/**
	 * This method initializes groupInterfaceType
	 */
	private void createGroupInterfaceType() {
		groupInterfaceType = new Group(compositeMain, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, groupInterfaceType,
				"groupInterfaceType");
		// Five columns with empty labels as fillers put each radio on its own row and indent its
		// fields: row one is the COM radio and four fillers, row two a filler, port label, combo
		// and two fillers, row three the Ethernet radio and four fillers, row four a filler,
		// address label, address text, port label and port text.
		GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 5;
		groupInterfaceType.setLayout(groupLayout);
		GridData groupGridData = new GridData();
		groupGridData.horizontalAlignment = GridData.FILL;
		groupInterfaceType.setLayoutData(groupGridData);
		// Both radios share this group as parent, so a user click on one makes SWT deselect the
		// other; COM starts selected.
		radioCOMInterface = new Button(groupInterfaceType, SWT.RADIO);
		ResourceControlHelper.setControlLabel(rb, radioCOMInterface,
				"radioCOMInterface");
		radioCOMInterface.setSelection(true);
		new Label(groupInterfaceType, SWT.NONE);
		new Label(groupInterfaceType, SWT.NONE);
		new Label(groupInterfaceType, SWT.NONE);
		new Label(groupInterfaceType, SWT.NONE);
		new Label(groupInterfaceType, SWT.NONE);
		labelPort = new Label(groupInterfaceType, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, labelPort, "labelPort");
		// Creation order decides the grid cell, so the combo has to be made here, right after
		// labelPort.
		createCombo();
		new Label(groupInterfaceType, SWT.NONE);
		new Label(groupInterfaceType, SWT.NONE);
		buttonEthernetInterface = new Button(groupInterfaceType, SWT.RADIO);
		ResourceControlHelper.setControlLabel(rb, buttonEthernetInterface,
				"buttonEthernetInterface");
		new Label(groupInterfaceType, SWT.NONE);
		new Label(groupInterfaceType, SWT.NONE);
		new Label(groupInterfaceType, SWT.NONE);
		new Label(groupInterfaceType, SWT.NONE);
		new Label(groupInterfaceType, SWT.NONE);
		labelEthernetAddress = new Label(groupInterfaceType, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, labelEthernetAddress,
				"labelEthernetAddress");
		textAddress = new Text(groupInterfaceType, SWT.BORDER);
		GridData gridDataAddress = new GridData();
		gridDataAddress.horizontalAlignment = GridData.FILL;
		textAddress.setLayoutData(gridDataAddress);
		labelEthernetPort = new Label(groupInterfaceType, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, labelEthernetPort,
				"labelEthernetPort");
		// The port text takes the fifth and last cell of row four.
		createTextEthernetPort();
	}

	/**
	 * This method initializes combo
	 */
	private void createCombo() {
		GridData gridDataCombo = new GridData();
		gridDataCombo.widthHint = 100;
		// READ_ONLY lets the user pick only from the items that setSerialPorts supplies; the width
		// hint keeps the combo at 100 pixels whatever the item length.
		comboSerialPorts = new Combo(groupInterfaceType, SWT.READ_ONLY);
		comboSerialPorts.setLayoutData(gridDataCombo);
	}

	/**
	 * This method initializes compositeBackupFolder
	 */
	private void createCompositeBackupFolder() {
		GridData gridDataBackupFolder = new GridData();
		gridDataBackupFolder.horizontalAlignment = GridData.FILL;
		gridDataBackupFolder.verticalAlignment = GridData.CENTER;
		GridData gridDataBackupText = new GridData();
		gridDataBackupText.horizontalAlignment = GridData.FILL;
		gridDataBackupText.grabExcessHorizontalSpace = true;
		gridDataBackupText.verticalAlignment = GridData.CENTER;
		GridLayout gridLayoutBackupFolder = new GridLayout();
		// Three columns: label, a text that grabs the spare width, and a "..." button that does
		// nothing until setBackupFolderSelectionListener adds a listener.
		gridLayoutBackupFolder.numColumns = 3;
		compositeBackupFolder = new Composite(compositeMain, SWT.NONE);
		compositeBackupFolder.setLayout(gridLayoutBackupFolder);
		compositeBackupFolder.setLayoutData(gridDataBackupFolder);
		labelBackupFolder = new Label(compositeBackupFolder, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, labelBackupFolder,
				"labelBackupFolder");
		textBackupFolder = new Text(compositeBackupFolder, SWT.BORDER);
		textBackupFolder.setLayoutData(gridDataBackupText);
		buttonBackupFolder = new Button(compositeBackupFolder, SWT.NONE);
		buttonBackupFolder.setText("...");
	}

	/**
	 * This method initializes groupProgressInfo
	 */
	private void createGroupProgressInfo() {
		groupProgressInfo = new Group(compositeMain, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, groupProgressInfo,
				"groupProgressInfo");
		GridLayout gridLayout = new GridLayout();
		// Six columns: the four label/text pairs fill row one (six cells) and two cells of row
		// two, the four fillers below close row two, and so each bar after them starts a fresh row
		// spanning all six columns.
		gridLayout.numColumns = 6;
		groupProgressInfo.setLayout(gridLayout);
		GridData groupLayoutData = new GridData();
		groupLayoutData.horizontalAlignment = GridData.FILL;
		groupLayoutData.grabExcessHorizontalSpace = true;
		groupProgressInfo.setLayoutData(groupLayoutData);
		
		Label labelCurrentFileIndex= new Label(groupProgressInfo, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, labelCurrentFileIndex,
				"labelCurrentFileIndex");
		
		textCurrentFileIndex  = new Text(groupProgressInfo, SWT.BORDER | SWT.READ_ONLY);
		GridData fileIndexGridData = new GridData();
		fileIndexGridData.widthHint = 80;
		textCurrentFileIndex.setLayoutData(fileIndexGridData);
		
		Label labelFileSize= new Label(groupProgressInfo, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, labelFileSize,
				"labelFileSize");
		
		textFileSize  = new Text(groupProgressInfo, SWT.BORDER | SWT.READ_ONLY);
		GridData fileSizeGridData = new GridData();
		fileSizeGridData.widthHint = 120;
		textFileSize.setLayoutData(fileSizeGridData);
		
		Label labelTransferRate = new Label(groupProgressInfo, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, labelTransferRate,
				"labelTransferRate");
		textTransferRate = new Text(groupProgressInfo, SWT.BORDER | SWT.READ_ONLY);
		
		Label labelEstimatedDuration = new Label(groupProgressInfo, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, labelEstimatedDuration,
				"labelEstimatedDuration");
		textEstimatedDuration = new Text(groupProgressInfo, SWT.BORDER | SWT.READ_ONLY);
		
		new Label(groupProgressInfo, SWT.NONE);
		new Label(groupProgressInfo, SWT.NONE);
		new Label(groupProgressInfo, SWT.NONE);
		new Label(groupProgressInfo, SWT.NONE);
		gridDataProgressBarOperation = new GridData();
		gridDataProgressBarOperation.horizontalSpan = 6;
		gridDataProgressBarOperation.horizontalAlignment = GridData.FILL;
		// The indeterminate bar animates while an operation runs and the idle bar stands in its
		// place otherwise; progressBar below is the percentage bar that showProgress drives.
		progressBarOperation = new ProgressBar(groupProgressInfo, SWT.INDETERMINATE);
		progressBarOperation.setLayoutData(gridDataProgressBarOperation);
		
		gridDataProgressBarIdle = new GridData();
		gridDataProgressBarIdle.horizontalSpan = 6;
		gridDataProgressBarIdle.horizontalAlignment = GridData.FILL;
		progressBarIdle = new ProgressBar(groupProgressInfo, SWT.NONE);
		progressBarIdle.setLayoutData(gridDataProgressBarIdle);
		
		GridData gridDataPB = new GridData();
		gridDataPB.horizontalSpan = 6;
		gridDataPB.horizontalAlignment = GridData.FILL;
		gridDataPB.grabExcessHorizontalSpace = true;
		progressBar = new ProgressBar(groupProgressInfo, SWT.NONE);
		progressBar.setLayoutData(gridDataPB);
		
		// This must come last because it needs both bars, their GridData and the group; it starts
		// the window in the idle state.
		showOperationInProgressBar(false);
	}

	/**
	 * This method initializes textEthernetPort
	 */
	private void createTextEthernetPort() {
		textEthernetPort = new Text(groupInterfaceType, SWT.BORDER);

	}

	/**
	 * This method initializes compositeMain
	 */
	private void createCompositeMain() {
		GridData gridDataComposite = new GridData();
		gridDataComposite.horizontalAlignment = GridData.END;
		gridDataComposite.verticalAlignment = GridData.CENTER;
		// GridLayout defaults to one column, so the children stack vertically in the order of the
		// create calls below.
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		compositeMain = new Composite(shell, SWT.NONE);

		createGroupInterfaceType();
		createGroupBackupType();
		compositeMain.setLayout(gridLayout);
		createCompositeBackupFolder();
		createCompositeToolbar();

		// createGroupPrinterInfo builds the group and then its inner composite, which needs the
		// group as parent.
		createGroupPrinterInfo();
		createGroupProgressInfo();

	}

	/**
	 * This method initializes groupBackupType
	 */
	private void createGroupBackupType() {
		GridData gridDataBackupType = new GridData();
		gridDataBackupType.horizontalAlignment = GridData.FILL;
		gridDataBackupType.grabExcessHorizontalSpace = true;
		gridDataBackupType.verticalAlignment = GridData.CENTER;
		GridLayout gridLayoutBackupType = new GridLayout();
		gridLayoutBackupType.numColumns = 1;
		// The two radios share this group, so they are exclusive; Full starts selected, and
		// getBackupType returns INCREMENTAL whenever Full is not selected.
		groupBackupType = new Group(compositeMain, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, groupBackupType,
				"groupBackupType");
		groupBackupType.setLayoutData(gridDataBackupType);
		groupBackupType.setLayout(gridLayoutBackupType);
		buttonBackupFull = new Button(groupBackupType, SWT.RADIO);
		buttonBackupFull.setSelection(true);
		ResourceControlHelper.setControlLabel(rb, buttonBackupFull,
				"buttonBackupFull");
		buttonBackupIncremental = new Button(groupBackupType, SWT.RADIO);
		ResourceControlHelper.setControlLabel(rb, buttonBackupIncremental,
				"buttonBackupIncremental");
	}

	
	/**
	 * This method initializes compositeToolbar
	 * 
	 */
	private void createCompositeToolbar() {

		RowLayout rowLayout = new RowLayout();
		// No wrap and no fill keep the four buttons in a single row at their natural size.
		rowLayout.wrap = false;
		rowLayout.fill = false;
		rowLayout.type = SWT.HORIZONTAL;
		rowLayout.justify = false;

		GridData gridDataToolbar = new GridData();
		gridDataToolbar.horizontalAlignment = GridData.FILL;
		gridDataToolbar.grabExcessHorizontalSpace = false;
		gridDataToolbar.grabExcessVerticalSpace = false;
		gridDataToolbar.verticalAlignment = GridData.CENTER;

		compositeToolbar = new Composite(compositeMain, SWT.NONE);
		compositeToolbar.setLayoutData(gridDataToolbar);
		compositeToolbar.setLayout(rowLayout);

		// The toolbar buttons do nothing until the set...SelectionListener methods add handlers;
		// setAccessibility decides which are enabled.
		buttonConnect = new Button(compositeToolbar, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, buttonConnect, "buttonConnect");
				
		buttonMakeBackup = new Button(compositeToolbar, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, buttonMakeBackup, "buttonMakeBackup");
		
		buttonStop = new Button(compositeToolbar, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, buttonStop, "buttonStop");
		
		buttonDisconnect = new Button(compositeToolbar, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, buttonDisconnect, "buttonDisconnect");
		
	}

	
	/**
	 * This method initializes compositePrinterInfo
	 * 
	 */
	private void createCompositePrinterInfo() {
		GridData gridDataPrinterCountry = new GridData();
		gridDataPrinterCountry.widthHint = 20;
		GridData gridDataSDCardLabel = new GridData();
		gridDataSDCardLabel.widthHint = 180;
		
		GridData gridDataPrinterId = new GridData();
		gridDataPrinterId.widthHint = 80;
		GridData gridDataPrinterFirmware = new GridData();
		gridDataPrinterFirmware.widthHint = 50;
		
		GridData gridDataPrinterComposite = new GridData();
		gridDataPrinterComposite.horizontalAlignment = GridData.FILL;
		gridDataPrinterComposite.grabExcessHorizontalSpace = true;
		gridDataPrinterComposite.grabExcessVerticalSpace = true;
		gridDataPrinterComposite.verticalAlignment = GridData.CENTER;

		// Eight columns hold the four label/text pairs in one row, with width hints of 80, 20, 50
		// and 180 pixels for the id, country, firmware and SD card texts.
		GridLayout gridLayoutPrinter = new GridLayout();
		gridLayoutPrinter.numColumns = 8;

		// The parent groupPrinterInfo must already exist, which is why this is called only from
		// createGroupPrinterInfo after the group is made.
		compositePrinterInfo = new Composite(groupPrinterInfo, SWT.NONE);
		compositePrinterInfo.setLayout(gridLayoutPrinter);
		compositePrinterInfo.setLayoutData(gridDataPrinterComposite);
		labelPrinterId= new Label(compositePrinterInfo, SWT.NONE);
		// The key differs from the field name; it resolves to "labelPrinterUId.Label".
		ResourceControlHelper.setControlLabel(rb, labelPrinterId,
				"labelPrinterUId");
		textPrinterId = new Text(compositePrinterInfo, SWT.BORDER | SWT.READ_ONLY);
		textPrinterId.setLayoutData(gridDataPrinterId);
		labelPrinterCountry= new Label(compositePrinterInfo, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, labelPrinterCountry,
				"labelPrinterCountry");
		textPrinterCountry = new Text(compositePrinterInfo, SWT.BORDER | SWT.READ_ONLY);
		textPrinterCountry.setLayoutData(gridDataPrinterCountry);
		labelPrinterFirmware= new Label(compositePrinterInfo, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, labelPrinterFirmware,
				"labelPrinterFirmware");
		textPrinterFirmware= new Text(compositePrinterInfo, SWT.BORDER | SWT.READ_ONLY);
		textPrinterFirmware.setLayoutData(gridDataPrinterFirmware);
		labelSDCardLabel= new Label(compositePrinterInfo, SWT.NONE);
		ResourceControlHelper.setControlLabel(rb, labelSDCardLabel,
				"labelSDCardLabel");
		textSDCardLabel = new Text(compositePrinterInfo, SWT.BORDER | SWT.READ_ONLY);
		textSDCardLabel.setLayoutData(gridDataSDCardLabel);

	}
	
	private void createGroupPrinterInfo() {
		GridData gridDataPrinterGroup = new GridData();
		gridDataPrinterGroup.horizontalAlignment = GridData.FILL;
		gridDataPrinterGroup.verticalAlignment = GridData.CENTER;

		groupPrinterInfo = new Group(compositeMain, SWT.NONE);
		groupPrinterInfo.setLayout(new GridLayout());
		ResourceControlHelper.setControlLabel(rb, groupPrinterInfo,
				"groupPrinterInfo");

		createCompositePrinterInfo();
		groupPrinterInfo.setLayoutData(gridDataPrinterGroup);
	}

	/**
	 * This method initializes mainMenu
	 * 
	 */
	private void createMainMenu() {

		// Builds Settings, then COM settings, then five cascades (baud, flow control, data, stop,
		// parity), each a radio list from MenuHelper; no item is preselected, so each getter
		// returns null until a setter or the user picks one.
		Menu menuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menuBar);
		MenuItem submenuItemSettings = new MenuItem(menuBar, SWT.CASCADE);
		ResourceControlHelper.setControlLabel(rb, submenuItemSettings,
				"submenuItemSettings");
		submenuSettings = new Menu(submenuItemSettings);
		submenuItemSettings.setMenu(submenuSettings);
		MenuItem submenuItemCOMSettings = new MenuItem(submenuSettings,
				SWT.CASCADE);
		ResourceControlHelper.setControlLabel(rb, submenuItemCOMSettings,
				"submenuItemCOMSettings");
		Menu submenuCOMSettings = new Menu(submenuItemCOMSettings);
		submenuItemCOMSettings.setMenu(submenuCOMSettings);
		MenuItem submenuItemBaud = new MenuItem(submenuCOMSettings,
				SWT.CASCADE);
		ResourceControlHelper.setControlLabel(rb, submenuItemBaud,
				"submenuItemBaud");
		// The item texts double as the values that getBaud returns and setBaud matches, e.g.
		// setBaud("19200") selects the second item.
		baudMenuItems = MenuHelper.addRadioMenuItems(
				submenuItemBaud,
				new String[]{"9600", "19200", "38400", "57600", "115200"},
				SWT.RADIO);
		MenuItem submenuItemFlowControl = new MenuItem(submenuCOMSettings,
				SWT.CASCADE);
		ResourceControlHelper.setControlLabel(rb, submenuItemFlowControl,
				"submenuItemFlowControl");
		// setFlowControl maps numeric strings onto these five texts rather than matching them
		// directly.
		flowControlMenuItems = MenuHelper.addRadioMenuItems(
				submenuItemFlowControl,
				new String[]{
					"NONE", "RTSCTS_IN", "RTSCTS_OUT",
					"XONXOFF_IN", "XONXOFF_OUT"
				},
				SWT.RADIO);
		MenuItem submenuItemData = new MenuItem(submenuCOMSettings,
				SWT.CASCADE);
		ResourceControlHelper.setControlLabel(rb, submenuItemData,
				"submenuItemData");
		dataMenuItems = MenuHelper.addRadioMenuItems(
				submenuItemData,
				new String[]{"5", "6", "7", "8"},
				SWT.RADIO);

		MenuItem submenuItemStop = new MenuItem(submenuCOMSettings,
				SWT.CASCADE);
		ResourceControlHelper.setControlLabel(rb, submenuItemStop,
				"submenuItemStop");
		stopMenuItems = MenuHelper.addRadioMenuItems(
				submenuItemStop,
				new String[]{"1", "1 5", "2"},
				SWT.RADIO);
		MenuItem submenuItemParity = new MenuItem(submenuCOMSettings,
				SWT.CASCADE);
		ResourceControlHelper.setControlLabel(rb, submenuItemParity,
				"submenuItemParity");
		parityMenuItems = MenuHelper.addRadioMenuItems(
				submenuItemParity,
				new String[]{"NONE", "ODD", "EVEN", "MARK", "SPACE"},
				SWT.RADIO);

	}

	/**
	 * This method initializes mainFrame
	 */
	protected EJMainFrame(final Display aDisplay, final Shell aShell) {
		// Instance field initializers, including rb, run after super returns and before
		// initialize, so the bundle is loaded when the labels are set.
		super(aDisplay, aShell);

		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {

		// createSShell must run first because the centring below reads the size it sets.
		createSShell();

		// Centres the shell on the display's client area using the size createSShell set.
		final Point location = new Point(shell.getDisplay().getClientArea().width
				/ 2 - shell.getSize().x / 2, shell.getDisplay()
				.getClientArea().height
				/ 2 - shell.getSize().y / 2);
		
		// For a 1920x1080 client area and the 650x490 shell this gives (960 - 325, 540 - 245) =
		// (635, 295).
		shell.setLocation(location);
	}

	@Override
	public void callSetSerialPorts(final String[] serialPorts,
			final String initialSerialPort) {
		// asyncExec on a disposed Display throws SWTException, so nothing is posted once the
		// display is gone; otherwise the runnable runs later on the UI thread with the captured
		// arguments.
		if (shell.getDisplay().isDisposed()) {
			return;
		}

		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				setSerialPorts(serialPorts, initialSerialPort);
			}
		});
	}

	@Override
	public void setSerialPorts(final String[] serialPorts,
			final String initialSerialPort) {
		// A null or empty list leaves the combo's current items and selection as they are.
		if (serialPorts == null)
			return;

		if (serialPorts.length == 0)
			return;

		// setItems replaces the whole list before ComboHelper picks the initial port.
		comboSerialPorts.setItems(serialPorts);
		ComboHelper.select(comboSerialPorts, initialSerialPort);
	}

	@Override
	public String getSerialPort() {
		// With no selection getSelectionIndex returns -1 and no port (null) is returned. That is the
		// state until setSerialPorts has filled the combo, or when the given port matched nothing.
		if (comboSerialPorts.getSelectionIndex() < 0)
			return null;
		return comboSerialPorts
				.getItem(comboSerialPorts.getSelectionIndex());
	}

	@Override
	public void setSerialPort(final String serialPort) {
		// Same delegation as setPortName.
		ComboHelper.select(comboSerialPorts, serialPort);
	}

	@Override
	public void callSetAccessibility(final ViewState viewState) {
		if (shell.getDisplay().isDisposed()) {
			return;
		}

		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				setAccessibility(viewState);
			}
		});
	}

	// Swaps the indeterminate operation bar with the idle placeholder bar
	private void showOperationInProgressBar(final boolean show) {
		// With show true the operation bar is visible and laid out while the idle bar is hidden
		// and excluded, and the reverse with false; exclude stops the hidden bar from keeping its
		// row, and the layout call below is needed for the change to take effect.
		progressBarOperation.setVisible(show);
		gridDataProgressBarOperation.exclude = !show;
		progressBarOperation.setSelection(0);
		
		progressBarIdle.setVisible(!show);
		gridDataProgressBarIdle.exclude = show;
		groupProgressInfo.layout();
	}
	
	@Override
	public void setAccessibility(final ViewState viewState) {
		// A null viewState makes the switch throw NullPointerException before any case runs.
		switch (viewState) {
		// The only state that enables Connect and the interface group, so the connection can be
		// set up.
		case PRINTER_MISSING:
			buttonConnect.setEnabled(true);
			buttonMakeBackup.setEnabled(false);
			buttonStop.setEnabled(false);
			buttonDisconnect.setEnabled(false);
			
			groupBackupType.setEnabled(true);
			groupInterfaceType.setEnabled(true);
			compositeBackupFolder.setEnabled(true);
			
			showOperationInProgressBar(false);
			break;
		case PRINTER_PRESENT:
			// PRINTER_PRESENT and OPERATION_COMPLETED leave the window in the same state: backup
			// and disconnect allowed, interface fixed.
			buttonConnect.setEnabled(false);
			buttonMakeBackup.setEnabled(true);
			buttonStop.setEnabled(false);
			buttonDisconnect.setEnabled(true);
			
			groupBackupType.setEnabled(true);
			groupInterfaceType.setEnabled(false);
			compositeBackupFolder.setEnabled(true);
			
			showOperationInProgressBar(false);
			break;
		
		case OPERATION_IN_PROGRESS:
			// The only state that enables Stop; every other button and input group is disabled and
			// the indeterminate bar is shown.
			buttonConnect.setEnabled(false);
			buttonMakeBackup.setEnabled(false);
			buttonStop.setEnabled(true);
			buttonDisconnect.setEnabled(false);
			
			groupBackupType.setEnabled(false);
			groupInterfaceType.setEnabled(false);
			compositeBackupFolder.setEnabled(false);
			
			showOperationInProgressBar(true);
			break;
		case OPERATION_COMPLETED:
			buttonConnect.setEnabled(false);
			buttonMakeBackup.setEnabled(true);
			buttonStop.setEnabled(false);
			buttonDisconnect.setEnabled(true);
			
			groupBackupType.setEnabled(true);
			groupInterfaceType.setEnabled(false);
			compositeBackupFolder.setEnabled(true);
			
			showOperationInProgressBar(false);
			break;
		default:
			// Reached only for a ViewState constant beyond the four handled here.
			throw new IllegalArgumentException(String.format(
					"Unknown ViewState(%s)", viewState.toString()));
		}
	}

	
	@Override
	public void callShowProgress(final int currentPosition, final int maxSize) {
		// Same disposed check and asyncExec hand-off as callSetSerialPorts.
		if (shell.getDisplay().isDisposed()) {
			return;
		}

		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				showProgress(currentPosition,
						maxSize);
			}
		});
	}
	
	@Override
	public void showProgress(final int currentPosition, final int maxSize) {
		// A zero or negative maximum resets the bar to empty and also keeps the division below
		// from dividing by zero.
		if (maxSize <= 0) {
			progressBar.setMaximum(0);
			progressBar.setSelection(0);
			return;
		}
		
		final int progressBarSize = 100;
		
		progressBar.setMaximum(progressBarSize);

		// Scales progress to 0..100 with integer arithmetic, so 1234 of 5000 gives 123400 / 5000 =
		// 24. The multiplication comes first, in long so it cannot overflow, so small fractions do
		// not truncate to zero.
		progressBar.setSelection((int) ((long) currentPosition * progressBarSize / maxSize));
	}

	@Override
	public void showErrorInfo(final String info) {
		// Posts the box to the UI thread and returns at once, without waiting for the user to
		// close it.
		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				showMessageBox(info, SWT.ICON_ERROR | SWT.OK);
			}
		});
	}

	@Override
	public void showInfo(final String info) {
		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				showMessageBox(info, SWT.ICON_INFORMATION | SWT.OK);
			}
		});
	}

	@Override
	public void showWarningInfo(final String info) {
		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				showMessageBox(info, SWT.ICON_WARNING | SWT.OK);
			}
		});
	}

	@Override
	public int showQuestion(final String info) {
		// Runs directly rather than through asyncExec because it must return the answer; it blocks
		// until the user replies and yields SWT.YES or SWT.NO, so the caller must be on the UI
		// thread.
		return showMessageBox(info, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
	}



	private int showMessageBox(final String message, final int style) {
		// open blocks until the box closes and returns the ID of the button pressed.
		final MessageBox messageBox = new MessageBox(getShell(), style);
		messageBox.setText("Electronic Journal Backup");
		messageBox.setMessage(message);
		return messageBox.open();
	}

	@Override
	public void setBackupFolderSelectionListener(
			final SelectionAdapter selectionAdapter) {
		// addSelectionListener adds rather than replaces, so each call registers another listener
		// and all of them fire on a click; the other listener setters behave the same way.
		buttonBackupFolder.addSelectionListener(selectionAdapter);

	}

	@Override
	public void setSerialPortTransfer(final String[] serialPortTransfers,
			final String initialSerialPortTransfer) {
		if (serialPortTransfers == null)
			return;

		if (serialPortTransfers.length == 0)
			return;
	}

	@Override
	public EJBackupLogic.EJBackupType getBackupType() {
		// Full selected gives FULL; any other state, including Incremental selected, gives
		// INCREMENTAL.
		if (buttonBackupFull.getSelection() == true) {
			return EJBackupLogic.EJBackupType.FULL;
		}
		return EJBackupLogic.EJBackupType.INCREMENTAL;
	}

	@Override
	public String getInetAddress() {
		return textAddress.getText();
	}

	@Override
	public String getInetPort() {
		return textEthernetPort.getText();
	}

	@Override
	public String getPortName() {
		// Reads the combo's text instead of its selection index, so unlike getSerialPort it has no
		// null branch.
		return comboSerialPorts.getText();
	}

	@Override
	public String getPortTransferRate() {
		return null;
	}

	@Override
	public void setInetAddress(final String value) {
		// A null value keeps the current text, since SWT's Text.setText rejects null with
		// IllegalArgumentException.
		if (value != null) {
			textAddress.setText(value);
		}
	}

	@Override
	public void setInetPort(final String value) {
		if (value != null) {
			textEthernetPort.setText(value);
		}
	}

	@Override
	public void setPortName(final String value) {
		ComboHelper.select(comboSerialPorts, value);
	}

	@Override
	public void setPortTransferRate(final String value) {
	}

	@Override
	public boolean isInetConnectionChosen() {
		// The radios are exclusive, so false here means the COM radio is the chosen one.
		return buttonEthernetInterface.getSelection();
	}

	@Override
	public String getBackupFolder() {
		return textBackupFolder.getText();
	}

	@Override
	public void setBackupFolder(final String value) {
		if (value != null) {
			textBackupFolder.setText(value);
		}
	}

	@Override
	public boolean getComplexBackupValidation() {
		return false;
	}

	@Override
	public void setComplexBackupValidation(final boolean value) {
	}

	@Override
	public String getBaud() {
		// Returns the text of the first selected item, or null when none is selected yet.
		return MenuHelper.getSelectedMenuItem(baudMenuItems);
	}

	@Override
	public String getData() {
		return MenuHelper.getSelectedMenuItem(dataMenuItems);
	}

	@Override
	public String getFlowControl() {
		return MenuHelper.getSelectedMenuItem(flowControlMenuItems);
	}

	@Override
	public String getParity() {
		return MenuHelper.getSelectedMenuItem(parityMenuItems);
	}

	@Override
	public String getStop() {
		return MenuHelper.getSelectedMenuItem(stopMenuItems);
	}

	@Override
	public void setBaud(final String value) {
		// selectMenuItem clears every item when the value is null or matches no text, after which
		// getBaud returns null.
		MenuHelper.selectMenuItem(baudMenuItems, value);
	}

	@Override
	public void setData(final String value) {
		MenuHelper.selectMenuItem(dataMenuItems, value);
	}

	@Override
	public void setFlowControl(final String value) {
		// Unlike the other menu setters, a null or unmatched value such as "3" leaves the current
		// selection alone; "4", for example, selects XONXOFF_IN.
		if (value == null) return;
		
		if (value.equals("0")) MenuHelper.selectMenuItem(flowControlMenuItems, "NONE");
		if (value.equals("1")) MenuHelper.selectMenuItem(flowControlMenuItems, "RTSCTS_IN");
		if (value.equals("2")) MenuHelper.selectMenuItem(flowControlMenuItems, "RTSCTS_OUT");
		if (value.equals("4")) MenuHelper.selectMenuItem(flowControlMenuItems, "XONXOFF_IN");
		if (value.equals("8")) MenuHelper.selectMenuItem(flowControlMenuItems, "XONXOFF_OUT");
	}

	@Override
	public void setParity(final String value) {
		MenuHelper.selectMenuItem(parityMenuItems, value);
	}

	@Override
	public void setStop(final String value) {
		MenuHelper.selectMenuItem(stopMenuItems, value);
	}

	@Override
	public void lockCOMControls(final boolean lock) {
		// lock true disables only the port combo; the radios and the address fields stay as they
		// are.
		comboSerialPorts.setEnabled(!lock);
	}

	@Override
	public void lockInetSocketControls(final boolean lock) {
		textAddress.setEnabled(!lock);
		textEthernetPort.setEnabled(!lock);
	}

	@Override
	public void setInterfaceSelectionListener(final SelectionAdapter interfaceButtonClick) {
		// Only the COM radio gets the listener, but SWT radios also fire a selection event when
		// deselected, so switching to Ethernet reaches it too; the handler has to read the
		// selection state to tell which way it went.
		radioCOMInterface.addSelectionListener(interfaceButtonClick);
	}

	@Override
	public void setConnectSelectionListener(final EJMainController.EJActionHandler connectButtonClick) {
		// The handler is passed to addSelectionListener, so EJActionHandler must be a
		// SelectionListener; it is added, not swapped in.
		buttonConnect.addSelectionListener(connectButtonClick);
	}

	@Override
	public void setDetachSelectionListener(final EJMainController.EJActionHandler detachButtonClick) {
		buttonDisconnect.addSelectionListener(detachButtonClick);
	}

	@Override
	public void setMakeBackupSelectionListener(final EJMainController.EJActionHandler makeBackupButtonClick) {
		buttonMakeBackup.addSelectionListener(makeBackupButtonClick);
	}

	@Override
	public void setStopSelectionListener(EJMainController.EJActionHandler stopButtonClick) {
		buttonStop.addSelectionListener(stopButtonClick);
		
	}

	@Override
	public void setPrinterCountry(final String country) {

		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				// A null country shows as an empty field, since Text.setText rejects null.
				if (country == null) {
					textPrinterCountry.setText(""); 
					return;					
				}
				
				textPrinterCountry.setText(country); 
			}
		});
		
	}

	@Override
	public void setPrinterFirmware(final String firmwareVersion) {
		
		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (firmwareVersion == null) {
					textPrinterFirmware.setText(""); 
					return;					
				}
				
				textPrinterFirmware.setText(firmwareVersion); 
			}
		});
	}

	@Override
	public void setPrinterUId(final String printerName) {
		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (printerName == null) {
					textPrinterId.setText(""); 
					return;					
				}
				
				textPrinterId.setText(printerName); 
			}
		});
	}

	@Override
	public void setSDCardFreeSpace(final int sdCardFreeSpace) {

		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				
			}
		});
	}

	@Override
	public void setSDCardLabel(final String sdCardLabel) {
		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (sdCardLabel == null) {
					textSDCardLabel.setText(""); 
					return;					
				}
				
				textSDCardLabel.setText(sdCardLabel); 
			}
		});
	}

	@Override
	public void setCOMInterfaceSelected(final boolean value) {
		// A programmatic setSelection neither fires events nor deselects the sibling radio, so
		// both radios are set explicitly.
		if (value) {
			radioCOMInterface.setSelection(true);
			buttonEthernetInterface.setSelection(false);
		}
		else {
			radioCOMInterface.setSelection(false);
			buttonEthernetInterface.setSelection(true);
		}
	}

	@Override
	public void setShellClosedListener(final DisposeListener mainFormDispose) {
		// The listener runs when the shell is disposed, which includes the user closing the
		// window.
		shell.addDisposeListener(mainFormDispose);
	}

	
	/**
	 * Looks up each widget label in the bundle under the key name + ".Label", with one overload
	 * for each widget type that the frame labels.
	 */
	private static class ResourceControlHelper {
		
		
		public static void setControlLabel(final ResourceBundle rb, final Label ctr, final String name) {
			// For example "buttonStop" becomes the key "buttonStop.Label".
			final String resourceName = String.format("%s.Label", name);
			ctr.setText(getResourceString(rb, resourceName));
		}

		public static void setControlLabel(final ResourceBundle rb, final MenuItem ctr, final String name) {
			final String resourceName = String.format("%s.Label", name);
			ctr.setText(getResourceString(rb, resourceName));
		}

		public static void setControlLabel(final ResourceBundle rb, final Group ctr, final String name) {
			final String resourceName = String.format("%s.Label", name);
			ctr.setText(getResourceString(rb, resourceName));
		}
		
		public static void setControlLabel(final ResourceBundle rb, final Button ctr, final String name) {
			final String resourceName = String.format("%s.Label", name);
			ctr.setText(getResourceString(rb, resourceName));
		}

		private static String getResourceString(final ResourceBundle rb,
				final String resourceName) {
			try {
				return rb.getString(resourceName);
			} catch (MissingResourceException e) {

				// A missing key shows the key itself, e.g. "buttonStop.Label", instead of failing
				// while the window is built.
				return resourceName;
			}
		}
	}

	/**
	 * Builds radio lists under a cascade item and reads or sets their selection by item text.
	 */
	private static class MenuHelper {
		public static MenuItem[] addRadioMenuItems(final MenuItem submenuItem, final String[] names, final int type) {
			final MenuItem[] result = new MenuItem[names.length];
			// A new dropdown is attached to submenuItem; result[i] holds the item for names[i], so
			// the arrays keep the order of the names given.
			final Menu submenu = new Menu(submenuItem);
			for (int i=0; i<names.length; i++) {
				final MenuItem radio = new MenuItem(submenu, type);
				radio.setText(names[i]);
				result[i] = radio;
			}
			submenuItem.setMenu(submenu);
			return result;
		}
		public static String getSelectedMenuItem(final MenuItem[] menuItems) {
			// Returns the first selected item's text; with none selected it returns null.
			for (MenuItem mi : menuItems) {
				if (mi.getSelection()) return mi.getText();
			}
			return null;			
		}
		public static void selectMenuItem(final MenuItem[] menuItems, final String name) {
			for (MenuItem mi : menuItems) {
				// Every item whose text matches is selected and all others are cleared; a null
				// name matches nothing and so clears them all.
				if (mi.getText().equals(name)) {
					mi.setSelection(true);
				}
				else {
					mi.setSelection(false);
				}
			}		
		}
	}

	@Override
	public void showFileIndex(final String msg) {
		// Same disposed check and UI-thread hand-off as the other call methods; the last four
		// methods each update one read-only progress text.
		if (shell.getDisplay().isDisposed()) {
			return;
		}

		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				textCurrentFileIndex.setText(msg);
			}
		});
		
	}
	@Override
	public void showFileSize(final String msg) {
		if (shell.getDisplay().isDisposed()) {
			return;
		}

		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				textFileSize.setText(msg);
			}
		});
		
	}

	@Override
	public void showEstimatedDuration(final String estimateDuration) {
		if (shell.getDisplay().isDisposed()) {
			return;
		}

		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				textEstimatedDuration.setText(estimateDuration);
			}
		});
		
	}

	@Override
	public void showTransferRate(final String string) {
		if (shell.getDisplay().isDisposed()) {
			return;
		}

		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				textTransferRate.setText(string);
			}
		});
		
	}
}
