/*
 * Models a logical drive for the management agent, built from a raw byte record and the Device
 * that owns it. Subclasses supply the drive's own fields through the abstract getters. This class
 * derives member disks, sizes, stripe size, migration values and mapping status from those getters
 * and from object lists in the device's data manager. The constructor asks the device to fill
 * partitionData, and the partition-wide checks later walk those rows by index. The power-saving
 * fields are only stored and returned here.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import tool.Tool;

public abstract class LogicalDrive extends EIObject {


	/**
	 * A HashMap field with this name; getMemberDisk declares a local int[][] of the same name that
	 * hides it inside that method.
	 */
	public HashMap drvList = new HashMap();

	/**
	 * Each row holds three longs, and getPartitionList copies all three. Column 2 is the value
	 * that partIdx2partTag returns and that partTag2partIdx searches for.
	 */
	public long partitionData[][];
	/**
	 * Only its length is read here, as the partition count.
	 */
	public String partitionName[];
        /**
         * Values set by callers and returned unchanged; the index fields start at 0 and the
         * identifiers at -1.
         */
        private int powerSavingIdleTimeIndex = 0;
        private int powerSavingSleepTimeIndex = 0;
        private int powerSavingIdleIdentifier = -1;
        private int powerSavingSleepIdentifier = -1;


	/**
	 * RAID level codes that getRaidLevel results are matched against when sizes are computed.
	 */
	public static final int SINGLE_DRIVE = 0x00;
	public static final int NON_RAID = 0x01;
	public static final int RAID0 = 0x02;
	public static final int RAID1 = 0x03;
	public static final int RAID3 = 0x04;
	public static final int RAID4 = 0x05;
	public static final int RAID5 = 0x06;
	public static final int RAIDN = 0x07;
	public static final int RAID_UNKNOW = 0x0f;

	public static final int WRITE_POLICY_DEFAULT = 0;
	public static final int WRITE_THROUGH = 2;
	public static final int WRITE_BACK = 3;

	public static final int ASSIGN_PRIMARY = 0;
	public static final int ASSIGN_SECONDARY = 1;

	public static final int GOOD = 0x00;
	public static final int REBUILDING = 0x01;
	public static final int INITIALIZING = 0x02;
	public static final int DEGRADED = 0x03;
	public static final int DEAD = 0x04;
	public static final int INVALID = 0x05;
	public static final int INCOMPLETE = 0x06;
	public static final int DRIVE_MISSING = 0x07;

	/**
	 * Powers of two, so more than one can be combined with bitwise OR.
	 */
	public static final int IN_REBUILDING = 1;
	public static final int IN_EXPANDING = 2;
	public static final int IN_ADDING = 4;
	public static final int PAUSE_ADDING = 0x40;

	/**
	 * Selector passed to the migration getters below to pick the stored value for before or after
	 * a migration.
	 */
	public static final int BEFORE_MIGRATION = 0x00;
	public static final int AFTER_MIGRATION = 0x01;


	/**
	 * Runs the EIObject parsing first, then has the device load partition data for this drive.
	 * getLogicalDriveID is abstract and is called from inside this constructor, so a subclass's
	 * own field initializers have not run yet at that point. Any exception is printed and
	 * swallowed, so construction still succeeds with partitionData possibly unset.
	 */
	public LogicalDrive(byte[] input, int idx, String className, Device device) {
		super(input, idx, className, device);

                try{
                    super.device.updatePartitionData(this, getLogicalDriveID());
                }catch(Exception e){
                    e.printStackTrace();
                }
	}

	public abstract void printAll();
        public abstract int getLogicalDriveID();
	public abstract int getId();
        public abstract String getIdString();
        public abstract int getLogicalVolumeID();
        public abstract String getLogicalDriveName();
        /* Throw Exception; */
        public abstract void setLogicalDriveName(String drvName) throws AgentException, EIException;
        public abstract int getLogicalDriveMode();
        public abstract int getLogicalDriveStatus();
        public abstract int getLogicalDriveState();
        public abstract int getIndex();
        public abstract int getOnlineDriveCount();
        public abstract int getFailedDriveCount();
        public abstract int getSpareDriveCount();
        public abstract int getMaxLogicalDriveName();
        public abstract int getStatus();
        public abstract int getFullStatus();
        public abstract long getState();
        public abstract int getWritePolicy();
        public abstract void setWritePolicy(int writePolicy) throws AgentException, EIException;
        public abstract int getAssignController();
        public abstract void setAssignController(int assignCtl) throws AgentException, EIException;
        /* Throw Exception; */
	public abstract int shutdownLogicalDrive() throws AgentException, EIException;

        /* Throw Exception; */
        public abstract int restartMe() throws AgentException, EIException;
	/* Throw Exception; */
	public abstract void clearState() throws AgentException, EIException;

        public abstract long getExpandableSize();

        /* Throw Exception; */
        public abstract void setLogicalDriveExpand(long size, boolean expandIsOnline) throws AgentException, EIException;
        public abstract void setLogicalDriveExpandAbort() throws AgentException, EIException;
        public abstract void setLogicalDriveRebuildAbort() throws AgentException, EIException;
        public abstract void setRebuildAddConti() throws AgentException, EIException;
        public abstract int getStateConditions();
        public abstract boolean isOffLine();
        public abstract boolean isDeleted();
        public abstract boolean isIncomplete();

	/**
	 * Asks the device for rows of channel, SCSI ID, LUN and status, passing 255 and 0 with this
	 * drive's ID. It reuses the device's Disk for each channel and ID, or builds one from a zeroed
	 * 44-byte record filled with the row's values. Any exception ends the loop silently, so the
	 * caller gets the disks gathered so far, possibly none.
	 */
	public ArrayList getMemberDisk() {
		ArrayList diskList = new ArrayList();
		int logicalChannelNumber;
		int scsiID;
		int lun;
		int driveStatus;
		try{
		    int[][] drvList =device.getSCSIDriveDeviceList(
				255, 0, getLogicalDriveID());
		    for (int i=0;i<drvList.length;i++) {
                        logicalChannelNumber = drvList[i][0];
			scsiID = drvList[i][1];
			lun = drvList[i][2];
			driveStatus = drvList[i][3];
			Disk disk = device.getDiskObject(logicalChannelNumber, scsiID);
			if (disk == null) {
				byte[] input = new byte[44];
				disk = new Disk(input, device);
				disk.setValueOnSource("LogicalChannelNumber", logicalChannelNumber);
				disk.setValueOnSource("SCSIID", scsiID);
				disk.setValueOnSource("SCSILUN", lun);
				disk.setValueOnSource("DriveStatus", driveStatus);
			}

			diskList.add(disk);
		    }
		}catch(Exception e){}
		return diskList;
	}

	/**
	 * Linear search of getDiskList by channel and SCSI ID; returns the first match, or null when
	 * none matches.
	 */
	public Disk getDiskMember(int logicalChannelNumber, int id) {
		Disk tmpDisk = null;

		ArrayList disks =getDiskList();

		for (int i = 0; i < disks.size(); i++) {
			Disk disk = (Disk)disks.get(i);
			if (disk.getLogicalChannelNumber() == logicalChannelNumber &&
				disk.getScsiID() == id) {
				tmpDisk = disk;
				break;
			}
		}
		return tmpDisk;
	}



	/**
	 * Filters every data-manager object of type 11 down to those whose logical drive ID equals
	 * this drive's, rebuilding the list on each call.
	 */
	public ArrayList getDiskList() { 
		ArrayList returnData = new ArrayList();
	    ArrayList input = device.dataManager.getEIObjects(11);
	    for (int i = 0; i < input.size(); i++) { 
			Disk disk = (Disk) input.get(i);
			if (disk.getLogicalDriveID() == getLogicalDriveID()) { 
				returnData.add(disk);
			}
		}
		return returnData;
	}

	/**
	 * Same filter as getDiskList, but also drops disks whose drive status is 3.
	 */
	public ArrayList getDiskListNoSpare() { 
		ArrayList returnData = new ArrayList();
	    ArrayList input = device.dataManager.getEIObjects(11);
	    for (int i = 0; i < input.size(); i++) { 
			Disk disk = (Disk) input.get(i);
			if (disk.getLogicalDriveID() == getLogicalDriveID() &&
				disk.getDriveStatus() != 3) { 
				returnData.add(disk);
			}
		}
		return returnData;
	}


	/**
	 * Does not depend on this drive: returns disks with logical drive ID 0 and drive status 0.
	 */
	public ArrayList getFreeDiskList() { 
		ArrayList returnData = new ArrayList();
	    ArrayList input = device.dataManager.getEIObjects(11);
	    for (int i = 0; i < input.size(); i++) { 
			Disk disk = (Disk) input.get(i);
			if (disk.getLogicalDriveID() == 0 &&
				disk.getDriveStatus() == 0) { 
				returnData.add(disk);
			}
		}
		return returnData;
	}


	public int getPartitionCount() {
		return partitionName.length;
	}

	/**
	 * Reloads partitionData only when it is null, keyed by getId rather than the getLogicalDriveID
	 * used in the constructor. Each row becomes a Vector of three Longs in column order.
	 */
	public ArrayList getPartitionList() {
		ArrayList returnData = new ArrayList();

		if (partitionData == null) { 
			try { 
                            device.updatePartitionData(this, getId());
                        } catch (Exception e) {
                            Tool.printDebugMsg("LogicalDrive getPartitionList update fail");
                            e.printStackTrace();
                        }
		}

        
		for (int i = 0; i < partitionData.length; i++) {
			Vector aNode = new Vector();
			aNode.add(new Long(partitionData[i][0]));
			aNode.add(new Long(partitionData[i][1]));
			aNode.add(new Long(partitionData[i][2]));

			returnData.add(aNode);

		}

		return returnData;
	}


        public abstract int getRaidLevel();
        public abstract long getLogicalDriveSize();
	/**
	 * Uses the drive's reported size when it is nonzero. Otherwise it estimates from getUsedSize,
	 * which is itself derived from that same size, so the estimate is 0 for striped and parity
	 * levels. For NON_RAID it becomes the sum of the member disk sizes.
	 */
	public long getSize() {
		long rtn = 0;

		if (getLogicalDriveSize() == 0) {
			rtn = calcLdSizefromDriveUsedSize(getRaidLevel(), getUsedSize());
		} else {
			rtn = getLogicalDriveSize();
		}

		return rtn;
	}

	/**
	 * Scales per-drive used space by the number of data drives for the level. For RAID5 with 5
	 * disks, 1 spare and 100 used per drive, the result is 100*(5-1-1)=300. For RAID1, (3-0)/2 is
	 * integer division giving 1. Unlisted levels return 0.
	 */
	private long calcLdSizefromDriveUsedSize(int RaidLevel, long UsedSideOfPhisicalDrvSide) {
		long rtn = 0;

		switch (RaidLevel) {
			case RAID0:
				rtn = UsedSideOfPhisicalDrvSide
					  * getDiskList().size()
					  ;
				break;
			case RAID1: //Mirror
				rtn = UsedSideOfPhisicalDrvSide
					  * (
					  	(
					  		getDiskList().size()
					  			- getSpareDriveCount()          //Spare
					  	) / 2
					  )
					  ;
				break;
			case RAID3:
			case RAID5:
				rtn = UsedSideOfPhisicalDrvSide
					  * (
					  	getDiskList().size()
					  	- 1          //Parity
					  	- getSpareDriveCount()          //Spare
					  )
					  ;
				break;
			case NON_RAID:
				// getDiskList is rebuilt from the data manager on every iteration and every get.
				for (int i = 0; i < getDiskList().size(); i++) {
					rtn += ( (Disk) getDiskList().get(i)).getDiskSize();
				}
				break;
			case RAIDN:
				rtn =
					UsedSideOfPhisicalDrvSide
					* (
						getDiskList().size()
						- 1          //Parity
						- 1          //Mirror
						- getSpareDriveCount()          //Spare
					);
				break;

			default:
				break;
		}
		return rtn;
	}


	/**
	 * Inverse of the size estimate: the share of the logical size on each online drive. RAID5 of
	 * size 300 with 4 online drives gives 300/3=100. RAID1 doubles the size before dividing. The
	 * inner guards return 0 where the divisor would be zero, such as RAIDN with 2 online drives.
	 */
	public long getUsedSize() {
		long rtn = 0;
		int PhysicalDriveCount = getIntValue("On-LineSCSIDriveCount");


		if (PhysicalDriveCount > 0) {
			switch (getRaidLevel()) {
				case RAID0:
					rtn = (PhysicalDriveCount != 0 ? getLogicalDriveSize() / (PhysicalDriveCount) : 0);
					break;
				case RAID1:
					rtn = (PhysicalDriveCount != 0 ? (getLogicalDriveSize()*2) / (PhysicalDriveCount) : 0);
					break;
				case RAID3:
				case RAID5:
					rtn = (PhysicalDriveCount - 1 != 0 ? getLogicalDriveSize() / (PhysicalDriveCount - 1) : 0);
					break;
				case RAIDN:
					rtn = (PhysicalDriveCount - 2 != 0 ? getLogicalDriveSize() / (PhysicalDriveCount - 2) : 0);
					break;

				default:
					break;
			}
		}
		return rtn;
	}


	/**
	 * Any state other than AFTER_MIGRATION reads the stored pre-migration level, keeping only its
	 * low four bits.
	 */
	public int getRaidLevel(int state) {
		if (state == AFTER_MIGRATION) {
			return getRaidLevel();
		} else {

			int rtn = 0;
			rtn = getIntValue("LogicalDriveRAIDLevelBeforeMigration" ) & 0x0f;

			return rtn;
		}
	}

	/**
	 * Any state other than BEFORE_MIGRATION returns the after-migration count, the reverse default
	 * of getRaidLevel(int).
	 */
	public int getTolMemberDriveCount(int state) {
		return
			(state == BEFORE_MIGRATION ?
			 getIntValue("TotalMemberDriveCountBeforeMigration") :
			 getIntValue("TotalMemberDriveCountAfterMigration"));
	}

	/**
	 * Same selection rule as getTolMemberDriveCount, with the same after-migration default.
	 */
	public int getRAIDLvVariation(int state) {
		return
			(state == BEFORE_MIGRATION ?
			 getIntValue("RAIDLevelVariationBeforeMigration") :
			 getIntValue("RAIDLevelVariationAfterMigration"));
	}

	/**
	 * Same selection rule and default as the two getters above.
	 */
	public int getRAIDNLevel(int state) {
		return
			(state == BEFORE_MIGRATION ?
			 getIntValue("RAIDNLevelBeforeMigration") :
			 getIntValue("RAIDNLevelAfterMigration"));

	}

	public abstract long getBlockSize();
        public abstract long getNumberOfBlock();
	public abstract long getSizeToBeSize();


	/**
	 * True as soon as any member disk has bit 0 set in its drive state.
	 */
	public boolean isMediaScan() {
		boolean rtn = false;
		int tmp = 0;

		for (int i = 0; i < getDiskList().size(); i++) {
			tmp = ((Disk) getDiskList().get(i)).getDriveState();
			if ((tmp & 0x01) == 0x01) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}

	public boolean isInit() {
		return isInitOnline() || isInitOffline();
	}

	public abstract boolean isAddingDrive();
	public abstract boolean isMigrateDrive();
	public abstract boolean isAddDrivePause();
	public abstract boolean isMigrateDrivePause();

	public abstract boolean isInitOnline();
	public abstract boolean isInitOffline();
	public abstract boolean isGood();
	public abstract boolean isRebuild();
	public abstract boolean isSpareDrive();
	public abstract boolean isParity();
	public abstract boolean isExpand();
	public abstract boolean isExpandOnline();
	public abstract boolean isExpandOffline();
	public abstract boolean isShutdown();
	public abstract boolean isDrvDegraded();
	public abstract boolean isDrvMissing();
	public abstract boolean isAddDrive();
	public abstract boolean isPseudoFatal();
        public abstract boolean isFatalFail();
	public abstract boolean isAssignedRemote();

	/**
	 * Shutdown takes precedence: a shut-down drive is never mappable, even if it also reports good
	 * or degraded. Otherwise any one listed condition is enough.
	 */
	public boolean canMap() {
		boolean rtn = false;
		if (isShutdown()) {
			rtn = false;
		} else if (
				isDrvDegraded() ||
				isGood() ||
				isInitOnline() ||
				isDrvMissing() ||
				isAddDrive() ||
				isMigrateDrive() ||
				isParity()
			  ) {
			rtn = true;
		} else {
			rtn = false;
		}
		return rtn;
	}


        public abstract void AddDisks(ArrayList diskList) throws AgentException, EIException;
	/**
	 * Does nothing when AddDisks is empty; otherwise hands all arguments to the device unchanged.
	 */
	public void MigrateLD(int RAIDLevel, int StripeSize, int WritePolicy,
									 int NewRAIDLevel, long DiskNoForAddMatrix,
								ArrayList AddDisks)  throws AgentException, EIException { 
		if (AddDisks.size() <= 0) { 
			return;
		}
		device.setLogicalDriveMigrate(this, RAIDLevel, StripeSize, WritePolicy, NewRAIDLevel, DiskNoForAddMatrix, AddDisks);
	}

	public abstract boolean canDoOp(String operation);
	public abstract boolean canAbortOp(String operation);

	/**
	 * Delegates straight to the device, with no check here on whether a migration is paused.
	 */
	public void MigrateLDConti()  throws AgentException, EIException { 
		device.setLogicalDriveMigrateConti(this);
	}

        public abstract void AddSpareDisks(ArrayList spareDiskList) throws AgentException, EIException;

        public abstract void setRegenerateParity(int option) throws AgentException, EIException;
        public abstract void setLogicalDriveRebuild() throws AgentException, EIException;
	/* Throw Exception; */
	public abstract void abortRegenerateParity() throws AgentException, EIException;
        public abstract int[] getMapCfg();
        public abstract void setPartition(ArrayList MapList) throws AgentException, EIException;

        public abstract int getStripeIndex();
	/**
	 * Stripe size is 2 to the power of (index - 10), so index 16 gives 64. Indexes below 10 give a
	 * fraction that the int cast turns into 0, for example index 9 gives 0.5, which becomes 0.
	 */
	public int getStripeSize() {
		return (int) Math.pow(2, (getStripeIndex() - 10));
	}

	/**
	 * Any state other than AFTER_MIGRATION reads the stored pre-migration stripe index.
	 */
	public int getStripeIndex(int state) {
		return
			(state == AFTER_MIGRATION ?
			 getStripeIndex() :
			 getIntValue("StripeBlockSizeIndexBeforeMigration"));
	}



	/**
	 * The argument is used as a row index into partitionData, and the result is that row's column
	 * 2 value. An index out of range throws.
	 */
	public int partIdx2partTag(int partitionTag) {
		return (int)partitionData[partitionTag][2];
	}

	/**
	 * Searches column 2 for the argument and returns the first row index holding it, or -1 when no
	 * row matches.
	 */
	public int partTag2partIdx(int partitionIdx) {
		int rtn = -1;
		for (int i = 0; i < partitionData.length; i++) {
			if ((int)partitionData[i][2] == partitionIdx) {
				rtn = i;
				break;
			}
		}
		return rtn;
	}

	/**
	 * Passes each row index of partitionData as the partition number to isMapped(int), stopping at
	 * the first hit.
	 */
	public boolean isMapped() {
		boolean rtn = false;
		for (int i = 0; i < partitionData.length; i++) {
			if (isMapped(i)) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}

	/**
	 * A partition counts as mapped if a host LUN map entry matches this drive's getId and the
	 * partition number. LUN filters are scanned only when no map entry matched.
	 */
	public boolean isMapped(int partitionID) {
		boolean rtn = false;
		ArrayList hostLunMapList = device.dataManager.getEIObjects(DataManager.HOST_LUN_MAP);

		for (int i = 0; i < hostLunMapList.size(); i++) {
			lunObject lun = (lunObject)hostLunMapList.get(i);
			if (
				(lun.getLogicalVolumeId() == getId()) &&
				(lun.getPartitionNo() == partitionID)
			) {
				rtn = true;
				break;
			}
		}

		if (!rtn) {
			ArrayList hostLunFilterList = device.dataManager.getEIObjects(DataManager.LUN_FILTER);
			for (int i = 0; i < hostLunFilterList.size(); i++) {
				filterObject filter = (filterObject)hostLunFilterList.get(i);
				if (
					(filter.getLogicalVolumeId() == getId()) &&
					(filter.getPartitionNo() == partitionID)
				) {
					rtn = true;
					break;
				}
			}
		}
		return rtn;
	}

	/**
	 * True if the device holds an SMS object for any partition row index.
	 */
	public boolean isPartitionSMS() {
		boolean rtn = false;
		for (int i = 0; i < partitionData.length; i++) {
			if (isPartitionSMS(i)) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}

	public boolean isPartitionSMS(int partitionID) {
		return (device.getSMSObject(getId(), partitionID) != null);
	}

	/**
	 * Same row-by-row scan as isPartitionSMS, asking the device about SAS partitions.
	 */
	public boolean isPartitionSAS() {
		boolean rtn = false;
		for (int i = 0; i < partitionData.length; i++) {
			if (isPartitionSAS(i)) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}

	public boolean isPartitionSAS(int partitionID) {
		return (device.isSASPartition(getId(), partitionID));
	}


	/**
	 * Only a per-partition form exists; there is no drive-wide pool check here.
	 */
	public boolean isPartitionPool(int partitionID) {
		return (device.isPoolPartition(getId(), partitionID));
	}

	/**
	 * Same scan pattern, asking the device whether each partition is a BAS source.
	 */
	public boolean isPartitionBAS() {
		boolean rtn = false;
		for (int i = 0; i < partitionData.length; i++) {
			if (isPartitionBAS(i)) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}

	public boolean isPartitionBAS(int partitionID) {
		return device.isBASSourcePartition(getId(), partitionID);
	}

    public void setPowerSavingIdleTimeIndex(int powerSavingIdleTimeIndex) {
        this.powerSavingIdleTimeIndex = powerSavingIdleTimeIndex;
    }

    public void setPowerSavingSleepTimeIndex(int powerSavingSleepTimeIndex) {
        this.powerSavingSleepTimeIndex = powerSavingSleepTimeIndex;
    }

    public void setPowerSavingIdleIdentifier(int powerSavingIdleIdentifier) {
        this.powerSavingIdleIdentifier = powerSavingIdleIdentifier;
    }

    public void setPowerSavingSleepIdentifier(int powerSavingSleepIdentifier) {
        this.powerSavingSleepIdentifier = powerSavingSleepIdentifier;
    }

    public int getPowerSavingIdleTimeIndex() {
        return this.powerSavingIdleTimeIndex;
    }

    public int getPowerSavingSleepTimeIndex() {
        return this.powerSavingSleepTimeIndex;
    }

    public int getPowerSavingIdleIdentifier() {
        return this.powerSavingIdleIdentifier;
    }

    public int getPowerSavingSleepIdentifier() {
        return this.powerSavingSleepIdentifier;
    }


	/**
	 * Redeclared abstract so that every concrete subclass must supply its own text form.
	 */
	public abstract String toString();
}
