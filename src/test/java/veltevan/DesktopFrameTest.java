package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import agentstub.AgentStandIn;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import org.junit.Test;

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

	@Test
	public void loginOpensTheControllerFrameWhichCreatesALogicalDrive() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		AgentStandIn agent = new AgentStandIn(0);
		agent.start();
		Thread start = new Thread(() -> MainApp.main(new String[0]));
		start.setDaemon(true);
		start.start();

		final LoginDialog dialog = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof LoginDialog && w.isShowing())
					return (LoginDialog) w;
			return null;
		});
		assertNotNull("login dialog shown", dialog);

		SwingUtilities.invokeAndWait(() -> {
			dialog.portTxt.setText(String.valueOf(agent.getPort()));
			dialog.connect("127.0.0.1");
		});
		MainFrame frame = waitFor(() -> {
			for (JInternalFrame f : dialog.frame.deskPane.getAllFrames())
				if (f instanceof MainFrame && f.isVisible())
					return (MainFrame) f;
			return null;
		});
		assertNotNull("controller frame opened", frame);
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
