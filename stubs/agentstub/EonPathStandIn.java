/*
 * Stand-in for the multi-path (EonPath) agent: the host program that shows the multi-path view
 * (jalterix.EonPath.EonPathMain, veltevan.EonPathMainFrame) the host's paths to a RAID
 * controller's LUNs and the multi-path devices made of them. Neither the agent nor its driver can
 * be had here, so this plain server speaks the agent's frames as agentstub.AgentStandIn does and
 * answers command 0xBB8 (the sub-command at data 0, the room for the answer in the channel field)
 * as jalterix.Agent's EonPath calls send and read it, from a plain store: two paths (/dev/sdb and
 * /dev/sdc, through the controller stand-in's two host channels) to one LUN of the controller
 * stand-in (its uid 7A1C3D, the first logical drive it makes, partition 0), and the multi-path
 * devices made of them, their paths' states and load-balance policies. Replies carry the
 * sub-command at data 0 and a status at data 4 (0: done; 1: refused, 2: no such device, 3: no
 * such path or policy, 4: a device's last path or a path state not known); lists their count at
 * data 4 and 96-byte records (eonpathLun.def, eonpathMultipathDev.def) from data 8. It moves no
 * I/O: the statistics count nothing. It listens on 127.0.0.1 only.
 *
 * Run: java -cp target/classes agentstub.EonPathStandIn [port]
 */
