package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import tool.Tool;

/**
 * This class represents Section Allocation System 
 * The SAS contains some SAS media extent, every item has position in device's
 * logical drive.
 * It resides on one or more logical drive or logical volume.
 * <BR>
 * This class is direct subclass of EIObject 
 * @see SASMediaExtent EIObject
 */
public class SAS extends EIObject{
    /**
     * unique ID of SAS as common device
     */
    public String SASId = "";
    /**
     * the maximum media extent count
     */
    public int maxMECount = -1;
    /**
     * the actual media extent count 
     */
    public int MECount = -1;
    /**
     * size of data area section
     */
    public long DASSize = -1;
    
    /**
     * size of inode table
     */
    public long InodeTableSize = -1;
    
    /**
     * data area section number, use it only in SAS combination
     */
    public long DASCount = -1;
    
    /**
     * data area section number that is already alloacted, use it only in SAS combination
     */
    public long DASAllocCount = -1;
    
    /**
     * inode number that is already alloacted, use it only in SAS combination
     */    
    public int InodeAllocCount = -1;
    
    /**
     * inode number, use it only in SAS combination
     */ 
    public int InodeCount = -1;
    
    public SpaceThresholdDes spaceThres;
    /**
     * MountStatusExtraInfor of SAS
     */
    public MountStatusExtraInfor mountExtraInfor;
    
    /**
     * the object is beging deleted
     */
    public boolean deleting = false;
    
    /**
     * the name of SAS 
     */
    String name = "";
    
    /**
     * the comment of SAS 
     */
    String comment = "";
    
    /**
     * Pool regard one SAS as a sub pool, and virtualAttribute 
     * is the relative sas label attribute
     */
    private String virtualAttribute = "";
    
    /**
     * The delete operation, used by canDoOp
     * @see #canDoOp(int)
     */
    public static int OP_DELETE = 1;
    
    /**
     * Result of canDoOp: the operation can be done
     * @see #canDoOp(int)
     */
    public static int STATUS_OK = 0;
    
    /**
     * Result of canDoOp: a member extent is unmounted or has an operation in progress
     * @see #canDoOp(int)
     */
    public static int STATUS_MEMBER_UNMOUNTED_OP_IN_PROGRESS = 1;
     
    /**
     * Result of canDoOp: the SAS still has volumes
     * @see #canDoOp(int)
     */
    public static int STATUS_HAS_VOLUMES = 2;

    /**
     * The device ID to which the sas belongs
     */
    long DeviceID = 0;

	private int distributeDataSectionIdx = -1;
    
    /**
     * constructs a SAS with given SAS data and the device whose owner are
     * 
     * @param data the SAS raw data
     * @param device object whose owner
     */
    public SAS(byte[] data, Device device) throws jalterix.AgentException, EIException {
        super(data,300, "dsSAS.def",device);
        DeviceID = device.getUID();
        mapping();
    }

