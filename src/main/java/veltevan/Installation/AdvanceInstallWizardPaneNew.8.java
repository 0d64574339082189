package veltevan.Installation;
import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.UIManager;

import veltevan.DummyBAS;
import veltevan.DummyChannel;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummySAS;
import veltevan.DummySCSIID;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.snapshot.CreateBASFrame;
import tool.Tool;

public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall {
	MainFrame parent;


	int DEFAULT_MAX_BATS = CreateBASFrame.DEFAULT_MAX_BATS;
	boolean isPrimary = true;

	JComboBox comboBoxRaidLevel = new JComboBox();
	JSpinner spinnerSizeofSC = new JSpinner();

	JCheckBox checkBoxMapChannelSlotACh0 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotACh1 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotACh2 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotACh3 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotBCh0 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotBCh1 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotBCh2 = new JCheckBox();
	JCheckBox checkBoxMapChannelSlotBCh3 = new JCheckBox();


	PropertySheetPanel sheet = new PropertySheetPanel();
	DummyChannel[] ach;

	/**
	 * Maps a combo entry to its base RAID label, folding each Spare variant onto the level without
	 * spare, e.g. Raid5Spare to Raid5. An unmatched entry gives an empty string. Throws if nothing
	 * is selected.
	 */
	private String getSelectedRaidLevel() {
		String raidLevel = comboBoxRaidLevel.getSelectedItem().toString();
		String returnVar = "";
		if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid0");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid1");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid1");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid3");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid3");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid5");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid5");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid6");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid6");
		}
		return returnVar;
	}

	/**
	 * True only for the four Spare variants; pairs with getSelectedRaidLevel, which strips the
	 * spare part.
	 */
	private boolean getSelectedSpareSupport() {
		String raidLevel = comboBoxRaidLevel.getSelectedItem().toString();
		if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare")) ||
				raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare")) ||
				raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare")) ||
				raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"))) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unused")
	private String getSelectedController() {
		String returnVar = "";

		// no slot A channel selected means slot B controller
		if ((!checkBoxMapChannelSlotACh0.isSelected()) &&
				(!checkBoxMapChannelSlotACh1.isSelected()) &&
				(!checkBoxMapChannelSlotACh2.isSelected()) &&
				(!checkBoxMapChannelSlotACh3.isSelected())) {
			returnVar = parent.getProperty("SlotBController");
		}
		else {
			returnVar = parent.getProperty("SlotAController");
		}

		return returnVar;
	}

	private boolean isChannelSelected() {
		if (checkBoxMapChannelSlotACh0.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotACh1.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotACh2.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotACh3.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotBCh0.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotBCh1.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotBCh2.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotBCh3.isSelected()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the text of the first ticked box in A0..A3 then B0..B3 order, or an empty string
	 * when none is ticked.
	 */
	private String getSelectedChannelString() {
		if (checkBoxMapChannelSlotACh0.isSelected()) {
			return checkBoxMapChannelSlotACh0.getText();
		}

		if (checkBoxMapChannelSlotACh1.isSelected()) {
			return checkBoxMapChannelSlotACh1.getText();
		}

		if (checkBoxMapChannelSlotACh2.isSelected()) {
			return checkBoxMapChannelSlotACh2.getText();
		}

		if (checkBoxMapChannelSlotACh3.isSelected()) {
			return checkBoxMapChannelSlotACh3.getText();
		}

		if (checkBoxMapChannelSlotBCh0.isSelected()) {
			return checkBoxMapChannelSlotBCh0.getText();
		}

		if (checkBoxMapChannelSlotBCh1.isSelected()) {
			return checkBoxMapChannelSlotBCh1.getText();
		}

		if (checkBoxMapChannelSlotBCh2.isSelected()) {
			return checkBoxMapChannelSlotBCh2.getText();
		}

		if (checkBoxMapChannelSlotBCh3.isSelected()) {
			return checkBoxMapChannelSlotBCh3.getText();
		}

		return "";
	}

	/**
	 * Slot is lost here: A and B channels with the same index both return that index. Returns 0
	 * also when nothing is ticked, which cannot be told apart from channel 0; check
	 * isChannelSelected first.
	 */
	private int getSelectedChannelNumber() {
		if (checkBoxMapChannelSlotACh0.isSelected()) {
			return 0;
		}

		if (checkBoxMapChannelSlotACh1.isSelected()) {
			return 1;
		}

		if (checkBoxMapChannelSlotACh2.isSelected()) {
			return 2;
		}

		if (checkBoxMapChannelSlotACh3.isSelected()) {
			return 3;
		}

		if (checkBoxMapChannelSlotBCh0.isSelected()) {
			return 0;
		}

		if (checkBoxMapChannelSlotBCh1.isSelected()) {
			return 1;
		}

		if (checkBoxMapChannelSlotBCh2.isSelected()) {
			return 2;
		}

		if (checkBoxMapChannelSlotBCh3.isSelected()) {
			return 3;
		}

		return 0;
	}

	/**
	 * Builds the LD with a random id. The 64 bits of a random double are printed in hex and the
	 * first eight digits kept, e.g. 3FE5...  gives 0x3FE5xxxx. A double in [0,1) has a leading hex
	 * digit of 3 or less, so the value fits an int and parseInt does not overflow.
	 */
	private DummyLD createLD(int raidlevel, ArrayList phydrvlist, int amountOfPhysicalDrive, int myCounter) throws Exception {

		DummyLD ld = null;
		long id = 0;
		// random LD id taken from the bits of a random double
		String hexNum = Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase();
		if (hexNum.length() > 8) hexNum = hexNum.substring(0, 8);
		id = Integer.parseInt(hexNum, 16);
		try {
			// The RAID6 path passes 1 and 2 in place of the two zeros, and only when the
			// Support_RAID6 feature is active; level 7 is what getRaidLevel returns for RAID6.
			if (parent.isCustomizedActive("Support_RAID6") && raidlevel == 7)
			{
				ld = new DummyLD((int) id, raidlevel, 1, 2, amountOfPhysicalDrive, amountOfPhysicalDrive, "", isPrimary ? 0 : 1, phydrvlist, myCounter, getStripeIndex(raidlevel), 1, 0, parent.getCurrentDevice(), false);
			}
			else
			{
				ld = new DummyLD((int) id, raidlevel, 0, 0, amountOfPhysicalDrive, amountOfPhysicalDrive, "", isPrimary ? 0 : 1, phydrvlist, myCounter, getStripeIndex(raidlevel), 1, 0, parent.getCurrentDevice(), false);
			}

		} catch (Exception ex) {
			throw ex;
		}

		return ld;
	}

	/**
	 * Blocks until partition 0 has a non-zero size, then splits it at the spinner percentage of
	 * the LD size. For example, with size 1000 and spinner 30 the split point is 300. The float
	 * product is truncated to int, so large sizes can lose precision.
	 */
	private void createPartition(DummyLD ld) throws Exception {
		// wait until the first partition has a size
		while (true) {
			ArrayList plist = ld.getPartition();
			if (((Long) plist.get(0)).longValue() == 0) {
				try {
					Thread.sleep(1000);
					ld.update();
				} catch (Exception ex)
				{
				}
				continue;
			}
			break;
		}
		// split off the percentage chosen in the spinner
		try {
			ld.splitPartition(0, (int) (ld.getSize() * (Integer.parseInt(spinnerSizeofSC.getValue().toString()) / 100f)));
			ld.update();

		}
		catch (Exception ex) {
			throw ex;
		}
	}

	private DummySAS createSAS(int bridge, int controller, long sashigh, long saslow) throws Exception {
		DummySAS sas = null;
		long cookie = 0;
		long wwn = 0;
		try {
			sas = DummySAS.create(cookie, wwn, bridge, controller, sashigh, saslow, parent.getCurrentDevice());
		}
		catch (Exception ex) {
			throw ex;
		}

		return sas;
	}

	/**
	 * The I/O timeout is raised to 4 only around createBAS. If createBAS throws, the timeout stays
	 * at 4 and the freeze dialog is not hidden.
	 */
	private DummyBAS createBAS(DummySAS sas, int external, int sashigh) throws Exception {
		DummyBAS bas = null;
		try {
			// longer I/O timeout while the BAS is being created
			parent.getCurrentDevice().setIOTimeout(4);
			bas = sas.createBAS(external, sashigh, 9, DEFAULT_MAX_BATS, true);
			parent.getCurrentDevice().setIOTimeout(2);
		} catch (Exception ex) {
			throw ex;
		}

		parent.m_freezeDlg.setVisible(false);
		return bas;
	}

	/**
	 * Waits, polling once a second, until the given partition reports a non-zero size, then maps
	 * it to the first unmapped LUN found on the device's host channels. Channels are visited in
	 * TreeMap key order, so the first usable channel in sorted order wins. Only one mapping is
	 * made; later channels are never touched once a LUN is taken.
	 */
	private void createMapAuto(DummyLD ld, int partition) throws Exception {
		while (true)
		{
			ArrayList plist = ld.getPartition();
			// The wait has no upper bound: if the partition never gets a size this loop never
			// returns. Update failures are logged and retried rather than thrown.
			if (((Long) plist.get(partition)).longValue() == 0) {
				try {
					Thread.sleep(1000);
					ld.update();
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
				}
				continue;
			}
			break;
		}
		TreeMap tm = new TreeMap(parent.getCurrentDevice().HCs);
		boolean succ = false;
		int skip = 0;
		// A channel is skipped when it is null, has no IDs at all, or lacks IDs on the side this
		// pane is configured for (primary uses pscsiid, secondary uses sscsiid).
		for (Iterator iter = tm.values().iterator(); iter.hasNext(); ) {
			DummyChannel ch = (DummyChannel) iter.next();
			if (ch == null) {
				skip++;
				continue;
			}
			else if (ch.pscsiid.isEmpty() && ch.sscsiid.isEmpty()) {
				skip++;
				continue;
			} else if (isPrimary && ch.pscsiid.isEmpty()) {
				skip++;
				continue;
			} else if (!isPrimary && ch.sscsiid.isEmpty()) {
				skip++;
				continue;
			}
			DummySCSIID[] pscsiids = new DummySCSIID[ch.pscsiid.size()];
			DummySCSIID[] sscsiids = new DummySCSIID[ch.sscsiid.size()];
			ch.pscsiid.values().toArray(pscsiids);
			ch.sscsiid.values().toArray(sscsiids);
			int i, j;
			if (succ) {
				break;
			}
			// map the LD to the first free LUN, primary IDs first
			for (i = 0; i < ch.pscsiid.size(); i++) {
				for (j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun; j++) {
					if (pscsiids[i].getLun(j).mapped) continue;
					pscsiids[i].addlun(j, ld, ch.getChannelPhysicalNum(), partition, false);
					succ = true;
					break;
				}
				if (succ) break;
			}
			if (succ)
			{
				break;
			}
			// Reached only when every primary LUN on this channel is already mapped.
			if (!succ) {
				for (i = 0; i < ch.sscsiid.size(); i++) {
					for (j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun; j++) {
						if (sscsiids[i].getLun(j).mapped) continue;
						sscsiids[i].addlun(j, ld, ch.getChannelPhysicalNum(), partition, false);
						succ = true;
						break;
					}
					if (succ) {
						break;
					}
				}
				if (succ) {
					break;
				}
			}
			skip++;
			if (succ) {
				parent.hostlunpanel.updateLunTable();
			}
		}
	}

	/**
	 * Same size wait as createMapAuto, then one mapping per ticked checkbox. Slot A boxes map
	 * through primary IDs and slot B boxes through secondary IDs, and each selected channel gets
	 * its own LUN, so several boxes give several mappings.
	 */
	private void createMapCustom(DummyLD ld, int partition) throws Exception {
		while (true)
		{
			ArrayList plist = ld.getPartition();
			if (((Long) plist.get(partition)).longValue() == 0) {
				try {
					Thread.sleep(1000);
					ld.update();
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
				}
				continue;
			}
			break;
		}

		if (checkBoxMapChannelSlotACh0.isSelected()) {
			createMapCustom(ld, partition, 0, true);
		}
		if (checkBoxMapChannelSlotACh1.isSelected()) {
			createMapCustom(ld, partition, 1, true);
		}
		if (checkBoxMapChannelSlotACh2.isSelected()) {
			createMapCustom(ld, partition, 2, true);
		}
		if (checkBoxMapChannelSlotACh3.isSelected()) {
			createMapCustom(ld, partition, 3, true);
		}
		if (checkBoxMapChannelSlotBCh0.isSelected()) {
			createMapCustom(ld, partition, 0, false);
		}
		if (checkBoxMapChannelSlotBCh1.isSelected()) {
			createMapCustom(ld, partition, 1, false);
		}
		if (checkBoxMapChannelSlotBCh2.isSelected()) {
			createMapCustom(ld, partition, 2, false);
		}
		if (checkBoxMapChannelSlotBCh3.isSelected()) {
			createMapCustom(ld, partition, 3, false);
		}

	}

	/**
	 * The channel index selects from ach regardless of slot, so slot A and slot B box N both use
	 * ach[N]. ach must hold at least four entries before any box is ticked. When no unmapped LUN
	 * exists the table is only refreshed and nothing is thrown.
	 */
	private void createMapCustom(DummyLD ld, int partition, int channelindex, boolean isA) throws Exception {
		DummyChannel ch = ach[channelindex];
		DummySCSIID[] pscsiids = new DummySCSIID[ch.pscsiid.size()];
		DummySCSIID[] sscsiids = new DummySCSIID[ch.sscsiid.size()];
		ch.pscsiid.values().toArray(pscsiids);
		ch.sscsiid.values().toArray(sscsiids);
		boolean succ = false;
		int i, j;
		if (isA) {
			for (i = 0; i < ch.pscsiid.size(); i++) {
				for (j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun; j++) {
					if (pscsiids[i].getLun(j).mapped) continue;
					pscsiids[i].addlun(j, ld, ch.getChannelPhysicalNum(), partition, false);
					succ = true;
					break;
				}
				if (succ) {
					break;
				}
			}
			if (!succ) {
				parent.hostlunpanel.updateLunTable();
			}
		}
		else {
			for (i = 0; i < ch.sscsiid.size(); i++) {
				for (j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun; j++) {
					if (sscsiids[i].getLun(j).mapped) continue;
					sscsiids[i].addlun(j, ld, ch.getChannelPhysicalNum(), partition, false);
					succ = true;
					break;
				}
				if (succ) {
					break;
				}
			}
			if (!succ) {
				parent.hostlunpanel.updateLunTable();
			}
		}
	}



	/**
	 * Returns the numeric level passed to DummyLD. The values skip 5, and Spare variants are not
	 * matched, so pass the folded label from getSelectedRaidLevel. Returns -1 for anything else.
	 */
	private int getRaidLevel(String raidLevel) {
		if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"))) {
			return 1;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"))) {
			return 2;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"))) {
			return 3;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"))) {
			return 4;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"))) {
			return 6;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"))) {
			return 7;
		}
		return -1;
	}

	/**
	 * Level 4 (RAID3) uses stripe index 1; every other level uses 4.
	 */
	private int getStripeIndex(int raidlevel) {
		int returnVar = 4;
		if (raidlevel == 4) {
			returnVar = 1;
		}
		return returnVar;
	}

	private void setUnifyColor() {
		this.getContentPane().setBackground(MainFrame.mainBackground);
	}

	public class CreationSummaryBean {
		private String type;
		private String memberDiskAmount;
		private String RAIDLevel;
		private String totalCapacity;
		private String supportSpareDisk;
		private String featureSupport;
		private String option;
		private String SCP;
		private String DVP;
		private String createSnapShotSet;
		private String existSnapshotID;
		private String mapType;
		private String slotAController;
		private String slotAChannel;
		private String slotBController;
		private String slotBChannel;
		private String LDID;
		private String LDName;
		private String partition;
		private String partitionName;
		private String partitionSize;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getMemberDiskAmount() {
			return memberDiskAmount;
		}

		public void setMemberDiskAmount(String memberDiskAmount) {
			this.memberDiskAmount = memberDiskAmount;
		}

		public String getRAIDLevel() {
			return RAIDLevel;
		}

		public void setRAIDLevel(String rAIDLevel) {
			RAIDLevel = rAIDLevel;
		}

		public String getTotalCapacity() {
			return totalCapacity;
		}

		public void setTotalCapacity(String totalCapacity) {
			this.totalCapacity = totalCapacity;
		}

		public String getSupportSpareDisk() {
			return supportSpareDisk;
		}

		public void setSupportSpareDisk(String supportSpareDisk) {
			this.supportSpareDisk = supportSpareDisk;
		}

		public String getFeatureSupport() {
			return featureSupport;
		}

		public void setFeatureSupport(String featureSupport) {
			this.featureSupport = featureSupport;
		}

		public String getOption() {
			return option;
		}

		public void setOption(String option) {
			this.option = option;
		}

		public String getSCP() {
			return SCP;
		}

		public void setSCP(String sCP) {
			SCP = sCP;
		}

		public String getDVP() {
			return DVP;
		}

		public void setDVP(String dVP) {
			DVP = dVP;
		}

		public String getCreateSnapShotSet() {
			return createSnapShotSet;
		}

		public void setCreateSnapShotSet(String createSnapShotSet) {
			this.createSnapShotSet = createSnapShotSet;
		}

		public String getExistSnapshotID() {
			return existSnapshotID;
		}

		public void setExistSnapshotID(String existSnapshotID) {
			this.existSnapshotID = existSnapshotID;
		}

		public String getMapType() {
			return mapType;
		}

		public void setMapType(String mapType) {
			this.mapType = mapType;
		}

		public String getSlotAController() {
			return slotAController;
		}

		public void setSlotAController(String slotAController) {
			this.slotAController = slotAController;
		}

		public String getSlotAChannel() {
			return slotAChannel;
		}

		public void setSlotAChannel(String slotAChannel) {
			this.slotAChannel = slotAChannel;
		}

		public String getSlotBController() {
			return slotBController;
		}

		public void setSlotBController(String slotBController) {
			this.slotBController = slotBController;
		}

		public String getSlotBChannel() {
			return slotBChannel;
		}

		public void setSlotBChannel(String slotBChannel) {
			this.slotBChannel = slotBChannel;
		}

		public String getLDID() {
			return LDID;
		}

		public void setLDID(String lDID) {
			LDID = lDID;
		}

		public String getLDName() {
			return LDName;
		}

		public void setLDName(String lDName) {
			LDName = lDName;
		}

		public String getPartition() {
			return partition;
		}

		public void setPartition(String partition) {
			this.partition = partition;
		}

		public String getPartitionName() {
			return partitionName;
		}

		public void setPartitionName(String partitionName) {
			this.partitionName = partitionName;
		}

		public String getPartitionSize() {
			return partitionSize;
		}

		public void setPartitionSize(String partitionSize) {
			this.partitionSize = partitionSize;
		}

		/**
		 * Returns an empty string so the bean shows no text where it is rendered as a whole.
		 */
		public String toString()
		{
			return "";
		}
	}

	/**
	 * Keeps a property sheet and a bean in sync: the sheet is filled from the bean, and user edits
	 * are written back to the bean. A veto restores the old value in the sheet.
	 */
	class BeanBinder {

		private Object bean;
		private PropertySheetPanel sheet;
		private PropertyChangeListener listener;

		public BeanBinder(Object bean,
				PropertySheetPanel sheet) {

			// resolve the BeanInfo with a default resolver
			this(bean, sheet, new DefaultBeanInfoResolver().getBeanInfo(bean));
		}

		public BeanBinder(Object bean,
				final PropertySheetPanel sheet,
				BeanInfo beanInfo) {
			this.bean = bean;
			this.sheet = sheet;

			sheet.setProperties(beanInfo.getPropertyDescriptors());
			sheet.readFromObject(bean);

			listener = new PropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent event) {
					Property prop = ((Property) event.getSource());

					// when a property set has been changed by the user we are notified, then we
					// update the underlying bean.
					// if the property has thrown a PropertyVetoException we update the sheet with the
					// old value of the property.

					try {
						prop.writeToObject(BeanBinder.this.bean);
					} catch (RuntimeException e) {
						if (e.getCause() instanceof PropertyVetoException) {
							UIManager.getLookAndFeel().provideErrorFeedback(BeanBinder.this.sheet);
							prop.setValue(event.getOldValue());
						}
					}
				}

			};
			sheet.addPropertySheetChangeListener(listener);
		}

		/**
		 * Detaches the listener and empties the sheet; after this, edits no longer reach the bean.
		 */
		public void unbind() {
			sheet.removePropertySheetChangeListener(listener);
			sheet.setProperties(new Property[0]);
		}

	}
}
