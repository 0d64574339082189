package veltevan;

/**
 * The program's start: shows the splash screen and opens the desktop, which closes the splash
 * once its window is built.
 */
public class MainApp {
    /** The splash screen; DesktopFrame stops and closes it at the end of its setup. */
    public static InitScreenPanel initscreenpanel;

    public static void main(String[] args) {
        // The splash takes its logo and texts from a desktop that only loads the settings and
        // language files.
        DesktopFrame props = new DesktopFrame(true, false, "");
        // Assigned before the desktop below is built, because that desktop stops and closes it.
        initscreenpanel = new InitScreenPanel(props);
        initscreenpanel.showIt3();

        // This is the real desktop, built only after the splash is showing.
        new DesktopFrame(false, "");
    }
}
