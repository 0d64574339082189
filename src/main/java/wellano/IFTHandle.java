/*
 * Serves one session's IFT requests. Each request handler takes the decoded request from
 * session.recPack and builds a reply that echoes the request's sequence while taking its own from
 * session.seq++. It rejects unauthenticated sessions, then sends the reply on session.writeChl.
 * One RandomAccessFile is shared by the open, read, write and close handlers and by fileRead,
 * fileWrite and fileSeek, so IFT_FILE_OPEN must come first. Tape and directory scans run on
 * background threads, and the NOW_SCAN flags allow one of each kind per handler. Scans report each
 * backup head as an IFT_NOTIFY_TASK_RECORD_REQUEST and end with one whose stop_reason is 458752.
 */
package wellano;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import ndmp.data.BackupHead;
import ndmp.data.Schedule;
import ndmp.data.ScheduleInputStream;
import ndmp.data.TapeHead;
import ndmp.data.nEvent;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Xdr;
import xdr.XdrException;

public class IFTHandle {
	static Logger log = Logger.getLogger("ndmp_log");
	SessionHandle session;
	/**
	 * The file opened by IFT_FILE_OPEN, shared by the read, write and seek methods below; null
	 * when none is open or after a close succeeds.
	 */
	RandomAccessFile file = null;
	/**
	 * Mode taken from the last open request; IFT_FILE_WRITE refuses to write unless it is 1.
	 */
	int file_mode;
	/**
	 * Set by IFT_TAPE_START_SCANTASK and cleared by the stop request or by ScanThread when it
	 * ends; ScanThread checks it after each tape file it handles.
	 */
	boolean NOW_SCAN = false;
	/**
	 * Same role for ScanThread_File, which checks it before each directory entry.
	 */
	boolean NOW_SCAN_FILE = false;

	public IFTHandle(SessionHandle s) {
		session = s;
	}

	/**
	 * Wraps the serialized bytes of an add or delete request in a ScheduleInputStream, so the
	 * handlers can read request.count Schedule objects with readObject.
	 */
	private static ObjectInputStream scheduleInput(byte[] data)
			throws IOException {
		return new ScheduleInputStream(data);
	}

