package veltevan.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static veltevan.DesktopFrameTest.waitFor;

import agentstub.AgentStandIn;
import com.lib.xmlobject.InfoTreeNodeList;
import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.LunPackage;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import veltevan.DesktopFrame;
import veltevan.DesktopFrameTest;
import veltevan.EventsSchedulesStatisticsTest;
import veltevan.LoginDialog;
import veltevan.MainFrame;
import veltevan.job.JobKeyObject;
import veltevan.job.SystemFunctionThread;

/**
 * The Configuration Parameters tabs, the System tab's firmware and NVRAM jobs and the Configuration
 * List's XML restore, driven through the panes' own apply paths against the stand-in agent, at the
 * Configuration level.
 */
public class ConfigurationParametersTest {
	private static AgentStandIn agent;
	private static DesktopFrame desktop;
	/** The password the Configuration level logs in with, as the last test left it. */
	private static String password = "";

	@BeforeClass
	public static void start() throws Exception {
		agent = new AgentStandIn(0).start();
		LoginDialog shown = DesktopFrameTest.startLoginDialog();
		desktop = shown.frame;
		SwingUtilities.invokeAndWait(() -> shown.dispose());
	}

	@AfterClass
	public static void stop() throws Exception {
		// Both fields are null-checked because start may fail before assigning them.
		if (desktop != null)
			SwingUtilities.invokeAndWait(() -> desktop.dispose());
		if (agent != null)
			agent.close();
	}

	/** Logs in at the Configuration level with the password and returns the controller frame it opens. */
	private static MainFrame login(String password) throws Exception {
		// The frame count is taken before connecting so that opened can tell the new controller
		// frame from frames already on the desk.
		final int before = DesktopFrameTest.frames(desktop).length;
		SwingUtilities.invokeAndWait(() -> {
			LoginDialog dialog = new LoginDialog(desktop, "", false);
			dialog.portTxt.setText(String.valueOf(agent.getPort()));
			// Level 0 is the Configuration level this class logs in at; no address is typed
			// because connect is given the loopback address directly.
			dialog.userLoginPanel.setUsetLevel(0);
			dialog.userLoginPanel.setPassword(password);
			dialog.connect("127.0.0.1");
		});
		MainFrame frame = opened(before);
		assertNotNull("controller frame opened", frame);
		return frame;
	}

	/** The controller frame opened on the desk after it held before frames. */
	private static MainFrame opened(int before) throws Exception {
		// waitFor polls until the lambda returns non-null. Only frames[0] is checked, so this
		// relies on the new frame being first in the desk's list and already visible.
		return waitFor(() -> {
			JInternalFrame[] frames = DesktopFrameTest.frames(desktop);
			return frames.length > before && frames[0] instanceof MainFrame && frames[0].isVisible()
					? (MainFrame) frames[0] : null;
		});
	}

