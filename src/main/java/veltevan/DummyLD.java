/*
 * Wraps one logical drive of a storage device for the user interface, either around a live
 * LogicalDrive from the device or as a sample object when the main frame runs in dummy mode.
 * Constructors and update copy the live drive's fields through mapping, gather member DummyDrive
 * objects by logicalDriveID, read partitions and then refresh the device's list and table models
 * through initModels. Status queries read either the older fullStatus/state pair or the 347-format
 * status347/state347 pair, chosen by support347Firmware, while the state setters choose by the
 * Support_RAID6 customization flag instead. Mutating calls first send the change to the live drive
 * when not in dummy mode, then adjust local state, partitions and models. canDoOp and
 * getCodeOfCanDoOp combine these queries into per-operation answers.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.MediaExtentId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import tool.Tool;

/**
 * Holds a logical drive's UI-side state: identity, RAID level index, sizes, status words for both
 * firmware formats, member drives, partitions and their host mappings. Two instances compare equal
 * when their hex id strings match.
 */
public class DummyLD {
  int id;
  /**
   * Id of the logical volume this drive belongs to, 0 meaning none; partitioning, setAssign,
   * mergePartition, delMe and isShutdown all behave differently once it is nonzero.
   */
  public int logicalVolumeId;
  int raidLv;
  /**
   * Per-drive used size given at creation; getSize falls back to it through
   * calcLdSizefromDriveUsedSize when ldSize is 0, and setSizeAfterExpand grows it.
   */
  long usedSize;
  /**
   * Space still open for expansion; mapping forces it to 0 for RAID indexes 0 and 1,
   * getExpandableSize clamps negatives to 0 and getUsedSize subtracts it from the smallest
   * member's size.
   */
  long expandableSize;
  /**
   * Current capacity; mapping copies ldSizeToBe into it when the device reports 0, and
   * isExpandOffline compares it with ldSizeToBe.
   */
  long ldSize;
  /**
   * Capacity after a pending expansion; setSizeAfterExpand raises it and copies it into ldSize
   * only for a final size.
   */
  long ldSizeToBe;
  /**
   * Local write policy is one less than the device's value for any nonzero device value: mapping
   * subtracts 1, and setPolicy and the create calls add 1 back, with 0 kept as 0.
   */
  int writePolicy = 0;
  public int assignCtlr = 0;
  /**
   * Older-format status word: getStatus reads its low three bits, bit 0x80 sets offLine in
   * mapping, and setShutdown sets that bit when there is no live drive.
   */
  int fullStatus = 0; //combine status and stateCondition
  long state = 0;
  /**
   * 347-format state word; every is... query reads this one instead of state whenever
   * support347Firmware is true.
   */
  long state347 = 0;
  /**
   * 347-format status word; getStatus returns it whole on 347 firmware, and the queries mostly
   * compare its low byte.
   */
  int status347 = 0;
  /**
   * 347-format state conditions; bit 0x02 sets offLine in mapping.
   */
  int stateCondition347 = 0;
  /**
   * Stripe index; getStripeSize turns it into 2 to the power stripeIdx minus 10, so 16 gives 64.
   */
  int stripeIdx = 0;
  /**
   * Holds the drvCnt passed to newDummyLD; getIndex does not read it and asks the live drive
   * instead.
   */
  int index;
  public int spareCount = 0;
  String name = "";
  /**
   * Member drives in a synchronized list; the iterating loops in hasLocalSpareDrive, isMediaScan,
   * canDoOp, mapping and calcLdSizefromDriveUsedSize hold its lock, because iteration over a
   * synchronized list is not atomic by itself.
   */
  public List drives = Collections.synchronizedList(new ArrayList());
  /**
   * Partition sizes as Long values in order; offsets are not stored, and setRealPartition derives
   * them by summing sizes.
   */
  public ArrayList partition = new ArrayList();
  /**
   * Partition names, filled by mapPartition only when the device supports names, so it may stay
   * empty while partition is filled.
   */
  public ArrayList partitionName = new ArrayList();
  /**
   * Each entry is an int[4] of partition index, host channel, target id and LUN, as built by
   * setMap; addPartition and delPartition shift element 0 so indexes follow partition inserts and
   * removals.
   */
  public ArrayList partitionMapped = new ArrayList();
  /**
   * Same int[4] layout as partitionMapped, kept by setMapFilter and delMapFilter without
   * refreshing models; partition inserts and removals do not shift its indexes.
   */
  public ArrayList partitionMappedFilter = new ArrayList();

  /**
   * Both attribute arrays are filled from the same getPartitionAttributeIdx call in mapPartition
   * and only when the device supports snapshots; otherwise they keep their earlier value, null at
   * first.
   */
  public int[] allocForSAS = null;
  public int[] allocForBASOrBAT = null;

  DummyDevice device;
  /**
   * Member with the smallest size; getUsedSize, migrateLD, addDisk and addSpareDisk read its size,
   * so it must be set before those calls.
   */
  DummyDrive smallestDisk;
  /**
   * Live drive this object mirrors; the dummy-mode path of newDummyLD never sets it, and most
   * accessors check dummyMode before using it.
   */
  public LogicalDrive realLD;
  private boolean offLine = false;
  /**
   * Set in mapping for RAID index 0, or for index 1 when the device lists exactly one SCSI entry
   * whose fourth value is 0xFE; nothing in this class sets it back to false.
   */
  private boolean isJbodLd = false;

  /**
   * Set true by mapping and by the dummy path of newDummyLD; canDoOp("delete") consults the live
   * drive only when it is true.
   */
  public boolean canUse = false;
  private boolean mapLun = false;
  /**
   * Set by the live-drive constructor from the real device, and by newDummyLD from the main frame;
   * it selects which status words the queries read.
   */
  boolean support347Firmware = false;
  /**
   * Only the live-drive constructor sets this; isShutdown asks the owning volume when it is true
   * and the drive belongs to a volume.
   */
  boolean support349Firmware = false;

  /**
   * Result codes of getCodeOfCanDoOp: CODE_ALLOW permits the operation and each other code names
   * the check that blocked it.
   */
  public final static int CODE_ALLOW = 1;
  public final static int CODE_SIZE_TOO_SMALL = 2;
  public final static int CODE_STATE_ONLINE_INIT = 3;
  public final static int CODE_STATE_OFFLINE_INIT = 4;
  public final static int CODE_SAS_PARTITION = 5;
  public final static int CODE_BAS_PARTITION = 6;
  public final static int CODE_BELONG_BAS_NOT_SHUTDOWN = 7;
  public final static int CODE_BELONG_SMS_NOT_SHUTDOWN = 8;
  public final static int CODE_NOT_COPY_NOT_SYNC_COMPLETE = 9;

  public final static int CODE_NOT_MIRROR_NOT_SPLIT = 16;
  public final static int CODE_NOT_MIRROR_NOT_SYNC_COMPLETE = 17;
  public final static int CODE_STATE_SHUTDOWN = 18;
  public final static int CODE_STATE_ALREADY_ASSIGNED_REMOTE = 19;
  public final static int CODE_DENY = 255;

  /**
   * Partition tags by partition index, filled in mapPartition from column 2 of partitionData; its
   * fixed 256 entries bound the number of partitions mapPartition can take.
   */
  private long[] partTags = new long[256];
  /**
   * Text built by ComposeStatusString and returned by getStatusString; it keeps its old value
   * until the next compose call.
   */
  private String CurrentStatusString = "";

  /**
   * Wraps an existing live drive: firmware flags come from the real device, mapping(false) copies
   * fields without refreshing member drives, and initModels(false) registers the drive in the
   * device models.
   */
  public DummyLD(LogicalDrive realLD, DummyDevice device) {
    this.realLD = realLD;
    this.device = device;
    support347Firmware = device.realDevice.support347FW;
    support349Firmware = device.realDevice.support349FW;
    mapping(false);
    initModels(false);
  }

  /**
   * Creates a new drive with no spares, stripe index 0, initialization on, write policy 0 and no
   * LUN mapping, delegating to newDummyLD.
   */
  public DummyLD(int id, int raidLv, int spanDepth, int raidQualifier,
                 int IsTrueLD, long usedSize, String name, int assignCtlr,
                 List drives, DummyDevice device, int drvCnt) throws Exception {
    newDummyLD(id, raidLv, spanDepth, raidQualifier,
               IsTrueLD, usedSize, name, assignCtlr,
               drives, 0, 0, 1, 0, device, false, drvCnt);
  }

  /**
   * Like the constructor above, but the caller chooses spares, stripe index, initialization and
   * write policy; mapLun stays false.
   */
  public DummyLD(int id, int raidLv, int spanDepth, int raidQualifier,
                 int IsTrueLD, long usedSize, String name, int assignCtlr,
                 List drives, int spareCount, int stripeIdx, int initialize, int
                 writePolicy, DummyDevice device, int drvCnt) throws Exception {
    newDummyLD(id, raidLv, spanDepth, raidQualifier,
               IsTrueLD, usedSize, name, assignCtlr,
               drives, spareCount, stripeIdx, initialize, writePolicy, device, false, drvCnt);
  }

  /**
   * Variant that also lets the caller choose mapLun.
   */
  public DummyLD(int id, int raidLv, int spanDepth, int raidQualifier,
                 int IsTrueLD, long usedSize, String name, int assignCtlr,
                 List drives, int spareCount, int stripeIdx, int initialize, int
                 writePolicy, DummyDevice device, boolean mapLun) throws Exception {
    newDummyLD(id, raidLv, spanDepth, raidQualifier,
               IsTrueLD, usedSize, name, assignCtlr,
               drives, spareCount, stripeIdx, initialize, writePolicy, device, mapLun, index);
  }

  /**
   * Shared body of the creating constructors. Outside dummy mode it asks the device to create the
   * drive, choosing the 342 or 347 call by mainFrame.support347FW, takes the id the device
   * assigned, tags members and picks the smallest one. In dummy mode it only tags members with the
   * given id. It then sets sizes, fills partitions or maps them from the device, refreshes models
   * and registers this object in device.LDs under the uppercase hex id.
   */
  private void newDummyLD(int id, int raidLv, int spanDepth, int raidQualifier,
                          int IsTrueLD, long usedSize, String name, int assignCtlr,
                          List drives, int spareCount, int stripeIdx, int initialize,
                          int writePolicy, DummyDevice device, boolean mapLun, int drvCnt) throws Exception {
    this.device = device;

    this.id = id;
    this.raidLv = raidLv;
    this.name = name;
    this.assignCtlr = assignCtlr;
    // addAll copies the caller's elements, so later changes to the caller's list do not change the
    // members.
    this.drives.addAll(drives);
    this.spareCount = spareCount;

    expandableSize = IsTrueLD - usedSize;
    this.writePolicy = writePolicy;

    this.usedSize = usedSize;

    this.stripeIdx = stripeIdx;

    long iSize = 0;
    this.mapLun = mapLun;
    index = drvCnt;

    // Only the 347 flag is refreshed on this path; support349Firmware keeps its default false.
    support347Firmware = device.mainFrame.support347FW;

    // initialize 0 sets bit 0x2 in whichever status word the Support_RAID6 flag selects; with
    // initialize 1 the status stays 0. On old firmware that bit gives status 2, which
    // isInitOffline reports.
    if (!device.mainFrame.isCustomizedActive("Support_RAID6")) {
      fullStatus |= initialize == 0 ? 0x2 : 0x0;
    }
    else {
      status347 |= initialize == 0 ? 0x02 : 0x0;
    }

    if (!device.mainFrame.dummyMode) {
      ArrayList dds = new ArrayList();

      // Collects the live drive objects behind the wrappers, in the caller's order, for the create
      // call.
      for (int i = 0; i < drives.size(); i++) {
        dds.add(((DummyDrive) drives.get(i)).realDrive);
      }

      //when create logicaldrive, assume logial drive is online.
      if (!device.mainFrame.support347FW) {
        // The write policy is shifted by one for the device: 0 stays 0 and, for example, local 1
        // is sent as 2; spareCount > 0 is passed as the spare flag.
        realLD = device.realDevice.createAndGetLogicalDrive342(
            raidLv, stripeIdx, mapLun, spareCount > 0, false,
            initialize == 1,
            writePolicy == 0 ? 0 : writePolicy + 1, assignCtlr,
            usedSize, dds, spareCount, 0);
        // Local state is seeded right after creation; the mapping call at the end of this method
        // overwrites it with the device's value.
        state = 2L;
      }
      else {
        realLD = device.realDevice.createAndGetLogicalDrive347(
            raidLv, spanDepth, raidQualifier, stripeIdx, mapLun,
            spareCount > 0, false,
            initialize == 1, writePolicy == 0 ? 0 : writePolicy + 1,
            assignCtlr, usedSize, dds, 0, 0, drvCnt);
        // Seeded 347 state 0x8 puts 2 in the 0xC field, which isInitOnline reports when status347
        // is 0 or 2; mapping later replaces it.
        state347 = 8L;
      }
      // The device assigns the id, so the caller's id is replaced here before members are tagged
      // and before the device.LDs key is built.
      this.id = realLD.getLogicalDriveID();
      for (int i = 0; i < drives.size(); i++) {
        DummyDrive dd = (DummyDrive) drives.get(i);
        dd.logicalDriveID = this.id;
        // Strict greater-than keeps the first of several equal-sized members as smallestDisk.
        if ( (smallestDisk == null) || (smallestDisk.size > dd.size)) {
          smallestDisk = dd;
        }
      }

    }
    else {
      // the demo's sample logical drive: its drives are its members, as the controller tags them
      canUse = true;
      for (int i = 0; i < drives.size(); i++)
        ((DummyDrive) drives.get(i)).logicalDriveID = id;
    }

    // With initialize 0 the size starts at 0, and getSize then computes it from usedSize on each
    // call; outside dummy mode mapping replaces ldSize with the device's value anyway.
    if (initialize == 1) {
      iSize = calcLdSizefromDriveUsedSize(raidLv, usedSize);
    }
    else {
      iSize = 0;
    }

    ldSize = iSize;
    ldSizeToBe = ldSize;

    if (device.mainFrame.dummyMode) {
      // one partition of the whole size
      partition.add(new Long(getSize()));
      ComposeStatusString();
    }
    else
      mapping(false);
    initModels(false);
    // Registering under the uppercase hex id lets initModels and delMe find this object by the
    // same key.
    device.LDs.put(Integer.toHexString(this.id).toUpperCase(), this);
  }

