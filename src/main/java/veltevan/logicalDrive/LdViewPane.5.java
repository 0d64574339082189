package veltevan.logicalDrive;
import jalterix.Device;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.ExtendedHostInfo;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import veltevan.DummyDevice;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;
import veltevan.view.FrontViewPane;

import tool.SwingWorker;
import tool.Tool;

/**
 * Swing panel for one selected logical drive (field ld): a tabbed view of property, migrate,
 * power-saving and remote-disk options, plus undelete, add-disk, add-spare and migrate actions.
 * Each action ends by resetting the front view and calling initValue().
 */
public class LdViewPane extends JPanel implements JobCreater ,SetTextCall{
	public DummyLD ld;
	JTabbedPane tpanViewLogicalDrive = new JTabbedPane();
	JPanel panMigrateProgress = new JPanel();
	MainFrame parent;
	JOptionPanel msg;
	public FrontViewPane frontView;
	LdPane ldPane;
	DeletedLdPane delLdPane;
	JProgressBar prgParity = new JProgressBar();
	public ArrayList newDestDrives = new ArrayList();

	ArrayList migrateDisks = new ArrayList();
	DummyLD sourceLD;
	
	int maxSize = 0;
	int sourceRaidLev = 0;

	int frontViewDrvCount = 0;
	long sourceTolDrvSize = -1;
    public JComboBox cb_powerSavingIdleTime = new JComboBox();
    public JComboBox cb_powerSavingSleepTime = new JComboBox();
    
    JTextField textFieldRemoteDiskAddDeviceID = new JTextField();
    DefaultListModel listModelRemoteDiskAddDeviceIP = new DefaultListModel();
    JLabel l_RemoteDiskCurrentDeviceID = new JLabel();
    JButton butRemoteDiskAddIP = new JButton();
    JButton butRemoteDiskDeleteIP = new JButton();
    JButton butRemoteDiskAssignorUnassignDevice = new JButton();

