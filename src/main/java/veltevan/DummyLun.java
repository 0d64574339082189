/*
 * Models one host LUN address, given by channel, SCSI id and LUN number, and what is mapped to it.
 * That is either a single partition of a logical drive or volume, or a list of DummyFilter entries
 * (extended mode). Each add path records the mapping here and calls setMap on the target drive or
 * volume, so the back-reference stays consistent. removefilter() updates the real device first,
 * then clears the back-references, and returns the LUN to its unmapped defaults once the last
 * filter is gone.
 */
package veltevan;

import jalterix.data.LunPackage;
import jalterix.data.filterObject;
import jalterix.data.lunObject;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

public class DummyLun
{
    DummyDevice device;

    public ArrayList Filters=new ArrayList();
    /**
     * A value of -1 means unset; remove() restores these unset values for partition, raid level
     * and size.
     */
    public int channelId=-1;
    public int scsiId=-1;
    public int lunno=-1;

    /**
     * At most one of these two ids is nonzero after the object-based add paths; 0 means no target
     * of that kind.
     */
    public int logicalDriveID=0;
    public int logicalVolumeID=0;
    
    public int partitionno=-1;
    public int raidlvl=-1;
    public long size=-1;
    public boolean extended=false;
    public boolean mapped=false;

    public DummyLun(DummyDevice device,int channelId,int scsiId,int lunno)
    {
        this.channelId=channelId;
        this.scsiId=scsiId;
        this.device=device;
        this.lunno=lunno;
    }

    public void add(int ldid,int lvid,int pn,int rl,long sz,boolean ext)
    {
        this.logicalDriveID=ldid;
        this.logicalVolumeID = lvid;
        this.partitionno=pn;
        this.raidlvl=rl;
        this.size=sz;
        this.extended=ext;
        mapped=true;

        // The logical drive id is tried first, and the volume id only when the drive id is 0 or
        // unknown. mapped is set even if neither target is found.
        if( ldid != 0 && device.getLd(ldid)!= null){
	        DummyLD ld=(DummyLD)device.getLd(ldid);
	        // A bad logical drive gets no back-reference unless its RAID level is 0.
	        if(!ld.isBad() || ld.getRaidLv()==0)
	        	ld.setMap(this.partitionno,this.channelId,this.scsiId,this.lunno);
        }
        else if (lvid != 0 && device.getLv(lvid)!= null){
        	DummyLV lv = (DummyLV)device.getLv(lvid); 
        	lv.setMap(this.partitionno,this.channelId,this.scsiId,this.lunno);
        }
    }

	public void add(lunObject lunObj) {
		// Only package type 0 is handled; other types leave the LUN unchanged.
		if(lunObj.getPackageType() != 0)
			return ;
		int lvid = lunObj.getLogicalVolumeId();
	    // The same id is looked up as a drive and as a volume, and the drive wins when both exist.
	    // If neither exists, nothing is recorded.
	    DummyLD ld = device.getLd(lvid);
	    DummyLV lv = device.getLv(lvid);

		if(ld != null){
			this.logicalDriveID = lvid;
			this.logicalVolumeID = 0 ;
			this.partitionno = lunObj.getPartitionNo();
			this.raidlvl = ld.getRaidLv();
			// size is taken only for a partition index inside the list. For example, with 3
			// partitions, index 3 fails 3 <= 2 and size keeps its old value, -1 on a fresh LUN.
			if(this.partitionno <= ld.getPartition().size()-1 )
				this.size= ((Long)ld.getPartition().get(this.partitionno)).longValue();
			this.extended = false;
			this.mapped = true;
	        ld.setMap(this.partitionno,this.channelId,this.scsiId,this.lunno);
		}
		else if(lv!=null){
			this.logicalDriveID = 0 ;
			this.logicalVolumeID = lvid;
			this.partitionno = lunObj.getPartitionNo();
			if(this.partitionno <= lv.getPartition().size()-1 )
				this.size= ((Long)lv.getPartition().get(this.partitionno)).longValue();
			this.extended = false;
			this.mapped = true;
	        lv.setMap(this.partitionno,this.channelId,this.scsiId,this.lunno);
		}
	}
	
