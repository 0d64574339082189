package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.EIObject;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalDrive342;
import jalterix.data.LogicalDrive347;
import jalterix.data.LogicalVolume;
import jalterix.data.LogicalVolume347;
import jalterix.data.LogicalVolume349;
import jalterix.data.PAGE21;
import jalterix.data.PeripheralDevice;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.data.wwnObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import tool.Tool;

public class Device implements Cloneable {
    public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap(new HashMap());

    /*
     * dataManager class is used to store all objects obtained from device.
     */
    public DataManager dataManager = new DataManager();

    // Check controller Firmware Support 3.47 or Not
    public boolean support347FW = false;

    public boolean support348FW = false;

    public boolean support349FW = false;

    public boolean support381FW = false;

    private boolean isRefresh = false;

    /**
     * Initial the member disks of the controller's deleted logical drive
     */
    public synchronized void initDeletedLdMember(int ldNumber) {
        if (!supportLGHostOnlining()) {
            return;
        }

        List eiList = dataManager.getEIObjects(16);

        // If no deleted logical drive has this number, the list is left untouched.
        LogicalDrive ld = getDeletedLDObject(ldNumber);

        if (ld != null) {
            // remove all the disk elements refer to this id
            for (Iterator i = eiList.iterator(); i.hasNext();) {
                Disk disk = (Disk) i.next();
                for (Iterator j = disk.deleteLDs.values().iterator(); j.hasNext();) {
                    LogicalDrive element = (LogicalDrive) j.next();
                    if (element.getId() == ldNumber) {
                        // The disk is dropped once and the inner scan stops, because the outer
                        // iterator may remove each element only once.
                        i.remove();
                        break;
                    }
                }
            }

            try {
                int[][] smallestSPT = getSCSIDriveDeviceList(0xff, 0, ld.getId());
                // add new element to the id
                for (int i = 0; i < smallestSPT.length; i++) {
                    Disk PDisk = getDiskObject(smallestSPT[i][0], smallestSPT[i][1]);

                    PDisk.deleteLDs.put(new Integer(ld.getId()), ld);

                    // The live Disk object is re-added here, not a copy. If the member query
                    // fails, the earlier removals still stand.
                    eiList.add(PDisk);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * get the ld's member disks
     * 
     * @return ld member map, keyed by slot number
     */
    public synchronized HashMap getLdMember(int ldNumber) {
        HashMap ldMemberSlot = new HashMap();
        try {
            // The map holds slot number to column 3 of each member entry. Members with no Disk
            // object are skipped, and a failed query returns whatever was collected so far.
            int[][] smallestSPT = getSCSIDriveDeviceList(0xff, 0, ldNumber);
            for (int i = 0; i < smallestSPT.length; i++) {
                Disk PDisk = getDiskObject(smallestSPT[i][0], smallestSPT[i][1]);
                if (PDisk != null) {
                    ldMemberSlot.put(new Integer(PDisk.getSlotNumber()), new Integer(
                            smallestSPT[i][3]));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ldMemberSlot;
    }

    /**
     * the deleted ld's member disks
     */
    public synchronized void initDeletedLdMember() {
        if (!supportLGHostOnlining()) {
            return;
        }
        List eiList = dataManager.getEIObjects(16);
        // The deleted-disk list is emptied in place and then rebuilt with addData. If a logical
        // drive's member query fails, that drive is skipped and the others are still added.
        eiList.clear();

        ArrayList allLDs = dataManager.getEIObjects(15);
        List diskList = new ArrayList();

        // initialize the disk[x].deleteLDs
        if (allLDs != null) {
            for (Iterator i = allLDs.iterator(); i.hasNext();) {
                LogicalDrive ld = (LogicalDrive) i.next();
                try {
                    int[][] smallestSPT = getSCSIDriveDeviceList(0xff, 0, ld.getId());
                    // add new element to the id
                    for (int n = 0; n < smallestSPT.length; n++) {
                        Disk PDisk = getDiskObject(smallestSPT[n][0], smallestSPT[n][1]);
                        // The live disk records the logical drive, while the list gets the cloned
                        // copy.
                        PDisk.deleteLDs.put(new Integer(ld.getId()), ld);

                        byte[] diskSource = (byte[]) PDisk.source.clone();
                        // Column 3 of the member list is written into byte 16 of a cloned source.
                        // This gives one Disk copy per logical drive membership and leaves the
                        // live disk's source unchanged.
                        Tool.setValue(diskSource, smallestSPT[n][3], 16, 1);
                        diskList.add(new Disk(diskSource, this));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // initialize the all deleted disks
        dataManager.addData(16, diskList);
    }

    /**
     * initial the specified network protocol
     * 
     * @param protocalID: protocol identifier
     * @return the protocol configuration data
     */
    public synchronized byte[] initNetworkProtocal(int protocalID) throws AgentException,
            EIException {
        byte[] buffer = new byte[256];
        byte[] identifier = new byte[4];
        // Byte 0 of the identifier is the protocol ID, and bytes 1 to 3 are set to 0. The 12-byte
        // reply header is dropped.
        identifier[0] = (byte) protocalID;
        Tool.setValue(identifier, 0, 1, 3);
        getControllerConfiguration(2, 4, identifier, buffer);
        return Tool.shiftByte(buffer, 12);
    }

    /**
     * get specify SCSI disk object by given channel,id,lun and create a new disk object combined with the existing devices
     * 
     * @param channel int
     * @param id int
     * @param lun int
     * @return Disk
     * @throws EIException
     * @throws AgentException
     */
    public synchronized Disk getAndSetNewDisk(int channel, int id, int lun) throws AgentException,EIException {
        byte[] buffer = null;
        // Firmware with 3.81 support returns 8 more bytes per disk. The first 8 bytes of the reply
        // are a header.
        if (support381FW == false) {
            buffer = new byte[132];
        } else {
            buffer = new byte[140];
        }
        this.getSCSIDriveDevice(channel, id, lun, buffer);
        Disk newDisk = new Disk(Tool.shiftByte(buffer, 8), this);

        dataManager.getEIObjects(11).add(newDisk);

        return newDisk;
    }

    /**
     * get specify logical drive object by given id and create a new object combined with the existing devices
     * 
     * @param id int
     * @return LogicalDrive
     * @throws EIException
     * @throws AgentException
     */
    public synchronized LogicalDrive getAndSetNewLogicalDrive(int id) throws AgentException,EIException {
        byte[] buffer = new byte[256];
        LogicalDrive newLogicalDrive = null;

        // 3.47 firmware selects both the read call and the LogicalDrive subclass.
        if (support347FW == true) {
            getLogicalDrive347(id, buffer);
            newLogicalDrive = new LogicalDrive347(Tool.shiftByte(buffer, 8), this);
        } else {
            getLogicalDrive342(id, buffer);
            newLogicalDrive = new LogicalDrive342(Tool.shiftByte(buffer, 8), this);
        }

        dataManager.getEIObjects(12).add(newLogicalDrive);

        return newLogicalDrive;
    }

    /**
     * get specify logical volume object by given id and create a new object combined with the existing
     * 
     * @param id int
     * @return LogicalVolume
     * @throws EIException
     * @throws AgentException
     */
    public synchronized LogicalVolume getAndSetNewLogicalVolume(int id) throws AgentException,EIException {
        LogicalVolume newLogicalVolume = null;
        byte[] buffer = null;

        // firmware without 3.49 support
        if (support349FW == false) {
            buffer = new byte[256];
            getLogicalVolume(id, buffer);
            newLogicalVolume = new LogicalVolume347(Tool.shiftByte(buffer, 8), this);
        }
        // firmware with 3.49 support
        else {
            // With 3.49 firmware a volume is read through the 3.47 logical drive call, so the type
            // bit must be checked.
            buffer = new byte[256];
            getLogicalDrive347(id, buffer);
            newLogicalVolume = new LogicalVolume349(Tool.shiftByte(buffer, 8), this);
            // the returned entry must be a logical volume, not a logical drive
            if ((Tool.getInt(newLogicalVolume.source, 3, 1) & 0x80) != 0x80) {
                throw new EIException(98,
                        "Get Logical Volume 349, the return entry is LD !");
            }
        }

        // add object to collection
        dataManager.getEIObjects(13).add(newLogicalVolume);

        return newLogicalVolume;
    }

    /**
     * Refresh all SAFTE devices.
     */
    public synchronized void refreshAllSAFTEDevices() {
        // Each map value is a list of SAFTE devices. Every device gets a fresh 512-byte buffer.
        for (Iterator i = SAFTEDevices.values().iterator(); i.hasNext();) {
            List<SAFTEDevice> devices = (List<SAFTEDevice>) i.next();
            for (SAFTEDevice device : devices) {
                byte[] buffer = new byte[512];
                try {
                    getDeviceConfiguration(device.descriptor, buffer);

                    // rawData must be set before parseFields reads it.
                    device.rawData = buffer;
                    device.parseFields();

                    getDeviceStatus(device);
                }
                catch (Exception e) {
                    Tool.printDebugMsg("refreshAllSAFTEDevices exception:" + e);
                }
            }
        }
    }

    /**
     * refresh the EIObject data, so the changeable information is synchronous
     * 
     * @param obj the object will be updated
     * @return the object was passed
     */
    public synchronized EIObject refreshEIObjectData(EIObject obj) throws AgentException,
            EIException {
        EIObject result = null;
        // Several indexes share one updater: 11 and 32 refresh a disk, 12 and 15 a logical drive,
        // 13 and 28 a logical volume. Any unlisted index returns null, not the passed object.
        switch (obj.dataIndex) {
            case 1:
                result = updatePageData(obj, 0, 0);
                break;
            case 2:
                result = updatePageData(obj, 1, 8);
                break;
            case 3:
                result = updatePageData(obj, 2, 1);
                break;
            case 4:
                result = updatePageData(obj, 3, 1);
                break;
            case 5:
                result = updatePageData(obj, 4, 1);
                break;
            case 6:
                result = updatePageData(obj, 5, 1);
                break;
            case 7:
                result = updatePageData(obj, 5, 2);
                break;
            case 8:
                result = updatePageData(obj, 6, 1);
                break;
            case 9:
                result = updatePageData(obj, 6, 2);
                break;
            case 10:
                result = updateChannelData((Channel) obj);
                break;
            case 11:
            case 32:
                result = updateDiskData((Disk) obj);
                break;
            case 12:
                result = updateLogicalDriveData((LogicalDrive) obj);
                break;
            case 13:
                result = updateLogicalVolumeData((LogicalVolume) obj);
                break;
            case 14:
                result = updatePeripheralDeviceData((PeripheralDevice) obj);
                break;
            case 15:
                result = updateLogicalDriveData((LogicalDrive) obj);
                break;
            case 17:
                result = updatePageData(obj, 2, 4);
                break;
            case 19:
                result = updatePageData(obj, 6, 9);
                break;
            case 28:
                result = updateLogicalVolumeData((LogicalVolume) obj);
                break;
            case 300:
                result = updateSAS((SAS) obj);
                break;
            case 301:
                result = updateSASMediaExtent((SASMediaExtent) obj);
                break;
            case 302:
                result = updateBAS((BAS) obj);
                break;
            case 303:
                result = updateBAT((BAT) obj);
                break;
            case 306:
                result = updateSMS((SMS) obj);
                break;
            case 307:
                result = updateSMP((SMP) obj);
                break;
            case 410:
                result = updateIscsiIQN((IscsiIQN) obj);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * refresh the EIObject data, so the changeable information is synchronous
     * 
     * @param obj the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    private synchronized EIObject updatePageData(EIObject obj, int pageCode, int subPage)
            throws AgentException, EIException {
        // Replies carry a 12-byte header ahead of the page data, and shiftByte drops it.
        byte[] buffer = new byte[getPageSize(pageCode, subPage) + 12];

        // Page21 include two controllers information, need get two times
        if (pageCode == 2 && subPage == 1) {
            // Page 2/1 carries one controller per call. identifier[0] selects controller 0, then
            // 1. The first reply becomes source and the second becomes source2.
            for (int idx = 0; idx < 2; idx++) {
                
            	byte[] identifier = new byte[4];
                identifier[0] = (byte) idx;
            	
                getControllerConfiguration(pageCode, subPage, identifier, buffer);

                if (idx == 0) {
                    ((PAGE21) obj).source = Tool.shiftByte(buffer, 12);

                } else {
                    ((PAGE21) obj).setSource2(Tool.shiftByte(buffer, 12));
                }
            }
        } else {
            getControllerConfiguration(pageCode, subPage, buffer);

            obj.source = Tool.shiftByte(buffer, 12);
        }

        return obj;
    }

    /**
     * refresh the EIObject Disk data, so the changeable information is synchronous
     * 
     * @param disk the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    private synchronized Disk updateDiskData(Disk disk) throws AgentException, EIException {
        byte[] buffer = null;
        if (support381FW == false) {
            buffer = new byte[152];
        } else {
            buffer = new byte[160];
        }
        getSCSIDriveDevice(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(),
                buffer);

        if (supportLGHostOnlining()) {
            // first clear the deleteLDs
            disk.deleteLDs.clear();
            disk.source = Tool.shiftByte(buffer, 8);

            ArrayList allLDs = dataManager.getEIObjects(15);
            // remove the disk from all deleted disks
            List delDiskList = dataManager.getEIObjects(16);
            // The disk leaves the deleted-disk list before the rebuild, so it returns only if some
            // logical drive still lists its slot.
            if (delDiskList.contains(disk)) {
                delDiskList.remove(disk);
            }

            // rebuild the disk's deleteLDs
            for (Iterator i = allLDs.iterator(); i.hasNext();) {
                LogicalDrive ld = (LogicalDrive) i.next();
                try {
                    int[][] smallestSPT = getSCSIDriveDeviceList(0xff, 0, ld.getId());
                    for (int n = 0; n < smallestSPT.length; n++) {
                        Disk PDisk = getDiskObject(smallestSPT[n][0], smallestSPT[n][1]);
                        // Membership is matched by slot number, not object identity. The disk is
                        // added back to the deleted-disk list once for every matching member
                        // entry.
                        if (PDisk.getSlotNumber() == disk.getSlotNumber()) {
                            disk.deleteLDs.put(new Integer(ld.getId()), ld);
                            delDiskList.add(disk);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return disk;
    }

    /**
     * refresh the EIObject Channel data, so the changeable information is synchronous
     * 
     * @param channel the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    private synchronized Channel updateChannelData(Channel channel) throws AgentException,
            EIException {

        int id = 0;
        byte[] buffer = new byte[252];
        // Structure version is 2 by default and 3 with 3.48 firmware. The new IP structure forces
        // 4 and overrides 3.
        int structVersion = 2;
        if (support348FW == true) {
            structVersion = 3;
        }
        if (supportNewIPStruc()) {
            structVersion = 4;
        }

        // Only the low 6 bits of the channel type select the network path. Host network channels
        // are read by logical number with selector 0x02. Drive channels use the logical number
        // with 0x01, and all others use the physical number with 0x00.
        if ((channel.getChannelType() & 0x3f) == Channel.Network) {
            if (channel.isHost()) {
                getChannelData(channel.getLogicalChannelNumber(), 0x02, id, structVersion, buffer);
            } else {
                getChannelData(channel.getPhysicalChannelNumber(), 0x00, id, structVersion, buffer);
                // get the AL and AO from the channel, base upon these values to retrieve the
                // IP data.

                Channel hostChannel = new Channel(Tool.shiftByte(buffer, 8), this);

                // Get LAN IP type from the channel
                /*
                 * Support IPv6
                 */
                int IPType = -1;
                int IPType_v6 = -1;
                if (supportNewIPStruc()) {
                    IPType = hostChannel.getV6ChannelType()[0];
                    IPType_v6 = hostChannel.getV6ChannelType()[1];
                } else {
                    IPType = hostChannel.getLANType();
                }

                // Merging is done only when the fetched entry is not itself a network host.
                if (!hostChannel.isNetHost()) {	
                	// Partner IP data is merged only for iSCSI with the new IP structure,
                	// redundancy enabled, and an IPv4 or IPv6 type of 1 to 3. In any other case
                	// the buffer keeps this controller's data alone.
                	if (isISCSI() && supportNewIPStruc() && isRedundantEnabled() && ((IPType > 0 && IPType <= 3) || (IPType_v6 > 0 && IPType_v6 <= 3))) {
	                    try {
	                        byte[] partnerBuffer = new byte[252];
	                        getChannelData(channel.getPhysicalChannelNumber(), 0x00, id, structVersion, partnerBuffer, (byte) 0x02);
	                        Channel partnerChannel = new Channel(Tool.shiftByte(partnerBuffer, 8), this);
	                        // Get IP Data from partner Controller
	                        // If the channel already has IP data, append the partner's after it
	                        if (hostChannel.getAL() != 0 && hostChannel.getAO() != 0) {
	                            // The buffer still holds its 8-byte reply header, so every offset
	                            // adds 8. The partner's address bytes go right after this
	                            // channel's own. For example, AO=60 and AL=16 put the partner
	                            // bytes at buffer offset 84. The 2-byte total length is written at
	                            // 48+8.
	                            Tool.setValue(buffer, Tool.getByte(partnerChannel.source,
	                                    partnerChannel.getAO(), partnerChannel.getAL()),
	                                    hostChannel.getAO() + hostChannel.getAL() + 8,
	                                    partnerChannel.getAL());
	                            // total IP Address Length
	                            int staticIPAL = hostChannel.getAL() + partnerChannel.getAL();
	                            Tool.setValue(buffer, staticIPAL, 48 + 8, 2);
	                        } else {
	                            // This channel has no IP data of its own, so the partner bytes go
	                            // at the partner's offset. The partner's AL and AO are written
	                            // into the length field (56) and offset field (58).
	                            Tool.setValue(buffer, Tool.getByte(partnerChannel.source,
	                                    partnerChannel.getAO(), partnerChannel.getAL()), partnerChannel.getAO() + 8,
	                                    partnerChannel.getAL());
	                            Tool.setValue(buffer, partnerChannel.getAL(), 48 + 8, 2);
	                            Tool.setValue(buffer, partnerChannel.getAO(), 50 + 8, 2);
	                        }
	                    }
	                    catch (EIException e) {
	                        e.printStackTrace();
	                    }
	                }
                }
            }
        } else if (channel.isDrive() || channel.isDriveRCC()) {
            getChannelData(channel.getLogicalChannelNumber(), 0x01, id, structVersion, buffer);
        } else {
            getChannelData(channel.getPhysicalChannelNumber(), 0x00, id, structVersion, buffer);
        }
        // The channel's source holds any partner bytes merged in above. Identifiers are rebuilt
        // from it next, so this assignment must come first.
        channel.source = Tool.shiftByte(buffer, 8);

        channel.initChannelIdentifier();

        return channel;
    }

    /**
     * refresh the EIObject LogicalDrive data, so the changeable information is synchronous
     * 
     * @param ld the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    public synchronized LogicalDrive updateLogicalDriveData(LogicalDrive ld) throws AgentException,
            EIException {
        byte[] buffer = new byte[256];
        if (support347FW) {
            getLogicalDrive347(ld.getId(), buffer);
        } else {
            getLogicalDrive342(ld.getId(), buffer);
        }

        ld.source = Tool.shiftByte(buffer, 8);

        // Partition data is reloaded after source, because it is read by id from the fresh entry.
        updatePartitionData(ld, ld.getId());

        return ld;
    }

    /**
     * refresh the EIObject LogicalVolume data, so the changeable information is synchronous
     * 
     * @param lv the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    private synchronized LogicalVolume updateLogicalVolumeData(LogicalVolume lv)
            throws AgentException, EIException {
        byte[] buffer = null;

        // firmware without 3.49 support
        if (support349FW == false) {
            buffer = new byte[256];
            getLogicalVolume(lv.getId(), buffer);
        }
        // firmware with 3.49 support
        else {
            buffer = new byte[256];
            getLogicalDrive347(lv.getId(), buffer);
        }

        lv.source = Tool.shiftByte(buffer, 8);

        updatePartitionData(lv, lv.getId());

        return lv;
    }

    /**
     * refresh the EIObject peripheral Device data, so the changeable information is synchronous
     * 
     * @param peripheral the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    private synchronized PeripheralDevice updatePeripheralDeviceData(PeripheralDevice peripheral)
            throws AgentException, EIException {
        // The reply is an 8-byte header followed by 20 bytes of peripheral status.
        byte[] buffer = new byte[28];
        getPeripheralStatusStructure(buffer);

        peripheral.source = Tool.shiftByte(buffer, 8);

        return peripheral;
    }

    
    /**
     * refresh the ISCSI IQN data, so the changeable information is synchronous
     * 
     * @param iqn the object will be updated
     * @return the object was passed
     * @throws EIException
     * @throws AgentException
     */
    private synchronized IscsiIQN updateIscsiIQN(IscsiIQN iqn)
            throws AgentException, EIException {
        byte[] buffer = new byte[512];
        getISCSIHostAttribute(iqn.getId(), 1, buffer);

        // IQN replies carry a 28-byte header.
        iqn.source = Tool.shiftByte(buffer, 28);

        return iqn;
    }
    
    /**
     * initial the controller's peripheral device
     */
    public synchronized void initPeripheralDevice() throws AgentException, EIException {
        byte[] buffer = new byte[28];
        getPeripheralStatusStructure(buffer);

        PeripheralDevice pd = new PeripheralDevice(Tool.shiftByte(buffer, 8), this);

        dataManager.addData(14, pd);
    }

    /**
     * initial the WWNs.
     */
    public synchronized void initWWNs() throws AgentException, EIException {
        Vector WWNs = getHostLun_1(0xff, 0x00, 0xff);

        ArrayList storeToDM = new ArrayList();
        for (Iterator i = WWNs.iterator(); i.hasNext();) {
            // Every element must be a wwnObject, or the cast throws before anything is stored.
            wwnObject wwn = (wwnObject) i.next();
            storeToDM.add(wwn);
        }
        dataManager.addData(DataManager.WWN, storeToDM);
    }

    /**
     * set params(drive,size) on lun objs.
     */
    private synchronized void setParamOnLunObjs(int channel, int[] hostIdList, int maxLun,
            boolean host, ArrayList lunList, ArrayList filterList) throws AgentException,
            EIException {
        for (int i = 0; i < hostIdList.length; i++) {
            for (int j = 0; j < maxLun; j++) {
                Vector hostluns = getHostLun_1(channel, hostIdList[i], j);

                for (int k = 0; k < hostluns.size(); k++) {
                    if (hostluns.elementAt(k) instanceof lunObject) {
                        lunObject lObj = (lunObject) hostluns.elementAt(k);
                        LogicalDrive ld = getLogicalDriveObject(lObj.getLogicalVolumeId());

                        if (ld != null) {
                            // Column 1 of partitionData is the partition capacity. The logical
                            // drive is tried first, and the volume only when no drive has that id.
                            lObj.setParams(host, true, ld.partitionData[lObj.getPartitionNo()][1]);
                        } else {
                            LogicalVolume lv = getLogicalVolumeObject(lObj.getLogicalVolumeId());
                            lObj.setParams(host, false, lv.partitionData[lObj.getPartitionNo()][1]);
                        }

                        lunList.add(lObj);
                    } else if (hostluns.elementAt(k) instanceof filterObject) {
                        int lLvId = -1, partNo = -1, tag = -1;
                        filterObject fObj = (filterObject) hostluns.elementAt(k);
                        lLvId = fObj.getLogicalVolumeId();
                        partNo = fObj.getPartitionNo();

                        // resolve the logical drive/volume through the snapshot's BAT and BAS
                        if ((lLvId == 0 || lLvId == -1)
                                && !(fObj.getSnapshotLVolId() == 0 || fObj.getSnapshotLVolId() == -1)) {
                            long batID = fObj.getSnapshotLVolId();
                            // The label lets the first matching BAS end both loops.
                            batLoop:
                            for (Iterator p = dataManager.getEIObjects(23).iterator(); p
                                    .hasNext();) {
                                BAT bat = (BAT) p.next();
                                if (bat.getBATUid() != batID) {
                                    continue;
                                }
                                for (Iterator q = dataManager.getEIObjects(22).iterator(); q
                                        .hasNext();) {
                                    BAS bas = (BAS) q.next();
                                    if (bas.getBASUid() == bat.getBASUid()) {
                                        lLvId = bas.getLdLvId();
                                        tag = bas.getPartitionTag();
                                        break batLoop;
                                    }
                                }
                            }

                            // The filter is recorded even when no BAT or BAS match is found.
                            if (!filterList.contains(fObj)) {
                                filterList.add(fObj);
                            }
                        }

                        // get the capacity from the LD or LV
                        if (!(lLvId == -1 || lLvId == 0)) {
                            long cap = -1;
                            LogicalDrive ld = getLogicalDriveObject(lLvId);
                            if (ld != null) {
                                if (partNo == -1) {
                                    // A filter without a partition number finds it from the BAS
                                    // partition tag.
                                    partNo = ld.partTag2partIdx(tag);
                                }
                                // partition index out of range: no capacity
                                if (partNo < ld.partitionData.length)
                                    cap = ld.partitionData[partNo][1];
                                else
                                    cap = 0;
                                fObj.setParams(host, true, cap);
                            } else {
                                LogicalVolume lv = getLogicalVolumeObject(lLvId);
                                if (lv == null) {
                                    // An id that matches neither a drive nor a volume gets no
                                    // capacity and is not recorded here.
                                    continue;
                                }
                                if (partNo == -1) {
                                    partNo = lv.partTag2partIdx(tag);
                                }
                                // partition index out of range: no capacity
                                if (partNo < lv.partitionData.length)
                                    cap = lv.partitionData[partNo][1];
                                else
                                    cap = 0;
                                
                                fObj.setParams(host, false, cap);
                            }

                            // The contains check keeps a filter from being listed twice, since
                            // both ID lists and every LUN feed the same list.
                            if (!filterList.contains(fObj)) {
                                filterList.add(fObj);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * initial all channels' host lun map.
     */
    @SuppressWarnings("unchecked")
    public synchronized void initAllHostLuns() throws AgentException, EIException {
        int[] targetIDs = null;

        ArrayList lunObjList = new ArrayList();
        ArrayList filterObjList = new ArrayList();
        try {
        	// Any failure of this call is ignored, and the LUN map is still built.
        	getHLunValueList();
        }
        // a failure here is ignored
        catch (Exception e) {
        }

        try {
            // Initial data from each channel that
            // support host mode
            int hostChCounts = getPage00().getHostChannelCount();
            int channelIndex = 0;

            List channels = dataManager.getEIObjects(10);
            for (Iterator i = channels.iterator(); i.hasNext();) {
                // At most the reported number of host channels are read.
                if (channelIndex >= hostChCounts) {
                    break;
                }
                Channel ch = (Channel) i.next();

                // Get host channel from 0~n
                if (ch.getLogicalChannelNumber() != channelIndex) {
                    continue;
                }

                // Check this channel support host or not
                // If not support host, skip to continue
                if ((ch.getChannelMode() & 0x01) != 1) {
                    continue;
                }

                // Get each channel's information
                if (targetIDs != null) {
                    boolean find = false;
                    for (int n = 0; n < targetIDs.length; n++) {
                        if (ch.getPhysicalChannelNumber() == targetIDs[n]) {
                            find = true;
                            break;
                        }
                    }
                    if(!find)
                        continue;
                }

                int maxLun = ch.getMaxSupportLun();
                int[] luid = ch.getHostIdList(true);
                int[] idList = ch.getHostIdList(false);

                // getHostIdList(true) is passed with host=true and getHostIdList(false) with
                // host=false. Both lists share the same LUN and filter lists.
                setParamOnLunObjs(channelIndex, luid, maxLun, true, lunObjList, filterObjList);
                setParamOnLunObjs(channelIndex, idList, maxLun, false, lunObjList, filterObjList);
                
                channelIndex++;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Whatever was gathered before an exception is still stored.
        dataManager.addData(DataManager.HOST_LUN_MAP, lunObjList);
        dataManager.addData(DataManager.LUN_FILTER, filterObjList);
    }

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

}
