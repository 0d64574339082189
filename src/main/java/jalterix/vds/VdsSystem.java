/*
 * Mirrors one storage subsystem of a VDS provider as in-memory lists of drives, LUNs and
 * controllers. It fills them by sending byte requests built by CreateVdsCmd through the Agent and
 * parsing the replies. Every exchange follows the same steps: build the request, call
 * ndPassThrough into a fixed buffer, let checkVDSStatus examine the reply, then read a 2-byte
 * record count at offset 12 and records from offset 14. Loading must run drives, then LUNs, then
 * controllers, because LUN plexes resolve drives and extents by ID and controllers resolve LUNs by
 * ID. The single-command methods only read the status reply and do not change the cached lists, so
 * callers see their effect only after refresh.
 */
package jalterix.vds;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.data.EIObject;
import jalterix.data.SubSystem;
import jalterix.data.VdsController;
import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;
import jalterix.data.VdsHint;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.data.VdsProvider;
import jalterix.message.CreateVdsCmd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

import tool.Tool;

/**
 * vds的顶层对象
 */
public class VdsSystem {
    //<vds实例数据>
    //<vds数据>
    //VDS命令通讯类
    CreateVdsCmd cmd;

    /**
     * Carries every request and reply for this object through ndPassThrough.
     */
    Agent agent;

    //此VdsSystem所对应的VDSProvideInfo
   public VdsProvider hwProvider;
   //此VdsSystem所对应的SubSystem
   public SubSystem subs;

    //getProvider所提供的Array; 此System下的所有暂存
   public ArrayList drives = new ArrayList();//VDSDrive
   /**
    * LUNs hold references to entries of drives and their extents, so this list is only consistent
    * when drives was loaded first.
    */
   public ArrayList luns = new ArrayList(); //VDSLun
   /**
    * Controllers hold references to entries of luns, so this list is rebuilt after luns.
    */
   public ArrayList controllers = new ArrayList();//VDSController

   //map数据
   public JLabel mapIcon = null;
   public JLabel mapLabel = null;
   /**
    * rectX and rectY stay at -1 until other code assigns a map position.
    */
   public int rectX = -1;
   public int rectY = -1;

   //该vdsSystem在m_vdsList中的位置
   public int index;
   //存储tab页的数目
   public int numOfTab = 0;
   //每个tab页的行数保存在numOfRow[numOfTab]里
   public int[] numOfRow;
   //每个tab页的列数保存在numOfCol[numOfTab]里
   public int[] numOfCol;

   public int[][][] indexMap;

   /**
       sortType == 0 表示文件夹树状的排序方法
       sortType == 1 表示按照SubSystem号的排序
    */
    public int sortType = 0;

    //<命令下发循环>
    public int rule1;
    public int rule2;


    /**
     * Vds对象构造器
     *
     * @param hwProvider VdsProvider
     * @param subs SubSystem
     * @param agent Agent
     * @param index int
     * @throws AgentException
     * @throws VdsException
     */
    public VdsSystem(VdsProvider hwProvider,SubSystem subs,Agent agent,int index) throws AgentException,VdsException {
        this.index = index;
        this.agent = agent;
        this.hwProvider = hwProvider;
        this.subs = subs;
        // The back-links on subs and hwProvider are set before any request is sent, so they
        // already point here even if a later init call throws.
        this.subs.vds = this; //将暂存连接至当前provider
        this.hwProvider.vds = this;//将暂存链接至当前
        this.cmd = new CreateVdsCmd();
        // These three calls must stay in this order: initLuns looks up drives and their extents by
        // ID, and initControllers looks up LUNs by ID; a missing match throws VdsException, which
        // leaves the constructor.
        initDrives(); //update drive data
        initLuns(); //update lun data
        initControllers(); //update controller data
    }

