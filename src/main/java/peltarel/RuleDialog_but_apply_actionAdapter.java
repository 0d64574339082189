/*
 * Forwards each Apply button click to the dialog's handler, which builds a rule from the fields
 * and stores it in the task.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDialog_but_apply_actionAdapter implements ActionListener
{
  private RuleDialog adaptee;

  RuleDialog_but_apply_actionAdapter(RuleDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.but_apply_actionPerformed(e);
  }
}
