/*
 * Relays each action event to HostLunPanel.add_actionPerformed with false as the flag, the same
 * call that jMenuItem3's adapter makes.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunPanel_jMenuItem1_actionAdapter implements ActionListener
{
	HostLunPanel adaptee;

	HostLunPanel_jMenuItem1_actionAdapter(HostLunPanel adaptee)
	{
		this.adaptee = adaptee;
	}

    public void actionPerformed(ActionEvent e)
    {
		adaptee.add_actionPerformed(e, false);
    }
}
