package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Builds a properties file for administrator options
 * @see Properties
 */

public class AdmOptions extends Frame
   implements ActionListener, ItemListener
{

	//
	// Class constants
	//
	public final static String FILE_NEW = "New";
	/**
	 * Menu items are matched by label against these constants; the buttons repeat the same strings
	 * as literals.
	 */
	public final static String FILE_OPEN = "Open...";
	public final static String FILE_SAVE = "Save";
	public final static String FILE_SAVEAS = "Save As...";
	public final static String EXIT_PROGRAM = "Exit";
	/**
	 * setEnabled compares the index of the selected entry with AdmControl.SERVER_STARTUP, so this
	 * order must follow the AdmControl SERVER_* values.
	 */
	public final static String[] SERVER_CHOICES = {
		"None", "Shutdown", "Startup", "Startup Options"
	};
	/**
	 * The index of the selection decides behaviour: 0 means no session mode and leaves login
	 * optional.
	 */
	public final static String[] SESSION_CHOICES = {
		"None", "Display", "Control", "Deadlock Acquire"
	};

	//
	// Class fields
	//
	protected GridBagConstraints constraints = new GridBagConstraints();
	protected Choice serverChoice;
	protected Choice sessionChoice;
	protected Label loginLabel;
	protected TextField loginProp;
	protected Label startupLabel;
	protected TextField startupProp;
	protected TextField title;
	protected Label logLabel;
	protected TextField logLimits;
	protected Checkbox login;
	protected Button saveButton;
	protected Button loginBrowse;
	protected Button startupBrowse;
	protected MenuItem saveItem;
	protected Properties prop;
	/**
	 * Option files are kept by name only and resolved against this directory, which starts at the
	 * user's home.
	 */
	protected File propDir = new File(System.getProperty("user.home"));
	protected String propFile = null;

	//
	// Class methods
	//

	/**
	 * Constructor
	 */
	public AdmOptions() {

		// Set layout manager and title
		setLayout(new GridBagLayout());
		// propFile is still null here, so the title has no file name.
		setTitle();

		// Useful constraints
		addWindowListener(new AdmOptionsCloser(this));
		// add() overwrites the grid fields of this shared object for each component; insets,
		// weights, fill and anchor stay as set here.
		constraints.insets.left = constraints.insets.right = 5;
		constraints.insets.top = constraints.insets.bottom = 5;
		constraints.weightx = constraints.weighty = 100;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;

		// First line - Server Control
		Font boldFont = new Font("dialog", Font.BOLD, 12);
		Component component = new Label("Server Control");
		component.setFont(boldFont);
		add(component, 0, 0, 1, 1);
		serverChoice = new Choice();
		for (int i = 0; i < SERVER_CHOICES.length; i++)
			serverChoice.add(SERVER_CHOICES[i]);
		add(serverChoice, 1, 0, 1, 1);
		serverChoice.addItemListener(this);

		// First line - Session Control
		component = new Label("Session Control");
		component.setFont(boldFont);
		add(component, 2, 0, 1, 1);
		sessionChoice = new Choice();
		for (int i = 0; i < SESSION_CHOICES.length; i++)
			sessionChoice.add(SESSION_CHOICES[i]);
		add(sessionChoice, 3, 0, 1, 1);
		sessionChoice.addItemListener(this);

		// Second line - Select the server properties
		startupLabel = new Label("Startup Options");
		startupLabel.setFont(boldFont);
		add(startupLabel, 0, 1, 1, 1);
		startupProp = new TextField(52);
		add(startupProp, 1, 1, 2, 1);
		startupBrowse = new Button("Browse");
		add(startupBrowse, 3, 1, 1, 1);
		startupBrowse.addActionListener(this);

		// Third line - Select the login properties
		loginLabel = new Label("Login Options");
		loginLabel.setFont(boldFont);
		add(loginLabel, 0, 2, 1, 1);
		loginProp = new TextField(52);
		add(loginProp, 1, 2, 2, 1);
		loginBrowse = new Button("Browse");
		add(loginBrowse, 3, 2, 1, 1);
		loginBrowse.addActionListener(this);

		// Fourth line - Automatic login
		login = new Checkbox("Automatic login");
		add(login, 0, 3, 2, 1);
		login.addItemListener(this);

		// Fourth line - Log limits
		logLabel = new Label("Log History Limits");
		logLabel.setFont(boldFont);
		add(logLabel, 2, 3, 1, 1);
		logLimits = new TextField(6);
		add(logLimits, 3, 3, 1, 1);

		// Fifth line - Title
		component = new Label("Title");
		component.setFont(boldFont);
		add(component, 0, 4, 1, 1);
		title = new TextField(64);
		add(title, 1, 4, 3, 1);

		// Sixth line - Exit, Open, Save and Save As buttons
		Button button = new Button("Exit");
		button.addActionListener(this);
		add(button, 0, 5, 1, 1);
		button = new Button("Open...");
		button.addActionListener(this);
		add(button, 1, 5, 1, 1);
		saveButton = new Button("Save");
		saveButton.addActionListener(this);
		add(saveButton, 2, 5, 1, 1);
		// Save stays disabled until a file name is known from a file dialog.
		saveButton.setEnabled(false);
		button = new Button("Save As...");
		button.addActionListener(this);
		add(button, 3, 5, 1, 1);

		// Menu items
		MenuBar menuBar = new MenuBar();
		Menu menu = new Menu("File");
		MenuItem menuItem = new MenuItem(
			FILE_NEW, new MenuShortcut(KeyEvent.VK_N));
		menu.add(menuItem);
		menuItem.addActionListener(this);
		menuItem = new MenuItem(
			FILE_OPEN, new MenuShortcut(KeyEvent.VK_O));
		menu.add(menuItem);
		menuItem.addActionListener(this);
		saveItem = new MenuItem(
			FILE_SAVE, new MenuShortcut(KeyEvent.VK_S));
		menu.add(saveItem);
		saveItem.addActionListener(this);
		saveItem.setEnabled(false);
		menuItem = new MenuItem(FILE_SAVEAS);
		menu.add(menuItem);
		menuItem.addActionListener(this);
		menu.addSeparator();
		menuItem = new MenuItem(EXIT_PROGRAM);
		menu.add(menuItem);
		menuItem.addActionListener(this);
		menuBar.add(menu);
		setMenuBar(menuBar);

		// Initialize properties and display
		newProperties();
		// prop must be filled before displayProperties reads it into the fields.
		displayProperties();

		// Size and show
		Win.fixBounds(this, 5, 50, 760, 290);
	}

	//
	/**
	 * Handle actions
	 * @param event		action event
	 */
	public void actionPerformed(ActionEvent event) {

		// Get command and source
		String command = event.getActionCommand();
		Object source = event.getSource();

		// Menu item?
		if (source instanceof MenuItem) {
			// Menu items are dispatched by label, which equals the FILE_* and EXIT_PROGRAM
			// constants.
			command = ((MenuItem) source).getLabel();

			// Exit program
			if (command.equals(EXIT_PROGRAM))
				shutdown(null);

			// Open properties
			else if (command.equals(FILE_OPEN))
				openFile(null);

			// Save properties
			else if (command.equals(FILE_SAVE))
				saveFile(null, true);

			// Save properties
			else if (command.equals(FILE_SAVEAS))
				saveFile(null, false);

			// Set empty properties
			else if (command.equals(FILE_NEW))
				newFile(null);
		}

		// Command?
		else {

			// Exit program
			if (command.equals("Exit"))
				shutdown((Component) source);

			// Open properties
			else if (command.equals("Open..."))
				openFile((Component) source);

			// Save properties
			else if (command.equals("Save"))
				saveFile((Component) source, true);

			// Save properties
			else if (command.equals("Save As..."))
				saveFile((Component) source, false);

			// Browse for an option file
			else if (command.equals("Browse"))
				browseFile((Component) source);

		}
	}

	//
	/**
	 * Display a component within the layout manager
	 * @param	component				component to put on the panel
	 * @param	x						x location of the component
	 * @param	y						y location of the component
	 * @param	width					width of the component
	 * @param	height					height of the component
	 */
	protected void add(Component component,
		int x, int y, int width, int height)
	{

		// Set positioning
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = width;
		constraints.gridheight = height;
		add(component, constraints);
	}

	//
	/**
	 * Browse for a prop file
	 * @param component		(may be null)
	 */
	protected void browseFile(Component component) {

		// Set action properties
		TextField browseProp;
		String browseFile;
		String browseType;

		// Startup or login properties
		if (component == startupBrowse) {
			// Any source other than the startup Browse button is treated as the login one.
			browseProp = startupProp;
			browseType = "Startup";
		}
		else {
			browseProp = loginProp;
			browseType = "Login";
		}
		browseFile = browseType + " Option File";

		// Select option file
		while (true) {
			// The file dialog reopens until a file in propDir is chosen, the user cancels, or the
			// user declines to retry.
			FileDialog dialog = fileDialog(
				"Select " + browseFile, browseProp.getText(), FileDialog.LOAD);
			if (dialog == null)
				break;

			// Verify directory
			boolean validDir = false;
			try {
				// Canonical paths are compared so different spellings of the same directory match.
				// An IOException counts as a mismatch.
				validDir = new File(dialog.getDirectory()).getCanonicalPath().
					equals(propDir.getCanonicalPath());
			} catch (IOException e) {}
			if (validDir) {
				// Only the bare name is stored, which is why the directory has to match propDir.
				browseProp.setText(dialog.getFile());
				break;
			}
			// A true answer reopens the file dialog; any other answer stops browsing and keeps the
			// old text.
			if (!VerifyDialog.showDialog(this,
					getLocation(),
					"Invalid Directory Change",
					"Directory for " + browseFile +
					" must match directory for Adm Option File",
					true))
				break;
		}
	}

	//
	/**
	 * Check Property Changes
	 * @param  component		subordinate component (may be null)
	 * @return true if no change or change accepted, else false
	 */
	protected boolean checkChange(Component component) {

		// No changes
		if (((login.getSelectedObjects() != null) ==
				(Character.toLowerCase(prop.getProperty(
					"login", "y").charAt(0)) == 'y')) &&
			loginProp.getText().equalsIgnoreCase(
				prop.getProperty("login.properties", "")) &&
			startupProp.getText().equalsIgnoreCase(
				prop.getProperty("server.properties", "")) &&
			serverChoice.getSelectedItem().equalsIgnoreCase(
				prop.getProperty("server.mode", "")) &&
			sessionChoice.getSelectedItem().equalsIgnoreCase(
				prop.getProperty("session.mode", "")) &&
			title.getText().equals(
				prop.getProperty("title", "")) &&
			logLimits.getText().equals(
				prop.getProperty("log.limit", "")))
		{
			// This is reached only when every field matches prop. File names and modes compare
			// case-insensitively, title and log limit exactly, and a missing login entry counts as
			// "y".
			return true;
		}

		// Display the change dialog
		AdmOptionsDialog dialog = new AdmOptionsDialog(this);
		// The dialog is shown modally; its yes and no flags are read after it closes.
		dialog.show();
		dialog.dispose();

		// Save file if so directed
		if (dialog.yes)
			saveFile(component, propFile != null);

		// Yes saves, reusing propFile when set and asking for a name otherwise. Yes or no lets the
		// caller go on; any other close returns false.
		return dialog.yes || dialog.no;
	}

	//
	/**
	 * Display properties
	 */
	protected void displayProperties() {

		// Set login properties
		String value = prop.getProperty("login", "y");
		// Only a value starting with 'y' or 'Y' ticks the checkbox.
		login.setState(Character.toLowerCase(value.charAt(0)) == 'y');
		loginProp.setText(
			prop.getProperty("login.properties", ""));

		// Set server properties and mode
		startupProp.setText(
			prop.getProperty("server.properties", ""));
		// A stored mode that is not in the list selects the first entry.
		select(SERVER_CHOICES, serverChoice, "server.mode");

		// Set session mode
		select(SESSION_CHOICES, sessionChoice, "session.mode");

		// Set title and log limit
		title.setText(prop.getProperty("title", ""));
		logLimits.setText(prop.getProperty("log.limit", ""));

		// Set enabled options
		setEnabled(true, true);
	}

	//
	/**
	 * Select the option file
	 * @param	mode		file dialog mode (load or save)
	 * @return	true if a file was selected
	 */
	protected boolean fileDialog(int mode) {

		// Load/save
		String type = mode == FileDialog.LOAD ?
			"Load" : "Save";

		// Select file
		FileDialog dialog = fileDialog(
			type + " Option File", propFile, mode);

		// File selected!
		if (dialog != null) {
			// The directory and name are adopted only when a file was chosen, which also enables
			// Save.
			propDir = new File(dialog.getDirectory());
			propFile = dialog.getFile();
			setTitle();
			saveButton.setEnabled(true);
			saveItem.setEnabled(true);
		}
		return dialog != null;
	}

	//
	/**
	 * Get file
	 * @param	title		title
	 * @param	file		filename (may be null)
	 * @param	mode		file dialog mode (load or save)
	 * @return				file dialog, or null if no file was selected
	 */
	protected FileDialog fileDialog(String title, String file, int mode) {

		// Display file dialog
		FileDialog dialog = new FileDialog(this, title, mode);
		// The dialog opens in propDir, with the given name preselected when there is one.
		dialog.setDirectory(propDir.toString());
		if (file != null)
			dialog.setFile(file);
		// FileDialog is modal; after it closes, getFile() is null if the user cancelled.
		dialog.show();
		dialog.dispose();

		// Return dialog if a file was selected
		return dialog.getFile() != null ? dialog : null;
	}

	//
	/**
	 * Get properties
	 */
	protected void getProperties() {

		// Get properties
		prop = new Properties();
		// prop is rebuilt from the fields. Empty text fields remove their key rather than storing
		// "".
		prop.put("login", login.getState() ? "y" : "n");
		getProperty("login.properties", loginProp.getText());
		getProperty(
			"server.properties", startupProp.getText());
		prop.put(
			"server.mode", serverChoice.getSelectedItem());
		prop.put(
			"session.mode", sessionChoice.getSelectedItem());
		getProperty("title", title.getText());

		// Get log limit
		String value = logLimits.getText();
		try {
			// Text that is not a number, is negative, or is outside short range is stored as 128.
			// For example, "40000" and "-1" both give "128".
			if (Short.parseShort(value) < 0)
				value = "128";
		} catch (NumberFormatException e) {
			value = "128";
		}
		prop.put("log.limit", value);
	}

	//
	/**
	 * Get property
	 * @param name			new name
	 * @param value			new value
	 */
	protected void getProperty(String name, String value) {

		// Set if non-empty string, otherwise remove
		if (value.length() > 0)
			prop.put(name, value);
		else
			prop.remove(name);
	}

	//
	/**
	 *  Return index for a choice
	 * @param choices		choice array
	 * @param value			value
	 * @return index of choice (-1 if not found)
	 */
	protected int indexOf(String[] choices, String value) {

		// Look for matching string
		int rc = 0;
		// Matching ignores case. A null value matches nothing and gives -1.
		while (rc < choices.length &&
			!choices[rc].equalsIgnoreCase(value))
		{
				rc++;
		}

		// Return code
		return rc < choices.length ? rc : -1;
	}

	//
	/**
	 * Handle item state changes
	 * @param stateEvent		item state change event
	 */
	public void itemStateChanged(ItemEvent stateEvent) {

		// Get source of change
		ItemSelectable source = stateEvent.getItemSelectable();

		// Choice or checkbox?
		if (source == serverChoice || source == sessionChoice)
			setEnabled(true, false);
		else if (source == login)
			setEnabled(false, true);
	}

	//
	/**
	 * Set new empty properties
	 * @param component		subordinate component (may be null)
	 */
	protected void newFile(Component component) {

		// Save first
		if (!checkChange(component))
			return;

		// Initialize properties and display
		propFile = null;
		// propFile is cleared first so the new title drops the file name.
		setTitle();
		saveButton.setEnabled(false);
		newProperties();
		displayProperties();
		saveItem.setEnabled(false);
	}

	//
	/**
	 * Create new properties
	 */
	protected void newProperties() {
		// The defaults are automatic login, server mode None, session mode Display and a log limit
		// of 128.
		prop = new Properties();
		prop.put("login", "y");
		prop.put(
			"login.properties",
			"login.prop");
		prop.put(
			"server.properties",
			"server.prop");
		prop.put("server.mode", SERVER_CHOICES[0]);
		prop.put("session.mode", SESSION_CHOICES[1]);
		prop.put("title", "FirstSQL/J Administrator Console");
		prop.put(
			"log.limit",
			"128");
	}

	//
	/**
	 * Open existing properties
	 * @param component		subordinate component (may be null)
	 */
	protected void openFile(Component component) {

		// Save first
		if (!checkChange(component))
			return;

		// Get file
		if (!fileDialog(FileDialog.LOAD))
			return;

		// Open file and set properties
		setWaitCursor(component, true);
		prop = new Properties();
		IOException e = null;
		try {
			// The name is resolved against propDir, which the file dialog has just set.
			InputStream in = new FileInputStream(new File(propDir, propFile));
			try {
				prop.load(in);
			} catch (IOException e1) {
				e = e1;
			}
			// The stream is closed even when load failed; a failing close is reported in the same
			// way.
			in.close();
		} catch (IOException e1) {
			e = e1;
		}
		setWaitCursor(component, false);
		// The fields are refreshed only when the whole load succeeded.
		if (e == null)
			displayProperties();
		else
			VerifyDialog.showDialog(this,
				getLocation(),
				"Load Options Failure",
				"Unable to load options from " + propFile + " - " + e,
				false);
	}

	//
	/**
	 * Save properties
	 * @param component		subordinate component (may be null)
	 * @param current		use current filename flag
	 */
	protected void saveFile(Component component, boolean current) {

		// Get file
		if (current && propFile != null ||
			fileDialog(FileDialog.SAVE))
		{

			// Open file and set properties
			setWaitCursor(component, true);
			// getProperties replaces prop and normalises log.limit before writing.
			getProperties();
			try {
				OutputStream out =
					new FileOutputStream(new File(propDir, propFile));
				prop.save(out, "FirstSQL/J Adm Properties");
				out.close();
				// The wait cursor is reset on both the success and the failure path.
				setWaitCursor(component, false);
			} catch (IOException e1) {
				setWaitCursor(component, false);
				VerifyDialog.showDialog(this,
					getLocation(),
					"Save Options Failure",
					"Unable to save options to " + propFile + " - " + e1,
					false);
			}
		}
	}

	//
	/**
	 * Select a choice from a list of strings
	 * @param choices		choice array
	 * @param choice		choice object
	 * @param property		property name
	 */
	protected void select(String[] choices, Choice choice, String property) {

		// Set the choice
		int index = indexOf(choices, prop.getProperty(property, ""));
		// An unknown value (index -1) falls back to the first choice.
		choice.select(choices[index < 0 ? 0 : index]);
	}

	//
	/**
	 * Enable/disable options based on the current selections
	 * @param choice		update options depending on the mode choices
	 * @param loginFlag		update options depending on the login checkbox
	 */
	protected void setEnabled(boolean choice, boolean loginFlag) {

		// Set choice enabled
		if (choice) {

			// Save mode for later
			int serverMode = indexOf(SERVER_CHOICES, serverChoice.getSelectedItem());
			int sessionMode = indexOf(SESSION_CHOICES, sessionChoice.getSelectedItem());

			// Enable startup
			boolean enable = serverMode >= AdmControl.SERVER_STARTUP;
			startupLabel.setEnabled(enable);
			startupProp.setEnabled(enable);
			startupBrowse.setEnabled(enable);

			// Force login when a session mode is set or startup is unavailable
			boolean session = sessionMode != 0;
			// When a session mode is set, or the server mode has no startup, login is ticked and
			// locked. loginFlag is forced so the login fields follow.
			boolean forceLogin = session || !enable;
			if (forceLogin) {
				login.setState(true);
				loginFlag = true;
			}
			login.setEnabled(!forceLogin);

			// Log History limit
			logLabel.setEnabled(session);
			// The log history limit can be edited only when a session mode is chosen.
			logLimits.setEnabled(session);
		}

		// Set login enabled
		if (loginFlag) {
			// The login file fields follow the checkbox state.
			boolean enable = login.getState();
			loginLabel.setEnabled(enable);
			loginProp.setEnabled(enable);
			loginBrowse.setEnabled(enable);
		}
	}

	//
	/**
	 * Set title
	 */
	protected void setTitle() {
		setTitle("Adm Options" +
			(propFile != null ? " for " + propFile : ""));
	}

	//
	/**
	 * Set/reset wait cursor
	 * @param component		subordinate component
	 * @param waiting		wait state (true = wait, false = not wait)
	 */
	protected void setWaitCursor(Component component, boolean waiting) {
		Cursor cursor = (waiting ?
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) :
			Cursor.getDefaultCursor());
		setCursor(cursor);
		if (component != null)
			component.setCursor(cursor);
	}

	//
	/**
	 * Shutdown panel
	 * @param component		subordinate component (may be null)
	 */
	public void shutdown(Component component) {
		// The program exits only when checkChange allows it; otherwise the window stays open.
		if (checkChange(component))
			System.exit(0);
	}
}
