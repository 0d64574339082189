package jalterix;

/**
 * Receives what NotifyHandleThread, IOService and SESPollThread report about a controller: the
 * eight-value form carries a device notification (index, code, object id, parameters, flag), the
 * four-value form a reason code (for example 902 when the connection is down) and its values.
 */
public interface NotifyHandler {
	/**
	 * Only para2 is a long; every other value of this form is an int.
	 */
	public void notifyCall(int index, int code, int objectID, int para0, int para1, long para2, int para3, int flag);

	public void notifyCall(int reason, int value1, int value2, int value3);
}
