/*
 * Shows, for one root agent reached at the proxy's address, a read-only event table per device,
 * each on its own tab. The constructor logs in, fetches the device list and builds one tab per
 * device. The agent, the device list, the tabs and the models array share one index.
 * loadSelectedTab reads a device's events on a worker thread, holding the agent's lock, and then
 * installs a fresh table model for that tab. Tab changes load a tab only once, and showing the
 * frame again reloads the selected tab. Closing the frame logs out of the agent and closes it.
 */
package veltevan.message;

import jalterix.Agent;
import jalterix.DeviceEntry;
import jalterix.IPEntry;
import jalterix.event.Event;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import veltevan.DesktopFrame;
import veltevan.LoginDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.SwingWorker;
import tool.Tool;

/**
 * Internal frame with the event logs kept by a root agent: one tab per device the agent serves.
 * A tab's log is read from the agent when the tab is first shown and again on each refresh.
 */
public class RootAgentLogDialog extends JInternalFrame implements SetTextCall {
    /** The port on which the root agent serves its device list and logs. */
    public static final int ROOT_AGENT_PORT = 58699;

    DesktopFrame dFrame;
    IPEntry proxy;
    LoginDialog dlg;
    Agent agent;
    /**
     * DeviceEntry objects in tab order; an index here is also an index into the tabs and into
     * models.
     */
    ArrayList devices;
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    /** One table model per tab, in device order; null until the tab's log was read. */
    DefaultTableModel[] models;
    /**
     * The one list of header names handed to each new model, in the order index, severity, time,
     * description.
     */
    Vector column = new Vector();
    SwingWorker loader;

    /**
     * Connects to the agent and lists its devices; a failure is thrown to the caller before the
     * frame is added to the desktop.
     */
    public RootAgentLogDialog(DesktopFrame dFrame, IPEntry proxy, LoginDialog dlg) throws Exception {
        super("", true, true, true, true);
        this.dFrame = dFrame;
        this.proxy = proxy;
        this.dlg = dlg;

        // Opened before the frame is built, so a connection or login failure leaves no half-made
        // frame on the desktop.
        agent = new Agent(proxy.ip, ROOT_AGENT_PORT, (byte) 4, false);
        agent.login();
        devices = agent.getAllDevices(0);
        // Sized from the device list, so a device with no tab can never get a model.
        models = new DefaultTableModel[devices.size()];

        // Must follow the device fetch, since it builds one tab per device.
        jbInit();
        dFrame.addLogFrame(this);
        setSize(dFrame.getContentPane().getSize());
        setVisible(true);
        // A vetoed selection is ignored; the frame stays open, only not focused.
        try {
            setSelected(true);
        } catch (Exception e) {
        }
        // No change listener fired for the first tab, because it was added before the listener, so
        // the first log is read here; with no devices the selected index is -1 and nothing loads.
        loadSelectedTab();
    }

    private void setColumnNames() {
        column.clear();
        column.add(dFrame.getProperty("EvtPaneColumnIndex"));
        column.add(dFrame.getProperty("EvtPaneColumnSeverity"));
        column.add(dFrame.getProperty("EvtPaneColumnTime"));
        column.add(dFrame.getProperty("EvtPaneColumnDescript"));
    }

    private void jbInit() throws Exception {
        setTitle(dFrame.getProperty("AgentListFrame_ShowAgentLog") + " - " + proxy.ip);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().setBackground(MainFrame.mainBackground);
        setColumnNames();
        jTabbedPane1.setBackground(MainFrame.mainBackground);
        for (int i = 0; i < devices.size(); i++) {
            DeviceEntry de = (DeviceEntry) devices.get(i);
            JTable table = new JTable() {
                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            };
            table.setBackground(MainFrame.tableRowBackground);
            table.setForeground(MainFrame.tableRowForeground);
            table.setSelectionBackground(MainFrame.selectedBackground);
            table.setSelectionForeground(MainFrame.selectedForeground);
            table.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
            table.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
            // Registered for Object, which covers every column since the model reports no more
            // specific column class.
            table.setDefaultRenderer(Object.class, new LogCellRenderer());
            JScrollPane pane = new JScrollPane(table);
            pane.getViewport().setBackground(MainFrame.mainBackground);
            jTabbedPane1.addTab(tabTitle(de), pane);
        }
        getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
        // Added only after all tabs exist, so building the tabs starts no reads.
        jTabbedPane1.addChangeListener(new RootAgentLogDialog_jTabbedPane1_changeAdapter(this));
        addAncestorListener(new RootAgentLogDialog_this_ancestorAdapter(this));
        addInternalFrameListener(new RootAgentLogDialog_this_internalFrameAdapter(this));
        dFrame.setHelpId(this, "RootAgentFrame.config");
    }

    /** "controller, ID:hex uid, model", leaving out the empty parts. */
    private String tabTitle(DeviceEntry de) {
        String s = "";
        if (de.ctlrName != null && !de.ctlrName.equals(""))
            s += de.ctlrName + ", ";
        // For example ctlrName "A", uid 255 and an empty modelName give "A, ID:FF".
        s += "ID:" + Integer.toHexString(de.uid).toUpperCase();
        if (de.modelName != null && !de.modelName.equals(""))
            s += ", " + de.modelName;
        return s;
    }

