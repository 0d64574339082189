/*
 * Handles NDMP mover requests for one session and keeps the mover's state in public fields. Each
 * handler casts session.recPack to its request type, builds a reply that echoes the request's
 * sequence, and answers unauthenticated sessions with error 262144. It rejects a request made in
 * the wrong mover_state with 1245184, otherwise updates the fields, and sends the reply on
 * session.writeChl. LISTEN sets state 1 and CONNECT sets state 2 from idle 0, CONTINUE moves 3
 * back to 2, ABORT moves 1, 2 or 3 to 4, and STOP returns 4 to 0. hold and notifyHold let a thread
 * block on a private monitor until CONTINUE, ABORT or CLOSE wakes it.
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

/**
 * 
 * 功能描述：<br>
 * NDMP mover消息处理 <BR>
 * 
 */
public class MoverHandle {
    static Logger   log  = Logger.getLogger("ndmp_log");

    /**
     * Supplies everything the handlers read or change besides the mover fields: the received
     * packet, the reply sequence counter, the reply channel, the auth flag, the tape, the image
     * file, the data side, and the socket or pipe handles.
     */
    SessionHandle   session;
    /**
     * Used only by hold and notifyHold; being private, no outside code can wait or notify on this
     * monitor.
     */
    private Object HOLD = new Object();

    /** mover连接的模式,0读,1写 */
    public int      mover_mode;
    /** mover工作的状态 */
    public int      mover_state;
    /** mover进入pause的原因 */
    public int      mover_pause;
    /** mover进入halt的原因 */
    public int      mover_halt;
    /** 每次读写的块大小.默认2097152 */
    public int      mover_rd_size;
    /** mover当前所在的记录数 */
    public int      mover_rd_num;
    /** mover写过的数据总字节数 */
    public long     mover_data_wr;
    /** mover恢复数据时,当前seek到的位置 */
    public long     mover_seek;
    /** mover恢复数据时,从mover_seek开始还需要读取的字节数 */
    public long     mover_byte_left_read;
    /** mover设置的窗口.mover仅仅备份此窗口内的数据 */
    public long     mover_win_offset;
    /** mover设置的窗口.mover仅仅备份此窗口内的数据 */
    public long     mover_win_len;
    /** mover建立的数据链接,数据链接有socket,pipe等模式 */
    public Data.ndmp_addr mover_connection_addr;

    /**
     * Defaults come from init, so a new handle starts in state 0 with no connection mode chosen.
     */
    public MoverHandle(SessionHandle session) {
        this.session = session;
        init();
    }
    
    /**
     * 设置mover的工作参数默认值
     */
    void init() {
        // The value -1 stands until CONNECT or LISTEN stores the request's mode.
        this.mover_mode = -1;
        this.mover_state = 0;
        this.mover_pause = 0;
        this.mover_halt = 0;
        // 2097152 bytes is 2 MiB; SET_RECORD_SIZE falls back to this same value when asked for
        // length 0.
        this.mover_rd_size = 2097152;
        this.mover_rd_num = 0;
        this.mover_data_wr = 0;
        this.mover_seek = 0;
        this.mover_byte_left_read = 0;
        this.mover_win_offset = 0;
        // A window length of -1 is reported as is by GET_STATE until SET_WINDOW replaces it.
        this.mover_win_len = -1;
        
        // GET_STATE after init reports an address of type 0 with null details, never a null
        // address.
        Data.ndmp_addr addr = new Data.ndmp_addr();
        addr.addr_type = 0;
        addr.ndmp_addr_d_addr_type = null;
        this.mover_connection_addr = addr;
    }
    
