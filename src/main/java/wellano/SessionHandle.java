/*
 * Serves one NDMP control connection per client socket, on its own thread. run announces the
 * connection, then keeps reading bytes into recBuf, and handle_rev cuts out whole records, decodes
 * them with Xdr and calls the method named after each message. That method is found by reflection
 * on DataHandle, MoverHandle, TapeScsiHandle, FhHandle, IFTHandle or this class; it reads the
 * decoded request from recPack and writes its reply through writeChl, taking the next number from
 * seq. mover, tape and fh exist only after a successful NDMP_CONNECT_CLIENT_AUTH, while data and
 * ift are created with the session. bindListenSocket lets a helper thread accept one data
 * connection and hand it to the mover or data handler, and sessionExit tears everything down.
 */
package wellano;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.apache.log4j.Logger;

import xdr.Data.*;
import xdr.Ndmp;
import xdr.Xdr;
import xdr.XdrException;

// Thread per Session

public class SessionHandle implements Runnable {

    static Logger log = Logger.getLogger("ndmp_log");

    /**
     * Handlers that handle_rev dispatches to, each built with a reference to this session; mover,
     * tape and fh stay null until client authentication succeeds.
     */
    public DataHandle data = null;
    public MoverHandle mover = null;
    public TapeScsiHandle tape = null;
    public FhHandle fh = null;
    public IFTHandle ift = null;
    public SnapshotHandle snapshot = null;
    /**
     * sessionExit closes both ends of pipe and closes snapshot, and its empty catches absorb the
     * failure when either is still null.
     */
    public Pipe pipe = null;

    Server server = null;
    /**
     * Set only by makeChallenge, so MD5 client auth can succeed only after
     * NDMP_CONFIG_GET_AUTH_ATTR has been asked for auth type 2.
     */
    byte[] challenge = null;
    Socket clientSock = null;
    ReadableByteChannel readChl;

    WritableByteChannel writeChl;
    Socket dataSock;
    boolean isAuth = false;
    /**
     * Stamped on every message this session sends, replies, notifications and error replies alike,
     * starting at 1 and incremented once per message.
     */
    int seq = 1;
    /**
     * The request being dispatched; handler methods cast it to their own request type, so it
     * matches the handler only during the reflective call in handle_rev.
     */
    Object recPack = null;
    /**
     * Accumulates bytes across reads; between reads it is in write mode, with any unparsed tail
     * moved to the front.
     */
    ByteBuffer recBuf;
    DataConnectThread dataConThead;

    /**
     * makeChallenge only reorders these bytes, so this array's length fixes the challenge length.
     */
    public final static byte[] DEF_CHALLENGE = { 0, 0, 0, 0, 0, 0, 0, 0, 1,
	    1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3,
	    3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 6,
	    6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 7, };
    final static String VENDOR_NAME = "EXAMPLECORP";
    final static String PRODUCT_NAME = "EXC NDMP SERVER";
    final static String REVISION_NUMBER = "1.0";
    /**
     * 2 MiB and 4 MiB; recBuf holds MAX_TAPE_BLK_SIZE plus 100 bytes, 4,194,404 in all, and a
     * record longer than that can never be completed.
     */
    public final static int DEF_TAPE_BLK_SIZE = (int)(2*1024*1024);
    public final static int MAX_TAPE_BLK_SIZE = (int)(4*1024*1024);
    /**
     * 0x80000000 is 2,147,483,648 bytes, 2 GiB; unlike the other sizes it is not final.
     */
    public static long DATA_FILE_MAX_SIZE = 0x80000000l;

    public SessionHandle(Server server, Socket s)
	    throws IOException {

	// A failed allocation becomes the IOException the constructor declares, after a gc request, so
	// no session with a null buffer is built.
	try {
	    recBuf = ByteBuffer.allocate(MAX_TAPE_BLK_SIZE+100);
	} catch (OutOfMemoryError e) {
	    log.debug("SessionHandle allocate mem error");
	    System.gc();
	    throw new IOException("allocate memory error");
	}
	this.clientSock = s;
	this.server = server;
	this.readChl = Channels.newChannel(s.getInputStream());
	this.writeChl = Channels.newChannel(s.getOutputStream());
	// Creates only data and ift; mover, tape and fh wait for authentication.
	init();
	log.debug("Session start");
    }