    /**
     * constructs a SAS with given SAS data
     * 
     * @param source the SAS raw data
     */
    public SAS(byte[] source) throws jalterix.AgentException, EIException {
        // This constructor fills the fields directly and does not call initAttribute, so name,
        // comment and virtualAttribute keep their empty defaults.
        this.source = source;
        defFile = "dsSAS.def";
        dataIndex = 300;
        initKeys();
        SASId = getSASIdString();
        maxMECount =  getMaxMECount();
        MECount = getActualMECount();
        DASSize = getDASsize();
        InodeTableSize = getInodeTableSize();
        DASCount = getDataAreaSectionsCountMECombined();
        InodeCount = getInodesCountMECombined();
        InodeAllocCount = getInodesCountAllocated();
        DASAllocCount = getDataAreaSectionsAllocatedCount();
        // Extra info is parsed only when the offset is non-zero. A parse failure is printed and
        // leaves mountExtraInfor unchanged.
        if(getMSEIO() != 0){
            try{
                mountExtraInfor = new MountStatusExtraInfor(getSASMountStatusExtraInfor(), device);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public SAS mapping() throws jalterix.AgentException, EIException {
        SASId = getSASIdString();
        maxMECount =  getMaxMECount();
        MECount = getActualMECount();
        DASSize = getDASsize();
        InodeTableSize = getInodeTableSize();
        DASCount = getDataAreaSectionsCountMECombined();
        InodeCount = getInodesCountMECombined();
        InodeAllocCount = getInodesCountAllocated();
        DASAllocCount = getDataAreaSectionsAllocatedCount();
        if(getMSEIO() != 0){
            try{
                mountExtraInfor = new MountStatusExtraInfor(getSASMountStatusExtraInfor(), device);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        // Attributes are read last, after the status fields that isOnline depends on have been
        // mapped.
        initAttribute();
        return this;
    }

    public long getDeviceID() {
        return DeviceID;
    }

    //------------------------------------ common virtual display string ------------------------------
    
    private void initNameAndComment() throws jalterix.AgentException, EIException{
        name = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[0]);
        comment = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[1]);
    }
    
    public void initAttribute() throws jalterix.AgentException, EIException {
    	// When off-line, the cached name, comment and attributes keep their previous values
    	// (initially "").
    	if(!isOnline())return;
    	
    	//name and comment
    	initNameAndComment();
    	
        virtualAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[2]);
        if(device.support371FW()){
	        String distributeDataSectionStr =  device.getDataServiceAttribute(this, dataServiceCode.preDefinedObjAttribute[7]);
	        // An empty attribute means no distribution setting and resets the index to -1.
	        if(distributeDataSectionStr.equals(""))
	        	distributeDataSectionIdx = -1;
	        else{
	        	try{
	        		// If no entry matches, the index keeps its previous value.
	        		for(int i=0;i<dataServiceCode.valueOfPoolDistributeDataSection.length;i++){
	        			if(distributeDataSectionStr.equalsIgnoreCase(dataServiceCode.valueOfPoolDistributeDataSection[i])){
	        				distributeDataSectionIdx = i;
	        				break;
	        			}
	        		}
	        	}catch(NumberFormatException ex){
	        		distributeDataSectionIdx = -1;
	        	}
	        }
        }
    }
    
    public void setVirtualAttribute(String virtualAttribute) throws jalterix.AgentException, EIException {
    	if(!isOnline())return;
        setAttribute(dataServiceCode.virtualObjAttribute[2],virtualAttribute);
        this.virtualAttribute = virtualAttribute;
    }
    
    /**
     * Even if the device write throws, the local value is updated so the display shows the
     * requested text.
     */
    public void setVirtualAttributeWhatEver(String virtualAttribute) {
    	if(!isOnline())return;
        try{
            setVirtualAttribute(virtualAttribute);
        }catch(Exception e){
            this.virtualAttribute = virtualAttribute;
        }
    }
    
    public void setName(String name) throws jalterix.AgentException, EIException {
    	if(!isOnline())return;
        // The cached name is updated only after the device accepted the label.
        setAttribute(dataServiceCode.virtualObjAttribute[0],name);
        this.name = name;
    }
    
    /**
     * Same rule as setVirtualAttributeWhatEver: the cached name changes even if the device write
     * fails.
     */
    public void setNameWhatEver(String name) {
    	if(!isOnline())return;
        try{
            setName(name);
        }catch(Exception e){
            this.name = name;
        }
    }
    
    public void setComment(String comment) throws jalterix.AgentException, EIException {
    	if(!isOnline())return;
        setAttribute(dataServiceCode.virtualObjAttribute[1],comment);
        this.comment = comment;
    }
    
    /**
     * Same rule: the cached comment changes even if the device write fails.
     */
    public void setCommentWhatEver(String comment){
    	if(!isOnline())return;
        try{
            setComment(comment);
        }catch(Exception e){
            this.comment = comment;
        }
    }
    
    public void setDistributeDataSection(int distributeDataSectionIdx) throws jalterix.AgentException, EIException {
    	if(!isOnline())return;
    	if(!device.support371FW())return;
        // The index must lie inside valueOfPoolDistributeDataSection. The cached index changes
        // only after setAttribute returns.
        setAttribute(dataServiceCode.preDefinedObjAttribute[7],dataServiceCode.valueOfPoolDistributeDataSection[distributeDataSectionIdx]);
        this.distributeDataSectionIdx = distributeDataSectionIdx;
    }
    
    public String getVirtualAttribute() {
        return virtualAttribute;
    }
 
    public String getName() {
        return name;
    }
    
    public String getComment() {
        return comment;
    }
    
    public String getDistrubuteDataSection(){
    	// "N/A" is returned for firmware without support or when no setting was found.
    	if(device.support371FW() && distributeDataSectionIdx != -1)
    		return dataServiceCode.valueOfPoolDistributeDataSection[distributeDataSectionIdx];
    	else
    		return "N/A";
    }
    
    /**
     * get pool size 
     * @return the sub pools total size
     */
    public long getPoolSize() {
        // Pool size in units of 1024. DASsize is 2^(DataAreaSectionSize-1), so a field value of 21
        // gives 1048576 per section. With 100 sections that is 104857600 >> 10 = 102400.
        return (DASCount * getDASsize()) >> 10;
    }
      
    /**
     * get used virtual volume size 
     * @return the used size the sub pool
     */
    public long getPoolUsedSize() {
        ArrayList virtualVols = getBelongVirtualVol();
        long poolVVSizeTotal = 0;
        for(int i=0;i<virtualVols.size();i++){
            poolVVSizeTotal += ((BAT)virtualVols.get(i)).getVVUsedSize();
        }
        // The allocated-section space uses the same ">> 10" scaling as getPoolSize, so both terms
        // are in the same units as getVVUsedSize.
        return poolVVSizeTotal  + ((DASAllocCount * getDASsize()) >> 10) ;
    }
    
    /**
     * get reserved virtual volume size 
     * @return the Reserved size the sub pool, never negative
     */
    public long getPoolAvailableSize() {
        ArrayList virtualVols = getBelongVirtualVol();
        long poolVVSizeTotal = 0;
        long vvMinSize =0;
        long usedSize=0;
        for(int i=0;i<virtualVols.size();i++){
        	vvMinSize = ((BAT)virtualVols.get(i)).getOwnBAS().getMinVirtualVolSize();
        	usedSize = ((BAT)virtualVols.get(i)).getVVUsedSize();
            // Each virtual volume counts the larger of its BAS minimum size and its used size. A
            // volume with min 500 and used 200 reserves 500.
            poolVVSizeTotal +=(vvMinSize>usedSize)?vvMinSize:usedSize;
        }
        // Subtracts the reserved volume space and the allocated data area sections from the total
        // pool size.
        long r = this.getPoolSize() - poolVVSizeTotal - ((DASAllocCount * getDASsize()) >> 10);
        // Clamp so callers never see a negative available size.
        if( r < 0)return 0;
        return r;
    }
    
    /**
     * return the raw data of SAS 
     * @return the raw data
     */
    public byte[] getSource(){
    	return source;
    }
    
    /**
     * returns a little-edian hex string of SectionAllocationSystemUniqueID field
     * @see dsSAS.def
     * @return SectionAllocationSystemUniqueID field
     */
    public String getSASIdString() {
        StringBuffer buf = new StringBuffer();
        byte[] temp = (byte[])getByteValue("SectionAllocationSystemUniqueID");
        // Bytes 7 down to 0 are printed high nibble first, giving 16 hex digits with the last
        // stored byte first. If temp[7] is 0xAB and temp[0] is 0x01, the string starts "AB" and
        // ends "01". At least 8 bytes are required.
        for (int i = 7; i >= 0; i--) {
            buf.append(Integer.toHexString((temp[i] & 0xf0) >> 4));
            buf.append(Integer.toHexString(temp[i] & 0xf));
        }
        return buf.toString().toUpperCase();
    }

    /**
     * returns the SectionAllocationSystemUniqueID field
     * @see dsSAS.def
     * @return SectionAllocationSystemUniqueID field
     */
    public long getSASUid() {
        return ((Long) getLongValue("SectionAllocationSystemUniqueID")).longValue();
    }

    /**
     * returns the ld id or lv id and partition number of the media extents
     * the current sas resides on
     * @return a list of vectors of ld/lv id and partition number
     * @see SASMediaExtent
     */    
    public ArrayList getLdLvInfo(){
        ArrayList retHandle = new ArrayList();
        // 21: media extents
        List extentList = Collections.synchronizedList(device.dataManager.getEIObjects(21));
        for(int i=0;i<extentList.size();i++){
            SASMediaExtent me  = (SASMediaExtent)extentList.get(i);
            if(me.getSASUid() == getSASUid()){
                Vector temp = new Vector();
                temp.add(new Integer(me.getLdLvId()));
                temp.add(new Integer(me.getPartitionIndex()));
                retHandle.add(temp);
            }
        }
        return retHandle;
    }

    /**
     * returns the SASStatusFlags field
     * @see dsSAS.def 
     * @return  SASStatusFlags field
     * @see #getStatusString()
     */
    public int getStatus() {
        return ((Integer) getIntValue("SASStatusFlags")).intValue();
    }

    /**
     * returns a string of operation type if the sas is creating
     * or initializing
     * @return string of the operation else "" 
     */
	public String getOpString() {
		// Requires mountExtraInfor to be set. It is only built when the MSEIO offset is non-zero
		// and parsing did not throw.
		int temp = Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 0, 2);
		int statusFlags = temp | 0x0;
		// The operation code sits above bit 4 of the first two SCEI bytes. For example, 0x40 >> 5
		// = 2 gives "Initializing, ". Any higher value falls through to "".
		statusFlags = statusFlags >> 5;
		switch (statusFlags){
			case 0:return "";
			case 1:return "Creating, ";
			case 2:return "Initializing, ";
		}
		return "";
	}

	/**
	 * returns the completed portion of the current operation of the sas
	 * @return execute portion 
	 */	
	public int getCompletePercentage() {
		// Reads bytes 2..3 of SCEI and keeps only the low 8 bits as the percentage.
		return Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 2, 4) & 0xff;
	}
	
