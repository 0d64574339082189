/*
 * Swing dialog that creates, edits and deletes a scheduled job group on BAS targets of the current
 * device, with an optional prune policy. A new job opens on the BAS selection page through
 * showNew; its Next button either hands the job to NewRuleDialog or switches to the rule form. An
 * existing job opens straight on the form through showSchedule. Form values become Rule rows in
 * tabmodRules, and but_create_actionPerformed wraps them into CREATEBAT, CREATEBATS and DELBAT
 * schedules that share one group value before sending them to the device's dataServer. The show
 * methods must set editSch, editPruneSch and editRule first, because those fields decide whether
 * saving adds a group or rewrites one.
 */
package veltevan.snapshot;

import jalterix.dataService.BAS;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import veltevan.DummyBAS;
import veltevan.InternalDialog;
import veltevan.SetTextCall;

import ntool.SchedulerLib;

import tool.SwingWorker;
import tool.Tool;

import xdr.XdrException;

/**
 * Implements CalendarPaneListener so a calendar can push a date into the start spinner, and
 * SetTextCall so every label can be reloaded in the current language after construction.
 */
public class RuleDialog2
        extends InternalDialog
        implements CalendarPaneListener, SetTextCall {

    /**
     * Owner pane. Its parent supplies localized strings through getProperty, feature switches
     * through getSets, colours, and the current device whose schedules, BAS table model and
     * dataServer every action here uses.
     */
    ScheduleAgentPane scheAgentPane;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    JButton but_cancel = new JButton();
    JLabel jLabSelectType = new JLabel();
    JComboBox cbx_type = new JComboBox();
    JLabel jLabIntervalFrom = new JLabel();
    JLabel jLabTo = new JLabel();
    JLabel jLabSelectPeriod = new JLabel();
    JComboBox cbx_period = new JComboBox();
    JLabel jLabStartOn = new JLabel();
    JSpinner spin_from_time = new JSpinner(new SpinnerDateModel());
    JSpinner spin_to_time = new JSpinner(new SpinnerDateModel());
    JSpinner spin_ontime = new JSpinner(new SpinnerDateModel());
    GroupBox gb_schedule = new GroupBox();
    JLabel jLabel6 = new JLabel();
    JTextArea txtarea_schedule = new JTextArea();
    JTextField txt_everytime = new JTextField();
    JLabel jLabName = new JLabel();
    JTextField txt_name = new JTextField();
    /**
     * CREATEBAT schedule being edited. showSchedule sets it and showNew clears it; while it is
     * null, saving builds a new group instead of rewriting this one.
     */
    Schedule editSch;
    /**
     * DELBAT schedule in the same group as editSch, or null. On save it decides whether the prune
     * policy is added as a new schedule, rewritten in place, or deleted.
     */
    Schedule editPruneSch;
    /**
     * Rule loaded into the form by showEdit, or null after showNew and showNewRule. While it is
     * set, but_apply_actionPerformed replaces table row 0 instead of appending a row, and the type
     * and period handlers reuse its every_time.
     */
    Rule editRule;
    Rule editPruneRule;
    JScrollPane jScrollPane2 = new JScrollPane();
    JPanel componentPane = new JPanel();
    JPanel buttonPane = new JPanel();
    GroupBox groupBoxBAS = new GroupBox();
    /**
     * Built in jbInit on the device's shared tabmodBASForLocalUse model, so its rows follow that
     * model. Column 0 of each row holds a DummyBAS and column 2 holds the id text that butNext
     * reads.
     */
    JTable BASTable;
    BorderLayout borderLayout4 = new BorderLayout();
    JButton butCancel = new JButton();
    JButton butNext = new JButton();
    JButton but_previous = new JButton();
    int effectiveValue = 128;
    JScrollPane spanRules = new JScrollPane();
    /**
     * Each row keeps its Rule object in column 0 only; RuleListRenderer derives all three visible
     * cells from that object.
     */
    JTable tabRules = null;
    public Vector tabmodRulesColumn = new Vector();
    public DefaultTableModel tabmodRules = new DefaultTableModel();
    /**
     * Row of tabRules last pressed or selected; the popup menu actions read it when they run, not
     * when the menu opens.
     */
    int selRuleIdx = 0;
    int selPRuleIdx = 0;
    RuleListRenderer ruleRenderer = null;
    JButton but_create = new JButton();
    JButton but_delete = new JButton();
    BorderLayout layPrune = new BorderLayout();
    /**
     * Holds the prune rules that showSchedule loads, one Rule per row in column 0.
     */
    public DefaultTableModel tabmodPRules = new DefaultTableModel();
    JLabel jLabBAS = new JLabel();
    /**
     * Targets of the job. On save, item 0 becomes the CREATEBAT target and each further item
     * becomes a CREATEBATS schedule.
     */
    JComboBox cbBASs = new JComboBox();
    JLabel jLabPrunePolicy = new JLabel();
    /**
     * Prune policy choice. Index i turns into a prune Rule type of i + 2, and index 0 means no
     * prune schedule.
     */
    JComboBox jComboBox1 = new JComboBox();
    /**
     * Prune value: a count for policy index 1, or a number of days for policy index 2.
     */
    JTextField jTextField1 = new JTextField();
    JLabel jLabel12 = new JLabel();
    MyRendererForBASTable toolIconRenderBAS = new MyRendererForBASTable();
    /**
     * Taken from the type argument of showNew and showSchedule. Only the value 0 makes a newly
     * created job call createBAT once on each target.
     */
    int typeOfUse = -1;

    /**
     * Builds the UI through jbInit. An exception there is only logged, so construction still
     * returns and the dialog may be only partly built.
     */
    public RuleDialog2(ScheduleAgentPane agentPane) {
        super(agentPane.parent, agentPane.parent.getProperty("snapshotSchedule_title"), true, false);
        scheAgentPane = agentPane;
        try {
            jbInit();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Setting the model value fires spin_ontime's change listener, so for interval or repeated
     * rules the period text and the description follow the chosen date.
     */
    public void notifyDate(Date theDate) {
        ((SpinnerDateModel) spin_ontime.getModel()).setValue(theDate);
    }

    /**
     * Reloads every label in the current language. The combo boxes are emptied and refilled, which
     * fires their action listeners and leaves the first item selected in each.
     */
    public void setText() {
        setTitle(scheAgentPane.parent.getProperty("snapshotSchedule_title"));
        jLabSelectType.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelectType"));
        jLabIntervalFrom.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleIntervalFrom") + ":");
        jLabTo.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTo"));
        jLabSelectPeriod.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelPeriod"));
        jLabStartOn.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleStartOn"));
        gb_schedule.setLabel(scheAgentPane.parent.getProperty("snapshotSchedule_ruleConfig"));
        jLabel6.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRulDes"));
        but_cancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
        jLabName.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
        butCancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
        butNext.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCreate"));
        but_previous.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePre"));
        but_create.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSave"));
        but_delete.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDel"));
        jLabBAS.setText(scheAgentPane.parent.getProperty("configDSSS_node") + ":");
        jLabPrunePolicy.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePrunePolicy") + ":");
        groupBoxBAS.setLabel(scheAgentPane.parent.getProperty("configDataServiceBAS_GroupTitle"));

        // translate Combobox 
        cbx_type.removeAllItems();
        cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleOnce"));
        cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleInterval"));
        cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRepeatedly"));

        cbx_period.removeAllItems();
        // The Minutely entry exists only when supportScheVCInMin is "true". Every place that turns
        // a period combo index into a period number depends on this same switch.
        if (scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")) {
            cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMinutely"));
        }
        cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleHourly"));
        cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDaily"));
        cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleWeekly"));
        cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMonthly"));
        // The prune combo is refilled in the same order as in jbInit, so index 1 stays the count
        // policy and index 2 the expiry policy.
        jComboBox1.removeAllItems();
        jComboBox1.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDisabled"));
        jComboBox1.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSICount"));
        jComboBox1.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleExpTime"));

        // translate columns
        tabRules.getColumnModel().getColumn(1).setHeaderValue(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
        tabRules.getColumnModel().getColumn(2).setHeaderValue(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDescription"));
    }

    /**
     * Packs and centres the dialog on the parent desk on every call, including when hiding it.
     * Example: a desk at (0,0) sized 1000x800 and a dialog of 600x400 give a location of
     * (200,200).
     */
    public void setVisible(boolean b) {
        pack();
        Rectangle bounds = scheAgentPane.parent.desk.getBounds();
        Rectangle rect = getBounds();
        int x = (bounds.width - rect.width) / 2 + bounds.x;
        int y = (bounds.height - rect.height) / 2 + bounds.y;
        setLocation(x, y);
        super.setVisible(b);
    }

    /**
     * Opens the dialog on the BAS selection page for a new job. Clearing editSch, editPruneSch,
     * editRule and both rule tables makes a later save take the creation path, and Previous is
     * shown in place of Delete.
     */
    public void showNew(String ruleName, Date onTime, int type) {
        typeOfUse = type;
        editSch = null;
        editPruneSch = null;
        // The targets are filled later by butNext from the selected BAS rows.
        cbBASs.removeAllItems();

        // Selecting row 0 gives Next a default target. With an empty table nothing is selected,
        // and Next then only clears cbBASs.
        if (BASTable.getRowCount() > 0) {
            BASTable.changeSelection(0, 0, false, false);
        }

        Date currentTime = new Date();
        spin_from_time.setValue(currentTime);
        spin_to_time.setValue(currentTime);

        // A null onTime falls back to the current time.
        spin_ontime.setValue(onTime != null ? onTime : currentTime);

        txt_name.setText(ruleName);
        cbx_type.setSelectedIndex(0);
        editRule = null;

        // Swaps the content pane back to the selection page; a dialog reused after editing would
        // otherwise still show the rule form.
        getContentPane().removeAll();
        getContentPane().add(componentPane, BorderLayout.CENTER);
        componentPane.revalidate();
        componentPane.repaint();
        repaint();

        // Rows are removed from the last to the first, so the lower indexes stay valid while
        // deleting.
        for (int row = tabmodRules.getRowCount() - 1; row >= 0; row--) {
            tabmodRules.removeRow(row);
        }
        tabmodRules.fireTableDataChanged();

        for (int row = tabmodPRules.getRowCount() - 1; row >= 0; row--) {
            tabmodPRules.removeRow(row);
        }
        tabmodPRules.fireTableDataChanged();

        but_delete.setVisible(false);
        but_previous.setVisible(true);

        // Renderers and widths are applied again on each open, because JTable rebuilds its columns
        // from the shared model, dropping these settings, whenever that model reports a structure
        // change.
        BASTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRenderBAS);
        BASTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRenderBAS);
        BASTable.getColumnModel().getColumn(9).setCellRenderer(toolIconRenderBAS);

        // Setting the minimum, maximum, preferred and current width to 0 hides model columns 0, 3,
        // 7 and 8. Their data stays available to the renderer and to butNext.
        BASTable.getColumnModel().getColumn(0).setMinWidth(0);
        BASTable.getColumnModel().getColumn(0).setMaxWidth(0);
        BASTable.getColumnModel().getColumn(0).setPreferredWidth(0);
        BASTable.getColumnModel().getColumn(0).setWidth(0);

        // Column 1 is held at 19 pixels so it shows only an icon.
        BASTable.getColumnModel().getColumn(1).setMinWidth(19);
        BASTable.getColumnModel().getColumn(1).setMaxWidth(19);
        BASTable.getColumnModel().getColumn(1).setPreferredWidth(19);
        BASTable.getColumnModel().getColumn(1).setWidth(16);

        BASTable.getColumnModel().getColumn(2).setMinWidth(90);

        BASTable.getColumnModel().getColumn(3).setMinWidth(0);
        BASTable.getColumnModel().getColumn(3).setMaxWidth(0);
        BASTable.getColumnModel().getColumn(3).setPreferredWidth(0);
        BASTable.getColumnModel().getColumn(3).setWidth(0);

        BASTable.getColumnModel().getColumn(4).setMinWidth(60);
        BASTable.getColumnModel().getColumn(5).setMinWidth(60);
        BASTable.getColumnModel().getColumn(6).setMinWidth(60);

        BASTable.getColumnModel().getColumn(7).setMinWidth(0);
        BASTable.getColumnModel().getColumn(7).setMaxWidth(0);
        BASTable.getColumnModel().getColumn(7).setPreferredWidth(0);
        BASTable.getColumnModel().getColumn(7).setWidth(0);

        BASTable.getColumnModel().getColumn(8).setMinWidth(0);
        BASTable.getColumnModel().getColumn(8).setMaxWidth(0);
        BASTable.getColumnModel().getColumn(8).setPreferredWidth(0);
        BASTable.getColumnModel().getColumn(8).setWidth(0);

        // Index 0 is Minutely or Hourly, depending on supportScheVCInMin.
        cbx_period.setSelectedIndex(0);

        setVisible(true);
    }

    /**
     * Loads one rule into the form and records it as editRule, so the next apply replaces row 0
     * instead of adding a row. Times are epoch milliseconds, and an interval bound of 0 means
     * unset and shows the current time. editRule is assigned last, so the listeners fired by the
     * combo changes below still see the previous rule.
     */
    public void showEdit(Rule rule) {
        Date now = new Date();
        txt_name.setText(rule.name);
        spin_ontime.setValue(new Date(rule.on_time));
        if (rule.interval_from_time == 0) {
            spin_from_time.setValue(now);
        } else {
            spin_from_time.setValue(new Date(rule.interval_from_time));
        }
        if (rule.interval_to_time == 0) {
            spin_to_time.setValue(now);
        } else {
            spin_to_time.setValue(new Date(rule.interval_to_time));
        }
        // Rule types 0, 1 and 2 match the combo order Once, Interval, Repeatedly. The change fires
        // cbx_type_actionPerformed, which updates which controls are visible.
        cbx_type.setSelectedIndex(rule.type);
        // Without the Minutely entry the combo index is one less than the stored period, so a
        // daily rule (period 2) selects index 1. every_time is copied only for hourly and minutely
        // rules, because the other periods derive their text from the start time.
        if (scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")) {
            cbx_period.setSelectedIndex(rule.period);
            if (rule.period == 1 || rule.period == 0) {
                txt_everytime.setText(rule.every_time + "");
            }
        } else {
            cbx_period.setSelectedIndex(rule.period - 1);
            if (rule.period == 1) {
                txt_everytime.setText(rule.every_time + "");
            }
        }
        editRule = rule;
    }

    /**
     * Resets the form for a fresh rule: first target, the current time for both interval bounds,
     * an empty name, Once, the first period, a count of 1 and no prune policy. Clearing editRule
     * makes the next apply append a row. cbBASs must hold at least one item, since
     * setSelectedIndex(0) on an empty combo throws IllegalArgumentException.
     */
    public void showNewRule() {
        cbBASs.setSelectedIndex(0);
        Date now = new Date();
        spin_from_time.setValue(now);
        spin_to_time.setValue(now);
        txt_name.setText("");
        cbx_type.setSelectedIndex(0);
        cbx_period.setSelectedIndex(0);
        txt_everytime.setText("1");

        editRule = null;
        jComboBox1.setSelectedIndex(0);
        jTextField1.setText("");
        repaint();
    }

    /**
     * Opens the rule form for an existing job group and shows Delete in place of Previous.
     * Targets, rule rows, the first rule's form values and any prune policy are restored from the
     * device's schedule list.
     */
    public void showSchedule(Schedule sche, int type) {
        typeOfUse = type;
        editSch = null;
        editPruneSch = null;
        cbBASs.removeAllItems();
        // The group's DELBAT schedule is also accepted: it is swapped for the CREATEBAT schedule
        // with the same group value, which must exist, because the code below reads sche.
        if (sche.bu_type.equals("DELBAT")) {
            Schedule prune_sch = sche;
            sche = null;
            Iterator itr = scheAgentPane.parent.getCurrentDevice().schedules.iterator();
            while (itr.hasNext()) {
                Schedule sch = (Schedule) itr.next();
                if (sch.bu_type.equals("CREATEBAT") && sch.group == prune_sch.group) {
                    sche = sch;
                    break;
                }
            }
        }
        // editSch is always the CREATEBAT schedule, whichever schedule of the group was passed in.
        editSch = sche;

        but_delete.setVisible(true);
        but_previous.setVisible(false);
        // targetAuth.pwd carries the BAS id as a decimal string. It is resolved through the
        // current device to the real BAS, whose id text seeds cbBASs.
        long id = Long.valueOf((String) sche.targetAuth.pwd).longValue();
        BAS bas = scheAgentPane.parent.getCurrentDevice().getBAS(id).realBAS;
        if (bas != null) {
            cbBASs.addItem(bas.getBASIdString());
        }

        for (int row = tabmodRules.getRowCount() - 1; row >= 0; row--) {
            tabmodRules.removeRow(row);
        }

        // Every rule goes into tabmodRules, but only the first one is loaded into the form, which
        // also makes it editRule.
        for (int row = 0; row < sche.rules.size(); row++) {
            Rule rule = (Rule) sche.rules.get(row);
            if (row == 0) {
                showEdit(rule);
            }

            Vector rowData = new Vector();
            rowData.addElement(rule);
            tabmodRules.insertRow(row, rowData);
        }
        tabmodRules.fireTableDataChanged();
        // The policy defaults to none; a DELBAT schedule found below overrides it.
        jComboBox1.setSelectedIndex(0);

        // Scans the device's schedules of this group. CREATEBATS entries add their BAS to cbBASs.
        // The first DELBAT entry becomes editPruneSch, has its rules copied into tabmodPRules, and
        // ends the scan.
        Iterator itr = scheAgentPane.parent.getCurrentDevice().schedules.iterator();
        while (itr.hasNext()) {
            Schedule sch = (Schedule) itr.next();
            if (sch.bu_type.equals("DELBAT") && sch.group == editSch.group) {
                editPruneSch = sch;
            } else {
                if (sch.bu_type.equals("CREATEBATS") && sch.group == editSch.group) {
                    long id1 = Long.valueOf((String) sch.targetAuth.pwd).longValue();
                    bas = scheAgentPane.parent.getCurrentDevice().getBAS(id1).realBAS;
                    if (bas != null) {
                        cbBASs.addItem(bas.getBASIdString());
                    }
                }
                continue;
            }
            // found prune schedule
            for (int row = tabmodPRules.getRowCount() - 1; row >= 0; row--) {
                tabmodPRules.removeRow(row);
            }
            for (int row = 0; row < sch.rules.size(); row++) {
                Rule rule = (Rule) sch.rules.get(row);
                // Prune rule types start at 2, so type t selects policy index t - 2. Changing the
                // combo fires jComboBox1_actionPerformed, which writes a default into jTextField1,
                // so the stored value must be set after it. For the expiry policy every_time is in
                // seconds, so 2592000 / 86400 shows 30 days.
                if (row == 0 && rule.type >= 2) {
                    int index = rule.type - 2;
                    jComboBox1.setSelectedIndex(index);
                    if (index == 2) {
                        jTextField1.setText(String.valueOf(rule.every_time / 86400));
                    } else {
                        jTextField1.setText(String.valueOf(rule.every_time));
                    }

                }
                Vector rowData = new Vector();
                rowData.addElement(rule);
                tabmodPRules.insertRow(row, rowData);
            }
            tabmodPRules.fireTableDataChanged();
            break;
        }
        // Goes straight to the form page and skips the BAS selection page.
        getContentPane().removeAll();
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.revalidate();
        jPanel1.repaint();

        // Called directly to recompute txt_everytime, either from the restored start time or, for
        // hourly and minutely rules, from editRule, and then to rebuild the description.
        cbx_period_actionPerformed(null);

        setVisible(true);
    }

    /**
     * Builds both pages once: componentPane holds the BAS table with Next and Cancel, and jPanel1
     * holds the rule form with Previous, Save, Delete and Cancel. The type and period listeners
     * are attached before those combos are filled, so filling them already runs
     * cbx_type_actionPerformed and cbx_period_actionPerformed.
     */
    private void jbInit()
            throws Exception {
        getContentPane().setLayout(borderLayout1);
        this.getContentPane().setBackground(scheAgentPane.parent.mainBackground);
        jLabSelectType.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelectType"));
        cbx_type.setActionCommand("cbx_type");
        cbx_type.addActionListener(new RuleDialog2_cbx_type_actionAdapter(this));

        jLabIntervalFrom.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleIntervalFrom") + ":");
        jLabTo.setToolTipText("");
        jLabTo.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTo"));
        jLabSelectPeriod.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelPeriod"));
        jLabStartOn.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleStartOn"));
        gb_schedule.setFont(new java.awt.Font("SansSerif", 1, 18));
        gb_schedule.setForeground(SystemColor.textHighlight);
        gb_schedule.setLabel(scheAgentPane.parent.getProperty("snapshotSchedule_ruleConfig"));
        gb_schedule.setLayout(new GridBagLayout());
        cbx_period.addActionListener(new RuleDialog2_cbx_period_actionAdapter(this));

        jLabel6.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRulDes"));

        but_cancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
        but_cancel.addActionListener(new RuleDialog2_but_cancel_actionAdapter(this));
        jPanel1.setLayout(borderLayout2);
        jPanel1.setBackground(scheAgentPane.parent.mainBackground);

        txtarea_schedule.setLineWrap(true);
        txtarea_schedule.setWrapStyleWord(true);
        txtarea_schedule.setEditable(false);
        spin_from_time.addChangeListener(new RuleDialog2_spin_from_time_changeAdapter(this));
        spin_to_time.addChangeListener(new RuleDialog2_spin_to_time_changeAdapter(this));
        spin_ontime.addChangeListener(new RuleDialog2_spin_ontime_changeAdapter(this));
        jLabName.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
        // Any change to the period value, whether typed or set by code, rebuilds the description
        // text.
        txt_everytime.getDocument().addDocumentListener(
                new DocumentListener() {
                    public void changedUpdate(DocumentEvent e) {
                        initDescription();
                    }

                    public void insertUpdate(DocumentEvent e) {
                        initDescription();
                    }

                    public void removeUpdate(DocumentEvent e) {
                        initDescription();
                    }
                });

        componentPane.setLayout(borderLayout4);
        groupBoxBAS.setBackground(new Color(224, 223, 227));
        componentPane.setForeground(Color.black);
        butCancel.setActionCommand("Cancel");
        butCancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
        butCancel.addActionListener(new RuleDialog2_butCancel_actionAdapter(this));
        butNext.setVerifyInputWhenFocusTarget(true);
        butNext.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCreate"));
        butNext.addActionListener(new RuleDialog2_butNext_actionAdapter(this));
        but_previous.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePre"));
        but_previous.addActionListener(new RuleDialog2_but_previous_actionAdapter(this));
        but_create.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSave"));
        but_create.addActionListener(new RuleDialog2_but_create_actionAdapter(this));
        // Gives the form page a minimum size; but_previous_actionPerformed sets it again when
        // switching pages.
        jPanel1.setMinimumSize(new java.awt.Dimension(545, 419));
        but_delete.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDel"));
        but_delete.addActionListener(new RuleDialog2_but_delete_actionAdapter(this));
        jLabBAS.setText(scheAgentPane.parent.getProperty("configDSSS_node") + ":");
        jLabPrunePolicy.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePrunePolicy") + ":");
        jTextField1.setMinimumSize(new java.awt.Dimension(33, 22));
        jTextField1.setPreferredSize(new java.awt.Dimension(33, 22));
        jTextField1.setText("");
        jTextField1.addActionListener(new RuleDialog2_jTextField1_actionAdapter(this));
        jLabel12.setToolTipText("");
        jPanel3.add(but_previous, null);
        jPanel3.add(but_create, null);
        jPanel3.add(but_delete, null);
        jPanel3.add(but_cancel, null);
        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.setBackground(scheAgentPane.parent.secondBackground);
        // Cells are read-only. The table also stretches to a viewport taller than its rows, so the
        // empty space below them shows table background.
        BASTable = new JTable(this.scheAgentPane.parent.
                getCurrentDevice().tabmodBASForLocalUse) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return (parent.getHeight() > getPreferredSize().height);
                }
                return false;
            }

        };

        jScrollPane2.getViewport().setBackground(scheAgentPane.parent.mainBackground);
        jScrollPane2.setAutoscrolls(true);
        jScrollPane2.setMinimumSize(new java.awt.Dimension(580, 200));
        jScrollPane2.setRequestFocusEnabled(true);
        groupBoxBAS.setBackground(scheAgentPane.parent.mainBackground);
        groupBoxBAS.setLayout(borderLayout3);
        groupBoxBAS.setFont(new java.awt.Font("SansSerif", 0, 13));
        groupBoxBAS.setForeground(Color.black);
        groupBoxBAS.setVisible(true);
        groupBoxBAS.setPreferredSize(new java.awt.Dimension(580, 200));
        groupBoxBAS.setLabel(scheAgentPane.parent.getProperty("configDataServiceBAS_GroupTitle"));
        BASTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRenderBAS);
        BASTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRenderBAS);
        BASTable.getColumnModel().getColumn(9).setCellRenderer(toolIconRenderBAS);

        BASTable.getColumnModel().getColumn(0).setMinWidth(0);
        BASTable.getColumnModel().getColumn(0).setMaxWidth(0);
        BASTable.getColumnModel().getColumn(0).setPreferredWidth(0);
        BASTable.getColumnModel().getColumn(0).setWidth(0);

        BASTable.getColumnModel().getColumn(1).setMinWidth(19);
        BASTable.getColumnModel().getColumn(1).setMaxWidth(19);
        BASTable.getColumnModel().getColumn(1).setPreferredWidth(19);
        BASTable.getColumnModel().getColumn(1).setWidth(16);

        BASTable.getColumnModel().getColumn(2).setMinWidth(90);

        BASTable.getColumnModel().getColumn(3).setMinWidth(0);
        BASTable.getColumnModel().getColumn(3).setMaxWidth(0);
        BASTable.getColumnModel().getColumn(3).setPreferredWidth(0);
        BASTable.getColumnModel().getColumn(3).setWidth(0);

        BASTable.getColumnModel().getColumn(4).setMinWidth(60);
        BASTable.getColumnModel().getColumn(5).setMinWidth(60);
        BASTable.getColumnModel().getColumn(6).setMinWidth(60);

        BASTable.getColumnModel().getColumn(7).setMinWidth(0);
        BASTable.getColumnModel().getColumn(7).setMaxWidth(0);
        BASTable.getColumnModel().getColumn(7).setPreferredWidth(0);
        BASTable.getColumnModel().getColumn(7).setWidth(0);

        BASTable.getColumnModel().getColumn(8).setMinWidth(0);
        BASTable.getColumnModel().getColumn(8).setMaxWidth(0);
        BASTable.getColumnModel().getColumn(8).setPreferredWidth(0);
        BASTable.getColumnModel().getColumn(8).setWidth(0);

        BASTable.getTableHeader().setBackground(scheAgentPane.parent.tableHeaderBackground);
        BASTable.getTableHeader().setForeground(scheAgentPane.parent.tableHeaderForeground);
        // Column reordering is disabled because the code reads and hides columns by their fixed
        // model positions.
        BASTable.getTableHeader().setReorderingAllowed(false);
        BASTable.setSelectionBackground(scheAgentPane.parent.selectedBackground);
        BASTable.setSelectionForeground(scheAgentPane.parent.selectedForeground);
        BASTable.setBackground(scheAgentPane.parent.tableRowBackground);
        BASTable.setForeground(scheAgentPane.parent.tableRowForeground);
        BASTable.setMinimumSize(new java.awt.Dimension(650, 200));
        BASTable.setRequestFocusEnabled(true);
        // Resizing one column adjusts only the columns after it, so the hidden and fixed-width
        // columns to its left stay as set.
        BASTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        BASTable.setCellSelectionEnabled(false);
        BASTable.setRowSelectionAllowed(true);


        txt_name.setMaximumSize(new Dimension(150, 24));
        txt_name.setMinimumSize(new Dimension(150, 24));
        txt_name.setPreferredSize(new Dimension(150, 24));
        cbx_type.setMaximumSize(new Dimension(200, 24));
        spin_from_time.setMaximumSize(new Dimension(200, 24));
        spin_to_time.setMaximumSize(new Dimension(200, 24));
        cbx_period.setMaximumSize(new Dimension(70, 24));
        cbx_period.setMinimumSize(new Dimension(70, 24));
        cbx_period.setPreferredSize(new Dimension(70, 24));
        txt_everytime.setMaximumSize(new Dimension(80, 24));
        txt_everytime.setMinimumSize(new Dimension(80, 24));
        txt_everytime.setPreferredSize(new Dimension(80, 24));
        spin_ontime.setMaximumSize(new Dimension(200, 24));
        // In GridBagConstraints a gridwidth of 0 is REMAINDER, so each value control ends its row
        // after the label in column 0.
        gb_schedule.add(jLabBAS, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
        gb_schedule.add(cbBASs, new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        gb_schedule.add(jLabName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
        gb_schedule.add(txt_name, new GridBagConstraints(1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        gb_schedule.add(jLabSelectType, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
        gb_schedule.add(cbx_type, new GridBagConstraints(1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        gb_schedule.add(jLabIntervalFrom, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
        gb_schedule.add(spin_from_time, new GridBagConstraints(1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        gb_schedule.add(jLabTo, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
        gb_schedule.add(spin_to_time, new GridBagConstraints(1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        gb_schedule.add(jLabStartOn, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
        gb_schedule.add(spin_ontime, new GridBagConstraints(1, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        gb_schedule.add(jLabSelectPeriod, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
        // The count field and the period combo share one nested panel so they sit side by side in
        // a single form row.
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.add(txt_everytime, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        p.add(cbx_period, new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        // A gridx of -1 is RELATIVE, which places the nested panel right after the period label.
        gb_schedule.add(p, new GridBagConstraints(-1, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        gb_schedule.add(jLabel6, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 60, 10), 0, 0));

        gb_schedule.add(jComboBox1, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 11), 0, 0));
        // The description area spans columns 1 to 3 over rows 9 and 10 and has 53 pixels of extra
        // height; the prune policy controls sit in row 11 below it.
        gb_schedule.add(txtarea_schedule, new GridBagConstraints(1, 9, 3, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 53));
        gb_schedule.add(jLabPrunePolicy, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        gb_schedule.add(jTextField1, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        gb_schedule.add(jLabel12, new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 7), 21, 0));

        jPanel1.add(gb_schedule, BorderLayout.CENTER);
        gb_schedule.setBackground(scheAgentPane.parent.mainBackground);
        // initDescription copies these editors' text into the description, so this pattern also
        // sets how dates read there.
        spin_from_time.setEditor(new JSpinner.DateEditor(spin_from_time, "yyyy MMM dd HH:mm"));
        spin_to_time.setEditor(new JSpinner.DateEditor(spin_to_time, "yyyy MMM dd HH:mm"));
        spin_ontime.setEditor(new JSpinner.DateEditor(spin_ontime, "yyyy MMM dd HH:mm"));
        // The field stays read-only until the type or period handler selects something that takes
        // a typed count.
        txt_everytime.setEditable(false);
        cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleOnce"));
        cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleInterval"));
        cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRepeatedly"));
        if (scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")) {
            cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMinutely"));
        }
        cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleHourly"));
        cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDaily"));
        cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleWeekly"));
        cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMonthly"));
        jComboBox1.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDisabled"));
        jComboBox1.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSICount"));
        jComboBox1.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleExpTime"));
        // This listener is attached after the three items are added, so filling the combo here
        // does not run jComboBox1_actionPerformed.
        jComboBox1.addActionListener(new RuleDialog2_jComboBox1_actionAdapter(this));
        jScrollPane2.getViewport().add(BASTable, null);
        groupBoxBAS.add(jScrollPane2, BorderLayout.CENTER);
        componentPane.add(groupBoxBAS, BorderLayout.CENTER);
        componentPane.add(buttonPane, BorderLayout.SOUTH);
        buttonPane.add(butNext, null);
        // The selection page is the first one shown; showSchedule and butNext swap in jPanel1
        // later.
        this.getContentPane().add(componentPane, BorderLayout.CENTER);

        // init rule table model
        tabmodRulesColumn.clear();
        tabmodRulesColumn.add(" ");
        tabmodRulesColumn.add(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
        tabmodRulesColumn.add(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDescription"));
        tabmodRules.setColumnIdentifiers(tabmodRulesColumn);
        // A null data vector leaves the model with the three columns and no rows.
        tabmodRules.setDataVector(null, tabmodRulesColumn);
        // Same read-only, viewport-filling behaviour as BASTable.
        this.tabRules = new JTable(tabmodRules) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return (parent.getHeight() > getPreferredSize().height);
                }
                return false;
            }

        };
        // Column 0 shows the 1-based row number and is held at 19 pixels.
        this.tabRules.getColumnModel().getColumn(0).setPreferredWidth(19);
        this.tabRules.getColumnModel().getColumn(0).setMaxWidth(19);
        this.tabRules.getColumnModel().getColumn(0).setMinWidth(19);
        // One renderer serves each column, and it reads the Rule from column 0 of its row, since
        // rows are inserted holding only that value.
        for (int i = 0; i < tabmodRulesColumn.size(); i++) {
            this.tabRules.getColumnModel().getColumn(i).
                    setCellRenderer(new RuleListRenderer());
        }
        this.tabRules.setBackground(this.scheAgentPane.parent.tableRowBackground);
        this.tabRules.setForeground(this.scheAgentPane.parent.tableRowForeground);

        this.tabRules.setMinimumSize(new Dimension(580, 200));
        this.tabRules.setRequestFocusEnabled(true);
        this.tabRules.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        this.tabRules.setCellSelectionEnabled(false);
        this.tabRules.setRowSelectionAllowed(true);
        // Several rows may be selected, but the popup actions use only selRuleIdx.
        this.tabRules.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.tabRules.addMouseListener(new RuleList_mouseAdapter(this));
        // The listener must be created after tabRules is assigned, because its constructor
        // captures adaptee.tabRules.
        RuleListSelectionListener rsl = new RuleListSelectionListener(this);
        this.tabRules.getSelectionModel().addListSelectionListener(rsl);
        spanRules.getViewport().add(this.tabRules, null);
        buttonPane.add(butCancel, null);
        buttonPane.setBackground(scheAgentPane.parent.secondBackground);

        spanRules.getViewport().add(this.tabRules, null);
        BASTable.revalidate();
        BASTable.repaint();
        setResizable(false);
    }

    /**
     * Rebuilds the description text from the live controls, using the text the spinner editors
     * display rather than their model dates. Once shows only the start. Interval adds From and To.
     * Interval and Repeatedly then add a period line built from txt_everytime, and the result
     * replaces the whole text area.
     */
    public void initDescription() {
        StringBuffer desc = new StringBuffer();
        int type = cbx_type.getSelectedIndex();
        desc.append("Scheduling ");
        if (type == 0) {
            desc.append("Once\n");
            desc.append("Start on ");
            desc.append((((JSpinner.DefaultEditor) spin_ontime.getEditor()).getTextField().getText() + "\n"));
        } else {
            if (type == 2) {
                desc.append("Repeatedly\n");
            } else if (type == 1) {
                desc.append("Interval\n");
                desc.append("From : ");
                desc.append(((JSpinner.DefaultEditor) spin_from_time.getEditor()).getTextField().getText() + "\n");
                desc.append("To : ");
                desc.append(((JSpinner.DefaultEditor) spin_to_time.getEditor()).getTextField().getText() + "\n");
            }

            desc.append("Start on ");
            desc.append(((JSpinner.DefaultEditor) spin_ontime.getEditor()).getTextField().getText() + "\n");
            // Uses the same index-to-period mapping as the save path: without Minutely, index 0
            // (Hourly) becomes period 1.
            int period = 0;
            if (scheAgentPane.parent.
                    getSets("supportScheVCInMin").equals("true")) {
                period = cbx_period.getSelectedIndex();
            } else {
                period = cbx_period.getSelectedIndex() + 1;
            }

            switch (period) {
                case 0:
                    desc.append("Every " + txt_everytime.getText() + " Minute");
                    break;
                case 1:
                    desc.append("Every " + txt_everytime.getText() + " Hour");
                    break;
                case 2:
                    desc.append("Every Day at " + txt_everytime.getText());
                    break;
                case 3:
                    desc.append("Every Week on ");
                    desc.append(txt_everytime.getText());
                    break;
                // The suffix depends only on the exact text: "1" gives 1st and "15" gives 15th.
                case 4:
                    desc.append("Every Month on " + txt_everytime.getText().toString());
                    if (txt_everytime.getText().equalsIgnoreCase("1")) {
                        desc.append("st");
                    } else if (txt_everytime.getText().equalsIgnoreCase("2")) {
                        desc.append("nd");
                    } else if (txt_everytime.getText().equalsIgnoreCase("3")) {
                        desc.append("rd");
                    } else {
                        desc.append("th");
                    }
                    break;
            }
        }
        // Replacing the full range when text exists, and appending when the area is empty, leaves
        // exactly one description in the area.
        int docLength = 0;
        if ((docLength = this.txtarea_schedule.getDocument().getLength()) > 0) {
            txtarea_schedule.replaceRange(desc.toString(), 0, docLength);
        } else {
            txtarea_schedule.append(desc.toString());
        }
    }

    /**
     * Builds the description of a stored rule from its fields and returns it, and also writes it
     * into txtarea_schedule. RuleListRenderer calls this for each description cell it paints, so
     * painting tabRules also updates that area with the last rule painted.
     */
    public String getRuleDescription(Rule rule) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd HH:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy MM dd HH:mm");
        StringBuffer desc = new StringBuffer();
        desc.append("Scheduling ");

        int type = rule.type;
        // A Once rule prints only its start time. Interval and Repeatedly also print a period line
        // taken from period and every_time.
        if (type == 0) { // Once
            desc.append("Once\n");
            desc.append("Start on ");
            desc.append(sdf2.format(new Date(rule.on_time)) + "\n");
        } else {
            if (type == 2) {
                desc.append("Repeatedly\n");
            } else if (type == 1) { // Interval
                desc.append("Interval\n");
                desc.append("From : ");
                desc.append(sdf.format(new Date(rule.interval_from_time)) + "\n");
                desc.append("To : ");
                desc.append(sdf.format(new Date(rule.interval_to_time)) + "\n");
            }
            desc.append("Start on ");
            desc.append(sdf2.format(new Date(rule.on_time)) + "\n");
            switch (rule.period) {
                case 0:
                    desc.append("Every " + rule.every_time + " Minute");
                    break;
                case 1:
                    desc.append("Every " + rule.every_time + " Hour");
                    break;
                // The daily text is the time of day taken from on_time, not from every_time.
                case 2:
                    desc.append("Everyday at ");
                    desc.append(Rule.FORMAT_HOUR.format(Long.valueOf(rule.on_time)));
                    break;
                // Weekly every_time is a Calendar day-of-week constant, as stored by
                // but_apply_actionPerformed; any other value adds no day name.
                case 3:
                    desc.append("Every Week on ");
                    switch (rule.every_time) {
                        case Calendar.SUNDAY:
                            desc.append("Sunday");
                            break;
                        case Calendar.MONDAY:
                            desc.append("Monday");
                            break;
                        case Calendar.TUESDAY:
                            desc.append("Tuesday");
                            break;
                        case Calendar.WEDNESDAY:
                            desc.append("Wednesday");
                            break;
                        case Calendar.THURSDAY:
                            desc.append("Thursday");
                            break;
                        case Calendar.FRIDAY:
                            desc.append("Friday");
                            break;
                        case Calendar.SATURDAY:
                            desc.append("Saturday");
                            break;
                    }
                    break;
                // Monthly every_time is the day of the month, so 2 gives 2nd and 12 gives 12th.
                case 4:
                    desc.append("Every Month on " + rule.every_time);
                    switch (rule.every_time) {
                        case 1:
                            desc.append("st");
                            break;
                        case 2:
                            desc.append("nd");
                            break;
                        case 3:
                            desc.append("rd");
                            break;
                        default:
                            desc.append("th");
                            break;
                    }
                    break;
            }
        }
        int docLength = 0;
        if ((docLength = this.txtarea_schedule.getDocument().getLength()) > 0) {
            txtarea_schedule.replaceRange(desc.toString(), 0, docLength);
        } else {
            txtarea_schedule.append(desc.toString());
        }
        return desc.toString();
    }

    public void getPeriodTimeString() {

    }


    /**
     * Shows the controls that suit the selected type and seeds the period count. Resetting the
     * period combo to index 0 first fires cbx_period_actionPerformed, and the count set below then
     * overrides its text; with Minutely available, for example, its default of 60 becomes 1 for a
     * new rule. pack() resizes the dialog to fit the changed visibility.
     */
    public void cbx_type_actionPerformed(ActionEvent e) {
        int type = cbx_type.getSelectedIndex();
        if (cbx_period.getItemCount() > 0) {
            cbx_period.setSelectedIndex(0);
        }
        // Index -1 occurs while the combo is being emptied and refilled.
        if (type < 0) {
            return;
        }

        // Once needs neither an interval nor a period, so the interval, period and prune controls
        // are all hidden.
        if (type == 0) {      // Once
            spin_from_time.setVisible(false);
            spin_to_time.setVisible(false);
            cbx_period.setVisible(false);
            txt_everytime.setVisible(false);
            jComboBox1.setVisible(false);
            jLabPrunePolicy.setVisible(false);
            jLabSelectPeriod.setVisible(false);
            jLabIntervalFrom.setVisible(false);
            jLabTo.setVisible(false);
        } else if (type == 1 || type == 2) {    // Interval or Repeatedly
            cbx_period.setVisible(true);
            txt_everytime.setVisible(true);
            jLabSelectPeriod.setVisible(true);
            jComboBox1.setVisible(true);
            jLabPrunePolicy.setVisible(true);
            // Only Interval shows the From and To spinners; Repeatedly runs without an end.
            if (type == 1) {
                spin_from_time.setVisible(true);
                spin_to_time.setVisible(true);
                jLabIntervalFrom.setVisible(true);
                jLabTo.setVisible(true);
            } else {
                spin_from_time.setVisible(false);
                spin_to_time.setVisible(false);
                jLabIntervalFrom.setVisible(false);
                jLabTo.setVisible(false);
            }
            txt_everytime.setEditable(true);
            // The edited rule's every_time is reused when it is nonzero; otherwise, and for a new
            // rule, the count starts at 1.
            if (editRule != null) {
                if (editRule.every_time == 0) {
                    txt_everytime.setText("1");
                } else {
                    txt_everytime.setText(editRule.every_time + "");
                }
            } else {
                txt_everytime.setText("1");
            }
        }
        initDescription();
        pack();
    }

    /**
     * Fills txt_everytime for the selected period. Daily, weekly and monthly text is formatted
     * from the start spinner's date with Rule's formats and stays read-only; hourly and minutely
     * take a typed count. showSchedule and spin_ontime_stateChanged call it with null to refresh
     * from the current date.
     */
    public void cbx_period_actionPerformed(ActionEvent e) {
        int period = cbx_period.getSelectedIndex();
        if (!(scheAgentPane.parent.
                getSets("supportScheVCInMin").equals("true"))) {
            period++;
        }
        Date date = (Date) spin_ontime.getValue();
        // An empty combo gives -1. Without Minutely that becomes 0, passes this check and matches
        // no branch below, so only the description is rebuilt.
        if (period < 0) {
            return;
        }

        txt_everytime.setEditable(false);
        if (period == 4) { // Monthly
            txt_everytime.setText(Rule.FORMAT_DAY.format(date));
        } else if (period == 3) { // Weekly
            txt_everytime.setText(Rule.FORMAT_WEEK.format(date));
        } else if (period == 2) { // Daily
            txt_everytime.setText(Rule.FORMAT_HOUR.format(date));
        } else if (period == 1) { // Hourly
            txt_everytime.setEditable(true);
            if (editRule != null) {
                if (editRule.every_time == 0) {
                    txt_everytime.setText("1");
                } else {
                    txt_everytime.setText(editRule.every_time + "");
                }
            }
        } else if (scheAgentPane.parent.getSets("supportScheVCInMin").equals("true") && period == 0) { // Minutely
            txt_everytime.setEditable(true);
            if (editRule != null && editRule.period == 0 && editRule.every_time != 0) {
                txt_everytime.setText(editRule.every_time + "");
            } else {
                txt_everytime.setText("60");
            }
        }
        initDescription();
    }

    public void spin_from_time_stateChanged(ChangeEvent e) {
        initDescription();
    }

    public void spin_to_time_stateChanged(ChangeEvent e) {
        initDescription();
    }

    /**
     * Only Interval and Repeatedly use a period value, and for daily, weekly and monthly periods
     * that value is derived from this date, so it is recomputed here.
     */
    public void spin_ontime_stateChanged(ChangeEvent e) {
        if (cbx_type.getSelectedIndex() == 1 ||
                cbx_type.getSelectedIndex() == 2) {
            cbx_period_actionPerformed(null);
            initDescription();
        }
    }


    // generate rule

    public void but_apply_actionPerformed(ActionEvent e)
            throws Exception {
        // Turns the form into a Rule and appends it to tabmodRules, or replaces the Rule at row 0
        // when editRule is set. Times are epoch milliseconds and stay 0 when unused. A
        // ParseException shows an error and rethrows a plain Exception so the caller stops; a
        // non-numeric count makes Integer.parseInt throw NumberFormatException out of this method
        // as well.
        int type = cbx_type.getSelectedIndex();
        // Without Minutely the index is shifted up by one, so Hourly at index 0 is stored as
        // period 1.
        int period = cbx_period.getSelectedIndex();
        if (!(scheAgentPane.parent.
                getSets("supportScheVCInMin").equals("true"))) {
            period++;
        }
        int every = 0;

        long from_time = 0L;
        long to_time = 0L;
        long on_time = 0L;
        Calendar cal = Calendar.getInstance();
        // Only Interval and Repeatedly carry a period value; a Once rule keeps every at 0 and its
        // from and to times at 0.
        if (type == 1 || type == 2) {
            try {
                String everyTimeStr = txt_everytime.getText();
                if (type == 1) {
                    from_time = ((Date) spin_from_time.getValue()).getTime();
                    to_time = ((Date) spin_to_time.getValue()).getTime();
                }
                switch (period) {
                    case 0: // minute
                        every = Integer.parseInt(everyTimeStr);
                        break;
                    case 1: // hour
                        every = Integer.parseInt(everyTimeStr);
                        break;
                    // Daily is stored as minutes after midnight: a parsed time of 14:30 gives 14 *
                    // 60 + 30 = 870.
                    case 2: // day
                        cal.setTime(Rule.FORMAT_HOUR.parse(everyTimeStr));
                        every = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
                        break;
                    // Weekly is stored as Calendar.DAY_OF_WEEK, from SUNDAY = 1 to SATURDAY = 7,
                    // which getRuleDescription maps back to a day name.
                    case 3: // week
                        cal.setTime(Rule.FORMAT_WEEK.parse(everyTimeStr));
                        every = cal.get(Calendar.DAY_OF_WEEK);
                        break;
                    case 4: // month
                        every = Integer.parseInt(everyTimeStr);
                        break;
                }
            } catch (ParseException ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this,
                        scheAgentPane.parent.
                        getProperty("snapshotSchedule_ruleSetError"),
                        scheAgentPane.parent.getProperty("MessageTitleError"),
                        JOptionPane.ERROR_MESSAGE);
                throw new Exception();
            }
        }
        // The start time is recorded for every type, including Once.
        on_time = ((Date) spin_ontime.getValue()).getTime();
        Rule rule = new Rule(txt_name.getText().trim(), type, period, every,
                from_time, to_time,
                on_time);
        int index = tabmodRules.getRowCount();
        Vector rowData = new Vector();
        rowData.addElement(rule);
        // Rows are single-element vectors; DefaultTableModel pads the two other columns with null.
        if (editRule == null) {
            tabmodRules.insertRow(index, rowData);
        } else {
            tabmodRules.setValueAt(rule, 0, 0);
        }
        tabmodRules.fireTableDataChanged();

    }



    public void but_cancel_actionPerformed(ActionEvent e) {
        setVisible(false);
    }


    void butCancel_actionPerformed(ActionEvent e) {
        setVisible(false);
    }


    /**
     * Takes the selected BAS rows as the job's targets. Column 2 of the shared model is parsed as
     * unsigned hexadecimal to look up each real BAS object on the device. With supportNewScheUI
     * the job is built through NewRuleDialog and SchedulerLib; otherwise the form page opens for a
     * new rule. With nothing selected, it only clears cbBASs.
     */
    void butNext_actionPerformed(ActionEvent e) {
        cbBASs.removeAllItems();
        if (BASTable.getSelectedRowCount() > 0) {
            int[] rows = BASTable.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                String bSetName =
                        (String) this.scheAgentPane.parent.getCurrentDevice().
                        tabmodBASForLocalUse.
                        getValueAt(rows[i], 2);

                cbBASs.addItem(bSetName);
            }

            ArrayList realBSets = new ArrayList();
            ArrayList bSetIDs = new ArrayList();

            BAS bas = null;
            if (cbBASs.getItemCount() > 0) {
                for (int i = 0; i < cbBASs.getItemCount(); i++) {
                    // The id text must be hexadecimal; any other text makes parseUnsignedLong
                    // throw NumberFormatException.
                    long id = Long.parseUnsignedLong((String) cbBASs.getItemAt(i), 16);
                    bas = scheAgentPane.parent.
                            getCurrentDevice().realDevice.getBASObject(id);
                    realBSets.add(bas);
                    bSetIDs.add(bas.getBASIdString());
                }
            }

            // The rules and the prune rule are handed to SchedulerLib through static setters
            // before setScheduleTakeSI is called with the dataServer and the BAS objects, so that
            // order must be kept.
            if (scheAgentPane.parent.
                    getSets("supportNewScheUI").equals("true")) {
                setVisible(false);

                NewRuleDialog newRuleDialog = new NewRuleDialog(this.
                        scheAgentPane.parent,
                        this.
                        scheAgentPane.parent.
                        getProperty("configSnapshot_scheduleNewSch"), bSetIDs);
                newRuleDialog.setVisible(true);
                // The rules are read right after setVisible returns. An empty list ends the action
                // without contacting the device.
                ArrayList rules = newRuleDialog.getScheduleRules();
                if (rules.size() == 0) {
                    return;
                }
                SchedulerLib.setPruneRule(newRuleDialog.getPruneRule());
                SchedulerLib.setScheduleRuleList(rules);
                try {
                    SchedulerLib.setScheduleTakeSI(this.scheAgentPane.parent.
                            getCurrentDevice().
                            dataServer, realBSets,
                            0);
                    // The owning pane is refreshed only after the device call succeeds; on failure
                    // an error is shown and nothing is refreshed.
                    scheAgentPane.parent.scheduleAgentPane.refresh();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(this.scheAgentPane.parent,
                            this.scheAgentPane.parent.getProperty("SnapshotSchedule_Msg_AddScheduleTakeSIFail"),
                            this.scheAgentPane.parent.getProperty("MessageTitleError"),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

            } else {
                // showNewRule needs the cbBASs items added above, since it selects item 0.
                showNewRule();
                getContentPane().removeAll();
                getContentPane().add(jPanel1, BorderLayout.CENTER);
                jPanel1.revalidate();
                jPanel1.repaint();
                pack();
            }
        }
    }

    /**
     * Returns to the BAS selection page. The form keeps its values, and cbBASs is rebuilt when
     * Next is pressed again.
     */
    void but_previous_actionPerformed(ActionEvent e) {
        getContentPane().removeAll();
        getContentPane().add(componentPane, BorderLayout.CENTER);
        jPanel1.setMinimumSize(new java.awt.Dimension(545, 419));
        componentPane.revalidate();
        componentPane.repaint();
        jPanel1.revalidate();
        jPanel1.repaint();
        pack();
    }


    /**
     * Shared handler for mouse presses (e non-null) and selection changes (e null). A press uses
     * the row under the pointer; a selection change uses the selected row. A popup with Edit and
     * Delete opens on a popup trigger, a right-button (button 3) press, or any press in column 0.
     */
    void RuleList_MouseClicked(MouseEvent e) {
        selRuleIdx = tabRules.getSelectedRow();
        int col = 0;
        if (e != null) {
            selRuleIdx = tabRules.rowAtPoint(new Point(e.getX(), e.getY()));
            col = tabRules.columnAtPoint(new Point(e.getX(), e.getY()));
        }
        tabRules.changeSelection(selRuleIdx, 0, false, false);
        // A press below the last row gives -1, which clears the selection and stops here.
        if (tabRules.getSelectedRow() < 0) {
            return;
        }
        if (e != null && (e.isPopupTrigger() || e.getButton() == 3 || col == 0)) {
            JPopupMenu pop = new JPopupMenu();
            JMenuItem menuItem = null;
            menuItem = new JMenuItem(scheAgentPane.parent.
                                     getProperty("snapshotSchedule_ruleEditRule"));
            menuItem.addActionListener(
                    new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The row is read when the menu item is chosen, so it is whatever selRuleIdx
                    // holds at that moment.
                    Rule sel_rule = (Rule) tabRules.getValueAt(selRuleIdx, 0);
                    if (sel_rule != null && sel_rule instanceof Rule) {
                        showEdit(sel_rule);
                    }
                }
            });
            pop.add(menuItem);

            menuItem = new JMenuItem(scheAgentPane.parent.
                                     getProperty("snapshotSchedule_ruleDeleteRule"));
            menuItem.addActionListener(
                    new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Deleting also resets the form through showNewRule, which needs cbBASs to be
                    // non-empty.
                    tabmodRules.removeRow(selRuleIdx);
                    tabmodRules.fireTableDataChanged();
                    showNewRule();
                }
            });
            pop.add(menuItem);
            pop.show(e.getComponent(), e.getX(), e.getY());
        }
    }


    /**
     * Routes presses rather than clicks, so the popup can open as soon as a button goes down.
     */
    class RuleList_mouseAdapter
            extends java.awt.event.MouseAdapter {
        RuleDialog2 adaptee;

        RuleList_mouseAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void mousePressed(MouseEvent e) {
            adaptee.RuleList_MouseClicked(e);

        }
    }

    /**
     * Saves the job. It validates the form, builds a Rule through but_apply_actionPerformed,
     * assembles the group's schedules, sends them with IFT_SCHEDULE_ADD, and reports an error if
     * checkIfValidSche flags one of the sent schedules. Each failed check shows a message and
     * returns with the dialog still open; at this level only an XdrException from the device calls
     * is caught.
     */
    void but_create_actionPerformed(ActionEvent e) {
        try {
            // Names longer than 16 characters after trimming are refused.
            if (txt_name.getText().trim().length() > 16) {
                JOptionPane.showMessageDialog(this, scheAgentPane.parent.
                                              getProperty("snapshotSchedule_setNameExceed16"),
                                              scheAgentPane.parent.getProperty("EvtOptSeverityWarning"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }

            if ((txt_name.getText().trim().length() == 0) || (txt_name.getText().trim()).equals("")) {
                JOptionPane.showMessageDialog(this, scheAgentPane.parent.
                                              getProperty("snapshotSchedule_ruleInputRuleName"),
                                              scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }

            try {
                // The count is checked only while the field is editable, that is for hourly and
                // minutely periods. It must parse as an integer above 0, so "0", "-2" and "abc"
                // all show the set error.
                if (txt_everytime.isEditable()) {
                    if (Integer.parseInt(txt_everytime.getText().trim()) <= 0) {
                        throw new Exception();
                    }
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this,
                                              scheAgentPane.parent.
                                              getProperty("snapshotSchedule_ruleSetError"),
                                              scheAgentPane.parent.getProperty("MessageTitleError"),
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
            int type = cbx_type.getSelectedIndex();
            try {
                int excessive = 0;
                // Policy index 1 is a count that must stay below the device's maximum per BAS:
                // with a maximum of 64, 63 passes and 64 is refused. Non-integer text for either
                // policy lands in the catch below.
                if (jComboBox1.getSelectedIndex() > 0) { // get policy
                    excessive = Integer.parseInt(jTextField1.getText());
                    if (jComboBox1.getSelectedIndex() == 1) {
                        int maxBATPerBAS = scheAgentPane.parent.
                                getCurrentDevice().getMaxBATPerBAS();
                        if (excessive >= maxBATPerBAS) {
                            JOptionPane.showMessageDialog(this,
                                                          scheAgentPane.parent.
                                                          getProperty("snapshotSchedule_ruleSmallThanMax") +
                                                          maxBATPerBAS,
                                                          scheAgentPane.parent.getProperty(
                                    "notificationDialogTitle_Warning"),
                                                          JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }
                    // This pre-check allows 1 to 3649 days, the same range the later conversion
                    // accepts.
                    if (jComboBox1.getSelectedIndex() == 2) { // 1-3649
                        if (excessive <= 0) {
                            JOptionPane.showMessageDialog(this,
                                                          scheAgentPane.parent.
                                                          getProperty("snapshotSchedule_ruleInvalidPolicyValue"),
                                                          scheAgentPane.parent.getProperty(
                                    "notificationDialogTitle_Warning"),
                                                          JOptionPane.WARNING_MESSAGE);
                            return;
                        } else if (excessive >= 3650) {
                            JOptionPane.showMessageDialog(this,
                                                          scheAgentPane.parent.
                                                          getProperty("snapshotSchedule_ruleInvalidPolicyValue"),
                                                          scheAgentPane.parent.getProperty(
                                    "notificationDialogTitle_Warning"),
                                                          JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }

                }
            }

            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                JOptionPane.showMessageDialog(this,
                                              scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidValue") +
                                              ":" + jTextField1.getText(),
                                              scheAgentPane.parent.getProperty("MessageTitleError"),
                                              JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
                return;
            }
            // An interval must end strictly after it starts; equal times are refused.
            if (type == 1) {
                long startTime = ((Date) spin_from_time.getValue()).getTime();
                long endTime = ((Date) spin_to_time.getValue()).getTime();
                if (endTime <= startTime) {
                    JOptionPane.showMessageDialog(this,
                                                  scheAgentPane.parent.
                                                  getProperty("snapshotSchedule_ruleInvalidRule"),
                                                  scheAgentPane.parent.getProperty(
                                                  "notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

            // A failure while building the rule ends the save; a parse error has already shown its
            // message there.
            try {
                but_apply_actionPerformed(e);
            } catch (Exception ex) {
                return;
            }
            long basID = -1;
            BAS bas = null;
            // Editing keeps the saved target of editSch; a new job uses the first cbBASs item,
            // parsed as hexadecimal.
            if (editSch != null) {
                basID = Long.valueOf(editSch.targetAuth.pwd).longValue();
                System.out.println("basID=" + basID);
            } else {
                if (cbBASs.getItemCount() > 0) {
                    basID = Long.parseUnsignedLong((String) cbBASs.getItemAt(0), 16);
                }
            }
            if (basID == -1) {
                System.out.println("BAS not found, invalid schedule !");
                return;
            }
            System.out.println("sel basid=" + basID);
            // The AuthData pair holds the device uid and the decimal BAS id, the same form that
            // showSchedule and the worker read back from targetAuth.pwd.
            AuthData target = new
                               AuthData(String.valueOf(scheAgentPane.parent.
                    getCurrentDevice().realDevice.uid),
                                        String.valueOf(basID));

            // Every row of tabmodRules becomes a rule of the main schedule, in table order.
            int rows = tabmodRules.getRowCount();
            ArrayList rules = new ArrayList();
            for (int i = 0; i < rows; i++) {
                rules.add((Rule) tabmodRules.getValueAt(i, 0));
            }

            ArrayList pruneRules = new ArrayList();
            if (jComboBox1.getSelectedIndex() > 0) {
                // The prune rule takes its name from row 0, its type from the policy index plus 2,
                // period 0, and the entered value. The range checks are repeated here before the
                // value is used.
                Rule pRule = (Rule) tabmodRules.getValueAt(0, 0);
                String pruneValue = jTextField1.getText();
                try {
                    int val = Integer.parseInt(pruneValue);
                    if (jComboBox1.getSelectedIndex() == 1) {
                        int maxBATPerBAS = scheAgentPane.parent.
                                getCurrentDevice().getMaxBATPerBAS();
                        if (val >= maxBATPerBAS) {
                            JOptionPane.showMessageDialog(this,
                                                          scheAgentPane.parent.
                                                          getProperty("snapshotSchedule_ruleSmallThanMax") +
                                                          maxBATPerBAS,
                                                          scheAgentPane.parent.getProperty(
                                    "notificationDialogTitle_Warning"),
                                                          JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }
                    if (jComboBox1.getSelectedIndex() == 2) { // 1-3649 days
                        if (val >= 3650 || val <= 0) {
                            throw new Exception();
                        }
                        // An expiry in days is stored in seconds, so 30 becomes 30 * 86400 =
                        // 2592000, and showSchedule divides it back.
                        val *= 86400;
                    }

                    pruneRules.add( (new Rule(pRule.name,
                                              jComboBox1.getSelectedIndex() + 2,
                                              0,
                                              val,
                                              0,
                                              0,
                                              0)));
                } catch (Exception ex) {
                    Tool.printDebugMsg(ex);
                    JOptionPane.showMessageDialog(this,
                                                  scheAgentPane.parent.
                                                  getProperty("snapshotSchedule_ruleInvalidValue") +
                                                  " " + pruneValue.toString(),
                                                  scheAgentPane.parent.getProperty("MessageTitleError"),
                                                  JOptionPane.ERROR_MESSAGE);
                    ex.printStackTrace();
                    return;
                }
            }
            // The dialog is hidden before the device calls and is not reopened if a later step
            // fails.
            setVisible(false);

            ArrayList schedules = new ArrayList();
            boolean isNew = false;
            // A new job gets the current time in milliseconds as its group. The main CREATEBAT
            // schedule, one CREATEBATS schedule with no rules for each extra target, and the
            // optional DELBAT schedule all share it, which is how showSchedule and
            // but_delete_actionPerformed find them again.
            if (editSch == null) {
                isNew = true;
                long group = (new Date()).getTime();
                Schedule sche = new Schedule(rules, "", "", "", "CREATEBAT", null,
                                             null, target, false);
                sche.group = group;
                schedules.add(sche);
                for (int i = 1; i < cbBASs.getItemCount(); i++) {
                    try {
                        Thread.currentThread().sleep(100L);
                    } catch (Exception ex) {
                    }
                    long id = Long.parseUnsignedLong( (String) cbBASs.getItemAt(i), 16);
                    AuthData target2 = new
                                       AuthData(String.valueOf(scheAgentPane.parent.
                            getCurrentDevice().realDevice.uid),
                                                String.valueOf(id));
                    ArrayList rules2 = new ArrayList();
                    Schedule sche2 = new Schedule(rules2, "", "", "", "CREATEBATS",
                                                  null, null, target2, false);
                    sche2.group = group;
                    schedules.add(sche2);
                }
                if (pruneRules.size() > 0) {
                    try {
                        Thread.currentThread().sleep(100L);
                    } catch (Exception ex) {
                    }
                    finally {
                        Schedule pruneSche = new
                                             Schedule(pruneRules, "", "", "", "DELBAT",
                                null, null, target, false);
                        pruneSche.group = sche.group;
                        schedules.add(pruneSche);
                    }
                }
            } else {
                // Editing rewrites editSch's rules in place and sends it again. An existing DELBAT
                // schedule is resent only when there are new prune rules; its removal when the
                // policy is set to none happens after the add below.
                editSch.rules.clear();
                editSch.rules.addAll(rules);
                schedules.add(editSch);
                if (editPruneSch == null) {
                    if (pruneRules.size() > 0) {
                        Schedule pruneSche = new
                                             Schedule(pruneRules, "", "", "", "DELBAT",
                                null, null, target, false);
                        pruneSche.group = editSch.group;
                        schedules.add(pruneSche);
                    }
                } else {
                    if (pruneRules.size() > 0) {
                        editPruneSch.rules.clear();
                        editPruneSch.rules.addAll(pruneRules);
                        schedules.add(editPruneSch);
                    }
                }
            }

            // All schedules go in one IFT_SCHEDULE_ADD call; an XdrException skips everything
            // after it and goes to the outer catch.
            scheAgentPane.parent.getCurrentDevice().dataServer.
                    IFT_SCHEDULE_ADD(schedules);
            // check if period valid
            ArrayList inValidSche = this.scheAgentPane.checkIfValidSche(
                    schedules);
            // checkIfValidSche returns the schedules it judges invalid. Only those whose uid
            // matches a schedule just sent trigger the error, after which the device's schedules
            // are reloaded and the save stops.
            if (inValidSche.size() != 0) {
                boolean isFound = false;
                for (int i = 0; i < inValidSche.size(); i++) {
                    Schedule is = (Schedule) inValidSche.get(i);
                    for (int j = 0; j < schedules.size(); j++) {
                        Schedule scj = (Schedule) schedules.get(j);
                        if (is.uid == scj.uid) {
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound) {
                        JOptionPane.showMessageDialog(this,
                                                      scheAgentPane.parent.
                                                      getProperty("snapshotSchedule_ruleInvalidRule"),
                                                      scheAgentPane.parent.getProperty("MessageTitleError"),
                                                      JOptionPane.ERROR_MESSAGE);
                        scheAgentPane.parent.getCurrentDevice().updateSchedules();
                        return;
                    }

                }
            }

            // Setting the policy to none on a job that had a prune schedule deletes that DELBAT
            // schedule, reusing the list object.
            if (editPruneSch != null) {
                if (pruneRules.size() == 0) {
                    schedules.clear();
                    schedules.add(editPruneSch);
                    scheAgentPane.parent.getCurrentDevice().dataServer.
                            IFT_SCHEDULE_DEL(schedules);
                }
            }
            // For a new job, a worker polls once per second until the freeze dialog is showing,
            // runs createBAT(false) on each target when typeOfUse is 0, and then hides that
            // dialog. Waiting for the dialog first stops the hide from running before the show on
            // the lines below.
            if (isNew) {
                scheAgentPane.parent.m_freezeDlg.setMsg(
                        scheAgentPane.parent.
                        getProperty("configSnapshot_scheduleCreating"));
                SwingWorker w = new SwingWorker() {
                    public Object construct() {
                        while (!scheAgentPane.parent.m_freezeDlg.isVisible()) {
                            try {
                                Thread.currentThread().sleep(1000L);
                            } catch (InterruptedException ex1) {
                                ex1.printStackTrace();
                            }
                        }
                        for (int i = 0; i < schedules.size(); i++) {
                            Schedule sche = (Schedule) schedules.get(i);
                            // startsWith matches both CREATEBAT and CREATEBATS, so each target
                            // gets one createBAT call; a failure on one target is logged and the
                            // others continue.
                            if (sche.bu_type.startsWith("CREATEBAT")) {
                                long basID =
                                        Long.valueOf(sche.targetAuth.pwd).
                                        longValue();
                                DummyBAS dbas = scheAgentPane.parent.
                                                getCurrentDevice().getBAS(basID);
                                if(typeOfUse == 0){
                                    if (dbas != null) // if bas found
                                    {
                                        try {
                                            dbas.createBAT(false);
                                            System.out.println(">>>>>create one snapshot image before schedule job creation");
                                        } catch (Exception e) {
                                            Tool.printDebugMsg(e);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        scheAgentPane.parent.m_freezeDlg.setVisible(false);
                        return this;
                    }
                };
                w.start();
                // The worker is started before the freeze dialog is shown, and it hides that
                // dialog itself when its work ends.
                scheAgentPane.parent.m_freezeDlg.setVisible(true);
            }
            // Reloads the device's schedules after the add, the validity check and any prune
            // deletion above.
            scheAgentPane.parent.getCurrentDevice().updateSchedules();

        } catch (XdrException ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
            System.out.println("Create schedule fail!!");
            JOptionPane.showMessageDialog(this.scheAgentPane.parent,
                    this.scheAgentPane.parent.getProperty("snapshotSchedule_ruleSetError"),
                    this.scheAgentPane.parent.getProperty("MessageTitleError"),
                    JOptionPane.ERROR_MESSAGE);
        }

    }


    /**
     * Deletes the edited job with its whole group: editSch plus every CREATEBATS and DELBAT
     * schedule that shares its group value, in one IFT_SCHEDULE_DEL call, then reloads the
     * schedules. It needs editSch, so it applies only after showSchedule. The dialog closes even
     * when the device call fails.
     */
    void but_delete_actionPerformed(ActionEvent e) {
        try {
            ArrayList schedules = new ArrayList();
            schedules.add(editSch);
            Iterator itr = scheAgentPane.parent.getCurrentDevice().schedules.
                           iterator();
            while (itr.hasNext()) {
                Schedule sch = (Schedule) itr.next();
                if ( (sch.bu_type.equals("CREATEBATS") ||
                      sch.bu_type.equals("DELBAT")) &&
                    sch.group == editSch.group) {
                    schedules.add(sch);
                }
            }

            scheAgentPane.parent.getCurrentDevice().dataServer.
                    IFT_SCHEDULE_DEL(schedules);

            scheAgentPane.parent.getCurrentDevice().updateSchedules();
        } catch (XdrException ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
        setVisible(false);
    }

    /**
     * Pressing Enter in the prune value field rebuilds the description.
     */
    void jTextField1_actionPerformed(ActionEvent e) {
        initDescription();
    }

    /**
     * Shows the value field for policies 1 and 2, with a default of 5 for the count and 30 days
     * for expiry, and hides it for none. The default overwrites the field, so code that restores a
     * saved value must change the combo first, as showSchedule does.
     */
    void jComboBox1_actionPerformed(ActionEvent e) {
        jLabel12.setText("");
        if (jComboBox1.getSelectedIndex() == 0) { // none

            jTextField1.setVisible(false);
        } else if (jComboBox1.getSelectedIndex() == 1) {

            jTextField1.setText("5");

            Iterator itr = scheAgentPane.parent.getCurrentDevice().schedules.
                           iterator();
            jLabel12.setText("");

            jTextField1.setVisible(true);
        } else if (jComboBox1.getSelectedIndex() == 2) {

            jTextField1.setText("30");

            jLabel12.setText(" Days");
            jTextField1.setVisible(true);
        }

        initDescription();
        pack();
    }

    /**
     * Ignores the cell value and reads the Rule from column 0 of the same row: column 0 shows the
     * 1-based row number, column 1 the name, and column 2 the text from getRuleDescription. Rows
     * without a Rule keep the default rendering.
     */
    class RuleListRenderer
            extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row, int column) {
            super.getTableCellRendererComponent(table, value,
                                                isSelected, hasFocus,
                                                row, column);
            Object obj = table.getValueAt(row, 0);
            if (obj == null || !(obj instanceof Rule)) {
                return this;
            }
            Rule rule = (Rule) obj;

            switch (column) {
            case 0:
                setText(String.valueOf(row + 1));
                break;
            case 1:
                setText(rule.name);
                break;
            case 2:
                setText(getRuleDescription(rule));
                break;
            }

            return this;
        }

    }

    class RuleDialog2_cbx_type_actionAdapter
            implements java.awt.event.ActionListener {
        private RuleDialog2 adaptee;

        RuleDialog2_cbx_type_actionAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.cbx_type_actionPerformed(e);
        }
    }

    class RuleDialog2_cbx_period_actionAdapter
            implements java.awt.event.ActionListener {
        private RuleDialog2 adaptee;

        RuleDialog2_cbx_period_actionAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.cbx_period_actionPerformed(e);
        }
    }

    class RuleDialog2_but_apply_actionAdapter
            implements java.awt.event.ActionListener {
        private RuleDialog2 adaptee;

        RuleDialog2_but_apply_actionAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            try {
                adaptee.but_apply_actionPerformed(e);
            } catch (Exception exe) {
                return;
            }
        }
    }

    class RuleDialog2_but_cancel_actionAdapter
            implements java.awt.event.ActionListener {
        private RuleDialog2 adaptee;

        RuleDialog2_but_cancel_actionAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.but_cancel_actionPerformed(e);
        }
    }

    class RuleDialog2_spin_from_time_changeAdapter
            implements javax.swing.event.ChangeListener {
        private RuleDialog2 adaptee;

        RuleDialog2_spin_from_time_changeAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void stateChanged(ChangeEvent e) {
            adaptee.spin_from_time_stateChanged(e);
        }
    }

    class RuleDialog2_spin_to_time_changeAdapter
            implements javax.swing.event.ChangeListener {
        private RuleDialog2 adaptee;

        RuleDialog2_spin_to_time_changeAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void stateChanged(ChangeEvent e) {
            adaptee.spin_to_time_stateChanged(e);
        }
    }

    class RuleDialog2_spin_ontime_changeAdapter
            implements javax.swing.event.ChangeListener {
        private RuleDialog2 adaptee;

        RuleDialog2_spin_ontime_changeAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void stateChanged(ChangeEvent e) {
            adaptee.spin_ontime_stateChanged(e);
        }
    }

    class RuleDialog2_butCancel_actionAdapter
            implements java.awt.event.ActionListener {
        RuleDialog2 adaptee;

        RuleDialog2_butCancel_actionAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.butCancel_actionPerformed(e);
        }
    }

    class RuleDialog2_butNext_actionAdapter
            implements java.awt.event.ActionListener {
        RuleDialog2 adaptee;

        RuleDialog2_butNext_actionAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.butNext_actionPerformed(e);
        }
    }

    class RuleDialog2_but_previous_actionAdapter
            implements java.awt.event.ActionListener {
        RuleDialog2 adaptee;

        RuleDialog2_but_previous_actionAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.but_previous_actionPerformed(e);
        }
    }

    /**
     * The save handler opens modal dialogs that keep processing events, so Save is disabled while
     * it runs to stop a second press from re-entering it.
     */
    class RuleDialog2_but_create_actionAdapter
            implements java.awt.event.ActionListener {
        RuleDialog2 adaptee;

        RuleDialog2_but_create_actionAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            RuleDialog2.this.but_create.setEnabled(false);
            adaptee.but_create_actionPerformed(e);
            RuleDialog2.this.but_create.setEnabled(true);
        }
    }

    class RuleDialog2_but_delete_actionAdapter
            implements java.awt.event.ActionListener {
        RuleDialog2 adaptee;

        RuleDialog2_but_delete_actionAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.but_delete_actionPerformed(e);
        }
    }

    class RuleDialog2_jTextField1_actionAdapter
            implements java.awt.event.ActionListener {
        RuleDialog2 adaptee;

        RuleDialog2_jTextField1_actionAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.jTextField1_actionPerformed(e);
        }
    }

    class RuleDialog2_jComboBox1_actionAdapter
            implements java.awt.event.ActionListener {
        RuleDialog2 adaptee;

        RuleDialog2_jComboBox1_actionAdapter(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.jComboBox1_actionPerformed(e);
        }
    }

    /**
     * Turns selection changes on tabRules into RuleList_MouseClicked(null) calls. The table is
     * captured when the listener is built, so tabRules must already exist.
     */
    class RuleListSelectionListener
            implements ListSelectionListener {
        RuleDialog2 adaptee;
        JTable table;

        RuleListSelectionListener(RuleDialog2 adaptee) {
            this.adaptee = adaptee;
            table = adaptee.tabRules;
        }

        public void valueChanged(ListSelectionEvent e) {
            // The source check skips events from any other selection model; it also skips all
            // events while row selection is turned off.
            if (e.getSource() == table.getSelectionModel() &&
                table.getRowSelectionAllowed()) {
                adaptee.RuleList_MouseClicked(null);
            }

        }
    }

    /**
     * Column 0 shows a selected or unselected list icon, and column 1 a fixed icon. Column 9 shows
     * Y or N depending on whether the DummyBAS in column 0 has any entries in getLunMap(). Other
     * columns get no icon, because the one renderer component is reused for every cell.
     */
    class MyRendererForBASTable
            extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row, int column) {
            super.getTableCellRendererComponent(table,
                                                value, isSelected,
                                                hasFocus,
                                                row,
                                                column);
            // Column 0 of the model must hold a DummyBAS in every row, since column 9 reads it.
            DummyBAS dbas = (DummyBAS) (table.getModel()).getValueAt(row, 0);
            if (column == 0) {
                if (isSelected) {
                    setIcon(scheAgentPane.parent.getImageIcon("listViewSelectedIcon"));
                } else {
                    setIcon(scheAgentPane.parent.getImageIcon("listViewIcon"));
                }

            } else if (column == 1) {
                setIcon(scheAgentPane.parent.getImageIcon("listViewOnlyIcon"));
            } else if (column == 9) {
                setIcon(null);
                if (dbas.getLunMap().size() > 0) {
                    setText("Y");
                } else {
                    setText("N");
                }
            } else {
                setIcon(null);

            }
            return this;
        }
    }
}
