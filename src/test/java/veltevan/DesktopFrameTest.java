package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import agentstub.AgentStandIn;
import jalterix.DeviceEntry;
import jalterix.IPEntry;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.io.Closeable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import javax.help.HelpSet;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.Test;
import veltevan.message.RootAgentLogDialog;

/** The program's start: MainApp's desktop opens its login dialog, which connects and opens a controller frame. */
public class DesktopFrameTest {

	/** Calls find every 100 ms until it returns something (at most 30 s); null when it never does. */
	public static <T> T waitFor(java.util.concurrent.Callable<T> find) throws Exception {
		for (int i = 0; i < 300; i++) {
			T found = find.call();
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		return null;
	}

	/** MainApp started as the program starts: its login dialog, once shown. */
	/** Starts MainApp and returns its login dialog once it shows. */
	public static LoginDialog startLoginDialog() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// an earlier desktop listens for discovery answers until a minute passes without one: stop
		// it, so that this one listens
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof DesktopFrame.AutoDiscoveryListenerThread)
				((DesktopFrame.AutoDiscoveryListenerThread) t).recvSock.close();
		Thread start = new Thread(() -> MainApp.main(new String[0]));
		start.setDaemon(true);
		start.start();
		LoginDialog dialog = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof LoginDialog && w.isShowing())
					return (LoginDialog) w;
			return null;
		});
		assertNotNull("login dialog shown", dialog);
		return dialog;
	}

	/** The desk's frames, read on the event thread that changes them. */
	public static JInternalFrame[] frames(DesktopFrame desk) throws Exception {
		JInternalFrame[][] frames = new JInternalFrame[1][];
		SwingUtilities.invokeAndWait(() -> frames[0] = desk.deskPane.getAllFrames());
		return frames[0];
	}

	/** The controller frame the login dialog's desktop opens (at most 30 s), or null. */
	public static MainFrame openedFrame(LoginDialog dialog) throws Exception {
		return waitFor(() -> {
			for (JInternalFrame f : frames(dialog.frame))
				if (f instanceof MainFrame && f.isVisible())
					return (MainFrame) f;
			return null;
		});
	}

	@Test
	public void demoOpensASampleController() throws Exception {
		final LoginDialog dialog = startLoginDialog();
		SwingUtilities.invokeAndWait(() -> dialog.demoBut_actionPerformed(null));
		MainFrame frame = openedFrame(dialog);
		assertNotNull("demo frame opened", frame);
		// the sample controller: its drives, the logical drives made of them, its channels
		DummyDevice device = frame.getCurrentDevice();
		assertTrue(frame.dummyMode);
		assertNull(device.realDevice);
		for (int slot = 1; slot <= 8; slot++)
			assertEquals(DummyDrive.STATUS_GOOD, device.getDrive(slot).status);
		assertEquals(2, device.tabmodLds.getRowCount());
		assertEquals(4, device.getLd(0x1A2B3C01).drives.size());
		assertEquals(4, device.lstmodChannelList.getSize());
		// its parameters: the communication tab shows the first LAN port's sample address
		assertTrue(shows(frame.paramNode, "192.168.199.249"));
		// System Information: the sample CPU the Enclosure View shows
		assertTrue(shows(frame.systemInfoNode, "PPC750"));
		SwingUtilities.invokeAndWait(() -> dialog.frame.dispose());
	}

	@Test
	public void demosMediaScanOkBeforeAnyDriveIsPickedAsksForADrive() throws Exception {
		final LoginDialog dialog = startLoginDialog();
		SwingUtilities.invokeAndWait(() -> dialog.demoBut_actionPerformed(null));
		MainFrame frame = openedFrame(dialog);
		assertNotNull("demo frame opened", frame);
		java.lang.reflect.Field field = veltevan.drive.DrivePane.class.getDeclaredField("scanBut");
		field.setAccessible(true);
		AbstractButton ok = (AbstractButton) field.get(frame.drivePane);
		// the media-scan tab's OK, as its button sends it, with no drive clicked yet
		SwingUtilities.invokeLater(() -> {
			for (java.awt.event.ActionListener l : ok.getActionListeners())
				l.actionPerformed(new java.awt.event.ActionEvent(ok, java.awt.event.ActionEvent.ACTION_PERFORMED, ok.getText()));
		});
		JOptionPane pane = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					for (Component k : ((JDialog) w).getContentPane().getComponents())
						if (k instanceof JOptionPane)
							return (JOptionPane) k;
			return null;
		});
		assertNotNull("message shown", pane);
		assertEquals(frame.getProperty("maintainPhyDriveMediaScanMag_NotSelect"), pane.getMessage());
		SwingUtilities.invokeAndWait(() -> {
			SwingUtilities.getWindowAncestor(pane).dispose();
			dialog.frame.dispose();
		});
	}

	/** Whether a text field or label inside c holds text. */
	private static boolean shows(Container c, String text) {
		for (Component k : c.getComponents())
			if (k instanceof JTextComponent && text.equals(((JTextComponent) k).getText())
					|| k instanceof JLabel && text.equals(((JLabel) k).getText())
					|| k instanceof Container && shows((Container) k, text))
				return true;
		return false;
	}

	/** Whether a table cell inside c holds text. */
	private static boolean tableShows(Container c, String text) {
		for (Component k : c.getComponents()) {
			for (int r = 0; k instanceof JTable && r < ((JTable) k).getRowCount(); r++)
				for (int col = 0; col < ((JTable) k).getColumnCount(); col++)
					if (text.equals(((JTable) k).getValueAt(r, col)))
						return true;
			if (k instanceof Container && tableShows((Container) k, text))
				return true;
		}
		return false;
	}

	@Test
	public void enclosureViewAndSystemInformationShowTheControllersCpuBootRecordAndUniqueIdentifier() throws Exception {
		AgentStandIn agent = new AgentStandIn(0).start();
		final LoginDialog dialog = startLoginDialog();
		SwingUtilities.invokeAndWait(() -> {
			dialog.portTxt.setText(String.valueOf(agent.getPort()));
			dialog.connect("127.0.0.1");
		});
		MainFrame frame = openedFrame(dialog);
		assertNotNull("controller frame opened", frame);
		SwingUtilities.invokeAndWait(() -> {
			frame.env.refresh();
			frame.systemInfoNode.refresh();
		});
		// the Enclosure View's controller row: CPU, cache, firmware, boot record, serial number
		assertTrue(tableShows(frame.env, "PowerPC 750, 1024MB, 3.86A.00, 1.31A, 8002621 (0x7A1C3D)"));
		assertTrue(shows(frame.systemInfoNode, "PowerPC 750"));
		assertTrue(shows(frame.systemInfoNode, "1.31A"));
		assertTrue(shows(frame.systemInfoNode, Integer.toHexString(agent.getUid() & 0xFFFFF).toUpperCase()));
		SwingUtilities.invokeAndWait(() -> dialog.frame.dispose());
		agent.close();
	}

	@Test
	public void autoDiscoveryListsTheStandIn() throws Exception {
		// the program asks the hosts of its own /24, and the stand-in answers on 127.0.0.1
		assumeTrue(InetAddress.getLocalHost().getHostAddress().startsWith("127.0.0."));
		// the program logs in at the default port to each agent that answers
		AgentStandIn agent = new AgentStandIn(AgentStandIn.DEFAULT_PORT).start();
		try (Closeable answer = agent.startDiscoveryAnswer()) {
			final LoginDialog dialog = startLoginDialog();
			assertNotNull("answer read", waitFor(() -> dialog.frame.autoDevices.isEmpty() ? null : dialog.frame.autoDevices));
			SwingUtilities.invokeAndWait(() -> dialog.refreshBut_actionPerformed(null));
			assertEquals(1, dialog.ipTxt.getItemCount());
			assertEquals("127.0.0.1", dialog.ipTxt.getItemAt(0));
			SwingUtilities.invokeAndWait(() -> dialog.ipTxt.setSelectedItem("127.0.0.1"));
			assertEquals(String.valueOf(AgentStandIn.DEFAULT_PORT), dialog.portTxt.getText());
			SwingUtilities.invokeAndWait(() -> dialog.frame.dispose());
		} finally {
			agent.close();
		}
	}

	@Test
	public void theControllerChosenAndTheAddressTypedAfterwardsAreTheOnesTaken() throws Exception {
		final LoginDialog dialog = startLoginDialog();
		DeviceEntry[] taken = new DeviceEntry[1];
		String[] typed = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				// the discovered agent at 10.0.0.7 serves controller 1; controller 2, chosen
				// among the root agents' ones, sits at the same address
				ArrayList discovered = new ArrayList();
				discovered.add(new DeviceEntry("10.0.0.7", 58632, 0, 1, false, true));
				dialog.ipTxt.setAgents(discovered);
				dialog.ipTxt.setIp("127.0.0.1");
				Set chosen = new HashSet();
				chosen.add(new DeviceEntry("10.0.0.7", 58633, 0, 2, false, true));
				dialog.ipTxt.setData(chosen, 0);
				dialog.ipTxt.actionPerformed(null);
				taken[0] = dialog.getSelectedDevice();
				// then another address typed, and Enter in the address field
				dialog.ipTxt.getEditor().setItem("127.0.0.2");
				dialog.ipTxt.actionPerformed(new java.awt.event.ActionEvent(dialog.ipTxt.getEditor(), 0, ""));
				typed[0] = dialog.getIp();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(2, taken[0].uid);
		assertEquals("58633", dialog.portTxt.getText());
		assertEquals("127.0.0.2", typed[0]);
		SwingUtilities.invokeAndWait(() -> dialog.frame.dispose());
	}

	@Test
	public void rootAgentsFrameListsTheStandInsController() throws Exception {
		// a root agent answers at the port the program fixes
		AgentStandIn root = new AgentStandIn(RootAgentLogDialog.ROOT_AGENT_PORT).start();
		try {
			final LoginDialog dialog = startLoginDialog();
			Set agents = new HashSet();
			agents.add(new IPEntry("127.0.0.1"));
			AgentListFrame[] list = new AgentListFrame[1];
			SwingUtilities.invokeAndWait(() -> list[0] = new AgentListFrame(dialog, dialog.frame, agents));
			DeviceEntry controller = waitFor(() -> {
				for (Object o : list[0].panThis == null ? new ArrayList() : list[0].panThis.getAgents()) {
					AgentListFrame.MyAgent agent = (AgentListFrame.MyAgent) o;
					if (agent.proxy != null && agent.getDevices() != null && !agent.getDevices().isEmpty())
						return ((AgentListFrame.MyDevice) agent.getDevices().get(0)).device;
				}
				return null;
			});
			assertNotNull("controller listed", controller);
			assertEquals(root.getUid(), controller.uid);
			assertEquals(RootAgentLogDialog.ROOT_AGENT_PORT, controller.port);
			// closed, the frame leaves the Window menu
			assertTrue(dialog.frame.frameMenu.containsKey(list[0]));
			SwingUtilities.invokeAndWait(() -> list[0].dispose());
			assertFalse(dialog.frame.frameMenu.containsKey(list[0]));
			SwingUtilities.invokeAndWait(() -> dialog.frame.dispose());
		} finally {
			root.close();
		}
	}

	@Test
	public void helpSetHoldsEveryHelpIdOfRaidHelpIni() throws Exception {
		final LoginDialog dialog = startLoginDialog();
		HelpSet help = dialog.frame.getHelpObj().getHelpSet();
		assertTrue("help set found", dialog.frame.getHelpObj().isLoadSucceeded());
		Properties ids = new Properties();
		ids.load(DesktopFrame.class.getResourceAsStream("RaidHelp.ini"));
		for (Object id : ids.values())
			assertTrue(id + " mapped", help.getCombinedMap().isValidID((String) id, help));
		SwingUtilities.invokeAndWait(() -> dialog.frame.dispose());
	}

	@Test
	public void desktopsFreezeDialogShowsItsMessageAndCloseButton() throws Exception {
		final LoginDialog dialog = startLoginDialog();
		veltevan.job.FreezedDialog[] freeze = new veltevan.job.FreezedDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			freeze[0] = new veltevan.job.FreezedDialog(dialog.frame, "Downloading");
			freeze[0].setCloseButtonState(true);
		});
		Container content = freeze[0].getContentPane();
		assertNotNull("message", EventsSchedulesStatisticsTest.find(content, JLabel.class, l -> "Downloading".equals(l.getText())));
		AbstractButton close = EventsSchedulesStatisticsTest.find(content, AbstractButton.class, b -> b.isVisible());
		assertNotNull("close button", close);
		assertEquals(dialog.frame.getProperty("ButClose"), close.getText());
		SwingUtilities.invokeAndWait(() -> {
			freeze[0].dispose();
			dialog.frame.dispose();
		});
	}

	@Test
	public void loginOpensTheControllerFrameWhichCreatesALogicalDrive() throws Exception {
		AgentStandIn agent = new AgentStandIn(0);
		agent.start();
		final LoginDialog dialog = startLoginDialog();

		// a wrong controller password at Configuration level is refused with the dialog's message,
		// and the dialog comes back
		SwingUtilities.invokeAndWait(() -> {
			dialog.portTxt.setText(String.valueOf(agent.getPort()));
			dialog.userLoginPanel.setUsetLevel(0);
			dialog.userLoginPanel.setPassword("wrong");
			dialog.connect("127.0.0.1");
		});
		JOptionPane refusal = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			return null;
		});
		assertNotNull("refusal shown", refusal);
		assertEquals(dialog.frame.getProperty("userLoginDialogPasswordIncorrect"), refusal.getMessage());
		// answered through its OK button once it has been showing a moment, as a user answers it:
		// the login's thread shows it and may not be waiting on it yet
		Thread.sleep(1000);
		SwingUtilities.invokeAndWait(() -> EventsSchedulesStatisticsTest.find(refusal, AbstractButton.class, b -> true).doClick());
		assertNotNull("login dialog back", waitFor(() -> dialog.isShowing() ? dialog : null));
		assertEquals(0, dialog.frame.deskPane.getAllFrames().length);

		// the login changes the showing desk, its menu bar and the frame's view on the event thread only
		List<String> offThread = Collections.synchronizedList(new ArrayList<>());
		AWTEventListener changes = e -> {
			Container c = ((ContainerEvent) e).getContainer();
			if (!SwingUtilities.isEventDispatchThread() && c.isShowing() && SwingUtilities.isDescendingFrom(c, dialog.frame))
				offThread.add(c.getClass().getName() + " on " + Thread.currentThread().getName());
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(changes, AWTEvent.CONTAINER_EVENT_MASK);
		MainFrame frame;
		try {
			SwingUtilities.invokeAndWait(() -> {
				dialog.userLoginPanel.setPassword("");
				dialog.connect("127.0.0.1");
			});
			frame = openedFrame(dialog);
			assertNotNull("controller frame opened", frame);
			assertNotNull("environment shown", waitFor(() -> frame.actionViewPane.getViewport().getView() == frame.env ? frame.env : null));
		} finally {
			Toolkit.getDefaultToolkit().removeAWTEventListener(changes);
		}
		assertEquals("[]", offThread.toString());
		assertEquals("127.0.0.1", frame.getCurrentDevice().ip);
		assertEquals(agent.getUid(), frame.getCurrentDevice().realDevice.uid);
		// the agent grants no data-service or volume-copy licence, and the frame keeps them shut
		assertEquals(65535, frame.getCurrentDevice().getDataServiceExpiredDay());
		assertTrue(frame.getCurrentDevice().isVolCopyExpired());

		// the create pane's job: a RAID 5 of the drives in slots 1 to 3, read back from the device
		DummyDevice device = frame.getCurrentDevice();
		ArrayList drives = new ArrayList();
		for (int slot = 1; slot <= 3; slot++)
			drives.add(device.getDrive(slot));
		DummyLD created = new DummyLD(0x1234, 5, 0, 0, 0, 1000, "", 0, drives, 0, 0, 1, 0, device, false);
		device.initAllData();
		DummyLD read = device.getLd(created.getId());
		assertNotNull("logical drive read back", read);
		assertEquals(5, read.getRaidLv());
		SwingUtilities.invokeAndWait(() -> dialog.frame.dispose());
		agent.close();
	}
}
