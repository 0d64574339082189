/*
 * Sends each action event unchanged to LunMapFrame.jButtonGoToFilterPage_actionPerformed; this
 * adapter only relays the event and keeps no state of its own.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunMapFrame_jButtonGoToFilterPage_actionAdapter  implements ActionListener
{
	LunMapFrame adaptee;
	
	LunMapFrame_jButtonGoToFilterPage_actionAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonGoToFilterPage_actionPerformed(e);
	}
}
