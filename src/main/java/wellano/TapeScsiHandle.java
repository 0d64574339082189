/*
 * Serves one session's NDMP tape and SCSI requests by calling a native device library through
 * static native methods. Each NDMP_* handler reads its request from session.recPack and builds a
 * reply numbered from session.seq. Except NDMP_SCSI_SET_TARGET, each then checks that the session
 * is authenticated, the device is in the needed state and server.loadLib is set, and sends one
 * reply on session.writeChl. Open handles sit in tapefd and scsifd, where -1 means closed. The 4
 * MiB gbuf is the one exchange area with native code: requests are written into its array, native
 * calls write results back, and readers switch it to little-endian for decoding and back to
 * big-endian. The handle* methods give other code raw tape and device I/O, and scanDevice probes
 * OS device paths to build a map of devices.
 */
package wellano;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import ndmp.data.TapeHead;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Ndmp;
import xdr.Xdr;
import xdr.XdrException;

/**
 * Tape and SCSI device handling. Reply error codes are NDMP error numbers
 * shifted left by 16 (see FormatMessage).
 */
public class TapeScsiHandle
{
	/**
	 * Shared by every instance; handlers log native error text through it, mostly at debug level.
	 */
	static Logger log = Logger.getLogger("ndmp_log");

	public final static int 		TAPE_ABSOLUTE_POSITION       = 0;
	public final static int 		TAPE_LOGICAL_POSITION        = 1;
	public final static int 		TAPE_PSEUDO_LOGICAL_POSITION = 2;

	/**
	 * Upper-cased once at class load; FormatMessage and scanDevice choose behaviour by looking for
	 * the substrings LINUX, UNIX or WIN in it.
	 */
	public static String 		sysos = System.getProperty("os.name").toUpperCase();

	SessionHandle 				session = null;
	
	/**
	 * Native handle of the open tape, or -1 when closed. Both open handlers refuse while either
	 * descriptor is set, so at most one of tapefd and scsifd is open through them at a time.
	 */
	public int 				tapefd = -1;
	public int				scsifd = -1;
	/**
	 * Open mode from the last NDMP_TAPE_OPEN; NDMP_TAPE_WRITE accepts data only when it is 1.
	 */
	public int 				mode =-1;
	/**
	 * Every handler and scanDevice reuse this one buffer and its byte-order setting, so nothing
	 * left in it survives from one call to the next.
	 */
	public ByteBuffer 		gbuf;

	/**
	 * Cached drive state, refreshed only by updateTapeInfo and copied as it stands into the
	 * NDMP_TAPE_GET_STATE reply.
	 */
	public int 				tape_invalid;
	public int 				tape_error;
	public int 				tape_flags;
	public int 				tape_file_num;
	public int 				tape_soft_errors;
	public int 				tape_block_size;
	public long 				tape_blockno;
	public long 				tape_total_space;
	public long 				tape_space_remain;
	public int 				tape_partition;
	/**
	 * Dropped whenever the tape descriptor is closed (close handler, tapeClose, release); it is
	 * never assigned a value here.
	 */
	public TapeHead 			tapeHead;

	/**
	 * Prepared request buffers for executeCdb; scanDevice copies entry 0 into gbuf for each device
	 * it opens.
	 */
	byte[][] cdbs = {
		// inquiry
		{0x01, 0x0, 0x0, 0x0, (byte)0xe0,(byte)0x93,0x4,0x0,0x60,0x0,0x0,0x0,0x6,0x0,0x0,0x0,0x12,0x0,0x0,0x0,0x60,0x0,0x0,0x0,0x0,0x0},
	};
	
	/**
	 * 4194304 bytes is 4 × 1024 × 1024; this capacity caps NDMP_TAPE_READ's count and bounds
	 * anything serialized into gbuf.
	 */
	public TapeScsiHandle(SessionHandle session){
		this.gbuf = ByteBuffer.allocate(4194304);
		this.session = session;
	}

