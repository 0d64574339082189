/*
 * Keeps an event log as fixed 128-byte records appended to the file nevts under schedules/log. An
 * instance serves both as one event and as the manager of that file. issueEvent stamps a new event
 * with the current time and appends it, and the event's index is its record position. cut drops
 * all records up to an index and renumbers the rest. load and loadByte read a range of records
 * back as objects or raw bytes. The file methods are synchronized on the instance, so they exclude
 * each other only for calls made through the same nEvent.
 */
package ndmp.data;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;

import ntool.Tool;

public class nEvent {
	public static final int TYPE_UNKNOWN = 0;
	
	public static final int TYPE_TAKE_SNAPSHOT = 1;
	public static final int TYPE_DEL_SNAPSHOT = 2;
	public static final int TYPE_ERROR_SNAPSHOT = 3;
	public static final int TYPE_SYNC_MIRROR = 4;
	public static final int TYPE_SPLIT_MIRROR = 5;
	public static final int TYPE_SYNCSPLIT_MIRROR = 6;
	public static final int TYPE_ERROR_MIRROR = 7;
	public static final int TYPE_COPY_VOL = 8;
	public static final int TYPE_ASYNC_MIRROR = 9;
	public static final int TYPE_POOL_MIGRATE = 10;
	
	static String EVT_DIR = "schedules/log/";
	static String EVT_FILE = "nevts";
	/**
	 * The record size used for every offset, count and padding in this class; records already in
	 * the file are laid out with this size.
	 */
	public static int EVT_SIZE = 128;
	
	public long index,time;
	public int type;
	public String msg;
	
	static{
		if(!new File(EVT_DIR).exists())
			new File(EVT_DIR).mkdirs();
	}
	
	public nEvent(){}
	private nEvent(String _msg, int _type, long _time){
		msg = _msg;
		type = _type;
		time = _time;
	}
	
	public byte[] toByte() throws IOException {
		// Records are padded to EVT_SIZE; a message whose encoded record exceeds 128 bytes is
		// shortened until the record fits.
		byte[] rt = new byte[EVT_SIZE];
		// The fields take 8 + 8 + 4 + 2 = 22 bytes, which leaves 106 bytes for the encoded
		// message. A 200-character ASCII message is first cut to 128 characters and then shortened
		// one character per pass down to 106.
		String m = msg.length() > EVT_SIZE ? msg.substring(0, EVT_SIZE) : msg;
		byte[] tmp;
		while(true){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeLong(index);
			dos.writeLong(time);
			dos.writeInt(type);
			dos.writeUTF(m);
			dos.close();
			
			tmp = baos.toByteArray();
			if(tmp.length <= EVT_SIZE)
				break;
			m = m.substring(0, m.length() - 1);
		}
		// Bytes past the encoded record stay zero.
		System.arraycopy(tmp, 0, rt, 0, tmp.length);
		
		return rt;
	}
	
	public static nEvent toObj(byte[] b) throws IOException {
		nEvent rtObj = new nEvent();
		
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bais);
		rtObj.index = dis.readLong();
		rtObj.time = dis.readLong();
		rtObj.type = dis.readInt();
		// readUTF uses the stored length, so the zero padding after the message is never read.
		rtObj.msg = dis.readUTF();
		
