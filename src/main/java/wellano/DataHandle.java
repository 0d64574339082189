/*
 * Holds the per-session state of the NDMP data service and answers its requests: each NDMP_DATA_*
 * method reads the decoded request from session.recPack, builds a reply with Xdr.initData and the
 * next session sequence number, and sends one reply on session.writeChl on every path, errors
 * included. data_state goes from 0 to 3 through LISTEN or to 4 through CONNECT, from 4 to 1 when a
 * backup or recovery starts, to 2 on abort, and back to 0 when STOP calls init(). Starting an
 * operation hands the work to a DataThreadCompress, plus a MoverThread when the connection is the
 * in-process pipe. The butype table built by init() supplies the environment a backup runs with
 * and also stores the client's values.
 */
package wellano;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Pipe;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Xdr;
import xdr.XdrException;

public class DataHandle {
	static Logger log = Logger.getLogger("ndmp_log");
	/**
	 * Shared with the other handlers; supplies the request being answered, the auth flag, the
	 * sequence counter, the output channel and the pipe, socket and mover used by the connection.
	 */
	SessionHandle session;
	/**
	 * Only the values 0 to 4 are written here: 0 from init(), 3 by LISTEN, 4 by CONNECT, 1 by a
	 * started operation and 2 by ABORT.
	 */
	public int data_state;
	/**
	 * 1 after a backup starts and 2 after a recovery starts; NDMP_DATA_GET_ENV only answers while
	 * it is 1.
	 */
	public int data_op;
	public int data_halt;
	/**
	 * This progress field and the ones after it are reported unchanged by NDMP_DATA_GET_STATE and
	 * zeroed by init().
	 */
	public long data_byte_processed;
	public long data_est_byte_remain;
	public int data_est_time_remain;
	public long data_read_offset;
	public long data_read_len;
	/**
	 * Replaced by a new object on every successful LISTEN or CONNECT; its addr_type later decides
	 * whether an operation also starts a MoverThread.
	 */
	public Data.ndmp_addr data_connection_addr;
	/**
	 * Rebuilt from scratch by each init(), so environment values written by a backup last until
	 * the next STOP.
	 */
	public Data.ndmp_butype_info[] DEF_BUTYPES;
	/**
	 * Index into DEF_BUTYPES of the type chosen by the last start request, or -1 when none
	 * matched.
	 */
	public int selBuType = -1;

	/**
	 * Null until a backup or recovery starts; ABORT calls it without checking and relies on its
	 * catch when it is null.
	 */
	DataThreadCompress dataThread;

	/**
	 * Constructing the handle runs init(), so the table and the idle state are ready before the
	 * first request.
	 */
	public DataHandle(SessionHandle session) {
		this.session = session;
		init();
	}

