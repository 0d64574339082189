/*
 * Converts message objects to and from big-endian XDR bytes by reflection, walking each object's
 * public fields in getFields order and mapping primitives, strings, arrays and nested objects to
 * four-byte-aligned words. The toData variants serialise through toByte or toByte2, then stamp a
 * size word and a timestamp into fixed header slots. toObj picks a Data inner class from the
 * header's message type and number and fills it through fillObj. initData builds an outgoing
 * object with its header preset, sendData writes a serialised object to a channel, and
 * checkSeqAndError reads a reply's header back to match the sequence and raise errors. Field names
 * shape the wire format: "fix", "nafix" and "_d_" change how arrays and unions are coded.
 */
package xdr;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.security.MessageDigest;
import java.util.Date;

import ntool.Tool;

import org.apache.log4j.Logger;

/**
 * Class to transform data in java class to XDR bytestream, vise versa
 * 
 */

public class Xdr {
	/**
	 * Shared logger; conversion failures are logged at debug level before being rethrown as
	 * XdrException.
	 */
	static Logger log = Logger.getLogger("ndmp_log");

	static final int DEF_CAPACITY = 1024;
	/**
	 * High bit OR'd into the size word at offset 0; for example, 36 body bytes become 0x80000024.
	 */
	public static final int RPC_HEAD = 0x80000000;
	/**
	 * HEAD_SIZE and the offsets below are absolute byte positions in a serialised message,
	 * counting the four-byte size word at offset 0; HEAD_SIZE is where the body after the header
	 * begins.
	 */
	public static final int HEAD_SIZE = 28;
	public static final int MESSAGE_TYPE_POS = 12;
	public static final int MESSAGE_POS = 16;
	public static final int REPLY_SEQ = 20;
	public static final int TIME_STAMP_POS = 8;
	public static final int ERROR_POS = 24;

	/**
	 * Convert a XDR structure into a byte buffer
	 * 
	 * @param obj
	 *            The java class of the data
	 * @param capacity
	 *            The size of the byte buffer
	 * @return the byte buffer
	 * @throws XdrException 
	 */
	public static ByteBuffer toData(Object obj, int capacity) throws XdrException {
		// The new buffer starts at position 0, so the size word patched in afterwards lands on the
		// first four bytes the object wrote.
		return toData(obj, ByteBuffer.allocate(capacity));
	}
	/**
	 * Serialises at the buffer's current position but patches the size and timestamp at absolute
	 * offsets 0 and 8, so the buffer should start at position 0; a buffer that is too small makes
	 * toByte throw BufferOverflowException before any patching.
	 */
	public static ByteBuffer toData(Object obj, ByteBuffer buf) throws XdrException{
		toByte(obj, buf);
		// The size excludes the four-byte size word itself: after 40 bytes the word is 36 |
		// RPC_HEAD.
		buf.putInt(0, buf.position() - 4 | RPC_HEAD); // The message size;
		// Timestamp in whole seconds since the epoch, narrowed to 32 bits by the cast below.
		long stamp = (new Date()).getTime() / 1000;
		stamp &= 0xffffffff;
		buf.putInt(TIME_STAMP_POS, (int) stamp);
		// flip sets the limit to the end of the message and rewinds to 0, ready for a channel
		// write.
		buf.flip();
		return buf;
	}

