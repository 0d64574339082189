package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.DeviceEntry;
import jalterix.EonPath.EonPathMain;
import jalterix.vds.VdsMain;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import veltevan.view.layout.ProgressPanel;

import tool.SwingWorker;
import tool.Tool;

/**
 * The login and connect dialog. The user types (or picks) the address of a controller agent, its
 * port, the access level and the password; Connect opens a MainFrame for the controller (through
 * the desktop's ProgressPanel, which asks which controller to open when the agent serves
 * several). The same dialog opens the VDS and multi-path (EonPath) frames, and from it the root
 * agents' device map (AgentListFrame) and the demo frame.
 *
 * What the opened frames read from it: getDevice() (the chosen controller, connected on the
 * first call), getRedundantDevice(), getIp(), getPort(), getUserLevel(), getPassword(), useSSL,
 * dummyMode, and for the other frame types vds and mpio.
 */
public class LoginDialog extends JDialog {
    /** Port of a controller's agent, without and with SSL. */
    public static final int DEFAULT_PORT = 58632;
    public static final int DEFAULT_SSL_PORT = 58630;
    /** Port of the multi-path (EonPath) agent. */
    public static final int DEFAULT_MPIO_PORT = 58670;

    public DesktopFrame frame;
    String codebase = "";
    /** 0 for a RAID controller, else DesktopFrame.LOGIN_TYPE_VDS or LOGIN_TYPE_MPIO. */
    public int loginType = 0;

    /** A demo frame, with sample data instead of a controller. */
    public boolean dummyMode = false;
    /** True while a splash (InitScreenPanel.showIt) waits for the frame being opened. */
    public boolean initShow = false;
    /** Whether the agent is reached through SSL. */
    public boolean useSSL = false;
    /** In portal mode the controller to open; 0 lets the user choose. */
    public int deviceId = 0;

    /** The controller (and its partner) the MainFrame takes over; connected by getDevice. */
    Device device;
    Device redundantDevice;

    /** The connections the VDS and EonPath frames take over. */
    public VdsMain vds;
    public EonPathMain mpio;

    // Portal settings, as the portal passes them to the desktop.
    int frameMode = -1;
    boolean fakeMdi = false;
    int severity = 0;
    String redundantMasterIp = "";

    JPanel panel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel butPanel = new JPanel();
    JLabel ipLabel = new JLabel();
    JLabel portLabel = new JLabel();
    public AgentModelBox ipTxt = new AgentModelBox();
    public JTextField portTxt = new JTextField(6);
    public LoginUserDlg userLoginPanel;
    JButton okBut = new JButton();
    JButton cancelBut = new JButton();
    JButton demoBut = new JButton();
    JButton refreshBut = new JButton();
    JButton seeProxyBut = new JButton();

    /** The modal flag given at construction; the dialog is shown again with it after a failure. */
    boolean modalDialog;
    boolean connecting = false;

    public LoginDialog(DesktopFrame frame, String title, boolean modal) {
        this(frame, title, modal, 0);
    }

    /** For an applet: the agent list of the local machine is not offered. */
    public LoginDialog(DesktopFrame frame, String title, boolean modal, String codebase) {
        super(frame, title, modal);
        this.frame = frame;
        this.modalDialog = modal;
        this.codebase = codebase;
        init();
        // For a modal dialog this blocks the constructor until the dialog is hidden, which connect
        // does before it starts.
        showDialog();
    }

    /**
     * loginType 0 opens a RAID controller; DesktopFrame.LOGIN_TYPE_VDS and LOGIN_TYPE_MPIO the VDS
     * and multi-path frames.
     */
    public LoginDialog(DesktopFrame frame, String title, boolean modal, int loginType) {
        super(frame, title, modal);
        this.frame = frame;
        this.modalDialog = modal;
        this.loginType = loginType;
        init();
        showDialog();
    }

