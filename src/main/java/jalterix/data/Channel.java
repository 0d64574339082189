/*
 * Wraps one channel record of a storage device, parsed by EIObject from raw bytes with definition
 * "channel.def" and type code 10. It exposes the record's fields as typed getters and derives
 * mode, ID, redundancy and network-address information from them. The constructor decides whether
 * the channel mode may change, by asking the agent first and falling back to a board and model
 * rule. It then builds the chip attribute list on devices with support348FW and fills the primary
 * and secondary SCSI ID maps. Several methods scan the device's dataManager list of type-10
 * objects to find related channels. The IP helpers walk a profile byte array of flag-prefixed
 * address entries.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tool.Tool;

/**
 * Every value comes from getIntValue, getLongValue or getByteValue keyed by field names of the
 * definition. Mode checks mask the mode flags with 0x0201, so bit 0x0001 and bit 0x0200 together
 * select drive, host, drive+RCC or RCC.
 */
public class Channel extends EIObject {

    /**
     * Type codes are compared with getChannelType, usually after masking with 0x3f, because bit
     * 0x40 of the type is tested on its own by the isX86 checks.
     */
    public static int SCSI = 0;
    public static int PCI = 1;
    public static int FIBER = 2;
    public static int PATA = 3;
    public static int SATA = 4;
    public static int SAS = 5;	//SAS is a separate channel type from SATA
    public static int Network = 17;
    public static int PCIE = 18;
    public static int iSCSI = 32;

    /**
     * These match the mode flags masked with 0x0201: 0 is DRIVE, 1 is HOST, 512 (0x200) is DrvRCC
     * and 513 (0x201) is RCC.
     */
    public static int DRIVE = 0;
    public static int HOST = 1;

    public static int RCC = 513;
    public static int DrvRCC = 512;

    /**
     * SupportDataService is bit 0x400 of the channel mode flags.
     */
    public static int SupportDataService = 1024; //Support Data Service Connection
    public static int EnableDataService = 0; //Enable Data Service Connection

    //	 channel attribution string type
    public static final int MAX = 0;
    /**
     * MAX (0) through CURRENT (3) select the column of each attribute string array that
     * getChipInformation reads.
     */
    public static final int MIN = 1;
    public static final int DEFAULT = 2;
    public static final int CURRENT = 3;

    /**
     * Set by the constructor, from the agent's answer or, when that query throws, from
     * initChangeChlModeFunc.
     */
    public boolean canChangeChlMode = false;
    /**
     * canChangeMode returns canChangeChlMode directly while this is true, and applies its local
     * rules otherwise.
     */
    public boolean queryChangeModeSuccess = true;	// false when querying the agent failed

    /**
     * Bit 0x40 of AlternateChannelInformation; bit 0x80 is tested by getAltChannelInactive, and
     * the low 5 bits give the alternate logical channel.
     */
    public static int activeAlternative = 0x40; //redundant channel status

    /**
     * Stays null unless the parent device has support348FW and construction succeeded;
     * getChipInformation reads it.
     */
    private channelInterfaceChipAttributeList attributeList;
    public static final boolean CHANGE_CHANNEL_MODE = true;

    /**
     * Each row comes from device.getHostIdentifier: argument 0 fills hostIdentifier and argument 1
     * fills ctlrIdentifier. Column 2 is read as a WWPN. Both stay null until initChannelIdentifier
     * runs.
     */
    private String[][] hostIdentifier, ctlrIdentifier;

    /**
     * Maps from an Integer ID to its SCSIID object, one for primary and one for secondary IDs;
     * setPID and setSID keep them in step with the current ID lists.
     */
    public HashMap pscsiid = new HashMap();
    public HashMap sscsiid = new HashMap();

    // ipType
    public static final int TYPE_IP = 0x00;
    /**
     * These values are the iDataType used by toIPFormatArray and getIPAddressByte, where the type
     * times the address size skips to the wanted field.
     */
    public static final int TYPE_NET_MASK = 0x01;
    public static final int TYPE_GATEWAY = 0x02;

    public Channel(byte[] rawCode, Device parent) {

        // Type code 10 is also the code the channel lookups pass to dataManager.getEIObjects, so
        // sibling channels are found by it.
        super(rawCode, 10, "channel.def", parent);
        // When the agent query throws, queryChangeModeSuccess becomes false and the board and
        // model rule decides instead; a failure there too leaves canChangeChlMode false.
        try {
          this.initChannelModeChangable();
        } catch (Exception e) {
          this.queryChangeModeSuccess = false;
          Tool.printDebugMsg(e);
          try {
            this.canChangeChlMode = initChangeChlModeFunc();
          } catch (Exception err) {
            Tool.printDebugMsg(err);
          }
        }

       //get channel interface chip attribute
       try {
         // A failure while parsing is only logged, which leaves attributeList null.
         if (parent.support348FW) {
           attributeList = new channelInterfaceChipAttributeList(this.
               getChipAttribute(), parent);
         }
       }
       catch (Exception ex) {
         Tool.printDebugMsg(ex);
       }

       // A host channel takes its IDs from the bitmap, with bytes 0-1 for primary and 2-3 for
       // secondary. A drive channel has exactly one drive-side ID per controller.
       if (isHost()) {
         int[] pId = this.getHostIdList(true);
         int[] sId = this.getHostIdList(false);
         this.setPID(pId);
         this.setSID(sId);
       }
       else {
         int[] pId = {
             this.getDriveId(true)};
         int[] sId = {
             this.getDriveId(false)};
         this.setPID(pId);
         this.setSID(sId);
       }

    }

    /**
     * The host list is fetched only when the device has a port name list. Agent or EI errors are
     * swallowed, so both fields keep whatever they held before.
     */
    public void initChannelIdentifier() {
        try {
          if (device.hasPortNameList()) {
            this.hostIdentifier = device.getHostIdentifier(this.getLogicalChannelNumber(),
                0);
          }
          this.ctlrIdentifier = device.getHostIdentifier(this.getLogicalChannelNumber(), 1);
        } catch (EIException e) {} catch (AgentException e) {}
    }

