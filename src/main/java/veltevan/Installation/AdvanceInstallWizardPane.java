/*
 * Runs a five-step modal wizard that turns the drives supplied by the main frame into one logical
 * drive, or a source and target pair when mirroring is chosen, with an optional snapshot area,
 * split mirror and LUN mapping. Next and Back move typeIndex and call setPane, which rebuilds the
 * right-hand page and the step list on the left; Next first copies the current page's inputs into
 * shared fields (driveAmount, raidLevel, driveSize, sasSize, basSize, the isSupport flags,
 * isPrimary) that later pages and the batch job read. Step 5 runs startBatchProcess, whose worker
 * calls createLD, waits for the drives, splits partitions, then calls createSnapshot, createMirror
 * and createMap in that order, leaving the results in ld and ld2 for the finish page. The
 * allocation step and the snapshot and mirror checkboxes appear only when the device reports each
 * feature with an expiry day other than 65535 and 65534; with neither feature the list has four
 * steps and Next and Back skip the allocation step.
 */
package veltevan.Installation;

import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SpaceThresholdDes;
import jalterix.dataService.dataServiceCode;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import veltevan.DummyBAS;
import veltevan.DummyChannel;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.DummySAS;
import veltevan.DummySCSIID;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.snapshot.CreateBASFrame;
import veltevan.view.FrontViewPane;

import tool.SwingWorker;
import tool.Tool;

/**
 * Implements SetTextCall only through setText, which just repaints; all wizard state lives in the
 * instance fields below, which the step handlers, setPane and the batch worker read and write in
 * step order.
 */
public class AdvanceInstallWizardPane extends InternalDialog implements SetTextCall
{
    /**
     * Candidate drives, filled once in jbInit with either all non-LD drives or only those of the
     * type picked in the mixed-drive prompt. Its size decides which step 1 checkboxes are enabled
     * and the diskAmount of step 2, and every consumer (setAvailableSize, getDisks, btnNext, the
     * batch worker) re-filters it with the same test, diskStatus not 25, status 1 and
     * logicalDriveID 0, taking drives in list order.
     */
    ArrayList disks = new ArrayList();
    MainFrame parent;
    JOptionPanel msg;
    /**
     * Self-reference used as the owner of message dialogs inside the anonymous listeners, where
     * this names the listener object rather than the dialog.
     */
    AdvanceInstallWizardPane Handle = this;
    /**
     * Page containers; setPane puts the current step's page below txtPane inside customizedPane,
     * so only one page is visible at a time.
     */
    GroupBox overviewPane = new GroupBox(), spareSnapPane = new GroupBox(), raidLevelPane =
            new GroupBox(), snapshotAllocPane = new GroupBox(), summaryPane =
            new GroupBox(), finishPane = new GroupBox(), customizedPane = new GroupBox();

    JPanel basePane = new JPanel();
    /**
     * Step list on the left; setPane clears and refills it on each page change, with the current
     * step written in BOLD_BLACK and the others in BLACK.
     */
    JTextPane leftPane = new JTextPane();
    JPanel leftOuterPane = new JPanel();
    JPanel txtPane = new JPanel();
    /**
     * Title and explanation of the current step, rebuilt by setPane through clearText and
     * insertText.
     */
    JTextPane txtOverViewDesc = new JTextPane();
    JPanel nextBackPane = new JPanel();

    JPanel spareSnapPane1 = new JPanel(), spareSnapPane2 = new JPanel(), spareSnapPane3 =
            new JPanel();
    // spare, snapshot and mirror check boxes
    JCheckBox spareSnapInput1 = new JCheckBox(), spareSnapInput2 =
            new JCheckBox(), spareSnapInput3 = new JCheckBox();

    JPanel raidLevelPane0 = new JPanel(), raidLevelPane1 = new JPanel(), raidLevelPane2 =
            new JPanel(), raidLevelPane3 = new JPanel(), raidLevelPane4 = new JPanel();
    JLabel raidLevelLabel0 = new JLabel(), raidLevelLabel1 = new JLabel(),
            raidLevelLabel2 = new JLabel(), raidLevelLabel3 = new JLabel(), raidLevelLabel4 =
                    new JLabel();
    /**
     * raidLevelInput0 holds the profile, raidLevelInput1 the drive count as text, raidLevelInput2
     * the RAID level as property text and raidLevelInput4 the controller choice; the text field
     * raidLevelInput3 below holds the per-drive size that summaries show in MB.
     */
    JComboBox raidLevelInput0 = new JComboBox(), raidLevelInput1 = new JComboBox(),
            raidLevelInput2 = new JComboBox(), raidLevelInput4 = new JComboBox();
    JTextField raidLevelInput3 = new JTextField();
    
    // upper limit for the drive size input
    int MaxAvailibleDriveSize = 0;

    JPanel snapshotAllocPane1 = new JPanel(), snapshotAllocPane2 = new JPanel();
    JLabel snapshotAllocLabel1_1 = new JLabel(), snapshotAllocLabel2_1 = new JLabel(),
            snapshotAllocLabel1_2 = new JLabel(), snapshotAllocLabel2_2 = new JLabel();
    /**
     * Snapshot split percentages; their change listeners keep the pair summing to 100, and btnNext
     * at step 3 copies them into sasSize and basSize.
     */
    JSpinner snapshotAllocPaneInput1 = new JSpinner(), snapshotAllocPaneInput2 =
            new JSpinner();

    /**
     * Step 4 shows the saved choices here; finTable below shows the created objects on step 5.
     */
    JTable summaryTable = new JTable();
    JScrollPane summaryScrollPane = new JScrollPane(summaryTable);
    /**
     * Drive-bay view on the finish page; setPane step 5 reinitialises it and marks the slots of
     * the drives in ld and ld2.
     */
    FrontViewPane frontView;
    JTable finTable = new JTable();
    JScrollPane finScrollPane = new JScrollPane(finTable);
    JLabel labOverView = new JLabel();
    JPanel panSnapshotButton = new JPanel();
    JButton btnBack = new JButton(), btnNext = new JButton(), btnCancel = new JButton();
    FlowLayout fLayout1 = new FlowLayout();

    /**
     * Shared text styles for insertText, built in the static block: BOLD_BLACK marks titles and
     * the current step, BLACK ordinary text, and RED the summary content.
     */
    static SimpleAttributeSet ITALIC_GRAY = new SimpleAttributeSet();
    static SimpleAttributeSet BOLD_BLACK = new SimpleAttributeSet();
    static SimpleAttributeSet BLACK = new SimpleAttributeSet();
    static SimpleAttributeSet RED = new SimpleAttributeSet();
    /**
     * Logical drives made by the batch worker: ld from the first drive set, ld2 only when
     * mirroring yields a second set. The finish page and getFinTabData read them after the worker
     * has hidden the freeze dialog; null means that drive was not created.
     */
    DummyLD ld = null, ld2 = null;
    int maxPart = -1, typeIndex = 1; // type 1.-spare&snapshot
    // 2.-configLdPanel;
    // 3.-spare&snapshotAlloc;
    // 4.-Overview;
    // 5.-finish
    boolean isRedundent = false;
    /**
     * Checkbox choices captured by btnNext: spare and mirror are reread on every Next click, while
     * isSupportSnapshot is set only when leaving step 3; entering step 1 at construction clears
     * all three and entering step 3 forward clears the snapshot flag.
     */
    boolean isSupportSpare = false;
    boolean isSupportSnapshot = false;
    boolean isSupportMirror = false;
    /**
     * True when the first controller item is selected; createLD turns it into the controller
     * argument (0 for true, 1 for false) and createMap uses it to choose primary or secondary SCSI
     * IDs.
     */
    boolean isPrimary = true;
    /**
     * Set only after createMirror has started syncing; getFinTabData waits for mirror objects only
     * when it is true, so a failed mirror does not hold up the finish page.
     */
    boolean isMirrorCreated = false;
    /**
     * Level as the combo's property text; getRaidLevel converts it into the numeric code used by
     * createLD and getNewLdSize.
     */
    String raidLevel = "";
    /**
     * driveAmount is the chosen data-drive count without the spare, driveSize the per-drive size,
     * sasSize and basSize the two step-3 percentages, and diskAmount the largest count offered in
     * the drive-count combo, computed by setPane step 2.
     */
    int driveAmount = 0, driveSize = 0,
            sasSize = 0, basSize = 0, diskAmount = 0;
    /**
     * Records that a profile found none of its RAID levels and was switched back to custom; the
     * custom branch of the profile listener shows one warning for it and clears it.
     */
    boolean errorProfile = false;
    /**
     * Copied from CreateBASFrame and passed as the last argument of createBAS when createSnapshot
     * builds the BAS.
     */
    int DEFAULT_MAX_BATS = CreateBASFrame.DEFAULT_MAX_BATS;

    /**
     * Runs once per class load; the four sets share Helvetica 12 and differ only in color, bold
     * and italic.
     */
    static
    {
        StyleConstants.setForeground(ITALIC_GRAY, Color.gray);
        StyleConstants.setItalic(ITALIC_GRAY, true);
        StyleConstants.setFontFamily(ITALIC_GRAY, "Helvetica");
        StyleConstants.setFontSize(ITALIC_GRAY, 12);

        StyleConstants.setForeground(BOLD_BLACK, Color.black);
        StyleConstants.setBold(BOLD_BLACK, true);
        StyleConstants.setFontFamily(BOLD_BLACK, "Helvetica");
        StyleConstants.setFontSize(BOLD_BLACK, 12);

        StyleConstants.setForeground(BLACK, Color.black);
        StyleConstants.setFontFamily(BLACK, "Helvetica");
        StyleConstants.setFontSize(BLACK, 12);

        StyleConstants.setForeground(RED, Color.red);
        StyleConstants.setFontFamily(RED, "Helvetica");
        StyleConstants.setFontSize(RED, 12);
    }

