package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import agentstub.AgentStandIn;
import jalterix.Device;
import jalterix.data.HostDriveStatisticsPage_RWCount;
import jalterix.event.Event;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import veltevan.channel.FibreChannelStatusPanel;
import veltevan.job.JobKeyObject;
import veltevan.job.JobTableModel;
import veltevan.schedule.TaskScheduleListPanel;
import veltevan.schedule.TaskScheduleView;
import veltevan.sound.SoundOptionFilter;

/**
 * The controller's events, scheduled tasks and statistics in a controller frame opened from
 * MainApp's login dialog against the agent stand-in.
 */
public class EventsSchedulesStatisticsTest {
	/**
	 * Started with 0 as its port; the port read back through getPort is the one the dialog dials.
	 */
	private static AgentStandIn agent;
	private static LoginDialog dialog;
	private static MainFrame frame;

	/**
	 * Runs once before any test; if the frame never opens, the assertion fails and so does every
	 * test of the class.
	 */
	@BeforeClass
	public static void openFrame() throws Exception {
		agent = new AgentStandIn(0).start();
		dialog = DesktopFrameTest.startLoginDialog();
		// The port is typed in the same event-thread task just before connect, as a user fills the
		// field before connecting.
		SwingUtilities.invokeAndWait(() -> {
			dialog.portTxt.setText(String.valueOf(agent.getPort()));
			dialog.connect("127.0.0.1");
		});
		frame = DesktopFrameTest.openedFrame(dialog);
		assertNotNull("controller frame opened", frame);
	}

	/**
	 * Null checks because openFrame may have failed before assigning the dialog or the agent.
	 */
	@AfterClass
	public static void close() throws Exception {
		if (dialog != null)
			SwingUtilities.invokeAndWait(() -> dialog.frame.dispose());
		if (agent != null)
			agent.close();
	}

	/** The first component of a kind in a container's tree that passes the check, or null. */
	public static <T extends Component> T find(Container in, Class<T> kind, java.util.function.Predicate<T> check) {
		// Depth first, in component order: a match inside an earlier child's subtree wins over a
		// later sibling.
		for (Component c : in.getComponents()) {
			if (kind.isInstance(c) && check.test(kind.cast(c)))
				return kind.cast(c);
			// A component of the kind that fails the check is still searched inside, since Swing
			// components are containers too.
			if (c instanceof Container) {
				T found = find((Container) c, kind, check);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Runs the action on this thread, as a worker or the frame's notice thread runs it, and returns
	 * the containers of the showing action view changed off the event thread meanwhile.
	 */
	public static List<String> changedOffTheEventThread(MainFrame frame, java.util.concurrent.Callable<?> action) throws Exception {
		// Synchronized because the listener runs on whatever thread made the change.
		List<String> offThread = Collections.synchronizedList(new ArrayList<>());
		AWTEventListener changes = e -> {
			Container c = ((ContainerEvent) e).getContainer();
			// Only changes made off the event thread to showing containers inside the action view
			// are recorded; hidden or unrelated containers are ignored.
			if (!SwingUtilities.isEventDispatchThread() && c.isShowing() && SwingUtilities.isDescendingFrom(c, frame.actionViewPane))
				offThread.add(c.getClass().getName() + " on " + Thread.currentThread().getName());
		};
		// CONTAINER_EVENT_MASK delivers component added and removed events.
		Toolkit.getDefaultToolkit().addAWTEventListener(changes, AWTEvent.CONTAINER_EVENT_MASK);
		try {
			action.call();
		} finally {
			// Removed in finally so a failing action cannot leave the listener recording during
			// later tests.
			Toolkit.getDefaultToolkit().removeAWTEventListener(changes);
		}
		return offThread;
	}

	/** Selects a pane's tree node on the event thread as the frame's tree does, and waits until the pane shows in the action view. */
	public static Object select(MainFrame frame, Component pane, DefaultMutableTreeNode node, TreeSelectionListener listener) throws Exception {
		// returns once the loading dialog the selection shows has closed
		SwingUtilities.invokeAndWait(() -> {
			// The node becomes the root of a new tree; selecting row 0 fires the pane's own
			// listener, as a click in the frame's tree would.
			JTree tree = new JTree(node);
			tree.addTreeSelectionListener(listener);
			tree.setSelectionRow(0);
		});
		// Compares by identity: the viewport must show this very pane, waiting up to 30 s.
		Object shown = DesktopFrameTest.waitFor(() -> frame.actionViewPane.getViewport().getView() == pane ? pane : null);
		assertNotNull("pane shown", shown);
		return shown;
	}

	/** Clicks the button later on the event thread and returns the message of the dialog it opens, closing it. */
	private static Object clickForMessage(AbstractButton button) throws Exception {
		// invokeLater, since a modal dialog opened by the click blocks the event-thread task until
		// closed; invokeAndWait here would never return to close it.
		SwingUtilities.invokeLater(button::doClick);
		JOptionPane pane = DesktopFrameTest.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					// Searches the whole dialog for the option pane rather than one fixed child.
					JOptionPane p = find((JDialog) w, JOptionPane.class, x -> true);
					if (p != null)
						return p;
				}
			return null;
		});
		assertNotNull("message shown", pane);
		// Disposing closes the modal dialog and lets the click's handler finish; the pane still
		// holds its message afterwards.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return pane.getMessage();
	}