    //	sync primary ids.
    public boolean setPID(int[] pId) {
      boolean ret = true;
      // remove id.
      HashMap tempMap = (HashMap) pscsiid.clone();
      ArrayList temlist = new ArrayList(tempMap.values());
      for (int i = 0; i < temlist.size(); i++) {
        SCSIID scsiID = (SCSIID) temlist.get(i);
        int id = scsiID.scsiid;
        int k = 0;
        for (k = 0; k < pId.length; k++) {
          if (pId[k] == id) {
            break;
          }
        }
        // k reaches pId.length only when the inner loop found no match, so the ID is no longer
        // wanted.
        if (k == pId.length) {
          pscsiid.remove(new Integer(scsiID.scsiid));
        }
      }
      // add id.
      for (int i = 0; i < pId.length; i++) {
        Integer tid = new Integer(pId[i]);
        // Existing entries are left alone, so a duplicate ID in pId adds only one object.
        if (!pscsiid.containsKey(tid)) {
          SCSIID sid = new SCSIID(this.getLogicalChannelNumber(), pId[i]);
          pscsiid.put(tid, sid);
        }
      }
      return ret;
    }

    //	sync secondary ids.
    public boolean setSID(int[] sId) {
      boolean ret = true;
      // remove id.
      HashMap tempMap = (HashMap) sscsiid.clone();
      ArrayList temlist = new ArrayList(tempMap.values());
      for (int i = 0; i < temlist.size(); i++) {
        SCSIID scsiID = (SCSIID) temlist.get(i);
        int id = scsiID.scsiid;
        int k = 0;
        for (k = 0; k < sId.length; k++) {
          if (sId[k] == id) {
            break;
          }
        }
        if (k == sId.length) {
          sscsiid.remove(new Integer(scsiID.scsiid));
        }
      }
      // add id.
      for (int i = 0; i < sId.length; i++) {
        Integer tid = new Integer(sId[i]);
        if (!sscsiid.containsKey(tid)) {
          SCSIID sid = new SCSIID(this.getLogicalChannelNumber(), sId[i]);
          sscsiid.put(tid, sid);
        }
      }
      return ret;
    }

    /**
     * Returns 0 until initChannelIdentifier has filled hostIdentifier.
     */
    public int getHostWwpnCount() {
      if (this.hostIdentifier != null) {
        return hostIdentifier.length;
      }
      else {
        return 0;
      }
    }

    /**
     * i must be below getHostWwpnCount; column 2 of the row is returned.
     */
    public String getHostWwpn(int i) {
      if (this.hostIdentifier != null) {
        return this.hostIdentifier[i][2];
      }
      else {
        return "";
      }
    }

    /**
     * True when the board ID or model prefix matches the first group and the physical channel is 0
     * through 5, or matches the second group and the channel is 4 or 5; false for anything else.
     */
    public boolean initChangeChlModeFunc() {
      boolean canChange = false;
      if ( (device.getBoardID().equals("0x73") ||
            device.getModelName().startsWith("FF-R4030-6") ||
            device.getModelName().startsWith("FF-S4030-6")) &&
        (getPhysicalChannelNumber() == 0 || getPhysicalChannelNumber() == 1 ||
         getPhysicalChannelNumber() == 2 || getPhysicalChannelNumber() == 3 ||
         getPhysicalChannelNumber() == 4 || getPhysicalChannelNumber() == 5)) {
        canChange = true;
      }
      if ( ( (device.getBoardID().equals("0x74") ||
              device.getModelName().startsWith("F16F-R4031-6") ||
              device.getModelName().startsWith("F16F-S4031-6"))) &&
          (getPhysicalChannelNumber() == 4 || getPhysicalChannelNumber() == 5)) {
        canChange = true;
      }
      return canChange;
    }

    /**
     * Asks the agent with query code 0. A result of 1 enables mode change and 0 disables it; any
     * other value leaves canChangeChlMode unchanged.
     */
    private void initChannelModeChangable() throws AgentException {
        int rtn = device.getAgent().misInfor(0, getPhysicalChannelNumber(), device.deviceID);
        switch (rtn) {
          case (0):
            canChangeChlMode = false;
            break;
          case (1):
            canChangeChlMode = true;
            break;
        }
    }

    public int getLogicalChannelNumber() {
        return this.getIntValue("logicalchannelnumber");
    }

    public int getPhysicalChannelNumber() {
        return this.getIntValue("physicalchannelnumber");
    }

    public int getChannelType() {
        return this.getIntValue("channeltype");
    }

    public int getChipAttributeStringsListOffset () {
      return this.getIntValue("ChannelInterfaceChipAttributeStringsListOffset");
    }

    //the block length is stored 2 bytes after its start, and excludes the 4-byte header
    public byte[] getChipAttribute() {
      // The offset field counts 4-byte words. Example: an offset of 10 starts at byte 40, the
      // length sits at bytes 42-43, and a length of 20 returns 24 bytes from byte 40.
      int startOffset = this.getChipAttributeStringsListOffset() * 4;
      int allLength = Tool.getInt(Tool.getByte(source, startOffset + 2, 2), 0, 2);
      return Tool.getByte(source, startOffset, allLength + 4);
    }

    /**
     * Counts first, then fills. Each row's column type is split on commas and the pieces are
     * concatenated in row order; for example, rows holding "a,b" and "c" give {"a","b","c"}.
     * Returns null without support348FW.
     */
    public String[] getChipInformation(int type) {
      if (!this.device.support348FW) {
        return null;
      }
      String[] bigString = null;
      int count = 0;
      ArrayList list = attributeList.getStringArrayList();
      for (int i = 0; i < list.size(); i++) {
        String temp = ( (String[]) list.get(i))[type];
        String[] tempArray = temp.split(",");
        count = count + tempArray.length;
      }
      bigString = new String[count];
      int index = 0;
      for (int i = 0; i < list.size(); i++) {
        String temp = ( (String[]) list.get(i))[type];
        String[] tempArray = temp.split(",");
        for (int j = 0; j < tempArray.length; j++) {
          bigString[index++] = tempArray[j];
        }
      }
      return bigString;
    }

    public int getChannelMode() {
        return this.getIntValue("channelmodeflags");
    }

    /**
     * The result is one of 0, 1, 512 or 513, matching DRIVE, HOST, DrvRCC and RCC.
     */
    public int getDriveHostMode() {
        return getIntValue("channelmodeflags") & 0x0201;
    }

    /**
     * The terminator is on when bit 0x2 of the mode flags is set.
     */
    public boolean getTerminatorEnable() {
      return ( (this.getIntValue("ChannelModeFlags") & 0x2) > 0) ? true : false;
    }

