/*
 * Runs three snapshot tasks on the current device from one dialog: creating a SAS with a first BAS
 * from a chosen target and source partition, extending the SAS selected in the SnapshotPane with
 * one more partition, and editing a host map filter. show(type) hides all three group boxes and
 * reveals only the one for the task; for the first two it first rebuilds the LD/LV list model that
 * the three list panes share. Clicks on those lists fill the matching PartitionPanel and attach it
 * to its box. The action handlers run a chain of check methods, then hand createSAS or extendSAS
 * to a SwingWorker that holds the lock on the device's realDevice while the parent's freeze dialog
 * is up. Device errors reach the user through the parent's message panel, and EIException status 1
 * is reported as an operation already in progress.
 */
package veltevan.snapshot;

import jalterix.EIException;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SpaceThresholdDes;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummyBAS;
import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySCSIID;
import veltevan.DummyWWName;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

/**
 * The dialog is built once and reused: Escape and the window close button only hide it, and
 * show(type) sets it up again for the next task. setText is also the SetTextCall hook, so calling
 * it again re-reads every localized label and refills the combo boxes.
 */
public class CreateSASFrame extends InternalDialog implements SetTextCall
{

    VerticalFlowLayout vFlowLayoutExtendSAS = new VerticalFlowLayout();
    JPanel groupBoxSASExtend = new JPanel();
    JPanel groupBoxSASCreation = new JPanel();
    /**
     * Step 1 box of the create view: the target list pane, plus the target partition panel once a
     * target entry is clicked.
     */
    GroupBox groupBoxSASCreateTarget = new GroupBox();
    /**
     * Target box of the extend view: the extend list pane, plus its partition panel once an entry
     * is clicked.
     */
    GroupBox groupBoxSASExtendTarget = new GroupBox();
    /**
     * Step 2 box of the create view: ingBoxSource holds the source list and partition panel, and
     * purgePane below it holds the purge and max BAT rows.
     */
    GroupBox gBoxSource = new GroupBox();
    JPanel ingBoxSource = new JPanel();
    GridBagLayout gBagLayoutSasParms = new GridBagLayout();

    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel4 = new JLabel();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    JLabel jLabel12 = new JLabel();
    JLabel jLabel20 = new JLabel();
    /**
     * Map filter group; show(2) is the only path that makes it visible.
     */
    GroupBox groupBox17 = new GroupBox();
    JTextField jTextField3 = new JTextField();
    JComboBox jComboBox6 = new JComboBox();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JComboBox jComboBox2 = new JComboBox();
    JLabel jLabel6 = new JLabel();
    JComboBox jComboBox1 = new JComboBox();
    JTextField jTextField1 = new JTextField();
    /**
     * OK button of the extend view; its adapter is handed this dialog, and the extend flow starts
     * in extendSAS_actionPerformed.
     */
    JButton jButtonExtendSAS = new JButton();
    JButton jButtonExtendSASCancel = new JButton();

    /**
     * Source of selectedSAS, the SAS that extendSAS extends and checkSASExpandInput measures; when
     * it is null the size limit check is skipped and the extend call fails inside extendSAS.
     */
    SnapshotPane snapshotPane;

    /**
     * Channel, SCSI id and LUN number recorded by setHostIdList; each stays -1 until that method
     * runs.
     */
    int channelid = -1;
    int pscsiid = -1;
    int lunno = -1;
    /**
     * Create button of the create view; show(0) disables it and a left click on a source entry
     * enables it again.
     */
    JButton jButton5 = new JButton();
    JButton jButton7 = new JButton();
    GridBagLayout gridBagLayout7 = new GridBagLayout();

    /**
     * One list pane and one partition panel per role: extend target, create target and create
     * source. reInitLdLvListModel detaches the partition panels and the mouse listeners attach
     * them again, so a panel appears only after its list has been clicked.
     */
    LdListViewPane sasExtendTargetldlabelpanel;
    LdListViewPane ldlabelpanel;
    LdListViewPane sourceldlabelpanel;
    PartitionPanel sasExtendTargetPartitionpanel;
    PartitionPanel partitionpanel;
    PartitionPanel sourcePartitionpanel;
    MainFrame parent;
    ButtonGroup buttonGroup1 = new ButtonGroup();
    /**
     * Channel map from the last setHostChannelList call; LunMapFrame_jComboBox9_actionPerformed
     * reads it, so that call must come first.
     */
    HashMap hostchannelidlist;
    JPanel jPanel1 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JPanel jPanel2 = new JPanel();
    FlowLayout flowLayout2 = new FlowLayout();
    FlowLayout fLayoutSasExtend = new FlowLayout();
    FlowLayout fLayoutExtendSASButton = new FlowLayout();
    JPanel panExtendSASbutton = new JPanel();

    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanelExtendSAS = new JPanel();
    JPanel jPanelExtendSasParms = new JPanel();
    JPanel jPaneTextFields = new JPanel();
    FlowLayout TextFieldsLayout = new FlowLayout();

    JLabel jLabelMaxBatCount = new JLabel();
    /**
     * Max BAT count for the new BAS. show(0) fills it with CreateBASFrame.DEFAULT_MAX_BATS and
     * disables it, and createSAS_actionPerformed accepts only whole numbers from 1 up to that
     * value.
     */
    JTextField txt_maxBatCount = new JTextField(5);

    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    FlowLayout flowLayout3 = new FlowLayout();
    FlowLayout flowLayout4 = new FlowLayout();
    MyCellRenderer cellRenderer = new MyCellRenderer();
    MyCellRenderer sourceCellRenderer = new MyCellRenderer();

    MouseListenerOnSasExtendTarget sasExtendTarget;
    MouseListenerOnDrives drivesListener;
    MouseListenerOnSourceDrives sourceDrivesListener;

    /**
     * Channel last chosen by setScsiIdList through setHostChannelList.
     */
    DummyChannel selectedChannel;

    /**
     * Filtered model that reInitLdLvListModel rebuilds and then sets on all three list panes, so
     * every list shows the same entries.
     */
    DefaultListModel allLdLvListModel = new DefaultListModel();
    DefaultListModel primaryLdLvListModel = new DefaultListModel();
    DefaultListModel secondaryLdLvListModel = new DefaultListModel();
    /**
     * Type passed to the last show call; 0 create, 1 extend, 2 map filter.
     */
    int showType = 0;
    WwnRenderer wwnRenderer = new WwnRenderer();
    /**
     * Parent's message panel, used for every warning and error this dialog shows.
     */
    JOptionPanel msg;
    boolean mapToPrimary = true;

    FlowLayout fLayoutSource = new FlowLayout();
    FlowLayout fLayoutTarget = new FlowLayout();
    FlowLayout fLayoutExtendSAS = new FlowLayout();
    JLabel lab_pruneUnit = new JLabel();
    JPanel purgePane = new JPanel();
    JLabel jLabelType = new JLabel();
    /**
     * Purge threshold type; setText fills it so that index 0 is the time mode and index 1 is the
     * BAT count mode, and createSAS converts the value to seconds only for index 0.
     */
    JComboBox cbx_purgeType = new JComboBox();
    JLabel jLabelValue = new JLabel();
    /**
     * Purge threshold value: a number of periods in time mode, a BAT count in count mode.
     */
    JTextField txt_purgeValue = new JTextField();
    JPanel jPanelValue = new JPanel();
    /**
     * Period unit for time mode; setText-independent items added in jbInit give index 0 hours, 1
     * days and 2 weeks, the order createSAS relies on for its limits and conversion.
     */
    JComboBox cbxPeriod = new JComboBox();
    JLabel lab_purgeUnit = new JLabel();
    int[] rv = null;

    public CreateSASFrame(SnapshotPane snapshotPane, MainFrame parent)
    {
        // Keeps the parent and its message panel before jbInit, which reads the parent's colours,
        // properties and current device throughout.
        super(parent, "", true, false);
        this.parent = parent;
        this.msg = this.parent.msg;
        this.snapshotPane = snapshotPane;

        // jbInit must run before setText, because setText writes to labels and combo boxes that
        // jbInit lays out. An exception from either is printed and not rethrown, so the
        // constructor still returns a dialog built up to the failing step.
        try{
            jbInit();
            setText();
        }
        catch(Exception ex)
        {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Centres the dialog on the screen before showing or hiding it. getSize returns a copy, so the
     * clamping below only changes the position math and leaves the window at its packed size.
     */
    public void setVisible(boolean show)
    {
        Dimension scrS = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension scrD = getSize();

        if (scrD.height > scrS.height)
        {
            scrD.height = scrS.height;
        }

        if (scrD.width > scrS.width)
        {
            scrD.width = scrS.width;
        }

        // Example: screen 1280x1024 and dialog 800x600 give location (240, 212); a dialog 1400
        // wide is treated as 1280 wide, so x becomes 0 instead of a negative value.
        setLocation((scrS.width - scrD.width) / 2, (scrS.height - scrD.height) / 2);
        super.setVisible(show);

    }

    /**
     * Builds the whole component tree once; show(type) later only toggles visibility, detaches or
     * re-attaches the partition panels, and repacks.
     */
    private void jbInit() throws Exception
    {

        // All three partition panels start empty; their rows come from setPartition calls in the
        // mouse listeners.
        sasExtendTargetPartitionpanel = new PartitionPanel(parent, 440);
        partitionpanel = new PartitionPanel(parent, 440);
        sourcePartitionpanel = new PartitionPanel(parent, 440);

        sourcePartitionpanel.setModifiable(1);
        sasExtendTargetPartitionpanel.setModifiable(1);
        partitionpanel.setModifiable(1);
        // Hiding instead of disposing keeps this instance and its listeners alive for the next
        // show call.
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        // The panes start on the device's full lstmodLdLvAll; reInitLdLvListModel later swaps in
        // the filtered allLdLvListModel.
        sasExtendTargetldlabelpanel = new LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);
        ldlabelpanel = new LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);
        sourceldlabelpanel = new LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);

