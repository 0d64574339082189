/*
 * Lets the user change two device passwords, one for user number 0 and one for user number 1, each
 * in its own group box with old, new and confirm fields; the user-1 box is added only when the
 * firmware reports Maintenance_Password support. Each OK button reaches its handler through an
 * adapter class. The handler checks the old password on the device. Only if that check raises
 * neither AgentException nor EIException does it pass the new and confirm texts to setPassword,
 * which validates them, writes the password outside dummy mode and clears every field. setText
 * reapplies the localized labels.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

public class PasswordSettingPanel extends JPanel implements SetTextCall
{
	MainFrame parent;
	JLabel labPw0 = new JLabel();
	JLabel labPw1 = new JLabel();
	JButton butPw0 = new JButton();
	JButton butPw1 = new JButton();
	JPasswordField txtPw0_old = new JPasswordField();
	JPasswordField txtPw0_new = new JPasswordField();
	JPasswordField txtPw0_confirm = new JPasswordField();
	JPasswordField txtPw1_old = new JPasswordField();
	JPasswordField txtPw1_new = new JPasswordField();
	JPasswordField txtPw1_confirm = new JPasswordField();
	GroupBox gbxPw0 = new GroupBox();
	GroupBox gbxPw1 = new GroupBox();
	FlowLayout flayThis = new FlowLayout();
	VerticalFlowLayout vlayPw0 = new VerticalFlowLayout();
	VerticalFlowLayout vlayPw1 = new VerticalFlowLayout();
	JPanel panPw0_old = new JPanel();
	JPanel panPw0_new = new JPanel();
	JPanel panPw0_confirm = new JPanel();
	JLabel labPw0_old = new JLabel();
	JLabel labPw0_new = new JLabel();
	JLabel labPw0_confirm = new JLabel();
	JPanel panPw1_old = new JPanel();
	JPanel panPw1_new = new JPanel();
	JPanel panPw1_confirm = new JPanel();
	JLabel labPw1_old = new JLabel();
	JLabel labPw1_new = new JLabel();
	JLabel labPw1_confirm = new JLabel();
	/**
	 * Dialog helper taken from the frame; every message in this panel goes through it.
	 */
	JOptionPanel msg;

	public PasswordSettingPanel(MainFrame parent)
	{
		this.parent = parent;
		msg = this.parent.msg;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		this.setLayout(flayThis);
		this.setVerifyInputWhenFocusTarget(true);
		gbxPw0.setLayout(vlayPw0);
		// Labels are set here and again in setText, which uses the same property keys.
		gbxPw0.setLabel(parent.getProperty("cfgParaPanePassword_titleU0"));
		labPw0_old.setPreferredSize(new Dimension(165, 17));
		labPw0_old.setText(parent.getProperty("cfgParaPanePassword_oldPw")
				+ ": ");
		labPw0_new.setPreferredSize(new Dimension(165, 17));
		labPw0_new.setText(parent.getProperty("cfgParaPanePassword_newPw")
				+ ": ");
		labPw0_confirm.setPreferredSize(new Dimension(165, 17));
		labPw0_confirm.setText(parent
				.getProperty("cfgParaPanePassword_confirmPw")
				+ ": ");
		butPw0.setText(parent.getProperty("ButOk"));
		// Clicks reach butPw0_actionPerformed through PasswordSettingPanel_butPw0_actionAdapter,
		// which holds this panel.
		butPw0
				.addActionListener(new PasswordSettingPanel_butPw0_actionAdapter(
						this));
		gbxPw1.setLayout(vlayPw1);
		gbxPw1.setLabel(parent.getProperty("cfgParaPanePassword_titleU1"));
		labPw1_old.setPreferredSize(new Dimension(165, 17));
		labPw1_old.setText(parent.getProperty("cfgParaPanePassword_oldPw")
				+ ": ");
		labPw1_new.setPreferredSize(new Dimension(165, 17));
		labPw1_new.setText(parent.getProperty("cfgParaPanePassword_newPw")
				+ ": ");
		labPw1_confirm.setPreferredSize(new Dimension(165, 17));
		labPw1_confirm.setText(parent
				.getProperty("cfgParaPanePassword_confirmPw")
				+ ": ");
		butPw1.setText(parent.getProperty("ButOk"));
		butPw1
				.addActionListener(new PasswordSettingPanel_butPw1_actionAdapter(
						this));
		flayThis.setAlignment(FlowLayout.LEFT);
		txtPw1_old.setPreferredSize(new Dimension(120, 25));
		txtPw1_new.setPreferredSize(new Dimension(120, 25));
		txtPw1_confirm.setPreferredSize(new Dimension(120, 25));
		txtPw0_new.setOpaque(true);
		txtPw0_old.setPreferredSize(new Dimension(120, 25));
		txtPw0_new.setPreferredSize(new Dimension(120, 25));
		txtPw0_confirm.setPreferredSize(new Dimension(120, 25));
		txtPw0_old.enableInputMethods(true);
		txtPw0_new.enableInputMethods(true);
		txtPw0_confirm.enableInputMethods(true);
		txtPw1_old.enableInputMethods(true);
		txtPw1_new.enableInputMethods(true);
		txtPw1_confirm.enableInputMethods(true);
		gbxPw1.add(labPw1, null);
		gbxPw1.add(panPw1_old, null);
		gbxPw1.add(panPw1_new, null);
		gbxPw1.add(panPw1_confirm, null);
		panPw1_old.add(labPw1_old, null);
		panPw1_old.add(txtPw1_old, null);
		panPw1_new.add(labPw1_new, null);
		panPw1_new.add(txtPw1_new, null);
		panPw1_confirm.add(labPw1_confirm, null);
		panPw1_confirm.add(txtPw1_confirm, null);
		gbxPw0.add(labPw0, null);
		gbxPw0.add(panPw0_old, null);
		gbxPw0.add(panPw0_new, null);
		gbxPw0.add(panPw0_confirm, null);
		panPw0_old.add(labPw0_old, null);
		panPw0_old.add(txtPw0_old, null);
		panPw0_new.add(labPw0_new, null);
		panPw0_new.add(txtPw0_new, null);
		panPw0_confirm.add(labPw0_confirm, null);
		panPw0_confirm.add(txtPw0_confirm, null);
		// Without firmware support the user-1 box is still built but never added, so its fields
		// can't be reached.
		if (parent.isFwSupport("Maintenance_Password"))
		{
			this.add(gbxPw1, null);
		}
		gbxPw1.add(butPw1, null);
		// Added after gbxPw1, so under the left-aligned FlowLayout the user-1 box, when present,
		// comes first.
		this.add(gbxPw0, null);
		gbxPw0.add(butPw0, null);
		this.setBackground(MainFrame.secondBackground);
		gbxPw0.setBackground(MainFrame.secondBackground);
		panPw0_old.setBackground(MainFrame.secondBackground);
		panPw0_new.setBackground(MainFrame.secondBackground);
		panPw0_confirm.setBackground(MainFrame.secondBackground);
		butPw0.setBackground(MainFrame.buttonColor);
		gbxPw1.setBackground(MainFrame.secondBackground);
		panPw1_old.setBackground(MainFrame.secondBackground);
		panPw1_new.setBackground(MainFrame.secondBackground);
		panPw1_confirm.setBackground(MainFrame.secondBackground);
		butPw1.setBackground(MainFrame.buttonColor);
	}

	void butPw0_actionPerformed(ActionEvent e)
	{
		// Set only when chkPassword returns normally; exception types other than the two caught
		// propagate out of the handler.
		boolean pass = false;
		try
		{
			// User number 0 goes both to chkPassword and to setPassword, so the old and new
			// passwords refer to the same user.
			parent.getCurrentDevice().realDevice.chkPassword(0, new String(
					txtPw0_old.getPassword()));
			pass = true;
		}
		catch (AgentException ex)
		{
			msg
					.showMessageDialog(
							parent
									.getProperty("cfgParaPanePassword_MsgOldPasswordWrong"),
							parent.getProperty("cfgParaPanePassword_MsgTitle"),
							JOptionPane.ERROR_MESSAGE);
			// A wrong old password clears only this box's fields; the user-1 box keeps its text.
			txtPw0_old.setText("");
			txtPw0_new.setText("");
			txtPw0_confirm.setText("");
		}
		catch (EIException ex)
		{
			msg
					.showMessageDialog(
							parent
									.getProperty("cfgParaPanePassword_MsgOldPasswordWrong"),
							parent.getProperty("cfgParaPanePassword_MsgTitle"),
							JOptionPane.ERROR_MESSAGE);
			txtPw0_old.setText("");
			txtPw0_new.setText("");
			txtPw0_confirm.setText("");
		}

		if (pass == true)
		{
			setPassword(new String(txtPw0_new.getPassword()), new String(
					txtPw0_confirm.getPassword()), 0);
		}
	}

	void butPw1_actionPerformed(ActionEvent e)
	{
		// Mirrors butPw0_actionPerformed for user number 1 and its own fields.
		boolean pass = false;
		try
		{
			parent.getCurrentDevice().realDevice.chkPassword(1, new String(
					txtPw1_old.getPassword()));
			pass = true;
		}
		catch (AgentException ex)
		{
			msg
					.showMessageDialog(
							parent
									.getProperty("cfgParaPanePassword_MsgOldPasswordWrong"),
							parent.getProperty("cfgParaPanePassword_MsgTitle"),
							JOptionPane.ERROR_MESSAGE);
			txtPw1_old.setText("");
			txtPw1_new.setText("");
			txtPw1_confirm.setText("");
		}
		catch (EIException ex)
		{
			msg
					.showMessageDialog(
							parent
									.getProperty("cfgParaPanePassword_MsgOldPasswordWrong"),
							parent.getProperty("cfgParaPanePassword_MsgTitle"),
							JOptionPane.ERROR_MESSAGE);
			txtPw1_old.setText("");
			txtPw1_new.setText("");
			txtPw1_confirm.setText("");
		}
		if (pass == true)
		{
			setPassword(new String(txtPw1_new.getPassword()), new String(
					txtPw1_confirm.getPassword()), 1);
		}
	}

	private void setPassword(String pw1, String pw2, int user)
	{
		// Checks run in order: the two entries must be equal, then they may have at most 31
		// characters; for example, 32 characters show MsgTooLong and 31 pass. Two empty fields are
		// equal and of length 0, so they pass both checks.
		if (!pw1.equals(pw2))
		{
			msg.showMessageDialog(parent
					.getProperty("cfgParaPanePassword_MsgReconfirm"), parent
					.getProperty("cfgParaPanePassword_MsgTitle"),
					JOptionPane.ERROR_MESSAGE);
		}
		else if (pw1.length() > 31)
		{
			msg.showMessageDialog(parent
					.getProperty("cfgParaPanePassword_MsgTooLong"), parent
					.getProperty("cfgParaPanePassword_MsgTitle"),
					JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// In dummy mode validation still runs, but nothing is written and no success message
			// appears; the fields are still cleared below.
			if (parent.dummyMode == false)
			{
				try
				{
					// An exception from the write, from the login-password update or from
					// ctlrParameter.update lands in the catch and shows MsgFail.
					parent.getCurrentDevice().realDevice.setPassword(user, pw1);
					// The frame locks with the password of its own user level; from now on that is
					// the new one.
					if (user == parent.UserLevel)
						parent.getCurrentDevice().loginPassword = pw1;
					// Refreshes the controller parameters after the write and before the success
					// message.
					parent.getCurrentDevice().ctlrParameter.update();
					msg.showMessageDialog(parent
							.getProperty("cfgParaPanePassword_MsgSuccess"),
							parent.getProperty("cfgParaPanePassword_MsgTitle"),
							JOptionPane.INFORMATION_MESSAGE);
				}
				catch (Exception e)
				{
					Tool.printDebugMsg(e);
					e.printStackTrace();
					msg.showMessageDialog(parent
							.getProperty("cfgParaPanePassword_MsgFail"),
							parent.getProperty("cfgParaPanePassword_MsgTitle"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		// All six fields are cleared on every path through setPassword, whichever user was changed
		// and whether or not a check failed.
		txtPw0_old.setText("");
		txtPw0_new.setText("");
		txtPw0_confirm.setText("");
		txtPw1_old.setText("");
		txtPw1_new.setText("");
		txtPw1_confirm.setText("");
	}

	public void setText()
	{
		// Reapplies the labels with the same keys as jbInit; the password fields keep their
		// contents.
		gbxPw0.setLabel(parent.getProperty("cfgParaPanePassword_titleU0"));
		labPw0_old.setText(parent.getProperty("cfgParaPanePassword_oldPw")
				+ ": ");
		labPw0_new.setText(parent.getProperty("cfgParaPanePassword_newPw")
				+ ": ");
		labPw0_confirm.setText(parent
				.getProperty("cfgParaPanePassword_confirmPw")
				+ ": ");
		butPw0.setText(parent.getProperty("ButOk"));
		gbxPw1.setLabel(parent.getProperty("cfgParaPanePassword_titleU1"));
		labPw1_old.setText(parent.getProperty("cfgParaPanePassword_oldPw")
				+ ": ");
		labPw1_new.setText(parent.getProperty("cfgParaPanePassword_newPw")
				+ ": ");
		labPw1_confirm.setText(parent
				.getProperty("cfgParaPanePassword_confirmPw")
				+ ": ");
		butPw1.setText(parent.getProperty("ButOk"));
	}

}
