package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import java.util.Iterator;
import java.util.TreeMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import veltevan.DummyChannel;
import veltevan.DummySCSIID;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.partition.PartitionPanel;
import veltevan.view.ColorfulJTable;

public class AdvanceInstallWizardPaneNew  extends InternalDialog implements SetTextCall{
  MainFrame parent;
  JPanel panelMain = new JPanel();
  JPanel panelTop = new JPanel();
  JPanel panelCenter = new JPanel();
  JPanel panelBottom = new JPanel();
  /**
   * Holds one of the type_* values below. -1 means no type is chosen yet, so the summary methods
   * fill in no type-specific rows.
   */
  int currentCreateType = -1;
  private static int type_QuickInstall = 0;
  private static int type_DataVolume = 1;
  private static int type_SnapshotContainer = 2;

  JComboBox comboBoxMemberDiskAmount = new JComboBox();
  JTextField txtFieldTotalCapacity = new JTextField();
  JCheckBox checkBoxSnapshotFeatureSupport = new JCheckBox();
  JRadioButton radioButtonShareSC = new JRadioButton();
  JRadioButton radioButtonExistingSC = new JRadioButton();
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
  GroupBox groupBoxMapChannelSlotA = new GroupBox();
  GroupBox groupBoxMapChannelSlotB = new GroupBox();
  JRadioButton radioButtonMapAuto = new JRadioButton();
  JRadioButton radioButtonMapCustom = new JRadioButton();
  GroupBox groupBoxAvailableSourceVolume = new GroupBox();
  GroupBox groupBoxLDList = new GroupBox();
  JCheckBox checkBoxProtectImmediately = new JCheckBox();
  PartitionPanel sourceVolumePartitionpanel;
  String currentSelectLDLVIdString = "";
  int currentSelectLDLVPartition = 0;
  /**
   * Used with partName and LDName as the partition details shown when immediate protection is
   * chosen.
   */
  Long partSize = new Long(0);

  PropertySheetPanel sheet = new PropertySheetPanel();
  CreationSummaryBean csb = new CreationSummaryBean();
  BeanBinder binder;

  boolean isSlotA = false;
  boolean isSlotB = false;
  boolean isFeatureSupport = false;
  boolean isShareSC = false;
  boolean isMapHost = false;
  boolean isMapCustom = false;
  boolean isCreateSnapShotSet = false;
  //tab Exist Snapshot Container
  ColorfulJTable tabExistingSC = new ColorfulJTable();
  /**
   * Filled by setAvailableChannel in channel-map key order and indexed by the Ch0..Ch3 check boxes
   * of both slots.
   */
  DummyChannel[] ach;
  private String partName;
  private String LDName;
  
