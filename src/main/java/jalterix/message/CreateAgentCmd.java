/*
 * Builds the byte frames a client sends to an agent: each public method allocates an array sized
 * for one command, writes a header, puts payload fields at fixed offsets, and finishes with a
 * CRC32 trailer. Most frames use a 40-byte header written by setHeader or setPrimaryHeader (marker
 * 0xfa 0xae, command code, sequence id, a channel or auxiliary value, payload length), then the
 * payload, then 4 trailing bytes. The snapshot builders use an 8-byte header instead, with marker
 * 0xfa 0xfd at bytes 2-3. Every frame is finished by setCRC, because the checksum covers every
 * byte before the trailer. The id field is shared by all header writes, so each frame built by one
 * instance gets the next sequence number; useSSL decides whether the trailer is computed or left
 * zero.
 */
package jalterix.message;

import jalterix.AgentConfigInfor;

import java.util.zip.CRC32;

import tool.Tool;

/**
 * One instance holds the sequence counter and the checksum mode, so callers that need consecutive
 * ids across commands keep building frames with the same instance.
 */
public class CreateAgentCmd {
	/**
	 * Sequence number written at bytes 12-15 of each standard header. Both header writers
	 * post-increment it, so the first frame carries 1, the next 2, and so on. If the int wraps
	 * around to 0 it is set back to 1 before use, so 0 is never sent.
	 */
	int id = 1;
	/**
	 * When true, setCRC returns at once and the 4 trailing bytes of every frame keep their zero
	 * fill.
	 */
	boolean useSSL = false;

	/**
	 * Fixed overhead of a standard frame: 40 header bytes plus the 4-byte CRC trailer. The payload
	 * starts at offset 40, and the header length field is total size minus this value, e.g. 48 -
	 * 44 = 4 for a frame carrying one int.
	 */
	final int BASESIZE = 44;
	/**
	 * Size of the snapshot header (bytes 0-7, command number at 6-7). Snapshot builders add their
	 * own fields and the 4-byte trailer on top of it.
	 */
	final int SNAPSHOT_BASESIZE = 8;

	public CreateAgentCmd(boolean useSSL) {
		this.useSSL = useSSL;
	}

	// CmdCode 0x32
	public byte[] login(byte userType, byte majorVersion, byte minorVersion,
			byte[] userid) {
		// BaseSize + userType(1)+HeartBeatVal(1)+MajorVersion(1)+MinorVersion(1)+UserID(20)
		int length = BASESIZE + 24;
		// The payload is 24 bytes at 40-63: userType at 40, byte 41 left zero, the version bytes
		// at 42-43 and the user id from 44.
		byte[] command = new byte[length];
		setHeader(command, 0x32, 0, length - BASESIZE);

		// userType
		command[40] = userType;

		command[42] = majorVersion;
		command[43] = minorVersion;

		// From major version 4 the id is sent as a 2-byte length at 44-45 with the id bytes from
		// 48. Earlier versions take exactly 4 id bytes at 44.
		if (majorVersion >= 4) {
			Tool.setValue(command, userid.length, 44, 2);
			Tool.setValue(command, userid, 48, userid.length);
		} else {
			Tool.setValue(command, userid, 44, 4);
		}

		setCRC(command);

		return command;
	}

	// CmdCode 0x36
	public byte[] lock(String lockerName, int locktime, int ownerIP) {
		// The name's char count sizes the frame and fills the single length byte at 48, so the
		// frame is 56 + strLen bytes: owner IP 40-43, lock time 44-47, length byte 48, bytes 49-51
		// zero, name from 52, CRC at 52 + strLen.
		int strLen = lockerName.length();
		// BaseSize + OwnerIp + locktime + name length + name
		int length = BASESIZE + 4 + 4 + 4 + strLen;
		byte[] command = new byte[length];
		setHeader(command, 0x36, 0, length - BASESIZE);

		// Owner IP
		Tool.setValue(command, ownerIP, 40, 4);
		// Lock time
		Tool.setValue(command, locktime, 44, 4);
		// length of locker name
		command[48] = (byte) strLen;
		// locker name
		Tool.setValue(command, lockerName.getBytes(), 52, strLen);

		setCRC(command);

		return command;
	}

	// CmdCode 0x3A
	public byte[] forceLock(String lockerName, int locktime, int ownerIP) {
		int strLen = lockerName.length();
		// BaseSize + OwnerIp + locktime + name length + name
		int length = BASESIZE + 4 + 4 + 4 + strLen;
		byte[] command = new byte[length];
		// Same layout as lock. Only the command code 0x3A differs.
		setHeader(command, 0x3A, 0, length - BASESIZE);

		// Owner IP
		Tool.setValue(command, ownerIP, 40, 4);
		// Lock time
		Tool.setValue(command, locktime, 44, 4);
		// length of locker name
		command[48] = (byte) strLen;
		// locker name
		Tool.setValue(command, lockerName.getBytes(), 52, strLen);

		setCRC(command);

		return command;
	}

	// CmdCode 0x3A
	public byte[] forceLockOnPrimaryAgent(String lockerName, int locktime,
			int ownerIP) {
		int strLen = lockerName.length();
		// BaseSize + OwnerIp + locktime + name length + name
		int length = BASESIZE + 4 + 4 + 4 + strLen;
		byte[] command = new byte[length];
		setHeader(command, 0x3A, 0, length - BASESIZE);

		// A positive owner IP is also placed in the header routing slot (32-35) with flag 0x80 at
		// byte 39. Zero or a negative int value leaves that slot empty, while the payload still
		// carries the value at 40.
		if (ownerIP > 0) {
			// Client IP for address lookup on primary
			Tool.setValue(command, ownerIP, 32, 4);
			Tool.setValue(command, 0x80, 39, 1);

		}

		// Owner IP
		Tool.setValue(command, ownerIP, 40, 4);
		// Lock time
		Tool.setValue(command, locktime, 44, 4);
		// length of locker name
		command[48] = (byte) strLen;
		// locker name
		Tool.setValue(command, lockerName.getBytes(), 52, strLen);

		setCRC(command);

		return command;
	}

	// CmdCode 75
	public byte[] lockAnyway(int lockTime) {
		// 48-byte frame: the 4-byte lock time at 40-43 and the CRC at 44-47.
		int length = BASESIZE + 4;
		byte[] command = new byte[length];
		setHeader(command, 0x4B, 0, length - BASESIZE);

		// lock time
		Tool.setValue(command, lockTime, 40, 4);
		setCRC(command);

		return command;
	}

