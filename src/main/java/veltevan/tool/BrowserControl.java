package veltevan.tool;

import java.awt.Desktop;
import java.net.URI;

import tool.Tool;

/**
 * Opens a URL in the system's web browser.
 */
public class BrowserControl {

    /**
     * Uses the desktop's browser when Java can reach it, otherwise the platform's own launcher.
     * A failure is only logged.
     */
    public static void displayURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
            String os = System.getProperty("os.name", "").toLowerCase();
            if (os.startsWith("windows")) {
                Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
            } else if (os.startsWith("mac")) {
                Runtime.getRuntime().exec(new String[] {"open", url});
            } else {
                Runtime.getRuntime().exec(new String[] {"xdg-open", url});
            }
        } catch (Exception e) {
            Tool.printDebugMsg("Could not open the browser for " + url, e);
        }
    }
}