    public void init() {

	data = new DataHandle(this);
	ift = new IFTHandle(this);
    }

    /**
     * Runs on every successful client auth, so authenticating again replaces mover, tape and fh
     * with new instances.
     */
    public void initNdmpHandle() {
	log.debug("initNdmpHandle");
	mover = new MoverHandle(this);
	tape = new TapeScsiHandle(this);
	fh = new FhHandle(this);
    }

    public void run() {

	try {
	    int msgLen = 0;
	    // The server speaks first: NDMP_NOTIFY_CONNECTED with reason 0 is sent before any request
	    // is read.
	    NDMP_NOTIFY_CONNECTED(0, null);
	    // Each read appends after leftover bytes; -1 at end of stream ends the loop, an exception
	    // lands in the catch, and sessionExit runs in both cases.
	    while ((msgLen = readChl.read(recBuf)) >= 0) {
		// flip exposes everything received so far for parsing; handle_rev returns the buffer to
		// write mode before the next read.
		recBuf.flip();
		handle_rev();
	    }
	} catch (Exception e) {
	    log.debug("", e);
	}
	recBuf = null;
	sessionExit();
	log.debug("SessionHandleT stop");
    }

    /**
     * Port 0 lets the system pick a free port, which is returned to the caller; bindStr later
     * decides whether the accepted connection belongs to the mover or the data handler.
     */
    public int bindListenSocket(String s) throws IOException {

	dataConThead = new DataConnectThread();
	dataConThead.ssock = new ServerSocket(0);
	dataConThead.bindStr = s;
	dataConThead.start();

	return dataConThead.ssock.getLocalPort();
    }

    /**
     * Closing the listener makes the pending accept in DataConnectThread throw, which that thread
     * logs before ending; a null dataConThead is absorbed by the empty catch.
     */
    public void stopListenSocket() {

	try {
	    dataConThead.ssock.close();
	} catch (Exception e) {
	}
	dataConThead = null;
    }

