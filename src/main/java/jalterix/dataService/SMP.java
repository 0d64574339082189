/*
 * Wraps one split-mirror pair record read from a device as raw bytes, decoding its unique ids,
 * times, block counts and state-flag bits, and holds label-backed attributes such as priority,
 * name, comment, schedule type and the async BAS/BAT uids. Labels are read through
 * device.getSMPLabel with the flag true, falling back to false, and are written to both copies;
 * setAttribute then re-reads every attribute and re-resolves the source and destination SMS.
 * canDoOp checks whether a named operation is allowed and returns a STATUS_ code. setOp runs a
 * TYPE_OP_ operation: it locks the source LUN when the agent is inband, creates and activates
 * async BAS/BAT objects, and unlocks and cleans up in finally.
 */
package jalterix.dataService;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import tool.Tool;

/**
 * Every getter below reads its value from the inherited raw byte source through getIntValue,
 * getLongValue or getByteValue, either by field name or by offset.
 */
public class SMP extends EIObject {
	/**
	 * Resolved by mapSMS from the source SMS uid and refreshed on construction and after each
	 * setAttribute; may be null when the device has no such SMS object.
	 */
	public SMS sourceSMS;

	public SMS destinationSMS;

	/**
	 * Upper-case hex forms of the SMS and pair ids, filled once by the constructor from the
	 * record.
	 */
	String sourceSMSUid;

	String destinationSMSUid;

	String SMPUid;

	/**
	 * Index into dataServiceCode.priority found by initPriority. Stays -1 when the label is
	 * missing, empty or matches no entry, and also when the creation time is -1 so the labels are
	 * never read.
	 */
	int priority = -1;

	String name = "";

	String comment = "";

	String SMPType = "";

	/**
	 * Label-backed attributes filled by initAttribute; they stay empty strings until then and may
	 * become null when both label reads return null.
	 */
	private String virtualPairAttribute = "";

	private String sourceBASUidForAsync = "";

	private String sourceBATUidForAsync = "";

	private String targetBASUidForAsync = "";

	private String targetBATUidForAsync = "";

	private String targetBASUidForTakeSI = "";

	private String scheduleType = "";

	/**
	 * Kept as text; getDstSMSSubsytemUid parses it and treats anything unparsable as 0. Because it
	 * starts at "0", createBasBatForAsync can create the take-snap-instance BAS even before the
	 * labels are read.
	 */
	private String dstSMSSubsystemUid = "0";

	public static final int SRC_TO_DEST_LIMIT = 8; // One src to destination
													// link limit is 8
													// snapshots(SMS)

	public static final int SMP_SYSTEM_LIMIT = 16; // The SMP system limit is 16

	// for sync operation status
	public static final int STATUS_OK = 0;

	/**
	 * Returned by canDoOp for splitOff when isVolSplit is already true.
	 */
	public static final int STATUS_VOL_SPLIT = 1;

	public static final int STATUS_SYNC_IN_PROGRESS = 2;

	/**
	 * Returned by canDoOp for resumeSync when the paused bit is clear.
	 */
	public static final int STATUS_SYNC_NOT_PAUSED = 3;

	/**
	 * Returned by canDoOp for resumeSync, reSync and reAsync when isSrcShutdown reports the source
	 * down.
	 */
	public static final int STATUS_SRC_SHUTDOWN = 4;

	public static final int STATUS_DEST_SHUTDOWN = 5;

	// for sync data block size not the same between source and destination

	public static final int STATUS_SRC_LARGER_DEST = 6;

	// for volume copy pairs
	public static final int STATUS_VOL_COPY = 7;

	/**
	 * Returned by canDoOp for reSync when the destination LD/LV partition is mapped.
	 */
	public static final int STATUS_DEST_MAPPED = 8;

	// for switch operation status
	public static final int STATUS_SYNC_NOT_COMPLETE = 9;

	public static final int STATUS_SRC_MAPPED = 10;

	/**
	 * Indicates virtual snap instances not split
	 */
	public static final int STATUS_NOT_VOL_SPLIT = 11;

	/**
	 * Indicates the pair is scheduled for synchronous mirroring
	 */
	public static final int STATUS_SCHEDULED_SYNC = 12;

	/**
	 * Indicates the pair is scheduled for asynchronous mirroring
	 */
	public static final int STATUS_SCHEDULED_ASYNC = 13;

	/**
	 * Indicates that size between two LDs are different when to do switch
	 * operation.
	 */
	public static final int STATUS_SIZE_DIFFERENT = 14;

	/**
	 * Indicates virtual snap instances not split
	 */
	public static final int STATUS_VOL_NOT_SPLIT = 15;

	/**
	 * Indicates rollback instances status is rollback
	 */
	public static final int STATUS_ROLLBACK_IN_PROGRESS = 16;

	/**
	 * Operation codes accepted by setOp. Each code selects one branch of its try block, the
	 * IOException retry, the SnapshotException handling and, for the async codes, the activation
	 * step in finally.
	 */
	public static final int TYPE_OP_SPLIT_OFF = 1;

	public static final int TYPE_OP_SYNC_SPLIT_OFF = 2;

	public static final int TYPE_OP_START_ASYNC = 4;

	/**
	 * Recreates the source BAS and source BAT and a new target BAT, keeping the target BAS when a
	 * source BAS already existed, then resumes the pair asynchronously.
	 */
	public static final int TYPE_OP_RE_ASYNC = 5;

	public static final int TYPE_OP_RE_SYNC = 6;

	public static final int TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY = 7;

	public static final int TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY = 8;

	/**
	 * Values of the schedule-type label; canDoOp refuses reSync for the async value and reAsync
	 * for the sync value.
	 */
	public static final String TYPE_SCHEDULE_VOL_COPY = "VolCopy";

	public static final String TYPE_SCHEDULE_VOL_MIRROR_SYNC = "VolMirror_Sync";

	public static final String TYPE_SCHEDULE_VOL_MIRROR_ASYNC = "VolMirror_Async";

	public static final String TYPE_SMP_LOCAL = "Volume_Pair_Local";

	public static final String TYPE_SMP_REMOTE = "Volume_Pair_Remote";

	/**
	 * The ids are cached before mapping runs. Mapping reads the labels only when the creation time
	 * is not -1, and it resolves the SMS objects in either case.
	 */
	public SMP(byte[] source, Device device) throws AgentException,
			EIException {
		super(source, 307, "dsSMP.def", device);
		SMPUid = this.getSMPIdString();
		sourceSMSUid = this.getSrcSMSIdString();
		destinationSMSUid = this.getDstSMSIdString();
		mapping();
	}

