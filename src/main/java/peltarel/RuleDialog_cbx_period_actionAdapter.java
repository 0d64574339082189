/*
 * Passes period combo box actions to the dialog, which refills the every-time field from the start
 * date and rebuilds the description.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDialog_cbx_period_actionAdapter implements ActionListener
{
  private RuleDialog adaptee;

  RuleDialog_cbx_period_actionAdapter(RuleDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.cbx_period_actionPerformed(e);
  }
}
