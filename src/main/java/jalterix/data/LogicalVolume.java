/*
 * Models a logical volume read from a device: its partition table, and health and activity flags
 * worked out from the raw status, state and state-condition values that subclasses supply. The
 * constructor asks the device to fill partitionData and partitionName for this volume's id. The
 * partition and mapping queries try that fill again when partitionData is still null. Each
 * status-bit test defined here first checks device.support349FW and returns false when it is off.
 * Member drives, LUN maps and LUN filters are found by scanning dataManager lists for entries that
 * carry this volume's id.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

public abstract class LogicalVolume extends EIObject{
	
	/* parition of logical volume. It's in the format []{blocks(size), patition mode, tag} */
	public long [][] partitionData;
	/**
	 * getPartitionCount takes its length from this array, so it must be filled before that call.
	 */
	public String[] partitionName;
	
	/* value in bit 5-6 */
	public static final int WRITE_POLICY_DEFAULT = 0; // default 
	/**
	 * Values 0, 2 and 3 are the two-bit field that LogicalVolume347.getWritePolicy extracts with
	 * mask 0x60 and shift 5; value 1 has no constant.
	 */
	public static final int WRITE_THROUGH = 2; //write through
	public static final int WRITE_BACK = 3; //write back

	/* value in bit 7 */
	public static final int ASSIGN_PRIMARY = 0; //primary
	/**
	 * A single bit, read by LogicalVolume347.getAssignController with mask 0x80 and shift 7.
	 */
	public static final int ASSIGN_SECONDARY = 1; //secondary
	
	/**
	 * The partition fill runs as soon as the base object is built; a failure is only printed,
	 * which leaves partitionData null for getPartitionList and isMapped to retry.
	 */
	public LogicalVolume(byte[] source, int id, String name, Device device) {
		super(source, id, name, device);
		try {
			device.updatePartitionData(this, this.getId());
		} catch (Exception e) { e.printStackTrace(); }
	} 
	
	public abstract String toString();
	public abstract int  getId();
	public abstract String  getIdString();
	public abstract int  getLdCount();
	public abstract int  getMode();
	public abstract int  getLvRaidLev();
	public abstract int  getIndex();
	public abstract String[]  getLdsIdString(); //LD ids
	public abstract int[]  getLdsId(); //LD ids
	public abstract boolean  isLdStringIncluded(String id);
	public abstract boolean  isLdIncluded(int id);
	public abstract void setWritePolicy(int writePolicy) throws AgentException, EIException;
	public abstract void setAssignController(int controller) throws AgentException, EIException;
	public abstract void abortRegenerateParity() throws AgentException, EIException;
	public abstract void MigrateLDs(int lvId, int lvRaidLev, ArrayList ldList)throws AgentException, EIException;
	public abstract long getExpandableSize();
	public abstract int  getStatus(); 
	public abstract long getState();
	public abstract int  getStateConditions(); 
	public abstract long getSize(); // MB
	public abstract long getNumberOfBlock(); 
	public abstract long getBlockSize(); 
	public abstract void setLogicalVolumeExpand(long blocks, boolean online) throws AgentException, EIException; 
	public abstract int getWritePolicy();
	
	public abstract int getAssignController();
	
	public abstract void setPartition (ArrayList partitionList) throws AgentException, EIException;
	
	public abstract int partIdx2partTag(int partIdx);
	public abstract int partTag2partIdx(int partTag);
	
	public abstract int getStripeIndex();
	public abstract boolean isShutdown();
	public abstract void setRegenerateParity(int regenreateParityType) throws AgentException, EIException;
	public abstract boolean isFatalFail();
	
	/**
	 * Takes the volume offline on the device by id and returns the device's result code; restartMe
	 * brings it back online the same way.
	 */
	public int shutdownLogicalVolume()  throws AgentException , EIException{
		return device.setLogicalDriveOffline(getId());
	}
	
	public int restartMe() throws AgentException , EIException{
		return device.setLogicalDriveOnline(getId());
	}
	
	/**
	 * use server's message to judge whether it can map
	 * @return
	 */
	public boolean canMap(){
		boolean result = false;
		
		// A shutdown volume is never mappable, even when a state test below would match.
		if (this.isShutdown()){
			result = false;
		}else if (this.isDrvDegraded() || this.isGood() || this.isInitOnline() || this.isAddDrive() || this.isMigrateDrive() || this.isParity()){
			result = true;
		}else{
			result = false;
		}
		
		return result;
	}

	// bit0-7
	public boolean isDrvDegraded(){
		if(!device.support349FW){
			return false;
		}
		
		if((this.getStatus() & 0xff) == 3) return true;
		return false; 
	}
	
	/**
	 * Both state bits 2 and 3 set (0xc) mean an online expansion; isExpandOffline checks for bit 2
	 * alone, and the two init tests check for bit 3 alone.
	 */
	public boolean isExpandOnline(){
		if(!device.support349FW){
			return false;
		}
		
		if((this.getState() & 0xc)==0xc) return true;
		return false;
	}
	
	public boolean isExpand(){
		if(!device.support349FW){
			return false;
		}
		
		if(isExpandOffline())return true;
		
		// Bit 2 with any value of bit 3 counts, as do bits 1 and 4 set together (0x12); for
		// example, state 0x1c gives 0x1c & 0x4 = 4, which is true.
		if(((this.getState() & 0x4) == 4)||(((this.getState() & 0x12)==0x12)))return true;
		return false;
	}
	
	public boolean isExpandOffline(){
		if(!device.support349FW){
			return false;
		}
		
		if((this.getState() & 0xc)==0x4) return true; 	
		return false;
	}
	
	// Initialize is Ongoing.
	public boolean isInitOnline(){
		if(!device.support349FW){
			return false;
		}
		
		// bit0-7
		boolean result = false;
		
		// Needs a low status byte of 0 or 2 and, within bits 2-3, only bit 3 set: state 0x8 gives
		// (0x8 & 0xc) >> 2 = 2, true, while 0xc gives 3, false.
		if ((this.getStatus() & 0xff) == 2 || (this.getStatus() & 0xff) == 0){
			// bits 2-3 of the state
			if((this.getState() & 0xc)>>2 == 0x2){
				result = true;
			}else {
				result = false;
			}
				
		}
      	
		return result;
	}

	public boolean isInitOffline(){
		if(!device.support349FW){
			return false;
		}
		
		boolean result = false;
		// bit0-7
		if ((this.getState() & 0xc) == 0x8){
			result = false;      	
		} else if ((this.getStatus() & 0xff) == 2){
			result = true;      	
		}
		
		return result;
	}
	

	
	/**
	 * judge if it's good: status 00 with none of the state bits in 0x10003d set, or state condition bit 1 set
	 * @return boolean
	 */
	public boolean isGood(){
		if(!device.support349FW){
			return false;
		}
		
		// State mask 0x10003d includes bit 0, so a status-0 volume with state 0x1 (which isParity
		// reports) is not good by this test.
		if (((this.getStatus() & 0xff) == 0) && ((this.getState() & 0x000000000010003d) == 0x0)){
			return true;
		}
		else if ((this.getStateConditions() & 2) == 2){
			return true;
		}
		return false;
	}
	
	/**
	 *  Rebuilding
	 * @return
	 */
	public boolean isRebuild(){
		if(!device.support349FW){
			return false;
		}
		
		// Rebuilding           03  00000001
		if (((this.getStatus() & 0xff) == 3) && ((this.getState() & 0x1) == 0x1)){
			return true;
		}
		return false;
	}


	
	public boolean isParity(){
		if(!device.support349FW){
			return false;
		}
		
		// Normal               00  00000001
		if (((this.getStatus() & 0xff) == 0) && ((this.getState() & 0x1) == 0x1)){
			return true;
		}
		return false;
	}
	
	// AddLD ongoing
	public boolean isAddDrive(){
		if(!device.support349FW){
			return false;
		}
		
		// Either bit 4 (0x10) or bit 20 (0x100000) counts, so a paused add, which isAddDrivePause
		// reports from bit 20, still reads as ongoing here.
		if((this.getState() & 0x10) > 0 || (this.getState() & 0x100000) > 0){
			 return true;
		}
		return false; 
	}
	
	// AddLD paused
	public boolean isAddDrivePause(){
		if(!device.support349FW){
			return false;
		}
		
		// Both branches return true whenever bit 20 is set, so the result depends on bit 20 alone.
		if((this.getState() & 0x100000) > 0 && (this.getState() & 0x10) > 0){
			return true;
		}
		else if((this.getState() & 0x100000) > 0){
			return true;
		}
		else
		return false; 
	}
	
	// collect LD ongoing
	public boolean isMigrateDrive(){
		if(!device.support349FW){
			return false;
		}
		
		// Uses state bit 5 alone; isMigrateDrivePause decides on bit 20.
		if((this.getState() & 0x20) > 0){
			return true;
		}
		return false; 
	}

	public ArrayList getPartitionList(){
		// Each call builds a new list of three-element Vectors of Long (size, mode, tag) in
		// partitionData's row order, so changing it leaves partitionData unchanged.
		ArrayList partitions = new ArrayList();
		
		if(this.partitionData == null){
			try {
				device.updatePartitionData(this, this.getId());
			} catch (Exception e) { 
				Tool.printDebugMsg("LogicalVolume getPartitionList update fail");
				e.printStackTrace(); 
			}
		}
		for(int i=0; i<partitionData.length; i++){
			Vector partition = new Vector();
			partition.add(new Long(this.partitionData[i][0]));
			partition.add(new Long(this.partitionData[i][1]));
			partition.add(new Long(this.partitionData[i][2]));
			partitions.add(partition);
		}
		return partitions;
	}
	
	public int getPartitionCount() {
		// Counts partitionName entries, not partitionData rows.
		return this.partitionName.length;
	}
	
	public String getPartitionName(int i) {
		String result = "";
		try {
			result = this.partitionName[i];
		} catch (Exception e) { e.printStackTrace(); }
		return result;
	}

	/**
	 * get LD string that this logic volume belonged to for displaying
	 * @return
	 */
	public String getLDMemberString(){
		StringBuffer buffer = new StringBuffer("LD ");
		ArrayList ldList = this.getLDskList();
		
		for (int i=0; i<ldList.size(); i++){
			LogicalDrive ld = (LogicalDrive)ldList.get(i);
			buffer.append(ld.getIdString() + ",");
		}
		// Removes the comma after the last id: members "1" and "A" give "LD 1,A".
		buffer.deleteCharAt(buffer.length() - 1);
		return buffer.toString();
	}
	
	/**
	 * get LD that this logic volume belonged to
	 * @param
	 * @return
	 */
	public LogicalDrive getLDMember(int logicalDriveID){
		// Stays null when no member drive has the given id; the first match wins.
		LogicalDrive result = null;
		ArrayList ldList = this.getLDskList();
		
		for (int i=0; i<ldList.size(); i++){
			LogicalDrive ld = (LogicalDrive)ldList.get(i);
			if (ld.getId() == logicalDriveID){
				result = ld;
				break;
			}
		}
		return result;
	}
	
	/**
	 * get logic drive list that this logic volume belonged to
	 * @return
	 */
	public ArrayList getLDskList(){
		ArrayList result = new ArrayList();
		ArrayList logicalDriveList = (ArrayList)device.dataManager.getEIObjects(12);	
		LogicalDrive ld = null;
		for (int i=0; i<logicalDriveList.size(); i++){
			ld = (LogicalDrive)logicalDriveList.get(i); 
			// Membership comes from each drive's own volume id in the dataManager list at call
			// time, not from the drive ids stored in this volume's record.
			if (ld.getLogicalVolumeID() ==  this.getId()){
				result.add(ld);
			}
		}
		return result;
	}
	
	public long getUsedSize(){
		long result = 0;
		this.getLDskList();
		// Only value 2 and value 3 of the RAID level give a nonzero result, and so does only a
		// positive count: for example, 1000 MB over 4 drives at level 3 gives 2 * 1000 / 4 = 500.
		int onlineDriveCount = this.getIntValue("On-LineSCSIDriveCount");
		if (onlineDriveCount > 0){
			switch(this.getLvRaidLev()){
				case 2:
					if(onlineDriveCount != 0){
						result = getSize() / onlineDriveCount;
					}else{
						result = 0;
					}
					
					break;
				case 3:
					if(onlineDriveCount != 0){
						result = 2 * getSize() / onlineDriveCount;
					}else{
						result = 0;
					}
					
					break;
			}
		}
		return result;
	}
	
	/**
	 *  AddLD paused and collect LD ongoing
	 * @return
	 */
	public boolean isMigrateDrivePause(){
		if(!device.support349FW){
			return false;
		}
		
		// As in isAddDrivePause, bit 20 alone decides the result.
		if((this.getState() & 0x100000) > 0 && (this.getState() & 0x20) > 0){
			return true;
		}
		else if((this.getState() & 0x100000) > 0){
			return true;
		}
		else
		return false; 
	}
	/**
	 * judge if current LV which it belongs to has been mapped 
	 * @return
	 */
	public boolean isMapped(){
		boolean result = false;
		if(this.partitionData == null){
			try {
				device.updatePartitionData(this, this.getId());
			} catch (Exception e) { e.printStackTrace(); }
		}
		// Returns false if the reload also failed; otherwise it is true as soon as any partition
		// row index, tried from 0 upward, is mapped.
		if(this.partitionData == null){
			return false;
		}
		//for each partition
		for(int partID = 0; partID < partitionData.length ; partID ++ ){
			result = isMapped(partID);
			if(result) break;			
		}
		return result;
	}
	
	/**
	 * judge if current LV with particular partition has been mapped 
	 * @return
	 */
	public boolean isMapped(int partID){
		boolean result = false;
		// partID is compared with each entry's partition number; the no-argument overload passes
		// partitionData row indexes, and LUN filters are scanned only when no host LUN map entry
		// matched.
		ArrayList partsOfLV = (ArrayList)device.dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
		lunObject lun = null;
		for (int row = 0; row < partsOfLV.size(); row++){
			lun = (lunObject)partsOfLV.get(row);
			if(lun.getLogicalVolumeId() ==  this.getId() 
					&& lun.getPartitionNo() == partID){
				result = true;
				break;
			}
		}
		if(!result) {
			// also counts as mapped when a LUN filter refers to this partition
		partsOfLV = (ArrayList)device.dataManager.getEIObjects(DataManager.LUN_FILTER);
		filterObject filter = null;
		for (int row = 0; row < partsOfLV.size(); row++){
			filter = (filterObject)partsOfLV.get(row);
			if(filter.getLogicalVolumeId() ==  this.getId() 
					&& filter.getPartitionNo() == partID){
				result = true;
				break;
			}
		}
		}
		return result;
	}
	
	
}
