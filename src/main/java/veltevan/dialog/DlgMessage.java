/*
 * Shows a borderless dialog with a blue HTML message, sized to the text and centered on screen,
 * which can hide itself after a given number of milliseconds. setMessageAndShow sets the text,
 * resizes and re-centers the dialog, then starts a daemon thread running DlgThread, which shows
 * the dialog, sleeps and hides it. setMessageWithTime parses a "millis,text" string and hands off
 * to it. The constructors build the layout through jbInit and center the dialog at its initial 600
 * by 80 size.
 */
package veltevan.dialog;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import tool.Tool;

public class DlgMessage extends JDialog {

	JPanel panel1 = new JPanel();
	/**
	 * Never null, because a null message is replaced by an empty string in both the constructor
	 * and setMessageAndShow.
	 */
	String m_msg = "";
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel msgText = new JLabel();
	Border border1;
	PaneLayout paneLayout1 = new PaneLayout();

	public DlgMessage(Frame frame, String title, String message, boolean isModal) {
		super(frame, title, isModal);
		if (message != null)
			m_msg = message;
		
		// Layout or centering errors are logged, and the dialog is still created.
		try {
			jbInit();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension frameSize = this.getSize();
			if (frameSize.height > screenSize.height)
				frameSize.height = screenSize.height;
			if (frameSize.width > screenSize.width)
				frameSize.width = screenSize.width;
			this.setLocation(
				(screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);

		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Behaves exactly like setModal; setMessageWithTime uses it to turn modality off.
	 */
	public void setModel(boolean modal) {
		super.setModal(modal);
	}


	void centerLocation() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		this.setLocation(
			(screenSize.width - frameSize.width) / 2,
			(screenSize.height - frameSize.height) / 2);
	}

	public DlgMessage(String message) {
		// With a null owner, Swing gives the dialog a shared hidden frame as its owner.
		this(null, "", message, false);
	}

	public DlgMessage() {
		this(null, "", "", false);
	}

	/**
	 * Expects "millis,text", where only the first comma separates the two parts: "3000,Saved,
	 * done" shows "Saved, done" for 3000 ms. Input without a comma makes substring throw, and a
	 * non-numeric prefix throws NumberFormatException. Turning modality off lets setVisible on the
	 * worker thread return, so the sleep and hide can run.
	 */
	public Thread setMessageWithTime(String time_message) {
		if (isModal()) {
			setModel(false);
		}
		String data[] = time_message.split("[,]");
		int showTime = Integer.parseInt(data[0]);
		String str = time_message.substring(data[0].length() + 1);
		return setMessageAndShow(str, showTime);
	}

	public Thread setMessageAndShow(String message, int showTime) {
		if (message == null) {
			m_msg = "";
		} else {
			m_msg = message;
		}

		msgText.setText("<html><font color=\"blue\">" + m_msg + "</font></htm>");

		FontMetrics fm = msgText.getFontMetrics(msgText.getFont());

		// Width is measured on the characters of the message.
		int w = fm.stringWidth(m_msg);
		int h = fm.getHeight();

		// The 100-pixel floor keeps short messages visible; a message measuring 40 pixels gives a
		// dialog 120 pixels wide and h + 10 tall.
		if (w < 100)
			w = 100;

		panel1.setSize(w + 20, h + 10);
		this.setSize(w + 20, h + 10);
		msgText.setSize(w + 20, h + 10);
		// Re-centering after resizing centers the dialog on its final size rather than the 600 by
		// 80 set in jbInit.
		centerLocation();

		// Each call starts a new thread; returning it lets the caller join or interrupt the timed
		// display.
		DlgThread dt = new DlgThread(showTime);
		Thread d = new Thread(dt);
		d.setName("DlgMessage");
		d.setDaemon(true);
		d.start();
		return d;
	}

	private void jbInit() throws Exception {
		border1 =
			new EtchedBorder(
				EtchedBorder.RAISED,
				Color.white,
				new Color(148, 145, 140));
		// This initial size is what the constructor centers on.
		this.setSize(600, 80);
		msgText.setAlignmentX((float) 0.0);
		msgText.setBorder(border1);
		msgText.setDebugGraphicsOptions(0);
		msgText.setPreferredSize(new Dimension(200, 22));
		msgText.setHorizontalAlignment(SwingConstants.CENTER);
		msgText.setHorizontalTextPosition(SwingConstants.CENTER);
		msgText.setVerticalAlignment(SwingConstants.CENTER);
		msgText.setVerticalTextPosition(SwingConstants.CENTER);
		panel1.setBorder(BorderFactory.createLineBorder(Color.black));
		panel1.setDebugGraphicsOptions(0);
		panel1.setToolTipText("");
		panel1.setLayout(paneLayout1);
		this.getContentPane().add(panel1, BorderLayout.CENTER);
		panel1.add(msgText, new PaneConstraints("msgText", "msgText", "Root", 1.0f));

		// setUndecorated is allowed only while the dialog is not yet displayable, which holds
		// because jbInit runs from the constructor before any show.
		this.setUndecorated(true);
	}

	class DlgThread implements Runnable {

		/**
		 * Display time in milliseconds; zero or a negative value leaves the dialog shown with no
		 * automatic hide.
		 */
		int m_showTime = 0;

		DlgThread(int showTime) {
			m_showTime = showTime;
		}

		public void run() {
			DlgMessage.this.setVisible(true);
			if (m_showTime > 0) {
				try {
					Thread.sleep(m_showTime);
				} catch (InterruptedException ex) {
					Tool.printDebugMsg("Thread.sleep error! " + ex.toString());
					ex.printStackTrace();
					System.err.println("Thread.sleep error!");
				}
				DlgMessage.this.setVisible(false);
			}
		}

	};
}