    private void initRemoteDiskDevice()
    {
        this.listModelRemoteDiskAddDeviceIP.removeAllElements();
        this.l_RemoteDiskCurrentDeviceID.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskCurrentDeviceNotSet"));
        Device device = this.parent.getCurrentDevice().realDevice;
        try
        {
            LogicalDrive realLogicalDrive = device.getLogicalDriveObject(ld.getId());
            // If the device has no matching LD object, the label keeps the "not set" text written
            // above.
            if(realLogicalDrive!=null){
                long ldlvId = realLogicalDrive.getLogicalDriveID();
                // 43: extended host objects
                ArrayList extendedHosts = (ArrayList)device.dataManager.getEIObjects(43);
                for (Iterator it = extendedHosts.iterator();it.hasNext();)
                {
                    ExtendedHostInfo extendedHost = (ExtendedHostInfo)it.next();
                    // The first extended host bound to this LD's ID supplies the displayed
                    // subsystem UID.
                    if(extendedHost.getLdLvId()==ldlvId)
                    {
                        this.l_RemoteDiskCurrentDeviceID.setText(Integer.toString(extendedHost.getHI_subsystemUid()));
                        return;
                    }
                }
                this.l_RemoteDiskCurrentDeviceID.setText(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskCurrentDeviceNotSet"));
            }
        } 
        catch (Exception e2)
        {
            e2.printStackTrace();
        }
    }

    private void initRemoteDiskButton()
    {
        // Button state is derived from the label text, so it depends on initRemoteDiskDevice
        // running first, as it does in tpanViewLogicalDrive_stateChanged.
        if(this.l_RemoteDiskCurrentDeviceID.getText().equalsIgnoreCase(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDiskCurrentDeviceNotSet")))
        {
            this.butRemoteDiskAssignorUnassignDevice.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AssignRemoteDeviceButton"));
            this.textFieldRemoteDiskAddDeviceID.setEditable(true);
            this.butRemoteDiskAddIP.setEnabled(true);
            this.butRemoteDiskDeleteIP.setEnabled(true);
        }
        else
        {
            this.butRemoteDiskAssignorUnassignDevice.setText(parent.getProperty("maintainLdPanel_LdViewPanel_UnassignRemoteDeviceButton"));
            this.textFieldRemoteDiskAddDeviceID.setEditable(false);
            this.butRemoteDiskAddIP.setEnabled(false);
            this.butRemoteDiskDeleteIP.setEnabled(false);
        }

        DummyDevice dummyDevice = this.parent.getCurrentDevice();
        this.butRemoteDiskAssignorUnassignDevice.setEnabled(true);
        if( this.butRemoteDiskAssignorUnassignDevice.getText()
                        .equalsIgnoreCase(parent.getProperty("maintainLdPanel_LdViewPanel_AssignRemoteDeviceButton")) )
        {
            // Assigning requires remote replication support (level 1) or virtual volume support
            // (level 2) with an unexpired license. Unassigning is always enabled.
            if (dummyDevice.getDataServiceSupportLevel("RemoteReplicationSupport")==1)
                this.butRemoteDiskAssignorUnassignDevice.setEnabled(!dummyDevice.isRemoteExpired());
            else if (dummyDevice.getDataServiceSupportLevel("VirtualVolumeSupportLevel")==2)
                this.butRemoteDiskAssignorUnassignDevice.setEnabled(!dummyDevice.isVVExpired());
            else
                this.butRemoteDiskAssignorUnassignDevice.setEnabled(false);
        }
    }

	void butUndelete_actionPerformed(ActionEvent e) {
		// With no selected row, idx is -1 and getValueAt throws before the null check. The null
		// check only covers an empty cell.
		int idx = this.delLdPane.tabLdList.getSelectedRow();		
		final DummyLD selLd = (DummyLD)this.delLdPane.tabLdList.getValueAt(idx,0);
		if(selLd==null){
			return;
		}
		String msgText = parent.getProperty("maintainLdPanel_LdMsg_AskRestoreLD");
		if(selLd.forUndel()) msgText = parent.getProperty("maintainLdPanel_LdMsg_AskUnDeleteLD");
		if (msg.showConfirmDialog(msgText,
								  parent.getProperty("notificationDialogTitle_Question"),
								  0,
								  3) == 0) {
			parent.m_freezeDlg.setModal(true);
			parent.setCursorStartWait();		
			parent.m_freezeDlg.setMsg(parent.getProperty("configCreateLdPanel_Msg_OnShutdown"));
			SwingWorker worker = new SwingWorker() {
				public Object construct() {
					SwingWorker s = this;
					try{
						selLd.undeleteMe(true);
						int ret;
						// The first undeleteMe call only starts the operation. Poll every 500 ms
						// while it returns 1 or 2; any other return value ends the loop, so a
						// device that keeps answering 1 or 2 blocks this worker forever.
						do{
							try{
								Thread.currentThread().sleep(500);
							}catch(Exception ignore){}
							ret = selLd.undeleteMe(true);
						}while(ret==1||ret==2);
	//adjust drives' LD ID
						HashMap delDrvsKeyHM = new HashMap();
						// 16: disk objects
						ArrayList delDrvs = (ArrayList)parent.getCurrentDevice().realDevice.dataManager.getEIObjects(16);
						// Key the disks that still record this LD as deleted by slot number, so
						// the matching DummyDrive entries can be relinked to the LD below.
						for(int i=0;i<delDrvs.size();i++){
							Disk nDrv = (Disk)delDrvs.get(i);
							if(nDrv.getDelLD(selLd.getId())!=null){
								delDrvsKeyHM.put(nDrv.getSlotNumber(),nDrv);
							}
						}
						Collection dummyDrvs = parent.getCurrentDevice().drives.values();
						Iterator it = dummyDrvs.iterator();
						while(it.hasNext()){
							DummyDrive dd = (DummyDrive)it.next();
							// Only drives whose slot appeared in the deleted-LD disk list take the
							// restored LD ID; the others keep their current ID.
							if(delDrvsKeyHM.get(dd.slot) !=null )
								dd.logicalDriveID = selLd.getId();
						}
					}catch(Exception e){
						e.printStackTrace();
						// The finally block hides the freeze dialog and stops the wait cursor
						// again, so on failure this happens twice. The table row is still removed
						// even though the undelete failed.
						parent.m_freezeDlg.setVisible(false);
						parent.setCursorStopWait();
						msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_UndeleteLDFailure").replaceAll("#LD_ID#", selLd.realLD.getIdString()),
							parent.getProperty("notificationDialogTitle_Error"), 0);
						return s;
					}finally{
						parent.m_freezeDlg.setVisible(false);
						parent.setCursorStopWait();
						// Column 2 of the deleted-LD table holds the LD ID string. Only the first
						// matching row is removed; break stops the loop before removeRow shifts
						// the indexes.
						for(int i=0;i<parent.getCurrentDevice().tabmodDeletedLds.getRowCount();i++){
							String removeLdIdx = (String)parent.getCurrentDevice().tabmodDeletedLds.getValueAt(i, 2);
							if(removeLdIdx.equals(selLd.getIdString())){
								parent.getCurrentDevice().tabmodDeletedLds.removeRow(i);
								break;
							}
						}
						parent.getCurrentDevice().tabmodDeletedLds.fireTableDataChanged();
						delLdPane.refresh();
					}
					// Reached only when no exception was thrown, because the catch returns before
					// this point.
					msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_UndeleteLDSuccess"),
						parent.getProperty("notificationDialogTitle_Info"), 1);
					return s;
				}
			};
			worker.start();
			// Shown after worker.start() and modal, so this call blocks the event thread's
			// handling of input until the worker hides the dialog in finally.
			parent.m_freezeDlg.setVisible(true);
		}
	}

	void butMigrateDisk_actionPerformed(ActionEvent e) {
		boolean ret = true;
		int raid6 = 0;
		int raid6Priority = 0;
		String sel = (String)cboxMigrateRaidLev.getSelectedItem();		
		// In dummy mode the canDoOp check is bypassed, so any LD status may be migrated.
		if(!ld.canDoOp("migrate")&&!parent.dummyMode){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_NotAvailableMigrateLDWarnning").replaceAll("#Ldstatus#",ld.getStatusString()),
				parent.getProperty("notificationDialogTitle_Warning"), 0);
			return;
		}
		if(((DefaultTableModel)tabMigrateDisk.getModel()).getRowCount()==0){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_DestDrvMigrateLDWarnning")+" !",
				parent.getProperty("notificationDialogTitle_Error"), 0);
			return;
		}
		// Refuse RAID 6 when the selected drive count equals the count captured when the migrate
		// tab opened, meaning no destination drives were added.
		if(sel.equalsIgnoreCase(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6")) && frontViewDrvCount== frontView.getSelectedCount()){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_R5Migration")+" !",
				parent.getProperty("MessageTitleNotify"),2);
			return;
		}
		int ldSize = 0;
		try{
			// Writing the parsed value back normalizes the text, for example " 0100" is written as
			// "100".
			ldSize = Integer.parseInt(txtMigrateDrvSize.getText());
			txtMigrateDrvSize.setText(String.valueOf(ldSize));
		}catch(Exception ne){
			// Unparsable input becomes maxSize+1. The migrateLD call below still parses the raw
			// text, so bad input throws there and is reported as a failure.
			ldSize = this.maxSize+1;
		}
		if(sel.equalsIgnoreCase(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"))){
			// RAID 6 migration passes flag 1 with priority 2. Every other level passes 0 and 0.
			raid6 = 1;
			raid6Priority = 2;
		}
		try{
			ld.migrateLD(this.cboxMigrateStripeSize.getSelectedValueListIndex(),
				 this.getMigrateRaidLev(),raid6,raid6Priority,Long.parseLong(txtMigrateDrvSize.getText()),sortingDiskList(migrateDisks));
		}catch(Exception re){
			Tool.printDebugMsg(re);
			re.printStackTrace();
			ret = false;
		}
		if(ret){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_MigrateLDSuccess"),
			parent.getProperty("notificationDialogTitle_Notify"), 1);
		}else{
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_MigrateLDFailure"),
				parent.getProperty("notificationDialogTitle_Error"), 0);
		}
		frontView.unSelectedAllDrives();
		frontView.setViewMode(1);
    	repaint();
		initValue();
	}

	void butAddDisk_actionPerformed(ActionEvent e) {
		boolean ret = true;
		if(!ld.canDoOp("add")&&!parent.dummyMode){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_NotAvailableAddDriveWarnning").replaceAll("#Ldstatus#",ld.getStatusString()),
				parent.getProperty("notificationDialogTitle_Warning"), 0);
			return;
		}
		DefaultTableModel model = (DefaultTableModel)tabDisk.getModel();
		int rows = model.getRowCount();
		int idx;

		// RAID level index 3 requires the number of added disks to be even: for example, 2 rows
		// are accepted and 3 are rejected.
		if(ld.getRaidLv()==3&&(rows%2!=0)){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddEvenDisks"),
				parent.getProperty("notificationDialogTitle_Error"), 0);
			return;
		}
		if(rows==0){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddAtLestADisk"),
				parent.getProperty("notificationDialogTitle_Error"), 0);
			return;			
		}
		ArrayList newDisks = new ArrayList();
		for(int i=0;i<rows;i++){
			String driveIdx = (String)model.getValueAt(i, 0);
			idx = Integer.parseInt(driveIdx);
			// Column 0 holds the slot as a String and is used to look up DummyDrive entries keyed
			// by Integer. A missing key adds null to the list.
			DummyDrive dd = (DummyDrive)parent.getCurrentDevice().drives.get(new Integer(idx));
			newDisks.add(dd);
		}
		try{
			ld.addDisk(newDisks);
			// Local drive state is only updated after addDisk returns without throwing.
			for(int i=0;i<newDisks.size();i++){
				((DummyDrive)newDisks.get(i)).logicalDriveID = ld.getId();
			}
			frontView.reInit();
			frontView.refresh();
		}catch(Exception re){
			Tool.printDebugMsg(re);
			re.printStackTrace();
			ret = false;
		}
		//remove all table rows
		for(int i=rows-1;i>=0;i--)
			model.removeRow(i);
		if(ret){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddDiskSuccess"),
			parent.getProperty("notificationDialogTitle_Notify"), 1);
		}else{
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddDiskFailure"),
				parent.getProperty("notificationDialogTitle_Error"), 0);
		}
		frontView.unSelectedAllDrives();
		frontView.setViewMode(1);
    	repaint();
		initValue();
	}

	void butAddSpare_actionPerformed(ActionEvent e) {
		boolean ret = true;
		if(!ld.canDoOp("spare")&&!parent.dummyMode){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_NotAvailableAddSpareWarnning").replaceAll("#Ldstatus#",ld.getStatusString()),
				parent.getProperty("notificationDialogTitle_Warning"), 0);
			return;
		}
		DefaultTableModel model = (DefaultTableModel)tabDisk.getModel();
		int rows = model.getRowCount();
		int idx;
		if(rows==0){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddAtLestADisk"),
				parent.getProperty("notificationDialogTitle_Error"), 0);
			return;	
		}
		ArrayList newSpare = new ArrayList();
		for(int i=0;i<rows;i++){
			String driveIdx = (String)model.getValueAt(i, 0);
			idx = Integer.parseInt(driveIdx);
			DummyDrive dd = (DummyDrive)parent.getCurrentDevice().drives.get(new Integer(idx));
			newSpare.add(dd);
		}
		try{
			ld.addSpareDisk(newSpare);
			for(int i=0;i<newSpare.size();i++){
				// 3: spare drive status
				((DummyDrive)newSpare.get(i)).status = 3;
			}
			frontView.reInit();
			frontView.refresh();
		}catch(Exception re){
			Tool.printDebugMsg(re);
			re.printStackTrace();
			ret = false;
		}
		//remove all table rows
		for(int i=0;i<rows;i++)
			model.removeRow(0);
		tabDisk.setModel(model);
		model.fireTableStructureChanged();
		frontView.repaint();
		if(ret){
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddSpareSuccess"),
			parent.getProperty("notificationDialogTitle_Notify"), 1);
			// Unlike add-disk and migrate, initValue() runs only on success, and the front view
			// mode is left as is.
			initValue();
		}else{
			msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AddSpareFailure"),
				parent.getProperty("notificationDialogTitle_Error"), 0);
		}
	}

	void prgParity_ancestorRemoved(AncestorEvent e) {
		prgParity.setToolTipText("");
	}

	void prgParity_ancestorAdded(AncestorEvent e) {
		prgParity.setToolTipText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ParityCheck").replaceAll("#LogicalDriveID#",ld.getIdString()));
	}

	void tpanViewLogicalDrive_stateChanged(ChangeEvent e) {
		// Every tab switch drops the previous drive selection and empties tabDisk before setting
		// up the new tab.
		frontView.unSelectedAllDrives(); //reset previous choice
        // This fallback key is a property name, not a translated title, so with no tab selected
        // none of the title comparisons below match and the final else branch runs.
        String selTitle = "maintainLdPanel_LdViewPanel_LdOption_Property";
		if(tpanViewLogicalDrive.getSelectedIndex()!=-1)
			selTitle = tpanViewLogicalDrive.getTitleAt(tpanViewLogicalDrive.getSelectedIndex());
		if(ld!=null){
			frontView.setSelectedByLDLVID(ld.getId());
			initPanel();
		}
		DefaultTableModel tabModel = (DefaultTableModel)tabDisk.getModel();
		for(int i=tabModel.getRowCount()-1;i>=0;i-- )
			tabModel.removeRow(i);
		//check if Migrate LD
		if(selTitle.equals(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MigrateLD")) && panMigrateProgress.isVisible()==false){//new migrate
			DefaultTableModel mtabModel = (DefaultTableModel)tabMigrateDisk.getModel();
			for(int i=mtabModel.getRowCount()-1;i>=0;i-- )
				mtabModel.removeRow(i);
			frontView.unSelectedAllDrives();
			
			// The source LD comes from the row selected in ldPane. Column 2 is the ID, column 3
			// the RAID level text and column 4 the total size. With no row selected, idx2 is -1
			// and this throws.
			int idx2 = ldPane.tabLdList.getSelectedRow();
			String tmpSize = "";
			DefaultTableModel tabModel2 = (DefaultTableModel)ldPane.tabLdList.getModel();
			sourceLD = parent.getCurrentDevice().getLd((String)tabModel2.getValueAt(idx2,2));

			String raidLevelStr = (String)tabModel2.getValueAt(idx2,3);
			sourceTolDrvSize = Long.parseLong((String)tabModel2.getValueAt(idx2,4));
			sourceRaidLev = DummyLD.getRaidLvIdx(raidLevelStr);
			initNewMigrateDrvView(sourceRaidLev,sourceLD,sourceTolDrvSize);
			
			// Maps the source RAID level index to the stripe-list variant: levels 2 through 7 map
			// to lists 0 through 5. Any other level leaves the stripe combo box unchanged.
			switch(sourceRaidLev){
				case 2:
					initMigrateStripeComboBox(0);
					break;
				case 3:
					initMigrateStripeComboBox(1);
					break;
				case 4:
					initMigrateStripeComboBox(2);
					break;
				case 5:
					initMigrateStripeComboBox(3);
					break;
				case 6:
					initMigrateStripeComboBox(4);
					break;
				case 7:
					initMigrateStripeComboBox(5);
					break;
				default:
					break;
			}
			this.cboxMigrateStripeSize.setSelectedByItemString(ld.getStripeSize());
			//initialize target drive size
			initNewMigrateDrvSize();
			// Snapshot of the selected drive count, compared later in
			// butMigrateDisk_actionPerformed to detect that no destination drives were added.
			frontViewDrvCount = frontView.getSelectedCount();
		}else if(selTitle.equals(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_PowerSaving"))){
            this.frontView.setViewMode(1);
            if(ld!=null){
                frontView.setSelectedByLDLVID(ld.getId());
            }
            Device device = this.parent.getCurrentDevice().realDevice;
            // Uses this.ld without the null check done just above. A null ld, or a null
            // realLogicalDrive, throws here.
            LogicalDrive realLogicalDrive = device.getLogicalDriveObject(this.ld.getId());
            this.cb_powerSavingIdleTime.setSelectedIndex(realLogicalDrive.getPowerSavingIdleTimeIndex());
            this.cb_powerSavingSleepTime.setSelectedIndex(realLogicalDrive.getPowerSavingSleepTimeIndex());
        }else if (selTitle.equals(parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDisk")))
        {
            this.frontView.setViewMode(1);
            if(ld!=null){
                frontView.setSelectedByLDLVID(ld.getId());
            }
			this.initRemoteDiskDevice();
            this.initRemoteDiskButton();
		}
        else
        {
			this.frontView.setViewMode(1);
			if(ld!=null){
				frontView.setSelectedByLDLVID(ld.getId());
			}
		}        
		// Aliases the list: migrateDisks and newDestDrives become the same ArrayList, so later
		// changes to newDestDrives are seen by the migration.
		migrateDisks = newDestDrives;
	}

	JTable tabDisk = new JTable();
	JTable tabMigrateDisk;
	JComboBox cboxMigrateRaidLev = new JComboBox();
	JTextField txtMigrateDrvSize = new JTextField();
	StripeComboBox cboxMigrateStripeSize = new StripeComboBox();

}
