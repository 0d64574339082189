/*
 * Dialog owned by a main frame's desk that keeps a link back to the internal frame which opened
 * it. Showing it marks it as that MainFrame's focus dialog, and hiding it, or its window losing
 * focus, reselects that frame. jbInit registers the window adapter that reports the focus loss.
 */
package veltevan;

import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import tool.Tool;

public class InternalDialog extends JDialog {
    /**
     * Set from the constructor's root; the focus steps below act only when it is a MainFrame.
     */
    public JInternalFrame parentComponent;
    boolean modal;
    JPanel glass;
    public InternalDialog(MainFrame root,String title, boolean modal,boolean isShow) {
        super(root.desk, title, modal);
        this.parentComponent=root;
        this.modal=modal;
        try {
            jbInit();
        } catch(Exception ex) {
        	Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }
    
    public InternalDialog(VdsMainFrame root,String title, boolean modal,boolean isShow) {
        super(root.desk, title, modal);
        this.parentComponent=root;
        this.modal=modal;
        try {
            jbInit();
        } catch(Exception ex) {
        	Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }
    
    public InternalDialog(EonPathMainFrame root,String title, boolean modal,boolean isShow) {
        super(root.desk, title, modal);
        this.parentComponent=root;
        this.modal=modal;
        try {
            jbInit();
        } catch(Exception ex) {
        	Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }
    
    public void setVisible(boolean b){
    	// This is set before super.setVisible because, for a modal dialog, that call blocks until
    	// the dialog is hidden.
    	if(b && parentComponent instanceof MainFrame){
    		((MainFrame)parentComponent).focusDialog=this;
    	}
    	super.setVisible(b);
    	if(!b && parentComponent instanceof MainFrame){
            // setSelected can veto with an exception, which is ignored so the hide still
            // completes.
            try {
                ((MainFrame)parentComponent).setSelected(true);
            } catch(Exception ex) {
            }
    	}
    }

    private void jbInit() throws Exception {
    	addWindowListener(new InternalDialog_this_windowAdapter(this));

    }
    
    void this_windowDeactivated(WindowEvent e)
    {
    	if(parentComponent instanceof MainFrame){
            try {
            	((MainFrame)parentComponent).setSelected(true);
            } catch(Exception ex) {
            }
    	}
    }

}
