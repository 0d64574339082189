/*
 * Collects NDMP file-history records for files, directories and nodes in three lazily created
 * lists. Each list is sent as one request once it holds 20 records, or when flush is called. File
 * and node records carry stat data that the native getFileStat writes into a 64-byte little-endian
 * buffer. Each request takes the next session sequence number and is encoded through one reused 10
 * KB buffer onto the session write channel. Directory records need no stat data, so they do not
 * depend on the native library.
 */
package wellano;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

import xdr.Data.*;
import xdr.Xdr;
import xdr.XdrException;

public class FhHandle {
	/**
	 * Batch limits; a list is sent as soon as its size reaches its limit.
	 */
	static int MAX_FILES = 20;
	static int MAX_DIRS = 20;
	static int MAX_NODES = 20;

	SessionHandle session;
	
	ByteBuffer buffer = ByteBuffer.allocate(10 * 1024);;
	/**
	 * Scratch area for one native stat result, of which 48 of the 64 bytes are read.
	 */
	ByteBuffer data = ByteBuffer.allocate(64);
	
	int fs_type = -1;
	LinkedList files;
	LinkedList dirs;
	LinkedList nodes;

	public FhHandle(SessionHandle session) {
		this.session = session;
		data.order(ByteOrder.LITTLE_ENDIAN);
		// ndmp_fs_type -> 0: unix, 1: win, 2: generic
		String osName = System.getProperty("os.name").toUpperCase();
		if(osName.indexOf("LINUX")!=-1 || osName.indexOf("UNIX")!=-1){
			fs_type = 0;
		}else if(osName.indexOf("WIN")!=-1){
			fs_type = 1;
		}else{
			fs_type = 2;
		}
	}
	
	/**
	 * Sends whatever is still queued and swallows errors, so flush never throws to its caller.
	 */
	public void flush(){
		if(files!=null && files.size()>0){
			try {fhFiles();} catch (Exception z) {}
		}
		if(dirs!=null && dirs.size()>0){
			try {fhDirs();} catch (Exception z) {}
		}
		if(nodes!=null && nodes.size()>0){
			try {fhNodes();} catch (Exception z) {}
		}
	}

	/**
	 * The list is cleared only after the send returns, so records stay queued when sending throws.
	 * The sequence number is still used up.
	 */
	public void fhFiles() throws XdrException {
		NDMP_FH_ADD_FILE_REQUEST req = (NDMP_FH_ADD_FILE_REQUEST) Xdr
				.initData("NDMP_FH_ADD_FILE_REQUEST", session.seq++);
		req.files = new ndmp_file[files.size()];
		files.toArray(req.files);
		buffer.clear();
		Xdr.sendData(session.writeChl, req, buffer);
		files.clear();
	}

	public void fhDirs() throws XdrException {
		NDMP_FH_ADD_DIR_REQUEST req = (NDMP_FH_ADD_DIR_REQUEST) Xdr
				.initData("NDMP_FH_ADD_DIR_REQUEST", session.seq++);
		req.dirs = new ndmp_dir[dirs.size()];
		dirs.toArray(req.dirs);
		buffer.clear();
		Xdr.sendData(session.writeChl, req, buffer);
		dirs.clear();
	}
	
	public void fhNodes() throws XdrException {
		NDMP_FH_ADD_NODE_REQUEST req = (NDMP_FH_ADD_NODE_REQUEST) Xdr
				.initData("NDMP_FH_ADD_NODE_REQUEST", session.seq++);
		req.nodes = new ndmp_node[nodes.size()];
		nodes.toArray(req.nodes);
		buffer.clear();
		Xdr.sendData(session.writeChl, req, buffer);
		nodes.clear();
	}
	
