/*
 * Wraps one raw logical-drive record from a device and reads its fields by name through inherited
 * getters, using the layout file the constructor names. Most getters decode bit fields of the
 * status, state and operating-mode bytes, and the is* predicates combine those codes into drive
 * conditions. canDoOp and canAbortOp build on the predicates, the device's object lists and its
 * chkLdOp checker to decide which operations may be offered. Setters and actions pass the request
 * to the Device with this drive or its ID. Size methods turn block counts into megabytes using the
 * stripe block size index.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;

import tool.Tool;

public class LogicalDrive342 extends LogicalDrive
{
	public LogicalDrive342(byte[] data, Device device)
	{
		super(data, 12, "logicalDrive342.def", device);
	}

	public void printAll()
	{
		// Dumps the raw record bytes in hex, labelled with the uppercase hex ID.
		Tool.printHexBytes(source, "LD 342 "+getIdString());
	}  

	public int getLogicalDriveID()
	{
		int RetValue = 0xFFFFFFFF & this.getIntValue("LogicalDriveID");
		return RetValue;
	}

	public int getIndex()
	{
		// Always returns -1, whatever the record holds.
		return -1;
	}

	public int getId()
	{
		return this.getIntValue("LogicalDriveID");
	}

	public String getIdString()
	{
		// Renders the ID as uppercase hex, so an ID of 26 gives "1A".
		String RetValue = Integer.toHexString(this.getId()).toUpperCase();
		return RetValue;
	}

	public int getLogicalVolumeID()
	{
		int RetValue = 0;
		int i = this.getId();
		// Scans the data manager's type 13 list, whose entries are cast to LogicalVolume, and
		// takes the first volume that includes this drive's ID; 0 is returned when none does or
		// the list is empty.
		java.util.ArrayList list = this.device.dataManager.getEIObjects(13);
		for (int j = 0; j < list.size(); j++)
		{
			LogicalVolume volume = (LogicalVolume) list.get(j);
			if (volume.isLdIncluded(i))
			{
				RetValue = volume.getId();
				break;
			}
		}

		return RetValue;
	}

	public String getLogicalDriveName()
	{
		// The name is read from the offset and current length stored in the record itself, not
		// from a fixed field.
		return this.getStringValue(this.getIntValue("LogicalDriveNameStartingOffset"), this.getIntValue("LogicalDriveNameCurrentLength"));
	}

	public void setLogicalDriveName(String value) throws AgentException, EIException
	{
		this.device.setLogicalDriveName(this, value);
	}

	public int getLogicalDriveMode()
	{
		return this.getIntValue("LogicalDriveOperatingModes");
	}

	public int getLogicalDriveStatus()
	{
		return this.getIntValue("LogicalDriveStatus");
	}

	public int getLogicalDriveState()
	{
		return this.getIntValue("LogicalDriveState");
	}

	public int getTolDriveCount()
	{
		return this.getIntValue("TotalSCSIDriveCount");
	}

	public int getOnlineDriveCount()
	{
		return this.getIntValue("On-LineSCSIDriveCount");
	}

	public int getFailedDriveCount()
	{
		return this.getIntValue("FailedSCSIDriveCount");
	}

	public int getSpareDriveCount()
	{
		return this.getIntValue("SpareSCSIDriveCount");
	}

	public int getMaxLogicalDriveName()
	{
		return this.getIntValue("LogicalDriveNameMaximumLength");
	}

	public int getStatus()
	{
		byte[] byteArrayValue = this.getByteValue("LogicalDriveStatus");
		int RetValue = byteArrayValue[0] & 0x07;
		return RetValue;
	}

	public int getFullStatus()
	{
		byte[] byteArrayValue = this.getByteValue("LogicalDriveStatus");
		return (byteArrayValue[0] & 0xC7);
	}

	public long getState()
	{
		byte[] byteArrayValue = this.getByteValue("LogicalDriveState");
		long LDState = byteArrayValue[0];

		return LDState;
	}

	public int getWritePolicy()
	{
		byte[] byteArrayValue = this.getByteValue("LogicalDriveOperatingModes");
		// Write policy sits in bits 5 and 6 of the modes byte; a byte of 0x45 gives (0x40 >> 5) =
		// 2.
		return (byteArrayValue[0] & 0x60) >> 5;
	}

	public void setWritePolicy(int value) throws AgentException, EIException
	{
		this.device.setLogicalDriveWritePolicy(this, value);
	}

	public int getAssignController()
	{
		// Controller assignment is bit 7 of the modes value, so the result is 0 or 1.
		return (this.getIntValue("LogicalDriveOperatingModes") & 0x80) >> 7;
	}

	public void setAssignController(int value) throws AgentException, EIException
	{
		this.device.setLogicalDriveAssignController(this, value);
	}

	/**
	 * Takes the drive offline by ID and returns the device's result code.
	 */
	public int shutdownLogicalDrive() throws AgentException, EIException
	{
		return this.device.setLogicalDriveOffline(this.getLogicalDriveID());

	}

	public int restartMe() throws AgentException, EIException
	{
		return this.device.setLogicalDriveOnline(this.getLogicalDriveID());
	}

	public void clearState() throws AgentException, EIException
	{
		this.device.clearLogicalDriveState(this.getLogicalDriveID());
	}

	public long getExpandableSize()
	{
		// Result is the smallest positive member-disk size minus a RAID-dependent deduction; disks
		// reporting size 0 or less are skipped, and with no online disks the result is 0.
		long RetValue = 0;
		long min = 0;
		long deductSize = 0;

		java.util.ArrayList drives = getDiskList();

		for (int i = 0; i < drives.size(); i++)
		{
			Disk disk = (Disk) drives.get(i);

			if (disk.getDiskSize() > 0)
			{
				if (min == 0)
					min = disk.getDiskSize();
				else if (disk.getDiskSize() < min)
					min = disk.getDiskSize();
			}
		}
		int iOnlineDiskCount = this.getIntValue("On-LineSCSIDriveCount");
		if (iOnlineDiskCount > 0)
		{
			int iRAIDlevel = this.getRaidLevel();
			switch (iRAIDlevel)
			{
				case 2:				
					// For level 2, 2000 MB on 2 online disks deducts 1000.
					deductSize = this.getLogicalDriveSize() / iOnlineDiskCount;
					break;

				case 3: 					
					// For level 3, twice the size is spread over the online disks: 3000 MB on 3
					// disks deducts 2000.
					deductSize = (this.getLogicalDriveSize() * 2) / iOnlineDiskCount;
					break;
		
				case 4:
				// One online disk's worth is parity, so divide by count-1. For example, 3000 MB on
				// 4 disks deducts 1000. With an online count of 1 nothing is deducted.
				case 6:
					if (drives.size() > 1 && iOnlineDiskCount > 1)
						deductSize = this.getLogicalDriveSize() / (iOnlineDiskCount - 1);
					else 
						deductSize = 0;							
					break;

				default:
					break;
			}
			RetValue = min - deductSize;

		}

		return RetValue;
	}
		
	public int getStateConditions() 
	{
		// Always returns -1, whatever the record holds.
		return -1;
	}


	public boolean isOffLine() {
		return false;
	}

	public boolean isDeleted()
	{
		return false;
	}

	public void setLogicalDriveExpand(long addSize, boolean hasAddOne) throws AgentException, EIException
	{
		// Zero or negative sizes are ignored without contacting the device.
		if (addSize <= 0) return;
		this.device.setLogicalDriveExpand(this, addSize, hasAddOne);
	}

	public void setLogicalDriveExpandAbort() throws AgentException, EIException
	{
		this.device.setLogicalDriveExpandAbort(this);
	}

	public void setLogicalDriveRebuildAbort() throws AgentException, EIException
	{
		this.device.setLogicalDriveRebuildAbort(this);
	}



	public void setRebuildAddConti() throws AgentException, EIException
	{
		this.device.setRebuildAddConti(this);
	}
	
	public int getRaidLevel()
	{
		byte UserMode = 0;
		int RetValue = 0;

		// RAID level is the low nibble of the modes value; 0x45 gives 5.
		RetValue = this.getIntValue("LogicalDriveOperatingModes") & 0x0F;
		return RetValue;
	}

	public long getLogicalDriveSize()
	{
		// blocks * block size, converted to MB
		long LDSize = this.getLongValue("CurrentUsableLogicalDriveSize");					
		// Block size is 2 to the power of the index; 2,097,152 blocks with index 9 is
		// 1,073,741,824 bytes, which shifts down by 20 to 1024 MB.
		LDSize = LDSize * (1<<(this.getIntValue("StripeBlockSizeIndex")));
		LDSize = LDSize >> 20;		
		
		return LDSize;		
	}

	public long getBlockSize()
	{
		// Same power of two as the size methods, computed as a long.
		return (1L << this.getIntValue("StripeBlockSizeIndex"));
	}

	public long getNumberOfBlock()
	{
		// Raw block count, without conversion to MB.
		long LDSize = (long)this.getLongValue("CurrentUsableLogicalDriveSize");
		return LDSize;		
	}

	public long getSizeToBeSize()
	{
		long ldTobeSize = -1;
		int iLDSBIndex = 0;

		// Same conversion as getLogicalDriveSize, applied to the target block count, so comparing
		// the two shows whether the drive is still growing.
		ldTobeSize = this.getLongValue("Size-to-beofLogicalDrive");			
		iLDSBIndex = this.getIntValue("StripeBlockSizeIndex");
		ldTobeSize = ldTobeSize * (1<<iLDSBIndex);
		ldTobeSize = ldTobeSize >> 20;				
		
		return ldTobeSize;
	}


	public void AddDisks(java.util.ArrayList diskList) throws AgentException, EIException
	{
		// An empty list is ignored without contacting the device.
		if (diskList.size() <= 0) return;
		this.device.setLogicalDriveAddDisks(this,diskList);
	}

	public void AddSpareDisks(java.util.ArrayList diskList) throws AgentException, EIException
	{	
		if (diskList.size() <=0) return;		
		for (int i = 0; i < diskList.size(); i++)
		{		
			Disk objDisk = (Disk) diskList.get(i);
			// Each disk is marked as a local spare of this drive's ID, one device call per disk.
			objDisk.setLocalSpareDrive(this.getLogicalDriveID());				
		}		
	}

	public void setRegenerateParity(int mode) throws AgentException, EIException
	{
		this.device.setLogicalDriveRegenerateParity(this,mode);
	}


	public void setLogicalDriveRebuild() throws AgentException, EIException 
	{
		this.device.setLogicalDriveRebuild(this);
	}

	public void abortRegenerateParity() throws AgentException, EIException
	{
		this.device.setLogicalDriveRegenerateParityAbort(this);
	}

	public int[] getMapCfg()
	{
		Channel dataChannel = null;
		int[] HostIDList = null;
		boolean chHost = false;
		java.util.ArrayList Channels = device.dataManager.getEIObjects(10);
		for (int i=0;i < Channels.size();i++)
		{
			dataChannel = (Channel) Channels.get(i);
			chHost = ((dataChannel.getIntValue("ChannelModeFlags") & 0x01) == Channel.HOST);
		}
		
		return HostIDList;		
	}

	public void setPartition(java.util.ArrayList partitionList) throws AgentException, EIException
	{
		// Partitions are written first, then the cached partition data is refreshed from the
		// device so it reflects the new layout.
		if (partitionList.size()==0) return;
		this.device.setPartition(this.getLogicalDriveID(),partitionList);	
			this.device.updatePartitionData(this,this.getLogicalDriveID());
	}
			
	public boolean isAddingDrive() 
	{				
		// In progress when state bit 2 or bit 6 is set; bit 6 alone, the paused case, still
		// counts.
		if (((this.getState() & 0x00000004) > 0) || ((this.getState() & 0x00000040) > 0))
			return true;
		return false;
	}

	public boolean isMigrateDrive() 
	{				
		if (((this.getState() & 0x00000004) > 0) || ((this.getState() & 0x00000040) > 0))
			return true;
		return false;
	}

	public boolean isAddDrivePause() 
	{
		// Paused is state bit 6 (0x40) alone.
		if ((this.getState() & 0x0040) > 0)
			return true;
		return false;
    }

		public boolean isAddDrive() 
	{				
		if (((this.getState() & 0x00000004) > 0) || ((this.getState() & 0x00000040) > 0))
			return true;
		return false;
	}

	public boolean isMigrateDrivePause() 
	{
		if ((this.getState() & 0x0040) > 0)
			return true;
		return false;
    }


	public boolean isIncomplete()
	{
		// Status code 6 in the low three bits marks the drive incomplete.
		return ((this.getFullStatus() & 0x07) == 0x06);
	}

	public int getStripeIndex()
	{
		return this.getIntValue("StripeBlockSizeIndex");
	}


	public boolean isInitOnline()
	{
		boolean retBool = false; 		
		int istatusCode = this.getStatus();
		int LDstate = (int) this.getState();		
		// Status code 2 means initialising offline and rules this out; otherwise state bit 1 marks
		// online initialisation.
		if ((istatusCode & 0x07) == 0x02)
			retBool = false;
		else if ((LDstate & 0x2) > 0)
			retBool = true;		
		return retBool;

	}

	public boolean isInitOffline() {
		boolean retBool = false;
		int LDstatusCode = this.getStatus();
		
		if ((LDstatusCode & 0x07) == 0x02)
			retBool = true;
		
		return retBool;
		
	}
	
	public boolean isGood()
	{
		// Good when the status code is 0 and the state has none of bits 0, 1, 2 or 6 (0x47) set.
		if ((((this.getStatus() & 0x87) == 0x0) && ((this.getState() & 0x47) == 0x0))						
			|| ((this.getStatus() & 0x80) == 0x80))
			return true;
		return false;
	}

	public boolean isPseudoFatal()
	{
		return false;
	}

	public boolean isFatalFail()
	{
		// Status code 4 marks a fatal failure.
		return (this.getFullStatus() & 0x07) == 0x04;
	}

	public boolean isRebuild()
	{		
		int ldStatus = (int) this.getStatus();
		int ldState = (int) this.getState();				
		
		// Rebuilding is status code 1, or status code 3 (degraded) with state bit 0 set.
		if ((ldStatus & 0x07) == 0x01)
			return true;
		else if ((ldStatus & 0x07) == 0x03)
			if ((ldState & 0x01) == 0x01)
				return true;

		return false;
	}

	public boolean isParity()
	{
		int ldStatus = (int) this.getStatus();		
		// A parity run shows as status code 0 with state bit 0 set.
		if ((this.getStatus() & 0x07) == 0x00)
			if ((this.getState() & 0x01) == 0x01)
				return true;		
		return false;
	}


	public boolean isExpand()
	{		
		int ldStatus = (int) this.getStatus();
		
		// True whenever isExpandOffline holds.
		if (isExpandOffline())
			return true;
		if ((ldStatus == 0xff) && (this.getState() == 0xff))
			return true;
		return false;

	}

	public boolean isExpandOnline()
	{
		return false;
	}

	public boolean isExpandOffline()
	{	    
		// Requires a status other than 2, state bit 1 set, and the current size still below the
		// size-to-be.
		if ((this.getStatus() != 0x02) && ((this.getState() & 0x02) > 0))
		{
			if (this.getSize() < this.getSizeToBeSize())
				return true;
		}
		return false;		
	}

	public boolean isSpareDrive()

	{		
		boolean bisSpare = false;
		// Status code 3 with a nonzero drive ID yields true.
		if (this.getStatus() == 0x03)
		{
			if (this.getLogicalDriveID() != 0)
				bisSpare = true;
		}

		else if (this.getStatus() == 0x09)
		{
			if (this.getLogicalDriveID() == 0)
				bisSpare = true;
		}
		return bisSpare;
	}

	public boolean isDrvDegraded()
	{
		// Degraded is status code 3 with state bit 0 clear; with the bit set, isRebuild reports it
		// instead.
		if (((this.getFullStatus() & 0x07) == 0x03) && ((this.getState() & 0x01) == 0x00))
			return true;
		return false;
	}

	public boolean isDrvMissing()
	{
		// Status code 7 marks a missing drive.
		if ((this.getFullStatus() & 0x07) == 0x07)
			return true;
		return false;
	}

	public boolean isShutdown()
	{
		// Bit 7 of the full status marks shutdown.
		return (this.getFullStatus() & 0x80) == 0x80;
	}

	public boolean isAssignedRemote()
	{
		return false;
	}

	public boolean canDoOp(String function)
	{

		// Function names compare case-insensitively; an unknown name returns false.
		if (function.equalsIgnoreCase("rebuild"))
		{
			if (isInitOffline() == true){
				return false;				
			}
			
			// A drive that is neither good nor rebuilding can be offered a rebuild at once,
			// without the disk checks below.
			if (!(this.isGood() || this.isRebuild()))
				return true;

			boolean isAdd = false;
			ArrayList DriveList = this.getDiskList();
			Disk disk = null;
			for (int i = 0; i < DriveList.size(); i++)
			{
				disk = (Disk) DriveList.get(i);
				if (disk.getDriveStatus() <= 19 && disk.getDriveStatus() == 25) continue;
				try
				{
					device.refreshEIObjectData(disk);
					if (disk.getDriveStatus() <= 19 && disk.getDriveStatus() == 25)
					{
						isAdd = true;
					}
				}
				catch (Exception e)
				{
					
				}
			}

			if (!isAdd)
			{
				Disk drive = null;
				// Falls back to the type 11 list: a disk with status 3 that belongs to this drive
				// or has ID 0 makes a rebuild possible.
				for (int i = 0; i < device.dataManager.getEIObjects(11).size(); i++)
				{
					drive = (Disk) device.dataManager.getEIObjects(11).get(i);
					if (drive.getDriveStatus() == 3 && (drive.getLogicalDriveID() == this.getLogicalDriveID() || drive.getLogicalDriveID() == 0))
					{
						isAdd = true;
					}
				}
			}

			if (isAdd)
			{
				// Even with a usable disk, the device's checker can still forbid the rebuild.
				isAdd = !device.chkLdOp.notPermit("rebuild", this);
				
			}

			if (isAdd || this.canAbortOp("rebuild"))
				return true;
			return false;
		}
		else if (function.equalsIgnoreCase("add"))
		{
			if (isInitOffline() == true){
				return false;				
			}
					
			return !device.chkLdOp.notPermit("add", this);

		}
		else if (device.isCustomizedActive("Support_LDMigration") && function.equalsIgnoreCase("migrate"))
		{
			if (isInitOffline() == true){
				return false;				
			}
			return !device.chkLdOp.notPermit("migrate", this);

		}
		else if (function.equalsIgnoreCase("parity"))
		{
			if (isInitOffline() == true){
				return false;				
			}
			
			return !device.chkLdOp.notPermit("parity", this);
		}
		else if (function.equalsIgnoreCase("expand"))
		{
			boolean isExp = true;			

			if (isInitOffline() == true){
				return false;				
			}		
			
			Disk disk = null;
			// Each disk of this drive is refreshed first; status 17, 18 or 19 blocks expansion,
			// and a failed refresh skips that disk.
			for (int i = 0; i < device.dataManager.getEIObjects(11).size(); i++)
			{
				disk = (Disk) device.dataManager.getEIObjects(11).get(i);
				if (disk.getLogicalDriveID() == this.getLogicalDriveID())
				{
					try
					{
						device.refreshEIObjectData(disk);
						if (disk.getDriveStatus() == 17 || disk.getDriveStatus() == 18 || disk.getDriveStatus() == 19)
						{
							isExp = false;
							break;
						}
					}
					catch (Exception e)
					{
					}
				}
			}
			
			if (isExp) isExp = !device.chkLdOp.notPermit("expand", this);

			// An expansion that can be aborted is still offered, so the caller can reach the
			// abort.
			if (isExp || this.canAbortOp("expand"))
				return true;

			return false;
		}
		else if (function.equalsIgnoreCase("scan"))
		{
			return !device.chkLdOp.notPermit("scan", this);

		}
		else if (function.equalsIgnoreCase("spare"))
		{
			return !device.chkLdOp.notPermit("spare", this);

		}
		else if (function.equalsIgnoreCase("shutdown"))
		{
			// Shutdown is refused for a nonpositive size, a nonzero drive ID or a drive that is
			// expanding.
			if ((this.getStatus() & 0x80) == 0x80 || this.getSize() <= 0|| this.getLogicalDriveID() != 0 )
				return false;
			if  (this.isExpand())
				return false;
			
			return true;
		}
		else if (function.equalsIgnoreCase("partition"))
		{
			// Partitioning needs a status code below 4, a positive RAID level, drive ID 0 and no
			// offline initialisation.
			if (this.getStatus() >= 0x04|| this.getRaidLevel()<=0|| this.getLogicalDriveID() != 0 ||isInitOffline() == true)
				return false;

			return true;
		}
		else if (function.equalsIgnoreCase("delete"))
		{
			// Delete is refused only when the size is not positive and isInit is false.
			if ((this.getSize() <= 0 && !isInit()))
				return false;		
			return true;
		}
		else if (function.equalsIgnoreCase("copy"))
		{
			// Copy is refused during offline expansion or on a fatal failure (status code 4).
			if (isExpandOffline()||(this.getFullStatus() & 0x07) == 0x04)
				return false;
			return true;
		}

		return false;
	}

	public boolean canAbortOp(String function)
	{
		// Branch order matters: "add" is never abortable, "scan" always is, and "create" needs
		// status code 2.
		if ((this.isRebuild()) && function.equalsIgnoreCase("rebuild"))
			return true;
		else if (function.equalsIgnoreCase("add"))
			return false;
		else if ((this.isParity()) && function.equalsIgnoreCase("parity"))
			return true;
		else if ((this.isExpandOffline()) && function.equalsIgnoreCase("expand"))
			return true;
		else if (function.equalsIgnoreCase("scan"))
			return true;
		else if (function.equalsIgnoreCase("create"))
		{
			if (this.getStatus() == 0x2)
				return true;
			return false;
		}

		return false;
	}

	public String toString()
	{
		String sName = this.getLogicalDriveName();
		// An empty name is omitted; name "data" with ID 0x1A gives "LD: (data) 1A".
		if (!sName.equals("")) {sName += ") "; sName = "(" + sName;}
		return "LD: " + sName + Long.toString(this.getLogicalDriveID(), 16).toUpperCase();
	}	
}
