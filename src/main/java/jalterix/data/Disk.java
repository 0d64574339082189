package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.HashMap;

import tool.Tool;

/**
 * A physical drive (SCSI drive device) record, fields read through "disk.def". Strings (inquiry,
 * serial number, firmware revision) are found through their own length and offset pair, as in
 * ScsiDevice; the path table holds one 4-byte entry per path to the drive.
 */
public class Disk extends EIObject {

	public static final int TYPE_SCSI = 0x00;
	public static final int TYPE_FIBRE = 0x02;
	public static final int TYPE_PATA = 0x03;
	public static final int TYPE_SATA = 0x04;
	public static final int TYPE_SAS = 0x05;

	/** SCSI peripheral device type of an enclosure services device. */
	public static final int SES_DEVICE_TYPE = 0x0D;

	/**
	 * Each path's fields sit 4 bytes after the previous path's, so path 2 is read at offset 8 from
	 * the key's own start.
	 */
	static final int PATH_ENTRY_SIZE = 4;

	/**
	 * Logical drives that were deleted but still list this disk as a member, keyed by LD id.
	 */
	public HashMap deleteLDs = new HashMap();

	/** Physical number of the alternate drive channel, -1 when there is none. */
	int altPhyChannelNum = -1;

	public Disk(byte[] source, Device device) {
		super(source, 11, "disk.def", device);
	}

	public int getLogicalChannelNumber() {
		return getIntValue("LogicalChannelNumber");
	}

	public int getPhysicalChannelNumber() {
		return getIntValue("PhysicalChannelNumber");
	}

	public int getScsiID() {
		return getIntValue("SCSIID");
	}

	public int getScsiLun() {
		return getIntValue("SCSILUN");
	}

	public int getSlotNumber() {
		return getIntValue("SlotNumber");
	}

	public int getLogicalDriveID() {
		return getIntValue("LogicalDriveID");
	}

	public String getLogicalDriveIdString() {
		// Hex without prefix or padding: 0x1A2B gives "1a2b", and 0 gives "0".
		return Integer.toHexString(getLogicalDriveID());
	}

	public int getDriveStatus() {
		return getIntValue("DriveStatus");
	}

	public int getDriveState() {
		return getIntValue("DriveState");
	}

	public int getType() {
		return getIntValue("DriveType");
	}

	public String getTypeString() {
		switch (getType()) {
		case TYPE_SCSI:
			return "SCSI";
		case TYPE_FIBRE:
			return "Fibre";
		case TYPE_PATA:
			return "PATA";
		case TYPE_SATA:
			return "SATA";
		case TYPE_SAS:
			return "SAS";
		default:
			// Any other code, 0x01 included, gives an empty string.
			return "";
		}
	}

	public boolean isSESDevice() {
		// Only the low 5 bits hold the SCSI peripheral device type; the upper 3 bits are masked
		// off.
		return (getIntValue("SCSIDeviceType") & 0x1F) == SES_DEVICE_TYPE;
	}

	/**
	 * Size in MB; the capacity counts 512-byte sectors, as LogicalDrive347's size does.
	 */
	public long getDiskSize() {
		// Rounds down to whole MB. For example, 2,097,152 sectors * 512 bytes = 1 GiB, which gives
		// 1024.
		return (getLongValue("MediaCapacity") * 512) >> 20;
	}

	/** Reserved space on the drive in MB; 0 when the drive is not formatted. */
	public int getReservedSpaceSize() {
		return getIntValue("ReservedSpaceSize");
	}

	public String getSpeedString() {
		return getIntValue("TransferRate") + " MB";
	}

	public String getVendor() {
		// Each string is read from its offset key with its length key.
		return getStringValue(getIntValue("IO"), getIntValue("IL"));
	}

	public String getSerialNumber() {
		return getStringValue(getIntValue("SO"), getIntValue("SL"));
	}

	public String getFWString() {
		return getStringValue(getIntValue("FO"), getIntValue("FL"));
	}

