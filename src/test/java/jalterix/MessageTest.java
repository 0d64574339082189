package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jalterix.message.CreateAgentCmd;
import jalterix.message.CreateEICmd;
import jalterix.message.Message;

import org.junit.Test;

import tool.Tool;

/** A request frame built by CreateAgentCmd / CreateEICmd, read back through Message's header offsets. */
public class MessageTest {

	@Test
	public void passThroughFrameCarriesTheEICommand() throws Exception {
		byte[] ei = new CreateEICmd().getControllerConfig(5, 2);
		byte[] frame = new CreateAgentCmd(false).ndPassThrough(ei, 350, 0, true);
		Message m = new Message(frame);
		// The input size counts the EI command plus 8 bytes.
		assertEquals(8 + ei.length, m.getInputSize());
		assertEquals(350, m.getStatus());
		m.chkStatus();
		// The EI command starts at offset 48 of the frame; its bytes 6 and 7 carry the 5 and 2
		// passed.
		assertEquals(5, Tool.getInt(frame, 48 + 6, 1));
		assertEquals(2, Tool.getInt(frame, 48 + 7, 1));
	}

	@Test
	public void statusOtherThan350IsAnAgentException() {
		// Only status 350 passes chkStatus. Any other raises with that status and the frame's
		// opcode, 0x04 here.
		byte[] frame = new CreateAgentCmd(false).ndPassThrough(new CreateEICmd().getControllerConfig(0, 0), 7, 0, false);
		try {
			new Message(frame).chkStatus();
			fail("status 7 must raise");
		} catch (AgentException e) {
			assertEquals(7, e.status);
			assertEquals(0x04, e.opcode);
		}
	}
}
