package peltarel.data;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.snapshot.SnapshotCmd;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ndmp.data.BackupHead;
import ndmp.data.FileNode;
import ndmp.data.ScheduleInputStream;
import ndmp.data.nEvent;

import org.apache.log4j.Logger;

import xdr.Cmd;
import xdr.Data;
import xdr.Ndmp;
import xdr.Xdr;
import xdr.XdrException;

/**
 * Client side of one backup (NDMP) server: its address, what was last read from it (tape devices,
 * schedules, snapshot volumes, database settings, scanned backup records) and one connection to
 * it at a time.
 * <p>
 * connect() opens the connection and starts a reader thread. Each NDMP_* / IFT_* method sends one
 * request and waits for the reply carrying its sequence number; a reply with an error throws an
 * XdrException (error = head error or reply error, errCode = reply error). Messages the server
 * sends on its own (notifications, file history, logs, scan records) go to the observers, and an
 * unexpected end of the connection is reported to them as an IFT_CONNECT_BROKEN_REQUEST.
 */
public class DataServer extends Observable implements Runnable {
	static Logger log = Logger.getLogger("ndmp_log");

	/** port of the snapshot agent (and controller agent) on the server host */
	public static final int AGENT_PORT = 58632;

	public String ip;
	public int port = Ndmp.NDMPPORT;

	public String hostname;
	public String os_type;
	public String os_vers;

	/** tape devices of the server, null when it reports none */
	public Data.ndmp_device_info[] tape_devices;
	public List schedules = new ArrayList();
	/** backup records (BackupHead) found by the last scanBackupHeads */
	public ArrayList backupHeads = new ArrayList();

	/** host disk (SnapVol) to the controller object behind it (BAS, BAT) */
	public HashMap disk2ld = new HashMap();
	public ArrayList dbsettings = new ArrayList();
	public boolean isSnapshotAgentSupport = false;
	public boolean isVdsSupport = false;

	Socket sock;
	DataInputStream in;
	WritableByteChannel writeChl;
	int seq = 1;
	/** counts the connections, so waiters of an earlier one never take a later one for theirs */
	volatile int gen = 0;
	volatile boolean closing = false;
	/**
	 * Its lock guards sock, in, writeChl, seq, gen, closing and the map itself; the map keys
	 * replies by reply_sequence until request() takes them.
	 */
	final HashMap replies = new HashMap();

	public DataServer(String ip) {
		this.ip = ip;
	}

	public String toString() {
		return ip;
	}

	/**
	 * Opens a new connection (closing any earlier one) and sends NDMP_CONNECT_OPEN.
	 *
	 * @param timeout seconds to wait for the TCP connection
	 */
	public void connect(int timeout) throws XdrException {
		// Closing first sets closing, so the old reader ends without reporting
		// IFT_CONNECT_BROKEN_REQUEST.
		closeSocket();
		Socket s = new Socket();
		try {
			// Timeout is in seconds; 0 waits without limit.
			s.connect(new InetSocketAddress(ip, port), timeout * 1000);
			synchronized (replies) {
				sock = s;
				in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				writeChl = Channels.newChannel(s.getOutputStream());
				// Sequence numbers restart at 1 on every connection; gen++ is what keeps an old
				// waiter from taking a new reply with the same number.
				seq = 1;
				gen++;
				closing = false;
				replies.clear();
			}
		} catch (IOException e) {
			try {
				s.close();
			} catch (IOException e1) {
			}
			throw new XdrException("connect " + ip + ":" + port + " " + e.getMessage(),
					Ndmp.NDMP_CONNECT_ERR, Cmd.NDMP_CONNECT_OPEN);
		}
		// The reader must run before the first request, since request() only waits for replies the
		// reader files. As a daemon thread it does not keep the JVM alive.
		Thread reader = new Thread(this, "DataServer " + ip);
		reader.setDaemon(true);
		reader.start();
		NDMP_CONNECT_OPEN(Ndmp.NDMPVER);
	}