    /**
     * Each record starts with a four-byte mark whose top bit must be set and whose low 31 bits
     * give the body length; XOR with 0x80000000 clears the bit, and a mark without it turns
     * negative and stops the loop. Example: mark 0x80000064 gives 100, so msgLen is 104 and 104
     * bytes must be present from position. The 28-byte minimum keeps the header words that
     * ndmp_error reads inside the buffer.
     */
    public void handle_rev() {

	int _pos;
	int limit = recBuf.limit();
	while (recBuf.position() + 28 <= limit 
		&& (recBuf.getInt(recBuf.position()) ^ 0x80000000) >= 0
		&& (recBuf.getInt(recBuf.position()) ^ 0x80000000) 
		<= limit - recBuf.position() - 4) {

	    _pos = recBuf.position();
	    int msgLen = (recBuf.getInt(recBuf.position()) 
		    ^ 0x80000000) + 4;
	    // Narrowing the limit keeps Xdr.toObj from reading into the next record; the old limit is
	    // restored after dispatch whatever happened.
	    recBuf.limit(_pos + msgLen);
	    try {
		recPack = Xdr.toObj(recBuf);
		String className = recPack.getClass().getName();
		// For a nested class such as xdr.Data$NDMP_CONNECT_OPEN_REQUEST, the text after "$" minus
		// the 8-character "_REQUEST" suffix gives the method name NDMP_CONNECT_OPEN.
		String dispatchCall = className.substring(className
			.indexOf("$") + 1, className.length() - 8);
		Class<?> cl = null;
		Object obj = null;
		log.debug("Receive:" + recPack);
		// Substring tests run in this order, and names matching none, such as NDMP_CONNECT_ and
		// NDMP_CONFIG_ messages, go to this class.
		if (dispatchCall.indexOf("NDMP_DATA") != -1) {
		    cl = DataHandle.class;
		    obj = data;
		} else if (dispatchCall.indexOf("NDMP_MOVER") != -1) {
		    cl = MoverHandle.class;
		    // Before authentication obj is null here; invoking an instance method on a null target
		    // throws NullPointerException, which the last catch answers with 458752.
		    obj = mover;
		} else if (dispatchCall.indexOf("NDMP_TAPE") != -1
			|| dispatchCall.indexOf("NDMP_SCSI") != -1) {
		    cl = TapeScsiHandle.class;
		    obj = tape;
		} else if (dispatchCall.indexOf("NDMP_FH") != -1) {
		    cl = FhHandle.class;
		    obj = fh;
		} else if (dispatchCall.indexOf("IFT_") != -1) {
		    cl = IFTHandle.class;
		    obj = ift;
		} else {
		    cl = SessionHandle.class;
		    obj = this;
		}
		// Handlers must be public and take no arguments, since the request arrives through
		// recPack; a null parameter list counts as empty.
		Method m = cl.getMethod(dispatchCall, null);
		m.invoke(obj, null);
	    } catch (XdrException e) {
		log.debug("", e);
		try {
		    ndmp_error(1179648, _pos);
		} catch (Exception e1) {
		    e1.printStackTrace();
		}
	    } catch (NoSuchMethodException e) {
		log.debug("", e);
		try {
		    ndmp_error(65536, _pos);
		} catch (Exception e1) {
		    log.debug("", e1);
		}
	    } catch (IllegalAccessException e) {
		log.debug("", e);
		try {
		    ndmp_error(1376256, _pos);
		} catch (Exception e1) {
		    log.debug("", e1);
		}
	    } catch (InvocationTargetException e) {
		log.debug("", e);
		log.debug(e.getTargetException());
		log.debug(e.getCause());
		try {
		    ndmp_error(1376256, _pos);
		} catch (Exception e1) {
		    log.debug("", e1);
		}
	    } catch (Exception e) {
		log.debug("", e);
		try {
		    ndmp_error(458752, _pos);
		} catch (Exception e1) {
		    log.debug("", e1);
		}
	    }
	    // Jumps to the record's end even if decoding stopped early, so the next record is read
	    // from its own mark.
	    recBuf.position(_pos + msgLen);
	    recBuf.limit(limit);
	}
        // If every byte was parsed the buffer is cleared; otherwise the tail moves to the front
        // for the next read. A tail that fills the whole capacity after compact, such as an
        // oversized record or a mark without its top bit left to grow, is discarded.
        if (recBuf.position() == limit)
            recBuf.clear();
        else {
            recBuf.limit(limit);
            recBuf.compact();            
            if (recBuf.position() == recBuf.capacity())
                recBuf.clear();
        }	
    }

    /**
     * Releases handler resources first, then channels and sockets, then the pipe, then drops large
     * buffers before removing the session from server.sessions. Each step has its own catch, so a
     * null member, such as tape before authentication or a data socket never opened, does not stop
     * the rest, and a second call after NDMP_CONNECT_CLOSE runs through the same way.
     */
    public void sessionExit() {

	try {
	    this.tape.release();
	} catch (Exception e) {
	}
	try {
	    this.ift.release_File();
	} catch (Exception e) {
	}
	try {
	    fh.flush();
	} catch (Exception e) {
	}
	try {
	    this.snapshot.close();
	}catch (Exception e) {
	}
	try {
	    this.writeChl.close();
	} catch (Exception e) {
	}
	try {
	    this.readChl.close();
	} catch (Exception e) {
	}
	try {
	    this.clientSock.close();
	} catch (Exception e) {
	}
	try {
	    this.dataSock.close();
	} catch (Exception e) {
	}
	try {
	    this.pipe.sink().close();
	} catch (Exception e) {
	}
	try {
	    this.pipe.source().close();
	} catch (Exception e) {
	}
	try {
	    tape.gbuf = null;
	} catch (Exception e) {
	}
	try {
	    fh.buffer = null;
	} catch (Exception e) {
	}	
	try {
	    fh.data = null;
	} catch (Exception e) {
	}
	server.sessions.remove(this);
	System.gc();
	log.debug("Session stop");
    }

