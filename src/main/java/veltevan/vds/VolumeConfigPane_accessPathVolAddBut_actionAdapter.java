/*
 * Forwards each action event unchanged to VolumeConfigPane.accessPathVolAddBut_actionPerformed on
 * the pane given at construction, keeping all handling in that pane.
 */
package veltevan.vds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeConfigPane_accessPathVolAddBut_actionAdapter implements ActionListener
{
	VolumeConfigPane adaptee;

	VolumeConfigPane_accessPathVolAddBut_actionAdapter(VolumeConfigPane adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.accessPathVolAddBut_actionPerformed(e);
	}
}
