/*
 * Edits a list of space thresholds for a BAS or SAS object in a Swing panel and writes the result
 * to the current device. A showIt method copies the object's SpaceThresholdDes into space, fills
 * the policy list and shows the panel. The settings combo box, the field handlers and the
 * navigation buttons then read and change that copy through spaceIndex, which is the position of
 * the entry being shown, or -1 when none is. The field handlers write the typed value and the
 * chosen policy straight into the copy's parallel arrays, converting between displayed and stored
 * units. Save, remove and OK assign the copy to the object's spaceThres and pass the object to the
 * device's setSpaceThreadHold.
 */
package veltevan.snapshot;

import jalterix.dataService.SpaceThresholdDes;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

public class SnapshotPurge extends JPanel implements SetTextCall {
	/**
	 * Supplies localized strings through getProperty, the message helper and the current device
	 * that receives the thresholds; it must be non-null, since the constructor reads parent.msg
	 * before building anything.
	 */
	MainFrame parent;
	DataServicePane dsPanel;
	SnapshotPane ssPanel;
	JOptionPanel msg;
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanelComboBox = new JPanel();
	JButton but_del = new JButton();
	JButton but_new = new JButton();
	JButton but_next = new JButton();
	JButton but_pre = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel jLabel1 = new JLabel();
	/**
	 * Entry 0 is the add-new item; entry k (k ≥ 1) stands for threshold k-1 in space, as built by
	 * initThreComboBox.
	 */
	JComboBox cbx_threSetting = new JComboBox();
	JLabel levTypeLabel = new JLabel();
	JLabel jLabel2 = new JLabel();
	/**
	 * Shows the level in display units: the stored value divided by 2048 for level type 0, the
	 * stored value as is for type 1.
	 */
	JTextField txt_levValue = new JTextField();
	JLabel jLabel3 = new JLabel();
	JComboBox cbx_policyCode = new JComboBox();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JPanel jPanel3 = new JPanel();
	PanelTitle title;

	PaneLayout paneLayout1 = new PaneLayout();
	/**
	 * Working copy whose levType, levValue and policyCode arrays are indexed alike; null when the
	 * object had no thresholds and none has been created yet.
	 */
	SpaceThresholdDes space;
	/**
	 * Index into the arrays of space for the entry shown in the fields; -1 means no entry is
	 * current and the field handlers store nothing.
	 */
	int spaceIndex= -1;
	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();
	JPanel jPanel6 = new JPanel();
	JPanel jPanel8 = new JPanel();
	JPanel jPanelThreButton = new JPanel();

	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	VerticalFlowLayout vFlowLayoutContent = new VerticalFlowLayout();
	FlowLayout fLayout1 = new FlowLayout();
	JButton but_cancel = new JButton();
	JButton but_ok = new JButton();
	JButton but_save = new JButton();
	JButton but_remove = new JButton();
	/**
	 * Holds the DummyBAS or DummySAS passed to the last showIt; its runtime type decides whether
	 * realBAS or realSAS is written when saving.
	 */
	Object basOrsas;
	BorderLayout borderLayout2 = new BorderLayout();

