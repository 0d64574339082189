/*
 * Relays changes of the start-on spinner to the dialog, which reruns the period handler so the
 * every-time field follows the new date.
 */
package peltarel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RuleDialog_spin_ontime_changeAdapter implements ChangeListener
{
  private RuleDialog adaptee;

  RuleDialog_spin_ontime_changeAdapter(RuleDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e)
  {
    adaptee.spin_ontime_stateChanged(e);
  }
}
