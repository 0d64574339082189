/*
 * Forwards each mouse press to HostLunPanel.jScrollPaneLun_mouseClicked; every other mouse event
 * falls through to MouseAdapter's empty default methods.
 */
package veltevan.hostlunmap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HostLunPanel_jScrollPaneLun_mouseAdapter extends MouseAdapter
{
	HostLunPanel adaptee;

	HostLunPanel_jScrollPaneLun_mouseAdapter(HostLunPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mousePressed(MouseEvent e)
	{
		adaptee.jScrollPaneLun_mouseClicked(e);
    }
}