    /**
     * Only protocol version 3 is accepted; another version gets error 589824 but the session stays
     * open.
     */
    public void NDMP_CONNECT_OPEN() throws XdrException {

	NDMP_CONNECT_OPEN_REQUEST recPack = 
	    (NDMP_CONNECT_OPEN_REQUEST) this.recPack;
	NDMP_CONNECT_OPEN_REPLY reply = 
	    (NDMP_CONNECT_OPEN_REPLY) Xdr.initData(
		    "NDMP_CONNECT_OPEN_REPLY", seq++);
	reply.head.reply_sequence = recPack.head.sequence;
	if (recPack.protocol_version != 3) {
	    reply.error = 589824;
	}
	Xdr.sendData(writeChl, reply);
    }

    /**
     * The reply starts with 262144 and is cleared only when a credential matches, which also sets
     * isAuth and creates the handlers. Type 0 stays at 262144; type 1 compares the plain id and
     * password against two accounts; type 2 compares the digest with Xdr.md5Digest of the stored
     * challenge and each account's password. Other types get 589824.
     */
    public void NDMP_CONNECT_CLIENT_AUTH() throws XdrException {

	NDMP_CONNECT_CLIENT_AUTH_REQUEST recPack = 
	    (NDMP_CONNECT_CLIENT_AUTH_REQUEST) this.recPack;
	NDMP_CONNECT_CLIENT_AUTH_REPLY reply = (NDMP_CONNECT_CLIENT_AUTH_REPLY) Xdr
	.initData("NDMP_CONNECT_CLIENT_AUTH_REPLY",seq++);
	reply.head.reply_sequence = recPack.head.sequence;
	reply.error = 262144;

	switch (recPack.auth_data.auth_type) {
	case 0: // no credentials: not authorized
	    break;

	case 1:
	    if (recPack.auth_data.ndmp_auth_data_d_auth_type == null)break;
	    ndmp_auth_data_1 auth_text = (ndmp_auth_data_1) recPack.auth_data
	    .ndmp_auth_data_d_auth_type;
	    if (auth_text.auth_id != null && auth_text.auth_id.equals("root")
		    && auth_text.auth_password != null
		    && auth_text.auth_password.equals(Ndmp.DEF_PWD)) {
		reply.error = 0;
		isAuth = true;
		initNdmpHandle();
	    }
	    else if (auth_text.auth_id != null && auth_text.auth_id.equals("ndmp")
		    && auth_text.auth_password != null
		    && auth_text.auth_password.equals(Ndmp.NDMP_PWD)) {
		reply.error = 0;
		isAuth = true;
		initNdmpHandle();
	    }			
	    break;

	case 2:
	    // Without a stored challenge no digest can be checked, so type 2 stays rejected.
	    if (recPack.auth_data.ndmp_auth_data_d_auth_type == null
		    || challenge == null) break;
	    ndmp_auth_data_2 auth_md5 = (ndmp_auth_data_2) recPack.auth_data
	    .ndmp_auth_data_d_auth_type;
	    if (auth_md5.auth_id != null && auth_md5.auth_id.equals("root")
		    && auth_md5.auth_digest_fix16 != null
		    && Arrays.equals(auth_md5.auth_digest_fix16, Xdr
			    .md5Digest(challenge, Ndmp.DEF_PWD))) {
		reply.error = 0;
		isAuth = true;
		initNdmpHandle();
	    }
	    else if (auth_md5.auth_id != null && auth_md5.auth_id.equals("ndmp")
		    && auth_md5.auth_digest_fix16 != null
		    && Arrays.equals(auth_md5.auth_digest_fix16, Xdr
			    .md5Digest(challenge, Ndmp.NDMP_PWD))) {
		reply.error = 0;
		isAuth = true;
		initNdmpHandle();
	    }			
	    break;

	default:
	    reply.error = 589824;
	}
	Xdr.sendData(writeChl, reply);
    }