	// CmdCode 77
	public byte[] scanScsiBus() {
		// The 4 payload bytes are sent as zeros, so only the sequence id varies between frames
		// built here.
		int length = BASESIZE + 4;
		byte[] command = new byte[length];
		setHeader(command, 0x4D, 0, length - BASESIZE);

		setCRC(command);

		return command;
	}

	// CmdCode 55
	public byte[] unLock(int ownerIP) {
		int length = BASESIZE + 4;
		byte[] command = new byte[length];
		setHeader(command, 0x37, 0, length - BASESIZE);

		// IP
		Tool.setValue(command, ownerIP, 40, 4);

		setCRC(command);

		return command;
	}

	// CmdCode 8
	public byte[] register(int ownerIP) {
		int length = BASESIZE + 4;
		byte[] command = new byte[length];
		// Uses setPrimaryHeader, so any non-zero ownerIP is also written into the header at 32-35
		// with flag 0x80, besides the payload copy at 40.
		setPrimaryHeader(command, 0x08, 0, length - BASESIZE, ownerIP);

		// IP
		Tool.setValue(command, ownerIP, 40, 4);

		setCRC(command);

		return command;
	}

	// CmdCode 0x4E
	public byte[] register_primary(int ownerIP) {
		int length = BASESIZE + 4;
		byte[] command = new byte[length];
		// Unlike register, the header carries no routing IP. Only the payload at 40 holds it.
		setHeader(command, 0x4E, 0, length - BASESIZE);

		// IP
		Tool.setValue(command, ownerIP, 40, 4);

		setCRC(command);

		return command;
	}

	// CmdCode 0x0B
	public byte[] unRegister(int ownerIP) {
		int length = BASESIZE + 4;
		byte[] command = new byte[length];
		setHeader(command, 0x0B, 0, length - BASESIZE);

		// IP
		Tool.setValue(command, ownerIP, 40, 4);

		setCRC(command);

		return command;
	}

	// CmdCode 5
	public byte[] getAllComm() {
		// Header-only frame: length field 0, total 44 bytes, CRC at 40-43.
		int length = BASESIZE;
		byte[] command = new byte[length];
		setHeader(command, 0x05, 0, 0);

		setCRC(command);

		return command;
	}

	// CmdCode 51
	public byte[] logout() {
		int length = BASESIZE;
		byte[] command = new byte[length];
		setHeader(command, 0x33, 0, 0);

		setCRC(command);

		return command;
	}

	// CmdCode 53
	public byte[] alive() {
		int length = BASESIZE;
		byte[] command = new byte[length];
		setHeader(command, 0x35, 0, 0);

		setCRC(command);

		return command;
	}

	/*
	 * CmdCode 3(0x03)-send/4(0x04)-receive,channel,type,commandhex_length,command_hex
	 */
	public byte[] ndPassThrough(byte[] cmds, int channel, int channelBit,
			boolean isQ, byte type) {
		// The payload is an 8-byte descriptor plus the raw command: channel bits at 40-43, command
		// length at 44-45, type at 46, byte 47 zero, command bytes from 48. A 6-byte command gives
		// a 58-byte frame with payload length 14 and CRC at 54-57.
		int length = BASESIZE + 8 + cmds.length;

		byte[] command = new byte[length];

		// isQ selects code 0x03 or 0x04. The channel argument goes into the header channel slot
		// (16-19), separate from channelBit in the payload.
		setHeader(command, (isQ == true ? 0x03 : 0x04), channel, length
				- BASESIZE);

		Tool.setValue(command, channelBit, 40, 4);
		Tool.setValue(command, cmds.length, 44, 2);
		Tool.setValue(command, type, 46, 1);
		Tool.setValue(command, cmds, 48, cmds.length);

		setCRC(command);
		return command;

	}

	/*
	 * CmdCode 3(0x03)-send/4(0x04)-receive,channel,type,commandhex_length,
	 * command_hex
	 */
	public byte[] ndPassThrough(byte[] cmds, int channel, int channelBit,
			boolean isQ) {
		// Same frame as the five-argument overload, except byte 46 (type) stays zero.
		int length = BASESIZE + 8 + cmds.length;

		byte[] command = new byte[length];

		setHeader(command, (isQ == true ? 0x03 : 0x04), channel, length
				- BASESIZE);

		Tool.setValue(command, channelBit, 40, 4);
		Tool.setValue(command, cmds.length, 44, 2);
		Tool.setValue(command, cmds, 48, cmds.length);

		setCRC(command);
		return command;

	}

	/*
	 * CmdCode 2005 (0x7D5)
	 */
	public byte[] BatchEICmd(byte[] cmds, int channel, int channelBit, boolean isQ) {
		// Uses the ndPassThrough descriptor layout with type byte 0, under the fixed code 0x7D5.
		int length = BASESIZE + 8 + cmds.length;

		byte[] command = new byte[length];

		setHeader(command, (0x7D5), channel, length - BASESIZE);

		Tool.setValue(command, channelBit, 40, 4);
		Tool.setValue(command, cmds.length, 44, 2);
		Tool.setValue(command, 0, 46, 1);
		Tool.setValue(command, cmds, 48, cmds.length);

		setCRC(command);
		return command;

	}

	/*
	 * CmdCode 2006 (0x7D6)
	 */
	public byte[] BatchEIObj(int objCode, byte[] pageCodeOrLun, int channel,
			int channelBit, boolean client) {

		// Here the descriptor bytes 44-45 are zero instead of a length. objCode goes at 46 and the
		// page code or LUN bytes follow from 48.
		int length = BASESIZE + 8 + pageCodeOrLun.length;

		byte[] command = new byte[length];

		setHeader(command, (0x7D6), channel, length - BASESIZE);

		Tool.setValue(command, channelBit, 40, 4);
		Tool.setValue(command, 0, 44, 1);
		Tool.setValue(command, 0, 45, 1);
		Tool.setValue(command, objCode, 46, 1);
		Tool.setValue(command, pageCodeOrLun, 48, pageCodeOrLun.length);

		setCRC(command);
		return command;
	}

	/*
	 * CmdCode 2007 (0x7D7)
	 */
	public byte[] Sync_SMP(int code, long start, long end, long mask, long dest,
			long attr, int channel) {

		// 92-byte frame: the header channel slot is fixed at 4, the channel argument sits in the
		// payload at 40-43, code at 46, then five 8-byte values at 48, 56, 64, 72 and 80, and the
		// CRC at 88-91.
		int length = BASESIZE + 48;
		byte[] command = new byte[length];
		setHeader(command, 0x7D7, 4, length - BASESIZE);

		Tool.setValue(command, channel, 40, 4);
		Tool.setValue(command, 0, 44, 1);
		Tool.setValue(command, 0, 45, 1);
		Tool.setValue(command, code, 46, 1);
		Tool.setValue(command, start, 48, 8);
		Tool.setValue(command, end, 56, 8);
		Tool.setValue(command, mask, 64, 8);
		Tool.setValue(command, dest, 72, 8);
		Tool.setValue(command, attr, 80, 8);

		setCRC(command);
		return command;
	}

