package COM.RalbeTo.Dbcp.Adm.Win;

import COM.RalbeTo.Dbcp.Adm.AdmConnect;

/**
 * This exception is thrown to indicate that errors were reported by the
 * <code>request()</code> method of an
 * <code>AdmConnect</code> object.
 *
 * @see COM.RalbeTo.Dbcp.Adm.AdmConnect
 * @see AdmSource
 */
public class AdmRequestException extends Exception {
  /**
   * SQLCode for the request exception.
   *
   * @serial
   */
  protected int err;

  /**
   * Création de la structure <code>AdmRequestException</code>
   * avec le code SQL donné et le message.
   * 
   * @param err
   *    Code SQL de l'exception.
   * @param message
   *    Message décrivant l'exception.
   */
  public AdmRequestException (
    int     err,
    String  message) {
    // The SQL code is kept apart from the message, so getError returns it unchanged.
    super (message);
    this.err = err;
  }
  /**
   * Création de la structure <code>AdmRequestException</code>
   * avec le code SQL et le message donnés par la connexion.
   * 
   * @param admConnect
   *    La connexion pour l'exception.
   */
  public AdmRequestException (
    AdmConnect  admConnect) {
    // Takes whatever code and text the connection holds now, so build it right after the failing
    // request.
    this (admConnect.getError (), admConnect.getErrorText ());
  }

  /**
   * Le code d'erreur de l'exception.
   * 
   * @return
   *    Le code d'erreur de l'exception.
   */
  public int getError () {
    return (err);
  }
}
