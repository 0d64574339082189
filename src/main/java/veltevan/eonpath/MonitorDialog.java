/*
 * Shows a modal dialog with a live throughput graph for one multipath device, or for a single
 * member path of it when a nonzero LUN id is given. The constructors store the ids and call
 * jbInit, which builds the graph and status label and starts a StatisticsThread before showing the
 * dialog. Every five seconds the thread asks the agent for device statistics and matches devices
 * by a 64-bit id built from major and minor numbers. It then feeds the graph the read plus write
 * byte growth since the previous poll, divided by the poll seconds. Hiding or closing the dialog
 * stops the thread.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.data.EonPathDevStats;
import jalterix.data.EonPathMemberDevStats;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;

import tool.IftThread;
import tool.Tool;

/**
 * Monitor Dialog
 */
public class MonitorDialog extends JDialog {

    /**
     * Poll interval, and also the divisor that turns a byte delta into bytes per second.
     */
    static private final int STATISTICS_POLL_THREAD_IN_SECS = 5;

    StatisticMonitor monitor;
    BorderLayout blayThis = new BorderLayout();
    int index = -1;

    StatisticsThread thread;
    JLabel labValue = new JLabel();
    JPanel panValue = new JPanel();
    FlowLayout flayValue = new FlowLayout();
    private DesktopFrame dFrame = null;
    private int MPIOMainFrameCode = 0;

    // device id and luns id
    private long mdId = 0;
    /**
     * Zero counts every member path of the device; a nonzero value limits the total to the member
     * with this id.
     */
    private long lunId = 0;

    /**
     * Monitor Dialog for MDs
     */
    public MonitorDialog(DesktopFrame dFrame,int MPIOFrameCode, long MPId,
                         String title) {
        super(dFrame, title, true);
        this.dFrame = dFrame;
        this.MPIOMainFrameCode = MPIOFrameCode;
        this.mdId = MPId;
        lunId = 0;
        try {
            // jbInit ends with setVisible(true) on a modal dialog, so the constructor does not
            // return until the dialog is closed.
            jbInit();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Monitor Dialog for LUNs (using mdid & lunid).
     */
    public MonitorDialog(DesktopFrame dFrame,int MPIOFrameCode,
                         long mdId, long lunId, String title) {
        super(dFrame, title, true);
        this.dFrame = dFrame;
        this.MPIOMainFrameCode = MPIOFrameCode;
        this.mdId = mdId;
        this.lunId = lunId;
        try {
            jbInit();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * The thread is created before setVisible(true) because the override calls
     * thread.setContinue().
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(blayThis);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                this_windowClosed(e);
            }
        });

        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setResizable(false);

        monitor = new StatisticMonitor(labValue, 100.0);
        monitor.setMinimumSize(new Dimension(150, 150));
        labValue.setToolTipText("");
        labValue.setText(" ");
        panValue.setBorder(BorderFactory.createLoweredBevelBorder());
        panValue.setLayout(flayValue);
        flayValue.setAlignment(FlowLayout.LEFT);

        this.getContentPane().add(monitor, BorderLayout.CENTER);
        this.getContentPane().add(panValue, BorderLayout.SOUTH);
        panValue.add(labValue, null);

        thread = new StatisticsThread();
        thread.start();
        this.setVisible(true);
    }

    /** Overrided to ensure that when the dialog closed,
     * all of its threads will be stoped. */
    public void setVisible(boolean visible) {
        if( !visible ) {
            this_windowClosed(null);
        } else {
            // Packs, then centres the dialog over the main frame, clamping the size used for
            // centring to the frame's. Example: desktop at (10,20), frame at (100,50), frame
            // 600x400, dialog 200x100 gives x 10+100+200=310 and y 20+50+150=220.
            this.pack();
            EonPathMainFrame frame =
                (EonPathMainFrame)(dFrame.getContainer(MPIOMainFrameCode));
            Point p1 = dFrame.getLocation();
            Point p2 = frame.getLocation();
            Dimension d1 = frame.getSize();
            Dimension d2 = this.getSize();
            if (d2.height > d1.height)
                d2.height = d1.height;
            if (d2.width > d1.width)
                d2.width = d1.width;

            this.setLocation(
                (int)( p1.getX() + p2.getX() + (d1.width-d2.width)/2 ),
                (int)( p1.getY() + p2.getY() + (d1.height-d2.height)/2 )
            );
            // Resumes the polling thread each time the dialog is shown.
            thread.setContinue();
        }
        super.setVisible(visible);
    }

