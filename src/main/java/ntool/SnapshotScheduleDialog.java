/*
 * Shows a modal Swing dialog for editing a snapshot schedule: a name, a read-only source list, a
 * date range with daily, weekly or monthly recurrence, a start and last time with a repeat
 * interval, and a prune rule. Each constructor stores its arguments, then initialize builds the
 * panels through the lazy getXxx methods, and paintMe packs and centers the window. setValue fills
 * the controls from existing Schedule objects. OK checks the prune amount and the date and time
 * order, appends Rule objects to ruleArray and closes the dialog. Because the dialog is modal, the
 * caller's setVisible(true) returns only after that, and the caller then reads getScheduleRules,
 * getSchedules, getPruneRule or getPruneSetting, with isCancel telling Cancel apart.
 */
package ntool;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import ndmp.data.Rule;
import ndmp.data.Schedule;

public class SnapshotScheduleDialog extends JDialog
{
   
   
   private static final long serialVersionUID = 1L;
   /**
    * Initial text for the name field; only getNameSet reads it.
    */
   private String        scheduleName      = "";
   private JPanel          scheduleGroup    = null;
   private JPanel          nameSet           = null;
   private JPanel          sourcesSet        = null;
   private JPanel          dateGroup         = null;
   private JPanel          timeGroup         = null;
   private JPanel          pruneSet          = null;
   protected JPanel        btnPanel          = null;
   protected JButton okBtn = new JButton();
   protected JButton cancelBtn = new JButton();
   
   
   private ArrayList      dateArray         = new ArrayList();
   
   /**
    * Shared preferred and minimum size for the name and source text fields.
    */
   Dimension               LongTextSize      = new Dimension(130, 20);
   /**
    * Amount shown in the prune field while the rule is an image count; each constructor overwrites
    * it, and the delegating ones pass 1024.
    */
   private int siCount = 1024;
   Dimension               LableTextSize     = new Dimension(50, 25);
   /**
    * getNameSet replaces this instance, and getScheduleName and getPruneRule read the replacement.
    */
   JTextField              nameText          = new JTextField();
   JLabel                  nameLabel         = null;
   /**
    * Replaced in getSourcesSet only when sources exist; otherwise setValue never writes to it,
    * because it checks the same non-empty condition.
    */
   protected JTextField              sourcesText       = new JTextField();
   JLabel                  sourcesLabel      = null;
   /**
    * Caller's list, kept as given; every entry is cast to String when shown.
    */
   ArrayList               sourceList        = null;

   JLabel                  startDateLabel    = null;
   JLabel                  stopDateLabel     = null;
   public JSpinner              startDateText     = null;
   public JSpinner              stopDateText      = null;
   JCheckBox               repeatCheck       = null;
   JPanel                  startStopPane     = null;
   JRadioButton            dailyBtn          = null;
   JRadioButton            weekBtn           = null;
   JPanel                  weekDayPane       = null;
   /**
    * Index 0 is Sunday and index 6 is Saturday, so c+1 matches Calendar.DAY_OF_WEEK, where SUNDAY
    * is 1.
    */
   JCheckBox[]             weekDays          = new JCheckBox[7];
   JRadioButton            monthBtn          = null;
   JPanel                  monthDayContentPane = null;
   JPanel                  monthDayPane        = null;
   /**
    * 40 boxes fill the 4x10 grid, but only the first 31 are visible, and only those are read by OK
    * and isSelectNoOne.
    */
   JCheckBox[]             monthDays           = new JCheckBox[40];
   javax.swing.border.Border        borderShift         = null;
   JLabel                  startTimeLabel      = null;
   JLabel                  lastTaskLabel       = null;
   JLabel                  onceLabel           = null;
   protected JLabel                  windowLabel         = null;
   JSpinner                startTimeText       = null;
   JSpinner                lastTaskText        = null;
   JCheckBox               onceCheck           = null;
   JComboBox               windowCombo         = null;

   JLabel                  pruneLabel        = null;
   JComboBox               ruleCombo         = null;
   JTextField              amountText        = null;
   JComboBox               amountUnit        = null;
   /**
    * Prune amount in minutes, remembered by the rule combo listener while switching between Time
    * and count; it starts as 7.
    */
   long                    TimeValue         = 7;
   /**
    * Size of the prune amount field; getDateGroup declares its own local of the same name for the
    * date spinners.
    */
   Dimension               textSize            = new Dimension(35, 20);
   
   /**
    * Both are overwritten by OK with the date from the date spinner combined with the hour and
    * minute from the time spinner.
    */
   Date StartDate = new Date(); 
   Date StopDate = new Date();
   /**
    * Set only by the Cancel button, so closing the window any other way leaves it false.
    */
   protected boolean cancel = false;
   
   /**
    * Each OK press that passes all checks appends to this list, and getScheduleRules and
    * getSchedules hand out this same list.
    */
   ArrayList ruleArray = new ArrayList();