    /**
     * 获得此VDS系统下所有物理磁盘信息，并设置每一块硬盘上extent的信息
     *
     * @throws AgentException
     * @throws VdsException
     */
    public void initDrives() throws AgentException, VdsException {
        // Clearing first makes each load replace every VdsDrive object instead of merging; objects
        // from an earlier load are no longer in the list.
        this.drives.clear();

        byte[] buff = new byte[2048];
        byte[] al = this.cmd.getDrive(this.hwProvider, this.subs);
        // The reply is written into buff from offset 0; buff is 2048 bytes here.
        this.agent.ndPassThrough(al, buff, 0); //get some bytes

        // Status is checked before any record is read; the count sits right after a 12-byte
        // header, at offset 12.
        this.cmd.checkVDSStatus(buff);

        // Two-byte record count, followed by the records themselves starting at offset 14.
        int numOfDrivesArrry = Tool.getInt(buff, 12, 2); //get count
        int position = 14;

        for (int i = 0; i < numOfDrivesArrry; i++) {
       //逐一解析Buff中的Data,每解析一个Drive分配一个新的VdsDrive.
            int len = 0;
            // Each drive record begins with its own 4-byte total length, and the copy includes
            // that length field, so VdsDrive gets the whole record. Example: count 2 with lengths
            // 100 and 120 puts the first record at 14..113 and the second at 114, ending with
            // position 234.
            len = Tool.getInt(buff, position, 4);

            byte[] tmpByte = new byte[len];
            System.arraycopy(buff, position, tmpByte, 0, tmpByte.length);

            // The loop position i is handed to the drive as its index.
            VdsDrive tempDrive = new VdsDrive(tmpByte, this , i);
            position += len;
            this.drives.add(tempDrive);
            // Extents are fetched with a separate request for each drive right away, so every
            // drive in the list already has its extents when initLuns resolves plex extents.
            this.setDriveExtent(tempDrive);
        }
    }


    /**
     * 创建此VDS系统下的所有LUN，并将每一个LUN与其所在的Drive，所拥有的Plex、Extent相关联
     *
     * @throws AgentException
     * @throws VdsException
     */
    public void initLuns() throws AgentException, VdsException {
        this.luns.clear();

        byte[] buff = new byte[2048];
        byte[] al = this.cmd.getLun(this.hwProvider, this.subs);
        this.agent.ndPassThrough(al, buff, 0); //get some bytes

        this.cmd.checkVDSStatus(buff);
        int numOfLunsArray = Tool.getInt(buff, 12, 2); //get count
        int position = 14;
        for (int i = 0; i < numOfLunsArray; i++) {
   //逐一解析Buff中的Data,每解析一个Lun分配一个新的VdsLun.
            int len = 0;
            // Same length-prefixed layout as the drive records in initDrives.
            len = Tool.getInt(buff, position, 4);
            byte[] tmpByte = new byte[len];
            System.arraycopy(buff, position, tmpByte, 0, tmpByte.length);
            VdsLun tempLUN = new VdsLun(tmpByte, this , i);
            position += len;

            // The LUN is added before its plexes are resolved, so if setLunPlexOfLun throws, this
            // LUN stays in the list with incomplete plexs.
            this.luns.add(tempLUN);
            //在添加完lun之后立刻将plex/drive/extent等附加属性加入
            this.setLunDrive(tempLUN);
            // Sends one request for the LUN's plexes and then one more per plex for that plex's
            // extents.
            this.setLunPlexOfLun(tempLUN);
        }
    }


    /**
     * 创建此VDS系统下的所有Controller，并将每一个Controller与其所拥有的Lun
     * 相关联
     *
     * @throws AgentException
     * @throws VdsException
     */
    public void initControllers() throws AgentException, VdsException {
        this.controllers.clear();
        byte[] buff = new byte[1024];
        byte[] al = this.cmd.getController(this.hwProvider, this.subs);
        this.agent.ndPassThrough(al, buff, 0); //get some bytes

        this.cmd.checkVDSStatus(buff);
        int numOfControllersArray = Tool.getInt(buff, 12, 2); //get count
        int position = 14;
        for (int i = 0; i < numOfControllersArray; i++) {
   //逐一解析Buff中的Data,每解析一个Controller分配一个新的VdsController.
            int len = 0;
            // Controller records use the same length-prefixed layout, read from a 1024-byte
            // buffer.
            len = Tool.getInt(buff, position, 4);
            byte[] tmpByte = new byte[len];
            System.arraycopy(buff, position, tmpByte, 0, tmpByte.length);
            VdsController tempController = new VdsController(tmpByte, this,
                i);
            position += len;
//add Controller associate LUN
            this.getAndSetControllerAssLun(tempController);
            this.controllers.add(tempController);
        }
    }

    /**
     * 刷新VDS系统，重新初始化所有物理磁盘、Lun、Controller
     *
     * @throws AgentException
     * @throws VdsException
     */
    public void refresh() throws AgentException, VdsException {
        // Same order as in the constructor, for the same lookup dependencies; each list is rebuilt
        // with new objects.
        this.initDrives();
        this.initLuns();
        this.initControllers();
    }