    /**
     * Renames the title and the headers after a language change; tabs not yet read are skipped and
     * get the new names when their model is built.
     */
    public void setText() {
        setTitle(dFrame.getProperty("AgentListFrame_ShowAgentLog") + " - " + proxy.ip);
        setColumnNames();
        for (int i = 0; i < models.length; i++)
            if (models[i] != null)
                models[i].setColumnIdentifiers(column);
    }

    /**
     * Reads the log of the device on the selected tab off the event thread and shows it.
     */
    synchronized void loadSelectedTab() {
        final int idx = jTabbedPane1.getSelectedIndex();
        // Guards the -1 index of a tab pane with no tabs.
        if (idx < 0 || idx >= devices.size())
            return;
        final DeviceEntry de = (DeviceEntry) devices.get(idx);
        loader = new SwingWorker() {
            Vector rows = new Vector();

            public Object construct() {
                try {
                    List evts = new LinkedList();
                    // Workers for different tabs can run at once, so calls on the shared agent are
                    // made one at a time.
                    synchronized (agent) {
                        agent.getAllEvent(de.deviceID, evts);
                    }
                    for (Iterator it = evts.iterator(); it.hasNext();) {
                        Event evt = (Event) it.next();
                        Vector v = evt.toTableVector2();
                        // index, severity, time, description; the type column is not shown here
                        v.remove(2);
                        rows.add(v);
                    }
                } catch (Exception e) {
                    Tool.printDebugMsg(e);
                    e.printStackTrace();
                }
                return this;
            }

            public void finished() {
                // Each read builds a new model, so a refresh replaces the tab's rows as a whole.
                DefaultTableModel model = new DefaultTableModel(rows, column);
                // Marks the tab as read so that selecting it again does not start another read.
                models[idx] = model;
                // Uses the index captured when the read started, so the rows land on their own
                // device's tab even if the user switched tabs meanwhile.
                Component c = jTabbedPane1.getComponentAt(idx);
                JTable table = (JTable) ((JScrollPane) c).getViewport().getView();
                table.setModel(model);
                // Setting a model rebuilds the table's columns, so the widths must be set again
                // after each load: narrow index and severity, a time column of 140 to 160 pixels,
                // and the rest for the description.
                table.getColumnModel().getColumn(0).setMaxWidth(60);
                table.getColumnModel().getColumn(1).setMaxWidth(100);
                table.getColumnModel().getColumn(2).setMinWidth(140);
                table.getColumnModel().getColumn(2).setMaxWidth(160);
            }
        };
        loader.start();
    }

    void jTabbedPane1_stateChanged(ChangeEvent e) {
        int idx = jTabbedPane1.getSelectedIndex();
        // Only a tab never read is loaded here; a tab read before keeps its rows until the frame
        // is shown again.
        if (idx >= 0 && idx < models.length && models[idx] == null)
            loadSelectedTab();
    }

    /** Shown again: the selected log is read anew. */
    void this_ancestorAdded(AncestorEvent e) {
        // Math.max turns a -1 selection into 0, and the length check covers an agent with no
        // devices. A tab not yet read is left to the constructor or the tab listener, so showing
        // the frame for the first time does not start a second read.
        if (agent != null && models.length > 0 && models[Math.max(0, jTabbedPane1.getSelectedIndex())] != null)
            loadSelectedTab();
    }

    void this_ancestorRemoved(AncestorEvent e) {
    }

    void this_internalFrameClosed(InternalFrameEvent e) {
        // Logout and close failures are swallowed so the frame is still taken out of the desktop's
        // lists below.
        try {
            agent.logout();
        } catch (Exception ex) {
        }
        try {
            agent.close();
        } catch (Exception ex) {
        }
        dFrame.allFrames.remove(this);
        dFrame.removeWinMenu(this);
    }

    /** Severity as text, time as a date. */
    class LogCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
                                                       boolean hasFocus, int row, int col) {
            super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, col);
            try {
                // Column numbers follow the order in setColumnNames; a severity other than 1 to 3
                // keeps the number as its text.
                if (col == 1) {
                    switch (((Integer) obj).intValue()) {
                        case 1: setText(dFrame.getProperty("EvtOptSeverityInformation")); break;
                        case 2: setText(dFrame.getProperty("EvtOptSeverityWarning")); break;
                        case 3: setText(dFrame.getProperty("EvtOptSeverityCritical")); break;
                    }
                } else if (col == 2) {
                    // The value is epoch milliseconds, shown in the local time zone; a value that
                    // is not a Long throws and keeps the default text.
                    setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((Long) obj).longValue())));
                } else if (col == 3) {
                    // The description can be wider than its cell, so the full text is also given
                    // as a tooltip.
                    setToolTipText(String.valueOf(obj));
                }
            } catch (Exception e) {
            }
            return this;
        }
    }
}
