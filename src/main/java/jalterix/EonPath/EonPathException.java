/*
 * Checked exception for a failed agent command that carries the command's opcode and, when given,
 * the response status, both in the message. The constructors without a status leave status at 0.
 */
package jalterix.EonPath;

public class EonPathException extends Exception {
	public int status;
	public int opcode;
	public EonPathException(int status, int opcode) {
		super("EonPath command code:" + opcode + " response error status:(" + status + ")" );
		this.status = status;
		this.opcode = opcode;
	}	

	public EonPathException(int opcode) {
		super("EonPath command code:" + opcode + " response error");
		this.opcode = opcode;
	}	
	
	public EonPathException(int opcode, String msg) {
		super("EonPath command code:" + opcode + " response error: " + msg );
		this.opcode = opcode;
	}	
}
