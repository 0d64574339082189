/*
 * Modal dialog for editing the purge threshold in a DummyBAS's backup schedule. show() reads the
 * first schedule's first threshold into the type combo, value field and period combo, turning
 * seconds into hours, days or weeks. The OK listener checks the space threshold, validates the
 * value, converts it back to seconds and stores one prune-only schedule on the device.
 * setReadWrite records the current selections so OK can return early when nothing changed. The
 * type combo's listener hides the period combo for count thresholds.
 */
package veltevan.snapshot;

import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SpaceThresholdDes;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

public class SchedulePane extends InternalDialog implements SetTextCall {
	MainFrame parent;
	DataServicePane dsPanel;
	SnapshotPane ssPanel;
	JOptionPanel msg;
	Object target;
	GroupBox BasePane = new GroupBox();
	JLabel lab_pruneUnit = new JLabel();
	JPanel purgePane = new JPanel();
	JLabel jLabelType = new JLabel();
	JComboBox cbx_purgeType = new JComboBox();
	JComboBox cbxPeriod = new JComboBox();
	JLabel jLabelPri = new JLabel();
	JLabel jLabelValue = new JLabel();
	JTextField txt_purgeValue = new JTextField();
	JPanel jPanelValue = new JPanel();
	JPanel BtnPane = new JPanel();
	JButton BtnOK = new JButton();
	JButton BtnCancel = new JButton();

	/**
	 * Values recorded by setReadWrite and compared by OK. The OK checks run only when the type
	 * index is 0 or 1, so a tmpTypeIdx of -1 never matches and the early return never happens.
	 */
	int tmpTypeIdx = -1;
	int tmpPriIdx = -1;
	String tmpPurgeValue = "";
	int tmpPurgePeruid = -1;
	int type;