    public String getChannelModeString() {
        String s = "";
        // Example: mode flags 0x0601 mask to 0x0201, which is 513 and gives "RCC".
        int modeFlag = getChannelMode() & 0x0201;
        switch (modeFlag) {
            case 0:
                s = "Drive";
                break;
            case 1:
                s = "Host";
                break;
            case 512:
                s = "Drive+RCC";
                break;
            case 513:
                s = "RCC";
                break;
            default:
                s = "Unknow";
                break;
        }
        return s;
    }

    public int getMaxSupportSCSIID() {
        return this.getIntValue("MaxSupportedSCSIID");
    }

    public int getMaxSupportLun() {
        return this.getIntValue("MaxSupportedSCSILUNperID");
    }

    public int getMaxXferClock() {
        return this.getIntValue("MaximumSync.TransferPeriod");
    }

    public int getMinXferClock() {
        return this.getIntValue("MininumSync.TransferPeriod");
    }

    public int getDefaultXferClock() {
        return this.getIntValue("DefaultSync.TransferPeriod");
    }

    public int getCurrentXferClock() {
        return this.getIntValue("CurrentSync.TransferPeriod");
    }

    public int getMaxXferOffset() {
        return this.getIntValue("MaximumSync.TransferOffset");
    }

    public int getMinXferOffset() {
        return this.getIntValue("MininumSync.TransferOffset");
    }

    public int getDefaultXferOffset() {
        return this.getIntValue("DefaultSync.TransferOffset");
    }

    public int getCurrentXferOffset() {
        return this.getIntValue("CurrentSync.TransferOffset");
    }

    public int getMaxXferWidth() {
        return this.getIntValue("MaximumDataTransferWidthIndex");
    }

    public int getMinXferWidth() {
        return this.getIntValue("MinimumDataTransferWidthIndex");
    }

    public int getDefaultXferWidth() {
        return this.getIntValue("DefaultDataTransferWidthIndex");
    }

    public int getCurrentXferWidth() {
        return this.getIntValue("CurrentDataTransferWidthIndex");
    }

    public int getMaxTagCount() {
        return this.getIntValue("MaximumTagCount");
    }

    public int getDefaultTagCount() {
        return this.getIntValue("DefaultTagCount");
    }

    public long getIDBitmap() {
        long b = this.getLongValue("ChannelSCSIIDBitmap");
        return b;
    }

    public byte[] getIDBitmapInBytes() {
        byte[] b = this.getByteValue("ChannelSCSIIDBitmap");
        return b;
    }

    public long getIDBitmapScan() {
        long b = this.getLongValue("BitmapofSCSIIDswhicharenottobescannedbyFW");
        return b;
    }

    /**
     * The unmasked type must equal FIBER. The base field's upper bits times 16 give the base; for
     * example, 0x40 >> 5 is 2, which gives 32.
     */
    public int getFiberHostIDBase() {
        if (getChannelType() == FIBER) {
            return (getIntValue("FibreHostChannelIDBase") >> 5) * 16;
        }
        else {
            return 0;
        }
    }

    public boolean isNetHost () {
        boolean ret = false;
        // Only the low 6 bits are compared, so a set 0x40 bit does not hide a network type.
        int type = getChannelType() & 0x3f;
        if (isHost() && type == Network) {
          ret = true;
        }
        return ret;
    }

    public boolean isHost() {
        boolean ret = false;
        if ( (getChannelMode() & 0x0201) == HOST) {
            ret = true;
        }
        return ret;
    }