    /**
     * 设置此Lun所拥有的物理磁盘
     *
     * @param tempLUN VdsLun
     */
    public void setLunDrive(VdsLun tempLUN) {
        // Rebuilt from scratch on each call. Each drive is tested once, so a drive appears once
        // per LUN even if it holds several extents of it.
        tempLUN.drives.clear();
        ArrayList temp = new ArrayList();
        for (Iterator ite = drives.iterator(); ite.hasNext(); ) {
            VdsDrive tempDrive = (VdsDrive) ite.next();
            if (tempDrive.isLunMember(tempLUN.getID())) {
                tempLUN.drives.add(tempDrive);
            }
        }
    }

    /**
     * 初始化每一个Plex所拥有的Extent并将二者相互关联
     *
     * @param tempPlex VDSLunPlex
     * @throws AgentException
     * @throws VdsException
     */
    public void getAndSetLunPlexExtent(VdsLunPlex tempPlex) throws
        AgentException, VdsException {
        byte[] buff = new byte[1024];
        byte[] al = this.cmd.getLunPlexExtent(tempPlex);
        this.agent.ndPassThrough(al, buff, 0);

        this.cmd.checkVDSStatus(buff);

        // Cleared only after checkVDSStatus returns, so if it throws, the plex keeps its previous
        // extents.
        tempPlex.extents.clear();

        int extentNum = Tool.getInt(buff, 12, 2);
        int startPosition = 14;
        int offset = VdsExtent.VDS_EXTENT_SIZE;

        for (int i = 0; i < extentNum; i++) {
            // Each record starts with a 16-byte drive ID followed by a 16-byte extent ID, and
            // records are VDS_EXTENT_SIZE bytes apart. Example: with a size of S, the second
            // record starts at 14 + S.
            byte[] DriveID = new byte[16];
            byte[] ExtentID = new byte[16];
            System.arraycopy(buff, startPosition, DriveID, 0, DriveID.length);
            System.arraycopy(buff, startPosition + 16, ExtentID, 0,
                             ExtentID.length);

            VdsDrive parentDrive = this.getDriveByID(DriveID);
            // An unknown drive ID and an unknown extent both give null here and end in exception
            // 152. Extents parsed before that record stay attached to the plex.
            VdsExtent ext = parentDrive == null ? null : parentDrive.getExtentOfLun(ExtentID);

            startPosition += offset;

            if (ext == null) {
                throw new VdsException(152, "Can't find math Extent for Lun Plex");
            }
            else {
                // Sets the back-link from the extent to the plex that uses it, alongside the
                // forward link in tempPlex.extents.
                ext.plex = tempPlex;
                tempPlex.extents.add(ext);
            }
        }
    }

    /**
     * 初始化指定Controller所拥有的Lun，并将其关联至此Controller
     *
     * @param tempController VdsController
     * @throws AgentException
     * @throws VdsException
     */
    public void getAndSetControllerAssLun(VdsController tempController) throws
        AgentException, VdsException {
        byte[] buff = new byte[1024];
        byte[] al = this.cmd.getAssocaiteLun(tempController);
        this.agent.ndPassThrough(al, buff, 0);
        this.cmd.checkVDSStatus(buff);

        // Cleared only after the status check passes, mirroring getAndSetLunPlexExtent.
        tempController.luns.clear();

        int numOfLuns = Tool.getInt(buff, 12, 2);
        int startPosition = 14;
        int offset = 0;

        for (int i = 0; i < numOfLuns; i++) {
            // Each record starts with its 4-byte length and carries the 16-byte LUN ID at +4;
            // advancing by that length skips records of any size. Example: lengths 20 and 24 put
            // the IDs at 18 and 38.
            offset = Tool.getInt(buff, startPosition, 4);
            byte[] lunID = new byte[16];
            System.arraycopy(buff, startPosition + 4, lunID, 0, lunID.length);
            // Resolves against the luns list, so initLuns must have finished; an unknown ID ends
            // in exception 153.
            VdsLun temp = this.getLunByID(lunID);
            startPosition += offset;
            if (temp == null) {
                throw new VdsException(153, "Can't find math Lun for Controller");
            }
            else {
                tempController.luns.add(temp);
            }
        }
    }

