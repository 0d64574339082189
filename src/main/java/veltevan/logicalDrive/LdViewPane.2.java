package veltevan.logicalDrive;

import jalterix.data.Disk;

import com.borland.jbcl.control.GroupBox;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.view.FrontViewPane;

/**
 * Panel for one logical drive. The tabs depend on ldPane.getUsingType(): type 0 shows media scan,
 * parity and rebuild, and any other type shows property, add disk, expand, associate, migrate,
 * power saving and remote disk.
 */
public class LdViewPane extends JPanel implements JobCreater, SetTextCall {
	String logicalDriveId;

	public DummyLD ld;
	JTabbedPane tpanViewLogicalDrive = new JTabbedPane();

	JPanel panOption = new JPanel();
	JPanel panAdd = new JPanel();
	JPanel panAddDisk = new JPanel();
	JPanel panMigrate = new JPanel();
	JPanel panMigrateLD = new JPanel();
	JPanel panMigratePause = new JPanel();
	JPanel panMigrateContent = new JPanel();
	JPanel panMigrateButton = new JPanel();
	JPanel panMigrateProgress = new JPanel();
	JPanel panAssign = new JPanel();
	JTextField txtName = new JTextField();
	JComboBox cboxPolicy = new JComboBox();
	JComboBox cboxAssign = new JComboBox();
	GroupBox gboxAddDisk = new GroupBox();
	GroupBox gboxMigrate = new GroupBox();
	JTable tabDisk = new JTable();

	JTable tabMigrateDisk;

	JPanel panAddButton = new JPanel();
	JButton butAddDisk = new JButton();
	MainFrame parent;
	public FrontViewPane frontView;
	JPanel panParity = new JPanel();
	JPanel panExpand = new JPanel();
	JPanel panScan = new JPanel();
	JLabel labExpand = new JLabel();
	JTextField txtExpand = new JTextField();
	JPanel panExpSize = new JPanel();
	JPanel panExpButton = new JPanel();
	JButton butExpand = new JButton();
	JPanel panParCenter = new JPanel();
	JButton butParOk = new JButton();
	JComboBox cboxParOm = new JComboBox();
	JLabel labParOm = new JLabel();
	JComboBox cboxParEv = new JComboBox();
	JLabel labParEv = new JLabel();
	JPanel panScanCenter = new JPanel();
	JButton butScanOk = new JButton();
	JComboBox cboxScanOm = new JComboBox();
	JComboBox cboxScanOp = new JComboBox();
	JLabel labScanOm = new JLabel();
	JLabel labScanOp = new JLabel();
	LdPane ldPane;
	DeletedLdPane delLdPane;

	JPanel panExpProgress = new JPanel();
	JPanel panParProgress = new JPanel();
	JProgressBar prgParity = new JProgressBar();

	JPanel panScanProgress = new JPanel();
	JPanel panAddDiskPause = new JPanel();

	JLabel labMediaScan = new JLabel();

	JLabel labParity = new JLabel();
	JLabel labRebuild = new JLabel();
	JPanel panAddDiskProgress = new JPanel();

	JLabel labAvailableExpand = new JLabel();
	JComboBox cbExpandOp = new JComboBox();
	JLabel labExpandOp = new JLabel();
	JLabel labExpanding = new JLabel();

	JPanel panAssociate = new JPanel();
	JPanel panAssAssign = new JPanel();
	int curPolicy = -1, curAssign = -1;

	JPanel panRebuild = new JPanel();
	JPanel panRebuildProgress = new JPanel();
	JPanel panRebuildBut = new JPanel();
	JButton butRebuild = new JButton();
	DefaultTableModel tableModel1;
	ArrayList diskSize = new ArrayList();
	JTable tableSelectList;
	JPanel panPowerSaving = new JPanel();
	JPanel panRemoteDiskAssign = new JPanel();

	/**
	 * The id must be stored before initValue(), because initValue() does nothing while
	 * logicalDriveId is null.
	 */
	public void show(String logicalDriveId) {
		this.logicalDriveId = logicalDriveId;
		frontView.unSelectedAllDrives();
		initValue();
		setVisible(true);
		revalidate();
		repaint();
	}

