package veltevan.job;

import jalterix.Device;

import javax.swing.JProgressBar;

import veltevan.DummyJobPool;
import veltevan.MainFrame;

import tool.Tool;

/**
 * Thread that polls the job pool for the progress of a job.
 */
public abstract class JobThread extends Thread {

    MainFrame parent;

    /**
     * Holds the last progress value from the pool: 100 or more is finished, and a negative value
     * is aborted.
     */
    int isFinish = 0;
    /** jobKey is a part of the target device's job object **/
    Object jobKey;

    /** target objects; a JProgressBar in the first slot gets the progress **/
    Object[] target;

    String strKey; // use object.toString() only 1 time

    Device device;

    /**
     * @param parent              current MainFrame
     * @param jobKey              original device's job object
     * @param target              one or more JProgessBar objects.
     */
    public JobThread(MainFrame parent, Object jobKey, Object[] target) {
        this.parent = parent;
        this.jobKey = jobKey;
        this.target = target;
        // The job's key text is computed once here. The progress bar is updated only while its
        // tooltip starts with this text, so a bar that has been reused for another job is left
        // alone.
        this.strKey = jobKey.toString();
        device = parent.getCurrentDevice().realDevice;
    }

    /**
     * @param parent              current MainFrame
     * @param target              one or more target objects.
     */
    public JobThread(MainFrame parent, Object[] target) {
        this.parent = parent;
        this.target = target;
        device = parent.getCurrentDevice().realDevice;
    }

    public JobThread(MainFrame parent) {
        this.parent = parent;
        device = parent.getCurrentDevice().realDevice;
    }

    /**
     * Marks the job as aborted.
     */
    public void jobAbort() {
        isFinish = -1;
    }

    /**
     * To do when a job is finished.
     */
    public abstract void jobFinish();

    /**
     * Main body of the thread.
     * Each single second invoke the job pool to complete the job.
     * When isFinish>=100, would invoke jobFinish()
     */
    public synchronized void run() {
        DummyJobPool jobPool = parent.getCurrentDevice().JobPool;

        try {
            do {
                sleep(1000);
                // Each pass asks the pool to advance the job and returns its progress. Reaching
                // 100 or more calls jobFinish(); a negative value ends the thread without calling
                // it.
                isFinish = jobPool.execute(jobKey);
                if (isFinish >= 100) {
                    jobFinish();
                    return;
                } else if (isFinish < 0) {
                    interrupt();
                    return;
                } else {
                    try {
                        if (target[0] instanceof JProgressBar) {
                            // Throws if the tooltip is null. The exception is caught below, and
                            // polling goes on without updating the bar.
                            if (((JProgressBar) target[0]).getToolTipText().startsWith(strKey)) {
                                ((JProgressBar) target[0]).setValue(isFinish);
                            }
                        }
                    } catch (Exception e) {
                        Tool.printDebugMsg(e);
                        e.printStackTrace();
                    }
                }
            } while (true);
        } catch (InterruptedException ine) {
            Tool.printDebugMsg(ine);
            ine.printStackTrace();
        }
    }
}