	public void add(LunPackage lunPkg) {
		if(lunPkg.getPackageType() != 0)
			return ;

		int lvid = lunPkg.getLogicalVolumeId();
		DummyLD ld = device.getLd(lvid);
		DummyLV lv = device.getLv(lvid);
		 
		if(ld != null){
			this.logicalDriveID = lvid;
			this.logicalVolumeID = 0 ;
			this.partitionno = lunPkg.getPartitionNo();
			this.raidlvl = ld.getRaidLv();
			// Same bounds rule as add(lunObject): an index past the last partition keeps the old
			// size.
			if(this.partitionno <= ld.getPartition().size()-1 )
				this.size= ((Long)ld.getPartition().get(this.partitionno)).longValue();
			this.extended = false;
			this.mapped = true;
			ld.setMap(this.partitionno,this.channelId,this.scsiId,this.lunno);
		}
		else if(lv!=null){
			this.logicalDriveID = 0 ;
			this.logicalVolumeID = lvid;
			this.partitionno = lunPkg.getPartitionNo();
			if(this.partitionno <= lv.getPartition().size()-1 )
				this.size= ((Long)lv.getPartition().get(this.partitionno)).longValue();
			this.extended = false;
			this.mapped = true;
			lv.setMap(this.partitionno,this.channelId,this.scsiId,this.lunno);
		}
	}

	public void addfilter(DummyFilter f)
    {
        Filters.add(f);
        extended=true;
        mapped=true;

        // A logical drive gets both a map and a filter-map back-reference, while a logical volume
        // gets only the map.
        if( f.logicalDriveId != 0 && device.getLd(f.logicalDriveId) != null){
        	DummyLD ld = (DummyLD)device.getLd(f.logicalDriveId);
        	ld.setMap(f.partitionNo,this.channelId,this.scsiId,this.lunno);
	        ld.setMapFilter(f.partitionNo,this.channelId,this.scsiId,this.lunno);
        }
        else if(f.logicalVolumeId != 0 && device.getLv(f.logicalVolumeId)!= null){
        	DummyLV lv = (DummyLV)device.getLv(f.logicalVolumeId); 
        	lv.setMap(f.partitionNo,this.channelId,this.scsiId,this.lunno);
        }
    }

