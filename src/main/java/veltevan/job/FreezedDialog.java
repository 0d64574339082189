/*
 * Builds a modal, undecorated message dialog, centered on the screen, with Close and Reset buttons
 * that start hidden until callers reveal them. Both constructors build the panel in jbInit, then
 * pack and center it. setMsg replaces the text and re-centers the dialog. Reset disposes the
 * dialog and starts a controller reset thread, then closes the main frame's threads. After five
 * seconds it shows a notice and disposes the main frame if that frame is still visible.
 */
package veltevan.job;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import veltevan.DesktopFrame;
import veltevan.MainFrame;

import tool.SwingWorker;
import tool.Tool;

public class FreezedDialog extends JDialog
{
	MainFrame mainFrame ;
  String msg ;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JLabel l_info = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel jPanel3 = new JPanel();
  JButton btn_close = new JButton();
  Dimension frameSize;
  JButton btn_reset = new JButton();
  FlowLayout flowLayout2 = new FlowLayout();
  JOptionPane msg1 ;
  String osname = "";
  Color backColor = new Color(189,190,214);

  /**
   * Owned by the MainFrame's desktop. Keeping mainFrame here lets the reset button reach the
   * controller.
   */
  public FreezedDialog( MainFrame parent, String msg )
  {
	super(parent.desk,"",true);
	this.setUndecorated(true);
	mainFrame = parent;
    this.msg = msg;
	// Upper-casing lets jbInit test for SUNOS without caring about the case of the OS name.
	osname = System.getProperty("os.name").toUpperCase() ;
    try 
    {
      jbInit();
      // pack runs before the size is read, so the centering below uses the laid-out size.
      pack();
      setResizable(false);
      this.repaint();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      frameSize = this.getSize();
      // Clamping keeps the computed location from going negative. For a 1200-wide dialog on a
      // 1024-wide screen, the width becomes 1024 and x becomes 0.
      if (frameSize.height > screenSize.height)
        frameSize.height = screenSize.height;

      if (frameSize.width > screenSize.width)
          frameSize.width = screenSize.width;

      this.setLocation((screenSize.width-frameSize.width)/2,
        (screenSize.height-frameSize.height)/2);
        // Window-close requests are ignored. The dialog goes away only through dispose or
        // setVisible(false).
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }
    catch(Exception e)
    {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }
  /**
   * This constructor never sets mainFrame; jbInit reads its strings from the owning desktop.
   */
  public FreezedDialog( DesktopFrame parent, String msg )
  {
	super(parent,"",true);
	this.setUndecorated(true);
    this.msg = msg;
	osname = System.getProperty("os.name").toUpperCase() ;
    try 
    {
      jbInit();
      pack();
      setResizable(false);
      this.repaint();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      frameSize = this.getSize();
      if (frameSize.height > screenSize.height)
        frameSize.height = screenSize.height;

      if (frameSize.width > screenSize.width)
          frameSize.width = screenSize.width;

      this.setLocation((screenSize.width-frameSize.width)/2,
        (screenSize.height-frameSize.height)/2);
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }
    catch(Exception e)
    {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }
  /**
   * Passes the flag straight to setModal.
   */
  public void setModel( boolean model )
  {
    super.setModal(model);
  }
  private void jbInit() throws Exception {
    jPanel1.setLayout(verticalFlowLayout1);
	jPanel1.setBackground(backColor);
    jPanel3.setAlignmentX((float) 0.5);

    jPanel3.setLayout(flowLayout2);
    jPanel1.add(jPanel2, null);
    jPanel1.add(jPanel3, null);
    jPanel2.setLayout(flowLayout1);	
	jPanel2.setBackground(backColor);
    jPanel2.add(l_info, null);
	jPanel3.setBackground(backColor);
	jPanel3.add(btn_reset, null);
    jPanel3.add(btn_close, null);


    l_info.setFont(new java.awt.Font("Dialog", 1, 18));
    l_info.setText(msg);
	l_info.setForeground(mainFrame.mainForeground);
	l_info.setBackground(new Color( 115,147,225));
	// On SunOS the label gets a fixed 600x40 size with its text centered both ways.
	if(osname.startsWith("SUNOS"))
	{
		l_info.setPreferredSize(new Dimension(600,40));
		l_info.setHorizontalTextPosition(SwingConstants.CENTER);
		l_info.setHorizontalAlignment(SwingConstants.CENTER);
		l_info.setVerticalAlignment(SwingConstants.CENTER);
		l_info.setVerticalTextPosition(SwingConstants.CENTER);
	}
    // Button texts are looked up by key on the owner. The cast requires that owner to be a
    // DesktopFrame.
    btn_close.setText(((DesktopFrame)getOwner()).getProperty("ButClose"));
	btn_close.setBackground(mainFrame.buttonColor);
    btn_close.addActionListener(new FreezedDialog_btn_close_actionAdapter(this));
    // Both buttons start hidden and disabled. setCloseButtonState and setResetButtonState reveal
    // them.
    btn_close.setEnabled(false);
    btn_close.setVisible(false);

    btn_reset.setSelectedIcon(null);
    btn_reset.addActionListener(new FreezedDialog_btn_reset_actionAdapter(this));
    btn_reset.setText(((DesktopFrame)getOwner()).getProperty("ButReset"));
	btn_reset.setBackground(mainFrame.buttonColor);
	btn_reset.setVisible(false);
	btn_reset.setEnabled(false);
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    this.getContentPane().add(jPanel1, BorderLayout.NORTH);
	this.setBackground(backColor);

	this.getRootPane().setBorder(BorderFactory.createLineBorder(new Color(0,0,0)));
  }

  /**
   * The state drives both enabled and visible, and pack resizes the dialog to fit the button row.
   */
  public void setCloseButtonState( boolean state )
  {
    btn_close.setEnabled(state);
    btn_close.setVisible(state);
    this.pack();
  }
	public void setResetButtonState(boolean z)
	{
		btn_reset.setVisible(z);
		btn_reset.setEnabled(z);
		this.pack();
	}
  public void setMsg( String msg )
  {
    this.msg = msg;
    try
    {
      l_info.setText(this.msg);
      pack();
      // The new text can change the size, so the dialog is re-centered on the screen after pack.
      this.setLocationRelativeTo(null);
      this.repaint();
    }
    catch(Exception e)
    {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }
  /**
   * A worker that is done hides it on the event thread, after the modal show that the worker's
   * starter may still be about to make, so the dialog closes even when the work ends first.
   */
  public void setVisible(boolean flag)
  {
    if (!flag && !SwingUtilities.isEventDispatchThread())
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          FreezedDialog.super.setVisible(false);
        }
      });
    else
      super.setVisible(flag);
  }
  public void setDispose()
  {
    dispose();
  }
  /**
   * Close only disposes the dialog; it starts no further work.
   */
  void btn_close_actionPerformed(ActionEvent e)
  {
    setDispose();
  }

