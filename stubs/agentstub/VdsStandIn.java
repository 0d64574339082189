/*
 * Stand-in for the VDS agent: the host program that gives the VDS view (jalterix.vds.VdsMain,
 * veltevan.VdsMainFrame) a host's Virtual Disk Service, its hardware provider for a disk array and
 * its software provider for the host's own disks. Neither can be had here, so this plain server
 * speaks the agent's frames as agentstub.AgentStandIn does (login, register and logout are that
 * class's) and answers the VDS requests that jalterix.message.CreateVdsCmd builds and the agent
 * passes through (command 0x04, the request's code at its bytes 2-3), with records laid out as
 * the vds*.def definitions and jalterix.vds.VdsMain, VdsSystem and VdsHostSystem read them, from a
 * plain store: one hardware provider with one subsystem of four drives, one controller and one
 * LUN; one software provider with one pack of one host disk and one HBA port. It keeps what the
 * panes send (LUNs made, deleted, named and unmasked; partitions made, deleted and formatted;
 * volumes made, joined, split, shrunk, flagged and deleted, and their access paths) and answers
 * the host's name and its directories. Requests it cannot carry out get a VDS error status.
 * It listens on 127.0.0.1 only.
 *
 * A VDS reply: bytes 0-3 the request's code (at 2-3), 4-7 the status (0: done), 8-11 the detail
 * (a VDS error code), then the data; lists carry their count at 12 and the records from 14 (or a
 * 4-byte count and the records from 16).
 *
 * Run: java -cp target/classes agentstub.VdsStandIn [port]
 */
