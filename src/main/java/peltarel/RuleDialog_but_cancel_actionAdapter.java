/*
 * Forwards each Cancel button click to the dialog's handler, which hides the dialog without
 * changing the task's rule list.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDialog_but_cancel_actionAdapter implements ActionListener
{
  private RuleDialog adaptee;

  RuleDialog_but_cancel_actionAdapter(RuleDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.but_cancel_actionPerformed(e);
  }
}