	/**
	 * Variant with no capacity limit: the stream grows as needed, so a large message cannot
	 * overflow, and the result wraps the produced array directly.
	 */
	public static ByteBuffer toData(Object obj) throws XdrException {
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			toByte2(obj, dos);
			
			dos.close();
			
			byte [] array = baos.toByteArray();
			
			// The array holds the whole message, so subtracting 4 gives the body size after the
			// size word.
			Tool.setIntInBig(array, array.length - 4 | RPC_HEAD, 0);
			Tool.setIntInBig(array, array.length - 4 | RPC_HEAD, TIME_STAMP_POS);
			// Same seconds-since-epoch stamp as the buffer variant, written big-endian at offset
			// 8.
			long stamp = (new Date()).getTime() / 1000;
			stamp &= 0xffffffff;
			Tool.setIntInBig(array, (int)stamp,TIME_STAMP_POS);
			
			ByteBuffer buf = ByteBuffer.wrap(array);
			buf.position(0);
			buf.limit(array.length);
			
			return buf;
		}catch(IOException e){
			throw new XdrException(e.getMessage());
		}
		
	}

	/**
	 * Create a XDR data structure from a byte stream
	 * 
	 * @param buf
	 *            The byte buffer
	 * @return the java class of the data
	 * @throws XdrException
	 *             throw this when the data class can't be found, accessed or
	 *             created, or the byte stream can't be read
	 */
	public static Object toObj(ByteBuffer buf) throws XdrException {
		// Stays null when no Cmd constant matches the header's message number; fillObj then reads
		// nothing and null is returned.
		Object obj = null;
		Field[] fields = Cmd.class.getFields();
		String classSuffix;
		// Header offsets are read relative to the current position without moving it, so fillObj
		// still starts from the size word; a type of 0 selects the request class and any other
		// value the reply class.
		if (buf.getInt(buf.position() + MESSAGE_TYPE_POS) == 0)
			classSuffix = "_REQUEST";
		else
			classSuffix = "_REPLY";
		int message = buf.getInt(buf.position() + MESSAGE_POS);
		try {
			for (int i = 0; i < fields.length; i++) {
				// Cmd constants are read as static ints; the first whose value equals the message
				// number gives the class name, so a constant FOO matched in a reply gives
				// xdr.Data$FOO_REPLY.
				if (fields[i].getInt(null) == message) {
					String className = "xdr.Data$" + fields[i].getName()
							+ classSuffix;
					obj = Class.forName(className).newInstance();
					break;
				}
			}
			fillObj(obj, buf);
			return obj;
		} catch (ClassNotFoundException e) {
			log.debug("", e);
			throw new XdrException("ClassNotFoundException");
		} catch (IllegalAccessException e) {
			log.debug("", e);
			throw new XdrException("IllegalAccessException");
		} catch (InstantiationException e) {
			log.debug("", e);
			throw new XdrException("InstantiationException");
		}catch(Exception e){
			log.debug("", e);
			throw new XdrException("XDR to byte Error");
		}

	}

	/**
	 * A helper function to fill a java data class with byte stream
	 * 
	 * @param obj
	 *            The java class of the data
	 * @param buf
	 *            The byte buffer
	 * @throws XdrException
	 *             throw this when a data class can't be accessed or created,
	 *             or a field can't be filled
	 */
	private static void fillObj(Object obj, ByteBuffer buf)
			throws XdrException {
		// A null object comes from an unmatched message or a union arm with no class; nothing is
		// read for it.
		if (obj == null)
			return;
		Field[] fields = obj.getClass().getFields();
		try {
			// Fields are consumed in getFields order, which has to match the order toByte writes
			// them for a round trip to work.
			for (int i = 0; i < fields.length; i++) {
				Class fldCls = fields[i].getType();
				if (fldCls.isArray()) {
					int length = 0;
					String fixLength = fields[i].getName();
					// Without "fix" in the name, the length is a count word on the wire; with it,
					// the count is the number after "fix", so a field named data_fix8 reads eight
					// elements and no count word.
					if (fixLength.indexOf("fix") == -1)
						length = buf.getInt();
					else
						length = Integer.parseInt(fixLength.substring(fixLength
								.indexOf("fix")+3, fixLength.length()));
					// A zero length leaves the field at its existing value rather than setting an
					// empty array.
					if (length != 0) {
						Object objArray = Array.newInstance(fldCls
								.getComponentType(), length);
						fields[i].set(obj, objArray);
						Class arrayCls = fldCls.getComponentType();
						if (arrayCls.isPrimitive()) {
							if (arrayCls == byte.class) {
								for (int j = 0; j < length; j++)
									Array.setByte(objArray, j, buf.get());
								// Byte arrays are padded to a word boundary unless the name
								// contains "nafix": 5 bytes are followed by 3 skipped pad bytes.
								if (fixLength.indexOf("nafix") == -1) {
									int buffer = length % 4;
									if (buffer != 0)
										for (int j = 0; j < 4
												- buffer; j++)
											buf.get();
								}
							} else if (arrayCls == int.class) {
								for (int j = 0; j < length; j++)
									Array.setInt(objArray, j, buf.getInt());
							} else
								throw new XdrException(
										"Primitive arrays transfer error");
						} else {
							// Struct elements are created with their no-argument constructor and
							// filled recursively, one after another.
							for (int j = 0; j < length; j++) {
								Object tmpObj = arrayCls.newInstance();
								fillObj(tmpObj, buf);
								Array.set(objArray, j, tmpObj);
							}
						}
					}
				} else if (fldCls == short.class) {
					fields[i].setShort(obj, buf.getShort());
				} else if (fldCls == int.class) {
					fields[i].setInt(obj, buf.getInt());
				} else if (fldCls == long.class) {
					fields[i].setLong(obj, buf.getLong());
				} else if (fldCls == byte.class) {
					fields[i].setByte(obj, buf.get());
				} else if (fldCls == String.class) {
					// A string is a byte count followed by the bytes padded to four: a count of 5
					// reads 8 bytes, decoded with the default charset, and trim strips the zero
					// padding along with any leading or trailing spaces.
					int length = buf.getInt();
					// A zero count reads no bytes and leaves the field unchanged.
					if (length != 0) {
						int buffer = length % 4;
						byte[] b = new byte[length
								+ (buffer == 0 ? 0 : 4 - buffer)];
						buf.get(b);
						fields[i].set(obj, new String(b).trim());
					}
				} else {
					Object tmpObj = null;
					String name = fields[i].getName();
					// Example: a field foo_d_kind whose kind field was already read as 3 loads the
					// arm class xdr.Data$foo_3.
					if (name.indexOf("_d_") != -1) {
						// the part after "_d_" names the field that selects the union arm
						String discriminator = name.substring(name.indexOf("_d_") + 3, name
								.length());
						int word = obj.getClass().getField(discriminator).getInt(obj);
						String className = "xdr.Data$"
								+ name.substring(0, name.indexOf("_d_")) + "_"
								+ word;
						// If no class exists for that discriminator value, tmpObj stays null, no
						// bytes are read for the arm and the field is set to null.
						try {
							tmpObj = Class.forName(className).newInstance();
						} catch (ClassNotFoundException e) {
						}
					} else
						tmpObj = fldCls.newInstance();
					fillObj(tmpObj, buf);
					fields[i].set(obj, tmpObj);
				}
			}
		} catch (BufferUnderflowException e) {
			return;
		} catch (IllegalAccessException e) {
			log.debug("", e);
			throw new XdrException("IllegalAccessException");
		} catch (InstantiationException e) {
			log.debug("", e);
			throw new XdrException("InstantiationException");
		}catch(Exception e){
			log.debug("", e);
			throw new XdrException("XDR to Object Error");
		}
	}
	
	/**
	 * Stream counterpart of toByte that produces the same layout; DataOutputStream writes
	 * big-endian, matching ByteBuffer's default order.
	 */
	private static void toByte2(Object obj, DataOutputStream dos)
	throws XdrException, IOException {
		Field[] fields = obj.getClass().getFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				Class c = fields[i].getType();
				if (c.isArray()) {
					Object objArray = fields[i].get(obj);
					// A null array is written as a single zero word, whatever the field name.
					if (objArray == null) {
						dos.writeInt(0);
					} else {
						int length = Array.getLength(objArray);
						// Fixed-length fields omit the count word and write as many elements as
						// the array holds, so for the reader that length should equal the number
						// in the name.
						if (fields[i].getName().indexOf("fix") == -1)
							dos.writeInt(length);
						Class arrayCls = c.getComponentType();
						if (arrayCls.isPrimitive()) {
							if (arrayCls == byte.class) {
								for (int j = 0; j < length; j++)
									dos.write(Array.getByte(objArray, j));
								if (fields[i].getName().indexOf("nafix") == -1){
									int buffer = length % 4;
									if (buffer != 0)
										for (int j = 0; j < 4
												- buffer; j++)
											dos.write((byte)0);
								}
							} else if (arrayCls == int.class) {
								for (int j = 0; j < length; j++)
									dos.writeInt(Array.getInt(objArray, j));
							} else
								throw new XdrException(
										"Primitive arrays transfer error");
						} else {
							for (int j = 0; j < length; j++)
								toByte2(Array.get(objArray, j), dos);
						}
					}
				} else if (c == short.class) {
					dos.writeShort(fields[i].getShort(obj));
				} else if (c == int.class) {
					dos.writeInt(fields[i].getInt(obj));
				} else if (c == long.class) {
					dos.writeLong(fields[i].getLong(obj));
				} else if (c == byte.class) {
					// write keeps only the low 8 bits, so a byte field takes one unaligned byte.
					dos.write(fields[i].getByte(obj));
				} else if (c == String.class) {
					String str = (String) fields[i].get(obj);
					byte[] b = null;
					if (str != null) {
						// getBytes uses the platform default charset; the count written is the
						// byte length, not the character count.
						b = str.getBytes();
					}
					dos.writeInt(b == null ? 0 : b.length);
					if (str != null) {
						dos.write(alignByte(b));
					}
				} else {
					// A null nested object contributes no bytes to the stream.
					Object tmp = fields[i].get(obj);
					if (tmp != null)
						toByte2(tmp, dos);
				}
			}
		} catch (IllegalAccessException e) {
			throw new XdrException("IllegalAccessException");
		}
		
	}

	/**
	 * An helper function convert a java data class into a byte stream
	 * 
	 * @param obj
	 *            the java data class
	 * @param buf
	 *            the byte buffer
	 * @throws XdrException
	 *             throw this when a field can't be accessed or converted
	 */
	private static void toByte(Object obj, ByteBuffer buf) throws XdrException {
		// Same walk as toByte2 but into a fixed buffer; put calls throw BufferOverflowException
		// when the buffer is too small, and it is not caught here.
		Field[] fields = obj.getClass().getFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				Class c = fields[i].getType();
				if (c.isArray()) {
					Object objArray = fields[i].get(obj);
					if (objArray == null) {
						buf.putInt(0);
					} else {
						int length = Array.getLength(objArray);
						if (fields[i].getName().indexOf("fix") == -1)
							buf.putInt(length);
						Class arrayCls = c.getComponentType();
						if (arrayCls.isPrimitive()) {
							if (arrayCls == byte.class) {
								for (int j = 0; j < length; j++)
									buf.put(Array.getByte(objArray, j));
								if (fields[i].getName().indexOf("nafix") == -1){
									int buffer = length % 4;
									if (buffer != 0)
										for (int j = 0; j < 4
												- buffer; j++)
											buf.put((byte)0);
								}
							} else if (arrayCls == int.class) {
								for (int j = 0; j < length; j++)
									buf.putInt(Array.getInt(objArray, j));
							} else
								throw new XdrException(
										"Primitive arrays transfer error");
						} else {
							for (int j = 0; j < length; j++)
								toByte(Array.get(objArray, j), buf);
						}
					}
				} else if (c == short.class) {
					buf.putShort(fields[i].getShort(obj));
				} else if (c == int.class) {
					buf.putInt(fields[i].getInt(obj));
				} else if (c == long.class) {
					buf.putLong(fields[i].getLong(obj));
				} else if (c == byte.class) {
					buf.put(fields[i].getByte(obj));
				} else if (c == String.class) {
					String str = (String) fields[i].get(obj);
					byte[] b = null;
					if (str != null) {
						b = str.getBytes();
					}
					buf.putInt(b == null ? 0 : b.length);
					if (str != null)
						buf.put(alignByte(b));
				} else {
					Object tmp = fields[i].get(obj);
					if (tmp != null)
						toByte(tmp, buf);
				}
			}
		} catch (IllegalAccessException e) {
			throw new XdrException("IllegalAccessException");
		}
	}

	/**
	 * functions to adjust array size to be multiplies of 4
	 * 
	 * @param b
	 *            the array
	 * @return the array after adjustment
	 */
	public static byte[] alignByte(byte[] b) {
		// Returns the input itself when its length is already a multiple of four, including when
		// it is empty; otherwise it returns a zero-filled copy, so 5 bytes become 8.
		byte[] result = b;
		int buffer = b.length % 4;
		if (buffer != 0) {
			result = new byte[b.length + 4 - buffer];
			System.arraycopy(b, 0, result, 0, b.length);
		}
		return result;
	}

	/**
	 * Helper function to initiate the content of java class. When message
	 * command comes, use this function to initiate the class
	 * 
	 * @param msgType
	 *            the message class name, class name started with Data$
	 * @return the java data class with some of the fields filled
	 * @throws XdrException
	 *             throw this when the data class can't be found, accessed or
	 *             created, or has no head field
	 */
	public static Object initData(String msgType, int seq)throws XdrException {
		Object obj = null;
		try {
			obj = Class.forName("xdr.Data$" + msgType).newInstance();
			// The target class must declare a public field named head; if it does not, the lookup
			// fails and is rethrown as XdrException.
			Field f = obj.getClass().getField("head");
			Data.ndmp_header h = (Data.ndmp_header) Class.forName(
					"xdr.Data$ndmp_header").newInstance();
			// message_type is 0 for names containing REQUEST and 1 otherwise, mirroring the suffix
			// choice in toObj.
			if (msgType.indexOf("REQUEST") == -1)
				h.message_type = 1;
			else
				h.message_type = 0;
			h.sequence = seq;
			Field[] f2 = Cmd.class.getFields();
			// The first Cmd constant whose name occurs anywhere in msgType supplies the message
			// number, so when one constant's name is contained in another, getFields order decides
			// which one matches.
			for (int i = 0; i < f2.length; i++)
				if (msgType.indexOf(f2[i].getName()) != -1) {
					h.message = f2[i].getInt(null);
					break;
				}
			f.set(obj, h);
			return obj;
		} catch (IllegalAccessException e) {
			log.debug("", e);
			throw new XdrException("IllegalAccessException");
		} catch (NoSuchFieldException e) {
			log.debug("", e);
			throw new XdrException("NoSuchFieldException");
		} catch (InstantiationException e) {
			log.debug("", e);
			throw new XdrException("InstantiationException");
		} catch (ClassNotFoundException e) {
			log.debug("", e);
			throw new XdrException("ClassNotFoundException");
		}
	}

	/**
	 * Locks the channel so that concurrent senders cannot interleave the bytes of different
	 * messages; write repeats because a channel may accept only part of the buffer per call.
	 */
	public static void sendData(WritableByteChannel ch, Object send)throws XdrException {
		ByteBuffer sendBuf = Xdr.toData(send);
		log.debug("Send:"+ send);
		try {
			synchronized (ch) {
				do {
					ch.write(sendBuf);
				} while (sendBuf.hasRemaining());
			}
		} catch (IOException e) {
			throw new XdrException("IOException");
		}
	}
	/**
	 * Serialises into the caller's buffer, which must start at position 0 and have room for the
	 * whole message.
	 */
	public static void sendData(WritableByteChannel ch, Object send, ByteBuffer buff)throws XdrException {
		ByteBuffer sendBuf = Xdr.toData(send, buff );
		log.debug("Send:"+ send);
		try {
			synchronized (ch) {
				do {
					ch.write(sendBuf);
				} while (sendBuf.hasRemaining());
			}
		} catch (IOException e) {
			throw new XdrException("IOException");
		}
	}
	/**
	 * Allocates a fresh buffer of size bytes; a larger message fails with BufferOverflowException
	 * from toByte.
	 */
	public static void sendData(WritableByteChannel ch, Object send, int size)throws XdrException {
		ByteBuffer sendBuf = Xdr.toData(send, size);
		log.debug("Send:"+ send);
		try {
			synchronized (ch) {
				do {
					ch.write(sendBuf);
				} while (sendBuf.hasRemaining());
			}
		} catch (IOException e) {
			throw new XdrException("IOException");
		}
	}

	/**
	 * Checks a reply against the request sequence and throws when the reply
	 * carries an error; returns the sequence on a match, 0 otherwise.
	 */
	public static int checkSeqAndError(Object repack, int reqSeq)throws XdrException {
		int seq, message, error_message, head_error;
		int retval = 0;
		// 36 bytes hold the 28-byte header plus two body words, enough for the error word at 28 or
		// 32.
		ByteBuffer repackBuf = ByteBuffer.allocate(HEAD_SIZE + 8);
		try {
			// A larger reply overflows, and the exception is ignored because only the first 36
			// bytes are needed and the absolute reads below ignore position and limit.
			toData(repack, repackBuf);
		} catch (BufferOverflowException e) {
			
		}
		seq = repackBuf.getInt(REPLY_SEQ);
		if (seq == reqSeq) {
			int error_pos = HEAD_SIZE;
			message = repackBuf.getInt(MESSAGE_POS);
			// These two replies have one word before their error field, so their error is read at
			// 32 instead of 28.
			if (repack instanceof Data.NDMP_TAPE_GET_STATE_REPLY
					|| repack instanceof Data.NDMP_DATA_GET_STATE_REPLY)
				error_pos = HEAD_SIZE + 4;
			error_message = repackBuf.getInt(error_pos);
			// A non-zero header error takes precedence and is reported with the body error as
			// errCode; otherwise a non-zero body error is thrown as both error and errCode. Either
			// way the reply object is attached as repack.
			if ((head_error = repackBuf.getInt(ERROR_POS)) != 0) {
				XdrException e = new XdrException("Reply Head_Error:"
						+ head_error + ", error code " + error_message,
						head_error, message, error_message);
				e.repack = repack;
				throw e;
			}
			else if (error_message != 0) {
				XdrException e = new XdrException("Reply Error:"
						+ error_message, error_message, message, error_message);
				e.repack = repack;
				throw e;
			}
			// On a sequence mismatch neither error is checked and 0 is returned.
			retval = seq;
		}
		return retval;
	}

	/**
	 * Builds a zero-filled 128-byte block with pass at offset 0, b starting at 64 minus the pass
	 * length, and pass again right after b, then returns its MD5; a 4-byte pass and 64-byte b fill
	 * 0-3, 60-123 and 124-127. A null b, or inputs too long for the block, yield 16 zero bytes.
	 */
	public static byte[] md5Digest(byte[] b, String pass) {
		byte[] result = null;
		try {
			if (b == null)
				return new byte[16];
			byte[] mdBuf = new byte[128];
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte tmp[] = pass.getBytes();
			int interNum = 64 - 2 * tmp.length;
			System.arraycopy(tmp, 0, mdBuf, 0, tmp.length);
			System.arraycopy(b, 0, mdBuf, tmp.length + interNum, b.length);
			System
					.arraycopy(tmp, 0, mdBuf, tmp.length + interNum + b.length,
							tmp.length);
			result = md.digest(mdBuf);
		} catch (Exception e) {
			log.debug("", e);
			result = new byte[16];
		}
		return result;

	}

}
