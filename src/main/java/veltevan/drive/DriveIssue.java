/*
 * Identifies a drive by channel number, SCSI ID and LUN; equals compares all three and expects a
 * non-null DriveIssue.
 */
package veltevan.drive;

public class DriveIssue {
    // 채널번호
    public int logicalChlNum;

    // SCSI ID
    public int scsiID;

    public int lun;

    public DriveIssue(int chl, int id, int lun) {
        this.logicalChlNum = chl;
        this.scsiID = id;
        this.lun = lun;
    }

    public boolean equals(Object obj) {
        DriveIssue target = (DriveIssue) obj;
        return ((target.logicalChlNum == logicalChlNum) && (target.scsiID == scsiID) && (target.lun == lun));
    }

	// hashcode값이 일치하면서 equals()가 true이면 같은 객체로 판단한다.
	public int hashCode() {

        // Hashes the decimal concatenation of channel and ID, ignoring lun; e.g. (1,23) and (12,3)
        // both hash "123", and equals then tells them apart.
        String tmp = new String(Integer.toString(logicalChlNum) + Integer.toString(scsiID));
        return tmp.hashCode();
    }
}