	@Test
	public void changeIsAnEventInThePaneAndInTheLogOfTheNextLogin() throws Exception {
		DummyDevice device = frame.getCurrentDevice();
		ArrayList drives = new ArrayList();
		drives.add(device.getDrive(1));
		drives.add(device.getDrive(2));
		// A RAID 1 of drives 1 and 2; constructing it creates it on the controller, which makes
		// the agent push an event.
		int id = new DummyLD(0x1234, 1, 0, 0, 0, 1000, "", 0, drives, 0, 0, 1, 0, device, false).getId();
		// For example an id of 0x1234 gives "Logical drive 1234 created".
		String text = "Logical drive " + Integer.toHexString(id).toUpperCase() + " created";
		// pushed by the agent, pulled by the frame's notify thread into its event pane
		TableModel events = ((JTable) frame.evtPane.getViewport().getView()).getModel();
		Integer row = DesktopFrameTest.waitFor(() -> {
			for (int i = 0; i < events.getRowCount(); i++)
				if (text.equals(events.getValueAt(i, 4)))
					return i;
			return null;
		});
		assertNotNull(text + " in the event pane", row);
		assertEquals(Event.LOGICAL_DRIVE_EVENT, events.getValueAt(row, 2));

		// a new login reads the log; once cleared, the next login reads none of it
		assertTrue(descriptions(pastEvents()).contains(text));
		// After clearing, a fresh login must read no events at all.
		device.realDevice.clearAgentEventLog(0);
		assertEquals(0, pastEvents().size());
	}

	/** The events a new login reads (ProgressPanel: Device.getAllEvents). */
	private static List pastEvents() throws Exception {
		Device login = new Device("127.0.0.1", agent.getPort(), agent.getUid(), agent.getDeviceId(), (byte) 4, false);
		try {
			login.initAllData();
			return login.getAllEvents();
		} finally {
			login.forceClose();
		}
	}

	private static List<String> descriptions(List events) {
		List<String> d = new ArrayList<String>();
		for (Object e : events)
			d.add(((Event) e).evtString);
		return d;
	}