package agentstub;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class VdsStandIn extends AgentStandIn {
	/** The port the VDS login dialog offers (veltevan.LoginDialog.DEFAULT_PORT). */
	public static final int DEFAULT_PORT = 58632;
	/** VDS error codes: not supported, object not found, invalid space. */
	static final int E_NOT_SUPPORTED = 0x80042400, E_OBJECT_NOT_FOUND = 0x80042405, E_INVALID_SPACE = 0x80042406;
	static final long GB = 1L << 30;

	/** An object's 16-byte id: the stand-in's mark, the kind and a running number. */
	static byte[] id(int kind, int n) {
		byte[] id = new byte[16];
		id[0] = 0x5D;
		id[1] = (byte) kind;
		Layout.put(id, n, 4, 4);
		return id;
	}

	static class Drive {
		byte[] id;
		int slot;
		long size;
		/** The extents on it in use: {LUN id, size in bytes}. */
		List<Object[]> used = new ArrayList<Object[]>();
	}

	static class Lun {
		byte[] id;
		int n, type;
		String name, unmask;
		long size;
		List<Drive> drives = new ArrayList<Drive>();
	}

	static class Partition {
		long offset, size;
		int number, flags, fileSystem;
		String label = "";
	}

	static class Volume {
		byte[] id;
		int n, type, flags;
		long size;
		/** Its plexes, each a list of extents {offset, size} on the host disk. */
		List<List<long[]>> plexes = new ArrayList<List<long[]>>();
		List<String> paths = new ArrayList<String>();
	}

	private final byte[] provider = id(1, 1), subsystem = id(2, 1), controller = id(3, 1);
	private final byte[] swProvider = id(8, 1), pack = id(9, 1), disk = id(10, 1), hbaPort = id(11, 1);
	private final List<Drive> drives = new ArrayList<Drive>();
	private final List<Lun> luns = new ArrayList<Lun>();
	private final List<Partition> partitions = new ArrayList<Partition>();
	private final List<Volume> volumes = new ArrayList<Volume>();
	private final long diskSize = 64 * GB;
	private int lunCount, volumeCount;

	/** Listens on 127.0.0.1 at the port given (0: any free port); start() begins answering. */
	public VdsStandIn(int port) throws IOException {
		super(port);
		for (int i = 0; i < 4; i++) {
			Drive d = new Drive();
			d.id = id(4, i + 1);
			d.slot = i + 1;
			d.size = 500 * GB;
			drives.add(d);
		}
		createLun(-1, 100 * GB, 10, "", drives.subList(0, 1));
	}

	public static void main(String[] args) throws IOException {
		new VdsStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).serveUntilEnd("VDS agent stand-in");
	}

	/** The agent commands of the VDS view; login, register, events and logout as the controller agent's. */
	@Override
	byte[] command(int op, byte[] req, Object session) throws Controller.Refused {
		switch (op) {
		case 0x85: // VDS supported
			return new byte[0];
		case 0x04: { // pass-through: the device at 40, the request's length at 44, the request from 48
			int n = Layout.getInt(req, 44, 2);
			if (n < 4 || 48 + n > req.length - 4)
				throw new Controller.Refused(Controller.INVALID_DATA);
			synchronized (this) {
				return vds(Arrays.copyOfRange(req, 48, 48 + n));
			}
		}
		case 0x83: // the host's name: its length at 0, the name from 2
			return text(2, hostName());
		case 0x76: // a directory's subdirectories (the roots for ""): path length at 40, mask at 42, path from 44
			return directories(new String(req, 44, Math.min(Layout.getInt(req, 40, 2), req.length - 48), StandardCharsets.ISO_8859_1));
		case 0x32:
		case 0x7D4:
		case 0x08:
		case 0x09:
		case 0x33:
		case 0x0B:
			return super.command(op, req, session);
		default:
			throw new Controller.Refused(Controller.INVALID_COMMAND);
		}
	}

	/** The name of the machine the stand-in runs on, the host the agent serves. */
	private static String hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "localhost";
		}
	}

	/** A text after its length (of lengthBytes). */
	private static byte[] text(int lengthBytes, String s) {
		byte[] t = s.getBytes(StandardCharsets.ISO_8859_1);
		byte[] d = new byte[lengthBytes + t.length];
		Layout.put(d, t.length, 0, lengthBytes);
		Layout.putBytes(d, t, lengthBytes);
		return d;
	}

	/** The count (4 bytes), then each name after its 2-byte length. */
	private static byte[] directories(String path) {
		List<byte[]> names = new ArrayList<byte[]>();
		File[] dirs = path.isEmpty() ? File.listRoots() : new File(path).listFiles();
		for (int i = 0; dirs != null && i < dirs.length; i++)
			if (dirs[i].isDirectory())
				names.add(text(2, path.isEmpty() ? dirs[i].getPath() : dirs[i].getName()));
		return list(4, names);
	}

	/** n bytes of room, then the parts one after another. */
	static byte[] concat(int n, List<byte[]> parts) {
		for (byte[] p : parts)
			n += p.length;
		byte[] d = new byte[n];
		for (int i = parts.size() - 1; i >= 0; i--) {
			n -= parts.get(i).length;
			Layout.putBytes(d, parts.get(i), n);
		}
		return d;
	}

	/** A list reply's data: the count (countBytes) and the records. */
	private static byte[] list(int countBytes, List<byte[]> records) {
		byte[] d = concat(countBytes, records);
		Layout.put(d, records.size(), 0, countBytes);
		return d;
	}

	/**
	 * A record that starts with its length and its id (at 4), has the fields of def up to fixed
	 * and then the texts, each placed by its offset and length fields (names[i] + "Offset" and
	 * names[i] + "Length").
	 */
	private static byte[] record(String def, int fixed, byte[] id, String[] names, String[] texts) {
		int n = fixed;
		for (String t : texts)
			n += t.length();
		byte[] r = new byte[n];
		Layout.put(r, n, 0, 4);
		Layout.putBytes(r, id, 4);
		for (int i = 0, at = fixed; i < names.length; at += texts[i].length(), i++) {
			Layout.set(r, def, names[i] + "Offset", at);
			Layout.set(r, def, names[i] + "Length", texts[i].length());
			Layout.putBytes(r, texts[i].getBytes(StandardCharsets.ISO_8859_1), at);
		}
		return r;
	}

	private static final String[] NAME_AND_ID = { "FriendlyName", "Identification" };

	/** Answers one VDS request with its reply: the request's code, the status and detail, the data. */
	byte[] vds(byte[] req) {
		int code = Layout.getInt(req, 2, 2);
		byte[] data;
		int detail = 0;
		try {
			data = answer(code, req);
		} catch (Controller.Refused e) {
			detail = e.status;
			data = new byte[0];
		}
		byte[] r = new byte[12 + data.length];
		Layout.put(r, code, 2, 2);
		Layout.put(r, detail == 0 ? 0 : 1, 4, 4);
		Layout.put(r, detail, 8, 4);
		Layout.putBytes(r, data, 12);
		return r;
	}

	/** The data of the reply to a request for the disk array; host(...) answers the host's side. */
	private byte[] answer(int code, byte[] req) throws Controller.Refused {
		switch (code) {
		case 0x0091: // hardware providers
			return list(2, Collections.singletonList(record("vdsprovider.def", 32, provider, new String[] { "Name", "Version" },
					new String[] { "Stand-in hardware provider", "1.0" })));
		case 0x0092: // the provider's subsystems
			check(req, 4, provider);
			return list(2, Collections.singletonList(subsystemRecord()));
		case 0x0093: { // the subsystem's drives
			checkSubsystem(req);
			List<byte[]> l = new ArrayList<byte[]>();
			for (Drive d : drives)
				l.add(driveRecord(d));
			return list(2, l);
		}
		case 0x0095: { // a drive's extents: 44 bytes each, the drive id, the LUN id (none: free), size, used
			checkSubsystem(req);
			Drive d = drive(req, 36);
			List<byte[]> l = new ArrayList<byte[]>();
			for (Object[] e : d.used)
				l.add(extent(d.id, (byte[]) e[0], (Long) e[1]));
			if (free(d) > 0)
				l.add(extent(d.id, new byte[16], free(d)));
			return list(2, l);
		}
		case 0x0094: { // the subsystem's LUNs
			checkSubsystem(req);
			List<byte[]> l = new ArrayList<byte[]>();
			for (Lun u : luns)
				l.add(lunRecord(u));
			return list(2, l);
		}
		case 0x0097: { // a LUN's plexes: one, 44 bytes, of its size and type
			checkSubsystem(req);
			Lun u = lun(req, 36);
			byte[] p = new byte[44];
			Layout.putBytes(p, plexId(u), 0);
			Layout.set(p, "vdsLunPlex.def", "Size", u.size);
			Layout.set(p, "vdsLunPlex.def", "Status", 1);
			Layout.set(p, "vdsLunPlex.def", "Type", u.type);
			Layout.set(p, "vdsLunPlex.def", "TransitionState", 1);
			Layout.set(p, "vdsLunPlex.def", "Health", 1);
			return list(2, Collections.singletonList(p));
		}
		case 0x0098: { // a plex's extents: the LUN's extents on its drives
			checkSubsystem(req);
			Lun u = lun(req, 36);
			check(req, 52, plexId(u));
			List<byte[]> l = new ArrayList<byte[]>();
			for (Drive d : u.drives)
				for (Object[] e : d.used)
					if (Arrays.equals((byte[]) e[0], u.id))
						l.add(extent(d.id, u.id, (Long) e[1]));
			return list(2, l);
		}
		case 0x0096: { // the subsystem's controllers: one
			checkSubsystem(req);
			byte[] r = record("vdsController.def", 38, controller, NAME_AND_ID, new String[] { "Controller A", "STANDIN-CTLR-A" });
			Layout.set(r, "vdsController.def", "Status", 1);
			Layout.set(r, "vdsController.def", "Health", 1);
			Layout.set(r, "vdsController.def", "sNumberOfPorts", 2);
			return list(2, Collections.singletonList(r));
		}
		case 0x0099: { // the LUNs a controller serves (all): each its entry's length (20) and id
			checkSubsystem(req);
			check(req, 36, controller);
			List<byte[]> l = new ArrayList<byte[]>();
			for (Lun u : luns) {
				byte[] e = new byte[20];
				Layout.put(e, 20, 0, 4);
				Layout.putBytes(e, u.id, 4);
				l.add(e);
			}
			return list(2, l);
		}
		case 0x0120: // create a LUN
			return createLun(req);
		case 0x0200: // delete a LUN: its extents are freed
			checkSubsystem(req);
			Lun u = lun(req, 36);
			for (Drive d : u.drives)
				for (Iterator<Object[]> i = d.used.iterator(); i.hasNext();)
					if (Arrays.equals((byte[]) i.next()[0], u.id))
						i.remove();
			luns.remove(u);
			return new byte[0];
		case 0x0208: // a LUN's unmasking list: its length at 52, the list from 54
			checkSubsystem(req);
			lun(req, 36).unmask = new String(req, 54, Math.min(Layout.getInt(req, 52, 2), req.length - 54), StandardCharsets.ISO_8859_1);
			return new byte[0];
		case 0x0215: // a LUN's name: the LUN id at 4, the length at 20, the name from 24
			lun(req, 4).name = new String(req, 24, Math.min(Layout.getInt(req, 20, 4), req.length - 24), StandardCharsets.ISO_8859_1);
			return new byte[0];
		// A VDS provider refresh rescans the provider's objects. This stub only checks that the
		// provider id matches and returns nothing new, because its in-memory store changes only
		// through the requests it carries out.
		case 0x1000: // refresh a provider: the store is always current
			check(req, 4, provider);
			return new byte[0];
		// VDS re-enumeration looks for disks and devices that were added or removed. This stub
		// returns at once and never finds anything new, since its drives and host disk are fixed
		// when it is constructed.
		case 0x1002: // re-enumerate
			return new byte[0];
		default:
			return host(code, req);
		}
	}

	/** The host's side: its software provider, pack, disk and partitions, volumes and HBA port. */
	private byte[] host(int code, byte[] req) throws Controller.Refused {
		switch (code) {
		case 0x0400: // software providers: one, basic
			return list(2, Collections.singletonList(record("vdsprovider.def", 32, swProvider, new String[] { "Name", "Version" },
					new String[] { "Stand-in basic disk provider", "1.0" })));
		case 0x0103: { // HBA ports: 48 bytes each, the id, WWNN, WWPN (big-endian), type, status, speed
			// The host's real Fibre Channel adapters are not read. This stub always reports the
			// same single port, with fixed names, type, status and speed.
			byte[] p = new byte[48];
			Layout.putBytes(p, hbaPort, 0);
			Layout.putBytes(p, new byte[] { 0x20, 0, 0, 0x1B, 0x32, 0x7A, 0x1C, 0x3D }, 16);
			Layout.putBytes(p, new byte[] { 0x21, 0, 0, 0x1B, 0x32, 0x7A, 0x1C, 0x3D }, 24);
			Layout.set(p, "vdsHbaPort.def", "Type", 5); // a fabric port (N_Port), online, at 4 Gbit/s
			Layout.set(p, "vdsHbaPort.def", "Status", 2);
			Layout.set(p, "vdsHbaPort.def", "Speed", 8);
			return list(2, Collections.singletonList(p));
		}
		case 0x0401: { // the provider's packs
			check(req, 4, swProvider);
			byte[] r = record("vdsPack.def", 32, pack, new String[] { "Name" }, new String[] { "Basic pack" });
			Layout.set(r, "vdsPack.def", "PackStatus", 1);
			return list(2, Collections.singletonList(r));
		}
		case 0x0402: // the pack's disks: one, 0x44 bytes
			check(req, 20, pack);
			return list(2, Collections.singletonList(diskRecord()));
		case 0x0104: // disks in no pack: none
			return list(2, new ArrayList<byte[]>());
		case 0x0404: { // the disk's partitions: 28 bytes each
			check(req, 36, disk);
			List<byte[]> l = new ArrayList<byte[]>();
			for (Partition p : partitions) {
				byte[] r = new byte[28];
				Layout.set(r, "vdsPartition.def", "Style", 1);
				Layout.set(r, "vdsPartition.def", "Flags", p.flags);
				Layout.set(r, "vdsPartition.def", "Number", p.number);
				Layout.set(r, "vdsPartition.def", "Offset", p.offset);
				Layout.set(r, "vdsPartition.def", "Size", p.size);
				l.add(r);
			}
			return list(4, l);
		}
		case 0x0409: // the disk's extents: partitions and volumes (data), the rest free
			check(req, 36, disk);
			return list(4, diskExtents());
		case 0x0405: { // create a partition: the disk at 4, offset at 20, size at 28, attributes at 36
			check(req, 4, disk);
			Partition p = new Partition();
			p.offset = Layout.get(req, 20, 8);
			p.size = Layout.get(req, 28, 8);
			p.flags = Layout.getInt(req, 36, 4);
			take(p.offset, p.size);
			for (Partition q : partitions)
				p.number = Math.max(p.number, q.number);
			p.number++;
			partitions.add(p);
			return new byte[0];
		}
		case 0x0406: // delete a partition: the disk at 36, its offset at 52
			check(req, 36, disk);
			partitions.remove(partition(Layout.get(req, 52, 8)));
			return new byte[0];
		case 0x0407: { // format a partition: the disk at 36, offset at 52, file system at 64, label after its length at 72
			// VDS formatting writes a file system onto the partition. This stub only stores the
			// file-system code and the label on the Partition. Nothing is written, and a later
			// partition list does not report either value.
			check(req, 36, disk);
			Partition p = partition(Layout.get(req, 52, 8));
			p.fileSystem = Layout.getInt(req, 64, 2);
			p.label = new String(req, 76, Math.min(Layout.getInt(req, 72, 4), req.length - 76), StandardCharsets.ISO_8859_1);
			return new byte[0];
		}
		default:
			return volume(code, req);
		}
	}

	/** The host's volumes. */
	private byte[] volume(int code, byte[] req) throws Controller.Refused {
		switch (code) {
		case 0x0500: { // the pack's volumes
			check(req, 20, pack);
			List<byte[]> l = new ArrayList<byte[]>();
			for (Volume v : volumes) {
				byte[] r = record("vdsVolume.def", 56, v.id, new String[] { "Name" }, new String[] { "Volume " + v.n });
				Layout.set(r, "vdsVolume.def", "Type", v.type);
				Layout.set(r, "vdsVolume.def", "Status", 1);
				Layout.set(r, "vdsVolume.def", "Health", 1);
				Layout.set(r, "vdsVolume.def", "TransitionState", 1);
				Layout.set(r, "vdsVolume.def", "Flags", v.flags);
				Layout.set(r, "vdsVolume.def", "Size", v.size);
				l.add(r);
			}
			return list(4, l);
		}
		case 0x0501: { // a volume's plexes: 48 bytes each
			Volume v = volume(req, 36);
			List<byte[]> l = new ArrayList<byte[]>();
			for (int i = 0; i < v.plexes.size(); i++) {
				byte[] r = new byte[48];
				Layout.putBytes(r, plexId(v, i), 0);
				Layout.set(r, "vdsVolumePlex.def", "Size", v.size);
				Layout.set(r, "vdsVolumePlex.def", "Status", 1);
				Layout.set(r, "vdsVolumePlex.def", "Type", v.type);
				Layout.set(r, "vdsVolumePlex.def", "TransitionState", 1);
				Layout.set(r, "vdsVolumePlex.def", "NumberOfMembers", v.plexes.get(i).size());
				Layout.set(r, "vdsVolumePlex.def", "Health", 1);
				l.add(r);
			}
			return list(4, l);
		}
		case 0x0502: { // a plex's disk extents: 72 bytes each, the disk id, type at 16, offset at 20, size at 28
			Volume v = volume(req, 36);
			List<byte[]> l = new ArrayList<byte[]>();
			for (long[] e : v.plexes.get(plex(v, req, 52))) {
				byte[] r = new byte[72];
				Layout.putBytes(r, disk, 0);
				Layout.put(r, 2, 16, 4);
				Layout.put(r, e[0], 20, 8);
				Layout.put(r, e[1], 28, 8);
				l.add(r);
			}
			return list(4, l);
		}
		case 0x0603: { // a volume's access paths: each after its 4-byte length
			List<byte[]> l = new ArrayList<byte[]>();
			for (String p : volume(req, 4).paths)
				l.add(text(4, p));
			return list(4, l);
		}
		case 0x0602: { // add an access path: its length at 20, the path from 24
			volume(req, 4).paths.add(new String(req, 24, Math.min(Layout.getInt(req, 20, 4), req.length - 24), StandardCharsets.ISO_8859_1));
			return new byte[0];
		}
		case 0x0605: { // remove an access path: its length at 22, the path from 24
			Volume v = volume(req, 4);
			if (!v.paths.remove(new String(req, 24, Math.min(Layout.getInt(req, 22, 2), req.length - 24), StandardCharsets.ISO_8859_1)))
				throw new Controller.Refused(E_OBJECT_NOT_FOUND);
			return new byte[0];
		}
		case 0x0508: // create a volume
			return createVolume(req);
		case 0x0509: // delete a volume
			volumes.remove(volume(req, 4));
			return new byte[0];
		case 0x0505: { // add a volume's plexes to a volume (a mirror): the volume at 36, the one added at 52
			Volume v = volume(req, 36), add = volume(req, 52);
			if (v == add)
				throw new Controller.Refused(E_OBJECT_NOT_FOUND);
			v.plexes.addAll(add.plexes);
			v.size = Math.min(v.size, add.size);
			volumes.remove(add);
			return new byte[0];
		}
		case 0x0506: // break a plex off into a volume of its own: the volume at 36, the plex at 52
		case 0x0507: { // remove a plex
			Volume v = volume(req, 36);
			int p = plex(v, req, 52);
			if (v.plexes.size() < 2)
				throw new Controller.Refused(E_NOT_SUPPORTED);
			List<long[]> extents = v.plexes.remove(p);
			if (code == 0x0506) {
				Volume b = newVolume(v.type);
				b.size = v.size;
				b.plexes.add(extents);
			}
			return new byte[0];
		}
		case 0x0510: { // shrink a volume by a number of bytes (at 20): its plexes' last extents
			Volume v = volume(req, 4);
			long by = Layout.get(req, 20, 8);
			for (List<long[]> p : v.plexes)
				if (p.get(p.size() - 1)[1] <= by)
					throw new Controller.Refused(E_INVALID_SPACE);
			for (List<long[]> p : v.plexes)
				p.get(p.size() - 1)[1] -= by;
			v.size -= by;
			return new byte[0];
		}
		case 0x0511: // set a volume's flags (at 20)
			volume(req, 4).flags |= Layout.getInt(req, 20, 4);
			return new byte[0];
		case 0x0512: // clear a volume's flags (at 20)
			volume(req, 4).flags &= ~Layout.getInt(req, 20, 4);
			return new byte[0];
		default:
			throw new Controller.Refused(E_NOT_SUPPORTED);
		}
	}

	/**
	 * Creates a LUN (0x0120): the provider at 4, subsystem at 20, type at 36, size in bytes at 40,
	 * the unmasking list's length at 48 and the drive count at 52, the list from 56, the hints, and
	 * the drive ids last. The size is shared out evenly over the drives, each of which must have
	 * that much free.
	 */
	private byte[] createLun(byte[] req) throws Controller.Refused {
		checkSubsystem(req);
		int count = Layout.getInt(req, 52, 4), n = Layout.getInt(req, 48, 4), first = req.length - 16 * count;
		if (count < 1 || first < 56 + n)
			throw new Controller.Refused(E_INVALID_SPACE);
		List<Drive> on = new ArrayList<Drive>();
		for (int i = 0; i < count; i++)
			on.add(drive(req, first + 16 * i));
		long size = Layout.get(req, 40, 8);
		for (Drive d : on)
			if (size <= 0 || free(d) < (size + count - 1) / count)
				throw new Controller.Refused(E_INVALID_SPACE);
		int num = -1;
		for (Lun u : luns)
			num = Math.max(num, u.n);
		createLun(num, size, Layout.getInt(req, 36, 2), new String(req, 56, n, StandardCharsets.ISO_8859_1), on);
		return new byte[0];
	}

	/** A LUN numbered after num, its size shared out over the drives as an extent on each. */
	private void createLun(int num, long size, int type, String unmask, List<Drive> on) {
		Lun u = new Lun();
		u.n = num + 1;
		u.id = id(5, ++lunCount);
		u.name = "LUN " + u.n;
		u.type = type;
		u.unmask = unmask;
		u.size = size;
		u.drives.addAll(on);
		for (Drive d : on)
			d.used.add(new Object[] { u.id, (size + on.size() - 1) / on.size() });
		luns.add(u);
	}

	/**
	 * Creates a volume (0x0508): the pack at 20, type at 36, the disk count at 40 and from 44 the
	 * disks, 0x30 bytes each (disk id, size in bytes at 0x10), each taken from the disk's first
	 * free extent large enough. A mirror has a plex per disk and the smallest size; the others
	 * one plex, a parity volume less one disk's share.
	 */
	private byte[] createVolume(byte[] req) throws Controller.Refused {
		check(req, 20, pack);
		int type = Layout.getInt(req, 36, 4), count = Layout.getInt(req, 40, 4);
		if (count < 1 || 44 + 0x30 * count > req.length)
			throw new Controller.Refused(E_INVALID_SPACE);
		List<long[]> taken = new ArrayList<long[]>();
		long sum = 0, min = Long.MAX_VALUE;
		for (int i = 0; i < count; i++) {
			check(req, 44 + 0x30 * i, disk);
			long size = Layout.get(req, 44 + 0x30 * i + 0x10, 8), at = -1;
			for (byte[] e : diskExtents())
				if (Layout.read(e, "vdsDiskExtent.def", "Type") == 1 && Layout.read(e, "vdsDiskExtent.def", "Size") >= size) {
					at = Layout.read(e, "vdsDiskExtent.def", "Offset");
					break;
				}
			if (size <= 0 || at < 0)
				throw new Controller.Refused(E_INVALID_SPACE);
			taken.add(new long[] { at, size });
			take(at, size); // reserves the space for the next disk of the same request
			sum += size;
			min = Math.min(min, size);
		}
		Volume v = newVolume(type);
		if (type == 13) {
			for (long[] e : taken)
				v.plexes.add(new ArrayList<long[]>(Arrays.asList(e)));
			v.size = min;
		} else {
			v.plexes.add(taken);
			v.size = type == 14 ? sum - sum / count : sum;
		}
		return new byte[0];
	}

	/** A new volume of the type, numbered after the last, in the pack. */
	private Volume newVolume(int type) {
		Volume v = new Volume();
		v.id = id(12, ++volumeCount);
		v.n = volumeCount;
		v.type = type;
		volumes.add(v);
		return v;
	}

	/** The subsystem, online and healthy: one bus, 16 slots, one controller. */
	private byte[] subsystemRecord() {
		// VDS reports the state the array actually has. This stub always reports its subsystem,
		// drives, LUNs, controller, packs, volumes and plexes with status and health 1, however
		// the panes have changed them.
		byte[] r = record("subsystem.def", 52, subsystem, NAME_AND_ID, new String[] { "Stand-in array", "STANDIN-SS-0001" });
		Layout.set(r, "subsystem.def", "Status", 1);
		Layout.set(r, "subsystem.def", "Health", 1);
		Layout.set(r, "subsystem.def", "NumberOfInternalBus", 1);
		Layout.set(r, "subsystem.def", "MaxNumberOfSlot", 16);
		Layout.set(r, "subsystem.def", "MaxNumberOfController", 1);
		return r;
	}

	/** A drive's record: its size in bytes at 20, online, healthy, its slot. */
	private byte[] driveRecord(Drive d) {
		byte[] r = record("vdsDrive.def", 48, d.id, NAME_AND_ID, new String[] { "Drive " + d.slot, "STANDIN-DRV-000" + d.slot });
		Layout.put(r, d.size, 20, 8);
		Layout.set(r, "vdsDrive.def", "Status", 1);
		Layout.set(r, "vdsDrive.def", "Health", 1);
		Layout.set(r, "vdsDrive.def", "SlotNumber", d.slot);
		return r;
	}

	/** A LUN's record: online, stable, healthy, its type and size, name, identification and unmasking list. */
	private byte[] lunRecord(Lun u) {
		byte[] r = record("vdsLun.def", 64, u.id, new String[] { "FriendlyName", "Identification", "UnmaskingList" },
				new String[] { u.name, "STANDIN-LUN-" + u.n, u.unmask });
		Layout.set(r, "vdsLun.def", "Status", 1);
		Layout.set(r, "vdsLun.def", "Type", u.type);
		Layout.set(r, "vdsLun.def", "TransitionState", 1);
		Layout.set(r, "vdsLun.def", "Health", 1);
		Layout.set(r, "vdsLun.def", "LUNSize", u.size);
		return r;
	}

	/** A drive extent, 44 bytes: the drive's id, the LUN's (zero: free), its size and whether it is used. */
	private static byte[] extent(byte[] drive, byte[] lun, long size) {
		byte[] e = new byte[44];
		Layout.putBytes(e, drive, 0);
		Layout.putBytes(e, lun, 16);
		Layout.set(e, "vdsExtent.def", "Size", size);
		Layout.set(e, "vdsExtent.def", "Used", isNull(lun) ? 0 : 1);
		return e;
	}

	/** Whether the id is all zero (no object). */
	private static boolean isNull(byte[] id) {
		return Arrays.equals(id, new byte[16]);
	}

	/** A LUN's one plex. */
	private static byte[] plexId(Lun u) {
		return id(6, Layout.getInt(u.id, 4, 4));
	}

	/** A volume's plex i. */
	private static byte[] plexId(Volume v, int i) {
		return id(13, v.n << 8 | i);
	}

	/** The bytes of a drive no LUN uses. */
	private static long free(Drive d) {
		long f = d.size;
		for (Object[] e : d.used)
			f -= (Long) e[1];
		return f;
	}

	/** The host disk, 0x44 bytes: a disk (device type 7) of 64 GB, MBR, online. */
	private byte[] diskRecord() {
		byte[] r = new byte[0x44];
		Layout.putBytes(r, disk, 0);
		Layout.set(r, "vdsDisk.def", "Status", 1);
		Layout.set(r, "vdsDisk.def", "Health", 1);
		Layout.set(r, "vdsDisk.def", "DeviceType", 7);
		Layout.set(r, "vdsDisk.def", "PartitionStyle", 1);
		Layout.set(r, "vdsDisk.def", "BytesperSector", 512);
		Layout.set(r, "vdsDisk.def", "SectorsperTrack", 63);
		Layout.set(r, "vdsDisk.def", "Size", diskSize);
		return r;
	}

	/** The host disk's space in use: {offset, size} of each partition and volume extent, by offset. */
	private List<long[]> inUse() {
		List<long[]> l = new ArrayList<long[]>();
		for (Partition p : partitions)
			l.add(new long[] { p.offset, p.size });
		for (Volume v : volumes)
			for (List<long[]> p : v.plexes)
				l.addAll(p);
		Collections.sort(l, (a, b) -> Long.compare(a[0], b[0]));
		return l;
	}

	/** The disk's extents, 72 bytes each: type (2 data, 1 free), offset and size. */
	private List<byte[]> diskExtents() {
		List<byte[]> l = new ArrayList<byte[]>();
		long at = 0;
		for (long[] u : inUse()) {
			if (u[0] > at)
				l.add(diskExtent(1, at, u[0] - at));
			l.add(diskExtent(2, u[0], u[1]));
			at = u[0] + u[1];
		}
		if (diskSize > at)
			l.add(diskExtent(1, at, diskSize - at));
		return l;
	}

	/** A disk extent, 72 bytes: status, type, offset and size. */
	private static byte[] diskExtent(int type, long offset, long size) {
		byte[] r = new byte[72];
		Layout.set(r, "vdsDiskExtent.def", "Status", 1);
		Layout.set(r, "vdsDiskExtent.def", "Type", type);
		Layout.set(r, "vdsDiskExtent.def", "Offset", offset);
		Layout.set(r, "vdsDiskExtent.def", "Size", size);
		return r;
	}

	/** Checks that [offset, offset + size) of the disk is free. */
	private void take(long offset, long size) throws Controller.Refused {
		if (size <= 0 || offset < 0 || offset + size > diskSize)
			throw new Controller.Refused(E_INVALID_SPACE);
		for (long[] u : inUse())
			if (offset < u[0] + u[1] && u[0] < offset + size)
				throw new Controller.Refused(E_INVALID_SPACE);
	}

	/** The host disk's partition at that offset. */
	private Partition partition(long offset) throws Controller.Refused {
		for (Partition p : partitions)
			if (p.offset == offset)
				return p;
		throw new Controller.Refused(E_OBJECT_NOT_FOUND);
	}

	/** Refuses the request unless it names that object at that place. */
	private static void check(byte[] req, int at, byte[] id) throws Controller.Refused {
		if (!matches(req, at, id))
			throw new Controller.Refused(E_OBJECT_NOT_FOUND);
	}

	/** Refuses the request unless it names the provider (at 4) and subsystem (at 20). */
	private void checkSubsystem(byte[] req) throws Controller.Refused {
		check(req, 4, provider);
		check(req, 20, subsystem);
	}

	/** The drive the request names at that place. */
	private Drive drive(byte[] req, int at) throws Controller.Refused {
		for (Drive d : drives)
			if (matches(req, at, d.id))
				return d;
		throw new Controller.Refused(E_OBJECT_NOT_FOUND);
	}

	/** The LUN the request names at that place. */
	private Lun lun(byte[] req, int at) throws Controller.Refused {
		for (Lun u : luns)
			if (matches(req, at, u.id))
				return u;
		throw new Controller.Refused(E_OBJECT_NOT_FOUND);
	}

	/** The volume the request names at that place. */
	private Volume volume(byte[] req, int at) throws Controller.Refused {
		for (Volume v : volumes)
			if (matches(req, at, v.id))
				return v;
		throw new Controller.Refused(E_OBJECT_NOT_FOUND);
	}

	/** The index of the volume's plex the request names at that place. */
	private static int plex(Volume v, byte[] req, int at) throws Controller.Refused {
		for (int i = 0; i < v.plexes.size(); i++)
			if (matches(req, at, plexId(v, i)))
				return i;
		throw new Controller.Refused(E_OBJECT_NOT_FOUND);
	}

	/** Whether the request holds that id at that place. */
	private static boolean matches(byte[] req, int at, byte[] id) {
		return at + 16 <= req.length && Arrays.equals(Arrays.copyOfRange(req, at, at + 16), id);
	}
}
