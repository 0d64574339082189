/*
 * Runs one NDMP data operation on its own thread, picked by data.data_op: 1 runs a backup and 2
 * runs a restore. A backup walks each root path held by the filter. For each entry it writes a
 * FileRecord header and then the file bytes, either to the session pipe sink (address type 0) or
 * to the data socket, and keeps a running stream offset for file history. A restore parses the
 * same header-then-body stream and recreates directories and files under destinations chosen from
 * the restore name list. Both paths end by reporting a halt reason to the session.
 */
package wellano;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.Pipe;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import ndmp.data.FileRecord;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.XdrException;

public class DataThreadPlain extends Thread{
	static Logger log = Logger.getLogger("ndmp_log");
	SessionHandle session;
	DataHandle data;
	Data.ndmp_butype_info buInfo;
	MyFileFilter filter;
	boolean recur = false;
	boolean hist = false;
	Pipe pipe;
	long dataoff = 0;
	Data.ndmp_name[] restoreAttr;
	
	/**
	 * Backing array is filled by the native getFileStat and handed to FileRecord; only the backup
	 * constructor sets it little-endian.
	 */
	ByteBuffer file_stat = ByteBuffer.allocate(64);
	
	/**
	 * A value of -1 means backed-up paths are not rewritten; initAttr sets both from the FILES
	 * suffix.
	 */
	int replace_off = -1;
	int replace_len = -1;
	String replaced_str;
	
	/**
	 * Caps each transferTo call in writeEntry at 4,194,304 bytes.
	 */
	long MAX_WRITECHL_LENGTH = 1024*1024*4;
	
	WritableByteChannel out = null;
	ReadableByteChannel in = null;
	
	/**
	 * While true, every record restores to def_restore_path; chkRestorePath clears it when the
	 * name list carries specific entries.
	 */
	boolean restore_whole = true;
	String def_restore_path = "";

	/**
	 * Backup constructor; initAttr reads data.selBuType, so that must already be chosen.
	 */
	public DataThreadPlain(SessionHandle session){
		this.session = session;
		this.data = session.data;
		this.pipe = session.pipe;
		file_stat.order(ByteOrder.LITTLE_ENDIAN);
		initAttr();
	}
	
	//for restore
	public DataThreadPlain(SessionHandle session,Data.ndmp_name[] restoreAttr) {
		this.session = session;
		this.data = session.data;
		this.restoreAttr = restoreAttr;
		this.pipe = session.pipe;
		
		chkRestorePath();
	}
	