    /**
     * Description:<BR>
     * 获得mover的当前的工作状态
     * @throws XdrException
     * int                 state;
	 * int                 halt_reason;
	 * int                 pause_reason;
	 * u_int               record_size;
	 * u_int               record_num;
	 * u_long              data_written;
	 * u_long              seek_position;
	 * u_long              bytes_left_to_read;
	 * u_long              window_offset;
	 * u_long              window_length;
	 * ndmp_addr          data_connection_addr;
     */
    public void NDMP_MOVER_GET_STATE() throws XdrException {
        // The cast assumes the dispatcher stored a GET_STATE request; seq++ takes the session's
        // next sequence number for the reply, while reply_sequence ties the reply to the request.
        Data.NDMP_MOVER_GET_STATE_REQUEST recPack = (Data.NDMP_MOVER_GET_STATE_REQUEST) session.recPack;
        Data.NDMP_MOVER_GET_STATE_REPLY reply = (Data.NDMP_MOVER_GET_STATE_REPLY) Xdr
                .initData("NDMP_MOVER_GET_STATE_REPLY", session.seq++);
        reply.head.reply_sequence = recPack.head.sequence;
        // On this path the reply body stays as initData built it; only the header error is set.
        if (!session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        reply.error = 0;
        
        reply.state = this.mover_state;
        reply.halt_reason = this.mover_halt;
        reply.pause_reason = this.mover_pause;
        reply.record_size = this.mover_rd_size;
        reply.record_num = this.mover_rd_num;
        reply.data_written = this.mover_data_wr;
        reply.seek_position = this.mover_seek;
        reply.bytes_left_to_read = this.mover_byte_left_read;
        reply.window_length = this.mover_win_len;
        reply.window_offset = this.mover_win_offset;
        // The reply shares the stored address object by reference.
        reply.data_connection_addr = this.mover_connection_addr;
        
        log.debug("Mover mover_state:" + mover_state + ",mover_halt:"
                + mover_halt + ",mover_pause:" + mover_pause
                + ",mover_rd_size:" + mover_rd_size + ",mover_rd_num:"
                + mover_rd_num + ",mover_data_wr:" + mover_data_wr
                + ",mover_seek:" + mover_seek + ",mover_byte_left_read:"
                + mover_byte_left_read + ",mover_win_len:" + mover_win_len
                + ",mover_win_offset:" + mover_win_offset
                + ",mover_connection_addr:" + mover_connection_addr);
        
        Xdr.sendData(session.writeChl, reply);
    }

    /**
     * Description:<BR>
     * 建立mover的数据链接(本地或Socket)
     * @throws XdrException
     * 
	 * int                 mode;
	 * ndmp_addr           addr;
     */
    public void NDMP_MOVER_CONNECT() throws XdrException {
        // The checks run in order: auth, then idle state, then an open tape or image file, then
        // mode against tape mode; the first one that fails decides the error.
        Data.NDMP_MOVER_CONNECT_REQUEST recPack = (Data.NDMP_MOVER_CONNECT_REQUEST) session.recPack;
        Data.NDMP_MOVER_CONNECT_REPLY reply = (Data.NDMP_MOVER_CONNECT_REPLY) Xdr
                .initData("NDMP_MOVER_CONNECT_REPLY", session.seq++);
        reply.head.reply_sequence = recPack.head.sequence;
        
        if (!session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        // Once a CONNECT succeeds the state is 2, so a repeated CONNECT gets 1245184.
        if(this.mover_state != 0) {
            reply.head.error = 1245184;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        // An open tape descriptor or an open image file is enough; error 393216 only when neither
        // exists.
        if(session.tape.tapefd == -1 && session.ift.file == null) {
            reply.head.error = 393216;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        // A request for mode 0 is refused with 720896 when the tape itself was opened in mode 0.
        if(recPack.mode == 0 && session.tape.mode == 0) {
            reply.head.error = 720896;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        // The address saved on the mover is built here; for type 0 its details stay null.
        Data.ndmp_addr addr = new Data.ndmp_addr();
        addr.addr_type =  recPack.addr.addr_type;
        
        // Type 0 pairs with the local data side, type 1 opens a TCP connection, and any other type
        // gets 589824.
        switch (recPack.addr.addr_type) {
        case 0: {
            /**本地链接时data须处于等待链接的状态,链接后更新data的状态*/
            if(session.data.data_state != 3) {
                reply.head.error = 1245184;
                Xdr.sendData(session.writeChl, reply);
                return;
            } else {
                // The local pairing consumes the data side's waiting state 3 by moving it to 4, so
                // a second pairing attempt would find it no longer waiting.
                session.data.data_state = 4;
            }
            break;
        }
        case 1: {
            try {
                // If the payload is not an ndmp_addr_1, the ClassCastException is caught below and
                // answered with 589824 like a failed connect.
                Data.ndmp_addr_1 addr1 = (Data.ndmp_addr_1) recPack.addr.ndmp_addr_d_addr_type;
                log.debug("connect:"+InetAddress.getByAddress(addr1.ip_addr)+":"+addr1.port);

                // The socket is stored on the session before connecting, so after a failed connect
                // session.dataSock holds an unconnected socket.
                session.dataSock = new Socket();
                // The connect uses no timeout of its own; a peer that cannot be reached gets the
                // 589824 error.
                session.dataSock.connect(new InetSocketAddress(InetAddress.getByAddress(addr1.ip_addr), addr1.port));
                
                // The remote address is kept on the mover for GET_STATE; the CONNECT reply itself
                // carries no address.
                addr.ndmp_addr_d_addr_type = addr1;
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
        
        /**与服务端的数据链接已经被建立,mover的状态转换为MOVER_STATE_ACTIVE
         * 表示当前是工作状态*/
        this.mover_state = 2;
        // State, address and mode are all set before the reply goes out, so a GET_STATE sent after
        // this reply sees the active mover.
        this.mover_connection_addr = addr;
        this.mover_mode = recPack.mode;
        
        // The reply is sent first and only then is the transfer thread started; a local type 0
        // connection starts no thread here.
        Xdr.sendData(session.writeChl, reply);
        
        /**和服务端建立的Socket链接已经完备,接下来就是双向的数据的读写操作
         * 后续的工作将转交给专门的读写线程*/
        if(recPack.addr.addr_type == 1) {
            // The thread receives only the session and reaches the mover state through it.
            MoverThread mt = new MoverThread(session);
            mt.start();
        }
    }

    /**
     * Description:<BR>
     * 建立一个服务链接,当有新的ndmpServer请求在端口上的时候,
     * accept建立链接
     * @throws XdrException
     * 
	 * ndmp_addr           connect_addr;
	 * error
     */
    public void NDMP_MOVER_LISTEN() throws XdrException {
        // Uses the same guards and error codes as CONNECT; the address the mover will accept on is
        // returned in reply.connect_addr.
        Data.NDMP_MOVER_LISTEN_REQUEST recPack = (Data.NDMP_MOVER_LISTEN_REQUEST) session.recPack;
        Data.NDMP_MOVER_LISTEN_REPLY reply = (Data.NDMP_MOVER_LISTEN_REPLY) Xdr
                .initData("NDMP_MOVER_LISTEN_REPLY", session.seq++);
        reply.head.reply_sequence = recPack.head.sequence;
        
        if (!session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        if(this.mover_state != 0) {
            reply.head.error = 1245184;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        // LISTEN also accepts an image file in place of an open tape, as CONNECT does.
        if(session.tape.tapefd == -1 && session.ift.file == null) {
            reply.head.error = 393216;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        if(recPack.mode == 0 && session.tape.mode == 0) {
            reply.head.error = 720896;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        Data.ndmp_addr addr = new Data.ndmp_addr();
        addr.addr_type = recPack.addr_type;
        // The reply points at addr before it is filled, so details set below appear in the reply;
        // on a failure the partly filled address goes out with the error.
        reply.connect_addr = addr;
        switch (recPack.addr_type) {
        case 1: {
            Data.ndmp_addr_1 addr1 = new Data.ndmp_addr_1();
            addr.ndmp_addr_d_addr_type = addr1;
            try {
                // Both the bound port and the host IP must be obtained; if either call throws, the
                // reply is 589824 and the state stays 0.
                addr1.port = session.bindListenSocket("mover_listen");
                addr1.ip_addr = Tool.getRealHostIp();
            } catch (Exception e) {
                log.debug("", e);
                reply.head.error = 589824;
                Xdr.sendData(session.writeChl, reply);
                return;
            }
            break;
        }
        case 0: {
            addr.ndmp_addr_d_addr_type = null;
            try {
                // A local listen opens an in-process pipe instead of a socket; failure to open it
                // gets error 458752.
                session.pipe = Pipe.open();
            } catch (Exception e) {
                log.debug("", e);
                reply.head.error = 458752;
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
        // The state becomes 1 only after the listen resource exists, and the reply is sent last.
        this.mover_state = 1;
        this.mover_mode = recPack.mode;
        this.mover_connection_addr = addr;
        Xdr.sendData(session.writeChl, reply);
    }

    /**
     * Description:<BR>
     * 设置每次读写的块大小
     * @throws XdrException
     * 
	 * u_int               len;
	 * error
     */
    public void NDMP_MOVER_SET_RECORD_SIZE() throws XdrException {
        // The record size may change only while the mover is idle.
        Data.NDMP_MOVER_SET_RECORD_SIZE_REQUEST recPack = (Data.NDMP_MOVER_SET_RECORD_SIZE_REQUEST) session.recPack;
        Data.NDMP_MOVER_SET_RECORD_SIZE_REPLY reply = (Data.NDMP_MOVER_SET_RECORD_SIZE_REPLY) Xdr
                .initData("NDMP_MOVER_SET_RECORD_SIZE_REPLY", session.seq++);
        reply.head.reply_sequence = recPack.head.sequence;
        
        if (!session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(session.writeChl, reply);
            return;
        }

        if(this.mover_state != 0) {
            reply.head.error = 1245184;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        if(recPack.len == 0) {
            // Writing the default back into the request lets the block-size check below apply to
            // it as well.
            recPack.len = 2097152;
        }
        
        // The size must be a whole number of tape blocks: with block size 512, a length of 1000
        // leaves 488 and is refused with 65536, while 2097152 leaves 0 and is accepted.
        if(recPack.len % session.tape.tape_block_size > 0) {
            reply.head.error = 65536;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        // The field changes only after validation, so a refused request leaves the previous size.
        this.mover_rd_size = recPack.len;
        Xdr.sendData(session.writeChl, reply);
    }

    /**
     * Description:<BR>
     * 设置mover读取的窗口,mover将按照这个窗口的范围备份
     * @throws XdrException
     * 
	 * u_long              offset;
	 * u_long              length;
	 * error
     */
    public void NDMP_MOVER_SET_WINDOW() throws XdrException {
        // Allowed only in state 1 or 3; offset and length are stored without any range check.
        Data.NDMP_MOVER_SET_WINDOW_REQUEST recPack = (Data.NDMP_MOVER_SET_WINDOW_REQUEST) session.recPack;
        Data.NDMP_MOVER_SET_WINDOW_REPLY reply = (Data.NDMP_MOVER_SET_WINDOW_REPLY) Xdr
                .initData("NDMP_MOVER_SET_WINDOW_REPLY", session.seq++);
        reply.head.reply_sequence = recPack.head.sequence;
        
        if (!session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        if(this.mover_state != 1 && this.mover_state != 3) {
            reply.head.error = 1245184;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        this.mover_win_offset = recPack.offset;
        this.mover_win_len = recPack.length;
        
        Xdr.sendData(session.writeChl, reply);
    }

    /**
     * Description:<BR>
     * 继续读写磁带,此时mover为暂停状态.
     * 收到这个请求后,mover转为工作状态并唤醒等待的线程
     * @throws XdrException
     * 
	 * error
     */
    public void NDMP_MOVER_CONTINUE() throws XdrException {
        // Only a mover in state 3 can continue; the pause reason is cleared to 0 together with the
        // return to state 2.
        Data.NDMP_MOVER_CONTINUE_REQUEST recPack = (Data.NDMP_MOVER_CONTINUE_REQUEST) session.recPack;
        Data.NDMP_MOVER_CONTINUE_REPLY reply = (Data.NDMP_MOVER_CONTINUE_REPLY) Xdr
                .initData("NDMP_MOVER_CONTINUE_REPLY", session.seq++);
        reply.head.reply_sequence = recPack.head.sequence;
        
        if (!session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        if(this.mover_state != 3) {
            reply.head.error = 1245184;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        this.mover_state = 2;
        this.mover_pause = 0;

        // The fields are written before notifyAll under the monitor, so a thread woken from hold
        // sees state 2 once it reacquires the monitor.
        this.notifyHold();
        
        Xdr.sendData(session.writeChl, reply);
    }

    /**
     * Description:<BR>
     * 中断生效,所有的读写操作都将被关闭,mover将被关闭
     * @throws XdrException
     * 
	 * error
     */
    public void NDMP_MOVER_ABORT() throws XdrException {
        // Abort is accepted from states 1, 2 and 3; from 0 or 4 the reply is 1245184.
        Data.NDMP_MOVER_ABORT_REQUEST recPack = (Data.NDMP_MOVER_ABORT_REQUEST) session.recPack;
        Data.NDMP_MOVER_ABORT_REPLY reply = (Data.NDMP_MOVER_ABORT_REPLY) Xdr
                .initData("NDMP_MOVER_ABORT_REPLY", session.seq++);
        reply.head.reply_sequence = recPack.head.sequence;
        
        if (!session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        if(this.mover_state != 2 
        		&& this.mover_state != 1
        		&& this.mover_state != 3) {
            reply.head.error = 1245184;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        // A mover still listening on TCP has no data socket in use yet, so the listen socket is
        // stopped first; its failures are ignored.
        if(this.mover_state == 1 && this.mover_connection_addr.addr_type == 1) {
            try {session.stopListenSocket();}catch(Exception e) {}
        }
        
        try {
	        // For a local pipe, mode 0 closes the source end and any other mode closes the sink;
	        // every exception, including one from a socket or pipe never opened, is swallowed so
	        // the abort always reaches the state change.
	        if(this.mover_connection_addr.addr_type == 1) {
	        	session.dataSock.close();
	        } else if(this.mover_connection_addr.addr_type == 0) {
	        	if(this.mover_mode == 0) {
	        		session.pipe.source().close();
	        	} else {
	        		session.pipe.sink().close();
	        	}
	        }	        	
        } catch(Exception e) {}
        
        /**这里应该唤醒所有pause和hold状态的线程,使其停止运行而进入到HALTED状态*/
        this.mover_state = 4;
        // State 4 with halt reason 2 is written before waking held threads, so they observe the
        // halted mover when they resume.
        this.mover_halt = 2;
        this.notifyHold();
        Xdr.sendData(session.writeChl, reply);
    }

    /**
     * Description:<BR>
     * 数据传输结束后,关闭当前正在打开的文件,并初始化所有参数
     * 状态转为MOVER_STATE_IDLE
     * @throws XdrException
     * 
     */
    public void NDMP_MOVER_STOP() throws XdrException {
        // STOP is the only way from state 4 back to idle; any other state gets 1245184.
        Data.NDMP_MOVER_STOP_REQUEST recPack = (Data.NDMP_MOVER_STOP_REQUEST) session.recPack;
        Data.NDMP_MOVER_STOP_REPLY reply = (Data.NDMP_MOVER_STOP_REPLY) Xdr
                .initData("NDMP_MOVER_STOP_REPLY", session.seq++);
        reply.head.reply_sequence = recPack.head.sequence;
        
        if (!session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        /**只有在中断后,可以停止mover,使用这个命令可以跳转回初始状态*/
        if(this.mover_state != 4) {
            reply.head.error = 1245184;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        /**release tape设备和文件*/
        session.tape.release();
        session.ift.release_File();
        
        // init resets every mover field, including the window, record size and address, and sets
        // state 0, which the next line assigns again.
        this.init();
        
        this.mover_state = 0;
        
        Xdr.sendData(session.writeChl, reply);
    }

    /**
     * Description:<BR>
     * 关闭当前的数据传输链接,但是不初始化参数,所以还留有offset/length参数可供读取
     * @throws XdrException
     * 
	 * error
     */
    public void NDMP_MOVER_CLOSE() throws XdrException {
        // CLOSE is accepted only while paused, and this method does not change mover_state or
        // mover_halt itself.
        Data.NDMP_MOVER_CLOSE_REQUEST recPack = (Data.NDMP_MOVER_CLOSE_REQUEST) session.recPack;
        Data.NDMP_MOVER_CLOSE_REPLY reply = (Data.NDMP_MOVER_CLOSE_REPLY) Xdr
                .initData("NDMP_MOVER_CLOSE_REPLY", session.seq++);
        reply.head.reply_sequence = recPack.head.sequence;
        
        if (!session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        /**只有在pause后,可以关闭mover*/
        if(this.mover_state != 3) {
            reply.head.error = 1245184;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        // The connection is closed the same way as in ABORT, with the same swallowed exceptions.
        try {
	        if(this.mover_connection_addr.addr_type == 1) {
	        	session.dataSock.close();
	        } else if(this.mover_connection_addr.addr_type == 0) {
	        	if(this.mover_mode == 0) {
	        		session.pipe.source().close();
	        	} else {
	        		session.pipe.sink().close();
	        	}
	        }	        	
        } catch(Exception e) {}
        // The halted notification with reason 1 goes to the client before the CLOSE reply.
        session.NDMP_NOTIFY_MOVER_HALTED(1,null);
        
        /**这里应该唤醒所有pause和hold状态的线程*/
        this.notifyHold();
        
        Xdr.sendData(session.writeChl, reply);
    }

    /**
     * Description:<BR>
     * 设置恢复数据时读取的位置和长度,并定位到该位置
     * @throws XdrException
     * 
	 * u_long              offset;
	 * u_long              length;
	 * error
     */
    public void NDMP_MOVER_READ() throws XdrException {
        // The offset and length define the span to read back during a restore.
        Data.NDMP_MOVER_READ_REQUEST recPack = (Data.NDMP_MOVER_READ_REQUEST) session.recPack;
        Data.NDMP_MOVER_READ_REPLY reply = (Data.NDMP_MOVER_READ_REPLY) Xdr
                .initData("NDMP_MOVER_READ_REPLY", session.seq++);
        reply.head.reply_sequence = recPack.head.sequence;
        
        if (!session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        /**MOVER当前必须处于暂停状态,
        *且暂停的原因仅仅是：NDMP_MOVER_PAUSE_SEEK、NDMP_MOVER_PAUSE_EOF或NDMP_MOVER_PAUSE_EOM*/
        if(this.mover_state != 3 || (this.mover_pause != 3
                && this.mover_pause != 1
                && this.mover_pause != 2)) {
            reply.head.error = 1245184;
            Xdr.sendData(session.writeChl, reply);
            return;
        }
        
        // These fields are set before seeking, so a failed seek still leaves the new offset and
        // length in GET_STATE, and the reply carries 589824.
        this.mover_byte_left_read = recPack.length;
        this.mover_seek = recPack.offset;
        
        log.debug("NDMP_MOVER_READ offset:"+recPack.offset+",len:"+recPack.length);
        
        if(this.seek(recPack.offset, recPack.length) != 0) {
            reply.head.error = 589824;
        }
        Xdr.sendData(session.writeChl, reply);
    }
    
    /**
     * 磁带寻址block
     * @param offset 设置seek的位置
     * @param len  当恢复数据时,设置读取的字节大小
     * @return  0:正常,-2:磁带定位返回错误,-3:文件模式seek异常
     * @throws XdrException 
     */
    public int seek(long offset,long len) throws XdrException {
        // The tape path is taken only when the descriptor is greater than 0; otherwise an open
        // image file is used, and with neither the method returns 0 without moving.
        if(session.tape.tapefd > 0) {//如果磁带正常打开,seek后的动作
            // The byte offset becomes a block number, dropping any remainder: offset 1048576 with
            // block size 65536 gives block 16.
            long block = offset / session.tape.tape_block_size;
            long cur_block;
            int ret;
            
            /**更新tape当前的状态*/
            session.tape.updateTapeInfo();
            
            // The loop also ends when another request takes the mover out of state 3, in which
            // case it returns 0 even if the target was not reached.
            while (block != session.tape.tape_blockno && this.mover_state == 3) {
                long prev_blockno = session.tape.tape_blockno;
                // From block 20 toward target 16 the difference is -4, so the call is tapeMtio(3,
                // 4); a positive difference uses operation 2 with the count as is.
                cur_block = block - session.tape.tape_blockno;
                if (cur_block > 0) {
                    // The status is read from the upper 32 bits of the long that tapeMtio returns.
                    ret = (int) (session.tape.tapeMtio(2, cur_block) >> 32);
                } else {
                    ret = (int) (session.tape.tapeMtio(3, -cur_block) >> 32);
                }
                
                // Status 1104 ends the seek with -2; any other status rereads the tape position
                // and tries again, unless the position did not move, which also returns -2.
                if (ret == 1104) {
                    return -2;
                }
                
                session.tape.updateTapeInfo();
                if (session.tape.tape_blockno == prev_blockno) {
                    return -2;
                }
            }
        } else if(session.ift.file != null) {//如果文件模式打开,seek后要作的动作
            //长度为-1时不做seek
            if (len == -1L) {
                return 0;
            }
            
            try {
                // The image file is positioned by the raw byte offset, without rounding to a
                // block.
                session.ift.fileSeek(offset);
            } catch (Exception e) {
                log.debug("file seek err:",e);
                return -3;
            }
        }
        return 0;
    }
    
    /**
     * 暂停线程,wait等候
     */
    public void hold() {
        // The wait has no condition loop: it returns on any notifyHold, a spurious wake-up or an
        // interrupt, and a notifyHold issued before the wait begins is not remembered.
        synchronized (HOLD) {
            try {
                HOLD.wait();
            } catch (Exception e) {
                log.debug("", e);
                // An interrupt while waiting ends only the wait; the interrupt status is kept.
                Thread.currentThread().interrupt();
            }
        }
    }
    
    /**
     * 唤醒HOLD对象上的所有正在等待的线程
     */
    public  void notifyHold() {
        // notifyAll wakes every thread waiting in hold, not only one, so each woken thread must
        // judge from mover_state why it was woken.
        synchronized (HOLD) {
            try {
                HOLD.notifyAll();
            } catch (Exception e) {
                log.debug("", e);
                System.exit(1);
            }
        }
    }
}
