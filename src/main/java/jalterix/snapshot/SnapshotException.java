/*
 * Reports a failed snapshot command with its command code and hex status; the String constructor
 * leaves both fields zero.
 */
package jalterix.snapshot;

public class SnapshotException extends Exception{
	public int status;
	public int opCode;
	public SnapshotException(int cmd,int status)
	{
		super("Snapshot Command Exception on Cmd:"+cmd+" ,Status:"+ Integer.toHexString(status));
		this.status = status;
		this.opCode = cmd;
	}
	public SnapshotException(String status)
	{
		super(status);
		
	}
}
