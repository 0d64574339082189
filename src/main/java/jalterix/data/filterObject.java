/*
 * Holds one host LUN filter entry, a record of type 26 described by lunMap.def, whose fields come
 * from the constructor arguments rather than from parsing src. The primary constructor upper-cases
 * the host id and mask, left-pads them to 16 hex digits, and flags wildcard and data-service
 * entries. The other three constructors delegate to it: the ones without priority pass -1, and the
 * actualLun ones set actualLun afterwards. setParams fills isPrimary, isLd and size later, and
 * delMe pushes a change to the device before dropping the object from the data manager's
 * LUN_FILTER list.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

public class filterObject extends EIObject {
    int lvId = -1;
    int partitionNo = -1;
    long snapshotLVolId = -1;
    int chlNum = -1;
    int scsiid = -1;
    int mode = -1;
    int lunNo = -1;
    int actualLun = -1;
    String hostId = null;
    String idMask = null;
    String name = null;
    int entryIndex = -1;
    int priority = 0;
    /**
     * isPrimary, isLd and size keep these defaults until setParams is called; no constructor sets
     * them.
     */
    long size = -1;
    boolean isPrimary = false;
    boolean isLd = false;
    boolean isDataServiceAlloc = false;
    private boolean isWildCard = false;


    public filterObject(byte[] src, int mlvId, int mpartitionNo,
                        long msnapshotLVolId,
                        int mchlNum, int mscsiid, int mlunNum, int mincExcFlag,
                        String mwwpn, String mwwpnMask,
                        StringBuffer mname, int mentryIndex,
                        Device dev, int priority) {

        super(src, (short) 26, "lunMap.def", dev);

        this.lvId = mlvId;
        this.partitionNo = mpartitionNo;
        this.snapshotLVolId = msnapshotLVolId;
        this.mode = mincExcFlag;
        // mwwpn must be non-null, since it is upper-cased unconditionally.
        this.hostId = mwwpn.toUpperCase();
        this.lunNo = mlunNum;
        this.chlNum = mchlNum;
        this.scsiid = mscsiid;
        this.entryIndex = mentryIndex;
        this.priority = priority;
        // a zero mask together with a zero host id marks a wildcard entry
        try {
            // If either string fails to parse as hex, the exception is swallowed and the entry
            // stays non-wildcard. This includes a null mask, or a 16-digit value above
            // Long.MAX_VALUE such as all F's.
            long temp = Long.parseLong(mwwpnMask, 16);
            long temp2 = Long.parseLong(this.hostId, 16);
            if (temp == 0 && temp2 == 0) {
                isWildCard = true;
            }
        }
        catch (Exception e) {}

        if (this.hostId.length() < 16) {
            // Keeps the last 16 characters of the zero-prefixed id, which left-pads shorter ids:
            // "1A2B" becomes "0000000000001A2B". Ids of 16 or more characters skip this branch and
            // are kept as they are.
            this.hostId = ("0000000000000000" + this.hostId).substring(this.hostId.length(),
                    16 + this.hostId.length());
        }
        // A null mask leaves idMask null, which getIdMask reports as all F's. The literal "0"
        // becomes sixteen zeros, and any other mask is upper-cased and padded like the host id.
        if (mwwpnMask != null && !mwwpnMask.equals("0")) {
            this.idMask = mwwpnMask.toUpperCase();
            if (this.idMask.length() < 16) {
                this.idMask = ("0000000000000000" + this.idMask).substring(this.idMask.length(),
                        16 + this.idMask.length());
            }
        }
        else if (mwwpnMask != null && mwwpnMask.equals("0")) {
            this.idMask = "0000000000000000";
        }
        if (mname != null) {
            this.name = mname.toString().trim();
        }

        // Any snapshot volume id other than 0 or -1 marks the entry as allocated to a data
        // service.
        if (!(this.snapshotLVolId == 0 || this.snapshotLVolId == -1)) {
            isDataServiceAlloc = true;
        }
    }

    public filterObject(byte[] src, int mlvId, int mpartitionNo,
                        long msnapshotLVolId,
                        int mchlNum, int mscsiid, int mlunNum, int mincExcFlag,
                        String mwwpn, String mwwpnMask,
                        StringBuffer mname, int mentryIndex,
                        Device dev) {
        // No priority is given here, so -1 is stored, which getPriorityString reports as
        // "Default".
        this(src, mlvId, mpartitionNo,msnapshotLVolId,
                   mchlNum, mscsiid,mlunNum,mincExcFlag,mwwpn,mwwpnMask,mname,mentryIndex,dev,-1);
       
    }

    public filterObject(byte[] src, int mlvId, int mpartitionNo,
                        long msnapshotLVolId,
                        int mchlNum, int mscsiid, int mlunNum, int mincExcFlag,
                        String mwwpn, String mwwpnMask,
                        StringBuffer mname, int mentryIndex, int actualLun,
                        Device dev, int priority) {
       // actualLun is assigned only after the delegated constructor finishes; every other field is
       // set by that constructor.
       this( src, mlvId, mpartitionNo, msnapshotLVolId,
                   mchlNum,  mscsiid,  mlunNum,  mincExcFlag,
                   mwwpn,  mwwpnMask,
                   mname,  mentryIndex, dev,  priority) ;
        this.actualLun = actualLun;

    }


    public filterObject(byte[] src, int mlvId, int mpartitionNo,
                        long msnapshotLVolId,
                        int mchlNum, int mscsiid, int mlunNum, int mincExcFlag,
                        String mwwpn, String mwwpnMask,
                        StringBuffer mname, int mentryIndex, int actualLun,
                        Device dev) {
        this(src, mlvId, mpartitionNo, msnapshotLVolId,
                   mchlNum,  mscsiid,  mlunNum,  mincExcFlag,
                   mwwpn,  mwwpnMask,
                   mname,  mentryIndex, dev);
        this.actualLun = actualLun;
    }

    public boolean isDataServiceAlloc(){
    	return this.isDataServiceAlloc;
    }
    
    /**
     * returns the MappedLogicalVolumeID.
     */
    public int getLogicalVolumeId() {
        return lvId;
    }

    public String getLogicalVolumeString() {
        // Hex form of the volume id: 255 gives "FF" and -1 gives "FFFFFFFF".
        return Integer.toHexString(getLogicalVolumeId()).toUpperCase();
    }

    /**
     * returns the Channel.
     */
    public int getChannelNum() {
        return chlNum;
    }

    public int getScsiID() {
        return scsiid;
    }

    /**
     * returns the LUN.
     */
    public int getLunNum() {
        return lunNo;
    }

    /**
     * returns the HostIdentifier.
     */
    public String getHostId() {
        return hostId;
    }

    /**
     * returns the HostAccessPartition.
     */
    public int getPartitionNo() {
        return partitionNo;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public boolean isLd() {
        return isLd;
    }
    
    public boolean isWildCard(){
        return isWildCard;
    }

    public long getSize() {
        return size;
    }


    public int getEntryIndex() {
        return entryIndex;
    }

    public void setParams(boolean isPrimary, boolean isLd, long size) {
        this.isPrimary = isPrimary;
        this.isLd = isLd;
        this.size = size;
    }

    /**
     * returns the PLVIDMirrorPrimary.
     */
    public long getSnapshotLVolId() {
        return this.snapshotLVolId;
    }

    /**
     * returns the 'Mode' of Host Access LUN .
     */
    public int getIncludeMode() {
        // Reads bit 1 of the mode flags, while getProtectMode reads bit 2. For example, mode 6
        // gives include 1 and protect 1.
        return (mode & 2) >> 1;
    }

    public int getProtectMode() {
        return (mode & 4) >> 2;
    }

    /**
     * returns the WWPN Mask.
     */
    public String getIdMask() {
        return idMask == null ? "FFFFFFFFFFFFFFFF" : idMask;
    }

    /**
     * returns the name of LUN.
     */
    public String getName() {
        return this.name;
    }

    public int getPriority(){
        return this.priority;
    }

     /**
         * Returns the meaning of priority
         * @return : A string describing the priority
         */
        public String getPriorityString(){
           String priority = "Default";

           // Values 1 to 3 name a level. 0, the -1 stored by the priority-less constructors, and
           // any other value all fall back to "Default".
           switch(this.getPriority())
           {
              case 0 : priority = "Default"; break;
              case 1 : priority = "Highest"; break;
              case 2 : priority = "Lowest"; break;
              case 3 : priority = "Medium"; break;

              default: priority = "Default"; break;
           }

           return priority;
      }

    public int getActualLun() {
        return actualLun;
    }

    public void delMe() throws AgentException, EIException {

        // The device call comes first; if it throws, the object stays in the LUN_FILTER list.
        this.device.setHostLun(chlNum, scsiid, lunNo, this.entryIndex,
                               -1, this.lvId, this.partitionNo);

        this.device.dataManager.getEIObjects(DataManager.LUN_FILTER).
                remove(this);

    }
}
