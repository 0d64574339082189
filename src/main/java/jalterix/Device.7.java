package jalterix;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.HostSideValidValueList;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalDrive342;
import jalterix.data.LogicalVolume;
import jalterix.data.ValidValueList;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import tool.Tool;

/**
 * Wraps one device for the agent. Every request is a pass-through whose reply is written into a
 * fixed-size buffer, and the reply is checked with chkStatus before its payload is read. The
 * synchronized methods run one request and reply at a time per Device.
 */
public class Device implements Cloneable{
    /**
     * Each row is {type, cmd, subCmd} for a page value list that preLoadPageDataValueList fetches
     * ahead of time. The cache key is the row joined with underscores, so {6,2,4} becomes "6_2_4".
     */
    public final static int[][] PageDataValidValueListIndex = {
            {6,2,4},
            {6,2,5},
            {6,2,6},
            {6,2,7},
            {6,2,8}
    };
    /**
     * Rows use the same {type, cmd, subCmd} layout and key format as above, but they are fetched
     * into the host-side cache.
     */
    public final static int[][] HostSideValidValueListIndex = {
            {6,1,4},
            {6,1,5},
            {6,1,7},
            {6,1,8},
    };

    CreateEICmd cmd;
    Agent agent;
    public int deviceID;

    public DataManager dataManager = new DataManager();

    public boolean support347FW = false;

