/*
 * Represents one drive slot for display, keeping slot, coarse status, SCSI address, logical drive
 * and volume IDs, and vendor, size and speed. mapping() copies these from a jalterix.data.Disk,
 * turns the disk's raw status code into one of the STATUS_ constants and works out the enclosure
 * index from a slot map. Getters build table rows, status text and HTML info from mainFrame
 * properties. Operation methods pass requests to realDrive or device.realDevice and then adjust
 * local status or state bits, but most return at once when mainFrame.dummyMode is set.
 * Constructors that take a Disk call mapping() at once, and update() refreshes the disk's data
 * before mapping again.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class DummyDrive 
{
	/**
	 * Coarse status values held in status; getVendor treats anything at or below STATUS_EMPTY as
	 * having no drive.
	 */
	public static final int STATUS_NOT_USE = -1, STATUS_EMPTY = 0, STATUS_GOOD = 1, STATUS_BAD = 2, 
		STATUS_SPARE = 3;
	
	public int color;
	public int slot;
	/**
	 * Coarse status, one of the STATUS_ constants, derived from diskStatus by mapping() or
	 * setStatus() unless a constructor sets it directly.
	 */
	public int status;
	/**
	 * Raw status code read from the disk; getStatusString and the isCloning/isRebuilding style
	 * predicates branch on its exact value.
	 */
	public int diskStatus = 0;
	/**
	 * Raw state flags from the disk; bit 0 is the media-scan flag that setMediaScan sets and
	 * setMediaScanAbort clears.
	 */
	public int diskState = 0;
	/**
	 * Channel, SCSI ID and LUN stay -1 until mapping() copies them from the disk; lun has no
	 * default.
	 */
	public int logicalChlNum = -1;
	public int physicakChlNum = -1;
	public int scsiID = -1;
	public int lun;
	/**
	 * 0 means the drive belongs to no logical drive; mapping() also forces 0 when the disk's
	 * logical drive is listed as deleted.
	 */
	public int logicalDriveID = 0;
	public int logicalVolumeID = 0;
	public int enclosure = 0 ;
    
	public boolean selected = false;
	public int diskDirection = 0;
    
	/**
	 * Placeholder values shown until mapping() replaces them with the disk's own.
	 */
	public String vendor = "IBM DTLA 3200";
	public long size = 20000;
	public String speed = "100 MB";
	
	/**
	 * Address of the clone source, filled only while the raw status is 17, 18 or 19 and reset to
	 * -1 otherwise; getSourceSlotOfCloned and isBeenClonedOrCopyed compare against it.
	 */
	public int CloneSrcChNo = -1;
	public int CloneSrcScsiId = -1;
	public int CloneSrcScsiLun = -1;
	/**
	 * True when the disk reports reserved space larger than zero; setFormat flips it after its
	 * request.
	 */
	public boolean isFormated = true;
	public boolean isExiled = false;
    
	/**
	 * The three test statuses are always written together by setSCSIDriveAdditionStatus.
	 */
	public int lowLevelFormatStatus=0;
	public int readOnlyTestStatus=0;
	public int readWtireTestStatus=0;
	/**
	 * Cached from the device's "support_Enclosure_Spare" capability at each mapping(); it changes
	 * which raw codes 3 and 9 count as spare.
	 */
	boolean supportSparePool = false;

	/**
	 * Null for the constructors that take no Disk; the code reads it without a null check wherever
	 * dummyMode is false.
	 */
	public jalterix.data.Disk realDrive;
	DesktopFrame desk;
	DummyDevice device;
    /**
     * A nonzero value makes mapping() use mapEncoluse_1, which finds the device via desk and
     * deviceIdx instead of the device field.
     */
    int MPIOMainHashCode = 0;
    int deviceIdx = -1;
    
	/**
	 * Leaves device and realDrive null and status at its default 0, STATUS_EMPTY.
	 */
	public DummyDrive(int slot, DesktopFrame desk, int MPIOMainHashCode, int deviceIdx)
	{
		this.slot = slot;
		this.desk = desk;		
        this.MPIOMainHashCode = MPIOMainHashCode;
        this.deviceIdx = deviceIdx;
	}
	
	/**
	 * Sets only slot and status; device stays null, so methods that reach device.mainFrame need
	 * one of the other constructors.
	 */
	public DummyDrive(int slot, int status)
	{
		this.slot = slot;
		this.status = status;		
	}		
	/**
	 * mapping() runs while device is still null; its exiled test checks device == null before
	 * reading dummyMode.
	 */
	public DummyDrive(jalterix.data.Disk realDrive, int slot, DesktopFrame desk, int MPIOMainHashCode, int deviceIdx)
	{
		this.realDrive = realDrive;
		this.slot = slot;
		this.desk = desk;		
        this.MPIOMainHashCode = MPIOMainHashCode;
        this.deviceIdx = deviceIdx;
		mapping();
	}
	public DummyDrive(int slot, DummyDevice device)
	{
		this.slot = slot;
		this.device = device;	
	}
	public DummyDrive(int slot, DummyDevice device, int status)
	{
		this.slot = slot;
		this.device = device;
		this.status = status;
	}
	/**
	 * Sets device before mapping(), so the device's own slot map is used when MPIOMainHashCode is
	 * 0.
	 */
	public DummyDrive(jalterix.data.Disk realDrive, int slot, DummyDevice device)
	{
		this.realDrive = realDrive;
		this.slot = slot;
		this.device = device;	
		mapping();
	}

	/**
	 * get the total number of drive slots in the device's slot map,
	 * counted over all enclosures, rows and columns.
	 * @return the number of slots
	 */
	public int getTotalDriveNumber()
	{
		// Counts cells one by one, so empty enclosures add nothing and uneven rows count exactly;
		// two enclosures of 3 rows by 4 columns give 24.
		int rtn = 0;
		
		for(int idx = 0; idx < device.idMap.length; idx++)
			for(int jdx = 0; jdx < device.idMap[idx].length; jdx++)
				for(int kdx = 0; kdx < device.idMap[idx][jdx].length; kdx++)
					rtn ++;
		
		return rtn;
	}
	
	/**
	 * Column order is slot, size, speed, logical drive ID, logical volume ID, vendor and coarse
	 * status code; vendor is empty for not-used and empty slots.
	 */
	public Vector toTableVector()
	{
		Vector rtn = new Vector();
		
		rtn.addElement(new Integer(slot));
		rtn.addElement(new Long(size));
		rtn.addElement(speed);
		rtn.addElement(new Integer(logicalDriveID));
		rtn.addElement(new Integer(logicalVolumeID));
		rtn.addElement(getVendor());
		rtn.addElement(new Integer(status));
		
		return rtn;
	}
	
	/**
	 * Chooses a localized label by coarse status and refines it by diskStatus; a status outside
	 * the constants returns the empty string.
	 */
	public String getStatusString()
	{
		String str = "";
		switch(status)
		{
		case STATUS_NOT_USE:
			str = device.mainFrame.getProperty("DriveStatus_NotUse");
			break;
		case STATUS_EMPTY:
			str = device.mainFrame.getProperty("DriveStatus_Empty");
			break;
		case STATUS_GOOD:
			// Order matters: code 17 (cloning) wins over 19, then 6, 7 and 5, then 15 and 25; the
			// offline check runs only outside dummy mode, so realDrive is not touched there.
			if(isCloning())
    			str = device.mainFrame.getProperty("DriveStatus_Cloning");
  			else if (isCopyReplace())
    			str = device.mainFrame.getProperty("DriveStatus_Copying");
    		else if(isAdding())
    			str = device.mainFrame.getProperty("DriveStatus_Adding");
    		else if(isMigrating())
    			str = device.mainFrame.getProperty("DriveStatus_Ceding");
    		else if(isRebuilding())
    			str = device.mainFrame.getProperty("DriveStatus_Rebuilding");
    		else if(diskStatus == 15)
    			str = device.mainFrame.getProperty("DriveStatus_NotReady");
    		else if(diskStatus == 25)//format / read-write test
    			str = device.mainFrame.getProperty("DriveStatus_FormatRwTest");
    		else if(!device.mainFrame.dummyMode && realDrive.isOffline())
      			str = device.mainFrame.getProperty("DriveStatus_OffLine");
      		else str = device.mainFrame.getProperty("DriveStatus_Good");
			break;
		case STATUS_BAD:
			// Raw status 63 on the disk maps to the DriveStatus_DriveAbsent key; with no disk
			// every bad drive shows the plain bad label.
			if(realDrive != null && realDrive.getDriveStatus() == 63)
				str = device.mainFrame.getProperty("DriveStatus_DriveAbsent");
			else str = device.mainFrame.getProperty("DriveStatus_Bad");
			break;
		case STATUS_SPARE:
			// Spare labels depend on the device capability, read here from device.realDevice
			// instead of the cached supportSparePool; with it, code 9 with logical drive 1 gives
			// EnSpare, code 9 with 0 gives GSpare and anything else LSapre.
			if(diskStatus == 18) //cloned
				str = device.mainFrame.getProperty("DriveStatus_Cloned") + "(" + 
					device.mainFrame.getProperty("DriveStatus_ClonedSourceSlot") +
					":" + getSourceSlotOfCloned() + ")";
			else if(!device.realDevice.isEISupport("support_Enclosure_Spare", ""))
			{
				if(logicalDriveID != 0)
					str = device.mainFrame.getProperty("DriveStatus_LSapre");
	    		else str = device.mainFrame.getProperty("DriveStatus_GSpare");			
			}
			else
			{
				if(diskStatus == 9 && logicalDriveID == 1)
					str = device.mainFrame.getProperty("DriveStatus_EnSpare");
				else if(diskStatus == 9 && logicalDriveID == 0)
					str = device.mainFrame.getProperty("DriveStatus_GSpare");			
				else str = device.mainFrame.getProperty("DriveStatus_LSapre");							
			}			
			break;
		}

		return str;		
	}	
	
	public int getRealStatus()
	{
		return diskStatus;
	}
	
	public int getRealState()
	{
		return diskState;
	}
	
	
	public String getVendor()
	{
		// Not-used (-1) and empty (0) slots report no vendor, so tables and info text stay blank
		// for them.
		if(status <= STATUS_EMPTY)
			return "";
		return vendor;
	}
	
	public int[][] getAltPathPhyChlNo() 
	{	
		int[][] AltPhysicalNo = null;
		
		// Without a disk the result is null.
		if(realDrive != null)
			AltPhysicalNo = realDrive.getAltPathPhyChlNo();
		return AltPhysicalNo;
	}
	
	public String getLdIdString()
	{
		// Logical drive ID as uppercase hex, for example 26 becomes "1A".
		return Integer.toHexString(logicalDriveID).toUpperCase();
	}
	
	public String getLvIdString()
	{
		return Integer.toHexString(logicalVolumeID).toUpperCase();
	}
	
	public String toString()
	{
		// For example slot 3, color 0 and status 1 give "3:0-1".
		return slot + ":" + color + "-" + status;
	}
	/**
	 * get redundant Pyh channel number
	 * @return int
	 */
	public int getRedundantPhyChl()
	{
		// Two passes over the device's channels: the first finds this drive's physical channel and
		// reads its alternate logical channel number, the second maps that logical number back to
		// a physical one; either miss leaves -1.
		int altLogicalChl = -1, rtn = -1;
		Iterator iter = device.DCs.values().iterator();

		while(iter.hasNext())
		{
			DummyChannel c = (DummyChannel) iter.next();
				
			if(c.physicalNum == physicakChlNum && c.getRedundantPhyChl() != -1)
			{
				altLogicalChl = c.realChannel.getAltLogicalChannelNumber();
				break;
			}
		}
	
		if(altLogicalChl != -1)
		{
			iter = device.DCs.values().iterator();
			
			while(iter.hasNext())
			{
				DummyChannel c=(DummyChannel)iter.next();
				
				if(c.realChannel.getLogicalChannelNumber() == altLogicalChl)
				{
					rtn = c.realChannel.getPhysicalChannelNumber();
					break;
				}
			}
		}
				
		return rtn;
	}
	
	public String getInfoString()
	{
		String str = "<html>";
		
		// In dummy mode the channel is the plain physical number; otherwise the disk supplies its
		// alternate-path channel string.
		str += device.mainFrame.getProperty("DriveInfor_Slot") + " " +
                slot + ", " + "(" + device.mainFrame.getProperty("DriveInfor_Chl") +
                (device.mainFrame.dummyMode ? String.valueOf(physicakChlNum) : realDrive.getAltPhysicalChlString()) + "," +
                device.mainFrame.getProperty("DriveInfor_ID") + scsiID + ") " +
			getVendor().trim() + "<br>";
		
		str += device.mainFrame.getProperty("DriveInfor_Status") + " " + 
			getStatusString();
		
		// Size, speed and revision are added only for good and spare drives (status 1 or 3).
		if(status > 0 && status != 2)
		{
			str += ", " + device.mainFrame.getProperty("DriveInfor_Size") + " " + size + ", " + 
				device.mainFrame.getProperty("DriveInfor_Speed") + " " + speed;
			
			if(!device.mainFrame.dummyMode)
				str += "<br>" + device.mainFrame.getProperty("DriveInfor_Revision") + ": " + 
					realDrive.getFWString();		
		}
		
		// First match wins: exiled, then logical volume, then logical drive, then raw status 2
		// outside dummy mode, then formatted or new.
		if(isExiled)
			str += "<br>" + device.mainFrame.getProperty("DriveInfor_Exiled");			
		else if (logicalVolumeID != 0)
			str += "<br>" + device.mainFrame.getProperty("DriveInfor_LV") + " " + getLvIdString();			
		else if(logicalDriveID != 0)
			str += "<br>" + device.mainFrame.getProperty("DriveInfor_LD") + " " + getLdIdString();	
		else if(!device.mainFrame.dummyMode && realDrive.getDriveStatus() == 2)
			str += "<br>" + device.mainFrame.getProperty("DriveInfor_UsedDrive");
		else
		{
			if(isFormated)			
				str += "<br>" + device.mainFrame.getProperty("DriveInfor_FDrive");
			else if(status == STATUS_GOOD && diskStatus != 25)
				str += "<br>" + device.mainFrame.getProperty("DriveInfor_NDrive");
		}
		
		return str + "</html>";
    }
	
	public void setMediaScan(int type, int period) throws AgentException, EIException
	{
		if(device.mainFrame.dummyMode)
			return;
		
		realDrive.setMediaScan(type, period);
		
		// The flag is set only after the disk accepts the request; if the call throws, diskState
		// stays unchanged.
		setState(diskState | 1);
	}
	
	public void setMediaScanAbort() throws AgentException, EIException
	{
		if(device.mainFrame.dummyMode)
			return;
		
		// Aborts only when bit 0 is set; the 0xFE mask clears bit 0 and keeps bits 1 to 7.
		if((diskState & 1) == 1)
		{
			realDrive.setMediaScanAbort();
			setState(diskState & 0xFE);
		}
	}
	
	public void setSpare(int LDID) throws AgentException, EIException
	{
		if(device.mainFrame.dummyMode)
			return;
		
		// ID 0 requests a global spare, any other value a local spare for that logical drive.
		if(LDID == 0)			
			realDrive.setGlobalSpare();
		else realDrive.setLocalSpareDrive(LDID);		
	}
	
	public void setSpare(int LDId, boolean isRevert, boolean isReplace) throws AgentException, EIException
	{
		int type = 0;
		
		if(device.mainFrame.dummyMode)
			return;
		
		// Type bits: 1 for revert, 2 for replace; with replace the logical drive ID is forced to
		// 1, so revert plus replace sends type 3 with ID 1.
		if(isRevert)
			type |= 1;			
		if(isReplace)
			type |= 2;
		
		if(isReplace)
			LDId = 1;
		
		realDrive.setSpareDrive(type, LDId);		
	}
	
	/**
	 * Local only, with no request to the disk: target takes this drive's logical drive ID, volume
	 * ID and status, and this drive is left unassigned and STATUS_GOOD.
	 */
	public void setReplaceClone(DummyDrive target)
	{
		int tmpLDId = logicalDriveID;
		
		logicalDriveID = 0;
		target.logicalDriveID = tmpLDId;
		
		tmpLDId = logicalVolumeID;
		
		logicalVolumeID = 0;
		target.logicalVolumeID = tmpLDId;
		
		int tmpStatus = status;
		
		status = STATUS_GOOD;
		target.status = tmpStatus;
	}
	
	public void setCopyAndReplace(DummyDrive target) throws AgentException, EIException
	{
		if(device.mainFrame.dummyMode)
			return;
		
		// DrivePane calls this on the drive copied to, with the drive copied from: that one is
		// copied onto this drive, which then replaces it.
		target.realDrive.setCopyAndReplace(realDrive.getLogicalChannelNumber(), realDrive.getScsiID(),
			realDrive.getScsiLun());
		
		// Raw code 19 makes isCopyReplace true, so the status text shows copying until the next
		// mapping().
		setStatus(19);
	}	
	
	public void setCopyAndReplaceAbort(DummyDrive target) throws AgentException, EIException
	{
		if(device.mainFrame.dummyMode)
			return;
		
		// as in setCopyAndReplace: the copy from target onto this drive stops
		target.realDrive.setCopyAndReplaceAbort(realDrive.getLogicalChannelNumber(), realDrive.getScsiID(),
			realDrive.getScsiLun());
		
		// Raw code 2 matches no bad or spare rule in setStatus, so the drive becomes STATUS_GOOD.
		setStatus(2);
	}
	/**
	 * create a DummyDrive's real Disk object mapping, contain Disk status,dirver status
	 * and Logical Drive info
	 */
	public void mapping() 
	{

		// Cached here so setStatus can apply the same spare rules without asking the device again.
		supportSparePool=((jalterix.data.Disk)realDrive).device.isEISupport(
		        "support_Enclosure_Spare", "");
		
		if(realDrive.device.getDeletedLDObject(realDrive.getLogicalDriveID()) != null)
			logicalDriveID = 0;
		else logicalDriveID = realDrive.getLogicalDriveID();			
					
    	logicalChlNum = realDrive.getLogicalChannelNumber();
    	physicakChlNum = realDrive.getPhysicalChannelNumber();
    	scsiID = realDrive.getScsiID();
    	lun = realDrive.getScsiLun();
    	// Reset on every mapping, so a volume ID is kept only when the logical drive object is
    	// found.
    	logicalVolumeID = 0;
    	if(logicalDriveID != 0) 
		{
      		jalterix.data.LogicalDrive LD = null;
      		
      		LD = (jalterix.data.LogicalDrive) ((jalterix.data.Disk) realDrive).
				device.getLogicalDriveObject(logicalDriveID);
      		
      		if(LD != null)
      			logicalVolumeID = LD.getLogicalVolumeID();
    	}
		
    	vendor = realDrive.getVendor();
    	size = realDrive.getDiskSize();
    	speed = realDrive.getSpeedString();
		
    	diskState = realDrive.getDriveState();
    	int diskMyStatus = realDrive.getDriveStatus();    	    	
    	diskStatus = diskMyStatus;
		
		// Codes above 19 other than 25 are bad; 18 is spare; 3 with a nonzero logical drive and 9
		// with logical drive 0 are spare in both modes; 9 with logical drive 1 is spare only with
		// pool support; the rest are good. For example, 9 with logical drive 1 and no pool support
		// gives STATUS_GOOD.
		if(diskMyStatus > 19 &&
			diskMyStatus != 25)
			status = STATUS_BAD;
		else if(diskMyStatus == 18)
			status = STATUS_SPARE;
		else if(!supportSparePool && diskMyStatus == 3 &&
			logicalDriveID!=0)
			status = STATUS_SPARE;
		else if(!supportSparePool && diskMyStatus == 9 &&
			logicalDriveID==0)
			status = STATUS_SPARE;
		else if(supportSparePool &&diskMyStatus == 9 &&
			logicalDriveID==1)
			 status = STATUS_SPARE;
		else if(supportSparePool &&diskMyStatus == 3 &&
				 logicalDriveID!=0)
				status = STATUS_SPARE;
		else if(supportSparePool &&diskMyStatus == 9 &&
				 logicalDriveID==0)
				status = STATUS_SPARE;		
				else status = STATUS_GOOD;				
			
		// Outside these codes the source is reset to -1, so stale addresses cannot match in
		// isBeenClonedOrCopyed.
		if(diskMyStatus == 17 || 
			diskMyStatus == 18 ||
			diskMyStatus == 19)
		{
			CloneSrcChNo = realDrive.getLdChannelNumOfCloned();
			CloneSrcScsiId = realDrive.getScsiIDOfCloned();
			CloneSrcScsiLun = realDrive.getScsiLunOfCloned();
		}
		else
		{
			CloneSrcChNo = -1;
			CloneSrcScsiId = -1;
			CloneSrcScsiLun = -1;
		}
		
		if (realDrive.getReservedSpaceSize() > 0)
    		isFormated=true;
    	else isFormated = false;

    	// A drive is exiled when its raw status is 2 while it still names a logical drive; a null
    	// device counts as not being in dummy mode.
    	if((device == null || !device.mainFrame.dummyMode) && realDrive.getDriveStatus() == 2 && logicalDriveID != 0)
    	{
    		isExiled=true;
    	}
    	else isExiled = false;       
        
        if(MPIOMainHashCode != 0) mapEncoluse_1();
        else mapEncoluse();        
	}
    /**
    * compute the enclosure index of this drive, using the slot map of the
    * EonPath shared device.
    */   
    private void mapEncoluse_1() 
    {
        // This local Device, taken from the EonPath frame's raid_devices at deviceIdx, hides the
        // device field, so every idMap below is that device's slot map.
        Device device = (Device)((EonPathMainFrame)desk.getContainer(
                MPIOMainHashCode)).eonpath.raid_devices.get(deviceIdx);
        
        int enclusue = 0;
        
        // skip leading enclosures without slots
        while(device.idMap[enclusue].length == 0)
        {
            enclusue++;
            // With all enclosures empty the method returns and enclosure keeps its prior value.
            if(enclusue == device.idMap.length) return;
        }
        
        for(int idx2 = 0; idx2 < device.idMap.length - 1; idx2++)
        {
            if(this.slot <= ((idx2 + 1) * (device.idMap[idx2 + 1].length == 0 ? 
                    0 : device.idMap[idx2 + 1].length * device.idMap[idx2 + 1][0].length)) && 
               this.slot >= ((idx2 + 1) * (device.idMap[idx2].length == 0 ? 0 :
                       device.idMap[idx2].length * device.idMap[idx2][0].length)))
            {
                enclusue = idx2;
                break;
            }
        }
        
        // An empty chosen enclosure leaves enclosure unchanged.
        if(device.idMap[enclusue].length == 0) return;
        
        int row = (this.slot - 1) / device.idMap[enclusue][0].length;
        
        while(row >= 4) row = row - 4;
        
        int column = (this.slot - 1) % device.idMap[enclusue][0].length;
        int enclColumn = slot;
        
        if(device.idMap[0].length == 0) enclColumn +=  device.idMap[enclusue].length *
            device.idMap[enclusue][0].length;
        
        // Result is (slot - 1) divided by the slots per enclosure, with slot moved up by one
        // enclosure when enclosure 0 is empty; for 16 slots per enclosure, slot 20 gives 1, or 2
        // when enclosure 0 is empty.
        enclosure = (enclColumn - 1) / (device.idMap[enclusue].length * device.
                idMap[enclusue][0].length);        
    }
    /**
    * compute the enclosure index of this drive from the device's slot map.
    */    
    private void mapEncoluse()
    {
        // Same computation as mapEncoluse_1, but on the device field's slot map.
        int enclusue = 0;
        
        // skip leading enclosures without slots
        while(device.idMap[enclusue].length == 0)
        {
            enclusue++;
            if(enclusue == device.idMap.length) return;
        }
        
        for(int idx2 = 0; idx2 < device.idMap.length - 1; idx2++)
        {
            if(this.slot <= ((idx2 + 1) * (device.idMap[idx2 + 1].length == 0 ? 0 :
                device.idMap[idx2 + 1].length * device.idMap[idx2 + 1][0].length)) &&
                this.slot >= ((idx2 + 1) * (device.idMap[idx2].length == 0 ? 0 :
                      device.idMap[idx2].length * device.idMap[idx2][0].length)))
            {
                enclusue = idx2;
                break;
            }
        }
        
        if(device.idMap[enclusue].length == 0) return;
        
        int row = (this.slot - 1) / device.idMap[enclusue][0].length;
        
        while(row >= 4) row = row - 4;
        
        int column = (this.slot - 1) % device.idMap[enclusue][0].length;
        int enclColumn = slot;
        
        if(device.idMap[0].length == 0) enclColumn +=  device.idMap[enclusue].length *
            device.idMap[enclusue][0].length;
        
        // For 2 rows by 8 columns, slot 33 gives 32 / 16 = 2.
        enclosure = (enclColumn - 1) / (device.idMap[enclusue].length * device.
                idMap[enclusue][0].length);      
    }
    
    public void update() throws AgentException, EIException
    {
    	// Drives without a disk are skipped; otherwise the device refreshes the disk's data before
    	// mapping() copies it.
    	if(realDrive == null)
    		return;

    	((jalterix.data.Disk) realDrive).device.refreshEIObjectData(realDrive);
    	mapping();		
    }
    
    public void updateOnlyMapping() throws AgentException, EIException
    {
        // Remaps from the disk's current data without asking the device to refresh it.
        if(realDrive == null)
            return;
        
        mapping();        
    }

	public boolean getIsFormated()
	{
		return isFormated;
	}
    
    public boolean getIsNewDrv()
    {
      boolean isNewDriveflag= false;
      // Same rule that getInfoString uses for its new-drive line: a good drive whose raw status is
      // not 25.
      if(status == STATUS_GOOD  && diskStatus != 25)
          isNewDriveflag=true;
      return isNewDriveflag;
      
    }

	public void setFormat() throws AgentException, EIException 
	{
		if(realDrive != null)
		{
			// Sends the current flag and then inverts it locally: a formatted drive sends true and
			// ends with isFormated false. There is no dummy-mode check, only the null check.
			realDrive.setReservedSpace(isFormated);
			isFormated = !isFormated;
		}
	}		
	
	public void setStatus(int diskStatus)
	{
		this.diskStatus = diskStatus;
		
		// Relies on logicalDriveID and supportSparePool from the last mapping(); with pool support
		// every code 3 is spare and 9 only with logical drive 1, without it 3 needs a nonzero
		// logical drive and 9 needs logical drive 0.
		if(diskStatus > 19 &&
			diskStatus != 25)
			status = STATUS_BAD;
		else if(!supportSparePool && diskStatus == 3 &&
			logicalDriveID!=0)
			status = STATUS_SPARE;
		else if(!supportSparePool && diskStatus == 9 &&
			logicalDriveID==0)
			status = STATUS_SPARE;
		else if(supportSparePool &&diskStatus == 9 &&
				 logicalDriveID==1)
				status = STATUS_SPARE;
		else if(supportSparePool &&diskStatus == 3 &&
				 logicalDriveID!=0)
				status = STATUS_SPARE;		
		else if(supportSparePool &&diskStatus == 3 &&
				 logicalDriveID==0)
			 status = STATUS_SPARE;	
		else status = STATUS_GOOD;				
	}
	
	public void setState(int state)
	{
		this.diskState = state;
	}	
	public boolean isFailed() 
	{
		// True for STATUS_EMPTY, STATUS_BAD and any value outside the constants.
		boolean isFail = true;
		if(status == STATUS_NOT_USE || status == STATUS_GOOD || status == STATUS_SPARE)
			isFail = false;				
    	return isFail;
  	}	
    	
    public boolean isMediaScan()
    {
    	if((diskState & 1) == 1)
    		return true;
    	return false;
    }	

	public boolean isCopyReplace() 
	{
		boolean isCopy = false;
		
		if(diskStatus == 19)
			isCopy = true;
		
		return isCopy;
	}	
    
    public boolean isCloning()
    {
    	boolean isCloning = false;
    	
		if(diskStatus == 17)
			isCloning = true;
		
		return isCloning;    		
    }    
    
    public int getSourceSlotOfCloned()
    {
    	int rtn = -1;
    	
    	// Only a spare with raw status 18 is looked up; it scans the device's drives for a disk at
    	// the stored source channel, ID and LUN and returns that drive's slot, else -1.
    	if(status == STATUS_SPARE && diskStatus == 18)
    	{
    		Iterator iter = device.drives.values().iterator();
    		
    		while(iter.hasNext())
    		{
    			DummyDrive d = (DummyDrive) iter.next();
    			
    			if(d.realDrive.getLogicalChannelNumber() == CloneSrcChNo &&
					d.realDrive.getScsiID() == CloneSrcScsiId && 
					d.realDrive.getScsiLun() == CloneSrcScsiLun)
    			{
    				rtn = d.slot;
    				break;
    			}
    		}
    	}
    	
    	return rtn;
    }
    
    public boolean isBeenClonedOrCopyed()
    {
    	// True when any drive of the device records this drive's logical channel, ID and LUN as
    	// its clone source.
    	Iterator iter = device.drives.values().iterator();
		
    	while(iter.hasNext())
    	{
    		DummyDrive d = (DummyDrive) iter.next();
			
			if(d.CloneSrcChNo == logicalChlNum && d.CloneSrcScsiId == scsiID && 
				d.CloneSrcScsiLun == lun)
			{
				return true;
			}
		}	
    	
    	return false;
    }

	public boolean isRebuilding() 
	{
		boolean isRebuilding = false;
		
		if(diskStatus == 5)
			isRebuilding = true;
		
		return isRebuilding;		
	}	
	
	public boolean isAdding() 
	{
		boolean isAdding = false;
		
		if(diskStatus == 6)
			isAdding = true;
		
		return isAdding;		
	}
	
	public boolean isMigrating() 
	{
		boolean isMigrating = false;
		
		if(diskStatus == 7)
			isMigrating = true;
		
		return isMigrating;		
	}
	
	/**
	 * Refreshes this drive and checks whether it is in "not ready" status.
	 * @return false if the drive is "not ready", otherwise true
	 */	
	public boolean isReady() 
	{
		// Refresh errors are ignored, so the answer falls back to the last mapped diskStatus.
		try
		{
			update();
		}
		catch (Exception ex) {}
		if(diskStatus == 15)
			return false;
		else return true;
	}

	public void setSCSIDriveAdditionStatus(int status)
	{
		lowLevelFormatStatus=status;
		readOnlyTestStatus=status;
		readWtireTestStatus=status;
	}

	/**
	 * Picks a channel, checks that the operation is allowed on it, then dispatches on index and
	 * sunindex; only index 9 with sunindex 0 returns a descriptor, every other path returns null.
	 */
	public int[] setScsiDeviceOperation(int index, int sunindex, int value) throws AgentException, EIException
	{	
	  DummyChannel DC = null;
	  int[] descriptor=null;
	  if(status == STATUS_EMPTY)//when status is empty 
	  {
	  	// An empty slot has no channel of its own, so the first data channel is used, or failing
	  	// that the first entry in DRCs.
	  	DC=device.DCs.isEmpty() ? null : (DummyChannel)new ArrayList(device.DCs.values()).get(0);
	  	if(DC==null)
	  	{
	  	  DC=device.DRCs.isEmpty() ? null : (DummyChannel)new ArrayList(device.DRCs.values()).get(0);	
		}	
	  }
	  else
	  {
	  	DC=(DummyChannel)device.DCs.get(new Integer(physicakChlNum));
	  	if(DC==null)
	    	DC=(DummyChannel)device.DRCs.get(new Integer(physicakChlNum));
	  }
	  // Index 0 and 5 are refused on channel types other than 0, 5 and 2, as is any call with no
	  // channel.
	  if  (DC==null || ((DC.getChannelType() != 0) &&
	  		(DC.getChannelType() != 5) &&
	  		(DC.getChannelType() != 2) &&
	  		(index == 0 || index == 5) 
	  		   )) 
	        	return null;
	  
	  // In dummy mode about four calls in five just mark the drive good; the rest fall through to
	  // the real requests.
	  if(device.mainFrame.dummyMode && Math.random() > 0.2)
	  	status = STATUS_GOOD;		
	  else
	  {
	  	// An empty slot has no SCSI address, so channel and ID come from the slot map entry for
	  	// its enclosure, row and column, with LUN 0.
	  	if(status==STATUS_EMPTY)//when status is empty 
	   	{
		    int enclusue = 0;
		    
	        for(int idx=0;idx<device.idMap.length-1;idx++) 
	  	    {
			    if(slot<=(idx+1)*device.idMap[idx+1].length*device.idMap[idx+1][0].length 
	  			   && slot >=(idx+1)* device.idMap[idx].length*device.idMap[idx][0].length )
	  			{
	  				enclusue = idx;
	  				break;
	  			}
	        }
	        
			int x,y;
			
			// Row wraps within the enclosure's row count; with 4 rows by 4 columns, slot 22 gives
			// row 21/4 = 5, wrapped to 1, column 21%4 = 1 and enclosure 21/16 = 1, so
			// idMap[1][1][1] is used.
			y = (slot-1)/ device.idMap[enclusue][0].length;
			
			while(y >= device.idMap[enclusue].length ) 
				y = y - device.idMap[enclusue].length;
			
			x = (slot-1)% device.idMap[enclusue][0].length;
			
			int enclusueSlot=(slot-1) / (device.idMap[enclusue].length* device.idMap[enclusue][0].length);
			
			DummyDevice.SlotInfor si = device.idMap[enclusueSlot][y][x];
			DummyChannel chl = (DummyChannel)device.DCs.get(new Integer(si.chl));
			
			if(chl == null)
				chl = (DummyChannel)device.DRCs.get(new Integer(si.chl));
			
			if(chl==null)
	        	return null;
	        
            // Index 0, 1 and 17 scan (sunindex -1 or 0 plainly, 1 to 3 passing sunindex); 5 adds
            // or clears; 9 formats for sunindex 1, 16 or 17, runs a read-write test with value for
            // 20 or 23, and reads status for 0. Other combinations send nothing.
            switch(index)
            {
            case 0:
            case 1:
            case 17:
                switch(sunindex)
                {
                case -1:
                case 0:
                	device.realDevice.scanScsiDevice(chl.logicalNum, si.id, 0,index);	
                    break;
                case 1:
                case 2:
                case 3:
                	device.realDevice.scanScsiDevice(chl.logicalNum, si.id, 0,index,sunindex);	
                    break;
                }
                break;
            case 5:
                device.realDevice.addClearScsiDevice(chl.logicalNum, si.id, 0,index,sunindex);	            	                
                break;                
	        case 9:
                switch(sunindex)
                {
                case 1:
                case 16:
                case 17:
                	device.realDevice.lowLevelFormatDrive(chl.logicalNum, si.id, 0,index,sunindex); 
                    break;
                case 20:
                case 23:
                	device.realDevice.readWriteTestDrive(chl.logicalNum, si.id, 0,index,sunindex,value);
        	        break;
	            case 0:
                	descriptor = device.realDevice.getFormatReadWriteStatus(chl.logicalNum, si.id, 0,index, sunindex);
                	break;                
                }
            }               	          	
	    }	
	   else
	   {
          // Same dispatch as for empty slots, but addressed by this drive's own logical channel,
          // SCSI ID and LUN.
          switch(index)
          {
            case 0:
            case 1:
            case 17:
            	switch(sunindex)
         	    {
         	    case -1:
         	    case 0:
            	   device.realDevice.scanScsiDevice(logicalChlNum, scsiID, lun, index);	
         	       break;
         	    case 1:
         	    case 2:
         	    case 3: 
                    device.realDevice.scanScsiDevice(logicalChlNum, scsiID, lun, index,sunindex);	
              	    break;
             	}	 
                break;
            case 5:
                 device.realDevice.addClearScsiDevice(logicalChlNum, scsiID, lun,index,sunindex);	
            	 break;
	        case 9:
                switch(sunindex)
                {
                case 1:
                case 16:
                case 17:
                	device.realDevice.lowLevelFormatDrive(logicalChlNum, scsiID, lun,index,sunindex); 
                    break;
                case 20:
                case 23:
                	device.realDevice.readWriteTestDrive(logicalChlNum, scsiID, lun,index,sunindex,value);
        	        break;
	            case 0:
                	descriptor = device.realDevice.getFormatReadWriteStatus(logicalChlNum, scsiID, lun,index, sunindex);
                	break; 
                }                	
          }
	   }
	  }
		return descriptor;			
  }
	
}