    /**
     * Portal start: connects at once to the controller deviceID (passed in port) at ip, at the
     * access level frameMode with the password user; the dialog shows only if that fails.
     */
    public LoginDialog(DesktopFrame frame, String title, boolean modal, int frameMode, String ip, int port,
                       String user, boolean fakeMdi, int severity, String redundantMasterIp) {
        super(frame, title, modal);
        this.frame = frame;
        this.modalDialog = modal;
        this.frameMode = frameMode;
        this.fakeMdi = fakeMdi;
        this.severity = severity;
        this.redundantMasterIp = redundantMasterIp;
        // In portal mode the port parameter carries the controller ID, not a port. portTxt keeps
        // its default, so the connection goes to DEFAULT_PORT without SSL.
        this.deviceId = port;
        init();
        ipTxt.setIp(ip);
        // Only levels 0 to 2 are applied; the default -1 leaves the panel's own level.
        if (frameMode >= 0 && frameMode <= 2)
            userLoginPanel.setUsetLevel(frameMode);
        userLoginPanel.setPassword(user);
        // The dialog is not shown here; connect shows it only when the connection fails.
        connect(ip);
    }

    /**
     * Multi-path start: connects at once to the EonPath agent at ip; the dialog shows only if that
     * fails.
     */
    public LoginDialog(DesktopFrame frame, String title, boolean modal, String ip, String user) {
        super(frame, title, modal);
        this.frame = frame;
        this.modalDialog = modal;
        this.loginType = DesktopFrame.LOGIN_TYPE_MPIO;
        init();
        ipTxt.setIp(ip);
        userLoginPanel.setPassword(user);
        connect(ip);
    }

