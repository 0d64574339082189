/*
 * Runs a modal six-page wizard that builds a new LD from free drives and, depending on the
 * creation type chosen on page 1, adds snapshot storage, a BAS and host LUN mappings on the
 * parent's current device. typeIndex holds the page: btnNext_actionPerformed checks the page and
 * picks the next one from currentCreateType, btnBack_actionPerformed picks the previous one, and
 * setPane rebuilds panelMain for that page. Quick install goes 1, 2, 6; the data-volume type goes
 * 1, 2, 3, 4, 6; the snapshot-container type goes 1, 2, 5, 6. On page 2 the profile, member-count
 * and RAID-level combo boxes feed one another, and setAvailableSize picks the member drives and
 * their smallest size for createLD. Page 6 shows a CreationSummaryBean on a property sheet whose
 * rows depend on flags set just before binding, and Finish runs the creation chain on a
 * SwingWorker behind the parent's freeze dialog.
 */
package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.snapshot.CreateBASFrame;
import veltevan.view.ColorfulJTable;
import veltevan.view.FrontViewPane;
import veltevan.view.LdListViewPane;
import tool.Tool;
import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Iterator;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import veltevan.DummyDrive;
import veltevan.DummyLV;
import jalterix.EIException;
import tool.SwingWorker;
import java.util.TreeMap;
import veltevan.DummySCSIID;
import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.Property;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import javax.swing.UIManager;
import veltevan.DummyBAS;
import veltevan.DummyDevice;
import com.l2fprod.common.beans.BaseBeanInfo;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import javax.swing.ListCellRenderer;
import javax.swing.event.MouseInputAdapter;

/**
 * Advanced installation wizard dialog.
 * Holds the wizard's widgets and state and fills in labels and buttons
 * with translated text.
 */
