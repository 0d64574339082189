/*
 * Reads four 32-bit host drive counters (read and write requests, sectors read and written) from a
 * statistics page, and gives the difference between two such snapshots for each counter.
 */
package jalterix.data;

import tool.Tool;

public class HostDriveStatisticsPage_RWCount {
	public int totalReadRequest;
	public int totalWriteRequest;
	public int totalSectorRead;
	public int totalSectorWrite;
	/**
	 * The four counters sit back to back as 4-byte values starting at offset 16.
	 */
	public HostDriveStatisticsPage_RWCount(byte[] source, boolean is32H) {
		int index=16;
		totalReadRequest=Tool.getInt(source, index, 4);
		totalWriteRequest=Tool.getInt(source, index+4, 4);
		totalSectorRead=Tool.getInt(source, index+8, 4);
		totalSectorWrite=Tool.getInt(source, index+12, 4);
	}
	/**
	 * Returns this snapshot minus the given one with plain int subtraction; for example, 1500 now
	 * and 1200 before gives 300, and passing the snapshots the other way round flips the sign.
	 */
	public int diffOfReadRequest(HostDriveStatisticsPage_RWCount that) {
		return this.totalReadRequest-that.totalReadRequest;
	}
	public int diffOfWriteRequest(HostDriveStatisticsPage_RWCount that) {
		return totalWriteRequest-that.totalWriteRequest;
	}
	public int diffOfSectorRead(HostDriveStatisticsPage_RWCount that) {
		return totalSectorRead-that.totalSectorRead;
	}
	public int diffOfSectorWrite(HostDriveStatisticsPage_RWCount that) {
		return totalSectorWrite-that.totalSectorWrite;
	}
}
