package peltarel;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ndmp.data.Rule;

import org.apache.log4j.Logger;

//==> BackupRule Configure Pane
public class RuleDialog extends JDialog implements CalendarPaneListener{
    static Logger log = Logger.getLogger("ndmp_log");    
    CalendarPane calendarPane = new CalendarPane();     //Calendar pane for show date changes
    BackupTaskPane parent;
    BorderLayout borderLayout1 = new BorderLayout();    //Interface Object
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    JButton but_cancel = new JButton();
    JButton but_apply = new JButton();
    JLabel jLabel1 = new JLabel();
    JComboBox cbx_type = new JComboBox();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JComboBox cbx_period = new JComboBox();
    JLabel jLabel5 = new JLabel();
    JSpinner spin_from_time = new JSpinner(new SpinnerDateModel());
    JSpinner spin_to_time = new JSpinner(new SpinnerDateModel());
    JSpinner spin_ontime = new JSpinner(new SpinnerDateModel());
    GroupBox gb_schedule = new GroupBox();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JTextArea txtarea_schedule = new JTextArea();
    JTextField txt_everytime = new JTextField();
    JLabel jLabel8 = new JLabel();
    JTextField txt_name = new JTextField();
    Rule editRule = null;  //Rule Object

    /**
     * Constructor
     * @param parent - parent show the dialog
     */
    public RuleDialog(BackupTaskPane parent)
    {
        super(parent.parent.desk,"Rule Setting",true);
        this.parent = parent ;
        try{                        //Call jbInit();
            jbInit();
            calendarPane.addListener(this);
        }catch(Exception e)
        {e.printStackTrace();}
    }

    /**
     * override CalendarPaneListener
     * @param date Date - date has changed
     */
    public void notifyDate(Date date)//ActionListener of CalendarPane
    {
        ( (SpinnerDateModel) spin_ontime.getModel()).setValue(date);
    }

    /**
     * override JDialog.setVisible, centering the dialog on the desktop frame
     * @param b boolean
     */
    public void setVisible(boolean b)//override JDialog.setVisible
    {
        // Packing first makes getBounds below return the real size; without it the centring would
        // use a stale or zero size.
        this.pack();//update the dialog size
        //show dialog according to DesktopFrame
        Rectangle rect = parent.parent.desk.getBounds();
        Rectangle rect2 = this.getBounds();
        // Centres the dialog over the desktop frame; e.g. frame at x=100, width 1000, dialog width
        // 400 gives x = (1000-400)/2+100 = 400.
        this.setLocation((rect.width - rect2.width) / 2 + rect.x,
                         (rect.height - rect2.height) / 2 + rect.y);
        super.setVisible(b);
    }

    /**
     * start dialog to show new Rule, init data and show dialog
     * because this dialog use for multiple Rule, so the data should set everytime
     * @param ruleName String
     */
    public void showNew(String ruleName)
    {
        //initial spin_from_time,spin_to_time,spin_ontime with Date=new Date()
        Date dateNow = new Date();
        // The dialog is reused for every rule, so each field must be reset here or values from the
        // previous rule would remain.
        spin_from_time.setValue(dateNow);
        spin_to_time.setValue(dateNow);
        spin_ontime.setValue(dateNow);
        txt_name.setText(ruleName);
        // Selecting index 0 fires cbx_type_actionPerformed, which disables the period and interval
        // controls for a one-time rule.
        cbx_type.setSelectedIndex(0);//index 0 means type = once
        cbx_period.setSelectedIndex(0);//index 0 means period = minutely
        calendarPane.calendar.setTime(dateNow);
        calendarPane.calendarUpdate();
        // Cleared before the dialog is shown so Apply adds a new rule instead of replacing one
        // edited earlier.
        editRule = null;//means this dialog is to show add a new rule--differential from edit Rule
        setVisible(true);
    }

