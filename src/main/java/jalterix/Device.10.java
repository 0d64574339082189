package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE00;
import jalterix.data.PAGE110;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.data.PAGE21;
import jalterix.data.PAGE24;
import jalterix.data.PAGE31;
import jalterix.data.PAGE41;
import jalterix.data.PAGE51;
import jalterix.data.PAGE52;
import jalterix.data.PAGE61;
import jalterix.data.PAGE62;
import jalterix.data.PAGE69;
import jalterix.data.PeripheralDevice;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class Device implements Cloneable
{
    public int uid;
    public int deviceID;
    /**
     * Keys are SAFTEUnit objects, and values are lists of the SAFTEDevice objects on that unit, as
     * getSAFTEDevice reads them.
     */
    public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap(new HashMap());
    public DataManager dataManager = new DataManager();
    public boolean assignByControllerSlot = false;
        
    public String getEISpecVersion() {
        PAGE00 p00 = (PAGE00)this.dataManager.getEIObject(1);
        String spver;
        if (p00 == null) {
        	try {
        		// Asks for the page to be loaded only when it is absent. If it is still absent
        		// afterwards, the NullPointerException is caught and null is returned. Any other
        		// failure while loading also gives null.
        		int[][] pages = {{0,0,0x60}};
				initControllerPagesData(pages);
	        	p00 = (PAGE00)this.dataManager.getEIObject(1);
	            spver = p00.getEISpecVersion();
			} catch (Exception e) {return null;}
        }
        else {
            spver = p00.getEISpecVersion();
        }
        return spver;
    }
    
    public String getBRVersion() {
        // No load is attempted here, so a page that was never loaded ends in a
        // NullPointerException. This applies to every PAGE00 getter below.
        final PAGE00 p00 = (PAGE00)this.dataManager.getEIObject(1);
        return p00.getBRVersion();
    }
    
    public int getCachesize() {
        final PAGE00 p00 = (PAGE00)this.dataManager.getEIObject(1);
        return p00.getCacheSize();
    }
    
    public int getSerialNum() {
        final PAGE00 p00 = (PAGE00)this.dataManager.getEIObject(1);
        return p00.getSerialNum();
    }
    
    public String getCPUType() {
        final PAGE00 p00 = (PAGE00)this.dataManager.getEIObject(1);
        return p00.getCPUType();
    }
    
    public int getMemoryType() {
        final PAGE00 p00 = (PAGE00)this.dataManager.getEIObject(1);
        return p00.getMemoryType();
    }
    
    public PAGE00 getPage00() {
        return (PAGE00)this.dataManager.getEIObject(1);
    }
    
    public PAGE18 getPage18() {
        return (PAGE18)this.dataManager.getEIObject(2);
    }
    
    public PAGE19 getPage19() {
        return (PAGE19)this.dataManager.getEIObject(18);
    }
    
    public PAGE110 getPage110() {
        return (PAGE110)this.dataManager.getEIObject(220);
    }
    
    public PAGE21 getPage21() {
        return (PAGE21)this.dataManager.getEIObject(3);
    }
    
    public PAGE24 getPage24() {
        return (PAGE24)this.dataManager.getEIObject(17);
    }
    
    public PAGE31 getPage31() {
        return (PAGE31)this.dataManager.getEIObject(4);
    }
    
    public PAGE41 getPage41() {
        return (PAGE41)this.dataManager.getEIObject(5);
    }
    
    public PAGE51 getPage51() {
        return (PAGE51)this.dataManager.getEIObject(6);
    }
    
    public PAGE52 getPage52() {
        return (PAGE52)this.dataManager.getEIObject(7);
    }
    
    public PAGE61 getPage61() {
        return (PAGE61)this.dataManager.getEIObject(8);
    }
    
    public PAGE62 getPage62() {
        return (PAGE62)this.dataManager.getEIObject(9);
    }
    
    public PAGE69 getPage69() {
        return (PAGE69)this.dataManager.getEIObject(19);
    }
    
    public Channel[] getNetworkChannel() {
        final Vector<Channel> chnVec = new Vector<Channel>();
        for (final Channel chn2 : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            if (chn2.getChannelType() == Channel.Network) {
                // A channel is dropped only when bit 0 is set and bit 9 is clear. Mode 0x001 is
                // skipped, while 0x201 and 0x000 are both kept.
                if ((chn2.getChannelMode() & 0x201) == 0x1) {
                    continue;
                }
                chnVec.addElement(chn2);
            }
        }
        // Always returns an array, which is empty when no channel qualifies, never null.
        final Channel[] channels = new Channel[chnVec.size()];
        chnVec.toArray(channels);
        return channels;
    }
    
    public Channel[] getDriveChannel() {
        final Vector<Channel> chnVec = new Vector<Channel>();
        for (final Channel chn2 : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            // Only the low mode bit is compared with Channel.DRIVE; the other bits do not affect
            // the result.
            if ((chn2.getChannelMode() & 0x1) == Channel.DRIVE) {
                chnVec.addElement(chn2);
            }
        }
        final Channel[] channels = new Channel[chnVec.size()];
        chnVec.toArray(channels);
        return channels;
    }
    
    public Channel[] getHostChannel() {
        final Vector<Channel> chnVec = new Vector<Channel>();
        for (final Channel chn2 : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            // Selection here uses getDriveHostMode, not the mode bits used by the drive and
            // network filters.
            if (chn2.getDriveHostMode() == Channel.HOST) {
                chnVec.addElement(chn2);
            }
        }
        final Channel[] channels = new Channel[chnVec.size()];
        chnVec.toArray(channels);
        return channels;
    }
    
    public SAFTEDevice getSAFTEDevice(final int typeCode, final int typeIndex, final int index) {
        return getSAFTEDevice(typeCode, typeIndex, index, true);
    }
    
    /**
     * Returns the first device whose unit typeCode equals typeCode and whose own typeCode equals
     * typeIndex. An index of -1 matches any device index. The order of units comes from the key
     * set, so with several matches the one returned is not fixed. Returns null when nothing
     * matches.
     */
    public SAFTEDevice getSAFTEDevice(final int typeCode, final int typeIndex, final int index, final boolean flag) {
        SAFTEDevice device = null;
        SAFTEUnit unit = null;
        final Iterator<SAFTEUnit> units = ((Set<SAFTEUnit>)this.SAFTEDevices.keySet()).iterator();
        while (units.hasNext()) {
            unit = units.next();
            if (unit.typeCode != typeCode) {
                continue;
            }
            // Each map value is read as a CopyOnWriteArrayList of SAFTEDevice keyed by its
            // SAFTEUnit. A value of any other type fails this cast.
            final Iterator<SAFTEDevice> iterator = ((Iterable<SAFTEDevice>)(CopyOnWriteArrayList)this.SAFTEDevices.get(unit)).iterator();
            while (iterator.hasNext()) {
                device = iterator.next();
                if (index == -1) {
                    if (device.typeCode != typeIndex) {
                        continue;
                    }
                    // Bit 1 of the unit's controllerState decides the match. flag true returns
                    // only devices whose bit is clear, and flag false returns only devices whose
                    // bit is set. For example, a state of 0x2 matches only when flag is false.
                    final boolean validity = (device.safteUnit.controllerState >> 1 & 0x1) == 0x1;
                    if (validity == !flag) {
                        return device;
                    }
                    continue;
                }
                else {
                    if (device.typeCode != typeIndex || device.index != index) {
                        continue;
                    }
                    final boolean validity = (device.safteUnit.controllerState >> 1 & 0x1) == 0x1;
                    if (validity == !flag) {
                        return device;
                    }
                    continue;
                }
            }
        }
        return null;
    }
    
    public String getRedundantStatusString() {
        // Page id 14 is read without a null check, so every status getter below throws if it was
        // never loaded.
        final PeripheralDevice pd = (PeripheralDevice)this.dataManager.getEIObject(14);
        final String controllerStatus = pd.getRedundantStatusString();
        return controllerStatus;
    }
    
    public int getRedundantStatus() {
        final PeripheralDevice pd = (PeripheralDevice)this.dataManager.getEIObject(14);
        final int controllerStatus = pd.getRedundantStatus();
        return controllerStatus;
    }
    
    public PeripheralDevice getPeripheralDeviceStatus() {
        final PeripheralDevice pd = (PeripheralDevice)this.dataManager.getEIObject(14);
        return pd;
    }
    
    public int getControllerSlot() {
        final PeripheralDevice pd = (PeripheralDevice)this.dataManager.getEIObject(14);
        final int slot = pd.getControllerSlot();
        return slot;
    }
    
    public void initReassignControllerSlot() throws AgentException {
        // Only a result of exactly 1 turns slot assignment on; every other value turns it off.
        final int slotSplit = this.getAgent().misInfor(1, 0, this.deviceID);
        this.assignByControllerSlot = (slotSplit == 1);
    }
    
    public int getRedundantCfg() {
        // Reads the same page id 6 that getPage51 returns. A missing page ends in a
        // NullPointerException.
        final PAGE51 page51 = (PAGE51)this.dataManager.getEIObject(6);
        return page51.getRControllerConfig();
    }
    
    public int transferLogicalChannelToPhysical(final int logicalNumber, final int channelType) {
        int channelNumber = -1;
        final Channel channel = this.getChannelObject(logicalNumber, channelType);
        if (channel != null) {
            channelNumber = channel.getPhysicalChannelNumber();
        }
        return channelNumber;
    }
    
    /**
     * Returns -1 when no channel has that physical number. Otherwise it returns the first match in
     * list order.
     */
    public int transferPhysicalChannelToLogical(final int physicalNumber) {
        int channelNumber = -1;
        for (final Channel channel : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            if (channel.getPhysicalChannelNumber() == physicalNumber) {
                channelNumber = channel.getLogicalChannelNumber();
                break;
            }
        }
        return channelNumber;
    }
    
    /**
     * Unlike the two-argument overload, this ignores channel type and mode. It returns the first
     * channel of any kind with that logical number, or -1.
     */
    public int transferLogicalChannelToPhysical(final int logicalNum) {
        int phyNum = -1;
        for (final Channel channel : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            if (channel.getLogicalChannelNumber() == logicalNum) {
                phyNum = channel.getPhysicalChannelNumber();
                break;
            }
        }
        return phyNum;
    }
    
    public synchronized Channel getChannelObject(final int logicalNumber, final int channelMode) {
        Channel result = null;
        for (final Channel channel : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            // Only bit 0 of the mode is compared, so channelMode must be 0 or 1 to ever match.
            // Network channels are excluded even when their number and mode match.
            if (channel.getLogicalChannelNumber() == logicalNumber && channel.getChannelType() != Channel.Network && (channel.getChannelMode() & 0x1) == channelMode) {
                result = channel;
                break;
            }
        }
        return result;
    }
    
    public synchronized Channel getChannelObject(final int phyNum) {
        for (final Channel channel : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            if (channel.getPhysicalChannelNumber() == phyNum) {
                return channel;
            }
        }
        return null;
    }
    
    /**
     * Returns -1 when no disk has that channel and target id.
     */
    public int getDiskSlotNum(final int channel, final int TargetID) {
        int slotNumber = -1;
        final Disk disk = this.getDiskObject(channel, TargetID);
        if (disk != null) {
            slotNumber = disk.getSlotNumber();
        }
        return slotNumber;
    }
    
    public synchronized LogicalVolume getLVObject(final int lvID) {
        LogicalVolume result = null;
        final ArrayList<LogicalVolume> LVs = (ArrayList<LogicalVolume>)this.dataManager.getEIObjects(13);
        for (final LogicalVolume lv : LVs) {
            if (lv.getId() == lvID) {
                result = lv;
                break;
            }
        }
        return result;
    }
    
    public synchronized LogicalDrive getLDObject(final int ldID) {
        LogicalDrive result = null;
        for (final LogicalDrive ld : (ArrayList<LogicalDrive>)this.dataManager.getEIObjects(12)) {
            if (ld.getLogicalDriveID() == ldID) {
                result = ld;
                break;
            }
        }
        return result;
    }
    
    /**
     * Searches list 15 rather than list 12, so drives present only in the active list are not
     * found here.
     */
    public synchronized LogicalDrive getDeletedLDObject(final int ldID) {
        LogicalDrive result = null;
        for (final LogicalDrive ld : (ArrayList<LogicalDrive>)this.dataManager.getEIObjects(15)) {
            if (ld.getLogicalDriveID() == ldID) {
                result = ld;
                break;
            }
        }
        return result;
    }
    
    public int getSmallestChNumByGroupId(final int groupId) {
        // 29 is both the starting bound and the value returned when no host channel belongs to the
        // group. A channel whose physical number is 29 or higher is never chosen.
        int iSCSIChNumber = 29;
        for (final Channel channel : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            if (channel.isHost() && channel.getIscsiGroupIdx() == groupId && channel.getPhysicalChannelNumber() < iSCSIChNumber) {
                iSCSIChNumber = channel.getPhysicalChannelNumber();
            }
        }
        return iSCSIChNumber;
    }
    
    /**
     * A disk is identified by its logical channel number together with its SCSI id.
     */
    public synchronized Disk getDiskObject(final int channel, final int targetID) {
        Disk result = null;
        for (final Disk disk : (ArrayList<Disk>)this.dataManager.getEIObjects(11)) {
            if (disk.getLogicalChannelNumber() == channel && disk.getScsiID() == targetID) {
                result = disk;
                break;
            }
        }
        return result;
    }
    
    public ArrayList getChsByGroupId(final int groupId) {
        final ArrayList vct = new ArrayList();
        for (final Channel dh : (ArrayList<Channel>)this.dataManager.getEIObjects(10)) {
            // Returns an empty list whenever supportIscsiGroup() is false. The channel type is
            // masked to its low six bits before being compared with Channel.iSCSI.
            if (this.supportIscsiGroup() && (dh.getChannelType() & 0x3F) == Channel.iSCSI && dh.getIscsiGroupIdx() == groupId) {
                vct.add(dh);
            }
        }
        return vct;
    }
    
    /**
     * Searches list 16, while getDriveBySlot searches list 11. A slot can therefore match in one
     * and not the other.
     */
    public Disk getDelDriveBySlot(final int slot) {
        Disk result = null;
        for (final Disk disk : (ArrayList<Disk>)this.dataManager.getEIObjects(16)) {
            if (disk.getSlotNumber() == slot) {
                result = disk;
                break;
            }
        }
        return result;
    }
    
    public Disk getDriveBySlot(final int slot) {
        Disk result = null;
        for (final Disk disk : (ArrayList<Disk>)this.dataManager.getEIObjects(11)) {
            if (disk.getSlotNumber() == slot) {
                result = disk;
                break;
            }
        }
        return result;
    }
    
    /**
     * The physical channel is taken from the first disk found on the logical channel. -1 is
     * returned when no disk sits on that channel, even if the channel itself exists.
     */
    public int getDrivePhyChByLogiCh(final int logiCh) {
        int phyCh = -1;
        for (final Disk disk : (ArrayList<Disk>)this.dataManager.getEIObjects(11)) {
            if (disk.getLogicalChannelNumber() == logiCh) {
                phyCh = disk.getPhysicalChannelNumber();
                break;
            }
        }
        return phyCh;
    }
    
    public synchronized LogicalDrive getLDObjectByBATUid(final long batUid) {
        LogicalDrive result = null;
        long basUid = -1L;
        for (final BAT bat : (ArrayList<BAT>)this.dataManager.getEIObjects(23)) {
            if (bat.getBATUid() == batUid) {
                basUid = bat.getBASUid();
                break;
            }
        }
        // -1 marks "no BAT found", so a BAT whose BAS uid is itself -1 also yields null.
        if (basUid != -1L) {
            // This loop has no break, so the last BAS with a matching uid decides the result. If
            // that BAS has no logical drive, an earlier match is overwritten with null.
            for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(22)) {
                if (bas.getBASUid() == basUid) {
                    // This looks up by getId, not getLogicalDriveID as getLDObject does. The two
                    // keys are not interchangeable.
                    result = this.getLogicalDriveObject(bas.getLdLvId());
                }
            }
        }
        return result;
    }
    
    public LogicalDrive getLogicalDriveObject(final int id) {
        LogicalDrive result = null;
        for (final LogicalDrive ld : (ArrayList<LogicalDrive>)this.dataManager.getEIObjects(12)) {
            if (ld.getId() == id) {
                result = ld;
                break;
            }
        }
        return result;
    }
    
    public synchronized LogicalVolume getLogicalVolumeObject(final int id) {
        LogicalVolume result = null;
        for (final LogicalVolume lv : (ArrayList<LogicalVolume>)this.dataManager.getEIObjects(13)) {
            if (lv.getId() == id) {
                result = lv;
                break;
            }
        }
        return result;
    }
    
    public synchronized SAS getSASObject(final long sasUid) {
        SAS result = null;
        for (final SAS sas : (ArrayList<SAS>)this.dataManager.getEIObjects(20)) {
            if (sas.getSASUid() == sasUid) {
                result = sas;
                break;
            }
        }
        return result;
    }
    
    /**
     * The match is delegated to containsPartition, so what counts as a match is decided by SAS.
     */
    public synchronized SAS getSASObject(final int logicalID, final int partitionTag) {
        SAS result = null;
        for (final Object object : (ArrayList)this.dataManager.getEIObjects(20)) {
            final SAS sas = (SAS)object;
            if (sas.containsPartition(logicalID, partitionTag)) {
                result = sas;
                break;
            }
        }
        return result;
    }
    
    public synchronized SAS getPoolObject(final long poolUid) {
        SAS result = null;
        for (final SAS sas : (ArrayList<SAS>)this.dataManager.getEIObjects(33)) {
            if (sas.getSASUid() == poolUid) {
                result = sas;
                break;
            }
        }
        return result;
    }
    
    public synchronized SASMediaExtent getSASMeObject(final long meUid) {
        SASMediaExtent result = null;
        for (final SASMediaExtent sasme : (ArrayList<SASMediaExtent>)this.dataManager.getEIObjects(21)) {
            if (sasme.getMediaExtentUid() == meUid) {
                result = sasme;
                break;
            }
        }
        return result;
    }
    
    public synchronized BAS getBASObject(final long uid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(22)) {
            if (bas.getBASUid() == uid) {
                result = bas;
                break;
            }
        }
        return result;
    }
    
    public synchronized BAS getBASObjectForVirtualSnapshot(final long uid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(39)) {
            if (bas.getBASUid() == uid) {
                result = bas;
                break;
            }
        }
        return result;
    }
    
    public synchronized BAS getBASObjectForVirtualVolume(final long uid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(34)) {
            if (bas.getBASUid() == uid) {
                result = bas;
                break;
            }
        }
        return result;
    }
    
    /**
     * The match is on the affected logical media id in list 40, not on a BAT uid field.
     */
    public synchronized BAS getBASForAsyncByBATUid(final long lmUid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(40)) {
            if (bas.getAffLogicalMediaId() == lmUid) {
                result = bas;
                break;
            }
        }
        return result;
    }
    
    /**
     * Both conditions must hold, so a BAS with the right media id that is not flagged for this
     * purpose is passed over.
     */
    public synchronized BAS getBASForAsyncTakeSI(final long lmUid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(22)) {
            if (bas.isBASForAsyncTakeSI() && bas.getAffLogicalMediaId() == lmUid) {
                result = bas;
                break;
            }
        }
        return result;
    }
    
    public synchronized BAS getBASForSnapshotByVVUid(final long lmUid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(39)) {
            if (bas.getAffLogicalMediaId() == lmUid) {
                result = bas;
                break;
            }
        }
        return result;
    }
    
    /**
     * Same key as getBASForAsyncTakeSI, but without the isBASForAsyncTakeSI filter. It can
     * therefore return a BAS of any kind from list 22.
     */
    public synchronized BAS getBASByBATUid(final long uid) {
        BAS result = null;
        for (final BAS bas : (ArrayList<BAS>)this.dataManager.getEIObjects(22)) {
            if (bas.getAffLogicalMediaId() == uid) {
                result = bas;
                break;
            }
        }
        return result;
    }
    
    /**
     * The BAS must match both the logical id and the partition index. The first such entry is
     * returned.
     */
    public synchronized BAS getBASObject(final int logicalID, final int partitionTag) {
        BAS result = null;
        for (final Object object : (ArrayList)this.dataManager.getEIObjects(22)) {
            final BAS bas = (BAS)object;
            if (bas.getLdLvId() == logicalID && bas.getPartitionIndex() == partitionTag) {
                result = bas;
                break;
            }
        }
        return result;
    }
    
    public synchronized BAT getBATObject(final long uid) {
        BAT result = null;
        for (final BAT bas : (ArrayList<BAT>)this.dataManager.getEIObjects(23)) {
            if (bas.getBATUid() == uid) {
                result = bas;
                break;
            }
        }
        return result;
    }
    
    public synchronized RemoteMediaExtent getRemoteMe(final int logicalVolumeID, final int partIdx) {
        RemoteMediaExtent result = null;
        for (final RemoteMediaExtent remoteMe : (ArrayList<RemoteMediaExtent>)this.dataManager.getEIObjects(41)) {
            if (remoteMe.getLogicalVolumeID() == logicalVolumeID && remoteMe.getPartIdx() == partIdx) {
                result = remoteMe;
                break;
            }
        }
        return result;
    }
    
    public synchronized MediaExtentId getMeId(final int logicalID, final int partitionTag) {
        MediaExtentId result = null;
        for (final MediaExtentId meId : (ArrayList<MediaExtentId>)this.dataManager.getEIObjects(42)) {
            if (meId.getLdLvId() == logicalID && meId.getPartitionTag() == partitionTag) {
                result = meId;
                break;
            }
        }
        return result;
    }
    
    public synchronized ExtendedHostInfo getMeHostInfo(final long volumeID) {
        ExtendedHostInfo result = null;
        for (final ExtendedHostInfo mehi : (ArrayList<ExtendedHostInfo>)this.dataManager.getEIObjects(43)) {
            // Entries reported by this same subsystem, where the uid equals this.uid, are skipped.
            // Only another subsystem's host info is returned.
            if (mehi.getMediaExtentVolumeId() == volumeID && mehi.getHI_subsystemUid() != this.uid) {
                result = mehi;
                break;
            }
        }
        return result;
    }
    
    public synchronized ArrayList getBATObjectsByBASUid(final long uid) {
        final ArrayList vct = new ArrayList();
        for (final BAT bas : (ArrayList<BAT>)this.dataManager.getEIObjects(23)) {
            // The contains check drops repeated entries using equals, and it rescans the list for
            // every match.
            if (bas.getBASUid() == uid && !vct.contains(bas)) {
                vct.add(bas);
            }
        }
        return vct;
    }
    
    public synchronized BAT getVirtualVolObject(final long uid) {
        BAT result = null;
        for (final BAT bas : (ArrayList<BAT>)this.dataManager.getEIObjects(35)) {
            if (bas.getBATUid() == uid) {
                result = bas;
                break;
            }
        }
        return result;
    }
    
}
