/*
 * Sends each action event to LunMapFrame.addFilter_actionPerformed, so the frame owns the
 * add-filter logic and this class only relays.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunMapFrame_jButtonAddFilter_actionAdapter implements ActionListener
{
	LunMapFrame adaptee;

	LunMapFrame_jButtonAddFilter_actionAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.addFilter_actionPerformed(e);
    }
}
