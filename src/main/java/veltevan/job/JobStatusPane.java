/*
 * Displays the current device's job pool as a sortable table under a title panel, and lets users
 * at level 1 or lower abort abortable jobs from a popup or from the frame's command menu. jbInit
 * builds the components, refresh rebinds the pool's table model and restores the column settings,
 * and setText reloads the localized labels. Being added to the component hierarchy rebuilds
 * earlier jobs and starts a fresh poll thread outside dummy mode, while removal hides the command
 * menu and stops polling. The tree listener swaps this pane into the frame's action view when the
 * job-status node is chosen.
 */
package veltevan.job;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * <p>タイトル: JobStatusPane クラス</p>
 * <p>説明: ジョブ状態表示用クラス </p>
 *
 */
public class JobStatusPane extends JPanel implements SetTextCall {
    /**
     * Tree node labelled with the job-status property; the tree listener compares selected labels
     * against the same property to recognise it.
     */
    DefaultMutableTreeNode rootNode;
    NaviTreeSelectionListener treeListener ;
    MainFrame parent;
    MyRenderer myTableRenderer;

    // Panel components
    JScrollPane scpanJob = new JScrollPane();
    JTable JobTableList;
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();

    // Panel 内部変数
    JPopupMenu popupMenu = new JPopupMenu();
    JMenuItem popupItem = new JMenuItem();
    JMenuItem actionItem = new JMenuItem();
    JobThread thread;
    PanelTitle panTitle;
    VerticalFlowLayout vlayMain = new VerticalFlowLayout();
    JTableHeader theadJob;

    /**
     * Column-0 value of the row last pressed, kept for the abort action; it is not cleared when
     * the table selection later changes.
     */
    Object selectedJobKey = null;

