/*
 * Relays an EonPathMainFrame's internal-frame events. A close goes to this_internalFrameClosed. On
 * activation, the desk's menu bar and title are reset when a desk exists, then the frame's own are
 * set before the default handling runs.
 */
package veltevan;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class MPIOMainFrame_this_internalFrameAdapter extends InternalFrameAdapter {
	  EonPathMainFrame adaptee;

	  MPIOMainFrame_this_internalFrameAdapter(EonPathMainFrame adaptee) {
	    this.adaptee = adaptee;
	  }
	  public void internalFrameClosed(InternalFrameEvent e) {
	    adaptee.this_internalFrameClosed(e);
	  }
	  @Override
	  public void internalFrameActivated(InternalFrameEvent e) {
		  if(adaptee.desk!=null){
			  adaptee.desk.resetMenubarAndTilte();
		  }
		  adaptee.setMenubarAndTitle();
		  super.internalFrameActivated(e);
	  }
	}
