/*
 * Relays each action event to HostLunPanel.remove_actionPerformed; among these adapters, it is the
 * only one that routes to the removal handler.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunPanel_jMenuItem2_actionAdapter implements ActionListener
{
	HostLunPanel adaptee;

	HostLunPanel_jMenuItem2_actionAdapter(HostLunPanel adaptee)
	{
		this.adaptee = adaptee;
	}

    public void actionPerformed(ActionEvent e)
    {
		adaptee.remove_actionPerformed(e);
    }
}
