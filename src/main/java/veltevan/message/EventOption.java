package veltevan.message;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerDateModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import veltevan.DesktopFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;

/**
 * Modeless options dialog that edits the EventFilter of a controller's event log in place: sort
 * levels, severities, event sources, a time range and the visible columns. Controls are loaded
 * from the filter when the dialog is shown, and written back to it on Apply, OK and Default.
 */
public class EventOption extends JDialog implements SetTextCall {

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();

  DesktopFrame parent;
  EventFilter emf;

  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton applyBut = new JButton();
  JButton cancelBut = new JButton();
  JButton okBut = new JButton();
  JButton defBut = new JButton();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JPanel filterPane = new JPanel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  GroupBox timeBox = new GroupBox();
  GroupBox typeBox = new GroupBox();
  GroupBox severityBox = new GroupBox();
  GroupBox sortBox = new GroupBox();

  /**
   * Check box i maps to bit (1 << i) of the severity filter: information, warning, critical.
   */
  JCheckBox[] severityChkBox = new JCheckBox[3];
  /**
   * Same order as severityChkBox; the load and store loops pair them by index.
   */
  final int[] severityBits = {EventFilter.SEVERITY_INFORMATION, EventFilter.SEVERITY_WARNNING,
      EventFilter.SEVERITY_CRITICAL};

  /**
   * Check box i maps to bit (1 << i) of the type filter: controller, drive, host, logical drive,
   * generalized target.
   */
  JCheckBox[] evtTypeChkBox = new JCheckBox[5];
  /**
   * Same order as evtTypeChkBox; paired by index.
   */
  final int[] typeBits = {EventFilter.EVENT_TYPE_CONTROLLER, EventFilter.EVENT_TYPE_DRIVE,
      EventFilter.EVENT_TYPE_HOST, EventFilter.EVENT_TYPE_LD, EventFilter.EVENT_TYPE_GENERALIZED};

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();

  /**
   * Four sort levels in priority order. Item 0 of each combo is the "none" entry, so item k
   * selects sort column k - 1.
   */
  JLabel[] sortLabel = new JLabel[4];
  JComboBox[] sortComboBox = new JComboBox[4];
  JCheckBox[] sortChkBox = new JCheckBox[4];

  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JComboBox[] timeComboBox = new JComboBox[2];
  JSpinner[] timeSpinner = new JSpinner[2];
  SpinnerDateModel[] timeSpinnerModel = new SpinnerDateModel[2];

  /**
   * Combo item texts for the sort levels. Index 0 is the "none" entry; 1 to 5 are the table
   * columns index, severity, type, time and description.
   */
  final String[] column = new String[6];

  /** Item 0 means from the first event, item 1 means from the spinner time. */
  final String[] timeSel1 = new String[2];
  /** Item 0 means up to the last event, item 1 means up to the spinner time. */
  final String[] timeSel2 = new String[2];

  JPanel columnsPane = new JPanel();
  GroupBox columnsBox = new GroupBox();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  /** Column check box i maps to bit (1 << i): index, severity, type, time. */
  JCheckBox[] columnsChkBox = new JCheckBox[4];
  /**
   * Same order as columnsChkBox; paired by index.
   */
  final int[] columnBits = {EventFilter.COLUMN_INDEX, EventFilter.COLUMN_SEVERITY,
      EventFilter.COLUMN_TYPE, EventFilter.COLUMN_TIME};