	// CmdCode 3(0x03)-send/4(0x04)-receive,channel,commandhex_length, command_hex
	public byte[] ndPassThrough(byte[] cmds, final int length, int channel,
			int channelBit, boolean isQ) {
		// Only the first length bytes of cmds are copied, so a larger buffer can be passed.
		// System.arraycopy throws IndexOutOfBoundsException if cmds is shorter than length. Total
		// size is length + 52 and the header length field is length + 8.
		byte[] command = new byte[length + BASESIZE + 8];

		setHeader(command, (isQ == true ? 0x03 : 0x04), channel, length + 8);

		Tool.setValue(command, channelBit, 40, 4);
		Tool.setValue(command, length, 44, 2);
		System.arraycopy(cmds, 0, command, 48, length);

		setCRC(command);

		return command;
	}

	// CmdCode 3 channel, commandhex_length, command_hex
	public byte[] passThrough(byte[] cmds, int channel, int channelBit) {
		// Always uses code 0x03, with the same 8-byte descriptor as ndPassThrough and byte 46 left
		// zero.
		int length = BASESIZE + 8;

		byte[] command = new byte[length + cmds.length];

		setHeader(command, 0x03, channel, cmds.length + 8);

		Tool.setValue(command, channelBit, 40, 4);
		Tool.setValue(command, cmds.length, 44, 2);
		Tool.setValue(command, cmds, 48, cmds.length);

		setCRC(command);

		return command;
	}

	// CmdCode 71
	public byte[] getEventIndex(int ip) {
		int length = BASESIZE + 4;
		byte[] command = new byte[length];
		// setPrimaryHeader copies a non-zero ip into header bytes 32-35 with flag 0x80, and the
		// payload repeats it at 40.
		setPrimaryHeader(command, 0x47, 0, length - BASESIZE, ip);

		Tool.setValue(command, ip, 40, 4);

		setCRC(command);

		return command;
	}

	// CmdCode 71
	public byte[] getPrimaryEventIndex(int ip) {
		int length = BASESIZE + 4;
		byte[] command = new byte[length];
		setPrimaryHeader(command, 0x47, 0, length - BASESIZE, ip);

		Tool.setValue(command, ip, 40, 4);

		setCRC(command);

		return command;
	}

	// CmdCode 9
	public byte[] getEvent(long index, int channel, int ip) {
		// 52-byte frame: IP at 40-43 and the event index at 44-47. The long index is written into
		// that 4-byte field, and the channel goes into the header channel slot.
		int cmdLen = BASESIZE + 4 + 4;
		byte[] command = new byte[cmdLen];
		setPrimaryHeader(command, 0x09, channel, cmdLen - BASESIZE, ip);

		// IP
		Tool.setValue(command, ip, 40, 4);

		// Event Index
		Tool.setValue(command, index, 44, 4);

		setCRC(command);

		return command;
	}

	// CmdCode 0x38
	public byte[] readFile(int size, String fileName, int fromIndex, int channel) {
		// 64-byte frame: a 12-byte file name slot at 40-51, fromIndex at 52-55, channel at 56-59,
		// CRC at 60-63. The size argument travels in the header channel slot (16-19), not in the
		// payload.
		int length = BASESIZE + 12 + 4 + 4;
		byte[] command = new byte[length];
		setHeader(command, 0x38, size, length - BASESIZE);

		// The name bytes are written with their own encoded length. A name of at most 12 bytes
		// stays inside its slot, ahead of fromIndex.
		Tool.setValue(command, fileName.getBytes(), 40, fileName.getBytes().length);
		Tool.setValue(command, fromIndex, 52, 4);
		Tool.setValue(command, channel, 56, 4);

		setCRC(command);

		return command;
	}

	// CmdCode 0x39
	public byte[] writeFile(String fileName, int index, byte[] bytes) {
		// For n data bytes the frame is 68 + n bytes: name slot at 40-51, index at 52-55, data
		// length at 56-59, bytes 60-63 zero, data from 64 and CRC at 64 + n.
		int length = BASESIZE + 12 + 4 + 4 + 4 + bytes.length;
		byte[] command = new byte[length];
		setHeader(command, 0x39, 0, length - BASESIZE);

		byte[] strNameBytes = fileName.getBytes();
		Tool.setValue(command, strNameBytes, 40, strNameBytes.length);

		Tool.setValue(command, index, 52, 4);
		Tool.setValue(command, bytes.length, 56, 4);
		Tool.setValue(command, bytes, 64, bytes.length);

		setCRC(command);

		return command;
	}

	// CmdCode 0x12D
	public byte[] readFileExt(int len, String fileName, int offset,
			int start_offset, int ip) {
		// The frame is 56 bytes plus the encoded name: name length at 40-41, the name's frame
		// offset (always 52) at 42-43, offset at 44-47, start_offset at 48-51, name from 52. A
		// 10-byte name gives 66 bytes with the CRC at 62-65. len travels in the header channel
		// slot.
		int cmdLen = BASESIZE + 12 + fileName.getBytes().length;
		byte[] command = new byte[cmdLen];
		setHeader(command, 0x12D, len, cmdLen - BASESIZE);

		// A positive ip marks the frame with the client IP at 32-35 and flag 0x80 at 39. Zero or a
		// negative value leaves both untouched.
		if (ip > 0) {
			Tool.setValue(command, ip, 32, 4);
			Tool.setValue(command, 0x80, 39, 1);

		}

		Tool.setValue(command, fileName.getBytes().length, 40, 2);
		Tool.setValue(command, 52, 42, 2);
		Tool.setValue(command, offset, 44, 4);
		Tool.setValue(command, start_offset, 48, 4);
		Tool.setValue(command, fileName.getBytes(), 52, fileName.getBytes().length);

		setCRC(command);

		return command;
	}

	// CmdCode 0x12D
	public byte[] readFileExt(int len, String fileName, int offset,
			int start_offset) {
		// Passing ip 0 means no routing fields are set in the header.
		return readFileExt(len, fileName, offset, start_offset, 0);
	}

