/*
 * Forwards each mouse press to HostLunPanel.WWNTable_mouseClicked, so the panel's handler runs as
 * soon as the button goes down.
 */
package veltevan.hostlunmap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HostLunPanel_WWNTable_mouseAdapter extends MouseAdapter
{
	HostLunPanel adaptee;

	HostLunPanel_WWNTable_mouseAdapter(HostLunPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mousePressed(MouseEvent e)
	{
		adaptee.WWNTable_mouseClicked(e);
    }
}