  /**
   * Copies the live drive's fields into this wrapper, collects members from device.drives by
   * matching logicalDriveID, reloads partitions, recomputes smallestDisk and rebuilds the status
   * string. With update true each device drive is refreshed first, and a failing refresh is logged
   * so the other drives still map.
   */
  public void mapping(boolean update) {
    id = realLD.getId();
    canUse = true; //make sure this logicaldrive can be used.
    raidLv = realLD.getRaidLevel();
    ldSize = realLD.getLogicalDriveSize();
    ldSizeToBe = realLD.getSizeToBeSize();
    name = realLD.getLogicalDriveName();
    // Device write policy 0 stays 0 and any other value n becomes n - 1; for example 3 becomes 2.
    writePolicy = (realLD.getWritePolicy() == 0 ? 0 : realLD.getWritePolicy() - 1);
    assignCtlr = realLD.getAssignController();
    spareCount = realLD.getSpareDriveCount();
    stripeIdx = realLD.getStripeIndex();
    // RAID indexes 0 and 1 (Single Drive and NRAID by getRaidLvString) never report expandable
    // space.
    if (raidLv <= 1) {
      expandableSize = 0;
    }
    else {
      expandableSize = realLD.getExpandableSize();
    }

    if (!support347Firmware) {
      fullStatus = realLD.getFullStatus();
      // offLine comes from bit 0x80 of the old full status, or from bit 0x02 of the 347 state
      // conditions.
      offLine = (realLD.getFullStatus() & 0x80) > 0;
      state = realLD.getState();
    }
    else {
      status347 = realLD.getStatus();
      stateCondition347 = realLD.getStateConditions();
      offLine = (stateCondition347 & 0x02) > 0;
      state347 = realLD.getState();
    }
    List list = new ArrayList();
    list.clear();

    // Every device drive is scanned, not just current members, so drives newly tagged with this id
    // join and drives tagged elsewhere leave.
    Iterator it = device.drives.values().iterator();

    while (it.hasNext()) {
      DummyDrive dd = (DummyDrive) it.next();
      try {
        if (update) {
          dd.update();
        }
      }
      catch (Exception exception) {
        Tool.printDebugMsg(exception);
        exception.printStackTrace();
      }
      if (dd.logicalDriveID == id) {
        list.add(dd);
      }
    }

    // Clearing and refilling keeps the same synchronized list object for any code that holds a
    // reference to it.
    drives.clear();
    drives.addAll(list);
    // When the device reports size 0, the to-be size stands in, so getSize shows the target
    // capacity.
    if (ldSize == 0) {
      ldSize = ldSizeToBe;
    }

    if (raidLv == 0) {
      isJbodLd = true;
    }
    else if (raidLv == 1) {
      try {
        // Any failure of this query is swallowed and leaves isJbodLd unchanged.
        int lds[][] = device.realDevice.getSCSIDriveDeviceList(
            0xFF, 0, id);
        if ( (lds.length == 1) && (lds[0][3] == 0xFE)) {
          isJbodLd = true;
        }
      }
      catch (Exception ex1) {
      }

    }

    mapPartition();

    // smallestDisk is chosen afresh from the current members.
    synchronized (drives) {
      // Reset first so a member that has left cannot stay the smallest; with no members
      // smallestDisk ends up null.
      smallestDisk = null;
      for (int i = 0; i < drives.size(); i++) {
        DummyDrive dd = (DummyDrive) drives.get(i);
        if ( (smallestDisk == null) || (smallestDisk.size > dd.size)) {
          smallestDisk = dd;
        }
      }
    }

    ComposeStatusString();
  }

  /**
   * Rebuilds partition sizes and names from the live drive's partitionData rows, where column 1 is
   * the size and column 2 the tag. Mapping lists are not touched. A null partitionData leaves both
   * lists empty, and getPartition then supplies one whole-size partition.
   */
  private void mapPartition() {
    partition.clear();
    partitionName.clear();

    long all[][] = realLD.partitionData;
    String realPartName[] = realLD.partitionName;

    if (all != null) {
      for (int i = 0; i < all.length; i++) {

        partition.add(new Long(all[i][1]));
        partTags[i] = all[i][2];
        // realPartName needs an entry for each partitionData row whenever names are supported.
        if (device.realDevice.supportPartitionName()) {
          partitionName.add(realPartName[i]);
        }

      }

      // Both attribute arrays take the same result; a failing call keeps the previous arrays.
      if (device.supportSnapshot == true) {
        try {
          allocForSAS = device.realDevice.getPartitionAttributeIdx(
              getId(), getPartition().size());
          allocForBASOrBAT = device.realDevice.getPartitionAttributeIdx(
              getId(), getPartition().size());
        }
        catch (Exception exception) {
        }
      }
    }

  }

  /**
   * Returns true at the first member with status 3, checked under the list lock; a drive with no
   * members gives false.
   */
  public boolean hasLocalSpareDrive() {
    synchronized (drives) {
      boolean found = false;
      for (int x = 0; x < drives.size(); x++) {
        DummyDrive d = (DummyDrive) drives.get(x);
        // status 3 marks a stand-by (spare) drive
        if (d.status == 3) {
          found = true;
          break;
        }
      }

      return found;

    }
  }

  /**
   * Does nothing in dummy mode. Otherwise refreshes the live object from the device, then remaps
   * with update true so each device drive refreshes too, then updates models; an exception from
   * the refresh propagates before any local state changes.
   */
  public void update() throws AgentException, EIException {
    if (device.mainFrame.dummyMode) {
      return;
    }
    ((LogicalDrive)realLD).device.refreshEIObjectData(realLD);
    mapping(true);
    initModels(true);
  }

  public String getJListModelKey() {
    return getIdString();
  }

  public int getId() {
    return id;
  }

  public LogicalDrive getRealLogicalDrive() {
    return realLD;
  }

  /**
   * Only 347 firmware supplies an index; otherwise -1 is returned, so the table column built by
   * initModels from getIndex() - 1 shows -2.
   */
  public int getIndex() {
    if (support347Firmware) {
      return realLD.getIndex();
    }
    else {
      return -1;
    }
  }

  /**
   * Uppercase hex of id, for example 26 gives "1A"; this string keys device.LDs, the table rows
   * and equals.
   */
  public String getIdString() {
    return Integer.toHexString(id).toUpperCase();
  }

  public int getRaidLv() {
    return raidLv;
  }

  public int getLocalSpareCount() {
    return spareCount;
  }

  public String getRaidLvString() {
    return getRaidLvString(raidLv);
  }

  /**
   * Maps RAID index 0 to 7 to its label; note the offset, for example 5 gives "RAID 4" and 7 gives
   * "RAID 6". Any other value gives an empty string.
   */
  public static String getRaidLvString(int ii) {
    String result = "";
    switch (ii) {
      case 0:
        result = "Single Drive";
        break;
      case 1:
        result = "NRAID";
        break;
      case 2:
        result = "RAID 0";
        break;
      case 3:
        result = "RAID 1";
        break;
      case 4:
        result = "RAID 3";
        break;
      case 5:
        result = "RAID 4";
        break;
      case 6:
        result = "RAID 5";
        break;
      case 7:
        result = "RAID 6";
        break;
    }

    return result;
  }

  /**
   * Inverse of getRaidLvString; labels must match exactly, case included, anything else gives -1,
   * and a null argument throws.
   */
  public static int getRaidLvIdx(String raidLvStr) {
    int index = -1;

    if (raidLvStr.equals("Single Drive")) {
      index = 0; //Single Drive
    }
    else if (raidLvStr.equals("NRAID")) {
      index = 1; //NRAID
    }
    else if (raidLvStr.equals("RAID 0")) {
      index = 2; //RAID 0
    }
    else if (raidLvStr.equals("RAID 1")) {
      index = 3; //RAID 1
    }
    else if (raidLvStr.equals("RAID 3")) {
      index = 4; //RAID 3
    }
    else if (raidLvStr.equals("RAID 4")) {
      index = 5; //RAID 4
    }
    else if (raidLvStr.equals("RAID 5")) {
      index = 6; //RAID 5
    }
    else if (raidLvStr.equals("RAID 6")) {
      index = 7; //RAID 6
    }
    return index;
  }

  public int getLvId() {
    return logicalVolumeId;
  }

  public String getLvIdString() {
    return Integer.toHexString(logicalVolumeId).toUpperCase();
  }

  /**
   * Smallest member's size minus the expandable space; for example 1000 with expandableSize 200
   * gives 800. smallestDisk must be set.
   */
  public long getUsedSize() {
    return smallestDisk.size - expandableSize;
  }

  /**
   * Halves the used size for RAID indexes 3, 4, 6 and 7 (RAID 1, 3, 5 and 6 by getRaidLvString);
   * for example 800 gives 400, and integer division drops an odd remainder.
   */
  public long getUsedSizeForOneDrv() {
    long size = getUsedSize();
    int raidLv = getRaidLv();
    if (raidLv == 3 || raidLv == 4 || raidLv == 6 || raidLv == 7) {
      size = size / 2;
    }
    return size;
  }

  public String getName() {
    return name;
  }

  /**
   * Old firmware gives the low three bits of fullStatus, so 0x83 gives 3; 347 firmware gives the
   * whole status347 word.
   */
  public int getStatus() {
    if (!support347Firmware) {
      int result = (fullStatus & 7);
      return result;
    }
    else {
      return getStatus347();
    }

  }

  /**
   * Chooses the word by the Support_RAID6 customization, not by support347Firmware. On fullStatus
   * the low three bits are replaced, so 0x81 with ss 3 gives 0x83; on status347 ss is ORed in and
   * bits already set stay.
   */
  public void setStatus(int ss) {
    if (!device.mainFrame.isCustomizedActive("Support_RAID6")) {
      fullStatus = (fullStatus & (0xf8)) | ss;
    }
    else {
      status347 |= ss;
    }

  }

  /**
   * Also chooses by the Support_RAID6 customization, so callers passing a value built from
   * state347 store it in state when that flag is off.
   */
  public void setState(long s) {
    if (!device.mainFrame.isCustomizedActive("Support_RAID6")) {
      state = s;
    }
    else {
      state347 = s;
    }

  }

  public void setState347(long ss) {
    state347 = ss;
  }

  public int getFullStatus() {
    return fullStatus;
  }

  public int getStatus347() {
    return status347;
  }

  public int getStateCondition347() {
    return stateCondition347;
  }

  public long getState347() {
    return state347;
  }

  public long getState() {
    return state;
  }

  /**
   * Always false in dummy mode; otherwise the live drive decides.
   */
  public boolean isDeleted() {

    return !device.mainFrame.dummyMode && realLD.isDeleted();

  }

