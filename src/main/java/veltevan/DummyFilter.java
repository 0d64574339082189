/*
 * Holds one LUN filter entry: the drive, volume and partition it covers, its size, group, host id
 * and mask, type, access mode, and the snapshot volume uid that DummyBAT.getLunMap compares with a
 * BAT uid.
 */
package veltevan;

public class DummyFilter {

		public int 		logicalDriveId=0;
		public int 		logicalVolumeId=0;
		public int 		partitionNo=-1;
		public long		size=-1;
		public String 	groupname;
		public String 	hostid;
		public String 	hostidmask;
		public int 		filtertype;
		public int		accessmode;
		public long		snapshotLVolId=0;
		/**
		 * Stays -1 until setActualLun is called.
		 */
		public int		actualLun=-1;
		public boolean 	isDataServiceAlloc = false;

		public DummyFilter(int	logicalDriveId,int 	logicalVolumeId,int partitionNo,long snapshotLVolId,long size,String groupname,String hostid,String hostidmask,int filtertype,int accessmode,boolean isDataServiceAlloc)
		{
		this.hostid=hostid;
        // hostid must be non-null; when it equals the sixteen-zero string, the mask argument is
        // ignored and the mask is set to that same string.
        if (hostid.equalsIgnoreCase("0000000000000000"))
            this.hostidmask="0000000000000000";
	    else
            this.hostidmask=hostidmask;
		this.accessmode=accessmode;
		this.logicalDriveId=logicalDriveId;
		this.logicalVolumeId=logicalVolumeId;
		this.partitionNo=partitionNo;
		this.size=size;
		this.groupname=groupname;
		this.filtertype=filtertype;
		this.snapshotLVolId=snapshotLVolId;
		this.isDataServiceAlloc = isDataServiceAlloc;
		}

		public void setActualLun(int actualLun)
		{
			this.actualLun=actualLun;
		}

}