    // Construct the frame
    public AdvanceInstallWizardPane(MainFrame p)
    {
        // msg is borrowed from the parent frame and used for most warnings and errors in the
        // handlers below.
        super(p, "", true, false);
        parent = p;
        msg = parent.msg;
        this.setTitle(parent.getProperty("configInstallWizardString"));
        this.setResizable(false);
        // Any exception from jbInit, setText or setUnifyColor is printed and swallowed, so the
        // dialog is still constructed even if building stopped partway.
        try
        {
            jbInit();
            setText();
            setUnifyColor();
        }
        catch (Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        repaint();
    }

    /**
     * Labels are set once in jbInit from parent.getProperty, so the SetTextCall hook only needs to
     * repaint.
     */
    public void setText()
    {
        repaint();
    }

    // Component initialization
    private void jbInit() throws Exception
    {

        // jbInit reads device settings, chooses the candidate drives, lays out every page once and
        // wires the listeners; setPane swaps pages afterwards. maxPart comes from a device page
        // value, and a failed read is logged and leaves it at -1.
        try
        {
            maxPart =
                    parent.getCurrentDevice().realDevice.getPage00().getIntValue(86, 1);
        }
        catch (Exception e1)
        {
            Tool.printDebugMsg(e1);
            e1.printStackTrace();
        }
        // Redundancy decides below whether the controller row is shown, and setPane step 4 adds a
        // controller row to the summary only when it is set.
        isRedundent = parent.getCurrentDevice().isRedundantEnabled();
        // When the device cannot mix drive types but already holds more than one, the user must
        // pick a type. Each combo entry shows a type and its count of available non-LD drives, and
        // the entries follow the order of list, so the selected index maps straight back to a
        // type.
        if (!parent.getCurrentDevice().realDevice.isSupportMixDrive()
                && parent.getCurrentDevice().realDevice.isAnyMixedDrive())
        {
            JOptionPane mPane = new JOptionPane();
            JComboBox driveType = new JComboBox();
            String dftName = "";
            ArrayList list = parent.getCurrentDevice().realDevice.getExistDriveTypes();
            int size = list.size();
            for (int i = 0; i < size; i++)
            {
                driveType.addItem(parent.getProperty("installationWizard_DriveType") + " : "
                        + (String) list.get(i) + " - "
                        + parent.getProperty("installationWizard_Amount") + " : "
                        + parent.getAvailableNonLdDiskCountByType((String) list.get(i)));
            }
            JLabel dftBarIDLabel =
                    new JLabel(parent.getProperty("installationWizard_mixDriveWarning"));
            JPanel lookIn = new JPanel();
            lookIn.setLayout(new VerticalFlowLayout());
            lookIn.add(dftBarIDLabel, null);
            lookIn.add(driveType, null);

            // OK loads only drives of the chosen type into disks; Cancel returns at once, so no
            // layout, buttons or listeners are set up and disks stays empty.
            if (JOptionPane.showConfirmDialog(Handle, lookIn, parent
                    .getProperty("MessageTitleWarning"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
            {
                disks =
                        parent.getAvailableNonLdDiskByType((String) list.get(driveType
                                .getSelectedIndex()));
            }
            else
            {
                return;
            }
        }
        else
            disks = parent.getAvailableNonLdDisk();

        // pane
        this.getContentPane().setLayout(new VerticalFlowLayout());
        basePane.setLayout(new FlowLayout());
        leftPane.setLayout(new VerticalFlowLayout());

        // The step list is fixed at 150x450 in minimum, maximum and preferred size, and
        // customizedPane below at 550x600, so page changes in setPane do not change the dialog's
        // layout widths.
        leftPane.setMaximumSize(new Dimension(150, 450));
        leftPane.setMinimumSize(new Dimension(150, 450));
        leftPane.setPreferredSize(new Dimension(150, 450));
        leftPane.setBackground(txtPane.getBackground());
        leftPane.setEditable(false);

        leftOuterPane.setLayout(new BorderLayout());
        leftOuterPane.add(leftPane, BorderLayout.CENTER);

        customizedPane.setLayout(new VerticalFlowLayout());
        customizedPane.setMaximumSize(new Dimension(550, 600));
        customizedPane.setMinimumSize(new Dimension(550, 600));
        customizedPane.setPreferredSize(new Dimension(550, 600));

        nextBackPane.setLayout(fLayout1);
        // Right alignment with 10 px gaps keeps Back, Next and Cancel at the bottom right in that
        // order.
        fLayout1.setAlignment(FlowLayout.RIGHT);
        fLayout1.setHgap(10);

        nextBackPane.add(btnBack, null);
        nextBackPane.add(btnNext, null);
        nextBackPane.add(btnCancel, null);
        btnBack.setBackground(MainFrame.buttonColor);
        btnBack.setMinimumSize(new Dimension(90, 27));
        btnBack.setPreferredSize(new Dimension(90, 27));
        btnBack.setText(parent.getProperty("installationWizard_back"));
        // Each button forwards through its adapter class to the matching *_actionPerformed method
        // of this dialog.
        btnBack
                .addActionListener(new AdvanceinstallWizard_btnBack_actionAdapter(this));
        btnNext.setBackground(MainFrame.buttonColor);
        btnNext.setMinimumSize(new Dimension(90, 27));
        btnNext.setPreferredSize(new Dimension(90, 27));
        btnNext.setText(parent.getProperty("installationWizard_next"));
        btnNext
                .addActionListener(new AdvanceinstallWizard_btnNext_actionAdapter(this));
        btnCancel.setBackground(MainFrame.buttonColor);
        btnCancel.setMinimumSize(new Dimension(90, 27));
        btnCancel.setPreferredSize(new Dimension(90, 27));
        btnCancel.setText(parent.getProperty("installationWizard_cancel"));
        btnCancel
                .addActionListener(new AdvanceinstallWizard_btnCancel_actionAdapter(this));

        txtOverViewDesc.setEditable(false);
        txtPane.setLayout(new BorderLayout());
        txtOverViewDesc.setBackground(txtPane.getBackground());

        txtPane.add(txtOverViewDesc, BorderLayout.CENTER);

        spareSnapPane.setMinimumSize(new Dimension(550, 150));
        spareSnapPane.setMaximumSize(new Dimension(550, 200));
        spareSnapPane.setPreferredSize(new Dimension(550, 200));
        spareSnapPane.setLayout(new VerticalFlowLayout());
        spareSnapPane1.setLayout(new FlowLayout(FlowLayout.LEFT));
        spareSnapPane2.setLayout(new FlowLayout(FlowLayout.LEFT));
        spareSnapPane3.setLayout(new FlowLayout(FlowLayout.LEFT));

        spareSnapInput1.setText(parent
                .getProperty("installationWizard_label_spareSnapLabel1"));
        spareSnapInput2.setText(parent
                .getProperty("installationWizard_label_spareSnapLabel2"));
        spareSnapInput3.setText(parent
                .getProperty("installationWizard_label_spareSnapLabel3"));
        spareSnapPane1.add(spareSnapInput1, null);
        spareSnapPane3.add(spareSnapInput3, null);
        spareSnapPane2.add(spareSnapInput2, null);
        spareSnapPane.add(spareSnapPane1, null);
        spareSnapPane.add(spareSnapPane2, null);
        spareSnapPane.add(spareSnapPane3, null);

        raidLevelPane.setLayout(new VerticalFlowLayout());
        raidLevelPane0.setLayout(new FlowLayout(FlowLayout.LEFT));
        raidLevelPane1.setLayout(new FlowLayout(FlowLayout.LEFT));
        raidLevelPane2.setLayout(new FlowLayout(FlowLayout.LEFT));
        raidLevelPane3.setLayout(new FlowLayout(FlowLayout.LEFT));
        raidLevelPane4.setLayout(new FlowLayout(FlowLayout.LEFT));

        raidLevelLabel0.setText(parent.getProperty("installationWizard_label_raidLevelLabel0"));
        raidLevelLabel1.setText(parent.getProperty("installationWizard_label_raidLevelLabel1"));
        raidLevelLabel2.setText(parent.getProperty("installationWizard_label_raidLevelLabel2"));
        raidLevelLabel3.setText(parent.getProperty("installationWizard_label_raidLevelLabel3"));
        raidLevelLabel4.setText(parent.getProperty("installationWizard_label_raidLevelLabel4"));
        raidLevelLabel0.setPreferredSize(new Dimension(130, 20));
        raidLevelLabel1.setPreferredSize(new Dimension(130, 20));
        raidLevelLabel2.setPreferredSize(new Dimension(130, 20));
        raidLevelLabel3.setPreferredSize(new Dimension(130, 20));
        raidLevelLabel4.setPreferredSize(new Dimension(130, 20));
        // Five columns for the per-drive size; setAvailableSize fills it with the smallest
        // eligible drive size, which also becomes the upper limit checked in btnNext.
        raidLevelInput3.setColumns(5);

        // Load the controller list
        raidLevelInput4.addItem(parent.getCtlrAssignItem(0, true));
        // Index 0 stands for the primary assignment: setPane step 2 selects it by default and
        // btnNext compares the selection with getCtlrAssignItem(0, true) to set isPrimary, so the
        // order of these two items matters.
        raidLevelInput4.addItem(parent.getCtlrAssignItem(1, true));

        // select the raid level according to the profile
        raidLevelInput0.addItemListener(new ItemListener()
        {
            // Fires on deselection and selection alike, and also while setPane clears and refills
            // the combo, hence the item-count guard. A custom profile unlocks drive count, level
            // and size; any other profile locks them and picks the settings itself.
            public void itemStateChanged(ItemEvent e)
            {
                if (raidLevelInput0.getItemCount() > 0)
                {
                    if (raidLevelInput0.getSelectedItem().toString().equalsIgnoreCase(
                            parent.getProperty("installationWizard_profile_custom")))
                    {
                        raidLevelInput1.setEnabled(true);

                        raidLevelInput2.setEnabled(true);
                        raidLevelInput3.setEnabled(true);
                        // A pending profile failure is reported once here and then cleared, so
                        // later switches to custom stay silent.
                        if (errorProfile)
                        {
                            msg
                                    .showMessageDialog(
                                            Handle,
                                            parent
                                                    .getProperty("installationWizard_msg_profileNotApplicable"),
                                            parent.getProperty("MessageTitleWarning"),
                                            JOptionPane.WARNING_MESSAGE);
                            errorProfile = false;
                        }
                    }
                    else
                    {
                        // Two preferred levels tried in order by setWiseChoose; the second is used
                        // only when the first is not in the level list.
                        String[] raidLevelIds = new String[2];
                        raidLevelInput1.setEnabled(false);
                        raidLevelInput2.setEnabled(false);
                        raidLevelInput3.setEnabled(false);
                        // now, set the profile and raid level
                        raidLevelInput1.setSelectedItem(Integer.toString(diskAmount));

                        // The level list is rebuilt for diskAmount, the largest offered count,
                        // before setWiseChoose searches it; for example diskAmount 4 without a
                        // spare gives Non-RAID, RAID 0, RAID 1, RAID 3, RAID 5 and, when
                        // customized, RAID 6.
                        setAvailableLevel(diskAmount);

                        // Fault tolerance prefers RAID 6 and falls back to RAID 5; performance and
                        // capacity both ask for RAID 5 only. If no branch matches, both targets
                        // stay null and equalsIgnoreCase(null) matches nothing, so the profile is
                        // treated as not applicable.
                        if (raidLevelInput0.getSelectedItem().toString().equalsIgnoreCase(
                                parent.getProperty("installationWizard_profile_faultTolerance")))
                        {
                            raidLevelIds[0] = "RAID 6";
                            raidLevelIds[1] = "RAID 5";
                        }
                        if (raidLevelInput0.getSelectedItem().toString().equalsIgnoreCase(
                                parent.getProperty("installationWizard_profile_Performance")))
                        {
                            raidLevelIds[0] = "RAID 5";
                            raidLevelIds[1] = "RAID 5";
                        }
                        if (raidLevelInput0.getSelectedItem().toString().equalsIgnoreCase(
                                parent.getProperty("installationWizard_profile_Capcity")))
                        {
                            raidLevelIds[0] = "RAID 5";
                            raidLevelIds[1] = "RAID 5";
                        }
                        // The targets are literal strings while the combo holds property texts, so
                        // a profile applies only where that text equals RAID 5 or RAID 6 ignoring
                        // case; otherwise the profile combo is set back to custom and the failure
                        // is recorded.
                        if (!setWiseChoose(raidLevelIds))
                        {
                            raidLevelInput0.setSelectedItem(parent
                                    .getProperty("installationWizard_profile_custom"));
                            errorProfile = true;
                        }
                        else
                            errorProfile = false;
                    }
                }
            }
        });

        raidLevelInput1.addItemListener(new ItemListener()
        {
            // Changing the count rebuilds the level list and resets the size field to the smallest
            // of the first count drives, plus one more drive when a spare is on. Example: eligible
            // sizes 500, 300, 400 in list order, count 2 with spare → minimum over three drives →
            // 300.
            public void itemStateChanged(ItemEvent e)
            {
                if (raidLevelInput1.getItemCount() > 0)
                {
                    setAvailableLevel(Integer.parseInt(raidLevelInput1.getSelectedItem()
                            .toString()));
                    setAvailableSize(Integer.parseInt(raidLevelInput1.getSelectedItem()
                            .toString())
                            + (isSupportSpare ? 1 : 0));
                }
            }
        });

        raidLevelInput2.addItemListener(new ItemListener()
        {
            // Non-RAID makes the size field read-only; choosing any other level makes it editable
            // again.
            public void itemStateChanged(ItemEvent e)
            {
                if (raidLevelInput2.getItemCount() > 0)
                {
                    if (raidLevelInput2.getSelectedItem().toString().equalsIgnoreCase(
                            parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid")))
                    {
                        raidLevelInput3.setEditable(false);

                    }
                    else
                        raidLevelInput3.setEditable(true);
                }
            }
        });

        raidLevelPane0.add(raidLevelLabel0, null);
        raidLevelPane0.add(raidLevelInput0, null);
        raidLevelPane1.add(raidLevelLabel1, null);
        raidLevelPane1.add(raidLevelInput1, null);
        raidLevelPane2.add(raidLevelLabel2, null);
        raidLevelPane2.add(raidLevelInput2, null);
        raidLevelPane3.add(raidLevelLabel3, null);
        raidLevelPane3.add(raidLevelInput3, null);
        raidLevelPane4.add(raidLevelLabel4, null);
        raidLevelPane4.add(raidLevelInput4, null);

        raidLevelPane.add(raidLevelPane0, null);
        raidLevelPane.add(raidLevelPane1, null);
        raidLevelPane.add(raidLevelPane2, null);
        raidLevelPane.add(raidLevelPane3, null);
        // The controller row is added only on redundant devices; otherwise raidLevelInput4 keeps
        // its first item selected, which still makes isPrimary true in btnNext.
        if (isRedundent)
            raidLevelPane.add(raidLevelPane4, null);

        // Fixed at 550x150 in all three sizes so the allocation page keeps its height whether the
        // spinners are shown or hidden.
        snapshotAllocPane.setMinimumSize(new Dimension(550, 150));
        snapshotAllocPane.setMaximumSize(new Dimension(550, 150));
        snapshotAllocPane.setPreferredSize(new Dimension(550, 150));
        snapshotAllocPane.setLayout(new VerticalFlowLayout());
        snapshotAllocPane1.setLayout(new FlowLayout(FlowLayout.LEFT));
        snapshotAllocPane2.setLayout(new FlowLayout(FlowLayout.LEFT));

        snapshotAllocLabel1_1.setText(parent
                .getProperty("installationWizard_label_snapshotAllocLabel1_1"));
        snapshotAllocLabel2_1.setText(parent
                .getProperty("installationWizard_label_snapshotAllocLabel2_1"));
        snapshotAllocLabel1_1.setPreferredSize(new Dimension(170, 20));
        snapshotAllocLabel2_1.setPreferredSize(new Dimension(170, 20));
        // Percent suffixes; btnNext at step 2 overwrites them with MB figures when mirroring
        // without snapshot, and chkInputAction writes percent signs back when snapshot is chosen
        // or mirror is cleared.
        snapshotAllocLabel1_2.setText("%");
        snapshotAllocLabel2_2.setText("%");
        // Both spinners start disabled; chkInputAction enables them only while the snapshot box is
        // checked.
        snapshotAllocPaneInput1.setEnabled(false);
        snapshotAllocPaneInput2.setEnabled(false);

        snapshotAllocPaneInput1.addChangeListener(new ChangeListener()
        {
            // Keeps the two percentages summing to 100. Example: entering 30 here sets the other
            // spinner to 70; its own listener then sets this one to 100 - 70 = 30, which equals
            // the current value, so the model fires no further change. A value of 0 or below, or
            // 100 or above, is replaced by 50 after a warning.
            public void stateChanged(ChangeEvent e)
            {
                int sasvalue =
                        Integer.parseInt(snapshotAllocPaneInput1.getValue().toString());
                if (sasvalue >= 100 || sasvalue <= 0)
                {
                    msg
                            .showMessageDialog(
                                    Handle,
                                    parent
                                            .getProperty("installationWizard_msg_percentage_1_99"),
                                    parent.getProperty("MessageTitleWarning"),
                                    JOptionPane.WARNING_MESSAGE);
                    snapshotAllocPaneInput1.setValue(new Integer(50));
                    sasvalue = 50;
                }
                snapshotAllocPaneInput2.setValue(new Integer(100 - sasvalue));
            }
        });

        snapshotAllocPaneInput2.addChangeListener(new ChangeListener()
        {
            // Same rule as the first spinner's listener with the roles swapped, so editing either
            // side updates the other.
            public void stateChanged(ChangeEvent e)
            {
                int sasvalue =
                        Integer.parseInt(snapshotAllocPaneInput2.getValue().toString());
                if (sasvalue >= 100 || sasvalue <= 0)
                {
                    msg
                            .showMessageDialog(
                                    Handle,
                                    parent
                                            .getProperty("installationWizard_msg_percentage_1_99"),
                                    parent.getProperty("MessageTitleWarning"),
                                    JOptionPane.WARNING_MESSAGE);
                    snapshotAllocPaneInput2.setValue(new Integer(50));
                    sasvalue = 50;
                }
                snapshotAllocPaneInput1.setValue(new Integer(100 - sasvalue));
            }
        });

        snapshotAllocPane1.add(snapshotAllocLabel1_1, null);
        snapshotAllocPane1.add(snapshotAllocPaneInput1, null);
        snapshotAllocPane1.add(snapshotAllocLabel1_2, null);
        snapshotAllocPane2.add(snapshotAllocLabel2_1, null);
        snapshotAllocPane2.add(snapshotAllocPaneInput2, null);
        snapshotAllocPane2.add(snapshotAllocLabel2_2, null);
        snapshotAllocPane.add(snapshotAllocPane1, null);
        snapshotAllocPane.add(snapshotAllocPane2, null);
        summaryPane.setLayout(new BorderLayout());
        summaryPane.add(summaryScrollPane, BorderLayout.CENTER);

        // The bay view is created here but only filled on step 5, where setPane calls reInit,
        // setViewMode and refresh before marking slots.
        frontView = new FrontViewPane(parent, false);
        frontView.setBackground(summaryPane.getBackground());
        finishPane.setLayout(new BorderLayout(5, 30));
        finishPane.add(frontView, BorderLayout.NORTH);
        finishPane.add(finScrollPane, BorderLayout.CENTER);

        // Builds the step 1 page with freshly cleared feature flags before the frame is packed and
        // centered; the checkbox listeners below are attached only after this call, so its
        // checkbox updates do not reach chkInputAction.
        setPane(typeIndex, true);
        basePane.add(leftOuterPane, null);
        basePane.add(customizedPane, null);
        // Frame level
        this.getContentPane().add(basePane, null);
        this.getContentPane().add(nextBackPane, null);

        this.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        // Centers the packed dialog: a 1280x1024 screen and a 720x540 dialog give the origin (280,
        // 242).
        this.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);
        this.setResizable(false);

        // Any of the three checkboxes re-runs chkInputAction, which checks the whole combination
        // rather than only the box that changed.
        spareSnapInput2.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                chkInputAction();
            }
        });
        spareSnapInput1.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                chkInputAction();
            }
        });
        spareSnapInput3.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                chkInputAction();
            }
        });

        // Hides the snapshot row unless the device supports snapshots and its data-service expiry
        // day is neither 65535 nor 65534; setPane and both button handlers repeat this test to
        // decide whether the allocation step exists.
        if (!parent.getCurrentDevice().supportSnapshot
                || (parent.getCurrentDevice().getDataServiceExpiredDay() == 65535)
                || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534)
        {
            spareSnapPane2.setVisible(false);
        }
        // The mirror row needs volume copy support, split mirror support and a volume-copy expiry
        // day other than 65535 and 65534; the same test recurs in setPane and the button handlers.
        if (!parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                || !parent.getCurrentDevice().isSplitMirrorSupported()
                || (parent.getCurrentDevice().getVolCopyExpiredDay() == 65535)
                || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534)
        {
            spareSnapPane3.setVisible(false);
        }
    }

    /**
     * Usable capacity for a level code from getRaidLevel, a per-drive size and the drive list,
     * with the spare taken out in the mirror and parity cases. Example: code 6, size 1000, four
     * drives, one spare → 1000 * (4 - 1 - 1) = 2000. Non-RAID and RAID 0 multiply by the full list
     * length, and a code not listed returns 0.
     */
    private long getNewLdSize(int raidLevelId, long size, int spare, ArrayList list)
    {
        long retValue = 0;
        switch (raidLevelId)
        {
            case 1: // non raid
                retValue = size * list.size();
                break;
            case 2: // raid 0
                retValue = size * list.size();
                break;
            case 3: // raid 1
                // Mirroring halves the non-spare drives with integer division after multiplying:
                // size 1000, five drives, one spare → 1000 * 4 / 2 = 2000.
                retValue = size * (list.size() - spare) / 2;
                break;
            case 4: // raid 3
                retValue = size * (list.size() - spare - 1);
                break;
            case 6: // raid 5
                retValue = size * (list.size() - spare - 1);
                break;
            case 7: // raid 6
                retValue = size * (list.size() - spare - 2);
                break;
        }
        return retValue;
    }

    /**
     * Re-checks all three boxes after any change: snapshot needs room for another BAS and enables
     * the percentage spinners, mirror without snapshot hides them, and spare plus mirror needs at
     * least five drives. Clearing a box here fires its item listener, so this method runs again,
     * nested, with the new state before the outer call finishes.
     */
    private void chkInputAction()
    {
        if (spareSnapInput2.isSelected())
        {
            // When the device already holds its maximum BAS count the snapshot box is refused; the
            // setSelected(false) re-enters this method and runs the else branch.
            if (parent.getCurrentDevice().BASs.size() >= parent.getCurrentDevice()
                    .getMaxBASPerSys())
            {
                msg.showMessageDialog(Handle,
                        parent.getProperty("configSnapshot_createBASExceedLtd"), parent
                                .getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                spareSnapInput2.setSelected(false);
                return;
            }
            snapshotAllocPaneInput1.setVisible(true);
            snapshotAllocPaneInput2.setVisible(true);
            snapshotAllocLabel1_2.setText("%");
            snapshotAllocLabel2_2.setText("%");

            snapshotAllocPaneInput1.setEnabled(true);
            snapshotAllocPaneInput2.setEnabled(true);

        }
        else
        {
            // Mirror alone uses a fixed 512 partition instead of percentages, so the spinners are
            // hidden; with neither feature they stay visible but disabled.
            if (spareSnapInput3.isSelected())
            {
                snapshotAllocPaneInput1.setVisible(false);
                snapshotAllocPaneInput2.setVisible(false);
            }
            else
            {
                snapshotAllocPaneInput1.setVisible(true);
                snapshotAllocPaneInput2.setVisible(true);
                snapshotAllocLabel1_2.setText("%");
                snapshotAllocLabel2_2.setText("%");
            }
            snapshotAllocPaneInput1.setEnabled(false);
            snapshotAllocPaneInput2.setEnabled(false);
        }
        // Spare plus mirror needs at least five drives: with five, setPane step 2 gets diskAmount
        // 5 / 2 + 1 - 1 = 2 and offers the count 2, while four drives give 4 / 2 + 0 - 1 = 1, and
        // with the count 1 skipped for a spare the list would be empty. Both boxes are cleared on
        // failure.
        if (spareSnapInput1.isSelected() && spareSnapInput3.isSelected() && disks.size() < 5)
        {
            msg.showMessageDialog(parent
                    .getProperty("installationWizard_Spare_Mirror_Error"), parent
                    .getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
            spareSnapInput1.setSelected(false);
            spareSnapInput3.setSelected(false);
        }
        return;
    }

    /**
     * Rebuilds the dialog for step index: clears both text panes, puts txtPane first in
     * customizedPane, then adds that step's page and texts. isAppend true means entering forward
     * and resets or recomputes the step's controls; false means returning with Back and refills
     * them from the saved fields. Each call ends with pack and repaint.
     */
    private void setPane(int index, boolean isAppend)
    {
        customizedPane.removeAll();
        customizedPane.add(txtPane, null);
        clearText(txtOverViewDesc);
        clearText(leftPane);

        switch (index)
        {
            case 1: // spare & snapshot setup
                // Only construction enters step 1 forward, since Next never leads to it, so this
                // clears all three feature flags once per dialog.
                if (isAppend)
                {
                    isSupportSpare = false;
                    isSupportSnapshot = false;
                    isSupportMirror = false;

                }

                // Spare and snapshot boxes show the saved flags, while the mirror box is cleared
                // each time this page is shown.
                spareSnapInput1.setSelected(isSupportSpare);
                spareSnapInput2.setSelected(isSupportSnapshot);
                spareSnapInput3.setSelected(false);
                // Fewer than three drives disable the spare box and fewer than two also the mirror
                // box; for example two drives allow mirror but not spare. The boxes are not
                // enabled again here.
                if (disks.size() < 3)
                {
                    spareSnapInput1.setEnabled(false);
                    if (disks.size() < 2)
                    {
                        spareSnapInput3.setEnabled(false);
                    }
                }

                customizedPane.add(spareSnapPane, null);
                insertText(txtOverViewDesc, parent.getProperty("installationWizard_spare_title"), BOLD_BLACK);
                insertText(txtOverViewDesc, parent.getProperty("installationWizard_spare_content"), BLACK);

                // Snapshot and mirror explanations are appended only for features that pass the
                // same availability tests as in jbInit.
                if (parent.getCurrentDevice().supportSnapshot
                        && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535)
                        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)
                {
                    insertText(txtOverViewDesc, parent.getProperty("installationWizard_snapshot_title"),
                            BOLD_BLACK);
                    insertText(txtOverViewDesc, parent.getProperty("installationWizard_snapshot_content"),
                            BLACK);
                }
                if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                        && parent.getCurrentDevice().isSplitMirrorSupported()
                        && ((parent.getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                                .getCurrentDevice().getVolCopyExpiredDay() != 65534))
                {
                    insertText(txtOverViewDesc, parent.getProperty("installationWizard_mirror_title"),
                            BOLD_BLACK);
                    insertText(txtOverViewDesc, parent.getProperty("installationWizard_mirror_content"),
                            BLACK);
                }
                // Step 1 is titled for advanced features when snapshot or mirror is available,
                // otherwise for spare alone.
                if (parent.getCurrentDevice().supportSnapshot
                        && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535)
                        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)
                {
                    insertText(leftPane, "1. "
                            + parent.getProperty("installationWizard_step_advFeature"),
                            BOLD_BLACK);
                }
                else
                {

                    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                            && parent.getCurrentDevice().isSplitMirrorSupported()
                            && ((parent.getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                                    .getCurrentDevice().getVolCopyExpiredDay() != 65534))
                    {
                        insertText(leftPane, "1. "
                                + parent.getProperty("installationWizard_step_advFeature"),
                                BOLD_BLACK);
                    }
                    else
                    {
                        insertText(leftPane, "1. "
                                + parent.getProperty("installationWizard_step_spare"),
                                BOLD_BLACK);
                    }
                }
                insertText(leftPane, "2. "
                        + parent.getProperty("installationWizard_step_raid"), BLACK);
                // With snapshot or mirror available the list has five steps including the
                // allocation step; without both it has four, matching the step skip in btnNext and
                // btnBack.
                if (parent.getCurrentDevice().supportSnapshot
                        && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535)
                        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)
                {
                    insertText(leftPane, "3. "
                            + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                    insertText(leftPane, "4. "
                            + parent.getProperty("installationWizard_step_summary"), BLACK);
                    insertText(leftPane, "5. "
                            + parent.getProperty("installationWizard_step_finish"), BLACK);
                }
                else
                {
                    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                            && parent.getCurrentDevice().isSplitMirrorSupported()
                            && ((parent.getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                                    .getCurrentDevice().getVolCopyExpiredDay() != 65534))
                    {
                        insertText(leftPane, "3. "
                                + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                        insertText(leftPane, "4. "
                                + parent.getProperty("installationWizard_step_summary"), BLACK);
                        insertText(leftPane, "5. "
                                + parent.getProperty("installationWizard_step_finish"), BLACK);
                    }
                    else
                    {
                        insertText(leftPane, "3. "
                                + parent.getProperty("installationWizard_step_summary"), BLACK);
                        insertText(leftPane, "4. "
                                + parent.getProperty("installationWizard_step_finish"), BLACK);
                    }
                }

                // Back is disabled only on the first page; step 2 enables it again.
                btnBack.setEnabled(false);
                break;
            case 2:
                // Coming forward rebuilds the count and level lists from scratch, so choices from
                // an earlier pass through step 2 are replaced by defaults.
                if (isAppend)
                {
                    raidLevelInput1.removeAllItems();
                    raidLevelInput2.removeAllItems();
                    // diskAmount is the largest data-drive count offered. Example with 7 drives:
                    // spare and mirror → 7 / 2 + 1 - 1 = 3; mirror only → 7 / 2 = 3; spare only →
                    // 6; neither → 7.
                    if (isSupportSpare && isSupportMirror)
                    {
                        int oradd = disks.size() % 2 == 0 ? 0 : 1;
                        diskAmount = disks.size() / 2 + oradd - 1;
                    }
                    else if (!isSupportSpare && isSupportMirror)
                    {
                        diskAmount = disks.size() / 2;
                    }
                    else if (isSupportSpare && !isSupportMirror)
                    {
                        diskAmount = disks.size() - 1;
                    }
                    else
                    {
                        diskAmount = disks.size();
                    }

                    // Profile Setup
                    raidLevelInput0.removeAllItems();
                    raidLevelInput0.addItem(parent
                            .getProperty("installationWizard_profile_custom"));
                    // Profiles are offered only for three or more drives; below that the custom
                    // entry is the only item.
                    if (diskAmount >= 3)
                    {
                        raidLevelInput0.addItem(parent
                                .getProperty("installationWizard_profile_faultTolerance"));
                        raidLevelInput0.addItem(parent
                                .getProperty("installationWizard_profile_Performance"));
                        raidLevelInput0.addItem(parent
                                .getProperty("installationWizard_profile_Capcity"));
                    }

                    // now, set the driver amountsize
                    for (int i = 0; i < diskAmount; i++)
                    {
                        // With a spare the count 1 is left out, so the list runs 2 to diskAmount;
                        // without one it runs 1 to diskAmount. Example: diskAmount 4 with spare →
                        // 2, 3, 4.
                        if (isSupportSpare && i == 0)
                            continue;
                        raidLevelInput1.addItem(Integer.toString(i + 1));
                    }

                    // Starting on custom leaves count, level and size enabled; the explicit
                    // setAvailableLevel and setAvailableSize calls below do not depend on whether
                    // these selections fired item events.
                    raidLevelInput0.setSelectedIndex(0);

                    // assign default values for the comboboxes
                    raidLevelInput1.setSelectedIndex(0);

                    // The controller defaults to its first, primary entry.
                    raidLevelInput4.setSelectedIndex(0);

                    setAvailableLevel(Integer.parseInt(raidLevelInput1.getSelectedItem()
                            .toString()));
                    // set the available driveSize
                    setAvailableSize(Integer.parseInt(raidLevelInput1.getSelectedItem()
                            .toString())
                            + (isSupportSpare ? 1 : 0));
                }
                else
                {
                    // now, set the driver amountsize
                    raidLevelInput1.setSelectedItem(String.valueOf(driveAmount));
                    // The count restored just above may have rebuilt the level list and reset the
                    // size through its listener, so the saved level and size are put back after
                    // it.
                    raidLevelInput2.setSelectedItem(String.valueOf(raidLevel));
                    raidLevelInput3.setText(String.valueOf(driveSize));
                }
                customizedPane.add(raidLevelPane, null);
                insertText(txtOverViewDesc, parent
                        .getProperty("installationWizard_raidLevel_title"), BOLD_BLACK);
                insertText(txtOverViewDesc, parent
                        .getProperty("installationWizard_raidLevel_content"), BLACK);
                if (parent.getCurrentDevice().supportSnapshot
                        && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535)
                        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)
                {
                    insertText(leftPane, "1. "
                            + parent.getProperty("installationWizard_step_advFeature"),
                            BLACK);
                }
                else
                {
                    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                            && parent.getCurrentDevice().isSplitMirrorSupported()
                            && ((parent.getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                                    .getCurrentDevice().getVolCopyExpiredDay() != 65534))
                    {
                        insertText(leftPane, "1. "
                                + parent.getProperty("installationWizard_step_advFeature"),
                                BLACK);
                    }
                    else
                    {
                        insertText(leftPane, "1. "
                                + parent.getProperty("installationWizard_step_spare"), BLACK);
                    }
                }
                insertText(leftPane, "2. "
                        + parent.getProperty("installationWizard_step_raid"), BOLD_BLACK);
                if (parent.getCurrentDevice().supportSnapshot
                        && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535)
                        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)
                {
                    insertText(leftPane, "3. "
                            + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                    insertText(leftPane, "4. "
                            + parent.getProperty("installationWizard_step_summary"), BLACK);
                    insertText(leftPane, "5. "
                            + parent.getProperty("installationWizard_step_finish"), BLACK);
                }
                else
                {
                    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                            && parent.getCurrentDevice().isSplitMirrorSupported()
                            && ((parent.getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                                    .getCurrentDevice().getVolCopyExpiredDay() != 65534))
                    {
                        insertText(leftPane, "3. "
                                + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                        insertText(leftPane, "4. "
                                + parent.getProperty("installationWizard_step_summary"), BLACK);
                        insertText(leftPane, "5. "
                                + parent.getProperty("installationWizard_step_finish"), BLACK);
                    }
                    else
                    {
                        insertText(leftPane, "3. "
                                + parent.getProperty("installationWizard_step_summary"), BLACK);
                        insertText(leftPane, "4. "
                                + parent.getProperty("installationWizard_step_finish"), BLACK);
                    }
                }

                btnBack.setEnabled(true);

                break;
            case 3:
                // Coming forward installs fresh 1 to 99 models at 50 percent each and clears
                // isSupportSnapshot until Next reads the snapshot box on this page; coming back
                // restores the saved percentages, and the spinner listeners keep them summing to
                // 100.
                if (isAppend)
                {
                    SpinnerNumberModel model1 =
                            new SpinnerNumberModel(new Integer(50), // initial value
                                    new Integer(1), // min
                                    new Integer(99), // max
                                    new Integer(1)); // step
                    SpinnerNumberModel model2 =
                            new SpinnerNumberModel(new Integer(50), // initial value
                                    new Integer(1), // min
                                    new Integer(99), // max
                                    new Integer(1)); // step

                    snapshotAllocPaneInput1.setModel(model1);
                    snapshotAllocPaneInput2.setModel(model2);
                    isSupportSnapshot = false;
                }
                else
                {
                    snapshotAllocPaneInput1.getModel().setValue(new Integer(sasSize));
                    snapshotAllocPaneInput2.getModel().setValue(new Integer(basSize));
                }
                customizedPane.add(snapshotAllocPane, null);
                insertText(txtOverViewDesc, parent
                        .getProperty("installationWizard_snapAlloc_title"), BOLD_BLACK);
                insertText(txtOverViewDesc, parent
                        .getProperty("installationWizard_snapAlloc_content"), BLACK);
                if (parent.getCurrentDevice().supportSnapshot
                        && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535)
                        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)
                {
                    insertText(leftPane, "1. "
                            + parent.getProperty("installationWizard_step_advFeature"),
                            BLACK);
                }
                else
                {
                    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                            && parent.getCurrentDevice().isSplitMirrorSupported()
                            && ((parent.getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                                    .getCurrentDevice().getVolCopyExpiredDay() != 65534))
                    {
                        insertText(leftPane, "1. "
                                + parent.getProperty("installationWizard_step_advFeature"),
                                BLACK);
                    }
                    else
                    {
                        insertText(leftPane, "1. "
                                + parent.getProperty("installationWizard_step_spare"), BLACK);
                    }
                }
                insertText(leftPane, "2. "
                        + parent.getProperty("installationWizard_step_raid"), BLACK);
                if (parent.getCurrentDevice().supportSnapshot
                        && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535)
                        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)
                {
                    insertText(leftPane, "3. "
                            + parent.getProperty("installationWizard_step_snapshot"),
                            BOLD_BLACK);
                    insertText(leftPane, "4. "
                            + parent.getProperty("installationWizard_step_summary"), BLACK);
                    insertText(leftPane, "5. "
                            + parent.getProperty("installationWizard_step_finish"), BLACK);
                }
                else
                {
                    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                            && parent.getCurrentDevice().isSplitMirrorSupported()
                            && ((parent.getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                                    .getCurrentDevice().getVolCopyExpiredDay() != 65534))
                    {
                        insertText(leftPane, "3. "
                                + parent.getProperty("installationWizard_step_snapshot"),
                                BOLD_BLACK);
                        insertText(leftPane, "4. "
                                + parent.getProperty("installationWizard_step_summary"), BLACK);
                        insertText(leftPane, "5. "
                                + parent.getProperty("installationWizard_step_finish"), BLACK);
                    }
                    else
                    {
                        insertText(leftPane, "3. "
                                + parent.getProperty("installationWizard_step_summary"), BLACK);
                        insertText(leftPane, "4. "
                                + parent.getProperty("installationWizard_step_finish"), BLACK);
                    }
                }

                break;
            case 4:

                // The summary only displays values saved earlier by btnNext; nothing is read from
                // the device here except feature availability and redundancy.
                insertText(txtOverViewDesc, parent
                        .getProperty("installationWizard_summary_title"), BOLD_BLACK);
                insertText(txtOverViewDesc, parent
                        .getProperty("installationWizard_summary_content"), RED);
                if (parent.getCurrentDevice().supportSnapshot
                        && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535)
                        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)
                {
                    insertText(leftPane, "1. "
                            + parent.getProperty("installationWizard_step_advFeature"),
                            BLACK);
                }
                else
                {
                    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                            && parent.getCurrentDevice().isSplitMirrorSupported()
                            && ((parent.getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                                    .getCurrentDevice().getVolCopyExpiredDay() != 65534))
                    {
                        insertText(leftPane, "1. "
                                + parent.getProperty("installationWizard_step_advFeature"),
                                BLACK);
                    }
                    else
                    {
                        insertText(leftPane, "1. "
                                + parent.getProperty("installationWizard_step_spare"), BLACK);
                    }
                }
                insertText(leftPane, "2. "
                        + parent.getProperty("installationWizard_step_raid"), BLACK);
                if (parent.getCurrentDevice().supportSnapshot
                        && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535)
                        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)
                {
                    insertText(leftPane, "3. "
                            + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                    insertText(leftPane, "4. "
                            + parent.getProperty("installationWizard_step_summary"),
                            BOLD_BLACK);
                    insertText(leftPane, "5. "
                            + parent.getProperty("installationWizard_step_finish"), BLACK);
                }
                else
                {
                    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                            && parent.getCurrentDevice().isSplitMirrorSupported()
                            && ((parent.getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                                    .getCurrentDevice().getVolCopyExpiredDay() != 65534))
                    {
                        insertText(leftPane, "3. "
                                + parent.getProperty("installationWizard_step_snapshot"),
                                BLACK);
                        insertText(leftPane, "4. "
                                + parent.getProperty("installationWizard_step_summary"),
                                BOLD_BLACK);
                        insertText(leftPane, "5. "
                                + parent.getProperty("installationWizard_step_finish"), BLACK);
                    }
                    else
                    {
                        insertText(leftPane, "3. "
                                + parent.getProperty("installationWizard_step_summary"),
                                BOLD_BLACK);
                        insertText(leftPane, "4. "
                                + parent.getProperty("installationWizard_step_finish"), BLACK);
                    }
                }
                DefaultTableModel tableModel = null;
                String[] columnNames = new String[2];
                {
                    columnNames[0] = parent.getProperty("installationWizard_table_title1");
                    columnNames[1] = parent.getProperty("installationWizard_table_title2");

                    // A five-row table when neither snapshot nor mirror is available; otherwise
                    // seven or nine rows with the feature flags.
                    if ((parent.getCurrentDevice().supportSnapshot
                            && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535) && parent
                            .getCurrentDevice().getDataServiceExpiredDay() != 65534)
                            || (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                                    && parent.getCurrentDevice().isSplitMirrorSupported() && ((parent
                                    .getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                                    .getCurrentDevice().getVolCopyExpiredDay() != 65534)))
                    {
                        String[][] data = null;
                        // The condition reduces to snapshot not chosen and mirror box clear,
                        // giving seven rows; any other combination gives nine. Rows no branch
                        // below fills, such as the controller row on a non-redundant device, stay
                        // null.
                        if (!isSupportSnapshot
                                && (isSupportSnapshot || !spareSnapInput3.isSelected()))
                            data = new String[7][2];
                        else
                            data = new String[9][2];
                        String tempStr = "";
                        // Mirroring counts both drive sets: the amount row shows driveAmount
                        // doubled with a source/target note, so 3 becomes 6.
                        if (spareSnapInput3.isSelected())
                            tempStr = " (" + parent.getProperty("installationWizard_label_table_SrcTargetVol") + ")";

                        data[0][0] =
                                parent.getProperty("installationWizard_label_table_supportSP");
                        data[0][1] = isSupportSpare ? "Yes" : "No";
                        data[1][0] =
                                parent.getProperty("installationWizard_label_table_supportMR");
                        data[1][1] = isSupportMirror ? "Yes" : "No";
                        data[2][0] =
                                parent.getProperty("installationWizard_label_table_supportSS");
                        data[2][1] = isSupportSnapshot ? "Yes" : "No";
                        data[3][0] =
                                parent.getProperty("installationWizard_label_table_raidLevel");
                        data[3][1] = raidLevel;
                        data[4][0] =
                                parent
                                        .getProperty("installationWizard_label_table_driveAmount");
                        data[4][1] =
                                Integer
                                        .toString(spareSnapInput3.isSelected() ? driveAmount * 2
                                                : driveAmount)
                                        + tempStr;
                        data[5][0] =
                                parent.getProperty("installationWizard_label_table_driveSize");
                        data[5][1] = Integer.toString(driveSize) + " MB";
                        if (isSupportSnapshot)
                        {
                            data[6][0] =
                                    parent.getProperty("installationWizard_label_table_sasSize");
                            data[6][1] = Integer.toString(sasSize) + " %";
                            data[7][0] =
                                    parent.getProperty("installationWizard_label_table_basSize");
                            data[7][1] = Integer.toString(basSize) + " %";
                            if (isRedundent)
                            {
                                data[8][0] =
                                        parent
                                                .getProperty("installationWizard_label_raidLevelLabel4");
                                data[8][1] = raidLevelInput4.getSelectedItem().toString();
                            }
                        }
                        else if (!isSupportSnapshot && spareSnapInput3.isSelected())
                        {
                            data[6][0] =
                                    parent.getProperty("installationWizard_label_table_sasSize");
                            data[6][1] = "512 MB";
                            data[7][0] =
                                    parent
                                            .getProperty("installationWizard_label_table_srcVolSize");
                            data[7][1] =
                                    (Integer.valueOf(raidLevelInput3.getText()).intValue() - 512)
                                            + " MB";
                            if (isRedundent)
                            {
                                data[8][0] =
                                        parent
                                                .getProperty("installationWizard_label_raidLevelLabel4");
                                data[8][1] = raidLevelInput4.getSelectedItem().toString();
                            }
                        }
                        else if (isRedundent)
                        {
                            data[6][0] =
                                    parent.getProperty("installationWizard_label_raidLevelLabel4");
                            data[6][1] = raidLevelInput4.getSelectedItem().toString();
                        }

                        tableModel = new DefaultTableModel(data, columnNames);
                    }
                    else
                    {
                        String[][] data = new String[5][2];

                        data[0][0] =
                                parent.getProperty("installationWizard_label_table_supportSP");
                        data[0][1] = isSupportSpare ? "Yes" : "No";
                        data[1][0] =
                                parent.getProperty("installationWizard_label_table_raidLevel");
                        data[1][1] = raidLevel;
                        data[2][0] =
                                parent
                                        .getProperty("installationWizard_label_table_driveAmount");
                        data[2][1] = Integer.toString(driveAmount);
                        data[3][0] =
                                parent.getProperty("installationWizard_label_table_driveSize");
                        data[3][1] = Integer.toString(driveSize) + " MB";
                        if (isRedundent)
                        {
                            data[4][0] =
                                    parent
                                            .getProperty("installationWizard_label_raidLevelLabel4");
                            data[4][1] = raidLevelInput4.getSelectedItem().toString();
                        }

                        tableModel = new DefaultTableModel(data, columnNames);
                    }
                    // The table is display-only with a 250x150 viewport, and Next stays enabled to
                    // enter the finish step.
                    summaryTable.setModel(tableModel);
                    summaryTable.setEnabled(false);
                    summaryTable.setPreferredScrollableViewportSize(new Dimension(250, 150));
                    customizedPane.add(summaryPane, null);

                    btnNext.setEnabled(true);
                }
                break;
            case 5:
                if (parent.getCurrentDevice().supportSnapshot
                        && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535)
                        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)
                {
                    insertText(leftPane, "1. "
                            + parent.getProperty("installationWizard_step_advFeature"),
                            BLACK);
                }
                else
                {
                    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                            && parent.getCurrentDevice().isSplitMirrorSupported()
                            && ((parent.getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                                    .getCurrentDevice().getVolCopyExpiredDay() != 65534))
                    {
                        insertText(leftPane, "1. "
                                + parent.getProperty("installationWizard_step_advFeature"),
                                BLACK);
                    }
                    else
                    {
                        insertText(leftPane, "1. "
                                + parent.getProperty("installationWizard_step_spare"), BLACK);
                    }
                }
                insertText(leftPane, "2. "
                        + parent.getProperty("installationWizard_step_raid"), BLACK);
                if (parent.getCurrentDevice().supportSnapshot
                        && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535)
                        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)
                {
                    insertText(leftPane, "3. "
                            + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                    insertText(leftPane, "4. "
                            + parent.getProperty("installationWizard_step_summary"), BLACK);
                    insertText(leftPane, "5. "
                            + parent.getProperty("installationWizard_step_finish"),
                            BOLD_BLACK);
                }
                else
                {
                    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                            && parent.getCurrentDevice().isSplitMirrorSupported()
                            && ((parent.getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                                    .getCurrentDevice().getVolCopyExpiredDay() != 65534))
                    {
                        insertText(leftPane, "3. "
                                + parent.getProperty("installationWizard_step_snapshot"),
                                BLACK);
                        insertText(leftPane, "4. "
                                + parent.getProperty("installationWizard_step_summary"), BLACK);
                        insertText(leftPane, "5. "
                                + parent.getProperty("installationWizard_step_finish"),
                                BOLD_BLACK);
                    }
                    else
                    {
                        insertText(leftPane, "3. "
                                + parent.getProperty("installationWizard_step_summary"), BLACK);
                        insertText(leftPane, "4. "
                                + parent.getProperty("installationWizard_step_finish"),
                                BOLD_BLACK);
                    }
                }

                // The wizard is hidden while startBatchProcess runs; that call shows the modal
                // freeze dialog and returns when the dialog is hidden, after which the finish page
                // is filled from ld and ld2 and the wizard is shown again at the end of this case.
                this.setVisible(false);
                startBatchProcess();
                // On the finish page only Next remains, relabelled; btnNext at step 5 disposes the
                // dialog.
                btnBack.setVisible(false);
                btnNext.setText(parent.getProperty("installationWizard_finish"));
                btnCancel.setVisible(false);

                frontView.reInit();
                frontView.setViewMode(1);
                insertText(txtOverViewDesc, parent
                        .getProperty("installationWizard_finish_title"), BOLD_BLACK);
                insertText(txtOverViewDesc, parent
                        .getProperty("installationWizard_finish_content"), BLACK);

                customizedPane.add(finishPane, null);

                frontView.refresh();
                DefaultTableModel tableModel1 = null;
                String[] columnNames1 = new String[2];
                {
                    columnNames1[0] =
                            parent.getProperty("installationWizard_table_title1");
                    columnNames1[1] =
                            parent.getProperty("installationWizard_table_title2");

                    // Rows come from getFinTabData, which may poll the device until mirror objects
                    // appear.
                    String[][] data = getFinTabData();

                    tableModel1 = new DefaultTableModel(data, columnNames1);
                    finTable.setModel(tableModel1);
                    finTable.setEnabled(false);
                    finTable.setPreferredScrollableViewportSize(new Dimension(250, 180));

                    ArrayList newLds = new ArrayList();
                    newLds.add(ld);
                    if (isSupportMirror)
                    {
                        newLds.add(ld2);
                    }
                    frontView.setSelectedLD(newLds);

                    // The bay view becomes read-only: selections shown, clicks and rotation off,
                    // and all drives unselected before the new slots are marked.
                    frontView.showSelected = true;
                    frontView.setClickable(false);
                    frontView.setRotateAble(false);
                    frontView.unSelectedAllDrives();
                    // show the drives of the new LDs as selected
                    frontView.setViewMode(10);
                    // Each drive of both new drives has its slot marked; a null ld or ld2 is
                    // skipped.
                    if (ld != null)
                    {
                        for (int j = 0; j < ld.drives.size(); j++)
                        {
                            DummyDrive tempDrive = (DummyDrive) ld.drives.get(j);
                            frontView.setMuitiSelectedSlot(tempDrive.slot);
                        }
                    }
                    if (ld2 != null)
                    {
                        for (int j = 0; j < ld2.drives.size(); j++)
                        {
                            DummyDrive tempDrive = (DummyDrive) ld2.drives.get(j);
                            frontView.setMuitiSelectedSlot(tempDrive.slot);
                        }
                    }
                }
                this.setVisible(true);
                break;
        }

        this.pack();
        this.repaint();
    }

    /**
     * Fills up to eleven label and value rows for ld, then ld2: ID and slot list for each, SAS and
     * BAS IDs when snapshot is on, the SMS ID when a mirror was created, and one empty row after
     * the first drive. Eleven is the largest total: six rows for the first drive including the
     * spacer and five for the second.
     */
    private String[][] getFinTabData()
    {
        int rowTotal = 11;
        int i = 0;
        String[][] data = new String[rowTotal][2];

        ArrayList newLd = new ArrayList();
        newLd.add(ld);
        newLd.add(ld2);

        // The objects are cast to Disk below and matched against each new drive by
        // getLogicalDriveID.
        ArrayList allDisks =
                parent.getCurrentDevice().realDevice.dataManager
                        .getEIObjects(11);
        for (int j = 0; j < newLd.size(); j++)
        {
            DummyLD tmpLd = (DummyLD) newLd.get(j);
            if (tmpLd != null)
            {
                data[i][0] = parent.getProperty("installationWizard_newLd");
                data[i++][1] = tmpLd.realLD.getIdString();

                String AllSlot = "";
                Iterator disksIt = allDisks.iterator();
                while (disksIt.hasNext())
                {
                    Disk tmpDisk = (Disk) disksIt.next();
                    if (tmpDisk.getLogicalDriveID() == tmpLd.getId())
                    {
                        // Slots are joined with comma and space: disks in slots 3, 4 and 5 give
                        // "3, 4, 5".
                        if (AllSlot.equals(""))
                            AllSlot = AllSlot + tmpDisk.getSlotNumber();
                        else
                            AllSlot = AllSlot + ", " + tmpDisk.getSlotNumber();
                    }
                }
                data[i][0] = parent.getProperty("installationWizard_newLdSlot");
                data[i++][1] = AllSlot;

                DummySAS tSas = null;
                DummyBAS tBas = null;
                DummySMS tSms = null;
                DummySMP tSmp = null;
                if (isSupportSnapshot)
                {
                    // Looks up the SAS with index 0 and the BAS with part index 1 of this drive;
                    // either row is left out when the device does not list that object.
                    tSas = parent.getCurrentDevice().getSAS(tmpLd.realLD.getId(), 0);
                    if (tSas != null)
                    {
                        data[i][0] = parent.getProperty("installationWizard_newLdSASID");
                        data[i++][1] = tSas.realSAS.getSASIdString();
                    }
                    tBas = parent.getCurrentDevice().getBASByLdLvIdPartIndex(tmpLd.realLD.getId(), 1);
                    if (tBas != null)
                    {
                        data[i][0] = parent.getProperty("installationWizard_newLdBASID");
                        data[i++][1] = tBas.realBAS.getBASIdString();
                    }
                }
                // Runs only after createMirror succeeded: the loops poll once a second until the
                // device lists this drive's SMS and its SMP, then the row is labelled as source or
                // destination.
                if (isSupportMirror && isMirrorCreated)
                {
                    // wait until the mirror objects are available
                    while ((tSms = parent.getCurrentDevice().getSMS(tmpLd.realLD.getId(), 1)) == null)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    while ((tSmp = tSms.getSMP()) == null)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    String tempStr = "";
                    if (tSms.isSrcSMS())
                        tempStr = parent.getProperty("installationWizard_newLdSrcSMSID");
                    else
                        tempStr = parent.getProperty("installationWizard_newLdDstSMSID");
                    data[i][0] = tempStr;
                    data[i++][1] = tSms.realSMS.getSMSIdString();
                }
                // After the first drive one row is skipped, leaving a blank spacer before the
                // second drive's rows.
                if (j == 0)
                    i++;
            }
        }
        return data;
    }

    /**
     * Selects in raidLevelInput2 the first target found, trying targets in order and combo items
     * in order with a case-insensitive match, and returns false when none is present. Example:
     * targets RAID 6 then RAID 5 on a list without RAID 6 selects RAID 5 and returns true.
     */
    private boolean setWiseChoose(String[] targets)
    {
        boolean isDone = false;

        for (int j = 0; j < targets.length; j++)
        {
            if (!isDone)
            {
                for (int k = 0; k < raidLevelInput2.getItemCount(); k++)
                {
                    if (raidLevelInput2.getItemAt(k).toString().equalsIgnoreCase(targets[j]))
                    {
                        raidLevelInput2.setSelectedItem(raidLevelInput2.getItemAt(k));
                        isDone = true;
                        break;
                    }
                }
            }
            else
                break;
        }
        return (isDone);
    }

    /**
     * Runs creation on a SwingWorker while the modal freeze dialog blocks the user. The worker is
     * started before setVisible(true) because showing a modal dialog does not return until it is
     * hidden; construct hides it on its normal and error returns.
     */
    private void startBatchProcess()
    {
        parent.m_freezeDlg.setModal(true);

        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                try
                {
                    ArrayList listFirst = new ArrayList();
                    ArrayList listSecond = new ArrayList();
                    int unUsedDisk = 0;
                    // Count example: spare on, driveAmount 3 and mirror on → up to 3 + 1 + 3 = 7
                    // eligible drives are taken. Without mirror, mirrorDisk is 0, so every taken
                    // drive lands in listFirst, listSecond stays empty and ld2 is not created.
                    int spare = isSupportSpare ? 1 : 0, numberOfDrivce = driveAmount + spare, mirrorDisk =
                            isSupportMirror ? driveAmount : 0;
                    if (!isSupportMirror)
                    {
                        for (int j = 0, i = 0; i < disks.size() && j < numberOfDrivce
                                + mirrorDisk; i++)
                        {
                            DummyDrive tmp = (DummyDrive) disks.get(i);
                            if (tmp.diskStatus != 25
                                    && tmp.status == 1
                                    && tmp.logicalDriveID == 0)
                            {
                                if (j < numberOfDrivce)
                                    listFirst.add(tmp);
                                else
                                    listSecond.add(tmp);
                                j++;
                            }
                        }
                    }
                    else
                    {
                        long firstSize = 0;
                        long secondSize = 0;
                        ArrayList listFirst2 = new ArrayList();
                        ArrayList listSecond2 = new ArrayList();

                        for (int j = 0, i = 0; i < disks.size() && j < numberOfDrivce
                                + mirrorDisk; i++)
                        {
                            DummyDrive tmp = (DummyDrive) disks.get(i);
                            if (tmp.diskStatus != 25
                                    && tmp.status == 1
                                    && tmp.logicalDriveID == 0)
                            {

                                // The first driveAmount eligible drives go to set one and the next
                                // driveAmount to set two. Any further drive (the spare) goes to
                                // the set with the smaller running size; on a tie it goes to set
                                // one. Example: driveAmount 2 with sizes 100, 100, 200, 200, then
                                // a spare → totals 200 against 400, so the spare joins set one.
                                if (j < driveAmount)
                                {
                                    listFirst2.add(tmp);
                                    firstSize += tmp.size;
                                }
                                else if (j < driveAmount * 2)
                                {
                                    listSecond2.add(tmp);
                                    secondSize += tmp.size;
                                }
                                else
                                {
                                    if (firstSize <= secondSize)
                                    {
                                        listFirst2.add(tmp);
                                    }
                                    else
                                    {
                                        listSecond2.add(tmp);
                                    }
                                }
                                j++;
                            }
                        }
                        // the smaller set becomes the source LD
                        if (firstSize > secondSize)
                        {
                            listFirst = listSecond2;
                            listSecond = listFirst2;
                        }
                        else
                        {
                            listFirst = listFirst2;
                            listSecond = listSecond2;
                        }

                    }
                    // Whichever way the swap went, a spare drawn above ends up in listFirst: it
                    // joined the set with the smaller running size, and that set becomes listFirst
                    // (a tie keeps the order), so only the first drive is created with one spare
                    // and ld2 with none.
                    ld =
                            createLD(getRaidLevel(raidLevel), listFirst, driveSize,
                                    isSupportSpare ? 1 : 0);
                    if (listSecond.size() > 0)
                        ld2 = createLD(getRaidLevel(raidLevel), listSecond, driveSize, 0);
                }
                catch (Exception e)
                {
                    // A creation failure hides the freeze dialog, shows one error and ends the
                    // worker without mapping anything.
                    parent.m_freezeDlg.setVisible(false);
                    msg.showMessageDialog(parent
                            .getProperty("installationWizard_msg_createLDFail"), parent
                            .getProperty("notificationDialogTitle_Error"),
                            JOptionPane.ERROR_MESSAGE);
                    return this;
                }

                // Update failures here are only logged; the polling loops below keep retrying.
                try
                {
                    // force update to get the new updated data
                    ld.update();
                    if (ld2 != null)
                    {
                        ld2.update();
                    }
                }
                catch (Exception e1)
                {
                    System.err.println("Error while updating LD information");
                }

                // Polls once a second until the drive reports a nonzero size and is no longer
                // init-offline; update errors are printed and polling continues.
                while (ld.getSize() == 0 || ld.isInitOffline())
                {
                    try
                    {
                        Thread.sleep(1000);
                        ld.update();
                    }
                    catch (Exception e)
                    {
                        System.err.println("Error while updating LD information. Trying update again.");
                    }

                }

                // Same wait for ld2 when it was created.
                while (ld2 != null && (ld2.getSize() == 0 || ld2.isInitOffline()))
                {
                    try
                    {
                        Thread.sleep(1000);
                        ld2.update();
                    }
                    catch (Exception e)
                    {
                        System.err.println("Error while updating LD information. Trying update again.");
                    }

                }
                // sasSize stays 0 unless step 3 was passed, where the spinner range makes it 1 to
                // 99; with 0 no split is made and partition 0 is mapped.
                if (sasSize > 0)
                {
                    editPartition(ld);
                    if (ld2 != null)
                    {
                        editPartition(ld2);
                    }

                    // Both drives must now have exactly two partitions; otherwise the split is
                    // treated as failed, the new drives are deleted and the failure is reported.
                    if (ld.getPartition().size() == 2
                            && (ld2 == null || ld2.getPartition().size() == 2))
                    {
                        // Order matters: the snapshot comes first so createMirror can reuse its
                        // SAS, then partition 1 is mapped, while partition 0 keeps the size
                        // editPartition gave it.
                        DummySAS tSas = null;
                        if (isSupportSnapshot)
                        {
                            tSas = createSnapshot(ld);
                        }
                        int nSMS = parent.getCurrentDevice().SMSs.size();
                        if (isSupportMirror && ld2 != null)
                        {
                            createMirror(ld, ld2, tSas);
                        }
                        createMap(ld, 1, isPrimary);
                    }
                    else
                    {
                        ld.delMe(true);
                        if (ld2 != null)
                            ld2.delMe(true);
                        parent.m_freezeDlg.setVisible(false);
                        msg.showMessageDialog(parent
                                .getProperty("installationWizard_msg_createLDFail"), parent
                                .getProperty("notificationDialogTitle_Error"),
                                JOptionPane.ERROR_MESSAGE);
                        return this;
                    }
                }
                else
                {
                    createMap(ld, 0, isPrimary);
                }
                parent.m_freezeDlg.setVisible(false);
                return this;
            }
        };
        worker.start();
        parent.m_freezeDlg.setVisible(true);
    }

    /**
     * From the summary step, when neither snapshot nor mirror is available, one extra decrement
     * skips the hidden allocation step, so typeIndex 4 goes to 2. Pages entered by Back are
     * refilled from saved fields with isAppend false.
     */
    public void btnBack_actionPerformed(ActionEvent e)
    {

        if (typeIndex == 4 && !(parent.getCurrentDevice().supportSnapshot
                && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535) && parent
                .getCurrentDevice().getDataServiceExpiredDay() != 65534)
                && !(parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                        && parent.getCurrentDevice().isSplitMirrorSupported() && ((parent
                        .getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                        .getCurrentDevice().getVolCopyExpiredDay() != 65534)))
            typeIndex--;
        setPane(--typeIndex, false);
    }

    /**
     * Saves the current page's inputs into the fields, validates them where needed, then advances
     * typeIndex and builds the next page fresh. Spare and mirror are reread from the step 1 boxes
     * on every click, so they keep tracking those boxes on later pages.
     */
    public void btnNext_actionPerformed(ActionEvent e)
    {
        isSupportSpare = spareSnapInput1.isSelected();
        isSupportMirror = spareSnapInput3.isSelected();
        if (typeIndex == 1)
        {
        }
        else if (typeIndex == 2)
        {
            // Count and level come straight from the combos; the size is parsed inside the try
            // below, so text that is not an integer keeps the wizard on this page.
            driveAmount = Integer.parseInt(raidLevelInput1.getSelectedItem().toString());
            raidLevel = raidLevelInput2.getSelectedItem().toString();
            try
            {
                driveSize = Integer.parseInt(raidLevelInput3.getText());
                // With mirror chosen and snapshot not chosen, the allocation labels show sizes:
                // 512 MB for the first row, and for the second the estimated new drive size minus
                // 512. Example: RAID 5 (code 6), size 1000, four drives with one spare → 2000 -
                // 512 = 1488 MB.
                if (spareSnapInput3.isSelected())
                {
                    if (!spareSnapInput2.isSelected())
                    {
                        snapshotAllocLabel1_2.setText("512 MB");
                    }

                    ArrayList listFirst = new ArrayList();
                    ArrayList listSecond = new ArrayList();
                    int unUsedDisk = 0;
                    int spare = isSupportSpare ? 1 : 0, numberOfDrivce = driveAmount + spare, mirrorDisk =
                            isSupportMirror ? driveAmount : 0;
                    if (!isSupportMirror)
                    {
                        for (int i = 0; i < disks.size() && i < numberOfDrivce; i++)
                        {
                            DummyDrive tmp = (DummyDrive) disks.get(i);
                            if (tmp.diskStatus != 25
                                    && tmp.status == 1
                                    && tmp.logicalDriveID == 0)
                                listFirst.add(tmp);
                        }
                        for (int j = 0, i = 0; i < disks.size() && j < numberOfDrivce
                                + mirrorDisk; i++)
                        {
                            DummyDrive tmp = (DummyDrive) disks.get(i);
                            if (tmp.diskStatus != 25
                                    && tmp.status == 1
                                    && tmp.logicalDriveID == 0)
                            {
                                if (j < numberOfDrivce)
                                    listFirst.add(tmp);
                                else
                                    listSecond.add(tmp);
                                j++;
                            }
                        }
                    }
                    else
                    {
                        long firstSize = 0;
                        long secondSize = 0;
                        ArrayList listFirst2 = new ArrayList();
                        ArrayList listSecond2 = new ArrayList();

                        for (int j = 0, i = 0; i < disks.size() && j < numberOfDrivce
                                + mirrorDisk; i++)
                        {
                            DummyDrive tmp = (DummyDrive) disks.get(i);
                            if (tmp.diskStatus != 25
                                    && tmp.status == 1
                                    && tmp.logicalDriveID == 0)
                            {
                                if (j < driveAmount)
                                {
                                    listFirst2.add(tmp);
                                    firstSize += tmp.size;
                                }
                                else if (j < driveAmount * 2)
                                {
                                    listSecond2.add(tmp);
                                    secondSize += tmp.size;
                                }
                                else
                                {
                                    // Here a tie in running size sends the extra drive to set two.
                                    if (firstSize < secondSize)
                                    {
                                        listFirst2.add(tmp);
                                    }
                                    else
                                    {
                                        listSecond2.add(tmp);
                                    }
                                }
                                j++;
                            }
                        }
                        // The smaller set becomes listFirst, the only list the size estimate below
                        // uses.
                        if (firstSize > secondSize)
                        {
                            listFirst = listSecond2;
                            ArrayList tmpList = listFirst2;
                        }
                        else
                        {
                            listFirst = listFirst2;
                            ArrayList tmpList = listSecond2;
                        }

                    }
                    raidLevel = raidLevelInput2.getSelectedItem().toString();
                    if (!spareSnapInput2.isSelected())
                    {
                        snapshotAllocLabel2_2.setText(getNewLdSize(getRaidLevel(raidLevel),
                                driveSize, isSupportSpare ? 1 : 0, listFirst) - 512 + " MB");
                    }
                }
                // The size must lie between 1 and MaxAvailibleDriveSize, the smallest eligible
                // drive; a value outside that range or unparsable text shows a warning, writes the
                // maximum into the field and keeps the wizard on this step. Example: maximum 500
                // and input 800 → field reset to 500.
                if (driveSize > MaxAvailibleDriveSize)
                {
                    msg.showMessageDialog(parent.getProperty("Dialog_tooLarge") + " "
                            + MaxAvailibleDriveSize, parent
                            .getProperty("MessageTitleWarning"),
                            JOptionPane.WARNING_MESSAGE);

                    raidLevelInput3.setText(String.valueOf(MaxAvailibleDriveSize));
                    return;
                }
                if (driveSize < 1)
                {
                    msg.showMessageDialog(parent.getProperty("Dialog_tooSmall") + " "
                            + 1, parent.getProperty("MessageTitleWarning"),
                            JOptionPane.WARNING_MESSAGE);

                    raidLevelInput3.setText(String.valueOf(MaxAvailibleDriveSize));
                    return;
                }
            }
            catch (Exception e1)
            {
                msg.showMessageDialog(parent.getProperty("Dialog_mustInput_Integer"), parent
                        .getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);

                raidLevelInput3.setText(String.valueOf(MaxAvailibleDriveSize));
                return;
            }

            // skip the snapshot allocation step when neither snapshot nor mirror is available
            if (!(parent.getCurrentDevice().supportSnapshot
                    && (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535) && parent
                    .getCurrentDevice().getDataServiceExpiredDay() != 65534)
                    && !(parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                            && parent.getCurrentDevice().isSplitMirrorSupported() && ((parent
                            .getCurrentDevice().getVolCopyExpiredDay() != 65535) && parent
                            .getCurrentDevice().getVolCopyExpiredDay() != 65534)))
            {
                // With this extra increment plus the one before setPane, Next jumps from step 2
                // straight to step 4.
                typeIndex++;
            }

            // Only a selection equal to the first controller item counts as primary; anything else
            // makes isPrimary false.
            if (raidLevelInput4.getSelectedItem().toString().equalsIgnoreCase(
                    parent.getCtlrAssignItem(0, true)))
                isPrimary = true;
            else
                isPrimary = false;
        }
        else if (typeIndex == 3)
        {
            // Percentages are saved whether or not snapshot is chosen; isSupportSnapshot is set
            // only here.
            sasSize = Integer.parseInt(snapshotAllocPaneInput1.getValue().toString());
            basSize = Integer.parseInt(snapshotAllocPaneInput2.getValue().toString());
            isSupportSnapshot = spareSnapInput2.isSelected();
        }
        else if (typeIndex == 4)
        {
        }
        else if (typeIndex == 5)
        {
            // Finish disposes the dialog without advancing typeIndex.
            this.dispose();
            return;
        }
        setPane(++typeIndex, true);
    }

    /**
     * Closes only on Yes (option 0); No keeps the wizard open. Before step 5 no device object has
     * been created, so cancelling earlier leaves the device as it was.
     */
    public void btnCancel_actionPerformed(ActionEvent e)
    {
        int confirm =
                JOptionPane.showConfirmDialog(this, parent
                        .getProperty("installationWizard_exit_msg"), parent
                        .getProperty("MessageTitleWarning"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);
        if (confirm == 0)
            this.dispose();
    }

    /**
     * Rebuilds the level list for a drive count and selects its last item. Without a spare,
     * Non-RAID and RAID 0 lead each list; RAID 1 needs an even count (2, 4, or 6 and above), RAID
     * 3 and RAID 5 three or more, and RAID 6 four or more plus the Support_RAID6 customization.
     * With a spare, count 2 offers only RAID 1 and count 1 nothing.
     */
    private void setAvailableLevel(int diskAmnt)
    {
        raidLevelInput2.removeAllItems();
        switch (diskAmnt)
        {
            case 0:
                break;
            case 1:
                if (!isSupportSpare)
                {
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
                }
                break;
            case 2:
                if (!isSupportSpare)
                {
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_Raid0"));
                }
                raidLevelInput2.addItem(parent
                        .getProperty("configCreateLdPanel_RaidLevel_Raid1"));
                break;
            case 3:
                if (!isSupportSpare)
                {
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_Raid0"));
                }
                raidLevelInput2.addItem(parent
                        .getProperty("configCreateLdPanel_RaidLevel_Raid3"));
                raidLevelInput2.addItem(parent
                        .getProperty("configCreateLdPanel_RaidLevel_Raid5"));
                break;
            case 4:
                if (!isSupportSpare)
                {
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_Raid0"));
                }
                raidLevelInput2.addItem(parent
                        .getProperty("configCreateLdPanel_RaidLevel_Raid1"));
                raidLevelInput2.addItem(parent
                        .getProperty("configCreateLdPanel_RaidLevel_Raid3"));
                raidLevelInput2.addItem(parent
                        .getProperty("configCreateLdPanel_RaidLevel_Raid5"));
                if (parent.isCustomizedActive("Support_RAID6"))
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_Raid6"));
                break;
            case 5:
                if (!isSupportSpare)
                {
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_Raid0"));
                }
                raidLevelInput2.addItem(parent
                        .getProperty("configCreateLdPanel_RaidLevel_Raid3"));
                raidLevelInput2.addItem(parent
                        .getProperty("configCreateLdPanel_RaidLevel_Raid5"));
                if (parent.isCustomizedActive("Support_RAID6"))
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_Raid6"));
                break;
            default:
                if (diskAmnt % 2 == 0)
                {
                    if (!isSupportSpare)
                    {
                        raidLevelInput2.addItem(parent
                                .getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
                        raidLevelInput2.addItem(parent
                                .getProperty("configCreateLdPanel_RaidLevel_Raid0"));
                    }
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_Raid1"));
                }
                else
                {
                    if (!isSupportSpare)
                    {
                        raidLevelInput2.addItem(parent
                                .getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
                        raidLevelInput2.addItem(parent
                                .getProperty("configCreateLdPanel_RaidLevel_Raid0"));
                    }
                }

                raidLevelInput2.addItem(parent
                        .getProperty("configCreateLdPanel_RaidLevel_Raid3"));
                raidLevelInput2.addItem(parent
                        .getProperty("configCreateLdPanel_RaidLevel_Raid5"));
                if (parent.isCustomizedActive("Support_RAID6"))
                    raidLevelInput2.addItem(parent
                            .getProperty("configCreateLdPanel_RaidLevel_Raid6"));
        }

        // select the last entry of the combo box
        if (raidLevelInput2.getItemCount() > 0)
            raidLevelInput2.setSelectedIndex(raidLevelInput2.getItemCount() - 1);
    }

    // get the maximum size according to the drives used
    private void setAvailableSize(int diskAmnt)
    {
        // ttn becomes the smallest size among the first diskAmnt eligible drives in list order and
        // is both shown in the size field and stored as the upper bound btnNext checks. Example:
        // eligible sizes 500, 300, 400 with diskAmnt 2 → 300. With no eligible drive it stays 0;
        // asking for more drives than the list holds only prints a message and the loop stops at
        // the list end.
        int ttn = 0, driveSizeInt = 0;
        if (diskAmnt > disks.size())
        {
            System.err.println("These is a internal error!");
        }
        for (int i = 0, j = 0; i < disks.size() && j < diskAmnt; i++)
        {
            DummyDrive tmp = (DummyDrive) disks.get(i);
            if (tmp.diskStatus != 25
                    && tmp.status == 1
                    && tmp.logicalDriveID == 0)
            {
                j++;
                driveSizeInt = (int) tmp.size;
                if (ttn == 0)
                    ttn = driveSizeInt;
                else
                {
                    if (driveSizeInt < ttn)
                        ttn = driveSizeInt;
                }
            }
        }
        raidLevelInput3.setText(Integer.toString(ttn));
        MaxAvailibleDriveSize = ttn;
    }

    /**
     * Builds a DummyLD over the given drives with a random ID, the level code, ldSize for both
     * size arguments, the controller from isPrimary and the stripe index from getStripeIndex, then
     * forces one update. Any exception is rethrown to the batch worker, which reports the failure
     * and stops.
     */
    private DummyLD createLD(int raidLevel_, ArrayList list, int ldSize, int spareNum)
            throws Exception
    {
        String name = "";
        int stripe_index = 0;

        // random id for the new LD
        String r =
                Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase();

        // Doubles in [0, 1) have a leading hex digit of at most 3, so the first eight hex digits
        // always fit in an int; 0.0 gives the single digit 0.
        if (r.length() > 8)
            r = r.substring(0, 8);
        int ldId = Integer.parseInt(r, 16);

        DummyLD dLD = null;
        try
        {
            parent.m_freezeDlg.setModal(true);
            parent.m_freezeDlg.setMsg(parent
                    .getProperty("configCreateLdPanel_Msg_Creating"));

            int completeDiskAmount, spanAmount;
            // RAID 6 (code 7) with the Support_RAID6 customization passes 1 and 2 for these two
            // arguments; every other case passes 0 and 0.
            if (parent.isCustomizedActive("Support_RAID6")
                    && raidLevel_ == 7)
            {
                completeDiskAmount = 1;
                spanAmount = 2;
            }
            else
            {
                completeDiskAmount = 0;
                spanAmount = 0;
            }
            dLD =
                    new DummyLD(ldId, raidLevel_, completeDiskAmount, spanAmount, ldSize,
                            ldSize, name, isPrimary ? 0 : 1, list, spareNum,
                            getStripeIndex(raidLevel_), 1, stripe_index, parent
                                    .getCurrentDevice(), false);

        }
        catch (Exception ex)
        {
            throw ex;
        }
        try
        {
            // force update to get the new updated data
            dLD.update();
        }
        catch (Exception ex1)
        {
            throw ex1;
        }

        return dLD;
    }

    /**
     * Waits until partition index has a nonzero size, then maps it to the first free LUN found:
     * channels are visited by Integer key from 0, SCSI IDs of the side in use (primary or
     * secondary) in the order their map returns them, and LUNs from lowlun to maxlun. channelSize
     * counts channels not yet ruled out, so the search ends after one mapping or after every
     * present channel has been tried; absent keys are not counted.
     */
    private void createMap(DummyLD newLD, int index, boolean isPrimary)
    {

        while (((Long) newLD.getPartition().get(index)).longValue() == 0)
        {
            try
            {
                Thread.sleep(1000);
                newLD.update();
            }
            catch (Exception ee)
            {
                Tool.printDebugMsg(ee);
                ee.printStackTrace();
            }
        }
        HashMap channels =
                new HashMap(parent.getCurrentDevice().HCs);
        int channelSize = channels.size();

        boolean newLunDone = false;
        DummyChannel channel = null;
        int currentIndex = 0;
        while (channelSize > 0 && !newLunDone)
        {
            channel = (DummyChannel) channels.get(new Integer(currentIndex));
            if (channel == null)
            {
                // skip an absent channel index
                currentIndex++;
                continue;
            }
            // A channel with no IDs at all, or none on the side in use, counts as tried and is
            // skipped.
            if (channel.pscsiid.isEmpty() && channel.sscsiid.isEmpty())
            {
                currentIndex++;
                channelSize--;
                continue;
            }
            if ((isPrimary && channel.pscsiid.isEmpty())
                    || (!isPrimary && channel.sscsiid.isEmpty()))
            {
                currentIndex++;
                channelSize--;
                continue;
            }

            DummySCSIID scsiIds[] =
                    new DummySCSIID[channel.pscsiid.size()];
            DummySCSIID scsiIds1[] =
                    new DummySCSIID[channel.sscsiid.size()];
            channel.pscsiid.values().toArray(scsiIds);
            channel.sscsiid.values().toArray(scsiIds1);
            if (isPrimary)
            {
                // The first SCSI ID with a free LUN gets the mapping at its lowest free LUN, and
                // both loops stop there.
                for (int i = 0; i < channel.pscsiid.size(); i++)
                {
                    for (int j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun; j++)
                    {
                        if (!scsiIds[i].getLun(j).mapped)
                        {
                            scsiIds[i].addlun(j, newLD, channel
                                    .getChannelPhysicalNum(), index, false);
                            newLunDone = true;
                            break;
                        }
                    }
                    if (newLunDone)
                    {
                        break;
                    }
                }
            }
            else
            {
                for (int i = 0; i < channel.sscsiid.size(); i++)
                {
                    for (int j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun; j++)
                    {
                        if (!scsiIds1[i].getLun(j).mapped)
                        {
                            scsiIds1[i].addlun(j, newLD, channel
                                    .getChannelPhysicalNum(), index, false);
                            newLunDone = true;
                            break;
                        }
                    }
                    if (newLunDone)
                    {
                        break;
                    }
                }
            }

            // A channel where every LUN of every ID on the side in use is taken counts as tried.
            if (!newLunDone)
                channelSize--;
            currentIndex++;
        }
    }

    /**
     * Waits until partition 0 has a size, then splits it. With mirror and no snapshot, 512 is used; otherwise
     * sasSize percent of the LD size. Example: LD size 100000 with sasSize 30 → 30000. Errors are
     * only logged; the partition count checked by the caller shows whether the split worked.
     */
    private void editPartition(DummyLD ld)
    {
        // update refreshes the partition list this loop reads; update errors are ignored and the
        // check repeats a second later.
        while (((Long) ld.getPartition().get(0)).longValue() == 0)
        {
            try
            {
                Thread.sleep(1000);
                ld.update();
            }
            catch (Exception ee)
            {
            }
        }

        try
        {
            if (!spareSnapInput2.isSelected()
                    && spareSnapInput3.isSelected())
            {
                ld.splitPartition(0, 512L);
            }
            else
            {
                ld.splitPartition(0, (int) (ld.getSize() * ((float) sasSize / 100.0f)));
            }
            ld.update();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Tool.printDebugMsg(e.toString());
        }
    }

    /**
     * Creates a SAS on partition 0 of sLD, a BAS on it, an optional schedule and a space
     * threshold. Returns null without creating anything when the BAS limit is reached; if an
     * exception occurs, it is reported and the SAS is returned if it was already created,
     * otherwise null. After the try, the freeze dialog is hidden.
     */
    private DummySAS createSnapshot(DummyLD sLD)
    {
        int v;

        DummySAS sas = null;
        long sas_size = 0;
        long policy = 0;
        long tag0 = 0;

        if (parent.getCurrentDevice().BASs.size() >= parent.getCurrentDevice()
                .getMaxBASPerSys())
        {
            msg.showMessageDialog(parent
                    .getProperty("configSnapshot_createBASExceedLtd"), parent
                    .getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
            return null;
        }

        try
        {
            v = sLD.getId();
            // The size of partition 0, fixed earlier by editPartition, is passed to
            // DummySAS.create together with the drive ID.
            long s = ((Long) sLD.getPartition().get(0)).longValue();
            parent
                    .getCurrentDevice().setIOTimeout(4);
            parent.m_freezeDlg.setModal(true);
            sas = DummySAS.create(policy, tag0, v, 0, sas_size, s, parent
                    .getCurrentDevice());
            parent.m_freezeDlg.setModal(true);
            sas.createBAS(v, 1, 9, DEFAULT_MAX_BATS);
            
            // add a schedule for the new BAS
            if (parent.getCurrentDevice().isSnapshotSchedulingSupported())
            {
                // The schedule replaces all backups of the newest BAS, the last in the SAS's BAS
                // list, with one prune-only entry; a failure to send it is reported but the space
                // threshold is still set.
                BackupSchedule schepTemp = null;
                schepTemp = BackupSchedule.createEmpty();
                schepTemp.setPruneOnly(4233600, 0);
                DummyBAS newBAS = (DummyBAS) sas.getBelongBAS().get(sas.getBelongBAS().size()-1);
                ArrayList listTmp = new ArrayList();
                listTmp.add(schepTemp);
                newBAS.realBAS.backups.clear();
                newBAS.realBAS.backups.addAll(listTmp);
                
                try {
                    parent.getCurrentDevice().realDevice.setBackupSchedule(newBAS.realBAS);
                }
                catch (Exception ex1){
                    parent.m_freezeDlg.setVisible(false);
                    ex1.printStackTrace();
                    Tool.printDebugMsg(ex1);
                    msg.showMessageDialog(this,
                        parent.getProperty("snapshotSchedule_setFailed_message"),
                        parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
                }
            }
            // create the space threshold during the sas creation.
            sas.realSAS.spaceThres = new SpaceThresholdDes(9);
            sas.realSAS.spaceThres.createNew(70, 1, 1);
            parent.getCurrentDevice().realDevice.setSpaceThreadHold(sas.realSAS);
        }
        catch (Exception ex)
        {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
            parent.m_freezeDlg.setVisible(false);
            // An EIException with status 1 gets the operation-in-progress message; anything else
            // gets the generic SAS failure message.
            if (ex instanceof EIException && ((EIException) ex).status == 1)
                msg.showMessageDialog(parent
                        .getProperty("configSnapshot_operationIsInProgress"), parent
                        .getProperty("notificationDialogTitle_Error"),
                        JOptionPane.ERROR_MESSAGE);
            else
                msg.showMessageDialog(this, parent
                        .getProperty("installationWizard_msg_createSASFail"), parent
                        .getProperty("notificationDialogTitle_Error"),
                        JOptionPane.ERROR_MESSAGE);
        }
        parent.m_freezeDlg.setVisible(false);
        return sas;
    }

    /**
     * Pairs ld1 and ld2 as a split mirror: each gets a SAS on partition 0 (ld1 reuses tmpSas when
     * the snapshot step made one), an SMS on that SAS, and one SMP joins the two SMS; the pair is
     * then named and synced. Any exception is only logged and leaves isMirrorCreated false, which
     * keeps getFinTabData from waiting for mirror objects.
     */
    private void createMirror(DummyLD ld1, DummyLD ld2, DummySAS tmpSas)
    {
        DummySAS tmpSas1 = tmpSas;

        try
        {
            parent.getCurrentDevice().setIOTimeout(4);
            int ld_id1 = ld1.getId();
            if (tmpSas1 == null)
            {
                parent.m_freezeDlg.setModal(true);
                ld_id1 = ld1.getId();
                tmpSas1 =
                        DummySAS.create(0, 0, ld_id1, 0, 0, ((Long) ld1
                                .getPartition().get(0)).longValue(), parent
                                .getCurrentDevice());
                parent.m_freezeDlg.setModal(true);
            }
            DummySMS tsms11 =
                    DummySMS.create(tmpSas1.realSAS.getSASUid(), ld_id1, 1, 0, 0, 0, parent
                            .getCurrentDevice());

            int ld_id2 = ld2.getId();

            DummySAS tsas2 =
                    DummySAS.create(0, 0, ld_id2, 0, 0, ((Long) ld2.getPartition()
                            .get(0)).longValue(), parent.getCurrentDevice());
            DummySMS tsms22 =
                    DummySMS.create(tsas2.realSAS.getSASUid(), ld_id2, 1, 0, 0, 0, parent
                            .getCurrentDevice());
            DummySMP smp =
                    DummySMP.create(tsms11, tsms22, parent.getCurrentDevice());

            // create pretty name
            int totalobj =
                    parent.getCurrentDevice().tabmodDestSMS.getRowCount();
            try
            {
                smp.realSMP.setName(dataServiceCode.preDefinedObjAttribute[0],
                        parent
                                .getProperty("SplitMirror_VolumeMirrorName") + " "
                                + String.valueOf(totalobj));
            }
            catch (Exception ignored)
            {
                Tool.printDebugMsg(ignored);
                ignored.printStackTrace();
            }

            // isMirrorCreated is set only after syncing has been started without an exception.
            smp.startSync(false);
            isMirrorCreated = true;

        }
        catch (Exception e)
        {
            Tool.printDebugMsg("", e);
        }
    }

    /**
     * Maps the level property text to the code shared with createLD, getNewLdSize and
     * getStripeIndex: Non-RAID 1, RAID 0 2, RAID 1 3, RAID 3 4, RAID 5 6, RAID 6 7; any other text
     * gives -1. The match is exact and case-sensitive, unlike setWiseChoose.
     */
    private int getRaidLevel(String raidLevelInString)
    {
        if (raidLevelInString.equals(parent
                .getProperty("configCreateLdPanel_RaidLevel_NonRaid")))
        {
            return 1;
        }
        else if (raidLevelInString.equals(parent
                .getProperty("configCreateLdPanel_RaidLevel_Raid0")))
        {
            return 2;
        }
        else if (raidLevelInString.equals(parent
                .getProperty("configCreateLdPanel_RaidLevel_Raid1")))
        {
            return 3;
        }
        else if (raidLevelInString.equals(parent
                .getProperty("configCreateLdPanel_RaidLevel_Raid3")))
        {
            return 4;
        }
        else if (raidLevelInString.equals(parent
                .getProperty("configCreateLdPanel_RaidLevel_Raid5")))
        {
            return 6;
        }
        else if (raidLevelInString.equals(parent
                .getProperty("configCreateLdPanel_RaidLevel_Raid6")))
        {
            return 7;
        }
        return -1;
    }

    /**
     * Returns the first count eligible drives in list order, with the same eligibility test as
     * setAvailableSize; fewer come back when not enough qualify, and a count above the list size
     * also prints a message.
     */
    private ArrayList getDisks(int count)
    {
        ArrayList list = new ArrayList();
        if (count > disks.size())
        {
            System.err.println("These is a internal error!");
        }

        for (int i = 0, j = 0; i < disks.size() && j < count; i++)
        {
            DummyDrive tmp = (DummyDrive) disks.get(i);
            if (tmp.diskStatus != 25
                    && tmp.status == 1
                    && tmp.logicalDriveID == 0)
            {
                list.add(disks.get(i));
                j++;
            }
        }
        return list;
    }

    /**
     * Stripe index for createLD: 4 for every level code except 4.
     */
    private int getStripeIndex(int raidLevel)
    {
        int index = 4;
        if (raidLevel == 4)
            index = 1; // raid 3 uses stripe index 1
        return index;
    }

    /* The following methods are for the style set up */
    protected void insertText(JTextPane pane, String text, AttributeSet attrSet)
    {
        // Appends at the current end of the document, so successive calls build the text in call
        // order; a BadLocationException is only logged.
        try
        {
            pane.getDocument().insertString(pane.getDocument().getLength(), text, attrSet);
        }
        catch (BadLocationException e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    protected void clearText(JTextPane pane)
    {
        try
        {
            // Removes everything from offset 0 to the current length; setPane calls this on both
            // text panes before refilling them.
            pane.getDocument().remove(0, pane.getDocument().getLength());
        }
        catch (BadLocationException e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    private void setUnifyColor()
    {
        // Gives the content pane, page containers, text panes and checkboxes the main frame
        // background.
        this.getContentPane().setBackground(MainFrame.mainBackground);

        overviewPane.setBackground(MainFrame.mainBackground);
        spareSnapPane.setBackground(MainFrame.mainBackground);
        raidLevelPane.setBackground(MainFrame.mainBackground);
        snapshotAllocPane.setBackground(MainFrame.mainBackground);
        summaryPane.setBackground(MainFrame.mainBackground);
        finishPane.setBackground(MainFrame.mainBackground);
        customizedPane.setBackground(MainFrame.mainBackground);
        basePane.setBackground(MainFrame.mainBackground);
        leftOuterPane.setBackground(MainFrame.mainBackground);
        txtPane.setBackground(MainFrame.mainBackground);
        nextBackPane.setBackground(MainFrame.mainBackground);

        spareSnapPane1.setBackground(MainFrame.mainBackground);
        spareSnapPane2.setBackground(MainFrame.mainBackground);
        spareSnapPane3.setBackground(MainFrame.mainBackground);

        raidLevelPane0.setBackground(MainFrame.mainBackground);
        raidLevelPane1.setBackground(MainFrame.mainBackground);
        raidLevelPane2.setBackground(MainFrame.mainBackground);
        raidLevelPane3.setBackground(MainFrame.mainBackground);
        raidLevelPane4.setBackground(MainFrame.mainBackground);

        snapshotAllocPane1.setBackground(MainFrame.mainBackground);
        snapshotAllocPane2.setBackground(MainFrame.mainBackground);
        panSnapshotButton.setBackground(MainFrame.mainBackground);
        txtOverViewDesc.setBackground(MainFrame.mainBackground);
        txtPane.setBackground(MainFrame.mainBackground);
        leftPane.setBackground(MainFrame.mainBackground);

        spareSnapInput1.setBackground(MainFrame.mainBackground);
        spareSnapInput2.setBackground(MainFrame.mainBackground);
        spareSnapInput3.setBackground(MainFrame.mainBackground);
    }

    /**
     * Forwards Back clicks to btnBack_actionPerformed on the dialog passed in; the Next and Cancel
     * adapters below do the same for their buttons.
     */
    class AdvanceinstallWizard_btnBack_actionAdapter implements ActionListener
    {

        AdvanceInstallWizardPane adaptee;

        AdvanceinstallWizard_btnBack_actionAdapter(AdvanceInstallWizardPane adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            adaptee.btnBack_actionPerformed(e);
        }
    }

    /**
     * Forwards Next clicks to btnNext_actionPerformed.
     */
    class AdvanceinstallWizard_btnNext_actionAdapter implements ActionListener
    {

        AdvanceInstallWizardPane adaptee;

        AdvanceinstallWizard_btnNext_actionAdapter(AdvanceInstallWizardPane adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            adaptee.btnNext_actionPerformed(e);
        }
    }

    /**
     * Forwards Cancel clicks to btnCancel_actionPerformed.
     */
    class AdvanceinstallWizard_btnCancel_actionAdapter implements ActionListener
    {

        AdvanceInstallWizardPane adaptee;

        AdvanceinstallWizard_btnCancel_actionAdapter(AdvanceInstallWizardPane adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            adaptee.btnCancel_actionPerformed(e);
        }
    }
}