	// CmdCode 0x12E
	public byte[] writeFileExt(String fileName, String path, int ip, int flag,
			int ip2) {
		// The fixed part is 18 payload bytes (40-57), so the name begins at 58 and the path
		// follows directly. For a 5-byte name and a 4-byte path the frame is 71 bytes, 63 is
		// recorded at 52-53 as the path offset, and the CRC sits at 67-70.
		int cmdLen = BASESIZE + 18 + fileName.getBytes().length
				+ path.getBytes().length;
		byte[] command = new byte[cmdLen];
		setHeader(command, 0x12E, 0, cmdLen - BASESIZE);

		// ip2 is used only as the header routing IP. ip is written into the payload at 44.
		if (ip2 > 0) {
			Tool.setValue(command, ip2, 32, 4);
			Tool.setValue(command, 0x80, 39, 1);

		}
		Tool.setValue(command, fileName.getBytes().length, 40, 2);
		Tool.setValue(command, 58, 42, 2);
		Tool.setValue(command, ip, 44, 4);
		Tool.setValue(command, path.getBytes().length, 48, 4);
		Tool.setValue(command, 58 + fileName.getBytes().length, 52, 2);
		// flag takes one byte at 54, and bytes 55-57 stay zero.
		Tool.setValue(command, flag, 54, 1);

		Tool.setValue(command, fileName.getBytes(), 58, fileName.getBytes().length);
		Tool.setValue(command, path.getBytes(), 58 + fileName.getBytes().length,
				path.getBytes().length);

		setCRC(command);

		return command;
	}

	// CmdCode 0x12E
	public byte[] writeFileExt(String fileName, String path, int ip, int flag) {
		return writeFileExt(fileName, path, ip, flag, 0);
	}

	// CmdCode 0x12E
	public byte[] writeFileExt2(String fileName, byte[] bytes, int ip, int flag,
			int clientip) {
		// Same layout as writeFileExt, with raw data in place of the path: its length goes at
		// 48-51 and its offset (58 + name bytes) at 52-53.
		byte[] strNameBytes = fileName.getBytes();
		int cmdLen = BASESIZE + 18 + strNameBytes.length + bytes.length;
		byte[] command = new byte[cmdLen];
		setHeader(command, 0x12E, 0, cmdLen - BASESIZE);

		if (clientip > 0) {
			Tool.setValue(command, clientip, 32, 4);
			Tool.setValue(command, 0x80, 39, 1);

		}
		Tool.setValue(command, strNameBytes.length, 40, 2);
		Tool.setValue(command, 58, 42, 2);
		Tool.setValue(command, ip, 44, 4);
		Tool.setValue(command, bytes.length, 48, 4);
		Tool.setValue(command, 58 + strNameBytes.length, 52, 2);
		Tool.setValue(command, flag, 54, 1);

		Tool.setValue(command, strNameBytes, 58, strNameBytes.length);
		Tool.setValue(command, bytes, 58 + strNameBytes.length, bytes.length);

		setCRC(command);

		return command;
	}

	// CmdCode 0x12E
	public byte[] writeFileExt2(String fileName, byte[] bytes, int ip, int flag) {
		return writeFileExt2(fileName, bytes, ip, flag, 0);
	}

	// CmdCode 0x7D9
	public byte[] getFileList(int index, int clientip1, String fileName) {
		// index travels in the header channel slot. clientip1 is written as routing IP when
		// positive and always in the payload at 40, followed by a 4-byte name length at 44 and the
		// name from 48.
		byte[] fileNameBytes = fileName.getBytes();
		int cmdLen = BASESIZE + 8 + fileNameBytes.length;
		byte[] command = new byte[cmdLen];
		setHeader(command, 0x7D9, index, cmdLen - BASESIZE);

		if (clientip1 > 0) {
			Tool.setValue(command, clientip1, 32, 4);
			Tool.setValue(command, 0x80, 39, 1);
		}
		Tool.setValue(command, clientip1, 40, 4);
		Tool.setValue(command, fileNameBytes.length, 44, 4);
		Tool.setValue(command, fileNameBytes, 48, fileNameBytes.length);

		setCRC(command);

		return command;
	}

	// CmdCode 0x7D8
	public byte[] getInternalEvent(int index, int clientip, long eventIndex) {
		// 52-byte frame: client IP at 40-43 and eventIndex in a 4-byte field at 44-47. index goes
		// into the header channel slot.
		int cmdLen = BASESIZE + 8;
		byte[] command = new byte[cmdLen];
		setHeader(command, 0x7D8, index, cmdLen - BASESIZE);

		if (clientip > 0) {
			Tool.setValue(command, clientip, 32, 4);
			Tool.setValue(command, 0x80, 39, 1);

		}
		Tool.setValue(command, clientip, 40, 4);
		Tool.setValue(command, eventIndex, 44, 4);

		setCRC(command);

		return command;
	}

	// CmdCode 73
	public byte[] clearLog(long index, int ip) {
		int length = BASESIZE + 4 + 4;
		byte[] command = new byte[length];
		// Same layout as getEvent under code 0x49, with the header channel slot left 0.
		setPrimaryHeader(command, 0x49, 0, length - BASESIZE, ip);

		// IP
		Tool.setValue(command, ip, 40, 4);
		// index
		Tool.setValue(command, index, 44, 4);

		setCRC(command);

		return command;
	}

	// CmdCode 74
	public byte[] miscRequest(byte type) {
		// The payload is 8 bytes, but only the type byte at 40 is set and the rest stay zero.
		int length = BASESIZE + 4 + 4;
		byte[] command = new byte[length];
		setHeader(command, 0x4A, 0, length - BASESIZE);

		// type
		command[40] = type;

		setCRC(command);
		return command;
	}

	// CmdCode 74
	public byte[] miscRequest(byte type, int ip) {
		int length = BASESIZE + 4 + 4;
		byte[] command = new byte[length];
		setHeader(command, 0x4A, 0, length - BASESIZE);

		if (ip > 0) {
			Tool.setValue(command, ip, 32, 4);
			Tool.setValue(command, 0x80, 39, 1);
		}

		// type
		command[40] = type;

		setCRC(command);

		return command;
	}

	// CmdCode 2004(0x7D4)
	public byte[] miscInfo(int param1, int param2, int ip) {

		// 68-byte frame: IP at 40-43, bytes 44-47 zero, param1 at 48, param2 slot at 52, bytes
		// 53-63 zero, CRC at 64-67.
		int length = BASESIZE + 4 + 4 + 16;
		byte[] command = new byte[length];
		setHeader(command, 0x7d4, 0, length - BASESIZE);

		if (ip > 0) {
			Tool.setValue(command, ip, 32, 4);
			Tool.setValue(command, 0x80, 39, 1);

		}

		// IP
		Tool.setValue(command, ip, 40, 4);
		command[44] = 0;
		command[45] = 0;
		Tool.setValue(command, 0, 46, 2);
		Tool.setValue(command, param1, 48, 1);
		Tool.setValue(command, 0, 49, 3);
		// param2 is sent only when param1 is 0. For example, (0, 5) puts 5 at byte 52, while (2,
		// 5) leaves it 0.
		if (param1 == 0) {
			Tool.setValue(command, param2, 52, 1);
		} else {
			Tool.setValue(command, 0, 52, 1);
		}
		Tool.setValue(command, 0, 53, 11);

		setCRC(command);
		return command;

	}