   /**
    * The four delegating constructors default the snapshot image count to 1024.
    */
   public SnapshotScheduleDialog(JFrame frame, String name, ArrayList srcList ){
    	   this( frame, name, srcList, 1024);
   }
   public SnapshotScheduleDialog(JDialog diag, String name, ArrayList srcList ){
	   this( diag, name, srcList, 1024);
   }
   public SnapshotScheduleDialog(JFrame frame, String title, String name, ArrayList srcList ){
	   this( frame, title, name, srcList, 1024);
}
   public SnapshotScheduleDialog(JDialog diag, String title, String name, ArrayList srcList ){
	   this( diag, title, name, srcList, 1024);
}
   /**
    * Fields must be set before initialize, because getScheduleGroup reads sourceList and
    * getNameSet reads scheduleName; paintMe runs last so pack sees every panel.
    */
   public SnapshotScheduleDialog(JFrame frame, String name, ArrayList srcList, int NumOfSI ){
	   	  super(frame,"",true);
	      sourceList = srcList;
	      scheduleName  = name;
	      siCount = NumOfSI;
		  initialize();
		  paintMe();
   }
   public SnapshotScheduleDialog(JDialog diag, String name , ArrayList srcList, int NumOfSI){
	   super(diag,"",true); 
	   sourceList = srcList;
	   scheduleName  = name;
	   siCount = NumOfSI;
	   initialize();
	   paintMe();
   }
   public SnapshotScheduleDialog(JFrame frame, String title, String name, ArrayList srcList, int NumOfSI ){
	   super(frame,"",true);
	   setTitle(title);
	   sourceList = srcList;
	   scheduleName  = name;
	   siCount = NumOfSI;
	   initialize();
	   paintMe();

}
   public SnapshotScheduleDialog(JDialog diag, String title, String name , ArrayList srcList, int NumOfSI){
	   super(diag,"",true); 
	   setTitle(title);
	   sourceList = srcList;
	   scheduleName  = name;
	   siCount = NumOfSI;
	   initialize();
	   paintMe();
}
   
   
   /**
    * Schedule settings go north and buttons south; the fixed size is replaced by pack in paintMe.
    */
   private void initialize(){
	   setSize(420,377);
	   setLayout(new BorderLayout());
	   setTitle("Snapshot Schedule Setting");
	   add(getScheduleGroup(), BorderLayout.NORTH);
	   add(getBtnPanel(), BorderLayout.SOUTH);
   }
   /**
    * Sizes the window to its preferred layout and centers it on the screen, since the reference
    * component is null.
    */
   private void paintMe(){
	   pack();
	   setLocationRelativeTo(null);
   }
   
   /**
    * The parsed list is read by index: 1 holds weekday flags, 2 holds month-day flags, 3 holds the
    * start and last task times, 4 holds the window minutes, and 5 holds the start and stop dates.
    */
   public void setValue( Schedule[] sch){
	   ArrayList res = SchedulerLib.parseSchedules(sch);
	   int[] dayWeek = (int[]) res.get(1);
	   int[] dayMonth = (int[]) res.get(2);
	   long[] runtime = (long[]) res.get(5);
	   long[] backTime= (long[]) res.get(3);
	   long[] windowTime= (long[]) res.get(4);
	   if( sourceList != null && sourceList.size() >= 1 ){
		   if( sourceList.size() == 1 )
		   	sourcesText.setText((String)sourceList.get(0) );
		   else if(sourceList.size() > 1)
		   	sourcesText.setText((String)sourceList.get(0) +", ..." );
		   // Joins every source with ", " for the tooltip and then strips the two trailing
		   // characters, so ["a","b"] becomes "a, b, " and then "a, b".
		   StringBuffer msg = new StringBuffer();
		   msg.setLength(0);
		   for( int c = 0; c < sourceList.size(); c++ ){
		   	msg.append( (String)sourceList.get(c) + ", ");
		   }
		   if( msg.length() > 0 )
		       msg.deleteCharAt(msg.length()-1);
		   if( msg.length() > 0 )
		       msg.deleteCharAt(msg.length()-1);
		   sourcesText.setToolTipText(msg.toString());
	   }
	   // sch must hold at least one Schedule whose first rule supplies the name.
	   String schName = ((Rule)sch[0].rules.get(0)).name;
	   nameText.setText( schName);
	   // Element 0 of each flag array selects the mode, and weekly is tested before monthly;
	   // elements 1 onward map to check boxes 0 onward.
	   if( dayWeek[0] == 1 ) //week
	   {
		   weekBtn.setSelected(true);
		   setDateOptionEnabled(false , true ,false );
		   // The loop is bounded by the parsed array, so it relies on at most 8 entries, which fit
		   // the 7 weekday boxes.
		   for( int c =  1; c < dayWeek.length; c++ ){
		   weekDays[c-1].setSelected(dayWeek[c] == 1 ? true : false );		   
		   }
	   }else if( dayMonth[0] == 1){ //month
		   monthBtn.setSelected(true);
		   setDateOptionEnabled(false , false ,true );
		   // Same mapping for month days, so dayMonth may hold up to 41 entries for the 40 boxes.
		   for( int c = 1; c < dayMonth.length; c++ ){
		   	monthDays[c-1].setSelected(dayMonth[c]==1 ? true: false );
		   }
	   }else{ //daily
		   dailyBtn.setSelected(true);
		   setDateOptionEnabled(true , false ,false );
	   }
	   int hr = 0;
	   startDateText.setValue(new Date(runtime[0]));
	   
	   // A zero stop value means repeat, with no stop date; the stop spinner then mirrors the
	   // start date and is disabled.
	   if( runtime[1] == 0 ){
		   //repeat
		   stopDateText.setValue(new Date(runtime[0]));
		   repeatCheck.setSelected(true);
		   stopDateText.setEnabled(false);
	   }else
		   stopDateText.setValue(new Date(runtime[1]));
	
	   startTimeText.setValue(new Date(backTime[0]));
	   // A zero last-task value means a single snapshot, so the interval controls are disabled.
	   if( backTime[1] == 0 ){
		   //once
		   startTimeText.setValue(new Date(backTime[0]));
		   onceCheck.setSelected(true);
		   lastTaskText.setEnabled(false);
		   windowCombo.setEnabled(false);
	   }else{ //schedule
		  //set last
		  lastTaskText.setValue(new Date(backTime[1])); 
		   // Window minutes map back to combo indices: 10, 20 and 30 give 0 to 2, and any other
		   // value gives hours plus 2, so 120 gives 2 hours and index 4, which is "2 Hours".
		   if( windowTime[0] == 10 )
		  		windowCombo.setSelectedIndex(0);
		   	else if( windowTime[0] == 20 )
		   		windowCombo.setSelectedIndex(1);
		   	else if( windowTime[0] == 30 )
		   		windowCombo.setSelectedIndex(2);
		   	else{
				hr = (int)(windowTime[0] / 60);
			   	windowCombo.setSelectedIndex(hr+2);			   	
		   	}
		   onceCheck.setSelected(false);
		   lastTaskText.setEnabled(true);
		   windowCombo.setEnabled(true);
	   }
	   
	   // snapshot prune
	   if( sch.length == 2 && sch[1] != null ){
		   Rule r = (Rule)sch[1].rules.get(0);
		   int unit = Integer.valueOf(r.type).intValue() == 4 ? 0: 1; 
		   long amount = Long.valueOf(r.every_time).longValue();
		   setPrune(unit,amount);
	   }
	   
	   // Packs again because the controls may have changed size.
	   paintMe();
   }
   
