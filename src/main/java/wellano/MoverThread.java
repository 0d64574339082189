/*
 * Copies data on its own thread between a session's data connection and either a tape handle or a
 * file handle. The connection is an in-process pipe or a socket stream. The constructor takes the
 * mover, tape, pipe and file handles from the session and sizes one reusable buffer from the
 * mover's read size. `run` picks one of four copy loops from the mover mode and from which handle
 * is open. Each loop updates the mover counters and notifies the session when it pauses or halts.
 * While paused it blocks in `mover.hold()`; afterwards state 2 resumes the loop and any other
 * state ends it.
 */
package wellano;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.apache.log4j.Logger;

public class MoverThread extends Thread {
	
	static Logger log = Logger.getLogger("ndmp_log");

	SessionHandle session;
	MoverHandle mover;
	TapeScsiHandle tape;
	/**
	 * This single working buffer is shared by all loops and sized once to `mover_rd_size`, so one
	 * tape transfer moves at most that many bytes.
	 */
	ByteBuffer block;
	Pipe pipe;
	IFTHandle ift;
	
	public MoverThread(final SessionHandle session) {	 
		this.session = session;
		this.mover = session.mover;
		this.tape = session.tape;
		this.pipe = session.pipe;
		this.ift = session.ift;
		block = ByteBuffer.allocate(mover.mover_rd_size);
	}
	
	public void run() {
		
		// Mode 0 moves connection data to tape or file, and any other mode moves tape or file data
		// to the connection. The tape is chosen when both are open; with neither open the thread
		// ends without any notice.
		if(mover.mover_mode == 0){
			if(tape.tapefd != -1){
				forBackup();
			}else if(ift.file != null){
				forBackup_file();
			}
		}else if(tape.tapefd != -1){
			forRestore();
		}else if(ift.file != null){
			forRestore_file();
		}
		
		block = null;
		System.gc();
		log.debug("MoverThread stop");
	}
	
	/**
	 * Fills the buffer from the connection and hands it to tape only when it is completely full.
	 */
	private void forBackup(){
		ReadableByteChannel from;
		try {
			// `addr_type` 0 reads the in-process pipe; any other type reads the data socket's
			// input stream.
			if(mover.mover_connection_addr.addr_type == 0)
				from = pipe.source();
			else
				from =  Channels.newChannel(session.dataSock.getInputStream());
			reading:
			while(true){
				int n;
				// A negative count marks end of stream. A read may return fewer bytes than asked,
				// so the buffer can take several passes to fill.
				if((n = from.read(block)) < 0){
					break;
				}
				if(!block.hasRemaining()){
					// `leftSize` counts the bytes still unwritten, and the start offset `position
					// - leftSize` moves forward as partial writes succeed. Example: with 65536
					// bytes buffered and a first write of 32768, the second call starts at offset
					// 32768 with 32768 left.
					int restSize = block.position();
					int leftSize = restSize;
					do{
						// high word: status code, low word: bytes written
						long result = tape.handleTapeWrite(block, (block.position() - leftSize),leftSize);
						int op = (int)(result>>32);
						int offset = (int)result;
						// Status 1100 pauses with reason 1. If the mover resumes in state 2, the
						// loop retries the same remaining range.
						if(op == 1100){
							session.NDMP_NOTIFY_MOVER_PAUSED(1, mover.mover_data_wr);
							log.debug("mover Thread wait for EOM");
							mover.hold();
							if(mover.mover_state != 2)
								break reading;
						}else if(op != 0){
							// Any other nonzero status halts with reason 3 and leaves both loops.
							session.NDMP_NOTIFY_MOVER_HALTED(3, null);
							break reading;
						}
						leftSize -= offset; 
					}while(leftSize > 0);
					mover.mover_rd_num++;
					block.clear();
				}
				// This counts bytes received from the connection, including bytes still buffered
				// and not yet on tape.
				mover.mover_data_wr += n;
			}
			if(mover.mover_state != 4)
				session.NDMP_NOTIFY_MOVER_HALTED(1, null);
		}catch(IOException e){
			try{
				session.NDMP_NOTIFY_MOVER_HALTED(1, null);
			}catch(Exception ef){}
		}catch(Exception ex){
			log.debug("",ex);
		}finally{
			// The partial last buffer is padded with zeros up to a multiple of `tape_block_size`
			// before the final write. Example: with a block size of 512 and 1000 bytes buffered,
			// `lastLeft` is 488, and 24 zero bytes bring the total to 1024. Data already on a
			// block boundary gets one whole extra zero block.
			if(block.position()>0 && block.hasRemaining()){
				int lastLeft = block.position()%tape.tape_block_size;
				if(lastLeft > 0){
					byte[] toPad = new byte[tape.tape_block_size - lastLeft];
					block.put(toPad);
				}else{
					byte[] toPad = new byte[tape.tape_block_size];
					block.put(toPad);				
				}
				tape.handleTapeWrite(block, 0, block.position());
				mover.mover_rd_num++;
			}
			try { session.dataSock.close(); }catch(Exception e){}
			try { pipe.source().close();	}catch(Exception e){}
		}
	}
	
