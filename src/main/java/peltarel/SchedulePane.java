/*
 * Shows one DataServer's backup schedules in an upper table and the rules of the selected schedule
 * in a lower table, and lets the user delete, enable or disable a schedule from a right-click
 * menu. Selecting a "Schedule" node under a server node in the navigation tree calls initPane,
 * which loads server.schedules into the schedule table and then fills the rule table for the
 * selected row. Clicking a schedule row refills the rule table. The menu handler logs in, sends
 * the change to the server, reloads every schedule page by page and redraws through initPane. Each
 * row stores the same domain object in every cell, and the cell renderers pick which field to show
 * by column index.
 */
package peltarel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import peltarel.data.DataServer;

import ntool.Tool;

import xdr.Data;
import xdr.XdrException;

public class SchedulePane extends JPanel {
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

  MainFrame parent;
  /**
   * Server whose schedules are shown; only initPane sets it, so the click and menu handlers need
   * initPane to have run first.
   */
  DataServer server;
  /**
   * Column headers; their count sets how many copies of a Rule each rule row holds, and the rule
   * renderer reads fields by these positions.
   */
  String col_rules[] = {"Name", "Type", "Interval", "Period", "Start Time"};
  /**
   * Same role for the schedule table; TableSchedulesCellRender maps each of these seven positions
   * to a Schedule field.
   */
  String col_schedules[] = {"Source Path", "Target Server", "Type", "Mode", "Status",
      "Last Start Time", "Next Start Time",
      };

  TableRulesCellRender tableRulesRender = new TableRulesCellRender();
  TableSchedulesCellRender tableSchedulesRender = new TableSchedulesCellRender();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable table_rules;
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  JLabel jLabel6 = new JLabel();
  JPanel jPanel4 = new JPanel();
  JScrollPane jScrollPane2 = new JScrollPane();
  JTable table_schedules;
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel jPanel5 = new JPanel();
  JLabel jLabel7 = new JLabel();
  JPopupMenu popmenu_schedule = new JPopupMenu();
  JMenuItem menuItem_sche1;
  JMenuItem menuItem_sche2;
  JMenuItem menuItem_sche3;
  /**
   * Built once in the constructor and reused for every menu action; its opt, user and pwd are read
   * after it has been shown.
   */
  AuthenticateDialog authDialog;

  public SchedulePane(MainFrame parent) {
    super();
    this.parent = parent;

    // A failure while building the dialog or the layout is only printed, which can leave the pane
    // partly built.
    try {
      authDialog = new AuthenticateDialog(parent);
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(borderLayout1);

    Vector v0 = new Vector();
    for (int i = 0; i < col_rules.length; i++)
      v0.add(col_rules[i]);
    // Rows start empty; initPane and the click handler fill the model's data vector directly.
    table_rules = new JTable(new Vector(), v0) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
      // True only while the viewport is taller than the table's preferred height, so a short table
      // is stretched to fill the visible area instead of leaving blank viewport below it.
      public boolean getScrollableTracksViewportHeight() {
        Component comp = getParent();
        if (comp instanceof JViewport) {
          return comp.getHeight() > getPreferredSize().height;
        }
        else
          return false;
      }
    };

    setMaximumSize(new Dimension(32767, 32767));
    setMinimumSize(new Dimension(10, 10));
    setPreferredSize(new Dimension(750, 463));
    jPanel4.setPreferredSize(new Dimension(600, 265));
    jScrollPane1.getViewport().add(table_rules);
    // One shared renderer serves every column and switches on the column index.
    for (int i = 0; i < col_rules.length; i++)
      table_rules.getColumnModel().getColumn(i).setCellRenderer(tableRulesRender);
    table_rules.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane1.setPreferredSize(new Dimension(400, 200));
    Vector v1 = new Vector();
    for (int i = 0; i < col_schedules.length; i++)
      v1.add(col_schedules[i]);
    table_schedules = new JTable(new Vector(), v1) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
      public boolean getScrollableTracksViewportHeight() {
        Component comp = getParent();
        if (comp instanceof JViewport) {
          return comp.getHeight() > getPreferredSize().height;
        }
        else
          return false;
      }
    };
    jScrollPane2.getViewport().add(table_schedules);
    for (int i = 0; i < col_schedules.length; i++)
      table_schedules.getColumnModel().getColumn(i).setCellRenderer(tableSchedulesRender);
    table_schedules.getSelectionModel().setSelectionMode(ListSelectionModel.
        SINGLE_SELECTION);
    jScrollPane2.setPreferredSize(new Dimension(600, 250));
    jPanel2.setLayout(borderLayout2);
    jLabel6.setText("Rules");
    jPanel4.setLayout(borderLayout3);
    jLabel7.setText("Schedules");
    table_schedules.addMouseListener(new
                                     SchedulePane_table_schedules_mouseAdapter(this));
    table_rules.addMouseListener(new
                                 SchedulePane_table_rules_mouseAdapter(this));
    jPanel3.add(jLabel6);
    jPanel2.add(jPanel3, BorderLayout.NORTH);
    jPanel2.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane2.getViewport().add(table_schedules);
    jPanel4.add(jScrollPane2, BorderLayout.CENTER);
    jPanel4.add(jPanel5, BorderLayout.NORTH);
    jPanel5.add(jLabel7);
    // The schedule table takes the centre and grows with the pane, while the rules table sits
    // below at its preferred height.
    add(jPanel4, BorderLayout.CENTER);
    add(jPanel2, BorderLayout.SOUTH);