	/**
	 * Rebuilds every tab from scratch on each call. It adds the candidate tabs, then removes those
	 * the drive's state or allowed operations rule out. Removing a tab that was never added has no
	 * effect, so the removals do not have to match the additions.
	 */
	public void initValue() {
		if (logicalDriveId == null)
			return;
		Vector v = new Vector();
		v.add(parent.getProperty("maintainLdPanel_LdViewPanel_SelectedDiskTableHeader_Slot"));
		v.add(parent.getProperty("SizeWithUnitLabel_MB"));
		v.add(parent.getProperty("StatusLabel"));
		// Keeps the current rows and only replaces the column headers with the localized ones.
		tableModel1.setDataVector(tableModel1.getDataVector(), v);
		DefaultTableModel model = (DefaultTableModel) tableSelectList.getModel();
		// Clears all rows of the selection list. The list is filled again only for a deleted
		// drive.
		model.setDataVector(null, v);
		tableSelectList.setBorder(BorderFactory.createLoweredBevelBorder());
		tableSelectList.setModel(model);
		model.fireTableStructureChanged();

		String[] s = new String[] { parent.getProperty("maintainLdPanel_LdViewPanel_SelectedDiskTableHeader_Slot"),
				parent.getProperty("SizeWithUnitLabel_MB") };
		model = (DefaultTableModel) tabDisk.getModel();
		model.setDataVector((Object[][]) null, s);
		tabDisk.setModel(model);
		model.fireTableStructureChanged();

		// Both the deleted and the live drive are looked up. If both exist, the live one wins,
		// because its branch is tested first.
		DummyLD ld2 = parent.getCurrentDevice().getDeletedLd(logicalDriveId);
		DummyLD ld =  parent.getCurrentDevice().getLd(logicalDriveId);

		tpanViewLogicalDrive.removeAll();
		if (ldPane != null && ld!=null) {
			this.ld = ld;
			// Usage type 0 offers only the maintenance operations: scan, parity and rebuild.
			if (ldPane.getUsingType() == 0) {
				tpanViewLogicalDrive.add(panScan, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan"));
				tpanViewLogicalDrive.add(panParity,
						parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RegenParity"));
				tpanViewLogicalDrive.add(panRebuild, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_Rebuild"));

			}
			else {
				tpanViewLogicalDrive.add(panOption, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_Property"));
				tpanViewLogicalDrive.add(panAdd, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_AddDisk"));
				//not raid level 0 and 1
				if (ld.getRaidLv() > 1) {
					tpanViewLogicalDrive.add(panExpand, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_Expand"));
				}
				if (ld.getRaidLv() == 0)
					tpanViewLogicalDrive.add(panAssociate, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_Associate"));
				if(parent.isCustomizedActive("Support_LDMigration"))
				{
					// Migration needs more than one member drive.
					if (ld.drives.size() > 1)
						tpanViewLogicalDrive.add(panMigrate, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MigrateLD"));
				}
				if(parent.getCurrentDevice().supportPowerSaving)	
					tpanViewLogicalDrive.add(panPowerSaving, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_PowerSaving"));
				if (parent.getCurrentDevice().getDataServiceSupportLevel("RemoteReplicationSupport")==1 || 
						parent.getCurrentDevice().getDataServiceSupportLevel("VirtualVolumeSupportLevel") == 2)
				{
					tpanViewLogicalDrive.add(panRemoteDiskAssign, parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_RemoteDisk"));
				}

			}
			// View mode 1 is used for live drives and 9 for deleted ones.
			frontView.setViewMode(1);

			frontView.setSelectedByLDLVID(ld.getId());

			// Status values below 4 get the full option set. At 4 or more, every operation tab is
			// removed.
			if (ld.getStatus() < 4) {

				cboxAssign.setEnabled(false);
				panAssign.setVisible(false);
				if (parent.getCurrentDevice().isRedundantEnabled())
					panAssign.setVisible(true);
				// The controller assignment can change only with redundancy on and no host
				// mappings.
				if (parent.getCurrentDevice().isRedundantEnabled() && ld.getMapCount() == 0)
					cboxAssign.setEnabled(true);
				if (ld.isInitOffline())
					cboxPolicy.setEnabled(false);
				else if (!ld.isInitOffline())
					cboxPolicy.setEnabled(true);
				txtName.setText(ld.getName());
				//if LV is defined, lock the Assign Ctlr and policy
				if (ld.logicalVolumeId != 0) {
					DummyLV lv = (DummyLV) parent.getCurrentDevice().getLv(ld.logicalVolumeId);
					cboxAssign.setSelectedIndex(lv.getAssign());				
					// keep the assigned controller of every LD in this LV in sync with the LV
					Iterator it = parent.getCurrentDevice().LDs.values().iterator();
					while (it.hasNext()) {
						DummyLD d = (DummyLD) it.next();
						if(d.getLvId()== lv.getId())
							d.assignCtlr = lv.getAssign();
					}
					cboxAssign.setEnabled(false);
					cboxPolicy.setSelectedIndex(lv.getPolicy());
					cboxPolicy.setEnabled(false);
				}
				else if(ld.getMapCount()>0)
				{
					cboxAssign.setSelectedIndex(ld.getAssign());
					cboxPolicy.setSelectedIndex(ld.getPolicy());
					cboxAssign.setEnabled(false);				
					curPolicy = ld.getPolicy();
				}
				else {
					cboxAssign.setSelectedIndex(ld.getAssign());
					cboxPolicy.setSelectedIndex(ld.getPolicy());
					curAssign = ld.getAssign();
					curPolicy = ld.getPolicy();
				}

				// A shutdown or offline-initializing drive has no editable properties.
				if (ld.isShutdown() || ld.isInitOffline()) {
					tpanViewLogicalDrive.remove(panOption);

				}
				parent.getCurrentDevice().getMaxPartition();
				ld.getPartition().size();
				// Add disk and migrate are allowed only in usage type 1, and only when the drive
				// allows the operation.
				if (ldPane.getUsingType() == 1 && ld.canDoOp("add")) {
					initAddDiskValue();
				}
				else {
					tpanViewLogicalDrive.remove(panAdd);
				}

				if (ldPane.getUsingType() == 1 && ld.canDoOp("migrate")) 
				{
					initMigrateValue();
				}
				else {
					tpanViewLogicalDrive.remove(panMigrate);
				}

				if (ld.canDoOp("expand")) {
					initExpandValue();
				}
				else {
					tpanViewLogicalDrive.remove(panExpand);
				}
				// Parity and rebuild tabs stay while the operation can start or can still be
				// aborted.
				if (ldPane.getUsingType() == 0 && (ld.canDoOp("parity") || ld.canAbortOp("parity"))) {
					initParityValue();
				}
				else {
					tpanViewLogicalDrive.remove(panParity);
				}
				if (ldPane.getUsingType() == 0 && (ld.canDoOp("rebuild") || ld.canAbortOp("rebuild"))) {
					initRebuildValue();
				}
				else {
					tpanViewLogicalDrive.remove(panRebuild);
				}
				
				if (ld.canDoOp("scan")) {
					initMediaScanValue();
				}
				else if (ld.isRebuild()) {
					int havePauseDisk = 0;
					synchronized (ld.drives) {
						for (int i = 0; i < ld.drives.size(); i++) {
							DummyDrive drive = (DummyDrive) ld.drives.get(i);
							// Bit 0 of the real state marks a paused disk.
							if ((drive.getRealState() & 1) == 1)
								havePauseDisk = 1;
						}
					}

					panScan.remove(panScanCenter);
					panScan.remove(panScanProgress);
					if (havePauseDisk != 1) {

						tpanViewLogicalDrive.remove(panScan);
					}
					else {
						panScan.add(panScanCenter, BorderLayout.NORTH);
						labScanOm.setVisible(false);
						cboxScanOm.setVisible(false);
						labScanOp.setVisible(false);
						cboxScanOp.setVisible(false);

						panScan.add(panScanProgress, BorderLayout.CENTER);
						labMediaScan.setVisible(true);
						butScanOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AbortButton"));
					}
				}
				else {
					tpanViewLogicalDrive.remove(panScan);
				}  
				// The associate tab is always dropped for drives with a status below 4.
				tpanViewLogicalDrive.remove(panAssociate);

			}
			else { //ld.getStatus() >= 4
				tpanViewLogicalDrive.remove(panOption);
				tpanViewLogicalDrive.remove(panAdd);
				tpanViewLogicalDrive.remove(panParity);
				tpanViewLogicalDrive.remove(panRebuild);
				tpanViewLogicalDrive.remove(panExpand);
				tpanViewLogicalDrive.remove(panScan);
				tpanViewLogicalDrive.remove(panMigrate);
				// Associate is the only tab left for status 4 or above.
				initAssociateValue();
			}
		} 
		else if (delLdPane != null && ld2!= null) {
		
			this.ld = ld2;
			frontView.setViewMode(9);
			frontView.unSelectedAllDrives();
			frontView.setSelectedByDelLDLVID(ld2.getId());
			DefaultTableModel model2 = (DefaultTableModel) tableSelectList.getModel();
			// Old rows are dropped before refilling, so repeated calls do not duplicate entries.
			model2.getDataVector().clear();
			
			// One row per slot of the deleted drive. Slots with no matching deleted disk are
			// skipped.
			for(Iterator it =ld2.realLD.drvList.keySet().iterator();it.hasNext();)
			{
				Integer key = (Integer) it.next();
				Disk slt=null;
				if((slt=parent.getCurrentDevice().realDevice.getDelDriveBySlot(key))!=null)
				{

					Vector vec = new Vector();
					vec.add(Integer.toString(slt.getSlotNumber()));
					vec.add(Long.toString(slt.getDiskSize()));
					vec.add(slt.getDriveStatusString());
					model2.addRow(vec);
				}
			}
			model2.fireTableStructureChanged();
		}
		validate();
		repaint();
	}

	/**
	 * Resets the selection list's headers, then initValue() replaces them with its own header
	 * keys.
	 */
	public void refresh() {
		String[] s = new String[] { parent.getProperty("configCreateLdPanel_selectedDiskTableHeader_Slot"),
				parent.getProperty("SizeWithUnitLabel_MB"), parent.getProperty("StatusLabel") };
		DefaultTableModel model = (DefaultTableModel) tableSelectList.getModel();
		model.setDataVector((Object[][]) null, s);
		tableSelectList.setBorder(BorderFactory.createLoweredBevelBorder());
		tableSelectList.setModel(model);
		model.fireTableStructureChanged();

		frontView.reInit();
		initValue();
		frontView.refresh();
		// Remote disk controls are built only when a drive is shown and the device supports media
		// extent access.
		if(ld!=null && parent.getCurrentDevice().realDevice.supportMediaExtentAccess)
		{
			initRemoteDiskDevice();
			initRemoteDiskButton();
		}
		validate();
		repaint();
	}

	/**
	 * Every init method here dereferences ld, so they run only when a drive is set.
	 */
	private void initPanel() {
		if (ld != null) {
			initAddDiskValue();
			initAssociateValue();
			initExpandValue();
			initMediaScanValue();
			initParityValue();
			initMigrateValue();
		}
		repaint();
	}

	/**
	 * A paused disk takes priority and shows the abort layout. Otherwise any disk with status 1
	 * shows the start layout. With neither, both sub-panels stay removed and the tab is empty.
	 */
	private void initMediaScanValue() {

		int havePauseDisk = 0;
		int havePgdDisk = 0;
		synchronized (ld.drives) {
			for (int i = 0; i < ld.drives.size(); i++) {
				DummyDrive drive = (DummyDrive) ld.drives.get(i);
				if ((drive.getRealState() & 1) == 1)
					{
					havePauseDisk = 1;
				}
				if (drive.status == 1)
					havePgdDisk = 1;
			}
		}

		// Both sub-panels are removed first, so re-adding them never duplicates or misplaces them.
		panScan.remove(panScanCenter);
		panScan.remove(panScanProgress);
		if (havePauseDisk == 1) {
			panScan.add(panScanCenter, BorderLayout.NORTH);
			labScanOm.setVisible(false);
			cboxScanOm.setVisible(false);
			labScanOp.setVisible(false);
			cboxScanOp.setVisible(false);

			panScan.add(panScanProgress, BorderLayout.CENTER);
			labMediaScan.setVisible(true);
			butScanOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AbortButton"));
		}
		else if (havePgdDisk == 1) {
			panScan.add(panScanProgress, BorderLayout.NORTH);
			labMediaScan.setVisible(false);

			panScan.add(panScanCenter, BorderLayout.CENTER);
			labScanOm.setVisible(true);
			cboxScanOm.setVisible(true);
			labScanOp.setVisible(true);
			cboxScanOp.setVisible(true);

			butScanOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_MediaScanButton"));
		}

	}

	/**
	 * Under redundancy the associate tab loses its assignment sub-panel.
	 */
	private void initAssociateValue() {
		if (parent.getCurrentDevice().isRedundantEnabled()) {
			panAssociate.remove(panAssAssign);
		}
	}

	/**
	 * Copies the first two columns of the migrate table into diskSize as String pairs. Each cell
	 * must be a String, or the cast fails.
	 */
	void initMigrateValue()
	{
		DefaultTableModel model = (DefaultTableModel) tabMigrateDisk.getModel();
		diskSize.clear();
		for (int i = 0; i < model.getRowCount(); i++) {

			String[] s = new String[2];
			// Only columns 0 and 1 are read, so the table needs at least two columns.
			for (int j = 0; j < 2; j++) {
				s[j] = (String) model.getValueAt(i, j);
			}
			diskSize.add(s);
		}

		// Both layouts are removed before one is re-added, so exactly one stays in the tab.
		panMigrate.remove(panMigrateLD);
		panMigrate.remove(panMigratePause);

		// Paused migration shows the pause panel. Running migration shows only progress. Idle
		// shows the full form.
		if (ld.isMigrateDrive()) {
			if (ld.isMigrateDrivePause()) {
				panMigrate.add(panMigratePause, BorderLayout.CENTER);

				panMigratePause.setVisible(true);

			}
			else {
				panMigrate.add(panMigrateLD, BorderLayout.CENTER);
				gboxMigrate.setVisible(false);

				panMigrateProgress.setVisible(true);

				panMigrateContent.setVisible(false);
				panMigrateButton.setVisible(false);

			}
		}
		else {
			panMigrate.add(panMigrateLD, BorderLayout.CENTER);
			gboxMigrate.setVisible(true);
			panMigrateContent.setVisible(true);
			panMigrateButton.setVisible(true);
			panMigrateProgress.setVisible(false);
		}

	}

	private void initAddDiskValue() {
		// Same rule as migration: exactly one of the add-disk layouts is shown.
		panAdd.remove(panAddDisk);
		panAdd.remove(panAddDiskPause);
		// The button is re-enabled on each call, because a previous call may have disabled it.
		butAddDisk.setEnabled(true);
		if (ld.isAddDrive()) {
			if (ld.isAddDrivePause()) {
				panAdd.add(panAddDiskPause, BorderLayout.CENTER);
				panAddDiskPause.setVisible(true);

			}
			else {
				panAdd.add(panAddDisk, BorderLayout.CENTER);
				gboxAddDisk.setVisible(false);

				panAddDiskProgress.setVisible(true);

				panAddButton.setVisible(false);

			}
		}
		else {

			panAdd.add(panAddDisk, BorderLayout.CENTER);
			gboxAddDisk.setVisible(true);
			panAddButton.setVisible(true);

			panAddDiskProgress.setVisible(false);
			// Adding disks is blocked while rebuilding or degraded.
			if (ld.isRebuild()) { //it's not suppose to do add drive when rebuilding  

				butAddDisk.setEnabled(false);

			}
			else if (ld.isDrvDegraded()) {
				butAddDisk.setEnabled(false);
			}
		}
	}

	private void initParityValue() {
		panParity.remove(panParCenter);
		panParity.remove(panParProgress);
		// While parity runs, the option controls are hidden and the button aborts. The button is
		// enabled only when an abort is allowed.
		if (ld.isParity()) {
			panParity.add(panParCenter, BorderLayout.NORTH);
			labParOm.setVisible(false);
			cboxParOm.setVisible(false);
			labParEv.setVisible(false);
			cboxParEv.setVisible(false);

			panParity.add(panParProgress, BorderLayout.CENTER);
			// The bar is reset to 0 while running and set to 100 when idle. It stays hidden in
			// both cases, and the label shows the activity.
			prgParity.setValue(0);
			prgParity.setVisible(false);
			labParity.setVisible(true);
			butParOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AbortButton"));
			if (ld.canAbortOp("parity")) {
				butParOk.setEnabled(true);
			}
			else {
				butParOk.setEnabled(false);
			}

		}
		else {
			
			panParity.add(panParProgress, BorderLayout.NORTH);
			prgParity.setValue(100);
			prgParity.setVisible(false);
			labParity.setVisible(false);
			panParity.add(panParCenter, BorderLayout.CENTER);
			labParOm.setVisible(true);
			cboxParOm.setVisible(true);
			labParEv.setVisible(true);
			cboxParEv.setVisible(true);
			butParOk.setText(parent.getProperty("maintainLdPanel_LdViewPanel_ParityButton"));

		}

	}

	private void initRebuildValue() {
		panRebuild.remove(panRebuildProgress);
		panRebuild.remove(panRebuildBut);
		if (ld.isRebuild()) {
			// Both states use the same two sub-panels. Only the label and the button text and
			// state differ.
			panRebuild.add(panRebuildProgress, null);
			panRebuild.add(panRebuildBut, null);
			labRebuild.setVisible(true);
			butRebuild.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AbortButton"));
			if (ld.canAbortOp("rebuild")) {
				butRebuild.setEnabled(true);
			}
			else {
				butRebuild.setEnabled(false);
			}

		}
		else {
			panRebuild.add(panRebuildProgress, null);
			panRebuild.add(panRebuildBut, null);
			labRebuild.setVisible(false);
			butRebuild.setText(parent.getProperty("maintainLdPanel_LdViewPanel_RebuildButton"));
			// When idle, rebuild can always be started from this tab.
			butRebuild.setEnabled(true);
		}

	}

	private void initExpandValue() {
		//expand Value
		labAvailableExpand.setText(
				parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AvailableExpandSize").replaceAll(
						"#AvailableExpandSize#", Long.toString(ld.getExpandableSize())));
		// The tab's content is rebuilt in full, so it holds either the size form or the progress
		// panel, never both.
		panExpand.removeAll();
		// Expanding is offered only when no expand, initialization or paused add-drive with
		// rebuild is in progress.
		if (!ld.isExpand() && !ld.isInit() && !ld.isAddDrivePauseandRebuild()) {
			// Defaults the requested size to the full expandable size.
			txtExpand.setText(Long.toString(ld.getExpandableSize()));
			labExpand.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ExpandSizeLabel") + ": ");
			labExpand.setEnabled(true);
			txtExpand.setEnabled(true);
			butExpand.setEnabled(true);
			labAvailableExpand.setEnabled(true);
			labExpandOp.setEnabled(true);
			cbExpandOp.setEnabled(true);
			panExpand.add(panExpSize, BorderLayout.CENTER);
			panExpand.add(panExpButton, BorderLayout.SOUTH);
			butExpand.setText(parent.getProperty("ButtonExpand"));
			butExpand.setEnabled(true);
		}
		else {
			// Any other blocking state leaves labExpanding with its previous text.
			if (ld.isExpand()) {
				labExpanding.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_Expanding"));
			}
			else if (ld.isInit()) {
				labExpanding.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_Initing"));
			}
			labExpand.setText(parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ExpandSizeLabel") + ": ");
			txtExpand.setText("");
			labAvailableExpand.setText("");
			labExpand.setEnabled(false);
			txtExpand.setEnabled(false);
			labAvailableExpand.setEnabled(false);
			labExpandOp.setEnabled(false);
			cbExpandOp.setEnabled(false);
			panExpand.add(panExpProgress, BorderLayout.CENTER);
			panExpand.add(panExpButton, BorderLayout.SOUTH);
			butExpand.setText(parent.getProperty("maintainLdPanel_LdViewPanel_AbortButton"));
			if (ld.canAbortOp("expand")) {
				butExpand.setEnabled(true);
			}
			else {
				butExpand.setEnabled(false);
			}

		}
		// Marks the tab for a new layout, because its children were swapped.
		panExpand.invalidate();
		panExpand.repaint();
	}

}