	/**
	 * Reads tape blocks and forwards at most `mover_byte_left_read` bytes to the connection,
	 * pausing with reason 3 whenever that budget reaches zero.
	 */
	private void forRestore(){
		WritableByteChannel to;
		try {
			if(mover.mover_connection_addr.addr_type == 0)
				to = pipe.sink();
			else
				to =  Channels.newChannel(session.dataSock.getOutputStream());
			
			// Set after resuming from a budget pause, so the next block read skips its first
			// `mover_seek % tape_block_size` bytes. It is cleared on every later path that loops
			// again.
			boolean toSkipBytes = false;
			while(true){
				int nWrite;
				if(mover.mover_byte_left_read <= 0){
					session.NDMP_NOTIFY_MOVER_PAUSED(3, 0l);
					log.debug("mover Thread wait for left byte:" + mover.mover_byte_left_read);
					mover.hold();
					if(mover.mover_state == 2){
						toSkipBytes = true;
						continue;
					}
					break;
				}
				
				// high word: status code, low word: bytes read
				long result = tape.handleTapeRead(block, 0, block.limit());
				int op = (int)(result >> 32);
				int n = (int)result;
				
				if(n > 0){
					int offset_buf = 0;
					if(toSkipBytes){
						// Example: with `mover_seek` 1300 and a block size of 512, writing starts
						// at offset 276.
						offset_buf = (int)(mover.mover_seek % tape.tape_block_size);
					}
					block.position(offset_buf);
					// Example: with n 1024, offset 276 and budget 500, `nWrite` is 500 and the
					// limit is 776.
					nWrite = ((n - offset_buf) < mover.mover_byte_left_read) ? n - offset_buf : (int)mover.mover_byte_left_read;
					block.limit(nWrite + offset_buf);
					mover.mover_rd_num++;
					mover.mover_data_wr += nWrite;
					to.write(block);
					mover.mover_byte_left_read -= nWrite;
					block.clear();
				}			
				
				if(op == 1100){
					session.NDMP_NOTIFY_MOVER_PAUSED(1, 0l);
					log.debug("mover Thread wait for EOM");
					mover.hold();
					if(mover.mover_state == 2){
						log.debug("mover Thread continue");
						toSkipBytes = false;
						continue;
					}
					break;
				}else if(op != 1104 && op != 1101 && (n != 0 || op != 0)){
					// Status 0 with data read just loops. Any status other than 0, 1100, 1101 or
					// 1104 halts with reason 3.
					if(op == 0){
						toSkipBytes = false;
						continue;
					}
					session.NDMP_NOTIFY_MOVER_HALTED(3, null);
					break;
				}else{
					// Statuses 1101 and 1104, and status 0 with nothing read, all pause with
					// reason 2.
					session.NDMP_NOTIFY_MOVER_PAUSED(2, 0l);
					log.debug("mover Thread wait for EOF");
					mover.hold();
					if(mover.mover_state == 2){
						log.debug("mover Thread continue");
						toSkipBytes = false;
						continue;
					}
					break;
				}
			}
			if(mover.mover_state != 4)
				session.NDMP_NOTIFY_MOVER_HALTED(1, null);
		}catch(IOException e){
			try{
				session.NDMP_NOTIFY_MOVER_HALTED(1, null);
			}catch(Exception ef){}
		}catch(Exception ex){
			log.debug("",ex);
		}finally{
			try { session.dataSock.close(); }catch(Exception e){}
			try { pipe.sink().close();	}catch(Exception e){}
		}
	}
	
