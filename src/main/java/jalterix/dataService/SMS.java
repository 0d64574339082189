/*
 * Wraps one device record parsed from a byte array by the EIObject superclass, whose fields are
 * read by name. It cross-references other objects held in the device's data manager: pairs (type
 * 32), SAS objects (type 20), BATs (type 23), logical drives (type 12) and logical volumes (type
 * 13). The constructor calls mapping(), which caches several fields and builds the mount-status
 * extra info when its offset is nonzero. Most relationship queries scan one of those lists in
 * order and compare 64-bit UIDs, so the lists must already be loaded.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.RemoteMediaExtent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import tool.Tool;

public class SMS extends EIObject
{
	/**
	 * Cached copies filled by mapping(); they go stale if the parsed data changes and mapping() is
	 * not run again.
	 */
	String SASid="";
	String SMSid="";
	long SASFileUid;
	String logicalMediaId="";
	long dataBlockSize;
	long totalDataBlock;	
	int maxNumOfVLT;

	/**
	 * Operation codes accepted by canDoOp.
	 */
	public static final int OP_CRATE_PAIR_AND_SYNC = 0;
	public static final int OP_MAP = 1;

	/**
	 * Results returned by canDoOp; the value 1 is not used here.
	 */
	public static final int STATUS_OK                               = 0;
	public static final int STATUS_SMP_SYSTEM_LIMIT                 = 2;
	public static final int STATUS_SRC_TO_DEST_LIMIT                = 3;
	public static final int STATUS_DEST_NOT_SPLIT                   = 4;
	public static final int STATUS_DEST_FROM_REMOTE                 = 5;

  /**
   * Stays null when the extra-info offset field is zero; getOpString and getCompletePercentage
   * dereference it, so they need a nonzero offset.
   */
  public MountStatusExtraInfor	mountExtraInfor;

public SMS(byte[] data, Device device) throws AgentException, jalterix.EIException {
	super(data, 306, "dsSMS.def", device);

	// Must run after super() has parsed the data, because every getter it calls reads the parsed
	// fields.
	mapping();
}

/**
 * Returns this so a caller can refresh the cache and chain calls on the same object.
 */
public SMS mapping() throws AgentException, EIException
{

	SASid = getSASIdString();
	SMSid = getSMSIdString();
	SASFileUid = getSASFileUid();
	logicalMediaId = getAffLogicalMediaIdString();
	dataBlockSize = getDataBlockSize();//MB
	totalDataBlock = getTotalNumOfDataBlocks();
	maxNumOfVLT = getMaxNumOfVLT();

	// An offset of zero means the record carries no mount-status extra info.
	if( getSMSMSEIO()!= 0)
		mountExtraInfor = new MountStatusExtraInfor(getSMSMSEI(), device);

	return this;
}

public byte[] getSource()
{
	return source;
}

/**
 * Decided by the first pair whose destination UID equals this SMS UID; if no pair names this SMS
 * as destination, the result is true.
 */
public boolean isCopyComplete() {

	ArrayList smps = device.dataManager.getEIObjects( 32 );
	ListIterator iter = smps.listIterator();

	while( iter.hasNext() ){
		SMP smp = (SMP)iter.next();
		if (smp.getDstSMSUid() == this.getSMSUid()){

			if(smp.syncComplete())
				return true;
			else {
				return false;
			}
		}
	}

	return true;
}
/**
 * Renders the 8-byte field as 16 uppercase hex digits, byte 7 first; masking each nibble keeps
 * negative bytes from sign-extending, so b[i] = -1 gives "FF".
 */
public String getSMSIdString()
{
	StringBuffer s = new StringBuffer();
	byte[] b = getByteValue( "SMSUniqueID" );

	for( int i = 7; i >= 0; --i )
	{
		s.append( Integer.toHexString( ( b[i] & 0xf0 ) >> 4 ) );
		s.append( Integer.toHexString( b[i] & 0x0f ) );
	}
	return s.toString().toUpperCase();
}

public long getSMSUid()
{
	return getLongValue( "SMSUniqueID" );
}

public String getSASIdString()
{
	StringBuffer s = new StringBuffer();
	byte[] b = getByteValue( "SectionAllocationSystemUniqueID" );

	for( int i = 7; i >= 0; --i )
	{
		s.append( Integer.toHexString( ( b[i] & 0xf0 ) >> 4 ) );
		s.append( Integer.toHexString( b[i] & 0x0f ) );
	}
	return s.toString().toUpperCase();
}

