/*
 * Relays changes of the interval start spinner to the dialog, whose handler only rebuilds the rule
 * description in the text area.
 */
package peltarel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RuleDialog_spin_from_time_changeAdapter implements ChangeListener
{
  private RuleDialog adaptee;

  RuleDialog_spin_from_time_changeAdapter(RuleDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e)
  {
    adaptee.spin_from_time_stateChanged(e);
  }
}
