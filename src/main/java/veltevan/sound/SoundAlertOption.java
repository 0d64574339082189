/*
 * Builds a modeless dialog that edits a sound-alert filter, with five checkboxes for event sources
 * and a slider that stops at three severity levels. The constructor lays out the controls through
 * jbInit and centers the window. setSoundOptionFilter must be called before any button is used,
 * because every handler reads sof, which stays null until then; it loads the filter into the
 * controls and shows the dialog. Apply writes the controls back into the filter's bitmasks and
 * calls applySoundSetting. OK applies and then hides, Default resets the filter and reloads it,
 * Cancel only hides, and setText relabels everything after a locale change.
 */
package veltevan.sound;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import veltevan.DesktopFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;

/**
 * <p>Title: Notification Option</p>
 *
 * <p>Description: Notification相關UI設定</p>
 *
 */
public class SoundAlertOption extends JDialog implements SetTextCall {

  /**
   * Owner of the dialog and source of every displayed string through getProperty.
   */
  DesktopFrame parent;
  /**
   * Filter being edited; it is set by setSoundOptionFilter and then read and written by the button
   * handlers.
   */
  SoundOptionFilter sof;

  JPanel panel1 = new JPanel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();

  //controlPane
  JPanel filterPane = new JPanel();

  BorderLayout borderLayout1 = new BorderLayout();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  GroupBox typeBox = new GroupBox();
  GroupBox severityBox = new GroupBox();