   /**
    * A time amount arrives in seconds and is shown in the largest unit it reaches; integer
    * division truncates, so 172800 gives 2880 minutes, then 48 hours, then 2 days, while 5400
    * gives 90 minutes and then 1 hour.
    */
   public void setPrune(int unit, long amount){
	   int i = unit;
	   // ruleCombo has no focus here, so its listener returns at once and does not rewrite the
	   // field.
	   ruleCombo.setSelectedIndex(i);
	  long amountTmp = amount;
	  if( i == 0 ){ //time
		  amountTmp = amountTmp /60; //scale to minute
		  if( amountTmp < 60 )
		  	amountUnit.setSelectedIndex(0);
		  else {
		     amountTmp = amountTmp / 60;
		     if( amountTmp < 24 )
		   	amountUnit.setSelectedIndex(1);
		     else {
		      amountTmp = amountTmp / 24;
		       amountUnit.setSelectedIndex(2);
		    	 }
		  }
		  amountUnit.setVisible(true);
	  }else{
		  // A count needs no unit, so the selector is hidden and the amount is shown unchanged.
		  amountUnit.setVisible(false);
	  }
	  
		  amountText.setText(Long.toString(amountTmp));
   }
   /**
    * Expects the two strings produced by getPruneSetting, the combo index and the amount; the
    * amount is parsed as an int, so it must fit that range.
    */
   public void setPrune(ArrayList pruneSetting){
	   int i = Integer.valueOf((String)pruneSetting.get(0)).intValue();
	   long amount = Integer.valueOf((String)pruneSetting.get(1)).intValue();
	   setPrune( i,amount) ;
   }
   
