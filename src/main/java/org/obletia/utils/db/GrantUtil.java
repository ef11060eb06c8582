/*
 * Lists a PostgreSQL database's schemas, tables and views, sequences and functions from the system
 * catalogs, shows one GRANT clause per object as a checkbox row, and turns the checked rows into
 * complete statements for the role typed by the user. The constructor's call order matters:
 * readProperties loads connProps, openLoginDialog hands that same Properties object to
 * LoginDialog, readFromDatabase connects with its DBconnection.* values and fills the four name
 * vectors, and createGui builds the widgets and turns those vectors into rows. The vectors are
 * read only once, while the GUI is built, so the rows never change after startup.
 */
package org.obletia.utils.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.obletia.utils.swt.LoginDialog;

/**
 * Simple GUI tool to create the GRANT SQL statements neccessary to set the database rights for the roles.<br>
 * It uses an XML config file (connectionProperties.xml), which has to be available on the classpath.<br>
 * On inititializing, a login dialog is opened. The role, to which the rights should be assigned to, is entered in the text field.
 * 
 * select the rights you want to add to the role with the checkboxes<br>
 * then click create Statements, the statements are displayed in the result field. 
 * You can then select the displayed statements, paste them in a file and execute them against the database.<br>
 */
public class GrantUtil extends Composite{
	/**
	 * Resource name looked up through the system class loader in readProperties, so the file must
	 * be on the class path rather than in the working directory.
	 */
	public static final String propFileName =  "connectionProperties.xml";
	/**
	 * Every query returns one column, read by position in readFromDatabase. Except for
	 * GET_SCHEMAS, each value is schema-qualified, so a table orders in schema process comes back
	 * as process.orders. relkind 'r' and 'v' select tables and views, and 'S' selects sequences.
	 * Sorting by name fixes the row order inside each group of the table.
	 */
	public static final String
	GET_TABLES = 	"SELECT n.nspname || '.' || c.relname as name FROM pg_catalog.pg_class c, pg_catalog.pg_namespace n\n" +
		"WHERE c.relnamespace = n.oid \n" +
		"AND (relkind='v' OR relkind='r')\n"+
		"AND nspname != 'pg_catalog'\n"+
		"AND nspname != 'information_schema'\n"+
		"ORDER BY name ASC;",

	GET_FUNCTIONS = 
		"SELECT n.nspname || '.' || p.proname AS name " +
		"FROM pg_catalog.pg_proc p,   pg_catalog.pg_namespace n " +
		" WHERE p.pronamespace = n.oid " +
		"AND n.nspname  != 'pg_catalog' "+
		"AND n.nspname !=  'pg_toast' " +
		" AND n.nspname !=  'pg_temp_1' " +  
		" AND n.nspname != 'information_schema' " +
		"ORDER BY name ASC;",
		GET_SEQUENCES = 
			"SELECT n.nspname || '.'  || c.relname AS name\n" +
			"FROM pg_catalog.pg_class c, pg_catalog.pg_namespace n\n" +
			"WHERE c.relnamespace = n.oid\n" +
			"AND c.relkind = 'S'\n" +
			"AND nspname != 'pg_catalog'\n" +
			"AND nspname != 'information_schema'\n" +
			"ORDER BY name ASC;",
			GET_SCHEMAS = 
				"SELECT n.nspname AS name\n" +
				"FROM pg_catalog.pg_namespace n\n" +
				"WHERE  nspname != 'pg_catalog' \n" +
				"AND nspname != 'information_schema'\n" +
				"AND nspname != 'pg_toast' \n" +
				"AND nspname != 'pg_temp_1' \n" +
			"ORDER BY name ASC;"	
		;
	/**
	 * Used by createStatements to log the generated text at debug level.
	 */
	static Logger log = Logger.getLogger(GrantUtil.class.getName());
	/**
	 * Each row holds a GRANT clause without its grantee, and its checkbox state is the user's
	 * selection.
	 */
	private Table rightsTable;
	/**
	 * Both buttons are assigned here in turn, so after createGui this field holds the "create
	 * Statements" button.
	 */
	private Button createButton;
	private Text resultText;
	/**
	 * Its text is appended as typed after " TO " in every generated statement.
	 */
	private Text roleText;
	/**
	 * The four vectors are filled by readFromDatabase before createGui runs, and addTableColumns
	 * reads them.
	 */
	private Vector<String> tables = new Vector<String>();
	private Vector<String> schemas = new Vector<String>();
	private Vector<String> functions = new Vector<String>();
	private Vector<String> sequences = new Vector<String>();
	/**
	 * Supplies DBconnection.URL, DBconnection.User and DBconnection.Password to readFromDatabase.
	 */
	private Properties connProps;
	
	
	/**
	 * Any exception from the properties file or the database escapes the constructor before
	 * createGui runs, so no widgets are built.
	 */
	public GrantUtil(Shell parent, int style) throws SQLException, InvalidPropertiesFormatException, IOException {
		super(parent, style);
		readProperties();
		openLoginDialog(parent);
		readFromDatabase();
		createGui();
	}

