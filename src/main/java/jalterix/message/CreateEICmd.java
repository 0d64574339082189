/*
 * Builds the byte frames that the program sends to a storage controller, one public method per
 * request: configuration reads and writes, logical drive and volume operations, partitions, LUN
 * mapping, host lists, scheduled tasks, diagnostics, configuration and firmware transfer, license
 * keys, network settings and event reads. Each method allocates an array sized for its fields and
 * writes a short header, mostly bytes 0 and 1 plus a two-byte subcode at offset 2. It then fills
 * the fields through Tool.setValue(array, value, offset, width). The class holds no fields, so
 * every call is independent. The order of frames in a multi-step transfer is left to callers.
 */
package jalterix.message;

import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import java.util.ArrayList;

import tool.Tool;

/**
 * A stateless builder: every method returns a newly allocated array, except setIssueSCSICmd, which
 * writes into the array it is given. Bytes that a method does not set stay zero from Java array
 * allocation, so many of the explicit zero writes only restate that default.
 */
public class CreateEICmd {

	/**
	 * The frame is an 8-byte configuration header followed by the data, copied from offset 8, with
	 * subcode 1 at offset 2. Byte 5 becomes 1 only for the ID pairs (0,0) and (5,2) and stays 0
	 * otherwise. Bytes 6 and 7 take the main and sub IDs as single bytes, so an ID above 255 keeps
	 * only its low 8 bits.
	 */
	public byte[] getControllerConfig(int mainID, int subID, byte[] data) {
		byte[] retbyte = new byte[8 + data.length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 1, 2, 2);
		if ((mainID == 0 && subID == 0)
				|| (mainID == 5 && subID == 2))
			retbyte[5] = (byte) 1;
		retbyte[6] = (byte) mainID;
		retbyte[7] = (byte) subID;
		Tool.setValue(retbyte, data, 8, data.length);
		return retbyte;
	}

