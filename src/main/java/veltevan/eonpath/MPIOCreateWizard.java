/*
 * Runs a three-step Swing wizard that turns one chosen LUN into a multipath device and then sets
 * that device's load-balance policy. Step 0 shows the available LUNs beside the device paths that
 * share the chosen LUN's serial number. Step 1 shows three exclusive policy buttons. Reaching step
 * 2 starts a SwingWorker, which hides the wizard, pauses the main frame's polling, asks the agent
 * to make the device, refetches data, finds the new device by serial number to set its policy,
 * then reinitialises and resumes polling. Each agent failure hides the freeze panel, resumes
 * polling and returns, showing a localized error when the status maps to one.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.EonPath.EonPathException;
import jalterix.data.EonPathLun;
import jalterix.data.EonPathMultipathDev;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.view.layout.FreezePanel;
import veltevan.view.layout.WizardPane;

import tool.SwingWorker;

/**
 * doPaneContent places step panels into the inherited ActionGroup, using the same step numbers as
 * the three titles set in init.
 */
public class MPIOCreateWizard extends WizardPane{
    /**
     * Supplies localized strings through getProperty and the main frame through getContainer.
     */
    DesktopFrame parent;
    /**
     * Key passed to parent.getContainer to reach the EonPathMainFrame whose agent, data and
     * polling this wizard uses.
     */
    int MPIOMainFrameCode = 0;
    /**
     * Lets the anonymous SwingWorker hide and reshow the wizard, since inside the worker this
     * refers to the worker itself.
     */
    MPIOCreateWizard handle = this;

    JPanel LoadBalanceOptionPanel;
    JRadioButton radioBtnFailOver;
    JRadioButton radioBtnMiniQueue;
    JRadioButton radioBtnRR;
    JPanel panSelectedLun;
    JPanel jPanLeft;
    JPanel jPanRight;
    JTextArea textAreaAvailableLun;
    JTextArea textSelectedLun;
    JScrollPane jScrollAvailableLun;
    JScrollPane jScrollSelectedLun;
    /**
     * Single-selection list backed by the main frame's available-LUN model; its selected entry is
     * the LUN the worker turns into a multipath device.
     */
    JList availLunList;
    /**
     * Disabled, display-only list of the device path names of the LUNs that share the selected
     * serial number.
     */
    JList selectedLunList;
    JTable tabLuns;
    JScrollPane jScrollLunTable = new JScrollPane();

    /**
     * Adds the panel for the given step to ActionGroup. Step 0 keeps Next off while no LUN is
     * selected, and step 2 adds no panel but starts the creation work at once. initGUI is not
     * read.
     */
    public void doPaneContent(int stepNo, boolean initGUI){
        if (stepNo == 0) {
            ActionGroup.add(panSelectedLun, null);
            if (availLunList.getSelectedIndices().length == 0)
                setNextButtonEnable(false);
        } else if (stepNo == 1) {
            ActionGroup.add(LoadBalanceOptionPanel, null);
        } else if (stepNo == 2) {
            startBatchProcess();
        }
    }