	/**
	 * @param args - not used
	 * @throws IOException 
	 * @throws InvalidPropertiesFormatException 
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 */
	public static void main(String[] args) throws ClassNotFoundException, SQLException, InvalidPropertiesFormatException, IOException{
		// Loads the PostgreSQL JDBC driver class before DriverManager.getConnection runs in
		// readFromDatabase. A ClassNotFoundException here means the driver jar is not on the class
		// path.
		Class.forName("org.postgresql.Driver");

		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		// No reference is kept: the composite is a child of the shell, and its constructor has
		// already queried the database and built every row.
		new GrantUtil(shell, SWT.NONE);
		// Lays out the shell before opening it, so FillLayout stretches the composite over the
		// whole window.
		shell.layout();
		shell.open();
		// Runs the SWT event loop until the window is closed. The button callbacks run on this
		// thread.
		while (!shell.isDisposed())
		if (!display.readAndDispatch()) display.sleep();
	}


	/**
	 * Stacks the controls in one column in creation order: clear button, create button, role
	 * field, result area, then the rights table, which is the only control that takes the extra
	 * vertical space.
	 */
	private void createGui() {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		setLayout(layout);
		// Each control gets a new GridData because SWT layout data must not be shared between
		// controls.
		GridData data = new GridData();
		data.heightHint = 35;
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		createButton = new Button(this,SWT.PUSH);
		createButton.setText("clear Selection");
		createButton.setLayoutData(data);
		createButton.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Unchecks rows only. The role text and any generated statements stay as they are.
				clearSelection();
			}
		});
		data = new GridData();
		data.heightHint = 35;
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		createButton = new Button(this,SWT.PUSH);
		createButton.setText("create Statements");
		createButton.setLayoutData(data);
		createButton.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Uses the checkbox state and the role text as they are at the moment of the
				// click.
				createStatements();
			}
		});
		data = new GridData();
		data.heightHint = 30;
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		roleText = new Text(this,SWT.BORDER | SWT.SINGLE);
		roleText.setLayoutData(data);

		data = new GridData();
		data.heightHint = 100;
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		// Multi-line and scrollable. Each click on create Statements replaces its whole content.
		resultText = new Text(this,SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		resultText.setLayoutData(data);

		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		// SWT.CHECK gives every row the checkbox that createStatements tests.
		rightsTable = new Table(this, SWT.CHECK);
		rightsTable.setLayoutData(data);
		// The rows can be added only now, after the table exists and the vectors have been filled.
		addTableColumns();
		layout();
	}


	/**
	 * Adds one row per object in five groups: schemas, tables with full rights, the same tables
	 * with SELECT only, sequences, then functions. For example, 2 schemas, 3 tables, 1 sequence
	 * and 0 functions give 2 + 3 + 3 + 1 = 9 rows. position always equals the current item count,
	 * so each new item goes at the end.
	 */
	private void addTableColumns() {
		int position = 0;
		for (int i = 0; i < schemas.size(); i++) {
			TableItem item = new TableItem(rightsTable, i);
			// USAGE on the schema lets the role reach the objects inside it.
			item.setText("GRANT USAGE ON SCHEMA "+schemas.get(i));
			position++;
		}
		// add UPDATE, DELETE, INSERT
		for (int i = 0; i < tables.size(); i++) {
			TableItem item = new TableItem(rightsTable,position);
			item.setText("GRANT SELECT, UPDATE, DELETE, INSERT ON TABLE "+tables.get(i));
			position++;
		}
		for (int i = 0; i < tables.size(); i++) {
			TableItem item = new TableItem(rightsTable, position);
			// A read-only alternative to the row above. If both rows of the same table are
			// checked, both statements are emitted.
			item.setText("GRANT SELECT ON TABLE "+tables.get(i));
			position++;
		}
		for (int i = 0; i < sequences.size(); i++) {
			TableItem item = new TableItem(rightsTable, position);
			// USAGE on a sequence allows nextval and currval, which serial inserts need.
			item.setText("GRANT USAGE ON SEQUENCE "+sequences.get(i));
			position++;
		}
		for (int i = 0; i < functions.size(); i++) {
			TableItem item = new TableItem(rightsTable, position);
			// EXECUTE is the right of functions. The name alone finds a function whatever its
			// arguments, as long as no other function of the schema has it.
			item.setText("GRANT EXECUTE ON FUNCTION "+functions.get(i));
			position++;
		}
	}

	/**
	 * The initial literals are replaced without condition by the three property values, so only
	 * the properties decide which database is used.
	 */
	private void readFromDatabase() throws SQLException {
		String conString = "jdbc:postgresql://127.0.0.1:5432/obletia_test";
		String user="postgres";
		String passw="";
		conString = connProps.getProperty("DBconnection.URL");
		user = connProps.getProperty("DBconnection.User");
		passw = connProps.getProperty("DBconnection.Password");
		// One connection and one Statement serve all four queries. Running a new query on the same
		// Statement closes the previous ResultSet, which the loop above it has already drained.
		Connection connection = DriverManager.getConnection(conString,user,passw);
		Statement statement = connection.createStatement();
		ResultSet result = statement.executeQuery(GET_TABLES);
		while (result.next()) {
			tables.add(result.getString(1));
		}
		result = statement.executeQuery(GET_SCHEMAS);
		while (result.next()) {
			schemas.add(result.getString(1));
		}
		result = statement.executeQuery(GET_SEQUENCES);
		while (result.next()) {
			sequences.add(result.getString(1));
		}
		result = statement.executeQuery(GET_FUNCTIONS);
		while (result.next()) {
			functions.add(result.getString(1));
		}
		connection.close();
	}

	/**
	 * Walks the rows in display order and emits one line per checked row. For example, with role
	 * app_user and "GRANT USAGE ON SCHEMA process" checked, the output is "GRANT USAGE ON SCHEMA
	 * process TO app_user;". If nothing is checked, the result area becomes empty.
	 */
	private void createStatements(){
		StringBuilder statements = new StringBuilder();
		for (int i = 0; i < rightsTable.getItemCount(); i++) {
			TableItem item = rightsTable.getItem(i);
			if (item.getChecked()) {
				statements.append(item.getText()+" TO "+roleText.getText()+";\n");
			}
		}
		log.debug(statements);
		resultText.setText(statements.toString());
	}

	/**
	 * Resets every checkbox so that a new selection starts from nothing checked.
	 */
	private void clearSelection() {
		for (int i = 0; i<rightsTable.getItemCount(); i++) {
			rightsTable.getItem(i).setChecked(false);
		}
	}


	/**
	 * @throws IOException 
	 * @throws InvalidPropertiesFormatException 
	 * 
	 */
	private void readProperties()  throws InvalidPropertiesFormatException, IOException {
		InputStream propIn = ClassLoader.getSystemResourceAsStream(propFileName);
		connProps = new Properties();
		// Expects the Java XML properties format, and throws InvalidPropertiesFormatException
		// otherwise.
		connProps.loadFromXML(propIn);
	}


	/**
	 * @param parent
	 */
	private void openLoginDialog(Shell parent) {
		// The dialog gets the same connProps instance that readFromDatabase reads right after this
		// constructor returns. The dialog object itself is not kept.
		new LoginDialog(parent, "Login", "Username and Password",connProps);
	}

}
