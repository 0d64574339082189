/*
 * Exercises Tool's byte-buffer helpers for little- and big-endian integers, their zero result for
 * ranges that do not fit, bit-field and IPv4 conversions, and checks that a SwingWorker whose work
 * throws still runs finished.
 */
package tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ToolTest {

	@Test
	public void littleAndBigEndianValuesRoundTrip() {
		byte[] buf = new byte[8];
		Tool.setValue(buf, 0x12345678, 0, 4);
		// Little-endian: the lowest byte 0x78 lands at index 0, and bytes 4 to 7 stay zero.
		assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12, 0, 0, 0, 0 }, buf);
		assertEquals(0x12345678, Tool.getInt(buf, 0, 4));
		assertEquals(0x5678, Tool.getShort(buf, 0));

		Tool.setValueInBig(buf, 0x1234, 4, 2);
		assertEquals(0x1234, Tool.getIntInBig(buf, 4, 2));

		Tool.setValue(buf, 0x0102030405060708L, 0, 8);
		assertEquals(0x0102030405060708L, Tool.getLong(buf, 0, 8));
		// Reading the same eight bytes big-endian reverses their order, so 0x0102030405060708
		// comes back as 0x0807060504030201.
		assertEquals(0x0807060504030201L, Tool.getLongInBig(buf, 0, 8));
	}

	@Test
	public void rangePastTheEndReadsAsZero() {
		assertEquals(0, Tool.getInt(new byte[] { 1, 2 }, 1, 2));
		assertEquals(0L, Tool.getLong(null, 0, 4));
	}

	@Test
	public void bitsAndIpAddresses() {
		// 0xB4 is 1011 0100; the bits at positions 2 to 4 are 101, which is 5.
		assertEquals(5, Tool.getBitValue(0xB4, 2, 4));
		byte[] ip = Tool.getIpByte("192.168.0.200");
		assertEquals("192.168.0.200", Tool.getIPString(ip, 0));
		assertNull(Tool.getIpByte("10.0.1"));
		// The hex form writes the octets last first: 200, 0, 168, 192 become c8 00 a8 c0.
		assertEquals("c800a8c0", Tool.getIPInHex("192.168.0.200"));
	}
	/** A worker whose work fails still finishes, so its wait dialog closes and its caller goes on. */
	@Test(timeout = 10000)
	public void workerWhoseWorkThrowsStillFinishes() throws Exception {
		final CountDownLatch finished = new CountDownLatch(1);
		new SwingWorker() {
			public Object construct() {
				throw new IllegalStateException("no answer from the agent");
			}

			public void finished() {
				super.finished();
				finished.countDown();
			}
		}.start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
	}
}