    /**
     * Creates a freeze panel with the creating message and runs the creation on a worker;
     * task.start() is called before fp.setVisible(true).
     */
    public void startBatchProcess(){
        final FreezePanel fp =
        new FreezePanel(parent, parent.getProperty("MessageCreatingMPIO"));


        SwingWorker task = new SwingWorker() {
            public Object construct() {
                handle.setVisible(false);
                EonPathMainFrame mainFrame = (EonPathMainFrame)parent.getContainer(MPIOMainFrameCode);
                // Reads the selection through the list model by index; with single selection this
                // is the one LUN picked in step 0.
                EonPathLun lun =
                (EonPathLun)((DefaultListModel)availLunList.getModel()).get(availLunList.getSelectedIndex());

                // The serial number is kept because the new multipath device is matched back to
                // the LUN by serial number after the refetch.
                String lunId = lun.getLunSN();
                // Polling stays off until one of the returns below turns it back on.
                mainFrame.eonPathViewPane.polling.setKeepPolling(false);

                try{
                    // Asks the agent to build the multipath device from the LUN's unique id rather
                    // than its serial number.
                    mainFrame.eonpath.agent.EonPathMakeMD(lun.getUniqueId());
                } catch (AgentException exception){
                    fp.setVisible(false);
                    mainFrame.eonPathViewPane.polling.setKeepPolling(true);
                    mainFrame.msg.showMessageDialog(parent.getProperty(
                        "MultiPathCreateSelectMsg3"),
                        parent.getProperty("notificationDialogTitle_Error"),
                        JOptionPane.ERROR_MESSAGE);
                    return this;
                } catch (EonPathException exception){
                    fp.setVisible(false);
                    mainFrame.eonPathViewPane.polling.setKeepPolling(true);
                    String msg = null;

                    // Statuses -1, 1, 2 and 3 each pick a message key; any other status shows no
                    // dialog but still ends the worker with polling on.
                    switch (exception.status) {
                        case -1:
                            msg = "MultiPathCreateSelectMsg9";
                            break;
                        case 1:
                            msg = "MultiPathCreateSelectMsg3";
                            break;
                        case 2:
                            msg = "MultiPathCreateSelectMsg4";
                            break;
                        case 3:
                            msg = "MultiPathCreateSelectMsg5";
                            break;
                    }
                    if (msg != null)
                        mainFrame.msg.showMessageDialog(
                            parent.getProperty(msg),parent.getProperty(
                            "notificationDialogTitle_Error"),
                            JOptionPane.ERROR_MESSAGE);
                    return this;
                }

                try{
                    // Refreshes mainFrame.eonpath.MDs so the loop below can find the device just
                    // made; a failure here is only printed, and the loop runs over whatever list
                    // is held.
                    mainFrame.reFetchData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every device whose serial number matches the chosen LUN's, ignoring case, gets
                // the policy from getLoadBalance; if none match, no policy is set and the wizard
                // still finishes normally.
                for (EonPathMultipathDev md: (ArrayList<EonPathMultipathDev>) mainFrame.eonpath.MDs) {
                    if (md.getLunSN().equalsIgnoreCase(lunId)) {
                        try {
                            mainFrame.eonpath.agent.EonPathSetLB(md.getUniqueId(),
                            getLoadBalance());
                        } catch (AgentException exception) {
                            fp.setVisible(false);
                            mainFrame.eonPathViewPane.polling.setKeepPolling(true);
                            mainFrame.msg.showMessageDialog(parent.getProperty(
                                "MultiPathCreateSelectMsg6"),
                                parent.getProperty("notificationDialogTitle_Error"),
                                JOptionPane.ERROR_MESSAGE);
                            return this;
                        } catch (EonPathException exception) {
                            fp.setVisible(false);
                            mainFrame.eonPathViewPane.polling.setKeepPolling(true);
                            String msg = null;

                            // Same status mapping as for creation, but with the policy-setting
                            // message keys.
                            switch (exception.status) {
                                case -1:
                                    msg = "MultiPathCreateSelectMsg9";
                                    break;
                                case 1:
                                    msg = "MultiPathCreateSelectMsg6";
                                    break;
                                case 2:
                                    msg = "MultiPathCreateSelectMsg7";
                                    break;
                                case 3:
                                    msg = "MultiPathCreateSelectMsg8";
                                    break;
                            }

                            if (msg != null)
                                mainFrame.msg.showMessageDialog(
                                    parent.getProperty(msg),parent.getProperty(
                                    "notificationDialogTitle_Error"),
                                    JOptionPane.ERROR_MESSAGE);
                            return this;
                        }
                    }
                }

                try{
                    // Rebuilds the main frame's state after the change; an AgentException is only
                    // printed, and the freeze panel is still hidden and the wizard shown again.
                    mainFrame.reInitAll();
                } catch (AgentException e) {
                    e.printStackTrace();
                }

                fp.setVisible(false);
                handle.setVisible(true);

                mainFrame.eonPathViewPane.polling.setKeepPolling(true);

                return this;
            }
        };
        task.start();
        fp.setVisible(true);
    }

    /**
     * Maps the selected button to the policy number sent to the agent: fail-over 0,
     * radioBtnMiniQueue 1, round robin 2. With no button selected the result stays 0, though
     * radioBtnMiniQueue starts selected.
     */
    private int getLoadBalance(){
        int lb = 0;

        if (radioBtnFailOver.isSelected())
            lb = 0;
        else
        if (radioBtnMiniQueue.isSelected())
            lb = 1;
        else
        if (radioBtnRR.isSelected())
            lb = 2;

        return lb;
    }

    /**
     * Both fields are stored before init, which reads them to fetch strings and the main frame.
     */
    public MPIOCreateWizard(DesktopFrame parent, int MPIOFrameCode) {
        super(parent);
        this.MPIOMainFrameCode = MPIOFrameCode;
        this.parent = parent;
        init();
    }

    /**
     * Sets three step titles and one description per step, each built from localized keys with a
     * blank line after every paragraph, then builds both step panels before calling initWizard.
     */
    void init(){
        ArrayList<String> titles = new ArrayList<String> ();
        ArrayList<String> messages = new ArrayList<String> ();

        String msg = "";

        titles.add(parent.getProperty("MultiPathCreateStepMakeMd"));
        titles.add(parent.getProperty("MultiPathCreateStepSetLB"));
        titles.add(parent.getProperty("MultiPathCreateStepSummary"));

        setSteps(titles);

        msg += (parent.getProperty("MultiPathCreateDesc3") + "\n\n");

        msg += (parent.getProperty("MultiPathCreateDesc4") + "\n\n");
        messages.add(msg);
        // msg is reset after each add so each step's description holds only its own paragraphs.
        msg = "";

        msg += parent.getProperty("MultiPathCreateDesc5") + "\n\n";
        msg += parent.getProperty("MultiPathCreateDesc6") + "\n\n";
        msg += parent.getProperty("MultiPathCreateDesc7") + "\n\n";
        msg += parent.getProperty("MultiPathCreateDesc8") + "\n\n";
        msg += parent.getProperty("MultiPathCreateDesc9") + "\n\n";
        msg += (parent.getProperty("MultiPathCreateDesc10") + "\n\n");
        messages.add(msg);
        msg = "";

        msg += (parent.getProperty("MultiPathCreateDesc12") + "\n\n");
        msg += (parent.getProperty("MultiPathCreateDesc13") + "\n\n");
        messages.add(msg);

        setDescriptions(messages);

        ActionGroup.setLayout(new FlowLayout(FlowLayout.LEFT));
        initSelectLunList();
        initSetLoadBalanceOption();
        initWizard();
    }

    /**
     * Builds the step 1 panel: three radio buttons stacked vertically in one ButtonGroup so at
     * most one is on, with radioBtnMiniQueue selected by default.
     */
    void initSetLoadBalanceOption(){
        radioBtnFailOver = new JRadioButton();
        radioBtnMiniQueue = new JRadioButton();
        radioBtnRR = new JRadioButton();
        LoadBalanceOptionPanel = new JPanel();

        LoadBalanceOptionPanel.setLayout(new VerticalFlowLayout());

        radioBtnFailOver.setText(parent.getProperty(
            "MultiPathCreateRButFailOver"));
        radioBtnMiniQueue.setText(parent.getProperty(
            "MultiPathCreateRButMiniQueue"));
        radioBtnRR.setText(parent.getProperty("MultiPathCreateRButRR"));

        LoadBalanceOptionPanel.setBackground(defaultColor);
        radioBtnFailOver.setBackground(defaultColor);
        radioBtnMiniQueue.setBackground(defaultColor);
        radioBtnRR.setBackground(defaultColor);

        LoadBalanceOptionPanel.add(radioBtnFailOver);
        LoadBalanceOptionPanel.add(radioBtnMiniQueue);
        LoadBalanceOptionPanel.add(radioBtnRR);

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(radioBtnFailOver);
        buttonGroup.add(radioBtnMiniQueue);
        buttonGroup.add(radioBtnRR);

        radioBtnMiniQueue.setSelected(true);
    }

    /**
     * Builds the step 0 panel: available LUNs on the left and matching path names on the right,
     * each list in a fixed 240 by 250 scroll pane.
     */
    void initSelectLunList(){
        panSelectedLun = new JPanel();
        jPanLeft = new JPanel();
        jPanRight = new JPanel();
        textAreaAvailableLun = new JTextArea();
        textSelectedLun = new JTextArea();
        jScrollAvailableLun = new JScrollPane();
        jScrollSelectedLun = new JScrollPane();
        EonPathMainFrame mainFrame = (EonPathMainFrame)parent.getContainer(MPIOMainFrameCode);

        availLunList = new JList();

        try{
            // Fills the main frame's available-LUN model before it is attached to the list; a
            // failure is printed and the list shows whatever the model already holds.
            mainFrame.eonpath.initAvailableLuns();
        } catch (Exception e) {
            e.printStackTrace();
        }
        availLunList.setModel(mainFrame.eonpath.listAvailableLuns);
        availLunList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // On each selection change, collects the device path of every entry in the main frame's
        // LUN list whose serial number matches the selection, ignoring case. For example, a serial
        // seen on two paths puts two names on the right. When none match, the right list keeps its
        // earlier contents.
        availLunList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Clearing the selection fires with a null value; that case leaves the path list
                // unchanged and turns Next off until a LUN is chosen again.
                if (e == null)
                    return;
                if (availLunList.getSelectedValue() == null) {
                    setNextButtonEnable(false);
                    return;
                }

                ArrayList<EonPathLun> lunList =
                    ((EonPathMainFrame)parent.getContainer(MPIOMainFrameCode)).
                        eonpath.luns;

                //get the selected lun
                String lunSN = ((EonPathLun)(availLunList.getSelectedValue())).
                    getLunSN();

                Vector<String> lunPathNames = new Vector<String>();

                for (EonPathLun lun: lunList) {
                    if (lun.getLunSN().equalsIgnoreCase(lunSN))
                        lunPathNames.add(lun.getDevPathName());
                }

                if (lunPathNames.size() != 0)
                    selectedLunList.setListData(lunPathNames);

                if (selectedLunList.getComponentCount() > 0)
                    setNextButtonEnable(true);
            }
        });

        jScrollAvailableLun.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollAvailableLun.setAutoscrolls(true);
        jScrollAvailableLun.setMinimumSize(new Dimension(240, 250));
        jScrollAvailableLun.setMaximumSize(new Dimension(240, 250));
        jScrollAvailableLun.setPreferredSize(new Dimension(240, 250));
        jScrollAvailableLun.getViewport().setView(availLunList);

        textAreaAvailableLun.setText(parent.getProperty("MultiPathCreateLab1"));
        jPanLeft.setLayout(new VerticalFlowLayout());
        jPanLeft.add(textAreaAvailableLun, null);
        jPanLeft.add(jScrollAvailableLun, null);

        selectedLunList = new JList();
        selectedLunList.setEnabled(false);

        jScrollSelectedLun.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollSelectedLun.setAutoscrolls(true);
        jScrollSelectedLun.setMinimumSize(new Dimension(240, 250));
        jScrollSelectedLun.setMaximumSize(new Dimension(240, 250));
        jScrollSelectedLun.setPreferredSize(new Dimension(240, 250));
        jScrollSelectedLun.getViewport().setView(selectedLunList);

        textSelectedLun.setText(parent.getProperty("MultiPathCreateLab2"));
        jPanRight.setLayout(new VerticalFlowLayout());
        jPanRight.add(textSelectedLun, null);
        jPanRight.add(jScrollSelectedLun, null);

        panSelectedLun.add(jPanLeft);
        panSelectedLun.add(jPanRight);

        panSelectedLun.setBackground(defaultColor);
        jPanLeft.setBackground(defaultColor);
        jPanRight.setBackground(defaultColor);
        jScrollAvailableLun.setBackground(defaultColor);
        jScrollSelectedLun.setBackground(defaultColor);

        if (availLunList.getComponentCount() > 0)
            availLunList.setSelectedIndex(0);

    }

}