    /**
     * Stops the polling thread and drops the references; a second call finds thread null and only
     * clears the fields again.
     */
    void this_windowClosed(WindowEvent e) {
        if (thread != null) {
            thread.setStop();
        }
        monitor = null;
        thread = null;
    }

    /**
     * Loops until status becomes STATUS_STOP, sleeping five seconds per round; STATUS_RUN polls
     * the agent and STATUS_PAUSE waits to be notified.
     */
    class StatisticsThread extends IftThread {

        public synchronized void run() {

            try {

                // statsListNew holds the previous poll's list; it is null on the first round, so
                // the first value sent to the graph is 0.
                ArrayList<EonPathDevStats> statsList, statsListNew = null;
                ArrayList<EonPathMemberDevStats> memberStatsList = null;
                do {
                    sleep(STATISTICS_POLL_THREAD_IN_SECS * 1000);

                    if (status == STATUS_RUN) {
                        try {
                            EonPathMainFrame frame =
                                (EonPathMainFrame)(dFrame.getContainer(
                                    MPIOMainFrameCode));

                            statsList = frame.eonpath.agent.EonPathGetStats();

                            // A null result skips this round and keeps the previous list as the
                            // baseline.
                            if (statsList == null) continue;

                            double value = 0;
                            long majorno = 0, minorno = 0;
                            Long devid = null;

                            for (EonPathDevStats stats : statsList) {
                                majorno = stats.getMajorNumber();
                                minorno = stats.getMinorNumber();
                                // Puts the major number in the high 32 bits and the minor in the
                                // low 32; major 8, minor 16 gives 0x0000000800000010.
                                devid = new Long(
                                    ((majorno&0xFFFFFFFFL)<<32) +
                                    (minorno&0xFFFFFFFFL));

                                if (devid.longValue() != mdId) continue;

                                memberStatsList = stats.memberDevStats;
                                value = 0;
                                long bytesDiffVal = 0;
                                for (EonPathMemberDevStats mdevstats:
                                         memberStatsList ) {

                                    // With a nonzero lunId, any member whose id differs is
                                    // skipped.
                                    if( ((mdevstats.getMajorNumber()&0xFFFFFFFFL)<<32) +
                                       (mdevstats.getMinorNumber()&0xFFFFFFFFL) != lunId &&
                                       lunId != 0 ) continue;

                                    if (statsListNew == null) continue;

                                    // Finds the same member in the previous poll by major and
                                    // minor number and adds current minus previous read bytes.
                                    for (EonPathDevStats stats1: statsListNew){
                                        for (EonPathMemberDevStats mdevstats1:
                                             (ArrayList<EonPathMemberDevStats>) stats1.memberDevStats){
                                            if(mdevstats.getMajorNumber() ==
                                               mdevstats1.getMajorNumber() &&
                                               mdevstats.getMinorNumber() ==
                                               mdevstats1.getMinorNumber()){
                                                value +=
                                                (double)(mdevstats.getReadBytes()-
                                                         mdevstats1.getReadBytes());

                                                // Write deltas are summed as long.
                                                bytesDiffVal +=
                                                mdevstats.getWriteBytes() -
                                                mdevstats1.getWriteBytes();
                                            }
                                        }
                                    }
                                }

                                value += (double)bytesDiffVal;

                                // Writes the matched device id in uppercase hex to standard
                                // output, with no newline.
                                System.out.print(
                                    Long.toHexString(devid.longValue()).
                                    toUpperCase()
                                );

                                // Example: reads and writes growing by 5,000,000 bytes in total
                                // over one round send 1,000,000 bytes per second to the graph.
                                monitor.surf.setCounterCurrentValue(
                                    (Double)(value/
                                             (double)STATISTICS_POLL_THREAD_IN_SECS)
                                );

                                repaint();
                            }

                            // The current list becomes the baseline for the next round, whether or
                            // not the device was found.
                            statsListNew = statsList;
                        } catch (AgentException ex) {
                           // An agent failure skips the round and keeps the older baseline.
                           continue;
                        }
                    } else if (status == STATUS_PAUSE) {
                        // run is synchronized, so the thread holds its own monitor, which wait()
                        // requires.
                        wait();
                    }
                } while (status != STATUS_STOP);

            } catch(InterruptedException ex){}

        }
    }
}