    /**
     * start dialog to show old Rule, show data and show dialog
     * because this dialog use for multiple Rule, so the data should set everytime
     * @param rule Rule
     */
    public void showEdit(Rule rule)
    {
        Date dateNow = new Date();
        txt_name.setText(rule.name);//set rule name
        spin_ontime.setValue(new Date(rule.on_time));//set date to on_time
        // A stored time of 0 means no interval was set, so the spinner falls back to the current
        // time.
        if (rule.interval_from_time == 0)//if from_time or to_time is 0
            spin_from_time.setValue(dateNow);//recover them to dateNow
        else//otherwise use the stored from_time or to_time
            spin_from_time.setValue(new Date( rule.interval_from_time));
        if (rule.interval_to_time == 0)
            spin_to_time.setValue(dateNow);
        else
            spin_to_time.setValue(new Date(rule.interval_to_time));
        // Setting the type and period indices fires their listeners; the period listener rewrites
        // txt_everytime, so the stored every_time is restored after it.
        cbx_type.setSelectedIndex(rule.type);//change combo box type
        cbx_period.setSelectedIndex(rule.period);//change combo box period
        //every_time use only when period is minutely or hourly
        if(rule.period == 1||rule.period == 0)
            txt_everytime.setText(rule.every_time + "");//set txt_everytime
        // Setting editRule marks edit mode, which makes Apply remove this rule before adding its
        // replacement.
        editRule = rule;//means this dialog is to edit rule
        setVisible(true);
    }

