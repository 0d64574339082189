package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static veltevan.DesktopFrameTest.waitFor;

import agentstub.AgentStandIn;
import jalterix.Agent;
import jalterix.Device;
import jalterix.data.DataManager;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import org.junit.Test;

/** The service clean-up tool, started as its main starts it, with the agent's address. */
public class RemoveServiceDialogTest {

	/**
	 * The timeout ends the test when a step waits forever, such as an unanswered prompt.
	 */
	@Test(timeout = 60000)
	public void applyUnmapsAndDeletesTheLogicalDrives() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		AgentStandIn agent = new AgentStandIn(0).start();
		try {
			// two logical drives, each mapped at channel 0, ID 0, as another client left them
			Device other = new Device("127.0.0.1", agent.getPort(), agent.getUid(), agent.getDeviceId(), (byte) 4, false);
			other.initAllData();
			// The drives are made under the agent's lock, which is released before this connection
			// closes.
			other.getAgent().lock("", 0, agent.getDeviceId());
			for (int slot = 0; slot < 2; slot++) {
				ArrayList disks = new ArrayList();
				disks.add(other.getDiskObject(2, slot));
				int ld = other.createAndGetLogicalDrive347(1, 0, 0, 0, false, false, false, false, 0, 0, 256, disks, 0, 0, 0).getId();
				other.setHostLun(0, 0, 3 + slot, -1, -1, ld, 0);
			}
			other.getAgent().unLock(agent.getDeviceId());
			other.forceClose();

			// The address is passed as "host:port", the form main receives it in.
			RemoveServiceDialog dialog = new RemoveServiceDialog(new String[] { "127.0.0.1:" + agent.getPort() });
			// The constructor has already read both logical drives.
			assertEquals(2, dialog.ldListModel.size());
			// the showing tool's list and buttons change on the event thread only
			List<String> offThread = Collections.synchronizedList(new ArrayList<>());
			Consumer<String> changed = what -> {
				if (!SwingUtilities.isEventDispatchThread())
					offThread.add(what + " on " + Thread.currentThread().getName());
			};
			// These listeners record every enabled change and list change made off the event
			// thread.
			for (JComponent c : new JComponent[] { dialog.btnApply, dialog.cbUnmap, dialog.cbUnAssign, dialog.cbDelLD, dialog.cbUnformatDisk })
				c.addPropertyChangeListener("enabled", e -> changed.accept("enabled"));
			dialog.ldListModel.addListDataListener(new ListDataListener() {
				public void intervalAdded(ListDataEvent e) { changed.accept("list"); }
				public void intervalRemoved(ListDataEvent e) { changed.accept("list"); }
				public void contentsChanged(ListDataEvent e) { changed.accept("list"); }
			});
			// The test relies on Apply returning before the password prompt is answered; otherwise
			// invokeAndWait would never return.
			SwingUtilities.invokeAndWait(dialog.btnApply::doClick);
			// the tool holds no lock: the agent asks for the controller's password, here none
			Agent.JPasswordPanel ask = waitFor(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof Agent.JPasswordPanel && w.isShowing())
						return (Agent.JPasswordPanel) w;
				return null;
			});
			assertNotNull("controller password asked", ask);
			// moved and resized while the prompt shows: the list repaints, its renderer reading the drives
			CountDownLatch painted = new CountDownLatch(1);
			// The repaint is posted while the prompt is showing. The latch's 20 s bound fails the
			// test instead of hanging it if the event thread is stuck.
			SwingUtilities.invokeLater(() -> {
				dialog.setBounds(dialog.getX() + 20, dialog.getY() + 20, dialog.getWidth() + 40, dialog.getHeight() + 40);
				dialog.ldList.paintImmediately(dialog.ldList.getVisibleRect());
				painted.countDown();
			});
			assertTrue("tool repainted while the prompt shows", painted.await(20, TimeUnit.SECONDS));
			// The default button confirms the prompt with no password.
			SwingUtilities.invokeAndWait(() -> ask.getRootPane().getDefaultButton().doClick());
			// The steps are done once Apply is enabled again and the list is empty.
			assertNotNull("all steps done", waitFor(() -> dialog.btnApply.isEnabled() && dialog.ldListModel.isEmpty() ? dialog : null));
			assertEquals("[]", offThread.toString());
			// Exit would end this JVM, as it ends the tool's: the dialog stays, its connection closed
			dialog.realDevice.forceClose();

			// A fresh connection reads the result back from the agent.
			Device after = new Device("127.0.0.1", agent.getPort(), agent.getUid(), agent.getDeviceId(), (byte) 4, false);
			after.initAllData();
			assertEquals(0, after.dataManager.getEIObjects(DataManager.HOST_LUN_MAP).size());
			assertEquals(0, after.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES).size());
			after.forceClose();
		} finally {
			agent.close();
		}
	}
}