    /**
     * Before client authentication only the header error 262144 is set and the body stays empty.
     * reply.error starts at 589824 and is cleared for types 0, 1 and 2, except type 2 with a
     * challenge that is missing or not exactly 64 bytes.
     */
    public void NDMP_CONNECT_SERVER_AUTH() throws XdrException {

	NDMP_CONNECT_SERVER_AUTH_REQUEST recPack = 
	    (NDMP_CONNECT_SERVER_AUTH_REQUEST) this.recPack;
	NDMP_CONNECT_SERVER_AUTH_REPLY reply = (NDMP_CONNECT_SERVER_AUTH_REPLY) Xdr
	.initData("NDMP_CONNECT_SERVER_AUTH_REPLY", seq++);
	reply.head.reply_sequence = recPack.head.sequence;
	if (!isAuth) {
	    reply.head.error = 262144;
	    Xdr.sendData(writeChl, reply);
	    return;
	}
	reply.error = 589824;
	reply.server_result = new ndmp_auth_data();
	reply.server_result.auth_type = recPack.client_attr.auth_type;
	switch (recPack.client_attr.auth_type) {
	case 0:
	    reply.error = 0;
	    break;
	case 1:
	    ndmp_auth_data_1 _auth_text = new ndmp_auth_data_1();
	    _auth_text.auth_id = "root";
	    _auth_text.auth_password = Ndmp.DEF_PWD;
	    reply.server_result.ndmp_auth_data_d_auth_type = _auth_text;
	    reply.error = 0;
	    break;
	case 2:
	    if (recPack.client_attr.challenge_fix64 == null
		    || recPack.client_attr.challenge_fix64.length != 64)
		break;
	    ndmp_auth_data_2 auth_md5 = new ndmp_auth_data_2();
	    auth_md5.auth_digest_fix16 = Xdr.md5Digest(
		    recPack.client_attr.challenge_fix64, Ndmp.DEF_PWD);
	    auth_md5.auth_id = "root";
	    reply.server_result.ndmp_auth_data_d_auth_type = auth_md5;
	    reply.error = 0;
	    break;
	}
	Xdr.sendData(writeChl, reply);
    }

    public void NDMP_CONNECT_CLOSE() throws XdrException {
	// No reply is sent because sessionExit closes the channels; run's next read then fails and run
	// calls sessionExit again.
	sessionExit();
    }

    public void NDMP_CONFIG_GET_AUTH_ATTR() throws XdrException {

	NDMP_CONFIG_GET_AUTH_ATTR_REQUEST recPack = 
	    (NDMP_CONFIG_GET_AUTH_ATTR_REQUEST) this.recPack;
	NDMP_CONFIG_GET_AUTH_ATTR_REPLY reply = (NDMP_CONFIG_GET_AUTH_ATTR_REPLY) Xdr
	.initData("NDMP_CONFIG_GET_AUTH_ATTR_REPLY", seq++);
	reply.head.reply_sequence = recPack.head.sequence;
	reply.error = 0;
	reply.server_attr = new ndmp_auth_attr();
	reply.server_attr.auth_type = recPack.auth_type;
	// Type 2 creates a new challenge on every call, replacing the one NDMP_CONNECT_CLIENT_AUTH
	// will check; types 0 and 1 need no attributes.
	switch (recPack.auth_type) {
	case 0:
	case 1:
	    break;
	case 2:
	    makeChallenge();
	    reply.server_attr.challenge_fix64 = challenge;
	    break;
	default:
	    reply.error = 589824;
	    break;
	}
	Xdr.sendData(writeChl, reply);
    }

    public void NDMP_CONFIG_GET_HOST_INFO() throws XdrException {

	NDMP_CONFIG_GET_HOST_INFO_REQUEST recPack = 
	    (NDMP_CONFIG_GET_HOST_INFO_REQUEST) this.recPack;
	NDMP_CONFIG_GET_HOST_INFO_REPLY reply = (NDMP_CONFIG_GET_HOST_INFO_REPLY) Xdr
	.initData("NDMP_CONFIG_GET_HOST_INFO_REPLY", seq++);
	reply.head.reply_sequence = recPack.head.sequence;
	reply.error = 0;
	try {
	    // If the host name lookup fails, hostname stays unset and the reply is still sent.
	    reply.hostname = InetAddress.getLocalHost().getHostName();
	} catch (Exception e) {
	    log.debug("", e);
	}
	reply.hostid = "UNKNOWN";
	reply.os_type = System.getProperty("os.name");
	reply.os_vers = System.getProperty("os.version");
	Xdr.sendData(writeChl, reply);
    }