	@Test
	public void soundMenuShowsTheFramesAlertSoundOptions() throws Exception {
		DesktopFrame desk = frame.desk;
		// The sound menu must be a direct child of the desk's menu bar.
		assertTrue(Arrays.asList(desk.sysMenuBar.getComponents()).contains(desk.soundMenu));
		// Filtering to logical drive events only, so of the five type boxes only the logical drive
		// one should be ticked.
		frame.alertSound.setTypeFilter(SoundOptionFilter.EVENT_TYPE_LD);
		SwingUtilities.invokeAndWait(desk.soundOpMenuItem::doClick);
		try {
			assertTrue(desk.soundOp.isVisible());
			List<Boolean> checked = new ArrayList<Boolean>();
			for (int i = 0; i < 5; i++) {
				final int n = i;
				// Each box is found by its label; a missing label makes find return null and the
				// next line fail.
				JCheckBox box = find(desk.soundOp.getContentPane(), JCheckBox.class,
						b -> b.getText().equals(frame.getProperty(new String[] { "EvtOptTypeCtlr", "EvtOptTypeDrive",
								"EvtOptTypeHost", "EvtOptTypeLdLv", "EvtOptTypeGeneralTarget" }[n])));
				checked.add(box.isSelected());
			}
			// The true sits at index 3, the position of EvtOptTypeLdLv among the five labels.
			assertEquals(Arrays.asList(false, false, false, true, false), checked);
		} finally {
			// Hidden in finally so the options dialog is not left showing for later tests.
			SwingUtilities.invokeAndWait(() -> desk.soundOp.setVisible(false));
		}
	}

	@Test
	public void mediaScanAddedThroughThePaneIsListedThenDeleted() throws Exception {
		// The first spinner in the view is taken as the start time and the add button is found by
		// its label.
		TaskScheduleView view = find(frame.panScheduleList, TaskScheduleView.class, v -> true);
		JSpinner start = find(view, JSpinner.class, s -> true);
		AbstractButton add = find(view, AbstractButton.class, b -> b.getText().equals(frame.getProperty("ButtonAdd")));
		SwingUtilities.invokeAndWait(() -> {
			// Both combo boxes are told apart by their first item: scan type starts with the slot
			// option, recurrence with ExeOnce; this picks all logical drives, every day.
			find(view, JComboBox.class, c -> frame.getProperty("taskAdd_ScanTypeSlot").equals(c.getItemAt(0)))
					.setSelectedItem(frame.getProperty("taskAdd_ScanTypeAllLd"));
			find(view, JComboBox.class, c -> frame.getProperty("ExeOnce").equals(c.getItemAt(0)))
					.setSelectedItem("1 " + frame.getProperty("Day"));
			// One hour in the past, which the pane must refuse.
			start.setValue(new Date(System.currentTimeMillis() - 3600 * 1000L));
		});
		// a start before the controller's clock is refused by the pane
		assertEquals(frame.getProperty("task_timeInvalid"), clickForMessage(add));
		assertEquals(0, frame.getCurrentDevice().tmodTaskList.getRowCount());

		// Seconds, one day ahead; for a clock of 1,000,000,000,000 ms, at is 1,000,086,400.
		long at = System.currentTimeMillis() / 1000 + 86400;
		SwingUtilities.invokeAndWait(() -> start.setValue(new Date(at * 1000)));
		assertEquals(frame.getProperty("ScheduleMsg_addScheduleSuccess"), clickForMessage(add));
		TableModel tasks = frame.getCurrentDevice().tmodTaskList;
		assertEquals(1, tasks.getRowCount());
		assertEquals("MediaScan", tasks.getValueAt(0, 1));
		// Column 2 holds the start in seconds and column 3 the interval, 86400 s being one day.
		assertEquals(at, tasks.getValueAt(0, 2));
		assertEquals(86400, tasks.getValueAt(0, 3));
		assertEquals(frame.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - "
				+ frame.getProperty("MediaScan_allLd"), tasks.getValueAt(0, 4));

		// the pane shows the added task, with its delete button
		AbstractButton delete = find(view, AbstractButton.class, b -> b.getText().equals(frame.getProperty("ButDel")));
		// Run through invokeAndWait so the delete has been handled before the row count is read.
		SwingUtilities.invokeAndWait(delete::doClick);
		assertEquals(0, tasks.getRowCount());
	}