	/**
	 * Expects six flags in this order: create source BAS, source BAT, target BAS, target BAT, the
	 * take-snap-instance target BAS, and overwrite for that BAS. An array shorter than six throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void createBasBatForAsync(boolean args[]) throws AgentException,
			EIException {
		boolean isCreateSrcBAS = args[0];
		boolean isCreateSrcBAT = args[1];
		boolean isCreateDstBAS = args[2];
		boolean isCreateDstBAT = args[3];
		boolean isCreateDstBASForTakeSI = args[4];
		boolean isTakeSIOverwrite = args[5];

		BAS srcBAS = null;
		BAS dstBAS = null;
		BAS dstBASForTakeSI = null;
		BAT srcBAT = null;
		BAT dstBAT = null;

		String srcBASUid = null;
		String dstBASUid = null;
		String dstBASForTakeSIUid = null;
		String srcBATUid = null;
		String dstBATUid = null;

		SMS objSrcSMS = this.getSrcSMS();
		SMS objDestSMS = this.getDestSMS();

		// The source BAS is handled before the source BAT because the BAT is created on a BAS;
		// when no new BAS was made here, the BAS whose uid is stored in the label is used instead.
		if (isCreateSrcBAS) {
			srcBAS = device.createAndGetBASForAsync(objSrcSMS,
					9,
					128, false); // Source BAS
			srcBASUid = srcBAS.getBASIdString();
			Tool.printDebugMsg("srcBAS_Async complete " + srcBASUid);
		}

		if (isCreateSrcBAT) {
			if (srcBAS == null)
				srcBAS = this.getSrcBASForAsync();
			srcBAT = device.createAndGetBATForAsync(objSrcSMS, srcBAS); // Source
																		// BAT
			srcBATUid = srcBAT.getBATIdString();
			Tool.printDebugMsg("srcBAT_Async complete " + srcBATUid);
		}

		if (isCreateDstBAS) {
			dstBAS = device.createAndGetBASForAsync(objDestSMS,
					9,
					128, false); // Target BAS
			dstBASUid = dstBAS.getBASIdString();
			Tool.printDebugMsg("dstBAS_Async complete " + dstBASUid);
		}

		// Same order on the target side: a fresh target BAS if one was just created, otherwise the
		// stored target BAS.
		if (isCreateDstBAT) {
			if (dstBAS == null)
				dstBAS = this.getTargetBASForAsync();
			dstBAT = device.createAndGetBATForAsync(objDestSMS, dstBAS, false); // Target
																				// BAT
			dstBATUid = dstBAT.getBATIdString();
			Tool.printDebugMsg("dstBAT_Async complete " + dstBATUid);
		}

		// Created only when the destination subsystem uid parses to 0. Its SnapshotException or
		// IOException is printed and swallowed, so a failure leaves dstBASForTakeSI null and its
		// label untouched.
		if (isCreateDstBASForTakeSI && getDstSMSSubsytemUid() == 0) {
			// Target BAS for take snap instance
			try {
				dstBASForTakeSI = device.createAndGetBASForAsyncTakeSI(
						this.getDestSMS(), 9,
						128, isTakeSIOverwrite);
			} catch (SnapshotException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (dstBASForTakeSI != null) {
				dstBASForTakeSIUid = dstBASForTakeSI.getBASIdString();
				Tool.printDebugMsg("dstBAS_TakeSI complete " + dstBASForTakeSIUid);
			}
		}

		// Only non-empty uids are written, so the objects whose flags were false keep their old
		// label values. The indices match those that initAttribute reads into the source BAS,
		// source BAT, target BAS, target BAT and take-snap-instance fields. Each setAttribute call
		// writes both label copies and re-reads all attributes.
		if (srcBASUid != null && srcBASUid.length() != 0)
			this.setAttribute(dataServiceCode.virtualObjAttribute[11],//srcBASUid
					srcBASUid);
		if (srcBATUid != null && srcBATUid.length() != 0)
			this.setAttribute(dataServiceCode.virtualObjAttribute[18],//srcBATUid
					srcBATUid);
		if (dstBASUid != null && dstBASUid.length() != 0)
			this.setAttribute(dataServiceCode.virtualObjAttribute[15],//dstBASUid
					dstBASUid);
		if (dstBATUid != null && dstBATUid.length() != 0)
			this.setAttribute(dataServiceCode.virtualObjAttribute[19],//dstBATUid
					dstBATUid);
		if (dstBASForTakeSIUid != null && dstBASForTakeSIUid.length() != 0)
			this.setAttribute(dataServiceCode.virtualObjAttribute[16],//dstBASForTakeSIUid
					dstBASForTakeSIUid);

		// A final re-read, so the cached fields match the labels even when no uid was written.
		this.initAttribute();
	}

	/**
	 * setOp calls this in finally after a re-async on a pair that already had a source BAS.
	 */
	public void delOldBasBatForAsync() throws AgentException, EIException {
		device.deleteOldBasBatForAsync(this);
	}

	/**
	 * setOp calls this after re-syncing a pair that isAsyncVolPair reports as async.
	 */
	public void delAllBasBatForAsync() throws AgentException, EIException {
		device.delAllBasBatForAsync(this);
	}

	/**
	 * A creation time of -1 skips reading the priority and the labels, leaving their defaults; the
	 * SMS objects are resolved in either case. Returns this so calls can be chained.
	 */
	public SMP mapping() throws AgentException, EIException {
		if (this.getCreateTime() != -1) {
			initPriority();
			initAttribute();
		}

		mapSMS();

		return this;
	}

	public byte[] getSource() {
		return source;
	}

	/**
	 * Builds a 16-digit upper-case hex id from the first 8 bytes, last byte first: bytes 34 12 00
	 * 00 00 00 00 00 give 0000000000001234. Each nibble is converted on its own, so a zero high
	 * nibble still yields a digit.
	 */
	public String getSrcSMSIdString() {
		StringBuffer Uid = new StringBuffer();

		byte[] bytes = getByteValue("SourceSMSUniqueID");
		for (int i = 8 - 1; i >= 0; i--) {
			Uid.append(Integer.toHexString(((bytes[i] & 0xf0)) >> 4));
			Uid.append(Integer.toHexString((bytes[i] & 0xf)));
		}

		return Uid.toString().toUpperCase();
	}

	/**
	 * Same last-byte-first hex encoding as getSrcSMSIdString, applied to the destination SMS id
	 * field.
	 */
	public String getDstSMSIdString() {
		StringBuffer Uid = new StringBuffer();

		byte[] bytes = getByteValue("DestinationSMSUniqueID");
		for (int i = 8 - 1; i >= 0; i--) {
			Uid.append(Integer.toHexString(((bytes[i] & 0xf0)) >> 4));
			Uid.append(Integer.toHexString((bytes[i] & 0xf)));
		}

		return Uid.toString().toUpperCase();
	}

	/**
	 * Numeric form of the same field. mapSMS and the device pair commands use these numeric uids,
	 * not the hex strings.
	 */
	public long getSrcSMSUid() {
		return getLongValue("SourceSMSUniqueID");
	}

	public long getDstSMSUid() {
		return getLongValue("DestinationSMSUniqueID");
	}

