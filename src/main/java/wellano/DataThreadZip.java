/*
 * Runs one NDMP data operation on its own thread. For data_op 1 it walks the paths chosen by a
 * MyFileFilter and streams them out as a zip archive; for data_op 2 it reads a zip archive and
 * writes its entries back to disk. The stream is the session pipe when the connection address type
 * is 0, and the data socket otherwise. The first constructor prepares backup settings through
 * initAttr, and the second prepares restore targets through chkRestorePath, so the constructor
 * used decides which path is ready. The loops check data_state between entries, and progress is
 * added to data_byte_processed.
 */
package wellano;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ndmp.data.Const;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data.*;
import xdr.XdrException;

public class DataThreadZip extends Thread {
	static Logger log = Logger.getLogger("ndmp_log");

	SessionHandle session;
	DataHandle data;
	ndmp_butype_info buInfo;
	MyFileFilter filter;
	boolean recur = false;
	boolean hist = false;
	/**
	 * One 1 MiB copy buffer per thread, shared by source-file reads during backup and zip-entry
	 * reads during restore.
	 */
	byte[] buf = new byte[1024 * 1024];
	Pipe pipe;
	/**
	 * Running total of compressed entry sizes, added after each entry is closed; it is only
	 * written to log lines.
	 */
	long dataoff;

	ndmp_name[] restoreAttr;
	/**
	 * Set from the FILES suffix in initAttr; -1 means entry names are written unchanged.
	 */
	int replace_off = -1;
	int replace_len = -1;
	String replaced_str; 
	
	ZipOutputStream zipout = null;
	ZipInputStream zipin = null;
	
	/**
	 * Stays true unless chkRestorePath finds selective entries; only then does getRestoreDesPath
	 * match entries one by one.
	 */
	boolean restore_whole = true;
	/**
	 * An empty string means entries are restored to their archived path unchanged.
	 */
	String def_restore_path = "";
	
	public DataThreadZip(SessionHandle session) {
		this.session = session;
		this.data = session.data;
		this.pipe = session.pipe;
		initAttr();
	}

	public DataThreadZip(SessionHandle session, ndmp_name[] value) {
		this.session = session;
		this.data = session.data;
		this.restoreAttr = value;
		this.pipe = session.pipe;
		chkRestorePath();
	}

	/**
	 * Every branch reports a halt to the session, with the operation's return code or with 4 when
	 * it throws. The finally block closes the zip stream, the pipe end used and the data socket.
	 */
	public void run() {
		if (data.data_op == 1) {
			try {
				int rc = forBackup();
				// File history is flushed before the halt notice, so the last queued batch is sent
				// ahead of it.
				session.fh.flush();
				session.NDMP_NOTIFY_DATA_HALTED(rc, null);
			} catch (Exception e) {
				log.debug("", e);
				try {
					session.NDMP_NOTIFY_DATA_HALTED(4, null);
				} catch (Exception z) {}
			}finally{
				session.fh.flush();
				try {zipout.close();} catch (Exception z) {}
				try {pipe.sink().close();} catch (Exception z) {}
				try {session.dataSock.close();} catch (Exception z) {}
			}
		}else if (data.data_op == 2) {
			try {
				int rc = forRestore();
				session.NDMP_NOTIFY_DATA_HALTED(rc, null);
			} catch (Exception e) {
				log.debug("", e);
				try {
					session.NDMP_NOTIFY_DATA_HALTED(4, null);
				} catch (Exception z) {}
			}finally{
				try {zipin.close();} catch (Exception z) {}
				try {pipe.source().close();} catch (Exception z) {}
				try {session.dataSock.close();} catch (Exception z) {}
			}
		}
		log.debug("DataThread stop");
	}