  /**
   * Builds the controls once and centers the dialog. The filter is attached later through
   * setEventFilter, so emf stays null until then.
   */
  public EventOption(DesktopFrame parent) {
    // false makes the dialog modeless, so setVisible in setEventFilter returns at once.
    super(parent, parent.getProperty("EVtOptTitle"), false);
    this.parent = parent;
    try {
      jbInit();
      pack();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = getSize();
      // The size is clamped so the centered position is never negative. For example, a dialog 1200
      // wide on a screen 1024 wide counts as 1024 and goes to x = 0.
      if (size.height > screenSize.height)
        size.height = screenSize.height;
      if (size.width > screenSize.width)
        size.width = screenSize.width;
      setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Must be called before any button is used, because every handler dereferences emf. The
   * controls are reloaded from this filter on each call before the dialog is shown.
   */
  public void setEventFilter(EventFilter emf) {
    // emf is set first, because both init methods read it. The dialog is shown last, so it opens
    // with the loaded values.
    this.emf = emf;
    initFilterSelection();
    initColumnsSelection();
    this.setVisible(true);
  }

  private void loadTexts() {
    column[0] = parent.getProperty("EvtOptColumnNon");
    column[1] = parent.getProperty("EvtOptColumnIndex");
    column[2] = parent.getProperty("EvtOptSeverity");
    column[3] = parent.getProperty("EvtOptColumnType");
    column[4] = parent.getProperty("EvtOptColumnTime");
    column[5] = parent.getProperty("EvtOptColumnDescription");

    timeSel1[0] = parent.getProperty("EvtOptTimeFilterFirstEvt");
    // Both item-1 entries use the same "Time" text.
    timeSel1[1] = parent.getProperty("Time");
    timeSel2[0] = parent.getProperty("EvtOptTimeFilterLastEvt");
    timeSel2[1] = parent.getProperty("Time");
  }

  private void setLabelTexts() {
    severityChkBox[0].setText(parent.getProperty("EvtOptSeverityInformation"));
    severityChkBox[1].setText(parent.getProperty("EvtOptSeverityWarning"));
    severityChkBox[2].setText(parent.getProperty("EvtOptSeverityCritical"));

    evtTypeChkBox[0].setText(parent.getProperty("EvtOptTypeCtlr"));
    evtTypeChkBox[1].setText(parent.getProperty("EvtOptTypeDrive"));
    evtTypeChkBox[2].setText(parent.getProperty("EvtOptTypeHost"));
    evtTypeChkBox[3].setText(parent.getProperty("EvtOptTypeLdLv"));
    evtTypeChkBox[4].setText(parent.getProperty("EvtOptTypeGeneralTarget"));

    for (int i = 0; i < sortChkBox.length; i++) {
      sortChkBox[i].setToolTipText(parent.getProperty("EvtOptDescendTip"));
      sortChkBox[i].setText(parent.getProperty("EvtOptDescend"));
      sortLabel[i].setToolTipText(parent.getProperty("EvtOptSortPri"));
    }
    // The ordinal strings are property keys too.
    sortLabel[0].setText(parent.getProperty("1st."));
    sortLabel[1].setText(parent.getProperty("2nd."));
    sortLabel[2].setText(parent.getProperty("3rd."));
    sortLabel[3].setText(parent.getProperty("4th."));

    applyBut.setText(parent.getProperty("ButApply"));
    cancelBut.setText(parent.getProperty("ButCancel"));
    okBut.setText(parent.getProperty("ButOk"));
    defBut.setText(parent.getProperty("ButDefault"));

    timeBox.setLabel(parent.getProperty("EvtOptTime"));
    typeBox.setLabel(parent.getProperty("EvtOptType"));
    severityBox.setLabel(parent.getProperty("EvtOptSeverity"));
    sortBox.setLabel(parent.getProperty("EvtOptSort"));

    jLabel5.setText(parent.getProperty("EvtOptTimeFrom") + ":");
    jLabel6.setText(parent.getProperty("EvtOptTimeTo") + ":");

    columnsBox.setLabel(parent.getProperty("EvtOptSelColumn"));
    columnsChkBox[0].setText(parent.getProperty("EvtOptColumnIndex"));
    columnsChkBox[1].setText(parent.getProperty("EvtOptSeverity"));
    columnsChkBox[2].setText(parent.getProperty("EvtOptColumnType"));
    columnsChkBox[3].setText(parent.getProperty("EvtOptColumnTime"));
  }

  /**
   * Reapplies localized texts after a language change. Combo items are rebuilt, which clears
   * their selections until initFilterSelection runs again.
   */
  public void setText() {
    setTitle(parent.getProperty("EVtOptTitle"));
    loadTexts();
    setLabelTexts();

    for (int i = 0; i < sortComboBox.length; i++) {
      // Removing the items and adding the first one again leaves each combo on item 0. For the
      // time combos, the listener then disables the spinner.
      sortComboBox[i].removeAllItems();
      for (int j = 0; j < column.length; j++)
        sortComboBox[i].addItem(column[j]);
    }
    // Index 0 = first/last event, index 1 = time, as getFilterSelection expects.
    for (int i = 0; i < 2; i++) {
      timeComboBox[i].removeAllItems();
      for (int j = 0; j < 2; j++)
        timeComboBox[i].addItem(i == 0 ? timeSel1[j] : timeSel2[j]);
    }

    // Tab 0 is filterPane and tab 1 is columnsPane, in the order jbInit adds them.
    jTabbedPane1.setTitleAt(0, parent.getProperty("EvtOptFilter"));
    jTabbedPane1.setTitleAt(1, parent.getProperty("Columns"));
  }

  private void jbInit() throws Exception {
    this.setBackground(MainFrame.mainBackground);
    loadTexts();

    for (int i = 0; i < sortChkBox.length; i++) {
      sortChkBox[i] = new JCheckBox();
      sortChkBox[i].setBackground(MainFrame.mainBackground);
      // The combo's model copies the array, so later changes to column reach it only when setText
      // rebuilds the items.
      sortComboBox[i] = new JComboBox(column);
      sortLabel[i] = new JLabel();
    }

    for (int i = 0; i < timeSpinner.length; i++) {
      // A new SpinnerDateModel starts at the current time. The spinner keeps that time until a
      // stored bound replaces it.
      timeSpinnerModel[i] = new SpinnerDateModel();
      timeSpinner[i] = new JSpinner(timeSpinnerModel[i]);
      // The default date editor's text field uses a DateFormatter; minute precision is enough.
      JFormattedTextField ftxt = ((JSpinner.DefaultEditor) timeSpinner[i].getEditor()).getTextField();
      DefaultFormatterFactory factory = (DefaultFormatterFactory) ftxt.getFormatterFactory();
      DateFormatter formatter = (DateFormatter) factory.getDefaultFormatter();
      formatter.setFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
    }

    timeComboBox[0] = new JComboBox(timeSel1);
    timeComboBox[1] = new JComboBox(timeSel2);
    for (int i = 0; i < 2; i++) {
      // Final copy of the index for the listener below.
      final int idx = i;
      // Item 0 needs no time, so the spinner is disabled; this also fires when
      // initFilterSelection sets the index, keeping the enabled state in step.
      timeComboBox[i].addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          timeSpinner[idx].setEnabled(timeComboBox[idx].getSelectedIndex() != 0);
        }
      });
    }

