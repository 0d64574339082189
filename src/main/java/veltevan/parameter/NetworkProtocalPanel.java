/*
 * Shows and applies the network protocol settings of the current device: a protocol chooser, an
 * enable/disable chooser and, when the device supports it, a timeout chooser. initValue fills the
 * choosers, from fixed arrays in dummy mode or otherwise from the device's page 24 protocol list
 * and a value list read from page 0x02/0x04; setText and refresh both lead to it. Choosing a
 * protocol copies that protocol's enabled state into cbxEnable. The apply button asks for
 * confirmation, then ApplySetting writes only the values that changed through the shared
 * SetPageData and reports success.
 */
package veltevan.parameter;

import jalterix.data.NetworkProtocal;
import jalterix.data.PAGE110;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

public class NetworkProtocalPanel extends JPanel implements SetTextCall
{
	MainFrame parent;
	BorderLayout borderLayout2 = new BorderLayout();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel panButton = new JPanel();
	FlowLayout flayButton = new FlowLayout();
	JButton butOk = new JButton();
	/**
	 * Read from the device in initValue; its default value becomes the first timeout entry and its
	 * list supplies the rest.
	 */
	ValidValueList timeoutValueList;
	JOptionPanel msg;
	SetPageData pageData;
	JPanel panCenter = new JPanel();
	VerticalFlowLayout vlayCenter = new VerticalFlowLayout();
	JPanel panProtocal = new JPanel();
	JPanel panTimeout = new JPanel();
	FlowLayout flayProtocal = new FlowLayout();
	FlowLayout flayTimeout = new FlowLayout();
	JLabel labProtocal = new JLabel();
	JLabel labTimeout = new JLabel();
	JComboBox cbxProtocal = new JComboBox<String>();
	JComboBox cbxTimeout = new JComboBox<String>();
	JComboBox cbxEnable = new JComboBox<String>();
	/**
	 * Protocol ids used only in dummy mode to build the NetProtocal_ property keys for the
	 * protocol chooser.
	 */
	String pros[] = { "TELNET", "HTTP" };
	/**
	 * Dummy-mode timeout entries, where 0 is shown as the Disable label; outside dummy mode
	 * initValue replaces this array with the device's value list.
	 */
	int timeouts[] = { 0, 60, 120, 300, 600, 1200, 1500, 1800, 2700 };
	/**
	 * Index into cbxTimeout, not a timeout value: it is taken from the TELNET protocol's timeout
	 * period, selected in initValue and compared with the chosen index in ApplySetting to decide
	 * whether to write.
	 */
	int curTimeout = 0;

	public NetworkProtocalPanel(MainFrame parent)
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

