package wellano;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import ndmp.data.FileRecord;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.XdrException;

public class DataThreadCompress extends Thread {
	static Logger log = Logger.getLogger("ndmp_log");

	SessionHandle session;

	DataHandle data;

	Data.ndmp_butype_info buInfo;

	MyFileFilter filter;

	boolean recur = false;

	// send file history
	boolean hist = false;

	Pipe pipe;

	// compressed data offset (on device)
	long dataoff = 0;

	Data.ndmp_name[] restoreAttr;

	// file stat buffer
	ByteBuffer file_stat = ByteBuffer.allocate(64);

	// support file path replace
	int replace_off = -1;

	int replace_len = -1;

	String replaced_str;

	long MAX_WRITECHL_LENGTH = 4 * 1024 * 1024;

	OutputStream out = null;

	InputStream in = null;

	StreamingCompressOut compressOut = null;

	StreamingDeCompressIn deCompressIn = null;

	// compress level
	int compress_lev;

	boolean restore_whole = true;

	String def_restore_path = "";

	public DataThreadCompress(SessionHandle session) {
		this.session = session;
		this.data = session.data;
		this.pipe = session.pipe;
		this.file_stat.order(ByteOrder.LITTLE_ENDIAN);
		initAttr();
	}

	public DataThreadCompress(SessionHandle session,
			Data.ndmp_name[] restoreAttr) {
		this.session = session;
		this.data = session.data;
		this.restoreAttr = restoreAttr;
		this.pipe = session.pipe;
		chkRestorePath();
	}

	public void abort() {
		try {
			compressOut.interrupt();
		} catch (Exception e) {
		}
		try {
			deCompressIn.interrupt();
		} catch (Exception e) {
		}
	}