    /**
     * 查询关联到此Lun的Active Controller
     *
     * @param tempLUN VdsLun
     * @return VDSController[]
     * @throws AgentException
     * @throws VdsException
     */
    public VdsController[] queryActiveController(VdsLun tempLUN) throws
        AgentException, VdsException {
        byte[] buff = new byte[1024];
        byte[] al = this.cmd.queryActiveController(tempLUN);
        this.agent.ndPassThrough(al, buff, 0);
        this.cmd.checkVDSStatus(buff);

        int numOfControllers = Tool.getInt(buff, 12, 2);
        // Nothing is cached here; a new array sized by the reported count is returned on every
        // call, and a count of 0 gives an empty array.
        VdsController[] resultController = new VdsController[numOfControllers];
        int startPosition = 14;
        int offset = 0;

        for (int i = 0; i < numOfControllers; i++) {
            // Same length-prefixed layout as in getAndSetControllerAssLun; IDs resolve against the
            // controllers list, and an unknown ID ends in exception 521.
            offset = Tool.getInt(buff, startPosition, 4);
            byte[] controllerID = new byte[16];
            System.arraycopy(buff, startPosition + 4, controllerID, 0,
                             controllerID.length);
            VdsController temp = this.getControllerByID(controllerID);

            startPosition += offset;
            if (temp == null) {
                throw new VdsException(521, "Can't find math Controller for this lun");
            }
            else {
                resultController[i] = temp;
            }
        }

        return resultController;
    }


    /**
     * 通过LunID号，获取LunList中的Lun
     *
     * @param ID byte[]
     * @return VdsLun
     */
    public VdsLun getLunByID(byte[] ID) {
        // Linear scan that returns the first matching LUN, or null when none matches; the loaders
        // above turn null into a VdsException.
        VdsLun result = null;
        for (Iterator ite = this.luns.iterator(); ite.hasNext(); ) {
            VdsLun temp = (VdsLun) ite.next();
            // IDs are compared as raw bytes with VdsTool.equalsUID, the same as in getDriveByID.
            if (VdsTool.equalsUID(temp.getID(), ID)) {
                result = temp;
                break;
            }
        }
        return result;
    }

    /**
     * 通过LunIndex号，获取此LunList List中的Lun
     *
     * @param index int
     * @return VdsLun
     */
    public VdsLun getLunByIndex(int index) {
        // Compares the LUN's index field, not its position in the list.
        VdsLun result = null;
        for (Iterator ite = this.luns.iterator(); ite.hasNext(); ) {
            VdsLun temp = (VdsLun) ite.next();
            if (temp.index == index) {
                result = temp;
                break;
            }
        }
        return result;
    }

    /**
     * 通过ControllerID号，获取此ControllerList中的Controller
     *
     * @param ID byte[]
     * @return VdsController
     */
    public VdsController getControllerByID(byte[] ID) {
        // First controller whose ID matches by equalsUID, or null.
        VdsController result = null;
        for (Iterator ite = this.controllers.iterator(); ite.hasNext(); ) {
            VdsController temp = (VdsController) ite.next();
            if (VdsTool.equalsUID(temp.getID(), ID)) {
                result = temp;
                break;
            }
        }
        return result;
    }

    /**
     * 通过ControllerIndex号，获取此ControllerList中的Controller
     *
     * @param index int
     * @return VdsController
     */
    public VdsController getControllerByIndex(int index) {
        VdsController result = null;
        for (Iterator ite = this.controllers.iterator(); ite.hasNext(); ) {
            VdsController temp = (VdsController) ite.next();
            if (temp.index == index) {
                result = temp;
                break;
            }
        }
        return result;
    }


    /**
     * 通过物理硬盘唯一标识号，获取PhysicDriveList中的VdsDrive
     *
     * @param ID byte[]
     * @return VdsDrive
     */
    public VdsDrive getDriveByID(byte[] ID) {
        // First drive whose ID matches by equalsUID, or null; getAndSetLunPlexExtent depends on
        // this before reading extents.
        VdsDrive result = null;
        for (Iterator ite = this.drives.iterator(); ite.hasNext(); ) {
            VdsDrive temp = (VdsDrive) ite.next();
            if (VdsTool.equalsUID(temp.getID(), ID)) {
                result = temp;
                break;
            }
        }
        return result;
    }