	// CmdCode 72(0x48)
	public byte[] authenticate(String password, int ip) {
		// A null password is sent as a zero-length entry, giving a 56-byte frame with only the IP
		// set. The count at 48 keeps the low 8 bits of the char count, and the password bytes
		// start at 52.
		int passwordlen = (password == null ? 0 : password.length());
		int length = BASESIZE + 4 + 4 + 4 + passwordlen;
		byte[] command = new byte[length];
		setHeader(command, 0x48, 0, length - BASESIZE);

		// IP
		Tool.setValue(command, ip, 40, 4);
		command[48] = (byte) (passwordlen & 0xFF);
		if (password != null) {
			Tool.setValue(command, password.getBytes(), 52, passwordlen);
		}

		setCRC(command);
		return command;
	}

	// CmdCode 72(0x48)
	public byte[] authenticateOnPrimaryAgent(String password, int ip) {
		// Adds the header routing IP when ip is positive. Otherwise the frame is the same as
		// authenticate's.
		int passwordlen = (password == null ? 0 : password.length());
		int length = BASESIZE + 4 + 4 + 4 + passwordlen;
		byte[] command = new byte[length];
		setHeader(command, 0x48, 0, length - BASESIZE);

		if (ip > 0) {
			Tool.setValue(command, ip, 32, 4);
			Tool.setValue(command, 0x80, 39, 1);

		}

		// IP
		Tool.setValue(command, ip, 40, 4);
		command[48] = (byte) (passwordlen & 0xFF);
		if (password != null) {
			Tool.setValue(command, password.getBytes(), 52, passwordlen);
		}

		setCRC(command);
		return command;
	}

	// CmdCode 0x66
	public byte[] getConfigInfor() {
		int length = BASESIZE;
		byte[] command = new byte[length];
		setHeader(command, 0x66, 0, 0);

		setCRC(command);
		return command;
	}

	// CmdCode 0x68
	public byte[] agentAuthenticate(String password) {
		// The frame is 45 + n bytes: one length byte at 40, the password bytes from 41, and the
		// CRC right after at 41 + n. A null password throws NullPointerException at this call.
		int pwd_len = password.length();
		int length = BASESIZE + 1 + pwd_len;
		byte[] command = new byte[length];
		setHeader(command, 0x68, 0, length - BASESIZE);

		command[40] = (byte) pwd_len;
		Tool.setValue(command, password.getBytes(), 40 + 1, pwd_len);

		setCRC(command);

		return command;
	}

	// CmdCode 0x67
	public byte[] saveConfigInfor(AgentConfigInfor configInfor, byte type) {
		byte[] command;
		// For type 4 and above the auto IP is sent with a 2-byte length prefix and its bytes from
		// offset 48, so it may be up to 16 bytes; older types take exactly 4 bytes. Each branch
		// declares the payload length of its own frame.
		if (type >= 4) {
			// Layout: autoIP length at 44-45, autoIP bytes from 48 (up to 63), autoPort at 64-65,
			// pull at 66-67, CRC at 68-71.
			int length = BASESIZE + 28;
			command = new byte[length];

			Tool.setValue(command, configInfor.autoIP.length, BASESIZE, 2);
			Tool.setValue(command, configInfor.autoIP, BASESIZE + 4,
					configInfor.autoIP.length);
			Tool.setValue(command, configInfor.autoPort, BASESIZE + 20, 2);
			Tool.setValue(command, configInfor.pull, BASESIZE + 22, 2);

			// setHeader can run after the payload writes because it touches only header bytes.
			// Only setCRC has to come last.
			setHeader(command, 0x67, 0, length - BASESIZE);
		} else {
			// Older layout: autoIP at 44-47, autoPort at 48-49, pull at 50-51, CRC at 52-55.
			int length = BASESIZE + 12;
			command = new byte[length];

			Tool.setValue(command, configInfor.autoIP, BASESIZE, 4);
			Tool.setValue(command, configInfor.autoPort, BASESIZE + 4, 2);
			Tool.setValue(command, configInfor.pull, BASESIZE + 4 + 2, 2);

			setHeader(command, 0x67, 0, 12);

		}
		// The SSL flag and listen port sit at 40-43 in both layouts, so they are written once
		// after either branch.
		command[40] = (byte) (configInfor.ssl ? 1 : 0);
		Tool.setValue(command, configInfor.listenPort, 42, 2);

		setCRC(command);

		return command;
	}

	// CmdCode 0x67
	public byte[] saveConfigInfor(AgentConfigInfor configInfor) {

		// Produces the same bytes as the type-below-4 branch of the two-argument overload.
		int length = BASESIZE + 12;
		byte[] command = new byte[length];
		setHeader(command, 0x67, 0, 12);

		command[40] = (byte) (configInfor.ssl ? 1 : 0);
		Tool.setValue(command, configInfor.listenPort, 42, 2);
		Tool.setValue(command, configInfor.autoIP, BASESIZE, 4);
		Tool.setValue(command, configInfor.autoPort, BASESIZE + 4, 2);
		Tool.setValue(command, configInfor.pull, BASESIZE + 4 + 2, 2);

		setCRC(command);

		return command;
	}

	// CmdCode 0x69
	public byte[] setAgentPassWD(String password) {
		// Same layout as agentAuthenticate under code 0x69: a one-byte length at 40 and the
		// password from 41.
		int strLen = password.length();
		byte[] strBytes = password.getBytes();

		int length = BASESIZE + 1 + strLen;
		byte[] command = new byte[length];
		setHeader(command, 0x69, 0, length - BASESIZE);

		command[40] = (byte) strLen;
		Tool.setValue(command, strBytes, 40 + 1, strLen);

		setCRC(command);

		return command;
	}

	// CmdCode 0x65
	public byte[] pullEventPeriod(int period, int pullSize) {
		// 56-byte frame: period at 44-47 and pullSize at 48-49. Bytes 40-43 and 50-51 stay zero.
		int length = BASESIZE + 12;
		byte[] command = new byte[length];
		setHeader(command, 0x65, 0, length - BASESIZE);

		Tool.setValue(command, period, BASESIZE, 4);
		Tool.setValue(command, pullSize, BASESIZE + 4, 2);

		setCRC(command);

		return command;
	}