public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall {

	private static final long serialVersionUID = -7663237911722846936L;

	/**
	 * Free drives the new LD may be built from, fixed once in jbInit. It holds either every
	 * available non-LD drive or, on a device that reports mixed drives it cannot combine, only the
	 * drives of the type picked in the warning dialog. Page 2 and setAvailableSize read it in list
	 * order, so the first qualifying drives become the members.
	 */
	ArrayList disks = new ArrayList<>();
	
	/**
	 * Owner frame and the source of every translated string, colour, drive list and device object
	 * this wizard uses.
	 */
	MainFrame parent;
	/**
	 * Message helper taken from the parent; the warnings and errors of every page and of the
	 * Finish worker go through it.
	 */
	JOptionPanel msg;

    /**
     * Alias of this dialog, used as the owner of message boxes raised inside anonymous listeners,
     * where a bare this would name the listener object instead.
     */
    AdvanceInstallWizardPaneNew Handle = this;
    JPanel panelMain = new JPanel();
    JPanel panelTop = new JPanel();
    JPanel panelCenter = new JPanel();
    JPanel panelBottom = new JPanel();
    JButton btnBack = new JButton();
    JButton btnNext = new JButton();
    JButton btnCancel = new JButton();
    FlowLayout flowLayoutBottom = new FlowLayout();

    /**
     * Page now shown, from 1 to 6. The Next and Back handlers change it first and then pass it to
     * setPane, so it always names the page being drawn next.
     */
    int typeIndex = 1;
    /**
     * Page drawn by the setPane calls in jbInit and setText; the Next and Back handlers use
     * typeIndex instead.
     */
    int currentStep = 1;
	int currentCreateType = -1; // controller work type. 0:QInstall; 1:DataVolume; 2:SC
	/**
	 * Upper bound handed to sas.createBAS in createBAS, the same constant CreateBASFrame exposes.
	 */
	int DEFAULT_MAX_BATS = CreateBASFrame.DEFAULT_MAX_BATS;

    /**
     * Values for currentCreateType. Being static, they are also reachable from the static nested
     * CreationSummaryBeanBeanInfo, which compares currentPane.currentCreateType against them.
     */
    private static int type_QuickInstall = 0;
    private static int type_DataVolume = 1;
    private static int type_SnapshotContainer = 2;

    /**
     * Picks the host-ID side. When true, createLD passes 0 for it to DummyLD (1 when false), and
     * createMapAuto skips channels without primary IDs; when false it skips channels without
     * secondary IDs. Either way createMapAuto still tries primary IDs before secondary ones on a
     * channel it keeps.
     */
    boolean isPrimary=true; 
    
    JLabel labelWelcome = new JLabel();

    /**
     * Frame of page 1 holding the three creation-type choices, each with its explanatory label.
     */
    GroupBox groupBoxCreationType = new GroupBox();
    JRadioButton radioButtonQInstall = new JRadioButton();
    JRadioButton radioButtonDataVolume = new JRadioButton();
    JRadioButton radioButtonSC = new JRadioButton();
    JPanel panelAboutQInstall = new JPanel();
    JPanel panelAboutDataVolume = new JPanel();
    JPanel panelAboutSC = new JPanel();

    JLabel labelAboutQInstall = new JLabel();
    JLabel labelAboutDataVolume = new JLabel();
    JLabel labelAboutSC = new JLabel();

    GroupBox groupBoxMapOption = new GroupBox();
    JPanel panelDiskView = new JPanel();
    JPanel panelDiskSettingAll = new JPanel();
    JPanel panelDiskSettingLeft = new JPanel();
    JPanel panelDiskSettingRight = new JPanel();
    JPanel panelChooseSetting = new JPanel();
    JPanel panelMemberDiskAmount = new JPanel();
    JPanel panelRaidLevel = new JPanel();
    JPanel panelTotalCapacity = new JPanel();

    /**
     * Profile list: custom always, plus fault tolerance, performance and capacity when at least
     * three drives are free. Its item listener rebuilds the member-count list whenever the
     * selection changes.
     */
    JComboBox comboBoxChooseSetting = new JComboBox<>();
    /**
     * Member counts stored as strings and parsed back with Integer.valueOf; setAvailableCount
     * fills it and selects the largest count.
     */
    JComboBox comboBoxMemberDiskAmount = new JComboBox<>();
    /**
     * RAID level entries are translated labels. Capacity, spare support and the numeric RAID code
     * are all found by comparing the selected text with the same property strings, so those labels
     * must stay distinct from one another.
     */
    JComboBox comboBoxRaidLevel = new JComboBox<>();
    /**
     * Read-only capacity text such as "3000 MB", written by setAvailableSize and copied unchanged
     * into the summary.
     */
    JTextField txtFieldTotalCapacity = new JTextField();

    FlowLayout flowLayoutChooseSetting = new FlowLayout();
    FlowLayout flowLayoutMemberDiskAmount = new FlowLayout();
    FlowLayout flowLayoutRaidLevel = new FlowLayout();
    FlowLayout flowLayoutTotalCapacity = new FlowLayout();

    GroupBox groupBoxFrontView = new GroupBox();
    GroupBox groupBoxMemberDiskList = new GroupBox();

    JLabel labelChooseSetting = new JLabel();
    JLabel labelMemberDiskAmount = new JLabel();
    JLabel labelRaidLevel = new JLabel();
    JLabel labelTotalCapacity = new JLabel();
    JTable tableMemberDisk = new JTable();
    JScrollPane scrollPaneMemberDisk = new JScrollPane(tableMemberDisk);

   /**
    * Drives chosen by the last setAvailableSize call; the Finish worker passes this list to
    * createLD as the member drives.
    */
   ArrayList currentSelectedDisks=new ArrayList();
    /**
     * Smallest size among currentSelectedDisks, the per-drive size every capacity formula
     * multiplies; Finish passes it to createLD cast to int.
     */
    long currentDriveSize=0l;
    /**
     * Column titles of the member-drive table, slot then size, filled from translations in jbInit
     * and again in setText.
     */
    String titleMemberDisk[] = new String[2];

    /**
     * Drive-bay view made anew each time page 2 is built. setAvailableSize highlights the chosen
     * slots on it, so that method must not run before page 2 has created it.
     */
    FrontViewPane frontView;

    JCheckBox checkBoxSnapshotFeatureSupport = new JCheckBox();

    JLabel labelAboutSnapshotFeatureSupport = new JLabel();

    JLabel labelNoteSC = new JLabel();

    JLabel labelSizeofSC = new JLabel();
    JLabel labelSizeofSS = new JLabel();

    JLabel labelPercentage1 = new JLabel();
    JLabel labelPercentage2 = new JLabel();

    /**
     * Frame on page 3 that holds the two percentage rows used by the shared-container option.
     */
    GroupBox groupBoxSCPercentage = new GroupBox();
    GroupBox groupBoxSCSelect = new GroupBox();
    JRadioButton radioButtonShareSC = new JRadioButton();
    JRadioButton radioButtonExistingSC = new JRadioButton();

    JPanel panelSizeofSC = new JPanel();
    JPanel panelSizeofSS = new JPanel();

    /**
     * Percent of the LD given to its first partition when the shared option is used;
     * createPartition reads this value. The two spinners' change listeners keep both values
     * summing to 100.
     */
    JSpinner spinnerSizeofSC = new JSpinner();
    JSpinner spinnerSizeofSS = new JSpinner();

    JList listExistingSC = new JList<>();
    /**
     * Replaced by a new scroll pane around tabExistingSC on every visit to page 3.
     */
    JScrollPane scrollerPaneExistingSC = new JScrollPane();
    DefaultListModel listModelExistingSC = new DefaultListModel<>();
    /**
     * SAS the new BAS goes into: taken from the existing-container table when Next is pressed on
     * page 3, or replaced by the SAS createSAS returns during Finish.
     */
    DummySAS currentSelectedSAS = null;
    
    JCheckBox checkBoxMapVolumetoHost = new JCheckBox();
    /**
     * Slot-A boxes map through a channel's primary SCSI IDs and slot-B boxes through its secondary
     * IDs. Box n of either slot stands for ach[n], the n-th channel in key order, not for physical
     * channel n; setAvailableChannel relabels each box with its physical number.
     */
    JCheckBox checkBoxMapChannelSlotACh0 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh1 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh2 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh3 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh0 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh1 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh2 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh3 = new JCheckBox();
    GroupBox groupBoxMapChannelSlotA = new GroupBox();
    GroupBox groupBoxMapChannelSlotB = new GroupBox();
    JRadioButton radioButtonMapAuto = new JRadioButton();
    JRadioButton radioButtonMapCustom = new JRadioButton();
    ButtonGroup groupRadioButtonMapOption = new ButtonGroup();
    ButtonGroup groupRadioButtonMapCh = new ButtonGroup();

    /**
     * Frame of page 5 holding the source-volume table and, after a source is clicked, the
     * partition panel.
     */
    GroupBox groupBoxAvailableSourceVolume = new GroupBox();

    GroupBox groupBoxLDList = new GroupBox();
    
    JCheckBox checkBoxProtectImmediately = new JCheckBox();


    JList listExistingLD = new JList<>();
    JScrollPane scrollerPaneExistingLD = new JScrollPane();
    DefaultListModel listModelExistingLD = new DefaultListModel<>();

    
    JPanel panelPartition = new JPanel();

    /**
     * Source-volume list, recreated on each visit to page 5. Its list model must keep the same
     * order as tabLDList's rows, because Next and the table listener use a table row index
     * directly as a list index.
     */
    LdListViewPane sourceVolumeListpanel;
    /**
     * Partition picker for the chosen source; its selected index becomes
     * currentSelectLDLVPartition when Next on page 5 passes its checks.
     */
    PartitionPanel sourceVolumePartitionpanel;
    /**
     * Source candidates of page 5: LDs passing the page-5 filter and every LV, in device order,
     * the same filter and order used for tabLDList rows.
     */
    DefaultListModel allLdLvListModel = new DefaultListModel<>();
    MyCellRenderer  sourceVolumeCellRenderer = new MyCellRenderer ();
    /**
     * Source chosen for protection on page 5, as id text, numeric id and partition index; the
     * Finish worker's snapshot-container branch creates the BAS from the numeric id and partition.
     */
    String currentSelectLDLVIdString = "";
    int currentSelectLDLVId = 0;
    int currentSelectLDLVPartition = 0;
    /**
     * Size of the chosen source partition, shown on the summary. It is a Long because the
     * partition list stores Long entries and the summary calls toString on it.
     */
    Long partSize = new Long(0);

    JLabel labelCreationSummary = new JLabel();
    JTable tableSummary = new JTable();
    /**
     * Property sheet of page 6; setSummarySheet binds csb to it through a BeanBinder.
     */
    PropertySheetPanel sheet = new PropertySheetPanel();
    JScrollPane scrollPaneSummary = new JScrollPane(sheet);
    /**
     * Summary values, refilled by setSummarySheet every time page 6 is built.
     */
    CreationSummaryBean csb = new CreationSummaryBean();
    BeanBinder binder;
    /**
     * These flags are written by setSummarySheet and read by the CreationSummaryBeanBeanInfo
     * constructor to decide which summary rows exist, so they must be set before the summary bean
     * is bound to the sheet.
     */
    boolean isSlotA = false; 
    boolean isSlotB = false; //Slot A ,B channel enable control
    boolean isFeatureSupport = false; //Enable Snapshot Feature
    boolean isShareSC = false;
    boolean isMapHost = false;
    boolean isMapCustom = false;
    boolean isCreateSnapShotSet = false;

    /**
     * Existing-SAS table of page 3. Row i was built from row i of the device's tabmodSAS, so a
     * selected row index reads the SAS id straight from column 2 of tabmodSAS.
     */
    ColorfulJTable tabExistingSC = new ColorfulJTable();
    /**
     * Source table of page 5, its rows in the same order as allLdLvListModel.
     */
    ColorfulJTable tabLDList = new ColorfulJTable();

    /**
     * Host channels in ascending key order of the device's HCs map, rebuilt by
     * setAvailableChannel; ach[n] is the channel behind box Ch n of both slots, used by the
     * summary and by createMapCustom.
     */
    DummyChannel[] ach;
    /**
     * LD made by the Finish worker; the later steps partition, map or protect this object.
     */
    DummyLD createdLD = null;

	/**
	 * Name of the chosen source partition, read from the source's partition-name array; it only
	 * feeds the summary.
	 */
	private String partName;

	/**
	 * Name of the chosen source LD, or an empty string when the source is an LV; it only feeds the
	 * summary.
	 */
	private String LDName;

	private JScrollPane scrollerPaneLD;
	
    /**
     * Builds the widgets, applies the translated labels and draws the first page. jbInit may raise
     * a modal warning about mixed drive types before the dialog appears, and any exception during
     * setup is printed and swallowed, so the dialog may come up only partly built.
     */
    public AdvanceInstallWizardPaneNew(MainFrame parent) {
        super(parent, "", true,false);
        this.parent = parent;
        this.msg = parent.msg;

        // This title is replaced as soon as setPane sets the title of the page it draws.
        setTitle(parent.getProperty("configInstallWizardString"));
        setResizable(false);
        try {
            jbInit();
            setText();
            setUnifyColor();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        repaint();
    }

    /**
     * Reapplies every translated label from parent.getProperty, including the member-table titles
     * and the button texts, then redraws the page held in currentStep. Texts set inside setPane,
     * such as page titles and info labels, are refreshed by that redraw rather than here.
     */
    @Override
    public void setText() {
    radioButtonQInstall.setText(parent.getProperty("NewInstallationWizard_Label_QuickInstallation"));
    radioButtonDataVolume.setText(parent.getProperty("NewInstallationWizard_Label_DataVolume"));
    radioButtonSC.setText(parent.getProperty("NewInstallationWizard_Label_SnapshotContainer"));
    radioButtonShareSC.setText(parent.getProperty("NewInstallationWizard_Label_ShareSC"));
    radioButtonExistingSC.setText(parent.getProperty("NewInstallationWizard_Label_ExistingSC"));
    radioButtonMapAuto.setText(parent.getProperty("NewInstallationWizard_Label_MapAuto"));
    radioButtonMapCustom.setText(parent.getProperty("NewInstallationWizard_Label_MapCustom"));
    checkBoxSnapshotFeatureSupport.setText(parent.getProperty("NewInstallationWizard_Label_SnapshotFeatureSupport"));
    checkBoxMapVolumetoHost.setText(parent.getProperty("NewInstallationWizard_Label_MapVolumeToHost"));
    checkBoxProtectImmediately.setText(parent.getProperty("NewInstallationWizard_Label_ProtectImmediately"));

    groupBoxFrontView.setLabel(parent.getProperty("NewInstallationWizard_Label_FrontView"));
    groupBoxMemberDiskList.setLabel(parent.getProperty("NewInstallationWizard_Label_MemberDiskList"));
    groupBoxMapOption.setLabel(parent.getProperty("NewInstallationWizard_Label_Options"));

   
    labelChooseSetting.setText(parent.getProperty("NewInstallationWizard_Label_ChooseSetting"));
    labelMemberDiskAmount.setText(parent.getProperty("NewInstallationWizard_Label_MemberDiskAmount"));
    labelRaidLevel.setText(parent.getProperty("NewInstallationWizard_Label_RAIDLevel"));
    labelTotalCapacity.setText(parent.getProperty("NewInstallationWizard_Label_TotalCapacity"));
    labelSizeofSC.setText(parent.getProperty("NewInstallationWizard_Label_SizeofSC")+": ");
    labelSizeofSS.setText(parent.getProperty("NewInstallationWizard_Label_SizeofSS")+": ");
    titleMemberDisk[0] = parent.getProperty("NewInstallationWizard_Label_Slot");
    titleMemberDisk[1] = parent.getProperty("NewInstallationWizard_Label_Size");
    btnBack.setText(parent.getProperty("NewInstallationWizard_Label_Back"));
    btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
    btnCancel.setText(parent.getProperty("NewInstallationWizard_Label_Cancel"));
    setPane(currentStep, true);
    repaint();
}

  /**
   * Creates and sizes the widgets, fixes the drive pool, wires the cascade between the three
   * page-2 combo boxes and prepares the summary sheet. Order matters: the combo boxes are filled
   * once before their listeners exist, and the static BeanInfo fields are set before any summary
   * is bound. If the user answers anything but Yes in the mixed-drive dialog, the method returns
   * early, so the listeners, the sheet setup and the final setPane call do not run and disks stays
   * empty.
   */
  private void jbInit() throws Exception {
    // These replace the instances made by the field initialisers, so every later reference sees
    // buttons and boxes created with their label text.
    radioButtonQInstall = new JRadioButton(parent.getProperty(
        "NewInstallationWizard_Label_QuickInstallation"));
    radioButtonDataVolume = new JRadioButton(parent.getProperty(
        "NewInstallationWizard_Label_DataVolume"));
    radioButtonSC = new JRadioButton(parent.getProperty(
        "NewInstallationWizard_Label_SnapshotContainer"));
    radioButtonShareSC = new JRadioButton(parent.getProperty(
        "NewInstallationWizard_Label_ShareSC"));
    radioButtonExistingSC = new JRadioButton(parent.getProperty(
        "NewInstallationWizard_Label_ExistingSC"));
    radioButtonMapAuto = new JRadioButton(parent.getProperty(
        "NewInstallationWizard_Label_MapAuto"));
    radioButtonMapCustom = new JRadioButton(parent.getProperty(
        "NewInstallationWizard_Label_MapCustom"));

    checkBoxSnapshotFeatureSupport = new JCheckBox(parent.getProperty(
        "NewInstallationWizard_Label_SnapshotFeatureSupport"));
    checkBoxMapVolumetoHost = new JCheckBox(parent.getProperty(
        "NewInstallationWizard_Label_MapVolumeToHost"));
    checkBoxMapChannelSlotACh0 = new JCheckBox(parent.getProperty(
        "NewInstallationWizard_Label_Channel0"));
    checkBoxMapChannelSlotACh1 = new JCheckBox(parent.getProperty(
        "NewInstallationWizard_Label_Channel1"));
    checkBoxMapChannelSlotACh2 = new JCheckBox(parent.getProperty(
        "NewInstallationWizard_Label_Channel2"));
    checkBoxMapChannelSlotACh3 = new JCheckBox(parent.getProperty(
        "NewInstallationWizard_Label_Channel3"));
    checkBoxMapChannelSlotBCh0 = new JCheckBox(parent.getProperty(
        "NewInstallationWizard_Label_Channel0"));
    checkBoxMapChannelSlotBCh1 = new JCheckBox(parent.getProperty(
        "NewInstallationWizard_Label_Channel1"));
    checkBoxMapChannelSlotBCh2 = new JCheckBox(parent.getProperty(
        "NewInstallationWizard_Label_Channel2"));
    checkBoxMapChannelSlotBCh3 = new JCheckBox(parent.getProperty(
        "NewInstallationWizard_Label_Channel3"));
    checkBoxProtectImmediately = new JCheckBox(parent.getProperty(
        "NewInstallationWizard_Label_ProtectImmediately"));

    // Every container and control gets the parent's main background so the pages show one uniform
    // colour.
    panelMain.setLayout(new VerticalFlowLayout());
    panelMain.setBackground(parent.mainBackground);

    panelTop.setLayout(new VerticalFlowLayout());
    panelTop.setBackground(parent.mainBackground);

    panelCenter.setLayout(new VerticalFlowLayout());
    panelCenter.setBackground(parent.mainBackground);

    radioButtonQInstall.setBackground(parent.mainBackground);
    radioButtonDataVolume.setBackground(parent.mainBackground);
    radioButtonSC.setBackground(parent.mainBackground);
    radioButtonShareSC.setBackground(parent.mainBackground);
    radioButtonExistingSC.setBackground(parent.mainBackground);
    radioButtonMapAuto.setBackground(parent.mainBackground);
    radioButtonMapCustom.setBackground(parent.mainBackground);

    checkBoxSnapshotFeatureSupport.setBackground(parent.mainBackground);
    checkBoxMapVolumetoHost.setBackground(parent.mainBackground);
    checkBoxMapChannelSlotACh0.setBackground(parent.mainBackground);
    checkBoxMapChannelSlotACh1.setBackground(parent.mainBackground);
    checkBoxMapChannelSlotACh2.setBackground(parent.mainBackground);
    checkBoxMapChannelSlotACh3.setBackground(parent.mainBackground);
    checkBoxMapChannelSlotBCh0.setBackground(parent.mainBackground);
    checkBoxMapChannelSlotBCh1.setBackground(parent.mainBackground);
    checkBoxMapChannelSlotBCh2.setBackground(parent.mainBackground);
    checkBoxMapChannelSlotBCh3.setBackground(parent.mainBackground);
    checkBoxProtectImmediately.setBackground(parent.mainBackground);

    // Fixed sizes keep each page's layout stable, since pack works from the preferred sizes set
    // here.
    panelDiskView.setMaximumSize(new Dimension(800, 250));
    panelDiskView.setMinimumSize(new Dimension(800, 250));
    panelDiskView.setPreferredSize(new Dimension(800, 250));
    panelDiskView.setLayout(new FlowLayout());
    panelDiskView.setBackground(parent.mainBackground);

    groupBoxFrontView.setMaximumSize(new Dimension(550, 200));
    groupBoxFrontView.setMinimumSize(new Dimension(550, 200));
    groupBoxFrontView.setPreferredSize(new Dimension(550, 200));
    groupBoxFrontView.setLabel(parent.getProperty("NewInstallationWizard_Label_FrontView"));
    groupBoxFrontView.setBackground(parent.mainBackground);

    groupBoxMemberDiskList.setMaximumSize(new Dimension(200, 200));
    groupBoxMemberDiskList.setMinimumSize(new Dimension(200, 200));
    groupBoxMemberDiskList.setPreferredSize(new Dimension(200, 200));
    groupBoxMemberDiskList.setLabel(parent.getProperty(
        "NewInstallationWizard_Label_MemberDiskList"));
    groupBoxMemberDiskList.setBackground(parent.mainBackground);

    panelDiskView.add(groupBoxFrontView, null);
    panelDiskView.add(groupBoxMemberDiskList, null);

    panelDiskSettingAll.setMaximumSize(new Dimension(800, 150));
    panelDiskSettingAll.setMinimumSize(new Dimension(800, 150));
    panelDiskSettingAll.setPreferredSize(new Dimension(800, 150));
    panelDiskSettingAll.setLayout(new FlowLayout());
    panelDiskSettingAll.setBackground(parent.mainBackground);

    panelDiskSettingLeft.setMaximumSize(new Dimension(330, 150));
    panelDiskSettingLeft.setMinimumSize(new Dimension(330, 150));
    panelDiskSettingLeft.setPreferredSize(new Dimension(300, 150));
    panelDiskSettingLeft.setLayout(new VerticalFlowLayout());
    panelDiskSettingLeft.setBackground(parent.mainBackground);

    panelDiskSettingRight.setMaximumSize(new Dimension(330, 150));
    panelDiskSettingRight.setMinimumSize(new Dimension(330, 150));
    panelDiskSettingRight.setPreferredSize(new Dimension(330, 150));
    panelDiskSettingRight.setLayout(new VerticalFlowLayout());
    panelDiskSettingRight.setBackground(parent.mainBackground);

    panelChooseSetting.setMaximumSize(new Dimension(330, 40));
    panelChooseSetting.setMinimumSize(new Dimension(330, 40));
    panelChooseSetting.setPreferredSize(new Dimension(330, 40));
    panelChooseSetting.setLayout(flowLayoutChooseSetting);
    // Alignment 0 is FlowLayout.LEFT, so each label and its control sit flush left inside the
    // 330-pixel row; the other three rows below do the same.
    flowLayoutChooseSetting.setAlignment(0);
    panelChooseSetting.setBackground(parent.mainBackground);

    panelMemberDiskAmount.setMaximumSize(new Dimension(330, 40));
    panelMemberDiskAmount.setMinimumSize(new Dimension(330, 40));
    panelMemberDiskAmount.setPreferredSize(new Dimension(330, 40));
    panelMemberDiskAmount.setLayout(flowLayoutMemberDiskAmount);
    flowLayoutMemberDiskAmount.setAlignment(0);
    panelMemberDiskAmount.setBackground(parent.mainBackground);

    panelRaidLevel.setMaximumSize(new Dimension(330, 40));
    panelRaidLevel.setMinimumSize(new Dimension(330, 40));
    panelRaidLevel.setPreferredSize(new Dimension(330, 40));
    panelRaidLevel.setLayout(flowLayoutRaidLevel);
    flowLayoutRaidLevel.setAlignment(0);
    panelRaidLevel.setBackground(parent.mainBackground);

    panelTotalCapacity.setMaximumSize(new Dimension(330, 40));
    panelTotalCapacity.setMinimumSize(new Dimension(330, 40));
    panelTotalCapacity.setPreferredSize(new Dimension(330, 40));
    panelTotalCapacity.setLayout(flowLayoutTotalCapacity);
    flowLayoutTotalCapacity.setAlignment(0);
    panelTotalCapacity.setBackground(parent.mainBackground);

    labelChooseSetting.setMaximumSize(new Dimension(150, 40));
    labelChooseSetting.setMinimumSize(new Dimension(150, 40));
    labelChooseSetting.setPreferredSize(new Dimension(150, 40));
    labelChooseSetting.setText(parent.getProperty(
        "NewInstallationWizard_Label_ChooseSetting"));
    panelChooseSetting.add(labelChooseSetting, null);

    labelMemberDiskAmount.setMaximumSize(new Dimension(150, 40));
    labelMemberDiskAmount.setMinimumSize(new Dimension(150, 40));
    labelMemberDiskAmount.setPreferredSize(new Dimension(150, 40));
    labelMemberDiskAmount.setText(parent.getProperty(
        "NewInstallationWizard_Label_MemberDiskAmount"));
    panelMemberDiskAmount.add(labelMemberDiskAmount, null);

    labelRaidLevel.setMaximumSize(new Dimension(150, 40));
    labelRaidLevel.setMinimumSize(new Dimension(150, 40));
    labelRaidLevel.setPreferredSize(new Dimension(150, 40));
    labelRaidLevel.setText(parent.getProperty(
        "NewInstallationWizard_Label_RAIDLevel"));
    panelRaidLevel.add(labelRaidLevel, null);

    labelTotalCapacity.setMaximumSize(new Dimension(150, 40));
    labelTotalCapacity.setMinimumSize(new Dimension(150, 40));
    labelTotalCapacity.setPreferredSize(new Dimension(150, 40));
    labelTotalCapacity.setText(parent.getProperty(
        "NewInstallationWizard_Label_TotalCapacity"));
    panelTotalCapacity.add(labelTotalCapacity, null);

    comboBoxChooseSetting.setMaximumSize(new Dimension(130, 30));
    comboBoxChooseSetting.setMinimumSize(new Dimension(130, 30));
    comboBoxChooseSetting.setPreferredSize(new Dimension(130, 30));

    panelChooseSetting.add(comboBoxChooseSetting, null);

    comboBoxMemberDiskAmount.setMaximumSize(new Dimension(130, 30));
    comboBoxMemberDiskAmount.setMinimumSize(new Dimension(130, 30));
    comboBoxMemberDiskAmount.setPreferredSize(new Dimension(130, 30));

    panelMemberDiskAmount.add(comboBoxMemberDiskAmount, null);

    comboBoxRaidLevel.setMaximumSize(new Dimension(130, 30));
    comboBoxRaidLevel.setMinimumSize(new Dimension(130, 30));
    comboBoxRaidLevel.setPreferredSize(new Dimension(130, 30));

    panelRaidLevel.add(comboBoxRaidLevel, null);

    txtFieldTotalCapacity.setMaximumSize(new Dimension(130, 30));
    txtFieldTotalCapacity.setMinimumSize(new Dimension(130, 30));
    txtFieldTotalCapacity.setPreferredSize(new Dimension(130, 30));
    // The capacity field only displays the value setAvailableSize computes.
    txtFieldTotalCapacity.setEditable(false);

    panelTotalCapacity.add(txtFieldTotalCapacity, null);

    titleMemberDisk[0] = parent.getProperty("NewInstallationWizard_Label_Slot");
    titleMemberDisk[1] = parent.getProperty("NewInstallationWizard_Label_Size");

    panelDiskSettingAll.add(panelDiskSettingLeft, null);
    panelDiskSettingAll.add(panelDiskSettingRight, null);

    panelBottom.setLayout(flowLayoutBottom);
    panelBottom.setBackground(parent.mainBackground);
    flowLayoutBottom.setAlignment(FlowLayout.RIGHT);
    flowLayoutBottom.setHgap(10);

    btnBack.setBackground(parent.buttonColor);
    btnBack.setMinimumSize(new Dimension(90, 30));
    btnBack.setPreferredSize(new Dimension(90, 30));
    btnBack.setText(parent.getProperty("NewInstallationWizard_Label_Back"));
    // Each wizard button forwards its clicks to the matching handler method through one of the
    // small adapter classes at the end of the class.
    btnBack.addActionListener(new AdvanceinstallWizardNew_btnBack_actionAdapter(this));
    btnNext.setBackground(parent.buttonColor);
    btnNext.setMinimumSize(new Dimension(90, 30));
    btnNext.setPreferredSize(new Dimension(90, 30));
    btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
    btnNext.addActionListener(new AdvanceinstallWizardNew_btnNext_actionAdapter(this));
    btnCancel.setBackground(parent.buttonColor);
    btnCancel.setMinimumSize(new Dimension(90, 30));
    btnCancel.setPreferredSize(new Dimension(90, 30));
    btnCancel.setText(parent.getProperty("NewInstallationWizard_Label_Cancel"));
    btnCancel.addActionListener(new AdvanceinstallWizardNew_btnCancel_actionAdapter(this));

    panelBottom.add(btnBack, null);
    panelBottom.add(btnNext, null);
    panelBottom.add(btnCancel, null);

    groupBoxMapOption.setMaximumSize(new Dimension(800, 450));
    groupBoxMapOption.setMinimumSize(new Dimension(800, 450));
    groupBoxMapOption.setPreferredSize(new Dimension(800, 450));
    groupBoxMapOption.setLabel(parent.getProperty("NewInstallationWizard_Label_Options"));
    groupBoxMapOption.setLayout(new VerticalFlowLayout());

    panelSizeofSC.setMaximumSize(new Dimension(350, 60));
    panelSizeofSC.setMinimumSize(new Dimension(350, 60));
    panelSizeofSC.setPreferredSize(new Dimension(350, 60));
    FlowLayout layout1 = new FlowLayout();
    panelSizeofSC.setLayout(layout1);
    layout1.setAlignment(FlowLayout.LEFT);
    panelSizeofSC.setBackground(parent.mainBackground);

    panelSizeofSS.setMaximumSize(new Dimension(350, 60));
    panelSizeofSS.setMinimumSize(new Dimension(350, 60));
    panelSizeofSS.setPreferredSize(new Dimension(350, 60));
    FlowLayout layout2 = new FlowLayout();
    panelSizeofSS.setLayout(layout2);
    layout2.setAlignment(FlowLayout.LEFT);
    panelSizeofSS.setBackground(parent.mainBackground);

    labelSizeofSC.setMaximumSize(new Dimension(200, 50));
    labelSizeofSC.setPreferredSize(new Dimension(200, 50));
    labelSizeofSC.setText(parent.getProperty(
        "NewInstallationWizard_Label_SizeofSC") + ": ");

    labelSizeofSS.setMaximumSize(new Dimension(200, 50));
    labelSizeofSS.setPreferredSize(new Dimension(200, 50));
    labelSizeofSS.setText(parent.getProperty(
        "NewInstallationWizard_Label_SizeofSS") + ": ");

    labelPercentage1.setMaximumSize(new Dimension(50, 50));
    labelPercentage1.setPreferredSize(new Dimension(50, 50));
    labelPercentage1.setText("%");
    
    labelPercentage2.setMaximumSize(new Dimension(50, 50));
    labelPercentage2.setPreferredSize(new Dimension(50, 50));
    labelPercentage2.setText("%");

    // Both spinners start at 50, so the two shares begin as an even split.
    spinnerSizeofSC.setValue(new Integer(50));
    // Keeps the two percentages summing to 100. A value outside 1 to 99 shows a warning and puts
    // both spinners back to 50; any other value sets the partner to 100 minus it, e.g. 30 here
    // sets 70 there. The partner's listener then writes back the value this spinner already has,
    // and the default number model fires no event for an unchanged value, so the exchange stops.
    spinnerSizeofSC.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        int percentageValue = Integer.parseInt(spinnerSizeofSC.getValue().toString());
        // only accept numbers of 1~99
        if (percentageValue >= 100 || percentageValue <= 0) {
          msg.showMessageDialog(Handle,
                                parent.getProperty(
              "installationWizard_msg_percentage_1_99"),
                                parent.getProperty(
              "MessageTitleWarning"),
                                JOptionPane.WARNING_MESSAGE);
          // Resetting to 50 re-enters this listener with an in-range value, which sets the partner
          // to 50; the next lines then write that same 50 again.
          spinnerSizeofSC.setValue(new Integer(50));
            percentageValue=50;
          spinnerSizeofSS.setValue(new Integer(100-percentageValue));
        }
        else {
        spinnerSizeofSS.setValue(new Integer(100 - percentageValue));
      }}
    });
    spinnerSizeofSC.setMaximumSize(new Dimension(40, 30));
    spinnerSizeofSC.setPreferredSize(new Dimension(40, 30));

    spinnerSizeofSS.setValue(new Integer(50));
    // Mirror of the listener above, driven from the snapshot-share side: e.g. 80 here sets the
    // container share to 20, and an out-of-range value resets both to 50.
    spinnerSizeofSS.addChangeListener(new ChangeListener() {
    	public void stateChanged(ChangeEvent e){
    		 int percentageValue = Integer.parseInt(spinnerSizeofSS.getValue().toString());
    	      // only accept numbers of 1~99
    	      if (percentageValue >= 100 || percentageValue <= 0) {
    	        msg.showMessageDialog(Handle,
    	                              parent.getProperty(
    	            "installationWizard_msg_percentage_1_99"),
    	                              parent.getProperty(
    	            "MessageTitleWarning"),
    	                              JOptionPane.WARNING_MESSAGE);
    	        spinnerSizeofSS.setValue(new Integer(50));
    	        percentageValue=50;
        	      spinnerSizeofSC.setValue(new Integer(100-percentageValue));
    	      }
    	      else {
    	      spinnerSizeofSC.setValue(new Integer(100 - percentageValue));
    	    }}
    });
    spinnerSizeofSS.setMaximumSize(new Dimension(40, 30));
    spinnerSizeofSS.setPreferredSize(new Dimension(40, 30));

    panelSizeofSC.add(labelSizeofSC, null);
    panelSizeofSC.add(spinnerSizeofSC, null);
    panelSizeofSC.add(labelPercentage1, null);
    
    panelSizeofSS.add(labelSizeofSS, null);
    panelSizeofSS.add(spinnerSizeofSS, null);
    panelSizeofSS.add(labelPercentage2, null);

    panelMain.add(panelTop, null);
    panelMain.add(panelCenter, null);
    panelMain.add(panelBottom, null);

    this.getContentPane().add(panelMain, null);
    // Packing first gives the dialog its real size, which the centring below needs.
    pack();
    //to center the wizard on the screen.
    Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension mine = this.getSize();
    // Half the spare width and height: a 1920x1080 screen and an 820x640 dialog give the top-left
    // corner (550, 220).
    int curX = (scr.width - mine.width) / 2;
    int curY = (scr.height - mine.height) / 2;
    this.setLocation(curX, curY);
    this.setResizable(false);

    // The user picks one drive type only when the device cannot combine drive types and reports
    // mixed drives; in every other case all available non-LD drives are used.
    if (!parent.getCurrentDevice().realDevice.isSupportMixDrive() &&
        parent.getCurrentDevice().realDevice.isAnyMixedDrive()) { //mixed drive
      new JOptionPane();

      JComboBox selectedDriveType = new JComboBox();
      String intro = "";

      ArrayList driveTypes = parent.getCurrentDevice().realDevice.
          getExistDriveTypes();
      // One entry per drive type with the count of free non-LD drives of that type; entries follow
      // driveTypes order, so the selected index maps straight back to its type string.
      for (int i = 0, size = driveTypes.size(); i < size; i++) {
        selectedDriveType.addItem(parent.getProperty(
            "installationWizard_DriveType") + " : " +
                                  (String) driveTypes.get(i) + " - " +
                                  parent.getProperty(
            "installationWizard_Amount") + " : " +
                                  parent.getAvailableNonLdDiskCountByType( (String)
            driveTypes.get(i)));
      }

      JLabel labHint = new JLabel(parent.getProperty(
          "installationWizard_mixDriveWarning"));

      JPanel panel = new JPanel();
      panel.setLayout(new VerticalFlowLayout());

      panel.add(labHint, null);
      panel.add(selectedDriveType, null);

      // The warning shows the hint text and the type list together in one Yes/No box.
      int selection = JOptionPane.showConfirmDialog(Handle,
          panel,
          parent.getProperty("MessageTitleWarning"),
          JOptionPane.YES_NO_OPTION
          );
      if (selection != JOptionPane.YES_OPTION) {
        return;
      }
      else {
        // Yes keeps only the drives of the chosen type.
        disks = parent.getAvailableNonLdDiskByType( (String) driveTypes.get(
            selectedDriveType.getSelectedIndex()));
      }
    }
    else { //normal drive
      disks = parent.getAvailableNonLdDisk();
    } //end of mixed drive checking

    //update all the necessary display elements.
    setAvailableSetting(disks.size());

    //add event listeners
    comboBoxChooseSetting.addItemListener(new ItemListener() {
      // Rebuilding the profile list also fires this listener; the -1 guard skips events from an
      // emptied list, where getSelectedItem would give null and setAvailableCount would fail on
      // its toString call.
      public void itemStateChanged(ItemEvent e) {
        if (comboBoxChooseSetting.getSelectedIndex() != -1) {
          setAvailableCount(disks.size());
        }
      }
    });

    comboBoxMemberDiskAmount.addItemListener(new ItemListener() {
      // A new member count first narrows the RAID list and then picks drives and capacity again.
      // Both combos need a selection, because setAvailableSize parses the count and reads the
      // level text, and clearing either list fires events while nothing is selected.
      public void itemStateChanged(ItemEvent e) {
        if (comboBoxMemberDiskAmount.getSelectedIndex() != -1 &&
            comboBoxRaidLevel.getSelectedIndex() != -1) {
          setAvailableLevel(Integer.valueOf(comboBoxMemberDiskAmount.
                                            getSelectedItem().toString()).
                            intValue());
          setAvailableSize();
        }
      }
    });

    comboBoxRaidLevel.addItemListener(new ItemListener() {
      // A new RAID level only changes the capacity formula, so only the drive pick and capacity
      // are recomputed.
      public void itemStateChanged(ItemEvent e) {
        if (comboBoxMemberDiskAmount.getSelectedIndex() != -1 &&
            comboBoxRaidLevel.getSelectedIndex() != -1) {
          setAvailableSize();
        }
      }
    });

    // The summary BeanInfo reads these static fields in its constructor, so they must be set
    // before setSummarySheet binds a bean; being static, they hold the wizard constructed last.
    CreationSummaryBeanBeanInfo.setParent(parent);
    CreationSummaryBeanBeanInfo.setCurrentPane(this);
    scrollPaneSummary.add(sheet);
    scrollPaneSummary.setViewportView(sheet);
    sheet.setMode(1);
    // With sorting off, the sheet keeps the order in which CreationSummaryBeanBeanInfo adds its
    // categories and properties.
    sheet.setSortingCategories(false);
    sheet.setSortingProperties(false);
    sheet.setRestoreToggleStates(true);

    //to hide the toolbar and the description panel.
    sheet.setToolBarVisible(false);
    sheet.setDescriptionVisible(false);

    // Draws page 1; the constructor's setText call draws it again after this method returns.
    setPane(currentStep, true);
  }

	/**
	 * Usable LD size for a per-drive size, drive list and spare count, keyed by the codes
	 * getRaidLevel returns: codes 1 and 2 use every drive, 3 halves the non-spare drives, 4 and 6
	 * subtract one more drive, and 7 subtracts two. For code 6 with four drives, one spare and
	 * 1000 per drive the result is 1000 * (4 - 1 - 1) = 2000. Codes 1 and 2 ignore spareAmount,
	 * and any other code, including -1, returns 0.
	 */
	private long getNewLdSize(int layoutType, long availableSize, int spareAmount, ArrayList tmp_disks) {
		long newAvailableSize = 0;

		switch (layoutType) {
		case 1:
			newAvailableSize = availableSize * (long) (tmp_disks.size());
			break;

		case 2:
			newAvailableSize = availableSize * (long) (tmp_disks.size());
			break;

		case 3:
			// The multiplication runs before the division, so an odd drive count still halves the
			// whole product, e.g. 1000 * 3 / 2 = 1500 rather than 1000 * 1.
			newAvailableSize = availableSize * (long) (tmp_disks.size() - spareAmount) / 2;
			break;

		case 4:
			newAvailableSize = availableSize * (long) (tmp_disks.size() - spareAmount - 1);
			break;

		case 6:
			newAvailableSize = availableSize * (long) (tmp_disks.size() - spareAmount - 1);
			break;

		case 7:
			newAvailableSize = availableSize * (long) (tmp_disks.size() - spareAmount - 2);
			break;

		default:

		}
		return newAvailableSize;
	}

	/**
	 * Rebuilds the dialog for one page: Back visibility, Next or Finish text, the title, and the
	 * contents of panelTop and panelCenter, which are then added back to the emptied panelMain
	 * before packing and re-centring, since pages differ in size. isCustom is true when arriving
	 * by Next and false by Back; on pages 3 and 4 true reapplies the snapshot and mapping
	 * defaults, while false keeps the user's earlier choices. An unknown page number leaves
	 * panelMain empty.
	 */
	private void setPane(int pane, boolean isCustom) {
		panelMain.removeAll();

		switch (pane) {
		case 1:
			// Back is hidden on the first page, which is why btnBack_actionPerformed has no case
			// for page 1.
			btnBack.setVisible(false);
			btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
			btnNext.setVisible(true);
			setTitle(parent.getProperty("NewInstallationWizard_Label_InstallationWizard"));

			labelWelcome.setText(parent.getProperty("NewInstallationWizard_Label_Welcome"));
			panelTop.removeAll();
			panelTop.add(labelWelcome, null);

			groupBoxCreationType.setMaximumSize(new Dimension(800, 450));
			groupBoxCreationType.setMinimumSize(new Dimension(800, 450));
			groupBoxCreationType.setPreferredSize(new Dimension(800, 450));
			groupBoxCreationType.setLabel(parent.getProperty("NewInstallationWizard_Label_ChooseCreationType"));
			groupBoxCreationType.setLayout(new VerticalFlowLayout());
			groupBoxCreationType.setBackground(MainFrame.mainBackground);

			// Grouping makes the three type buttons exclusive, and every visit to page 1
			// preselects quick install again, replacing any earlier choice.
			ButtonGroup group = new ButtonGroup();
			group.add(radioButtonQInstall);
			group.add(radioButtonDataVolume);
			group.add(radioButtonSC);
			labelAboutQInstall.setText(parent.getProperty("NewInstallationWizard_Info_AboutQInstall"));
			labelAboutDataVolume.setText(parent.getProperty("NewInstallationWizard_Info_AboutDataVolume"));
			labelAboutSC.setText(parent.getProperty("NewInstallationWizard_Info_AboutSC"));
			panelAboutQInstall.setMaximumSize(new Dimension(450, 100));
			panelAboutQInstall.setMinimumSize(new Dimension(450, 100));
			panelAboutQInstall.setPreferredSize(new Dimension(450, 100));
			panelAboutQInstall.setLayout(new VerticalFlowLayout());
			panelAboutQInstall.setBackground(MainFrame.mainBackground);

			panelAboutQInstall.add(radioButtonQInstall, null);
			panelAboutQInstall.add(labelAboutQInstall, null);
			radioButtonQInstall.setSelected(true);
			panelAboutDataVolume.setMaximumSize(new Dimension(450, 100));
			panelAboutDataVolume.setMinimumSize(new Dimension(450, 100));
			panelAboutDataVolume.setPreferredSize(new Dimension(450, 100));
			panelAboutDataVolume.setLayout(new VerticalFlowLayout());
			panelAboutDataVolume.setBackground(MainFrame.mainBackground);

			panelAboutDataVolume.add(radioButtonDataVolume, null);
			panelAboutDataVolume.add(labelAboutDataVolume, null);
			panelAboutSC.setMaximumSize(new Dimension(450, 100));
			panelAboutSC.setMinimumSize(new Dimension(450, 100));
			panelAboutSC.setPreferredSize(new Dimension(450, 100));
			panelAboutSC.setLayout(new VerticalFlowLayout());
			panelAboutSC.setBackground(MainFrame.mainBackground);

			panelAboutSC.add(radioButtonSC, null);
			panelAboutSC.add(labelAboutSC, null);

			groupBoxCreationType.add(panelAboutQInstall, null);
			groupBoxCreationType.add(panelAboutDataVolume, null);
			groupBoxCreationType.add(panelAboutSC, null);

			panelCenter.removeAll();
			panelCenter.add(groupBoxCreationType, null);
			panelMain.add(panelTop, null);
			panelMain.add(panelCenter, null);
			panelMain.add(panelBottom, null);
			break;

		case 2:
			btnBack.setVisible(true);
			btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
			btnNext.setVisible(true);
			setTitle(parent.getProperty("NewInstallationWizard_Label_CreateDataVolume"));

			// A fresh non-clickable bay view is made on every visit, and the combo refill below
			// lets setAvailableSize mark the chosen slots on it.
			frontView = new FrontViewPane(parent, false);
			frontView.setBackground(groupBoxFrontView.getBackground());
			frontView.setClickable(false);
			frontView.setRotateAble(false);

			groupBoxFrontView.removeAll();
			groupBoxFrontView.add(frontView);

			DummyDrive t = null;

			// Refilling the combos now that frontView exists also runs their listeners, which pick
			// the member drives and compute capacity for the new view.
			setAvailableSetting(disks.size());
			int i=0;
			// The pool table lists each free drive with a positive size; setAvailableSize later
			// replaces it with the chosen members only.
			String[][] rowData = new String[disks.size()][2];
			for (Iterator iter = disks.iterator(); iter.hasNext();) {
				t = (DummyDrive) iter.next();
				if (t.size > 0) {
					rowData[i][0] = Integer.toString(t.slot);
					rowData[i][1] = Long.toString(t.size);
					i++;
				}
			}
			DefaultTableModel model = new DefaultTableModel(rowData, titleMemberDisk);
			tableMemberDisk.removeAll();
			tableMemberDisk.setModel(model);
			tableMemberDisk.setEnabled(false);
			tableMemberDisk.setShowGrid(false);
			tableMemberDisk.setPreferredScrollableViewportSize(new Dimension(150, 135));

			groupBoxMemberDiskList.removeAll();
			groupBoxMemberDiskList.add(scrollPaneMemberDisk, null);

			panelDiskSettingLeft.removeAll();
			panelDiskSettingRight.removeAll();

			// Quick install hides the profile chooser, keeps the member count fixed by disabling
			// its combo, and lists RAID levels for all free drives; setAvailableLevel treats quick
			// install like the custom profile, so the full level list is offered.
			if (currentCreateType == type_QuickInstall) {
				panelDiskSettingLeft.add(panelMemberDiskAmount, null);
				panelDiskSettingLeft.add(panelRaidLevel, null);
				panelDiskSettingRight.add(panelTotalCapacity, null);
				comboBoxRaidLevel.setEnabled(true);
				comboBoxMemberDiskAmount.setEnabled(false);
				setAvailableLevel(disks.size());
			} else {
				// The other types show the profile chooser as well and let the user change the
				// member count.
				panelDiskSettingLeft.add(panelChooseSetting, null);
				panelDiskSettingLeft.add(panelMemberDiskAmount, null);
				panelDiskSettingLeft.add(panelRaidLevel, null);
				panelDiskSettingRight.add(panelTotalCapacity, null);

				comboBoxMemberDiskAmount.setEnabled(true);

				setAvailableSetting(disks.size());
			}

			panelCenter.removeAll();
			panelCenter.add(panelDiskView, null);
			panelCenter.add(panelDiskSettingAll, null);
			panelMain.add(panelCenter, null);
			panelMain.add(panelBottom, null);
			break;
		case 3:
			btnBack.setVisible(true);
			btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
			btnNext.setVisible(true);
			setTitle(parent.getProperty("NewInstallationWizard_Label_SpecifySnapshotFeatureSupport"));
			labelAboutSnapshotFeatureSupport
					.setText(parent
							.getProperty("NewInstallationWizard_Info_AboutSnapshotFeatureSupport"));

			panelTop.removeAll();
			panelTop.add(checkBoxSnapshotFeatureSupport, null);
			panelTop.add(labelAboutSnapshotFeatureSupport, null);

			// Turning snapshot support on enables the two storage choices and off disables them;
			// either way checkSCAction then sets which detail widgets can be used.
			checkBoxSnapshotFeatureSupport
					.addItemListener(new java.awt.event.ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							if (checkBoxSnapshotFeatureSupport.isSelected()) {
								radioButtonShareSC.setEnabled(true);
								radioButtonExistingSC.setEnabled(true);
								checkSCAction();
							} else {
								radioButtonShareSC.setEnabled(false);
								radioButtonExistingSC.setEnabled(false);
								checkSCAction();
							}
						}
					});
			ButtonGroup group2 = new ButtonGroup();
			group2.add(radioButtonShareSC);
			group2.add(radioButtonExistingSC);

			// Arriving with snapshot support off leaves both storage choices disabled.
			if (!checkBoxSnapshotFeatureSupport.isSelected()) {
				radioButtonShareSC.setEnabled(false);
				radioButtonExistingSC.setEnabled(false);
			}
			radioButtonShareSC
					.addItemListener(new java.awt.event.ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							checkSCAction();
						}
					});
			radioButtonExistingSC
					.addItemListener(new java.awt.event.ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							checkSCAction();
						}
					});

			String colNames[] = {parent.getProperty("NewInstallationWizard_Label_Container_ID"),parent.getProperty("NewInstallationWizard_Label_Free_Size"),
					parent.getProperty("NewInstallationWizard_Label_Total_Size") };
			// One row per row of the device's tabmodSAS: the hex SAS id from its column 2, then
			// the free and total pool sizes looked up through that id.
			Object rows[][] = new Object[parent.getCurrentDevice().tabmodSAS.getRowCount()][3];

			System.out.println(parent.getCurrentDevice().tabmodSAS.getRowCount());
			for (int i1 = 0; i1 < parent.getCurrentDevice().tabmodSAS.getRowCount(); i1++) {
				String each = (String) parent.getCurrentDevice().tabmodSAS.getValueAt(i1, 2);
				rows[i1][0] = each;
				rows[i1][1] = getMediaExFreeSize(each);
				rows[i1][2] = getMediaExSize(each);
			}
			DefaultTableModel model2 = new DefaultTableModel(rows, colNames);
			tabExistingSC.setModel(model2);
			tabExistingSC.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			tabExistingSC.setEnabled(false);

			// A new scroll pane wraps the table on each visit, and this pane is what
			// groupBoxSCSelect shows.
			scrollerPaneExistingSC = new JScrollPane(tabExistingSC);
			scrollerPaneExistingSC.setPreferredSize(new Dimension(400, 110));

			// Sets the enabled state from the current check box and radio state before the panels
			// are laid out.
			checkSCAction();
			groupBoxSCPercentage.setMaximumSize(new Dimension(400, 150));
			groupBoxSCPercentage.setMinimumSize(new Dimension(400, 150));
			groupBoxSCPercentage.setPreferredSize(new Dimension(400, 150));
			groupBoxSCPercentage.setLabel(parent.getProperty("NewInstallationWizard_Label_PercentageSetting"));
			groupBoxSCPercentage.setLayout(new BorderLayout());
			groupBoxSCPercentage.add(panelSizeofSC, BorderLayout.NORTH);
			groupBoxSCPercentage.add(panelSizeofSS, BorderLayout.SOUTH);

			groupBoxSCSelect.setMaximumSize(new Dimension(400, 150));
			groupBoxSCSelect.setMinimumSize(new Dimension(400, 150));
			groupBoxSCSelect.setPreferredSize(new Dimension(400, 150));
			groupBoxSCSelect.setLabel(parent.getProperty("NewInstallationWizard_Label_SelectExistingSC"));
			groupBoxSCSelect.setLayout(new VerticalFlowLayout());

			listModelExistingSC.removeAllElements();
			for (int i1 = 0; i1 < parent.getCurrentDevice().tabmodSAS.getRowCount(); i1++){
				listModelExistingSC.addElement(parent.getProperty("NewInstallationWizard_Label_ID")+": "+
						parent.getCurrentDevice().tabmodSAS.getValueAt(i1, 2));
			}
			listExistingSC = new JList(listModelExistingSC);
			listExistingSC.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			listExistingSC.setLayoutOrientation(JList.VERTICAL);
			listExistingSC.setVisibleRowCount(-1);
			listExistingSC.setEnabled(false);

			groupBoxSCSelect.removeAll();
			groupBoxSCSelect.add(scrollerPaneExistingSC, null);

			labelNoteSC.setText(parent.getProperty("NewInstallationWizard_Info_NoteSC"));
			// Arriving by Next selects the shared-container option; arriving by Back keeps
			// whatever option was chosen before.
			if(isCustom){
				radioButtonShareSC.setSelected(true);
			}

			groupBoxMapOption.removeAll();
			groupBoxMapOption.add(radioButtonShareSC, null);
			groupBoxMapOption.add(groupBoxSCPercentage, null);

			groupBoxMapOption.add(radioButtonExistingSC, null);
			groupBoxMapOption.add(groupBoxSCSelect, null);

			groupBoxMapOption.add(labelNoteSC, null);

			panelCenter.removeAll();
			panelCenter.add(groupBoxMapOption, null);
			panelMain.add(panelTop, null);
			panelMain.add(panelCenter, null);
			panelMain.add(panelBottom, null);
			break;
		case 4:
			btnBack.setVisible(true);
			btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
			btnNext.setVisible(true);
			setTitle(parent.getProperty("NewInstallationWizard_Label_HostMapping"));

			panelTop.removeAll();
			panelTop.add(checkBoxMapVolumetoHost, null);

			checkBoxMapVolumetoHost
					.addItemListener(new java.awt.event.ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							if (checkBoxMapVolumetoHost.isSelected()) {
								radioButtonMapAuto.setEnabled(true);
								radioButtonMapCustom.setEnabled(true);
								checkMapChannelAction();
							} else {
								radioButtonMapAuto.setEnabled(false);
								radioButtonMapCustom.setEnabled(false);
								checkMapChannelAction();
							}
						}
					});

			groupBoxMapChannelSlotA.setMaximumSize(new Dimension(400, 65));
			groupBoxMapChannelSlotA.setMinimumSize(new Dimension(400, 65));
			groupBoxMapChannelSlotA.setPreferredSize(new Dimension(400, 65));
			groupBoxMapChannelSlotA.setLabel(parent.getProperty("NewInstallationWizard_Label_ControllerSlotA"));
			groupBoxMapChannelSlotA.setLayout(new FlowLayout());

			groupBoxMapChannelSlotB.setMaximumSize(new Dimension(400, 65));
			groupBoxMapChannelSlotB.setMinimumSize(new Dimension(400, 65));
			groupBoxMapChannelSlotB.setPreferredSize(new Dimension(400, 65));
			groupBoxMapChannelSlotB.setLabel(parent.getProperty("NewInstallationWizard_Label_ControllerSlotB"));
			groupBoxMapChannelSlotB.setLayout(new FlowLayout());

			// Decides which channel boxes appear for each slot and fills ach before any box can be
			// checked.
			setAvailableChannel();

			groupRadioButtonMapOption.add(radioButtonMapAuto);
			groupRadioButtonMapOption.add(radioButtonMapCustom);

			if (!checkBoxMapVolumetoHost.isSelected()) {
				radioButtonMapAuto.setEnabled(false);
				radioButtonMapCustom.setEnabled(false);
			}
			radioButtonMapAuto
					.addItemListener(new java.awt.event.ItemListener() {
						public void itemStateChanged(ItemEvent e) {

							checkMapChannelAction();
						}
					});
			radioButtonMapCustom
					.addItemListener(new java.awt.event.ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							checkMapChannelAction();
						}
					});
			checkMapChannelAction();
			// Arriving by Next turns host mapping on with automatic mapping preselected, so
			// checkMapChannelAction leaves the channel boxes disabled until custom mapping is
			// picked.
			if(isCustom){
				checkBoxMapVolumetoHost.setSelected(true);
				radioButtonMapAuto.setEnabled(true);
				radioButtonMapAuto.setSelected(true);
				radioButtonMapCustom.setEnabled(true);
				checkMapChannelAction();
			}
			groupBoxMapOption.removeAll();
			groupBoxMapOption.add(radioButtonMapAuto, null);
			groupBoxMapOption.add(radioButtonMapCustom, null);

			groupBoxMapOption.add(groupBoxMapChannelSlotA, null);
			// the second controller slot is only offered on redundant devices
			if (parent.getCurrentDevice().isRedundantEnabled()) {
				groupBoxMapOption.add(groupBoxMapChannelSlotB, null);
			}

			panelCenter.removeAll();
			panelCenter.add(groupBoxMapOption, null);
			panelMain.add(panelTop, null);
			panelMain.add(panelCenter, null);
			panelMain.add(panelBottom, null);

			break;
		case 5:
			btnBack.setVisible(true);
			btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
			btnNext.setVisible(true);
			setTitle(parent.getProperty("NewInstallationWizard_Label_SpecifySVforProtection"));

			panelTop.removeAll();
			panelTop.add(checkBoxProtectImmediately, null);

			checkBoxProtectImmediately
					.addItemListener(new java.awt.event.ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							// Protection on makes the source list selectable with the normal
							// background and enables the table; protection off clears the
							// selection, greys the list, disables the table and relays the page
							// without the partition panel.
							if (checkBoxProtectImmediately.isSelected()) {
								sourceVolumeListpanel.setSelectable(true);
								sourceVolumeListpanel.listLd.setBackground(MainFrame.mainBackground);
								tabLDList.setEnabled(true);
							} else {
								sourceVolumeListpanel.unSelectLdLv();
								sourceVolumeListpanel.setSelectable(false);
								sourceVolumeListpanel.listLd.setBackground(Color.lightGray);
								tabLDList.setEnabled(false);
								setAvailableSourceVolumePartition(false);
							}
						}
					});

			groupBoxAvailableSourceVolume.setMaximumSize(new Dimension(700, 450));
			groupBoxAvailableSourceVolume.setMinimumSize(new Dimension(700, 450));
			groupBoxAvailableSourceVolume.setPreferredSize(new Dimension(700, 450));
			groupBoxAvailableSourceVolume.setLabel(parent.getProperty("NewInstallationWizard_Label_AvailableSV"));
			groupBoxAvailableSourceVolume.setLayout(new VerticalFlowLayout());

			groupBoxLDList.setMaximumSize(new Dimension(600, 200));
			groupBoxLDList.setMinimumSize(new Dimension(600, 200));
			groupBoxLDList.setPreferredSize(new Dimension(600, 200));
			groupBoxLDList.setLabel(parent.getProperty("NewInstallationWizard_Label_LDList"));

			// The panel is built on the device's full LD/LV list model, but its list is switched
			// to the filtered allLdLvListModel further down.
			sourceVolumeListpanel = new LdListViewPane(parent,
					parent.getCurrentDevice().lstmodLdLvAll);
			sourceVolumeListpanel.setBackground(MainFrame.mainBackground);
			sourceVolumeListpanel.setMaximumSize(new Dimension(580, 165));
			sourceVolumeListpanel.setMinimumSize(new Dimension(580, 165));
			sourceVolumeListpanel.setPreferredSize(new java.awt.Dimension(580,165));
			sourceVolumeListpanel.setOpaque(true);
			sourceVolumeListpanel.addCellRenderer(sourceVolumeCellRenderer);
			// The list's drives get two click listeners: this one and the table listener added
			// after the table is built.
			MouseListenerOnSourceDrives listener = new MouseListenerOnSourceDrives();
			sourceVolumeListpanel.addMouseListenerOnDrives(listener);
			// The initial state mirrors the protection check box, so returning to page 5 shows the
			// list enabled or greyed to match.
			if (checkBoxProtectImmediately.isSelected()) {
				sourceVolumeListpanel.setSelectable(true);
				sourceVolumeListpanel.listLd.setBackground(MainFrame.mainBackground);
			} else {
				sourceVolumeListpanel.setSelectable(false);
				sourceVolumeListpanel.listLd.setBackground(Color.lightGray);
			}

			allLdLvListModel.removeAllElements();

			for (int i2 = 0; i2 < parent.getCurrentDevice().lstmodLdLvAll.size(); i2++) {
				Object tmp = parent.getCurrentDevice().lstmodLdLvAll.elementAt(i2);
				if (tmp instanceof DummyLD) {
					DummyLD ld = (DummyLD) tmp;
					// Offered as sources: LDs that are not bad or whose getRaidLv is 0, that
					// canOperate and whose logicalVolumeId is 0, plus every LV.
					if ((ld.isBad() == false|| ld.getRaidLv()==0) && ld.canOperate() && ld.logicalVolumeId==0) {
						allLdLvListModel.addElement(ld);
					}
				} else if (tmp instanceof DummyLV) {
					DummyLV lv = (DummyLV) tmp;
					allLdLvListModel.addElement(lv);
				}
			}
			sourceVolumeListpanel.listLd.setModel(allLdLvListModel);

			String colNames2[] = {parent.getProperty("NewInstallationWizard_Label_LD_Name"), parent.getProperty("NewInstallationWizard_Summary_ProtectSpecficDataVolumeID"),
					parent.getProperty("NewInstallationWizard_Summary_RAIDLevel"), parent.getProperty("NewInstallationWizard_Label_Size") };
			// Rows use the same filter in the same device order as allLdLvListModel, so table row
			// n is list entry n; LVs leave the name column empty.
			Object rows2[][] = new Object[parent.getCurrentDevice().lstmodLdLvAll.size()][4];
			int tmpindex = 0;
			for (int i2 = 0; i2 < parent.getCurrentDevice().lstmodLdLvAll.size(); i2++) {
				Object tmp = parent.getCurrentDevice().lstmodLdLvAll.elementAt(i2);
				if (tmp instanceof DummyLD) {
					DummyLD ld = (DummyLD) tmp;
					if ((ld.isBad() == false || ld.getRaidLv()==0) && ld.canOperate() && ld.logicalVolumeId==0) {
						rows2[tmpindex][0] = ld.getName();
						rows2[tmpindex][1] = ld.getIdString();
						rows2[tmpindex][2] = ld.getRaidLvString();
						rows2[tmpindex][3] = String.valueOf(ld.getSize());
						tmpindex++;
					}
				} else if (tmp instanceof DummyLV) {
					DummyLV lv = (DummyLV) tmp;
					rows2[tmpindex][0] = "";
					rows2[tmpindex][1] = lv.getIdString();
					rows2[tmpindex][2] = lv.getRaidLvString();
					rows2[tmpindex][3] = String.valueOf(lv.getSize());
					tmpindex++;
				}
			}
			DefaultTableModel model3 = new DefaultTableModel(rows2, colNames2);
			tabLDList.setModel(model3);
			tabLDList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			tabLDList.setEnabled(false);

			if (checkBoxProtectImmediately.isSelected()) {
				tabLDList.setEnabled(true);
			} else {
				tabLDList.setEnabled(false);
			}

			// One table listener serves both the list drives and the table, keeping the partition
			// panel in step with whichever is clicked.
			MouseListenerOnSourceDrivesTable listener2 = new MouseListenerOnSourceDrivesTable();
			sourceVolumeListpanel.addMouseListenerOnDrives(listener2);
			tabLDList.addMouseListener(listener2);

			//scroll table
			scrollerPaneLD = new JScrollPane(tabLDList);
			scrollerPaneLD.setPreferredSize(new Dimension(580, 165));
			scrollerPaneLD.setMaximumSize(new Dimension(580, 165));
			scrollerPaneLD.setMinimumSize(new Dimension(580, 165));
			scrollerPaneLD.setBackground(MainFrame.mainBackground);
			scrollerPaneLD.setOpaque(true);

			groupBoxLDList.removeAll();
			groupBoxLDList.add(scrollerPaneLD);

			// This partition panel is shown for now and replaced or hidden by
			// setAvailableSourceVolumePartition when a source is clicked or protection is switched
			// off.
			sourceVolumePartitionpanel = new PartitionPanel(parent, 440);

			groupBoxAvailableSourceVolume.removeAll();
			groupBoxAvailableSourceVolume.add(groupBoxLDList, null);
			groupBoxAvailableSourceVolume.add(sourceVolumePartitionpanel, null);

			panelCenter.removeAll();
			panelCenter.add(groupBoxAvailableSourceVolume, null);
			panelMain.add(panelTop, null);
			panelMain.add(panelCenter, null);
			panelMain.add(panelBottom, null);
			break;

		case 6:
			btnBack.setVisible(true);
			// The last page turns Next into Finish; btnNext_actionPerformed then runs the creation
			// chain instead of moving on.
			btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Finish"));
			btnNext.setVisible(true);
			setTitle(parent.getProperty("NewInstallationWizard_Label_Summary"));

			labelCreationSummary.setText(parent.getProperty("NewInstallationWizard_Label_CreationSummary"));
			panelTop.removeAll();
			panelTop.add(labelCreationSummary, null);
			// Fills csb and the row flags, then rebinds the property sheet, before the sheet is
			// placed on the page.
			setSummarySheet();

			panelCenter.removeAll();
			panelCenter.add(scrollPaneSummary);
			panelMain.add(panelTop, null);
			panelMain.add(panelCenter, null);
			panelMain.add(panelBottom, null);
			break;
		default:
			break;

		}
		this.pack();
		// Re-centred after packing because each page has its own size.
		Dimension frameSize = this.getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);
		this.setResizable(false);
		this.repaint();

	}

    // The argument is the SAS id as a hexadecimal string.
    private String getMediaExSize(String source) {
        // Long.parseUnsignedLong with radix 16 throws NumberFormatException on a null, empty or non-hex
        // source; "1A" looks up SAS 26.
        return String.valueOf(parent.getCurrentDevice().getSAS(Long.parseUnsignedLong(source, 16)).realSAS.getPoolSize());
    }

    /**
     * Free space of the SAS whose hex id is given: pool size minus pool used size, e.g. a pool of
     * 1000 with 250 used gives "750". The id is parsed under the same rules as in getMediaExSize.
     */
    private String getMediaExFreeSize(String source) {
        DummySAS sas = parent.getCurrentDevice().getSAS(Long.parseUnsignedLong(source, 16));
        return String.valueOf(sas.realSAS.getPoolSize() - sas.realSAS.getPoolUsedSize());
    }

    /**
     * Disables every snapshot detail widget first, then enables only the group that fits the
     * current choice: the two percentage spinners for the shared option, or the existing-container
     * list and table for the existing option. Nothing is enabled while snapshot support is off,
     * and the reset first means no widget stays enabled from an earlier choice.
     */
    private void checkSCAction() {
        spinnerSizeofSC.setEnabled(false);
        spinnerSizeofSS.setEnabled(false);
        listExistingSC.setEnabled(false);
        tabExistingSC.setEnabled(false);
        if (checkBoxSnapshotFeatureSupport.isSelected()) {
            if (radioButtonShareSC.isSelected()) {
                spinnerSizeofSC.setEnabled(true);
                spinnerSizeofSS.setEnabled(true);
            } else if (radioButtonExistingSC.isSelected()) {
                listExistingSC.setEnabled(true);
                tabExistingSC.setEnabled(true);
            }
        }
    }

    /**
     * Same reset-then-enable pattern for the eight channel boxes: they become usable only when
     * host mapping is on and custom mapping is selected. Their checked state is left as it is in
     * every case.
     */
    private void checkMapChannelAction() {
        checkBoxMapChannelSlotACh0.setEnabled(false);
        checkBoxMapChannelSlotACh1.setEnabled(false);
        checkBoxMapChannelSlotACh2.setEnabled(false);
        checkBoxMapChannelSlotACh3.setEnabled(false);
        checkBoxMapChannelSlotBCh0.setEnabled(false);
        checkBoxMapChannelSlotBCh1.setEnabled(false);
        checkBoxMapChannelSlotBCh2.setEnabled(false);
        checkBoxMapChannelSlotBCh3.setEnabled(false);
        if (checkBoxMapVolumetoHost.isSelected() && radioButtonMapCustom.isSelected()) {
            checkBoxMapChannelSlotACh0.setEnabled(true);
            checkBoxMapChannelSlotACh1.setEnabled(true);
            checkBoxMapChannelSlotACh2.setEnabled(true);
            checkBoxMapChannelSlotACh3.setEnabled(true);
            checkBoxMapChannelSlotBCh0.setEnabled(true);
            checkBoxMapChannelSlotBCh1.setEnabled(true);
            checkBoxMapChannelSlotBCh2.setEnabled(true);
            checkBoxMapChannelSlotBCh3.setEnabled(true);
        }
    }

    // Steps back one wizard page; from the last page it returns to the page
    // that belongs to the chosen create type.
    public void btnBack_actionPerformed(ActionEvent e) {
        switch (typeIndex) {
        case 6:
            if (currentCreateType == type_QuickInstall)
                typeIndex = 2;
            else if (currentCreateType == type_DataVolume)
                typeIndex = 4;
            else if (currentCreateType == type_SnapshotContainer)
                typeIndex = 5;
            break;
        // Page 5 is reached only from page 2 on the snapshot-container path, so Back returns
        // there; pages 2 to 4 step back one, so the data-volume path unwinds 4, 3, 2, 1.
        case 5:
            typeIndex = 2;
            break;
        case 2:
        case 3:
        case 4:
            typeIndex--;
            break;
        }
        // false keeps the choices already made on pages 3 and 4 instead of reapplying their
        // defaults.
        setPane(typeIndex, false);
    }

	/**
	 * Checks the current page, records what later steps need, and moves typeIndex along the path
	 * of the chosen type; a failed check shows a warning and returns without changing page. On
	 * page 6 it starts the creation worker, shows the freeze dialog and disposes the wizard
	 * instead of moving on. Every other case ends with setPane for the new page, arriving with
	 * isCustom true.
	 */
	public void btnNext_actionPerformed( ActionEvent e )
	{
		switch ( typeIndex )
		{
			case 1:
				// The selected type button decides the path; page 1 preselects quick install, so a
				// type is set on a normal pass through this page.
				if ( radioButtonQInstall.isSelected() )
				{
					currentCreateType = type_QuickInstall;
				}
				else if ( radioButtonDataVolume.isSelected() )
				{
					currentCreateType = type_DataVolume;
				}
				else if ( radioButtonSC.isSelected() )
				{
					currentCreateType = type_SnapshotContainer;
				}
				if ( currentCreateType != -1 )
				{
					if ( currentCreateType == type_QuickInstall && parent.getCurrentDevice().lstmodLdAll.size() > 0 )
					{
						//exist drive already, quick install can be only executed once
						msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_LogicalDriveAlreadyExists" ),
											   parent.getProperty( "MessageTitleWarning" ),
											   JOptionPane.WARNING_MESSAGE );
						// Breaking here leaves typeIndex at 1, so the final setPane simply redraws
						// page 1.
						break;
					}
					else
					{
						typeIndex++;
					}
				}
				else
				{
					msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SelectCreationTypeFirst" ),
										   parent.getProperty( "MessageTitleWarning" ),
										   JOptionPane.WARNING_MESSAGE );
					return;
				}
				break;
			case 2:
				// Page 2 has no checks; the creation type alone picks the next page.
				if ( currentCreateType == type_QuickInstall )
				{
					typeIndex = 6;
				}
				else if ( currentCreateType == type_DataVolume )
				{
					typeIndex = 3;
				}
				else if ( currentCreateType == type_SnapshotContainer )
				{
					typeIndex = 5;
				}
				break;
			case 3:
				//snapshotContainer
				if ( checkBoxSnapshotFeatureSupport.isSelected() && radioButtonExistingSC.isSelected() ) //select existing SC
				{
					if ( tabExistingSC.getSelectedRow() == -1 )
					{
						msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SelectSCFirst" ),
											   parent.getProperty( "MessageTitleWarning" ),
											   JOptionPane.WARNING_MESSAGE );
						return;
					}
					else
					{
						// Column 2 of tabmodSAS holds the SAS id as hex text, parsed unsigned;
						// tabExistingSC was built row for row from tabmodSAS, so its selected row
						// indexes it directly.
						long sysIdx = Long.parseUnsignedLong( ( String )parent.getCurrentDevice().tabmodSAS.getValueAt( tabExistingSC.getSelectedRow(), 2 ), 16 );
						currentSelectedSAS = parent.getCurrentDevice().getSAS( sysIdx );
					}
				}
				// With snapshot support off or the shared option chosen nothing more is needed
				// here; the data-volume path goes on to host mapping.
				typeIndex++;
				break;
			// Custom mapping needs at least one channel box checked; automatic mapping or no
			// mapping goes straight to the summary.
			case 4:
				//host mapping
				if ( checkBoxMapVolumetoHost.isSelected() && radioButtonMapCustom.isSelected() && !isChannelSelected() )
				{
					msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SelectChannelFirst" ),
										   parent.getProperty( "MessageTitleWarning" ),
										   JOptionPane.WARNING_MESSAGE );
					return;
				}
				else
				{
					typeIndex = 6;
				}
				break;
			case 5:
				//protect immediately
				if ( checkBoxProtectImmediately.isSelected() )
				{
					// The device's BAS limit is checked before anything else; when it is reached,
					// protection is switched off so the user can still finish without a BAS.
					if ( parent.getCurrentDevice().BASs.size() >= parent.getCurrentDevice().getMaxBASPerSys() )
					{
						msg.showMessageDialog( parent.getProperty( "configSnapshot_createBASExceedLtd" ),
											   parent.getProperty( "MessageTitleWarning" ),
											   JOptionPane.WARNING_MESSAGE );
						checkBoxProtectImmediately.setSelected( false );
						return;
					}

					if ( tabLDList.getSelectedRow() == -1 )
					{
						msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SelectLDLVFirst" ),
											   parent.getProperty( "MessageTitleWarning" ),
											   JOptionPane.WARNING_MESSAGE );
						return;
					}
					else
					{
						if ( tabLDList.getSelectedRow() == -1 )
						{
							msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SelectLDLVFirst" ),
												   parent.getProperty( "MessageTitleWarning" ),
												   JOptionPane.WARNING_MESSAGE );
							return;
						}

						// The partition index comes from the partition panel, and the table row is
						// copied into the list selection so the same LD or LV is examined below.
						currentSelectLDLVPartition = sourceVolumePartitionpanel.getSelectedIndex();

						sourceVolumeListpanel.listLd.setSelectedIndex( tabLDList.getSelectedRow() );
						// A partition already in use as an SAS, a BAS or an SMS is refused with a
						// matching warning; any other partition has its id, names and size kept
						// for the summary and for the BAS step of the worker.
						if ( sourceVolumeListpanel.listLd.getSelectedValue() instanceof DummyLD )
						{
							//selected partition is LD
							DummyLD ld = ( DummyLD )sourceVolumeListpanel.listLd.getSelectedValue();
							if ( ld.isPartitionSAS( currentSelectLDLVPartition ) )
							{
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_AlreadySAS" ),
													   parent.getProperty( "MessageTitleWarning" ),
													   JOptionPane.WARNING_MESSAGE );
								return;
							}
							else if ( ld.isPartitionBAS( currentSelectLDLVPartition ) )
							{
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_AlreadyBAS" ),
													   parent.getProperty( "MessageTitleWarning" ),
													   JOptionPane.WARNING_MESSAGE );
								return;
							}
							else if ( ld.isPartSMS( currentSelectLDLVPartition ) )
							{
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_AlreadySMS" ),
													   parent.getProperty( "MessageTitleWarning" ),
													   JOptionPane.WARNING_MESSAGE );
								return;
							}
							else
							{
								currentSelectLDLVIdString = ( ( DummyLD )ld ).getIdString();
								currentSelectLDLVId = ( ( DummyLD )ld ).getId();
								LDName = ld.getName();
								ArrayList partitionList = ld.getPartition();
								// Name and size are read at the chosen index from the LD's own
								// partition arrays, so the index must lie within them.
								partName = ld.realLD.partitionName[currentSelectLDLVPartition];
								partSize = ( ( Long )partitionList.get( currentSelectLDLVPartition ) ).longValue();
							}

						}
						else
						{
							//selected partition is LV
							DummyLV lv = ( DummyLV )sourceVolumeListpanel.listLd.getSelectedValue();
							if ( lv.isPartitionSAS( currentSelectLDLVPartition ) )
							{
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_AlreadySAS" ),
													   parent.getProperty( "MessageTitleWarning" ),
													   JOptionPane.WARNING_MESSAGE );
								return;
							}
							else if ( lv.isPartitionBAS( currentSelectLDLVPartition ) )
							{
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_AlreadyBAS" ),
													   parent.getProperty( "MessageTitleWarning" ),
													   JOptionPane.WARNING_MESSAGE );
								return;
							}
							else if ( lv.isPartSMS( currentSelectLDLVPartition ) )
							{
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_AlreadySMS" ),
													   parent.getProperty( "MessageTitleWarning" ),
													   JOptionPane.WARNING_MESSAGE );
								return;
							}
							else
							{

								currentSelectLDLVIdString = ( ( DummyLV )lv ).getIdString();
								currentSelectLDLVId = ( ( DummyLV )lv ).getId();
								// LVs carry no LD name, so an empty one is shown on the summary.
								LDName = "";
								ArrayList partitionList = lv.getPartition();
								partName = lv.realLV.partitionName[currentSelectLDLVPartition];
								partSize = ( ( Long )partitionList.get( currentSelectLDLVPartition ) ).longValue();
							}
						}

						//is selected source LDLV partition already existing SAS or already related with SAS
						if ( !( parent.getCurrentDevice().isSASPartition( currentSelectLDLVId,
								currentSelectLDLVPartition ) || parent.getCurrentDevice().isBASSourcePartition( currentSelectLDLVId,
												currentSelectLDLVPartition ) ) )
						{
						}

					}

				}
				// With protection off all the checks are skipped; both outcomes lead to the
				// summary.
				typeIndex = 6;
				break;
			case 6:
				// The wait cursor and the modal freeze dialog are set up before the worker starts;
				// the worker's finally block undoes both.
				parent.setCursorStartWait();
				parent.m_freezeDlg.setModal( true );
				parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingLD" ) );
				SwingWorker wk = new SwingWorker()
				{
					// Runs the creation chain for the chosen type: create the LD and refresh
					// device and LD data, then quick install maps partition 0 automatically; data
					// volume optionally splits the LD and adds an SAS and BAS, then maps it if
					// asked; snapshot container turns the whole LD into an SAS and optionally
					// protects the chosen source. Each failing step prints the error, hides the
					// freeze dialog, shows its own message and ends the chain.
					public Object construct()
					{
						try
						{
							// The RAID code comes from the level label with any spare suffix
							// dropped (Raid5Spare gives the Raid5 label, code 6), the spare flag
							// becomes 1 or 0, and currentDriveSize, the smallest member size, is
							// passed cast to int.
							try
							{
								//create LD
								createdLD = createLD( getRaidLevel( getSelectedRaidLevel() ), currentSelectedDisks, ( int )currentDriveSize, getSelectedSpareSupport() ? 1 : 0 );
								// Both refresh calls run before any later step reads createdLD's
								// partitions.
								parent.getCurrentDevice().initAllData();
								createdLD.update();
							}
							catch ( Exception exc1 )
							{
								exc1.printStackTrace();
								parent.m_freezeDlg.setVisible( false );
								parent.setCursorStopWait();
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_CreateLDFailed" ),
													   parent.getProperty( "notificationDialogTitle_Error" ),
													   JOptionPane.ERROR_MESSAGE );
								return this;
							}
							if ( currentCreateType == type_QuickInstall )
							{
								//map volume
								parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingMap" ) );
								try
								{
									// Quick install maps partition 0; a mapping failure is
									// reported but no later step depends on it, so the worker
									// simply ends.
									createMapAuto( createdLD, 0 );
								}
								catch ( Exception exc )
								{
									exc.printStackTrace();
									parent.m_freezeDlg.setVisible( false );
									parent.setCursorStopWait();
									msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_MapFailed" ),
														   parent.getProperty( "notificationDialogTitle_Error" ),
														   JOptionPane.ERROR_MESSAGE );
								}
							}
							else if ( currentCreateType == type_DataVolume )
							{
								if ( checkBoxSnapshotFeatureSupport.isSelected() )
								{
									// Shared option: split the new LD, build an SAS from its first
									// partition entry, then a BAS with 1 as its third argument;
									// the host mapping further down then targets partition 1.
									if ( radioButtonShareSC.isSelected() )
									{
										parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingPartition" ) );
										try
										{
											//create partition for BAS
											createPartition( createdLD );
										}
										catch ( Exception exc2 )
										{
											parent.m_freezeDlg.setVisible( false );
											parent.setCursorStopWait();
											msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_CreatePartitionFailed" ),
																   parent.getProperty( "notificationDialogTitle_Error" ),
																   JOptionPane.ERROR_MESSAGE );
											return this;
										}
										// The SAS's last argument is the first entry of
										// createdLD.partition, read after createPartition's
										// refresh of the LD.
										parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingSnapshotContainer" ) );
										try
										{
											//create new SAS
											currentSelectedSAS = createSAS( createdLD.getId(), 0, 0L, ( Long )createdLD.partition.toArray()[0] );
										}
										catch ( Exception exc3 )
										{
											exc3.printStackTrace();
											parent.m_freezeDlg.setVisible( false );
											parent.setCursorStopWait();
											msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SASFailed" ),
																   parent.getProperty( "notificationDialogTitle_Error" ),
																   JOptionPane.ERROR_MESSAGE );
											return this;
										}
										//create BAS
										parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingSnapshotSet" ) );
										try
										{
											createBAS( currentSelectedSAS, createdLD.getId(), 1 );
										}
										catch ( Exception exc4 )
										{
											exc4.printStackTrace();
											parent.m_freezeDlg.setVisible( false );
											parent.setCursorStopWait();
											msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_BASFailed" ),
																   parent.getProperty( "notificationDialogTitle_Error" ),
																   JOptionPane.ERROR_MESSAGE );
											return this;
										}
									}
									else
									{
										//create BAS
										parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingSnapshotSet" ) );
										try
										{
											// Existing option: a BAS on the SAS picked on page 3,
											// with 0 as its third argument.
											createBAS( currentSelectedSAS, createdLD.getId(), 0 );
										}
										catch ( Exception exc5 )
										{
											exc5.printStackTrace();
											parent.m_freezeDlg.setVisible( false );
											parent.setCursorStopWait();
											// An EIException with status 1 gets its own message;
											// every other failure gets the generic BAS failure
											// message.
											if ( exc5 instanceof EIException && ( ( EIException )exc5 ).status == 1 )
											{
												msg.showMessageDialog( parent.getProperty( "configSnapshot_operationIsInProgress" ),
																	   parent.getProperty( "notificationDialogTitle_Error" ),
																	   JOptionPane.ERROR_MESSAGE );
												return this;
											}
											msg.showMessageDialog( parent.getProperty( "configSnapshot_createBASFailed" ),
																   parent.getProperty( "notificationDialogTitle_Error" ),
																   JOptionPane.ERROR_MESSAGE );
											return this;

										}
									}
								}

								// Mapping targets partition 1 when the LD was split for a shared
								// container and partition 0 otherwise, and auto or custom follows
								// the radio choice.
								if ( checkBoxMapVolumetoHost.isSelected() )
								{
									parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingMap" ) );
									if ( checkBoxSnapshotFeatureSupport.isSelected() && radioButtonShareSC.isSelected() )
									{
										//map volume
										if ( radioButtonMapAuto.isSelected() )
										{
											try
											{
												createMapAuto( createdLD, 1 );
											}
											catch ( Exception exc6 )
											{
												exc6.printStackTrace();
												parent.m_freezeDlg.setVisible( false );
												parent.setCursorStopWait();
												msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_MapFailed" ),
																	   parent.getProperty( "notificationDialogTitle_Error" ),
																	   JOptionPane.ERROR_MESSAGE );
												return this;
											}
										}
										else
										{
											try
											{
												createMapCustom( createdLD, 1 );
											}
											catch ( Exception exc7 )
											{
												exc7.printStackTrace();
												parent.m_freezeDlg.setVisible( false );
												parent.setCursorStopWait();
												msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_MapFailed" ),
																	   parent.getProperty( "notificationDialogTitle_Error" ),
																	   JOptionPane.ERROR_MESSAGE );
												return this;
											}
										}
									}
									else
									{
										//map volume
										if ( radioButtonMapAuto.isSelected() )
										{
											try
											{
												createMapAuto( createdLD, 0 );
											}
											catch ( Exception exc6 )
											{
												exc6.printStackTrace();
												parent.m_freezeDlg.setVisible( false );
												parent.setCursorStopWait();
												msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_MapFailed" ),
																	   parent.getProperty( "notificationDialogTitle_Error" ),
																	   JOptionPane.ERROR_MESSAGE );
												return this;
											}
										}
										else
										{
											try
											{
												createMapCustom( createdLD, 0 );
											}
											catch ( Exception exc7 )
											{
												exc7.printStackTrace();
												parent.m_freezeDlg.setVisible( false );
												parent.setCursorStopWait();
												msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_MapFailed" ),
																	   parent.getProperty( "notificationDialogTitle_Error" ),
																	   JOptionPane.ERROR_MESSAGE );
												return this;
											}
										}
									}
								}
							}
							else if ( currentCreateType == type_SnapshotContainer )
							{
								// The snapshot-container type turns the whole new LD into an SAS,
								// passing createdLD.getSize() as the last argument.
								parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingSnapshotContainer" ) );
								try
								{
									//create new SAS with the size of the LD
									currentSelectedSAS = createSAS( createdLD.getId(), 0, 0L, createdLD.getSize() );
								}
								catch ( Exception exc )
								{
									exc.printStackTrace();
									parent.m_freezeDlg.setVisible( false );
									parent.setCursorStopWait();
									msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SASFailed" ),
														   parent.getProperty( "notificationDialogTitle_Error" ),
														   JOptionPane.ERROR_MESSAGE );
									return this;
								}
								// Without protection the chain ends here; the finally block still
								// hides the freeze dialog and resets the cursor.
								if ( !checkBoxProtectImmediately.isSelected() )
								{
									//do not create BAS
									return this;
								}

								//create BAS
								parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingSnapshotSet" ) );
								try
								{
									// BAS on the new SAS for the source id and partition recorded
									// when Next was pressed on page 5.
									createBAS( currentSelectedSAS, currentSelectLDLVId, currentSelectLDLVPartition );
								}
								catch ( Exception exc )
								{
									exc.printStackTrace();
									parent.m_freezeDlg.setVisible( false );
									parent.setCursorStopWait();
									msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_BASFailed" ),
														   parent.getProperty( "notificationDialogTitle_Error" ),
														   JOptionPane.ERROR_MESSAGE );
									return this;
								}
							}
						}
						catch ( Exception exce )
						{
							// Any exception not handled by an inner step ends the chain here with
							// the generic failure message.
							exce.printStackTrace();
							parent.m_freezeDlg.setVisible( false );
							parent.setCursorStopWait();
							msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_OperationFailed" ),
												   parent.getProperty( "notificationDialogTitle_Error" ),
												   JOptionPane.ERROR_MESSAGE );
							return this;
						}
						finally
						{
							// Runs on every exit, the early returns included, so the freeze dialog
							// and wait cursor are always cleared when the work ends.
							parent.m_freezeDlg.setVisible( false );
							parent.setCursorStopWait();
						}
						return this;
					}
				};
				// The worker starts before the freeze dialog is shown, and the wizard disposes
				// itself after showing it; return skips the final setPane.
				wk.start();
				parent.m_freezeDlg.setVisible( true );
				dispose();
				return;
		}
		setPane( typeIndex, true );
	}

	/**
	 * Asks before closing. JOptionPane.OK_OPTION has the same value as YES_OPTION, so Yes disposes
	 * the wizard and No or closing the box keeps it open.
	 */
	public void btnCancel_actionPerformed(ActionEvent e) {

		int result = JOptionPane.showConfirmDialog(this, parent.getProperty("installationWizard_exit_msg"),
				parent.getProperty("MessageTitleWarning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

		if (result == JOptionPane.OK_OPTION) {
			dispose();
		}
	}

	/**
	 * Fills the profile list for a free-drive count: custom always, and the three profile entries
	 * only from three drives up, since profiles start member counts at 3. It selects fault
	 * tolerance when offered, else custom, then rebuilds the member counts. Once jbInit has
	 * registered the listeners, these selection changes also run them, so the member and level
	 * lists may be rebuilt more than once; the last rebuild stands.
	 */
	private void setAvailableSetting(int availableQty) {
		comboBoxChooseSetting.removeAllItems();

		// add custom
		comboBoxChooseSetting.addItem(parent.getProperty("installationWizard_profile_custom"));

		if (availableQty >= 3) {
			// add fault tolerance
			comboBoxChooseSetting.addItem(parent.getProperty("installationWizard_profile_faultTolerance"));

			// add performance
			comboBoxChooseSetting.addItem(parent.getProperty("installationWizard_profile_Performance"));

			// add capacity
			comboBoxChooseSetting.addItem(parent.getProperty("installationWizard_profile_Capcity"));
		}

		if (comboBoxChooseSetting.getItemCount() > 1) {
			comboBoxChooseSetting.setSelectedIndex(1);
		} else if (comboBoxChooseSetting.getItemCount() > 0) {
			comboBoxChooseSetting.setSelectedIndex(0);
		}
		setAvailableCount(availableQty);

	}

	/**
	 * Lists member counts as strings: 1 to availableQty for custom, 3 to availableQty for a
	 * profile, so 5 free drives give 1–5 or 3–5. The largest count is selected and the RAID list
	 * rebuilt for it. With no entries, as with zero drives or fewer than three under a profile,
	 * the RAID list keeps its old content.
	 */
	private void setAvailableCount(int availableQty) {
		comboBoxMemberDiskAmount.removeAllItems();
		if (comboBoxChooseSetting.getSelectedItem().toString()
				.equalsIgnoreCase(parent.getProperty("installationWizard_profile_custom"))) {
			for (int i = 1; i <= availableQty; i++) {
				comboBoxMemberDiskAmount.addItem(Integer.toString(i));
			}
		} else {
			for (int i = 3; i <= availableQty; i++) {
				comboBoxMemberDiskAmount.addItem(Integer.toString(i));
			}
		}

		if (comboBoxMemberDiskAmount.getItemCount() > 0) {
			comboBoxMemberDiskAmount.setSelectedIndex(comboBoxMemberDiskAmount.getItemCount() - 1);
			setAvailableLevel(Integer.valueOf(comboBoxMemberDiskAmount.getSelectedItem().toString()).intValue());
		}
	}

	/**
	 * Fills the RAID list for a member count and selects the last entry. Custom and quick install
	 * get every level the count allows, with RAID6 entries only when the parent reports
	 * Support_RAID6 active; fault tolerance offers RAID5 and RAID6 variants; capacity and
	 * performance share one branch with RAID5 and RAID5 with spare. For example, custom with 4
	 * drives and no RAID6 lists seven entries and ends with Raid5Spare selected.
	 */
	private void setAvailableLevel(int memberDiskCount) {
		comboBoxRaidLevel.removeAllItems();

		if (comboBoxChooseSetting.getSelectedItem().toString()
				.equalsIgnoreCase(parent.getProperty("installationWizard_profile_custom"))
				|| currentCreateType == type_QuickInstall) {
			// custom or quick install

			switch (memberDiskCount) {
			// No drives, no levels: the list stays empty and nothing is selected, so the guards in
			// the combo listeners skip capacity.
			case 0:
				break;
			case 1:
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
				break;
			case 2:
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
				break;
			case 3:
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
				break;
			case 4:
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
				if (parent.isCustomizedActive("Support_RAID6")) {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
				}
				break;
			case 5:
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
				if (parent.isCustomizedActive("Support_RAID6")) {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
				}
				break;
			default:
				// Even counts from six up get plain RAID1 (capacity n / 2); odd counts get RAID1
				// with spare (capacity (n - 1) / 2), e.g. 7 drives of 1000 give 3000.
				if (memberDiskCount % 2 == 0) {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
				} else {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
				}
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
				comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
				if (parent.isCustomizedActive("Support_RAID6")) {
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
				}
				break;
			}

		} else {

			// fault tolerance
			if (comboBoxChooseSetting.getSelectedItem().toString()
					.equalsIgnoreCase(parent.getProperty("installationWizard_profile_faultTolerance"))) {
				switch (memberDiskCount) {
				case 3:
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					break;
				case 4:
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
					if (parent.isCustomizedActive("Support_RAID6")) {
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
					}
					break;
				default:
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
					if (parent.isCustomizedActive("Support_RAID6")) {
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
						comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
					}
					break;
				}
			} else {// capacity & performance

				switch (memberDiskCount) {
				case 3:
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					break;
				default:
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
					comboBoxRaidLevel.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
					break;
				}
			}
		}

		// Selecting the last entry fires the level listener, which picks the drives and capacity
		// again for this level.
		if (comboBoxRaidLevel.getItemCount() > 0) {
			comboBoxRaidLevel.setSelectedIndex(comboBoxRaidLevel.getItemCount() - 1);
		}
	}

	/**
	 * Picks the member drives and computes capacity. The first drives in disks order with
	 * diskStatus other than 0x19, status 1 and logicalDriveID 0 are taken until the selected count
	 * is reached, marked on frontView and listed in the member table. currentDriveSize becomes the
	 * smallest chosen size, and capacity is that size times the usable drive count for the level:
	 * RAID5 over drives of 2000, 1500 and 1800 gives 1500 * (3 - 1) = 3000 MB. frontView must
	 * already exist, which setPane creates on page 2.
	 */
	private void setAvailableSize() {
		int count = 0;
		int row = 0;
		long totalCap = 0;
		int memberDiskCount = Integer.valueOf(comboBoxMemberDiskAmount.getSelectedItem().toString());
		String raidLevel = comboBoxRaidLevel.getSelectedItem().toString();
		// The previous pick is cleared first, so each call starts from an empty member list and
		// size 0.
		frontView.unSelectedAllDrives();
		currentSelectedDisks.clear();
		currentDriveSize = 0;

		// The loop stops once the count is reached; when fewer drives qualify, fewer are chosen.
		for (int i = 0; i < disks.size() && count < memberDiskCount; i++) {
			DummyDrive drive = (DummyDrive) disks.get(i);
			if (drive.diskStatus != 0x19 && drive.status == 1 && drive.logicalDriveID == 0) {
				// available disks
				if (count == 0) {
					// first
					currentDriveSize = drive.size;
				} else {
					// Keeps the smallest size seen, e.g. sizes 2000, 1500 and 1800 leave 1500.
					if (drive.size < currentDriveSize) {
						currentDriveSize = drive.size;
					}
				}

				currentSelectedDisks.add(drive);
				frontView.setMuitiSelectedSlot(drive.slot);
				count++;
			}
		}
		frontView.repaint();
		DefaultTableModel model = null;
		// updateTable
		String[][] data = new String[currentSelectedDisks.size()][2];
		// Table rows are filled only for members with a positive size.
		for (Object obj : currentSelectedDisks) {
			DummyDrive drive = (DummyDrive) obj;
			if (drive.size > 0) {
				data[row][0] = Integer.toString(drive.slot);
				data[row][1] = Long.toString(drive.size);
				row++;
			}
		}
		model = new DefaultTableModel(data, titleMemberDisk);
		tableMemberDisk.removeAll();
		tableMemberDisk.setModel(model);
		tableMemberDisk.setPreferredScrollableViewportSize(new Dimension(150, 135));
		// The group box is refilled so it shows the scroll pane with the new model.
		groupBoxMemberDiskList.removeAll();
		groupBoxMemberDiskList.add(scrollPaneMemberDisk, null);

		// The level text is compared with the same translated labels setAvailableLevel added; a
		// label matching none of them leaves capacity at 0.
		if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"))) {
			// nonRaid
			totalCap = currentDriveSize * memberDiskCount;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"))) {
			// raid0
			totalCap = currentDriveSize * memberDiskCount;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"))) {
			// raid1
			totalCap = currentDriveSize * memberDiskCount / 2;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"))) {
			// raid1 spare
			totalCap = currentDriveSize * (memberDiskCount - 1) / 2;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"))) {
			// raid3
			totalCap = currentDriveSize * (memberDiskCount - 1);
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"))) {
			// raid3 spare
			totalCap = currentDriveSize * (memberDiskCount - 2);
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"))) {
			// raid5
			totalCap = currentDriveSize * (memberDiskCount - 1);
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"))) {
			// raid5 spare
			totalCap = currentDriveSize * (memberDiskCount - 2);
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"))) {
			// raid6
			totalCap = currentDriveSize * (memberDiskCount - 2);
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"))) {
			// raid6 spare
			totalCap = currentDriveSize * (memberDiskCount - 3);
		}
		// The unit suffix is fixed text and is not translated.
		txtFieldTotalCapacity.setText(Long.toString(totalCap) + " MB");
		txtFieldTotalCapacity.setEditable(false);
	}

  
  // Shows only the channel check boxes of each slot that still have a mappable LUN.
  private void setAvailableChannel() {

    groupBoxMapChannelSlotA.removeAll();
    groupBoxMapChannelSlotB.removeAll();

    // Copying HCs into a TreeMap gives a stable ascending-key order, which fixes the channel each
    // Ch0–Ch3 box and each ach entry stands for.
    TreeMap availableChannel = new TreeMap(parent.getCurrentDevice().HCs);

    // One slot-A box per channel, up to four; boxes of channels without a usable LUN are removed
    // again after the scan.
    if (availableChannel.size() > 0)
      groupBoxMapChannelSlotA.add(checkBoxMapChannelSlotACh0, null);
    if (availableChannel.size() > 1)
      groupBoxMapChannelSlotA.add(checkBoxMapChannelSlotACh1, null);
    if (availableChannel.size() > 2)
      groupBoxMapChannelSlotA.add(checkBoxMapChannelSlotACh2, null);
    if (availableChannel.size() > 3)
      groupBoxMapChannelSlotA.add(checkBoxMapChannelSlotACh3, null);

    Iterator it;
    DummyChannel ch;

    int index = 0, index2;
    ach = new DummyChannel[availableChannel.size()];
    boolean found = false;
    it = availableChannel.values().iterator();
    while (it.hasNext()) {
      found = false;
      ch = (DummyChannel) it.next();
      ach[index] = ch;
      JCheckBox CheckBoxMapChannelSlot = checkBoxMapChannelSlotACh0;

      switch (index) {
        case 0:
          CheckBoxMapChannelSlot = checkBoxMapChannelSlotACh0;
          break;
        case 1:
          CheckBoxMapChannelSlot = checkBoxMapChannelSlotACh1;
          break;
        case 2:
          CheckBoxMapChannelSlot = checkBoxMapChannelSlotACh2;
          break;
        case 3:
          CheckBoxMapChannelSlot = checkBoxMapChannelSlotACh3;
          break;
      }
      CheckBoxMapChannelSlot.setText(this.parent.getProperty(
              "NewInstallationWizard_Label_Channel") + " " + ch.getChannelPhysicalNum());
      // A channel qualifies for slot A at the first primary ID index with a LUN between lowlun and
      // maxlun for which checkMapInputFilter returns false and isLUNMappable returns true; the
      // search stops at that first hit.
      for (index2 = 0; index2 < ch.pscsiid.size(); index2++) {
        for (int lun = DummySCSIID.lowlun; lun <= DummySCSIID.maxlun; lun++) {
          if (!parent.getCurrentDevice().
                  checkMapInputFilter(ch.getChannelPhysicalNum(), index2, lun) &&
                  parent.getCurrentDevice().isLUNMappable(ch.getChannelPhysicalNum(),
                  index2, lun)) {
            found = true;
            break;
          }
        }
        if (found)
          break;
      }
      if (!found) {
        switch (index) {
          case 0:
            groupBoxMapChannelSlotA.remove(checkBoxMapChannelSlotACh0);
            break;
          case 1:
            groupBoxMapChannelSlotA.remove(checkBoxMapChannelSlotACh1);
            break;
          case 2:
            groupBoxMapChannelSlotA.remove(checkBoxMapChannelSlotACh2);
            break;
          case 3:
            groupBoxMapChannelSlotA.remove(checkBoxMapChannelSlotACh3);
            break;
        }
      }
      index++;
    }

    // Slot B repeats the scan with the secondary IDs, reusing the ach entries filled above.
    if (availableChannel.size() > 0)
      groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh0, null);
    if (availableChannel.size() > 1)
      groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh1, null);
    if (availableChannel.size() > 2)
      groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh2, null);
    if (availableChannel.size() > 3)
      groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh3, null);

    index = 0;
    it = availableChannel.values().iterator();
    while (it.hasNext()) {
      found = false;
      ch = (DummyChannel) it.next();

      JCheckBox CheckBoxMapChannelSlot = checkBoxMapChannelSlotBCh0;
      switch (index) {
        case 0:
          CheckBoxMapChannelSlot = checkBoxMapChannelSlotBCh0;
          break;
        case 1:
          CheckBoxMapChannelSlot = checkBoxMapChannelSlotBCh1;
          break;
        case 2:
          CheckBoxMapChannelSlot = checkBoxMapChannelSlotBCh2;
          break;
        case 3:
          CheckBoxMapChannelSlot = checkBoxMapChannelSlotBCh3;
          break;
      }
      CheckBoxMapChannelSlot.setText(this.parent.getProperty(
              "NewInstallationWizard_Label_Channel") + " " + ch.getChannelPhysicalNum());
      for (index2 = 0; index2 < ch.sscsiid.size(); index2++) {
        for (int lun = DummySCSIID.lowlun; lun <= DummySCSIID.maxlun; lun++) {
          if (!parent.getCurrentDevice().
                  checkMapInputFilter(ch.getChannelPhysicalNum(), index2, lun) &&
                  parent.getCurrentDevice().isLUNMappable(ch.getChannelPhysicalNum(),
                  index2, lun)) {
            found = true;
            break;
          }
        }
        if (found)
          break;
      }
      if (!found) {
        switch (index) {
          case 0:
            groupBoxMapChannelSlotB.remove(checkBoxMapChannelSlotBCh0);
            break;
          case 1:
            groupBoxMapChannelSlotB.remove(checkBoxMapChannelSlotBCh1);
            break;
          case 2:
            groupBoxMapChannelSlotB.remove(checkBoxMapChannelSlotBCh2);
            break;
          case 3:
            groupBoxMapChannelSlotB.remove(checkBoxMapChannelSlotBCh3);
            break;
        }
      }
      index++;
    }

  }

 
  /**
   * Relays out page 5 with the partition panel shown or hidden. It rebuilds panelMain directly
   * instead of calling setPane, so the existing list, table and their selection survive, then
   * packs and repaints.
   */
  private void setAvailableSourceVolumePartition(boolean isDataPartitionExist) {
    panelTop.removeAll();
    panelTop.add(checkBoxProtectImmediately, null);

    groupBoxAvailableSourceVolume.removeAll();
    groupBoxAvailableSourceVolume.add(groupBoxLDList, null);
    if (isDataPartitionExist)
      groupBoxAvailableSourceVolume.add(sourceVolumePartitionpanel, null);
    panelCenter.removeAll();
    panelCenter.add(groupBoxAvailableSourceVolume, null);

    panelMain.removeAll();
    panelMain.add(panelTop, null);
    panelMain.add(panelCenter, null);
    panelMain.add(panelBottom, null);

    pack();
    repaint();
  }

  /**
   * Copies the page choices into csb as text and sets the flags isFeatureSupport, isShareSC,
   * isMapHost, isMapCustom, isSlotA, isSlotB and isCreateSnapShotSet that decide which summary
   * rows appear. It then drops any earlier binding and binds csb to the sheet. Values are Yes/No
   * answers, translated labels, percentages, ids and the capacity string.
   */
  private void setSummarySheet() {
    if (currentCreateType == type_QuickInstall) {
      csb.setType(this.parent.getProperty(
              "NewInstallationWizard_Summary_QuickInstallation"));
      csb.setMemberDiskAmount(comboBoxMemberDiskAmount.getSelectedItem().
                              toString());
      csb.setRAIDLevel(getSelectedRaidLevel());
      csb.setTotalCapacity(txtFieldTotalCapacity.getText());
      csb.setSupportSpareDisk(getSelectedSpareSupport() ? "Yes" : "No");

      // Quick install always maps automatically, so the summary shows Auto.
      csb.setMapType("Auto");
    }
    else if (currentCreateType == type_DataVolume) {
      csb.setType(this.parent.getProperty(
              "NewInstallationWizard_Summary_DataVolume"));
      csb.setMemberDiskAmount(comboBoxMemberDiskAmount.getSelectedItem().
                              toString());
      csb.setRAIDLevel(getSelectedRaidLevel());
      csb.setTotalCapacity(txtFieldTotalCapacity.getText());
      csb.setSupportSpareDisk(getSelectedSpareSupport() ? "Yes" : "No");

      csb.setFeatureSupport(checkBoxSnapshotFeatureSupport.isSelected() ? "Yes" :
                            "No");
      isFeatureSupport = checkBoxSnapshotFeatureSupport.isSelected();
      if (checkBoxSnapshotFeatureSupport.isSelected()) {
        csb.setOption(radioButtonShareSC.isSelected() ?
                      radioButtonShareSC.getText() : radioButtonExistingSC.
                      getText());
        isShareSC = radioButtonShareSC.isSelected();
        if (radioButtonShareSC.isSelected()) {
          csb.setSCP(spinnerSizeofSC.getValue().toString());
          csb.setDVP(spinnerSizeofSS.getValue().toString());
        }else{
          // Existing container id read back from column 2 of tabmodSAS at the row picked on page
          // 3.
          csb.setExistSnapshotID(parent.getCurrentDevice().tabmodSAS.getValueAt(tabExistingSC.getSelectedRow(), 2).toString());
        }
      }
      // The map type starts as the radio label and is replaced by plain Auto or Custom when
      // mapping is on.
      csb.setMapType(radioButtonMapAuto.isSelected() ?
                     radioButtonMapAuto.getText() : radioButtonMapCustom.
                     getText());
      isMapHost = checkBoxMapVolumetoHost.isSelected();
      if (checkBoxMapVolumetoHost.isSelected()) {
        csb.setMapType(radioButtonMapAuto.isSelected() ? "Auto" : "Custom");
        isMapCustom = radioButtonMapAuto.isSelected() ? false : true;
        if (!radioButtonMapAuto.isSelected()) {
          // Physical numbers of the checked slot-A boxes' channels, joined by commas with the
          // trailing comma cut: boxes Ch0 and Ch2 over channels with physical numbers 1 and 3 give
          // "1,3"; no box checked gives "" and isSlotA false.
          String channel = "";
          if (checkBoxMapChannelSlotACh0.isSelected())
            channel += ach[0].getChannelPhysicalNum() + ",";
          if (checkBoxMapChannelSlotACh1.isSelected())
            channel += ach[1].getChannelPhysicalNum() + ",";
          if (checkBoxMapChannelSlotACh2.isSelected())
            channel += ach[2].getChannelPhysicalNum() + ",";
          if (checkBoxMapChannelSlotACh3.isSelected())
            channel += ach[3].getChannelPhysicalNum() + ",";
          if (channel.equals(""))
            isSlotA = false;
          else {
            isSlotA = true;
            channel = channel.substring(0, channel.length() - 1);
          }
          csb.setSlotAController("SlotA");
          csb.setSlotAChannel(channel);

          // Same for slot B, reading the same ach entries.
          channel = "";
          if (checkBoxMapChannelSlotBCh0.isSelected())
            channel += ach[0].getChannelPhysicalNum() + ",";
          if (checkBoxMapChannelSlotBCh1.isSelected())
            channel += ach[1].getChannelPhysicalNum() + ",";
          if (checkBoxMapChannelSlotBCh2.isSelected())
            channel += ach[2].getChannelPhysicalNum() + ",";
          if (checkBoxMapChannelSlotBCh3.isSelected())
            channel += ach[3].getChannelPhysicalNum() + ",";
          if (channel.equals(""))
            isSlotB = false;
          else {
            isSlotB = true;
            channel = channel.substring(0, channel.length() - 1);
          }
          csb.setSlotBController("SlotB");
          csb.setSlotBChannel(channel);
        }
      }

    }
    else if (currentCreateType == type_SnapshotContainer) {
      csb.setType(this.parent.getProperty(
              "NewInstallationWizard_Summary_SnapshotContainer"));
      csb.setMemberDiskAmount(comboBoxMemberDiskAmount.getSelectedItem().
                              toString());
      csb.setRAIDLevel(getSelectedRaidLevel());
      csb.setTotalCapacity(txtFieldTotalCapacity.getText());
      csb.setSupportSpareDisk(getSelectedSpareSupport() ? "Yes" : "No");
      csb.setCreateSnapShotSet(checkBoxProtectImmediately.isSelected() ? "Yes" : "No");
      isCreateSnapShotSet = checkBoxProtectImmediately.isSelected();
      if (checkBoxProtectImmediately.isSelected()) {
        csb.setLDID(currentSelectLDLVIdString);
        csb.setLDName(LDName);
        csb.setPartition(Integer.toString(currentSelectLDLVPartition));
        csb.setPartitionName(partName);
        csb.setPartitionSize(partSize.toString());
      }
    }

    if (binder != null) {
      binder.unbind();
      binder = null;
    }
    // The new binder reads csb through a BeanInfo built from the flags set above, so those flags
    // must be set first.
    new BeanBinder(csb, sheet);
  }

  /**
   * Builds a label/value table of the same choices setSummarySheet collects, in a fixed 22-row
   * array; index++ on each value line moves to the next row, and rows past the last filled one
   * stay null.
   */
  private DefaultTableModel setSummaryTable() {
    final String[] columnNames = {
        parent.getProperty("installationWizard_table_title1"),
        parent.getProperty("installationWizard_table_title2")
    };

    Object[][] rowData = null;
    String[][] summary = new String[22][2];
    int index = 0;
    if (currentCreateType == type_QuickInstall) {
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_CreationType");
      summary[index++][1] = this.parent.getProperty(
              "NewInstallationWizard_Summary_QuickInstallation");
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_MemberDiskAmount");
      summary[index++][1] = comboBoxMemberDiskAmount.getSelectedItem().
                            toString();
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_RAIDLevel");
      summary[index++][1] = getSelectedRaidLevel();
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_TotalCapacity");
      summary[index++][1] = txtFieldTotalCapacity.getText();
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_SupportSpareDisk");
      summary[index++][1] = getSelectedSpareSupport() ? "Yes" : "No";
    }
    else if (currentCreateType == type_DataVolume) {
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_CreationType");
      summary[index++][1] = this.parent.getProperty(
              "NewInstallationWizard_Summary_DataVolume");
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_MemberDiskAmount");
      summary[index++][1] = comboBoxMemberDiskAmount.getSelectedItem().
                            toString();
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_RAIDLevel");
      summary[index++][1] = getSelectedRaidLevel();
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_TotalCapacity");
      summary[index++][1] = txtFieldTotalCapacity.getText();
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_SupportSpareDisk");
      summary[index++][1] = getSelectedSpareSupport() ? "Yes" : "No";
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_SnapshotFeatureSupport");
      summary[index++][1] = checkBoxSnapshotFeatureSupport.isSelected() ? "Yes" :
                            "No";
      if (checkBoxSnapshotFeatureSupport.isSelected()) {
        summary[index][0] = this.parent.getProperty(
                "NewInstallationWizard_Summary_SnapshotFeatureOption");
        summary[index++][1] = radioButtonShareSC.isSelected() ?
                              radioButtonShareSC.getText() : radioButtonExistingSC.getText();
        if (radioButtonShareSC.isSelected()) {
          summary[index][0] = this.parent.getProperty(
                  "NewInstallationWizard_Summary_SnapshotFeatureSizeofSnapshotContainer");
          summary[index++][1] = spinnerSizeofSC.getValue().
                                toString();
          summary[index][0] = this.parent.getProperty(
                  "NewInstallationWizard_Summary_SnapshotFeatureSizeofSnapshotSet");
          summary[index++][1] = spinnerSizeofSS.getValue().
                                toString();
        }else{
          summary[index][0] = this.parent.getProperty(
                  "NewInstallationWizard_Summary_SnapshotFeatureExistingSnapshotContainerID");
          summary[index++][1] = parent.getCurrentDevice().tabmodSAS.getValueAt(tabExistingSC.getSelectedRow(), 2).toString();                       
        }
      }

      if (checkBoxMapVolumetoHost.isSelected()) {
        summary[index][0] = this.parent.getProperty(
                "NewInstallationWizard_Summary_MapOption");
        summary[index++][1] = radioButtonMapAuto.isSelected() ?
                              radioButtonMapAuto.getText() : radioButtonMapCustom.getText();
      }

    }
    else if (currentCreateType == type_SnapshotContainer) {
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_CreationType");
      summary[index++][1] = this.parent.getProperty(
              "NewInstallationWizard_Summary_SnapshotContainer");
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_MemberDiskAmount");
      summary[index++][1] = comboBoxMemberDiskAmount.getSelectedItem().
                            toString();
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_RAIDLevel");
      summary[index++][1] = getSelectedRaidLevel();
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_TotalCapacity");
      summary[index++][1] = txtFieldTotalCapacity.getText();
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Summary_SupportSpareDisk");
      summary[index++][1] = getSelectedSpareSupport() ? "Yes" : "No";
      summary[index][0] = this.parent.getProperty(
              "NewInstallationWizard_Message_ProtectSpecficDataVolume");
      summary[index++][1] = checkBoxProtectImmediately.isSelected() ? "Yes" : "No";
      if (checkBoxProtectImmediately.isSelected()) {
        summary[index][0] = this.parent.getProperty(
                "NewInstallationWizard_Summary_ProtectSpecficDataVolumeID");
        summary[index++][1] = currentSelectLDLVIdString;
        summary[index][0] = this.parent.getProperty(
                "NewInstallationWizard_Summary_ProtectSpecficDataVolumePartition");
        summary[index++][1] = Integer.toString(currentSelectLDLVPartition);
      }
    }

    return new DefaultTableModel(summary, columnNames);
  }

	/**
	 * Returns the base level label of the selected entry, dropping any spare variant (Raid5Spare
	 * gives the Raid5 label), so getRaidLevel only has to know base labels; an unknown label gives
	 * an empty string. The spare part is read separately through getSelectedSpareSupport.
	 */
	private String getSelectedRaidLevel() {
		String raidLevel = comboBoxRaidLevel.getSelectedItem().toString();
		String returnVar = "";
		if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid0");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid1");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid1");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid3");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid3");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid5");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid5");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid6");
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"))) {
			returnVar = parent.getProperty("configCreateLdPanel_RaidLevel_Raid6");
		}
		return returnVar;
	}

	/**
	 * True for exactly the four spare variants; the Finish step turns it into 1 or 0 for createLD
	 * and the summary into Yes or No.
	 */
	private boolean getSelectedSpareSupport() {
		String raidLevel = comboBoxRaidLevel.getSelectedItem().toString();
		if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1Spare")) ||
				raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare")) ||
				raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare")) ||
				raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"))) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unused")
	private String getSelectedController() {
		String returnVar = "";

		// no slot A channel selected means slot B controller
		if ((!checkBoxMapChannelSlotACh0.isSelected()) &&
				(!checkBoxMapChannelSlotACh1.isSelected()) &&
				(!checkBoxMapChannelSlotACh2.isSelected()) &&
				(!checkBoxMapChannelSlotACh3.isSelected())) {
			returnVar = parent.getProperty("SlotBController");
		}
		else {
			returnVar = parent.getProperty("SlotAController");
		}

		return returnVar;
	}

	/**
	 * True when any of the eight channel boxes is checked, including boxes removed from their slot
	 * or disabled.
	 */
	private boolean isChannelSelected() {
		if (checkBoxMapChannelSlotACh0.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotACh1.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotACh2.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotACh3.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotBCh0.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotBCh1.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotBCh2.isSelected()) {
			return true;
		}

		if (checkBoxMapChannelSlotBCh3.isSelected()) {
			return true;
		}
		return false;
	}

	/**
	 * Label of the first checked box, slot-A boxes before slot-B ones, or an empty string when
	 * none is checked.
	 */
	private String getSelectedChannelString() {
		if (checkBoxMapChannelSlotACh0.isSelected()) {
			return checkBoxMapChannelSlotACh0.getText();
		}

		if (checkBoxMapChannelSlotACh1.isSelected()) {
			return checkBoxMapChannelSlotACh1.getText();
		}

		if (checkBoxMapChannelSlotACh2.isSelected()) {
			return checkBoxMapChannelSlotACh2.getText();
		}

		if (checkBoxMapChannelSlotACh3.isSelected()) {
			return checkBoxMapChannelSlotACh3.getText();
		}

		if (checkBoxMapChannelSlotBCh0.isSelected()) {
			return checkBoxMapChannelSlotBCh0.getText();
		}

		if (checkBoxMapChannelSlotBCh1.isSelected()) {
			return checkBoxMapChannelSlotBCh1.getText();
		}

		if (checkBoxMapChannelSlotBCh2.isSelected()) {
			return checkBoxMapChannelSlotBCh2.getText();
		}

		if (checkBoxMapChannelSlotBCh3.isSelected()) {
			return checkBoxMapChannelSlotBCh3.getText();
		}

		return "";
	}

	/**
	 * Position 0–3 of the first checked box, slot A first; it is an index into ach, not a physical
	 * channel number, and 0 is also returned when nothing is checked.
	 */
	private int getSelectedChannelNumber() {
		if (checkBoxMapChannelSlotACh0.isSelected()) {
			return 0;
		}

		if (checkBoxMapChannelSlotACh1.isSelected()) {
			return 1;
		}

		if (checkBoxMapChannelSlotACh2.isSelected()) {
			return 2;
		}

		if (checkBoxMapChannelSlotACh3.isSelected()) {
			return 3;
		}

		if (checkBoxMapChannelSlotBCh0.isSelected()) {
			return 0;
		}

		if (checkBoxMapChannelSlotBCh1.isSelected()) {
			return 1;
		}

		if (checkBoxMapChannelSlotBCh2.isSelected()) {
			return 2;
		}

		if (checkBoxMapChannelSlotBCh3.isSelected()) {
			return 3;
		}

		return 0;
	}

	/**
	 * Builds a DummyLD with a random id over the given drives; raidlevel is a getRaidLevel code.
	 * For code 7 on a device with Support_RAID6 active, two constructor arguments become 1 and 2
	 * instead of 0 and 0. The third parameter receives currentDriveSize from the Finish step and
	 * is passed on twice.
	 */
	private DummyLD createLD(int raidlevel, ArrayList phydrvlist, int amountOfPhysicalDrive, int myCounter) throws Exception {

		DummyLD ld = null;
		long id = 0;
		// random LD id taken from the bits of a random double
		String hexNum = Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase();
		// The leading 8 hex digits are kept: 0.75 has bits 3FE8000000000000, giving "3FE80000",
		// which parses to 1072168960.
		if (hexNum.length() > 8) hexNum = hexNum.substring(0, 8);
		id = Integer.parseInt(hexNum, 16);
		try {
			if (parent.isCustomizedActive("Support_RAID6") && raidlevel == 7)
			{
				ld = new DummyLD((int) id, raidlevel, 1, 2, amountOfPhysicalDrive, amountOfPhysicalDrive, "", isPrimary ? 0 : 1, phydrvlist, myCounter, getStripeIndex(raidlevel), 1, 0, parent.getCurrentDevice(), false);
			}
			else
			{
				ld = new DummyLD((int) id, raidlevel, 0, 0, amountOfPhysicalDrive, amountOfPhysicalDrive, "", isPrimary ? 0 : 1, phydrvlist, myCounter, getStripeIndex(raidlevel), 1, 0, parent.getCurrentDevice(), false);
			}

		} catch (Exception ex) {
			throw ex;
		}

		return ld;
	}

	/**
	 * Waits until partition 0 has a non-zero size, polling once a second with ld.update and
	 * ignoring errors during the wait, then splits partition 0 at the spinnerSizeofSC share of the
	 * whole LD and refreshes the LD. An LD of 10000 with the spinner at 30 is split at (int)
	 * (10000 * 0.3f) = 3000. The wait has no time limit.
	 */
	private void createPartition(DummyLD ld) throws Exception {
		// wait until the first partition has a size
		while (true) {
			ArrayList plist = ld.getPartition();
			if (((Long) plist.get(0)).longValue() == 0) {
				try {
					Thread.sleep(1000);
					ld.update();
				} catch (Exception ex)
				{
				}
				continue;
			}
			break;
		}
		// split off the percentage chosen in the spinner
		try {
			// Dividing by 100f keeps the share fractional, so 30 becomes 0.3 rather than integer
			// division's 0.
			ld.splitPartition(0, (int) (ld.getSize() * (Integer.parseInt(spinnerSizeofSC.getValue().toString()) / 100f)));
			ld.update();

		}
		catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Creates an SAS on the current device through DummySAS.create with cookie and wwn both 0; the
	 * Finish step passes the new LD's id, 0, 0L and a size.
	 */
	private DummySAS createSAS(int bridge, int controller, long sashigh, long saslow) throws Exception {
		DummySAS sas = null;
		long cookie = 0;
		long wwn = 0;
		try {
			sas = DummySAS.create(cookie, wwn, bridge, controller, sashigh, saslow, parent.getCurrentDevice());
		}
		catch (Exception ex) {
			throw ex;
		}

		return sas;
	}

	/**
	 * Creates a BAS in sas through sas.createBAS with DEFAULT_MAX_BATS, setting the device I/O
	 * timeout to 4 for the call and to 2 after it. It hides the freeze dialog before returning, so
	 * steps after it run while the dialog is hidden.
	 */
	private DummyBAS createBAS(DummySAS sas, int external, int sashigh) throws Exception {
		DummyBAS bas = null;
		try {
			// longer I/O timeout while the BAS is being created
			parent.getCurrentDevice().setIOTimeout(4);
			bas = sas.createBAS(external, sashigh, 9, DEFAULT_MAX_BATS, true);
			parent.getCurrentDevice().setIOTimeout(2);
		} catch (Exception ex) {
			throw ex;
		}

		parent.m_freezeDlg.setVisible(false);
		return bas;
	}

	/**
	 * Maps one LUN for a partition of ld on the first channel with room. It first waits, like
	 * createPartition, for that partition's size to become non-zero, then walks the channels in
	 * ascending key order, skipping those without IDs on the side isPrimary picks, and takes the
	 * lowest unmapped LUN from lowlun to maxlun. It stops after the first mapping; when every LUN
	 * is taken it returns without mapping and without an exception.
	 */
	private void createMapAuto(DummyLD ld, int partition) throws Exception {
		while (true)
		{
			ArrayList plist = ld.getPartition();
			if (((Long) plist.get(partition)).longValue() == 0) {
				try {
					Thread.sleep(1000);
					ld.update();
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
				}
				continue;
			}
			break;
		}
		// Copied into a TreeMap for ascending channel-key order, the same order
		// setAvailableChannel gives ach.
		TreeMap tm = new TreeMap(parent.getCurrentDevice().HCs);
		boolean succ = false;
		int skip = 0;
		for (Iterator iter = tm.values().iterator(); iter.hasNext(); ) {
			DummyChannel ch = (DummyChannel) iter.next();
			// Channels with no IDs at all, or none on the side isPrimary picks, are passed over.
			if (ch == null) {
				skip++;
				continue;
			}
			else if (ch.pscsiid.isEmpty() && ch.sscsiid.isEmpty()) {
				skip++;
				continue;
			} else if (isPrimary && ch.pscsiid.isEmpty()) {
				skip++;
				continue;
			} else if (!isPrimary && ch.sscsiid.isEmpty()) {
				skip++;
				continue;
			}
			DummySCSIID[] pscsiids = new DummySCSIID[ch.pscsiid.size()];
			DummySCSIID[] sscsiids = new DummySCSIID[ch.sscsiid.size()];
			ch.pscsiid.values().toArray(pscsiids);
			ch.sscsiid.values().toArray(sscsiids);
			int i, j;
			if (succ) {
				break;
			}
			// map the LD to the first free LUN, primary IDs first
			for (i = 0; i < ch.pscsiid.size(); i++) {
				for (j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun; j++) {
					if (pscsiids[i].getLun(j).mapped) continue;
					pscsiids[i].addlun(j, ld, ch.getChannelPhysicalNum(), partition, false);
					succ = true;
					break;
				}
				if (succ) break;
			}
			if (succ)
			{
				break;
			}
			if (!succ) {
				for (i = 0; i < ch.sscsiid.size(); i++) {
					for (j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun; j++) {
						if (sscsiids[i].getLun(j).mapped) continue;
						sscsiids[i].addlun(j, ld, ch.getChannelPhysicalNum(), partition, false);
						succ = true;
						break;
					}
					if (succ) {
						break;
					}
				}
				if (succ) {
					break;
				}
			}
			skip++;
			if (succ) {
				parent.hostlunpanel.updateLunTable();
			}
		}
	}

	/**
	 * Waits for the partition to have a size, then maps it once per checked box: slot-A boxes
	 * through the primary IDs and slot-B boxes through the secondary IDs of channel ach[n], so a
	 * channel checked in both slots gets two LUNs.
	 */
	private void createMapCustom(DummyLD ld, int partition) throws Exception {
		while (true)
		{
			ArrayList plist = ld.getPartition();
			if (((Long) plist.get(partition)).longValue() == 0) {
				try {
					Thread.sleep(1000);
					ld.update();
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
				}
				continue;
			}
			break;
		}

		if (checkBoxMapChannelSlotACh0.isSelected()) {
			createMapCustom(ld, partition, 0, true);
		}
		if (checkBoxMapChannelSlotACh1.isSelected()) {
			createMapCustom(ld, partition, 1, true);
		}
		if (checkBoxMapChannelSlotACh2.isSelected()) {
			createMapCustom(ld, partition, 2, true);
		}
		if (checkBoxMapChannelSlotACh3.isSelected()) {
			createMapCustom(ld, partition, 3, true);
		}
		if (checkBoxMapChannelSlotBCh0.isSelected()) {
			createMapCustom(ld, partition, 0, false);
		}
		if (checkBoxMapChannelSlotBCh1.isSelected()) {
			createMapCustom(ld, partition, 1, false);
		}
		if (checkBoxMapChannelSlotBCh2.isSelected()) {
			createMapCustom(ld, partition, 2, false);
		}
		if (checkBoxMapChannelSlotBCh3.isSelected()) {
			createMapCustom(ld, partition, 3, false);
		}

	}

	/**
	 * Maps the partition at the first unmapped LUN, lowest ID index first, of channel
	 * ach[channelindex], on its primary IDs when isA and on its secondary IDs otherwise; if
	 * nothing is free, nothing is mapped and no exception is thrown. ach must already hold that
	 * channel, which setAvailableChannel ensures when page 4 is built.
	 */
	private void createMapCustom(DummyLD ld, int partition, int channelindex, boolean isA) throws Exception {
		DummyChannel ch = ach[channelindex];
		DummySCSIID[] pscsiids = new DummySCSIID[ch.pscsiid.size()];
		DummySCSIID[] sscsiids = new DummySCSIID[ch.sscsiid.size()];
		ch.pscsiid.values().toArray(pscsiids);
		ch.sscsiid.values().toArray(sscsiids);
		boolean succ = false;
		int i, j;
		if (isA) {
			for (i = 0; i < ch.pscsiid.size(); i++) {
				for (j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun; j++) {
					if (pscsiids[i].getLun(j).mapped) continue;
					pscsiids[i].addlun(j, ld, ch.getChannelPhysicalNum(), partition, false);
					succ = true;
					break;
				}
				if (succ) {
					break;
				}
			}
			if (!succ) {
				parent.hostlunpanel.updateLunTable();
			}
		}
		else {
			for (i = 0; i < ch.sscsiid.size(); i++) {
				for (j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun; j++) {
					if (sscsiids[i].getLun(j).mapped) continue;
					sscsiids[i].addlun(j, ld, ch.getChannelPhysicalNum(), partition, false);
					succ = true;
					break;
				}
				if (succ) {
					break;
				}
			}
			if (!succ) {
				parent.hostlunpanel.updateLunTable();
			}
		}
	}

	/**
	 * Maps a base level label to the code createLD and getNewLdSize use: non-RAID 1, RAID0 2,
	 * RAID1 3, RAID3 4, RAID5 6, RAID6 7. Spare labels are not matched and give -1, which is why
	 * the Finish step first passes the label through getSelectedRaidLevel.
	 */
	private int getRaidLevel(String raidLevel) {
		if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"))) {
			return 1;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"))) {
			return 2;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"))) {
			return 3;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"))) {
			return 4;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"))) {
			return 6;
		} else if (raidLevel.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"))) {
			return 7;
		}
		return -1;
	}

	/**
	 * Code 4, the RAID3 code, gets 1 and every other code gets 4; createLD passes the result to
	 * DummyLD unchanged.
	 */
	private int getStripeIndex(int raidlevel) {
		int returnVar = 4;
		if (raidlevel == 4) {
			returnVar = 1;
		}
		return returnVar;
	}

	/**
	 * The content pane takes the main background so the gaps between panels match them.
	 */
	private void setUnifyColor() {
		this.getContentPane().setBackground(MainFrame.mainBackground);
	}

	/**
	 * Holds the summary values as strings. The property sheet reads and writes it through
	 * getter/setter pairs named after its properties, so every name added in
	 * CreationSummaryBeanBeanInfo must match a pair here.
	 */
	public class CreationSummaryBean {
		private String type;
		private String memberDiskAmount;
		/**
		 * Property names that begin with two capitals, such as RAIDLevel, SCP, DVP and LDID, keep
		 * their case under JavaBeans naming, so getRAIDLevel and setRAIDLevel serve the property
		 * "RAIDLevel" as written.
		 */
		private String RAIDLevel;
		private String totalCapacity;
		private String supportSpareDisk;
		private String featureSupport;
		private String option;
		private String SCP;
		private String DVP;
		private String createSnapShotSet;
		private String existSnapshotID;
		private String mapType;
		private String slotAController;
		private String slotAChannel;
		private String slotBController;
		private String slotBChannel;
		private String LDID;
		private String LDName;
		private String partition;
		private String partitionName;
		private String partitionSize;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getMemberDiskAmount() {
			return memberDiskAmount;
		}

		public void setMemberDiskAmount(String memberDiskAmount) {
			this.memberDiskAmount = memberDiskAmount;
		}

		public String getRAIDLevel() {
			return RAIDLevel;
		}

		public void setRAIDLevel(String rAIDLevel) {
			RAIDLevel = rAIDLevel;
		}

		public String getTotalCapacity() {
			return totalCapacity;
		}

		public void setTotalCapacity(String totalCapacity) {
			this.totalCapacity = totalCapacity;
		}

		public String getSupportSpareDisk() {
			return supportSpareDisk;
		}

		public void setSupportSpareDisk(String supportSpareDisk) {
			this.supportSpareDisk = supportSpareDisk;
		}

		public String getFeatureSupport() {
			return featureSupport;
		}

		public void setFeatureSupport(String featureSupport) {
			this.featureSupport = featureSupport;
		}

		public String getOption() {
			return option;
		}

		public void setOption(String option) {
			this.option = option;
		}

		public String getSCP() {
			return SCP;
		}

		public void setSCP(String sCP) {
			SCP = sCP;
		}

		public String getDVP() {
			return DVP;
		}

		public void setDVP(String dVP) {
			DVP = dVP;
		}

		public String getCreateSnapShotSet() {
			return createSnapShotSet;
		}

		public void setCreateSnapShotSet(String createSnapShotSet) {
			this.createSnapShotSet = createSnapShotSet;
		}

		public String getExistSnapshotID() {
			return existSnapshotID;
		}

		public void setExistSnapshotID(String existSnapshotID) {
			this.existSnapshotID = existSnapshotID;
		}

		public String getMapType() {
			return mapType;
		}

		public void setMapType(String mapType) {
			this.mapType = mapType;
		}

		public String getSlotAController() {
			return slotAController;
		}

		public void setSlotAController(String slotAController) {
			this.slotAController = slotAController;
		}

		public String getSlotAChannel() {
			return slotAChannel;
		}

		public void setSlotAChannel(String slotAChannel) {
			this.slotAChannel = slotAChannel;
		}

		public String getSlotBController() {
			return slotBController;
		}

		public void setSlotBController(String slotBController) {
			this.slotBController = slotBController;
		}

		public String getSlotBChannel() {
			return slotBChannel;
		}

		public void setSlotBChannel(String slotBChannel) {
			this.slotBChannel = slotBChannel;
		}

		public String getLDID() {
			return LDID;
		}

		public void setLDID(String lDID) {
			LDID = lDID;
		}

		public String getLDName() {
			return LDName;
		}

		public void setLDName(String lDName) {
			LDName = lDName;
		}

		public String getPartition() {
			return partition;
		}

		public void setPartition(String partition) {
			this.partition = partition;
		}

		public String getPartitionName() {
			return partitionName;
		}

		public void setPartitionName(String partitionName) {
			this.partitionName = partitionName;
		}

		public String getPartitionSize() {
			return partitionSize;
		}

		public void setPartitionSize(String partitionSize) {
			this.partitionSize = partitionSize;
		}

		/**
		 * Gives empty text instead of Object's class-and-hash string wherever the bean is shown as
		 * text.
		 */
		public String toString()
		{
			return "";
		}
	}

	/**
	 * Connects a bean to the property sheet: loads the descriptors and current values, then writes
	 * each user edit back into the bean until unbind removes the listener and clears the sheet.
	 */
	class BeanBinder {

		private Object bean;
		private PropertySheetPanel sheet;
		private PropertyChangeListener listener;

		public BeanBinder(Object bean,
				PropertySheetPanel sheet) {

			// resolve the BeanInfo with a default resolver
			this(bean, sheet, new DefaultBeanInfoResolver().getBeanInfo(bean));
		}

		public BeanBinder(Object bean,
				final PropertySheetPanel sheet,
				BeanInfo beanInfo) {
			this.bean = bean;
			this.sheet = sheet;

			// Descriptors are set before values, so readFromObject has properties to fill.
			sheet.setProperties(beanInfo.getPropertyDescriptors());
			sheet.readFromObject(bean);

			listener = new PropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent event) {
					Property prop = ((Property) event.getSource());

					// when a property set has been changed by the user we are notified, then we
					// update the underlying bean.
					// if the property has thrown a PropertyVetoException we update the sheet with the
					// old value of the property.

					try {
						prop.writeToObject(BeanBinder.this.bean);
					} catch (RuntimeException e) {
						if (e.getCause() instanceof PropertyVetoException) {
							UIManager.getLookAndFeel().provideErrorFeedback(BeanBinder.this.sheet);
							prop.setValue(event.getOldValue());
						}
					}
				}

			};
			sheet.addPropertySheetChangeListener(listener);
		}

		/**
		 * Stops the write-back and empties the sheet; setSummarySheet calls it on an earlier
		 * binder before binding a new summary.
		 */
		public void unbind() {
			sheet.removePropertySheetChangeListener(listener);
			sheet.setProperties(new Property[0]);
		}

	}

    /**
     * Describes which summary rows exist and how they are labelled and grouped. The constructor
     * reads the static parent and currentPane, so setParent and setCurrentPane must run first, and
     * the row set follows the pane's creation type and the flags setSummarySheet wrote: e.g. a
     * data volume with snapshot support and mapping off shows the type, the four LD rows and
     * featureSupport only.
     */
    public static class CreationSummaryBeanBeanInfo extends BaseBeanInfo {
        static MainFrame parent;
        static AdvanceInstallWizardPaneNew currentPane;

        public static void setParent(MainFrame parent) {
            CreationSummaryBeanBeanInfo.parent = parent;
        }

        public static void setCurrentPane(
                AdvanceInstallWizardPaneNew currentPane) {
            CreationSummaryBeanBeanInfo.currentPane = currentPane;
        }

        public CreationSummaryBeanBeanInfo() {
            super(CreationSummaryBean.class);
            // Every type gets the creation type row and the four LD rows; the rest depends on the
            // type.
            addProperty("type").setCategory(
                    parent
                            .getProperty("NewInstallationWizard_Label_Creation_Type"))
                    .setDisplayName(
                            parent
                                    .getProperty("NewInstallationWizard_Label_Type"));

            addProperty("memberDiskAmount").setCategory(
                    parent.getProperty("NewInstallationWizard_Label_LD"))
                    .setDisplayName(
                            parent
                                    .getProperty("NewInstallationWizard_Summary_MemberDiskAmount"));
            addProperty("RAIDLevel").setCategory(
                    parent.getProperty("NewInstallationWizard_Label_LD"))
                    .setDisplayName(
                            parent
                                    .getProperty("NewInstallationWizard_Summary_RAIDLevel"));
            addProperty("totalCapacity").setCategory(
                    parent.getProperty("NewInstallationWizard_Label_LD"))
                    .setDisplayName(
                            parent
                                    .getProperty("NewInstallationWizard_Summary_TotalCapacity"));
            addProperty("supportSpareDisk").setCategory(
                    parent.getProperty("NewInstallationWizard_Label_LD"))
                    .setDisplayName(
                            parent
                                    .getProperty("NewInstallationWizard_Summary_SupportSpareDisk"));

            // Quick install adds only the map type row.
            if (currentPane.currentCreateType == type_QuickInstall) {
                addProperty("mapType").setCategory(
                        parent.getProperty("NewInstallationWizard_Label_Map"))
                        .setDisplayName(
                                parent
                                        .getProperty("NewInstallationWizard_Summary_MapOption"));
            } else if (currentPane.currentCreateType == type_DataVolume) {
                addProperty("featureSupport").setCategory(
                        parent
                                .getProperty("NewInstallationWizard_Label_Snapshot"))
                        .setDisplayName(
                                parent
                                        .getProperty("NewInstallationWizard_Summary_SnapshotFeatureSupport"));
                if (currentPane.isFeatureSupport) {
                    addProperty("option")
                            .setCategory(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Snapshot"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Summary_SnapshotFeatureOption"));
                    // The shared option shows both percentages, the existing option the container
                    // id instead.
                    if (currentPane.isShareSC) {
                        addProperty("SCP")
                                .setCategory(
                                        parent
                                                .getProperty("NewInstallationWizard_Label_Snapshot"))
                                .setDisplayName(
                                        parent
                                                .getProperty("NewInstallationWizard_Summary_SnapshotFeatureSizeofSnapshotContainer"));
                        addProperty("DVP")
                                .setCategory(
                                        parent
                                                .getProperty("NewInstallationWizard_Label_Snapshot"))
                                .setDisplayName(
                                        parent
                                                .getProperty("NewInstallationWizard_Summary_SnapshotFeatureSizeofSnapshotSet"));
                    } else {
                        addProperty("existSnapshotID")
                                .setCategory(
                                        parent
                                                .getProperty("NewInstallationWizard_Label_Snapshot"))
                                .setDisplayName(
                                        parent
                                                .getProperty("NewInstallationWizard_Summary_SnapshotFeatureExistingSnapshotContainerID"));
                    }
                }
                if (currentPane.isMapHost) {
                    addProperty("mapType").setCategory(
                            parent
                                    .getProperty("NewInstallationWizard_Label_Map"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Summary_MapOption"));
                    // Slot rows appear only for custom mapping, and only for slots with at least
                    // one checked channel.
                    if (currentPane.isMapCustom) {
                        if (currentPane.isSlotA) {
                            addProperty("slotAController")
                                    .setCategory(
                                            parent
                                                    .getProperty("NewInstallationWizard_Label_Map"))
                                    .setDisplayName(
                                            parent
                                                    .getProperty("NewInstallationWizard_Summary_MapControllerSlot"));
                            addProperty("slotAChannel")
                                    .setCategory(
                                            parent
                                                    .getProperty("NewInstallationWizard_Label_Map"))
                                    .setDisplayName(
                                            parent
                                                    .getProperty("NewInstallationWizard_Summary_MapChannelNumber"));
                        }
                        if (currentPane.isSlotB) {
                            addProperty("slotBController")
                                    .setCategory(
                                            parent
                                                    .getProperty("NewInstallationWizard_Label_Map"))
                                    .setDisplayName(
                                            parent
                                                    .getProperty("NewInstallationWizard_Summary_MapControllerSlot"));
                            addProperty("slotBChannel")
                                    .setCategory(
                                            parent
                                                    .getProperty("NewInstallationWizard_Label_Map"))
                                    .setDisplayName(
                                            parent
                                                    .getProperty("NewInstallationWizard_Summary_MapChannelNumber"));
                        }
                    }
                }
            } else if (currentPane.currentCreateType == type_SnapshotContainer) {
                addProperty("createSnapShotSet").setCategory(
                        parent
                                .getProperty("NewInstallationWizard_Label_Snapshot"))
                        .setDisplayName(
                                parent
                                        .getProperty("NewInstallationWizard_Message_ProtectSpecficDataVolume"));
                // Source-volume rows appear only when protection was chosen on page 5.
                if (currentPane.isCreateSnapShotSet) {
                    addProperty("LDID")
                            .setCategory(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Source_Volume"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Summary_ProtectSpecficDataVolumeID"));
                    addProperty("LDName")
                            .setCategory(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Source_Volume"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_LD_Name"));
                    addProperty("partition")
                            .setCategory(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Source_Volume"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Summary_ProtectSpecficDataVolumePartition"));
                    addProperty("partitionName")
                            .setCategory(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Source_Volume"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Partition_Name"));
                    addProperty("partitionSize")
                            .setCategory(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Source_Volume"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Size"));
                }
            }
        }
    }

    class MyCellRenderer extends JLabel implements ListCellRenderer {
        // This is the only method defined by ListCellRenderer.
        // We just reconfigure the JLabel each time we're called.

        private static final long serialVersionUID = 417874893004830937L;

        public Component getListCellRendererComponent(JList list, Object value, // value
                // to
                // display
                int index, // cell index
                boolean isSelected, // is the cell selected
                boolean cellHasFocus) // the list and the cell have the focus
        {
            // The text shows the id, a (P) or (S) tag only when the device assigns by controller
            // role (assign 0 gives (P)), the RAID level for LDs only, then the size with the MB
            // unit label.
            String strID = "", strMirrorID = "";
            if (value != null) {
                if (value instanceof DummyLD) {
                    DummyLD ld = (DummyLD) value;

                    strID = !(AdvanceInstallWizardPaneNew.this.parent
                            .getCurrentDevice().isAssignByCtlrRole()) ? "" : ld
                            .getAssign() == 0 ? "(P), " : "(S), ";
                    setText(AdvanceInstallWizardPaneNew.this.parent
                            .getProperty("IdLabel")
                            + ": "
                            + ld.getIdString()
                            + ", "
                            + strID
                            + ld.getRaidLvString()
                            + ", "
                            + AdvanceInstallWizardPaneNew.this.parent
                                    .getProperty("SizeLabel")
                            + ": "
                            + ld.getSize()
                            + AdvanceInstallWizardPaneNew.this.parent
                                    .getProperty("SizeUnitLabel_MB"));
                } else {
                    DummyLV lv = (DummyLV) value;
                    strMirrorID = !(AdvanceInstallWizardPaneNew.this.parent
                            .getCurrentDevice().isAssignByCtlrRole()) ? ""
                            : lv.getAssign() == 0 ? "(P), " : "(S), ";

                    setText(AdvanceInstallWizardPaneNew.this.parent
                            .getProperty("IdLabel")
                            + ": "
                            + lv.getIdString()
                            + ", "
                            + strMirrorID
                            + AdvanceInstallWizardPaneNew.this.parent
                                    .getProperty("SizeLabel")
                            + ": "
                            + lv.getSize()
                            + AdvanceInstallWizardPaneNew.this.parent
                                    .getProperty("SizeUnitLabel_MB"));
                }
            }

            // One JLabel is reused for every cell, so each branch resets icon, font and colours;
            // once a selected cell has made it opaque it stays opaque for later cells.
            if (isSelected) {
                if (value instanceof DummyLD) {
                    setIcon(AdvanceInstallWizardPaneNew.this.parent
                            .getImageIcon("logicalDriveListSelectedIcon"));
                } else if (value instanceof DummyLV) {
                    setIcon(AdvanceInstallWizardPaneNew.this.parent
                            .getImageIcon("logicalVolumeListSelectedIcon"));
                }

                setBackground(MainFrame.selectedBackground);
                setForeground(MainFrame.selectedForeground);
                setFont(getFont().deriveFont(Font.BOLD));
                setOpaque(true);
            } else {
                if (value instanceof DummyLD) {
                    setIcon(AdvanceInstallWizardPaneNew.this.parent
                            .getImageIcon("logicalDriveListIcon"));
                } else if (value instanceof DummyLV) {
                    setIcon(AdvanceInstallWizardPaneNew.this.parent
                            .getImageIcon("logicalVolumeListIcon"));
                }

                setFont(getFont().deriveFont(Font.PLAIN));
                // Unselected cells take the list's own colours, which follow the greyed or normal
                // background set by the protection check box.
                setBackground(AdvanceInstallWizardPaneNew.this.sourceVolumeListpanel.listLd
                        .getBackground());
                setForeground(AdvanceInstallWizardPaneNew.this.sourceVolumeListpanel.listLd
                        .getForeground());
            }

            return this;
        }
    }

    /**
     * While protection is on, left clicks copy the table row into the list selection, load that
     * LD's or LV's partitions into the partition panel with partition 0 selected, and relay page 5
     * with the panel shown. It is attached to both the table and the list's drives.
     */
    class MouseListenerOnSourceDrivesTable extends MouseInputAdapter {
        public void mouseClicked(MouseEvent evt) {
            if (checkBoxProtectImmediately.isSelected()) {
                currentSelectLDLVPartition = tabLDList.getSelectedRow();
                sourceVolumeListpanel.listLd.setSelectedIndex(tabLDList
                        .getSelectedRow());
                JList listLd = sourceVolumeListpanel.listLd;
                panelPartition.removeAll();
                panelPartition.add(sourceVolumePartitionpanel);
                if (evt.getButton() == MouseEvent.BUTTON1) {
                    if (listLd.getSelectedIndex() >= 0) {
                        if (listLd.getSelectedValue() instanceof DummyLD) {
                            DummyLD ld = (DummyLD) listLd.getSelectedValue();

                            sourceVolumePartitionpanel.setPartition(ld);
                            sourceVolumePartitionpanel
                                    .setModifiable(1);
                        } else {
                            DummyLV lv = (DummyLV) listLd.getSelectedValue();
                            sourceVolumePartitionpanel.setPartition(lv);
                            sourceVolumePartitionpanel
                                    .setModifiable(1);
                        }

                        sourceVolumePartitionpanel.setSelectedIndex(0);
                        sourceVolumePartitionpanel.revalidate();
                        sourceVolumePartitionpanel.setVisible(true);

                        sourceVolumePartitionpanel
                                .setModifiable(1);
                        sourceVolumePartitionpanel.repaint();
                    }
                    setAvailableSourceVolumePartition(true);
                    pack();
                }
            }
        }
    }

    /**
     * Same steps as the table listener, but the selection comes from the clicked list itself.
     */
    class MouseListenerOnSourceDrives extends MouseInputAdapter {
        public void mouseClicked(MouseEvent evt) {
            if (checkBoxProtectImmediately.isSelected()) {
                JList listLd = (JList) evt.getSource();
                panelPartition.removeAll();
                panelPartition.add(sourceVolumePartitionpanel);
                if (evt.getButton() == MouseEvent.BUTTON1) {
                    if (listLd.getSelectedIndex() >= 0) {
                        if (listLd.getSelectedValue() instanceof DummyLD) {
                            DummyLD ld = (DummyLD) listLd.getSelectedValue();

                            sourceVolumePartitionpanel.setPartition(ld);
                            sourceVolumePartitionpanel
                                    .setModifiable(1);
                        } else {
                            DummyLV lv = (DummyLV) listLd.getSelectedValue();
                            sourceVolumePartitionpanel.setPartition(lv);
                            sourceVolumePartitionpanel
                                    .setModifiable(1);
                        }

                        sourceVolumePartitionpanel.setSelectedIndex(0);
                        sourceVolumePartitionpanel.revalidate();
                        sourceVolumePartitionpanel.setVisible(true);

                        sourceVolumePartitionpanel
                                .setModifiable(1);
                        sourceVolumePartitionpanel.repaint();
                    }
                    setAvailableSourceVolumePartition(true);
                    pack();
                }
            }
        }
    }

    /**
     * Forwards Back clicks to btnBack_actionPerformed on the wizard given at construction.
     */
    class AdvanceinstallWizardNew_btnBack_actionAdapter implements
            ActionListener {
        AdvanceInstallWizardPaneNew adaptee;

        AdvanceinstallWizardNew_btnBack_actionAdapter(
                AdvanceInstallWizardPaneNew adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.btnBack_actionPerformed(e);
        }
    }

    /**
     * Forwards Next and Finish clicks to btnNext_actionPerformed on the wizard given at
     * construction.
     */
    class AdvanceinstallWizardNew_btnNext_actionAdapter implements
            ActionListener {
        AdvanceInstallWizardPaneNew adaptee;

        AdvanceinstallWizardNew_btnNext_actionAdapter(
                AdvanceInstallWizardPaneNew adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.btnNext_actionPerformed(e);
        }
    }

    /**
     * Forwards Cancel clicks to btnCancel_actionPerformed on the wizard given at construction.
     */
    class AdvanceinstallWizardNew_btnCancel_actionAdapter implements
            ActionListener {
        AdvanceInstallWizardPaneNew adaptee;

        AdvanceinstallWizardNew_btnCancel_actionAdapter(
                AdvanceInstallWizardPaneNew adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.btnCancel_actionPerformed(e);
        }
    }
}
