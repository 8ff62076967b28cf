/*
 * Runs a background process that connects to a remote server's administration interface and writes
 * each log event the server pushes into a local log4j logger, reconnecting after a pause whenever
 * the stream ends or fails. main calls loadProperties, then init, then runSession, and that order
 * matters because init and later steps write to loggers that loadProperties creates. The admEnv
 * and admPush connections are shared by pushLog, receiveLog and close, and close also runs from
 * the shutdown hook.
 */
package COM.RalbeTo.tools;

import COM.RalbeTo.Dbcp.Adm.AdmEnvironment;
import COM.RalbeTo.Dbcp.Adm.AdmLog;
import COM.RalbeTo.Dbcp.Adm.AdmManager;
import COM.RalbeTo.Dbcp.Adm.AdmPush;
import COM.RalbeTo.Dbcp.Adm.DbcpAdmDriver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * RemoteLogger runs as a background process to monitor a remote server's log.
 * The RemoteLogger uses the AdministrationDriver (COM.RalbeTo.Dbcp.Adm.DbcpAdmDriver) to monitor the server's LogEvent stream
 */

public class RemoteLogger {

	/**
	 * Receives the server's events as log lines, under the logger name COM.RalbeTo.dbcp.
	 */
	static Logger serverLog;
	/**
	 * Holds this process's own status and error messages.
	 */
	static Logger localLog;

	protected AdmEnvironment admEnv;
	protected AdmPush admPush;
	protected Properties props;
	/**
	 * True while receiveLog is reading the stream; runSession opens a new connection only when it
	 * is false.
	 */
	protected boolean pushing = false;
	/**
	 * Cleared only by stop, which ends the runSession loop.
	 */
	protected boolean doRun = true;
	Thread pushThread;

	/**
	 * Closes the push before the environment it came from; this runs before each reconnect and on
	 * JVM exit.
	 */
	protected void close() {

		if (admPush != null)
			admPush.close();
		if (admEnv != null)
			admEnv.close();

	}

	public void init() {

		Runtime.getRuntime().addShutdownHook(new Thread() {

			public void run() {

				p("Shutting down RemoteLog");
				close();

			}

		});
		// This registers the driver and writes to localLog, so loadProperties must already have
		// run.
		registerDriver();
		localLog.info("RemoteLog initialized");

	}

	protected void loadProperties() {

		String loggerHome = System.getProperty("logger.home");
		File f = new File(loggerHome + File.separator + "conf" + File.separator + "logger.prop");
		if (!f.exists()) {
			p(" fsjProperties file not found " + f.toString());
			shutdown("loadProperties");
		} else {

			try {
				InputStream is = new BufferedInputStream(new FileInputStream(f));
				// Loading into the system properties object makes every key in logger.prop visible
				// later through System.getProperty and Integer.getInteger, such as retry_interval
				// and the FirstSQL_ settings.
				props = System.getProperties();
				props.load(is);
				is.close();
				is = null;
			} catch (Throwable t) {
				t.printStackTrace();
				shutdown("loadProperties");
			}
		}

		//
		//	Log4j properties loaded here.
		//

		f = new File(loggerHome + File.separator + "conf" + File.separator + "log4j.xml");
		if (!f.exists()) {
			p(" logProperty file not found " + f.toString());
			 shutdown("loadProperties");
		}

		p(" logProperty file " + f.toString());

		try {

			DOMConfigurator.configure(f.toString());
			serverLog = Logger.getLogger("COM.RalbeTo.dbcp");
			serverLog.info(" Starting new Server Log Session " + System.getProperty("FirstSQL_host") + " " + System.getProperty("FirstSQL_port"));
			localLog = Logger.getLogger("COM.RalbeTo.tools.RemoteLog");
			localLog.info(" Starting new RemoteLog Session ");

		} catch (Throwable t) {
			t.printStackTrace();
			shutdown("loadProperties");
		}
	}

	public static void main(String[] args) {

		try {
			p("Starting RemoteLog");
			RemoteLogger log = new RemoteLogger();
			log.loadProperties();
			log.init();
			log.runSession();

		} catch (Throwable t) {
			p(t.toString());
		}

	}

	public static void p(String s) {
		System.out.println(s);
	}

	protected void pause() {

		// Seconds between retries, 15 when unset; for example retry_interval=4 sleeps 4000 ms.
		int pauseInterval = Integer.getInteger("retry_interval", 15).intValue();
		try {
			Thread.sleep(pauseInterval * 1000);
			localLog.debug("paused " + pauseInterval);
		} catch (Throwable t) {
			localLog.error("", t);
		}
	}