	/**
	 * The reason from forBackup or forRestore is sent as the halt; any exception is logged and
	 * reported as reason 4. Close errors in finally are swallowed, including the one raised when
	 * the channel was never opened.
	 */
	public void run() {
		int halt_reason;
		if (data.data_op == 1) {
			
			try {
				halt_reason = forBackup();
				// Pending file history is flushed before the halted notice is sent.
				session.fh.flush();
				session.NDMP_NOTIFY_DATA_HALTED(halt_reason, null);
			} catch (Exception e) {
				log.debug("",e);
				
				try {
					session.NDMP_NOTIFY_DATA_HALTED(4,null);
				} catch (Exception e1) {
				}
			} finally {
				session.fh.flush();
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			
		} else if (data.data_op == 2) {
			
			try {
				halt_reason = forRestore();
				session.NDMP_NOTIFY_DATA_HALTED(halt_reason, null);
			} catch (Exception e) {
				log.debug("",e);
				try {
					session.NDMP_NOTIFY_DATA_HALTED(4,null);
				} catch (Exception e1) {
				}
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			
		}
		
		log.debug("DataThread stop");
		file_stat = null;
	}

	/**
	 * Copies the root keys into a list and writes them in order, stopping at the first result
	 * other than 1 (2 aborted, 3 empty root) and returning it.
	 */
	public int forBackup() throws Exception {
		int ret = 1;
		if (data.data_connection_addr.addr_type == 0) {
			out = pipe.sink();
		} else {
			out = Channels.newChannel(session.dataSock.getOutputStream());
		}

		ArrayList<Object> keys = new ArrayList<Object>(filter.path2filters.keySet());
		Iterator iter = keys.iterator();
		
		while(iter.hasNext()){
			String path = iter.next().toString();
			ret = listAndWrite(out, path);
			if (ret != 1)
				break;	
		}
		
		return ret;
	}
	
	public int forRestore() throws Exception {
		if (data.data_connection_addr.addr_type == 0) {
			in = pipe.source();
		} else {
			in = Channels.newChannel(session.dataSock.getInputStream());
		}
		
		return readAndSave(in);
	}

	/**
	 * Loops while data_state stays 1 and returns 2 once it changes. An IOException while reading a
	 * header instead ends the restore with 1. A null record (end of stream) adds 2 to the
	 * processed count and the loop keeps polling.
	 */
	private int readAndSave(ReadableByteChannel in) throws Exception {
		DataInputStream din = new DataInputStream(Channels.newInputStream(in));
		File restoreFile = null;
		while(data.data_state == 1){
			FileRecord rec;
			try{
				rec = FileRecord.toObj(din);
				
			}catch(IOException e){
				data.data_byte_processed += 1;
				log.debug("Data: record IOException");
				return 1;
			}
			//EOF
			if(rec == null)
				data.data_byte_processed += 2;
			
			if(rec != null){
				// Directory records carry an empty fn, so the full path is just rec.path.
				String orig_path = rec.path+rec.fn;

				String dest_restore_path = getRestoreDesPath(orig_path);
				
				// Unmatched entries and paths with a ".." segment have their body skipped and
				// counted, so the next header is read in step.
				if(dest_restore_path == null || hasParentSegment(orig_path)){
					din.skip(rec.size);
					data.data_byte_processed += rec.size;
					continue;
				}
				
				String restore_path;
				// Drops everything through the first separator and appends the rest, e.g.
				// destination "/r/" and "/a/b.txt" gives "/r/a/b.txt".
				if(dest_restore_path.length() > 0){
					restore_path = dest_restore_path + orig_path.substring(orig_path.indexOf(File.separator)+1,orig_path.length());
				}else{
					restore_path = orig_path;
				}
				
				if(rec.fn == null || rec.fn.length() == 0){
					File newdir = new File(restore_path);
					newdir.mkdirs();
					// mtime is in seconds; the 1000L factor gives the milliseconds File expects,
					// computed as a long.
					newdir.setLastModified(rec.mtime*1000L);
					log.debug("Data: restore dir:"+dest_restore_path);
				}else{
					log.debug("Data: plain entry:"+orig_path+" size:"+rec.size+" mtime:"+new Date(rec.mtime*1000L)+" restore to:"+restore_path);
					
					@SuppressWarnings("unused")
					boolean m = new File(restore_path.substring(0, restore_path.lastIndexOf(File.separator)+1)).mkdirs();
					restoreFile = new File(restore_path);
						
					try{
						// A file that cannot be opened is reported with the error code and its
						// content is skipped, so the next header read stays aligned.
						FileChannel outfch = new FileOutputStream(restoreFile).getChannel();
							
						long writtenbyte = 0;
						long read = 0;
						long left_size = rec.size;
							
						// Copies the body straight from the channel at file position read. A
						// non-positive transfer means the stream ended early; that IOException is
						// not caught here, so run reports halt 4.
						while(left_size > 0){
							writtenbyte = outfch.transferFrom(in, read, left_size);
							if(writtenbyte <= 0){
								outfch.close();
								throw new IOException("Data: record body truncated.");
							}
								
							left_size -= writtenbyte;
							read += writtenbyte;

							data.data_byte_processed += writtenbyte;
							log.debug("Data: left size:"+left_size);
						}
						
						outfch.close();
						restoreFile.setLastModified(rec.mtime*1000L);
						log.debug("Data: restore file:"+restore_path);
						// Code 0 reports a restored file; 917504 above marks a file that could not
						// be opened.
						session.NDMP_LOG_FILE(restore_path, 0);
						
						
					}catch(FileNotFoundException e){
						din.skip(rec.size);
						data.data_byte_processed += rec.size;
						session.NDMP_LOG_FILE(restore_path, 917504);
					}
						
				}
			}
			
		}
		
		return 2;
	}
	
	/**
	 * Returns 1 when done, 2 if data_state leaves 1, or 3 if the root lists nothing and its filter
	 * set lacks "*". With "*", an empty or unlistable root is written as a single entry.
	 */
	private int listAndWrite(WritableByteChannel out, String root)
			throws Exception {
		
		int op = 1;

		if (data.data_state != 1)
			return 2;
		
		File rootfile = new File(root);
		
		File[] files = rootfile.listFiles(filter);
		if (files == null || files.length == 0) {
			HashSet hs = null;
			if( ( hs = filter.getPathFilter(root)) != null &&  hs.contains("*")){
				writeEntry(rootfile, out);
			}else{
				op = 3;
			}
		}else{
			for (int inx = 0; inx < files.length; inx++) {
	
				if (data.data_state != 1){
					op = 2;
					break;
				}
	
				writeEntry(files[inx], out);
	
				if (files[inx].isDirectory() && recur == true) {
					// An abort in a subdirectory stops the pass; an empty subdirectory has
					// already been written as an entry and does not end the backup.
					int sub = listAndWrite(out, files[inx].getCanonicalPath());
					if (sub == 2) {
						op = 2;
						break;
					}
				}
	
			}
		}
		
		return op;
	}
	
	/**
	 * Returns header plus content bytes and advances dataoff, the offset stored in the next header
	 * and in file history.
	 */
	private long writeEntry(File f, WritableByteChannel out)
			throws IOException, XdrException {
		long size = 0;
		long hdrSize = 0;
		long writeFSize = 0;

		file_stat.clear();
		// A nonzero status from the native stat aborts the entry and, through run, the backup.
		if(session.fh.getFileStat(f.getCanonicalPath(),file_stat.array()) != 0)
			throw new IOException("Data: Native Lib API(getFileStat) error.");
		
		String path = f.getCanonicalPath();
		
		// Example: "/data/x/f" with offset 1, length 4 and replacement "vol" becomes "/vol/x/f".
		if(replace_off >= 0){
			path = path.substring(0, replace_off)+replaced_str+path.substring(replace_off+replace_len);
		}
		
		// A trailing "/" marks directories in the record path.
		if(f.isDirectory())
			path = path+"/";
		
		FileRecord rec = new FileRecord(path, dataoff, file_stat);
		byte[] hdr = rec.toByte();
		
		out.write(ByteBuffer.wrap(hdr));
		hdrSize = hdr.length;
		
		if(f.isFile()){
			writeFSize = f.length();
			FileChannel ch = new FileInputStream(f).getChannel();
			// Repeats until the whole length is sent, using size as the read position and
			// advancing it by each transferTo result.
			while(writeFSize > size){
				size += ch.transferTo(size, writeFSize>MAX_WRITECHL_LENGTH ? MAX_WRITECHL_LENGTH : writeFSize, out);
			}
			ch.close();
			log.debug("File :"+f.getName()+"Data: writeEntry write file conten bytes:"+(hdrSize+size));
			if(hist == true){
				session.fh.NDMP_FH_ADD_FILE(path, 0L, dataoff, 0L);
			}
			log.debug("Data: backup file:"+path+",size:"+f.length()+",time:"+new Date(f.lastModified()));
		}else if(f.isDirectory()){
			if(hist == true){
				session.fh.NDMP_FH_ADD_DIR(path, 0L, 0L);
			}
			log.debug("Data: backup dir:"+path+",size:"+f.length()+",time:"+new Date(f.lastModified()));
			
		}
		// Directories add only their header length to the offset.
		dataoff += hdrSize+size;

		return size+hdrSize;
	}
	
	/**
	 * Example: a single entry with no original path and destination "/r" sets the default "/r" and
	 * keeps restore_whole true. A single entry with an original path clears it.
	 */
	private void chkRestorePath(){
		boolean isdef = false;
		if(restoreAttr == null){
			return;
		}
		
		// the first entry without an original path carries the default destination
		for(int i = 0; i < restoreAttr.length; i++){
			if(restoreAttr[i].original_path != null)
				continue;
			
			if(restoreAttr[i].destination_dir != null){
				def_restore_path = restoreAttr[i].destination_dir;
				isdef = true;
			}
			break;
		}
		
		if((isdef == true && restoreAttr.length >= 2) || (isdef == false && restoreAttr.length >= 1))
			restore_whole = false;
	}
	
	/**
	 * Splits on both '/' and '\' so either separator style is checked.
	 */
	private static boolean hasParentSegment(String p){
		for(String seg : p.split("[/\\\\]")){
			if(seg.equals(".."))
				return true;
		}
		return false;
	}
	
	private String getRestoreDesPath(String orig_path){
		String result = null;
		
		if(restore_whole == true){
			return def_restore_path;
		}
		
		for(int i = 0; i < restoreAttr.length; i++){
			if(restoreAttr[i].original_path == null)
				continue;
			if(restoreAttr[i].original_path.equals(orig_path)){
				result = restoreAttr[i].destination_dir == null ? def_restore_path : restoreAttr[i].destination_dir;
				break;
			}else if(restoreAttr[i].original_path.indexOf("*") != -1 && orig_path.indexOf(restoreAttr[i].original_path.substring(0,restoreAttr[i].original_path.lastIndexOf(File.separator)+1)) != -1){
				result = restoreAttr[i].destination_dir == null ? def_restore_path : restoreAttr[i].destination_dir;
				break;
			}
		}
		return result;
	}

	/**
	 * Any "T" or "t" in RECURSIVE or HIST turns that option on; all values come from the selected
	 * butype's default environment.
	 */
	private void initAttr(){
		buInfo = data.DEF_BUTYPES[data.selBuType];
		
		String files = Tool.getPval(buInfo.default_env, "FILES").value;
		
		// optional "{offset,length,replacement}" suffix rewrites part of each backed-up path
		int off = files.indexOf("{");
		if(off >= 0){
			int off2 = files.indexOf("}");
			if(off2 >= 0){
				String str = files.substring(off+1, off2);
				String[] args = str.split(",");
				// Example: FILES "/data{1,4,vol}" gives offset 1, length 4, replacement "vol", and
				// leaves "/data" as the file list.
				replace_off = Integer.parseInt(args[0]);
				replace_len = Integer.parseInt(args[1]);
				replaced_str = args[2].trim();
				
				files = files.substring(0, off);
			}
		}
		
		
		String recur_str = Tool.getPval(buInfo.default_env, "RECURSIVE").value;
		if(recur_str.indexOf("T") != -1 || recur_str.indexOf("t") != -1)
			recur = true;
		
		String hist_str = Tool.getPval(buInfo.default_env, "HIST").value;
		if(hist_str.indexOf("T") != -1 || hist_str.indexOf("t") != -1)
			hist = true;
		
		long baseTskUid = 0L;
		String mode = Tool.getPval(buInfo.default_env, "MODE").value.toUpperCase();
		// The hex schedule uid after the first "_" selects the schedule. DIFF takes its first task
		// and INC its last, each parsed as hex after "_" into baseTskUid. Other modes, or an empty
		// task list, leave it at 0.
		if(mode.indexOf("DIFF") >= 0 || mode.indexOf("INC") >= 0){
			long scheduleUid = Long.parseLong(mode.substring(mode.indexOf("_")+1), 16);
			ArrayList tasks = session.server.scheduleThread.getScheduleByUid(scheduleUid).tasks;
			if(tasks.size() > 0){
				String trim_str;
				if(mode.indexOf("DIFF") >= 0){
					trim_str = tasks.get(0).toString();
				}else{
					trim_str = tasks.get(tasks.size() - 1).toString();
				}
				baseTskUid = Long.parseLong(trim_str.substring(trim_str.indexOf("_")+1), 16);
			}
		}
		
		// The filter's path2filters keys become the roots forBackup walks.
		filter = new MyFileFilter(
				session,
				Tool.getPval(buInfo.default_env, "FILESYSTEM").value,
				files,
				baseTskUid,
				recur);
	}
	
}
