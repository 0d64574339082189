/*
 * Builds controller records by hand, placing each field at its byte offset with Tool.setValue, and
 * hands them to the parsing constructors of Disk, LogicalDrive347,
 * channelInterfaceChipAttributeList, SnapSnap and SnapVss, then checks what the getters decode.
 * The Device is never connected; it only serves as the owner the constructors take.
 */
package jalterix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jalterix.data.Disk;
import jalterix.data.LogicalDrive347;
import jalterix.data.SnapSnap;
import jalterix.data.SnapVss;
import jalterix.data.channelInterfaceChipAttributeList;

import org.junit.Test;

import tool.Tool;

/** EI objects parsed from record bytes laid out as jalterix/data/def/disk.def and logicalDrive347.def place them. */
public class EIObjectTest {
	/**
	 * JUnit creates a new test instance per test, so each test gets its own unconnected Device.
	 */
	private final Device device = new Device(1, 1, null);

	private static byte[] diskRecord() {
		byte[] r = new byte[144];
		Tool.setValue(r, 2, 0, 1); // logical channel
		Tool.setValue(r, 5, 1, 1); // SCSI id
		Tool.setValue(r, 3, 3, 1); // physical channel
		Tool.setValue(r, 7, 4, 2); // slot
		Tool.setValue(r, Disk.TYPE_SAS, 7, 1);
		Tool.setValue(r, 0x1A2B, 8, 4); // logical drive
		Tool.setValue(r, 0x01, 16, 1); // good
		// 2,097,152 sectors times 512 bytes is 1 GiB, which getDiskSize reports as 1024 MB.
		Tool.setValue(r, 2097152L, 20, 8); // sectors of 512 bytes: 1024 MB
		// The 2-byte value at 30 is what getSpeedString shows as "300 MB".
		Tool.setValue(r, 300, 30, 2);
		Tool.setValue(r, "VENDOR DISK".getBytes(), 76, 11);
		Tool.setValue(r, 11, 36, 1); // inquiry length
		// The vendor text is found through this offset and the length at 36, not at a fixed place:
		// 11 bytes read from 76.
		Tool.setValue(r, 76, 37, 1); // inquiry offset
		Tool.setValue(r, 2, 42, 1); // two paths, the second one active
		Tool.setValue(r, 2, 45, 1);
		Tool.setValue(r, 6, 49, 1);
		Tool.setValue(r, 7, 50, 1);
		Tool.setValue(r, 1, 51, 1);
		return r;
	}

	@Test
	public void diskParsedFromItsRecord() {
		Disk d = new Disk(diskRecord(), device);
		assertEquals(2, d.getLogicalChannelNumber());
		assertEquals(5, d.getScsiID());
		assertEquals(7, d.getSlotNumber());
		assertEquals(0x1A2B, d.getLogicalDriveID());
		assertEquals("SAS", d.getTypeString());
		assertEquals(1024, d.getDiskSize());
		assertEquals("300 MB", d.getSpeedString());
		assertEquals("VENDOR DISK", d.getVendor());
		assertEquals("Good", d.getDriveStatusString());
		assertTrue(d.isGood());
		assertFalse(d.isSESDevice());
		// Only the active path is returned, with the logical channel 6 set at 49.
		assertArrayEquals(new int[] { 6 }, d.getActiveAltLogicalChl());
		int[][] paths = d.getAltPathPhyChlNo();
		assertEquals(2, paths.length);
		// The second path's entry at index 1 carries the 7 written at 50.
		assertEquals(7, paths[1][1]);
	}

	@Test
	public void placeholderDiskHasNoPathsAndAnswersItsOwnChannel() {
		// An all-zero 44-byte record has no inquiry data and no paths, so only the channel set
		// next distinguishes it.
		Disk d = new Disk(new byte[44], device);
		d.setValueOnSource("LogicalChannelNumber", 4);
		assertNull(d.getAltPathLogicalChlNo());
		// With no paths, the active logical channel expected is the disk's own channel 4.
		assertArrayEquals(new int[] { 4 }, d.getActiveAltLogicalChl());
		assertEquals("", d.getVendor());
	}

	@Test
	public void logicalDriveParsedFromItsRecord() {
		byte[] r = new byte[248];
		Tool.setValue(r, 0x1234ABCD, 0, 4);
		// 4,194,304 sectors times 512 bytes is 2048 MB.
		Tool.setValue(r, 4194304L, 20, 8); // sectors of 512 bytes: 2048 MB
		Tool.setValue(r, 6, 40, 1); // RAID level after migration
		Tool.setValue(r, 32, 36, 1);
		Tool.setValue(r, 64, 37, 1);
		Tool.setValue(r, 5, 38, 1);
		Tool.setValue(r, "Data1".getBytes(), 64, 5);
		LogicalDrive347 ld = new LogicalDrive347(r, device);
		assertEquals(0x1234ABCD, ld.getLogicalDriveID());
		// The id string is the 4-byte id in upper-case hex, eight digits.
		assertEquals("1234ABCD", ld.getIdString());
		assertEquals("Data1", ld.getLogicalDriveName());
		assertEquals(2048, ld.getLogicalDriveSize());
		assertEquals(6, ld.getRaidLevel());
	}

	@Test
	public void chipAttributeRecordsEachReadTheirOwnLengths() {
		// Each record gives two lengths ahead of its texts: 3 and 2 before "abc" and "xy", then 5
		// and 1 before "vendr" and "z".
		byte[] list = { 3, 0, 2, 0, 'a', 'b', 'c', 'x', 'y', 5, 0, 1, 0, 'v', 'e', 'n', 'd', 'r', 'z' };
		byte[] src = new byte[4 + list.length];
		// The 2-byte total at offset 2 is 19, the two records' 9 and 10 bytes, following a 4-byte
		// header.
		Tool.setValue(src, list.length, 2, 2);
		System.arraycopy(list, 0, src, 4, list.length);
		channelInterfaceChipAttributeList chip = new channelInterfaceChipAttributeList(src, device);
		assertEquals(2, chip.getStringArrayList().size());
		assertArrayEquals(new String[] { "abc", "xy" }, (String[]) chip.getStringArrayList().get(0));
		assertArrayEquals(new String[] { "vendr", "z" }, (String[]) chip.getStringArrayList().get(1));
	}

	@Test
	public void snapshotAndShadowCopyRecordsEachReadTheirOwnLayout() {
		// both pass data index 152, with snap_snap.def and snap_vss.def
		byte[] snap = new byte[36];
		Tool.setValue(snap, 0x77, 16, 8); // BATID
		byte[] vss = new byte[64];
		// Offset 36 lies beyond the 36-byte snapshot record, so each type must read its own layout
		// rather than a shared one.
		Tool.setValue(vss, 3, 36, 4); // SnapshotState
		assertEquals(0x77, new SnapSnap(snap, null).getBATId());
		assertEquals(3, new SnapVss(vss, null).getSnapshotState());
	}
}