	/**
	 * Puts every field back to its starting value and rebuilds the butype table; NDMP_DATA_STOP
	 * calls it to return the service to state 0.
	 */
	public void init() {
		data_state = 0;
		data_op = 0;
		data_halt = 0;
		data_byte_processed = 0;
		data_est_byte_remain = 0;
		data_est_time_remain = 0;
		data_read_offset = 0;
		data_read_len = 0;
		// The stored address starts with type 0 and no detail part until LISTEN or CONNECT
		// replaces it.
		Data.ndmp_addr addr = new Data.ndmp_addr();
		addr.addr_type = 0;
		addr.ndmp_addr_d_addr_type = null;
		data_connection_addr = addr;
		selBuType = -1;

		// Twelve entries: the dump, zip0, zip1 and zip2 names, each also with a _file and a _disk
		// form, every entry with its own array of six environment values.
		DEF_BUTYPES = new Data.ndmp_butype_info[12];
		DEF_BUTYPES[0] = new Data.ndmp_butype_info();
		DEF_BUTYPES[0].butype_name = "dump";
		DEF_BUTYPES[0].attrs = 25;
		// Each entry gets a fresh array, not a shared one, because NDMP_DATA_START_BACKUP writes
		// client values into these objects in place; with a shared array, a change to one type
		// would show up in the others.
		Data.ndmp_pval[] def = new Data.ndmp_pval[6];
		def[0] = new Data.ndmp_pval();
		def[0].name = "MODE";
		def[0].value = "full";
		def[1] = new Data.ndmp_pval();
		def[1].name = "HIST";
		def[1].value = "F";
		def[2] = new Data.ndmp_pval();
		def[2].name = "FILES";
		def[2].value = null;
		def[3] = new Data.ndmp_pval();
		def[3].name = "FILESYSTEM";
		def[3].value = null;
		def[4] = new Data.ndmp_pval();
		def[4].name = "RECURSIVE";
		def[4].value = "T";
		def[5] = new Data.ndmp_pval();
		def[5].name = "SNAPSHOT";
		def[5].value = "NONE";
		DEF_BUTYPES[0].default_env = def;

		// The zip entries differ from dump only in attrs and in a HIST default of "T" instead of
		// "F".
		DEF_BUTYPES[1] = new Data.ndmp_butype_info();
		DEF_BUTYPES[1].butype_name = "zip0";
		DEF_BUTYPES[1].attrs = 7;
		def = new Data.ndmp_pval[6];
		def[0] = new Data.ndmp_pval();
		def[0].name = "MODE";
		def[0].value = "full";
		def[1] = new Data.ndmp_pval();
		def[1].name = "HIST";
		def[1].value = "T";
		def[2] = new Data.ndmp_pval();
		def[2].name = "FILES";
		def[2].value = null;
		def[3] = new Data.ndmp_pval();
		def[3].name = "FILESYSTEM";
		def[3].value = null;
		def[4] = new Data.ndmp_pval();
		def[4].name = "RECURSIVE";
		def[4].value = "T";
		def[5] = new Data.ndmp_pval();
		def[5].name = "SNAPSHOT";
		def[5].value = "NONE";
		DEF_BUTYPES[1].default_env = def;

		DEF_BUTYPES[2] = new Data.ndmp_butype_info();
		DEF_BUTYPES[2].butype_name = "zip1";
		DEF_BUTYPES[2].attrs = 7;
		def = new Data.ndmp_pval[6];
		def[0] = new Data.ndmp_pval();
		def[0].name = "MODE";
		def[0].value = "full";
		def[1] = new Data.ndmp_pval();
		def[1].name = "HIST";
		def[1].value = "T";
		def[2] = new Data.ndmp_pval();
		def[2].name = "FILES";
		def[2].value = null;
		def[3] = new Data.ndmp_pval();
		def[3].name = "FILESYSTEM";
		def[3].value = null;
		def[4] = new Data.ndmp_pval();
		def[4].name = "RECURSIVE";
		def[4].value = "T";
		def[5] = new Data.ndmp_pval();
		def[5].name = "SNAPSHOT";
		def[5].value = "NONE";
		DEF_BUTYPES[2].default_env = def;

		DEF_BUTYPES[3] = new Data.ndmp_butype_info();
		DEF_BUTYPES[3].butype_name = "zip2";
		DEF_BUTYPES[3].attrs = 7;
		def = new Data.ndmp_pval[6];
		def[0] = new Data.ndmp_pval();
		def[0].name = "MODE";
		def[0].value = "full";
		def[1] = new Data.ndmp_pval();
		def[1].name = "HIST";
		def[1].value = "T";
		def[2] = new Data.ndmp_pval();
		def[2].name = "FILES";
		def[2].value = null;
		def[3] = new Data.ndmp_pval();
		def[3].name = "FILESYSTEM";
		def[3].value = null;
		def[4] = new Data.ndmp_pval();
		def[4].name = "RECURSIVE";
		def[4].value = "T";
		def[5] = new Data.ndmp_pval();
		def[5].name = "SNAPSHOT";
		def[5].value = "NONE";
		DEF_BUTYPES[3].default_env = def;

		DEF_BUTYPES[4] = new Data.ndmp_butype_info();
		DEF_BUTYPES[4].butype_name = "dump_file";
		DEF_BUTYPES[4].attrs = 25;
		def = new Data.ndmp_pval[6];
		def[0] = new Data.ndmp_pval();
		def[0].name = "MODE";
		def[0].value = "full";
		def[1] = new Data.ndmp_pval();
		def[1].name = "HIST";
		def[1].value = "F";
		def[2] = new Data.ndmp_pval();
		def[2].name = "FILES";
		def[2].value = null;
		def[3] = new Data.ndmp_pval();
		def[3].name = "FILESYSTEM";
		def[3].value = null;
		def[4] = new Data.ndmp_pval();
		def[4].name = "RECURSIVE";
		def[4].value = "T";
		def[5] = new Data.ndmp_pval();
		def[5].name = "SNAPSHOT";
		def[5].value = "NONE";
		DEF_BUTYPES[4].default_env = def;

		DEF_BUTYPES[5] = new Data.ndmp_butype_info();
		DEF_BUTYPES[5].butype_name = "zip0_file";
		DEF_BUTYPES[5].attrs = 7;
		def = new Data.ndmp_pval[6];
		def[0] = new Data.ndmp_pval();
		def[0].name = "MODE";
		def[0].value = "full";
		def[1] = new Data.ndmp_pval();
		def[1].name = "HIST";
		def[1].value = "T";
		def[2] = new Data.ndmp_pval();
		def[2].name = "FILES";
		def[2].value = null;
		def[3] = new Data.ndmp_pval();
		def[3].name = "FILESYSTEM";
		def[3].value = null;
		def[4] = new Data.ndmp_pval();
		def[4].name = "RECURSIVE";
		def[4].value = "T";
		def[5] = new Data.ndmp_pval();
		def[5].name = "SNAPSHOT";
		def[5].value = "NONE";
		DEF_BUTYPES[5].default_env = def;

		DEF_BUTYPES[6] = new Data.ndmp_butype_info();
		DEF_BUTYPES[6].butype_name = "zip1_file";
		DEF_BUTYPES[6].attrs = 7;
		def = new Data.ndmp_pval[6];
		def[0] = new Data.ndmp_pval();
		def[0].name = "MODE";
		def[0].value = "full";
		def[1] = new Data.ndmp_pval();
		def[1].name = "HIST";
		def[1].value = "T";
		def[2] = new Data.ndmp_pval();
		def[2].name = "FILES";
		def[2].value = null;
		def[3] = new Data.ndmp_pval();
		def[3].name = "FILESYSTEM";
		def[3].value = null;
		def[4] = new Data.ndmp_pval();
		def[4].name = "RECURSIVE";
		def[4].value = "T";
		def[5] = new Data.ndmp_pval();
		def[5].name = "SNAPSHOT";
		def[5].value = "NONE";
		DEF_BUTYPES[6].default_env = def;

		DEF_BUTYPES[7] = new Data.ndmp_butype_info();
		DEF_BUTYPES[7].butype_name = "zip2_file";
		DEF_BUTYPES[7].attrs = 7;
		def = new Data.ndmp_pval[6];
		def[0] = new Data.ndmp_pval();
		def[0].name = "MODE";
		def[0].value = "full";
		def[1] = new Data.ndmp_pval();
		def[1].name = "HIST";
		def[1].value = "T";
		def[2] = new Data.ndmp_pval();
		def[2].name = "FILES";
		def[2].value = null;
		def[3] = new Data.ndmp_pval();
		def[3].name = "FILESYSTEM";
		def[3].value = null;
		def[4] = new Data.ndmp_pval();
		def[4].name = "RECURSIVE";
		def[4].value = "T";
		def[5] = new Data.ndmp_pval();
		def[5].name = "SNAPSHOT";
		def[5].value = "NONE";
		DEF_BUTYPES[7].default_env = def;

		// The _disk forms use attrs values of 24 and 6 instead of the 25 and 7 used by the other
		// forms.
		DEF_BUTYPES[8] = new Data.ndmp_butype_info();
		DEF_BUTYPES[8].butype_name = "dump_disk";
		DEF_BUTYPES[8].attrs = 24;
		def = new Data.ndmp_pval[6];
		def[0] = new Data.ndmp_pval();
		def[0].name = "MODE";
		def[0].value = "full";
		def[1] = new Data.ndmp_pval();
		def[1].name = "HIST";
		def[1].value = "F";
		def[2] = new Data.ndmp_pval();
		def[2].name = "FILES";
		def[2].value = null;
		def[3] = new Data.ndmp_pval();
		def[3].name = "FILESYSTEM";
		def[3].value = null;
		def[4] = new Data.ndmp_pval();
		def[4].name = "RECURSIVE";
		def[4].value = "T";
		def[5] = new Data.ndmp_pval();
		def[5].name = "SNAPSHOT";
		def[5].value = "NONE";
		DEF_BUTYPES[8].default_env = def;

		DEF_BUTYPES[9] = new Data.ndmp_butype_info();
		DEF_BUTYPES[9].butype_name = "zip0_disk";
		DEF_BUTYPES[9].attrs = 6;
		def = new Data.ndmp_pval[6];
		def[0] = new Data.ndmp_pval();
		def[0].name = "MODE";
		def[0].value = "full";
		def[1] = new Data.ndmp_pval();
		def[1].name = "HIST";
		def[1].value = "T";
		def[2] = new Data.ndmp_pval();
		def[2].name = "FILES";
		def[2].value = null;
		def[3] = new Data.ndmp_pval();
		def[3].name = "FILESYSTEM";
		def[3].value = null;
		def[4] = new Data.ndmp_pval();
		def[4].name = "RECURSIVE";
		def[4].value = "T";
		def[5] = new Data.ndmp_pval();
		def[5].name = "SNAPSHOT";
		def[5].value = "NONE";
		DEF_BUTYPES[9].default_env = def;

		DEF_BUTYPES[10] = new Data.ndmp_butype_info();
		DEF_BUTYPES[10].butype_name = "zip1_disk";
		DEF_BUTYPES[10].attrs = 6;
		def = new Data.ndmp_pval[6];
		def[0] = new Data.ndmp_pval();
		def[0].name = "MODE";
		def[0].value = "full";
		def[1] = new Data.ndmp_pval();
		def[1].name = "HIST";
		def[1].value = "T";
		def[2] = new Data.ndmp_pval();
		def[2].name = "FILES";
		def[2].value = null;
		def[3] = new Data.ndmp_pval();
		def[3].name = "FILESYSTEM";
		def[3].value = null;
		def[4] = new Data.ndmp_pval();
		def[4].name = "RECURSIVE";
		def[4].value = "T";
		def[5] = new Data.ndmp_pval();
		def[5].name = "SNAPSHOT";
		def[5].value = "NONE";
		DEF_BUTYPES[10].default_env = def;

		DEF_BUTYPES[11] = new Data.ndmp_butype_info();
		DEF_BUTYPES[11].butype_name = "zip2_disk";
		DEF_BUTYPES[11].attrs = 6;
		def = new Data.ndmp_pval[6];
		def[0] = new Data.ndmp_pval();
		def[0].name = "MODE";
		def[0].value = "full";
		def[1] = new Data.ndmp_pval();
		def[1].name = "HIST";
		def[1].value = "T";
		def[2] = new Data.ndmp_pval();
		def[2].name = "FILES";
		def[2].value = null;
		def[3] = new Data.ndmp_pval();
		def[3].name = "FILESYSTEM";
		def[3].value = null;
		def[4] = new Data.ndmp_pval();
		def[4].name = "RECURSIVE";
		def[4].value = "T";
		def[5] = new Data.ndmp_pval();
		def[5].name = "SNAPSHOT";
		def[5].value = "NONE";
		DEF_BUTYPES[11].default_env = def;
	}

