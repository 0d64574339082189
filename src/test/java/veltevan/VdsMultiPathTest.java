package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import agentstub.AgentStandIn;
import agentstub.EonPathStandIn;
import agentstub.VdsStandIn;
import jalterix.Agent;
import jalterix.data.EonPathLun;
import jalterix.data.EonPathMultipathDev;
import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;
import jalterix.data.VdsLun;
import jalterix.data.VdsProvider;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsMain;
import jalterix.vds.VdsSystem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import veltevan.eonpath.MPIOCreateWizard;
import veltevan.vds.SelectionPane;
import veltevan.vds.VdsDiskPane;
import veltevan.vds.VdsDrivePane;

/** The VDS and multi-path views, opened from the desktop's System menu against their agents' stand-ins. */
public class VdsMultiPathTest {
	private static DesktopFrame desk;
	/** A controller frame stays open behind the views, and gets its menus back when each closes. */
	private static AgentStandIn controllerAgent;
	private static MainFrame controllerFrame;

	@BeforeClass
	public static void openDesktop() throws Exception {
		controllerAgent = new AgentStandIn(0).start();
		LoginDialog login = DesktopFrameTest.startLoginDialog();
		desk = login.frame;
		SwingUtilities.invokeAndWait(() -> {
			login.portTxt.setText(String.valueOf(controllerAgent.getPort()));
			login.connect("127.0.0.1");
		});
		controllerFrame = DesktopFrameTest.openedFrame(login);
		assertNotNull("controller frame opened", controllerFrame);
	}

	@AfterClass
	public static void closeDesktop() throws Exception {
		if (desk != null)
			SwingUtilities.invokeAndWait(desk::dispose);
		if (controllerAgent != null)
			controllerAgent.close();
	}