   /**
    * The source row is added only when sources exist; rows are stacked top to bottom in the order
    * added.
    */
   private JPanel getScheduleGroup(){
      if( scheduleGroup == null ){
         scheduleGroup = new JPanel();
         scheduleGroup.setLayout(new VerticalFlowLayout());
         scheduleGroup.add(getNameSet(),null);
         if( sourceList != null && sourceList.size() > 0 ){
       	  scheduleGroup.add(getSourcesSet(),null);
         }
         scheduleGroup.add(getDateGroup(),null);
         scheduleGroup.add(getTimeGroup(),null);
         scheduleGroup.add(getPruneSet(),null);
      }
      return scheduleGroup;
   }
   private JPanel getNameSet(){
      if( nameSet == null ){
         nameSet = new JPanel();
         nameSet.setLayout(new FlowLayout(FlowLayout.LEFT ));
         nameLabel = new JLabel("Name: ");
         nameLabel.setMinimumSize(LableTextSize);
         nameLabel.setPreferredSize(LableTextSize);
         nameText = new JTextField();
         nameText.setMinimumSize(LongTextSize);
         nameText.setPreferredSize(LongTextSize);
         nameText.setText(scheduleName);
         nameSet.add(nameLabel,null);
         nameSet.add(nameText,null);
      }
      return nameSet;
   }
   /**
    * Called only when sourceList is non-empty, so the size check below always holds; the field
    * shows the first source, with ", ..." when more follow.
    */
   private JPanel getSourcesSet(){
      if( sourcesSet == null){
         sourcesSet = new JPanel();
         sourcesSet.setLayout(new FlowLayout(FlowLayout.LEFT ));
         sourcesLabel = new JLabel("Source: ");
         sourcesLabel.setMinimumSize(LableTextSize);
         sourcesLabel.setPreferredSize(LableTextSize);
         sourcesText = new JTextField();
         sourcesText.setMinimumSize(LongTextSize);
         sourcesText.setPreferredSize(LongTextSize);
         
         if( sourceList.size() >= 1 ){
         	if( sourceList.size() == 1 )
         		sourcesText.setText((String)sourceList.get(0) );
         	else if(sourceList.size() > 1)
         		sourcesText.setText((String)sourceList.get(0) +", ..." );
		       StringBuffer msg = new StringBuffer();
		       msg.setLength(0);
		       for( int c = 0; c < sourceList.size(); c++ ){
		       	msg.append( (String)sourceList.get(c) + ", ");
		       }
		       if( msg.length() > 0 )
		       	  msg.deleteCharAt(msg.length()-1);
		       if( msg.length() > 0 )
		       	  msg.deleteCharAt(msg.length()-1);
		       sourcesText.setToolTipText(msg.toString());
         }
         sourcesSet.add(sourcesLabel,null);
         sourcesSet.add(sourcesText,null);
         // Read-only because the sources come from the caller and are not edited here.
         sourcesText.setEditable(false);
      }
      return sourcesSet;
   }
   /**
    * Returns the caller's list itself.
    */
   public ArrayList getSrouceList(){
   	return sourceList;
   }
   private JPanel getDateGroup(){
      if( dateGroup == null ){
         dateGroup = new JPanel();
         dateGroup.setBorder(BorderFactory.createTitledBorder("Date"));
         dateGroup.setLayout(new VerticalFlowLayout());
         // The 20-pixel left indent is shared by the weekday row, the month grid and the
         // recurrence panel.
         borderShift = BorderFactory.createEmptyBorder(0,20,0,0);
         startStopPane = new JPanel();
         weekDayPane = new JPanel();
         monthDayContentPane = new JPanel();
         monthDayPane = new JPanel();
         startStopPane.setLayout(new FlowLayout(FlowLayout.LEFT ));
         weekDayPane.setLayout(new FlowLayout(FlowLayout.LEFT ));
         weekDayPane.setBorder(borderShift);
         monthDayPane.setLayout(new FlowLayout(FlowLayout.LEFT ));
         monthDayPane.setBorder(borderShift);
         monthDayContentPane.setLayout(new GridLayout(4,10));
         startDateLabel = new JLabel();
         stopDateLabel = new JLabel();
         startDateText = new JSpinner( new SpinnerDateModel());
	   stopDateText = new JSpinner( new SpinnerDateModel());
	   Dimension textSize = new Dimension(120,25);
	   
         startDateText.setPreferredSize(textSize);
         stopDateText.setPreferredSize(textSize);
	   startDateText.setEditor(new JSpinner.DateEditor(startDateText,"yyyy MMM dd"));
	   stopDateText.setEditor(new JSpinner.DateEditor(stopDateText,"yyyy MMM dd"));
	   // Typing is disabled in both date editors, so dates change only through the spinner arrows.
	   JFormattedTextField source = ((JSpinner.DefaultEditor)startDateText.getEditor()).getTextField();
	   source.setEditable(false);
	   JFormattedTextField source2 = ((JSpinner.DefaultEditor)stopDateText.getEditor()).getTextField();
	   source2.setEditable(false);
	   source.setBackground(Color.white);
	   source2.setBackground(Color.white);

         repeatCheck = new JCheckBox();
         repeatCheck.setText("Repeat");
         
         startDateLabel.setText("Start Date: ");
         stopDateLabel.setText("Stop Date: ");
	
         startStopPane.add(startDateLabel,null);
         startStopPane.add(startDateText,null);
         startStopPane.add(stopDateLabel,null);
         startStopPane.add(stopDateText,null);
         startStopPane.add(repeatCheck,null);
         // Repeat means no stop date, so the stop spinner is disabled while it is ticked.
         repeatCheck.addActionListener( new ActionListener(){
         public void actionPerformed(java.awt.event.ActionEvent e) {
            if( repeatCheck.isSelected() )
               stopDateText.setEnabled(false);
            else
               stopDateText.setEnabled(true);
         }
         });
         dailyBtn = new JRadioButton();
         weekBtn = new JRadioButton();
         monthBtn = new JRadioButton();
         dailyBtn.setText("Daily");
         weekBtn.setText("Recurring Week Day");
         monthBtn.setText("Recurring Days of Month");
         // Each radio button enables only its own group of day boxes through setDateOptionEnabled.
         dailyBtn.addActionListener( new ActionListener(){
         public void actionPerformed(java.awt.event.ActionEvent e) {
            if(dailyBtn.isSelected())
               setDateOptionEnabled(true , false , false);
         }
         });
         weekBtn.addActionListener( new ActionListener(){
         public void actionPerformed(java.awt.event.ActionEvent e) {
            if(weekBtn.isSelected())
               setDateOptionEnabled(false, true, false);
         }
         });
         monthBtn.addActionListener( new ActionListener(){
         public void actionPerformed(java.awt.event.ActionEvent e) {
            if(monthBtn.isSelected())
               setDateOptionEnabled(false, false, true);
         }
         });
         for( int c = 0; c < 7; c++ ){
            weekDays[c] = new JCheckBox();
            weekDayPane.add(weekDays[c],null);
         }
         weekDays[0].setText("Sun");
         weekDays[1].setText("Mon");
         weekDays[2].setText("Tue");
         weekDays[3].setText("Wed");
         weekDays[4].setText("Thu");
         weekDays[5].setText("Fri");
         weekDays[6].setText("Sat");
         
         StringBuffer title = new StringBuffer();
         // Labels are two digits: c=0 gives "01", c=8 gives "09" and c=9 gives "10".
         for( int c = 0; c < 40; c++ ){
         	title.setLength(0);
            monthDays[c] = new JCheckBox();
            if( c <= 8 ){
            	title.append("0");
            	title.append( c+1);
            }else
            	title.append( c+1);
            monthDays[c].setText(	title.toString());
            // Boxes 32 to 40 exist only to fill the grid and stay hidden.
            if( (c+1) > 31 )
               monthDays[c].setVisible(false);
            monthDayContentPane.add(monthDays[c],null);
         }
         //set radio group
         ButtonGroup bg = new ButtonGroup();
         bg.add(dailyBtn);
         bg.add(weekBtn);
         bg.add(monthBtn);
         monthDayPane.add(monthDayContentPane,null);
         
         JPanel rule = new JPanel();
         rule.setLayout(new VerticalFlowLayout());
         rule.setBorder(borderShift);
         rule.add(dailyBtn,null);
         rule.add(weekBtn,null);
         rule.add(weekDayPane,null);
         rule.add(monthBtn,null);
         rule.add(monthDayPane,null);
         dateGroup.add(startStopPane,null);
         dateGroup.add(rule);
         // New dialogs default to today for both dates, in daily mode.
         startDateText.setValue(Calendar.getInstance().getTime());
         stopDateText.setValue(Calendar.getInstance().getTime());
         
         dailyBtn.setSelected(true);
         setDateOptionEnabled(true , false ,false );
	   

      }
      return dateGroup;
   }
   private JPanel getTimeGroup(){
      if( timeGroup == null ){
         timeGroup = new JPanel();
         timeGroup.setBorder(BorderFactory.createTitledBorder("Schedule Time"));
         // The 2x8 grid lays out the eight components added below in order.
         timeGroup.setLayout(new GridLayout(2,8));
         startTimeLabel = new JLabel();
         lastTaskLabel = new JLabel();
         onceLabel = new JLabel();
         onceLabel.setVisible(false);
         windowLabel = new JLabel();
         startTimeLabel.setText("Start Time:");
         lastTaskLabel.setText("Last Task:");
         windowLabel.setText("Backup Every");
         startTimeText = new JSpinner( new SpinnerDateModel());
	   lastTaskText = new JSpinner( new SpinnerDateModel());
         onceCheck = new JCheckBox();
         windowCombo = new JComboBox();
         // Only hour and minute are shown, and OK takes only those fields from the time spinners.
         startTimeText.setEditor(new JSpinner.DateEditor(startTimeText," HH:mm "));
         lastTaskText.setEditor(new JSpinner.DateEditor(lastTaskText," HH:mm "));
         JFormattedTextField source = ((JSpinner.DefaultEditor)startTimeText.getEditor()).getTextField();
         source.setEditable(false);
         source.setBackground(Color.white);
         JFormattedTextField source2 = ((JSpinner.DefaultEditor)lastTaskText.getEditor()).getTextField();
         source2.setEditable(false);
         source2.setBackground(Color.white);
         onceCheck.setText("Take Once");
         // Take Once disables the last-task time and the interval, because a single snapshot needs
         // neither.
         onceCheck.addActionListener(new ActionListener(){
         public void actionPerformed(java.awt.event.ActionEvent e) {
            setTimeOptionEnabled( onceCheck.isSelected());
         }
         });
	   // Indices 0 to 2 are minutes and indices 3 to 25 are 1 to 23 hours; OK turns index i of 3
	   // or more into 60*(i-2) minutes.
	   windowCombo.addItem("10 Mins");
	   windowCombo.addItem("20 Mins");
	   windowCombo.addItem("30 Mins");
         for( int c = 1; c < 24; c++ ){
            windowCombo.addItem(Integer.toString(c) + " Hours"); 
         }
         timeGroup.add(startTimeLabel,null);
         timeGroup.add(startTimeText,null);
         timeGroup.add(onceCheck,null);
         timeGroup.add(onceLabel,null);
         timeGroup.add(lastTaskLabel,null);
         timeGroup.add(lastTaskText,null);
	   JPanel windowPanel = new JPanel();
	   windowPanel.setLayout( new FlowLayout(FlowLayout.LEFT));
	   windowPanel.add(windowLabel,null);
	   timeGroup.add( windowPanel,null);
         timeGroup.add(windowCombo,null);

	   // Defaults are now for the start, 23:59 for the last task, and a single snapshot.
	   startTimeText.setValue(Calendar.getInstance().getTime());
	   Calendar cal = Calendar.getInstance();
	   cal.set(Calendar.HOUR_OF_DAY, 23);
	   cal.set(Calendar.MINUTE, 59);
	   lastTaskText.setValue(cal.getTime());
	   onceCheck.setSelected(true);
         setTimeOptionEnabled(true);
      }
      return timeGroup;
   }
   private JPanel getPruneSet(){
      if( pruneSet == null ){
         pruneSet = new JPanel();
         pruneSet.setLayout(new FlowLayout(FlowLayout.LEFT ));
         pruneLabel = new JLabel();
         ruleCombo = new JComboBox();
         amountText = new JTextField();
         amountUnit = new JComboBox();
         amountText.setMinimumSize(textSize);
         amountText.setPreferredSize(textSize);
         pruneLabel.setText("Prune rule: ");
         ruleCombo.addItem("Time");
         ruleCombo.addItem("Snapshot Image Count");
         ruleCombo.addActionListener(new ActionListener(){
         public void actionPerformed(java.awt.event.ActionEvent e) {
            // Acts only when the user changes the combo; setSelectedIndex calls from setPrune and
            // this panel run without focus and are ignored.
            if(!ruleCombo.isFocusOwner())
               return;
            if( ruleCombo.getSelectedIndex() == 0 ){ //Time
               double TimeValueSave = 0;
               // Time branch: shows the remembered minutes and rescales them by the current unit
               // before picking a unit again. For example, 7 with Day(s) selected becomes 10080
               // minutes, then 168 hours, then 7 days, so the field shows 7.
               amountText.setText(Long.toString(TimeValue));
               TimeValue = Integer.parseInt(amountText.getText());
               if( amountUnit.getSelectedIndex() == 1)
                  TimeValue *= 60;
               else if(amountUnit.getSelectedIndex() == 2)
                  TimeValue *= 60*24;
               TimeValueSave = TimeValue;
               if( TimeValueSave < 60 ){
                  amountUnit.setSelectedIndex(0);
               }else{
                  TimeValueSave /= 60;
                  if( TimeValueSave < 24 ){
                     amountUnit.setSelectedIndex(1);
                  }else{
                     amountUnit.setSelectedIndex(2);
                     TimeValueSave /= 24;
                  }
	         }
               amountUnit.setVisible(true);
               amountText.setText(Long.toString(Math.round(TimeValueSave) ));
            }else{ //Snapshot Image Count
               // Count branch: remembers the current amount as TimeValue and shows the image count
               // instead.
               TimeValue =  Integer.parseInt(amountText.getText());
               amountText.setText(Long.toString(siCount));
               amountUnit.setVisible(false);
            }
         }
         });
         // Starts in count mode with siCount shown, and Day(s) preselected but hidden.
         amountText.setText(Long.toString(siCount));
         amountUnit.addItem("Minute(s)");
         amountUnit.addItem("Hour(s)");
         amountUnit.addItem("Day(s)");
         amountUnit.setSelectedIndex(2);
         amountUnit.setVisible(false);
	   ruleCombo.setSelectedIndex(1);
         pruneSet.add(pruneLabel,null);
         pruneSet.add(ruleCombo,null);
         pruneSet.add(amountText,null);
         pruneSet.add(amountUnit,null);
      }
      return pruneSet;
   }
   private JPanel getBtnPanel(){
      if( btnPanel == null ){
         btnPanel = new JPanel();
         btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT ));
         okBtn.setText("OK");
         cancelBtn.setText("Cancel");
         okBtn.addActionListener( new ActionListener(){
         public void actionPerformed(java.awt.event.ActionEvent e) {
         //gen rule

    //check prune
    try{
     // A non-integer amount shows an error and returns, so the dialog stays open and no rules are
     // added.
     Integer.parseInt(amountText.getText());
    }catch( Exception ex ){
     JOptionPane.showMessageDialog(null,"Invalid Prune Value","Error", JOptionPane.ERROR_MESSAGE);
    return;
    }
    // The accepted prune range is 1 through 9999.
    if( Integer.parseInt(amountText.getText()) <= 0){ 
     JOptionPane.showMessageDialog(null,"Invalid Prune Value","Error", JOptionPane.ERROR_MESSAGE);
    return;
    }
    if( Integer.parseInt(amountText.getText()) > 9999){ 
     JOptionPane.showMessageDialog(null,"Prune Value should less than 9999","Error", JOptionPane.ERROR_MESSAGE);
    return;
    }
    //check start stop date
    Date StartD = (Date)startDateText.getValue();
    Date StartT = (Date)startTimeText.getValue();
    Calendar cStar = Calendar.getInstance();
    cStar.setTime(StartD);
    int sY = cStar.get(Calendar.YEAR);
    int sM = cStar.get(Calendar.MONTH)+1; //month index
    int sD = cStar.get(Calendar.DATE);
    cStar.setTime(StartT);
    int sHr = cStar.get(Calendar.HOUR_OF_DAY);
    int sMin = cStar.get(Calendar.MINUTE);
    cStar.set(sY,sM-1,sD,sHr,sMin,0);
    StartDate = cStar.getTime();
    Date StopD = (Date)stopDateText.getValue();
    Date StopT = (Date)lastTaskText.getValue();
    Calendar cStop = Calendar.getInstance();
    cStop.setTime(StopD);
    int eY = cStop.get(Calendar.YEAR);
    int eM = cStop.get(Calendar.MONTH)+1;
    int eD = cStop.get(Calendar.DATE);
    cStop.setTime(StopT);
    int eHr = cStop.get(Calendar.HOUR_OF_DAY);
    int eMin = cStop.get(Calendar.MINUTE);
    cStop.set(eY,eM-1,eD,eHr,eMin,0);
    StopDate = cStop.getTime();
    System.out.println("Start:"+StartDate);
    System.out.println("Stop:"+StopDate);
    // Compares only year, then month, then day; the result is ignored when Repeat is ticked.
    boolean failure = false;
    if( sY > eY) failure = true;
    else if(sY == eY ){
   if( sM > eM ) failure = true;
     else if(sM == eM ){
      if( sD > eD ) failure = true;
     }
    }
    if( repeatCheck.isSelected() == false && failure)
   {
   JOptionPane.showMessageDialog(null,"Start Date is bigger than Stop Date","Error", JOptionPane.ERROR_MESSAGE);
   return;
  }
    //check time
     failure = false;
     if( sHr > eHr )
   failure = true;
  else if( sHr == eHr ){
   if( sMin > eMin )
      failure = true;
  }
  if( onceCheck.isSelected() == false && failure){
   JOptionPane.showMessageDialog(null,"Start Time is bigger than Stop Time","Error", JOptionPane.ERROR_MESSAGE);
   return;
  }
    // iTy becomes 2 for repeat and 1 for a fixed range; subType 5 marks the extra rules added
    // below.
    long tv = 0;
    int iCyc = 1;
    int iTy = 1;
    long startTime = StartDate.getTime();
    long stopTime = StopDate.getTime();
    long snapTime = StartDate.getTime();
    if( repeatCheck.isSelected() )
   iTy = 2;
  else
   iTy = 1;
    //sub schedule setting;
    int subType = 5;
    // Interval branch: the window is converted to minutes first, and weekly or monthly mode with
    // no day ticked returns before any rule is added.
    if( !onceCheck.isSelected()){ //multiple times
    int cyc = 0;
    int twmin = 0;
    switch( windowCombo.getSelectedIndex() ){
     case 0: twmin = 10; break;
     case 1: twmin = 20; break;
     case 2: twmin = 30; break;
     default:
    twmin = 60*(windowCombo.getSelectedIndex()-2); break;
    }
    if( (weekBtn.isSelected() && !isSelectNoOne(false)) || (monthBtn.isSelected() && !isSelectNoOne(true)) )
   return;
    // The first rule carries the interval and the full start and stop instants.
    Rule ruleBackup = new Rule(getScheduleName(),iTy,cyc,twmin,startTime,stopTime,snapTime);
    ruleArray.add(ruleBackup);
    //Add Sub-rule Window
    long wtStart = sHr * 60 + sMin;
    long wtStop = eHr * 60 + eMin;
    Rule ruleWindow = new Rule( getScheduleName(), subType, 0, -1, wtStart,wtStop,snapTime);
    ruleArray.add(ruleWindow);
    //Add Sub-rule for every day that is not selected
    long recurStart = -1;
    long recurStop = -1;
    if( weekBtn.isSelected() ){
     // At least one weekday must be ticked. Otherwise OK leaves without building rules, and the
     // dialog stays open.
     if( !isSelectNoOne(false))
    return;
     // tv 1 to 7 is Sunday to Saturday. cS is the same object as cStar, so each pass moves that
     // calendar to the weekday within the start week.
     iCyc = 3;
     for( int c = 0; c < 7; c++ ){
      if( !weekDays[c].isSelected() )
      {
       tv = c + 1;
       Calendar cS = cStar;
       cS.set(Calendar.YEAR, sY);
       cS.set(Calendar.MONTH, sM-1);
       cS.set(Calendar.DAY_OF_WEEK, c+1 );
       cS.set(Calendar.HOUR_OF_DAY, sHr);
       cS.set(Calendar.MINUTE, sMin );
       snapTime = cS.getTime().getTime();
       Rule r = new Rule(getScheduleName(),subType,iCyc,(int)tv,recurStart,recurStop,snapTime);
       ruleArray.add(r);
      }
     }
    }else if( monthBtn.isSelected() ){
     if(!isSelectNoOne(true))
    return;
      // One rule is added for each unticked day 1 to 31, with tv equal to the day number.
      iCyc = 2;
      for( int c = 0; c < 31; c++ ){
     if( monthDays[c].isSelected())
   continue;
       tv = c + 1;
       Calendar cS = cStar;
       cS.set(Calendar.YEAR, sY);
       cS.set(Calendar.MONTH, sM-1);
       cS.set(Calendar.DATE, c+1 );
       cS.set(Calendar.HOUR_OF_DAY, sHr);
       cS.set(Calendar.MINUTE, sMin );
       snapTime = cS.getTime().getTime();
       Rule r = new Rule(getScheduleName(),subType,iCyc,(int)tv,recurStart,recurStop,snapTime);
       ruleArray.add(r);
     }
    }
 }else if( dailyBtn.isSelected() ){
   iCyc = 2;
   tv = 1;
   Rule r = new Rule(getScheduleName(),iTy,iCyc,(int)tv,startTime,stopTime,snapTime);
   ruleArray.add(r);
 }else if( weekBtn.isSelected() ){
   if( !isSelectNoOne(false))
  return;
   iCyc = 3;
   for( int c = 0; c < 7; c++ ){
    if( weekDays[c].isSelected() )
   {
    tv = c + 1;
    Calendar cS = cStar;
    cS.set(Calendar.YEAR, sY);
    cS.set(Calendar.MONTH, sM-1);
    cS.set(Calendar.DAY_OF_WEEK, c+1 );
    cS.set(Calendar.HOUR_OF_DAY, sHr);
    cS.set(Calendar.MINUTE, sMin );
    snapTime = cS.getTime().getTime();
    Rule r = new Rule(getScheduleName(),iTy,iCyc,(int)tv,startTime,stopTime,snapTime);
    ruleArray.add(r);
   }
    }
 }else if( monthBtn.isSelected() ){
    if(!isSelectNoOne(true))
   return;
     // Single monthly snapshot: one rule per ticked day, each with cycle 4 and value 1.
     iCyc = 4;
     for( int c = 0; c < 31; c++ ){
      if( monthDays[c].isSelected() )
     {
      tv = 1;
      Calendar cS = cStar;
      cS.set(Calendar.YEAR, sY);
      cS.set(Calendar.MONTH, sM-1);
      // Day 1 is set first so adding months never clips the date; the loop then moves to the first
      // month long enough, so day 31 starting in a 30-day month lands in the next month.
      cS.set(Calendar.DATE, 1 );
      while( cS.getActualMaximum(Calendar.DATE) < c+1 )
         cS.add(Calendar.MONTH, 1);
   cS.set(Calendar.DATE, c+1 );
      cS.set(Calendar.HOUR_OF_DAY, sHr);
      cS.set(Calendar.MINUTE, sMin );
      snapTime = cS.getTime().getTime();
      Rule r = new Rule(getScheduleName(),iTy,iCyc,(int)tv,startTime,stopTime,snapTime);
      ruleArray.add(r);
     }
      }
    }
    // Hides and disposes the dialog, which lets the caller's modal setVisible(true) return.
    setVisible(false);
    dispose();
         }});
         cancelBtn.addActionListener(new ActionListener(){
         public void actionPerformed(java.awt.event.ActionEvent e) {
        // Marks the dialog as cancelled without touching ruleArray.
        cancel = true;
            dispose();
         }
         });
         btnPanel.add(okBtn,null);
         btnPanel.add(cancelBtn,null);
      }
      return btnPanel ;
   }
   public boolean isCancel(){
     return cancel;
   }
   /**
    * Returns true as soon as any box in the chosen set is ticked, and false only when none is; for
    * months it checks days 1 to 31.
    */
   boolean isSelectNoOne( boolean isMonth ){
      if( isMonth ){
         for( int c = 0; c < 31; c++ )
            if( (monthDays[c].isSelected()) )
               return true;
      }else{
         for( int c = 0; c < 7; c++ )
            if( (weekDays[c].isSelected()) )
               return true;
      }
      return false;
   }
   
   /**
    * The flags are applied in order, so a later true flag overrides an earlier one; with all three
    * false nothing changes.
    */
   void setDateOptionEnabled( boolean dEnabled , boolean wEnabled, boolean mEnabled){
      if( dEnabled ){
         for( int c = 0; c < 7; c++ )
            weekDays[c].setEnabled(false);
         for( int c = 0; c < 40; c++ )
            monthDays[c].setEnabled(false);
      }
      if( wEnabled ){
         for( int c = 0; c < 7; c++ )
            weekDays[c].setEnabled(true);
         for( int c = 0; c < 40; c++ )
            monthDays[c].setEnabled(false);
      }
      if( mEnabled ){
         for( int c = 0; c < 7; c++ )
            weekDays[c].setEnabled(false);
         for( int c = 0; c < 40; c++ )
            monthDays[c].setEnabled(true);
      }
   }
   /**
    * The argument is the Take Once state, so true disables the interval and last-task controls.
    */
   void setTimeOptionEnabled( boolean enabled ){
      windowCombo.setEnabled(!enabled);
      lastTaskText.setEnabled(!enabled);
   }
   /**
    * Returns the live list, including rules from every successful OK press on this dialog.
    */
   public ArrayList getScheduleRules(){
      return ruleArray;
   }
   /**
    * A time amount is converted to seconds with type 4, so 2 Hour(s) gives 2*60*60 = 7200; a count
    * keeps its amount with type 3. The field is parsed again here, so it must hold an integer.
    */
   public Rule getPruneRule(){
   	int type = ruleCombo.getSelectedIndex();
   	long when = Integer.parseInt(amountText.getText());
   	if( type == 0 ){
   		type = 4;
   		if( amountUnit.getSelectedIndex() == 1)
                  when *= 60;
               else if(amountUnit.getSelectedIndex() == 2)
                  when *= 60*24;
   		when = when *60;
   	}else{
   		type = 3;
   	}
   	Rule rule = new Rule(nameText.getText(),type,0, (int)when,0,0,0);
   	return rule;
   }
   /**
    * Same conversion as getPruneRule, but it keeps the combo index 0 or 1 as the type;
    * setPrune(ArrayList) reads this pair back and divides the seconds down again.
    */
   public ArrayList getPruneSetting(){
   	ArrayList pruneSetting = new ArrayList();
   	int type = ruleCombo.getSelectedIndex();
   	long when = Integer.parseInt(amountText.getText());
   	if( type == 0 ){
   		if( amountUnit.getSelectedIndex() == 1)
                  when *= 60;
               else if(amountUnit.getSelectedIndex() == 2)
                  when *= 60*24;
   		when = when *60;
   	}
   	pruneSetting.add(String.valueOf(type));
   	pruneSetting.add(String.valueOf(when));
   	return pruneSetting;
   	}
   /**
    * Wraps the current rule list in a single Schedule whose group is the current time in
    * milliseconds.
    */
   public Schedule[] getSchedules(){
   	Schedule[] sces = new Schedule[1];
   	Schedule sch = new Schedule( getScheduleRules(), "", "","", "test",null,null,null,false);
   	sch.group = new Date().getTime();
   	sces[0] = sch;
   	return sces;
   }
   
   /**
    * Read live from the name field, so every rule built by OK uses the name as it stood when OK
    * was pressed.
    */
   public String getScheduleName(){
      return nameText.getText();
   }
   /**
    * Demo run: the modal setVisible blocks until OK or Cancel, then the results are read and the
    * process exits with status 1.
    */
   public static void main(String[] args){
   	JFrame frame = new JFrame();
   	ArrayList arr = new ArrayList();
   	arr.add("2CE07C2C3873399");
   	arr.add("bartffffff");
   	SnapshotScheduleDialog diag = new SnapshotScheduleDialog( frame,"tet",arr,1024);
   	diag.setVisible(true);
   	diag.getSchedules();
   	diag.getPruneSetting();
   	System.exit(1);
   }
}
