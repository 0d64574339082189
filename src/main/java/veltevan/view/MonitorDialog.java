/*
 * Modal dialog showing one live statistics graph (a StatisticMonitor) with a value label beneath
 * it, fed by a StatisticsThread that works with the MainFrame. jbInit builds the layout, takes the
 * graph's maximum from StatisticsPanel.maxVal, creates a new thread and then shows the dialog. The
 * thread is also given a StatisticsPanel.pageStat entry unless the frame is in dummy mode. Because
 * the dialog is modal, the constructor stays inside show until the window closes. show centers the
 * dialog over the frame and calls setContinue on the thread just before display. Closing disposes
 * the window, and windowClosed then unregisters the thread.
 */
package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import veltevan.MainFrame;
import veltevan.statistics.StatisticMonitor;
import veltevan.statistics.StatisticsPanel;
import veltevan.statistics.StatisticsThread;

import tool.Tool;

public class MonitorDialog extends JDialog {
    MainFrame parent;
    StatisticMonitor monitor;
    BorderLayout blayThis = new BorderLayout();
    int index = -1;
    StatisticsThread thread;
    JLabel labValue = new JLabel();
    JPanel panValue = new JPanel();
    FlowLayout flayValue = new FlowLayout();
    boolean getFromPrimary = true;

    public MonitorDialog(MainFrame parent, int index, String label, boolean getFromPrimary) {
        super(parent.desk, label, true);
        this.parent = parent;
        this.index = index;
        this.getFromPrimary = getFromPrimary;
        try {
            jbInit();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(blayThis);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                this_windowClosed(e);
            }
        });

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // index is reduced modulo the table lengths, so any non-negative index maps to an entry;
        // with four entries, for example, index 5 uses entry 1.
        monitor = new StatisticMonitor(labValue, StatisticsPanel.maxVal[index % StatisticsPanel.maxVal.length]);

        monitor.setMinimumSize(new Dimension(150, 150));
        labValue.setToolTipText("");
        labValue.setText(" ");
        panValue.setBorder(BorderFactory.createLoweredBevelBorder());
        panValue.setLayout(flayValue);
        flayValue.setAlignment(FlowLayout.LEFT);
        this.getContentPane().add(monitor, BorderLayout.CENTER);
        this.getContentPane().add(panValue, BorderLayout.SOUTH);
        panValue.add(labValue, null);
        if (parent.dummyMode) {
            parent.unregisterThread(thread);
            thread = new StatisticsThread(parent, Integer.toString(index), monitor, getFromPrimary);
        }
        else {
            parent.unregisterThread(thread);
            thread = new StatisticsThread(parent, Integer.toString(index),
                                          StatisticsPanel.pageStat[index %
                                                                   StatisticsPanel.pageStat.
                                                                   length], monitor,
                                          getFromPrimary);
        }
        this.show();
    }

    @Override
    public void show() {
        this.pack();
        Point p1 = parent.desk.getLocation();
        Point p2 = parent.getLocation();
        Dimension d1 = parent.getSize();
        Dimension d2 = this.getSize();
        // The clamp works on a copy of the size and only affects the position computed below; the
        // dialog itself is not resized.
        if (d2.height > d1.height) {
            d2.height = d1.height;
        }
        if (d2.width > d1.width) {
            d2.width = d1.width;
        }
        // x is desk x plus frame x plus half the width gap; for example, a frame 800 wide and a
        // dialog 300 wide give an offset of 250.
        this.setLocation( (int) (p1.getX() + p2.getX() +
                                 (d1.width - d2.width) / 2),
                         (int) (p1.getY() + p2.getY() +
                                (d1.height - d2.height) / 2));
        // Relies on thread having been set in jbInit.
        thread.setContinue();
        super.show();
    }

    /**
     * Runs after DISPOSE_ON_CLOSE has disposed the window; it drops the monitor and thread
     * references and unregisters the thread from the frame.
     */
    void this_windowClosed(WindowEvent e) {
        monitor = null;
        parent.unregisterThread(thread);
        thread = null;
    }

}