	/**
	 * Reader thread: one message at a time, each a record mark and its body.
	 */
	public void run() {
		// Captured once, so this reader stays on its own connection after connect() swaps sock and
		// in.
		DataInputStream din = in;
		Socket mySock = sock;
		try {
			while (true) {
				int mark = din.readInt();
				// The high bit of an XDR record mark flags the last fragment; the low 31 bits are
				// the length. Mark 0x80000010 gives len 16 and a 20-byte msg.
				int len = mark & 0x7fffffff;
				byte[] msg = new byte[len + 4];
				// The mark is kept at the front so Xdr.toObj gets the message as it came off the
				// wire.
				ByteBuffer.wrap(msg).putInt(mark);
				din.readFully(msg, 4, len);
				Object obj;
				try {
					obj = Xdr.toObj(ByteBuffer.wrap(msg));
				} catch (XdrException e) {
					// a message this client can't read is skipped
					log.debug("", e);
					continue;
				}
				if (obj == null) {
					continue;
				}
				log.debug("Receive:" + obj);
				// Every message class has a public "head" field, so it is read by reflection.
				Data.ndmp_header head = (Data.ndmp_header) obj.getClass()
						.getField("head").get(obj);
				if (head.message_type == Ndmp.NDMP_REPLY) {
					synchronized (replies) {
						replies.put(new Integer(head.reply_sequence), obj);
						replies.notifyAll();
					}
				} else {
					// Observers run on this reader thread. A request() made from inside an
					// observer waits for a reply that only this thread can read, so it never
					// returns.
					setChanged();
					notifyObservers(obj);
				}
			}
		} catch (Exception e) {
			log.debug("DataServer " + ip + " reader stop: " + e);
		}
		boolean broken;
		synchronized (replies) {
			// Only the reader of the current socket, when nobody asked to close, reports a broken
			// connection; readers of earlier connections end silently.
			broken = (mySock == sock) && !closing;
			if (mySock == sock) {
				closing = true;
			}
			// Wakes waiting requests so they see closing and throw instead of waiting forever.
			replies.notifyAll();
		}
		try {
			mySock.close();
		} catch (IOException e) {
		}
		if (broken) {
			try {
				setChanged();
				notifyObservers(Xdr.initData("IFT_CONNECT_BROKEN_REQUEST", 0));
			} catch (XdrException e) {
				log.debug("", e);
			}
		}
	}

