/*
 * Forwards each mouse press to HostLunPanel.HostLunTable_mouseClicked, so the handler fires on
 * press, before the button is released.
 */
package veltevan.hostlunmap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HostLunPanel_HostLunTable_mouseAdapter extends MouseAdapter
{
	HostLunPanel adaptee;

	HostLunPanel_HostLunTable_mouseAdapter(HostLunPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mousePressed(MouseEvent e)
	{
		adaptee.HostLunTable_mouseClicked(e);
    }
}
