/*
 * Runs one NDMP restore job. It connects a data server on the target and a mover on the source,
 * sharing one connection when sourceServer and targetServer are the same object, and starts a
 * recover on the data side. It then hands the mover one read window at a time and waits for a
 * pause or halt notice between them. Notices from both connections enter through update(), queue
 * in notifys, and are handled in order by NotifyHandleThread; its recvNotify sets moverSt and
 * dataSt under WAIT and wakes doTask. doTask reads from tape, or hands off to doTask_file, which
 * reads numbered data files, when TYPE contains "file".
 */
package peltarel.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

import ndmp.data.AuthData;
import ndmp.data.BackupHead;
import ndmp.data.Event;
import ndmp.data.FileRecord;

import peltarel.MainFrame;

import wellano.SessionHandle;

import org.apache.log4j.Logger;

import xdr.Data.IFT_READ_TAPE_HEADER_REPLY;
import xdr.Data.NDMP_DATA_GET_STATE_REPLY;
import xdr.Data.NDMP_LOG_FILE_REQUEST;
import xdr.Data.NDMP_LOG_MESSAGE_REQUEST;
import xdr.Data.NDMP_MOVER_GET_STATE_REPLY;
import xdr.Data.NDMP_MOVER_LISTEN_REPLY;
import xdr.Data.NDMP_NOTIFY_CONNECTED_REQUEST;
import xdr.Data.NDMP_NOTIFY_DATA_HALTED_REQUEST;
import xdr.Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST;
import xdr.Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST;
import xdr.Data.NDMP_TAPE_GET_STATE_REPLY;
import xdr.Data.ndmp_addr_1;
import xdr.Data.ndmp_name;
import xdr.XdrException;

public class RestoreTask implements Observer {
	static Logger log = Logger.getLogger("ndmp_log");
	/**
	 * Holds one of the STS_ constants. It starts at STS_NONE_SET; doTask and doTask_file set
	 * STS_FINISH or STS_ERROR, and abort sets STS_ABORTED, which the final evaluation then keeps.
	 */
	public int status = -1;
	MainFrame   parent;
	public String name;
	public String alias;
	public static final int STS_NONE_SET = -1; 
	public static final int STS_ERROR    = -2; 
	public static final int STS_ABORTED  = -3; 
	public static final int STS_READY    =  0; 
	public static final int STS_ACTIVE   =  1; 
	public static final int STS_SCHEDULE =  2; 
	public static final int STS_FINISH   =  3; 
	public AuthData sourceAuth;
	public AuthData targetAuth;
	public DataServer sourceServer;
	public String   backupTaskName;
	public String   backupTaskServer;
	public long     backupTime;
	public String   backupMode;
	public String   sourceTape;
	public String   sourceTapeModel;
	public String   sourceFiles;
	public String   sourceSelFiles;
	public DataServer targetServer;
	public BackupHead backupHead;
	public String   targetPath; // host folder
	public long     startTime = 0;
	public long     spendTime = 0;
	/**
	 * Monitor shared by doTask, which holds it while waiting between reads, and recvNotify, which
	 * takes it to change moverSt and dataSt and then calls notifyAll.
	 */
	public Object   WAIT = new Object();
	/**
	 * Gets one Event for each data-halted, connected, mover-halted and mover-paused notice, each
	 * followed by a call to parent.taskUpdate_EvtTable.
	 */
	public ArrayList evts = new ArrayList();
	public ArrayList files= new ArrayList();
	/**
	 * Queue of raw notices, filled by update() and drained by NotifyHandleThread; its own monitor
	 * guards every access.
	 */
	public ArrayList notifys=new ArrayList();
	/**
	 * Replaced with a fresh, unstarted thread at the end of each run, so the next doTask can start
	 * a new one.
	 */
	public NotifyHandleThread notifyThread = new NotifyHandleThread();
	public String TYPE;

	/**
	 * Created by doTask or doTask_file; mover is the same object as data when source and target
	 * are one server.
	 */
	public DataServer mover;
	public DataServer data;
	/**
	 * moverSt is set to 2 when a read is issued, 3 on a paused notice and 4 on a halted notice.
	 * dataSt starts at 1 and becomes 2 on a data-halted notice. The reason fields copy the
	 * notice's reason.
	 */
	int moverSt = 0;
	int moverStReason = 0;
	int dataSt = 0;
	int dataStReason = 0;
	/**
	 * Read windows taken from the front by the doTask loops, each loop pass consuming one.
	 */
	ArrayList pending_reads = new ArrayList();
	/**
	 * One contiguous read in bytes. tape_UID holds a media id for tape reads, a file index for
	 * doTask_file, or -1 for "read the next data file".
	 */
	class Data_Read_Request {
		public long tape_UID;
		public long offset;
		public long len;
		
