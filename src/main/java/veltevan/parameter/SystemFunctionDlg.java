/*
 * Shows a confirmation dialog for one of two system functions, picked by the type argument: a
 * rolling firmware upgrade, or a restore with or without password. The constructor stores the type
 * and parent, builds the message label and button row in jbInit, then sizes, centers and shows the
 * dialog. Each button handler closes the dialog and then either calls into the parent's system
 * function panel or starts a SystemFunctionThread inside a SwingWorker. In the parent's dummy mode
 * no thread is started.
 */
package veltevan.parameter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.job.SystemFunctionThread;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;
import tool.Tool;

class SystemFunctionDlg extends InternalDialog
{
	/**
	 * Type codes that jbInit compares against to choose the label text and the buttons in the row;
	 * any other value leaves the label empty and the row with no buttons.
	 */
	public static final int TYPE_ROLLING_FIRMWARE_UPGRADE = 0x01;
	public static final int TYPE_RESTORE_PASSWORD = 0x02;
	
	MainFrame parent;
	/**
	 * msg1 is assigned in jbInit, and the handlers show their messages through it.
	 */
	JOptionPanel msg1;
	JOptionPanel msg;

	// dialog type.
	int type;
	
	// container
	JPanel panMsg = new JPanel();
	JPanel panButton = new JPanel();
	JLabel labMsg = new JLabel();
	JLabel myIcon = null;
   	JButton butFwUpgrade = new JButton();
   	JButton butReset = new JButton();
   	JButton butWithPwd = new JButton();
	JButton butWithoutPwd = new JButton();
   	JButton butNo = new JButton();
   	BorderLayout borderLayout2 = new BorderLayout();
   	FlowLayout flowLayout1 = new FlowLayout();
   	FlowLayout flowLayout2 = new FlowLayout();
   	FlowLayout flowLayout3 = new FlowLayout();
	

	public SystemFunctionDlg(MainFrame parent, String title, boolean modal, int type)
	{
		super(parent, title, modal, false);
	
		this.type = type;
		this.parent = parent;
		this.msg = parent.msg;

		// A failure while building components is only logged, so the dialog is still packed and
		// shown with whatever was added before the failure.
		try
		{
			jbInit();
		} 
		catch(Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}

		pack();				//Put everything together, using preferred sizes
		
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// getSize returns a copy, so clamping it to the screen changes only the centering math,
		// not the dialog's real size; a 400x150 dialog on a 1920x1080 screen lands at (760, 465),
		// and a 2000-wide dialog gets x = 0.
		Dimension dialogSize = getSize();
		if (dialogSize.height > d.height)
		{
			dialogSize.height = d.height;
		}
		if (dialogSize.width > d.width)
		{
			dialogSize.width = d.width;
		}
	
		// center the dialog on the screen
		setLocation((d.width - dialogSize.width) / 2, (d.height - dialogSize.height) / 2);
		
		setVisible(true);
	}

