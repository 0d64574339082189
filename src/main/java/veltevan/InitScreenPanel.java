/*
 * Shows an undecorated, centered splash window with a logo image and a progress bar that a
 * background SwingWorker animates while other work runs. showIt, showIt2 and showIt3 each start a
 * loop that advances the bar every 200 ms and wraps it to 0 once it passes 99, until the shared
 * abort flag is set by stop or exit, and then hide the window; showIt also stops once the login
 * dialog's initShow is cleared. setProgress puts a message on the bar and maps known messages to a
 * stage number. A click on the logo reads that stage and offers to quit the program. exit tears
 * down the splash and the login dialog and builds a fresh login dialog on the desktop frame.
 */
package veltevan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import tool.SwingWorker;
import tool.Tool;

public class InitScreenPanel
	extends JDialog
{
	/**
	 * Shared stop flag for all three progress loops; each show method resets it to false before
	 * starting its loop, and stop or exit set it.
	 */
	public boolean abort = false;
	JPanel contentPane;
	JLabel jLabel1 = new JLabel();
	LoginDialog dialog;
	DesktopFrame parent;
	ImageIcon imageicon;
	JPanel statusBar = new JPanel();
	public JProgressBar prgBar = new JProgressBar();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	private Color defaultColor = new Color(255, 255, 255);
	private Color mainBackground = defaultColor;
	private Color secondBackground = defaultColor;
	
	private Color mainForeground = defaultColor;
	private Color buttonColor = defaultColor;

	/**
	 * While true, clicks on the logo are ignored; both constructors start it as false.
	 */
	public boolean connectCtlr = false;
	private SwingWorker connectWorker;

	/**
	 * Stage from the last setProgress message: 0 for search or any unrecognized text, 1 connect, 2
	 * initialize, 3 loading.
	 */
	private int state = 0;

	/**
	 * Non-modal, so showing it does not block the caller. The size is clamped to the screen before
	 * centering, so an oversized window lands at 0,0 rather than off-screen; a 500x450 window on a
	 * 1920x1080 screen goes to (710, 315).
	 */
	public InitScreenPanel(LoginDialog dialog, DesktopFrame parent)
	{
		super(dialog, false);
		try
		{
			this.connectCtlr = false;
			this.dialog = dialog;
			this.parent = parent;
			imageicon = parent.getImageIcon("logoGif");
			jbInit();
			pack();

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlgSize = this.getSize();
			if (dlgSize.height > screenSize.height)
			{
				dlgSize.height = screenSize.height;
			}
			if (dlgSize.width > screenSize.width)
			{
				dlgSize.width = screenSize.width;
			}
			this.setLocation((screenSize.width - dlgSize.width) / 2,
				(screenSize.height - dlgSize.height) / 2);
		}
		catch (Exception x)
		{
			Tool.printDebugMsg(x);
			x.printStackTrace();
		}
	}

	/**
	 * Leaves dialog null, so showIt and exit, which both use it, need the first constructor.
	 */
	public InitScreenPanel(DesktopFrame parent)
	{
		super(parent, false);
		try
		{
			this.connectCtlr = false;
			this.parent = parent;
			imageicon = parent.getImageIcon("logoGif");
			jbInit();
			pack();

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlgSize = this.getSize();
			if (dlgSize.height > screenSize.height)
			{
				dlgSize.height = screenSize.height;
			}
			if (dlgSize.width > screenSize.width)
			{
				dlgSize.width = screenSize.width;
			}
			this.setLocation((screenSize.width - dlgSize.width) / 2,
				(screenSize.height - dlgSize.height) / 2);
		}
		catch (Exception x)
		{
			Tool.printDebugMsg(x);
			x.printStackTrace();
		}
	}

	/**
	 * Steps the bar by 1 per 200 ms tick, so one full sweep takes about 20 seconds.
	 */
	public void showIt2()
	{
		abort = false;
		prgBar.setValue(0);
		this.setVisible(true);

		SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{
				try
				{
					while (!abort)
					{
						Thread.sleep(200);
						prgBar.setValue(prgBar.getValue() + 1);
						if (prgBar.getValue() > 99)
						{
							prgBar.setValue(0);
						}
					}

					setVisible(false);
				}
				catch (Exception e)
				{}
				return this;
			}
		};
		System.out.println("connectWorker start");
		worker.start();
	}

	/**
	 * Keeps the window above others while running and resets the bar text each tick; the step of 3
	 * makes a sweep of about 34 ticks, roughly 7 seconds. Always-on-top is cleared before hiding.
	 */
	public void showIt3()
	{
		abort = false;
		prgBar.setValue(0);
		this.setVisible(true);
		this.setAlwaysOnTop(true);

		SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{
				try
				{
					while (!abort)
					{
						Thread.sleep(200);
						prgBar.setString(parent.getProperty("LaunchStarting"));
						prgBar.setValue(prgBar.getValue() + 3);
						if (prgBar.getValue() > 99)
						{
							prgBar.setValue(0);
						}
					}
					setAlwaysOnTop(false);
					setVisible(false);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return this;
			}
		};
		System.out.println("connectWorker start");
		worker.start();
	}

	/**
	 * Only raises the flag; the running loop notices it within one 200 ms tick and hides the
	 * window.
	 */
	public void stop()
	{
		abort = true;
	}

	/**
	 * Stores connectWorker for exit to interrupt, then runs until abort is set or someone clears
	 * dialog.initShow. The window is disposed when the loop ends.
	 */
	public void showIt(SwingWorker connectWorker)
	{
		this.connectWorker = connectWorker;
		abort = false;

		dialog.initShow = true;

		this.setVisible(true);
		this.toFront();

		// Inside the worker, parent means this login dialog and shadows the DesktopFrame field.
		final LoginDialog parent = this.dialog;
		SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{
				try
				{
					while (parent.initShow && !abort)
					{
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						Thread.sleep(200);
						prgBar.setValue(prgBar.getValue() + 1);
						if (prgBar.getValue() > 99)
						{
							prgBar.setValue(0);
						}
					}

					setVisible(false);
					dispose();

					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				catch (Exception e)
				{}
				return this;
			}
		};
		worker.start();
	}

	//Component initialization
	void jbInit()
		throws Exception
	{
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setLocale(Locale.getDefault());
		this.setUndecorated(true);
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		statusBar.setLayout(borderLayout2);
		prgBar.setBackground(mainBackground);
		prgBar.setBorder(BorderFactory.createEtchedBorder());
		prgBar.setStringPainted(true);
		jLabel1.addMouseListener(new InitScreenPanel_jLabel1_mouseAdapter(
			this));
		contentPane.setBackground(mainBackground);
		contentPane.setAlignmentY((float) 0.5);
		jLabel1.setPreferredSize(new Dimension(500, 425));
		jLabel1.setRequestFocusEnabled(true);
		contentPane.add(jLabel1, BorderLayout.CENTER);
		contentPane.add(statusBar, BorderLayout.SOUTH);
		// A single space keeps the painted bar from showing its default percentage text.
		prgBar.setString(" ");
		statusBar.add(prgBar, BorderLayout.SOUTH);
		prgBar.setValue(0);
		contentPane.setPreferredSize(new Dimension(imageicon.getIconWidth(),
			imageicon.getIconHeight()));
		contentPane.setSize(new Dimension(imageicon.getIconWidth(), imageicon
			.getIconHeight()));
		jLabel1.setIcon(imageicon);

	}

	/**
	 * Ignored while connectCtlr is set or in stage 0; otherwise the yes/no question runs on a
	 * worker thread so this handler returns at once.
	 */
	void jLabel1_mouseClicked(MouseEvent e)
	{
		if (connectCtlr)
		{
			return;
		}

		if (getProgress() == 0)
		{
			return;
		}

		SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{
				// 0 is YES_OPTION, which ends the whole JVM.
				if (0 == JOptionPane.showConfirmDialog(InitScreenPanel.this,
					parent.getProperty("mainFrameUserLoginDialogAbortConnect")
						+ " ?", parent
						.getProperty("mainFrameUserLoginDialogAbortConnectTitle"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE))
				{
					System.exit(0);
				}
				return this;
			}
		};

		worker.start();
	}

	/**
	 * Order: stop the loops, clear initShow so the showIt loop ends too, hide the splash,
	 * interrupt the connection worker, close the login dialog, then replace parent.dlgLogin. Any
	 * exception ends exit silently at that step.
	 */
	public void exit()
	{
		try
		{
			abort = true;
			dialog.initShow = false;
			this.setVisible(false);
			this.dispose();

			connectWorker.interrupt(); //thread interrupt

			dialog.setVisible(false);
			dialog.dispose();

			// 로그인 창을 DesktopFrame 기준으로 새로 생성
			if (parent.isApplet)
			{
				// The applet variant also passes the frame's codebase to the new login dialog.
				parent.dlgLogin =
					new LoginDialog(parent, parent
						.getProperty("mainFrameUserLoginDialogTitle"), true,
						parent.codebase);
			}
			else
			{
				parent.dlgLogin =
					new LoginDialog(parent, parent
						.getProperty("mainFrameUserLoginDialogTitle"), true);
			}
		}
		catch (Exception x)
		{
		}
	}

	/**
	 * Compares the message, ignoring case, with the localized property strings; a message equal to
	 * OpenDeviceConnect gives stage 1 and enables quit-on-click, and any other text gives 0.
	 */
	public void setProgress(String msg)
	{
		prgBar.setString(msg);
		
		if (msg.equalsIgnoreCase(parent.getProperty("OpenDeviceSearch")))
		{
			state = 0;
		}
		else if (msg.equalsIgnoreCase(parent.getProperty("OpenDeviceConnect")))
		{
			state = 1;
		}
		else if (msg.equalsIgnoreCase(parent.getProperty("OpenDeviceInitialize")))
		{
			state = 2;
		}
		else if (msg.equalsIgnoreCase(parent.getProperty("OpenDeviceLoading")))
		{
			state = 3;
		}
		else
		{
			state = 0;
		}
	}

	public int getProgress()
	{
		return state;
	}
}