    /**
     * returns the SASMountStatusExtraInforOffset field
     * @see dsSAS.def
     * @return SASMountStatusExtraInforOffset field
     */
    public int getMSEIO() {
        return ((Integer) getIntValue("SASMountStatusExtraInforOffset")).intValue();
    }

    /**
     * returns the size of MountStatusExtraInfo
     * @return size of MountStatusExtraInfo
     */
    public int getSASMSEIL() {
        // The extra-info length is the 2-byte value stored at the MSEIO offset in the raw data.
        return Tool.getInt(source, getMSEIO(),2);
    }

    /**
     * returns the MaximumMediaExtentCount field
     * @see dsSAS.def
     * @return MaximumMediaExtentCount field
     */
    public int getMaxMECount() {
        return ((Integer) getIntValue("MaximumMediaExtentCount")).intValue();
    }

    /**
     * returns the ActualMediaExtentCount field
     * @see dsSAS.def
     * @return ActualMediaExtentCount field
     */    
    public int getActualMECount() {
        return ((Integer) getIntValue("ActualMediaExtentCount")).intValue();
    }

    /**
     * returns the size of data area section, note it not the same as DataAreaSectionSize field
     * @return data area section size
     * @see #getDataAreaSectionSize()
     */    
    public long getDASsize(){
        // The field holds an exponent offset by one: a value of 1 gives 2^0 = 1, and 13 gives
        // 4096. A value of 0 gives 0.5, which the int cast truncates to 0.
        return (int)Math.pow(2, getDataAreaSectionSize()-1);
    }
    
