/*
 * Shows a non-modal dialog that edits an EventFilter's sort keys, event-type bit mask, time bounds
 * and visible-column bit mask. The constructor builds and centres the widgets through jbInit.
 * setEventFilter binds a filter, copies its state into the widgets with initFilterSelection and
 * initColumnsSelection, then shows the dialog. applyBut_actionPerformed copies the widgets back
 * with getFilterSelection and getColumnsSelection and calls applyView. OK runs Apply and then
 * hides, and Default resets the filter and reloads the widgets from it. setText re-reads every
 * label from the parent's properties and refills the combo boxes.
 */
package veltevan.vds;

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
import veltevan.message.EventFilter;

/**
 * Serves as a SetTextCall through setText, which relabels every widget that jbInit labelled.
 */
public class VdsEventOption extends JDialog implements SetTextCall {

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();

  /**
   * Owns the dialog and supplies every label string through getProperty.
   */
  DesktopFrame parent;
  /**
   * The filter being edited, set only by setEventFilter; the init and read-back methods and all
   * four button handlers dereference it, so it must be set before any of them runs.
   */
  EventFilter emf;

  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton applyBut = new JButton();
  JButton cancelBut = new JButton();
  JButton okBut = new JButton();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JPanel filterPane = new JPanel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  GroupBox timeBox = new GroupBox();
  GroupBox typeBox = new GroupBox();
  /**
   * Box i stands for bit 1 << i of the type mask, so the 13 boxes cover 0x1 through 0x1000.
   */
  JCheckBox[] evtTypeChkBox = new JCheckBox[13];
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GroupBox sortBox = new GroupBox();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  /**
   * Four sort-priority slots, each listing the items of column; item 0 means the slot is unused
   * and item k means sort column k - 1.
   */
  JComboBox[] sortComboBox = new JComboBox[4];

  GridBagLayout gridBagLayout3 = new GridBagLayout();

  /**
   * Descending flag for the sort slot with the same index.
   */
  JCheckBox[] sortChkBox = new JCheckBox[4];

  JLabel jLabel5 = new JLabel();
  /**
   * Index 0 is the lower time bound and index 1 the upper; item 0 leaves that bound open, and item
   * 1 takes the date from the matching spinner.
   */
  JComboBox[] timeComboBox = new JComboBox[2];
  JLabel jLabel6 = new JLabel();

  GridBagLayout gridBagLayout4 = new GridBagLayout();
  /**
   * The spinner, model, editor text field, formatter factory, formatter and date format at each
   * index all belong to the same bound; they are kept so the editor's format can be replaced.
   */
  JSpinner[] timeSpinner = new JSpinner[2];

  SpinnerDateModel[] timeSpinnerModel = new SpinnerDateModel[2];
  JFormattedTextField[] ftxt = new JFormattedTextField[2];
  DefaultFormatterFactory[] factory = new DefaultFormatterFactory[2];
  DateFormatter[] formatter = new DateFormatter[2];
  SimpleDateFormat[] sdf = new SimpleDateFormat[2];

  JButton defBut = new JButton();

  /**
   * Item source for every sort combo; index 0 is the "none" entry, which is why stored sort keys
   * are offset by one.
   */
  final String[] column = new String[5];

  /**
   * Items for the lower-bound combo: open bound first, then a fixed time.
   */
  final String[] timeSel1 = new String[2];

  /**
   * Items for the upper-bound combo, in the same order as timeSel1.
   */
  final String[] timeSel2 = new String[2];
  JPanel columnsPane = new JPanel();
  GroupBox columnsBox = new GroupBox();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  /**
   * Boxes for the Index, Type and Time columns, mapped to bits 1, 4 and 8 of the column mask.
   */
  JCheckBox[] columnsChkBox = new JCheckBox[3];
  GridBagLayout gridBagLayout5 = new GridBagLayout();

