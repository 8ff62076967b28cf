import COM.RalbeTo.Dbcp.Adm.Win.AdmWin;

/**
 * FirstSQL/J Administrator
 */
public class Adm
{
	/**
	 * Administrator main program
	 * @param argv			command line arguments
	 */
	public static void main(String argv[]) {
		int status = 0;
		// Exit code 1 means AdmWin.exec returned false; otherwise 0.
		if (!AdmWin.exec(argv))
			status = 1;
		System.exit(status);
	}
}