    private void init() {
        try {
            jbInit();
            pack();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /** Centres the dialog on the screen and shows it; a modal dialog blocks here. */
    void showDialog() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        // Only the computed size is clamped, to keep the location on screen. A screen 1024 wide
        // and a dialog 1200 wide give x = 0 instead of -88. The dialog itself is not resized.
        if (size.height > screenSize.height)
            size.height = screenSize.height;
        if (size.width > screenSize.width)
            size.width = screenSize.width;
        setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
        setVisible(true);
    }

    void jbInit() throws Exception {
        // Closing disposes the dialog, which fires windowClosed and so clears initShow.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new LoginDialog_this_windowAdapter(this));
        addKeyListener(new LoginUserDlg_this_keyAdapter(this));

        userLoginPanel = new LoginUserDlg(frame);
        userLoginPanel.btn_ok.addActionListener(new LoginUserDlg_btn_ok_actionAdapter(this));
        userLoginPanel.btn_cancel.addActionListener(new LoginUserDlg_btn_cancel_actionAdapter(this));
        userLoginPanel.txt_password.addKeyListener(new LoginUserDlg_txt_password_keyAdapter(this));

        panel1.setLayout(new BorderLayout());
        panel1.setBackground(MainFrame.mainBackground);
        panel1.addKeyListener(new LoginDialog_panel1_keyAdapter(this));
        jPanel2.setLayout(new GridBagLayout());
        jPanel2.setBackground(MainFrame.mainBackground);
        jPanel2.addComponentListener(new LoginDialog_jPanel2_componentAdapter(this));
        butPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        butPanel.setBackground(MainFrame.mainBackground);

        ipLabel.setText(frame.getProperty("InputIPDialogIPAddress") + ":");
        portLabel.setText(frame.getProperty("LoginDialogPort") + ":");
        ipTxt.setPreferredSize(new Dimension(180, 24));
        ipTxt.getEditor().getEditorComponent().addKeyListener(new AddHostDialog_ipTxt_keyAdapter(this));
        // The VDS login uses DEFAULT_PORT; only multi-path has a port of its own.
        portTxt.setText(String.valueOf(loginType == DesktopFrame.LOGIN_TYPE_MPIO ? DEFAULT_MPIO_PORT : DEFAULT_PORT));
        portTxt.addKeyListener(new AddHostDialog_ipTxt_keyAdapter(this));

        okBut.setText(frame.getProperty("AgentListFrame_Connect"));
        okBut.setBackground(MainFrame.buttonColor);
        okBut.addActionListener(new AddHostDialog_okBut_actionAdapter(this));
        cancelBut.setText(frame.getProperty("ButCancel"));
        cancelBut.setBackground(MainFrame.buttonColor);
        cancelBut.addActionListener(new AddHostDialog_cancelBut_actionAdapter(this));
        demoBut.setText(frame.getProperty("LoginDialogDemo"));
        demoBut.setBackground(MainFrame.buttonColor);
        demoBut.addActionListener(new LoginDialog_demoBut_actionAdapter(this));
        refreshBut.setText(frame.getProperty("Buttonrefresh"));
        refreshBut.setBackground(MainFrame.buttonColor);
        refreshBut.addActionListener(new LoginDialog_refreshBut_actionAdapter(this));
        seeProxyBut.setText(frame.getProperty("AgentListDlg_title"));
        seeProxyBut.setBackground(MainFrame.buttonColor);
        seeProxyBut.addActionListener(new LoginDialog_seeProxyBut_actionAdapter(this));

        jPanel2.add(ipLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
        jPanel2.add(ipTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 5), 0, 0));
        jPanel2.add(refreshBut, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(10, 0, 5, 10), 0, 0));
        jPanel2.add(portLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        jPanel2.add(portTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        jPanel2.add(userLoginPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

        butPanel.add(okBut);
        butPanel.add(cancelBut);
        butPanel.add(demoBut);
        butPanel.add(seeProxyBut);

        // The VDS and multi-path agents take no access level, have no demo and no root agents.
        if (loginType != 0) {
            userLoginPanel.setVisible(false);
            demoBut.setVisible(false);
            seeProxyBut.setVisible(false);
        }
        // An applet cannot keep the local list of root agents.
        if (frame.isApplet)
            seeProxyBut.setVisible(false);

        panel1.add(jPanel2, BorderLayout.CENTER);
        panel1.add(butPanel, BorderLayout.SOUTH);
        getContentPane().add(panel1);
        getRootPane().setDefaultButton(okBut);
        setResizable(false);

        // Runs last, after ipTxt is built, and keeps any address already typed.
        refreshAgents();
    }

    /** Fills the address list with the agents the desktop's auto discovery found. */
    void refreshAgents() {
        ipTxt.setAgents(frame.autoDevices);
    }

    public String getIp() {
        return ipTxt.getIp();
    }

    /** The typed port, or the default port when it is not a number. */
    public int getPort() {
        try {
            // Any number is returned unchecked; only okBut_actionPerformed enforces the 1 to 65535
            // range. Text that is not a number falls back to the default port of the login type.
            return Integer.parseInt(portTxt.getText().trim());
        } catch (Exception e) {
            return loginType == DesktopFrame.LOGIN_TYPE_MPIO ? DEFAULT_MPIO_PORT : DEFAULT_PORT;
        }
    }

    /** 0 configuration, 1 maintenance, 2 information. */
    public int getUserLevel() {
        return userLoginPanel.getUsetLevel();
    }

    public String getPassword() {
        return new String(userLoginPanel.txt_password.getPassword());
    }

    /**
     * LoginUserDlg.checkPassword for the access level chosen and the password typed. The level's
     * entry takes the password the controller holds: the typed one when the agent authenticates
     * it (Information asks none), none when it refuses it.
     */
    public boolean checkPassword(Device device) {
        int level = getUserLevel();
        // level indexes userInfo, so getUserLevel must return 0, 1 or 2.
        userLoginPanel.username = userLoginPanel.userInfo[level][0];
        userLoginPanel.password = getPassword();
        try {
            // Levels 0 and 1 are checked by the agent. Level 2 stores the typed password without
            // asking it. An AgentException leaves the level's entry null.
            if (level < 2)
                device.authenticateAgentByControllerPwd(getPassword());
            userLoginPanel.userInfo[level][1] = getPassword();
        } catch (AgentException e) {
            userLoginPanel.userInfo[level][1] = null;
        }
        // The verdict is left to userLoginPanel.checkPassword, which sees the username, password
        // and entry set above.
        return userLoginPanel.checkPassword();
    }

    /**
     * The controller chosen among several the agent serves (in the device list or the root
     * agents' map), or null when there was nothing to choose.
     */
    public DeviceEntry getSelectedDevice() {
        return ipTxt.getSelectedDevice();
    }

    /**
     * The controller to open: the chosen one, or the first the agent serves when there was
     * nothing to choose. It is connected at the first call and kept; null in demo mode.
     */
    public synchronized Device getDevice() throws Exception {
        if (dummyMode)
            return null;
        // Synchronized, so the worker and the opened frame get the same connection. It is made
        // once and kept until closeDevices or a successful open clears it.
        if (device == null) {
            DeviceEntry de = getSelectedDevice();
            // A selected controller is opened by its uid and deviceID. Without one, the Device is
            // made from address and port alone.
            if (de != null)
                device = new Device(frame, getIp(), getPort(), de.uid, de.deviceID, (byte) 4, useSSL);
            else
                device = new Device(frame, getIp(), getPort(), (byte) 4, useSSL);
        }
        return device;
    }

    /**
     * The partner controller given by the portal (redundantMasterIp), connected at the first
     * call; null when there is none or it cannot be reached.
     */
    public synchronized Device getRedundantDevice() {
        // There is no partner when the portal gave no address or gave the main address itself, so
        // one controller is never connected twice.
        if (dummyMode || redundantMasterIp == null || redundantMasterIp.length() == 0
            || redundantMasterIp.equals(getIp()))
            return null;
        // A failed attempt leaves redundantDevice null, so each later call tries again.
        if (redundantDevice == null) {
            try {
                redundantDevice = new Device(frame, redundantMasterIp, getPort(), (byte) 4, useSSL);
            } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
            }
        }
        return redundantDevice;
    }

    /** Drops the connections of a failed open, so the next attempt connects anew. */
    private synchronized void closeDevices() {
        if (device != null)
            device.forceClose();
        if (redundantDevice != null)
            redundantDevice.forceClose();
        device = null;
        redundantDevice = null;
    }

    private void showError(String msg) {
        // While the dialog is hidden during a connection, the message is parented to the desktop
        // frame.
        JOptionPane.showMessageDialog(isVisible() ? (Component) this : frame, msg,
            frame.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
    }

    /** Checks the address and port, then connects. */
    void okBut_actionPerformed(ActionEvent e) {
        if (connecting)
            return;
        String ip = getIp();
        if (ip.length() == 0) {
            showError(frame.getProperty("Msg_Error_InvalidIP"));
            return;
        }
        try {
            // A host name is looked up here, before the connection starts. A name that does not
            // resolve is refused like a malformed address.
            InetAddress.getByName(ip);
        } catch (Exception ex) {
            showError(frame.getProperty("Msg_Error_InvalidIP"));
            return;
        }
        int port;
        try {
            port = Integer.parseInt(portTxt.getText().trim());
        } catch (NumberFormatException ex) {
            port = -1;
        }
        // Ports outside 1 to 65535 are refused, as is text that is not a number (parsed as -1).
        if (port <= 0 || port > 65535) {
            showError(frame.getProperty("LoginDialogInvalidPort"));
            return;
        }
        connect(ip);
    }

    void cancelBut_actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
    }

    /** The hidden buttons of the access-level panel act as the dialog's own. */
    void btn_ok_actionPerformed(ActionEvent e) {
        okBut_actionPerformed(e);
    }

    void btn_cancel_actionPerformed(ActionEvent e) {
        cancelBut_actionPerformed(e);
    }

    /** Enter connects, Escape closes. */
    private void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            okBut_actionPerformed(null);
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancelBut_actionPerformed(null);
        }
    }

    void ipTxt_keyPressed(KeyEvent e) {
        keyPressed(e);
    }

    void txt_password_keyPressed(KeyEvent e) {
        keyPressed(e);
    }

    void panel1_keyPressed(KeyEvent e) {
        keyPressed(e);
    }

    void this_keyPressed(KeyEvent e) {
        keyPressed(e);
    }

    void jPanel2_componentShown(ComponentEvent e) {
        ipTxt.getEditor().getEditorComponent().requestFocus();
    }

    /** A closed dialog ends any splash still waiting for it. */
    void this_windowClosed(WindowEvent e) {
        initShow = false;
    }

    /** Opens a frame with sample data, without a controller. */
    void demoBut_actionPerformed(ActionEvent e) {
        // dummyMode is set before addMainFrame, because the new frame reads it. On failure it is
        // reset and the dialog is shown again.
        dummyMode = true;
        setVisible(false);
        try {
            MainFrame mf = frame.addMainFrame(this);
            mf.setVisible(true);
            dispose();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
            dummyMode = false;
            setVisible(true);
        }
    }

    void refreshBut_actionPerformed(ActionEvent e) {
        refreshAgents();
    }

    /**
     * Shows the root agents (listed in proxy.txt) with the controllers they serve; a controller
     * is opened from there through this dialog's connect.
     */
    void seeProxyBut_actionPerformed(ActionEvent e) {
        GetPrimaryAgentList agentList = new GetPrimaryAgentList(frame, this);
        agentList.readProxyFile();
        // The dialog stays hidden; AgentListFrame keeps it and opens controllers through its
        // connect.
        setVisible(false);
        new AgentListFrame(this, frame, agentList.getProxys());
    }

    /**
     * Connects to ip in the background and opens the frame of the dialog's login type. The dialog
     * hides meanwhile and comes back with a message when the connection fails.
     */
    public void connect(final String ip) {
        // Only one connection attempt runs at a time. connecting is cleared only in the worker's
        // finished, on success and failure alike.
        if (connecting)
            return;
        connecting = true;
        if (!ip.equals(ipTxt.getIp()))
            ipTxt.setIp(ip);
        // SSL is chosen by the port alone: 58630 (DEFAULT_SSL_PORT) connects with SSL, and 58632
        // or any other port connects without it. It is set before the workers start, because they
        // and getDevice read it.
        useSSL = (getPort() == DEFAULT_SSL_PORT);
        setVisible(false);
        if (loginType == DesktopFrame.LOGIN_TYPE_VDS)
            connectVds(ip);
        else
            connectWithProgress(ip);
    }

    /** RAID controllers and the multi-path agent: the desktop's progress panel shows the steps. */
    private void connectWithProgress(final String ip) {
        final ProgressPanel progress = new ProgressPanel(frame, null);
        frame.initscreenpanel = progress;
        progress.setDefault();
        Dimension size = progress.getPreferredSize();
        Dimension desk = frame.deskPane.getSize();
        // Centres the progress panel on the desktop, clamped at 0. For example, a desk 400 wide
        // and a panel 500 wide give (400 - 500) / 2 = -50, so the panel is placed at 0.
        progress.setBounds(Math.max(0, (desk.width - size.width) / 2),
            Math.max(0, (desk.height - size.height) / 2), size.width, size.height);
        // The popup layer keeps the panel above the internal frames.
        frame.deskPane.add(progress, JLayeredPane.POPUP_LAYER);
        progress.showProgress();

        SwingWorker worker = new SwingWorker() {
            String error = null;

            public Object construct() {
                try {
                    if (loginType == DesktopFrame.LOGIN_TYPE_MPIO) {
                        progress.setProgressMsg(frame.getProperty("OpenDeviceConnect"));
                        mpio = new EonPathMain(ip, getPort(), useSSL,
                            frame.getSets("supportMPIOFrontView").equals("true"));
                        return progress.getConnectUsingEonpathFrame(LoginDialog.this);
                    }
                    return progress.getConnectUsingMainframe(LoginDialog.this, ipTxt, useSSL);
                } catch (Exception ex) {
                    Tool.printDebugMsg(ex);
                    ex.printStackTrace();
                    error = ex.getMessage();
                    return null;
                }
            }

            public void finished() {
                Object result = get();
                super.finished();
                progress.hideProgress();
                frame.deskPane.remove(progress);
                frame.deskPane.repaint();
                connecting = false;
                if (result != null) {
                    // The frame owns the connections now; a later connect opens new ones.
                    synchronized (LoginDialog.this) {
                        device = null;
                        redundantDevice = null;
                    }
                    ((Component) result).setVisible(true);
                    dispose();
                } else {
                    // On failure the half-opened connections are closed and cleared, so a retry
                    // does not reuse a failed Device.
                    closeDevices();
                    // When the user aborted in the progress panel, the dialog comes back without
                    // an error message.
                    if (!progress.isAbort())
                        showError(frame.getProperty("SysConnectFail2") + " (" + ip + ")");
                    // Restores the modal flag given at construction before showing again. A modal
                    // dialog blocks in showDialog until it is hidden.
                    setModal(modalDialog);
                    showDialog();
                }
            }
        };
        worker.start();
    }

    /** VDS: the splash runs until the VDS frame clears initShow. */
    private void connectVds(final String ip) {
        final InitScreenPanel splash = new InitScreenPanel(this, frame);
        SwingWorker worker = new SwingWorker() {
            boolean ok = false;

            public Object construct() {
                try {
                    vds = new VdsMain(ip, getPort(), useSSL);
                    frame.addVdsMainFrame(LoginDialog.this);
                    ok = true;
                } catch (Exception ex) {
                    Tool.printDebugMsg(ex);
                    ex.printStackTrace();
                }
                // Cleared on success and failure alike, so the splash does not wait past the
                // worker.
                initShow = false;
                // Returns a non-null value in both cases; ok carries the outcome to finished.
                return this;
            }

            public void finished() {
                super.finished();
                connecting = false;
                if (ok) {
                    dispose();
                } else {
                    showError(frame.getProperty("SysConnectFail2") + " (" + ip + ")");
                    setModal(modalDialog);
                    showDialog();
                }
            }
        };
        // The splash is handed the worker before the worker starts.
        splash.showIt(worker);
        worker.start();
    }

    /**
     * The address field: an editable list of agent addresses. A set of controllers given through
     * setData is taken by actionPerformed, which makes the chosen one the selected device.
     */
    public class AgentModelBox extends JComboBox implements ActionListener {
        /** The controllers given through setData, and the one to take. */
        ArrayList entries = new ArrayList();
        int entryIndex = -1;
        /** Address to discovered controller, for the listed agents. */
        HashMap listed = new HashMap();
        DeviceEntry selected = null;

        public AgentModelBox() {
            setEditable(true);
            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Picking a listed agent selects its controller and port.
                    DeviceEntry de = (DeviceEntry) listed.get(String.valueOf(getSelectedItem()));
                    if (de != null)
                        select(de);
                }
            });
        }

        /** Lists the addresses of the given controllers (DeviceEntry). */
        void setAgents(ArrayList devices) {
            // The typed address is saved and put back, so refreshing the list does not replace
            // what the user typed.
            String typed = getIp();
            listed.clear();
            removeAllItems();
            // Iterates a copy of the given list.
            for (Iterator it = new ArrayList(devices).iterator(); it.hasNext();) {
                DeviceEntry de = (DeviceEntry) it.next();
                // Of several controllers at one address, only the first is listed, and picking the
                // address selects that one.
                if (!listed.containsKey(de.ip)) {
                    listed.put(de.ip, de);
                    addItem(de.ip);
                }
            }
            setIp(typed);
        }

        /** Offers the controllers of the set; index picks the one actionPerformed takes. */
        public void setData(Set devices, int index) {
            entries = new ArrayList(devices);
            entryIndex = index;
        }

        /** Takes the controller chosen through setData: its address and port fill the fields. */
        public void actionPerformed(ActionEvent e) {
            // entryIndex is reset before select, so a set given through setData is taken once
            // only.
            if (entryIndex >= 0 && entryIndex < entries.size()) {
                int index = entryIndex;
                entryIndex = -1;
                select((DeviceEntry) entries.get(index));
            }
        }

        void select(DeviceEntry de) {
            if (!de.ip.equals(getIp()))
                setIp(de.ip);
            selected = de;
            // A port of 0 or less keeps the port already in the field.
            if (de.port > 0)
                portTxt.setText(String.valueOf(de.port));
        }

        /** The chosen controller, as long as its address is still the one in the field. */
        public DeviceEntry getSelectedDevice() {
            // Typing another address makes the selection lapse without clearing it. Going back to
            // the same address brings it back.
            if (selected != null && selected.ip.equals(getIp()))
                return selected;
            return null;
        }

        public String getIp() {
            // Reads the editor, not the selected item, so text typed but not yet committed counts.
            Object item = getEditor().getItem();
            return item == null ? "" : item.toString().trim();
        }

        public void setIp(String ip) {
            // Both the editor and the selection are set, so they agree.
            getEditor().setItem(ip);
            setSelectedItem(ip);
        }

        public String toString() {
            return getIp();
        }
    }
}