    /**
     * 通过盘号，获取PhysicDriveList中的VdsDrive
     *
     * @param SlotNumber int
     * @return VdsDrive
     */
    public VdsDrive getDriveBySlot(int SlotNumber) {
        // Matches on the slot number reported by the drive; the first match wins if several share
        // a slot.
        VdsDrive result = null;
        for (Iterator ite = this.drives.iterator(); ite.hasNext(); ) {
            VdsDrive temp = (VdsDrive) ite.next();
            if (temp.getSlotNumber() == SlotNumber) {
                result = temp;
                break;
            }
        }
        return result;
    }

    /**
     * 通过Drive index获得VdsDrive属性
     *
     * @param index int
     * @return VdsDrive
     */
    public VdsDrive getDriveByIndex(int index) {
        // Compares the drive's index field; null if no drive has it.
        VdsDrive result = null;
        for (Iterator ite = this.drives.iterator(); ite.hasNext(); ) {
            VdsDrive temp = (VdsDrive) ite.next();
            if (temp.index == index) {
                result = temp;
                break;
            }
        }

        return result;
    }


    /*---------------LUN相关操作-------------------*/

    /**
     * 创建LUN
     * @param exts List
     * @param size long
     * @param fs int
     * @param name String
     * @param controllerUid byte[]
     * @throws AgentException
     * @throws VdsException
     */
    public void createLun(List exts, long size, int fs, String name,
                          byte[] controllerUid) throws AgentException, VdsException {
        // Only the 12-byte status reply is read. The new LUN shows up in luns only after a later
        // initLuns or refresh.
        byte[] buff = new byte[12];
        byte[] al = this.cmd.createLun(this.hwProvider, this.subs, exts,
                                          size, fs, name, controllerUid);
        this.agent.ndPassThrough(al, buff, 0);
        this.cmd.checkVDSStatus(buff);
    }

    /**
     * 删除lun
     * @param lun VdsLun
     * @throws AgentException
     * @throws VdsException
     */
    public void delLun(VdsLun lun) throws AgentException, VdsException {
        // The deleted LUN object stays in luns until the lists are reloaded.
        byte[] buff = new byte[12];
        byte[] al = this.cmd.delLun(lun);
        this.agent.ndPassThrough(al, buff, 0);
        this.cmd.checkVDSStatus(buff);
    }

    /**
     * 修改lun的名字
     * @param lun VdsLun
     * @param name String
     * @throws AgentException
     * @throws VdsException
     */
    public void setLunName(VdsLun lun, String name) throws AgentException,
        VdsException {
        byte[] buff = new byte[12];
        // The new name is sent to the device only; nothing on the lun object is changed here.
        byte[] al = this.cmd.setLunName(lun, name);
        this.agent.ndPassThrough(al, buff, 0);
        this.cmd.checkVDSStatus(buff);
    }



    /**
     * 设置指定Drive上的Extent，并将二者相互关联
     *
     * @param tempDrive VdsDrive
     * @throws AgentException
     * @throws VdsException
     */
    public void setDriveExtent(VdsDrive tempDrive) throws AgentException, VdsException {
        byte[] buffer = new byte[1024];
        byte[] al = this.cmd.getDriveExtent(tempDrive);
        //get bytes
        this.agent.ndPassThrough(al, buffer, 0);

        this.cmd.checkVDSStatus(buffer);
        // Cleared only after the status check passes, so a failed reply leaves the drive's
        // previous extents.
        tempDrive.extents.clear();
        int numExtents = Tool.getInt(buffer, 12, 2);
        int startPosition = 14;
        // Extent records have a fixed size with no length prefix. Example: with size S, extents
        // start at 14, 14 + S and 14 + 2S, and index equals the loop position i.
        int eachSize = VdsExtent.VDS_EXTENT_SIZE;

        int index = 0;
        for (int i = 0; i < numExtents; i++) {
            byte[] tmpByte = new byte[eachSize];
            System.arraycopy(buffer, startPosition, tmpByte, 0, tmpByte.length);
            // Each extent is linked to its drive here; getAndSetLunPlexExtent later adds the link
            // to its plex.
            VdsExtent newExtent = new VdsExtent(tmpByte, this, tempDrive,
                                                index++);
            startPosition += eachSize;
            tempDrive.extents.add(newExtent);
        }
    }