    public void NDMP_CONFIG_GET_SERVER_INFO() throws XdrException {

	NDMP_CONFIG_GET_SERVER_INFO_REQUEST recPack = 
	    (NDMP_CONFIG_GET_SERVER_INFO_REQUEST) this.recPack;
	NDMP_CONFIG_GET_SERVER_INFO_REPLY reply = (NDMP_CONFIG_GET_SERVER_INFO_REPLY) Xdr
	.initData("NDMP_CONFIG_GET_SERVER_INFO_REPLY", seq++);
	reply.head.reply_sequence = recPack.head.sequence;
	reply.error = 0;
	reply.product_name = PRODUCT_NAME;
	reply.vendor_name = VENDOR_NAME;
	reply.revision_number = REVISION_NUMBER;
	// Lists the same auth types, 1 and 2, that NDMP_CONNECT_CLIENT_AUTH can accept.
	reply.auth_type = new int[] { 1, 2 };
	Xdr.sendData(writeChl, reply);
    }

    public void NDMP_CONFIG_GET_CONNECTION_TYPE() throws XdrException {

	NDMP_CONFIG_GET_CONNECTION_TYPE_REQUEST recPack = 
	    (NDMP_CONFIG_GET_CONNECTION_TYPE_REQUEST) this.recPack;
	NDMP_CONFIG_GET_CONNECTION_TYPE_REPLY reply = 
	    (NDMP_CONFIG_GET_CONNECTION_TYPE_REPLY) Xdr.initData(
		    "NDMP_CONFIG_GET_CONNECTION_TYPE_REPLY", seq++);
	reply.head.reply_sequence = recPack.head.sequence;
	reply.error = 0;
	reply.addr_types = new int[] { 0, 1 };
	Xdr.sendData(writeChl, reply);
    }

    public void NDMP_CONFIG_GET_BUTYPE_INFO() throws XdrException {

	NDMP_CONFIG_GET_BUTYPE_INFO_REQUEST recPack = 
	    (NDMP_CONFIG_GET_BUTYPE_INFO_REQUEST) this.recPack;
	NDMP_CONFIG_GET_BUTYPE_INFO_REPLY reply = (NDMP_CONFIG_GET_BUTYPE_INFO_REPLY) Xdr
	.initData("NDMP_CONFIG_GET_BUTYPE_INFO_REPLY", seq++);
	reply.head.reply_sequence = recPack.head.sequence;
	reply.error = 0;
	reply.butype_info = data.DEF_BUTYPES;
	Xdr.sendData(writeChl, reply);
    }

    public void NDMP_CONFIG_GET_FS_INFO() throws XdrException {

	NDMP_CONFIG_GET_FS_INFO_REQUEST recPack = 
	    (NDMP_CONFIG_GET_FS_INFO_REQUEST) this.recPack;
	NDMP_CONFIG_GET_FS_INFO_REPLY reply = 
	    (NDMP_CONFIG_GET_FS_INFO_REPLY) Xdr.initData(
		    "NDMP_CONFIG_GET_FS_INFO_REPLY", seq++);
	reply.head.reply_sequence = recPack.head.sequence;
	// Sets the header error 65536, the same code handle_rev sends when no handler method exists.
	reply.head.error = 65536;
	Xdr.sendData(writeChl, reply);
    }

    public void NDMP_CONFIG_GET_TAPE_INFO() throws XdrException {

	NDMP_CONFIG_GET_TAPE_INFO_REQUEST recPack = 
	    (NDMP_CONFIG_GET_TAPE_INFO_REQUEST) this.recPack;
	NDMP_CONFIG_GET_TAPE_INFO_REPLY reply = (NDMP_CONFIG_GET_TAPE_INFO_REPLY) Xdr
	.initData("NDMP_CONFIG_GET_TAPE_INFO_REPLY", seq++);
	reply.head.reply_sequence = recPack.head.sequence;
	// Uses tape, so before authentication this throws a NullPointerException that handle_rev
	// answers with 458752. Devices enter the reply in the map's iteration order, each with its
	// capability list copied into a new array of its size.
	HashMap<String, DeviceInfo> deviceInfo = tape.scanDevice(1);
	reply.tape_info = new ndmp_device_info[deviceInfo.values().size()];
	int i = 0;
	for (DeviceInfo dInfo : deviceInfo.values()) {
	    reply.tape_info[i] = new ndmp_device_info();
	    reply.tape_info[i].model = dInfo.model;
	    reply.tape_info[i].caplist = new ndmp_device_capability[dInfo.caplist
	                                                            .size()];
	    dInfo.caplist.toArray(reply.tape_info[i].caplist);
	    i++;
	}
	Xdr.sendData(writeChl, reply);
	deviceInfo.clear();
    }

