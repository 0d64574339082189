/*
 * A concrete volume for one record layout: it reads named fields from the raw source bytes and
 * takes member drive ids from four-byte slots starting at offset 20. Status, state and state
 * conditions are fixed at -1; canMap always returns true, isShutdown always returns false, and
 * drive migration and parity regeneration throw. Write policy, controller, expansion and partition
 * changes go through the device. setPartition then reloads the partition table so that
 * partIdx2partTag and partTag2partIdx see the new tags.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;

import tool.Tool;

public class LogicalVolume347 extends LogicalVolume{
	
	public LogicalVolume347(byte[] source, Device device) {
		super(source, 13, "logicalVolume.def", device);
	}

	@Override
	public boolean canMap(){
		// This skips the base status tests, which would otherwise read the fixed -1 values below.
		return true;
	}
	
	@Override
	public boolean isShutdown(){
		return false;
	}

	/**
	 * judge if it contains disk that primary error
	 * @return
	 */
	@Override
	public boolean isFatalFail(){
		// Reads the object list of type 12, the same drive list the base class looks up.
		ArrayList ldList = (ArrayList)device.dataManager.getEIObjects(12);
		LogicalDrive ld = null;
		// Stops at the first drive of this volume that reports fatal failure; an empty list gives
		// false.
		for (int row = 0; row < ldList.size(); row++){
			ld = (LogicalDrive)ldList.get(row);
			if(ld.getLogicalVolumeID() == this.getId() && ld.isFatalFail()){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int  getId(){
		int id = getIntValue("LogicalVolumeID");
		return id; 
	}

	@Override
	public String  getIdString(){
		// Upper-case hex with no padding: id 26 gives "1A".
		return Long.toHexString(this.getId()).toUpperCase();
	}
	
	@Override
	public int  getLdCount(){
		return (this.getIntValue("LogicalDriveCount"));  
	}
	
	@Override
	public int  getMode(){
		return (this.getIntValue("LogicalVolumeOperatingModes"));  
	}
	
	@Override
	public int getStripeIndex(){
		return -1;
	}
	
	@Override
	public int  getLvRaidLev(){
		int raidLev = this.getIntValue("RAIDLevel");
		return raidLev; 
	}
	
	@Override
	public int  getIndex(){
		return (this.getIntValue("IndexofLogicalVolume"));  
	}
	
	@Override
	public String[]  getLdsIdString(){
		int ldCount = this.getLdCount();
		// Each id is four bytes read from offset 20 + 4*i, so the second id is at 24; getLdsId
		// reads the same slots as ints, and a count of 0 gives an empty array.
		String[] result = new String[ldCount];
		for (int i=0; i<ldCount; i++){
			result[i] = Integer.toHexString(Tool.getInt(this.source, 20+4*i, 4)).toUpperCase();
		}
		return result;
	}

	@Override
	public int[] getLdsId() {
		int ldCount = this.getLdCount();
		int[] result = new int[ldCount];
		for (int i=0; i<ldCount; i++){
			result[i] = Tool.getInt(this.source, 20+4*i, 4);
		}
		return result;
	}

	@Override
	public boolean  isLdStringIncluded(String id){
		boolean result = false;
		String[] ldIds = this.getLdsIdString();
		for (int i=0; i<ldIds.length; i++){
			// The match must be exact against the upper-case, unpadded hex form, so "1a" or "01A"
			// never matches id 0x1A.
			if (id.equals(ldIds[i])){
				result = true;
				break;
			}
		}
		return result;
	}
	
	@Override
	public boolean  isLdIncluded(int id){
		boolean result = false;
		int[] ldIds = this.getLdsId();
		for (int i=0; i<ldIds.length; i++){
			if (id == ldIds[i]){
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public void setWritePolicy(int writePolicy) throws AgentException, EIException {
		this.device.setLogicalVolumeWritePolicy(this, writePolicy);
	}


	@Override
	public void setAssignController(int assignController)throws AgentException, EIException {
		this.device.setLogicalVolumeAssignController(this, assignController);
	}
	
	@Override
	public long getExpandableSize(){
		long result = 0;
		long minLdSize = 0;
		long system_prtsize = 0;
		ArrayList ldList = (ArrayList)device.dataManager.getEIObjects(12);	
		LogicalDrive ld = null;
		ArrayList ldOfLv = new ArrayList();
		String[] ldIds = this.getLdsIdString();
		for (int i=0; i<ldList.size(); i++){
			ld = (LogicalDrive)ldList.get(i); 
			for(int j=0; j<ldIds.length; j++){
				// Member drives are matched by their hex id string; a minLdSize of 0 means no
				// member has been seen yet.
				if (ld.getIdString().equals(ldIds[j])){ // find minLdSize
					if (minLdSize == 0 || ld.getLogicalDriveSize() < minLdSize){
						minLdSize = ld.getLogicalDriveSize();
					}
				}
			}
		}
		
		// size already used on each member LD
		system_prtsize = this.getSize() / ldIds.length;
		
		// The result is the smallest member size minus this volume's share per member, or 0:
		// members of 500 and 400 with a volume of 600 over 2 ids give 400 - 300 = 100.
		if (minLdSize-system_prtsize > 0){
			result = minLdSize-system_prtsize;
		}
		return result;
	}

	@Override
	public long getSize(){
		// Block count times 2 to the power of BlockSizeIndex, shifted right by 20: 2097152 blocks
		// at index 9 give 2097152 * 512 >> 20 = 1024.
		return (this.getLongValue("LogicalVolumeSize") * (1<<this.getIntValue("BlockSizeIndex")) >> 20); 
	}

	@Override
	public long getNumberOfBlock(){
		return this.getLongValue("LogicalVolumeSize"); 
	}
	
	@Override
	public long getBlockSize(){
		return (1L<<this.getIntValue("BlockSizeIndex")); 
	}
	
	@Override
	public int  getStatus(){
		// -1 has every bit set, so a masked low byte reads 0xff, which matches none of the status
		// values 0, 2 or 3 that the base tests look for.
		return -1;
	}

	@Override
	public long getState(){
		return -1;
	}

	@Override
	public int  getStateConditions(){
		return -1;
	}

	@Override
	public void setLogicalVolumeExpand(long blocks, boolean online) throws AgentException, EIException {
		// A count of zero or less returns without calling the device.
		if(blocks <= 0){
			return;
		}
		this.device.setLogicalVolumeExpandSize(this, (int)this.getIntValue("BlockSizeIndex"), blocks, online);
		
	}
	@Override
	public int getWritePolicy(){
		// For example, a mode byte of 0x60 gives 3 (WRITE_BACK) and 0x40 gives 2 (WRITE_THROUGH).
		int result = (int)((this.getByteValue("LogicalVolumeOperatingModes")[0] & 0x60) >> 5); // 5-6bit
		return result;
	}
	
	@Override
	public int getAssignController(){
		// Bit 7 of the mode value: 0 matches ASSIGN_PRIMARY and 1 matches ASSIGN_SECONDARY.
		int result = (int)((this.getIntValue("LogicalVolumeOperatingModes") & 0x80) >> 7); // 7bit
		return result;
	}
	
	@Override
	public void setPartition(ArrayList partitionList) throws AgentException, EIException {
		// An empty list returns without calling the device; the reload after the device call keeps
		// partitionData in step with the new layout.
		if(partitionList.size()==0) return;
		this.device.setPartition(this.getId(), partitionList);
		// update partition data
		device.updatePartitionData(this,this.getId());
	}

	@Override
	public void MigrateLDs(int lvId, int lvRaidLev, ArrayList ldList)
			throws AgentException, EIException {
		// Always throws error code 99 for this layout; both parity operations below do the same.
		throw new EIException(99,"Not support Add LD, only for RAID 1 LVs on 349FW !");
	}

	@Override
	public void setRegenerateParity(int regenreateParityType) throws AgentException, EIException {
		throw new EIException(99,"Not support Regenerate Parity, only for RAID 1 LVs on 349FW !");
	}

	@Override
	public void abortRegenerateParity() throws AgentException, EIException {
		throw new EIException(99,"Not support Abort Regenerate Parity, only for RAID 1 LVs on 349FW !");
	}
	
	@Override
	public int partIdx2partTag(int partIdx){
		// Returns column 2 of the row; an index outside partitionData throws.
		return (int)partitionData[partIdx][2];
	}
	
	@Override
	public int partTag2partIdx(int partTag){
		// Linear search for the first row whose tag equals partTag; returns -1 when no row
		// matches.
		for (int j = 0; j < this.partitionData.length; j++){
			if((int)(partitionData[j][2])==partTag){
				return j;
			}
		}
		return -1;
	}
	
	@Override
	public String toString(){
		// Returns the hex id in upper case after "LV: ": id 26 gives "LV: 1A".
		return "LV: "+Long.toString(this.getId(),16).toUpperCase();
	}
}