  /**
   * True for an offline expansion, for old firmware when both status and state read 0xFF, or for
   * 347 firmware when the field state347 & 0xC is 0x4 or 0xC, the two values isExpandOffline and
   * isExpandOnline test.
   */
  public boolean isExpand() {
    int s = getStatus();

    if (isExpandOffline()) {
      return true;
    }

    if (!support347Firmware && s == 0xff && state == 0xff) {
      return true;
    }
    else if (this.support347Firmware &&
             (((state347 & 0xC) == 4) || ( (state347 & 0xC) == 0xC))) {
      return true;
    }

    return false;
  }

  /**
   * Needs isAddDrivePause plus status 1 on old firmware, or state347 bit 0 on 347 firmware.
   */
  public boolean isAddDrivePauseandRebuild() {
    int s = getStatus();

    if (!support347Firmware && s == 0x1 && isAddDrivePause()) {
      return true;
    }
    else if (this.support347Firmware &&
             ((state347 & 1L) > 0) &&  isAddDrivePause()) {
      return true;
    }

    return false;

  }

  /**
   * Does not check the firmware flag itself: it reads state347 bit 0 and isMigrateDrivePause,
   * which does follow the flag.
   */
  public boolean isMigrateDrivePauseandRebuild() {
    if (( (state347 & 1L) > 0) &&  isMigrateDrivePause()) {
      return true;
    }
    return false;

  }