    public void NDMP_CONFIG_GET_SCSI_INFO() throws XdrException {

	NDMP_CONFIG_GET_SCSI_INFO_REQUEST recPack = 
	    (NDMP_CONFIG_GET_SCSI_INFO_REQUEST) this.recPack;
	NDMP_CONFIG_GET_SCSI_INFO_REPLY reply = 
	    (NDMP_CONFIG_GET_SCSI_INFO_REPLY) Xdr.initData(
		    "NDMP_CONFIG_GET_SCSI_INFO_REPLY", seq++);
	reply.head.reply_sequence = recPack.head.sequence;
	HashMap<String, DeviceInfo> deviceInfo = tape.scanDevice(8);
	reply.scsi_info = new ndmp_device_info[deviceInfo.values().size()];
	int i = 0;
	for (DeviceInfo dInfo : deviceInfo.values()) {
	    reply.scsi_info[i] = new ndmp_device_info();
	    reply.scsi_info[i].model = dInfo.model;
	    reply.scsi_info[i].caplist = new ndmp_device_capability[dInfo.caplist
	                                                            .size()];
	    dInfo.caplist.toArray(reply.scsi_info[i].caplist);
	    i++;
	}
	Xdr.sendData(writeChl, reply);
    }

    /**
     * Sent unprompted at session start; it uses a sequence number like any reply, so it carries 1.
     */
    public void NDMP_NOTIFY_CONNECTED(int reason, String text_reason)
    throws XdrException {

	NDMP_NOTIFY_CONNECTED_REQUEST request = 
	    (NDMP_NOTIFY_CONNECTED_REQUEST) Xdr.initData(
		    "NDMP_NOTIFY_CONNECTED_REQUEST", seq++);
	request.protocol_version = 3;
	request.reason = reason;
	request.text_reason = text_reason;
	Xdr.sendData(writeChl, request);
    }

    public void NDMP_NOTIFY_DATA_HALTED(int reason, String text_reason)
    throws XdrException {

	NDMP_NOTIFY_DATA_HALTED_REQUEST request = 
	    (NDMP_NOTIFY_DATA_HALTED_REQUEST) Xdr.initData(
		    "NDMP_NOTIFY_DATA_HALTED_REQUEST", seq++);
	request.reason = reason;
	request.text_reason = text_reason;
	// State and halt reason are stored before the send, so they are updated even if sending
	// throws.
	data.data_state = 2;
	data.data_halt = reason;
	Xdr.sendData(writeChl, request);
    }

    public void NDMP_NOTIFY_MOVER_HALTED(int reason, String text_reason)
    throws XdrException {

	NDMP_NOTIFY_MOVER_HALTED_REQUEST request = 
	    (NDMP_NOTIFY_MOVER_HALTED_REQUEST) Xdr.initData(
		    "NDMP_NOTIFY_MOVER_HALTED_REQUEST", seq++);
	request.reason = reason;
	request.text_reason = text_reason;
	// As with data halts, mover state and reason are stored before the send.
	mover.mover_state = 4;
	mover.mover_halt = reason;
	Xdr.sendData(writeChl, request);
    }

    public void NDMP_NOTIFY_MOVER_PAUSED(int reason, long seek_position)
    throws XdrException {

	NDMP_NOTIFY_MOVER_PAUSED_REQUEST request = 
	    (NDMP_NOTIFY_MOVER_PAUSED_REQUEST) Xdr.initData(
		    "NDMP_NOTIFY_MOVER_PAUSED_REQUEST", seq++);
	request.reason = reason;
	request.seek_position = seek_position;
	// Pause state and reason are stored before the send, as with the halt notice.
	mover.mover_state = 3;
	mover.mover_pause = reason;
	Xdr.sendData(writeChl, request);
    }