	/**
	 * Opens the requested device as a tape, stores its handle and mode, then loads drive state. If
	 * the state read fails, the device is closed again, so a failed open leaves tapefd at -1.
	 */
	public void NDMP_TAPE_OPEN() throws XdrException {

		Data.NDMP_TAPE_OPEN_REQUEST recPack = (Data.NDMP_TAPE_OPEN_REQUEST) session.recPack;
		
		Data.NDMP_TAPE_OPEN_REPLY sndPack = (Data.NDMP_TAPE_OPEN_REPLY)Xdr.initData("NDMP_TAPE_OPEN_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;

		if (!session.isAuth){ 
			// Error codes follow the class rule: an NDMP error number shifted left by 16, e.g.
			// 262144 is 4 << 16.
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		// A SCSI handle counts as busy too, so a tape cannot be opened while a SCSI device is
		// open.
		if (tapefd != -1 || scsifd != -1){
			sndPack.head.error = 196608;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}

		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		
		int devfd = deviceOpen(recPack.device, recPack.mode);
		if (devfd<0){
			sndPack.head.error = 458752;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		this.tapefd  = devfd;
		this.mode = recPack.mode;
		
		int rc = updateTapeInfo();
		if (rc != 0){
			tapeClose();
			sndPack.head.error = 458752;
			// The native rc goes in the body's error field while the header carries the generic
			// device error code.
			sndPack.error = rc;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}

		// no media block size set yet: use the drive's default block size
		if ( tape_block_size == 0 ){
			// Sized 3 for tapeGetBlockSize to fill; only element 0 is used.
			int [] bksize = new int[3];
			rc = tapeGetDriveBlockSizes(bksize);
			rc = tapeSetMediaBlockSize(bksize[0]);
			log.debug("set tape blk size:"+bksize[0]+" rc:"+rc);
			rc = updateTapeInfo();
		}

		Xdr.sendData(session.writeChl, sndPack);
		return;
	}

	/**
	 * Closes the tape descriptor. Closing when no tape is open is answered with success rather
	 * than an error.
	 */
	public void NDMP_TAPE_CLOSE() throws XdrException {

		Data.NDMP_TAPE_CLOSE_REQUEST recPack = (Data.NDMP_TAPE_CLOSE_REQUEST) session.recPack;

		Data.NDMP_TAPE_CLOSE_REPLY sndPack = (Data.NDMP_TAPE_CLOSE_REPLY)Xdr.initData("NDMP_TAPE_CLOSE_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;

		if (!session.isAuth){ 
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		if (tapefd < 0){
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		int rc = deviceClose(tapefd);
		if (rc < 0){
			sndPack.head.error = 458752;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		// Cleared only after a successful native close; on failure tapefd keeps its value, so the
		// client can retry the close.
		this.tapefd = -1;
		tapeHead = null;
		Xdr.sendData(session.writeChl, sndPack);
		return;
	}

	/**
	 * Refreshes the cached tape_* fields from the drive before copying them into the reply, so the
	 * reply reflects the drive at the time of the call.
	 */
	public void NDMP_TAPE_GET_STATE() throws XdrException {

		Data.NDMP_TAPE_GET_STATE_REQUEST recPack = (Data.NDMP_TAPE_GET_STATE_REQUEST) session.recPack;

		Data.NDMP_TAPE_GET_STATE_REPLY sndPack = (Data.NDMP_TAPE_GET_STATE_REPLY)Xdr.initData("NDMP_TAPE_GET_STATE_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;


		if (!session.isAuth){ 
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		if (tapefd < 0){
			sndPack.head.error = 393216;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}

		int rc = updateTapeInfo();
		if (rc != 0) {
			sndPack.head.error = 458752;
			sndPack.error = rc;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}

		sndPack.invalid = tape_invalid;
		sndPack.error = tape_error;
		sndPack.flags = tape_flags;
		sndPack.file_num = tape_file_num;
		sndPack.soft_errors = tape_soft_errors;
		sndPack.block_size = tape_block_size;
		sndPack.blockno = tape_blockno;
		sndPack.total_space = tape_total_space;
		sndPack.space_remain = tape_space_remain;
		sndPack.partition = tape_partition;

		Xdr.sendData(session.writeChl, sndPack);
		return;
	}

	/**
	 * Asks native code to fill gbuf's array with the drive state and decodes it in place. The
	 * layout is little-endian: six ints, three longs and one int, which is 24 + 24 + 4 = 52 bytes.
	 * A nonzero rc returns before any field or the byte order is touched.
	 */
	public int updateTapeInfo() {
		// Resets the position to 0 so the relative get* calls below start at the first byte native
		// code wrote.
		gbuf.clear();
		int rc = tapeGetState(tapefd,gbuf.array());

		if (rc != 0)
			return rc;

		gbuf.order(ByteOrder.LITTLE_ENDIAN);
		tape_invalid = gbuf.getInt();
		tape_error = gbuf.getInt();
		tape_flags = gbuf.getInt();
		tape_file_num = gbuf.getInt();
		tape_soft_errors = gbuf.getInt();
		tape_block_size = gbuf.getInt();
		tape_blockno = gbuf.getLong();
		tape_total_space = gbuf.getLong();
		tape_space_remain = gbuf.getLong();
		tape_partition = gbuf.getInt();

		// Restored so later users that do not set an order find the buffer big-endian.
		gbuf.order(ByteOrder.BIG_ENDIAN);
		log.debug("tape info block_size:"+tape_block_size+" blockno:"+tape_blockno+
				" total_space:"+tape_total_space+" space_remain:"+tape_space_remain);
		return 0;

	}

	/**
	 * Reads up to count bytes from the tape into gbuf and returns them in the reply. tapeRead
	 * packs an error code into the high 32 bits and the byte count into the low 32 bits.
	 */
	public void NDMP_TAPE_READ() throws XdrException {

		Data.NDMP_TAPE_READ_REQUEST recPack = (Data.NDMP_TAPE_READ_REQUEST) session.recPack;

		Data.NDMP_TAPE_READ_REPLY sndPack = (Data.NDMP_TAPE_READ_REPLY)Xdr.initData("NDMP_TAPE_READ_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;

		if (!session.isAuth){ 
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		if (tapefd < 0){
			sndPack.head.error = 393216;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}

		gbuf.clear();
		int count = recPack.count;
		// A negative or oversized count is clamped to 4194304, so a native read never runs past
		// the buffer.
		if (count < 0 || count > gbuf.capacity()){
			count = gbuf.capacity();
		}
		long length = tapeRead(tapefd,gbuf.array(),0,count);
		int rc = (int)(length>>32);
		// An error counts as fatal only when no bytes came back. For example, rc X with 32768
		// bytes still returns those bytes, with X in status if the client asked for 65536.
		if (rc != 0 && (int)length<=0){
			log.debug("NDMP_TAPE_READ err:"+FormatMessage(rc));
			session.NDMP_LOG_MESSAGE(2,rc,FormatMessage(rc));
			sndPack.head.error = 458752;
			sndPack.error = rc;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		// Compares against the client's count before clamping, so any clamped request also sets
		// status.
		if ((int)length != recPack.count){
			sndPack.status = rc;
		}
		sndPack.data_in =new byte[(int) length];
		gbuf.get(sndPack.data_in,0,(int)length);
		
		// The reply size handed to sendData is the data length plus 40, passed through
		// Tool.align4; for 1000 bytes that is align4(1040).
		int size  = Tool.align4((int)length+40);
		Xdr.sendData(session.writeChl, sndPack,size);
		return;
	}


	/**
	 * Writes the client's buffer to tape and reports the byte count. The tape must be open in mode
	 * 1.
	 */
	public void NDMP_TAPE_WRITE() throws XdrException {
		
		Data.NDMP_TAPE_WRITE_REQUEST recPack = (Data.NDMP_TAPE_WRITE_REQUEST) session.recPack;
		
		Data.NDMP_TAPE_WRITE_REPLY sndPack = (Data.NDMP_TAPE_WRITE_REPLY)Xdr.initData("NDMP_TAPE_WRITE_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;


		if (!session.isAuth){ 
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		if (tapefd < 0){
			sndPack.head.error = 393216;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		
		if (this.mode != 1) {
			sndPack.head.error = 720896;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}


		gbuf.clear();
		// Copies data_out so the native call can take gbuf's backing array. The data must fit in
		// gbuf's 4 MiB capacity.
		gbuf.put(recPack.data_out);
		long length = tapeWrite(tapefd,gbuf.array(),0,gbuf.position());
		int rc = (int)(length>>32);
		if (rc != 0){
			log.debug("NDMP_TAPE_WRITE err:"+FormatMessage(rc));
			// This native code gets its own NDMP reply code and skips the client log message sent
			// for other write errors.
			if (rc == 0x44c){	// special for handling tape full error
				sndPack.head.error = 851968;
				Xdr.sendData(session.writeChl, sndPack);
				return;
			}
			session.NDMP_LOG_MESSAGE(2,rc,FormatMessage(rc));
			sndPack.head.error = 458752;
			sndPack.error = rc;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		sndPack.count = (int)length;
		Xdr.sendData(session.writeChl, sndPack);
		return;

	}

	/**
	 * Runs a tape motion operation. Op codes 0 to 9 are passed to tapeMtio, and anything else is
	 * rejected with 589824 (9 << 16).
	 */
	public void NDMP_TAPE_MTIO() throws XdrException {
		
		Data.NDMP_TAPE_MTIO_REQUEST recPack = (Data.NDMP_TAPE_MTIO_REQUEST) session.recPack;
		
		Data.NDMP_TAPE_MTIO_REPLY sndPack = (Data.NDMP_TAPE_MTIO_REPLY)Xdr.initData("NDMP_TAPE_MTIO_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;

		if (!session.isAuth){ 
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		if (tapefd < 0){
			sndPack.head.error = 393216;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}

		switch(recPack.tape_op){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:{
			long count = recPack.count & 0xFFFFFFFF;
			long rc = tapeMtio(recPack.tape_op,count);
			int  errc = (int)(rc>>32);
			if (errc != 0){
				log.debug("NDMP_TAPE_MTIO err:"+FormatMessage(errc));
				sndPack.head.error = 458752;
				sndPack.error = errc;
				// The low 32 bits of the native result become the residual count; tapeMtio adds
				// the unfinished count there for ops 0 and 1.
				sndPack.resid_count = (int)rc;
				Xdr.sendData(session.writeChl, sndPack);
				return;
			}
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		default://invalid opcode
			sndPack.head.error = 589824;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
	}

	/**
	 * Runs a raw SCSI command on the open tape handle. The request is serialized into gbuf and the
	 * results are decoded from the same array.
	 */
	public void NDMP_TAPE_EXECUTE_CDB() throws XdrException {
		
		Data.NDMP_TAPE_EXECUTE_CDB_REQUEST recPack = (Data.NDMP_TAPE_EXECUTE_CDB_REQUEST) session.recPack;
		
		Data.NDMP_TAPE_EXECUTE_CDB_REPLY sndPack = (Data.NDMP_TAPE_EXECUTE_CDB_REPLY)Xdr.initData("NDMP_TAPE_EXECUTE_CDB_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;


		if (!session.isAuth){ 
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		if (tapefd < 0){
			sndPack.head.error = 393216;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}

		// Native code reads this block little-endian: flags, timeout, datain_len, then a
		// length-prefixed cdb and a length-prefixed dataout. A null array is sent as length 0 with
		// no bytes.
		gbuf.order(ByteOrder.LITTLE_ENDIAN);
		gbuf.clear();
		
		gbuf.putInt(recPack.flags);
		gbuf.putInt(recPack.timeout);

		gbuf.putInt(recPack.datain_len);

		if (recPack.cdb != null){
			gbuf.putInt(recPack.cdb.length);
			gbuf.put(recPack.cdb);
		}
		else {
			gbuf.putInt(0);
		}
		if (recPack.dataout !=null){
			gbuf.putInt(recPack.dataout.length);
			gbuf.put(recPack.dataout);
		}
		else {
			gbuf.putInt(0);
		}
		
		// Nonzero means the native call itself failed; that value goes as-is into both header and
		// body error, and the decode is skipped.
		int rc = executeCdb(tapefd,gbuf.array());
		if (rc != 0){
			gbuf.order(ByteOrder.BIG_ENDIAN);
			sndPack.head.error = rc;
			sndPack.error = rc;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		
		// Native code writes its output over the request starting at offset 0, so decoding
		// restarts from position 0.
		gbuf.clear();
		
		sndPack.error = gbuf.getInt();
		sndPack.status = gbuf.getInt();

		sndPack.dataout_len = gbuf.getInt();
		
		// Each variable part is a little-endian length followed by that many bytes; a length of 0
		// or less leaves the reply array unset.
		int cb = gbuf.getInt();
		if (cb>0){
			sndPack.datain =new byte[cb];
			gbuf.get(sndPack.datain);
		}

		cb = gbuf.getInt();
		if (cb>0){
			sndPack.ext_sense =new byte[cb];
			gbuf.get(sndPack.ext_sense);
		}

		// On success the header error mirrors the first int native code wrote back.
		sndPack.head.error = sndPack.error;
		
		Xdr.sendData(session.writeChl, sndPack);
		// The byte order is restored only after sending. The failure path above restores it
		// before its own send.
		gbuf.order(ByteOrder.BIG_ENDIAN);
		
		return;

	}


	/**
	 * Opens a device as a raw SCSI handle under the same busy rule as tape open. Unlike tape open,
	 * the mode is not recorded and no state is read.
	 */
	public void NDMP_SCSI_OPEN() throws XdrException {

		Data.NDMP_SCSI_OPEN_REQUEST recPack = (Data.NDMP_SCSI_OPEN_REQUEST) session.recPack;

		Data.NDMP_SCSI_OPEN_REPLY sndPack = (Data.NDMP_SCSI_OPEN_REPLY)Xdr.initData("NDMP_SCSI_OPEN_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;

		if (!session.isAuth){ 
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		if (tapefd != -1 || scsifd != -1){
			sndPack.head.error = 196608;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}

		int devfd = deviceOpen(recPack.device, recPack.mode);

		if (devfd<0){
			sndPack.head.error = 458752;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		this.scsifd = devfd;

		Xdr.sendData(session.writeChl, sndPack);
		return;

	}

	/**
	 * Closes the SCSI handle. Unlike tape close, closing when nothing is open is an error.
	 */
	public void NDMP_SCSI_CLOSE() throws XdrException {

		Data.NDMP_SCSI_CLOSE_REQUEST recPack = (Data.NDMP_SCSI_CLOSE_REQUEST) session.recPack;

		Data.NDMP_SCSI_CLOSE_REPLY sndPack = (Data.NDMP_SCSI_CLOSE_REPLY)Xdr.initData("NDMP_SCSI_CLOSE_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;


		if (!session.isAuth){ 
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		if (scsifd < 0){
			sndPack.head.error = 393216;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
				
		int rc = deviceClose(scsifd);
		if (rc < 0){
			sndPack.head.error = 458752;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		this.scsifd = -1;

		Xdr.sendData(session.writeChl, sndPack);
		return;

	}

	public void NDMP_SCSI_GET_STATE() throws XdrException {

		Data.NDMP_SCSI_GET_STATE_REQUEST recPack = (Data.NDMP_SCSI_GET_STATE_REQUEST) session.recPack;

		Data.NDMP_SCSI_GET_STATE_REPLY sndPack = (Data.NDMP_SCSI_GET_STATE_REPLY)Xdr.initData("NDMP_SCSI_GET_STATE_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;

		if (!session.isAuth){ 
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		
		if (scsifd < 0){
			sndPack.head.error = 393216;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		
		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}

		// The native result is checked only for being negative; gbuf's position is reset only
		// after the call.
		int rc = scsiGetState(scsifd,gbuf.array());
		if (rc < 0){
			sndPack.head.error = 458752;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		gbuf.clear();

		gbuf.order(ByteOrder.LITTLE_ENDIAN);
		
		// Three little-endian ints at offset 0: controller, target id and LUN.
		sndPack.target_controller = gbuf.getInt();
		sndPack.target_id = gbuf.getInt();
		sndPack.target_lun = gbuf.getInt();

		gbuf.order(ByteOrder.BIG_ENDIAN);

		Xdr.sendData(session.writeChl, sndPack);
		return;

	}

	/**
	 * Always replies 65536 (1 << 16), with no authentication or device check.
	 */
	public void NDMP_SCSI_SET_TARGET() throws XdrException {

		Data.NDMP_SCSI_SET_TARGET_REQUEST recPack = (Data.NDMP_SCSI_SET_TARGET_REQUEST) session.recPack;

		Data.NDMP_SCSI_SET_TARGET_REPLY sndPack = (Data.NDMP_SCSI_SET_TARGET_REPLY)Xdr.initData("NDMP_SCSI_SET_TARGET_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;
		sndPack.head.error = 65536;

		Xdr.sendData(session.writeChl, sndPack);
		return;

	}

	/**
	 * Resets the device behind scsifd (scsiReset parameter 1).
	 */
	public void NDMP_SCSI_RESET_DEVICE() throws XdrException {

		Data.NDMP_SCSI_RESET_DEVICE_REQUEST recPack = (Data.NDMP_SCSI_RESET_DEVICE_REQUEST) session.recPack;

		Data.NDMP_SCSI_RESET_DEVICE_REPLY sndPack = (Data.NDMP_SCSI_RESET_DEVICE_REPLY)Xdr.initData("NDMP_SCSI_RESET_DEVICE_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;


		if (!session.isAuth){ 
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		if (scsifd < 0){
			sndPack.head.error = 393216;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}

		int rc = scsiReset(scsifd,1);
		// Native result mapping: -1 gives 65536, 0x10 gives 131072, any other nonzero value gives
		// 458752, and 0 leaves the reply without error.
		if (rc == -1 ){
			sndPack.head.error = 65536;
		} else if (rc == 0x10) {
			sndPack.head.error = 131072;
		} else if (rc != 0) {
			sndPack.head.error = 458752;
		}

		Xdr.sendData(session.writeChl, sndPack);
		return;

	}

	/**
	 * Resets the bus behind scsifd (scsiReset parameter 2), with the same result mapping as the
	 * device reset.
	 */
	public void NDMP_SCSI_RESET_BUS() throws XdrException {

		Data.NDMP_SCSI_RESET_BUS_REQUEST recPack = (Data.NDMP_SCSI_RESET_BUS_REQUEST) session.recPack;

		Data.NDMP_SCSI_RESET_BUS_REPLY sndPack = (Data.NDMP_SCSI_RESET_BUS_REPLY)Xdr.initData("NDMP_SCSI_RESET_BUS_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;


		if (!session.isAuth){ 
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		if (scsifd < 0){
			sndPack.head.error = 393216;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		
		int rc =  scsiReset(scsifd,2);
		if (rc == -1 ){
			sndPack.head.error = 65536;
		} else if (rc == 0x10) {
			sndPack.head.error = 131072;
		} else if (rc != 0) {
			sndPack.head.error = 458752;
		}

		Xdr.sendData(session.writeChl, sndPack);

		return;

	}

	/**
	 * Same serialization and decoding as NDMP_TAPE_EXECUTE_CDB, but sent to the SCSI handle
	 * instead of the tape handle.
	 */
	public void NDMP_SCSI_EXECUTE_CDB() throws XdrException {

		Data.NDMP_SCSI_EXECUTE_CDB_REQUEST recPack = (Data.NDMP_SCSI_EXECUTE_CDB_REQUEST) session.recPack;

		Data.NDMP_SCSI_EXECUTE_CDB_REPLY sndPack = (Data.NDMP_SCSI_EXECUTE_CDB_REPLY)Xdr.initData("NDMP_SCSI_EXECUTE_CDB_REPLY", session.seq++);
		sndPack.head.reply_sequence = recPack.head.sequence;


		if (!session.isAuth){ 
			sndPack.head.error = 262144;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		if (scsifd < 0){
			sndPack.head.error = 393216;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}
		Server server = (Server)session.server;
		if (!server.loadLib){
			sndPack.head.error = 65536;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}

		gbuf.order(ByteOrder.LITTLE_ENDIAN);
		gbuf.clear();

		gbuf.putInt(recPack.flags);
		gbuf.putInt(recPack.timeout);

		gbuf.putInt(recPack.datain_len);

		if (recPack.cdb != null){
			gbuf.putInt(recPack.cdb.length);
			gbuf.put(recPack.cdb);
		}
		else {
			gbuf.putInt(0);
		}
		if (recPack.dataout !=null){
			gbuf.putInt(recPack.dataout.length);
			gbuf.put(recPack.dataout);
		}
		else {
			gbuf.putInt(0);
		}

		int rc = executeCdb(scsifd,gbuf.array());
		if (rc != 0){
			gbuf.order(ByteOrder.BIG_ENDIAN);
			sndPack.head.error = rc;
			sndPack.error = rc;
			Xdr.sendData(session.writeChl, sndPack);
			return;
		}

		gbuf.clear();

		sndPack.error = gbuf.getInt();
		sndPack.status = gbuf.getInt();
		sndPack.dataout_len = gbuf.getInt();

		int cb = gbuf.getInt();
		if (cb>0){
			sndPack.datain =new byte[cb];
			gbuf.get(sndPack.datain);
		}

		cb = gbuf.getInt();
		if (cb>0){
			sndPack.ext_sense =new byte[cb];
			gbuf.get(sndPack.ext_sense);
		}

		sndPack.head.error = sndPack.error;

		Xdr.sendData(session.writeChl, sndPack);
		gbuf.order(ByteOrder.BIG_ENDIAN);

		return;

	}

	/**
	 * Closes whichever descriptors are open and marks them -1 without checking the native results,
	 * so it can be called at any time, and more than once.
	 */
	public void release() {
		if (tapefd != -1){
			deviceClose(tapefd);
			tapefd = -1;
		}
		if (scsifd != -1){
			deviceClose(scsifd);
			scsifd = -1;
		}
		tapeHead = null;
	}

	/**
	 * Writes through deviceWrite on scsifd, not tapefd, with a 64-bit start offset. The result is
	 * returned unchanged: error code in the high 32 bits, count in the low 32.
	 */
	public long handleDeviceWrite(ByteBuffer tapeData, long startOffset,
			int length) {
		long ret  =  deviceWrite(scsifd,tapeData.array(), startOffset,length);
		int retByte = (int) (ret); 
		// A negative low word is logged as an error; the packed value is still returned to the
		// caller.
		if (retByte < 0) {
			log.error("deviceWrite write byte is negtive: " + retByte);
		}
		int retCode = (int) (ret >> 32);
		if (retCode != 0){
			log.debug("deviceWrite() error - rc:"+ret+" ,"+FormatMessage(retCode));
		}
		return ret;
	}

	public long handleDeviceRead(ByteBuffer tapeData, int startOffset,
			int length) {
		long ret  = deviceRead(scsifd,tapeData.array(), startOffset, length);
		int retByte = (int) (ret); 

		int retCode = (int) (ret >> 32);
		if (retCode != 0){
			log.debug("deviceRead() error - rc:"+ret+" ,"+FormatMessage(retCode));
		}
		
		return ret;
	}

	/**
	 * A length of 0 is treated as failure and raised as IOException, so a device that reports zero
	 * length also ends up here.
	 */
	public long handleDeviceLength()	throws IOException
	{
		long length = deviceLength(scsifd);
		if (length == 0)
		{
			throw new IOException("Get deviceLength Error");
		}
		return length;
	}

	/**
	 * Tape-side counterpart of handleDeviceWrite: same packed result and logging, on tapefd.
	 */
	public long handleTapeWrite(ByteBuffer tapeData, int startOffset, int length){
		long ret  =  tapeWrite(tapefd,tapeData.array(), startOffset,length);
		int retByte = (int) (ret); 
		if (retByte < 0) {
			log.error("tapeWrite write byte is negtive: " + retByte);
		}
		int retCode = (int) (ret >> 32);
		if (retCode != 0){
			log.debug("tapeWrite() error - rc:"+ret+" ,"+FormatMessage(retCode));
		}
		return ret;
	}

	public long handleTapeRemaining() {
		return tapeRemaining(tapefd);
	}

	/**
	 * Reads into the caller's buffer array at startOffset and returns the packed result; only a
	 * nonzero high word is logged.
	 */
	public long handleTapeRead(ByteBuffer tapeData, int startOffset, int length){
		long ret  = tapeRead(tapefd,tapeData.array(),startOffset,length);
		int retByte = (int) (ret); 

		int retCode = (int) (ret >> 32);
		if (retCode != 0){
			log.debug("tapeRead() error - rc:"+ret+" ,"+FormatMessage(retCode));
		}
		return ret;
	}

	/**
	 * Marks the tape closed and drops tapeHead even when the native close fails; the native return
	 * code is passed back.
	 */
	public int tapeClose(){
			int rc =  deviceClose(tapefd);
			tapefd = -1;
			tapeHead = null;
			return rc;
	}

	/**
	 * For ops 0 and 1 the operation is issued once per unit. If count is 5 and the third call (i =
	 * 2) returns a nonzero r, the method returns r + 3. Other ops go to native code as a single
	 * call with the full count.
	 */
	public long tapeMtio(int op , long count){
			long ret = 0;
			long __count = count & 0xFFFFFFFF;
			// ops 0 and 1 are issued one at a time so the residual count can be reported
			if (op == 0 || op == 1) {
				for (int i=0;i< __count;i++){
					ret = tapeMtio(tapefd,op,1L);
					if (ret != 0)
						return ret+(__count-i);
				}
				return ret;
			}
		ret = tapeMtio(tapefd,op,__count);
		return ret;
	}

	/**
	 * Parameter op 0 sets the media block size, and op 1 sets hardware compression.
	 */
	public int tapeSetMediaBlockSize(int blocksize){
		return tapeSetParameters(tapefd,0,blocksize);
	}
	public int tapeSetHwCompress(int comp){
		return tapeSetParameters(tapefd,1,comp);
	}
	public int tapeGetDriveBlockSizes(int [] bksize){
		return tapeGetBlockSize(tapefd,bksize);
	}
	/**
	 * Turns a packed error code into text. For example, 458752 >> 16 is 7, which indexes
	 * Ndmp.NDMP_ERR_DESC. Codes with no high part are formatted by native code on Windows; other
	 * systems get a fixed string.
	 */
	public static String FormatMessage(int rc){
		int nerr = rc >> 16;
		if (nerr != 0) {
			String msg = Ndmp.NDMP_ERR_DESC[nerr];
			return msg;
		}
		if (sysos.indexOf("LINUX")!=-1||sysos.indexOf("UNIX")!=-1){
			return "Not support yet !";
		}else if (sysos.indexOf("WIN")!=-1){
			return formatMessage(rc);
		}else{
			return "Not support yet !";
		}
	}
	
	/**
	 * Opens every candidate device path for the OS and sends cdbs[0] through executeCdb. Paths
	 * whose low five bits of byte 16 match devtype are kept, grouped under a controller_id key. A
	 * Linux tape probe, for example, tries "/dev/st" + 5 + "l" = "/dev/st5l" among 2 × 4 × 32 =
	 * 256 names.
	 */
	public HashMap scanDevice(int devtype) {

		String [] channel = null;
		String [] id = null;
		int scsicnt = 0;

		HashMap result = new HashMap<String, Data.DeviceInfo>();
		if (sysos.indexOf("LINUX")!=-1||sysos.indexOf("UNIX")!=-1){
			if (devtype == 1) {
				channel = new String[]{"/dev/st","/dev/nst"};
				id = new String[]{"","l","m","a"};
				scsicnt = 32;
			} 
			else if (devtype == 8){
				channel = new String[]{"/dev/sg"};
				id = new String[]{""};
				scsicnt = 256;
			}
		}else if (sysos.indexOf("WIN")!=-1){
			channel = new String[]{"\\\\.\\TAPE"}; 
			id = new String[]{""};
			scsicnt = 128;
		}

		gbuf.order(ByteOrder.LITTLE_ENDIAN);
		for (int ch = 0 ; ch < channel.length ; ch++){
			for (int di = 0 ; di< id.length ; di++){
				for (int deviceID = 0 ; deviceID<scsicnt ; deviceID++){
					String  dname = channel[ch]+deviceID+id[di];
					// Paths that fail to open are skipped, so missing device nodes are ignored.
					int fd = deviceOpen(dname,1);
					if (fd<0) {
						continue;
					}
					//execute cdb for inquiry
					gbuf.clear();
					gbuf.put(cdbs[0]);
					int rc = executeCdb(fd,gbuf.array());
					
					if (rc != 0 ) {
						deviceClose(fd);
						continue;
					}
					
					gbuf.clear();
					// Absolute getInt reads ignore the position; a nonzero first int means the
					// command reported an error, and the path is skipped.
					rc = gbuf.getInt(0);
					if ( rc != 0 ) {
						deviceClose(fd);
						continue;
					}

					byte devicetype =  (byte) (gbuf.get(16)&(byte)0x1f);

					if (devicetype != devtype){
						deviceClose(fd);
						continue;
					}
			
					// Overwrites the start of gbuf with controller and SCSI id, so two paths to
					// the same target share one key and one DeviceInfo.
					scsiGetState(fd, gbuf.array());
					int c = gbuf.getInt(0);//controler
					int i = gbuf.getInt(4);//SCSI ID
					String key = c+"_"+i;
					//device key
					Data.DeviceInfo dinfo = (Data.DeviceInfo) result.get(key);
					if (dinfo == null) {
						dinfo = new Data.DeviceInfo();
						result.put(key,dinfo);

						byte [] buf = new byte[8];
						byte [] pbuf = new byte[16];
						// The model string is read from bytes 24 to 31 and 32 to 47 of gbuf. This
						// must happen before the tape-state call below overwrites the buffer.
						ByteBuffer tmp = gbuf;
						tmp.position(24);
						tmp.get(buf);
						tmp.get(pbuf);
						String model = new String(buf).trim() + " " + new String(pbuf).trim();
						dinfo.model = model;
					} 

					Data.ndmp_device_capability dcap = new Data.ndmp_device_capability();
					dcap.device = dname;

					// Each path that matches is added as its own capability entry, so a device
					// reached by several paths lists all of them.
					dinfo.caplist.add(dcap);
					//device capability
					if (devtype == 1) {


						gbuf.clear();
						// Uses the same 52-byte state layout as updateTapeInfo, but only the block
						// size and total space are kept.
						rc = tapeGetState(fd,gbuf.array());

						if (rc == 0) {

							gbuf.order(ByteOrder.LITTLE_ENDIAN);
							int invalid = gbuf.getInt();
							int error = gbuf.getInt();
							int flags = gbuf.getInt();
							int file_num = gbuf.getInt();
							int soft_errors = gbuf.getInt();
							int block_size = gbuf.getInt();
							long blkno = gbuf.getLong();
							long total_space = gbuf.getLong();
							long space_rem = gbuf.getLong();
							int partition = gbuf.getInt();
							gbuf.order(ByteOrder.LITTLE_ENDIAN);
							dcap.capability = new Data.ndmp_pval[2];
							dcap.capability[0] = new Data.ndmp_pval();
							dcap.capability[0].name = "BLOCK_SIZE";
							dcap.capability[0].value = block_size+"";
							dcap.capability[1] = new Data.ndmp_pval();
							dcap.capability[1].name = "TOTAL_SPACE";
							dcap.capability[1].value = total_space+"";
						}
						else if (rc == 0x458) {
							dcap.attr |=(byte)0x02;
						}
					} else if (devtype == 0) {
						dcap.capability = new Data.ndmp_pval[2];
						dcap.capability[0] = new Data.ndmp_pval();
						dcap.capability[0].name = "CHANNEL_NO";
						dcap.capability[0].value = c+"";
						dcap.capability[1] = new Data.ndmp_pval();
						dcap.capability[1].name = "SCSI_ID";
						dcap.capability[1].value = i+"";
					}
					
					deviceClose(fd);
				}
			}
		}

		// The loops left the buffer little-endian, so the default order is restored before
		// returning.
		gbuf.order(ByteOrder.BIG_ENDIAN);
		return result;

	}

	/**
	 * Used by FormatMessage on Windows for codes whose high 16 bits are zero.
	 */
	private static native String formatMessage(int errorCode);
	
    // tape operations
	public static native long tapeWrite(int tapefd,byte [] buf,int startOffset,int length);
	/**
	 * Like tapeWrite, the result packs the error code in the high 32 bits and the byte count in
	 * the low 32 bits.
	 */
	public static native long tapeRead(int tapefd,byte [] buf,int startOffset,int length);
	public static native int deviceOpen(String deviceName,int mode);
	public static native int deviceClose(int tapefd);
	public static native int tapeSetParameters(int tapefd,int op, int parameter);
	public static native int tapeGetBlockSize(int tapefd,int []blockSizes);
	// return vlaue,( (long )( return_code << 32 ) )
	public static native long tapeMtio(int tapefd, int mtop, long mtcount);
	public static native long getTapePosition(int tapefd, int postype);
	public static native long tapeRemaining(int tapefd); 

	/**
	 * Fills the array with the 52-byte little-endian state that updateTapeInfo and scanDevice
	 * decode; 0 means success.
	 */
	public static native int tapeGetState(int device,byte[] gbuf);
	
	/**
	 * Takes a serialized request from the array and writes its results back into the same array
	 * from offset 0.
	 */
	public static native int executeCdb(int device,byte[] gbuf);
	
	/**
	 * Writes controller, target id and LUN as little-endian ints at offsets 0, 4 and 8.
	 */
	public static native int scsiGetState(int device,byte[] gbuf);

	public static native int scsiReset(int device, int param);
	
	/**
	 * Unlike tapeWrite, the start offset is a long.
	 */
	public static native long deviceWrite(int tapefd,byte [] buf,long startOffset, int length);
	public static native long deviceRead(int tapefd,byte [] buf,long startOffset, int length); 
	/**
	 * handleDeviceLength treats a return of 0 as failure.
	 */
	public static native long deviceLength(int tapefd); 
}
