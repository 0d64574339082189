/*
 * Forwards each action event unchanged to VolumeConfigPane.accessPathVolRemoveBut_actionPerformed
 * on the pane given at construction, keeping all handling in that pane.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeConfigPane_accessPathVolRemoveBut_actionAdapter implements ActionListener
{
	VolumeConfigPane adaptee;

	VolumeConfigPane_accessPathVolRemoveBut_actionAdapter(VolumeConfigPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.accessPathVolRemoveBut_actionPerformed(e);
	}
}
