package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import tool.Tool;

/**
 * This class is modeled after EIDAT_HostLUNMapEntry Entry information,
 * (entry 25).
 *
 */
public class lunObject extends EIObject {
    int lunNo = -1;
    int chlNum = -1;
    int scsiid = -1;
    int lvId = -1;
    int partitionNo = -1;
    long size = -1;

    boolean isPrimary = false;
    boolean isLd = false;

    public static final int TYPE_LUN = 0;

    public lunObject(byte[] src, int mchlNum, int scsiid, int mlunNum, Device dev) {
        super(src, (short) 25, "lunMap.def", dev);
        // The volume id is the 4 bytes at offset 12, and the partition is the single byte at
        // offset 16.
        this.lvId = Tool.getInt(src, 12, 4);
        this.partitionNo = Tool.getInt(src, 16, 1);
        this.lunNo = mlunNum;

        this.chlNum = mchlNum;

        this.scsiid = scsiid;
    }

    public int getPackageType() {
        return TYPE_LUN;
    }

    /**
     * returns the MappedLogicalVolumeID.
     */
    public int getLogicalVolumeId() {
        return lvId;
    }

    public String getLogicalVolumeString() {
        return Integer.toHexString(getLogicalVolumeId()).toUpperCase();
    }

    public boolean isDataServiceAlloc() {
        // Bit 7 (0x80) of VolumeIdentifier marks a data service allocation.
        return (getIntValue("VolumeIdentifier") & (0x80)) == 0x80;
    }

    public void setParams(boolean isPrimary, boolean isLd, long size) {
        this.isPrimary = isPrimary;
        this.isLd = isLd;
        this.size = size;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public boolean isLd() {
        return isLd;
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
     * returns the HostAccessPartition.
     */
    public int getPartitionNo() {
        return partitionNo;
    }

    public long getSize() {
        return size;
    }


/**
 * Send the command to agent to delete this host lun and remove it from
 * the host LUN map list of the data manager
 * @throws AgentException
 * @throws EIException
 */
    public void delMe() throws AgentException,
                               EIException {

        // If deleteHostLun throws, the object stays in HOST_LUN_MAP.
        device.deleteHostLun(chlNum, scsiid, lunNo);

        this.device.dataManager.getEIObjects(DataManager.HOST_LUN_MAP).
                remove(this);

    }


}
