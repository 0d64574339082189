package veltevan;

import java.util.LinkedList;

import tool.IftThread;
import tool.Tool;

/**
 * Takes the controller notifications MainFrame.notifyCall receives and hands them, one at a time
 * and in arrival order, to MainFrame.notifyOperation on this thread, so the agent's notify thread
 * never waits for the panes.
 */
class QueueHandlerThread extends IftThread {
    MainFrame mainFrame;
    public NotifyQueue queue = new NotifyQueue();

    QueueHandlerThread(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        // Daemon, so a thread blocked in take() does not keep the program running.
        setDaemon(true);
    }

    /**
     * Queues one notification: category, code, object id, two parameters, two extra values and
     * the flag, in the order notifyOperation takes them.
     */
    public void setNotifyGot(int value0, int value1, int value2, int value3, int value4, long value5, int value6,
            int value7) {
        // Every value is widened to long so one array carries them all. notifyOperation takes them
        // as longs.
        queue.put(new long[] {value0, value1, value2, value3, value4, value5, value6, value7});
    }

    public void run() {
        while (status != STATUS_STOP) {
            long[] n;
            try {
                n = queue.take();
            } catch (InterruptedException e) {
                break;
            }
            try {
                mainFrame.notifyOperation(n[0], n[1], n[2], n[3], n[4], n[5], n[6], n[7]);
            } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * First-in first-out list of pending notifications.
     */
    static class NotifyQueue {
        private LinkedList list = new LinkedList();

        public synchronized void put(long[] notify) {
            list.addLast(notify);
            // Wakes a take() waiting on an empty list.
            notifyAll();
        }

        public synchronized long[] take() throws InterruptedException {
            // A loop, not an if: wait can return with the list still empty.
            while (list.isEmpty())
                wait();
            return (long[]) list.removeFirst();
        }

        /**
         * Drops the notifications not yet handled.
         */
        public synchronized void clearQueue() {
            list.clear();
        }
    }
}