	@Test
	public void taskListIsChangedInTheShowingViewOnTheEventThreadOnly() throws Exception {
		TaskScheduleListPanel list = frame.panScheduleList;
		// The selection itself runs on the event thread; the test thread only waits, and anything
		// changed meanwhile off that thread is listed.
		assertEquals("[]", changedOffTheEventThread(frame, () -> select(frame, list, list.getRootNode(), list.getTreeSelectionListener())).toString());
		// the frame's notice thread refreshes the showing list after a drive's schedule event
		assertEquals("[]", changedOffTheEventThread(frame, () -> {
			// Called on the test thread, as the frame's notice thread calls it.
			list.refresh();
			return null;
		}).toString());
	}

	@Test
	public void fibreChannelStatusIsChangedInTheShowingViewOnTheEventThreadOnly() throws Exception {
		FibreChannelStatusPanel fibre = frame.fibreNode;
		assertEquals("[]", changedOffTheEventThread(frame, () -> select(frame, fibre, fibre.getRootNode(), fibre.getTreeSelectionListener())).toString());
		// the frame's notice thread refreshes the showing panel after a fibre host channel's event
		assertEquals("[]", changedOffTheEventThread(frame, () -> {
			fibre.refresh();
			return null;
		}).toString());
	}

	@Test
	public void aJobLeavesTheTaskTableOnTheEventThread() throws Exception {
		DummyJobPool pool = frame.getCurrentDevice().JobPool;
		// The rows hold the key object itself, which the listed check compares by identity.
		JobKeyObject key = new JobKeyObject(true, DummyJobPool.TYPE_LOGICAL_DRIVE, 16, 0, 0x7FFF0001, null);
		pool.addJob(DummyJobPool.TYPE_LOGICAL_DRIVE, "Initialization", new Date(), null, key);
		java.util.function.BooleanSupplier listed = () -> {
			for (int row = 0; row < pool.jobTableModel.getRowCount(); row++)
				if (pool.jobTableModel.getValueAt(row, 0) == key)
					return true;
			return false;
		};
		boolean[] seen = new boolean[2];
		// All in one event-thread task, so the table model cannot change under it unless removeJob
		// changes it on the calling thread.
		SwingUtilities.invokeAndWait(() -> {
			seen[0] = listed.getAsBoolean();
			// the job status poll thread removes the finished job while the table reads its rows
			Thread poll = new Thread(() -> pool.removeJob(key));
			poll.start();
			try {
				poll.join();
			} catch (InterruptedException e) {
			}
			// The poll thread has finished, yet the row must still be listed because its removal
			// is left for the event thread.
			seen[1] = listed.getAsBoolean();
		});
		assertTrue(seen[0]);
		assertTrue("the rows stay while the table reads them", seen[1]);
		// An empty task runs only after tasks queued before it, so the queued removal has been
		// carried out by now.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertFalse(listed.getAsBoolean());
	}