  /**
   * Only 347 firmware outside dummy mode can report this, when both bits of 0xC are set in
   * state347.
   */
  public boolean isExpandOnline() {
    if (this.support347Firmware && ( (state347 & 0xC) == 0xC) &&
        !device.mainFrame.dummyMode) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Old firmware needs status other than 2, state bit 0x2 and a current size still below the to-be
   * size, for example 500 against 800. 347 firmware needs state347 & 0xC equal to 0x4. Always
   * false in dummy mode.
   */
  public boolean isExpandOffline() {
    int s = getStatus();
    if (!support347Firmware && s != 0x2 && (state & 0x2) > 0 &&
        (!device.mainFrame.dummyMode)) {
      if (getSize() < getSizeToBe()) {
        return true;
      }
    }
    else if (this.support347Firmware && ( (state347 & 0xC) == 0x4) &&
             (!device.mainFrame.dummyMode)) {
      return true;
    }

    return false;
  }

  /**
   * Old firmware: status 1, or status 3 with state bit 0 set. 347 firmware: status 3 with state347
   * bit 0 set; status 1 alone does not count there.
   */
  public boolean isRebuild() {
    int s = getStatus();
    if (!support347Firmware && (s & 7) == 0x01) {
      return true;
    }
    else if (!support347Firmware && (s & 7) == 0x3 && (state & 1) == 1) {
      //contains the degraded-rebuild
      return true;
    }
    else if (this.support347Firmware && (status347 & 0xff) == 0x3 &&
             (state347 & 1) == 1) {
              return true;
           }
           return false;
  }

  /**
   * True as soon as any member is scanning, checked under the list lock; no members gives false.
   */
  public boolean isMediaScan() {
    synchronized (drives) {
      Iterator it = drives.iterator();
      while (it.hasNext()) {
        DummyDrive dd = (DummyDrive) it.next();
        // bit 0 of the disk state flags a running media scan
        if ( (dd.diskState & 1) == 1) {
          return true;
        }
      }
      return false;
    }
  }

  public boolean isInit() {
    return isInitOnline() || isInitOffline();
  }

  /**
   * On old firmware status 2 rules this out even when state bit 0x2 is set, because the first
   * branch wins. On 347 firmware, status 0 or 2 with 2 in the 0xC field of state347 (value 0x8)
   * qualifies.
   */
  public boolean isInitOnline() {
    boolean result = false;
    int s = getStatus();
    if (!support347Firmware && (s & 7) == 2) {
      result = false;
    }
    else if (!support347Firmware && (state & 2) > 0) {
      result = true;
    }
    else if (this.support347Firmware && ( (status347 & 0xff) == 2 ||
                                         (status347 & 0xff) == 0) &&
             ( (state347 & 0xC) >> 2) == 0x02) {
      result = true;
    }

    return result;
  }

  /**
   * Old firmware: status 2 alone. 347 firmware: status 2 with the 0xC field of state347 clear.
   */
  public boolean isInitOffline() {
    int s = getStatus();
    boolean result = false;
    if (!support347Firmware && (s & 7) == 2) {
      result = true;
    }
    else if (this.support347Firmware && (status347 & 0xff) == 2 &&
             ( (state347 & 0xC) >> 2) == 0x00) {
      result = true;
    }

    return result;
  }

  /**
   * Old firmware passes when status bits 0x87 and state bits 0x47 are all clear; otherwise
   * status347 low byte 0 with the 0xC field of state347 clear passes.
   */
  public boolean isGood() {
    int s = getStatus();
    boolean result = false;
    if (!support347Firmware && ( ( ( (s & 0x87) == 0) &&
                                ( (state & 0x47) == 0)) || (s & 0x80) == 0x80)) {
      result = true;
    }
    else if ( (status347 & 0xff) == 0x00 &&
             ( (state347 & 0xC) >> 2) == 0x00) {
      result = true;
    }

    return result;
  }

  /**
   * Status 0 with state bit 0 set, in whichever word pair the firmware flag selects.
   */
  public boolean isParity() {
    int s = getStatus();
    if (!support347Firmware && (s & 7) == 0 && (state & 1) == 1) {
      return true;
    }
    else if (this.support347Firmware && (status347 & 0xff) == 0x00 &&
             (state347 & 1) == 1) {
              return true;
           }
           return false;
  }

  public boolean isAddDrive() {
    //in 3.4x format, this is the expand state also
    if (!support347Firmware && ( ( (state & 4) > 0) || (state & 0x40) > 0)) {
      return true;
    }
    else if (this.support347Firmware && (state347 & 0x10) > 0) {
      return true;
    }
    else {
      return false;
    }
  }


  /**
   * Old firmware uses the same bits as isAddDrive, so the two always agree there; 347 firmware
   * uses state347 bit 0x20 instead.
   */
  public boolean isMigrateDrive() {
    if (!support347Firmware && ( ( (state & 4) > 0) || (state & 0x40) > 0)) {
      return true;
    }
    else if (this.support347Firmware && (state347 & 0x20) > 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Old firmware: state bit 0x40. 347 firmware: bit 0x100000 together with the add-drive bit 0x10.
   */
  public boolean isAddDrivePause() {
    // for 3.4x compatible
    if (!support347Firmware && (state & 0x40) > 0) {
      return true;
    }
    else if (this.support347Firmware && (state347 & 0x100000) > 0 &&
             (state347 & 0x10) > 0) {
              return true;
           }
           else {
    return false;
  }
  }


  /**
   * Old firmware: same test as isAddDrivePause. 347 firmware: bit 0x100000 together with the
   * migrate bit 0x20.
   */
  public boolean isMigrateDrivePause() {
    // for 3.4x compatible
    if (!support347Firmware && (state & 0x40) > 0) {
      return true;
    }
    else if (this.support347Firmware && (state347 & 0x100000) > 0 &&
             (state347 & 0x20) > 0) {
              return true;
           }
           else {
    return false;
  }
  }


  /**
   * With 349 firmware and a volume id set, the owning volume's live object answers, and the result
   * is false if the device has no volumes or none with that id. Otherwise the live drive's own
   * flag answers, always false in dummy mode.
   */
  public boolean isShutdown() {
    boolean result = false;

    if (support349Firmware && logicalVolumeId != 0) {
      if (device.LVs.size() != 0) {
        DummyLV lv = device.getLv(logicalVolumeId);
        if (lv != null) {
          if (getLvId() == lv.getId()) {
            result = lv.realLV.isShutdown();
          }
        }
      }
    }
    else {
      result = !device.mainFrame.dummyMode && realLD.isShutdown();
    }

    return result;
  }

  /**
   * Walks every MediaExtentId from getEIObjects(42) and returns true at the first whose host info
   * list is non-empty and whose LD/LV id equals this drive's device-side id; any exception is
   * printed and gives false.
   */
  public boolean isAssignedRemote() {
    boolean result = false;
    Device d = device.realDevice;
    try {
      long ldId = d.getLogicalDriveObject(getId()).getLogicalDriveID();
      List mhies = d.dataManager.getEIObjects(42);
      Iterator itmhie = mhies.iterator();
      while (itmhie.hasNext()) {
        MediaExtentId mhie = (MediaExtentId) itmhie.next();
        if (d.getMediaExtendedHostInfo(mhie).size() > 0 && mhie.getLdLvId() == ldId) {
          return true;
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return result;
  }

  /**
   * Same scan as above, also requiring the extent's partition tag to equal partTag.
   */
  public boolean isAssignedRemote(int partTag) {
    boolean result = false;
    Device d = device.realDevice;
    try {
      long ldId = d.getLogicalDriveObject(getId()).getLogicalDriveID();
      List mhies = d.dataManager.getEIObjects(42);
      Iterator itmhie = mhies.iterator();
      while (itmhie.hasNext()) {
        MediaExtentId mhie = (MediaExtentId) itmhie.next();
        if (d.getMediaExtendedHostInfo(mhie).size() > 0 && mhie.getLdLvId() == ldId &&
            mhie.getPartitionTag() == partTag) {
          return true;
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return result;
  }

  /**
   * Status 3 with the init bit: state bit 0x2 on old firmware, where the > 1 test passes only for
   * the value 2, or state347 bit 0x8 on 347 firmware.
   */
  public boolean isInitDegraded() {

    if (!support347Firmware && (getStatus() & 7) == 0x3 && (state & 2) > 1) {
      return true;
    }
    else if (this.support347Firmware && (getStatus() & 0xff) == 0x03 && (state347 & 8L) > 1) {
      return true;
    }

    return false;

  }

  /**
   * Old firmware: status 3 without state bit 0. 347 firmware: status 3 whatever state347 holds.
   */
  public boolean isDrvDegraded() {
    if (! (support347Firmware) && (fullStatus & 7) == 0x3
        && (state & 1) == 0) {
      return true;
    }
    else if (this.support347Firmware && (status347 & 0xff) == 0x3) {
      return true;
    }
    return false;
  }

  /**
   * Status 6 in the word the firmware flag selects.
   */
  public boolean isInComplete() {
    if (! (support347Firmware) && (fullStatus & 7) == 0x6) {
      return true;
    }
    else if (this.support347Firmware && (status347 & 0xff) == 0x6) {
      return true;
    }

    return false;
  }


  /**
   * Always false in dummy mode; otherwise the live drive decides.
   */
  public boolean isPseudoFatal() {
    if ((device.mainFrame.dummyMode)) {
      return false;
    }
    else {
      return realLD.isPseudoFatal();
    }
  }


  /**
   * Status 4 in the word the firmware flag selects.
   */
  public boolean isFatalFail() {
    if (! (support347Firmware) && (fullStatus & 7) == 0x4) {
      return true;
    }
    else if (this.support347Firmware && (status347 & 0xff) == 0x4) {
      return true;
    }
    return false;
  }

  /**
   * Status 7, read through getStatus.
   */
  public boolean isDrvMissing() {
    int s = getStatus();

    if (! (support347Firmware) && (s & 7) == 0x07) {
      return true;

    }
    else if (this.support347Firmware && (s & 0xff) == 0x07) {
      return true;
    }

    return false;
  }

  /**
   * Statuses 4 to 7 all count, read through getStatus: the low three bits on old firmware, the low
   * byte of status347 on 347 firmware.
   */
  public boolean isBad() {
    int s = getStatus();
    if ( (! (support347Firmware) && (s & 7) == 0x4)
        || (this.support347Firmware && (s & 0xff) == 0x04)) {
      return true;
    }
    else if ( (! (support347Firmware) && (s & 7) == 0x5)
             || (this.support347Firmware && (s & 0xff) == 0x05)) {
      return true;
    }
    else if ( (! (support347Firmware) && (s & 7) == 0x6)
             || (this.support347Firmware && (s & 0xff) == 0x06)) {
      return true;
    }
    else if ( (! (support347Firmware) && (s & 7) == 0x07)
             || (this.support347Firmware && (s & 0xff) == 0x07)) {
      return true;
    }

    return false;
  }

  /**
   * Allowed unless the drive is initializing offline, deleted or shut down.
   */
  public boolean canOperate() {
    if (!isInitOffline() && !isDeleted() && !isShutdown()) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Incomplete drives are refused before anything else; afterwards any one of the listed states
   * allows mapping.
   */
  public boolean canMap() {
    boolean ret = false;
    if (isInComplete()) {
      return ret;
    }
    if (isDrvDegraded() || isGood() || isInitOnline() || isDrvMissing() || isAddDrive() || isMigrateDrive() || isParity() ||
        isExpandOffline() || isExpandOnline()) {
      ret = true;
    }
    return ret;
  }

  /**
   * Checks run in order and the first match decides: "add" is never abortable, "scan" always is,
   * "create" only while status is 2, and an online expansion on 347 firmware refuses "expand"
   * unless isExpandOffline already said yes. Names compare case-insensitively, and unknown names
   * give false.
   */
  public boolean canAbortOp(String op) {
    if (this.isRebuild() && op.equalsIgnoreCase("rebuild")) {
      return true;
    }

    if (op.equalsIgnoreCase("add")) {
      return false;
    }

    if (this.isParity() && op.equalsIgnoreCase("parity")) {
      return true;
    }
    if (this.isExpandOffline() && op.equalsIgnoreCase("expand")) {
      return true;
    }

    if (support347Firmware && this.isExpandOnline() &&
        op.equalsIgnoreCase("expand")) {
      return false;
    }

    if (op.equalsIgnoreCase("scan")) {
      return true;
    }
    if (op.equalsIgnoreCase("create")) {
      if (getStatus() == 2) {
        return true;
      }
      else {
        return false;
      }

    }

    return false;
  }

  /**
   * Returns -1 for operations it does not handle. For "delete" the first failing check wins, in
   * the order size, SAS partition, BAS source partition, shutdown, remote assignment.
   */
  public int getCodeOfCanDoOp(String op) {
    int canMe = -1;

    if (op.equalsIgnoreCase("delete")) {
      canMe = CODE_ALLOW;
      if (getSize() <= 0) {
        canMe = CODE_SIZE_TOO_SMALL;
      }
      else if (device.isSASPartition(getId(), -1)) {
        canMe = CODE_SAS_PARTITION;
      }
      else if (device.isBASSourcePartition(getId(), -1)) {
        canMe = CODE_BAS_PARTITION;
      }
      else if (isShutdown()) {
        canMe = CODE_STATE_SHUTDOWN;
      }
      else if (isAssignedRemote()) {
        canMe = CODE_STATE_ALREADY_ASSIGNED_REMOTE;
      }
    }

    else if (op.equalsIgnoreCase("abortInit")) {
      // Reads the live drive directly, so a live drive is required for "abortInit".
      if (realLD.isInitOffline()) {
        canMe = CODE_STATE_OFFLINE_INIT;
      }
      else {
        canMe = CODE_ALLOW;
      }
    }
    else if (op.equalsIgnoreCase("shutdown")) {
      // With volume copy support, each pair whose source and destination both exist and that
      // involves this drive's id must have finished syncing and initializing, and a pair that is
      // not a copy must also be split; the first offending pair returns its code at once.
      if (this.device.mainFrame.getCurrentDevice().realDevice.isVolCopySupported_EI() == true) {
        Iterator it = device.SMPs.values().iterator();
        while (it.hasNext()) {
          DummySMP dsmp = (DummySMP) it.next();
          if (dsmp.realSMP.getSrcSMS() == null || dsmp.realSMP.getDestSMS() == null) {
            continue;
          }
          if (dsmp.realSMP.disableUpdateTracking()) { //copy
            if (dsmp.realSMP.getSrcSMSLdLvUid() == getId() ||
                dsmp.realSMP.getDestSMSLdLvUid() == getId()) {
              if (!dsmp.realSMP.syncComplete() || dsmp.notInit()) {
                return CODE_NOT_COPY_NOT_SYNC_COMPLETE;
              }
            }
          }
          else {
            if (dsmp.realSMP.getSrcSMSLdLvUid() == getId() ||
                dsmp.realSMP.getDestSMSLdLvUid() == getId()) {
              if (!dsmp.realSMP.isVolSplit()) {
                return CODE_NOT_MIRROR_NOT_SPLIT;
              }
              else if (!dsmp.realSMP.syncComplete() || dsmp.notInit()) {
                return CODE_NOT_MIRROR_NOT_SYNC_COMPLETE;
              }
            }
          }
        }
      }

      // The SMS check runs after the BAS check, so when both fail the SMS code is the one
      // returned.
      canMe = CODE_ALLOW;

      if (! (device.isDsLDLVBeShutdown(realLD.getId()))) {
        canMe = CODE_BELONG_BAS_NOT_SHUTDOWN;
      }
      if (! (device.isVcLDLVBeShutdown(realLD.getId()))) {
        canMe = CODE_BELONG_SMS_NOT_SHUTDOWN;
      }

    }

    return canMe;
  }

  /**
   * Answers whether an operation may be offered now. Most branches refuse while initializing
   * offline or shut down, then defer to chkLdOp.notPermit on the desk or on the real device. Names
   * match case-insensitively and unknown names give false; "migrate" is recognized only when the
   * Support_LDMigration customization is active.
   */
  public boolean canDoOp(String op) {
    if (op.equalsIgnoreCase("rebuild")) {
      if (isInitOffline() || isShutdown()) {
        return false;
      }
      else if (isInitOffline() || getRaidLv() < 3) {
        return false;
      }
      else {

        if (isGood() || isRebuild()) {
          return false;
        }

        boolean flag = false;

        // flag becomes true when the device counts failed drives or a member has status 2.
        if (this.realLD.getFailedDriveCount() != 0) {
          flag = true;
        }

        synchronized (drives) {
          for (Iterator it = drives.iterator(); it.hasNext(); ) {
            DummyDrive dd = (DummyDrive) it.next();

            if (dd.status == 2) {
              flag = true;
            }

          }
        }

        if (flag) {
          Iterator it = (device.drives.values()).iterator();
          while (it.hasNext()) {
            DummyDrive d = (DummyDrive) it.next();
            if ( (d.status == 3) &&
                ( (d.logicalDriveID == id) || (d.logicalDriveID == 0))) {
              flag = true;

            }

            if ( (d.status == 1) ||
                (d.status == 3)) {
              flag = true;
            }

          }
        }

        // Even when a rebuild could start, the desk check can refuse it; a running rebuild still
        // returns true through canAbortOp so it can be aborted.
        if (flag) {
          flag = true && (! ( (this.device.mainFrame.desk.chkLdOp.notPermit(
              "rebuild",
              this))));
        }

        return (flag || (canAbortOp("rebuild")));
      }

    }
    else if (op.equalsIgnoreCase("add")) {
      if (isInitOffline() || isShutdown()) {
        return false;
      }
      return (! ( (this.device.mainFrame.desk.chkLdOp.notPermit("add", this))));

    }
    else if (op.equalsIgnoreCase("clone")) {
      if (isInitOffline() || isShutdown()) {
        return false;
      }

      // On 347 firmware the device's checker decides and dummy mode always allows; older firmware
      // refuses only during an offline expansion.
      if (device.mainFrame.support347FW) {
        return (device.mainFrame.dummyMode || (!device.realDevice.chkLdOp.notPermit("clone", realLD)));
      }
      else {
        return ( (! (isExpandOffline())));
      }

    }
    else if ( (device.mainFrame.isCustomizedActive("Support_LDMigration") == true) &&
              op.equalsIgnoreCase("migrate")) {
      if (isInitOffline()) {
        return false;
      }

      if (isInit()) {
        return false;
      }
      else if (isRebuild()) {
        return false;
      }
      else if (isShutdown()) {
        return false;
      }
      return (device.mainFrame.dummyMode || !device.realDevice.chkLdOp.notPermit("migrate", realLD));

    }
    else if (op.equalsIgnoreCase("parity")) {
      if (isInitOffline() || isShutdown()) {
        return false;
      }

      return ( (! ( (this.device.mainFrame.desk.chkLdOp.notPermit(
          "parity", this)))));
    }
    else if (op.equalsIgnoreCase("expand")) {
      if (isInitOffline() || isShutdown()) {
        return false;
      }

      boolean flag = true;

      // With snapshot support the first matching rule refuses: offline, RAID index below 2, status
      // outside 0, 3 and 7, initializing, expanding, adding or migrating, remotely assigned, no
      // expandable space, or a member cloning or copy-replacing.
      if (this.device.supportSnapshot) {

        if (this.isOffLine()) {
          flag = false;
        }
        else if (raidLv < 2) {
          flag = false;
        }
        else if ( ( (1 << getStatus()) & 0x89) == 0) {
          flag = false;
        }
        else if (isInit()) {
          flag = false;
        }
        else if (isExpand()) {
          flag = false;
        }
        else if (isAddDrive() || isAddDrivePause()) {
          flag = false;

        }
        else if (isMigrateDrive() || isMigrateDrivePause()) {
          flag = false;

        }
        else if (isAssignedRemote()) {
          flag = false;
        }

        else if (getExpandableSize() == 0
                 ) {
          flag = false;
        }
        else {
          Iterator it = device.drives.values().iterator();
          while (it.hasNext()) {
            DummyDrive dd = (DummyDrive) it.next();
            if (dd.logicalDriveID == this.id &&
                (dd.isCloning() || dd.isCopyReplace())) {
              flag = false;
              break;
            }
          }
        }

      }
      else {
        // Without snapshot support each member is refreshed from the device before its real status
        // is read; a refresh failure skips that member, and real statuses 17, 18 or 19 refuse.
        if (isInitOffline()) {
          flag = false;
        }
        else {
          Iterator it = device.drives.values().iterator();
          while (it.hasNext()) {
            DummyDrive dd = (DummyDrive) it.next();
            if (dd.logicalDriveID == this.id) {
              try {
                dd.update();
                if (dd.getRealStatus() == 17 ||
                    dd.getRealStatus() == 18 ||
                    dd.getRealStatus() == 19) {
                  flag = false;
                  break;
                }
              }
              catch (Exception ex) {
              }
            }
          }
        }
      }

      // The desk check runs only when nothing above refused; an offline expansion in progress
      // still returns true through canAbortOp.
      if (flag == true) {
        flag = flag && (! (this.device.mainFrame.desk.chkLdOp.notPermit(
            "expand", this)));
      }

      return (flag || (canAbortOp("expand")));
    }
    else if (op.equalsIgnoreCase("scan")) {
      if (isInitOffline() || isShutdown()) {
        return false;
      }
      // A media scan already running returns true before the desk check.
      if (this.isMediaScan()) {
        return true;
      }
      return (! (this.device.mainFrame.desk.chkLdOp.notPermit("scan", this)));
    }
    else if (op.equalsIgnoreCase("spare")) {
      if (isInitOffline() || isShutdown()) {
        return false;
      }
      return (! (this.device.mainFrame.desk.chkLdOp.notPermit("spare",
          this)));
    }
    else if (op.equalsIgnoreCase("shutdown")) {
      // shutdown, restart, clearState and createLV are decided entirely by the live drive.
      return realLD.canDoOp("shutdown");
    }
    else if (op.equalsIgnoreCase("restart")) {
      return realLD.canDoOp("restart");
    }
    else if (op.equalsIgnoreCase("partition")) {
      if (isInitOffline()) {
        return false;
      }
      if (this.isShutdown()) {
        return false;
      }

      // Partitioning needs status below 4 and a RAID index above 0, and the drive must not belong
      // to a volume.
      if (! (getStatus() < 4 && getRaidLv() > 0)) {
        return false;
      }
      if (logicalVolumeId != 0) {
        return false;
      }
      if (isInitOffline()) {
        return false;
      }

      return true;
    }
    else if (op.equalsIgnoreCase("delete")) {
      // Deletion is refused only when the drive is usable and the live drive says no; with canUse
      // false it is always allowed.
      if (canUse && !realLD.canDoOp("delete")) {
        return false;
      }
      return true;
    }
    else if (op.equalsIgnoreCase("copy")) {
      if (isInitOffline() || isShutdown()) {
        return false;
      }

      if (isExpandOffline()) {
        return false;
      }
      // A status of 4 in the selected word refuses copying on either firmware format.
      if (! (support347Firmware) && (fullStatus & 7) == 0x4) {
        return false;
      }
      if (this.support347Firmware && (status347 & 0xff) == 0x04) {
        return false;
      }
      return (device.mainFrame.dummyMode || (! (device.realDevice.chkLdOp.notPermit("copy", realLD))));
    }
    else if (op.equalsIgnoreCase("clearState")) {
      return realLD.canDoOp("clearState");
    }
    else if (op.equalsIgnoreCase("createLV")) {
      return (realLD.canDoOp("createLV"));
    }

    return false;
  }

  /**
   * True if any filter entry carries this partition index; an empty filter gives false.
   */
  public boolean isPartitionMappedFilter(int partIdx) {
    if (partitionMappedFilter.size() == 0) {
      return false;
    }

    for (int i = 0; i < partitionMappedFilter.size(); i++) {
      int MI[] = (int[]) partitionMappedFilter.get(i);
      if (MI[0] == partIdx) {
        return true;
      }

    }

    return false;
  }

  /**
   * True if any mapping entry carries this partition index.
   */
  public boolean isPartitionMapped(int partIdx) {
    boolean result = false;
    for (int i = 0; i < partitionMapped.size(); i++) {
      int MI[] = (int[]) partitionMapped.get(i);
      if (MI[0] == partIdx) {
        result = true;
        break;
      }

    }

    return result;
  }

  /**
   * For the first mapping of this partition, converts its logical channel to a physical one, finds
   * that host channel and looks for the entry's id in its primary id list. A missing channel
   * returns false at once, even if later entries exist for the partition.
   */
  public boolean isMappedToPrimary(int partIdx) {
    for (int i = 0; i < partitionMapped.size(); i++) {
      int MI[] = (int[]) partitionMapped.get(i);
      if (MI[0] == partIdx) {
        DummyChannel channel = (DummyChannel) device.HCs.get(new
            Integer(device.realDevice.transferLogicalChannelToPhysical(MI[1])));
        if (channel == null) {
          return false;
        }

        int pid[] = channel.getPID();
        for (int cc = 0; pid != null && cc < pid.length; cc++) {
          if (pid[cc] == MI[2]) {
            return true; //primary map!

          }

        }
      }

    }

    return false;
  }

  /**
   * Same search as isMappedToPrimary, against the channel's secondary id list.
   */
  public boolean isMappedToSecondary(int partIdx) {
    for (int i = 0; i < partitionMapped.size(); i++) {
      int MI[] = (int[]) partitionMapped.get(i);
      if (MI[0] == partIdx) {
        DummyChannel channel = (DummyChannel) device.HCs.get(new
            Integer(device.realDevice.transferLogicalChannelToPhysical(MI[1])));
        if (channel == null) {
          return false;
        }

        int sid[] = channel.getSID();
        for (int cc = 0; sid != null && cc < sid.length; cc++) {
          if (sid[cc] == MI[2]) {
            return true; //secondary map

          }

        }
      }

    }

    return false;
  }

  public boolean isPartSMS(int partIdx) {
    if (this.device.isSMSPart(getId(), partIdx)) {
      return true;
    }
    return false;
  }

  /**
   * True when the device reports this partition as either a SAS partition or a BAS source
   * partition.
   */
  public boolean isPartitionSASorBAS(int partIdx) {
    if (this.device.isSASPartition(getId(), partIdx) ||
        this.device.isBASSourcePartition(getId(), partIdx)) {
      return true;
    }

    return false;
  }

  public boolean isPartitionSAS(int partIdx) {
    if (this.device.isSASPartition(getId(), partIdx)) {
      return true;
    }

    return false;
  }

  public boolean isPartitionBAS(int partIdx) {
    if (this.device.isBASSourcePartition(getId(), partIdx)) {
      return true;
    }
    return false;
  }

  /**
   * The list returned by getEIObjects(15) is not used here. True only when the device holds a
   * deleted-drive record for this id and isDeleted also holds.
   */
  public boolean forUndel() {
    device.realDevice.dataManager.getEIObjects(15);

    if ( (realLD != null) &&
        (device.realDevice.getDeletedLDObject(realLD.getId()) != null)) {
      if (isDeleted()) {
        return true;
      }

    }

    return false;
  }

  /**
   * Builds "Slot " followed by comma-separated slot numbers, for example "Slot 2,5"; the last
   * character is dropped to remove the trailing comma, so an empty disk list gives "Slot".
   */
  public String getLDMemberString() {
    StringBuffer sb = new StringBuffer("Slot ");
    ArrayList l = realLD.getDiskList();
    for (Iterator it = l.iterator(); it.hasNext(); ) {
      Disk d = (Disk) it.next();
      sb.append(String.valueOf(d.getSlotNumber()));
      sb.append(",");
    }

    return sb.deleteCharAt(sb.length() - 1).toString();
  }

  public String getStatusString() {
    return CurrentStatusString;
  }

  /**
   * Outside dummy mode a terminal condition of the live drive (deleted, dead, offline, incomplete
   * or shut down, checked in that order) gives its label alone. Otherwise one label is appended
   * per active condition, each followed by ", ", so a non-empty result ends with that separator.
   * At most one of the expand, init and good labels is chosen, and none at all leaves an empty
   * string.
   */
  public void ComposeStatusString() {
    String ret = "";
    // the demo's sample logical drive has only the status fields
    boolean real = !device.mainFrame.dummyMode;
    // The deleted label is used only on devices that support host onlining.
    if (real && device.realDevice.supportLGHostOnlining() && isDeleted()) {
      ret = device.mainFrame.getProperty("LogicalDriveStatus_Deleted");
    }
    else if (real && realLD.isFatalFail()) {
      ret = device.mainFrame.getProperty("LogicalDriveStatus_Dead");
    }
    else if (real && realLD.isOffLine()) {
      ret = device.mainFrame.getProperty("LogicalDriveStatus_OffLine");
    }
    else if (real && realLD.isIncomplete()) {
      ret = device.mainFrame.getProperty("LogicalDriveStatus_Incomplete");
    }
    else if (real && realLD.isShutdown()) {
      ret = device.mainFrame.getProperty("LogicalDriveStatus_Shutdown");
    }
    else {

      if (this.support347Firmware) {
        if (isDrvDegraded()) {
          ret += device.mainFrame.getProperty("LogicalDriveStatus_Degrad") + ", ";
        }

      }

      // On old firmware isExpand covers online and offline alike; 347 firmware names the kind from
      // the 0xC field of state347.
      if (!support347Firmware&&isExpand()) {
        ret += device.mainFrame.getProperty("LogicalDriveStatus_Expand") + ", ";
      }

      else if (this.support347Firmware &&
               ( (state347 & 0xC) == 0xC)) {
        ret += device.mainFrame.getProperty(
            "LogicalDriveStatus_OnLineExpand") + ", ";
      }
      else if (this.support347Firmware &&
               ( (state347 & 0xC) == 0x04)) {
        ret += device.mainFrame.getProperty(
            "LogicalDriveStatus_OffLineExpand") + ", ";
      }
      else if (isInitOnline()) {
        ret += device.mainFrame.getProperty(
            "LogicalDriveStatus_OnLineInit") + ", ";
      }
      else if (isInitOffline()) {
        ret += device.mainFrame.getProperty(
            "LogicalDriveStatus_OffLineInit") + ", ";
      }
      else if (isGood()) {
        ret += device.mainFrame.getProperty("LogicalDriveStatus_Good") + ", ";
      }

      // Old firmware shows the rebuild label only for status 1; status 3 with state bit 0 gets the
      // degraded-rebuild label further down instead.
      if (!support347Firmware && (fullStatus & 7) == 0x1) {
        ret += device.mainFrame.getProperty("LogicalDriveStatus_Rebuild") +
            ", ";
      }
      else if (this.support347Firmware && isRebuild()) {
        ret += device.mainFrame.getProperty("LogicalDriveStatus_Rebuild") +
            ", ";
      }

      // Drive failure is status 3 without the state bit 0 that marks a rebuild, in either format.
      if (!support347Firmware && (fullStatus & 7) == 0x3
          && (state & 1) == 0) {
        ret += device.mainFrame.getProperty(
            "LogicalDriveStatus_DriveFail") +
            ", ";
      }
      else if (this.support347Firmware && (status347 & 0xff) == 0x3 &&
               (state347 & 1) == 0) {
        ret += device.mainFrame.getProperty(
            "LogicalDriveStatus_DriveFail") +
            ", ";
      }

      if (!support347Firmware && (fullStatus & 7) == 0x5) {
        ret +=
            device.mainFrame.getProperty("LogicalDriveStatus_Invalid") + ", ";
      }

      else if (this.support347Firmware && (status347 & 0xff) == 0x5) {
        ret +=
            device.mainFrame.getProperty("LogicalDriveStatus_Invalid") + ", ";
      }

      if (!support347Firmware && (fullStatus & 7) == 0x7) {
        ret +=
            device.mainFrame.getProperty("LogicalDriveStatus_DriveAbsent") +
            ", ";
      }

      else if (this.support347Firmware && (status347 & 0xff) == 0x7) {
        ret +=
            device.mainFrame.getProperty("LogicalDriveStatus_DriveAbsent") +
            ", ";
      }

      if (!support347Firmware && (fullStatus & 7) == 0x3
          && (state & 1) == 1) {
        ret += device.mainFrame.getProperty(
            "LogicalDriveStatus_DegradRebuild") + ", ";
      }

      if (!support347Firmware && (fullStatus & 7) == 0
          && (state & 1) == 1) {
        ret += device.mainFrame.getProperty("LogicalDriveStatus_Parity") +
            ", ";
      }

      else if (this.support347Firmware && (status347 & 0xff) == 0x0 &&
               (state347 & 1) == 1) {
        ret += device.mainFrame.getProperty("LogicalDriveStatus_Parity") +
            ", ";

      }

      if (!support347Firmware && (state & 0x4) == 0x4) {
        ret +=
            device.mainFrame.getProperty("LogicalDriveStatus_AddDrive") +
            ", ";
      }

      else if (this.support347Firmware && isAddDrive() &&  isAddDrive()) {
        ret +=
            device.mainFrame.getProperty("LogicalDriveStatus_AddDrive") +
            ", ";
      }

      if (!support347Firmware && (state & 0x40) == 0x40) {
        ret +=
            device.mainFrame.getProperty("LogicalDriveStatus_AddDrivePause") +
            ", ";
      }

      else if (this.support347Firmware && this.isAddDrivePause()) {
        ret +=
            device.mainFrame.getProperty("LogicalDriveStatus_AddDrivePause") +
            ", ";
      }

      // A paused migration shows only the pause label, not both.
      if ( this.support347Firmware &&
          this.isMigrateDrive() && !isMigrateDrivePause()) {
        ret +=
            device.mainFrame.getProperty(
                "LogicalDriveStatus_MigrateLD") + ", ";
      }

      if ( this.support347Firmware && this.isMigrateDrivePause()) {
        ret +=
            device.mainFrame.getProperty(
                "LogicalDriveStatus_MigrateLDPause") +
            ", ";
      }
    }

    CurrentStatusString = ret;
  }

  /**
   * Adds one whole-size partition when the list is empty, so the returned list always holds at
   * least one entry; it is the object's own list, so changes made by callers change the
   * partitions.
   */
  public ArrayList getPartition() {
    if (partition.size() == 0) {
      partition.add(new Long(getSize()));
    }

    return partition;
  }

  public int getPolicy() {
    return writePolicy;
  }

  public int getAssign() {
    return assignCtlr;
  }

  /**
   * Exact match on all four fields of a mapping entry; the partition index is element 0 of the
   * array but the last parameter.
   */
  public boolean getIsMap(int hc, int pid, int lid, int partIdx) {
    boolean result = false;
    for (int i = 0; i < partitionMapped.size(); i++) {
      int ids[] = (int[]) partitionMapped.get(i);
      if (ids[0] == partIdx && ids[1] == hc && ids[2] == pid && ids[3] == lid) {
        result = true;
        break;
      }

    }

    return result;
  }

  public int getMapCount() {
    return partitionMapped.size();
  }

  /**
   * Dummy mode always reports 5000. Otherwise a zero ldSize is recomputed from usedSize on each
   * call; for example RAID index 6 with 4 members, no spares and usedSize 100 gives 300.
   */
  public long getSize() {
    long size = device.mainFrame.dummyMode? 5000: ldSize == 0? calcLdSizefromDriveUsedSize(this.raidLv, this.usedSize): ldSize;
    return size;

  }

  public long getSizeToBe() {
    return ldSizeToBe;
  }

  public long getExpandableSize() {
    return expandableSize<0?0:expandableSize;
  }

  public boolean isOffLine() {
    return offLine;
  }

  /**
   * Sends the name to the live drive only when it differs; a device failure throws before the
   * local name changes.
   */
  public void setName(String x) throws AgentException, EIException {
    if (!device.mainFrame.dummyMode && this.name.equals(x) == false) {

      realLD.setLogicalDriveName(x);
    }
    name = x;
    initModels(true);
  }

  /**
   * Appends a partition of the given size, refreshes models and rebuilds the device LUN tables.
   */
  private void addPartition(long newPartitionSize) {
    addPartition(true, partition.size(), newPartitionSize, true);
  }

  /**
   * Inserts a size at idx and shifts each mapping at or after idx up by one; inserting at 1 moves
   * mappings of partitions 1 and 2 to 2 and 3. With updateLunFlag the LUN tables are rebuilt,
   * through initLun_1 when the newLun setting is "true".
   */
  private void addPartition(boolean updateLunFlag,
                            int idx, long newPartitionSize, boolean update) {
    partition.add(idx, new Long(newPartitionSize));
    for (int i = 0; i < partitionMapped.size(); i++) {
      int ids[] = (int[]) partitionMapped.get(i);
      if (ids[0] >= idx) {
        ids[0] ++;
      }
    }

    if (update) {
      initModels(true);
    }
    if (updateLunFlag) {
      if (this.device.mainFrame.getSets("newLun").equals("true")) {
        device.initLun_1();
      }
      else {
        device.initLun();
      }
    }
  }

  /**
   * Removes idx and shifts each mapping at or after idx down by one; mappings of the removed
   * partition are shifted too, not removed. An idx past the end changes nothing.
   */
  private void delPartition(int idx, boolean update) {
    if (idx < partition.size()) {
      partition.remove(idx);
      for (int i = 0; i < partitionMapped.size(); i++) {
        int ids[] = (int[]) partitionMapped.get(i);
        if (ids[0] >= idx) {
          ids[0] --;
        }
      }
    }

    if (update) {
      initModels(true);
    }
  }

  /**
   * Splits partition idx into splitSize followed by the remainder, for example [100] with 30 gives
   * [30, 70]; the remainder must stay positive, so splitSize 100 throws. An idx past the end does
   * nothing.
   */
  public synchronized void splitPartition(int idx, long splitSize) throws
      Exception {
    ArrayList clone = (ArrayList) partition.clone();
    if (idx < partition.size()) {
      long totalSizeOfThisPartition = ( (Long) partition.get(idx)).intValue();
      if (totalSizeOfThisPartition - splitSize <= 0) {
        throw new Exception("SplitPartition Error");
      }

      // Insert the first piece at idx, drop the old whole now at idx + 1, then insert the
      // remainder; only the last step refreshes models.
      addPartition(false, idx, splitSize, false);
      delPartition(idx + 1, false);
      addPartition(false, idx + 1, totalSizeOfThisPartition - splitSize, true);

      if (!device.mainFrame.dummyMode) {
        try {
          setRealPartition();
        }
        catch (Exception e1) {
          Tool.printDebugMsg(e1);
          e1.printStackTrace();
          // If the device rejects the layout, the local list and the mapping indexes go back to
          // what they were before the split, and the caller is told.
          delPartition(idx + 1, false);
          partition = clone;
          throw e1;
        }
      }

    }
  }

  /**
   * Sends the layout as [offset, size] pairs with offsets summed from 0; sizes [30, 70, 50] become
   * [0, 30], [30, 70] and [100, 50].
   */
  public void setRealPartition() throws AgentException, EIException {
    long offset = 0L;
    ArrayList partitionList = new ArrayList();
    Iterator it = partition.iterator();
    while (it.hasNext()) {
      Vector newPart = new Vector();

      Long sizeOfThisPart = ( (Long) it.next());
      newPart.add(new Long(offset));
      newPart.add(sizeOfThisPart);

      partitionList.add(newPart);

      offset += sizeOfThisPart.longValue();

    }
    realLD.setPartition(partitionList);
  }

  /**
   * Merges partition idx into the one before it. An idx of 0 is treated as 1. Example: [30, 70,
   * 50] with idx 1 gives [100, 50]. Nothing happens with fewer than two partitions. A layout the
   * device refuses is undone, mapping indexes included, and its failure thrown.
   */
  public synchronized void mergePartition(int idx) throws Exception {

    ArrayList clone = (ArrayList) partition.clone();

    if (partition.size() > 1) {
      if (idx == 0) {
        idx = 1;
      }

      int newPartition1Size = ( (Long) partition.get(idx)).intValue() +
          ( (Long) partition.get(idx - 1)).intValue();

      // Trace with [30, 70, 50] and idx 1: removing 1 gives [30, 50], inserting 100 at 0 gives
      // [100, 30, 50], removing 1 gives [100, 50]; only the last step refreshes models.
      delPartition(idx, false);
      addPartition(false, idx - 1, newPartition1Size, false);
      delPartition(idx, true);

      if (!device.mainFrame.dummyMode && this.logicalVolumeId == 0) {
        try {
          //update real partition information only if this ld is not a member of an LV
          setRealPartition();
        }
        catch (Exception e1) {
          Tool.printDebugMsg(e1);
          e1.printStackTrace();
          addPartition(false, idx, 0L, false);
          partition = clone;
          throw e1;
        }
      }
    }
  }

  /**
   * Sends x + 1 for nonzero x to the device, so 1 becomes 2, and only when the value changes; a
   * device failure throws before the local value changes.
   */
  public void setPolicy(int x) throws AgentException, EIException {
    if (!device.mainFrame.dummyMode && writePolicy != x) {

      realLD.setWritePolicy(x == 0 ? 0 : x + 1);
    }
    writePolicy = x;
  }

  /**
   * The device is told only when the drive is outside a volume and the value changes; volume
   * members change the local value alone.
   */
  public void setAssign(int x) throws AgentException, EIException {
    if (!device.mainFrame.dummyMode && logicalVolumeId == 0 && assignCtlr != x) {
      realLD.setAssignController(x);
    }
    assignCtlr = x;
  }

  /**
   * Outside dummy mode the live drive migrates first and the wrapper refreshes; setState then
   * stores state347 | 0x20 in the word the Support_RAID6 flag selects. New members are tagged and
   * added, the capacity gained is appended as a partition, and a volume member's first two
   * partitions are merged.
   */
  public void migrateLD(int newRaidLevel, int newRaidIdx,
                        int newSpan, int newQualify, long driveUsedSize,
                        ArrayList newDiskList) throws AgentException,
      EIException {

    if (!device.mainFrame.dummyMode) {
      ArrayList dds = new ArrayList();
      for (Iterator it = newDiskList.iterator(); it.hasNext(); ) {
        DummyDrive dd = (DummyDrive) it.next();
        dds.add(dd.realDrive);
      }
      realLD.MigrateLD(newRaidLevel, newRaidIdx, newSpan, newQualify, driveUsedSize, dds);
      update();
      setState(state347 | 0x20);

    }

    for (Iterator it = newDiskList.iterator(); it.hasNext(); ) {
      DummyDrive dd = (DummyDrive) it.next();
      dd.logicalDriveID = this.id;
      drives.add(dd);

      if (smallestDisk.size > dd.size) {
        smallestDisk = dd;
      }

    }

    // The new capacity uses the stored usedSize, with the enlarged member list counted, not the
    // driveUsedSize argument.
    long newLDSize = calcLdSizefromDriveUsedSize(raidLv, usedSize);
    addPartition(newLDSize - ldSize);
    // Keeps a volume member at one partition: [100] plus a gained 40 gives [100, 40], inserting
    // 140 at 0 gives [140, 100, 40], and the two removals leave [140].
    if (logicalVolumeId != 0) {
      int idx = 1;
      long newPartition0Size = ( (Long) partition.get(idx)).intValue() +
          ( (Long) partition.get(idx - 1)).intValue();
      addPartition(true, idx - 1, newPartition0Size, false);
      delPartition(idx, false);
      delPartition(idx, true);
    }

    ldSize = newLDSize;

    update();

  }

  /**
   * Outside dummy mode the live drive adds the disks first; without Support_RAID6 state bit 0x4 is
   * set, and with it the wrapper refreshes and setState stores state | 0x10 into state347. New
   * members are tagged and the gained capacity appended as a partition.
   */
  public void addDisk(ArrayList x) throws AgentException, EIException {

    if (!device.mainFrame.dummyMode) {
      ArrayList nx = new ArrayList();
      for (Iterator it = x.iterator(); it.hasNext(); ) {
        DummyDrive dd = (DummyDrive) it.next();
        nx.add(dd.realDrive);
      }
      realLD.AddDisks(nx);
      if (!device.mainFrame.isCustomizedActive("Support_RAID6")) {
        setState(state | 0x00000004L);
      }
      else if (device.mainFrame.isCustomizedActive("Support_RAID6")) {

        this.update();
        setState(state | 0x00000010L);
      }

    }

    for (Iterator it = x.iterator(); it.hasNext(); ) {
      DummyDrive dd = (DummyDrive) it.next();
      dd.logicalDriveID = this.id;
      this.drives.add(dd);

      if (smallestDisk.size > dd.size) {
        smallestDisk = dd;
      }

    }

    // Capacity comes from the live drive's used size, so this step reads realLD even in dummy
    // mode.
    long ii = calcLdSizefromDriveUsedSize(raidLv, realLD.getUsedSize());
    addPartition(ii - ldSize);
    if (logicalVolumeId != 0) {
      int idx = 1;
      long newPartition0Size = ( (Long) partition.get(idx)).intValue() +
          ( (Long) partition.get(idx - 1)).intValue();
      addPartition(true, idx - 1, newPartition0Size, false);
      delPartition(idx, false);
      delPartition(idx, true);
    }
    ldSize = ii;

    initModels(true);

  }

  /**
   * Outside dummy mode the live drive adds the spares first. Each spare takes the first member's
   * color, status 3 and this drive's id, and spareCount rises by one per drive, so at least one
   * member must already exist.
   */
  public void addSpareDisk(ArrayList x) throws AgentException, EIException {
    if (!device.mainFrame.dummyMode) {
      ArrayList nx = new ArrayList();
      for (Iterator it = x.iterator(); it.hasNext(); ) {
        DummyDrive dd = (DummyDrive) it.next();
        nx.add(dd.realDrive);
      }

      realLD.AddSpareDisks(nx);
    }

    for (Iterator it = x.iterator(); it.hasNext(); ) {
      spareCount++;

      DummyDrive dd = (DummyDrive) it.next();

      dd.color = ( (DummyDrive) drives.get(0)).color;

      dd.status = 3;
      dd.logicalDriveID = this.id;
      drives.add(dd);

      if (smallestDisk.size > dd.size) {
        smallestDisk = dd;
      }

    }

    initModels(true);
  }

  /**
   * Copies the volume id onto every member and refreshes models, which moves this drive in or out
   * of the free-for-volume list.
   */
  public void setLvId(int lvId) {
    logicalVolumeId = lvId;
    for (int i = 0; i < drives.size(); i++) {
      ( (DummyDrive) drives.get(i)).logicalVolumeID = lvId;
    }

    initModels(true);
  }

  /**
   * Returns false for an exact duplicate, otherwise appends the entry and returns true; models are
   * not refreshed.
   */
  public boolean setMapFilter(int partIdx, int hc, int pid, int lid) {
    for (int i = 0; i < partitionMappedFilter.size(); i++) {
      int MI[] = (int[]) partitionMappedFilter.get(i);
      if (MI[0] == partIdx && MI[1] == hc && MI[2] == pid && MI[3] == lid) {
        return false;
      }

    }

    int ii[] = new int[4];
    ii[0] = partIdx;
    ii[1] = hc;
    ii[2] = pid;
    ii[3] = lid;

    partitionMappedFilter.add(ii);
    return true;

  }

  /**
   * Returns false for an exact duplicate, otherwise appends the entry, refreshes models and
   * returns true.
   */
  public boolean setMap(int partIdx, int hc, int pid, int lid) {
    for (int i = 0; i < partitionMapped.size(); i++) {
      int MI[] = (int[]) partitionMapped.get(i);
      if (MI[0] == partIdx && MI[1] == hc && MI[2] == pid && MI[3] == lid) {
        return false;
      }

    }

    int ii[] = new int[4];
    ii[0] = partIdx;
    ii[1] = hc;
    ii[2] = pid;
    ii[3] = lid;

    partitionMapped.add(ii);
    initModels(true);
    return true;
  }

  /**
   * A negative partIdx matches entries of any partition; only the first matching entry is removed.
   */
  public void delMapFilter(int partIdx, int hid, int pid, int lun) {
    for (int i = 0; i < partitionMappedFilter.size(); i++) {
      int ii[] = (int[]) partitionMappedFilter.get(i);
      if ( (partIdx >= 0)) {
        if ( (ii[0] == partIdx) && (ii[1] == hid) && (ii[2] == pid) &&
            (ii[3] == lun)) {
          partitionMappedFilter.remove(i);
          return;
        }

      }
      else {
        if ( (ii[1] == hid) && (ii[2] == pid) && (ii[3] == lun)) {
          partitionMappedFilter.remove(i);
          return;
        }

      }

    }

  }

  /**
   * A negative partIdx matches entries of any partition; only the first match is removed, and
   * models refresh even when nothing matched.
   */
  public void delMap(int partIdx, int ch, int pid, int lun) {
    for (int i = 0; i < partitionMapped.size(); i++) {
      int ii[] = (int[]) partitionMapped.get(i);
      if ( (partIdx >= 0)) {
        if ( (ii[0] == partIdx) && (ii[1] == ch) && (ii[2] == pid) &&
            (ii[3] == lun)) {
          partitionMapped.remove(i);
          break;
        }

      }
      else {
        if ( (ii[1] == ch) && (ii[2] == pid) && (ii[3] == lun)) {
          partitionMapped.remove(i);
          break;
        }

      }

    }

    initModels(true);
  }

  /**
   * Outside dummy mode the device starts the expansion and expand bits are marked: 0x2 in state
   * without Support_RAID6, otherwise 0xC for online or 0x4 for offline in state347. A device
   * failure is logged and nothing local changes; otherwise local sizes follow through
   * setSizeAfterExpand, with onoff passed as finalSize.
   */
  public void setExpand(int size, boolean onoff) {
    if (!device.mainFrame.dummyMode) {
      try {
        realLD.setLogicalDriveExpand(size, onoff);
        if (!device.mainFrame.isCustomizedActive("Support_RAID6")) {
          setState(state |= 0x00000002L);
        }
        else if (device.mainFrame.isCustomizedActive("Support_RAID6") &&
                 (onoff)) {
          setState(state347 |= 0x0000000cL);
        }
        else if (device.mainFrame.isCustomizedActive("Support_RAID6") &&
                 (!onoff)) {
          setState(state347 |= 0x00000004L);
        }

      }
      catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
        return;
      }
    }

    setSizeAfterExpand(size, onoff);
  }

  /**
   * Does nothing in dummy mode; otherwise, after the device aborts, clears 0x2 in state or the 0xC
   * field in state347.
   */
  public void setExpandAbort() throws AgentException, EIException {
    if (device.mainFrame.dummyMode) {
      return;
    }

    realLD.setLogicalDriveExpandAbort();
    if (!device.mainFrame.isCustomizedActive("Support_RAID6")) {
      setState(state &= 0xFD);
    }
    else {
      setState(state347 &= ~0x0000000cL);
    }
  }

  /**
   * size is a per-drive amount moved from expandableSize to usedSize; the capacity it adds, by
   * RAID level, is appended as a partition. For example RAID index 2 with 3 members and size 100
   * adds 300, so ldSizeToBe = ldSize + 300, and ldSize follows only when finalSize is true.
   */
  public void setSizeAfterExpand(int size, boolean finalSize) {
    //not using this function for real expand the ld, we use realLD.setLogicalDriveExpand instead of this.
    long newExpandSize = calcLdSizefromDriveUsedSize(getRaidLv(), size);
    expandableSize -= size;
    usedSize += size;
    addPartition(newExpandSize);

    ldSizeToBe = ldSize + newExpandSize;
    if (finalSize) {
      ldSize = ldSizeToBe;
    }
    // A volume member's first two partitions are merged into one, as in addDisk; models refresh
    // once below.
    if (logicalVolumeId != 0) {
      int idx = 1;
      long newPartition0Size = ( (Long) partition.get(idx)).intValue() +
          ( (Long) partition.get(idx - 1)).intValue();
      addPartition(true, idx - 1, newPartition0Size, false);
      delPartition(idx, false);
      delPartition(idx, false);
    }

    initModels(true);
  }

  /**
   * Looks up both drives by channel, id and LUN and swaps the old for the new in the member list,
   * the new one going to the end; both lookups must find a drive.
   */
  public void setReplaceClone(int hid, int pid, int lun, int hidNew,
                              int pidNew, int lunNew) {
    DummyDrive dd = device.getDrive(hid, pid, lun);
    DummyDrive ddNew = device.getDrive(hidNew, pidNew, lunNew);
    dd.setReplaceClone(ddNew);

    drives.remove(dd);
    drives.add(ddNew);
  }

  /**
   * Does nothing in dummy mode. keepAction is shifted above the three bits of fixAction, so fix 1
   * with keep 1 sends 9; afterwards state bit 0 is set.
   */
  public void setGenerateParityCheck(int fixAction, int keepAction) throws
      AgentException, EIException {
    if (device.mainFrame.dummyMode) {
      return;
    }

    realLD.setRegenerateParity(fixAction | (keepAction << 3));
    if (!device.mainFrame.isCustomizedActive("Support_RAID6")) {
      setState(this.state | 0x00000001L);
    }

    else if (device.mainFrame.isCustomizedActive("Support_RAID6")) {
      setState(this.state | 0x00000001L);

    }

  }

  /**
   * Does nothing in dummy mode. After the device call, status 3 gets state bit 0 set, the
   * degraded-rebuild combination isRebuild reports; any other status gets 1 through setStatus.
   */
  public void setRebuild() throws AgentException, EIException {
    if (device.mainFrame.dummyMode) {
      return;
    }

    realLD.setLogicalDriveRebuild();
    if (!device.mainFrame.isCustomizedActive("Support_RAID6") &&  getStatus()==0x3) {
      setState(this.state | 0x00000001L);

    }

    else if (!device.mainFrame.isCustomizedActive("Support_RAID6") && getStatus()!=0x3) {
      setStatus(1);
    }
    else if (device.mainFrame.isCustomizedActive("Support_RAID6") && (getStatus()&0xff)==0x3) {
      setState(this.state347 | 0x00000001L);

    }

   else if (device.mainFrame.isCustomizedActive("Support_RAID6") && (getStatus()&0xff)!=0x3) {
      setStatus(1);
    }
  }

  /**
   * Does nothing in dummy mode; afterwards sets 0x5 in state, or 0x11 in state347 with
   * Support_RAID6, that is bit 0 plus the add-drive bit each format's isAddDrive reads.
   */
  public void setRebuildAddConti() throws AgentException, EIException {
    if (device.mainFrame.dummyMode) {
      return;
    }

    realLD.setRebuildAddConti();
    if (!device.mainFrame.isCustomizedActive("Support_RAID6")) {
      setState(this.state | 0x00000005L);
    }
    else {
      setState(this.state347 | 0x00000011L);
    }
  }

  /**
   * Does nothing in dummy mode; afterwards setState stores state347 | 0x11 in the word the
   * Support_RAID6 flag selects.
   */
  public void setMigrateConti() throws AgentException, EIException {
    if (device.mainFrame.dummyMode) {
      return;
    }

    realLD.MigrateLDConti();

    setState(this.state347 | 0x00000011L);

  }

  /**
   * Does nothing in dummy mode; after the device aborts, state bit 0 is cleared through setState.
   */
  public void setGenerateParityCheckAbort() throws AgentException, EIException {
    if (device.mainFrame.dummyMode) {
      return;
    }
    realLD.abortRegenerateParity();

    if (!device.mainFrame.isCustomizedActive("Support_RAID6")) {
      setState(this.state & 0xFE);
    }
    else {
      setState(this.state & ~0x00000001L);
    }

  }

  /**
   * Does nothing in dummy mode. Without Support_RAID6 a degraded rebuild (state bit 0) returns to
   * status 3 with the bit cleared, otherwise status becomes 7. With it, setStatus ORs 8 or 0x80
   * into status347, and the bit is cleared in the first case.
   */
  public void setRebuildAbort() throws AgentException, EIException {
    if (device.mainFrame.dummyMode) {
      return;
    }

    realLD.setLogicalDriveRebuildAbort();
    if (!device.mainFrame.isCustomizedActive("Support_RAID6") && ( (state & 1) ==
        1)) {

      setStatus(3);

      setState(this.state & 0xFE);
    }
    else if (!device.mainFrame.isCustomizedActive("Support_RAID6") &&
             ( (state & 1) != 1)) {

      setStatus(7);

    }

   else if (device.mainFrame.isCustomizedActive("Support_RAID6") &&
             ( (state347 & 0x0000001) == 1)) {
     setStatus(8);
            setState(this.state347 & ~0x00000001L);
    }
   else if (device.mainFrame.isCustomizedActive("Support_RAID6") &&
        ( (state347 & 0x0000001) != 1)) {
      setStatus(0x80);
   }
  }

  /**
   * Keeps the device's list and table models in line with this drive. The list from
   * getEIObjects(15) is the one whose members go to the deleted-drive table; with asynchronize
   * set, a drive missing from it and from device.LDs is left alone. Table rows are matched by hex
   * id in column 2 and rewritten, or appended when none matches.
   */
  public void initModels(boolean asynchronize) {

    List list = device.mainFrame.dummyMode ? new ArrayList() : device.realDevice.dataManager.getEIObjects(15);
    // first check if this is a deleted LD, that can not be managed
    if (!list.contains(realLD) && asynchronize
        && device.LDs.get(Integer.toHexString(id).toUpperCase()) == null) {
      return;
    }
    else {
      // Only drives absent from that list join the all-drives list here; it is not pruned by this
      // method.
      if ( (!list.contains(realLD)) && !device.lstmodLdAll.contains(this)) {
        device.lstmodLdAll.addElement(this);
      }
      // A drive outside a volume is free for a new volume only with at most one partition and no
      // mappings; volume members always leave that list.
      if (logicalVolumeId == 0) {
        if (partition.size() > 1 || partitionMapped.size() > 0) {
          device.lstmodLdFreeForLv.removeElement(this);
        }
        else if (!device.lstmodLdFreeForLv.contains(this)
                 && !list.contains(realLD)) {
          device.lstmodLdFreeForLv.addElement(this);
        }

      }
      else {
        device.lstmodLdFreeForLv.removeElement(this);
      }

      // Bad drives stay out unless their RAID index is 0, as do drives that cannot operate; this
      // list is only added to here.
      if ( (!device.lstmodLdLvAll.contains(this)) && !list.contains(realLD)
          && (! ( (isBad() && getRaidLv() != 0)))
          && ( (canOperate()))) {
        device.lstmodLdLvAll.addElement(this);
      }

      int count = 0;
      // A drive in the deleted list on a device with host onlining updates or adds its row in the
      // deleted table and returns without touching the main table.
      if (list.contains(realLD) && this.device.realDevice.supportLGHostOnlining()) {
        for (int t = 0; t < device.tabmodDeletedLds.getRowCount(); t++) {
          if (! ( ( (String) device.tabmodDeletedLds.getValueAt(t, 2)).
                 equals(getIdString())
                 )) {
            continue;
          }
          count++;

          device.tabmodDeletedLds.setValueAt(this, t, 0);
          // getIndex() - 1 is shown, so a device index of 1 shows 0 and old firmware shows -2.
          device.tabmodDeletedLds.setValueAt(String.valueOf(getIndex() - 1),
                                             t, 1);
          device.tabmodDeletedLds.setValueAt(getIdString(), t, 2);
          device.tabmodDeletedLds.setValueAt(getRaidLvString(), t, 3);
          device.tabmodDeletedLds.setValueAt(String.valueOf(getSize()), t, 4);
          device.tabmodDeletedLds.setValueAt(String.valueOf(getStripeSize()),
                                             t, 5);
          device.tabmodDeletedLds.setValueAt(getStatusString(), t, 6);
          device.tabmodDeletedLds.setValueAt(getName(), t, 7);
          break;
        }

        if (count == 0) { // this is new then we need to add this LD
          Vector v = new Vector();
          v.addElement(this);
          v.addElement(String.valueOf(getIndex() - 1));
          v.addElement(getIdString());
          v.addElement(getRaidLvString());
          v.addElement(String.valueOf(getSize()));
          v.addElement(String.valueOf(getStripeSize()));
          v.addElement(getStatusString());
          v.addElement(getName());
          v.addElement(getIdString());
          //for the sorter
          device.tabmodDeletedLds.insertRow(device.tabmodDeletedLds.getRowCount(), v);
        }
        return;
      }

      for (int t = 0; t < device.tabmodLds.getRowCount(); t++) {
        if (! ( ( (String) device.tabmodLds.getValueAt(t, 2)).
               equals(getIdString())
               )) {
          continue;
        }
        count++;

        device.tabmodLds.setValueAt(this, t, 0);
        device.tabmodLds.setValueAt(String.valueOf(getIndex() - 1), t, 1);
        device.tabmodLds.setValueAt(getIdString(), t, 2);
        device.tabmodLds.setValueAt(getRaidLvString(), t, 3);
        device.tabmodLds.setValueAt(String.valueOf(getSize()), t, 4);
        device.tabmodLds.setValueAt(String.valueOf(getStripeSize()), t, 5);
        device.tabmodLds.setValueAt(getStatusString(), t, 6);
        device.tabmodLds.setValueAt(getName(), t, 7);
        break;
      }

      if (count == 0) { // this is new then we need to add this LD
        Vector v = new Vector();
        v.addElement(this);
        v.addElement(String.valueOf(getIndex() - 1));
        v.addElement(getIdString());
        v.addElement(getRaidLvString());
        v.addElement(String.valueOf(getSize()));
        v.addElement(String.valueOf(getStripeSize()));
        v.addElement(getStatusString());
        v.addElement(getName());
        v.addElement(getIdString());
        //for the sorter
        device.tabmodLds.insertRow(device.tabmodLds.getRowCount(), v);
      }

    }
  }

  /**
   * With doit and a live drive, only the device is asked and its result returned. Otherwise every
   * deleted-table row with this id is removed, walking backwards so removals do not skip rows, the
   * DeletedLDs entry is dropped, and 0 is returned.
   */
  public int undeleteMe(boolean doit) throws AgentException, EIException {
    if (realLD != null && doit) {
      return device.realDevice.undeleteLogicalDrive(realLD);
    }
    for (int i = device.tabmodDeletedLds.getRowCount() - 1; i >= 0; i--) {
      if (device.tabmodDeletedLds.getValueAt(i, 2).equals(
          getIdString())) {
        device.tabmodDeletedLds.removeRow(i);
      }
    }
    device.DeletedLDs.remove(Integer.toHexString(getId()).toUpperCase());
    return 0;
  }

  /**
   * Returns a message when deletion is refused or the device call fails, and an empty string
   * otherwise, including when doit is false, which only runs the two checks.
   */
  public String delMe(boolean doit) {
    if (this.logicalVolumeId != 0) {
      return "LD(" + getIdString() + ") is a member of LV(" + getLvIdString() + "), so it cannot be deleted.";
    }
    if (getMapCount() > 0) {
      return "LD(" + getIdString() + ") has been mapped, so it cannot be deleted.";
    }

    try {
      if (doit) {
        if (!device.mainFrame.dummyMode) {
          // this is the case that we really need to prepare to remove this LD
          try {
            // After the device deletes the drive, scheduled media scans for this id are deleted;
            // the task list is copied so deleting tasks does not disturb the loop, and a failing
            // task is logged while the rest are still checked.
            device.realDevice.deleteLogicalDrive(realLD);

            ArrayList tasks = new ArrayList(device.tasks.values());

            for (int i = tasks.size() - 1; i >= 0; i--) {
              try {
                DummyScheduleDescriptor dsd = (DummyScheduleDescriptor) tasks.
                    get(i);
                if (dsd.getIdentifierString().equals("MediaScan")) {
                  DummyScheduleMediaScan dtg = (DummyScheduleMediaScan)
                      dsd.getParameter();
                  if (dtg.getLdId() == getId()) {
                    dsd.delMe(true);
                  }
                }
              }
              catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();

              }
            }

          }
          catch (Exception exe) {

            Tool.printDebugMsg(exe);
            exe.printStackTrace();
            return exe.toString();
          }
        }

        // this LD will not exist any more, so remove it and release its members.
        device.LDs.remove(Integer.toHexString(getId()).toUpperCase());

        // Members are released by resetting logicalDriveID to 0 across all device drives, not only
        // this object's list.
        Iterator it = device.drives.values().iterator();
        while (it.hasNext()) {
          DummyDrive dd = (DummyDrive) it.next();
          if (dd.logicalDriveID == getId()) {
            dd.logicalDriveID = 0;
          }
        }

        device.lstmodLdAll.removeElement(this);
        device.lstmodLdFreeForLv.removeElement(this);
        device.lstmodLdLvAll.removeElement(this);

        // sync the table model for mainframe

        for (int i = 0; i < device.tabmodLds.getRowCount(); i++) {
          if ( ( (String) (device.tabmodLds.getValueAt(i, 2))).equals(
              getIdString())) {
            device.tabmodLds.removeRow(i);
            device.tabmodLds.fireTableDataChanged();
            break;
          }

        }
      }
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      Tool.printDebugMsg("DummyLD delMe()");
    }
    return "";
  }

  /**
   * Allowed only when getCodeOfCanDoOp("abortInit") reports an offline initialization. Follows the
   * steps of delMe but calls abortLogicalDrive and refreshes each member before releasing it.
   */
  public String abortInitExpandMe(boolean doit) {
    if (this.getCodeOfCanDoOp("abortInit") != CODE_STATE_OFFLINE_INIT) {
      return "LD(" + getIdString() + ") cannot be aborted.";
    }

    try {
      if (doit) {
        if (!device.mainFrame.dummyMode) {
          try {
            device.realDevice.abortLogicalDrive(realLD);

            ArrayList tasks = new ArrayList(device.tasks.values());

            for (int i = tasks.size() - 1; i >= 0; i--) {
              try {
                DummyScheduleDescriptor dsd = (DummyScheduleDescriptor) tasks.
                    get(i);
                if (dsd.getIdentifierString().equals("MediaScan")) {
                  DummyScheduleMediaScan dtg = (DummyScheduleMediaScan)
                      dsd.getParameter();
                  if (dtg.getLdId() == getId()) {
                    dsd.delMe(true);
                  }
                }
              }
              catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();

              }
            }

          }
          catch (Exception exe) {

            Tool.printDebugMsg(exe);
            exe.printStackTrace();
            return exe.toString();
          }
        }

        // this LD will not exist any more, so remove it and release its members.
        device.LDs.remove(Integer.toHexString(getId()).toUpperCase());

        synchronized (drives) {
          for (int i = 0; i < drives.size(); i++) {
            DummyDrive dd = (DummyDrive) drives.get(i);
            try {
              dd.update();
            }
            catch (Exception ex1) {
              Tool.printDebugMsg(ex1);
              ex1.printStackTrace();
            }

            dd.logicalDriveID = 0;
          }

        }

        device.lstmodLdAll.removeElement(this);
        device.lstmodLdFreeForLv.removeElement(this);
        device.lstmodLdLvAll.removeElement(this);

        // sync the table model for mainframe

        for (int i = 0; i < device.tabmodLds.getRowCount(); i++) {
          if ( ( (String)device.tabmodLds.getValueAt(i, 2)).equals(
              getIdString())) {
            device.tabmodLds.removeRow(i);
            device.tabmodLds.fireTableDataChanged();
            break;
          }

        }
      }
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      Tool.printDebugMsg("DummyLD abortInitExpandMe()");
    }
    return "";
  }

  /**
   * Removes the drive locally without a device call: drops it from device.LDs and from the
   * getEIObjects(12) list by matching id, resets members to id 0 and status 1, deletes its
   * media-scan tasks and clears models and its table row. realLD must be set.
   */
  public void forceDelMe() {

    this.device.LDs.remove(Integer.toHexString(this.getId()).toUpperCase());

    Iterator itx = ( (LogicalDrive) realLD).device.dataManager.
        getEIObjects(12).iterator();
    while (itx.hasNext()) {
      LogicalDrive ld = (LogicalDrive) itx.next();

      if (ld.getId() == realLD.getId()) {
        itx.remove();
        break;
      }
    }
    // synchronize the drive list
    synchronized (drives) {

      for (int i = 0; i < drives.size(); i++) {
        DummyDrive dd = (DummyDrive) drives.get(i);

        dd.logicalDriveID = 0;
        dd.status = 1;
      }

    }

    ArrayList tasks = new ArrayList(device.tasks.values());

    for (int i = tasks.size() - 1; i >= 0; i--) {
      try {
        DummyScheduleDescriptor dsd = (DummyScheduleDescriptor) tasks.get(i);
        if (dsd.getIdentifierString().equals("MediaScan")) {
          DummyScheduleMediaScan dtg = (DummyScheduleMediaScan) dsd.
              getParameter();
          if (dtg.getLdId() == getId()) {
            dsd.delMe(true);
          }
        }
      }
      catch (Exception e) {
        Tool.printDebugMsg(e);
        e.printStackTrace();

      }
    }
    // update the table model for mainframe

    device.lstmodLdAll.removeElement(this);
    device.lstmodLdFreeForLv.removeElement(this);
    device.lstmodLdLvAll.removeElement(this);

    for (int i = 0; i < device.tabmodLds.getRowCount(); i++) {
      if ( ( (String) (device.tabmodLds.getValueAt(i, 2))).equals(getIdString())) {
        device.tabmodLds.removeRow(i);
        device.tabmodLds.fireTableDataChanged();
        break;
      }

    }
  }

  /**
   * Capacity from a per-drive size by RAID index: 0 gives 0, NRAID sums member sizes and ignores
   * the argument, RAID 0 multiplies by all members, RAID 1 by half the non-spare members, RAID 3
   * and 5 by members minus one minus spares, RAID 6 by members minus two minus spares. Index 5 and
   * unknown values give 0. For example RAID 6 with 6 members, 1 spare and 100 gives 300.
   */
  private long calcLdSizefromDriveUsedSize(int raidLv, long customDriveUsedSize) {
    long newExpandSize = 0;
    switch (raidLv) {
      case 0: //Single Drive
        break;
      case 1: //NRAID
        synchronized (drives) {
          for (int i = 0; i < drives.size(); i++) {
            newExpandSize += ( (DummyDrive) drives.get(i)).size;
          }

        }
        break;
      case 2: //RAID 0
        newExpandSize = customDriveUsedSize * drives.size();
        break;
      case 3: //RAID 1
        newExpandSize = customDriveUsedSize * ( (drives.size() - spareCount) / 2);
        break;
      case 4: //RAID 3
        newExpandSize = (drives.size() - (1 + spareCount)) *
            customDriveUsedSize;
        break;
      case 6: //RAID 5
        newExpandSize = (drives.size() - (1 + spareCount)) *
            customDriveUsedSize;
        break;
      case 7: //RAID 6
        newExpandSize = (drives.size() - (2 + spareCount)) *
            customDriveUsedSize;
        System.err.println("drivesize=" + drives.size() + "  spareCnt=" +
                           spareCount);
        break;
    }
    return newExpandSize;
  }

  public boolean getIsJbodLd() {
    return isJbodLd;
  }

  public void clearState() throws AgentException, EIException {
    if (this.realLD != null) {
      this.realLD.clearState();
    }
  }

  /**
   * With a live drive its result is returned; without one the shutdown bit is set locally, 0x80 in
   * fullStatus or 0x02 in the 347 state conditions, the same bits mapping reads for offLine, and 3
   * is returned.
   */
  public int setShutdown() throws AgentException, EIException {
    if (this.realLD != null) {
      return this.realLD.shutdownLogicalDrive();
    }

    if (!device.mainFrame.isCustomizedActive("Support_RAID6")) {
      this.fullStatus |= 0x80;
      return 3;
    }
    else {
      this.stateCondition347 |= 0x02;
      return 3;
    }
  }

  /**
   * With a live drive its result is returned; without one nothing happens and 0 is returned.
   */
  public int restartMe() throws AgentException, EIException {
    if (this.realLD != null) {
      return this.realLD.restartMe();
    }
    return 0;
  }

  public int getStripeIdx() {
    return this.stripeIdx;
  }

  /**
   * 2 raised to stripeIdx - 10, cast to int: 16 gives 64, and any index below 10 gives 0 after the
   * cast.
   */
  public int getStripeSize() {
    return (int) Math.pow(2, stripeIdx - 10);
  }


  /**
   * True if any mapping's channel, looked up among host channels and then among RCs, lists the
   * mapping's id among its primary ids (fromPrimary true) or secondary ids. The channel number is
   * used as the key directly, without the logical-to-physical conversion isMappedToPrimary
   * applies.
   */
  public boolean hasMapToSlot(boolean fromPrimary) {
    boolean result = false;
    for (int i = 0; i < partitionMapped.size(); i++) {
      int MI[] = (int[]) partitionMapped.get(i);
      int hid = MI[1];
      int pid = MI[2];

      DummyChannel channel = (DummyChannel) device.HCs.get(new Integer(hid));
      if (channel == null) {
        channel = (DummyChannel)device.RCs.get(new Integer(hid));
      }
      if (channel != null) {
        if (fromPrimary == true) {
          int pids[] = channel.getPID();
          for (int j = 0; pids != null && j < pids.length; j++) {
            if (pids[j] == pid) {
              result = true;
              break;
            }
          }
        }
        else {
          int sids[] = channel.getSID();
          for (int j = 0; sids != null && j < sids.length; j++) {
            if (sids[j] == pid) {
              result = true;
              break;
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Equality rests only on the hex id string, so two wrappers with the same id are equal whatever
   * their other fields hold.
   */
  @Override
  public boolean equals(Object x) {
    if (x instanceof DummyLD) {
      if ( ( (DummyLD) x).getIdString().equals(getIdString())) {
        return true;
      }
      else {
        return false;
      }
    }
    else {
      return false;
    }

  }

}