public long getSASUid()
{
	return getLongValue( "SectionAllocationSystemUniqueID" );
}

/**
 * Returns null when no SAS in the type-20 list has a matching UID.
 */
public java.util.ArrayList getSASLDLVInfo()
{
  ArrayList list = device.dataManager.getEIObjects(20);
	ListIterator iter = list.listIterator();

	while( iter.hasNext() )
	{
		SAS sas = (SAS)iter.next();
		if( sas.getSASUid() == this.getSASUid() )
		{
			return sas.getLdLvInfo();
		}
	}
	return null;
}

public int getStatus()
{
	return getIntValue( "SMSStatusFlags" );
}

/**
 * Takes the 2-byte value at offset 0 of the check extra info and shifts out 5 bits; for example a
 * value of 64 gives 2, which maps to "Initializing, ". Any other result gives an empty string.
 */
public String getOpString()
{
	int state = Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 0, 2) | 0;
	state = state>>5;

	String s = "";
	switch(state)
	{
		case 1:
			s = "Creating, ";
			break;
		case 2:
			s = "Initializing, ";
			break;
		default:
			break;
	}
	return s;
}

public int getCompletePercentage()
{
	// Prints the 4 bytes to the console before returning; the result keeps only the low 8 bits of
	// the 4-byte value at offset 2.
	Tool.printHexBytes(Tool.getByte(mountExtraInfor.checkExtraInfor.getSCEI(), 2, 4), "SMS getCompletePercentage ");
	return Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 2, 4)&0xFF;
}

public long getSASFileUid()
{
	return getLongValue( "SASFileUniqueID" );
}
public byte[] getAffiliatedLogicalMediaID()
{
	return getByteValue( "AffiliatedLogicalMediaID" );
}

public String getLdLvIdString()
{
	return Integer.toHexString(getLdLvId()).toUpperCase();
}

/**
 * Bytes 4 to 7 of the affiliated ID hold the partition tag, while bytes 0 to 3 hold the LD/LV id
 * read by getLdLvId.
 */
public int getPartitionTag()
{
	byte[] b = getByteValue( "AffiliatedLogicalMediaID" );
	return Tool.getInt(b, 4, 4);
}

/**
 * Checks logical drives before logical volumes, and converts the tag to an index with the first
 * object whose id matches; returns -1 when neither list matches.
 */
public int getPartitionIndex()
{
	ArrayList<LogicalDrive> ldList = device.dataManager.getEIObjects( 12 );
	for(int i = 0; i<ldList.size(); i++) {
		LogicalDrive ld = ldList.get(i);

		if (this.getLdLvId() == ld.getId())
			return ld.partTag2partIdx(this.getPartitionTag());
	}

  ArrayList<LogicalVolume> lvList = device.dataManager.getEIObjects( 13 );
  for (int i = 0; i < lvList.size(); i++) {
    LogicalVolume lv = lvList.get(i);
    if (this.getLdLvId() == lv.getId())
      return lv.partTag2partIdx(this.getPartitionTag());
  }

	return -1;
}


public long getSASSize()
{
	SAS sas = device.getSASObject(getSASUid());

	if(sas != null)
		return sas.getPoolSize();

	return 0;
}

/**
 * Tries the sources in order: LD, LV, remote media extent, then BAT. For a BAT it uses the virtual
 * volume size, or else the LD or LV partition behind the BAT's BAS. Column 1 of partitionData
 * holds the size. The result is 0 when nothing matches.
 */