        jPanel1.setLayout(verticalFlowLayout2);

        jButton5.addActionListener(new CreateSASFrame_createSAS_actionAdapter(this));

        groupBox17.setFont(new java.awt.Font("SansSerif", 1, 18));
        groupBox17.setForeground(SystemColor.textHighlight);
        this.groupBoxSASCreation.setBackground(parent.mainBackground);
        this.groupBoxSASCreateTarget.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.groupBoxSASCreateTarget.setForeground(SystemColor.textHighlight);
        this.gBoxSource.setFont(new java.awt.Font("SansSerif", 0, 11));
        this.gBoxSource.setForeground(SystemColor.textHighlight);
        this.groupBoxSASExtend.setBackground(parent.mainBackground);
        this.sasExtendTargetldlabelpanel.setBackground(parent.mainBackground);
        sasExtendTargetldlabelpanel.setMaximumSize(new Dimension(300, 150));
        sasExtendTargetldlabelpanel.setMinimumSize(new Dimension(250, 150));
        sasExtendTargetldlabelpanel.setOpaque(true);
        sasExtendTargetldlabelpanel.setPreferredSize(new Dimension(250, 150));
        ldlabelpanel.setBackground(parent.mainBackground);
        ldlabelpanel.setMaximumSize(new Dimension(300, 150));
        ldlabelpanel.setMinimumSize(new Dimension(250, 150));
        ldlabelpanel.setOpaque(true);
        ldlabelpanel.setPreferredSize(new Dimension(250, 150));
        sourceldlabelpanel.setBackground(parent.mainBackground);
        sourceldlabelpanel.setMaximumSize(new Dimension(300, 150));
        sourceldlabelpanel.setMinimumSize(new Dimension(250, 150));
        sourceldlabelpanel.setOpaque(true);
        sourceldlabelpanel.setPreferredSize(new Dimension(250, 150));
        sasExtendTargetPartitionpanel.setBackground(parent.mainBackground);
        partitionpanel.setBackground(parent.mainBackground);
        sourcePartitionpanel.setBackground(parent.mainBackground);

        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setHgap(5);
        this.jPanel2.setLayout(flowLayout2);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        this.jPanel4.setLayout(flowLayout3);

        this.fLayoutSasExtend.setAlignment(FlowLayout.LEFT);
        this.jPanelExtendSAS.setLayout(fLayoutSasExtend);

        flowLayout3.setAlignment(FlowLayout.LEFT);
        flowLayout3.setHgap(5);
        this.fLayoutExtendSASButton.setAlignment(FlowLayout.RIGHT);
        this.panExtendSASbutton.setLayout(fLayoutExtendSASButton);

        flowLayout4.setAlignment(FlowLayout.RIGHT);
        this.jPanel3.setLayout(flowLayout4);

        this.jPanel4.setBackground(parent.mainBackground);
        this.jPanelExtendSAS.setBackground(parent.mainBackground);

        this.getContentPane().setBackground(parent.mainBackground);
        jPanel1.setBackground(parent.mainBackground);
        this.jButton5.setBackground(parent.buttonColor);
        this.jButton7.setBackground(parent.buttonColor);

        this.panExtendSASbutton.setBackground(parent.mainBackground);
        this.jPanel3.setBackground(parent.mainBackground);
        this.jPanel2.setBackground(parent.mainBackground);
        this.jButtonExtendSAS.setBackground(parent.buttonColor);
        this.jButtonExtendSASCancel.setBackground(parent.buttonColor);