	// CmdCode 0x61
	public byte[] reset(int type) {
		// 52-byte frame with type in the 2-byte field at 44-45.
		int length = BASESIZE + 8;
		byte[] command = new byte[length];
		setHeader(command, 0x61, 0, length - BASESIZE);

		Tool.setValue(command, type, BASESIZE, 2);

		setCRC(command);

		return command;
	}

	// CmdCode 0x81
	public byte[] getHostSCSIDeviceList() {
		int length = BASESIZE;
		byte[] command = new byte[length];
		setHeader(command, 0x81, 0, 0);

		setCRC(command);

		return command;
	}

	// CmdCode 0x82
	public byte[] getHostSCSIDeviceInfor(int channel, int lun, int port) {
		// Channel, LUN and port are single bytes at 44, 45 and 46, so each value must fit in one
		// byte.
		int length = BASESIZE + 8;
		byte[] command = new byte[length];
		setHeader(command, 0x82, 0, length - BASESIZE);

		Tool.setValue(command, channel, BASESIZE, 1);
		Tool.setValue(command, lun, BASESIZE + 1, 1);
		Tool.setValue(command, port, BASESIZE + 2, 1);

		setCRC(command);

		return command;
	}

	// CmdCode 0x75
	public byte[] proxyKeyAuthenticate(byte[] key) {
		// The key length is a one-byte count at 44, and the key bytes are copied from 48.
		int length = BASESIZE + 4 + key.length;
		byte[] command = new byte[length];
		setHeader(command, 0x75, 0, length - BASESIZE);

		Tool.setValue(command, key.length, BASESIZE, 1);
		System.arraycopy(key, 0, command, BASESIZE + 4, key.length);

		setCRC(command);

		return command;
	}

	// CmdCode 0x86/0X87
	public byte[] cmdOnNRC(boolean ifAdd, int channel) {
		int length = BASESIZE + 8;
		byte[] command = new byte[length];
		// ifAdd picks code 0x86 or 0x87. The channel is a 2-byte value at 44.
		setHeader(command, ifAdd == true ? 0x86 : 0x87, 0, length - BASESIZE);

		Tool.setValue(command, channel, BASESIZE, 2);

		setCRC(command);

		return command;
	}

	// CmdCode 0x76
	public byte[] getHostDirView(String pathString, int maskIndex) {
		// For an n-char path the frame is 48 + n bytes: length at 40-41, mask index at 42, path
		// from 44, CRC at 44 + n.
		int length = BASESIZE + 4 + pathString.length();
		byte[] command = new byte[length];
		setHeader(command, 0x76, 0, length - BASESIZE);

		Tool.setValue(command, pathString.length(), 40, 2);
		Tool.setValue(command, maskIndex, 42, 1);
		System.arraycopy(pathString.getBytes(), 0, command, 44,
				pathString.length());

		setCRC(command);

		return command;
	}

	// CmdCode 0x83
	public byte[] getHostName() {
		int length = BASESIZE;
		byte[] command = new byte[length];
		setHeader(command, 0x83, 0, 0);

		setCRC(command);

		return command;
	}

	// CmdCode 80
	public byte[] getAllDevices(int channel) {
		int length = BASESIZE + 4;
		byte[] command = new byte[length];
		// The channel byte at 40 is written before setHeader. setHeader writes only header bytes,
		// so this order has no effect.
		command[40] = (byte) channel;
		setHeader(command, 0x50, 0, length - BASESIZE);

		setCRC(command);

		return command;
	}

	// CmdCode 0x53
	public byte[] addPrimary(String reg_ip, int reg_port) {
		int length = BASESIZE + 4 + 4 + 4;
		byte[] command = new byte[length];

		// The bytes that Tool.getIpByte returns for reg_ip fill 44-47. The port takes 48-49, and
		// the CRC sits at 52-55.
		byte[] bytes = Tool.getIpByte(reg_ip);
		Tool.setValue(command, bytes, BASESIZE, 4);

		Tool.setValue(command, reg_port, BASESIZE + 4, 2);

		setHeader(command, 0x53, 0, length - BASESIZE);

		setCRC(command);

		return command;
	}

	// CmdCode 0x54
	public byte[] addProxy(String reg_ip) {
		int length = BASESIZE + 4 + 4;
		byte[] command = new byte[length];

		byte[] bytes = Tool.getIpByte(reg_ip);
		Tool.setValue(command, bytes, BASESIZE, 4);

		setHeader(command, 0x54, 0, length - BASESIZE);

		setCRC(command);

		return command;
	}

	// CmdCode 0x55
	public byte[] getAuthenticateKey(String certKey, int length_key) {

		// The frame is 56 + n bytes: length_key as one byte at 44, the key's char count at 48, the
		// key bytes from 52, CRC at 52 + n.
		int length = BASESIZE + 4 + 4 + 4 + certKey.length();
		byte[] command = new byte[length];

		Tool.setValue(command, length_key, BASESIZE, 1);
		Tool.setValue(command, certKey.length(), BASESIZE + 4, 1);
		System.arraycopy(certKey.getBytes(), 0, command, BASESIZE + 8,
				certKey.length());

		setHeader(command, 0x55, 0, length - BASESIZE);

		setCRC(command);

		return command;
	}

	// CmdCode 0x57
	public byte[] getDevicePage(int ip, int index, int page) {
		int length = BASESIZE + 4 + 4;
		byte[] command = new byte[length];

		// BASESIZE - 4 is payload offset 40, so ip sits at 40-43, index at 44 and page at 45 in a
		// 52-byte frame.
		Tool.setValue(command, ip, BASESIZE - 4, 4);
		Tool.setValue(command, index, BASESIZE, 1);
		Tool.setValue(command, page, BASESIZE + 1, 1);
		setHeader(command, 0x57, 0, length - BASESIZE);

		setCRC(command);

		return command;
	}

	// CmdCode 0x58
	public byte[] getDeviceErrInfo(int index, int channel, int lun) {
		int length = BASESIZE + 8;
		byte[] command = new byte[length];

		// index is at 40, channel at 41 and lun at 44, each one byte, in a 52-byte frame.
		Tool.setValue(command, index, BASESIZE - 4, 1);
		Tool.setValue(command, channel, BASESIZE - 3, 1);
		Tool.setValue(command, lun, BASESIZE, 1);
		setHeader(command, 0x58, 0, length - BASESIZE);

		setCRC(command);

		return command;
	}