    /**
     * Only the preload methods fill these caches. A list fetched on a cache miss is returned to
     * the caller but never stored.
     */
    HashMap HostSideValidValueListCache = new HashMap();
    HashMap PageDataValidValueListCache = new HashMap();
    public synchronized void setLogicalDriveMigrate(LogicalDrive ld, int oldLd, int newLd, int operation, int speed, long domainID, ArrayList disks)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveMigrate(ld.getLogicalDriveID(), oldLd, newLd, operation, speed, domainID, disks), win, deviceID);
        chkStatus(win);
    }
    /**
     * Returns the completion percentage, or -1 when the 2-byte field at offset 4 equals 1. That
     * check runs before chkStatus, so this reply is not treated as a failure.
     */
    public synchronized int getLogicalDriveAddDisksCompletedStatus(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        // Counters start at byte 8. Bits 0x1 and 0x2 of byte 7 each put an extra 8-byte block
        // before them, so with both bits set the total is at 24 and the second counter at 28.
        int offset = 8;
        if ((Tool.getInt(win, 7, 1) & 0x1) > 0) {
            offset += 8;
        }
        if ((Tool.getInt(win, 7, 1) & 0x2) > 0) {
            offset += 8;
        }
        int total = Tool.getInt(win, offset, 4);
        // A total of 0 is read as 1 so the division cannot fail. For example, total 200 and second
        // counter 50 gives floor(100 * 50 / 200) = 25.
        if (total == 0) {
            total = 1;
        }
		float percent = (float)100 * ((float)Tool.getInt(win, offset + 4, 4) / (float)total);
        return (int) Math.floor(percent);
    }
    public synchronized int getLogicalVolumeAddLDCompletedStatus(LogicalVolume lv)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(lv.getId()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        int offset = 8;
        if ((Tool.getInt(win, 7, 1) & 0x1) > 0) {
            offset += 8;
        }
        if ((Tool.getInt(win, 7, 1) & 0x2) > 0) {
            offset += 8;
        }
        int total = Tool.getInt(win, offset, 4);
        if (total == 0) {
            total = 1;
        }
        float percent = (float)100 * ((float)Tool.getInt(win, offset + 4, 4) / (float)total);
        return (int) Math.floor(percent);
    }
    /**
     * Same reply layout as the add-disks query, but only flag bit 0x1 moves the counters here.
     */
    public synchronized int getLogicalDriveInitializationCompletedStatus(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        int offset = 8;
        if ((Tool.getInt(win, 7, 1) & 0x1) > 0) {
            offset += 8;
        }
        int total = Tool.getInt(win, offset, 4);
        if (total == 0) {
            total = 1;
        }
        return (int) Math.floor(100 * ((float)Tool.getInt(win, offset + 4, 4) / (float)total));
    }
    public synchronized int getLogicalVolumeInitializationCompletedStatus(LogicalVolume lv)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(lv.getId()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        int offset = 8;
        if ((Tool.getInt(win, 7, 1) & 0x1) > 0) {
            offset += 8;
        }
        int total = Tool.getInt(win, offset, 4);
        if (total == 0) {
            total = 1;
        }
        return (int) Math.floor(100 * ((float)Tool.getInt(win, offset + 4, 4) / (float)total));
    }
    public synchronized void setLogicalDriveRegenerateParity(LogicalDrive ld, int checkMedia)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParity(true, ld.getLogicalDriveID(), checkMedia), win, deviceID);
        chkStatus(win);
    }
    public synchronized void setLogicalVolumeRegenerateParity(LogicalVolume lv, int checkMedia)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParity(false, lv.getId(), checkMedia), win, deviceID);
        chkStatus(win);
    }
    public synchronized void setLogicalDriveRegenerateParityAbort(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParityAbort(ld.getLogicalDriveID()), win, deviceID);
        chkStatus(win);
    }
    public synchronized void setLogicalVolumeRegenerateParityAbort(LogicalVolume lv)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParityAbort(lv.getId()), win, deviceID);
        chkStatus(win);
    }
    /**
     * obj must be a LogicalDrive or a LogicalVolume. Any other type throws ClassCastException, and
     * null fails when getId is called on it.
     */
    public synchronized void setLogicalDriveRebuild(Object obj) throws AgentException, EIException {
        boolean isLD = false;
        if (obj instanceof LogicalDrive) {
            isLD = true;
        }
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRebuild((isLD ? ((LogicalDrive) obj).getLogicalDriveID() : ((LogicalVolume) obj).getId())), win, deviceID);
        chkStatus(win);
    }
    public synchronized void setLogicalDriveRebuildAbort(Object obj)
            throws AgentException, EIException {
        boolean isLD = false;
        if (obj instanceof LogicalDrive) {
            isLD = true;
        }
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParityAbort((isLD ? ((LogicalDrive) obj).getLogicalDriveID() : ((LogicalVolume) obj).getId())), win, deviceID);
        chkStatus(win);
    }
    public synchronized void setRebuildAddConti(Object obj) throws AgentException, EIException {
        boolean isLD = false;
        if (obj instanceof LogicalDrive) {
            isLD = true;
        }
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRebuildAddConti((isLD ? ((LogicalDrive) obj).getLogicalDriveID() : ((LogicalVolume) obj).getId())), win, deviceID);
        chkStatus(win);
    }
    public synchronized void setRebuildMigrationConti(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRebuildAddConti(ld.getLogicalDriveID()), win, deviceID);
        chkStatus(win);
    }
    /**
     * Counters are read at the fixed offsets 8 and 12, and the flag bits in byte 7 are not
     * consulted.
     */
    public synchronized int getLogicalDriveRegenerateParityCompletedStatus(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        int total = Tool.getInt(win, 8, 4);
        if (total == 0) {
            total = 1;
        }
        return (int) Math.floor(100 * ((float)Tool.getInt(win, 12, 4) / (float)total));
    }
    public synchronized int getLogicalVolumeRegenerateParityCompletedStatus(LogicalVolume lv)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(lv.getId()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        int total = Tool.getInt(win, 8, 4);
        if (total == 0) {
            total = 1;
        }
        return (int) Math.floor(100 * ((float)Tool.getInt(win, 12, 4) / (float)total));
    }
    public synchronized int getLogicalDriveRebuildingCompletedStatus(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            return -1;
        }
        chkStatus(win);
        int total = Tool.getInt(win, 8, 4);
        if (total == 0) {
            total = 1;
        }
        return (int) Math.floor(100 * ((float)Tool.getInt(win, 12, 4) / (float)total));
    }
    /**
     * Unlike the other progress queries, a status field of 1 is not turned into -1 here, so
     * chkStatus handles it.
     */
    public synchronized int getLogicalDriveAddSpareCompletedStatus(LogicalDrive ld)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), win, deviceID);
        chkStatus(win);
        int offset = 8;
        if ((Tool.getInt(win, 7, 1) & 0x1) > 0) {
            offset += 8;
        }
        if ((Tool.getInt(win, 7, 1) & 0x2) > 0) {
            offset += 8;
        }
        int total = Tool.getInt(win, offset, 4);
        if (total == 0) {
            total = 1;
        }
        return (int) Math.floor(100 * ((float)Tool.getInt(win, offset + 4, 4) / (float)total));
    }
    public synchronized void addSpareDisk(int type, int ch, Disk disk)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        // The firmware flag is passed to the command builder together with the caller's ch and the
        // disk's own logical channel.
        agent.ndPassThrough(cmd.AddSpareDisk(support347FW, ch, disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getIntValue("SCSILUN"), type), win, deviceID);
        chkStatus(win);
    }
    public synchronized void setDiskMediaScan(Disk disk, int MaxTimes, int frequency)
            throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.DiskMediaScan(MaxTimes, frequency, disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getIntValue("SCSILUN")), win, deviceID);
        chkStatus(win);
    }
    public synchronized void setDiskMediaScanAbort(Disk disk) throws AgentException, EIException {
        byte[] win = new byte[8];
        agent.ndPassThrough(cmd.DiskMediaScanAbort(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getIntValue("SCSILUN")), win, deviceID);
        chkStatus(win);
    }

    /**
     * Returns {warning count, percent}. When the status field at offset 4 equals 1, both entries
     * are -1.
     */
    public synchronized int[] getLogicalMediaScanCompletedStatus(int domainID, int ch, int tid)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedDiskMediaScan(domainID, ch, tid), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
            int[] rvl = new int[2];
            rvl[0] = -1;
            rvl[1] = -1;
            return rvl;
        }
        chkStatus(win);
        int offset = 8;
        // A value of 0x11 in byte 6 means an 8-byte block comes before the counters.
        if (Tool.getInt(win, 6, 1) == 0x11) {
            offset += 8;
        }
        int[] rvl = new int[2];
        int total = Tool.getInt(win, offset, 4);
        if (total == 0) {
            total = 1;
        }
        int undone = Tool.getInt(win, offset + 4, 4);
        int warn = Tool.getInt(win, offset + 8, 4);
        rvl[0] = warn;
        // This is integer arithmetic, so the result is truncated before floor runs. For example,
        // undone 3 and total 7 gives 300 / 7 = 42.
        rvl[1] = (int) Math.floor(100 * undone / total);
        return rvl;
    }

    /**
     * Uses the media-scan completion request, with the counters at fixed offsets 8 and 12 and
     * integer division as above.
     */
    public synchronized int getLogicalDriveCloneCompletedStatus(int domainID, int ch, int tid)
            throws AgentException, EIException {
        byte[] win = new byte[32];
        agent.ndPassThrough(cmd.completedDiskMediaScan(domainID, ch, tid), win, deviceID);
        if (Tool.getInt(win, 4, 2) == 1) {
			return -1;
        }
        chkStatus(win);
        int total = Tool.getInt(win, 8, 4);
        if (total == 0) {
            total = 1;
        }
        int undone = Tool.getInt(win, 12, 4);
        return (int) Math.floor(100 * undone / total);
    }
    public synchronized ArrayList getFreeDiskList() {
        ArrayList disks = new ArrayList();
        // object type 11 holds the disks
        ArrayList list = dataManager.getEIObjects(11);
        for (int i = 0; i < list.size(); i++) {
            Disk disk = (Disk) list.get(i);
            // A disk counts as free only when it belongs to no logical drive (ID 0) and its drive
            // status is 0 or 2.
            if (disk.getLogicalDriveID() == 0
                    && (disk.getDriveStatus() == 0
                    || disk.getDriveStatus() == 2)) {
                disks.add(disk);
            }
        }
        return disks;
    }
    /**
     * This sends one partition-list request per logical drive, so its cost grows with the number
     * of drives.
     */
    public synchronized ArrayList getFreeLogicalDriveList()
            throws AgentException, EIException {
        ArrayList lds = new ArrayList();
        // object type 12 holds the logical drives
        ArrayList list = dataManager.getEIObjects(12);
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            LogicalDrive ld = (LogicalDrive) list.get(i);
            ArrayList data = getPartitionAllList(ld.getLogicalDriveID());
            // A drive is listed as free when element 1 of the second row of its partition list is
            // an empty string.
            if (((String) ((Vector) data.get(1)).elementAt(1)).equals("")) {
                lds.add(index++, ld);
            }
        }
        return lds;
    }
    /**
     * Fetches six lists for sub-types 2 through 7. Both paths drop the 8-byte reply header, and
     * the results keep the sub-type order.
     */
    public ValidValueList[] getLogicalDriveStripeValueList()
            throws AgentException, EIException {
        ValidValueList[] vvls = new ValidValueList[6];
        if (isSupportBatchEICmd()) {
            byte[][] batchCmd = new byte[vvls.length][];
            for (int i = 0; i < batchCmd.length; i++) {
                batchCmd[i] = cmd.getLogicalDriveStripValueList(i + 2);
            }
            byte[][] rvl = executeBatchEICmd(batchCmd);
            for (int i = 0; i < 6; i++) {
                chkStatus(rvl[i]);
                vvls[i] = new ValidValueList(
                        Tool.shiftByte(rvl[i], 8), this);
            }
        } else {
            for (int i = 0; i < 6; i++) {
                byte[] win = new byte[52];
                agent.ndPassThrough(cmd.getLogicalDriveStripValueList(i + 2), win, deviceID);
                chkStatus(win);
                vvls[i] = new ValidValueList(Tool.shiftByte(win, 8), this);
            }
        }
        return vvls;
    }

    public void preLoadHostSideValueList() throws AgentException, EIException
    {
        if(isSupportBatchEICmd())
        {

        }
        // A failing entry is logged and skipped, so it stays out of the cache and a later get
        // sends its own request. Entries already cached are returned without a new request.
        for(int i=0;i<HostSideValidValueListIndex.length;i++)
        {
            int type = HostSideValidValueListIndex[i][0];
            int cmd = HostSideValidValueListIndex[i][1];
            int subCmd = HostSideValidValueListIndex[i][2];
            String key = type + "_" + cmd + "_" + subCmd;
            try {
                HostSideValidValueList vvl = getHostSideValidValueList(type, cmd, subCmd);
                HostSideValidValueListCache.put(key, vvl);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    public HostSideValidValueList getHostSideValidValueList(int type, int cmdType, int subCmd)
            throws AgentException, EIException {
        String key = type + "_" + cmdType + "_" + subCmd;
        if(HostSideValidValueListCache.get(key)!=null)
        {
            return (HostSideValidValueList)HostSideValidValueListCache.get(key);
        }
        // The reply is read into 216 bytes, and its 16-byte header is dropped before parsing.
        byte[] win = new byte[216];
        agent.ndPassThrough(cmd.getPageValidValueList(type, cmdType, subCmd), win, deviceID);
        chkStatus(win);
        return new HostSideValidValueList(Tool.shiftByte(win, 16), this);
    }

    public void preLoadPageDataValueList() throws AgentException, EIException
    {
        if(isSupportBatchEICmd())
        {
            // The local int named cmd hides the field, so the command builder must be reached as
            // this.cmd.
            byte[][] batchCmd = new byte[PageDataValidValueListIndex.length][];
            for (int i = 0; i < batchCmd.length; i++) {
                int type = PageDataValidValueListIndex[i][0];
                int cmd = PageDataValidValueListIndex[i][1];
                int subCmd = PageDataValidValueListIndex[i][2];
                batchCmd[i] = this.cmd.getPageValidValueList(type, cmd, subCmd);
            }
            byte[][] rvl = executeBatchEICmd(batchCmd);
            // Reply i belongs to table row i, so the batch must keep the order of
            // PageDataValidValueListIndex. A failing reply is logged and skipped without stopping
            // the rest.
            for(int i=0;i<rvl.length;i++)
            {
                int type = PageDataValidValueListIndex[i][0];
                int cmd = PageDataValidValueListIndex[i][1];
                int subCmd = PageDataValidValueListIndex[i][2];
                String key = type + "_" + cmd + "_" + subCmd;
                try {
                    chkStatus(rvl[i]);
                    ValidValueList vvl = new ValidValueList(Tool.shiftByte(rvl[i], 16), this);
                    PageDataValidValueListCache.put(key, vvl);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        else {
            for (int i = 0; i < PageDataValidValueListIndex.length; i++) {
                int type = PageDataValidValueListIndex[i][0];
                int cmd = PageDataValidValueListIndex[i][1];
                int subCmd = PageDataValidValueListIndex[i][2];
                String key = type + "_" + cmd + "_" + subCmd;
                try {
                    ValidValueList vvl = getPageDataValueList(type, cmd, subCmd);
                    PageDataValidValueListCache.put(key, vvl);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }
    public ValidValueList getPageDataValueList(int type, int cmdType, int subCmd)
            throws AgentException, EIException {
        String key = type + "_" + cmdType + "_" + subCmd;
        if(PageDataValidValueListCache.get(key)!=null)
        {
            return (ValidValueList)PageDataValidValueListCache.get(key);
        }
        byte[] win = new byte[104];
        agent.ndPassThrough(cmd.getPageValidValueList(type, cmdType, subCmd), win, deviceID);
        chkStatus(win);
        return new ValidValueList(Tool.shiftByte(win, 16), this);
    }
    /**
     * Uses the same request as the page value lists, with a 136-byte reply buffer and a 16-byte
     * header.
     */
    public AvOptimizationDescriptor getAvOptDescriptor(int type, int cmdType,
                                                         int subCmd) throws AgentException, EIException {
        byte[] win = new byte[136];
        agent.ndPassThrough(cmd.getPageValidValueList(type, cmdType, subCmd), win, deviceID);
        chkStatus(win);
        return new AvOptimizationDescriptor(Tool.shiftByte(win, 16), this);
    }
    public ValidValueList getPageDataValueList(int type, int cmdType, byte[] data, int offSet, int length)
            throws AgentException, EIException {
        // Null data counts as length 0. The reply buffer and the header skip both grow by the data
        // length, so 8 bytes of data give a 112-byte buffer and skip 24 bytes.
        int l = 0;
        if (data != null) {
            l = data.length;
        }
        byte[] win = new byte[104 + l];
        agent.ndPassThrough(cmd.getPageValidValueList(type, cmdType, data, offSet, length), win, deviceID);
        chkStatus(win);
        return new ValidValueList(Tool.shiftByte(win, 16 + l), this);
    }
    /**
     * Sends a creation block of 16 header bytes plus 4 bytes per disk, reads back the new drive,
     * and appends it to the cached logical-drive list.
     */
    public synchronized LogicalDrive342 createAndGetLogicalDrive342(int LDtype, int StripeSize, boolean onlne, boolean Redundancy, boolean DCO33QPI, boolean AutoExpand, int StripeType, int ReadCache, long Size, ArrayList disks, int nspares, int priority)
            throws AgentException, EIException {
        byte[] win = new byte[12];
        byte[] data = new byte[16 + 4 * disks.size()];
        Tool.setValue(data, 0, 0, 4);
        Tool.setValue(data, LDtype, 4, 1);
        Tool.setValue(data, (byte) StripeSize, 5, 1);

        // Flag word written as 2 bytes at offset 6. Online is 0x01, Redundancy 0x02, DCO33QPI
        // 0x04, AutoExpand 0x10, StripeType starts at bit 5 and ReadCache at bit 7. StripeType
        // stays out of bit 7 only while it is below 4.
        int bit = 0;
        int ndisks = disks.size();
        if (onlne) {
            bit |= 0x01;
        }
        if (Redundancy) {
            bit |= 0x02;
        }
        if (DCO33QPI) {
            bit |= 0x04;
        }
        if (AutoExpand) {
            bit |= 0x10;
        }
        bit |= StripeType << 5;
        bit |= ReadCache << 7;
        Tool.setValue(data, bit, 6, 2);
        // Size is shifted left by 11 before it is written into 4 bytes, so a Size of 3 is sent as
        // 6144.
        Tool.setValue(data, (Size << 11), 8, 4);
        // The disk and spare counts are single bytes.
        Tool.setValue(data, ndisks, 12, 1);
        Tool.setValue(data, nspares, 13, 1);
        Tool.setValue(data, 0, 14, 1);
        Tool.setValue(data, priority, 15, 1);

        int pos = 16;
        // Each disk entry is channel, SCSI ID, LUN, then a zero byte.
        for (int i = 0; i < disks.size(); i++) {
            Disk disk = (Disk) disks.get(i);
            Tool.setValue(data, disk.getLogicalChannelNumber(), pos + i * 4, 1);
            Tool.setValue(data, disk.getScsiID(), pos + 1 + i * 4, 1);
            Tool.setValue(data, disk.getByteValue("SCSILUN"), pos + 2 + i * 4, 1);
            Tool.setValue(data, 0, pos + 3 + i * 4, 1);
        }

        agent.ndPassThrough(cmd.setNewLogicalDrive(data), win, deviceID);
        chkStatus(win);
        // The new drive's ID is the 4 bytes at offset 8 of the 12-byte reply.
        long id = Tool.getLong(win, 8, 4);
        byte[] ld = new byte[132];
        getLogicalDrive342(id, ld);
        chkStatus(ld);
        LogicalDrive342 ld342 = new LogicalDrive342(Tool.shiftByte(ld, 8), this);
        // The drive is added to the type-12 list, so later callers see it without waiting for a
        // refresh.
        ArrayList lds = dataManager.getEIObjects(12);
        lds.add(ld342);
        return ld342;
    }
}