	/**
	 * Uses the same header as the three-argument overload but carries no payload, so the result is
	 * always exactly 8 bytes.
	 */
	public byte[] getControllerConfig(int mainID, int subID) {
		byte[] retbyte = new byte[8];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 1, 2, 2);
		if ((mainID == 0 && subID == 0)
				|| (mainID == 5 && subID == 2))
			retbyte[5] = (byte) 1;
		retbyte[6] = (byte) mainID;
		retbyte[7] = (byte) subID;
		return retbyte;
	}

	/**
	 * The size is 12, plus 4 when length is positive, plus either 4 for the id (empty data) or
	 * data.length. For example, length 3 with empty data gives 12+4+4 = 20 bytes: 3 at byte 8,
	 * zeros at 9-11, a data length of 0 at 12, zero at 14 and the id in bytes 16-19. Length 0 with
	 * 6 data bytes gives an 18-byte frame, with the count 6 at byte 8 and the data starting at 12.
	 */
	public byte[] setControllerConfig(int mainID, int subID, int length,
			byte[] data, int id) {
		int offset = 12;
		int i;

		if (length > 0)
			offset += 4;

		if (data.length == 0)
			offset += 4;
		else
			offset += data.length;

		byte[] retbyte = new byte[offset];
		retbyte[0] = 0;
		retbyte[1] = 1;
		// Subcode 2 marks the write, where getControllerConfig uses subcode 1; the rules for
		// header bytes 5-7 are the same.
		Tool.setValue(retbyte, 2, 2, 2);
		if ((mainID == 0 && subID == 0)
				|| (mainID == 5 && subID == 2))
			retbyte[5] = (byte) 1;
		retbyte[6] = (byte) mainID;
		retbyte[7] = (byte) subID;
		// offset is reused here: it held the total size and now restarts as the write cursor just
		// past the 8-byte header.
		offset = 8;
		if (length != 0) {
			retbyte[offset] = (byte) length;
			// i is always 0, so the three bytes after the length byte are written as zero.
			i = 0;
			Tool.setValue(retbyte, i, offset + 1, 3);
			offset = offset + 4;
		}
		// The count written is data.length even when the data is empty; in that case the 4-byte id
		// fills the slot the data would use.
		Tool.setValue(retbyte, data.length, offset, 2);
		offset += 2;
		Tool.setValue(retbyte, 0, offset, 2);
		offset += 2;
		if (data.length == 0)
			Tool.setValue(retbyte, id, offset, 4);
		else
			Tool.setValue(retbyte, data, offset, data.length);
		return retbyte;
	}

	/**
	 * A fixed layout: the 8-byte header, the payload length at 8, two zero bytes at 10 and the
	 * payload from 12, so the frame is 12 + data.length bytes.
	 */
	public byte[] setControllerConfig(int mainID, int subID, byte[] data) {
		byte[] retbyte = new byte[12 + data.length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 2, 2, 2);
		if ((mainID == 0 && subID == 0)
				|| (mainID == 5 && subID == 2))
			retbyte[5] = (byte) 1;
		retbyte[6] = (byte) mainID;
		retbyte[7] = (byte) subID;
		Tool.setValue(retbyte, data.length, 8, 2);
		Tool.setValue(retbyte, 0, 10, 2);
		Tool.setValue(retbyte, data, 12, data.length);
		return retbyte;
	}

	/**
	 * Header only: subcode 5 with no parameters.
	 */
	public byte[] getDateTime() {
		byte[] retbyte = new byte[4];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 5, 2, 2);
		return retbyte;
	}

	/**
	 * Subcode 6 with the payload length at 4 and the payload from 8; unlike the controller-config
	 * frames, no ID bytes come before the length.
	 */
	public byte[] setDateTime(byte[] data) {
		byte[] retbyte = new byte[8 + data.length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 6, 2, 2);
		Tool.setValue(retbyte, data.length, 4, 2);
		Tool.setValue(retbyte, 0, 6, 2);
		Tool.setValue(retbyte, data, 8, data.length);
		return retbyte;
	}

	/**
	 * Bytes 0 and 1 carry the logical and physical channel numbers here instead of the 0/1 pair
	 * most frames use. Subcode 17 follows, then the mode and drive IDs at 4 and 5.
	 */
	public byte[] getChannelData(int modeID, int driveID, int LChannelNo,
			int PChannelNo) {
		byte[] retbyte = new byte[6];
		retbyte[0] = (byte) LChannelNo;
		retbyte[1] = (byte) PChannelNo;
		Tool.setValue(retbyte, 17, 2, 2);
		retbyte[4] = (byte) modeID;
		retbyte[5] = (byte) driveID;
		return retbyte;
	}

	/**
	 * The write counterpart of getChannelData (subcode 18), which appends the WWN length at 6 and
	 * the WWN bytes from 8.
	 */
	public byte[] setChannelData(int modeID, int driveID, int LChannelNo,
			int PChannelNo, byte[] WWNData) {
		byte[] retbyte = new byte[8 + WWNData.length];
		retbyte[0] = (byte) LChannelNo;
		retbyte[1] = (byte) PChannelNo;
		Tool.setValue(retbyte, 18, 2, 2);
		retbyte[4] = (byte) modeID;
		retbyte[5] = (byte) driveID;
		Tool.setValue(retbyte, WWNData.length, 6, 2);
		Tool.setValue(retbyte, WWNData, 8, WWNData.length);
		return retbyte;
	}

	/**
	 * Subcode 19, with the channel numbers in bytes 0-1 and the mode, drive and target IDs in
	 * bytes 4-6; 7 bytes in all.
	 */
	public byte[] getScsiTargetConfig(int LChannelNo, int PChannelNo, int modeID,
			int driveID, int TargetID) {
		byte[] retbyte = new byte[7];
		retbyte[0] = (byte) LChannelNo;
		retbyte[1] = (byte) PChannelNo;
		Tool.setValue(retbyte, 19, 2, 2);
		retbyte[4] = (byte) modeID;
		retbyte[5] = (byte) driveID;
		retbyte[6] = (byte) TargetID;
		return retbyte;
	}

	/**
	 * Subcode 20: the same addressing as the get form, a zero byte at 7, the configuration length
	 * at 8 and the configuration bytes from 12.
	 */
	public byte[] setScsiTargetConfig(int LChannelNo, int PChannelNo, int modeID,
			int driveID, int TargetID, byte[] targetConfig) {
		byte[] retbyte = new byte[12 + targetConfig.length];
		retbyte[0] = (byte) LChannelNo;
		retbyte[1] = (byte) PChannelNo;
		Tool.setValue(retbyte, 20, 2, 2);
		retbyte[4] = (byte) modeID;
		retbyte[5] = (byte) driveID;
		retbyte[6] = (byte) TargetID;
		retbyte[7] = (byte) 0;
		Tool.setValue(retbyte, targetConfig.length, 8, 2);
		Tool.setValue(retbyte, 0, 10, 2);
		Tool.setValue(retbyte, targetConfig, 12, targetConfig.length);
		return retbyte;
	}

	/**
	 * A channelID of 0 gives an 8-byte frame; any other value gives a 20-byte frame whose bytes
	 * 8-19 stay zero. Bytes 0-1 are left zero in both cases.
	 */
	public byte[] setResetStatistic(int channelID, int deviceID) {
		byte[] retbyte;
		if (channelID == 0)
			retbyte = new byte[8];
		else
			retbyte = new byte[20];
		Tool.setValue(retbyte, 138, 2, 2);
		retbyte[4] = (byte) channelID;
		retbyte[5] = (byte) deviceID;
		return retbyte;
	}

	/**
	 * Subcode 137 in a 24-byte frame: channel and device at 4-5, byte 6 left zero and the read
	 * flag at 7. Two time values are then copied as 8 bytes each, at 8 and 16.
	 */
	public byte[] getStatistic(int channelID, int deviceID, int readFlag,
			byte[] DownloadTime, byte[] UploadTime) {
		byte[] retbyte = new byte[24];
		Tool.setValue(retbyte, 137, 2, 2);
		retbyte[4] = (byte) channelID;
		retbyte[5] = (byte) deviceID;
		retbyte[7] = (byte) readFlag;
		Tool.setValue(retbyte, DownloadTime, 8, 8);
		Tool.setValue(retbyte, UploadTime, 16, 8);
		return retbyte;
	}

	/**
	 * Header only, with byte 1 set to 0 rather than 1, and subcode 41.
	 */
	public byte[] getPeripheralDevice() {
		byte[] retbyte = new byte[4];
		retbyte[0] = 0;
		retbyte[1] = 0;
		Tool.setValue(retbyte, 41, 2, 2);
		return retbyte;
	}

	/**
	 * Subcode 33 list query: mode at 4, physical channel at 5, bytes 6-7 zero and a 4-byte ID at
	 * 8, 12 bytes in all.
	 */
	public byte[] getSCSIDriveDeviceList(int modeID, int Channel, int ID) {
		byte[] retBuf = new byte[12];
		retBuf[0] = 0;
		retBuf[1] = 1;
		Tool.setValue(retBuf, 33, 2, 2);
		retBuf[4] = (byte) (modeID & 0xff); /* mode */
		retBuf[5] = (byte) (Channel & 0xff); /* Physical Channel */
		Tool.setValue(retBuf, ID, 8, 4);
		return retBuf;
	}

	/**
	 * Subcode 34 single-device query, with the ID cut to one byte at 6; byte 7 stays zero.
	 */
	public byte[] getSCSIDriveDevice(int modeID, int Channel, int ID) {
		byte[] retBuf = new byte[8];
		retBuf[0] = 0;
		retBuf[1] = 1;
		Tool.setValue(retBuf, 34, 2, 2);
		retBuf[4] = (byte) (modeID & 0xff); /* mode */
		retBuf[5] = (byte) (Channel & 0xff); /* Physical Channel */
		retBuf[6] = (byte) (ID & 0xff); /* ID physical */
		return retBuf;
	}

	/**
	 * The frame matches getSCSIDriveDevice byte for byte except byte 1, which is 2 here instead of
	 * 1.
	 */
	public byte[] getSCSIDriveDevice381(int modeID, int Channel, int ID) {
		byte[] retBuf = new byte[8];
		retBuf[0] = 0;
		retBuf[1] = 2;
		Tool.setValue(retBuf, 34, 2, 2);
		retBuf[4] = (byte) (modeID & 0xff); /* mode */
		retBuf[5] = (byte) (Channel & 0xff); /* Physical Channel */
		retBuf[6] = (byte) (ID & 0xff); /* ID physical */
		return retBuf;
	}

	/**
	 * Subcode 49 with a 4-byte list item code at 4.
	 */
	public byte[] getLogicalDriveList(int listItemCode) {
		byte[] retbyte = new byte[8];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 49, 2, 2);
		Tool.setValue(retbyte, listItemCode, 4, 4);
		return retbyte;
	}

	/**
	 * Subcode 50 with the logical drive ID in 4 bytes at 4; getLogicalDrive347 builds the same
	 * frame with byte 1 set to 2.
	 */
	public byte[] getLogicalDrive342(long LDriveID) {
		byte[] retbyte = new byte[8];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 50, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		return retbyte;
	}

	/**
	 * The same as getLogicalDrive342 except that byte 1 is 2.
	 */
	public byte[] getLogicalDrive347(long LDriveID) {
		byte[] retbyte = new byte[8];
		retbyte[0] = 0;
		retbyte[1] = 2;
		Tool.setValue(retbyte, 50, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		return retbyte;
	}

	/**
	 * A subcode 51 write: the channel and drive IDs take bytes 0-1, the logical drive ID sits at
	 * 4, the data length at 8 and the data from 12. The finished frame goes to Tool.printHexBytes
	 * with a label before it is returned.
	 */
	public byte[] setLogicalDrive(int channelID, int driveID, int LDriveID,
			byte[] data) {
		byte[] retbyte = new byte[12 + data.length];
		retbyte[0] = (byte) channelID;
		retbyte[1] = (byte) driveID;
		Tool.setValue(retbyte, 51, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		Tool.setValue(retbyte, data.length, 8, 2);
		Tool.setValue(retbyte, 0, 10, 2);
		Tool.setValue(retbyte, data, 12, data.length);
		Tool.printHexBytes(retbyte, "setLogicalDrive i");
		return retbyte;

	}

	/**
	 * Subcode 52 with the logical drive ID at 4; 8 bytes.
	 */
	public byte[] deleteLogicalDrive(int LDriveID) {
		byte[] retbyte = new byte[8];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 52, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		return retbyte;
	}

	/**
	 * The subcode 55 frames share this shape: the logical drive ID at 4 and an operation byte at
	 * 8. Here byte 8 is 144, the same value (0x90) that LogicalDriveExpandAbort writes, so the two
	 * methods return identical frames.
	 */
	public byte[] abortLogicalDrive(int LDriveID) {
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		retbyte[8] = (byte) 144;
		Tool.setValue(retbyte, 0, 9, 3);
		return retbyte;

	}

	/**
	 * Uses subcode 51, the same code as setLogicalDrive, with 0 and 1 in bytes 0-1 and the flag
	 * bytes from 12, behind their length at 8.
	 */
	public byte[] shutdownLogicalDrive(int LDriveID, byte[] shutdownFlag) {
		byte[] retbyte = new byte[12 + shutdownFlag.length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 51, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		Tool.setValue(retbyte, shutdownFlag.length, 8, 2);
		Tool.setValue(retbyte, 0, 10, 2);
		Tool.setValue(retbyte, shutdownFlag, 12, shutdownFlag.length);
		return retbyte;
	}

	/**
	 * Byte 1 is 1 when forced and 2 otherwise. Operation byte 16 sits at 8, byte 10 is 1 for
	 * online expansion and the new size goes in the 4-byte field at 12.
	 */
	public byte[] expandLogicalDrive(boolean isForce, int LDriveID, long size,
			boolean isOnline) {
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = (isForce ? (byte) 1 : (byte) 2);
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		retbyte[8] = (byte) 16;
		retbyte[9] = (byte) 0;
		retbyte[10] = (isOnline ? (byte) 1 : (byte) 0);
		retbyte[11] = (byte) 0;
		Tool.setValue(retbyte, size, 12, 4);
		return retbyte;
	}

	/**
	 * Subcode 57 with the logical drive ID at 4; completedDiskMediaScan uses the same subcode with
	 * drive ID 0.
	 */
	public byte[] completedLogicalDrive(int LDriveID) {
		byte[] retbyte = new byte[8];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 57, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		return retbyte;

	}

	/**
	 * Each disk takes 4 bytes: channel, SCSI ID, LUN, and 0. The disk count is
	 * at offset 10, so an empty list gives a 12-byte frame with count 0.
	 */
	public byte[] LogicalDriveAddDisks(int LDriveID, ArrayList disks) {
		byte[] retbyte = new byte[12 + disks.size() * 4];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		retbyte[8] = 17;
		retbyte[9] = 0;
		Tool.setValue(retbyte, disks.size(), 10, 2);
		int offset = 12;
		for (int i = 0; i < disks.size(); i++) {

			// The list must hold Disk objects; the cast throws ClassCastException for any other
			// element type.
			Disk disk = (Disk) disks.get(i);
			Tool.setValue(retbyte, disk.getLogicalChannelNumber(), offset++, 1);
			Tool.setValue(retbyte, disk.getScsiID(), offset++, 1);
			Tool.setValue(retbyte, disk.getScsiLun(), offset++, 1);
			Tool.setValue(retbyte, 0, offset++, 1);
		}
		return retbyte;
	}

	/**
	 * Operation byte 17, the value LogicalDriveAddDisks also uses, but with no disk count or list,
	 * so the frame stops at 12 bytes.
	 */
	public byte[] LogicalDriveRebuildAddConti(int LDriveID) {
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		retbyte[8] = 17;
		return retbyte;
	}

	/**
	 * Operation byte 1. Byte 1 of the header is 1 when forced and 2 otherwise, and the priority
	 * fills byte 10.
	 */
	public byte[] LogicalDriveRegenerateParity(boolean isForce, int LDriveID,
			int priority) {
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = (isForce ? (byte) 1 : (byte) 2);
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		retbyte[8] = 1;
		retbyte[9] = 0;
		Tool.setValue(retbyte, priority, 10, 1);
		retbyte[11] = 0;
		return retbyte;
	}

	/**
	 * Operation byte 0, with all of bytes 8-11 zero.
	 */
	public byte[] LogicalDriveRebuild(int LDriveID) {
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		retbyte[8] = 0;
		retbyte[9] = 0;
		retbyte[10] = 0;
		retbyte[11] = 0;
		return retbyte;
	}

	/**
	 * -128 is 0x80 as an unsigned byte; LogicalDriveRebuildAbort builds exactly the same frame.
	 */
	public byte[] LogicalDriveRegenerateParityAbort(int LDriveID) {
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		retbyte[8] = -128;
		return retbyte;
	}

	/**
	 * Byte 8 is 0x90, which gives the same bytes as abortLogicalDrive.
	 */
	public byte[] LogicalDriveExpandAbort(int LDriveID) {
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		retbyte[8] = (byte) 0x90;
		return retbyte;
	}

	/**
	 * Produces bytes identical to LogicalDriveRegenerateParityAbort.
	 */
	public byte[] LogicalDriveRebuildAbort(int LDriveID) {
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		retbyte[8] = -128;
		return retbyte;
	}

	/**
	 * Operation byte 18, as in LogicalDriveMigrate, but without any migration parameters.
	 */
	public byte[] LogicalDriveRebuildMigrateConti(int LDriveID) {
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		retbyte[8] = 18;
		return retbyte;
	}

	/**
	 * A 28-byte parameter block comes first, then 4 bytes per disk. The block holds the disk count
	 * at 10, the RAID level at 12, three zero bytes, the stripe size at 16 and the priority at 17.
	 * The strategy takes two bytes at 18 and the capacity 8 bytes at 20.
	 */
	public byte[] LogicalDriveMigrate(int LDriveID, int raidLevel,
			int stripeSize, int priority, int strategy, long ldCapacity,
			ArrayList disks) {
		byte[] retbyte = new byte[28 + disks.size() * 4];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		retbyte[8] = (byte) 18;
		retbyte[9] = 0;
		Tool.setValue(retbyte, disks.size(), 10, 2);
		Tool.setValue(retbyte, (byte) raidLevel, 12, 1);
		Tool.setValue(retbyte, 0, 13, 3);
		Tool.setValue(retbyte, stripeSize, 16, 1);
		Tool.setValue(retbyte, priority, 17, 1);
		Tool.setValue(retbyte, strategy, 18, 2);
		// The capacity is shifted left by 11, which multiplies it by 2048: a value of 10 is sent
		// as 20480.
		Tool.setValue(retbyte, ldCapacity << 11, 20, 8);
		int offset = 28;
		for (int i = 0; i < disks.size(); i++) {

			Disk disk = (Disk) disks.get(i);
			Tool.setValue(retbyte, disk.getLogicalChannelNumber(), offset++, 1);
			Tool.setValue(retbyte, disk.getScsiID(), offset++, 1);
			Tool.setValue(retbyte, disk.getScsiLun(), offset++, 1);
			Tool.setValue(retbyte, 0, offset++, 1);
		}
		return retbyte;
	}

	/**
	 * Uses the same 28-byte block as LogicalDriveMigrate. Here the list holds LogicalDrive
	 * objects, and each entry is that drive's 4-byte ID rather than a channel/ID/LUN group.
	 */
	public byte[] LogicalVolumeMigrate(int LDriveID, int raidLevel,
			int stripeSize, int priority, int strategy, long ldCapacity,
			ArrayList disks) {
		byte[] retbyte = new byte[28 + disks.size() * 4];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		retbyte[8] = (byte) 18;
		retbyte[9] = 0;
		Tool.setValue(retbyte, disks.size(), 10, 2);
		Tool.setValue(retbyte, (byte) raidLevel, 12, 1);
		Tool.setValue(retbyte, 0, 13, 3);
		Tool.setValue(retbyte, stripeSize, 16, 1);
		Tool.setValue(retbyte, priority, 17, 1);
		Tool.setValue(retbyte, strategy, 18, 2);
		// The shift depends on the RAID level: level 0 shifts by 20 (×1048576) and level 5 by 15
		// (×32768). The same capacity value is therefore scaled by half for each step up in level.
		Tool.setValue(retbyte, ldCapacity << (20 - raidLevel), 20, 8);
		int offset = 28;
		for (int i = 0; i < disks.size(); i++) {
			LogicalDrive ld = (LogicalDrive) disks.get(i);
			Tool.setValue(retbyte, ld.getLogicalDriveID(), offset, 4);
			offset += 4;

		}
		return retbyte;
	}

	/**
	 * Subcode 53, with the disk's channel, ID and LUN at 4-6 and the logical drive ID at 8. Byte 7
	 * is forced to 0 when removing; when adding, it takes isGlobal.
	 */
	public byte[] AddSpareDisk(boolean isAdd, int LDriveID, int channel,
			int id, int lun, int isGlobal) {
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 53, 2, 2);
		Tool.setValue(retbyte, channel, 4, 1);
		Tool.setValue(retbyte, id, 5, 1);
		Tool.setValue(retbyte, lun, 6, 1);
		if (!isAdd) {
			retbyte[7] = 0;
		} else {
			Tool.setValue(retbyte, isGlobal, 7, 1);
		}
		Tool.setValue(retbyte, LDriveID, 8, 4);
		return retbyte;
	}

	/**
	 * Subcode 55 with logical drive ID 0: the method at 8, the pause at 10, then the block count
	 * and the two exclusion flags at 12-14, one byte each.
	 */
	public byte[] DiskMediaScan(int method, int pause, int numberOfBlocks,
			int excludeReserved, int excludeConfigured) {
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, 0, 4, 4);
		Tool.setValue(retbyte, method, 8, 1);
		retbyte[9] = 0;
		Tool.setValue(retbyte, pause, 10, 1);
		retbyte[11] = 0;
		Tool.setValue(retbyte, numberOfBlocks, 12, 1);
		Tool.setValue(retbyte, excludeReserved, 13, 1);
		Tool.setValue(retbyte, excludeConfigured, 14, 1);
		retbyte[15] = 0;
		return retbyte;
	}

	/**
	 * The same layout as DiskMediaScan, with operation 145 at byte 8 and the pause byte left 0.
	 */
	public byte[] DiskMediaScanAbort(int numberOfBlocks, int excludeReserved,
			int excludeConfigured) {
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, 0, 4, 4);
		Tool.setValue(retbyte, 145, 8, 1);
		retbyte[9] = 0;
		retbyte[10] = 0;
		retbyte[11] = 0;
		Tool.setValue(retbyte, numberOfBlocks, 12, 1);
		Tool.setValue(retbyte, excludeReserved, 13, 1);
		Tool.setValue(retbyte, excludeConfigured, 14, 1);
		retbyte[15] = 0;
		return retbyte;
	}

	/**
	 * Subcode 57 with logical drive 0 and three one-byte flags at 8-10.
	 */
	public byte[] completedDiskMediaScan(int isRecoveryMedia,
			int isClearReservedDiskFlag, int isClearConfigedDiskFlag) {
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 57, 2, 2);
		Tool.setValue(retbyte, 0, 4, 4);
		Tool.setValue(retbyte, isRecoveryMedia, 8, 1);
		Tool.setValue(retbyte, isClearReservedDiskFlag, 9, 1);
		Tool.setValue(retbyte, isClearConfigedDiskFlag, 10, 1);
		retbyte[11] = 0;
		return retbyte;

	}

	/**
	 * Reuses subcode 50 in a 24-byte form: four 4-byte words holding 0, 0, 3 and 15 at 4, 8, 12
	 * and 16, then the logical drive ID at 20.
	 */
	public byte[] getLogicalDriveStripValueList(int LDriveID) {
		byte[] retBuf = new byte[24];
		retBuf[0] = (byte) 0; /* channel(2bytes) */
		retBuf[1] = (byte) 1;
		Tool.setValue(retBuf, 50, 2, 2); /* Subcode */
		Tool.setValue(retBuf, 0, 4, 4); /* (4bytes) */
		Tool.setValue(retBuf, 0, 8, 4); /* (4bytes) */
		Tool.setValue(retBuf, 3, 12, 4); /* (4bytes) */
		Tool.setValue(retBuf, 15, 16, 4); /* (4bytes) */
		Tool.setValue(retBuf, LDriveID, 20, 4);
		return retBuf;
	}

	/**
	 * Subcode 51, with the caller's data copied straight after the 4-byte header and no length
	 * field.
	 */
	public byte[] setNewLogicalDrive(byte[] data) {
		byte[] retbyte = new byte[4 + data.length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 51, 2, 2);
		Tool.setValue(retbyte, data, 4, data.length);
		return retbyte;
	}

	/**
	 * Byte 1 is 2, and four zero bytes sit between the header and the data, so the data starts at
	 * 8.
	 */
	public byte[] setNewLogicalDrive347(byte[] data) {
		byte[] retbyte = new byte[8 + data.length];
		retbyte[0] = 0;
		retbyte[1] = 2;
		Tool.setValue(retbyte, 51, 2, 2);
		Tool.setValue(retbyte, 0, 4, 4);
		Tool.setValue(retbyte, data, 8, data.length);
		return retbyte;
	}

	/**
	 * Subcode 55 with the logical drive ID at 4 and the caller's bytes from 8, where they take the
	 * place of the operation byte and its parameters.
	 */
	public byte[] setLogicalDiskRebuild(int LDriveID, byte[] data) {
		byte[] retbyte = new byte[8 + data.length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 55, 2, 2);
		Tool.setValue(retbyte, LDriveID, 4, 4);
		Tool.setValue(retbyte, data, 8, data.length);
		return retbyte;
	}

	/* PARTITION CONFIG */
	public byte[] getPartitionAllData(long LogicalDrvID) {

		// Subcode 65 with selector byte 8 set to 0. The single-partition queries write index + 1
		// there, so they never produce this 0.
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 65, 2, 2);
		Tool.setValue(retbyte, LogicalDrvID, 4, 4);
		Tool.setValue(retbyte, 0, 8, 1);
		Tool.setValue(retbyte, 0, 9, 3);
		return retbyte;
	}

	public byte[] getPartitionAllData(int modeID, int driveID,
			long LogicalDrvID) {

		// The same as the one-argument form, except that bytes 0-1 carry the mode and drive IDs
		// instead of 0 and 1.
		byte[] retbyte = new byte[12];
		retbyte[0] = (byte) modeID;
		retbyte[1] = (byte) driveID;
		Tool.setValue(retbyte, 65, 2, 2);
		Tool.setValue(retbyte, LogicalDrvID, 4, 4);
		Tool.setValue(retbyte, 0, 8, 1);
		Tool.setValue(retbyte, 0, 9, 3);
		return retbyte;
	}

	public byte[] getDataServicePartitionIdx(long LogicalDrvID,
			int Partition0Based) {

		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 65, 2, 2);/* Get_DATA Service Partition Idx */
		Tool.setValue(retbyte, LogicalDrvID, 4, 4);
		// The index is zero-based on input and sent one-based: partition 0 becomes 1 and partition
		// 2 becomes 3.
		Tool.setValue(retbyte, Partition0Based + 1, 8, 1);
		Tool.setValue(retbyte, 0, 9, 3);
		return retbyte;
	}

	/**
	 * Builds the same frame as getDataServicePartitionIdx, except that bytes 0-1 hold the mode and
	 * drive IDs.
	 */
	public byte[] getPartitionData(int modeID, int driveID,
			long LogicalDrvID, int Partition0Based) {

		byte[] retbyte = new byte[12];
		retbyte[0] = (byte) modeID;
		retbyte[1] = (byte) driveID;
		Tool.setValue(retbyte, 65, 2, 2);/* Get_DATA Service Partition Idx */
		Tool.setValue(retbyte, LogicalDrvID, 4, 4);
		Tool.setValue(retbyte, Partition0Based + 1, 8, 1);
		Tool.setValue(retbyte, 0, 9, 3);
		return retbyte;
	}

	public byte[] setPartitionData(long LogicalDrvID, byte[] data) {
		byte[] retbyte = new byte[12 + data.length];
		retbyte[0] = 0;
		retbyte[1] = 1;

		Tool.setValue(retbyte, 66, 2, 2);
		Tool.setValue(retbyte, LogicalDrvID, 4, 4);
		// The count byte is data.length / 16, the number of 16-byte entries. Integer division
		// drops any remainder, so 48 bytes and 50 bytes both give 3, while all the bytes are still
		// copied from 12.
		Tool.setValue(retbyte, data.length / 16, 8, 1);
		Tool.setValue(retbyte, 0, 9, 3);
		Tool.setValue(retbyte, data, 12, data.length);
		return retbyte;
	}

	public byte[] setPartitionData(long LogicalDrvID,
			int Partition0Based, String partitionName) {
		// The name bytes come from String.getBytes(), which uses the platform default charset. The
		// size therefore counts encoded bytes, not characters. getBytes() is called again for each
		// use below.
		byte[] retbyte = new byte[24 + partitionName.getBytes().length];

		retbyte[0] = 0;
		retbyte[1] = 1;

		Tool.setValue(retbyte, 66, 2, 2);
		Tool.setValue(retbyte, LogicalDrvID, 4, 4);
		Tool.setValue(retbyte, 0, 8, 1);

		Tool.setValue(retbyte, 0, 9, 1);
		// Bytes 8-9 are zero and the one-based partition number goes in byte 10: index 1 is sent
		// as 2.
		Tool.setValue(retbyte, Partition0Based + 1, 10, 1);
		Tool.setValue(retbyte, 0, 11, 1);

		Tool.setValue(retbyte, 0, 12, 8);
		Tool.setValue(retbyte, partitionName.getBytes().length, 20, 2);

		// The 24 written at 22 equals the offset where the name bytes start, and it pairs with the
		// name length at 20; bytes 12-19 hold 8 zero bytes.
		Tool.setValue(retbyte, 24, 22, 2);

		Tool.setValue(retbyte, partitionName.getBytes(), 24,
				partitionName.getBytes().length);
		return retbyte;
	}

	// 添加及修改LUN
	public byte[] getScsiLunDef(int modeID, int targetID, int channel, int LUN,
			int LDrvID) {
		// Subcode 81, 12 bytes. Byte 5 is 0x80 combined with targetID modulo 16, so target 3 gives
		// 0x83 and target 18 gives 0x82 (18 % 16 = 2). The LUN and logical drive ID take two bytes
		// each, at 8 and 10.
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 81, 2, 2);
		retbyte[4] = (byte) modeID;
		retbyte[5] = (byte) ((byte) 0x80 | targetID % 16);
		retbyte[6] = (byte) channel;
		retbyte[7] = (byte) 0;
		Tool.setValue(retbyte, LUN, 8, 2);
		Tool.setValue(retbyte, LDrvID, 10, 2);
		return retbyte;
	}

	// 添加及修改LUN（新版本）
	public byte[] getScsiLunDefNew(int modeID, int targetID, int channel,
			int LUN, int LDrvID) {
		// The same as getScsiLunDef except that byte 1 is 2.
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 2;
		Tool.setValue(retbyte, 81, 2, 2);
		retbyte[4] = (byte) modeID;
		retbyte[5] = (byte) ((byte) 0x80 | targetID % 16);
		retbyte[6] = (byte) channel;
		retbyte[7] = (byte) 0;
		Tool.setValue(retbyte, LUN, 8, 2);
		Tool.setValue(retbyte, LDrvID, 10, 2);
		return retbyte;
	}

	/**
	 * Subcode 82. A null WWN gives a 12-byte frame with nothing after the LUN and drive fields;
	 * otherwise the WWN bytes follow from 12.
	 */
	public byte[] setScsiLunDef(int modeID, int targetID, int channel,
			int LUN, int LDrvID, byte[] WWN) {
		byte[] retbyte;
		if (WWN != null)
			retbyte = new byte[12 + WWN.length];
		else
			retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 82, 2, 2); /* sudcmd */
		retbyte[4] = (byte) modeID; /* modeID */
		retbyte[5] = (byte) ((byte) 0x80 | targetID % 16); /* targetID */
		retbyte[6] = (byte) channel; /* channel */
		retbyte[7] = (byte) 0; /* bootDrv */
		Tool.setValue(retbyte, LUN, 8, 2);
		Tool.setValue(retbyte, LDrvID, 10, 2);
		if (WWN != null)
			Tool.setValue(retbyte, WWN, 12, WWN.length);

		return retbyte;
	}

	/**
	 * Subcode 83 carrying only the mode, the encoded target and the channel; 7 bytes.
	 */
	public byte[] deleteScsiLun(int modeID, int targetID, int channel) {
		byte[] retbyte = new byte[7];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 83, 2, 2);
		retbyte[4] = (byte) modeID;
		retbyte[5] = (byte) ((byte) 0x80 | targetID % 16);
		retbyte[6] = (byte) channel;
		return retbyte;

	}

	/**
	 * Subcode 82 like setScsiLunDef, but with fixed addressing: 0xff at 4, 0 at 5 and -1 (0xff) at
	 * 6. The LUN slot at 8 holds 65535 and the drive slot at 10 holds targetID, followed by the
	 * data.
	 */
	public byte[] addWwn(int targetID, byte[] data) {
		byte[] retbyte = new byte[12 + data.length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 82, 2, 2);
		retbyte[4] = (byte) 0xff; /* modeID */
		retbyte[5] = 0; /* targetID */
		retbyte[6] = -1; /* channel */
		retbyte[7] = 0; /* bootDrv */
		Tool.setValue(retbyte, 65535, 8, 2);
		Tool.setValue(retbyte, targetID, 10, 2);
		Tool.setValue(retbyte, data, 12, data.length);
		return retbyte;
	}

	/**
	 * The same fixed addressing as addWwn with the two 2-byte fields swapped: targetID at 8 and
	 * 65535 at 10, and no data.
	 */
	public byte[] deleteWwn(int targetID) {
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 82, 2, 2);
		retbyte[4] = (byte) 0xff; /* modeID */
		retbyte[5] = 0; /* targetID */
		retbyte[6] = -1; /* channel */
		retbyte[7] = 0; /* bootDrv */
		Tool.setValue(retbyte, targetID, 8, 2);
		Tool.setValue(retbyte, 65535, 10, 2);
		return retbyte;
	}

	public byte[] getHostIdList(int channelCode1, int channelCode2,
			int listItemCode, int nodeAttributeCount,
			int iscsiHostAttributeCount) {
		// Subcode 89 with byte 1 set to 0.
		byte[] retBuf = new byte[20];
		retBuf[0] = 0;
		retBuf[1] = 0;
		Tool.setValue(retBuf, 89, 2, 2);
		// The low 4 bits of channelCode1 are OR-ed with channelCode2 shifted to bit 7; for 3 and 1
		// this gives 0x83. The byte cast keeps only 8 bits, so a channelCode2 of 2 (256)
		// contributes nothing.
		retBuf[4] = (byte) (channelCode1 & 0x0f | channelCode2 << 7);
		Tool.setValue(retBuf, 0, 5, 3); /* reserved */
		Tool.setValue(retBuf, listItemCode, 8, 4); /* listItemCode */
		Tool.setValue(retBuf, nodeAttributeCount, 12, 4); /* nodeAttributeCount */
		Tool.setValue(retBuf, iscsiHostAttributeCount, 16, 4); /* iscsiHostAttributeCount */
		return retBuf;
	}

	/**
	 * Subcode 89 with 2 at byte 4 and nothing else; 8 bytes.
	 */
	public byte[] getHostIdList_OverallAttributeCnt() {
		byte[] retbuf = new byte[8];
		retbuf[0] = 0;
		retbuf[1] = 1;
		Tool.setValue(retbuf, 89, 2, 2);
		Tool.setValue(retbuf, 2, 4, 1);
		Tool.setValue(retbuf, 0, 5, 1);
		Tool.setValue(retbuf, 0, 6, 1);
		Tool.setValue(retbuf, 0, 7, 1);
		return retbuf;
	}

	/**
	 * Byte 4 is 1 here. From byte 8 on, the layout of getHostIdList follows, shifted 4 bytes
	 * further: the channel byte at 8, the list code at 12 and the two counts at 16 and 20.
	 */
	public byte[] getHostIdList_NodeAttribute(int channelCode1,
			int channelCode2, int listItemCode, int nodeAttributeCount,
			int iscsiHostAttributeCount) {
		byte[] retBuf = null;
		retBuf = new byte[24];

		retBuf[0] = 0;
		retBuf[1] = 1;
		Tool.setValue(retBuf, 89, 2, 2);
		Tool.setValue(retBuf, 1, 4, 1);
		Tool.setValue(retBuf, 0, 5, 3); /* reserved */

		retBuf[8] = (byte) (channelCode1 & 0x0f | channelCode2 << 7);
		Tool.setValue(retBuf, 0, 9, 3); /* reserved */
		Tool.setValue(retBuf, listItemCode, 12, 4); /* listItemCode */
		Tool.setValue(retBuf, nodeAttributeCount, 16, 4); /* nodeAttributeCount */
		Tool.setValue(retBuf, iscsiHostAttributeCount, 20, 4); /* iscsiHostAttributeCount */
		return retBuf;
	}

	public byte[] getHostIdList_iscsiHostAttribute(int attribCode,
			int hostIDList, int LUN, int targetID, int channel,
			int iSCSIiPAddrConfig, byte[] iSCSIConnectString) {
		byte[] retBuf = null;

		// The frame size depends on attribCode: 8 bytes for 0, 20 for 1, and 20 plus the connect
		// string's length for 2 and 129.
		switch (attribCode) {
		case 0:
			retBuf = new byte[8];
			break;
		case 1:
			retBuf = new byte[20];
			break;
		case 2:
		case 129:
			retBuf = new byte[20 + iSCSIConnectString.length];
			break;
		default:
			break;
		}
		retBuf[0] = 0;
		retBuf[1] = 1;
		Tool.setValue(retBuf, 89, 2, 2);
		Tool.setValue(retBuf, 2, 4, 1);
		Tool.setValue(retBuf, 0, 5, 1); /* reserved */

		// The code is masked with 0x87 before it is stored, so 129 (0x81) keeps its high and low
		// bits while bits 3-6 of any code are cleared. Code 0 stops after this header.
		retBuf[6] = (byte) (attribCode & 0x87); /* list_item_code */
		Tool.setValue(retBuf, 0, 7, 1); /* reserved */
		switch (attribCode) {
		case 1:
			Tool.setValue(retBuf, hostIDList, 8, 4);
			// The low 8 bits of LUN fill the low byte of this 2-byte field, and targetID is
			// shifted left by 15 and OR-ed above them.
			Tool.setValue(retBuf, (LUN & 0xff) | (targetID << 15), 12, 2);
			Tool.setValue(retBuf, channel, 14, 2);
			// Only the low 24 bits of iSCSIiPAddrConfig are kept before the 4-byte write.
			Tool.setValue(retBuf, iSCSIiPAddrConfig & 0xffffff, 16, 4);
			break;
		case 2:
		case 129:
			Tool.setValue(retBuf, hostIDList, 8, 4);
			Tool.setValue(retBuf, (LUN & 0xff) | (targetID << 15), 12, 2);
			Tool.setValue(retBuf, channel, 14, 2);
			Tool.setValue(retBuf, iSCSIiPAddrConfig & 0xffffff, 16, 4);
			// For codes 2 and 129 the connect string follows the 20-byte fixed part, which is why
			// the allocation added its length.
			Tool.setValue(retBuf, iSCSIConnectString, 20,
					iSCSIConnectString.length);
			break;
		default:
			break;
		}

		return retBuf;
	}

	/**
	 * Subcode 8 with 20 at byte 4 and the task ID at 8; the caller's setting bytes are appended
	 * from 12.
	 */
	public byte[] getScheduledTask(int TaskID, byte[] OmSetting) {
		byte[] retbyte = new byte[12 + OmSetting.length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		retbyte[4] = (byte) 20;
		Tool.setValue(retbyte, 0, 5, 3);
		retbyte[8] = (byte) TaskID;
		Tool.setValue(retbyte, 0, 9, 3);
		Tool.setValue(retbyte, OmSetting, 12, OmSetting.length);
		return retbyte;
	}

	public byte[] setScheduledTask(int taskID, int period, boolean enabled,
			long startTime, int interval, byte[] OmSetting) {
		// A fixed 46-byte header, then the 9-byte name "MediaScan", then OmSetting. With a 12-byte
		// OmSetting the frame is 46 + 9 + 12 = 67 bytes.
		byte[] retbyte = new byte[46 + "MediaScan".length() + OmSetting.length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		retbyte[4] = (byte) 20;
		Tool.setValue(retbyte, 0, 5, 3);
		retbyte[8] = (byte) 1;
		Tool.setValue(retbyte, 0, 9, 3);
		Tool.setValue(retbyte, taskID, 12, 4);
		retbyte[16] = (byte) 0;
		retbyte[17] = (byte) 0;
		// Byte 18 counts everything from byte 16 onward: 30 + 9 + 12 = 51 in the example, which
		// equals 67 − 16.
		retbyte[18] = (byte) (30 + "MediaScan".length() + OmSetting.length);
		retbyte[19] = (byte) 0;
		Tool.setValue(retbyte, period, 20, 4);
		Tool.setValue(retbyte, enabled ? 1 : 0, 24, 4);
		// start time is given in milliseconds, sent in seconds
		Tool.setValue(retbyte, startTime / 1000L, 28, 4);
		Tool.setValue(retbyte, interval, 32, 4);
		Tool.setValue(retbyte, 0, 36, 2);
		// The descriptor at 38 holds length/offset pairs: name length 9 with offset 30, then the
		// setting length with offset 39. The offsets are measured from byte 16, so 30 points at
		// byte 46, where the name is written, and 39 at byte 55, where OmSetting starts.
		int index = 38;
		Tool.setValue(retbyte, "MediaScan".length(), index, 2);
		index += 2;
		Tool.setValue(retbyte, 30, index, 2);
		index += 2;
		Tool.setValue(retbyte, OmSetting.length, index, 2);
		index += 2;
		Tool.setValue(retbyte, 30 + "MediaScan".length(), index, 2);

		index = 46;
		Tool.setValue(retbyte, "MediaScan".getBytes(), index, "MediaScan"
				.length());
		index += "MediaScan".length();
		Tool.setValue(retbyte, OmSetting, index, OmSetting.length);
		return retbyte;
	}

	// 媒体扫描调度设置
	public byte[] setMediaScanSchedule(int deviceID, int deviceMode,
			boolean enabled, int[] paras) throws EIException {

		// Subcode 0, with byte 1 also 0. Byte 4 is the inverse of the flag: enabled writes 0 and
		// disabled writes 1.
		byte[] retbyte = new byte[12];

		retbyte[0] = 0;
		retbyte[1] = 0;
		Tool.setValue(retbyte, 0, 2, 2);
		Tool.setValue(retbyte, enabled ? 0 : 1, 4, 1);
		Tool.setValue(retbyte, deviceID, 5, 1);
		retbyte[6] = 0;
		retbyte[7] = (byte) deviceMode;
		// Any exception while reading paras, such as too few elements for the chosen mode or a
		// null array, becomes EIException code 8. Modes not listed leave bytes 8-11 zero and never
		// read paras.
		try {
			switch (deviceMode) {
			case 0: {
				// Mode 0 needs three values, each stored as one byte in bytes 8-10.
				retbyte[8] = (byte) paras[0]; // week
				retbyte[9] = (byte) paras[1]; // hour
				retbyte[10] = (byte) paras[2]; // minute
				break;
			}
			case 1: {
				Tool.setValue(retbyte, paras[0], 8, 1); // sitPeriod: still
														// time
				Tool.setValue(retbyte, 0, 9, 3); // reserved
				break;
			}
			case 17: {
				// Mode 17 stores paras[0] as a full 4-byte value, where mode 1 keeps only one
				// byte.
				Tool.setValue(retbyte, paras[0], 8, 4); // sitPeriod(second)
				break;
			}
			case 18:
			case 25:
			case 26: {
				Tool.setValue(retbyte, 0, 8, 4); // sitPeriod:0
				break;
			}
		    default:
		    	 break;
			}

		} catch (Exception e) {
			throw new EIException(
					8,
					"Set Media Scan Schedule, parameters are invalid.");
		}

		return retbyte;

	}
	
	//EI命令：节能模式参数设置
	public byte[] setPowerSaving(int deviceID, int driveType, 
			int mode, int[] paras) throws EIException {
		
			// The same 12-byte shape as setMediaScanSchedule, with byte 4 always 0, the drive type
			// at 6 and the mode at 7. Only mode 17 reads paras[0]; mode 18 and all other modes do
			// not read paras. Only mode 17 can therefore raise EIException code 8 for missing or
			// null parameters.
			byte[] data = new byte[12];
			data[0] = 0;
			data[1] = 0;
			Tool.setValue(data, 0, 2, 2);
			Tool.setValue(data, 0, 4, 1);
			Tool.setValue(data, deviceID, 5, 1);
			data[6] = (byte)driveType;
			data[7] = (byte)mode;
			try {
				switch(mode) {
				case 17:
					Tool.setValue(data, paras[0], 8, 4);//idlePeriod
					break;
				case 18:
					Tool.setValue(data, 0, 8, 4);//idleMode=0
					break;	
				default:
					break;
				}
				
			} catch(Exception e) {
	
				throw new EIException(
						8, 
						"Set Media Scan Schedule, parameters are invalid.");
			}
			
			return data;
		}	
	
	//透过EI命令设置节能模式
	public byte[] setPowerSavingTask(int modeID, int driveID, byte[] OmSetting) {
		// Uses the layout of setScheduledTask with the 14-byte name "DrivePowerSave". The frame is
		// 46 + 14 + OmSetting.length bytes, byte 18 is 44 plus the setting length, and the
		// descriptor offsets are 30 and 44. modeID fills the 4-byte slot at 12, and the period,
		// enable, time and interval words are all zero.
		byte[] retbyte = new byte[46+ "DrivePowerSave".length()+ OmSetting.length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		retbyte[4] = (byte) 20;
		Tool.setValue(retbyte, 0, 5, 3);
		retbyte[8] = (byte) 1;
		Tool.setValue(retbyte, 0, 9, 3);
		Tool.setValue(retbyte, modeID, 12, 4);
		retbyte[16] = (byte) 0;
		retbyte[17] = (byte) 0;
		retbyte[18] = (byte) (30 + "DrivePowerSave".length() + OmSetting.length);
		retbyte[19] = (byte) 0;
		Tool.setValue(retbyte, 0, 20, 4);
		Tool.setValue(retbyte, 0, 24, 4);
		Tool.setValue(retbyte, 0, 28, 4);
		Tool.setValue(retbyte, 0, 32, 4);
		Tool.setValue(retbyte, 0, 36, 2);
		int index = 38;
		Tool.setValue(retbyte, "DrivePowerSave".length(), index, 2);
		index += 2;
		Tool.setValue(retbyte, 30, index, 2);
		index += 2;
		Tool.setValue(retbyte, OmSetting.length, index, 2);
		index += 2;
		Tool.setValue(retbyte, 30 + "DrivePowerSave".length(), index, 2);

		index = 46;
		Tool.setValue(retbyte, "DrivePowerSave".getBytes(), index, "DrivePowerSave".length());
		index += "DrivePowerSave".length();
		Tool.setValue(retbyte, OmSetting, index, OmSetting.length);
		return retbyte;
	}

	public byte[] getLogicalVolumeList() {
		
		// Header only, with subcode 97.
		byte[] retbuf = new byte[4];
		retbuf[0] = (byte) 0;
		retbuf[1] = (byte) 1;
		Tool.setValue(retbuf, 97, 2, 2);
		
		return retbuf;		
	}
	
	 public byte[] getLogicalVolume(long volumeID) {
		 
	        // Subcode 98 with the volume ID at 4.
	        byte[] retBuf = new byte[8];
	        retBuf[0] = (byte)0;
	        retBuf[1] = (byte)1;
	        Tool.setValue(retBuf, 98, 2, 2);    /* Subcode  */
	        Tool.setValue(retBuf, volumeID, 4, 4);                 /* log_drv_id */
	       
	        return retBuf;
	    }
	 
	 public byte[] setLogicalVolume(byte[] bg) {		 	
			
			// Subcode 99, with the caller's bytes right after the 4-byte header and no ID or
			// length.
			byte[] retbuf = new byte[4 + bg.length];
			
			retbuf[0] = (byte) 0;
			
			retbuf[1] = (byte) 1;
			
			Tool.setValue(retbuf, 99, 2, 2);
			
			Tool.setValue(retbuf, bg, 4, bg.length);

			return retbuf;
		}
	    
	    public byte[] setLogicalVolume(int volumeID, byte[] info) {
	    			
	        // Subcode 99 with the volume ID at 4, 255 at 8, 0 at 9 and the info length at 10,
	        // ahead of the info bytes.
	        byte[] data = new byte[12 + info.length];
	        data[0] = (byte)0;      
	        data[1] = (byte)1;               
	        Tool.setValue(data, 99, 2, 2);                /* Subcode Logical Volume Configurarion */           
	        Tool.setValue(data, volumeID, 4, 4);
	        Tool.setValue(data, 255, 8, 1);
	        Tool.setValue(data, 0, 9, 1);
	        Tool.setValue(data, info.length, 10, 2);
	        Tool.setValue(data, info, 12, info.length);
	         
	        return data;
	     }

	    //设置新Volume总大小
	    public byte[] setLogicalVolume(int volumeID, long size) {
	    	
	        // Subcode 99 in a fixed 16-byte form: the volume ID at 4, a zero word at 8 and the
	        // size in 4 bytes at 12. Byte 8 is 0 here, where the info form writes 255.
	        byte[] data = new byte[16];
	        data[0] = (byte)0;
	        data[1] = (byte)1;
	        Tool.setValue(data, 99, 2, 2);           /* sub code */  
	        Tool.setValue(data, volumeID, 4, 4);   
	        Tool.setValue(data, 0, 8, 4);
	        Tool.setValue(data, size, 12, 4);
	        
	        return data;
	    }
	    
	    public byte[] deleteLogicalVolume(int volumeID) {
	    	
	        // Subcode 100 with the volume ID at 4.
	        byte[] data = new byte[8];
	        data[0] = (byte)0;
	        data[1] = (byte)1;
	        Tool.setValue(data, 100, 2, 2);           /* sub code */  
	        Tool.setValue(data, volumeID, 4, 4);   
	                       
	        return data;
	    }
	    
	    public byte[] setLogicalVolumeOnline(int volumeID) {
	    	
	        // Subcode 101; setLogicalVolumeOffline differs only in using 102.
	        byte[] data = new byte[8];
	        data[0] = (byte)0;
	        data[1] = (byte)1;
	        Tool.setValue(data, 101, 2, 2);           /* sub code */  
	        Tool.setValue(data, volumeID, 4, 4);   
	                       
	        return data;
	    }
	    
	    public byte[] setLogicalVolumeOffline(int volumeID) {
	    	
	        byte[] data = new byte[8];
	        data[0] = (byte)0;
	        data[1] = (byte)1;
	        Tool.setValue(data, 102, 2, 2);           /* sub code */  
	        Tool.setValue(data, volumeID, 4, 4);   
	                       
	        return data;
	    }

	public byte[] setDisk(int channel, int id, int lun, byte[] disk_info) {
		// Subcode 35, addressing the disk by channel, ID and LUN at 4-6.
		byte[] retbyte = new byte[12 + disk_info.length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 35, 2, 2);
		Tool.setValue(retbyte, channel, 4, 1);
		Tool.setValue(retbyte, id, 5, 1);
		Tool.setValue(retbyte, lun, 6, 1);
		Tool.setValue(retbyte, 0, 7, 1);
		// A disk_info of exactly 4 bytes is sent with a length field of 0; any other size gets its
		// real length, so 4 bytes give 0 and 8 give 8. The bytes themselves are copied in both
		// cases.
		if (disk_info.length == 4)
			Tool.setValue(retbyte, 0, 8, 2);
		else
			Tool.setValue(retbyte, disk_info.length, 8, 2);

		Tool.setValue(retbyte, 0, 10, 2);
		Tool.setValue(retbyte, disk_info, 12, disk_info.length);

		return retbyte;
	}

	public byte[] scanScsiDevice(int channel, int targetID, int LUN,
			int increaseID) {
		// The subcode 36 frames all use this 16-byte shape: channel, target ID and LUN at 4-6,
		// increaseID at 8 and an operation-specific byte at 10. This one leaves byte 10 and
		// everything after it zero.
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 36, 2, 2);/* sub code */
		Tool.setValue(retbyte, channel, 4, 1);
		Tool.setValue(retbyte, targetID, 5, 1);
		Tool.setValue(retbyte, LUN, 6, 1);
		Tool.setValue(retbyte, 0, 7, 1);
		Tool.setValue(retbyte, increaseID, 8, 1);
		Tool.setValue(retbyte, 0, 9, 1);
		Tool.setValue(retbyte, 0, 10, 1);
		Tool.setValue(retbyte, 0, 11, 1);
		Tool.setValue(retbyte, 0, 12, 4);
		return retbyte;
	}

	public byte[] identifyScsiDevice(int channel, int targetID, int LUN,
			int increaseID, int blinkDuration) {
		// The blink duration takes byte 10. Byte 7 is not written and stays zero from allocation.
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 36, 2, 2);/* sub code */
		Tool.setValue(retbyte, channel, 4, 1);
		Tool.setValue(retbyte, targetID, 5, 1);
		Tool.setValue(retbyte, LUN, 6, 1);

		Tool.setValue(retbyte, increaseID, 8, 1);
		Tool.setValue(retbyte, 0, 9, 1);
		Tool.setValue(retbyte, blinkDuration, 10, 1);
		Tool.setValue(retbyte, 0, 11, 5);

		return retbyte;
	}

	public byte[] addClearScsiDevice(int channel, int targetID, int LUN,
			int increaseID, int clearFlag) {
		// The same shape as identifyScsiDevice, with clearFlag in byte 10.
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 36, 2, 2);/* sub code */
		Tool.setValue(retbyte, channel, 4, 1);
		Tool.setValue(retbyte, targetID, 5, 1);
		Tool.setValue(retbyte, LUN, 6, 1);

		Tool.setValue(retbyte, increaseID, 8, 1);
		Tool.setValue(retbyte, 0, 9, 1);
		Tool.setValue(retbyte, clearFlag, 10, 1);
		Tool.setValue(retbyte, 0, 11, 5);

		return retbyte;
	}

	/**
	 * addressType fills byte 10; the other bytes follow the shared subcode 36 shape.
	 */
	public byte[] lowLevelFormatDrive(int channel, int targetID, int LUN,
			int increaseID, int addressType) {
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 36, 2, 2);/* sub code */
		Tool.setValue(retbyte, channel, 4, 1);
		Tool.setValue(retbyte, targetID, 5, 1);
		Tool.setValue(retbyte, LUN, 6, 1);
		Tool.setValue(retbyte, 0, 7, 1);
		Tool.setValue(retbyte, increaseID, 8, 1);
		Tool.setValue(retbyte, 0, 9, 1);
		Tool.setValue(retbyte, addressType, 10, 1);
		Tool.setValue(retbyte, 0, 11, 5);
		return retbyte;
	}

	/**
	 * The opcode fills byte 10; the other bytes follow the shared subcode 36 shape.
	 */
	public byte[] abortSCSIDrvOp(int channel, int targetID, int LUN,
			int increaseID, int opcode) {
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 36, 2, 2);/* sub code */
		Tool.setValue(retbyte, channel, 4, 1);
		Tool.setValue(retbyte, targetID, 5, 1);
		Tool.setValue(retbyte, LUN, 6, 1);
		Tool.setValue(retbyte, 0, 7, 1);
		Tool.setValue(retbyte, increaseID, 8, 1);
		Tool.setValue(retbyte, 0, 9, 1);
		Tool.setValue(retbyte, opcode, 10, 1);
		Tool.setValue(retbyte, 0, 11, 5);
		return retbyte;
	}

	/**
	 * The shape of abortSCSIDrvOp plus a 2-byte pattern number at 12.
	 */
	public byte[] readWriteTestDrive(int channel, int targetID, int LUN,
			int increaseID, int opcode, int patternNo) {
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 36, 2, 2);/* sub code */
		Tool.setValue(retbyte, channel, 4, 1);
		Tool.setValue(retbyte, targetID, 5, 1);
		Tool.setValue(retbyte, LUN, 6, 1);
		Tool.setValue(retbyte, 0, 7, 1);
		Tool.setValue(retbyte, increaseID, 8, 1);
		Tool.setValue(retbyte, 0, 9, 1);
		Tool.setValue(retbyte, opcode, 10, 1);
		Tool.setValue(retbyte, 0, 11, 5);
		// This write must come after the 5-byte zero fill starting at 11, which also covers bytes
		// 12-13; in the reverse order the fill would erase the pattern.
		Tool.setValue(retbyte, patternNo, 12, 2);
		Tool.setValue(retbyte, 0, 14, 2);
		return retbyte;
	}

	public byte[] getFormatReadWriteTestStatus(int channel, int targetID,
			int LUN, int increaseID, int opcode) {
		// Builds exactly the same bytes as abortSCSIDrvOp for the same arguments.
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 36, 2, 2);/* sub code */
		Tool.setValue(retbyte, channel, 4, 1);
		Tool.setValue(retbyte, targetID, 5, 1);
		Tool.setValue(retbyte, LUN, 6, 1);
		Tool.setValue(retbyte, 0, 7, 1);
		Tool.setValue(retbyte, increaseID, 8, 1);
		Tool.setValue(retbyte, 0, 9, 1);
		Tool.setValue(retbyte, opcode, 10, 1);
		Tool.setValue(retbyte, 0, 11, 5);
		return retbyte;
	}

	public byte[] miscControllerDiagnostics(int option, int duration) {
		// Option 0 adds a 2-byte duration and makes the frame 12 bytes; every other option sends
		// 10 bytes.
		byte[] retbyte;
		if (option == 0)
			retbyte = new byte[12];
		else
			retbyte = new byte[10];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 3, 4, 1); /* sub code */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		retbyte[8] = (byte) option; /* option */
		retbyte[9] = (byte) 0; /* reserved */
		if (option == 0) {
			Tool.setValue(retbyte, duration, 10, 2); /* duration in second */
		}
		return retbyte;
	}

	public byte[] miscFlushCache(int function) {
		// Subcode 8 with misc code 2 in byte 4 and the function in byte 8; 9 bytes. The misc
		// frames all use subcode 8 and differ by byte 4.
		byte[] retbyte = new byte[9];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 2, 4, 1); /* sub code */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		retbyte[8] = (byte) function; /* option */
		return retbyte;
	}

	public byte[] miscResetCtlrOrEngageFirmware(int dest) {

		// Misc code 1 with the destination in byte 8.
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 1, 4, 1); /* sub code */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		retbyte[8] = (byte) dest; /* destination */
		Tool.setValue(retbyte, 0, 9, 3); /* reserved */
		return retbyte;
	}

	public byte[] miscMuteBeeper() {
		// Misc code 33, with no parameters.
		byte[] retbyte = new byte[8];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 33, 4, 1); /* sub code */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		return retbyte;
	}

	public byte[] miscCheckOrSetPassword(int action, String password) {
		
		// The password area is rounded up to a multiple of 4. Length 6 becomes 8 (a 20-byte
		// frame), length 8 stays 8 and an empty password gives a 12-byte frame. Padding bytes stay
		// zero.
		int pwdLength = password.length();
		if (pwdLength % 4 != 0) {
			pwdLength += 4 - (pwdLength % 4);
		}
		
		byte[] retbyte = new byte[12 + pwdLength];
		
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 17, 4, 1); /* sub code */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		retbyte[8] = (byte) action; /* action */
		Tool.setValue(retbyte, 0, 9, 2); /* reserved */
		// Byte 11 holds the unpadded character count, so a 6-character password is announced as 6
		// even though 8 bytes follow; the copy uses the same count.
		retbyte[11] = (byte) password.length(); /* password length */
		Tool.setValue(retbyte, password.getBytes(), 12, password.length());
		return retbyte;
	}

	public byte[] miscRestoreFactoryDefault(int function) {
		// Misc code 129 with the function at 8; 9 bytes.
		byte[] retbyte = new byte[9];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 129, 4, 1); /* sub code 0x81 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		retbyte[8] = (byte) function;
		return retbyte;
	}
	/* Controller Firmware Raw Data */
	public byte[] miscGetControllerRawData(int length) {
		// Misc code 142 with 1 at byte 8 and the requested length at 12.
		// miscUploadSimpleCoreDumpData uses the same code but lets the caller choose byte 8.
		byte[] retbyte = new byte[20];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 142, 4, 1); /* sub code 0x8e */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		Tool.setValue(retbyte, 1, 8, 1); /* operation Read */
		Tool.setValue(retbyte, 0, 9, 3); /* reserved */
		Tool.setValue(retbyte, length, 12, 4); /* data length */
		Tool.setValue(retbyte, 0, 16, 4); /* reserved */
		return retbyte;
	}

	public byte[] miscRerouteCfgData(int destination, int source,
			int addrResChanged) {
		// Byte 8 gets source and byte 9 gets destination, the reverse of the parameter order.
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 18, 4, 1); /* sub code */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		retbyte[8] = (byte) source;
		retbyte[9] = (byte) destination;
		retbyte[10] = (byte) addrResChanged;
		retbyte[11] = 0;
		return retbyte;
	}

	public byte[] miscInitDownloadCfgData(int length) {
		// The misc code 132 frames use byte 8 as an action. It is 2 here and in
		// miscDownloadCfgDataRecord, 1 for the two upload methods, 33 and 34 for license keys and
		// 19 for the save/restore status poll; miscSaveRestoreCfgData writes its src there. This
		// init frame carries the total length in 4 bytes at 12.
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 132, 4, 1); /* sub code 0x84 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */

		retbyte[8] = (byte) 2;
		Tool.setValue(retbyte, 0, 9, 3); /* reserved */
		Tool.setValue(retbyte, length, 12, 4); /* data length */
		return retbyte;
	}

	public byte[] miscDownloadCfgDataRecord(byte[] cfgData, int offset,
			int length) {
		// Each record carries its length at 10 and its offset at 12, and length bytes of cfgData
		// are copied from 16. offset is only written into the header and is not passed to the
		// copy.
		byte[] retbyte = new byte[16 + length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 132, 4, 1); /* sub code 0x84 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */

		retbyte[8] = (byte) 2;
		retbyte[9] = (byte) 0;
		Tool.setValue(retbyte, length, 10, 2); /* length */
		Tool.setValue(retbyte, offset, 12, 4); /* offset */
		Tool.setValue(retbyte, cfgData, 16, length); /* cfg_data */
		return retbyte;
	}

	public byte[] miscInitUploadCfgData() {
		// Action 1 with no length. The frame goes through Tool.printHexBytes under the label "out"
		// before it is returned.
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 132, 4, 1); /* sub code 0x84 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		retbyte[8] = (byte) 1;
		Tool.setValue(retbyte, 0, 9, 3); /* reserved */
		Tool.printHexBytes(retbyte, "out");
		return retbyte;
	}

	public byte[] miscGetUploadCfgDataRecord(int length, int offset) {
		// An upload record request: action 1, with the wanted length at 10, the offset at 12 and
		// no payload.
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 132, 4, 1); /* sub code 0x84 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */

		retbyte[8] = (byte) 1;
		retbyte[9] = (byte) 0;
		Tool.setValue(retbyte, length, 10, 2); /* length */
		Tool.setValue(retbyte, offset, 12, 4); /* offset */
		return retbyte;
	}

	// License Key Manager ================================================
	public byte[] miscGetLicenseKeyInfo(int option) {
		// Action 33 with 1 in byte 9 and the option in the 2-byte field at 10.
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 132, 4, 1); /* sub code 0x84 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */

		retbyte[8] = (byte) 33;
		retbyte[9] = (byte) 1;
		Tool.setValue(retbyte, option, 10, 2); /* type */
		Tool.setValue(retbyte, 0, 12, 4); /* reserve */
		return retbyte;
	}

	public byte[] miscDownloadLicenseKey(int size) {
		// Action 34, announcing the total key size at 12 with a zero record length at 10.
		// miscDownloadLicenseKeyRecord then sends the bytes with their record lengths and offsets.
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 132, 4, 1); /* sub code 0x84 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */

		retbyte[8] = (byte) 34;
		retbyte[9] = (byte) 0;
		Tool.setValue(retbyte, 0, 10, 2); /* reserved */
		Tool.setValue(retbyte, size, 12, 4); /* total size */
		return retbyte;
	}

	public byte[] miscDownloadLicenseKeyRecord(byte[] data, int offset) {
		// An action 34 record carrying data.length at 10, the offset at 12 and the key bytes from
		// 16.
		byte[] retbyte = new byte[16 + data.length];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 132, 4, 1); /* sub code 0x84 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */

		retbyte[8] = (byte) 34;
		retbyte[9] = (byte) 0;
		Tool.setValue(retbyte, data.length, 10, 2); /* record length */
		Tool.setValue(retbyte, offset, 12, 4); /* offset */
		Tool.setValue(retbyte, data, 16, data.length);
		return retbyte;
	}

	public byte[] miscActivateLicenseKey() {
		// Builds a 32-byte record that is zero except for the value 1 in bytes 12-15. It wraps the
		// record like miscDownloadLicenseKeyRecord with offset 0, so the frame is 16 + 32 = 48
		// bytes. The trial activation and removal methods differ only in writing 2 or 3 there.
		byte[] data = new byte[32];
		Tool.setValue(data, 0, 0, 32);
		Tool.setValue(data, 1, 12, 4);
		byte[] retbyte = new byte[48];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 132, 4, 1); /* sub code 0x84 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */

		retbyte[8] = (byte) 34;
		retbyte[9] = (byte) 0;
		Tool.setValue(retbyte, 32, 10, 2); /* record length */
		Tool.setValue(retbyte, 0, 12, 4); /* offset */
		Tool.setValue(retbyte, data, 16, 32);
		return retbyte;
	}

	public byte[] miscActivateTrialKey() {
		// The same as miscActivateLicenseKey with 2 in the record word at 12.
		byte[] data = new byte[32];
		Tool.setValue(data, 0, 0, 32);
		Tool.setValue(data, 2, 12, 4);
		byte[] retbyte = new byte[48];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 132, 4, 1); /* sub code 0x84 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */

		retbyte[8] = (byte) 34;
		retbyte[9] = (byte) 0;
		Tool.setValue(retbyte, 32, 10, 2); /* record length */
		Tool.setValue(retbyte, 0, 12, 4); /* offset */
		Tool.setValue(retbyte, data, 16, 32);
		return retbyte;
	}

	public byte[] miscRemoveTrialKey() {
		// The same as miscActivateLicenseKey with 3 in the record word at 12; the extra zero fill
		// of bytes 16-31 leaves them as allocated.
		byte[] data = new byte[32];
		Tool.setValue(data, 0, 0, 32);
		Tool.setValue(data, 3, 12, 4);
		Tool.setValue(data, 0, 16, 16);
		byte[] retbyte = new byte[48];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 132, 4, 1); /* sub code 0x84 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */

		retbyte[8] = (byte) 34;
		retbyte[9] = (byte) 0;
		Tool.setValue(retbyte, 32, 10, 2); /* record length */
		Tool.setValue(retbyte, 0, 12, 4); /* offset */
		Tool.setValue(retbyte, data, 16, 32);
		return retbyte;
	}

	// =====================================================================

	/* Save / Restore Configuration Data */
	public byte[] miscSaveRestoreCfgData(int src, boolean flagAndOption,
			int restoreCfgSyncMethod) {
		// The source goes in byte 8. Byte 9 is 1 only when flagAndOption is true and
		// restoreCfgSyncMethod is 1; every other combination leaves bytes 9-15 zero.
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 132, 4, 1); /* sub code 0x84 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		retbyte[8] = (byte) src;
		if (!flagAndOption) { /* flag = 0 */
			Tool.setValue(retbyte, 0, 9, 7); /* reserved */
		} else {
			switch (restoreCfgSyncMethod) {
			case 0x00: { /* after_restore_cfg_data_sync_flag = 0 */
				Tool.setValue(retbyte, 0, 9, 1);
				Tool.setValue(retbyte, 0, 10, 6); /* reserved */
				break;
			}
			case 0x01: { /* after_restore_cfg_data_sync_flag = 1 */
				Tool.setValue(retbyte, 1, 9, 1);
				Tool.setValue(retbyte, 0, 10, 6); /* reserved */
				break;
			}
			default: {
				Tool.setValue(retbyte, 0, 9, 7); /* reserved */
				break;
			}
			}
		}
		return retbyte;
	}

	public byte[] miscSaveRestoreCfgDataPollStatus() {
		// Action 19, with bytes 9-15 zero.
		byte[] data = new byte[16];
		data[0] = 0;
		data[1] = 1;
		Tool.setValue(data, 8, 2, 2);
		Tool.setValue(data, 132, 4, 1); /* sub code 0x84 */
		Tool.setValue(data, 0, 5, 3); /* reserved */

		data[8] = (byte) 19;
		Tool.setValue(data, 0, 9, 7); /* reserved */
		return data;
	}

	public byte[] miscDownloadFirmware(int firmwareArchiveIndex,
			int firmwareArchiveOffset, int firmwareRecordLength,
			byte[] firmwareRecordData) {
		// Byte 1 is 0 here, where the other misc frames use 1. The index, offset and record length
		// take 4 bytes each at 8, 12 and 16. The length field comes from the argument, while
		// firmwareRecordData.length alone sets the frame size.
		byte[] retbyte = new byte[20 + firmwareRecordData.length];
		retbyte[0] = 0;
		retbyte[1] = 0;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 130, 4, 1); /* sub code 0x82 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		Tool.setValue(retbyte, firmwareArchiveIndex, 8, 4);
		Tool.setValue(retbyte, firmwareArchiveOffset, 12, 4);
		Tool.setValue(retbyte, firmwareRecordLength, 16, 4);
		Tool.setValue(retbyte, firmwareRecordData, 20,
				firmwareRecordData.length);
		return retbyte;
	}

	public byte[] miscDownloadFirmwareFirstRecord(int firmwareArchiveIndex,
			int firmwareArchiveOffset, int firmwareRecordLength) {
		// The first-record form: a zero word at 8, followed by index, offset and length at 12, 16
		// and 20, and no data bytes.
		byte[] retbyte = new byte[24];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 130, 4, 1); /* sub code 0x82 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		Tool.setValue(retbyte, 0, 8, 4);
		Tool.setValue(retbyte, firmwareArchiveIndex, 12, 4);
		Tool.setValue(retbyte, firmwareArchiveOffset, 16, 4);
		Tool.setValue(retbyte, firmwareRecordLength, 20, 4);
		return retbyte;
	}

	public byte[] miscDownloadFirmwareSubsequentRecord(byte[] firmwareRecordData,
			int firmwareArchiveOffset, int firmwareRecordLength) {
		// The subsequent-record form: firmwareRecordLength sets both the field at 8 and the frame
		// size, the offset sits at 12 and that many bytes of firmwareRecordData are copied from
		// 16. Unlike the first record, this form has no archive index.
		byte[] retbyte = new byte[16 + firmwareRecordLength];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 130, 4, 1); /* sub code 0x82 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		Tool.setValue(retbyte, firmwareRecordLength, 8, 4);
		Tool.setValue(retbyte, firmwareArchiveOffset, 12, 4);
		Tool.setValue(retbyte, firmwareRecordData, 16, firmwareRecordLength);
		return retbyte;
	}

	public byte[] miscDownloadSnOrMcOrFruId(int maxLength, int recordType) {
		// Misc code 135 with action 4 in byte 8, the record type in byte 9 and the max length at
		// 12.
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 135, 4, 1); /* sub code 135 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		Tool.setValue(retbyte, 4, 8, 1); /* action = download system info */
		retbyte[9] = (byte) recordType;
		Tool.setValue(retbyte, 0, 10, 2); /* reserved */
		Tool.setValue(retbyte, maxLength, 12, 4); /* max_length */
		return retbyte;
	}

	/**
	 * The frame is 16 bytes plus the fields that typeMask selects, which are written from offset
	 * 16 onward.
	 */
	public byte[] miscDownloadSnOrMcOrFruId(int typeMask, int maxLength,
			int size, int part, byte[] SN, byte[] MCString) {
		// Only typeMask values 1-7 grow the frame: bit 1 adds 4 for the part number, bit 2 adds 1
		// + SN.length and bit 4 adds 1 + MCString.length. With mask 7, a 10-byte SN and a 5-byte
		// MCString, the frame is 16 + 4 + 11 + 6 = 37 bytes. An array whose bit is clear is never
		// read, so it may be null.
		int frameLength = 16;
		if (typeMask >= 1 && typeMask <= 7) {
			if ((typeMask & 1) != 0)
				frameLength += 4;
			if ((typeMask & 2) != 0)
				frameLength += 1 + SN.length;
			if ((typeMask & 4) != 0)
				frameLength += 1 + MCString.length;
		}
		byte[] retbyte = new byte[frameLength];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 135, 4, 1); /* sub code 135 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		Tool.setValue(retbyte, 4, 8, 1); /* action = download system info */
		retbyte[9] = (byte) typeMask;
		Tool.setValue(retbyte, size, 10, 2);
		Tool.setValue(retbyte, maxLength, 12, 4); /* max_length */
		// Fields are laid out in bit order, each string preceded by its one-byte length. Mask 7
		// from the example puts the part number at 16-19, the SN length at 20, SN at 21-30, the
		// MCString length at 31 and MCString at 32-36. Masks outside 1-7 write nothing past byte
		// 16.
		switch (typeMask) {
		case 1: {
			Tool.setValue(retbyte, part, 16, 4); /* part_number */
			break;
		}
		case 2: {
			Tool.setValue(retbyte, SN.length, 16, 1); /* desc_count */
			Tool.setValue(retbyte, SN, 17, SN.length); /* desc */
			break;
		}
		case 3: {
			Tool.setValue(retbyte, part, 16, 4); /* part_number */
			Tool.setValue(retbyte, SN.length, 20, 1); /* desc_count */
			Tool.setValue(retbyte, SN, 21, SN.length); /* desc */
			break;
		}
		case 4: {
			Tool.setValue(retbyte, MCString.length, 16, 1);
			Tool.setValue(retbyte, MCString, 17, MCString.length);
			break;
		}
		case 5: {
			Tool.setValue(retbyte, part, 16, 4); /* part_number */
			Tool.setValue(retbyte, MCString.length, 20, 1); /* desc_count */
			Tool.setValue(retbyte, MCString, 21, MCString.length); /* desc */
			break;
		}
		case 6: {
			Tool.setValue(retbyte, SN.length, 16, 1);
			Tool.setValue(retbyte, SN, 17, SN.length);
			Tool.setValue(retbyte, MCString.length, 17 + SN.length, 1);
			Tool.setValue(retbyte, MCString, 18 + SN.length, MCString.length);
			break;
		}
		case 7: {
			Tool.setValue(retbyte, part, 16, 4); /* part_number */
			Tool.setValue(retbyte, SN.length, 20, 1); /* desc_count */
			Tool.setValue(retbyte, SN, 21, SN.length);
			Tool.setValue(retbyte, MCString.length, 21 + SN.length, 1);
			Tool.setValue(retbyte, MCString, 22 + SN.length, MCString.length); /* desc */
			break;
		}
		default:
			break;
		}
		return retbyte;
	}

	/**
	 * Misc code 135 with need_sn at 8 and the action at 9; bytes 10-15 stay zero.
	 */
	public byte[] miscGetSnOrMcOrFruId(int actionType, int needSN) {
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 135, 4, 1); /* sub code 135 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		retbyte[8] = (byte) needSN; /* need_sn*/
		retbyte[9] = (byte) actionType; 
		return retbyte;
	}

	public byte[] miscUploadSnOrMcOrFruId(int actionType, int needSn,
			int byteSize, int chunkSize) {
		// The header of miscGetSnOrMcOrFruId plus the total size in 2 bytes at 10 and the chunk
		// size in 4 bytes at 12.
		byte[] retbyte = new byte[16];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 135, 4, 1); /* sub code 135 */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		retbyte[8] = (byte) needSn;
		retbyte[9] = (byte) actionType;
		Tool.setValue(retbyte, byteSize, 10, 2); /* total size */
		Tool.setValue(retbyte, chunkSize, 12, 4); /* chunk size */

		return retbyte;
	}

	public byte[] miscUploadSimpleCoreDumpData(int action, int dataSize,
			int lastPassCount) {
		// Misc code 142 with the caller's action at 8, the data size at 12 and the last pass count
		// at 16.
		byte[] retbyte = new byte[20];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 142, 4, 1); /* sub code 0x8e */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */

		retbyte[8] = (byte) action;
		Tool.setValue(retbyte, 0, 9, 3); /* reserved */
		Tool.setValue(retbyte, dataSize, 12, 4); /* data size */
		Tool.setValue(retbyte, lastPassCount, 16, 4);
		return retbyte;
	}

	public byte[] miscGetService(int instType) {
		// Misc code 49 with the instance type in byte 8.
		byte[] retbyte = new byte[12];
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 8, 2, 2);
		Tool.setValue(retbyte, 49, 4, 1); /* sub code */
		Tool.setValue(retbyte, 0, 5, 3); /* reserved */
		retbyte[8] = (byte) instType;
		Tool.setValue(retbyte, 0, 9, 3); /* reserved */
		return retbyte;
	}

	public byte[] setIssueSCSICmd(int channelIndex, byte[] TgtConfig) {
		// Writes into and returns the caller's TgtConfig array rather than a copy. Its first 8
		// bytes are overwritten with the header, subcode 24, the channel index and three zero
		// bytes. The array needs at least 8 bytes; anything after byte 7 passes through unchanged.
		byte[] retbuf = TgtConfig;
		retbuf[0] = 0;
		retbuf[1] = 1;
		Tool.setValue(retbuf, 24, 2, 2);/* sub code */
		retbuf[4] = (byte) channelIndex;
		Tool.setValue(retbuf, 0, 5, 3);

		return retbuf;
	}

	// 通过包装命令查询
	public byte[] getPageValidValueList(int requestType, int pageCode,
			int WriteLength) {
		// Subcode 2 with the request type at 6, the page code at 7 and WriteLength at 12; bytes
		// 4-5 and 8-11 stay zero.
		byte[] buf = new byte[16];
		buf[0] = 0;
		buf[1] = 1;
		Tool.setValue(buf, 2, 2, 2); /* sub code */

		buf[6] = (byte) requestType;
		buf[7] = (byte) pageCode;
		buf[8] = 0;

		Tool.setValue(buf, WriteLength, 12, 4);
		return buf;
	}

	public byte[] getPageValidValueList(int requestType, int pageCode,
			byte[] ImpBUf, int key, int len) {
		// A null ImpBUf counts as zero length, and the key and length fields move past the
		// imported bytes. With null, key is at 12-14 and len at 15. A 4-byte ImpBUf gives a
		// 20-byte frame, with the bytes at 8-11 and key and len at 16-18 and 19.
		int iLen = 0;
		if (ImpBUf != null)
			iLen = ImpBUf.length;

		byte[] buf = new byte[16 + iLen];
		buf[0] = 0;
		buf[1] = 1;
		Tool.setValue(buf, 1, 2, 2); /* sub code */

		buf[6] = (byte) requestType;
		buf[7] = (byte) pageCode;
		if (ImpBUf != null)
			Tool.setValue(buf, ImpBUf, 8, iLen);
		else
			Tool.setValue(buf, 0, 8, 2);

		Tool.setValue(buf, key, 12 + iLen, 3);
		Tool.setValue(buf, len, 15 + iLen, 1);
		return buf;
	}

	// 设置接口卡的Rs232波特率
	public byte[] setRs232Baudrate(int portMap, int portBaudRate) {
		// Subcode 2 with bytes 6-7 set to 2 and 1, the port map at 8 and 0x0C at 12. Parameter
		// type 2 at 16 goes with the baud rate, whose value takes 4 bytes at 24.
		byte[] retbyte = new byte[28];
		Tool.setValue(retbyte, 0, 0, 28);
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 0x00000002, 2, 2);
			
		retbyte[6] = 2;
		retbyte[7] = 1;
		retbyte[8] = (byte) portMap;

		Tool.setValue(retbyte, 0x0000000C, 12, 2);
		Tool.setValue(retbyte, 0x00000002, 16, 4);//the type of the parameter
		Tool.setValue(retbyte, portBaudRate, 24, 4);
		return retbyte;
	}

	// 设置接口卡的Rs232端接
	public byte[] setRs232Termination(int portMap, int clear) {
		// The frame of setRs232Baudrate, but with parameter type 1 at 16, a 1 at 20 and the clear
		// value at 24.
		byte[] retbyte = new byte[28];
		Tool.setValue(retbyte, 0, 0, 28);
		retbyte[0] = 0;
		retbyte[1] = 1;
		Tool.setValue(retbyte, 0x00000002, 2, 2);

		retbyte[6] = 2;
		retbyte[7] = 1;
		
		retbyte[8] = (byte) portMap;

		Tool.setValue(retbyte, 0x0000000C, 12, 2);
		Tool.setValue(retbyte, 1, 16, 4);//the type of the parameter
		Tool.setValue(retbyte, 1, 20, 4);
		Tool.setValue(retbyte, clear, 24, 4);
		return retbyte;
	}
	
	//Set Network IP
	public byte[] clearIP(int clear, int IPtye, int hostPort){
		// Builds into a 136-byte scratch buffer and returns only its first recordLength + 8 = 20
		// bytes. These are the 8-byte header (subcode 0x12, host port at 4, record length at 6)
		// and one 12-byte record of 0x15, 0xffffffff and 0.
		byte[] buffer = new byte[136];
		Tool.setValue(buffer, 0, 0, buffer.length);
		buffer[0] = (byte) clear;
		buffer[1] = (byte) IPtye;
			
			
		Tool.setValue(buffer, 0x00000012, 2, 2);
			
		buffer[4] = (byte)hostPort;
		buffer[5] = 0;

		//set the type of DHCP
		Tool.setValue(buffer, 0x00000015, 8, 4);
		//set the value to host
		Tool.setValue(buffer, 0xffffffff, 12, 4);
		Tool.setValue(buffer, 0, 16, 4);
		
		int recordLength = 12 ;

		//set the length of the buffer
		Tool.setValue(buffer, recordLength, 6, 2);
			
		/*create the final buffer that will be send to the controller card*/
		byte[] result = new byte[recordLength+8];
		Tool.setValue(result, buffer, 0, result.length);
	
		return result;
	}
	
	/**
	 * Starts from the same 8-byte header as clearIP. When the IPv4 and IPv6 values match and
	 * configMethod equals configMethodValue, no records are added and only the 8-byte header is
	 * returned.
	 */
	public byte[] setNetChannelMode(int host, int IPtye, int hostPort, int IPV4Value, int IPV6Value, int configMethod, int configMethodValue){
		byte[] buffer = new byte[136];
		Tool.setValue(buffer, 0, 0, buffer.length);
		buffer[0] = (byte) host;
		buffer[1] = (byte) IPtye;
			
			
		Tool.setValue(buffer, 0x00000012, 2, 2);
			
		buffer[4] = (byte)hostPort;
		buffer[5] = 0;
		
		int recordLength = 0;
		
		// Otherwise two 12-byte records are added, giving a 32-byte frame: a fixed 1/2/2 record at
		// 8 and a config-method record starting at 20.
		if(IPV4Value != IPV6Value || configMethod != configMethodValue){
			//set the type of IPV4 and IPV6
			Tool.setValue(buffer, 0x00000001, 8, 4);
			Tool.setValue(buffer, 0x00000002, 12, 4);
			Tool.setValue(buffer, 0x00000002, 16, 4);
			recordLength += 12;
			
			//set the method of IP address config
			Tool.setValue(buffer, 0x00000014, 20, 4);
			
			// Method 1 with an IPv4 value of 0 writes 1 and 4. A non-zero value writes 2 and 0x400
			// OR-ed with the value, so 5 becomes 0x405. Any other method writes 1 and the raw IPv4
			// value.
			if(configMethod == 1){
				if(IPV4Value == 0){
					Tool.setValue(buffer, 0x00000001, 24, 4);
					Tool.setValue(buffer, 0x00000004, 28, 4);
				}else{
					Tool.setValue(buffer, 0x00000002, 24, 4);
					Tool.setValue(buffer, 0x00000400 | IPV4Value, 28, 4);
				}
			}else{
				Tool.setValue(buffer, 0x00000001, 24, 4);
				Tool.setValue(buffer, IPV4Value, 28, 4);
			}
			recordLength += 12;
		}
		
		//set the length of the buffer
		Tool.setValue(buffer, recordLength, 6, 2);
			
		/*create the final buffer that will be send to the controller card*/
		byte[] result = new byte[recordLength+8];
		// Only the first recordLength + 8 bytes of the scratch buffer are copied into the result.
		Tool.setValue(result, buffer, 0, result.length);
	
		return result;
	}
	
	//the method will set the setting about IPV4
	public byte[] setIPV4(int host, int IPtye, byte[] staticIP, byte[] mask, byte[] gateway, byte[] AlternateDHCPServerAddress,byte[] AlternateMask, byte[] AlternateGateway, int hostPort){
		// The second record is written only when all three alternate arrays are non-null; if any
		// is null, the frame has one record. One record gives a 32-byte buffer (8 header + 24) and
		// two give 48 (8 + 24 + 16).
		boolean hasAlternateServer = AlternateDHCPServerAddress != null && AlternateMask != null && AlternateGateway != null;
		int recordCount = 2;
		int bufferLength;
		if(hasAlternateServer){
			bufferLength = 48;
		}else{
			recordCount = 1;
			bufferLength = 32;
		}
		byte[] buffer = new byte[bufferLength];	
			
		Tool.setValue(buffer, 0, 0, buffer.length);
		//length of one IPV4 address
		int addressLength = 4;
		
		//host
		buffer[0] = (byte) host;
		//IPtype
		buffer[1] = (byte) IPtye;
		//command	
		Tool.setValue(buffer, 0x00000012, 2, 2);
		//channel number
		buffer[4] = (byte)hostPort;
		buffer[5] = 0;
		
		int recordLength = 0;
		//configure the IPV4 
		Tool.setValue(buffer, 0x00000015, recordLength+8, 4);
		// The count at 12 records how many address entries follow: 1 or 2.
		Tool.setValue(buffer, recordCount, recordLength+12, 4);
		Tool.setValue(buffer, 0, recordLength+16, 1);
		Tool.setValue(buffer, 1, recordLength+17, 1);
		// In the first entry, bytes 16-19 hold 0, 1 and the 2-byte tag 0x0003, followed by the
		// address, mask and gateway in 4 bytes each at 20, 24 and 28.
		Tool.setValue(buffer, 0x00000003, recordLength+18, 2);

		Tool.setValue(buffer, staticIP, recordLength+20, addressLength);
		Tool.setValue(buffer, mask, recordLength+20+addressLength, addressLength);
		Tool.setValue(buffer, gateway, recordLength+20+addressLength*2, addressLength);
		//the new record length
		recordLength += 24;
		
		if(hasAlternateServer){
			//another address server
			Tool.setValue(buffer, 0, recordLength+8, 1);
			Tool.setValue(buffer, 1, recordLength+9, 1);
			// The alternate entry repeats the tag with the 0x8000 bit set and puts its three
			// addresses at 36, 40 and 44. It has no separate type or count word, so it adds 16
			// bytes rather than 24.
			Tool.setValue(buffer, 0x00008003, recordLength+10, 2);
			
			Tool.setValue(buffer, AlternateDHCPServerAddress, recordLength+12, addressLength);
			Tool.setValue(buffer, AlternateMask, recordLength+12+addressLength, addressLength);
			Tool.setValue(buffer, AlternateGateway, recordLength+12+addressLength*2, addressLength);
			
			//the new record length
			recordLength += 16;
		}	
		
		//set the length of the buffer
		Tool.setValue(buffer, recordLength, 6, 2);
			
		/*create the final buffer that will be send to the controller card*/
		byte[] result = new byte[recordLength+8];
		// recordLength ends at 24 or 40, so result is exactly buffer.length bytes and copying the
		// whole buffer fills it.
		Tool.setValue(result, buffer, 0, buffer.length);
	
		return result;
	}
	
	//the method will set the setting about IPV6
	public byte[] setIPV6(int host, int IPtye, byte[] staticIP, byte[] mask, byte[] gateway, byte[] AlternateDHCPServerAddress,byte[] AlternateMask, byte[] AlternateGateway, int hostPort){
		// The IPv6 form of setIPV4, with 16-byte addresses. One entry makes a 68-byte buffer (8 +
		// 12 + 48) and two make 120 (adding 4 + 48), matching the final recordLength + 8.
		boolean hasAlternateServer = AlternateDHCPServerAddress != null && AlternateMask != null && AlternateGateway != null;
		int recordCount = 2;
		int bufferLength;
		if(hasAlternateServer){
			bufferLength = 120;
		}else{
			recordCount = 1;
			bufferLength = 68;
		}
		byte[] buffer = new byte[bufferLength];	
			
		Tool.setValue(buffer, 0, 0, buffer.length);
		//length of one IPV6 address
		int addressLength = 16;
		
		//host
		buffer[0] = (byte) host;
		//IPtype
		buffer[1] = (byte) IPtye;
		//command	
		Tool.setValue(buffer, 0x00000012, 2, 2);
		//channel number
		buffer[4] = (byte)hostPort;
		buffer[5] = 0;
		
		int recordLength = 0;
		//configure the IPV6
		Tool.setValue(buffer, 0x00000015, recordLength+8, 4);
		Tool.setValue(buffer, recordCount, recordLength+12, 4);
		Tool.setValue(buffer, 0, recordLength+16, 1);
		Tool.setValue(buffer, 1, recordLength+17, 1);
		// Tag 0x070C marks this entry, whose address, mask and gateway sit at 20, 36 and 52. The
		// alternate entry at 68 uses 0x870C, the same tag with 0x8000 set, with its addresses at
		// 72, 88 and 104.
		Tool.setValue(buffer, 0x0000070C, recordLength+18, 2);

		Tool.setValue(buffer, staticIP, recordLength+20, addressLength);
		Tool.setValue(buffer, mask, recordLength+20+addressLength, addressLength);
		Tool.setValue(buffer, gateway, recordLength+20+addressLength*2, addressLength);
		//the new record length
		recordLength += 60;
		
		if(hasAlternateServer){
			//another address server
			Tool.setValue(buffer, 0, recordLength+8, 1);
			Tool.setValue(buffer, 1, recordLength+9, 1);
			Tool.setValue(buffer, 0x0000870C, recordLength+10, 2);
			
			Tool.setValue(buffer, AlternateDHCPServerAddress, recordLength+12, addressLength);
			Tool.setValue(buffer, AlternateMask, recordLength+12+addressLength, addressLength);
			Tool.setValue(buffer, AlternateGateway, recordLength+12+addressLength*2, addressLength);
			
			//the new record length
			recordLength += 52;
		}	
		//set the length of the buffer
		Tool.setValue(buffer, recordLength, 6, 2);
			
		/*create the final buffer that will be send to the controller card*/
		//information head 8bytes and start records;
		byte[] result = new byte[recordLength+8];
		Tool.setValue(result, buffer, 0, buffer.length);
	
		return result;
	}
	
	public byte[] setNetChannel(byte[] IPValue, byte[] subnetMask, byte[] gatewayAddress, int hostPort, int configMethod, int configMethodValue){
		// The header always uses host 0 and IP type 1. Records are appended at 8 + length, and
		// length grows by each record's size before it is written into the header.
		byte[] buffer = new byte[100];
		Tool.setValue(buffer, 0, 0, buffer.length);
		//host
		buffer[0] = 0;
		//IPtype
		buffer[1] = 1;
		//command	
		Tool.setValue(buffer, 0x00000012, 2, 2);
		//channel number
		buffer[4] = (byte)hostPort;
		buffer[5] = 0;
		
		int length = 0;
	
		// Method 0 writes a mode record, then a 20-byte IPv4 record: 32 bytes in all, a 40-byte
		// result. The mode record is 1/2/0 when configMethodValue is positive, otherwise
		// 0x15/0xffffffff/0. Methods 1 to 3 write two 12-byte records, a 32-byte result. Any other
		// method writes the DHCP record, preceded by the 1/2/0 record only when configMethodValue
		// is positive, giving 32 or 20 bytes.
		if(configMethod == 0x00){
			//set the IP config mode
			if(configMethodValue > 0){
				//STATIC_IP
				Tool.setValue(buffer, 0x00000001, 8+length, 4);
				Tool.setValue(buffer, 0x00000002, 12+length, 4);
				Tool.setValue(buffer, 0x00000000, 16+length, 4);
				length += 12;
			}else{
				//DHCP
				Tool.setValue(buffer, 0x00000015, 8+length, 4);
				Tool.setValue(buffer, 0xffffffff, 12+length, 4);
				Tool.setValue(buffer, 0x00000000, 16+length, 4);
				length += 12;
			}
			
			//configure the IPV4
			Tool.setValue(buffer, 0x00000015, 8+length, 4);
			//IP config mode
			Tool.setValue(buffer, 0x00000001, 12+length, 4);
			//ip address
			Tool.setValue(buffer, IPValue, 16+length, 4);
			// In this record 0x15 sits at 20 and 1 at 24, with the address at 28, so the mask and
			// gateway land at 32 and 36.
			Tool.setValue(buffer, subnetMask, 20+length, 4);
			Tool.setValue(buffer, gatewayAddress, 24+length, 4);
			length += 20;
		}else if(configMethod > 0 && configMethod < 0x04){
			//set the IP config mode
			Tool.setValue(buffer, 0x00000001, 8+length, 4);
			Tool.setValue(buffer, 0x00000002, 12+length, 4);
			Tool.setValue(buffer, 0x00000002, 16+length, 4);
				
			length += 12;
			//set the method of IP address config
			Tool.setValue(buffer, 0x00000014, 8+length, 4);
			Tool.setValue(buffer, 0x00000001, 12+length, 4);
			// The chosen method itself (1, 2 or 3) goes in the third word of the second record.
			Tool.setValue(buffer, configMethod, 16+length, 4);	
			
			length += 12;

		}else{
			if(configMethodValue > 0){
				//STATIC_IP
				Tool.setValue(buffer, 0x00000001, 8+length, 4);
				Tool.setValue(buffer, 0x00000002, 12+length, 4);
				Tool.setValue(buffer, 0x00000000, 16+length, 4);
				
				length += 12;
			}
			
			//DHCP
			Tool.setValue(buffer, 0x00000015, 8+length, 4);
			Tool.setValue(buffer, 0xffffffff, 12+length, 4);
			Tool.setValue(buffer, 0x00000000, 16+length, 4);
			length += 12;
		}		
		
		//set the length of the buffer
		Tool.setValue(buffer, length, 6, 2);
			
		/*create the final buffer that will be send to the controller card*/
		byte[] result = new byte[length+8];
		Tool.setValue(result, buffer, 0, result.length);
	
		return result;
	}
	
	/**
	 * Reads with format 0, which lands in byte 1 of the frame.
	 */
	public byte[] readEvent(int param1, int param2, int param3) {
		
		int format = 0x00;
		
		return readEventWithAboveFormat(format, param1, param2, param3);
	}
	
	public byte[] readEventWithAboveFormat(int format, int param1, int param2, int param3) {
		
		// Subcode 129 with two one-byte parameters at 4-5, bytes 6-7 zero and the 4-byte event ID
		// at 8.
		byte[] retbuf = new byte[12];
		retbuf[0] = (byte) 0;
		retbuf[1] = (byte) format;
		Tool.setValue(retbuf, 129, 2, 2); /* Subcode 0x81 */
		retbuf[4] = (byte) param1; /* param 1 */
		retbuf[5] = (byte) param2; /* param 2 */
		Tool.setValue(retbuf, param3, 8, 4); /* eventID */
		
		return retbuf;
	}
	 
}
