package jalterix.event;

/**
 * Header of one event record: state, severity, protocol version, controller event index, source
 * and the time stamp, plus the controller's serial number and agent address.
 */
public class EventTime {
	public int state;
	public int severity;
	public int proMaj;
	public int proMin;
	public long controllerIndex;
	public int source;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int serial;
	/**
	 * Starts empty, not null, so it can be shown or compared before an address is set.
	 */
	public String ip = "";
}
