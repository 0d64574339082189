/*
 * Runs construct on a background thread, keeps its result for get, and then calls finished on the
 * Swing event thread. It can also show a non-modal wait dialog whose button cancels the work. The
 * constructor only creates the thread. start launches the dialog and then the thread, and
 * ThreadVar holds the thread until the work ends or is interrupted. The shared WaitFlag lets
 * finished close the dialog's polling loop without cancelling.
 */
package tool;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class SwingWorker {
	private Object value;
	private Thread thread;
	private ThreadVar threadVar;
	private boolean showDialog;
	private boolean modal;
	private String title;
	private String message;
	private String[] butTitle = new String[1];
	private ImageIcon icon;
	WaitDialog wait;
	WaitFlag flag = new WaitFlag();

	public SwingWorker() {
		this(false, null, false, null, null, null, null);
	}

	public SwingWorker(boolean showDialog, Component parent, boolean modal, String title, String message, String butTitle, ImageIcon icon) {
		Runnable doFinished = new Runnable() {
			public void run() {
				flag.close = true;
				finished();
			}
		};
		Runnable doConstruct = new Runnable() {
			public void run() {
				try {
					setValue(construct());
				} finally {
					// Clearing the thread here is what lets get return. Its loop stops joining
					// once threadVar yields null.
					threadVar.clear();
					// finished runs on the event thread even if construct throws, since this call
					// is in finally.
					SwingUtilities.invokeLater(doFinished);
				}
			}
		};
		Thread t = new Thread(doConstruct);
		threadVar = new ThreadVar(t);
		this.showDialog = showDialog;
		this.modal = modal;
		this.title = title;
		this.message = message;
		this.butTitle[0] = butTitle;
		this.icon = icon;
		if (showDialog) {
			if (this.title == null) {
				this.title = "Please Wait";
			}
			if (this.message == null) {
				this.message = "";
			}
			if (this.butTitle[0] == null) {
				this.butTitle[0] = "Cancel";
			}
			if (this.icon == null) {
				this.icon = new ImageIcon(WaitDialog.class.getResource("rolling.gif"));
			}
			wait = new WaitDialog(parent);
		}
	}

	abstract public Object construct();

	public void interrupt() {
		Thread t = threadVar.get();
		if (t != null) {
			t.interrupt();
		}
		threadVar.clear();
		afterInterrupt();
	}

	public void afterInterrupt() {
	}

	public void finished() {
		threadVar = null;
		// The dialog already holds its own reference to the flag, so nulling flag here does not
		// hide the close signal from it.
		wait = null;
		flag = null;
	}

	protected synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object x) {
		value = x;
	}

	public Object get() {
		while (true) {
			Thread t = threadVar.get();
			if (t == null) {
				return getValue();
			}
			try {
				// When join returns, the finally block has already cleared threadVar, so the next
				// pass returns the stored value.
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt(); // propagate
				return null;
			}
		}
	}

	public void start() {
		Thread t = threadVar.get();
		if (t != null) {
			if (showDialog) {
				wait.start();
			}
			t.start();
		}
	}

	private static class ThreadVar {
		private Thread thread;

		ThreadVar(Thread t) {
			thread = t;
		}

		synchronized Thread get() {
			return thread;
		}

		synchronized void clear() {
			thread = null;
		}
	}

	class WaitDialog extends Thread {
		JOptionPane pane;
		JDialog wait;
		/**
		 * The flag is copied when the dialog is built, so the dialog still sees close after
		 * finished nulls the outer field.
		 */
		WaitFlag waitFlag = flag;

		public WaitDialog(Component parent) {
			pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, icon, butTitle);
			wait = pane.createDialog(parent, title);
			wait.setModal(false);
		}

		public void run() {
			wait.setVisible(true);
			Object obj = "";
			// Polls once a second until the pane value equals the button title (ignoring case),
			// the value becomes null, or close is set.
			while (obj != null && !obj.toString().equalsIgnoreCase(butTitle[0])) {
				if (waitFlag.close)
					break;
				obj = pane.getValue();
				try {
					Thread.currentThread().sleep(1000);
				} catch (Exception e) {
				}
			}
			// Pressing the button or closing the dialog interrupts the work, but no interrupt is
			// sent when finished ended the loop.
			if (!waitFlag.close)
				SwingWorker.this.interrupt();
			wait.dispose();
			pane = null;
			wait = null;
		}
	}
}
