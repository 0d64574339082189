package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

/**
 * This is a step-by-step dialog for creating a volume. Next, Back and Cancel move through the
 * pages, and the disks offered come from the parent frame's current device.
 */
public class AdvanceInstallWizardPaneNew

    extends InternalDialog implements SetTextCall {
  /**
   * Holds the non-LD disks the wizard may use. If the mixed-drive prompt is declined it stays an
   * empty list.
   */
  ArrayList disks = new ArrayList();
  MainFrame parent = null;
  JOptionPanel msg;

  /**
   * The dialog refers to itself so that anonymous listeners can use it as the message parent,
   * because inside them this means the listener.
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

  int currentStep = 1;

  JRadioButton radioButtonQInstall = new JRadioButton();
  JRadioButton radioButtonDataVolume = new JRadioButton();
  JRadioButton radioButtonSC = new JRadioButton();
  GroupBox groupBoxMapOption = new GroupBox();

  JPanel panelDiskView = new JPanel();
  JPanel panelDiskSettingAll = new JPanel();
  JPanel panelDiskSettingLeft = new JPanel();
  JPanel panelDiskSettingRight = new JPanel();

  JPanel panelChooseSetting = new JPanel();
  JPanel panelMemberDiskAmount = new JPanel();
  JPanel panelRaidLevel = new JPanel();
  JPanel panelTotalCapacity = new JPanel();

  JComboBox comboBoxChooseSetting = new JComboBox();
  JComboBox comboBoxMemberDiskAmount = new JComboBox();
  JComboBox comboBoxRaidLevel = new JComboBox();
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
  /**
   * These are the column titles for the member disk list: slot, then size.
   */
  String[] titleMemberDisk = new String[2];

  JCheckBox checkBoxSnapshotFeatureSupport = new JCheckBox();
  JLabel labelSizeofSC = new JLabel();
  JLabel labelSizeofSS = new JLabel();
  JLabel labelPercentage1 = new JLabel();
  JLabel labelPercentage2 = new JLabel();
  JRadioButton radioButtonShareSC = new JRadioButton();
  JRadioButton radioButtonExistingSC = new JRadioButton();
  JPanel panelSizeofSC = new JPanel();
  JPanel panelSizeofSS = new JPanel();
  JSpinner spinnerSizeofSC = new JSpinner();
  JSpinner spinnerSizeofSS = new JSpinner();
  JCheckBox checkBoxMapVolumetoHost = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotACh0 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotACh1 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotACh2 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotACh3 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotBCh0 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotBCh1 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotBCh2 = new JCheckBox();
  JCheckBox checkBoxMapChannelSlotBCh3 = new JCheckBox();
  JRadioButton radioButtonMapAuto = new JRadioButton();
  JRadioButton radioButtonMapCustom = new JRadioButton();
  JCheckBox checkBoxProtectImmediately = new JCheckBox();

  PropertySheetPanel sheet = new PropertySheetPanel();
  JScrollPane scrollPaneSummary = new JScrollPane(sheet);

  class AdvanceinstallWizardNew_btnCancel_actionAdapter implements ActionListener {
    AdvanceInstallWizardPaneNew adaptee;

    AdvanceinstallWizardNew_btnCancel_actionAdapter(AdvanceInstallWizardPaneNew
                                                    adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.btnCancel_actionPerformed(e);
    }
  }

  class AdvanceinstallWizardNew_btnNext_actionAdapter implements ActionListener {
    AdvanceInstallWizardPaneNew adaptee;

    AdvanceinstallWizardNew_btnNext_actionAdapter(AdvanceInstallWizardPaneNew
                                                  adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.btnNext_actionPerformed(e);
    }
  }

  private void jbInit() throws Exception {
    // Components are created again with their localized labels, replacing the blank instances
    // built by the field initializers. Everything below must refer to these new instances.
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
    // The preferred width of 300 is smaller than the fixed 330 used for the minimum and maximum
    // widths. Which width takes effect depends on the enclosing FlowLayout, which uses the
    // preferred size.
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
    // An alignment of 0 is FlowLayout.LEFT, so each label and combo row is left-aligned.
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
    // The total capacity is only shown here, calculated from the chosen disks and level, so the
    // user cannot type into it.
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

    // The starting values of 50 and 50 already sum to 100. Setting them before the listeners are
    // added keeps these initial assignments from triggering any cross-updates.
    spinnerSizeofSC.setValue(new Integer(50));
    // The container and snapshot percentages always add up to 100. Changing one spinner sets the
    // other to 100 minus its value. For example, 30 here makes the other spinner 70.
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
          // Setting the value back to 50 fires this listener again with a valid value. Because the
          // two listeners also update each other, each setValue on the partner triggers the
          // partner's listener, which sets this spinner to the value it already has, so the
          // exchange stops there.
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
    // This mirrors the listener on spinnerSizeofSC. Either spinner can be edited, and the two
    // always stay complementary.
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
    // The window is packed first so that getSize below returns its real size for centring. For
    // example, a 1920x1080 screen and an 800x600 dialog place it at (560, 240).
    pack();
    //to center the wizard on the screen.
    Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension mine = this.getSize();
    int curX = (scr.width - mine.width) / 2;
    int curY = (scr.height - mine.height) / 2;
    this.setLocation(curX, curY);
    this.setResizable(false);

    // Runs only after the frame is packed, centred and made non-resizable, so the mixed-drive
    // prompt below is parented to a dialog that already has its final size and position.
    if (!parent.getCurrentDevice().realDevice.isSupportMixDrive() &&
        parent.getCurrentDevice().realDevice.isAnyMixedDrive()) { //mixed drive
      // This creates an instance that is never used. The confirmation below uses the static
      // showConfirmDialog.
      new JOptionPane();

      JComboBox selectedDriveType = new JComboBox();
      String intro = "";

      ArrayList driveTypes = parent.getCurrentDevice().realDevice.
          getExistDriveTypes();
      // Each entry shows the drive type and how many available non-LD disks of that type there
      // are, so the user can compare the counts before picking.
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

      // The user must choose one drive type. Declining returns from jbInit early, so the item
      // listeners, the summary sheet and setPane below are never set up and disks stays empty.
      int selection = JOptionPane.showConfirmDialog(Handle,
          panel,
          parent.getProperty("MessageTitleWarning"),
          JOptionPane.YES_NO_OPTION
          );
      if (selection != JOptionPane.YES_OPTION) {
        return;
      }
      else {
        // The combo entries were added in the same order as driveTypes, so the selected index maps
        // straight back to the drive type string.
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
      public void itemStateChanged(ItemEvent e) {
        // An index of -1 means the combo was just cleared or has no selection yet, for example
        // while setAvailableSetting refills it. That event is ignored.
        if (comboBoxChooseSetting.getSelectedIndex() != -1) {
          setAvailableCount(disks.size());
        }
      }
    });

    comboBoxMemberDiskAmount.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Both combos must have a selection, because the member count is parsed from the selected
        // item and the size depends on the RAID level too. During a refill one of them can be
        // empty.
        if (comboBoxMemberDiskAmount.getSelectedIndex() != -1 &&
            comboBoxRaidLevel.getSelectedIndex() != -1) {
          // The member-disk combo holds numbers as items, so the selected text is parsed back to
          // an int. A non-numeric item would throw NumberFormatException here.
          setAvailableLevel(Integer.valueOf(comboBoxMemberDiskAmount.
                                            getSelectedItem().toString()).
                            intValue());
          // The size is recalculated after the level list is rebuilt, so it matches whatever level
          // is selected once the levels have been reset.
          setAvailableSize();
        }
      }
    });

    comboBoxRaidLevel.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (comboBoxMemberDiskAmount.getSelectedIndex() != -1 &&
            comboBoxRaidLevel.getSelectedIndex() != -1) {
          // A level change alone does not change the member count, so only the capacity needs to
          // be recalculated.
          setAvailableSize();
        }
      }
    });

    // The bean info gets the parent and this pane through static setters, so it can reach wizard
    // state when the summary sheet is filled. Because these are static, only one wizard's context
    // is held at a time.
    CreationSummaryBeanBeanInfo.setParent(parent);
    CreationSummaryBeanBeanInfo.setCurrentPane(this);
    // setViewportView is what makes the sheet the scrolled view. The earlier add call is replaced
    // by it.
    scrollPaneSummary.add(sheet);
    scrollPaneSummary.setViewportView(sheet);
    // Sorting is turned off so that categories and properties keep the order the bean info
    // declares.
    sheet.setMode(1);
    sheet.setSortingCategories(false);
    sheet.setSortingProperties(false);
    sheet.setRestoreToggleStates(true);

    //to hide the toolbar and the description panel.
    sheet.setToolBarVisible(false);
    sheet.setDescriptionVisible(false);

    // The first page is shown only once all the widgets, disks and listeners are ready.
    // currentStep starts at 1.
    setPane(currentStep, true);
  } //end of jbInit

}
