/*
 * Drives GrantUtil through its own widgets against the database named in
 * resource/connectionProperties.xml. It first creates a table, a sequence and a function so their
 * grant rows appear in the list. It then answers the blocking login dialog from a queued runnable,
 * checks three rows, and presses the create button. Finally it runs the generated text on the
 * database and clears the selection. The helpers find widgets by type in child order and press
 * buttons by their label.
 */
package org.obletia.utils.test;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Assert;
import org.junit.Test;
import org.obletia.utils.db.GrantUtil;

/**
 * GrantUtil driven through its widgets, as a user would: login, check rows, create statements,
 * clear the selection. Needs a display.
 */
public class TestGrantUtil {

	@Test
	public void testCreateAndClearStatements() throws Exception {
		Properties connectionProperties = new Properties();
		connectionProperties.loadFromXML(new FileInputStream("resource/connectionProperties.xml"));
		Connection connection = DriverManager.getConnection(connectionProperties.getProperty("DBconnection.URL"), connectionProperties.getProperty("DBconnection.User"), connectionProperties.getProperty("DBconnection.Password"));
		// IF NOT EXISTS and OR REPLACE let the test run again on a database that already has these
		// objects.
		connection.createStatement().execute("CREATE TABLE IF NOT EXISTS public.grant_test_item (id int); CREATE SEQUENCE IF NOT EXISTS public.grant_test_seq; "
				+ "CREATE OR REPLACE FUNCTION public.grant_test_function(i int) RETURNS int LANGUAGE sql AS 'SELECT i'");

		final Display display = Display.getDefault();
		Shell shell = new Shell(display);
		// The login dialog blocks the constructor; this answers it from within its event loop.
		display.asyncExec(new Runnable() {
			public void run() {
				// The dialog is recognised only by the shell title "Login".
				for (Shell login : display.getShells()) {
					if ("Login".equals(login.getText())) {
						// Only the user name is entered, in the first Text of the dialog.
						find(login, Text.class).get(0).setText(connectionProperties.getProperty("DBconnection.User"));
						select(find(login, Button.class), "Ok");
						return;
					}
				}
				// The dialog may not be open yet when this first runs, so the runnable queues
				// itself again every 100 ms until it finds it.
				display.timerExec(100, this);
			}
		});
		// Returns only after the login dialog has been answered by the runnable above.
		GrantUtil grantUtil = new GrantUtil(shell, SWT.NONE);

		Table table = find(grantUtil, Table.class).get(0);
		for (TableItem item : table.getItems()) {
			// Every row is set explicitly, so rows other than these three end up unchecked.
			item.setChecked(item.getText().equals("GRANT SELECT ON TABLE public.grant_test_item") || item.getText().equals("GRANT USAGE ON SEQUENCE public.grant_test_seq") || item.getText().equals("GRANT EXECUTE ON FUNCTION public.grant_test_function"));
		}
		// In the widget order that find returns, the first Text takes the grantee and the second
		// receives the statements.
		List<Text> texts = find(grantUtil, Text.class);
		texts.get(0).setText("PUBLIC");
		select(find(grantUtil, Button.class), "create Statements");
		// The statements follow the row order of the table; each ends in " TO " plus the grantee,
		// a semicolon and a newline.
		Assert.assertEquals("GRANT SELECT ON TABLE public.grant_test_item TO PUBLIC;\nGRANT USAGE ON SEQUENCE public.grant_test_seq TO PUBLIC;\nGRANT EXECUTE ON FUNCTION public.grant_test_function TO PUBLIC;\n", texts.get(1).getText());
		// The database takes the statements as they are written.
		connection.createStatement().execute(texts.get(1).getText());
		connection.close();

		select(find(grantUtil, Button.class), "clear Selection");
		for (TableItem item : table.getItems()) {
			Assert.assertFalse(item.getText(), item.getChecked());
		}
		shell.dispose();
	}

	/**
	 * If no button carries the text, nothing happens; the test then fails only at a later
	 * assertion.
	 */
	static void select(List<Button> buttons, String text) {
		for (Button button : buttons) {
			if (button.getText().equals(text)) {
				// Sends a selection event straight to the listeners; the button itself is not
				// clicked.
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
	}

	/**
	 * Collects matching controls depth first in the order of getChildren, so index 0 is the first
	 * match in that order; a matching Composite is both added and searched.
	 */
	static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				result.addAll(find((Composite) child, type));
			}
		}
		return result;
	}
}