	/**
	 * Writes full buffers to the file handle and counts received bytes against
	 * `DATA_FILE_MAX_SIZE`. Reaching that limit pauses with reason 2; resuming restarts the count.
	 */
	private void forBackup_file(){
		ReadableByteChannel from;
		long fileMaxSize = SessionHandle.DATA_FILE_MAX_SIZE;
		
		try {
			if(mover.mover_connection_addr.addr_type == 0)
				from = pipe.source();
			else
				from =  Channels.newChannel(session.dataSock.getInputStream());
			while(true){
				int n;
				if((n = from.read(block)) < 0){
					break;
				}
				if(!block.hasRemaining()){
					int nWrite = 0;	
					block.flip();
					try {
						// Calls `fileWrite` repeatedly until the buffer is drained, stopping early
						// if a call returns a negative count.
						while((nWrite = ift.fileWrite(block)) >= 0 && block.hasRemaining()){
							log.debug("mover: mover write bytes:" + nWrite);
						}						
					} catch (IOException e) {
						log.debug("",e);
						session.NDMP_NOTIFY_MOVER_HALTED(3, null);
						break;
					}
					mover.mover_rd_num++;
					block.clear();
				}
				mover.mover_data_wr += n;
				fileMaxSize -= n;
				if(fileMaxSize <= 0){
					session.NDMP_NOTIFY_MOVER_PAUSED(2, 0l);
					log.debug("mover Thread wait for EOF");
					mover.hold();
					if(mover.mover_state == 2){
						fileMaxSize = SessionHandle.DATA_FILE_MAX_SIZE;
						continue;
					}
					break;
				}
			}
			if(mover.mover_state != 4)
				session.NDMP_NOTIFY_MOVER_HALTED(1, null);
		}catch(IOException e){
			try{
				log.debug("",e);
				session.NDMP_NOTIFY_MOVER_HALTED(1, null);
			}catch(Exception ef){}
		}catch(Exception ex){
			log.debug("",ex);
		}finally{
			// Any partial buffer is written once, without padding.
			if(block.position()>0){
				block.flip();
				try {
					ift.fileWrite(block);
				} catch (IOException e) {
					log.debug("",e);
				}
				mover.mover_rd_num++;
			}
			try { session.dataSock.close(); }catch(Exception e){}
			try { pipe.source().close();	}catch(Exception e){}
		}
	}
	
	/**
	 * Reads from the file handle and forwards at most `mover_byte_left_read` bytes per read. A
	 * zero read is retried at once, and a negative read pauses with reason 2.
	 */
	private void forRestore_file(){
		WritableByteChannel to;
		try {
			if(mover.mover_connection_addr.addr_type == 0)
				to = pipe.sink();
			else
				to =  Channels.newChannel(session.dataSock.getOutputStream());
			
			while(true){
				int nWrite;
				
				if(mover.mover_byte_left_read <= 0){
					session.NDMP_NOTIFY_MOVER_PAUSED(3, 0l);
					log.debug("mover Thread wait for left byte");
					mover.hold();
					if(mover.mover_state == 2){
						continue;
					}
					break;
				}
				
				int n;
				try {
					n = ift.fileRead(block);
				} catch (IOException e) {
					log.debug("",e);
					log.debug("mover Thread read error");
					// A read error sets state 3 and breaks. Because that state is not 4, the halt
					// notice with reason 1 follows.
					mover.mover_state = 3;
					break;
				}
				
				if(n == 0){
					continue;
				}
				
				if(n >= 0){
					// Example: with n 4096 and a budget of 1000, only the first 1000 bytes are
					// written.
					nWrite = (n < mover.mover_byte_left_read) ? n :  (int)mover.mover_byte_left_read;
					block.position(0);
					block.limit(nWrite);
					to.write(block);
					mover.mover_byte_left_read -= nWrite;
					mover.mover_rd_num++;
					mover.mover_data_wr += nWrite;
					block.clear();
				}else{
					session.NDMP_NOTIFY_MOVER_PAUSED(2, 0l);
					log.debug("mover Thread wait for EOF");
					mover.hold();
					if(mover.mover_state == 2){
						log.debug("mover Thread continue");
						continue;
					}
					break;
				}
			}
			if(mover.mover_state != 4)
				session.NDMP_NOTIFY_MOVER_HALTED(1, null);
		}catch(IOException e){
			try{
				session.NDMP_NOTIFY_MOVER_HALTED(1, null);
			}catch(Exception ef){}
		}catch(Exception ex){
			log.debug("",ex);
		}finally{
			try { session.dataSock.close(); }catch(Exception e){}
			try { pipe.sink().close();	}catch(Exception e){}
		}
	}
}
