/*
 * Relays each action event to HostLunPanel.add_actionPerformed with true, so it behaves exactly
 * like jMenuItem4's adapter.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunPanel_jMenuItem5_actionAdapter implements ActionListener
{
	HostLunPanel adaptee;

	HostLunPanel_jMenuItem5_actionAdapter(HostLunPanel adaptee)
	{
		this.adaptee = adaptee;
	}

    public void actionPerformed(ActionEvent e)
    {
		adaptee.add_actionPerformed(e, true);
    }
}
