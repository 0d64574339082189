package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import veltevan.DummyDrive;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.FrontViewPane;

public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall {
	ArrayList disks = new ArrayList();
	MainFrame parent;
	int currentCreateType = -1;

	// create types
	private static int type_QuickInstall = 0;

	JComboBox comboBoxChooseSetting = new JComboBox();
	JComboBox comboBoxMemberDiskAmount = new JComboBox();
	JComboBox comboBoxRaidLevel = new JComboBox();
	JTextField txtFieldTotalCapacity = new JTextField();
	GroupBox groupBoxMemberDiskList = new GroupBox();
	JTable tableMemberDisk = new JTable();
	JScrollPane scrollPaneMemberDisk = new JScrollPane(tableMemberDisk);
	String[] titleMemberDisk = new String[2];
	ArrayList currentSelectedDisks = new ArrayList();
	long currentDriveSize = 0;

	FrontViewPane frontView;

	public void btnCancel_actionPerformed(ActionEvent e) {

		// Asks before closing, since cancelling drops the wizard's choices.
		int result = JOptionPane.showConfirmDialog(this, parent.getProperty("installationWizard_exit_msg"),
				parent.getProperty("MessageTitleWarning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

		// YES_OPTION and OK_OPTION share the same value, so Yes closes the wizard.
		if (result == JOptionPane.OK_OPTION) {
			dispose();
		}
	}

	/**
	 * Rebuilds the profile list. The non-custom profiles need at least 3 free drives. When they
	 * exist the first of them is preselected, otherwise custom, and the disk count list is rebuilt
	 * from that choice.
	 */
	private void setAvailableSetting(int availableQty) {
		comboBoxChooseSetting.removeAllItems();

		// add custom
		comboBoxChooseSetting.addItem(parent.getProperty("installationWizard_profile_custom"));

		if (availableQty >= 3) {
			// add fault tolerance
			comboBoxChooseSetting.addItem(parent.getProperty("installationWizard_profile_faultTolerance"));

			// add performance
			comboBoxChooseSetting.addItem(parent.getProperty("installationWizard_profile_Performance"));

			// add capacity
			comboBoxChooseSetting.addItem(parent.getProperty("installationWizard_profile_Capcity"));
		}

		if (comboBoxChooseSetting.getItemCount() > 1) {
			comboBoxChooseSetting.setSelectedIndex(1);
		} else if (comboBoxChooseSetting.getItemCount() > 0) {
			comboBoxChooseSetting.setSelectedIndex(0);
		}
		setAvailableCount(availableQty);

	}

	/**
	 * Custom allows 1..availableQty members. The other profiles start at 3, matching their lowest
	 * RAID 5 entry. The largest count is preselected and the level list follows it. With no items,
	 * the level list is left as it was.
	 */
	private void setAvailableCount(int availableQty) {
		comboBoxMemberDiskAmount.removeAllItems();
		// Assumes a profile is selected. setAvailableSetting always adds custom first, so this
		// holds when called from there.
		if (comboBoxChooseSetting.getSelectedItem().toString()
				.equalsIgnoreCase(parent.getProperty("installationWizard_profile_custom"))) {
			for (int i = 1; i <= availableQty; i++) {
				comboBoxMemberDiskAmount.addItem(Integer.toString(i));
			}
		} else {
			for (int i = 3; i <= availableQty; i++) {
				comboBoxMemberDiskAmount.addItem(Integer.toString(i));
			}
		}

		if (comboBoxMemberDiskAmount.getItemCount() > 0) {
			comboBoxMemberDiskAmount.setSelectedIndex(comboBoxMemberDiskAmount.getItemCount() - 1);
			setAvailableLevel(Integer.valueOf(comboBoxMemberDiskAmount.getSelectedItem().toString()).intValue());
		}
	}

	/**
	 * Lists only levels that memberDiskCount drives can form, and preselects the last, most
	 * redundant entry. RAID 6 entries appear only when the Support_RAID6 option is active.
	 */
	private void setAvailableLevel(int memberDiskCount) {
		comboBoxRaidLevel.removeAllItems();

		// Quick install always gets the full custom list, whatever profile is shown.
		if (comboBoxChooseSetting.getSelectedItem().toString()
				.equalsIgnoreCase(parent.getProperty("installationWizard_profile_custom"))
				|| currentCreateType == type_QuickInstall) {
			// custom or quick install

			switch (memberDiskCount) {
			case 0:
				break;
			case 1:
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
				break;
			// Two drives allow a plain mirror but no spare.
			case 2:
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
				break;
			// With an odd count, mirroring leaves one drive over, so the spare variant is offered
			// instead.
			case 3:
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
				break;
			case 4:
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
				if (parent.isCustomizedActive("Support_RAID6")) {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
				}
				break;
			case 5:
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
				if (parent.isCustomizedActive("Support_RAID6")) {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
				}
				break;
			default:
				// Above 5 drives, even counts take a plain mirror and odd counts the mirror with
				// spare, as in cases 2 to 5.
				if (memberDiskCount % 2 == 0) {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
				} else {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
				}
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
				if (parent.isCustomizedActive("Support_RAID6")) {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
				}
				break;
			}

		} else {

			// fault tolerance
			if (comboBoxChooseSetting.getSelectedItem().toString()
					.equalsIgnoreCase(parent.getProperty("installationWizard_profile_faultTolerance"))) {
				// Fault tolerance offers only parity levels. Three drives cannot hold RAID 5 plus
				// a spare.
				switch (memberDiskCount) {
				case 3:
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					break;
				case 4:
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
					if (parent.isCustomizedActive("Support_RAID6")) {
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
					}
					break;
				default:
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
					if (parent.isCustomizedActive("Support_RAID6")) {
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
					}
					break;
				}
			} else {// capacity & performance

				// Capacity and performance share one list: RAID 5 only, with a spare from 4 drives
				// up.
				switch (memberDiskCount) {
				case 3:
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					break;
				default:
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
					break;
				}
			}
		}

		if (comboBoxRaidLevel.getItemCount() > 0) {
			comboBoxRaidLevel.setSelectedIndex(comboBoxRaidLevel.getItemCount() - 1);
		}
	}

	/**
	 * Picks the first memberDiskCount free drives in list order and sizes the array by the
	 * smallest of them. A drive counts as free only when diskStatus is not 0x19, status is 1 and
	 * logicalDriveID is 0. Capacity is that smallest size times the data-disk count for the chosen
	 * level, e.g. RAID 5 on 4 drives of 500, 500, 300 and 500 MB gives 300 * 3 = 900 MB.
	 */
	private void setAvailableSize() {
		int count = 0;
		int row = 0;
		long totalCap = 0;
		int memberDiskCount = Integer.valueOf(comboBoxMemberDiskAmount.getSelectedItem().toString());
		String raidLevel = comboBoxRaidLevel.getSelectedItem().toString();
		// Clears the front view and the previous pick first, so each call shows only the current
		// selection.
		frontView.unSelectedAllDrives();
		currentSelectedDisks.clear();
		currentDriveSize = 0;

		// Stops at memberDiskCount even when more free drives follow. If fewer are free, the loop
		// ends early and capacity is still computed from the requested count, not the found one.
		for (int i = 0; i < disks.size() && count < memberDiskCount; i++) {
			DummyDrive drive = (DummyDrive) disks.get(i);
			if (drive.diskStatus != 0x19 && drive.status == 1 && drive.logicalDriveID == 0) {
				// available disks
				if (count == 0) {
					// first
					currentDriveSize = drive.size;
				} else {
					// The smallest member limits every member, so the running minimum drives the
					// capacity.
					if (drive.size < currentDriveSize) {
						currentDriveSize = drive.size;
					}
				}

				currentSelectedDisks.add(drive);
				frontView.setMuitiSelectedSlot(drive.slot);
				count++;
			}
		}
		frontView.repaint();
		DefaultTableModel model = null;
		// updateTable
		String[][] data = new String[currentSelectedDisks.size()][2];
		// Drives with size 0 are skipped but their rows remain, so the table can end with rows
		// left null.
		for (Object obj : currentSelectedDisks) {
			DummyDrive drive = (DummyDrive) obj;
			if (drive.size > 0) {
				data[row][0] = Integer.toString(drive.slot);
				data[row][1] = Long.toString(drive.size);
				row++;
			}
		}
		model = new DefaultTableModel(data, titleMemberDisk);
		tableMemberDisk.removeAll();
		tableMemberDisk.setModel(model);
		tableMemberDisk.setPreferredScrollableViewportSize(new Dimension(150, 135));
		groupBoxMemberDiskList.removeAll();
		groupBoxMemberDiskList.add(scrollPaneMemberDisk, null);

		// Levels are matched by their localized display text, so these keys must stay identical to
		// the ones used when filling comboBoxRaidLevel.
		if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"))) {
			// nonRaid
			totalCap = currentDriveSize * memberDiskCount;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"))) {
			// raid0
			totalCap = currentDriveSize * memberDiskCount;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"))) {
			// raid1
			totalCap = currentDriveSize * memberDiskCount / 2;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"))) {
			// raid1 spare
			totalCap = currentDriveSize * (memberDiskCount - 1) / 2;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"))) {
			// raid3
			totalCap = currentDriveSize * (memberDiskCount - 1);
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"))) {
			// raid3 spare
			totalCap = currentDriveSize * (memberDiskCount - 2);
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"))) {
			// raid5
			totalCap = currentDriveSize * (memberDiskCount - 1);
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"))) {
			// raid5 spare
			totalCap = currentDriveSize * (memberDiskCount - 2);
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"))) {
			// raid6
			totalCap = currentDriveSize * (memberDiskCount - 2);
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"))) {
			// raid6 spare
			totalCap = currentDriveSize * (memberDiskCount - 3);
		}
		txtFieldTotalCapacity.setText(Long.toString(totalCap) + " MB");
		txtFieldTotalCapacity.setEditable(false);
	}

}