public long getSize()
{
	int ldid = getLdLvId();
	int partag = getPartitionTag();

	LogicalDrive ld = device.getLDObject(ldid);
	if(ld != null)
	 return ld.partitionData[ld.partTag2partIdx(partag)][1];

	LogicalVolume lv = device.getLVObject(ldid);
	if(lv != null)
	 return lv.partitionData[lv.partTag2partIdx(partag)][1];


	RemoteMediaExtent rme = device.getRemoteMe(ldid, partag);

	if(rme!=null)
		return rme.getCapacity();

	BAT bat= device.getBATObject(this.getAffLogicalMediaId());
	if(bat!=null){
		if(bat.isVirtualVolume()) return bat.getSize();

		BAS bas = device.getBASObject(bat.getBASUid());

		ldid = bas.getLdLvId();
		partag = bas.getPartitionTag();
		ld = device.getLDObject(ldid);
		if(ld != null)
		 return ld.partitionData[ld.partTag2partIdx(partag)][1];

		lv = device.getLVObject(ldid);
		if(lv != null)
		 return lv.partitionData[lv.partTag2partIdx(partag)][1];

	}
	return 0;
}
public int getLdLvId() {
	byte[] b = getByteValue( "AffiliatedLogicalMediaID" );
	return Tool.getInt( b, 0, 4);

}
public long getAffLogicalMediaId()
{
	return getLongValue( "AffiliatedLogicalMediaID" );
}
public String getAffLogicalMediaIdString()
{
	StringBuffer s = new StringBuffer();
	byte[] b = getByteValue( "AffiliatedLogicalMediaID" );

	for( int i = 7; i >= 0; --i )
	{
		s.append( Integer.toHexString( ( b[i] & 0xf0 ) >> 4 ) );
		s.append( Integer.toHexString( b[i] & 0x0f ) );
	}
	return s.toString().toUpperCase();
}
public String getPartitionTagString()
{
	StringBuffer s = new StringBuffer();
	byte[] b = getByteValue( "AffiliatedLogicalMediaID" );

	for( int i = 7; i >= 4; --i )
	{
		s.append( Integer.toHexString( ( b[i] & 0xf0 ) >> 4 ) );
		s.append( Integer.toHexString( b[i] & 0x0f ) );
	}
	return s.toString().toUpperCase();
}
/**
 * The raw value is multiplied by 512 and shifted right by 20; for example 2048 becomes 1,048,576
 * and then 1.
 */
public long getDataBlockSize()
{
	long t = getLongValue( "DataBlockSize" );

	// block size in MB
	return t * (1 << 9) >> 20;
}
/**
 * Raw field value, without the MB conversion done by getDataBlockSize.
 */
public long getDataBlockSizeIndex()
{
	return getLongValue( "DataBlockSize" );
}

public int getMaxNumOfVLT()
{
	return getIntValue( "MaximumnumberofVLT" );
}

public int getBlocksContainingInvalidData()
{
	return getIntValue( "BlocksContainingInvalidData" );
}
/**
 * Read as an int and widened to long.
 */
public long getTotalNumOfDataBlocks()
{
	return getIntValue( "Totalnumberofdatablocks" );
}


public String getStatusString()
{
	String s = "";

	if( isOnline() )
		s += "On-line, ";
	else
		s += "Off-line, ";

	return s;
}

/**
 * Bit 0 of the status flags set means off-line.
 */
public boolean isOnline()
{
	return !( ( getStatus() & 0x0001 ) == 0x0001 );
}

/**
 * Bits 0x0100, 0x0200, 0x1000 and 0x2000 of the status flags drive this and the next three checks.
 */
public boolean isInconsistencies()
{
	return ( ( getStatus() & 0x0100 ) == 0x0100 );
}
	public boolean isRecoveredButDataSuspected() {
	return ( getStatus() & 0x0200 ) == 0x0200 ;
	}
public boolean isInconsistenciesOwnedSAS()
{
	return ( ( getStatus() & 0x1000 ) == 0x1000 );
}
public boolean isRecoveredButDataSuspectedOwnedSAS() {
	return ( getStatus() & 0x2000 ) == 0x2000 ;
	}
public boolean isRemote()
{
	return device.isLDRemote(getLdLvId(),getPartitionTag());
}

public void delMe() throws AgentException, EIException
{
  device.deleteSMS(this.getSASUid(), this.getSMSUid());
}

/**
 * True only when the LD/LV id matches and the tag found for partIndex equals this SMS's tag; a
 * lookup exception is printed and yields false.
 */
