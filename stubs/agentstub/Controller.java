/*
 * Stand-in (part of agentstub.AgentStandIn) for the RAID controller behind the agent: the one
 * controller the stand-in agent serves. It answers the EI commands the client passes through the
 * agent (jalterix.message.CreateEICmd builds them, jalterix.Device reads the answers) from a plain
 * store: configuration pages (and their items' valid values), channels (among them a management
 * LAN port with a static IPv4 address), drives, the peripheral status, logical drives and their
 * one partition each, logical volumes made of logical drives (one partition each), host LUN maps
 * (a partition of a logical drive or volume at a channel, host ID and LUN), the controller
 * passwords, the licences, the time zone, the firmware and NVRAM images downloaded to it,
 * scheduled tasks (media scans, drive power saving), WWN aliases, and an event log to which each
 * change it keeps appends (logEvent); it counts the requests it serves as statistics, keeps the
 * controller's time as an offset to the machine's clock, puts its pages, LAN port and time zone
 * back as seeded on a factory reset, gives fixed stripe size, schedule and power-saving value
 * lists, and names one host port per fibre host channel. It keeps no LUN filters or iSCSI attributes. Through page 1/2 it serves the
 * data services (snapshot containers with their media extents, snapshot sets and images, split
 * mirror sets and volume copy/mirror pairs, named attributes, global attributes) and media extent
 * access (the extent ids and their assigned host information). For the backup server it also
 * answers as the host's snapshot agent (snapshotAgent). What a command sets or creates is kept
 * and the next read returns it; there is no RAID logic (no initialisation, rebuild or parity: a
 * started operation runs PROGRESS_TOTAL steps of PROGRESS_STEP ms, whoever reads its progress,
 * then ends and is logged, endJobs).
 * Licences are reported expired, and only a test's own call to setLicenceDays changes that.
 */
