/*
 * Callback interface that CalendarPane uses to pass listeners the Date of each non-blank day cell
 * that is pressed.
 */
package veltevan.snapshot;

import java.util.Date;

interface CalendarPaneListener {
	public void notifyDate(Date date);
}
