/*
 * Modal warning dialog that shows a scanning message over a DesktopFrame and is driven by a
 * visible flag rather than by direct calls. Two threads poll the flag every two seconds: one shows
 * the dialog while the flag is set, and the other hides it once the flag is cleared. A second
 * thread is needed because the modal setVisible(true) blocks its caller until the dialog is
 * hidden. exit stops both loops and disposes the dialog.
 */
package veltevan;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;

import tool.Tool;

class JScanLunPanel extends JDialog {
	private static final long serialVersionUID = 2222137295945655810L;
	JLabel labPassword=new JLabel();
	JLabel labMsg=new JLabel();
	VerticalFlowLayout vlayMain=new VerticalFlowLayout();

	String password=null;
	Frame parent=null;
	boolean visible=false;
	boolean stop=false;
	
	/**
	 * parent must be a DesktopFrame; jbInit casts it to read the localized texts, and a failed
	 * cast is only logged.
	 */
	public JScanLunPanel(Frame parent){
	    super (parent, "Warning ", true);
	    this.parent = parent;
	  
	    try {
	    	jbInit();
	    	pack();
	    }catch(Exception ex) {
	      Tool.printDebugMsg(ex);
	      ex.printStackTrace();
	    }
	    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	    new Thread(){
	    	public void run(){
	    		this.setName("JScanLunPanel1");
	    		while(!stop){
	    			if(visible){
		    			setVisible(true);
	    			}
	        		try{Thread.sleep(2000);}catch(Exception err){}
	    		}
    			setVisible(false);
	    	}
	    }.start();
	    new Thread(){
	    	public void run(){
	    		this.setName("JScanLunPanel2");
	    		while(!stop){
	    			if(!visible){
		    			setVisible(false);
	    			}
	        		try{Thread.sleep(2000);}catch(Exception err){}
	    		}
    			setVisible(false);
	    	}
	    }.start();	    
	  }

	  private void jbInit() throws Exception {
	    labMsg.setText(((DesktopFrame)parent).getProperty("Snapshot_LunIsScanningMsg"));
	    labPassword.setText(((DesktopFrame)parent).getProperty("Snapshot_CtlrPwd"));
	    getContentPane().setLayout(vlayMain);
	    getContentPane().add(labMsg,null);
	  }
	  public void exit(){
		  try{
			  visible=false;
			  stop=true;
			  this.dispose();
		  }catch(Exception err){
			  err.printStackTrace();
		  }
	  }
	  
	  /**
	   * Only sets the flag; the polling threads apply it, so the change can show up to about two
	   * seconds later.
	   */
	  public void showIt(boolean visible){
		  this.visible=visible;
	  }

	  public void setVisible(boolean b){
	    password=null;
	    Dimension dimdesk=parent.getSize();
	    Dimension dim=getSize();
	    if (dim.height>dimdesk.height)
	      dim.height=dimdesk.height;
	    if (dim.width>dimdesk.width)
	      dim.width=dimdesk.width;
	    // Centres the dialog on the parent after clamping it to the parent's size: a 300x100
	    // dialog over an 800x600 parent at (100,50) goes to (350,300).
	    this.setLocation(parent.getX()+(dimdesk.width-dim.width)/2,parent.getY()+(dimdesk.height-dim.height)/2);
	    super.setVisible(b);
	  }

	  void butOk_actionPerformed(ActionEvent e) {
	    if (password==null)
	      password="";
	    this.dispose();
	  }

	  void butCancel_actionPerformed(ActionEvent e) {
	    password=null;
	    this.dispose();
	  }

}
