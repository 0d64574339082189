package jalterix;
import jalterix.data.DataManager;
import jalterix.data.EIObject;
import jalterix.data.HostDriveStatisticsPage_RWCount;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalDrive342;
import jalterix.data.LogicalDrive347;
import jalterix.data.LogicalVolume;
import jalterix.data.LogicalVolume347;
import jalterix.data.LogicalVolume349;
import jalterix.data.PAGE31;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.Iterator;
import tool.Tool;

/**
 * Holds one array or enclosure reached through the agent. Its component objects are cached in
 * dataManager under integer keys: 12 for logical drives, 13 for logical volumes and 15 for deleted
 * logical drives. Every command is passed through with this deviceID.
 */
public class Device implements Cloneable {
    public int uid;
    public int deviceID;
    Agent agent;
    CreateEICmd cmd;
    public DataManager dataManager = new DataManager();

    public boolean support347FW = false;

    public boolean support348FW = false;

    public boolean support349FW = false;


    // Initializes the objects of all components within the array/enclosure.
    public void initAllData() throws AgentException, EIException {
        // Controller pages are loaded first, and the firmware flags are read later by the drive
        // and volume loaders.
        initControllerPagesData();

        initLDOpProperty(false);

        initAllChannels();

        initPeripheralDevice();

        initAllSAFTEDevices();

        initAllDisks();

        initAllLogicalDrives();

        if (supportLGHostOnlining()) {
            initAllDeletedLDs();
        }
        initAllLogicalVolumes();

        // register() runs only after drives and volumes have been loaded.
        register();
        try {
            initObjInterfaceIdentifierCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            initAllSASAndBASAndBAT();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isVolCopySupported_EI())
            initAllSMSAndSMP();

        try {
            preLoadPageDataValueList();
            preLoadHostSideValueList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            initAllHostLuns();
            initWWNs();
            getAllISCSIHostAttribute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            initAllMediaExtentId(); // Init Media Extent ID

            initRemoteMediaExtents();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These keys only label the debug output.
        Tool.printDebugMsg("Device: " + uid + ",SASs: " + dataManager.getEIObjects(20));
        Tool.printDebugMsg("Device: " + uid + ",BASs: " + dataManager.getEIObjects(22));
        Tool.printDebugMsg("Device: " + uid + ",BATs: " + dataManager.getEIObjects(23));
        Tool.printDebugMsg("Device: " + uid + ",SMS: " + dataManager.getEIObjects(31));
        Tool.printDebugMsg("Device: " + uid + ",SMP: " + dataManager.getEIObjects(32));


    }

    /**
     * Returns at once when host onlining is unsupported, so callers may call it without checking.
     */
    public synchronized void initAllDeletedLDs() throws AgentException, EIException {
        if (!supportLGHostOnlining()) {
            return;
        }
        ArrayList deletedLdList = new ArrayList();
        // Deleted drives are listed with argument -1, while active drives use 0.
        long[] deletedLDIDList = getLogicalDriveList(-1);
        byte[] tempInAdpBuf = new byte[256];
        byte[][] cmds;
        int i;
        if (isSupportBatchEICmd()) {
            cmds = new byte[deletedLDIDList.length][];
            for (i = 0; i < cmds.length; i++) {
                cmds[i] = this.cmd.getLogicalDrive347(deletedLDIDList[i]);
            }
            byte[][] responses = executeBatchEICmd(cmds);
            for (i = 0; i < responses.length; i++) {
                try {
                    chkStatus(responses[i]);
                } catch (EIException e) {
                    continue;
                }

                // Deleted entries are always parsed as LogicalDrive347, whatever the firmware
                // flags say.
                LogicalDrive347 deleteLd = new LogicalDrive347(Tool.shiftByte(responses[i], 8), this);
                deletedLdList.add(deleteLd);
            }
        } else {
            for (i = 0; i < deletedLDIDList.length; ++i) {
                try {
                    getLogicalDrive347(deletedLDIDList[i], tempInAdpBuf);
                } catch (EIException e) {
                    continue;
                }

                LogicalDrive347 deleteLd = new LogicalDrive347(Tool.shiftByte(tempInAdpBuf, 8), this);
                deletedLdList.add(deleteLd);
            }
        }

        // initDeletedLdMember runs after the list is stored under key 15.
        this.dataManager.addData(15, deletedLdList);
        initDeletedLdMember();

    }

    public synchronized void initAllLogicalDrives() throws AgentException, EIException {
        ArrayList lberyList = new ArrayList();
        long[] lbreyIDList = getLogicalDriveList(0);
        byte[] tempInAdpBuf = new byte[256];
        LogicalDrive lbery;
        byte[][] cmds = new byte[lbreyIDList.length][];
        int i;
        if (isSupportBatchEICmd()) {
            if (support347FW) {
                int cmdIndex = 0;
                for (i = 0; i < cmds.length; i++) {
                    // ID 0 is never queried in batch mode, so commands are packed toward the front
                    // of the array.
                    if (lbreyIDList[i] != 0) {
                        cmds[cmdIndex] = this.cmd.getLogicalDrive347(lbreyIDList[i]);
                        cmdIndex++;
                    }
                }
            } else {
                int cmdIndex = 0;
                for (i = 0; i < cmds.length; i++) {
                    if (lbreyIDList[i] != 0) {
                        cmds[cmdIndex] = this.cmd.getLogicalDrive342(lbreyIDList[i]);
                        cmdIndex++;
                    }
                }
            }
            // An entry whose status check fails is dropped without notice. A failed partition
            // update is logged, but the drive is still added to the list.
            byte[][] responses = executeBatchEICmd(cmds);
            for (i = 0; i < responses.length; i++) {
                try {
                    chkStatus(responses[i]);
                } catch (EIException e) {
                    continue;
                }

                if (support347FW) {
                    lbery = new LogicalDrive347(Tool.shiftByte(responses[i], 8), this);
                } else {
                    lbery = new LogicalDrive342(Tool.shiftByte(responses[i], 8), this);
                }

                try {
                    updatePartitionData(lbery, ((LogicalDrive) lbery).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Tool.printDebugMsg(e);
                }

                lberyList.add(lbery);
            }

        } else {
            for (i = 0; i < lbreyIDList.length; ++i) {
                try {
                    if (support347FW)
                        getLogicalDrive347(lbreyIDList[i], tempInAdpBuf);
                    else {
                        getLogicalDrive342(lbreyIDList[i], tempInAdpBuf);
                    }
                } catch (EIException e) {
                    continue;
                }


                if (support347FW) {
                    lbery = new LogicalDrive347(Tool.shiftByte(tempInAdpBuf, 8), this);
                } else {
                    lbery = new LogicalDrive342(Tool.shiftByte(tempInAdpBuf, 8), this);
                }


                try {
                    updatePartitionData(lbery, ((LogicalDrive) lbery).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Tool.printDebugMsg(e);
                }

                lberyList.add(lbery);
            }


        }

        // The active list must be stored before deleted drives are loaded.
        this.dataManager.addData(12, lberyList);
        initAllDeletedLDs();

    }

    public synchronized void initAllLogicalVolumes() throws AgentException, EIException {
        ArrayList lbervyList = new ArrayList();
        long[] lbervyIDList = getLogicalVolumeList();

        byte[][] cmds = new byte[lbervyIDList.length][];
        int i;
        if (isSupportBatchEICmd()) {
            if (!support349FW) {
                for (i = 0; i < cmds.length; i++) {
                    cmds[i] = this.cmd.getLogicalVolume(lbervyIDList[i]);
                }
            } else {
                for (i = 0; i < cmds.length; i++) {
                    cmds[i] = this.cmd.getLogicalDrive347(lbervyIDList[i]);
                }
            }
            byte[][] responses = executeBatchEICmd(cmds);
            for (i = 0; i < responses.length; i++) {
                try {
                    chkStatus(responses[i]);
                } catch (EIException e) {
                    continue;
                }

                EIObject lbery;
                if (!support349FW) {
                    lbery = new LogicalVolume347(Tool.shiftByte(responses[i], 8), this);
                } else {
                    lbery = new LogicalVolume349(Tool.shiftByte(responses[i], 8), this);
                    // On 349 firmware the volume is fetched with the logical drive command, so bit
                    // 0x80 of byte 3 of the parsed entry must be set. If it is not, the whole load
                    // stops with code 98, unlike a bad status, which only skips that entry.
                    if ((Tool.getInt(lbery.source, 3, 1) & 0x80) != 128) {
                        throw new EIException(98, "Get Logical Volume 349, the return entry is LD !");
                    }
                }

                try {
                    updatePartitionData(lbery, ((LogicalVolume) lbery).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Tool.printDebugMsg(e);
                }

                lbervyList.add(lbery);
            }
        } else {
            for (i = 0; i < lbervyIDList.length; ++i) {
                byte[] tempInAdpBuf;
                try {
                    if (!support349FW) {
                        // The buffer is sized per firmware: 108 bytes for the volume command, 132
                        // for the 349 drive command. The entry starts after an 8-byte header.
                        tempInAdpBuf = new byte[108];
                        getLogicalVolume(lbervyIDList[i], tempInAdpBuf);
                    } else {
                        tempInAdpBuf = new byte[132];
                        getLogicalDrive347(lbervyIDList[i], tempInAdpBuf);
                    }

                } catch (EIException e) {
                    continue;
                }

                EIObject lbery;
                if (!support349FW) {
                    lbery = new LogicalVolume347(Tool.shiftByte(tempInAdpBuf, 8), this);
                } else {
                    lbery = new LogicalVolume349(Tool.shiftByte(tempInAdpBuf, 8), this);
                    if ((Tool.getInt(lbery.source, 3, 1) & 0x80) != 128) {
                        throw new EIException(98, "Get Logical Volume 349, the return entry is LD !");
                    }
                }

                try {
                    updatePartitionData(lbery, ((LogicalVolume) lbery).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    Tool.printDebugMsg(e);
                }

                lbervyList.add(lbery);

            }


        }

        this.dataManager.addData(13, lbervyList);

    }

    public synchronized byte[] getDiskReserveSpaceValueList(int channelID, int targetID, int lunID) throws AgentException, EIException {
        byte[] adpBuf = new byte[512];
        byte[] innerCmd = {0x12, 0x00, 0x00, 0x00};

        byte[] cmdBuf = cmd.setDisk(channelID, targetID, lunID, innerCmd);
        this.agent.ndPassThrough(cmdBuf, adpBuf, this.deviceID);
        chkStatus(adpBuf);

        // The full 512-byte buffer is returned, header included, so callers index past it.
        return adpBuf;
    }

    public synchronized void setStatistics(boolean b) throws AgentException, EIException {
        // 66 is 0x42. Passing true also sets 0x80, giving 194 (0xC2).
        int flags = 66;
        if (b) {
            flags |= 0x80;
        }
        setResetStatistics(0, flags);
    }

    public synchronized void setStatistics(boolean b, byte timeOut) throws AgentException, EIException {
        int flags = 66;
        if (b) {
            flags |= 0x80;
        }

        setResetStatistics(0, flags, timeOut);
    }

    public synchronized HostDriveStatisticsPage_RWCount getHostDriveStatisticPages_RWCount(boolean readOrWrite) throws AgentException, EIException {
        byte[] adpBuf = new byte[276];
        int pageCode = 2;
        byte[] type1 = new byte[8];
        byte[] pageValues = {-1, -1, -1, -1, 0, 0, 0, 0};
        // True reads page 2 with the first four mask bytes set to 0xFF. False reads page 3 with
        // the last four set. The initial values above are always replaced.
        if (readOrWrite) {
            pageCode = 2;
            pageValues = new byte[]{-1, -1, -1, -1, 0, 0, 0, 0};
            type1 = new byte[]{-32, 1, 0, 0, 0, 0, 0, 0};
        } else {
            pageCode = 3;
            pageValues = new byte[]{0, 0, 0, 0, -1, -1, -1, -1};
            type1 = new byte[]{-16, 0, 0, 0, 0, 0, 0, 0};
        }
        getStatistics(pageCode, 8, 1, pageValues, type1, adpBuf);

        // Counter data starts after a 20-byte header.
        HostDriveStatisticsPage_RWCount ret = new HostDriveStatisticsPage_RWCount(Tool.shiftByte(adpBuf, 20), readOrWrite);
        return ret;
    }

    public synchronized HostDriveStatisticsPage_RWCount getHostDriveStatisticPages_RWCount(boolean readOrWrite, boolean isNotReset) throws AgentException, EIException {
        byte[] adpBuf = new byte[276];
        int pageCode = 2;
        byte[] type1 = new byte[8];
        byte[] pageValues = {-1, -1, -1, -1, 0, 0, 0, 0};
        if (readOrWrite) {
            pageCode = 2;
            pageValues = new byte[]{-1, -1, -1, -1, 0, 0, 0, 0};
            type1 = new byte[]{-32, 1, 0, 0, 0, 0, 0, 0};
        } else {
            pageCode = 3;
            pageValues = new byte[]{0, 0, 0, 0, -1, -1, -1, -1};
            type1 = new byte[]{-16, 0, 0, 0, 0, 0, 0, 0};
        }

        // The last byte sent is 0 when isNotReset is true and 2 otherwise.
        if (isNotReset) {
            getStatistics(pageCode, 8, 1, pageValues, type1, adpBuf, (byte) 0);
        } else {
            getStatistics(pageCode, 8, 1, pageValues, type1, adpBuf, (byte) 2);
        }

        HostDriveStatisticsPage_RWCount ret = new HostDriveStatisticsPage_RWCount(Tool.shiftByte(adpBuf, 20), readOrWrite);
        return ret;
    }

    public synchronized int getDirtyCacheBlock() throws AgentException, EIException {
        byte[] adpBuf = new byte[32];
        getControllerConfiguration(3, 1, adpBuf);
        // Configuration page 3 is parsed from offset 12.
        PAGE31 tempPage31 = new PAGE31(Tool.shiftByte(adpBuf, 12), this);
        return tempPage31.getDirtyCacheBlock();
    }

    public synchronized long[] getLogicalVolumeList() throws AgentException, EIException {
        byte[] adpBuf = new byte[1024];
        byte[] inCmdBuf = this.cmd.getLogicalVolumeList();
        this.agent.ndPassThrough(inCmdBuf, adpBuf, this.deviceID);
        chkStatus(adpBuf);

        // The count comes from a single byte, so at most 255 IDs are read.
        int lvieNum = Tool.getInt(adpBuf, 8, 1);

        long[] lvieyList = new long[lvieNum];
        for (int i = 0; i < lvieNum; ++i) {
            // Each ID is 4 bytes starting at offset 12, so entry i sits at 12 + 4i. For example,
            // the third ID is at 20.
            long lvie = Tool.getLong(adpBuf, 12 + i * 4, 4);
            lvieyList[i] = lvie;
        }

        return lvieyList;
    }

    public synchronized void getLogicalVolume(long logicalVolumeID, byte[] outAdpBuf) throws AgentException, EIException {
        // ID 0 is rejected with code 98 before any command is sent.
        if (logicalVolumeID == 0L)
            throw new EIException(98);
        byte[] inCmdBuf = this.cmd.getLogicalVolume(logicalVolumeID);
        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalDriveName(Object lbery, String name) throws AgentException, EIException {
        boolean isLD = false;
        int nameLen = -1;
        if ((lbery instanceof LogicalDrive)) {
            nameLen = ((LogicalDrive) lbery).getIntValue("LogicalDriveNameMaximumLength");
            isLD = true;
        } else {
            nameLen = ((LogicalVolume) lbery).getIntValue("LogicalDriveNameMaximumLength");
        }

        // The length check counts characters, and a name exactly at the maximum is accepted. A
        // null name fails here with a NullPointerException.
        if (name.length() > nameLen) {
            throw new AgentException(51, "Size of LogicalDrive Name has exceeds " + nameLen + " characters.");
        }

        // The layout is three 4-byte header fields followed by the name bytes from offset 12. A
        // 5-character name gives a 17-byte buffer.
        byte[] inAdpBuf = new byte[12 + name.length()];
        byte[] outAdpBuf = new byte[8];
        Tool.setValue(inAdpBuf, 8, 0, 4);
        Tool.setValue(inAdpBuf, 0, 4, 4);
        Tool.setValue(inAdpBuf, name.length(), 8, 4);
        Tool.setValue(inAdpBuf, name.getBytes(), 12, name.length());

        // The second argument is 2 on 348 firmware and 1 otherwise. Every setLogicalDrive call in
        // this class follows the same rule.
        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, isLD ? ((LogicalDrive) lbery).getLogicalDriveID() : ((LogicalVolume) lbery).getId(), inAdpBuf);

        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalDriveWritePolicy(Object lbery, int arg) throws AgentException, EIException {
        boolean isLD = false;
        if ((lbery instanceof LogicalDrive)) {
            isLD = true;
        }

        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];


        if (!this.support348FW) {
            Tool.setValue(inAdpBuf, 4, 0, 4);
            Tool.setValue(inAdpBuf, 32800, 4, 4);
            // Before 348 firmware the argument is shifted into bit 5 upward, so arg 1 becomes 32
            // and arg 2 becomes 64. On 348 firmware it is sent as given.
            Tool.setValue(inAdpBuf, arg << 5, 8, 4);
        } else {
            Tool.setValue(inAdpBuf, 11, 0, 4);
            Tool.setValue(inAdpBuf, 0x3, 4, 4);
            Tool.setValue(inAdpBuf, arg, 8, 4);
        }

        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, isLD ? ((LogicalDrive) lbery).getLogicalDriveID() : ((LogicalVolume) lbery).getId(), inAdpBuf);

        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized int undeleteLogicalDrive(LogicalDrive ld) throws AgentException, EIException {
        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];
        Tool.setValue(inAdpBuf, 17, 0, 4);
        Tool.setValue(inAdpBuf, 4, 4, 4);
        Tool.setValue(inAdpBuf, 0, 8, 4);

        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, ld.getId(), inAdpBuf);

        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);
        // The drive is removed from the cached deleted list (key 15) whatever status comes back.
        // Only the 2-byte status at offset 4 tells the caller the outcome.
        this.dataManager.getEIObjects(15).remove(ld);

        return Tool.getInt(outAdpBuf, 4, 2);
    }

    public synchronized int setLogicalDriveOffline(int ldID) throws AgentException, EIException {
        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];

        Tool.setValue(inAdpBuf, 17, 0, 4);
        Tool.setValue(inAdpBuf, 2, 4, 4);
        Tool.setValue(inAdpBuf, 2, 8, 4);

        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, ldID, inAdpBuf);

        // No status check is made here. The caller gets the 2-byte status word from offset 4 and
        // must judge it.
        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);