    /**
     * returns the size of inodetable, note it not the same as InodeTableEntrySize field
     * @return inodetable size
     * @see #getInodeTableEntrySize()
     */    
    public long getInodeTableSize(){
        // Unlike getDASsize, the exponent is not offset: a field value of 7 gives 128.
        return (int)Math.pow(2, getInodeTableEntrySize());
    }
    
    /**
     * returns the DataAreaSectionSize field
     * @see dsSAS.def
     * @return data area section size
     * @see #getDASsize()
     */    
    public int getDataAreaSectionSize() {
        return ((Integer) getIntValue("DataAreaSectionSize")).intValue();
    }
    
    /**
     * returns the InodeTableEntrySize field
     * @see dsSAS.def
     * @return inodetable entry size
     * @see #getInodeTableSize()
     */    
    public int getInodeTableEntrySize(){
        return ((Integer) getIntValue("InodeTableEntrySize")).intValue();
    }
    
    /**
     * returns the TotalNumberOfInodes field
     * @see dsSAS.def
     * @return total number of inodes
     */
    public int getInodesCountMECombined() {
        return ((Integer) getIntValue("TotalNumberOfInodes")).intValue();
    }
    
    /**
     * returns the NumberOfInodesAlreadyAllocated field
     * @see dsSAS.def
     * @return total number of allocated inodes
     */
    public int getInodesCountAllocated() {
        return ((Integer) getIntValue("NumberOfInodesAlreadyAllocated")).intValue(); 
    }
    