	/**
	 * Reports the current fields without changing them; the address is the stored object itself,
	 * not a copy.
	 */
	public void NDMP_DATA_GET_STATE() throws XdrException {
		Data.NDMP_DATA_GET_STATE_REQUEST recPack = (Data.NDMP_DATA_GET_STATE_REQUEST) session.recPack;
		Data.NDMP_DATA_GET_STATE_REPLY reply = (Data.NDMP_DATA_GET_STATE_REPLY) Xdr
				.initData("NDMP_DATA_GET_STATE_REPLY", session.seq++);
		reply.head.reply_sequence = recPack.head.sequence;
		// Like every handler, an unauthenticated session still gets a reply carrying the request's
		// sequence, with the error in the header, and sequence numbers are used even for rejected
		// requests.
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		reply.error = 0;
		reply.invalid = 3;
		reply.state = data_state;
		reply.operation = data_op;
		reply.halt_reason = data_halt;
		reply.bytes_processed = data_byte_processed;
		reply.est_bytes_remain = data_est_byte_remain;
		reply.est_time_remain = data_est_time_remain;
		reply.data_connection_addr = data_connection_addr;
		reply.read_offset = data_read_offset;
		reply.read_length = data_read_len;
		log.debug("Data data_state:" + data_state + ",data_op:" + data_op
				+ ",data_halt:" + data_halt + ",data_byte_processed:"
				+ data_byte_processed + ",data_est_byte_remain:"
				+ data_est_byte_remain + ",data_est_time_remain:"
				+ data_est_time_remain + ",data_connection_addr:"
				+ data_connection_addr + ",data_read_offset:"
				+ data_read_offset + ",data_read_len:" + data_read_len);
		Xdr.sendData(session.writeChl, reply);
	}

