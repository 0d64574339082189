package jalterix.snapshot;

/**
 * A database could not be flushed (locked or unlocked) before a snapshot; the error string names
 * what failed, and callers log it after "DB Lock Error for ".
 */
public class DBFlushException extends Exception {
	/**
	 * getErrorStr returns the same text as getMessage.
	 */
	private String errorStr;

	public DBFlushException(String errorStr) {
		super(errorStr);
		this.errorStr = errorStr;
	}

	public String getErrorStr() {
		return errorStr;
	}
}
