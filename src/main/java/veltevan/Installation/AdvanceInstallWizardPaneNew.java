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

/**
 * Advanced installation wizard dialog.
 * Holds the wizard's widgets and state and fills in labels and buttons
 * with translated text.
 */
public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall {

	private static final long serialVersionUID = -7663237911722846936L;

	ArrayList disks = new ArrayList<>();
	
	MainFrame parent;
	JOptionPanel msg;

    /**
     * Self reference that inner listeners and renderers can use to reach this dialog, because
     * inside an anonymous class "this" means the listener.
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
     * Step index of the wizard page on screen, starting at 1. setText passes it to setPane so a
     * language change redraws the current page and leaves the wizard on the same step.
     */
    int typeIndex = 1;
    int currentStep = 1;
	/**
	 * Selects which creation path the wizard runs: 0 is quick install, 1 is data volume, 2 is
	 * snapshot container, matching the type_ constants below. -1 means no type has been chosen
	 * yet.
	 */
	int currentCreateType = -1; // controller work type. 0:QInstall; 1:DataVolume; 2:SC
	/**
	 * Copied from CreateBASFrame when the dialog is built, so this wizard and that frame start
	 * from the same default.
	 */
	int DEFAULT_MAX_BATS = CreateBASFrame.DEFAULT_MAX_BATS;

    private static int type_QuickInstall = 0;
    private static int type_DataVolume = 1;
    private static int type_SnapshotContainer = 2;

    boolean isPrimary=true; 
    
    JLabel labelWelcome = new JLabel();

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

    JComboBox comboBoxChooseSetting = new JComboBox<>();
    JComboBox comboBoxMemberDiskAmount = new JComboBox<>();
    JComboBox comboBoxRaidLevel = new JComboBox<>();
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
    * Disks the user has picked for the new volume. currentDriveSize goes with it and starts at
    * zero until disks are chosen.
    */
   ArrayList currentSelectedDisks=new ArrayList();
    long currentDriveSize=0l;
    /**
     * Column headers for the member disk table, slot first and size second. setText fills them, so
     * they stay null until setText has run once.
     */
    String titleMemberDisk[] = new String[2];

    FrontViewPane frontView;

    JCheckBox checkBoxSnapshotFeatureSupport = new JCheckBox();

    JLabel labelAboutSnapshotFeatureSupport = new JLabel();

    JLabel labelNoteSC = new JLabel();

    JLabel labelSizeofSC = new JLabel();
    JLabel labelSizeofSS = new JLabel();

    JLabel labelPercentage1 = new JLabel();
    JLabel labelPercentage2 = new JLabel();

    GroupBox groupBoxSCPercentage = new GroupBox();
    GroupBox groupBoxSCSelect = new GroupBox();
    JRadioButton radioButtonShareSC = new JRadioButton();
    JRadioButton radioButtonExistingSC = new JRadioButton();

    JPanel panelSizeofSC = new JPanel();
    JPanel panelSizeofSS = new JPanel();

    JSpinner spinnerSizeofSC = new JSpinner();
    JSpinner spinnerSizeofSS = new JSpinner();

    JList listExistingSC = new JList<>();
    JScrollPane scrollerPaneExistingSC = new JScrollPane();
    DefaultListModel listModelExistingSC = new DefaultListModel<>();
    /**
     * Null until the user selects a snapshot container from the existing list.
     */
    DummySAS currentSelectedSAS = null;
    
    JCheckBox checkBoxMapVolumetoHost = new JCheckBox();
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

    GroupBox groupBoxAvailableSourceVolume = new GroupBox();

    GroupBox groupBoxLDList = new GroupBox();
    
    JCheckBox checkBoxProtectImmediately = new JCheckBox();


    JList listExistingLD = new JList<>();
    JScrollPane scrollerPaneExistingLD = new JScrollPane();
    DefaultListModel listModelExistingLD = new DefaultListModel<>();

    
    JPanel panelPartition = new JPanel();

    LdListViewPane sourceVolumeListpanel;
    PartitionPanel sourceVolumePartitionpanel;
    DefaultListModel allLdLvListModel = new DefaultListModel<>();
    MyCellRenderer  sourceVolumeCellRenderer = new MyCellRenderer ();
    /**
     * The selected logical drive or volume is kept both as a display string and as a numeric id
     * with its partition index. Any code that changes one needs to update the others to match.
     */
    String currentSelectLDLVIdString = "";
    int currentSelectLDLVId = 0;
    int currentSelectLDLVPartition = 0;
    /**
     * Size of the selected partition, zero until a source volume and partition are picked.
     */
    Long partSize = new Long(0);

    JLabel labelCreationSummary = new JLabel();
    JTable tableSummary = new JTable();
    PropertySheetPanel sheet = new PropertySheetPanel();
    /**
     * The summary page shows the property sheet, not tableSummary. csb is the bean that holds the
     * summary values.
     */
    JScrollPane scrollPaneSummary = new JScrollPane(sheet);
    CreationSummaryBean csb = new CreationSummaryBean();
    BeanBinder binder;
    boolean isSlotA = false; 
    /**
     * Each flag stores a choice made on a wizard page so later steps and the summary can read it.
     * All of them start false.
     */
    boolean isSlotB = false; //Slot A ,B channel enable control
    boolean isFeatureSupport = false; //Enable Snapshot Feature
    boolean isShareSC = false;
    boolean isMapHost = false;
    boolean isMapCustom = false;
    boolean isCreateSnapShotSet = false;

    ColorfulJTable tabExistingSC = new ColorfulJTable();
    ColorfulJTable tabLDList = new ColorfulJTable();

    /**
     * Channels used for host mapping. They stay null until they are loaded.
     */
    DummyChannel[] ach;
    /**
     * Null until the wizard has created a logical drive.
     */
    DummyLD createdLD = null;

	private String partName;

	private String LDName;

	private JScrollPane scrollerPaneLD;
	
    /**
     * The dialog is modal. The message panel comes from the main frame, and translated strings are
     * read through parent.getProperty.
     */
    public AdvanceInstallWizardPaneNew(MainFrame parent) {
        super(parent, "", true,false);
        this.parent = parent;
        this.msg = parent.msg;

        setTitle(parent.getProperty("configInstallWizardString"));
        setResizable(false);
        // Layout comes first, then text, then colors, because setText and setUnifyColor work on
        // the widgets jbInit builds. Any exception is logged and the dialog is still returned, so
        // a build failure can leave it only partly set up.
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
    // A colon and space are added after the translated text, so the property values should not end
    // with their own colon.
    labelSizeofSC.setText(parent.getProperty("NewInstallationWizard_Label_SizeofSC")+": ");
    labelSizeofSS.setText(parent.getProperty("NewInstallationWizard_Label_SizeofSS")+": ");
    titleMemberDisk[0] = parent.getProperty("NewInstallationWizard_Label_Slot");
    titleMemberDisk[1] = parent.getProperty("NewInstallationWizard_Label_Size");
    btnBack.setText(parent.getProperty("NewInstallationWizard_Label_Back"));
    btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Next"));
    btnCancel.setText(parent.getProperty("NewInstallationWizard_Label_Cancel"));
    // The step page is rebuilt last, after all texts are set, so the page shows the new strings,
    // including the member disk column titles.
    setPane(currentStep, true);
    repaint();
}

    

    
}
