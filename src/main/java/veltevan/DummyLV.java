/*
 * Wraps one logical volume built from several logical drives, in dummy mode or backed by a real
 * LogicalVolume, and keeps the owning DummyDevice's registries, list models and LV table in step
 * with it. Construction either creates the volume on the device or copies a real one through
 * mapping(), and update() reloads the real object and repeats that copy. Partition sizes sit in an
 * ordered list whose indexes are also stored in the mapping entries, so every insert or delete
 * shifts those entries. Status text and operation checks are derived from the status and state bit
 * fields that mapping() loads.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import java.util.concurrent.CopyOnWriteArrayList;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;

import tool.Tool;

public class DummyLV {
	boolean dummyMode=false;
	int id;
	long ldSize;
	long usedSizePerLd=0;
	int writePolicy=0;
	int raidLevel=0;
	int assignCtlr=0;
	int index;
	DummyDevice device;
	/**
	 * Member drives shown for this volume alone; initModels rebuilds it from LDs.
	 */
	private DefaultListModel lstmodLd = new DefaultListModel();
	/**
	 * Member DummyLDs; the copy-on-write list lets removeLD drop members while iterating over a
	 * snapshot.
	 */
	public CopyOnWriteArrayList LDs = new CopyOnWriteArrayList();
	/**
	 * Partition sizes as Long in volume order; a partition's offset is the sum of the sizes before
	 * it, as setRealPartition computes.
	 */
	public ArrayList partition = new ArrayList();
	public ArrayList partitionName = new ArrayList();
	/**
	 * Each entry is int[4] of partition index, channel, target and LUN; addPartition and
	 * delPartition shift the first slot.
	 */
	public ArrayList partitionMapped = new ArrayList();
	/**
	 * Same int[4] layout as partitionMapped, kept as a separate list with its own add, delete and
	 * lookup methods.
	 */
	public ArrayList partitionMappedFilter = new ArrayList();
	public LogicalVolume realLV;
	public boolean canUse=false;
	/**
	 * status347 and state347 are bit fields read by the is* tests; mapping() sets both to -1 when
	 * the firmware flag is off.
	 */
	int status347=0;
	int stateCondition347=0;
	long state347=0;
	public final static int CODE_ALLOW = 1;
	public final static int CODE_BELONG_BAS_NOT_SHUTDOWN = 2;
	public final static int CODE_BELONG_SMS_NOT_SHUTDOWN = 3;
	public final static int CODE_NOT_COPY_NOT_SYNC_COMPLETE = 4;
	public final static int CODE_NOT_MIRROR_NOT_SPLIT = 5;
	public final static int CODE_NOT_MIRROR_NOT_SYNC_COMPLETE = 6;
	public final static int CODE_STATE_SHUTDOWN = 7;
	public final static int CODE_DENY = 0xFF;
	/*for lun1*/
	private long[] partTags = new long[256];
	
	private String CurrentStatusString = "";

	/**
	 * Creates a new volume from member drives; the raw policy and RAID values go to the device,
	 * while the fields keep them less one, so 0 stays 0 and 2 becomes 1.
	 */
	public DummyLV(int rn, int size, List LDs, int assignTo, int policy, int raidLv, DummyDevice dd, int index) throws AgentException, EIException
	{
		dummyMode = true;
		id = rn;
		this.LDs.addAll(LDs);
		
		device = dd;
		assignCtlr = assignTo;
		this.index = index;
		writePolicy = policy==0?0:policy-1;
		raidLevel = raidLv==0?0:raidLv-1;
		
		// Outside dummy mode the device creates the volume: the 349 call when supported, otherwise
		// the 347 call, passing RAID 0 unless the Support_RAID1_LV customization is active.
		if (!device.mainFrame.dummyMode)
		{
			ArrayList realLDs = new ArrayList();
			for (int k=0;k<this.LDs.size();k++)
				realLDs.add(((DummyLD)this.LDs.get(k)).realLD);
			if (device.mainFrame.support349FW)
				realLV = device.realDevice.createAndGetLogicalVolume349(raidLv,1,2,4,false,false,false,true,policy,assignTo,0,realLDs,0,0,0);
			else if(!device.mainFrame.isCustomizedActive("Support_RAID1_LV"))
				realLV = device.realDevice.createAndGetLogicalVolume347(realLDs,policy,assignTo,0,index);
			else
				realLV = device.realDevice.createAndGetLogicalVolume347(realLDs,policy,assignTo,raidLv,index);				
			// The device-assigned id replaces the caller's id before the volume is registered
			// under it.
			this.id = realLV.getId();
		}
		// Per-drive used size is the smallest member size; members of 500 and 400 give 400, and
		// the volume size is 800.
		this.usedSizePerLd = 0;
		for (int k=0;k<this.LDs.size();k++)
		{
			DummyLD curLD = (DummyLD)this.LDs.get(k);
			if (this.usedSizePerLd==0||curLD.getSize()<this.usedSizePerLd)
				this.usedSizePerLd = curLD.getSize();
				
				
		}
		// Registration must come before addPartition, because initModels(true) returns early for
		// an id missing from device.LVs.
		device.LVs.put(Integer.toHexString(this.id).toUpperCase(),this);
		addPartition(usedSizePerLd*this.LDs.size());
		
		initModels(true);
	}
	/**
	 * Wraps an existing real volume; mapping() fills LDs before the per-drive size is divided by
	 * the member count.
	 */
	public DummyLV(LogicalVolume lv, DummyDevice dd)
	{
		dummyMode = false;
		realLV = lv;
		device = dd;
		mapping();
		usedSizePerLd = 0;
		usedSizePerLd = lv.getSize()/LDs.size();
		initModels(false);
		if(!device.mainFrame.dummyMode)
			device.LVs.put(Integer.toHexString(id).toUpperCase(),this);
	}
	/**
	 * Copies id, policy, controller, RAID level, members, sizes, status and partitions from
	 * realLV; the status fields are set before ComposeStatusString reads them.
	 */
	public synchronized void mapping()
	{
		id = realLV.getId();
		canUse = true;
		writePolicy = realLV.getWritePolicy()==0?0:realLV.getWritePolicy()-1;
		assignCtlr = realLV.getAssignController();
		raidLevel = realLV.getLvRaidLev()==0?0:realLV.getLvRaidLev()-1;
		ArrayList realLDs = new ArrayList();
		realLDs.clear();
		// Members are the device's DummyLDs that realLV reports as included, each added at most
		// once.
		for (Iterator it = device.LDs.values().iterator();it.hasNext();)
		{
			DummyLD curld = (DummyLD)it.next();
			if (!realLV.isLdIncluded(curld.getId()))
				continue;
			else
			if (!realLDs.contains(curld))
				realLDs.add(curld);
			else
				System.out.println("break here");
		}
		if (realLDs.size()==2)
			System.out.println("break here2");
		// Integer division, so a size of 1000 over three drives gives 333 per drive.
		usedSizePerLd = realLV.getSize()/realLDs.size();
		if (!device.mainFrame.support349FW)
		{
			status347 = -1;
			state347 = -1;
		}
		else
		{
			status347 = realLV.getStatus();
			state347 = realLV.getState();
		}
		LDs.clear();
		LDs.addAll(realLDs);
		mapPartition();
		ComposeStatusString();
	}
	/**
	 * Rebuilds the size, name and tag lists from the device partition vectors, where element 1 is
	 * the size and element 2 the tag; mapping entries are left unchanged.
	 */
	private void mapPartition()
	{
		partition.clear();
		partitionName.clear();
		ArrayList realMapped = new ArrayList();
		ArrayList realPartition = realLV.getPartitionList();
		for (int k=0;k<realPartition.size();k++)
		{
			/*for LUN1 partition tag*/
			/*size*/partition.add((Long)(((Vector)realPartition.get(k)).get(1)));
			/*tag*/partTags[k] = (Long)((Vector)realPartition.get(k)).get(2);
			if (device.realDevice.supportPartitionName())
				partitionName.add(realLV.getPartitionName(k));
		}
	}
	/**
	 * Reloads the real volume's data from the device, then remaps and refreshes the models.
	 */
	public void update() throws AgentException, EIException
	{
		((LogicalVolume)realLV).device.refreshEIObjectData(realLV);
		mapping();
		initModels(true);
	}
	/**
	 * When newLv is true and the id is not yet in device.LVs, nothing is touched.
	 */
	public void initModels(boolean newLv)
	{
		if (newLv && device.LVs.get(Integer.toHexString(id).toUpperCase())==null)
			return;
		// contains and removeElement on this device model use equals, which compares hex id
		// strings.
		if (!device.lstmodLdLvAll.contains(this))
			device.lstmodLdLvAll.addElement(this);
		// Each member drive is relinked to this volume's id while the per-volume drive list is
		// rebuilt.
		lstmodLd.removeAllElements();
		for (int k=0;k<LDs.size();k++)
		{
			DummyLD curLD = (DummyLD)LDs.get(k);
			((DummyLD)curLD).setLvId(id);
			lstmodLd.addElement(curLD);
		}
		
		int i;
		// LV table columns are 0 this object, 1 index, 2 hex id, 3 RAID text, 4 size, 5 status;
		// the non-349 path updates only the size on an existing row.
		if (!device.mainFrame.support349FW) {
			for (i=0;i<device.tabmodLvs.getRowCount();i++)
			{
				String id = (String)device.tabmodLvs.getValueAt(i,2);
				if (id.equals(getIdString()))
				{
					device.tabmodLvs.setValueAt(Long.toString(this.getSize()),i,4);
					break;
				}
			}
			// The loop ran off the end without a match, so a new row is appended at index i, the
			// row count.
			if (i==device.tabmodLvs.getRowCount())
			{
				Vector vec = new Vector();
				vec.add(this);
				vec.add(" ");
				vec.add(getIdString());
				vec.add(getRaidLvString());
				vec.add(Long.toString(this.getSize()));
				vec.add(" ");
				
				device.tabmodLvs.insertRow(i,vec);
				device.tabmodLvs.fireTableDataChanged();
			}				
		} else {        // 349
			String id;
			// The 349 path rewrites every column except the id on a match, and shows getIndex()-1
			// so the index column starts from 0.
			for (i=0;i<device.tabmodLvs.getRowCount();i++)
			{
				id = (String)device.tabmodLvs.getValueAt(i,2);
				if (id.equals(getIdString()))
				{
			        	device.tabmodLvs.setValueAt(this, i , 0);
			        	device.tabmodLvs.setValueAt(String.valueOf(getIndex()-1), i , 1);	// start from 0
			        	device.tabmodLvs.setValueAt(getRaidLvString(), i, 3);
			        	device.tabmodLvs.setValueAt(String.valueOf(getSize()), i , 4); 
			        	device.tabmodLvs.setValueAt(getStatusString(), i , 5);	
			        	break;
				}
			}
			if (i==device.tabmodLvs.getRowCount())
			{
	        		Vector vec = new Vector();
				vec.addElement(this);
				vec.addElement(String.valueOf(getIndex()-1));
				vec.addElement(getIdString());
				vec.addElement(getRaidLvString());
				vec.addElement(String.valueOf(getSize()));
				vec.addElement(getStatusString());
	   	        	device.tabmodLvs.insertRow(i,vec);
			}
		}		
	}
	public int getId() {
		return id;
	}
	public String getIdString() {
		return Integer.toHexString(id).toUpperCase();
	}
	/**
	 * Returns -1 without 349 firmware support.
	 */
	public int getIndex()
	{
		if (device.mainFrame.support349FW)
			return realLV.getIndex();
		else
			return -1;
	}
	public long getUsedSize() {
		return usedSizePerLd;
	}
	/**
	 * Usable size is the per-drive used size times the member count, e.g. 400 x 2 = 800.
	 */
	public long getSize() {
		return usedSizePerLd*LDs.size();
	}
	/**
	 * Builds "LD " followed by the ids of realLV's drive list, each followed by a comma; ids 1 and
	 * 2 give "LD 1,2".
	 */
	public String getLDMemberString()
	{
		StringBuffer members = new StringBuffer("LD ");
		for (Iterator it = realLV.getLDskList().iterator();it.hasNext();)
		{
			LogicalDrive curDrive = (LogicalDrive)it.next();
			members.append(String.valueOf(curDrive.getIdString()));
			members.append(",");
		}
		// drop the trailing separator
		return members.deleteCharAt(members.length()-1).toString();
	}
	/**
	 * Room left on the smallest member: sizes 500 and 400 with 300 used give 100; a negative
	 * result is clamped to 0.
	 */
	public long getExpandableSize() {
		long minLDSz = 0;
		for (int k=0;k<LDs.size();k++)
		{
			DummyLD curLD = (DummyLD)LDs.get(k);
			if (minLDSz==0||minLDSz>curLD.getSize())
				minLDSz = curLD.getSize();
		}
		long free = minLDSz - usedSizePerLd;
		if (free<0)
			free=0;
		return free;
	}
	public int getPolicy() {
		return writePolicy;
	}
	public int getAssign() {
		return assignCtlr;
	}
	/**
	 * True only when one entry matches all four fields: partition, channel, target and LUN.
	 */
	public boolean getIsMap(int ch, int t, int lun, int partIdx)
	{
		for (int k=0;k<partitionMapped.size();k++)
		{
			int[] curMap = (int[])partitionMapped.get(k);
			if (curMap[0]==partIdx&&
				curMap[1]==ch&&
				curMap[2]==t&&
				curMap[3]==lun)
				return true;
		}
		return false;
	}
	public int getMapCount()
	{
		return partitionMapped.size();
	}
	/**
	 * Matches on the partition slot alone, ignoring channel, target and LUN.
	 */
	public boolean isPartitionMappedFilter(int partIdx)
	{
		if (partitionMappedFilter.size()==0)
			return false;
		for (int k=0;k<partitionMappedFilter.size();k++)
		{
			int[] curMap = (int[])partitionMappedFilter.get(k);
			if (curMap[0]==partIdx) {
				return true;
			}
		}
		return false;
	}
	public boolean isPartitionMapped(int part)
	{
		boolean isMapped = false;
		for (int k = 0;k<partitionMapped.size();k++)
		{
			if (((int[])partitionMapped.get(k))[0]==part)
			{
				isMapped = true;
				break;
			}
		}
		return isMapped;
	}
	/**
	 * Every mapping entry is examined, so a partition mapped only by a later entry reports true.
	 */
	public boolean isMappedToPrimary(int part)
	{
		for (int k=0;k<partitionMapped.size();k++)
		{
			int[] curMap = (int[])partitionMapped.get(k);
			if (curMap[0] == part)
			{
				DummyChannel ch = (DummyChannel)device.HCs.get(new Integer(curMap[1]));
				int[] pid = ch.getPID();
				for (int k2=0;pid!=null&&k2<pid.length;k2++)
				{
					if (pid[k2]==curMap[2])
						return true;
				}	
			}
		}
		return false;
	}
	/**
	 * Same scan as isMappedToPrimary but against the channel's SID list; channels are looked up
	 * only in device.HCs.
	 */
	public boolean isMappedToSecondary(int part)
	{
		for (int k=0;k<partitionMapped.size();k++)
		{
			int[] curMap = (int[])partitionMapped.get(k);
			if (curMap[0] == part)
			{
				DummyChannel ch = (DummyChannel)device.HCs.get(new Integer(curMap[1]));
				int[] sid = ch.getSID();
				for (int k2=0;sid!=null&&k2<sid.length;k2++)
				{
					if (sid[k2]==curMap[2])
						return true;
				}
			}
		}
		return false;
	}
	public boolean isPartSMS(int partition)
	{
		if (device.isSMSPart(getId(),partition))
			return true;
		return false;
		
	}
	
	/**
	 * These partition tests delegate to the device with this volume's id.
	 */
	public boolean isPartitionSASorBAS(int partition)
	{
		if (device.isSASPartition(getId(),partition) || device.isBASSourcePartition(getId(),partition))
			return true;
		return false;
	}
	
	public boolean isPartitionSAS(int partition)
	{
		if (device.isSASPartition(getId(),partition))
			return true;
		return false;
	}
	
	public boolean isPartitionBAS(int partition)
	{
		if (device.isBASSourcePartition(getId(),partition))
			return true;
		return false;
	}
	
	/**
	 * An empty list is seeded with one partition covering the whole volume, so callers always get
	 * at least one entry.
	 */
	public ArrayList getPartition()
	{
		if (partition.size()==0)
			partition.add(new Long(getSize()));
		return partition;
	}
	public DefaultListModel getLdListModel()
	{
		return lstmodLd;
	}
	public long getState347() {
		return state347;
	}
	public int getStatus347()
	{
		return status347;
	}
	/**
	 * Returns the highest status code among the member drives, or 0 with no members.
	 */
	public int getStatus()
	{
		int it = 0;
		for (int k=0;k<LDs.size();k++)
		{
			DummyLD curLD = (DummyLD)LDs.get(k);
			if (it<curLD.getStatus())
				it = curLD.getStatus();
		}
		return it;
	}
	public String getRaidLvString()
	{
		return getRaidLvString(raidLevel);
	}
	public int getRaidLev()
	{
		return raidLevel;
	}
	
	/**
	 * Takes the stored RAID level, the raw value less one; values other than 0, 1 and 2 give an
	 * empty string.
	 */
	public static String getRaidLvString(int raidLv)
	{
		String ret = "";
		switch (raidLv)
		{
		   case 0:
		   	ret = "Default (Currently RAID 0)";
		   	break;
		   case 1:
		   	ret = "RAID 0";
		   	break;
		   case 2:
		   	ret = "RAID 1";
			break;
		}
		return ret;
	}
	
	public String getStatusString()
	{
		return CurrentStatusString;
	}
	
	/**
	 * Without 349 support the status is the highest member drive code, 0 to 7, turned into one
	 * property text; other codes leave the text empty.
	 */
	public void ComposeStatusString()
	{
		String lvStatus = "";
		if(!device.mainFrame.support349FW)
		{
			switch(this.getStatus())
			{
			  case 0:
			  	lvStatus = device.mainFrame.getProperty("LogicalDriveStatus_Good");
			  	break;
			  case 1:
			  	lvStatus = device.mainFrame.getProperty("LogicalDriveStatus_Rebuild");
			  	break;
			  case 2:
			  	lvStatus = device.mainFrame.getProperty("LogicalDriveStatus_OffLineInit");
				break;
			  case 3:
			  	lvStatus = device.mainFrame.getProperty("LogicalDriveStatus_DriveFail");
			  	break;
			  case 4:
			  	lvStatus = device.mainFrame.getProperty("LogicalDriveStatus_Dead");
			  	break;
			  case 5:
			  	lvStatus = device.mainFrame.getProperty("LogicalDriveStatus_Invalid");
			  	break;
			  case 6:
			  	lvStatus = device.mainFrame.getProperty("LogicalDriveStatus_Incomplete");
			  	break;
			  case 7:
			  	lvStatus = device.mainFrame.getProperty("LogicalDriveStatus_DriveAbsent");
			  	break;			
			}
		}else
		{
			// Fatal failure, the condition bit 0x02 and shutdown each replace the whole text,
			// checked in that order.
			if(this.isFatalFail())
			{
				lvStatus = device.mainFrame.getProperty("LogicalDriveStatus_Dead");
			}else if((stateCondition347&0x02)==0x02)
			{
				lvStatus = device.mainFrame.getProperty("LogicalDriveStatus_OffLine");
			}else if(isShutdown())
			{
				lvStatus = device.mainFrame.getProperty("LogicalDriveStatus_Shutdown");
			}else
			{
				// Otherwise every matching state adds its text followed by a comma, so a degraded
				// volume under rebuild reads "Degrad,Rebuild," with the trailing comma kept.
				if(this.isDrvDegraded())
					lvStatus+=device.mainFrame.getProperty("LogicalDriveStatus_Degrad")+",";				
				// Online expand, offline expand and online init are exclusive here, while offline
				// init is still tested on its own.
				if(this.isExpandOnline())
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_OnLineExpand")+",";
				else if(this.isExpandOffline())
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_OffLineExpand")+",";
				else if(this.isInitOnline())
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_OnLineInit")+",";
				if(this.isInitOffline())
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_OffLineInit")+",";
				if(this.isGood())
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_Good")+",";
				if(this.isRebuild())
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_Rebuild")+",";
				if((status347&0x000000FF)==0x03&&(state347&0x00000001)==0x00000000)
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_DriveFail")+",";
				if((status347&0x000000FF)==0x05)
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_Invalid")+",";
				if((status347&0x000000FF)==0x06)
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_Incomplete")+",";
				if((status347&0x000000FF)==0x07)
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_DriveAbsent")+",";
				if(((status347&0x000000FF)==0x00)&&((state347&0x00000001)==0x00000001))
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_Parity")+",";				 
				if(this.isAddDrive() && !this.isAddDrivePause())
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_AddDrive")+",";
				if(this.isAddDrivePause())
					lvStatus += device.mainFrame.getProperty("LogicalDriveStatus_AddDrivePause")+",";
				if(this.isMigrateDrive() && !this.isMigrateDrivePause())
					lvStatus += device.mainFrame.getProperty("LogicalVolumeStatus_MigrateLV")+",";
				if(this.isMigrateDrivePause())
					lvStatus += device.mainFrame.getProperty("LogicalVolumeStatus_MigrateLVPause")+",";					
			}
		}		
		CurrentStatusString = lvStatus;
	}	
	
	/**
	 * The device is called only outside dummy mode and when the value changes; it receives
	 * policy+1, with 0 passed through as 0.
	 */
	public void setPolicy(int policy) throws AgentException, EIException
	{
		if (!device.mainFrame.dummyMode&&writePolicy!=policy)
			try {
				realLV.setWritePolicy(policy==0?0:policy+1);
			} catch (AgentException ex3) {
				throw ex3;
			} catch (EIException ex3) {
				throw ex3;
			}
		writePolicy = policy;
	}
	/**
	 * As with the policy, the device is called only outside dummy mode and when the controller
	 * changes.
	 */
	public void setAssign(int ctlr) throws AgentException, EIException
	{
		if (!device.mainFrame.dummyMode&&assignCtlr!=ctlr)
			realLV.setAssignController(ctlr);
		assignCtlr = ctlr;
	}
	/**
	 * Appends a partition of the given size, rebuilds the models and refreshes the device LUN
	 * tables.
	 */
	private void addPartition(long NewSize)
	{
		addPartition(true,partition.size(),NewSize,true);
	}
	/**
	 * Inserting at insLoc moves every mapping at or after insLoc up by one, keeping mappings on
	 * their partitions.
	 */
	private void addPartition(boolean updateLun, int insLoc, long NewSize, boolean rebuildPart)
	{
		partition.add(insLoc, new Long(NewSize));
		for (int k=0;k<partitionMapped.size();k++)
		{
			if (((int[])partitionMapped.get(k))[0]>=insLoc)
				++((int[])partitionMapped.get(k))[0];
		}
		if (rebuildPart)
			initModels(true);
		if (updateLun)
		{
			/*for LUN1*/
			if(device.mainFrame.getSets("newLun").equals("true"))
				device.initLun_1();
			else
				device.initLun();
		}
	}
	/**
	 * An index past the end is ignored; mapping indexes at or after delLoc move down by one.
	 */
	private void delPartition(int delLoc,  boolean rebuildPart)
	{
		if (delLoc>=partition.size())
			return;
		partition.remove(delLoc);
		for (int k=0;k<partitionMapped.size();k++)
	        {
		       if (((int[])partitionMapped.get(k))[0]>=delLoc)
	        		--((int[])partitionMapped.get(k))[0];
	        }
	        if (rebuildPart)
	        	initModels(true);
	}
	/**
	 * Replaces partition index with newSize and a remainder: [100] split at 0 to 30 gives [30,70].
	 * The add, delete, add sequence leaves mappings on index 0 at 0 and moves later ones up by
	 * one.
	 */
	public synchronized void splitPartition(int index, long newSize) throws EIException, Exception
	{
		ArrayList oriPart = (ArrayList)partition.clone();
		if (index>=partition.size()) 
			return;
		long originalSize = ((Long)partition.get(index)).longValue();
		// The new size must be smaller than the original, so the remainder is positive.
		if (originalSize-newSize<=0)
			throw new Exception("SplitPartition Error");
		addPartition(false,index,newSize,false);
		delPartition(index+1,false);
		addPartition(false,index+1,originalSize-newSize,true); 
		// Outside dummy mode the new layout is written to the device; on failure the size list is
		// restored from the clone and EIException(0) is thrown.
		if (!device.mainFrame.dummyMode)
			try {
				setRealPartition();
			} catch (Exception ex) {
				delPartition(index+1,true);
				partition = oriPart;
				Tool.printDebugMsg(ex);
				throw new EIException(0);
			}
	}	
	/**
	 * Merges a partition with the one before it; index 0 merges partitions 0 and 1. A single
	 * partition is left untouched. Sizes are summed as long. On device failure the old list and
	 * mapping indexes are restored and EIException(0) is raised.
	 */
	public synchronized void mergePartition(int index) throws EIException
	{
		ArrayList oriPart = (ArrayList)partition.clone();
		if (partition.size()<=1) return;
		if (index==0)
			index=1;
		long mergeSize = ((Long)partition.get(index)).longValue();
		mergeSize += ((Long)partition.get(index-1)).longValue();
		// For [a,b,c] at index 1: the delete gives [a,c], the insert [a+b,a,c], and the second
		// delete [a+b,c].
		delPartition(index,false);
		addPartition(false,index-1,mergeSize,false);
		delPartition(index,true);
		if (!device.mainFrame.dummyMode)
		{
			try {
				setRealPartition();
			} catch (Exception e) {
				addPartition(false,index,mergeSize,false);
				partition = oriPart;
				Tool.printDebugMsg(e);
				e.printStackTrace();
				throw new EIException(0);
			}
		}
	}
	/**
	 * Replaces the whole state bit field; callers OR in or mask out single bits.
	 */
	public void setState(long st) {
		state347 = st;
	}
	/**
	 * New real drives are listed first, then the current ones, and passed to the device migration.
	 */
	public void addLD(int mType, int mOption, ArrayList ret) throws AgentException, EIException
	{
		long ldSz;
		if (!device.mainFrame.dummyMode)
		{
			ArrayList newLDs = new ArrayList();
			for (Iterator it = ret.iterator();it.hasNext();)
				newLDs.add(((DummyLD)it.next()).realLD);
			for (int k=0;k<LDs.size();k++)
				newLDs.add(((DummyLD)LDs.get(k)).realLD);
			realLV.MigrateLDs(mType,mOption,newLDs);
			LDs.addAll(ret);
			for (int k=0;k<LDs.size();k++)
				((DummyLD)LDs.get(k)).setLvId(realLV.getId());
			this.update();
			// After the reload, bit 0x10, the add-drive bit that isAddDrive tests, is set.
			setState(state347|0x10);
			// Any growth becomes a new trailing partition: RAID code 2 with 400 used and three
			// members gives 1200, which against a size of 800 adds 400.
			ldSz = calcLdSizefromDriveUsedSize(realLV.getLvRaidLev(),realLV.getUsedSize());
			addPartition(ldSz-this.getSize());
			ldSize = ldSz;
		}
	}
	/**
	 * Members whose logical-drive id matches a drive in delLD are left out of the list sent to the
	 * migration.
	 */
	public void removeLD(int mType, int mOption, ArrayList delLD) throws AgentException, EIException
	{
		long sz;
		if (!device.mainFrame.dummyMode)
		{
			// collect the members that stay
			ArrayList newLDs = new ArrayList();
			for (int k=0;k<LDs.size();k++)
			{
				DummyLD curLD = (DummyLD)LDs.get(k);
				boolean keep = true;
				for (Iterator it = delLD.iterator();it.hasNext();)
				if (curLD.realLD.getLogicalDriveID()==((DummyLD)it.next()).realLD.getId())
					keep = false;
				if (keep)
					newLDs.add(curLD.realLD);
			}
			realLV.MigrateLDs(mType,mOption,newLDs);
			// Removal happens during iteration; the copy-on-write iterator walks a snapshot, so
			// removing does not disturb it, and removed drives are unlinked with id 0.
			for (Iterator ldIt = LDs.iterator();ldIt.hasNext();)
			{
				DummyLD curLD = (DummyLD)ldIt.next();
				for (Iterator it = delLD.iterator();it.hasNext();)
				if (curLD.realLD.getLogicalDriveID()==((DummyLD)it.next()).realLD.getId())
				{
					LDs.remove(curLD);
					curLD.setLvId(0);
				}
			}
			this.update();
			setState(state347|0x10);
			sz = calcLdSizefromDriveUsedSize(realLV.getLvRaidLev(),realLV.getUsedSize());
			addPartition(sz-this.getSize());
			ldSize = sz;
		}
	}
	/**
	 * Takes the device's raw RAID code: 1 sums member sizes, 2 multiplies usedSize by the member
	 * count, and any other code gives 0.
	 */
	private long calcLdSizefromDriveUsedSize(int raidLv, long usedSize)
	{
		long ldSz = 0;
		switch (raidLv)
		{
		   case 1:
		   	for (int k=0;k<LDs.size();k++)
		   	{
		   		ldSz += ((DummyLD)LDs.get(k)).getSize();
		   	}
		   	break;
		   case 2:
		   	ldSz = usedSize*LDs.size();
		}
		return ldSz;
	}
	/**
	 * Sends one vector of offset and size per partition, sizes 30 and 70 becoming (0,30) and
	 * (30,70).
	 */
	public void setRealPartition() throws AgentException, EIException
	{
		long shift = 0;
	        int lun = 0;
	        ArrayList apt = new ArrayList();
	        for (Iterator it = partition.iterator();it.hasNext();)
	        {
	        	Vector vec = new Vector();
	        	Long curPart = (Long)it.next();
	        	vec.add(new Long(shift));
	        	vec.add(curPart);
	        	shift+=curPart.longValue();
	        	apt.add(vec);
	        	
	        }
	        try {
	        	realLV.setPartition(apt);
	        } catch (AgentException ex3) {
	        	throw ex3;
	        } catch (EIException ex3) {
	        	throw ex3;
	        }
	}
	
	/**
	 * An entry equal in all four fields is rejected with false; otherwise the new int[4] is
	 * appended.
	 */
	public boolean setMapFilter(int partIdx, int ch, int t, int lun)
	{
		for (int k=0;k<partitionMappedFilter.size();k++)
		{
			int curMap[] = (int[])partitionMappedFilter.get(k);
			if (curMap[0]==partIdx && curMap[1]==ch && curMap[2]==t && curMap[3]==lun)
				return false;
		}
		int newMap[] = new int[4];
		int newidx = 0;
		newMap[newidx++] = (int)partIdx;
		newMap[newidx++] = ch;
		newMap[newidx++] = t;
		newMap[newidx++] = lun;
		partitionMappedFilter.add(newMap);
		return true;
		
	}
	/**
	 * Duplicate-checked like setMapFilter, but on partitionMapped, the list that the getMapCount,
	 * isMapped and hasMapToSlot checks read.
	 */
	public boolean setMap(int partIdx, int ch, int t, int lun)
	{
		for (int k=0;k<partitionMapped.size();k++)
		{
			int curMap[] = (int[])partitionMapped.get(k);
			if (curMap[0]==partIdx && curMap[1]==ch && curMap[2]==t && curMap[3]==lun)
				return false;
		}
		int newMap[] = new int[4];
		int newidx = 0;
		newMap[newidx++] = (int)partIdx;
		newMap[newidx++] = ch;
		newMap[newidx++] = t;
		newMap[newidx++] = lun;
		partitionMapped.add(newMap);
		return true;
		
	}
	/**
	 * A negative partIdx matches any partition on the channel, target and LUN; only the first
	 * match is removed.
	 */
	public void delMapFilter(int partIdx, int ch, int t, int lun)
	{
		for (int k=0;k<partitionMappedFilter.size();k++)
		{
			int curMap[] = (int[])partitionMappedFilter.get(k);
			if(partIdx >= 0) {
				if (curMap[0]==partIdx && curMap[1]==ch && curMap[2]==t && curMap[3]==lun) {
					partitionMappedFilter.remove(k);
					return;
				}
			} else {
				if (curMap[1]==ch && curMap[2]==t && curMap[3]==lun) {
					partitionMappedFilter.remove(k);
					return;
				}
			}
		}
	}
	public void delMap(int partIdx, int ch, int t, int lun)
	{
		for (int k=0;k<partitionMapped.size();k++)
		{
			int curMap[] = (int[])partitionMapped.get(k);
			if(partIdx >= 0) {
				if (curMap[0]==partIdx && curMap[1]==ch && curMap[2]==t && curMap[3]==lun) {
					partitionMapped.remove(k);
					return;
				}
			} else {
				if (curMap[1]==ch && curMap[2]==t && curMap[3]==lun) {
					partitionMapped.remove(k);
					return;
				}
			}
		}
	}
	
	/**
	 * Low status byte 0 with state bit 0, which setGenerateParityCheck sets, means a parity run.
	 */
	public boolean isParity()
	{
		if (((status347&0x000000FF)==0x00)&&((state347&0x00000001)==0x00000001))
			return true;
		return false;
	}
	
	public boolean isDrvDegraded()
	{
		if((status347&0x000000FF)==0x03)
			return true;
		return false;
	}
	public boolean isFatalFail()
	{
		if (device.realDevice.support349FW)
		{
			if ((status347&0x000000FF)==0X04)
				return true;
			else
				return false;
		}
		else
		{
			for (Iterator it = LDs.iterator();it.hasNext();)
			{
				if (((DummyLD)it.next()).isFatalFail())
					return true;
			}
			return false;
		}
	}
	public boolean isInit()
	{
		return isInitOnline()||isInitOffline();
	}
	/**
	 * State bits 0x0C equal to 0x08 mean online init, unless the low status byte is 2.
	 */
	public boolean isInitOnline()
	{
		boolean result = false;
		if((status347&0x000000FF)==0x02)
			result =  false;
		else if ((state347&0xC)==0x8)
			result = true;
		return result;
	}
	/**
	 * Low status byte 2 means offline init unless state bits 0x0C equal 0x08; with both set,
	 * neither init test is true.
	 */
	public boolean isInitOffline()
	{
		boolean result = false;
		if ((state347&0xC)==0x8)
			result = false;
		else if ((status347&0x000000FF)==0x02)
			result = true;
		return result;
	}
	public boolean isRebuild()
	{
		if (((status347&0x000000FF)==0x03)&&(state347&0x00000001)==0x00000001)
			return true;
		return false;
	}
	// in normal situation or tempOffLine
	public boolean isGood()
	{
		if ((status347&0x000000FF)==0x00&&((state347&0x0010003D)==0x00000000)||
		    (stateCondition347&0x02)==0x02)
		{
			return true;
		}
		return false;
	}
	public boolean isMigrateDrive()
	{
		if ((state347&0x00000020)>0)
			return true;
		else
			return false;
	}
	/**
	 * Bit 0x00100000 is the pause flag; with bit 0x20 it means a paused migration, and with 0x10,
	 * in isAddDrivePause, a paused add.
	 */
	public boolean isMigrateDrivePause()
	{
		if ((state347&0x00100000)>0 && (state347&0x00000020)>0)
			return true;
		else
			return false;
	}
	public boolean isAddDrive()
	{
		if ((state347&0x00000010)>0 || (state347&0x00100000)>0)
			return true;
		else
			return false;
	}	
	public boolean isAddDrivePause()
	{
		if ((state347&0x00100000)>0 && (state347&0x00000010)>0)
			return true;
		else
			return false;
	}
	
	/**
	 * Bits 0x0C both set mean online expand, and 0x04 alone means offline expand; both tests are
	 * false in dummy mode.
	 */
	public boolean isExpandOnline()
	{
		if ((state347&0x0000000C)==0x0000000C && !device.mainFrame.dummyMode)
			return true;
		return false;
	}
	public boolean isExpandOffline()
	{
		if ((state347&0x0000000C)==0x00000004 && !device.mainFrame.dummyMode)
			return true;
		return false;
	}
	
	public boolean isShutdown()
	{
		return realLV!=null && realLV.isShutdown();
	}
	/**
	 * Returns a message text when the volume is shut down or mapped, " " when the device delete
	 * fails and "" otherwise; with realRemove false it only checks.
	 */
	public String delMe(boolean realRemove)
	{
		if (isShutdown())
			return device.mainFrame.getProperty("configExistLvPanel_Msg_DeleteLDErr_BeShutdown").replaceAll("#ID#",getIdString());
		else if (getMapCount()>0)
			return device.mainFrame.getProperty("configExistLvPanel_Msg_DeleteLDErr_BeMapped").replaceAll("#ID#",getIdString());
		else
			if (realRemove)
			{
				// Under the device LV lock, the real volume is deleted first and local cleanup
				// runs only if that succeeds.
				synchronized (device.LV_Lock_Object)
       			{
					if (!device.mainFrame.dummyMode)
					{
						try {
							device.realDevice.deleteLogicalVolume(realLV);
						} catch (Exception ex2) {
							return " ";
						}
					}
					// Member drives are unlinked and remapped before the table row, list entry and
					// registry key are dropped.
					for (int k=0;k<LDs.size();k++)
					{
						DummyLD curLD = (DummyLD)LDs.get(k);
						curLD.setLvId(0);
						curLD.mapping(false);
					}
					for (int k=0;k<device.tabmodLvs.getRowCount();k++)
					{
						String id = (String)device.tabmodLvs.getValueAt(k,2);
						if (id.equals(getIdString()))
						{
							device.tabmodLvs.removeRow(k);
							device.tabmodLvs.fireTableDataChanged();
							break;
						}
					}
					device.lstmodLdLvAll.removeElement(this);
					device.LVs.remove(Integer.toHexString(id).toUpperCase());
				}
			}
		return "";
	}
	
	/**
	 * Removes the volume locally without asking the device, then drops the matching id from the
	 * list returned by getEIObjects(13).
	 */
	public void forceDelMe()
	{
		for (int k=0;k<LDs.size();k++)
		{
			DummyLD curLD = (DummyLD)LDs.get(k);
			curLD.setLvId(0);
		}
		for (int k=0;k<device.tabmodLvs.getRowCount();k++)
		{
			String id = (String)device.tabmodLvs.getValueAt(k,2);
			if (id.equals(getIdString()))
			{
				device.tabmodLvs.removeRow(k);
				device.tabmodLvs.fireTableDataChanged();
				break;
			}
		}
		device.lstmodLdLvAll.removeElement(this);
		device.LVs.remove(Integer.toHexString(id).toUpperCase());
		ArrayList phyList=((LogicalVolume)realLV).device.dataManager.getEIObjects(13);
		for(Iterator it=phyList.iterator();it.hasNext();)
		{
			LogicalVolume lv=(LogicalVolume)it.next();
			if(lv.getId()== realLV.getId())
			{
				it.remove();
				break;
			}
		}
	}
	/**
	 * Each member gains expandSize, and the gain becomes a new partition: two drives expanded by
	 * 100 add a 200 partition.
	 */
	public void setExpand(long expandSize) throws AgentException, EIException
	{
		if (!device.mainFrame.dummyMode)
			realLV.setLogicalVolumeExpand(expandSize,device.mainFrame.support349FW);
		usedSizePerLd+=expandSize;
		addPartition(expandSize*LDs.size());
	}
	public boolean getIsMyMember(int ldId)
	{
		for (int k=0;k<LDs.size();k++)
		{
			DummyLD curLD = (DummyLD)LDs.get(k);
			if (curLD.getId()==ldId)
				return true;
		}
		return false;
	}
	/**
	 * Returns 0 without contacting the device when there is no real volume; restartMe follows the
	 * same rule.
	 */
	public int setShutdown() throws AgentException, EIException
	{
		int ret = 0;
		if (realLV!=null){
		    ret = realLV.shutdownLogicalVolume();
		}
	   	return ret;	
	}
	// for LV restart
	public int restartMe()throws AgentException, EIException
	{
		int ret = 0;
	    if(realLV!=null)
	        ret = realLV.restartMe();
		return ret;
	}
	/**
	 * Looks each mapped channel up in HCs, then RCs, and reports true once a mapped target appears
	 * in the primary or secondary id list chosen by pri.
	 */
	public boolean hasMapToSlot(boolean pri)
	{
		boolean hasMap = false;
		findMap: for (int k=0;k<this.partitionMapped.size();k++)
		{
			int curMap[] = (int[])partitionMapped.get(k);
			int ch = curMap[1];
			int t = curMap[2];
			DummyChannel curChannel = (DummyChannel)device.HCs.get(new Integer(ch));
			
			if (curChannel == null) {
				curChannel = (DummyChannel)device.RCs.get(new Integer(ch));
			}
			
			if (curChannel != null) {
				if(pri) {
					int pids[] = curChannel.getPID();
					for (int k2=0;pids!=null&&k2<pids.length;k2++)
					{
						if(pids[k2]==t)
						{
							hasMap = true;
							continue findMap;
						}
					}
				}else {
					int sids[] = curChannel.getSID();
					for (int k2=0;sids!=null&&k2<sids.length;k2++)
					{
						if(sids[k2]==t)
						{
							hasMap = true;
							break findMap;
						}
					}
				}
			}
		}
		return hasMap;
	}
	
	/**
	 * Nothing happens in dummy mode; parity bit 0 is cleared locally only with 349 support.
	 */
	public void setGenerateParityCheckAbort() throws AgentException, EIException
	{
		if (device.mainFrame.dummyMode)
			return;
		realLV.abortRegenerateParity();
		if (device.mainFrame.support349FW)
			setState(state347&0xFE);
	}
	
	public void setGenerateParityCheck(int mode, int option) throws AgentException, EIException
	{
		if (device.mainFrame.dummyMode)
			return;
		// The option is shifted above three mode bits: mode 1 with option 2 sends 1|16 = 17; bit 0
		// then marks a parity run.
		realLV.setRegenerateParity(mode|option<<3);
		setState(state347|1);
	}
	/**
	 * Adding drives can never be aborted, parity only while running, and expansion only offline.
	 */
	public boolean canAbortOp(String op)
	{
		if(op.equalsIgnoreCase("lv_add"))
			return false;
		if(this.isParity()&&op.equalsIgnoreCase("lv_parity"))
			return true;
		else if(this.isExpandOffline()&&op.equalsIgnoreCase("lv_expand"))
			return true;
		else if(this.isExpandOnline()&&op.equalsIgnoreCase("lv_expand"))
			return false;
		return false;
	}
	private int getOnlineLdCnt()
	{
		int cnt =0;
		for (int k=0;k<this.LDs.size();k++)
		{
			if(((DummyLD)LDs.get(k)).isGood())
			{cnt++;}
		}
		return cnt;
	}
	/**
	 * Only "lv_shutdown" is checked; any other op returns CODE_ALLOW.
	 */
	public int getCodeOfCanDoOp(String op) {
		int code = this.CODE_ALLOW;
		if(op.equalsIgnoreCase("lv_shutdown")) {
			// Copy pairs, with update tracking disabled, block until sync completes and init is
			// done, and mirror pairs also until split; pairs missing either end are skipped.
			if(device.mainFrame.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
				//check SMP
				for(Iterator it = device.SMPs.values().iterator();it.hasNext();) {
					DummySMP curDSMP = (DummySMP)it.next();
					if(curDSMP.realSMP.getSrcSMS()==null||curDSMP.realSMP.getDestSMS()==null) {
						continue;
					}else if (curDSMP.realSMP.disableUpdateTracking()) {
						if ((curDSMP.realSMP.getSrcSMSLdLvUid()==getId() ||
							curDSMP.realSMP.getDestSMSLdLvUid()==getId()) && 
							!curDSMP.realSMP.syncComplete()) 
							return this.CODE_NOT_COPY_NOT_SYNC_COMPLETE;
						else if ((curDSMP.realSMP.getSrcSMSLdLvUid() == getId() ||
							curDSMP.realSMP.getDestSMSLdLvUid() == getId()) &&
							curDSMP.notInit())
							return this.CODE_NOT_COPY_NOT_SYNC_COMPLETE;
					}				
					else if ((curDSMP.realSMP.getSrcSMSLdLvUid()==getId() ||
							  curDSMP.realSMP.getDestSMSLdLvUid()==getId()) && 
							  !curDSMP.realSMP.isVolSplit()) 
						return this.CODE_NOT_MIRROR_NOT_SPLIT;
					else if ((curDSMP.realSMP.getSrcSMSLdLvUid() == getId() ||
						curDSMP.realSMP.getDestSMSLdLvUid() == getId()) &&
						!curDSMP.realSMP.syncComplete())
						return this.CODE_NOT_MIRROR_NOT_SYNC_COMPLETE;
					else if ((curDSMP.realSMP.getSrcSMSLdLvUid() == getId() ||
							  curDSMP.realSMP.getDestSMSLdLvUid() == getId()) &&
							  curDSMP.notInit())
						return this.CODE_NOT_MIRROR_NOT_SYNC_COMPLETE;
				}
			}
			
			// Both tests run, so when both fail the SMS code overrides the BAS code.
			if(!device.isDsLDLVBeShutdown(getId()))
				code = this.CODE_BELONG_BAS_NOT_SHUTDOWN;
			if(!device.isVcLDLVBeShutdown(getId()))
				code = this.CODE_BELONG_SMS_NOT_SHUTDOWN;
		}
		
		return code;
	}
	/**
	 * Unknown ops return false; each branch checks local state before asking the device's
	 * permission table.
	 */
	public boolean canDoOp(String op)
	{
		if(op.equalsIgnoreCase("lv_remove"))
		{
			if(this.isShutdown())
			{
			  return false;
			}
			// Removal needs at least two members and no member expanding.
			boolean ret = true;
			//already one LD,cant deduct
			if(LDs.size()<2)
			{
			  ret = false;
			}else if(LDs.size() == 2)
			{
				for (int k=0;k<this.LDs.size();k++)
				{
					if(((DummyLD)LDs.get(k)).getStatus347()>=0x03||
					   getOnlineLdCnt() >1)
					{ret = true;break;}
				}
			}
			//========
			for (int k=0;k<LDs.size();k++)
			{
				DummyLD curLD = (DummyLD)LDs.get(k);
				if (curLD.isExpand())
				{
					ret = false;
					break;
				}
			}
			//========
			if (ret)
				ret = !device.realDevice.chkLdOp.notPermit("lv_remove",realLV);
			return ret;
		}else if(op.equalsIgnoreCase("lv_parity"))
		{
			if(this.isShutdown())
			{
				return false;
			}
			//========
			if(this.isInitOffline())
			{
			  return false;
			}
			return !device.realDevice.chkLdOp.notPermit("lv_parity",realLV);
		}else if(op.equalsIgnoreCase("lv_add"))
		{
			if(this.isShutdown())
			{
			  return false;
			}
			boolean ret = true;
			//====
			if(this.isInitOffline())
			{
			  return false;
			}
			//========
			if(this.LDs.size()>=3)
				return false;
			//========
			for (int k = 0; k<this.LDs.size();k++)
			{
				DummyLD curLD = (DummyLD)LDs.get(k);
				if(curLD.isExpand() || curLD.isInit())
				{
					ret = false;
					break;
				}
			}
			//========
			if(ret) {
				ret = !device.realDevice.chkLdOp.notPermit("lv_add",realLV);
			}
			return ret;
		}else if(op.equalsIgnoreCase("lv_expand"))
		{
			if(this.isShutdown())
			{
			  return false;
			}
			boolean ret = true;
			//====
			if(this.isInitOffline())
			{
			  return false;
			}
			//========
			for (int k = 0; k<this.LDs.size();k++)
			{
				DummyLD curLD = (DummyLD)LDs.get(k);
				if(curLD.isAddDrive() ||
					curLD.isMigrateDrive())
				{
					ret = false;
					break;
				}
			}
			//========
			if(ret) {
				ret = !device.realDevice.chkLdOp.notPermit("lv_expand",realLV);
			}
			// Also true while an offline expansion can be aborted, even when a new expansion is
			// not permitted.
			return ret || canAbortOp("lv_expand");
		}else if(op.equalsIgnoreCase("lv_shutdown")) 
		{
			boolean res = false;
			int status = realLV.getStatus();
			// Shutdown is allowed for a running volume with status 0, or for status 4 or 6 in any
			// shutdown state.
			if((!isShutdown() && status == 0) ||
			   status == 0x04 ||
			   status == 0x06)
			{
			  res = true;
			}
			return res;
		}else if(op.equalsIgnoreCase("lv_restart"))
		{
			// Restart needs a shutdown volume whose status is neither 4 nor 6.
			int status = this.realLV.getStatus();
			boolean res = false;
			if(status != 0x04 &&
			   status != 0x06)
			{
				if(isShutdown())
					res = true;
			}
			return res;
		}else
			return false;
	}	
	/**
	 * Two wrappers are equal when their hex id strings match, whatever their other fields.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof DummyLV) {
			if(((DummyLV)obj).getIdString().equals(this.getIdString()))
				return true;
			else
				return false;
		}else
			return false;
	}
	
	/**
	 * Returns the tag from mapPartition for an index inside the current partition count, otherwise
	 * -1.
	 */
	public long getPartTagByIndex(int idx) {
		if(idx >= 0 && idx < this.partition.size())
			return partTags[idx];
		else
			return -1;
	}
}
