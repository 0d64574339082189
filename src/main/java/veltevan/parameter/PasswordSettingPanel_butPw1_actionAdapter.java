/*
 * Forwards every action event of butPw1 to the panel's butPw1_actionPerformed, using the panel
 * stored as adaptee at construction.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordSettingPanel_butPw1_actionAdapter implements
		ActionListener
{
	PasswordSettingPanel adaptee;
	
	PasswordSettingPanel_butPw1_actionAdapter(PasswordSettingPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.butPw1_actionPerformed(e);
	}
}
