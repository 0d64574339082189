package peltarel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static veltevan.DesktopFrameTest.waitFor;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import ndmp.data.AuthData;
import ndmp.data.BackupHead;
import ndmp.data.BackupTask;
import ndmp.data.FileNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import peltarel.data.DataServer;
import peltarel.data.RestoreTask;
import wellano.ServerTest;
import xdr.Data;
import xdr.Ndmp;

/** The backup window's jobs against the backup server that ServerTest starts in this JVM. */
public class BackupWindowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		ServerTest.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		ServerTest.stopServer();
	}

	/**
	 * A data server added by its address, a backup of a folder to the server's files run to
	 * FINISH, and that backup restored into another folder from the server's scan: the restore's
	 * Final sheet shows the task's name and status, and the folder comes back whole.
	 */
	@Test(timeout = 60000)
	public void backsUpAFolderAndRestoresIt() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		File src = ServerTest.madeUpFolder(tmp);
		File dst = tmp.newFolder("dst");
		MainFrame frame = new MainFrame(null);
		SwingUtilities.invokeLater(() -> frame.but_addServer_actionPerformed(null));
		JOptionPane ask = waitFor(() -> { // its prompt, not a message an earlier test's frame left
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog) {
					Component c = ((JDialog) w).getContentPane().getComponent(0);
					if (c instanceof JOptionPane && "Data Server IP:".equals(((JOptionPane) c).getMessage()))
						return (JOptionPane) c;
				}
			return null;
		});
		assertNotNull("server address asked", ask);
		SwingUtilities.invokeAndWait(() -> {
			ask.setInputValue("127.0.0.1");
			ask.setValue(JOptionPane.OK_OPTION);
		});
		assertNotNull("server added", waitFor(() -> frame.dataServers.isEmpty() ? null : frame.dataServers));

		BackupTaskPane backup = frame.taskNodePane;
		SwingUtilities.invokeAndWait(() -> {
			backup.but_add_backupTaskPane_actionPerformed(null);
			backup.sourcePropertyPane.setPassword(Ndmp.DEF_PWD);
			backup.sourcePropertyPane.setSourcePath(src.getPath() + "/*;"); // as the source files dialog gives it
			backup.targetPropertyPane.setTargetDeviceByValue(Ndmp.FILE_DEVICE_NAME);
			backup.but_applySet_actionPerformed(null);
			backup.but_doTask_actionPerformed(null);
		});
		BackupTask task = backup.task;
		try {
			assertNotNull("backup ended", waitFor(() -> task.status == BackupTask.STS_ACTIVE ? null : task));
			assertEquals(BackupTask.STS_FINISH, task.status);

			Integer[] at = { null };
			Integer row = waitFor(() -> {
				SwingUtilities.invokeAndWait(() -> {
					for (int i = 0; i < frame.shownHeads.size(); i++)
						if (((BackupHead) frame.shownHeads.get(i)).name.equals(task.name))
							at[0] = i;
					// as a user would, scans again once the button is back until the backup is listed
					if (at[0] == null && frame.but_scan.isEnabled())
						frame.but_scan.doClick();
				});
				return at[0];
			});
			assertNotNull("backup found", row);
			RestoreTaskPane restore = frame.restoreNodePane;
			SwingUtilities.invokeAndWait(() -> {
				frame.table_heads.setRowSelectionInterval(row, row);
				frame.but_restore_actionPerformed(null);
				restore.targetSheetPage.setPassword(Ndmp.DEF_PWD);
				restore.targetSheetPage.setDestinationPath(dst.getPath() + File.separator);
				restore.but_apply_actionPerformed(null);
				restore.but_doTask_actionPerformed(null);
			});
			assertNotNull("Final sheet shows FINISH", waitFor(() -> "FINISH".equals(restore.finalSheetPage.sheetPanel.getProperties()[1].getValue()) ? restore : null));
			assertEquals("Restore Task 1", restore.finalSheetPage.sheetPanel.getProperties()[0].getValue());
			ServerTest.assertSameFiles(src, new File(dst, src.getPath()));
		} finally {
			ServerTest.deleteTree(new File(task.name));
		}
	}
	/**
	 * A new restore task from a tape backup of a server with two tape devices, the first with two
	 * devices in its list and the second with one: the source device choice lists all three.
	 */
	@Test(timeout = 60000)
	public void newRestoreTaskListsEveryTapeDevice() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		MainFrame frame = new MainFrame(null);
		DataServer server = new DataServer("127.0.0.1");
		server.tape_devices = new Data.ndmp_device_info[] { tape("tape0", "tape1"), tape("tape2") };
		BackupHead head = new BackupHead("127.0.0.1", "127.0.0.1", "tape0", "", "dump", "full", "/data/*;", "y",
				"T", 1000L, "Backup_Task_1", "Backup Task 1");
		RestoreTaskPane restore = frame.restoreNodePane;
		SwingUtilities.invokeAndWait(() -> {
			frame.dataServers.add(server);
			restore.initPane(new RestoreTask(server, "model", head, frame, "Restore Task 1"));
		});
		assertArrayEquals(new String[] { "tape0", "tape1", "tape2" }, SourceSheetPage.DeviceComboBoxEditor.values);
		assertEquals(3, restore.cbx_sourceTape.getItemCount());
	}

	/**
	 * Two backups of one schedule, the first of a folder and the second of another: in the
	 * schedule restore dialog the second backup's node also lists the first backup's files.
	 */
	@Test(timeout = 60000)
	public void scheduleBackupNodeListsItsEarlierBackupsFiles() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		File first = ServerTest.madeUpFolder(tmp);
		File second = tmp.newFolder("later");
		java.nio.file.Files.write(new File(second, "later.txt").toPath(), "later\n".getBytes("UTF-8"));
		DataServer server = new DataServer("127.0.0.1");
		BackupTask[] tasks = new BackupTask[2];
		MainFrame frame = new MainFrame(new javax.swing.JFrame()); // the dialog centres on the desk
		ServerFileSelectView view = frame.dialog_fileSelView;
		try {
			for (int i = 0; i < 2; i++) {
				tasks[i] = new BackupTask("task", null);
				tasks[i].name = "BackupTask_" + Long.toHexString(System.currentTimeMillis() + i);
				tasks[i].sourceServer = tasks[i].targetServer = server;
				tasks[i].sourceAuth = tasks[i].targetAuth = new AuthData(Ndmp.DEF_ID, Ndmp.DEF_PWD);
				tasks[i].FILES = (i == 0 ? first : second).getPath() + File.separator;
				tasks[i].TYPE = "zip0_file";
				tasks[i].MODE = "FULL_7b"; // as a schedule's task names its schedule
				tasks[i].targetTape = Ndmp.FILE_DEVICE_NAME;
				tasks[i].doTask();
				assertEquals(BackupTask.STS_FINISH, tasks[i].status);
			}
			server.scanBackupHeads(Ndmp.FILE_DEVICE_NAME);
			BackupHead later = (BackupHead) server.getScheduleBackupHeads(0x7b).get(1);
			SwingUtilities.invokeLater(() -> view.showIt("Select Schedule Backup", server, Ndmp.FILE_DEVICE_NAME, later));
			assertNotNull("dialog shown", waitFor(() -> view.isShowing() ? view : null));
			ArrayList<String> names = new ArrayList<String>();
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < view.rootNode.getChildCount(); i++) {
					FileNode n = (FileNode) view.rootNode.getChildAt(i);
					if (n.getUserObject() == later) {
						view.tree_dir.setSelectionPath(new TreePath(n.getPath()));
						for (java.util.Enumeration e = n.depthFirstEnumeration(); e.hasMoreElements();)
							names.add(((FileNode) e.nextElement()).name);
					}
				}
			});
			assertTrue(names + " has later.txt", names.contains("later.txt"));
			assertTrue(names + " has the earlier backup's notes.txt", names.contains("notes.txt"));
		} finally {
			SwingUtilities.invokeAndWait(() -> view.cancelBut_actionPerformed(null));
			for (BackupTask t : tasks)
				if (t != null)
					ServerTest.deleteTree(new File(t.name));
		}
	}

	/**
	 * A schedule backup on a tape that no device of the server has: opening its node ends at once
	 * and the wait dialog closes, every time.
	 */
	@Test(timeout = 60000)
	public void scheduleBackupNodeOfAMissingTapeClosesItsWaitDialog() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ServerFileSelectView view = new MainFrame(new javax.swing.JFrame()).dialog_fileSelView;
		view.server = new DataServer("127.0.0.1");
		view.server.tape_devices = new Data.ndmp_device_info[0];
		view.tapeModel = "LTO";
		view.type = 2;
		BackupHead head = new BackupHead("127.0.0.1", "127.0.0.1", "tape0", "", "zip0", "FULL_7b", "/data/*;", "y",
				"T", 1000L, "BackupTask_1", "Backup Task 1");
		for (int i = 0; i < 20; i++) { // each returns only once its wait dialog is hidden
			FileNode node = new FileNode(view.rootNode, head, "node", 0, 0, FileNode.FILE_TYPE_DIR, true);
			SwingUtilities.invokeAndWait(() -> {
				try {
					view.fillChildrenNode_schedule(node);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		}
	}

	private static Data.ndmp_device_info tape(String... devices) {
		Data.ndmp_device_info tape = new Data.ndmp_device_info();
		tape.caplist = new Data.ndmp_device_capability[devices.length];
		for (int i = 0; i < devices.length; i++) {
			tape.caplist[i] = new Data.ndmp_device_capability();
			tape.caplist[i].device = devices[i];
		}
		return tape;
	}
}
