/*
 * Exception with public SCSI status fields that callers set after construction; toString reports
 * only the constructor's string.
 */
package jalterix;

public class IssueScsiCmdException extends Exception {
	public int status;
	public int addStatus;
	public int ioOpStatus = 0;
	public int targetStatus = 0;
	public String excptString = ""; // exception string
	
	public IssueScsiCmdException(String str){
		excptString = str;
	}
	
	public String toString(){
		return excptString;
	}
}
