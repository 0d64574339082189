package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jalterix.data.DataManager;
import jalterix.data.LogicalDrive342;
import jalterix.data.LogicalDrive347;
import jalterix.data.PAGE52;
import jalterix.data.RemoteMediaExtent;
import jalterix.diagnostic.IoChannelDiagnosticResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

	@Test
	public void redundantModeIsConfigurableAsTheConfigurabilityBlockSays() {
		byte[] page = new byte[64];
		Tool.setValue(page, 16, 12, 4); // the configurability block at 16
		Tool.setValue(page, 0x100, 16, 4); // in it: only the assignment by controller role is configurable
		device.dataManager.addData(7, new PAGE52(page, device));
		// as DummyParameter.getRedundantCfgConfigurable asks for RedundantParameterPanel
		assertTrue(device.getPage52().getModeConfigurable(256));
		assertFalse(device.getPage52().getModeConfigurable(512));
	}

	@Test
	public void channelTestTheControllerIsNotReadyForIsNotReportedStarted() throws Exception {
		Device busy = new Device(1, 1, null) {
			public synchronized int miscResetShutdownController(int type) throws EIException {
				throw new EIException(1, 0, 8); // its readiness probe answers busy: no test request is sent
			}
		};
		IoChannelDiagnosticResult result = new IoChannelDiagnosticResult(busy, 0, 0, 1, 1, 10, 128, 0);
		Method initiate = IoChannelDiagnosticResult.class.getDeclaredMethod("initiate_internal_loopback_test");
		initiate.setAccessible(true);
		try {
			initiate.invoke(result);
			fail("reported as " + result.get_command_status_string());
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof EIException);
		}
	}
}
