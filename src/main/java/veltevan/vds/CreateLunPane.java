/*
 * Builds a Swing form for creating a LUN on one VDS system picked from a combo box, and shows it
 * in the main frame when the navigation tree's root node for this pane is selected. Choosing a
 * system, cancelling, showing the pane, or finishing a create all go through
 * systemCbx_actionPerformed, which resets the title, drive table, unmask list, type list and size.
 * The OK button hands the work to a SwingWorker. That worker collects the chosen drives, the size
 * in bytes, a numeric LUN type, the unmask list and a hint byte array, calls createLun, and then
 * refreshes the host and system views. All text comes from parent.getProperty, so setText re-reads
 * every label and rebuilds the type list.
 */
package veltevan.vds;

import jalterix.data.VdsHint;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.message.JOptionPanel;
import veltevan.view.ProgressDialog;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * Form for one LUN creation; selVds and the drive and unmask panes hold the state that the OK
 * handler reads, and the adapter classes below route button and combo events into it.
 */
public class CreateLunPane extends JPanel implements SetTextCall{
  DefaultMutableTreeNode rootNode;
  /**
   * Handed to the navigation tree through getTreeSelectionListener; it reacts only to the node
   * whose label equals the CreateLunPane_RootNode property.
   */
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  PanelTitle title ;

  VdsMainFrame parent;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GroupBox groupBox1 = new GroupBox();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabel3 = new JLabel();
  JTextField maxDriveCountTxt = new JTextField();
  JLabel jLabel4 = new JLabel();
  JTextField expMaxSizeTxt = new JTextField();
  JLabel jLabel5 = new JLabel();
  JTextField readSizeTxt = new JTextField();
  JLabel jLabel6 = new JLabel();
  JTextField readAlignTxt = new JTextField();
  JLabel jLabel7 = new JLabel();
  JTextField writeSizeTxt = new JTextField();
  JLabel jLabel8 = new JLabel();
  JTextField writeAlignTxt = new JTextField();
  JLabel jLabel9 = new JLabel();
  JTextField stripeSizeTxt = new JTextField();
  JComboBox rebuildPCbx = new JComboBox();
  JLabel jLabel10 = new JLabel();
  JCheckBox crashChk = new JCheckBox();
  JCheckBox mapChk = new JCheckBox();
  JCheckBox seqWriteChk = new JCheckBox();
  JCheckBox mostReadChk = new JCheckBox();
  JCheckBox wtChk = new JCheckBox();
  JCheckBox yankChk = new JCheckBox();
  JCheckBox seqReadChk = new JCheckBox();
  JCheckBox hwsumChk = new JCheckBox();
  JCheckBox readbackChk = new JCheckBox();
  JPanel jPanel3 = new JPanel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JTextField sizeTxt = new JTextField();
  JLabel jLabel2 = new JLabel();
  JComboBox typeCbx = new JComboBox();
  JPanel jPanel4 = new JPanel();
  JButton cancelBut = new JButton();
  JButton okBut = new JButton();
  JOptionPanel msg;
  JPanel jPanel5 = new JPanel();
  JComboBox systemCbx = new JComboBox();
  /**
   * Set only by initCreateInfor from the combo's selected index; the OK handler creates the LUN on
   * this system.
   */
  VdsSystem selVds;

  PaneLayout paneLayout1 = new PaneLayout();
  JButton unmaskBut = new JButton();

  /**
   * The right-hand table of this pane holds the drives chosen for the new LUN; each row's first
   * column is a drive index into selVds.
   */
  SelectionPane driveSelPane;
  UnmaskListPane maskListPane;
  /**
   * Modal (third constructor argument true), so unmaskBut_actionPerformed blocks until the user
   * closes the unmask list.
   */
  JDialog maskDialog;