	private static void close(MainFrame frame) throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/** Runs the action on the event thread, as its button does, answers the option pane it shows with the value and returns the pane's message. */
	private static Object answer(Runnable action, Object value) throws Exception {
		// The latch lets answer wait until the action has returned after its pane is dismissed.
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		// invokeLater is used rather than invokeAndWait because the action blocks in a modal pane
		// on the event thread, and the test thread must stay free to find and answer that pane.
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} finally {
				done.countDown();
			}
		});
		// Every showing window is scanned for a showing option pane, and the first one found is
		// used.
		JOptionPane pane = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w) != null)
					return find(w);
			return null;
		});
		assertNotNull("message shown", pane);
		Object message = pane.getMessage();
		// Setting the value on the event thread closes the modal pane. A value of 0 is the YES/OK
		// choice, which lets the action resume.
		SwingUtilities.invokeAndWait(() -> pane.setValue(value));
		// The await result is ignored, so the message is returned even if the action is still
		// running after ten seconds.
		done.await(10, java.util.concurrent.TimeUnit.SECONDS);
		return message;
	}

	/**
	 * Depth-first search through nested containers; find runs twice on a match, and the second
	 * call repeats the same search to return the pane.
	 */
	private static JOptionPane find(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JOptionPane && k.isShowing())
				return (JOptionPane) k;
			if (k instanceof Container && find((Container) k) != null)
				return find((Container) k);
		}
		return null;
	}

	@Test(timeout = 120000)
	public void eachTabKeepsItsValueAcrossANewLoginAndTheFrameLocksWithTheNewPassword() throws Exception {
		MainFrame frame = login(password);
		CfgParameterPane tabs = frame.paramNode;
		// All field changes are made in one event-thread task, so the panes are consistent before
		// any apply runs.
		SwingUtilities.invokeAndWait(() -> {
			tabs.refresh();
			// Communication: COM 1 at 9600 baud (item 2 of 2400..38400), the LAN port's address,
			// TELNET switched off
			tabs.commParamPanel.cb_baudrate.setSelectedIndex(2);
			tabs.commParamPanel.tf_ipAddress.setText("127.0.0.2");
			tabs.commParamPanel.netProtPanel.cbxEnable.setSelectedIndex(0);
			// Controller: flush every 60 s (item 3 of Disabled, Continuous, 30, 60, ...), GMT+01:00
			tabs.ctlrParamPanel.cb_syncPeriod.setSelectedIndex(3);
			tabs.ctlrParamPanel.cb_timeZone.setSelectedIndex(51 + 4);
			// Host side: 64 tags reserved (item 6 of 1..256); drive side: drive check period 2.0 s;
			// disk array: a 320 ms response timeout; triggers: fan failure
			tabs.hostSidePanel.cbTagReserve.setSelectedIndex(6);
			tabs.drvSidePanel.cb_driveCheckPeriod.setSelectedByValue(200);
			tabs.dskArrayPanel.cbxMaxResponseTimeout.setSelectedIndex(2);
			tabs.triggerPanel.cbxFan.setSelected(true);
		});
		// the protocols first: the RS-232 / Network apply reloads the Network Protocols sub-tab
		assertTrue(tabs.commParamPanel.netProtPanel.ApplySetting());
		tabs.commParamPanel.CfgCOMPort();
		assertTrue(tabs.commParamPanel.CfgIP()[1]);
		tabs.ctlrParamPanel.ApplySetting();
		tabs.hostSidePanel.ApplySetting();
		tabs.drvSidePanel.ApplySetting();
		tabs.dskArrayPanel.ApplySetting();
		assertEquals(frame.getProperty("triggerApplySuccess"), answer(() -> tabs.triggerPanel.butApply_actionPerformed(null), 0));
		// Password: the frame's lock takes the password just set
		SwingUtilities.invokeAndWait(() -> {
			tabs.passwordPanel.txtPw0_old.setText(password);
			tabs.passwordPanel.txtPw0_new.setText("secret");
			tabs.passwordPanel.txtPw0_confirm.setText("secret");
		});
		assertEquals(frame.getProperty("cfgParaPanePassword_MsgSuccess"),
				answer(() -> tabs.passwordPanel.butPw0_actionPerformed(null), 0));
		// The lock is forced with the device's current loginPassword. The static password becomes
		// "secret" only after the change was confirmed, so a failure above leaves later tests
		// logging in with the old value.
		frame.getCurrentDevice().realDevice.forceLockOnPrimaryAgent(frame.getCurrentDevice().loginPassword, frame.UserLevel);
		close(frame);
		password = "secret";

		// A second login rereads everything from the agent, proving the values were stored by the
		// agent rather than kept in pane state.
		frame = login(password);
		CfgParameterPane again = frame.paramNode;
		SwingUtilities.invokeAndWait(() -> again.refresh());
		// Baud rate and tag reserve are compared by item text, the others by index or value.
		assertEquals("9600", again.commParamPanel.cb_baudrate.getSelectedItem());
		assertEquals("127.0.0.2", again.commParamPanel.tf_ipAddress.getText());
		assertEquals(0, again.commParamPanel.netProtPanel.cbxEnable.getSelectedIndex());
		assertEquals(3, again.ctlrParamPanel.cb_syncPeriod.getSelectedIndex());
		assertEquals(51 + 4, again.ctlrParamPanel.cb_timeZone.getSelectedIndex());
		assertEquals("64", again.hostSidePanel.cbTagReserve.getSelectedItem());
		assertEquals(200, again.drvSidePanel.cb_driveCheckPeriod.getSelectedValue());
		assertEquals(2, again.dskArrayPanel.cbxMaxResponseTimeout.getSelectedIndex());
		assertTrue(again.triggerPanel.cbxFan.isSelected());
		close(frame);
	}

	@Test(timeout = 120000)
	public void itsTreeNodeSwapsThePaneIntoTheShowingViewOnTheEventThread() throws Exception {
		MainFrame frame = login(password);
		CfgParameterPane tabs = frame.paramNode;
		// The expected result is an empty list of changes made off the event thread while the
		// pane's root node is selected through its tree listener.
		assertEquals("[]", EventsSchedulesStatisticsTest.changedOffTheEventThread(frame,
				() -> EventsSchedulesStatisticsTest.select(frame, tabs, tabs.getRootNode(), tabs.getTreeSelectionListener())).toString());
		close(frame);
	}

	@Test(timeout = 120000)
	public void aSavedXmlConfigurationRestoresAChangedControllerName() throws Exception {
		MainFrame frame = login(password);
		InfoTreeNodeList list = frame.inforPane.cfgInfoList;
		// The temporary XML file is removed when the JVM exits.
		File saved = File.createTempFile("configuration", ".xml");
		saved.deleteOnExit();
		// a logical drive mapped at channel 0, ID 0, LUN 3 as the Host LUN Mapping pane maps it
		Device device = frame.getCurrentDevice().realDevice;
		ArrayList disks = new ArrayList();
		disks.add(device.getDiskObject(2, 0));
		int ld = device.createAndGetLogicalDrive347(1, 0, 0, 0, false, false, false, false, 0, 0, 256, disks, 0, 0, 0).getId();
		device.setHostLun(0, 0, 3, -1, -1, ld, 0);
		// initTreeData runs after the LUN mapping is made, so the saved XML includes the mapping.
		list.initTreeData();
		byte[] xml = list.outputAsByteArray_XML("rootNode");
		Files.write(saved.toPath(), xml);
		// The original name is captured before the rename so the restore can be checked against
		// it.
		String name = frame.getCurrentDevice().realDevice.getControllerName();
		// the list reads the LAN port's address as the Communication tab does
		Channel lan = frame.getCurrentDevice().realDevice.getNetworkChannel()[0];
		String tag = frame.getSets("XML_TAG_Communication_Lan_IpAddr");
		String ip = lan.getIPStringArray(lan.getV6IPEntry(new ArrayList())[1])[0];
		// This confirms the saved XML holds the LAN address under the tag name the frame's
		// settings give.
		assertTrue(new String(xml, "UTF-8").contains("<" + tag + ">" + ip + "</" + tag + ">"));

		ControllerParamPanel ctlr = frame.paramNode.ctlrParamPanel;
		SwingUtilities.invokeAndWait(() -> ctlr.tf_ctlrName.setText("Renamed"));
		ctlr.ApplySetting();
		assertEquals("Renamed", frame.getCurrentDevice().realDevice.getControllerName());
		// The mapping is deleted so that only the restore can bring it back at channel 0, ID 0,
		// LUN 3.
		device.deleteHostLun(0, 0, 3);
		assertEquals(0, device.getHostLun(0, 0, 3).size());

		// readXmlAndSetting returns an empty string when the restore succeeds.
		assertEquals("", list.readXmlAndSetting(saved.getPath()));
		assertEquals(name, frame.getCurrentDevice().realDevice.getControllerName());
		assertEquals(ld, ((LunPackage)device.getHostLun(0, 0, 3).get(0)).getLogicalVolumeId());
		close(frame);
	}

	@Test(timeout = 120000)
	public void anNvramUploadedThenDownloadedAfterARenameBringsTheNameBack() throws Exception {
		MainFrame frame = login(password);
		Device device = frame.getCurrentDevice().realDevice;
		String name = device.getControllerName();
		ControllerParamPanel ctlr = frame.paramNode.ctlrParamPanel;
		File firmware = File.createTempFile("firmware", ".bin");
		// The NVRAM file starts empty; the upload job fills it, and the later download sends it
		// back.
		File nvram = File.createTempFile("nvram", ".bin");
		firmware.deleteOnExit();
		nvram.deleteOnExit();
		// A 2500-byte all-zero file is the firmware image the download job sends.
		Files.write(firmware.toPath(), new byte[2500]);
		int[] types = { SystemFunctionThread.THREAD_TYPE_DOWNLOAD_FW, SystemFunctionThread.THREAD_TYPE_UPLOAD_NVRAM,
				SystemFunctionThread.THREAD_TYPE_DOWNLOAD_NVRAM };
		// The order matters: the rename happens between the NVRAM upload and download, so the
		// download must restore the uploaded name.
		for (int type : types) {
			JobKeyObject key = new JobKeyObject(0, 48, null);
			// Each job is registered in the device's JobPool under its key before its thread
			// starts.
			frame.getCurrentDevice().JobPool.addJob(2, "job", new Date(), new Date(), key, false);
			// The value is held in an array so the anonymous subclass can write it; -1 remains if
			// jobFinish never runs.
			final int[] finished = { -1 };
			SystemFunctionThread job = new SystemFunctionThread(frame, key, new Object[2], type, firmware, null, null, nvram) {
				public void jobFinish() {
					finished[0] = status[0];
				}
			};
			job.start();
			// join waits at most 20 seconds, after which the assertion fails unless jobFinish
			// recorded status 0.
			job.join(20000);
			assertEquals("job " + type + " accepted", 0, finished[0]);
			if (type == SystemFunctionThread.THREAD_TYPE_UPLOAD_NVRAM) {
				assertTrue("NVRAM image uploaded", nvram.length() > 0);
				SwingUtilities.invokeAndWait(() -> ctlr.tf_ctlrName.setText("Renamed"));
				ctlr.ApplySetting();
				assertEquals("Renamed", device.getControllerName());
			}
		}
		// refreshData rereads the page before the name is compared, so the check sees the name
		// after the NVRAM download.
		device.getPage18().refreshData();
		assertEquals(name, device.getControllerName());
		close(frame);
	}

	@Test(timeout = 120000)
	public void anEngageAndAResetTheControllerTakesAreReportedDone() throws Exception {
		MainFrame frame = login(password);
		for (int type : new int[] { SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER }) {
			// jobFinish does nothing here, and status[0] is read directly after join.
			SystemFunctionThread job = new SystemFunctionThread(frame, type) {
				public void jobFinish() {
				}
			};
			job.start();
			job.join(20000);
			assertEquals("job " + type + " done", 0, job.status[0]);
		}
		close(frame);
	}

	@Test(timeout = 120000)
	public void aUniqueIdentifierOutOfRangeIsRefusedWithTheTabsMessage() throws Exception {
		MainFrame frame = login(password);
		ControllerParamPanel ctlr = frame.paramNode.ctlrParamPanel;
		long before = frame.getCurrentDevice().realDevice.getUID();
		// A unique identifier of 100000 is outside the range the tab accepts, so its apply shows
		// the error pane.
		SwingUtilities.invokeAndWait(() -> ctlr.tf_uniqueID.setText("100000"));
		assertEquals(frame.getProperty("CtlrParaPaneCtlrIdErr"), answer(() -> ctlr.bt_apply_actionPerformed(null), 0));
		// The page is refreshed so the UID compared comes from the device, proving nothing was
		// written.
		frame.getCurrentDevice().realDevice.getPage18().refreshData();
		assertEquals(before, frame.getCurrentDevice().realDevice.getUID());
		close(frame);
	}

	@Test(timeout = 120000)
	public void theDemosControllerTabAsksAndAppliesWithNoControllerBehind() throws Exception {
		final int before = DesktopFrameTest.frames(desktop).length;
		SwingUtilities.invokeAndWait(() -> {
			LoginDialog dialog = new LoginDialog(desktop, "", false);
			dialog.userLoginPanel.setUsetLevel(0);
			// The demo login is started by clicking the button whose text is the LoginDialogDemo
			// property, and no port is set.
			EventsSchedulesStatisticsTest.find(dialog, AbstractButton.class,
					b -> desktop.getProperty("LoginDialogDemo").equals(b.getText())).doClick();
		});
		MainFrame frame = opened(before);
		assertNotNull("demo frame opened", frame);
		ControllerParamPanel ctlr = frame.paramNode.ctlrParamPanel;
		// Apply asks, as on the demo's other tabs; a changed optimization then applies with nothing sent
		assertEquals(frame.getProperty("MessageContentApply"), answer(() -> ctlr.bt_apply_actionPerformed(null), JOptionPane.NO_OPTION));
		SwingUtilities.invokeAndWait(() -> ctlr.cb_optimizePolicy.setSelectedIndex(1));
		assertTrue(ctlr.ApplySetting());
		close(frame);
	}
}
