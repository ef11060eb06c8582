package org.obletia.utils.swt;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal login dialog. Constructing it blocks until the dialog closes. Ok copies the non-empty
 * username and password into the supplied Properties object.
 */
public class LoginDialog {

	private Shell loginShell = null;
	private Composite loginComposite = null;
	private Label informationLabel = null;
	private Composite formComposite = null;
	private Label usernameLabel = null;
	private Text usernameText = null;
	private Label passwordLabel = null;
	private Text passwordText = null;
	private Composite buttonComposite = null;
	private Button okButton = null;
	private Button cancelButton = null;
	private Properties connectionProperties;


	/**
	 * constructor for creating the Shell
	 * 
	 * Open shell and does not return until the shell is closed
	 */
	public LoginDialog(Shell parent, String title, String info, Properties connectionProperties) {

		Display display = parent.getDisplay();
		this.connectionProperties = connectionProperties;
		createLoginShell(parent, title, info);
		loginShell.open();
		// Nested event loop on the parent's display. The constructor returns only after Ok, cancel
		// or the window close button disposes the shell.
		while (!loginShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * This method initializes shell
	 * 
	 */
	private void createLoginShell(Shell parent, String title, String info) {
		// Create a GridLayout
		GridLayout loginShellLayout = new GridLayout();
		loginShellLayout.numColumns = 1;
		// Create the shell and add the layout
		loginShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		loginShell.setText(title);
		// Fixed position 400,400 and size 300x200. The layout arranges the children inside these
		// bounds but never resizes the shell.
		loginShell.setBounds(new Rectangle(400, 400, 300, 200));
		loginShell.setLayout(loginShellLayout);
		createLoginComposite(info);
		// Enter in either text field fires Ok. This works only because createLoginComposite has
		// already created okButton; before that the field is null.
		loginShell.setDefaultButton(okButton);
	}

	/**
	 * This method initializes loginComposite
	 * 
	 */
	private void createLoginComposite(String info) {
		// Create the GridDatas which are used to fill the available space
		GridData loginCompositeGridData = new GridData();
		loginCompositeGridData.horizontalAlignment = GridData.FILL;
		loginCompositeGridData.grabExcessHorizontalSpace = true;
		loginCompositeGridData.verticalAlignment = GridData.FILL;
		loginCompositeGridData.grabExcessVerticalSpace = true;
		GridData informationLabelGridData = new GridData();
		informationLabelGridData.horizontalAlignment = GridData.FILL;
		informationLabelGridData.grabExcessHorizontalSpace = true;
		// The label grabs the extra height, so a long wrapped info text expands while the form and
		// buttons keep their size.
		informationLabelGridData.grabExcessVerticalSpace = true;
		informationLabelGridData.verticalAlignment = GridData.FILL;
		// Create a GridLayout
		GridLayout loginCompositeLayout = new GridLayout();
		loginCompositeLayout.horizontalSpacing = 5;
		loginCompositeLayout.marginHeight = 10;
		loginCompositeLayout.numColumns = 1;
		loginCompositeLayout.marginWidth = 10;
		loginComposite = new Composite(loginShell, SWT.NONE);
		// Add the gridDatas and layout
		loginComposite.setLayoutData(loginCompositeGridData);
		loginComposite.setLayout(loginCompositeLayout);
		// Create a LABEL with information
		informationLabel = new Label(loginComposite, SWT.WRAP);
		informationLabel.setLayoutData(informationLabelGridData);
		informationLabel.setText(info);
		// Create the formComposite and the buttonComposite
		createFormComposite();
		// In the single-column layout, creation order is display order: info, then form, then
		// buttons.
		createButtonComposite();
	}

	/**
	 * This method initializes formComposite
	 * 
	 */
	private void createFormComposite() {
		// Griddatas
		GridData passwordTextGridData = new GridData();
		passwordTextGridData.horizontalAlignment = GridData.FILL;
		passwordTextGridData.grabExcessHorizontalSpace = true;
		passwordTextGridData.verticalAlignment = GridData.CENTER;
		GridData usernameTextGridData = new GridData();
		usernameTextGridData.horizontalAlignment = GridData.FILL;
		usernameTextGridData.grabExcessHorizontalSpace = true;
		usernameTextGridData.verticalAlignment = GridData.CENTER;
		// Create a GridLayout
		GridLayout formCompositeLayout = new GridLayout();
		// Two columns pair each label with the text field created right after it, one pair per
		// row.
		formCompositeLayout.numColumns = 2;
		formCompositeLayout.horizontalSpacing = 10;
		GridData formComposteGridData = new GridData();
		formComposteGridData.horizontalAlignment = GridData.FILL;
		formComposteGridData.grabExcessHorizontalSpace = true;
		formComposteGridData.verticalAlignment = GridData.CENTER;
		formComposite = new Composite(loginComposite, SWT.NONE);
		formComposite.setLayoutData(formComposteGridData);
		formComposite.setLayout(formCompositeLayout);
		// Username label
		usernameLabel = new Label(formComposite, SWT.NONE);
		usernameLabel.setText("Username");
		// Username Text Field
		usernameText = new Text(formComposite, SWT.BORDER);
		usernameText.setLayoutData(usernameTextGridData);
		usernameText.setText("");
		// Password label
		passwordLabel = new Label(formComposite, SWT.NONE);
		passwordLabel.setText("Password");
		// Password text field
		passwordText = new Text(formComposite, SWT.BORDER);
		// Only the display is masked; getText still returns the typed characters.
		passwordText.setEchoChar('*');
		passwordText.setLayoutData(passwordTextGridData);
		passwordText.setText("");
	}

	/**
	 * This method initializes a buttonComposite
	 * 
	 */
	private void createButtonComposite() {
		// Create a GridLayout
		GridLayout buttonCompositeLayout = new GridLayout();
		buttonCompositeLayout.numColumns = 2;
		buttonCompositeLayout.marginHeight = 0;
		buttonCompositeLayout.marginWidth = 0;
		// Create a GridData
		GridData buttonCompositeGridData = new GridData();
		// END places the button row at the right edge without taking extra width.
		buttonCompositeGridData.horizontalAlignment = GridData.END;
		buttonCompositeGridData.verticalAlignment = GridData.CENTER;
		// Create the composite
		buttonComposite = new Composite(loginComposite, SWT.NONE);
		// Set gridDatas and layout
		buttonComposite.setLayoutData(buttonCompositeGridData);
		buttonComposite.setLayout(buttonCompositeLayout);
		// The OK Button
		okButton = new Button(buttonComposite, SWT.NONE);
		okButton.setText("Ok");
		okButton.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				// Values must be read before dispose, because SWT throws on getText of a disposed
				// widget.
				setProps();
				loginShell.dispose();
			}
		});
		// The cancel button. It closes the dialog without storing anything.
		cancelButton = new Button(buttonComposite, SWT.NONE);
		cancelButton.setText("cancel");
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closes without touching connectionProperties.
				loginShell.dispose();
			}
		});
	}
	
	/**
	 * Writes only non-empty fields, so an empty field keeps whatever value the properties already
	 * held.
	 */
	private void setProps() {
		if (usernameText.getText() != null && !usernameText.getText().equals("")) {
			connectionProperties.setProperty("DBconnection.User", usernameText.getText());
		}
		// Returning early here still keeps the username stored above.
		if (passwordText.getText() == null || passwordText.getText().equals("")) {
			return;
		}
		connectionProperties.setProperty("DBconnection.Password", passwordText.getText());
	}

	/**
	 * Creates an Popup in case of everything is okay
	 */
	private int showMsgSuccess() {

		// Create the message box and set the text
		MessageBox msg = new MessageBox(loginShell, SWT.OK | SWT.ICON_INFORMATION);
		msg.setText("");
		msg.setMessage("success");
		return msg.open();
	}

	/**
	 * Creates an Popup in case of everything does not work well.
	 */
	private int showMsgFailed() {
		// Create the message box and set the text
		MessageBox msg = new MessageBox(loginShell, SWT.OK | SWT.ICON_ERROR);
		msg.setText("");
		msg.setMessage("falure");
		return msg.open();
	}
}
