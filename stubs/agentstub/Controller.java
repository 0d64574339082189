/*
 * Stand-in (part of agentstub.AgentStandIn) for the RAID controller behind the agent: the one
 * controller the stand-in agent serves. It answers the EI commands the client passes through the
 * agent (jalterix.message.CreateEICmd builds them, jalterix.Device reads the answers) from a plain
 * store: configuration pages (and their items' valid values), channels (among them a management
 * LAN port with a static IPv4 address), drives, the peripheral status, logical drives and their
 * one partition each, logical volumes made of logical drives (one partition each), host LUN maps
 * (a partition of a logical drive or volume at a channel, host ID and LUN), the controller
 * passwords, the licences, the time zone, and the firmware and NVRAM images downloaded to it; it
 * tells the machine's clock as the controller's time, puts its pages back as seeded on a factory
 * reset, and gives fixed stripe size, schedule and power-saving value lists and an empty
 * scheduled task list.
 * It keeps no LUN filters or iSCSI attributes, and reports no data-service interface (its page
 * 1/2 is absent). What a command sets or creates is kept and the next read
 * returns it; there is no RAID logic (no initialisation, rebuild, parity or timing). Licences are reported expired, and only a
 * test's own call to setLicenceDays changes that.
 */
package agentstub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
		putString(p18, "ControllerUniqueIdentifier", 0xC0, 4, "");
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
		channels.add(rec);
		channelKinds.add(new int[] { 255, -1 });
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
		driveRecords.put(channel << 8 | id, rec);
	}

	/** A page-18 style string: its bytes at a starting offset that the page itself names. */
	private static void putString(byte[] page, String name, int at, int max, String s) {
		String def = "page18.def";
		if (!Layout.set(page, def, name + "startingoffset", at))
			return;
		if (max > 0)
			Layout.set(page, def, name + "maximumlength", max);
		Layout.set(page, def, name + "currentlength", s.length());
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
		byte[] data;
		switch (code) {
		case 1:
			data = getPage(req);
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
			data = (req[5] & 0xFF) == 0 && isLanPort(req[4] & 0xFF) ? lanSet(req) : channelSet(req);
			break;
		case 33:
			data = driveList(req);
			break;
		case 34:
			data = driveRecord(req);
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
		case 89: // iSCSI host attributes: the controller has no iSCSI channel, the command is unsupported
			eiStatus = 0xFFFF;
			data = new byte[0];
			break;
		case 97: // logical volume ids: the count at 0, the ids from 4
			data = idList(lvs.keySet());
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
		return rsp;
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
			if ((action & 1) == 1)
				passwords[type] = pwd;
			else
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

	/** Puts every page back as it was seeded and forgets the items set by id alone. */
	private byte[] factoryDefaults() {
		keepSeeds();
		for (Map.Entry<Integer, byte[]> e : seeds.entrySet())
			System.arraycopy(e.getValue(), 0, pages.get(e.getKey()), 0, e.getValue().length);
		pageItems.clear();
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
			return new byte[0];
		}
		if (firmware == null || off < 0 || len < 0 || off + len > firmware.length || 16 + len > req.length)
			throw new Refused(INVALID_DATA);
		System.arraycopy(req, 16, firmware, off, len);
		return new byte[0];
	}

	/** The NVRAM image: the pages as they stood when it was first asked for, one after the other, until a download replaces it. */
	private byte[] nvram;

	/**
	 * NVRAM upload (1 at 8) and download (2 at 8), misc 0x84. Upload: the first request (12 bytes)
	 * is answered with the image's size at 4; each later one asks for its length (at 10) of bytes
	 * from its offset (at 12), answered with the length at 2 and the bytes from 8. Download: the
	 * first request (16 bytes, 0 at 10) gives the size at 12 and begins a new image; each later
	 * one gives its length at 10, its offset at 12 and its bytes from 16.
	 */
	private byte[] nvram(byte[] req) throws Refused {
		if (nvram == null) {
			java.io.ByteArrayOutputStream image = new java.io.ByteArrayOutputStream();
			for (byte[] p : pages.values())
				image.write(p, 0, p.length);
			nvram = image.toByteArray();
		}
		if (req[8] == 1 && req.length == 12) {
			byte[] data = new byte[8];
			Layout.put(data, nvram.length, 4, 4);
			return data;
		}
		int len = Layout.getInt(req, 10, 2), off = Layout.getInt(req, 12, 4);
		if (req[8] == 2 && req.length == 16 && len == 0) {
			nvram = new byte[off];
			return new byte[0];
		}
		if (off < 0 || off > nvram.length || (req[8] == 2 && (off + len > nvram.length || 16 + len > req.length)))
			throw new Refused(INVALID_DATA);
		if (req[8] == 2) {
			System.arraycopy(req, 16, nvram, off, len);
			return new byte[0];
		}
		len = Math.min(len, nvram.length - off);
		byte[] data = new byte[8 + len];
		Layout.put(data, len, 2, 2);
		System.arraycopy(nvram, off, data, 8, len);
		return data;
	}

	/** The controller's time zone in quarter hours, as the client last set it (code 6). */
	private int timeZone;

	/**
	 * Date and time (code 5): the machine's current time in seconds since 1970 (UTC) at 8 and the
	 * time zone in quarter hours at 12 (one signed byte); the date field at 0, which the client
	 * reads into no screen, stays 0.
	 */
	private byte[] dateTime() {
		byte[] data = new byte[20];
		Layout.put(data, System.currentTimeMillis() / 1000, 8, 4);
		data[12] = (byte) timeZone;
		return data;
	}

	/**
	 * Set date and time (code 6): a block from 8 of type (4), size (4) and value (4). Type 5, the
	 * time zone in quarter hours, is kept; type 4, the time in seconds, is taken but not kept: the
	 * controller's time stays the machine's clock.
	 */
	private byte[] setDateTime(byte[] req) throws Refused {
		int type = req.length >= 20 ? Layout.getInt(req, 8, 4) : -1;
		if (type != 4 && type != 5)
			throw new Refused(INVALID_DATA);
		if (type == 5)
			timeZone = Layout.getInt(req, 16, 4);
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

	/** Sequence number of the scheduled task set; the stand-in keeps no tasks, so it never changes. */
	private static final int SCHEDULE_SEQUENCE = 1;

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
	 * the tasks: the block's count at 4 zero asks for the set's sequence number and task count
	 * (1 and 0: the list is empty). Type 2 gives a menu's value list: from byte 4 of the data the
	 * count (2 bytes) and the bytes per value (1); menu 0 its maximum task count, 0 (no task can be
	 * added); menus 12 and 15 the base index at 8 and the values from 12; menu 20 the base index
	 * (2 bytes) at 8, the execute-once index (2) at 10, the minimum start time (4) at 12 and the
	 * values from 16. Adding and deleting tasks are refused.
	 */
	private static byte[] schedule(byte[] req) throws Refused {
		int type = req[8] & 0xFF;
		if (type == 0 && req.length >= 24) {
			if (Layout.getInt(req, 16, 4) != 0)
				throw new Refused(INVALID_DATA); // there are no tasks to page through
			byte[] data = new byte[8];
			Layout.put(data, SCHEDULE_SEQUENCE, 0, 4);
			return data;
		}
		if (type == 2 && req.length >= 20) {
			int menu = req[16] & 0xFF, set = menu == 15 && req.length >= 21 ? req[20] & 0xFF : 0;
			if (menu == 0)
				return new byte[8];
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

	private byte[] channel(byte[] req) throws Refused {
		int index = req[4] & 0xFF, kind = req[5] & 0xFF;
		int n = 0;
		for (int i = 0; i < channels.size(); i++) {
			int host = channelKinds.get(i)[1];
			if (kind == 0 || (kind == 2 && host == 1) || (kind == 1 && host == 0)) {
				if (n++ == index)
					return channels.get(i).clone();
			}
		}
		throw new Refused(INVALID_DATA);
	}

	/** Whether the channel of that physical number is the management LAN port. */
	private boolean isLanPort(int physical) {
		for (int i = 0; i < channels.size(); i++)
			if (channelKinds.get(i)[1] == -1
					&& Layout.read(channels.get(i), "channel.def", "physicalchannelnumber") == physical)
				return true;
		return false;
	}

	/** Sets a host or drive channel's data (code 18): not kept yet. */
	private byte[] channelSet(byte[] req) throws Refused {
		throw new Refused(INVALID_COMMAND);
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
	 * address families, 4 bytes) is taken as it is.
	 */
	private byte[] lanSet(byte[] req) throws Refused {
		byte[] rec = null;
		for (int i = 0; i < channels.size(); i++)
			if (channelKinds.get(i)[1] == -1
					&& Layout.read(channels.get(i), "channel.def", "physicalchannelnumber") == (req[4] & 0xFF))
				rec = channels.get(i);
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
	 * level at 8, size in sectors at 16, spans at 36, disk count at 56, disk list offset at 58, 4 bytes
	 * a disk: channel, id, lun); form 1 an older one (RAID level at 4, size at 8, disk and spare counts
	 * at 12 and 13, disks from 16), both after the 4 leading bytes. With the id of a logical drive it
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
			return new byte[4];
		}
		if (req[1] == 2 && req.length > 11 && (req[11] & 0x80) != 0)
			return volume(req);
		LogicalDrive ld = new LogicalDrive();
		ld.id = nextLdId++;
		ld.created = req.clone();
		int level, disks, spares, first;
		long sectors;
		if (req[1] == 2) {
			byte[] d = slice(req, 8);
			level = d.length > 12 ? d[12] & 0xFF : 0; // the logical drive type the client fills with the RAID level
			sectors = Layout.get(d, 16, 8);
			disks = Layout.getInt(d, 56, 2);
			first = 8 + Layout.getInt(d, 58, 2);
			spares = 0;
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
		if (req[1] != 2)
			Layout.set(ld.record, def, "LogicalDriveOperatingModes", level & 0x0F);
		Layout.set(ld.record, def, "CurrentUsableLogicalDriveSize", sectors);
		Layout.set(ld.record, def, "TotalSCSIDriveCount", ld.members.size() - spares);
		Layout.set(ld.record, def, "TotalMemberDriveCountBeforeMigration", ld.members.size() - spares);
		Layout.set(ld.record, def, "TotalMemberDriveCountAfterMigration", ld.members.size() - spares);
		Layout.set(ld.record, def, "On-LineSCSIDriveCount", ld.members.size() - spares);
		Layout.set(ld.record, def, "SpareSCSIDriveCount", spares);
		// an empty name with room for 32 characters at byte 64 of the record
		Layout.set(ld.record, def, "LogicalDriveNameStartingOffset", 64);
		Layout.set(ld.record, def, "LogicalDriveNameMaximumLength", 32);
		lds.put(ld.id, ld);
		member(ld, ld.id);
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
		return new byte[0];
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
	 * members must be logical drives in no other volume. A size of 0 takes the members' sizes
	 * together. The record is a logical drive record whose id has bit 7 of its top byte set.
	 */
	private byte[] volume(byte[] req) throws Refused {
		byte[] d = slice(req, 8);
		int count = Layout.getInt(d, 56, 2), first = 8 + Layout.getInt(d, 58, 2);
		long sectors = Layout.get(d, 16, 8);
		LogicalDrive lv = new LogicalDrive();
		long total = 0;
		for (int i = 0; i < count; i++) {
			if (first + 4 * i + 4 > req.length)
				throw new Refused(INVALID_DATA);
			int ldId = Layout.getInt(req, first + 4 * i, 4);
			LogicalDrive ld = lds.get(ldId);
			if (ld == null || volumeOf(ldId) != null)
				throw new Refused(INVALID_DATA);
			total += Layout.read(ld.record, "logicalDrive347.def", "CurrentUsableLogicalDriveSize");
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
		Layout.set(lv.record, def, "CurrentUsableLogicalDriveSize", sectors != 0 ? sectors : total);
		Layout.set(lv.record, def, "TotalMemberDriveCountBeforeMigration", count);
		Layout.set(lv.record, def, "TotalMemberDriveCountAfterMigration", count);
		Layout.set(lv.record, def, "On-LineSCSIDriveCount", count);
		Layout.set(lv.record, def, "LogicalDriveNameStartingOffset", 64);
		Layout.set(lv.record, def, "LogicalDriveNameMaximumLength", 32);
		lvs.put(lv.id, lv);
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
		if (req.length < 17 || Layout.getInt(req, 8, 2) != 0xFFFF)
			throw new Refused(INVALID_DATA);
		int id = Layout.getInt(req, 12, 4), part = req[16] & 0xFF;
		if (find(id) == null || part != 0)
			throw new Refused(INVALID_DATA);
		luns.put(lunKey(req), new int[] { id, part });
		return new byte[0];
	}

	/** Unmaps a host LUN (code 83: channel, host ID and LUN at 4, 5 and 6). */
	private byte[] lunDelete(byte[] req) throws Refused {
		if (req.length < 7 || luns.remove(lunKey(req)) == null)
			throw new Refused(INVALID_DATA);
		return new byte[0];
	}

	/** Marks the logical drive's member drives as belonging to the drive id given (0: to none). */
	private void member(LogicalDrive ld, int id) {
		for (int[] m : ld.members)
			Layout.set(driveRecords.get(m[0] << 8 | m[1]), "disk.def", "LogicalDriveID", id);
	}

	private static byte[] slice(byte[] b, int from) {
		byte[] r = new byte[Math.max(0, b.length - from)];
		System.arraycopy(b, Math.min(from, b.length), r, 0, r.length);
		return r;
	}
}
