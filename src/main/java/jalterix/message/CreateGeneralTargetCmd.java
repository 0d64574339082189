/*
 * Builds request byte arrays for target, logical-unit, device-configuration and device-status
 * commands. Each method allocates a zero-filled buffer of RSPHEAD bytes plus its payload and
 * stamps bytes 0 to 3 through setHead. All but getDeviceStatus place the target id at byte 6, and
 * each method writes its parameters from offset 8 with Tool.setValue(buffer, value, offset,
 * length). No state is kept between calls, so the methods can be called in any order and each
 * returns a new array.
 */
package jalterix.message;

import tool.Tool;

public class CreateGeneralTargetCmd {
	public static final int CMDHEAD=4;
	public static final int RSPHEAD=8;
	/**
	 * Header-only 8-byte request, and the only one here whose flag byte is 0 instead of 1.
	 */
	public byte[] getGeneralUpdateSeqNum(){
		byte temp[]=new byte[RSPHEAD];
		setHead(temp,0,0,0x11);
		return temp;
	}
	public byte[] getTargetConfiguration(int targetId){
		byte temp[]=new byte[RSPHEAD];
		setHead(temp,0,1,0x12);
		// The cast keeps only the low 8 bits, so a target id of 300 is sent as 44; the same holds
		// for every byte 6 write below.
		temp[6] = (byte)targetId;
		return temp;
	}
	public byte[] getLogicalUnitDescriptor(int targetId,int logicalId){
		byte temp[]=new byte[RSPHEAD+4];
		setHead(temp,0,1,0x21);
		temp[6] = (byte)targetId;
		
		Tool.setValue(temp,logicalId,8,2);
		return temp;
	}
	public byte[] getDeviceDescriptor(int targetId,int deviceId){
		// 16 bytes are allocated but only bytes 8 and 9 carry the device id, so bytes 10 to 15
		// stay zero.
		byte temp[]=new byte[RSPHEAD+4+4];
		setHead(temp,0,1,0x29);
		temp[6] = (byte)targetId;
		
		Tool.setValue(temp,deviceId,8,2);
		return temp;
	}
	public byte[] getLogicalUnitConfiguration(int targetId,int logicalId){
		byte temp[]=new byte[RSPHEAD+4];
		setHead(temp,0,1,0x22);
		temp[6] = (byte)targetId;
		Tool.setValue(temp,logicalId,8,4);
		return temp;
	}
	public byte[] getDeviceConfiguration(int targetId, int deviceId) {
		byte temp[]=new byte[RSPHEAD+4];
		setHead(temp,0,1,0x2a);
		temp[6] = (byte)targetId;
		Tool.setValue(temp,deviceId,8,4);
		return temp;
	}
	public byte[] getDeviceConfigurationOEM(int targetId,int deviceId,int reserved1,int reserved2) {
		byte temp[]=new byte[RSPHEAD+4*3];
		setHead(temp,0,1,0x2a);
		temp[6] = (byte)targetId;
		// Byte 7 set to 0x80 is what separates this request from getDeviceConfigurationFruId,
		// which has the same size and the same code 0x2a.
		temp[7] = (byte)0x80;
		Tool.setValue(temp,deviceId,8,4);
		Tool.setValue(temp,reserved1,12,4);
		Tool.setValue(temp,reserved2,16,4);
		return temp;
	}
	public byte[] getDeviceConfigurationFruId(int targetId,int deviceId,int slotNumber,int slotPosition) {
		byte temp[]=new byte[RSPHEAD+4*3];
		setHead(temp,0,1,0x2a);
		temp[6] = (byte)targetId;
		Tool.setValue(temp,deviceId,8,4);
		Tool.setValue(temp,slotNumber,12,4);
		Tool.setValue(temp,slotPosition,16,4);
		return temp;
	}
	public byte[] getDeviceConfigurationFruId_OEM(int targetId,int deviceId,int oem,int slotShelfId,int slotBayId) {
		byte temp[]=new byte[RSPHEAD+4*3];
		setHead(temp,0,1,0x2a);
		temp[6] = (byte)targetId;
		
		Tool.setValue(temp,deviceId,8,4);
		Tool.setValue(temp,oem,12,2);
		// The shelf id is shifted into the high bit of the 2-byte field at 14, so shelf id 1 is
		// written as 0x8000 (32768).
		Tool.setValue(temp,slotShelfId<<15,14,2);
		Tool.setValue(temp,slotBayId,16,4);
		return temp;
	}
	public byte[] setDeviceConfigurationOEM(int targetId,int dataLength,int reserved1,int reserved2,byte[] deviceData) {
		// The buffer grows with deviceData, which starts at offset 20; dataLength is written as
		// passed in and is not derived from deviceData.length.
		byte temp[]=new byte[RSPHEAD+4*3+deviceData.length];
		setHead(temp,0,1,0x2b);
		temp[6] = (byte)targetId;
		temp[7] = (byte)0x80;
		
		Tool.setValue(temp,dataLength,8,4);
		Tool.setValue(temp,reserved1,12,4);
		Tool.setValue(temp,reserved2,16,4);
		Tool.setValue(temp,deviceData,20,deviceData.length);
		return temp;
	}
	public byte[] setDeviceConfiguration(int targetId,int dataLength,int slotNumber,long data) {
		byte temp[]=new byte[RSPHEAD+4*4];
		
		setHead(temp,0,1,0x2b);
		temp[6] = (byte)targetId;
		
		Tool.setValue(temp,dataLength,8,4);
		// The 2-byte value 8 at offset 12 equals the bytes written from offset 16 (4-byte slot
		// plus 4-byte data), giving a 24-byte request.
		Tool.setValue(temp,8,12,2);
		Tool.setValue(temp,slotNumber,16,4);
		Tool.setValue(temp,data,20,4);
		return temp;
	}
	public byte[] setDeviceConfigurationModeValue(int targetId,int dataLength,int slotNumber,int mode,long value) {
		byte temp[]=new byte[RSPHEAD+4*5];
		setHead(temp,0,1,0x2b);
		temp[6] = (byte)targetId;
		
		Tool.setValue(temp,dataLength,8,4);
		// Here the value at offset 12 is 12, matching the slot, mode and value fields written from
		// offset 16 in this 28-byte request.
		Tool.setValue(temp,12,12,2);
		Tool.setValue(temp,slotNumber,16,4);
		Tool.setValue(temp,mode,20,4);
		Tool.setValue(temp,value,24,4);
		return temp;
	}
	public byte[] setDeviceConfigurationFruId(int targetId,int dataLength,int slotNumber) {
		byte temp[]=new byte[RSPHEAD+4*3];
		
		setHead(temp,0,1,0x2b);
		temp[6] = (byte)targetId;
		
		Tool.setValue(temp,dataLength,8,4);
		Tool.setValue(temp,0,12,4);
		Tool.setValue(temp,slotNumber,16,4);
		
		return temp;
	}
	public byte[] setDeviceConfigurationFruId(int targetId,int dataLength,byte[] deviceData) {
		byte temp[]=new byte[RSPHEAD+4*3+deviceData.length];
		setHead(temp,0,1,0x2b);
		temp[6] = (byte)targetId;
		
		Tool.setValue(temp,dataLength,8,4);
		// Unlike the OEM setter, offset 12 carries the real size of deviceData and offset 16 is
		// zero.
		Tool.setValue(temp,deviceData.length,12,4);
		Tool.setValue(temp,0,16,4);
		
		Tool.setValue(temp,deviceData,20,deviceData.length);
		return temp;
	}
	public byte[] getDeviceStatus(int targetId, byte start, byte end) {
		byte temp[]=new byte[RSPHEAD+4];
		setHead(temp,0,1,0x2c);
		
		// Start and end appear twice, in bytes 4-5 and again in 6-7, and the target id moves to a
		// 4-byte field at offset 8 instead of byte 6.
		temp[4]=start;
		temp[5]=end;
		temp[6]=start;
		temp[7]=end;
		Tool.setValue(temp,targetId,8,4);
		return temp;
	}
	/**
	 * Writes the 2-byte id at offset 0, the flag at byte 2 and the command code at byte 3; every
	 * caller here passes id 0.
	 */
	private void setHead(byte temp[],int id,int f,int cocp){
		Tool.setValue(temp,id,0,2);
		temp[2]= (byte)f;
		temp[3]=(byte)cocp;
	}
}
