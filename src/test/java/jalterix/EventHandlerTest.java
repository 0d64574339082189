/*
 * Feeds hand-built event records to an EventHandler initialised for a non-redundant controller and
 * checks the composed message texts.
 */
package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalterix.data.PAGE51;
import jalterix.event.EventHandler;
import jalterix.event.EventTime;

import org.junit.Before;
import org.junit.Test;

import tool.Tool;

/** Event records decoded by EventHandler with the templates of jalterix/data/def/evtmsg.def. */
public class EventHandlerTest {
	private EventHandler handler;

	@Before
	public void load() {
		Device device = new Device(1, 1, null);
		device.dataManager.addData(6, new PAGE51(new byte[24], device)); // not redundant
		handler = new EventHandler(device);
		// init must succeed before EvtMsgCompose can format anything.
		assertTrue(handler.init(null));
	}

	@Test
	public void controllerEventShowsItsCode() {
		byte[] evt = new byte[64];
		evt[0] = 0x01;
		evt[4] = 0x1A;
		// The code byte at 4 is shown as two hex digits.
		assertEquals("Controller event 1A", handler.EvtMsgCompose(evt, 0, new EventTime()));
	}

	@Test
	public void logicalDriveEventShowsDriveAndCode() {
		byte[] evt = new byte[8 + 64];
		evt[8] = 0x21;
		Tool.setValue(evt, 0x1234ABCD, 8 + 4, 4);
		evt[8 + 8] = 0x05;
		// The record starts at offset 8, so each field is read relative to it: id at 12, code at
		// 16.
		assertEquals("Logical drive 1234ABCD, event 05", handler.EvtMsgCompose(evt, 8, new EventTime()));
	}
}
