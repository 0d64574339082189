/*
 * Builds a settings panel for one controller's disk-array options: rebuild priority, three
 * write-verify switches and, where the firmware supports them, a maximum drive response timeout
 * and an AV optimization mode. jbInit lays out the rows and fills the fixed combo lists, refresh
 * reads the current values from the device's PAGE41 and selects the matching items, and
 * ApplySetting writes back only the fields whose selection differs from the device. setText
 * reloads every label and list in the current language and then calls refresh, because emptying
 * the combos drops their selections. In dummy mode no device is read or written and the two
 * optional combos show fixed sample items.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.MyComboBox;
import jalterix.data.PAGE41;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

/**
 * Owns all row components directly and reaches the device, language strings, colors and dialogs
 * through the MainFrame passed to the constructor, so every method here needs parent to be
 * non-null.
 */
public class DiskArrayParamPanel extends JPanel implements SetTextCall {
  JLabel l_rebuildPriority = new JLabel();
  JLabel l_verifyOnRebuild = new JLabel();
  JLabel l_verifyOnInit = new JLabel();
  JLabel l_verifyOnNormal = new JLabel();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel7 = new JPanel();
  JPanel jPanel8 = new JPanel();
  JPanel jPanel9 = new JPanel();
  JComboBox cb_verifyOnNormal = new JComboBox();
  JComboBox cb_verifyOnInit = new JComboBox();
  JComboBox cb_verifyOnRebuild = new JComboBox();
  JComboBox cb_rebuildPriority = new JComboBox();
  VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
  FlowLayout flowLayout4 = new FlowLayout();
  FlowLayout flowLayout7 = new FlowLayout();
  FlowLayout flowLayout8 = new FlowLayout();
  FlowLayout flowLayout9 = new FlowLayout();
  /**
   * Filled by the timeout combo from the device's valid-value list; position i in the combo shows
   * entry i of this array.
   */
  public int[] timeoutList;
  /**
   * Option names from the AV optimization descriptor, used in order as that combo's items.
   */
  String[] avOptDesriptor;
  int[] avOptIndex;
  /**
   * Maps Integer keys to option names; refresh loads it and ApplySetting searches it by name to
   * choose the value to write.
   */
  HashMap avOptMap;

  MainFrame parent;

  JPanel          panMaxResponseTimeout = new JPanel();
  JPanel          panAvOpt = new JPanel();
  FlowLayout      flayMaxResponseTimeout = new FlowLayout();
  FlowLayout      flayAvOpt = new FlowLayout();
  JLabel          labMaxResponseTimeout = new JLabel();
  JLabel          labAvOpt = new JLabel();
  ComboBoxMaxResponseTimeout cbxMaxResponseTimeout = new ComboBoxMaxResponseTimeout();
  ComboAvOptimization cbxAVOpt = new ComboAvOptimization();
  /**
   * Holds the device's stored timeout, which refresh uses directly as the combo index to select
   * and ApplySetting compares with the current selection.
   */
  int maxDriveTimeout = 0xffff;
  /**
   * Stored AV optimization number from PAGE41, used both as a combo position in refresh and as a
   * map key in ApplySetting.
   */
  int avOptIdx = 0;
  int avOptSet = 0;
  JPanel panMain = new JPanel();
  JButton butApply = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel panButton = new JPanel();
  JOptionPanel msg;

