/*
 * Modal Swing dialog that edits one sync schedule (name, date range, daily, weekday or month-day
 * recurrence, a start time with either a single run or a repeating interval) plus a prune rule by
 * age or by snapshot image count. Each full constructor builds every panel through the lazy
 * get...Set and get...Group builders, then packs and centers the window. Callers may preload it
 * with setValue and setPrune, show it (setVisible blocks because the dialog is modal), check
 * isCancel, and then read getSchedules, getPruneRule or getPruneSetting. The OK handler validates
 * the inputs and turns them into Rule objects appended to ruleArray. The dialog closes through OK
 * only when every check passes.
 */
package ntool;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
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
import javax.swing.border.Border;

import ndmp.data.Rule;
import ndmp.data.Schedule;

/**
 * Widget fields are created by the panel builders, so setValue, setPrune and the getters rely on
 * initialize having run, which each full constructor does before returning.
 */
public class VolumePairScheduleDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Initial text for the name field; setValue replaces it with the name of the first loaded
	 * rule.
	 */
	private String scheduleName = "";
	private JPanel scheduleGroup = null;
	private JPanel nameSet = null;
	private JPanel sourcesSet = null;
	private JPanel dateGroup = null;
	private JPanel timeGroup = null;
	private JPanel pruneSet = null;
	protected JPanel btnPanel = null;
	protected JButton okBtn = new JButton();
	protected JButton cancelBtn = new JButton();
	private ArrayList dateArray = new ArrayList();
	Dimension IPTextSize = new Dimension(120, 20);
	/**
	 * Image count shown as the prune amount by default and whenever the user switches the rule
	 * combo to Snapshot Image Count.
	 */
	private int siCount = 1024;
	JTextField nameText = null;
	JLabel nameLabel = null;
	/**
	 * Replaced by a new field in getSourcesSet when the source list is non-empty; otherwise this
	 * instance is never added to a panel.
	 */
	protected JTextField sourcesText = new JTextField();
	protected JLabel sourcesLabel = null;
	ArrayList sourceList = null;
	JLabel startDateLabel = null;
	JLabel stopDateLabel = null;
	public JSpinner startDateText = null;
	public JSpinner stopDateText = null;
	JCheckBox repeatCheck = null;
	JPanel startStopPane = null;
	JRadioButton dailyBtn = null;
	JRadioButton weekBtn = null;
	JPanel weekDayPane = null;
	/**
	 * Index 0 is Sunday through 6 for Saturday; rules use index + 1 as the weekday number.
	 */
	JCheckBox[] weekDays = new JCheckBox[7];
	JRadioButton monthBtn = null;
	JPanel monthDayContentPane = null;
	JPanel monthDayPane = null;
	/**
	 * Forty boxes fill the 4 by 10 grid, but only the first 31 are visible and read when rules are
	 * built.
	 */
	JCheckBox[] monthDays = new JCheckBox[40];
	JLabel startTimeLabel = null;
	JLabel lastTaskLabel = null;
	JLabel onceLabel = null;
	JLabel windowLabel = null;
	JSpinner startTimeText =null;
	JSpinner lastTaskText = null;
	JCheckBox onceCheck = null;
	JComboBox windowCombo = null;
	JLabel pruneLabel = null;
	JComboBox ruleCombo = null;
	JTextField amountText = null;
	JComboBox amountUnit = null;
	/**
	 * Time-based prune amount kept while Snapshot Image Count is selected, so switching back to
	 * Time restores it; during that switch it briefly holds the value in minutes. Starts at 7,
	 * which with the default Day(s) unit shows as 7 days.
	 */
	long TimeValue=7;
	Dimension textSize = new Dimension(35, 20);
	/**
	 * StartDate and StopDate are set by the OK handler to the chosen date merged with the chosen
	 * time, seconds set to zero.
	 */
	Date StartDate = new Date();
	Date StopDate = new Date();
	/**
	 * Set only by the Cancel button; a successful OK leaves it false.
	 */
	protected boolean cancel = false;

	/**
	 * Rules built by the OK handler; appended to and not cleared here, and handed out as the same
	 * list by getScheduleRules and getSchedules.
	 */
	ArrayList ruleArray = new ArrayList();
	/**
	 * The four short constructors delegate with an image count of 1024.
	 */
	public VolumePairScheduleDialog(JFrame frame,String scheduleName, ArrayList sourceList) {
		this(frame, scheduleName, sourceList,
				1024);
	}

	public VolumePairScheduleDialog(JDialog dialog,String scheduleName, ArrayList sourceList) {
		this(dialog, scheduleName, sourceList,
				1024);
	}

	public VolumePairScheduleDialog(JFrame frame, String title,String scheduleName, ArrayList sourceList) {
		this(frame, title, scheduleName, sourceList, 1024);
	}

	public VolumePairScheduleDialog(JDialog dialog, String title,String scheduleName, ArrayList sourceList) {
		this(dialog, title, scheduleName, sourceList, 1024);
	}

	/**
	 * Fields must be assigned before initialize, because the panel builders read sourceList,
	 * scheduleName and siCount.
	 */
	public VolumePairScheduleDialog(JFrame frame, String scheduleName,ArrayList sourceList, int siCount) {
		super(frame, "", true);
		this.sourceList = sourceList;
		this.scheduleName = scheduleName;
		this.siCount = siCount;
		initialize();
		paintMe();
	}

	public VolumePairScheduleDialog(JDialog dialog, String scheduleName,ArrayList sourceList, int siCount) {
		super(dialog, "", true);
		this.sourceList = sourceList;
		this.scheduleName = scheduleName;
		this.siCount = siCount;
		initialize();
		paintMe();
	}

	public VolumePairScheduleDialog(JFrame frame, String title,String scheduleName, ArrayList sourceList, int siCount) {
		super(frame, "", true);
		setTitle(title);
		this.sourceList = sourceList;
		this.scheduleName = scheduleName;
		this.siCount = siCount;
		initialize();
		paintMe();
	}

	public VolumePairScheduleDialog(JDialog dialog, String title,String scheduleName, ArrayList sourceList, int siCount) {
		super(dialog, "", true);
		setTitle(title);
		this.sourceList = sourceList;
		this.scheduleName = scheduleName;
		this.siCount = siCount;
		initialize();
		paintMe();
	}

	private void initialize() {
		// This size is provisional: paintMe's pack resizes the window to the preferred size of its
		// contents.
		setSize(420, 377);
		this.setLayout(new BorderLayout());
		this.setTitle("Volume Mirror Sync Schedule Setting");
		this.add(getScheduleGroup(), "North");
		this.add(getBtnPanel(), "South");
	}

	/**
	 * Fits the window to its contents and centers it on the screen; called again after content
	 * changes such as loading values or hiding the prune row.
	 */
	private void paintMe() {
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Loads an existing schedule pair into the widgets: schedules[0] holds the sync rules and an
	 * optional schedules[1] the prune rule. An empty first rule list leaves every default
	 * untouched.
	 */
	public void setValue(Schedule[] schedules) {
		if (schedules[0].rules.size() <= 0) {
			return;
		}
		// The parsed list is read by position: 1 weekday flags, 2 month-day flags, 3 start and
		// last task times, 4 interval, 5 start and stop dates. Entry 0 of each flag array tells
		// whether that mode is active; entries from 1 map to the checkbox at index minus one.
		ArrayList parsedInfo = SchedulerLib.parseSchedules(schedules);

		int[] weekDaySelew = (int[]) parsedInfo.get(1);
		int[] monthDaySelew = (int[]) parsedInfo.get(2);
		long[] time = (long[]) parsedInfo.get(3);
		long[] windows = (long[]) parsedInfo.get(4);
		long[] date = (long[]) parsedInfo.get(5);

		// Repeats the source text and tooltip set up in getSourcesSet; this sourcesText is the
		// displayed field only when the list is non-empty, the same condition tested here.
		if(sourceList != null && sourceList.size() >= 1){
			if (sourceList.size() == 1) {
				sourcesText.setText((String) sourceList.get(0));
			} else if (sourceList.size() > 1) {
				sourcesText.setText((String) sourceList.get(0) + ", ...");
			}
			//tool tip show all srouces
			StringBuffer srcStr = new StringBuffer();
			srcStr.setLength(0);
			for (int ind = 0; ind < sourceList.size(); ind++) {
				srcStr.append((String) sourceList.get(ind) + ", ");
			}
			if (srcStr.length() > 0)
				srcStr.deleteCharAt(srcStr.length() - 1); // delete  space
			if (srcStr.length() > 0)
				srcStr.deleteCharAt(srcStr.length() - 1); // delete  ','
			sourcesText.setToolTipText(srcStr.toString());
		}

		// Only the first rule's name is shown; the OK handler builds every rule of a schedule with
		// the same name.
		String schedulerName = ((Rule) schedules[0].rules.get(0)).name;
		nameText.setText(schedulerName);

		// Weekday mode wins over month mode; with neither flag set, Daily is chosen.
		if (weekDaySelew[0] == 1) {
			weekBtn.setSelected(true);
			setDateOptionEnabled(false, true, false);
			for (int ind = 1; ind < weekDaySelew.length; ind++) {
				weekDays[ind - 1].setSelected(weekDaySelew[ind] == 1 ? true
						: false);
			}
		} else if (monthDaySelew[0] == 1) {
			monthBtn.setSelected(true);
			setDateOptionEnabled(false, false, true);
			for (int ind = 1; ind < monthDaySelew.length; ind++) {
				monthDays[ind - 1].setSelected(monthDaySelew[ind] == 1 ? true
						: false);
			}
		} else {
			dailyBtn.setSelected(true);
			setDateOptionEnabled(true, false, false);
		}

		int index = 0;

		startDateText.setValue(new Date(date[0]));
		// A zero stop date means no end: Repeat is ticked and the disabled stop spinner just
		// mirrors the start date.
		if (date[1] == 0) {
			stopDateText.setValue(new Date(date[0]));
			repeatCheck.setSelected(true);
			stopDateText.setEnabled(false);
		} else {
			stopDateText.setValue(new Date(date[1]));
		}

		startTimeText.setValue(new Date(time[0]));
		// A zero last task time means a single run, so the interval controls are disabled.
		if (time[1] == 0) {
			startTimeText.setValue(new Date(time[0]));
			onceCheck.setSelected(true);
			lastTaskText.setEnabled(false);
			windowCombo.setEnabled(false);
		} else {
			lastTaskText.setValue(new Date(time[1]));
			// The interval in minutes maps back to the combo: 10, 20 and 30 give indices 0 to 2,
			// anything else is taken as whole hours, e.g. 120 gives 2 + 2 = 4, the "2 Hours"
			// entry. This inverts the mapping in the OK handler.
			if (windows[0] == 10) {
				index = 0;
			} else if (windows[0] == 20) {
				index = 1;
			} else if (windows[0] == 30) {
				index = 2;
			} else {
				index = 2 + (int)(windows[0] / 60);
			}
			windowCombo.setSelectedIndex(index);
			onceCheck.setSelected(false);
			lastTaskText.setEnabled(true);
			windowCombo.setEnabled(true);
		}
		
		// The prune rule is restored only when the prune row is visible and a non-null second
		// schedule was passed.
		if(isPruneFunctionEnabled() && schedules.length == 2 && schedules[1] != null){
			Rule pruneRule = (Rule)schedules[1].rules.get(0);
			// Rule type 4 is the age rule built by getPruneRule and selects Time (index 0); any
			// other type selects Snapshot Image Count.
			int type = (Integer.valueOf(pruneRule.type)).intValue() == 4 ? 0 : 1;
			long every_time = (Long.valueOf(pruneRule.every_time)).longValue();
			setPrune(type, every_time);
		}
		
		paintMe();
	}

	/**
	 * Shows a prune setting: type 0 is Time with every_time in seconds, any other type is an image
	 * count shown unchanged with the unit combo hidden.
	 */
	public void setPrune(int type, long every_time) {
		ruleCombo.setSelectedIndex(type);
		if (type == 0) { // time
			int gap = 60;
			every_time /= gap;
			int unitType = 0; // minute
			// Seconds are reduced to minutes, then to hours if at least 60, then to days if at
			// least 24 hours, with integer division: 604800 gives 10080 minutes, 168 hours, 7
			// days; 5400 gives 90 minutes and shows as 1 hour.
			if (every_time < 60) {
				unitType = 0;
			} else {
				every_time /= 60;
				if (every_time < 24) {
					unitType = 1;
				} else {
					every_time /= 24;
					unitType = 2;
				}
			}
			amountUnit.setSelectedIndex(unitType);
			amountUnit.setVisible(true);
		} else {
			amountUnit.setVisible(false);
		}
		amountText.setText(Long.toString(every_time));
	}

	/**
	 * Takes the two strings produced by getPruneSetting, the combo index and the amount; both are
	 * parsed as int, so the amount must fit in an int.
	 */
	public void setPrune(ArrayList pruneSetting) {
		setPrune(Integer.valueOf((String)pruneSetting.get(0)).intValue(), Integer.valueOf((String)pruneSetting.get(1)).intValue());
	}

	private JPanel getScheduleGroup() {
		if (scheduleGroup == null) {
			scheduleGroup = new JPanel();
			scheduleGroup.setLayout(new VerticalFlowLayout());
			// Rows stack top to bottom in this order; the source row appears only for a non-empty
			// source list.
			scheduleGroup.add(getNameSet(), null);

			if (sourceList != null && sourceList.size() > 0) {
				scheduleGroup.add(getSourcesSet(), null);
			}
			scheduleGroup.add(getDateGroup(), null);
			scheduleGroup.add(getTimeGroup(), null);
			scheduleGroup.add(getPruneSet(), null);
		}
		return scheduleGroup;
	}

	private JPanel getNameSet() {
		if (nameSet == null) {
			nameSet = new JPanel();
			nameSet.setLayout(new FlowLayout(FlowLayout.LEFT));
			nameLabel = new JLabel("Name: ");
			nameText = new JTextField();
			nameText.setMinimumSize(IPTextSize);
			nameText.setPreferredSize(IPTextSize);
			nameText.setText(scheduleName);
			nameSet.add(nameLabel, null);
			nameSet.add(nameText, null);
		}
		return nameSet;
	}

	private JPanel getSourcesSet() {
		if (sourcesSet == null) {
			sourcesSet = new JPanel();
			sourcesSet.setLayout(new FlowLayout(FlowLayout.LEFT));
			sourcesLabel = new JLabel("Source: ");
			sourcesText = new JTextField();
			sourcesText.setMinimumSize(IPTextSize);
			sourcesText.setPreferredSize(IPTextSize);
			if (sourceList.size() >= 1) {
				if (sourceList.size() == 1) {
					sourcesText.setText((String) sourceList.get(0));
				} else if (sourceList.size() > 1) {
					sourcesText.setText((String) sourceList.get(0) + ", ...");
				}
				//tool tip show all srouces
				StringBuffer srcStr = new StringBuffer();
				srcStr.setLength(0);
				// One source shows as is, several as the first followed by ", ..."; the tooltip
				// lists all, e.g. "a" and "b" build "a, b, " and the two deletions below trim it
				// to "a, b".
				for (int ind = 0; ind < sourceList.size(); ind++) {
					srcStr.append((String) sourceList.get(ind) + ", ");
				}
				if (srcStr.length() > 0)
					srcStr.deleteCharAt(srcStr.length() - 1); // delete  space
				if (srcStr.length() > 0)
					srcStr.deleteCharAt(srcStr.length() - 1); // delete  ','
				sourcesText.setToolTipText(srcStr.toString());
			}
			sourcesSet.add(sourcesLabel, null);
			sourcesSet.add(sourcesText, null);
			// Read-only: the sources come from the constructor and cannot be edited here.
			sourcesText.setEditable(false);
		}
		return sourcesSet;
	}

	/**
	 * Returns the list passed to the constructor, not a copy.
	 */
	public ArrayList getSrouceList() {
		return sourceList;
	}
	private JPanel getDateGroup() {
		if (dateGroup == null) {
			Border indentBorder = BorderFactory.createEmptyBorder(0, 20, 0, 0);
			dateGroup = new JPanel();
			dateGroup.setBorder(BorderFactory.createTitledBorder("Date"));
			dateGroup.setLayout(new VerticalFlowLayout());
			startStopPane = new JPanel();
			weekDayPane = new JPanel();
			monthDayPane = new JPanel();
			monthDayContentPane = new JPanel();
			startStopPane.setLayout(new FlowLayout(FlowLayout.LEFT));
			weekDayPane.setLayout(new FlowLayout(FlowLayout.LEFT));
			weekDayPane.setBorder(indentBorder);
			monthDayPane.setLayout(new FlowLayout(FlowLayout.LEFT));
			monthDayContentPane.setLayout(new GridLayout(4,10));
			monthDayContentPane.setBorder(indentBorder);
			startDateLabel = new JLabel();
			stopDateLabel = new JLabel();
			startDateText = new JSpinner(new SpinnerDateModel());
			stopDateText = new JSpinner(new SpinnerDateModel());
			Dimension timeSize = new Dimension(120, 25);
			startDateText.setPreferredSize(timeSize);
			stopDateText.setPreferredSize(timeSize);
			startDateText.setEditor(new JSpinner.DateEditor(startDateText, "yyyy MMM dd"));
			stopDateText.setEditor(new JSpinner.DateEditor(stopDateText, "yyyy MMM dd"));
			// Typing into the spinner text is blocked, so dates change only through the spinner
			// arrows or setValue.
			JFormattedTextField startDateEditText = ((JSpinner.DefaultEditor)startDateText.getEditor()).getTextField();
			startDateEditText.setEditable(false);
			JFormattedTextField stopDateEditText = ((JSpinner.DefaultEditor)stopDateText.getEditor()).getTextField();
			stopDateEditText.setEditable(false);
			startDateEditText.setBackground(Color.white);
			stopDateEditText.setBackground(Color.white);
			repeatCheck = new JCheckBox();
			repeatCheck.setText("Repeat");
			startDateLabel.setText("Start Date: ");
			stopDateLabel.setText("Stop Date: ");
			startStopPane.add(startDateLabel, null);
			startStopPane.add(startDateText, null);
			startStopPane.add(stopDateLabel, null);
			startStopPane.add(stopDateText, null);
			startStopPane.add(repeatCheck, null);
			/*
			 *  Repeat Check Box
			 */
			repeatCheck.addActionListener(new java.awt.event.ActionListener() {
				// While Repeat is ticked the stop date cannot be edited; setValue ticks it for a
				// schedule with no stop date.
				public void actionPerformed(ActionEvent e) {
					if (repeatCheck.isSelected() == true) {
						stopDateText.setEnabled(false);
					} else {
						stopDateText.setEnabled(true);
					}
				}
			});
			dailyBtn = new JRadioButton();
			weekBtn = new JRadioButton();
			monthBtn = new JRadioButton();
			dailyBtn.setText("Daily");
			weekBtn.setText("Recurring Week Day");
			monthBtn.setText("Recurring Days of Month");
			// The three radio buttons share one ButtonGroup, so one mode is selected; each
			// listener enables the checkboxes of its own mode and disables the others.
			dailyBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (dailyBtn.isSelected() == true) {
						setDateOptionEnabled(true, false, false);
					}

				}
			});
			weekBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (weekBtn.isSelected() == true) {
						setDateOptionEnabled(false, true, false);
					}
				}
			});
			monthBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (monthBtn.isSelected() == true) {
						setDateOptionEnabled(false, false, true);
					}
				}
			});
			for (int ind = 0; ind < 7; ind++) {
				weekDays[ind] = new JCheckBox();
				weekDayPane.add(weekDays[ind], null);
			}
			weekDays[0].setText("Sun");
			weekDays[1].setText("Mon");
			weekDays[2].setText("Tue");
			weekDays[3].setText("Wed");
			weekDays[4].setText("Thu");
			weekDays[5].setText("Fri");
			weekDays[6].setText("Sat");

			StringBuffer displayText = new StringBuffer();
			// Indices 0 to 8 get a leading zero, giving labels 01 to 09; from index 9 the label is
			// 10 upward. Boxes past 31 are hidden but still added to the grid.
			for (int ind = 0; ind < 40; ind++) {
				displayText.setLength(0);
				monthDays[ind] = new JCheckBox();
				if (ind <= (10 - 2)) {
					displayText.append("0");
					displayText.append(ind + 1);
				} else {
					displayText.append(ind + 1);
				}
				monthDays[ind].setText(displayText.toString());
				if ((ind+1) > 31) {
					monthDays[ind].setVisible(false);
				}
				monthDayContentPane.add(monthDays[ind], null);
			}
			ButtonGroup opGroup = new ButtonGroup();
			opGroup.add(dailyBtn);
			opGroup.add(weekBtn);
			opGroup.add(monthBtn);
			monthDayPane.add(monthDayContentPane, null);
			dateGroup.add(startStopPane, null);
			dateGroup.add(dailyBtn, null);
			dateGroup.add(weekBtn, null);
			dateGroup.add(weekDayPane, null);
			dateGroup.add(monthBtn, null);
			dateGroup.add(monthDayPane, null);
			// Defaults: both dates today and Daily mode, with all day boxes disabled.
			startDateText.setValue(Calendar.getInstance().getTime());
			stopDateText.setValue(Calendar.getInstance().getTime());
			dailyBtn.setSelected(true);
			setDateOptionEnabled(true, false, false);
		}
		return dateGroup;
	}

	private JPanel getTimeGroup() {
		if (timeGroup == null) {
			timeGroup = new JPanel();
			timeGroup.setBorder(BorderFactory.createTitledBorder("Schedule Time"));
			// With a non-zero row count GridLayout ignores the column argument, so eight
			// components in two rows give four columns: start time, once box and hidden label on
			// the first row, last task, interval label and combo on the second.
			timeGroup.setLayout(new GridLayout(2, 8));
			startTimeLabel = new JLabel();
			lastTaskLabel = new JLabel();
			onceLabel = new JLabel();
			onceLabel.setVisible(false);
			windowLabel = new JLabel();
			startTimeLabel.setText("Start Time:");
			lastTaskLabel.setText("Last Task:");
			windowLabel.setText("Sync Every");
			startTimeText = new JSpinner(new SpinnerDateModel());
			lastTaskText = new JSpinner(new SpinnerDateModel());
			onceCheck = new JCheckBox();
			windowCombo = new JComboBox();

			startTimeText.setEditor(new JSpinner.DateEditor(startTimeText, " HH:mm "));
			lastTaskText.setEditor(new JSpinner.DateEditor(lastTaskText, " HH:mm "));
			JFormattedTextField startTimeEditText = ((JSpinner.DefaultEditor)startTimeText.getEditor()).getTextField();
			startTimeEditText.setEditable(false);
			JFormattedTextField lastTaskEditText = ((JSpinner.DefaultEditor)lastTaskText.getEditor()).getTextField();
			lastTaskEditText.setEditable(false);
			startTimeEditText.setBackground(Color.white);
			lastTaskEditText.setBackground(Color.white);
			onceCheck.setText("Sync Once");
			onceCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setTimeOptionEnabled(onceCheck.isSelected());
				}
			});
			// Indices 0 to 2 are 10, 20 and 30 minutes; indices 3 to 25 are 1 to 23 hours, so an
			// index i above 2 means i - 2 hours.
			windowCombo.addItem(new String("10 Mins"));
			windowCombo.addItem(new String("20 Mins"));
			windowCombo.addItem(new String("30 Mins"));
			for (int ind = 1; ind < 24; ind++) {
				windowCombo.addItem(new String(ind + " Hours"));
			}
			timeGroup.add(startTimeLabel, null);
			timeGroup.add(startTimeText, null);
			timeGroup.add(onceCheck, null);
			timeGroup.add(onceLabel, null);
			timeGroup.add(lastTaskLabel, null);
			timeGroup.add(lastTaskText, null);

			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel.add(windowLabel, null);
			timeGroup.add(panel, null);
			timeGroup.add(windowCombo, null);

			// Defaults: start now, last task at 23:59 today, and Sync Once ticked, which disables
			// the last task and interval controls.
			startTimeText.setValue(Calendar.getInstance().getTime());
			Calendar onceC = Calendar.getInstance();
			onceC.set(Calendar.HOUR_OF_DAY, 23);
			onceC.set(Calendar.MINUTE, 59);
			lastTaskText.setValue(onceC.getTime());
			onceCheck.setSelected(true);
			setTimeOptionEnabled(true);
		}
		return timeGroup;
	}

	private JPanel getPruneSet() {
		if (pruneSet == null) {
			pruneSet = new JPanel();
			pruneSet.setLayout(new FlowLayout(FlowLayout.LEFT));
			pruneLabel = new JLabel();
			ruleCombo = new JComboBox();
			amountText = new JTextField();
			amountUnit = new JComboBox();
			amountText.setMinimumSize(textSize);
			amountText.setPreferredSize(textSize);
			pruneLabel.setText("Prune rule: ");
			ruleCombo.addItem("Time");
			ruleCombo.addItem("Snapshot Image Count");

			ruleCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Returns unless the combo owns focus, which keeps programmatic selections
					// such as the default below and setPrune from running the conversion.
					if (ruleCombo.isFocusOwner() == false)
						return;
					
					if (ruleCombo.getSelectedIndex() == 0) { // time
						// Throws NumberFormatException for a non-integer amount, which ends the
						// handler before any field changes.
						Integer.parseInt(amountText.getText());
						double convertToAmount = 0;
						//change SIcount to time
						amountText.setText(Long.toString(TimeValue));
						TimeValue = Integer.parseInt(amountText.getText());
						if (amountUnit.getSelectedIndex() == 1) {
							TimeValue *= 60;
						} else if (amountUnit.getSelectedIndex() == 2) {
							TimeValue *= 1440;
						}
						convertToAmount = TimeValue;
						if (convertToAmount < 60) {
							amountUnit.setSelectedIndex(0);
						} else {
							convertToAmount /= 60;
							if (convertToAmount < 24) {
								amountUnit.setSelectedIndex(1);
							} else {
								amountUnit.setSelectedIndex(2);
								convertToAmount /= 24;
							}
						}
						amountUnit.setVisible(true);
						amountText.setText(Long.toString(java.lang.Math.round(convertToAmount)));
					} else {
						// Saves the shown time amount, in its current unit, before replacing it
						// with the image count.
						TimeValue = Integer.parseInt(amountText.getText());
						amountText.setText(Long.toString(siCount));
						amountUnit.setVisible(false);
					}

				}
			});
			// Defaults to the image count rule with the siCount value; the unit combo is preset to
			// Day(s) but hidden.
			amountText.setText(Long.toString(siCount));
			amountUnit.addItem("Minute(s)");
			amountUnit.addItem("Hour(s)");
			amountUnit.addItem("Day(s)");
			amountUnit.setSelectedIndex(2);
			amountUnit.setVisible(false);
			ruleCombo.setSelectedIndex(1);
			pruneSet.add(pruneLabel, null);
			pruneSet.add(ruleCombo, null);
			pruneSet.add(amountText, null);
			pruneSet.add(amountUnit, null);
		}
		return pruneSet;
	}

	private JPanel getBtnPanel() {
		if (btnPanel == null) {
			btnPanel = new JPanel();
			btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			okBtn.setText("OK");
			cancelBtn.setText("Cancel");


			okBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The dialog stays shown during validation. Any failed check returns with it
					// still shown, and with cancel still false.
					try {
						// The amount must be an integer from 1 to 9999 for both rule kinds.
						Integer.parseInt(amountText.getText());
					} catch (Exception z) {
						JOptionPane.showMessageDialog(null, "Invalid Prune Value", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					if (Integer.parseInt(amountText.getText()) <= 0) {
						JOptionPane.showMessageDialog(null, "Invalid Prune Value", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					if (Integer.parseInt(amountText.getText()) > 9999) {
						JOptionPane.showMessageDialog(null, "Prune Value should less than 9999", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Start and stop instants take year, month and day from the date spinners and
					// hour and minute from the time spinners, seconds zeroed.
					Date mDate = (Date)startDateText.getValue();
					Date mTime = (Date)startTimeText.getValue();
					Calendar startC = Calendar.getInstance();
					startC.setTime(mDate);
					int sYear = startC.get(Calendar.YEAR);
					int sMonth = startC.get(Calendar.MONTH) + 1;
					int sDay = startC.get(Calendar.DAY_OF_MONTH);
					startC.setTime(mTime);
					int sHour = startC.get(Calendar.HOUR_OF_DAY);
					int sMinute = startC.get(Calendar.MINUTE);
					startC.set(sYear,sMonth-1,sDay,sHour,sMinute,0);
					StartDate = startC.getTime();
					Date endDate = (Date)stopDateText.getValue();
					Date endTime = (Date)lastTaskText.getValue();
					Calendar endC = Calendar.getInstance();
					endC.setTime(endDate);
					int endYear = endC.get(Calendar.YEAR);
					int endMonth = endC.get(Calendar.MONTH) + 1;
					int endDay = endC.get(Calendar.DAY_OF_MONTH);
					endC.setTime(endTime);
					int endHour = endC.get(Calendar.HOUR_OF_DAY);
					int endMinute = endC.get(Calendar.MINUTE);
					endC.set(endYear,endMonth-1,endDay,endHour,endMinute,0);
					StopDate = endC.getTime();
					System.out.println("Start:" + StartDate);
					System.out.println("Stop:" + StopDate);
					
					//Check Start and Stop TIme
					int checkSpan = 0;
					// Dates are compared year, then month, then day; this check is skipped when
					// Repeat is ticked.
					if(sYear > endYear){
						checkSpan = 1;
					}else if(sYear == endYear){
						if(sMonth>endMonth){
							checkSpan = 1;
						}else if(sMonth == endMonth){
							if(sDay>endDay){
								checkSpan = 1;
							}
						}
					}
					if (repeatCheck.isSelected()==false && checkSpan != 0) {
						JOptionPane.showMessageDialog(null, "Start Date is bigger than Stop Date", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					checkSpan = 0;
					// Hour and minute are compared on their own, whatever the dates; skipped for
					// Sync Once.
					if (sHour > endHour) {
						checkSpan = 1;
					} else if (sHour == endHour) {
						if (sMinute > endMinute)
							checkSpan = 1;
					}
					if (onceCheck.isSelected() == false && checkSpan != 0) {
						JOptionPane.showMessageDialog(null, "Start Time is bigger than Stop Time", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					int interval = 0;
					int mDay = 0;
					int mHour = 0;
					int mMinute = 0;
					long sTime = StartDate.getTime();
					long eTime = StopDate.getTime();
					long sFilterTime = StartDate.getTime();
					// Rule type 1 for a bounded date range, 2 when Repeat is ticked; allType 5
					// marks the extra rules built in interval mode.
					int type = 1;
					if (repeatCheck.isSelected()) {
						type = 2; // repeat
					}
					int allType = 5;
					// Interval mode: one rule carries the sync interval in minutes, one the daily
					// window, and weekday or month mode then add one rule for each unticked day.
					if (onceCheck.isSelected() == false) {
						int duraTime = 0;
						switch (windowCombo.getSelectedIndex()) {
						case 0:
							duraTime = 10;
							break;
						case 1:
							duraTime = 20;
							break;
						case 2:
							duraTime = 30;
							break;
						default:
							duraTime = 60 * (windowCombo.getSelectedIndex() - 2);
						}
						// Week or month mode with no day ticked returns silently before any rule
						// is added, leaving the dialog open.
						if ((weekBtn.isSelected() && isSelectNoOne(false) == false)
								|| (monthBtn.isSelected() && isSelectNoOne(true) == false)) {
							return;
						}
						Rule tmp = new Rule(nameText.getText(), type, interval,
								duraTime, sTime, eTime, sFilterTime);
						ruleArray.add(tmp);
						// Window bounds as minutes since midnight, e.g. 08:30 to 23:59 gives 510
						// and 1439.
						long allInterval = sHour * 60 + sMinute;
						long duration = endHour * 60 + endMinute;
						tmp = new Rule(nameText.getText(), allType, 0, -1,
								allInterval, duration, sFilterTime);
						ruleArray.add(tmp);
						long tI = -1;
						long kI = -1;
						// Rules here are built for the days left unticked, with interval 3,
						// weekday number 1 (Sunday) to 7, and -1 for both time bounds.
						if (weekBtn.isSelected() == true) { //week day
							// An empty day selection ends the handler silently, with the dialog
							// still shown.
							if (isSelectNoOne(false) == false) {
								return;
							}

							interval = 3; // WeekDay Type
							for (int ind = 0; ind < 7; ind++) {
								if (weekDays[ind].isSelected() == false) {
									mDay = ind + 1;
									startC.set(Calendar.YEAR, sYear);
									startC.set(Calendar.MONTH, sMonth - 1); //0: January
									// The weekday is set on the calendar still holding the start
									// date and time, so sFilterTime carries that weekday at the
									// start hour and minute.
									startC.set(Calendar.DAY_OF_WEEK, ind + 1);
									startC
									.set(Calendar.HOUR_OF_DAY, sHour);
									startC.set(Calendar.MINUTE, sMinute);
									
									sFilterTime = startC.getTime().getTime();
									tmp = new Rule(nameText.getText(),
											allType, interval, mDay, tI,
											kI, sFilterTime);
									ruleArray.add(tmp);
								}
							}
						} else if (monthBtn.isSelected() == true) { //month day
							if (isSelectNoOne(true) == false) {
								return;
							}
							// Month mode in interval sync uses interval 2 and the day number 1 to
							// 31 for each unticked day.
							interval = 2; // Month Type
							for (int ind = 0; ind < 31; ind++) {
								if (monthDays[ind].isSelected() == false) {
									mDay = ind + 1;
									startC.set(Calendar.YEAR, sYear);
									startC.set(Calendar.MONTH, sMonth - 1); //0: January
									startC.set(Calendar.DAY_OF_MONTH, ind + 1);

									startC
									.set(Calendar.HOUR_OF_DAY, sHour);
									startC.set(Calendar.MINUTE, sMinute);
									sFilterTime = startC.getTime().getTime();
									tmp = new Rule(nameText.getText(),
											allType, interval, mDay, tI,
											kI, sFilterTime);
									ruleArray.add(tmp);
								}
							}
						}
					} else {
						// Sync Once mode: one rule per run pattern, each carrying the start and
						// stop instants; Daily gives a single rule with interval 2 and mDay 1.
						if (dailyBtn.isSelected() == true) { //daily
							interval = 2; // Daily
							mDay = 1;
							Rule tmp = new Rule(nameText.getText(), type,
									interval, mDay, sTime, eTime,
									sFilterTime);
							ruleArray.add(tmp);
						} else if (weekBtn.isSelected() == true) { //week day
							if (isSelectNoOne(false) == false) {
								return;
							}

							// Weekday once mode: one rule per ticked day, interval 3, mDay 1
							// (Sunday) to 7.
							interval = 3; // WeekDay Type
							for (int ind = 0; ind < 7; ind++) {
								if (weekDays[ind].isSelected() == true) {
									mDay = ind + 1;
									startC.set(Calendar.YEAR, sYear);
									startC.set(Calendar.MONTH, sMonth - 1); //0: January
									startC.set(Calendar.DAY_OF_WEEK, ind + 1);
									startC
									.set(Calendar.HOUR_OF_DAY, sHour);
									startC.set(Calendar.MINUTE, sMinute);
									sFilterTime = startC.getTime().getTime();
									Rule tmp = new Rule(nameText.getText(),
											type, interval, mDay, sTime,
											eTime, sFilterTime);
									ruleArray.add(tmp);
								}
							}
						} else if (monthBtn.isSelected() == true) { //month day
							if (isSelectNoOne(true) == false) {
								return;
							}
							// Month once mode uses interval 4 with mDay fixed at 1; the day itself
							// is carried by sFilterTime, set in the first month from the start
							// month on that has that day.
							interval = 4; // Month Type
							for (int ind = 0; ind < 31; ind++) {
								if (monthDays[ind].isSelected() == true) {
									mDay = 1;
									startC.set(Calendar.YEAR, sYear);
									startC.set(Calendar.MONTH, sMonth - 1); //0: January
									startC.set(Calendar.DAY_OF_MONTH, 1);
									// Advances month by month until the day exists; e.g. day 31
									// with a February start moves to March 31.
									while (startC.getActualMaximum(Calendar.DAY_OF_MONTH) < ind + 1)
										startC.add(Calendar.MONTH, 1);
									startC.set(Calendar.DAY_OF_MONTH, ind + 1);
									startC.set(Calendar.HOUR_OF_DAY, sHour);
									startC.set(Calendar.MINUTE, sMinute);
									sFilterTime = startC.getTime().getTime();
									Rule tmp = new Rule(nameText.getText(),
											type, interval, mDay, sTime,
											eTime, sFilterTime);
									ruleArray.add(tmp);
								}
							}
						}
					}
					// Reached only when every check passes; cancel stays false, so callers go on
					// to read the rules.
					setVisible(false);
					dispose();
				}
			});
			cancelBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Closes without building rules; callers should test isCancel before reading
					// results.
					cancel = true;
					dispose();
				}
			});
			btnPanel.add(okBtn, null);
			btnPanel.add(cancelBtn, null);
		}
		return btnPanel;
	}

	public boolean isCancel() {
		return cancel;
	}

	/**
	 * Returns true when at least one of the 31 month-day boxes (isMonth) or of the seven weekday
	 * boxes is ticked, false otherwise.
	 */
	boolean isSelectNoOne(boolean isMonth) {
		if (isMonth == true) {
			for (int ind = 0; ind < 31; ind++) {
				if (monthDays[ind].isSelected() == true) {
					return true;
				}
			}
		} else {
			for (int ind = 0; ind < 7; ind++) {
				if (weekDays[ind].isSelected() == true) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each true flag enables its own boxes and disables the other set, applied in day, week, month
	 * order; with all flags false nothing changes. Daily disables both sets, all 40 month boxes
	 * included.
	 */
	void setDateOptionEnabled(boolean isDay, boolean isWeek, boolean isMonth) {
		if (isDay == true) {
			for (int ind = 0; ind < 7; ind++) {
				weekDays[ind].setEnabled(false);
			}
			for (int ind = 0; ind < 40; ind++) {
				monthDays[ind].setEnabled(false);
			}
		}
		if (isWeek == true) {
			for (int ind = 0; ind < 7; ind++) {
				weekDays[ind].setEnabled(true);
			}
			for (int ind = 0; ind < 40; ind++) {
				monthDays[ind].setEnabled(false);
			}
		}
		if (isMonth == true) {
			for (int ind = 0; ind < 7; ind++) {
				weekDays[ind].setEnabled(false);
			}
			for (int ind = 0; ind < 40; ind++) {
				monthDays[ind].setEnabled(true);
			}
		}
	}

	/**
	 * Sync Once has no last task time or interval, so both controls are disabled while it is
	 * ticked.
	 */
	void setTimeOptionEnabled(boolean isOnce) {
		windowCombo.setEnabled(!isOnce);
		lastTaskText.setEnabled(!isOnce);
	}

	public ArrayList getScheduleRules() {
		return ruleArray;
	}

	/**
	 * Returns a two-slot array with only slot 0 filled; slot 1 stays null, which setValue treats
	 * as no prune schedule. The group is stamped with the current time in milliseconds.
	 */
	public Schedule[] getSchedules() {
		Schedule[] scheduleArray = new Schedule[2];
		String session_id = "test";
		Schedule sch = new Schedule(getScheduleRules(), "", "", "", session_id, null, null, null, false);
		sch.group = new Date().getTime();
		scheduleArray[0] = sch;
		return scheduleArray;
	}

	/**
	 * Image count gives rule type 3 with the count; Time gives type 4 with the age in seconds,
	 * amount times 1, 60 or 1440 minutes per unit times 60, e.g. 7 Day(s) gives 604800. The
	 * largest value OK allows, 9999 days, is 863913600 and fits the int cast; a non-integer amount
	 * throws NumberFormatException.
	 */
	public Rule getPruneRule() {
		int type = ruleCombo.getSelectedIndex();
		long every_time = Integer.parseInt(amountText.getText()) ;
		int ruleType = 3;
		int gap = 1;
		if(type == 0){ //ruleType time
			ruleType = 4;
			if (amountUnit.getSelectedIndex() == 1) {
				gap = 60;
			} else if (amountUnit.getSelectedIndex() == 2) {
				gap = 60 * 24;
			} 
			every_time *= gap;
			every_time *= 60;
		}
		Rule rule = new Rule(nameText.getText(), ruleType, 0, (int)every_time, 0, 0, 0);
		return rule;
	}

	/**
	 * Same conversion as getPruneRule, but returns the combo index (0 Time, 1 count) and the
	 * amount as strings, the form setPrune(ArrayList) reads back.
	 */
	public ArrayList getPruneSetting() {
		ArrayList pruneSetting = new ArrayList();
		int type = ruleCombo.getSelectedIndex();
		long every_time = Integer.parseInt(amountText.getText()) ;
		int gap = 1;
		if(type == 0){ //ruleType time
			if (amountUnit.getSelectedIndex() == 1) {
				gap = 60;
			} else if (amountUnit.getSelectedIndex() == 2) {
				gap = 60 * 24;
			} 
			every_time *= gap;
			every_time *= 60;
		}
		pruneSetting.add(String.valueOf(type));
		pruneSetting.add(String.valueOf(every_time));
		return pruneSetting;
	}

	/**
	 * pruneSet exists once construction has finished; hiding it also makes setValue skip the prune
	 * rule.
	 */
	public void setPruneFunctionEnabled(boolean enabled) {
		pruneSet.setVisible(enabled);
		paintMe();
	}
	public boolean isPruneFunctionEnabled() {
		return pruneSet.isVisible();
	}
	public String getScheduleName(){
		return nameText.getText();
	}

	/**
	 * Demo flow: show a dialog, which blocks until closed, read its results, then load them into a
	 * second dialog and show that.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		ArrayList aryList = new ArrayList();
		VolumePairScheduleDialog dlg = new VolumePairScheduleDialog(frame, "tet", aryList, 1024);
		dlg.setPruneFunctionEnabled(false);
		dlg.setVisible(true);
		Schedule[] schedules = dlg.getSchedules();
		ArrayList pruneSetting = dlg.getPruneSetting();
		dlg.isPruneFunctionEnabled();
		dlg = new VolumePairScheduleDialog(frame, "veri", aryList, 1024);
		dlg.setValue(schedules);
		// The second dialog's prune row is visible, but schedules[1] is null, so setValue skips
		// the prune part and the setting is applied here directly.
		dlg.setPrune(Integer.valueOf((String)pruneSetting.get(0)).intValue(), Long.valueOf((String)pruneSetting.get(1)).longValue());
		dlg.setVisible(true);
		System.exit(1);
	}
}