    /**
     * returns the TotalNumberOfDataAreaSections field
     * @see dsSAS.def
     * @return total number of data area section
     */
    public long getDataAreaSectionsCountMECombined() {
        return ((Long) getLongValue("TotalNumberOfDataAreaSections")).longValue();
    }
    
    /**
     * returns the NumberOfDataAreaSectionsAlreadyAllocated field
     * @see dsSAS.def
     * @return number of allocated data area sections
     */
    public long getDataAreaSectionsAllocatedCount() {
        return ((Long) getLongValue("NumberOfDataAreaSectionsAlreadyAllocated")).longValue();
    }
    
    //------------------------------------------ operation on SAS ----------------------------------------
    
    /**
     * bring SAS to online
     */    
    public void bringOnline() throws jalterix.AgentException, EIException{
        // The third argument equals the status bit that isOnline tests. Recover passes 256 (0x100)
        // and clear passes 512 (0x200), matching isInconsistencies and
        // isRecoveredButDataSuspected.
        device.setSAS_Online_Recover_ClearSuspectData(this, 8, 1, 0);
    }
    
    /**
     * recover the inconsistent SAS
     */        
    public void recover() throws jalterix.AgentException, EIException {
        device.setSAS_Online_Recover_ClearSuspectData(this, 8, 256, 0);
    }
    
    /**
     * clear the suspect data in SAS
     */        
    public void clearSuspectData() throws jalterix.AgentException, EIException {
        device.setSAS_Online_Recover_ClearSuspectData(this, 8, 512, 0);
    }
    
    /**
     * delete sas self
     * @see #removeBelongMediaExtent()
     */        
    public void delMe() throws jalterix.AgentException, EIException {
        // The flag is raised before the device call so the object reads as being deleted while the
        // call runs. It is lowered again on failure and the exception is rethrown.
        deleting = true;
        try{
            device.deleteSAS(this);
        }catch(jalterix.AgentException ae){
            deleting = false;
            throw ae;
        }catch(EIException ie){
            deleting = false;
            throw ie;
        }
        // Media extents are dropped from the cache only after the device delete succeeded.
        removeBelongMediaExtent();
    }

    public void removeBelongMediaExtent(){
        List extentList = Collections.synchronizedList(device.dataManager.getEIObjects(21));
        for(int i=0;i<extentList.size();i++){
            SASMediaExtent oneExtent  = (SASMediaExtent)extentList.get(i);
            if(oneExtent.getSASUid() == getSASUid()){
                // Removal shifts later elements left, so the index is stepped back to avoid
                // skipping one.
                extentList.remove(oneExtent);
                // the next element moved into this index
                i--;
            }
        }
    }
    
    /**
     * get total media extent that is inclued in SAS
     * @return list of sasmediaextent 
     */
    public ArrayList getBelongMediaExtent() {
        ArrayList ret = new ArrayList();
        List extentList = Collections.synchronizedList(device.dataManager.getEIObjects(21));
        Iterator iter = extentList.iterator();
        while(iter.hasNext()){
            SASMediaExtent oneExtent  = (SASMediaExtent)iter.next();
            // The contains check keeps an extent that appears twice in the cache from being
            // returned twice.
            if(oneExtent.getSASUid() == getSASUid() && ! ret.contains(oneExtent))
                ret.add(oneExtent);
        } 
        return ret;
    }
    
    /**
     * get total BAS that is inclued in SAS
     * @see BAS
     * @return list of bas 
     */
    public ArrayList getBelongBAS() {
        ArrayList ret = new ArrayList();
        List basList = device.dataManager.getEIObjects(22);
        Iterator iter = basList.iterator();
        while(iter.hasNext()){
            BAS oneBAS  = (BAS)iter.next();
            if(oneBAS.getSASUid() == getSASUid()){
                ret.add(oneBAS);
            }
        } 
        return ret;
    }
    