	/**
	 * Checks run in this order: authentication, an open tape (tapefd >= 0), Server.loadLib, then
	 * no scan already running, and each failure sends its own error code. The reply is sent before
	 * ScanThread starts, so the client sees the acceptance before any record notification.
	 */
	public void IFT_TAPE_START_SCANTASK() throws XdrException {
		Data.IFT_TAPE_START_SCANTASK_REQUEST request = (Data.IFT_TAPE_START_SCANTASK_REQUEST) session.recPack;
		Data.IFT_TAPE_START_SCANTASK_REPLY ret = (Data.IFT_TAPE_START_SCANTASK_REPLY) Xdr
				.initData("IFT_TAPE_START_SCANTASK_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		if (session.tape.tapefd < 0) {
			ret.head.error = 393216;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		if (!Server.loadLib) {
			ret.head.error = 65536;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		if (NOW_SCAN) {
			ret.head.error = 131072;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		// Set before the thread starts, so a second start request gets 131072 while this scan
		// runs.
		NOW_SCAN = true;

		Xdr.sendData(session.writeChl, ret);
		new ScanThread().start();
	}

	/**
	 * Only clears NOW_SCAN; ScanThread sees this after its current tape file and then sends its
	 * own final stop notification.
	 */
	public void IFT_TAPE_STOP_SCANTASK() throws XdrException {
		Data.IFT_TAPE_STOP_SCANTASK_REQUEST request = (Data.IFT_TAPE_STOP_SCANTASK_REQUEST) session.recPack;
		Data.IFT_TAPE_STOP_SCANTASK_REPLY ret = (Data.IFT_TAPE_STOP_SCANTASK_REPLY) Xdr
				.initData("IFT_TAPE_STOP_SCANTASK_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		NOW_SCAN = false;

		Xdr.sendData(session.writeChl, ret);
	}

	public void IFT_SERVER_DIR_VIEW() throws XdrException {
		Data.IFT_SERVER_DIR_VIEW_REQUEST request = (Data.IFT_SERVER_DIR_VIEW_REQUEST) session.recPack;
		Data.IFT_SERVER_DIR_VIEW_REPLY ret = (Data.IFT_SERVER_DIR_VIEW_REPLY) Xdr
				.initData("IFT_SERVER_DIR_VIEW_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}

		// An empty or null dir_name lists the file system roots instead of a directory.
		createServerDirMsg(ret, request.dir_name, request.file_type_mask);

		// Length sent is the packed entry bytes plus 40.
		Xdr.sendData(session.writeChl, ret, ret.file_name_data.length + 40);
	}

	/**
	 * Opens request.device read-write whatever the requested mode. A missing path is refused only
	 * when mode is 0; for any other mode RandomAccessFile creates the file.
	 */
	public void IFT_FILE_OPEN() throws XdrException {
		Data.IFT_FILE_OPEN_REQUEST request = (Data.IFT_FILE_OPEN_REQUEST) session.recPack;
		Data.IFT_FILE_OPEN_REPLY ret = (Data.IFT_FILE_OPEN_REPLY) Xdr
				.initData("IFT_FILE_OPEN_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;
		log.debug("IFT_FILE_OPEN file:" + request.device);

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		// Example: a missing path with mode 0 gets 917504, while a missing path with mode 1 is
		// created and opened.
		if (!new File(request.device).exists()
				&& request.mode == 0) {
			ret.head.error = 917504;
			Xdr.sendData(session.writeChl, ret);
			return;
		} else {
			try {
				file = new RandomAccessFile(request.device, "rw");
				file_mode = request.mode;
			} catch (Exception e) {
				ret.head.error = 458752;
				Xdr.sendData(session.writeChl, ret);
				return;
			}

		}
		Xdr.sendData(session.writeChl, ret);
	}

	public void IFT_FILE_CLOSE() throws XdrException {
		Data.IFT_FILE_CLOSE_REQUEST request = (Data.IFT_FILE_CLOSE_REQUEST) session.recPack;
		Data.IFT_FILE_CLOSE_REPLY ret = (Data.IFT_FILE_CLOSE_REPLY) Xdr
				.initData("IFT_FILE_CLOSE_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;
		log.debug("IFT_FILE_CLOSE file");

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		// Closing when nothing is open still counts as success.
		if (file == null) {
			Xdr.sendData(session.writeChl, ret);
			return;
		} else {
			try {
				file.close();
			} catch (Exception e) {
				ret.head.error = 458752;
				Xdr.sendData(session.writeChl, ret);
				return;
			}
		}
		// Cleared only after close succeeds; if close throws, file keeps its old value.
		file = null;
		Xdr.sendData(session.writeChl, ret);
	}

	/**
	 * Reads up to request.count bytes from the file's current position and replies with exactly
	 * the bytes read. A result of zero or -1 (end of file) is reported as 786432.
	 */
	public void IFT_FILE_READ() throws XdrException {
		Data.IFT_FILE_READ_REQUEST request = (Data.IFT_FILE_READ_REQUEST) session.recPack;
		Data.IFT_FILE_READ_REPLY ret = (Data.IFT_FILE_READ_REPLY) Xdr
				.initData("IFT_FILE_READ_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		if (file == null) {
			ret.head.error = 393216;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		int count = request.count;
		int rets = 0;
		byte[] buf = new byte[count];
		try {
			rets = file.read(buf, 0, count);
		} catch (Exception e) {
			log.debug("", e);
			ret.head.error = 458752;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		if (rets <= 0) {
			ret.head.error = 786432;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		ret.data_in = new byte[rets];
		System.arraycopy(buf, 0, ret.data_in, 0, rets);
		// Length passed is the data size plus 36, rounded through Tool.align4.
		Xdr.sendData(session.writeChl, ret, Tool.align4(rets + 36));
	}

	/**
	 * Writes the whole payload at the current file position and echoes its length in count; only a
	 * file opened with mode 1 may be written.
	 */
	public void IFT_FILE_WRITE() throws XdrException {
		Data.IFT_FILE_WRITE_REQUEST request = (Data.IFT_FILE_WRITE_REQUEST) session.recPack;
		Data.IFT_FILE_WRITE_REPLY ret = (Data.IFT_FILE_WRITE_REPLY) Xdr
				.initData("IFT_FILE_WRITE_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		if (file == null) {
			ret.head.error = 393216;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		if (file_mode != 1) {
			ret.head.error = 720896;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		try {
			file.write(request.data_out, 0, request.data_out.length);
		} catch (Exception e) {
			log.debug("", e);
			ret.head.error = 458752;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		ret.count = request.data_out.length;
		Xdr.sendData(session.writeChl, ret);
	}

	public void IFT_FILE_CREATE() throws XdrException {
		Data.IFT_FILE_CREATE_REQUEST request = (Data.IFT_FILE_CREATE_REQUEST) session.recPack;
		Data.IFT_FILE_CREATE_REPLY ret = (Data.IFT_FILE_CREATE_REPLY) Xdr
				.initData("IFT_FILE_CREATE_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		File f = new File(request.device);
		// File.mkdir creates one level only and returns false if the directory exists or its
		// parent is missing, so both cases reply 458752.
		if (!f.mkdir()) {
			ret.head.error = 458752;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		Xdr.sendData(session.writeChl, ret);
	}

	/**
	 * The path goes to ScanThread_File, which scans "." when it is null or empty; the reply is
	 * sent before the thread starts.
	 */
	public void IFT_FILE_START_SCANTASK() throws XdrException {
		Data.IFT_FILE_START_SCANTASK_REQUEST req = (Data.IFT_FILE_START_SCANTASK_REQUEST) session.recPack;
		Data.IFT_FILE_START_SCANTASK_REPLY ret = (Data.IFT_FILE_START_SCANTASK_REPLY) Xdr
				.initData("IFT_FILE_START_SCANTASK_REPLY", session.seq++);
		ret.head.reply_sequence = req.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		if (NOW_SCAN_FILE) {
			ret.head.error = 131072;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		NOW_SCAN_FILE = true;
		Xdr.sendData(session.writeChl, ret);
		new ScanThread_File(req.path).start();

	}

	public void IFT_FILE_STOP_SCANTASK() throws XdrException {
		Data.IFT_FILE_STOP_SCANTASK_REQUEST request = (Data.IFT_FILE_STOP_SCANTASK_REQUEST) session.recPack;
		Data.IFT_FILE_STOP_SCANTASK_REPLY ret = (Data.IFT_FILE_STOP_SCANTASK_REPLY) Xdr
				.initData("IFT_FILE_STOP_SCANTASK_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}

		// The running ScanThread_File checks this flag before each entry and stops early once it
		// is false.
		NOW_SCAN_FILE = false;

		Xdr.sendData(session.writeChl, ret);
	}

	/**
	 * With bit 1 of flag set, each schedule is only evaluated by do_schedule_time against the
	 * current time and is never added. Any evaluated schedule left with status 0 or next_time 0
	 * sets ret.error to 1245184. With the bit clear, every schedule is added. Example: flag 3
	 * evaluates, flag 2 adds.
	 */
	public void IFT_SCHEDULE_2ADD() throws XdrException {
		Data.IFT_SCHEDULE_2ADD_REQUEST request = (Data.IFT_SCHEDULE_2ADD_REQUEST) session.recPack;
		Data.IFT_SCHEDULE_ADD_REPLY ret = (Data.IFT_SCHEDULE_ADD_REPLY) Xdr
				.initData("IFT_SCHEDULE_ADD_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		// An exception ends the loop midway, so schedules handled before it stay added and the
		// reply still carries 458752.
		try {
			ObjectInputStream ois = scheduleInput(request.obj_data);
			for (int i = 0; i < request.count; i++) {
				Schedule obj = (Schedule) ois.readObject();
				if ((request.flag & 1) > 0) {
					// group -1 is always evaluated; otherwise the batch delete,
					// sync, split and 'S'-suffixed types are skipped
					if (obj.group == -1
							|| !obj.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_DELBAT)
							&& !obj.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSYNC)
							&& !obj.bu_type.equalsIgnoreCase(ScheduleThread.TYPE_THENSPLIT)
							&& obj.bu_type.charAt(obj.bu_type.length() - 1) != 'S') {
						session.server.scheduleThread.do_schedule_time(obj,
								Calendar.getInstance(), false);
						if (obj.status == 0
								|| obj.next_time == 0)
							ret.error = 1245184;
					}
				} else
					session.server.scheduleThread.addSchedule(obj);
			}
		} catch (Exception e) {
			log.debug("", e);
			ret.head.error = 458752;
		}
		Xdr.sendData(session.writeChl, ret);
	}

	/**
	 * Adds each serialized schedule in turn; if one fails to read or add, the earlier ones stay
	 * added and the reply carries 458752.
	 */
	public void IFT_SCHEDULE_ADD() throws XdrException {
		Data.IFT_SCHEDULE_ADD_REQUEST request = (Data.IFT_SCHEDULE_ADD_REQUEST) session.recPack;
		Data.IFT_SCHEDULE_ADD_REPLY ret = (Data.IFT_SCHEDULE_ADD_REPLY) Xdr
				.initData("IFT_SCHEDULE_ADD_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		try {
			ObjectInputStream ois = scheduleInput(request.obj_data);
			for (int i = 0; i < request.count; i++) {
				Schedule obj = (Schedule) ois.readObject();
				session.server.scheduleThread.addSchedule(obj);
			}
		} catch (Exception e) {
			log.debug("", e);
			ret.head.error = 458752;
		}
		Xdr.sendData(session.writeChl, ret);
	}

	/**
	 * Reads each serialized schedule and passes it to removeSchedule; a failure partway leaves the
	 * earlier removals in effect.
	 */
	public void IFT_SCHEDULE_DEL() throws XdrException {
		Data.IFT_SCHEDULE_DEL_REQUEST request = (Data.IFT_SCHEDULE_DEL_REQUEST) session.recPack;
		Data.IFT_SCHEDULE_DEL_REPLY ret = (Data.IFT_SCHEDULE_DEL_REPLY) Xdr
				.initData("IFT_SCHEDULE_DEL_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		try {
			ObjectInputStream ois = scheduleInput(request.obj_data);
			for (int i = 0; i < request.count; i++) {
				Schedule obj = (Schedule) ois.readObject();
				session.server.scheduleThread.removeSchedule(obj);
			}
		} catch (Exception e) {
			log.debug("", e);
			ret.head.error = 458752;
		}
		Xdr.sendData(session.writeChl, ret);
	}

	/**
	 * Returns one page of schedules starting at start_index. return_count and total_count let the
	 * client ask for the next page. Example: 10 schedules, start 4, and the third one written
	 * passes 2 KB, so return_count is 3 and the next request starts at 7.
	 */
	public void IFT_SCHEDULE_GETALL() throws XdrException {
		Data.IFT_SCHEDULE_GETALL_REQUEST request = (Data.IFT_SCHEDULE_GETALL_REQUEST) session.recPack;
		Data.IFT_SCHEDULE_GETALL_REPLY ret = (Data.IFT_SCHEDULE_GETALL_REPLY) Xdr
				.initData("IFT_SCHEDULE_GETALL_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}

		List l = session.server.scheduleThread.getSchedules();

		// A start_index past the end is refused only when the list is non-empty; an empty list
		// replies with zero entries.
		if (l.size() != 0 && request.start_index >= l.size()) {
			ret.head.error = 589824;
			Xdr.sendData(session.writeChl, ret);
			return;
		}

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// One ObjectOutputStream serves the whole page, so its bytes carry one stream header
			// and must be read back with a single ObjectInputStream.
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			int count = 0;
			int total = l.size();
			for (int i = request.start_index; i < total; i++) {
				oos.writeObject((Schedule) l.get(i));
				oos.flush();
				count++;
				// stop once the serialized data reaches 2 KB
				if (bos.size() >= 1024 * 2)
					break;
			}

			ret.return_count = count;
			ret.total_count = total;

			ret.obj_data = bos.toByteArray();
		} catch (Exception e) {
			log.debug("", e);
			ret.head.error = 458752;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		// Length sent is 48 bytes plus the serialized page.
		Xdr.sendData(session.writeChl, ret, 4 * 12 + ret.obj_data.length);
	}

	/**
	 * Each call replaces session.snapshot with a new SnapshotHandle. The new backup path and
	 * snapshot_time come back on success, and the reply is sent either way, with 1572864 on
	 * failure.
	 */
	public void IFT_SNAPSHOT_CREATE() throws XdrException {
		Data.IFT_SNAPSHOT_CREATE_REQUEST request = (Data.IFT_SNAPSHOT_CREATE_REQUEST) session.recPack;
		Data.IFT_SNAPSHOT_CREATE_REPLY ret = (Data.IFT_SNAPSHOT_CREATE_REPLY) Xdr
				.initData("IFT_SNAPSHOT_CREATE_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}

		String s_str = request.snapshot_str;
		String b_str = request.backup_path;

		session.snapshot = new SnapshotHandle(session.server);
		try {
			ret.new_backup_path = session.snapshot.makeSnapshot(s_str, b_str);
			ret.snapshot_time = session.snapshot.snapshot_time;
		} catch (Exception e) {
			log.debug("", e);
			ret.head.error = 1572864;

		}
		Xdr.sendData(session.writeChl, ret);

	}

	/**
	 * Sent by the server on its own, not in answer to a request, so there is no reply_sequence and
	 * no authentication check; it carries the schedule's times.
	 */
	public void IFT_NOTIFY_SCHEDULE(Schedule schedule) throws XdrException {
		Data.IFT_NOTIFY_SCHEDULE_REQUEST req = (Data.IFT_NOTIFY_SCHEDULE_REQUEST) Xdr
				.initData("IFT_NOTIFY_SCHEDULE_REQUEST", session.seq++);

		req.schedule_last_time = schedule.status;
		req.schedule_last_time = schedule.last_time;
		req.schedule_next_time = schedule.next_time;
		Xdr.sendData(session.writeChl, req);
	}

	/**
	 * Sent by the server on its own with an event index and no reply_sequence.
	 */
	public void IFT_NOTIFY_EVENT(long index) throws XdrException {
		Data.IFT_NOTIFY_EVENT_REQUEST req = (Data.IFT_NOTIFY_EVENT_REQUEST) Xdr
				.initData("IFT_NOTIFY_EVENT_REQUEST", session.seq++);
		req.index = index;

		Xdr.sendData(session.writeChl, req);
	}

	/**
	 * Loads up to request.count events starting at st_index as raw bytes. return_count is the byte
	 * length divided by nEvent.EVT_SIZE, and a null result means no events. Example: a 3 *
	 * EVT_SIZE byte result gives return_count 3.
	 */
	public void IFT_GET_EVENT() throws XdrException {
		Data.IFT_GET_EVENT_REQUEST request = (Data.IFT_GET_EVENT_REQUEST) session.recPack;
		Data.IFT_GET_EVENT_REPLY ret = (Data.IFT_GET_EVENT_REPLY) Xdr
				.initData("IFT_GET_EVENT_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}

		try {
			byte[] b = session.server.evtMgr.loadByte(request.st_index,
					request.count);
			if (b == null) {
				ret.return_count = 0;
			} else
				ret.return_count = b.length / nEvent.EVT_SIZE;
			ret.data = b;

		} catch (Exception e) {
			log.debug("", e);
			ret.head.error = 458752;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		// The explicit length, data plus 44 bytes, is used only when event bytes are present.
		if (ret.return_count > 0)
			Xdr.sendData(session.writeChl, ret, ret.data.length + 4 * 11);
		else
			Xdr.sendData(session.writeChl, ret);

	}

	public void IFT_REMOVE_EVENT() throws XdrException {
		Data.IFT_REMOVE_EVENT_REQUEST request = (Data.IFT_REMOVE_EVENT_REQUEST) session.recPack;
		Data.IFT_REMOVE_EVENT_REPLY ret = (Data.IFT_REMOVE_EVENT_REPLY) Xdr
				.initData("IFT_REMOVE_EVENT_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}

		try {
			// A failed cut still sends a reply, with error 458752.
			session.server.evtMgr.cut(request.st_index);
		} catch (Exception e) {
			log.debug("", e);
			ret.head.error = 458752;
		}
		Xdr.sendData(session.writeChl, ret);
		// Runs after the reply is sent, whether or not the cut succeeded.
		session.server.issueNewEvent(-1L);
	}

	/**
	 * Uses the same tape checks as the scan start, then writes a new TapeHead built from
	 * request.UID as one tape block. The block is zero-filled past the header bytes, and a header
	 * longer than the block fails in put with 458752.
	 */
	public void IFT_WRITE_TAPE_HEADER() throws XdrException {
		Data.IFT_WRITE_TAPE_HEADER_REQUEST request = (Data.IFT_WRITE_TAPE_HEADER_REQUEST) session.recPack;
		Data.IFT_WRITE_TAPE_HEADER_REPLY ret = (Data.IFT_WRITE_TAPE_HEADER_REPLY) Xdr
				.initData("IFT_WRITE_TAPE_HEADER_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		if (session.tape.tapefd < 0) {
			ret.head.error = 393216;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		if (!Server.loadLib) {
			ret.head.error = 65536;
			Xdr.sendData(session.writeChl, ret);
			return;
		}

		ByteBuffer head = ByteBuffer.allocate(session.tape.tape_block_size);
		// The new header is cached on the tape before the write, so the read handler returns it
		// without touching the tape.
		session.tape.tapeHead = new TapeHead(request.UID);

		try {
			head.put(session.tape.tapeHead.toByte());
		} catch (Exception e) {
			ret.head.error = 458752;
			Xdr.sendData(session.writeChl, ret);
			return;
		}

		// This tape control call comes before the header block is written; ReadTapeHeader and
		// ScanThread also issue it before they start.
		session.tape.tapeMtio(4, 0L);
		// handleTapeWrite returns the error in the upper 32 bits of its long; zero there means
		// success.
		int err = (int) (session.tape.handleTapeWrite(head, 0, head.capacity()) >> 32);
		if (err != 0) {
			ret.head.error = 458752;
			ret.error = err;
			Xdr.sendData(session.writeChl, ret);
			return;
		}

		ret.version = session.tape.tapeHead.version;
		ret.UID = session.tape.tapeHead.UID;
		Xdr.sendData(session.writeChl, ret);
	}

	/**
	 * Answers from the cached tapeHead unless it is null or request.force is 1. In that case it
	 * reads one block from the tape and parses it as a TapeHead.
	 */
	public void IFT_READ_TAPE_HEADER() throws XdrException {
		Data.IFT_READ_TAPE_HEADER_REQUEST request = (Data.IFT_READ_TAPE_HEADER_REQUEST) session.recPack;
		Data.IFT_READ_TAPE_HEADER_REPLY ret = (Data.IFT_READ_TAPE_HEADER_REPLY) Xdr
				.initData("IFT_READ_TAPE_HEADER_REPLY", session.seq++);
		ret.head.reply_sequence = request.head.sequence;

		if (!session.isAuth) {
			ret.head.error = 262144;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		if (session.tape.tapefd < 0) {
			ret.head.error = 393216;
			Xdr.sendData(session.writeChl, ret);
			return;
		}
		if (!Server.loadLib) {
			ret.head.error = 65536;
			Xdr.sendData(session.writeChl, ret);
			return;
		}

		if (session.tape.tapeHead == null || request.force == 1) {
			// Cleared first, so a failed read or parse leaves no cached header and the next call
			// reads the tape again.
			session.tape.tapeHead = null;
			ByteBuffer head = ByteBuffer
					.allocate(session.tape.tape_block_size);

			session.tape.tapeMtio(4, 0L);
			int err = (int) (session.tape.handleTapeRead(head, 0, head
					.capacity()) >> 32);
			if (err != 0) {
				ret.head.error = 458752;
				ret.error = err;
				Xdr.sendData(session.writeChl, ret);
				return;
			}
			try {
				session.tape.tapeHead = TapeHead.toObj(head.array());

			} catch (Exception e) {
				log.debug("", e);
				// A block that is read but cannot be parsed gets 1638400 in both error fields,
				// unlike a tape read failure, which puts the device error in ret.error.
				ret.head.error = 1638400;
				ret.error = 1638400;
				Xdr.sendData(session.writeChl, ret);
				return;
			}
		}
		log.debug("IFT_READ_TAPE_HEADER :" + session.tape.tapeHead);
		ret.version = session.tape.tapeHead.version;
		ret.UID = session.tape.tapeHead.UID;
		Xdr.sendData(session.writeChl, ret);
	}

	/**
	 * Writes through the open file's channel. The channel shares its position with the
	 * RandomAccessFile, so these helpers and the read and write handlers move the same position.
	 * They need an open file.
	 */
	public int fileWrite(ByteBuffer bb) throws IOException {
		return file.getChannel().write(bb);
	}

	public int fileRead(ByteBuffer bb) throws IOException {
		return file.getChannel().read(bb);
	}

	/**
	 * Returns the position after the seek, which is len itself for any non-negative len.
	 */
	public long fileSeek(long len) throws IOException {
		file.seek(len);
		return file.getFilePointer();
	}

	/**
	 * Closes the open file, if any, ignoring errors, and always leaves file null; this is safe to
	 * call when nothing is open.
	 */
	public void release_File() {
		try {
			if (file != null)
				file.close();
		} catch (Exception e) {
		}

		file = null;
	}

	/**
	 * Entry layout: 2-byte name length in chars, 1 type byte, 1 padding byte, 8-byte size, 8-byte
	 * modification time, then the name in UTF-16BE. Example: "a.txt" takes 2+1+1+8+8+10 = 30
	 * bytes.
	 */
	private void writeFileInforEntry(DataOutputStream dos, File file,
			String display) throws IOException {
		dos.writeShort(display.length());
		// 1 = directory, 2 = file
		int type = (file.isDirectory()) ? 1
				: 2;
		dos.writeByte(type);
		dos.writeByte(0); // padding
		if (type == 2)
			dos.writeLong(file.length());
		else
			dos.writeLong(0);
		// lastModified is in milliseconds since the epoch, and 0 when unknown.
		dos.writeLong((long) file.lastModified());
		dos.write(display.getBytes("UTF-16BE"));
	}

	/**
	 * Packs one entry per listed item into ret.file_name_data: absolute paths for roots, bare
	 * names inside a directory. A missing path or a path that is not a directory returns early
	 * without setting file_name_data.
	 */
	private void createServerDirMsg(
			Data.IFT_SERVER_DIR_VIEW_REPLY ret, String dirname, int file_type_mask) {
		File[] viewList;
		boolean isroot = false;
		boolean isdir;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		FileSystemView fsv = FileSystemView.getFileSystemView();

		try {
			if ((dirname == null) || (dirname.length() == 0)) {
				viewList = File.listRoots();
				isroot = true;
			} else {
				File dir = new File(dirname);
				if (!dir.exists() || !dir.isDirectory()) {
					return;
				}
				// listFiles returns null for an unreadable directory; the loop then throws, and
				// the catch below only logs it.
				viewList = dir.listFiles();
			}
			String thisEntry;
			String display;
			File thisFile;
			int totalCount = viewList.length;
			for (int i = 0; i < totalCount; i++) {
				boolean isFloppy = false;
				thisFile = (File) viewList[i];
				// floppy drives are left out of the listing
				isFloppy = fsv.isFloppyDrive(thisFile);
				if (isFloppy)
					continue;
				thisEntry = null;
				display = null;
				if (isroot) {
					thisEntry = thisFile.getAbsolutePath();
					display = thisEntry;
				} else {
					thisEntry = thisFile.getName();
					display = thisEntry;
				}
				isdir = thisFile.isDirectory();
				// mask bit 1 = directories, bit 2 = files
				if (isdir && (file_type_mask & 1) > 0) {
					writeFileInforEntry(dos, thisFile, display);
				} else if (thisFile.isFile()
						&& (file_type_mask & 2) > 0) {
					writeFileInforEntry(dos, thisFile, display);
				}
			}
			dos.flush();
			dos.close();
			ret.file_name_data = bos.toByteArray();
		} catch (Exception ex) {
			log.debug("", ex);
		}

	}

	/**
	 * Looks in one directory for subdirectories whose names contain "BackupTask". It reads the
	 * first 1024 bytes of each one's "head" file and sends them as a record once BackupHead
	 * accepts them. Entries that fail to read or parse are logged and skipped.
	 */
	class ScanThread_File extends Thread {
		Data.IFT_NOTIFY_TASK_RECORD_REQUEST notify;
		/**
		 * Buffer reused for every head file, and the same array is handed to each notification as
		 * its record.
		 */
		byte[] bb = new byte[1024];
		String path;

		public ScanThread_File(String path) {
			// A null or empty path falls back to the current directory.
			if (path == null || path.length() == 0)
				this.path = ".";
			else
				this.path = path;
		}

		public void run() {
			try {
				File f = new File(path);
				// A missing or non-directory path gets a single stop notification with 458752 and
				// no records.
				if (!f.exists() || !f.isDirectory()) {
					notify = (Data.IFT_NOTIFY_TASK_RECORD_REQUEST) Xdr
							.initData("IFT_NOTIFY_TASK_RECORD_REQUEST",
									session.seq++);
					notify.stop_reason = 458752;
					Xdr.sendData(session.writeChl, notify);
					return;
				}
				File[] pool = f.listFiles();
				for (int i = 0; NOW_SCAN_FILE && i < pool.length; i++) {
					if (pool[i].getName().indexOf("BackupTask") != -1
							&& pool[i].isDirectory()) {
						try {
							BufferedInputStream bin = new BufferedInputStream(
									new FileInputStream(pool[i].getCanonicalPath()
											+ "/" + "head"));
							bin.read(bb, 0, bb.length);
							bin.close();
							// throws if the record is not a valid backup head
							BackupHead.toObj(bb);
							notify = (Data.IFT_NOTIFY_TASK_RECORD_REQUEST) Xdr
									.initData("IFT_NOTIFY_TASK_RECORD_REQUEST",
											session.seq++);
							notify.stop_reason = 0;
							notify.record = bb;
							Xdr.sendData(session.writeChl, notify,
									bb.length + 40);
						} catch (Exception e) {
							log.debug("", e);
						}
					}
				}
				// The normal end, either out of entries or stopped by the flag, also reports
				// 458752 as its stop_reason.
				notify = (Data.IFT_NOTIFY_TASK_RECORD_REQUEST) Xdr.initData(
						"IFT_NOTIFY_TASK_RECORD_REQUEST", session.seq++);
				notify.stop_reason = 458752;
				Xdr.sendData(session.writeChl, notify);

			} catch (Exception e) {
				log.debug("", e);
			}
			log.debug("ScanThread_File: stop");
			// Cleared when the thread finishes, so a new file scan can be started.
			NOW_SCAN_FILE = false;
		}

	}

	// Scans the tape file by file and reports each backup head found
	class ScanThread extends Thread {
		Data.IFT_NOTIFY_TASK_RECORD_REQUEST notify;
		/**
		 * Sized once from the tape block size when IFT_TAPE_START_SCANTASK creates the thread, and
		 * reused for every block read.
		 */
		ByteBuffer gbuf = ByteBuffer
				.allocate(session.tape.tape_block_size);

		public void run() {
			try {
				// A failure of this first tape control call sends a stop notification and returns
				// before the scan loop.
				int err = (int) (session.tape.tapeMtio(4, 0L) >> 32);
				if (err != 0) {
					notify = (Data.IFT_NOTIFY_TASK_RECORD_REQUEST) Xdr
							.initData("IFT_NOTIFY_TASK_RECORD_REQUEST",
									session.seq++);
					notify.stop_reason = 458752;
					Xdr.sendData(session.writeChl, notify);
					return;
				}

				// count goes up by one per loop pass and is sent as file_offset with each record.
				int count = 0;
				for (; true; count++) {

					// The log labels this call NDMP_MTIO_FSF. Error 1100 and any other nonzero
					// error both end the scan; they only take separate branches for logging.
					err = (int) (session.tape.tapeMtio(0, 1L) >> 32);
					if (err == 1100) {
						log.debug("ScanThread->tapeMtio:NDMP_MTIO_FSF 0 "
								+ TapeScsiHandle.FormatMessage(err));
						break;
					}
					if (err != 0) {
						log.debug("ScanThread->tapeMtio:NDMP_MTIO_FSF 0 "
								+ TapeScsiHandle.FormatMessage(err));
						break;
					}
					// These two tape control calls run before each block read; their results are
					// not checked.
					session.tape.tapeMtio(1, 1L);
					session.tape.tapeMtio(3, 1L);
					long rets = session.tape.handleTapeRead(gbuf, 0,
							session.tape.tape_block_size);
					err = (int) (rets >> 32);
					int allores = (int) (rets);
					// The low 32 bits hold the bytes read, so a read ends the scan only when it
					// both reports an error and returns no bytes. Example: an error with 512 bytes
					// read still goes on to parse.
					if (err != 0 && allores <= 0)
						break;

					try {
						// Blocks that do not parse as a BackupHead are logged and skipped, and the
						// scan moves on to the next file.
						BackupHead bh = BackupHead.toObj(gbuf.array());
						notify = (Data.IFT_NOTIFY_TASK_RECORD_REQUEST) Xdr
								.initData("IFT_NOTIFY_TASK_RECORD_REQUEST",
										session.seq++);
						notify.stop_reason = 0;
						notify.record = gbuf.array();
						notify.file_offset = count;
						Xdr.sendData(session.writeChl, notify,
								gbuf.array().length + 40);
						log.debug("ScanThread->notify:" + bh);

					} catch (Exception e) {
						log.debug("ScanThread->Xfer to BackupHead err", e);
					}

					err = (int) (session.tape.tapeMtio(0, 1L) >> 32);
					if (err != 0) {
						log.debug("ScanThread->tapeMtio:NDMP_MTIO_FSF 1"
								+ " err:"
								+ TapeScsiHandle.FormatMessage(err));
						break;
					}

					// Checked only after a full file step, so a stop request takes effect after
					// the current block.
					if (!NOW_SCAN)// stop
						break;
				}
			} catch (Exception e) {
				log.debug("", e);
			}
			// Reached after any break or exception in the loop, so the client always gets a final
			// 458752 stop notification there.
			try {
				notify = (Data.IFT_NOTIFY_TASK_RECORD_REQUEST) Xdr.initData(
						"IFT_NOTIFY_TASK_RECORD_REQUEST", session.seq++);
				notify.stop_reason = 458752;
				Xdr.sendData(session.writeChl, notify);
			} catch (XdrException e) {
				log.debug("", e);
			}
			log.debug("ScanThread: stop");
			NOW_SCAN = false;
			return;
		}
	}
}