		return rtObj;
	}
	
	public synchronized long append(nEvent evt) throws IOException{
		File fevts = new File(EVT_DIR + EVT_FILE);
		
		if(fevts.exists()){
			// The new index is the count of whole records; for example, a 384-byte file gives
			// index 3.
			evt.index = fevts.length() / EVT_SIZE;
		}else{
			evt.index = 0;
		}
		
		// Opened in append mode, so the record lands at position index.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fevts, true));
		bos.write(evt.toByte());
		bos.close();
		
		return evt.index;
	}
	
	/**
	 * Removes records 0 through index, inclusive. An out-of-range index or a missing file does
	 * nothing.
	 */
	public synchronized void cut(long index) throws IOException{
		File fevts = new File(EVT_DIR + EVT_FILE);
		
		if(!fevts.exists())
			return;
		
		long length = fevts.length() / EVT_SIZE;
		if(index < 0 || index >= length)
			return;
		
		// Cutting at the last record empties the log by deleting the file.
		if(index == length - 1){
			fevts.delete();
			return;
		}
		
		int count = 5;
		File fOld = new File(EVT_DIR + EVT_FILE + "_old");
		if(fOld.exists()){
			// Deleting the previous _old copy is retried with 100 ms pauses, because the rename
			// below cannot replace it.
			while(!fOld.delete() && count-- > 0)
				try{Thread.currentThread().sleep(100);}catch(Exception e){}
		}
		
		if( count <= 0 )
			throw new IOException("Can't Delete file:" + EVT_DIR + EVT_FILE + "_old");
		count = 5;
		while(!fevts.renameTo(fOld) && count-- > 0){
			try{Thread.currentThread().sleep(100);}catch(Exception e){}
		}
		
		if( count <= 0 )
			throw new IOException("Can't rename file to:" + EVT_DIR + EVT_FILE + "_old");
		
		fevts = new File(EVT_DIR + EVT_FILE + "_old");
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(EVT_DIR + EVT_FILE));
		
		RandomAccessFile raf = new RandomAccessFile(fevts, "r");
		// Copying starts after the cut record. With 10 records, cut(3) copies records 4 to 9,
		// which become 0 to 5 in the new file.
		raf.seek((index + 1) * EVT_SIZE);
		
		byte[] b = new byte[EVT_SIZE];
		int readLen = 0;
		long idx = 0;
		while((readLen = raf.read(b)) > 0){
			// A trailing partial record stops the copy with an exception, and the new file keeps
			// only what was written so far.
			if( readLen != EVT_SIZE )
				throw new IOException("events file corrupted!!!");
			
			// renumber the remaining records from zero
			Tool.setLongInBig(b, idx ++, 0);
			bos.write(b);
		}
		
		bos.close();
		raf.close();
	}
	
	/**
	 * Adds up to len events, starting at startIndex, to the caller's list, stopping at the end of
	 * the file. Nothing is added if the file is missing or the start is past the end.
	 */
	public synchronized void load(ArrayList appendTo, long startIndex, int len) throws IOException{
		File fevts = new File(EVT_DIR + EVT_FILE);
		
		if(!fevts.exists())
			return;
		
		long lenOfFile = fevts.length() / EVT_SIZE;
		
		if(startIndex >= lenOfFile)
			return;
		
		RandomAccessFile raf = new RandomAccessFile(fevts, "r");
		raf.seek(startIndex * EVT_SIZE);
		
		byte[] b = new byte[EVT_SIZE];
		for(int i=0; i< len && lenOfFile > startIndex + i ; i++){
			raf.read(b);
			appendTo.add(toObj(b));
		}
		
		raf.close();
	}
	
	/**
	 * Returns the raw records joined together. With 5 records, start 3 and len 10, it returns 256
	 * bytes. It returns null for a missing file or an out-of-range start.
	 */
	public synchronized byte[] loadByte(long startIndex, int len) throws IOException{		
		final File fevts = new File(EVT_DIR + EVT_FILE);
		
		if(!fevts.exists())
			return null;
		
		final long lenOfFile = fevts.length() / EVT_SIZE;
		
		if(startIndex < 0 || startIndex >= lenOfFile)
			return null;
		
		final RandomAccessFile raf = new RandomAccessFile(fevts, "r");
		final ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		raf.seek(startIndex * EVT_SIZE);
		
		byte[] b = new byte[EVT_SIZE];
		for(int i=0; i< len && lenOfFile > startIndex + i ; i++){
			raf.read(b);
			bout.write(b);
		}
		
		raf.close();
		bout.close();
		
		return bout.toByteArray();
	}
	
	public synchronized long issueEvent(int type, String msg) throws IOException{
		// The event is stamped with the current time; its index is set by append.
		nEvent evt = new nEvent(msg, type, new Date().getTime());
		
		return append(evt);
	}
	
	public String getTypeString() {
		// The two error types share the text "ERROR", and type 2 is shown as a prune.
		switch(type) {
			case TYPE_TAKE_SNAPSHOT:
				return "TAKE_SNAPSHOT";
			case TYPE_DEL_SNAPSHOT:
				return "PRUNE_SNAPSHOT";
			case TYPE_ERROR_SNAPSHOT:
				return "ERROR";
			case TYPE_SYNC_MIRROR:
				return "SYNC_VOLUME";
			case TYPE_SPLIT_MIRROR:
				return "SPLIT_VOLUME";
			case TYPE_SYNCSPLIT_MIRROR:
				return "SYNC+SPLIT_VOLUME";
			case TYPE_ERROR_MIRROR:
				return "ERROR";
			case TYPE_COPY_VOL:
				return "COPY_VOLUME";
			case TYPE_ASYNC_MIRROR:
				return "ASYNC_VOLUME";
				
			case TYPE_POOL_MIGRATE:
				return "POOL_MIGRATION";
				
			case TYPE_UNKNOWN:
			default:
				return "UNKNOWN";
		}
	}
	
	public String toString(){
		return "nEvent idx:" + index + " type:" + type + " time:" + time + " msg:" + msg;
	}
	
	/**
	 * Two events are equal only when index, time, type and message all match.
	 */
	public boolean equals(Object obj){
		if (obj instanceof nEvent){
			nEvent oEvent = (nEvent)obj;
			
			if(index != oEvent.index)
				return false;
			
			if(time != oEvent.time)
				return false;
			
			if(type != oEvent.type)
				return false;
			
			if(!msg.equals(oEvent.msg))
				return false;
			
			return true;
		}
		
		return false;
	}
}
