package tool;

/**
 * Shared flag between a SwingWorker and its WaitDialog: set to true once the work is done
 * and the wait dialog may close.
 */
public class WaitFlag {
	/**
	 * Volatile so the dialog sees the worker's write without a lock.
	 */
	public volatile boolean close = false;
}