    /**
     * get total SMS that is inclued in SAS
     * @see SMS
     * @return list of sms 
     */
    public ArrayList getBelongSMS() {
        ArrayList ret = new ArrayList();
        List smsList = device.dataManager.getEIObjects(31);
        Iterator iter = smsList.iterator();
        while(iter.hasNext()){
            SMS oneSMS  = (SMS)iter.next();
            if(oneSMS.getSASUid() == getSASUid()){
                ret.add(oneSMS);
            }
        } 
        return ret;
    }
    
    /**
     * get total virtual volume BAS that is inclued in SAS
     * @see BAS
     * @return list of bas 
     */
    public ArrayList getBelongBASforVirtualVol() {
        ArrayList ret = new ArrayList();
        List basList = device.dataManager.getEIObjects(34);
        Iterator iter = basList.iterator();
        while(iter.hasNext()){
            BAS oneBAS  = (BAS)iter.next();
            if(oneBAS.getSASUid() == getSASUid()){
                ret.add(oneBAS);
            }
        } 
        return ret;
    }
    
    /**
     * get total Snapshot BAS that is inclued in SAS
     * @see BAS
     * @return list of bas 
     */
    public ArrayList getBelongBASforVirtualSnapshot() {
        ArrayList ret = new ArrayList();
        List basList = device.dataManager.getEIObjects(39);
        Iterator iter = basList.iterator();
        while(iter.hasNext()){
            BAS oneBAS  = (BAS)iter.next();
            if(oneBAS.getSASUid() == getSASUid()){
                ret.add(oneBAS);
            }
        } 
        return ret;
    }
    
    /**
     * get total virtual volume BAT that is inclued in SAS
     * @see BAT
     * @return list of bat 
     */
    public ArrayList getBelongVirtualVol() {
        ArrayList ret = new ArrayList();
        List batList = device.dataManager.getEIObjects(35);
        // The BAT list is locked for the whole iteration so it cannot change underneath the
        // iterator.
        synchronized(batList){	        Iterator iter = batList.iterator();
	        while(iter.hasNext()){
	            BAT oneBAT  = (BAT)iter.next();
	            if(oneBAT.getSASUid() == getSASUid()){
	                ret.add(oneBAT);
	            }
	        }
        } 
        return ret;
    }
    
    /**
     * judge if the sas contains the partition 
     * @param ldLvId the id of ld or volume that contains SAS
     * @param partitionIndex the partition of ld or lv , note -1 means lv
     * @return true if contain this partition
     */
    public boolean containsPartition(int ldLvId,int partitionIndex){
        boolean ret = false;
        List extentList = Collections.synchronizedList(device.dataManager.getEIObjects(21));
        for(int i=0;i<extentList.size();i++){
            SASMediaExtent me  = (SASMediaExtent)extentList.get(i);
            if(me.getSASUid() == getSASUid() && me.getLdLvId() == ldLvId){
                // A partitionIndex of -1 matches any extent of this SAS on that drive or volume.
                if(partitionIndex == -1)
                    return true;
                if(me.getPartitionIndex() == partitionIndex)
                    return true;
            }
        }
        // When the id is not a local logical drive, extents of any SAS are matched by partition
        // tag instead of partition index.
        if(device.getLDObject(ldLvId) == null){
            Iterator iter = extentList.iterator();
            while(iter.hasNext()){
                SASMediaExtent oneExtent  = (SASMediaExtent)iter.next();
                if(oneExtent.getLdLvId() == ldLvId && 
                        oneExtent.getPartitionTag() == partitionIndex)
                    return true;
            } 
        }
        return ret;
    }
    
    /**
     * returns the raw data of mount extra infor , that is those
     * after Mount Status extra info offset
     * @return raw data of mount extra infor 
     */
    public byte[] getSASMountStatusExtraInfor(){
        // Everything from the offset to the end of the source is returned, so the result length is
        // source.length - offset.
        return Tool.getByte(source, getMSEIO(), source.length - getMSEIO());
    }
    
    //------------------------------------ dataService --------------------------------
    