    /**
     * initial jbComponent
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(borderLayout1);//set layout
        jLabel1.setText("Select Type");
        cbx_type.setActionCommand("cbx_type");//command a command name for the action
        cbx_type.addActionListener(new RuleDialog_cbx_type_actionAdapter(this));
        jLabel2.setText("Interval From:");
        jLabel3.setToolTipText("");
        jLabel3.setText("To:");
        jLabel4.setText("Select Period");
        jLabel5.setText("Start On");
        gb_schedule.setLabel("Rule Config");
        gb_schedule.setLayout(gridBagLayout2);
        cbx_period.addActionListener(new RuleDialog_cbx_period_actionAdapter(this));
        jLabel6.setText("Rule Description");
        but_cancel.setText("Cancel");
        but_cancel.addActionListener(new RuleDialog_but_cancel_actionAdapter(this));
        but_apply.setText("Apply");
        but_apply.addActionListener(new RuleDialog_but_apply_actionAdapter(this));
        jPanel1.setLayout(borderLayout2);
        jLabel7.setToolTipText("");
        jLabel7.setText("By Every:");
        txtarea_schedule.setLineWrap(true);
        txtarea_schedule.setWrapStyleWord(true);
        spin_from_time.addChangeListener(new RuleDialog_spin_from_time_changeAdapter(this));
        spin_to_time.addChangeListener(new RuleDialog_spin_to_time_changeAdapter(this));
        spin_ontime.addChangeListener(new RuleDialog_spin_ontime_changeAdapter(this));
        jLabel8.setText("Rule Name");
        //every_time text field document listener
        txt_everytime.getDocument().addDocumentListener(new DocumentListener(){
            public void changedUpdate(DocumentEvent e) {initDescription();}
            public void insertUpdate(DocumentEvent e) {initDescription();}
            public void removeUpdate(DocumentEvent e) {initDescription();}
        });
        //----------add button-----------
        jPanel3.add(but_apply, null);
        jPanel3.add(but_cancel, null);
        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel1.add(gb_schedule, BorderLayout.CENTER);
        getContentPane().add(calendarPane, BorderLayout.CENTER);
        getContentPane().add(jPanel1, BorderLayout.WEST);
        //-------------------
        gb_schedule.add(jLabel5, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 20, 0), 0, 0));
        gb_schedule.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 20, 15), 0, 0));
        gb_schedule.add(jLabel7, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 20, 15), 0, 0));
        gb_schedule.add(spin_to_time, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 20, 0), 0, 0));
        gb_schedule.add(spin_ontime, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 20, 0), 0, 0));
        gb_schedule.add(jLabel6, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 20,
            10), 0, 0));
        gb_schedule.add(txtarea_schedule,   new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
             0, 20, 0), 0, 0));
        gb_schedule.add(txt_everytime, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 20, 0), 0, 0));
        gb_schedule.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10,
            15), 0, 0));
        gb_schedule.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10,
            0), 0, 0));
        gb_schedule.add(cbx_type, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 10, 0), 0, 0));
        gb_schedule.add(spin_from_time, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 10, 0), 0, 0));
        gb_schedule.add(jLabel4, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10,
            0), 0, 0));
        gb_schedule.add(cbx_period, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 10, 0), 0, 0));
        gb_schedule.add(txt_name, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(30,
            0, 20, 0), 0, 0));
        gb_schedule.add(jLabel8, new GridBagConstraints(0,0,1,1,0.0,0.0,
                  GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(30,0,20,0),0,0));
        // The interval spinners show only the date, while the start spinner also shows the hour
        // and minute.
        spin_from_time.setEditor(new JSpinner.DateEditor(spin_from_time,"yyyy/MM/dd"));
        spin_to_time.setEditor(new JSpinner.DateEditor(spin_to_time,"yyyy/MM/dd"));
        spin_ontime.setEditor(new JSpinner.DateEditor(spin_ontime,"yyyy/MM/dd a hh:mm"));
        // The field stays read-only until minutely or hourly is chosen in
        // cbx_period_actionPerformed.
        txt_everytime.setEditable(false);

        // Adding the first item selects it and fires the action listeners, so item order must
        // match the index checks elsewhere (type: 0 once, 1 interval, 2 repeatedly).
        cbx_type.addItem("Once");
        cbx_type.addItem("Interval");
        cbx_type.addItem("Repeatedly");
        // Period indices used elsewhere: 0 minutely, 1 hourly, 2 daily, 3 weekly, 4 monthly.
        cbx_period.addItem("Minutely");
        cbx_period.addItem("Hourly");
        cbx_period.addItem("Daily");
        cbx_period.addItem("Weekly");
        cbx_period.addItem("Monthly");
    }

    /**
     * initial the Rule configure description
     * called by cbx_type.addActionListener,cbx_period.addActionListener
     * description will change with users change rules
     */
    public void initDescription()
    {
        // The text is built from the spinners' displayed strings, so it follows each editor's date
        // format.
        StringBuffer descr = new StringBuffer();
        descr.append("Scheduling ");
        int type = cbx_type.getSelectedIndex();
        if(type == 0)//once
            descr.append("Once, \n");
        else if(type == 1 || type == 2)//interval or repeatedly
        {
            if(type == 1)//interval
            {
                descr.append("Interval From ");
                descr.append(((JSpinner.DefaultEditor)spin_from_time.getEditor()).
                             getTextField().getText() + " ");
                descr.append("To ");
                descr.append( ((JSpinner.DefaultEditor)spin_to_time.getEditor()).
                             getTextField().getText() + "\n");
            }
            else
                descr.append("Repeatedly, \n");
            descr.append(cbx_period.getSelectedItem().toString() + " ");
            descr.append("On Every ");
            descr.append(txt_everytime.getText() + "\n");
        }
        descr.append("Start on ");
        descr.append(((JSpinner.DefaultEditor)spin_ontime.getEditor()).
                     getTextField().getText());
        log.debug(descr.toString());
        int length,i=0;
        // Replaces the whole text when some exists, otherwise appends to the empty area, so only
        // one description is ever shown.
        if((length = txtarea_schedule.getDocument().getLength())>0)
        txtarea_schedule.replaceRange(descr.toString(),i,length);
        else
        txtarea_schedule.append(descr.toString());
    }
    //***********ActionListener********************************************
    /**
     * cbx_type just ActionListener
     * this method will be called while cbx_type is changed
     * it just controller some textfield' editable - cbx_period don't care about tis type
     * @param e ActionEvent- command  - cbx_type
     */
    public void cbx_type_actionPerformed(ActionEvent e) {
        int type = cbx_type.getSelectedIndex();//cbx_type index
        // An index of -1 means nothing is selected, which happens while items are still being
        // added.
        if( type<0 )
            return;
        else if(type == 0)//once
        {
            cbx_period.setEnabled(false);//setEnable
            spin_from_time.setEnabled(false);
            spin_to_time.setEnabled(false);
            txt_everytime.setEnabled(false);
        }
        else if(type == 1 || type == 2)//interval or repeatedly
        {
            cbx_period.setEnabled(true);
            txt_everytime.setEnabled(true);
            if(type == 1)
            {
                spin_from_time.setEnabled(true);
                spin_to_time.setEnabled(true);
            }
            else
            {
                spin_from_time.setEnabled(false);
                spin_to_time.setEnabled(false);
            }
        }
        this.initDescription();
    }

