/*
 * Reads and writes a small tape label made of a magic int, a version string and a UID, using Data
 * streams. toObj rejects any input that does not start with TAPEHEAD_HEAD.
 */
package ndmp.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

public class TapeHead {
	public static final int TAPEHEAD_HEAD = 0xFAAEAEFA;
	public static final String GET_TAPEHEAD_UID = "AUTO_GET",
							   ASSIGN_BY_SYSTEM = "AUTO_ASSIGN";
	
	public String version = "1.0";
	public long UID;

	public TapeHead(){
		
	};
	
	/**
	 * A UID of 0 means none was given, so one is generated from the clock.
	 */
	public TapeHead(long _UID){
		if(_UID == 0)
			UID = generateTapeHeadUID();
		else
			UID = _UID;
	}
	
	public static long generateTapeHeadUID(){
		// Returns epoch milliseconds, which do not depend on the zone passed to getInstance. Two
		// labels made in the same millisecond get the same UID.
		return Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis(); 
	}
	
	public byte[] toByte() throws IOException {
		ByteArrayOutputStream bais = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bais);
		
		dos.writeInt(TAPEHEAD_HEAD);
		// writeUTF writes a 2-byte length and then the bytes, so the default "1.0" label is 4 + 5
		// + 8 = 17 bytes.
		dos.writeUTF(version);
		dos.writeLong(UID);
		dos.close();
		
		return bais.toByteArray();
	}
	
	public static TapeHead toObj(byte[] b) throws IOException{
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
		
		TapeHead targetObj = new TapeHead();
		
		if(dis.readInt() != TAPEHEAD_HEAD)
			throw new IOException("NOT TapeHeaderFormat Object");
		
		targetObj.version = dis.readUTF();
		targetObj.UID = dis.readLong();
		
		return targetObj;
	}
	
	public String toString(){
		return "TapeHead v:" + version + ", uid:" + UID;
	}
}
