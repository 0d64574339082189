/*
 * Passes type combo box actions to the dialog, which enables or disables the schedule fields for
 * that type and rebuilds the description.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDialog_cbx_type_actionAdapter  implements ActionListener
{
  private RuleDialog adaptee;

  RuleDialog_cbx_type_actionAdapter(RuleDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.cbx_type_actionPerformed(e);
  }
}
