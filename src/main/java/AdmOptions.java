/**
 * Builds a properties file for administrator options
 * @see Properties
 */
public class AdmOptions
{
	// main
	/**
	 * Main program
	 * @param argv		command line arguments
	 */
	public static void main(String[] argv) {
		// This is the Frame in COM.RalbeTo.Dbcp.Adm.Win with the same simple name.
		new COM.RalbeTo.Dbcp.Adm.Win.AdmOptions().show();
	}
}
