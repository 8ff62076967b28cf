/**
 * FirstSQL/J Session Monitoring
 */
public class Monitor
{

	/**
	 * Session Monitor main program
	 * @param argv			command line arguments
	 */
	public static void main(String argv[]) {
		// Arguments are passed on unchanged; unlike Adm, no exit status is set here.
		COM.RalbeTo.Dbcp.Adm.Win.Monitor.exec(argv);
	}
}