	/**
	 * Sets up the service to be connected to: it opens a pipe for type 0 or binds a listening
	 * socket for type 1, and returns the address in the reply.
	 */
	public void NDMP_DATA_LISTEN() throws XdrException {
		Data.NDMP_DATA_LISTEN_REQUEST recPack = (Data.NDMP_DATA_LISTEN_REQUEST) session.recPack;
		Data.NDMP_DATA_LISTEN_REPLY reply = (Data.NDMP_DATA_LISTEN_REPLY) Xdr
				.initData("NDMP_DATA_LISTEN_REPLY", session.seq++);
		reply.head.reply_sequence = recPack.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// Listening is only allowed from the idle state that init() leaves.
		if (data_state != 0) {
			reply.head.error = 1245184;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		Data.ndmp_addr addr = new Data.ndmp_addr();
		addr.addr_type = recPack.addr_type;
		// The reply points at the same address object that the switch fills in below, so the port
		// and IP set later appear in the reply.
		reply.data_connection_addr = addr;
		switch (recPack.addr_type) {
		case 0: {
			// local connection through an in-process pipe
			addr.ndmp_addr_d_addr_type = null;
			try {
				session.pipe = Pipe.open();
			} catch (Exception e1) {
				log.debug("", e1);
				reply.head.error = 458752;
				Xdr.sendData(session.writeChl, reply);
				return;
			}
			break;
		}
		case 1: {
			Data.ndmp_addr_1 dAddr = new Data.ndmp_addr_1();
			addr.ndmp_addr_d_addr_type = dAddr;
			try {
				// The port comes from the session's bind call; any exception from binding or from
				// looking up the host IP becomes the same error reply, and the state stays 0.
				dAddr.port = session.bindListenSocket("data_listen");
				dAddr.ip_addr = Tool.getRealHostIp();
			} catch (Exception e) {
				log.debug("", e);
				reply.head.error = 589824;
				Xdr.sendData(session.writeChl, reply);
				return;
			}
			break;
		}
		// Any address type other than 0 or 1 is refused without changing the state.
		default: {
			reply.head.error = 589824;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		}
		// The state and address are only updated after the setup has succeeded, so every failure
		// above leaves the service idle.
		data_state = 3;
		data_connection_addr = addr;
		Xdr.sendData(session.writeChl, reply);
	}

	/**
	 * Connects the service to an endpoint. Type 0 takes over the session's listening mover; type 1
	 * opens a TCP socket to the host and port given in the request.
	 */
	public void NDMP_DATA_CONNECT() throws XdrException {
		Data.NDMP_DATA_CONNECT_REQUEST recPack = (Data.NDMP_DATA_CONNECT_REQUEST) session.recPack;
		Data.NDMP_DATA_CONNECT_REPLY reply = (Data.NDMP_DATA_CONNECT_REPLY) Xdr
				.initData("NDMP_DATA_CONNECT_REPLY", session.seq++);
		reply.head.reply_sequence = recPack.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (data_state != 0) {
			reply.head.error = 1245184;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		Data.ndmp_addr addr = new Data.ndmp_addr();
		addr.addr_type = recPack.addr.addr_type;
		switch (recPack.addr.addr_type) {
		case 0: {
			// local connection requires the mover to be listening
			if (session.mover.mover_state != 1) {
				reply.head.error = 1245184;
				Xdr.sendData(session.writeChl, reply);
				return;
			}
			// Moving the mover out of its listening state means a second local connect is refused
			// by the check above.
			session.mover.mover_state = 2;
			break;
		}
		case 1: {
			Data.ndmp_addr_1 dAddr = null;
			try {
				// A wrong detail type, a null detail, or an IP array that is neither 4 nor 16
				// bytes (getByAddress needs one of those lengths) all throw inside this try and
				// produce the error reply.
				dAddr = (Data.ndmp_addr_1) recPack.addr.ndmp_addr_d_addr_type;
				log.debug("connect:"
						+ InetAddress.getByAddress(dAddr.ip_addr) + ":"
						+ dAddr.port);
				// The new socket is stored on the session before it connects, so a failed attempt
				// leaves an unconnected socket there.
				session.dataSock = new Socket();
				session.dataSock.connect(new InetSocketAddress(InetAddress
						.getByAddress(dAddr.ip_addr), dAddr.port));

				addr.ndmp_addr_d_addr_type = dAddr;
			} catch (Exception e) {
				log.debug("", e);
				reply.head.error = 589824;
				Xdr.sendData(session.writeChl, reply);
				return;
			}
			break;
		}
		default: {
			reply.head.error = 589824;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		}
		// State 4 is the precondition for both START_BACKUP and START_RECOVER.
		data_state = 4;
		data_connection_addr = addr;
		Xdr.sendData(session.writeChl, reply);
	}

	/**
	 * Starts a backup on a connected service: it picks the butype, writes the client's environment
	 * into that entry, and starts the worker threads after replying.
	 */
	public void NDMP_DATA_START_BACKUP() throws XdrException {
		Data.NDMP_DATA_START_BACKUP_REQUEST recPack = (Data.NDMP_DATA_START_BACKUP_REQUEST) session.recPack;
		Data.NDMP_DATA_START_BACKUP_REPLY reply = (Data.NDMP_DATA_START_BACKUP_REPLY) Xdr
				.initData("NDMP_DATA_START_BACKUP_REPLY", session.seq++);
		reply.head.reply_sequence = recPack.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// Header errors are used for auth and state failures, while a bad butype or environment
		// goes in the reply body's error field below.
		if (data_state != 4) {
			reply.head.error = 1245184;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// Matching ignores case, and the first match wins. selBuType is reset first, so a type
		// chosen by an earlier request does not carry over when no name matches.
		selBuType = -1;
		for (int i = 0; i < DEF_BUTYPES.length; i++) {
			if (DEF_BUTYPES[i].butype_name.equalsIgnoreCase(recPack.bu_type)) {
				selBuType = i;
				break;
			}
		}
		// A null bu_type never matches, because equalsIgnoreCase returns false for null, so it
		// also ends here.
		if (selBuType == -1) {
			reply.error = 589824;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		Data.ndmp_butype_info butype = DEF_BUTYPES[selBuType];
		// Every name the client sends must already exist in the entry's six defaults. Values are
		// written one by one, so if the third name is unknown, the first two have already changed
		// the table when the error is sent.
		if (recPack.env != null) {
			for (int i = 0; i < recPack.env.length; i++) {
				Data.ndmp_pval pval = Tool
						.getPval(butype.default_env, recPack.env[i].name);
				if (pval == null) {
					reply.error = 589824;
					Xdr.sendData(session.writeChl, reply);
					return;
				} else
					pval.value = recPack.env[i].value;
			}
		}
		// This tests that entries named FILESYSTEM and FILES exist, not that their values are set.
		if (Tool.getPval(butype.default_env, "FILESYSTEM") != null
				&& Tool.getPval(butype.default_env, "FILES") != null) {
			// When the session holds a snapshot, FILES is replaced by the snapshot's path, so the
			// client's FILES value is overwritten, and a snapshot without a path refuses the
			// backup.
			if (session.snapshot != null) {
				if (session.snapshot.new_backup_path == null) {
					reply.error = 1572864;
					Xdr.sendData(session.writeChl, reply);
					return;
				}
				Tool.getPval(butype.default_env, "FILES").value = session.snapshot.new_backup_path;
			}
			// State and operation change before the reply is sent and before the threads start, so
			// a GET_STATE or GET_ENV handled after this point sees the running backup.
			data_state = 1;
			data_op = 1;
			Xdr.sendData(session.writeChl, reply);
			dataThread = new DataThreadCompress(session);
			dataThread.start();
			// The in-process mover thread is needed only for the pipe connection; with a TCP
			// connection the data thread works with the socket stored on the session.
			if (data_connection_addr.addr_type == 0) {
				MoverThread mover = new MoverThread(session);
				mover.start();
			}
		} else {
			reply.error = 589824;
			Xdr.sendData(session.writeChl, reply);
		}

	}

	/**
	 * Starts a recovery with the same butype matching as a backup, but no environment from the
	 * request is applied; the request's name list goes to the data thread instead.
	 */
	public void NDMP_DATA_START_RECOVER() throws XdrException {
		Data.NDMP_DATA_START_RECOVER_REQUEST recPack = (Data.NDMP_DATA_START_RECOVER_REQUEST) session.recPack;
		Data.NDMP_DATA_START_RECOVER_REPLY reply = (Data.NDMP_DATA_START_RECOVER_REPLY) Xdr
				.initData("NDMP_DATA_START_RECOVER_REPLY", session.seq++);
		reply.head.reply_sequence = recPack.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (data_state != 4) {
			reply.head.error = 1245184;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		selBuType = -1;
		for (int i = 0; i < DEF_BUTYPES.length; i++) {
			if (DEF_BUTYPES[i].butype_name.equalsIgnoreCase(recPack.bu_type)) {
				selBuType = i;
				break;
			}
		}
		if (selBuType == -1) {
			reply.error = 589824;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// Data_op 2 keeps NDMP_DATA_GET_ENV refusing requests for the whole recovery.
		data_state = 1;
		data_op = 2;
		Xdr.sendData(session.writeChl, reply);
		dataThread = new DataThreadCompress(session, recPack.nlist);
		dataThread.start();
		if (data_connection_addr.addr_type == 0) {
			MoverThread mover = new MoverThread(session);
			mover.start();
		}
	}

	/**
	 * Stops an operation or a pending connection from states 1, 3 or 4, releases what that state
	 * holds, and leaves the service halted in state 2 for STOP to reset.
	 */
	public void NDMP_DATA_ABORT() throws XdrException {
		Data.NDMP_DATA_ABORT_REQUEST recPack = (Data.NDMP_DATA_ABORT_REQUEST) session.recPack;
		Data.NDMP_DATA_ABORT_REPLY reply = (Data.NDMP_DATA_ABORT_REPLY) Xdr
				.initData("NDMP_DATA_ABORT_REPLY", session.seq++);
		reply.head.reply_sequence = recPack.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		if (!(data_state == 1 || data_state == 3 || data_state == 4)) {
			reply.head.error = 1245184;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// Only a TCP listen has a socket to stop; errors from stopping it are ignored so the abort
		// still completes.
		if (data_state == 3
				&& data_connection_addr.addr_type == 1) {
			try {
				session.stopListenSocket();
			} catch (Exception e) {
			}
		}
		// Socket and pipe are closed in separate try blocks, because only one of them exists for a
		// given connection; the null one throws and is caught without skipping the other.
		if (data_state == 4) {
			try {
				session.dataSock.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				session.pipe.sink().close();
				session.pipe.source().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With no operation started, dataThread is null, and the resulting exception is caught
		// here.
		try {
			dataThread.abort();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Data_halt is set here and cleared only by init().
		data_state = 2;
		data_halt = 2;
		Xdr.sendData(session.writeChl, reply);
	}

	/**
	 * Finishes a halted operation: it flushes session.fh, then init() clears the state, the
	 * progress fields, the selected butype and any environment values written into the table.
	 */
	public void NDMP_DATA_STOP() throws XdrException {
		Data.NDMP_DATA_STOP_REQUEST recPack = (Data.NDMP_DATA_STOP_REQUEST) session.recPack;
		Data.NDMP_DATA_STOP_REPLY reply = (Data.NDMP_DATA_STOP_REPLY) Xdr
				.initData("NDMP_DATA_STOP_REPLY", session.seq++);
		reply.head.reply_sequence = recPack.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		System.err.println("NDMP_DATA_STOP() - NDMP DATA STATE is "	+ data_state);
		// Only a halted service can be stopped; a running backup must be aborted first.
		if (data_state != 2) {
			reply.head.error = 1245184;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// The flush comes before init() so the output is written while the session still reflects
		// the finished operation.
		session.fh.flush();
		init();
		Xdr.sendData(session.writeChl, reply);
	}

	/**
	 * Returns the environment the current backup runs with, defaults merged with the client's
	 * values and any snapshot path.
	 */
	public void NDMP_DATA_GET_ENV() throws XdrException {
		Data.NDMP_DATA_GET_ENV_REQUEST recPack = (Data.NDMP_DATA_GET_ENV_REQUEST) session.recPack;
		Data.NDMP_DATA_GET_ENV_REPLY reply = (Data.NDMP_DATA_GET_ENV_REPLY) Xdr
				.initData("NDMP_DATA_GET_ENV_REPLY", session.seq++);
		reply.head.reply_sequence = recPack.head.sequence;
		if (!session.isAuth) {
			reply.head.error = 262144;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// Data_op is 1 only after START_BACKUP has chosen a butype, which keeps selBuType from
		// being -1 in the lookup below.
		if (data_op != 1) {
			reply.head.error = 1245184;
			Xdr.sendData(session.writeChl, reply);
			return;
		}
		// The reply refers to the table's own array, so it shows values written by START_BACKUP,
		// not the original defaults.
		reply.env = DEF_BUTYPES[selBuType].default_env;
		Xdr.sendData(session.writeChl, reply);
	}

}