    /**
     * Needs drive mode (both mode bits clear) and an unmasked type other than Network.
     */
    public boolean isDrive() {
        boolean ret = false;
        if ( (getChannelMode() & 0x0201) == DRIVE) {
            if (this.getChannelType() != Network) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * With bit 0x40 set in the type, only mode bit 0x0001 decides. Otherwise the masked mode must
     * equal 513; for example, mode 0x0201 on a fibre channel gives true. Network channels are
     * always excluded.
     */
    public boolean isRCC() {
        boolean ret = false;
        boolean isX86 = ( (getChannelType() & 0x40) > 0) ? true : false;
        int mode = getChannelMode() & 0x0201;
        if (isX86) {
            if ( (getChannelMode() & 0x0001) == 0) {
                ret = false;
            }
            else {
                ret = true;
                /*network channels don't support RCC mode*/
                if (this.getChannelType() == Network) {
                    ret = false;
                }
            }
        }
        else {
            if (mode == RCC) {
                ret = true;
                if (getChannelType() == Network) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Mirrors isRCC. With bit 0x40 set, a clear mode bit 0x0001 gives true; otherwise the masked
     * mode must be 512. Network channels are excluded.
     */
    public boolean isDriveRCC() {
        boolean ret = false;
        boolean isX86 = ( (getChannelType() & 0x40) > 0) ? true : false;
        int mode = getChannelMode() & 0x0201;
        if (isX86) {
            if ( (getChannelMode() & 0x0001) == 0) {
                ret = true;
                /*network channels don't support RCC mode*/
                if (this.getChannelType() == Network) {
                    ret = false;
                }
            }
            else {
                ret = false;
            }
        }
        else {
            if (mode == DrvRCC) {
                ret = true;
                if (getChannelType() == Network) {
                    ret = false;
                }
            }
        }
        return ret;
    }
    public boolean isSASHost() {
      boolean ret = false;
      // Compares the unmasked type with SAS, so a type carrying bit 0x40 does not match.
      if (getDriveHostMode() == HOST && getChannelType() == SAS) {
        ret = true;
      }
      return ret;
    }

    public boolean supportDataServiceConnection() {
        // Without support371FW both data service checks return false.
        if (!device.support371FW())
            return false;
        return (getChannelMode() & this.SupportDataService) == this.SupportDataService;
    }

    public boolean enableDataServiceConnection() {
        if (!device.support371FW())
            return false;
        return (getChannelMode() & this.EnableDataService) == this.EnableDataService;
    }
//redundant channel
    public int getAltChlStatus() {
        // Bit 0x40 means the alternate is active and bit 0x80 that it is inactive; the low 5 bits
        // hold the alternate logical channel number.
        return this.getIntValue("AlternateChannelInformation");
    }

    public boolean getAltChannelActive() {
      if ( (this.getAltChlStatus() & this.activeAlternative) > 0) {
        return true;
      }
      return false;
    }

    public boolean getAltChannelInactive() {
      if ( (this.getAltChlStatus() & 0x80) > 0) {
        return true;
      }
      return false;
    }

    public int getAltLogicalChannelNumber() {
        // Example: status 0x45 reads as active with alternate logical channel 5.
        return this.getIntValue("AlternateChannelInformation") & 0x1f;
    }

  public int getFibreConnectionMode() {
    // Only bit 0x2000 (8192) is kept; when it is set the result is 1, otherwise 0.
    int modeBit = this.getIntValue("channelmodeflags") & (0x2000);
    return (modeBit == 8192) ? 1 : 0; // 0:Loop Mode,1:P2P Mode
  }

  /**
   * Reads two bitmap bytes, from byte 0 for primary (hasMap true) or byte 2 for secondary, lowest
   * bit first. Bit j of byte i gives ID j + 8i + base. Example: bytes 0x05, 0x00 give {0, 2}, or
   * {32, 34} with a fibre base of 32. The bitmap needs at least 4 bytes for the secondary read.
   */
  public int[] getHostIdList(boolean hasMap) {
    ArrayList returnList = new ArrayList();
    int base = 0;

    if ( (getChannelType() & 0x3f) == FIBER) {
      base = this.getFiberHostIDBase();
    }

    byte[] b = this.getByteValue("ChannelSCSIIDBitmap");
    int pos = 0;

    if (!hasMap) {
      pos = 2;
    }
    int k = pos;
    byte temp;
    for (int i = 0; i < 2; i++) {
      temp = b[k++];
      for (int j = 0; j < 8; j++) {
        if ( (temp & 0x1) == 1) {
          returnList.add(new Integer(j + i * 8 + base));
        }
        // Shifting right once per step brings original bit j into the low position on step j, and
        // the sign bits shifted in are never tested within 8 steps.
        temp = (byte) (temp >> 1);
      }
    }
    int[] returnValue = new int[returnList.size()];
    for (int i = 0; i < returnList.size(); i++) {
      returnValue[i] = ( (Integer) (returnList.get(i))).intValue();
    }
    return returnValue;
  }

  /**
   * A drive-side channel has one ID per controller, each read from its own field.
   */
  public int getDriveId(boolean isPrimary) {
    if (isPrimary) {
      return this.getIntValue("PrimaryControllerDrive-sideChannelSCSIID");
    }
    else {
      return this.getIntValue("SecondaryControllerDrive-sideSCSIID");
    }
  }

  public int getNetChannelMode() {
    // Only bit 0 of the net mode flags is returned.
    return (this.getIntValue("netchannelmodeflags") & 0x1);
  }

  public String getCurrentTransferSpeed() {
    String retStr = "";
    int speed = this.getIntValue("CurrentNegotiatedTransferSpeed");
    // Codes outside the listed cases return an empty string.
    switch (speed) {
      case 0:
        retStr = "Link not detected";
        break;
      case 1:
        retStr = "Link detected - currently negotiating";
        break;
      case 2:
        retStr = "10Mb, half-duplex";
        break;
      case 3:
        retStr = "100Mb, half-duplex";
        break;
      case 4:
        retStr = "1Gb, half-duplex";
        break;
      case 8:
        retStr = "10Mb, full-duplex";
        break;
      case 9:
        retStr = "100Mb, full-duplex";
        break;
      case 10:
        retStr = "1Gb, full-duplex";
        break;
      case 255:
        retStr = "Link detected but negotiation failed";
        break;
    }
    return retStr;
  }

  //Returns a HEX string of the MAC address
  public String getMacHexString() {
    StringBuffer str = new StringBuffer();
    byte[] b = this.getByteValue("chipmacaddress");
    int s1, s2;
    // Each byte becomes exactly two hex digits, so leading zeros stay; for example, 0x0A gives
    // "0A". The field needs at least 6 bytes.
    for (int i = 0; i < 6; i++) {
      s1 = (b[i] & 0xf0) >> 4;
      s2 = (b[i] & 0x0f);
      str.append(Integer.toHexString(s1));
      str.append(Integer.toHexString(s2));
    }
    return str.toString().toUpperCase();
  }

  //Dynamically-assignedIPAddressListLength
  public int getAL() {
    return this.getIntValue("Dynamically-assignedIPAddressListLength");
  }

  public int getAO() {
    return this.getIntValue("Dynamically-assignedIPAddressListOffset");
  }

  //-1 when not a network channel; otherwise the single dynamic IP
  //assignment mechanism (1..3), or 0 when there is none or several
  public int getLANType() {
    if (getChannelType() != Network) {
      return -1;
    }

    ArrayList list = new ArrayList();
    // getIPEntry fills the list with the dynamic mechanism codes and its returned bytes are not
    // used here. Example: [2] gives 2, [1, 3] gives 0 and [5] gives 0.
    this.getIPEntry(list);
    int returnValue = 0;

    if (list.size() > 1) {
      returnValue = 0;
    }
    else if (list.size() == 1) {
      int value = ( (Integer) list.get(0)).intValue();
      if (value == 1) {
        returnValue = 1;
      }
      else if (value == 2) {
        returnValue = 2;
      }
      else if (value == 3) {
        returnValue = 3;
      }
    }
    return returnValue;
  }

  /**
   * Returns {mechanism, flag}. Codes 1 to 3 set element 0, and the last such code in the list
   * wins; code 4 sets element 1 to 1. Example: list [4, 2] gives {2, 1}, and an empty list gives
   * {0, 0}.
   */
  public int[] getV6ChannelType() {
     int[] nReturn = new int[2];
     ArrayList list = new ArrayList();
     int[] returnValue = {
         0, 0};
     int nDHCPType = 0;
     nReturn = returnValue;
     this.getV6IPEntry(list);
     Iterator it = list.iterator();
     while (it.hasNext()) {
       int value = ( (Integer) it.next()).intValue();
       if (value == 1) {
         nDHCPType    = 0x01;
         continue;
       }

       if (value == 2) {
         nDHCPType    = 0x02;
         continue;
       }

       if (value == 3)
       {
         nDHCPType = 0x03;
         continue;
       }
       if (value == 4)
       {
            returnValue[1] = 0x01;
       }
    }
    returnValue[0] = nDHCPType;
    nReturn = returnValue;
    return nReturn;
  }

  /**
   * Unlike getIPEntry, the dynamic and static parts are read independently. The result is {dynamic
   * bytes, static bytes}, and either slot is null when its list length is 0. Offsets are used
   * directly as byte positions in source.
   */
  public byte[][] getV6IPEntry(ArrayList list) {
     byte[] returnValue = null;
     int offset = 0, length = 0;
     byte[][] v6Address = new byte[2][]; //[0]dynamic addr, [1]fixed addr.
    // Each mechanism code is one byte, so the list grows by exactly the list length.
    if ( (length = this.getIntValue("DynamicIPAssignmentMechanismListLength")) > 0) {
      offset = this.getIntValue("DynamicIPAssignmentMechanismListOffset");
      for (int i = 0; i < length; i++) {
        list.add(new Integer(Tool.getInt(source, offset + i, 1)));
      }

      length = this.getIntValue("Dynamically-assignedIPAddressListLength");
      offset = this.getIntValue("Dynamically-assignedIPAddressListOffset");

      returnValue = Tool.getByte(source, offset, length);
      v6Address[0] = returnValue;
    }

    if ( (length = this.getIntValue("StaticIPAddressEntryListLength")) > 0) {
      offset = this.getIntValue("StaticIPAddressEntryListOffset");
      length = this.getIntValue("StaticIPAddressEntryListLength");
      returnValue = Tool.getByte(source, offset, length);
      v6Address[1] = returnValue;
    }
    return v6Address;
  }

  //share for network IP channel type
  public byte[] getIPEntry(ArrayList list) {
    byte[] returnValue = null;

    int length, offset;
    if ( (length = this.getIntValue("DynamicIPAssignmentMechanismListLength")) > 0) {
      offset = this.getIntValue("DynamicIPAssignmentMechanismListOffset");
      for (int i = 0; i < length; i++) {
        list.add(new Integer(Tool.getInt(source, offset + i, 1)));
      }
      length = this.getIntValue("Dynamically-assignedIPAddressListLength");
      offset = this.getIntValue("Dynamically-assignedIPAddressListOffset");
      returnValue = Tool.getByte(source, offset, length);
    }
    else {
      if ( (length = this.getIntValue("StaticIPAddressEntryListLength")) > 0) {
        offset = this.getIntValue("StaticIPAddressEntryListOffset");
        length = this.getIntValue("StaticIPAddressEntryListLength");
        returnValue = Tool.getByte(source, offset, length);
      }
      else {
          //no static ip: return a zeroed 16-byte entry
          returnValue = new byte[16];
      }
    }

    return returnValue;
  }

  /**
   * Result slots are [primary IPv4, primary IPv6, secondary IPv4, secondary IPv6], and the version
   * is told apart by whether the text contains a dot. A null input gives empty strings sized by
   * supportRedundantIP.
   */
  private String[] parseIP(String[][] iParameter) {
    String[] returnValue = null;
    if (iParameter == null) {
      if (device.supportRedundantIP()) {
        returnValue = new String[4]; //P_ipv4, P_ipv6, S_ipv4, S_ipv6
      }
      else {
        returnValue = new String[2]; //P_ipv4, P_ipv6
      }
    }
    else {
      returnValue = new String[iParameter.length];
    }

    for (int i = 0; i < returnValue.length; i++) {
      returnValue[i] = "";
    }

    if (iParameter == null) {
      return returnValue;
    }

    for (int i = 0; i < iParameter.length; i++) {
      if (iParameter[i][1].equalsIgnoreCase("P") &&
          (iParameter[i][0].indexOf(".") != -1)) {// ipv4 p
        returnValue[0] = iParameter[i][0];
      }
      if (iParameter[i][1].equalsIgnoreCase("P") &&
          (iParameter[i][0].indexOf(".") == -1)) {// ipv6 p
        returnValue[1] = iParameter[i][0];
      }
      // Secondary slots are written only when there are more than two rows, which is the redundant
      // layout with four slots.
      if (iParameter.length > 2) {
        if (iParameter[i][1].equalsIgnoreCase("S") &&
            (iParameter[i][0].indexOf(".") != -1)) {// ipv4 s
          returnValue[2] = iParameter[i][0];
        }
        if (iParameter[i][1].equalsIgnoreCase("S") &&
            (iParameter[i][0].indexOf(".") == -1)) {// ipv6 s
          returnValue[3] = iParameter[i][0];
        }
      }
    }
    return returnValue;
  }

  public String[] getIPStringArray(byte[] iProfile) throws EIException {
    // The second argument is the iDataType column (0 IP, 1 mask, 2 gateway); a null array from
    // toIPFormatArray gives all-empty slots.
    return this.parseIP(toIPFormatArray(iProfile, 0));
  }

  public String[] getIPMaskStringArray(byte[] iProfile) throws EIException {
    return this.parseIP(toIPFormatArray(iProfile, 1));
  }

  public String[] getIPGateStringArray(byte[] iProfile) throws EIException {
    return this.parseIP(toIPFormatArray(iProfile, 2));
  }

  public String getIPString(byte[] iProfile) throws EIException, UnknownHostException {
    // The constant is a byte offset into the first entry, not an ipType; see toIPFormat.
    return toIPFormat(iProfile, 4);
  }

  public String getIPMaskString(byte[] iProfile) throws EIException, UnknownHostException {
    return toIPFormat(iProfile, 8);
  }

  public String getIPGateString(byte[] iProfile) throws EIException, UnknownHostException {
    return toIPFormat(iProfile, 12);
  }

  public int getSupportTransferSpeed() {
    return this.getIntValue("SupportedTransferSpeed");
  }

  public int getIPAssignMechs() {
    return this.getIntValue("SupportedDynamicIPAssignmentMechanisms");
  }

  /**
   * Row 0 of the controller identifier (argument 1) is used, with column 1 as WWNN; any exception
   * or null result gives an empty string.
   */
  public String getWwnn() {
    String wwnn = "";
    try {
      String[][] identifier = device.getHostIdentifier(this.getLogicalChannelNumber(),
          1);
      if (identifier != null) {
        wwnn = identifier[0][1];
      }
    }
    catch (Exception e) {}
    return wwnn;
  }

  public String getWwpn() {
      String wwpn = "";
      try {
          String[][] identifier = device.getHostIdentifier(this.getLogicalChannelNumber(), 1); //1 for controller, 0 for host
          if (identifier != null) {
              wwpn = identifier[0][2];
          }
      }
       catch (Exception e) {
      }
    return wwpn;
  }

  public int getIscsiGroupIdx() {
    // Reuses the fibre base field: the bits above bit 5 are the group index. For example, 0x60
    // gives 3, and -1 is returned for anything other than a network host.
    if ( (this.getChannelType() & 0x3f) == Channel.Network && this.isHost()) {
      return this.getIntValue("FibreHostChannelIDBase") >> 5;
    }
    return -1;
  }

  public void setChannelIscsiGroup(int srcblksize, int srcsidbitmap, int srcnmebr) throws
      AgentException, EIException {
    this.device.setChannelIscsiGroup(this, srcblksize, srcsidbitmap, srcnmebr);
  }

  /**
   * The device is updated first. When both checks pass, the same IDs are applied to every channel
   * of this channel's iSCSI group through this same method.
   */
  public void setScsiId(int[] pId, int[] sId) throws AgentException, EIException {
    device.setChannelScsiIds(this,pId, sId);

    if (canChangeIscsiId()&&canChangeId()) {
      ArrayList channelList = device.getChsByGroupId(this.getIscsiGroupIdx());
      for (int i = 0; i < channelList.size(); i++) {
        Channel ch = (Channel) channelList.get(i);
        ch.setScsiId(pId, sId);
      }
    }
  }

  public void setScsiIdInMap(byte[] sIdAll) throws AgentException, EIException {
    device.setChannelScsiIdInMap(this,sIdAll);
  }


  /**
   * After 2 leading bytes, each entry starts with a 2-byte flags word: low 4 bits give the size in
   * words, 0x0100 marks a 16-byte address and 0x8000 a secondary entry. Example: flags 0x0003 at
   * offset 2 give a primary IPv4 entry with its IP at 4, mask at 8 and gateway at 12, and the next
   * entry at 2 + 12 + 4 = 18.
   */
  private String[][] toIPFormatArray(byte[] iProfile, int iDataType) {
    String[][] returnValue = null;
    if (device.supportRedundantIP()) {
      returnValue = new String[4][2];
    }
    else {
      returnValue = new String[2][2];
    }
    for (int i = 0; i < returnValue.length; i++) {
      for (int j = 0; j < returnValue[i].length; j++) {
        returnValue[i][j] = "";
      }
    }

    // An empty profile gives null even though the rows were prefilled, and parseIP turns that into
    // empty strings.
    if ( (iProfile == null) || (iProfile.length == 0)) {
      return null;
    }

    int offset = 0, index = 0, shift = 0, rowAddress = 0;
    offset += 2;

    while ( (index < returnValue.length) && (offset <= iProfile.length)) {
      //the low 4 bits of the entry header give the entry size in 4-byte words
      int sizeOfEntry = 4 * (Tool.getInt(iProfile, offset, 2) & 0x0f);
      int sizeOfAddress = 4, sizeOfSubnetMask = 4, sizeOfGateWayAddress = 4;
      boolean isP = true; //bit 0x8000 cleared means primary
      if ( (Tool.getInt(iProfile, offset, 2) & 0x0100) == 0x0100) {
        sizeOfAddress = 16;
      }
      if ( (Tool.getInt(iProfile, offset, 2) & 0x0200) == 0x0200) {
        sizeOfSubnetMask = 16;
      }
      if ( (Tool.getInt(iProfile, offset, 2) & 0x0400) == 0x0400) {
        sizeOfGateWayAddress = 16;
      }
      if ( (Tool.getInt(iProfile, offset, 2) & 0x8000) == 0x8000) {
        isP = false;
      }
      // The field position scales by the address size only; the mask and gateway size flags read
      // above do not move it.
      int size = offset + 2 + iDataType * sizeOfAddress;

      InetAddress ip = null;

      // Four-byte fields, including masks, are given in dotted form.
      if (sizeOfAddress == 4) {
        try {
          ip = InetAddress.getByAddress(Tool.getByte(iProfile, size, 4));
          returnValue[index][0] = ip.getHostAddress().toString();
          returnValue[index][1] = isP ? "P" : "S"; //master or slave
        }
        catch (Exception ex) {
          // On a parse failure the row keeps its empty strings.
          ex.printStackTrace();
        }
      }
      else if (iDataType == 1) { //mask ip
        int maskCounter = 0;
        StringBuffer netMask = new StringBuffer();
        for (int i = 0; i < 16; i++) {
          if (i % 2 == 0) {
            String temp = Integer.toBinaryString(Tool.getInt(iProfile, i + size, 2));
            netMask.append(temp);
          }
        }
        //the prefix length is the number of set bits
        for (int j = 0; j < netMask.toString().length(); j++) {
          if ((netMask.toString().charAt(j)) == '1') {
            maskCounter++;
          }
        }
        returnValue[index][0] = Integer.toString(maskCounter);
        returnValue[index][1] = isP ? "P" : "S"; //master or slave
      }
      else if (iDataType == 0 || iDataType == 2) { //ipv6
        try {
          ip = InetAddress.getByAddress(Tool.getByte(iProfile, size, 16));
          returnValue[index][0] = ip.getHostAddress().toString().toUpperCase();
          returnValue[index][1] = isP ? "P" : "S";
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      // The 4 covers the flags word and the 2 leading bytes, past the words counted in the entry
      // size.
      offset = offset + sizeOfEntry + 4;
      index++;
    }
    return returnValue;
  }

  //iDataType : 0(TYPE_IP), 1 (TYPE_NET_MASK), 2 (TYPE_GATEWAY)
  public byte[][] getIPAddressByte(byte[] iProfile, int iDataType) {
    byte[][] returnValue = null;
    if (device.supportRedundantIP()) {
      returnValue = new byte[4][1];
    }
    else {
      returnValue = new byte[2][1];
    }

    if ( (iProfile == null) || (iProfile.length == 0)) {
      return null;
    }

    int offset = 0, index = 0, shift = 0, rowAddress = 0;
    offset += 2;

    while ( (index < returnValue.length) && (offset <= iProfile.length)) {
      //the low 4 bits of the entry header give the entry size in 4-byte words
      int sizeOfEntry = 4 * (Tool.getInt(iProfile, offset, 2) & 0x0f);
      int sizeOfAddress = 4, sizeOfSubnetMask = 4, sizeOfGateWayAddress = 4;
      boolean isP = true; //bit 0x8000 cleared means primary
      if ( (Tool.getInt(iProfile, offset, 2) & 0x0100) == 0x0100) {
        sizeOfAddress = 16;
      }
      if ( (Tool.getInt(iProfile, offset, 2) & 0x0200) == 0x0200) {
        sizeOfSubnetMask = 16;
      }
      if ( (Tool.getInt(iProfile, offset, 2) & 0x0400) == 0x0400) {
        sizeOfGateWayAddress = 16;
      }
      if ( (Tool.getInt(iProfile, offset, 2) & 0x8000) == 0x8000) {
        isP = false;
      }
      int size = offset + 2 + iDataType * sizeOfAddress;

      if (sizeOfAddress == 4) {
        try {
          returnValue[index] = (Tool.getByte(iProfile, size, 4));
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      else {
        try {
          returnValue[index] = Tool.getByte(iProfile, size, 16);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      offset = offset + sizeOfEntry + 4;
      index++;
    }
    return returnValue;
  }

  /**
   * The offset is a byte index into iProfile, not an ipType constant; callers pass 4, 8 and 12 for
   * the first entry's IP, mask and gateway (past the 2 leading bytes and the 2-byte entry flags, as
   * toIPFormatArray reads it), and the profile must hold offset + 4 bytes.
   */
  private String toIPFormat(byte[] iProfile, int offset) throws EIException {
    if ( (iProfile == null) || (iProfile.length == 0)) {
      return "";
    }
    StringBuffer returnValue = new StringBuffer();
    for (int j = 0; j < 4; j++) {
      // Masking with 0xff gives the unsigned value, so byte -64 prints as 192.
      returnValue.append(Integer.toString(iProfile[j + offset] & 0xff));
      if (j != 3) {
        returnValue.append(".");
      }
    }
    return returnValue.toString();
  }

  public int getCurrentNetXferSpeed() {

    DataManager dM = this.device.dataManager;
    DataManager dT = device.dataManager;
    // Looks among all channels for one with the same logical number whose mode is not host and
    // whose type is Network. Its negotiated speed code is returned, which getCurrentTransferSpeed
    // maps to text; an empty list gives 0.
    ArrayList netChannelList = dM.getEIObjects(10);
    Channel currentChannel = null;
    for (int i = 0; i < netChannelList.size(); i++) {
      currentChannel = (Channel) netChannelList.get(i);
      if (currentChannel.getLogicalChannelNumber() ==
          this.getLogicalChannelNumber()) {
        if ( (currentChannel.getChannelMode() & 0x201) != 0x1 &&
            currentChannel.getChannelType() == Channel.Network) {
          break;
        }
      }
    }
    if (currentChannel != null) {
      return currentChannel.getIntValue("CurrentNegotiatedTransferSpeed");
    }
    return 0;
  }

  public String toString() {
    return ("Channel(L:" + getLogicalChannelNumber() + ",P:" +
            getPhysicalChannelNumber() + ",type:" + getChannelType() +
            ",mode:" + getChannelMode() + ")");
  }

  public void setChannelParameter(int speed, int width, int clock) throws
      AgentException, EIException {
    device.setChannelParameter(this, speed, width, clock);
  }

  public boolean canChangeId() {
    boolean isX86 = ( (getChannelType() & 0x40) > 0) ? true : false;
    int type = getChannelType() & 0x3f;
    int mode = getChannelMode() & 0x201;

    // Mode bit 0x200 covers both RCC forms. Otherwise only fibre, SCSI, SAS host channels, and the
    // network channel holding the smallest physical number in its iSCSI group, may change IDs.
    if ( (getChannelMode() & 0x200) == 0x200 || mode == this.RCC ||
        (! (type == FIBER ||
            type == SCSI ||
            (device.supportIscsiGroup() &&
             ( (getChannelType() & 0x3f) == this.Network) &&
             ( (getPhysicalChannelNumber()) ==
              (device.getSmallestChNumByGroupId(this.getIscsiGroupIdx())))) ||
            this.isSASHost())

            )) {
      return false;
    }

    return true;
  }

  public boolean canChangeMode() {
    boolean ret = true;

    int mode = getChannelMode() & 0x201;
    int type = getChannelType() & 0x3f;
    // The agent's answer wins when it was obtained. Otherwise drive-mode PATA, SATA and SAS
    // channels and iSCSI channels are refused, and anything else falls to the board and model
    // rule.
    if (queryChangeModeSuccess) {
      ret = canChangeChlMode;
    }
    else {
      if ( (mode & 1) == 0) {
        if ( (type == PATA) || (type == SATA) || (type == SAS)) {
          ret = false;
        }
      }
      if (type == iSCSI) {
        ret = false;
      }
      if (ret) {
        ret = initChangeChlModeFunc();
      }
    }
    return ret;
  }

  public boolean canChlChangeSyncClk() {
    int type = getChannelType() & 0x3f;
    // The sync clock is fixed for RCC channels, drive-side SAS channels and network host channels.
    if (isRCC() || (isDrive() && type == SAS)) {
      return false;
    }
    if (isHost() && type == Network) {
      return false;
    }
    return true;
  }

  public boolean canChangeIscsiId() {
    boolean ret = false;
    // True only for an iSCSI type on a device that supports iSCSI groups.
    if (device.supportIscsiGroup()) {
      if ( (getChannelType() & 0x3f) == Channel.iSCSI) {
        ret = true;
      }
    }
    return ret;
  }

  public boolean enableIssueLip() {
    boolean ret = false;
    int type = getChannelType() & 0x3f;
    boolean isX86 = ( (getChannelType() & 0x40) > 0) ? true : false;
    // Only fibre channels qualify. With bit 0x40 set, mode bit 0x0001 must be clear; otherwise the
    // mode must be DRIVE or DrvRCC. Example: type 0x42 with mode 0 gives true.
    if (type != FIBER) {
      return ret;
    }
    int mode = getChannelMode() & 0x201;

    if (isX86) {
      if ( (getChannelMode() & 0x0001) == 0) {
        ret = true;
      }
      else {
        ret = false;
      }
    }
    else {
      if (mode == DRIVE) {
        ret = true;
      }
      else if (mode == DrvRCC) {
        ret = true;
      }
    }
    return ret;
  }

  public String getRedundantPhyChl() {
    String phyChlNo = null;
    if ( (phyChlNo == null)) {
      // Applies only when the alternate is flagged active or inactive and this channel's mode
      // flags are exactly 0. It returns the physical number of the drive-mode channel whose
      // logical number equals the alternate one, or null.
      if (this.getAltChannelActive() || this.getAltChannelInactive()) {
        if (this.getChannelMode() == 0) {
          DataManager dM = device.dataManager;
          DataManager dT = device.dataManager;
          ArrayList chanList = dM.getEIObjects(10);
          for (int i = 0; i < chanList.size(); i++) {
            Channel chan = (Channel) chanList.get(i);
            if (chan.getChannelMode() == 0) {
              if (chan.getLogicalChannelNumber() ==
                  this.getAltLogicalChannelNumber()) {
                phyChlNo = String.valueOf(chan.getPhysicalChannelNumber());
                break;
              }
            }
          }
        }
      }
    }
    return phyChlNo;
  }

  public String getRccAlt() {
    // use RedundantRCC to divide RCC to 2 parts (a "," in middle):
    // ChNo,RccALT(C/D)
    String RedundantRCC = null;
    DataManager dM = device.dataManager;
    DataManager dT = device.dataManager;
    ArrayList chanList = dM.getEIObjects(10);
    Channel RedundantChannel = null;
    for (int i = 0; i < chanList.size(); i++) {
      Channel chan = (Channel) chanList.get(i);
      if (chan.getLogicalChannelNumber() == this.getAltLogicalChannelNumber()) {
        RedundantChannel = chan;
        break;
      }
    }
    // Non-RCC channels give null. In the other form the letter is "C" when the current sync
    // transfer period exceeds 1, else "D".
    if ( (getChannelMode() & 0x201) == RCC) {
      if ( (RedundantChannel != null) && (getChannelMode() == 0)) {
        RedundantRCC = this.getPhysicalChannelNumber() + ", " +
            (getAltChlStatus() == 1 ? "C" : "D");
      }
      else {
        RedundantRCC = ( (getCurrentXferClock() > 1) ? "C" : "D");
      }
    }
    return RedundantRCC;
  }

  /**
   * isNetwork
   *
   * @return boolean
   */
  public boolean isNetwork() {
    return (this.getChannelType() & 0x3f) == Channel.Network;
  }

  public synchronized boolean isTrunkable() {
    // Non-network channels are never trunkable. It also returns false when another net host shares
    // the group on a different port, when the channel is already in a trunk group, or when it is
    // mapped.
    if (!this.isNetwork()) {
      return false;
    }
    // a channel without a net host doesn't support trunk, nor does an iscsi group with 2 or more hosts
    Channel ctrlCh = null;

    DataManager dM = device.dataManager;
    DataManager dT = device.dataManager;
    ArrayList chanList = dM.getEIObjects(10);

    if (this.isHost() == false) { // drive-side
      // stops at the matching net host; otherwise the last channel is kept
      for (Iterator it = chanList.iterator(); it.hasNext(); ) {
        Channel ch = (Channel) it.next();
        ctrlCh = ch;
        if (device.supportIscsiGroup()) {
          if (ch.isNetHost()) {
            if (ch.getPhysicalChannelNumber() == this.getPhysicalChannelNumber()) {
              break;
            }
          }
        }
      }
    }
    else { //ctrl-side
      ctrlCh = this;
    }

    // no channel to check
    if (ctrlCh == null) {
      return false;
    }
    int multiNetHost = 0;

    DataManager dM1 = device.dataManager;
    DataManager dT1 = device.dataManager;
    ArrayList netChannelList = dM1.getEIObjects(10);

    for (int j = 0; j < netChannelList.size(); j++) {
        Channel tempchan = (Channel) netChannelList.get(j);
      // The break after the first match keeps the count at 0 or 1.
      if (device.supportIscsiGroup() && tempchan.isNetHost() &&
          // another port shares the same group id
          tempchan.getIscsiGroupIdx() == ctrlCh.getIscsiGroupIdx() &&
          tempchan.getPhysicalChannelNumber() !=
          ctrlCh.getPhysicalChannelNumber()) {
        multiNetHost++;
        break;
      }
    }

    // A channel already listed in a trunk group cannot join another.
    if ( (device.getTrunkGroupByChNum(this.getPhysicalChannelNumber())) != null) {
      return false;
    }

    if (multiNetHost > 0) {
      return false;
    }

    else if (this.isMapped()) {
      return false;
    }
    return true;
  }

  /**
   * if this channel has been mapped with a host
   *
   * @return boolean: true if it has been mapped, false not.
   */
synchronized   public boolean isMapped() {
      // Any host LUN map or LUN filter naming this logical channel number counts as a mapping.
      ArrayList lunMapList = device.dataManager.getEIObjects(device.dataManager.HOST_LUN_MAP);
      ArrayList lunFilterList = device.dataManager.getEIObjects(device.dataManager.LUN_FILTER);
      for (Iterator it = lunMapList.iterator(); it.hasNext(); ) {
          lunObject lo = (lunObject) it.next();
          if (lo.getChannelNum() == this.getLogicalChannelNumber()) {
              return true;
          }
      }
      for (Iterator it = lunFilterList.iterator(); it.hasNext(); ) {
          filterObject fo = (filterObject) it.next();
          if (fo.getChannelNum() == this.getLogicalChannelNumber()) {
              return true;
          }
      }
      return false;
  }

  /**
   * Is this channel is mapped with a channel group
   *
   * @return String
   */
  public String getTrunkGroupId(byte[] iProfile) {
    String string = null;
    if ( (iProfile == null) || (iProfile.length == 0)) {
      return null;
    }
    int offset = 0, index = 0, shift = 0;
    offset += 2;
    while (offset < iProfile.length) {
      int sizeOfEntry = 4 * (Tool.getInt(iProfile, offset, 2) & 0x0f);

        InetAddress ip = null;

      int size = offset + 2;
      if ( (Tool.getInt(iProfile, offset, 2) & 0x0100) != 0x0100) {
        try {
          byte[] temp = Tool.getByte(iProfile, size, 4);
          // trunk group entries use 255.255.255.x addresses
          if( temp[0] == -1 && temp[1] == -1 && temp[2] == -1 &&
              0 <= (temp[3] >> 4) && (temp[3] >> 4) <= 0x0e) {
            ip = InetAddress.getByAddress(temp);
            string = ip.getHostAddress(). toString();
            break;
          }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    // Advancing by the entry size plus 4 also steps over IPv6 entries, which the check above
    // skips.
    offset = offset + sizeOfEntry + 4;
  }
  return string;
}
}