	/**
	 * Builds the widgets, fills the localized texts and centres the dialog. Exceptions from setup
	 * are only logged, so the object is still created.
	 */
	public SchedulePane(String _title, MainFrame _parent) {
		super(_parent, _title, true, false);
		parent = _parent;
		try {
			jbInit();
			setText();
			// Centring example: on a 1280x1024 screen the 400x200 dialog goes to ((1280-400)/2,
			// (1024-200)/2) = (440, 412). The size is capped to the screen first so the offsets
			// cannot go negative.
			Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dimension1 = getSize();
			if (dimension1.height > dimension.height)
				dimension1.height = dimension.height;
			if (dimension1.width > dimension.width)
				dimension1.width = dimension.width;
			setLocation((dimension.width - dimension1.width) / 2,
					(dimension.height - dimension1.height) / 2);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	/**
	 * Re-centres on every show, so any location set before this call is replaced.
	 */
	@Override
	public void setVisible(boolean b) {
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dimension1 = getSize();
		if (dimension1.height > dimension.height)
			dimension1.height = dimension.height;
		if (dimension1.width > dimension.width)
			dimension1.width = dimension.width;
		setLocation((dimension.width - dimension1.width) / 2,
				(dimension.height - dimension1.height) / 2);
		super.setVisible(b);
	}

	/**
	 * Resets the fields to time-based, empty and Week before loading. A BAS with no schedule
	 * therefore opens with these defaults.
	 */
	public void show(DummyBAS bas) {

		cbx_purgeType.setSelectedIndex(0);
		txt_purgeValue.setText("");
		cbxPeriod.setSelectedIndex(2);

		target = bas;
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dimension1 = getSize();
		if (dimension1.height > dimension.height)
			dimension1.height = dimension.height;
		if (dimension1.width > dimension.width)
			dimension1.width = dimension.width;
		setLocation((dimension.width - dimension1.width) / 2,
				(dimension.height - dimension1.height) / 2);

		// With no schedule, only devices of product level 2 may create one. Other devices get a
		// warning and the dialog is not shown.
		if(bas.realBAS.backups.size()==0) {
			if(parent.getCurrentDevice().getProductLevel() != 2) {
				JOptionPane.showMessageDialog(parent,
					parent.getProperty("configSnapshot_scheduleMsgNotSupportPolicy"),
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		else {
			int v;
			BackupSchedule schedule;
			schedule = (BackupSchedule)bas.realBAS.backups.get(0);

			// Only entry 0 of the first schedule is read; any further entries are ignored.
			v = schedule.purgeThres[0];

			// time-based thresholds are stored in seconds
			if (schedule.purgeType[0] == 0) {
				// Example: 1209600 s / 3600 = 336 hours; 336 % 24 == 0 gives 14 days; 14 % 7 == 0
				// gives 2 weeks. 90000 s gives 25 hours, which is not a whole number of days, so
				// the unit is Hour. Integer division drops any remainder below one hour.
				v = v / 3600;
				if ((v % 24) == 0) {
					v = v / 24;
					cbxPeriod.setSelectedIndex(1);
					if ((v % 7) == 0) {
						v = v / 7;
						cbxPeriod.setSelectedIndex(2);
					}
				} else {
					cbxPeriod.setSelectedIndex(0);
				}

			}
			txt_purgeValue.setText(Integer.toString(v));
			// The stored type code is used directly as the combo index: 0 for time and 1 for
			// count, matching the item order in setText.
			cbx_purgeType.setSelectedIndex(schedule.purgeType[0]);
		}
		setLocation(60, 50);
		setVisible(true);

	}

	/**
	 * Item order here defines the meaning of the type index that show, the type listener and OK
	 * rely on. The items are removed first, so repeated calls do not duplicate them.
	 */
	@Override
	public void setText() {
		jLabelPri.setText(parent.getProperty("snapshotSchedule_purgeThresholdType") + " :");
		jLabelValue.setText(parent.getProperty("snapshotSchedule_purgeThresholdValue") + " :");

		cbx_purgeType.removeAllItems();
		cbx_purgeType.addItem(parent.getProperty("snapshotSchedule_inTime"));
		cbx_purgeType.addItem(parent.getProperty("snapshotSchedule_inBATCount"));
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(400, 200));
		txt_purgeValue.setMinimumSize(new Dimension(100, 22));
		txt_purgeValue.setPreferredSize(new Dimension(100, 22));

		this.getContentPane().add(BasePane);
		BasePane.setLayout(new VerticalFlowLayout());
		purgePane.setLayout(new GridBagLayout());
		BtnPane.setLayout(new FlowLayout());
		jPanelValue.setLayout(new BorderLayout());

		// Index 0 is Hour, 1 is Day and 2 is Week. Both the seconds conversion in show and the one
		// in OK depend on this order.
		cbxPeriod.addItem("Hour");
		cbxPeriod.addItem("Day");
		cbxPeriod.addItem("Week");

		// Count thresholds have no time unit, so only type 0 shows the period combo. A negative
		// index means nothing is selected, and nothing changes.
		cbx_purgeType.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int type = cbx_purgeType.getSelectedIndex();
				if (type < 0) {
					return;
				}

				if (type == 0) {
					cbxPeriod.setVisible(true);
					txt_purgeValue.setVisible(true);
				} else {
					cbxPeriod.setVisible(false);
					txt_purgeValue.setVisible(true);
				}

			}
		});

		BtnOK.setText(parent.getProperty("ButOk"));
		BtnOK.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Fetches the space threshold of the SAS that owns the target BAS. A failed fetch
				// leaves it null, which counts the same as no purge policy.
				DummySAS ss=((DummyBAS)(target)).getOwnSAS();
				boolean isSnapEnable = false;
				SpaceThresholdDes	spaceThread=null;
				try {
					spaceThread = parent.getCurrentDevice().realDevice.getSpaceThreadHold(ss.realSAS);
				} catch (Exception e3) {
					Tool.printDebugMsg(e3);
					e3.printStackTrace();
				}
				// purging needs a space threshold with policy code 4
				if(spaceThread!=null){
					// Indexes policyCode up to levType.length, so the two arrays are expected to
					// be parallel.
					for(int i = 0; i < spaceThread.levType.length; i++){
						if(spaceThread.policyCode[i] == 0x04){
							isSnapEnable = true;
							break;
						}
					}
				}

				if(!isSnapEnable){
					JOptionPane.showMessageDialog(parent,
							parent.getProperty("configSnapshot_scheduleMsgSetCantPurge"),
							parent.getProperty("snapshotSchedule_setFailed_message"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// For time thresholds, the type, period and text must all match the recorded
				// values to skip the save. For count thresholds the period is not part of the
				// check.
				if (cbx_purgeType.getSelectedIndex() == 0)
				{

					if (tmpTypeIdx == cbx_purgeType.getSelectedIndex() &&
							tmpPurgePeruid == cbxPeriod.getSelectedIndex() &&
							tmpPurgeValue.equals(txt_purgeValue.getText()))
						return;
				} else if (cbx_purgeType.getSelectedIndex() == 1)
				{
					if (tmpTypeIdx == cbx_purgeType.getSelectedIndex() &&
							tmpPurgeValue.equals(txt_purgeValue.getText()))
						return;
				}

				int pv = 0;
				try {
					// Empty or non-numeric text fails here and shows an error.
					pv = Integer.parseInt(txt_purgeValue.getText());
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					JOptionPane.showMessageDialog(parent,
							parent.getProperty("snapshotSchedule_setFailed_message"),
							parent.getProperty("snapshotSchedule_setFailed_message"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				// A count may not exceed the device's maximum BATs per BAS. With a maximum of 64,
				// 64 is accepted and 65 is rejected.
				int batCount = parent.getCurrentDevice().getMaxBATPerBAS();

				if(pv > batCount && (cbx_purgeType.getSelectedIndex() == 1)){
					JOptionPane.showMessageDialog(parent,
							parent.getProperty("snapshotSchedule_ruleSmallThanMax") + batCount,
							parent.getProperty("snapshotSchedule_setFailed_message"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Zero and negative values are rejected for both types. For counts, this runs
				// after the maximum check.
				if (pv <= 0) {
					JOptionPane.showMessageDialog(parent,
							parent.getProperty("snapshotSchedule_setFailed_outOfRange_minusOne"),
							parent.getProperty("snapshotSchedule_setFailed_message"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (cbx_purgeType.getSelectedIndex() == 0)
				{
					// Each unit has its own cap equal to seven weeks: 1176 hours, 49 days or 7
					// weeks. && binds tighter than ||, so each period index is paired with its own
					// bound.
					if ((cbxPeriod.getSelectedIndex() == 0) && (pv > 7 * 24 * 7)
							|| (cbxPeriod.getSelectedIndex() == 1) && (pv > 7 * 7)
							|| (cbxPeriod.getSelectedIndex() == 2) && (pv > 7)
					) {
						JOptionPane.showMessageDialog(parent,
								parent.getProperty("snapshotSchedule_setFailed_outOfRange_7weeks"),
								parent.getProperty("snapshotSchedule_setFailed_message"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}

					// Converts to seconds. Example: 2 days is 172800, and the largest allowed
					// value, 7 weeks, is 4233600, which fits in an int.
					if (cbxPeriod.getSelectedIndex() == 0)
					{
						pv = pv * 60 * 60;
					} else if (cbxPeriod.getSelectedIndex() == 1)
					{
						pv = pv * 60 * 60 * 24;
					} else if (cbxPeriod.getSelectedIndex() == 2)
					{
						pv = pv * 60 * 60 * 24 * 7;
					}
				}

				// setPruneOnly takes the value and then the type code (0 for time, 1 for count).
				BackupSchedule backupSchedule = BackupSchedule.createEmpty();
				if (cbx_purgeType.getSelectedIndex() == 0) {
					backupSchedule.setPruneOnly(pv, 0);
				} else {
					backupSchedule.setPruneOnly(pv, 1);
				}

				// The new single schedule replaces every existing entry of the BAS before the
				// device is updated.
				ArrayList bl = new ArrayList();
				bl.add(backupSchedule);

				((DummyBAS)target).realBAS.backups.clear();
				((DummyBAS)target).realBAS.backups.addAll(bl);

				try {
					// Sends the whole BAS, with its replaced schedule list, to the device.
					parent.getCurrentDevice().realDevice.setBackupSchedule(((DummyBAS)target).realBAS);

				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					{
						msg.showMessageDialog(
								parent.getProperty("snapshotSchedule_setFailed_message"), parent
										.getProperty("MessageTitleError"),
								JOptionPane.ERROR_MESSAGE);
					}
					while (((DummyBAS)target).realBAS.backups.size() == 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							Tool.printDebugMsg(e1);
							e1.printStackTrace();
						}
					}
				}
				// Runs after a successful save and also after the failure handling.
				dispose();
			}
		});

		BtnCancel.setText(parent.getProperty("ButCancel"));
		BtnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes without writing anything, so the device keeps its old schedule.
				dispose();
			}
		});

		// Column 0 holds the labels and column 1 the inputs. Rows 1 and 2 hold the type combo and
		// the value panel, where the text field fills the centre and the period combo sits to the
		// east.
		purgePane.add(jLabelType, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));

		purgePane.add(jLabelPri, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
		purgePane.add(cbx_purgeType, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

		purgePane.add(jLabelValue, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
		purgePane.add(jPanelValue, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		jPanelValue.add(cbxPeriod, BorderLayout.EAST);
		jPanelValue.add(txt_purgeValue, BorderLayout.CENTER);

		BtnPane.add(BtnOK);
		BtnPane.add(BtnCancel);

		BasePane.add(purgePane, null);
		BasePane.add(BtnPane, null);

		jPanelValue.setBackground(MainFrame.mainBackground);
		purgePane.setBackground(MainFrame.mainBackground);
		BtnPane.setBackground(MainFrame.mainBackground);
		BasePane.setBackground(MainFrame.mainBackground);

		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dimension1 = getSize();
		if (dimension1.height > dimension.height)
			dimension1.height = dimension.height;
		if (dimension1.width > dimension.width)
			dimension1.width = dimension.width;
		setLocation((dimension.width - dimension1.width) / 2,
				(dimension.height - dimension1.height) / 2);

		setResizable(false);
	}

	/**
	 * Disables only the three inputs and leaves the recorded values as they are.
	 */
	public void setReadOnly() {
		cbx_purgeType.setEnabled(false);
		txt_purgeValue.setEnabled(false);
		cbxPeriod.setEnabled(false);
	}

	/**
	 * The recorded values reflect the widgets at the moment of this call, so they match what show
	 * loaded only if it is called after show has filled them.
	 */
	public void setReadWrite() {
		cbx_purgeType.setEnabled(true);
		txt_purgeValue.setEnabled(true);
		cbxPeriod.setEnabled(true);
		tmpTypeIdx = cbx_purgeType.getSelectedIndex();
		tmpPurgeValue = txt_purgeValue.getText();
		tmpPurgePeruid = cbxPeriod.getSelectedIndex();
	}
}