  /**
   * The slider runs from 0 to 20, and only the stops 0, 10 and 20 mean anything: they carry the
   * three labels and map to the three severity masks.
   */
  static final int SEVERITY_MIN = 0;
  static final int SEVERITY_MAX = 20;
  static final int SEVERITY_INIT = 0;
  JSlider sliderSeveritySetting;
  /**
   * Index i pairs with one type bit: 0 controller, 1 drive, 2 host, 3 LD, 4 generalized, matching
   * the EVENT_TYPE_* constants in SoundOptionFilter.
   */
  JCheckBox[] evtTypeChkBox = new JCheckBox[5];
  JButton applyBut = new JButton();
  JButton cancelBut = new JButton();
  JButton okBut = new JButton();
  JButton defBut = new JButton();

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * 建構子
   * @param frame Parent
   */
  public SoundAlertOption(DesktopFrame frame) {
    // The false argument makes the dialog modeless, and the title comes from the parent's
    // localized properties.
    super(frame, frame.getProperty("menuAlertSoundOption"), false);
    parent = frame;
    try {
      jbInit();
      pack();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

      //保證視窗整個都在畫面內
      Dimension windowSize = getSize();
      // Clamping keeps the centering offsets from going negative. For example, a 900-wide window
      // on an 800-wide screen counts as 800, so x = 0. Only the position uses the clamped size;
      // the dialog itself is not resized.
      if (windowSize.height > screenSize.height) {
          windowSize.height = screenSize.height;
      }
      if (windowSize.width > screenSize.width) {
          windowSize.width = screenSize.width;
      }
      setLocation((screenSize.width - windowSize.width) / 2,
                  (screenSize.height - windowSize.height) / 2);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 初始化UI物件
   */
  private void jbInit() throws Exception {
    //Slider for severity of RAID event
    sliderSeveritySetting = new JSlider(JSlider.HORIZONTAL, SEVERITY_MIN,
                                        SEVERITY_MAX, SEVERITY_INIT);
    // The label keys 0, 10 and 20 must match the values tested in initFilterSelection and
    // getFilterSelection; setText builds the same table again with fresh strings.
    Hashtable labelTable = new Hashtable();
    labelTable.put(new Integer(0), new JLabel(parent.getProperty(
      "EvtOptSeverityInformation"))); // information
    labelTable.put(new Integer(10), new JLabel(parent.getProperty(
      "EvtOptSeverityWarning"))); // warning
    labelTable.put(new Integer(20), new JLabel(parent.getProperty(
      "EvtOptSeverityCritical"))); // critical
    sliderSeveritySetting.setLabelTable(labelTable);

    sliderSeveritySetting.setBackground(MainFrame.mainBackground);
    sliderSeveritySetting.setPaintLabels(true);
    // Ticks every 10, together with snap-to-ticks, leave the slider resting only at 0, 10 or 20,
    // the only values getFilterSelection turns into a mask.
    sliderSeveritySetting.setMinorTickSpacing(10);
    sliderSeveritySetting.setPaintTicks(true);
    sliderSeveritySetting.setSnapToTicks(true);
    sliderSeveritySetting.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));

    // The checkboxes must exist before their texts are set below and before setText runs.
    for (int i = 0; i < evtTypeChkBox.length; i++) {
      evtTypeChkBox[i] = new JCheckBox();
      evtTypeChkBox[i].setBackground(MainFrame.mainBackground);
    }
    evtTypeChkBox[0].setText(parent.getProperty("EvtOptTypeCtlr")); // Controller
    evtTypeChkBox[1].setText(parent.getProperty("EvtOptTypeDrive")); // physical drive
    evtTypeChkBox[2].setText(parent.getProperty("EvtOptTypeHost")); // host
    evtTypeChkBox[3].setText(parent.getProperty("EvtOptTypeLdLv")); // logical drive
    evtTypeChkBox[4].setText(parent.getProperty("EvtOptTypeGeneralTarget"));

    typeBox.setLabel(parent.getProperty("EvtOptType")); //Source
    typeBox.setLayout(gridBagLayout2);
    severityBox.setLabel(parent.getProperty("EvtOptSeverity")); //Severity
    severityBox.setLayout(gridBagLayout1);

    // The type box is a two-column grid: controller and drive on row 0, host and LD on row 1, and
    // the generalized box on row 2.
    typeBox.add(evtTypeChkBox[0],
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                       ,GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 14), 0, 0));
    typeBox.add(evtTypeChkBox[1],
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                       ,GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 0, 5, 0), 0, 0));
    typeBox.add(evtTypeChkBox[2],
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                       ,GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 0, 5, 0), 0, 0));
    typeBox.add(evtTypeChkBox[3],
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                       ,GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 0, 0, 5), 0, 0));
    // gridwidth 2 lets the generalized checkbox span both columns of its row.
    typeBox.add(evtTypeChkBox[4],
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                                       ,GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
    severityBox.add(sliderSeveritySetting,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 0, 5, 9), 1, 0));

    filterPane.setBackground(MainFrame.mainBackground);
    filterPane.setDebugGraphicsOptions(0);
    // Vertical flow stacks the type box above the severity box.
    filterPane.setLayout(verticalFlowLayout1);
    filterPane.add(typeBox, null);
    filterPane.add(severityBox, null);
    jPanel1.add(filterPane, null);

    panel1.setLayout(borderLayout1);
    applyBut.setBackground(MainFrame.buttonColor);
    applyBut.setBorderPainted(true);
    applyBut.setMnemonic('A');
    applyBut.setText(parent.getProperty("ButApply")); // Apply
    // Each button's adapter forwards its click to the matching *_actionPerformed method of this
    // dialog.
    applyBut.addActionListener(new ViewDialog_applyBut_actionAdapter(this));
    cancelBut.setBackground(MainFrame.buttonColor);
    cancelBut.setMnemonic('C');
    cancelBut.setText(parent.getProperty("ButCancel")); // Cancel
    cancelBut.addActionListener(new ViewDialog_cancelBut_actionAdapter(this));
    okBut.setBackground(MainFrame.buttonColor);
    okBut.setMnemonic('O');
    okBut.setText(parent.getProperty("ButOk")); // OK
    okBut.addActionListener(new ViewDialog_okBut_actionAdapter(this));
    defBut.setBackground(MainFrame.buttonColor);
    defBut.setMnemonic('D');
    defBut.setText(parent.getProperty("ButDefault")); // Default
    defBut.addActionListener(new ViewDialog_defBut_actionAdapter(this));
    // Buttons appear left to right as OK, Cancel, Apply, Default.
    jPanel2.add(okBut, null);
    jPanel2.add(cancelBut, null);
    jPanel2.add(applyBut, null);
    jPanel2.add(defBut, null);
    getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    panel1.add(jPanel2, BorderLayout.SOUTH);

    jPanel1.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);

    setResizable(false);
  }

  /**
   * 設定set sound filter
   * @param src filter資料來源
   */
  public void setSoundOptionFilter(SoundOptionFilter src) {
    // The filter is stored first so the handlers and initFilterSelection have something to work
    // on.
    sof = src;

    //set initial check
    initFilterSelection();
    // The controls are loaded before showing, so the dialog opens with the filter's current
    // values.
    setVisible(true);
  }

  /**
   * 根據Locale更新顯示Text
   */
  public void setText() {
    // The label table is rebuilt because its JLabels hold the strings of the previous locale.
    setTitle(parent.getProperty("menuAlertSoundOption"));
    Hashtable labelTable = new Hashtable();
    labelTable.put(new Integer(0), new JLabel(parent.getProperty(
        "EvtOptSeverityInformation"))); // information
    labelTable.put(new Integer(10), new JLabel(parent.getProperty(
        "EvtOptSeverityWarning"))); // warning
    labelTable.put(new Integer(20), new JLabel(parent.getProperty(
        "EvtOptSeverityCritical"))); // critical
    sliderSeveritySetting.setLabelTable(labelTable);

    evtTypeChkBox[0].setText(parent.getProperty("EvtOptTypeCtlr")); // Controller
    evtTypeChkBox[1].setText(parent.getProperty("EvtOptTypeDrive")); // physical drive
    evtTypeChkBox[2].setText(parent.getProperty("EvtOptTypeHost")); // host
    evtTypeChkBox[3].setText(parent.getProperty("EvtOptTypeLdLv")); // logical drive
    evtTypeChkBox[4].setText(parent.getProperty("EvtOptTypeGeneralTarget"));
    typeBox.setLabel(parent.getProperty("EvtOptType")); // Source
    severityBox.setLabel(parent.getProperty("EvtOptSeverity")); //Severity
    applyBut.setText(parent.getProperty("ButApply")); // Apply
    cancelBut.setText(parent.getProperty("ButCancel")); // Cancel
    okBut.setText(parent.getProperty("ButOk")); // OK
    defBut.setText(parent.getProperty("ButDefault")); // Default
    // Packing again lets the layout fit the new, possibly longer or shorter, texts.
    pack();
    repaint();
  }

  //Use to display the initial value of filter
  protected void initFilterSelection() {
    // Each box is checked when its bit is set in the type filter. For example, 0x0A checks drive
    // (0x02) and LD (0x08) and clears the rest.
    evtTypeChkBox[0].setSelected((sof.getTypeFilter() & sof.EVENT_TYPE_CONTROLLER)
                                 > 0);
    evtTypeChkBox[1].setSelected((sof.getTypeFilter() & sof.EVENT_TYPE_DRIVE) > 0);
    evtTypeChkBox[2].setSelected((sof.getTypeFilter() & sof.EVENT_TYPE_HOST) > 0);
    evtTypeChkBox[3].setSelected((sof.getTypeFilter() & sof.EVENT_TYPE_LD) > 0);
    evtTypeChkBox[4].setSelected((sof.getTypeFilter() & sof.EVENT_TYPE_GENERALIZED) > 0);

    // Order matters because the masks nest. With filter 0x06, the information test gives 0x06 &
    // 0x07 = 0x06, which is not 0x07, so it fails; the warning test then matches and the slider
    // moves to 10. If no test matches, for example with 0 or 0x01, the slider keeps its previous
    // value.
    if ( (sof.getSeverityFilter() & sof.SEVERITY_INFORMATION) == sof.
        SEVERITY_INFORMATION) {
      sliderSeveritySetting.setValue(0);
    }
    else if ( (sof.getSeverityFilter() & sof.SEVERITY_WARNNING) == sof.
             SEVERITY_WARNNING) {
      sliderSeveritySetting.setValue(10);
    }
    else if ( (sof.getSeverityFilter() & sof.SEVERITY_CRITICAL) == sof.
             SEVERITY_CRITICAL) {
      sliderSeveritySetting.setValue(20);
    }
  }

  //Stores the current UI selection into the filter
  private void getFilterSelection() {
    //Source(Type) filter
    sof.setTypeFilter(0);
    // The type filter was just cleared to 0, so it ends up as the OR of the checked boxes only.
    // For example, controller plus host gives 0x01 | 0x04 = 0x05, and no boxes gives 0.
    if (evtTypeChkBox[0].isSelected()) {
      sof.setTypeFilter(sof.getTypeFilter() | sof.EVENT_TYPE_CONTROLLER);
    }
    if (evtTypeChkBox[1].isSelected()) {
      sof.setTypeFilter(sof.getTypeFilter() | sof.EVENT_TYPE_DRIVE);
    }
    if (evtTypeChkBox[2].isSelected()) {
      sof.setTypeFilter(sof.getTypeFilter() | sof.EVENT_TYPE_HOST);
    }
    if (evtTypeChkBox[3].isSelected()) {
      sof.setTypeFilter(sof.getTypeFilter() | sof.EVENT_TYPE_LD);
    }
    if (evtTypeChkBox[4].isSelected()) {
      sof.setTypeFilter(sof.getTypeFilter() | sof.EVENT_TYPE_GENERALIZED);
    }

    //Severity filter
    sof.setSeverityFilter(0);
    // After the reset, exactly one mask is stored for a stop value: 0 becomes 0x07, 10 becomes
    // 0x06, and 20 becomes 0x04.
    if (sliderSeveritySetting.getValue() == 0) { //Information
      sof.setSeverityFilter(sof.getSeverityFilter() | sof.SEVERITY_INFORMATION);
    }
    else if (sliderSeveritySetting.getValue() == 10) { //Warnning
      sof.setSeverityFilter(sof.getSeverityFilter() | sof.SEVERITY_WARNNING);
    }
    else if (sliderSeveritySetting.getValue() == 20) { //Critical
      sof.setSeverityFilter(sof.getSeverityFilter() | sof.SEVERITY_CRITICAL);
    }
  }

  //Components' action procedures

  void okBut_actionPerformed(ActionEvent e) {
    // doClick fires Apply's listener, so the filter is written and applied before the dialog
    // hides.
    applyBut.doClick();
    setVisible(false);
  }

  /**
   * Cancel writes nothing to the filter. Unsaved control changes stay on screen until
   * setSoundOptionFilter reloads them.
   */
  void cancelBut_actionPerformed(ActionEvent e) {
    setVisible(false);
  }

  /**
   * The controls are copied into the filter first, so applySoundSetting sees the new values.
   */
  void applyBut_actionPerformed(ActionEvent e) {
    getFilterSelection();
    sof.applySoundSetting();
  }

  /**
   * Defaults are set in the filter, copied into the controls, and only then applied, so the
   * display and the applied setting agree.
   */
  void defBut_actionPerformed(ActionEvent e) {
    sof.defaultFilter();
    initFilterSelection();
    sof.applySoundSetting();
  }
}
