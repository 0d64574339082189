package tool;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Little-Endian: The lowest-order byte of the value is read from the smallest
 * address.
 * <p>
 * This is the reading twin of LittleEndianDataOutputStream. The functions of
 * 'readFloat' and 'readDouble' are not supported.
 */
public class LittleEndianDataInputStream implements DataInput {
	private final DataInputStream in;
	/**
	 * Scratch space shared by the multi-byte reads, which is why they are synchronized.
	 */
	private final byte[] buffer = new byte[8];

	public LittleEndianDataInputStream(InputStream in) {
		this.in = new DataInputStream(in);
	}

	public synchronized float readFloat() throws IOException {
		throw new IOException("Not Supported");
	}

	public synchronized double readDouble() throws IOException {
		throw new IOException("Not Supported");
	}

	public synchronized short readShort() throws IOException {
		in.readFully(buffer, 0, 2);
		// Low byte first: bytes 0x34 0x12 give 0x1234. The masks stop a negative byte from
		// sign-extending over the high bits.
		return (short) ((buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8);
	}

	public synchronized int readUnsignedShort() throws IOException {
		// The mask drops the sign of the short: bytes 0xFF 0xFF give 65535, not -1.
		return readShort() & 0xFFFF;
	}

	public synchronized char readChar() throws IOException {
		return (char) readUnsignedShort();
	}

	public synchronized int readInt() throws IOException {
		in.readFully(buffer, 0, 4);
		return (buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8 | (buffer[2] & 0xFF) << 16 | (buffer[3] & 0xFF) << 24;
	}

	public synchronized long readLong() throws IOException {
		in.readFully(buffer, 0, 8);
		long v = 0;
		// Starts from the last byte read, the highest-order one, and shifts what is there up one
		// byte each pass. Bytes 01 00 00 00 00 00 00 00 give 1.
		for (int i = 7; i >= 0; i--) {
			v = (v << 8) | (buffer[i] & 0xFF);
		}
		return v;
	}

	public void readFully(byte[] b) throws IOException {
		in.readFully(b);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		in.readFully(b, off, len);
	}

	public int skipBytes(int n) throws IOException {
		return in.skipBytes(n);
	}

	/**
	 * Single-byte reads have no byte order, so they delegate directly.
	 */
	public boolean readBoolean() throws IOException {
		return in.readBoolean();
	}

	public byte readByte() throws IOException {
		return in.readByte();
	}

	public int readUnsignedByte() throws IOException {
		return in.readUnsignedByte();
	}

	/**
	 * Reads up to a line end, one byte per char, as DataInputStream does.
	 */
	public String readLine() throws IOException {
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			// A '\r' is dropped wherever it appears, not only before '\n'.
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		// Null only at end of stream with nothing read. A last line without '\n' is still
		// returned.
		if (c == -1 && sb.length() == 0) {
			return null;
		}
		return sb.toString();
	}

	/**
	 * Delegates to the big-endian DataInputStream, as writeUTF of the twin writes it.
	 */
	public String readUTF() throws IOException {
		return in.readUTF();
	}

	public void close() throws IOException {
		in.close();
	}
}
