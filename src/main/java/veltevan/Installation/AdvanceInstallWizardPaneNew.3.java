package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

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
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.partition.PartitionPanel;
import veltevan.view.ColorfulJTable;
import veltevan.view.FrontViewPane;
import veltevan.view.LdListViewPane;

public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall {

	ArrayList disks = new ArrayList(); // all disk
	MainFrame parent;
	JPanel panelMain = new JPanel();
	JPanel panelTop = new JPanel();
	JPanel panelCenter = new JPanel();
	JPanel panelBottom = new JPanel();
	JButton btnBack = new JButton();
	JButton btnNext = new JButton();

	int currentCreateType = -1;
	private static int type_QuickInstall = 0;

	JLabel labelWelcome = new JLabel();

	// Create Type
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

	// Map Data Volume
	GroupBox groupBoxMapOption = new GroupBox();

	// Specify Data Volume
	JPanel panelDiskView = new JPanel();
	JPanel panelDiskSettingAll = new JPanel();
	JPanel panelDiskSettingLeft = new JPanel();
	JPanel panelDiskSettingRight = new JPanel();
	JPanel panelChooseSetting = new JPanel();
	JPanel panelMemberDiskAmount = new JPanel();
	JPanel panelRaidLevel = new JPanel();
	JPanel panelTotalCapacity = new JPanel();

	JComboBox comboBoxMemberDiskAmount = new JComboBox();
	JComboBox comboBoxRaidLevel = new JComboBox();
	GroupBox groupBoxFrontView = new GroupBox();

	GroupBox groupBoxMemberDiskList = new GroupBox();
	JTable tableMemberDisk = new JTable();
	JScrollPane scrollPaneMemberDisk = new JScrollPane(tableMemberDisk);
	String[] titleMemberDisk = new String[2];
	FrontViewPane frontView;

	// Specify Snapshot Feature Support
	JCheckBox checkBoxSnapshotFeatureSupport = new JCheckBox();
	JLabel labelAboutSnapshotFeatureSupport = new JLabel();

	// Snapshot Configuration
	JLabel labelNoteSC = new JLabel();
	GroupBox groupBoxSCPercentage = new GroupBox();
	GroupBox groupBoxSCSelect = new GroupBox();
	JRadioButton radioButtonShareSC = new JRadioButton();
	JRadioButton radioButtonExistingSC = new JRadioButton();
	JPanel panelSizeofSC = new JPanel();
	JPanel panelSizeofSS = new JPanel();

	JList listExistingSC = new JList();
	JScrollPane scrollerPaneExistingSC = new JScrollPane();

	DefaultListModel listModelExistingSC = new DefaultListModel();

	// Map Volume to Host
	JCheckBox checkBoxMapVolumetoHost = new JCheckBox();

	GroupBox groupBoxMapChannelSlotA = new GroupBox();
	GroupBox groupBoxMapChannelSlotB = new GroupBox();

	JRadioButton radioButtonMapAuto = new JRadioButton();
	JRadioButton radioButtonMapCustom = new JRadioButton();
	ButtonGroup groupRadioButtonMapOption = new ButtonGroup();

	// Source Volume for Protection
	GroupBox groupBoxAvailableSourceVolume = new GroupBox();

	GroupBox groupBoxLDList = new GroupBox();
	JCheckBox checkBoxProtectImmediately = new JCheckBox();

	LdListViewPane sourceVolumeListpanel;
	PartitionPanel sourceVolumePartitionpanel;

	DefaultListModel allLdLvListModel = new DefaultListModel();
	MyCellRenderer sourceVolumeCellRenderer = new MyCellRenderer();

	// Creation Summary
	JLabel labelCreationSummary = new JLabel();
	JScrollPane scrollPaneSummary = new JScrollPane(sheet);

	ColorfulJTable tabExistingSC = new ColorfulJTable();

	ColorfulJTable tabLDList = new ColorfulJTable();// Source Volume for Protection
	private JScrollPane scrollerPaneLD;

	/**
	 * Usable capacity of a new logical disk from the per-disk size, the member list and the spare
	 * count. Any layoutType not listed (0, 5, or above 7) returns 0. The product is taken in long,
	 * so a large per-disk size times the member count does not wrap as an int would.
	 */
	private long getNewLdSize(int layoutType, long availableSize, int spareAmount, ArrayList tmp_disks) {
		long newAvailableSize = 0;

		switch (layoutType) {
		// Types 1 and 2 ignore spareAmount and multiply by every member.
		case 1:
			newAvailableSize = availableSize * (long) (tmp_disks.size());
			break;

		case 2:
			newAvailableSize = availableSize * (long) (tmp_disks.size());
			break;

		// Half of the non-spare members hold data. For example, 1000 per disk, 6 members and 2
		// spares give 1000 * 4 / 2 = 2000. An odd count rounds down, because the long division
		// truncates.
		case 3:
			newAvailableSize = availableSize * (long) (tmp_disks.size() - spareAmount) / 2;
			break;

		// One member's worth of space is left out of the non-spare members. For example, 1000 per
		// disk, 5 members and 1 spare give 1000 * 3 = 3000.
		case 4:
			newAvailableSize = availableSize * (long) (tmp_disks.size() - spareAmount - 1);
			break;

		case 6:
			newAvailableSize = availableSize * (long) (tmp_disks.size() - spareAmount - 1);
			break;

		// Two members' worth of space is left out. When members minus spares is below 2, the
		// factor turns negative and so does the result. Callers should keep the disk count high
		// enough for this layout.
		case 7:
			newAvailableSize = availableSize * (long) (tmp_disks.size() - spareAmount - 2);
			break;

		default:

		}
		return newAvailableSize;
	}

	/**
	 * Rebuilds the dialog for wizard step pane (1 to 6), then re-packs and centres it on the
	 * screen. Any other value leaves panelMain empty. isCustom preselects defaults on steps 3 and
	 * 4 only.
	 */
	private void setPane(int pane, boolean isCustom) {
		// Every step starts from an empty panelMain, so each case must re-add panelTop,
		// panelCenter and panelBottom in that order, or the row is missing.
		panelMain.removeAll();

		switch (pane) {
		case 1:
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

			// A fresh ButtonGroup is made each time step 1 is shown. The three radio buttons still
			// end up mutually exclusive, because a button lives in only one group at a time.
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
			// Quick install is the default choice whenever step 1 is rebuilt. This overwrites any
			// earlier selection when the user goes back.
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

			// The front view is recreated on each visit, so it shows the drives as they are now
			// and not a cached copy.
			frontView = new FrontViewPane(parent, false);
			frontView.setBackground(groupBoxFrontView.getBackground());
			frontView.setClickable(false);
			frontView.setRotateAble(false);

			groupBoxFrontView.removeAll();
			groupBoxFrontView.add(frontView);

			DummyDrive t = null;

			// setAvailableSetting is called here and again in the non-quick branch below. On that
			// path it runs twice per visit.
			setAvailableSetting(disks.size());
			int i=0;
			// The array is sized for all disks, but only drives with size > 0 fill rows. Rows left
			// after i stay null and show as blank lines in the table.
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

			// Quick install fixes the member count (combo disabled) and only lets the RAID level
			// be chosen. The other types also show the choose-setting panel and let the member
			// count change.
			if (currentCreateType == type_QuickInstall) {
				panelDiskSettingLeft.add(panelMemberDiskAmount, null);
				panelDiskSettingLeft.add(panelRaidLevel, null);
				panelDiskSettingRight.add(panelTotalCapacity, null);
				comboBoxRaidLevel.setEnabled(true);
				comboBoxMemberDiskAmount.setEnabled(false);
				setAvailableLevel(disks.size());
			} else {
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

			// The listener is added on every visit to step 3, so after N visits a toggle runs
			// checkSCAction N times. The same holds for the radio-button and checkbox listeners on
			// steps 4 and 5.
			checkBoxSnapshotFeatureSupport
					.addItemListener(new java.awt.event.ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							// Both branches end in checkSCAction, so the dependent controls follow
							// the new checkbox state.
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

			// The two snapshot options follow the checkbox even before the user touches it. They
			// start disabled while snapshot support is off.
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
			// One row per snapshot-container row of the current device. Column 2 of that model is
			// taken as the container ID, and the free and total sizes are looked up from it.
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

			// A new scroll pane wraps the table on each visit. The one added to groupBoxSCSelect
			// below is always this newest one.
			scrollerPaneExistingSC = new JScrollPane(tabExistingSC);
			scrollerPaneExistingSC.setPreferredSize(new Dimension(400, 110));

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
			// listExistingSC is replaced with a new JList over the refilled model. It is not added
			// to any container here; the selection box shows the table pane instead.
			listExistingSC = new JList(listModelExistingSC);
			listExistingSC.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			listExistingSC.setLayoutOrientation(JList.VERTICAL);
			listExistingSC.setVisibleRowCount(-1);
			listExistingSC.setEnabled(false);

			groupBoxSCSelect.removeAll();
			groupBoxSCSelect.add(scrollerPaneExistingSC, null);

			labelNoteSC.setText(parent.getProperty("NewInstallationWizard_Info_NoteSC"));
			// In custom mode the shared-container option is selected ahead of time.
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

			// The channel boxes are filled before the radio-button state is settled, so
			// checkMapChannelAction below acts on populated slot boxes.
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
			// In custom mode host mapping is switched on with automatic mapping chosen. The
			// buttons are enabled by hand because setSelected may not fire the checkbox listener
			// before the buttons are in the right state. checkMapChannelAction then runs again for
			// the final state.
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

			// A new list view is built on every visit over the device's full LD/LV model. It is
			// then pointed at the filtered allLdLvListModel below.
			sourceVolumeListpanel = new LdListViewPane(parent,
					parent.getCurrentDevice().lstmodLdLvAll);
			sourceVolumeListpanel.setBackground(MainFrame.mainBackground);
			sourceVolumeListpanel.setMaximumSize(new Dimension(580, 165));
			sourceVolumeListpanel.setMinimumSize(new Dimension(580, 165));
			sourceVolumeListpanel.setPreferredSize(new java.awt.Dimension(580,165));
			sourceVolumeListpanel.setOpaque(true);
			sourceVolumeListpanel.addCellRenderer(sourceVolumeCellRenderer);
			MouseListenerOnSourceDrives listener = new MouseListenerOnSourceDrives();
			sourceVolumeListpanel.addMouseListenerOnDrives(listener);
			// Selection and background follow the protect-now checkbox: enabled with the normal
			// background when checked, disabled and light grey when not.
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
					// An LD is offered as a source only when it is operable and not already part
					// of a logical volume (logicalVolumeId 0). A bad LD qualifies only at RAID
					// level 0. Logical volumes are always listed.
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
			// The row array is sized for the unfiltered count, and only tmpindex rows are filled.
			// The rest stay null and show as blank rows. The filter must match the list filter
			// above so both views list the same volumes.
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

			// The table's enabled state follows the protect-now checkbox and overrides the false
			// set just above.
			if (checkBoxProtectImmediately.isSelected()) {
				tabLDList.setEnabled(true);
			} else {
				tabLDList.setEnabled(false);
			}

			// The same table listener goes on both the list view and the table, so clicks in
			// either refresh the selection.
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
			btnNext.setText(parent.getProperty("NewInstallationWizard_Label_Finish"));
			btnNext.setVisible(true);
			setTitle(parent.getProperty("NewInstallationWizard_Label_Summary"));

			labelCreationSummary.setText(parent.getProperty("NewInstallationWizard_Label_CreationSummary"));
			panelTop.removeAll();
			panelTop.add(labelCreationSummary, null);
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
		// Each step has a different content size, so the dialog is packed, centred from the new
		// size, and then locked against resizing.
		this.pack();
		Dimension frameSize = this.getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);
		this.setResizable(false);
		this.repaint();

	}
}
