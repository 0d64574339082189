package jalterix;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LogicalVolume347;
import jalterix.data.ScheduleDescriptor;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.Vector;
import tool.Tool;

/**
 * Every device command goes through agent.ndPassThrough with this deviceID, and the synchronized
 * methods keep one request/reply exchange at a time per Device.
 */
public class Device implements Cloneable {
    Agent agent;
    CreateEICmd cmd;

    public int  deviceID;
    public DataManager dataManager = new DataManager();
    public boolean support351FW = false;

    public int powerSavingGlobalIdleTimeIndex = 0;
    public int powerSavingGlobalSleepTimeIndex = 0;
    public int powerSavingGlobalIdleIdentifier = -1;
    public int powerSavingGlobalSleepIdentifier = -1;

    /**
     * Deleting a task needs the current schedule-set sequence number, so a header-only query
     * (all-zero CDB) runs first.
     */
    public synchronized void clearScheduledTask(int seq) throws AgentException, EIException {
        byte[] cdb = new byte[12], header = new byte[16], cmdHeader = new byte[8];

        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);

        // The header reply holds the sequence number at byte 8 and the number of schedule sets at
        // byte 12.
        int schSetSeqNum = Tool.getInt(header, 8, 4);
        Tool.setValue(cmdHeader, schSetSeqNum, 0, 4);
        Tool.setValue(cmdHeader, seq, 4, 4);