	// Snapshot command 1: login
	public byte[] snapshotLogin(String name, String pwd) {
		// The frame is 20 bytes plus both strings: 8-byte header, 8 bytes of lengths and offsets,
		// the name and password, then the CRC. For name "ab" and password "xyz" it is 25 bytes,
		// with recorded password offset 14, password at 18-20 and CRC at 21-24.
		int name_len = name.length();
		int pwd_len = pwd.length();

		int length = 4 + 4 + 4 + name_len + pwd_len + SNAPSHOT_BASESIZE;
		byte[] command = new byte[length];

		// Snapshot header: bytes 0-1 zero, marker 0xfa 0xfd at 2-3, bytes 4-5 zero, command number
		// at 6-7.
		Tool.setValue(command, 0, 0, 2);
		command[2] = (byte) 0xfa;
		command[3] = (byte) 0xfd;
		command[4] = 0;
		command[5] = 0;

		Tool.setValue(command, 1, 6, 2);
		Tool.setValue(command, name_len, 8, 2);
		// The name starts at offset 16 and the password directly after it; the two recorded
		// offsets count from byte 4, as SnapshotCmd.login writes them.
		Tool.setValue(command, 12, 10, 2);
		Tool.setValue(command, pwd_len, 12, 2);
		Tool.setValue(command, 12 + name_len, 14, 2);
		Tool.setValue(command, name.getBytes(), 16, name_len);
		Tool.setValue(command, pwd.getBytes(), 16 + name_len, pwd_len);

		setCRC(command);

		return command;
	}

	// Snapshot command 2: get host volume
	public byte[] snapshotGetHostVolume() {
		// 12 bytes: the header and the CRC only.
		int length = 4 + SNAPSHOT_BASESIZE;

		byte[] command = new byte[length];
		Tool.setValue(command, 0, 0, 2);
		command[2] = (byte) 0xfa;
		command[3] = (byte) 0xfd;
		command[4] = 0;
		command[5] = 0;
		Tool.setValue(command, 2, 6, 2);

		setCRC(command);

		return command;
	}

	// Snapshot command 3: get volume partition
	public byte[] snapshotGetVolPartition(int user_data, int serno) {
		// 24 bytes: user_data at 8-11, serno in an 8-byte field at 12-19, CRC at 20-23.
		int length = SNAPSHOT_BASESIZE + 8 + 4 + 4;

		byte[] command = new byte[length];
		Tool.setValue(command, 0, 0, 2);
		command[2] = (byte) 0xfa;
		command[3] = (byte) 0xfd;
		command[4] = 0;
		command[5] = 0;
		Tool.setValue(command, 3, 6, 2);
		Tool.setValue(command, user_data, 8, 4);
		Tool.setValue(command, serno, 12, 8);

		setCRC(command);

		return command;
	}

	// Snapshot command 4: set volume partition
	public byte[] snapshotSetVolPartition(int user_data, int serno, int count) {
		// The size grows by 4 per partition: for count 3 the frame is 40 bytes and the CRC sits at
		// 36-39. The count itself is a 2-byte field at 20-21.
		int length = 20 + count * 4 + SNAPSHOT_BASESIZE;

		byte[] command = new byte[length];
		Tool.setValue(command, 0, 0, 2);
		command[2] = (byte) 0xfa;
		command[3] = (byte) 0xfd;
		command[4] = 0;
		command[5] = 0;
		Tool.setValue(command, 4, 6, 2);
		Tool.setValue(command, user_data, 8, 4);
		Tool.setValue(command, serno, 12, 8);
		Tool.setValue(command, count, 20, 2);
		Tool.setValue(command, 0, 22, 2);
		// Each pass writes a 2-byte zero entry at 24 + 2i, e.g. at 24, 26 and 28 for count 3.
		for (int i = 0; i < count; i++) {
			Tool.setValue(command, 0, 24 + 2 * i, 2);
		}

		setCRC(command);

		return command;
	}

	// Snapshot command 8: get host side DB setting
	public byte[] snapshotGetHostSideDBSetting(int db) {
		// 16 bytes: db at 8-9, bytes 10-11 zero, CRC at 12-15.
		int length = SNAPSHOT_BASESIZE + 4 + 4;

		byte[] command = new byte[length];
		Tool.setValue(command, 0, 0, 2);
		command[2] = (byte) 0xfa;
		command[3] = (byte) 0xfd;
		command[4] = 0;
		command[5] = 0;
		Tool.setValue(command, 8, 6, 2);
		Tool.setValue(command, db, 8, 2);
		Tool.setValue(command, 0, 10, 2);

		setCRC(command);

		return command;
	}

	// Bcmd for bcmd protocal
	public byte[] Ping() {
		// Bcmd frames all use command code 0xBB8 and carry a 2-byte sub-code at 40-41 (0xF01
		// here), with 42-43 zero. The header channel slot holds a per-command value, 4 for this
		// one.
		int length = BASESIZE + 4;

		byte[] command = new byte[length];

		setHeader(command, 0xBB8, 4, length - BASESIZE);

		Tool.setValue(command, 0xF01, 40, 2);
		Tool.setValue(command, 0, 42, 2);
		setCRC(command);

		return command;
	}

	/**
	 * Sub-code 0xF02. The lun argument travels in the header channel slot, not in the payload.
	 */
	public byte[] ListLun(int lun) {
		int length = BASESIZE + 4;

		byte[] command = new byte[length];
		setHeader(command, 0xBB8, lun, length - BASESIZE);

		Tool.setValue(command, 0xF02, 40, 2);
		Tool.setValue(command, 0, 42, 2);

		setCRC(command);

		return command;
	}

	/**
	 * Sub-code 0xF03, with lun again in the header channel slot.
	 */
	public byte[] ListMd(int lun) {
		int length = BASESIZE + 4;

		byte[] command = new byte[length];
		setHeader(command, 0xBB8, lun, length - BASESIZE);

		Tool.setValue(command, 0xF03, 40, 2);
		Tool.setValue(command, 0, 42, 2);

		setCRC(command);

		return command;
	}

	/**
	 * Sub-code 0xF04, with the header channel slot fixed at 8 and the channel as an 8-byte value
	 * at 44-51. The frame is 56 bytes.
	 */
	public byte[] MakeMd(long channel) {
		int length = BASESIZE + 4 + 8;

		byte[] command = new byte[length];
		setHeader(command, 0xBB8, 8, length - BASESIZE);

		Tool.setValue(command, 0xF04, 40, 2);
		Tool.setValue(command, 0, 42, 2);
		Tool.setValue(command, channel, 44, 8);

		setCRC(command);

		return command;
	}

