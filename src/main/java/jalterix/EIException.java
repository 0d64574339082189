/*
 * Checked exception for a failed EI command, with the opcode shown in hexadecimal, e.g. 26 as
 * 0x1a.
 */
package jalterix;

public class EIException extends Exception {
	public int status;
	public int addStatus;

	public EIException(int status, int addStatus, int opcode) {
		super("EI command code:0x" + Integer.toHexString(opcode)
				+ " response error status:(" + status + ","
				+ addStatus + ")");
		this.status = status;
		this.addStatus = addStatus;
	}

	/**
	 * status and addStatus stay 0 in this and the message form.
	 */
	public EIException(int opcode) {
		super("EI command code:0x" + Integer.toHexString(opcode)
				+ " response error");
	}

	public EIException(int opcode, String msg) {
		super("EI command code:0x" + Integer.toHexString(opcode)
				+ ", " + msg);
	}
}