	public SnapshotPurge(MainFrame parent) {
		this.parent = parent;
		msg = parent.msg;
		// An exception from jbInit is only logged, so the panel can be left partly built.
		try {
			jbInit();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	public void showIt(DummyBAS basOrsas) {
		this.basOrsas = basOrsas;
		// A non-empty list starts on its first entry; a null or empty list starts with nothing
		// current.
		if ((basOrsas.realBAS.spaceThres != null) && (basOrsas.realBAS.spaceThres.levType.length != 0)) {
			spaceIndex = 0;
			// The panel edits the result of copy(); realBAS.spaceThres is reassigned only by the
			// save, remove and OK handlers.
			space = (SpaceThresholdDes) (basOrsas.realBAS.spaceThres.copy());
		} else {
			spaceIndex = -1;
			space = null;
		}
		// Six entries, in the order that cbx_policyCode_actionPerformed maps to stored codes 0, 1,
		// 2, 4, 5 and 6.
		cbx_policyCode.removeAllItems();
		cbx_policyCode.addItem("Notify Event realBAS.Only");
		cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
		cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
		cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge"));
		cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup"));
		cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyFailIO"));
		// The settings combo box is not rebuilt here; initData loads entry 0 when one exists.
		initData();
		this.setLocation(80, 100);
		this.setVisible(true);
	}

	public void showIt(DummySAS basOrsas) {
		this.basOrsas = basOrsas;
		if ((basOrsas.realSAS.spaceThres != null) && (basOrsas.realSAS.spaceThres.levType.length != 0)) {
			// Unlike the BAS variant, an existing list also starts with nothing current, so no
			// entry is shown until one is picked in the settings combo box.
			spaceIndex = -1;
			space = (SpaceThresholdDes) (basOrsas.realSAS.spaceThres.copy());
		} else {
			spaceIndex = -1;
			space = null;
		}
		cbx_policyCode.removeAllItems();
		// Level 1 offers only the first three entries (codes 0 to 2), level 2 offers all six, and
		// any other level leaves the list empty.
		if (parent.getCurrentDevice().getProductLevel() == 1) {
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
		} else if (parent.getCurrentDevice().getProductLevel() == 2) {
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyFailIO"));
		}

		but_pre.setEnabled(false);
		but_next.setEnabled(false);
		but_del.setEnabled(false);
		// The settings list must be rebuilt from the new copy before initData so that its entries
		// match the positions in space.
		initThreComboBox();
		initData();
		this.setLocation(80, 100);
		this.setVisible(true);
	}

	public void cbx_threSettings_actionPerformed(ActionEvent e) {
		String selectItem = (String) cbx_threSetting.getSelectedItem();
		// Nothing is selected, so there is no entry to load.
		if (selectItem == null) {
			return;
		}
		// Choosing add-new drops the current entry and resets the fields; the new entry is only
		// created when save is pressed.
		if (cbx_threSetting.getSelectedIndex() == 0) {
			spaceIndex = -1;
			cbx_policyCode.setSelectedIndex(0);
			cbx_threSetting.setSelectedIndex(0);
			txt_levValue.setText("0");
			but_remove.setEnabled(false);
		} else {
			// Example: picking the third combo entry (index 2) makes threshold 1 current.
			if (cbx_threSetting.getSelectedIndex() > 0) {
				spaceIndex = cbx_threSetting.getSelectedIndex() - 1;
			}
			but_remove.setEnabled(true);
			initData();
		}
	}

	/**
	 * Lists each threshold as "type label: value, policy label:policy name". Example: levType 0,
	 * levValue 20480, policyCode 5 shows the max-MB label, value 10 and the stop-backup policy
	 * name.
	 */
	private void initThreComboBox() {
		cbx_threSetting.removeAllItems();
		cbx_threSetting.addItem(parent.getProperty("configSnapShotAgent_cbox_addNew"));
		if (space != null) {
			for (int i = 0; i < space.levType.length; i++) {
				cbx_threSetting.addItem(getLevTypeString(space.levType[i]) + ": " +
						((space.levType[i] == 0) ? (space.levValue[i] / 2048) : space.levValue[i]) + ", " +
						parent.getProperty("spaceThreshold_ComboBox_Policy") + ":" +
						getPolicyString(space.policyCode[i]));

			}
		}
	}

	/**
	 * Codes 1 to 6 map to localized policy names; any other code, including 0, gives an empty
	 * string.
	 */
	private String getPolicyString(int i) {
		String s = "";
		switch (i) {
			case 1:
				s = parent.getProperty("spaceThreshold_NotifyEventOnly");
				break;
			case 2:
				s = parent.getProperty("spaceThreshold_WarningEventOnly");
				break;
			case 3:
				s = parent.getProperty("spaceThreshold_CriticalEventOnly");
				break;
			case 4:
				s = parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge");
				break;
			case 5:
				s = parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup");
				break;
			case 6:
				s = parent.getProperty("spaceThreshold_CriticalEventOnlyFailIO");
				break;
		}
		return s;
	}

	/**
	 * Type 0 gives the max-MB label, type 1 the percent label, and any other value an empty
	 * string.
	 */
	public String getLevTypeString(int i) {
		String s = "";
		if (i == 0) {
			s = parent.getProperty("spaceThreshold_ButMaxMB");
		} else if (i == 1) {
			s = parent.getProperty("spaceThreshold_ButPercentOfTotalSpace");
		}
		return s;
	}

	/**
	 * Loads the current entry into the fields and sets the navigation buttons. With no current
	 * entry it only disables the buttons and leaves the fields as they were; with one, space must
	 * be non-null.
	 */
	public void initData() {

		if (spaceIndex < 0) {
			but_pre.setEnabled(false);
			but_next.setEnabled(false);
			but_del.setEnabled(false);
			return;
		}

		// Type 0 values are divided by 2048 with integer division, so stored 20480 shows as 10 and
		// stored 3000 as 1.
		if (space.levType[spaceIndex] == 0) {
			txt_levValue.setText((space.levValue[spaceIndex]/2048)+"");
		} else {
			txt_levValue.setText(space.levValue[spaceIndex]+"");
		}
		// Reverses the policy mapping: code 5 selects list index 4, while codes 0 to 2 select the
		// same index.
		if (space.policyCode[spaceIndex] >= 4) {
			cbx_policyCode.setSelectedIndex(space.policyCode[spaceIndex] - 1);
		} else {
			cbx_policyCode.setSelectedIndex(space.policyCode[spaceIndex]);
		}

		// Previous is enabled only past the first entry and next only before the last; with three
		// entries and index 2, previous is on and next off.
		if (spaceIndex <= 0) {
			but_pre.setEnabled(false);
		} else {
			but_pre.setEnabled(true);
		}

		if (spaceIndex >= space.levType.length - 1) {
			but_next.setEnabled(false);
		} else {
			but_next.setEnabled(true);
		}

		but_del.setEnabled(true);

	}

	/**
	 * Reapplies every localized text; jbInit calls it and it serves as the SetTextCall hook.
	 * levTypeLabel always gets the percent label, whatever the current entry's type.
	 */
	public void setText() {
		but_del.setText(parent.getProperty("spaceThreshold_ButDelete"));
		but_new.setText(parent.getProperty("spaceThreshold_ButNew"));
		but_next.setText(parent.getProperty("spaceThreshold_ButNext"));
		but_pre.setText(parent.getProperty("spaceThreshold_ButPre"));
		jLabel1.setText(parent.getProperty("spaceThreshold_ButThresholdLevType") + " :");
		levTypeLabel.setText(parent.getProperty("spaceThreshold_ButPercentOfTotalSpace"));
		jLabel2.setText(parent.getProperty("spaceThreshold_ButThresholdLevValue") + " :");
		jLabel3.setText(parent.getProperty("spaceThreshold_ButPolicyCode") + " :");
		title.setTitle(parent.getProperty("spaceThreshold_ButSpaceThresholdSetting"));
		but_cancel.setText(parent.getProperty("spaceThreshold_ButCancel"));
		but_ok.setText(parent.getProperty("spaceThreshold_ButOK"));
		but_save.setText(parent.getProperty("configSnapShotAgent_button_Save"));
		but_remove.setText(parent.getProperty("configSnapShotAgent_button_Remove"));
		jLabel8.setText(parent.getProperty("spaceThreshold_Setting_ComboBox") + " :");
	}

	private void jbInit() throws Exception {
		jPanelComboBox.setBackground(veltevan.MainFrame.mainBackground);
		jPanelComboBox.setLayout(fLayout1);
		fLayout1.setHgap(18);
		jPanelComboBox.add(jLabel8);
		jLabel8.setText(parent.getProperty("spaceThreshold_Setting_ComboBox") + " :");
		jPanelComboBox.add(cbx_threSetting);
		// Escape anywhere in the window holding the panel runs the cancel handler, hiding the
		// panel without saving.
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				but_cancel_actionPerformed(null);

			}
		};
		this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		this.getActionMap().put("ESCAPE", escapeAction);
		title = new PanelTitle(parent.getProperty("spaceThreshold_panelTitle"));
		jPanel1.setLayout(gridBagLayout1);
		txt_levValue.setColumns(15);
		jLabel4.setText("%");
		jPanel3.setLayout(paneLayout1);
		jPanel2.setLayout(verticalFlowLayout1);
		jPanel6.setLayout(borderLayout2);
		jPanel8.setLayout(vFlowLayoutContent);
		jPanel8.add(jPanelComboBox, null);
		jPanel8.add(jPanel1, null);
		jPanel5.add(but_ok, null);

		jPanelThreButton.add(but_save, null);
		jPanelThreButton.add(but_remove, null);

		jPanelThreButton.add(but_cancel, null);

		jPanel2.add(jPanelThreButton, null);
		jPanel4.add(but_pre, null);
		jPanel4.add(but_next, null);
		jPanel4.add(but_new, null);
		jPanel4.add(but_del, null);

		jPanel6.add(txt_levValue, BorderLayout.CENTER);
		jPanel6.add(jLabel4, BorderLayout.EAST);

		jPanel3.add(title, new PaneConstraints("title", "title", "Root", 1.0f));

		// Two-column grid: labels in column 0 and editors in column 1, with rows for level type,
		// level value with its percent sign, and policy.
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 30, 10, 15), 0, 0));
		jPanel1.add(levTypeLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(30, 0, 10, 30), 0, 0));
		jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 10, 15), 0, 0));
		jPanel1.add(jPanel6, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 30), 0, 0));
		jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 30, 15), 0, 0));
		jPanel1.add(cbx_policyCode, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 30), 0, 0));

		jPanel1.setBackground(veltevan.MainFrame.mainBackground);
		jPanel2.setBackground(veltevan.MainFrame.mainBackground);
		jPanel3.setBackground(veltevan.MainFrame.mainBackground);
		jPanel4.setBackground(veltevan.MainFrame.mainBackground);
		jPanel5.setBackground(veltevan.MainFrame.mainBackground);
		jPanel6.setBackground(veltevan.MainFrame.mainBackground);
		jPanel8.setBackground(veltevan.MainFrame.mainBackground);
		jPanelThreButton.setBackground(veltevan.MainFrame.mainBackground);

		but_del.setBackground(veltevan.MainFrame.buttonColor);
		but_pre.setBackground(veltevan.MainFrame.buttonColor);
		but_new.setBackground(veltevan.MainFrame.buttonColor);
		but_ok.setBackground(veltevan.MainFrame.buttonColor);
		but_cancel.setBackground(veltevan.MainFrame.buttonColor);
		but_save.setBackground(veltevan.MainFrame.buttonColor);
		but_remove.setBackground(veltevan.MainFrame.buttonColor);

		setText();
	}

	/**
	 * Removes the threshold picked in the settings combo box and saves the shortened list to the
	 * device at once, without waiting for OK.
	 */
	public void but_removeSetting_actionPerformed(ActionEvent e) {
		String selectItem = (String) cbx_threSetting.getSelectedItem();
		if (selectItem == null) {
			return;
		}
		// The add-new entry has no threshold behind it.
		if (cbx_threSetting.getSelectedIndex() == 0) {
			return;
		}

		// Combo entry k removes threshold k-1. spaceIndex is then adjusted as in but_del,
		// whichever entry was removed.
		space.del(cbx_threSetting.getSelectedIndex() - 1);
		if (space.levType.length == 0) {
			spaceIndex = -1;
		} else {
			if (spaceIndex == 0) {
				;
			} else {
				spaceIndex--;
			}
		}

		if (space == null) {
			int[] levType = new int[0];
			int[] levValue = new int[0];
			int[] policyCode = new int[0];
			space = new SpaceThresholdDes(9, levType, levValue, policyCode);
		}
		// On success the panel hides and an information dialog follows; on failure the panel stays
		// open and the error goes through msg.
		try {
			if (basOrsas instanceof DummyBAS) {
				((DummyBAS) (basOrsas)).realBAS.spaceThres = space;
				parent.getCurrentDevice().realDevice.setSpaceThreadHold( ( (DummyBAS) (basOrsas)).realBAS);
			} else {
				((DummySAS) (basOrsas)).realSAS.spaceThres = space;
				parent.getCurrentDevice().realDevice.setSpaceThreadHold( ( (DummySAS) (basOrsas)).realSAS);
			}
			setVisible(false);
			JOptionPane.showMessageDialog(parent, parent.getProperty("spaceThreshold_RemoveThresholdSuccessful") + " !",
										  parent.getProperty("EvtOptSeverityInformation"), JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			msg.showMessageDialog(parent.getProperty("spaceThreshold_SetThresholdFailed") + " !",
								  parent.getProperty("notificationDialogTitle_Error"),
								  JOptionPane.ERROR_MESSAGE);

		}

		return;
	}

	/**
	 * Saves the list to the device, first appending a new threshold when the add-new item is
	 * selected. With an existing entry selected, the values were already written by the focus and
	 * policy handlers.
	 */
	public void but_saveSetting_actionPerformed(ActionEvent e) {
		String selectItem = (String) cbx_threSetting.getSelectedItem();
		if (selectItem == null) {
			return;
		}
		try {
			if (cbx_threSetting.getSelectedIndex() == 0) {
				// The new arrays hold one zeroed slot, so its level type is 0: typing 5 stores
				// 10240, and the policy comes from the current list choice.
				if (space == null) {
					int[] levType = new int[1];
					int[] levValue = new int[1];
					int[] policyCode = new int[1];
					space = new SpaceThresholdDes(9, levType, levValue, policyCode);
					spaceIndex = 0;
					txt_levValue_focusLost(null);
					cbx_policyCode_actionPerformed(null);
				} else if (spaceIndex == -1 || cbx_threSetting.getSelectedIndex() == 0) {
					space.insert();
					spaceIndex = space.levType.length - 1;
					txt_levValue_focusLost(null);
					cbx_policyCode_actionPerformed(null);
				}
			}

			// With no thresholds at all, a list with no entries is saved.
			if (space == null) {
				int[] levType = new int[0];
				int[] levValue = new int[0];
				int[] policyCode = new int[0];
				space = new SpaceThresholdDes(9, levType, levValue, policyCode);
			}
			if (basOrsas instanceof DummyBAS) {
				((DummyBAS) (basOrsas)).realBAS.spaceThres = space;
				parent.getCurrentDevice().realDevice.setSpaceThreadHold( ( (DummyBAS) (basOrsas)).realBAS);
			} else {
				((DummySAS) (basOrsas)).realSAS.spaceThres = space;
				parent.getCurrentDevice().realDevice.setSpaceThreadHold( ( (DummySAS) (basOrsas)).realSAS);
			}
			setVisible(false);
			JOptionPane.showMessageDialog(parent, parent.getProperty("spaceThreshold_SetThresholdSuccessful") + " !",
										  parent.getProperty("EvtOptSeverityInformation"), JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			JOptionPane.showMessageDialog(parent, parent.getProperty("spaceThreshold_SetThresholdFailed") + " !",
										  parent.getProperty("EvtOptSeverityWarning"), JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * There is no bound check here; initData disables this button on the first entry.
	 */
	void but_pre_actionPerformed(ActionEvent e) {
		spaceIndex -= 1;
		initData();
	}

	/**
	 * There is no bound check here; initData disables this button on the last entry.
	 */
	void but_next_actionPerformed(ActionEvent e) {
		spaceIndex += 1;
		initData();
	}

	/**
	 * Appends an entry and shows it; a slot from the constructor is all zero, so it shows "0" and
	 * the first policy.
	 */
	void but_new_actionPerformed(ActionEvent e) {
		if (space == null) {
			int[] levType = new int[1];
			int[] levValue = new int[1];
			int[] policyCode = new int[1];
			space = new SpaceThresholdDes(9, levType, levValue, policyCode);
			but_del.setEnabled(true);
			spaceIndex = 0;
		} else {
			space.insert();
			spaceIndex = space.levType.length - 1;
		}
		initData();
	}

	/**
	 * Deletes the current entry; space must exist and spaceIndex must be valid. Only the index is
	 * adjusted here: it stays 0 if the first entry went, otherwise it moves back one, e.g.
	 * deleting index 2 of three leaves index 1.
	 */
	void but_del_actionPerformed(ActionEvent e) {
		space.del(spaceIndex);

		if (space.levType.length == 0) {
			spaceIndex = -1;
		} else {
			if (spaceIndex == 0) {
				;
			} else {
				spaceIndex--;
			}
		}
	}

	/**
	 * Edits stay in the copy and are replaced by the next showIt.
	 */
	void but_cancel_actionPerformed(ActionEvent e) {
		this.setVisible(false);
	}

	/**
	 * Writes the whole copy to the device, changed or not; with no list, one with no entries is
	 * sent. The panel hides only on success.
	 */
	void but_ok_actionPerformed(ActionEvent e) {
		if (space == null) {
			int[] levType = new int[0];
			int[] levValue = new int[0];
			int[] policyCode = new int[0];
			space = new SpaceThresholdDes(9, levType, levValue, policyCode);
		}
		try {
			if (basOrsas instanceof DummyBAS) {
				((DummyBAS) (basOrsas)).realBAS.spaceThres = space;
				parent.getCurrentDevice().realDevice.setSpaceThreadHold( ( (DummyBAS) (basOrsas)).realBAS);
			} else {
				((DummySAS) (basOrsas)).realSAS.spaceThres = space;
				parent.getCurrentDevice().realDevice.setSpaceThreadHold( ( (DummySAS) (basOrsas)).realSAS);
			}

			this.setVisible(false);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			msg.showMessageDialog(parent.getProperty("spaceThreshold_SetThresholdFailed"),
								  parent.getProperty("notificationDialogTitle_Error"),
								  JOptionPane.ERROR_MESSAGE);
		}
		return;
	}

	/**
	 * Stores the typed number in the current entry, multiplied by 2048 for type 0, e.g. "10"
	 * becomes 20480.
	 */
	void txt_levValue_focusLost(FocusEvent e) {
		if (space == null) {
			return;
		}
		try {
			// The product is not range-checked: for type 0, any input of 1048576 or more exceeds
			// the int range and wraps around.
			space.levValue[spaceIndex] = Integer.parseInt(txt_levValue.getText()) * ((space.levType[spaceIndex] == 0) ? 2048 : 1);
		} catch (Exception ex) {
			// A non-numeric text puts the stored value back in the field. With spaceIndex -1 the
			// array access throws and is caught, so nothing is stored or reset.
			if (spaceIndex != -1) {
				txt_levValue.setText(((space.levType[spaceIndex] == 0) ? space.levValue[spaceIndex] / 2048 : space.levValue[spaceIndex])+"");
			}
		}
		return;
	}

	void cbx_policyCode_actionPerformed(ActionEvent e) {
		if (space == null) {
			return;
		}
		int i = cbx_policyCode.getSelectedIndex();
		// Index -1 means the list has no selection.
		if (i < 0 || spaceIndex == -1) {
			return;
		}

		// The first three combo entries store the list index itself (0 to 2). With no current
		// threshold nothing is written; saving a new threshold applies the choice to it.
		if (i < 3) {
			space.policyCode[spaceIndex] = i;
		} else {
			// from the fourth entry on, the stored policy code is the list index plus one
			space.policyCode[spaceIndex] = i + 1;
		}
	}
}
