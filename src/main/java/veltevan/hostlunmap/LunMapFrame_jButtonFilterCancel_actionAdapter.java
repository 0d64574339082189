/*
 * Sends each action event unchanged to LunMapFrame.jButtonFilterCancel_actionPerformed, so the
 * frame performs all of the filter-cancel handling itself.
 */
package veltevan.hostlunmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunMapFrame_jButtonFilterCancel_actionAdapter implements ActionListener
{
	LunMapFrame adaptee;
	
	LunMapFrame_jButtonFilterCancel_actionAdapter (LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonFilterCancel_actionPerformed(e);
	}
}