    /**
     * This method sets data service attribute for the object. 
     * @param key is the attribute name
     * @param value is the string of attribute
     */    
    public void setAttribute(String key, String value) throws jalterix.AgentException, EIException {
    	// Off-line objects silently ignore attribute writes.
    	if(!isOnline())return;
        device.setDataServiceObjectLabel(this,key,value);
    }

    public SpaceThresholdDes getThreshold(){
        try{
            return device.getSpaceThreadHold(this);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // Returns null when the device query fails; callers must check for it.
        return null;
    }
   
    public int getThresholdCount(){
        try{
            return device.getSpaceThreadHold(this).getThresholdCount();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // Returns 0 when the device query fails, the same as having no thresholds.
        return 0;
    }

    /**
     * returns if the SAS is on line
     * @see #getStatus()
     * @return true if is online otherwise false
     */
    public boolean isOnline() {
        // Bit 0 set means off-line. Status 0x101 is off-line and inconsistent, while 0x100 is
        // on-line and inconsistent.
        return (getStatus()&0x1) != 0x1;
    }

    /**
     * returns if there is data inconsistencies in repository
     * @see #getStatus()
     * @return true if inconsistencies otherwise false
     */
    public boolean isInconsistencies() {
        return (getStatus()&0x100) == 0x100;
    }

    /**
     * returns if there exist inconsistencies that has been recovered
     * @see #getStatus()
     * @return true if recovered otherwise false
     */
    public boolean isRecoveredButDataSuspected() {
        return (getStatus()&0x200) == 0x200;
    }

    /**
     * get the string of online and inconsistency status
     * @see #getStatus()
     * @return the string description of the status. 
     */    
    public String getStatusString() {
        String retStr = "";
        if(isOnline()) retStr += "On line, ";
        else retStr += "Off-line, ";
        if(isInconsistencies())retStr += "Inconsistencies in repository, ";
        if(isRecoveredButDataSuspected())retStr += "Inconsistencies were recovered, ";
        return retStr;
    }

    /**
     * get mount state of SAS
     * @see #getStatus()
     * @return 0 unmounted or Operation-in-progress, 
     * 	       1 Mount succeeded,
     *         2 Mount failed,
     *         3 Mount succeeded but data may be suspect
     */    
    public int getMountState() {
        // Bits 4 and 5 of the status flags. For example, status 0x20 gives mount state 2, "Mount
        // failed".
        return (getStatus() & 0x30) >> 4;
    }

    /**
     * get create delete state of SAS, taken from bits 4 and 5 of the status flags
     * @see #getStatus()
     */    
    public int getCreateDeleteState(){
    	// Reads the same two bits as getMountState, so both methods always return the same value.
    	return (getStatus() & 0x30) >> 4;
    }
    
    /**
     * get string of mount state
     * @see #getMountState()
     * @return the description of the mount state
     */    
    public String getMountStateString() {
        String ret = "";
        switch(getMountState()){
        case 0:
            ret += "Unmounted or Operation-in-progress, ";
            break;
        case 1:
            ret += "Mount succeeded, ";
            break;
        case 2:
            ret += "Mount failed, ";
            break;
        case 3:
            ret += "Mount succeeded but data may be suspect, ";
            break;
        }
        return ret;
    }
    
    /**
     * get the list of LogicalDrive or volume that sas resides on
     * @see LogicalDrive LogicalVolume
     * @return list of LogicaDrive and LogicalVolume
     */
    public ArrayList getBelongLdLvs(){
        ArrayList ret = new ArrayList();
        List ldList = Collections.synchronizedList(device.dataManager.getEIObjects(12));
        List lvList = Collections.synchronizedList(device.dataManager.getEIObjects(13));
        Iterator iter = ldList.iterator();
        while(iter.hasNext()){
            LogicalDrive oneLD = (LogicalDrive)iter.next();
            // The extent list is rebuilt for every drive. A drive is added once per extent that
            // lies on it, so it can appear more than once.
            Iterator iter1 = getBelongMediaExtent().iterator();
            while(iter1.hasNext()){
                SASMediaExtent oneExtent  = (SASMediaExtent)iter1.next();
                if(oneLD.getId() == oneExtent.getLdLvId())
                    ret.add(oneLD);
            }
        }
         // Volumes are appended after all drives, so a drive entry always precedes a volume entry.
         iter = lvList.iterator();
        while(iter.hasNext()){
            LogicalVolume oneLV = (LogicalVolume)iter.next();
            Iterator iter1 = getBelongMediaExtent().iterator();
            while(iter1.hasNext()){
                SASMediaExtent oneExtent  = (SASMediaExtent)iter1.next();
                if(oneLV.getId() == oneExtent.getLdLvId())
                    ret.add(oneLV);
            }
        }
        return ret;
    }

    //-------------------- overridden methods ---------------------
    /**
     * comparison of SAS
     * @see #getSASUid()
     */
    @Override
    public boolean equals(Object obj){
        // Two SAS objects are equal when their unique ids match, regardless of other fields.
        if(obj instanceof SAS)
            if(this.getSASUid() == ((SAS)obj).getSASUid() )
                return true;
        return false;
    }
    
    
	/**
	 * Is the pool in its real sense?
	 * @return true if the virtualAttribute is neither null nor ""
	 */
	public boolean isPool(){
		// A SAS with a non-empty virtual attribute is treated as a pool by getPoolUsedSize users
		// and canDoOp.
		return  getVirtualAttribute() != null && getVirtualAttribute().length()!=0;
	}
	
    public boolean isLDLVFail(){
    	Iterator iter = getBelongMediaExtent().iterator();
    	while(iter.hasNext()){
    		LogicalDrive ld = null;
    		LogicalVolume lv = null;
    		SASMediaExtent oneExtent  = (SASMediaExtent)iter.next();
    		// Only the first extent whose id resolves to a drive or volume decides the result.
    		// Later extents are not examined.
    		if((ld = device.getLDObject(oneExtent.getLdLvId())) != null){
    			return ld.isFatalFail();
    		}else if((lv = device.getLVObject(oneExtent.getLdLvId())) != null){
    			return lv.isFatalFail();
    		}
    	}
    	return false;
    }

    public boolean isSASMERemote(){
    	ArrayList ret = new ArrayList();
    	List extentList = Collections.synchronizedList(device.dataManager.getEIObjects(21));
    	for(int i=0;i<extentList.size();i++){
    		SASMediaExtent me  = (SASMediaExtent)extentList.get(i);
    		// True as soon as one extent of this SAS lies on an id that is not a local logical
    		// drive.
    		if(me.getSASUid() == getSASUid() && device.getLDObject(me.getLdLvId())==null){
    			return true;
    		}
    	}
        return false;
    }

    /**
     * 
     * @param opType OP_DELETE
     * @return STATUS_OK, STATUS_MEMBER_UNMOUNTED_OP_IN_PROGRESS, STATUS_HAS_VOLUMES
     */
    public int canDoOp(int opType){
        int ret = STATUS_OK;
        if(opType == OP_DELETE){
            // An unmounted or busy member extent takes priority over the volume check.
            Iterator iter = getBelongMediaExtent().iterator();
            while(iter.hasNext()){
                SASMediaExtent oneExtent  = (SASMediaExtent)iter.next();
                if(oneExtent.isUnMountedOrOpIsInProgress()){
                    return STATUS_MEMBER_UNMOUNTED_OP_IN_PROGRESS;
                }
            }
            // && binds tighter than ||. A pool is blocked by virtual volumes, a non-pool by BAS
            // entries, and either kind by any SMS.
            if(isPool() && getBelongVirtualVol().size() != 0 ||
                    !isPool()&&getBelongBAS().size()!=0 ||
                    getBelongSMS().size() != 0){
                return STATUS_HAS_VOLUMES;
            }

        }else return ret;
        return ret;
    }
    
    @Override
    public String toString(){
    	return getSASIdString();
    }
    
    /**
     * This class reports no virtual partitions: an empty list here, an empty list from
     * getVirtualPartitionVV, -1 from getVirtualPartitionNumber and null from
     * getVVByPartitionNumber.
     */
    public ArrayList<Long> getVirtualPartitionSize() {
		return new ArrayList<Long>();
	}

	public ArrayList<BAT> getVirtualPartitionVV() {
		return new ArrayList<BAT>();
	}

	public int getVirtualPartitionNumber(BAT bat){
		return -1;
	}

	public BAT getVVByPartitionNumber(int idx){
		return null;
	}
}
