/*
 * Wraps a single JList in a scroll pane, colored from the owning MainFrame, with helpers to swap
 * its DefaultListModel, select or clear an entry, and read the selected object. Each constructor
 * runs jbInit first because listLd is only created there. The constructors that take a model then
 * install it through refresh, and the third also turns on dragging with the given TransferHandler.
 * Selection starts as single-item and can be switched to multiple intervals. A failure during
 * construction is printed and swallowed, which can leave the pane only partly built.
 */
package veltevan.view;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputAdapter;

import veltevan.MainFrame;

import tool.Tool;

public class LdListViewPane extends JPanel {
    MainFrame parent;
    BorderLayout bdlayMain = new BorderLayout();
    JScrollPane spanMain = new JScrollPane();
    public JList listLd;
    int type;
    /**
     * May stay null when the first constructor is used, in which case refresh leaves the list's
     * own default model in place.
     */
    DefaultListModel listModel;

    public LdListViewPane(MainFrame parent) {
        this.parent = parent;
        try {
            this.jbInit();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    public LdListViewPane(MainFrame parent, DefaultListModel listModel) {
        this.parent = parent;
        this.listModel = listModel;
        try {
            this.jbInit();
            this.refresh();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    public LdListViewPane(MainFrame parent, DefaultListModel listModel, TransferHandler th) {
        this.parent = parent;
        this.listModel = listModel;
        try {
            this.jbInit();
            this.refresh();
            listLd.setDragEnabled(true);
            listLd.setTransferHandler(th);
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * parent must already be set, because its color fields are read here.
     */
    private void jbInit() throws Exception {
        listLd = new JList();
        setLayout(bdlayMain);
        listLd.setBackground(parent.secondBackground);
        listLd.setSelectionForeground(parent.mainBackground);
        setBackground(parent.mainBackground);
        spanMain.getViewport().setBackground(parent.selectedForeground);
        this.add(spanMain, BorderLayout.CENTER);
        spanMain.getViewport().add(listLd, null);
        setEnableMultipleSelect(false);
    }

    public void refresh() {
        if (listModel != null) {
            listLd.setModel(listModel);
        }
    }

    /**
     * Clears through the list and again on its selection model, which is cast to
     * DefaultListSelectionModel (the JList default); any other model type would throw
     * ClassCastException.
     */
    public void unSelectLdLv() {
        listLd.setSelectedIndex(-1);
        ((DefaultListSelectionModel)this.listLd.getSelectionModel()).clearSelection();
        listLd.revalidate();
        listLd.repaint();
    }

    /**
     * Linear scan of the listModel field, selecting the first element equal to o; if nothing
     * matches, the current selection is left as it is.
     */
    public void setSelectedLdLv(Object o) {
        for (int i = 0; i < listModel.size(); i++) {
            if (listModel.elementAt(i).equals(o)) {
                listLd.setSelectedIndex(i);
                break;
            }
        }
    }

    public void setListModel(DefaultListModel listModel) {
        this.listModel = listModel;
        listLd.setModel(this.listModel);
    }

    public void setSelectable(boolean flag) {
        listLd.setEnabled(flag);
    }

    public void setEnableMultipleSelect(boolean flag) {
        if (flag) {
            listLd.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }
        else {
            listLd.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }

    /**
     * Reads the model from the list rather than from the field, so the list must hold a
     * DefaultListModel or the cast fails.
     */
    public DefaultListModel getListModel() {
        return (DefaultListModel) (listLd.getModel());
    }

    public int getSelectedIndex() {
        return listLd.getSelectedIndex();
    }

    /**
     * Returns null for -1; under multiple selection JList.getSelectedIndex gives the lowest
     * selected index, so only that element is returned.
     */
    public Object getSelectedObj() {
        if (getSelectedIndex() == -1) {
            return null;
        }
        else {
            return getListModel().get(getSelectedIndex());
        }
    }

    public void addCellRenderer(ListCellRenderer lcr) {
        listLd.setCellRenderer(lcr);
    }

    public void addMouseListenerOnDrives(MouseInputAdapter ada) {
        listLd.addMouseListener(ada);
    }
}