	protected void pushLog() throws Throwable {

		Properties pushProps = new Properties();

		pushProps.setProperty("user", System.getProperty("FirstSQL_user", "adm"));
		pushProps.setProperty("catalog", System.getProperty("FirstSQL_catalog", "firstsql"));
		pushProps.setProperty("password", System.getProperty("FirstSQL_password", ""));
		pushProps.setProperty("schema", System.getProperty("FirstSQL_schema", ""));

		String url = "dbcp://" + System.getProperty("FirstSQL_host") + ":" + System.getProperty("FirstSQL_port");

		localLog.debug("server url : " + url);
		// The push and environment of an earlier pass are closed before new ones are opened.
		close();
		admEnv = AdmManager.getEnvironment(url, null);

		// login string is only built for the debug log, so the password is masked
		StringBuffer login = new StringBuffer(url);
		login.append(";user=" + System.getProperty("FirstSQL_user", "adm"));
		String password = System.getProperty("FirstSQL_password", "");
		if (password.length() > 0) {
			login.append(";password=" + "****");
		}
		login.append(";catalog=" + System.getProperty("FirstSQL_catalog", "firstsql"));

		localLog.debug("login user = " + System.getProperty("FirstSQL_user", "adm"));
		localLog.debug("login password = " + (password.length() > 0 ? "****" : ""));
		localLog.debug("login catalog = " + System.getProperty("FirstSQL_catalog", "firstsql"));

		// Uses admin protocol version 300 unless FirstSQL_admVersion is set.
		admPush = admEnv.getPush(url, pushProps, Integer.getInteger("FirstSQL_admVersion", 300).intValue());

		localLog.debug("loginString = " + login);
		if (admPush != null) {
			pushing = true;
			localLog.debug("AdmPush found - new Local Log connection ");
			// Blocks until the event stream ends, so pushLog returns only after the connection is
			// lost.
			receiveLog(admPush);
		} else {
			localLog.error("AdmPush not found - server not running or login properties error ");
			throw new Exception("AdmPush not found");
		}

	}

	protected void receiveLog(AdmPush push) throws Throwable {

		AdmLog logEvent = null;
		StringBuffer buff = new StringBuffer();
		// A null event from getLog is taken as server shutdown or a lost connection and ends the
		// loop.
		while ((logEvent = push.getLog()) != null) {
			// A null timestamp aborts the read with an exception, which runSession catches before
			// resetting pushing and retrying.
			if (logEvent.getTimestamp() == null) {
				throw new Exception("Invalid LogEvent ");
			}
			buff.append(logEvent.getTimestamp());
			buff.append(" ");
			buff.append(logEvent.getSess());
			buff.append(" ");
			buff.append(logEvent.getOp());
			buff.append(" ");
			buff.append(logEvent.getSubOp());
			buff.append(" ");
			buff.append(logEvent.getValue());
			buff.append(" ");
			buff.append(logEvent.getText());
			buff.append(" ");

			serverLog.info(buff);
			// The buffer is reused, so it is emptied after each event to keep every log line to a
			// single event.
			buff.delete(0,buff.length());
		}
		localLog.warn("Server shutdown or connection lost");
		pushing = false;
	}

	public void registerDriver() {

		try {
			DbcpAdmDriver driver = new DbcpAdmDriver();
			AdmManager.registerDriver(driver);
			localLog.info("Registered Driver");
		} catch (Throwable t) {

			localLog.error("Could not Register Driver", t);
			shutdown("registerDriver()");
		}
	}

	/**
	 * Each pass either reconnects or, once receiveLog has returned with pushing false, waits one
	 * interval and tries again; any failure also waits before the next try.
	 */
	public void runSession() {
		while (doRun) {
			try {
				if (!pushing) {
					pushLog();
				}
				pause();
			} catch (Throwable t) {
				pushing = false;
				localLog.error("", t);
				pause();
			}
		}

	}

	protected void shutdown(String s) {

		// exception is thrown only to print the caller's stack trace before exiting
		try {
			// System.exit(0) ends the whole JVM, so callers never continue after shutdown, and the
			// exit status is zero even on errors.
			throw new Exception("shutdown called");
		} catch (Exception e) {
			e.printStackTrace();
			p("exit at " + s);
			System.exit(0);
		}
	}

	protected void stop() {
		// Takes effect only when the loop next checks doRun, after the current pushLog or pause
		// has returned.
		doRun = false;
	}
}
