/*
 * Writes primitive values as little-endian bytes by filling a shared 8-byte scratch buffer lowest
 * byte first and handing it to a wrapped DataOutputStream, so writeInt(0x01020304) emits 04 03 02
 * 01. Byte, boolean, raw-array and UTF writes pass through unchanged, so writeUTF keeps
 * DataOutputStream's big-endian length prefix.
 */
package tool;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Little-Endian: The lowest-order byte of the value is stored in the smallest
 * address.
 * <p>
 * This is the implement of little-endian DataOutputStream. The functions of
 * 'writeFloat' and 'writeDouble' are not supported.
 */
public class LittleEndianDataOutputStream implements DataOutput {
	private final DataOutput out;
	/**
	 * This buffer is shared by the multi-byte writers, which are synchronized so that two threads
	 * cannot mix their bytes in it.
	 */
	private final byte[] buffer = new byte[8];

	public LittleEndianDataOutputStream(OutputStream out) {
		this.out = new DataOutputStream(out);
	}

	public synchronized void writeFloat(float v) throws IOException {
		throw new IOException("Not Supported");
	}

	public synchronized void writeDouble(double v) throws IOException {
		throw new IOException("Not Supported");
	}

	public synchronized void writeBytes(String s) throws IOException {
		// The platform default charset is used, so the byte count can differ from the string
		// length, unlike DataOutput.writeBytes.
		out.write(s.getBytes());
	}

	public synchronized void writeShort(int v) throws IOException {
		// Only the low 16 bits of v are written, so v = 0x1234 gives 34 then 12.
		buffer[0] = (byte) v;
		buffer[1] = (byte) (v >> 8);
		out.write(buffer, 0, 2);
	}

	public synchronized void writeInt(int v) throws IOException {
		buffer[0] = (byte) v;
		buffer[1] = (byte) (v >> 8);
		buffer[2] = (byte) (v >> 16);
		buffer[3] = (byte) (v >> 24);
		out.write(buffer, 0, 4);
	}

	public synchronized void writeLong(long v) throws IOException {
		buffer[0] = (byte) v;
		buffer[1] = (byte) (v >> 8);
		buffer[2] = (byte) (v >> 16);
		buffer[3] = (byte) (v >> 24);
		buffer[4] = (byte) (v >> 32);
		buffer[5] = (byte) (v >> 40);
		buffer[6] = (byte) (v >> 48);
		buffer[7] = (byte) (v >> 56);
		out.write(buffer, 0, 8);
	}

	public synchronized void writeChar(int v) throws IOException {
		buffer[0] = (byte) v;
		buffer[1] = (byte) (v >> 8);
		out.write(buffer, 0, 2);
	}

	public synchronized void writeChars(String s) throws IOException {
		int len = s.length();
		for (int i = 0; i < len; i++) {
			// Each char is written as two bytes, low byte first, with no length prefix.
			writeChar(s.charAt(i));
		}
	}

	public void write(int b) throws IOException {
		out.write(b);
	}

	public void write(byte[] b) throws IOException {
		out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	public void writeBoolean(boolean v) throws IOException {
		out.writeBoolean(v);
	}

	public void writeByte(int v) throws IOException {
		out.writeByte(v);
	}

	public void writeUTF(String str) throws IOException {
		out.writeUTF(str);
	}
}
