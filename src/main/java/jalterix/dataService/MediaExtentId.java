/*
 * Wraps a raw media extent identifier record and decodes bit fields and volume ID fields from it
 * through the inherited big-endian field accessors. Construction also asks the device for the
 * matching parameter record and wraps it in a MediaExtentParameter. Callers store a host info list
 * with setMeHostInfo. canDoOp then uses that list to decide whether setting or unsetting extended
 * host info fits the current mapping. Two ids are equal when their raw source bytes match.
 */
package jalterix.dataService;

import jalterix.Device;
import jalterix.data.EIObject;

import java.util.ArrayList;

import tool.Tool;

public class MediaExtentId extends EIObject {

	private ArrayList meHostInfo = null;
	public MediaExtentParameter parameter = null;
	/**
	 * Status of Media Extent.
	 */
	public final static int STATUS_OK = 0;
	public final static int STATUS_MAPPED = 1;
	public final static int STATUS_NOT_MAPPED = 2;
	/**
	 * Operation to Media Extent
	 */
	public final static int OP_SET_EXTENDED_HOST_INFO = 1;
	public final static int OP_UNSET_EXTENDED_HOST_INFO = 2;

	public MediaExtentId(byte[] data, Device device) {
		super(data, 600, "meMediaExtentId.def",
			device);
		initMediaExtentParameter();
	}

	public int getIdFormat() {
		// The ID format is the low four bits of Flag0.
		return this.getIntValueInBig("Flag0", 0) & 0xF;
	}

	public int getIEEEVendorId() {
		// Takes bits 4 to 27 of Flag0; for example, Flag0 0x51234560 gives 0x123456.
		return (this.getIntValueInBig("Flag0", 0) & 0xFFFFFF0) >> 4;
	}

	public int getNAA() {
		// The unsigned shift keeps the top nibble in 0 to 15, even though the mask makes the int
		// negative.
		return (this.getIntValueInBig("Flag0", 0) & 0xF0000000) >>> 28;
	}

	public boolean isReadOnly() {
		// Read-only is the top bit of Flag1.
		return ((this.getIntValueInBig("Flag1", 0) & 0x80000000) >>> 31) == 1;
	}

	public int getSubsystemUid() {
		// The subsystem UID is the low 20 bits of Flag1.
		return this.getIntValueInBig("Flag1", 0) & 0xFFFFF;
	}

	public long getMediaExtentVolumeId() {
		return this.getLongValueInBig("MediaExtentVolumeID", 0);
	}

    /**
     * 获取拼装的Ld Lv号
     * @return
     */
    public long getLdLvId(){
        return this.getLongValueInBig("MediaExtentVolumeID1",0);
    }


	public long getPartitionTag(){
		return this.getLongValueInBig("MediaExtentVolumeID0",0);
	}

	

	/**
	 * @param op_code
	 * @return
	 */
	public int canDoOp(int op_code) {
		// An unrecognised op code matches no case and returns STATUS_OK.
		int status = STATUS_OK;
		switch (op_code) {
		case OP_SET_EXTENDED_HOST_INFO:
			// A null host info list and an empty one both count as unmapped.
			if (this.meHostInfo != null && this.meHostInfo.size() != 0)
				status = STATUS_MAPPED;
			break;
		case OP_UNSET_EXTENDED_HOST_INFO:
			if (this.meHostInfo == null || this.meHostInfo.size() == 0)
				status = STATUS_NOT_MAPPED;
			break;
		}
		return status;
	}

	/**
	 * Set Host Info
	 * 
	 * @param mehi_list
	 */
	public void setMeHostInfo(ArrayList mehi_list) {
		this.meHostInfo = mehi_list;
	}

	/**
	 * Get Host Info
	 * 
	 * @return
	 */
	public ArrayList getMeHostInfo() {
		return this.meHostInfo;
	}

    /**
     * 初始化Media Extent参数
     */
    public void initMediaExtentParameter() {
        try {
            // This uses device and source from the superclass, so it must run after super. On any
            // exception, parameter stays null and only a stack trace is printed.
            parameter = new MediaExtentParameter(device.getMediaExtentParameter(source),device);
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

	/**
	 * To string
	 * 
	 * @return
	 */
	public String toString() {
		return "Subsystem Uid:" + getSubsystemUid()+ ", Ld ID: "
                +Long.toHexString(this.getLdLvId()).toUpperCase()+", part: " +
               getPartitionTag()+", BAT: "+Long.toHexString(this.getMediaExtentVolumeId()).toUpperCase() ;
	}

	/**
	 * Compares the raw source data of two Media Extent ids.
	 * 
	 * @return
	 */
	public boolean equals(Object m) {
		if (m instanceof MediaExtentId) {
			// Lengths are checked first, and the ids are equal only when Tool.compareData returns
			// -1.
			if (this.source.length != ((MediaExtentId)m).source.length)
				return false;
			if (Tool.compareData(this.source, ((MediaExtentId)m).source) == -1)
				return true;
		}
		return false;
	}
}
