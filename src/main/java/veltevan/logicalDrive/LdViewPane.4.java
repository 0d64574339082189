package veltevan.logicalDrive;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.MediaExtentId;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;
import veltevan.view.LdListViewPane;
import tool.Tool;

/**
 * Panel for one logical drive: its name, write policy and assignment, power-saving timers, RAID
 * migration level, disk order, and the remote-disk device ID with its iSCSI IP list.
 */
public class LdViewPane extends JPanel implements JobCreater, SetTextCall {
    public DummyLD ld;

    JTextField txtName = new JTextField();
    JComboBox cboxPolicy = new JComboBox();
    JComboBox cboxAssign = new JComboBox();
    LdListViewPane ldView;

    JTable tabDisk = new JTable();

    JComboBox cboxMigrateRaidLev = new JComboBox();

    MainFrame parent;
    JOptionPanel msg;

	int curPolicy = -1;
	int curAssign = -1;
    public JComboBox cb_powerSavingIdleTime = new JComboBox();
    public JComboBox cb_powerSavingSleepTime = new JComboBox();
    int[] idleTimeInSec;
    int idleTimeBaseIdx = 0;
    int[] sleepTimeInSec;
	int sleepTimeBaseIdx = 0;
    JTextField textFieldRemoteDiskAddDeviceID = new JTextField();
    JTextField textFieldRemoteDiskAddDeviceIP = new JTextField();
    DefaultListModel listModelRemoteDiskAddDeviceIP = new DefaultListModel();
    JLabel l_RemoteDiskCurrentDeviceID = new JLabel();

