/*
 * Panel holding a fixed-size scrolling JList of DummySAS entries, whose model comes from the
 * MainFrame's current device. The constructor builds the list in jbInit and then calls refresh,
 * which installs that device's lstmodSASlList and places the list in the scroll pane's viewport.
 * refresh must be called again to show another device's list. A listener adapter copies each
 * selection change into listSelectedIdx. Selection is single-item by default, and the lookups here
 * cast the model to DefaultListModel.
 */
package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummySAS;
import veltevan.MainFrame;
import veltevan.snapshot.DataServicePane;

import tool.Tool;

public class SasListViewPane extends JPanel {
    MainFrame parent;
    DataServicePane dataServicePane;
    BorderLayout bdlayMain = new BorderLayout();
    public JScrollPane scrollpanMain = new JScrollPane();
    JList list;
    /**
     * Updated on each selection change; it is -1 when nothing is selected, matching what JList
     * reports.
     */
    public int listSelectedIdx = -1;
    /**
     * Kept so that a newly added listener replaces the previous one instead of stacking on top of
     * it.
     */
    MouseInputAdapter ada;

    public SasListViewPane(MainFrame parent, DataServicePane dataServicePane) {
        this.parent = parent;
        this.dataServicePane = dataServicePane;
        try {
            jbInit();
            this.refresh();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(bdlayMain);
        this.setBackground(parent.mainBackground);
        this.setMinimumSize(new Dimension(300, 240));
        this.setPreferredSize(new Dimension(300, 240));
        list = new JList();
        list.setBackground(parent.secondBackground);
        list.setSelectionForeground(parent.listSelectedForeground);
        list.addListSelectionListener(new SasListViewPane_list_listSelectionAdapter(this));
        scrollpanMain.setVerticalScrollBarPolicy(JScrollPane.
                                                 VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollpanMain.getViewport().setBackground(parent.mainBackground);
        scrollpanMain.setAutoscrolls(true);
        scrollpanMain.setMinimumSize(new Dimension(300, 240));
        scrollpanMain.setPreferredSize(new Dimension(300, 240));
        this.add(scrollpanMain, BorderLayout.CENTER);
        setEnableMultipleSelect(false);
        this.validate();
        this.repaint();
    }

    public void refresh() {
        list.setModel(parent.getCurrentDevice().lstmodSASlList);
        // The list is only put into the viewport here, so the scroll pane stays empty until
        // refresh runs.
        scrollpanMain.getViewport().setView(list);
        this.validate();
        this.repaint();
    }

    /**
     * -1 clears the selection and returns null; any other index outside 0..size-1 returns null and
     * leaves the selection as it is. With 3 entries, for example, 3 returns null and 2 selects and
     * returns the third entry.
     */
    public DummySAS setSelectedIndex(int i) {
        if (i < -1 || i >= list.getModel().getSize()) {
            return null;
        }
        if(i==-1) {
          list.clearSelection();
          return null;
        }
        list.setSelectedIndex(i);
        return (DummySAS) ( ( (DefaultListModel) (list.getModel())).get(i));
    }

    public void setEnableMultipleSelect(boolean flag) {
        if (flag) {
            list.setSelectionMode(ListSelectionModel.
                                  MULTIPLE_INTERVAL_SELECTION);
        }
        else {
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }

    public void addCellRenderer(ListCellRenderer lcr) {
        list.setCellRenderer(lcr);
    }

    public void addMouseListenerOnSASList(MouseInputAdapter ada) {
        if (this.ada != null) {
            list.removeMouseListener(this.ada);
        }
        this.ada = ada;
        list.addMouseListener(ada);
    }

    void list_valueChanged(ListSelectionEvent e) {
        listSelectedIdx = list.getSelectedIndex();
        if (list.getSelectedIndex() >= 0) {

        }
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public DefaultListModel getListModel() {
        return (DefaultListModel) list.getModel();
    }

    /**
     * With nothing selected the index is -1 and DefaultListModel.get throws
     * ArrayIndexOutOfBoundsException, so callers must check the index first.
     */
    public DummySAS getSelectedSas() {
        return (DummySAS) getListModel().get(getSelectedIndex());
    }

    public Color getSelectionBackground() {
        return list.getSelectionBackground();
    }

    public Color getSelectionForeground() {
        return list.getSelectionForeground();
    }

    /**
     * The unselected colors are simply the list's normal background and foreground.
     */
    public Color getUnselectionBackground() {
        return list.getBackground();
    }

    public Color getUnselectionForeground() {
        return list.getForeground();
    }
}
