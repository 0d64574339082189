/*
 * Forwards each action event from the component it is registered on to
 * DesktopFrame.initbackupServiceMenuItem_actionPerformed, passing the event unchanged.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DesktopFrame_backupServiceitem_actionAdapter implements ActionListener{
	  DesktopFrame adaptee;

	  DesktopFrame_backupServiceitem_actionAdapter(DesktopFrame adaptee) {
	    this.adaptee = adaptee;
	  }
	  public void actionPerformed(ActionEvent e) {
	    adaptee.initbackupServiceMenuItem_actionPerformed(e);
	  }
	}