  /**
   * jbInit must run first because it registers the systemCbx listener and builds the panes that
   * listener touches. initSysSelCbx then fills the combo, and adding the first item selects it and
   * fires that listener. Failures are only logged, so the pane may come up partly built.
   */
  public CreateLunPane(VdsMainFrame parent) {
    this.parent=parent;
    msg=parent.msg;
    try {
      jbInit();
      initSysSelCbx();
    }
    catch(Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  /**
   * The caller attaches this listener to its JTree; the same instance is kept in treeListener.
   */
  public TreeSelectionListener getTreeSelectionListener(){
    return treeListener;
  }

  /**
   * Creates the sub-panes and the modal unmask dialog, then fills default values and lays out the
   * components. The vertical flow order is title, system combo, drive selection, size/type/unmask
   * row, hint group, buttons.
   */
  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("CreateLunPane_RootNode"));
    title = new PanelTitle(parent.getProperty("CreateLunPane_Title"));
    driveSelPane = new SelectionPane(parent,0,parent.getProperty("SelectDrive_Left_Title"),parent.getProperty("SelectDrive_Right_Title"));
    maskListPane=new UnmaskListPane(parent);
    maskDialog=new JDialog(parent.desk,parent.getProperty("UnmaskDialog_Title"),true);
    maskDialog.getContentPane().add(maskListPane);
    maskDialog.pack();
    // Centres the dialog on the screen, using the size that pack() just computed; for example, on
    // a 1280x1024 screen a 400x300 dialog lands at (440, 362).
    Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
    maskDialog.setBounds((screenSize.width - maskDialog.getSize().width) / 2,
                       (screenSize.height - maskDialog.getSize().height) / 2,
                       maskDialog.getSize().width,
                       maskDialog.getSize().height );
    // Items "0" to "16" are added in order, so the selected index equals the rebuild priority
    // value, which getHintByte writes directly.
    for(int i=0;i<=16;i++)
      rebuildPCbx.addItem(String.valueOf(i));

    // Hint fields and size start at "0", so an untouched form still parses; a field cleared by the
    // user is treated as 0 in getHintByte.
    expMaxSizeTxt.setText("0");
    readSizeTxt.setText("0");
    readAlignTxt.setText("0");
    writeSizeTxt.setText("0");
    writeAlignTxt.setText("0");
    maxDriveCountTxt.setText("0");
    stripeSizeTxt.setText("0");
    sizeTxt.setText("0");

    this.setLayout(verticalFlowLayout1);
    jPanel1.setLayout(gridBagLayout1);
    groupBox1.setLabel("VDS_Hint");
    groupBox1.setLayout(gridBagLayout2);
    jLabel3.setText("Expected Max Size");
    maxDriveCountTxt.setColumns(5);
    jLabel4.setText("Max Drive Count");
    jLabel5.setText("Optimal Read Size");
    readSizeTxt.setColumns(5);
    jLabel6.setText("Optimal Read Alignment");
    jLabel7.setText("Optimal Write Size");
    jLabel8.setText("Optimal Write Alignment");
    jLabel9.setText("Stripe Size(KB)");
    stripeSizeTxt.setColumns(5);
    jLabel10.setText("Rebuild Priority");
    crashChk.setText("Fast Crash Recovery");
    mapChk.setText("ReMap");
    seqWriteChk.setText("Opt for Seq Write");
    mostReadChk.setText("Mostly Reads");
    wtChk.setText("WriteThrough");
    yankChk.setText("Yankable ");
    seqReadChk.setText("Opt for Seq Read");
    hwsumChk.setText("HW Checksum");
    readbackChk.setText("Readback Verify");
    jPanel3.setDebugGraphicsOptions(0);
    jPanel3.setLayout(gridBagLayout3);
    jLabel1.setText(parent.getProperty("SizeTxt"));
    jLabel2.setText(parent.getProperty("TypeTxt"));
    sizeTxt.setColumns(10);
    cancelBut.setText(parent.getProperty("ButCancel"));
    okBut.setText(parent.getProperty("ButOk"));
    cancelBut.addActionListener(new CreateLunPane_cancelBut_actionAdapter(this));
    okBut.addActionListener(new CreateLunPane_okBut_actionAdapter(this));
    expMaxSizeTxt.setColumns(5);
    writeSizeTxt.setColumns(5);
    readAlignTxt.setColumns(5);
    writeAlignTxt.setColumns(5);
    setBackground(veltevan.MainFrame.mainBackground);
    groupBox1.setBackground(veltevan.MainFrame.mainBackground);
    jPanel1.setBackground(veltevan.MainFrame.mainBackground);
    jPanel3.setBackground(veltevan.MainFrame.mainBackground);
    jPanel4.setBackground(veltevan.MainFrame.mainBackground);
    crashChk.setBackground(veltevan.MainFrame.mainBackground);
    mostReadChk.setBackground(veltevan.MainFrame.mainBackground);
    seqReadChk.setBackground(veltevan.MainFrame.mainBackground);
    seqWriteChk.setBackground(veltevan.MainFrame.mainBackground);
    mapChk.setBackground(veltevan.MainFrame.mainBackground);
    readbackChk.setBackground(veltevan.MainFrame.mainBackground);
    wtChk.setBackground(veltevan.MainFrame.mainBackground);
    hwsumChk.setBackground(veltevan.MainFrame.mainBackground);
    yankChk.setBackground(veltevan.MainFrame.mainBackground);
    systemCbx.addActionListener(new CreateLunPane_systemCbx_actionAdapter(this));
    jPanel5.setLayout(paneLayout1);
    unmaskBut.setText("UnMasking Set");
    unmaskBut.addActionListener(new CreateLunPane_unmaskBut_actionAdapter(this));
    // Inside groupBox1, columns 0-3 hold label/field pairs in rows 0-3, and columns 4-5 hold the
    // flag checkboxes.
    jPanel1.add(groupBox1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    groupBox1.add(jLabel4, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    groupBox1.add(maxDriveCountTxt, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(expMaxSizeTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(readSizeTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(jLabel6, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    groupBox1.add(readAlignTxt, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(jLabel7, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(writeSizeTxt, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(jLabel8, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    groupBox1.add(writeAlignTxt, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(jLabel9, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(stripeSizeTxt, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The only hint control stretched horizontally, so the combo fills the width of column 3.
    groupBox1.add(rebuildPCbx, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(jLabel10, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    groupBox1.add(crashChk, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    groupBox1.add(mapChk, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(mostReadChk, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    groupBox1.add(wtChk, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(seqReadChk, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    groupBox1.add(hwsumChk, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    groupBox1.add(readbackChk, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    groupBox1.add(seqWriteChk, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    groupBox1.add(yankChk, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(sizeTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    jPanel3.add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
    jPanel3.add(typeCbx, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(unmaskBut, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
    jPanel4.add(okBut, null);
    jPanel4.add(cancelBut, null);
    // PaneLayout places the system combo as the single "Root" pane with proportion 1.0, giving it
    // the whole of jPanel5.
    jPanel5.add(systemCbx, new PaneConstraints("systemCbx", "systemCbx", "Root", 1.0f));
    add(title,null);
    add(jPanel5,null);
    add(driveSelPane, null);
    add(jPanel3, null);
    add(jPanel1, null);
    add(jPanel4, null);
  }

  /**
   * Re-reads every localized string after a property change. The title needs a selected item in
   * systemCbx, because getSelectedItem().toString() is called on it.
   */
  public void setText(){
    // #TARGET# in the title property is replaced with the selected system's toString, for example
    // "Create LUN on #TARGET#" becomes "Create LUN on " followed by that system's text; replaceAll
    // treats the pattern as a regex.
    title.setTitle(parent.getProperty("CreateLunPane_Title").replaceAll("#TARGET#",systemCbx.getSelectedItem().toString()));
    rootNode.setUserObject(parent.getProperty("CreateLunPane_RootNode"));
    driveSelPane.setTabelTitle(parent.getProperty("SelectDrive_Left_Title"),parent.getProperty("SelectDrive_Right_Title"));
    maskDialog.setTitle(parent.getProperty("UnmaskDialog_Title"));
    cancelBut.setText(parent.getProperty("ButCancel"));
    okBut.setText(parent.getProperty("ButOk"));
    jLabel1.setText(parent.getProperty("SizeTxt"));
    jLabel2.setText(parent.getProperty("TypeTxt"));
    // Rebuilding the type list keeps its items equal to the current property texts that
    // getSelLunTypeValue compares against; the selection goes back to the first type.
    initTypeCbx();

  }

  /**
   * Removing the items leaves no selection and adding the first one selects it; each change can
   * fire systemCbx_actionPerformed, which skips index -1. The combo holds the VdsSystem objects
   * themselves, so its indices line up with parent.vds.vdss.
   */
  public void initSysSelCbx(){
    systemCbx.removeAllItems();
    for (int index = 0; index < parent.vds.vdss.size(); index++) {
      systemCbx.addItem(parent.vds.vdss.get(index));
    }
  }

  /**
   * Root node for the caller's navigation tree; setText keeps its label in step with the property
   * used to recognise it in the tree listener.
   */
  public DefaultMutableTreeNode getRootNode(){
    return this.rootNode;
  }

  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
      // The event source is cast to JTree; a null last selection, for example after the selection
      // is cleared, is ignored.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) ( (JTree)treeSelectionEvent.getSource()).getLastSelectedPathComponent();
      if (node == null)
        return;

      // Matching is by label text, so any node whose user object equals the CreateLunPane_RootNode
      // property swaps this pane in.
      if (node.getUserObject().equals(parent.getProperty("CreateLunPane_RootNode"))) {
        parent.contentViewSP.getViewport().removeAll();
        parent.contentViewSP.getViewport().add(CreateLunPane.this);
        // Resets the form for the selected system each time the pane is shown; the event argument
        // is never read, so null is passed.
        systemCbx_actionPerformed(null);
        parent.contentViewSP.revalidate();
        parent.contentViewSP.repaint();
      }
    }
  }

  /**
   * Index is a position in parent.vds.vdss, taken from systemCbx, whose items are copied from the
   * same list in initSysSelCbx.
   */
  public void initCreateInfor(int index){
    selVds=(VdsSystem)parent.vds.vdss.get(index);
    initTypeCbx();

    // Reloads the drive tables for the new system, which also clears any previously chosen drives.
    driveSelPane.initTableData(selVds,null);
    maskListPane.reset();
    sizeTxt.setText("0");
  }

  /**
   * Eight types are added in the same order as the codes in getSelLunTypeValue.
   */
  public void initTypeCbx(){
    typeCbx.removeAllItems();
    typeCbx.addItem(parent.getProperty("VDS_LT_DEFAULT"));
    typeCbx.addItem(parent.getProperty("VDS_LT_FAULT_TOLERANT"));
    typeCbx.addItem(parent.getProperty("VDS_LT_NON_FAULT_TOLERANT"));
    typeCbx.addItem(parent.getProperty("VDS_LT_SIMPLE"));
    typeCbx.addItem(parent.getProperty("VDS_LT_SPAN"));
    typeCbx.addItem(parent.getProperty("VDS_LT_STRIPE"));
    typeCbx.addItem(parent.getProperty("VDS_LT_MIRROR"));
    typeCbx.addItem(parent.getProperty("VDS_LT_PARITY"));
  }

  /**
   * Maps a displayed type label back to its numeric code by comparing it with the current property
   * texts; for example the VDS_LT_MIRROR text gives 13. A text matching none of them gives 0. If
   * two properties share a text, the earlier branch wins.
   */
  public int getSelLunTypeValue(String type){
    if (type.equals(parent.getProperty("VDS_LT_DEFAULT")))
      return 1;
    else if (type.equals(parent.getProperty("VDS_LT_FAULT_TOLERANT")))
      return 2;
    else if (type.equals(parent.getProperty("VDS_LT_NON_FAULT_TOLERANT")))
      return 3;
    else if (type.equals(parent.getProperty("VDS_LT_SIMPLE")))
      return 10;
    else if (type.equals(parent.getProperty("VDS_LT_SPAN")))
      return 11;
    else if (type.equals(parent.getProperty("VDS_LT_STRIPE")))
      return 12;
    else if (type.equals(parent.getProperty("VDS_LT_MIRROR")))
      return 13;
    else if (type.equals(parent.getProperty("VDS_LT_PARITY")))
      return 14;
    else
      return 0;
  }


  /**
   * Runs on combo selection and is also called directly with null by the tree listener, cancel,
   * and the end of a successful create.
   */
  public void systemCbx_actionPerformed(ActionEvent e) {
    int index=systemCbx.getSelectedIndex();
    // -1 occurs while the combo is empty or being cleared in initSysSelCbx; nothing is reset then.
    if(index!=-1){
      title.setTitle(parent.getProperty("CreateLunPane_Title").replaceAll("#TARGET#",systemCbx.getSelectedItem().toString()));
      initCreateInfor(index);
    }
  }

  /**
   * Copies the progress dialog into a final local so the anonymous worker can use it; its message
   * is set here before the worker starts.
   */
  void okBut_actionPerformed(ActionEvent e) {
    final  ProgressDialog dlgProgress=parent.dlgProgress;
    dlgProgress.setActionMsg(parent.getProperty("CreateLunPane_RootNode"),parent.getProperty("CreateLunPane_LunCreating"));
    // construct holds the whole create sequence, so a failure at any step, including a
    // number-parse error in the form, ends up in its single catch block.
    SwingWorker  worker=new SwingWorker(){
      public Object construct(){
        try{
          parent.dlgProgress.setVisible(true);
          // Rows of the right-hand drive table; column 0 holds an Integer drive index, resolved
          // through selVds.getDriveByIndex. An empty table gives an empty drive list.
          Vector  data=(Vector)driveSelPane.rightDataModel.getDataVector();
          ArrayList drvs=new ArrayList();
          for(int i=0;i<data.size();i++){
            int io=((Integer)(((Vector)data.get(i)).get(0))).intValue();
            drvs.add(selVds.getDriveByIndex(io));
          }
          // An empty size leaves 0. The parsed int is widened to long before the shift, so 4096 MB
          // becomes 4096<<20 = 4294967296 bytes without int overflow; non-numeric text throws
          // NumberFormatException.
          long lmt=0;
          // size is entered in MB and passed in bytes
          if(sizeTxt.getText()==null||sizeTxt.getText().length()==0);
          else
            lmt=(long)Integer.parseInt(sizeTxt.getText().trim())<<20;
          // An unmatched label would give type 0, but typeCbx only offers texts that
          // getSelLunTypeValue recognises.
          int lt=getSelLunTypeValue(typeCbx.getSelectedItem().toString());
          String list=maskListPane.getUnmaskListString();
          byte[] hint=getHintByte();
          // The unmask list is cleared before createLun runs, so after a failed create it has to
          // be entered again.
          maskListPane.reset();
          selVds.createLun(drvs, lmt, lt, list, hint);
          // After creating, refreshes the first host in vdsHosts and the selected system, then
          // resets the form for the next LUN.
          parent.refreshVdsHostSystem((VdsHostSystem)parent.vds.vdsHosts.get(0),true);
          parent.refreshVdsSystem(selVds,true);
          dlgProgress.setVisible(false);
          systemCbx_actionPerformed(null);
        }catch(Exception e){
          // getVdsMessage turns the exception message into display text; "not-define" means no
          // text was found, so the generic VDS_createLunFail text is shown instead.
          Tool.printDebugMsg(e);
          dlgProgress.setVisible(false);
          e.printStackTrace();
          String msgs = parent.getVdsMessage(e.getMessage());
          if (msgs.equalsIgnoreCase("not-define")) msgs = parent.desk.getProperty("VDS_createLunFail");
          msg.showMessageDialog(msgs + " .", parent.getProperty("notificationDialogTitle_Error"), 0);
        }
        // The worker itself is the result; no caller reads a value from it here.
        return this;
    	}
    };
    worker.start();
  }

  /**
   * Looks up a message key and falls back to the generic create-failure text when the property
   * reads "not-defined"; otherwise " !" is appended.
   */
  private String createLunMsg(String key){
    String message = parent.getProperty("VDS_createLunFail");
     if(parent.getProperty(key).equalsIgnoreCase("not-defined")){
       return message;
     }else
       return parent.getProperty(key)+" !";
  }

  /**
   * Builds the hint block. The last two arguments of each Tool.setValue call step through the
   * array as offset and width: 0/8 flag mask, 8/8 expected max size, then 4-byte fields at 16, 20,
   * 24, 28, 32 and 36, 2 bytes at 40, and single bytes 42-50 for the nine checkboxes.
   */
  private byte [] getHintByte(){
    // A new Java byte array is zero-filled, so an unticked checkbox leaves its byte at 0 and only
    // ticked ones are written.
    byte[] hint=new byte[VdsHint.VDS_HINT_SIZE];
    // The mask always has all nine VdsHint flags set, whatever the checkboxes show; the ticked
    // state is carried only by the bytes at 42 to 50.
    Tool.setValue(hint,
                  VdsHint.VDS_HINT_FASTCRASHRECOVERYREQUIRED|
                  VdsHint.VDS_HINT_MOSTLYREADS|
                  VdsHint.VDS_HINT_OPTIMIZEFORSEQUENTIALREADS|
                  VdsHint.VDS_HINT_OPTIMIZEFORSEQUENTIALWRITES|
                  VdsHint.VDS_HINT_READBACKVERIFYENABLED|
                  VdsHint.VDS_HINT_REMAPENABLED|
                  VdsHint.VDS_HINT_WRITETHROUGHCACHINGENABLED|
                  VdsHint.VDS_HINT_HARDWARECHECKSUMENABLED|
                  VdsHint.VDS_HINT_ISYANKABLE,0,8);
    // Empty means 0. Only the size field in the OK handler is trimmed, so here text with spaces or
    // non-digits throws NumberFormatException, which ends the create through the caller's catch.
    if(expMaxSizeTxt.getText()==null||expMaxSizeTxt.getText().length()==0)
      Tool.setValue(hint,0,8,8);
    else
      Tool.setValue(hint,Long.parseLong(expMaxSizeTxt.getText()),8,8);
    if(readSizeTxt.getText()==null||readSizeTxt.getText().length()==0)
      Tool.setValue(hint,0,16,4);
    else
      Tool.setValue(hint,Integer.parseInt(readSizeTxt.getText()),16,4);
    if(readAlignTxt.getText()==null||readAlignTxt.getText().length()==0)
      Tool.setValue(hint,0,20,4);
    else
      Tool.setValue(hint,Integer.parseInt(readAlignTxt.getText()),20,4);
    if(writeSizeTxt.getText()==null||writeSizeTxt.getText().length()==0)
      Tool.setValue(hint,0,24,4);
    else
      Tool.setValue(hint,Integer.parseInt(writeSizeTxt.getText()),24,4);
    if(writeAlignTxt.getText()==null||writeAlignTxt.getText().length()==0)
      Tool.setValue(hint,0,28,4);
    else
      Tool.setValue(hint,Integer.parseInt(writeAlignTxt.getText()),28,4);
    if(maxDriveCountTxt.getText()==null||maxDriveCountTxt.getText().length()==0)
      Tool.setValue(hint,0,32,4);
    else
      Tool.setValue(hint,Integer.parseInt(maxDriveCountTxt.getText()),32,4);
    // The field is in KB and is shifted into bytes as an int; for example 64 becomes 64<<10 =
    // 65536.
    if(stripeSizeTxt.getText()==null||stripeSizeTxt.getText().length()==0)
      Tool.setValue(hint,0,36,4);
    else
      Tool.setValue(hint,(Integer.parseInt(stripeSizeTxt.getText()))<<10,36,4);

    // The selected index is the priority itself, 0 to 16, because rebuildPCbx items were added in
    // that order.
    Tool.setValue(hint,rebuildPCbx.getSelectedIndex(),40,2);
    // Byte order matches the flag list in the mask: crash recovery, mostly reads, sequential read,
    // sequential write, remap, readback, write-through, checksum, yankable.
    if(crashChk.isSelected())
      Tool.setValue(hint,1,42,1);
    if(mostReadChk.isSelected())
      Tool.setValue(hint,1,43,1);
    if(seqReadChk.isSelected())
      Tool.setValue(hint,1,44,1);
    if(seqWriteChk.isSelected())
      Tool.setValue(hint,1,45,1);
    if(mapChk.isSelected())
      Tool.setValue(hint,1,46,1);
    if(readbackChk.isSelected())
      Tool.setValue(hint,1,47,1);
    if(wtChk.isSelected())
      Tool.setValue(hint,1,48,1);
    if(hwsumChk.isSelected())
      Tool.setValue(hint,1,49,1);
    if(yankChk.isSelected())
      Tool.setValue(hint,1,50,1);



    return hint;
  }

  /**
   * Cancel only discards the entries by reloading the defaults for the current system; the pane
   * stays shown.
   */
  void cancelBut_actionPerformed(ActionEvent e) {
    systemCbx_actionPerformed(null);
  }

  /**
   * Opens the modal unmask dialog, whose list is read by the OK handler through
   * getUnmaskListString.
   */
  void unmaskBut_actionPerformed(ActionEvent e) {
    maskDialog.setVisible(true);
  }


}

/**
 * Forwards OK clicks to okBut_actionPerformed on the pane given at construction.
 */
class CreateLunPane_okBut_actionAdapter implements java.awt.event.ActionListener {
  CreateLunPane adaptee;

  CreateLunPane_okBut_actionAdapter(CreateLunPane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.okBut_actionPerformed(e);
  }
}

/**
 * Forwards combo selection events to systemCbx_actionPerformed.
 */
class CreateLunPane_systemCbx_actionAdapter implements java.awt.event.ActionListener {
  CreateLunPane adaptee;

  CreateLunPane_systemCbx_actionAdapter(CreateLunPane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.systemCbx_actionPerformed(e);
  }
}

/**
 * Forwards cancel clicks to cancelBut_actionPerformed.
 */
class CreateLunPane_cancelBut_actionAdapter implements java.awt.event.ActionListener {
  CreateLunPane adaptee;

  CreateLunPane_cancelBut_actionAdapter(CreateLunPane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cancelBut_actionPerformed(e);
  }
}

/**
 * Forwards clicks on the unmasking button to unmaskBut_actionPerformed.
 */
class CreateLunPane_unmaskBut_actionAdapter implements java.awt.event.ActionListener {
  CreateLunPane adaptee;

  CreateLunPane_unmaskBut_actionAdapter(CreateLunPane adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.unmaskBut_actionPerformed(e);
  }
}