    menuItem_sche1 = new JMenuItem("Delete");
    menuItem_sche1.setActionCommand("del");
    menuItem_sche2 = new JMenuItem("Enable");
    menuItem_sche2.setActionCommand("enable");
    menuItem_sche3 = new JMenuItem("Disable");
    menuItem_sche3.setActionCommand("disable");

    // Menu order is Enable, Disable, Delete; the click handler hides Enable or Disable according
    // to the schedule's status before showing the menu.
    popmenu_schedule.add(menuItem_sche2);
    popmenu_schedule.add(menuItem_sche3);
    popmenu_schedule.add(menuItem_sche1);

    // One listener serves all three items and tells them apart by action command.
    SchedulePane_menuItem_sche_actionAdapter al = new
        SchedulePane_menuItem_sche_actionAdapter(this);
    menuItem_sche1.addActionListener(al);
    menuItem_sche2.addActionListener(al);
    menuItem_sche3.addActionListener(al);
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  /**
   * The label must equal the string NaviTreeSelectionListener checks, and the node must sit under
   * a node whose user object is the DataServer for the listener to open this pane.
   */
  public DefaultMutableTreeNode getServerNode(DataServer server) {
    return new DefaultMutableTreeNode("Schedule");
  }

  /**
   * Rebuilds both tables from server.schedules, and refreshes that list from the server first when
   * updateInfo is true.
   */
  public void initPane(DataServer server, boolean updateInfo) {
    this.server = server;
    DefaultTableModel model_sche = (DefaultTableModel) table_schedules.getModel();
    Vector data_sche = model_sche.getDataVector();
    // The models wrap these vectors, so clearing and adding here changes the tables directly;
    // fireTableDataChanged later makes the views redraw.
    data_sche.clear();
    DefaultTableModel model_rule = (DefaultTableModel) table_rules.getModel();
    Vector data_rule = model_rule.getDataVector();
    data_rule.clear();

    try {
      if (updateInfo)
        server.updateInfoData();
      Iterator it = this.server.schedules.iterator();
      while (it.hasNext()){
        Vector d = new Vector();
        Schedule sch = (Schedule) it.next();
        // Every cell of the row holds the same Schedule. Row order follows server.schedules, which
        // the click handler relies on when it maps a row index back to a schedule.
        for(int i=0;i<col_schedules.length;i++)
          d.add(sch);
        data_sche.add(d);
      }
    } catch (XdrException ex) {
      // On a connection failure the method returns before firing change events or selecting a row.
      JOptionPane.showMessageDialog(parent, "Can't Connect to Server", " Error ",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    model_sche.fireTableDataChanged();
    model_rule.fireTableDataChanged();
    // Example: with three schedules row 0 is selected and the call below shows its rules; with
    // none, getSelectedRow gives -1 and the call returns at once, leaving the cleared rule table
    // empty.
    if (server.schedules.size() > 0)
      table_schedules.setRowSelectionInterval(0, 0);
    table_schedules_mouseClicked(null);
  }

  /**
   * Refills the rule table for one schedule row and, on a right click, shows the schedule menu. A
   * null event means use the current selection, as initPane does; a real event uses the row under
   * the pointer.
   */
  public void table_schedules_mouseClicked(MouseEvent e) {
    int sel = -1;
    Schedule sch = null;
    if (e == null)
      sel = table_schedules.getSelectedRow();
    else {
      sel = table_schedules.rowAtPoint(new Point(e.getX(), e.getY()));
      // Selecting the clicked row means a right click also moves the selection, so the menu action
      // then works on the row that was clicked.
      if (sel >= 0)
        table_schedules.setRowSelectionInterval(sel, sel);
    }
    // A click below the last row gives -1 and changes nothing.
    if (sel < 0)
      return;

    DefaultTableModel model_rule = (DefaultTableModel) table_rules.getModel();
    Vector data_rule = model_rule.getDataVector();
    data_rule.clear();

    if (sel >= 0) {
      // The row index doubles as the list index, which holds because rows are built in list order
      // and no row sorter is set here.
      sch = (Schedule) server.schedules.get(sel);
      Iterator it = sch.rules.iterator();
      while (it.hasNext()){
        Vector d = new Vector();
        Rule rule = (Rule) it.next();
        for(int i=0;i<col_rules.length;i++)
          d.add(rule);
        data_rule.add(d);
      }
    }
    model_rule.fireTableDataChanged();

    if (e != null && e.getButton() == MouseEvent.BUTTON3) {
      // Status 4 offers only Enable, status 0 leaves only Delete, and any other status offers only
      // Disable; the codes match the names in TableSchedulesCellRender.
      if (sch.status == 4) { // disabled
        menuItem_sche2.setVisible(true);
        menuItem_sche3.setVisible(false);
      }
      else if (sch.status == 0) { // finished
        menuItem_sche2.setVisible(false);
        menuItem_sche3.setVisible(false);
      }
      else{
        menuItem_sche2.setVisible(false);
        menuItem_sche3.setVisible(true);
      }
      popmenu_schedule.show( (Component) e.getSource(), e.getX(), e.getY());
    }
  }

  public void table_rules_mouseClicked(MouseEvent e) {}

  /**
   * Runs Delete, Enable or Disable on the selected schedule. It goes on only when the dialog's opt
   * is 0, logs in with the entered user and password, then sends the change.
   */
  public void menuItem_sche_actionPerformed(ActionEvent ev) {
    try {
      authDialog.setVisible(true);
      if (authDialog.opt == 0) {
        server.connect(0x0007);
        server.NDMP_CONNECT_CLIENT_AUTH(1,
                                        authDialog.user, authDialog.pwd);
        int sel = table_schedules.getSelectedRow();
        // Column 0 is enough because every cell of the row holds the same Schedule.
        Schedule sche = (Schedule)table_schedules.getValueAt(sel,0);

        // The server calls take a list, so the single schedule is wrapped in one.
        java.util.List scheList = new ArrayList();
        scheList.add(sche);

        if (ev.getActionCommand().equals("del")) {
          server.IFT_SCHEDULE_DEL(scheList);
          server.schedules.remove(sche);
        }
        else if (ev.getActionCommand().equals("enable")) {
          // Enable and disable set the local status to 1 or 4 and send the whole schedule back
          // through the add call.
          sche.status = 1;
          server.IFT_SCHEDULE_ADD(scheList);
        }
        else if (ev.getActionCommand().equals("disable")) {
          sche.status = 4;
          server.IFT_SCHEDULE_ADD(scheList);
        }

        // reload all schedules from the server in pages
        server.schedules.clear();
        scheList.clear();
        // Each call asks for the page starting at offset cur_cnt and fills scheList, and
        // return_count moves the offset on until it reaches total_count. Example: with 25
        // schedules returned as 10, 10 and 5, cur_cnt goes 10, 20, 25 and the loop ends.
        int getCnt;
        int total_cnt;
        int cur_cnt = 0;
        do{
          Data.IFT_SCHEDULE_GETALL_REPLY reply = (Data.IFT_SCHEDULE_GETALL_REPLY) server.
              IFT_SCHEDULE_GETALL(cur_cnt,scheList);

          getCnt = reply.return_count;
          total_cnt = reply.total_count;
          cur_cnt += getCnt;

          server.schedules.addAll(scheList);
          // Cleared after each page so the next call fills an empty list.
          scheList.clear();

        }while(cur_cnt<total_cnt);

        // false skips updateInfoData, since server.schedules was just reloaded.
        initPane(server, false);
      }
    }
    catch (Exception e) {
      // Any failure, including one during the reload, redraws from whatever server.schedules now
      // holds before reporting the error.
      initPane(server, false);
      JOptionPane.showMessageDialog(this, "Server Connection Error!", "Error",
                                        JOptionPane.ERROR_MESSAGE);
    }
    finally{
      try {
        // Runs on every path, also when the dialog did not give opt 0; errors from closing are
        // ignored.
        server.NDMP_CONNECT_CLOSE();
      } catch (Exception ex) {}
    }
    authDialog.setVisible(false);
  }


  /**
   * Turns a Rule cell into text by column: name, type, interval range, period and start time.
   */
  class TableRulesCellRender extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                                          column);
      Rule rule = (Rule) value;
      if (column == 0)
        setText(rule.name);
      else if (column == 1) {
        switch (rule.type) {
          case 0:
            setText("Once");
            break;
          case 1:
            setText("Interval");
            break;
          case 2:
            setText("Repeatedly");
            break;
          default:
            setText("Unknown");
            break;
        }
      }
      else if (column == 2) { // Interval
        // Only type 1 rules show an interval range; other types leave the cell blank.
        if (rule.type == 1) {
          setText(Rule.FORMAT_TIME.format(new Date(rule.interval_from_time)) +
                  " ~ " +
                  Rule.FORMAT_TIME.format(new Date(rule.interval_to_time)));
        }
        else{
          setText("");
        }
      }
      else if(column==3){ //Period
        // Type 0 rules show no period. Calendar.getInstance starts from the current date and time,
        // and only the fields set below matter to the formats used.
        if (rule.type != 0) {
          Calendar cal = Calendar.getInstance();
          switch(rule.period){
            case 0:
              setText("Every "+Tool.num2str(rule.every_time,2,10,' ')+" Mins");
              break;
            case 1:
              setText("Every "+Tool.num2str(rule.every_time,2,10,' ')+" Hour");
              break;
            case 2:
              // every_time here counts minutes since midnight: 90 gives hour 1 and minute 30.
              int hour = rule.every_time/60;
              int min = rule.every_time%60;
              cal.set(Calendar.HOUR_OF_DAY,hour);
              cal.set(Calendar.MINUTE,min);
              setText("Daily on "+Rule.FORMAT_HOUR.format(cal.getTime()));
              break;
            case 3:
              // every_time here is used as a Calendar DAY_OF_WEEK value.
              cal.set(Calendar.DAY_OF_WEEK,rule.every_time);
              setText("Weekly on "+Rule.FORMAT_WEEK.format(cal.getTime()));
              break;
            case 4:
              setText("Monthly on "+Tool.num2str(rule.every_time,2,10,' '));
              break;
            default:
              setText("");
              break;
          }
        }
        else
          setText("");
      }
      else if(column==4){ // Start Time
        setText(Rule.FORMAT_TIME2.format(new Date(rule.on_time)));
      }
      return this;
    }
  }

  /**
   * Turns a Schedule cell into text according to its column. Source path and mode are read from
   * the FILES and MODE entries of bu_envs; a data-service schedule has none and shows them empty.
   */
  class TableSchedulesCellRender
      extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                          row, column);
      Schedule sche = (Schedule) value;
      if(column==0)
        setText(sche.bu_envs == null ? "" : Tool.getPval(sche.bu_envs,"FILES").value);
      else if(column==1)
        setText(sche.targetIP);
      else if(column==2)
        setText(sche.bu_type);
      else if(column==3)
        setText(sche.bu_envs == null ? "" : Tool.getPval(sche.bu_envs,"MODE").value);
      else if(column==4){ // status
        switch(sche.status){
          case 0:
            setText("Finish");
            break;
          case 1:
            setText("On Schedule");
            break;
          case 2:
            setText("On Backuping");
            break;
          case 3:
            setText("Error");
            break;
          case 4:
            setText("Disable");
            break;
          default:
            setText("");
            break;
        }
      }
      else if(column==5){
        // A time of zero or less shows as a blank cell, here and in the next column.
        if(sche.last_time<=0)
          setText("");
        else
          setText(Rule.FORMAT_TIME2.format(new Date(sche.last_time)));
      }
      else if(column==6){
        if(sche.next_time<=0)
          setText("");
        else
          setText(Rule.FORMAT_TIME2.format(new Date(sche.next_time)));
      }

      return this;
    }
  }

  /**
   * Opens this pane when the selected tree node holds "Schedule" and its parent holds a
   * DataServer, which becomes the server passed to initPane.
   */
  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent ev) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) ( (JTree)
          ev.getSource()).getLastSelectedPathComponent();
      if (node == null)
        return;
      if (node.getUserObject().equals("Schedule") &&
          node.getParent() != null &&
          ( (DefaultMutableTreeNode) node.getParent()).getUserObject() instanceof
          DataServer) {
        DataServer server = (DataServer) ( (DefaultMutableTreeNode) node.
                                          getParent()).getUserObject();
        // The previous view is removed and this pane put in its place; revalidate and repaint make
        // the swap visible.
        parent.contentPane.getViewport().removeAll();
        initPane(server, false);
        parent.disableEvtTable();
        parent.contentPane.getViewport().add(SchedulePane.this);
        parent.contentPane.revalidate();
        parent.contentPane.repaint();
      }
    }
  }

}
