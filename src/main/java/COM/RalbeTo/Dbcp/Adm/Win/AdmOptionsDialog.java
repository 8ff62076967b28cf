/*
 * Modal dialog asking whether changed options should be saved, laid out as a question row above a
 * row of three buttons. Each button reports to actionPerformed, which records the choice in the
 * yes and no flags and hides the dialog; Cancel leaves both flags false.
 */
package COM.RalbeTo.Dbcp.Adm.Win;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdmOptionsDialog extends Dialog
  implements ActionListener {

  /**
   * Both stay false unless Yes or No is pressed.
   */
  boolean     yes     = false;
  boolean     no      = false;

  AdmOptions  parent;

  AdmOptionsDialog (
    AdmOptions  parent) {
    super (parent, "Save Options", true);
    this.parent = parent;
    addWindowListener (new DialogCloser (this));
    setLayout (new GridBagLayout ());
    GridBagConstraints  constraints = new GridBagConstraints ();
    constraints.insets.right =
    constraints.insets.left =
    constraints.insets.top =
    constraints.insets.bottom = 5;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.CENTER;
    // Names propFile when it is set, otherwise the generic word options.
    Label   question = new Label (
      "Options have changed; do you wish to save " +
      (parent.propFile != null ? parent.propFile : "options") + '?');
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.gridwidth = 3;
    constraints.gridheight = 1;
    add (question, constraints);
    constraints.anchor = GridBagConstraints.WEST;
    Button  yesButton = new Button ("Yes");
    yesButton.addActionListener (this);
    constraints.gridy = 1;
    constraints.gridwidth = 1;
    add (yesButton, constraints);
    Button  noButton = new Button ("No");
    noButton.addActionListener (this);
    constraints.gridx = 1;
    add (noButton, constraints);
    Button  cancelButton = new Button ("Cancel");
    constraints.gridx = 2;
    add (cancelButton, constraints);
    cancelButton.addActionListener (this);
    Win.fixBounds (this, 100, 200, 400, 120);
  }

  public void actionPerformed (
    ActionEvent event) {
    // An AWT Button's action command defaults to its label, so these tests match the Yes and No
    // buttons, and Cancel sets both flags false.
    yes = event.getActionCommand ().equals ("Yes");
    no = event.getActionCommand ().equals ("No");
    setVisible (false);
  }
}
