/*
 * Wraps one raw logical-volume record and answers state, size, RAID-level, name and membership
 * questions by reading named fields through the inherited getIntValue, getLongValue and
 * getByteValue accessors. Setters keep no state here; each one hands the request to the Device.
 * Member drives are found in two ways: getMemberLD asks the device for the member ID list and
 * matches it against type-12 objects in the device's data manager, while getLDList matches each
 * drive's own volume ID. Sizes stored in 512-byte sectors become MB by multiplying by 512 and
 * shifting right by 20.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import tool.Tool;

public class LogicalVolume349 extends LogicalVolume {
	/**
	 * Mode values for getLvRaidLev(int) and getExpandableSize(int); any value other than
	 * AFTER_MIGRATION reads the before-migration RAID level field.
	 */
	public static final int BEFORE_MIGRATION = 0;
	public static final int AFTER_MIGRATION = 1;
	public LogicalVolume349(byte[] rawData, Device device){
		super(rawData,28,"logicalDrive347.def", device);
		
	}

	/**
	 * True only when bits 0 and 1 of the state conditions are both set: conditions 3 gives true,
	 * while 2 gives false here but true from isShutdown.
	 */
	public boolean isOffLine(){
		if(((getStateConditions() & 0x01) == 1)
		   &&(getStateConditions() & 0x02) == 2){
			return true;
		}else{
			return false;
		}
	     
	}
	
	@Override
	public boolean isShutdown() {
		// Tests bit 1 alone, so this is also true whenever isOffLine is true.
		if ((getStateConditions() & 0x02) == 2) {
			return true;
		} else {
			return false;
		}

	}
	
	public boolean isDeleted() {
		// Bit 2 is the highest bit still visible, because getStateConditions keeps only the low
		// three bits.
		if ((getStateConditions()& 0x04) == 4) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public boolean isFatalFail() {
		// getStatus already masks to 0..255, so this compares the unsigned status byte against 4.
		if ((getStatus() & 0xff) == 4 ){
			return true;
		} else {
			return false;
		}
	}
	
	public void printAll() {
		Tool.printHexBytes(source, "LV 348 " + getIdString());
	}

	public boolean isLv() {
		// The top bit of the IdentifierEntry value marks the entry as a logical volume.
		if((getIntValue("IdentifierEntry")&0x80)==0x80){
			return true;
		}else{
			return false;
		}
		
	}
	
	@Override
	public int partIdx2partTag(int partIdx){
		// Column 2 of the inherited partitionData row holds the partition tag; partTag2partIdx
		// does the reverse lookup. An index outside the array throws
		// ArrayIndexOutOfBoundsException.
		return (int)partitionData[partIdx][2];
	}
	
	@Override
	public void setLogicalVolumeExpand(long size, boolean maxSize) throws 
        AgentException, EIException{
		// A zero or negative size returns without contacting the device. The stripe index sent is
		// the after-migration one.
		if(size <= 0){
			return;
		}
		device.setLogicalVolumeExpandSize(this, 
                                          getIntValue("StripeBlockSizeIndexAfterMigration"),
                                          size, maxSize);
	}
	
	@Override
	public void setRegenerateParity(int mode) throws AgentException, 
        EIException{
		device.setLogicalVolumeRegenerateParity(this, mode);
	}
	
	
	@Override
	public long getSize() {
		// Sectors to MB, computed in long so the product cannot overflow an int: 4194304 sectors *
		// 512 = 2147483648 bytes, and >> 20 gives 2048. A partial MB is dropped.
		return (getLongValue("CurrentUsableLogicalDriveSize")*512) >> 20;//MB	
	}
	
	@Override
	public boolean isLdIncluded(int ldid){
		// getLdsId queries the device again on every call, so each check costs one device round
		// trip.
		int[] ids = getLdsId();
		for(int cnt = 0; cnt < ids.length; cnt++){
			if(ldid == ids[cnt]){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean isLdStringIncluded(String ldid){
		// ldid must not be null, since equals is called on it. The compared strings are lowercase
		// hex without padding, so "1A" does not match the stored "1a".
		String[] ids = getLdsIdString();
		for(int cnt = 0; cnt < ids.length; cnt++){
			if(ldid.equals(ids[cnt])){
				return true;
			}
		}
		return false;
	}

	@Override
	public int[] getLdsId() {
		// getMemberLD returns an empty list when the device call fails, and the ID array is then
		// empty as well.
		ArrayList list = getMemberLD();

		int[] ids = new int[list.size()];

		for (int i = 0; i < list.size(); i++) {
			ids[i] = ((LogicalDrive) list.get(i)).getLogicalDriveID();
		}

		return ids;
	}
	
	@Override
	public String[] getLdsIdString() {
		ArrayList list = getMemberLD();

		String[] ids = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			// Lowercase hex without leading zeros: ID 26 becomes "1a".
			String st = Integer.toHexString(((LogicalDrive) list.get(i)).getLogicalDriveID());
			ids[i] = st;
		}

		return ids;
	}
	
	@Override
	public int getIndex() {
		return getIntValue("IndexAssignedToLogicalDrive");
	}


	@Override
	public int getLvRaidLev() {
		int lvId = 0;
		// The low nibble of the after-migration field holds the RAID level.
		return (getIntValue("LogicalDriveRAIDLevelAfterMigration")) &0x0f;
	}
	
	public int getLvRaidLev(int mode) {
		if (mode == AFTER_MIGRATION) {
			return getLvRaidLev();
		} else {
			int lvId = 0;
			return (getIntValue("LogicalDriveRAIDLevelBeforeMigration")) &0x0f;
		}
	}

	@Override
	public int getMode() {
		return getIntValue("LogicalDriveOperatingModes");
	}


	@Override
	public int getLdCount() {
		// Spare drives are not counted, only online plus failed drives.
		return getOnlineDriveCount() + getFailedDriveCount();
	}
	public int getOnlineDriveCount() {
		return getIntValue("On-LineSCSIDriveCount");
	}
	
	public int getFailedDriveCount() {
		return getIntValue("FailedSCSIDriveCount");
	}
	public int getSpareDriveCount() {
		return getIntValue("SpareSCSIDriveCount");
	}

	@Override
	public int partTag2partIdx(int partTag){
		ArrayList pr = new ArrayList();
		pr = getPartitionList();
		for(int cnt = 0; cnt < pr.size(); cnt++){
			// Each partition entry is a Vector whose element 2 is a Long tag. partTag is widened
			// to long for the comparison. The first match wins, and -1 means no partition has this
			// tag.
			if(((Long)((Vector)pr.get(cnt)).get(2)).longValue() == partTag){
				return cnt;
			}
		
		}
		return -1;
	}

	@Override
	public int getId() {
		int id = getIntValue("LogicalDriveID");
		return id;
	}
	
	public int getLogicalVolumeStatus() {
		return getIntValue("LogicalDriveStatus");
	}

	public int getLogicalVolumeStateConditions() {
		return getIntValue("LogicalDriveStateConditions");
	}
	
	public int getLogicalVolumeState() {
		return getIntValue("LogicalDriveState");
	}
	
	public long getSizeToBeSize() {
		// Same sector-to-MB conversion as getSize, applied to the target size field.
		return (getLongValue("Size-to-beofLogicalDrive")*512) >> 20;//MB	
	}

	@Override
	public int getWritePolicy() {
		// The write policy is the low two bits of the first byte of the operating modes field.
		return (getByteValue("LogicalDriveOperatingModes")[0] & 0x03) ;
	}
	@Override
	public int getAssignController() {
		int c = 0;
		// The whole mode value is shifted, so the higher bits also count: 0x0D >> 2 = 3 gives
		// controller 1, but 0x2D >> 2 = 11 gives controller 0.
		if((getIntValue("LogicalDriveOperatingModes")>> 2) == 3){
			c = 1;
		}else{
			c = 0;
		}
		return c;
		
	}

	@Override
	public int getStatus() {		
		// Masking with 0xff turns the signed first byte into 0..255.
		return (getByteValue("LogicalDriveStatus")[0] & 0xff) ;
	}

	public int getFullStatus() {
		return 0;
	}
	
	@Override
	public long getState() {
		return getLongValue("LogicalDriveState");
	}
	
	public int getLVDataNotSyncConditions() {
		int bit = 1;
		// Returns bit 0 of the state conditions, as 0 or 1.
		return (getByteValue("LogicalDriveStateConditions")[0] & bit);
	}
	
	public int getLVOffLineConditions() {
		int bit = 2;
		// Bit 1 is shifted down, so the result is 0 or 1.
		return (getByteValue("LogicalDriveStateConditions")[0] & bit)>>1;
	}
	
	public int getfullState() {
		// The mask covers the full state value, as the other state tests read it through getState().
		return (int)(getState() & 0x10001d);
	}
	
	
	
	public ArrayList getLDList() {
		// logical drives whose volume ID matches this volume (object type 12)
		ArrayList al = new ArrayList();
		Iterator i = device.dataManager.getEIObjects(12).iterator();
		LogicalDrive l;
		while (i.hasNext()) {
			l = (LogicalDrive) i.next();
			// Matching uses each drive's own volume ID and does not ask the device, unlike
			// getMemberLD.
			if(l.getLogicalVolumeID() == getId()){
				al.add(l);
			}
		}
		return al;
	}

	
	@Override
	public long getExpandableSize() {
		// Expandable size is the smallest positive member-drive size minus a parity share of
		// getSize chosen by RAID level. For example, level 4 with 4 online drives and getSize 3000
		// gives parity 3000/3 = 1000, and a smallest drive of 1200 leaves 200.
		long expandable = 0;
		long diskSize = 0;
		long parity = 0;
		ArrayList ldList = getLDList();

	    for (int i = 0; i < ldList.size(); i++) {
	        LogicalDrive ld = (LogicalDrive) ldList.get(i);

	        // Drives reporting zero or a negative size are skipped; a diskSize of 0 means none has
	        // been taken yet and stays 0 if every drive is skipped.
	        if ((ld.getSize() > 0) && ((diskSize == 0) || (ld.getSize() < diskSize))) {
	            diskSize = ld.getSize();
	        }
	    }

	    int driveCount = getIntValue("On-LineSCSIDriveCount");
	    
	    // With no online drives the result stays 0, which also keeps levels 2 and 3 from dividing
	    // by zero.
	    if (driveCount > 0) {
	        switch (getLvRaidLev()) {
	            case 0:
	            case 1:
	            case 5:
	            // Levels 0, 1, 5 and any unlisted level take no parity.
	            default:
	                parity = 0;
	                break;
	            case 2:
	            	parity = getSize()/driveCount;
	            	break;
	            case 3:
	            	parity = getSize()*2 /driveCount;
	            	break;
	            case 4:
	            case 6:
	            	if(ldList.size() > 1){
	            		// The ternary keeps a single online drive from causing a division by zero.
	            		parity = driveCount == 1 ? 0:getSize()/(driveCount-1);
	            	}else{
	            		parity = 0;
	            	}
	            	
	            	break;
	            case 7:
	            	
	            	if(ldList.size() > 2){
	            		// Same guard as above, for exactly two online drives.
	            		parity = driveCount == 2 ? 0:getSize()/(driveCount-2);
	            	}else{
	            		parity = 0;
	            	}
	            	break;

	        }

	            // The result can be negative when the parity share exceeds the smallest drive
	            // size.
	            expandable = diskSize - parity;
	    }

		return expandable;
	}
		
	public long getExpandableSize(int mode) {
		long expandable = 0;
		long diskSize = 0;
		long parity = 0;
		ArrayList ldList = getLDList();

	    for (int i = 0; i < ldList.size(); i++) {
	        LogicalDrive ld = (LogicalDrive) ldList.get(i);

	        if ((ld.getSize() > 0) && ((diskSize == 0) || (ld.getSize() < diskSize))) {
	            diskSize = ld.getSize();
	        }
	    }

	    int driveCount = getIntValue("On-LineSCSIDriveCount");
	    
	    if (driveCount > 0) {
	        // Same calculation as getExpandableSize(), but the level comes from the chosen mode.
	        // Level 7 has no case here, so it falls to default with parity 0.
	        switch (getLvRaidLev(mode)) {
	            case 0:
	            case 1:
	            case 5:
	            default:
	                parity = 0;
	                break;
	            case 2:
	            	parity = getSize()/driveCount;
	            	break;
	            case 3:
	            	parity = getSize()*2 /driveCount;
	            	break;
	            case 4:
	            case 6:
	            	if(ldList.size() > 1){
	            		parity = driveCount == 1 ? 0:getSize()/(driveCount-1);
	            	}else{
	            		parity = 0;
	            	}
	            	
	            	break;

	        }

	            expandable = diskSize - parity;
	    }

		return expandable;
	}

	public int getMaxLogicalVolumeName() {	
		return getIntValue("LogicalDriveNameMaximumLength") ;
	}
	
	public String getLogicalVolumeName() {
		// The name is cut out of the raw record at the stored offset with the current length;
		// getMaxLogicalVolumeName reads a separate field.
		return getStringValue(getIntValue("LogicalDriveNameStartingOffset"),getIntValue("LogicalDriveNameCurrentLength"));	    
	}
	
	@Override
	public String getIdString() {
		  // Uppercase hex, so ID 26 gives "1A", unlike the lowercase form from getLdsIdString.
		  return Integer.toHexString(getId()).toUpperCase();
	}
	
	public void setLogicalVolumeName(String lvName) throws AgentException, EIException{
		device.setLogicalDriveName(this, lvName);
	}
	
	@Override
	public void setWritePolicy(int mode) throws AgentException, EIException{
		device.setLogicalVolumeWritePolicy(this, mode);
	}
	
	@Override
	public void setAssignController(int controllerID) throws AgentException,EIException {
		device.setLogicalVolumeAssignController(this, controllerID);
	}
	
	@Override
	public void abortRegenerateParity() throws AgentException,EIException {
		device.setLogicalVolumeRegenerateParityAbort(this);
	}
	
	public void setLogicalDriveExpandAbort() throws AgentException,EIException {
		device.setLogicalDriveExpandAbort(this);
	}
	
	public void setLogicalDriveRebuildAbort() throws AgentException,EIException {
		device.setLogicalDriveRebuildAbort(this);
	}
	
	public void setRebuildAddConti() throws AgentException,EIException {
		device.setRebuildAddConti(this);
	}
	
	@Override
	public  long getBlockSize(){
		long tmp;
		// Block size is 2 to the power of the before-migration stripe index: index 16 gives 65536.
		// getStripeIndex reads the after-migration index instead.
		tmp =  1L << getIntValue("StripeBlockSizeIndexBeforeMigration");
		return tmp;
	}
	
	@Override
	public long getNumberOfBlock(){
		long tmp;
		// A sector is 2^9 bytes, so shifting by index - 9 divides by sectors per block: index 16
		// turns 1048576 sectors >> 7 into 8192 blocks.
		tmp = getNumberOfSector() >> (getIntValue("StripeBlockSizeIndexBeforeMigration") - 9);
		return tmp;
	}
	
	public long getNumberOfSector(){
		long tmp;
		tmp = getLongValue("CurrentUsableLogicalDriveSize");
		return tmp;
	}

	@Override
	public void MigrateLDs(int logicalDriveIdType, int mode, ArrayList ldList) throws AgentException, EIException{
		// An empty list returns without a device call.
		if(ldList.size() <= 0){
			return;
		}
		device.setLogicalVolumeMigrate(this,logicalDriveIdType,mode, ldList);
	}
	
	public void AddSpareDisks(ArrayList list)  throws AgentException, EIException{
    	// An empty list returns at once. Otherwise each disk is marked as a local spare of this
    	// volume by its own call, so if one call throws, the disks before it stay changed.
    	if(list.size() <= 0){
    		return;
    	}
		for(int i=0; i< list.size(); i++){
				((Disk)list.get(i)).setLocalSpareDrive(this.getId());
		}
	}
	
	public void setLogicalVolumeRebuild()  throws AgentException, EIException{
		device.setLogicalDriveRebuild(this);
	}
	
	public int[] getMapCfg() {
		int[] ichlSlots = null;
		// channels are object type 10
		Iterator i = device.dataManager.getEIObjects(10).iterator();
		Channel c;
		while(i.hasNext()){
			c = (Channel) i.next();
			//for each channel
			if((c.getIntValue("ChannelModeFlags") & 0x1)== Channel.HOST){
				//for host channel.
			}
		}
		
		return ichlSlots;
	}

	@Override
	public void setPartition(ArrayList pr)  throws AgentException, EIException{
		// An empty list returns at once. Otherwise the partitions are sent first and the device is
		// then asked to refresh this volume's partition data.
		if(pr.size() == 0){
			return;
		}
		device.setPartition(this.getId(), pr);
		device.updatePartitionData(this, this.getId());
		
	}
	
	@Override
	public int getStripeIndex() {
		return getIntValue("StripeBlockSizeIndexAfterMigration");
	}
	
	@Override
	public int getStateConditions() {
		// 07 is an octal literal equal to 7, keeping bits 0 to 2.
		return getIntValue("LogicalDriveStateConditions") & 07;
	}
	
	  public ArrayList getMemberLD(){
			ArrayList al = new ArrayList();
			try{
				// Asks the device for the member drive IDs. The result follows the data manager's
				// iteration order, not the order of this list.
				long ld[] = device.getLogicalDriveList(this.getId());
				Iterator i = device.dataManager.getEIObjects(12).iterator();
				LogicalDrive l;
				while (i.hasNext()) {
					l = (LogicalDrive) i.next();
					for(int k=0; k< ld.length; k++){
						// The long ID is cast to int before it is compared with the drive's getId.
						if((int)ld[k] == l.getId()){
							al.add(l);
							break;
						}
					}
				}
			}catch(Exception e){
			}
			return al;
		}
	  @Override
	  public String toString(){
			String name = getLogicalVolumeName();
			// An empty name gives "LD: 1A"; otherwise the result is "LD: (name) 1A".
			if(!name.equals("")){
				name = "(" + name +") ";
			}
			return  "LD: " + name +  Long.toString(getId(), 16).toUpperCase();
		    
		  }
}
