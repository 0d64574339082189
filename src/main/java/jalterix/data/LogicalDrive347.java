/*
 * Wraps one raw logical drive record read from a storage device. Fields are read by name through
 * the base class, using the definition file given at construction, and turned into sizes, status
 * codes and state flags. The query methods combine the LogicalDriveStatus byte, the
 * LogicalDriveState bit field and the LogicalDriveStateConditions bits. The device object supplies
 * volumes, disks and channels through its data manager. canDoOp and canAbortOp build on these
 * queries to decide which operations are offered, and the action methods hand this drive, or its
 * numeric ID, to the device to carry out.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.Iterator;

import tool.Tool;

public class LogicalDrive347 extends LogicalDrive
{
    /**
     * 构造函数
     * @param rawData 原始数据
     * @param d 所属的主机对象
     */
    public LogicalDrive347(byte[] rawData, Device d)
    {
        // The base class must parse the bytes first, because getId below already reads a named
        // field from them.
        super(rawData, 15, "logicalDrive347.def", d);
        
        // The member list is fetched by this drive's ID right after parsing. A failure is only
        // printed, so the object is still built and drvList keeps whatever value it already had.
        try
        {
            drvList = device.getLdMember(getId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void printAll()
    {
        // Dumps the raw bytes, labelled with "LD 347 " and the uppercase hex ID; for example, ID
        // 26 gives the label "LD 347 1A".
        Tool.printHexBytes(source, "LD 347 " + getIdString());
    }
    
    public boolean isLd()
    {
        // Bit 7 of IdentifierEntry set means the record is not treated as a logical drive; for
        // example, 0x85 gives false and 0x05 gives true.
        if((getIntValue("IdentifierEntry") & 0x80) == 0x80)
        {
            return false;
        }
        else
        {
            return true;
        }
        
    }
    
    public int getLogicalDriveID()
    {
        return 0xffffffff & getIntValue("LogicalDriveID");
    }
    
    /**
     * 返回逻辑盘空间大小，单位M(1024*1024字节)
     * @return 返回逻辑盘空间大小
     */
    public long getLogicalDriveSize()
    {
        // The field counts 512-byte sectors. Multiplying by 512 gives bytes, and shifting right by
        // 20 divides by 1,048,576 with truncation. Example: 2,097,152 sectors give 1,073,741,824
        // bytes, reported as 1024.
        return (getLongValue("CurrentUsableLogicalDriveSize") * 512) >> 20;
    }
    
    /**
     * 返回逻辑盘“OperatingModes” 参数
     * @return OperatingModes参数
     */
    public int getLogicalDriveMode()
    {
        return getIntValue("LogicalDriveOperatingModes");
    }
    
    
    /**
     * 返回逻辑盘状态字段
     * @return
     */
    public int getLogicalDriveStatus()
    {
        return getIntValue("LogicalDriveStatus");
    }
    
    /**
     * 返回逻辑盘“stateConditions” 参数
     * @return stateConditions参数
     */
    public int getLogicalDriveStateConditions()
    {
        return getIntValue("LogicalDriveStateConditions");
    }
    
    /**
     * 返回逻辑盘index参数
     * @return index参数
     */
    public int getIndex()
    {
        return getIntValue("IndexAssignedToLogicalDrive");
    }
    
    /**
     * 返回逻辑盘“state” 参数
     * @return 逻辑盘的状态state
     */
    public int getLogicalDriveState()
    {
        return getIntValue("LogicalDriveState");
    }
    
    
    /**
     * 返回逻辑盘在线磁盘数
     * @return 返回逻辑盘在线磁盘数
     */
    public int getOnlineDriveCount()
    {
        return getIntValue("On-LineSCSIDriveCount");
    }
    
    
    /**
     * 返回逻辑盘failed磁盘数
     * @return 返回逻辑盘failed磁盘数
     */
    public int getFailedDriveCount()
    {
        return getIntValue("FailedSCSIDriveCount"); 
    }
    
    
    /**
     * 返回逻辑备用磁盘个数
     * @return 返回逻辑备用磁盘个数
     */
    public int getSpareDriveCount()
    {
        return getIntValue("SpareSCSIDriveCount");
    }
    
    /**
     * 返回空间大小，单位M(1024*1024字节)
     * @return 返回空间大小
     */
    public long getSizeToBeSize()
    {
        // Uses the same sector-to-megabyte conversion as getLogicalDriveSize, and any partial
        // megabyte is dropped. For example, 3000 sectors (1,536,000 bytes) give 1.
        return (getLongValue("Size-to-beofLogicalDrive")*512) >> 20;
    }
    
    /**
     * 返回逻辑盘的写策略值
     * 1-WriteThrough
     * 2-WriteBack
     * 0-Invalid
     * @return 返回逻辑盘的写策略值
     */
    public int getWritePolicy()
    {      
        // Only the low two bits of the first byte of the modes field count. For example, 0x06
        // gives 2 (write back) and 0x05 gives 1 (write through).
        return getByteValue("LogicalDriveOperatingModes")[0] & 0x3;
    }
    
    
    
    
    /**
     * 获取Assign to Controller的值
     * @return 1-assign to other controller
     *         0-assign to current controller
     */
    public int getAssignController()
    {
        // Shifts the whole modes value right by two and compares the remainder with 3, so only
        // values 12 to 15 give 1. For example, 0x0E gives 1, but 0x1C gives 0 because a higher bit
        // is also set.
        if((getIntValue("LogicalDriveOperatingModes") >> 2) == 3)
            return 1;
        else
            return 0;
    }
    
    /**
     * 获得逻辑盘的状态码(此为原来的status)
     * 0-OK
     * 2-Offline
     * 3-Valid Spare
     * 4-Fatal fail
     * 5-No Spare
     * 6-Incomplete
     * 7-Missing member
     * 9-Assigned Spare
     * 25-invaild
     * @return 返回逻辑盘的状态码
     */
    public int getStatus()
    {
        // Masking with 0xff turns the signed first byte into 0 to 255, the range the status
        // comparisons in this class expect.
        return getByteValue("LogicalDriveStatus")[0] & 0xff;
    }
    
    public int getFullStatus()
    {
    	// Returns the same value as getStatus, so callers may use either.
    	return getStatus();
    }
    
    /**
     * 返回逻辑盘的状态码
     * @return 状态码
     */
    public long getState()
    {
        // Each bit test below calls this again rather than caching, so every test reads the state
        // bytes currently held.
        return getLongValue("LogicalDriveState");
    }
    
    /**
     * 返回Drive是否是offline状态
     * @return 返回Drive是否是offline状态
     */
    public boolean isOffLine()
    {
        // Both bit 0 and bit 1 of the state conditions are required. With only bit 1 set, the
        // drive counts as shut down in isShutdown but not as offline here.
        if((getIntValue("LogicalDriveStateConditions") & 1) == 1 && (getIntValue("LogicalDriveStateConditions") & 2) == 2)
            return true;
        else
            return false;
    }
    
    public boolean isShutdown()
    {
        boolean bs;
        int mylv;
        
        // The containing volume is looked up first, so a drive inside a shut-down volume reports
        // shut down even when its own bit is clear. That path runs only when the device flag
        // support349FW is set and the drive is in a volume (nonzero ID).
        mylv = getLogicalVolumeID();

        if(device.support349FW && mylv != 0)
        {
            // Objects of type 13 are cast to LogicalVolume. A matching volume that is not shut
            // down just lets the loop continue to the drive's own bit.
            ArrayList lvlist = device.dataManager.getEIObjects(13);
            int i;
            LogicalVolume lv;

            for(i = 0; i < lvlist.size(); i ++)
            {
                lv = (LogicalVolume)lvlist.get(i);
                if(lv.getId() == mylv )
                {
                    if(lv.isShutdown())
                        return true;
                }
            }
        }
        
        // The fallback is bit 1 of the drive's own state conditions.
        bs = (getIntValue("LogicalDriveStateConditions") & 2) == 2;
        return bs;
    }
    
    /**
     * 返回Drive是否被删除
     * @return 返回Drive是否被删除
     */
    public boolean isDeleted()
    {
        // This is bit 2, the same bit that the restore check in canDoOp requires to be clear.
        return (getIntValue("LogicalDriveStateConditions") & 4) == 4;
    }
    
    /**
     * 获取逻辑盘的详细状态列
     * @return 返回逻辑盘的详细状态列
     */
    public int getfullState()
    {
        // This masks the full state value, so the result keeps bits 0, 2, 3, 4 and the pause bit
        // 20 (0x100000), the same bits the other state tests read through getState().
        return (int)(0x10001d & getState());
    }
    
    /**
     * 返回逻辑盘是否是不完整的
     * @return 返回逻辑盘是否是不完整的,true表示是不完整的 false表示是完整的
     */
    public boolean isIncomplete()
    {
        // Status code 6 is Incomplete in the list on getStatus.
        return getStatus() == 6;
    }
    
    public long getExpandableSize()
    {
		long disksize, maxUnit = 0, ldsize = 0;
        long parity = 0;
        ArrayList disklist = getDiskList();
        int i;
        Disk disk;

        //Get the max unit size
        for ( i = 0; i <disklist.size(); i++)
        {		
            disk = (Disk)disklist.get(i);
            disksize = disk.getDiskSize();

            if (disksize > 0)
            {   
                if((maxUnit == 0) || disksize < maxUnit )
                    maxUnit = disksize;			
            }
        }
		
		// Parity is derived from the current size in MB and the online drive count. With no online
		// drives, nothing is computed and 0 is returned.
		int pdnum = getIntValue("On-LineSCSIDriveCount");

		if(pdnum > 0)
		{
	        // Level 2 takes size/pdnum, level 3 twice that, levels 4 and 6 size/(pdnum-1), and
	        // level 7 size/(pdnum-2); other levels keep parity at 0. Example: level 4, size 3000
	        // and 4 online drives give parity 1000, so a smallest disk of 2000 yields 1000.
	        switch (getRaidLevel())
	        {
	        case 2:
				parity = getLogicalDriveSize()/pdnum;
	                break;
	                
	        case 3:
				parity = (getLogicalDriveSize() * 2) / pdnum ;
				break;

	        case 4:
	        case 6:
	            if(disklist.size() > 1)
	            {
	            	// A single online drive would divide by zero, so it gives 0. A member list of
	            	// one disk or fewer also gives 0.
	            	parity = pdnum == 1 ? 0 : getLogicalDriveSize() / (pdnum -1);
	            }
	            else
	            {
	            	parity = 0;
	            }
		    break;
       
                case 7:	
		    if(disklist.size() > 2)
	        {
			// Two online drives would divide by zero, so they give 0, as does a member list of two
			// disks or fewer.
			parity = pdnum == 2 ? 0 : getLogicalDriveSize() / (pdnum -2);
		    }
	        else
		    {
			parity = 0;
		    }
        	    break;
		
	        default:
	            //do nothing
	        }

		// The result goes negative when the parity share exceeds the smallest disk, and it is
		// returned unchanged.
		ldsize = maxUnit - parity;		

		}
        

        return ldsize;
    }
	
    public long getExpandableSize(int PdNum)
    {
		long disksize, maxUnit = 0, ldsize = 0;
        long parity = 0;
        ArrayList disklist = getDiskList();
        int i;
        Disk disk;

        //Get the max unit size
        for ( i = 0; i <disklist.size(); i++)
        {		
            disk = (Disk)disklist.get(i);
            disksize = disk.getDiskSize();

            if (disksize > 0)
            {   
                if((maxUnit == 0) || disksize < maxUnit )
                    maxUnit = disksize;			
            }
        }
		
		int pdnum = getIntValue("On-LineSCSIDriveCount");
		
		if(pdnum > 0)
		{
	        // The computation is the same as the no-argument version, except that the level comes
	        // from getRaidLevel(PdNum) and level 7 has no case, so it reaches default and parity
	        // stays 0.
	        switch (getRaidLevel(PdNum))
	        {
	        case 2:
				parity = getLogicalDriveSize()/pdnum;
	                break;
	                
	        case 3:
				parity = (getLogicalDriveSize() * 2) / pdnum ;
				break;

	        case 4:
	        case 6:
	            if(disklist.size() > 1)
	            {
	            	parity = pdnum == 1 ? 0 : getLogicalDriveSize() / (pdnum -1);
	            }
	            else
	            {
	            	parity = 0;
	            }
		    break;
        	
	        default:
	            //do nothing
	        }

        	ldsize = maxUnit - parity;		

		}

        return ldsize;
    }

    /**
     * 获取最大的逻辑盘name长度限制
     * @return 返回最大的逻辑盘name长度限制
     */
    public int getMaxLogicalDriveName()
    {
        return getIntValue("LogicalDriveNameMaximumLength");
    }
    
    /**
     * 返回逻辑盘名字
     * @return 返回逻辑盘名字
     */
    public String getLogicalDriveName()
    {
        // The name is read at the offset and length stored inside the record itself, not at a
        // fixed field position.
        return getStringValue(getIntValue("LogicalDriveNameStartingOffset"), 
        getIntValue("LogicalDriveNameCurrentLength"));
    }
    
    /**
     * 返回逻辑盘ID的整型数字
     * @return 返回逻辑盘ID的整型数字
     */
    public int getId()
    {
        return getIntValue("LogicalDriveID");
    }
    
    /**
     * 返回逻辑盘ID的十六进制字符串
     * @return 返回逻辑盘ID的字符串
     */
    public String getIdString()
    {
        // Integer.toHexString treats the ID as unsigned, so 26 gives "1A" and -1 gives "FFFFFFFF".
        return Integer.toHexString(getId()).toUpperCase();
    }
    
    /**
     * 返回包含该逻辑盘的LOGICALVOLUME的ID
     * @return 返回包含该逻辑盘的LOGICALVOLUME的ID,
     * 没有LOGICALVOLUME包含该逻辑盘时返回0
     */
    public int getLogicalVolumeID()
    {
        int id = getId();
        int i;
        LogicalVolume lv;
        ArrayList lvlist;
        
        // Returns the ID of the first type 13 volume whose isLdIncluded accepts this drive's ID,
        // or 0 when none does. isShutdown relies on 0 meaning no volume.
        lvlist = device.dataManager.getEIObjects(13);
        for(i = 0; i < lvlist.size(); i ++)
        {
            lv = (LogicalVolume)lvlist.get(i);
            if(lv.isLdIncluded(id) )
                return lv.getId();
        }
        
        return 0;
    }
    
    /**
     * 更改逻辑盘的名字
     * @param lname 新的逻辑盘名
     * @throws AgentException
     * @throws EIException
     */
    public void setLogicalDriveName(String lname) throws AgentException,EIException
    {	
        device.setLogicalDriveName(this, lname);
    }
    
    
    
    /**
     * 更改逻辑盘的写策略
     * @param policy 写策略
     * 1 - Write Through
     * 2 - Write Back
     * @throws AgentException
     * @throws EIException
     */
    public void setWritePolicy(int policy) throws AgentException,EIException
    {
        device.setLogicalDriveWritePolicy(this, policy);
    }
    
  
    
    
    
    /**
     * assign到其他的controller中
     * @param flag assign的标识
     * @throws AgentException
     * @throws EIException
     */
    public void setAssignController(int flag) throws AgentException,EIException
    {
        device.setLogicalDriveAssignController(this, flag);
    }
    
    /**
     * shutdown logicalDrive
     * @throws AgentException
     * @throws EIException
     * @return 返回执行的状态码
     */
    public int shutdownLogicalDrive()throws AgentException,EIException
    {
        // Passes the numeric ID rather than this object, as restartMe and clearState also do. The
        // status code comes straight from the device.
        return device.setLogicalDriveOffline(getLogicalDriveID());
    }
    
    /**
     * restart logicalDrive
     * @throws AgentException
     * @throws EIException
     * @return 返回执行的状态码
     */
    public int restartMe()throws AgentException,EIException
    {
        return device.setLogicalDriveOnline(this.getLogicalDriveID());
    }

    	/*
 	clearState
 	清除该逻辑盘的状态
 	*/
	public void clearState()throws AgentException,EIException
	{
        device.clearLogicalDriveState(getLogicalDriveID());
		return;
	}
    
    
    
    
    
    
    /**
     * set logicalDrive expand
     * @param nsize new size
     * @param autoexp true if system set this request automatically
     * @throws AgentException
     * @throws EIException
     */
    public void setLogicalDriveExpand(long nsize, boolean autoexp)throws AgentException,EIException
    {
        // A size of zero or less returns without contacting the device and without raising an
        // error.
        if(nsize <= 0)
            return;
        
		device.setLogicalDriveExpand(this, nsize, autoexp);
        
    }
    
    
    
    /**
     * abort logicalDrive expand
     * @throws AgentException
     * @throws EIException
     */
    public void setLogicalDriveExpandAbort()throws AgentException,EIException
    {
		device.setLogicalDriveExpandAbort(this);	    
    }
    
    
    
    
    /**
     * abort logicalDrive rebuild
     * @throws AgentException
     * @throws EIException
     */
    public void setLogicalDriveRebuildAbort()throws AgentException,EIException
    {
		device.setLogicalDriveRebuildAbort(this);	    	
    }
    
    
    /**
     * 通知设备继续该逻辑盘的Rebuild/Add操作
     * @throws AgentException
     * @throws EIException
     */
    public void setRebuildAddConti()throws AgentException,EIException
    {
		device.setRebuildAddConti(this);
		
    }
    

    /**
     * 获得逻辑盘的RAID LV
     * @return 返回逻辑盘的raid lv
     */
    public int getRaidLevel()
    {
       int raidlevel =0;
       // Only the low four bits hold the level; for example, 0x13 gives 3. getExpandableSize and
       // the partition check branch on this value.
       raidlevel = getIntValue("LogicalDriveRAIDLevelAfterMigration") & 0xf;
       return raidlevel;
    }
    
    /**
     * 获取逻辑盘的block size, 单位为byte.
     * @return 由Before字段的索引得到的block size
     */
    public long getBlockSize()
    {
       //获取逻辑硬盘的Block Size值, 单位为byte.
       return 0x1L << getIntValue("StripeBlockSizeIndexBeforeMigration");
    }
    
    /**
     * 获取逻辑盘的number of blocks, (blocks <--> stripes)
     * @return number of blocks for the logical drive.
     */
    public long getNumberOfBlock()
    {
		// Both sizes are powers of two, so dividing sectors by sectors-per-block becomes a right
		// shift by the index minus 9 (512 is 2^9). Example: index 16 shifts by 7, so 2,097,152
		// sectors give 16,384 blocks, matching a block size of 65,536 bytes.
		return getNumberOfSector() >> (getIntValue("StripeBlockSizeIndexBeforeMigration")-9);	
    }
    
    /**
     * 获取逻辑盘的number of sectors
     * @return number of sectors for the logical drive.
     */
    public long getNumberOfSector()
    {
    		// This is the raw sector count, the same field that getLogicalDriveSize converts to
    		// megabytes.
    		return getLongValue("CurrentUsableLogicalDriveSize");
    }
    
    /**
     * add free disk to logicalDrive
     * @param array DiskList
     * @throws AgentException
     * @throws EIException
     */
    public void AddDisks(ArrayList array)throws AgentException,EIException
    {
        // An empty list returns without contacting the device.
        if(array.size() <= 0)
            return;
        
        device.setLogicalDriveAddDisks(this, array);
    }
    
    /**
     * 加热备盘
     * @param array DiskList
     * @throws AgentException
     * @throws EIException
     */
    public void AddSpareDisks(ArrayList array)throws AgentException,EIException
    {
        int i;
        Disk disk;
        
        if(array.size() <= 0)
            return;
        // Makes one setLocalSpareDrive request per disk with this drive's ID. An exception from
        // one disk stops the loop, and disks handled earlier stay assigned.
        for(i = 0; i< array.size(); i ++)
        {
            disk = (Disk)array.get(i);
            disk.setLocalSpareDrive(getLogicalDriveID());
        }
       
    }
    
    
    /**
     * setLogicalDriveRegenerateParity
     * @param apply 0-abort 1-apply
     * @throws AgentException
     * @throws EIException
     */
    public void setRegenerateParity(int apply)throws AgentException,EIException
    {
        device.setLogicalDriveRegenerateParity(this, apply);
    }
    
    /**
     * 对逻辑盘进行Rebuild
     * @throws AgentException
     * @throws EIException
     */
    public void setLogicalDriveRebuild()throws AgentException,EIException
	{
        device.setLogicalDriveRebuild(this);
	}
    
    
    
    /**
     * 中断当前逻辑盘的Parity校验
     * @throws AgentException
     * @throws EIException
     */
    public void abortRegenerateParity() throws AgentException, EIException
	{
        device.setLogicalDriveRegenerateParityAbort(this);
	}
    
    
    /**
     * 获取逻辑盘的通道配置
     * @return map 通道配置(目前总是null)
     */
    public int[] getMapCfg()
    {
		int map[] = null;
		int i;
		Channel ch;
		ArrayList chlist;

		chlist = device.dataManager.getEIObjects(10);

		for ( i = 0; i < chlist.size(); i++ ){
			ch = (Channel)chlist.get(i);

			if ((ch.getIntValue("ChannelModeFlags")&1)==Channel.HOST ) {
			    // It's controller's host channel
			}
		}
		
		return map;
    }
    
    /**
     * 对逻辑盘进行分区
     * @param partitionArray 分区列表
     * @throws AgentException
     * @throws EIException
     */
    public void setPartition(ArrayList partitionArray)throws AgentException,EIException
    {
        if(partitionArray.size() == 0)
            return;
        device.setPartition(getLogicalDriveID(), partitionArray);
        device.updatePartitionData(this, getLogicalDriveID());
    }
    
    /**
     * 返回迁移后的StripeBlockSize索引值
     * @return StripeBlockSizeIndexAfterMigration字段的值
     */
    public int getStripeIndex()
    {
        return getIntValue("StripeBlockSizeIndexAfterMigration");
                
    }
    
    /**
     * Check if the logicalDrive is add drive
     * @return true if it's add drive
     */
    public boolean isAddingDrive()
    {   
        // Tests bit 0x10, the same test isAddDrive makes.
        if((getState() & 0x10) == 0x10)
            return true;
        else
            return false;

    }
    
    /** 
     * 判断逻辑盘是否处在Migrate的过程中
     */
    public boolean isMigrateDrive()
    {
        // State的0x20位表示Migrate
        if((getState() & 0x20) == 0x20)
            return true;
        else
            return false;
    }
    
    /**
     * Check if the logicalDrive add drive is pause状态
     * @return true if it's add drive pause
     */
    public boolean isAddDrivePause()
    {
        // Requires the pause bit 0x100000 and the add bit 0x10 together. isMigrateDrivePause pairs
        // the same pause bit with 0x20 instead.
        if((getState() & 0x100000) == 0x100000
                && (getState() & 0x10) == 0x10)
            return true;
        else
            return false;                                           
    }
    
    
    
    /**
     * 判断逻辑盘是否处于PseudoFatal状态
     */
    public boolean isPseudoFatal()
    {
    		// Returns false at once unless the device reports support for host onlining, so the
    		// shutdown, clearState and isFatalFail checks see false in that case.
    		if(!device.supportLGHostOnlining())
    			return false;

            int raidlv = getRaidLevel();
            int i;
            
            int nHalf;
            int[][] disklist;
            Disk disk1;
            Disk disk2;
    		
    		// Only a drive with status 4 (Fatal fail) can qualify; its RAID level then decides how
    		// many failed members are tolerated.
    		if(getStatus() == 4)
    		{
    			switch(raidlv)
    			{
    			case 1:
    			case 2:
    				// Levels 1 and 2 qualify only when no failed drives are counted.
    				if(getFailedDriveCount() == 0)
    					return true;
    				else
    					return false;
    			case 3:
                    // 前一半与后一半的盘逐对比较, 某一对的两个盘都不可用时不是PseudoFatal
            		nHalf = (getOnlineDriveCount() + getFailedDriveCount()) / 2;
            		
            		try
            		{
                		// With 3 online and 1 failed drive, nHalf is 2 and the pairs are rows
                		// (0,2) and (1,3). A disk counts as unusable when it is not good or its
                		// drive status is 5. Each row's two numbers are passed to getDiskObject to
                		// find the disk.
                		disklist = device.getSCSIDriveDeviceList(255, 0, getLogicalDriveID());
                    	for(i = 0; i < nHalf; i ++)
                    	{
                    		disk1 = device.getDiskObject(disklist[i][0], disklist[i][1]);
                    		disk2 = device.getDiskObject(disklist[i + nHalf][0], disklist[i + nHalf][1]);
                    		
                    		if((!disk1.isGood() || disk1.getDriveStatus() == 5)
                    				&&(!disk2.isGood() || disk2.getDriveStatus() == 5))
                    		{
                    			return false;
                    		}
                    	}
                    	return true;
            		}
            		catch (Exception e) 
            		{
						e.printStackTrace();
						// On an error the trace is printed and break leaves the switch, so the
						// method ends at the final return false.
						break;
					}
		            
        	    case 4:
                case 6:
                	// Levels 4 and 6 tolerate zero or one failed drive.
                	if(getFailedDriveCount() == 0 || getFailedDriveCount() == 1)
                		return true;
                	else
                		return false;
                		
				case 7:
					// Level 7 tolerates up to two failed drives, but only when
					// getRAIDLvVariation(1) is 1 and getRAIDNLevel(1) is 2. Otherwise control
					// falls into default and returns false.
					if(getRAIDLvVariation(1) == 1 && getRAIDNLevel(1) == 2)
					{
						if(getFailedDriveCount() == 0 || getFailedDriveCount() == 1 || getFailedDriveCount() == 2)
							return true;
					}
					
				default:
					return false;
    			}
    		}

    		return false;
    }
    
    /**
     * 判断逻辑盘是否处于FatalFail状态
     */
    public boolean isFatalFail()
    {
    		// Status 4 alone is enough. Otherwise a pseudo-fatal drive must also have bit 1 of the
    		// state conditions set.
    		if((getStatus() & 0xFF) == 4)
    			return true;
    		
    		if(isPseudoFatal() && ((getIntValue("LogicalDriveStateConditions") & 0x2) == 0x2))
    			return true;
    		
    		return false;
    }
    
    
    /**
     * 判断该盘是不是处在Add Drive的过程中.
     * @return boolean: Add Drive
     */
    public boolean isAddDrive()
    {
        if((getState() & 0x10) == 0x10)
            	return true;
        else
            	return false;
    }
    
    /**
     * 判断逻辑盘是否处于Migrate Pause状态。
     * @return true if it's Migrate Pause
     *          false 
     */
    public boolean isMigrateDrivePause()
    {
        if((getState() & 0x100000) == 0x100000
        		&& (getState() & 0x20) == 0x20)
        	return true;
        else
        	return false;
    }
    

	/**
	 * 判断逻辑盘是否处在Online Init状态
	 * @return
	 */
	public boolean isInitOnline()
	{
		boolean bs = false;
		int state = 0;
		int status = 0;
		
		status = getStatus() & 0xFF;
		// Bits 2 and 3 of the state form a two-bit field; for example, state 0x08 gives (8 & 12)
		// >> 2 = 2. That value, with status 0 or 2, counts as online init.
		state = (int)((getState() & 12) >> 2);
		if((status == 2 || status == 0) && state == 2)
			bs = true;
		
		return bs;
	}
	
	public boolean isInitOffline()
	{
		boolean bs = false;
		int state = 0;
		int status = 0;
		
		status = getStatus() & 0xFF;
		// Offline init is status 2 with the field at 0. canDoOp refuses rebuild, add, migrate,
		// parity, expand and partition in this case.
		state = (int)((getState() & 12) >> 2);
		if(status == 2 && state == 0)
			bs = true;
		
		return bs;
	}

	/**
	 * 当status为Good并且所有状态都不是的时候，才返回Good
	 * @return
	 */
	public boolean isGood()
	{
		boolean bs = true;
		
		// Good needs status 0 and the two-bit field at 0, so state 0x04 with status 0 is not good.
		if((getStatus() & 0xff) != 0 || (getState() & 12) >> 2 != 0)
			bs = false;
		
		return bs;
	}
	
	/**
	 * 判断盘是否处在Rebuild的状态
	 * @return
	 */
	public boolean isRebuild()
	{
		boolean bs = false;
		
		// Bit 0 is shared with isParity. A nonzero status means rebuild and status 0 means parity,
		// so the two never hold at once.
		if((getStatus() & 0xFF) != 0 && (getState() & 1) == 1)
			bs = true;
		
		return bs;
	}
	
	public boolean isParity()
	{
		boolean bs = false;
		
		if((getStatus() & 0xFF) == 0 && (getState() & 1) == 1)
			bs = true;
		
		return bs;
	}
	
    /**
     * 判断逻辑盘是否处于Expand状态。
     * @return true if it's Expand
     */
    public boolean isExpand()
    {
    	// True for an offline expand, when bit 2 is set, or when bits 1 and 4 (mask 18, 0x12) are
    	// both set. For example, state 0x12 is true, but 0x10 alone is false.
    	if(isExpandOffline()) return true;

        if((getState() & 4) == 4
        		|| (getState() & 18) == 18)
            	return true;
        else
            	return false;
    }
    
    public boolean isExpandOnline()
    {
        // Needs bits 2 and 3 both set. isExpandOffline needs bit 2 set and bit 3 clear, so the two
        // never hold together.
        if((getState() & 0x0C) == 0x0C)
            return true;
        else
            return false;
    }
    
    public boolean isExpandOffline()
    {
        if((getState() & 0x0C) == 0x04)
            return true;
        else
            return false;
    }

    /**
     * 返回逻辑盘是否是SpareDrive
     * @return true 逻辑盘是SpareDrvie
     *          false 逻辑盘不是SpareDrvie
     */
	public boolean isSpareDrive()
	{
		boolean bs = false;
        
		//support_Enclosure_Spare: 固件支持Enclosure Spare
		boolean enclosureSpare = device.isEISupport("support_Enclosure_Spare","");
		
        // Without the enclosure spare flag, status 3 with a nonzero ID or status 9 with ID 0
        // qualifies. With the flag, status 3 with any ID or status 9 with ID 1 only qualifies. For
        // example, status 9 with ID 1 counts only when the flag is set.
        if(!enclosureSpare 
			&& getStatus() == 3 && getLogicalDriveID() != 0)
		{
			bs = true;
		}
		else if(!enclosureSpare 
			&& getStatus() == 9 && getLogicalDriveID() == 0)
		{
			bs = true;
		}
		else if(enclosureSpare 
			&& getStatus() == 9 && getLogicalDriveID() == 1)
		{
			bs = true;
		}
		else if(enclosureSpare 
			&& getStatus() == 3 && getLogicalDriveID() != 0)
		{
			bs = true;
		}
		else if(enclosureSpare 
			&& getStatus() == 3 && getLogicalDriveID() == 0)
		{
			bs = true;
		}

		return bs;
	}
	
	/**
	 * 判断Drive是不是missing状态
	 * @return
	 */
	public boolean isDrvMissing()
	{
		return(getStatus() & 0xFF) == 7;
	}
	
	/**
	 * 判断逻辑盘是否处于degraded状态
	 * @return true 逻辑盘处于degraded状态
	 */
	public boolean isDrvDegraded()
	{
		boolean bs = false;
		
		if((getStatus() & 0xFF) == 3)
			bs = true;
		
		return bs;
	}
    
    public boolean isAssignedRemote()
    {
    		// The device answers by numeric ID, not by this object.
    		return device.isLDAssignedRemote(getLogicalDriveID());
    }
    
    public int getStateConditions()
    {
    		int stateConditions;
    		
    		// Higher condition bits are dropped; for example, 0x0E returns 6.
    		stateConditions = getIntValue("LogicalDriveStateConditions");
    		return stateConditions & 7; //keep bit 0,1,2
    }
    
    /**
     * check the logical drive operation
     * @param opName 操作名
     * @return true表示可以使用此操作
     */
    public boolean canDoOp(String opName)
    {   
        // Rebuild is offered unless an offline init is running. A good or rebuilding drive needs
        // a member or spare to rebuild on, or a rebuild that can be aborted.
        if(opName.equalsIgnoreCase("rebuild"))
        {	
			// Rebuild is offered outright unless an offline init is running. Only a good or
			// rebuilding drive goes through the further disk checks.
			if(isInitOffline())
				return false;

			if(isGood() || isRebuild())
			{
				boolean hasErrorDrive = false;
				Disk disk;

				// 刷新成员盘的数据
				for(Iterator it = getDiskList().iterator(); it.hasNext();)
				{
					disk = (Disk)it.next();
					if(!(disk.getDriveStatus() <= 19
							&& disk.getDriveStatus() == 25)) 
					{
						try{
							device.refreshEIObjectData(disk);
							if(disk.getDriveStatus() <= 19
									&& disk.getDriveStatus() == 25) 
							{
								hasErrorDrive = true;
							}
						}catch(Exception e) {};//ignore exception at this point
					}		
				}
				
				if(!hasErrorDrive)
				{
					// A single type 11 disk meeting the test below is enough, because the flag
					// only ever moves from false to true.
					ArrayList fflist = device.dataManager.getEIObjects(11);
					int i;
					Disk ffdisk;
					
					for(i = 0; i < fflist.size(); i ++)
					{
						ffdisk = (Disk)fflist.get(i);
						
						// 属于该逻辑盘或未分配(ldid为0)的状态为3的盘
						if(ffdisk.getDriveStatus() == 3 && (ffdisk.getLogicalDriveID() == getLogicalDriveID() || ffdisk.getLogicalDriveID() == 0))
						{
							hasErrorDrive = true;
						}
					}
				}
				
				if(hasErrorDrive)
				{
					// Even with a candidate disk, the device's operation checker can still veto
					// rebuild.
					hasErrorDrive = !device.chkLdOp.notPermit("rebuild", this);	
				}

				// Without a usable disk, rebuild stays offered only when it can be aborted, which
				// means isRebuild is true. A good drive with no candidate gets false.
				if(!hasErrorDrive && !canAbortOp("rebuild"))
				{
					return false;
				}
			}
			
        	
            //回传true，表示可以使用此操作，false表示不可以使用此操作
            return true;
        }

        else if(opName.equalsIgnoreCase("add"))
        {
        	if(isInitOffline())
        		return false;
        	
            // Add depends only on offline init and the device's operation checker.
            if(device.chkLdOp.notPermit("add", this))
                return false;
            else
                return true;
        }
        
        else if(device.isCustomizedActive("Support_LDMigration") && opName.equalsIgnoreCase("migrate"))
        {
        	// This branch is reached only while the customized Support_LDMigration option is
        	// active. Otherwise "migrate" matches no branch and the method ends with false.
        	if(isInitOffline())
        		return false;
        	
            if(device.chkLdOp.notPermit("migrate", this))
                return false;
            else
                return true;
        }
        
        else if(opName.equalsIgnoreCase("parity"))
        {
        	if(isInitOffline())
        		return false;
        	
            if(device.chkLdOp.notPermit("parity", this))
                return false;
            else
                return true;
        }
        
        /* 成员盘处在Rebuild/Add Rebuild/Init时不可以Expand */
        else if(opName.equalsIgnoreCase("expand"))
        {            
        	boolean closeflag = true;
        	Disk disk; 
           
        	if(isInitOffline())
        		return false;
        		
        	//check if the array contains REBUILDING DISK
        	for(int ii = 0; ii < device.dataManager.getEIObjects(11).size(); ii++)
        	{
        		// The type 11 list is fetched again for every element. Each disk on this drive is
        		// refreshed before its status is read, and status 17, 18 or 19 blocks expand.
        		disk = (Disk)device.dataManager.getEIObjects(11).get(ii);
				
        		if(disk.getLogicalDriveID() == getLogicalDriveID())
        		{
            		try
            		{
            			device.refreshEIObjectData(disk);
            			if(disk.getDriveStatus() == 17 || 
            				disk.getDriveStatus() == 18 ||
            				disk.getDriveStatus() == 19) 
            			{
            				closeflag = false;
            				break;
            			}
            		}
            		catch(Exception e) {};//ignore exception at this point
        		}
        	}
        	
        	// The checker is consulted only when no member disk has already blocked expand.
        	if(closeflag)
        		closeflag = !device.chkLdOp.notPermit("expand",this);
        	
        	// A blocked expand still returns true while an offline expand runs, because canAbortOp
        	// then allows aborting it.
        	if(!closeflag && !canAbortOp("expand"))
        	{
        		return false;
        	}     
        	
        	return true;
        }
        
        else if(opName.equalsIgnoreCase("scan"))
        {
            //回传true, 表示可以操作,false表示不可以操作
            if(device.chkLdOp.notPermit("scan", this))
                return false;
            else
                return true;
        }
        else if(opName.equalsIgnoreCase("spare"))
        {
            //回传true, 表示可以操作,false表示不可以操作
            if(device.chkLdOp.notPermit("spare",this))
                return false;
            else
                return true;
        }
        
        else if(opName.equalsIgnoreCase("shutdown"))
        {
        	//Offline和Incomplete状态不可以shutdown
	    	if(getStatus() == 2 ||
	    			getStatus() == 6)
	    	{
	    		return false;
	    	}
	 
			//Pseudo Fatal并且OffLine时不可以shutdown
			if(isPseudoFatal() && isOffLine())
			{
				return false;
			}

        	//LV成员或已经shutdown的逻辑盘不可以shutdown
        	if(device.isLvMember(this.getId()) ||
        			isShutdown())
			{
        		return false;
        	}
    		
            //通过所有条件, return true
            return true;
        }
        
        if(opName.equalsIgnoreCase("restart"))
        {
        	// Restart is refused at status 4 or 6, and otherwise offered only for a shut-down
        	// drive outside any volume, the reverse of the shutdown rule.
        	if(this.getStatus()==4 || this.getStatus()==6)
        		return false;
            
    		if(!device.isLvMember(this.getId()) && isShutdown())
    			return true;
    		else
    			return false;
        }
        
        if(opName.equalsIgnoreCase("partition"))
        {	
			// Status 4 and above, RAID level 0 and any nonzero drive ID are refused. For example,
			// ID 0 at level 5 with status 0 and no offline init gives true.
			if ( this.getStatus() >= 4 )
				return false;
			else if ( this.getRaidLevel() == 0 )
				return false;
			else if ( this.getLogicalDriveID() != 0 )
				return false;
			else if(isInitOffline())
				return false;
			else
				return true;
        }
        
        if(opName.equalsIgnoreCase("delete"))
        {
        	
        	// The checks run in order and each one vetoes deletion: nonpositive size or volume
        	// membership, volume mapping, either partition lookup called with -1, and finally an
        	// offline drive.
        	if(this.getSize()<=0||device.isLvMember(this.getId()))
        	{
        		return false;
        	}
        	else if(device.IsLdLvMapped(this.getId()))
        	{
        		return false;
        	}
        	else if(device.isSASPartition(this.getId(),-1))
        	{
        		return false;
        	}
        	else if(device.isBASSourcePartition(this.getId(),-1))
        	{
        		return false;
        	}
			else if (this.isOffLine())
        	{
        		return false;
        	}
			else
        	{
        		return true;
        	}
      
        }
        
        if(opName.equalsIgnoreCase("undelete"))
        {
        	// Undelete follows bit 2 of the state conditions directly.
        	return this.isDeleted();	
        }
        
        if(opName.equalsIgnoreCase("restore"))
        {
			// Restore needs this object to be in the type 15 list with bit 2 clear, the opposite
			// of undelete.
			ArrayList deletedList      = device.dataManager.getEIObjects(15);
			return deletedList.contains(this) && (this.getIntValue("LogicalDriveStateConditions")&0x4)==0;
        	}
        
        if(opName.equalsIgnoreCase("copy"))
        {
			//offline扩容或Fatal Fail状态时不可以进行copy操作
			if(isExpandOffline()||(this.getStatus()&0xff)==4)
			{
				return false;
			}
			return true;	
        }
        if(opName.equalsIgnoreCase("clearState"))
        {
			if(device.supportLGHostOnlining())
				return false;
			
            boolean pseudo;
            boolean isofl=false;


            // A pseudo-fatal drive outside any volume qualifies, and a pseudo-fatal volume member
            // qualifies only while also offline.
            pseudo = isPseudoFatal();
            isofl = isOffLine();
            
            // 如果是pesudofatal+offline+Has Other的情况.
            if(pseudo && isofl&& device.isLvMember(this.getId()))
           	{
           		return true;
           	}   
            if(pseudo&& !device.isLvMember(this.getId()))
           	{
           		return true;
           	}
			return false;
        }
        if(opName.equalsIgnoreCase("createLV"))
        {
        	/*
        	 * Disable the create logical volume button if
        	 * (1)user do add/migrate/expand operation on the logical drive
        	 * (2)logical drive status is not OK
        	 * (3)logical drive has been created logical volumn
        	 */
        	if(this.getSize()<=0||device.IsLdLvMapped(this.getId())
        			||device.isSASPartition(this.getId(),-1)
        			||device.isBASSourcePartition(this.getId(),-1)
        			||device.isLvMember(this.getId())
        			||this.isAddDrive()
        			||this.isMigrateDrive()
        			||this.isExpandOnline()
        			||this.isExpandOffline()
					||this.isOffLine()
					||(this.getStatus()!=0)
			    || (this.partitionData.length>1))
        	{
        		// Any single condition, including more than one partitionData entry, disables
        		// creation; only a drive passing all of them gets true.
        		return false;
        	} else return true;
        }
        // Any unrecognised name returns false. All names are matched ignoring case.
        return false;
    }

    /**
     * 判断是否可以中止指定的操作
     * @param opName 操作名
     * @return true表示可以中止
     */
    public boolean canAbortOp(String opName)
    {
        // The checks run in order and the first match decides. Rebuild and parity can be aborted
        // only while running, add never, expand only offline, scan always, and create only at
        // status 2 (Offline).
        if(isRebuild() && opName.equalsIgnoreCase("rebuild"))
        {   

            return true;
        }
        
        if(opName.equalsIgnoreCase("add"))
        {

            return false;
        }
        
        if(isParity() && opName.equalsIgnoreCase("parity"))
        {

            return true;
        }
        
        if(isExpandOffline() && opName.equalsIgnoreCase("expand"))
        {
            return true;
        }

        // An expand that is neither online nor offline also ends at the final false.
        if(isExpandOnline() && opName.equalsIgnoreCase("expand"))
        {
            return false;
        }
        
        if(opName.equalsIgnoreCase("scan"))
        {

            return true;
        }

        if(opName.equalsIgnoreCase("create"))
        {
          	if(getStatus() == 2)
        	{
        		return true;
        	}
        	else
        	{
        		return false;
        	}
        }
        
        return false;
    }
    
    public String toString()
    {
        // A non-empty name is wrapped as "(name) " before the uppercase hex ID. For example, name
        // db with ID 26 gives "LD: (db) 1A", and an empty name gives "LD: 1A".
        String Name = getLogicalDriveName();
        if(!Name.equals(""))
            Name = "(" + Name + ") ";
        
        return "LD: " + Name + Long.toString(getLogicalDriveID(), 16).toUpperCase();
    }
}
