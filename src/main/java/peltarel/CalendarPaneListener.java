package peltarel;

import java.util.Date;

/**
 * Receives the date chosen by a click on a day of a CalendarPane.
 */
interface CalendarPaneListener {
	/**
	 * The Date keeps calendar's time of day; only the day was chosen.
	 */
	public void notifyDate(Date date);
}