package agentstub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EonPathStandIn extends AgentStandIn {
	/** The multi-path agent's port (veltevan.LoginDialog.DEFAULT_MPIO_PORT). */
	public static final int DEFAULT_PORT = 58670;
	/** Path states: used by a multi-path device, good, passive. */
	static final int USED = 1, OK = 2, PASSIVE = 4;
	/** Multi-path devices' major number (the device mapper's). */
	static final int MD_MAJOR = 253;

	/** The paths, as eonpathLun.def lays them out. */
	private final List<byte[]> paths = new ArrayList<byte[]>();
	/** The multi-path devices, as eonpathMultipathDev.def lays them out. */
	private final List<byte[]> devices = new ArrayList<byte[]>();
	private int nextMinor;

	/** Listens on 127.0.0.1 at the port given (0: any free port); start() begins answering. */
	public EonPathStandIn(int port) throws IOException {
		super(port);
		String sn = String.format("%06X%08X00", getUid(), 0x2A6C0001);
		addPath(8, 16, "/dev/sdb", sn);
		addPath(8, 32, "/dev/sdc", sn);
	}

	public static void main(String[] args) throws IOException {
		new EonPathStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).serveUntilEnd("multi-path agent stand-in");
	}

	/** A free path of 1 TiB: its device numbers, the serial number of its LUN and its device name. */
	private void addPath(int major, int minor, String name, String sn) {
		byte[] p = new byte[96];
		Layout.set(p, "eonpathLun.def", "DeviceMajorNumber", major);
		Layout.set(p, "eonpathLun.def", "DeviceMinorNumber", minor);
		Layout.set(p, "eonpathLun.def", "DeviceSize", 1L << 40);
		Layout.putBytes(p, sn.getBytes(StandardCharsets.ISO_8859_1), Layout.field("eonpathLun.def", "LunSerialNumber")[0]);
		Layout.putBytes(p, name.getBytes(StandardCharsets.ISO_8859_1), Layout.field("eonpathLun.def", "DevicePathName")[0]);
		paths.add(p);
	}

	/** The multi-path agent's one command, 0xBB8; the reply's data starts with the sub-command. */
	@Override
	byte[] command(int op, byte[] req, Object session) throws Controller.Refused {
		if (op != 0xBB8 || req.length < 48)
			throw new Controller.Refused(Controller.INVALID_COMMAND);
		int sub = Layout.getInt(req, 40, 2);
		byte[] d;
		synchronized (this) {
			switch (sub) {
			case 0xF02: // the paths
				d = list(paths, Layout.getInt(req, 16, 4));
				break;
			case 0xF03: // the multi-path devices
				d = list(devices, Layout.getInt(req, 16, 4));
				break;
			case 0xF0A: // statistics: per device 16 bytes (its numbers, member count at 4), 32 per member, nothing counted
				d = statistics();
				break;
			case 0xF0B: { // the driver's version: 48 bytes of text
				d = new byte[52];
				Layout.putBytes(d, "Stand-in multi-path driver 1.0".getBytes(StandardCharsets.ISO_8859_1), 4);
				break;
			}
			default: // the others answer a status
				d = new byte[8];
				Layout.put(d, act(sub, req), 4, 4);
			}
		}
		Layout.put(d, sub, 0, 2);
		return d;
	}

	/**
	 * Carries out F01 ping, F04 make and F05 delete a device, F06 add and F07 remove a path, F08
	 * set a path's state (0 active, 1 passive, 2 good) and F09 set a device's load-balance policy
	 * (0 to 3); the device's and path's unique ids (minor number, then major) from data 4 and 12.
	 */
	private int act(int sub, byte[] req) {
		long id = Layout.get(req, 44, 8), pathId = Layout.get(req, 52, 8);
		switch (sub) {
		case 0xF01:
			return 0;
		case 0xF04: { // make a device of the path's LUN; all its free paths join
			byte[] p = find(paths, id);
			if (p == null)
				return 3;
			if (device(sn(p)) != null)
				return 1;
			byte[] md = new byte[96];
			Layout.set(md, "eonpathMultipathDev.def", "DeviceMajorNumber", MD_MAJOR);
			Layout.set(md, "eonpathMultipathDev.def", "DeviceMinorNumber", nextMinor);
			Layout.set(md, "eonpathMultipathDev.def", "DeviceSize", Layout.read(p, "eonpathLun.def", "DeviceSize"));
			Layout.putBytes(md, sn(p).getBytes(StandardCharsets.ISO_8859_1), Layout.field("eonpathMultipathDev.def", "LunSerialNumber")[0]);
			Layout.putBytes(md, ("/dev/mapper/mpath" + nextMinor++).getBytes(StandardCharsets.ISO_8859_1),
					Layout.field("eonpathMultipathDev.def", "DeviceName")[0]);
			devices.add(md);
			for (byte[] q : paths)
				if (sn(q).equals(sn(p)) && (state(q) & USED) == 0)
					join(md, q, true);
			return 0;
		}
		case 0xF05: { // delete a device: its paths are free again
			byte[] md = find(devices, id);
			if (md == null)
				return 2;
			for (byte[] q : paths)
				if (sn(q).equals(sn(md)))
					setState(q, 0);
			devices.remove(md);
			return 0;
		}
		case 0xF06: // add a free path of the device's LUN
		case 0xF07: { // remove one of its paths
			byte[] md = find(devices, id), p = find(paths, pathId);
			if (md == null)
				return 2;
			if (p == null || !sn(p).equals(sn(md)) || ((state(p) & USED) == 0) != (sub == 0xF06))
				return 3;
			if (sub == 0xF07 && Layout.read(md, "eonpathMultipathDev.def", "DeviceCount") == 1)
				return 4; // a device keeps its last path
			join(md, p, sub == 0xF06);
			return 0;
		}
		case 0xF08: { // a path's state: 0 active, 1 passive, 2 good
			byte[] md = find(devices, id), p = find(paths, pathId);
			int to = Layout.getInt(req, 60, 4);
			if (md == null)
				return 2;
			if (p == null || !sn(p).equals(sn(md)) || (state(p) & USED) == 0)
				return 3;
			if (to < 0 || to > 2)
				return 4;
			setState(p, to == 2 ? state(p) | OK : to == 1 ? state(p) | PASSIVE : state(p) & ~PASSIVE);
			return 0;
		}
		case 0xF09: { // the device's load-balance policy: 0 fail-over, 1 least queue, 2 round robin, 3 the vendor's
			byte[] md = find(devices, id);
			int policy = Layout.getInt(req, 52, 4);
			if (md == null)
				return 2;
			if (policy < 0 || policy > 3)
				return 3;
			Layout.set(md, "eonpathMultipathDev.def", "LoadBalancePolicy", policy);
			return 0;
		}
		default:
			return -1;
		}
	}

	/** A path joins (good, active) or leaves a device, whose path count follows. */
	private static void join(byte[] md, byte[] p, boolean in) {
		setState(p, in ? USED | OK : 0);
		Layout.set(md, "eonpathMultipathDev.def", "DeviceCount", Layout.read(md, "eonpathMultipathDev.def", "DeviceCount") + (in ? 1 : -1));
	}

	private static int state(byte[] p) {
		return (int) Layout.read(p, "eonpathLun.def", "DeviceState");
	}

	private static void setState(byte[] p, int s) {
		Layout.set(p, "eonpathLun.def", "DeviceState", s);
	}

	/** The serial number of a path's or device's LUN (the same place in both records). */
	private static String sn(byte[] r) {
		int[] f = Layout.field("eonpathLun.def", "LunSerialNumber");
		return new String(r, f[0], f[1], StandardCharsets.ISO_8859_1).trim();
	}

	/** The multi-path device of a LUN, or null. */
	private byte[] device(String sn) {
		for (byte[] md : devices)
			if (sn(md).equals(sn))
				return md;
		return null;
	}

	/** The record of that unique id: its minor number in the low byte, its major above. */
	private static byte[] find(List<byte[]> records, long id) {
		for (byte[] r : records)
			if ((Layout.get(r, 1, 1) | Layout.get(r, 0, 1) << 8) == id)
				return r;
		return null;
	}

	/** The count at 4, the records from 8, as many as the room given holds. */
	private static byte[] list(List<byte[]> records, int room) {
		List<byte[]> l = records.subList(0, Math.max(0, Math.min(records.size(), (room - 8) / 96)));
		byte[] d = VdsStandIn.concat(8, l);
		Layout.put(d, l.size(), 4, 4);
		return d;
	}

	/** Per device its numbers, its member count at 4 and from 16 a 32-byte entry per path in use, with its numbers. */
	private byte[] statistics() {
		List<byte[]> parts = new ArrayList<byte[]>();
		for (byte[] md : devices) {
			List<byte[]> members = new ArrayList<byte[]>();
			for (byte[] p : paths)
				if ((state(p) & USED) != 0 && sn(p).equals(sn(md))) {
					byte[] m = new byte[32];
					System.arraycopy(p, 0, m, 0, 2);
					members.add(m);
				}
			byte[] s = new byte[16 + 32 * members.size()];
			System.arraycopy(md, 0, s, 0, 2);
			Layout.set(s, "eonpathDevStats.def", "MemberDeviceCount", members.size());
			for (int i = 0; i < members.size(); i++)
				Layout.putBytes(s, members.get(i), 16 + 32 * i);
			parts.add(s);
		}
		byte[] d = VdsStandIn.concat(8, parts);
		Layout.put(d, parts.size(), 4, 4);
		return d;
	}
}
