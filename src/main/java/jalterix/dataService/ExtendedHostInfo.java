/*
 * Decodes an extended host information record (type 601) tied to a media extent id. The
 * constructor runs parseInfo, which cuts up to three optional sub-blocks (host info, IP and IQN)
 * out of the record by offset and length. The getters then decode those blocks and return false, 0
 * or null when a block was absent. The media extent id supplies the volume, logical drive and
 * partition values used by toString and equals.
 */
package jalterix.dataService;

import jalterix.Device;
import jalterix.data.EIObject;

import tool.Tool;

public class ExtendedHostInfo extends EIObject {
    MediaExtentId mediaId;
    public byte[] HI = null;
    public byte[] IP = null;
    public byte[] IQN = null;

    public ExtendedHostInfo(byte[] src, Device device, MediaExtentId mediaId) {
        super(src, (short) 601, "meExtendedHostInfo.def", device);
        this.mediaId = mediaId;
        parseInfo();
    }

    public void parseInfo() {
        int hisOff = this.getIntValue("HISO");
        int hisLen = this.getIntValue("HISL");
        // A zero offset means the block is absent and leaves the field null.
        if (hisOff != 0)
            this.HI = this.getByteValue(hisOff, hisLen);

        int ipOff = this.getIntValue("IPO");
        int ipLen = this.getIntValue("IPL");
        if (ipOff != 0)
            this.IP = this.getByteValue(ipOff, ipLen);

        int iqnOff = this.getIntValue("IQO");
        int iqnLen = this.getIntValue("IQL");
        if (iqnOff != 0)
            this.IQN = this.getByteValue(iqnOff, iqnLen);
    }

    /**
     * return whether or not the extended host info is ReadOnly
     */
    public boolean getHI_isReadOnly() {
        if (this.HI != null) {
            // Reads the big-endian word at byte 8 of the host block: bit 31 is the read-only flag
            // and the low 20 bits are the subsystem uid. For example, 0x80012345 gives read-only
            // and uid 0x12345.
            int val = Tool.getIntInBig(this.HI, 8, 4);
            return (val & 0x80000000) >>> 31 == 1;
        }

        return false;
    }

    public int getHI_subsystemUid() {
        if (this.HI != null) {
            int val = Tool.getIntInBig(this.HI, 8, 4);
            return (val & 0x000FFFFF);
        }

        return 0;
    }

    public byte[] getIP_ipAddress() {
        if (this.IP != null) {
            int off = 0;
            int len;
            // Flag 0x10 in byte 2 selects a 16-byte address, otherwise 4 bytes, read from offset
            // 4.
            if ((Tool.getInt(this.IP, 2, 1) & 0x10) > 0) len = 16;
            else len = 4;

            return Tool.getByte(this.IP, 4, len);
        }

        return null;
    }

    public String getIQN_IQNString() {
        if (this.IQN != null) {
            // The string length is the 2-byte value at offset 2 shifted right by 4 bits.
            int len = Tool.getInt(this.IQN, 2, 2) >> 4;
            return new String(Tool.getByte(this.IQN, 4, len));
        }

        return null;
    }

    public long getMediaExtentVolumeId(){
        return this.mediaId.getMediaExtentVolumeId();
    }
    public long getLdLvId(){
        return this.mediaId.getLdLvId();
    }

    public long getPartitionTag(){
        return this.mediaId.getPartitionTag();
    }

    public MediaExtentId getMediaExtentId() {
        return mediaId;
    }

    public String toString() {
        return "SubsystemUid: " + this.getHI_subsystemUid() +
                ", Ld ID: " + Long.toHexString(this.getLdLvId()).toUpperCase() +
                ", part: "  + this.getPartitionTag() +
                ", DataService ID: " + Long.toHexString(this.getMediaExtentVolumeId()).toUpperCase();
    }

    public boolean equals(Object o) {
        if (o instanceof ExtendedHostInfo) {
            ExtendedHostInfo extendedHostInfo2 = (ExtendedHostInfo) o;

            // Equal when the source lengths match, Tool.compareData returns -1 for the two
            // sources, and the media extent ids are equal.
            if (this.source.length == extendedHostInfo2.source.length &&
                    Tool.compareData(this.source, extendedHostInfo2.source) == -1 &&
                    this.getMediaExtentId().equals(extendedHostInfo2.getMediaExtentId()))
                return true;
        }

        return false;
    }
}