	/**
	 * Same last-byte-first hex encoding, applied to the pair's own id; toString and delMe use it.
	 */
	public String getSMPIdString() {
		StringBuffer Uid = new StringBuffer();

		byte[] bytes = getByteValue("SMPUniqueID");
		for (int i = 8 - 1; i >= 0; i--) {
			Uid.append(Integer.toHexString(((bytes[i] & 0xf0)) >> 4));
			Uid.append(Integer.toHexString((bytes[i] & 0xf)));
		}

		return Uid.toString().toUpperCase();
	}

	public long getSMPUid() {
		return getLongValue("SMPUniqueID");
	}


	/**
	 * Same hex encoding for the SAS id. Its numeric form is the first key of every device pair
	 * command below.
	 */
	public String getSASIdString() {
		StringBuffer Uid = new StringBuffer();

		byte[] bytes = getByteValue("SASUniqueID");
		for (int i = 8 - 1; i >= 0; i--) {
			Uid.append(Integer.toHexString(((bytes[i] & 0xf0)) >> 4));
			Uid.append(Integer.toHexString((bytes[i] & 0xf)));
		}

		return Uid.toString().toUpperCase();
	}

	public long getSASUid() {
		return getLongValue("SASUniqueID");
	}

	public int getCreateTime() {
		return getIntValue("SMPCreationTime");
	}

	public int getSplitTime() {
		return getIntValue("SMPSplitTime");
	}

	public int getSyncCommenceTime() {
		return getIntValue("SMPSyncCommenceTime");
	}

	public int getSyncCompleteTime() {
		return getIntValue("SMPSyncCompletionTime");
	}

	/**
	 * Reports progress only for a pair whose creation time is -1, taking bits 16 to 23 of the sync
	 * commence time. For example, 0x00320000 gives 0x32, which is 50; any other pair gives 0.
	 */
	public int getCompletePercentage() {
		int percentage = 0;

		if (getCreateTime() == -1)
			percentage = (getSyncCommenceTime() & 0x00ff0000) >> 16;

		return percentage;
	}

	public int getTotalNumberBlksToSync() {
		return getIntValue("Totalnumberofdatablockstosync");
	}

	public int getNumberBlksAlreadySync() {
		return getIntValue("Numberofdatablocksalreadysync");
	}

	public int getModFlagsValue() {
		return getIntValue("ModeFlags");
	}

	public int getStateValue() {
		return getIntValue("OperationalStateFlags");
	}

	public int getODIL() {
		return getIntValue("ODIL");
	}

	public int getODIO() {
		return getIntValue("ODIO");
	}

	// get operation dependent information
	public long getOperationDependentInformation() {
		// Reads ODIL bytes at offset ODIO of the raw record as one long through Tool.getLong. A
		// result of zero is taken by isAsyncVolPair as meaning no operation-dependent data.
		long ODI = Tool.getLong(source, getODIO(), getODIL());

		return ODI;
	}

	// async pair: has operation dependent information or a source BAS for async
	public boolean isAsyncVolPair() {
		// Either piece of evidence is enough, so a pair whose labels still name a source BAS
		// counts as async even when its operation-dependent area is empty.
		return (getOperationDependentInformation() != 0 || getSrcBASForAsync() != null);
	}

	/**
	 * Encodes the first 8 bytes of the operation-dependent area with the same last-byte-first hex
	 * rule as the id getters.
	 */
	public String getDestBATIdString() {
		StringBuffer buffer = new StringBuffer();
		byte[] bytes = getByteValue(getODIO(), getODIL()); // get DestBATID

		for (int i = 8 - 1; i >= 0; i--) {
			buffer.append(Integer.toHexString(((bytes[i] & 0xf0)) >> 4));
			buffer.append(Integer.toHexString((bytes[i] & 0xf)));
		}

		return buffer.toString().toUpperCase();
	}

	public long getDestBATId() {
		// Parsing as unsigned keeps ids with the top bit set valid: FFFFFFFFFFFFFFFF becomes -1L
		// instead of throwing.
		return Long.parseUnsignedLong(getDestBATIdString(), 16);
	}

	/**
	 * Widening to long before the multiply prevents overflow: 30000000 of 40000000 blocks would
	 * overflow an int when multiplied by 100, but here it gives 75. A zero total returns 0 instead
	 * of dividing by zero.
	 */
	public int getSyncCompletePercentage() {
		if (getTotalNumberBlksToSync() == 0)
			return 0;
		else
			return (int) (((long) getNumberBlksAlreadySync() * 100) / getTotalNumberBlksToSync());
	}

	/**
	 * The device delete is keyed by the SAS uid, the source SMS uid and the pair uid, the same
	 * triple that the pair commands below use.
	 */
	public void delMe() throws AgentException, EIException {
		System.err.println("Del SMP: " + this.getSMPIdString());
		device.deleteSMP(getSASUid(), getSrcSMSUid(), getSMPUid());
	}

	/**
	 * Tries the label with the flag true, then with false when the first read is null or empty.
	 * The result is matched exactly against dataServiceCode.priority, and the first matching index
	 * wins.
	 */
	private void initPriority() throws AgentException, EIException {
		String tempPriority = null;
		tempPriority = device.getSMPLabel(this,
				"SplitMirrorPairVolumeSyncPriority", true);
		if (tempPriority == null || tempPriority.length() == 0)
			tempPriority = device.getSMPLabel(this,
					"SplitMirrorPairVolumeSyncPriority", false);
		if (tempPriority != null) {
			for (int i = 0; i < dataServiceCode.priority.length; i++) {
				if (tempPriority.equals(dataServiceCode.priority[i])) {
					priority = i;
					return;
				}
			}
		} else
			return;
	}