    /**
     * 获得指定Lun上的Plex，并将Plex加入到Lun所属的plexs里; 同时，获得每个Plex所拥有的Extent
     * @param LUN VdsLun
     * @throws AgentException
     * @throws VdsException
     */
    public void setLunPlexOfLun(VdsLun LUN) throws AgentException, VdsException {
        byte[] buffer = new byte[1024];

        byte[] al = this.cmd.getLunPlex(LUN);
        this.agent.ndPassThrough(al, buffer, 0);

        this.cmd.checkVDSStatus(buffer);
        // Cleared only after the status check passes.
        LUN.plexs.clear();
        int numPlex = Tool.getInt(buffer, 12, 2);
        int startPosition = 14;
        // Plex records have a fixed size VDS_PLEX_SIZE and are read at 14, 14 + VDS_PLEX_SIZE and
        // so on.
        int eachSize = VdsLunPlex.VDS_PLEX_SIZE;
        int index = 0;
        for (int i = 0; i < numPlex; i++) {
            byte[] tmpByte = new byte[eachSize];
            System.arraycopy(buffer, startPosition, tmpByte, 0, tmpByte.length);
            VdsLunPlex tempPlex = new VdsLunPlex(tmpByte, this, LUN, index++);
            startPosition += eachSize;

            //add plex into plexs array
            this.getAndSetLunPlexExtent(tempPlex);
            LUN.plexs.add(tempPlex);
        }
    }

    /**
     * 向指定Lun中添加LunPlex
     *
     * @param lun VDSLun
     * @param newlun VDSLun
     * @throws AgentException
     * @throws VdsException
     */
    public void addLunPlex(VdsLun lun, VdsLun newlun) throws AgentException,
        VdsException {
        byte[] buffer = new byte[12];

        // Only the status reply is read; lun.plexs changes only when setLunPlexOfLun runs again.
        byte[] al = this.cmd.addLunPlex(lun, newlun);
        this.agent.ndPassThrough(al, buffer, 0);

        this.cmd.checkVDSStatus(buffer);
    }

    public void removeLunPlex(VdsLun lun, VdsLunPlex plex) throws AgentException,
        VdsException {
        byte[] buffer = new byte[12];

        byte[] al = this.cmd.removeLunPlex(lun, plex);
        this.agent.ndPassThrough(al, buffer, 0);

        this.cmd.checkVDSStatus(buffer);
    }

    /**
     * 对指定Lun进行扩容，扩容到newSize，extentArray中指定扩容时需要使用的extent；
     *
     *
     * @param lun VDSLun
     * @param newSize long
     * @param extentArray List
     * @throws AgentException
     * @throws VdsException
     */
    public void extendLun(VdsLun lun, long newSize, List extentArray) throws
        AgentException, VdsException {
        byte[] buffer = new byte[12];

        // newSize and the chosen extents go into the request; the cached extents are not updated
        // here.
        byte[] al = this.cmd.lunExtend(lun, newSize, extentArray);
        this.agent.ndPassThrough(al, buffer, 0);

        this.cmd.checkVDSStatus(buffer);
    }

    /**
     * 对lun收缩。
     * @param lun lun
     * @param newSize 收缩到的大小
     * @throws AgentException
     * @throws VdsException
     */
    public void shrinkLun(VdsLun lun, long newSize) throws
        AgentException, VdsException {
        byte[] buffer = new byte[12];

        // The lun object and its plexes keep their old data until refresh.
        byte[] al = this.cmd.lunShrink(lun, newSize);
        this.agent.ndPassThrough(al, buffer, 0);

        this.cmd.checkVDSStatus(buffer);
    }

    /**
     * 对指定Lun进行恢复操作；
     *
     * @param lun VDSLun
     * @throws AgentException
     * @throws VdsException
     */
    public void recoverLun(VdsLun lun) throws AgentException, VdsException {
        byte[] buffer = new byte[12];

        byte[] al = this.cmd.lunRecover(lun);
        this.agent.ndPassThrough(al, buffer, 0);

        this.cmd.checkVDSStatus(buffer);
    }

    /**
     * 查询指定Lun的最大可扩展大小。
     *
     * @param lun VDSLun
     * @param addArray List
     * @throws AgentException
     * @throws VdsException
     * @return long
     */
    public long queryMaxExtendSize(VdsLun lun, List addArray) throws
        AgentException, VdsException {
        // 12 bytes of status header plus the 8-byte size read from offset 12.
        byte[] buffer = new byte[20];
        byte[] al = this.cmd.queryMaxLunExtendSize(lun, addArray);
        this.agent.ndPassThrough(al, buffer, 0);

        this.cmd.checkVDSStatus(buffer);

        return Tool.getLong(buffer, 12, 8);
    }

