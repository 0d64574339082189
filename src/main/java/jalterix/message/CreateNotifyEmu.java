/*
 * Builds 60-byte notification records that share one layout. Bytes 0 to 3 are zero, the value 114
 * sits in the 2-byte field at 4, and 34 zero bytes follow. The uid field is at 40 and a one-byte
 * event type at 44. Type-specific ids go in bytes 45 to 55, then a 2-byte status at 56 and two
 * zero bytes. The methods differ only in the type byte and in which ids fill the middle and status
 * fields, and the uid set through setUid is shared by every record built after it.
 */
package jalterix.message;

import tool.Tool;

public class CreateNotifyEmu {
	/**
	 * Stays 0 until setUid is called; each builder reads it at call time, so records built earlier
	 * keep whatever uid was current then.
	 */
	int uid;
	public void setUid(int uid) {
		this.uid = uid;
	}
	public byte[] redundantNotifyEmu(int ctlrId,int status){
		byte temp[]=new byte[60];
		// The explicit zero writes repeat the default content of a new array, so they mark field
		// boundaries without changing any byte.
		Tool.setValue(temp,0,0,4);
		Tool.setValue(temp,114,4,2);
		Tool.setValue(temp,0,6,34);
		Tool.setValue(temp,uid,40,4);
		Tool.setValue(temp,9,44,1);
		Tool.setValue(temp,0,45,1);
		Tool.setValue(temp,ctlrId,46,1);
		Tool.setValue(temp,0,47,9);
		Tool.setValue(temp,status,56,2);
		Tool.setValue(temp,0,58,2);
		return temp;
	}
	public byte[] ctlrDownNotifyEmu(int ctlrId){
		byte temp[]=new byte[60];
		Tool.setValue(temp,0,0,4);
		Tool.setValue(temp,114,4,2);
		Tool.setValue(temp,0,6,34);
		Tool.setValue(temp,uid,40,4);
		Tool.setValue(temp,6,44,1);
		// Controller-down records carry no status: bytes 45 to 55 are zero and the controller id
		// takes the 2-byte field at 56 where other records put their status.
		Tool.setValue(temp,0,45,11);
		Tool.setValue(temp,ctlrId,56,2);
		Tool.setValue(temp,0,58,2);
		return temp;
	}
	public byte[] refreshAllNotifyEmu(){
		byte temp[]=new byte[60];
		Tool.setValue(temp,0,0,4);
		Tool.setValue(temp,114,4,2);
		Tool.setValue(temp,0,6,34);
		Tool.setValue(temp,uid,40,4);
		Tool.setValue(temp,15,44,1);
		// Everything after the type byte is zero, so this record carries only the header, the uid
		// and type 15.
		Tool.setValue(temp,0,45,15);
		
		return temp;
		
	}
	public byte[] pageNotifyEmu(int ctlrId,int ldId,int status){
		byte temp[]=new byte[60];
		Tool.setValue(temp,0,0,4);
		Tool.setValue(temp,114,4,2);
		Tool.setValue(temp,0,6,34);
		Tool.setValue(temp,uid,40,4);
		Tool.setValue(temp,0,44,1);
		Tool.setValue(temp,0,45,1);
		Tool.setValue(temp,ctlrId,46,1);
		Tool.setValue(temp,ldId,47,1);
		Tool.setValue(temp,0,48,8);
		Tool.setValue(temp,status,56,2);
		Tool.setValue(temp,0,58,2);
		return temp;
	}
	public byte[] channelNotifyEmu(int ctlrId,int channelId,int status){
		byte temp[]=new byte[60];
		Tool.setValue(temp,0,0,4);
		Tool.setValue(temp,114,4,2);
		Tool.setValue(temp,0,6,34);
		Tool.setValue(temp,uid,40,4);
		Tool.setValue(temp,1,44,1);
		Tool.setValue(temp,0,45,1);
		Tool.setValue(temp,ctlrId,46,1);
		Tool.setValue(temp,channelId,47,1);
		Tool.setValue(temp,0,48,8);
		Tool.setValue(temp,status,56,2);
		Tool.setValue(temp,0,58,2);
		return temp;
	}
	public byte[] ldNotifyEmu(int ldId,int extId,int status){
		byte temp[]=new byte[60];
		Tool.setValue(temp,0,0,4);
		Tool.setValue(temp,114,4,2);
		Tool.setValue(temp,0,6,34);
		Tool.setValue(temp,uid,40,4);
		Tool.setValue(temp,2,44,1);
		Tool.setValue(temp,0,45,1);
		// The logical drive id fills 4 bytes, 46 to 49, which pushes the extent id to byte 50 and
		// leaves 51 to 55 zero.
		Tool.setValue(temp,ldId,46,4);
		Tool.setValue(temp,extId,50,1);
		Tool.setValue(temp,0,51,5);
		Tool.setValue(temp,status,56,2);
		Tool.setValue(temp,0,58,2);
		return temp;
	}
	public byte[] driveNotifyEmu(int ctlrId,int driveId,int sourceType){
		byte temp[]=new byte[60];
		Tool.setValue(temp,0,0,4);
		Tool.setValue(temp,114,4,2);
		Tool.setValue(temp,0,6,34);
		Tool.setValue(temp,uid,40,4);
		Tool.setValue(temp,5,44,1);
		Tool.setValue(temp,0,45,1);
		Tool.setValue(temp,ctlrId,46,1);
		Tool.setValue(temp,driveId,47,1);
		Tool.setValue(temp,0,48,8);
		// The source type occupies the 2-byte slot at 56 that other records use for status.
		Tool.setValue(temp,sourceType,56,2);
		Tool.setValue(temp,0,58,2);
		return temp;
	}
	public byte[] mappingNotifyEmu(int mapId,int ldId,int extId,int status){
		byte temp[]=new byte[60];
		Tool.setValue(temp,0,0,4);
		Tool.setValue(temp,114,4,2);
		Tool.setValue(temp,0,6,34);
		Tool.setValue(temp,uid,40,4);
		Tool.setValue(temp,4,44,1);
		Tool.setValue(temp,0,45,1);
		Tool.setValue(temp,mapId,46,1);
		Tool.setValue(temp,ldId,47,1);
		Tool.setValue(temp,extId,48,1);
		Tool.setValue(temp,0,49,7);
		Tool.setValue(temp,status,56,2);
		Tool.setValue(temp,0,58,2);
		return temp;
	}
	public byte[] dataServiceNotifyEmu(int ctlrId,int taskId,long addr,int dataServiceTaskStatus){
		byte temp[]=new byte[60];
		Tool.setValue(temp,0,0,4);
		Tool.setValue(temp,114,4,2);
		Tool.setValue(temp,0,6,34);
		Tool.setValue(temp,uid,40,4);
		Tool.setValue(temp,10,44,1);
		Tool.setValue(temp,0,45,1);
		Tool.setValue(temp,ctlrId,46,1);
		Tool.setValue(temp,taskId,47,1);
		// The 64-bit address fills all 8 bytes from 48 to 55, so no zero padding comes before the
		// status.
		Tool.setValue(temp,addr,48,8);
		Tool.setValue(temp,dataServiceTaskStatus,56,2);
		Tool.setValue(temp,0,58,2);
		return temp;
		
	}
	public byte[] mediaExtentNotifyEmu(int ctlrId,int extId,long addr,int status){
		byte temp[]=new byte[60];
		Tool.setValue(temp,0,0,4);
		Tool.setValue(temp,114,4,2);
		Tool.setValue(temp,0,6,34);
		Tool.setValue(temp,uid,40,4);
		Tool.setValue(temp,14,44,1);
		Tool.setValue(temp,0,45,1);
		Tool.setValue(temp,ctlrId,46,1);
		Tool.setValue(temp,extId,47,1);
		Tool.setValue(temp,addr,48,8);
		Tool.setValue(temp,status,56,2);
		Tool.setValue(temp,0,58,2);
		return temp;
	}
}