    for (int i = 0; i < severityChkBox.length; i++) {
      severityChkBox[i] = new JCheckBox();
      severityChkBox[i].setBackground(MainFrame.mainBackground);
    }
    for (int i = 0; i < evtTypeChkBox.length; i++) {
      evtTypeChkBox[i] = new JCheckBox();
      evtTypeChkBox[i].setBackground(MainFrame.mainBackground);
    }
    for (int i = 0; i < columnsChkBox.length; i++) {
      columnsChkBox[i] = new JCheckBox();
      columnsChkBox[i].setBackground(MainFrame.mainBackground);
    }
    setLabelTexts();

    panel1.setLayout(borderLayout1);

    applyBut.setBackground(MainFrame.buttonColor);
    applyBut.setBorderPainted(true);
    applyBut.setMnemonic('A');
    applyBut.addActionListener(new ViewDialog_applyBut_actionAdapter(this));

    cancelBut.setBackground(MainFrame.buttonColor);
    cancelBut.setMnemonic('C');
    cancelBut.addActionListener(new ViewDialog_cancelBut_actionAdapter(this));

    okBut.setBackground(MainFrame.buttonColor);
    okBut.setMnemonic('O');
    okBut.addActionListener(new ViewDialog_okBut_actionAdapter(this));

    defBut.setBackground(MainFrame.buttonColor);
    defBut.setMnemonic('D');
    defBut.addActionListener(new ViewDialog_defBut_actionAdapter(this));

