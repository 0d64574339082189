/*
 * Relays each action event to HostLunPanel.add_actionPerformed with false, as jMenuItem1's adapter
 * does, so both items trigger identical handling.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunPanel_jMenuItem3_actionAdapter implements ActionListener
{
	HostLunPanel adaptee;

	HostLunPanel_jMenuItem3_actionAdapter(HostLunPanel adaptee)
	{
		this.adaptee = adaptee;
	}

    public void actionPerformed(ActionEvent e)
    {
		adaptee.add_actionPerformed(e, false);
    }
}