  /**
   * Runs layout first, then loads device values, then relabels; any exception is only logged, so a
   * failure can leave the panel partly built.
   */
  public DiskArrayParamPanel(MainFrame parent) {
    this.parent = parent;
    try {
      jbInit();
      refresh();
      setText();
    }
    catch (Exception ex) {
      tool.Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  /**
   * Lays out each setting as a left-aligned row of a fixed-width label and a combo, stacked
   * vertically in panMain with the Apply button last.
   */
  void jbInit() throws Exception {
    // The dialog helper is taken from the parent here because the Apply handler uses it for both
    // confirm and result messages.
    msg = parent.msg;
    jPanel8.setBackground(parent.secondBackground);
    jPanel8.setMinimumSize(new Dimension(350, 30));
    jPanel8.setPreferredSize(new Dimension(350, 30));
    jPanel8.setLayout(flowLayout8);
    l_rebuildPriority.setText(parent.getProperty("DiskArrayPaneRebuildPri") + ":");
    l_rebuildPriority.setLabelFor(cb_rebuildPriority);
    l_rebuildPriority.setPreferredSize(new Dimension(240, 20));
    l_rebuildPriority.setMinimumSize(new Dimension(240, 20));
    l_rebuildPriority.setMaximumSize(new Dimension(240, 20));
    this.setLayout(borderLayout1);
    cb_verifyOnNormal.setMaximumSize(new Dimension(120, 24));
    cb_verifyOnNormal.setMinimumSize(new Dimension(120, 24));
    cb_verifyOnNormal.setPreferredSize(new Dimension(120, 24));
    cb_verifyOnInit.setMaximumSize(new Dimension(120, 24));
    cb_verifyOnInit.setMinimumSize(new Dimension(120, 24));
    cb_verifyOnInit.setPreferredSize(new Dimension(120, 24));
    cb_verifyOnInit.setActionCommand("comboBoxChanged");
    jPanel7.setLayout(flowLayout7);
    jPanel7.setBackground(parent.secondBackground);
    jPanel7.setMinimumSize(new Dimension(350, 30));
    jPanel7.setPreferredSize(new Dimension(350, 30));
    cb_verifyOnRebuild.setMaximumSize(new Dimension(120, 24));
    cb_verifyOnRebuild.setMinimumSize(new Dimension(120, 24));
    cb_verifyOnRebuild.setPreferredSize(new Dimension(120, 24));
    l_verifyOnRebuild.setMaximumSize(new Dimension(240, 20));
    l_verifyOnRebuild.setMinimumSize(new Dimension(240, 20));
    l_verifyOnRebuild.setPreferredSize(new Dimension(240, 20));
    l_verifyOnRebuild.setLabelFor(cb_verifyOnRebuild);
    l_verifyOnRebuild.setText(parent.getProperty("DiskArrayPaneWriteVerifyRebuild") + ":");
    jPanel6.setLayout(flowLayout4);
    jPanel6.setBackground(parent.secondBackground);
    jPanel6.setMaximumSize(new Dimension(32767, 32767));
    jPanel6.setMinimumSize(new Dimension(350, 30));
    jPanel6.setPreferredSize(new Dimension(350, 30));
    flowLayout7.setAlignment(FlowLayout.LEFT);
    flowLayout7.setVgap(0);
    cb_rebuildPriority.setMaximumSize(new Dimension(120, 24));
    cb_rebuildPriority.setMinimumSize(new Dimension(10, 24));
    cb_rebuildPriority.setPreferredSize(new Dimension(120, 24));
    l_verifyOnInit.setPreferredSize(new Dimension(240, 20));
    l_verifyOnInit.setLabelFor(cb_verifyOnInit);
    l_verifyOnInit.setText(parent.getProperty("DiskArrayPaneWriteVerifyInit") + ":");
    flowLayout4.setAlignment(FlowLayout.LEFT);
    flowLayout4.setVgap(0);
    l_verifyOnNormal.setLabelFor(cb_verifyOnNormal);
    l_verifyOnNormal.setText(parent.getProperty("DiskArrayPaneWriteVerifyNormal") + ":");
    l_verifyOnNormal.setMaximumSize(new Dimension(240, 20));
    l_verifyOnNormal.setMinimumSize(new Dimension(240, 20));
    l_verifyOnNormal.setPreferredSize(new Dimension(240, 20));
    panMain.setLayout(verticalFlowLayout4);
    panMain.setBackground(parent.mainBackground);
    jPanel9.setLayout(flowLayout9);
    jPanel9.setBackground(parent.secondBackground);
    jPanel9.setMinimumSize(new Dimension(350, 30));
    jPanel9.setPreferredSize(new Dimension(350, 30));
    flowLayout9.setAlignment(FlowLayout.LEFT);
    flowLayout9.setVgap(0);
    flowLayout8.setAlignment(FlowLayout.LEFT);
    flowLayout8.setVgap(0);
    verticalFlowLayout4.setVgap(5);
    verticalFlowLayout4.setHgap(3);
    this.setBackground(parent.secondBackground);
    panMaxResponseTimeout.setLayout(flayMaxResponseTimeout);
    panAvOpt.setLayout(flayAvOpt);
    panAvOpt.setBackground(parent.secondBackground);
    panMaxResponseTimeout.setBackground(parent.secondBackground);
    flayMaxResponseTimeout.setAlignment(FlowLayout.LEFT);
    flayAvOpt.setAlignment(FlowLayout.LEFT);
    flayMaxResponseTimeout.setVgap(1);
    labMaxResponseTimeout.setPreferredSize(new Dimension(240,20));
    labMaxResponseTimeout.setBackground(parent.mainBackground);
    labMaxResponseTimeout.setText(parent.getProperty("DiskArrayPaneMaxResponseTimeout") + ":");
    labAvOpt.setPreferredSize(new Dimension(240,20));
    labAvOpt.setBackground(parent.mainBackground);
    labAvOpt.setText(parent.getProperty("DiskArrayPaneAvOptimization") + ":");
    jPanel6.add(l_rebuildPriority, null);
    jPanel6.add(cb_rebuildPriority, null);
    jPanel7.add(l_verifyOnInit, null);
    jPanel7.add(cb_verifyOnInit, null);
    jPanel8.add(l_verifyOnRebuild, null);
    jPanel8.add(cb_verifyOnRebuild, null);
    jPanel9.add(l_verifyOnNormal, null);
    jPanel9.add(cb_verifyOnNormal, null);
    panMain.add(jPanel6, null);
    panMain.add(jPanel7, null);
    panMain.add(jPanel8, null);
    panMain.add(jPanel9, null);
    // The timeout row is added to the layout only when the firmware reports support; otherwise its
    // panel exists but is never shown in panMain.
    if (parent.isFwSupport("Maximum_Drive_Response_Timeout")) {
      cbxMaxResponseTimeout.setPreferredSize(new Dimension(120,24));
      panMaxResponseTimeout.add(labMaxResponseTimeout, null);
      panMaxResponseTimeout.add(cbxMaxResponseTimeout, null);
      panMain.add(panMaxResponseTimeout, null);
    }

    // Same rule as the timeout row: the AV optimization row joins the layout only if the firmware
    // supports it.
    if (parent.isFwSupport("AV_Optimization_Setting")) {
      cbxAVOpt.setPreferredSize(new Dimension(120,24));
      panAvOpt.add(labAvOpt, null);
      panAvOpt.add(cbxAVOpt, null);
      panMain.add(panAvOpt, null);
    }
    panMain.add(panButton, null);
    butApply.setBackground(parent.buttonColor);
    butApply.setText(parent.getProperty("ButApply"));
    // Delegates to butApply_actionPerformed so the confirm-then-apply flow stays in one method.
    butApply.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        butApply_actionPerformed(ev);
      }
    });
    panButton.add(butApply, null);
    panButton.setBackground(parent.secondBackground);
    // Item order is part of the protocol: index 0 to 3 (Low, Normal, Improved, High) is written to
    // the device as is and compared with PAGE41's rebuild priority index.
    cb_rebuildPriority.addItem(parent.getProperty("PriorityLow"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityNormal"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityImproved"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityHigh"));
    cb_rebuildPriority.setSelectedIndex(1);
    // Disabled must stay at index 0 and Enabled at index 1, because refresh and ApplySetting treat
    // each verify combo's index as the value of one bit.
    cb_verifyOnInit.addItem(parent.getProperty("Disabled"));
    cb_verifyOnInit.addItem(parent.getProperty("Enabled"));
    cb_verifyOnInit.setSelectedIndex(0);
    cb_verifyOnRebuild.addItem(parent.getProperty("Disabled"));
    cb_verifyOnRebuild.addItem(parent.getProperty("Enabled"));
    cb_verifyOnRebuild.setSelectedIndex(1);
    cb_verifyOnNormal.addItem(parent.getProperty("Disabled"));
    cb_verifyOnNormal.addItem(parent.getProperty("Enabled"));
    cb_verifyOnNormal.setSelectedIndex(0);
    add(panMain, BorderLayout.CENTER);
  }

  /**
   * Loads current device values into every combo; in dummy mode it only rebuilds the two optional
   * lists, leaving the other selections untouched.
   */
  public void refresh() {
    if (!parent.dummyMode) {

      PAGE41 page41 = parent.getCurrentDevice().realDevice.getPage41();
      cb_rebuildPriority.setSelectedIndex(page41.getCurrentRebuildPriIndex());

      // bit 0: normal, bit 1: init, bit 2: rebuild
      int writeVeriMode = page41.getWriteVeriMode();
      // For example, a mode of 6 (binary 110) selects Disabled for normal, Enabled for init and
      // Enabled for rebuild.
      cb_verifyOnNormal.setSelectedIndex(writeVeriMode & 1);
      cb_verifyOnInit.setSelectedIndex( (writeVeriMode & 2) >> 1);
      cb_verifyOnRebuild.setSelectedIndex( (writeVeriMode & 4) >> 2);
      // Both optional lists are rebuilt before their stored values are selected, so the selection
      // index refers to the fresh item set.
      cbxMaxResponseTimeout.makeItemStrings();
      try {
        // If the descriptor fetch throws, avOptMap keeps its previous value, which may still be
        // null on the first call.
        AvOptimizationDescriptor desc =
            parent.getCurrentDevice().realDevice.getAvOptDescriptor(4, 1, 5);
        avOptMap = desc.getAvOpMap();
      }
      catch (Exception ex) {}
      cbxAVOpt.makeItemStrings();
      parent.getCurrentDevice().realDevice.getPage41().
          getMaximumDriveResponseTimeout();
      maxDriveTimeout = page41.getMaximumDriveResponseTimeout();
      avOptIdx = page41.getAVOptimizationValidOptionDescList();
      // hide the row when the stored index is not selectable
      try {
        // A stored value that is not a valid position in the rebuilt list makes this call throw,
        // which is what hides the row below.
        cbxMaxResponseTimeout.setSelectedIndex(maxDriveTimeout);
        panMaxResponseTimeout.setVisible(true);
      }
      catch (Exception ex) {
        panMaxResponseTimeout.setVisible(false);
      }
      try {
        cbxAVOpt.setSelectedIndex(avOptIdx);
        panAvOpt.setVisible(true);
      }
      catch (Exception ex) {
        panAvOpt.setVisible(false);
      }
    }
    else {
      cbxMaxResponseTimeout.makeItemStrings();
      cbxAVOpt.makeItemStrings();
    }
  }

  /**
   * Applies only after the user answers Yes (option 0), and shows the success message only when
   * ApplySetting returns true.
   */
  void butApply_actionPerformed(ActionEvent e) {
    if (0 == msg.showConfirmDialog(parent.getProperty("MessageContentApply"),
                                   parent.getProperty("MessageTitleQuestion"),
                                   JOptionPane.YES_NO_OPTION)) {
      if (ApplySetting()) {
        msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_1"));
      }
    }
  }

  /**
   * Builds one SetPageData request for page (4, 1) with a data block per changed field, sends it
   * only if at least one block was added, then refreshes the panel from the device.
   */
  public boolean ApplySetting() {
    if (!parent.dummyMode) {
      PAGE41 page41 =
          parent.getCurrentDevice().realDevice.getPage41();
      int writeVeriMode = page41.getWriteVeriMode();
      boolean beSet = false;
      SetPageData setPageData =
          parent.getCurrentDevice().ctlrParameter.setPageData;
      // The shared request object belongs to the controller parameters, so it is cleared first to
      // drop blocks left from an earlier call.
      setPageData.clearPageData();
      setPageData.setPageNumber(4, 1);

      if (cb_rebuildPriority.getSelectedIndex() !=
          page41.getCurrentRebuildPriIndex()) {
        setPageData.addDataBlock(2, 0,
                                 cb_rebuildPriority.getSelectedIndex());
        beSet = true;
      }
      // The three verify bits are sent together as one value; for example normal Enabled, init
      // Disabled and rebuild Enabled give 1 | 0 | 4 = 5.
      if ( (cb_verifyOnNormal.getSelectedIndex() != (writeVeriMode & 1)) ||
          (cb_verifyOnInit.getSelectedIndex() != (writeVeriMode & 2) >> 1) ||
          (cb_verifyOnRebuild.getSelectedIndex() != (writeVeriMode & 4) >> 2)) {
        setPageData.addDataBlock(3, 7,
                                 cb_verifyOnNormal.getSelectedIndex() |
                                 (cb_verifyOnInit.getSelectedIndex() << 1) |
                                 (cb_verifyOnRebuild.getSelectedIndex() << 2));
        beSet = true;
      }
      // Skipped while the row is hidden, so a timeout that refresh could not select is never
      // written.
      if (panMaxResponseTimeout.isVisible() &&
          cbxMaxResponseTimeout.getSelectedIndex() != maxDriveTimeout) {
        // The device value is the combo position offset by the list's base index; with baseIdx 1
        // and the third item selected, 1 + 2 = 3 is sent.
        setPageData.addDataBlock(4, 0,
                                 cbxMaxResponseTimeout.baseIdx +
                                 cbxMaxResponseTimeout.getSelectedIndex());
        beSet = true;
      }

      // The AV option is matched by its text rather than by combo position, so the combo items
      // must equal the names stored in avOptMap.
      String avOptNow = (String) cbxAVOpt.getSelectedItem();
      int avOptSet = 0;
      String avOptOrig = "";
      // While the row is visible this loop needs avOptMap to have been loaded by refresh; it
      // records the key whose name matches the selection and the name stored under the original
      // key.
      if (panAvOpt.isVisible()) {
        Set keySet = avOptMap.keySet();
        // HashMap iteration order is unspecified, so if two keys share a name the one visited last
        // wins; with no match avOptSet stays 0.
        for (Iterator it = keySet.iterator(); it.hasNext(); ) {
          Integer idx = (Integer) it.next();
          String opt = (String) avOptMap.get(idx);
          if (opt.equalsIgnoreCase(avOptNow)) {
            avOptSet = idx.intValue();
          }
          if (avOptIdx == idx.intValue()) {
            avOptOrig = (String) avOptMap.get(idx);
          }
        }
      }

      // Writes only when the selected name differs, ignoring case, from the name of the stored
      // option.
      if (panAvOpt.isVisible() && !avOptNow.equalsIgnoreCase(avOptOrig)) {
        setPageData.addDataBlock(5, 0, avOptSet);
        beSet = true;
      }

      if (beSet) {
        try {
          // EIException and AgentException from the write or reread are logged and swallowed, so
          // the panel keeps the user's edited selections after a failed write.
          parent.getCurrentDevice().realDevice.setPageData(setPageData);
          maxDriveTimeout = cbxMaxResponseTimeout.getSelectedIndex();
          PAGE41 newPage41 =
              (PAGE41) page41.refreshData();
          refresh();
        }
        catch (EIException eii) {
          tool.Tool.printDebugMsg(eii);
          eii.printStackTrace();
        }
        catch (AgentException eia) {
          tool.Tool.printDebugMsg(eia);
          eia.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * Needed after a language change: labels, tooltips and fixed combo items are rebuilt from the
   * parent's current strings.
   */
  public void setText() {
    labAvOpt.setText(parent.getProperty("DiskArrayPaneAvOptimization") + ":");
    l_rebuildPriority.setText(parent.getProperty("DiskArrayPaneRebuildPri") + ":");
    l_verifyOnRebuild.setText(parent.getProperty("DiskArrayPaneWriteVerifyRebuild") + ":");
    l_verifyOnInit.setText(parent.getProperty("DiskArrayPaneWriteVerifyInit") + ":");
    l_verifyOnNormal.setText(parent.getProperty("DiskArrayPaneWriteVerifyNormal") + ":");
    labMaxResponseTimeout.setText(parent.getProperty("DiskArrayPaneMaxResponseTimeout") + ":");
    labAvOpt.setToolTipText(parent.getProperty("DiskArrayPaneAvOptimization"));
    l_rebuildPriority.setToolTipText(parent.getProperty("DiskArrayPaneRebuildPri"));
    l_verifyOnRebuild.setToolTipText(parent.getProperty("DiskArrayPaneWriteVerifyRebuild"));
    l_verifyOnInit.setToolTipText(parent.getProperty("DiskArrayPaneWriteVerifyInit"));
    l_verifyOnNormal.setToolTipText(parent.getProperty("DiskArrayPaneWriteVerifyNormal"));
    labMaxResponseTimeout.setToolTipText(parent.getProperty("DiskArrayPaneMaxResponseTimeout"));
    // Removing all items also drops each combo's selection, which is why refresh runs at the end
    // to reselect the device values.
    cb_rebuildPriority.removeAllItems();
    cb_rebuildPriority.addItem(parent.getProperty("PriorityLow"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityNormal"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityImproved"));
    cb_rebuildPriority.addItem(parent.getProperty("PriorityHigh"));
    cb_verifyOnInit.removeAllItems();
    cb_verifyOnInit.addItem(parent.getProperty("Disabled"));
    cb_verifyOnInit.addItem(parent.getProperty("Enabled"));
    cb_verifyOnRebuild.removeAllItems();
    cb_verifyOnRebuild.addItem(parent.getProperty("Disabled"));
    cb_verifyOnRebuild.addItem(parent.getProperty("Enabled"));
    cb_verifyOnNormal.removeAllItems();
    cb_verifyOnNormal.addItem(parent.getProperty("Disabled"));
    cb_verifyOnNormal.addItem(parent.getProperty("Enabled"));
    butApply.setText(parent.getProperty("ButApply"));
    refresh();
  }

  /**
   * Timeout choice list, rebuilt from the device on each refresh so its items match the firmware's
   * valid values.
   */
  class ComboBoxMaxResponseTimeout extends MyComboBox implements SetTextCall {
    /**
     * Offset added to the selected position when ApplySetting writes the timeout; it stays 0 in
     * dummy mode.
     */
    public int baseIdx = 0;
    public void makeItemStrings() {
      removeAllItems();
      // Dummy mode shows a Disable entry followed by three sample values in milliseconds, without
      // touching the device.
      if (parent.dummyMode) {
        valueList = new int[3];
        valueList[0] = 160;
        valueList[1] = 320;
        valueList[2] = 640;
        itemStrings = new String[valueList.length + 1];
        itemStrings[0] = parent.getProperty("Disable");
        for (int i = 0; i < valueList.length; i++) {
          itemStrings[i + 1] = String.valueOf(valueList[i]);
        }
        for (int i = 0; i < itemStrings.length; i++) {
          addItem(itemStrings[i]);
        }
      }
      else {
        ValidValueList validValueList = null;
        try {
          // Asks the device for the valid values of field 4 on page (4, 1); if this or any later
          // step throws, the combo keeps whatever items were added before the failure.
          validValueList = parent.getCurrentDevice().realDevice.
              getPageDataValueList(4, 1, 4);
          baseIdx = validValueList.getBaseIndex();
          timeoutList = validValueList.getValueList();

          // 0xffff means the timeout is disabled
          for (int i = 0; i < timeoutList.length; i++) {
            if (timeoutList[i] == 0xffff) {
              addItem(parent.getProperty("Disable"));
            }
            else {
              addItem(String.valueOf(timeoutList[i]) + " (ms)");
            }
          }
        }
        catch (Exception ex) {}
      }
    }

    public void setText() {
      makeItemStrings();
    }
  }

  /**
   * AV optimization choice list; in real mode its items come from the same descriptor whose map
   * ApplySetting searches by name.
   */
  class ComboAvOptimization extends MyComboBox implements SetTextCall {
    public int baseIdx = 0;
    public void makeItemStrings() {
      removeAllItems();
      if (parent.dummyMode) {
        valueList = new int[2];
        itemStrings = new String[valueList.length + 1];
        itemStrings[0] = parent.getProperty("Disable");
        itemStrings[1] = "Fewer Streaming";
        itemStrings[2] = "Multiple Streaming";
        for (int i = 0; i < itemStrings.length; i++) {
          addItem(itemStrings[i]);
        }
      }
      else {
        AvOptimizationDescriptor avDescriptor = null;
        try {
          avDescriptor = parent.getCurrentDevice().realDevice.
              getAvOptDescriptor(4, 1, 5);
          // Stores the names and option indices in the outer panel's fields, so a failed fetch
          // leaves the arrays from an earlier call in place.
          avOptDesriptor = avDescriptor.getValueList();
          avOptIndex = avDescriptor.getOpIdx();

          // Items are added in descriptor order, so a combo position equals an index into
          // avOptDesriptor.
          for (int i = 0; i < avOptDesriptor.length; i++) {
            addItem(String.valueOf(avOptDesriptor[i]));
          }
        }
        catch (Exception ex) {
        }
      }
    }

    public void setText() {
      makeItemStrings();
    }
  }

}
