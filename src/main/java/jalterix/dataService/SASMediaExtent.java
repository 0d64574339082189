package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import java.util.ArrayList;

import tool.Tool;

/**
 * SAS_MEDIAEXTENT
 */
public class SASMediaExtent extends EIObject {
    public MountStatusExtraInfor mountExtraInfor;

    public SASMediaExtent(byte[] bytes, Device dev) throws AgentException, EIException {
        // 301 and the definition file select the field layout that the named getters below read
        // from.
        super(bytes, 301, "dsSASMediaExtent.def", dev); //$NON-NLS-1$
        mapping();
    }

    /**
     * Parses the optional mount-status extra information; an offset of 0 means the record carries
     * none, so mountExtraInfor stays null and getOpString and getCompletePercentage then throw
     * NullPointerException.
     */
    public SASMediaExtent mapping() throws AgentException, EIException {
        if (getSASMEMSEIO() != 0) {
            mountExtraInfor = new MountStatusExtraInfor(getSASMEMountStatusExtraInfor(), device);
        }
        return this;
    }

    public byte[] getSource() {
        return source;
    }

    /**
     * Gets the sASUid attribute of the SASMediaExtent object
     *
     * @return The sASUid value
     */
    public long getSASUid() {
        return getLongValue("SectionAllocationSystemUniqueID");
    }

    /**
     * Gets the sASIdString attribute of the SASMediaExtent object
     *
     * @return The sASIdString value
     */
    public String getSASIdString() {
        StringBuffer sbSASIdString = new StringBuffer();
        byte byteTemp[] = getByteValue("SectionAllocationSystemUniqueID");
        // Walks the 8 ID bytes from last to first, so the highest byte comes first in the text;
        // each byte gives two hex digits, always 16 in total.
        for (int i = 7; i >= 0; i--) {
            sbSASIdString.append(
                    Integer.toHexString((byteTemp[i] & 0xf0) >> 4));
            sbSASIdString.append(
                    Integer.toHexString((byteTemp[i] & 0x0f)));
        }
        return sbSASIdString.toString().toUpperCase();
    }

    /**
     * Gets the mediaExtentUid attribute of the SASMediaExtent object
     *
     * @return The mediaExtentUid value
     */
    public long getMediaExtentUid() {
        return getLongValue("MediaExtentUniqueID");
    }

    /**
     * Gets the mediaExtendIdString attribute of the SASMediaExtent object
     *
     * @return The mediaExtendIdString value
     */
    public String getMediaExtendIdString() {
        StringBuffer sbMediaExtentIdString = new StringBuffer();
        byte byteTemp[] = getByteValue("MediaExtentUniqueID");
        // Same byte order and fixed width of 16 hex digits as getSASIdString.
        for (int i = 7; i >= 0; i--) {
            sbMediaExtentIdString.append(
                    Integer.toHexString((byteTemp[i] & 0xf0) >> 4));
            sbMediaExtentIdString.append(
                    Integer.toHexString((byteTemp[i] & 0x0f)));
        }
        return sbMediaExtentIdString.toString().toUpperCase();
    }

