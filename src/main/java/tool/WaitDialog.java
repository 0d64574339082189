package tool;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class WaitDialog extends Thread {
	JDialog waitDialog;
	JOptionPane pane;
	SwingWorker worker;
	WaitFlag flag;
	
	String options[] = {"Cancel"};
	
	/**
	 * 
	 * @param str Information string to be displayed
	 * @param worker Worker thread to interrupt after cancelling
	 * @param rootComp Parent component of the dialog
	 * @param flag to find out continuous wait dialog need to be displayed or not
	 */
	public WaitDialog( String str, SwingWorker worker, Component rootComp, WaitFlag flag) {
		this.worker = worker;
		this.flag = flag;
		
		// create option to cancel waiting dialog if user wants to
		this.pane = new JOptionPane(str, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
				new ImageIcon(WaitDialog.class.getResource("rolling.gif")) , options);
		
		this.waitDialog = this.pane.createDialog(rootComp, "Please Wait");
		// The dialog is non-modal so that setVisible in run returns and the loop can poll.
		this.waitDialog.setModal(false);
	}
	
	public static void init( String str , SwingWorker worker, Component rootComp, WaitFlag flag) {
		WaitDialog waiting = new WaitDialog( str, worker, rootComp, flag);
		waiting.start();
	}
	
	public void run() {
		// set visible waiting dialog
		this.waitDialog.setVisible(true);
		
		// wait up to dialog to be closed from other end or until user click on cancel
		Object selectedValue = "";
		// Polls once a second until the user picks Cancel or closes the dialog, or another thread sets flag.close.
		while ( selectedValue != null && selectedValue.toString().equalsIgnoreCase("cancel") != true && 
				this.flag.close == false) {
			selectedValue = this.pane.getValue();
			try {
				Thread.currentThread().sleep(1000);
			}catch(Exception e ) {
				;
			}
		}
		
		// when user clicked on cancel, kill worker-thread and return back
		if ( this.flag.close == false ) this.worker.interrupt();
		this.waitDialog.dispose();
	}
}
