/*
 * Forwards every item state change to LunMapFrame.jComboBoxSCSIID_itemStateChanged; a selection
 * change usually delivers a deselect event followed by a select event.
 */
package veltevan.hostlunmap;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class LunMapFrame_jComboBoxSCSIID_itemAdapter implements ItemListener
{
	LunMapFrame adaptee;

	LunMapFrame_jComboBoxSCSIID_itemAdapter(LunMapFrame adaptee)
	{
		this.adaptee = adaptee;
	}

    public void itemStateChanged(ItemEvent e)
    {
		adaptee.jComboBoxSCSIID_itemStateChanged(e);
    }
}