public boolean chkSMSByLdLv( int LdLvId, int partIndex )
{

	int partTag = -1;

	if( this.getLdLvId() == LdLvId  )
	{
		try
		{
			partTag = device.getPartitionTag(LdLvId, partIndex);

			if( this.getPartitionTag() == partTag )
				return true;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}


	return false;

}


public boolean containsPartition( int LdLvId, int partIndex )
{

	return isSMSPartition(LdLvId, partIndex);

}

/**
 * A partIndex of -1 matches any partition of the LD/LV. If the tag lookup throws, partTag stays -1
 * and is still compared with this SMS's tag.
 */
public boolean isSMSPartition( int LdLvId, int partIndex )
{
	int partTag = -1;

	if( this.getLdLvId() == LdLvId  )
	{
		if( partIndex == -1 )
			return true;

		try
		{
			partTag = device.getPartitionTag(LdLvId, partIndex);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		if( partTag == this.getPartitionTag() )
			return true;
		else
			return false;
	}

	return false;
}


/**
 * Bits 4 and 5 give a value from 0 to 3; for example status 0x0021 gives 2, which
 * getMountStateString reports as "Mount failed". getCreateDeletState reads the same bits.
 */
public int getMountState()
{
	return (getStatus() & 0x0030)>>4;
}

public int getCreateDeletState()
{
	return (getStatus() & 0x0030)>>4;
}

/**
 * Returns the first pair naming this SMS as either source or destination, or null if none does.
 */
public SMP getSMP()
{
	ArrayList list = device.dataManager.getEIObjects(32);
	Iterator iter = list.iterator();
	SMP smp = null;

	while(iter.hasNext())
	{
		smp = (SMP)iter.next();
		if( smp.getSrcSMSUid() == this.getSMSUid() ||  smp.getDstSMSUid() == this.getSMSUid())
			return smp;
	}

	return null;
}

public String getMountStateString()
{
	String str = "";
	switch(getMountState())
	{
		case 0:
			str += "Unmounted or Operation-in-progress, ";
			break;
		case 1:
			str += "Mount succeeded, ";
			break;
		case 2:
			str += "Mount failed, ";
			break;
		case 3:
			str += "Mount succeeded but data may be suspect, ";
			break;
		default:
			break;
	}

	return str;
}
public int getSMSMSEIO()
{
	return getIntValue( "SMSMountStatusExtraInformationOffset" );
}
/**
 * The 2-byte value stored at the extra-info offset inside the raw source.
 */
public int getSMSMSEIL()
{
	return Tool.getInt(this.source, getSMSMSEIO(), 2);
}
/**
 * Everything from the extra-info offset to the end of the source bytes.
 */
public byte[] getSMSMSEI()
{
	return Tool.getByte(this.source, getSMSMSEIO(), this.source.length-getSMSMSEIO());
}

public boolean isDestSMS()
{
	ArrayList list = device.dataManager.getEIObjects(32);
	Iterator iter = list.iterator();
	SMP smp = null;

	while(iter.hasNext())
	{
		smp = (SMP)iter.next();
		if( smp.getDstSMSUid() == this.getSMSUid())
			return true;
	}

	return false;
}


public boolean isSrcSMS()
{
	ArrayList list = device.dataManager.getEIObjects(32);
	Iterator iter = list.iterator();
	SMP smp = null;

	while(iter.hasNext())
	{
		smp = (SMP)iter.next();
		if( smp.getSrcSMSUid() == this.getSMSUid())
			return true;
	}

	return false;
}

/**
 * Holds the lock on the type-23 list while scanning, and returns the first BAT whose UID equals
 * the full 64-bit affiliated ID.
 */
public BAT getSrcBAT()
{
	BAT targetBAB = null;

    synchronized (device.dataManager.getEIObjects(23)) {
		Iterator iter = device.dataManager.getEIObjects(23).iterator();
		while (iter.hasNext()) {
		  BAT bat = (BAT) iter.next();

		  if (bat.getBATUid() == this.getAffLogicalMediaId()) {
	                targetBAB=bat;
			break;
		  }
		}
	}
	return targetBAB;
}
/**
 * Looks for a BAT in this order: virtual volume, virtual snapshot, then snapshot. When one is
 * found, only its mapping state counts. The LD/LV partition is checked only when no BAT is found.
 */
public boolean isSrcMapped()
{
	BAT srcBAT = getVirtualVolumeOfSMS();
	if(srcBAT == null){
		srcBAT = getVirtualSnapshotOfSMS();
	}

  if(srcBAT == null){
    srcBAT = getSnapshotOfSMS();
  }

  if(srcBAT!=null && srcBAT.isMapped())
      return true;
	if(srcBAT==null && device.IsLdLvMapped(this.getLdLvId(), this.getPartitionIndex()))
		return true;

  return false;
}


/**
 * Uses the same lookup order as isSrcMapped, then unmaps either the BAT or the LD/LV partition.
 */
public void setSrcUnmap()
{
	BAT srcBAT = getVirtualVolumeOfSMS();
	if(srcBAT == null){
		srcBAT = getVirtualSnapshotOfSMS();
	}

   if(srcBAT == null){
	    srcBAT = getSnapshotOfSMS();
	  }


	if(srcBAT!=null && srcBAT.isMapped())
		srcBAT.setAllUnmap();

	if(srcBAT==null && device.IsLdLvMapped(this.getLdLvId(), this.getPartitionIndex()))
		device.unMapLD(this.getLdLvId(), this.getPartitionIndex());
}

/**
 * Uses the srcSMSUid argument rather than this SMS's UID, and skips pairs whose destinationSMS is
 * null.
 */
public java.util.ArrayList getDestSMSList(long srcSMSUid)
{
	java.util.ArrayList list = new java.util.ArrayList();
	ArrayList smps = device.dataManager.getEIObjects( 32 );
	ListIterator iter = smps.listIterator();

	while(iter.hasNext())
	{
		SMP smp = (SMP)iter.next();
		if(smp.getSrcSMSUid() == srcSMSUid && smp.destinationSMS != null)
			list.add(smp.destinationSMS);
	}

	return list;
}

/**
 * Two SMS objects are equal when their SMS UIDs match; no other field is compared.
 */
public boolean equals(Object o)
{
	if ((o instanceof SMS) && this.getSMSUid() == ((SMS)o).getSMSUid())
	{
		return true;
	}
	return false;
}



public void setLabel( String name, String label ) throws AgentException, EIException
{
  device.setDataServiceObjectLabel(this, name, label);
}



/**
 * Compares hex strings, whereas getSrcBAT compares the numeric UIDs.
 */
public BAT getSnapshotOfSMS() {
  ArrayList list = device.dataManager.getEIObjects(23);
  synchronized (list) {
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      BAT bat = (BAT) iter.next();
      if (bat.getBATIdString().equals(this.getAffLogicalMediaIdString()))
        return bat;
    }

    return null;
  }
}

public BAT getVirtualVolumeOfSMS() {
  return device.getVirtualVolObject(this.getAffLogicalMediaId());
}

public BAT getVirtualSnapshotOfSMS() {
  return device.getVirtualSnapshotObject(this.getAffLogicalMediaId());
}

/**
 * Prefers the SAS that owns the affiliated BAT, and falls back to looking up this SMS's own SAS
 * UID.
 */
public SAS getOwnPoolByVVUid()
{
	SAS sas=null;

    BAT bat = device.getBATObject(this.getAffLogicalMediaId());

    if(bat != null)
      return bat.getOwnSAS();
    else
      return device.getSASObject(this.getSASUid());

}

public BAT getOwnVV()
{
	BAT bat = null;
  return device.getBATObject(this.getAffLogicalMediaId());
}

public SAS getOwnSAS()
{
	return device.getSASObject(this.getSASUid());
}


/**
 * Pair creation is refused when this SMS already has 8 pairs as source, or when the system already
 * holds 16 pairs. Mapping is refused for a destination whose pair is not split, or whose
 * destination SMS has neither a local BAT nor a local LD or LV.
 */
public int canDoOp(int code) {
  if (code == OP_CRATE_PAIR_AND_SYNC) {
    ArrayList srcSMP = new ArrayList();
    ArrayList davice = device.dataManager.getEIObjects(32);
    if (this.isSrcSMS()) {
      Iterator iter = davice.iterator();
      while (iter.hasNext()) {
        SMP smp = (SMP) iter.next();
        if (smp.getSrcSMSUid() == this.getSMSUid())
          srcSMP.add(smp);
      }
    }

    // The per-source limit is checked first, so with 16 pairs all sourced here the result is
    // STATUS_SRC_TO_DEST_LIMIT.
    if (srcSMP.size() >= 8)
      return STATUS_SRC_TO_DEST_LIMIT;

    if (davice.size() >= 16)
      return STATUS_SMP_SYSTEM_LIMIT;
  } else if (code == OP_MAP) {
    SMP smp = null;

    // getSMP returns the first pair naming this SMS in either role, and that pair is the one
    // tested for split and destination locality.
    if ((smp = getSMP()) != null && isDestSMS()) {
      if (!smp.isVolSplit())
        return STATUS_DEST_NOT_SPLIT;
      SMS szDSMS = null;
      if ((szDSMS = smp.getDestSMS()) != null) {
        if (device.getBATObject(szDSMS.getAffLogicalMediaId()) == null &&
            device.getLDObject(szDSMS.getLdLvId()) == null &&
            device.getLVObject(szDSMS.getLdLvId()) == null)
          return STATUS_DEST_FROM_REMOTE;
      }
    }
  }

  return STATUS_OK;
}



/**
 * Combines the three hex id strings, for example "SMS: <id>(SAS: <id>, AffId: <id>)".
 */
public String toString()
{
	return "SMS: "+this.getSMSIdString()+"(SAS: "+this.getSASIdString()+", AffId: "+this.getAffLogicalMediaIdString()+")";
}


}
