// A stand-in for the database server's admin driver; it talks to StandInServer.
package COM.RalbeTo.Dbcp.Adm;

/**
 * The admin driver, registered with <code>AdmManager</code>; the stand-in keeps nothing in it.
 */
public class DbcpAdmDriver {
}
