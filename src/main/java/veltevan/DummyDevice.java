package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.EIObject;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.PAGE110;
import jalterix.data.PAGE52;
import jalterix.data.RemoteMediaExtent;
import jalterix.data.ScheduleDescriptor;
import jalterix.data.SnapVol;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.SnapshotCmd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import ndmp.data.Schedule;
import ndmp.data.nEvent;
import peltarel.data.DataServer;
import tool.Tool;
import veltevan.logicalDrive.LDIssue;
import veltevan.message.EvtPane;
import veltevan.snapshot.ScheduleAgentPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.sound.AlertSound;
import veltevan.view.EnvironmentPane;
import veltevan.view.FrontViewPane;

/**
 * The GUI's model of one controller. It wraps the jalterix.Device in realDevice, builds the Dummy*
 * wrappers (channels, drives, logical drives and volumes, LUNs, data service objects, tasks) from
 * the device's data, and keeps the list and table models the panes show. Changes are made through
 * realDevice; the wrappers register themselves in the maps below as they are built.
 */
public class DummyDevice implements Observer {
    /**
     * Null in the demo form, where any method that reads it without a check throws
     * NullPointerException.
     */
    public Device realDevice;
    public MainFrame mainFrame;

    /** Address the controller was reached at, and the password given at login. */
    public String ip = "";
    public String loginPassword = "";

    /** Prompt window opened for this device's controller password, if any; closed with the frame. */
    public java.awt.Window panPw;

    public DummyParameter ctlrParameter;
    public DummyJobPool JobPool;
    public DataServer dataServer;
    public boolean connectedNdmpServer = false;

    // feature flags read from the device
    public boolean supportSnapshot = false;
    public boolean supportPowerSaving = false;
    public boolean supportTaskSchedule = true;
    public boolean supportNewLicenseType = false;
    public HashMap globalAttributeMap;

    // licence days: 0 never expires, 65534 expired, 65535 not available
    private int dataServiceExpiredDay = 65535;
    private int volCopyExpiredDay = 65535;
    private int mpioExpiredDay = 65535;
    private int remoteExpiredDay = 65535;
    private int vvExpiredDay = 65535;

    // enclosure view, taken from realDevice
    public int numOfTab = 1;
    /**
     * One entry per tab of the enclosure view. Replaced by the device's arrays on each drive
     * rebuild.
     */
    public int[] numOfRow = new int[1];
    public int[] numOfCol = new int[1];
    public int[] rotate_angel = new int[1];
    public jalterix.view.model.ParseDef[] modelDef;
    /**
     * Indexed [tab][row][column]. A cell with a negative id is a slot the view does not use.
     */
    public SlotInfor[][][] idMap = new SlotInfor[1][0][0];
    /**
     * Recounted on each drive rebuild.
     */
    public int i2cTotal = 0;
    public List JBODs = new ArrayList();

    /** One slot of the enclosure view: the channel and SCSI id of the drive shown there. */
    public static class SlotInfor {
        public int chl;
        public int id;

        public SlotInfor(int c, int i) {
            chl = c;
            id = i;
        }
    }

    // channels by physical channel number
    public HashMap HCs = new HashMap();
    public HashMap DCs = new HashMap();
    public HashMap RCs = new HashMap();
    public HashMap DRCs = new HashMap();

    // drives by slot
    public HashMap drives = new HashMap();

    // logical drives and volumes by upper-case hex id
    public ConcurrentHashMap LDs = new ConcurrentHashMap();
    public ConcurrentHashMap LVs = new ConcurrentHashMap();
    public ConcurrentHashMap DeletedLDs = new ConcurrentHashMap();
    public final Object LV_Lock_Object = new Object();

    // data service objects by hex uid
    public ConcurrentHashMap SASs = new ConcurrentHashMap();
    public ConcurrentHashMap SASMEs = new ConcurrentHashMap();
    public ConcurrentHashMap BASs = new ConcurrentHashMap();
    public ConcurrentHashMap BATs = new ConcurrentHashMap();
    public ConcurrentHashMap SMSs = new ConcurrentHashMap();
    public ConcurrentHashMap SMPs = new ConcurrentHashMap();
    public ConcurrentHashMap REMOTEDISKs = new ConcurrentHashMap();
    public ConcurrentHashMap REMOTEEXTENTIDs = new ConcurrentHashMap();

    // scheduled tasks by identifier
    public HashMap tasks = new HashMap();
    /**
     * Set from the controller by initTasks, and 0 until then.
     */
    public int taskMaxCount = 0;

    public ArrayList WNs = new ArrayList();
    public ArrayList IQNs = new ArrayList();
    public Vector iscsiDiscoveryList = new Vector();

    // snapshot agent and schedule agent data
    public ArrayList schedules = new ArrayList();
    public ArrayList ScheduleEventList = new ArrayList();
    public HashMap disk2ld = new HashMap();
    public ArrayList dbsettings = new ArrayList();

    // values offered for the transfer clock of channels without a real channel
    public String[] SyncTxClockValueListScsi = {"2.5", "2.8", "3.3", "4.0", "5.0", "5.8", "6.7", "8.0", "10.0",
            "13.8", "16.6", "20", "33", "40", "80", "160", "320"};
    public int[] SyncTxClockValueListFibre = {0, 32, 16, 8, 4};
    public String[] SyncTxClockValueListATA = {"33", "44", "66", "100", "133"};

    // list models
    public DefaultListModel lstmodChannelList = new DefaultListModel();
    public DefaultListModel lstmodfibreChannelList = new DefaultListModel();
    public DefaultListModel lstmodLdAll = new DefaultListModel();
    public DefaultListModel lstmodLdFreeForLv = new DefaultListModel();
    public DefaultListModel lstmodLdLvAll = new DefaultListModel();
    public DefaultListModel lstmodSASlList = new DefaultListModel();
    public DefaultListModel lstmodSMSAll = new DefaultListModel();

    // column names
    public Vector colBAS = new Vector();
    public Vector colBAT = new Vector();
    public Vector colSMS = new Vector();
    public String[] tableCol_raids;
    public Vector tmodStatisticsColumn = new Vector();

    // table models
    public DefaultTableModel tabmodLds = new ReadOnlyTableModel();
    public DefaultTableModel tabmodDeletedLds = new ReadOnlyTableModel();
    public DefaultTableModel tabmodLvs = new ReadOnlyTableModel();
    public DefaultTableModel tabmodSAS = new ReadOnlyTableModel();
    public DefaultTableModel tabmodMediaExtent = new ReadOnlyTableModel();
    public DefaultTableModel tabmodBAS = new ReadOnlyTableModel();
    public DefaultTableModel tabmodBASForLocalUse = new ReadOnlyTableModel();
    public DefaultTableModel tabmodBasBelongSas = new ReadOnlyTableModel();
    public DefaultTableModel tabmodBAT = new ReadOnlyTableModel();
    public DefaultTableModel tabmodSMS = new ReadOnlyTableModel();
    public DefaultTableModel tabmodCopySMS = new ReadOnlyTableModel();
    public DefaultTableModel tabmodSMP = new ReadOnlyTableModel();
    public DefaultTableModel tabmodVolMirror = new ReadOnlyTableModel();
    public DefaultTableModel tabmodDestSMS = new ReadOnlyTableModel();
    public DefaultTableModel tabmodRemoteDisk = new ReadOnlyTableModel();
    public DefaultTableModel tabmodRemoteExtentID = new ReadOnlyTableModel();
    public DefaultTableModel tabmodIscsiInit = new ReadOnlyTableModel();
    public DefaultTableModel tmodTaskList = new ReadOnlyTableModel();
    public DefaultTableModel tmodStatistics = new ReadOnlyTableModel() {
        // column 0 holds the check box that turns a statistic on or off
        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }

        public Class getColumnClass(int column) {
            if (column == 0)
                return Boolean.class;
            return Object.class;
        }
    };

    /** Panes told about new controller events, keyed by hash code like MainFrame's notify list. */
    private HashMap eventListener = new HashMap();

    /** Seconds per controller statistics tick. */
    private static final float STATISTICS_TICK_PERIOD = 0.1F;
    private static final int MAX_SUPPORT_LD = 32;
    private static final int MAX_DISKS_PER_LD = 128;
    private static final int MAX_PARTITION = 64;

    /**
     * Table models whose cells are changed only through the model, never by editing.
     */
    static class ReadOnlyTableModel extends DefaultTableModel {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }

    public DummyDevice(MainFrame mainFrame, Device realDevice, String ip, String loginPassword) {
        this.mainFrame = mainFrame;
        this.realDevice = realDevice;
        // A null address or password keeps the empty default.
        if (ip != null)
            this.ip = ip;
        if (loginPassword != null)
            this.loginPassword = loginPassword;
        // mainFrame must be set before this, since the column names come from its language file.
        initColumns();
        JobPool = new DummyJobPool(mainFrame);
        dataServer = new DataServer(this.ip);
    }

    /**
     * The demo form (MainFrame.dummyMode): a sample controller with no realDevice, built through the
     * wrappers' sample constructors: two fibre host channels and two SAS drive channels, the
     * default model's enclosure with a drive in each of its first eight slots (channel 2, ids 0 to
     * 7), a RAID 5 logical drive of the first four and a RAID 1 of the next two.
     */
    public DummyDevice(MainFrame mainFrame) throws Exception {
        this(mainFrame, null, "", "");
        ctlrParameter = new DummyParameter();
        for (int ch = 0; ch < 4; ch++) {
            boolean host = ch < 2;
            DummyChannel dc = new DummyChannel(ch, ch, host ? DummyChannel.MODE_HOST : DummyChannel.MODE_DRIVE,
                    new int[] {host ? 112 : 119}, host ? new int[0] : new int[] {120},
                    host ? DummyChannel.TYPE_FIBRE : DummyChannel.TYPE_SAS, DummyChannel.TERMINATION_NONE, 0, 0, this);
            (host ? HCs : DCs).put(new Integer(ch), dc);
        }
        modelDef = new jalterix.view.model.ParseDef[] {new jalterix.view.model.ParseDef(new HashMap(), "")};
        modelDef[0].parseCtlrDef(Device.getSets("defaultModel"));
        int[][] map = modelDef[0].getMap();
        numOfRow[0] = map.length;
        // The map needs at least one row, and every row is taken to be as wide as the first.
        numOfCol[0] = map[0].length;
        idMap = new SlotInfor[1][map.length][map[0].length];
        ArrayList[] members = {new ArrayList(), new ArrayList()};
        for (int r = 0; r < map.length; r++) {
            for (int c = 0; c < map[r].length; c++) {
                int slot = map[r][c];
                // The demo cell has no channel (-1) and the slot number as id, so no cell counts
                // as not used.
                idMap[0][r][c] = new SlotInfor(-1, slot);
                // Slot numbers start at 1: slots 1 to 8 hold a good drive and the rest are empty.
                DummyDrive d = new DummyDrive(slot, this, slot <= 8 ? DummyDrive.STATUS_GOOD : DummyDrive.STATUS_EMPTY);
                if (slot <= 8) {
                    d.logicalChlNum = d.physicakChlNum = 2;
                    // Slots 1 to 8 get SCSI ids 0 to 7.
                    d.scsiID = slot - 1;
                }
                // Slots 1 to 4 go to the first logical drive, and 5 and 6 to the second.
                if (slot <= 6)
                    members[slot <= 4 ? 0 : 1].add(d);
                drives.put(new Integer(slot), d);
            }
        }
        // The wrappers register themselves, so the references are not kept.
        new DummyLD(0x1A2B3C01, 6, 0, 0, 0, 20000, "", 0, members[0], 0, 0, 1, 0, this, false);
        new DummyLD(0x1A2B3C02, 3, 0, 0, 0, 20000, "", 0, members[1], 0, 0, 1, 0, this, false);
    }

    /**
     * Fills the column names of the table models from the language file.
     */
    private void initColumns() {
        MainFrame mf = mainFrame;
        String[] ldCols = {" ",
                mf.getProperty("EvtPaneColumnIndex"),
                mf.getProperty("IdLabel"),
                mf.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel"),
                mf.getProperty("SizeWithUnitLabel_MB"),
                mf.getProperty("maintainLdPanel_LdViewPanel_MigrateStripeSize"),
                mf.getProperty("arrayLdInfoPanel_LdListTableHeader_Status"),
                mf.getProperty("maintainLdPanel_LdViewPanel_LdNameLabel")};
        tabmodLds.setColumnIdentifiers(ldCols);
        // The deleted logical drive table shares the column names of the live one.
        tabmodDeletedLds.setColumnIdentifiers(ldCols);
        tabmodLvs.setColumnIdentifiers(new String[] {" ",
                mf.getProperty("EvtPaneColumnIndex"),
                mf.getProperty("IdLabel"),
                mf.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel"),
                mf.getProperty("SizeWithUnitLabel_MB"),
                mf.getProperty("arrayLdInfoPanel_LdListTableHeader_Status")});
        tabmodSAS.setColumnIdentifiers(new String[] {" ", " ",
                mf.getProperty("configDSSAS_TableHeader_SASID"),
                mf.getProperty("configDSSAS_TableHeader_SASStatus"),
                mf.getProperty("configDSSAS_TableHeader_MaxMediaExtentNo"),
                mf.getProperty("SizeWithUnitLabel_MB")});
        tabmodMediaExtent.setColumnIdentifiers(new String[] {" ", " ",
                mf.getProperty("configDSMediaExtent_TableHeader_Index"),
                mf.getProperty("configDSMediaExtent_TableHeader_MEUID"),
                mf.getProperty("configDSMediaExtent_TableHeader_Status"),
                mf.getProperty("configDSMediaExtent_TableHeader_LogicalOffset"),
                mf.getProperty("configDSMediaExtent_TableHeader_Size")});

        String[] basCols = {" ", " ",
                mf.getProperty("configDS_SnapShot_TableHeader_BASID"),
                mf.getProperty("configDSSAS_TableHeader_SASID"),
                mf.getProperty("configDS_SnapShot_TableHeader_Name"),
                mf.getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID"),
                mf.getProperty("hostLunMapTableHeader_PartitionIndex"),
                mf.getProperty("configDS_SnapShot_TableHeader_BAS_BATCount"),
                mf.getProperty("configDS_SnapShot_TableHeader_BAS_Active"),
                mf.getProperty("configDS_SnapShot_TableHeader_BAS_MapTo"),
                mf.getProperty("configDS_SnapShot_TableHeader_Comment"),
                mf.getProperty("configDS_SnapShot_TableHeader_BAS_MountStatus")};
        for (int i = 0; i < basCols.length; i++)
            colBAS.add(basCols[i]);
        // The three BAS tables share one column Vector.
        tabmodBAS.setColumnIdentifiers(colBAS);
        tabmodBASForLocalUse.setColumnIdentifiers(colBAS);
        tabmodBasBelongSas.setColumnIdentifiers(colBAS);

        // ScheduleAgentPane relies on the activation and last-change times at 6 and 7
        String[] batCols = {" ", " ",
                mf.getProperty("configDS_SnapShot_TableHeader_BAT_ActSeqNum"),
                mf.getProperty("configDS_SnapShot_TableHeader_BATID"),
                mf.getProperty("configDS_SnapShot_TableHeader_BASID"),
                mf.getProperty("configDS_SnapShot_TableHeader_Name"),
                mf.getProperty("configDS_SnapShot_TableHeader_BAT_Time_Active"),
                mf.getProperty("configDS_SnapShot_TableHeader_BAT_Time_LastModify"),
                mf.getProperty("configDS_SnapShot_TableHeader_BAT_MapTo"),
                mf.getProperty("configDS_SnapShot_TableHeader_Comment")};
        for (int i = 0; i < batCols.length; i++)
            colBAT.add(batCols[i]);
        tabmodBAT.setColumnIdentifiers(colBAT);

        String[] smsCols = {" ", " ",
                mf.getProperty("SplitMirror_SMSTable_SMS_Id"),
                mf.getProperty("SplitMirror_SMSTable_LDLV_Id"),
                mf.getProperty("SplitMirror_SMSTable_PartitionIdx"),
                mf.getProperty("SplitMirror_SMSTable_SAS_Id")};
        for (int i = 0; i < smsCols.length; i++)
            colSMS.add(smsCols[i]);
        tabmodSMS.setColumnIdentifiers(colSMS);
        tabmodCopySMS.setColumnIdentifiers(new String[] {" ", " ",
                mf.getProperty("SplitMirror_LabelName"),
                mf.getProperty("SplitMirror_SMPTable_SrcSMSId"),
                mf.getProperty("SplitMirror_SMPTable_DestSMSId"),
                mf.getProperty("SplitMirror_SMSTable_SMS_Id"),
                mf.getProperty("volumeCopyMirrorPane_table_LDLV_Name"),
                mf.getProperty("volumeCopyMirrorPane_table_PartitionIdx"),
                " ", " ", " "});

        String[] smpCols = {" ", " ", " ",
                mf.getProperty("SplitMirror_SMPTable_SMPId"),
                mf.getProperty("SplitMirror_SMPTable_SrcSMSId"),
                mf.getProperty("SplitMirror_SMPTable_DestSMSId"),
                mf.getProperty("SplitMirror_SMPTable_CreationTime"),
                mf.getProperty("SplitMirror_SMPTable_SplitTime"),
                mf.getProperty("SplitMirror_SMPTable_SyncCommenceTime"),
                mf.getProperty("SplitMirror_SMPTable_SyncCompleteTime")};
        // The three pair tables share one column array.
        tabmodSMP.setColumnIdentifiers(smpCols);
        tabmodVolMirror.setColumnIdentifiers(smpCols);
        tabmodDestSMS.setColumnIdentifiers(smpCols);

        tabmodRemoteDisk.setColumnIdentifiers(new String[] {" ",
                mf.getProperty("RemoteReplication_Label_RemoteMeDeviceUID"),
                mf.getProperty("RemoteReplication_Label_RemoteMeLogicalVolumeID"),
                mf.getProperty("RemoteReplication_Label_RemoteMePartIdx"),
                mf.getProperty("RemoteReplication_Label_RemoteMeCapacity")});
        tabmodRemoteExtentID.setColumnIdentifiers(new String[] {" ",
                mf.getProperty("RemoteReplication_Label_RemoteMeLogicalDriveID"),
                mf.getProperty("RemoteReplication_Label_RemoteMePartIdx")});
        tabmodIscsiInit.setColumnIdentifiers(new String[] {" ",
                mf.getProperty("hostLunMapTableHeader_ISCSAliasName"),
                mf.getProperty("hostLunMapTableHeader_ISCSIIQN"),
                mf.getProperty("hostLunMapTableHeader_ISCSIUserName"),
                mf.getProperty("hostLunMapTableHeader_ISCSIUserPwd"),
                mf.getProperty("hostLunMapTableHeader_ISCSITargetName"),
                mf.getProperty("hostLunMapTableHeader_ISCSITargetPwd"),
                mf.getProperty("hostLunMapTableHeader_ISCSIIPAddr"),
                mf.getProperty("hostLunMapTableHeader_ISCSINetMask")});
        tmodTaskList.setColumnIdentifiers(new String[] {
                mf.getProperty("TaskListTableHeader_ID"),
                mf.getProperty("TaskListTableHeader_Task"),
                mf.getProperty("TaskListTableHeader_StartTime"),
                mf.getProperty("TaskListTableHeader_Period"),
                mf.getProperty("TaskListTableHeader_Description")});

        tmodStatisticsColumn.add(" ");
        tmodStatisticsColumn.add(mf.getProperty("tableHeader_Item"));
        tmodStatisticsColumn.add(mf.getProperty("SysInfoColumnCurrentValue"));
        tmodStatisticsColumn.add(mf.getProperty("statisticTableHeader_Graph"));
        tmodStatistics.setColumnIdentifiers(tmodStatisticsColumn);

        tableCol_raids = new String[] {
                mf.getProperty("configSnapShotAgent_tableHeader_Disk"),
                mf.getProperty("configSnapShotAgent_tableHeader_Device"),
                mf.getProperty("configSnapShotAgent_tableHeader_Status")};
    }

    //------------------------------------------------------------------ loading

    /**
     * Reloads everything from the controller and rebuilds all wrappers and models.
     */
    public void initAllData() {
        try {
            // A failed reload is only logged. The wrappers below are rebuilt from whatever the
            // device still holds.
            realDevice.initAllData();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        // The frame reads customized features from page 110 when the controller has it; the pages
        // are loaded only now.
        if (mainFrame.getCurrentDevice() == this)
            mainFrame.customizeActive = realDevice.getPage110() != null;
        // A new parameter wrapper on each reload.
        ctlrParameter = new DummyParameter(realDevice);
        supportSnapshot = realDevice.supportSnapshot;
        globalAttributeMap = realDevice.dataManager.getEIObjectsInMap(DataManager.GLOBAL_ATTRIBUTE);
        supportNewLicenseType = realDevice.isSupportNewLicenseType();
        supportPowerSaving = realDevice.isSupportPowerSaving();
        initLicenseDays();

        initChannels();
        initDrivesAndView();
        initLDLV();
        // LUN mapping must follow initChannels and initLDLV. It walks the host channels' SCSI ids
        // and fills the partition lists of the new logical drive and volume wrappers.
        if (mainFrame.getSets("newLun").equals("true"))
            initLun_1();
        else
            initLun();
        initWWNLabel();
        initIQNs();
        initTasks();
        // Without snapshot support these data service maps are not rebuilt and keep what they
        // held.
        if (supportSnapshot) {
            initDummySAS();
            initDummyBAS();
            initDummyBAT();
            // The volume copy objects also need the controller to support volume copy.
            if (realDevice.isVolCopySupported_EI()) {
                initDummySMP();
                initDummySMS();
            }
        }
        initDummyRemote();
    }

    /**
     * Reads the licence days the controller reports, the same way the licence dialog does at start.
     * A failed query leaves the day count it had.
     */
    private void initLicenseDays() {
        try {
            // Element 1 of the reply is the day count. A failure part-way leaves the later days at
            // their old values.
            mpioExpiredDay = realDevice.miscGetMPIOLicenseRemainingDays()[1];
            if (!realDevice.isSupportNewLicenseType()) {
                dataServiceExpiredDay = realDevice.miscGetDataServiceLicenseRemainingDays()[1];
                volCopyExpiredDay = realDevice.miscGetVolCopyLicenseRemainingDays()[1];
            }
            else {
                dataServiceExpiredDay = realDevice.getDataServiceExpiredDayByLicenceType("DataServicesSupportLevel");
                volCopyExpiredDay = realDevice.getDataServiceExpiredDayByLicenceType("VolumeCopySplitMirrorSupportLevel");
                // Remote and virtual volume days are read only with the new licence type.
                // Otherwise they keep their last value, which is 65535 from the start.
                remoteExpiredDay = realDevice.getDataServiceExpiredDayByLicenceType("RemoteReplicationSupport");
                vvExpiredDay = realDevice.getDataServiceExpiredDayByLicenceType("VirtualVolumeSupportLevel");
            }
        } catch (Exception e) {
            Tool.printDebugMsg(e);
        }
    }

    /**
     * Rebuilds the channel wrappers from the device's channel list.
     */
    private void initChannels() {
        ArrayList chs = realDevice.dataManager.getEIObjects(DataManager.CHANNELS);
        // LUN slots per SCSI id follow the host channels' LUN limit
        int maxLun = 0;
        for (int i = 0; i < chs.size(); i++) {
            Channel ch = (Channel) chs.get(i);
            // 0x201 masks the mode bits that are compared. maxLun ends as the highest LUN number
            // of any host channel: a channel with 32 LUNs gives 31.
            if ((ch.getChannelMode() & 0x201) == Channel.HOST && ch.getMaxSupportLun() - 1 > maxLun)
                maxLun = ch.getMaxSupportLun() - 1;
        }
        // DummySCSIID.maxlun is static and shared by all devices. When no host channel reports
        // LUNs, it keeps its last value.
        if (maxLun > 0)
            DummySCSIID.maxlun = maxLun;

        // These are fresh list models. A view still holding the old ones does not see them.
        lstmodChannelList = new DefaultListModel();
        lstmodfibreChannelList = new DefaultListModel();
        // The maps are built locally and swapped in at the end, so a reader never sees a
        // half-filled map.
        HashMap hcs = new HashMap(), dcs = new HashMap(), rcs = new HashMap(), drcs = new HashMap();
        for (int i = 0; i < chs.size(); i++) {
            Channel ch = (Channel) chs.get(i);
            int mode = ch.getChannelMode() & 0x201;
            // Only the low six bits of the channel type are compared.
            if (mode == DummyChannel.MODE_DRIVE && (ch.getChannelType() & 0x3f) == Channel.Network)
                continue; // a LAN port in drive mode is not a data channel
            DummyChannel dc = new DummyChannel(ch, this);
            // Keyed by physical channel number, while LUN lookups match the logical number.
            Integer key = new Integer(ch.getPhysicalChannelNumber());
            if (mode == DummyChannel.MODE_HOST)
                hcs.put(key, dc);
            else if (mode == DummyChannel.MODE_RCC)
                rcs.put(key, dc);
            else if (mode == DummyChannel.MODE_DriveRCC)
                drcs.put(key, dc);
            else
                dcs.put(key, dc);
        }
        HCs = hcs;
        DCs = dcs;
        RCs = rcs;
        DRCs = drcs;
    }

    /**
     * Reloads the channels from the controller, then the LUN mappings on them.
     */
    public void initChannelAndLun() {
        try {
            realDevice.initAllChannels();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        // LUNs are reloaded after the channels, because they are found through the new channel
        // wrappers.
        initChannels();
        if (mainFrame.getSets("newLun").equals("true"))
            initLun_1();
        else
            initLun();
    }

    /**
     * Builds one DummyDrive per slot of the enclosure view from the device's disks; slots without a
     * disk get an empty drive, and slots the view does not use get a not-used one.
     */
    public void initDrivesAndView() {
        // One rebuild at a time, and none while the device rebuilds its disks and slot map
        // (Device.initAllDisks holds the same lock).
        synchronized (realDevice) {
            buildDrivesAndView();
        }
    }

    private void buildDrivesAndView() {
        numOfTab = realDevice.numOfTab;
        numOfRow = realDevice.numOfRow;
        numOfCol = realDevice.numOfCol;
        modelDef = realDevice.modelDef;
        // The device's angles are used only when there is one per tab. Otherwise every tab gets
        // angle 0.
        if (realDevice.rotate_angel != null && realDevice.rotate_angel.length == numOfTab)
            rotate_angel = realDevice.rotate_angel;
        else
            rotate_angel = new int[numOfTab];
        JBODs = realDevice.dataManager.getEIObjects(DataManager.JBOD);

        Device.SlotInfor[][][] map = realDevice.idMap;
        // Without a device map the previous idMap stays.
        if (map != null) {
            SlotInfor[][][] newMap = new SlotInfor[map.length][][];
            for (int i = 0; i < map.length; i++) {
                newMap[i] = new SlotInfor[map[i].length][];
                for (int j = 0; j < map[i].length; j++) {
                    newMap[i][j] = new SlotInfor[map[i][j].length];
                    for (int k = 0; k < map[i][j].length; k++) {
                        Device.SlotInfor si = map[i][j][k];
                        // An empty cell becomes (-1, -1), so the count below finds no null and
                        // counts it as not used.
                        newMap[i][j][k] = (si == null) ? new SlotInfor(-1, -1) : new SlotInfor(si.chl, si.id);
                    }
                }
            }
            idMap = newMap;
        }

        int i2c = 0;
        for (Iterator it = realDevice.SAFTEDevices.keySet().iterator(); it.hasNext();) {
            Object unit = it.next();
            if (unit instanceof SAFTEUnit && ((SAFTEUnit) unit).typeCode == 0x03)
                i2c++;
        }
        i2cTotal = i2c;

        // Filled fresh and swapped in at the end. Meanwhile the old drives map stays readable and
        // supplies the wrappers kept below.
        HashMap newDrives = new HashMap();
        // one slot per cell of the enclosure maps, as Device.setUpSlotOfEnclosure counts them
        int driveCount = realDevice.driveCount;
        // With no slots the drive map ends empty.
        if (driveCount > 0) {
            DummyDrive[] slots = new DummyDrive[driveCount];
            ArrayList disks = realDevice.dataManager.getEIObjects(DataManager.DISKS);
            for (Iterator it = disks.iterator(); it.hasNext();) {
                Disk di = (Disk) it.next();
                // A slot of 0 means unknown: the slot map is searched by channel and SCSI id, then
                // by each alternate path whose port is not known.
                int slot = di.getSlotNumber();
                if (slot == 0)
                    slot = realDevice.getSlotByScsiID(di.getPhysicalChannelNumber(), di.getScsiID());
                if (slot == 0) {
                    int[][] alt = di.getAltPathLogicalChlNo();
                    if (alt != null) {
                        for (int j = 0; j < alt.length && slot == 0; j++) {
                            // Element 0 of an alternate path must be 0. Element 1 is a logical
                            // channel and is turned into its physical number first.
                            if (alt[j][0] == 0)
                                slot = realDevice.getSlotByScsiID(realDevice.getDrivePhyChByLogiCh(alt[j][1]),
                                        di.getScsiID());
                        }
                    }
                }
                // A disk whose slot stays unknown, or falls outside 1 to driveCount, is left out
                // of the view.
                if (slot <= 0 || slot > driveCount)
                    continue;
                // a slot's drive keeps its wrapper, which jobs and logical drives hold, bound to its disk
                DummyDrive kept = (DummyDrive) drives.get(new Integer(slot));
                // An empty-slot wrapper has no disk, so it is replaced rather than rebound.
                if (kept == null || kept.realDrive == null)
                    kept = new DummyDrive(di, slot, this);
                else {
                    kept.realDrive = di;
                    kept.mapping();
                }
                // If two disks resolve to the same slot, the later one takes it.
                slots[slot - 1] = kept;
            }
            // slots whose map entry has a negative id are the last ones and are not used by the view
            int notUsed = 0;
            for (int i = 0; i < idMap.length; i++)
                for (int j = 0; j < idMap[i].length; j++)
                    for (int k = 0; k < idMap[i][j].length; k++)
                        if (idMap[i][j][k].id < 0)
                            notUsed++;
            for (int j = 0; j < driveCount; j++) {
                // The last notUsed slots, counted over all tabs, are marked not used. With 16
                // slots and 4 negative cells, slots 1 to 12 are empty and 13 to 16 are not used.
                if (slots[j] == null)
                    slots[j] = new DummyDrive(j + 1, this, j < driveCount - notUsed ? DummyDrive.STATUS_EMPTY
                            : DummyDrive.STATUS_NOT_USE);
                newDrives.put(new Integer(j + 1), slots[j]);
            }
        }
        drives = newDrives;
    }

    /**
     * Reloads the disks from the controller and rebuilds the drive wrappers.
     */
    public void updateAllDrive() {
        // A failed disk reload still rebuilds the wrappers from the disks the device holds.
        try {
            realDevice.initAllDisks();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        initDrivesAndView();
    }

    /**
     * Reloads the enclosure devices, which may have added or removed enclosures and slots, then the
     * disks and the drive wrappers.
     */
    public void refreshSes() {
        // Enclosures come first because they set the slot count and map that the drive rebuild
        // uses.
        realDevice.refreshAllSAFTEDevices();
        updateAllDrive();
    }

    /**
     * Rebuilds the front views of the panes that showed this device's drives.
     */
    public void reInitFrontViewComponent() {
        ArrayList list = new ArrayList(eventListener.values());
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof FrontViewPane) {
                // the showing view is rebuilt on the event thread
                SwingUtilities.invokeLater(() -> {
                    ((FrontViewPane) o).reInit();
                    ((FrontViewPane) o).refresh();
                });
            }
        }
    }

    /**
     * Rebuilds the logical drive, deleted logical drive and logical volume wrappers from the data
     * the device holds.
     */
    public void initLDLV() {
        // Everything is cleared first, so a logical drive gone from the controller leaves no
        // wrapper, key or row. The new wrappers have no LUN mappings until initLun or initLun_1
        // runs.
        LDs.clear();
        DeletedLDs.clear();
        LVs.clear();
        lstmodLdAll.removeAllElements();
        lstmodLdFreeForLv.removeAllElements();
        lstmodLdLvAll.removeAllElements();
        tabmodLds.setRowCount(0);
        tabmodDeletedLds.setRowCount(0);
        tabmodLvs.setRowCount(0);

        ArrayList lds = realDevice.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
        for (int i = 0; i < lds.size(); i++) {
            LogicalDrive ld = (LogicalDrive) lds.get(i);
            DummyLD dld = new DummyLD(ld, this);
            // Id 0x1a2b is stored under "1A2B", the form getLd looks up.
            LDs.put(Integer.toHexString(dld.getId()).toUpperCase(), dld);
        }
        // Deleted logical drives are read only when the controller supports host onlining.
        // Otherwise DeletedLDs stays empty.
        if (realDevice.supportLGHostOnlining()) {
            ArrayList dels = realDevice.dataManager.getEIObjects(DataManager.DELETED_LOGICAL_DRIVES);
            for (int i = 0; i < dels.size(); i++) {
                LogicalDrive ld = (LogicalDrive) dels.get(i);
                DummyLD dld = new DummyLD(ld, this);
                DeletedLDs.put(Integer.toHexString(dld.getId()).toUpperCase(), dld);
            }
        }
        ArrayList lvs = realDevice.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
        for (int i = 0; i < lvs.size(); i++) {
            try {
                // The volume wrapper registers itself in LVs. One that fails is skipped and the
                // others still load.
                new DummyLV((LogicalVolume) lvs.get(i), this);
            } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
            }
        }
    }

    //------------------------------------------------------------------ LUN mapping

    /**
     * Reads the LUN mappings of every host channel, LUN by LUN, with the older host LUN command.
     */
    public void initLun() {
        // Cleared first, so mappings the controller no longer has disappear.
        clearAllLunMaps();
        for (Iterator it = HCs.values().iterator(); it.hasNext();) {
            DummyChannel ch = (DummyChannel) it.next();
            for (Iterator ids = getScsiIds(ch).iterator(); ids.hasNext();) {
                DummySCSIID sid = (DummySCSIID) ids.next();
                // One controller query per LUN, from lowlun to maxlun inclusive, for each SCSI id.
                for (int lun = DummySCSIID.lowlun; lun <= DummySCSIID.maxlun; lun++)
                    readLun(sid, lun);
            }
        }
        // The logical drive and volume models are rebuilt once, after every LUN is read.
        refreshLdLvModels();
    }

    /**
     * Reloads one LUN with the older host LUN command.
     */
    public void initLun(long channel, long scsiId, long lun) {
        // channel is the logical channel number. The long arguments are cast to int.
        DummySCSIID sid = findScsiId((int) channel, (int) scsiId);
        // An unknown SCSI id or an out-of-range LUN is ignored.
        if (sid == null || lun < DummySCSIID.lowlun || lun > DummySCSIID.maxlun)
            return;
        // The LUN's old mapping is taken off its logical drive or volume before the new read.
        clearLunMap(sid.getLun((int) lun));
        readLun(sid, (int) lun);
    }

    /**
     * Reads the LUN mappings of every host channel with the newer command, through the device's
     * host LUN and LUN filter lists.
     */
    public void initLun_1() {
        clearAllLunMaps();
        try {
            // A failed reload is logged, and the lists the device still holds are used.
            realDevice.initAllHostLuns();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        Vector all = new Vector();
        // Plain mappings and filters are read as one list, so addLunObjects can group the filters
        // per LUN.
        all.addAll(realDevice.dataManager.getEIObjects(DataManager.HOST_LUN_MAP));
        all.addAll(realDevice.dataManager.getEIObjects(DataManager.LUN_FILTER));
        addLunObjects(all);
        refreshLdLvModels();
    }

    /**
     * Reloads one LUN with the newer host LUN command.
     */
    public void initLun_1(long channel, long scsiId, long lun) {
        DummySCSIID sid = findScsiId((int) channel, (int) scsiId);
        if (sid == null || lun < DummySCSIID.lowlun || lun > DummySCSIID.maxlun)
            return;
        clearLunMap(sid.getLun((int) lun));
        try {
            addLunObjects(realDevice.getHostLun_1((int) channel, (int) scsiId, (int) lun));
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    private void readLun(DummySCSIID sid, int lun) {
        try {
            Vector v = realDevice.getHostLun(sid.channelId, sid.scsiid, lun);
            // An empty reply means the LUN is not mapped.
            if (v.size() == 0)
                return;
            DummyLun dl = sid.getLun(lun);
            // package type 0 is a plain mapping; any other type means the LUN holds filters
            if (((LunPackage) v.get(0)).getPackageType() == 0)
                dl.add((LunPackage) v.get(0));
            else
                dl.addfilters(v);
        } catch (Exception e) {
            // A failed LUN is logged and left empty; the others are still read.
            Tool.printDebugMsg(e);
        }
    }

    private void addLunObjects(List objects) {
        // Filters are gathered per LUN first, so each LUN gets all its filters in one
        // addFilterObjects call.
        HashMap filters = new HashMap();
        for (int i = 0; i < objects.size(); i++) {
            Object o = objects.get(i);
            if (o instanceof lunObject) {
                lunObject lo = (lunObject) o;
                DummyLun dl = findLun(lo.getChannelNum(), lo.getScsiID(), lo.getLunNum());
                // Objects whose channel, id or LUN is not known here are dropped.
                if (dl != null)
                    dl.add(lo);
            }
            else if (o instanceof filterObject) {
                filterObject fo = (filterObject) o;
                DummyLun dl = findLun(fo.getChannelNum(), fo.getScsiID(), fo.getLunNum());
                if (dl == null)
                    continue;
                Vector v = (Vector) filters.get(dl);
                if (v == null) {
                    v = new Vector();
                    filters.put(dl, v);
                }
                v.add(fo);
            }
        }
        for (Iterator it = filters.keySet().iterator(); it.hasNext();) {
            DummyLun dl = (DummyLun) it.next();
            try {
                // A failure on one LUN's filters does not stop the others.
                dl.addFilterObjects((Vector) filters.get(dl));
            } catch (Exception e) {
                Tool.printDebugMsg(e);
            }
        }
    }

    /**
     * Clears every LUN and the mapping lists of all logical drives and volumes.
     */
    private void clearAllLunMaps() {
        for (Iterator it = HCs.values().iterator(); it.hasNext();) {
            DummyChannel ch = (DummyChannel) it.next();
            for (Iterator ids = getScsiIds(ch).iterator(); ids.hasNext();) {
                DummySCSIID sid = (DummySCSIID) ids.next();
                for (int lun = DummySCSIID.lowlun; lun <= DummySCSIID.maxlun; lun++)
                    sid.getLun(lun).remove();
            }
        }
        for (Iterator it = LDs.values().iterator(); it.hasNext();) {
            DummyLD ld = (DummyLD) it.next();
            // Both plain and filter mappings are cleared, to match the LUNs emptied above.
            ld.partitionMapped.clear();
            ld.partitionMappedFilter.clear();
        }
        for (Iterator it = LVs.values().iterator(); it.hasNext();) {
            ((DummyLV) it.next()).partitionMapped.clear();
        }
    }

    /**
     * Takes one LUN's mapping off its logical drive or volume and empties the LUN.
     */
    private void clearLunMap(DummyLun dl) {
        ArrayList maps = new ArrayList();
        // An extended LUN has no main mapping to take off.
        if (dl.mapped && !dl.extended)
            maps.add(new int[] {dl.logicalDriveID + dl.logicalVolumeID, dl.partitionno});
        for (int i = 0; i < dl.Filters.size(); i++) {
            DummyFilter f = (DummyFilter) dl.Filters.get(i);
            maps.add(new int[] {f.logicalDriveId + f.logicalVolumeId, f.partitionNo});
        }
        for (int i = 0; i < maps.size(); i++) {
            int[] m = (int[]) maps.get(i);
            DummyLD ld = getLd(m[0]);
            if (ld != null) {
                ld.delMap(m[1], dl.channelId, dl.scsiId, dl.lunno);
                // Both lists are cleared on a logical drive, since the partition may be mapped
                // both plainly and through filters.
                ld.delMapFilter(m[1], dl.channelId, dl.scsiId, dl.lunno);
            }
            else {
                DummyLV lv = getLv(m[0]);
                if (lv != null)
                    lv.delMap(m[1], dl.channelId, dl.scsiId, dl.lunno);
            }
        }
        // Emptied last, because the ids above are read from it.
        dl.remove();
    }

    private void refreshLdLvModels() {
        for (Iterator it = LDs.values().iterator(); it.hasNext();)
            ((DummyLD) it.next()).initModels(true);
        for (Iterator it = LVs.values().iterator(); it.hasNext();)
            ((DummyLV) it.next()).initModels(true);
    }

    /**
     * Primary ids come first, then secondary ones.
     */
    private ArrayList getScsiIds(DummyChannel ch) {
        ArrayList list = new ArrayList(ch.pscsiid.values());
        list.addAll(ch.sscsiid.values());
        return list;
    }

    /**
     * Only host channels are searched, by logical channel number, and the first matching id wins.
     */
    private DummySCSIID findScsiId(int logicalChannel, int scsiId) {
        for (Iterator it = HCs.values().iterator(); it.hasNext();) {
            DummyChannel ch = (DummyChannel) it.next();
            if (ch.logicalNum != logicalChannel)
                continue;
            for (Iterator ids = getScsiIds(ch).iterator(); ids.hasNext();) {
                DummySCSIID sid = (DummySCSIID) ids.next();
                if (sid.scsiid == scsiId)
                    return sid;
            }
        }
        return null;
    }

    private DummyLun findLun(int logicalChannel, int scsiId, int lun) {
        DummySCSIID sid = findScsiId(logicalChannel, scsiId);
        // Null for an unknown id or a LUN out of range.
        if (sid == null || lun < DummySCSIID.lowlun || lun > DummySCSIID.maxlun)
            return null;
        return sid.getLun(lun);
    }

    /**
     * True when the LUN already holds host filters.
     */
    public boolean checkMapInputFilter(int channel, int scsiId, int lun) {
        DummyLun dl = findLun(channel, scsiId, lun);
        return dl != null && dl.Filters.size() > 0;
    }

    /**
     * False when the LUN is in read-only mode, so it cannot take another mapping.
     */
    public boolean isLUNMappable(int channel, int scsiId, int lun) {
        DummyLun dl = findLun(channel, scsiId, lun);
        // A LUN that is not found counts as mappable.
        return dl == null || !dl.isReadOnlyMode();
    }

    /**
     * Number of host filters that map a snapshot image (BAT).
     */
    public int getSnapshotFilterCount() {
        int count = 0;
        for (Iterator it = HCs.values().iterator(); it.hasNext();) {
            DummyChannel ch = (DummyChannel) it.next();
            for (Iterator ids = getScsiIds(ch).iterator(); ids.hasNext();) {
                DummySCSIID sid = (DummySCSIID) ids.next();
                for (int lun = DummySCSIID.lowlun; lun <= DummySCSIID.maxlun; lun++) {
                    ArrayList filters = sid.getLun(lun).Filters;
                    for (int i = 0; i < filters.size(); i++) {
                        long bat = ((DummyFilter) filters.get(i)).snapshotLVolId;
                        // 0 and -1 both mean the filter maps no snapshot image.
                        if (bat != 0 && bat != -1)
                            count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Reads the WWN aliases the controller keeps (channel 255, id 0, LUN 255).
     */
    public void initWWNLabel() {
        ArrayList list = new ArrayList();
        try {
            Vector aliases = realDevice.getHostLun(255, 0, 255);
            for (int i = 0; i < aliases.size(); i++) {
                LunPackage pkg = (LunPackage) aliases.get(i);
                list.add(new DummyWWName(pkg.getName(), pkg.getHostId()));
            }
        } catch (Exception e) {
            Tool.printDebugMsg(e);
        }
        // Replaced even after a failure, so the list then holds only the aliases read before it.
        WNs = list;
    }

    /**
     * Stores a new WWN alias on the controller and reloads the alias list.
     */
    public void addWwn(MainFrame parent, DummyWWName wwname) {
        try {
            realDevice.addWwn(wwname.hostid, wwname.wwname);
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
            parent.msg.showMessageDialog(parent.getProperty("hostLunMapMenu_MapWWN") + " " + parent.getProperty("Fail")
                    + "!", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
        }
        // Reloaded even after a failure, so the list shows what the controller holds.
        initWWNLabel();
    }

    /**
     * Removes the WWN alias at index from the controller and reloads the alias list.
     */
    public void deleteWwn(MainFrame parent, int index) {
        try {
            realDevice.deleteWwn(index);
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
            parent.msg.showMessageDialog(parent.getProperty("hostLunMapFrameTitle_UnmapWWN") + " "
                    + parent.getProperty("Fail") + "!", parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        initWWNLabel();
    }

    private void initIQNs() {
        IQNs.clear();
        tabmodIscsiInit.setRowCount(0);
        ArrayList list = realDevice.dataManager.getEIObjects(DataManager.ISCSI_IQN);
        for (int i = 0; i < list.size(); i++) {
            try {
                IQNs.add(new DummyIscsiIQN(this, (IscsiIQN) list.get(i)));
            } catch (Exception e) {
                Tool.printDebugMsg(e);
            }
        }
    }

    /**
     * Reads the iSCSI initiators the controller has discovered.
     */
    public void initIscsiDiscoveryList() {
        try {
            iscsiDiscoveryList = realDevice.getCurrentDiscoveryList();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    //------------------------------------------------------------------ lookups

    public DummyLD getLd(int id) {
        // Same key form as initLDLV: id 26 is "1A".
        return (DummyLD) LDs.get(Integer.toHexString(id).toUpperCase());
    }

    /**
     * The id is the hex id string the logical drive tables show.
     */
    public DummyLD getLd(String id) {
        // id must not be null.
        return (DummyLD) LDs.get(id.toUpperCase());
    }

    public DummyLD getDeletedLd(int id) {
        return (DummyLD) DeletedLDs.get(Integer.toHexString(id).toUpperCase());
    }

    public DummyLD getDeletedLd(String id) {
        return (DummyLD) DeletedLDs.get(id.toUpperCase());
    }

    public DummyLV getLv(int id) {
        return (DummyLV) LVs.get(Integer.toHexString(id).toUpperCase());
    }

    /**
     * The id is the hex id string the volume tables show.
     */
    public DummyLV getLv(String id) {
        return (DummyLV) LVs.get(id.toUpperCase());
    }

    public DummyDrive getDrive(int slot) {
        return (DummyDrive) drives.get(new Integer(slot));
    }

    /**
     * The drive at a logical channel, SCSI id and LUN, or null.
     */
    public DummyDrive getDrive(int logicalChannel, int scsiId, int lun) {
        for (Iterator it = drives.values().iterator(); it.hasNext();) {
            DummyDrive d = (DummyDrive) it.next();
            if (d.realDrive != null && d.logicalChlNum == logicalChannel && d.scsiID == scsiId && d.lun == lun)
                return d;
        }
        return null;
    }

    public DummySAS getSAS(long uid) {
        // Uid 171 is "ab". A negative uid gives sixteen hex digits.
        return (DummySAS) SASs.get(Long.toHexString(uid));
    }

    /**
     * The SAS holding a media extent on the partition of a logical drive or volume.
     */
    public DummySAS getSAS(int ldLvId, int partIdx) {
        for (Iterator it = SASs.values().iterator(); it.hasNext();) {
            DummySAS sas = (DummySAS) it.next();
            // Wrappers being deleted are skipped, and the first match wins.
            if (!sas.deleting && sas.realSAS.containsPartition(ldLvId, partIdx))
                return sas;
        }
        return null;
    }

    public DummyBAS getBAS(long uid) {
        return (DummyBAS) BASs.get(Long.toHexString(uid));
    }

    public DummyBAS getBASByLdLvIdPartIndex(int ldLvId, int partIdx) {
        for (Iterator it = BASs.values().iterator(); it.hasNext();) {
            DummyBAS bas = (DummyBAS) it.next();
            if (!bas.deleting && bas.realBAS.getLdLvId() == ldLvId && bas.realBAS.getPartitionIndex() == partIdx)
                return bas;
        }
        return null;
    }

    public DummyBAT getBAT(long uid) {
        return (DummyBAT) BATs.get(Long.toHexString(uid));
    }

    public DummySMS getSMS(long uid) {
        return (DummySMS) SMSs.get(Long.toHexString(uid));
    }

    /**
     * The SMS on a partition of a logical drive or volume; a partition of -1 matches any.
     */
    public DummySMS getSMS(int ldLvId, int partIdx) {
        for (Iterator it = SMSs.values().iterator(); it.hasNext();) {
            DummySMS sms = (DummySMS) it.next();
            if (!sms.deleting && sms.realSMS.isSMSPartition(ldLvId, partIdx))
                return sms;
        }
        return null;
    }

    public DummySMS getSMSByBATUid(long batUid) {
        // The device finds the SMS, and its wrapper is then looked up by uid.
        SMS sms = realDevice.getSMSByBATUid(batUid);
        return sms == null ? null : getSMS(sms.getSMSUid());
    }

    public DummySMP getSMP(long uid) {
        return (DummySMP) SMPs.get(Long.toHexString(uid));
    }

    public DummySMP getSmpBySrcSms(long smsUid) {
        for (Iterator it = SMPs.values().iterator(); it.hasNext();) {
            DummySMP smp = (DummySMP) it.next();
            if (smp.realSMP.getSrcSMSUid() == smsUid)
                return smp;
        }
        return null;
    }

    public DummySMP getSmpByDestSms(long smsUid) {
        for (Iterator it = SMPs.values().iterator(); it.hasNext();) {
            DummySMP smp = (DummySMP) it.next();
            if (smp.realSMP.getDstSMSUid() == smsUid)
                return smp;
        }
        return null;
    }

    public boolean isSrcSMSOfSMP(long smsUid) {
        return getSmpBySrcSms(smsUid) != null;
    }

    public boolean isDestSMSOfSMP(long smsUid) {
        return getSmpByDestSms(smsUid) != null;
    }

    public int getDestSMSCnt(long srcSmsUid) {
        int count = 0;
        for (Iterator it = SMPs.values().iterator(); it.hasNext();) {
            if (((DummySMP) it.next()).realSMP.getSrcSMSUid() == srcSmsUid)
                count++;
        }
        return count;
    }

    /**
     * The destination SMSs of the pairs whose source is this SMS.
     */
    public ArrayList getDestSMSList(long srcSmsUid) {
        ArrayList list = new ArrayList();
        for (Iterator it = SMPs.values().iterator(); it.hasNext();) {
            DummySMP smp = (DummySMP) it.next();
            if (smp.realSMP.getSrcSMSUid() == srcSmsUid) {
                // Pairs whose destination has no wrapper are left out.
                DummySMS dest = getSMS(smp.realSMP.getDstSMSUid());
                if (dest != null)
                    list.add(dest);
            }
        }
        return list;
    }

    /**
     * The source SMSs of the pairs whose destination is this SMS.
     */
    public ArrayList getSrcSMSList(long destSmsUid) {
        ArrayList list = new ArrayList();
        for (Iterator it = SMPs.values().iterator(); it.hasNext();) {
            DummySMP smp = (DummySMP) it.next();
            if (smp.realSMP.getDstSMSUid() == destSmsUid) {
                DummySMS src = getSMS(smp.realSMP.getSrcSMSUid());
                if (src != null)
                    list.add(src);
            }
        }
        return list;
    }

    public boolean isSMSPart(int ldLvId, int partIdx) {
        return getSMS(ldLvId, partIdx) != null;
    }

    /**
     * The logical drive or volume id and partition of the first media extent of the SAS that holds
     * the SMS on this partition; {0, 0} when there is none.
     */
    public int[] getSASInfoBySMSPartition(int ldLvId, int partIdx) {
        int[] info = new int[2];
        DummySMS sms = getSMS(ldLvId, partIdx);
        if (sms != null) {
            ArrayList ldlv = sms.realSMS.getSASLDLVInfo();
            if (ldlv != null && ldlv.size() > 0) {
                // Each entry is a Vector of Integers (id, partition); only the first entry is
                // used.
                Vector first = (Vector) ldlv.get(0);
                info[0] = ((Integer) first.get(0)).intValue();
                info[1] = ((Integer) first.get(1)).intValue();
            }
        }
        return info;
    }

    public DummySASMediaExtent getSASMediaExtentBySAS(long sasUid) {
        for (Iterator it = SASMEs.values().iterator(); it.hasNext();) {
            DummySASMediaExtent me = (DummySASMediaExtent) it.next();
            if (me.realSASMediaExtent.getSASUid() == sasUid)
                return me;
        }
        return null;
    }

    public boolean isSASPartition(int id, int partIdx) {
        return realDevice != null && realDevice.isSASPartition(id, partIdx);
    }

    public boolean isBASSourcePartition(int id, int partIdx) {
        return realDevice != null && realDevice.isBASSourcePartition(id, partIdx);
    }

    /**
     * True when the BAS source partition is mapped to a host LUN.
     */
    public boolean isBASMapped(int ldLvId, int partIdx) {
        // Needs realDevice, unlike the two checks above, so it cannot be used in the demo form.
        return realDevice.isBASSourcePartition(ldLvId, partIdx) && realDevice.IsLdLvMapped(ldLvId, partIdx);
    }

    public boolean isBATMapped(long batUid) {
        return realDevice.isBATMapped(batUid);
    }

    /**
     * 0 when the partition is no BAS source, 2 when it is and is mapped without a filter (it can
     * then take no filter), otherwise 1.
     */
    public int isBAS_LUN_Can_Map_Filter(int ldLvId, int partIdx) {
        if (!realDevice.isBASSourcePartition(ldLvId, partIdx))
            return 0;
        for (Iterator it = HCs.values().iterator(); it.hasNext();) {
            DummyChannel ch = (DummyChannel) it.next();
            for (Iterator ids = getScsiIds(ch).iterator(); ids.hasNext();) {
                DummySCSIID sid = (DummySCSIID) ids.next();
                // Scans every LUN of every host channel.
                for (int lun = DummySCSIID.lowlun; lun <= DummySCSIID.maxlun; lun++) {
                    DummyLun dl = sid.getLun(lun);
                    // Only a plain mapping counts. A partition mapped only through filters gives
                    // 1.
                    if (dl.mapped && !dl.extended && dl.logicalDriveID + dl.logicalVolumeID == ldLvId
                            && dl.partitionno == partIdx)
                        return 2;
                }
            }
        }
        return 1;
    }

    /**
     * True unless a BAS on this logical drive or volume still has it running.
     */
    public boolean isDsLDLVBeShutdown(int ldLvId) {
        for (Iterator it = BASs.values().iterator(); it.hasNext();) {
            DummyBAS bas = (DummyBAS) it.next();
            if (!bas.deleting && bas.realBAS.getLdLvId() == ldLvId && !bas.isLDLVShutdown())
                return false;
        }
        return true;
    }

    /**
     * True unless an SMS on this logical drive or volume still has it running.
     */
    public boolean isVcLDLVBeShutdown(int ldLvId) {
        for (Iterator it = SMSs.values().iterator(); it.hasNext();) {
            DummySMS sms = (DummySMS) it.next();
            if (!sms.deleting && sms.realSMS.getLdLvId() == ldLvId && !sms.isLDLVShutdown())
                return false;
        }
        return true;
    }

    /**
     * How many more snapshot images (BATs) may be activated in the system.
     */
    public int getAvailableActivatedBATCnt() {
        int active = 0;
        for (Iterator it = BATs.values().iterator(); it.hasNext();) {
            DummyBAT bat = (DummyBAT) it.next();
            if (!bat.deleting && bat.realBAT.isActive())
                active++;
        }
        // With 32 allowed and 30 active, 2 remain, and the result is never below 0. An unreadable
        // limit reads as 0, so then none remain.
        int left = getMaxBATPerSys() - active;
        return left > 0 ? left : 0;
    }

    /**
     * True while another snapshot image may be mapped; a limit of 0 means no limit.
     */
    public boolean getCanBATMap(long basUid) {
        // With a limit of 4 and three snapshot filters mapped, the result is true. Filters are
        // counted over all LUNs, not per BAS.
        return getMaxBATcanMap() == 0 || getSnapshotFilterCount() < getMaxBATcanMap();
    }

    //------------------------------------------------------------------ data service objects

    /**
     * Rebuilds the SAS wrappers from the device's SAS list.
     */
    public void initDummySAS() {
        SASs.clear();
        lstmodSASlList.removeAllElements();
        tabmodSAS.setRowCount(0);
        ArrayList list = realDevice.dataManager.getEIObjects(DataManager.SASs);
        for (int i = 0; i < list.size(); i++) {
            try {
                // The wrapper registers itself. One that fails to build is skipped.
                new DummySAS(this, (SAS) list.get(i));
            } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the SAS media extent wrappers from the device's media extent list.
     */
    public void initDummySAS_ME() {
        SASMEs.clear();
        ArrayList list = new ArrayList(realDevice.dataManager.getEIObjects(DataManager.SAS_MEs));
        for (int i = 0; i < list.size(); i++) {
            try {
                new DummySASMediaExtent(this, (SASMediaExtent) list.get(i));
            } catch (Exception e) {
                Tool.printDebugMsg(e);
            }
        }
    }

    public void initDummyBAS() {
        BASs.clear();
        tabmodBAS.setRowCount(0);
        tabmodBASForLocalUse.setRowCount(0);
        ArrayList list = realDevice.dataManager.getEIObjects(DataManager.BASs);
        for (int i = 0; i < list.size(); i++) {
            try {
                new DummyBAS(this, (BAS) list.get(i));
            } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
            }
        }
    }

    public void initDummyBAT() {
        BATs.clear();
        ArrayList list = realDevice.dataManager.getEIObjects(DataManager.BATs);
        for (int i = 0; i < list.size(); i++) {
            try {
                new DummyBAT(this, (BAT) list.get(i), false);
            } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
            }
        }
    }

    public void initDummySMS() {
        SMSs.clear();
        lstmodSMSAll.removeAllElements();
        tabmodSMS.setRowCount(0);
        tabmodCopySMS.setRowCount(0);
        ArrayList list = realDevice.dataManager.getEIObjects(DataManager.SMSs);
        for (int i = 0; i < list.size(); i++) {
            try {
                new DummySMS(this, (SMS) list.get(i), true);
            } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
            }
        }
    }

    public void initDummySMP() {
        SMPs.clear();
        tabmodSMP.setRowCount(0);
        tabmodVolMirror.setRowCount(0);
        ArrayList list = realDevice.dataManager.getEIObjects(DataManager.SMPs);
        for (int i = 0; i < list.size(); i++) {
            try {
                new DummySMP(this, (SMP) list.get(i));
            } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the wrappers of the remote media extents and of the media extent identifiers from
     * the data the device holds.
     */
    private void initDummyRemote() {
        REMOTEDISKs.clear();
        tabmodRemoteDisk.setRowCount(0);
        ArrayList list = realDevice.dataManager.getEIObjects(DataManager.MEDIA_EXTENT);
        for (int i = 0; i < list.size(); i++) {
            try {
                // A failing entry is skipped without a stack trace, and the rest still load.
                new DummyRemoteDisk(this, (RemoteMediaExtent) list.get(i));
            } catch (Exception e) {
                Tool.printDebugMsg(e);
            }
        }
        REMOTEEXTENTIDs.clear();
        tabmodRemoteExtentID.setRowCount(0);
        list = realDevice.dataManager.getEIObjects(DataManager.MEDIA_EXTENT_IDENTIFIER);
        for (int i = 0; i < list.size(); i++) {
            try {
                new DummyRemoteMEID(this, (MediaExtentId) list.get(i));
            } catch (Exception e) {
                Tool.printDebugMsg(e);
            }
        }
    }

    /**
     * Reloads the remote media extents and the media extent identifiers from the controller and
     * rebuilds their wrappers.
     */
    public void initDummyRemoteExtentID() {
        try {
            // If the first reload fails, the second is skipped and the wrappers are rebuilt from
            // the data already held.
            realDevice.initAllMediaExtentId();
            realDevice.initRemoteMediaExtents();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
        }
        initDummyRemote();
    }

    //------------------------------------------------------------------ schedules

    /**
     * Rebuilds the scheduled tasks from the controller's task list, and the power-saving times
     * that its drive power-saving tasks set.
     */
    public void initTasks() {
        tasks.clear();
        tmodTaskList.setRowCount(0);
        // The list was cleared before the read, so a failed read leaves it empty.
        try {
            Vector v = realDevice.getScheduledTaskList();
            // element 0 is the sequence number of the task set
            for (int i = 1; i < v.size(); i++)
                new DummyScheduleDescriptor(mainFrame, this, (ScheduleDescriptor) v.get(i));
            // Element 0 of the value list is the most tasks the controller takes. Without it,
            // taskMaxCount keeps its value.
            int[] max = realDevice.getScheduleValueList(0);
            if (max != null && max.length > 0)
                taskMaxCount = max[0];
            if (supportPowerSaving)
                realDevice.initPowerSavingTaskParameter();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        // Fired even after a failure, so the table shows the cleared list.
        tmodTaskList.fireTableDataChanged();
    }

    public DummyScheduleDescriptor getScheduledTask(int id) {
        return (DummyScheduleDescriptor) tasks.get(new Integer(id));
    }

    /**
     * The sequence number of the controller's task set, or -1 when it cannot be read.
     */
    public int getScheduledTaskSeqNumber() {
        try {
            return realDevice.getScheduledTaskSeqNumber();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            return -1;
        }
    }

    /**
     * Adds a media scan task: on the controller, then the task list is reloaded; in dummy mode only
     * a local task is made. periodIdx is the index in the period list the controller offered.
     */
    public void addMediaScanSchedule(MainFrame parent, int scheduleId, boolean execOnCtlrInit, Date startTime,
            int periodIdx, boolean execConcurrently, int priority, int identifierType, int[] parameters)
            throws AgentException, EIException {
        if (parent.dummyMode) {
            // The local task keeps the start in seconds: 1000000 ms becomes 1000.
            new DummyScheduleDescriptor(parent, this, scheduleId, execOnCtlrInit ? 1 : 0, startTime.getTime() / 1000L,
                    periodIdx, "MediaScan", new DummyScheduleMediaScan(parent, execConcurrently ? 0 : 1, priority,
                            identifierType, parameters));
            return;
        }
        // The controller gets the start in milliseconds and never a null parameter array. A
        // failure is thrown before the task list is reloaded.
        realDevice.setMediaScanSchedule(scheduleId, periodIdx, execOnCtlrInit, startTime.getTime(), 0,
                execConcurrently, priority, identifierType, parameters == null ? new int[0] : parameters);
        initTasks();
    }

    public void initPowerSavingTaskParameter() {
        try {
            realDevice.initPowerSavingTaskParameter();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Schedules a power saving task on the controller and reloads the task list.
     */
    public void setPowerSaving(MainFrame parent, int endDate, int idleTime, int sleepTime, int hour, int[] ldn)
            throws AgentException, EIException {
        // The demo form schedules nothing.
        if (parent.dummyMode)
            return;
        realDevice.setPowerSaving(endDate, idleTime, sleepTime, hour, ldn);
        initTasks();
    }

    /**
     * Reloads the schedules of the data service agent, page by page.
     */
    public void updateSchedules() {
        ArrayList list = new ArrayList();
        // One page buffer is reused and emptied after each copy into list.
        ArrayList page = new ArrayList();
        try {
            int index = 0;
            while (true) {
                xdr.Data.IFT_SCHEDULE_GETALL_REPLY reply = (xdr.Data.IFT_SCHEDULE_GETALL_REPLY) dataServer
                        .IFT_SCHEDULE_GETALL(index, page);
                list.addAll(page);
                page.clear();
                // An empty page ends the read even when total_count promises more.
                if (reply.return_count <= 0)
                    break;
                // With 250 schedules in pages of 100, index goes 0, 100, 200, and then 300 ends
                // the loop.
                index += reply.return_count;
                if (index >= reply.total_count)
                    break;
            }
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        // Replaced after a failure too, with the pages read so far.
        schedules = list;
    }

    /**
     * Reloads the event log of the data service agent.
     */
    public void getScheduleEvent() {
        ArrayList list = new ArrayList();
        ArrayList page = new ArrayList();
        try {
            long index = 0;
            while (true) {
                dataServer.IFT_GET_EVENT(index, 100, page);
                if (page.size() == 0)
                    break;
                list.addAll(page);
                // The next read starts after the last event's index, so a gap in the indexes is
                // skipped and nothing is read twice.
                index = ((nEvent) page.get(page.size() - 1)).index + 1;
                // A page shorter than the 100 asked for is the last one.
                boolean last = page.size() < 100;
                page.clear();
                if (last)
                    break;
            }
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        // Cleared and filled only now, so readers see the old list until the whole read ends.
        // After a failure it holds the events read so far.
        ScheduleEventList.clear();
        ScheduleEventList.addAll(list);
    }

    /**
     * Connects to the data service agent on the host when the controller runs snapshot schedules
     * through an in-band agent, with the login ScheduleAgentPane uses to reconnect, and loads the
     * schedules.
     */
    public void connectDataServer() {
        // Anything else returns without touching the connection status.
        if (!realDevice.getAgent().inband || !supportAgentSchedule())
            return;
        try {
            dataServer.connect(7);
            dataServer.NDMP_CONNECT_CLIENT_AUTH(1, "root", xdr.Ndmp.DEF_PWD);
            // Set as soon as login succeeds. A failed schedule read does not clear it, since
            // updateSchedules handles its own errors.
            setNdmpConnectionStatus(true);
            updateSchedules();
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            setNdmpConnectionStatus(false);
        }
    }

    public void clearAllScheEvent() {
        ScheduleEventList.clear();
    }

    public void setNdmpConnectionStatus(boolean connected) {
        connectedNdmpServer = connected;
    }

    /**
     * The volume copy schedule of a split mirror pair, or null.
     */
    public Schedule isSMPVolumeCopySchedule(long smpUid) {
        for (Iterator it = new ArrayList(schedules).iterator(); it.hasNext();) {
            Schedule s = (Schedule) it.next();
            if (s.bu_type.equals("VOLUMECOPY") && getScheduleSMPUid(s) == smpUid)
                return s;
        }
        return null;
    }

    /**
     * The mirror schedule of a split mirror pair, or null.
     */
    public Schedule isSMPVolumeMirrorSchedule(long smpUid) {
        for (Iterator it = new ArrayList(schedules).iterator(); it.hasNext();) {
            Schedule s = (Schedule) it.next();
            if (ScheduleAgentPane.isVolumeMirrorSche(s) && getScheduleSMPUid(s) == smpUid)
                return s;
        }
        return null;
    }

    // mirror and copy schedules keep "<source>+<SMP uid>" in targetAuth.pwd
    private long getScheduleSMPUid(Schedule s) {
        try {
            // "x+42" gives 42. No '+', or no number after it, gives -1.
            return Long.valueOf(s.targetAuth.pwd.split("[+]")[1]).longValue();
        } catch (Exception e) {
            return -1;
        }
    }

    //------------------------------------------------------------------ snapshot agent

    /**
     * Reloads the host volumes the snapshot agent sees, with the logical drive or volume behind
     * each, and the agent's database flush settings.
     */
    public void updateRAIDInfo() {
        // Cleared first, so after a failure these hold only what was read before it.
        disk2ld.clear();
        dbsettings.clear();
        try {
            SnapshotCmd cmd = new SnapshotCmd(realDevice.getAgent());
            ArrayList vols = cmd.getVols();
            for (int i = 0; i < vols.size(); i++) {
                SnapVol vol = (SnapVol) vols.get(i);
                // The id is tried as a logical drive, then as a volume. A host volume with neither
                // is left out.
                EIObject obj = realDevice.getLDObject(vol.getLdLvId());
                if (obj == null)
                    obj = realDevice.getLogicalVolumeObject(vol.getLdLvId());
                if (obj != null)
                    disk2ld.put(vol, obj);
            }
            dbsettings.addAll(cmd.getAllDBSet());
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    public SnapVol getSnapVolByUID(long uid) {
        for (Iterator it = disk2ld.keySet().iterator(); it.hasNext();) {
            SnapVol vol = (SnapVol) it.next();
            if (vol.getUId() == uid)
                return vol;
        }
        return null;
    }

    //------------------------------------------------------------------ events

    public void addEvtListener() {
        realDevice.addEvtListener(this);
    }

    public void removeEvtListener() {
        realDevice.removeEvtListener(this);
    }

    /**
     * Registers a pane to be told about new controller events; registering again keeps one entry.
     */
    public synchronized void registerListenEvent(Object listener) {
        // The same hash code means the same key: a later listener replaces an earlier one.
        eventListener.put(new Integer(listener.hashCode()), listener);
    }

    public synchronized void removeAllRegisterListenEvent() {
        eventListener.clear();
    }

    /**
     * Events pulled from the controller arrive here as a list and are handed to the registered
     * panes.
     */
    public void update(Observable o, Object arg) {
        List events;
        // A single event is wrapped in a list; null and an empty list are ignored.
        if (arg instanceof List)
            events = (List) arg;
        else if (arg != null)
            events = Collections.singletonList(arg);
        else
            return;
        if (events.size() == 0)
            return;
        ArrayList list;
        synchronized (this) {
            // Copied under the lock and notified outside it, so a pane may register while events
            // are delivered.
            list = new ArrayList(eventListener.values());
        }
        for (int i = 0; i < list.size(); i++) {
            Object l = list.get(i);
            try {
                // The first matching type wins: a pane that is both an EvtPane and an Observer is
                // told only as an EvtPane. Only EnvironmentPane is refreshed on the event thread;
                // the others run on the caller's thread, and plain Observers get the list rather
                // than the original argument.
                if (l instanceof EvtPane)
                    ((EvtPane) l).notify(events);
                else if (l instanceof AlertSound)
                    ((AlertSound) l).notify(events);
                else if (l instanceof FrontViewPane)
                    ((FrontViewPane) l).notify(events);
                else if (l instanceof SnapshotPane)
                    ((SnapshotPane) l).notify(events);
                else if (l instanceof EnvironmentPane)
                    SwingUtilities.invokeLater(((EnvironmentPane) l)::refresh);
                else if (l instanceof Observer)
                    ((Observer) l).update(o, events);
            } catch (Exception e) {
                // One pane's failure does not stop delivery to the rest.
                Tool.printDebugMsg(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the events the controller logged before this frame opened into the event log pane,
     * newest first when descend is true.
     */
    public void getPastEvents_2(boolean descend) {
        try {
            // Reversed on a copy, so the device's own list keeps its order.
            List events = new ArrayList(realDevice.getAllEvents());
            if (descend)
                Collections.reverse(events);
            // Nothing is sent when the frame has no event pane or there are no events.
            if (mainFrame.evtPane != null && events.size() > 0)
                mainFrame.evtPane.notify(events);
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * After a batch of logical drive events, the panes that list logical drives and volumes are
     * refreshed.
     */
    public void updateLDEvent(Set ldSet) {
        if (ldSet == null || ldSet.isEmpty())
            return;
        for (Iterator it = ldSet.iterator(); it.hasNext();) {
            LDIssue issue = (LDIssue) it.next();
            // Volume issues are looked up among volumes and the rest among logical drives. An id
            // no longer known is skipped.
            if (issue.isLV) {
                DummyLV lv = getLv(issue.logicalID);
                if (lv != null)
                    lv.initModels(true);
            }
            else {
                DummyLD ld = getLd(issue.logicalID);
                if (ld != null)
                    ld.initModels(true);
            }
        }
        // The shared tables are refreshed once for the whole batch.
        tabmodLds.fireTableDataChanged();
        tabmodLvs.fireTableDataChanged();
        if (mainFrame.panLdInfo != null)
            mainFrame.panLdInfo.refresh();
        if (mainFrame.panLvInfo != null)
            mainFrame.panLvInfo.refresh();
        if (mainFrame.ldPane != null)
            mainFrame.ldPane.refresh();
        if (mainFrame.ldCfgPane1 != null)
            mainFrame.ldCfgPane1.refresh();
        if (mainFrame.lvPane != null)
            mainFrame.lvPane.refresh();
    }

    /**
     * After a batch of drive events, the drive pane and the front views are repainted.
     */
    public void updateDriveSet(Set drvSet) {
        if (drvSet == null || drvSet.isEmpty())
            return;
        if (mainFrame.drivePane != null)
            mainFrame.drivePane.refresh();
        // Only the front views among the listeners are repainted.
        ArrayList list = new ArrayList(eventListener.values());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof FrontViewPane)
                ((FrontViewPane) list.get(i)).refresh();
        }
    }

    //------------------------------------------------------------------ device facts

    /** The demo's sample controller is named after the login dialog's Demo button. */
    public String getModelName() {
        if (realDevice == null)
            return mainFrame.getProperty("LoginDialogDemo");
        return realDevice.getModelName();
    }

    /** The demo's sample controller has no board ID. */
    public String getBoardID() {
        return realDevice == null ? "" : realDevice.getBoardID();
    }

    public int getSerialNumber() {
        // Needs realDevice, so this throws in the demo form.
        return realDevice.getSerialNum();
    }

    public int getControllerSlot() {
        return realDevice.getControllerSlot();
    }

    public int getRedundantStatus() {
        return realDevice.getRedundantStatus();
    }

    public boolean isRedundantEnabled() {
        return realDevice != null && realDevice.isRedundantEnabled();
    }

    public boolean isAssignByLocation() {
        return realDevice != null && realDevice.isAssignByLocation();
    }

    /**
     * True when logical drives are assigned to one of two controllers, so their assignment is
     * shown.
     */
    public boolean isAssignByCtlrRole() {
        // Same test as isRedundantEnabled, but without its null check.
        return realDevice.isRedundantEnabled();
    }

    public long getPage31Mode() {
        return realDevice.getPage31().getMode();
    }

    public byte[] getSupportRCC() {
        PAGE52 page52 = realDevice.getPage52();
        return page52 == null ? null : page52.getSupportRCC();
    }

    public boolean supportIscsiIQN() {
        return realDevice != null && realDevice.supportIscsiIQN();
    }

    public boolean supportRedundantIP() {
        return realDevice != null && realDevice.supportRedundantIP();
    }

    public boolean supportIPV6() {
        return realDevice != null && realDevice.supportIPV6();
    }

    public boolean showPortNameList() {
        return realDevice.hasPortNameList();
    }

    public boolean showFilterPanel() {
        return mainFrame.isCustomizedActive("supportLunFilter");
    }

    public boolean showNetProtocal() {
        PAGE110 page110 = realDevice.getPage110();
        return page110 != null && page110.isNotworkProtocolEnable();
    }

    public boolean supportAgentSchedule() {
        // Needs both the controller's snapshot support and the supportSnapshotSchedule setting.
        return supportSnapshot && mainFrame.getSets("supportSnapshotSchedule").equals("true");
    }

    /**
     * Drive identify with the flash options of EI spec 2.32 and later.
     */
    public boolean is232EIIdentifyDrive() {
        // A text comparison, so it relies on zero-padded versions: "02.40" passes and "02.31" does
        // not.
        return realDevice != null && realDevice.getEISpecVersion().compareToIgnoreCase("02.32") >= 0;
    }

    public boolean hasIscsiChl() {
        for (Iterator it = HCs.values().iterator(); it.hasNext();) {
            if (((DummyChannel) it.next()).getChannelType() == DummyChannel.TYPE_iSCSI)
                return true;
        }
        return false;
    }

    public boolean hasFibreHostChl() {
        for (Iterator it = HCs.values().iterator(); it.hasNext();) {
            if (((DummyChannel) it.next()).getChannelType() == DummyChannel.TYPE_FIBRE)
                return true;
        }
        return false;
    }

    public boolean hasFibreDriveChl() {
        for (Iterator it = DCs.values().iterator(); it.hasNext();) {
            if (((DummyChannel) it.next()).getChannelType() == DummyChannel.TYPE_FIBRE)
                return true;
        }
        return false;
    }

    public boolean hasSATADrvChl() {
        for (Iterator it = DCs.values().iterator(); it.hasNext();) {
            if (((DummyChannel) it.next()).getChannelType() == DummyChannel.TYPE_SATA)
                return true;
        }
        return false;
    }

    /**
     * The channel type of the drive channels, -1 without any.
     */
    public int getDriveChannelType() {
        for (Iterator it = DCs.values().iterator(); it.hasNext();)
            return ((DummyChannel) it.next()).getChannelType();
        return -1;
    }

    /**
     * True when a fibre host channel runs at 4 Gb or faster (a transfer period of 8 or less).
     */
    public boolean isHostFC4GorHigher() {
        for (Iterator it = HCs.values().iterator(); it.hasNext();) {
            DummyChannel ch = (DummyChannel) it.next();
            if (ch.getChannelType() == DummyChannel.TYPE_FIBRE && ch.realChannel != null) {
                int period = ch.realChannel.getMinXferClock();
                // Periods of 0 or less are not counted.
                if (period > 0 && period <= 8)
                    return true;
            }
        }
        return false;
    }

    /**
     * Motor spin-up can be set when the firmware supports it and a SCSI, fibre or SAS drive
     * channel (SCSI, fibre or SATA on a drive RCC channel) exists.
     */
    public boolean isDrvSpinUp() {
        if (!mainFrame.isFwSupport("SAS_support_DrvMotorSpinUp"))
            return false;
        // The demo form has no channel list, so the answer there is false.
        ArrayList chs = mainFrame.dummyMode ? new ArrayList() : realDevice.dataManager.getEIObjects(DataManager.CHANNELS);
        for (int i = 0; i < chs.size(); i++) {
            Channel ch = (Channel) chs.get(i);
            int type = ch.getChannelType();
            // SAS counts on a plain drive channel, and SATA on a drive RCC channel.
            if ((ch.getChannelMode() & 0x201) == Channel.DRIVE) {
                if (type == Channel.FIBER || type == Channel.SCSI || type == Channel.SAS)
                    return true;
            }
            else if ((ch.getChannelMode() & 0x201) == Channel.DrvRCC) {
                if (type == Channel.FIBER || type == Channel.SCSI || type == Channel.SATA)
                    return true;
            }
        }
        return false;
    }

    /**
     * SMART settings apply to SCSI and fibre drive channels, and with firmware support also to
     * SATA and SAS ones.
     */
    public boolean isSupportSMART() {
        boolean sata = mainFrame.isFwSupport("SATA_support_SMART");
        ArrayList chs = mainFrame.dummyMode ? new ArrayList() : realDevice.dataManager.getEIObjects(DataManager.CHANNELS);
        for (int i = 0; i < chs.size(); i++) {
            Channel ch = (Channel) chs.get(i);
            int type = ch.getChannelType();
            int mode = ch.getChannelMode() & 0x201;
            if (mode != Channel.DRIVE && mode != Channel.DrvRCC)
                continue;
            if (type == Channel.FIBER || type == Channel.SCSI)
                return true;
            // With firmware support, SATA counts in either channel mode, but SAS only on a plain
            // drive channel.
            if (sata && (type == Channel.SATA || (mode == Channel.DRIVE && type == Channel.SAS)))
                return true;
        }
        return false;
    }

    /**
     * The greatest throughput (MB/s) a drive on the drive channels can reach, used to scale the
     * statistics graphs.
     */
    public int getMaxDriveSpeed() {
        int speed = 0;
        for (Iterator it = DCs.values().iterator(); it.hasNext();) {
            int s;
            switch (((DummyChannel) it.next()).getChannelType()) {
                case DummyChannel.TYPE_FIBRE:
                    s = 400;
                    break;
                case DummyChannel.TYPE_SAS:
                    s = 600;
                    break;
                case DummyChannel.TYPE_SATA:
                    s = 300;
                    break;
                case DummyChannel.TYPE_SCSI:
                    s = 320;
                    break;
                default:
                    s = 200;
            }
            if (s > speed)
                speed = s;
        }
        // A SAS and a SATA channel give 600. No drive channel, or only unknown types, gives 200.
        return speed == 0 ? 200 : speed;
    }

    public float getTickPeriod() {
        return STATISTICS_TICK_PERIOD;
    }

    public int getMaxSupportLD() {
        return MAX_SUPPORT_LD;
    }

    public int getMaxDisksPerLD() {
        return MAX_DISKS_PER_LD;
    }

    public int getMaxPartition() {
        return MAX_PARTITION;
    }

    /**
     * True when another enclosure reports the same JBOD id as the enclosure at seq.
     */
    public boolean isJBODIdConflict(int seq, int jbodId) {
        synchronized (JBODs) {
            for (int i = 0; i < JBODs.size(); i++) {
                // The enclosure's own entry is skipped.
                if (i == seq)
                    continue;
                // Element 4 of each entry is its JBOD id. Shorter entries are skipped, and a
                // non-numeric id throws NumberFormatException.
                Vector jbod = (Vector) JBODs.get(i);
                if (jbod.size() > 4 && Integer.parseInt(jbod.get(4).toString()) == jbodId)
                    return true;
            }
        }
        return false;
    }

    public void setIOTimeout(int timeoutClass) {
        realDevice.getAgent().setIOTimeout(timeoutClass);
    }

    /**
     * Shows dates in the controller's time zone.
     */
    public void setDateFmt(SimpleDateFormat fmt) {
        // Only the time zone changes; the pattern of fmt stays.
        fmt.setTimeZone(realDevice.DATE_FMT.getTimeZone());
    }

    //------------------------------------------------------------------ licences and data service

    public int getProductLevel() {
        return realDevice.getSnapshotProductLevel();
    }

    public String getProductLevelString() {
        int level = getProductLevel();
        // Level 0 shows the not-supported text instead of a number.
        if (level == 0)
            return mainFrame.getProperty("snapshotInfor_DataServiceLevNotSupport");
        return Integer.toString(level);
    }

    public int getDataServiceSupportLevel(String policyName) {
        return realDevice == null ? 0 : realDevice.getDataServiceSupportLevelByLicenceType(policyName);
    }

    public boolean isSplitMirrorSupported() {
        return realDevice.isVolCopySupported_GlobalAttribute();
    }

    public boolean isSnapshotSchedulingSupported() {
        return realDevice.isSnapshotSchedulingSupported();
    }

    public boolean isSnapshotSASExtendSupported() {
        // Attribute 9 must equal 1.
        return getGlobalAttribute(9) == 1;
    }

    public int getMaxBATPerBAS() {
        return realDevice.getMaxBATPerBAS();
    }

    public int getMaxBATPerSys() {
        return getGlobalAttribute(2);
    }

    public int getMaxBATcanMap() {
        return realDevice.getMaxBATcanMap();
    }

    public int getMaxBASPerSys() {
        return getGlobalAttribute(4);
    }

    private int getGlobalAttribute(int index) {
        HashMap map = realDevice.dataManager.getEIObjectsInMap(DataManager.GLOBAL_ATTRIBUTE);
        try {
            // A missing attribute becomes the string "null", which fails to parse and gives 0.
            return Integer.parseInt(String.valueOf(map.get(dataServiceCode.GlobalAttribute[index])));
        } catch (Exception e) {
            return 0;
        }
    }

    public int getDataServiceExpiredDay() {
        return dataServiceExpiredDay;
    }

    public void setDataServiceExpiredDay(int days) {
        dataServiceExpiredDay = days;
    }

    public int getVolCopyExpiredDay() {
        return volCopyExpiredDay;
    }

    public void setVolCopyExpiredDay(int days) {
        volCopyExpiredDay = days;
    }

    public int getMPIOExpiredDay() {
        return mpioExpiredDay;
    }

    public void setMPIOExpiredDay(int days) {
        mpioExpiredDay = days;
    }

    public int getRemoteExpiredDay() {
        return remoteExpiredDay;
    }

    public void setRemoteExpiredDay(int days) {
        remoteExpiredDay = days;
    }

    public int getVVExpiredDay() {
        return vvExpiredDay;
    }

    public void setVVExpiredDay(int days) {
        vvExpiredDay = days;
    }

    /**
     * True when the volume copy licence has expired or is not available (65534 or 65535).
     */
    public boolean isVolCopyExpired() {
        return volCopyExpiredDay == 65534 || volCopyExpiredDay == 65535;
    }

    /**
     * Remote replication has its own licence with the new licence type, and falls under the volume
     * copy licence otherwise.
     */
    /**
     * True when the virtual volume licence has expired or is not available.
     */
    public boolean isVVExpired() {
        return vvExpiredDay == 65534 || vvExpiredDay == 65535;
    }

    public boolean isRemoteExpired() {
        // remoteExpiredDay is read only with the new licence type, so the old type falls back to
        // the volume copy days.
        if (!supportNewLicenseType)
            return isVolCopyExpired();
        return remoteExpiredDay == 65534 || remoteExpiredDay == 65535;
    }

    public String toString() {
        // The model name followed by the address.
        return getModelName() + " Array (" + ip + ")";
    }
}
