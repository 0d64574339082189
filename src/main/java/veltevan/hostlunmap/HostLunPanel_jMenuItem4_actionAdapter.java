/*
 * Relays each action event to HostLunPanel.add_actionPerformed with true, the same flag value that
 * jMenuItem5's adapter passes.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostLunPanel_jMenuItem4_actionAdapter implements ActionListener
{
	HostLunPanel adaptee;

	HostLunPanel_jMenuItem4_actionAdapter(HostLunPanel adaptee)
	{
		this.adaptee = adaptee;
	}

    public void actionPerformed(ActionEvent e)
    {
		adaptee.add_actionPerformed(e, true);
    }
}
