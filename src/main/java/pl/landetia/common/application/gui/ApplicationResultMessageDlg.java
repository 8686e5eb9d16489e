/*
 * SWT panel that shows a fixed localized failure message, with a Close button and a Details button
 * that reveals result.toString() in a scrollable text area. open() titles, packs and centers the
 * parent shell, then runs an event loop until that shell is disposed, so the call blocks. Closing
 * through the button or the Escape key ends that loop.
 */
package pl.landetia.common.application.gui;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import pl.landetia.common.application.core.ApplicationEnvironment;
import pl.landetia.common.application.core.ApplicationResult;
import pl.landetia.common.utils.StringHelper;

public class ApplicationResultMessageDlg extends Composite {
	private Text txtMessage = null;
	private Button btnClose = null;
	private Button btnDetails = null;
	private Text txtDetailMessage = null;

	private Text txtDummy;

	private final ApplicationResult result;

	/**
	 * Loaded once, when the class loads, with the locale ApplicationEnvironment reports at that
	 * time; it supplies the title, the button labels and the message text.
	 */
	private static ResourceBundle resources = ResourceBundle.getBundle(
			ApplicationResultMessageDlg.class.getName(),
			ApplicationEnvironment.getLocale());
	
	public ApplicationResultMessageDlg(Composite aParent, int aStyle, ApplicationResult aResult) {
		super(aParent, aStyle);
		result = aResult;
		initialize();
	}

	/**
	 * Builds a two-column grid. The message and a spacer span both columns. Details and Close
	 * share the next row, and Details grabs the spare width so both buttons sit at the right. The
	 * detail text spans both columns below them but starts hidden and excluded from the layout.
	 */
	private void initialize() {
		setSize(new Point(386, 69));
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 5;
		this.setLayout(gridLayout);
		txtMessage = new Text(this, SWT.WRAP);
		GridData messageGridData = new GridData();
		messageGridData.horizontalSpan = 2;
		messageGridData.grabExcessHorizontalSpace = true;
		messageGridData.widthHint = 375;
		txtMessage.setEditable(false);
		txtMessage.setLayoutData(messageGridData);
		// Empty, uneditable text that only reserves a 13-pixel-high gap between the message and
		// the buttons.
		txtDummy = new Text(this, SWT.WRAP);
		txtDummy.setEditable(false);
		GridData dummyGridData = new GridData();
		dummyGridData.widthHint = 375;
		dummyGridData.horizontalSpan = 2;
		dummyGridData.grabExcessHorizontalSpace = true;
		dummyGridData.heightHint = 13;
		txtDummy.setLayoutData(dummyGridData);
		btnDetails = new Button(this, SWT.NONE);
		GridData gridData = new GridData(SWT.END, SWT.CENTER, true, false);
		gridData.widthHint = 100;
		btnDetails.setLayoutData(gridData);
		btnDetails.setText(resources.getString("btnDetails"));
		btnDetails.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				btnDetailsWidgetSelected();
			}
		});
		btnClose = new Button(this, SWT.NONE);
		gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		gridData.widthHint = 100;
		btnClose.setLayoutData(gridData);
		btnClose.setText(resources.getString("btnClose"));
		btnClose.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				btnCloseWidgetSelected();
			}
		});
		txtDetailMessage = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL 
				| SWT.MULTI);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		gridData.exclude = true;
		txtDetailMessage.setLayoutData(gridData);
		txtDetailMessage.setVisible(false);
		txtDetailMessage.setEditable(false);
		
		final Shell shell = getShell();
		// Escape closes the dialog shell; clearing detail and doit stops SWT from also carrying
		// out the traversal.
		shell.addListener(SWT.Traverse, new Listener() {
	        public void handleEvent(Event event) {
	            switch (event.detail) {
	            case SWT.TRAVERSE_ESCAPE:
	                shell.close();
	                event.detail = SWT.TRAVERSE_NONE;
	                event.doit = false;
	                break;
	            }
	        }
		});
	}

	/**
	 * The exclude flag must match visibility, or the grid would keep or drop space for the detail
	 * area wrongly. The height changes by 100 pixels in each direction, so toggling twice restores
	 * the original shell size.
	 */
	protected void btnDetailsWidgetSelected() {
		GridData txtDetailsGridData = (GridData)txtDetailMessage.getLayoutData();
		if (txtDetailMessage.getVisible()) {
			txtDetailsGridData.exclude = true;
			txtDetailMessage.setVisible(false);
			getShell().setSize(getShell().getSize().x, getShell().getSize().y - 100);
		} else {
			txtDetailMessage.setVisible(true);
			txtDetailsGridData.exclude = false;
			getShell().setSize(getShell().getSize().x, getShell().getSize().y + 100);
		}		
	}

	protected void btnCloseWidgetSelected() {
		getShell().close();
	}
	
	public void open() {
		Display display = Display.getDefault();
		Shell shell = getShell();
		shell.setText(resources.getString("dlgName"));
		shell.setLayout(new FillLayout());
		
		loadData();

		shell.layout();
		shell.pack();
		// Centers on the whole display, e.g. a 1920-pixel-wide screen and a 400-pixel-wide shell
		// give x = 760.
		shell.setLocation((display.getBounds().width - shell.getSize().x) / 2,
				(display.getBounds().height - shell.getSize().y) / 2);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	private String getMessage() {
		return resources.getString("msgMessage");
	}

	private String getMessageDetails() {
		return result.toString();
	}
	
	private void loadData() {
		txtMessage.setText(getMessage());
		String messageDetails = getMessageDetails();
		// Details stays disabled when the result prints as null or empty, and the detail text then
		// stays blank.
		boolean detailsPresent = !StringHelper.isNullOrEmpty(messageDetails);
		btnDetails.setEnabled(detailsPresent);
		if (detailsPresent) {
			txtDetailMessage.setText(messageDetails);
		}
		btnClose.setFocus();
	}
}
