package tool;

/**
 * Base of the polling threads of the panes. A subclass loops in a synchronized run() while status
 * is STATUS_RUN, calls wait() on itself while it is STATUS_PAUSE, and leaves when it becomes
 * STATUS_STOP or the thread is interrupted. A thread starts paused: its pane resumes it with
 * setContinue when it is shown, and pauses it again when it is hidden.
 */
public class IftThread extends Thread {
    public static final int STATUS_RUN = 0;
    public static final int STATUS_PAUSE = 1;
    public static final int STATUS_STOP = 2;

    /**
     * Volatile so the polling thread sees a change made by the pane's thread without taking a
     * lock.
     */
    public volatile int status = STATUS_PAUSE;

    /**
     * Not synchronized: a running subclass holds its own monitor while it sleeps, and sees the new
     * status on its next pass.
     */
    public void setPause() {
        // A stopped thread stays stopped: neither pause nor continue brings it back.
        if (status != STATUS_STOP)
            status = STATUS_PAUSE;
    }

    /**
     * Wakes a thread waiting in the pause state. The monitor is taken only once the thread waits,
     * because a running subclass keeps it for its whole loop; a thread that has just seen the
     * pause is given a moment to reach its wait().
     */
    public void setContinue() {
        // Only a thread that was paused can be on its way into wait(), so the old status decides
        // whether waiting for it is worth it.
        int old = status;
        if (old == STATUS_STOP)
            return;
        status = STATUS_RUN;
        // At most 20 tries 5 ms apart, about 100 ms. After that the thread is left to notice
        // STATUS_RUN on its next pass.
        for (int i = 0; i < 20; i++) {
            Thread.State state = getState();
            if (state == Thread.State.WAITING) {
                synchronized (this) {
                    notifyAll();
                }
                return;
            }
            // Running already, not started, ended, or sleeping in its loop: it sees the new status
            // by itself.
            if (old != STATUS_PAUSE || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED))
                return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The interrupt ends a sleep or a wait at once, so the loop sees STATUS_STOP and leaves.
     */
    public void setStop() {
        // Set before the interrupt, so the loop woken by it reads STATUS_STOP.
        status = STATUS_STOP;
        interrupt();
    }
}
