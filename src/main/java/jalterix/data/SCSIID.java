/*
 * Holds a channel and SCSI id pair whose comparison, hash and equality use only the SCSI id, so
 * equal ids on different channels count as equal.
 */
package jalterix.data;

public class SCSIID {
    public int channelId = -1;
    public int scsiid = 0;
    /**
     * lowlun and maxlun are static, so a change to either affects every user of this class.
     */
    public static int lowlun = 0;
    public static int maxlun = 7;
    
    public SCSIID(int channelId, int scsiid) {
        this.scsiid = scsiid;
        this.channelId=channelId;
    }
    public int getscsiid()
    {
        return this.scsiid;
    }
    public int compareTo(Object o)
    {
        return this.scsiid - ((SCSIID)o).scsiid;
    }
    public int hashCode()
    {
        return this.scsiid;
    }
    public boolean equals(Object o)
    {
        return this.scsiid==((SCSIID)o).scsiid;

    }

}