	private void jbInit() throws Exception
	{
		msg1 = parent.msg;
			
		myIcon = new JLabel();
	
		getContentPane().setLayout(borderLayout2);
		getContentPane().add(panMsg, BorderLayout.CENTER);
		getContentPane().add(panButton, BorderLayout.SOUTH);
	
		borderLayout2.setVgap(4);
	
		if (type == TYPE_ROLLING_FIRMWARE_UPGRADE)
		{
			labMsg.setText(parent.getProperty("SysFunConfirm_RollingFwUpgrade") + "?");
		}
		else if (type == TYPE_RESTORE_PASSWORD)
		{
			labMsg.setText(parent.getProperty("SysFunConfirm_17") + "?");
		}
	
		labMsg.setBackground(MainFrame.mainBackground);
		myIcon.setIcon(parent.getImageIcon("message_question"));
		panMsg.setLayout(flowLayout3);
		panMsg.add(myIcon, 0);
		panMsg.add(labMsg, 1);
	
		butFwUpgrade.addActionListener(new rollingFwUpgrade_RollingFwUpgrade_actionAdapter(this));
		butFwUpgrade.setText(parent.getProperty("But_RollingFwUpgrade"));
		butFwUpgrade.setBackground(MainFrame.buttonColor);
		
		butWithPwd.addActionListener(new restore_with_Password_actionAdapter(this));
		butWithPwd.setText(parent.getProperty("But_RestoreWithPassword"));
		
		butWithoutPwd.addActionListener(new restore_without_Password_actionAdapter(this));
		butWithoutPwd.setText(parent.getProperty("But_RestoreWithoutPassword"));
		
		butNo.addActionListener(new rollingFwUpgrade_NoButton_actionAdapter(this));
		butNo.setText(parent.getProperty("ButNo"));
	
		butReset.addActionListener(new rollingFwUpgrade_Reset_actionAdapter(this));
		butReset.setText(parent.getProperty("But_ResetController"));
		butReset.setBackground(MainFrame.buttonColor);
		
		butWithPwd.setBackground(MainFrame.buttonColor);
		butWithoutPwd.setBackground(MainFrame.buttonColor);
		butNo.setBackground(MainFrame.buttonColor);
		
		// Both rows end with butNo; butFwUpgrade and butReset appear only for the firmware type,
		// and the two restore buttons only for the password type.
		if (type == TYPE_ROLLING_FIRMWARE_UPGRADE)
		{
			panButton.add(butFwUpgrade, flowLayout2);
			panButton.add(butReset, flowLayout2);
			panButton.add(butNo, flowLayout2);
		}
		else if (type == TYPE_RESTORE_PASSWORD)
		{
			panButton.add(butWithPwd, flowLayout2);
			panButton.add(butWithoutPwd, flowLayout2);
			panButton.add(butNo, flowLayout2);
		}
		
		panButton.setLayout(flowLayout2);
		setResizable(false);
	}
	
	void btn_No_actionPerformed(ActionEvent e)
	{
		dispose();
	}
	
	void btn_withPassword_actionPerformed(ActionEvent e)
	{
		// opModifier is a static field on SystemFunctionPanel: 0 here and 1 in the
		// without-password handler; it is set before restoreNVRAM is called and stays set
		// afterwards.
		SystemFunctionPanel.opModifier = 0;
		dispose();
		parent.paramNode.systemFuncPanel.restoreNVRAM();
	}

	void btn_withoutPassword_actionPerformed(ActionEvent e)
	{
		SystemFunctionPanel.opModifier = 1;
		dispose();
		parent.paramNode.systemFuncPanel.restoreNVRAM();
	}

	void btn_RollingFwUpgrade_actionPerformed(ActionEvent e)
	{
		// In dummy mode the dialog is not disposed and nothing starts, so the click has no effect.
		if (!parent.dummyMode)
		{
			dispose();	
			
			// new thread to perform Rolling Firmware Upgrade
			SwingWorker worker = new SwingWorker()
			{
				public Object construct()
				{
					// Engage Rolling Firmware Upgrade
					SystemFunctionThread opRollingFwUpgrade = new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE)
					{
						public void jobFinish()
						{
							SystemFunctionDlg.this.msg1.showMessageDialog(SystemFunctionDlg.this.parent.getProperty("SysFunConfirm_13"), SystemFunctionDlg.this.parent.getProperty("MessageTitleNotify"), JOptionPane.INFORMATION_MESSAGE);
						}
					};
					opRollingFwUpgrade.start();

					return this;
				}
			};
			worker.start();
		}
	}

	void btn_Reset_actionPerformed(ActionEvent e)
	{
		// The dialog is closed before the question is asked, so answering no leaves no dialog
		// open; a reply of 0 is the value of JOptionPane.YES_OPTION.
		dispose();
		int reply = msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_19") + " ?", parent.getProperty("MessageTitleWarning"), JOptionPane.YES_NO_OPTION);

		if (reply == 0)
		{
			if (!parent.dummyMode)
			{
				// new thread to perform controller reset
				SwingWorker worker = new SwingWorker()
				{
					public Object construct()
					{
						// engage controller force reset
						SystemFunctionThread opResetCtlr = new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER)
						{
							public void jobFinish()
							{
							}
						};
						opResetCtlr.start();

						return this;
					}
				};
				// The waiting dialog is shown right after the worker starts, without waiting for
				// the reset job, whose jobFinish does nothing.
				worker.start();

				// show waiting dialog to wait for controller to reset
				parent.paramNode.systemFuncPanel.showResetCtlrDlg();
			}
		}
	}
	
	void btn_Cancel_actionPerformed(ActionEvent e)
   	{
   		dispose();
   	}
}