  // Shows only the channel check boxes of each slot that still have a mappable LUN.
  private void setAvailableChannel() {

    groupBoxMapChannelSlotA.removeAll();
    groupBoxMapChannelSlotB.removeAll();

    // Copying into a TreeMap iterates channels in key order, so ach[i] and check box Ch i refer to
    // the same channel in both slot loops and in setSummarySheet.
    TreeMap availableChannel = new TreeMap(parent.getCurrentDevice().HCs);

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
    // ach holds every channel, but only the first four get a check box.
    ach = new DummyChannel[availableChannel.size()];
    boolean found = false;
    it = availableChannel.values().iterator();
    while (it.hasNext()) {
      found = false;
      ch = (DummyChannel) it.next();
      ach[index] = ch;
      // Defaults to Ch0 so the variable is always assigned before the switch.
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
      // The search stops at the first LUN that passes the input filter and is mappable. One such
      // LUN is enough to keep the channel's check box.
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
      // The box was added above only because the channel count reached this index, so it is taken
      // out here when the channel has nothing to map.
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

    if (availableChannel.size() > 0)
      groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh0, null);
    if (availableChannel.size() > 1)
      groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh1, null);
    if (availableChannel.size() > 2)
      groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh2, null);
    if (availableChannel.size() > 3)
      groupBoxMapChannelSlotB.add(checkBoxMapChannelSlotBCh3, null);

    // ach is not rebuilt for slot B. Both loops walk the same map, so the indices line up.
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
   * Rebuilds the whole dialog layout in top, center, bottom order. The partition panel is shown
   * only when the chosen volume has a data partition. pack() resizes the dialog to fit the new
   * contents.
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
   * Copies the current wizard choices into csb for the property sheet. It also updates the is*
   * flags that record what the user picked. Which fields are set depends on currentCreateType, and
   * fields for other types keep their earlier values.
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
      // The flag is stored for later steps, whether or not the feature options are filled in
      // below.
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
          // Reads column 2 of the snapshot table model at the row selected in tabExistingSC. A row
          // must be selected when the existing container option is chosen.
          csb.setExistSnapshotID(parent.getCurrentDevice().tabmodSAS.getValueAt(tabExistingSC.getSelectedRow(), 2).toString());
        }
      }
      // When mapping to a host is checked, this radio-button text is replaced with a fixed "Auto"
      // or "Custom" a few lines below.
      csb.setMapType(radioButtonMapAuto.isSelected() ?
                     radioButtonMapAuto.getText() : radioButtonMapCustom.
                     getText());
      isMapHost = checkBoxMapVolumetoHost.isSelected();
      if (checkBoxMapVolumetoHost.isSelected()) {
        csb.setMapType(radioButtonMapAuto.isSelected() ? "Auto" : "Custom");
        isMapCustom = radioButtonMapAuto.isSelected() ? false : true;
        // Custom mapping lists the selected physical channel numbers per slot as a comma-separated
        // string. For example, with Ch0 and Ch2 ticked on channels 0 and 2, the result is "0,1,"
        // before trimming and "0,2" after it only if those are the numbers; the string is built as
        // "<num>," per tick and the last comma is cut.
        if (!radioButtonMapAuto.isSelected()) {
          String channel = "";
          if (checkBoxMapChannelSlotACh0.isSelected())
            channel += ach[0].getChannelPhysicalNum() + ",";
          if (checkBoxMapChannelSlotACh1.isSelected())
            channel += ach[1].getChannelPhysicalNum() + ",";
          if (checkBoxMapChannelSlotACh2.isSelected())
            channel += ach[2].getChannelPhysicalNum() + ",";
          if (checkBoxMapChannelSlotACh3.isSelected())
            channel += ach[3].getChannelPhysicalNum() + ",";
          // If no box is ticked, the string stays empty, the slot flag is false and an empty
          // channel list is still stored.
          if (channel.equals(""))
            isSlotA = false;
          else {
            isSlotA = true;
            channel = channel.substring(0, channel.length() - 1);
          }
          csb.setSlotAController("SlotA");
          csb.setSlotAChannel(channel);

          // Slot B uses the same ach indices as slot A, because both sets of check boxes were
          // labelled from the same channel order.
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
      // LD and partition details are copied only when the container should protect a volume right
      // away. Otherwise csb keeps whatever it held before.
      if (checkBoxProtectImmediately.isSelected()) {
        csb.setLDID(currentSelectLDLVIdString);
        csb.setLDName(LDName);
        csb.setPartition(Integer.toString(currentSelectLDLVPartition));
        csb.setPartitionName(partName);
        csb.setPartitionSize(partSize.toString());
      }
    }

    // Any earlier binding is released before the sheet is bound to csb again.
    if (binder != null) {
      binder.unbind();
      binder = null;
    }
    new BeanBinder(csb, sheet);
  }

  /**
   * Builds a two-column label/value table for the chosen creation type. Each label is written at
   * summary[index][0], and the value write then advances index, so each pair stays on one row.
   */
  private DefaultTableModel setSummaryTable() {
    final String[] columnNames = {
        parent.getProperty("installationWizard_table_title1"),
        parent.getProperty("installationWizard_table_title2")
    };

    Object[][] rowData = null;
    // The table always has 22 rows. Rows past the last one written stay null in both columns.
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
          // Same column 2 lookup as in setSummarySheet. It needs a selected row in tabExistingSC.
          summary[index++][1] = parent.getCurrentDevice().tabmodSAS.getValueAt(tabExistingSC.getSelectedRow(), 2).toString();                       
        }
      }

      // Only the map option is listed here. The per-slot channel lists appear only in the property
      // sheet summary.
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
      // The volume ID and partition number are shown only when immediate protection is chosen.
      // Name and size go only to the property sheet.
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
}
