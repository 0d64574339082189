/*
 * Forwards the popup menu's show-log action to the matching handler method on the
 * GetPrimaryAgentList instance that created this listener.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetPrimaryAgentList_showLogMenuItem_actionAdapter
				implements
					ActionListener
{
	GetPrimaryAgentList adaptee;

	GetPrimaryAgentList_showLogMenuItem_actionAdapter(
		GetPrimaryAgentList adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.showLogMenuItem_actionPerformed(e);
	}
}