	void jbInit() throws Exception
	{
		this.setLayout(borderLayout1);
		this.setBackground(MainFrame.mainBackground);
		panButton.setLayout(flayButton);
		butOk.setActionCommand("butOk");
		butOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				butOk_actionPerformed(e);
			}
		});
		panButton.setMaximumSize(new Dimension(32767, 32767));
		panCenter.setLayout(vlayCenter);
		panProtocal.setLayout(flayProtocal);
		flayProtocal.setAlignment(FlowLayout.LEFT);
		panTimeout.setLayout(flayProtocal);
		flayProtocal.setAlignment(FlowLayout.LEFT);
		// A JComboBox fires an item event for both the deselected and the selected item, so the
		// handler can run twice per change; it only reads the current selection, so both runs give
		// the same result.
		cbxProtocal.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				cbxProtocal_itemStateChanged(e);
			}
		});
		this.add(panButton, BorderLayout.SOUTH);
		panButton.add(butOk, null);
		this.add(panCenter, BorderLayout.CENTER);
		panCenter.add(panProtocal, null);
		// In dummy mode there is no device, so page110 stays null and the timeout row is never
		// added.
		PAGE110 page110 = parent.dummyMode ? null : parent.getCurrentDevice().realDevice.getPage110();
		// Show the timeout setting only when the device supports the Telnet inactive timeout.
		if (page110 != null && page110.isSupportTelnetInactiveTimeout())
			panCenter.add(panTimeout, null);
		panCenter.setBackground(MainFrame.mainBackground);
		panProtocal.add(labProtocal, null);
		panProtocal.add(cbxProtocal, null);
		panProtocal.add(cbxEnable, null);
		panProtocal.setBackground(MainFrame.mainBackground);
		labProtocal.setBackground(MainFrame.mainBackground);
		labProtocal.setPreferredSize(new Dimension(220, 20));
		panTimeout.add(labTimeout, null);
		panTimeout.add(cbxTimeout, null);
		panTimeout.setBackground(MainFrame.mainBackground);
		labTimeout.setBackground(MainFrame.mainBackground);
		labTimeout.setPreferredSize(new Dimension(220, 20));
		panButton.setBackground(MainFrame.mainBackground);
		butOk.setBackground(MainFrame.buttonColor);
		// Sets the localized texts and, outside dummy mode, loads the current values, so the panel
		// is filled once construction ends.
		setText();
	}

	public void refresh()
	{
		initValue();
		this.revalidate();
		this.repaint();
	}

	private void initValue()
	{
		// Emptied first so repeated refreshes and language changes don't stack duplicate entries.
		cbxProtocal.removeAllItems();
		cbxTimeout.removeAllItems();
		if (parent.dummyMode)
		{
			for (int i = 0; i < pros.length; i++)
			{
				cbxProtocal.addItem(parent
						.getProperty("NetProtocal_" + pros[i]));
			}
			for (int i = 0; i < timeouts.length; i++)
			{
				if (timeouts[i] == 0)
				{
					cbxTimeout.addItem(parent.getProperty("Disable"));
				}
				else
				{
					cbxTimeout.addItem(String.valueOf(timeouts[i]));
				}
			}
		}
		else
		{
			Collection r = parent.getCurrentDevice().realDevice.getPage24()
					.getProtocals();
			// Reset so that a device with no supported TELNET protocol starts at index 0.
			curTimeout = 0;
			for (Iterator<NetworkProtocal> j = r.iterator(); j.hasNext();)
			{
				NetworkProtocal pro = (NetworkProtocal) j.next();
				// Only supported protocols are listed, in the order page 24 returns them; the
				// label is looked up by id, and ApplySetting maps the label back the same way.
				if (pro.isSupport() == true)
				{
					cbxProtocal.addItem(parent.getProperty("NetProtocal_"
							+ pro.getId()));
					if (pro.getId().equals("TELNET"))
					{
						curTimeout = pro.getTimeoutPeriod();
					}
				}
			}
			try
			{
				// When no protocol is supported the list is empty and JComboBox rejects index 0
				// with an IllegalArgumentException; that case is ignored and the combo stays
				// unselected.
				cbxProtocal.setSelectedIndex(0);
			}
			catch (IllegalArgumentException e)
			{
			}
			// Called directly with a null event so cbxEnable shows the selected protocol's state
			// even if no item event fired while the list was filled.
			cbxProtocal_itemStateChanged(null);
			try
			{
				// Its first byte, 3, is the same specific parameter that ApplySetting uses when
				// writing the timeout.
				byte[] spePara =
				{ 0x03, 0x00, 0x00, 0x00 };
				timeoutValueList = parent.getCurrentDevice().realDevice
						.getPageDataValueList(0x02, 0x04, spePara, 0x01, 0x10);
				timeouts = timeoutValueList.getValueList();
				// The device default comes first and the list follows, so timeouts[i] sits at
				// combo index i + 1; for example, default 0 and list {60, 120} give Disable, 60,
				// 120.
				if (timeoutValueList.getDefaultValue() == 0)
				{
					cbxTimeout.addItem(parent.getProperty("Disable"));
				}
				else
				{
					cbxTimeout.addItem(String.valueOf(timeoutValueList
							.getDefaultValue()));
				}
				for (int i = 0; i < timeouts.length; i++)
				{
					if (timeouts[i] == 0)
					{
						cbxTimeout.addItem(parent.getProperty("Disable"));
					}
					else
					{
						cbxTimeout.addItem(String.valueOf(timeouts[i]));
					}
				}
				// If curTimeout is beyond the item count, JComboBox throws
				// IllegalArgumentException and the catch below only logs it.
				cbxTimeout.setSelectedIndex(curTimeout);
			}
			catch (Exception e)
			{
				Tool.printDebugMsg(e);
				e.printStackTrace();
			}
		}
	}

	public void setText()
	{
		labProtocal.setText(parent.getProperty("NetProtocal_Protocal") + ":");
		labTimeout.setText(parent.getProperty("NetProtocal_Timeout") + ":");
		cbxEnable.removeAllItems();
		// Index 0 must stay Disable and index 1 Enable, because cbxProtocal_itemStateChanged and
		// ApplySetting read the state by index.
		cbxEnable.addItem(parent.getProperty("Disable"));
		cbxEnable.addItem(parent.getProperty("Enable"));
		butOk.setText(parent.getProperty("ButApply"));
		if (parent.dummyMode == false)
		{
			initValue();
		}
	}

	void butOk_actionPerformed(ActionEvent e)
	{
		// Short-circuit order: ApplySetting runs only when the confirmation returns 0, and the
		// success message appears only if ApplySetting returns true.
		if (0 == msg.showConfirmDialog(
				parent.getProperty("MessageContentApply"),
				parent.getProperty("MessageTitleQuestion"),
				JOptionPane.YES_NO_OPTION)
				&& this.ApplySetting())
		{
			msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
		}
	}

	boolean ApplySetting()
	{
		// Dummy mode writes nothing and returns false, so no success message is shown.
		if (parent.dummyMode == false)
		{
			try
			{
				/* 1. Get the protocal and timeout value. */
				NetworkProtocal pro = null;
				String x = cbxProtocal.getSelectedItem().toString();
				Collection r = parent.getCurrentDevice().realDevice.getPage24()
						.getProtocals();
				// Finds the supported protocol whose localized label equals the selected text,
				// which reverses the labeling done in initValue.
				for (Iterator<NetworkProtocal> j = r.iterator(); j.hasNext();)
				{
					pro = j.next();
					if (pro.isSupport() == true
							&& parent
									.getProperty("NetProtocal_" + pro.getId())
									.equals(x) == true)
						break;
				}
				// One SetPageData object from the controller parameters is reused for both writes,
				// so it is cleared before each one.
				pageData = this.parent.getCurrentDevice().ctlrParameter.setPageData;
				byte[] specificPara = new byte[4];

				/* 2. Set the protocal enable and disable; */
				if (pro.isEnable() != (cbxEnable.getSelectedIndex() == 0 ? false
						: true))
				{
					// Written only when the chosen state differs from the device's: value 0x02 for
					// Enable (index 1) and 0x00 for Disable, with the protocol's index as the
					// first specific byte.
					pageData.clearPageData();
					pageData.setPageNumber(0x02, 0x04);
					pageData.addDataBlock(0x01, 0x02,
							((cbxEnable.getSelectedIndex() == 1) ? 0x02 : 0x00));
					specificPara[0] = (byte) pro.getIndex();
					pageData.setSpecificParameter(specificPara);
					parent.getCurrentDevice().realDevice.setPageData(pageData);
				}

				/*
				 * 3. Set the timeout period. Only the protocal is telnet.
				 */
				if (cbxTimeout.getSelectedIndex() >= 0
						&& curTimeout != cbxTimeout.getSelectedIndex())
				{
					// Written only when a timeout is selected and its index differs from the
					// loaded curTimeout. The combo index, not the number shown, goes into bits 16
					// to 19: index 3 gives 0x00030000.
					pageData.clearPageData();
					pageData.setPageNumber(0x02, 0x04);
					pageData.addDataBlock(0x01, 0x000f0000,
							(cbxTimeout.getSelectedIndex() << 16));
					pro = pro;
					// Same first byte as the spePara used to read the timeout list in initValue;
					// the other three bytes stay zero.
					specificPara[0] = (byte) 3;

					pageData.setSpecificParameter(specificPara);
					parent.getCurrentDevice().realDevice.setPageData(pageData);
				}
				// Also returns true when nothing changed and no write was made.
				return true;
			}
			catch (Exception e)
			{
				Tool.printDebugMsg(e);
				e.printStackTrace();
				// An exception from either write shows this error and falls through to return
				// false.
				JOptionPane.showInternalMessageDialog(parent, parent
						.getProperty("NetProtocalApplyFail"), parent
						.getProperty("MessageTitleNotify"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		return false;
	}

	void cbxProtocal_itemStateChanged(ItemEvent e)
	{
		// Guards the empty-combo case, including the direct call from initValue with a null event,
		// and the demo, which has no protocol states.
		if (cbxProtocal.getSelectedIndex() < 0 || parent.dummyMode)
		{
			return;
		}
		NetworkProtocal pro;
		// Checks every supported protocol whose label matches the selection and sets cbxEnable by
		// index: 1 when that protocol is enabled, 0 when it is not.
		String x = cbxProtocal.getSelectedItem().toString();
		Collection r = parent.getCurrentDevice().realDevice.getPage24()
				.getProtocals();
		for (Iterator<NetworkProtocal> j = r.iterator(); j.hasNext();)
		{
			pro = j.next();
			if (pro.isSupport() == true
					&& x.equals(parent.getProperty("NetProtocal_"
							+ pro.getId())) == true)
			{
				if (pro.isEnable())
				{
					cbxEnable.setSelectedIndex(1);
				}
				else
				{
					cbxEnable.setSelectedIndex(0);
				}
			}
		}

	}
}
