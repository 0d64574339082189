/*
 * Checks Ipv6Tool's address handling: only an fe80:: address counts as link-local, and
 * getConnectIp hands back other addresses unchanged, whether given as text or as four bytes.
 */
package tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Ipv6ToolTest {

	@Test
	public void onlyLinkLocalAddressesGetAScope() {
		assertTrue(Ipv6Tool.isLinkLocalIp("fe80::1"));
		assertFalse(Ipv6Tool.isLinkLocalIp("127.0.0.1"));
		assertEquals("127.0.0.1", Ipv6Tool.getConnectIp("127.0.0.1", 58632, 100));
		assertEquals("::1", Ipv6Tool.getConnectIp("::1", 58632, 100));
		assertEquals("127.0.0.1", Ipv6Tool.getConnectIp(new byte[] { 127, 0, 0, 1 }, 58632, 100));
		// Three bytes make no IPv4 address, so no connect address results.
		assertNull(Ipv6Tool.getConnectIp(new byte[] { 1, 2, 3 }, 58632, 100));
	}
}