    /**
     * 获得指定Lun的属性结构，并保存到该Lun的hint中。
     *
     * @param lun VDSLun
     * @throws AgentException
     * @throws VdsException
     * @return VDSHint
     */
    public VdsHint getLunHints(VdsLun lun) throws AgentException,
        VdsException {
        // Sized for the status header plus exactly one hint record, which starts at offset 12.
        byte[] buffer = new byte[12 + VdsHint.VDS_HINT_SIZE];
        byte[] al = this.cmd.queryLunHints(lun);
        this.agent.ndPassThrough(al, buffer, 0);

        this.cmd.checkVDSStatus(buffer);

        int startPosition = 12;
        byte[] tmp = new byte[VdsHint.VDS_HINT_SIZE];

        System.arraycopy(buffer, startPosition, tmp, 0, tmp.length);

        VdsHint tempHint = new VdsHint(tmp, this);
        // Besides returning it, caches the hint on the lun.
        lun.hint = tempHint;
        return tempHint;
    }

    public void setLunHints(VdsLun lun, VdsHint hint) throws AgentException,
        VdsException {
        byte[] buffer = new byte[12];
        byte[] al = this.cmd.applyLunHints(lun, hint);
        this.agent.ndPassThrough(al, buffer, 0);

        this.cmd.checkVDSStatus(buffer);

        // Assigned only after checkVDSStatus returns, so a failing reply leaves the previous hint;
        // the lun keeps the same object that was passed in.
        lun.hint = hint;
    }

   /**
         * 设置lun的mask。
         * @param lun VDSLun
         * @param mask String
         * @throws AgentException
         * @throws VdsException
         */
        public void setLunMask(VdsLun lun, String mask)throws
                AgentException,VdsException{
             byte[] buffer = new byte[12];
             byte[] al = null;

             // Like the other single-command methods, only the 12-byte status reply is read.
             al = this.cmd.setLunMask(lun, mask);
             this.agent.ndPassThrough(al, buffer, 0);
             this.cmd.checkVDSStatus(buffer);

        }


    /*-----------设备状态操作-------------*/

    /**
     * 设置vds系统的状态
     *
     */
    public void setSystemStatus(int status)throws AgentException,VdsException{
        byte[] buffer = new byte[12];
        byte[] al = null;
        // Unlike the other builders, this one receives the whole VdsSystem rather than a single
        // LUN, drive or controller.
        al = this.cmd.setSystemStatus(this, status);
        this.agent.ndPassThrough(al, buffer, 0);
        
        this.cmd.checkVDSStatus(buffer);
    }


    /**
     * 设置指定Lun的状态
     * @param lun VDSLun
     * @param status int
     * @throws AgentException
     * @throws VdsException
     */
    public void setLunStatus(VdsLun lun, int status) throws AgentException,
        VdsException {
        byte[] buffer = new byte[12];
        byte[] al = null;

        // The lun object's cached fields are not changed; reload to see the new status.
        al = this.cmd.setLunStatus(lun, status);
        this.agent.ndPassThrough(al, buffer, 0);
        this.cmd.checkVDSStatus(buffer);
    }

    /**
     * 设置指定drive的状态
     *
     * @param drive VDSDrive
     * @param status int
     * @throws AgentException
     * @throws VdsException
     */
    public void setDriveStatus(VdsDrive drive, int status) throws AgentException,
        VdsException {
        byte[] buffer = new byte[12];
        byte[] al = null;

        // The drive object is not updated here; refresh rereads it.
        al = this.cmd.setDriveStatus(drive, status);
        this.agent.ndPassThrough(al, buffer, 0);
        this.cmd.checkVDSStatus(buffer);
    }


    /**
     * 设置指定controller的状态
     *
     * @param controller VDSController
     * @param status int
     * @throws AgentException
     * @throws VdsException
     */
    public void setControllerStatus(VdsController controller, int status) throws
        AgentException, VdsException {
        byte[] buffer = new byte[12];
        byte[] al = null;

        // Sends the status change only; the cached controller is left as it was.
        al = this.cmd.setControllerStatus(controller, status);
        this.agent.ndPassThrough(al, buffer, 0);
        this.cmd.checkVDSStatus(buffer);
    }