    /**
     * Assigns every media extent of this logical drive to the typed device ID, and to the listed
     * IPs when the device has an iSCSI channel. Every exit, whether it is a rejection, a success
     * or a failure, clears the ID field, the IP field and the IP list.
     */
    void butRemoteDiskAssignDevice_actionPerformed(ActionEvent e) {
    Device tmp = parent.getCurrentDevice().realDevice;

    if (textFieldRemoteDiskAddDeviceID.getText() == "") {
        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignInputDeviceIDFirst"),
                        parent.getProperty("MessageTitleError"),
                        0);
        listModelRemoteDiskAddDeviceIP.removeAllElements();
        textFieldRemoteDiskAddDeviceID.setText("");
        textFieldRemoteDiskAddDeviceIP.setText("");
        return;
    }
    // An iSCSI device needs at least one IP in the list. Other devices are sent a null IP array.
    if (parent.getCurrentDevice().hasIscsiChl() && listModelRemoteDiskAddDeviceIP.size() == 0) {
        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignInputIPFirst"),
                        parent.getProperty("MessageTitleError"),
                        0);
        listModelRemoteDiskAddDeviceIP.removeAllElements();
        textFieldRemoteDiskAddDeviceID.setText("");
        textFieldRemoteDiskAddDeviceIP.setText("");
        return;
    }
    // Rejects a negative or non-numeric ID before any device call. The parse is repeated for each
    // matching extent below, so this check is what keeps those parses from throwing.
    try {
        if (Integer.valueOf(textFieldRemoteDiskAddDeviceID.getText()).intValue() < 0) {
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignInputDeviceIDFirst"),
                            parent.getProperty("MessageTitleError"),
                            0);
            listModelRemoteDiskAddDeviceIP.removeAllElements();
            textFieldRemoteDiskAddDeviceID.setText("");
            textFieldRemoteDiskAddDeviceIP.setText("");
            return;
        }
    } catch (Exception ee) {
        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignInputDeviceIDFirst"),
                        parent.getProperty("MessageTitleError"),
                        0);
        listModelRemoteDiskAddDeviceIP.removeAllElements();
        textFieldRemoteDiskAddDeviceID.setText("");
        textFieldRemoteDiskAddDeviceIP.setText("");
        return;
    }
    // The drive must not be mapped, must not be an LV member, and its partition 0 must pass
    // isSASPartition. Only then are extents touched.
    if (tmp.IsLdLvMapped(ld.getId())) {
        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignAlreadyMapped"),
                        parent.getProperty("MessageTitleError"),
                        0);
        listModelRemoteDiskAddDeviceIP.removeAllElements();
        textFieldRemoteDiskAddDeviceID.setText("");
        textFieldRemoteDiskAddDeviceIP.setText("");
        return;
    }
    if (tmp.isLvMember(ld.getId())) {
        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignAlreadyLVMember"),
                        parent.getProperty("MessageTitleError"),
                        0);
        listModelRemoteDiskAddDeviceIP.removeAllElements();
        textFieldRemoteDiskAddDeviceID.setText("");
        textFieldRemoteDiskAddDeviceIP.setText("");
        return;
    }
    LogicalDrive logical;
    try {
        logical = tmp.getLogicalDriveObject(ld.getId());
        if (!parent.getCurrentDevice().isSASPartition(logical.getId(), 0)) {
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignFirstPartNotSC"),
                            parent.getProperty("MessageTitleError"),
                            0);
            listModelRemoteDiskAddDeviceIP.removeAllElements();
            textFieldRemoteDiskAddDeviceID.setText("");
            textFieldRemoteDiskAddDeviceIP.setText("");
            return;
        }
        // Extents are re-read first so the list below matches the device's current state.
        tmp.initAllMediaExtentId();

	    boolean isSet = false;

		long ldId = logical.getLogicalDriveID();
        for (MediaExtentId med : (ArrayList<MediaExtentId>) tmp.dataManager.getEIObjects(42)) {
            // Every extent whose LdLv ID equals this drive's ID is set, not only the first one. If
            // none match, the "not found" message is shown and nothing is changed.
            if (ldId == med.getLdLvId()) {
                if (parent.getCurrentDevice().hasIscsiChl()) {
                    byte[][] iscsiiptmp = new byte [listModelRemoteDiskAddDeviceIP.size()][];
                    for (int i = 0; i < listModelRemoteDiskAddDeviceIP.size(); i++)
                        iscsiiptmp[i] = (byte[]) Tool.getIpByte((String) listModelRemoteDiskAddDeviceIP.get(i));
                    tmp.setMediaExtendedHostInfo(med.source, Integer.valueOf(textFieldRemoteDiskAddDeviceID.getText()).intValue(), iscsiiptmp, null);
                }
                else
                    tmp.setMediaExtendedHostInfo(med.source, Integer.valueOf(textFieldRemoteDiskAddDeviceID.getText()).intValue(), (byte[][]) null, null);

		        isSet = true;
		        l_RemoteDiskCurrentDeviceID.setText(textFieldRemoteDiskAddDeviceID.getText());
            }
        }
        // The success message is shown before the refresh. A refresh failure is only printed, so
        // the dialog can report success while the tables are stale.
        if (isSet) {
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignSuccess"));
            try {
                parent.getCurrentDevice().realDevice.refreshAllSASs();
                parent.getCurrentDevice().initDummySAS();
                parent.snapshotCfgPane.reinitBelongSASTables();
            } catch (Exception eee) {
                eee.printStackTrace();
            }
        }
        else
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignNotFind"));
    } catch (Exception ex) {
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDAssignFailed"));
        ex.printStackTrace();
    }
    listModelRemoteDiskAddDeviceIP.removeAllElements();
    textFieldRemoteDiskAddDeviceID.setText("");
    textFieldRemoteDiskAddDeviceIP.setText("");

        initRemoteDiskButton();

    }

    /**
     * Runs only when the confirm dialog returns 0. It clears the host info of every extent of this
     * drive and resets the label to "not set".
     */
    void butRemoteDiskUnassignDevice_actionPerformed(ActionEvent e) {
	    if (msg.showConfirmDialog(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_UnassignWarningMsg"),
                            parent.getProperty("notificationDialogTitle_Question"),
		        0, 3) == 0) {
            Device tmp = parent.getCurrentDevice().realDevice;
            // This lookup sits outside the try, so an exception here skips the failure dialog and
            // the button refresh.
            LogicalDrive logical = tmp.getLogicalDriveObject(ld.getId());
            try {
                tmp.initAllMediaExtentId();

                boolean isSet = false;

                long ldId = logical.getLogicalDriveID();
                for (MediaExtentId med : (ArrayList<MediaExtentId>) tmp.dataManager.getEIObjects(42)) {
                    if (ldId == med.getLdLvId()) {
                        tmp.unSetMediaExtendedHostInfo(med.source);

                        isSet = true;
                        l_RemoteDiskCurrentDeviceID.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskCurrentDeviceNotSet"));
                    }
                }
                if (isSet) {
                    msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignSuccess"));
                    try {
                        parent.getCurrentDevice().realDevice.refreshAllSASs();
                        parent.getCurrentDevice().initDummySAS();
                        parent.snapshotCfgPane.reinitBelongSASTables();
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }
                }
                else
                    msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignNotFind"));
            } catch (Exception ex) {
                    msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignFailed"));
                ex.printStackTrace();
            }

            initRemoteDiskButton();
        }
    }

    /**
     * Applies the name, then the policy and assignment, only where the selection changed and the
     * combo box is enabled. The cached indices move only after the device call succeeds, so a
     * repeated OK does not resend unchanged values. When ld is null, nothing happens and no dialog
     * is shown.
     */
    void butOptOk_actionPerformed(ActionEvent e) {
        boolean success = true;

        if (ld != null) {
			try {
            	ld.setName(txtName.getText());
				if(curPolicy != cboxPolicy.getSelectedIndex()&& cboxPolicy.isEnabled()){
				// The policy cannot change while initialization is offline. This return happens
				// after the name is already set and shows no success or failure dialog.
				if (ld.isInitOffline()) {
					msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_WritePolicyChangeFaile"),
									parent.getProperty("notificationDialogTitle_Error"),
									0);
					return;
				}
            	ld.setPolicy(cboxPolicy.getSelectedIndex());

				curPolicy = cboxPolicy.getSelectedIndex();
				}
            if (cboxAssign.getSelectedIndex() != curAssign && cboxAssign.isEnabled()) {
            	ld.setAssign(cboxAssign.getSelectedIndex());

					curAssign = cboxAssign.getSelectedIndex();
            }
            tabDisk.revalidate();
            tabDisk.repaint();
            }
			catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				success = false;
			}
        if (success) {
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_UpdatePropertySuccess"),
                								parent.getProperty("notificationDialogTitle_Notify"),
								1);
        } else {
            msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_UpdatePropertyFailure"),
                							parent.getProperty("notificationDialogTitle_Error"),
								0);
        }
        }
    }

    /**
     * Fills the idle-time and sleep-time boxes from the device lists. Once supportPowerSaving
     * turns false, by dummy mode or an EIException, it stays false, so a failed idle query also
     * leaves the sleep box untouched.
     */
    private void initIdleAndSleepTimeBox() throws AgentException {
         int [] timelist = null;

        if (!parent.dummyMode) {
            try {
                timelist = parent.getCurrentDevice().realDevice.getPowerSavingValueList(15, 2);
            } catch (EIException e) {
                parent.getCurrentDevice().supportPowerSaving = false;
            }
        } else {
            parent.getCurrentDevice().supportPowerSaving = false;
        }
        if (parent.getCurrentDevice().supportPowerSaving) {
            cb_powerSavingIdleTime.removeAllItems();
            // entry 2 holds the base index, the time values start at entry 3
            idleTimeInSec = new int[timelist.length - 3];
            // The base index is kept next to the seconds array, so box index i maps to
            // idleTimeInSec[i].
            idleTimeBaseIdx = timelist[2];
            for (int i = 3; i < timelist.length; i++) {
                idleTimeInSec[i - 3] = timelist[i];
                if (timelist[i] == 0) {
                   cb_powerSavingIdleTime.addItem(parent.getProperty("Disabled"));
                } else if (timelist[i] % 604800 == 0) {
                    if ((timelist[i]) == 604800) {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Week"));
                    } else {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " " + timelist[i] / 604800 + " " + parent.getProperty("Weeks"));
                    }
                } else if (timelist[i] % 86400 == 0) {
                    if ((timelist[i]) == 86400) {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Day"));
                    } else {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " " + timelist[i] / 86400 + " " + parent.getProperty("Days"));
                    }
                } else if (timelist[i] % 3600 == 0) {
                    if ((timelist[i]) == 3600) {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Hour"));
                    } else {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " " + timelist[i] / 3600 + " " + parent.getProperty("Hours"));
                    }
                } else if (timelist[i] % 60 == 0) {
                    if ((timelist[i]) == 60) {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Min"));
                    } else {
                        cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " " + timelist[i] / 60 + " " + parent.getProperty("Mins"));
                    }
                } else if (timelist[i] == 1) {
                    cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Sec"));
                } else {
                    cb_powerSavingIdleTime.addItem(parent.getProperty("After") + " " + timelist[i] + " " + parent.getProperty("Secs"));
                }
            }
        }

        if (!parent.dummyMode) {
            try {
                timelist = parent.getCurrentDevice().realDevice.getPowerSavingValueList(15, 3);
            } catch (EIException e) {
                parent.getCurrentDevice().supportPowerSaving = false;
            }
        } else {
            parent.getCurrentDevice().supportPowerSaving = false;
        }
        if (parent.getCurrentDevice().supportPowerSaving) {
            cb_powerSavingSleepTime.removeAllItems();
            // Same layout as the idle list: entry 2 is the base index and the seconds start at
            // entry 3.
            sleepTimeInSec = new int[timelist.length - 3];
            sleepTimeBaseIdx = timelist[2];
            for (int i = 3; i < timelist.length; i++) {
                sleepTimeInSec[i - 3] = timelist[i];
                if (timelist[i] == 0) {
                    cb_powerSavingSleepTime.addItem(parent.getProperty("Disabled"));
                } else if (timelist[i] % 604800 == 0) {
                    if ((timelist[i]) == 604800) {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Week"));
                    } else {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " " + timelist[i] / 604800 + " " + parent.getProperty("Weeks"));
                    }
                } else if (timelist[i] % 86400 == 0) {
                    if ((timelist[i]) == 86400) {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Day"));
                    } else {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " " + timelist[i] / 86400 + " " + parent.getProperty("Days"));
                    }
                } else if (timelist[i] % 3600 == 0) {
                    if ((timelist[i]) == 3600) {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Hour"));
                    } else {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " " + timelist[i] / 3600 + " " + parent.getProperty("Hours"));
                    }
                } else if (timelist[i] % 60 == 0) {
                    if ((timelist[i]) == 60) {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Min"));
                    } else {
                        cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " " + timelist[i] / 60 + " " + parent.getProperty("Mins"));
                    }
                } else if (timelist[i] == 1) {
                    cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " 1 " + parent.getProperty("Sec"));
                } else {
                    cb_powerSavingSleepTime.addItem(parent.getProperty("After") + " " + timelist[i] + " " + parent.getProperty("Secs"));
                }
            }
        }
    }

	// Matches the first six characters of the selected entry against each RAID level label.
	private int getMigrateRaidLev() {
		int ret = 0;

		// Both the selection and each label must be at least six characters long, or substring
		// throws. The result is 0 when nothing matches. The codes are 1, 2, 3, 4, 6 and 7, and 5
		// is never returned.
		String raidLev = cboxMigrateRaidLev.getSelectedItem().toString().substring(0, 6);
		if (raidLev.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid").substring(0, 6)))
			ret = 1;
		else if (raidLev.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0").substring(0, 6)))
			ret = 2;
		else if (raidLev.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1").substring(0, 6)))
			ret = 3;
		else if (raidLev.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3").substring(0, 6)))
			ret = 4;
		else if (raidLev.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5").substring(0, 6)))
			ret = 6;
		else if (raidLev.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6").substring(0, 6)))
			ret = 7;

		return ret;
	}

	/**
	 * Puts the given drives in the order the device lists them for this logical drive. Drives the
	 * device does not list keep their relative order at the end. The input is copied, so the
	 * caller's list is not changed.
	 */
	ArrayList sortingDiskList(ArrayList diskList) {
		ArrayList inputList = new ArrayList(diskList);

		ArrayList resultList = new ArrayList();

	        try {
			// On any exception the drives matched so far stay in front and the rest are appended
			// below, so the result always holds every input drive exactly once.
			int[][] tmp = parent.getCurrentDevice().realDevice.getSCSIDriveDeviceList(255, 0, ld.realLD.getLogicalDriveID());
			for (int i = 0; i < tmp.length; i++) {
				Disk d = parent.getCurrentDevice().realDevice.getDiskObject(tmp[i][0], tmp[i][1]);

				for (int j = 0; j < inputList.size(); j++) {
					Disk d2 = ((DummyDrive) inputList.get(j)).realDrive;
					// A drive matches on logical channel, SCSI ID and LUN together.
					if (d.getLogicalChannelNumber() == d2.getLogicalChannelNumber() && d.getScsiID() == d2.getScsiID() && d.getScsiLun() == d2.getScsiLun()) {
						resultList.add((DummyDrive) inputList.get(j));
						inputList.remove((DummyDrive) inputList.get(j));
						// The break is needed because the element was just removed. Continuing
						// would skip the next element, and the same drive could be matched twice.
						break;
					}
				}
			}
	        } catch (Exception ex) { }

		resultList.addAll(inputList);

		return resultList;
	}

    void butReset_actionPerformed(ActionEvent e) {
        clearUndeleteList();
    }
    public void clearUndeleteList() {
        ((DefaultListModel)ldView.listLd.getModel()).removeAllElements();
        ldView.revalidate();
        ldView.repaint();
    }
}
