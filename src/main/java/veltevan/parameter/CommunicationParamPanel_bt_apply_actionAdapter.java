/*
 * Forwards each action event it receives unchanged to bt_apply_actionPerformed on the
 * CommunicationParamPanel given at construction.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommunicationParamPanel_bt_apply_actionAdapter
  implements ActionListener
{
  CommunicationParamPanel adaptee;

  CommunicationParamPanel_bt_apply_actionAdapter(CommunicationParamPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.bt_apply_actionPerformed(e);
  }
}