	/**
	 * Same 56-byte layout as MakeMd, with sub-code 0xF05.
	 */
	public byte[] DeleteMd(long channel) {
		int length = BASESIZE + 4 + 8;

		byte[] command = new byte[length];
		setHeader(command, 0xBB8, 8, length - BASESIZE);

		Tool.setValue(command, 0xF05, 40, 2);
		Tool.setValue(command, 0, 42, 2);
		Tool.setValue(command, channel, 44, 8);

		setCRC(command);

		return command;
	}

	/**
	 * Sub-code 0xF06: channel at 44-51, path at 52-59, CRC at 60-63.
	 */
	public byte[] AddPath(long channel, long path) {
		int length = BASESIZE + 4 + 8 + 8;

		byte[] command = new byte[length];
		setHeader(command, 0xBB8, 8, length - BASESIZE);

		Tool.setValue(command, 0xF06, 40, 2);
		Tool.setValue(command, 0, 42, 2);
		Tool.setValue(command, channel, 44, 8);
		Tool.setValue(command, path, 44 + 8, 8);

		setCRC(command);

		return command;
	}

	/**
	 * Same layout as AddPath, with sub-code 0xF07.
	 */
	public byte[] RemovePath(long channel, long path) {
		int length = BASESIZE + 4 + 8 + 8;

		byte[] command = new byte[length];
		setHeader(command, 0xBB8, 8, length - BASESIZE);

		Tool.setValue(command, 0xF07, 40, 2);
		Tool.setValue(command, 0, 42, 2);
		Tool.setValue(command, channel, 44, 8);
		Tool.setValue(command, path, 44 + 8, 8);

		setCRC(command);

		return command;
	}

	/**
	 * Extends the AddPath layout with a 4-byte disk value at 60-63, giving a 68-byte frame.
	 */
	public byte[] SetDisk(long channel, long path, int disk) {
		int length = BASESIZE + 4 + 8 + 8 + 4;

		byte[] command = new byte[length];
		setHeader(command, 0xBB8, 8, length - BASESIZE);

		Tool.setValue(command, 0xF08, 40, 2);
		Tool.setValue(command, 0, 42, 2);
		Tool.setValue(command, channel, 44, 8);
		Tool.setValue(command, path, 44 + 8, 8);
		Tool.setValue(command, disk, 44 + 8 + 8, 4);

		setCRC(command);

		return command;
	}

	/**
	 * Sub-code 0xF09: channel at 44-51 and a 4-byte id at 52-55. The id parameter hides the field
	 * of the same name only inside this method, and setHeader still reads the field for the
	 * sequence number.
	 */
	public byte[] SetLB(long channel, int id) {
		int length = BASESIZE + 4 + 8 + 4;

		byte[] command = new byte[length];
		setHeader(command, 0xBB8, 8, length - BASESIZE);

		Tool.setValue(command, 0xF09, 40, 2);
		Tool.setValue(command, 0, 42, 2);
		Tool.setValue(command, channel, 44, 8);
		Tool.setValue(command, id, 44 + 8, 4);

		setCRC(command);

		return command;
	}

	/**
	 * Sub-code 0xF0A, with index in the header channel slot.
	 */
	public byte[] getStatistics(int index) {
		int length = BASESIZE + 4;

		byte[] command = new byte[length];
		setHeader(command, 0xBB8, index, length - BASESIZE);

		Tool.setValue(command, 0xF0A, 40, 2);
		Tool.setValue(command, 0, 42, 2);

		setCRC(command);

		return command;
	}

	/**
	 * Sub-code 0xF0B, with the header channel slot set to 52.
	 */
	public byte[] getDriverVersion() {
		int length = BASESIZE + 4;

		byte[] command = new byte[length];
		setHeader(command, 0xBB8, 52, length - BASESIZE);

		Tool.setValue(command, 0xF0B, 40, 2);
		Tool.setValue(command, 0, 42, 2);

		setCRC(command);

		return command;
	}

	// CmdCode 133
	public byte[] vdsSupport() {
		// Header-only 44-byte frame with the CRC at 40-43.
		int length = BASESIZE;
		byte[] command = new byte[length];
		setHeader(command, 0x85, 0, 0);

		setCRC(command);
		return command;

	}

	/**
	 * Fills the header in place: marker 0xfa 0xae at 0-1, the value 40 at 2-3, command code at
	 * 4-5, sequence id at 12-15, channel or auxiliary value at 16-19, payload length at 20-23.
	 * Bytes it does not touch, such as the routing fields at 32-39, keep whatever the caller wrote
	 * before or after.
	 */
	private void setHeader(byte[] command, int cmd0, int cmd1, int length) {
		// Head
		command[0] = (byte) 0xfa;
		command[1] = (byte) 0xae;

		// Version of header
		Tool.setValue(command, 40, 2, 2);

		// Command
		Tool.setValue(command, cmd0, 4, 2);

		// Status ID
		if (id == 0) {
			id = 1;
		}
		Tool.setValue(command, id++, 12, 4);

		// Channel
		Tool.setValue(command, cmd1, 16, 4);

		// Command length
		Tool.setValue(command, length, 20, 4);
	}

	/**
	 * Writes the same fields as setHeader, plus routing: any non-zero ip, including a negative
	 * int, goes to 32-35 with flag 0x80 at 39, whereas the inline blocks in other builders test ip
	 * > 0.
	 */
	private void setPrimaryHeader(byte[] command, int cmd0, int cmd1,
			int length, int ip) {
		// Head
		command[0] = (byte) 0xfa;
		command[1] = (byte) 0xae;

		// Version of header
		Tool.setValue(command, 40, 2, 2);

		// Command
		Tool.setValue(command, cmd0, 4, 2);

		// Status ID
		if (id == 0) {
			id = 1;
		}
		Tool.setValue(command, id++, 12, 4);

		// Channel
		Tool.setValue(command, cmd1, 16, 4);

		// Command length
		Tool.setValue(command, length, 20, 4);

		if (ip != 0) {
			Tool.setValue(command, ip, 32, 4);
			Tool.setValue(command, 0x80, 39, 1);

		}

	}

	/**
	 * Must be the last write to a frame: the checksum covers bytes 0 to length-5, so any byte
	 * changed afterwards would no longer match.
	 */
	private void setCRC(byte[] command) {
		if (useSSL) {
			return;
		}

		// For a 48-byte frame the checksum covers bytes 0-43 and lands in 44-47.
		int postion = command.length - 4;
		CRC32 crc32 = new CRC32();
		crc32.update(command, 0, postion);
		long crc = crc32.getValue();
		// CRC is stored little-endian in the last 4 bytes
		for (int i = 0; i < 4; ++i) {
			command[postion + i] = (byte) (crc & 0xFFL);
			crc >>= 8;
		}
	}
}