	/**
	 * Each attribute is read with the flag true and, when that is null or empty, read again with
	 * false, so the second copy serves only as a fallback. The destination subsystem uid instead
	 * falls back when the first read is null or "0", because "0" is its default rather than an
	 * empty string.
	 */
	public void initAttribute() throws AgentException, EIException {
		virtualPairAttribute = device.getSMPLabel(this,//prefixSMPSyncState
				dataServiceCode.virtualObjAttribute[9], true);
		if (virtualPairAttribute == null || virtualPairAttribute.length() == 0)
			virtualPairAttribute = device.getSMPLabel(this,//prefixSMPSyncState
					dataServiceCode.virtualObjAttribute[9], false);

		// for async
		sourceBASUidForAsync = device.getSMPLabel(this,//prefixSrcBASForAsync
				dataServiceCode.virtualObjAttribute[11], true);
		if (sourceBASUidForAsync == null || sourceBASUidForAsync.length() == 0)
			sourceBASUidForAsync = device.getSMPLabel(this,//prefixSrcBASForAsync
					dataServiceCode.virtualObjAttribute[11], false);

		sourceBATUidForAsync = device.getSMPLabel(this,//prefixSrcBATForAsync
				dataServiceCode.virtualObjAttribute[18], true);
		if (sourceBATUidForAsync == null || sourceBATUidForAsync.length() == 0)
			sourceBATUidForAsync = device.getSMPLabel(this,//prefixSrcBATForAsync
					dataServiceCode.virtualObjAttribute[18], false);

		targetBASUidForAsync = device.getSMPLabel(this,//prefixTargetBASForAsync
				dataServiceCode.virtualObjAttribute[15], true);
		if (targetBASUidForAsync == null || targetBASUidForAsync.length() == 0)
			targetBASUidForAsync = device.getSMPLabel(this,//prefixTargetBASForAsync
					dataServiceCode.virtualObjAttribute[15], false);

		targetBATUidForAsync = device.getSMPLabel(this,//prefixTargetBATForAsync
				dataServiceCode.virtualObjAttribute[19], true);
		if (targetBATUidForAsync == null || targetBATUidForAsync.length() == 0)
			targetBATUidForAsync = device.getSMPLabel(this,//prefixTargetBATForAsync
					dataServiceCode.virtualObjAttribute[19], false);

		// for take snap instance
		targetBASUidForTakeSI = device
				.getSMPLabel(this,//prefixTargetBASForAsyncTakeSnapInstance
						dataServiceCode.virtualObjAttribute[16], true);
		if (targetBASUidForTakeSI == null
				|| targetBASUidForTakeSI.length() == 0)
			targetBASUidForTakeSI = device
					.getSMPLabel(this,//prefixTargetBASForAsyncTakeSnapInstance
							dataServiceCode.virtualObjAttribute[16], false);

		// for schedule
		scheduleType = device.getSMPLabel(this,
				dataServiceCode.virtualObjAttribute[20], true);
		if (scheduleType == null || scheduleType.length() == 0)
			scheduleType = device.getSMPLabel(this,
					dataServiceCode.virtualObjAttribute[20], false);

		dstSMSSubsystemUid = device
				.getSMPLabel(this,//prefixDestinationSMSSubsystemID
						dataServiceCode.virtualObjAttribute[21], true);
		if (dstSMSSubsystemUid == null || dstSMSSubsystemUid.equals("0"))
			dstSMSSubsystemUid = device.getSMPLabel(this,//prefixDestinationSMSSubsystemID
					dataServiceCode.virtualObjAttribute[21], false);

		name = device.getSMPLabel(this, dataServiceCode.preDefinedObjAttribute[0],
				true);
		if (name == null || name.length() == 0)
			name = device.getSMPLabel(this, dataServiceCode.preDefinedObjAttribute[0], false);

		comment = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[13],
				true);
		if (comment == null || comment.length() == 0)
			comment = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[13], false);

		SMPType = device.getSMPLabel(this, dataServiceCode.SMPObjCommonAttribute[0],
				true);
		if (SMPType == null || SMPType.length() == 0)
			SMPType = device.getSMPLabel(this, dataServiceCode.SMPObjCommonAttribute[0],
					false);
	}

	public String getVirtualPairAttribute() {
		return virtualPairAttribute;
	}

	public String getSourceBASForAsyncAttribute() {
		return sourceBASUidForAsync;
	}

	public String getSourceBATForAsyncAttribute() {
		return sourceBATUidForAsync;
	}

	public String getTargetBASForAsyncAttribute() {
		return targetBASUidForAsync;
	}

	public String getTargetBATForAsyncAttribute() {
		return targetBATUidForAsync;
	}

	public String getTargetBASForTakeSIAttribute() {
		return targetBASUidForTakeSI;
	}

	public String getScheduleTypeAttribute() {
		return scheduleType;
	}

	public String getDstSMSSubsystemUidAttribute() {
		return dstSMSSubsystemUid;
	}

	/**
	 * Returns 0 when the label is null, empty or not a decimal integer, because Integer.parseInt
	 * throws for those and the catch maps every exception to 0.
	 */
	public int getDstSMSSubsytemUid() {
		try {
			return Integer.parseInt(this.getDstSMSSubsystemUidAttribute());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Turns a null from the label reads into an empty string here, while the other attribute
	 * getters return their field unchanged.
	 */
	public String getSMPType() {
		if (SMPType == null)
			return "";
		else
			return SMPType;
	}

	/**
	 * Writes both label copies, then re-reads every attribute and re-resolves the SMS objects, so
	 * the getters reflect the new value at once. Each call therefore costs a full label refresh.
	 */
	public void setAttribute(String item, String value)
			throws AgentException, EIException {
		device.setSMPLabel(this, item, value, true);
		device.setSMPLabel(this, item, value, false);

		initAttribute();
		mapSMS();
	}

	/**
	 * Looks up both SMS objects by the numeric uids in the record; either lookup may come back
	 * null.
	 */
	private void mapSMS() {
		sourceSMS = null;
		destinationSMS = null;

		sourceSMS = device.getSMSObject(getSrcSMSUid());
		destinationSMS = device.getSMSObject(getDstSMSUid());
	}

	/**
	 * The int is used as an index into dataServiceCode.priority, so it must lie within that array.
	 * The cached field changes only after both label writes return.
	 */
	public void setPriority(int priority) throws AgentException,
			EIException {
		device.setSMPLabel(this, "SplitMirrorPairVolumeSyncPriority",
				dataServiceCode.priority[priority], true);
		device.setSMPLabel(this, "SplitMirrorPairVolumeSyncPriority",
				dataServiceCode.priority[priority], false);

		this.priority = priority;
	}

	/**
	 * Writes the value under the caller's label key to both copies, then caches it. The
	 * one-argument overloads instead use the fixed name and comment keys that initAttribute reads.
	 */
	public void setName(String item, String name) throws AgentException,
			EIException {
		setLabel(item, name);
		this.name = name;
	}

	public void setComment(String item, String comment)
			throws AgentException, EIException {
		setLabel(item, comment);
		this.comment = comment;
	}

	public void setName(String name) throws AgentException, EIException {
		setLabel(dataServiceCode.preDefinedObjAttribute[0], name);
		this.name = name;
	}

	public void setComment(String comment) throws AgentException,
			EIException {
		setLabel(dataServiceCode.virtualObjAttribute[13], comment);
		this.comment = comment;
	}

	public int getPriority() {
		return priority;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Unlike setAttribute, this neither re-reads attributes nor remaps the SMS objects, so callers
	 * cache the value themselves, as setName and setComment do.
	 */
	public void setLabel(String type, String value) throws AgentException,
			EIException {
		device.setSMPLabel(this, type, value, true);
		device.setSMPLabel(this, type, value, false);
	}

	/**
	 * Returns 0, or "0" in the string form, when the destination SMS is not found.
	 */
	public int getDestSMSLdLvUid() {
		SMS sms = device.getSMSObject(getDstSMSUid());
		if (sms == null)
			return 0;
		else
			return sms.getLdLvId();
	}

	public String getDestSMSLdLvUidString() {
		SMS sms = device.getSMSObject(getDstSMSUid());
		if (sms == null)
			return "0";
		else
			return sms.getLdLvIdString();
	}

	/**
	 * Looked up fresh on each call, unlike the sourceSMS and destinationSMS fields, which hold the
	 * result of the last mapSMS.
	 */
	public SMS getSrcSMS() {
		return device.getSMSObject(getSrcSMSUid());
	}

	public SMS getDestSMS() {
		return device.getSMSObject(getDstSMSUid());
	}

	/**
	 * Parses the stored label as an unsigned 64-bit hex uid; a null or empty label yields null
	 * without any device lookup.
	 */
	public BAS getSrcBASForAsync() {
		BAS bas = null;
		if (sourceBASUidForAsync != null && !sourceBASUidForAsync.equals(""))
			bas = device.getBASObject(Long.parseUnsignedLong(sourceBASUidForAsync, 16));
		return bas;
	}

	public BAT getSrcBATForAsync() {
		BAT bat = null;
		if (sourceBATUidForAsync != null && !sourceBATUidForAsync.equals(""))
			bat = device.getBATObject(Long.parseUnsignedLong(sourceBATUidForAsync, 16));
		return bat;
	}

	public BAS getTargetBASForTakeSI() {
		BAS bas = null;
		if (targetBASUidForTakeSI != null
				&& !targetBASUidForTakeSI.equals(""))
			bas = device
					.getBASObject(Long.parseUnsignedLong(targetBASUidForTakeSI, 16));
		return bas;
	}

	public BAS getTargetBASForAsync() {
		BAS bas = null;
		if (targetBASUidForAsync != null && !targetBASUidForAsync.equals(""))
			bas = device.getBASObject(Long.parseUnsignedLong(targetBASUidForAsync, 16));
		return bas;
	}

	public BAT getTargetBATForAsync() {
		BAT bat = null;
		if (targetBATUidForAsync != null && !targetBATUidForAsync.equals(""))
			bat = device.getBATObject(Long.parseUnsignedLong(targetBATUidForAsync, 16));
		return bat;
	}

	public int getSrcSMSLdLvUid() {
		SMS sms = device.getSMSObject(getSrcSMSUid());
		if (sms == null)
			return 0;
		else
			return sms.getLdLvId();
	}

	public String getSrcSMSLdLvUidString() {
		SMS sms = device.getSMSObject(getSrcSMSUid());
		if (sms == null)
			return "0";
		else
			return sms.getLdLvIdString();
	}

	public int getSrcSMSLDLVPartTag() {
		SMS sms = device.getSMSObject(getSrcSMSUid());
		return sms.getPartitionTag();
	}

	public int getSrcSMSLDLVPartIdx() {
		SMS sms = device.getSMSObject(getSrcSMSUid());
		return sms.getPartitionIndex();
	}

	public int getDestSMSLDLVPartIdx() {
		SMS sms = device.getSMSObject(getDstSMSUid());
		return sms.getPartitionIndex();
	}

	public int getDestSMSLDLVPartTag() {
		SMS sms = device.getSMSObject(getDstSMSUid());
		return sms.getPartitionTag();
	}

	/**
	 * Checks the logical drive first and consults the logical volume only when no drive has that
	 * id. Returns false when the SMS or both objects are missing.
	 */
	public boolean isDestShutdown() {
		SMS sms = device.getSMSObject(getDstSMSUid());
		LogicalDrive ld = null;
		if (sms != null) {
			ld = device.getLDObject(sms.getLdLvId());
			if (ld != null)
				return ld.isShutdown();

			LogicalVolume lv = device.getLogicalVolumeObject(sms.getLdLvId());
			if (lv != null)
				return lv.isShutdown();
		}

		return false;
	}

	public boolean isSrcMapped() {
		return getSrcSMS().isSrcMapped();
	}

	/**
	 * A source whose affiliated logical media id equals some BAT uid counts as not shut down, and
	 * the LD/LV check is skipped. The BAT list is walked while holding a lock on the list itself.
	 */
	public boolean isSrcShutdown() {
		// check if the SMSLdLvUid is the BAT's uid

		SMS sms = device.getSMSObject(getSrcSMSUid());
		List bats = device.dataManager
				.getEIObjects(23);
		BAT bat;

		synchronized (bats) {
			for (Iterator it = bats.iterator(); it.hasNext();) {
				bat = (BAT) it.next();
				if (bat.getBATUid() == sms.getAffLogicalMediaId())
					return false;
			}
		}

		// check if the ld or lv is shut down

		LogicalDrive dataLd;
		LogicalVolume dataLv;
		// When no logical drive has the id, the id is looked up as a logical volume.
		if (device.getLDObject(sms.getLdLvId()) != null) {
			dataLd = device.getLDObject(sms.getLdLvId());
			if (dataLd.isShutdown())
				return true;
		} else {
			dataLv = device.getLogicalVolumeObject(sms.getLdLvId());
			if (dataLv.isShutdown())
				return true;
		}

		return false;
	}

	/**
	 * Asks the device whether the destination LD/LV id is mapped at that SMS's partition index.
	 */
	public boolean isDestSMSMapped() {
		SMS sms = device.getSMSObject(getDstSMSUid());
		if (device.IsLdLvMapped(sms.getLdLvId(), sms.getPartitionIndex())) {
			return true;
		}
		return false;
	}

	/**
	 * A nonzero completion time counts as complete only while the paused bit 0x4 is clear.
	 */
	public boolean syncComplete() {
		if (getSyncCompleteTime() != 0)
			if (!syncIsPaused())
				return true;
		return false;
	}

	/**
	 * Either bit 0x1 of the state flags or a nonzero split time marks the pair as split.
	 */
	public boolean isVolSplit() {
		if ((getStateValue() & 0x1) == 1
				|| getSplitTime() != 0)
			return true;
		else
			return false;
	}

	/**
	 * A state value of 0x2 counts as in progress, but 0x6 does not, because the paused bit 0x4 is
	 * also set.
	 */
	public boolean syncIsInProgress() {
		if ((getStateValue() & 0x2) == 2)
			if (!syncIsPaused())
				return true;
		return false;
	}

	/**
	 * A completed sync whose synced block count differs from the total counts as failed; for
	 * example, 90 of 100 blocks after completion gives true.
	 */
	public boolean syncFail() {
		if (syncComplete())
			return (getNumberBlksAlreadySync() != getTotalNumberBlksToSync());
		else
			return false;
	}

	public boolean syncIsPaused() {
		return (getStateValue() & 0x4) == 4;
	}

	/**
	 * Uses the SMS objects cached by mapSMS, not fresh lookups. True only when the source maps to
	 * a virtual snapshot and the destination to a virtual volume, and the pair is also split, has
	 * bit 0x8 set, and is in progress without being paused.
	 */
	public boolean virtualSIRollbackInProgress() {
		boolean isRollbackInProgress = false;

		BAT srcSnapshotBAT = null;
		BAT dstVolBAT = null;

		if (sourceSMS != null)
			srcSnapshotBAT = device.getVirtualSnapshotObject(sourceSMS
					.getAffLogicalMediaId());

		if (destinationSMS != null)
			dstVolBAT = device.getVirtualVolObject(destinationSMS
					.getAffLogicalMediaId());

		if (srcSnapshotBAT != null && dstVolBAT != null && isVolSplit()
				&& disableUpdateTracking() && syncIsInProgress())
			isRollbackInProgress = true;

		return isRollbackInProgress;
	}

	/**
	 * Bit 0x8 of the state flags decides copy versus mirror, so exactly one of the two methods
	 * returns true.
	 */
	public boolean isVolumeCopy() {
		return disableUpdateTracking();
	}

	public boolean isVolumeMirror() {
		return !disableUpdateTracking();
	}

	/**
	 * Any non-empty sync-state label marks the pair as virtual.
	 */
	public boolean isVirtualSMP() {
		if (getVirtualPairAttribute() == null
				|| getVirtualPairAttribute().length() == 0)
			return false;
		else
			return true;

	}

	/**
	 * A label that begins with Rollback marks a rollback pair; the match is case-sensitive.
	 */
	public boolean isRollBack() {
		if (virtualPairAttribute != null
				&& virtualPairAttribute.startsWith("Rollback"))
			return true;
		else
			return false;
	}

	/**
	 * True only when none of the complete, in-progress, paused or split conditions hold.
	 */
	public boolean notInit() {
		return (!syncComplete() && !syncIsInProgress() && !syncIsPaused() && !isVolSplit());
	}

	public boolean disableUpdateTracking() {
		return (getStateValue() & 0x8) == 8;
	}

	/**
	 * Checks run in order and the first match decides, so a paused resumeSync with both ends shut
	 * down reports STATUS_SRC_SHUTDOWN. In reSync, a destination block size of 32 against a source
	 * of 64 gives STATUS_SRC_LARGER_DEST. The operation name is compared ignoring case, and an
	 * unknown name returns STATUS_OK.
	 */
	public int canDoOp(String operation) {
		int status = STATUS_OK;

		if (operation.equalsIgnoreCase("resumeSync")) {
			// resume sync
			if (!syncIsPaused())
				status = STATUS_SYNC_NOT_PAUSED;
			else if (isSrcShutdown())
				status = STATUS_SRC_SHUTDOWN;
			else if (isDestShutdown())
				status = STATUS_DEST_SHUTDOWN;
		} else if (operation.equalsIgnoreCase("reSync")) {
			// start Re-Sync

			if (TYPE_SCHEDULE_VOL_MIRROR_ASYNC.equals(
					getScheduleTypeAttribute()))
				status = STATUS_SCHEDULED_ASYNC;
			else if (device.getSMSObject(getDstSMSUid()).getDataBlockSize() < device
					.getSMSObject(getSrcSMSUid()).getDataBlockSize())
				status = STATUS_SRC_LARGER_DEST;
			else if (disableUpdateTracking())
				status = STATUS_VOL_COPY;
			else if (isDestSMSMapped())
				status = STATUS_DEST_MAPPED;
			else if (isSrcShutdown())
				status = STATUS_SRC_SHUTDOWN;
			else if (isDestShutdown())
				status = STATUS_DEST_SHUTDOWN;
		} else if (operation.equalsIgnoreCase("reAsync")) {
			// re-async sync

			if (TYPE_SCHEDULE_VOL_MIRROR_SYNC.equals(
					getScheduleTypeAttribute()))
				status = STATUS_SCHEDULED_SYNC;
			else if (!isVolSplit())
				status = STATUS_VOL_NOT_SPLIT;
			else if (isSrcShutdown())
				status = STATUS_SRC_SHUTDOWN;
		} else if (operation.equalsIgnoreCase("splitOff")) {
			// split off
			if (isVolSplit())
				status = STATUS_VOL_SPLIT;
		} else if (operation.equalsIgnoreCase("switch")) {
			// switch

			if (isSrcMapped())
				status = STATUS_SRC_MAPPED;
			if (!syncComplete())
				status = STATUS_SYNC_NOT_COMPLETE;
			else
			if (getSrcSMS().getSize() != getDestSMS().getSize())
				status = STATUS_SIZE_DIFFERENT;
		}

		return status;
	}

	/**
	 * Inband agents lock the source host LUN before the command and unlock it in finally.
	 * snapshotCmd is built only for inband agents, and each use of it is guarded by the same
	 * check.
	 */
	public void setOp(int op) throws AgentException, EIException,
			IOException, SnapshotException {
		boolean tempCheckFlag = false;

		String srcBASUid = this.getSourceBASForAsyncAttribute();
		String srcBATUid = this.getSourceBATForAsyncAttribute();
		String dstBASUid = this.getTargetBASForAsyncAttribute();
		String dstBATUid = this.getTargetBATForAsyncAttribute();

		// hang on snap status

		int snapStatus = 0;
		int snapOpCode = 0;

		Tool.printDebugMsg("srcBAS_Async " + srcBASUid + ", srcBAT_Async "
				+ srcBATUid + ", dstBAS_Async " + dstBASUid
				+ ", dstBAT_Async " + dstBATUid);

		Agent device = this.device.getAgent();
		SnapshotCmd snapshotCmd = null;
		if (this.device.getAgent().inband)
			snapshotCmd = new SnapshotCmd(device);
		byte[] lockHostLunObj = null;
		SMS srcSMS = this.getSrcSMS();
		boolean isBasBatNotCreatedBeforeAsync = false;
		long srcBASUid0 = 0l;

		try {
			// The split and sync-then-split operations take the LUN lock before issuing the pair
			// command, so the command runs while the lock is held.
			if (op == TYPE_OP_SPLIT_OFF) {
				Tool.printDebugMsg("Flush source volume....");
				if (this.device.getAgent().inband)
					lockHostLunObj = snapshotCmd.lockHostLunByBAS(getSrcSMSUid(),
							srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				this.splitOff();
			} else if (op == TYPE_OP_SYNC_SPLIT_OFF) {
				Tool.printDebugMsg("Flush source volume....");
				if (this.device.getAgent().inband)
					lockHostLunObj = snapshotCmd.lockHostLunByBAS(getSrcSMSUid(),
							srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				this.startCopy();
			} else if (op == TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY) {
				Tool.printDebugMsg("Flush source volume....");
				if (this.device.getAgent().inband)
					lockHostLunObj = snapshotCmd.lockHostLunByBAS(getSrcSMSUid(),
							srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				this.startSyncThenSplit(true);
			} else if (op == TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY) {
				Tool.printDebugMsg("Flush source volume....");
				if (this.device.getAgent().inband)
					lockHostLunObj = snapshotCmd.lockHostLunByBAS(getSrcSMSUid(),
							srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				this.startSyncThenSplit(false);
			} else if (op == TYPE_OP_START_ASYNC) {
				// Flush host and allow WRITE
				if (this.device.getAgent().inband) {
					// START_ASYNC only takes the lock here; the BAS activation and startAsync run
					// in finally.
					Tool.printDebugMsg("Flush source volume....");
					System.err.println("Ld " + srcSMS.getLdLvId() + ",part "
							+ srcSMS.getPartitionTag());
					Tool.printHexBytes(srcSMS.source, "src SMS ");
					lockHostLunObj = snapshotCmd.lockHostLunByBAS(getSrcSMSUid(),
							srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				}
			} else if (op == TYPE_OP_RE_ASYNC) {
				// When no source BAS exists yet, all five objects are created with overwrite. The
				// flag set here later skips continueSync and the removal of old objects.
				SMP smp = this;
				BAS srcBAS0 = smp.getSrcBASForAsync();
				if (srcBAS0 == null) {
					isBasBatNotCreatedBeforeAsync = true;
					boolean isCreateSrcBAS = true;
					boolean isCreateSrcBAT = true;
					boolean isCreateDstBAS = true;
					boolean isCreateDstBAT = true;
					boolean isCreateDstBASForTakeSI = true;
					boolean isTakeSIOverwrite = true;
					boolean opTypeArray[] = { isCreateSrcBAS, isCreateSrcBAT,
							isCreateDstBAS, isCreateDstBAT,
							isCreateDstBASForTakeSI, isTakeSIOverwrite };

					// Create BAS and BAT for async
					smp.createBasBatForAsync(opTypeArray);

				} else {
					// Pause sync
					if (!smp.syncComplete() || smp.syncIsInProgress()) {
						// tempCheckFlag records that the pair was paused here, which makes reAsync
						// continue the existing pair instead of starting it afresh.
						tempCheckFlag = true;
						smp.pauseSync();
					}

					// The old source BAS uid is kept so that finally can delete that BAS once new
					// source objects replace it.
					srcBASUid0 = smp.getSrcBASForAsync().getBASUid();

					boolean isCreateSrcBAS = true;
					boolean isCreateSrcBAT = true;
					boolean isCreateDstBAS = false; // keep the existing target BAS
					boolean isCreateDstBAT = true;
					boolean isCreateDstBASForTakeSI = false;
					boolean isTakeSIOverwrite = false;

					boolean opTypeArray2[] = { isCreateSrcBAS, isCreateSrcBAT,
							isCreateDstBAS, isCreateDstBAT,
							isCreateDstBASForTakeSI, isTakeSIOverwrite };

					// Create BAS and BAT for async
					smp.createBasBatForAsync(opTypeArray2);

				}

				// Flush host and allow WRITE
				if (this.device.getAgent().inband) {
					Tool.printDebugMsg("Flush source volume....");
					System.err.println("Ld " + srcSMS.getLdLvId() + ",part "
							+ srcSMS.getPartitionTag());
					Tool.printHexBytes(srcSMS.source, "src SMS ");
					lockHostLunObj = snapshotCmd.lockHostLunByBAS(getSrcSMSUid(),
							srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				}
			} else if (op == TYPE_OP_RE_SYNC) {
				// An async pair that is incomplete or running is paused if needed and resynced
				// through syncAndContinueExistingSMP; otherwise a plain resync runs. In both cases
				// the async BAS/BAT objects are deleted afterwards, while a non-async pair only
				// gets the plain resync.
				if (this.isAsyncVolPair()) {
					// Pause sync
					if (!this.syncComplete() || this.syncIsInProgress()) {
						tempCheckFlag = true;
						if (!this.syncIsPaused())
							this.pauseSync();

						this.reSync(tempCheckFlag);
						this.delAllBasBatForAsync();
					} else {
						this.reSync();
						this.delAllBasBatForAsync();
					}
				} else
					this.reSync();

			}

		} catch (Exception e) {
			// Every exception is printed; only the types handled below lead to a retry, a rethrow
			// or a deferred error, and any other exception ends here.
			e.printStackTrace();
			Tool.printDebugMsg(e.toString());

			if (e instanceof IOException) {
				// An IOException reruns the pair command for the split-type operations without
				// taking the lock again; other operations go straight to finally.
				if (op == TYPE_OP_SPLIT_OFF)
					this.splitOff();
				else if (op == TYPE_OP_SYNC_SPLIT_OFF)
					this.startCopy();
				else if (op == TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY)
					this.startSyncThenSplit(true);
				else if (op == TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY)
					this.startSyncThenSplit(false);
			} else if (e instanceof SnapshotException) {
				// Split-type operations rethrow the SnapshotException at once. For the others, its
				// status and op code are saved and thrown as a new exception only after finally
				// has run, and only when both are nonzero.
				if (op == TYPE_OP_SPLIT_OFF ||
						op == TYPE_OP_SYNC_SPLIT_OFF ||
						op == TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY ||
						op == TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY
				)
					throw (SnapshotException) e;
				else {
					snapStatus = ((SnapshotException) e).status;
					snapOpCode = ((SnapshotException) e).opCode;
				}
			} else if (e instanceof AgentException) {
				// An agent or device failure reaches the caller, after the cleanup in finally.
				throw (AgentException) e;
			} else if (e instanceof EIException) {
				throw (EIException) e;
			}
		} finally {
			// Because this is in finally, the async setups attempt activation and the start
			// command even after an exception in the try block. The source BAS and, if present,
			// the target BAS are activated with the same type 0.
			if (op == TYPE_OP_START_ASYNC || op == TYPE_OP_RE_ASYNC) {
				long retASBActiveStatus = -1l;
				long retATBActiveStatus = -1l;
				int activeType = 0;
				BAS srcBAS = getSrcBASForAsync();
				BAS targetBAS = getTargetBASForAsync();
				BAT srcBAT = getSrcBATForAsync();
				BAT targetBAT = getTargetBATForAsync();

				Tool.printDebugMsg("srcBAS " + srcBAS + ",targetBAS "
						+ targetBAS + ",srcBAT " + srcBAT + ",targetBAT "
						+ targetBAT + "");

				retASBActiveStatus = srcBAS.device.setBASActive(srcBAS.getSASUid(), srcBAS.getBASUid(), 0, activeType);
				Tool.printDebugMsg("Activate src BAT: " + Long.toHexString(retASBActiveStatus).toUpperCase());

				// Without a target BAS the target status stays -1, which later stops reAsync from
				// running.
				if (targetBAS != null) {
					retATBActiveStatus = targetBAS.device.setBASActive(targetBAS.getSASUid(), targetBAS.getBASUid(), 0, activeType);
					Tool.printDebugMsg("Activate target BAT: " + Long.toHexString(retATBActiveStatus).toUpperCase());
				}

				// continueSync resumes a pair paused above, and only when the BAS/BAT objects
				// already existed before this call.
				if (op == TYPE_OP_RE_ASYNC) {
					if (!isBasBatNotCreatedBeforeAsync) {
						this.continueSync();
					}

					if (retASBActiveStatus != -1 && retATBActiveStatus != -1) {
						this.reAsync(srcBAT, targetBAT, tempCheckFlag);
					}
				} else if (op == TYPE_OP_START_ASYNC) {
					this.startAsync(srcBAT, targetBAT);
				}
			}

			// The unlock runs only when a lock object was obtained, and it comes after activation
			// and the async start.
			if (this.device.getAgent().inband && lockHostLunObj != null) {
				Tool.printDebugMsg("Unlock volume ...");
				snapshotCmd.unLockHostLunByBAS(getSrcSMSUid(),
						srcSMS.getLdLvId(), srcSMS.getPartitionTag(),
						lockHostLunObj);
			}

			// Old BAS/BAT objects are removed last, after the new ones are active and the LUN is
			// unlocked. The saved source BAS is deleted only if the device still knows it after
			// delOldBasBatForAsync.
			if (op == TYPE_OP_RE_ASYNC) {
				if (!isBasBatNotCreatedBeforeAsync) {

					delOldBasBatForAsync();
					// If unattached BAS, delete it
					if (this.device.getBASObject(srcBASUid0) != null) {
						BAS unattachedBAS = this.device.getBASObject(srcBASUid0);
						this.device.deleteOldSrcBasBatForAsync(unattachedBAS);
					}
				}
			}
		}

		// A deferred snapshot failure surfaces here, after all cleanup, as a fresh
		// SnapshotException.
		if (snapStatus != 0 && snapOpCode != 0) {
			throw new SnapshotException(snapOpCode, snapStatus);
		}

	}

	public void startSync(boolean initCopy) throws AgentException,
			EIException {
		device.startSyncSMP(getSASUid(), getSrcSMSUid(), getSMPUid(), initCopy);
	}

	/**
	 * true continues the existing pair through syncAndContinueExistingSMP; false behaves the same
	 * as the no-argument reSync.
	 */
	public void reSync(boolean isCreateOldSI) throws AgentException,
			EIException {
		if (!isCreateOldSI)
			reSync();
		else
			device.syncAndContinueExistingSMP(getSASUid(), getSrcSMSUid(),
					getSMPUid());
	}

	public void reSync() throws AgentException, EIException {
		device.syncExistingSMP(getSASUid(), getSrcSMSUid(), getSMPUid());
	}

	/**
	 * Starts async on the device with the source BAT, then asks the agent to sync the pair using
	 * both BAS/BAT uid pairs, so both BATs must be non-null.
	 */
	public void startAsync(BAT srcBAT, BAT tgtBAT) throws AgentException,
			EIException {
		Tool.printDebugMsg("startAsync srcBAT " + srcBAT.getBATIdString() + "");
		device.startAsyncSMP(getSASUid(), getSrcSMSUid(), getSMPUid(),
				srcBAT.getBATUid());

		// sync smp
		device.getAgent().syncSMP(0, getSMPUid(), srcBAT.getBASUid(),
				srcBAT.getBATUid(), tgtBAT.getBASUid(), tgtBAT.getBATUid(),
				device.deviceID);
	}

	/**
	 * The flag has the same meaning as in reSync(boolean): true continues the existing pair, and
	 * false delegates to the two-argument form. Both paths then request the agent sync.
	 */
	public void reAsync(BAT srcBAT, BAT tgtBAT, boolean isCreateOldSI)
			throws AgentException, EIException {
		if (!isCreateOldSI)
			reAsync(srcBAT, tgtBAT);
		else {
			Tool.printDebugMsg("re-Async srcBAT " + srcBAT.getBATIdString()
					+ "");
			device.asyncAndContinueExistingSMP(getSASUid(), getSrcSMSUid(),
					getSMPUid(), srcBAT.getBATUid());

			// sync smp
			device.getAgent().syncSMP(0, getSMPUid(), srcBAT.getBASUid(),
					srcBAT.getBATUid(), tgtBAT.getBASUid(), tgtBAT.getBATUid(),
					device.deviceID);
		}
	}

	public void reAsync(BAT srcBAT, BAT tgtBAT) throws AgentException,
			EIException {
		Tool.printDebugMsg("re-Async srcBAT " + srcBAT.getBATIdString() + "");
		device.asyncExistingSMP(getSASUid(), getSrcSMSUid(), getSMPUid(),
				srcBAT.getBATUid());

		// sync smp
		device.getAgent().syncSMP(0, getSMPUid(), srcBAT.getBASUid(),
				srcBAT.getBATUid(), tgtBAT.getBASUid(), tgtBAT.getBATUid(),
				device.deviceID);
	}

	public void startCopy() throws AgentException, EIException {
		device.startCopySMP(getSASUid(), getSrcSMSUid(), getSMPUid());
	}

	/**
	 * This form omits the initial-copy flag; setOp uses the boolean form instead.
	 */
	public void startSyncThenSplit() throws AgentException, EIException {
		device.startMirrorThenSplitSMP(getSASUid(), getSrcSMSUid(),
				getSMPUid());
	}

	public void startSyncThenSplit(boolean initCopy)
			throws AgentException, EIException {
		device.startMirrorThenSplitSMP(getSASUid(), getSrcSMSUid(),
				getSMPUid(), initCopy);
	}

	public void splitOff() throws AgentException, EIException {
		device.splitOffSMP(getSASUid(), getSrcSMSUid(), getSMPUid());
	}

	public void pauseSync() throws AgentException, EIException {
		device.pauseSyncSMP(getSASUid(), getSrcSMSUid(), getSMPUid());
	}

	public void continueSync() throws AgentException, EIException {
		device.continueSyncSMP(getSASUid(), getSrcSMSUid(), getSMPUid());
	}

	/**
	 * Passes the destination SMS uid as a fourth key, unlike the other pair commands.
	 */
	public void switchSrcTarget() throws AgentException, EIException {
		device.switchSMP(getSASUid(), getSrcSMSUid(), getSMPUid(),
				getDstSMSUid());
	}

	/**
	 * Two pairs are equal when their record uids match, whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof SMP) {
			if (getSMPUid() == ((SMP) obj).getSMPUid())
				return true;
		}

		return false;
	}

	/**
	 * Reads the ids from the record and the sync-state label from the cached field.
	 */
	@Override
	public String toString() {
		return (getSMPIdString()
				+ " (" + "SrcSMS: " + getSrcSMSIdString() + ", TargetSMS: "
				+ getDstSMSIdString() + ", Virtual Attri: "
				+ getVirtualPairAttribute() + ")");
	}
}
