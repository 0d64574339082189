package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeFalse;

import agentstub.AgentStandIn;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The program's start: MainApp's desktop opens its login dialog, which connects and opens a controller frame. */
public class DesktopFrameTest {

	private static <T> T waitFor(java.util.concurrent.Callable<T> find) throws Exception {
		for (int i = 0; i < 300; i++) {
			T found = find.call();
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void loginDialogConnectsAndOpensTheControllerFrame() throws Exception {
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
		SwingUtilities.invokeAndWait(() -> dialog.frame.dispose());
		agent.close();
	}
}