        // Request type 3 carries the sequence number in bytes 0-3 and the task ID to remove in
        // bytes 4-7.
        byte[] input2 = cmd.getScheduledTask(3, cmdHeader);
        byte[] output2 = new byte[8];
        agent.ndPassThrough(input2, output2, deviceID);
        chkStatus(output2);
    }

    /**
     * Returns false once it has removed a power-save entry for a drive that is no longer known,
     * and returns true when none was found.
     */
    public synchronized boolean clearInvalidPowerSavingScheduledTask() throws AgentException, EIException {
        byte[] cdb = new byte[12], header = new byte[16];
        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);

        int qty, req_qty, ofs;
        int schSetSeqNum = Tool.getInt(header, 8, 4);
        int numberOfSchSet = Tool.getInt(header, 12, 4);

        // Entries are fetched in pages of at most 32, so 70 sets take pages of 32, 32 and 6
        // starting at indices 0, 32 and 64.
        for (qty = numberOfSchSet; qty > 0; qty -= ((qty > 32) ? 32 : qty)) {
            byte[] recv = new byte[2048], cdb2 = new byte[12];
            Tool.setValue(cdb2, schSetSeqNum, 0, 4);
            req_qty = (qty > 32) ? 32 : qty;
            Tool.setValue(cdb2, (qty > 32) ? 32 : qty, 4, 4);
            // The page request carries the sequence number, the page count and the start index
            // (numberOfSchSet - qty).
            Tool.setValue(cdb2, numberOfSchSet - qty, 8, 4);
            byte[] input2 = cmd.getScheduledTask(0, cdb2);
            agent.ndPassThrough(input2, recv, deviceID);
            chkStatus(recv);

            // Entries in a page start 20 bytes into the reply, and each entry gives its own length
            // as one byte at +2, so one entry is under 256 bytes.
            ofs = 20;
            for (int i = 0; i < req_qty; i++) {
                int tmp = Tool.getInt(recv, ofs + 2, 1);

                // The name length and name offset are relative to the start of the entry, not to
                // the reply buffer.
                int namelen = Tool.getInt(recv, ofs + 22, 2);
                int nameofs = Tool.getInt(recv, ofs + 24, 2);
                String name = new String(Tool.getByte(recv, ofs + nameofs, namelen));

                if (name.equalsIgnoreCase("DrivePowerSave")) {
                    int pos = ofs;
                    int valueNumberOfSchedulableData = Tool.getInt(recv, ofs + 26, 2);
                    int schedulableDataOffset = Tool.getInt(recv, ofs + 28, 2);
                    // Parameter set type 0x11 is a single-drive entry and 0x12 is a group entry,
                    // as the inline comments mark.
                    int paraSetType = Tool.getInt(recv, ofs + schedulableDataOffset + 7, 1);
                    if (paraSetType == 0x11) {// single

                        int ldn = Tool.getInt(recv, ofs + schedulableDataOffset + 8, 4);
                        LogicalDrive ldo = this.getLogicalDriveObject(ldn);
                        // A single-drive entry whose drive number has no local LogicalDrive is
                        // deleted using the entry's task ID at +4.
                        if (ldo == null) {// invalid
                            int schedulerTaskID = Tool.getInt(recv, pos + 4, 4);
                            byte[] header3 = new byte[16], cdb3 = new byte[12];
                            Tool.setValue(cdb3, 0x00, 0, 4);
                            Tool.setValue(cdb3, 0x00, 4, 4);
                            Tool.setValue(cdb3, 0x00, 8, 4);
                            byte[] req3 = cmd.getScheduledTask(0, cdb3);
                            agent.ndPassThrough(req3, header3, deviceID);
                            chkStatus(header3);
                            Tool.getInt(header3, 8, 4);
                            byte[] cmdHeader = new byte[8];
                            byte[] output2 = new byte[8];
                            Tool.setValue(cmdHeader, schSetSeqNum, 0, 4);
                            Tool.setValue(cmdHeader, schedulerTaskID, 4, 4);

                            byte[] input2b = cmd.getScheduledTask(3, cmdHeader);
                            agent.ndPassThrough(input2b, output2, deviceID);
                            chkStatus(output2);
                            // Only the first orphaned entry is deleted per call, and false is
                            // returned, so callers repeat until true.
                            return false;
                        }
                    }
                }

                // Advancing by the entry's own length keeps the cursor aligned; an entry length of
                // 0 would reread the same entry.
                ofs += tmp;
            }
        }
        return true;
    }

    /**
     * Builds a type 2 request for menu_id; only 0 and 12 send the "MediaScan" name, and any other
     * ID sends an 8-byte header with zero name length and offset.
     */
    public synchronized int[] getScheduleValueList(int menu_id) throws AgentException, EIException {
        byte[] info = new byte[1024];
        int len = 0, req_ofs = 0;
        byte[] input;

        switch (menu_id) {
            case 0:
            case 12:
                len = "MediaScan".length();
                req_ofs = 20;
                // The name goes at req_ofs - 12 = 8, so "MediaScan" (9 bytes) makes a 17-byte
                // request.
                input = new byte[8 + len];
                Tool.setValue(input, "MediaScan".getBytes(), req_ofs - 12, len);
                break;

            default:
                input = new byte[8];
                break;
        }
        // Header layout is 2-byte name length, 2-byte name offset, 1-byte menu ID, then 3 zero
        // bytes.
        Tool.setValue(input, len, 0, 2);
        Tool.setValue(input, req_ofs, 2, 2);
        Tool.setValue(input, menu_id, 4, 1);
        Tool.setValue(input, 0, 5, 3);

        byte[] req = cmd.getScheduledTask(2, input);
        agent.ndPassThrough(req, info, deviceID);
        chkStatus(info);

        int ofs = 12, qty = 0, q_size = 0;
        int[] result = null;
        // Menu IDs other than 0, 12 and 20 return null.
        switch (menu_id) {
            case 0:
                qty = 1;
                result = new int[qty];
                result[0] = Tool.getInt(info, ofs, 1);
                break;

            // Result layout is [count, item size, byte at 16, items...], with items read from
            // offset 20, each item size bytes wide.
            case 12:
                qty = Tool.getInt(info, ofs, 2);
                q_size = Tool.getInt(info, ofs + 2, 1);
                result = new int[3 + qty];
                for (int i = 0; i < qty; i++) {
                    result[3 + i] = Tool.getInt(info, 20 + i * q_size, q_size);
                }

                result[0] = qty;
                result[1] = q_size;
                result[2] = Tool.getInt(info, ofs + 4, 1);
                break;

            // Result layout is [count, item size, 2 bytes at 16, 2 bytes at 18, 4 bytes at 20,
            // items...], with items starting at offset 24.
            case 20:
                qty = Tool.getInt(info, ofs, 2);
                q_size = Tool.getInt(info, ofs + 2, 1);
                result = new int[5 + qty];
                ofs += 4;
                for (int i = 0; i < qty; i++) {
                    result[5 + i] = Tool.getInt(info, 24 + i * q_size, q_size);
                }

                result[0] = qty;
                result[1] = q_size;
                result[2] = Tool.getInt(info, ofs, 2);
                result[3] = Tool.getInt(info, ofs + 2, 2);
                result[4] = Tool.getInt(info, ofs + 4, 4);
                break;
        }
        return result;
    }
    /**
     * Element 0 of the returned Vector is the sequence number as an Integer, and the rest are
     * ScheduleDescriptors for "MediaScan" entries only.
     */
    public synchronized Vector getScheduledTaskList() throws AgentException, EIException {
        Vector v = new Vector();
        byte[] cdb = new byte[12], header = new byte[16];
        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);

        int qty, req_qty, ofs;
        int schSetSeqNum = Tool.getInt(header, 8, 4);
        v.add(new Integer(schSetSeqNum));
        int numberOfSchSet = Tool.getInt(header, 12, 4);

        for (qty = numberOfSchSet; qty > 0; qty -= ((qty > 32) ? 32 : qty)) {
            byte[] recv = new byte[2048], cdb2 = new byte[12];
            Tool.setValue(cdb2, schSetSeqNum, 0, 4);
            req_qty = (qty > 32) ? 32 : qty;
            Tool.setValue(cdb2, (qty > 32) ? 32 : qty, 4, 4);
            Tool.setValue(cdb2, numberOfSchSet - qty, 8, 4);
            byte[] input2 = cmd.getScheduledTask(0, cdb2);
            agent.ndPassThrough(input2, recv, deviceID);
            chkStatus(recv);

            ofs = 20;
            for (int i = 0; i < req_qty; i++) {
                int tmp = Tool.getInt(recv, ofs + 2, 1);

                int namelen = Tool.getInt(recv, ofs + 22, 2);
                int nameofs = Tool.getInt(recv, ofs + 24, 2);
                String name = new String(Tool.getByte(recv, ofs + nameofs, namelen));

                if (name.equalsIgnoreCase("MediaScan")) {
                    // The descriptor receives exactly this entry's bytes (tmp long).
                    ScheduleDescriptor sd = new ScheduleDescriptor(Tool.getByte(recv, ofs, tmp), this);
                    v.add(sd);
                }
                ofs += tmp;
            }
        }
        return v;
    }

    /**
     * Returns only the sequence number; the schedule-set count is read but ignored.
     */
    public synchronized int getScheduledTaskSeqNumber() throws AgentException, EIException {
        byte[] cdb = new byte[12], header = new byte[16];
        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);

        int schSetSeqNum = Tool.getInt(header, 8, 4);
        int numberOfSchSet = Tool.getInt(header, 12, 4);
        return schSetSeqNum;
    }

    /**
     * Any exception from the probe, including a failed status, is reported as no power-saving
     * support.
     */
    public boolean isSupportPowerSaving() {
        try {
            int[] value = getPowerSavingValueList(15, 2);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Same request shape as the media-scan list, but the name offset is 24 and byte 8 carries
     * parameterSet.
     */
    public synchronized int[] getPowerSavingValueList(int menu_id, int parameterSet) throws AgentException,
            EIException {
        byte[] info = new byte[1024];
        int len = 0, req_ofs = 0;
        byte[] input;

        switch (menu_id) {
            case 0:
            case 15:
                len = "DrivePowerSave".length();
                req_ofs = 24;
                // The name lands at 24 - 12 = 12, so "DrivePowerSave" (14 bytes) makes a 38-byte
                // request.
                input = new byte[req_ofs + len];
                Tool.setValue(input, "DrivePowerSave".getBytes(), req_ofs - 12, len);
                break;

            default:
                input = new byte[8];
                break;
        }
        Tool.setValue(input, len, 0, 2);
        Tool.setValue(input, req_ofs, 2, 2);
        Tool.setValue(input, menu_id, 4, 1);
        Tool.setValue(input, 0, 5, 3);
        Tool.setValue(input, parameterSet, 8, 1);
        Tool.setValue(input, 0x00, 9, 3);

        byte[] req = cmd.getScheduledTask(2, input);
        agent.ndPassThrough(req, info, deviceID);
        chkStatus(info);

        int ofs = 12, qty = 0, q_size = 0;
        int[] result = null;
        switch (menu_id) {
            case 0:
                qty = 1;
                result = new int[qty];
                result[0] = Tool.getInt(info, ofs, 1);
                break;

            case 15:
                qty = Tool.getInt(info, ofs, 2);
                q_size = Tool.getInt(info, ofs + 2, 1);
                result = new int[3 + qty];
                for (int i = 0; i < qty; i++) {
                    result[3 + i] = Tool.getInt(info, 20 + i * q_size, q_size);
                }

                result[0] = qty;
                result[1] = q_size;
                result[2] = Tool.getInt(info, ofs + 4, 1);
                break;

            case 20:
                qty = Tool.getInt(info, ofs, 2);
                q_size = Tool.getInt(info, ofs + 2, 1);
                result = new int[5 + qty];
                ofs += 4;
                for (int i = 0; i < qty; i++) {
                    result[5 + i] = Tool.getInt(info, 24 + i * q_size, q_size);
                }

                result[0] = qty;
                result[1] = q_size;
                result[2] = Tool.getInt(info, ofs, 2);
                result[3] = Tool.getInt(info, ofs + 2, 2);
                result[4] = Tool.getInt(info, ofs + 4, 4);
                break;
        }
        return result;
    }

    public int getPowerSavingGlobalIdleTimeIdx() {
        return powerSavingGlobalIdleTimeIndex;
    }
    public int getPowerSavingGlobalSleepIdx() {
        return powerSavingGlobalSleepTimeIndex;
    }

    /**
     * With bySource 0, group entries fill this device's global idle and sleep fields; a nonzero
     * bySource is matched against the drive number of single entries to fill ld.
     */
    public synchronized Vector getPowerSavingTaskParameter(int bySource, LogicalDrive ld) throws AgentException,
            EIException {
        Vector v = new Vector();
        byte[] cdb = new byte[12], header = new byte[16];
        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);

        int ofs;
        int schSetSeqNum = Tool.getInt(header, 8, 4);
        v.add(new Integer(schSetSeqNum));
        int numberOfSchSet = Tool.getInt(header, 12, 4);
        int recv_qty = numberOfSchSet;
        // All entries are requested in one call starting at index 0, so they must fit the
        // 2048-byte buffer.
        if (recv_qty > 0) {
            byte[] cdb2 = new byte[12], recv = new byte[2048];

            Tool.setValue(cdb2, schSetSeqNum, 0, 4);
            Tool.setValue(cdb2, numberOfSchSet, 4, 4);
            Tool.setValue(cdb2, 0 * numberOfSchSet, 8, 4);
            byte[] input2 = cmd.getScheduledTask(0, cdb2);
            agent.ndPassThrough(input2, recv, deviceID);
            chkStatus(recv);

            ofs = 20;
            for (int i = 0; i < recv_qty; i++) {
                int size = Tool.getInt(recv, ofs + 2, 1);

                int namelen = Tool.getInt(recv, ofs + 22, 2);
                int nameofs = Tool.getInt(recv, ofs + 24, 2);
                String name = new String(Tool.getByte(recv, ofs + nameofs, namelen));

                if (name.equalsIgnoreCase("DrivePowerSave")) {
                    int pos = ofs;
                    int valueNumberOfSchedulableData = Tool.getInt(recv, ofs + 26, 2);
                    int schedulableDataOffset = Tool.getInt(recv, ofs + 28, 2);
                    int paraSetType = Tool.getInt(recv, ofs + schedulableDataOffset + 7, 1);
                    if (paraSetType == 0x12 && (bySource == 0)) {// group
                        // The byte at +5 selects the kind: 2 is sleep and 3 is idle; the time
                        // index is at +6 and the identifier is the task ID at entry +4.
                        switch (Tool.getInt(recv, ofs + schedulableDataOffset + 5, 1)) {
                            case 2:
                                this.powerSavingGlobalSleepIdentifier = Tool.getInt(recv, pos + 4, 4);
                                this.powerSavingGlobalSleepTimeIndex = Tool.getInt(recv, ofs + schedulableDataOffset
                                        + 6, 1);
                                break;
                            case 3:
                                this.powerSavingGlobalIdleIdentifier = Tool.getInt(recv, pos + 4, 4);
                                this.powerSavingGlobalIdleTimeIndex = Tool.getInt(recv, ofs + schedulableDataOffset
                                        + 6, 1);
                                break;
                        }
                    }
                    else if (paraSetType == 0x11) {// single
                        // With a null ld, single entries are skipped.
                        if (ld != null && bySource == Tool.getInt(recv, ofs + schedulableDataOffset + 8, 4)) {

                            switch (Tool.getInt(recv, ofs + schedulableDataOffset + 5, 1)) {
                                case 2:
                                    ld.setPowerSavingSleepIdentifier(Tool.getInt(recv, pos + 4, 4));
                                    ld.setPowerSavingSleepTimeIndex(Tool.getInt(recv, ofs + schedulableDataOffset + 6,
                                            1));
                                    break;

                                case 3:
                                    ld.setPowerSavingIdleIdentifier(Tool.getInt(recv, pos + 4, 4));
                                    ld.setPowerSavingIdleTimeIndex(Tool.getInt(recv, ofs + schedulableDataOffset + 6,
                                            1));
                                    break;
                            }
                        }
                    }
                }
                ofs += size;
            }
        }
        return v;
    }

    /**
     * Refreshes the global power-save fields and every known drive's power-save fields from all
     * schedule entries.
     */
    public synchronized void initPowerSavingTaskParameter() throws AgentException, EIException {
        byte[] cdb = new byte[12], header = new byte[16];
        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);

        int qty, req_qty, ofs;
        int schSetSeqNum = Tool.getInt(header, 8, 4);
        int numberOfSchSet = Tool.getInt(header, 12, 4);
        for (qty = numberOfSchSet; qty > 0; qty -= ((qty > 32) ? 32 : qty)) {
            byte[] recv = new byte[2048], cdb2 = new byte[12];
            Tool.setValue(cdb2, schSetSeqNum, 0, 4);
            req_qty = (qty > 32) ? 32 : qty;
            Tool.setValue(cdb2, (qty > 32) ? 32 : qty, 4, 4);
            Tool.setValue(cdb2, numberOfSchSet - qty, 8, 4);
            byte[] input2 = cmd.getScheduledTask(0, cdb2);
            agent.ndPassThrough(input2, recv, deviceID);
            chkStatus(recv);

            ofs = 20;
            for (int i = 0; i < req_qty; i++) {
                int tmp = Tool.getInt(recv, ofs + 2, 1);

                int namelen = Tool.getInt(recv, ofs + 22, 2);
                int nameofs = Tool.getInt(recv, ofs + 24, 2);
                String name = new String(Tool.getByte(recv, ofs + nameofs, namelen));

                if (name.equalsIgnoreCase("DrivePowerSave")) {
                    int pos = ofs;
                    int valueNumberOfSchedulableData = Tool.getInt(recv, ofs + 26, 2);
                    int schedulableDataOffset = Tool.getInt(recv, ofs + 28, 2);
                    int paraSetType = Tool.getInt(recv, ofs + schedulableDataOffset + 7, 1);
                    if (paraSetType == 0x12) {// group
                        switch (Tool.getInt(recv, ofs + schedulableDataOffset + 5, 1)) {
                            case 2:
                                this.powerSavingGlobalSleepIdentifier = Tool.getInt(recv, pos + 4, 4);
                                this.powerSavingGlobalSleepTimeIndex = Tool.getInt(recv, ofs + schedulableDataOffset
                                        + 6, 1);
                                break;
                            case 3:
                                this.powerSavingGlobalIdleIdentifier = Tool.getInt(recv, pos + 4, 4);
                                this.powerSavingGlobalIdleTimeIndex = Tool.getInt(recv, ofs + schedulableDataOffset
                                        + 6, 1);
                                break;
                        }
                    }
                    else if (paraSetType == 0x11) {// single

                        // Entries for drive numbers with no local LogicalDrive are skipped; if no
                        // group entry exists, the global identifiers stay at -1.
                        LogicalDrive ldo = this.getLogicalDriveObject(Tool.getInt(recv, ofs
                                + schedulableDataOffset + 8, 4));
                        if (ldo != null) {
                            switch (Tool.getInt(recv, ofs + schedulableDataOffset + 5, 1)) {
                                case 2:
                                    ldo.setPowerSavingSleepIdentifier(Tool.getInt(recv, pos + 4, 4));
                                    ldo.setPowerSavingSleepTimeIndex(Tool.getInt(recv, ofs + schedulableDataOffset + 6,
                                            1));
                                    break;

                                case 3:
                                    ldo.setPowerSavingIdleIdentifier(Tool.getInt(recv, pos + 4, 4));
                                    ldo.setPowerSavingIdleTimeIndex(Tool.getInt(recv, ofs + schedulableDataOffset + 6,
                                            1));
                                    break;
                            }
                        }
                    }
                }

                ofs += tmp;
            }
        }
    }

    public synchronized void setMediaScanSchedule(int sch_period, int sch_frequency, boolean sch_enable,
            long sch_startTime, int sch_enddate, boolean pauseOnIo, int scanPriority, int corr, int[] tnp) throws AgentException, EIException {
        byte[] para = cmd.setMediaScanSchedule(scanPriority, corr, pauseOnIo, tnp);
        byte[] input, output = new byte[8];

        input = cmd.setScheduledTask(sch_period, sch_frequency, sch_enable, sch_startTime, sch_enddate, para);

        agent.ndPassThrough(input, output, deviceID);
        chkStatus(output);
    }

    /**
     * The current sequence number must be read right before the set request and passed into it.
     */
    public synchronized void setPowerSaving(int sch_enddate, int idleTime, int sleepTime, int hour_in, int[] ldn) throws AgentException, EIException {

        byte[] cdb = new byte[12], header = new byte[16];
        Tool.setValue(cdb, 0x00, 0, 4);
        Tool.setValue(cdb, 0x00, 4, 4);
        Tool.setValue(cdb, 0x00, 8, 4);
        byte[] req = cmd.getScheduledTask(0, cdb);
        agent.ndPassThrough(req, header, deviceID);
        chkStatus(header);
        int schSetSeqNum = Tool.getInt(header, 8, 4);

        byte[] para = cmd.setPowerSaving(idleTime, sleepTime, hour_in, ldn);
        byte[] input, output = new byte[8];

        input = cmd.setPowerSavingTask(schSetSeqNum, sch_enddate, para);

        agent.ndPassThrough(input, output, deviceID);
        chkStatus(output);
    }

    /**
     * Request layout is 4 zero bytes, a one-byte drive count, the strip value, a flag byte, a zero
     * byte, then one 4-byte drive ID per drive from offset 8.
     */
    public synchronized LogicalVolume createAndGetLogicalVolume347(ArrayList drives, int dge, int mirror, int strip, int span_no) throws
                                                                                                                                 AgentException, EIException {
        // For example, 3 drives give a 20-byte request.
        byte[] input = new byte[drives.size() * 4 + 8], output = new byte[12];

        Tool.setValue(input, 0x00, 0, 4);
        Tool.setValue(input, drives.size(), 4, 1);
        // The strip value is sent only when support351FW is set; otherwise byte 5 stays 0.
        if (!this.support351FW) {
            Tool.setValue(input, 0x00, 5, 1);
        }
        else {
            Tool.setValue(input, strip, 5, 1);
        }
        // dge starts at bit 5 and mirror sits at bit 7, so dge=1 and mirror=1 give 0xA0.
        Tool.setValue(input, dge << 5 | mirror << 7, 6, 1);
        Tool.setValue(input, 0x00, 7, 1);

        for (int i = 0; i < drives.size(); i++) {
            Tool.setValue(input, ((LogicalDrive) drives.get(i)).getLogicalDriveID(), 8 + 4 * i, 4);
        }

        byte[] req = cmd.setLogicalVolume(input);
        agent.ndPassThrough(req, output, deviceID);
        chkStatus(output);
        LogicalVolume347 result = null;
        {
            // The new volume's ID is at byte 8 of the reply and is used to query its full
            // description.
            long ld = Tool.getLong(output, 8, 4);
            byte[] cdbquery = new byte[108];
            getLogicalVolume(ld, cdbquery);
            result = new LogicalVolume347(Tool.shiftByte(cdbquery, 8), this);
            // Adding the new volume to object list 13 makes it visible in dataManager without a
            // full reload.
            dataManager.getEIObjects(13).add(result);
        }
        return result;
    }
}