	public int getLdChannelNumOfCloned() {
		return getIntValue("CloneSourceLogicalChannelNumber");
	}

	public int getScsiIDOfCloned() {
		return getIntValue("CloneSourceSCSIID");
	}

	public int getScsiLunOfCloned() {
		return getIntValue("CloneSourceSCSILUN");
	}

	/**
	 * Same codes as CfgDatTree.getDiskStatusString, in plain English.
	 */
	public String getDriveStatusString() {
		switch (getDriveStatus()) {
		case 0x00:
		case 0x01:
		case 0x02:
		case 0x04:
			return "Good";
		case 0x03:
			return "Local Spare";
		case 0x05:
			return "Rebuilding";
		case 0x06:
			return "Adding";
		case 0x07:
			return "Ceding";
		case 0x09:
			return "Global Spare";
		case 0x0F:
			return "Not Ready";
		case 0x11:
		case 0x12:
			return "Cloning";
		case 0x13:
			return "Copying";
		case 0x19:
			return "Format/RW Test";
		case 0x3F:
			return "Absent";
		default:
			// Every code not listed above, for example 0x08 or 0x10, reads "Bad".
			return "Bad";
		}
	}

	/**
	 * Good while the status is one DummyDrive does not count as bad: up to 0x13, or 0x19
	 * (format / read-write test).
	 */
	public boolean isGood() {
		int status = getDriveStatus();
		// Absent (0x3F) is not good. Not Ready (0x0F) is good, being below 0x13.
		return status <= 0x13 || status == 0x19;
	}

	/** A member of a logical drive that is off line. */
	public boolean isOffline() {
		// LD id 0 means the drive belongs to no logical drive.
		if (getLogicalDriveID() == 0) {
			return false;
		}
		LogicalDrive ld = device.getLogicalDriveObject(getLogicalDriveID());
		// A member whose logical drive object is not found counts as on line.
		return ld != null && ld.isOffLine();
	}

	/** Only a drive that no logical drive uses and that is no spare may be low-level formatted. */
	public boolean canDiskFormat() {
		int status = getDriveStatus();
		// 0x03 is a local spare and 0x09 a global spare; an enclosure services device is never
		// formatted.
		return getLogicalDriveID() == 0 && status != 0x03 && status != 0x09 && !isSESDevice();
	}

	public LogicalDrive getDelLD(int ldID) {
		// null when no deleted logical drive of that id lists this disk.
		return (LogicalDrive) deleteLDs.get(new Integer(ldID));
	}

	public void setAltPhyChannelNum(int num) {
		altPhyChannelNum = num;
	}

	/** The physical channel, followed by the alternate one in brackets when there is one. */
	public String getAltPhysicalChlString() {
		String str = String.valueOf(getPhysicalChannelNumber());
		// The default -1 adds nothing. Physical 2 with alternate 3 gives "2(3)".
		if (altPhyChannelNum >= 0) {
			str += "(" + altPhyChannelNum + ")";
		}
		return str;
	}

	public int getNumberOfPaths() {
		return getIntValue("NumberOfPaths");
	}

	/**
	 * One row per path to the drive: {port number, physical channel}; null when the record lists
	 * no path.
	 */
	public int[][] getAltPathPhyChlNo() {
		return getPaths("PathPhysicalChannelNumber");
	}

	/**
	 * One row per path to the drive: {port number, logical channel}; null when the record lists no
	 * path.
	 */
	public int[][] getAltPathLogicalChlNo() {
		return getPaths("PathLogicalChannelNumber");
	}

	int[][] getPaths(String chlKey) {
		int n = getNumberOfPaths();
		// Returns null rather than an empty array, so callers must check for null.
		if (n == 0) {
			return null;
		}
		int[][] paths = new int[n][2];
		for (int i = 0; i < n; i++) {
			// Port and channel share path i's offset; each key adds it to its own start.
			paths[i][0] = getIntValue("PathPortNumber", i * PATH_ENTRY_SIZE);
			paths[i][1] = getIntValue(chlKey, i * PATH_ENTRY_SIZE);
		}
		return paths;
	}