        // jPanel1 stacks the map filter box, the extend box and the create box vertically; show
        // toggles which of them is visible.
        this.getContentPane().add(this.jPanel1, BorderLayout.CENTER);
        groupBoxSASExtend.setVisible(true);
        groupBoxSASExtend.setLayout(vFlowLayoutExtendSAS);
        this.groupBoxSASCreation.setOpaque(true);
        groupBoxSASCreation.setToolTipText("");
        groupBoxSASCreation.setLayout(verticalFlowLayout1);
        this.groupBoxSASCreateTarget.setOpaque(true);
        this.groupBoxSASCreateTarget.setLayout(fLayoutTarget);
        this.fLayoutTarget.setAlignment(FlowLayout.LEFT);
        this.fLayoutTarget.setVgap(0);
        // These labels are overwritten by setText, which adds the "Step 1." and "Step 2." prefixes
        // to the create boxes.
        groupBoxSASCreateTarget.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));
        this.groupBoxSASExtendTarget.setOpaque(true);
        this.groupBoxSASExtendTarget.setLayout(fLayoutExtendSAS);
        this.fLayoutExtendSAS.setAlignment(FlowLayout.LEFT);
        groupBoxSASExtendTarget.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));
        gBoxSource.setOpaque(true);
        gBoxSource.setLayout(new VerticalFlowLayout());
        this.ingBoxSource.setOpaque(true);
        this.ingBoxSource.setLayout(fLayoutSource);
        this.ingBoxSource.setBackground(parent.mainBackground);
        this.fLayoutSource.setVgap(0);
        this.fLayoutSource.setAlignment(FlowLayout.LEFT);
        gBoxSource.setLabel(parent.getProperty("configSnapshot_LDLVSourceGroup"));

        // setText writes these same texts again right after jbInit, so a change here needs the
        // same change there to take effect.
        jLabel8.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_InputHex") + ")");
        jLabel4.setText(parent.getProperty("hostLunMapFrameMapFilter_GroupName") + ":");
        jLabel12.setText(parent.getProperty("hostLunMapFrameMapFilter_AccessMode") + ":");
        jLabel20.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_InputHex") + ")");
        groupBox17.setLayout(gridBagLayout6);
        groupBox17.setToolTipText("");
        groupBox17.setOpaque(true);
        groupBox17.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapFilter"));
        jTextField3.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultIdMask"));
        jLabel9.setText(parent.getProperty("hostLunMapFrameMapFilter_Type") + ":");
        jLabel7.setText(parent.getProperty("hostLunMapFrameMapFilter_IdMask") + ":");
        jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId") + ":");
        jTextField1.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));
        jComboBox1.setEditable(true);

        jButtonExtendSASCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
        jButtonExtendSASCancel.addActionListener(new CreateSASFrame_jButton1_actionAdapter(this));
        jButtonExtendSAS.setText(parent.getProperty("ButtonOk"));
        jButtonExtendSAS.addActionListener(new CreateSASFrame_jButtonExtendSAS_actionAdapter(this));
        jButton5.setText(parent.getProperty("configDS_CreateSASButton"));
        jButton7.setText(parent.getProperty("hostLunMapFrameCancelButton"));
        jButton7.addActionListener(new CreateSASFrame_jButton7_actionAdapter(this));
        this.groupBoxSASExtend.add(this.jPanelExtendSAS, null);
        this.groupBoxSASExtend.add(this.jPanelExtendSasParms, null);
        this.groupBoxSASExtend.add(this.panExtendSASbutton, null);

        this.jPanelExtendSasParms.setLayout(this.gBagLayoutSasParms);
        this.jPanelExtendSasParms.setBackground(parent.mainBackground);
        this.jPanel1.add(groupBox17, null);
        // Map filter grid, by row: 0 group name, 1 host id combo with a hex hint, 2 id mask with a
        // hex hint, 3 filter type, 4 access mode.
        groupBox17.add(jLabel4, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 21), 0, 0));
        groupBox17.add(jTextField1, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 59, 0));
        groupBox17.add(jComboBox1, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 81, 0));
        groupBox17.add(jLabel8, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
        groupBox17.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox17.add(jLabel7, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox17.add(jTextField3, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 39, 0));
        groupBox17.add(jLabel9, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox17.add(jComboBox2, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox17.add(jLabel12, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox17.add(jComboBox6, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        groupBox17.add(jLabel20, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
        this.jPanel1.add(groupBoxSASExtend, null);
        this.groupBoxSASCreation.add(this.jPanel4, null);

        this.jPanel4.add(groupBoxSASCreateTarget, null);

        this.jPanelExtendSAS.add(groupBoxSASExtendTarget, null);
        this.jPanel1.add(groupBoxSASCreation, null);
        this.groupBoxSASCreation.add(this.jPanel2, null);
        this.jPanel3.add(jButton5, null);
        this.jPanel3.add(jButton7, null);

        this.panExtendSASbutton.add(jButtonExtendSAS, null);
        this.panExtendSASbutton.add(jButtonExtendSASCancel, null);

        gBoxSource.add(ingBoxSource, null);
        gBoxSource.add(purgePane, null);
        this.ingBoxSource.add(sourceldlabelpanel, null);
        this.ingBoxSource.add(sourcePartitionpanel, null);
        this.jPanel2.add(gBoxSource, null);

        this.TextFieldsLayout.setAlignment(FlowLayout.CENTER);
        purgePane.setLayout(new GridBagLayout());
        jPanelValue.setLayout(new BorderLayout());

        // Resets the purge value whenever the purge type changes, so switching modes never carries
        // a time value into count mode or back.
        cbx_purgeType.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent m)
            {
                int purgeType = cbx_purgeType.getSelectedIndex();
                // The index is negative while the combo is empty, for example during
                // removeAllItems in setText.
                if (purgeType < 0)
                {
                    return;
                }
                // Time mode: show the period combo and default to 7 weeks, the largest time
                // createSAS accepts.
                if (purgeType == 0)
                {
                    cbxPeriod.setVisible(true);
                    cbxPeriod.setSelectedIndex(2);
                    txt_purgeValue.setText("7");
                }
                else
                { //if the purge mode is "in bat count", the value defaults to the max bat count per BAS the device supports
                    cbxPeriod.setVisible(false);
                    txt_purgeValue.setText(String.valueOf(parent.getCurrentDevice().getMaxBATPerBAS()));
                }
            }
        });

        // Default matching time mode with weeks, the period selected below.
        txt_purgeValue.setText("7");
        // The type and value rows are added only when the device supports snapshot scheduling; the
        // max BAT row is always added, in row 3 of the same grid.
        if(parent.getCurrentDevice().isSnapshotSchedulingSupported())
        {
            purgePane.add(jLabelType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
            purgePane.add(cbx_purgeType, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
            purgePane.add(jLabelValue, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
            purgePane.add(jPanelValue, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
            jPanelValue.add(cbxPeriod, BorderLayout.EAST);
            jPanelValue.add(txt_purgeValue, BorderLayout.CENTER);
        }
        purgePane.add(jLabelMaxBatCount, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
        purgePane.add(txt_maxBatCount, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

        // Order matters: createSAS maps index 0 to hours, 1 to days and 2 to weeks.
        cbxPeriod.addItem(parent.getProperty("Hour"));
        cbxPeriod.addItem(parent.getProperty("Day"));
        cbxPeriod.addItem(parent.getProperty("Week"));
        cbxPeriod.setSelectedIndex(2);

        jPanelValue.setBackground(parent.mainBackground);
        purgePane.setBackground(parent.mainBackground);
        this.groupBoxSASCreation.add(this.jPanel3, null);

        // setText clears these combos before refilling them, so adding items here does not leave
        // duplicates after the constructor.
        jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Include"));
        jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Exclude"));
        jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadWrite"));
        jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadOnly"));

        this.groupBoxSASCreateTarget.add(ldlabelpanel, BorderLayout.WEST);
        this.groupBoxSASCreateTarget.add(partitionpanel, BorderLayout.CENTER);

        this.groupBoxSASExtendTarget.add(sasExtendTargetldlabelpanel, null);
        this.groupBoxSASExtendTarget.add(sasExtendTargetPartitionpanel, null);

        // One renderer instance is shared by all three lists; its unselected colours come from the
        // create target list.
        sasExtendTargetldlabelpanel.addCellRenderer(cellRenderer);
        ldlabelpanel.addCellRenderer(cellRenderer);
        sourceldlabelpanel .addCellRenderer(cellRenderer);
        // Each pane gets its own listener because each click fills a different partition panel and
        // enables different controls.
        sasExtendTarget = new MouseListenerOnSasExtendTarget();
        drivesListener = new MouseListenerOnDrives();
        sourceDrivesListener = new MouseListenerOnSourceDrives();
        sasExtendTargetldlabelpanel.addMouseListenerOnDrives(sasExtendTarget);
        ldlabelpanel.addMouseListenerOnDrives(drivesListener);
        sourceldlabelpanel.addMouseListenerOnDrives(sourceDrivesListener);

        // get(0) throws when the device has no host channels; the constructor catches it, and the
        // Escape binding and setResizable below are then not applied.
        ArrayList l = new ArrayList(parent.getCurrentDevice().HCs.values());
        DummyChannel c = (DummyChannel) l.get(0);

        // Escape hides the dialog whenever any of its components has focus, the same as the cancel
        // buttons.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        Action escapeAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        };
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
        // Fixed size: the layout is sized only by pack calls in show and in the mouse listeners.
        setResizable(false);

    }

    /**
     * Shows the panel for one task: 0 create, 1 extend, 2 map filter. Every group box is hidden
     * first, so any other type leaves the dialog with no group visible. It does not make the
     * window visible itself.
     */
    public void show(int type)
    {
        groupBoxSASCreation.setVisible(false);
        groupBoxSASExtend.setVisible(false);
        groupBox17.setVisible(false);

        this.showType = type;

        switch(type)
        {
            case 0: // createSAS
                // Rebuilding the model also detaches the partition panels and the purge pane, so
                // the user must click a target and a source before partitions and purge rows
                // reappear.
                reInitLdLvListModel();

                // The source box is taller when scheduling rows are present in purgePane.
                if ( parent.getCurrentDevice().isSnapshotSchedulingSupported() )
                {
                    gBoxSource.setPreferredSize(new Dimension(770, 300));
                }
                else
                {
                    gBoxSource.setPreferredSize(new Dimension(770, 250));
                }

                groupBoxSASCreateTarget.setPreferredSize(new Dimension(770, 200));
                groupBoxSASCreation.setVisible(true);
                // Create stays disabled until a source entry is clicked, since that is when the
                // source partition panel is filled.
                this.jButton5.setEnabled(false);
                ingBoxSource.remove(sourcePartitionpanel);
                // Fixed at the largest count createSAS_actionPerformed allows, and locked so the
                // user cannot change it.
                txt_maxBatCount.setText(CreateBASFrame.DEFAULT_MAX_BATS + "");
                txt_maxBatCount.setEnabled(false);
                // Purge controls stay locked until the source listener enables them on a left
                // click.
                cbx_purgeType.setEnabled(false);
                txt_purgeValue.setEditable(false);
                cbxPeriod.setEnabled(false);
                break;

            case 1: // extend SAS
                // Same model rebuild as for create; the extend partition panel returns when an
                // entry in the extend list is clicked.
                reInitLdLvListModel();
                groupBoxSASExtendTarget.setPreferredSize(new Dimension(770, 200));
                groupBoxSASExtend.setVisible(true);
                break;

            case 2:
                // Resets every filter field to its default and selects the first item of each
                // non-empty combo; the mask gets this literal rather than the property read in
                // setText.
                jTextField1.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));
                jTextField3.setText("FFFFFFFFFFFFFFFF");
                if(jComboBox1.getItemCount()>0)
                {
                    jComboBox1.setSelectedIndex(0);
                }
                if(jComboBox2.getItemCount()>0)
                {
                    jComboBox2.setSelectedIndex(0);
                }
                if(jComboBox6.getItemCount()>0)
                {
                    jComboBox6.setSelectedIndex(0);
                }
                groupBox17.setVisible(true);
                break;
        }

        // pack sizes the dialog to whichever box is now visible; validate and repaint refresh the
        // tree after the visibility changes.
        this.pack();
        this.validate();
        this.repaint();
    }

    /**
     * Records the host channel, SCSI id and LUN number, then fills the host id combo: first the
     * host WWPNs of the channel whose physical number equals channelid, then one "hostid (wwname)"
     * entry for each DummyWWName in luns.
     */
    public void setHostIdList(ArrayList luns, int channelid, int pscsiid, int lunno)
    {
        this.channelid = channelid;
        this.pscsiid = pscsiid;
        this.lunno = lunno;
        jComboBox1.removeAllItems();

        DummyChannel c = null;
        Map.Entry pairs;
        Set entrySet = parent.getCurrentDevice().HCs.entrySet();
        Iterator it = entrySet.iterator();

        // When no channel matches, the loop ends with c on the last channel visited, and that
        // channel's WWPNs are listed; c stays null only when HCs is empty.
        while(it.hasNext())
        {
            // obtain an entry in the list
            pairs = (Map.Entry) it.next();
            c = (DummyChannel) pairs.getValue();

            if(c.getChannelPhysicalNum()==channelid)
            {
                break;
            }
        }
        if (c != null) {
            for (int i = 0; i < c.getHostWwpnCount(); i++)
            {
                jComboBox1.addItem(c.getHostWwpn(i));
            }
        }

        // These entries always contain "(", which WwnRenderer uses to tell them from plain WWPNs.
        for(int i=0;i<luns.size();i++)
        {
            DummyWWName wwname=(DummyWWName)luns.get(i);
            jComboBox1.addItem(wwname.hostid+" ("+wwname.wwname+")");
        }

        // Set after filling, so all items use the same renderer.
        jComboBox1.setRenderer(wwnRenderer);
    }

    /**
     * Stores the channel map for later lookups and selects the first channel, in HashMap iteration
     * order, that has SCSI ids on the requested side. Example: with isPrimary true, a channel with
     * only secondary ids is skipped and the next channel with primary ids is passed to
     * setScsiIdList.
     */
    public void setHostChannelList(HashMap list, boolean isPrimary)
    {
        hostchannelidlist = list;
        DummyChannel ch;
        Map.Entry pairs;
        Set entrySet = list.entrySet();
        Iterator it = entrySet.iterator();
        boolean flag = true;

        while(it.hasNext())
        {
            // obtain an entry in the list
            pairs = (Map.Entry) it.next();
            ch = (DummyChannel) pairs.getValue();
            // Channels with no ids at all are skipped, then channels lacking ids on the requested
            // side.
            if (ch.pscsiid.isEmpty() && ch.sscsiid.isEmpty())
            {
                continue;
            }
            if (isPrimary && ch.pscsiid.isEmpty())
            {
                continue;
            }
            if (!isPrimary && ch.sscsiid.isEmpty())
            {
                continue;
            }

            DummySCSIID[] primaryids = new DummySCSIID[ch.pscsiid.size()];
            DummySCSIID[] secondaryids = new DummySCSIID[ch.sscsiid.size()];
            ch.pscsiid.values().toArray(primaryids);
            ch.sscsiid.values().toArray(secondaryids);

            // flag makes only the first qualifying channel reach setScsiIdList; later channels are
            // visited but change nothing.
            if(flag)
            {
                setScsiIdList(ch);
                DummySCSIID scsiid;
                // When the primary map is empty the filters above guarantee the secondary map is
                // not, so secondaryids[0] exists.
                if(ch.pscsiid.size() > 0)
                {
                    scsiid = primaryids[0];
                }
                else
                {
                    scsiid = secondaryids[0];
                }
                flag = false;
            }
        }
    }

    /**
     * Records ch as selectedChannel; the id arrays are built from its primary and secondary maps
     * but are local to this call.
     */
    void setScsiIdList(DummyChannel ch)
    {
        this.selectedChannel =ch;

        DummySCSIID[] primaryids=new DummySCSIID[ch.pscsiid.size()];
        DummySCSIID[] secondaryids=new DummySCSIID[ch.sscsiid.size()];
        ch.pscsiid.values().toArray(primaryids);
        ch.sscsiid.values().toArray(secondaryids);
    }

    /**
     * Only hides the dialog; the selections stay as they are until the next show call rebuilds the
     * lists.
     */
    void cancelSASExt_actionPerformed(ActionEvent e)
    {
        setVisible(false);
    }

    void jButton7_actionPerformed(ActionEvent e)
    {
        setVisible(false);
    }

    /**
     * Looks at only the first channel in hostchannelidlist and picks its first primary or
     * secondary SCSI id. It needs setHostChannelList to have set the map; unlike that method it
     * filters nothing, so a first channel with no ids in either map makes secondaryids[0] throw.
     */
    void LunMapFrame_jComboBox9_actionPerformed(ActionEvent e)
    {
        Map.Entry pairs;
        Set entrySet = this.hostchannelidlist.entrySet();
        Iterator it = entrySet.iterator();
        DummyChannel channel = null;

        while(it.hasNext())
        {
            pairs = (Map.Entry) it.next();
            channel = (DummyChannel) pairs.getValue();

            DummySCSIID[] primaryids = new DummySCSIID[channel.pscsiid.size()];
            DummySCSIID[] secondaryids = new DummySCSIID[channel.sscsiid.size()];
            channel.pscsiid.values().toArray(primaryids);
            channel.sscsiid.values().toArray(secondaryids);
            DummySCSIID scsiid;
            if(channel.pscsiid.size() > 0)
            {
                scsiid = primaryids[0];
            }
            else
            {
                scsiid = secondaryids[0];
            }
            break;
        }
    }

    /**
     * Rebuilds the shared list model from the device's full LD/LV list and detaches the partition
     * panels and the purge pane, so stale partitions from an earlier run are not shown.
     */
    void reInitLdLvListModel()
    {
        allLdLvListModel.removeAllElements();
        this.ingBoxSource.remove(this.sourcePartitionpanel);
        this.gBoxSource.remove(purgePane);
        this.groupBoxSASCreateTarget.remove(this.partitionpanel);
        this.groupBoxSASExtendTarget.remove(this.sasExtendTargetPartitionpanel);

        for(int i = 0; i < parent.getCurrentDevice().lstmodLdLvAll.size(); i++)
        {
            Object value = (Object) parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
            if(value instanceof DummyLD)
            {
                DummyLD ld = (DummyLD) value;
                // An LD is kept only when it can operate, is not part of a logical volume
                // (logicalVolumeId 0), and is either not bad or has getRaidLv() equal to 0.
                // Example: a bad, operable LD with getRaidLv() 0 and logicalVolumeId 0 is listed;
                // any LD with logicalVolumeId 3 is not. Every LV is listed.
                if((ld.isBad() == false || ld.getRaidLv() == 0) && ld.canOperate() == true
                   && ld.logicalVolumeId == 0)
                {
                    allLdLvListModel.addElement(ld);
                }
            }
            else if(value instanceof DummyLV)
            {
                DummyLV lv = (DummyLV) value;
                allLdLvListModel.addElement(lv);
            }
        }
        // All three panes get the same model instance, so they always list identical entries.
        sourceldlabelpanel.listLd.setModel(allLdLvListModel);
        ldlabelpanel.listLd.setModel(allLdLvListModel);
        sasExtendTargetldlabelpanel.listLd.setModel(allLdLvListModel);
    }

    /**
     * Runs on the worker thread under the device lock. It extends the selected SAS with the chosen
     * partition of the extend target, starting at offset 0 and taking the partition's full length.
     * Every failure becomes a message dialog, and the freeze dialog is hidden at the end on every
     * path.
     */
    private void extendSAS()
    {
        DummySAS s = null;

        // When no SAS is selected, s stays null and the setExtend call below throws, which ends in
        // the general failure message.
        if(  this.snapshotPane.selectedSAS != null )
        {
            s = snapshotPane.selectedSAS;
        }

        Object o = (Object) sasExtendTargetldlabelpanel.listLd.getSelectedValue();
        long offset = 0;
        long length = 0;
        int id = 0;
        // -1 when no partition is selected; get(-1) then throws and the general failure message is
        // shown.
        int i = sasExtendTargetPartitionpanel.getSelectedIndex();

        try
        {
            // Made modal before the device call; extendSAS_actionPerformed shows the freeze dialog
            // after starting this worker.
            parent.m_freezeDlg.setModal(true);
            if(o instanceof DummyLD)
            {
                DummyLD ld = (DummyLD) o;
                id = ld.getId();
                length = (Long) ld.getPartition().get(i);
            }
            else if(o instanceof DummyLV)
            {
                DummyLV lv = (DummyLV) o;
                id = lv.getId();
                length = (Long) lv.getPartition().get(i);
            }
            // If the selection is neither an LD nor an LV, id and length stay 0 and this call
            // still goes to the device with them.
            s.setExtend(id, i, offset, length);
        }
        catch (EIException e)
        {
            // Status 1 means another operation is in progress. Any other device status is a
            // failed extension.
            if ( e.status == 1)
            {
                msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
                                      parent.getProperty("notificationDialogTitle_Error"),
                                      JOptionPane.ERROR_MESSAGE);
            } else
            {
                msg.showMessageDialog(parent.getProperty("configSnapshot_extendSASFailed"),
                                      parent.getProperty("notificationDialogTitle_Error"),
                                      JOptionPane.ERROR_MESSAGE);
            }
        }
        catch (Exception e2)
        {
            // Non-device errors, such as a null SAS or a bad partition index, are logged and
            // reported as a failed extension.
            Tool.printDebugMsg(e2);
            e2.printStackTrace();
            parent.m_freezeDlg.setVisible(false);
            msg.showMessageDialog(parent.getProperty("configSnapshot_extendSASFailed"),
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
        }
        parent.m_freezeDlg.setVisible(false);
    }


    /**
     * Runs on the worker thread under the device lock. Order: convert and range-check the purge
     * time, check the BAS limit, read the target partition, reuse or create the SAS, create the
     * BAS on the source partition, set its backup schedule when supported, map the target, then
     * send the space threshold. Each failing step shows its own message and returns; the finally
     * block hides the freeze dialog on every path.
     */
    private void createSAS()
    {
        DummySAS s = null;
        Object o1 = (Object) this.ldlabelpanel.listLd.getSelectedValue();
        Object o2 = (Object) this.sourceldlabelpanel.listLd.getSelectedValue();

        long offset = 0;
        long length = 0;
        long sourceoff = 0;
        long sourcelen = 0;
        long timeout = 0;
        int sourceid = 0;
        int id = 0;

        // i is the target partition and j the source partition; createSAS_actionPerformed has
        // already rejected -1 for both.
        int i = partitionpanel.getSelectedIndex();
        int j = sourcePartitionpanel.getSelectedIndex();
        int maxbat = CreateBASFrame.DEFAULT_MAX_BATS;

        int pruneTime = 0;

        try
        {
            // A non-numeric value throws before length is read, so the handler below reports it
            // through strangeOperationOccur with length 0, which picks the less-than-16 message.
            pruneTime = Integer.parseInt(txt_purgeValue.getText());
            if(cbx_purgeType.getSelectedIndex() == 0)
            {
                // All three limits are 7 weeks: 7 x 7 x 24 = 1176 hours, 7 x 7 = 49 days, 7 weeks.
                if((cbxPeriod.getSelectedIndex() == 0 && pruneTime > 1176) //at most 7 weeks, in hours
                || (cbxPeriod.getSelectedIndex() == 1 && pruneTime > 49) //at most 7 weeks, in days
                || (cbxPeriod.getSelectedIndex() == 2 && pruneTime >  7)) //at most 7 weeks
                {
                    JOptionPane.showMessageDialog(parent, parent.getProperty("snapshotSchedule_setFailed_outOfRange_7weeks"),
                                parent.getProperty("snapshotSchedule_setFailed_message"), JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // Converts to seconds. Example: 3 days gives 3 x 86400 = 259200; 7 weeks gives 7 x
                // 604800 = 4233600. In BAT count mode the value is used as it stands.
                if(cbxPeriod.getSelectedIndex() == 0)
                {
                    pruneTime = pruneTime * 1 * 60 * 60;
                } else if(cbxPeriod.getSelectedIndex() == 1)
                {
                    pruneTime = pruneTime * 1 * 60 * 60 * 24;
                } else if(cbxPeriod.getSelectedIndex() == 2)
                {
                    pruneTime = pruneTime * 1 * 60 * 60 * 24 * 7;
                }
            }

            // Refuses when the device already holds its maximum number of BASs per system.
            if ( parent.getCurrentDevice().BASs.size() >= parent.getCurrentDevice().getMaxBASPerSys() )
            {
                msg.showMessageDialog(parent.getProperty("configSnapshot_createBASExceedLtd"),
                                      parent.getProperty("MessageTitleError"),
                                      JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The freeze dialog stays modal so the user cannot act until this method hides it.
            parent.m_freezeDlg.setModal(true);

            // The target id and partition length come from the same partition index that the
            // create check validated.
            if(o1 instanceof DummyLD)
            {
                DummyLD ld = (DummyLD) o1;
                id = ld.getId();
                length = (Long) ld.getPartition().get(i);
            }
            else if(o1 instanceof DummyLV)
            {
                DummyLV lv = (DummyLV) o1;
                id = lv.getId();
                length = (Long) lv.getPartition().get(i);
            }
            else
            {
                parent.m_freezeDlg.setVisible(false);
                throw new Exception("Object Type Dismatch.");
            }

            int checkSASMapped = 0;
            int SASID = 0;
            // reuse the first SAS that already holds the selected target partition
            sasLoop:
            for ( DummySAS d : (Collection<DummySAS>) parent.getCurrentDevice().SASs.values() )
            {
                // Refreshes each SAS's media extent list before reading it, so a partition just
                // added by another operation is found.
                d.initBelongMediaExtent();

                for( Iterator<DummySASMediaExtent> itr = d.getBelongMediaExtent().iterator(); itr.hasNext();)
                {
                    DummySASMediaExtent dsme = itr.next();
                    int ldLvId = dsme.realSASMediaExtent.getLdLvId();
                    int partitionIndex = dsme.realSASMediaExtent.getPartitionIndex();
                    if( id == ldLvId && i == partitionIndex )
                    {
                        s = d;
                        break sasLoop;
                    }
                }
            }

                // Hides this dialog before the device calls; the freeze dialog remains as the only
                // feedback.
                this.setVisible(false);

                // Sets the device I/O timeout to 4 before the create calls. A new SAS, with source
                // offset and timeout both 0, is created only when the search found no SAS holding
                // the target partition or the one found is flagged as deleting.
                parent.getCurrentDevice().setIOTimeout(4);

                // create SAS
                if ( s == null || s.deleting == true)
                    s = DummySAS.create(sourceoff, timeout, id, i, offset, length, parent.getCurrentDevice());

                Tool.printDebugMsg("SAS create complete");
                // Keeps the freeze dialog modal for the BAS step.
                parent.m_freezeDlg.setModal(true);

                // add BAS
                DummyBAS bas = null;
                // BAS failures are handled here and return directly, so the SAS created or reused
                // above is left in place.
                try
                {
                    if (o2 instanceof DummyLD)
                    {
                        DummyLD ld = (DummyLD) o2;
                        sourceid = ld.getId();
                    }
                    else if (o2 instanceof DummyLV)
                    {
                        DummyLV lv = (DummyLV) o2;
                        sourceid = lv.getId();
                    }
                    else
                    {
                        parent.m_freezeDlg.setVisible(false);
                        throw new Exception("Object Type Dismatch.");
                    }

                    // The max BAT count is read again from its field; createSAS_actionPerformed
                    // already checked that it parses and lies within 1 to DEFAULT_MAX_BATS.
                    bas = s.createBAS(sourceid, j,
                                      9, Integer.parseInt(txt_maxBatCount.getText().trim()), false);
                }
                catch (Exception e)
                {
                    // Status 1 is reported as an operation in progress; every other failure as a
                    // failed BAS creation.
                    Tool.printDebugMsg(e);
                    e.printStackTrace();
                    parent.m_freezeDlg.setVisible(false);
                    if ( e instanceof EIException
                            && ((EIException) e).status == 1 )
                    {
                        msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
                                              parent.getProperty("notificationDialogTitle_Error"),
                                              JOptionPane.ERROR_MESSAGE);
                        return;
                    } else
                    {
                        msg.showMessageDialog(parent.getProperty("configSnapshot_createBASFailed"),
                                              parent.getProperty("notificationDialogTitle_Error"),
                                              JOptionPane.ERROR_MESSAGE);
                    }
                    return;
                }



                // Only on devices with scheduling: the BAS gets one prune-only schedule built from
                // pruneTime and the purge type index.
                if( parent.getCurrentDevice().isSnapshotSchedulingSupported() )
                {
                    // after the bas created, call the api: setBackupSchedule(BAS)
                    BackupSchedule bs = BackupSchedule.createEmpty();
                    if ( cbx_purgeType.getSelectedIndex() == 0)
                    {
                        bs.setPruneOnly(pruneTime, cbx_purgeType.getSelectedIndex());
                    } else
                    {
                        bs.setPruneOnly(pruneTime, cbx_purgeType.getSelectedIndex());
                    }
                    // The BAS's backup list is replaced wholesale, so it holds exactly this one
                    // schedule before it is sent to the device.
                    ArrayList b = new ArrayList();
                    b.add(bs);

                    bas.realBAS.backups.clear();
                    bas.realBAS.backups.addAll(b);

                    try
                    {
                        // A schedule failure is reported and returns, so the target is not mapped
                        // and no space threshold is sent for this run.
                        parent.getCurrentDevice().realDevice.setBackupSchedule(bas.realBAS);
                    }
                    catch (Exception e)
                    {
                        Tool.printDebugMsg(e);
                        e.printStackTrace();
                        parent.m_freezeDlg.setVisible(false);
                        msg.showMessageDialog(parent.getProperty("snapshotSchedule_setFailed_message"),
                                              parent.getProperty("MessageTitleError"),
                                              JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }

                // Mapping is requested on the target object itself; an LD takes a false argument
                // and an LV takes none.
                if(o1 instanceof DummyLD)
                {
                    DummyLD ld = (DummyLD) o1;
                    ld.mapping(false);
                }
                else if(o1 instanceof DummyLV)
                {
                    DummyLV lv = (DummyLV) o1;
                    lv.mapping();
                }
                else
                {
                    parent.m_freezeDlg.setVisible(false);
                    throw new Exception("Object Type Dismatch.");
                }

                // Gives the SAS a fresh space threshold descriptor and sends it to the device as
                // the last step.
                s.realSAS.spaceThres = new SpaceThresholdDes(9);
                s.realSAS.spaceThres.createNew(70, 1, 1);
                parent.getCurrentDevice().realDevice.setSpaceThreadHold(s.realSAS);

        }
        catch (EIException e)
        {
            // Device errors anywhere above that are not caught earlier: status 1 means an
            // operation is in progress, any other status goes to strangeOperationOccur with the
            // target length read so far.
            parent.m_freezeDlg.setVisible(false);
            if ( e.status == 1)
            {
                msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
                                      parent.getProperty("notificationDialogTitle_Error"),
                                      JOptionPane.ERROR_MESSAGE);
                return;
            } else
            {
                e.printStackTrace();
                // length is still 0 when the failure came before the target partition was read,
                // which picks the less-than-16 message.
                strangeOperationOccur(length);
                return;
            }
        }
        catch (Exception e2)
        {
            // Covers non-device exceptions, including the type mismatch thrown when the target or
            // source selection is neither an LD nor an LV.
            Tool.printDebugMsg(e2);
            e2.printStackTrace();
            parent.m_freezeDlg.setVisible(false);
            strangeOperationOccur(length);
            return;
        } finally {
            // Runs after every return above, so the freeze dialog is hidden even when a branch
            // forgot to hide it.
            parent.m_freezeDlg.setVisible(false);
        }
    }

    /**
     * Chooses the error text for a failed SAS creation by the target length: below 16 shows the
     * size-specific message. Example: length 8 or an unread length of 0 gives the less-than-16
     * text; 1024 gives the general one.
     */
    private void strangeOperationOccur(long length){
        if (length < 16)
        {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed_lessthan16"),
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
        } else
        {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"),
                                  parent.getProperty("notificationDialogTitle_Error"),
                                  JOptionPane.ERROR_MESSAGE);
        }

    }

    // 0: non_error
    // 1: shutdown
    // 2: sas
    // 3: bas source
    // 4: mapped part
    // 5: sas can't expand
    void extendSAS_actionPerformed(ActionEvent e)
    {
        // The returned code follows the numbering above; any non-zero code with a non-empty
        // message stops the extension with a warning and leaves this dialog open.
        int ret = checkSASExpandInput();
        if ( ret != 0)
        {
            String s = "";
            switch(ret)
            {
                case 1:
                    s = parent.getProperty("configSnapshot_extendSAS_MSG1");
                    break;
                case 2:
                    s = parent.getProperty("configSnapshot_extendSAS_MSG2");
                    break;
                case 3:
                    s = parent.getProperty("configSnapshot_extendSAS_MSG3");
                    break;
                case 4:
                    s = parent.getProperty("configSnapshot_extendSAS_MSG4");
                    break;
                case 5:
                    s = parent.getProperty("configSnapshot_extendSAS_MSG5");
                    break;
            }
            // Only a non-empty message stops the action; the switch covers every code
            // checkSASExpandInput returns.
            if ( !s.equals("") || s.length() != 0)
            {
                msg.showMessageDialog(s, parent.getProperty("MessageTitleWarning"),
                                      JOptionPane.WARNING_MESSAGE);
                return;
            }

        }

        // Hides this dialog, then the freeze dialog carries the progress message while the worker
        // runs.
        this.setVisible(false);
        parent.m_freezeDlg.setModal(true);
        parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_expandingSAS"));

        // construct() is the work given to tool.SwingWorker and starts with start(); it hides the
        // freeze dialog whether extendSAS returns or throws.
        new SwingWorker()
        {
            public Object construct()
            {
                try
                {
                    // Locking the device's realDevice keeps this extension from overlapping other
                    // code that locks the same object.
                    synchronized (parent.getCurrentDevice().realDevice)
                    {
                        extendSAS();
                    }
                } catch (Exception e)
                {
                    parent.m_freezeDlg.setVisible(false);
                }
                parent.m_freezeDlg.setVisible(false);
                return this;
            }
        }.start();
        // Shown after start(): with the freeze dialog modal, this call does not return until it is
        // hidden, so the worker must already be running.
        parent.m_freezeDlg.setVisible(true);
    }

    /**
     * Validates the create form in a fixed order and starts createSAS on a worker only when every
     * check passes: pairing, SAS, BAS and remote flags, mapped target, max BAT count, purge value,
     * selected partitions and SMS use. Each check that fails shows its own message and returns
     * with this dialog still open.
     */
    void createSAS_actionPerformed(ActionEvent e)
    {
        if ( !this.checkSASCreateInput() )
        {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_samePartition") + ".",
                                  parent.getProperty("MessageTitleWarning"),
                                  JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Each of these checks shows its own message, so only a boolean result is needed here.
        if ( checkIsSAS() ) return;
        if ( checkIsBAS() ) return;
        if ( checkIsRemote() ) return;
        // A target partition that is already mapped cannot hold the SAS.
        if ( checkIfMappedPartWhenCreateSAS())
        {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_mappedCantCreate"),
                                  parent.getProperty("MessageTitleError"),
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }

        int integer = 0;

        try
        {
            // The field is disabled by show(0), so normally it still holds DEFAULT_MAX_BATS; a
            // parse failure still gets a message.
            integer = Integer.parseInt(this.txt_maxBatCount.getText().trim());
        }
        catch (Exception ex)
        {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createImageNotInteger"),
                                  parent.getProperty("MessageTitleError"),
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Accepted range is 1 to CreateBASFrame.DEFAULT_MAX_BATS inclusive; 0 or a negative number
        // is rejected here, anything above that bound just below.
        if(integer <= 0)
        {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createImageLargerThanZero"),
                                  parent.getProperty("MessageTitleError"),
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }
        if ( integer > CreateBASFrame.DEFAULT_MAX_BATS)
        {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createImageLessThan") + " " + CreateBASFrame.DEFAULT_MAX_BATS,
                                  parent.getProperty("MessageTitleError"),
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Only the integer form of the purge value is checked here; its time limit is checked
        // inside createSAS.
        int temp = 0;
        try
        {
            temp = Integer.parseInt(this.txt_purgeValue.getText().trim());
        } catch (Exception ex)
        {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createPurgeInteger"),
                                  parent.getProperty("MessageTitleError"),
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The mode is recognized by comparing the selected text with the same localized property
        // setText added. Example: max BAT count 32 with a purge count of 40 is rejected; 32 is
        // allowed.
        if ( this.cbx_purgeType.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("snapshotSchedule_inBATCount"))
                && temp > integer )
            {
                msg.showMessageDialog(parent.getProperty("configSnapshot_createPurgeLessThanMax"),
                                      parent.getProperty("MessageTitleError"),
                                      JOptionPane.ERROR_MESSAGE);
                return;
            }

        // Set before the partition checks; the freeze dialog only becomes visible once the worker
        // has been started below.
        parent.m_freezeDlg.setModal(true);

        // -1 means no partition is selected in that panel; the target is checked first, then the
        // source.
        int primaryPart = this.partitionpanel.getSelectedIndex();
        int secondPart = this.sourcePartitionpanel.getSelectedIndex();

        if(primaryPart==-1)
        {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_msg_1"),
                                  parent.getProperty("MessageTitleWarning"),
                                  JOptionPane.WARNING_MESSAGE);
            return;
        }

        if(secondPart==-1)
        {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createBAS_msg_1"),
                                  parent.getProperty("MessageTitleWarning"),
                                  JOptionPane.WARNING_MESSAGE);
            return;
        }

        // ld_sum is the id of the selected target LD or LV, or 0 when neither is selected.
        int ld_sum = 0;
        Object o1 = (Object) this.ldlabelpanel.listLd.getSelectedValue();
        if(o1 instanceof DummyLD)
        {
            DummyLD ld1 = (DummyLD) o1;
            ld_sum = ld1.getId();
        }
        else if(o1 instanceof DummyLV)
        {
            DummyLV lv1 = (DummyLV) o1;
            ld_sum = lv1.getId();
        }

        // A target partition already used by an SMS cannot become a SAS.
        if ( parent.getCurrentDevice().getSMS(ld_sum, primaryPart) != null)
        {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createSASUsingSMS") + " .",
                                  parent.getProperty("MessageTitleWarning"),
                                  JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Same worker pattern as the extension: lock the device, run createSAS, hide the freeze
        // dialog, then show the freeze dialog here after start().
        parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSAS"));
        new SwingWorker() {
            public Object construct()
            {

                try
                {
                    synchronized (parent.getCurrentDevice().realDevice)
                    {
                        createSAS();
                    }
                } catch (Exception e)
                {
                    parent.m_freezeDlg.setVisible(false);
                }

                parent.m_freezeDlg.setVisible(false);
                return this;
            }
        }.start();
        parent.m_freezeDlg.setVisible(true);
    }

    /**
     * True when the selected source partition is mapped; false when nothing or neither an LD nor
     * an LV is selected.
     */
    boolean checkIfMappedPartWhenCreateBAS()
    {
        boolean ifMappedPart = false;
        Object o2 = (Object)this.sourceldlabelpanel.listLd.getSelectedValue();
        int index = this.sourcePartitionpanel.getSelectedIndex();

        if(o2 instanceof DummyLD) {
            DummyLD ld = (DummyLD)o2;
            if ( ld.isPartitionMapped(index) ) ifMappedPart = true;
        } else if(o2 instanceof DummyLV) {
            DummyLV lv = (DummyLV)o2;
            if ( lv.isPartitionMapped(index) ) ifMappedPart = true;
        }
        return ifMappedPart;
    }

    /**
     * Same test as checkIfMappedPartWhenCreateBAS, applied to the target list and its partition
     * panel.
     */
    boolean checkIfMappedPartWhenCreateSAS()
    {
        boolean ifMappedPart = false;
        Object o1 = (Object)this.ldlabelpanel.listLd.getSelectedValue();
        int index = this.partitionpanel.getSelectedIndex();

        if(o1 instanceof DummyLD) {
            DummyLD ld = (DummyLD)o1;
            if ( ld.isPartitionMapped(index) ) ifMappedPart = true;
        } else if(o1 instanceof DummyLV) {
            DummyLV lv = (DummyLV)o1;
            if ( lv.isPartitionMapped(index) ) ifMappedPart = true;
        }
        return ifMappedPart;
    }

    // 0: non_error
    // 1: shutdown
    // 2: sas
    // 3: bas source
    // 4: mapped part
    // 5: sas can't expand
    int checkSASExpandInput()
    {
        // Checks run in a fixed order and the first one that matches decides the code: shutdown,
        // partition already a SAS, partition already a BAS source, mapped partition, then the size
        // limit. With nothing selected the per-partition checks are skipped and the length taken
        // is 0.
        int ret = 0;
        int shutdown = 1;
        int sas = 2;
        int bas = 3;
        int mapped = 4;
        int sasCantExpand = 5;
        long len = 0;

        Object o = (Object)this.sasExtendTargetldlabelpanel.listLd.getSelectedValue();
        int i = sasExtendTargetPartitionpanel.getSelectedIndex();

        if(o instanceof DummyLD) {
            DummyLD ld = (DummyLD)o;
            if ( ld.realLD.isShutdown() ) return shutdown;
            if ( parent.getCurrentDevice().isSASPartition(ld.getId(), i)) return sas;
            if ( parent.getCurrentDevice().isBASSourcePartition(ld.getId(), i)) return bas;
            if ( ld.isPartitionMapped(i)) return mapped;
            len = (Long) ld.getPartition().get(i);
        } else if(o instanceof DummyLV) {
            DummyLV lv = (DummyLV)o;
            if ( lv.realLV.isShutdown() ) return shutdown;
            if ( parent.getCurrentDevice().isSASPartition(lv.getId(), i)) return sas;
            if ( parent.getCurrentDevice().isBASSourcePartition(lv.getId(), i)) return bas;
            if ( lv.isPartitionMapped(i)) return mapped;
            len = (Long) lv.getPartition().get(i);
        }

        // The size limit applies only when the SnapshotPane has a SAS selected.
        if (  this.snapshotPane.selectedSAS != null )
        {
            long id = this.snapshotPane.selectedSAS.realSAS.getSASUid();
            DummySAS sas2Expand = (DummySAS)parent.getCurrentDevice().getSAS(id);

            // Sums every media extent of the selected SAS and takes the size of extent 0 as the
            // base. Example: base 100, used 5800, new 200 gives 6000 >= 6000 and code 5; new 100
            // gives 5900 and passes. If no extent 0 exists, the base is 0 and any non-negative
            // total hits the limit.
            long maxLen = 0;
            long usedLen = 0;
            for (DummySASMediaExtent d : (Collection<DummySASMediaExtent>) parent.getCurrentDevice().SASMEs.values())
            {
                if ( d.realSASMediaExtent.getSASUid() == sas2Expand.realSAS.getSASUid())
                {
                    usedLen += d.realSASMediaExtent.getMediaExtentSize();
                    if ( d.realSASMediaExtent.getMediaExtentIndexInSAS() == 0 )
                        maxLen = d.realSASMediaExtent.getMediaExtentSize();
                }
            }

            // the SAS may grow to at most 60 times its first media extent
            if ( usedLen + len >= maxLen * 60)
                return sasCantExpand;
        }

        return ret;
    }

    /**
     * Fails when the target and source are of the same type and either one is shut down, or they
     * have the same id and the same partition index. Example: LD 2 partition 1 with LD 2 partition
     * 1 fails; LD 2 with LV 2 passes, since mixed pairs are not compared.
     */
    boolean checkSASCreateInput()
    {
        Object o1 = (Object)this.ldlabelpanel.listLd.getSelectedValue();
        Object o2 = (Object)this.sourceldlabelpanel.listLd.getSelectedValue();

        if(o1 instanceof DummyLD && o2 instanceof DummyLD) {
            DummyLD ld1 = (DummyLD)o1;
            DummyLD ld2 = (DummyLD)o2;
            if ( ld1.realLD.isShutdown() || ld2.realLD.isShutdown() ) return false;
            if (  ld1.getId() == ld2.getId()
                  && this.partitionpanel.getSelectedIndex() == sourcePartitionpanel.getSelectedIndex()
               ) return false;
        }

        if(o1 instanceof DummyLV && o2 instanceof DummyLV) {
            DummyLV lv1 = (DummyLV)o1;
            DummyLV lv2 = (DummyLV)o2;
            if ( lv1.realLV.isShutdown() || lv2.realLV.isShutdown() ) return false;
            if (  lv1.getId() == lv2.getId()
                  && this.partitionpanel.getSelectedIndex() == sourcePartitionpanel.getSelectedIndex()
               ) return false;
        }

        // The caller shows the same-partition warning for every false result, the shutdown case
        // included.
        return true;
    }

    /**
     * True when the source partition panel flags its selected partition as a SAS.
     */
    boolean checkIsSourceAsSAS()
    {
        int index = this.sourcePartitionpanel.getSelectedIndex();
        if ( this.sourcePartitionpanel.getIsSAS(index) ) return true;
        return false;
    }


    /**
     * Rejects a source or target partition that is already a SAS; the source is checked first and
     * each side has its own message.
     */
    boolean checkIsSAS()
    {
        int index = this.sourcePartitionpanel.getSelectedIndex();
        if ( this.sourcePartitionpanel.getIsSAS(index) ) {
            msg.showMessageDialog(
                       parent.getProperty("configSnapshot_createSAS_SelectedBASisAlreadySAS") + ".",
                       parent.getProperty("notificationDialogTitle_Notify"),
                       JOptionPane.WARNING_MESSAGE);
            return true;
        }

        int index2 = this.partitionpanel.getSelectedIndex();
        if ( this.partitionpanel.getIsSAS(index2) ) {
            msg.showMessageDialog(
                       parent.getProperty("configSnapshot_createSAS_SelectedSASisAlreadySAS") + ".",
                       parent.getProperty("notificationDialogTitle_Notify"),
                       JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * Same pattern as checkIsSAS for partitions already used as a BAS.
     */
    boolean checkIsBAS()
    {
        int index = this.sourcePartitionpanel.getSelectedIndex();
        if ( this.sourcePartitionpanel.getIsBAS(index) ) {
            msg.showMessageDialog(
                       parent.getProperty("configSnapshot_createSAS_SelectedBASisAlreadyBAS") + ".",
                       parent.getProperty("notificationDialogTitle_Notify"),
                       JOptionPane.WARNING_MESSAGE);
            return true;
        }

        int index2 = this.partitionpanel.getSelectedIndex();
        if ( this.partitionpanel.getIsBAS(index2) ) {
            msg.showMessageDialog(
                       parent.getProperty("configSnapshot_createSAS_SelectedSASisAlreadyBAS") + ".",
                       parent.getProperty("notificationDialogTitle_Notify"),
                       JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * Same pattern as checkIsSAS for partitions flagged as remote.
     */
    boolean checkIsRemote()
    {
        int index = this.sourcePartitionpanel.getSelectedIndex();
        if ( this.sourcePartitionpanel.getIsRemote(index) ) {
            msg.showMessageDialog(
                       parent.getProperty("configSnapshot_createSAS_SelectedBASisAlreadyRemote") + ".",
                       parent.getProperty("notificationDialogTitle_Notify"),
                       JOptionPane.WARNING_MESSAGE);
            return true;
        }

        int index2 = this.partitionpanel.getSelectedIndex();
        if ( this.partitionpanel.getIsRemote(index2) ) {
            msg.showMessageDialog(
                       parent.getProperty("configSnapshot_createSAS_SelectedSASisAlreadyRemote") + ".",
                       parent.getProperty("notificationDialogTitle_Notify"),
                       JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * The result depends only on the source selection: true when any BAS on the device has the
     * selected source LD/LV id and partition index.
     */
    boolean checkIsBASUsed()
    {
        Object o1 = (Object)this.ldlabelpanel.listLd.getSelectedValue();
        Object o2 = (Object)this.sourceldlabelpanel.listLd.getSelectedValue();


        int partition1 = this.partitionpanel.getSelectedIndex();
        int partition2 = this.sourcePartitionpanel.getSelectedIndex();

        int id1 = 0;
        int id2 = 0;
        int partitionID1 = 0;
        int partitionID2 = 0;
        int basID = 0;
        int ldlvID2 = 0;
        int partitionIndex2 = 0;

        if(o1 instanceof DummyLD) {
            DummyLD ld1 = (DummyLD)o1;
            id1 = ld1.getId();
        } else if(o1 instanceof DummyLV) {
            DummyLV lv1 = (DummyLV)o1;
            id1 = lv1.getId();
        }

        if(o2 instanceof DummyLD) {
            DummyLD ld2 = (DummyLD)o2;
            id2 = ld2.getId();
        } else if(o2 instanceof DummyLV) {
            DummyLV lv2 = (DummyLV)o2;
            id2 = lv2.getId();
        }

        for ( DummyBAS b : (Collection<DummyBAS>) parent.getCurrentDevice().BASs.values())
        {
            ldlvID2 = b.realBAS.getLdLvId();
            partitionIndex2 = b.realBAS.getPartitionIndex();
            if( id2 == ldlvID2 && partition2 == partitionIndex2) return true;
        }
        return false;
    }

    /**
     * Re-reads every localized string and can be called again after the language changes. Each
     * combo is cleared before refilling, so repeated calls never duplicate items.
     */
    public void setText() {
        jLabelMaxBatCount.setText(parent.getProperty("configSnapshot_MaxBATCount")+" :");
        // The step prefixes exist only here, not in jbInit, so they appear once the constructor
        // calls this method.
        groupBoxSASCreateTarget.setLabel("Step 1." + parent.getProperty("configSnapshot_LDLVTargetGroup"));
        groupBoxSASExtendTarget.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));
        gBoxSource.setLabel("Step 2." + parent.getProperty("configSnapshot_LDLVSourceGroup"));
        jLabel8.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_InputHex") + ")");
        jLabel4.setText(parent.getProperty("hostLunMapFrameMapFilter_GroupName") + ":");
        jLabel12.setText(parent.getProperty("hostLunMapFrameMapFilter_AccessMode") + ":");
        jLabel20.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_InputHex") + ")");
        groupBox17.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapFilter"));
        jTextField3.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultIdMask"));
        jLabel9.setText(parent.getProperty("hostLunMapFrameMapFilter_Type") + ":");
        jLabel7.setText(parent.getProperty("hostLunMapFrameMapFilter_IdMask") + ":");
        jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId") + ":");
        jTextField1.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));

        jButtonExtendSASCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
        jButtonExtendSAS.setText(parent.getProperty("ButtonOk"));
        jButton5.setText(parent.getProperty("configDS_CreateSASButton"));
        jButton7.setText(parent.getProperty("hostLunMapFrameCancelButton"));

        jComboBox2.removeAllItems();
        jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Include"));
        jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Exclude"));

        jComboBox6.removeAllItems();
        jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadWrite"));
        jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadOnly"));

        jLabelType.setText(parent.getProperty("snapshotSchedule_purgeThresholdType") + " :");
        jLabelValue.setText(parent.getProperty("snapshotSchedule_purgeThresholdValue") + " :");
        // Adding the first item to the empty combo selects index 0, which fires the purge listener
        // and resets the value to 7 weeks.
        cbx_purgeType.removeAllItems();
        cbx_purgeType.addItem(parent.getProperty("snapshotSchedule_inTime"));
        cbx_purgeType.addItem(parent.getProperty("snapshotSchedule_inBATCount"));

    }

    /**
     * Renders host id combo entries: a String without "(" is a channel WWPN and gets the channel
     * icon; a "hostid (wwname)" entry gets no icon.
     */
    class WwnRenderer extends JLabel implements ListCellRenderer
    {
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            // The same label is reused, so a null or non-String value keeps the text and icon of
            // the last rendered row.
            if(value != null)
            {
                if(value instanceof String)
                {
                    String wwn = (String) value;
                    if(wwn.indexOf("(") == -1)
                    {
                        setIcon(parent.getImageIcon("channelListIcon"));
                        setText(wwn);
                    }
                    else
                    {
                        setIcon(null);
                        setText(wwn);
                    }
                }
            }
            return this;
        }
    }

    /**
     * Left click on a source entry loads its partitions into the source panel, selects partition 0
     * and unlocks the create button and the purge controls; the max BAT field stays locked.
     */
    class MouseListenerOnSourceDrives extends MouseInputAdapter
    {
        public void mouseClicked(MouseEvent e)
        {

            // Re-adding both children attaches the source row and purge pane that
            // reInitLdLvListModel removed; a component already in the container is moved, not
            // duplicated.
            JList list = (JList) e.getSource();
            gBoxSource.add(ingBoxSource, null);
            gBoxSource.add(purgePane, null);

            // Selects the first entry when none is selected, for any mouse button; an empty list
            // stays without a selection.
            if (list.getSelectedIndex() < 0)
            {
                list.setSelectedIndex(0);
            }
            if(e.getButton() == MouseEvent.BUTTON1)
            {
                if (list.getSelectedIndex() >= 0)
                {
                    if(list.getSelectedValue() instanceof DummyLD)
                    {
                        DummyLD ld = (DummyLD) list.getSelectedValue();
                        sourcePartitionpanel.setPartition(ld);
                        sourcePartitionpanel.setModifiable(1);
                        sourcePartitionpanel.setSelectedIndex(0);
                        jButton5.setEnabled(true);
                        txt_maxBatCount.setEnabled(false);
                        cbx_purgeType.setEnabled(true);
                        txt_purgeValue.setEditable(true);
                        cbxPeriod.setEnabled(true);
                    }
                    else if(list.getSelectedValue() instanceof DummyLV)
                    {
                        DummyLV lv = (DummyLV) list.getSelectedValue();
                        sourcePartitionpanel.setPartition(lv);
                        sourcePartitionpanel.setModifiable(1);
                        sourcePartitionpanel.setSelectedIndex(0);
                        jButton5.setEnabled(true);
                        txt_maxBatCount.setEnabled(false);
                        cbx_purgeType.setEnabled(true);
                        txt_purgeValue.setEditable(true);
                        cbxPeriod.setEnabled(true);
                    }
                    
                    sourcePartitionpanel.revalidate();
                    sourcePartitionpanel.repaint();
                    sourcePartitionpanel.setVisible(true);
                    sourcePartitionpanel.setModifiable(1);
                    // Attaches the partition panel after it is filled, since reInitLdLvListModel
                    // and show(0) removed it.
                    ingBoxSource.add(sourcePartitionpanel, null);
                    ingBoxSource.revalidate();
                    ingBoxSource.repaint();
                }
                // Repacks only after a left click, when the partition panel may have been added;
                // validate and repaint below run for every button.
                pack();
            }
            validate();
            repaint();
        }

    }

    /**
     * Left click on a target entry loads its partitions into the target panel, selects partition 0
     * and attaches the panel; it does not enable the create button, which waits for a source
     * click.
     */
    class MouseListenerOnDrives extends MouseInputAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            JList list = (JList) e.getSource();
            if(e.getButton() == MouseEvent.BUTTON1)
            {
                // With no selection there is nothing to load, so the click is ignored.
                if (list.getSelectedIndex() < 0)
                {
                    return ;
                }
                if (list.getSelectedIndex() >= 0)
                {
                    if(list.getSelectedValue() instanceof DummyLD)
                    {
                        DummyLD ld = (DummyLD) list.getSelectedValue();
                        partitionpanel.setPartition(ld);
                        partitionpanel.setModifiable(1);
                        partitionpanel.setSelectedIndex(0);
                        sourceldlabelpanel.setVisible(true);
                    }
                    else if(list.getSelectedValue() instanceof DummyLV)
                    {
                        DummyLV lv = (DummyLV) list.getSelectedValue();
                        partitionpanel.setPartition(lv);
                        partitionpanel.setModifiable(1);
                        partitionpanel.setSelectedIndex(0);
                        sourceldlabelpanel.setVisible(true);
                    }
                    
                    partitionpanel.revalidate();
                    partitionpanel.repaint();
                    partitionpanel.setVisible(true);
                    partitionpanel.setModifiable(1);
                    // Re-attaches the panel that reInitLdLvListModel removed from the Step 1 box.
                    groupBoxSASCreateTarget.add(partitionpanel, null);
                    groupBoxSASCreateTarget.revalidate();
                    groupBoxSASCreateTarget.repaint();
                    ldlabelpanel.repaint();
                }
                pack();
            }
        }
    }

    /**
     * Loads the clicked entry's partitions for the extend view and selects partition 0.
     */
    class MouseListenerOnSasExtendTarget extends MouseInputAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            JList list = (JList) e.getSource();

            if (list.getSelectedIndex() < 0)
            {
                return ;
            }

            // Attached before the button test, so a click with any button shows the panel; only a
            // left click loads new partitions into it.
            groupBoxSASExtendTarget.add(sasExtendTargetPartitionpanel, null);
           
            if(e.getButton() == MouseEvent.BUTTON1)
            {
                if (list.getSelectedIndex() >= 0)
                {
                    if(list.getSelectedValue() instanceof DummyLD)
                    {
                        DummyLD ld = (DummyLD) list.getSelectedValue();
                        sasExtendTargetPartitionpanel.setPartition(ld);
                        sasExtendTargetPartitionpanel.setModifiable(1);
                    }
                    else if(list.getSelectedValue() instanceof DummyLV)
                    {
                        DummyLV lv = (DummyLV) list.getSelectedValue();
                        sasExtendTargetPartitionpanel.setPartition(lv);
                        sasExtendTargetPartitionpanel.setModifiable(1);
                    }

                    sasExtendTargetPartitionpanel.setSelectedIndex(0);
                    sasExtendTargetPartitionpanel.revalidate();
                    sasExtendTargetPartitionpanel.setVisible(true);
                    sasExtendTargetPartitionpanel.setModifiable(1);
                    sasExtendTargetPartitionpanel.repaint();
                    sasExtendTargetldlabelpanel.repaint();
                }
                pack();
            }
        }

    }

    /**
     * Shared renderer for all three LD/LV lists: one line with id, optional controller tag, RAID
     * text for LDs only, and size, plus selection styling.
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer
    {
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            // Stays empty unless the device assigns by controller role.
            String assignCtrl="";

            if(value != null)
            {
                if(value instanceof DummyLD)
                {
                    DummyLD ld = (DummyLD) value;
                    // Tag by device mode and getAssign(): by slot gives (P) for 0 and (S)
                    // otherwise; by location gives (A) for 0 and (B) otherwise. Example: by slot,
                    // role supported, getAssign() 0 gives "ID: 1, (P), ..." with the localized
                    // labels.
                    if (!parent.getCurrentDevice().isAssignByLocation())
                    {
                        if (!parent.getCurrentDevice().isAssignByCtlrRole())
                        {
                            assignCtrl = "";
                        }
                        else //By Slot, By Ctlr Role Supported.
                        {
                            assignCtrl = ld.getAssign() == 0 ? "(P), ":"(S), ";
                        }
                    }
                    else //By Location
                    {
                        if (!parent.getCurrentDevice().isAssignByCtlrRole())
                        {
                            assignCtrl = "";
                        }
                        else //By Location, By Ctlr Role Supported.
                        {
                            assignCtrl = ld.getAssign() == 0 ? "(A), ":"(B), ";
                        }
                    }

                    // LD text: id, tag, getRaidLvString, then size followed by the MB unit label.
                    this.setText(parent.getProperty("IdLabel")
                                 +": "+ld.getIdString()
                                 +", "+assignCtrl+ld.getRaidLvString()+", "
                        +parent.getProperty("SizeLabel")
                        +": "+ld.getSize()
                                 +parent.getProperty("SizeUnitLabel_MB")
                                 );
                }
                else if(value instanceof DummyLV)
                {
                    DummyLV lv = (DummyLV) value;

                    if (!parent.getCurrentDevice().isAssignByLocation())
                    {
                        if (!parent.getCurrentDevice().isAssignByCtlrRole())
                        {
                            assignCtrl = "";
                        }
                        else //By Slot, By Ctlr Role Supported.
                        {
                            assignCtrl = lv.getAssign() == 0 ? "(P), ":"(S), ";
                        }
                    }
                    else //By Location
                    {
                        if (!parent.getCurrentDevice().isAssignByCtlrRole())
                        {
                            assignCtrl = "";
                        }
                        else //By Location, By Ctlr Role Supported.
                        {
                            assignCtrl = lv.getAssign() == 0 ? "(A), ":"(B), ";
                        }
                    }

                    // LV text has no RAID part: id, tag, then size with the MB unit label.
                    this.setText(parent.getProperty("IdLabel")+": "+lv.getIdString()
                                 +", "+assignCtrl+parent.getProperty("SizeLabel")+": "+lv.getSize()
                                 +parent.getProperty("SizeUnitLabel_MB")
                                 );
                }
            }
            // Selected rows get the selected icon, bold font and the parent's selection colours;
            // opaque is needed for the background to show.
            if (isSelected)
            {
                if(value instanceof DummyLD)
                {
                    setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
                }
                else if(value instanceof DummyLV)
                {
                    setIcon(parent.getImageIcon("logicalVolumeListSelectedIcon"));
                }
                setFont(getFont().deriveFont(Font.BOLD));
                this.setOpaque(true);
                this.setBackground(parent.selectedBackground);
                this.setForeground(parent.selectedForeground);
            }
            else
            {
                // Unselected rows copy the create target list's colours, so all three lists look
                // the same.
                if(value instanceof DummyLD)
                {
                    setIcon(parent.getImageIcon("logicalDriveListIcon"));
                }
                else if(value instanceof DummyLV)
                {
                    setIcon(parent.getImageIcon("logicalVolumeListIcon"));
                }
                // The font is derived from the current one each time, so a row that was bold while
                // selected returns to plain.
                setBackground(ldlabelpanel.listLd.getBackground());

                setForeground(ldlabelpanel.listLd.getForeground());
                setFont(getFont().deriveFont(Font.PLAIN));
            }
            return this;
        }
    }
}