	@Test
	public void jobTableOfANewShorterListHasNoRowSelectedPastIt() throws Exception {
		// Two rows with the second selected, then replaced by one row; the selection must be -1 or
		// 0.
		JobTableModel model = new JobTableModel();
		String[] columns = { "", "Job", "Status" };
		model.setDataVector(new ArrayList(Arrays.asList(new Vector(Arrays.asList("a", "Rebuild", null)),
				new Vector(Arrays.asList("b", "Initialization", null)))), columns);
		JTable table = new JTable(model);
		int[] selected = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(1, 1);
			model.setDataVector(new ArrayList(Arrays.asList(new Vector(Arrays.asList("a", "Rebuild", null)))), columns);
			selected[0] = table.getSelectedRow();
		});
		assertTrue(selected[0] < model.getRowCount());
	}

	@Test
	public void jobTableSortsFractionsOfOneWholeNumber() throws Exception {
		JobTableModel model = new JobTableModel();
		// Both values lie between 1 and 2, so the sort must compare their fractions; 1.25 must
		// come first.
		model.setDataVector(new ArrayList(Arrays.asList(new Vector(Arrays.asList("a", "Rebuild", 1.75)),
				new Vector(Arrays.asList("b", "Initialization", 1.25)))), new String[] { "", "Job", "Done" });
		model.sort1(2); // as a click on the column's header in JobStatusPane
		assertEquals(1.25, model.getValueAt(0, 2));
	}

	/** Drive scans started as the logical drive pane starts them keep one task row each while notices reload the drives. */
	@Test
	public void aDriveScanIsOneTaskRowThroughDriveReloadsAndLeavesOnAbort() throws Exception {
		DummyDevice device = frame.getCurrentDevice();
		ArrayList drives = new ArrayList(Arrays.asList(device.getDrive(3), device.getDrive(4)));
		// A RAID 1 of drives 3 and 4 whose drives get reloaded as notices arrive.
		DummyLD ld = new DummyLD(0, 1, 0, 0, 0, 1000, "", 0, drives, 0, 0, 1, 0, device, false);
		// Waits between steps so the frame handles each step's notices before the next.
		DataServiceTest.initialised(frame);
		for (Object d : drives)
			((DummyDrive) d).setMediaScan(17, 3);
		// A parity check started and aborted brings more notices that reload the drives while the
		// scans run.
		ld.setGenerateParityCheck(0, 0);
		DataServiceTest.initialised(frame);
		ld.setGenerateParityCheckAbort();
		DataServiceTest.initialised(frame);
		// Reads the job table on the event thread; a row counts for slot 3 when column 1 equals
		// the scan message with 3 in place of #DriveSlotNumber#.
		java.util.concurrent.Callable<List<Integer>> scanRows = () -> {
			List<Integer> rows = new ArrayList<Integer>();
			SwingUtilities.invokeAndWait(() -> {
				for (int row = 0; row < device.JobPool.jobTableModel.getRowCount(); row++)
					for (int slot = 3; slot <= 4; slot++)
						if (frame.getProperty("maintainLdPanel_LdViewPanel_Msg_DriveMediaScan")
								.replaceAll("#DriveSlotNumber#", "" + slot).equals(device.JobPool.jobTableModel.getValueAt(row, 1)))
							rows.add(slot);
			});
			return rows;
		};
		// Sorted because row order is not fixed; a duplicate row would show as [3, 3, 4] and fail.
		assertEquals(Arrays.asList(3, 4), scanRows.call().stream().sorted().collect(java.util.stream.Collectors.toList()));
		for (Object d : drives)
			device.getDrive(((DummyDrive) d).slot).setMediaScanAbort();
		// Returns the device only as a non-null marker once no scan row is left.
		assertNotNull("scan rows left", DesktopFrameTest.waitFor(() -> scanRows.call().isEmpty() ? device : null));
		DataServiceTest.initialised(frame); // the aborts' notices are handled before the next test
	}

	@Test
	public void statisticsReadsGrowWithTheTrafficBetweenThem() throws Exception {
		Device device = frame.getCurrentDevice().realDevice;
		// StatisticsThread.getPerformance: the read (category 2) and write (category 3) counters
		HostDriveStatisticsPage_RWCount read = device.getHostDriveStatisticPages_RWCount(true, true);
		HostDriveStatisticsPage_RWCount write = device.getHostDriveStatisticPages_RWCount(false, true);
		// These requests to the agent are the traffic the second snapshots should count.
		device.initAllLogicalDrives();
		device.addWwn("2100060000000001", "traffic");
		HostDriveStatisticsPage_RWCount read2 = device.getHostDriveStatisticPages_RWCount(true, true);
		HostDriveStatisticsPage_RWCount write2 = device.getHostDriveStatisticPages_RWCount(false, true);
		// Every difference from the earlier snapshot must be positive.
		assertTrue(read2.diffOfReadRequest(read) > 0);
		assertTrue(read2.diffOfSectorRead(read) > 0);
		assertTrue(write2.diffOfWriteRequest(write) > 0);
		assertTrue(write2.diffOfSectorWrite(write) > 0);
	}
}
