package jalterix.data;

/**
 * Holds one LUN, WWN or filter entry; getters return -1 or null for fields the entry's type does
 * not use.
 */
public class LunPackage{
	public static final int TYPE_LUN = 0;
	public static final int TYPE_WWN = 1;
	public static final int TYPE_FILTER = 2;
	//EXPLANATION
	//for TYPE_WWN, it described host filte
	//for TYPE_FILTER, it describe logical volume.
	int chlNum = -1; // channel num
	int scsiid = -1; //used on channel.
	int type = -1;
	int lvId = -1;
	int partitionNo = -1;
	long snapshotLVolId = -1;
	int mode = -1;
	int lunNo = -1;
	//the actual lun is used for display.
	int actualLun = -1;
	String hostId = null;//WWN or IT NEXUS (for iSCSI)
	String idMask = null;//for Filter, FC. if not used , it is null.
	String name = null;	//used for WWN(Nick Name)
	int entryIndex = -1;	//internal use.
	boolean isDataServiceAlloc = false;  //used for filter
	//used for lun
	public LunPackage(int lvId, int partitionId, int chlNum, int logicalChnNum, 
					  int lunNo, int entryIndex){
		type = TYPE_LUN;
		this.lvId = lvId;
		this.partitionNo = partitionId;  //part id to num
		this.lunNo = lunNo;
		this.chlNum = chlNum;
		this.scsiid = logicalChnNum;
		this.entryIndex = entryIndex;
		actualLun = lunNo;//for iscsi.we know the index is the actuall lun
	}
	
	//only contails hostId and name
	public LunPackage(String logincId, StringBuffer sb, int entryIndex){
		this.type = TYPE_WWN;
		this.hostId = logincId.toUpperCase();
		this.entryIndex = entryIndex;
		if(hostId.length() < 16){
			// Left-pads to 16 characters with zeros; for example, "ABC" becomes
			// "0000000000000ABC". Longer IDs are kept as they are.
			hostId = ("0000000000000000" + hostId).
			substring(hostId.length(), 16+ hostId.length());
		}
		name = sb.toString().trim();
	}
	//for filter
	public LunPackage(int lvId, int partitionId, long snapshotVolumeId, int chlNum, int logicalChnNum, 
			 			int lunNo, int modeFlag, String wwn, String idmask, StringBuffer namesb,
			 			int entryIndex,boolean isDataServiceAlloc){
		this.type = TYPE_FILTER;
		this.lvId = lvId;
		this.partitionNo = partitionId;  //part id to num
		this.snapshotLVolId = snapshotVolumeId;
		this.mode = modeFlag;
		this.hostId = wwn.toUpperCase();
		this.lunNo = lunNo;
		this.chlNum = chlNum;
		this.scsiid = logicalChnNum;
		this.entryIndex = entryIndex;
		if(hostId.length() < 16){
			hostId = ("0000000000000000" + hostId).
			substring(hostId.length(), 16+ hostId.length());
		}
		// A null mask or "0" leaves idMask null, which getIdMask then reports as all F's.
		if(idmask != null && !idmask.equals("0")){
			idMask = idmask.toUpperCase();
			if(idMask.length() < 16){
				idMask = ("0000000000000000" + idMask).
				substring(idMask.length(), 16+ idMask.length());
			}
		}
		if(namesb != null){
			name = namesb.toString().trim();
		}
		this.isDataServiceAlloc = isDataServiceAlloc;
	}
	
	public LunPackage(int lvId, int partitionId, long snapshotVolumeId, int chlNum, int logicalChnNum, 
			int lunNo, int modeFlag, String wwn, String idmask, StringBuffer namesb,
			int entryIndex, int actuallun, boolean isDataServiceAlloc){
		this(lvId,partitionId,snapshotVolumeId,chlNum,logicalChnNum, 
				lunNo, modeFlag, wwn, idmask, namesb, entryIndex, isDataServiceAlloc);
		// Overrides the actual LUN that the delegated constructor leaves at -1.
		this.actualLun = actuallun;
	}
	public int getPackageType() {
		return type;
	}
	public int getEntryIndex(){
		return entryIndex;
	}
	public int getLogicalVolumeId(){
		if(type == TYPE_WWN){
			return -1;
		} else {
			return lvId;
		}
	}
	public boolean isDataServiceAlloc(){		
		return isDataServiceAlloc; 
	}
	public int getPartitionNo() {
		if(type == TYPE_WWN){
			return -1;
		} else {
			return partitionNo;
		}
	}
	public int getLunNo() {
		return lunNo;
	}
	public int getLogicalChlNum() {
		return chlNum;
	}
	public int getScsiID() {
		return scsiid;
	}
	//hostID
	public String getHostId(){
		if(type == TYPE_LUN){
			return null;
		} else {
			return hostId;
		}
	}
	//Name label for nick name. 
	public String getName(){
		if(type == TYPE_LUN){
			return null;
		} else {
			return name;
		}
	}
	public int getActualLun(){
		return actualLun;
	}
	
	public long getSnapshotLVolId(){
		if(type != TYPE_FILTER){
			return -1;
		} else {
			return  snapshotLVolId;
		}
	}
	
	
	//should not call on LUN based case.
	
	public int getIncludeMode(){
		if(type != TYPE_FILTER){
			return  -1;
		} 
		//it is include?. otherwise it is exclude.
		return (mode & 0x02) >> 1;		
	}
	
	//should not call on LUN based case.
	public int getProtectMode(){
		if(type != TYPE_FILTER){
			 return -1;
		}
		return (mode & 0x04) >> 2;						
	}
	
	/**
	 * returns the ID mask, or "FFFFFFFFFFFFFFFF" when none is set.
	 */
	
	public String getIdMask(){
		return idMask == null ? "FFFFFFFFFFFFFFFF" : idMask;		
	}
	
	
	public void setHostID(String nexusID){
		this.hostId = nexusID.toUpperCase();
		if(hostId.length() < 16){
			hostId = ("0000000000000000" + hostId).
			substring(hostId.length(), 16+ hostId.length());
		}
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public void setMode(int includeMode, int protectMode){
		// Clears bits 1 and 2 before setting them again; 0xf9 also drops every bit above bit 7.
		mode = mode & 0xf9;
		if(includeMode == 1){
			mode = mode | 0x02; 
		}
		if(protectMode == 1){
			mode = mode | 0x04 ;
		}
	}
	
	public boolean isSameSetting(LunPackage lp){
		// Filter entries compare host ID and mode bits too; LUN entries compare only their
		// location; WWN entries are never equal.
		if(lp.type == this.type && lp.type == TYPE_FILTER){
			if(lp.lvId == this.lvId
					&& lp.chlNum == this.chlNum
					&& lp.scsiid == this.scsiid
					&& lp.lunNo == this.lunNo
					&& lp.partitionNo == this.partitionNo
					&& lp.hostId.equals(this.hostId)
					&& lp.getProtectMode() == this.getProtectMode()
					&& lp.getIncludeMode() == this.getIncludeMode()){
				return true;
			}
		}
		if(lp.type == this.type && lp.type == TYPE_LUN){
			if(lp.lvId == this.lvId
					&& lp.chlNum == this.chlNum
					&& lp.scsiid == this.scsiid
					&& lp.lunNo == this.lunNo
					&& lp.partitionNo == this.partitionNo){
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isWildcard(){
		try{
			// A host ID of all zeros counts as a wildcard.
			long lwwn = Long.parseUnsignedLong(hostId,16);
			if(lwwn == 0){
				return true;
			}
		}catch(Exception e){
			// an unparsable host ID counts as a wildcard
			return true;
		}
		return false;
	}
}
