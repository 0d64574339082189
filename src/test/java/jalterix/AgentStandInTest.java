/*
 * Starts one stub agent for the whole class and, before each test, builds a new Agent that
 * connects to it over loopback; each test logs in before sending anything, and takes the lock
 * before requests that create objects or write pages. Tests either drive Agent directly with raw
 * pass-through frames, reading status and fields at fixed reply offsets, or open a full Device
 * with initAllData and check the objects it builds. Devices are always closed in finally blocks,
 * and the agent in @After, so a failed assertion leaves no connection open.
 */
package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive347;
import jalterix.data.LogicalVolume;
import jalterix.data.lunObject;
import jalterix.data.PAGE00;
import jalterix.event.Event;
import jalterix.message.CreateEICmd;
import jalterix.message.SetPageData;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import tool.Tool;
import agentstub.AgentStandIn;

/**
 * The controller jobs through the real jalterix.Agent / IOService code against the agent stand-in
 * (agentstub.AgentStandIn), started here on a free loopback port.
 */
public class AgentStandInTest {
	private static AgentStandIn standIn;
	private Agent agent;
	private int deviceId;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Port 0 lets the socket take any free port; later code asks getPort for the one actually
		// bound.
		standIn = new AgentStandIn(0).start();
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		standIn.close();
	}

	@Before
	public void connect() throws Exception {
		// Read from the stub rather than fixed, so requests and assertions use whatever id it
		// reports.
		deviceId = standIn.getDeviceId();
		Device device = new Device(standIn.getUid(), deviceId, null);
		// no SAF-TE polling and no notify thread: only the requests a test sends
		agent = new Agent("127.0.0.1", standIn.getPort(), (byte) 4, false, device, false, false, false, "");
	}

	@After
	public void disconnect() {
		// JUnit runs @After even when the test fails, so each test's connection is closed.
		agent.close();
	}

	@Test
	public void connectsAndLogsIn() throws Exception {
		agent.login();
		// The expected major version is the 4 passed to the constructor above.
		assertEquals(4, agent.supProMaj);
		assertEquals("4.0", agent.getVersion());
		agent.logout();
	}

	@Test
	public void listsTheController() throws Exception {
		agent.login();
		ArrayList devices = agent.getAllDevices(0);
		assertEquals(1, devices.size());
		DeviceEntry entry = (DeviceEntry) devices.get(0);
		assertEquals(deviceId, entry.deviceID);
		assertEquals(standIn.getUid(), entry.uid);
		assertEquals("127.0.0.1", entry.ip);
	}

	@Test
	public void setsAPageAndReadsItBack() throws Exception {
		agent.login();
		// An empty password is accepted here, while wrongControllerPasswordIsRefused shows a
		// non-empty wrong one refused.
		agent.lock("", 0, deviceId);
		SetPageData set = new SetPageData(0, 0);
		set.addDataBlock(1, 0x1000, 0x1000); // mode flags: ECC on
		byte[] rsp = new byte[8];
		agent.ndPassThrough(set.getDataBlock(), rsp, deviceId);
		// The two bytes at offset 4 of the reply hold the status; 0 means the write was accepted.
		assertEquals(0, Tool.getInt(rsp, 4, 2));

		// Reading page 0 back proves the write reached the stub and was kept.
		PAGE00 page = (PAGE00) agent.getPageData(deviceId, 0, 0, 0x60);
		assertEquals(1, page.getECCFun());
	}

	@Test
	public void createdLogicalDriveIsInTheNextList() throws Exception {
		agent.login();
		agent.lock("", 0, deviceId);
		// RAID 1 of the drives at channel 2, ids 0 and 1, 1024 MB
		byte[] ld = new byte[60 + 8];
		ld[1] = 1;
		ld[8] = 1;
		Tool.setValue(ld, 2, 10, 2);
		// The size is in 512-byte sectors: 1024 << 11 = 2,097,152 sectors, which is 1024 MB.
		Tool.setValue(ld, 1024L << 11, 16, 8);
		Tool.setValue(ld, 2, 56, 2);
		Tool.setValue(ld, 60, 58, 2);
		// From offset 60, the value written at 58, the two drive entries lie four bytes apart,
		// each beginning with channel 2; the second has id 1 at 65 and the first keeps id 0.
		ld[60] = 2;
		ld[64] = 2;
		ld[65] = 1;
		CreateEICmd cmd = new CreateEICmd();
		byte[] created = new byte[12];
		agent.ndPassThrough(cmd.setNewLogicalDrive347(ld), created, deviceId);
		assertEquals(0, Tool.getInt(created, 4, 2));
		// The reply carries the status at 4 and the new drive's 4-byte id at 8, hence the 12-byte
		// buffer.
		int id = Tool.getInt(created, 8, 4);

		byte[] list = new byte[1024];
		agent.ndPassThrough(cmd.getLogicalDriveList(0), list, deviceId);
		boolean found = false;
		// The count is the byte at 8 and the ids follow as 4-byte values from 12, so entry 2 sits
		// at 20; a 1024-byte buffer has room for 253 ids.
		for (int i = 0; i < Tool.getInt(list, 8, 1); i++)
			found |= Tool.getInt(list, 12 + 4 * i, 4) == id;
		assertTrue("logical drive " + Integer.toHexString(id) + " listed", found);
	}

	@Test
	public void wrongControllerPasswordIsRefused() throws Exception {
		agent.login();
		try {
			agent.lock("not the password", 0, deviceId);
			fail("locked with a wrong password");
		} catch (AgentException e) {
			// The lock failure surfaces as an AgentException carrying the controller's status
			// code.
			assertEquals(345, e.status); // password_mismatch
		}
	}

	@Test
	public void dataServiceLicenceIsExpired() throws Exception {
		agent.login();
		byte[] rsp = new byte[8];
		agent.ndPassThrough(new CreateEICmd().miscGetLicenseKeyInfo(0x1105), rsp, deviceId);
		// An expired licence shows as 0xFFFF in the two reply bytes at offset 6.
		assertEquals(0xFFFF, Tool.getInt(rsp, 6, 2));
	}

	/** A device as the program opens it: connected, then all its data read (Device.initAllData). */
	private Device startDevice() throws Exception {
		Device device = new Device("127.0.0.1", standIn.getPort(), standIn.getUid(), deviceId, (byte) 4, false);
		// initAllData must run before any getter below, since it fills dataManager from the
		// controller.
		device.initAllData();
		return device;
	}

	@Test
	public void deviceStartUpReadsPagesChannelsAndDrives() throws Exception {
		Device device = startDevice();
		try {
			assertEquals("03.21", device.getEISpecVersion());
			assertEquals(standIn.getUid(), device.getPage00().getSerialNum());
			assertEquals("StandIn", device.getControllerName());
			for (int page : new int[] { 1, 2, 18, 220, 3, 17, 4, 5, 6, 7, 8, 9, 19 })
				assertNotNull("page " + page, device.dataManager.getEIObject(page));
			assertNotNull(device.dataManager.getEIObject(DataManager.PERIPHERAL_DEVICE_STATUS));

			assertEquals(5, device.dataManager.getEIObjects(DataManager.CHANNELS).size());
			assertEquals(1, device.getNetworkChannel().length);
			Channel host = device.getChannelObject(0, Channel.HOST);
			assertTrue(host.isHost());
			assertEquals(0, host.getHostIdList(true)[0]);
			assertEquals(32, host.getMaxSupportLun());

			assertEquals(4, device.dataManager.getEIObjects(DataManager.DISKS).size());
			Disk disk = device.getDiskObject(2, 3);
			assertEquals(2, disk.getLogicalChannelNumber());
			assertEquals(3, disk.getScsiID());
			assertEquals(4, disk.getSlotNumber());

			assertNotNull(device.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES));
			assertNotNull(device.dataManager.getEIObjects(DataManager.HOST_LUN_MAP));
			long[] events = device.getAgent().getEventIndex(deviceId); // the next index, ..., the earliest kept
			// Index 0 is the next event and index 3 the earliest kept, so a next index of 10 with
			// an earliest of 4 means six events must have been read.
			assertEquals(events[0] - events[3], device.getAllEvents().size());
		} finally {
			device.forceClose();
		}
	}

	@Test
	public void deviceStartUpReadsACreatedLogicalDrive() throws Exception {
		Device device = startDevice();
		try {
			device.getAgent().lock("", 0, deviceId);
			ArrayList disks = new ArrayList();
			disks.add(device.getDiskObject(2, 2));
			disks.add(device.getDiskObject(2, 3));
			// RAID 1 of 512 MB on the drives at channel 2, ids 2 and 3; the level goes first, as
			// veltevan.DummyLD passes it
			int id = device.createAndGetLogicalDrive347(1, 0, 0, 0, false, false, false, false, 0, 0, 512, disks, 0,
					0, 0).getId();
			// Reading everything again checks the drive as the controller lists it, not only the
			// object the create call returned.
			device.initAllData();

			LogicalDrive347 ld = (LogicalDrive347) device.getLogicalDriveObject(id);
			assertNotNull(ld);
			assertTrue(ld.isLd());
			assertEquals(512, ld.getLogicalDriveSize());
			assertEquals(1, ld.getRaidLevel());
			assertEquals(2, ld.getOnlineDriveCount());
			assertEquals(1, ld.partitionData.length);
			// The single partition spans the whole 512 MB drive.
			assertEquals(512, ld.partitionData[0][1]);
			// The member disk now reports the new drive as its owner.
			assertEquals(id, device.getDiskObject(2, 3).getLogicalDriveID());
		} finally {
			device.forceClose();
		}
	}

	@Test
	public void createdLogicalVolumeAndItsHostLunAreInTheNextRead() throws Exception {
		Device device = startDevice();
		try {
			device.getAgent().lock("", 0, deviceId);
			ArrayList disks = new ArrayList();
			disks.add(device.getDiskObject(2, 0));
			disks.add(device.getDiskObject(2, 1));
			ArrayList lds = new ArrayList();
			lds.add(device.createAndGetLogicalDrive347(1, 0, 0, 0, false, false, false, false, 0, 0, 256, disks, 0, 0, 0));
			// a volume of that logical drive, as veltevan.DummyLV asks for it, mapped at channel 0, ID 0, LUN 3
			int lvId = device.createAndGetLogicalVolume349(1, 1, 2, 4, false, false, false, true, 0, 0, 0, lds, 0, 0, 0)
					.getId();
			// Maps the volume at channel 0, ID 0, LUN 3 as the comment above says.
			device.setHostLun(0, 0, 3, -1, -1, lvId, 0);
			// Re-read so the volume and the host LUN map come from the controller's own lists.
			device.initAllData();

			LogicalVolume lv = device.getLogicalVolumeObject(lvId);
			assertNotNull(lv);
			assertEquals(256, lv.getSize());
			assertTrue(lv.isLdIncluded(((LogicalDrive347) lds.get(0)).getId()));
			boolean mapped = false;
			for (Object o : device.dataManager.getEIObjects(DataManager.HOST_LUN_MAP)) {
				lunObject lun = (lunObject) o;
				mapped |= lun.getLogicalVolumeId() == lvId && lun.getChannelNum() == 0 && lun.getLunNum() == 3;
			}
			assertTrue("volume mapped at LUN 3", mapped);
		} finally {
			device.forceClose();
		}
	}

	/**
	 * The timeout turns a login that never returns into a failure instead of a hung build.
	 */
	@Test(timeout = 10000)
	public void loginToAnAgentThatRefusesEveryVersionFails() throws Exception {
		// Backlog 1 on loopback is enough: only the one Agent below connects.
		final ServerSocket refusing = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread answer = new Thread() {
			public void run() {
				try (Socket s = refusing.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					while (true) {
						byte[] req = new byte[24];
						// The 24-byte header's 4-byte field at 20 gives the payload size; reading
						// 20 more bytes than that consumes the rest of the request, e.g. 28 bytes
						// when the field is 8.
						in.readFully(req);
						in.readFully(new byte[20 + Tool.getInt(req, 20, 4)]);
						byte[] reply = new byte[44];
						System.arraycopy(req, 0, reply, 0, 16); // magic, version, command, request id
						// Every request, including each version the client retries with, gets the
						// same refusal.
						Tool.setValue(reply, 347, 16, 2); // protocol version not supported, no data
						s.getOutputStream().write(reply);
					}
				} catch (IOException e) {
					// client gone
				}
			}
		};
		// As a daemon the answering thread cannot keep the JVM alive once the test ends.
		answer.setDaemon(true);
		answer.start();
		Agent refused = new Agent("127.0.0.1", refusing.getLocalPort(), (byte) 4, false, new Device(1, 1, null), false, false, false, "");
		try {
			refused.login();
			fail("login accepted");
		} catch (AgentException e) {
			// The refusal status travels unchanged from the reply into the exception.
			assertEquals(347, e.status);
		} finally {
			refused.close();
			refusing.close();
		}
	}

	@Test
	public void freeTextEventsEndingWithTheirIdAreHandled() {
		EventObservable events = new EventObservable();
		NotifyHandleThread notify = new NotifyHandleThread(agent, new CopyOnWriteArrayList(), events);
		for (String text : new String[] { "Snapshot Image Deleted, SI ID:1A", "Volume Pair Sync Complete, VP ID:1F" }) {
			// An empty anonymous subclass gives a bare Event whose fields the loop fills in.
			Event e = new Event() {};
			e.evtType = 127;
			e.evtString = text;
			events.eventBuf.add(e);
		}
		// Runs the handler directly on the calling thread; the per-test agent was never logged in.
		notify.handleEventNotify();
		// An empty buffer shows both texts ending in an "ID:" hex value were taken off and passed
		// on.
		assertTrue("events passed on", events.eventBuf.isEmpty());
	}
}