  void btn_reset_actionPerformed(ActionEvent e)
  {
	// The dialog is disposed first. In dummy mode nothing else happens.
	this.dispose();
	if(mainFrame.dummyMode)
	  return;
	// The reset thread is started from a worker. Its jobFinish is overridden as empty, so
	// finishing triggers no callback.
	SwingWorker sw1 = new SwingWorker()
      {
		@Override
		public Object construct()
		{
		  SystemFunctionThread jt = new SystemFunctionThread(mainFrame,SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER) {
			@Override
			public void jobFinish() {
			}
		  };
		  jt.start();
		  return this;
		}
	  };
      sw1.start();

	  // This runs right after the worker is started, while the reset thread may still be getting
	  // going.
	  this.mainFrame.closeAllThreads();
	  
	  sw1 = new SwingWorker()
      {
		@Override
		public Object construct()
		{
		  try
		  {
			// After five seconds, if the main frame is still visible, the notice is shown and then
			// the frame is disposed. An interrupt simply ends the worker.
			Thread.sleep(5000);
			if(mainFrame.isVisible()){
			  // showMessageDialog is static, so the call does not use the value of msg1.
			  msg1.showMessageDialog( mainFrame, mainFrame.desk.getProperty("SysFunMsgAfterReset"));
			  mainFrame.dispose();
			}
		  }
		  catch (InterruptedException e)
            {}
		  return this;
		}
	  };
      sw1.start();

	  return;
  }

}
