/*
 * Checked exception carrying the agent opcode, plus a status where the reply gave one, in a
 * message built from them.
 */
package jalterix;

public class AgentException extends Exception {
	public int status;
	public int opcode;

	public AgentException(int status, int opcode) {
		super("Agent command code:" + opcode + " response error status:("
				+ status + ")");
		this.status = status;
		this.opcode = opcode;
	}

	/**
	 * status keeps its default of 0 here and in the errMsg form.
	 */
	public AgentException(int opcode) {
		super("Agent command code:" + opcode + " response error");
		this.opcode = opcode;
	}

	public AgentException(int opcode, String errMsg) {
		super("Agent command code:" + opcode + " response error: " + errMsg);
		this.opcode = opcode;
	}
}