	private void closeSocket() {
		Socket s;
		synchronized (replies) {
			s = sock;
			closing = true;
			replies.notifyAll();
		}
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Makes a request object of the given message with the next sequence number.
	 */
	private Object newRequest(String msg) throws XdrException {
		// seq++ under the lock gives concurrent callers distinct sequence numbers.
		synchronized (replies) {
			if (sock == null || closing) {
				throw new XdrException("Not connected to " + ip, Ndmp.NDMP_CONNECT_ERR, 0);
			}
			return Xdr.initData(msg + "_REQUEST", seq++);
		}
	}

	/**
	 * Sends a request and waits for its reply; throws when the reply carries an error or the
	 * connection ends first.
	 */
	private Object request(Object req) throws XdrException {
		int reqSeq = getHead(req).sequence;
		// gen is read before sending. If connect() runs meanwhile, the wait throws rather than
		// returning a reply to a different request that got the same number on the new connection.
		int myGen = gen;
		send(req);
		Object rep;
		synchronized (replies) {
			Integer key = new Integer(reqSeq);
			while (!replies.containsKey(key) || myGen != gen) {
				if (closing || myGen != gen) {
					throw new XdrException("Connection to " + ip + " closed", Ndmp.NDMP_CONNECT_ERR,
							getHead(req).message);
				}
				try {
					replies.wait();
				} catch (InterruptedException e) {
					throw new XdrException("Interrupted", Ndmp.NDMP_UNDEFINED_ERR, getHead(req).message);
				}
			}
			rep = replies.remove(key);
		}
		// Throws XdrException when the reply's sequence does not match or it carries an error.
		Xdr.checkSeqAndError(rep, reqSeq);
		return rep;
	}

	private void send(Object req) throws XdrException {
		WritableByteChannel ch = writeChl;
		if (ch == null) {
			throw new XdrException("Not connected to " + ip, Ndmp.NDMP_CONNECT_ERR, 0);
		}
		try {
			Xdr.sendData(ch, req);
		} catch (XdrException e) {
			// the channel failed
			throw new XdrException(e.str, Ndmp.NDMP_CONNECT_ERR, getHead(req).message);
		}
	}

	private static Data.ndmp_header getHead(Object obj) throws XdrException {
		try {
			return (Data.ndmp_header) obj.getClass().getField("head").get(obj);
		} catch (Exception e) {
			throw new XdrException("No head in " + obj, Ndmp.NDMP_XDR_ENCODE_ERR, 0);
		}
	}

	// ---------------------------------------------------------------- connect / config

	public Object NDMP_CONNECT_OPEN(int protocol_version) throws XdrException {
		Data.NDMP_CONNECT_OPEN_REQUEST req = (Data.NDMP_CONNECT_OPEN_REQUEST) newRequest("NDMP_CONNECT_OPEN");
		req.protocol_version = protocol_version;
		return request(req);
	}

	/**
	 * @param auth_type 0 none, 1 text (id and password), 2 MD5 (password digested with the
	 *            server's challenge)
	 */
	public Object NDMP_CONNECT_CLIENT_AUTH(int auth_type, String id, String pwd) throws XdrException {
		Data.ndmp_auth_data auth = new Data.ndmp_auth_data();
		auth.auth_type = auth_type;
		if (auth_type == Ndmp.NDMP_AUTH_TEXT) {
			Data.ndmp_auth_data_1 text = new Data.ndmp_auth_data_1();
			text.auth_id = id;
			text.auth_password = pwd;
			auth.ndmp_auth_data_d_auth_type = text;
		} else if (auth_type == Ndmp.NDMP_AUTH_MD5) {
			// MD5 costs an extra round trip first, to fetch the server's challenge the digest is
			// made with.
			Data.NDMP_CONFIG_GET_AUTH_ATTR_REPLY attr = (Data.NDMP_CONFIG_GET_AUTH_ATTR_REPLY) NDMP_CONFIG_GET_AUTH_ATTR(auth_type);
			Data.ndmp_auth_data_2 md5 = new Data.ndmp_auth_data_2();
			md5.auth_id = id;
			md5.auth_digest_fix16 = Xdr.md5Digest(attr.server_attr.challenge_fix64, pwd);
			auth.ndmp_auth_data_d_auth_type = md5;
		}
		// For NDMP_AUTH_NONE only auth_type is sent, with no id or password.
		Data.NDMP_CONNECT_CLIENT_AUTH_REQUEST req = (Data.NDMP_CONNECT_CLIENT_AUTH_REQUEST) newRequest("NDMP_CONNECT_CLIENT_AUTH");
		req.auth_data = auth;
		return request(req);
	}

	/**
	 * Tells the server to end the session and closes the connection; does nothing when not
	 * connected.
	 */
	public void NDMP_CONNECT_CLOSE() throws XdrException {
		// Returns silently when not connected or already closing.
		Object req;
		try {
			req = newRequest("NDMP_CONNECT_CLOSE");
		} catch (XdrException e) {
			return;
		}
		try {
			// The reply is not waited for, since the server ends the session. The socket is closed
			// even when the send fails.
			send(req);
		} finally {
			closeSocket();
		}
	}

	public Object NDMP_CONFIG_GET_AUTH_ATTR(int auth_type) throws XdrException {
		Data.NDMP_CONFIG_GET_AUTH_ATTR_REQUEST req = (Data.NDMP_CONFIG_GET_AUTH_ATTR_REQUEST) newRequest("NDMP_CONFIG_GET_AUTH_ATTR");
		req.auth_type = auth_type;
		return request(req);
	}

	public Object NDMP_CONFIG_GET_HOST_INFO() throws XdrException {
		return request(newRequest("NDMP_CONFIG_GET_HOST_INFO"));
	}

	public Object NDMP_CONFIG_GET_TAPE_INFO() throws XdrException {
		return request(newRequest("NDMP_CONFIG_GET_TAPE_INFO"));
	}

	// ---------------------------------------------------------------- data

	public Object NDMP_DATA_GET_STATE() throws XdrException {
		return request(newRequest("NDMP_DATA_GET_STATE"));
	}

	/**
	 * @param addr_type 0 local (data and mover in one session), 1 TCP to ip_addr:port
	 */
	public Object NDMP_DATA_CONNECT(int addr_type, byte[] ip_addr, int port) throws XdrException {
		Data.NDMP_DATA_CONNECT_REQUEST req = (Data.NDMP_DATA_CONNECT_REQUEST) newRequest("NDMP_DATA_CONNECT");
		req.addr = new Data.ndmp_addr();
		req.addr.addr_type = addr_type;
		// For local addressing ip_addr and port are ignored.
		if (addr_type == Ndmp.NDMP_ADDR_TCP) {
			Data.ndmp_addr_1 tcp = new Data.ndmp_addr_1();
			tcp.ip_addr = ip_addr;
			tcp.port = port;
			req.addr.ndmp_addr_d_addr_type = tcp;
		}
		return request(req);
	}

	public Object NDMP_DATA_START_BACKUP(String bu_type, Data.ndmp_pval[] env) throws XdrException {
		Data.NDMP_DATA_START_BACKUP_REQUEST req = (Data.NDMP_DATA_START_BACKUP_REQUEST) newRequest("NDMP_DATA_START_BACKUP");
		req.bu_type = bu_type;
		req.env = env;
		return request(req);
	}

	public Object NDMP_DATA_START_RECOVER(String bu_type, Data.ndmp_name[] nlist, Data.ndmp_pval[] env) throws XdrException {
		Data.NDMP_DATA_START_RECOVER_REQUEST req = (Data.NDMP_DATA_START_RECOVER_REQUEST) newRequest("NDMP_DATA_START_RECOVER");
		req.bu_type = bu_type;
		req.nlist = nlist;
		req.env = env;
		return request(req);
	}

	public Object NDMP_DATA_ABORT() throws XdrException {
		return request(newRequest("NDMP_DATA_ABORT"));
	}

	public Object NDMP_DATA_STOP() throws XdrException {
		return request(newRequest("NDMP_DATA_STOP"));
	}

	// ---------------------------------------------------------------- mover

	public Object NDMP_MOVER_GET_STATE() throws XdrException {
		return request(newRequest("NDMP_MOVER_GET_STATE"));
	}

	/**
	 * @param mode 0 read (backup), 1 write (restore)
	 * @param addr_type 0 local, 1 TCP; the reply's connect_addr tells where the mover listens
	 */
	public Object NDMP_MOVER_LISTEN(int mode, int addr_type) throws XdrException {
		Data.NDMP_MOVER_LISTEN_REQUEST req = (Data.NDMP_MOVER_LISTEN_REQUEST) newRequest("NDMP_MOVER_LISTEN");
		req.mode = mode;
		req.addr_type = addr_type;
		return request(req);
	}

	public Object NDMP_MOVER_CONTINUE() throws XdrException {
		return request(newRequest("NDMP_MOVER_CONTINUE"));
	}

	public Object NDMP_MOVER_ABORT() throws XdrException {
		return request(newRequest("NDMP_MOVER_ABORT"));
	}

	public Object NDMP_MOVER_STOP() throws XdrException {
		return request(newRequest("NDMP_MOVER_STOP"));
	}

	public Object NDMP_MOVER_READ(long offset, long length) throws XdrException {
		Data.NDMP_MOVER_READ_REQUEST req = (Data.NDMP_MOVER_READ_REQUEST) newRequest("NDMP_MOVER_READ");
		req.offset = offset;
		req.length = length;
		return request(req);
	}

	public Object NDMP_MOVER_SET_RECORD_SIZE(int len) throws XdrException {
		Data.NDMP_MOVER_SET_RECORD_SIZE_REQUEST req = (Data.NDMP_MOVER_SET_RECORD_SIZE_REQUEST) newRequest("NDMP_MOVER_SET_RECORD_SIZE");
		req.len = len;
		return request(req);
	}

	// ---------------------------------------------------------------- tape

	/**
	 * @param mode 0 read, 1 read/write
	 */
	public Object NDMP_TAPE_OPEN(String device, int mode) throws XdrException {
		Data.NDMP_TAPE_OPEN_REQUEST req = (Data.NDMP_TAPE_OPEN_REQUEST) newRequest("NDMP_TAPE_OPEN");
		req.device = device;
		req.mode = mode;
		return request(req);
	}

	public Object NDMP_TAPE_GET_STATE() throws XdrException {
		return request(newRequest("NDMP_TAPE_GET_STATE"));
	}

	/**
	 * @param tape_op one of Ndmp.NDMP_MTIO_*
	 */
	public Object NDMP_TAPE_MTIO(int tape_op, int count) throws XdrException {
		Data.NDMP_TAPE_MTIO_REQUEST req = (Data.NDMP_TAPE_MTIO_REQUEST) newRequest("NDMP_TAPE_MTIO");
		req.tape_op = tape_op;
		req.count = count;
		return request(req);
	}

	public Object NDMP_TAPE_WRITE(byte[] data_out) throws XdrException {
		Data.NDMP_TAPE_WRITE_REQUEST req = (Data.NDMP_TAPE_WRITE_REQUEST) newRequest("NDMP_TAPE_WRITE");
		req.data_out = data_out;
		return request(req);
	}

	public Object NDMP_TAPE_READ(int count) throws XdrException {
		Data.NDMP_TAPE_READ_REQUEST req = (Data.NDMP_TAPE_READ_REQUEST) newRequest("NDMP_TAPE_READ");
		req.count = count;
		return request(req);
	}

	// ---------------------------------------------------------------- files on the server

	public Object IFT_SERVER_DIR_VIEW(String dir_name, int file_type_mask) throws XdrException {
		Data.IFT_SERVER_DIR_VIEW_REQUEST req = (Data.IFT_SERVER_DIR_VIEW_REQUEST) newRequest("IFT_SERVER_DIR_VIEW");
		req.dir_name = dir_name;
		req.file_type_mask = file_type_mask;
		return request(req);
	}

	/**
	 * @param mode 0 read an existing file, 1 write
	 */
	public Object IFT_FILE_OPEN(String device, int mode) throws XdrException {
		Data.IFT_FILE_OPEN_REQUEST req = (Data.IFT_FILE_OPEN_REQUEST) newRequest("IFT_FILE_OPEN");
		req.device = device;
		req.mode = mode;
		return request(req);
	}

	public Object IFT_FILE_CLOSE() throws XdrException {
		return request(newRequest("IFT_FILE_CLOSE"));
	}

	public Object IFT_FILE_READ(int count) throws XdrException {
		Data.IFT_FILE_READ_REQUEST req = (Data.IFT_FILE_READ_REQUEST) newRequest("IFT_FILE_READ");
		req.count = count;
		return request(req);
	}

	public Object IFT_FILE_WRITE(byte[] data_out) throws XdrException {
		Data.IFT_FILE_WRITE_REQUEST req = (Data.IFT_FILE_WRITE_REQUEST) newRequest("IFT_FILE_WRITE");
		req.data_out = data_out;
		return request(req);
	}

	/**
	 * Creates a directory on the server.
	 */
	public Object IFT_FILE_CREATE(String device) throws XdrException {
		Data.IFT_FILE_CREATE_REQUEST req = (Data.IFT_FILE_CREATE_REQUEST) newRequest("IFT_FILE_CREATE");
		req.device = device;
		return request(req);
	}

	public Object IFT_FILE_START_SCANTASK(String path) throws XdrException {
		Data.IFT_FILE_START_SCANTASK_REQUEST req = (Data.IFT_FILE_START_SCANTASK_REQUEST) newRequest("IFT_FILE_START_SCANTASK");
		req.path = path;
		return request(req);
	}

	public Object IFT_TAPE_START_SCANTASK() throws XdrException {
		return request(newRequest("IFT_TAPE_START_SCANTASK"));
	}

	public Object IFT_SNAPSHOT_CREATE(String backup_path, String snapshot_str) throws XdrException {
		Data.IFT_SNAPSHOT_CREATE_REQUEST req = (Data.IFT_SNAPSHOT_CREATE_REQUEST) newRequest("IFT_SNAPSHOT_CREATE");
		req.backup_path = backup_path;
		req.snapshot_str = snapshot_str;
		return request(req);
	}

	public Object IFT_WRITE_TAPE_HEADER(long UID) throws XdrException {
		Data.IFT_WRITE_TAPE_HEADER_REQUEST req = (Data.IFT_WRITE_TAPE_HEADER_REQUEST) newRequest("IFT_WRITE_TAPE_HEADER");
		req.UID = UID;
		return request(req);
	}

	/**
	 * @param force 1 reads the header from the tape again, 0 may return the one already read
	 */
	public Object IFT_READ_TAPE_HEADER(int force) throws XdrException {
		Data.IFT_READ_TAPE_HEADER_REQUEST req = (Data.IFT_READ_TAPE_HEADER_REQUEST) newRequest("IFT_READ_TAPE_HEADER");
		req.force = force;
		return request(req);
	}

	// ---------------------------------------------------------------- schedules and events

	public Object IFT_SCHEDULE_ADD(List schedules) throws XdrException {
		Data.IFT_SCHEDULE_ADD_REQUEST req = (Data.IFT_SCHEDULE_ADD_REQUEST) newRequest("IFT_SCHEDULE_ADD");
		req.count = schedules.size();
		req.obj_data = toObjData(schedules);
		return request(req);
	}

	/**
	 * @param flag 0 adds the schedules; bit 1 only asks the server whether they would run
	 */
	public Object IFT_SCHEDULE_ADD(List schedules, int flag) throws XdrException {
		Data.IFT_SCHEDULE_2ADD_REQUEST req = (Data.IFT_SCHEDULE_2ADD_REQUEST) newRequest("IFT_SCHEDULE_2ADD");
		req.flag = flag;
		req.count = schedules.size();
		req.obj_data = toObjData(schedules);
		return request(req);
	}

	public Object IFT_SCHEDULE_DEL(List schedules) throws XdrException {
		Data.IFT_SCHEDULE_DEL_REQUEST req = (Data.IFT_SCHEDULE_DEL_REQUEST) newRequest("IFT_SCHEDULE_DEL");
		req.count = schedules.size();
		req.obj_data = toObjData(schedules);
		return request(req);
	}

	/**
	 * Reads one page of schedules from start_index into out; the reply tells return_count and
	 * total_count.
	 */
	public Object IFT_SCHEDULE_GETALL(int start_index, List out) throws XdrException {
		Data.IFT_SCHEDULE_GETALL_REQUEST req = (Data.IFT_SCHEDULE_GETALL_REQUEST) newRequest("IFT_SCHEDULE_GETALL");
		req.start_index = start_index;
		Data.IFT_SCHEDULE_GETALL_REPLY rep = (Data.IFT_SCHEDULE_GETALL_REPLY) request(req);
		// An empty page leaves out untouched and returns the reply as is.
		if (rep.return_count > 0) {
			try {
				ObjectInputStream ois = new ScheduleInputStream(rep.obj_data);
				for (int i = 0; i < rep.return_count; i++) {
					out.add(ois.readObject());
				}
			} catch (Exception e) {
				log.debug("", e);
				throw new XdrException("Schedule data error: " + e.getMessage(),
						Ndmp.NDMP_XDR_DECODE_ERR, Cmd.IFT_SCHEDULE_GETALL);
			}
		}
		return rep;
	}

	/**
	 * Reads up to count events (nEvent) from st_index into out.
	 */
	public Object IFT_GET_EVENT(long st_index, int count, List out) throws XdrException {
		Data.IFT_GET_EVENT_REQUEST req = (Data.IFT_GET_EVENT_REQUEST) newRequest("IFT_GET_EVENT");
		req.st_index = st_index;
		req.count = count;
		Data.IFT_GET_EVENT_REPLY rep = (Data.IFT_GET_EVENT_REPLY) request(req);
		try {
			for (int i = 0; i < rep.return_count; i++) {
				// Events are fixed-size records, event i starting at i * EVT_SIZE; return_count 3
				// reads offsets 0, EVT_SIZE and 2 * EVT_SIZE. A reply shorter than that throws
				// ArrayIndexOutOfBoundsException, not XdrException.
				byte[] b = new byte[nEvent.EVT_SIZE];
				System.arraycopy(rep.data, i * nEvent.EVT_SIZE, b, 0, nEvent.EVT_SIZE);
				out.add(nEvent.toObj(b));
			}
		} catch (IOException e) {
			throw new XdrException("Event data error: " + e.getMessage(), Ndmp.NDMP_XDR_DECODE_ERR,
					Cmd.IFT_GET_EVENT);
		}
		return rep;
	}

	/**
	 * Removes the events up to st_index.
	 */
	public Object IFT_REMOVE_EVENT(long st_index) throws XdrException {
		Data.IFT_REMOVE_EVENT_REQUEST req = (Data.IFT_REMOVE_EVENT_REQUEST) newRequest("IFT_REMOVE_EVENT");
		req.st_index = st_index;
		return request(req);
	}

	private static byte[] toObjData(List objs) throws XdrException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// All objects go into one stream in list order; the server learns how many from count.
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			for (Iterator it = objs.iterator(); it.hasNext();) {
				oos.writeObject(it.next());
			}
			oos.close();
			return bos.toByteArray();
		} catch (IOException e) {
			throw new XdrException("Schedule data error: " + e.getMessage(),
					Ndmp.NDMP_XDR_ENCODE_ERR, 0);
		}
	}

	// ---------------------------------------------------------------- what the panes show

	/**
	 * Reads host name, tape devices and all schedules from the server over a connection of its
	 * own, logged in as the NDMP user.
	 */
	public void updateInfoData() throws XdrException {
		try {
			// connect() closes any connection already open on this object, making its pending
			// requests throw.
			connect(7);
			NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.NDMP_ID, Ndmp.NDMP_PWD);
			Data.NDMP_CONFIG_GET_HOST_INFO_REPLY host = (Data.NDMP_CONFIG_GET_HOST_INFO_REPLY) NDMP_CONFIG_GET_HOST_INFO();
			hostname = host.hostname;
			os_type = host.os_type;
			os_vers = host.os_vers;
			// VSS snapshots exist on Windows hosts only
			isVdsSupport = os_type != null && os_type.toUpperCase().indexOf("WINDOWS") >= 0;
			try {
				Data.NDMP_CONFIG_GET_TAPE_INFO_REPLY tape = (Data.NDMP_CONFIG_GET_TAPE_INFO_REPLY) NDMP_CONFIG_GET_TAPE_INFO();
				tape_devices = tape.tape_info;
			} catch (XdrException e) {
				// a server without tape support answers with an error
				log.debug("no tape info from " + ip, e);
				tape_devices = null;
			}
			ArrayList all = new ArrayList();
			int got = 0;
			Data.IFT_SCHEDULE_GETALL_REPLY rep;
			// got is both the count read so far and the next start index. With total 25 and pages
			// of 10, the starts are 0, 10 and 20. An empty page ends the loop early.
			do {
				rep = (Data.IFT_SCHEDULE_GETALL_REPLY) IFT_SCHEDULE_GETALL(got, all);
				got += rep.return_count;
			} while (rep.return_count > 0 && got < rep.total_count);
			// The list is replaced only once every page has been read, so a failure keeps the
			// previous schedules.
			schedules.clear();
			schedules.addAll(all);
		} finally {
			NDMP_CONNECT_CLOSE();
		}
	}

	/**
	 * Reads the host disks, their partitions and the database flush settings from the snapshot
	 * agent on the server host, and maps each disk to the snapshot object (BAS, or BAT for a
	 * snapshot image) of the RAID controllers behind it. snap_value of each disk is set to 0
	 * (plain volume), 1 (snapshot enabled, BAS) or 2 (snapshot image, BAT).
	 */
	public void updateRAIDInfo() throws XdrException {
		Agent agent = null;
		try {
			agent = new Agent(ip, AGENT_PORT, (byte) 4, false);
			agent.login();
			agent.getAllComm();
			SnapshotCmd sc = new SnapshotCmd(agent);
			ArrayList vols = sc.getVols();
			ArrayList settings = sc.getAllDBSet();

			ArrayList devices = new ArrayList();
			for (Iterator it = agent.devices.iterator(); it.hasNext();) {
				Device d = (Device) it.next();
				// Each controller is opened on a connection of its own, loaded fully, then closed.
				Device dev = new Device(ip, AGENT_PORT, d.uid, d.deviceID, (byte) 4, false);
				dev.initAllSASAndBASAndBAT();
				dev.close();
				devices.add(dev);
			}

			// Cleared before the scan, so an exception part way leaves a partial map and
			// isSnapshotAgentSupport false.
			disk2ld.clear();
			for (Iterator it = vols.iterator(); it.hasNext();) {
				SnapVol vol = (SnapVol) it.next();
				vol.parts.clear();
				vol.parts.addAll(sc.getParts(vol));
				Object obj = null;
				// Reset so a disk no longer behind any controller shows as a plain volume.
				vol.snap_value = 0;
				// On each device a BAS is tried before a BAT, and the first device giving either
				// wins. A BAT also ends the loop through the obj == null test.
				for (Iterator it2 = devices.iterator(); obj == null && it2.hasNext();) {
					Device dev = (Device) it2.next();
					BAS bas = dev.getBASObject(vol.getLdLvId(), vol.getPartTag());
					if (bas != null) {
						obj = bas;
						vol.snap_value = 1;
						break;
					}
					BAT bat = dev.getBATObject(vol.getUId());
					if (bat != null) {
						obj = bat;
						vol.snap_value = 2;
					}
				}
				if (obj != null) {
					disk2ld.put(vol, obj);
				}
			}
			// Settings are replaced only after every disk has been mapped.
			dbsettings.clear();
			dbsettings.addAll(settings);
			isSnapshotAgentSupport = true;
		} catch (Exception e) {
			log.debug("", e);
			isSnapshotAgentSupport = false;
			// Any failure, whether agent, device or data, becomes one NDMP_SNAPSHOT_ERR.
			throw new XdrException("Snapshot agent on " + ip + ": " + e.getMessage(),
					Ndmp.NDMP_SNAPSHOT_ERR, 0);
		} finally {
			if (agent != null) {
				agent.close();
			}
		}
	}

	/**
	 * Returns the disk whose BAS has the given uid, or null.
	 */
	public SnapVol getSnapVolByBASId(long basUid) {
		for (Iterator it = disk2ld.keySet().iterator(); it.hasNext();) {
			SnapVol vol = (SnapVol) it.next();
			Object o = disk2ld.get(vol);
			if (o instanceof BAS && ((BAS) o).getBASUid() == basUid) {
				return vol;
			}
		}
		return null;
	}

	/**
	 * Returns the partition of the mapped disks that holds the path (by its drive letter), or
	 * null.
	 */
	public SnapPart getSnapPartByPath(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		// Only the first character is compared, so "c:\data" and "C:" both match drive C. Only
		// partitions of disks in disk2ld are searched.
		char drv = Character.toUpperCase(path.charAt(0));
		for (Iterator it = disk2ld.keySet().iterator(); it.hasNext();) {
			SnapVol vol = (SnapVol) it.next();
			for (Iterator it2 = vol.parts.iterator(); it2.hasNext();) {
				SnapPart part = (SnapPart) it2.next();
				if (Character.toUpperCase(part.getDrvLetter()) == drv) {
					return part;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the mapped disk that holds the path, or null when the path is on no disk of the
	 * RAID controllers.
	 */
	public SnapVol getBelong2SnapVolOnlyLd(String path) {
		SnapPart part = getSnapPartByPath(path);
		if (part == null) {
			return null;
		}
		for (Iterator it = disk2ld.keySet().iterator(); it.hasNext();) {
			SnapVol vol = (SnapVol) it.next();
			if (vol.parts.contains(part)) {
				return vol;
			}
		}
		return null;
	}

	/**
	 * Scans the server for backup records, in its backup folder ("SYSTEM") or on a tape device,
	 * and keeps them in backupHeads.
	 */
	public ArrayList scanBackupHeads(String device) throws XdrException {
		final ArrayList found = new ArrayList();
		final boolean[] done = new boolean[1];
		Observer scanObserver = new Observer() {
			public void update(Observable o, Object arg) {
				if (arg instanceof Data.IFT_NOTIFY_TASK_RECORD_REQUEST) {
					Data.IFT_NOTIFY_TASK_RECORD_REQUEST rec = (Data.IFT_NOTIFY_TASK_RECORD_REQUEST) arg;
					synchronized (found) {
						// A record with a nonzero stop_reason, or with no record data, ends the
						// scan. A record that fails to parse is skipped.
						if (rec.stop_reason == 0 && rec.record != null) {
							try {
								found.add(BackupHead.toObj(rec.record));
							} catch (IOException e) {
								log.debug("", e);
							}
						} else {
							done[0] = true;
						}
						found.notifyAll();
					}
				} else if (arg instanceof Data.IFT_CONNECT_BROKEN_REQUEST) {
					synchronized (found) {
						done[0] = true;
						found.notifyAll();
					}
				}
			}
		};
		// Added before connecting so no record the server sends early is missed; update() runs on
		// the reader thread.
		addObserver(scanObserver);
		try {
			connect(7);
			NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.NDMP_ID, Ndmp.NDMP_PWD);
			if (device.equals(Ndmp.FILE_DEVICE_NAME)) {
				IFT_FILE_START_SCANTASK(".");
			} else {
				NDMP_TAPE_OPEN(device, Ndmp.NDMP_TAPE_READ_MODE);
				IFT_TAPE_START_SCANTASK();
			}
			synchronized (found) {
				while (!done[0]) {
					try {
						found.wait();
					} catch (InterruptedException e) {
						// Interruption stops waiting and keeps the records found so far.
						break;
					}
				}
			}
		} finally {
			deleteObserver(scanObserver);
			NDMP_CONNECT_CLOSE();
		}
		Collections.sort(found, new Comparator() {
			public int compare(Object o1, Object o2) {
				long t1 = ((BackupHead) o1).startTime;
				long t2 = ((BackupHead) o2).startTime;
				// Compared without subtraction, since casting a long difference to int can flip
				// its sign.
				return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
			}
		});
		// backupHeads is replaced only after a full scan; a failure keeps the previous records.
		backupHeads.clear();
		backupHeads.addAll(found);
		return backupHeads;
	}

	/**
	 * Returns the scanned backup records made by the schedule with the given uid (their MODE
	 * ends in "_" and the uid in hex), oldest first.
	 */
	public ArrayList getScheduleBackupHeads(long scheduleUid) {
		ArrayList result = new ArrayList();
		// uid 255 gives suffix "_ff", so a MODE ending "_ff" matches. The order is that of
		// backupHeads.
		String suffix = "_" + Long.toHexString(scheduleUid);
		for (Iterator it = backupHeads.iterator(); it.hasNext();) {
			BackupHead bh = (BackupHead) it.next();
			if (bh.MODE != null && bh.MODE.endsWith(suffix)) {
				result.add(bh);
			}
		}
		return result;
	}

	/**
	 * Turns an IFT_SERVER_DIR_VIEW listing into child nodes of parent. Each entry is: name length
	 * in chars (short), type (byte, 1 directory, 2 file), a pad byte, size (long), modification
	 * time in ms (long) and the name in UTF-16BE. Directories are marked to be listed when opened.
	 *
	 * @param appendTo list to add the nodes to, or null for a new one
	 * @return the list of new nodes
	 */
	public static ArrayList xfer2FileNode(FileNode parent, byte[] data, ArrayList appendTo) {
		ArrayList nodes = appendTo == null ? new ArrayList() : appendTo;
		if (data == null) {
			return nodes;
		}
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			while (dis.available() > 0) {
				// Each entry takes 20 header bytes plus 2 per char; the name "ab" takes 24 bytes.
				// The length is read signed.
				int len = dis.readShort();
				int type = dis.readByte();
				dis.readByte();
				long size = dis.readLong();
				long mtime = dis.readLong();
				byte[] name = new byte[len * 2];
				dis.readFully(name);
				nodes.add(new FileNode(parent, null, new String(name, "UTF-16BE"), size, mtime,
						type, type == FileNode.FILE_TYPE_DIR));
			}
		} catch (IOException e) {
			log.debug("", e);
		}
		return nodes;
	}
}