	public ndmp_file NDMP_FH_ADD_FILE(String filePath, long node, long fh_info, long fh_size)
			throws XdrException {
		// Without the native library a file record cannot be built and an exception is thrown;
		// NDMP_FH_ADD_NODE instead returns quietly.
		if (files == null) {
			files = new LinkedList();
		}
		if(!Server.loadLib){
			throw new XdrException("Not load native Lib.");
		}
		// clear resets the position to 0, so the getInt calls below start at the first stat field.
		data.clear();
		int stat_rc = getFileStat(filePath, data.array());
		if(stat_rc!=0){
			throw new XdrException("Native Lib API(getFileStat) error:"+stat_rc);
		}

		ndmp_file file = new ndmp_file();
		file.node = node;
		file.fh_info = fh_info;
    	file.fh_size = fh_size;
		file.names = new ndmp_file_name[1];
		file.names[0] = new ndmp_file_name();
		file.names[0].fs_type = fs_type;

		// fs_type chooses the name variant; the Windows variant wraps the path in an ndmp_nt_path.
		switch(file.names[0].fs_type){
		case 0:
			ndmp_file_name_0 n0 = new ndmp_file_name_0();
			n0.name = filePath;
			file.names[0].ndmp_file_name_d_fs_type = n0;
			break;
		case 1:
			ndmp_file_name_1 n1 = new ndmp_file_name_1();
			n1.name = new ndmp_nt_path();
			n1.name.nt_path = filePath;
			file.names[0].ndmp_file_name_d_fs_type = n1;
			break;
		case 2:
			ndmp_file_name_2 n2 = new ndmp_file_name_2();
			n2.name = filePath;
			file.names[0].ndmp_file_name_d_fs_type = n2;
			break;
		}
		file.stats = new ndmp_file_stat[1];
		file.stats[0] = new ndmp_file_stat();
		// Read in a fixed order: nine 4-byte ints up to fattr make 36 bytes, then an 8-byte size
		// and a 4-byte links, 48 bytes in all.
		file.stats[0].invalid = data.getInt();
		file.stats[0].fs_type = data.getInt();
		file.stats[0].ftype = data.getInt();
		file.stats[0].mtime = data.getInt();
		file.stats[0].atime = data.getInt();
		file.stats[0].ctime = data.getInt();
		file.stats[0].owner = data.getInt();
		file.stats[0].group = data.getInt();
		file.stats[0].fattr = data.getInt();
		file.stats[0].size = data.getLong();
		file.stats[0].links = data.getInt();
		files.add(file);
		if (files.size() >= MAX_FILES) {
			fhFiles();
		}
		return file;
	}

	public void NDMP_FH_ADD_DIR(String filePath, long node, long parent)
			throws XdrException {
		if (dirs == null) {
			dirs = new LinkedList();
		}
		// node and parent are stored as the caller passes them; no stat call is made.
		ndmp_dir dir = new ndmp_dir();
		dir.node = node;
		dir.parent = parent;
		dir.names = new ndmp_file_name[1];
		dir.names[0] = new ndmp_file_name();
		dir.names[0].fs_type = fs_type;
		switch(dir.names[0].fs_type){
		case 0:
			ndmp_file_name_0 n0 = new ndmp_file_name_0();
			n0.name = filePath;
			dir.names[0].ndmp_file_name_d_fs_type = n0;
			break;
		case 1:
			ndmp_file_name_1 n1 = new ndmp_file_name_1();
			n1.name = new ndmp_nt_path();
			n1.name.nt_path = filePath;
			dir.names[0].ndmp_file_name_d_fs_type = n1;
			break;
		case 2:
			ndmp_file_name_2 n2 = new ndmp_file_name_2();
			n2.name = filePath;
			dir.names[0].ndmp_file_name_d_fs_type = n2;
			break;
		}
		dirs.add(dir);
		if (dirs.size() >= MAX_DIRS) {
			fhDirs();
		}
	}
	
	public void NDMP_FH_ADD_NODE(String filePath, long node, long fh_info)
			throws XdrException {
		if (nodes == null) {
			nodes = new LinkedList();
		}
		// The list is created before this check, so without the native library the call records
		// nothing.
		if(!Server.loadLib){
			return;
		}
		data.clear();
		int stat_rc = getFileStat(filePath, data.array());
		if(stat_rc!=0){
			throw new XdrException("Native Lib API(getFileStat) error.");
		}
		ndmp_node onenode = new ndmp_node();
		onenode.node = node;
		onenode.fh_info = fh_info;
		onenode.stats = new ndmp_file_stat[1];
		onenode.stats[0] = new ndmp_file_stat();
		onenode.stats[0].invalid = data.getInt();
		onenode.stats[0].fs_type = data.getInt();
		onenode.stats[0].ftype = data.getInt();
		onenode.stats[0].mtime = data.getInt();
		onenode.stats[0].atime = data.getInt();
		onenode.stats[0].ctime = data.getInt();
		onenode.stats[0].owner = data.getInt();
		onenode.stats[0].group = data.getInt();
		onenode.stats[0].fattr = data.getInt();
		onenode.stats[0].size = data.getLong();
		onenode.stats[0].links = data.getInt();
		nodes.add(onenode);
		if (nodes.size() >= MAX_NODES) {
			fhNodes();
		}
	}
	
	/**
	 * Callers treat any non-zero return as failure and read the stat bytes only after a return of
	 * 0.
	 */
	native public int getFileStat(String filePath, byte[] stat);  
}