    /**
     * cbx_period just ActionListener
     * this method will be called while cbx_period is changed
     * change the every_time text format - "xx" or "HH:mm" or "EEEE"
     * @param e ActionEvent - command cbx_period
     */
    public void cbx_period_actionPerformed(ActionEvent e) {
        int period = cbx_period.getSelectedIndex();//cbx_period index
        // The start time is read before the index check; the daily, weekly and monthly text is
        // derived from it.
        Date dateNow = (Date) spin_ontime.getValue();//on_time which user select
        if (period < 0)
            return;
        txt_everytime.setEditable(false);
        if (period == 4)  //monthly: time format "Day"
            txt_everytime.setText(Rule.FORMAT_DAY.format(dateNow));
        else if (period == 3)//weekly: format "Week"
            txt_everytime.setText(Rule.FORMAT_WEEK.format(dateNow));
        else if (period == 2) //daily: format "Hour"
            txt_everytime.setText(Rule.FORMAT_HOUR.format(dateNow));
        else if (period == 1)//hourly: "editable" edit the every_time
        {
            txt_everytime.setEditable(true);
            // A new rule gets a default count, while an edited rule keeps the count showEdit
            // restored.
            if(editRule == null)
                txt_everytime.setText("1");
        }
        else if (period == 0)//minutely
        {
            txt_everytime.setEditable(true);
            if(editRule == null)
                txt_everytime.setText("5");
        }
        this.initDescription();//change related description
    }

    //***************ChangeListener******************************************
    /**
     * spin_from_time ChangeListener - ONLY call initDescription()
     * @param e ChangeEvent
     */
    public void spin_from_time_stateChanged(ChangeEvent e) {
        this.initDescription();
    }

    /**
     * spin_to_time ChangeListener - ONLY call initDescription()
     * @param e ChangeEvent
     */
    public void spin_to_time_stateChanged(ChangeEvent e) {
        this.initDescription();
    }

    /**
     * spin_ontime ChangeListener - call cbx_period ActionListener
     * @param e ChangeEvent
     */
    public void spin_ontime_stateChanged(ChangeEvent e) {
        // The period text depends on the start time, so a new start date refreshes it and the
        // description.
        cbx_period_actionPerformed(null);
    }
    //***************JButton Listener*********************************
    /**
     * but_apply JButton ActionListener - add new Rule/edit Rule in Rules(show in BackupTaskPane)
     * then setVisible(false)
     * @param e ActionEvent
     */
    public void but_apply_actionPerformed(ActionEvent e) {
        int type = cbx_type.getSelectedIndex();//cbx_type index
        int period = cbx_period.getSelectedIndex();//cbx_period index
        // Stays 0 for a one-time rule, and the interval times stay 0 unless the type is interval;
        // showEdit reads 0 as unset.
        int every_time = 0;//rule.every_time field
        long interval_from = 0;
        long interval_to = 0;
        long every_time_day = 0;
        Calendar calendar = Calendar.getInstance();
        if(type == 1 || type == 2)//interval or repeatedly
        {

            if(type == 1)
            {
                interval_from = ((Date)spin_from_time.getValue()).getTime();
                interval_to = ((Date)spin_to_time.getValue()).getTime();
            }
            String strNumber = txt_everytime.getText();
            try{
                switch(period)
                {
                  case 0://if minutely, every_time is a string number
                    every_time = Integer.parseInt(strNumber);
                    break;
                  case 1://if hourly, every_time is a string number
                    every_time = Integer.parseInt(strNumber);
                    break;
                  // For example, "14:30" gives 14*60+30 = 870 minutes after midnight.
                  case 2://daily: transform from string to minutcount = h*60+m
                    calendar.setTime(Rule.FORMAT_HOUR.parse(strNumber));
                    every_time = calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE);
                    break;
                  case 3://weekly: get week day number
                    calendar.setTime(Rule.FORMAT_WEEK.parse(strNumber));
                    // Uses Calendar day-of-week numbering, where Sunday is 1 and Saturday is 7.
                    every_time = calendar.get(Calendar.DAY_OF_WEEK);
                    break;
                  case 4://monthly: every_time is a string number
                    every_time = Integer.parseInt(strNumber);
                    break;
                  default:
                  break;
                }
            }catch(ParseException | NumberFormatException ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this,"Rule Setting Error!","Error",JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        long on_time = ((Date)spin_ontime.getValue()).getTime();
        Rule newRule = new Rule(txt_name.getText().trim(), type, period, every_time,interval_from,interval_to, on_time);
        // Editing replaces the old Rule object with a new one rather than changing it in place.
        if(editRule != null)  //--if it is in edit state, remove the old Rule
            parent.task.schedule_rules.remove(editRule);
        parent.task.schedule_rules.add(newRule);//add the Rule to task
        setVisible(false);
        // The list is refreshed after the dialog is hidden so it shows the updated rules.
        parent.initRules();//JList refresh
    }

    /**
     * cancel JButton ActionListener - this is a dialog so just setVisible(false)
     * @param e
     */
    public void but_cancel_actionPerformed(ActionEvent e) {
        setVisible(false);
    }
}