    filterPane.setBackground(MainFrame.mainBackground);
    filterPane.setLayout(verticalFlowLayout1);
    timeBox.setLayout(gridBagLayout4);
    typeBox.setLayout(gridBagLayout2);
    severityBox.setLayout(gridBagLayout1);
    sortBox.setLayout(gridBagLayout3);
    columnsBox.setLayout(gridBagLayout5);
    columnsPane.setLayout(verticalFlowLayout2);

    // Fixed size: the constructor's centering assumes the packed size.
    this.setResizable(false);

    jPanel1.setBackground(MainFrame.mainBackground);
    jTabbedPane1.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);
    columnsPane.setBackground(MainFrame.mainBackground);

    this.getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(okBut, null);
    jPanel2.add(cancelBut, null);
    jPanel2.add(applyBut, null);
    jPanel2.add(defBut, null);
    jPanel1.add(jTabbedPane1, null);
    jTabbedPane1.add(filterPane, parent.getProperty("EvtOptFilter"));
    // Added after filterPane, so this becomes tab index 1 as setText expects.
    jTabbedPane1.add(columnsPane, parent.getProperty("Columns"));
    filterPane.add(sortBox, null);
    filterPane.add(severityBox, null);
    filterPane.add(typeBox, null);
    filterPane.add(timeBox, null);

    for (int i = 0; i < sortComboBox.length; i++) {
      // Level i fills grid row i + 1: label, combo, then its descending box.
      sortBox.add(sortLabel[i], new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
      sortBox.add(sortComboBox[i], new GridBagConstraints(1, i + 1, 1, 1, 1.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
      sortBox.add(sortChkBox[i], new GridBagConstraints(2, i + 1, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    for (int i = 0; i < severityChkBox.length; i++) {
      severityBox.add(severityChkBox[i], new GridBagConstraints(i, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    // Two columns; the fifth box sits alone on the third row.
    for (int i = 0; i < evtTypeChkBox.length; i++) {
      typeBox.add(evtTypeChkBox[i], new GridBagConstraints(i % 2, i / 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    timeBox.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    timeBox.add(timeComboBox[0], new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    timeBox.add(timeSpinner[0], new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    timeBox.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    timeBox.add(timeComboBox[1], new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    timeBox.add(timeSpinner[1], new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    columnsPane.add(columnsBox, null);
    for (int i = 0; i < columnsChkBox.length; i++) {
      columnsBox.add(columnsChkBox[i], new GridBagConstraints(i, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    }
  }

  /**
   * Copies the filter into the controls. sortingFilter and sortingDescendFilter have equal length
   * and at most 4 entries.
   */
  protected void initFilterSelection() {
    int i;
    // Entries past the fourth are not shown, and getFilterSelection drops them on the next store.
    for (i = 0; i < emf.sortingFilter.size() && i < sortComboBox.length; i++) {
      int sol = ((Integer) emf.sortingFilter.get(i)).intValue();
      boolean desc = ((Boolean) emf.sortingDescendFilter.get(i)).booleanValue();
      // Stored sort values are column indexes without the "none" slot.
      sortComboBox[i].setSelectedIndex(sol + 1);
      sortChkBox[i].setSelected(desc);
    }
    // Unused sort levels are reset to "none" and ascending.
    for (; i < sortComboBox.length; i++) {
      sortComboBox[i].setSelectedIndex(0);
      sortChkBox[i].setSelected(false);
    }
    for (i = 0; i < severityChkBox.length; i++)
      severityChkBox[i].setSelected((emf.getSeverityFilter() & severityBits[i]) > 0);
    for (i = 0; i < evtTypeChkBox.length; i++)
      evtTypeChkBox[i].setSelected((emf.getTypeFilter() & typeBits[i]) > 0);
    // A null bound means unbounded (item 0); a set bound selects item 1 and shows its date.
    for (i = 0; i < 2; i++) {
      if (emf.getTimeFilter()[i] == null) {
        timeComboBox[i].setSelectedIndex(0);
      }
      else {
        // The date is set before item 1 is chosen, and choosing it enables the spinner through the
        // combo listener. A null bound leaves the spinner on its previous date.
        timeSpinnerModel[i].setValue(emf.getTimeFilter()[i]);
        timeComboBox[i].setSelectedIndex(1);
      }
    }
  }

  protected void initColumnsSelection() {
    for (int i = 0; i < columnsChkBox.length; i++)
      columnsChkBox[i].setSelected((emf.getColumnFilter() & columnBits[i]) > 0);
  }

  private void getColumnsSelection() {
    // Rebuilt from zero, so an unchecked box clears its bit.
    int filter = 0;
    for (int i = 0; i < columnsChkBox.length; i++)
      if (columnsChkBox[i].isSelected())
        filter |= columnBits[i];
    emf.setColumnFilter(filter);
  }

  /**
   * Writes the controls back into the filter. Levels set to "none" are skipped, so a gap in the
   * middle closes up.
   */
  private void getFilterSelection() {
    int i;
    emf.sortingFilter.clear();
    emf.sortingDescendFilter.clear();
    for (i = 0; i < sortComboBox.length; i++) {
      // This also skips -1, the index of a combo with no selection.
      if (sortComboBox[i].getSelectedIndex() <= 0)
        continue;
      // Undoes the +1 offset of the "none" entry.
      emf.sortingFilter.add(new Integer(sortComboBox[i].getSelectedIndex() - 1));
      emf.sortingDescendFilter.add(new Boolean(sortChkBox[i].isSelected()));
    }

    int filter = 0;
    for (i = 0; i < severityChkBox.length; i++)
      if (severityChkBox[i].isSelected())
        filter |= severityBits[i];
    emf.setSeverityFilter(filter);

    filter = 0;
    for (i = 0; i < evtTypeChkBox.length; i++)
      if (evtTypeChkBox[i].isSelected())
        filter |= typeBits[i];
    emf.setTypeFilter(filter);

    // Both bounds stay null unless the matching combo is on item 1.
    emf.setTimeFilter(new Date[2]);
    for (i = 0; i < 2; i++)
      if (timeComboBox[i].getSelectedIndex() == 1)
        emf.getTimeFilter()[i] = timeSpinnerModel[i].getDate();
  }

  /**
   * doClick runs the Apply handler synchronously, so the filter is applied before the dialog
   * hides.
   */
  void okBut_actionPerformed(ActionEvent e) {
    applyBut.doClick();
    this.setVisible(false);
  }

  /**
   * Only hides the dialog. Changes already made with Apply stay in effect.
   */
  void cancelBut_actionPerformed(ActionEvent e) {
    this.setVisible(false);
  }

  void applyBut_actionPerformed(ActionEvent e) {
    // The controls are copied into the filter before applyView reads it.
    getFilterSelection();
    getColumnsSelection();
    emf.applyView();
  }

  /**
   * Takes effect at once: the filter is reset, the controls are reloaded from it and applied.
   */
  void defBut_actionPerformed(ActionEvent e) {
    // The defaults are reset on the filter itself first, so the reloaded controls show them.
    emf.defaultFilter();
    emf.defaultColumn();
    initFilterSelection();
    initColumnsSelection();
    emf.applyView();
  }
}
