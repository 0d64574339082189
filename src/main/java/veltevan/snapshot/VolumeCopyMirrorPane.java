/*
 * Shows the device's volume copy and volume mirror pairs in a Swing pane with three tables: a top
 * table with one row per pair, and two detail tables for the selected pair's source and target.
 * Each pair row stores only a key string. Every other column, renderer and menu action turns that
 * key back into a live SMP through ToolLib.getVirtualSMP. A background polling thread refreshes
 * each listed SMP every 30 seconds and rebuilds the rows when a pair goes out of date. A
 * right-click popup, rebuilt on each show, drives create, delete, map, unmap, rename, sync, split
 * and pause or resume through the inner Handler.
 */
package veltevan.snapshot;

import jalterix.Device;
import jalterix.EIException;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.SMPDialogInput;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import veltevan.tool.ToolLib;
import veltevan.view.layout.PanelTitle;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

/**
 * Implements JobCreater so the sync jobs it posts to the device job pool can name this pane in
 * their keys, and SetTextCall for setText below.
 */
public class VolumeCopyMirrorPane
    extends JPanel
    implements JobCreater, SetTextCall
{
    /**
     * Main frame that supplies the current device, property strings, shared dialogs and the other
     * panes this one drives. Every method reads the device through parent.getCurrentDevice() at
     * the moment it runs, so nothing here caches a device.
     */
    MainFrame parent;
    /**
     * Message helper taken from the parent in the constructor; confirmations and error dialogs in
     * the handlers go through it.
     */
    JOptionPanel msg;
    /**
     * Holds the popup menu actions; each menu item's AbstractAction forwards to one of its
     * methods.
     */
    Handler handler = new Handler();

    /**
     * Navigation tree node for this pane. Its label is the configVolumeCopyMirrorString property,
     * and NaviTreeSelectionListener compares the selected node's user object with that same
     * property to decide when to load the pane.
     */
    DefaultMutableTreeNode rootNode;
    NaviTreeSelectionListener treeListener; //选择树节点的监听器

    /**
     * Title bars above the three tables; setText re-reads their text.
     */
    PanelTitle panTitleVolumeCopyMirrorPairs;
    PanelTitle panTitleSourceDetails;
    PanelTitle panTitleTargetDetails;

    private JPanel jPanelVolumeCopyMirrorPairs = null;
    private JPanel jPanelSourceDetails = null;
    private JPanel jPanelTargetDetails = null;

    private GroupBox groupBoxTop = null;
    private GroupBox groupBoxBottom1 = null;
    private GroupBox groupBoxBottom2 = null;
    private JScrollPane jTopPanel = null;
    private JScrollPane jBottomPanel1 = null;
    private JScrollPane jBottomPanel2 = null;

    /**
     * The source and target header vectors are built lazily by colSourceDetail and
     * colTargetDetail, while the pair table takes its headers from ToolLib.getColSMP.
     */
    Vector colMirrorPair = null;
    Vector colSourceDetail = null;
    Vector colTargetDetail = null;

    private JTable jTableSMP = null;
    private JTable jTableSourceDetail = null;
    private JTable jTableTargetDetail = null;

    /**
     * The pair model holds one key string per row; the two detail models hold item and description
     * rows that initDetail rebuilds.
     */
    private DefaultTableModel defaultTableModelSMP = null;
    private DefaultTableModel defaultTableModelSourceDetail = null;
    private DefaultTableModel defaultTableModelTargetDetail = null;

    /**
     * Popup items are created once and reused; getJPopupMenu1 re-adds a subset of them and resets
     * their enabled state on every show.
     */
    private JPopupMenu jPopupMenu1 = null;
    private JMenuItem jMenuItemCreateVC = null;
    private JMenuItem jMenuItemCreateVM = null;
    private JMenuItem jMenuItemDelete = null;
    private JMenuItem jMenuItemMapSourceA = null;
    private JMenuItem jMenuItemMapSourceB = null;
    private JMenuItem jMenuItemMapTargetA = null;
    private JMenuItem jMenuItemMapTargetB = null;
    private JMenuItem jMenuItemSetName = null;
    private JMenuItem jMenuItemSync = null;
    private JMenuItem jMenuItemSplit = null;
    private JMenuItem jMenuItemPauseResume = null;
    /**
     * Submenu of unmap entries, rebuilt from the selected pair's LUN maps each time the popup
     * opens.
     */
    private  JMenu jMenuUnmap = null;
    private  JMenu jmenuLunMap_mnu = null;

    /**
     * Order matters here. jbInit must build the tables and title panels before refresh and
     * initValue fill them. The polling thread is registered with the frame and marked to continue
     * before start begins its loop. Any exception is printed and swallowed, so the pane can be
     * left partly built without the caller being told.
     */
    public VolumeCopyMirrorPane(MainFrame parent)
    {
        this.parent = parent;
        this.msg = this.parent.msg;
        try
        {
            jbInit();
            refresh();
            setText();
            initValue();
            parent.registerThread(pollingThread, "LocalVCVMPollingThread");
            pollingThread.setContinue();
            pollingThread.start();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Posts one job to the device job pool for every SMP whose sync is in progress. It walks the
     * whole SMP map, not just the selection, so calling it after one sync starts also posts jobs
     * for any other pair that is already syncing.
     */
    public void createPreviousJob()
    {
        Iterator it = parent.getCurrentDevice().SMPs.values().iterator();
        DummySMP smp;
        while (it.hasNext())
        {
            smp = (DummySMP) it.next();
            if (smp.realSMP.syncIsInProgress())
            {
                String tipText = "";
                Date startTime = new Date();
                // The job's expected finish is fixed at 20 seconds from now: 20 * 1000 = 20000 ms
                // added to the start time.
                long Interval = 20 * 1000;
                long jobFinishedTime = startTime.getTime() + Interval;
                Date finishTime = new Date(jobFinishedTime);

                // The message template has its #SMP_ID# placeholder replaced with this SMP's id
                // string. replaceAll reads the first argument as a regular expression, and this
                // one has no special characters.
                tipText = parent.getProperty("SplitMirror_Msg_Syning");
                tipText = tipText.replaceAll(
                    "#SMP_ID#", smp.realSMP.getSMPIdString());

                // The key names this pane, whose jobAbort and jobFinish are empty, and carries the
                // SMP's uid.
                JobKeyObject killThreadKey = new JobKeyObject(4,
                    32,
                    208,
                    smp.realSMP.getSMPUid(),
                    this
                    ); //SMP数据对象的Id
                parent.getCurrentDevice().JobPool.addJob(4,
                    tipText, startTime, finishTime, killThreadKey, false);
            }
        }
    }

    /**
     * Empty: aborting or finishing a job leaves the pane unchanged, and the polling thread is what
     * refreshes the pair rows.
     */
    public void jobAbort(JobKeyObject killThreadKey)
    {}

    public void jobFinish(JobKeyObject keyObject)
    {}

    /**
     * Rebuilds the pair table from scratch and empties both detail tables, so after a rebuild no
     * pair is shown in detail until a row is clicked again. It first has the device rebuild its
     * SMP map through initDummySMP, then adds one key row for each SMP that passes the filters
     * below. The work goes ahead here only when Tool.onEventThread returns true.
     */
    public void initValue()
    {
        // The polling thread and the frame's notices call this too: the showing tables change on
        // the event thread.
        if (!Tool.onEventThread(this, this::initValue))
            return;
        //~ Table Mirror Pair
        for (int i = getDefaultTableModelSMP().getRowCount() - 1; i >= 0; i--)
        {
            // Rows are removed from the last index down, so each removeRow leaves the indices
            // still to visit unchanged. Counting upward would skip every other row.
            getDefaultTableModelSMP().removeRow(i);
        }
        for (int i = getDefaultTableModelSourceDetail().getRowCount() - 1; i >= 0; i--)
        {
            getDefaultTableModelSourceDetail().removeRow(i);
        }
        for (int i = getDefaultTableModelTargetDetail().getRowCount() - 1; i >= 0; i--)
        {
            getDefaultTableModelTargetDetail().removeRow(i);
        }

        // initDummySMP runs before the iteration so the loop below walks a freshly rebuilt SMPs
        // map.
        parent.getCurrentDevice().initDummySMP();

        Iterator it = parent.getCurrentDevice().SMPs.values().iterator();
        DummySMP smp;
        while (it.hasNext())
        {
            smp = (DummySMP) it.next();

            // Virtual SMPs are never listed.
            if (smp.realSMP.isVirtualSMP())
                continue;
            // A pair that ToolLib.isSMPwithRemoteMe reports is listed only when isSrcSMSBAT is
            // true and isRollBack is false. Every other such pair is skipped, while pairs without
            // that link are always listed.
            if (ToolLib.isSMPwithRemoteMe(parent, smp.realSMP))
            {
                if (!(ToolLib.isSrcSMSBAT(parent, smp.realSMP) &&
                      !ToolLib.isRollBack(parent, smp.realSMP)))
                    continue;
            }
            // The row holds a single key: device uid, agent ip and SMP uid joined by '/'. For
            // example, a device uid of 3 and an SMP uid of 12 give 3, then the ip, then 12,
            // separated by slashes. Each later lookup splits the key on '/' and passes the three
            // parts to ToolLib.getVirtualSMP; the model's getValueAt fills the other columns on
            // demand.
            getDefaultTableModelSMP().addRow(new Object[]
                                             {
                                             new String(String.valueOf(((SMP)smp.
                realSMP).device.uid) +
                "/" + ((SMP)smp.realSMP).device.getAgent().ip + "/" +
                String.valueOf(smp.realSMP.getSMPUid()))});
        }
    }

    /**
     * Rebuilds the rows, then asks Swing to lay out and repaint the pane.
     */
    public void refresh()
    {
        initValue();
        revalidate();
        repaint();
    }

    //Component initialization
    void jbInit()
        throws Exception
    {
        //~ create constraints

        GridBagConstraints constraintsRight = new GridBagConstraints();
        // The pair table sits in row 0 and spans both columns (gridwidth 2, weightx 1). Source
        // details take cell (0,1) and target details take cell (1,1), each with weightx 0.5, so
        // the lower row splits the width evenly. All three have weighty 0.5, giving the two rows
        // equal shares of spare height.
        constraintsRight.weightx = 0.5; //小于1则合并格时指定格子的宽随合并格的宽
        constraintsRight.fill = GridBagConstraints.BOTH;
        constraintsRight.gridx = 1;
        constraintsRight.gridy = 1;
        // Negative insets let a component extend past its cell: these pull the lower panels up by
        // 5 pixels, and constraintsMid's -10 right inset widens the source panel towards the
        // target panel.
        constraintsRight.insets = new Insets( -5, 0, 0, 0);
        constraintsRight.weighty = 0.5; //小于1则所占的比例与其它的相同

        GridBagConstraints constraintsMid = new GridBagConstraints();
        constraintsMid.gridx = 0;
        constraintsMid.fill = GridBagConstraints.BOTH;
        constraintsMid.weightx = 0.5;
        constraintsMid.weighty = 0.5;
        constraintsMid.insets = new Insets( -5, 0, 0, -10);
        constraintsMid.gridy = 1;

        GridBagConstraints constraintsLeft = new GridBagConstraints();
        constraintsLeft.gridx = 0;
        constraintsLeft.gridheight = 1;
        constraintsLeft.fill = GridBagConstraints.BOTH;
        constraintsLeft.gridwidth = 2;
        constraintsLeft.weightx = 1;
        constraintsLeft.weighty = 0.5;
        constraintsLeft.insets = new Insets( -10, -5, 0, 0);
        constraintsLeft.gridy = 0;

        // The tree node and its selection listener are created here so getRootNode and
        // getTreeSelectionListener have something to return once construction finishes.
        rootNode = new DefaultMutableTreeNode(parent.getProperty(
            "configVolumeCopyMirrorString"));
        treeListener = new NaviTreeSelectionListener();

        this.setLayout(new GridBagLayout());
        this.setPreferredSize(new Dimension(300, 400));
        this.setSize(new Dimension(407, 400));
        // Both create dialogs are built up front and reused; dialogDispose releases them.
        createSMSFrame = new CreateSplitMirrorFrame(parent, this);
        createSMPDialog = new CreateSMPDialog(parent);

        // The title panels must exist before the getPanel getters run, because those getters place
        // them in their BorderLayout NORTH slots.
        panTitleVolumeCopyMirrorPairs = new PanelTitle(parent, parent.
            getProperty("volumeCopyMirrorPane_table_volumeCopyMirrorPair"));
        panTitleSourceDetails = new PanelTitle(parent, parent.
            getProperty("volumeCopyMirrorPane_table_sourceDetail"));
        // The target title gets a leading space, and setText keeps the same prefix when it
        // refreshes the title.
        panTitleTargetDetails = new PanelTitle(parent, " " +
            parent.getProperty("volumeCopyMirrorPane_table_targetDetail"));

        // On this first call each getter lazily builds its chain of panel, group box, scroll pane
        // and table.
        this.add(getPanelVolumeCopyMirrorPairs(), constraintsLeft);
        this.add(getPanelSourceDetails(), constraintsMid);
        this.add(getPanelTargetDetails(), constraintsRight);

        this.revalidate();
        this.repaint();
    } //jbInit

    /**
     * Re-reads the tree node label and the three titles from parent.getProperty. Column headers
     * and menu texts are set once, when they are created, and are not touched here.
     */
    public void setText()
    {
        rootNode.setUserObject(parent.getProperty(
            "configVolumeCopyMirrorString"));
        panTitleVolumeCopyMirrorPairs.setTitle(parent.getProperty(
            "volumeCopyMirrorPane_table_volumeCopyMirrorPair"));
        panTitleSourceDetails.setTitle(parent.getProperty(
            "volumeCopyMirrorPane_table_sourceDetail"));
        panTitleTargetDetails.setTitle(" " + parent.getProperty(
            "volumeCopyMirrorPane_table_targetDetail"));
    }

    /**
     * Opens the shared LUN mapping frame for the SMS that the caller stored with
     * lunframe.setMapObj. It preselects that SMS's LD or LV and partition, then locks the
     * selection. The map object is cast to DummySMS unconditionally, so callers must store a
     * DummySMS. flagSlotA is passed straight to setHostChannelList.
     */
    public void lunMapWithSMS(boolean flagSlotA)
    {
        Object mapObj = parent.hostlunpanel.lunframe.getMapObj();
        if (parent.getCurrentDevice().getLd(((DummySMS)mapObj).realSMS.getLdLvId()) == null)
        {
            parent.getCurrentDevice().getLv(((DummySMS)mapObj).realSMS.getLdLvId());
        }
        // setHostChannelList runs before pack, so pack measures the filled list.
        parent.hostlunpanel.lunframe.setHostChannelList(
            parent.getCurrentDevice().HCs, flagSlotA, false);

        parent.hostlunpanel.lunframe.pack();
        parent.hostlunpanel.lunframe.setModal(true);
        parent.hostlunpanel.lunframe.jButtonMapFilter.setVisible(true);
        parent.hostlunpanel.lunframe.show(
            0, false);

        Object allLvOrLd;
        DummyLD ldTmp;
        DummyLV lvTmp;
        // Walks the LD/LV list model for the entry whose id equals the SMS's LD/LV id. The first
        // match is selected in the list, loaded into the partition panel and given the SMS's
        // partition index, and then the loop stops. If nothing matches, the list keeps whatever
        // selection it already had.
        for (int i = 0;
                 i < parent.hostlunpanel.lunframe.allLdLvListModel.size(); i++)
        {
            allLvOrLd = parent.hostlunpanel.lunframe.allLdLvListModel.
                elementAt(i);

            //~ LD
            if (allLvOrLd instanceof DummyLD)
            {
                ldTmp = (DummyLD) allLvOrLd;
                if (mapObj instanceof DummySMS)
                {
                    DummySMS thinSMS = (DummySMS) mapObj;
                    if (ldTmp.getId() == thinSMS.realSMS.getLdLvId())
                    {
                        parent.hostlunpanel.lunframe.ldlabelpanel.listLd.
                            setSelectedIndex(i);
                        parent.hostlunpanel.lunframe.partitionpanel.
                            setPartition(ldTmp);
                        parent.hostlunpanel.lunframe.partitionpanel.
                            setSelectedIndex( ( (DummySMS) mapObj).realSMS.
                                             getPartitionIndex());
                        break;
                    }
                }
            }
            else if (allLvOrLd instanceof DummyLV) //~ LV
            {
                lvTmp = (DummyLV) allLvOrLd;
                if (mapObj instanceof DummySMS)
                {
                    DummySMS thinSMS = (DummySMS) mapObj;
                    if (lvTmp.getId() == thinSMS.realSMS.getLdLvId())
                    {
                        parent.hostlunpanel.lunframe.ldlabelpanel.listLd.
                            setSelectedIndex(i);
                        parent.hostlunpanel.lunframe.partitionpanel.
                            setPartition(lvTmp);
                        parent.hostlunpanel.lunframe.partitionpanel.
                            setSelectedIndex( ( (DummySMS) mapObj).realSMS.
                                             getPartitionIndex());
                        break;
                    }
                }
            }
        }

        //~ lock the selection while the mapping dialog is shown
        parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(false);
        parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(false);
        // setModifiable(0) here is paired with setModifiable(1) after the frame closes. Any new
        // exit path between the two must restore the panel, or the shared frame stays locked for
        // its other users.
        parent.hostlunpanel.lunframe.partitionpanel.setModifiable(0);
        parent.hostlunpanel.lunframe.jButtonMapLun.setVisible(true);
        // This overrides the filter button visibility set just before show with the device's
        // showFilterPanel setting.
        parent.hostlunpanel.lunframe.jButtonMapFilter.setVisible(parent.
            getCurrentDevice().showFilterPanel());
        String labelBottom = "";
        // The SMS id string is upper-cased in the group label, after the literal " ID".
        String tmp = ((DummySMS)mapObj).realSMS.getSMSIdString();
        parent.hostlunpanel.lunframe.groupBoxMapLun.setLabel(parent.getProperty("configSnapshotPanel_lunFramMapping"));
        parent.hostlunpanel.lunframe.groupBoxLDLVList.setLabel(parent.getProperty("configSnapshotPanel_SMSPartitionInfo") + " ID" + tmp.toUpperCase()+".");
        // With the frame set modal above, this call returns only after the user closes it. The
        // re-enabling steps that follow therefore run afterwards and leave the shared frame usable
        // again.
        parent.hostlunpanel.lunframe.setVisible(true);

        //~ reset display
        parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(true);
        parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(true);
        parent.hostlunpanel.lunframe.partitionpanel.
            setModifiable(1);
    }

    /**
     * Releases the dialogs this pane created. dialogName exists only after a rename has been
     * opened, so each dialog is checked for null.
     */
    public void dialogDispose()
    {
        if (createSMSFrame != null)
            createSMSFrame.dispose();
        if (createSMPDialog != null)
            createSMPDialog.dispose();
        if (dialogName != null)
            dialogName.dispose();
    }

    /**
     * This method initializes jPanelVolumeCopyMirrorPairs
     *
     * @return javax.swing.JPanel
     */
    private JPanel getPanelVolumeCopyMirrorPairs()
    {
        // Built once; later calls return the same panel, with its title in NORTH and the group box
        // in CENTER.
        if (jPanelVolumeCopyMirrorPairs == null)
        {
            jPanelVolumeCopyMirrorPairs = new JPanel();
            jPanelVolumeCopyMirrorPairs.setLayout(new BorderLayout());
            jPanelVolumeCopyMirrorPairs.add(panTitleVolumeCopyMirrorPairs,
                                            BorderLayout.NORTH);
            jPanelVolumeCopyMirrorPairs.add(getGroupBoxTop(), BorderLayout.CENTER);
        }
        return jPanelVolumeCopyMirrorPairs;
    }

    /**
     * This method initializes jPanelSourceDetails
     *
     * @return javax.swing.JPanel
     */
    private JPanel getPanelSourceDetails()
    {
        if (jPanelSourceDetails == null)
        {
            jPanelSourceDetails = new JPanel();
            jPanelSourceDetails.setLayout(new BorderLayout());
            jPanelSourceDetails.add(panTitleSourceDetails, BorderLayout.NORTH);
            jPanelSourceDetails.add(getGroupBoxBottom1(), BorderLayout.CENTER);
        }
        return jPanelSourceDetails;
    }

    /**
     * This method initializes jPanelTargetDetails
     *
     * @return javax.swing.JPanel
     */
    private JPanel getPanelTargetDetails()
    {
        if (jPanelTargetDetails == null)
        {
            jPanelTargetDetails = new JPanel();
            jPanelTargetDetails.setLayout(new BorderLayout());
            jPanelTargetDetails.add(panTitleTargetDetails, BorderLayout.NORTH);
            jPanelTargetDetails.add(getGroupBoxBottom2(), BorderLayout.CENTER);
        }
        return jPanelTargetDetails;
    }

    /**
     * This method initializes groupBoxTop
     *
     * @return GroupBox
     */
    private GroupBox getGroupBoxTop()
    {
        if (groupBoxTop == null)
        {
            // Each group box wraps its scroll pane in BorderLayout CENTER and uses the frame's
            // second background colour; the two bottom boxes repeat this setup.
            groupBoxTop = new GroupBox();
            groupBoxTop.setLayout(new BorderLayout());
            groupBoxTop.setFont(new Font("SansSerif", Font.PLAIN, 13));
            groupBoxTop.setForeground(Color.black);
            groupBoxTop.setBackground(MainFrame.secondBackground);
            groupBoxTop.add(getJTopPanel(), BorderLayout.CENTER);
        }
        return groupBoxTop;
    }

    /**
     * This method initializes groupBoxBottom1
     *
     * @return GroupBox
     */
    private GroupBox getGroupBoxBottom1()
    {
        if (groupBoxBottom1 == null)
        {
            groupBoxBottom1 = new GroupBox();
            groupBoxBottom1.setLayout(new BorderLayout());
            groupBoxBottom1.setFont(new Font("SansSerif", Font.PLAIN, 13));
            groupBoxBottom1.setForeground(Color.black);
            groupBoxBottom1.setBackground(MainFrame.secondBackground);
            groupBoxBottom1.add(getJBottomPanel1(), BorderLayout.CENTER);
        }
        return groupBoxBottom1;
    }

    /**
     * This method initializes groupBoxBottom2
     *
     * @return GroupBox
     */
    private GroupBox getGroupBoxBottom2()
    {
        if (groupBoxBottom2 == null)
        {
            groupBoxBottom2 = new GroupBox();
            groupBoxBottom2.setLayout(new BorderLayout());
            groupBoxBottom2.setFont(new Font("SansSerif", Font.PLAIN, 13));
            groupBoxBottom2.setForeground(Color.black);
            groupBoxBottom2.setBackground(MainFrame.secondBackground);
            groupBoxBottom2.add(getJBottomPanel2(), BorderLayout.CENTER);
        }
        return groupBoxBottom2;
    }

    /**
     * This method initializes jTopPanel
     *
     * @return JScrollPane
     */
    private JScrollPane getJTopPanel()
    {
        if (jTopPanel == null)
        {
            jTopPanel = new JScrollPane();
            // The table is the scroll pane's viewport view, which is what lets the table's
            // getScrollableTracksViewportHeight find a JViewport parent.
            jTopPanel.setViewportView(getJTableMirrorPair());
        }
        return jTopPanel;
    }

    /**
     * This method initializes jBottomPanel1
     *
     * @return JScrollPane
     */
    private JScrollPane getJBottomPanel1()
    {
        if (jBottomPanel1 == null)
        {
            jBottomPanel1 = new JScrollPane();
            jBottomPanel1.setViewportView(getJTableSourceDetail());
        }
        return jBottomPanel1;
    }

    /**
     * This method initializes jBottomPanel2
     *
     * @return JScrollPane
     */
    private JScrollPane getJBottomPanel2()
    {
        if (jBottomPanel2 == null)
        {
            jBottomPanel2 = new JScrollPane();
            jBottomPanel2.setViewportView(getJTableTargetDetail());
        }
        return jBottomPanel2;
    }

    /**
     * Builds the pair table once. Cells are read-only, column 0 is shrunk to zero width, and
     * columns 1 onward use colorRender.
     */
    public JTable getJTableMirrorPair()
    {
        if (jTableSMP == null)
        {
            jTableSMP = new JTable(getDefaultTableModelSMP())
            {
                // Editing is disabled so a double click cannot overwrite the key string in column
                // 0, which every lookup depends on.
                public boolean isCellEditable(int row, int column)
                {
                    return false;
                }

                // Returns true when the viewport is taller than the table's preferred height, so a
                // short table is stretched to fill the viewport; once there are more rows than
                // fit, it returns false and the table scrolls normally. Example: a viewport 200 px
                // high and a table preferring 80 px give true.
                public boolean getScrollableTracksViewportHeight()
                {
                    Component parent = getParent();
                    if (parent instanceof JViewport)
                    {
                        return (parent.getHeight() > getPreferredSize().height);
                    }
                    return false;
                }
            };
            jTableSMP.addMouseListener(new VolumeCopyMirrorPane_jTableMirrorPair_mouseAdapter(this));

            // the key column is hidden
            jTableSMP.getColumnModel().getColumn(0).setMinWidth(0);
            // Min, max, preferred and current width are all set to 0, so the user cannot drag the
            // key column open. The column stays in the model, where every lookup reads it by index
            // 0.
            jTableSMP.getColumnModel().getColumn(0).setMaxWidth(0);
            jTableSMP.getColumnModel().getColumn(0).setPreferredWidth(0);
            jTableSMP.getColumnModel().getColumn(0).setWidth(0);
            // Column 0 keeps the default renderer. colorRender already exists at this point
            // because field initialisers run before the constructor body calls jbInit, even though
            // the field is declared later in the file.
            for(int i=1; i<jTableSMP.getColumnCount(); i++)
            {
              jTableSMP.getColumnModel().getColumn(i).setCellRenderer(colorRender);
            }

        }
        return jTableSMP;
    }

    /**
     * The model stores only the key in each row. getValueAt is overridden to turn the key into a
     * live SMP on every read, so the other columns show current SMP state without the rows being
     * rebuilt.
     */
    public DefaultTableModel getDefaultTableModelSMP()
    {
        if (defaultTableModelSMP == null)
        {
            defaultTableModelSMP = new DefaultTableModel()
            {
                public Object getValueAt(int row, int column)
                {
                    // dataVector is DefaultTableModel's protected row storage; element 0 of each
                    // row is the key, whichever column is asked for.
                    String vSetup = (String) ( (Vector) dataVector.elementAt(
                        row)).elementAt(0);
                    SMP smp = ToolLib.getVirtualSMP(parent,
                        vSetup.split("[/]"));

                    // When getVirtualSMP finds no SMP for the key, column 0 still returns the key,
                    // so lookups and the polling thread can read it, and every other column shows
                    // blank.
                    if (smp == null)
                    {
                        //~ only return on index column
                        if (column == 0)
                        {
                            return vSetup;
                        }
                        else
                        {
                            return null;
                        }
                    }

                    // Columns 1 to 8 map to name, id, creation time, sync-complete time, status,
                    // split time, sync-commence time and type, all formatted by ToolLib. Column 0
                    // and any index past 8 return the key.
                    switch (column)
                    {
                        case 0: //~ Id
                            return vSetup;

                        case 1: //~ Name
                            return smp.getName();

                        case 2: //~ SMP_ID
                            return smp.getSMPIdString();

                        case 3: //~ Created
                            return ToolLib.getSMPCreateTime(smp);

                        case 4: //~ Sync Complete
                            return ToolLib.getSMPSyncCompleteTime(parent, smp);

                        case 5: //~ Status
                            return ToolLib.getSMPStatusString(parent, smp);

                        case 6: //~ Split Time
                            return ToolLib.getSMPSplitTime(parent, smp);

                        case 7: //~ Sync Commence Time
                            return ToolLib.getSMPSyncCommenceTime(parent, smp);
                            
                        case 8: //~ TYPE
                            return ToolLib.getSMPType(parent, smp);

                        default:
                            return vSetup;
                    }

                }

            };
            // Passing null as the data vector starts the model with no rows. ToolLib.getColSMP
            // supplies the headers, and their count decides which columns the switch above is
            // asked about.
            defaultTableModelSMP.setDataVector(null, ToolLib.getColSMP(parent));
        }
        return defaultTableModelSMP;
    }

    private JTable getJTableSourceDetail()
    {
        if (jTableSourceDetail == null)
        {
            // The source and target detail tables share one setup: read-only cells, height that
            // fills the viewport as in the pair table, the frame's selection colours, and vertical
            // grid lines only.
            jTableSourceDetail = new JTable(getDefaultTableModelSourceDetail())
            {
                public boolean isCellEditable(int row, int column)
                {
                    return false;
                }

                public boolean getScrollableTracksViewportHeight()
                {
                    Component parent = getParent();
                    if (parent instanceof JViewport)
                    {
                        return (parent.getHeight() > getPreferredSize().height);
                    }
                    return false;
                }
            };
            jTableSourceDetail.setSelectionBackground(MainFrame.
                selectedBackground);
            jTableSourceDetail.setSelectionForeground(MainFrame.
                selectedForeground);
            jTableSourceDetail.setShowVerticalLines(true);
            jTableSourceDetail.setShowHorizontalLines(false);
        }
        return jTableSourceDetail;
    }

    private DefaultTableModel getDefaultTableModelSourceDetail()
    {
        if (defaultTableModelSourceDetail == null)
        {
            // Starts with no rows and the two headers from colSourceDetail; initDetail fills it.
            defaultTableModelSourceDetail = new DefaultTableModel();
            defaultTableModelSourceDetail.setDataVector(null,
                colSourceDetail());
        }
        return defaultTableModelSourceDetail;
    }

    private Vector colSourceDetail()
    {
        // Builds the item and description header vector once and caches it, so later calls return
        // the same vector and the header texts are not re-read.
        if (colSourceDetail == null)
        {
            colSourceDetail = new Vector();
            colSourceDetail.add(parent.getProperty(
                "volumeCopyMirrorPane_table_Item"));
            colSourceDetail.add(parent.getProperty(
                "volumeCopyMirrorPane_table_Desc"));
        }
        return colSourceDetail;
    }

    private JTable getJTableTargetDetail()
    {
        if (jTableTargetDetail == null)
        {
            jTableTargetDetail = new JTable(getDefaultTableModelTargetDetail())
            {
                public boolean isCellEditable(int row, int column)
                {
                    return false;
                }

                public boolean getScrollableTracksViewportHeight()
                {
                    Component parent = getParent();
                    if (parent instanceof JViewport)
                    {
                        return (parent.getHeight() > getPreferredSize().height);
                    }
                    return false;
                }
            };
            jTableTargetDetail.setSelectionBackground(MainFrame.
                selectedBackground);
            jTableTargetDetail.setSelectionForeground(MainFrame.
                selectedForeground);
            jTableTargetDetail.setShowVerticalLines(true);
            jTableTargetDetail.setShowHorizontalLines(false);
        }
        return jTableTargetDetail;
    }

    private DefaultTableModel getDefaultTableModelTargetDetail()
    {
        if (defaultTableModelTargetDetail == null)
        {
            defaultTableModelTargetDetail = new DefaultTableModel();
            defaultTableModelTargetDetail.setDataVector(null,
                colTargetDetail());
        }
        return defaultTableModelTargetDetail;
    }

    private Vector colTargetDetail()
    {
        // Same two headers as colSourceDetail, held in a separate vector for the target model.
        if (colTargetDetail == null)
        {
            colTargetDetail = new Vector();
            colTargetDetail.add(parent.getProperty(
                "volumeCopyMirrorPane_table_Item"));
            colTargetDetail.add(parent.getProperty(
                "volumeCopyMirrorPane_table_Desc"));
        }
        return colTargetDetail;
    }

    /**
     * Rebuilds the popup's contents from the current selection on every call. The create items
     * always appear. With a pair selected, delete always appears, and the map, unmap, rename, sync
     * and pause items appear only when ToolLib.getSMPType is not the NotAvailible text. Enabling
     * follows the pair's state, and two overrides at the end disable items for an expired volume
     * copy or an incomplete pair.
     */
    private JPopupMenu getJPopupMenu1()
    {
        if (jPopupMenu1 == null)
        {
            jPopupMenu1 = new JPopupMenu();
        }
        // removeAll runs on every show because the set of items depends on the selection; the menu
        // items themselves are cached and re-added.
        jPopupMenu1.removeAll();

        jPopupMenu1.add(getJMenuItemCreateVC());
        jPopupMenu1.add(getJMenuItemCreateVM());

        SMP smp = getSelectedSMP();

        if (smp != null)
        {
            jPopupMenu1.add(getJMenuItemDelete());
            if (!ToolLib.getSMPType(parent, smp).equalsIgnoreCase(parent.
                getProperty("NotAvailible")))
            {
                jPopupMenu1.add(getJMenuItemMapSourceA());
                // Map items appear whenever the type is known, but they are disabled when the side
                // they map is missing. The B variants appear only on a device with redundancy
                // enabled.
                getJMenuItemMapSourceA().setEnabled(smp.sourceSMS != null);
                if (parent.getCurrentDevice().realDevice.isRedundantEnabled())
                {
                    jPopupMenu1.add(getJMenuItemMapSourceB());
                    getJMenuItemMapSourceB().setEnabled(smp.sourceSMS != null);
                }
                // Target mapping is offered only once isVolSplit is true.
                if (smp.isVolSplit())
                {
                    jPopupMenu1.add(getJMenuItemMapTargetA());
                    getJMenuItemMapTargetA().setEnabled(smp.
                        destinationSMS != null);
                    if (parent.getCurrentDevice().realDevice.
                        isRedundantEnabled())
                    {
                        jPopupMenu1.add(getJMenuItemMapTargetB());
                        getJMenuItemMapTargetB().setEnabled(smp.
                            destinationSMS != null);
                    }
                }

                jPopupMenu1.add(getJMenuUnmap());

                jPopupMenu1.add(getJMenuItemSetName());
                getJMenuItemSetName().setEnabled(true);

                // Sync and split are added only for volume mirrors. Sync is enabled only for a
                // split mirror, and split only when canDoOp("splitOff") returns 0.
                if (smp.isVolumeMirror())
                {
                    jPopupMenu1.add(getJMenuItemSync());
                    if (smp.isVolSplit())
                        getJMenuItemSync().setEnabled(true);
                    else
                        getJMenuItemSync().setEnabled(false);

                    jPopupMenu1.add(getJMenuItemSplit());
                    if (smp.canDoOp("splitOff") == 0)
                        getJMenuItemSplit().setEnabled(true);
                    else
                        getJMenuItemSplit().setEnabled(false);

                }
                // Pause/resume stays enabled while syncComplete is false, whatever kind of pair it
                // is.
                jPopupMenu1.add(getJMenuItemPauseResume());
                if (!smp.syncComplete())
                    getJMenuItemPauseResume().setEnabled(true);
                else
                    getJMenuItemPauseResume().setEnabled(false);
            }
        }
        // These overrides run after the enabling above, so they win. They only change state: on an
        // expired device the items stay in the menu, disabled. The getters create any item not yet
        // built, so this also works when no pair is selected.
        if (parent.getCurrentDevice().isVolCopyExpired())
        {
            getJMenuItemCreateVC().setEnabled(false);
            getJMenuItemCreateVM().setEnabled(false);

            getJMenuItemSetName().setEnabled(false);
            getJMenuItemSync().setEnabled(false);
            getJMenuItemSplit().setEnabled(false);
            getJMenuItemPauseResume().setEnabled(false);
        }
        if (smp != null)
        {
            // A pair missing either SMS gets rename, sync, split and pause/resume disabled,
            // whatever was set above; delete stays enabled.
            if (smp.sourceSMS == null || smp.destinationSMS == null)
            {
                getJMenuItemSetName().setEnabled(false);
                getJMenuItemSync().setEnabled(false);
                getJMenuItemSplit().setEnabled(false);
                getJMenuItemPauseResume().setEnabled(false);
            }
        }

        return jPopupMenu1;
    }

    /**
     * Turns the selected row's key back into an SMP. It returns null when no row is selected or
     * when the key no longer resolves.
     */
    public SMP getSelectedSMP()
    {
        SMP smp = null;
        //~ if there is data
        if (getJTableMirrorPair().getSelectedRow() != -1)
        {
            String vSetup = (String) getDefaultTableModelSMP().getValueAt(
                getJTableMirrorPair().getSelectedRow(), 0);
            smp = ToolLib.getVirtualSMP(parent,
                                        vSetup.split("[/]"));
        }

        return smp;
    }

    private JMenuItem getJMenuItemCreateVC()
    {
        if (jMenuItemCreateVC == null)
        {
            jMenuItemCreateVC = new JMenuItem();
            // setText must come after setAction, because setAction resets the item's text from the
            // action, and this action has no name.
            jMenuItemCreateVC.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handler.createVCActionPerformed(e);
                }
            });
            jMenuItemCreateVC.setText(parent.
                                      getProperty("volumeCopyMirrorPane_menuItem_CreateVC"));
        }
        return jMenuItemCreateVC;
    }

    private JMenuItem getJMenuItemCreateVM()
    {
        if (jMenuItemCreateVM == null)
        {
            jMenuItemCreateVM = new JMenuItem();
            jMenuItemCreateVM.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handler.createVMActionPerformed(e);
                }
            });
            jMenuItemCreateVM.setText(parent.
                                      getProperty("volumeCopyMirrorPane_menuItem_CreateVM"));
        }
        return jMenuItemCreateVM;
    }

    private JMenuItem getJMenuItemDelete()
    {
        if (jMenuItemDelete == null)
        {
            jMenuItemDelete = new JMenuItem();
            jMenuItemDelete.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handler.deleteActionPerformed(e);
                }
            });
            jMenuItemDelete.setText(parent.
                                    getProperty("volumeCopyMirrorPane_menuItem_Del"));
        }
        return jMenuItemDelete;
    }

    private JMenuItem getJMenuItemMapSourceA()
    {
        if (jMenuItemMapSourceA == null)
        {
            jMenuItemMapSourceA = new JMenuItem();
            jMenuItemMapSourceA.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handler.mapSourceActionPerformed(e, true, true);
                }
            });
            // The label is picked once, when the item is first created. A non-redundant device
            // gets the plain map text; otherwise isAssignByLocation chooses between the slot A
            // text and the Pid text.
            if (!parent.getCurrentDevice().realDevice.isRedundantEnabled())
                jMenuItemMapSourceA.setText(parent.
                                            getProperty("volumeCopyMirrorPane_menuItem_MapLun"));
            else if (!parent.getCurrentDevice().realDevice.isAssignByLocation())
                jMenuItemMapSourceA.setText(parent.
                                            getProperty("volumeCopyMirrorPane_menuItem_MapPidLun"));
            else
                jMenuItemMapSourceA.setText(parent.
                                            getProperty("volumeCopyMirrorPane_menuItem_MapSlotALun"));
        }
        return jMenuItemMapSourceA;
    }

    private JMenuItem getJMenuItemMapSourceB()
    {
        if (jMenuItemMapSourceB == null)
        {
            jMenuItemMapSourceB = new JMenuItem();
            jMenuItemMapSourceB.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // This is the slot B counterpart of the source item, so it passes flagSlotA
                    // false and flagSource true.
                    handler.mapSourceActionPerformed(e, false, true);
                }
            });
            if (!parent.getCurrentDevice().realDevice.isAssignByLocation())
                jMenuItemMapSourceB.setText(parent.
                                            getProperty("volumeCopyMirrorPane_menuItem_MapSidLun"));
            else
                jMenuItemMapSourceB.setText(parent.
                                            getProperty("volumeCopyMirrorPane_menuItem_MapSlotBLun"));
        }
        return jMenuItemMapSourceB;
    }

    private JMenuItem getJMenuItemMapTargetA()
    {
        if (jMenuItemMapTargetA == null)
        {
            jMenuItemMapTargetA = new JMenuItem();
            jMenuItemMapTargetA.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The target variants pass flagSource false, so the handler maps the
                    // destination SMS instead of the source.
                    handler.mapSourceActionPerformed(e, true, false);
                }
            });
            if (!parent.getCurrentDevice().realDevice.isRedundantEnabled())
                jMenuItemMapTargetA.setText(parent.
                                            getProperty("volumeCopyMirrorPane_menuItem_MapTargetLun"));
            else if (!parent.getCurrentDevice().realDevice.isAssignByLocation())
                jMenuItemMapTargetA.setText(parent.
                                            getProperty(
                    "volumeCopyMirrorPane_menuItem_MapTargetPidLun"));
            else
                jMenuItemMapTargetA.setText(parent.
                                            getProperty(
                    "volumeCopyMirrorPane_menuItem_MapTargetSlotALun"));
        }
        return jMenuItemMapTargetA;
    }

    private JMenuItem getJMenuItemMapTargetB()
    {
        if (jMenuItemMapTargetB == null)
        {
            jMenuItemMapTargetB = new JMenuItem();
            jMenuItemMapTargetB.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handler.mapSourceActionPerformed(e, false, false);
                }
            });
            if (!parent.getCurrentDevice().realDevice.isAssignByLocation())
                jMenuItemMapTargetB.setText(parent.
                                            getProperty("volumeCopyMirrorPane_menuItem_MapTargetSidLun"));
            else
                jMenuItemMapTargetB.setText(parent.
                                            getProperty(
                    "volumeCopyMirrorPane_menuItem_MapTargetSlotBLun"));
        }
        return jMenuItemMapTargetB;
    }

    /**
     * Rebuilds the unmap submenu from the LUN maps of the selected pair's source and target SMS,
     * one item per map entry, and hides it when neither side has any. It assumes a pair is
     * selected, which holds because getJPopupMenu1 calls it only inside its smp != null branch.
     */
    private JMenu getJMenuUnmap()
    {
        //~ get Mapped LUN Information
        if (jMenuUnmap == null)
        {
            jMenuUnmap = new JMenu();
        }

        DummySMS dummySMS = null;
        // The DummySMS wrapper is found by reference equality with the pair's SMS. If several
        // wrappers match, the last one in iteration order wins; if none matches, the list stays
        // empty.
        if (getSelectedSMP().sourceSMS != null)
        {
            for (Iterator it = parent.getCurrentDevice().SMSs.values().
                 iterator();
                 it.hasNext(); )
            {
                DummySMS smsTmp = (DummySMS) it.next();
                if (smsTmp.realSMS == getSelectedSMP().sourceSMS)
                    dummySMS = smsTmp;
            }
        }
        Vector lunMapList0 = new Vector();
        if (dummySMS != null)
            lunMapList0 = dummySMS.getLunMap();

        // dummySMS is reset here so the source side's wrapper cannot be reused as the target's.
        dummySMS = null;
        if (getSelectedSMP().destinationSMS != null)
        {
            for (Iterator it = parent.getCurrentDevice().SMSs.values().
                 iterator();
                 it.hasNext(); )
            {
                DummySMS smsTmp = (DummySMS) it.next();
                if (smsTmp.realSMS == getSelectedSMP().destinationSMS)
                    dummySMS = smsTmp;
            }
        }
        Vector lunMapList1 = new Vector();
        if (dummySMS != null)
            lunMapList1 = dummySMS.getLunMap();

        //~ show or hide Unmap and Lun map menu
        jmenuLunMap_mnu = getJmenuLunMap_mnu();
        // Both menus are cleared and hidden first, and shown again below only when at least one
        // LUN map exists.
        jmenuLunMap_mnu.removeAll();
        jmenuLunMap_mnu.setVisible(false);
        jMenuUnmap.removeAll();
        jMenuUnmap.setVisible(false);
        jMenuUnmap.setText(parent.
                           getProperty("volumeCopyMirrorPane_menuItem_Unmap"));

        // Each map entry is an int array holding channel, SCSI ID, LUN and filter index, where -1
        // means no filter.
        if ( (lunMapList0.size() > 0) | (lunMapList1.size() > 0))
        {

            //~ reset lun map Items
            for (int i = 0; i < lunMapList0.size(); i++)
            {
                int[] lun = (int[]) lunMapList0.get(i);
                JMenuItem jMenuItem = new JMenuItem();
                // Example: {0, 1, 2, -1} gives "Source: CHL 0 / ID 1 / LUN 2", and a filter index
                // of 3 adds " / FILTER 3".
                if (lun[3] == -1) //no filter
                {
                    jMenuItem.setText("Source: CHL " + lun[0] + " / ID " +
                                      lun[1]
                                      + " / LUN " +
                                      lun[2]);
                    // The action command carries the list index after a space, e.g. "UNMAP_SRC 2".
                    // unmapActionPerformed parses it back and indexes the same LUN map, so that
                    // list must not change between building the menu and the click.
                    jMenuItem.setActionCommand("UNMAP_SRC " + i);
                    jMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent event)
                        {
                            handler.unmapActionPerformed(event);
                        }
                    });

                }
                else //filter
                {
                    jMenuItem.setText("Source: CHL " + lun[0] + " / ID " +
                                      lun[1]
                                      + " / LUN " + lun[2] + " / FILTER " +
                                      lun[3]);
                    jMenuItem.setActionCommand("UNMAP_SRC " + i);
                    jMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent event)
                        {
                            handler.unmapActionPerformed(event);
                        }
                    });
                }
                jMenuUnmap.add(jMenuItem);
            }

            for (int i = 0; i < lunMapList1.size(); i++)
            {
                int[] lun = (int[]) lunMapList1.get(i);
                JMenuItem jMenuItem = new JMenuItem();
                if (lun[3] == -1) //no filter
                {
                    jMenuItem.setText("Target: CHL " + lun[0] + " / ID " +
                                      lun[1]
                                      + " / LUN " +
                                      lun[2]);
                    // Target entries use the UNMAP_Target prefix; unmapActionPerformed treats any
                    // command not starting with UNMAP_SRC as the target side.
                    jMenuItem.setActionCommand("UNMAP_Target " + i);
                    jMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent event)
                        {
                            handler.unmapActionPerformed(event);
                        }
                    });

                }
                else //filter
                {
                    jMenuItem.setText("Target: CHL " + lun[0] + " / ID " +
                                      lun[1]
                                      + " / LUN " + lun[2] + " / FILTER " +
                                      lun[3]);
                    jMenuItem.setActionCommand("UNMAP_Target " + i);
                    jMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent event)
                        {
                            handler.unmapActionPerformed(event);
                        }
                    });
                }
                jMenuUnmap.add(jMenuItem);
            }

            jmenuLunMap_mnu.setVisible(true);
            jMenuUnmap.setVisible(true);
        }

        return jMenuUnmap;
    }

    private JMenu getJmenuLunMap_mnu()
    {
        // Created once and reused each time the popup is shown.
        if (jmenuLunMap_mnu == null)
        {
            jmenuLunMap_mnu = new JMenu();
        }

        return jmenuLunMap_mnu;
    }

    private JMenuItem getJMenuItemSetName()
    {
        if (jMenuItemSetName == null)
        {
            jMenuItemSetName = new JMenuItem();
            jMenuItemSetName.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handler.setNameActionPerformed(e);
                }
            });
            jMenuItemSetName.setText(parent.
                                     getProperty("volumeCopyMirrorPane_menuItem_SetName"));
        }
        return jMenuItemSetName;
    }

    private JMenuItem getJMenuItemSync()
    {
        if (jMenuItemSync == null)
        {
            jMenuItemSync = new JMenuItem();
            jMenuItemSync.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handler.syncActionPerformed(e);
                }
            });
            jMenuItemSync.setText(parent.
                                  getProperty("volumeCopyMirrorPane_menuItem_Sync"));
        }
        return jMenuItemSync;
    }

    private JMenuItem getJMenuItemSplit()
    {
        if (jMenuItemSplit == null)
        {
            jMenuItemSplit = new JMenuItem();
            jMenuItemSplit.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handler.splitActionPerformed(e);
                }
            });
            jMenuItemSplit.setText(parent.
                                   getProperty("volumeCopyMirrorPane_menuItem_Split"));
        }
        return jMenuItemSplit;
    }

    private JMenuItem getJMenuItemPauseResume()
    {
        if (jMenuItemPauseResume == null)
        {
            jMenuItemPauseResume = new JMenuItem();
            jMenuItemPauseResume.setAction(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handler.pauseResumeActionPerformed(e);
                }
            });
            jMenuItemPauseResume.setText(parent.
                                         getProperty(
                "volumeCopyMirrorPane_menuItem_PauseResume"));
        }
        return jMenuItemPauseResume;
    }

    /**
     * Resumes polling when the pane is added to an ancestor; setContinue runs on a SwingWorker
     * thread instead of the calling thread. The method is synchronized on the pane.
     */
    synchronized void this_ancestorAdded(AncestorEvent event)
    {
        SwingWorker jobContinueThread = new SwingWorker()
                {
                    public Object construct()
                    {
                        pollingThread.setContinue();
                        return this;
                    }
                };

        jobContinueThread.start();
    }

    void this_ancestorRemoved(AncestorEvent event)
    {
        // Pauses polling while the pane is detached; the run loop then waits in its STATUS_PAUSE
        // branch.
        pollingThread.setPause();
    }

    /**
     * getRootNode and getTreeSelectionListener hand out the node and listener that jbInit created.
     */
    public DefaultMutableTreeNode getRootNode()
    {
        return rootNode;
    }

    public TreeSelectionListener getTreeSelectionListener()
    {
        return this.treeListener;
    }

    /**
     * Shows the popup on a platform popup trigger, on a right click, or on a left click in column
     * 0. Any left click with a selected row whose pair still exists also fills the detail tables
     * (a row whose pair is gone keeps its key until the next rebuild).
     */
    public void jTableSMP_mouseClicked(MouseEvent e)
    {
        int selectedColumn = 0;

        // A null event does nothing, because every branch checks e first.
        if (e != null)
        {
            selectedColumn =
                getJTableMirrorPair().columnAtPoint(new Point(e.getX(),
                e.getY()));
        }

        if (e != null)
        {
            if ( (e.isPopupTrigger())|| (e.getButton() == MouseEvent.BUTTON3)||
                ((selectedColumn == 0) && (e.getButton() == MouseEvent.BUTTON1)))
            {
                // getJPopupMenu1 rebuilds the popup before it shows. JTable changes the selection
                // on mouse press, before the click arrives, so the popup reflects the row under
                // this click.
                getJPopupMenu1().show(getJTableMirrorPair(),
                                         e.getX(),
                                         e.getY());

            }
        }
        // This runs after the popup branch, so a left click in column 0 both opens the popup and
        // refreshes the details.
        if (e != null && e.getButton() == MouseEvent.BUTTON1) //left click only
        {
            if (getJTableMirrorPair().getSelectedRow() != -1)
            {
                String vSetup = (String) getDefaultTableModelSMP().getValueAt(
                    getJTableMirrorPair().getSelectedRow(), 0);
                SMP smp = ToolLib.getVirtualSMP(parent,
                                                vSetup.split("[/]"));

                if (smp != null)
                    initDetail(smp);
            }
        }
    }

    /**
     * Rebuilds both detail tables for one pair, source first and then target. Each table always
     * gets the SMP id row, and that side's SMS rows follow only when the side exists. A side whose
     * partition index is -1 shows one VV id row; otherwise it shows LD/LV id, LD name, partition
     * index and partition name rows. Size, mapped state and SAS id rows close each existing side.
     */
    private void initDetail(SMP smp)
    {
        //~ remove TableSource
        for (int i = getDefaultTableModelSourceDetail().getRowCount() - 1;
                 i >= 0; i--)
        {
            getDefaultTableModelSourceDetail().removeRow(i);
        }

        //~ show SMP detail
        getDefaultTableModelSourceDetail().addRow(new Object[]
                                                  {
                                                  parent.getProperty(
            "volumeCopyMirrorPane_table_SMP_Id"),
            (Object) smp.getSMPIdString()});
        if (smp.sourceSMS != null)
        {
            getDefaultTableModelSourceDetail().addRow(new Object[]
                {
                parent.getProperty("volumeCopyMirrorPane_table_SMS_Id"),
                (Object) smp.sourceSMS.getSMSIdString()});

            // Example: a source SMS with partition index -1 produces six rows: SMP id, SMS id, VV
            // id, size, mapped and SAS id. Any other index produces nine.
            if (smp.sourceSMS.getPartitionIndex() == -1)
            {
                getDefaultTableModelSourceDetail().addRow(new Object[]
                    {
                    parent.getProperty("volumeCopyMirrorPane_table_VV_Id"),
                    (Object) smp.sourceSMS.getAffLogicalMediaIdString()});
            }
            else
            {
                // An LV has no name; its partition name comes from the LV.
                DummyLD dummyLD = parent.getCurrentDevice().getLd(smp.
                    sourceSMS.getLdLvId());
                // Both lookups use the same id. An LD found by getLd is preferred for the name and
                // the partition name; otherwise the LV supplies the partition name.
                DummyLV dummyLV = parent.getCurrentDevice().getLv(smp.
                    sourceSMS.getLdLvId());
                getDefaultTableModelSourceDetail().addRow(new Object[]
                    {
                    parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"),
                    (Object) smp.sourceSMS.getLdLvIdString()});
                getDefaultTableModelSourceDetail().addRow(new Object[]
                    {
                    parent.getProperty("volumeCopyMirrorPane_table_LDLV_Name"),
                    dummyLD != null ? dummyLD.getName() : ""});
                // Both sides show the partition index in the index row and use the tag to index
                // partitionName.
                getDefaultTableModelSourceDetail().addRow(new Object[]
                    {
                    parent.getProperty(
                    "volumeCopyMirrorPane_table_PartitionIdx"),
                    (Object) Integer.valueOf(smp.sourceSMS.getPartitionIndex())});
                getDefaultTableModelSourceDetail().addRow(new Object[]
                    {
                    parent.getProperty(
                    "volumeCopyMirrorPane_table_PartitionName"),
                    dummyLD != null ? dummyLD.realLD.partitionName[ (smp.sourceSMS.
                    getPartitionTag())] : dummyLV.realLV.partitionName[ (smp.sourceSMS.
                    getPartitionTag())]});
            }
            // Size is boxed as a Long exactly as getSize returns it, with no unit conversion.
            getDefaultTableModelSourceDetail().addRow(new Object[]
                {
                parent.getProperty("volumeCopyMirrorPane_table_Size"),
                (Object) Long.valueOf(smp.sourceSMS.getSize())});

            // The mapped text comes from ToolLib, which is given the whole pair, not just the SMS.
            getDefaultTableModelSourceDetail().addRow(new Object[]
                {
                parent.getProperty("volumeCopyMirrorPane_table_Mapped"),
                ToolLib.getSrcSMSMapped(parent, smp)});

            getDefaultTableModelSourceDetail().addRow(new Object[]
                {
                parent.getProperty("volumeCopyMirrorPane_table_SAS_Id"),
                (Object) smp.sourceSMS.getSASIdString()});

        }

        //~ remove TableTarget
        for (int i = getDefaultTableModelTargetDetail().getRowCount() - 1;
                 i >= 0; i--)
        {
            // The target table is cleared only here, after the source rows are built; both tables
            // are rebuilt from scratch on every call.
            getDefaultTableModelTargetDetail().removeRow(i);
        }

        getDefaultTableModelTargetDetail().addRow(new Object[]
                                                  {
                                                  parent.getProperty(
            "volumeCopyMirrorPane_table_SMP_Id"),
            (Object) smp.getSMPIdString()});
        // The target side repeats the source branch above, using destinationSMS and
        // ToolLib.getDestSMSMapped.
        if (smp.destinationSMS != null)
        {
            getDefaultTableModelTargetDetail().addRow(new Object[]
                {
                parent.getProperty("volumeCopyMirrorPane_table_SMS_Id"),
                (Object) smp.destinationSMS.getSMSIdString()});

            if (smp.destinationSMS.getPartitionIndex() == -1)
            {
                getDefaultTableModelTargetDetail().addRow(new Object[]
                    {
                    parent.getProperty("volumeCopyMirrorPane_table_VV_Id"),
                    (Object) smp.destinationSMS.getAffLogicalMediaIdString()});
            }
            else
            {
                DummyLD dummyLD = parent.getCurrentDevice().getLd(smp.
                    destinationSMS.getLdLvId());
                DummyLV dummyLV = parent.getCurrentDevice().getLv(smp.
                    destinationSMS.getLdLvId());
                getDefaultTableModelTargetDetail().addRow(new Object[]
                    {
                    parent.getProperty("volumeCopyMirrorPane_table_LDLV_Id"),
                    (Object) smp.destinationSMS.getLdLvIdString()});
                getDefaultTableModelTargetDetail().addRow(new Object[]
                    {
                    parent.getProperty("volumeCopyMirrorPane_table_LDLV_Name"),
                    dummyLD != null ? dummyLD.getName() : ""});
                getDefaultTableModelTargetDetail().addRow(new Object[]
                    {
                    parent.getProperty(
                    "volumeCopyMirrorPane_table_PartitionIdx"),
                    (Object) Integer.valueOf(smp.destinationSMS.getPartitionIndex())});
                getDefaultTableModelTargetDetail().addRow(new Object[]
                    {
                    parent.getProperty(
                    "volumeCopyMirrorPane_table_PartitionName"),
                    dummyLD != null ? dummyLD.realLD.partitionName[ (smp.destinationSMS.
                    getPartitionTag())] : dummyLV.realLV.partitionName[ (smp.destinationSMS.
                    getPartitionTag())]});
            }
            getDefaultTableModelTargetDetail().addRow(new Object[]
                {
                parent.getProperty("volumeCopyMirrorPane_table_Size"),
                (Object) Long.valueOf(smp.destinationSMS.getSize())});

            getDefaultTableModelTargetDetail().addRow(new Object[]
                {
                parent.getProperty("volumeCopyMirrorPane_table_Mapped"),
                ToolLib.getDestSMSMapped(parent, smp)});

            getDefaultTableModelTargetDetail().addRow(new Object[]
                {
                parent.getProperty("volumeCopyMirrorPane_table_SAS_Id"),
                (Object) smp.destinationSMS.getSASIdString()});
        }

    }

    /**
     * The create dialogs are built in jbInit and the rename dialog by setNameActionPerformed;
     * dialogDispose releases all three.
     */
    CreateSplitMirrorFrame createSMSFrame;
    CreateSMPDialog createSMPDialog;
    SMPDialogInput dialogName;


    /**
     * Formatter for device times in TimeRenderer. The English locale fixes the day and month names
     * whatever the default locale is.
     */
    SimpleDateFormat DATE_FMT = new SimpleDateFormat(
        "EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

    /**
     * Created during field initialisation, before the constructor body runs, so the constructor
     * can register and start it.
     */
    private VolumeCopyMirrorPane_pollingThread pollingThread = new
        VolumeCopyMirrorPane_pollingThread();

    private SMPColorRenderer colorRender = new SMPColorRenderer();

    /**
     * Background loop over the pair rows. While running, it refreshes every listed SMP and then
     * sleeps 30 seconds (30000 ms). While paused, it waits on its own monitor, which run holds
     * because it is synchronized. On stop, it leaves the loop. An InterruptedException from sleep
     * or wait is printed and ends the thread.
     */
    class VolumeCopyMirrorPane_pollingThread
        extends IftThread
    {

        public synchronized void run()
        {

            try
            {

                while (true)
                {
                    //Check the state

                    if (status == STATUS_RUN)
                    {
                        //get Information
                        getTableVector();

                        //give a rest
                        sleep(30000L);
                    }
                    else if (status == STATUS_PAUSE)
                    {
                        // wait() returns only when this thread object is notified, or on a
                        // spurious wake-up, after which the loop checks status again.
                        wait();

                    }
                    // Stop is checked after either branch, so a stop set during the 30 s sleep
                    // takes effect as soon as the sleep ends.
                    if (status == STATUS_STOP)
                    {
                        break;
                    }

                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * One polling pass. It asks each listed SMP's device to update that SMP and remembers a
         * key whose update failed with EIException status 65535. When any did, it rebuilds all
         * rows once, then fires a full table-data change so every cell is read again.
         */
        private void getTableVector()
        {
            String vSetup = null;

            // key of a pair whose SMP id is out of date
            String outOfDateSetup = null;
            for(int row=0; row<getJTableMirrorPair().getRowCount();row++)
            {
              // Reads column 0 through the table; that is still the key, because the model's
              // getValueAt returns the key for column 0 even when the SMP is gone.
              vSetup = (String) getJTableMirrorPair().getValueAt(row, 0);
              if(vSetup == null)
                continue;

              SMP smp = null;
              smp = ToolLib.getVirtualSMP(VolumeCopyMirrorPane.this.parent,
                  vSetup.split("[/]"));


              if (smp != null)
              {
                try
                {
                  smp.device.updateSMP(smp);
                }
                catch ( Exception e)
                {
                  // Failures are printed only for pairs with both sides present; a pair missing a
                  // side fails silently.
                  if(smp.sourceSMS != null && smp.destinationSMS != null)
                    e.printStackTrace();
                  // Status 65535 marks the row for a rebuild. Only the last such key is kept, but
                  // it is tested only for null, so one is enough to trigger initValue.
                  if (e instanceof EIException && ((EIException) e).status == 65535)
                    outOfDateSetup = vSetup;
                }
              }
            }

            if (outOfDateSetup != null)
            {
                // initValue also empties both detail tables, so a rebuild here clears whichever
                // pair the user was viewing.
                initValue();
            }

            // This fires on the event thread, after the rebuild above, even when nothing changed,
            // so every column is re-read through getValueAt.
            if (Tool.onEventThread(VolumeCopyMirrorPane.this, getDefaultTableModelSMP()::fireTableDataChanged))
                getDefaultTableModelSMP().fireTableDataChanged();

        }
    }

    /**
     * Renders a cell whose value is a Color by painting the label background with it, and sets the
     * pause-sync icon when isBordered is true. The selected and unselected matte borders are
     * created lazily from the table's colours the first time each is needed.
     */
    public class ColorRenderer extends JLabel
        implements TableCellRenderer
    {
        Border unselectedBorder = null;
        Border selectedBorder = null;
        boolean isBordered = true;

        public ColorRenderer(boolean isBordered)
        {
            this.isBordered = isBordered;
            setOpaque(true); //MUST do this for background to show up.
        }

        public Component getTableCellRendererComponent(
            JTable table, Object color,
            boolean isSelected, boolean hasFocus,
            int row, int column)
        {
            // The value is cast to Color, so any other value type in a column using this renderer
            // throws ClassCastException.
            setBackground( (Color) color);
            if (isBordered)
            {
                if (isSelected)
                {
                    if (selectedBorder == null)
                    {
                        selectedBorder = BorderFactory.createMatteBorder(2, 3,
                            2, 3,
                            table.
                            getSelectionBackground());
                    }
                }
                else
                {
                    if (unselectedBorder == null)
                    {
                        unselectedBorder = BorderFactory.createMatteBorder(2, 3,
                            2, 3,
                            table.
                            getBackground());
                    }
                }
                // The icon is set on every bordered render, selected or not.
                setIcon(parent.getImageIcon("listViewPauseSyncIcon"));
            }
            return this;
        }
    }



    /**
     * Popup menu actions. Each action that needs a pair returns at once on an empty table.
     * Mapping, unmap, sync, split and pause/resume show an info message when no pair is selected.
     * Device calls run inline on the calling thread or in a SwingWorker, as noted for each method.
     */
    class Handler
    {
        public void createVCActionPerformed(ActionEvent e)
        {
            // Both create actions open the shared create frame; only the last argument differs, 2
            // for the volume copy item and 1 for the volume mirror item.
            createSMSFrame.show(2, 1, 2);
        }

        public void createVMActionPerformed(ActionEvent e)
        {
            createSMSFrame.show(2, 1, 1);
        }

        /**
         * Asks for confirmation, then deletes the selected pair and its SMSs in a SwingWorker
         * while the modal freeze dialog is shown.
         */
        public void deleteActionPerformed(ActionEvent e)
        {
            if(getJTableMirrorPair().getRowCount() == 0 )
              return;
            int isTrue = msg.showConfirmDialog(parent.getProperty(
                    "SplitMirror_Msg_askDelVP")
                                             + " ?",
                                             parent.getProperty(
                        "notificationDialogTitle_Question"),
                                             JOptionPane.YES_NO_OPTION,
                                             JOptionPane.QUESTION_MESSAGE);
            if (isTrue == JOptionPane.YES_OPTION)
            {
                try
                {
                    parent.m_freezeDlg.setModal(true);
                    parent.m_freezeDlg.setMsg(parent.getProperty(
                            "operateSnapShot_deletingSMP"));

                    // The worker is started before the modal freeze dialog is shown, because
                    // setVisible(true) on a modal dialog blocks until the dialog is hidden. The
                    // worker hides it on every path it finishes through.
                    SwingWorker worker = new SwingWorker()
                            {

                                public Object construct()
                                {
                                  try
                                  {
                                    // The selection is read inside the worker, on the worker's
                                    // thread, when the worker starts running.
                                    SMP smp = getSelectedSMP();

                                    // Both SMS references are saved before delMe, so they are
                                    // still at hand for the SMS deletions below.
                                    SMS sourceSMS = smp.sourceSMS;
                                    SMS destinationSMS = smp.destinationSMS;

                                    smp.delMe();

                                    try
                                    {
                                      // poll until the deleted SMP can no longer be refreshed
                                      while (true)
                                      {

                                          try
                                          {
                                            Thread.sleep(500);
                                          }
                                          catch (InterruptedException e1)
                                          {
                                            e1.printStackTrace();
                                          }

                                          // The loop ends only when refreshEIObjectData throws,
                                          // and the catch named deleted then runs the clean-up.
                                          // Each pass waits 500 ms first, so a deletion seen on
                                          // the third refresh takes about 1.5 s.
                                          smp.device.refreshEIObjectData(smp);
                                          if ((smp.getCreateTime() != 0) && (smp.getCreateTime() != -1))
                                          {
                                          }
                                      }
                                    }
                                    catch (Exception deleted)
                                    {
                                      // After the SMP is gone, the device's SMS and SMP lists are
                                      // reloaded, so the sharing check below sees only the
                                      // remaining pairs.
                                      parent.getCurrentDevice().realDevice.initAllSMSAndSMP();
                                      ArrayList smps = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(32);
                                      boolean isOtherInUse = false;
                                      if(sourceSMS != null)
                                      {
                                        // keep the source SMS if another pair still uses its logical media
                                        for (Iterator it = smps.iterator(); it.hasNext(); )
                                        {
                                          SMP tmpSMP = (SMP) it.next();
                                          if(tmpSMP.sourceSMS == null)
                                            continue;
                                          // Sharing is tested by affiliated logical media id, not
                                          // by SMS identity. If another pair's source has the same
                                          // id, the loop stops with isOtherInUse true and the
                                          // source SMS is kept; with no such pair it is deleted.
                                          if (tmpSMP.sourceSMS.getAffLogicalMediaId() == sourceSMS.getAffLogicalMediaId())
                                          {
                                            isOtherInUse = true;
                                            break;
                                          }
                                        }
                                        if (!isOtherInUse)
                                          sourceSMS.delMe();
                                      }
                                      // The destination SMS is deleted whenever it exists, with no
                                      // sharing check.
                                      if(destinationSMS != null )
                                        destinationSMS.delMe();
                                      parent.m_freezeDlg.setVisible(false);
                                    }

                                  }
                                  catch ( EIException e1)
                                  {
                                    parent.m_freezeDlg.setVisible(false);
                                    // Status 1 means another operation is in progress. Any
                                    // other EIException status is a failed deletion.
                                    if(e1.status == 1)
                                    {
                                      msg.showMessageDialog(parent.
                                                            getProperty("configSnapshot_operationIsInProgress"),
                                                            parent.
                                                            getProperty("notificationDialogTitle_Error"),
                                                            JOptionPane.ERROR_MESSAGE);
                                    }
                                    else
                                      msg.showMessageDialog(parent.getProperty("SplitMirror_DelSMPFailed") + " !",
                                                            parent.getProperty("notificationDialogTitle_Error"),
                                                            JOptionPane.ERROR_MESSAGE);
                                  }
                                  catch ( Exception ee)
                                  {
                                    // Failures that are not EIException end here and get the
                                    // generic failure text.
                                    Tool.printDebugMsg(ee);
                                    ee.printStackTrace();
                                    parent.m_freezeDlg.setVisible(false);
                                    msg.showMessageDialog(parent.
                                                          getProperty(
                                                              "SplitMirror_DelSMPFailed")
                                                          + " !",
                                                          parent.
                                                          getProperty("notificationDialogTitle_Error"),
                                                          JOptionPane.ERROR_MESSAGE);
                                    return this;
                                  }
                                  return this;
                                }

                            };
                    worker.start();
                    parent.m_freezeDlg.setVisible(true);
                }
                catch (Exception ex)
                {
                    // This catch sees only failures while the dialog is being set up or the worker
                    // started; errors inside the worker are handled there.
                    ex.printStackTrace();
                    msg.showMessageDialog(parent.
                                          getProperty("SplitMirror_DelSMPFailed")
                                          + " !",
                                          parent.
                                          getProperty("notificationDialogTitle_Error"),
                                          JOptionPane.ERROR_MESSAGE);

                }

            }
        }

        /**
         * Maps the selected pair's source SMS (flagSource true) or target SMS to a host LUN, on
         * slot A when flagSlotA is true. A source with partition index -1 is mapped as its BAT
         * through the snapshot maintenance pane; every other case goes through lunMapWithSMS. The
         * detail tables are rebuilt afterwards so the Mapped row shows the result.
         */
        public void mapSourceActionPerformed(ActionEvent e, boolean flagSlotA,
            boolean flagSource)
        {
            if(getJTableMirrorPair().getRowCount() == 0 )
              return;

            SMP smp = getSelectedSMP();
            if (smp == null)
            {
                msg.showMessageDialog(parent,
                                      parent.
                                      getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
                                      parent.getProperty("MessageTitleInfo"),
                                      JOptionPane.INFORMATION_MESSAGE);
                return; //end method
            }

            // The wrapper is found by reference equality, as in getJMenuUnmap, and stays null when
            // no wrapper matches.
            DummySMS dummySMS = null;
            if (flagSource)
            {
                for (Iterator it = parent.getCurrentDevice().SMSs.values().
                     iterator();
                     it.hasNext(); )
                {
                    DummySMS dummySMSTmp = (DummySMS) it.next();
                    if (dummySMSTmp.realSMS == smp.sourceSMS)
                    {
                        dummySMS = dummySMSTmp;
                    }
                }
            }
            else
            {
                for (Iterator it = parent.getCurrentDevice().SMSs.values().
                     iterator();
                     it.hasNext(); )
                {
                    DummySMS dummySMSTmp = (DummySMS) it.next();
                    if (dummySMSTmp.realSMS == smp.destinationSMS)
                    {
                        dummySMS = dummySMSTmp;
                    }
                }
            }

            // The -1 check applies only to the source side; the target side always takes the SMS
            // path.
            if(flagSource && smp.sourceSMS.getPartitionIndex() == -1)
            {
              DummyBAT dummyBAT = parent.getCurrentDevice().getBAT(smp.sourceSMS.getAffLogicalMediaId());
              parent.hostlunpanel.lunframe.setMapObj(dummyBAT);
              parent.snapshotMaintainPane.lunMapWithBASOrBAT(1,
                  flagSlotA);
              parent.snapshotMaintainPane.initBATTableModel(dummyBAT.getOwnBAS());
            }
            else
            {
              // setMapObj must come first, because lunMapWithSMS reads the object back through
              // lunframe.getMapObj.
              parent.hostlunpanel.lunframe.setMapObj(dummySMS);
              parent.volumeCopyMirrorPane.lunMapWithSMS(flagSlotA);
              // initModels runs only after lunMapWithSMS returns, which is after the modal mapping
              // frame has closed.
              dummySMS.initModels();

            }
            parent.volumeCopyMirrorPane.initDetail(smp);
        }

        /**
         * Removes one LUN map or filter chosen from the unmap submenu. The command's prefix picks
         * the source or target SMS, and its number picks the entry in that SMS's LUN map. The host
         * channels are then searched for the matching channel, SCSI ID, LUN and filter.
         */
        public void unmapActionPerformed(ActionEvent e)
        {
          if(getJTableMirrorPair().getRowCount() == 0 )
            return;

          SMP smp = getSelectedSMP();

          if (smp == null)
          {
            msg.showMessageDialog(parent,
                                  parent.
                                  getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
                                  parent.getProperty("MessageTitleInfo"),
                                  JOptionPane.INFORMATION_MESSAGE);
            return; //end method
          }

          int isTrue = msg.showConfirmDialog(parent.
                                           getProperty("RemoteReplication_Msg_unmapFilter")
                                           + " ?",
                                           parent.
                                           getProperty("notificationDialogTitle_Question"),
                                           JOptionPane.YES_NO_OPTION,
                                           JOptionPane.QUESTION_MESSAGE);
          if (isTrue == JOptionPane.YES_OPTION)
          {

            DummySMS dummySMS = null;
            if (e.getActionCommand().startsWith("UNMAP_SRC")) //source
            {
              for (Iterator it = parent.getCurrentDevice().SMSs.values().
                   iterator();
                   it.hasNext(); )
              {
                DummySMS dummySMSTmp = (DummySMS) it.next();
                if (dummySMSTmp.realSMS == smp.sourceSMS)
                  dummySMS = dummySMSTmp;
              }
            }
            else
            {
              for (Iterator it = parent.getCurrentDevice().SMSs.values().
                   iterator();
                   it.hasNext(); )
              {
                DummySMS dummySMSTmp = (DummySMS) it.next();
                if (dummySMSTmp.realSMS == smp.destinationSMS)
                  dummySMS = dummySMSTmp;
              }
            }

            // Example: "UNMAP_SRC 3" has its space at index 9, so substring(10) is "3" and
            // lunIndex is 3.
            int lunIndex = e.getActionCommand().indexOf(" ");
            lunIndex = Integer.parseInt(e.getActionCommand().
                                        substring(lunIndex + 1,
                                                  e.getActionCommand().length()));

            // The index is applied to a freshly fetched getLunMap, so it must still line up with
            // the list the menu was built from.
            int[] lun = (int[]) dummySMS.getLunMap().get(lunIndex);
            int channelNum = lun[0];
            int scsiId = lun[1];
            int lunNo = lun[2];
            int filterIdx = lun[3];

            boolean complete = false;
            // complete stops every nested loop as soon as one map or filter has been removed.
            for (Iterator it = parent.getCurrentDevice().HCs.
                 entrySet().
                 iterator();
                 it.hasNext() && (complete == false); )
            {

              //get HC
              Map.Entry entryObj = (Map.Entry) it.next();
              DummyChannel dummyHC = (DummyChannel) entryObj.getValue();

              //skip host channels without any scsiid
              if (!(dummyHC.pscsiid.isEmpty() && dummyHC.sscsiid.isEmpty()))
              {
                //only the channel we selected
                if (dummyHC.getChannelPhysicalNum() == channelNum)
                {
                  // The primary and secondary SCSI id maps are copied into arrays so one counter
                  // can walk both.
                  DummySCSIID ssid[] = new DummySCSIID[dummyHC.pscsiid.size()];
                  DummySCSIID essid[] = new DummySCSIID[dummyHC.sscsiid.size()];
                  dummyHC.pscsiid.values().toArray(ssid);
                  dummyHC.sscsiid.values().toArray(essid);

                  //use this way to get all scsiid, form the first one
                  for (int id = 0;
                           (id < (dummyHC.pscsiid.size() + dummyHC.sscsiid.size()))
                           && (complete == false); id++)
                  {

                    DummySCSIID dummySCSIID;
                    // Ids below pscsiid.size() index the primary array and the rest index the
                    // secondary one. Example: with 2 primary and 3 secondary ids, ids 0 and 1 come
                    // from ssid, and ids 2, 3 and 4 come from essid[0], essid[1] and essid[2].
                    if (id < dummyHC.pscsiid.size())
                      dummySCSIID = ssid[id];
                    else
                      dummySCSIID = essid[id - dummyHC.pscsiid.size()];

                    if (dummySCSIID.scsiid == scsiId)
                    {
                      //check to see if LUN exist, or if Filter, check to see if it is assigned
                      DummyLun dummyLun;
                      // Scans every LUN slot from DummySCSIID.lowlun to maxlun inclusive for the
                      // one whose lunno matches.
                      for (int lunid = DummySCSIID.lowlun;
                               (lunid <= DummySCSIID.maxlun) && (complete == false);
                               lunid++)
                      {

                        //get lun
                        dummyLun = dummySCSIID.dummylun[lunid];

                        //if lun not equal we selected, continue
                        if (dummyLun.lunno != lunNo)
                        {
                          continue;
                        }

                        // A plain LUN (extended false) is removed only when the entry had no
                        // filter, and an extended LUN is handled only when a filter index was
                        // given. Any other combination leaves complete false, and the search goes
                        // on.
                        if ( (dummyLun.extended == false) &&
                            (filterIdx == -1)) //remove lun in this case
                        {
                          dummySCSIID.removelun(lunNo, dummyHC.logicalNum,
                                                dummyLun.partitionno,
                                                parent);
                          complete = true;
                          initValue();
                        }
                        else if ( (dummyLun.extended == true)
                                 && (filterIdx >= 0)) //or filter
                        {
                          //filter setup
                          int filterId = 0;
                          // Filters are matched by position: filterId counts through the LUN's
                          // filter list, and the filter at position filterIdx is removed. Example:
                          // filterIdx 1 removes the second filter.
                          for (Iterator it2 = dummyLun.Filters.iterator();
                                    it2.hasNext() && (complete == false); )
                          {

                            DummyFilter dummyFilter = (DummyFilter) it2.next();
                            if (filterId == filterIdx)
                            {
                              dummyLun.removefilter(dummyHC.logicalNum,
                                                    scsiId, filterId,
                                                    dummyFilter);
                              complete = true;
                              initValue();
                            }
                            filterId++;
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
            // The host LUN panel is refreshed even when no matching map was found.
            parent.hostlunpanel.refresh();
          }
        }

        /**
         * Opens an input dialog filled in with the pair's name and priority, and writes back
         * whichever of the two changed.
         */
        public void setNameActionPerformed(ActionEvent e)
        {
            if(getJTableMirrorPair().getRowCount() == 0 )
              return;

            SMP smp = getSelectedSMP();
            SMS sourceSMS = smp.sourceSMS;
            SMS destinationSMS = smp.destinationSMS;

            dialogName = new SMPDialogInput(parent, parent.getProperty("txtDialogInput_Title_InputNamePriority"),
                                    parent.getProperty("txtDialogInput_Label_InputName") + ":", parent.getProperty("txtDialogInput_Label_InputPriority") + ":" );


            String Name = smp.getName();
            int Priority = smp.getPriority();
            dialogName.InputField.setText(Name);
            // Priorities map to combo indices as (Priority - 1) / 2, so priority 5 shows index 2.
            // The returned second string n is written back as n * 2 + 1: "2" gives 5, which
            // matches and is skipped, while "1" gives 3.
            dialogName.priorityComboBox.setSelectedIndex((Priority - 1)/2);

            String[] newPri_and_Name = new String[2];
            newPri_and_Name = dialogName.Show();

            // Names longer than 16 characters are refused with a warning, and this check runs
            // before the cancel flag is read.
            if(newPri_and_Name[0].length() > 16)
            {
              msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_VMNaming2Long")
                      + " !",
                      parent.getProperty("notificationDialogTitle_Warning"),
                      JOptionPane.WARNING_MESSAGE);
              return;
            }
            if (dialogName.flagCancel)
                return;
            try
            {
                // Name and priority are written separately, each only when changed. If setName
                // succeeds and setPriority fails, the new name stays and the error message still
                // shows.
                if(!newPri_and_Name[0].equals(Name))
                  smp.setName(dataServiceCode.preDefinedObjAttribute[0], newPri_and_Name[0]);
                if((Integer.valueOf(newPri_and_Name[1]).intValue() * 2 + 1) != Priority)
                  smp.setPriority(Integer.valueOf(newPri_and_Name[1]).intValue() * 2 + 1);
            }
            catch (Exception ex)
            {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
                msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_VMNamingFailed")
                                      + " !",
                                      parent.
                                      getProperty("MessageTitleError"),
                                      JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Restarts sync on a selected volume mirror and then posts jobs for syncs in progress; a
         * volume copy is refused with a message. It runs on the calling thread, so that thread
         * waits for reSync to return.
         */
        public void syncActionPerformed(ActionEvent e)
        {
            if(getJTableMirrorPair().getRowCount() == 0 )
              return;
            SMP smp = getSelectedSMP();
            if (smp == null)
            {
                msg.showMessageDialog(parent,
                                      parent.
                                      getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
                                      parent.getProperty("MessageTitleInfo"),
                                      JOptionPane.INFORMATION_MESSAGE);
                return; //end method
            }
            if (smp.isVolumeCopy())
            {
                msg.showMessageDialog(parent,
                                      parent.
                                      getProperty("message_volumeCopySelectFirst"),
                                      parent.getProperty("MessageTitleInfo"),
                                      JOptionPane.INFORMATION_MESSAGE);
                return; //end method
            }
            try
            {
                smp.reSync();

                // createPreviousJob re-scans all SMPs, so a job appears for this pair only if
                // syncIsInProgress already reports true once reSync returns.
                createPreviousJob();
            }
            catch (Exception ex)
            {
              Tool.printDebugMsg(ex);
              ex.printStackTrace();
              msg.showMessageDialog(parent,
                                    parent.
                                    getProperty("volumeCopyMirrorPane_Msg_StartSyncFailed")
                                    + " !",
                                    parent.getProperty("MessageTitleError"),
                                    JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Splits off a selected volume mirror in a SwingWorker; volume copies are refused with a
         * message.
         */
        public void splitActionPerformed(ActionEvent e)
        {
            if(getJTableMirrorPair().getRowCount() == 0 )
              return;

            SMP smp = getSelectedSMP();
            if (smp == null)
            {
                msg.showMessageDialog(parent,
                                      parent.
                                      getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
                                      parent.getProperty("MessageTitleInfo"),
                                      JOptionPane.INFORMATION_MESSAGE);
                return; //end method
            }
            if (smp.isVolumeCopy())
            {
                msg.showMessageDialog(parent,
                                      parent.
                                      getProperty("message_volumeCopySelectFirst"),
                                      parent.getProperty("MessageTitleInfo"),
                                      JOptionPane.INFORMATION_MESSAGE);
                return; //end method
            }
            SwingWorker splitOffThread = new SwingWorker()
            {

                public Object construct()
                {
                    // The selection is read again inside the worker, so the pair that gets split
                    // is the one selected when the worker runs.
                    SMP smp = getSelectedSMP();

                    try
                    {
                        smp.splitOff();
                    }
                    catch (Exception ex)
                    {
                        Tool.printDebugMsg(ex);
                        ex.printStackTrace();
                        msg.showMessageDialog(parent,
                                              parent.
                                              getProperty("message_SplitOffFailed")
                                              + " !",
                                              parent.getProperty(
                                                  "message_title_error"),
                                              JOptionPane.ERROR_MESSAGE);
                        return this;
                    }
                    return this;
                }
            };

            splitOffThread.start();
        }

        /**
         * Toggles sync: a running sync is paused and a paused one is continued. A pair in neither
         * state is left alone, with no message. Both branches post jobs through createPreviousJob,
         * which adds jobs only for pairs still syncing.
         */
        public void pauseResumeActionPerformed(ActionEvent e)
        {
            if(getJTableMirrorPair().getRowCount() == 0 )
              return;

            SMP smp = getSelectedSMP();
            if (smp == null)
            {
                msg.showMessageDialog(parent,
                                      parent.
                                      getProperty("volumeCopyMirrorPane_Msg_SetMirrorPairSelectFirst"),
                                      parent.getProperty("MessageTitleInfo"),
                                      JOptionPane.INFORMATION_MESSAGE);
                return; //end method
            }
            if (smp.syncIsInProgress())
            {
                try
                {
                    smp.pauseSync();

                    createPreviousJob();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    msg.showMessageDialog(parent,
                                          parent.
                                          getProperty("message_mirrorPairPausedSyncFailed")
                                          + " !",
                                          parent.getProperty(
                        "message_title_error"),
                                          JOptionPane.ERROR_MESSAGE);
                }
            }
            else if (smp.syncIsPaused())
            {
                try
                {
                    smp.continueSync();
                    createPreviousJob();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    msg.showMessageDialog(parent,
                                          parent.
                                          getProperty("message_mirrorPairContiSyncFailed")
                                          + " !",
                                          parent.getProperty(
                        "message_title_error"),
                                          JOptionPane.ERROR_MESSAGE);
                }
            }

        }

    } //Handler Class


    /**
     * Loads this pane when its node is picked in the navigation tree. Nothing happens unless
     * UserLevel is 0 and the device supports volume copy. The node is recognised by comparing its
     * user object with the configVolumeCopyMirrorString property.
     */
    class NaviTreeSelectionListener
            implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            DefaultMutableTreeNode selectedNode = (
                DefaultMutableTreeNode) ( (JTree) e.getSource()).
                getLastSelectedPathComponent();

            // Clearing the tree selection leaves no last path component, so a null node returns
            // early.
            if (selectedNode == null)
                return;
            if(parent.UserLevel != 0 ||
                !parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
            {
              return;
            }

            //show a modal loading dialog while the pane is being filled
            if (selectedNode.getUserObject().equals(parent.getProperty("configVolumeCopyMirrorString")))
            {
                // The wait cursor and the modal loading dialog are set up before the worker
                // starts. The worker's finally block undoes both, whether initValue succeeded or
                // not.
                parent.setCursorStartWait();

                parent.m_loadingDlg.setModal(true);
                parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
                SwingWorker worker = new SwingWorker()
                {
                    public Object construct()
                    {
                        try
                        {
                            initValue();
                        }
                        catch (Exception ex)
                        {
                            Tool.printDebugMsg(ex);
                            // Returning null marks the failure, and finished then skips swapping
                            // the pane in.
                            return null;
                        }
                        finally
                        {
                          parent.m_loadingDlg.setVisible(false);
                          parent.setCursorStopWait();
                        }
                        return this;
                    }

                    // the pane, once read, is swapped into the showing view on the event thread
                    public void finished()
                    {
                        super.finished();
                        if (getValue() == null)
                            return;
                        // The viewport is emptied before this pane is added, so the pane replaces
                        // whatever was showing.
                        parent.actionViewPane.getViewport().removeAll();
                        parent.actionViewPane.getViewport().add(VolumeCopyMirrorPane.this);
                    }
                };
                worker.start();


                // Shown only after worker.start, because the modal setVisible(true) blocks until
                // the worker hides the dialog.
                parent.m_loadingDlg.setVisible(true);
            }

        }
    } //naviTreeSelectionListener

    /**
     * Renders device times held as seconds relative to Device.BASETIME, choosing per column
     * between a formatted date and status text. The row's DummySMP is read from column 1 to make
     * that choice, and every value must parse as a long.
     */
    class TimeRenderer extends DefaultTableCellRenderer
    {
        // This method is called each time a cell in a column using this Renderer needs to be rendered.
        public Component getTableCellRendererComponent( JTable table,
                Object value,
                boolean isSelected,
                boolean cellHasFocus,
                int rowIndex,
                int vColIndex) {
            super.getTableCellRendererComponent(table, value, isSelected, cellHasFocus, rowIndex, vColIndex);

            DummySMP ds = (DummySMP)table.getValueAt(rowIndex,1);

                // Get time in seconds, convert to milliseconds
            long time = Long.parseLong(value.toString());
            // Column 6 shows zero as blank and formats anything else. Example: a value of t
            // seconds becomes the date at (t + Device.BASETIME) * 1000 milliseconds.
            if( vColIndex == 6)
            {
                if (time == 0)
                    this.setText("");
                else
                    this.setText(DATE_FMT.format(new Date(( time + Device.BASETIME) * 1000)));
            }
            else if(vColIndex == 7 || vColIndex == 4)
            {
              // Columns 4 and 7 show the not-split text while the pair is not split, whatever the
              // value.
              if(!ds.realSMP.isVolSplit())
              {
                        this.setText(parent.getProperty("SplitMirror_SMPTable_NotSplit"));

              }
              else
              {
                this.setText(DATE_FMT.format(new Date(( time + Device.BASETIME) * 1000)));
              }
            }
            else if(vColIndex == 8)
            {
              // Column 8 treats 0 and -1 alike, showing the never-initialised text for both.
              if(time == 0 || time == -1)
              {
                this.setText(parent.getProperty("SplitMirror_SMPTable_HasNotBeenInit"));
              }
              else
              {
                this.setText(DATE_FMT.format(new Date(( time + Device.BASETIME) * 1000)));
              }
            }
            else if(vColIndex == 9)
            {
              // In column 9, a zero value shows the sync-in-progress text or the never-started
              // text. Any other value shows the date, prefixed with "Paused Time: " when sync is
              // paused.
              if(time == 0)
              {
                if(ds.realSMP.syncIsInProgress())
                {
                  this.setText(parent.getProperty("SplitMirror_SMPTable_SyncInProgress"));
                }
                else
                {
                  this.setText(parent.getProperty("SplitMirror_SMPTable_NoSyncOpHasBeenInit"));
                }
              }
              else
              {
                if(ds.realSMP.syncIsPaused())
                {
                  this.setText("Paused Time: " + DATE_FMT.format(new Date(( time + Device.BASETIME) * 1000)));
                }
                else
                  this.setText(DATE_FMT.format(new Date(( time + Device.BASETIME) * 1000)));
              }
            }

            // Columns other than 4, 6, 7, 8 and 9 keep the text set by the superclass call.
            return this;
        }
    }

    /**
     * Keeps the default rendering and changes only the text colour: red for a pair missing either
     * SMS, otherwise white when selected and black when not. A row whose key no longer resolves
     * keeps the foreground the superclass call set.
     */
    class SMPColorRenderer extends DefaultTableCellRenderer
    {
        public SMPColorRenderer()
        {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
          // The superclass call comes first so its colours and text are in place before the
          // override below.
          super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // The key is read from the model's column 0 at the row index passed in.
            String vSetup = (String) getDefaultTableModelSMP().getValueAt(
            row, 0);
            SMP smp = ToolLib.getVirtualSMP(parent,
                vSetup.split("[/]"));

          if(smp != null)
          {
            // incomplete pairs are always shown in red
            if(smp.sourceSMS == null || smp.destinationSMS == null)
            {
              this.setForeground(Color.RED);
            }
            else
            {
              if(isSelected)
                this.setForeground(Color.WHITE);
              else
                this.setForeground(Color.BLACK);
            }
          }
          return this;
        }
    }
}
