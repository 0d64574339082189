/*
 * Forwards each mouse press to HostLunPanel.jScrollPaneWWN_mouseClicked; releases, clicks and
 * movement keep MouseAdapter's no-op implementations.
 */
package veltevan.hostlunmap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HostLunPanel_jScrollPaneWWN_mouseAdapter extends MouseAdapter
{
	HostLunPanel adaptee;

	HostLunPanel_jScrollPaneWWN_mouseAdapter(HostLunPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mousePressed(MouseEvent e)
	{
		adaptee.jScrollPaneWWN_mouseClicked(e);
    }
}
