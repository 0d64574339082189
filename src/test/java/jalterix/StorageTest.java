package jalterix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive347;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.diagnostic.ControllerDiagnostics;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import agentstub.AgentStandIn;

/**
 * The jobs of the logical drive, logical volume, drive and channel panes, through the calls their
 * veltevan.Dummy* objects make, against a fresh agent stand-in each.
 */
public class StorageTest {
	private AgentStandIn standIn;
	private Device device;

	@Before
	public void start() throws Exception {
		standIn = new AgentStandIn(0).start();
		device = new Device("127.0.0.1", standIn.getPort(), standIn.getUid(), standIn.getDeviceId(), (byte) 4, false);
		device.initAllData();
		device.getAgent().lock("", 0, standIn.getDeviceId());
	}

	@After
	public void stop() throws Exception {
		device.forceClose();
		standIn.close();
	}

	/** A logical drive of the drives at channel 2 with the ids given, level and size per drive as DummyLD creates it. */
	private LogicalDrive347 createLd(int level, long size, int... ids) throws Exception {
		ArrayList disks = new ArrayList();
		for (int id : ids)
			disks.add(device.getDiskObject(2, id));
		return device.createAndGetLogicalDrive347(level, 0, 0, 17, false, false, false, true, 0, 0, size, disks, 0, 0, 0);
	}

	/** The logical drive of an id as a new login reads it. */
	private LogicalDrive347 reread(int id) throws Exception {
		device.initAllData();
		return (LogicalDrive347) device.getLogicalDriveObject(id);
	}

	/** The notices the client makes of the controller's events for its frame (NotifyHandleThread): {code, para0, para1}. */
	private final List<int[]> notices = new ArrayList<int[]>();

	/** From now on the device is told of the controller's events and keeps the notices made of them, as a frame does. */
	private void listen() throws Exception {
		device.setNotifyHandler(new NotifyHandler() {
			public void notifyCall(int index, int code, int objectID, int para0, int para1, long para2, int para3, int flag) {
				synchronized (notices) {
					notices.add(new int[] { code, para0, para1 });
					notices.notifyAll();
				}
			}

			public void notifyCall(int reason, int value1, int value2, int value3) {
			}
		});
		device.addEvtListener((events, arg) -> {
		}); // the frame's event log: the client reads the events while one looks
		device.register();
	}

