/*
 * Stand-in (part of agentstub.AgentStandIn) for the agent's answer to the program's auto discovery
 * (veltevan.DesktopFrame: AutoDiscoverySender asks, AutoDiscoveryListenerThread reads the answers).
 * The query is 8 bytes to UDP 58640 of each host of the asker's /24: 0xFA 0xAE, the asker's IPv4
 * address at 4. The answer goes to that address, UDP 58641, and names the stand-in agent: 0xFA
 * 0xAE, the query's address at 2, the agent's TCP port at 10 (2 bytes), the controller's device id
 * at 16 (4 bytes; the program takes it as the controller's unique id as well, which it is), then
 * the controller name and the model, each a length byte and its bytes (from 20); little-endian. The receiver takes the stand-in's own address from the answer's sender.
 * Like the agent stand-in it listens on 127.0.0.1 only, so it is found where this machine's own
 * address (its host name's) lies in 127.0.0.0/24.
 */
package agentstub;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

class DiscoveryAnswer implements Closeable {
	static final int QUERY_PORT = 58640, ANSWER_PORT = 58641;

	private final DatagramSocket socket;
	private final int agentPort;
	private final Controller controller;

	DiscoveryAnswer(int agentPort, Controller controller) throws SocketException, UnknownHostException {
		socket = new DatagramSocket(QUERY_PORT, InetAddress.getByName("127.0.0.1"));
		this.agentPort = agentPort;
		this.controller = controller;
		Thread t = new Thread(new Runnable() {
			public void run() {
				answerQueries();
			}
		}, "agent stand-in discovery");
		t.setDaemon(true);
		t.start();
	}

	/** Reads the 8-byte queries (0xFA 0xAE, the asker's address at 4) and answers each, until closed. */
	private void answerQueries() {
		byte[] q = new byte[8];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(q, q.length);
				socket.receive(p);
				if (p.getLength() < 8 || (q[0] & 0xFF) != 0xFA || (q[1] & 0xFF) != 0xAE)
					continue;
				byte[] a = answer(q);
				byte[] asker = { q[4], q[5], q[6], q[7] };
				socket.send(new DatagramPacket(a, a.length, InetAddress.getByAddress(asker), ANSWER_PORT));
			} catch (IOException e) {
				// closed
			}
		}
	}

	/**
	 * The answer to query q: 0xFA 0xAE, q's address at 2, the agent port at 10, the device id at 16,
	 * then the controller name and the model of page 1/8 (name at 0x40, model at 0x60, 32 bytes
	 * each), each a length byte and its bytes from 20.
	 */
	private byte[] answer(byte[] q) {
		byte[] p18 = controller.devicePage(1, 8);
		byte[] name = field(p18, 0x40), model = field(p18, 0x60);
		byte[] a = new byte[22 + name.length + model.length];
		a[0] = (byte) 0xFA;
		a[1] = (byte) 0xAE;
		System.arraycopy(q, 4, a, 2, 4);
		Layout.put(a, agentPort, 10, 2);
		Layout.put(a, controller.deviceId, 16, 4);
		a[20] = (byte) name.length;
		System.arraycopy(name, 0, a, 21, name.length);
		a[21 + name.length] = (byte) model.length;
		System.arraycopy(model, 0, a, 22 + name.length, model.length);
		return a;
	}

	/** A NUL-padded 32-byte text field of a page, without its padding. */
	private static byte[] field(byte[] page, int off) {
		String s = new String(page, off, 32, StandardCharsets.ISO_8859_1);
		int end = s.indexOf('\0');
		return (end < 0 ? s : s.substring(0, end)).getBytes(StandardCharsets.ISO_8859_1);
	}

	public void close() {
		socket.close();
	}
}
