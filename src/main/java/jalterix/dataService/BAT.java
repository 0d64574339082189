/*
 * Wraps one BAT record parsed from raw bytes by EIObject and exposes its IDs, counters, times and
 * status fields, while its labels and attributes are read from and written to the Device. Links to
 * other records (owning BAS and SAS, owning virtual volume, SMS, SMP and LUN filter objects) are
 * found by scanning DataManager collections and matching UIDs. isVirtualVolume decides whether
 * most of the virtual-volume queries answer at all. getCodeOfCanDoOp combines these checks into
 * one result code per requested operation. The byte-only constructor never loads attributes, so
 * such an object reports not being a virtual volume until initAttribute runs.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.EIObject;
import jalterix.data.filterObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class BAT extends EIObject {

	/**
	 * Cached uppercase hex forms of the three UIDs and the index, filled by both constructors and
	 * refreshed by mapping.
	 */
	String SASid = "";
	String BASid = "";
	String BATid = "";
	int IndexOfBAT;

	public ArrayList backups = new ArrayList();

	/**
	 * Cached label values; they change only through the init and set methods below, or through the
	 * WhatEver setters when the device write fails.
	 */
	String batName = "";
	String batComment = "";
	String groupLabel = "";

	private String virtualVolumeAttribute = "";
	private String volPairAsyncAttribute = "";  

	/**
	 * Results of getCodeOfCanDoOp; CODE_ALLOW is returned when none of the checks for the chosen
	 * operation finds a blocking condition.
	 */
	public static final int CODE_ALLOW = 1;
	public static final int CODE_MAPPED = 2; // already mapped
	public static final int CODE_ACTIVATED = 3; // already activated
	public static final int CODE_REACH_MAX_BAT_CNT = 4; // reach max virtual
														// snapshot count
	public static final int CODE_HAS_ACTIVATED_BAT_MEMBER = 5; // some member of
																// group
																// activated
	public static final int CODE_ROLLBACK_IN_PROGRESS = 6; // rollback-in-progress
	public static final int CODE_ROLLBACK_TARGET_MAPPED = 7; // target vv is
																// mapped
	public static final int CODE_ROLLBACK_BATS_UNMAP = 8; // some bat
																// after target
																// vv is mapped
	public static final int CODE_ROLLBACK_BAS_SRC_SMS = 9; // source sms
															// already exist
	public static final int CODE_ROLLBACK_BAS_TARGET_SMS = 16;
	public static final int CODE_SMP_SYSTEM_LIMIT = 17; // reach smp system max
														// count
	public static final int CODE_SRC_VOL_OF_SMP = 18; // vv is src volume of
														// volume pair
	public static final int CODE_VIRTUAL_VOL_DEST_SMS_NOT_SPLIT = 19;
	public static final int CODE_VIRTUAL_VOL_ASSIGN_REMOTE = 20;
	public static final int CODE_POOL_LDLV_FATAL_FAIL = 21;
	public static final int CODE_SAS_OFFLINE = 22;
	public static final int CODE_VV_ASSIGNED_REMOTE = 23;

	public static final int CODE_DENY = 255; // default deny

	/**
	 * Operation selectors for getCodeOfCanDoOp; any selector without a branch there, such as
	 * OP_SI_ROLLBACK, gets CODE_ALLOW.
	 */
	public static final int OP_DELETE_VIRTUAL_VOL = 0x1;
	public static final int OP_DELETE_VIRTUAL_SNAPSHOT = 0x2;
	public static final int OP_SI_ROLLBACK = 0x3;
	public static final int OP_VV_ROLLBACK = 0x4;
	public static final int OP_VV_MAP = 0x5;
	public static final int OP_VV_TAKE_SI = 0x6;

	/**
	 * Set only by the device constructor; the byte-only constructor leaves it at 0.
	 */
	long DeviceID;

	/**
	 * Parses through the EIObject constructor first, so the getters used by mapping can already
	 * read fields before the device label lookups run.
	 */
	public BAT(byte[] src, Device device) throws AgentException, EIException {
		super(src, 303, "dsBAT.def", device);
		DeviceID = device.getUID();
		mapping();
	}

	/**
	 * Sets the parse inputs by hand and reads only the IDs and index; no device calls are made, so
	 * name, comment, group label and both attributes stay empty.
	 */
	public BAT(byte[] source) throws AgentException, EIException {
		this.source = source;
		defFile = "dsBAT.def";
		dataIndex = 303;
		initKeys();
		SASid = getSASIdString();
		BASid = getBASIdString();
		BATid = getBATIdString();
		IndexOfBAT = getIndexOfBAT();
	}

	/**
	 * Refreshes the cached IDs and group label, then reloads name, comment and attributes from the
	 * device; returns this so calls can be chained.
	 */
	public BAT mapping() throws AgentException, EIException {
		SASid = getSASIdString();
		BASid = getBASIdString();
		BATid = getBATIdString();
		IndexOfBAT = getIndexOfBAT();
		groupLabel = getGroupLabel();
		initAttribute();
		return this;
	}

	public long getDeviceID() {
		return DeviceID;
	}

	/**
	 * True when the counts of filled BAT entries and filled data block entries differ, in either
	 * direction.
	 */
	public boolean isBATBadBlock() {
		return this.getNumOfBATFilled() - this.getNumOfDataBlockFilled() != 0;
	}

	/**
	 * True if any BAT in the owning BAS reports a bad block, so one bad member flags the whole
	 * group.
	 */
	public boolean showBADonGUI() {
		ArrayList belongBAT = this.getOwnBAS().getBelongBAT();
		for (int i = 0; i < belongBAT.size(); i++) {
			if (((BAT) belongBAT.get(i)).isBATBadBlock())
				return true;
		}
		return false;
	}

	public byte[] getSource() {
		return source;
	}

	public String getGroupLabel() throws AgentException, EIException {
		return device.getBATGroupLabel(this);
	}

	private void initNameAndComment() throws AgentException, EIException {
		batName = device.getBASorBATLabel(this, true);
		batComment = device.getBASorBATLabel(this, false);
	}

	/**
	 * Reloads name and comment as well, so each call makes two label lookups and two attribute
	 * lookups on the device.
	 */
	public void initAttribute() throws AgentException, EIException {
		initNameAndComment();
		virtualVolumeAttribute = device.getDataServiceAttribute(this,
				dataServiceCode.virtualObjAttribute[6]);
		volPairAsyncAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[17]);  

	}

	public void initName() throws AgentException, EIException {
		batName = device.getBASorBATLabel(this, true);
	}

	public void initComment() throws AgentException, EIException {
		batComment = device.getBASorBATLabel(this, false);
	}

	/**
	 * Writes through the device, then re-reads every cached label and attribute, so the cache
	 * reflects what the device stored rather than the argument.
	 */
	public void setAttribute(String digit, String att) throws AgentException,
			EIException {
		device.setDataServiceObjectLabel(this, digit, att);
		initAttribute();
	}

	public void setName(String name) throws AgentException, EIException {
		device.setBASorBATLabel(this, true, name);
		initName();
	}

	/**
	 * Any exception from the device write or re-read is swallowed and only the cached name is set,
	 * so the cache can then differ from the device.
	 */
	public void setNameWhatEver(String name) {
		try {
			setName(name);
		} catch (Exception e) {
			batName = name;
		}
	}

	public void setComment(String comment) throws AgentException, EIException {
		device.setBASorBATLabel(this, false, comment);
		initComment();
	}

	/**
	 * Same fallback as setNameWhatEver: on any failure only the cached comment takes the new text.
	 */
	public void setCommentWhatEver(String comment) {
		try {
			setComment(comment);
		} catch (Exception e) {
			batComment = comment;
		}
	}

	public String getVirtualVolumeAttribute() {
		return virtualVolumeAttribute;
	}

	public String getVolPairAsyncAttribute() {
		return volPairAsyncAttribute;
	}

	public String getName() {
		return batName;
	}

	public String getComment() {
		return batComment;
	}

	/**
	 * Reads the 8-byte field from its last byte down to its first, two hex digits per byte; the
	 * masks keep negative bytes from sign-extending. Example: bytes 01 02 03 04 05 06 07 0A give
	 * "0A07060504030201".
	 */
	public String getSASIdString() {
		StringBuffer stringbuffer = new StringBuffer();
		byte abyte0[] = getByteValue("SectionAllocationSystemUniqueID");
		for (int i = 7; i >= 0; i--) {
			stringbuffer.append(Integer.toHexString((0xf0 & abyte0[i]) >> 4));
			stringbuffer.append(Integer.toHexString(0xf & abyte0[i]));
		}

		return stringbuffer.toString().toUpperCase();
	}

	public long getSASUid() {
		return getLongValue("SectionAllocationSystemUniqueID");
	}

	public String getBATLabel() {
		return "bat";
	}

	/**
	 * Same byte-reversed 16-digit hex encoding as getSASIdString, applied to the BAS UID field.
	 */
	public String getBASIdString() {
		StringBuffer stringbuffer = new StringBuffer();
		byte abyte0[] = getByteValue("BlockAssociationSystemUniqueID");
		for (int i = 7; i >= 0; i--) {
			stringbuffer.append(Integer.toHexString((0xf0 & abyte0[i]) >> 4));
			stringbuffer.append(Integer.toHexString(0xf & abyte0[i]));
		}

		return stringbuffer.toString().toUpperCase();
	}

	public long getBASUid() {
		return getLongValue("BlockAssociationSystemUniqueID");
	}

	/**
	 * Same encoding again for this BAT's own UID; the result is also what
	 * getBelongBASForVirtualSnapshot compares against.
	 */
	public String getBATIdString() {
		StringBuffer stringbuffer = new StringBuffer();
		byte abyte0[] = getByteValue("BlockAssociationTableUniqueID");
		for (int i = 7; i >= 0; i--) {
			stringbuffer.append(Integer.toHexString((0xf0 & abyte0[i]) >> 4));
			stringbuffer.append(Integer.toHexString(0xf & abyte0[i]));
		}

		return stringbuffer.toString().toUpperCase();
	}

	public long getBATUid() {
		return getLongValue("BlockAssociationTableUniqueID");
	}

	public int getIndexOfBAT() {
		return getIntValue("IndexOfBATInSetOfBATs");
	}

	public long getTotalDataBlockEntrySize() {
		return getLongValue("TotalNumberOfDataBlockEntries");
	}

	public long getNumOfDataBlockFilled() {
		return getLongValue("NumberOfDataBlockEntries");
	}

	public long getNumOfBATFilled() {
		return getLongValue("NumberOfBATEntries");
	}

	public long getTotalVolumeCapacity() {
		return getLongValue("TotalVolumeCapacity");
	}

	/**
	 * Returns 0 unless the device supports 371 firmware and this is a virtual volume; otherwise
	 * multiplies by 512 in long arithmetic and shifts right 20. Example: 2048 filled entries give
	 * 2048*512 >> 20 = 1.
	 */
	public long getVVUsedSize() {
		if (device.support371FW() && isVirtualVolume()) {
			return (this.getNumOfBATFilled() * 512) >> 20;
		}
		return 0;
	}

	/**
	 * Same scaling applied to total capacity: 4,194,304 gives 4,194,304*512 = 2^31, then >> 20 =
	 * 2048.
	 */
	public long getSize() {
		if (device.support371FW() && isVirtualVolume()) {
			return (this.getTotalVolumeCapacity() * 512) >> 20;
		}
		return 0;
	}

	/**
	 * Silently does nothing when the firmware check fails; otherwise passes the three UIDs and the
	 * requested size to the device.
	 */
	public void setVirtualVolumeSize(long sz) throws AgentException, EIException {
		if (!device.support371FW())
			return;
		device.expandBAT(this.getSASUid(), this.getBASUid() , this.getBATUid() , sz);
	}

	public int getActSeqNum() {
		return getIntValue("ActivationSequenceNumber");
	}

	/**
	 * A positive value is shifted by Device.BASETIME and multiplied by 1000 because Date takes
	 * milliseconds; zero or negative yields "Not Created".
	 */
	public String getCreateTimeString() {
		boolean flag = false;
		String s1 = String.valueOf(getCreateTime());
		long l;
		if (s1.indexOf("+") > 0) {
			l = Long.parseLong(s1.substring(0, s1.length() - 1));
			flag = true;
		} else {
			l = Long.parseLong(s1);
		}
		String s2;
		if (l > 0L) {
			long l1 = (l + Device.BASETIME) * 1000L;
			Date date = new Date(l1);
			if (flag) {
				s2 = device.DATE_FMT.format(date);
			} else {
				s2 = device.DATE_FMT.format(date);
			}
		} else {
			s2 = "Not Created";
		}
		return s2;
	}

	public int getCreateTime() {
		return getIntValue("BATCreationTime");
	}

	/**
	 * With creation time 0, bits 5 to 7 of the last-modify field are returned, e.g. 0x40 gives 2;
	 * with creation time -1, a value of 1 in those bits is reported as 3; every other case gives
	 * 0.
	 */
	public int getStatus() {
		if (getCreateTime() == 0) {
			return (getLastModifyTime() & 0xe0) >> 5;
		} else {
			if (getCreateTime() == -1) {
				if (((getLastModifyTime() & 0xe0) >> 5) == 1)
					return 3;
				else
					return 0;
			}
			return 0;
		}
	}

	/**
	 * Unlike getStatus, this compares the whole last-modify field to 1 or 2, and b picks the
	 * wording of the pair; otherwise, or when creation time is non-zero, the result is empty.
	 */
	public String getOpString(boolean b) {
		if (getCreateTime() == 0) {
			switch (getLastModifyTime()) {
			case 1:
				return b ? "Creating, " : "Deleting, ";
			case 2:
				return b ? "Initializing, " : "Merging, ";
			default:
				break;
			}
		}
		return "";
	}

	/**
	 * For creation time 0 or -1, bits 16 to 23 of the last-modify field are returned, e.g.
	 * 0x320000 gives 0x32 = 50.
	 */
	public int getCompletePercentage() {
		long l = getCreateTime();
		if (l == 0 || l == -1)
			return (getLastModifyTime() & 0xff0000) >> 16;
		else
			return 0;
	}

	/**
	 * Same conversion as getCreateTimeString; a non-positive value gives "Not Actived".
	 */
	public String getActActualTimeString() {
		boolean flag = false;
		String s1 = String.valueOf(getActActualTime());
		long l;
		if (s1.indexOf("+") > 0) {
			l = Long.parseLong(s1.substring(0, s1.length() - 1));
			flag = true;
		} else {
			l = Long.parseLong(s1);
		}
		String s2;
		if (l > 0L) {
			long l1 = (l + Device.BASETIME) * 1000L;
			Date date = new Date(l1);
			if (flag) {
				s2 = device.DATE_FMT.format(date) + "(Scheduled)";
			} else {
				s2 = device.DATE_FMT.format(date);
			}
		} else {
			s2 = "Not Actived";
		}
		return s2;
	}

	public int getActActualTime() {
		return getIntValue("BATActivationActualTime");
	}

	/**
	 * Same conversion applied to the scheduled activation field.
	 */
	public String getActScheduleTimeString() {
		boolean flag = false;
		String s1 = String.valueOf(getActScheduleTime());
		long l;
		if (s1.indexOf("+") > 0) {
			l = Long.parseLong(s1.substring(0, s1.length() - 1));
			flag = true;
		} else {
			l = Long.parseLong(s1);
		}
		String s2;
		if (l > 0L) {
			long l1 = (l + Device.BASETIME) * 1000L;
			Date date = new Date(l1);
			if (flag) {
				s2 = device.DATE_FMT.format(date) + "(Scheduled)";
			} else {
				s2 = device.DATE_FMT.format(date);
			}
		} else {
			s2 = "Not Actived";
		}
		return s2;
	}

	public int getActScheduleTime() {
		return getIntValue("BATActivationScheduleTime");
	}

	/**
	 * No "+" parsing here; the raw field is converted the same way, with "No Modified" when it is
	 * not positive.
	 */
	public String getLastModifyTimeString() {
		long l = getLastModifyTime();
		String s2;
		if (l > 0L) {
			long l1 = (l + Device.BASETIME) * 1000L;
			Date date = new Date(l1);
			s2 = device.DATE_FMT.format(date);
		} else {
			s2 = "No Modified";
		}
		return s2;
	}

	public int getLastModifyTime() {
		return getIntValue("BATLastModificationTime");
	}

	/**
	 * Finds the lowest index among the owning BAS's BATs that are neither active nor ever
	 * activated, starting from 28 so indexes of 28 or more never win. Example: idle indexes 3 and
	 * 5 give 3, so only the idle BAT at index 3 qualifies, and then only while the BAS holds fewer
	 * than maxCount BATs.
	 */
	public boolean canDoActive(int maxCount) {
		boolean toDo = false;
		ArrayList list = this.getOwnBAS().getBelongBAT();
		int minIndex = 28;
		for (Iterator i = list.iterator(); i.hasNext();) {
			BAT tb = (BAT) i.next();
			if (!tb.isActive() && tb.getActActualTime() == 0) {
				if (tb.getIndexOfBAT() < minIndex)
					minIndex = tb.getIndexOfBAT();
			}
		}
		if (!this.isActive() && this.getActActualTime() == 0
				&& this.getIndexOfBAT() == minIndex)
			toDo = true;
		if (toDo) {
			if (list.size() >= maxCount)
				toDo = false;
		}
		return toDo;
	}

	public int getLdLvId() {
		return getOwnBAS().getLdLvId();
	}

	public int getPartitionTag() {
		return getOwnBAS().getPartitionTag();
	}

	public int getPartitionIndex() {
		return getOwnBAS().getPartitionIndex();
	}

	public SAS getOwnSAS() {
		return device.getSASObject(this.getSASUid());
	}

	public BAS getOwnBAS() {
		return device.getBASObject(this.getBASUid());
	}

	/**
	 * Scans the collection with code 39 and returns the first BAS with the same BAS UID, or null
	 * when none matches.
	 */
	public BAS getOwnBASForVirtualSnapshot() {
		EIObject eiObject = null;
		ArrayList basObjects = device.dataManager.getEIObjects(39);
		for (int i = 0; i < basObjects.size(); i++) {
			BAS basObject = (BAS) basObjects.get(i);
			if (basObject.getBASUid() == this.getBASUid()) {
				eiObject = basObject;
				break;
			}
		}
		return (BAS) eiObject;
	}

	/**
	 * A BAS matches either by this BAT's own BAS UID or by the BAS UID of this BAT's owning
	 * virtual volume; the first match in list order wins, and null is returned when there is none.
	 */
	public BAS getOwnBASForVirtualVol() {
		EIObject eiObject = null;
		ArrayList basObjects = device.dataManager.getEIObjects(34);
		for (int i = 0; i < basObjects.size(); i++) {
			BAS basObject = (BAS) basObjects.get(i);
			if (basObject.getBASUid() == this.getBASUid()) {
				eiObject = basObject;
				break;
			} else if (basObject.getBASUid() == this.getOwnVirtualVol()
					.getOwnBAS().getBASUid()) {
				eiObject = basObject;
				break;
			}
		}
		return (BAS) eiObject;
	}

	/**
	 * The owning virtual volume is the BAT in collection 35 whose own UID equals the affiliated
	 * logical media ID of this BAT's BAS; the scan holds the list's lock and returns null without
	 * a match.
	 */
	public BAT getOwnVirtualVol() {
		EIObject eiObject = null;
		ArrayList bats = device.dataManager.getEIObjects(35);

		synchronized (bats) {
			for (Iterator i = bats.iterator(); i.hasNext();) {
				BAT batObject = (BAT) i.next();
				if (batObject.getBATUid() == this.getOwnBAS()
						.getAffLogicalMediaId()) {
					eiObject = batObject;
					break;
				}
			}
		}
		return (BAT) eiObject;
	}

	/**
	 * Compares against the BAS lookup done through the device; any exception during the lookup is
	 * reported as inactive rather than thrown.
	 */
	public boolean isActive() {
		boolean active = false;
		try {
			active = this.getOwnBAS().getCurrentlyActiveBATUid() == this
					.getBATUid() ? true : false;
		} catch (Exception e) {
			return false;
		}
		return active;
	}

	/**
	 * Same test as isActive, but uses the supplied BAS list instead of a device lookup.
	 */
	public boolean isActive(ArrayList basList) {
		boolean flag = false;
		for (Iterator i = basList.iterator(); i.hasNext();) {
			BAS basObj = (BAS) i.next();
			if (basObj.getBASUid() == this.getBASUid()
					&& basObj.getCurrentlyActiveBATUid() == this.getBATUid()) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Valid only when both activation and creation times are positive; -1 or 0 in either fails.
	 */
	public boolean isValidActive() {
		boolean valid = false;
		if (getActActualTime() > 0 && getCreateTime() > 0)
			valid = true;
		return valid;
	}

	public void delMe() throws AgentException, EIException {
		System.err.println("Del BAT: " + this.getBATIdString());
		device.deleteBAT(this);
	}

	/**
	 * Identity is the BAT UID alone, so two objects parsed from separate reads of the same table
	 * are equal; list contains checks below rely on this.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BAT) {
			BAT bat = (BAT) obj;
			if (this.getBATUid() == bat.getBATUid())
				return true;
		}
		return false;
	}

	/**
	 * Mapped means at least one LUN filter object references this BAT's UID as its snapshot volume
	 * ID.
	 */
	public boolean isMapped() {
		ArrayList filterObjects = device.dataManager
				.getEIObjects(DataManager.LUN_FILTER);
		for (int i = 0; i < filterObjects.size(); i++) {
			filterObject filterObject = (filterObject) filterObjects.get(i);
			if (filterObject.getSnapshotLVolId() == this.getBATUid())
				return true;
		}
		return false;
	}

	/**
	 * Non-virtual volumes return false without asking the device.
	 */
	public boolean isVVAssignedRemote() {
		if (!isVirtualVolume())
			return false;
		else if (device.isVVAssignedRemote(this.getBATUid()))
			return true;
		return false;
	}

	/**
	 * Deletes every host LUN whose filter points at this BAT; a failed delete is ignored so the
	 * remaining LUNs are still tried.
	 */
	public void setAllUnmap() {
		ArrayList filterObjects = device.dataManager
				.getEIObjects(DataManager.LUN_FILTER);
		for (int i = 0; i < filterObjects.size(); i++) {
			filterObject filterObject = (filterObject) filterObjects.get(i);
			if (filterObject.getSnapshotLVolId() == this.getBATUid()) {
				try {
					device.deleteHostLun(filterObject.getChannelNum(),
							filterObject.getScsiID(), filterObject.getLunNum());
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Needs all three: active now or activated before, a positive creation time, and a non-empty
	 * virtual volume attribute; the attribute stays empty until initAttribute has run.
	 */
	public boolean isVirtualVolume() {
		if (((!isActive() && getActActualTime() <= 0)) || getCreateTime() <= 0
				|| getVirtualVolumeAttribute() == null
				|| getVirtualVolumeAttribute().length() == 0)
			return false;
		return true;
	}

	/**
	 * Same rule as isVirtualVolume, but activity is judged from the given BAS list.
	 */
	public boolean isVirtualVolume(ArrayList basObjects) {
		if (((!isActive(basObjects) && getActActualTime() <= 0))
				|| getCreateTime() <= 0 || getVirtualVolumeAttribute() == null
				|| getVirtualVolumeAttribute().length() == 0)
			return false;
		return true;
	}

	/**
	 * True when the async attribute loaded by initAttribute is non-empty.
	 */
	public boolean isBATForAsync() {
		if (this.getVolPairAsyncAttribute() == null
			|| this.getVolPairAsyncAttribute().length() == 0) {
     		return false;
		}
		return true;
	}

	/**
	 * Same activity and creation rules as isVirtualVolume, but the last test is the owning BAS's
	 * virtual-snapshot flag; a missing BAS gives false.
	 */
	public boolean isVirtualSnapshot() {
		BAS basObj = null;
		if (((!isActive() && getActActualTime() <= 0))
				|| getCreateTime() <= 0
				|| (((basObj = device.getBASObject(this.getBASUid())) == null) || !basObj
						.isBASForVirtualSnapshot()))
			return false;
		return true;
	}

	public String toString() {
		return "BAT: " + this.getBATIdString() + "(SAS: "
				+ this.getSASIdString() + "," + "BAS: " + this.getBASIdString()
				+ ")";
	}

	public void setGroupLableWhatEver(String groupLabel){
		this.groupLabel = groupLabel;
	}

	/**
	 * setAttribute already reloads the cache from the device; the assignment afterwards overrides
	 * that reload with the argument.
	 */
	public void setVirtualVolumeAttributeWhatEver(String snapshotAttribute)
	            throws AgentException, EIException {
        setAttribute(dataServiceCode.virtualObjAttribute[6], snapshotAttribute);
        this.virtualVolumeAttribute = snapshotAttribute;

	}

	/**
	 * True as soon as any SMS of this volume has an SMP; a non-virtual volume has no SMSs and so
	 * gives false.
	 */
	public boolean isSrcVolumeOfVP() {
		ArrayList sms = this.getBelongSMSs();
		for (Iterator i = sms.iterator(); i.hasNext();) {
			SMS tsms = (SMS) i.next();
			SMP smp = tsms.getSMP();
			if (smp != null)
				return true;
		}
		return false;
	}

	/**
	 * Collects SMS objects whose affiliated logical media ID equals this BAT's UID; contains
	 * prevents duplicates, and a null or empty collection yields an empty list.
	 */
	public ArrayList getBelongSMSs() {
		ArrayList smses = new ArrayList();
		if (!isVirtualVolume())
			return smses;
		EIObject eiObject = null;
		ArrayList objs = device.dataManager.getEIObjects(31);

		if (objs == null || objs.size() == 0) {
		} else {
			for (Iterator i = objs.iterator(); i.hasNext();) {
				SMS smsObj = (SMS) i.next();
				if (smsObj.getAffLogicalMediaId() == this.getBATUid()) {
					if (!smses.contains(smsObj))
						smses.add(smsObj);
				}
			}
		}
		return smses;
	}

	/**
	 * Same pattern for BAS objects in collection 22 that are affiliated with this volume.
	 */
	public ArrayList getBelongBASs() {
		ArrayList basses = new ArrayList();
		if (!isVirtualVolume())
			return basses;
		EIObject eiObject = null;
		ArrayList objs = device.dataManager.getEIObjects(22);

		if (objs == null || objs.size() == 0) {
		} else {
			for (Iterator i = objs.iterator(); i.hasNext();) {
				BAS basObj = (BAS) i.next();
				if (basObj.getAffLogicalMediaId() == this.getBATUid()) {
					if (!basses.contains(basObj))
						basses.add(basObj);
				}
			}
		}
		return basses;
	}

	// belong virtual snapshot BAS of virtual volume
	public ArrayList getBelongBASForVirtualSnapshot() {
		ArrayList bass = new ArrayList();
		if (!isVirtualVolume())
			return bass;
		EIObject eiObject = null;
		ArrayList objs = device.dataManager.getEIObjects(22);

		if (objs == null || objs.size() == 0) {
		} else {
			for (Iterator i = objs.iterator(); i.hasNext();) {
				BAS basObj = (BAS) i.next();
				if (!basObj.getVirtualSnapshotAttribute().equalsIgnoreCase(
						this.getBATIdString()))
					continue;
				if (basObj.getAffLogicalMediaId() == this.getBATUid()) {
					if (!bass.contains(basObj))
						bass.add(basObj);
				}
			}
		}
		return bass;
	}

	/**
	 * Matches BATs by the affiliated media ID of each one's own BAS; because equals uses the UID,
	 * each UID is added at most once.
	 */
	public ArrayList getBelongBATs() {
		ArrayList bats = new ArrayList();
		if (!isVirtualVolume())
			return bats;
		EIObject eiObject = null;
		ArrayList objs = device.dataManager.getEIObjects(23);
		synchronized (objs) {
			if (objs == null || objs.size() == 0) {
			} else {
				for (Iterator i = objs.iterator(); i.hasNext();) {
					BAT batObj = (BAT) i.next();
					if (batObj.getOwnBAS().getAffLogicalMediaId() == this
							.getBATUid()) {
						if (!bats.contains(batObj))
							bats.add(batObj);
					}
				}
			}
		}
		return bats;
	}

	/**
	 * Empty for non-virtual volumes; otherwise the device looks the snapshots up by this BAT's
	 * UID.
	 */
	public ArrayList getBelongVirtualSnapshot() {
		ArrayList bats = new ArrayList();
		if (!isVirtualVolume())
			return bats;
		bats = device.getVirtualSnapshotsByVVUid(this.getBATUid());

		return bats;
	}

	/**
	 * Counts snapshots that are active now or have a positive actual activation time.
	 */
	public int getActivedBATCount() {
		int count = 0;
		ArrayList belongVirtualSnapshot = this.getBelongVirtualSnapshot();
		for (int i = 0; i < belongVirtualSnapshot.size(); i++) {
			BAT tbat = (BAT) belongVirtualSnapshot.get(i);
			if (tbat.isActive() || tbat.getActActualTime() > 0)
				count++;
		}
		return count;
	}

	/**
	 * For each snapshot, its SMS must be a source SMS whose SMP's destination is this volume's
	 * SMS; smp is reset to null at the end of every non-matching round, so only a matching pair or
	 * null is returned.
	 */
	public SMP getVolPair() {
		SMP smp = null;
		SMS src_sms = null, dest_sms = null;
		if (!isVirtualVolume())
			return smp;
		src_sms = device.getSMSByBATUid(this.getBATUid());
		ArrayList bats = this.getBelongVirtualSnapshot();
		for (Iterator itr = bats.iterator(); itr.hasNext();) {
			dest_sms = null;
			BAT bat = (BAT) itr.next();
			dest_sms = device.getSMSByBATUid(bat.getBATUid());
			if (dest_sms != null && dest_sms.isSrcSMS()) {
				smp = dest_sms.getSMP();
				if (smp != null && src_sms != null)
					if (smp.getDstSMSUid() == src_sms.getSMSUid())
						break;
			}
			smp = null;
		}
		return smp;
	}

	/**
	 * All three conditions of the pair must hold at once: split, update tracking disabled and sync
	 * in progress.
	 */
	public boolean vvRollbackInProgress() {
		boolean flag = false;
		if (!isVirtualVolume())
			return flag;
		SMP smp = null;
		if ((smp = this.getVolPair()) != null) {
			if (smp.isVolSplit() && smp.disableUpdateTracking()
					&& smp.syncIsInProgress())
				flag = true;
		}
		return flag;
	}

	/**
	 * Runs the checks for one operation in a fixed order; the first failing check decides the
	 * code.
	 */
	public int getCodeOfCanDoOp(int operation) { 
		int code = CODE_ALLOW;
		 
		if (operation == OP_DELETE_VIRTUAL_SNAPSHOT) {
			if (this.isMapped()) {
				code = CODE_MAPPED;
			} else if (getOwnVirtualVol().vvRollbackInProgress()) {
				code = CODE_ROLLBACK_IN_PROGRESS;
			}
		} else if (operation == OP_DELETE_VIRTUAL_VOL) {
                
			// Remote assignment is checked first by volume UID, then by logical drive and
			// partition, both giving the same code.
			if (device.isVVAssignedRemote(this.getBATUid())) {
				code = CODE_VV_ASSIGNED_REMOTE;
			} else if (device.isLDAssignedRemote(this.getLdLvId(), this
					.getPartitionTag())) {
				code = CODE_VV_ASSIGNED_REMOTE;
			} else if (this.isMapped()) {
				code = CODE_MAPPED;
			} else if (vvRollbackInProgress()) {
				code = CODE_ROLLBACK_IN_PROGRESS;
			} else {
				// A snapshot counts here if it is active or its activation time is non-zero, which
				// also includes negative values.
				int activeCount = 0;
				if (this.getBelongVirtualSnapshot().size() != 0) {
					for (Iterator itr = this.getBelongVirtualSnapshot().iterator(); itr
							.hasNext();) {
						BAT bat = (BAT) itr.next();
						if (bat.isActive() || bat.getActActualTime() != 0) {
							activeCount++;
						}
					}
				}
				if (activeCount > 0) {
					code = CODE_HAS_ACTIVATED_BAT_MEMBER;
				} else if (this.isSrcVolumeOfVP()) {
                    code = CODE_SRC_VOL_OF_SMP;
				} else {
					// Checks each snapshot for being mapped, but stops early when the last
					// snapshot has a non-zero activation time, so that snapshot and none after it
					// is checked.
					for (int i = 0; i < this.getBelongVirtualSnapshot().size(); i++) {
						BAT bat = (BAT) this.getBelongVirtualSnapshot().get(i);
						int tcode = -1;
						if (i == this.getBelongVirtualSnapshot().size() - 1
								&& bat.getActActualTime() != 0)
							break;
						if ((tcode = bat.getCodeOfCanDoOp(OP_DELETE_VIRTUAL_SNAPSHOT)) == CODE_MAPPED) {
							code = CODE_MAPPED;
							break;
						}
					}
				}
			}

		} else if (operation == OP_VV_ROLLBACK) {
			// check all BATs belongs to the BAS
			for (Iterator itr = device.getBATObjectsByBASUid(this.getBASUid())
					.iterator(); itr.hasNext();) {
				BAT bat = (BAT) itr.next();
				if (bat.getActActualTime() > this.getActActualTime()
						&& bat.isMapped()) {
					code = CODE_ROLLBACK_BATS_UNMAP;
					break;
				}
			}

			SMS tsms = null;
			if ((tsms = device.getSMSByBATUid(this.getOwnVirtualVol()
					.getBATUid())) != null) {
				// A pair on the owning virtual volume blocks rollback, with a different code for
				// the source and destination sides.
				if (tsms.isSrcSMS())
					return CODE_ROLLBACK_BAS_SRC_SMS;
				else if (tsms.isDestSMS())
					return CODE_ROLLBACK_BAS_TARGET_SMS;
			}

			if (this.getOwnVirtualVol().vvRollbackInProgress()) {
				return CODE_ROLLBACK_IN_PROGRESS;
			} else {
				BAT targetVol = this.getOwnVirtualVol();
				if (targetVol != null && targetVol.isMapped())
					return CODE_ROLLBACK_TARGET_MAPPED;
				ArrayList smps = device.dataManager.getEIObjects(32);
				// 16 or more objects in collection 32 block the rollback with
				// CODE_SMP_SYSTEM_LIMIT.
				if (smps.size() >= 16)
					return CODE_SMP_SYSTEM_LIMIT;
			}
		} else if (operation == OP_VV_MAP) {
			// Only virtual volumes are checked; any other BAT passes with CODE_ALLOW.
			boolean vv_map = true;
			if (this.isVirtualVolume()) {
				if (device.isBATMapped(this.getBATUid())) {
					code = CODE_MAPPED;
				} else {
					SMS sms = device.getSMSByBATUid(this.getBATUid());
					// SMS delete-virtual-volume check reporting a pending split
					if (sms != null
							&& sms.canDoOp(1) == 4) {
						code = CODE_VIRTUAL_VOL_DEST_SMS_NOT_SPLIT;
					} else if (device.isVVAssignedRemote(this.getBATUid())) {
						code = CODE_VIRTUAL_VOL_ASSIGN_REMOTE;
					}
				}
			}
		} else if (operation == OP_VV_TAKE_SI) {
			if (this.vvRollbackInProgress()) {
				code = CODE_ROLLBACK_IN_PROGRESS;
			} else {
				SAS sas = device.getSASObject(this.getSASUid());
				// The fatal code requires the SAS to be offline and to report the LD/LV failure;
				// offline alone does not block.
				if (!sas.isOnline() && sas.isLDLVFail()) {
					code = CODE_POOL_LDLV_FATAL_FAIL;
				} else {
					// Example: with a global maximum of 3 and three snapshots already counted by
					// getActivedBATCount, the result is CODE_REACH_MAX_BAT_CNT.
					int maxActBats = this.getOwnBAS().getGlobalMaxActBATCount();
					if (getActivedBATCount() >= maxActBats) {
						code = CODE_REACH_MAX_BAT_CNT;
					}
				}
			}
		}
		return code;
	}

	/**
	 * Same computation and firmware gate as getSize.
	 */
	public long getVVSize() {
		if (device.support371FW() && isVirtualVolume()) {
			return (this.getTotalVolumeCapacity() * 512) >> 20;
		}
		return 0;
	}
}
