/*
 * Stand-in for the RAID controller agent (the TCP service that jalterix.Agent / IOService talk to,
 * port 58632) and for the one controller behind it (agentstub.Controller). Neither the agent nor a
 * controller can be had here, so this plain server answers the requests as the client writes them
 * (jalterix.message.CreateAgentCmd, CreateEICmd) with the replies the client parses
 * (jalterix.message.Message, Agent, Device): login and logout, locking with the controller
 * password, the device lists, device pages, the EI commands passed through to the controller,
 * whose pages and objects it keeps, and the controller's event log, which it reads and clears and
 * announces to the connections registered for events with notification frames (request id 0)
 * after each change. It listens on 127.0.0.1 only.
 *
 * Frames, both ways: 0xFA 0xAE, header version (2 bytes) at 2, command at 4, request id at 12, a
 * channel word (request) or the status (reply, 350: ok) at 16, the data length n at 20, the data at
 * 40, a CRC32 of the bytes before it in the last 4 bytes; 44 + n bytes in all, little-endian.
 *
 * Run: java -cp target/classes agentstub.AgentStandIn [port [inband]]
 */
package agentstub;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public class AgentStandIn {
	public static final int DEFAULT_PORT = 58632;
	private static final int BASE = 44;

	/** The controller's unique id, which is also its device id: the program takes the one for the other (auto discovery, the data server). */
	private static final int UID = 0x7A1C3D;

	private final ServerSocket server;
	private final Controller controller = new Controller(UID, UID);
	/** Each connection's output, and the connections registered for events (0x08 or 0x4E until 0x0B). */
	private final Map<Object, OutputStream> streams = new ConcurrentHashMap<Object, OutputStream>();
	private final Set<Object> listeners = ConcurrentHashMap.newKeySet();
	/** The event index last told to the listeners. */
	private long told;
	/** Whether the agent answers as an in-band agent (one on the host the controller serves) rather than out-of-band. */
	private volatile boolean inBand;

	/** Listens on 127.0.0.1 at the port given (0: any free port); start() begins answering. */
	public AgentStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		controller.announce = this::notifyEvents; // the end of a job, logged between requests
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The controller's device id (the id the passthrough and lock commands name): its uid. */
	public int getDeviceId() {
		return controller.deviceId;
	}

	public int getUid() {
		return controller.uid;
	}

	/** For tests only: the remaining days of a licence type (all are expired unless a test sets them). */
	public static void setLicenceDays(int licenceType, int days) {
		Controller.setLicenceDays(licenceType, days);
	}

	/**
	 * Answers the logins from now on as an in-band agent (Agent.inband: byte 8 of the login reply),
	 * which is what the program's host-side paths (the data service agent's snapshot schedules on
	 * this host) need.
	 */
	public AgentStandIn setInBand(boolean inBand) {
		this.inBand = inBand;
		return this;
	}

	/** For tests only: every licence back to expired. */
	public static void resetLicences() {
		Controller.resetLicences();
	}

	/**
	 * Starts answering the program's auto discovery query (agentstub.DiscoveryAnswer: 8 bytes to UDP
	 * 58640, the answer to UDP 58641 of the asker) with this agent's port and controller; closing
	 * the result stops it.
	 */
	public Closeable startDiscoveryAnswer() throws IOException {
		return new DiscoveryAnswer(getPort(), controller);
	}

	public AgentStandIn start() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						Thread c = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}, "agent stand-in connection");
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "agent stand-in");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() throws IOException {
		server.close();
	}

	/** A stand-in's main: says where it listens, then answers until the process ends. */
	void serveUntilEnd(String what) {
		System.out.println(what + " listening on 127.0.0.1:" + getPort());
		start();
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			// ends
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		AgentStandIn agent = new AgentStandIn(port).setInBand(args.length > 1 && args[1].equals("inband"));
		try {
			agent.startDiscoveryAnswer();
		} catch (SocketException e) {
			// a second stand-in on this machine (the root agent on 58699): the first one answers
			System.out.println("auto discovery answered by the stand-in already on UDP " + DiscoveryAnswer.QUERY_PORT);
		}
		agent.serveUntilEnd("agent stand-in (controller device id " + agent.getDeviceId() + ", uid " + agent.getUid() + ")");
	}

	/** One client connection: a frame in, at most one frame out, until the client goes. */
	void serve(Socket s) {
		Object session = new Object();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			streams.put(session, out);
			while (true) {
				byte[] head = new byte[24];
				in.readFully(head);
				int len = Layout.getInt(head, 20, 4);
				if ((head[0] & 0xFF) != 0xFA || (head[1] & 0xFF) != 0xAE || len < 0 || len > (1 << 24))
					break;
				byte[] req = new byte[BASE + len];
				System.arraycopy(head, 0, req, 0, 24);
				in.readFully(req, 24, req.length - 24);
				byte[] reply = answer(req, session);
				if (reply != null) {
					synchronized (out) {
						out.write(reply);
						out.flush();
					}
				}
				notifyEvents();
			}
		} catch (EOFException e) {
			// client gone
		} catch (SocketException e) {
			// client gone
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			listeners.remove(session);
			streams.remove(session);
			synchronized (controller) {
				if (controller.lockHolder == session)
					controller.lockHolder = null;
			}
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private byte[] answer(byte[] req, Object session) {
		int op = Layout.getInt(req, 4, 2);
		CRC32 crc = new CRC32();
		crc.update(req, 0, req.length - 4);
		if (Layout.get(req, req.length - 4, 4) != crc.getValue())
			return frame(req, 351, new byte[0]); // bad_header
		if (op == 0x35) // alive: the client sends it without waiting for an answer
			return null;
		try {
			return frame(req, Controller.OK, command(op, req, session));
		} catch (Controller.Refused e) {
			return frame(req, e.status, new byte[0]);
		}
	}

	byte[] command(int op, byte[] req, Object session) throws Controller.Refused {
		Controller c = controller;
		if (op == 0x04 && Layout.getInt(req, 40, 4) == 0) // device 0: the host's snapshot agent, data length at 44, data from 48
			return c.snapshotAgent(Layout.slice(req, 48, Math.min(Layout.getInt(req, 44, 2), req.length - 4 - 48)));
		switch (op) {
		case 0x32: { // login: supported protocol 4.0, agent version, out-of-band or in-band (8)
			byte[] d = new byte[12];
			d[0] = 4;
			d[1] = 0;
			d[4] = 2;
			d[5] = 1;
			d[6] = 1;
			d[8] = (byte) (inBand ? 1 : 0);
			return d;
		}
		case 0x33: // logout
			synchronized (c) {
				if (c.lockHolder == session)
					c.lockHolder = null;
			}
			return new byte[0];
		case 0x7D4: // misc information: the request's fields back, no flags set
			return Layout.slice(req, 40, req.length - BASE);
		case 0x36: // lock
		case 0x3A: // force lock
		case 0x4B: // lock anyway
			synchronized (c) {
				if (op != 0x4B) {
					checkDevice(Layout.getInt(req, 40, 4));
					int n = Math.min(req[48] & 0xFF, req.length - 4 - 52);
					c.checkPassword(0, new String(req, 52, Math.max(0, n), StandardCharsets.ISO_8859_1));
					if (op == 0x36 && c.lockHolder != null && c.lockHolder != session)
						throw new Controller.Refused(Controller.LOCKED);
				}
				c.lockHolder = session;
			}
			return new byte[0];
		case 0x48: { // authenticate with the controller password: device at 40, length at 48, password from 52
			checkDevice(Layout.getInt(req, 40, 4));
			int n = Math.min(req[48] & 0xFF, req.length - 4 - 52);
			c.checkPassword(0, new String(req, 52, Math.max(0, n), StandardCharsets.ISO_8859_1));
			return new byte[0];
		}
		case 0x12D: { // read a file: name length at 40 and offset at 42, file offset at 44, length at 48
			String name = new String(req, Layout.getInt(req, 42, 2), Layout.getInt(req, 40, 2), StandardCharsets.ISO_8859_1);
			int off = Layout.getInt(req, 44, 4), n = Layout.getInt(req, 48, 4);
			synchronized (c) {
				byte[] f = c.files.get(name);
				if (f == null)
					throw new Controller.Refused(Controller.FILE_NOT_EXIST);
				n = Math.max(0, Math.min(n, f.length - off));
				// the file's length at 0, the bytes read at 4, the bytes from 12
				byte[] d = new byte[12 + n];
				Layout.put(d, f.length, 0, 4);
				Layout.put(d, n, 4, 4);
				if (n > 0)
					System.arraycopy(f, off, d, 12, n);
				return d;
			}
		}
		case 0x12E: { // write a file: name length at 40, its offset at 42, file offset at 44, data length at 48,
						// data offset at 52, flag 1 at 54: a new file
			String name = new String(req, Layout.getInt(req, 42, 2), Layout.getInt(req, 40, 2), StandardCharsets.ISO_8859_1);
			int off = Layout.getInt(req, 44, 4), n = Layout.getInt(req, 48, 4), at = Layout.getInt(req, 52, 2);
			if (at + n > req.length - 4)
				throw new Controller.Refused(Controller.INVALID_DATA);
			synchronized (c) {
				byte[] f = req[54] == 1 ? null : c.files.get(name);
				byte[] g = new byte[Math.max(f == null ? 0 : f.length, off + n)];
				if (f != null)
					System.arraycopy(f, 0, g, 0, f.length);
				System.arraycopy(req, at, g, off, n);
				c.files.put(name, g);
			}
			return new byte[0];
		}
		case 0x37: // unlock
			synchronized (c) {
				checkDevice(Layout.getInt(req, 40, 4));
				if (c.lockHolder != session)
					throw new Controller.Refused(Controller.NOT_LOCKED);
				c.lockHolder = null;
			}
			return new byte[0];
		case 0x05: { // all controllers the agent reaches: 64-byte entries (protocol 4.0)
			byte[] d = new byte[64];
			d[0] = 0; // path
			d[1] = 1; // type
			Layout.put(d, c.deviceId, 4, 4);
			Layout.put(d, c.uid, 52, 4);
			return d;
		}
		case 0x50: { // device list: 16-byte entries
			byte[] d = new byte[16];
			Layout.put(d, c.deviceId, 0, 4);
			Layout.put(d, c.uid, 4, 4);
			d[8] = 127;
			d[11] = 1;
			Layout.put(d, getPort(), 12, 2);
			d[14] = 1; // root
			return d;
		}
		case 0x57: { // a device's page: the request's 8 bytes, then the page
			int dev = Layout.getInt(req, 40, 4);
			if (dev != c.uid)
				checkDevice(dev);
			byte[] p = c.devicePage(req[44] & 0xFF, req[45] & 0xFF);
			if (p == null)
				throw new Controller.Refused(Controller.INVALID_DATA);
			byte[] d = new byte[8 + p.length];
			System.arraycopy(req, 40, d, 0, 8);
			System.arraycopy(p, 0, d, 8, p.length);
			return d;
		}
		case 0x03: // passthrough of an EI command that needs the lock
		case 0x04: { // and of one that doesn't
			checkDevice(Layout.getInt(req, 40, 4));
			int n = Layout.getInt(req, 44, 2);
			if (48 + n > req.length - 4)
				throw new Controller.Refused(Controller.INVALID_DATA);
			synchronized (c) {
				if (op == 0x03 && c.lockHolder != session)
					throw new Controller.Refused(Controller.NOT_LOCKED);
				return c.ei(Layout.slice(req, 48, n));
			}
		}
		case 0x08: // register for events: the event indexes, as 0x47 gives them
		case 0x4E:
			listeners.add(session);
			return eventIndexes();
		case 0x47:
			return eventIndexes();
		case 0x09: // events from the index at 44, as many as fit the reply length in the channel word (16)
			return c.events(Layout.get(req, 44, 4), Math.max(1, (Layout.getInt(req, 16, 4) - 8) / 152));
		case 0x7D8: { // the agent's own internal events from the index at 44: it keeps none, so the reply holds only that index, at 4
			byte[] d = new byte[8];
			Layout.put(d, Layout.get(req, 44, 4), 4, 4);
			return d;
		}
		case 0x49: // clear the event log before the index at 44 (0: all of it)
			c.clearEvents(Layout.get(req, 44, 4));
			return new byte[8];
		case 0x0B: // unregister
			listeners.remove(session);
			return new byte[0];
		default:
			throw new Controller.Refused(Controller.INVALID_COMMAND);
		}
	}

	/** The event indexes (0x08, 0x4E, 0x47): 20 bytes, the index the next event gets at 4, the earliest kept at 16. */
	private byte[] eventIndexes() {
		long[] index = controller.eventIndexes();
		byte[] d = new byte[20];
		Layout.put(d, index[0], 4, 4);
		Layout.put(d, index[1], 16, 4);
		return d;
	}

	/**
	 * After a request that logged events: an event notification to each connection registered for
	 * events, as jalterix.NotifyHandleThread reads it: command 52, request id 0, pairs of device id
	 * and the index the next event gets from byte 40.
	 */
	private void notifyEvents() {
		long index = controller.eventIndexes()[0];
		synchronized (listeners) {
			if (index == told)
				return;
			told = index;
		}
		byte[] head = new byte[16], d = new byte[8];
		Layout.put(head, 52, 4, 2);
		Layout.put(d, controller.deviceId, 0, 4);
		Layout.put(d, index, 4, 4);
		byte[] f = frame(head, Controller.OK, d);
		for (Object session : listeners) {
			OutputStream out = streams.get(session);
			if (out != null)
				synchronized (out) {
					try {
						out.write(f);
						out.flush();
					} catch (IOException e) {
						// gone
					}
				}
		}
	}

	private void checkDevice(int dev) throws Controller.Refused {
		if (dev != controller.deviceId)
			throw new Controller.Refused(Controller.INVALID_DEVICE);
	}

	/** A reply frame to req: its command and id, the status, the data, the CRC. */
	private static byte[] frame(byte[] req, int status, byte[] data) {
		byte[] f = new byte[BASE + data.length];
		f[0] = (byte) 0xFA;
		f[1] = (byte) 0xAE;
		Layout.put(f, 40, 2, 2);
		System.arraycopy(req, 4, f, 4, 2);
		System.arraycopy(req, 12, f, 12, 4);
		Layout.put(f, status, 16, 2);
		Layout.put(f, data.length, 20, 4);
		System.arraycopy(data, 0, f, 40, data.length);
		CRC32 crc = new CRC32();
		crc.update(f, 0, f.length - 4);
		Layout.put(f, crc.getValue(), f.length - 4, 4);
		return f;
	}
}
