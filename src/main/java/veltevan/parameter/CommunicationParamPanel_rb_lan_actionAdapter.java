/*
 * Forwards each action event to rb_lan_actionPerformed on the given CommunicationParamPanel,
 * passing the LAN index fixed at construction and a constant false third argument.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommunicationParamPanel_rb_lan_actionAdapter
  implements ActionListener
{
  int idxLan=0;

  CommunicationParamPanel adaptee;

  CommunicationParamPanel_rb_lan_actionAdapter(CommunicationParamPanel adaptee, int idxLan)
  {
    this.adaptee = adaptee;
    this.idxLan = idxLan;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.rb_lan_actionPerformed(e, idxLan,false);
  }
}
