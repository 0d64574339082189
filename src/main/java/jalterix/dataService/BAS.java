/*
 * Wraps one raw data-service record that is handed to EIObject together with the definition name
 * "dsBAS.def" and index 302, and exposes its fields as UIDs, counts, status bits and upper-case
 * hex strings. The device constructor copies key fields into cached members through mapping(),
 * which also builds the mount-status extra information and, through initAttribute(), loads the
 * label, comment and firmware-dependent attribute strings from the Device. Related objects such as
 * the owning SAS, member BATs, logical drives or volumes and SMS/SMP pairs are not stored; each
 * call looks them up again from the Device and its dataManager lists by UIDs taken from the
 * record. getCodeOfCanDoOp chains several of these lookups to decide whether deleting or taking a
 * snapshot is allowed.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import java.util.ArrayList;
import java.util.Iterator;

import tool.Tool;

public class BAS extends EIObject
{
	/**
	 * Cached copies of record fields, filled by both constructors and again by mapping();
	 * dataBlockSize is only filled by mapping().
	 */
	String SASid="";
	String BASid="";
	long SASFileUid;
	String logicalMediaId="";
	long dataBlockSize;
	long activeBATUid;
	int maxNumOfBat;
	int numOfBat;
	long totalBATAlloc;
  public SpaceThresholdDes spaceThres;
  public ArrayList backups=new ArrayList();
  public MountStatusExtraInfor mountExtraInfor; 

  String basName="";
  String basComment="";

  private long minVirtualVolSize=0;
  private String virtualVolumeAttribute="";
  private String virtualSnapshotAttribute="";
  private String volPairAsyncAttribute="";
  private String asyncTakeSIAttribute="";
  
  /**
   * Set to true by delMe() before the delete request and reset to false only when that request
   * throws, so it stays true after a successful delete.
   */
  public boolean deleting=false;

  /**
   * Result codes of getCodeOfCanDoOp; that method returns CODE_ALLOW, CODE_ROLLBACK_IN_PROGRESS,
   * CODE_SAS_OFFLINE, CODE_LDLV_FATAL_FAIL or CODE_REACH_MAX_BAT_CNT.
   */
  public final static int CODE_ALLOW=1;
  public final static int CODE_MAPPED=2;
  public final static int CODE_NO_BAT=3;
  public final static int CODE_REACH_MAX_BAT_CNT=4;
  public final static int CODE_LDLV_FATAL_FAIL=5;
  public final static int CODE_HAS_ACTIVATED_BAT_MEMBER=6;
  
  public final static int CODE_DEST_NOT_SYNC_SPLIT=7;
  public final static int CODE_ROLLBACK_IN_PROGRESS=8;
  public final static int CODE_SAS_OFFLINE=9;

  public final static int CODE_DENY=0xFF;

  /**
   * Operation selectors for getCodeOfCanDoOp; any other value is answered with CODE_ALLOW.
   */
  public final static int OP_DELETE=1;
  public final static int OP_TAKE_SNAPSHOT=2;


  /**
   * UID of the owning Device, taken in the device constructor; the byte-only constructor leaves it
   * 0.
   */
  long DeviceID=0;

  public final static int DEFAULT_MAX_BATS=128;

  /**
   * Reads the record through the superclass, remembers the device UID, then runs mapping(), so
   * attribute and label lookups on the Device happen during construction.
   */
  public BAS(byte[] data,Device myDevice)throws AgentException,EIException
  {
    super(data,302,"dsBAS.def",myDevice);
    DeviceID=myDevice.getUID();
    mapping();
  }

  /**
   * Assigns the EIObject fields directly and receives no Device. Unlike mapping(), it does not
   * read dataBlockSize, the mount extra information, the label, the comment or any attribute, so
   * those keep their defaults.
   */
  public BAS(byte[] data)throws AgentException,EIException
  {
    source=data;
    defFile="dsBAS.def";
    dataIndex=302;
    initKeys();
    SASid=getSASIdString();
    BASid=getBASIdString();
    SASFileUid=getSASFileUid();
    logicalMediaId=getAffLogicalMediaIdString();
    
    activeBATUid=getCurrentlyActiveBATUid();
    maxNumOfBat=getMaximumNumOfBAT();
    numOfBat=getActualNumOfBATs();
    totalBATAlloc=getTotalBATEntriesAllocatedCount();
  }

  /**
   * Returns this so a caller can refresh and use the object in one expression.
   */
  public BAS mapping()throws AgentException,EIException
  {
    SASid=getSASIdString();
    BASid=getBASIdString();
    SASFileUid=getSASFileUid();
    logicalMediaId=getAffLogicalMediaIdString();
    dataBlockSize=getDataBlockSize();
    activeBATUid=getCurrentlyActiveBATUid();
    maxNumOfBat=getMaximumNumOfBAT();
    numOfBat=getActualNumOfBATs();
    totalBATAlloc=getTotalBATEntriesAllocatedCount();
    
    // A zero offset means no extra block is built and mountExtraInfor keeps its earlier value,
    // null for a new object; getOpString and getCompletePercentage read through it.
    if(getBASMSEIO()!=0)
      mountExtraInfor=new MountStatusExtraInfor(getBASMSEI(),device);
    initAttribute();
    return this;
  }
  
  public long getDeviceID()
  {
    return DeviceID;
  }

  public byte[] getSource()
  {
    return source;
  }

  /**
   * Any exception, including an index beyond the schedule list, is printed and turned into null.
   */
  public BackupSchedule getBackupSchedule(int index)
  {
    try
    {
      return (BackupSchedule)device.getBackupSchedule(this).get(index);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public void initNameAndComment()throws AgentException,EIException
  {
    basName = device.getBASorBATLabel(this,true);
    basComment = device.getBASorBATLabel(this,false);
  }

  /**
   * Always refreshes name and comment. When support371FW() is false, the four attribute strings
   * and minVirtualVolSize keep whatever values they had before.
   */
  public void initAttribute()throws AgentException,EIException {
    initNameAndComment();
    if(device.support371FW())
    {
      long daSsize = getOwnSAS().getDASsize();
      // virtualVolumeAttribute has to be read before isBASForVirtualVolume() below, because that
      // check tests this very string.
      virtualVolumeAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[4]);
      virtualSnapshotAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[5]);
      volPairAsyncAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[10]);
      asyncTakeSIAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[14]);

      String minvvSizeStr = null;
      if (isBASForVirtualVolume()){
        minvvSizeStr = device.getDataServiceAttribute(this, dataServiceCode.preDefinedObjAttribute[8]);
        if (minvvSizeStr.equals(""))
          minVirtualVolSize = 0;
        else
        {
          try
          {
            // The hex string, with an optional 0x or 0X prefix removed, is multiplied by the SAS
            // DAS size and then divided by 1024; for example "0x10" with a DAS size of 2048 gives
            // 16*2048/1024 = 32. An unparsable string gives 0.
            minVirtualVolSize = Long.parseLong(minvvSizeStr.replaceFirst("^0[xX]", ""), 16) * daSsize/1024;
          }
          catch(NumberFormatException nfe)
          {
            minVirtualVolSize = 0;
          }
        }
      }
    }
  }

  /**
   * These four getters return "" whenever the firmware check fails, whatever value is cached.
   */
  public String getVirtualVolumeAttribute()
  {
    if(!device.support371FW()) return "";
    return virtualVolumeAttribute;
  }
  
  public String getVirtualSnapshotAttribute()
  {
    if(!device.support371FW()) return "";
    return virtualSnapshotAttribute;
  }

  public String getVolPairAsyncAttribute()
  {
    if(!device.support371FW()) return "";
    return volPairAsyncAttribute;
  }

  public String getAsyncTakeSIAttribute()
  {
    if(!device.support371FW()) return "";
    return asyncTakeSIAttribute;
  }
  
  public SAS getOwnSAS()
  {
    SAS sas = null;
    sas = device.getSASObject(getSASUid());
    return sas;
  }

  /**
   * Uses the whole eight-byte affiliated media ID as the BAT UID.
   */
  public BAT getOwnVV()
  {
    BAT vv = null;
    vv = device.getBATObject(getAffLogicalMediaId());
    return vv;
  }
  
  public void initName() throws AgentException,EIException 
  {
    basName = device.getBASorBATLabel(this,true);
  }

  public void initComment() throws AgentException,EIException 
  {
    basComment = device.getBASorBATLabel(this,false);
  }
    
  /**
   * After writing, every attribute is read back through initAttribute(), so the cache reflects
   * what the device now reports.
   */
  public void setAttribute(String attribute, String value) throws AgentException,EIException
  {
    device.setDataServiceObjectLabel(this,attribute,value);
    initAttribute();
  }

  /**
   * The cached name changes only after the device call returns; if it throws, the old name stays.
   */
  public void setName(String newName) throws AgentException,EIException
  {
    device.setBASorBATLabel(this,true,newName);
    basName = newName;
  }

  public void setComment(String newComment) throws AgentException,EIException
  {
    device.setBASorBATLabel(this,false,newComment);
    basComment = newComment;
  }

  public String getName()
  {
    return basName;
  }
    
  public String getComment()
  {
    return basComment;
  }
    
  public long getMinVirtualVolSize()
  {
      // isBASForVirtualVolume() is false whenever support371FW() is false, so this returns 0
      // exactly when the firmware check fails.
      if(!device.support371FW() && !isBASForVirtualVolume())
	  return 0;
      return minVirtualVolSize;
  }
      
  /**
   * Clamps the requested size to what the pool can give, writes it to the device in DAS-size units
   * and caches the requested value.
   */
  public void setMinVirtualVolumeSize(long mb) throws AgentException, EIException {
    if(!device.support371FW()) return;
    // Both refreshes come first so the pool size, DAS size and member BAT data used below are
    // current.
    getOwnSAS().refreshData();
    refreshData();
    long daSsize = getOwnSAS().getDASsize();
    // Needs at least one BAT belonging to this BAS; get(0) throws on an empty list.
    BAT belongVV = (BAT) getBelongBAT().get(0);
    long sasAvailSpace = getOwnSAS().getPoolAvailableSize();
    // The larger of the current minimum and the volume's used size counts as space already held,
    // so it is added back to the pool space.
    long vvUsed = getMinVirtualVolSize() > belongVV.getVVUsedSize() ? getMinVirtualVolSize() : belongVV.getVVUsedSize();
    // For example, 100 free in the pool and 30 already held allow at most 130.
    long availableSpace = sasAvailSpace + vvUsed;
    if (mb > availableSpace)
      mb = availableSpace;
    
    System.err.println("mb " + mb);
    
    // Converts to DAS-size units: mb 32 with a DAS size of 2048 gives 1024*32/2048 = 16, written
    // as "0x10".
    String sizeInHex = String.valueOf(Long.toHexString(1024*mb/daSsize));
    // Long.toHexString output has no dot, so tmp[0] is the whole hex string.
    String [] tmp =  sizeInHex.split("[.]");
    System.err.println("Min " + "0x" + tmp[0]);
    setAttribute(dataServiceCode.preDefinedObjAttribute[8], "0x"+tmp[0]);
    // Overwrites the value initAttribute() just derived inside setAttribute; with mb 33 and a DAS
    // size of 2048 the device gets 16 units (read back as 32) while the cache holds 33.
    minVirtualVolSize = mb;
  }
  
  /**
   * Needs at least one member BAT. For example, a minimum of 32 and a BAT size of 128 give 25; the
   * product is taken in long before the cast.
   */
  public int getMinVirtualVolumePercentage()
  {
    BAT belongVV = (BAT) getBelongBAT().get(0);
    if(device.support371FW() && belongVV.getSize() != 0)
      return (int)(100*getMinVirtualVolSize()/belongVV.getSize());
    return 0;
  }        

  /**
   * Prints the eight ID bytes from index 7 down to 0, two hex digits each, so a record whose byte
   * 0 is 0x01 and other bytes are zero gives "0000000000000001".
   */
  public String getBASIdString()
  {
    StringBuffer sbf=new StringBuffer();
    byte[]tmp=getByteValue("BlockAssociationSystemUniqueID");
    for(int i=7;i>=0;i--)
    {
       sbf.append(Integer.toHexString((tmp[i]&0xF0)>>4));
       sbf.append(Integer.toHexString(tmp[i]&0x0F));
    }
    return sbf.toString().toUpperCase();
  }

  /**
   * Same field read as a number; equals() and getBelongBAT() compare BAS objects by this value.
   */
  public long getBASUid()
  {
    return getLongValue("BlockAssociationSystemUniqueID");
  }

  public String getSASIdString()
  {
    StringBuffer sbf=new StringBuffer();
    byte[]tmp=getByteValue("SectionAllocationSystemUniqueID");
    for(int i=7;i>=0;i--)
    {
       sbf.append(Integer.toHexString((tmp[i]&0xF0)>>4));
       sbf.append(Integer.toHexString(tmp[i]&0x0F));
    }
    return sbf.toString().toUpperCase();
  }

  public long getSASUid()
  {
    return getLongValue("SectionAllocationSystemUniqueID");
  }

  public int getStatus()
  {
    return getIntValue("BASStatusFlags");
  }    
	    
  /**
   * Bits 4 and 5 of the status flags; status 0x21 gives 2. getMountState and getCreatDeletState
   * compute the same value.
   */
  public int getCreateDeletState()
  {
    return (getStatus()&0x00000030)>>4;
  }

  /**
   * Needs mountExtraInfor. The two shifts keep bits 5 and up of the value, so 0x0020 gives 1
   * ("Creating, "), 0x0040 gives 2 ("Initializing, "), and anything else gives "".
   */
  public String getOpString()
  {
    int f = Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(),0,2);
    f = (f<<8)>>13;
    String op = "";
    switch(f)
    {
    case 1:
      op = "Creating, ";
    	    	    
      break;
    case 2:
      op = "Initializing, ";
      break;
    }
    return op;
  }

  public int getCompletePercentage()
  {
    int per = Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(),2,4);
    // Keeps only the low eight bits: 0x1234 gives 0x34, which is 52.
    per = per<<24>>>24;;
    return per;
  }
	
  public String getBASLabel()
  {
    return "";
  }

  public long getSASFileUid()
  {
    return getLongValue("SASFileUniqueID");
  }

  public byte[] getAffiliatedLogicalMediaID()
  {
    return getByteValue("AffiliatedLogicalMediaID");
  }	

  /**
   * No zero padding, and a negative ID prints as eight hex digits of its two's complement.
   */
  public String getLdLvIdString()
  {
    return (Integer.toHexString(getLdLvId())).toUpperCase();   
  }
    
  /**
   * getLdLvId and getPartitionTag both read AffiliatedLogicalMediaID through Tool.getInt, starting
   * at offsets 0 and 4.
   */
  public int getPartitionTag()
  {
    return Tool.getInt(getByteValue("AffiliatedLogicalMediaID"),4,4);
  }

  /**
   * Searches the code-12 list, whose items are cast to LogicalDrive, before the code-13 list of
   * LogicalVolume items; the first ID match turns the partition tag into an index, and -1 means
   * neither list matched.
   */
  public int getPartitionIndex()
  {
    ArrayList ldList = (ArrayList)device.dataManager.getEIObjects(12);
    for(int i=0;i<ldList.size();i++)
    {
      if(getLdLvId() == ((LogicalDrive)ldList.get(i)).getId())
      {
    	int index = ((LogicalDrive)ldList.get(i)).partTag2partIdx(getPartitionTag());
        return index;
      }
    }
    ArrayList lvList = (ArrayList)device.dataManager.getEIObjects(13);
    for(int i=0;i<lvList.size();i++)
    {
      if(getLdLvId() == ((LogicalVolume)lvList.get(i)).getId())
      {
        int index = ((LogicalVolume)lvList.get(i)).partTag2partIdx(getPartitionTag());
	    return index;
      }
    }
    return -1;	         
  }
  
  /**
   * Returns 0 when the ID matches a LogicalDrive, 1 for a LogicalVolume and -1 for neither, with
   * the same search order as getPartitionIndex.
   */
  public int getPartitionType()
  {
    ArrayList ldList = (ArrayList)device.dataManager.getEIObjects(12);
    for(int i=0;i<ldList.size();i++)
    {
      if(getLdLvId() == ((LogicalDrive)ldList.get(i)).getId())
      {
    	int index = 0;
        return index;
      }
    }
    ArrayList lvList = (ArrayList)device.dataManager.getEIObjects(13);
    for(int i=0;i<lvList.size();i++)
    {
      if(getLdLvId() == ((LogicalVolume)lvList.get(i)).getId())
      {
        int index = 1;
	    return index;
      }
    }
    return -1;	         
  }
  
  /**
   * Takes column 1 of the partition row for this BAS, from the logical drive if one has this ID,
   * else from the logical volume; getPartitionIndex must find a match, since -1 is not a valid
   * row.
   */
  public Long getSize()
  {
    long size=0;
    LogicalDrive ld = getLDObject();
    if(ld==null)
    {
      size = getLVObject().partitionData[getPartitionIndex()][1];
    }
    else
      size = ld.partitionData[getPartitionIndex()][1];
    return new Long(size);
  }

  public LogicalVolume getLVObject()
  {
    return device.getLVObject(getLdLvId());
  }
    
  public LogicalDrive getLDObject()
  {
    return device.getLDObject(getLdLvId());
  }  

  public int getLdLvId()
  {
    return Tool.getInt(getByteValue("AffiliatedLogicalMediaID"),0,4);
  }

  public long getAffLogicalMediaId()
  {
    return getLongValue("AffiliatedLogicalMediaID");
  }

  public String getAffLogicalMediaIdString()
  {
    StringBuffer sbf=new StringBuffer();
    byte[]tmp=getByteValue("AffiliatedLogicalMediaID");
    for(int i=7;i>=0;i--)
    {
       sbf.append(Integer.toHexString((tmp[i]&0xF0)>>4));
       sbf.append(Integer.toHexString(tmp[i]&0x0F));
    }
    return sbf.toString().toUpperCase();
  }

  /**
   * Prints only bytes 7 down to 4, giving eight hex digits.
   */
  public String getPartitionTagString()
  {
    StringBuffer sbf=new StringBuffer();
    byte[]tmp=getByteValue("AffiliatedLogicalMediaID");
    for(int i=7;i>=4;i--)
    {
      sbf.append(Integer.toHexString((tmp[i]&0xF0)>>4));
      sbf.append(Integer.toHexString(tmp[i]&0x0F));
    }
    return sbf.toString().toUpperCase();
  }

  public long getDataBlockSize()
  {
    long ret=getLongValue("DataBlockSize");
    // Scales the stored block count by 2^device.BLOCK_SIZE and shifts right by 20; for example 2048
    // blocks with BLOCK_SIZE 9 give 2048*512>>20 = 1.
    return ret*(1<<((Device)device).BLOCK_SIZE)>>20;
  }

  public String getBlockSizeString()
  {
    // Treats getDataBlockSizeIndex() as a shift count: a result of 0 gives size 1, shown as "512bytes";
    // a result of 3 gives size 8, shown as "4K" (size>>1).
    int size = 1<<(int)getDataBlockSizeIndex();
    String unit;
    int value;
    if(size==1)
    {
      unit = "bytes";
      value = 512;
    }
    else
    {
      unit = "K";
      value = size>>1;
    }
    return String.valueOf(value)+unit;
  }

  /**
   * Raw stored value, used as a shift count by getBlockSizeString, unlike the scaled
   * getDataBlockSize.
   */
  public long getDataBlockSizeIndex()
  {
    return getLongValue("DataBlockSize");
  }

  public long getCurrentlyActiveBATUid()
  {
    return getLongValue("CurrentlyActiveBlockAssociationTableUniqueID");
  }

  /**
   * A BAT counts only if isValidActive() is true and its UID equals the active UID in the record;
   * otherwise null.
   */
  public BAT getCurrentlyActiveBAT()
  {
    long currentlyActiveBat = getCurrentlyActiveBATUid();
    ArrayList batList = (ArrayList)getBelongBAT();
    for(int i=0;i<batList.size();i++)
    {
      BAT bat = (BAT)batList.get(i);
      if(bat.isValidActive() && bat.getBATUid()==currentlyActiveBat)
        return bat;
    }
    return null;	
  }  
	
  public String getCurrentActiveBATIdString()
  {
    StringBuffer sbf=new StringBuffer();
    if (getCurrentlyActiveBATUid()==0) return "";
    byte[]tmp=getByteValue("CurrentlyActiveBlockAssociationTableUniqueID");
    for(int i=7;i>=0;i--)
    {
      sbf.append(Integer.toHexString((tmp[i]&0xF0)>>4));
      sbf.append(Integer.toHexString(tmp[i]&0x0F));
    }
    return sbf.toString().toUpperCase();
  }

  public int getMaximumNumOfBAT()
  {
    return getIntValue("MaximumNumberOfBlockAssociationTables");
  }
	
  /**
   * A BAT counts if it is active now or has a positive activation time; getActivedBATCount counts
   * the same way.
   */
  public int getCurrentActivatedBATCnt()
  {
    int cnt=0;
    ArrayList batList = (ArrayList)getBelongBAT();
    for(int i=0;i<batList.size();i++)
    {
      BAT bat = (BAT)batList.get(i);
      if(bat.isActive() || bat.getActActualTime()>0)
        cnt++;
    }
    return cnt;
  }	

  /**
   * Like getCurrentActivatedBATCnt, but also needs a positive create time.
   */
  public int getCurrentActivatedAndValidBATCnt()
  {
    int cnt=0;
    ArrayList batList = (ArrayList)getBelongBAT();
    for(int i=0;i<batList.size();i++)
    {
      BAT bat = (BAT)batList.get(i);
      if((bat.isActive() || bat.getActActualTime()>0) && bat.getCreateTime()>0)
        cnt++;
    }    
    return cnt;
  }
	
  public int getActualNumOfBATs()
  {
    return getIntValue("ActualNumberOfBATs");
  }
	
  /**
   * The int field is widened to long, so a negative int stays negative.
   */
  public long getTotalNumOfDataBlocksAllocated()
  {
    return getIntValue("TotalNumberOfDataBlocksAllocated");
  }

  public long getTotalBATEntriesAllocatedCount()
  {
    return getIntValue("TotalNumberOfBATEntriesAllocated");
  }

  /**
   * A zero active-BAT UID means no BAT is active.
   */
  public boolean isActive()
  {
    return getCurrentlyActiveBATUid()!=0;
  }

  /**
   * True when at least one member BAT accepts the code; an empty member list gives false.
   */
  public boolean canDoTakeSnapshot(int code)
  {
    ArrayList batList = (ArrayList)getBelongBAT();
    int cnt=0;
    for(int i=0;i<batList.size();i++)
      if(((BAT)batList.get(i)).canDoActive(code))
        cnt++;
    return cnt>0;
  }

  /**
   * Device errors are printed and turned into null here, and into 0 in getThresholdCount.
   */
  public SpaceThresholdDes getThreshold()
  {	  
    try
    {
      return (SpaceThresholdDes)device.getSpaceThreadHold(this);
    }
    catch(Exception ept)
    {
      ept.printStackTrace();
      return null;
    }
  }

  public int getThresholdCount()
  {
    try
    {
      return device.getSpaceThreadHold(this).getThresholdCount();
    }
    catch(Exception ept)
    {
      ept.printStackTrace();
      return 0;
    }
  }

  public String getStatusString()
  {
    String statusStr="";
    if(isOnline())
      statusStr+="On-line, ";
    else
      statusStr+="Off-line, ";
    return statusStr;
  }

  /**
   * Bit 0 of the status flags set means off-line; status 0x30 has bit 0 clear and so is on-line.
   */
  public boolean isOnline()
  {
    boolean result = false;
    if ((getStatus()&0x1) != 1)
      result = true;
    return result;
  }

  /**
   * These four checks test bits 0x100, 0x200, 0x1000 and 0x2000, the same masks that recover,
   * clearSuspectData, recoverOwnedSAS and clearSuspectDataOwnedSAS send below.
   */
  public boolean isInconsistencies()
  {
    boolean result = false;
    if ((getStatus() & 0x100) == 256)
      result = true;
    return result;
  }

  public boolean isRecoveredButDataSuspected()
  {
    boolean result = false;
    if ((getStatus() & 0x200) == 512)
      result = true;
    return result;
  }
	
  public boolean isInconsistenciesOwnedSAS()
  {
    boolean result = false;
    if ((getStatus() & 0x1000) == 4096)
      result = true;
    return result;
  }
	
  public boolean isRecoveredButDataSuspectedOwnedSAS()
  {
    boolean result = false;
    if ((getStatus() & 0x2000) == 8192)
      result = true;
    return result;
  }

  /**
   * Each of these five calls sends 3 as the second argument and a different flag mask; bringOnline
   * sends 1, the on-line bit isOnline tests.
   */
  public void bringOnline() throws AgentException,EIException
  {
      device.setSAS_Online_Recover_ClearSuspectData(this,3,1,0);
  }

  public void recover() throws AgentException, EIException
  {
      device.setSAS_Online_Recover_ClearSuspectData(this,3,0x100,0);
  }

  public void clearSuspectData() throws AgentException,EIException
  {
      device.setSAS_Online_Recover_ClearSuspectData(this,3,0x200,0);
  }
	
  public void recoverOwnedSAS() throws AgentException, EIException
  {
      device.setSAS_Online_Recover_ClearSuspectData(this,3,0x1000,0);
  }

  public void clearSuspectDataOwnedSAS() throws AgentException,EIException
  {
      device.setSAS_Online_Recover_ClearSuspectData(this,3,0x2000,0);
  }

  /**
   * Both exception types are rethrown after the flag is cleared, so callers still see the failure.
   */
  public void delMe() throws AgentException,EIException
  {
    deleting=true;
    try
    {
      System.err.println("Del BAS: "+getBASIdString());
      device.deleteBAS(this);
    }
    catch(AgentException age)
    {
      deleting=false;
      throw age; 
    }
    catch(EIException eie)
    {
      deleting=false;
      throw eie;
    }
  }

  /**
   * True only when both the LD/LV ID and the partition tag match; an exception while reading the
   * tag is printed and gives false.
   */
  public boolean chkBASByLdLv(int ldLvOid,int partIndex)
  {
    int tmpPartTag = -1;
    if (getLdLvId()==ldLvOid)
    {
      try
      {
        tmpPartTag = device.getPartitionTag(ldLvOid,partIndex);
        if (getPartitionTag()==tmpPartTag)
          return true;
      }
      catch(Exception epa)
      {
        epa.printStackTrace();
      }
    }
    return false;
  }
	
  public boolean containsPartition(int ldId,int partIndex)
  {
    boolean result = isSourcePartition(ldId,partIndex);
    return result;
  }

  public boolean isSourcePartition(int ldId,int partIndex)
  {
    int tmpPartTag = -1;
    if(getLdLvId()==ldId)
    {
      // A partition index of -1 matches any partition of that LD/LV.
      if(partIndex==-1) return true;
      try
      {
        tmpPartTag = device.getPartitionTag(ldId,partIndex);
      }
      catch(Exception epa)
      {
        epa.printStackTrace();
      }
      if (tmpPartTag==getPartitionTag())
        return true;
      else
        return false;
    }
    else
    {
      return false;
    }
  }

  public int getMountState()
  {
    return (getStatus()&0x30)>>4;
  }

  public int getCreatDeletState()
  {
	return (getStatus()&0x30)>>4;
  }

  public String getMountStateString()
  {
    String state = "";
    switch(getMountState())
    {
    case 0:
      state+="Unmounted or Operation-in-progress, ";
      break;
    case 1:
      state+="Mount succeeded, ";
      break;
    case 2:
      state+="Mount failed, ";
      break;
    case 3:
      state+="Mount succeeded but data may be suspect, ";
      break;
    }
    return state;
  }

  public int getBASMSEIO()
  {
    return getIntValue("BASMountStatusExtraInformationOffset");
  }

  /**
   * Reads a two-byte value at the extra-information offset in the raw source.
   */
  public int getBASMSEIL()
  {
    return Tool.getInt(source,getBASMSEIO(),2);      
  }

  /**
   * Returns everything from the extra-information offset to the end of the raw source.
   */
  public byte[] getBASMSEI()
  {
    return Tool.getByte(source,getBASMSEIO(),source.length-getBASMSEIO());
  }

  /**
   * Collects member BATs from the lists with codes 23, 35, 36 and 37, matching each BAT's BAS UID
   * to this one.
   */
  public ArrayList getBelongBAT()
  {
    ArrayList result = new ArrayList();
    for (int i=0;i<4;i++)
    {
      ArrayList batArray = null;
	  switch(i)
	  {
        case 0:
          // The ArrayList constructor makes a copy, so the loop below walks a snapshot of each
          // list.
          batArray = new ArrayList(device.dataManager.getEIObjects(23));
          break;
        case 1:
          batArray = new ArrayList(device.dataManager.getEIObjects(35));
          break;
        case 2:
          batArray = new ArrayList(device.dataManager.getEIObjects(36));
          break;
        case 3:
          batArray = new ArrayList(device.dataManager.getEIObjects(37));
          break;
      }
      if (batArray!=null)
      {
        synchronized(batArray)
        {
          Iterator mainRun = batArray.iterator();
          while (mainRun.hasNext())
          {
            BAT tmpBat = (BAT) mainRun.next();
            if (tmpBat.getBASUid()==this.getBASUid())
            {
              // contains() uses equals(), so a BAT equal to one already added from an earlier list
              // is skipped.
              if (!result.contains(tmpBat))
                result.add(tmpBat);
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Needs firmware support and a non-empty attribute string; the other three isBASFor checks
   * follow the same rule for their own attribute.
   */
  public boolean isBASForVirtualVolume()
  {
    if(!device.support371FW())
	return false;
    if(getVirtualVolumeAttribute() != null && getVirtualVolumeAttribute().length() != 0)
	return true;
    else
	return false;
  }

  public boolean isBASForVirtualSnapshot()
  {
    if(!device.support371FW())
    return false;
    if(getVirtualSnapshotAttribute() != null && getVirtualSnapshotAttribute().length() != 0)
        return true;
    else
        return false;
  }

  public boolean isBASForVolPairAsync()
  {
    if(!device.support371FW())
    return false;
    if(getVolPairAsyncAttribute() != null && getVolPairAsyncAttribute().length() != 0)
        return true;
    else
        return false;
  }

  public boolean isBASForAsyncTakeSI()
  {
    if(!device.support371FW())
    return false;
    if(getAsyncTakeSIAttribute() != null && getAsyncTakeSIAttribute().length() != 0)
        return true;
    else
        return false;
  }

  /**
   * True only when none of the four special uses applies, which includes every case where the
   * firmware check fails.
   */
  public boolean isBASForLocalUse()
  {
    if(isBASForVirtualVolume() ||
       isBASForVirtualSnapshot () ||
       isBASForVolPairAsync() ||
       isBASForAsyncTakeSI())
      return false;
    else
      return true;
  }

  /**
   * Only for a virtual-snapshot BAS; scans the code-35 list for the BAT whose UID equals the
   * affiliated media ID, else returns null.
   */
  public BAT getOwnVirtualVolume()
  {
    BAT bat = null;
    if(isBASForVirtualSnapshot())
    {
      ArrayList virtualVolumes = device.dataManager.getEIObjects(35);
      synchronized(virtualVolumes)
      {
        Iterator  mainRun=virtualVolumes.iterator();
        while(mainRun.hasNext())
        {
          BAT tmp=(BAT)mainRun.next();
          if(tmp.getBATUid()==getAffLogicalMediaId())
          {
            bat = tmp;
            break;
          }
        }
      } 
    }
    return bat;
  }

  /**
   * Finds the local SMS from this BAS's LD/LV ID and partition index, then returns the first pair
   * whose source SMS belongs to one of this BAS's BATs and whose destination is that local SMS;
   * null if none.
   */
  public SMP getVolPair()
  {
    SMP smp = null;
    ArrayList batList = null;
    BAT tmpBat = null;
    SMS localSms = device.getSMSObject(this.getLdLvId(), this.getPartitionIndex());
    batList = this.getBelongBAT();

    for(Object eiObject : batList){
      tmpBat = (BAT)eiObject;
      SMS tmpSms = device.getSMSByBATUid(tmpBat.getBATUid());
      if(tmpSms != null && tmpSms.isSrcSMS()){
        SMP tmpSmp = tmpSms.getSMP();
	if(tmpSmp != null && localSms != null
          && tmpSmp.getDstSMSUid() == localSms.getSMSUid()){
          smp = tmpSmp;
	  break;
        }
      }
    }
    return smp;
  }

  /**
   * True only when a pair exists and it is split, has update tracking disabled and is
   * synchronizing, all three at once.
   */
  public boolean rollbackInProgress()
  {
    boolean retval = false;
    SMP smp = null;
    if((smp = getVolPair()) != null)
      {
        if(smp.isVolSplit() &&
           smp.disableUpdateTracking() &&
           smp.syncIsInProgress())
          retval = true;
      }
    return retval;
  }

    public int getActivedBATCount()
    {
	int cnt=0;
	ArrayList batList = getBelongBAT();
	for(int i=0; i<batList.size(); i++)
    {
	    BAT bat = (BAT)batList.get(i);
	    if(bat.isActive() || bat.getActActualTime() > 0)
		cnt++;
	}
	return cnt;
    }

    /**
     * For snapshots the checks run in order: rollback, SAS off-line, failed LDs/LVs of the SAS,
     * failed affiliated drive or volume, then the BAT limit. Only the off-line case returns at
     * once; the limit is checked only while the result is still CODE_ALLOW.
     */
    public int getCodeOfCanDoOp(int op)
    {
      int ret = CODE_ALLOW;
      if(op == OP_DELETE)
        return ret;
      else if(op == OP_TAKE_SNAPSHOT)
      {
        if(rollbackInProgress())
          ret = CODE_ROLLBACK_IN_PROGRESS;
        else
        {
          SAS own = getOwnSAS();
          if(own.isOnline() == false)
            return CODE_SAS_OFFLINE;

	  ArrayList LdLvList = (ArrayList)(own.getBelongLdLvs());
	  for(Object eiObject : LdLvList)
          {
            if(eiObject instanceof LogicalDrive)
            {
              if(((LogicalDrive)eiObject).isFatalFail())
              {
		ret = CODE_LDLV_FATAL_FAIL;
		break;
              }
            }
            else if(eiObject instanceof LogicalVolume)
            {
              if(((LogicalVolume)eiObject).isFatalFail())
              {
		ret = CODE_LDLV_FATAL_FAIL;
		break;
              }
            }
          }

          // The affiliated drive is checked even when a fatal failure was already found; this step
          // can set CODE_LDLV_FATAL_FAIL but never clears it.
          LogicalDrive ld = (LogicalDrive)(device.getLDObject(getLdLvId()));
	  if(ld != null)
          {
            if(ld.isFatalFail())
              ret = CODE_LDLV_FATAL_FAIL;
          }
	  else
          {
            LogicalVolume lv = (LogicalVolume)(device.getLVObject(getLdLvId()));
	    if(lv != null)
            {
              if(lv.isFatalFail())
		ret = CODE_LDLV_FATAL_FAIL;
            }
          }

	  if(ret == CODE_ALLOW)
          {
            int maxNum = device.getMaxBATPerBAS();
	    int activedNum = getActivedBATCount();
	    // For example, with a device limit of 4 and 4 BATs counted as activated, the result is
	    // CODE_REACH_MAX_BAT_CNT.
	    if(activedNum >= maxNum)
              ret = CODE_REACH_MAX_BAT_CNT;
	  }
	}
	return ret;
      }
      else
        return CODE_ALLOW;
    }

  /**
   * Two BAS objects are equal when their BAS UIDs match, whatever their other fields.
   */
  @Override public boolean equals(Object obj)
    {
	if( (obj instanceof BAS) && getBASUid() == ((BAS)obj).getBASUid())
	    return true;
	else
	    return false;
  }

  @Override public String toString()
    {
	return getBASIdString()+"(SAS:"+getSASIdString()+", Aff: "+getAffLogicalMediaIdString()+", Snapshot Attri: "+getVirtualSnapshotAttribute()+")";
  }

  /**
   * Looks up the code-24 map by GlobalAttribute[1] and parses the value as a decimal int; a
   * non-numeric value throws NumberFormatException.
   */
  public int getGlobalMaxActBATCount()
  {
    Object value = device.dataManager.getEIObjectsInMap(24).get(dataServiceCode.GlobalAttribute[1]);
    int ret = Integer.parseInt(value.toString());
    return ret;
  }
}