    public void NDMP_NOTIFY_DATA_READ(long offset, long length)
    throws XdrException {

	NDMP_NOTIFY_DATA_READ_REQUEST request = 
	    (NDMP_NOTIFY_DATA_READ_REQUEST) Xdr.initData(
		    "NDMP_NOTIFY_DATA_READ_REQUEST", seq++);
	request.offset = offset;
	request.length = length;
	Xdr.sendData(writeChl, request);
	// These offsets are stored only after a successful send, unlike the state changes in the halt
	// and pause notices.
	data.data_read_offset = offset;
	data.data_read_len = length;
    }

    public void NDMP_LOG_MESSAGE(int log_type, int message_id, String entry)
    throws XdrException {

	NDMP_LOG_MESSAGE_REQUEST request = 
	    (NDMP_LOG_MESSAGE_REQUEST) Xdr.initData(
		    "NDMP_LOG_MESSAGE_REQUEST", seq++);
	request.log_type = log_type;
	request.message_id = message_id;
	request.entry = entry;
	Xdr.sendData(writeChl, request);
    }

    public void NDMP_LOG_FILE(String name, int error)
    throws XdrException {

	NDMP_LOG_FILE_REQUEST request = 
	    (NDMP_LOG_FILE_REQUEST) Xdr.initData(
		    "NDMP_LOG_FILE_REQUEST", seq++);
	request.name = name;
	request.error = error;
	Xdr.sendData(writeChl, request);
    }

    /**
     * Builds the header by hand, copying the request sequence at offset 4 and the message code at
     * offset 16 from the record's mark. msg_pos must therefore be the record's start while recBuf
     * still holds it, as handle_rev ensures. Example: a request with sequence 7 gets
     * reply_sequence 7.
     */
    public void ndmp_error(int error, int msg_pos) throws XdrException {

	NDMP_ERROR_REPLY reply = new NDMP_ERROR_REPLY();
	reply.head.message_type = 1;
	reply.head.message = recBuf.getInt(msg_pos + 16);
	reply.head.reply_sequence = recBuf.getInt(msg_pos + 4);
	reply.head.sequence = seq++;
	reply.head.error = error;
	Xdr.sendData(writeChl, reply);
    }

    /**
     * Shuffles the indexes 0 to length minus 1 with SecureRandom and reads DEF_CHALLENGE through
     * them, so each challenge is a new ordering of the same bytes with the same length.
     */
    public void makeChallenge() {

	challenge = new byte[DEF_CHALLENGE.length];
	ArrayList<Integer> challengeRand = new ArrayList<Integer>();
	for (int i = 0; i < DEF_CHALLENGE.length; i++) challengeRand
	.add(new Integer(i));
	Collections.shuffle(challengeRand, new SecureRandom());
	for (int i = 0; i < DEF_CHALLENGE.length; i++)
	    challenge[i] = DEF_CHALLENGE[challengeRand.get(i).intValue()];
    }

    /**
     * Accepts one connection, closes the listener and describes the peer's address and port as an
     * ndmp_addr of type 1. A bindStr without "data" goes to the mover, with state 2 and a new
     * MoverThread; otherwise the data handler gets state 4. The accepted socket is the dataSock
     * that sessionExit closes.
     */
    class DataConnectThread extends Thread {

	ServerSocket ssock;
	String bindStr;

	public void run() {

	    try {
		// Blocks until a peer connects or stopListenSocket closes ssock; in the latter case the
		// exception is logged and the thread ends.
		dataSock = ssock.accept();
		ssock.close();
		ndmp_addr ndmp_addr1 = new ndmp_addr();
		ndmp_addr1.addr_type = 1;
		ndmp_addr_1 tmp_tcp = new ndmp_addr_1();
		tmp_tcp.ip_addr = dataSock.getInetAddress().getAddress();
		tmp_tcp.port = dataSock.getPort();
		ndmp_addr1.ndmp_addr_d_addr_type = tmp_tcp;
		if (bindStr.indexOf("data") == -1) {
		    log.debug("mover listen connected");
		    mover.mover_state = 2;
		    mover.mover_connection_addr = ndmp_addr1;
            new MoverThread(SessionHandle.this).start();
		} else {
		    log.debug("data listen connected");
		    data.data_state = 4;
		    data.data_connection_addr = ndmp_addr1;
		}
	    } catch (Exception e) {
		log.debug("", e);
	    }
	    log.debug("SessionHandle DataConnectThread stop");
	}
    }
}
