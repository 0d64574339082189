package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jalterix.message.CreateAgentCmd;
import jalterix.message.CreateEICmd;
import jalterix.message.Message;
import jalterix.vds.VdsHostMachine;
import jalterix.vds.VdsMain;

import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;

import tool.Tool;

import agentstub.VdsStandIn;

/** A request frame built by CreateAgentCmd / CreateEICmd, read back through Message's header offsets. */
public class MessageTest {

	@Test
	public void passThroughFrameCarriesTheEICommand() throws Exception {
		byte[] ei = new CreateEICmd().getControllerConfig(5, 2);
		byte[] frame = new CreateAgentCmd(false).ndPassThrough(ei, 350, 0, true);
		Message m = new Message(frame);
		assertEquals(8 + ei.length, m.getInputSize());
		assertEquals(350, m.getStatus());
		m.chkStatus();
		assertEquals(5, Tool.getInt(frame, 48 + 6, 1));
		assertEquals(2, Tool.getInt(frame, 48 + 7, 1));
	}

	@Test
	public void statusOtherThan350IsAnAgentException() {
		byte[] frame = new CreateAgentCmd(false).ndPassThrough(new CreateEICmd().getControllerConfig(0, 0), 7, 0, false);
		try {
			new Message(frame).chkStatus();
			fail("status 7 must raise");
		} catch (AgentException e) {
			assertEquals(7, e.status);
			assertEquals(0x04, e.opcode);
		}
	}

	/** A packet of the HBA information a host sends (HBAListener): marker, type at 8, then the body. */
	private static byte[] hbaPacket(int type, byte[] body) {
		byte[] p = new byte[9 + body.length];
		p[0] = (byte) 0xFA;
		p[1] = (byte) 0xAE;
		p[8] = (byte) type;
		System.arraycopy(body, 0, p, 9, body.length);
		return p;
	}

	@Test(timeout = 30000)
	public void hostWhoseHbaPacketsArriveSplitAcrossReadsIsAdded() throws Exception {
		VdsStandIn agent = new VdsStandIn(0);
		agent.start();
		VdsMain vds = new VdsMain("127.0.0.1", agent.getPort(), false);
		try {
			// the host's name, one card of one port; the card (index 0) and its port (0, 0) with
			// empty texts and a port WWN of 0x21 .. 0x28
			byte[] header = hbaPacket(0, new byte[] { 5, 0, 'h', 'o', 's', 't', 'b', 1, 1 });
			byte[] card = hbaPacket(1, new byte[31]);
			byte[] portBody = new byte[108];
			portBody[1] = 0; // port 0 of card 0 (at 9 and 10)
			for (int i = 0; i < 8; i++)
				portBody[10 + i] = (byte) (0x21 + i);
			byte[] port = hbaPacket(2, portBody);
			Socket host = null;
			for (long end = System.currentTimeMillis() + 10000; host == null; Thread.sleep(100)) {
				try {
					host = new Socket("127.0.0.1", 58629);
				} catch (java.net.ConnectException e) {
					if (System.currentTimeMillis() > end)
						throw e;
				}
			}
			try {
				OutputStream out = host.getOutputStream();
				out.write(header);
				out.write(card);
				out.write(port, 0, 40); // the port's packet in two parts, as a stream socket may give it
				out.flush();
				Thread.sleep(500);
				out.write(port, 40, port.length - 40);
				out.flush();
				VdsHostMachine added = null;
				while (added == null) {
					Thread.sleep(100);
					synchronized (vds) {
						for (Object h : vds.hosts)
							if (((VdsHostMachine) h).getHostName().equals("HOSTB"))
								added = (VdsHostMachine) h;
					}
				}
				assertEquals(1, added.getPortNumber());
			} finally {
				host.close();
			}
		} finally {
			vds.close();
			agent.close();
		}
	}
}
