/*
 * Shared formats: DATE_FMT renders an English date-time, and SPEND_FMT turns hours, minutes and
 * seconds into text, e.g. {1, 2, 3} gives "1 Hour(s), 2 Minute(s), 3 Second(s)".
 */
package ndmp.data;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public interface Const {
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd yyyy HH:mm:ss", Locale.ENGLISH);
	MessageFormat SPEND_FMT = new MessageFormat("{0,number,###} Hour(s), {1,number,##} Minute(s), {2,number,##} Second(s)");

	/**
	 * Pattern strings matching the two format objects above.
	 */
	String Spend_Fmt = "{0,number,###} Hour(s), {1,number,##} Minute(s), {2,number,##} Second(s)";
	String Date_Fmt = "EEE, MMM dd yyyy HH:mm:ss";
}