	@Test
	public void vdsViewListsTheSeededArrayAndCreatesAndDeletesALun() throws Exception {
		VdsStandIn agent = new VdsStandIn(0);
		agent.start();
		SwingUtilities.invokeLater(() -> desk.initVdsMenuItem_actionPerformed(null));
		VdsMainFrame frame = open(VdsMainFrame.class, DesktopFrame.LOGIN_TYPE_VDS, agent.getPort());

		VdsSystem array = (VdsSystem) frame.vds.vdss.get(0);
		assertEquals("Stand-in hardware provider", ((VdsProvider) frame.vds.providers.get(0)).getName());
		assertEquals("Stand-in array", array.subs.getName());
		assertEquals(4, array.drives.size());
		assertEquals(1, array.luns.size());
		assertEquals(100L << 30, ((VdsLun) array.luns.get(0)).getSize());

		// the Create LUN pane: 2048 MB on the second drive, then the LUN is listed on that drive
		createLun(frame, 1, "2048");
		waitFor(() -> array.luns.size() == 2 && !frame.dlgProgress.isVisible() ? true : null);
		VdsLun lun = (VdsLun) array.luns.get(1);
		assertEquals(2048L << 20, lun.getSize());
		assertEquals(array.drives.get(1), lun.drives.get(0));

		// the Configure LUN pane's Delete tab
		select(frame, frame.lunConfigPane.getRootNode());
		JTabbedPane tabs = field(frame.lunConfigPane, "funTabPane");
		SwingUtilities.invokeAndWait(() -> {
			((JTable) field(frame.lunConfigPane, "lunTable")).setRowSelectionInterval(1, 1);
			tabs.setSelectedIndex(tabs.indexOfTab(desk.getProperty("Delete_Pane")));
			((JButton) field(frame.lunConfigPane, "okBut")).doClick();
		});
		waitFor(() -> array.luns.size() == 1 && !frame.dlgProgress.isVisible() ? true : null);
		assertEquals("LUN 0", ((VdsLun) array.luns.get(0)).getName());

		// more than the first drive has free: the agent refuses and the pane says the LUN was not made
		createLun(frame, 0, "450000");
		assertEquals(desk.getProperty("VDS_createLunFail") + " .", answer(JOptionPane.OK_OPTION));
		assertEquals(1, array.luns.size());

		// the Configure Drive pane's flag tab, OK with the first drive's flags unchanged: the progress dialog goes away
		select(frame, frame.driveConfigPane.getRootNode());
		boolean[] hidden = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			frame.dlgProgress.addComponentListener(new ComponentAdapter() {
				public void componentHidden(ComponentEvent e) {
					hidden[0] = true;
				}
			});
			frame.driveConfigPane.initDriveSelView(0);
			((JButton) field(frame.driveConfigPane, "okBut")).doClick();
		});
		waitFor(() -> hidden[0] && !frame.dlgProgress.isVisible() ? true : null);

		SwingUtilities.invokeAndWait(frame::dispose);
		assertControllerMenusBack();
		agent.close();
	}

	@Test
	public void configureLunPaneGivesALunANameLongerThan28Characters() throws Exception {
		VdsStandIn agent = new VdsStandIn(0);
		agent.start();
		SwingUtilities.invokeLater(() -> desk.initVdsMenuItem_actionPerformed(null));
		VdsMainFrame frame = open(VdsMainFrame.class, DesktopFrame.LOGIN_TYPE_VDS, agent.getPort());
		VdsSystem array = (VdsSystem) frame.vds.vdss.get(0);
		String name = "Mail store of the accounts department";

		// the Configure LUN pane's Set Name tab
		select(frame, frame.lunConfigPane.getRootNode());
		JTabbedPane tabs = field(frame.lunConfigPane, "funTabPane");
		SwingUtilities.invokeAndWait(() -> {
			((JTable) field(frame.lunConfigPane, "lunTable")).setRowSelectionInterval(0, 0);
			tabs.setSelectedIndex(tabs.indexOfTab(desk.getProperty("Set_Name_Pane")));
			((JTextField) field(frame.lunConfigPane, "txtSetName")).setText(name);
			((JButton) field(frame.lunConfigPane, "okBut")).doClick();
		});
		waitFor(() -> name.equals(((VdsLun) array.luns.get(0)).getName()) && !frame.dlgProgress.isVisible() ? true : null);

		SwingUtilities.invokeAndWait(frame::dispose);
		assertControllerMenusBack();
		agent.close();
	}

	@Test
	public void removingAPlexOfAMirrorLeavesNoVolumeOfIt() throws Exception {
		VdsStandIn agent = new VdsStandIn(0);
		agent.start();
		VdsMain vds = new VdsMain("127.0.0.1", agent.getPort(), false);
		try {
			VdsHostSystem host = (VdsHostSystem) vds.vdsHosts.get(0);
			VdsDisk disk = (VdsDisk) host.disks.get(0);
			byte[] gb = disk.getInputDiskData(1L << 30, null, 0);
			host.createVolume(disk, VdsVolume.VDS_VT_MIRROR, new byte[][] { gb, gb });
			host.initVols();
			int volumes = host.vols.size();
			VdsVolume mirror = (VdsVolume) host.vols.get(volumes - 1);
			assertEquals(2, mirror.plexs.size());
			host.removeVolume(mirror, (VdsVolumePlex) mirror.plexs.get(1)); // as the Remove Volume tab does
			host.initVols();
			assertEquals(volumes, host.vols.size());
			assertEquals(1, ((VdsVolume) host.vols.get(volumes - 1)).plexs.size());
		} finally {
			vds.close();
			agent.close();
		}
	}

	@Test
	public void multiPathViewMakesADeviceOfTheTwoPathsAndDeletesIt() throws Exception {
		AgentStandIn controller = controllerAtDefaultPort(); // EonPathMain's in-band agent takes this port
		EonPathStandIn agent = new EonPathStandIn(0);
		agent.start();
		SwingUtilities.invokeLater(() -> desk.initMPIOMenuItem_actionPerformed(null));
		EonPathMainFrame frame = open(EonPathMainFrame.class, DesktopFrame.LOGIN_TYPE_MPIO, agent.getPort());
		assertEquals(2, frame.eonpath.luns.size());
		assertEquals(1, frame.eonpath.AvailableLuns.size());
		assertEquals(0, frame.eonpath.MDs.size());
		assertEquals(1, frame.eonpath.raid_devices.size());
		int slotsWithDrives = 0; // the front view's slots hold the in-band controller's four drives
		for (Object d : frame.drives[0].values())
			if (((DummyDrive) d).realDrive != null)
				slotsWithDrives++;
		assertEquals(4, slotsWithDrives);

		// the create wizard: the LUN of both paths, with the wizard's preset load balance (least queue)
		MPIOCreateWizard wizard = makeDevice(frame, null);
		EonPathMultipathDev md = waitFor(() -> wizard.isVisible() && frame.eonpath.MDs.size() == 1
				? (EonPathMultipathDev) frame.eonpath.MDs.get(0) : null);
		SwingUtilities.invokeAndWait(wizard::dispose);
		assertEquals(2, md.getDevDeviceCount());
		assertEquals(1, md.getLoadBalancePolicy());
		assertEquals(((EonPathLun) frame.eonpath.luns.get(0)).getLunSN(), md.getLunSN());
		assertEquals(0, frame.eonpath.AvailableLuns.size());

		// the device list's menu deletes it
		JTable table = field(frame.eonPathViewPane, "tabMD");
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			Rectangle cell = table.getCellRect(0, 1, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
					cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
		});
		SwingUtilities.invokeLater(() -> ((JMenuItem) field(frame.eonPathViewPane, "jMenuItem11")).doClick());
		assertEquals(desk.getProperty("MultiPathDeleteMDMsg6"), answer(JOptionPane.YES_OPTION));
		assertEquals(desk.getProperty("MultiPathDeleteMDMsg5"), answer(JOptionPane.OK_OPTION));
		assertEquals(0, frame.eonpath.MDs.size());

		// another client makes the device while the wizard has its LUN selected: the agent refuses the wizard's
		Agent other = new Agent("127.0.0.1", agent.getPort(), false);
		MPIOCreateWizard late = makeDevice(frame, other);
		assertEquals(desk.getProperty("MultiPathCreateSelectMsg3"), answer(JOptionPane.OK_OPTION));
		other.close();

		SwingUtilities.invokeAndWait(() -> {
			late.dispose();
			for (Window w : Window.getWindows())
				if (w instanceof veltevan.view.layout.FreezePanel)
					w.dispose();
			frame.dispose();
		});
		assertControllerMenusBack();
		agent.close();
		controller.close();
	}

	@Test(timeout = 20000)
	public void drivePaneAndDiskPaneDrawManyAndTinyExtents() throws Exception {
		// a drive of twenty 1 GB LUN extents, and one whose first extent is under 1 MB
		for (long first : new long[] { 1L << 30, 512L << 10 }) {
			VdsDrive drive = new VdsDrive(null, 0) {
				public long getSize() {
					return first + (19L << 30);
				}
			};
			for (int i = 0; i < 20; i++) {
				long size = i == 0 ? first : 1L << 30;
				drive.extents.add(new VdsExtent(new byte[44], null, drive, i) {
					public long getSize() {
						return size;
					}
				});
			}
			// an extent under 1 MB gets no block on a drive
			assertEquals(first < 1L << 20 ? 19 : 20, new VdsDrivePane(null, drive).blocks.size());
			// the same extents as a host disk's
			VdsDisk disk = new VdsDisk(new byte[200], null, null, 0) {
				public long getSize() {
					return first + (19L << 30);
				}
			};
			for (int i = 0; i < 20; i++) {
				long size = i == 0 ? first : 1L << 30;
				disk.extents.add(new VdsDiskExtent(new byte[200], null, disk, i) {
					public long getSize() {
						return size;
					}
				});
			}
			assertEquals(20, new VdsDiskPane(null, disk).blocks.size());
		}
	}

	/** The controller frame is selected, with its Action and Command menus and its System menu's Refresh. */
	private static void assertControllerMenusBack() throws Exception {
		boolean[] back = new boolean[1];
		SwingUtilities.invokeAndWait(() -> back[0] = controllerFrame.isSelected()
				&& controllerFrame.mnuAction.getParent() == desk.sysMenuBar && controllerFrame.mnuCmd.getParent() == desk.sysMenuBar
				&& Arrays.asList(desk.sysMenu.getMenuComponents()).contains(controllerFrame.mnuRefresh));
		assertTrue("controller frame's menus back", back[0]);
	}

	/** Opens the frame of a login type through its connect dialog, at the port given. */
	private static <F extends JInternalFrame> F open(Class<F> type, int loginType, int port) throws Exception {
		LoginDialog dialog = waitFor(() -> loginDialog(loginType));
		SwingUtilities.invokeAndWait(() -> {
			dialog.portTxt.setText(String.valueOf(port));
			dialog.connect("127.0.0.1");
		});
		F frame = waitFor(() -> {
			for (JInternalFrame f : DesktopFrameTest.frames(desk))
				if (type.isInstance(f) && f.isVisible())
					return type.cast(f);
			return null;
		});
		assertNotNull(type.getSimpleName() + " opened", frame);
		return frame;
	}

	private static LoginDialog loginDialog(int loginType) {
		for (Window w : Window.getWindows())
			if (w instanceof LoginDialog && w.isShowing() && ((LoginDialog) w).loginType == loginType)
				return (LoginDialog) w;
		return null;
	}

	/** The Create LUN pane: one drive (by index) in its selection, the size in MB, OK. */
	private static void createLun(VdsMainFrame frame, int drive, String megabytes) throws Exception {
		select(frame, frame.lunCreatePane.getRootNode());
		SwingUtilities.invokeAndWait(() -> {
			((SelectionPane) field(frame.lunCreatePane, "driveSelPane")).rightDataModel.addRow(new Object[] { drive, 512000L });
			((JTextField) field(frame.lunCreatePane, "sizeTxt")).setText(megabytes);
			((JButton) field(frame.lunCreatePane, "okBut")).doClick();
		});
	}

	private static void select(VdsMainFrame frame, DefaultMutableTreeNode node) throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.naviTree.setSelectionPath(new TreePath(node.getPath())));
	}

	/** The create wizard on the first LUN with free paths; another client (if not null) makes that device first. */
	private static MPIOCreateWizard makeDevice(EonPathMainFrame frame, Agent other) throws Exception {
		MPIOCreateWizard wizard = new MPIOCreateWizard(desk, frame.thisHashCode);
		JList luns = field(wizard, "availLunList");
		SwingUtilities.invokeAndWait(() -> {
			luns.setSelectedIndex(0);
			wizard.btnNextPerformed();
		});
		if (other != null)
			other.EonPathMakeMD(((EonPathLun) luns.getSelectedValue()).getUniqueId());
		SwingUtilities.invokeLater(wizard::btnNextPerformed); // the last step makes the device
		return wizard;
	}

	/** Waits for a message or question dialog, answers it and returns its text. */
	private static String answer(int option) throws Exception {
		JOptionPane pane = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && w.getOwner() == desk) { // not one an earlier test's desktop left
					JOptionPane p = find(w, JOptionPane.class);
					if (p != null)
						return p;
				}
			return null;
		});
		assertNotNull("dialog shown", pane);
		String text = String.valueOf(pane.getMessage());
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
		waitFor(() -> pane.isShowing() ? null : true);
		return text;
	}

	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** A pane's field the package keeps to itself. */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// a superclass's
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError("no field " + name);
	}

	/** The controller stand-in at the port EonPathMain's in-band agent takes, once the last test's has let it go. */
	private static AgentStandIn controllerAtDefaultPort() throws Exception {
		return waitFor(() -> {
			try {
				return new AgentStandIn(AgentStandIn.DEFAULT_PORT).start();
			} catch (java.net.BindException e) {
				return null; // a closed listener's port is free once its accept thread has woken
			}
		});
	}

	/** The multi-path frame on the agent given, logged in while the controller stand-in runs: it reads it only then. */
	private static EonPathMainFrame openReadingTheController(EonPathStandIn agent) throws Exception {
		AgentStandIn controller = controllerAtDefaultPort();
		SwingUtilities.invokeLater(() -> desk.initMPIOMenuItem_actionPerformed(null));
		EonPathMainFrame frame = open(EonPathMainFrame.class, DesktopFrame.LOGIN_TYPE_MPIO, agent.getPort());
		controller.close();
		return frame;
	}

	private static <T> T waitFor(Callable<T> find) throws Exception {
		for (int i = 0; i < 300; i++) {
			T found = null;
			try {
				found = find.call();
			} catch (IndexOutOfBoundsException e) { // read while the program refills a list (VdsSystem's luns)
			}
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		assertTrue("waited 30 s", false);
		return null;
	}

	@Test
	public void statisticsPaneShowsTheRateOfACheckedDevice() throws Exception {
		EonPathStandIn agent = new EonPathStandIn(0);
		agent.start();
		EonPathMainFrame frame = openReadingTheController(agent);
		MPIOCreateWizard wizard = makeDevice(frame, null);
		waitFor(() -> wizard.isVisible() && frame.eonpath.MDs.size() == 1 ? true : null);
		SwingUtilities.invokeAndWait(wizard::dispose);

		// the task pane's Statistics link, then a click on the device's box: the poll (every 5 s) shows its rate
		JTable table = showStatistics(frame);
		clickCell(table, 0, 0);
		JLabel rate = (JLabel) ((java.util.Map<?, ?>) field(frame.statisticsPane, "hashLabels")).values().iterator().next();
		assertEquals("0.0Bytes", waitFor(() -> rate.getText().isEmpty() ? null : rate.getText())); // the stand-in counts nothing
		// a language change relabels the columns: the box, its narrow column and the graph stay
		SwingUtilities.invokeAndWait(frame.statisticsPane::setText);
		assertEquals(50, table.getColumnModel().getColumn(0).getMaxWidth());
		assertTrue(table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0) instanceof javax.swing.JCheckBox);

		SwingUtilities.invokeAndWait(frame::dispose);
		assertControllerMenusBack();
		agent.close();
	}

	@Test
	public void showingStatisticsTableChangesOnTheEventThreadOnly() throws Exception {
		EonPathStandIn agent = new EonPathStandIn(0);
		agent.start();
		EonPathMainFrame frame = openReadingTheController(agent);
		MPIOCreateWizard wizard = makeDevice(frame, null);
		waitFor(() -> wizard.isVisible() && frame.eonpath.MDs.size() == 1 ? true : null);
		SwingUtilities.invokeAndWait(wizard::dispose);

		JTable table = showStatistics(frame);
		java.util.List<String> offThread = java.util.Collections.synchronizedList(new ArrayList<String>());
		table.getModel().addTableModelListener(e -> {
			if (!SwingUtilities.isEventDispatchThread())
				offThread.add(Thread.currentThread().getName());
		});
		// the System menu's Refresh rebuilds the showing table, and the poll redraws it once it has a rate
		SwingUtilities.invokeAndWait(((JMenuItem) field(frame, "refresh"))::doClick);
		clickCell(table, 0, 0);
		JLabel rate = (JLabel) ((java.util.Map<?, ?>) field(frame.statisticsPane, "hashLabels")).values().iterator().next();
		waitFor(() -> rate.getText().isEmpty() ? null : true);
		Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals("[]", offThread.toString());
		assertEquals(1, table.getRowCount());

		SwingUtilities.invokeAndWait(frame::dispose);
		assertControllerMenusBack();
		agent.close();
	}

	@Test
	public void createWizardTurnsNextOffWhenItsLunIsDeselected() throws Exception {
		EonPathStandIn agent = new EonPathStandIn(0);
		agent.start();
		EonPathMainFrame frame = openReadingTheController(agent);
		MPIOCreateWizard wizard = new MPIOCreateWizard(desk, frame.thisHashCode);
		JList luns = field(wizard, "availLunList");
		JButton next = field(wizard, "btnNext");
		boolean[] enabled = new boolean[2];
		SwingUtilities.invokeAndWait(() -> {
			enabled[0] = next.isEnabled(); // the one free LUN comes chosen
			luns.removeSelectionInterval(0, 0); // as a control-click on it does
			enabled[1] = next.isEnabled();
		});
		assertTrue("Next with the LUN chosen", enabled[0]);
		assertTrue("Next with no LUN chosen", !enabled[1]);

		SwingUtilities.invokeAndWait(() -> {
			wizard.dispose();
			frame.dispose();
		});
		assertControllerMenusBack();
		agent.close();
	}

	@Test
	public void showingCreatePaneChangesOnTheEventThreadOnly() throws Exception {
		EonPathStandIn agent = new EonPathStandIn(0);
		agent.start();
		EonPathMainFrame frame = openReadingTheController(agent);

		// the task pane's Create link shows the pane; the System menu's Refresh puts a new table of the paths in it
		JScrollPane luns = field(frame.createEonPathPane, "jScrollLunTable");
		java.util.List<String> added = java.util.Collections.synchronizedList(new ArrayList<String>());
		SwingUtilities.invokeAndWait(() -> {
			for (JButton b : buttons(frame.contentTaskPane))
				if (desk.getProperty("MultiPathCreateMD").equals(b.getText()))
					b.doClick();
			luns.getViewport().addContainerListener(new java.awt.event.ContainerAdapter() {
				public void componentAdded(java.awt.event.ContainerEvent e) {
					added.add(SwingUtilities.isEventDispatchThread() ? "event thread" : Thread.currentThread().getName());
				}
			});
		});
		assertTrue("create pane shown", frame.createEonPathPane.isShowing());
		SwingUtilities.invokeAndWait(((JMenuItem) field(frame, "refresh"))::doClick);
		waitFor(() -> added.isEmpty() ? null : true);
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals("event thread", added.get(0));
		assertEquals(2, ((JTable) luns.getViewport().getView()).getRowCount());

		SwingUtilities.invokeAndWait(frame::dispose);
		assertControllerMenusBack();
		agent.close();
	}

	/** The task pane's Statistics link; the pane's table. */
	private static JTable showStatistics(EonPathMainFrame frame) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (JButton b : buttons(frame.contentTaskPane))
				if (desk.getProperty("MultiPathStatistic").equals(b.getText()))
					b.doClick();
		});
		assertTrue("statistics shown", frame.statisticsPane.isShowing());
		return field(frame.statisticsPane, "tabStatistics");
	}

	private static void clickCell(JTable table, int row, int column) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Rectangle cell = table.getCellRect(row, column, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	private static java.util.List<JButton> buttons(Component c) {
		java.util.List<JButton> found = new java.util.ArrayList<>();
		if (c instanceof JButton)
			found.add((JButton) c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(buttons(child));
		return found;
	}
}