	public void run() {
		if (data.data_op == 1) {
			try {
				int status = forBackup();
				session.fh.flush();
				session.NDMP_NOTIFY_DATA_HALTED(status, null);
			} catch (Exception e) {
				log.debug("", e);
				try {
					session.NDMP_NOTIFY_DATA_HALTED(4,
							null);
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
				int status = forRestore();
				session.NDMP_NOTIFY_DATA_HALTED(status, null);
			} catch (Exception e) {
				log.debug("", e);
				try {
					session.NDMP_NOTIFY_DATA_HALTED(4,
							null);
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

	/*
	 * 
	 * backup returns ndmp_data_halt_reason
	 */
	public int forBackup() throws Exception {
		int status = 1;

		if (data.data_connection_addr.addr_type == 0) {
			out = Channels.newOutputStream(pipe.sink());
		} else {
			out = session.dataSock.getOutputStream();
		}

		// create a Streaming output
		compressOut = new StreamingCompressOut(out, compress_lev);
		compressOut.start();

		// iterate over a copy of the key set
		ArrayList pathList = new ArrayList(filter.path2filters.keySet());
		for (Iterator ite = pathList.iterator(); ite.hasNext();) {
			if ((status = listAndWrite(ite.next().toString())) != 1)
				break;
		}

		compressOut.close();
		// wait
		compressOut.join();
		// data that never reached the device or socket fails the backup
		if (compressOut.writeErr != null)
			throw compressOut.writeErr;
		compressOut = null;
		// close done by DataThread
		return status;
	}

	/*
	 * 
	 * restore
	 */
	public int forRestore() throws Exception {
		if (data.data_connection_addr.addr_type == 0) {
			in = Channels.newInputStream(pipe.source());
		} else {
			in = session.dataSock.getInputStream();
		}

		// create a Streaming input
		deCompressIn = new StreamingDeCompressIn(in);
		deCompressIn.start();
		int status = readAndSave(deCompressIn);

		deCompressIn.close();
		// wait
		deCompressIn.join();
		deCompressIn = null;
		// close done by DataThread
		return status;
	}

	private int readAndSave(StreamingDeCompressIn in) throws Exception {
		FileRecord record;
		// use dataState
		while (data.data_state == 1) {
			try {
				record = in.readFileRecord();
				log.debug("DataThreadCompress read record:" + record);
			} catch (IOException e) {
				log.debug("", e);
				// only the end of a stream read whole ends the restore well
				boolean end = e instanceof EOFException && deCompressIn.readErr == null;
				deCompressIn.interrupt();
				if (!end)
					throw e;
				return 1;
			}

			if (record != null) {
				String orig = record.path + record.fn;
				// return null if not to be restored
				String desDirP = getRestoreDesPath(orig);
				// skip this entry's data
				if (desDirP == null) {
					deCompressIn.skip(record.size);
					continue;
				}
				// skip entries that refer to a parent directory
				if (hasParentRef(orig)) {
					log.debug("Data: skip entry with parent reference:" + orig);
					deCompressIn.skip(record.size);
					continue;
				}

				// keep the original name if no destination dir is given
				String destName = null;
				if (desDirP.length() > 0)
					destName = desDirP
							+ orig.substring(orig.indexOf(File.separator) + 1,
									orig.length());
				else
					destName = orig;

				if (record.fn == null || record.fn.length() == 0) {
					File destFile = new File(destName);
					destFile.mkdirs();
					destFile.setLastModified(record.mtime * 1000L);
					log.debug("Data: restore finished dir:" + desDirP);
					continue;
				}

				log.debug("Data: file entry:" + orig + " size:" + record.size
						+ " mtime:" + new Date(record.mtime * 1000L)
						+ " restore to:" + destName);

				// mk dirs if not exist
				new File(destName.substring(0,
						destName.lastIndexOf(File.separator) + 1)).mkdirs();

				File destFile = new File(destName);
				// restore and set mtime
				try {
					in.transferFrom(destFile, record.size);
					destFile.setLastModified(record.mtime * 1000L);
					log.debug("Data: restore finished file:" + destName);
					session.NDMP_LOG_FILE(destName, 0);
				} catch (IOException ie) {
					log.debug("", ie);
					if (ie instanceof java.io.FileNotFoundException)
						in.skip(record.size);
					session.NDMP_LOG_FILE(destName, 983040);
				}

			}
		}
		return 2;
	}

	private int listAndWrite(String path) throws Exception {
		int ret_status = 1;

		// use dataState
		if (data.data_state != 1) {
			return 2;
		}

		File pathDir = new File(path);
		File[] files = pathDir.listFiles(filter);
		if (files == null || files.length == 0) {
			HashSet matchs = filter.getPathFilter(path);
			// list included dir itself name
			if (matchs != null && matchs.contains("*"))
				writeEntry(pathDir, compressOut);
			else
				ret_status = 3;
			return ret_status;
		}

		for (int i = 0; i < files.length; i++) {
			// use dataState
			if (data.data_state != 1) {
				ret_status = 2;
				break;
			}

			writeEntry(files[i], compressOut);
			// recur until END
			if (files[i].isDirectory() && recur
					&& listAndWrite(files[i].getCanonicalPath()) == 2) {
				ret_status = 2;
				break;
			}

		}

		return ret_status;
	}

	private long writeEntry(File file, StreamingCompressOut out)
			throws IOException, XdrException {
		// write a File Entry
		long oneEntrySize = 0;
		file_stat.clear();
		if (session.fh.getFileStat(file.getCanonicalPath(), file_stat.array()) != 0) {
			throw new IOException("Data: Native Lib API(getFileStat) error.");
		}

		String filePath = file.getCanonicalPath();
		// do file path replace
		if (replace_off >= 0) {
			filePath = filePath.substring(0, replace_off)
					+ replaced_str
					+ filePath.substring(replace_off
							+ replace_len);
		}
		if (file.isDirectory())
			filePath += "/";
		FileRecord record = new FileRecord(filePath, dataoff,
				file_stat);
		out.writeFileRecord(record);
		if (file.isFile()) {
			out.transferTo(file);
			oneEntrySize = out.nextEntry();
			if (hist)
				session.fh.NDMP_FH_ADD_FILE(filePath, 0, dataoff, oneEntrySize);
			log.debug("Data: backup file:" + filePath + ",size:"
					+ file.length() + ",time:"
					+ new Date(file.lastModified()) + ",offset:"
					+ record.fh_info + ",csize:" + oneEntrySize);
		} else if (file.isDirectory()) {
			oneEntrySize = out.nextEntry();
			if (hist)
				session.fh.NDMP_FH_ADD_DIR(filePath, 0, 0);
			log.debug("Data: backup dir:" + filePath + ",size:"
					+ file.length() + ",time:"
					+ new Date(file.lastModified()) + ",csize:" + oneEntrySize);
		}

		dataoff += oneEntrySize;
		return oneEntrySize;
	}

	private static boolean hasParentRef(String path) {
		String[] parts = path.split("[/\\\\]");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals(".."))
				return true;
		}
		return false;
	}

	// find the default restore path and decide whether to restore everything
	private void chkRestorePath() {
		// nothing to check without restoreAttr
		if (restoreAttr == null)
			return;

		boolean hasDef = false;
		for (int i = 0; i < restoreAttr.length; i++) {
			if (restoreAttr[i].original_path == null) {
				if (restoreAttr[i].destination_dir != null) {
					def_restore_path = restoreAttr[i].destination_dir;
					hasDef = true;
				}
				break;
			}
		}

		if ((hasDef && restoreAttr.length >= 2)
				|| (!hasDef && restoreAttr.length >= 1))
			restore_whole = false;
	}

	private String getRestoreDesPath(String inputPath) {
		// if only def_restore_path, restore all files
		if (restore_whole)
			return def_restore_path;

		// return null if the inputpath is not in restore list
		String ret = null;
		for (int i = 0; i < restoreAttr.length; i++) {
			if (restoreAttr[i].original_path == null)
				continue;

			if (restoreAttr[i].original_path.equals(inputPath)) {
				ret = restoreAttr[i].destination_dir == null ? def_restore_path
						: restoreAttr[i].destination_dir;
				break;
			}
			// check the dir path is included directly in the restore list
			else {
				if (restoreAttr[i].original_path.indexOf("*") != -1) {
					if (inputPath.indexOf(restoreAttr[i].original_path
							.substring(0, restoreAttr[i].original_path
									.lastIndexOf(File.separator) + 1)) != -1) {
						ret = restoreAttr[i].destination_dir == null ? def_restore_path
								: restoreAttr[i].destination_dir;
						break;
					}
				}
			}
		}
		return ret;
	}

	private void initAttr() {
		buInfo = data.DEF_BUTYPES[data.selBuType];

		// set compress level for dump-compressed, tar-compressed
		if (buInfo.butype_name.indexOf("dump") >= 0)
			compress_lev = 0;
		else {
			int lev = 0;
			try {
				lev = Integer.parseInt(buInfo.butype_name.charAt(3) + ""); // 0-9
			} catch (Exception e) {
			}
			if (lev == 1)
				compress_lev = Deflater.BEST_SPEED; // 1
			else if (lev == 2)
				compress_lev = Deflater.BEST_COMPRESSION; // 9
			else
				compress_lev = Deflater.DEFAULT_COMPRESSION; // -1
		}

		String sfiles = Tool.getPval(buInfo.default_env, "FILES").value;
		int i, j;
		// fetch off,len,to from {off,len,to}
		if ((i = sfiles.indexOf("{")) >= 0 && (j = sfiles.indexOf("}")) >= 0) {
			String[] rep = sfiles.substring(i + 1, j).split(",");
			replace_off = Integer.parseInt(rep[0]);
			replace_len = Integer.parseInt(rep[1]);
			replaced_str = rep[2].trim();
			sfiles = sfiles.substring(0, i);
		}

		String tmp = Tool.getPval(buInfo.default_env, "RECURSIVE").value;
		if (tmp.indexOf("T") != -1 || tmp.indexOf("t") != -1)
			recur = true;

		// file history
		tmp = Tool.getPval(buInfo.default_env, "HIST").value;
		if (tmp.indexOf("T") != -1 || tmp.indexOf("t") != -1)
			hist = true;

		long refId = 0;
		String value = Tool.getPval(buInfo.default_env, "MODE").value.toUpperCase();
		// MODE holds DIFF_<uid> or INC_<uid>, uid in hex
		if (value.indexOf("DIFF") >= 0 || value.indexOf("INC") >= 0) {
			long UID = Long.parseLong(value.substring(value.indexOf("_") + 1), 16);
			ArrayList tasks = session.server.scheduleThread
					.getScheduleByUid(UID).tasks;
			if (tasks.size() > 0) {
				String beRef;
				// DIFF refers to the first task, INC to the last one
				if (value.indexOf("DIFF") >= 0)
					beRef = tasks.get(0).toString();
				else
					beRef = tasks.get(tasks.size() - 1).toString();

				refId = Long.parseLong(
						beRef.substring(beRef.indexOf("_") + 1), 16);
			}

		}

		filter = new MyFileFilter(session, Tool
				.getPval(buInfo.default_env, "FILESYSTEM").value, sfiles, refId,
				recur);

	}

	class StreamingDeCompressIn extends Thread {
		byte[] buf = new byte[2 * 1024 * 1024];

		byte[] inbuf = new byte[2 * 1024 * 1024];

		MyInflater decompressor;

		InflaterInputStream zipin;

		PipedOutputStream pout = new PipedOutputStream();

		BufferedInputStream rin;

		// a failed read of the input, after which the pipe ends as at the input's end
		volatile IOException readErr;

		public StreamingDeCompressIn(InputStream rin) throws IOException {
			this.rin = new BufferedInputStream(rin);
			// nowrap = true, No need Header and Trailler
			decompressor = new MyInflater(true);
			PipedInputStream pin = new PipedInputStream();
			// MyInflater and buffer Size
			zipin = new InflaterInputStream(pin, decompressor, 1024 * 1024);
			// connect
			pout.connect(pin);
		}

		public FileRecord readFileRecord() throws IOException {
			if (decompressor.inputData != null && !decompressor.finished()) {
				try {
					// trigger read, but byte is read and discarded
					// next read() will read the same byte
					zipin.read();
				} catch (EOFException e) {
					log.debug("trigger zipin read", e);
				}
			}
			// reset all
			decompressor.myReset();
			// next read from zipin
			return FileRecord.toObj(new DataInputStream(zipin));
		}

		public void transferFrom(File toFile, long remain) throws IOException {
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(toFile));
			int len = 0;
			while (remain > 0
					&& (len = zipin.read(buf, 0,
							remain > buf.length ? buf.length : (int) remain)) != -1) {
				remain -= len;
				try {
					out.write(buf, 0, len);
				} catch (IOException e) {
					// the rest of the entry is passed, so the next record is read in place
					skip(remain);
					throw e;
				}
			}
			out.close();
		}

		public void skip(long remain) throws IOException {
			int len = 0;
			while (remain > 0
					&& (len = zipin.read(buf, 0,
							remain > buf.length ? buf.length : (int) remain)) != -1)
				remain -= len;
		}

		// feed the raw input into the inflater pipe until end of stream
		public void run() {
			try {
				int readLen = 0;
				while ((readLen = rin.read(inbuf, 0, inbuf.length)) != -1) {
					pout.write(inbuf, 0, readLen);
					pout.flush();
					data.data_byte_processed += readLen;
				}
			} catch (IOException e) {
				log.debug("", e);
				readErr = e;
			}
			try {
				pout.close();
			} catch (Exception e) {
			}
			log.debug("StreamingDeCompressIn stop");
		}

		// close the stream
		public void close() {
			try {
				rin.close();
				zipin.close();
			} catch (Exception e) {
				log.debug("", e);
			}
			decompressor.end();
		}

		class MyInflater extends Inflater {
			byte[] inputData = null;

			int inputLen = 0;

			public MyInflater(boolean nowrap) {
				super(nowrap);
			}

			public void setInput(byte[] b, int off, int len) {
				super.setInput(b, off, len);
				inputData = b;
				inputLen = len;
				if (off != 0) {
					log.debug("offset !=0");
					System.exit(0);
				}
			}

			public void setInput(byte[] b) {
				super.setInput(b);
				inputData = b;
			}

			// reset and reset input data if unfinished
			synchronized public void myReset() {
				int remain = super.getRemaining();
				// set next input data
				if (inputData != null && remain != 0) {
					int off = inputLen - remain;
					super.reset();
					super.setInput(inputData, off, remain);
					log.debug("myReset off:" + off +",remain:" + remain
							+",inputLen:"+inputLen);
				} else {
					log.debug("Reset remain:" + remain
							+",inputLen:"+inputLen);
					super.reset();
				}
			}
		}// end-class-MyInflater
	}// end-class-StreamingDeCompressIn

	// single stream for an entire backup
	class StreamingCompressOut extends Thread {
		byte[] buf = new byte[2 * 1024 * 1024];

		byte[] obuf = new byte[0x1000];

		Deflater compressor;

		DeflaterOutputStream zipout;

		MyPipedOutputStream pout = new MyPipedOutputStream();

		PipedInputStream pin = new PipedInputStream();

		BufferedOutputStream wrout;

		// the first failed write or flush to the output
		volatile Exception writeErr;

		/**
		 * @param wrout
		 *            the underlying output stream
		 * @param level
		 *            the CompressionLevel
		 * @throws IOException
		 */
		public StreamingCompressOut(OutputStream wrout, int level)
				throws IOException {
			// write to thread' own buffered stream
			this.wrout = new BufferedOutputStream(wrout);
			// nowrap = true, No need Header and Trailler
			compressor = new Deflater(level, true);
			// DeflaterOutputStream and buffer Size.
			// defalter flush on close()
			zipout = new DeflaterOutputStream(pout, compressor, 2048);
			// connect
			pout.connect(pin);
		}

		// finish compressing one entry without closing the stream
		public long nextEntry() throws IOException {
			// flush data used to deflate
			zipout.finish();
			compressor.reset();
			long ret = pout.getSize();
			pout.resetSize();
			log.debug("Entry Size(compressed):" + ret);
			return ret;
		}

		public void writeFileRecord(FileRecord mate) throws IOException {
			byte[] rec = mate.toByte();
			log.debug("File Record:" + mate.fn + ", size(original):"
					+ rec.length);
			zipout.write(rec, 0, rec.length);
		}

		public void transferTo(File file) throws IOException {
			log.debug("File:" + file.getCanonicalPath() + ", size(original):"
					+ file.length());
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(
					file));
			int len = 0;
			while ((len = in.read(buf, 0, buf.length)) != -1) {
				zipout.write(buf, 0, len);
			}
			in.close();
		}

		public void close() {
			try {
				zipout.finish();
				zipout.close();
				pout.close();
				compressor.end();
			} catch (IOException e) {
				log.debug("", e);
			}
		}

		// forward the compressed data from the pipe to the output
		public void run() {
			try {
				int rlen = 0;
				while ((rlen = pin.read(obuf, 0, obuf.length)) != -1) {
					wrout.write(obuf, 0, rlen);
				}
			} catch (IOException e) {
				log.debug("", e);
				writeErr = e;
			}
			try {
				pin.close();
				wrout.flush();
			} catch (Exception e) {
				log.debug("", e);
				if (writeErr == null)
					writeErr = e;
			}
			log.debug("StreamingCompressOut stop");
		}

	}// end-class StreamingCompressOut

	class MyPipedOutputStream extends PipedOutputStream {
		long wr_size = 0;

		public MyPipedOutputStream() {
			super();
		}

		public long getSize() {
			return wr_size;
		}

		public void resetSize() {
			wr_size = 0;
		}

		public void write(byte[] b, int off, int len) throws IOException {
			wr_size += len;
			super.write(b, off, len);
		}

		public void write(int b) throws IOException {
			wr_size++;
			super.write(b);
		}
	}
}