        return Tool.getInt(outAdpBuf, 4, 2);
    }

    public synchronized int setLogicalDriveOnline(int ldID) throws AgentException, EIException {
        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];
        Tool.setValue(inAdpBuf, 17, 0, 4);
        Tool.setValue(inAdpBuf, 3, 4, 4);
        Tool.setValue(inAdpBuf, 0, 8, 4);
        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, ldID, inAdpBuf);
        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);

        return Tool.getInt(outAdpBuf, 4, 2);
    }

    public synchronized int clearLogicalDriveState(int ldID) throws AgentException, EIException {
        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];

        Tool.setValue(inAdpBuf, 17, 0, 4);
        Tool.setValue(inAdpBuf, 3, 4, 4);
        Tool.setValue(inAdpBuf, 3, 8, 4);

        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, ldID, inAdpBuf);
        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);

        return Tool.getInt(outAdpBuf, 4, 2);
    }

    public synchronized void deleteLogicalDrive(LogicalDrive ld) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        byte[] inCmdBuf = this.cmd.deleteLogicalDrive(ld.getLogicalDriveID());
        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);

        // Removal is by matching getId, not by object identity, and stops at the first match.
        Iterator it2 = this.dataManager.getEIObjects(12).iterator();
        while (it2.hasNext()) {
            LogicalDrive lei = (LogicalDrive) it2.next();
            if (lei.getId() == ld.getId()) {
                it2.remove();
                break;
            }
        }
    }

    public synchronized void abortLogicalDrive(LogicalDrive ld) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        byte[] cmdBuf = this.cmd.abortLogicalDrive(ld.getLogicalDriveID());
        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);

        // This removal relies on the list's equals. deleteLogicalDrive matches by ID instead.
        this.dataManager.getEIObjects(12).remove(ld);
    }

    public synchronized void shutdownLogicalDrive(int ldID) throws AgentException, EIException {
        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];
        Tool.setValue(inAdpBuf, 5, 0, 4);
        Tool.setValue(inAdpBuf, 128, 4, 4);
        Tool.setValue(inAdpBuf, 128, 8, 4);

        byte[] cmdBuf = this.cmd.shutdownLogicalDrive(ldID, inAdpBuf);
        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setDiskMediaScanAbort(int LDID) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        byte[] cmdBuf = this.cmd.deleteLogicalDrive(LDID);
        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalDriveAssignController(Object lbery, int ctrlID) throws AgentException, EIException {
        boolean isLD = false;
        if ((lbery instanceof LogicalDrive)) {
            isLD = true;
        }

        byte[] inAdpBuf = new byte[12];
        byte[] outAdpBuf = new byte[8];

        if (!this.support348FW) {
            Tool.setValue(inAdpBuf, 4, 0, 4);
            Tool.setValue(inAdpBuf, 128, 4, 4);
            // ctrlID 1 becomes 128, the same value written at offset 4, and ctrlID 0 becomes 0.
            Tool.setValue(inAdpBuf, ctrlID << 7, 8, 4);
        } else {
            Tool.setValue(inAdpBuf, 11, 0, 4);
            Tool.setValue(inAdpBuf, 12, 4, 4);
            // On 348 firmware, controller 0 sends 8 and any other ID sends 12.
            Tool.setValue(inAdpBuf, ctrlID == 0 ? 8 : 12, 8, 4);
        }

        byte[] inCmdBuf = this.cmd.setLogicalDrive(0, this.support348FW ? 2 : 1, isLD ? ((LogicalDrive) lbery).getLogicalDriveID() : ((LogicalVolume) lbery).getId(), inAdpBuf);

        this.agent.ndPassThrough(inCmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }


    public synchronized void setLogicalDriveExpand(LogicalDrive ld, long newExpandSize, boolean isLDSizeFormat) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        int XROffsetInBuf = -1;
        long RAIDOffset = 0xFFFF_FFFF_FFFF_FFFFL;
        int ldID = ld.getId();
        // The size is shifted left 11 bits, which multiplies it by 2048. For example, 10 becomes
        // 20480.
        byte[] cmdBuf = this.cmd.expandLogicalDrive(true, ldID, newExpandSize << 11, isLDSizeFormat);

        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalDriveExpandAbort(Object lbervy) throws AgentException, EIException {
        boolean isLD = false;
        if ((lbervy instanceof LogicalDrive)) {
            isLD = true;
        }

        byte[] outAdpBuf = new byte[8];
        byte[] cmdBuf = this.cmd.LogicalDriveExpandAbort(isLD ? ((LogicalDrive) lbervy).getLogicalDriveID() : ((LogicalVolume) lbervy).getId());

        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized int getLogicalDriveExpandCompletedStatus(LogicalDrive lbery) throws AgentException, EIException {
        byte[] adpBuf = new byte[32];
        byte[] cmdBuf = this.cmd.completedLogicalDrive(lbery.getLogicalDriveID());

        this.agent.ndPassThrough(cmdBuf, adpBuf, this.deviceID);
        // A status word of 1 at offset 4 returns -1 before the status check runs, so callers must
        // test for -1 first.
        if (Tool.getInt(adpBuf, 4, 2) == 1) {
            return -1;
        } else {
            chkStatus(adpBuf);
            int NV = 8;
            // When bit 0 of byte 7 is set, eight extra bytes come before the two 4-byte counters,
            // so they start at 16 instead of 8.
            if ((Tool.getInt(adpBuf, 7, 1) & 0x1) > 0) {
                NV += 8;
            }

            int sum = Tool.getInt(adpBuf, NV, 4);

            NV += 4;
            int left = Tool.getInt(adpBuf, NV, 4);

            // The result is floor(100 * left / sum). For example, sum 200 and left 50 gives 25.
            int result = (int) Math.floor(100.0F * ((float) left / sum));

            return result;
        }
    }

    public synchronized void setLogicalDriveAddDisks(LogicalDrive lbery, ArrayList disksList) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        byte[] cmdBuf = this.cmd.LogicalDriveAddDisks(lbery.getLogicalDriveID(), disksList);

        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        // The raw response is dumped before the status check so it is visible even when the check
        // throws.
        Tool.printHexBytes(outAdpBuf, "setLogicalDriveAddDisks o");
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalVolumeMigrate(LogicalVolume lbervy, int currentStripeSize, int currentRAIDLevel, ArrayList disksList) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        byte[] cmdBuf = this.cmd.LogicalVolumeMigrate(lbervy.getId(), lbervy.getStripeIndex(), lbervy.getLvRaidLev(), currentStripeSize, currentRAIDLevel, lbervy.getSize(), disksList);

        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }

    public synchronized void setLogicalDriveMigrateConti(LogicalDrive lbervy) throws AgentException, EIException {
        byte[] outAdpBuf = new byte[8];
        byte[] cmdBuf = this.cmd.LogicalDriveRebuildMigrateConti(lbervy.getLogicalDriveID());

        this.agent.ndPassThrough(cmdBuf, outAdpBuf, this.deviceID);
        chkStatus(outAdpBuf);
    }
}