    /**
     * 添加指定Drive上的特征值。
     *
     * @param drive VdsDrive
     * @param flag int
     * @throws AgentException
     * @throws VdsException
     */
    public void setDriveFlag(VdsDrive drive, int flag) throws AgentException,
        VdsException {
        byte[] buffer = new byte[12];
        byte[] al = null;

        // setDriveFlag and clearDriveFlag send different requests built from the same drive and
        // flag.
        al = this.cmd.setDriveFlag(drive, flag);
        this.agent.ndPassThrough(al, buffer, 0);
        this.cmd.checkVDSStatus(buffer);
    }

    /**
     * 清除指定Drive上的特征值。
     *
     * @param drive VdsDrive
     * @param flag int
     * @throws AgentException
     * @throws VdsException
     */
    public void clearDriveFlag(VdsDrive drive, int flag) throws AgentException,
        VdsException {
        byte[] buffer = new byte[12];
        byte[] al = null;

        al = this.cmd.clearDriveFlag(drive, flag);
        this.agent.ndPassThrough(al, buffer, 0);

        this.cmd.checkVDSStatus(buffer);
    }


    /**
     * 指定lun从哪个controller到哪个controller
     *
     * @param lun VDSLun
     * @param newCL List
     * @param oldCL List
     * @throws AgentException
     * @throws VdsException
     */
    public void associateController(VdsLun lun,
                                      List newCL,
                                      List oldCL) throws
        AgentException, VdsException {
        byte[] buffer = new byte[12];
        byte[] al = null;

        // Both controller lists are passed straight to the request builder; the controllers'
        // cached luns lists are not updated here.
        al = this.cmd.associateController(lun, newCL, oldCL);
        this.agent.ndPassThrough(al, buffer, 0);
        this.cmd.checkVDSStatus(buffer);
    }


    /**
    * replace
    * 下发命令将插拔盘替换新盘；
     * @param plugdrive VDSDrive
     * @param swapdrive VDSDrive
     * @throws AgentException
     * @throws VdsException
     */
        public void replaceDrive(VdsDrive plugdrive, VdsDrive swapdrive)throws
                AgentException,VdsException{
            byte[] buffer = new byte[12];
            byte[] al = null;

            // plugdrive and swapdrive are passed in that order to the request builder.
            al = this.cmd.replaceDrive(plugdrive, swapdrive);
            this.agent.ndPassThrough(al, buffer, 0);
            this.cmd.checkVDSStatus(buffer);

        }


    /**
    * 重新设置指定的controller。
    *
     * @param controller VDSController
     * @throws AgentException
     * @throws VdsException
     */
        public void resetController(VdsController controller)throws
                AgentException,VdsException{
            byte[] buffer = new byte[12];
            byte[] al = null;

            al = this.cmd.resetController(controller);
            this.agent.ndPassThrough(al, buffer, 0);
            this.cmd.checkVDSStatus(buffer);
        }

        /*---------attribute control of system/lun/phydev------------*/

        /**
         * 对指定对象下发maintenance命令
         *
         * @param obj EIObject
         * @param erickind int
         * @param function int
         * @param setting int
         * @throws AgentException
         * @throws VdsException
         */
        public void maintenance(EIObject obj, int erickind,
                                int function,int setting)throws
                AgentException,VdsException{
            byte[] buffer = new byte[12];
            byte[] al = null;

            // Works on any EIObject; erickind, function and setting are passed through to the
            // builder unchanged.
            al = this.cmd.maintenance(obj, erickind, function, setting);
            this.agent.ndPassThrough(al, buffer, 0);
            this.cmd.checkVDSStatus(buffer);
        }

   /**
         * 刷新provider
         */
        public void refreshProvider()throws
                AgentException,VdsException{
            byte[] buffer = new byte[12];
            byte[] al = null;

            // Acts on hwProvider, the provider given to the constructor.
            al = this.cmd.refreshProvider(hwProvider);
            this.agent.ndPassThrough(al, buffer, 0);
            this.cmd.checkVDSStatus(buffer);
        }

   /**
         * 重新枚举provider
         * @throws AgentException
         * @throws VdsException
         */
        public void enumerateProvider()throws
                AgentException,VdsException{
            byte[] buffer = new byte[12];
            byte[] al = null;

            // Sends the request only; the cached lists stay as they are until refresh.
            al = this.cmd.enumerateProvider(hwProvider);
            this.agent.ndPassThrough(al, buffer, 0);
            this.cmd.checkVDSStatus(buffer);
        }

   /**
    * to string.
    * @return String
    */
   @Override
   public String toString(){
      // Relies on subs, which the constructor already dereferenced.
      return "SubSystem: " + this.subs.getName();
   }

}
