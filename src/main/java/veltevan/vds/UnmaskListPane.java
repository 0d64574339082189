package veltevan.vds;

import jalterix.data.VdsHbaPort;
import jalterix.vds.VdsHostSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import veltevan.MainFrame;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

/**
 * Edits the unmasking list of a LUN: the initiator names (port WWNs) allowed to see it. The combo
 * box offers the host's HBA port names and also takes a typed name. The list travels as one
 * string, the names separated by ';'.
 */
public class UnmaskListPane extends JPanel {
  VdsMainFrame parent;
  PanelTitle title = new PanelTitle("");
  JPanel inputPane = new JPanel();
  JLabel initiatorLab = new JLabel();
  JComboBox initiatorCbx = new JComboBox();
  JButton addBut = new JButton();
  JButton removeBut = new JButton();
  DefaultListModel unmaskModel = new DefaultListModel();
  JList unmaskList = new JList(unmaskModel);
  JScrollPane jScrollPane1 = new JScrollPane(unmaskList);

  /**
   * Builds the components, labels them from the frame's properties, then fills the combo box. An
   * exception is only printed, so the pane may be left part built.
   */
  public UnmaskListPane(VdsMainFrame parent) {
    this.parent = parent;
    try {
      jbInit();
      setText();
      reset();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    setLayout(new BorderLayout());
    setBackground(MainFrame.mainBackground);
    inputPane.setLayout(new FlowLayout(FlowLayout.LEFT));
    inputPane.setBackground(MainFrame.mainBackground);
    initiatorCbx.setEditable(true);
    initiatorCbx.setPreferredSize(new Dimension(220, 22));
    // Several names can be selected, so one Remove takes them all.
    unmaskList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    jScrollPane1.setPreferredSize(new Dimension(400, 150));
    addBut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addBut_actionPerformed(e);
      }
    });
    removeBut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeBut_actionPerformed(e);
      }
    });
    inputPane.add(initiatorLab, null);
    inputPane.add(initiatorCbx, null);
    inputPane.add(addBut, null);
    inputPane.add(removeBut, null);
    add(title, BorderLayout.NORTH);
    add(jScrollPane1, BorderLayout.CENTER);
    add(inputPane, BorderLayout.SOUTH);
  }

  public void setText() {
    title.setTitle(parent.getProperty("UnmaskList_Title"));
    initiatorLab.setText(parent.getProperty("UnmaskList_Initiator_Label"));
    addBut.setText(parent.getProperty("UnmaskList_Add"));
    removeBut.setText(parent.getProperty("UnmaskList_Remove"));
  }

  /**
   * Empties the list and offers the port names of the host systems read so far.
   */
  public void reset() {
    unmaskModel.clear();
    initiatorCbx.removeAllItems();
    if (parent.vds == null)
      return;
    // One combo item for each HBA port of every host, in host order. A port name seen on two hosts
    // is offered twice.
    for (int i = 0; i < parent.vds.vdsHosts.size(); i++) {
      VdsHostSystem host = (VdsHostSystem) parent.vds.vdsHosts.get(i);
      for (int j = 0; j < host.hbas.size(); j++)
        initiatorCbx.addItem(((VdsHbaPort) host.hbas.get(j)).getWWPN());
    }
  }

  /**
   * Shows the names of a ';'-separated unmasking list, replacing what the list held.
   */
  public void setUnmaskList(String list) {
    unmaskModel.clear();
    if (list == null)
      return;
    // Each piece is trimmed, and blanks and repeats are dropped: "a; b;;a" shows a and b, and ""
    // shows nothing.
    String[] names = list.split(";");
    for (int i = 0; i < names.length; i++)
      addName(names[i]);
  }

  /**
   * The names in the list joined by ';'; "" when the list is empty.
   */
  public String getUnmaskListString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < unmaskModel.size(); i++) {
      if (i > 0)
        sb.append(';');
      sb.append(unmaskModel.get(i).toString());
    }
    return sb.toString();
  }

  /**
   * Adds the trimmed name only if it is not blank and not listed yet. The check is exact, so names
   * differing only in case are both kept.
   */
  void addName(String name) {
    name = name.trim();
    if (name.length() > 0 && !unmaskModel.contains(name))
      unmaskModel.addElement(name);
  }

  void addBut_actionPerformed(ActionEvent e) {
    // The editor's text, so a typed name counts even if it was never chosen from the items.
    Object sel = initiatorCbx.getEditor().getItem();
    if (sel != null)
      addName(sel.toString());
  }

  void removeBut_actionPerformed(ActionEvent e) {
    // The selection is taken as an array first, so removing entries does not shift what is being
    // walked.
    Object[] sel = unmaskList.getSelectedValues();
    for (int i = 0; i < sel.length; i++)
      unmaskModel.removeElement(sel[i]);
  }
}