    /**
     * Gets the opString attribute of the SASMediaExtent object
     *
     * @return The opString value
     */
    public String getOpString() {
        int op = 0;
        // Only the first 2 bytes of the check extra info are read; shifting right by 5 drops the
        // low 5 bits, so a raw value of 0x40 gives op 2, "Initializing, ".
        op |= Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 0, 2);
        op = op >> 5;
        String opStatus = "";
        // Any op value other than 1 or 2 leaves the empty string, so callers can append the result
        // to other status text unconditionally.
        switch (op) {
            case 1:
                opStatus = "Creating, ";
                break;
            case 2:
                opStatus = "Initializing, ";
                break;
        }
        return opStatus;
    }

    /**
     * Gets the CompletePercentage attribute of the SASMediaExtent object
     *
     * @return The CompletePercentage value
     */
    public int getCompletePercentage() {
        // Reads 4 bytes at offset 2 but keeps only the low byte, so the result is always 0 to 255.
        return Tool.getInt(mountExtraInfor
                .checkExtraInfor
                .getSCEI(), 2, 4) & 0xff;
    }

    /**
     * Gets the Status attribute of the SASMediaExtent object
     *
     * @return The Status value
     */
    public int getStatus() {
        return getIntValue("MediaExtentStatusFlags");
    }

    /**
     * Gets the OnLine attribute of the SASMediaExtent object
     *
     * @return The OnLine value
     */
    public boolean isOnline() {
        // Bit 0 of the status flags set means off line; the method returns true only when that bit
        // is clear.
        return ((getStatus() & 0x01) != 0x01);
    }

    public boolean isUnMountedOrOpIsInProgress() {
        // State 0 covers both unmounted and operation in progress, and the flags cannot tell the
        // two apart.
        return (getMountState() == 0);
    }

    /**
     * Gets the statusString attribute of the SASMediaExtent object
     *
     * @return The statusString value
     */
    public String getStatusString() {
        String status = "";
        if (isOnline()) {
            status += "On line, ";
        } else {
            status += "Off-line, ";
        }
        return status;
    }

    /**
     * Gets the mountState attribute of the SASMediaExtent object
     *
     * @return The mountState value
     */
    public int getMountState() {
        // Bits 4 and 5 of the status flags hold the mount state, so the result is always 0 to 3,
        // e.g. flags 0x21 give 2, "Mount failed.".
        return (getStatus() & 0x30) >> 4;
    }

    /**
     * Decodes the same two bits as getMountState.
     */
    public int getCreateDeleteState() {
        return (getStatus() & 0x30) >> 4;
    }

    /**
     * Gets the mountState attribute of the SASMediaExtent object as text
     *
     * @return The mountState description
     */
    public String getMountStateString() {
        String status = "";
        switch (getMountState()) {
            case 0:
                status = "Unmounted or Operation-in-progress.";
                break;
            case 1:
                status = "Mount succeeded.";
                break;
            case 2:
                status = "Mount failed.";
                break;
            case 3:
                status = "Mount succeeded but data mby be suspect.";
                break;
        }
        return status;
    }

    /**
     * Gets the IndexInSAS attribute of the SASMediaExtent object
     *
     * @return The IndexInSAS value
     */
    public int getMediaExtentIndexInSAS() {
        return getIntValue("MediaExtentIndexInSAS");
    }

    /**
     * Gets the SASMEMSEIO attribute of the SASMediaExtent object
     *
     * @return The SASMEMSEIO value
     */
    public int getSASMEMSEIO() {
        return getIntValue("MediaExtentMountStatusExtraInforOffset");
    }

    /**
     * Gets the SASMEMSEIL attribute of the SASMediaExtent object
     *
     * @return The SASMEMSEIL value
     */
    public int getSASMEMSEIL() {
        // The first 2 bytes at the extra-information offset are read as that block's length.
        return (Tool.getInt(source, getSASMEMSEIO(), 2));
    }

    /**
     * Gets the logicalOffsetOfBaseOfMediaExtent attribute of the SASMediaExtent
     * object
     *
     * @return The logicalOffsetOfBaseOfMediaExtent value in MB
     */
    public long getLogicalOffsetOfBaseOfMediaExtent() {
        // sectors (512 bytes) to megabytes
        return (getLongValue("LogicalOffsetOfBaseOfMediaExtent") * (1 << 9)) >> 20;
    }

    /**
     * Gets the logicalMediaID attribute of the SASMediaExtent object
     *
     * @return The logicalMediaID value
     */
    public long getLogicalMediaID() {
        return getLongValue("LogicalMediaID");
    }

    /**
     * Gets the logicalMediaIDString attribute of the SASMediaExtent object
     *
     * @return The logicalMediaIDString value
     */
    public String getLogicalMediaIDString() {
        StringBuffer sbMediaIDString = new StringBuffer();
        byte byteTemp[] = getByteValue("LogicalMediaID");
        // Same byte order and fixed width of 16 hex digits as getSASIdString.
        for (int i = 7; i >= 0; i--) {
            sbMediaIDString.append(
                    Integer.toHexString((byteTemp[i] & 0xf0) >> 4));
            sbMediaIDString.append(
                    Integer.toHexString((byteTemp[i] & 0x0f)));
        }
        return sbMediaIDString.toString().toUpperCase();
    }

    /**
     * Gets the partitionTag attribute of the SASMediaExtent object
     *
     * @return The partitionTag value
     */
    public int getPartitionTag() {
        return (Tool.getInt(getByteValue("LogicalMediaID"), 4, 4));
    }

    /**
     * Gets the partitionIndex attribute of the SASMediaExtent object
     *
     * @return the partition index in its parent. -1 means Unknown
     */
    public int getPartitionIndex() {
        // 12: logical drives
        ArrayList temp = device.dataManager.getEIObjects(12);
        for (int i = 0; i < temp.size(); i++) {
            // Logical drives are searched before logical volumes, so if both lists hold the same
            // ID the drive wins; getPartitionType uses the same order so the two methods agree.
            if (getLdLvId() == ((LogicalDrive) temp.get(i)).getId()) {
                return ((LogicalDrive) temp.get(i)).partTag2partIdx(getPartitionTag());
            }
        }
        // 13: logical volumes
        ArrayList temp2 = device.dataManager.getEIObjects(13);
        for (int i = 0; i < temp2.size(); i++) {
            if (getLdLvId() == ((LogicalVolume) temp2.get(i)).getId()) {
                return ((LogicalVolume) temp2.get(i)).partTag2partIdx(getPartitionTag());
            }
        }
        // -1 when the ID is found in neither list.
        return -1;
    }

    /**
     * Gets the partitionType attribute of the SASMediaExtent object
     *
     * @return 0-logical drive 1-logical volume. -1 means Unknown
     */
    public int getPartitionType() {
        ArrayList temp = device.dataManager.getEIObjects(12);
        for (int i = 0; i < temp.size(); i++) {
            if (getLdLvId() == ((LogicalDrive) temp.get(i)).getId()) {
                return 0;
            }
        }
        ArrayList temp2 = device.dataManager.getEIObjects(13);
        for (int i = 0; i < temp2.size(); i++) {
            if (getLdLvId() == ((LogicalVolume) temp2.get(i)).getId()) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Gets the ldLvId attribute of the SASMediaExtent object
     *
     * @return The ldLvId value
     */
    public int getLdLvId() {
        // The first 4 bytes of LogicalMediaID name the owning logical drive or volume; bytes 4 to
        // 7 hold the partition tag.
        return ((Tool.getInt(getByteValue("LogicalMediaID"), 0, 4)));
    }

    /**
     * Gets the LdLvIdString attribute of the SASMediaExtent object
     *
     * @return The LdLvIdString value
     */
    public String getLdLvIdString() {
        // Unlike the other ID strings this is not zero-padded, so 0x0000001A gives "1A".
        return Integer.toHexString(getLdLvId()).toUpperCase();
    }

    /**
     * Gets the mediaExtendBaseOffset attribute of the SASMediaExtent object
     *
     * @return The mediaExtendBaseOffset value in MB
     */
    public long getMediaExtendBaseOffset() {
        // Sectors of 512 bytes times 512, shifted right by 20, gives megabytes rounded down, e.g.
        // 4096 sectors give 2 MB; anything under 2048 sectors gives 0.
        return (getLongValue("MediaExtendBaseOffset") * (1 << 9)) >> 20;
    }

    /**
     * Gets the mediaExtentSize attribute of the SASMediaExtent object
     *
     * @return The mediaExtentSize value in MB
     */
    public long getMediaExtentSize() {
        // Same sector-to-megabyte conversion; e.g. 1,000,000 sectors give 488 MB.
        return (getLongValue("MediaExtentSize") * (1 << 9)) >> 20;
    }

    /**
     * Gets the dASsize attribute of the SASMediaExtent object
     *
     * @return The dASsize value
     */
    public long getDASsize() {
        // The field stores a power-of-two exponent one above the result's, e.g. a field value of 4
        // gives 2^3 = 8. Exponents of 31 or more do not fit the int cast and clamp to
        // Integer.MAX_VALUE.
        long das = getDataAreaSectionSize() - 1;
        int dasSize = (int) Math.pow(2d, das);
        return dasSize;
    }

    /**
     * Gets the inodeTableSize attribute of the SASMediaExtent object
     *
     * @return The inodeTableSize value
     */
    public long getInodeTableSize() {
        long d = getInodeTableEntrySize();
        // The field is an exponent, e.g. 5 gives 32; the int cast clamps exponents of 31 or more
        // to Integer.MAX_VALUE.
        int inodeTableSize = (int) Math.pow(2d, d);

        return inodeTableSize;
    }

    /**
     * Gets the dataAreaSectionSize attribute of the SASMediaExtent object
     *
     * @return The dataAreaSectionSize value
     */
    public int getDataAreaSectionSize() {
        return getIntValue("DataAreaSectionSize");
    }

    /**
     * Gets the inodeTableEntrySize attribute of the SASMediaExtent object
     *
     * @return The inodeTableEntrySize value
     */
    public int getInodeTableEntrySize() {
        return getIntValue("InodeTableEntrySize");
    }

    /**
     * Gets the totalNumberofInodesinMediaExtent attribute of the SASMediaExtent
     * object
     *
     * @return The totalNumberofInodesinMediaExtent value
     */
    public int getTotalNumberofInodesinMediaExtent() {
        return getIntValue("TotalNumberofInodesinMediaExtent");
    }

    /**
     * Gets the numberOfInodesAlreadyAllocated attribute of the SASMediaExtent
     * object
     *
     * @return The numberOfInodesAlreadyAllocated value
     */
    public int getNumberOfInodesAlreadyAllocated() {
        return getIntValue("NumberOfInodesAlreadyAllocated");
    }

    /**
     * Gets the totalNumberOfDataAreaSectionsInMediaExtent attribute of the
     * SASMediaExtent object
     *
     * @return The totalNumberOfDataAreaSectionsInMediaExtent value
     */
    public long getTotalNumberOfDataAreaSectionsInMediaExtent() {
        return getLongValue("TotalNumberOfDataAreaSectionsInMediaExtent");
    }

    /**
     * Gets the dataAreaSectionsAlreadyAllocatedCount attribute of the
     * SASMediaExtent object
     *
     * @return The dataAreaSectionsAlreadyAllocatedCount value
     */
    public long getDataAreaSectionsAlreadyAllocatedCount() {
        return getLongValue("NumberOfDataAreaSectionsAlreadyAllocated");
    }

    /**
     * Gets the sASMEMountStatusExtraInfor attribute of the SASMediaExtent
     * object
     *
     * @return The sASMEMountStatusExtraInfor value
     */
    public byte[] getSASMEMountStatusExtraInfor() {
        // Everything from the extra-information offset to the end of source is handed over, so the
        // slice length is source.length minus the offset; an offset past the end gives a negative
        // length.
        return (Tool.getByte(source, getSASMEMSEIO(),
                source.length - getSASMEMSEIO()));
    }

    public void bringOnline() throws AgentException, EIException {
        // The arguments 6, 1, 0 are passed unchanged to the device call that brings this extent on
        // line.
        device.setSAS_Online_Recover_ClearSuspectData(this, 6, 1, 0);
    }

    public boolean equals(Object obj) {
        if (obj instanceof SASMediaExtent) {
            // Two extents are equal exactly when their MediaExtentUniqueID values match; hashCode
            // is not overridden to match.
            if (this.getMediaExtentUid() == ((SASMediaExtent) obj).getMediaExtentUid()) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        // Shows the extent by its 16-digit hex media extent ID.
        return this.getMediaExtendIdString();
    }
}
