package wellano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.snapshot.DBSetting;
import jalterix.snapshot.SnapshotCmd;
import ndmp.data.AuthData;
import ndmp.data.BackupHead;
import ndmp.data.BackupTask;
import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import agentstub.AgentStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import peltarel.data.DataServer;
import peltarel.data.RestoreTask;
import xdr.Cmd;
import xdr.Data;
import xdr.Ndmp;
import xdr.XdrException;

/**
 * Starts the backup server on a thread of this JVM (port 59683 on this machine, with the stand-in
 * native library from the build's library path) and drives it through the client classes, as
 * the backup window does; then stops it the way the server is told to stop: a ".3" file in the
 * working directory saying "kill yourself". Backups to files land in the working directory as
 * BackupTask_... folders, which each test removes.
 */
public class ServerTest {

	@org.junit.Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Thread serverThread;
	private static boolean hadSchedules;
	private final ArrayList<String> taskFolders = new ArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		hadSchedules = new File(ScheduleThread.DIR_SCHEDULES).exists();
		serverThread = new Thread(new Runnable() {
			public void run() {
				new Server();
			}
		}, "ndmp server");
		serverThread.setDaemon(true);
		serverThread.start();
		// the server binds its port a moment after the thread starts
		DataServer client = new DataServer("127.0.0.1");
		for (int i = 0;; i++) {
			try {
				client.connect(1);
				break;
			} catch (XdrException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
		client.NDMP_CONNECT_CLOSE();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		File stop = new File(".3");
		FileWriter w = new FileWriter(stop);
		w.write("kill yourself\n");
		w.close();
		serverThread.join(20000);
		stop.delete();
		if (!hadSchedules) {
			deleteTree(new File(ScheduleThread.DIR_SCHEDULES));
		}
		assertFalse("server still running", serverThread.isAlive());
	}

	@org.junit.After
	public void removeTaskFolders() {
		for (String name : taskFolders) {
			deleteTree(new File(name));
		}
	}

	@Test(timeout = 60000)
	public void answersHostInfoOverNdmp() throws Exception {
		DataServer client = new DataServer("127.0.0.1");
		try {
			client.connect(1);
			Data.NDMP_CONFIG_GET_HOST_INFO_REPLY reply = (Data.NDMP_CONFIG_GET_HOST_INFO_REPLY) client
					.NDMP_CONFIG_GET_HOST_INFO();
			assertEquals(Ndmp.NDMP_REPLY, reply.head.message_type);
			assertEquals(Cmd.NDMP_CONFIG_GET_HOST_INFO, reply.head.message);
			assertEquals(Ndmp.NDMP_NO_ERR, reply.error);
			assertEquals(System.getProperty("os.name"), reply.os_type);
			assertEquals("UNKNOWN", reply.hostid);
		} finally {
			client.NDMP_CONNECT_CLOSE();
		}
	}

	/**
	 * A folder backed up to files on the server as root comes back whole into another folder from
	 * its record in the backup folder scan; a task with a wrong password is refused at login.
	 */
	@Test(timeout = 60000)
	public void backsUpToFileAndRestores() throws Exception {
		File src = madeUpFolder(tmp);
		DataServer server = new DataServer("127.0.0.1");
		BackupTask task = backupTask(server, src, "zip0_file", Ndmp.FILE_DEVICE_NAME);
		task.doTask();
		assertEquals(BackupTask.STS_FINISH, task.status);

		BackupHead head = headOf(server.scanBackupHeads(Ndmp.FILE_DEVICE_NAME), task.name);
		File dst = tmp.newFolder("dst");
		restore(server, head, Ndmp.FILE_DEVICE_NAME, dst);
		assertSameFiles(src, new File(dst, src.getPath()));

		BackupTask refused = backupTask(server, src, "zip0_file", Ndmp.FILE_DEVICE_NAME);
		refused.sourceAuth = refused.targetAuth = new AuthData(Ndmp.DEF_ID, "ift");
		try {
			refused.doTask();
			fail("a wrong password was accepted");
		} catch (XdrException e) {
			assertEquals(Ndmp.NDMP_NOT_AUTHORIZED_ERR, e.errCode);
		}
		assertEquals(BackupTask.STS_ERROR, refused.status);
		assertFalse(new File(refused.name).exists());
	}

	/**
	 * A restore into a folder where one file cannot be written (it leads to a full device) still
	 * restores the other files whole.
	 */
	@Test(timeout = 60000)
	public void restoreGoesOnPastAFileThatCannotBeWritten() throws Exception {
		org.junit.Assume.assumeTrue(new File("/dev/full").exists());
		File src = madeUpFolder(tmp);
		DataServer server = new DataServer("127.0.0.1");
		BackupTask task = backupTask(server, src, "zip0_file", Ndmp.FILE_DEVICE_NAME);
		task.doTask();
		assertEquals(BackupTask.STS_FINISH, task.status);

		File dst = tmp.newFolder("dst");
		File restored = new File(dst, src.getPath());
		restored.mkdirs();
		Files.createSymbolicLink(new File(restored, "data.bin").toPath(), new File("/dev/full").toPath());
		restore(server, headOf(server.scanBackupHeads(Ndmp.FILE_DEVICE_NAME), task.name), Ndmp.FILE_DEVICE_NAME, dst);
		assertArrayEquals(Files.readAllBytes(new File(src, "notes.txt").toPath()),
				Files.readAllBytes(new File(restored, "notes.txt").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(src, "sub/more.bin").toPath()),
				Files.readAllBytes(new File(restored, "sub/more.bin").toPath()));
	}

	/**
	 * The server's one tape device shows in its tape list; two backups written to it (the first
	 * formats the tape, the second appends) are both found by the tape scan, and the second comes
	 * back from the tape.
	 */
	@Test(timeout = 60000)
	public void backsUpToTapeAndScansIt() throws Exception {
		String buildTape = System.setProperty("ndmpscsi.tape", new File(tmp.getRoot(), "tape").getPath());
		try {
			File src = madeUpFolder(tmp);
			DataServer server = new DataServer("127.0.0.1");
			server.updateInfoData();
			assertEquals(1, server.tape_devices.length);
			String tape = server.tape_devices[0].caplist[0].device;

			BackupTask first = backupTask(server, src, "zip0", tape);
			first.rewindTape = true;
			first.doTask();
			assertEquals(BackupTask.STS_FINISH, first.status);
			BackupTask second = backupTask(server, src, "zip1", tape);
			second.doTask();
			assertEquals(BackupTask.STS_FINISH, second.status);

			ArrayList heads = server.scanBackupHeads(tape);
			assertEquals(2, heads.size());
			headOf(heads, first.name);
			File dst = tmp.newFolder("dst");
			restore(server, headOf(heads, second.name), tape, dst);
			assertSameFiles(src, new File(dst, src.getPath()));
		} finally {
			System.setProperty("ndmpscsi.tape", buildTape);
		}
	}

	/**
	 * A schedule repeating every minute from two seconds on runs its backup at that time, records
	 * the task and is scheduled again a minute later.
	 */
	@Test(timeout = 60000)
	public void runsScheduledBackupAndReschedules() throws Exception {
		File src = madeUpFolder(tmp);
		DataServer server = new DataServer("127.0.0.1");
		BackupTask task = backupTask(server, src, "zip0_file", Ndmp.FILE_DEVICE_NAME);
		long onTime = System.currentTimeMillis() + 2000;
		task.schedule_rules.add(new Rule("every minute", Rule.TYPE_REPEAT, Rule.PERIOD_MINUTELY, 1, 0, 0, onTime));
		task.doTask();
		assertEquals(BackupTask.STS_SCHEDULE, task.status);

		Schedule s = null;
		for (int i = 0; i < 100 && (s == null || s.count == 0); i++) {
			Thread.sleep(200);
			server.updateInfoData();
			s = (Schedule) server.schedules.get(0);
		}
		try {
			assertEquals(1, server.schedules.size());
			assertEquals(1, s.count);
			assertEquals(1, s.tasks.size());
			taskFolders.add((String) s.tasks.get(0));
			assertEquals(onTime, s.last_time);
			assertEquals(onTime + 60000, s.next_time);
			assertEquals(Schedule.STS_SCHEDULING, s.status);
			assertTrue(new File((String) s.tasks.get(0), "head").exists());
		} finally {
			server.connect(7);
			server.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.NDMP_ID, Ndmp.NDMP_PWD);
			ArrayList all = new ArrayList();
			all.add(s);
			server.IFT_SCHEDULE_DEL(all);
			server.NDMP_CONNECT_CLOSE();
		}
	}

