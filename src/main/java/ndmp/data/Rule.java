/*
 * Describes a named timing rule: a kind (one-time, interval, repeat, count, expire), a period unit
 * from minutely to monthly, a repeat value and three time values. It also carries shared date
 * formats and weekday names for displaying rules. It is Serializable, and two rules are equal when
 * all seven fields match.
 */
package ndmp.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class Rule implements Serializable {
  public static final int       TYPE_ONCE = 0;
  public static final int       TYPE_INTERVAL = 1;
  public static final int       TYPE_REPEAT = 2;
  public static final int       TYPE_COUNT = 3;
  public static final int       TYPE_EXPIRE = 4;
  public static final int       PERIOD_MINUTELY = 0;
  public static final int       PERIOD_HOURLY = 1;
  public static final int       PERIOD_DAILY = 2;
  public static final int       PERIOD_WEEKLY = 3;
  public static final int       PERIOD_MONTHLY = 4;
  /**
   * Shared formatters: full date, date with AM/PM clock time, and separate month, day, weekday and
   * clock parts.
   */
  public static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("yyyy MMM dd");
  public static final SimpleDateFormat FORMAT_TIME2 = new SimpleDateFormat("yyyy MMM dd a hh:mm");

  public static final SimpleDateFormat FORMAT_MONTH = new SimpleDateFormat("MMM");
  public static final SimpleDateFormat FORMAT_DAY = new SimpleDateFormat("dd");
  public static final SimpleDateFormat FORMAT_WEEK = new SimpleDateFormat("EEE");
  public static final SimpleDateFormat FORMAT_HOUR = new SimpleDateFormat("a hh:mm");
  /**
   * Indexed from 0 for Sunday to 6 for Saturday.
   */
  public static final String[]  WEEK_DAY = new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
      "Friday", "Saturday" };

  /**
   * Display label, returned by toString and compared in equals.
   */
  public String                 name;
  public int                    type;
  public int                    period;

  public int                    every_time;
  public long                   interval_from_time;
  public long                   interval_to_time;
  public long                   on_time;

  /**
   * Stores the arguments as given; there is no check that type and period fall within the
   * constants above.
   */
  public Rule(String name, int type, int period, int every_time, long interval_from_time, long interval_to_time,
      long on_time) {
    this.name = name;
    this.type = type;
    this.period = period;

    this.every_time = every_time;
    this.interval_from_time = interval_from_time;
    this.interval_to_time = interval_to_time;

    this.on_time = on_time;
  }

  public String toString() {
    return name;
  }

  /**
   * Compares all seven fields, so two rules with the same name but different timing are not equal.
   * A null name throws NullPointerException here.
   */
  public boolean equals(Object obj) {
    if (obj instanceof Rule) {
      Rule rule = (Rule) obj;

      if (name.equals(rule.name) && type == rule.type && period == rule.period && every_time == rule.every_time
          && interval_from_time == rule.interval_from_time && interval_to_time == rule.interval_to_time
          && on_time == rule.on_time) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }
}