  /**
   * Creates the dialog non-modal, so it does not block its owner; any exception from building is
   * only printed, which can leave the dialog partly built.
   */
  public VdsEventOption(DesktopFrame parent)
  {
    super(parent, parent.getProperty("EVtOptTitle"), false);
    this.parent = parent;
    try
    {
      jbInit();
      pack();
      // Centres on screen: for a 1280x1024 screen and a 400x500 dialog the location is (440, 262).
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = getSize();

      // The clamped size feeds only the position calculation, so the origin is never negative; the
      // dialog itself is not resized.
      if (size.height > screenSize.height)
        size.height = screenSize.height;
      if (size.width > screenSize.width)
        size.width = screenSize.width;
      setLocation((screenSize.width - size.width) / 2,
          (screenSize.height - size.height) / 2);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Loads the widgets from the new filter before showing them; because the dialog is non-modal,
   * setVisible returns at once and edits reach the filter only through Apply, OK or Default.
   */
  public void setEventFilter(EventFilter emf)
  {
    this.emf = emf;
    initFilterSelection();
    initColumnsSelection();
    this.setVisible(true);
  }

  /**
   * Each combo holds its own item list, so the refreshed strings are re-added after
   * removeAllItems; the combos then end up on their first item, and a later setEventFilter or
   * Default restores the filter's selections.
   */
  public void setText()
  {

    setTitle(parent.getProperty("EVtOptTitle"));
    column[0] = parent.getProperty("EvtOptColumnNon");
    column[1] = parent.getProperty("EvtOptColumnIndex");
    column[2] = parent.getProperty("EvtOptColumnType");
    column[3] = parent.getProperty("EvtOptColumnTime");
    column[4] = parent.getProperty("EvtOptColumnDescription");

    timeSel1[0] = parent.getProperty("EvtOptTimeFilterFirstEvt");
    timeSel1[1] = parent.getProperty("Time");

    timeSel2[0] = parent.getProperty("EvtOptTimeFilterLastEvt");
    timeSel2[1] = parent.getProperty("Time");

    for (int i = 0; i < sortChkBox.length; i++)
    {
      sortChkBox[i].setToolTipText(parent.getProperty("EvtOptDescendTip"));
      sortChkBox[i].setText(parent.getProperty("EvtOptDescend"));

      sortComboBox[i].removeAllItems();

      for (int j = 0; j < column.length; j++)
        sortComboBox[i].addItem(column[j]);
    }

    // Index 0 is filled from timeSel1 and index 1 from timeSel2, keeping the same item order as in
    // jbInit.
    for (int i = 0; i < 2; i++)
    {
      timeComboBox[i].removeAllItems();

      for (int j = 0; j < 2; j++)
      {
        if (i == 0)
          timeComboBox[i].addItem(timeSel1[j]);
        else
          timeComboBox[i].addItem(timeSel2[j]);
      }

    }

    evtTypeChkBox[0].setText(parent.getProperty("VDS_NTT_UNKNOWN"));
    evtTypeChkBox[1].setText(parent.getProperty("VDS_NTT_PACK"));
    evtTypeChkBox[2].setText(parent.getProperty("VDS_NTT_VOLUME"));
    evtTypeChkBox[3].setText(parent.getProperty("VDS_NTT_DISK"));
    evtTypeChkBox[4].setText(parent.getProperty("VDS_NTT_PARTITION"));
    evtTypeChkBox[5].setText(parent.getProperty("VDS_NTT_DRIVE_LETTER"));
    evtTypeChkBox[6].setText(parent.getProperty("VDS_NTT_FILE_SYSTEM"));
    evtTypeChkBox[7].setText(parent.getProperty("VDS_NTT_MOUNT_POINT"));
    evtTypeChkBox[8].setText(parent.getProperty("VDS_NTT_SUB_SYSTEM"));
    evtTypeChkBox[9].setText(parent.getProperty("VDS_NTT_CONTROLLER"));
    evtTypeChkBox[10].setText(parent.getProperty("VDS_NTT_DRIVE"));
    evtTypeChkBox[11].setText(parent.getProperty("VDS_NTT_LUN"));
    evtTypeChkBox[12].setText(parent.getProperty("VDS_NTT_SERVICE"));

    applyBut.setText(parent.getProperty("ButApply"));
    cancelBut.setText(parent.getProperty("ButCancel"));
    okBut.setText(parent.getProperty("ButOk"));
    defBut.setText(parent.getProperty("ButDefault"));

    timeBox.setLabel(parent.getProperty("EvtOptTime"));
    typeBox.setLabel(parent.getProperty("EvtOptType"));
    sortBox.setLabel(parent.getProperty("EvtOptSort"));

    jLabel1.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel2.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel3.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel4.setToolTipText(parent.getProperty("EvtOptSortPri"));

    jLabel5.setText(parent.getProperty("EvtOptTimeFrom") + ":");
    jLabel6.setText(parent.getProperty("EvtOptTimeTo") + ":");

    columnsBox.setLabel(parent.getProperty("EvtOptSelColumn"));
    columnsChkBox[0].setText(parent.getProperty("EvtOptColumnIndex"));
    columnsChkBox[1].setText(parent.getProperty("EvtOptColumnType"));
    columnsChkBox[2].setText(parent.getProperty("EvtOptColumnTime"));

    // Tabs are addressed by index: the filter tab is added first, so it is 0, and the columns tab
    // is 1.
    jTabbedPane1.setTitleAt(0, parent.getProperty("EvtOptFilter"));
    jTabbedPane1.setTitleAt(1, parent.getProperty("Columns"));

  }

  // init the panel
  private void jbInit() throws Exception
  {
    // The column and time strings must be filled before the combos are built from these arrays
    // below.
    this.setBackground(MainFrame.mainBackground);
    column[0] = parent.getProperty("EvtOptColumnNon");
    column[1] = parent.getProperty("EvtOptColumnIndex");
    column[2] = parent.getProperty("EvtOptColumnType");
    column[3] = parent.getProperty("EvtOptColumnTime");
    column[4] = parent.getProperty("EvtOptColumnDescription");

    timeSel1[0] = parent.getProperty("EvtOptTimeFilterFirstEvt");
    timeSel1[1] = parent.getProperty("Time");

    timeSel2[0] = parent.getProperty("EvtOptTimeFilterLastEvt");
    timeSel2[1] = parent.getProperty("Time");

    // Builds one descending box and one combo for each of the four sort slots.
    for (int i = 0; i < sortChkBox.length; i++)
    {
      sortChkBox[i] = new JCheckBox();
      sortChkBox[i].setBackground(MainFrame.mainBackground);
      sortChkBox[i]
          .setToolTipText(parent.getProperty("EvtOptDescendTip"));
      sortChkBox[i].setText(parent.getProperty("EvtOptDescend"));

      sortComboBox[i] = new JComboBox(column);
    }

    // Each bound gets its own model and spinner, and its editor's date formatter is given a
    // minute-precision yyyy-MM-dd HH:mm pattern; the casts rely on the spinner's default date
    // editor.
    for (int i = 0; i < timeSpinner.length; i++)
    {
      timeSpinnerModel[i] = new SpinnerDateModel();
      timeSpinner[i] = new JSpinner(timeSpinnerModel[i]);

      ftxt[i] = ((JSpinner.DefaultEditor) timeSpinner[i].getEditor())
          .getTextField();
      factory[i] = (DefaultFormatterFactory) ftxt[i].getFormatterFactory();
      formatter[i] = (DateFormatter) factory[i].getDefaultFormatter();
      sdf[i] = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      formatter[i].setFormat(sdf[i]);
      timeSpinner[i].setModel(timeSpinnerModel[i]);
    }

    // Keeps the lower-bound spinner usable only while the fixed-time item 1 is selected.
    timeComboBox[0] = new JComboBox(timeSel1);
    timeComboBox[0].addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {

        if (timeComboBox[0].getSelectedIndex() == 0)
          timeSpinner[0].setEnabled(false);
        else
          timeSpinner[0].setEnabled(true);
      }
    });
    // Does the same for the upper bound and spinner 1.
    timeComboBox[1] = new JComboBox(timeSel2);
    timeComboBox[1].addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {

        if (timeComboBox[1].getSelectedIndex() == 0)
          timeSpinner[1].setEnabled(false);
        else
          timeSpinner[1].setEnabled(true);
      }

    });

    // All 13 boxes are created before any of them is labelled below.
    for (int i = 0; i < evtTypeChkBox.length; i++)
    {
      evtTypeChkBox[i] = new JCheckBox();
      evtTypeChkBox[i].setBackground(MainFrame.mainBackground);
    }
    evtTypeChkBox[0].setText(parent.getProperty("VDS_NTT_UNKNOWN"));
    evtTypeChkBox[1].setText(parent.getProperty("VDS_NTT_PACK"));
    evtTypeChkBox[2].setText(parent.getProperty("VDS_NTT_VOLUME"));
    evtTypeChkBox[3].setText(parent.getProperty("VDS_NTT_DISK"));
    evtTypeChkBox[4].setText(parent.getProperty("VDS_NTT_PARTITION"));
    evtTypeChkBox[5].setText(parent.getProperty("VDS_NTT_DRIVE_LETTER"));
    evtTypeChkBox[6].setText(parent.getProperty("VDS_NTT_FILE_SYSTEM"));
    evtTypeChkBox[7].setText(parent.getProperty("VDS_NTT_MOUNT_POINT"));
    evtTypeChkBox[8].setText(parent.getProperty("VDS_NTT_SUB_SYSTEM"));
    evtTypeChkBox[9].setText(parent.getProperty("VDS_NTT_CONTROLLER"));
    evtTypeChkBox[10].setText(parent.getProperty("VDS_NTT_DRIVE"));
    evtTypeChkBox[11].setText(parent.getProperty("VDS_NTT_LUN"));
    evtTypeChkBox[12].setText(parent.getProperty("VDS_NTT_SERVICE"));

    panel1.setLayout(borderLayout1);

    // Each of the four buttons gets the shared button colour, an Alt mnemonic and an action
    // adapter built with this dialog.
    applyBut.setBackground(MainFrame.buttonColor);
    applyBut.setBorderPainted(true);
    applyBut.setMnemonic('A');
    applyBut.setText(parent.getProperty("ButApply"));
    applyBut.addActionListener(new ViewDialog_applyBut_actionAdapter(this));

    cancelBut.setBackground(MainFrame.buttonColor);
    cancelBut.setMnemonic('C');
    cancelBut.setText(parent.getProperty("ButCancel"));
    cancelBut.addActionListener(new ViewDialog_cancelBut_actionAdapter(this));

    okBut.setBackground(MainFrame.buttonColor);
    okBut.setMnemonic('O');
    okBut.setText(parent.getProperty("ButOk"));
    okBut.addActionListener(new ViewDialog_okBut_actionAdapter(this));

    filterPane.setBackground(MainFrame.mainBackground);
    filterPane.setDebugGraphicsOptions(0);
    filterPane.setLayout(verticalFlowLayout1);

    timeBox.setLabel(parent.getProperty("EvtOptTime"));
    timeBox.setLayout(gridBagLayout4);

    typeBox.setLabel(parent.getProperty("EvtOptType"));
    typeBox.setLayout(gridBagLayout2);

    sortBox.setLabel(parent.getProperty("EvtOptSort"));
    sortBox.setLayout(gridBagLayout3);

    jLabel1.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel1.setText(parent.getProperty("1st."));

    jLabel2.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel2.setText(parent.getProperty("2nd."));

    jLabel3.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel3.setText(parent.getProperty("3rd."));

    jLabel4.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel4.setText(parent.getProperty("4th."));

    jLabel5.setText(parent.getProperty("EvtOptTimeFrom") + ":");
    jLabel6.setText(parent.getProperty("EvtOptTimeTo") + ":");

    defBut.setBackground(MainFrame.buttonColor);
    defBut.setMnemonic('D');
    defBut.setText(parent.getProperty("ButDefault"));
    defBut.addActionListener(new ViewDialog_defBut_actionAdapter(this));

    // Fixing the size keeps the layout at the size set by pack in the constructor.
    this.setResizable(false);

    columnsBox.setLabel(parent.getProperty("EvtOptSelColumn"));
    columnsBox.setLayout(gridBagLayout5);
    columnsPane.setLayout(verticalFlowLayout2);
    // Labelled with the same keys as column[1] to column[3], in that order.
    columnsChkBox[0] = new JCheckBox(parent.getProperty("EvtOptColumnIndex"));
    columnsChkBox[1] = new JCheckBox(parent.getProperty("EvtOptColumnType"));
    columnsChkBox[2] = new JCheckBox(parent.getProperty("EvtOptColumnTime"));

    jPanel1.setBackground(MainFrame.mainBackground);
    jTabbedPane1.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);
    columnsPane.setBackground(MainFrame.mainBackground);

    // panel1 holds the tabbed pane in its centre and the button row in the south; the buttons are
    // added in the order OK, Cancel, Apply, Default.
    this.getContentPane().add(panel1);
    panel1.add(jPanel1, java.awt.BorderLayout.CENTER);
    panel1.add(jPanel2, java.awt.BorderLayout.SOUTH);
    jPanel2.add(okBut, null);
    jPanel2.add(cancelBut, null);
    jPanel2.add(applyBut, null);
    jPanel2.add(defBut, null);
    jPanel1.add(jTabbedPane1, null);
    // Adding this tab before columnsPane makes it tab 0, which setText relies on.
    jTabbedPane1.add(filterPane, parent.getProperty("EvtOptFilter"));
    filterPane.add(sortBox, null);
    filterPane.add(typeBox, null);
    filterPane.add(timeBox, null);
    // timeBox uses a two-row grid: row 0 holds the lower bound and row 1 the upper, each as label,
    // combo and then spinner in column 2.
    timeBox.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));
    timeBox.add(timeComboBox[0], new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));
    timeBox.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));
    jTabbedPane1.add(columnsPane, parent.getProperty("Columns"));
    timeBox.add(timeComboBox[1], new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    // Type box i goes to column i % 3 and row i / 3; for example box 7 sits at column 1, row 2,
    // and box 12 alone in row 4.
    typeBox.add(evtTypeChkBox[0], new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    typeBox.add(evtTypeChkBox[1], new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    typeBox.add(evtTypeChkBox[2], new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    typeBox.add(evtTypeChkBox[3], new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    typeBox.add(evtTypeChkBox[4], new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    typeBox.add(evtTypeChkBox[5], new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    typeBox.add(evtTypeChkBox[6], new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    typeBox.add(evtTypeChkBox[7], new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    typeBox.add(evtTypeChkBox[8], new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    typeBox.add(evtTypeChkBox[9], new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    typeBox.add(evtTypeChkBox[10], new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    typeBox.add(evtTypeChkBox[11], new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    typeBox.add(evtTypeChkBox[12], new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));
    // Sort rows 1 to 4 hold the priority label, a combo that takes all spare width (weightx 1.0),
    // and the descending box.
    sortBox.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(sortComboBox[0], new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,
            0, 5, 0), 0, 0));
    sortBox.add(sortComboBox[1], new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,
            0, 5, 0), 0, 0));
    sortBox.add(sortComboBox[2], new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,
            0, 5, 0), 0, 0));
    sortBox.add(sortComboBox[3], new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,
            0, 5, 0), 0, 0));
    sortBox.add(sortChkBox[0], new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    sortBox.add(sortChkBox[1], new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    sortBox.add(sortChkBox[2], new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    sortBox.add(sortChkBox[3], new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    timeBox.add(timeSpinner[0], new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    timeBox.add(timeSpinner[1], new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    // The three column boxes share a single row.
    columnsPane.add(columnsBox, null);
    columnsBox.add(columnsChkBox[0], new GridBagConstraints(0, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
            5, 0), 0, 0));
    columnsBox.add(columnsChkBox[1], new GridBagConstraints(1, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
            5, 0), 0, 0));
    columnsBox.add(columnsChkBox[2], new GridBagConstraints(2, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
            5, 0), 0, 0));

  }

  /**
   * Loads the widgets from emf; for example a type mask of 0x15 checks boxes 0, 2 and 4, and bits
   * above 0x1000 have no box.
   */
  protected void initFilterSelection()
  {
    // Stored key k selects combo item k + 1: sortingFilter [2] with descend [true] puts slot 0 on
    // column[3] and checks it; more than four keys would overrun the four slots.
    for (int i = 0; i < emf.sortingFilter.size(); i++)
    {
      int sol = ((Integer) emf.sortingFilter.get(i)).intValue();
      boolean desc = ((Boolean) emf.sortingDescendFilter.get(i)).booleanValue();
      sortComboBox[i].setSelectedIndex(sol + 1);
      sortChkBox[i].setSelected(desc);
    }
    // Starts after the last filled slot and clears every slot not covered by a stored key.
    int i = 0 + emf.sortingFilter.size();
    for (; i < sortComboBox.length; i++)
    {
      sortComboBox[i].setSelectedIndex(0);
      sortChkBox[i].setSelected(false);
    }
    // one bit per event type, in check box order
    evtTypeChkBox[0].setSelected((emf.getTypeFilter() & 0x1) > 0);
    evtTypeChkBox[1].setSelected((emf.getTypeFilter() & 0x2) > 0);
    evtTypeChkBox[2].setSelected((emf.getTypeFilter() & 0x4) > 0);
    evtTypeChkBox[3].setSelected((emf.getTypeFilter() & 0x8) > 0);
    evtTypeChkBox[4].setSelected((emf.getTypeFilter() & 0x10) > 0);
    evtTypeChkBox[5].setSelected((emf.getTypeFilter() & 0x20) > 0);
    evtTypeChkBox[6].setSelected((emf.getTypeFilter() & 0x40) > 0);
    evtTypeChkBox[7].setSelected((emf.getTypeFilter() & 0x80) > 0);
    evtTypeChkBox[8].setSelected((emf.getTypeFilter() & 0x100) > 0);
    evtTypeChkBox[9].setSelected((emf.getTypeFilter() & 0x200) > 0);
    evtTypeChkBox[10].setSelected((emf.getTypeFilter() & 0x400) > 0);
    evtTypeChkBox[11].setSelected((emf.getTypeFilter() & 0x800) > 0);
    evtTypeChkBox[12].setSelected((emf.getTypeFilter() & 0x1000) > 0);
    // A null bound means unbounded (item 0). A set bound selects item 1 and loads the stored date
    // into the spinner.
    for (i = 0; i < 2; i++)
      if (emf.getTimeFilter()[i] == null)
        timeComboBox[i].setSelectedIndex(0);
      else
      {
        // The stored date goes into the model before item 1 is selected, so the spinner already
        // holds it when it is enabled.
        timeSpinnerModel[i].setValue(emf.getTimeFilter()[i]);
        timeComboBox[i].setSelectedIndex(1);
      }
  }

  /**
   * Bits 1, 4 and 8 drive the Index, Type and Time boxes; a mask of 0x5 checks Index and Type and
   * leaves Time clear.
   */
  protected void initColumnsSelection()
  {
    columnsChkBox[0].setSelected((emf.getColumnFilter() & 1) > 0);
    columnsChkBox[0].setBackground(MainFrame.mainBackground);
    columnsChkBox[1].setSelected((emf.getColumnFilter() & 4) > 0);
    columnsChkBox[1].setBackground(MainFrame.mainBackground);
    columnsChkBox[2].setSelected((emf.getColumnFilter() & 8) > 0);
    columnsChkBox[2].setBackground(MainFrame.mainBackground);

  }

  /**
   * Rebuilds the mask from zero, so any bit other than 1, 4 and 8 is cleared; Index plus Time
   * gives 1 | 8 = 9.
   */
  private void getColumnsSelection()
  {
    emf.setColumnFilter(0);

    if (columnsChkBox[0].isSelected())
    {
      emf.setColumnFilter(emf.getColumnFilter()
          | 1);
    }

    if (columnsChkBox[1].isSelected())
    {
      emf.setColumnFilter(emf.getColumnFilter()
          | 4);
    }

    if (columnsChkBox[2].isSelected())
    {
      emf.setColumnFilter(emf.getColumnFilter()
          | 8);
    }
  }

  /**
   * Writes the widgets back into emf, replacing its sort lists, type mask and time bounds.
   */
  private void getFilterSelection()
  {
    int i;

    // Both lists are cleared together and filled in step, so entry i of each describes the same
    // sort key.
    emf.sortingFilter.clear();
    emf.sortingDescendFilter.clear();

    // Unused slots are skipped and later ones move up: slot 0 none, slot 1 on column[4], and slot
    // 2 on column[2] descending give sortingFilter [3, 1] and descend [false, true]; a column
    // chosen in two slots is added once per slot.
    for (i = 0; i < sortComboBox.length; i++)
    {
      if (sortComboBox[i].getSelectedIndex() == 0)
        continue;

      emf.sortingFilter.add(new Integer(sortComboBox[i].getSelectedIndex() - 1));
      emf.sortingDescendFilter.add(new Boolean(sortChkBox[i].isSelected()));
    }

    // Starts from zero and ORs in 1 << i for each checked box i; all 13 checked gives 0x1FFF.
    emf.setTypeFilter(0);
    if (evtTypeChkBox[0].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x1);
    }

    if (evtTypeChkBox[1].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x2);
    }

    if (evtTypeChkBox[2].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x4);
    }

    if (evtTypeChkBox[3].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x8);
    }

    if (evtTypeChkBox[4].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x10);
    }

    if (evtTypeChkBox[5].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x20);
    }

    if (evtTypeChkBox[6].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x40);
    }

    if (evtTypeChkBox[7].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x80);
    }
    if (evtTypeChkBox[8].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x100);
    }

    if (evtTypeChkBox[9].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x200);
    }

    if (evtTypeChkBox[10].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x400);
    }

    if (evtTypeChkBox[11].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x800);
    }

    if (evtTypeChkBox[12].isSelected())
    {
      emf.setTypeFilter(emf.getTypeFilter() | 0x1000);
    }
    // A fresh array starts with both bounds null, meaning open, which matches how
    // initFilterSelection reads null.
    emf.setTimeFilter(new Date[2]);

    // A bound is stored only when its combo is on item 1, so a date left in a disabled spinner is
    // ignored.
    if (timeComboBox[0].getSelectedIndex() == 1)
      emf.getTimeFilter()[0] = (Date) timeSpinnerModel[0].getDate();

    if (timeComboBox[1].getSelectedIndex() == 1)
      emf.getTimeFilter()[1] = (Date) timeSpinnerModel[1].getDate();

  }

  /**
   * doClick runs the Apply listeners before returning, so the filter is updated and applied before
   * the dialog hides.
   */
  void okBut_actionPerformed(ActionEvent e)
  {
    applyBut.doClick();
    this.setVisible(false);
  }

  /**
   * Hides without touching emf; the unsaved widget edits are replaced on the next setEventFilter.
   */
  void cancelBut_actionPerformed(ActionEvent e)
  {
    this.setVisible(false);
  }

  /**
   * Both read-backs must finish before applyView, so the view sees the complete new filter.
   */
  void applyBut_actionPerformed(ActionEvent e)
  {
    getFilterSelection();
    getColumnsSelection();
    emf.applyView();
  }

  /**
   * Unlike Apply, this never reads the widgets, so unsaved edits are lost; the widgets are
   * reloaded from the defaults before the view is refreshed.
   */
  void defBut_actionPerformed(ActionEvent e)
  {
    emf.defaultFilter();
    emf.defaultColumn();

    initFilterSelection();
    initColumnsSelection();
    emf.applyView();
  }
}
