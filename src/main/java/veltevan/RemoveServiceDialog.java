/*
 * Builds a Swing dialog that lists a storage device's logical drives and, on Apply, strips its
 * data services in a fixed order: unmap host LUNs, unassign remote media extents, delete logical
 * drives, then clear reserved space on disks. It runs either inside MainFrame as a modal dialog on
 * that frame's current device, or standalone from main, where it parses an address and user IDs,
 * connects its own Device, and ends the process once the dialog is hidden. CheckListener keeps the
 * four check boxes consistent, and device work runs on SwingWorker threads while the list model is
 * only rebuilt through refreshLD.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.MediaExtentId;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tool.SwingWorker;
import tool.Tool;

public class RemoveServiceDialog
    extends JDialog {
    JPanel dummyPane = new JPanel();
    JPanel infoPane = new JPanel();

    JPanel ldListPane = new JPanel();
    JLabel ldLabel = new JLabel("========== LD  ==========");
    JList ldList = new JList();
    /**
     * Holds the LogicalDrive objects shown in ldList; refreshLD clears and refills it, and jbinit
     * attaches it as the list's model.
     */
    DefaultListModel ldListModel = new DefaultListModel();

    JPanel askPane = new JPanel();
    JPanel buttonPane = new JPanel();
    JLabel deleteLabel = new JLabel("The function will clean LD...");
    JLabel contLabel = new JLabel("continue?");
    JCheckBox cbUnmap = new JCheckBox("Unmapping All");
    JCheckBox cbUnAssign = new JCheckBox("Unassign all LDs");
    JCheckBox cbDelLD = new JCheckBox("Delete all LDs");
    JCheckBox cbUnformatDisk = new JCheckBox("Unformat all disks");
    JButton btnRefresh = new JButton("Refresh");
    JButton btnApply = new JButton("Apply");
    JButton btnExit = new JButton("Exit");

    MainFrame parent;
    /**
     * The device every action reads and changes: taken from the main window's current device, or
     * built by initProperty in standalone mode.
     */
    Device realDevice;

    private static final long serialVersionUID = -7930602517382400093L;

    /**
     * Reuses the device already open in the main window. jbinit ends with setVisible(true), and
     * because this dialog is modal that call returns only after Exit disposes it.
     */
    public RemoveServiceDialog(MainFrame parent) {
        super(parent.desk, "", true);
        this.parent = parent;
        this.realDevice = parent.getCurrentDevice().realDevice;
        this.jbinit();
    }

    public static void main(String[] args) {
        // The look and feel and fonts are set before any component is created, so the dialog and
        // the login dialog pick them up.
        initUIManager();
        new RemoveServiceDialog(args);
    }

    public RemoveServiceDialog(String[] args) {
        // With no arguments the login dialog supplies them; shown modally, it returns once closed.
        if (args.length == 0) {
            RemoveLoginDialog dialog = new RemoveLoginDialog();
            dialog.setModal(true);
            dialog.setVisible(true);
            // Only the first three slots are filled. initProperty parses args[1] and args[2] as
            // integers, so the UID field must hold a number; e.g. the default "-1" leads to the
            // Device constructor without user IDs.
            args = new String[5];
            args[0] = dialog.inputIP.getText();
            args[1] = dialog.inputUID.getText();
            args[2] = dialog.inputUID.getText();
        }
        this.initProperty(args);
        this.jbinit();

        // Watcher thread: polls every two seconds and ends the whole process with status 0 once
        // the dialog is no longer visible, e.g. after Exit disposes it. The implicit JDialog()
        // super call makes this dialog modeless, so setVisible in jbinit returns at once and this
        // thread is what ties process exit to the window.
        new Thread(new Runnable() {
                public void run() {
                    while (RemoveServiceDialog.this.isVisible()) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    System.exit(0);
                }
            }).start();
    }

    /**
     * Sets the platform look and feel, then overrides default fonts with a 12-point dialog font,
     * bold for tab and titled-border text. If setting the look and feel throws, none of the font
     * entries are written and the trace is printed.
     */
    public static void initUIManager() {
        try {
            UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName());
            int size = 12;
            UIManager.getDefaults().put(
                "Button.font", new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put(
                "JButton.font", new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put(
                "Label.font", new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put(
                "TextField.font", new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put(
                "JTextField.font", new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put(
                "TextArea.font", new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put(
                "RadioButton.font", new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put(
                "CheckBox.font", new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put(
                "TabbedPane.font", new Font("dialog", Font.BOLD, size));
            UIManager.getDefaults().put(
                "TitledBorder.font", new Font("dialog", Font.BOLD, size));
            UIManager.getDefaults().put(
                "Spinner.font", new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put("FormattedTextField",
                                        new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put("JFormattedTextField",
                                        new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put("AbstractButton",
                                        new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put("JComboBox",
                                        new Font("dialog", Font.PLAIN, size));
            UIManager.getDefaults().put("JList",
                                        new Font("dialog", Font.PLAIN, size));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the pane's layout with a one-row GridBagLayout, left in column 0 and right in
     * column 1, both filling their cells with 5-pixel side gaps, and adds an etched border. The
     * login dialog calls it too, on its own panels.
     */
    public void setHorizontalComposite(JPanel pane, JComponent left,
                                       JComponent right) {
        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridx = 0;
        c1.gridy = 0;
        c1.gridheight = 1;
        c1.gridwidth = 1;
        c1.fill = GridBagConstraints.BOTH;
        c1.anchor = GridBagConstraints.EAST;
        c1.insets = new Insets(0, 5, 0, 5);
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 1;
        c2.gridy = 0;
        c2.gridheight = 1;
        c2.gridwidth = 1;
        c2.fill = GridBagConstraints.BOTH;
        c2.anchor = GridBagConstraints.EAST;
        c2.insets = new Insets(0, 0, 0, 5);
        pane.setLayout(new GridBagLayout());
        pane.add(left, c1);
        pane.add(right, c2);
        pane.setBorder(BorderFactory.createEtchedBorder());
        return;
    }

    /**
     * One-column version of the same pattern: top in row 0, down in row 1. Only the bottom cell
     * has weighty 1.0, so extra height goes to it, e.g. to the LD list rather than its label.
     */
    public void setVerticalComposite(JPanel pane, JComponent top,
                                     JComponent down) {
        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridx = 0;
        c1.gridy = 0;
        c1.gridheight = 1;
        c1.gridwidth = 1;
        c1.fill = GridBagConstraints.BOTH;
        c1.anchor = GridBagConstraints.NORTH;
        c1.insets = new Insets(5, 0, 5, 0);
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 0;
        c2.gridy = 1;
        c2.gridheight = 1;
        c2.gridwidth = 1;
        c2.fill = GridBagConstraints.BOTH;
        c2.anchor = GridBagConstraints.NORTH;
        c2.weighty = 1.0;
        c1.insets = new Insets(0, 0, 5, 0);
        pane.setLayout(new GridBagLayout());
        pane.add(top, c1);
        pane.add(down, c2);
        pane.setBorder(BorderFactory.createEtchedBorder());
        return;
    }

    /**
     * Splits args[0] at the first colon into host and port, e.g. "nas:6000" gives ipaddr "nas" and
     * port "6000", while a value with no colon keeps the default port string. args[1] and args[2],
     * when present, must parse as integers or NumberFormatException leaves this method.
     */
    public void initProperty(String[] args) {
        // An empty address returns before any connection is attempted and leaves realDevice as it
        // was.
        if (args[0].equalsIgnoreCase("")) {
            return;
        }
        int idx = 0;
        idx = args[0].indexOf(":");
        String port = "58632";
        String ipaddr = args[0];

        int uid = -1;
        int localUid = -1;
        if (args.length > 1) {
            uid = Integer.parseInt(args[1]);
        }
        if (args.length > 2) {
            localUid = Integer.parseInt(args[2]);
        }

        if (idx != -1) {
            ipaddr = args[0].substring(0, idx);
        }
        if (idx != -1) {
            port = args[0].substring(idx + 1);
        }
        System.out.println(ipaddr + "," + uid + "," + localUid + "," + port);

        boolean useOscReservedPort = false;
        try {
            // Both user IDs must be positive to use the constructor that takes them; otherwise the
            // constructor without IDs is used.
            if (uid > 0 && localUid > 0) {
                realDevice = new Device(new JFrame(), ipaddr,
                                        Integer.parseInt(port), uid, localUid, (byte) 4,
                                        useOscReservedPort);
            } else {
                realDevice = new Device(new JFrame(), ipaddr,
                                        Integer.parseInt(port), (byte) 4,
                                        useOscReservedPort);
            }
            // Loads the device's data before jbinit reads it. Any failure in connecting or loading
            // prints the trace and ends the process with status 1.
            realDevice.initAllData();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        }

    }

    /**
     * Builds the whole dialog: all four steps start selected and enabled, and each check box gets
     * its own CheckListener. Refresh and Apply run their work on SwingWorker threads so device
     * calls stay off the event thread. Apply disables itself until removeAllDataServices
     * re-enables it at the end, so the button cannot start a second run while one is in progress.
     */
    public void jbinit() {
        askPane.setLayout(new VerticalFlowLayout());
        askPane.add(deleteLabel);
        askPane.add(contLabel);
        cbUnmap.setSelected(true);
        cbUnAssign.setSelected(true);
        cbDelLD.setSelected(true);
        cbUnformatDisk.setSelected(true);
        cbUnmap.setEnabled(true);
        cbUnAssign.setEnabled(true);
        cbDelLD.setEnabled(true);
        cbUnformatDisk.setEnabled(true);
        cbUnmap.addChangeListener(new CheckListener());
        cbUnAssign.addChangeListener(new CheckListener());
        cbDelLD.addChangeListener(new CheckListener());
        cbUnformatDisk.addChangeListener(new CheckListener());
        askPane.add(cbUnmap);
        askPane.add(cbUnAssign);
        askPane.add(cbDelLD);
        askPane.add(cbUnformatDisk);
        buttonPane.setLayout(new FlowLayout());
        buttonPane.add(btnApply);
        buttonPane.add(btnExit);
        buttonPane.add(btnRefresh);

        btnRefresh.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    new SwingWorker() {
                        public Object construct() {
                            refresh();
                            return true;
                        }
                    }.start();
                }
            });
        btnApply.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnApply.setEnabled(false);
                    new SwingWorker() {
                        public Object construct() {
                            removeAllDataServices();
                            return true;
                        }
                    }.start();
                }
            });
        btnExit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    RemoveServiceDialog.this.dispose();
                }
            });
        askPane.add(buttonPane);

        setVerticalComposite(ldListPane, ldLabel, ldList);
        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridx = 0;
        c1.gridy = 0;
        c1.gridheight = 1;
        c1.gridwidth = 1;
        c1.fill = GridBagConstraints.BOTH;
        c1.anchor = GridBagConstraints.NORTH;
        c1.weighty = 1.0;
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 1;
        c2.gridy = 0;
        c2.gridheight = 1;
        c2.gridwidth = 1;
        c2.fill = GridBagConstraints.BOTH;
        c2.anchor = GridBagConstraints.NORTH;
        c2.weighty = 1.0;
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 2;
        c3.gridy = 0;
        c3.gridheight = 1;
        c3.gridwidth = 1;
        c3.fill = GridBagConstraints.BOTH;
        c3.anchor = GridBagConstraints.NORTH;
        c3.weighty = 1.0;
        GridBagConstraints c4 = new GridBagConstraints();
        c4.gridx = 3;
        c4.gridy = 0;
        c4.gridheight = 1;
        c4.gridwidth = 1;
        c4.fill = GridBagConstraints.BOTH;
        c4.anchor = GridBagConstraints.NORTH;
        c4.weighty = 1.0;
        GridBagConstraints c5 = new GridBagConstraints();
        c5.gridx = 4;
        c5.gridy = 0;
        c5.gridheight = 1;
        c5.gridwidth = 1;
        c5.fill = GridBagConstraints.BOTH;
        c5.anchor = GridBagConstraints.NORTH;
        c5.weighty = 1.0;
        GridBagConstraints c6 = new GridBagConstraints();
        c6.gridx = 5;
        c6.gridy = 0;
        c6.gridheight = 1;
        c6.gridwidth = 1;
        c6.fill = GridBagConstraints.BOTH;
        c6.anchor = GridBagConstraints.NORTH;
        c6.weighty = 1.0;

        infoPane.setLayout(new GridBagLayout());
        infoPane.setBackground(Color.WHITE);
        infoPane.add(ldListPane, c1);
        // The model is filled before it is attached to the list, so the first display already
        // shows the current drives.
        refresh();
        ldList.setModel(ldListModel);
        // Draws each LogicalDrive as its ID string followed by the remote-assignment and mapping
        // flags, e.g. an assigned, unmapped drive shows as "ID(Remote,)". Selection colors are set
        // here by hand and the superclass method is not called.
        ldList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
                if (value instanceof LogicalDrive) {
                    if (isSelected) {
                        this.setForeground(Color.WHITE);
                        this.setBackground(Color.BLUE);
                    } else {
                        this.setForeground(Color.BLACK);
                        this.setBackground(Color.WHITE);
                    }
                    LogicalDrive tmp = (LogicalDrive) value;
                    this.setText(tmp.getIdString() + "(" +
                                 (tmp.isAssignedRemote() ? "Remote" : "") + "," +
                                 (tmp.isMapped() ? "Mapped" : "") + ")");
                    return this;
                }

                return null;
            }

        });

        // The options column goes on the left and the LD list on the right inside dummyPane, which
        // becomes the content pane.
        setHorizontalComposite(dummyPane, askPane, infoPane);
        this.setContentPane(dummyPane);
        this.setTitle("Why can you see me? o_O ");

        this.validate();
        this.pack();
        // Centers the packed dialog, clamping its size to the screen only for the position math;
        // e.g. a 400x300 dialog on a 1920x1080 screen lands at (760, 390).
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim = this.getSize();
        if (dim.height > screenDim.height) {
            dim.height = screenDim.height;
        }
        if (dim.width > screenDim.width) {
            dim.width = screenDim.width;
        }
        this.setLocation( (screenDim.width - dim.width) / 2,
                         (screenDim.height - dim.height) / 2);
        this.setVisible(true);
    }

    public void refreshLD() {
        // The list model is only touched when Tool.onEventThread returns true. Otherwise this
        // method returns at once after handing itself to that helper as a method reference, so
        // callers on worker threads such as removeAllDataServices never modify the model
        // themselves.
        if (!Tool.onEventThread(this, this::refreshLD))
            return;
        // 12: logical drive objects
        ArrayList lds = (ArrayList) realDevice.dataManager.getEIObjects(
            12).clone();

        // The model is rebuilt from a shallow copy of the drive list, so drives gone from the
        // device vanish from the view and the order follows the dataManager's list.
        ldListModel.clear();
        for (Iterator iter = lds.iterator(); iter.hasNext(); ) {
            LogicalDrive element = (LogicalDrive) iter.next();
            ldListModel.addElement(element);
        }
        return;
    }

    /**
     * Reloads the view, which here means only the LD list.
     */
    public void refresh() {
        refreshLD();
    }

    /**
     * For a remotely assigned drive, clears host info on every media extent whose LD/LV ID matches
     * the drive's ID. A failure on one extent is swallowed so the remaining extents are still
     * tried. Drives not assigned remotely are left alone, and the LD list is refreshed either way.
     */
    public void unAssignLD(LogicalDrive ld) {
        try {
            if (ld.isAssignedRemote()) {
                long ldId = ld.getLogicalDriveID();
                // 42: media extent id objects
                ArrayList mes = realDevice.dataManager.getEIObjects(
                    42);
                for (Iterator iter = mes.iterator(); iter.hasNext(); ) {
                    MediaExtentId me = (MediaExtentId) iter.next();
                    if (ldId == me.getLdLvId()) {
                        try {
                            System.out.println("Unassign LD:" +
                                               ld.getIdString());
                            realDevice.unSetMediaExtendedHostInfo(me.source);
                        } catch (Exception ex) {

                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        refreshLD();

    }

    /**
     * Unassigning runs before the delete call, so a drive still assigned remotely has its extents
     * released first. If deleteLogicalDrive throws, the trace is printed and the list is still
     * refreshed.
     */
    public void deleteLD(LogicalDrive ld) {
        try {
            unAssignLD(ld);
            realDevice.deleteLogicalDrive(ld);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        refreshLD();
    }

    /**
     * Reloads drives and media extents, then makes up to three passes. Each pass unassigns every
     * drive and then waits 1.5 s, so at most 3 × 1500 ms = 4.5 s is spent waiting. The loop stops
     * after three passes or as soon as the drive list is found empty.
     */
    public void unAssignAllLDs() {
        try {
            realDevice.initAllLogicalDrives();
            realDevice.initAllMediaExtentId();
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
        int s = 3;
        ArrayList list = realDevice.dataManager.getEIObjects(12);
        while (list.size() > 0 && s > 0) {
            // Each pass walks a copy, so changes to the dataManager list during the pass do not
            // disturb the iterator.
            ArrayList ldlist = (ArrayList) realDevice.dataManager.
                getEIObjects(12).clone();
            for (Iterator iter = ldlist.iterator(); iter.hasNext(); ) {
                LogicalDrive element = (LogicalDrive) iter.
                    next();

                unAssignLD(element);
            }

            try {
                Thread.sleep(1500);
            } catch (Exception ex) {;
            }
            list = realDevice.dataManager.getEIObjects(12);
            s--;
        }
    }

    /**
     * Same three-pass scheme as unAssignAllLDs, but each drive is deleted. E.g. if the first pass
     * removes every drive, the list is empty at the check and the second pass never runs;
     * otherwise passes repeat with 1.5 s waits, up to three.
     */
    public void deleteAllLDs() {
        try {
            realDevice.initAllLogicalDrives();
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
        int s = 3;
        ArrayList list = realDevice.dataManager.getEIObjects(12);
        while (list.size() > 0 && s > 0) {
            ArrayList ldlist = (ArrayList) realDevice.dataManager.
                getEIObjects(12).clone();
            for (Iterator iter = ldlist.iterator(); iter.hasNext(); ) {
                LogicalDrive element = (LogicalDrive) iter.
                    next();

                // deleteLD already unassigns, so this step works even when the unassign step was
                // skipped.
                deleteLD(element);
            }

            try {
                Thread.sleep(1500);
            } catch (Exception ex) {;
            }
            list = realDevice.dataManager.getEIObjects(12);
            s--;
        }
    }

    /**
     * Reloads disks and, in up to three passes each followed by a 1.5 s wait, calls
     * setReservedSpace(true) on every disk whose reserved space size is above zero. Disks at zero
     * are skipped, and a failure on one disk is printed while the rest are still handled.
     */
    public void unFormatAllDisks() {
        try {
            realDevice.initAllDisks();
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
        int s = 3;
        // 11: disk objects
        ArrayList list = realDevice.dataManager.getEIObjects(11);
        while (list.size() > 0 && s > 0) {
            ArrayList disks = (ArrayList) realDevice.dataManager.
                getEIObjects(11).clone();
            for (Iterator iter = disks.iterator(); iter.hasNext(); ) {
                Disk disk = (Disk) iter.next();
                try {
                    if (disk.getReservedSpaceSize() > 0) {
                        disk.setReservedSpace(true);
                    }
                } catch (AgentException ex) {
                    ex.printStackTrace();
                } catch (EIException ex) {
                    ex.printStackTrace();
                }
            }

            try {
                Thread.sleep(1500);
            } catch (Exception ex) {;
            }
            list = realDevice.dataManager.getEIObjects(12);
            s--;
        }
    }

    /**
     * Runs the selected steps in order on the calling SwingWorker thread: unmap, unassign, delete,
     * then clear disk reserved space, refreshing the list after each. Each step's check box is
     * disabled after its turn whether or not it ran. The invokeLater tasks run in the order
     * queued, so the final task that re-enables every box and Apply comes after all the per-step
     * disables.
     */
    public void removeAllDataServices() {
        System.out.println("Removing ALL Data Services...");
        if (cbUnmap.isSelected()) {
            System.out.println("Unmapping ALL...");
            try {
                // Host LUNs are loaded before unMapAll. A load failure is only printed, and
                // unmapping still runs.
                realDevice.initAllHostLuns();
            } catch (AgentException ex) {
                ex.printStackTrace();
            } catch (EIException ex) {
                ex.printStackTrace();
            }
            realDevice.unMapAll();
        }
        // Check box state is changed through invokeLater because this method runs off the event
        // thread.
        SwingUtilities.invokeLater(() -> cbUnmap.setEnabled(false));
        this.refresh();
        this.repaint();
        if (cbUnAssign.isSelected()) {
            unAssignAllLDs();
        }
        SwingUtilities.invokeLater(() -> cbUnAssign.setEnabled(false));
        this.refresh();
        this.repaint();
        if (cbDelLD.isSelected()) {
            deleteAllLDs();
        }
        SwingUtilities.invokeLater(() -> cbDelLD.setEnabled(false));
        this.refresh();
        this.repaint();
        if (cbUnformatDisk.isSelected()) {
            unFormatAllDisks();
        }
        SwingUtilities.invokeLater(() -> cbUnformatDisk.setEnabled(false));
        this.refresh();
        this.repaint();

        SwingUtilities.invokeLater(() -> {
            this.cbUnmap.setEnabled(true);
            this.cbDelLD.setEnabled(true);
            this.cbUnAssign.setEnabled(true);
            this.cbUnformatDisk.setEnabled(true);
            this.btnApply.setEnabled(true);
        });
    }

    /**
     * Keeps a chain among three boxes: selecting Unformat selects Delete, and a selected Delete
     * selects Unassign. Clearing Unassign clears Delete, and a cleared Delete clears Unformat.
     * Unmap is never changed here. E.g. ticking only Unformat ends with Unformat, Delete and
     * Unassign all ticked.
     */
    class CheckListener
        implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            // The branch depends only on whether the box that fired is now selected. Each
            // setSelected below fires this listener again for the changed box, which applies the
            // same rules again.
            if ( ( (JCheckBox)e.getSource()).isSelected()) {
                if (cbUnformatDisk.isSelected()) {
                    cbDelLD.setSelected(true);
                }
                if (cbDelLD.isSelected()) {
                    cbUnAssign.setSelected(true);
                }
            } else {
                if (!cbUnAssign.isSelected()) {
                    cbDelLD.setSelected(false);
                }
                if (!cbDelLD.isSelected()) {
                    cbUnformatDisk.setSelected(false);
                }
            }
        }
    }

    /**
     * Collects the address and UID for standalone start. RemoveServiceDialog's String[]
     * constructor reads inputIP and inputUID after this modal dialog closes. Login only disposes
     * it, while Cancel ends the process.
     */
    class RemoveLoginDialog
        extends JDialog {
        JLabel ipLabel = new JLabel("IP:");
        JLabel uidLabel = new JLabel("UID:");
        JTextArea inputIP = new JTextArea("172.18.8.");
        JTextArea inputUID = new JTextArea("-1");
        JPanel ipPanel = new JPanel();
        JPanel uidPanel = new JPanel();
        JPanel mainPanel = new JPanel();
        JButton BtnOK = new JButton("Login");
        JButton BtnCancel = new JButton("Cancel");
        JPanel buttonPanel = new JPanel();
        JPanel rootPanel = new JPanel();

        public RemoveLoginDialog() {
            BtnOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Disposing hides the modal dialog, so the outer constructor goes on.
                    RemoveLoginDialog.this.dispose();

                }
            });

            BtnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    System.exit(0);
                }
            });

            // The caret goes after the prefilled text, so typing appends to it.
            inputIP.setColumns(17);
            inputIP.setCaretPosition(inputIP.getText().length());
            inputUID.setColumns(16);
            inputUID.setCaretPosition(inputUID.getText().length());

            // Nested composites: each label and field pair forms a row, the two rows stack in
            // mainPanel, and the button row sits below them. The helpers belong to the outer
            // class, which this inner class can call.
            setHorizontalComposite(ipPanel, ipLabel, inputIP);
            setHorizontalComposite(uidPanel, uidLabel, inputUID);
            setVerticalComposite(mainPanel, ipPanel, uidPanel);
            setHorizontalComposite(buttonPanel, BtnOK, BtnCancel);
            setVerticalComposite(rootPanel, mainPanel, buttonPanel);
            this.getContentPane().add(rootPanel);
            this.setTitle("Login Dialog");
            pack();
            Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

            Dimension dim = this.getSize();
            if (dim.height > screenDim.height) {
                dim.height = screenDim.height;
            }
            if (dim.width > screenDim.width) {
                dim.width = screenDim.width;
            }
            setLocation( (screenDim.width - dim.width) / 2,
                        (screenDim.height - dim.height) / 2);
        }

        /**
         * Replaces the default handling without calling super, so window listeners and the default
         * close operation never run. An event with ID 201 ends the process with status 0, and
         * every other window event is dropped.
         */
        protected void processWindowEvent(WindowEvent e) {
            if (e.getID() == 201) {
                System.exit(0);
            }

        }

    }

}
