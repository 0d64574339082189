/*
 * Forwards each action event it receives unchanged to rb_dhcp_actionPerformed on the
 * CommunicationParamPanel given at construction.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommunicationParamPanel_rb_dhcp_actionAdapter
  implements ActionListener
{
  CommunicationParamPanel adaptee;

  CommunicationParamPanel_rb_dhcp_actionAdapter(CommunicationParamPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.rb_dhcp_actionPerformed(e);
  }
}