		public Data_Read_Request(long tape_UID, long offset, long len) {
			this.tape_UID = tape_UID;
			this.offset = offset;
			this.len = len;
		}
		
	}

	/**
	 * The thread ends when interrupted during its wait, because the InterruptedException leaves
	 * the loop through the catch. Any exception thrown by recvNotify ends it the same way.
	 */
	class NotifyHandleThread extends Thread {
		public void run() {
			try {
				// Notices are handled one at a time on this thread, in arrival order, so the state
				// changes keep the order the servers sent them in. Each is handled outside the
				// notifys lock: recvNotify may wait for WAIT, which doTask holds while it waits for
				// a reply, and update() on the reader thread must still get in to let that reply
				// through.
				for (;;) {
					Object notify;
					synchronized (notifys) {
						while (notifys.size() == 0)
							notifys.wait();
						notify = notifys.remove(0);
					}
					recvNotify(notify);
				}
			} catch (Exception e) {
				log.debug("",e);
			}
			log.debug("NotifyHandleThread stop");
		}
	}
	
	/**
	 * Copies identity and layout from backupHead. name becomes "Restore_" plus the backup task
	 * name; doTask_file strips that 8-character prefix again with substring(8).
	 */
	public RestoreTask(DataServer sourceServer, String sourceTapeModel, BackupHead backupHead, MainFrame parent, String alias) {
		this.parent = parent;
		this.backupHead = backupHead;
		this.sourceServer = sourceServer;
		this.sourceTapeModel = sourceTapeModel;
		this.sourceFiles = backupHead.FILES;
		this.backupTaskName = backupHead.name;
		this.backupTaskServer = backupHead.sourceIP;
		this.backupTime = backupHead.startTime;
		this.TYPE = backupHead.TYPE;
		this.backupMode = backupHead.MODE;
		this.name = "Restore_" + backupTaskName;
		this.alias = alias;
	}

