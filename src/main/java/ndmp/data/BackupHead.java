/*
 * Header record holding several string fields, a start time, two pairs of block numbers and a
 * growable table of two-long tape IDs. toByte writes it to a byte array starting with the
 * BACKUPHEAD_HEAD marker, and toObj reads it back in exactly the same order. Any field that is
 * added or reordered must therefore change both methods together.
 */
package ndmp.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BackupHead {
	/**
	 * Marker written first by toByte and checked first by toObj, so a buffer of another kind is
	 * rejected with an IOException before any field is read.
	 */
	public final static int BACKUPHEAD_HEAD = -72438021;
	/**
	 * Used only by toObj, which fills every field from the stream.
	 */
	private BackupHead(){}
	
	public String sourceIP, targetIP,targetTape,name, alias;
	public long startTime;
	public String TYPE;
	public String MODE;
	public String FILES;
	public String FILESYSTEM;
	public String HIST;
	public String RECURSIVE;
	/**
	 * Both pairs start at zero; toByte and toObj carry each pair as index 0, then index 1.
	 */
	public long[] content_blk = new long[2];
	public long[] record_blk = new long[2];
	/**
	 * Starts with no rows; each row is a (hi, lo) pair appended by addTape.
	 */
	public long[][] tape_UID = new long[0][2];

	public BackupHead(String sourceIP, String targetIP, String taregetTape, String filesystem,String type, String mode,
			String files,String hist, String recursive, long startTime, String name, String alias) {
		this.sourceIP = sourceIP;
		this.targetIP = targetIP;
		this.targetTape = taregetTape;
		this.FILESYSTEM = filesystem;
		this.TYPE = type;
		this.MODE = mode;
		this.FILES = files;
		this.HIST = hist;
		this.RECURSIVE = recursive;
		this.startTime = startTime;
		this.name = name;
		this.alias = alias;
		this.content_blk[0] = 0;
		this.content_blk[1] = 0;
		this.record_blk[0] = 0;
		this.record_blk[1] = 0;
	}

	/**
	 * DataOutputStream.writeUTF throws NullPointerException on a null string, so every string
	 * field must be non-null before calling. A string whose modified UTF-8 form exceeds 65535
	 * bytes throws UTFDataFormatException.
	 */
	public byte[] toByte() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(BACKUPHEAD_HEAD);
		dos.writeUTF(sourceIP);
		dos.writeUTF(targetIP);
		dos.writeUTF(targetTape);
		dos.writeUTF(name);
		dos.writeUTF(alias);
		dos.writeLong(startTime);
		dos.writeUTF(this.TYPE);
		dos.writeUTF(this.MODE);
		dos.writeUTF(this.FILES);
		dos.writeUTF(this.FILESYSTEM);
		dos.writeUTF(this.HIST);
		dos.writeUTF(this.RECURSIVE);
		dos.writeLong(this.content_blk[0]);
		dos.writeLong(this.content_blk[1]);
		dos.writeLong(this.record_blk[0]);
		dos.writeLong(this.record_blk[1]);
		// The row count precedes the rows so toObj knows how many pairs to read; an empty table
		// writes just the count 0.
		int len = tape_UID.length;
		dos.writeInt(len);
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				dos.writeLong(tape_UID[i][0]);
				dos.writeLong(tape_UID[i][1]);
			}
		}
		dos.close();
		return bos.toByteArray();
	}
	
	/**
	 * Copies the table into a new array one row longer and puts the new pair last, e.g. [(1,2)]
	 * plus addTape(3,4) gives [(1,2),(3,4)]; the field is then pointed at the new array.
	 */
	public void addTape(long hi,long lo){
		long[][] tmp = new long[tape_UID.length+1][2];
		int i =0;
		for(;i<tape_UID.length;i++){
			tmp[i][0] = this.tape_UID[i][0];
			tmp[i][1] = this.tape_UID[i][1];
		}
		tmp[i][0] = hi;
		tmp[i][1] = lo;
		
		this.tape_UID = tmp;
	}

	/**
	 * Throws IOException when the marker differs, and EOFException (an IOException) when the data
	 * ends early; bytes after the tape table are ignored.
	 */
	public static BackupHead toObj(byte[] data) throws IOException {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		BackupHead bh = new BackupHead();
		int head = dis.readInt();
		if (head != BACKUPHEAD_HEAD) {
			throw new IOException("NOT BakupHead Object");
		}
		bh.sourceIP = (dis.readUTF());
		bh.targetIP = (dis.readUTF());
		bh.targetTape = (dis.readUTF());
		bh.name = (dis.readUTF());
		bh.alias = (dis.readUTF());
		bh.startTime = (dis.readLong());
		bh.TYPE = (dis.readUTF());
		bh.MODE = (dis.readUTF());
		bh.FILES = (dis.readUTF());
		bh.FILESYSTEM = (dis.readUTF());
		bh.HIST = (dis.readUTF());
		bh.RECURSIVE = (dis.readUTF());
		bh.content_blk[0] = dis.readLong();
		bh.content_blk[1] = dis.readLong();
		bh.record_blk[0] = dis.readLong();
		bh.record_blk[1] = dis.readLong();

		int len = dis.readInt();
		// The count read from the stream sizes the table; a negative count throws
		// NegativeArraySizeException.
		bh.tape_UID = new long[len][2];
		if (bh.tape_UID.length > 0) {
			for (int i = 0; i < bh.tape_UID.length; i++) {
				bh.tape_UID[i][0] = dis.readLong();
				bh.tape_UID[i][1] = dis.readLong();
			}
		}
		return bh;
	}

	/**
	 * Returns "0" for an empty table, otherwise the pairs back to back, e.g. (1,2)(3,4).
	 */
	public String tapeuidStr() {
		StringBuffer sb = new StringBuffer();
		if(tape_UID.length==0){
			return "0";
		}
		for(int i=0;i<tape_UID.length;i++){
			sb.append("(" + tape_UID[i][0] +"," + tape_UID[i][1]+")");
		}
		return sb.toString();
	}
	
	public String toString(){
		return "BackupHead sourceIP:" + this.sourceIP 
		+ ",targetIP:" + this.targetIP+",targetTape:" + this.targetTape+",name:" + this.name+",alias:" + this.alias
		+ ",startTime:" + this.startTime+",TYPE:" + this.TYPE+",MODE:" + this.MODE+",FILES:" + this.FILES
		+ ",FILESYSTEM:" + this.FILESYSTEM+",HIST:" + this.HIST+",RECURSIVE:" + this.RECURSIVE
		+ ",content_blk[0]:" + this.content_blk[0]+",content_blk[1]:" + this.content_blk[1]
		+ ",record_blk[0]:" + this.record_blk[0]+",record_blk[1]:" + this.record_blk[1]
		+ "tapeUID[][]:" + this.tapeuidStr();
	}
}
