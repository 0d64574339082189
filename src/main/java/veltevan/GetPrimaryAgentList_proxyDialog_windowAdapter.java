/*
 * Forwards the proxy dialog's deactivation event to GetPrimaryAgentList, which then rewrites the
 * proxy file from its current set of entries.
 */
package veltevan;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GetPrimaryAgentList_proxyDialog_windowAdapter
				extends
					WindowAdapter
{
	GetPrimaryAgentList adaptee;

	GetPrimaryAgentList_proxyDialog_windowAdapter(GetPrimaryAgentList adaptee)
	{
		this.adaptee = adaptee;
	}

	public void windowDeactivated(WindowEvent e)
	{
		adaptee.proxyDialog_windowDeactivated(e);
	}
}
