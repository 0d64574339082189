package jalterix;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE110;
import jalterix.data.RemoteMediaExtent;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.SAS;
import jalterix.event.Event;
import jalterix.message.CreateDataServiceCmd;
import jalterix.message.CreateEICmd;
import jalterix.message.CreateGeneralTargetCmd;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;
import java.util.Properties;

public class Device implements Cloneable {

  Agent agent;

  public int uid;
  public int deviceID;

  CreateEICmd cmd;
  CreateGeneralTargetCmd tcmd;
  CreateDataServiceCmd dcmd;

  public DataManager dataManager = new DataManager();

  String eiSpecVer = "";
  public boolean supportIscsiIQN = true;

  /**
   * Here a remote extent is one whose device UID differs from deviceID. The other remote checks
   * compare against uid instead.
   */
  public boolean isLDRemote(int ldID, int partNo) {
    ArrayList lst = dataManager.getEIObjects(41);
    for (int i = 0; i < lst.size(); i++) {
      RemoteMediaExtent rm = (RemoteMediaExtent) lst.get(i);
      if (ldID == rm.getLogicalVolumeID() && partNo == rm.getPartIdx() &&
          deviceID != rm.getDeviceUid()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the non-BAT remote extents whose logical volume ID occurs exactly once. For example,
   * extents with IDs 7, 7 and 9 yield only the extent for 9.
   */
  public synchronized ArrayList getRemoteMeOnlyOnePart() {
    HashMap map = new HashMap();
    ArrayList array = new ArrayList();
    Iterator ai = dataManager.getEIObjects(41).
        iterator();
    while (ai.hasNext()) {
      RemoteMediaExtent me = (RemoteMediaExtent) ai.next();
      if (me.isBAT()) {
        continue;
      }
      Long ldIDLong = new Long(me.getLogicalVolumeID());
      // A repeated ID is recorded here so that the second loop can drop every extent for that ID
      // from the map.
      if (map.containsKey(ldIDLong)) {
        array.add(me);
      }
      map.put(ldIDLong, me);
    }
    for (int i = 0; i < array.size(); i++) {
      RemoteMediaExtent me = (RemoteMediaExtent) array.get(i);
      Long ldIDLong = new Long(me.getLogicalVolumeID());
      if (map.containsKey(ldIDLong)) {
        map.remove(ldIDLong);
      }
    }
    Object[] MEList = map.values().toArray();
    ArrayList ml = new ArrayList(Arrays.asList(MEList));
    return ml;
  }

  public boolean isISCSI() {
    ArrayList channels = dataManager.getEIObjects(10);
    boolean ret = false;
    for (int i = 0; i < channels.size(); i++) {
      Channel ch = (Channel) channels.get(i);
      if (ch.isNetHost()) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  public boolean isHCSAS() {
    ArrayList channels = dataManager.getEIObjects(10);
    boolean ret = false;
    for (int i = 0; i < channels.size(); i++) {
      Channel ch = (Channel) channels.get(i);
      if (ch.isSASHost()) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  public boolean isHCFibre() {
    ArrayList list = dataManager.getEIObjects(10);
    boolean ret = false;
    HashMap map = new HashMap();
    for (int i = 0; i < list.size(); i++) {
      Channel ch = (Channel) list.get(i);
      if (ch.getChannelType() == Channel.Network) {
        if ( ( ch.getChannelMode() & 1) == 0) {
          continue;
        }
      }
      int type = ch.getChannelMode();
      // host channel that is not a cluster node
      if ( ( type & 1) == 1 &&
          ( (type & 0x200) == 0)) {
        Integer phyChlNumInt = new Integer(ch.getPhysicalChannelNumber());
        map.put(phyChlNumInt, ch);
      }
    }
    // Channels are deduplicated by physical channel number, keeping the last one seen. Only one
    // channel from the map's values is then checked for FIBER.
    Object[] chlListObj = map.values().toArray();
    ArrayList chlList = new ArrayList(Arrays.asList(chlListObj));
    if (chlList.size() > 0) {
      Channel ch = (Channel) chlList.get(0);
      if (ch.getChannelType() == Channel.FIBER) {
        ret = true;
      }
    }
    return ret;
  }

  public boolean isDrvChlSATA() {
    ArrayList list = dataManager.getEIObjects(10);
    boolean ret = false;
    HashMap map = new HashMap();
    for (int i = 0; i < list.size(); i++) {
      Channel ch = (Channel) list.get(i);
      // Network channels are never treated as drive channels.
      if (ch.getChannelType() == Channel.Network) {
        continue;
      }
      int type = ch.getChannelMode();
      // drive channel that is not a cluster node
      if ( ( type & 1) == 0 &&
          ( (type & 0x200) == 0)) {
        int pchlno = ch.getPhysicalChannelNumber();
        Integer pchlNo = new Integer(pchlno);
        map.put(pchlNo, ch);
      }
    }
    // As with the host check, the decision rests on a single channel from the deduplicated map.
    Object[] chlListObj = map.values().toArray();
    ArrayList chlList = new ArrayList(Arrays.asList(chlListObj));
    if (chlList.size() > 0) {
      Channel ch = (Channel) chlList.get(0);
      if (ch.getChannelType() == Channel.SATA) {
        ret = true;
      }
    }

    return ret;
  }

  /**
   * When page 110 is available, the named features are read from it and any other name goes to the
   * firmware check. Without page 110, only "supportNewSCSIDrvStructure" is judged by the EI spec
   * version. Names are matched ignoring case.
   */
  public boolean isCustomizedActive(String prpt) {
    boolean status = false;
    PAGE110 p = getPage110();
    if (p != null) {
      if (prpt.equalsIgnoreCase("supportLunFilter")) {
        status = p.isSupportExtendLun();
      }
      else if (prpt.equalsIgnoreCase("Adaptive_Write_Policy")) {
        status = p.isSupportAdaptiveWritePolicy();
      }
      else if (prpt.equalsIgnoreCase("Support_RAID6")) {
        status = p.isSupportRAID6();

      }
      else if (prpt.equalsIgnoreCase("Support_LDMigration")) {
        status = p.isSupportLDMigration();
      }
      else if (prpt.equalsIgnoreCase("Support_RAID1_LV")) {
        status = p.isSupportRaid1LV();

      }
      else if (prpt.equalsIgnoreCase("Rolling_FW_Upgrade")) {
        status = p.isSupportRollingFirmawreUpgrade();
      }
      else {
        status = isFwSupport(prpt, getFWVersion());
      }
    }
    else {
      if (prpt.equalsIgnoreCase("supportNewSCSIDrvStructure")) {
        status = isSupportNewDrvStructure(eiSpecVer);

      }
      else {
        status = isFwSupport(prpt, getFWVersion());
      }
    }
    return status;
  }

  public boolean isLvMember(int pldID) {
    boolean status = false;
    ArrayList lvs = dataManager.getEIObjects(13);
    for (int i = 0; i < lvs.size(); i++) {
      LogicalVolume lv = (LogicalVolume) lvs.get(i);
      int[] pids = lv.getLdsId();
      for (int j = 0; j < pids.length; j++) {
        if (pldID == pids[j]) {
          status = true;
          break;
        }
      }
      if (status) {
        break;
      }
    }
    return status;
  }

  public synchronized boolean isSASPartition(int id, int partitionNumber) {
    ArrayList list = dataManager.getEIObjects(20);
    if (list == null) {
      return false;
    }
    for (int i = 0; i < list.size(); i++) {
      SAS sp = (SAS) list.get(i);
      if (sp.containsPartition(id, partitionNumber)) {
        // SAS entries that are being deleted are not counted, and a null list means false.
        if (!sp.deleting) {
          return true;
        }
      }
    }
    return false;
  }

  public synchronized boolean isPoolPartition(int id, int partitionNumber) {
    ArrayList list = dataManager.getEIObjects(20);
    if (list == null) {
      return false;
    }
    for (int i = 0; i < list.size(); i++) {
      SAS sp = (SAS) list.get(i);
      // The partition must belong to a pool that is not being deleted.
      if (sp.containsPartition(id, partitionNumber) && sp.isPool() &&
          !sp.deleting) {
        return true;
      }
    }
    return false;
  }

  public synchronized boolean isBASSourcePartition(int id, int partNo) {
    ArrayList list = dataManager.getEIObjects(22);
    if (list == null) {
      return false;
    }
    for (int i = 0; i < list.size(); i++) {
      BAS bas = (BAS) list.get(i);
      // Source partitions of a BAS that is being deleted are ignored.
      if (bas.isSourcePartition(id, partNo)) {
        if (!bas.deleting) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * If no logical drive has this ID, it is assumed to be a logical volume. The ID must match one
   * of them, and partNo must index partitionData. Column 1 of each row is returned as the size.
   */
  public long getSizeByLdLvId(int ldLvId, int partNo) {
    LogicalVolume lv = null;
    if ( (LogicalDrive) getLDObject(ldLvId) == null) {
      lv = (LogicalVolume) getLogicalVolumeObject(ldLvId);
      return lv.partitionData[partNo][1];
    }
    else {
      LogicalDrive ld = (LogicalDrive) getLDObject(ldLvId);
      return ld.partitionData[partNo][1];
    }
  }

  /**
   * Both host LUN maps and LUN filters that match the ID and partition are removed. A failed
   * deletion is ignored so that the remaining entries are still processed.
   */
  public void unMapLD(int id, int partNo) {
    ArrayList mapS = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator mapSI = mapS.iterator();
    while (mapSI.hasNext()) {
      lunObject map = (lunObject) mapSI.next();
      if (map.getLogicalVolumeId() == id && map.getPartitionNo() == partNo) {
        try {
          deleteHostLun(map.getChannelNum(), map.getScsiID(),
                        map.getLunNum());
        }
        catch (Exception e) {
        }
      }
    }
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      if (filter.getLogicalVolumeId() == id &&
          filter.getPartitionNo() == partNo) {
        try {
          deleteHostLun(filter.getChannelNum(), filter.getScsiID(),
                        filter.getLunNum());
        }
        catch (Exception e) {
        }
      }
    }
  }

  public void unMapAllLD() {
    ArrayList mapS = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator mapSI = mapS.iterator();
    while (mapSI.hasNext()) {
      Object obj = mapSI.next();
      lunObject map = (lunObject) obj;
      // Each failure is printed and the loop continues, so one bad mapping does not stop the rest.
      try {
        deleteHostLun(map.getChannelNum(), map.getScsiID(),
                      map.getLunNum());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      try {
        deleteHostLun(filter.getChannelNum(), filter.getScsiID(),
                      filter.getLunNum());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void unMapAll() {
    ArrayList mapS = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator mapSI = mapS.iterator();
    while (mapSI.hasNext()) {
      lunObject map = (lunObject) mapSI.next();
      try {
        deleteHostLun(map.getChannelNum(), map.getScsiID(),
                      map.getLunNum());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      try {
        deleteHostLun(filter.getChannelNum(), filter.getScsiID(),
                      filter.getLunNum());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A partition counts as mapped if either a host LUN map or a LUN filter refers to it.
   */
  public boolean IsLdLvMapped(long LvId, int partitionNumber) {
    boolean status = false;
    ArrayList mapS = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator mapSI = mapS.iterator();
    while (mapSI.hasNext()) {
      lunObject map = (lunObject) mapSI.next();
      if (map.getLogicalVolumeId() == LvId &&
          map.getPartitionNo() == partitionNumber) {
        return true;
      }
    }
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      if (filter.getLogicalVolumeId() == LvId &&
          filter.getPartitionNo() == partitionNumber) {
        return true;
      }
    }
    return status;
  }

  /**
   * Matches any partition of the ID, in either list.
   */
  public boolean IsLdLvMapped(long LvId) {
    boolean status = false;
    ArrayList mapS = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator mapSI = mapS.iterator();
    while (mapSI.hasNext()) {
      lunObject map = (lunObject) mapSI.next();
      if (map.getLogicalVolumeId() == LvId) {
        return true;
      }
    }
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      if (filter.getLogicalVolumeId() == LvId) {
        return true;
      }
    }
    return status;
  }

  /**
   * An assignment counts as remote when its subsystem UID differs from this device's uid.
   */
  public synchronized boolean isLDAssignedRemote(int LdLvId) {
    ArrayList elist = dataManager.getEIObjects(43);
    for (int i = 0; i < elist.size(); i++) {
      ExtendedHostInfo eh = (ExtendedHostInfo) elist.get(i);
      if (eh.getLdLvId() == LdLvId) {
        if (eh.getHI_subsystemUid() != uid) {
          return true;
        }
      }
    }
    return false;
  }

  public synchronized boolean isLDAssignedRemote(int LdLvId, int PartitionTag) {
    ArrayList elist = dataManager.getEIObjects(43);
    for (int i = 0; i < elist.size(); i++) {
      ExtendedHostInfo eh = (ExtendedHostInfo) elist.get(i);
      if (eh.getLdLvId() == LdLvId && eh.getPartitionTag() == PartitionTag) {
        if (eh.getHI_subsystemUid() != uid) {
          return true;
        }
      }
    }
    return false;
  }

  public synchronized boolean isVVAssignedRemote(long MediaExtentVolumeId) {
    ArrayList elist = dataManager.getEIObjects(43);
    for (int i = 0; i < elist.size(); i++) {
      ExtendedHostInfo eh = (ExtendedHostInfo) elist.get(i);
      if (eh.getMediaExtentVolumeId() == MediaExtentVolumeId) {
        if (eh.getHI_subsystemUid() != uid) {
          return true;
        }
      }
    }
    return false;
  }

  public synchronized RemoteMediaExtent getRemoteMeByAffId(long volID) {
    Iterator rmEList = dataManager.getEIObjects(41).
        iterator();
    while (rmEList.hasNext()) {
      RemoteMediaExtent rme = (RemoteMediaExtent) rmEList.next();
      if (rme.getDataServiceVolumeID() == volID) {
        if (rme.getDeviceUid() != uid) {
          return rme;
        }
      }
    }
    return null;
  }

  public synchronized RemoteMediaExtent getRemoteMeByLd(int ldlvId,
      int partIdx) {
    Iterator rmEList = dataManager.getEIObjects(41).
        iterator();
    while (rmEList.hasNext()) {
      RemoteMediaExtent rme = (RemoteMediaExtent) rmEList.next();
      if (rme.getLogicalVolumeID() == ldlvId && rme.getPartIdx() == partIdx) {
        if (rme.getDeviceUid() != uid) {
          return rme;
        }
      }
    }
    return null;
  }

  /**
   * Only LUN filters are checked, by matching their snapshot volume ID.
   */
  public boolean isBATMapped(long batId) {
    boolean status = false;
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      if (filter.getSnapshotLVolId() == batId) {
        status = true;
        break;
      }
    }
    return status;
  }

  public boolean isBATMapped(BAT bat) {
    boolean status = false;
    long batId = bat.getBATUid();
    ArrayList filterS = dataManager.getEIObjects(DataManager.LUN_FILTER);
    Iterator filterSI = filterS.iterator();
    while (filterSI.hasNext()) {
      filterObject filter = (filterObject) filterSI.next();
      if (filter.getSnapshotLVolId() == batId) {
        status = true;
        break;
      }
    }
    return status;

  }

  public boolean isSupportMixDrive() {
    // Requires page 110 to be present, because getPage110() is dereferenced directly.
    return (getPage110().disallowMixedDriveTypeLD() == false);
  }

  public boolean isPartNoAsPartTagInLun() {
    return false;
  }

  /**
   * Every drive is compared with the type of the first drive, and an empty list counts as not
   * mixed.
   */
  public boolean isAnyMixedDrive() {
    ArrayList dl = dataManager.getEIObjects(11);
    if (dl.size() == 0) {
      return false;
    }
    Disk d = (Disk) dl.get(0);
    int type = d.getType();
    for (int i = 1; i < dl.size(); i++) {
      if ( ( (Disk) dl.get(i)).getType() != type) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns distinct type strings in the order they are first seen.
   */
  public ArrayList getExistDriveTypes() {
    ArrayList tl = new ArrayList();
    ArrayList dl = dataManager.getEIObjects(11);
    for (int i = 0; i < dl.size(); i++) {
      Disk d = (Disk) dl.get(i);
      if (!tl.contains(d.getTypeString())) {
        tl.add(d.getTypeString());
      }
    }
    return tl;
  }

  public int getDriveTypeCount(String driveType) {
    return getDriveByType(driveType).size();
  }

  public int getDriveTypeCount(int driveType) {
    return getDriveByType(driveType).size();
  }

  public ArrayList getDriveByType(int type) {
    ArrayList dl = dataManager.getEIObjects(11);
    ArrayList drives = new ArrayList();
    for (int i = 0; i < dl.size(); i++) {
      Disk d = (Disk) dl.get(i);
      if (d.getType() == type) {
        drives.add(d);
      }
    }
    return drives;
  }

  /**
   * Type strings are matched ignoring case.
   */
  public ArrayList getDriveByType(String type) {
    ArrayList dl = dataManager.getEIObjects(11);
    ArrayList drives = new ArrayList();
    for (int i = 0; i < dl.size(); i++) {
      Disk d = (Disk) dl.get(i);
      if (d.getTypeString().equalsIgnoreCase(type)) {
        drives.add(d);
      }
    }
    return drives;
  }

  public boolean supportIscsiIQN() {
    // The supportIscsiIQN field can disable this check regardless of the channels present.
    if (!supportIscsiIQN) {
      return false;
    }
    boolean status = false;
    ArrayList chls = dataManager.getEIObjects(10);
    for (int i = 0; i < chls.size(); i++) {
      Channel c = (Channel) chls.get(i);
      // Only the low six bits of the channel type are compared with Network.
      int chlType = c.getChannelType() & 63;
      if (c.isHost() && chlType == Channel.Network) {
        status = true;
        break;
      }
    }
    return status;
  }

  public boolean isSupportSMARTSafeFail() {
    // Unlike the drive-structure check, this compares numerically, so eiSpecVer must parse as a
    // number. For example, "3.2" passes because 3.2 >= 3.14.
    if (Double.valueOf(eiSpecVer).doubleValue() >= 3.14) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * This is a plain string comparison, not a numeric one. For example, "02.40" passes and "02.30"
   * fails, but "2.0" also passes because '2' sorts after '0'.
   */
  boolean isSupportNewDrvStructure(String eiSpecVer) {
    String crtVer = "02.31";
    boolean status = false;
    if (eiSpecVer.compareToIgnoreCase(crtVer) >= 0) {
      status = true;
    }
    return status;
  }

  /**
   * The command builders are recreated each time an agent is set.
   */
  public void setAgent(Agent agent) {
    this.agent = agent;
    cmd = new CreateEICmd();
    tcmd = new CreateGeneralTargetCmd();
    dcmd = new CreateDataServiceCmd();
  }

  public Agent getAgent() {
    return agent;
  }

  /**
   * setAgent must run first, or agent is null here.
   */
  public void setNotifyHandler(NotifyHandler handler) {
    agent.handler = handler;
  }

  public int getPageSize(int type, int version) {
    // If no CFG_PAGES row matches, the default is 0x078 (120). Each row is read as {type, version,
    // size}, and the first match wins.
    int size = 0x078;
    for (int i = 0; i < CFG_PAGES.length; i++) {
      if (CFG_PAGES[i][0] == type && CFG_PAGES[i][1] == version) {
        size = CFG_PAGES[i][2];
        break;
      }
    }

    return size;
  }

  Properties sntpCfg = new Properties();

  /**
   * Get the properties of target agent.
   *
   * @param type configuration type; only 3 (SNTP) is handled
   * @param name String
   * @return String the properties value of name
   */
  public String getAgentCfgProperties(int type, String name) {
    Properties prop = null;
    String value = "not-defined";

    // Types other than 3 return "not-defined". For type 3, a key that is absent returns null
    // rather than "not-defined".
    switch (type) {
      case 3:
        prop = sntpCfg;
        value = prop.getProperty(name);
        break;
    }

    return value;
  }

  /**
   * Set one configuration.
   * Change in-memory configuration info,
   * then write configuration to target agent
   *
   * @param type configuration type; only 3 (SNTP) is handled
   * @param key String
   * @param value String
   */
  public void setAgentCfgProperties(int type, String key, String value) throws
      AgentException {
    Properties prop = null;
    String filename = "";

    switch (type) {
      case 3:
        prop = sntpCfg;
        break;
      default:
        return;
    }

    // The key must already be present in sntpCfg. A missing key returns null from getProperty and
    // throws a NullPointerException here. A key whose value is "not-defined" is left unchanged and
    // nothing is written.
    if (!prop.getProperty(key).equalsIgnoreCase("not-defined")) {
      // The in-memory value changes before the file is written, so a failed write leaves it
      // changed anyway.
      prop.setProperty(key, value);
      String cfgContext = "";
      // The whole file is rewritten with one "key=value" line per property, in the key set's
      // iteration order.
      for (Object kobj:prop.keySet()) {
        String k = (String) kobj;
        cfgContext += (k + "=" + prop.getProperty(k) + "\n");
      }
      switch (type) {
        case 3:
          filename = "/cfg/" + "sntp.cfg";
          agent.writeFileExt(filename, cfgContext, 0, 1);

          break;
      }
    }
  }

  /**
   * Lock a device.
   *
   * @param name String owner of the lock
   * @param timeout int
   */
  public synchronized void lock(String name, int timeout) throws
      AgentException {

    agent.lock(name, timeout, deviceID);
  }

  public synchronized void forceLock(String name, int timeout) throws
      AgentException {

    agent.forceLock(name, timeout, deviceID);
  }

  public synchronized void forceLockOnPrimaryAgent(String name, int timeout) throws
      AgentException {

    agent.forceLockOnPrimaryAgent(name, timeout, deviceID);
  }

  public synchronized void unLock() throws AgentException {
    agent.unLock(deviceID);
  }

  /**
   * Register to agent. Registering on the primary agent is tried first and
   * its failure is ignored.
   */

  public synchronized void register() throws AgentException {
    try {
      registerOnPrimary();
    } catch(Exception e) {

    }
    agent.register(deviceID);
  }

  public synchronized void registerOnPrimary() throws AgentException {
    agent.registerOnPrimary(deviceID);
  }

  /**
   * Unregister from agent.
   */
  public synchronized void unRegister() throws
      AgentException {
    agent.unRegister(deviceID);
  }

  /**
   * Adds an event listener for this agent.
   */
  public synchronized void addEvtListener(Observer ob) {
    agent.addEvtListener(ob);
  }

  /**
   * Removes an event listener for this agent.
   */
  public synchronized void removeEvtListener(Observer ob) {
    agent.removeEvtListener(ob);
  }

  public synchronized void removeAllEvtListener() {
    agent.removeAllEvtListener();
  }

  /**
   * Getting event log from target device, from the earliest event index up
   * to the current one. Retries after 5 seconds while the agent asks to.
   *
   * @return list of events
   */
  public synchronized List getAllEvents() throws AgentException {
    LinkedList elst = new LinkedList();
    long start = agent.earliestEvtIndex;
    int sz = 0;
    // If the earliest and current indexes are equal, an empty list is returned without contacting
    // the agent.
    if (start == agent.curEvtIndex) {
      return elst;
    }

    try {
      while(start < agent.curEvtIndex)  {
        long newIdx = 0;
        while(true) {
          try {
            newIdx = agent.getEvent(start, 920, elst, deviceID);
            break;
          } catch(AgentException e) {
            // Status 355 is retried every 5 seconds with no limit, so this call can block for as
            // long as the agent keeps answering 355.
            if(e.status == 355) {
              try {
                  Thread.sleep(5000);
              } catch(Exception ee) {}
              continue;
            }
            throw e;
          }
        }
        // move the index to the newly received event
        newIdx += elst.size() - sz;
        start = newIdx;
        sz = elst.size();
      }
    } catch(AgentException e) {
      // Status 358 ends collection early without an error, and the events gathered so far are
      // still returned.
      if (e.status != 358) {
        throw e;
      }
    }
    return elst;
  }

  /**
   * Send a special event reporting cmd
   *
   * @param begin a event index
   * @return an autoraid event object
   */
  public synchronized Event getAnEvent(long begin) throws AgentException {
    ArrayList evts = new ArrayList();

    agent.getEvent(begin, 200, evts, deviceID);

    if (evts.size() > 0) {
      return (Event) evts.get(0);
    }
    else {
      return null;
    }
  }

  public synchronized long clearAgentEventLog(long time) throws AgentException {
    return agent.clearLog(time, deviceID);
  }

  public synchronized void authenticateAgentByControllerPwd(String pwd) throws AgentException {
    agent.authenticate(pwd, deviceID);
  }

  public synchronized void authenticatePrimaryControllerByPwd(String pwd) throws AgentException {
    agent.authenticateOnPrimaryAgent(pwd, deviceID);
  }

  public synchronized void isAlive() throws AgentException {
    agent.alive();
  }

  public synchronized void miscRequest(int param) throws AgentException {
    agent.miscRequest(param);
  }

}