	/**
	 * Writes each path key of the filter in turn and stops at the first result other than 1.
	 * finish then writes the zip trailer without closing the stream; run's finally block closes
	 * it.
	 */
	public int forBackup() throws Exception{
		int rc = 1;
		if (data.data_connection_addr.addr_type == 0) {
			zipout = new ZipOutputStream(Channels.newOutputStream(pipe.sink()));
		}else{
			zipout =new ZipOutputStream(session.dataSock.getOutputStream());
		}
		// Iterates over a copy of the key set rather than the live map view.
		Iterator it = new ArrayList(filter.path2filters.keySet()).iterator();
		while (it.hasNext()) {
			rc = listAndWrite(zipout, it.next().toString());
			if(rc!=1){
				break;
			}
		}
		zipout.finish();
		return rc;
	}

	public int forRestore() throws Exception{
		if (data.data_connection_addr.addr_type == 0) {
			zipin = new ZipInputStream(Channels.newInputStream(pipe.source()));
		}else{
			zipin = new ZipInputStream(session.dataSock.getInputStream());
		}
		int rc = readAndSave(zipin);
		zipin.close();
		return rc;
	}
	
	/**
	 * Returns 2 as soon as data_state is no longer 1 at an entry boundary, and 1 after the last
	 * entry. An entry whose restore path is null is skipped.
	 */
	private int readAndSave(ZipInputStream zipin)throws Exception {
		ZipEntry entry = null;
		int len = 0;
		while ((entry = zipin.getNextEntry()) != null) {
			if(data.data_state!=1){
				return 2;
			}
			String curEntryName = entry.getName();
			log.debug("Data: readAndSave entry:" + curEntryName);
			String restorePath = getRestoreDesPath(curEntryName);
			if(restorePath == null){
				continue;
			}else{
				// A non-empty destination replaces everything up to the first separator. With
				// destination /restore/ and a unix separator, /data/a.txt has separator index 0,
				// leaving data/a.txt, which becomes /restore/data/a.txt.
				if(restorePath.length()>0){
					String relEntryName = curEntryName.substring(curEntryName.indexOf(File.separator)+1, curEntryName.length());
					// Names with a .. segment are skipped so the joined path cannot climb above
					// the destination.
					if(hasParentRef(relEntryName)){
						log.debug("Data: skip entry outside restore path:" + curEntryName);
						continue;
					}
					curEntryName = restorePath + relEntryName;
				}
			}
			log.debug("Data: zip entry:" + entry.getName() + " mtime:"
					+ new Date(entry.getTime())+" restore to:"+curEntryName);
			File newFile = new File(curEntryName);
			if (entry.isDirectory()) {
				// mkdir creates only the last level; missing parents are created only for file
				// entries, below.
				newFile.mkdir();
				newFile.setLastModified(entry.getTime());
				log.debug("Data: restore dir:" + curEntryName);
			} else {
				if(newFile.getParent() != null){
					File parentF = new File(newFile.getParent());
					if(!parentF.exists()){
						parentF.mkdirs();
					}
				}
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(newFile));
					// Reads until the current entry ends; the counted bytes are the decompressed
					// ones.
					while ((len = zipin.read(buf)) > 0) {
						bos.write(buf, 0, len);
						data.data_byte_processed +=len;
					}
					bos.close();
					// The modification time is set after close, since writing the file would
					// update it again.
					newFile.setLastModified(entry.getTime());
					log.debug("Data: restore file:" + curEntryName);
					session.NDMP_LOG_FILE(curEntryName, 0);
				} catch (FileNotFoundException e) {
					session.NDMP_LOG_FILE(curEntryName, 917504);
				}
			}
			zipin.closeEntry();
		}
		return 1;
	}
	
	/**
	 * Splits on both / and \ so a .. segment is found whichever separator the archive used. Only
	 * whole segments are compared, so a name like a..b does not match.
	 */
	private static boolean hasParentRef(String name){
		String[] parts = name.split("[/\\\\]");
		for(int i=0;i<parts.length;i++){
			if(parts[i].equals("..")){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Writes each entry the filter accepts directly under filePath, and recurses into directories
	 * when recur is set. Returns 2 when data_state leaves 1, and every level passes that up.
	 * Otherwise it returns 1, or 3 when filePath lists nothing and its filter lacks *. A 3 from a
	 * subdirectory is not passed up.
	 */
	private int listAndWrite(ZipOutputStream zipout, String filePath) throws Exception {
		int rc = 1;
		if(data.data_state!=1){
			return 2;
		}
		File srcFile = new File(filePath);
		File[] subFiles = srcFile.listFiles(filter);
		if (subFiles != null && subFiles.length != 0) {
			for (int i = 0; i < subFiles.length; i++) {
				if(data.data_state!=1){
					return 2;
				}
				try {
					writeZipEntry(subFiles[i], zipout);
				} catch (ZipException e) {
				}
				if (subFiles[i].isDirectory() && recur) {
					String subPath = subFiles[i].getCanonicalPath();
					if (listAndWrite(zipout, subPath) == 2)
						return 2;
				}
			}
		} else{
			// empty or unlistable path: only written when its filter accepts everything
			HashSet curFilter = filter.getPathFilter(filePath);
			if (curFilter != null && curFilter.contains("*")) {
				try {
					writeZipEntry(srcFile, zipout);
				} catch (ZipException e) {
				}
			}else{
				rc = 3;
			}
		}
		return rc;
	}

	/**
	 * Entry names are canonical paths, optionally rewritten by the replace fields. With the FILES
	 * suffix {0,5,/bak}, /data/a.txt becomes "" + /bak + /a.txt, giving /bak/a.txt.
	 */
	private ZipEntry writeZipEntry(File entrySrcFile, ZipOutputStream zipout)
			throws IOException, XdrException {
		String entryName = entrySrcFile.getCanonicalPath();
		if(replace_off>=0){
			entryName = entryName.substring(0, replace_off)+ replaced_str+entryName.substring(replace_off+replace_len);
		}
		if (entrySrcFile.isDirectory()) {
			// The trailing slash is what makes ZipEntry.isDirectory true when the archive is
			// restored.
			entryName = entryName + "/";
		}
		ZipEntry zipentry = new ZipEntry(entryName);
		zipentry.setTime(entrySrcFile.lastModified());
		zipout.putNextEntry(zipentry);
		if (entrySrcFile.isFile()) {
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(entrySrcFile));
			int count = 0;
			while ((count = bis.read(buf, 0, buf.length)) != -1) {
				zipout.write(buf, 0, count);
				data.data_byte_processed +=  count;
			}
			bis.close();
			// This throws XdrException when the native library is not loaded. listAndWrite does
			// not catch it, so the backup ends through run's catch.
			session.fh.NDMP_FH_ADD_FILE(entryName, 0, 0, 0);
			log.debug("Data: backup file:" + entryName + ",size:"
					+ entrySrcFile.length()+",dataoff:"+dataoff + ",time:"
					+ Const.DATE_FMT.format(new Date(entrySrcFile.lastModified())));
		} else if (entrySrcFile.isDirectory()) {
			session.fh.NDMP_FH_ADD_DIR(entryName, 0, 0);
			log.debug("Data: backup dir:" + entryName + ",size:"+ 
					entrySrcFile.length() + ",time:"
					+ Const.DATE_FMT.format(new Date(entrySrcFile.lastModified())));
		}
		zipout.closeEntry();
		// The compressed size is only known after closeEntry has finished the entry.
		dataoff += zipentry.getCompressedSize();
		log.debug("Data: backup file:" + entryName + ",size:"+ 
				entrySrcFile.length() + ",compsize:"+
				zipentry.getCompressedSize()+",dataoff:"+dataoff);
		return zipentry;
	}
	
	/**
	 * The first name with a null original_path sets the default destination. restore_whole stays
	 * true only when the array holds nothing but that base entry. For example, a base entry plus
	 * one path gives length 2, which selects a selective restore.
	 */
	private void chkRestorePath(){
		boolean base_exist = false;
		if(restoreAttr==null) return;
		for(int i=0;i<restoreAttr.length; i++){
			if(restoreAttr[i].original_path == null){
				if(restoreAttr[i].destination_dir != null){
					def_restore_path = restoreAttr[i].destination_dir;
					base_exist = true;
				}
				break;
			}
		}
		if((base_exist && restoreAttr.length>=2) 
				|| (!base_exist && restoreAttr.length>=1)){
			restore_whole = false;
		}
	}
	
	private String getRestoreDesPath(String zipEntryName){
		if(restore_whole) return def_restore_path;
		
		String retPath = null;
		for(int i=0;i<restoreAttr.length; i++){
			if(restoreAttr[i].original_path == null) continue;
			if(restoreAttr[i].original_path.equals(zipEntryName)){
				if(restoreAttr[i].destination_dir == null){
					retPath = def_restore_path;
				}else{
					retPath = restoreAttr[i].destination_dir;
				}
				break;
			}else if(restoreAttr[i].original_path.indexOf("*")!=-1){
				String basepath = restoreAttr[i].original_path.substring(0, restoreAttr[i].original_path.lastIndexOf(File.separator)+1);
				if(zipEntryName.indexOf(basepath)!=-1){
					if(restoreAttr[i].destination_dir == null){
						retPath = def_restore_path;
					}else{
						retPath = restoreAttr[i].destination_dir;
					}
					break;
				}
			}
		}
		return retPath;
	}
	
	
	private void initAttr(){
		buInfo = data.DEF_BUTYPES[data.selBuType];
		String filesValue = Tool.getPval(buInfo.default_env, "FILES").value;
		int ps,pe;
		// optional "{offset,length,replacement}" suffix rewrites part of each entry name
		if((ps=filesValue.indexOf("{"))>=0 && (pe=filesValue.indexOf("}"))>=0){
			String[] rs = filesValue.substring(ps+1,pe).split(",");
			replace_off = Integer.parseInt(rs[0]);
			replace_len = Integer.parseInt(rs[1]);
			replaced_str = rs[2].trim();
			filesValue = filesValue.substring(0, ps);
		}
		String recurValue = Tool.getPval(buInfo.default_env, "RECURSIVE").value;
		// Any T or t in the value turns the option on, for both RECURSIVE and HIST.
		if (recurValue.indexOf("T") != -1 || recurValue.indexOf("t") != -1) {
			recur = true;
		}
		String histValue = Tool.getPval(buInfo.default_env, "HIST").value;
		if (histValue.indexOf("T") != -1 || histValue.indexOf("t") != -1) {
			hist = true;
		}
		long modetime = 0;
		String mode = Tool.getPval(buInfo.default_env, "MODE").value.toUpperCase();
		// For DIFF or INC modes, the hex after the first underscore is a schedule uid, so INC_1A
		// looks up schedule 26. DIFF takes the first task and INC the last, and the hex after that
		// task's underscore becomes the time passed to the filter. Without tasks the time stays 0.
		if(mode.indexOf("DIFF")>=0 || mode.indexOf("INC")>=0){
			long id = Long.parseLong(mode.substring(mode.indexOf("_")+1), 16);
			ArrayList tasks = session.server.scheduleThread.getScheduleByUid(id).tasks;
			if(tasks.size()>0){
				String lastTime;
				if(mode.indexOf("DIFF")>=0){
					lastTime = tasks.get(0).toString();
				}else{
					lastTime = tasks.get(tasks.size()-1).toString();
				}
				modetime = Long.parseLong(lastTime.substring(lastTime.indexOf("_")+1), 16);
			}
		}
		filter = new MyFileFilter(session, Tool.getPval(buInfo.default_env, "FILESYSTEM").value, 
				filesValue, modetime, recur);
	}
}