	/** Waits at most 20 s for a notice: code 2 with a logical drive id and 1, or 5 with a drive's channel and id. */
	private void awaitNotice(int code, int para0, int para1) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		synchronized (notices) {
			while (true) {
				for (int[] n : notices)
					if (n[0] == code && n[1] == para0 && n[2] == para1)
						return;
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					fail("no notice " + code + " " + Integer.toHexString(para0) + " " + para1);
				notices.wait(left);
			}
		}
	}

	@Test
	public void jobsEndInTimeUnreadAndTheirEndsAreAnnounced() throws Exception {
		LogicalDrive347 ld = createLd(3, 1000, 0, 1); // RAID 1, initialised on line
		assertTrue(device.getLogicalDriveInitializationCompletedStatus(ld) < 100);
		device.getDiskObject(2, 0).setMediaScan(18, 3); // one pass, as the logical drive pane starts it on each member
		device.readWriteTestDrive(2, 2, 0, 9, 23, 0); // as DrivePane starts a read/write test
		listen(); // nothing reads the jobs' progress from here on
		awaitNotice(2, ld.getId(), 1); // the logical drive is read again
		awaitNotice(5, 2, 0); // and the scanned member, which its logical drive's event names
		awaitNotice(5, 2, 2); // and the tested drive, by its drive event
		assertTrue(reread(ld.getId()).isGood());
		assertEquals(0, device.getDiskObject(2, 0).getDriveState() & 1);
		assertEquals(1, device.getDiskObject(2, 2).getDriveStatus());
		// what DrivePane reads: the read/write test is done, and Clear Status clears it
		assertArrayEquals(new int[] { 0, 23 }, device.getFormatReadWriteStatus(2, 2, 0, 9, 0));
		device.lowLevelFormatDrive(2, 2, 0, 9, 1);
		assertArrayEquals(new int[] { 0, 0 }, device.getFormatReadWriteStatus(2, 2, 0, 9, 0));
	}

	@Test
	public void parityExpandAndMigrateAreKept() throws Exception {
		LogicalDrive347 ld = createLd(3, 1000, 0, 1); // RAID 1, initialised on line
		assertEquals(1000, ld.getLogicalDriveSize());
		assertTrue(reread(ld.getId()).isInitOnline());
		ld.setRegenerateParity(0);
		assertTrue(reread(ld.getId()).isParity());

		ld.setLogicalDriveExpand(500, true); // 500 MB more on each drive
		// to RAID 5 with the drive at id 2, stripe index 16 first, as LdViewPane passes them
		ArrayList added = new ArrayList();
		added.add(device.getDiskObject(2, 2));
		ld.MigrateLD(16, 6, 0, 0, 1500, added); // 1500 MB of each drive
		ld = reread(ld.getId());
		assertEquals(3000, ld.getLogicalDriveSize());
		assertEquals(6, ld.getRaidLevel());
		assertEquals(16, ld.getStripeIndex());
		assertEquals(3, ld.getOnlineDriveCount());
		assertEquals(ld.getId(), device.getDiskObject(2, 2).getLogicalDriveID());

		ld.setLogicalDriveExpand(100, true); // RAID 5 of three drives: two of them hold data
		assertEquals(3200, reread(ld.getId()).getLogicalDriveSize());
	}

	@Test
	public void volumeIsItsSmallestMemberTimesTheMemberCount() throws Exception {
		ArrayList lds = new ArrayList();
		lds.add(createLd(1, 300, 0));
		lds.add(createLd(6, 100, 1, 2, 3)); // RAID 5 of three drives: two hold data
		assertEquals(200, ((LogicalDrive347) lds.get(1)).getLogicalDriveSize());
		// size 0, as DummyLV creates it
		int lvId = device.createAndGetLogicalVolume349(1, 1, 2, 4, false, false, false, true, 0, 0, 0, lds, 0, 0, 0)
				.getId();
		device.initAllData();
		assertEquals(400, device.getLogicalVolumeObject(lvId).getSize());
	}

	@Test
	public void sparesAndFormattedDrivesAreKept() throws Exception {
		LogicalDrive347 ld = createLd(3, 1000, 0, 1);
		device.getDiskObject(2, 3).setGlobalSpare();
		device.getDiskObject(2, 2).setLocalSpareDrive(ld.getId());
		device.getDiskObject(2, 2).setReservedSpace(false); // format: the controller's default
		device.initAllData();
		assertEquals(9, device.getDiskObject(2, 3).getDriveStatus());
		assertEquals(0, device.getDiskObject(2, 3).getLogicalDriveID());
		device.getDiskObject(2, 3).setSpareDrive(0, 0); // as DrivePane removes a global spare
		device.initAllData();
		assertEquals(1, device.getDiskObject(2, 3).getDriveStatus());
		Disk local = device.getDiskObject(2, 2);
		assertEquals(3, local.getDriveStatus());
		assertEquals(ld.getId(), local.getLogicalDriveID());
		assertEquals(256, local.getReservedSpaceSize());
		assertEquals(1, reread(ld.getId()).getSpareDriveCount());

		local.setSpareDrive(0, ld.getId()); // as DrivePane removes a local spare
		local.setReservedSpace(true); // unformat
		device.initAllData();
		local = device.getDiskObject(2, 2);
		assertEquals(1, local.getDriveStatus());
		assertEquals(0, local.getLogicalDriveID());
		assertEquals(0, local.getReservedSpaceSize());
		assertEquals(0, reread(ld.getId()).getSpareDriveCount());

		// a command the stand-in refuses (a spare of a logical drive that is not there) reaches
		// the caller as the agent's status
		try {
			local.setLocalSpareDrive(0x12345678);
			fail("a spare of no logical drive");
		} catch (AgentException e) {
			assertEquals(357, e.status); // invalid data
		}
	}

	@Test
	public void cloneAndCopyEndUnreadWithTheDrivesInTheirNewRoles() throws Exception {
		LogicalDrive347 ld = createLd(3, 1000, 0, 1);
		device.getDiskObject(2, 2).setGlobalSpare();
		device.getDiskObject(2, 0).setClone(false, 2, 0, 0); // a perpetual clone, as DrivePane starts it
		device.getDiskObject(2, 1).setCopyAndReplace(2, 3, 0);
		listen();
		awaitNotice(5, 2, 2); // the clone's end
		awaitNotice(5, 2, 3); // the copy's end
		device.initAllData();
		assertEquals(18, device.getDiskObject(2, 2).getDriveStatus()); // the spare is the clone
		assertEquals(ld.getId(), device.getDiskObject(2, 3).getLogicalDriveID()); // the copy took the member's place
		assertEquals(0, device.getDiskObject(2, 1).getLogicalDriveID());

		device.getDiskObject(2, 2).setReplaceClone(); // Replace with Clone, as DrivePane's menu gives it
		device.initAllData();
		assertEquals(ld.getId(), device.getDiskObject(2, 2).getLogicalDriveID());
		assertEquals(0, device.getDiskObject(2, 0).getLogicalDriveID());
	}

	@Test
	public void hostChannelIdsAndClockAreKept() throws Exception {
		Channel host = device.getChannelObject(0, Channel.HOST);
		assertEquals(8, host.getCurrentXferClock()); // 4 GHz
		host.setScsiId(new int[] { 1 }, new int[] { 2 });
		host.setChannelParameter(15, 0, 16); // 2 GHz, as DummyChannel.setSyncTransferClock
		device.initAllData();
		host = device.getChannelObject(0, Channel.HOST);
		assertArrayEquals(new int[] { 1 }, host.getHostIdList(true));
		assertArrayEquals(new int[] { 2 }, host.getHostIdList(false));
		assertEquals(16, host.getCurrentXferClock());

		Channel drive = device.getChannelObject(2, Channel.DRIVE);
		drive.setChannelParameter(15, 0, 10); // 3.0 GHz
		device.refreshEIObjectData(drive); // as DummyChannel.update after Apply: by its logical number
		assertEquals(10, drive.getCurrentXferClock());
	}

	@Test(timeout = 30000)
	public void firmwareDownloadEndsFailedWhenTheDeviceRefusesAChunk() throws Exception {
		ApiPackage api = new ApiPackage();
		api.device = new Device("127.0.0.1", standIn.getPort(), standIn.getUid(), standIn.getDeviceId(), (byte) 4, false) {
			public synchronized int[] miscDownloadFirmwareSubsequentRecord(byte[] bData, int iSize, int iType)
					throws AgentException, EIException {
				if (iSize == 1024) // the device answers the second chunk invalid data, each time
					throw new AgentException(357, 0x04);
				return super.miscDownloadFirmwareSubsequentRecord(bData, iSize, iType);
			}
		};
		File image = File.createTempFile("firmware", ".bin");
		image.deleteOnExit();
		Files.write(image.toPath(), new byte[3000]);
		try {
			assertFalse(api.setDownloadFw(image.getPath()));
		} finally {
			api.device.forceClose();
		}
	}

	@Test
	public void controllerSelfTestPutsTheIoTimeoutBack() throws Exception {
		int timeout = IOService.Timeout;
		// a controller that takes the self-test commands (the stand-in knows none) and is ready after its reset
		Agent agent = new Agent("127.0.0.1", standIn.getPort(), (byte) 4, false) {
			public void ndPassThrough(byte[] req, byte[] rsp, int deviceID) {
			}
		};
		Device ready = new Device(standIn.getUid(), standIn.getDeviceId(), agent) {
			public synchronized int miscResetShutdownController(int type) {
				return 3;
			}
		};
		try {
			new ControllerDiagnostics(ready).execute(ControllerDiagnostics.DIAG_TYPE_abbreviated_test);
		} finally {
			agent.close();
		}
		assertEquals(timeout, IOService.Timeout);
	}

	@Test
	public void reSyncOfAPairTheControllerNoLongerHasFails() throws Exception {
		AgentStandIn.setLicenceDays(0x1105, 30);
		AgentStandIn.setLicenceDays(0x1106, 30);
		Device other = null;
		try {
			// a container and the split mirror sets of two volumes in it, then their pair, as
			// CreateSplitMirrorFrame makes them
			int container = createLd(1, 1000, 0).getId(), from = createLd(1, 1000, 1).getId(), to = createLd(1, 1000, 2).getId();
			SAS sas = device.createAndGetSAS(0, container, 0, 0, 0, 1000);
			SMS src = device.createAndGetSMS(sas.getSASUid(), from, 0, 0, 0, 0);
			SMS dst = device.createAndGetSMS(sas.getSASUid(), to, 0, 0, 0, 0);
			SMP pair = device.createAndGetSMP(src.getSMSUid(), dst.getSMSUid());
			// another client deletes the pair; this one, still listing it, re-syncs it
			other = new Device("127.0.0.1", standIn.getPort(), standIn.getUid(), standIn.getDeviceId(), (byte) 4, false);
			other.initAllData();
			other.getAgent().forceLock("", 0, standIn.getDeviceId());
			other.getSMPObject(pair.getSMPUid()).delMe();
			device.getAgent().forceLock("", 0, standIn.getDeviceId());
			try {
				pair.setOp(SMP.TYPE_OP_RE_SYNC);
				fail("a re-sync of a pair that is gone reported done");
			} catch (EIException e) {
			}
		} finally {
			AgentStandIn.resetLicences();
			if (other != null)
				other.forceClose();
		}
	}
}