	/**
	 * A backup task made and never run, and one whose schedule the server refuses for a wrong
	 * password, leave no notice thread running.
	 */
	@Test(timeout = 60000)
	public void tasksNotRunOrRefusedLeaveNoNoticeThread() throws Exception {
		int before = noticeThreads();
		new BackupTask("not run", null);
		BackupTask refused = backupTask(new DataServer("127.0.0.1"), madeUpFolder(tmp), "zip0_file", Ndmp.FILE_DEVICE_NAME);
		refused.sourceAuth = refused.targetAuth = new AuthData(Ndmp.DEF_ID, "ift");
		refused.schedule_rules.add(new Rule("every minute", Rule.TYPE_REPEAT, Rule.PERIOD_MINUTELY, 1, 0, 0,
				System.currentTimeMillis() + 60000));
		try {
			refused.doTask();
			fail("a wrong password was accepted");
		} catch (XdrException e) {
			assertEquals(Ndmp.NDMP_NOT_AUTHORIZED_ERR, e.errCode);
		}
		for (int i = 0; i < 50 && noticeThreads() > before; i++) {
			Thread.sleep(100);
		}
		assertTrue(noticeThreads() + " notice threads, " + before + " before", noticeThreads() <= before);
	}

	private static int noticeThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals("ndmp.data.BackupTask$NotifyHandleThread")) {
				n++;
			}
		}
		return n;
	}

	/** A client logging in with auth type none, giving no credentials, is refused. */
	@Test(timeout = 60000)
	public void refusesLoginWithoutCredentials() throws Exception {
		DataServer server = new DataServer("127.0.0.1");
		server.connect(7);
		try {
			server.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_NONE, null, null);
			fail("a login without credentials was accepted");
		} catch (XdrException e) {
			assertEquals(Ndmp.NDMP_NOT_AUTHORIZED_ERR, e.errCode);
		} finally {
			server.NDMP_CONNECT_CLOSE();
		}
	}

	/**
	 * A backup start refused for an environment name the type does not know leaves no type chosen:
	 * a next start with an unknown backup type is refused too.
	 */
	@Test(timeout = 60000)
	public void refusesUnknownBackupTypeAfterRefusedStart() throws Exception {
		File src = madeUpFolder(tmp);
		DataServer server = new DataServer("127.0.0.1");
		server.connect(7);
		try {
			server.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.DEF_ID, Ndmp.DEF_PWD);
			server.IFT_FILE_OPEN(new File(tmp.getRoot(), "data0").getPath(), 1);
			server.NDMP_MOVER_LISTEN(Ndmp.NDMP_MOVER_MODE_READ, Ndmp.NDMP_ADDR_LOCAL);
			server.NDMP_DATA_CONNECT(Ndmp.NDMP_ADDR_LOCAL, null, 0);
			Data.ndmp_pval files = new Data.ndmp_pval();
			files.name = "FILES";
			files.value = src.getPath() + File.separator;
			Data.ndmp_pval unknown = new Data.ndmp_pval();
			unknown.name = "UNKNOWN";
			unknown.value = "T";
			try {
				server.NDMP_DATA_START_BACKUP("zip0", new Data.ndmp_pval[] { files, unknown });
				fail("an unknown environment name was accepted");
			} catch (XdrException e) {
				assertEquals(Ndmp.NDMP_ILLEGAL_ARGS_ERR, e.errCode);
			}
			try {
				server.NDMP_DATA_START_BACKUP("unknown", null);
				fail("a backup of an unknown type was started");
			} catch (XdrException e) {
				assertEquals(Ndmp.NDMP_ILLEGAL_ARGS_ERR, e.errCode);
			}
		} finally {
			server.NDMP_CONNECT_CLOSE();
		}
	}

	/**
	 * A job locking two volumes, one of them held by another job, waits for it and then holds
	 * both.
	 */
	@Test(timeout = 60000)
	public void multiVolumeLockWaitsAndTakesAll() throws Exception {
		final ScheduleThread locks = new ScheduleThread(null);
		SnapshotHandle first = new SnapshotHandle(null);
		final SnapshotHandle second = new SnapshotHandle(null);
		locks.lockLockVol(2, 0, first, "first");
		Thread t = new Thread() {
			public void run() {
				locks.lockLockVol(new int[] { 1, 2 }, new int[] { 0, 0 }, second, "second");
			}
		};
		t.start();
		while (t.getState() != Thread.State.WAITING) {
			Thread.sleep(20);
		}
		locks.unLockLockVol(2, 0, first, "first");
		t.join(10000);
		assertFalse(t.isAlive());
		assertSame(second, locks.lockID2Owner.get(new Long(1)));
		assertSame(second, locks.lockID2Owner.get(new Long(2)));
	}

	/** The controller stand-in at the data server's agent port, once an earlier test's socket has let it go. */
	private static AgentStandIn standInAtAgentPort() throws Exception {
		AgentStandIn standIn = veltevan.DesktopFrameTest.waitFor(() -> {
			try {
				return new AgentStandIn(DataServer.AGENT_PORT).start();
			} catch (java.net.BindException e) {
				return null;
			}
		});
		assertNotNull("the agent port free", standIn);
		return standIn;
	}

	/**
	 * The host's snapshot agent (the controller stand-in on the agent port of the server's host)
	 * lists a logical drive of the controller as a host disk with its one partition, and keeps the
	 * database flush settings it is given.
	 */
	@Test(timeout = 60000)
	public void snapshotAgentListsTheControllersVolumes() throws Exception {
		AgentStandIn standIn = standInAtAgentPort();
		Device device = null;
		Agent agent = null;
		try {
			device = new Device("127.0.0.1", standIn.getPort(), standIn.getUid(), standIn.getDeviceId(), (byte) 4, false);
			device.initAllData();
			device.getAgent().lock("", 0, standIn.getDeviceId());
			int id = logicalDrive(device, 0);

			agent = new Agent("127.0.0.1", DataServer.AGENT_PORT, (byte) 4, false);
			agent.login();
			SnapshotCmd sc = new SnapshotCmd(agent);
			ArrayList vols = sc.getVols();
			assertEquals(1, vols.size());
			SnapVol vol = (SnapVol) vols.get(0);
			assertEquals(id, vol.getLdLvId());
			assertEquals(standIn.getUid(), vol.getControllerSn());
			ArrayList parts = sc.getParts(vol);
			assertEquals(1, parts.size());
			assertEquals(512L * 1024 * 1024, ((SnapPart) parts.get(0)).getSize());
			assertEquals(0, sc.getAllDBSet().size());
			// a database flush setting of that volume is kept, listed and removed
			DBSetting db = new DBSetting(DBSetting.DB_MYSQL, "dbhost", 3306, "sales", "root", "pw", id, "", "");
			sc.addDBSet(db);
			ArrayList sets = sc.getAllDBSet();
			assertEquals(1, sets.size());
			assertEquals("sales", ((DBSetting) sets.get(0)).dbName);
			sc.removeDBSet(db);
			assertEquals(0, sc.getAllDBSet().size());
		} finally {
			if (agent != null) {
				agent.close();
			}
			if (device != null) {
				device.forceClose();
			}
			standIn.close();
		}
	}

	/**
	 * A backup sent over TCP to a mover whose connection is reset before the data (a few bytes, so
	 * all of it goes in the last flush) reaches it halts with a connect error, not as successful.
	 */
	@Test(timeout = 60000)
	public void backupWhoseLastFlushFailsIsNotSuccessful() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "notes.txt"), "backup me\n".getBytes("UTF-8"));
		assertEquals(Ndmp.NDMP_DATA_HALT_CONNECT_ERROR, haltOverTcp(src, null));
	}

	/**
	 * A restore over TCP of a stream that is not compressed data, or whose connection is reset,
	 * halts with a connect error, not as successful.
	 */
	@Test(timeout = 60000)
	public void restoreOfACorruptOrResetStreamIsNotSuccessful() throws Exception {
		byte[] corrupt = new byte[64];
		java.util.Arrays.fill(corrupt, (byte) 0xff);
		assertEquals(Ndmp.NDMP_DATA_HALT_CONNECT_ERROR, haltOverTcp(null, corrupt));
		assertEquals(Ndmp.NDMP_DATA_HALT_CONNECT_ERROR, haltOverTcp(null, null));
	}

	/**
	 * Runs a backup of src (or, with src null, a restore of what the peer sends) over TCP to a
	 * peer of this test that sends the given bytes and closes (with a reset when there are none),
	 * and answers the data side's halt reason.
	 */
	private int haltOverTcp(File src, byte[] send) throws Exception {
		java.net.ServerSocket peer = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		DataServer server = new DataServer("127.0.0.1");
		server.connect(7);
		try {
			server.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.DEF_ID, Ndmp.DEF_PWD);
			server.NDMP_DATA_CONNECT(Ndmp.NDMP_ADDR_TCP, new byte[] { 127, 0, 0, 1 }, peer.getLocalPort());
			java.net.Socket s = peer.accept();
			if (send == null) {
				s.setSoLinger(true, 0);
			} else {
				s.getOutputStream().write(send);
			}
			s.close();
			if (src != null) {
				Data.ndmp_pval files = new Data.ndmp_pval();
				files.name = "FILES";
				files.value = src.getPath() + File.separator;
				server.NDMP_DATA_START_BACKUP("zip0", new Data.ndmp_pval[] { files });
			} else {
				server.NDMP_DATA_START_RECOVER("zip0", new Data.ndmp_name[0], new Data.ndmp_pval[0]);
			}
			Data.NDMP_DATA_GET_STATE_REPLY state;
			while ((state = (Data.NDMP_DATA_GET_STATE_REPLY) server.NDMP_DATA_GET_STATE()).state != Ndmp.NDMP_DATA_STATE_HALTED) {
				Thread.sleep(50);
			}
			return state.halt_reason;
		} finally {
			server.NDMP_CONNECT_CLOSE();
			peer.close();
		}
	}

	/**
	 * A snapshot schedule whose group prunes images older than a second, run more than a second
	 * after an image of the group was taken, deletes that image and keeps the one it takes.
	 */
	@Test(timeout = 60000)
	public void snapshotScheduleDeletesImagesPastTheirAge() throws Exception {
		AgentStandIn standIn = standInAtAgentPort();
		Device device = null;
		DataServer server = new DataServer("127.0.0.1");
		ArrayList<Schedule> group = new ArrayList<Schedule>();
		try {
			device = new Device("127.0.0.1", standIn.getPort(), standIn.getUid(), standIn.getDeviceId(), (byte) 4, false);
			device.initAllData();
			device.getAgent().lock("", 0, standIn.getDeviceId());
			long sas = device.createAndGetSAS(0, logicalDrive(device, 0), 0, 0, 0, 256).getSASUid();
			long set = device.createAndGetBAS(sas, logicalDrive(device, 1), 0, 0, 0).getBASUid();
			long id = System.currentTimeMillis(); // a group is keyed by the time it is made
			long old = device.setBASActive(sas, set, 0, 0);
			device.setBATLabel_raw(sas, set, old, true, Long.toHexString(id));

			AuthData target = new AuthData(String.valueOf(device.uid), String.valueOf(set));
			ArrayList take = new ArrayList(), prune = new ArrayList();
			take.add(new Rule("snap", Rule.TYPE_ONCE, 0, 0, 0, 0, System.currentTimeMillis() + 1500));
			prune.add(new Rule("snap", Rule.TYPE_EXPIRE, 0, 1, 0, 0, 0));
			group.add(new Schedule(take, "", "", "", ScheduleThread.TYPE_CREATEBAT, null, null, target, false));
			group.add(new Schedule(prune, "", "", "", ScheduleThread.TYPE_DELBAT, null, null, target, false));
			group.get(0).group = group.get(1).group = id;
			server.connect(7);
			server.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.NDMP_ID, Ndmp.NDMP_PWD);
			server.IFT_SCHEDULE_ADD(group);
			server.NDMP_CONNECT_CLOSE();
			// the run's tasks end with the image it takes
			ArrayList tasks = null;
			while (tasks == null || tasks.isEmpty() || tasks.get(tasks.size() - 1).equals(String.valueOf(old))) {
				Thread.sleep(200);
				server.updateInfoData();
				for (Object o : server.schedules) {
					if (((Schedule) o).uid == group.get(0).uid) {
						tasks = ((Schedule) o).tasks;
					}
				}
			}
			assertEquals(1, tasks.size());
			ArrayList images = device.GatherBATs_raw(sas, set);
			assertEquals(1, images.size());
			assertEquals(tasks.get(0), String.valueOf(tool.Tool.getLong((byte[]) images.get(0), 16, 8)));
		} finally {
			server.connect(7);
			server.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.NDMP_ID, Ndmp.NDMP_PWD);
			server.IFT_SCHEDULE_DEL(group);
			server.NDMP_CONNECT_CLOSE();
			if (device != null) {
				device.forceClose();
			}
			standIn.close();
		}
	}

	/** The id of a new 512 MB logical drive of the device's drive 2:n. */
	private static int logicalDrive(Device device, int n) throws Exception {
		ArrayList disks = new ArrayList();
		disks.add(device.getDiskObject(2, n));
		return device.createAndGetLogicalDrive347(0, 0, 0, 0, false, false, false, false, 0, 0, 512, disks, 0, 0, 0).getId();
	}

	/** A folder of made-up files in tmp: two at its top, one in a subfolder. */
	public static File madeUpFolder(TemporaryFolder tmp) throws Exception {
		File src = tmp.newFolder("src");
		Random r = new Random(19);
		write(new File(src, "notes.txt"), "backup me\n".getBytes("UTF-8"));
		byte[] b = new byte[70000];
		r.nextBytes(b);
		write(new File(src, "data.bin"), b);
		new File(src, "sub").mkdir();
		r.nextBytes(b);
		write(new File(src, "sub/more.bin"), b);
		return src.getCanonicalFile();
	}

	private static void write(File f, byte[] b) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(b);
		out.close();
	}

	/** A backup task of the folder to the server itself, logged in as root, as the backup window builds it. */
	private BackupTask backupTask(DataServer server, File src, String type, String target) {
		BackupTask task = new BackupTask("task", null);
		task.sourceServer = task.targetServer = server;
		task.sourceAuth = task.targetAuth = new AuthData(Ndmp.DEF_ID, Ndmp.DEF_PWD);
		task.FILES = src.getPath() + File.separator; // a folder, as the source path dialog gives it
		task.TYPE = type;
		task.targetTape = target;
		taskFolders.add(task.name);
		return task;
	}

	private void restore(DataServer server, BackupHead head, String device, File dst) throws Exception {
		RestoreTask restore = new RestoreTask(server, "", head, new peltarel.MainFrame(null), "restore");
		restore.targetServer = server;
		restore.sourceAuth = restore.targetAuth = new AuthData(Ndmp.DEF_ID, Ndmp.DEF_PWD);
		restore.targetPath = dst.getPath() + File.separator; // as the target path dialog gives it
		restore.sourceTape = device;
		restore.sourceSelFiles = "*";
		restore.doTask();
		assertEquals(RestoreTask.STS_FINISH, restore.status);
	}

	private static BackupHead headOf(ArrayList heads, String name) {
		for (Iterator it = heads.iterator(); it.hasNext();) {
			BackupHead h = (BackupHead) it.next();
			if (h.name.equals(name)) {
				return h;
			}
		}
		fail("no backup record " + name + " in " + heads);
		return null;
	}

	public static void assertSameFiles(File expected, File actual) throws Exception {
		assertTrue(actual + " is not restored", actual.isDirectory());
		String[] names = expected.list();
		java.util.Arrays.sort(names);
		String[] got = actual.list();
		assertNotNull(got);
		java.util.Arrays.sort(got);
		assertArrayEquals(names, got);
		for (String n : names) {
			File e = new File(expected, n);
			if (e.isDirectory()) {
				assertSameFiles(e, new File(actual, n));
			} else {
				assertArrayEquals(n, Files.readAllBytes(e.toPath()), Files.readAllBytes(new File(actual, n).toPath()));
			}
		}
	}

	public static void deleteTree(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		f.delete();
	}
	/**
	 * An event whose message is longer than a record holds (a 200-character error text) is still
	 * made into one record, its message cut to fit.
	 */
	@Test
	public void longEventMessageStillMakesARecord() throws Exception {
		StringBuilder msg = new StringBuilder();
		while (msg.length() < 200) {
			msg.append("snapshot failed; ");
		}
		nEvent evt = new nEvent();
		evt.type = nEvent.TYPE_ERROR_SNAPSHOT;
		evt.msg = msg.toString();
		byte[] record = evt.toByte();
		assertEquals(nEvent.EVT_SIZE, record.length);
		nEvent back = nEvent.toObj(record);
		assertEquals(nEvent.TYPE_ERROR_SNAPSHOT, back.type);
		assertTrue(back.msg.length() > 0 && evt.msg.startsWith(back.msg));
	}
}