package agentstub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class Controller {
	/** Agent status codes (jalterix.ReturnCode): ok, locked, password mismatch, invalid command/device/data, file not there, not locked. */
	static final int OK = 350, LOCKED = 344, PASSWORD_MISMATCH = 345, INVALID_COMMAND = 348,
			INVALID_DEVICE = 349, INVALID_DATA = 357, FILE_NOT_EXIST = 358, NOT_LOCKED = 360;

	/** A request the controller refuses, answered with an agent status and no data. */
	static class Refused extends Exception {
		final int status;

		Refused(int status) {
			super("status " + status);
			this.status = status;
		}
	}

	/** Remaining licence days, keyed by the licence type the client asks for; 0xFFFF: expired. */
	private static final Map<Integer, Integer> LICENCE_DAYS = new HashMap<Integer, Integer>();

	/** For tests only: the remaining days the stand-in reports for one licence type (e.g. 17 and 0x1105 data service, 19 and 0x1106 volume copy). */
	public static synchronized void setLicenceDays(int licenceType, int days) {
		LICENCE_DAYS.put(licenceType, days);
	}

	/** For tests only: every licence back to expired. */
	public static synchronized void resetLicences() {
		LICENCE_DAYS.clear();
	}

	private static synchronized int licenceDays(int licenceType) {
		Integer d = LICENCE_DAYS.get(licenceType);
		return d == null ? 0xFFFF : d;
	}

	final int deviceId;
	final int uid;
	final String[] passwords = { "", "" };
	Object lockHolder;
	/** The files the agent keeps for the controller (written and read by name). */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** Bytes 4-5 (0: good, 0xFFFF: command not supported) and 6-7 of the EI response being built. */
	private int eiStatus, addStatus;
	private final Map<Integer, byte[]> pages = new LinkedHashMap<Integer, byte[]>();
	/** Values set per page item, keyed by page (major << 8 | minor) << 16 | configuration id. */
	private final Map<Integer, Long> pageItems = new HashMap<Integer, Long>();
	private final List<byte[]> channels = new ArrayList<byte[]>();
	private final List<int[]> channelKinds = new ArrayList<int[]>(); // {logical number, 1 host / 0 drive / -1 LAN}
	private final List<int[]> drives = new ArrayList<int[]>(); // {channel, id, lun}
	private final Map<Integer, byte[]> driveRecords = new HashMap<Integer, byte[]>();
	private final Map<Integer, LogicalDrive> lds = new LinkedHashMap<Integer, LogicalDrive>();
	private int nextLdId = 0x2A6C0001;
	/** Logical volumes: records as logical drives', with bit 7 of the id's top byte set; members hold {logical drive id}. */
	private final Map<Integer, LogicalDrive> lvs = new LinkedHashMap<Integer, LogicalDrive>();
	private int nextLvId = 0xAA6C0001;
	/** Host LUN maps, keyed by channel << 16 | host ID byte << 8 | LUN: {mapped logical drive or volume id, partition}. */
	private final Map<Integer, int[]> luns = new LinkedHashMap<Integer, int[]>();
	private final byte[] peripheral = new byte[20];
	/** Event kinds of the log (the event type the client reads): controller, drive, channel, logical drive or volume. */
	static final int EVENT_CONTROLLER = 0x01, EVENT_DRIVE = 0x11, EVENT_CHANNEL = 0x12, EVENT_LOGICAL_DRIVE = 0x21;
	/**
	 * The code of a logical drive event on a job of one of its drives: one of those on which the
	 * client re-reads the drive the event names as well as the logical drive (NotifyHandleThread),
	 * the one on which it also reloads the scheduled tasks (MainFrame.notifyOperation).
	 */
	static final int DRIVE_JOB = 0x8C;
	/** The event log: 152-byte records, the first at index eventsFrom; the next one gets eventsFrom + events.size(). */
	private final List<byte[]> events = new ArrayList<byte[]>();
	private long eventsFrom;
	/** Statistics since the start (EI 137): read requests, write requests, sectors read, sectors written. */
	private final long[] requests = new long[4];
	/** Sectors written in the current second (the write-back cache's dirty blocks, flushed each second) and that second. */
	private long dirty, dirtySecond;
	/** The WWN aliases (host LUN channel 255): each its 12-byte descriptors as the client sent them. */
	private final List<byte[]> wwns = new ArrayList<byte[]>();
	/** When each running operation started (ms), keyed by logical drive id, or by 1 << 32 | a drive's channel << 16 | id << 8 | lun. */
	private final Map<Long, Long> progress = new HashMap<Long, Long>();
	/** The count every operation's progress reaches, and the time a step takes (ms). */
	static final int PROGRESS_TOTAL = 20, PROGRESS_STEP = 250;
	/** Ends each operation when its time is up, for every controller. */
	private static final java.util.Timer JOBS = new java.util.Timer("stand-in jobs", true);
	/** Announces the events logged since the last notice (AgentStandIn.notifyEvents). */
	Runnable announce;
	/** A drive's low-level format (17) or read (20) or read-write (23) test, keyed as in progress, until cleared. */
	private final Map<Long, Integer> driveTests = new HashMap<Long, Integer>();
	/** The reserved space a formatted drive gets, in MB: the one value of the set-disk value list. */
	static final int RESERVED_SPACE_MB = 256;

	static class LogicalDrive {
		int id;
		byte[] created; // the create request's data as the client sent it
		byte[] record = new byte[248];
		List<int[]> members = new ArrayList<int[]>();
	}

	static final int[][] PAGE_SIZES = { { 0, 0, 0x60 }, { 1, 1, 0x20 }, { 1, 8, 0x100 }, { 1, 9, 0x10 }, { 1, 10, 0x18 },
			{ 2, 1, 0x18 }, { 2, 4, 0x1C2 }, { 3, 1, 0x18 }, { 4, 1, 0x14 }, { 5, 1, 0x18 }, { 5, 2, 0x40 },
			{ 6, 1, 0x18 }, { 6, 2, 0x38 }, { 6, 9, 0x400 } };

	Controller(int deviceId, int uid) {
		this.deviceId = deviceId;
		this.uid = uid;
		for (int[] p : PAGE_SIZES)
			pages.put(p[0] << 8 | p[1], new byte[p[2]]);
		// two host channels (fibre) and two drive channels (SAS), four drives on channel 2, then
		// the management LAN port
		addChannel(0, 2, 1);
		addChannel(1, 2, 1);
		addChannel(2, 5, 0);
		addChannel(3, 5, 0);
		addLanPort(4);
		for (int id = 0; id < 4; id++)
			addDrive(2, id);

		byte[] p00 = page(0, 0);
		// boot record 1.31A (the engineering version 1 the letter A), the CPU's name
		Layout.set(p00, "page00.def", "BootRecordMajorVersion", 1);
		Layout.set(p00, "page00.def", "BootRecordMinorVersion", 31);
		Layout.set(p00, "page00.def", "BootRecordEngineeringVersion", 1);
		Layout.putBytes(p00, "PowerPC 750".getBytes(StandardCharsets.ISO_8859_1), Layout.field("page00.def", "CPUTypeString")[0]);
		Layout.set(p00, "page00.def", "serialnumber", uid);
		Layout.set(p00, "page00.def", "cachesize", 1024);
		Layout.set(p00, "page00.def", "TotalChannelCount", 5);
		Layout.set(p00, "page00.def", "HostChannelCount", 2);
		Layout.set(p00, "page00.def", "DriveChannelCount", 2);
		Layout.set(p00, "page00.def", "MaxSupportedPartitionCountPerLogicalVolume", 64);
		// EI specification 03.21 (read as hex digits): the client takes the 3.47-3.71 command forms
		Layout.set(p00, "page00.def", "EISpecCompSpecMajorVersion", 0x03);
		Layout.set(p00, "page00.def", "EISpecCompSpecMinorVersion", 0x21);
		byte[] p18 = page(1, 8);
		putString(p18, "controllername", 0x40, 32, "StandIn");
		putString(p18, "modelstring", 0x60, 32, "Stand-in RAID");
		putString(p18, "logostring", 0x80, 32, "Stand-in RAID");
		putString(p18, "vendornamestring", 0xA0, 32, "Stand-in");
		// the unique identifier (a number, 20 bits at most as the Controller tab takes it): the uid's low 20 bits
		putString(p18, "ControllerUniqueIdentifier", 0xC0, 4, "");
		Layout.put(p18, uid & 0xFFFFF, 0xC0, 4);
		// host side: queue depth codes 0 (auto) to 11 (1024), LUNs per host ID as codes 1 (1 LUN)
		// to 6 (32 LUNs), current 4 (8 LUNs); 4 connections, 32 tags reserved per connection
		byte[] p61 = page(6, 1);
		Layout.set(p61, "page61.def", "MaximumSupportedMaximumHostQueuedIOCount", 11);
		Layout.set(p61, "page61.def", "MaximumLUNsperHostSCSIID", 6);
		Layout.set(p61, "page61.def", "MinimumLUNsperHostSCSIID", 1);
		Layout.set(p61, "page61.def", "DefaultLUNsperHostSCSIID", 4);
		Layout.set(p61, "page61.def", "CurrentLUNsperHostSCSIID", 4);
		Layout.set(p61, "page61.def", "MaximumConcurrentHostLUNConnections", 4);
		Layout.set(p61, "page61.def", "NumberOfReservedIOResourcesperHostLUNConnection", 32);
		// drive side: first-access delay in 5 s steps 0 to 15 (current 15 s), tag codes 0
		// (disabled) to 8 (128 tags, current 32), the I/O timeout and check periods at the
		// defaults their valid-value lists give
		byte[] p62 = page(6, 2);
		Layout.set(p62, "page62.def", "MaximumTimetoDelaypriortofirstdiskaccess", 15);
		Layout.set(p62, "page62.def", "DefaultTimetoDelaypriortofirstdiskaccess", 3);
		Layout.set(p62, "page62.def", "CurrentTimetoDelaypriortofirstdiskaccess", 3);
		Layout.set(p62, "page62.def", "MaximumGlobalMaximumDrive-sideSCSITagsperDrive", 8);
		Layout.set(p62, "page62.def", "DefaultGlobalMaximumDrive-sideSCSITagsperDrive", 6);
		Layout.set(p62, "page62.def", "CurrentGlobalMaximumDrive-sideSCSITagsperDrive", 6);
		Layout.set(p62, "page62.def", "DefaultDrive-sideSCSIIOTimeout", 700);
		Layout.set(p62, "page62.def", "CurrentDrive-sideSCSIIOTimeout", 700);
		Layout.set(p62, "page62.def", "DefaultDrive-sideSCSIDriveCheckPeriod", 100);
		Layout.set(p62, "page62.def", "CurrentDrive-sideSCSIDriveCheckPeriod", 100);
		Layout.set(p62, "page62.def", "DefaultAuto-detectFailedDriveSwappedCheckPeriod", 1500);
		Layout.set(p62, "page62.def", "CurrentAuto-detectFailedDriveSwappedCheckPeriod", 1500);
		// the cache (page 0/0, in MB) in blocks of one 512-byte sector
		Layout.set(page(3, 1), "page31.def", "TotalNumberOfCacheBlocks", Layout.read(p00, "page00.def", "cachesize") * 2048);
		byte[] p19 = page(1, 9);
		Layout.set(p19, "page19.def", "ExternalFirmwarePackageMajorVersion", 3);
		Layout.set(p19, "page19.def", "ExternalFirmwarePackageMinorVersion", 86);
		Layout.set(p19, "page19.def", "ExternalFirmwarePackageEngineeringVersion", 1);
		seedCommunication();
	}

	/**
	 * Page 2/1 once for each of the two serial ports (port 1's under id 1), each offering the baud
	 * indexes 3 to 7 (2400 to 38400 baud, 300 << index) at 38400; page 2/4's protocol list, with
	 * HTTP (id 1, port 80) and TELNET (id 3, port 23) supported and enabled, each protocol's record
	 * kept under its id.
	 */
	private void seedCommunication() {
		pages.put(1 << 16 | 2 << 8 | 1, new byte[page(2, 1).length]);
		for (int port = 0; port < 2; port++) {
			byte[] p21 = page(2, 1, port);
			Layout.set(p21, "page21.def", "MaximumSupportedBaudrateIndex", 7);
			Layout.set(p21, "page21.def", "MimimumSupportedBaudrateIndex", 3);
			Layout.set(p21, "page21.def", "CurrentBaudrateIndex", 7);
		}
		// the list at 4: its length in bytes (2), where its first entry starts (2), then each
		// entry's id (2), name length (2) and name
		byte[] p24 = page(2, 4);
		int at = 8;
		for (Object[] pro : PROTOCOLS) {
			byte[] name = ((String) pro[1]).getBytes(StandardCharsets.ISO_8859_1);
			Layout.put(p24, (Integer) pro[0], at, 2);
			Layout.put(p24, name.length, at + 2, 2);
			Layout.putBytes(p24, name, at + 4);
			at += 4 + name.length;
			byte[] record = new byte[8];
			Layout.set(record, "NetworkProtocal.def", "ModeFlags", 3);
			Layout.set(record, "NetworkProtocal.def", "PortNumber", (Integer) pro[2]);
			pages.put((Integer) pro[0] << 16 | 2 << 8 | 4, record);
		}
		Layout.set(p24, "page24.def", "ProtocolStructureOffset", 4);
		Layout.set(p24, "page24.def", "ProtocolStructureLength", at - 4);
		Layout.put(p24, at - 8, 4, 2);
		Layout.put(p24, 8, 6, 2);
	}

	/** The network protocols ({id, name, port}); TELNET's id is the one the client sets its timeout with. */
	private static final Object[][] PROTOCOLS = { { 1, "HTTP", 80 }, { 3, "TELNET", 23 } };

	private void addChannel(int logical, int type, int host) {
		byte[] rec = new byte[284];
		Layout.set(rec, "channel.def", "logicalchannelnumber", logical);
		Layout.set(rec, "channel.def", "physicalchannelnumber", logical);
		Layout.set(rec, "channel.def", "channeltype", type);
		Layout.set(rec, "channel.def", "channelmodeflags", host);
		Layout.set(rec, "channel.def", "ChannelSCSIIDBitmap", host); // a host channel answers as primary ID 0
		Layout.set(rec, "channel.def", "MaxSupportedSCSIID", host == 1 ? 125 : 0);
		Layout.set(rec, "channel.def", "MaxSupportedSCSILUNperID", host == 1 ? 32 : 0);
		// transfer periods the client's clock lists take (DummyChannel.getTransferClockList): a
		// fibre channel from 32 (1 GHz) to 8 (4 GHz), a SAS one from 21 (1.5 GHz) to 5 (6.0 GHz);
		// the current the fastest, the default 0 (Auto)
		Layout.set(rec, "channel.def", "MaximumSync.TransferPeriod", type == 2 ? 32 : 21);
		Layout.set(rec, "channel.def", "MininumSync.TransferPeriod", type == 2 ? 8 : 5);
		Layout.set(rec, "channel.def", "CurrentSync.TransferPeriod", type == 2 ? 8 : 5);
		// an empty chip attribute list (a 4-byte header, no strings) at byte 224 of the record
		Layout.set(rec, "channel.def", "ChannelInterfaceChipAttributeStringsListOffset", 224 / 4);
		channels.add(rec);
		channelKinds.add(new int[] { logical, host });
	}

	/**
	 * The management LAN port: a network channel (type 17) in neither host nor drive mode, logical
	 * number 255 (the client's mark of the management port), listed only among all channels, where
	 * the client reads it by its physical number. One static IPv4 entry, as the client's set-IPv4
	 * command writes it and Channel.toIPFormatArray reads it: 2 leading bytes (0, 1), the entry
	 * flags (0x0003: IPv4, primary, 3 words), address, mask and gateway; no dynamic mechanism.
	 */
	private void addLanPort(int physical) {
		channels.add(lanRecord(physical));
		channelKinds.add(new int[] { 255, -1 });
	}

	/** The management LAN port's record as seeded (see addLanPort). */
	private static byte[] lanRecord(int physical) {
		byte[] rec = new byte[284];
		Layout.set(rec, "channel.def", "logicalchannelnumber", 255);
		Layout.set(rec, "channel.def", "physicalchannelnumber", physical);
		Layout.set(rec, "channel.def", "channeltype", 17);
		Layout.set(rec, "channel.def", "CurrentNegotiatedTransferSpeed", 10); // 1Gb, full-duplex
		Layout.putBytes(rec, new byte[] { 0x02, 0x00, 0x00, 0x7A, 0x1C, 0x3D }, Layout.field("channel.def", "ChipMACAddress")[0]);
		byte[] entry = { 0, 1, 3, 0, 127, 0, 0, 1, (byte) 255, 0, 0, 0, 0, 0, 0, 0 };
		Layout.putBytes(rec, entry, 88);
		Layout.set(rec, "channel.def", "StaticIPAddressEntryListOffset", 88);
		Layout.set(rec, "channel.def", "StaticIPAddressEntryListLength", entry.length);
		Layout.set(rec, "channel.def", "ChannelInterfaceChipAttributeStringsListOffset", 224 / 4);
		return rec;
	}

	private void addDrive(int channel, int id) {
		drives.add(new int[] { channel, id, 0 });
		byte[] rec = new byte[152];
		Layout.set(rec, "disk.def", "LogicalChannelNumber", channel);
		Layout.set(rec, "disk.def", "PhysicalChannelNumber", channel);
		Layout.set(rec, "disk.def", "SCSIID", id);
		Layout.set(rec, "disk.def", "SCSILUN", 0);
		Layout.set(rec, "disk.def", "SlotNumber", id + 1);
		Layout.set(rec, "disk.def", "MediaCapacity", 1953525168L); // sectors of 512 bytes: 1 TB
		Layout.set(rec, "disk.def", "DriveStatus", 1); // good (on line)
		driveRecords.put(channel << 8 | id, rec);
	}

	/** A page-18 style string: its bytes at a starting offset that the page itself names, NUL-padded to its maximum length. */
	private static void putString(byte[] page, String name, int at, int max, String s) {
		String def = "page18.def";
		if (!Layout.set(page, def, name + "startingoffset", at))
			return;
		if (max > 0)
			Layout.set(page, def, name + "maximumlength", max);
		Layout.set(page, def, name + "currentlength", s.length());
		Layout.putBytes(page, new byte[(int) Layout.read(page, def, name + "maximumlength")], at);
		Layout.putBytes(page, s.getBytes(StandardCharsets.ISO_8859_1), at);
	}

	byte[] page(int major, int minor) {
		return pages.get(major << 8 | minor);
	}

	/** A page kept once for each port or protocol (2/1 a serial port, 2/4 a protocol's record), or null. */
	private byte[] page(int major, int minor, int id) {
		return pages.get(id << 16 | major << 8 | minor);
	}

	/** The page a device-page request (agent command 0x57) reads, or null. */
	synchronized byte[] devicePage(int major, int minor) {
		byte[] p = page(major, minor);
		return p == null ? null : p.clone();
	}

	synchronized void checkPassword(int type, String pwd) throws Refused {
		if (type < 0 || type >= passwords.length || !passwords[type].equals(pwd))
			throw new Refused(PASSWORD_MISMATCH);
	}

	/** Answers one EI command; the reply is the EI response block the client reads from offset 40. */
	synchronized byte[] ei(byte[] req) throws Refused {
		if (req.length < 4)
			throw new Refused(INVALID_DATA);
		int code = Layout.getInt(req, 2, 2);
		eiStatus = addStatus = 0;
		endJobs();
		long logged = eventsFrom + events.size(), second = System.currentTimeMillis() / 1000;
		if (second != dirtySecond) {
			dirtySecond = second;
			dirty = 0;
		}
		Layout.set(page(3, 1), "page31.def", "NumberOfDirtyCacheBlocks", dirty);
		byte[] data;
		switch (code) {
		case 1: // page 1/2 with a request block after the header carries the data-service commands
			data = (req[6] & 0xFF) == 1 && (req[7] & 0xFF) == 2 && req.length > 8 ? dataService(req) : getPage(req);
			break;
		case 2:
			data = setPage(req);
			break;
		case 5:
			data = dateTime();
			break;
		case 6:
			data = setDateTime(req);
			break;
		case 8:
			data = misc(req);
			break;
		case 17:
			data = channel(req);
			break;
		case 18: // set channel data: the management LAN port's IP settings (type 0 at 5, its physical number at 4), or a channel's
			data = (req[5] & 0xFF) == 0 && lanPort(req[4] & 0xFF) != null ? lanSet(req) : channelSet(req);
			break;
		case 33:
			data = driveList(req);
			break;
		case 34:
			data = driveRecord(req);
			break;
		case 35:
			data = setDisk(req);
			break;
		case 36:
			data = driveOperation(req);
			break;
		case 41: // peripheral device status: no redundant partner, nothing flagged
			data = peripheral.clone();
			break;
		case 49:
			data = ldList(req);
			break;
		case 50: // the stripe size list form carries its list selectors at 12 and 16; the record form is 8 bytes
			data = req.length >= 24 ? stripeValues(req) : ldRecord(req);
			break;
		case 51:
			data = ldSet(req);
			break;
		case 52:
			data = ldDelete(req);
			break;
		case 53:
			data = spare(req);
			break;
		case 55:
			data = ldOperation(req);
			break;
		case 57:
			data = progress(req);
			break;
		case 65:
			data = partitions(req);
			break;
		case 81:
			data = lunMap(req);
			break;
		case 82:
			data = lunSet(req);
			break;
		case 83:
			data = lunDelete(req);
			break;
		case 89:
			data = hostIdentifiers(req);
			break;
		case 97: // logical volume ids: the count at 0, the ids from 4
			data = idList(lvs.keySet());
			break;
		case 137:
			data = statistics(req);
			break;
		default:
			throw new Refused(INVALID_COMMAND);
		}
		// EI response: bytes 0-3 echo the request's channel bytes and code, 4-5 status (0: good),
		// 6-7 the additional status, then the data.
		byte[] rsp = new byte[8 + data.length];
		System.arraycopy(req, 0, rsp, 0, 4);
		Layout.put(rsp, eiStatus, 4, 2);
		Layout.put(rsp, addStatus, 6, 2);
		System.arraycopy(data, 0, rsp, 8, data.length);
		if (code != 137)
			count(req.length, rsp.length, eventsFrom + events.size() != logged);
		return rsp;
	}

	/**
	 * Counts a request served for the statistics: one that logged an event is a write of its own
	 * bytes, any other a read of the bytes answered, in 512-byte sectors (at least one). What is
	 * written stays dirty in the cache until the second is over.
	 */
	private void count(int in, int out, boolean write) {
		long sectors = ((write ? in : out) + 511) / 512;
		requests[write ? 1 : 0]++;
		requests[write ? 3 : 2] += sectors;
		if (write)
			dirty += sectors;
	}

	/**
	 * Statistics (code 137, the category at 4: 2 the host side, every request counted; 3 the drive
	 * side, the writes, which the controller keeps): read requests, write requests, sectors read and
	 * sectors written (4 bytes each) from 28 of the data. A statistics request counts itself in
	 * neither.
	 */
	private byte[] statistics(byte[] req) throws Refused {
		int category = req[4] & 0xFF;
		if (category != 2 && category != 3)
			throw new Refused(INVALID_DATA);
		byte[] data = new byte[44];
		for (int i = 0; i < 4; i++)
			Layout.put(data, category == 3 && i % 2 == 0 ? 0 : requests[i], 28 + 4 * i, 4);
		return data;
	}

	/**
	 * Appends an event to the log; every change the controller keeps calls it. type is one of the
	 * EVENT_ kinds, id names the object (a logical drive or volume id; a drive as channel << 8 | SCSI
	 * ID; a logical channel), text is what the event pane shows (80 characters at most). The record,
	 * as jalterix.event.Event reads it: valid flag 1 at 0, severity 1 (notification) at 1, the log
	 * index at 4, the controller's time (its time zone is 0: UTC) as year (2 bytes) at 16 and month,
	 * day, hour, minute and second from 18; an extended event (0x7F at 24) whose typed part starts 16
	 * further on (the offset at 30: the type at 40, a logical drive id at 44 with the volume flag in
	 * bit 7 of 43, a drive's channel and SCSI ID or a channel at 48 and 49) and whose text starts 48
	 * further on (its length at 32, the offset at 34).
	 */
	synchronized void logEvent(int type, int id, String text) {
		logEvent(type, id, 0, null, text);
	}

	/** As above; a logical drive event with a code (at 48) and the drive {channel, id, lun} it names (at 52). */
	private void logEvent(int type, int id, int code, int[] drive, String text) {
		byte[] e = new byte[152];
		e[0] = 1;
		e[1] = 1;
		Layout.put(e, eventsFrom + events.size(), 4, 4);
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		now.setTimeInMillis(System.currentTimeMillis() + 1000 * clockOffset);
		Layout.put(e, now.get(Calendar.YEAR), 16, 2);
		e[18] = (byte) (now.get(Calendar.MONTH) + 1);
		e[19] = (byte) now.get(Calendar.DAY_OF_MONTH);
		e[20] = (byte) now.get(Calendar.HOUR_OF_DAY);
		e[21] = (byte) now.get(Calendar.MINUTE);
		e[22] = (byte) now.get(Calendar.SECOND);
		e[24] = 0x7F;
		Layout.put(e, 16, 30, 2);
		byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
		Layout.put(e, Math.min(t.length, 80), 32, 2);
		Layout.put(e, 48, 34, 2);
		System.arraycopy(t, 0, e, 72, Math.min(t.length, 80));
		e[40] = (byte) type;
		if (type == EVENT_LOGICAL_DRIVE) {
			Layout.put(e, id, 44, 4);
			e[43] = (byte) (id < 0 ? 0x80 : 0);
			e[48] = (byte) code;
			for (int i = 0; drive != null && i < 3; i++)
				e[52 + i] = (byte) drive[i];
		} else if (type != EVENT_CONTROLLER) {
			e[48] = (byte) (type == EVENT_DRIVE ? id >> 8 : id);
			e[49] = (byte) (type == EVENT_DRIVE ? id : 0);
		}
		events.add(e);
	}

	/** The event indexes: {the index the next event gets, the earliest kept}. */
	synchronized long[] eventIndexes() {
		return new long[] { eventsFrom + events.size(), eventsFrom };
	}

	/**
	 * At most max events from an index (below the earliest kept: from the earliest): the index of
	 * the first at 4 of the data, the 152-byte records from 8.
	 */
	synchronized byte[] events(long from, int max) {
		long first = Math.max(from, eventsFrom);
		int skip = (int) Math.min(first - eventsFrom, events.size()), n = Math.min(max, events.size() - skip);
		byte[] data = new byte[8 + 152 * n];
		Layout.put(data, first, 4, 4);
		for (int i = 0; i < n; i++)
			Layout.putBytes(data, events.get(skip + i), 8 + 152 * i);
		return data;
	}

	/** Clears the events before an index (0: the whole log); the indexes go on from where they were. */
	synchronized void clearEvents(long before) {
		long end = eventsFrom + events.size(), to = before == 0 ? end : Math.min(Math.max(before, eventsFrom), end);
		events.subList(0, (int) (to - eventsFrom)).clear();
		eventsFrom = to;
	}

	/**
	 * Get page: the page at 6 and 7; a 4-byte parameter at 8 names a serial port (page 2/1) or a
	 * protocol (page 2/4, 0: the list), whose page the reply holds (a protocol's record at 4, its
	 * offset at 0 and length at 2). Page 2/4's longer form (the protocol at 8, the item at 16)
	 * asks for an item's valid values instead.
	 */
	private byte[] getPage(byte[] req) throws Refused {
		int major = req[6] & 0xFF, minor = req[7] & 0xFF, id = req.length >= 12 ? req[8] & 0xFF : 0;
		byte[] p = page(major, minor);
		if (p == null)
			throw new Refused(INVALID_DATA);
		if (major == 2 && minor == 4 && req.length >= 20)
			return validValues(major, minor, Layout.getInt(req, req.length - 4, 3), req.length - 8);
		if (page(major, minor, id) != null)
			p = page(major, minor, id);
		if (major == 2 && minor == 4 && id != 0) {
			byte[] record = p;
			p = new byte[page(2, 4).length];
			Layout.set(p, "page24.def", "ProtocolStructureOffset", 4);
			Layout.set(p, "page24.def", "ProtocolStructureLength", record.length);
			Layout.putBytes(p, record, 4);
		}
		byte[] data = new byte[4 + p.length];
		Layout.put(data, p.length, 0, 2);
		System.arraycopy(p, 0, data, 4, p.length);
		return data;
	}

	/**
	 * Set page: 8 header bytes, an optional parameter block (a serial port or protocol id at 8),
	 * the data length (2 bytes), 2 zero bytes, then the data: items of configuration id (4),
	 * attribute mask (4) and value. An item the client reads back is kept in its page field (see
	 * PAGE_FIELDS), any other by its id alone.
	 */
	private byte[] setPage(byte[] req) throws Refused {
		int major = req[6] & 0xFF, minor = req[7] & 0xFF;
		if (page(major, minor) == null)
			throw new Refused(INVALID_DATA);
		if (req.length == 16 && Layout.getInt(req, 8, 4) == 0) // no data, an item at 12: its valid values
			return validValues(major, minor, Layout.getInt(req, 12, 4), 8);
		int at = -1;
		for (int s = 0; 12 + s <= req.length; s += 4) {
			if (Layout.getInt(req, 8 + s, 2) == req.length - 12 - s) {
				at = 12 + s;
				break;
			}
		}
		if (at < 0)
			throw new Refused(INVALID_DATA);
		int id = at > 12 ? req[8] & 0xFF : 0;
		byte[] p = page(major, minor, id);
		if (p == null || (major == 2 && minor == 4 && id == 0))
			throw new Refused(INVALID_DATA);
		keepSeeds();
		String def = major == 2 && minor == 4 ? "NetworkProtocal.def" : "page" + major + minor + ".def";
		while (at + 12 <= req.length) {
			int item = Layout.getInt(req, at, 4);
			long mask = Layout.get(req, at + 4, 4);
			at += 8;
			String[] field = pageField(major, minor, item);
			if (field != null && field[1].equals("string")) {
				int len = Layout.getInt(req, at, 4);
				if (at + 4 + len > req.length)
					throw new Refused(INVALID_DATA);
				String s = new String(req, at + 4, len, StandardCharsets.ISO_8859_1);
				at += 4 + len;
				putString(p, field[0], (int) Math.max(0, Layout.read(p, "page18.def", field[0] + "startingoffset")),
						0, s);
				continue;
			}
			long v = Layout.get(req, at, 4);
			at += 4;
			if (field != null && field[1].equals("sized")) { // length, then a value of that length
				v = Layout.get(req, at, 4);
				at += 4;
				long off = Layout.read(p, "page18.def", field[0] + "startingoffset");
				if (off >= 0)
					Layout.put(p, v, (int) off, 4);
				continue;
			}
			if (field != null && (field[1].equals("value") || field[1].equals("position")))
				v = listed(major, minor, item, v, field[1].equals("value"));
			Integer key = (major << 8 | minor) << 16 | item;
			Long old = pageItems.get(key);
			if (field != null && Layout.read(p, def, field[0]) >= 0)
				old = Layout.read(p, def, field[0]);
			long now = mask == 0 || old == null ? v : (old & ~mask) | (v & mask);
			pageItems.put(key, now);
			if (field != null)
				Layout.set(p, def, field[0], now);
		}
		logEvent(EVENT_CONTROLLER, 0, "Configuration page " + major + "/" + minor + " changed");
		return new byte[0];
	}

	/**
	 * The valid values of the page items the parameter panes ask for ({major, minor, item, bytes
	 * per value, default, values...}): small lists of the kind a controller offers, in the units
	 * the client shows them in (the client's own offline lists name the same choices). 6/1 items
	 * are host-side value sets: queue/connection counts, SCSI peripheral device types, and
	 * cylinder/head/sector sets (cylinder limit exponent in bits 28-31, heads in bits 14-27,
	 * sectors in bits 0-13; 0: variable).
	 */
	private static final int[][] VALID_VALUES = {
			{ 6, 1, 4, 4, 4, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024 }, // concurrent host-LUN connections
			{ 6, 1, 5, 4, 32, 1, 2, 4, 8, 16, 32, 64, 128, 256 }, // tags reserved per host-LUN connection
			{ 6, 1, 7, 1, 0x7F, 0x00, 0x01, 0x03, 0x05, 0x06, 0x07, 0x0C, 0x0D, 0x1F }, // peripheral device type
			{ 6, 1, 8, 4, 0, 255 << 14 | 63, 64 << 14 | 32, 3 << 28 | 255 << 14 | 63, 8 << 28 | 255 << 14 | 63,
					9 << 28 | 255 << 14 | 63 }, // cylinder/head/sector
			{ 6, 2, 4, 4, 700, 50, 100, 200, 400, 600, 800, 1000 }, // SCSI I/O timeout, 1/100 s
			{ 6, 2, 5, 4, 100, 50, 100, 200, 500, 1000, 3000 }, // drive check period, 1/100 s
			{ 6, 2, 6, 4, 0, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 3000, 6000 }, // SES check period, 1/100 s
			{ 6, 2, 7, 4, 1500, 500, 1000, 1500, 3000, 6000 }, // drive swap check period, 1/100 s
			{ 6, 2, 8, 4, 0, 60, 120, 240 }, // drive spin-down idle delay, 1/4 s
			{ 6, 2, 9, 4, 0, 1, 3, 5, 10 }, // bad block reassign warning threshold, %
			{ 2, 4, 1, 4, 0, 60, 120, 300, 600, 1200, 1500, 1800, 2700 }, // TELNET inactive timeout, s (0: none)
			{ 3, 1, (1 << 28) + 1, 4, 0xFFFF, 0, 30, 60, 120, 300, 600 }, // cache flush period, s (0: continuous)
			{ 4, 1, 4, 4, 0xFFFF, 0xFFFF, 160, 320, 640 }, // maximum drive response timeout, ms (0xFFFF: disabled)
			{ 5, 1, 0x0C, 4, 300, 120, 300, 600, 1200, 1800, 2700, 3600 } }; // temperature check period, s

	/** The AV optimization options (page 4/1 item 5), as {option index, text} entries of a descriptor. */
	private static final String[] AV_OPTIONS = { "Disabled", "Fewer Streaming", "Multiple Streaming" };

	/** The index of the first value of each valid value list; an index below it names the default or disabled choice. */
	private static final int BASE_INDEX = 1;

	/** The VALID_VALUES row of a page item; an item not in the table offers one value, 0, which is also the default. */
	private static int[] validRow(int major, int minor, int item) {
		for (int[] r : VALID_VALUES)
			if (r[0] == major && r[1] == minor && r[2] == item)
				return r;
		return new int[] { major, minor, item, 4, 0, 0 };
	}

	/**
	 * The valid values of a page item (the set-page form with no data and the item at 12, or page
	 * 2/4's get-page form): after skip bytes, the list record (jalterix.data.ValidValueList;
	 * HostSideValidValueList for page 6/1): the bytes per value, the count, the base index, the
	 * default's index (0 when the list does not hold the default; 0 also names the disabled
	 * choice), the default value at 8 and the values after it. Page 4/1 item 5 answers with the AV
	 * optimization descriptor instead.
	 */
	private static byte[] validValues(int major, int minor, int item, int skip) {
		if (major == 4 && minor == 1 && item == 5)
			return avOptimization();
		int[] row = validRow(major, minor, item);
		int width = row[3], n = row.length - 5;
		byte[] list = new byte[8 + width * (n + 1)];
		boolean host = major == 6 && minor == 1;
		String def = host ? "hostSidevalidvaluelist.def" : "validvaluelist.def";
		Layout.set(list, def, host ? "Bytespervalueset" : "Bytespervalue", width);
		Layout.set(list, def, host ? "NumberofValueSetsinList" : "NumberofValuesinList", n);
		Layout.set(list, def, "BaseIndex", BASE_INDEX);
		for (int i = n - 1; i >= 0; i--)
			if (row[5 + i] == row[4])
				Layout.set(list, def, "DefaultIndex", i + BASE_INDEX);
		Layout.put(list, row[4], 8, width);
		for (int i = 0; i < n; i++)
			Layout.put(list, row[5 + i], 8 + width * (i + 1), width);
		byte[] data = new byte[skip + list.length];
		Layout.putBytes(data, list, skip);
		return data;
	}

	/** The AV optimization descriptor: the count, then from byte 4 each option's index (1), text length (2) and text. */
	private static byte[] avOptimization() {
		byte[] d = new byte[4 + 64];
		int at = 4;
		for (int i = 0; i < AV_OPTIONS.length; i++) {
			byte[] t = AV_OPTIONS[i].getBytes(StandardCharsets.ISO_8859_1);
			d[at] = (byte) i;
			Layout.put(d, t.length, at + 1, 2);
			Layout.putBytes(d, t, at + 3);
			at += 3 + t.length;
		}
		Layout.set(d, "AvOptimizationDescriptor.def", "NumberOfEntriesInList", AV_OPTIONS.length);
		byte[] data = new byte[8 + at];
		Layout.putBytes(data, d, 8);
		return data;
	}

	/**
	 * The page field each configuration item the client sets is kept in, the field the client reads
	 * it back from ({major, minor, item, field, form}; page 2/4's items go into the protocol's
	 * record). The forms: "int" the value as sent, the attribute mask picking the bits it sets;
	 * "string" a length and the text; "sized" a length and a value; "value" an index into the
	 * item's valid values, the value at that index kept; "position" the same index, kept as the
	 * position in the list.
	 */
	private static final Object[][] PAGE_FIELDS = { { 0, 0, 1, "ModeFlags", "int" },
			{ 1, 8, 1, "controllername", "string" }, { 1, 8, 9, "ControllerUniqueIdentifier", "sized" },
			{ 2, 1, 1, "ModeFlags", "int" }, { 2, 1, 2, "CurrentBaudrateIndex", "int" },
			{ 2, 4, 1, "ModeFlags", "int" }, { 3, 1, 1, "ModeFlags", "int" },
			{ 4, 1, 2, "CurrentRebuildPriorityIndex", "int" }, { 4, 1, 3, "Write-VerifyModeFlags", "int" },
			{ 4, 1, 4, "MaximumDriveResponseTimeout", "position" },
			{ 4, 1, 5, "AVOptimizationValidOptionDescList", "int" },
			{ 5, 1, 8, "EventTrigerOperationEnables", "int" }, { 5, 1, 0x0C, "ForceControllerShutdownConditions", "int" },
			{ 6, 1, 1, "ModeFlags", "int" }, { 6, 1, 2, "CurrentMaximumHostQueuedIOCount", "int" },
			{ 6, 1, 3, "CurrentLUNsperHostSCSIID", "int" }, { 6, 1, 4, "MaximumConcurrentHostLUNConnections", "value" },
			{ 6, 1, 5, "NumberOfReservedIOResourcesperHostLUNConnection", "value" },
			{ 6, 1, 6, "PeripheralDeviceModesFlags", "int" }, { 6, 1, 7, "PeripheralDeviceType", "int" },
			{ 6, 1, 8, "CylinderHeadSectorMappingIndex", "int" }, { 6, 2, 1, "ModeFlags", "int" },
			{ 6, 2, 2, "CurrentTimetoDelaypriortofirstdiskaccess", "int" },
			{ 6, 2, 3, "CurrentGlobalMaximumDrive-sideSCSITagsperDrive", "int" },
			{ 6, 2, 4, "CurrentDrive-sideSCSIIOTimeout", "value" }, { 6, 2, 5, "CurrentDrive-sideSCSIDriveCheckPeriod", "value" },
			{ 6, 2, 6, "CurrentSAF-TEPollingPeriod", "value" },
			{ 6, 2, 7, "CurrentAuto-detectFailedDriveSwappedCheckPeriod", "value" },
			{ 6, 2, 8, "CurrentDrive-SpindownIdleDelay", "value" }, { 6, 2, 9, "BadBlockReassignWarningThresholdIndex", "value" } };

	/** The page field a configuration item sets ({field, form}), or null for an item the client does not read back. */
	private static String[] pageField(int major, int minor, int item) {
		for (Object[] f : PAGE_FIELDS)
			if ((Integer) f[0] == major && (Integer) f[1] == minor && (Integer) f[2] == item)
				return new String[] { (String) f[3], (String) f[4] };
		return null;
	}

	/**
	 * A valid value list's index as kept (the lists start at BASE_INDEX): the value there, or its
	 * position in the list. An index below the list, the one the client sends for its default or
	 * disabled choice, stands for the default value when the list does not hold it, else for 0.
	 */
	private static long listed(int major, int minor, int item, long index, boolean value) throws Refused {
		int[] row = validRow(major, minor, item);
		int n = row.length - 5, i = (int) index - BASE_INDEX;
		if (i >= n)
			throw new Refused(INVALID_DATA);
		if (!value)
			return Math.max(i, 0);
		if (i >= 0)
			return row[5 + i];
		for (int k = 5; k < row.length; k++)
			if (row[k] == row[4])
				return 0;
		return row[4];
	}

	private byte[] misc(byte[] req) throws Refused {
		int sub = req[4] & 0xFF;
		if (sub == 17 && req.length >= 12) { // check (bit 0 clear) or set a password; type in the high nibble
			int action = req[8] & 0xFF, type = action >> 4;
			int len = Math.min(req[11] & 0xFF, req.length - 12);
			String pwd = new String(req, 12, len, StandardCharsets.ISO_8859_1);
			if (type >= passwords.length)
				throw new Refused(INVALID_DATA);
			if ((action & 1) == 1) {
				passwords[type] = pwd;
				logEvent(EVENT_CONTROLLER, 0, "Password " + type + " changed");
			} else
				checkPassword(type, pwd);
			return new byte[8];
		}
		if (sub == 132 && req.length >= 12 && req[8] == 33) { // licence key information
			// the remaining days: in the additional-status word (bytes 6-7), which the short form
			// reads, and at 12-15, which the detailed MPIO form reads; every valid/activated flag
			// stays clear
			int days = licenceDays(Layout.getInt(req, 10, 2));
			addStatus = days;
			byte[] data = new byte[24];
			Layout.put(data, days, 4, 4);
			return data;
		}
		if (sub == 20 && req.length >= 12) // the scheduled tasks
			return schedule(req);
		if (sub == 33) // mute the beeper: there is nothing sounding to silence
			return new byte[0];
		if (sub == 1 && req.length >= 9)
			return resetShutdown(req[8] & 0xFF);
		if (sub == 0x81) // restore the factory defaults: the pages as seeded
			return factoryDefaults();
		if (sub == 0x82 && req.length >= 16)
			return firmware(req);
		if (sub == 132 && req.length >= 12 && (req[8] == 1 || req[8] == 2))
			return nvram(req);
		throw new Refused(INVALID_COMMAND);
	}

	/** Whether the controller has been shut down (misc 1, destination 2 or 3) and not reset since. */
	private boolean shutDown;

	/**
	 * Reset, shut down or engage firmware (misc 1, the destination at 8): 0 resets the controller,
	 * 1 engages the downloaded firmware, 2 and 3 shut the controller down; 4 asks whether it is
	 * shut down, answered in the EI status (3: shut down, 0: running).
	 */
	private byte[] resetShutdown(int dest) throws Refused {
		if (dest == 4)
			eiStatus = shutDown ? 3 : 0;
		else if (dest == 0)
			shutDown = false;
		else if (dest == 2 || dest == 3)
			shutDown = true;
		else if (dest != 1)
			throw new Refused(INVALID_DATA);
		if (dest != 4)
			logEvent(EVENT_CONTROLLER, 0, dest == 0 ? "Controller reset" : dest == 1 ? "Firmware engaged" : "Controller shut down");
		return new byte[0];
	}

	/** The pages as seeded, kept before the first page is set so that factory defaults can put them back. */
	private Map<Integer, byte[]> seeds;

	private void keepSeeds() {
		if (seeds != null)
			return;
		seeds = new LinkedHashMap<Integer, byte[]>();
		for (Map.Entry<Integer, byte[]> e : pages.entrySet())
			seeds.put(e.getKey(), e.getValue().clone());
	}

	/**
	 * Puts every page, the management LAN port's IP settings and the time zone back as they were
	 * seeded and forgets the items set by id alone.
	 */
	private byte[] factoryDefaults() {
		keepSeeds();
		for (Map.Entry<Integer, byte[]> e : seeds.entrySet())
			System.arraycopy(e.getValue(), 0, pages.get(e.getKey()), 0, e.getValue().length);
		pageItems.clear();
		for (int i = 0; i < channels.size(); i++)
			if (channelKinds.get(i)[1] == -1)
				channels.set(i, lanRecord((int) Layout.read(channels.get(i), "channel.def", "physicalchannelnumber")));
		timeZone = 0;
		logEvent(EVENT_CONTROLLER, 0, "Factory defaults restored");
		return new byte[0];
	}

	/** The firmware image being downloaded (misc 0x82), kept as its records place it. */
	private byte[] firmware;

	/**
	 * Firmware download (misc 0x82): the first record (24 bytes, 0 at 8) gives the boot record's
	 * and the firmware's sizes at 12 and 16 (the BIOS size at 20 is not sent) and begins an image
	 * of both; each later record gives its length at 8, its offset in the image at 12 and its
	 * bytes from 16, which the image keeps.
	 */
	private byte[] firmware(byte[] req) throws Refused {
		int len = Layout.getInt(req, 8, 4), off = Layout.getInt(req, 12, 4);
		if (len == 0 && req.length == 24) {
			firmware = new byte[off + Layout.getInt(req, 16, 4)];
			logEvent(EVENT_CONTROLLER, 0, "Firmware download started");
			return new byte[0];
		}
		if (firmware == null || off < 0 || len < 0 || off + len > firmware.length || 16 + len > req.length)
			throw new Refused(INVALID_DATA);
		System.arraycopy(req, 16, firmware, off, len);
		return new byte[0];
	}

	/** The NVRAM image: the pages, one after the other, as they stood at the last upload, or the image being downloaded. */
	private byte[] nvram = new byte[0];

	/**
	 * NVRAM upload (1 at 8) and download (2 at 8), misc 0x84. Upload: the first request (12 bytes)
	 * takes the image of the pages as they stand and is answered with its size at 4; each later
	 * one asks for its length (at 10) of bytes from its offset (at 12), answered with the length
	 * at 2 and the bytes from 8. Download: the first request (16 bytes, 0 at 10) gives the size at
	 * 12 and begins a new image; each later one gives its length at 10, its offset at 12 and its
	 * bytes from 16, and the one that ends the image puts it back into the pages (an image of
	 * another size is refused).
	 */
	private byte[] nvram(byte[] req) throws Refused {
		if (req[8] == 1 && req.length == 12) {
			java.io.ByteArrayOutputStream image = new java.io.ByteArrayOutputStream();
			for (byte[] p : pages.values())
				image.write(p, 0, p.length);
			nvram = image.toByteArray();
			byte[] data = new byte[8];
			Layout.put(data, nvram.length, 4, 4);
			return data;
		}
		int len = Layout.getInt(req, 10, 2), off = Layout.getInt(req, 12, 4);
		if (req[8] == 2 && req.length == 16 && len == 0) {
			nvram = new byte[off];
			logEvent(EVENT_CONTROLLER, 0, "NVRAM download started");
			return new byte[0];
		}
		if (off < 0 || off > nvram.length || (req[8] == 2 && (off + len > nvram.length || 16 + len > req.length)))
			throw new Refused(INVALID_DATA);
		if (req[8] == 2) {
			System.arraycopy(req, 16, nvram, off, len);
			if (off + len == nvram.length)
				restoreNvram();
			return new byte[0];
		}
		len = Math.min(len, nvram.length - off);
		byte[] data = new byte[8 + len];
		Layout.put(data, len, 2, 2);
		System.arraycopy(nvram, off, data, 8, len);
		return data;
	}

	/** Puts a downloaded NVRAM image back into the pages, in the order an upload lays them out. */
	private void restoreNvram() throws Refused {
		int size = 0;
		for (byte[] p : pages.values())
			size += p.length;
		if (size != nvram.length)
			throw new Refused(INVALID_DATA);
		keepSeeds();
		int at = 0;
		for (byte[] p : pages.values()) {
			System.arraycopy(nvram, at, p, 0, p.length);
			at += p.length;
		}
		logEvent(EVENT_CONTROLLER, 0, "NVRAM downloaded");
	}

	/** The controller's time zone in quarter hours, as the client last set it (code 6). */
	private int timeZone;
	/** The controller's time less the machine's clock, in seconds, as the client last set it (code 6). */
	private long clockOffset;

	/**
	 * Date and time (code 5): the controller's time (the machine's clock moved by the offset last
	 * set) in seconds since 1970 (UTC) at 8 and the time zone in quarter hours at 12 (one signed
	 * byte); the date field at 0, which the client reads into no screen, stays 0.
	 */
	private byte[] dateTime() {
		byte[] data = new byte[20];
		Layout.put(data, System.currentTimeMillis() / 1000 + clockOffset, 8, 4);
		data[12] = (byte) timeZone;
		return data;
	}

	/**
	 * Set date and time (code 6): a block from 8 of type (4), size (4) and value (4). Type 5, the
	 * time zone in quarter hours, is kept; type 4, the time in seconds, is kept as its offset to
	 * the machine's clock.
	 */
	private byte[] setDateTime(byte[] req) throws Refused {
		int type = req.length >= 20 ? Layout.getInt(req, 8, 4) : -1;
		if (type != 4 && type != 5)
			throw new Refused(INVALID_DATA);
		if (type == 5) {
			timeZone = Layout.getInt(req, 16, 4);
			logEvent(EVENT_CONTROLLER, 0, "Time zone changed");
		} else {
			clockOffset = Layout.get(req, 16, 4) - System.currentTimeMillis() / 1000;
			logEvent(EVENT_CONTROLLER, 0, "Date and time changed");
		}
		return new byte[0];
	}

	/**
	 * The stripe block size indexes one RAID level offers (code 50, list selectors 3 and 15 at 12
	 * and 16, the level's list 2 to 7 at 20): a valid value list with one byte a value, the indexes
	 * 12 to 20 (a stripe of 2^(index - 10) KB: 4 KB to 1024 KB, the sizes the client offers without
	 * a list), base index 12 so that the index the client sends back is the stripe index itself,
	 * default 17 (128 KB). The same list serves every level.
	 */
	private static byte[] stripeValues(byte[] req) throws Refused {
		int list = Layout.getInt(req, 20, 4);
		if (list < 2 || list > 7)
			throw new Refused(INVALID_DATA);
		int first = 12, last = 20, def = 17;
		byte[] data = new byte[9 + last - first + 1];
		Layout.set(data, "validvaluelist.def", "Bytespervalue", 1);
		Layout.set(data, "validvaluelist.def", "NumberofValuesinList", last - first + 1);
		Layout.set(data, "validvaluelist.def", "BaseIndex", first);
		Layout.set(data, "validvaluelist.def", "DefaultIndex", def);
		data[8] = (byte) def;
		for (int i = first; i <= last; i++)
			data[9 + i - first] = (byte) i;
		return data;
	}

	/** The most scheduled tasks the controller keeps (schedule menu 0); all of them fit one list reply. */
	private static final int MAX_TASKS = 32;
	/** Sequence number of the scheduled task set: one up with each task added or deleted. */
	private int scheduleSequence = 1;
	/** The scheduled tasks, each in the form the task list gives it (see schedule), and the next task id. */
	private final List<byte[]> tasks = new ArrayList<byte[]>();
	private int nextTaskId = 1;

	/**
	 * Value lists of the schedule menus (request type 2, menu at byte 4 of the request block, the
	 * parameter set at byte 8): {menu, parameter set, bytes per value, base index, values...}.
	 * Menu 12 the task priorities and menu 20 the periods in seconds (the lists the client offers
	 * offline); menu 15 the drive power-saving times in seconds (0: disabled), set 2 the idle
	 * times, set 3 the sleep times.
	 */
	private static final int[][] SCHEDULE_VALUES = { { 12, 0, 1, 0, 0, 30, 40, 70 },
			{ 20, 0, 4, 1, 1, 60, 3600, 86400, 604800 }, { 15, 2, 4, 0, 0, 60, 300, 600, 1800, 3600 },
			{ 15, 3, 4, 0, 0, 3600, 7200, 14400, 28800 } };

	/**
	 * Scheduled tasks (misc sub-command 20; the request type at 8, its block from 12). Type 0 lists
	 * the tasks: the block's sequence number (0), count (4) and first task (8); a count of 0 asks
	 * for the set's sequence number and task count (at 0 and 4 of the data), else the data holds the
	 * sequence number, the count and the first task at 0, 4 and 8 and the tasks from 12. A task, as
	 * jalterix.Device.getScheduledTaskList and jalterix.data.ScheduleDescriptor read it: its length
	 * (1 byte) at 2, its id at 4, the mode flags at 8, the start time in seconds at 12, the period
	 * in seconds at 16, the name's length and offset at 22 and 24, the parameter data's length and
	 * offset at 26 and 28, name and data from 30. Type 1 adds a task (CreateEICmd.setScheduledTask
	 * and setPowerSavingTask: the task from 16 of the request, its length at 18, but at 4 the index
	 * of its period in the menu 20 list and at 16 an interval that nothing reads; a media scan's
	 * priority, at 5 of its parameters, the index of its value in the menu 12 list); type 3 deletes
	 * one (the task id at 16). Type 2 gives a menu's value list: from byte 4 of the data the count
	 * (2 bytes) and the bytes per value (1); menu 0 its maximum task count at 4; menus 12 and 15 the
	 * base index at 8 and the values from 12; menu 20 the base index (2 bytes) at 8, the
	 * execute-once index (2) at 10, the minimum start time (4) at 12 and the values from 16.
	 */
	private byte[] schedule(byte[] req) throws Refused {
		int type = req[8] & 0xFF;
		if (type == 0 && req.length >= 24) {
			int count = Layout.getInt(req, 16, 4), first = Layout.getInt(req, 20, 4);
			if (count == 0) {
				byte[] data = new byte[8];
				Layout.put(data, scheduleSequence, 0, 4);
				Layout.put(data, tasks.size(), 4, 4);
				return data;
			}
			if (first < 0 || count < 0 || first + count > tasks.size())
				throw new Refused(INVALID_DATA);
			byte[] data = new byte[12];
			for (byte[] t : tasks.subList(first, first + count)) {
				data = Arrays.copyOf(data, data.length + t.length);
				Layout.putBytes(data, t, data.length - t.length);
			}
			Layout.put(data, scheduleSequence, 0, 4);
			Layout.put(data, count, 4, 4);
			Layout.put(data, first, 8, 4);
			return data;
		}
		if (type == 1 && req.length >= 46) {
			int[] periods = SCHEDULE_VALUES[1]; // menu 20
			int length = req[18] & 0xFF, index = Layout.getInt(req, 20, 4);
			if (16 + length > req.length || tasks.size() >= MAX_TASKS
					|| (index != 0 && (index < periods[3] || index - periods[3] >= periods.length - 4)))
				throw new Refused(INVALID_DATA);
			byte[] task = Arrays.copyOfRange(req, 16, 16 + length);
			Layout.put(task, nextTaskId, 4, 4);
			Layout.put(task, index == 0 ? 0 : periods[4 + index - periods[3]], 16, 4);
			String name = new String(task, Layout.getInt(task, 24, 2), Layout.getInt(task, 22, 2), StandardCharsets.ISO_8859_1);
			int[] priorities = SCHEDULE_VALUES[0]; // menu 12
			int at = Layout.getInt(task, 28, 2) + 5, priority = at < task.length ? (task[at] & 0xFF) - priorities[3] : -1;
			if (name.equals("MediaScan")) { // its priority at 5 of its parameters, an index into menu 12's list, kept as the value
				if (priority < 0 || priority >= priorities.length - 4)
					throw new Refused(INVALID_DATA);
				task[at] = (byte) priorities[4 + priority];
			}
			tasks.add(task);
			scheduleSequence++;
			logEvent(EVENT_CONTROLLER, 0, "Scheduled task " + nextTaskId++ + " added: " + name);
			return new byte[0];
		}
		if (type == 3 && req.length >= 20) {
			int id = Layout.getInt(req, 16, 4);
			for (byte[] t : tasks)
				if (Layout.getInt(t, 4, 4) == id) {
					tasks.remove(t);
					scheduleSequence++;
					logEvent(EVENT_CONTROLLER, 0, "Scheduled task " + id + " deleted");
					return new byte[0];
				}
			throw new Refused(INVALID_DATA);
		}
		if (type == 2 && req.length >= 20) {
			int menu = req[16] & 0xFF, set = menu == 15 && req.length >= 21 ? req[20] & 0xFF : 0;
			if (menu == 0) {
				byte[] data = new byte[8];
				data[4] = MAX_TASKS;
				return data;
			}
			for (int[] r : SCHEDULE_VALUES) {
				if (r[0] != menu || r[1] != set)
					continue;
				int width = r[2], n = r.length - 4, at = menu == 20 ? 16 : 12;
				byte[] data = new byte[at + width * n];
				Layout.put(data, n, 4, 2);
				data[6] = (byte) width;
				if (menu == 20) {
					Layout.put(data, r[3], 8, 2);
					Layout.put(data, 0, 10, 2); // execute once: index 0
					Layout.put(data, 1, 12, 4); // minimum start time 1, as the client's offline list
				} else
					data[8] = (byte) r[3];
				for (int i = 0; i < n; i++)
					Layout.put(data, r[4 + i], at + width * i, width);
				return data;
			}
			throw new Refused(INVALID_DATA);
		}
		throw new Refused(INVALID_COMMAND);
	}

	/**
	 * A channel's record (code 17): kind 0 at 5 the channel at position 4 among all; kind 2 (host)
	 * or 1 (drive) the channel of that kind whose logical number is at 4 (as Device.updateChannelData
	 * asks), else the one at that position among its kind (as Device.initAllData lists them).
	 */
	private byte[] channel(byte[] req) throws Refused {
		int index = req[4] & 0xFF, kind = req[5] & 0xFF;
		List<byte[]> ofKind = new ArrayList<byte[]>();
		for (int i = 0; i < channels.size(); i++) {
			int[] k = channelKinds.get(i);
			if (kind == 0 || (kind == 2 && k[1] == 1) || (kind == 1 && k[1] == 0)) {
				if (kind != 0 && k[0] == index)
					return channels.get(i).clone();
				ofKind.add(channels.get(i));
			}
		}
		if (index >= ofKind.size())
			throw new Refused(INVALID_DATA);
		return ofKind.get(index).clone();
	}

	/** The record of the management LAN port if the channel of that physical number is it, else null. */
	private byte[] lanPort(int physical) {
		for (int i = 0; i < channels.size(); i++)
			if (channelKinds.get(i)[1] == -1
					&& Layout.read(channels.get(i), "channel.def", "physicalchannelnumber") == physical)
				return channels.get(i);
		return null;
	}

	/**
	 * Sets a host or drive channel's data (code 18): the channel at 4, by its logical number among
	 * the drive (type 1 at 5) or host channels (type 2), or by its physical number (type 0); the
	 * data from 8 (its length at 6) in items of 12 bytes: item, mask (0: the whole value) and
	 * value. Item 1 sets the mode flags, 3 the fibre ID base (the iSCSI group) byte, 4 the IDs (of
	 * a host channel its primary and secondary ID bitmaps, 2 bytes each; of a drive channel its
	 * primary ID), 5 a drive channel's secondary ID, 15 the current transfer period and 17 the
	 * current transfer width index. A channel or item not there is refused.
	 */
	private byte[] channelSet(byte[] req) throws Refused {
		int number = req[4] & 0xFF, type = req[5] & 0xFF, end = 8 + Layout.getInt(req, 6, 2);
		byte[] rec = null;
		boolean host = false;
		for (int i = 0; i < channels.size() && rec == null; i++) {
			int[] kind = channelKinds.get(i);
			if (type == 0 ? Layout.read(channels.get(i), "channel.def", "physicalchannelnumber") == number
					: kind[0] == number && kind[1] == type - 1) {
				rec = channels.get(i);
				host = kind[1] == 1;
			}
		}
		if (rec == null || end > req.length)
			throw new Refused(INVALID_DATA);
		for (int at = 8; at + 12 <= end; at += 12) {
			int item = Layout.getInt(req, at, 4);
			String field = item == 1 ? "ChannelModeFlags" : item == 3 ? "FibreHostChannelIDBase"
					: item == 4 ? (host ? "ChannelSCSIIDBitmap" : "PrimaryControllerDrive-sideChannelSCSIID")
					: item == 5 && !host ? "SecondaryControllerDrive-sideSCSIID"
					: item == 15 ? "CurrentSync.TransferPeriod" : item == 17 ? "CurrentDataTransferWidthIndex" : null;
			if (field == null)
				throw new Refused(INVALID_DATA);
			long mask = Layout.get(req, at + 4, 4), v = Layout.get(req, at + 8, 4);
			long old = Layout.read(rec, "channel.def", field);
			Layout.set(rec, "channel.def", field, mask == 0 ? v : (old & ~mask) | (v & mask));
		}
		logEvent(EVENT_CHANNEL, (int) Layout.read(rec, "channel.def", "logicalchannelnumber"), "Channel settings changed");
		return new byte[0];
	}

	/** Where the LAN port's record keeps its dynamic assignment mechanisms (up to 4 bytes) and its static entries (up to the chip attribute list at 224). */
	private static final int LAN_MECHANISMS = 84, LAN_STATIC = 88, LAN_STATIC_END = 224;

	/**
	 * Sets the management LAN port's IP settings (code 18, type 0; its physical number at 4), as
	 * Device.setNetworkChannel sends them: from 8, records of a code (4) and a count (4). Code 0x15
	 * with count 0xFFFFFFFF (and 4 bytes more) clears the static entries and the dynamic
	 * mechanisms; with count n, n static entries follow, which are added to the record's static
	 * list as sent (2 leading bytes, the entry flags, whose low 4 bits count its 4-byte words, and
	 * the addresses). Code 0x14 gives 4 bytes of dynamic mechanisms (1 DHCP, 2 BOOTP, 3 RARP, 4
	 * IPv6 automatic; 0 none), the count of them used, kept as the mechanism list; code 1 (the
	 * address families, 4 bytes) is taken as it is. The additional status 1 tells that the
	 * settings were taken, which is what the client reads as done.
	 */
	private byte[] lanSet(byte[] req) throws Refused {
		byte[] rec = lanPort(req[4] & 0xFF);
		int end = Math.min(req.length, 8 + Layout.getInt(req, 6, 2));
		for (int at = 8; at + 8 <= end;) {
			int code = Layout.getInt(req, at, 4), count = Layout.getInt(req, at + 4, 4);
			at += 8;
			if (code == 0x15 && count != -1) {
				int from = at;
				for (int n = 0; n < count && at + 4 <= end; n++)
					at += 4 + 4 * (Layout.getInt(req, at + 2, 2) & 0x0F);
				int length = (int) Layout.read(rec, "channel.def", "StaticIPAddressEntryListLength");
				if (at > end || LAN_STATIC + length + at - from > LAN_STATIC_END)
					throw new Refused(INVALID_DATA);
				System.arraycopy(req, from, rec, LAN_STATIC + length, at - from);
				Layout.set(rec, "channel.def", "StaticIPAddressEntryListOffset", LAN_STATIC);
				Layout.set(rec, "channel.def", "StaticIPAddressEntryListLength", length + at - from);
				continue;
			}
			if (at + 4 > end)
				throw new Refused(INVALID_DATA);
			if (code == 0x15) {
				Layout.set(rec, "channel.def", "StaticIPAddressEntryListLength", 0);
				Layout.set(rec, "channel.def", "DynamicIPAssignmentMechanismListLength", 0);
			} else if (code == 0x14) {
				int n = 0;
				for (int i = 0; i < Math.min(count, 4); i++)
					if (req[at + i] != 0)
						rec[LAN_MECHANISMS + n++] = req[at + i];
				Layout.set(rec, "channel.def", "DynamicIPAssignmentMechanismListOffset", LAN_MECHANISMS);
				Layout.set(rec, "channel.def", "DynamicIPAssignmentMechanismListLength", n);
			} else if (code != 1)
				throw new Refused(INVALID_DATA);
			at += 4;
		}
		logEvent(EVENT_CONTROLLER, 0, "LAN port IP settings changed");
		addStatus = 1;
		return new byte[0];
	}

	/** Drive list: mode, channel and id select all drives (0xFF, 0xFF) or a logical drive's members (0xFF, 0, ld id). */
	private byte[] driveList(byte[] req) {
		int channel = req[5] & 0xFF;
		int id = Layout.getInt(req, 8, 4);
		List<int[]> list = drives;
		if (channel != 0xFF) {
			LogicalDrive ld = lds.get(id);
			list = ld == null ? new ArrayList<int[]>() : ld.members;
		}
		byte[] data = new byte[4 + 4 * list.size()];
		Layout.put(data, list.size(), 0, 2);
		for (int i = 0; i < list.size(); i++) {
			int[] d = list.get(i);
			data[4 + 4 * i] = (byte) d[0];
			data[5 + 4 * i] = (byte) d[1];
			data[6 + 4 * i] = (byte) d[2];
		}
		return data;
	}

	private byte[] driveRecord(byte[] req) throws Refused {
		byte[] rec = driveRecords.get((req[4] & 0x1F) << 8 | (req[5] & 0xFF));
		if (rec == null || (req[6] & 0xFF) != 0)
			throw new Refused(INVALID_DATA);
		return rec.clone();
	}

	/** The record of the drive whose channel and id are at the offset given in a request. */
	private byte[] drive(byte[] req, int at) throws Refused {
		byte[] rec = req.length > at + 2 ? driveRecords.get((req[at] & 0xFF) << 8 | (req[at + 1] & 0xFF)) : null;
		if (rec == null)
			throw new Refused(INVALID_DATA);
		return rec;
	}

	/** The progress key of the drive whose channel, id and lun are at the offset given in a request. */
	private static long driveKey(byte[] req, int at) {
		return driveKey(address(req, at));
	}

	/** The progress key of a drive {channel, id, lun}. */
	private static long driveKey(int[] d) {
		return 1L << 32 | d[0] << 16 | d[1] << 8 | d[2];
	}

	/** The drive {channel, id, lun} at an offset of a request. */
	private static int[] address(byte[] req, int at) {
		return new int[] { req[at] & 0xFF, req[at + 1] & 0xFF, req[at + 2] & 0xFF };
	}

	/**
	 * Set disk (code 35: the drive's channel, id and lun at 4, 5 and 6, the data length at 8, the
	 * data from 12: a sub-command (4 bytes), 4 reserved bytes and a value (4)). Sub-command 0x12,
	 * the reserved space: with no length it asks for the sizes a drive can reserve, a valid value
	 * list of 4-byte values (one size, also the default); with a value (in MB, 0: none) it
	 * formats or unformats the drive, kept as its reserved space.
	 */
	private byte[] setDisk(byte[] req) throws Refused {
		byte[] rec = drive(req, 4);
		if (req.length < 16 || Layout.getInt(req, 12, 4) != 0x12)
			throw new Refused(INVALID_DATA);
		if (Layout.getInt(req, 8, 2) == 0) {
			byte[] list = new byte[16];
			Layout.set(list, "validvaluelist.def", "Bytespervalue", 4);
			Layout.set(list, "validvaluelist.def", "NumberofValuesinList", 1);
			Layout.put(list, RESERVED_SPACE_MB, 8, 4);
			Layout.put(list, RESERVED_SPACE_MB, 12, 4);
			return list;
		}
		if (req.length < 24)
			throw new Refused(INVALID_DATA);
		Layout.set(rec, "disk.def", "ReservedSpaceSize", Layout.get(req, 20, 4));
		logEvent(EVENT_DRIVE, (req[4] & 0xFF) << 8 | (req[5] & 0xFF), "Drive reserved space set to " + Layout.get(req, 20, 4) + " MB");
		return new byte[0];
	}

	/**
	 * A drive operation (code 36: the drive's channel, id and lun at 4, 5 and 6, the operation at
	 * 8, its option at 10). Scanning (0, 1), identifying (17) and adding or clearing (5) a drive
	 * are answered good. Operation 9 starts a low-level format (option 17) or a read (20) or
	 * read-write (23) test, aborts (16) or clears (1) it, or (0) tells its state: the state at 6
	 * of the response (1 while it runs, 0 when not), the kind at 8 (0: none), the percent done at
	 * 9 and 14; it runs as any operation does (see progress), then stays done until cleared. While
	 * it runs the drive's status is 25 (a test or format), then good (1) again.
	 */
	private byte[] driveOperation(byte[] req) throws Refused {
		byte[] rec = drive(req, 4);
		if (req.length < 11)
			throw new Refused(INVALID_DATA);
		int op = req[8] & 0xFF, option = req[10] & 0xFF;
		long key = driveKey(req, 4);
		if (op != 9)
			return new byte[0];
		if (option == 17 || option == 20 || option == 23) {
			driveTests.put(key, option);
			start(key);
		} else if (option == 1 || option == 16) {
			driveTests.remove(key);
			progress.remove(key);
		} else if (option != 0)
			throw new Refused(INVALID_DATA);
		byte[] data = new byte[8];
		Integer test = driveTests.get(key);
		if (option == 0 && test != null) {
			int done = done(key);
			addStatus = done < PROGRESS_TOTAL ? 1 : 0;
			data[0] = (byte) (int) test;
			data[1] = (byte) (done * 100 / PROGRESS_TOTAL);
			Layout.put(data, done * 100 / PROGRESS_TOTAL, 6, 2);
		}
		if (option != 0 || test != null)
			Layout.set(rec, "disk.def", "DriveStatus", test != null && progress.containsKey(key) ? 25 : 1);
		return data;
	}

	/**
	 * Spares (code 53: the drive's channel, id and lun at 4, 5 and 6, the spare type at 7, a
	 * logical drive id at 8): bit 0 of the type set adds, clear removes. Id 0 with type 1
	 * (Disk.setGlobalSpare) makes the drive a global spare (drive status 9); the id of a logical
	 * drive with type 1 (Disk.setLocalSpareDrive) its local spare (status 3, with that logical
	 * drive's id); type 0, or id 0xFFFFFFFF, a good drive again (status 1, in no logical drive).
	 * A logical drive counts its local spares.
	 */
	private byte[] spare(byte[] req) throws Refused {
		byte[] rec = drive(req, 4);
		int ld = req.length >= 12 ? Layout.getInt(req, 8, 4) : 0;
		if (ld != 0 && ld != -1 && !lds.containsKey(ld))
			throw new Refused(INVALID_DATA);
		if ((req[7] & 1) == 0)
			ld = -1;
		String def = "logicalDrive347.def";
		LogicalDrive left = Layout.read(rec, "disk.def", "DriveStatus") == 3 ? lds.get((int) Layout.read(rec, "disk.def", "LogicalDriveID")) : null;
		if (left != null) // a local spare leaves its logical drive's count of spares
			Layout.set(left.record, def, "SpareSCSIDriveCount", Layout.read(left.record, def, "SpareSCSIDriveCount") - 1);
		Layout.set(rec, "disk.def", "DriveStatus", ld == 0 ? 9 : ld == -1 ? 1 : 3);
		Layout.set(rec, "disk.def", "LogicalDriveID", ld == -1 ? 0 : ld);
		if (lds.containsKey(ld)) // and joins the count of the one it spares
			Layout.set(lds.get(ld).record, def, "SpareSCSIDriveCount", Layout.read(lds.get(ld).record, def, "SpareSCSIDriveCount") + 1);
		logEvent(EVENT_DRIVE, (req[4] & 0xFF) << 8 | (req[5] & 0xFF), ld == 0 ? "Drive made a global spare"
				: ld == -1 ? "Drive no longer a spare" : "Drive made a local spare of " + name(ld));
		return new byte[0];
	}

	/** Logical drive ids: list type 0 is the logical drives, a logical volume's id its member drives; no other list holds any. */
	private byte[] ldList(byte[] req) {
		int type = Layout.getInt(req, 4, 4);
		List<Integer> ids = new ArrayList<Integer>();
		if (type == 0)
			ids.addAll(lds.keySet());
		else if (lvs.containsKey(type))
			for (int[] m : lvs.get(type).members)
				ids.add(m[0]);
		return idList(ids);
	}

	/** An id list: the count at 0, the ids from 4. */
	private static byte[] idList(java.util.Collection<Integer> ids) {
		byte[] data = new byte[4 + 4 * ids.size()];
		data[0] = (byte) ids.size();
		int i = 0;
		for (Integer id : ids)
			Layout.put(data, id, 4 + 4 * i++, 4);
		return data;
	}

	/** A logical drive or logical volume by its id, or null. */
	private LogicalDrive find(int id) {
		LogicalDrive ld = lds.get(id);
		return ld != null ? ld : lvs.get(id);
	}

	private byte[] ldRecord(byte[] req) throws Refused {
		LogicalDrive ld = find(Layout.getInt(req, 4, 4));
		if (ld == null)
			throw new Refused(INVALID_DATA);
		return ld.record.clone();
	}

	/**
	 * Code 51 with id 0 creates a logical drive: request form 2 carries a 60-byte description (RAID
	 * level at 8, the sectors each member gives at 16, flag 1 of the flags at 24: initialised on
	 * line, spans at 36, disk count at 56, disk list offset at 58, 4 bytes
	 * a disk: channel, id, lun; flag 2 of the flags at 26: the last disk is a spare); form 1 an older one (RAID level at 4, size at 8, disk and spare counts
	 * at 12 and 13, disks from 16), both after the 4 leading bytes. The drive holds the size per
	 * member times its data drives and initialises until its progress ends. With the id of a logical drive it
	 * changes that drive: the data is kept with it, and a new name (item 8) goes into its record.
	 * Form 2 with bit 7 of description byte 3 set creates a logical volume instead (see volume).
	 */
	private byte[] ldSet(byte[] req) throws Refused {
		int id = Layout.getInt(req, 4, 4);
		if (id != 0) {
			LogicalDrive ld = find(id);
			if (ld == null)
				throw new Refused(INVALID_DATA);
			ld.created = req.clone();
			if (req.length >= 24 && Layout.getInt(req, 12, 4) == 8) { // item 8, the name: its length at 20, the text from 24
				int n = Math.max(0, Math.min(Layout.getInt(req, 20, 4), Math.min(32, req.length - 24)));
				byte[] name = new byte[32];
				System.arraycopy(req, 24, name, 0, n);
				Layout.putBytes(ld.record, name, 64);
				Layout.set(ld.record, req[1] == 2 ? "logicalDrive347.def" : "logicalDrive342.def",
						"LogicalDriveNameCurrentLength", n);
			}
			logEvent(EVENT_LOGICAL_DRIVE, id, name(id) + " changed");
			return new byte[4];
		}
		if (req[1] == 2 && req.length > 11 && (req[11] & 0x80) != 0)
			return volume(req);
		LogicalDrive ld = new LogicalDrive();
		ld.id = nextLdId++;
		ld.created = req.clone();
		int level, disks, spares, first, stripe = 0;
		long sectors;
		boolean online = true;
		if (req[1] == 2) {
			byte[] d = slice(req, 8);
			level = d.length > 12 ? d[12] & 0xFF : 0; // the logical drive type the client fills with the RAID level
			stripe = d[8] & 0xFF; // the target level field the client fills with the stripe index
			sectors = Layout.get(d, 16, 8);
			online = (d[24] & 1) != 0; // flag 1 of the common flags: initialised on line (DummyLD's initialize 1)
			disks = Layout.getInt(d, 56, 2);
			first = 8 + Layout.getInt(d, 58, 2);
			spares = (Layout.getInt(d, 26, 2) & 2) != 0 && disks > 1 ? 1 : 0; // flag 2: the last drive listed is a spare
			disks -= spares;
		} else {
			level = req.length > 8 ? req[8] & 0xFF : 0;
			sectors = Layout.get(req, 12, 4);
			disks = req.length > 16 ? req[16] & 0xFF : 0;
			spares = req.length > 17 ? req[17] & 0xFF : 0;
			first = 20;
		}
		for (int i = 0; i < disks + spares && first + 4 * i + 3 <= req.length; i++) {
			int[] m = { req[first + 4 * i] & 0xFF, req[first + 4 * i + 1] & 0xFF, req[first + 4 * i + 2] & 0xFF };
			if (!driveRecords.containsKey(m[0] << 8 | m[1]))
				throw new Refused(INVALID_DATA);
			ld.members.add(m);
		}
		String def = req[1] == 2 ? "logicalDrive347.def" : "logicalDrive342.def";
		Layout.set(ld.record, def, "LogicalDriveID", ld.id);
		Layout.set(ld.record, def, "IndexAssignedToLogicalDrive", lds.size());
		// the RAID level: in the migration fields (form 2), in the low bits of the modes (form 1)
		Layout.set(ld.record, def, "LogicalDriveRAIDLevelBeforeMigration", level);
		Layout.set(ld.record, def, "LogicalDriveRAIDLevelAfterMigration", level);
		Layout.set(ld.record, def, "StripeBlockSizeIndexBeforeMigration", stripe);
		Layout.set(ld.record, def, "StripeBlockSizeIndexAfterMigration", stripe);
		if (req[1] != 2)
			Layout.set(ld.record, def, "LogicalDriveOperatingModes", level & 0x0F);
		for (String f : new String[] { "CurrentUsableLogicalDriveSize", "Size-to-beofLogicalDrive" }) // an off-line initialisation's partition shows the latter
			Layout.set(ld.record, def, f, sectors * dataDrives(level, disks));
		// initialising until its progress ends: on line state 8 (LogicalDrive347.isInitOnline), off line status 2
		Layout.set(ld.record, def, online ? "LogicalDriveState" : "LogicalDriveStatus", online ? 8 : 2);
		Layout.set(ld.record, def, "TotalSCSIDriveCount", ld.members.size() - spares);
		Layout.set(ld.record, def, "TotalMemberDriveCountBeforeMigration", ld.members.size() - spares);
		Layout.set(ld.record, def, "TotalMemberDriveCountAfterMigration", ld.members.size() - spares);
		Layout.set(ld.record, def, "On-LineSCSIDriveCount", ld.members.size() - spares);
		Layout.set(ld.record, def, "SpareSCSIDriveCount", spares);
		// an empty name with room for 32 characters at byte 64 of the record
		Layout.set(ld.record, def, "LogicalDriveNameStartingOffset", 64);
		Layout.set(ld.record, def, "LogicalDriveNameMaximumLength", 32);
		lds.put(ld.id, ld);
		start(ld.id & 0xFFFFFFFFL);
		member(ld, ld.id);
		for (int i = ld.members.size() - spares; i < ld.members.size(); i++) // the spares: local spares of the drive
			Layout.set(driveRecords.get(ld.members.get(i)[0] << 8 | ld.members.get(i)[1]), "disk.def", "DriveStatus", 3);
		logEvent(EVENT_LOGICAL_DRIVE, ld.id, name(ld.id) + " created");
		byte[] data = new byte[4];
		Layout.put(data, ld.id, 0, 4);
		return data;
	}

	/**
	 * Code 65, the partitions of a logical drive: each drive has one, the whole drive, and none can
	 * be added. Byte 8 of the request 0 lists them all, n asks for partition n - 1. One reply form
	 * serves both (offsets count from the start of the EI response, 8 bytes before the data): the
	 * count at 8, the attribute flags at 12 and the tag at 14 (for a single partition), the offset of
	 * the 16-byte entries (start and size in sectors) at 18, the name's length and offset at 20 and
	 * 22 (no name).
	 */
	private byte[] partitions(byte[] req) throws Refused {
		LogicalDrive ld = find(Layout.getInt(req, 4, 4));
		if (ld == null || req.length < 9 || (req[8] & 0xFF) > 1)
			throw new Refused(INVALID_DATA);
		byte[] data = new byte[16 + 16];
		data[0] = 1;
		Layout.put(data, 8 + 16, 10, 2);
		Layout.put(data, 8 + 32, 14, 2);
		Layout.put(data, Layout.read(ld.record, "logicalDrive347.def", "CurrentUsableLogicalDriveSize"), 24, 8);
		return data;
	}

	/**
	 * Deletes a logical drive or volume (code 52) and the host LUN maps of it; a logical drive
	 * that is a member of a logical volume stays.
	 */
	private byte[] ldDelete(byte[] req) throws Refused {
		int id = Layout.getInt(req, 4, 4);
		if (lvs.containsKey(id)) {
			lvs.remove(id);
		} else {
			LogicalDrive ld = lds.get(id);
			if (ld == null || volumeOf(id) != null)
				throw new Refused(INVALID_DATA);
			lds.remove(id);
			member(ld, 0);
		}
		for (java.util.Iterator<int[]> i = luns.values().iterator(); i.hasNext();)
			if (i.next()[0] == id)
				i.remove();
		logEvent(EVENT_LOGICAL_DRIVE, id, name(id) + " deleted");
		return new byte[0];
	}

	/**
	 * Logical drive operations (code 55: the id at 4, the operation at 8), of a logical drive or
	 * volume: rebuild (0), regenerate parity (1), expand (16: the sectors each member drive adds
	 * at 12, 4 bytes), add drives (17: their count at 10, 4 bytes a drive from 12: channel, id,
	 * lun), migrate (18: the stripe index at 12 and the RAID level at 16, as LdViewPane and
	 * Device.setLogicalVolumeMigrate fill them, the sectors each member gives at 20, the added
	 * drives' count at 10, the drives from 28), go on with an addition or migration (17 or 18 with
	 * no drives) and abort (0x80, 0x90). Each starts the id's operation anew, an abort ends it; a
	 * parity regeneration shows in the state until it ends or is aborted. A logical drive keeps what
	 * expand, add and migrate give it: the size grows by the added sectors times its data drives,
	 * counted as the client counts them (DummyLD.calcLdSizefromDriveUsedSize); added drives become
	 * members; a migration takes the new level and stripe and the size of its members' sectors
	 * times its data drives. With id 0 the operation is on drives (see driveJob).
	 */
	private byte[] ldOperation(byte[] req) throws Refused {
		int id = Layout.getInt(req, 4, 4), op = req.length > 8 ? req[8] & 0xFF : -1;
		if (id == 0)
			return driveJob(req, op);
		LogicalDrive ld = find(id);
		if (ld == null || op < 0)
			throw new Refused(INVALID_DATA);
		if (op < 0x80)
			start(id & 0xFFFFFFFFL);
		else
			progress.remove(id & 0xFFFFFFFFL);
		logEvent(EVENT_LOGICAL_DRIVE, id, name(id) + (op == 0 ? ": rebuild" : op == 1 ? ": parity regeneration"
				: op == 16 ? ": expansion" : op == 17 ? ": drive addition" : op == 18 ? ": migration" : ": operation")
				+ (op >= 0x80 ? " aborted" : " started"));
		String def = "logicalDrive347.def";
		long state = Layout.read(ld.record, def, "LogicalDriveState");
		if (op == 1 || op == 0x80) // parity regenerating (state bit 0) until it ends or is aborted
			Layout.set(ld.record, def, "LogicalDriveState", op == 1 ? state | 1 : state & ~1);
		if (!lds.containsKey(id))
			return new byte[0];
		int online = (int) Layout.read(ld.record, def, "On-LineSCSIDriveCount");
		if (op == 16 && req.length >= 16) {
			int level = (int) Layout.read(ld.record, def, "LogicalDriveRAIDLevelAfterMigration") & 0x0F;
			Layout.set(ld.record, def, "CurrentUsableLogicalDriveSize", Layout.read(ld.record, def,
					"CurrentUsableLogicalDriveSize") + Layout.get(req, 12, 4) * dataDrives(level, online));
		}
		int count = req.length >= 12 ? Layout.getInt(req, 10, 2) : 0, first = op == 17 ? 12 : 28;
		if ((op != 17 && op != 18) || count == 0)
			return new byte[0];
		if (first + 4 * count > req.length)
			throw new Refused(INVALID_DATA);
		for (int i = 0; i < count; i++)
			drive(req, first + 4 * i);
		for (int i = 0; i < count; i++)
			ld.members.add(address(req, first + 4 * i));
		member(ld, id);
		for (String f : new String[] { "On-LineSCSIDriveCount", "TotalMemberDriveCountBeforeMigration", "TotalMemberDriveCountAfterMigration" })
			Layout.set(ld.record, def, f, online + count);
		if (op == 18) {
			for (String when : new String[] { "BeforeMigration", "AfterMigration" }) {
				Layout.set(ld.record, def, "StripeBlockSizeIndex" + when, req[12] & 0xFF);
				Layout.set(ld.record, def, "LogicalDriveRAIDLevel" + when, req[16] & 0xFF);
			}
			if (req.length >= 28) // the sectors each member gives at 20 (8 bytes)
				Layout.set(ld.record, def, "CurrentUsableLogicalDriveSize", Layout.get(req, 20, 8) * dataDrives(req[16] & 0xFF, online + count));
		}
		return new byte[0];
	}

	/** The data drives among n members of a RAID level code: RAID 0 all, RAID 1 half, RAID 3 and 5 all but one, RAID 6 all but two, any other level one. */
	private static int dataDrives(int level, int n) {
		return level == 2 ? n : level == 3 ? n / 2 : level == 4 || level == 6 ? n - 1 : level == 7 ? n - 2 : 1;
	}

	/**
	 * Drive operations of code 55 (id 0 at 4, the operation at 8, the drive's channel, id and lun
	 * at 12): a media scan starts (17 continuous, 18 one pass; bit 0 of the drive state, its
	 * operation anew) or is aborted (0x91). A clone (0 perpetual, 1 clone and replace) goes to a
	 * spare, a local one of the drive's logical drive before a global one; copy and replace (3) to
	 * the drive at 16. The target names its source (bytes 17 to 19 of its record) and shows the job
	 * in its status, 17 cloning or 19 copying, until its operation ends (see endDriveJob).
	 * Replacing a clone's source by the clone (0x80, the clone at 16) is done at once; an abort
	 * (0x81, the target at 16) makes a clone a spare again and a copy's target a good drive. Each
	 * is logged (logDriveJob).
	 */
	private byte[] driveJob(byte[] req, int op) throws Refused {
		byte[] source = drive(req, 12);
		String def = "disk.def";
		long key = driveKey(req, 12);
		if (op == 17 || op == 18 || op == 0x91) {
			if (op == 0x91)
				progress.remove(key);
			else
				start(key);
			long state = Layout.read(source, def, "DriveState");
			Layout.set(source, def, "DriveState", op == 0x91 ? state & ~1 : state | 1);
			if (op == 17)
				continuousScans.add(key);
			else
				continuousScans.remove(key);
			logDriveJob(address(req, 12), op == 0x91 ? "Media scan aborted" : "Media scan started");
		} else if (op == 0 || op == 1 || op == 3) {
			int[] to = op == 3 ? address(req, 16) : spareOf((int) Layout.read(source, def, "LogicalDriveID"));
			byte[] target = to == null ? null : driveRecords.get(to[0] << 8 | to[1]);
			if (target == null)
				throw new Refused(INVALID_DATA);
			for (int i = 0; i < 3; i++)
				target[17 + i] = req[12 + i]; // CloneSourceLogicalChannelNumber, SCSIID, SCSILUN
			Layout.set(target, def, "DriveStatus", op == 0 ? 17 : 19);
			start(driveKey(to));
			logDriveJob(to, op == 3 ? "Copy and replace started" : "Clone started");
		} else if (op == 0x80) {
			replace(address(req, 12), address(req, 16));
			logDriveJob(address(req, 16), "Drive replaced by its clone");
		} else if (op == 0x81) {
			byte[] target = drive(req, 16);
			int status = (int) Layout.read(target, def, "DriveStatus");
			Layout.set(target, def, "DriveStatus", status == 19 ? 1 : Layout.read(target, def, "LogicalDriveID") != 0 ? 3 : 9);
			progress.remove(driveKey(req, 16));
			logDriveJob(address(req, 16), status == 19 ? "Copy and replace aborted" : "Clone stopped");
		} else
			throw new Refused(INVALID_DATA);
		return new byte[0];
	}

	/** Media scans (keyed as in progress) that start their next pass when one ends. */
	private final java.util.Set<Long> continuousScans = new java.util.HashSet<Long>();

	/** A spare for a clone of a member of the logical drive given: a local spare of it, else a global spare, else null. */
	private int[] spareOf(int ldId) {
		int[] global = null;
		for (int[] d : drives) {
			byte[] rec = driveRecords.get(d[0] << 8 | d[1]);
			long status = Layout.read(rec, "disk.def", "DriveStatus"), of = Layout.read(rec, "disk.def", "LogicalDriveID");
			if (status == 3 && of == ldId && ldId != 0)
				return d;
			if (status == 9 && of == 0 && global == null)
				global = d;
		}
		return global;
	}

	/**
	 * The drive at to takes the place of the drive at from (its logical drive, drive status and
	 * membership); from becomes a good drive in no logical drive.
	 */
	private void replace(int[] from, int[] to) {
		byte[] source = driveRecords.get(from[0] << 8 | from[1]), target = driveRecords.get(to[0] << 8 | to[1]);
		int ldId = (int) Layout.read(source, "disk.def", "LogicalDriveID");
		LogicalDrive ld = lds.get(ldId);
		for (int i = 0; ld != null && i < ld.members.size(); i++)
			if (ld.members.get(i)[0] == from[0] && ld.members.get(i)[1] == from[1])
				ld.members.set(i, to);
		Layout.set(target, "disk.def", "LogicalDriveID", ldId);
		Layout.set(target, "disk.def", "DriveStatus", Layout.read(source, "disk.def", "DriveStatus"));
		Layout.set(source, "disk.def", "LogicalDriveID", 0);
		Layout.set(source, "disk.def", "DriveStatus", 1);
	}

	/**
	 * A drive's job whose time is up: a one-pass media scan stops (a continuous one starts its next
	 * pass), a clone stays the clone of its source (status 18), a copy takes its source's place, a
	 * test or format leaves a good drive (its result kept until cleared). An end is logged.
	 */
	private void endDriveJob(int[] d) {
		byte[] rec = driveRecords.get(d[0] << 8 | d[1]);
		long state = Layout.read(rec, "disk.def", "DriveState"), status = Layout.read(rec, "disk.def", "DriveStatus");
		if ((state & 1) == 1 && continuousScans.contains(driveKey(d)))
			start(driveKey(d));
		else
			Layout.set(rec, "disk.def", "DriveState", state & ~1);
		if (status == 17)
			Layout.set(rec, "disk.def", "DriveStatus", 18);
		else if (status == 19)
			replace(new int[] { rec[17] & 0xFF, rec[18] & 0xFF, rec[19] & 0xFF }, d);
		else if (status == 25)
			Layout.set(rec, "disk.def", "DriveStatus", 1);
		if (!progress.containsKey(driveKey(d)))
			logDriveJob(d, status == 17 ? "Clone completed" : status == 19 ? "Copy and replace completed"
					: status == 25 ? "Drive test completed" : "Media scan completed");
	}

	/**
	 * Logs a change in a drive's job as the client reads it: for a drive of a logical drive (a
	 * member or its local spare) an event of the logical drive that names the drive (DRIVE_JOB),
	 * on which the client re-reads both; for any other drive a drive event.
	 */
	private void logDriveJob(int[] d, String text) {
		int ld = (int) Layout.read(driveRecords.get(d[0] << 8 | d[1]), "disk.def", "LogicalDriveID");
		if (lds.containsKey(ld))
			logEvent(EVENT_LOGICAL_DRIVE, ld, DRIVE_JOB, d, name(ld) + ": " + text + " (channel " + d[0] + ", ID " + d[1] + ")");
		else
			logEvent(EVENT_DRIVE, d[0] << 8 | d[1], text);
	}

	/**
	 * An operation's progress (code 57): of a logical drive or volume by its id at 4, or, with id
	 * 0, of the drive whose channel, id and lun are at 8, 9 and 10 (its media scan or clone). The
	 * data: the total at 0, the done count at 4 (a step each PROGRESS_STEP ms since the operation
	 * started, up to the total; the total when none runs) and the media errors found (none) at 8.
	 */
	private byte[] progress(byte[] req) throws Refused {
		int id = Layout.getInt(req, 4, 4);
		LogicalDrive ld = find(id);
		if (id != 0 && ld == null)
			throw new Refused(INVALID_DATA);
		if (id == 0)
			drive(req, 8);
		byte[] data = new byte[12];
		int done = done(id != 0 ? id & 0xFFFFFFFFL : driveKey(req, 8));
		Layout.put(data, PROGRESS_TOTAL, 0, 4);
		Layout.put(data, done, 4, 4);
		return data;
	}

	/** An operation's done count: its steps since it started, the total when none runs. */
	private int done(long key) {
		Long started = progress.get(key);
		return started == null ? PROGRESS_TOTAL : (int) Math.min(PROGRESS_TOTAL, (System.currentTimeMillis() - started) / PROGRESS_STEP);
	}

	/** Starts an operation (anew), and ends it when its time is up. */
	private void start(long key) {
		progress.put(key, System.currentTimeMillis());
		JOBS.schedule(new java.util.TimerTask() {
			public void run() {
				endJobs();
				if (announce != null)
					announce.run();
			}
		}, PROGRESS_TOTAL * PROGRESS_STEP);
	}

	/**
	 * Ends the operations whose time is up: a logical drive's initialisation and parity
	 * regeneration leave its status and state, and its end is logged; a drive's job ends as
	 * endDriveJob tells.
	 */
	private synchronized void endJobs() {
		long now = System.currentTimeMillis();
		for (long key : new ArrayList<Long>(progress.keySet())) {
			if (now - progress.get(key) < PROGRESS_TOTAL * PROGRESS_STEP)
				continue;
			progress.remove(key);
			LogicalDrive ld = find((int) key);
			if (key >> 32 == 1)
				endDriveJob(new int[] { (int) (key >> 16) & 0xFF, (int) (key >> 8) & 0xFF, (int) key & 0xFF });
			else if (ld != null) {
				Layout.set(ld.record, "logicalDrive347.def", "LogicalDriveStatus", 0);
				Layout.set(ld.record, "logicalDrive347.def", "LogicalDriveState", Layout.read(ld.record, "logicalDrive347.def", "LogicalDriveState") & ~0xD);
				logEvent(EVENT_LOGICAL_DRIVE, ld.id, name(ld.id) + ": operation completed");
			}
		}
	}

	/** The logical volume a logical drive is a member of, or null. */
	private LogicalDrive volumeOf(int ldId) {
		for (LogicalDrive lv : lvs.values())
			for (int[] m : lv.members)
				if (m[0] == ldId)
					return lv;
		return null;
	}

	/**
	 * Creates a logical volume (code 51, form 2, the 60-byte description with bit 7 of byte 3
	 * set, as Device.createAndGetLogicalVolume349 builds it): RAID level at 12, size in sectors at
	 * 16, member count at 56 and the list offset at 58, 4 bytes a member logical drive id. The
	 * members must be logical drives in no other volume. A size of 0 takes the smallest member's
	 * size once for each member, as the client counts it (DummyLV). The record is a logical drive
	 * record whose id has bit 7 of its top byte set.
	 */
	private byte[] volume(byte[] req) throws Refused {
		byte[] d = slice(req, 8);
		int count = Layout.getInt(d, 56, 2), first = 8 + Layout.getInt(d, 58, 2);
		long sectors = Layout.get(d, 16, 8);
		LogicalDrive lv = new LogicalDrive();
		long smallest = Long.MAX_VALUE;
		for (int i = 0; i < count; i++) {
			if (first + 4 * i + 4 > req.length)
				throw new Refused(INVALID_DATA);
			int ldId = Layout.getInt(req, first + 4 * i, 4);
			LogicalDrive ld = lds.get(ldId);
			if (ld == null || volumeOf(ldId) != null)
				throw new Refused(INVALID_DATA);
			smallest = Math.min(smallest, Layout.read(ld.record, "logicalDrive347.def", "CurrentUsableLogicalDriveSize"));
			lv.members.add(new int[] { ldId });
		}
		if (count == 0)
			throw new Refused(INVALID_DATA);
		lv.id = nextLvId++;
		lv.created = req.clone();
		int level = d[12] & 0xFF;
		String def = "logicalDrive347.def";
		Layout.set(lv.record, def, "LogicalDriveID", lv.id);
		Layout.set(lv.record, def, "IndexAssignedToLogicalDrive", lvs.size());
		Layout.set(lv.record, def, "LogicalDriveRAIDLevelBeforeMigration", level);
		Layout.set(lv.record, def, "LogicalDriveRAIDLevelAfterMigration", level);
		Layout.set(lv.record, def, "CurrentUsableLogicalDriveSize", sectors != 0 ? sectors : smallest * count);
		Layout.set(lv.record, def, "TotalMemberDriveCountBeforeMigration", count);
		Layout.set(lv.record, def, "TotalMemberDriveCountAfterMigration", count);
		Layout.set(lv.record, def, "On-LineSCSIDriveCount", count);
		Layout.set(lv.record, def, "LogicalDriveNameStartingOffset", 64);
		Layout.set(lv.record, def, "LogicalDriveNameMaximumLength", 32);
		lvs.put(lv.id, lv);
		logEvent(EVENT_LOGICAL_DRIVE, lv.id, name(lv.id) + " created");
		byte[] data = new byte[4];
		Layout.put(data, lv.id, 0, 4);
		return data;
	}

	/** The key of a host LUN: the request's channel (4), host ID byte (5, 0x80 | ID) and LUN (6). */
	private static int lunKey(byte[] req) {
		return (req[4] & 0xFF) << 16 | (req[5] & 0xFF) << 8 | (req[6] & 0xFF);
	}

	/**
	 * Host LUN map descriptors (code 81, both forms; channel, host ID and LUN at 4, 5 and 6): no
	 * descriptor counts, so a mapped LUN answers in the short form, the mapped id at 4 and the
	 * partition at 8 of the data; an unmapped one (and the LUN 255 WWN list) with id 0.
	 */
	private byte[] lunMap(byte[] req) {
		if (req.length >= 12 && (req[4] & 0xFF) == 0xFF)
			return wwnList(req);
		byte[] data = new byte[16];
		int[] map = req.length >= 7 ? luns.get(lunKey(req)) : null;
		if (map != null) {
			Layout.put(data, map[0], 4, 4);
			data[8] = (byte) map[1];
		}
		return data;
	}

	/**
	 * Maps a host LUN (code 82): the entry index at 8 and count at 10 both 0xFFFF (a plain map,
	 * not a filter entry), the logical drive or volume id at 12, the partition at 16. A map
	 * already at the LUN is replaced.
	 */
	private byte[] lunSet(byte[] req) throws Refused {
		if (req.length >= 12 && (req[4] & 0xFF) == 0xFF)
			return wwnSet(req);
		if (req.length < 17 || Layout.getInt(req, 8, 2) != 0xFFFF)
			throw new Refused(INVALID_DATA);
		int id = Layout.getInt(req, 12, 4), part = req[16] & 0xFF;
		if (find(id) == null || part != 0)
			throw new Refused(INVALID_DATA);
		luns.put(lunKey(req), new int[] { id, part });
		logEvent(EVENT_LOGICAL_DRIVE, id, name(id) + " mapped to " + lunName(req));
		return new byte[0];
	}

	/**
	 * The WWN aliases (code 81 at channel 255, the first alias at 8, the count asked for at 10): a
	 * count of 0 gives the number of descriptors at 2 of the data; else the aliases from the first,
	 * as many as have their descriptors within the count, go from 4 of the data, their number at
	 * 2. An alias is a 12-byte descriptor with the host's WWN at 4 (8 bytes, low byte first) and
	 * descriptors with up to 8 characters of the name at 4, bit 3 of byte 0 set in all but the last
	 * (Device.addWwn writes them, Device.getHostLun_1 reads them).
	 */
	private byte[] wwnList(byte[] req) {
		int first = Layout.getInt(req, 8, 2), count = Layout.getInt(req, 10, 2), n = 0, size = 0;
		for (byte[] w : wwns)
			size += w.length / 12;
		byte[] data = new byte[4];
		for (int i = first; count > 0 && i < wwns.size() && (data.length - 4 + wwns.get(i).length) / 12 <= count; i++, n++) {
			data = Arrays.copyOf(data, data.length + wwns.get(i).length);
			Layout.putBytes(data, wwns.get(i), data.length - wwns.get(i).length);
		}
		Layout.put(data, count == 0 ? size : n, 2, 2);
		return data;
	}

	/**
	 * Adds a WWN alias (code 82 at channel 255 with 0xFFFF at 8: the descriptor count at 10, the
	 * descriptors from 12) or deletes one (its index at 8, 0xFFFF at 10).
	 */
	private byte[] wwnSet(byte[] req) throws Refused {
		int at = Layout.getInt(req, 8, 2), count = Layout.getInt(req, 10, 2);
		if (at == 0xFFFF && count > 0 && 12 + 12 * count <= req.length) {
			wwns.add(Arrays.copyOfRange(req, 12, 12 + 12 * count));
			logEvent(EVENT_CONTROLLER, 0, "WWN alias added for host " + Long.toHexString(Layout.get(req, 16, 8)).toUpperCase());
		} else if (count == 0xFFFF && at < wwns.size()) {
			wwns.remove(at);
			logEvent(EVENT_CONTROLLER, 0, "WWN alias " + at + " deleted");
		} else
			throw new Refused(INVALID_DATA);
		return new byte[0];
	}

	/**
	 * Host port names (code 89, form 0; the logical channel in the low bits of byte 4 and in bit 7
	 * the list: 0 the host ports the channel sees, 1 the controller's own port; the first entry at
	 * 8 and the count asked for at 12, 0 to learn the first entry and the count): the first entry
	 * at 0 and the count at 4 of the data, then 20-byte entries from 12 with the port's id (3 bytes,
	 * high byte first) at 1, the node name at 4 and the port name at 12 (8 bytes each, high byte
	 * first). A fibre host channel has one of each, named from the controller's uid; other channels
	 * have none. The iSCSI forms (form 1) are unsupported: the controller has no iSCSI channel.
	 */
	private byte[] hostIdentifiers(byte[] req) {
		if (req[1] != 0 || req.length < 16) {
			eiStatus = 0xFFFF;
			return new byte[0];
		}
		int logical = req[4] & 0x0F, own = (req[4] & 0x80) >> 7, n = 0;
		for (int i = 0; i < channels.size(); i++)
			if (channelKinds.get(i)[0] == logical && channelKinds.get(i)[1] == 1
					&& Layout.read(channels.get(i), "channel.def", "channeltype") == 2)
				n = 1;
		boolean entries = Layout.getInt(req, 12, 4) > 0;
		byte[] data = new byte[12 + (entries ? 20 * n : 0)];
		Layout.put(data, n, 4, 4);
		if (entries && n > 0) {
			long names = (own == 1 ? 0x020000000000L : 0x060000000000L) | uid; // locally administered
			putHighFirst(data, 1 << 16 | logical << 8 | own + 1, 13, 3);
			putHighFirst(data, 0x2000L << 48 | names, 16, 8);
			putHighFirst(data, (0x2100L + logical) << 48 | names, 24, 8);
		}
		return data;
	}

	/** Writes the low len bytes of v, high byte first. */
	private static void putHighFirst(byte[] b, long v, int off, int len) {
		for (int i = 0; i < len; i++)
			b[off + i] = (byte) (v >>> 8 * (len - 1 - i));
	}

	/** Unmaps a host LUN (code 83: channel, host ID and LUN at 4, 5 and 6). */
	private byte[] lunDelete(byte[] req) throws Refused {
		int[] map = req.length < 7 ? null : luns.remove(lunKey(req));
		if (map == null)
			throw new Refused(INVALID_DATA);
		logEvent(EVENT_LOGICAL_DRIVE, map[0], name(map[0]) + " unmapped from " + lunName(req));
		return new byte[0];
	}

	/** A host LUN as the event texts name it: its channel, host ID and LUN (the request's 4, 5 and 6). */
	private static String lunName(byte[] req) {
		return "channel " + (req[4] & 0xFF) + " ID " + (req[5] & 0x7F) + " LUN " + (req[6] & 0xFF);
	}

	/** A logical drive or volume as the event texts name it: "Logical drive" or "Logical volume" and its id in hex. */
	private static String name(int id) {
		return (id < 0 ? "Logical volume " : "Logical drive ") + Integer.toHexString(id).toUpperCase();
	}

	/** Marks the logical drive's member drives as belonging to the drive id given (0: to none, no longer a spare either). */
	private void member(LogicalDrive ld, int id) {
		for (int[] m : ld.members) {
			Layout.set(driveRecords.get(m[0] << 8 | m[1]), "disk.def", "LogicalDriveID", id);
			if (id == 0)
				Layout.set(driveRecords.get(m[0] << 8 | m[1]), "disk.def", "DriveStatus", 0);
		}
	}

	private static byte[] slice(byte[] b, int from) {
		return Layout.slice(b, from, b.length);
	}

	/**
	 * The snapshot agent of the host (jalterix.snapshot.SnapshotCmd, passed through to device 0):
	 * the request's header 0xFDFA0000 at 0, protocol version at 4, command at 6; the reply repeats
	 * them, the status (0) at 8 and the data from 12. Command 0x02 lists the host disks (count at
	 * 12, 32-byte entries from 16, see hostDisk), 0x03 the partitions of the disk whose number is at
	 * 8 of the request (count at 12, 60-byte entries from 16: size in bytes at 0, drive letter and
	 * file system at 8 and 9 (none), the volume name at 12), 0x100 and 0x101 add and remove
	 * database flush settings, 0x102 lists them from the index at 8 of the request (total at 12,
	 * the count sent at 14, the settings from 16 as DBSetting.toByte writes them, as many as fit
	 * the 1024-byte reply); 0x10, 0x11 and 0x12 lock, unlock and ask the owner of a host disk.
	 */
	synchronized byte[] snapshotAgent(byte[] req) throws Refused {
		if (req.length < 8 || Layout.get(req, 0, 4) != 0xFDFA0000L)
			throw new Refused(INVALID_DATA);
		List<LogicalDrive> disks = hostDisks();
		java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
		int n = 0, total = 0;
		switch (Layout.getInt(req, 6, 2)) {
		case 0x02:
			for (LogicalDrive ld : disks)
				data.write(hostDisk(ld, n++), 0, 32);
			total = n;
			break;
		case 0x03: {
			int disk = Layout.getInt(req, 8, 4);
			if (disk < 0 || disk >= disks.size())
				throw new Refused(INVALID_DATA);
			byte[] part = new byte[60];
			byte[] record = disks.get(disk).record;
			Layout.put(part, 512 * Layout.read(record, "logicalDrive347.def", "CurrentUsableLogicalDriveSize"), 0, 8);
			System.arraycopy(record, 64, part, 12, 32);
			data.write(part, 0, 60);
			total = n = 1;
			break;
		}
		case 0x100: // add and remove database flush settings: their count at 8, the settings from 10
		case 0x101:
			for (int i = 0, at = 10; i < Layout.getInt(req, 8, 2); i++) {
				byte[] set = dbSetting(req, at);
				at += set.length;
				for (java.util.Iterator<byte[]> it = dbSettings.iterator(); it.hasNext();)
					if (java.util.Arrays.equals(it.next(), set))
						it.remove();
				if (Layout.getInt(req, 6, 2) == 0x100)
					dbSettings.add(set);
			}
			break;
		case 0x10: // lock the volume of the host disk named from 8 ("\\.\PhysicalDrive" and its number): its handle (one word, the count at 12), the disk number
		case 0x11: // unlock it
		case 0x12: { // whether this host owns the disk: it owns each one it lists
			String path = new String(req, 8, Math.min(50, req.length - 8), StandardCharsets.ISO_8859_1).trim();
			int disk = path.startsWith("\\\\.\\PhysicalDrive") ? Integer.parseInt(path.substring(17)) : -1;
			if (disk < 0 || disk >= disks.size())
				throw new Refused(INVALID_DATA);
			if (Layout.getInt(req, 6, 2) == 0x10) {
				byte[] handle = new byte[4];
				Layout.put(handle, disk, 0, 4);
				data.write(handle, 0, 4);
				total = 1;
			}
			break;
		}
		case 0x102: {
			List<byte[]> sets = dbSettings;
			total = sets.size();
			for (int i = Layout.getInt(req, 8, 2); i < total && 16 + data.size() + sets.get(i).length <= 1024; i++, n++)
				data.write(sets.get(i), 0, sets.get(i).length);
			break;
		}
		default:
			throw new Refused(INVALID_COMMAND);
		}
		byte[] reply = new byte[16 + data.size()];
		System.arraycopy(req, 0, reply, 0, 8);
		Layout.put(reply, total, 12, 2);
		Layout.put(reply, n, 14, 2);
		System.arraycopy(data.toByteArray(), 0, reply, 16, data.size());
		return reply;
	}

	/** The disks the host sees: each logical drive that is no logical volume's member, then each logical volume. */
	private List<LogicalDrive> hostDisks() {
		List<LogicalDrive> disks = new ArrayList<LogicalDrive>();
		for (LogicalDrive ld : lds.values())
			if (volumeOf(ld.id) == null)
				disks.add(ld);
		disks.addAll(lvs.values());
		return disks;
	}

	/**
	 * A host disk as the snapshot agent lists it (32 bytes, snap_vol.def): the disk number at 0,
	 * the controller's serial number at 4, the partition tag at 17 (the one partition, 0) and the
	 * logical drive or volume id at 20; no channel, SCSI ID, LUN, host node or snapshot object.
	 */
	private byte[] hostDisk(LogicalDrive ld, int number) {
		byte[] d = new byte[32];
		d[0] = (byte) number;
		Layout.put(d, uid, 4, 4);
		Layout.put(d, ld.id, 20, 4);
		return d;
	}

	/** The database flush settings the host's snapshot agent keeps, each as DBSetting.toByte writes it. */
	private final List<byte[]> dbSettings = new ArrayList<byte[]>();

	/**
	 * One database flush setting of a request, as DBSetting.toByte writes it: a 40-byte header
	 * (0xDAAD at 0; the lengths of the server name, user, password, database, suspend and resume
	 * texts at 4, 12, 16, 20, 32 and 36), then the texts.
	 */
	private static byte[] dbSetting(byte[] req, int at) throws Refused {
		if (at + 40 > req.length || Layout.getInt(req, at, 2) != 0xDAAD)
			throw new Refused(INVALID_DATA);
		int n = 40;
		for (int len : new int[] { 4, 12, 16, 20, 32, 36 })
			n += Layout.getInt(req, at + len, 2);
		if (at + n > req.length)
			throw new Refused(INVALID_DATA);
		return Layout.slice(req, at, n);
	}

	/** The object interface codes the controller hands out (Device.initObjInterfaceIdentifierCode): data services, media extent access. */
	static final int DATA_SERVICES = 1, MEDIA_EXTENT_ACCESS = 2;

	/** Data-service object types as the client names them: SAS, media extent, BAS, BAT, SMS, SMP. */
	static final int SAS = 1, MEDIA_EXTENT = 2, BAS = 17, BAT = 18, SMS = 33, SMP = 34;

	/** Section allocation systems (snapshot containers), keyed by uid: records as dsSAS.def lays them out (80 bytes). */
	final Map<Long, byte[]> dataServiceContainers = new LinkedHashMap<Long, byte[]>();
	/** The containers' media extents (each a partition of a logical drive or volume), keyed by uid: dsSASMediaExtent.def (80 bytes). */
	final Map<Long, byte[]> dataServiceExtents = new LinkedHashMap<Long, byte[]>();
	/**
	 * The data-service sets (block association sets: the snapshot sets of a source partition),
	 * keyed by uid: records as dsBAS.def lays them out (120 bytes): container uid at 0, status
	 * 0x10 (created) at 16, own uid at 20, the source as logical drive or volume id (4 bytes) and
	 * partition index (4 bytes) at 28, the maximum image count at 38, the active image's uid at 48
	 * and the image count at 56.
	 */
	final Map<Long, byte[]> dataServiceSets = new LinkedHashMap<Long, byte[]>();
	/** The sets' images (block association tables: snapshots), keyed by uid: dsBAT.def (88 bytes). */
	final Map<Long, byte[]> dataServiceImages = new LinkedHashMap<Long, byte[]>();
	/** Split mirror sets (a volume of a volume copy or mirror pair), keyed by uid: dsSMS.def (120 bytes). */
	final Map<Long, byte[]> mirrorSets = new LinkedHashMap<Long, byte[]>();
	/** Split mirror pairs (volume copy and mirror pairs), keyed by uid: dsSMP.def (72 bytes). */
	final Map<Long, byte[]> mirrorPairs = new LinkedHashMap<Long, byte[]>();
	/** Named attributes of data-service objects, keyed by type, identification (hex) and name. */
	private final Map<String, byte[]> dataServiceAttributes = new HashMap<String, byte[]>();
	/** Host information assigned to media extents (media extent access), keyed by the 16-byte extent id (hex). */
	private final Map<String, List<byte[]>> extentHosts = new HashMap<String, List<byte[]>>();
	private long nextDsUid = 0x5D0000000001L;

	/**
	 * Data-service requests (code 1, page 1/2, the request block from byte 8). The reply's data is
	 * 8 bytes, then a block whose status is at 4 and whose reason (1: no more objects) at 6. A
	 * block starting with a zero code asks for an object interface by name (its name length at
	 * 2 and the name from 4 of the structure at the offset given at 10): the code goes at 12 of
	 * the reply block, found through the length (4) and offset (6) there and the offset at 2 of
	 * what they point at; a name the controller does not serve gets code 0. Otherwise the block
	 * starts with the code the client was given, and the command follows at 4 (see dsCommand and
	 * mediaExtentAccess).
	 */
	private byte[] dataService(byte[] req) throws Refused {
		byte[] p = slice(req, 8);
		int code = Layout.getInt(p, 0, 2);
		byte[] out;
		if (code == 0 && p.length >= 12) {
			int at = Layout.getInt(p, 10, 2), n = Layout.getInt(p, at + 2, 2);
			String name = new String(p, Math.min(p.length, at + 4), Math.max(0, Math.min(n, p.length - at - 4)),
					StandardCharsets.ISO_8859_1);
			out = new byte[14];
			Layout.put(out, 6, 4, 2);
			Layout.put(out, 8, 6, 2);
			Layout.put(out, 4, 10, 2);
			Layout.put(out, name.endsWith(" Data Services") ? DATA_SERVICES
					: name.equals("Media Extent Access Services") ? MEDIA_EXTENT_ACCESS : 0, 12, 2);
		} else if (code == DATA_SERVICES && p.length >= 12)
			out = dsCommand(slice(p, 4));
		else if (code == MEDIA_EXTENT_ACCESS && p.length >= 8)
			out = mediaExtentAccess(slice(p, 4));
		else
			throw new Refused(INVALID_DATA);
		byte[] data = new byte[8 + out.length];
		Layout.put(data, out.length, 0, 2);
		System.arraycopy(out, 0, data, 8, out.length);
		return data;
	}

	/** A data-service reply block: status and reason at 4 and 6, the body from 8. */
	private static byte[] dsReply(int status, int reason, byte[] body) {
		byte[] b = new byte[8 + body.length];
		Layout.put(b, status, 4, 2);
		Layout.put(b, reason, 6, 2);
		System.arraycopy(body, 0, b, 8, body.length);
		return b;
	}

	/** The store of one object type, or null. */
	private Map<Long, byte[]> dsStore(int type) {
		switch (type) {
		case SAS:
			return dataServiceContainers;
		case MEDIA_EXTENT:
			return dataServiceExtents;
		case BAS:
			return dataServiceSets;
		case BAT:
			return dataServiceImages;
		case SMS:
			return mirrorSets;
		case SMP:
			return mirrorPairs;
		default:
			return null;
		}
	}

	/** Which 8-byte word of a type's identification (CreateDataServiceCmd's Id structs) holds the object's own uid. */
	private static int ownWord(int type) {
		return type == SAS ? 0 : type == BAT || type == SMP ? 2 : 1;
	}

	/**
	 * Whether a record lies under the parent a listing names: a media extent, set or split mirror
	 * set under the container in word 0, an image under the set in word 1, a pair under the split
	 * mirror set in word 1 (as source or destination).
	 */
	private static boolean under(int type, byte[] rec, byte[] ident) {
		switch (type) {
		case MEDIA_EXTENT:
			return Layout.get(rec, 0, 8) == Layout.get(ident, 0, 8);
		case BAS:
		case SMS:
			return Layout.get(rec, 0, 8) == Layout.get(ident, 0, 8);
		case BAT:
			return Layout.get(rec, 8, 8) == Layout.get(ident, 8, 8);
		case SMP:
			long sms = Layout.get(ident, 8, 8);
			return Layout.get(rec, 8, 8) == sms || Layout.get(rec, 16, 8) == sms;
		default:
			return true;
		}
	}

	/**
	 * A data-service command (CreateDataServiceCmd): the operation at 4 and the object type at 5.
	 * Operations: 1 the next object after the uid the identification names (0: the first) under
	 * its parent, 17 an object by its identification (from 8), 0x22 and 0xA2 delete one, 0xA1
	 * and 0x21 create one, 0xA3 and 0x23 extend a container, 19 and 20 get and set a named
	 * attribute, 18 on a pair its synchronise commands (see pairCommand) and on an image with key
	 * 10 (at 28 of the identification block) the activation of the set in word 1 (see activate).
	 * An unknown uid answers status 0xFFFF.
	 */
	private byte[] dsCommand(byte[] c) throws Refused {
		int op = c[4] & 0xFF, type = c[5] & 0xFF;
		if (op == 19 || op == 20)
			return dsAttribute(c, op == 20);
		if (op == 0x21 || op == 0xA1 || op == 0x23 || op == 0xA3)
			return dsCreate(type, slice(c, 8));
		Map<Long, byte[]> store = dsStore(type);
		if (store == null)
			throw new Refused(INVALID_DATA);
		byte[] ident = slice(c, 8);
		if (op == 18 && type == SMP && ident.length >= 40 && Layout.getInt(ident, 28, 4) == 7) {
			byte[] pair = store.get(Layout.get(ident, 16, 8));
			if (pair == null)
				return dsReply(0xFFFF, 0, new byte[0]);
			pairCommand(pair, ident);
			return dsReply(0, 0, new byte[0]);
		}
		if (op == 18 && type == BAT && ident.length >= 40 && Layout.getInt(ident, 28, 4) == 10)
			return activate(Layout.get(ident, 8, 8));
		if (ident.length < 8 * (ownWord(type) + 1))
			throw new Refused(INVALID_DATA);
		long uid = Layout.get(ident, 8 * ownWord(type), 8);
		if (op == 1) {
			boolean after = uid == 0;
			for (Map.Entry<Long, byte[]> e : store.entrySet()) {
				if (after && under(type, e.getValue(), ident))
					return dsReply(0, 0, e.getValue().clone());
				after |= e.getKey() == uid;
			}
			return dsReply(0, 1, new byte[0]);
		}
		byte[] rec = store.get(uid);
		if (rec == null)
			return dsReply(0xFFFF, 0, new byte[0]);
		if (op == 17)
			return dsReply(0, 0, rec.clone());
		if (op == 0x22 || op == 0xA2) {
			dsDelete(type, uid);
			return dsReply(0, 0, new byte[0]);
		}
		throw new Refused(INVALID_COMMAND);
	}

	/**
	 * Activates a set (Device.setBASActive): its image not yet taken with the lowest index, or a
	 * new one when it has none, is taken now and made the set's active one; answers the image's
	 * identification {container, set, image}, the first 24 bytes of its record.
	 */
	private byte[] activate(long set) throws Refused {
		byte[] next = null;
		for (byte[] image : dataServiceImages.values())
			if (Layout.get(image, 8, 8) == set && Layout.get(image, 40, 4) == 0 && (next == null || image[24] < next[24]))
				next = image;
		if (next == null) {
			byte[] create = new byte[28];
			Layout.put(create, set, 12, 8);
			next = dataServiceImages.get(Layout.get(dsCreate(BAT, create), 24, 8));
		}
		int now = dsTime();
		Layout.put(next, now, 40, 4);
		Layout.put(next, now, 44, 4);
		Layout.put(dataServiceSets.get(set), Layout.get(next, 16, 8), 48, 8);
		return dsReply(0, 0, Layout.slice(next, 0, 24));
	}

	/** Deletes an object and what lies under it (a container's extents, sets and split mirror sets; a set's images; a split mirror set's pairs). */
	private void dsDelete(int type, long uid) {
		dsStore(type).remove(uid);
		byte[] ident = new byte[24];
		Layout.put(ident, uid, type == SAS ? 0 : 8, 8);
		int[] below = type == SAS ? new int[] { MEDIA_EXTENT, BAS, SMS } : type == BAS ? new int[] { BAT }
				: type == SMS ? new int[] { SMP } : new int[0];
		for (int t : below)
			for (Long child : new ArrayList<Long>(dsStore(t).keySet()))
				if (dsStore(t).containsKey(child) && under(t, dsStore(t).get(child), ident))
					dsDelete(t, child);
		if (type == BAT)
			for (byte[] set : dataServiceSets.values())
				if (Layout.get(set, 48, 8) == uid)
					Layout.put(set, 0, 48, 8);
		if (type == BAT || type == SMP)
			countChildren();
	}

	/** Keeps each set's image count (56) and each container's extent count (16) as the stores hold them. */
	private void countChildren() {
		for (byte[] set : dataServiceSets.values()) {
			int n = 0;
			for (byte[] image : dataServiceImages.values())
				if (Layout.get(image, 8, 8) == Layout.get(set, 20, 8))
					n++;
			Layout.put(set, n, 56, 2);
		}
		for (byte[] sas : dataServiceContainers.values()) {
			int n = 0;
			for (byte[] me : dataServiceExtents.values())
				if (Layout.get(me, 0, 8) == Layout.get(sas, 0, 8))
					n++;
			Layout.put(sas, n, 16, 2);
		}
	}

	/**
	 * Creates an object from its create structure (CreateDataServiceCmd) and answers its
	 * identification from byte 8 of the reply block. A container (type 1, the media extent
	 * structure: container uid at 4, 0 for a new one; logical drive or volume id at 20, partition
	 * at 24, offset and size in sectors at 28 and 36) gets its first or next media extent:
	 * {container, extent}. A set (17: container at 4, source logical drive or volume at 28 and
	 * partition at 32, the maximum image count at 40): {container, set}. An image (18: the set at
	 * 12), not yet taken (the set's activation takes it): {container, set, image}. A split mirror set
	 * (33: container at 4, volume at 28, partition at 32): {container, split mirror set}. A pair
	 * (34: source and destination split mirror sets at 12 and 20): {source, destination, pair}.
	 */
	private byte[] dsCreate(int type, byte[] s) throws Refused {
		long uid = nextDsUid++;
		int now = dsTime();
		byte[] ids;
		if (type == SAS && s.length >= 44) {
			long sas = Layout.get(s, 4, 8);
			long media = Layout.get(s, 20, 4), offset = Layout.get(s, 28, 8), size = Layout.get(s, 36, 8);
			if (find((int) media) == null || size <= 0)
				throw new Refused(INVALID_DATA);
			byte[] container = dataServiceContainers.get(sas);
			if (container == null) {
				sas = uid;
				uid = nextDsUid++;
				container = new byte[80];
				Layout.put(container, sas, 0, 8);
				Layout.put(container, 0x10, 8, 4); // on line, created
				Layout.put(container, 8, 14, 2); // media extents at most
				Layout.put(container, 21, 20, 4); // data area sections of 2^20 bytes
				dataServiceContainers.put(sas, container);
			}
			byte[] me = new byte[80];
			Layout.put(me, sas, 0, 8);
			Layout.put(me, uid, 8, 8);
			Layout.put(me, 0x10, 16, 2);
			Layout.put(me, Layout.get(container, 16, 2), 18, 1);
			Layout.put(me, media | Layout.get(s, 24, 4) << 32, 24, 8);
			Layout.put(me, offset, 32, 8);
			Layout.put(me, size, 48, 8);
			Layout.put(me, 21, 56, 2);
			Layout.put(me, size >> 11, 68, 4); // sections of 2048 sectors
			dataServiceExtents.put(uid, me);
			Layout.put(container, Layout.get(container, 40, 8) + (size >> 11), 40, 8);
			countChildren();
			ids = new byte[16];
			Layout.put(ids, sas, 0, 8);
			Layout.put(ids, uid, 8, 8);
		} else if ((type == BAS || type == SMS) && s.length >= 44) {
			long sas = Layout.get(s, 4, 8);
			long media = Layout.get(s, 28, 4);
			if (!dataServiceContainers.containsKey(sas) || find((int) media) == null)
				throw new Refused(INVALID_DATA);
			byte[] rec = new byte[120];
			Layout.put(rec, sas, 0, 8);
			Layout.put(rec, 0x10, 16, 4); // created
			Layout.put(rec, uid, 20, 8);
			Layout.put(rec, media | Layout.get(s, 32, 4) << 32, 28, 8);
			Layout.put(rec, 512, 40, 8); // data block size
			if (type == BAS)
				Layout.put(rec, Layout.get(s, 40, 2), 38, 2); // images at most
			dsStore(type).put(uid, rec);
			ids = new byte[16];
			Layout.put(ids, sas, 0, 8);
			Layout.put(ids, uid, 8, 8);
		} else if (type == BAT && s.length >= 28) {
			byte[] set = dataServiceSets.get(Layout.get(s, 12, 8));
			if (set == null)
				throw new Refused(INVALID_DATA);
			long media = Layout.get(set, 28, 8);
			LogicalDrive source = find((int) media);
			byte[] image = new byte[88];
			Layout.put(image, Layout.get(set, 0, 8), 0, 8);
			Layout.put(image, Layout.get(set, 20, 8), 8, 8);
			Layout.put(image, uid, 16, 8);
			Layout.put(image, Layout.get(set, 56, 2), 24, 1);
			Layout.put(image, Layout.get(set, 56, 2) + 1, 28, 4);
			if (source != null)
				Layout.put(image, Layout.read(source.record, "logicalDrive347.def", "CurrentUsableLogicalDriveSize"), 72, 8);
			Layout.put(image, now, 32, 4);
			Layout.put(image, now, 44, 4);
			dataServiceImages.put(uid, image);
			countChildren();
			ids = Layout.slice(image, 0, 24);
		} else if (type == SMP && s.length >= 28) {
			byte[] src = mirrorSets.get(Layout.get(s, 12, 8)), dst = mirrorSets.get(Layout.get(s, 20, 8));
			if (src == null || dst == null || src == dst)
				throw new Refused(INVALID_DATA);
			byte[] pair = new byte[72];
			Layout.put(pair, Layout.get(src, 0, 8), 0, 8);
			Layout.put(pair, Layout.get(src, 20, 8), 8, 8);
			Layout.put(pair, Layout.get(dst, 20, 8), 16, 8);
			Layout.put(pair, uid, 24, 8);
			Layout.put(pair, now, 40, 4);
			mirrorPairs.put(uid, pair);
			ids = new byte[24];
			Layout.put(ids, Layout.get(src, 20, 8), 0, 8);
			Layout.put(ids, Layout.get(dst, 20, 8), 8, 8);
			Layout.put(ids, uid, 16, 8);
		} else
			throw new Refused(INVALID_DATA);
		return dsReply(0, 0, ids);
	}

	/** The data services' times start at 1999-12-31 00:00 UTC (the client adds jalterix.Device.BASETIME to them). */
	static final long DS_EPOCH = 946598400;

	/** The time now as the data-service records carry it: seconds since DS_EPOCH. */
	private static int dsTime() {
		return (int) (System.currentTimeMillis() / 1000 - DS_EPOCH);
	}

	/**
	 * A pair command (set parameters, code 18, on a pair; Device.executeSMPCmd): the key at 28 of
	 * the identification block (7: synchronise), the next level at 32 and the last at 36. Level 1
	 * splits the pair off (state bit 0 set, the split time kept); a synchronise, copy or mirror
	 * (levels 26, 27, 10, 14, 3) is done at once (state bit 0 clear, every block in sync), and the
	 * forms that split off after it (last level 3, 11 or 19) keep a split time as well; level 4
	 * pauses and continues (state bit 1).
	 */
	private static void pairCommand(byte[] pair, byte[] c) {
		int level2 = Layout.getInt(c, 32, 4), level3 = Layout.getInt(c, 36, 4);
		int state = Layout.getInt(pair, 34, 2), now = dsTime();
		if (level2 == 1) {
			state |= 1;
			Layout.put(pair, now, 44, 4);
		} else if (level2 == 4)
			state = level3 == 4 ? state | 2 : state & ~2;
		else {
			state &= ~1;
			Layout.put(pair, level3 == 3 || level3 == 11 || level3 == 19 ? now : 0, 44, 4);
			Layout.put(pair, now, 48, 4);
			Layout.put(pair, now, 52, 4);
			Layout.put(pair, Layout.get(pair, 56, 4), 60, 4);
		}
		Layout.put(pair, state, 34, 2);
	}

	/**
	 * Gets (19) or sets (20) a named attribute: identification length and offset at 8 and 10,
	 * name length and offset at 12 and 14, for a set the value's length and offset at 16 and 18
	 * (offsets from the command's start). Type 0 names a global attribute (the controller's data
	 * service abilities): the support levels of the licensed services follow their licences (1
	 * while a licence is not expired, else 0), the limits and abilities are fixed. The reply
	 * carries the value's length at 16 and its offset (24) at 18 of the reply block; an unset
	 * attribute is empty.
	 */
	private byte[] dsAttribute(byte[] c, boolean set) throws Refused {
		int type = c[5] & 0xFF;
		int il = Layout.getInt(c, 8, 2), io = Layout.getInt(c, 10, 2), nl = Layout.getInt(c, 12, 2), no = Layout.getInt(c, 14, 2);
		if (io + il > c.length || no + nl > c.length)
			throw new Refused(INVALID_DATA);
		String name = new String(c, no, nl, StandardCharsets.ISO_8859_1);
		String key = type + ":" + hex(Layout.slice(c, io, il)) + ":" + name;
		if (set) {
			int vl = Layout.getInt(c, 16, 2), vo = Layout.getInt(c, 18, 2);
			if (type == 0 || vo + vl > c.length)
				throw new Refused(INVALID_DATA);
			dataServiceAttributes.put(key, Layout.slice(c, vo, vl));
			return dsReply(0, 0, new byte[0]);
		}
		byte[] v;
		if (type == 0) {
			Integer g = globalAttribute(name);
			if (g == null)
				return dsReply(0xFFFF, 0, new byte[0]);
			v = new byte[4];
			Layout.put(v, g, 0, 4);
		} else {
			v = dataServiceAttributes.get(key);
			if (v == null)
				v = new byte[0];
		}
		byte[] b = new byte[16 + v.length];
		Layout.put(b, v.length, 8, 2);
		Layout.put(b, 24, 10, 2);
		System.arraycopy(v, 0, b, 16, v.length);
		return dsReply(0, 0, b);
	}

	/** The licence type behind each data-service support level (as Device.getDataServiceExpiredDayByLicenceType pairs them). */
	private static final Object[][] LICENSED_LEVELS = { { "DataServicesSupportLevel", 0x1105 },
			{ "VolumeCopySplitMirrorSupportLevel", 0x1106 }, { "RemoteReplicationSupport", 0x1107 },
			{ "VirtualVolumeSupportLevel", 0x1108 } };

	/** The controller's data-service limits and abilities (dataServiceCode.GlobalAttribute). */
	private static final Object[][] GLOBAL_ATTRIBUTES = { { "MaxBlkAssocTablesPerBlkAssocSet", 32 },
			{ "MaxBlkAssocTablesPerSystem", 128 }, { "MaxBlkAssocTableMapsPerSystem", 64 }, { "MaxSourceVolumes", 16 },
			{ "SnapshotSchedulingSupport", 1 }, { "BlkAssocTablePruningSupport", 1 },
			{ "BlkAssocTablePurgingSupport", 1 }, { "RCRoutingMode", 0 }, { "SectAllocSysExtendSupport", 1 } };

	/** A global attribute's value, or null for a name the controller does not know. */
	private static Integer globalAttribute(String name) {
		for (Object[] l : LICENSED_LEVELS)
			if (l[0].equals(name)) {
				int days = licenceDays((Integer) l[1]);
				return days == 0xFFFF || days == 0xFFFE ? 0 : 1;
			}
		for (Object[] g : GLOBAL_ATTRIBUTES)
			if (g[0].equals(name))
				return (Integer) g[1];
		return null;
	}

	/**
	 * Media extent access (CreateDataServiceCmd: the direction at 2). Direction 1 lists the
	 * media extent ids (the next index at 8 of the reply, the last at 12, the total at 16, the
	 * count at 20 and the ids' offset at 22): one per partition of each logical drive and volume,
	 * 16 bytes big-endian, the drive or volume id at 8 and the partition at 12. Direction 2 gives
	 * an extent's parameters (offset and length at 12 and 14 of the reply): none set. Direction
	 * 3 reads (1 at 4) the host information assigned to the extent at 24 (the total at 20, the
	 * count at 24 and the entries' offset at 26, the next index at 12), or (2) assigns the host
	 * information from the offset and length at 20 and 22, where one with no content (its lengths
	 * at 6, 10 and 14 all 0) removes the assignment at the index given at 12.
	 */
	private byte[] mediaExtentAccess(byte[] c) throws Refused {
		int direction = Layout.getInt(c, 2, 2);
		if (direction == 1) {
			List<byte[]> ids = new ArrayList<byte[]>();
			for (Integer id : lds.keySet())
				ids.add(extentId(id));
			for (Integer id : lvs.keySet())
				ids.add(extentId(id));
			byte[] b = new byte[24 + 16 * ids.size()];
			Layout.put(b, ids.size(), 8, 4);
			Layout.put(b, ids.size() + 3, 12, 4);
			Layout.put(b, ids.size(), 16, 4);
			Layout.put(b, ids.size(), 20, 2);
			Layout.put(b, 24, 22, 2);
			for (int i = 0; i < ids.size(); i++)
				System.arraycopy(ids.get(i), 0, b, 24 + 16 * i, 16);
			return withStatus(b);
		}
		if (direction == 2) {
			byte[] b = new byte[16 + 24];
			Layout.put(b, 16, 12, 2);
			Layout.put(b, 24, 14, 2);
			Layout.put(b, 16, 16 + 16, 2); // the permission word's place
			return withStatus(b);
		}
		if (direction == 3 && c.length >= 40) {
			String key = hex(Layout.slice(c, 24, 16));
			List<byte[]> hosts = extentHosts.get(key);
			if (hosts == null)
				extentHosts.put(key, hosts = new ArrayList<byte[]>());
			if ((c[4] & 0xFF) == 2) {
				int at = Layout.getInt(c, 20, 2), n = Layout.getInt(c, 22, 2);
				byte[] info = Layout.slice(c, at, Math.min(n, c.length - at));
				int index = Layout.getInt(c, 12, 4);
				if (Layout.getInt(info, 6, 2) + Layout.getInt(info, 10, 2) + Layout.getInt(info, 14, 2) != 0)
					hosts.add(info);
				else if (index < hosts.size())
					hosts.remove(index);
				else if (!hosts.isEmpty())
					hosts.remove(0);
				return withStatus(new byte[32]);
			}
			int total = 0;
			for (byte[] h : hosts)
				total += h.length;
			byte[] b = new byte[32 + total];
			Layout.put(b, 0, 12, 4);
			Layout.put(b, hosts.size(), 20, 4);
			Layout.put(b, hosts.size(), 24, 2);
			Layout.put(b, 32, 26, 2);
			int at = 32;
			for (byte[] h : hosts) {
				System.arraycopy(h, 0, b, at, h.length);
				at += h.length;
			}
			return withStatus(b);
		}
		throw new Refused(INVALID_DATA);
	}

	/** A media extent id: 16 bytes big-endian, the logical drive or volume id at 8, partition 0 at 12. */
	private static byte[] extentId(int id) {
		byte[] b = new byte[16];
		for (int i = 0; i < 4; i++)
			b[8 + i] = (byte) (id >>> (24 - 8 * i));
		return b;
	}

	/** A reply block whose status (4) is good: the block as built. */
	private static byte[] withStatus(byte[] b) {
		Layout.put(b, 0, 4, 2);
		return b;
	}

	/** The bytes as hex digits (the key of an identification). */
	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x & 0xFF));
		return s.toString();
	}
}
