/*
 * Defines the bit masks and accessors that SoundAlertOption uses to read and write a sound filter,
 * plus hooks to apply it and reset it to defaults.
 */
package veltevan.sound;

/**
 *  Interface from UI side to main frame
 */
public interface SoundOptionFilter {
  /**
   * The severity masks nest: 0x07 contains every bit of 0x06, which contains the single bit of
   * 0x04.
   */
  public static final int SEVERITY_INFORMATION = 0x07;
  public static final int SEVERITY_WARNNING = 0x06;
  public static final int SEVERITY_CRITICAL = 0x04;

  public static final int EVENT_TYPE_CONTROLLER = 0x01;
  public static final int EVENT_TYPE_DRIVE = 0x02;
  public static final int EVENT_TYPE_HOST = 0x04;
  public static final int EVENT_TYPE_LD = 0x08;
  public static final int EVENT_TYPE_GENERALIZED = 0x10;

  public abstract void setSeverityFilter(int f);

  public abstract int getSeverityFilter();

  public abstract void setTypeFilter(int f);

  public abstract int getTypeFilter();

   public abstract void applySoundSetting();

   public abstract void defaultFilter();
}
