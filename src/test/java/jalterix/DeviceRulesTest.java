package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jalterix.data.DataManager;
import jalterix.data.LogicalDrive342;
import jalterix.data.LogicalDrive347;
import jalterix.data.RemoteMediaExtent;

import java.util.ArrayList;

import org.junit.Test;

import tool.Tool;

/** Rules of Device that the host LUN and partition panes rest on, over media extents (list 41). */
public class DeviceRulesTest {
	private final Device device = new Device(1, 1, null);

	/** A media extent whose VPD 0x80 text names subsystem uid, partition and logical volume, in hex. */
	private RemoteMediaExtent extent(int uid, int part, int volume) {
		byte[] r = new byte[144];
		String vpd = String.format("%06X%08X%08X", uid, part, volume);
		Tool.setValue(r, vpd.getBytes(), 64, vpd.length());
		Tool.setValue(r, vpd.length(), 38, 1); // V80L
		Tool.setValue(r, 64, 39, 1); // V80O
		return new RemoteMediaExtent(r, device);
	}

	private void extents(RemoteMediaExtent... es) {
		ArrayList l = new ArrayList();
		for (RemoteMediaExtent e : es)
			l.add(e);
		device.dataManager.addData(DataManager.MEDIA_EXTENT, l);
	}

	@Test
	public void partitionOfAnotherSubsystemIsRemote() {
		extents(extent(2, 1, 0x77), extent(1, 2, 0x77));
		assertTrue(device.isLDRemote(0x77, 1));
		assertFalse(device.isLDRemote(0x77, 2));
		assertFalse(device.isLDRemote(0x78, 1));
	}

	@Test
	public void onlyVolumesWithASingleExtentAreListed() {
		extents(extent(2, 0, 7), extent(2, 1, 7), extent(2, 0, 9));
		ArrayList only = device.getRemoteMeOnlyOnePart();
		assertEquals(1, only.size());
		assertEquals(9, ((RemoteMediaExtent) only.get(0)).getLogicalVolumeID());
	}

	@Test
	public void goodLogicalDriveWithNothingToRebuildOnRefusesRebuild() {
		assertFalse(new LogicalDrive342(new byte[256], device).canDoOp("rebuild"));
		assertFalse(new LogicalDrive347(new byte[248], device).canDoOp("rebuild"));
	}
}