	/**
	 * Logical channels of the active paths to the drive; the drive's own channel when the record
	 * lists no active path.
	 */
	public int[] getActiveAltLogicalChl() {
		int n = getNumberOfPaths();
		// Sized for all paths; only the first count entries are filled and copied out.
		int[] chls = new int[n];
		int count = 0;
		for (int i = 0; i < n; i++) {
			// Bit 0 of PathStatus marks an active path.
			if ((getIntValue("PathStatus", i * PATH_ENTRY_SIZE) & 0x01) != 0) {
				chls[count++] = getIntValue("PathLogicalChannelNumber", i * PATH_ENTRY_SIZE);
			}
		}
		if (count == 0) {
			// Also taken when NumberOfPaths is 0.
			return new int[] { getLogicalChannelNumber() };
		}
		int[] active = new int[count];
		System.arraycopy(chls, 0, active, 0, count);
		return active;
	}

	public void setGlobalSpare() throws AgentException, EIException {
		// Same type 1 as setLocalSpareDrive, but with LD id 0 instead of a logical drive.
		device.addSpareDisk(1, 0, this);
	}

	public void setLocalSpareDrive(int ldID) throws AgentException, EIException {
		device.addSpareDisk(1, ldID, this);
	}

	public void setSpareDrive(int type, int ldID) throws AgentException, EIException {
		device.addSpareDisk(type, ldID, this);
	}

	public void setMediaScan(int type, int period) throws AgentException, EIException {
		device.setDiskMediaScan(this, type, period);
	}

	public void setMediaScanAbort() throws AgentException, EIException {
		device.setDiskMediaScanAbort(this);
	}

	/**
	 * Removes the reserved space when isFormated, else reserves the controller's default size.
	 */
	public void setReservedSpace(boolean isFormated) throws AgentException, EIException {
		// A size of 0 removes the reserved space.
		int size = 0;
		if (!isFormated) {
			byte[] list = device.getDiskReserveSpaceValueList(getLogicalChannelNumber(), getScsiID(), getScsiLun());
			size = new ValidValueList(Tool.shiftByte(list, 8), device).getDefaultValue();
		}
		device.setDiskReserveSpace(getLogicalChannelNumber(), getScsiID(), getScsiLun(), size);
	}

	/** Clones the given source drive; isSnapCopy stops the clone once the copy is done. */
	public void setClone(boolean isSnapCopy, int chl, int id, int lun) throws AgentException, EIException {
		device.setDiskClone(isSnapCopy, chl, id, lun, 0, 0, 0);
	}

	/** Stops the clone from the source drive onto this drive. */
	public void deleteClone() throws AgentException, EIException {
		// Source address first and this drive as target; setCopyAndReplace uses the same order
		// with this drive as source.
		device.setDiskCopyAndReplaceAbort(getLdChannelNumOfCloned(), getScsiIDOfCloned(), getScsiLunOfCloned(),
				getLogicalChannelNumber(), getScsiID(), getScsiLun());
	}

	/** This clone takes the place of its source drive. */
	public void setReplaceClone() throws AgentException, EIException {
		device.setReplaceClone(getLdChannelNumOfCloned(), getScsiIDOfCloned(), getScsiLunOfCloned(),
				getLogicalChannelNumber(), getScsiID(), getScsiLun());
	}

	/** Copies this drive onto the target drive, which then replaces it. */
	public void setCopyAndReplace(int chl, int id, int lun) throws AgentException, EIException {
		device.setDiskCopyAndReplace(getLogicalChannelNumber(), getScsiID(), getScsiLun(), chl, id, lun);
	}

	public void setCopyAndReplaceAbort(int chl, int id, int lun) throws AgentException, EIException {
		device.setDiskCopyAndReplaceAbort(getLogicalChannelNumber(), getScsiID(), getScsiLun(), chl, id, lun);
	}
}
