package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Button;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;

/**
 * Main FirstSQL administration control panel.
 * <p/>This class displays the general system status, transaction activity,
 * and adm log entries
 */

public class AdmControl extends Dialog
   implements ActionListener, StateListener
{
	/**
	 * The order of these values matters. Any mode above SERVER_NONE adds a server button.
	 * SERVER_STARTUP and above show Server Control, and SERVER_STARTUP_OPTIONS alone passes true
	 * to ServerControl.
	 */
	public final static int SERVER_NONE = 0;
	public final static int SERVER_SHUTDOWN = 1;
	public final static int SERVER_STARTUP = 2;
	public final static int SERVER_STARTUP_OPTIONS = 3;

	//
	// Class fields
	//

	/**
	 * Adm application frame
	 */
	protected Frame frame = null;

	/**
	 * Login state (true = Logged in, false = Not logged in)
	 */
	protected boolean login = false;

	/**
	 * Push started
	 */
	protected boolean pushStarted = false;

	/**
	 * Reference to internal adm interface
	 */
	protected AdmSource adm = null;

	/**
	 * Clock component
	 */
	protected ClockComponent clock = null;

	/**
	 * Log history component
	 */
	protected LogComponent logHistory = null;

	/**
	 * Status component
	 */
	protected StatusComponent status = null;

	/**
	 * Utilization component for Connections
	 */
	protected UtilizationComponent connections = null;

	/**
	 * Utilization component for Transactions
	 */
	protected UtilizationComponent transactions = null;

	/**
	 * Server mode (0 = None, 1 = shutdown, 2 = startup, 3 = startup options)
	 */
	protected int serverMode = 0;

	/**
	 * Session mode (0 = None, 1 = display, 2 = control, 3 = deadlock acquire)
	 */
	protected int sessionMode = 0;

	/**
	 * Deadlock dialog
	 */
	protected DeadlockControl deadlockControl = null;

	/**
	 * Server properties file
	 */
	protected File serverProp = null;

	/**
	 * Shutdown button
	 */
	protected Button shutdownButton = null;

	/**
	 * Adm properties
	 */
	public Properties admProp = null;

	//
	// Class methods
	//

	/**
	 * Control panel constructor
	 * @param frame				parent frame for dialog
	 * @param adm				internal adm interface
	 * @param login				login state
	 * @param serverMode		server mode
	 * @param sessionMode		session mode
	 * @param serverProp		server properties
	 * @param admProp			adm properties
	 */
	public AdmControl(
		Frame frame, AdmSource adm,
		boolean login, int serverMode, int sessionMode, File serverProp,
		Properties admProp)
	{
		// The dialog is modal, so show() blocks the caller until the panel is hidden.
		super(frame, "FirstSQL/J Administrator Console", true);

		// Local fields
		this.frame = frame;
		this.adm = adm;
		this.login = login;
		this.serverMode = serverMode;
		this.sessionMode = sessionMode;
		this.serverProp = serverProp;
		this.admProp = admProp;

		// Compute limit
		int logLimit = -1;
		// A missing, unparseable or negative log.limit gives 128; zero is kept, so "abc" becomes
		// 128 and "0" stays 0.
		String value = this.admProp.getProperty("log.limit");
		if (value != null)
			try {
				logLimit = Integer.parseInt(value);
			} catch (NumberFormatException e) {}
		if (logLimit < 0)
			logLimit = 128;
		AdmSource.trace(" ... logLimit = " + logLimit);

		// Window closer
		addWindowListener(new DialogCloser(this));

		// Setup layout manager
		setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		// One constraints object serves every cell. GridBagLayout copies it on add, so later
		// changes to g only affect components added afterwards.
		g.insets.left = g.insets.right = 5;
		g.insets.top = g.insets.bottom = 5;
		g.weightx = g.weighty = 100;
		g.fill = GridBagConstraints.NONE;
		g.anchor = GridBagConstraints.WEST;

		// System Status
		status = new StatusComponent(this.adm);
		add(status, g, 0, 0, 1, 1);

		// Clock
		clock = new ClockComponent();
		g.anchor = GridBagConstraints.CENTER;
		add(clock, g, 1, 0, 2, 1);

		// Set timer
		this.adm.addTimerListener(clock, 1000, true);

		// Utilization for connections
		g.fill = GridBagConstraints.BOTH;
		g. anchor = GridBagConstraints.WEST;
		connections =
			new UtilizationComponent("Connections:");
		// close() removes each state listener with the same number it was added with here.
		this.adm.addStateListener(
			connections, 2);
		connections.setSize(400, 30);
		add(connections, g, 0, 1, 3, 1);

		// Utilization for transactions
		transactions = new UtilizationComponent("Transactions:");
		this.adm.addStateListener(
			transactions, 0);
		transactions.setSize(400, 30);
		add(transactions, g, 0, 2, 3, 1);

		// Log History
		logHistory = new LogComponent(
			"Log History", logLimit, 0);
		this.adm.addLogListener(logHistory);
		add(logHistory, g, 0, 3, 3, 2);

		// Buttons
		g.fill = GridBagConstraints.NONE;
		g.anchor = GridBagConstraints.CENTER;

		// Exit everything
		Button button = new Button("Exit");
		button.addActionListener(this);
		add(button, g, 0, 5, 1, 1);

		// Server control
		if (serverMode > SERVER_NONE) {
			button = new Button(
				serverMode >= SERVER_STARTUP ?
					"Server Control" :
					"Shutdown Server");
			button.addActionListener(this);
			add(button, g, 1, 5, 1, 1);
			if (serverMode == SERVER_SHUTDOWN) {
				// Only shutdown mode listens for server state, to switch this button on and off.
				shutdownButton = button;
				this.adm.addStateListener(
					this, 3);
				// This sets the button from the status at construction instead of leaving it
				// enabled until the first state event.
				shutdownEnabled(this.adm.getStateSource().getStatus());
			}
		}

		// Session control
		if (sessionMode > 0) {
			button = new Button("Session Control");
			button.addActionListener(this);
			add(button, g, 2, 5, 1, 1);
		}

		// Display deadlock dialog
		AdmSource.trace(
			"AdmControl:login=" +login);
		// The deadlock dialog needs both a login and a session mode of 3 or more.
		if (this.login &&
			this.sessionMode >= 3)
		{

			// Compute timeout
			int holdTimeout = 0;
			value = this.admProp.getProperty(
				"hold.timeout");
			if (value != null)
				try {
					holdTimeout = Integer.parseInt(value);
				} catch (NumberFormatException e) {}
			// Values under 10 fall back to 300, including a missing or unparseable entry, which
			// leaves 0.
			if (holdTimeout < 10) {
				holdTimeout = 300;
			}
			AdmSource.trace(" ... holdTimeout = " + holdTimeout);

			// Compute timeout
			int delayTimeout = 0;
			value = this.admProp.getProperty(
				"delay.timeout");
			if (value != null)
				try {
					delayTimeout = Integer.parseInt(value);
				} catch (NumberFormatException e) {}
			// Values under 5 fall back to 30 in the same way.
			if (delayTimeout < 5) {
				delayTimeout = 30;
			}
			AdmSource.trace(" ... delayTimeout = " + delayTimeout);

			// DeadlockControl takes the delay timeout before the hold timeout.
			deadlockControl = new DeadlockControl(
				this.frame, getLocation(),
				this.adm,
				delayTimeout, holdTimeout);
		}

		// Enable or disable sub components
		logHistory.setEnabled(login);
		// Without a login, the log and status components stay disabled.
		setServerEnabled(login);

		// Display panel
		Win.fixBounds(this, 80, 40, 500, 300);
	}

	//
	/**
	 * ActionListener method
	 * @param event				Event data
	 */
	public void actionPerformed(ActionEvent event) {

		// Select action
		String command = event.getActionCommand();
		// Exit hides the button's parent, which is this dialog, and that ends the modal show()
		// call.
		Object source = event.getSource();

		// Exit FirstSQL Administrator
		if (command.equals("Exit"))
			// Close the control panel
			((Component) source).getParent().setVisible(false);

		// Server control dialog
		else if (command.equals("Server Control"))
			serverControl();

		// Session control dialog
		else if (command.equals("Session Control"))
			SessionControl.showDialog(
				frame, getLocation(), adm, sessionMode);

		// Shutdown server
		else if (command.equals("Shutdown Server"))
			shutdownServer((Component) source);

	}

	//
	/**
	 * Add a component to the control panel
	 * @param component		component to add
	 * @param g				grid boundary and display control information
	 * @param x				grid column
	 * @param y				grid row
	 * @param width			width
	 * @param height		height
	 */
	protected void add(Component component, GridBagConstraints g,
		int x, int y, int width, int height)
	{

		// Set position
		g.gridx = x;
		g.gridy = y;
		g.gridwidth = width;
		g.gridheight = height;

		// Add component
		add(component, g);
	}

	//
	/**
	 * Close the panel
	 */
	public void close() {

		// Deadlock dialog
		if (deadlockControl != null) {
			// Nulling the field keeps a second close() from closing the deadlock dialog again.
			deadlockControl.close();
			deadlockControl = null;
		}

		// Remove listeners
		adm.removeStateListener(
			connections, 2);
		adm.removeStateListener(
			transactions, 0);
		adm.removeStateListener(this, 3);
		adm.removeLogListener(logHistory);
		adm.removeTimerListener(clock);

		// Close status
		status.close();
	}

	//
	/**
	 * Paint the control panel
	 * @param g		graphics control
	 */
	public void paint(Graphics g) {

		// Continue the paint
		super.paint(g);

		// Insure start of push
		if (!pushStarted && login) {
			// Push starts on the first paint, and only once; without a login it never starts.
			adm.startPush();
			pushStarted = true;
		}
	}

	//
	/**
	 * Server control
	 */
	protected void serverControl() {

		// Change the startup dialog
		ServerControl.showDialog(
			frame, getLocation(), adm, serverProp, serverMode >= SERVER_STARTUP_OPTIONS);
	}

	//
	/**
	 * Set enabled state of an various subcomponents
	 * @param enable		true = enable, false = disable
	 */
	protected void setServerEnabled(boolean enable) {

		// Set status component
		status.setEnabled(enable);
		// Repainting makes the status component show its new enabled state at once.
		status.repaint();
	}

	//
	/**
	 * Set/reset wait cursor
	 * @param component		subordinate component (may be null)
	 * @param waiting		wait state (true = wait, false = not wait)
	 */
	protected void setWaitCursor(Component component, boolean waiting) {

		// Select cursor type
		Cursor cursor = (waiting ?
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) :
			Cursor.getDefaultCursor());

		// Set cursor
		setCursor(cursor);
		// The button gets the cursor too, since a child component can show its own cursor over the
		// dialog.
		if (component != null)
			component.setCursor(cursor);
	}

	//
	/**
	 * Enable or disable the shutdown button for a server status
	 * @param status		server status
	 */
	protected void shutdownEnabled(int status) {
		// Without a shutdown button (any mode but SERVER_SHUTDOWN) this does nothing.
		if (shutdownButton != null) {
			boolean enabled = true;
			// Statuses 7 and 8 disable the button; every other status enables it.
			if (status == StateSource.STOPPED ||
				status == StateSource.UNREACHABLE)
			{
				enabled = false;
			}
			shutdownButton.setEnabled(enabled);
		}
	}

	//
	/**
	 * Shutdown the Server
	 * @param component			subordinate component (may be null)
	 */
	protected void shutdownServer(Component component) {

		// Check current status
		if (!adm.checkServer())
			return;

		// Power down
		setWaitCursor(component, true);
		// On success, status monitoring is turned off; on failure, a message is shown. The wait
		// cursor is reset in both cases.
		if (adm.shutdownServer()) {

			// Disable server monitoring
			status.setEnabled(false);
		}
		else {

			// Display failure dialog
			VerifyDialog.showDialog(
				frame, getLocation(),
				"Shutdown Failure",
				"Unable to shutdown server",
				false);
		}

		// Reset cursor
		setWaitCursor(component, false);
	}

	//
	/**
	 * Server state change event
	 */
	public void stateChanged(StateEvent event) {
		// The event's state is handled as a server status.
		shutdownEnabled(event.getState());
	}

}
