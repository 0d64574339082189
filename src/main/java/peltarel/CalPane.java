package peltarel;

import java.util.Calendar;
import java.util.Iterator;

import ndmp.data.BackupTask;
import ndmp.data.Rule;

/**
 * Calendar view of the schedule rules of the backup task shown in the task pane: each day lists
 * the names of the rules that start a backup on it.
 */
public class CalPane extends CalendarPane {
	MainFrame parent;

	public CalPane(MainFrame parent) {
		this.parent = parent;
		// A height of 60 leaves room for several rule names under the day number.
		table_cal.setRowHeight(60);
	}

	protected String getDayText(int day) {
		// With no task pane or no task, only the day number is shown.
		BackupTask task = parent.taskNodePane == null ? null : parent.taskNodePane.task;
		if (task == null) {
			return String.valueOf(day);
		}
		Calendar start = (Calendar) calendar.clone();
		start.set(Calendar.DATE, day);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		long dayStart = start.getTimeInMillis();
		start.add(Calendar.DATE, 1);
		// The last millisecond of the day; adding a calendar day keeps this right on days longer
		// or shorter than 24 hours.
		long dayEnd = start.getTimeInMillis() - 1;

		StringBuffer sb = new StringBuffer("<html><b>" + day + "</b>");
		for (Iterator it = task.schedule_rules.iterator(); it.hasNext();) {
			Rule rule = (Rule) it.next();
			if (runsOn(rule, dayStart, dayEnd)) {
				sb.append("<br>" + rule.name);
			}
		}
		return sb.append("</html>").toString();
	}

	/**
	 * Whether the rule starts a run between dayStart and dayEnd. Like the server's schedule
	 * timing: a once rule runs at on_time; an interval or repeated rule runs at on_time and every
	 * period after it, an interval rule only up to interval_to_time.
	 */
	static boolean runsOn(Rule rule, long dayStart, long dayEnd) {
		if (rule.type != Rule.TYPE_INTERVAL && rule.type != Rule.TYPE_REPEAT) {
			// Any type other than interval or repeat is treated as a once rule.
			return rule.on_time >= dayStart && rule.on_time <= dayEnd;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(rule.on_time);
		if (rule.period == Rule.PERIOD_MINUTELY || rule.period == Rule.PERIOD_HOURLY) {
			// An every_time below 1 counts as 1. Every 15 minutes gives a step of 900000 ms.
			long step = Math.max(1, rule.every_time)
					* (rule.period == Rule.PERIOD_MINUTELY ? 60000L : 3600000L);
			if (rule.on_time < dayStart) {
				// Rounds up to the first run at or after dayStart. Starting 09:00 the day before
				// with a 2 h step: 15 h rounds up to 16 h, so the run is at 01:00.
				cal.setTimeInMillis(rule.on_time + (dayStart - rule.on_time + step - 1) / step * step);
			}
		} else {
			int field = rule.period == Rule.PERIOD_DAILY ? Calendar.DATE
					: rule.period == Rule.PERIOD_WEEKLY ? Calendar.WEEK_OF_MONTH : Calendar.MONTH;
			// A monthly rule on the 31st is clamped to the month's end and keeps that day
			// afterwards: 31 Jan, 28 Feb, 28 Mar.
			while (cal.getTimeInMillis() < dayStart) {
				cal.add(field, 1);
			}
		}
		long t = cal.getTimeInMillis();
		// A start after dayEnd, or a run after interval_to_time for an interval rule, gives false.
		return t <= dayEnd && (rule.type != Rule.TYPE_INTERVAL || t <= rule.interval_to_time);
	}
}
