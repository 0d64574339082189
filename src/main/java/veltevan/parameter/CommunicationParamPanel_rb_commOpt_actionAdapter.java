/*
 * Forwards each action event, with the LAN index fixed at construction, to
 * rb_CommOpt_actionPerformed on the given CommunicationParamPanel, so separate instances can carry
 * different indices.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommunicationParamPanel_rb_commOpt_actionAdapter
  implements ActionListener
{

  int idxLan=0;
  CommunicationParamPanel adaptee;

  CommunicationParamPanel_rb_commOpt_actionAdapter(CommunicationParamPanel adaptee, int idxLan)
  {
    this.adaptee = adaptee;
    this.idxLan = idxLan;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.rb_CommOpt_actionPerformed(e, idxLan);
  }
}