	/**
	 * Each filterObject becomes a DummyFilter sized from its partition. If the id names neither a
	 * drive nor a volume, both ids stay 0 and size 0, and addfilter then touches no target.
	 */
	public void addFilterObjects(Vector filterObjects){
		for(int i = 0 ; i < filterObjects.size() ; i++){
			filterObject filterObj = (filterObject)filterObjects.get(i);
			int ldid = 0;
			int lvid = 0;
			int tmpvid = filterObj.getLogicalVolumeId();
			long size = 0;
			DummyLD ld = device.getLd(tmpvid);
			DummyLV lv = device.getLv(tmpvid);
			if(ld!=null){
				ldid = tmpvid;
				size= ((Long)ld.getPartition().get(filterObj.getPartitionNo())).longValue();
			}
			else if(lv!=null){
				lvid = tmpvid;
				size= ((Long)lv.getPartition().get(filterObj.getPartitionNo())).longValue();
			}

			DummyFilter f = new DummyFilter(ldid,lvid,filterObj.getPartitionNo(),filterObj.getSnapshotLVolId(),size, filterObj.getName(), filterObj.getHostId(), filterObj.getIdMask(), filterObj.getIncludeMode(), filterObj.getProtectMode(), filterObj.isDataServiceAlloc());
			// The actual LUN is copied only when the real device reports support for the new
			// filter format.
			if(((DummyDevice)device).realDevice.isSupportNewFilter)
				f.setActualLun(filterObj.getActualLun());
			addfilter(f);
		}
	}
    public void addfilters(Vector filters)
    {
        for(int i=0;i<filters.size();i++){
            LunPackage lunPkg = (LunPackage)filters.get(i);
            int ldid = 0;
			int lvid = 0;
			int tmpvid = lunPkg.getLogicalVolumeId();
			long size = 0;
			DummyLD ld = device.getLd(tmpvid);
			DummyLV lv = device.getLv(tmpvid);
			if(ld!=null){
				ldid = tmpvid;
				// The size lookup is bounds-checked here; an index outside the list leaves size 0.
				if(lunPkg.getPartitionNo()<ld.getPartition().size()) {
				    size= ((Long)ld.getPartition().get(lunPkg.getPartitionNo())).longValue();
				}
			}
			else if(lv!=null){
				lvid = tmpvid;
				if(lunPkg.getPartitionNo()<lv.getPartition().size()) {
				    size= ((Long)lv.getPartition().get(lunPkg.getPartitionNo())).longValue();
				}
			}
            DummyFilter f = new DummyFilter(ldid,lvid,lunPkg.getPartitionNo(),lunPkg.getSnapshotLVolId(),size, lunPkg.getName(), lunPkg.getHostId(), lunPkg.getIdMask(), lunPkg.getIncludeMode(), lunPkg.getProtectMode(), lunPkg.isDataServiceAlloc());
			if(((DummyDevice)device).realDevice.isSupportNewFilter)
				f.setActualLun(lunPkg.getActualLun());
			addfilter(f);
        }
    }
    
    public void removefilter(int hostchannel,int connectionID, int luNo, DummyFilter to_delete)
    {
        if(device.realDevice != null)
        {
        	try {
				// The filter's two ids are summed to get the target id; this gives the nonzero
				// one, because the add paths set the other to 0.
				device.realDevice.setHostLun(hostchannel,connectionID,lunno,luNo,-1,to_delete.logicalDriveId+to_delete.logicalVolumeId,to_delete.partitionNo);
			} catch (Exception e) {
				Tool.printDebugMsg(e);
				e.printStackTrace();
				// If the device call fails, the method returns before any local change, so the
				// model still matches the device.
				return;
			}
        }

        if( to_delete.logicalDriveId != 0 && device.getLd(to_delete.logicalDriveId) != null){
	        DummyLD ld=(DummyLD)device.getLd(to_delete.logicalDriveId);
	        ld.delMap(to_delete.partitionNo,this.channelId,this.scsiId,this.lunno);
	        ld.delMapFilter(to_delete.partitionNo,this.channelId,this.scsiId,this.lunno);
        }
        else if(to_delete.logicalVolumeId != 0 && device.getLv(to_delete.logicalVolumeId)!= null){
        	DummyLV lv = (DummyLV)device.getLv(to_delete.logicalVolumeId); 
        	lv.delMap(to_delete.partitionNo,this.channelId,this.scsiId,this.lunno);
        }


        Filters.remove(to_delete);

        // Removing the last filter resets the LUN to unmapped.
        if(Filters.size()==0)
            remove();
    }

    /**
     * Resets only this LUN's fields; the back-references held by logical drives and volumes are
     * left as they are.
     */
    public void remove()
    {
        Filters.clear();
        logicalDriveID=0;
        logicalVolumeID = 0;
        partitionno=-1;
        raidlvl=-1;
        size=-1;
        extended=false;
        mapped=false;
    }

    public boolean isReadOnlyMode()
    {
        // Only filter mode is checked. Any filter with a null mask, or with a mask or host id
        // equal to the constant, makes the LUN read-only.
        if(extended)
        {
            for(int i=0;i<Filters.size();i++)
            {
                DummyFilter f=(DummyFilter)Filters.get(i);
                if(f.hostidmask==null || f.hostidmask.equalsIgnoreCase("0000000000000000") || f.hostid.equalsIgnoreCase("0000000000000000"))
                    return true;
            }
        }
        return false;
    }
}