    /**
     * Current polling thread; it is replaced on each reInitJobPanel and told to stop when the pane
     * leaves the hierarchy.
     */
    JobStatusPollThread pollThread;

/**
 * <p>コンストラクタ: JobStatusPane</p>
 * <p>説明: </p>
 * @param parent - MainFrame
 */
    public JobStatusPane(MainFrame parent) {
        // jbInit must run first, because refresh and setText use the table, renderer and title
        // panel it creates; any exception is logged and printed, leaving a partly built pane.
        try {
            this.parent = parent;
            jbInit();
            refresh();
            setText();
        }
        catch(Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    /* (非 Javadoc)
     * @see veltevan.SetTextCall#setText()
     */
    public void setText()
    {
        // The root node label is reset along with the visible texts, so the tree listener's string
        // match uses the same reloaded property.
        panTitle.setTitle(parent.getProperty("jobStatusPanelTitle"));

        popupItem.setText(parent.getProperty("jobStatusPanelMenuAbort"));
        actionItem.setText(parent.getProperty("jobStatusPanelMenuAbort"));

        rootNode.setUserObject(parent.getProperty("arrayJobStatusString"));

        // Same column settings as in jbInit and refresh: column 0 is an icon column fixed at 32
        // pixels and column 2 a status column fixed at 80, both drawn by MyRenderer.
        JobTableList.setRowHeight(74);
        JobTableList.getColumnModel().getColumn(0).setCellRenderer(myTableRenderer);
        JobTableList.getColumnModel().getColumn(0).setPreferredWidth(32);
        JobTableList.getColumnModel().getColumn(0).setMaxWidth(32);
        JobTableList.getColumnModel().getColumn(0).setMinWidth(32);

        JobTableList.getColumnModel().getColumn(2).setCellRenderer(myTableRenderer);
        JobTableList.getColumnModel().getColumn(2).setPreferredWidth(80);
        JobTableList.getColumnModel().getColumn(2).setMaxWidth(80);
        JobTableList.getColumnModel().getColumn(2).setMinWidth(80);
        JobTableList.getColumnModel().getColumn(2).setWidth(80);

        this.validate();
        this.repaint();
    }

    private void jbInit() throws Exception {

        rootNode = new DefaultMutableTreeNode
                (parent.getProperty("arrayJobStatusString"));
        treeListener = new NaviTreeSelectionListener() ;

        panTitle = new PanelTitle(parent, parent.getProperty(
                "jobStatusPanelTitle"));

        this.add(panTitle, null);

        // The anonymous JTable overrides renderer and editor lookup: when a column has none of its
        // own and its declared class is Object, the class of the cell value picks the default, so
        // a cell holding a component can use a renderer registered for its class; a null cell
        // keeps Object.
        JobTableList = new JTable(parent.getCurrentDevice().JobPool.jobTableModel)
        {
            public TableCellRenderer getCellRenderer(int row, int column)
            {
                TableColumn tableColumn = getColumnModel().getColumn(column);
                int columnCount = getRowCount();
                TableCellRenderer renderer = tableColumn.getCellRenderer();
                if (renderer == null)
                {
                    // fall back to the renderer for the cell value's own class
                    Class dataType = getColumnClass(column);
                    if (dataType.equals(Object.class))
                    {
                        Object o = getValueAt(row, column);
                        if (o != null)
                        {
                            dataType = getValueAt(row, column).getClass();
                        }
                    }
                    renderer = getDefaultRenderer(dataType);
                }
                return renderer;
            }

            public TableCellEditor getCellEditor(int row, int column)
            {
                TableColumn tableColumn = getColumnModel().getColumn(column);
                TableCellEditor editor = tableColumn.getCellEditor();
                if (editor == null)
                {
                    // Same fallback as getCellRenderer, here choosing a default editor by the cell
                    // value's class.
                    Class dataType = getColumnClass(column);
                    if (dataType.equals(Object.class))
                    {
                        Object o = getValueAt(row, column);
                        if (o != null)
                        {
                            dataType = getValueAt(row, column).getClass();
                        }
                    }
                    editor = getDefaultEditor(dataType);
                }
                return editor;
            }

        };
        // Column order must stay fixed, because MyRenderer and the width settings address columns
        // by view index 0, 2 and 3, which only match the model columns while no reordering
        // happens.
        JobTableList.getTableHeader().setReorderingAllowed(false);
        JobTableList.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent event) {
            }

            public void ancestorMoved(AncestorEvent event) {
            }

            public void ancestorRemoved(AncestorEvent event) {
                JobGroupBox_ancestorRemoved(event);
            }
        });
        scpanJob.setBorder(BorderFactory.createRaisedBevelBorder());
        this.setBackground(parent.mainBackground);
        // These callbacks drive the polling lifecycle: adding the pane starts polling and removing
        // it stops polling.
        this.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent event) {
                this_ancestorAdded(event);
            }

            public void ancestorRemoved(AncestorEvent event) {
                this_ancestorRemoved(event);
            }

            public void ancestorMoved(AncestorEvent event) {}
        });
        this.setLayout(vlayMain);
        // The popup item and the command-menu item both run the same abort handler.
        popupItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popupItem_actionPerformed(e);
            }
        });
        actionItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popupItem_actionPerformed(e);
            }
        });
        vlayMain.setHorizontalFill(true);
        vlayMain.setVerticalFill(true);
        JobTableList.setBorder(BorderFactory.createRaisedBevelBorder());
        this.add(scpanJob, null);
        scpanJob.getViewport().add(JobTableList, null);
        // The renderer must exist before the column settings below, which install it on columns 0
        // and 2.
        myTableRenderer = new MyRenderer();

        JobTableList.setRowHeight(74);
        JobTableList.getColumnModel().getColumn(0).setCellRenderer(myTableRenderer);
        JobTableList.getColumnModel().getColumn(0).setPreferredWidth(32);
        JobTableList.getColumnModel().getColumn(0).setMaxWidth(32);
        JobTableList.getColumnModel().getColumn(0).setMinWidth(32);

        JobTableList.getColumnModel().getColumn(2).setCellRenderer(myTableRenderer);
        JobTableList.getColumnModel().getColumn(2).setPreferredWidth(80);
        JobTableList.getColumnModel().getColumn(2).setMaxWidth(80);
        JobTableList.getColumnModel().getColumn(2).setMinWidth(80);
        JobTableList.getColumnModel().getColumn(2).setWidth(80);

        // A single left click on a header sorts the pool's model by that model column; a press
        // outside any column gives index -1 from getColumnIndexAtX, which the conversion keeps as
        // -1, and it is ignored.
        JobTableList.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if(e.getButton() != MouseEvent.BUTTON1)
                    return;
                TableColumnModel columnModel = JobTableList.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = JobTableList.convertColumnIndexToModel(viewColumn);
                if (e.getClickCount() == 1 && column != -1) {
                    parent.getCurrentDevice().JobPool.jobTableModel.sort1(column);
                }

            }
        });
        // Any press on a row selects it and records its key. The command menu is cleared each time
        // and gets the abort item only for an abortable job, and it is shown only at user level 1
        // or lower.
        JobTableList.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e) {
                Point p = new Point(e.getX(), e.getY());
                // rowAtPoint returns -1 below the last row, and such a press is ignored.
                int selectedRow = JobTableList.rowAtPoint(p);
                if (selectedRow < 0)
                    return;
                selectedJobKey = ((JobTableModel)JobTableList.getModel()).
                        getValueAt(selectedRow, 0);
                // Column 0 of the model is expected to hold a JobKeyObject for every row.
                boolean abortJob = ((JobKeyObject)selectedJobKey).isAbortable();
                JobTableList.changeSelection(selectedRow, 0, false, false);

                parent.mnuCmd.removeAll();
                if (!abortJob)
                    return;
                parent.mnuCmd.add(actionItem);
                if(parent.getUserLevel()<= 1) {
                    parent.mnuCmd.setVisible(true);
                }

                // The popup appears on a right-button press or the platform's popup trigger, under
                // the same level check; it is reached only for abortable jobs because of the early
                // return above.
                if ( (e.getButton() == MouseEvent.BUTTON3) || e.isPopupTrigger()) {
                    if(parent.getUserLevel()<= 1)
                        popupMenu.show(JobTableList, e.getX(), e.getY());
                }
            }
        });
        popupItem.setText(parent.getProperty("jobStatusPanelMenuAbort"));
        actionItem.setText(parent.getProperty("jobStatusPanelMenuAbort"));
        popupMenu.add(popupItem);
        theadJob = JobTableList.getTableHeader();
        theadJob.setBackground(parent.tableHeaderBackground);
        theadJob.setForeground(parent.tableHeaderForeground);
        JobTableList.setBackground(parent.tableRowBackground);
        JobTableList.setForeground(parent.tableRowForeground);
        JobTableList.setSelectionBackground(parent.selectedBackground);
        JobTableList.setSelectionForeground(parent.selectedForeground);
        scpanJob.getViewport().setBackground(parent.mainBackground);
        this.validate();
        this.repaint();
    }

    public void refresh()
    {
        // The frame's refresh calls this on its worker: the showing table is changed on the event thread.
        if (!Tool.onEventThread(this, this::refresh))
            return;
        // fireTableDataChanged makes views reread every row. setModel binds the table to the
        // current device's pool model, and when that model is a different one the columns are
        // rebuilt from it, so the renderer and widths must be applied again below.
        parent.getCurrentDevice().JobPool.jobTableModel.fireTableDataChanged();
        JobTableList.setModel(parent.getCurrentDevice().JobPool.jobTableModel);

        JobTableList.setRowHeight(74);
        JobTableList.getColumnModel().getColumn(0).setCellRenderer(myTableRenderer);
        JobTableList.getColumnModel().getColumn(0).setPreferredWidth(32);
        JobTableList.getColumnModel().getColumn(0).setMaxWidth(32);
        JobTableList.getColumnModel().getColumn(0).setMinWidth(32);

        JobTableList.getColumnModel().getColumn(2).setCellRenderer(myTableRenderer);
        JobTableList.getColumnModel().getColumn(2).setPreferredWidth(80);
        JobTableList.getColumnModel().getColumn(2).setMaxWidth(80);
        JobTableList.getColumnModel().getColumn(2).setMinWidth(80);
        JobTableList.getColumnModel().getColumn(2).setWidth(80);

        this.validate();
        this.repaint();
    }

    public void reInitJobPanel()
    {
        // Each call builds a new JobStatusPollThread rather than restarting the old one, since a
        // Java Thread can be started only once; the new thread is registered with the frame under
        // the name Job.
        parent.unregisterThread(pollThread);
        pollThread = new JobStatusPollThread(parent);
        parent.registerThread(pollThread, "Job");
        pollThread.start();
        pollThread.setStart();
    }

    public DefaultMutableTreeNode getRootNode()
    {
        return rootNode;
    }

    public TreeSelectionListener getTreeSelectionListener()
    {
        return treeListener;
    }

    void this_ancestorRemoved(AncestorEvent event) {
        // cleanup any resources used by this panel
        parent.mnuCmd.setVisible(false);
        // pollThread stays null until the pane has first been added to the hierarchy outside dummy
        // mode.
        if (pollThread != null)
            pollThread.setStop();
    }

    public void this_ancestorAdded(AncestorEvent event) {
        // In dummy mode earlier jobs are not rebuilt and polling is not resumed. A poll thread ends once
        // the pool is empty, so a new one polls the jobs found now.
        if (!parent.dummyMode)
        {
            parent.createPreviousJob();
            reInitJobPanel();
        }
    }

    void JobGroupBox_ancestorRemoved(AncestorEvent event) {

    }

    void popupItem_actionPerformed(ActionEvent e)
    {
        // The handler goes on unless the table has no selected row while a key is recorded.
        if((JobTableList.getSelectedRow() < 0) && (selectedJobKey != null) )
            return;

        // The job leaves the pool first, then a JobKeyObject's creator receives jobAbort with that
        // same key.
        parent.getCurrentDevice().JobPool.removeJob(selectedJobKey);
        if(selectedJobKey instanceof JobKeyObject)
        {
            ((JobKeyObject)selectedJobKey).creater.jobAbort(
                    (JobKeyObject)selectedJobKey);
        }

    }

    /**
     * Listens to the frame's navigation tree; only a node whose label equals the job-status
     * property brings this pane into view.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener
    {

        public void valueChanged(TreeSelectionEvent e) {
            JTree tree = (JTree)e.getSource();

                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    tree.getLastSelectedPathComponent();
            if (node == null)
            {
                return;
            }

            Object userObj = node.getUserObject();

            if (userObj.equals(parent.getProperty("arrayJobStatusString")))
            {
                // refresh runs inside the worker's construct, and the view swap and cursor reset
                // are posted to the event thread; the wait cursor is set right after the worker
                // starts and is cleared only by that posted task.
                SwingWorker worker = new SwingWorker()
                {
                    public Object construct()
                    {
                        try{
                            refresh();
                        }catch(Exception e){Tool.printDebugMsg(e);}
                        javax.swing.SwingUtilities.invokeLater(() -> {
                            parent.actionViewPane.getViewport().removeAll();
                            parent.actionViewPane.getViewport().add(JobStatusPane.this);
                            JobStatusPane.this.repaint();
                            parent.setCursorStopWait();
                        });
                        return this;
                    }
                };
                worker.start();
                parent.setCursorStartWait();
            }

        }
    }

    // ----------------------------------------------------------------
    class MyRenderer extends DefaultTableCellRenderer
    {
        /**
         * Returning true tells AWT's ImageObserver contract that further image updates are still
         * wanted.
         */
        public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
        {
            return true;
        }

        // This method is called each time a cell in a column using this renderer needs to be rendered.
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
        {

            // 'value' is value contained in the cell located at (row, column)
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus,row,column);
            // The row's JobKeyObject is read from model column 0 for every column rendered, so
            // that cast runs even where only column 0 uses the key.
            JobTableModel jtm = (JobTableModel)table.getModel();
            JobKeyObject jko = (JobKeyObject)jtm.getValueAt(row, 0);

            switch(column)
            {
                case 0:
                    // set icon based on operation.
                    ImageIcon typeIcon = null;
                    // Types 0 to 4 each map to one icon; any other type leaves typeIcon null, so
                    // the cell shows no icon.
                    int type = jko.getType();
                    if ( type == 0 )
                    {
                        typeIcon = parent.getImageIcon("maintainLogicalDriveIcon");
                    }
                    else if ( type == 1 )
                    {
                        typeIcon = parent.getImageIcon("maintainPhyDriveIcon");
                    }
                    else if ( type == 2 )
                    {
                        typeIcon = parent.getImageIcon("arrayEnvironmentIcon");
                    }
                    else if ( type == 3 )
                    {
                        typeIcon = parent.getImageIcon("arrayLvInfoIcon");
                    }
                    else if ( type == 4 )
                    {
                        typeIcon = parent.getImageIcon("jobTypeSyncRotateIcon");
                    }

                    // The text set by the superclass is cleared so the icon cell shows only the
                    // image.
                    setText("");
                    setIcon(typeIcon);
                    return this;
                // Column 1 returns the label that the superclass has already filled with the
                // value's string.
                case 1:
                    return this;
                // Column 2 cells hold a component that draws the status itself, so the value is
                // returned directly instead of this label.
                case 2:
                    // represents operation status.
                    return (JComponent)value;
                case 3:
                    // Column 3 also returns its own component; a JobProgressPanel's tooltip is
                    // copied onto this renderer label, not onto the returned panel.
                    if(value instanceof JobProgressPanel)
                        setToolTipText(((JobProgressPanel)value).getToolTipText());
                    return (JComponent)value;

                default:
                    break;

            }

            // Columns beyond 3 fall through to the label prepared by the superclass.
            return this;
        }
    }

}
