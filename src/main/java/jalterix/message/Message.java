/*
 * Wraps a response byte array and reads fixed-offset fields from it through Tool.getInt. chkStatus
 * and chkEonPathStatus turn a failing status into an exception that carries the status and an
 * operation code.
 */
package jalterix.message;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.EonPath.EonPathException;

import tool.Tool;

public class Message {

	private static final int STATUS_OFFSET=16;
	private static final int STATUSLEN=2;
	
	private static final int OUTPUTSIZE_OFFSET=20;
	private static final int OUTPUTSIZE_LEN=4;
	
	private static final int OPERATIONCODE_OFFSET=4;
	private static final int OPERATIONCODE_LEN=2;
	
	// status code reported on success
	private static final int ST_SUCCESS=350;
	
	private Agent agent;
	public byte data[];
		
	public Message(byte data[]){
		this.data=data;
		this.agent=agent;
	}
	public int getStatus(){
		int x=Tool.getInt(data,STATUS_OFFSET,STATUSLEN);
		return x;
	}
	public int getInputSize(){
		int x=Tool.getInt(data,OUTPUTSIZE_OFFSET,OUTPUTSIZE_LEN);
		return x;
	}
	public void chkStatus() throws AgentException{
		int	status=Tool.getInt(data,STATUS_OFFSET,STATUSLEN);
		int code=Tool.getInt(data,OPERATIONCODE_OFFSET,OPERATIONCODE_LEN);
		if(status!=ST_SUCCESS){
			throw new AgentException(status,code);
		}
	}
	/**
	 * Uses a different layout from chkStatus: a 4-byte status at 44 and a 2-byte code at 40, with
	 * 0 rather than 350 meaning success.
	 */
	public void chkEonPathStatus() throws EonPathException{
		int status=Tool.getInt(data,44,4);
		int code=Tool.getInt(data,40,2);
		if((status)!=0)
			throw new EonPathException(status,code);
	}
	
}