	/**
	 * Reads the header of the loaded media and returns it once its UID equals mediaId. Otherwise
	 * it asks the user to load that media and tries again. A failed header read is only logged and
	 * counts as a mismatch, so the prompt appears. The loop ends only on a match or when the user
	 * declines, which throws XdrException.
	 */
	public IFT_READ_TAPE_HEADER_REPLY doChangeTape(long mediaId) throws XdrException {
		for (; true;) {
			IFT_READ_TAPE_HEADER_REPLY rep = null;
			try {
				rep = (IFT_READ_TAPE_HEADER_REPLY) mover.IFT_READ_TAPE_HEADER(1);
			} catch (XdrException e) {
				log.debug("",e);
			}
			if (rep != null && mediaId == rep.UID)
				return rep;
			if (JOptionPane.showConfirmDialog(parent, "Plead Load media ID:" + Long.toHexString(mediaId) + " into drive", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
				throw new XdrException("User abort when change media");
		}
	}

	/**
	 * Moves the tape until the reported blockno equals blockNo, re-reading the state after each
	 * move. A target ahead gives MTIO op 2 with the gap, and a target behind gives op 3 with the
	 * negated gap; for example, going from block 10 to 25 issues op 2 with 15. It returns 0 when
	 * the block is reached and -1 on errCode 1100. Any code other than 1101 returns -2, while 1101
	 * is swallowed so the loop retries.
	 */
	public int doSeekBlock(long blockNo) throws XdrException {
		NDMP_TAPE_GET_STATE_REPLY tapest = (NDMP_TAPE_GET_STATE_REPLY) mover.NDMP_TAPE_GET_STATE(); 
		for (; blockNo != tapest.blockno; tapest = (NDMP_TAPE_GET_STATE_REPLY) mover.NDMP_TAPE_GET_STATE()) {
			try {
				long gap = blockNo - tapest.blockno;
				if (gap > 0)
					mover.NDMP_TAPE_MTIO(2, (int) gap);
				else
					mover.NDMP_TAPE_MTIO(3, (int) -gap);
			} catch (XdrException e) {
				if (e.errCode == 1100) 
					return -1;
				else if (e.errCode != 1101) 
					return -2;
			}
		}
		return 0;
	}
	
	/**
	 * Builds one request per tape in backupHead.tape_UID, stopping after the tape whose id equals
	 * record_blk[0]. The first tape starts at content_blk[1] blocks and later tapes at block 1.
	 * Middle tapes read tape_UID[i][1] blocks, and the last reads up to record_blk[1]. For
	 * example, blockSize 512, content_blk[1]=3 and record_blk[1]=10 on a single tape give offset
	 * 1536 and len 3584.
	 */
	public void setFullReadRequest(int recordSize, int blockSize) {
		pending_reads.clear();
		boolean done = false;
		for (int i = 0; !done && i < backupHead.tape_UID.length; i++) {
			long offset;
			long len;
			
			offset = i == 0 ? backupHead.content_blk[1] * blockSize : (1) * blockSize;
			if (backupHead.tape_UID[i][0] == backupHead.record_blk[0]) {
				len = i == 0 ? (backupHead.record_blk[1] - backupHead.content_blk[1]) * blockSize : (backupHead.record_blk[1] - 1) * blockSize;
				done = true;
			} else
				len = backupHead.tape_UID[i][1] * blockSize;
			pending_reads.add(new Data_Read_Request(backupHead.tape_UID[i][0],offset,len));
		}		
	}
	/**
	 * Turns the selected file records into merged byte windows per tape. Sorting by fh_info
	 * reorders the caller's list in place. fh_info is treated as an offset into the tapes laid end
	 * to end, each holding tape_UID[ix][1]*tape_blk bytes.
	 */
	public void setSelReadRequest(ArrayList list,int record_blk, int tape_blk) {
		pending_reads.clear();
		Collections.sort(list,new Comparator() {
			public int compare(Object o1, Object o2) {
				FileRecord f1 = (FileRecord) o1;
				FileRecord f2 = (FileRecord) o2;

				if (f1.fh_info == f2.fh_info)
					return 0;
				return f1.fh_info > f2.fh_info ? 1 : -1;
			}
		});
		
		for (Iterator i = list.iterator(); i.hasNext();) {
			long offset = 0l, len = 0l;
			FileRecord fh = (FileRecord) i.next();
			
			
			// Adds up tape capacities until the sum passes fh_info, leaving ix on the tape where
			// the file starts. With capacities 1000 and 2000 bytes and fh_info 1500, ix ends at 1
			// with accum_offset 3000, so the offset is 1500-1000=500.
			int ix = -1;
			long accum_offset = 0l;
			do {
				ix++;
				accum_offset += backupHead.tape_UID[ix][1] * tape_blk;
			} while (ix < backupHead.tape_UID.length && fh.fh_info >= accum_offset);
			
			offset = fh.fh_info - (accum_offset - backupHead.tape_UID[ix][1] * tape_blk);
			len = fh.fh_size;
			// new_len is the part that fits on tape ix; the rest goes on at offset 0 of the next
			// tape. For example, offset 1800 with len 400 on a 2000-byte tape reads 200 here and
			// 200 next.
			do {
				long new_len = (offset + len > backupHead.tape_UID[ix][1] * tape_blk) ? backupHead.tape_UID[ix][1] * tape_blk - offset : len;
				len -= new_len;
				// Merges the piece into the first request on the same tape that it precedes or
				// follows within a gap below record_blk, or that it overlaps, stretching that
				// request to cover it. For example, a request at 1000 with len 200 and a piece at
				// 1250 with len 100, with record_blk 64, become one request of len 350.
				for (Iterator j = pending_reads.iterator(); j.hasNext();) {
					Data_Read_Request req = (Data_Read_Request) j.next();
					if (req.tape_UID != backupHead.tape_UID[ix][0])
						continue;
					if ((offset + new_len <= req.offset && req.offset - (offset + new_len) < record_blk)) {
						req.len += req.offset - offset;
						req.offset = offset;
						new_len = 0;
						break;
					} else if (offset >= req.offset + req.len && offset - (req.offset + req.len) < record_blk) {
						req.len = (offset - req.offset) + new_len;
						new_len = 0;
						break;
					} else if (offset >= req.offset && offset <= req.offset + req.len) {
						if (offset + new_len > req.offset + req.len)
							req.len = (offset + new_len) - req.offset;
						new_len = 0;
						break;
					}
				}
				if (new_len > 0) {
					pending_reads.add(new Data_Read_Request(backupHead.tape_UID[ix][0], offset, new_len));
				}
				ix++;
				offset = 0;
			} while (len > 0);
		}	
		
		// Calc offset
		for (Iterator i = pending_reads.iterator(); i.hasNext();) {
			// Offsets are still relative to the data area. The tape whose id equals content_blk[0]
			// is shifted by content_blk[1] blocks and every other tape by one block, matching
			// setFullReadRequest.
			Data_Read_Request req = (Data_Read_Request) i.next();
			if (req.tape_UID == backupHead.content_blk[0])
				req.offset += backupHead.content_blk[1] * tape_blk;
			else
				req.offset += 1 * tape_blk;
		}		
	}
	
	/**
	 * The status is set before the aborts so the end of doTask keeps STS_ABORTED. Failures are
	 * ignored, including a NullPointerException when no connection exists yet.
	 */
	public void abort() {
		status = RestoreTask.STS_ABORTED;
		try {
			mover.NDMP_MOVER_ABORT();
		} catch(Exception e) {}
		try {
			data.NDMP_DATA_ABORT();
		} catch(Exception e) {}
	
	}
	public void doTask() throws XdrException {
		NDMP_MOVER_GET_STATE_REPLY movest;
		NDMP_DATA_GET_STATE_REPLY datast;
		NDMP_TAPE_GET_STATE_REPLY tapest;

		// Marks mover and data as running, so a 3 or 4 left from an earlier run cannot end the
		// waits below.
		moverSt = 2;
		dataSt  = 1;
		if (!notifyThread.isAlive()) {
			notifyThread = new NotifyHandleThread();
			notifyThread.start();
		}
		if (TYPE.indexOf("file") != -1) {
			doTask_file();
			return;
		}
		
		int dataAddrType = 1; // Data_Addr_Tcp;
		try {
			data = new DataServer(targetServer.ip);
			data.addObserver(this);
			data.connect(7);
			data.NDMP_CONNECT_CLIENT_AUTH(1, targetAuth.id, targetAuth.pwd);
			// With one shared connection the address type is 0 and no listen address is passed.
			// Otherwise the data server connects over TCP to the address the mover returns from
			// listen.
			if (sourceServer == targetServer) {
				mover = data;
				dataAddrType = 0; // Data_Addr_Local
			} else {
				mover = new DataServer(sourceServer.ip);
				mover.addObserver(this);
				mover.connect(7);
				mover.NDMP_CONNECT_CLIENT_AUTH(1, sourceAuth.id, sourceAuth.pwd);
			}
			mover.NDMP_TAPE_OPEN(sourceTape, 0);
			mover.NDMP_MOVER_SET_RECORD_SIZE(0);
			// These snapshots supply the block_size and record_size used to size the read windows.
			tapest = (NDMP_TAPE_GET_STATE_REPLY) mover.NDMP_TAPE_GET_STATE(); 
			movest = (NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();
			datast = (NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE(); 
			IFT_READ_TAPE_HEADER_REPLY rep = null;
			NDMP_MOVER_LISTEN_REPLY listenRep = (NDMP_MOVER_LISTEN_REPLY) mover.NDMP_MOVER_LISTEN(1, dataAddrType);
			if (dataAddrType == 1) {
				ndmp_addr_1 addr = (ndmp_addr_1) listenRep.connect_addr.ndmp_addr_d_addr_type;
				data.NDMP_DATA_CONNECT(dataAddrType, addr.ip_addr, addr.port);
			} else {
				data.NDMP_DATA_CONNECT(dataAddrType, null, 0);
			}
			String[] selFiles = null;
			ndmp_name[] nl;
			
			// A selection of "*" or "" restores everything, so nl holds only the destination
			// entry. Otherwise each ";"-separated path adds one entry after it; for example, "a;b"
			// gives three entries.
			if (sourceSelFiles.equals("*") || sourceSelFiles.length() == 0) {
				nl = new ndmp_name[1];
			} else {
				selFiles = sourceSelFiles.split(";");
				nl = new ndmp_name[1 + selFiles.length];
			}
			nl[0] = new ndmp_name();
			nl[0].original_path = null;
			nl[0].destination_dir = targetPath;
			for (int i = 1; i < nl.length; i++) {
				nl[i] = new ndmp_name();
				nl[i].original_path = selFiles[i - 1];
			}
			data.NDMP_DATA_START_RECOVER(TYPE, nl, null);
			// WAIT is held from here on, so a notice arriving between issuing a read and wait() is
			// not lost: recvNotify blocks on WAIT until wait() releases it.
			synchronized (WAIT) {
				log.debug("task doing...");
				// Waits for the mover's first pause unless moverSt is already 3 with reason 3.
				if (moverSt != 3 || moverStReason != 3)
					try {
						WAIT.wait();
					} catch (InterruptedException e) {
						status = RestoreTask.STS_ABORTED;
						return;
					}
				if (selFiles == null) {
					setFullReadRequest(movest.record_size, tapest.block_size);
				} else {
					setSelReadRequest(parent.getSelectedFileRecords(), movest.record_size, tapest.block_size);
				}	
				// Each request may first need another medium: MTIO op 6 runs on the current one,
				// then doChangeTape prompts until the right UID is loaded. The read is then issued
				// and the loop waits for the next notice. Any state other than 3 after waking
				// aborts the mover and leaves the loop.
				do {
					if (pending_reads.size() <= 0)
						break;
					Data_Read_Request req = null;
					req = (Data_Read_Request) pending_reads.remove(0);
					
					// a different media has to be loaded first
					if (rep == null || rep.UID != req.tape_UID) {
						tapest = (NDMP_TAPE_GET_STATE_REPLY) mover.NDMP_TAPE_GET_STATE(); 
						movest = (NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE(); 
						datast = (NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE();
						if (rep != null) {
							mover.NDMP_TAPE_MTIO(6, 0);
						}
						rep = doChangeTape(req.tape_UID);
					}
					mover.NDMP_MOVER_READ(req.offset, req.len);
					mover.NDMP_MOVER_CONTINUE();
					moverSt = 2;
					try {
						WAIT.wait();
					} catch (InterruptedException e) {
						break;
					}
					
					if (moverSt != 3) {
						try {
							mover.NDMP_MOVER_ABORT();
						} catch (Exception xe) {
							log.debug("",xe);
						}
						break;
					}
				} while (moverSt == 2 || dataSt == 1);
			}
			// After a pause with reason 2 or 3, state is polled up to 600 times, one second apart.
			// Polling stops when the data state is 2, and aborts the data side once its
			// bytes_processed equals the mover's data_written.
			if (moverSt == 3 && (moverStReason == 2 || moverStReason == 3)) {
				for (int i = 0; i < 600; i++) {
					movest = (NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();
					datast = (NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE();
					if (datast.state == 2)
						break;
					if (movest.data_written == datast.bytes_processed) {
						data.NDMP_DATA_ABORT();
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
			movest = (NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();
			datast = (NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE();
			// Success needs data state 2 with halt reason 1 or 2, and a mover halted with reason 1
			// or 2 or paused with reason 2 or 3. Anything else gives STS_ERROR, and an aborted
			// status is left as it is.
			if (status != STS_ABORTED) {
				if ((datast.state == 2 && datast.halt_reason == 1) || (datast.state == 2 && datast.halt_reason == 2)) {
					if ((movest.state == 4 && movest.halt_reason == 1)
						|| (movest.state == 3 && (movest.pause_reason == 2 || movest.pause_reason == 3))
						|| (movest.state == 4 && movest.halt_reason == 2)) {
					status = RestoreTask.STS_FINISH;
				} else {
						status = STS_ERROR;
					}
				} else
					status = STS_ERROR;
			}
			// Here the data side is stopped only on error, while doTask_file stops it every time.
			if (status == STS_ERROR)
				data.NDMP_DATA_STOP();
			if (movest.state == 3)
				mover.NDMP_MOVER_ABORT(); // a paused mover is aborted before it is stopped
			mover.NDMP_MOVER_STOP();
			
			// Measured from startTime, which this class never sets itself.
			spendTime = (new Date().getTime()) - startTime;
		} catch (XdrException e) {
			if (status != STS_ABORTED)
				status = STS_ERROR;
			throw e;
		} finally {
			log.debug("final task status:" + status);
			parent.taskUpdate_status(this);
			try {
				data.NDMP_CONNECT_CLOSE();
			} catch(Exception e) {}
			try {
				mover.NDMP_CONNECT_CLOSE();
			} catch(Exception e) {}
			if (data != null)
				data.deleteObserver(this);
			if (mover != null)
				mover.deleteObserver(this);
			notifyThread.interrupt();
			notifyThread = new NotifyHandleThread();
		}
	}

	/**
	 * Works like setSelReadRequest, but every data file holds DATA_FILE_MAX_SIZE bytes, tape_UID
	 * holds the file index, and no header offset is added. With a maximum of 1000, fh_info 2300
	 * and size 900 give file 2 at offset 300 for 700 bytes, then file 3 at offset 0 for 200 bytes.
	 */
	public void setSelReadRequest_file(ArrayList list, long record_blk) {
		pending_reads.clear();
		Collections.sort(list,new Comparator() {
			public int compare(Object o1, Object o2) {
				FileRecord f1 = (FileRecord) o1;
				FileRecord f2 = (FileRecord) o2;

				if (f1.fh_info == f2.fh_info)
					return 0;
				return f1.fh_info > f2.fh_info ? 1 : -1;
			}
		});
		
		for (Iterator i = list.iterator(); i.hasNext();) {
			long tapenum = 0, offset = 0, len = 0;
			FileRecord fh = (FileRecord) i.next();
			while(fh.fh_info >= SessionHandle.DATA_FILE_MAX_SIZE * (tapenum + 1))
				tapenum++;
			offset = fh.fh_info - tapenum * SessionHandle.DATA_FILE_MAX_SIZE;
			len = fh.fh_size;
			do {
				long new_len = (offset + len > SessionHandle.DATA_FILE_MAX_SIZE)?
						SessionHandle.DATA_FILE_MAX_SIZE - offset : len;
				len -= new_len;
				for (Iterator j = pending_reads.iterator(); j.hasNext();) {
					Data_Read_Request req = (Data_Read_Request) j.next();
					if (req.tape_UID != tapenum)
						continue;
					if ((offset + new_len <= req.offset && req.offset - (offset + new_len) < record_blk)) {
						req.len += req.offset - offset;
						req.offset = offset;
						new_len = 0;
						break;
					} else if (offset >= req.offset + req.len && offset - (req.offset + req.len) < record_blk) {
						req.len = (offset - req.offset) + new_len;
						new_len = 0;
						break;
					} else if (offset >= req.offset && offset <= req.offset + req.len) {
						if (offset + new_len > req.offset + req.len)
							req.len = (offset + new_len) - req.offset;
						new_len = 0;
						break;
					}
				}
				if (new_len > 0) {
					pending_reads.add(new Data_Read_Request(tapenum, offset, new_len));
				}
				tapenum++;
				offset = 0;
			} while (len > 0);
		}	
	}
	
	/**
	 * Restores from the numbered data files "data0", "data1"… under the backup task name instead
	 * of from tape. Connection, recover start and first-pause wait match doTask. Ending the loop
	 * on a missing file and the more patient stop check are what differ.
	 */
	public void doTask_file() throws XdrException {
		NDMP_MOVER_GET_STATE_REPLY movest;
		NDMP_DATA_GET_STATE_REPLY datast;
		int dataAddrType = 1; // Data_Addr_Tcp;
		int tarsu_file_index = 0;

		try {
			data = new DataServer(targetServer.ip);
			data.addObserver(this);
			data.connect(7);
			data.NDMP_CONNECT_CLIENT_AUTH(1, targetAuth.id, targetAuth.pwd);
			if (sourceServer == targetServer) {
				mover = data;
				dataAddrType = 0; // Data_Addr_Local
			} else {
				mover = new DataServer(sourceServer.ip);
				mover.addObserver(this);
				mover.connect(7);
				mover.NDMP_CONNECT_CLIENT_AUTH(1, sourceAuth.id, sourceAuth.pwd);
			}
			
			// substring(8) removes the "Restore_" prefix set by the constructor, giving the backup
			// task name.
			mover.IFT_FILE_OPEN(name.substring(8) + "/" + "data" + (0), 0);
			
			NDMP_MOVER_LISTEN_REPLY listenRep2 = (NDMP_MOVER_LISTEN_REPLY) mover.NDMP_MOVER_LISTEN(1, dataAddrType);
			
			if (dataAddrType == 1) {
				ndmp_addr_1 addr = (ndmp_addr_1) listenRep2.connect_addr.ndmp_addr_d_addr_type;
				data.NDMP_DATA_CONNECT(dataAddrType, addr.ip_addr, addr.port);
			} else {
				data.NDMP_DATA_CONNECT(dataAddrType, null, 0);
			}
			movest = (NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();
			datast = (NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE(); 
			String[] selFiles = null;
			ndmp_name[] nl;
			if (sourceSelFiles.equals("*") || sourceSelFiles.length() == 0) {
				nl = new ndmp_name[1];
			} else {
				selFiles = sourceSelFiles.split(";");
				nl = new ndmp_name[1 + selFiles.length];
			}
			nl[0] = new ndmp_name();
			nl[0].original_path = null;
			nl[0].destination_dir = targetPath;
			for (int i = 1; i < nl.length; i++) {
				nl[i] = new ndmp_name();
				nl[i].original_path = selFiles[i - 1];
			}
			data.NDMP_DATA_START_RECOVER(TYPE, nl, null);
			synchronized (WAIT) {
				log.debug("task doing...");
				if (moverSt != 3 || moverStReason != 3)
					try {
						log.debug("wait on..");
						WAIT.wait();
					} catch (InterruptedException e) {
						status = RestoreTask.STS_ABORTED;
						return;
					}
				if (selFiles == null) {
					// For a full restore, one request with id -1 is put back in the queue on every
					// pass, so each data file is read whole in turn until opening the next one
					// fails.
					pending_reads.add(new Data_Read_Request(-1, 0, SessionHandle.DATA_FILE_MAX_SIZE));
				} else {
					setSelReadRequest_file(parent.getSelectedFileRecords(), movest.record_size);
				}	
				// The loop also goes on while the mover is paused with reason 3, which is what
				// moves the read on to the next file.
				do {
					if (pending_reads.size() <= 0)
						break;
					Data_Read_Request req = null;
					req = (Data_Read_Request) pending_reads.remove(0);
					
					if (req.tape_UID == -1l) // -1 means get new file
						pending_reads.add(req);
					// Closes the file opened for the previous pass, or the first one opened above,
					// before opening the next.
					mover.IFT_FILE_CLOSE();
					try {
						if (req.tape_UID == -1l)
							mover.IFT_FILE_OPEN(name.substring(8) + "/" + "data" + (tarsu_file_index++), 0);
						else
							mover.IFT_FILE_OPEN(name.substring(8) + "/" + "data" + (req.tape_UID), 0);
					} catch (XdrException e) {
						// Only this msg/error pair from the open aborts the mover and ends the
						// loop normally; any other failure propagates and makes the status
						// STS_ERROR.
						if (e.msg == 61445 && e.error == 917504) {
							mover.NDMP_MOVER_ABORT();
							break; 
						} else
							throw e;
					}
					mover.NDMP_MOVER_READ(req.offset, req.len);
					mover.NDMP_MOVER_CONTINUE();
					moverSt = 2;
					try {
						WAIT.wait();
					} catch (InterruptedException e) {
						break;
					}
				} while (moverSt == 2 || dataSt == 1 || moverSt == 3 && moverStReason == 3);
			}
			// Polls for up to 500 seconds. The data side is aborted only after its byte count has
			// matched the mover's for 7 polls in a row, because countStop runs from 5 down to -1
			// and is reset to 5 whenever the counts differ.
			if (moverSt == 3 && (moverStReason == 2 || moverStReason == 3)) {
				int countStop = 5;
				for (int i = 0; i < 500; i++) {
					movest = (NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();
					datast = (NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE();
					if (datast.state == 2)
						break;
					if (movest.data_written == datast.bytes_processed && countStop-- < 0 ) {
						data.NDMP_DATA_ABORT();
						break;
					}
					if (movest.data_written != datast.bytes_processed)
						countStop = 5;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
			movest = (NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();
			datast = (NDMP_DATA_GET_STATE_REPLY) data.NDMP_DATA_GET_STATE();
			if (status != STS_ABORTED) {
				if ((datast.state == 2 && datast.halt_reason == 1) || (datast.state == 2 && datast.halt_reason == 2)) {
					if ((movest.state == 4 && movest.halt_reason == 1) || (movest.state == 3 && (movest.pause_reason == 2 || movest.pause_reason == 3)) || (movest.state == 4 && movest.halt_reason == 2)) {
						status = RestoreTask.STS_FINISH;
				} else
						status = STS_ERROR;
				} else
					status = STS_ERROR;
			}
			System.err.println("doTask_file() - NDMP data state:" + datast.state + " Reason:" + datast.halt_reason + ", mover state:" + movest.state + " Reason:" + movest.halt_reason);
			// The data side is stopped here on every outcome.
			data.NDMP_DATA_STOP();
			if (movest.state == 3)
				mover.NDMP_MOVER_ABORT(); // a paused mover is aborted before it is stopped
			mover.NDMP_MOVER_STOP();
			
			spendTime = (new Date().getTime()) - startTime;
		} catch (XdrException e) {
			if (status != STS_ABORTED)
				status = STS_ERROR;
			throw e;
		} finally {
			log.debug("final task status:" + status);
			parent.taskUpdate_status(this);
			try {
				data.NDMP_CONNECT_CLOSE();
			} catch(Exception e) {}
			try {
				mover.NDMP_CONNECT_CLOSE();
			} catch(Exception e) {}
			if (data != null)
				data.deleteObserver(this);
			if (mover != null)
				mover.deleteObserver(this);
			notifyThread.interrupt();
			notifyThread = new NotifyHandleThread();
		}
	}

	/**
	 * Runs on the thread of the DataServer that raised the notice. It only enqueues and signals,
	 * so it never waits on WAIT, which doTask may be holding.
	 */
	public void update(Observable data, Object notify) {
		synchronized (notifys) {
			notifys.add(notify);
			notifys.notifyAll();
		}
	}
	
	/**
	 * Runs on NotifyHandleThread. Halted and paused notices change the state under WAIT and wake
	 * doTask, connected notices are only recorded, and file-log notices are only logged. A log
	 * message opens a modal error dialog that blocks this thread, and with it any later notices,
	 * until it is dismissed.
	 */
	public void recvNotify(Object notify) {
		if (notify instanceof NDMP_NOTIFY_DATA_HALTED_REQUEST) {
			NDMP_NOTIFY_DATA_HALTED_REQUEST notice = (NDMP_NOTIFY_DATA_HALTED_REQUEST) notify;
			log.debug("Notify:DATA_HALTED reason:" + notice.reason);
			evts.add(new Event(notify));
			parent.taskUpdate_EvtTable(this);
			synchronized (WAIT) {
				dataSt = 2;
				dataStReason = notice.reason;
				WAIT.notifyAll();
			}
		} else if (notify instanceof NDMP_NOTIFY_CONNECTED_REQUEST) {
			NDMP_NOTIFY_CONNECTED_REQUEST notice = (NDMP_NOTIFY_CONNECTED_REQUEST) notify;
			log.debug("Notify:CONNECTED reason:" + notice.reason);
			evts.add(new Event(notify));
			parent.taskUpdate_EvtTable(this);
		} else if (notify instanceof NDMP_NOTIFY_MOVER_HALTED_REQUEST) {
			NDMP_NOTIFY_MOVER_HALTED_REQUEST notice = (NDMP_NOTIFY_MOVER_HALTED_REQUEST) notify;
			log.debug("Notify:MOVER_HALTED reason:" + notice.reason);
			evts.add(new Event(notify));
			parent.taskUpdate_EvtTable(this);
			synchronized (WAIT) {
				moverSt = 4;
				moverStReason = notice.reason;
				WAIT.notifyAll();
			}
		} else if (notify instanceof NDMP_NOTIFY_MOVER_PAUSED_REQUEST) {
			NDMP_NOTIFY_MOVER_PAUSED_REQUEST notice = (NDMP_NOTIFY_MOVER_PAUSED_REQUEST) notify;
			log.debug("Notify:MOVER_PAUSED reason:" + notice.reason);
			evts.add(new Event(notify));
			parent.taskUpdate_EvtTable(this);
			synchronized (WAIT) {
				moverSt = 3;
				moverStReason = notice.reason;
				WAIT.notifyAll();
			}
		} else if (notify instanceof NDMP_LOG_FILE_REQUEST) {
			NDMP_LOG_FILE_REQUEST notice = (NDMP_LOG_FILE_REQUEST) notify;
			log.debug("Notify:LOG_FILE " +notice.name + " err:" + notice.error);
		} else if (notify instanceof NDMP_LOG_MESSAGE_REQUEST) {
			NDMP_LOG_MESSAGE_REQUEST notice = (NDMP_LOG_MESSAGE_REQUEST) notify;
			log.debug("Notify:LOG_MESSAGE " +notice.entry);
			JOptionPane.showMessageDialog(parent, notice.entry, " Error ", JOptionPane.ERROR_MESSAGE);
		} else {
			log.debug("Notify:unknown:" + notify);
		}
	}

	/**
	 * STS_SCHEDULE and any other value not listed map to "UNKNOWN".
	 */
	public String getStatusStr(int s) {
		String selectStatStr="UNKNOWN";
		
		switch (s) {
			case STS_ABORTED:
				selectStatStr = "ABORTED";
				break;
			case STS_ERROR:
				selectStatStr = "ERROR";
				break;
			case STS_NONE_SET:
				selectStatStr = "NONE SET";
				break;
			case STS_READY:
				selectStatStr = "READY";
				break;
			case STS_ACTIVE:
				selectStatStr = "ACTIVE";
				break;
			case STS_FINISH:
				selectStatStr = "FINISH";
				break;
		}
		return selectStatStr;
	}
	
	/**
	 * Returns alias, not name.
	 */
	public String toString() {
		return alias;
	}
}
