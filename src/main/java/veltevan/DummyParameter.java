/*
 * Holds controller, serial-port, LAN and host-side settings in plain fields. The no-argument
 * constructor fills them with fixed demo values, and the Device constructor copies them from the
 * device through mapping(). update() and updateTime() refresh the fields from the device again.
 * The inner ControllerParameter reads the outer fields directly, while getRs232Parameter,
 * getNetworkParameter and getHostSideParameter pack them into Vectors. The redundancy getters
 * query the device's page 52 on every call and fall back to fixed values when no device is set.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.message.SetPageData;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import tool.Tool;

public class DummyParameter {

  /**
   * Port counts size rs232BuadIndex, rs232Emulation and lanPortParam, and the Vector getters loop
   * up to them; mapping() replaces them with the device's counts.
   */
  int rs232PortCnt =2;
  int lanPortCnt =2;

  /**
   * Per-port baud-rate index and emulation value, indexed by COM port; mapping() stores only bit 0
   * of the device's port mode as the emulation value.
   */
  int[] rs232BuadIndex;
  int[] rs232Emulation;


  /**
   * Demo defaults that only the no-argument constructor copies into the arrays.
   */
  int curEmulationOfCom1 = 1;
  int curEmulationOfCom2 = 0;
  int curBaudOfCom1 = 7;
  int curBaudOfCom2 = 6;
  /**
   * One row of 23 strings per LAN port, using the column layout described in the no-argument
   * constructor.
   */
  String[][] lanPortParam;
  int curNetTypeOfLan0=0;
  int curNetTypeOfLan1=1;

  /**
   * Host-side values, in the order getHostSideParameter emits them; mapping() overwrites them from
   * page 61 and, when it is present, page 69.
   */
  int curMaxQueue =9;
  int curLunPerID =8;
  int curFibreOpt =0;
  int curLoginAuth =0;
  int curJumboFrameEn =0;
  int curPeriType =0;
  int curPeriQualifier =0;
  int curDevSupportRemovMe =0;
  int curLunAppli =0;
  int curCylinderHeadSector =0;
  int curMaxConcurrentHostLun =0;
  int curTagReserve =0;


  /**
   * Null for the demo instance; update(), updateTime() and the redundancy getters check it before
   * touching the device.
   */
  Device realDevice;
  public SetPageData setPageData = new SetPageData();
  public ControllerParameter controllerParam = new ControllerParameter();


  /**
   * Read-only view over the outer instance's fields, so values refreshed by mapping() or
   * updateTime() show through without re-creating it.
   */
  public class ControllerParameter {
    ControllerParameter() {
    }

    public String getControllerName() {
      return CtlrName;
    }

    public String getUniqueID() {
      return uniqueID;
    }

    public int getTimeZone() {
      return timeZone;
    }

    // Time zone is stored in quarter hours; formats it as "+HH:MM" / "-HH:MM"
    public String getTimeZoneString(int originTimeZone) {
      String sign;
      if (originTimeZone < 0) {
        sign = ((Character.valueOf((char) 45)).toString());
        originTimeZone *= -1;
      } else
        sign = ((Character.valueOf((char) 43)).toString());
      // Hours are the value divided by 4, padded to two digits, and minutes are the remainder
      // times 15; for example -22 takes the negative sign, gives 22/4 = 5 as "05" and 22%4 = 2 as
      // "30", so the result is "-05:30".
      return sign +
          ((originTimeZone / 4 < 10) ? "0" : "") +
          Integer.toString(originTimeZone / 4) + ":" +
          (((originTimeZone % 4 == 0) ? "00" : Integer.toString(originTimeZone % 4 * 15)));

    }

    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    public int getCtlrTimeOffset() {
      // Returns the controller zone's offset at dateTime minus the local default zone's offset
      // now, in milliseconds; the controller zone is built from a "GMT" id plus the formatted
      // string, and any exception leaves 0, so getDateTime then returns the raw value.
      int ret = 0;
      try {
        TimeZone tz1 = TimeZone.getTimeZone("GMT" + getTimeZoneString(getTimeZone()));
        TimeZone tz2 = TimeZone.getDefault();
        // get the TimeZone1 offset for getTimeZone()
        ret = tz1.getOffset(dateTime) - tz2.getOffset((new Date()).getTime());
      } catch (Exception ex) {}
      return ret;
    }

    /**
     * Shifts the controller's epoch milliseconds by that offset so that formatting it in the local
     * zone shows the controller's wall-clock time; for example a controller at +08:00 seen from a
     * local +01:00 adds 7 hours.
     */
    public long getDateTime() {
      return dateTime + getCtlrTimeOffset();
    }

    public int getSdramEcc() {
      return sdramECC;
    }

    /**
     * Holds bit 0 of page 31's mode as stored by mapping(), or 1 in the demo instance.
     */
    public int getWriteBackStatus() {
      return curWriteOption;
    }

    public int getCacheOptimization() {
      return curOptimizeOption;
    }

    public int getGlobalWriteBackStatus() {
      return curGlobalWriteOption;
    }

    public String getCputype() {
      return CpuType;
    }

    public String getCacheSize() {
      return CacheSize;
     }
    public String getFwVersion() {
      return FwVersion;
     }

    public String getBrVersion() {
      return BrVersion;
    }

    public String getSerialNumber() {
      return SerialNo;
     }

    /**
     * Defaults to 16 and is replaced by page 18's limit in mapping().
     */
    public int getNameMaxLength() {
      return maxNameLen;
    }
  }

  //---------------------

  int timeZone = 0x21;
  /**
   * Epoch milliseconds; updateTime() converts the device's seconds into this unit.
   */
  long dateTime = (new Date()).getTime();
  int sdramECC = 1;
  /**
   * These text fields stay empty in the demo instance because only mapping() fills them.
   */
  String uniqueID = "";
  String CtlrName = "";
  String CpuType = "";
  String CacheSize = "";
  String FwVersion = "";
  String BrVersion = "";
  String SerialNo = "";
  int curWriteOption = 1;
  int curOptimizeOption = 1;
  int curGlobalWriteOption = 1;
  int maxNameLen = 16;

  /**
   * Fixed values used when there is no device (the demo): two COM ports and two LAN ports.
   */
  public DummyParameter() {


    // The arrays are sized from the default count of 2, and the index writes below depend on that
    // count.
    rs232BuadIndex=new int[rs232PortCnt];
    rs232Emulation=new int[rs232PortCnt];
    rs232BuadIndex[0]=curBaudOfCom1;
    rs232BuadIndex[1]=curBaudOfCom2;
    rs232Emulation[0] = curEmulationOfCom1;
    rs232Emulation[1] = curEmulationOfCom2;

    //---
    String ma1str1 = "192.168.199.249";
    String ma1str2 = "10.10.105.111";
    String ma1str3 = "255.255.0.0";
    String ma1str4 = "255.255.255.0";
    String ma1str5 = "192.168.1.254";
    String ma1str6 = "10.10.105.254";
    String ma1str7 = "00:D0:23:04:B3:63";
    String ma1str8 = "00:D0:87:CE:54:CA";

    // In the layout mapping() fills: 0 IPv4 type, 1 MAC, 2 physical channel, 3 management-port
    // mark, 5 IPv6 type, 11-13 IPv4 address, mask and gateway; the others empty.
    lanPortParam = new String[lanPortCnt][23];
    // Every cell starts as an empty string, so unused columns never reach getNetworkParameter
    // callers as null.
    for (int i = 0; i < lanPortCnt; i++)
      java.util.Arrays.fill(lanPortParam[i], "");
    lanPortParam[0][0] = Integer.toString(curNetTypeOfLan0);    //用来显示LCD的第一个下拉菜单（主备还是分立）
    lanPortParam[0][11] = ma1str1;    //IP
    lanPortParam[0][12] = ma1str3;    //Mask
    lanPortParam[0][13] = ma1str5;    //Gateway
    lanPortParam[0][1] = ma1str7;    //MacAddr
    lanPortParam[0][2] = "-1";
    lanPortParam[0][5] = "0";

    lanPortParam[1][0] = Integer.toString(curNetTypeOfLan1);    //用来显示LCD的第一个下拉菜单（主备还是分立）
    lanPortParam[1][11] = ma1str2;    //IP
    lanPortParam[1][12] = ma1str4;    //Mask
    lanPortParam[1][13] = ma1str6;    //Gateway
    lanPortParam[1][1] = ma1str8;    //MacAddr
    lanPortParam[1][2] = "-1";
    lanPortParam[1][5] = "0";

  }

  /**
   * mapping() copies all settings, then updateTime() reads the clock and zone; without the second
   * call, dateTime and timeZone would keep their field defaults.
   */
  public DummyParameter(Device device) {
    realDevice = device;
    mapping();
    updateTime();

  }



  /**
   * Copies the settings from the device's pages and network channels into the fields and
   * reallocates the port arrays and lanPortParam to the device's counts; the device constructor
   * and update() call it.
   */
  private void mapping() {

    CtlrName = realDevice.getControllerName();
    CpuType = realDevice.getCPUType();
    int cachesize = realDevice.getCachesize();
    int memoryType = realDevice.getMemoryType();
    // A non-positive size gives an empty string; otherwise the memory-type bits are appended, so
    // size 512 with type 0x5 gives "512MB (ECC DDR)" once the trailing space is cut before the
    // closing parenthesis.
    if (cachesize <= 0) {
      CacheSize = "";
    } else {
      String memoryTypes = "";
      if ( (memoryType & 0x1) > 0) memoryTypes += "ECC ";
      if ( (memoryType & 0x4) > 0) memoryTypes += "DDR ";
      if ( (memoryType & 0x2) > 0) memoryTypes += "SDRAM ";
      if (memoryTypes.length() > 0) memoryTypes = " (" + memoryTypes.substring(0, memoryTypes.length() - 1) + ")";
      CacheSize = cachesize + "MB" + memoryTypes;
    }
    FwVersion = realDevice.getFWVersion();
    BrVersion = realDevice.getBRVersion();
    // Shows the serial number in decimal followed by its upper-case hex form, so 255 becomes "255
    // (0xFF)".
    SerialNo = realDevice.getSerialNum() + " (0x" + Integer.toHexString(realDevice.getSerialNum()).toUpperCase() + ")";
    uniqueID = Long.toHexString(realDevice.getUID());
    sdramECC = realDevice.getPage00().getECCFun();
    // Bits 0, 8 and 12 of page 31's mode become curWriteOption, curOptimizeOption and
    // curGlobalWriteOption as 0 or 1; for example mode 0x1101 sets all three to 1.
    long mode = realDevice.getPage31().getMode();
    curWriteOption = (int)mode & 0x1;
    curOptimizeOption = ( (int)mode & 0x100) >> 8;
    curGlobalWriteOption = ( (int)mode & 0x1000) >> 12;
    //------
    rs232PortCnt = realDevice.getPage21().getRs232Count();
    rs232BuadIndex = new int[rs232PortCnt];
    rs232Emulation = new int[rs232PortCnt];
    for (int i = 0; i < rs232PortCnt; i++) {
      rs232BuadIndex[i] = realDevice.getPage21().getCurrentBaudRateIndex(i);
      rs232Emulation[i] = (int) (realDevice.getPage21().getMode(i)) & 0x1;
    }
    maxNameLen = realDevice.getPage18().getControllerNameMaxLength();
    //-------------

    curMaxQueue = realDevice.getPage61().getCurrentHostQueCount();
    curLunPerID = realDevice.getPage61().getCurrentLuns();
    curFibreOpt = realDevice.getPage61().getFibreConnOpt();
    curPeriType = realDevice.getPage61().getPeripheralDeviceType();
    curCylinderHeadSector = realDevice.getPage61().getCylinderHeadSectorMappingIndex();
    curMaxConcurrentHostLun = realDevice.getPage61().getMaxConcurrentHostLUNConnectIndex();
    curTagReserve = realDevice.getPage61().getReservedIOResourcesperHostLUNConnectIndex();
    // Page 69 may be null; in that case curLoginAuth and curJumboFrameEn keep their previous
    // values.
    if(realDevice.getPage69()!=null) {
      curLoginAuth=realDevice.getPage69().getMode()&0x1;
      curJumboFrameEn=(realDevice.getPage69().getMode()&0x2)>>1;
    }
    // Bits 0, 1 and 4 of the flags become curPeriQualifier, curDevSupportRemovMe and curLunAppli,
    // each as 0 or 1.
    int modesFlags = realDevice.getPage61().getPeripheralDeviceModesFlags();
    curPeriQualifier = modesFlags&0x1;
    curDevSupportRemovMe = (modesFlags&0x2)>>1;
    curLunAppli = (modesFlags&0x10)>>4;


    Channel[] networkChannel=realDevice.getNetworkChannel();
    lanPortCnt=networkChannel.length;

    // Rows are rebuilt to the channel count and blanked, so any column a branch below does not set
    // stays empty.
    lanPortParam = new String[lanPortCnt][23];

    for(int i=0;i<lanPortParam.length;i++) {
      for(int j=0;j<lanPortParam[i].length;j++) {
        lanPortParam[i][j]="";
      }
    }
    for(int i=0;i<lanPortCnt;i++) {
      ArrayList channelTypeEntry=new ArrayList();
      byte[] buf=null;
      byte[] buf1=null;
      byte[] buf2=null;

      int type1=0;
      int type2=0;

      // With the newer IP structure, both channel types and both IP entry buffers come from the
      // channel. Otherwise one buffer is read and type1 comes from the entry list: more than one
      // entry gives 0, a single entry of 1, 2 or 3 is kept, and anything else leaves 0.
      if(realDevice.supportNewIPStruc()) {
        type1=networkChannel[i].getV6ChannelType()[0];
        type2=networkChannel[i].getV6ChannelType()[1];
        buf1=networkChannel[i].getV6IPEntry(channelTypeEntry)[0];
        buf2=networkChannel[i].getV6IPEntry(channelTypeEntry)[1];
      }
      else {
        buf=networkChannel[i].getIPEntry(channelTypeEntry);
        if((channelTypeEntry.size()>1)) {
          type1=0;
        }
        else if((channelTypeEntry.size()==1)) {
          int t=((Integer)channelTypeEntry.get(0)).intValue();
           if(t==1) { type1=1;}
       else if(t==2) { type1=2;}
       else if(t==3) { type1=3;}
        }
      }

      //只用第一个数值
      lanPortParam[i][0]=Integer.toString(type1);    //用来显示LCD的第一个下拉菜单（主备还是分立）
      // type2 stays 0 on the older structure.
      lanPortParam[i][5]=Integer.toString(type2);
      if(realDevice.supportNewIPStruc()) {
        try {
          String[] tmpIP1=null;
          String[] tmpMask1=null;
          String[] tmpGate1=null;
          String[] tmpIP2=null;
          String[] tmpMask2=null;
          String[] tmpGate2=null;
          if(realDevice.supportRedundantIP()) {
            tmpIP1=new String[4];
            tmpIP2=new String[4];
            tmpMask1=new String[4];
            tmpMask2=new String[4];
            tmpGate1=new String[4];
            tmpGate2=new String[4];
          }
          else {
            tmpIP1=new String[2];
            tmpIP2=new String[2];
            tmpMask1=new String[2];
            tmpMask2=new String[2];
            tmpGate1=new String[2];
            tmpGate2=new String[2];
          }

          // 在固定的位置上赋值
          String[] tempStr1A=networkChannel[i].getIPStringArray( ((type1>0)&&(buf1!=null)) ? buf1 : buf2);
          String[] tempStr2A=networkChannel[i].getIPMaskStringArray( ((type1>0)&&(buf1!=null)) ? buf1 : buf2);
          String[] tempStr3A=networkChannel[i].getIPGateStringArray( ((type1>0)&&(buf1!=null)) ? buf1 : buf2);
          String[] tempStr1B=networkChannel[i].getIPStringArray( ((type2>0)&&(buf1!=null)) ? buf1 : buf2);
          String[] tempStr2B=networkChannel[i].getIPMaskStringArray( ((type2>0)&&(buf1!=null)) ? buf1 : buf2);
          String[] tempStr3B=networkChannel[i].getIPGateStringArray( ((type2>0)&&(buf1!=null)) ? buf1 : buf2);
          lanPortParam[i][11]=tempStr1A[0];    //IP
          lanPortParam[i][12]=tempStr2A[0];    //Mask
          lanPortParam[i][13]=tempStr3A[0];    //Gateway
          lanPortParam[i][14]=tempStr1B[1];    //IP
          lanPortParam[i][15]=tempStr2B[1];    //Mask
          lanPortParam[i][16]=tempStr3B[1];    //Gateway
          if(realDevice.supportRedundantIP()) {
            lanPortParam[i][17]=tempStr1A[2];    //IP
            lanPortParam[i][18]=tempStr2A[2];    //Mask
            lanPortParam[i][19]=tempStr3A[2];    //Gateway
            lanPortParam[i][20]=tempStr1B[3];    //IP
            lanPortParam[i][21]=tempStr2B[3];    //Mask
            lanPortParam[i][22]=tempStr3B[3];    //Gateway
          }
        } catch(Exception ex1) {
        }
      }
      else {
          try {
            // The older structure fills only columns 11 to 13; an exception is printed, and any
            // cell not yet written stays empty.
            lanPortParam[i][11]=networkChannel[i].getIPString(buf);    //IP
            lanPortParam[i][12]=networkChannel[i].getIPMaskString(buf);    //Mask
            lanPortParam[i][13]=networkChannel[i].getIPGateString(buf);    //Gateway
        } catch (Exception e) {
            e.printStackTrace();
          }
      }
      lanPortParam[i][1]=networkChannel[i].getMacHexString();    //MacAddr
      lanPortParam[i][2]=Integer.toString(networkChannel[i].getPhysicalChannelNumber());    //Physical channel
      // Logical channel 255 marks the port as the management port in column 3.
      if(networkChannel[i].getLogicalChannelNumber()==255) {
        lanPortParam[i][3]="Management port";
      }
      else {
        lanPortParam[i][3]="";
      }

    }

  }
  /**
   * Re-reads all settings only when a device is attached, so the demo instance keeps its fixed
   * values; the clock is not refreshed here.
   */
  public void update() {
    if (realDevice != null)
      mapping();
  }

  /**
   * The device returns seconds at index 0 and the zone in quarter hours at index 1, and the
   * seconds are scaled to milliseconds. Without a device the local clock is used with zone 0. A
   * failure is logged, and dateTime stays updated if only the zone read failed.
   */
  public void updateTime() {
    try {
      if(realDevice!=null) {
        Vector paramGetTime=realDevice.getTime();
        dateTime=((Long)paramGetTime.get(0)).longValue()*1000l;
        timeZone=((Integer)paramGetTime.get(1)).intValue();
      }
      else {
        dateTime=(new Date()).getTime();
        timeZone= 0;
      }
    } catch(Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }
  /**
   * Does the same work as updateTime().
   */
  public void updateTime_1() {
    try {

      if(realDevice!=null) {
        Vector paramGetTime=realDevice.getTime();
        dateTime=((Long)paramGetTime.get(0)).longValue()*1000l;
        timeZone=((Integer)paramGetTime.get(1)).intValue();
      }
      else {
        dateTime=(new Date()).getTime();
        timeZone= 0;
      }
    } catch(Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }
  /**
   * Re-reads the count and per-port values into the existing arrays without reallocating them, so
   * it needs a device and arrays already sized by mapping().
   */
  public void getrs232Data() {
    rs232PortCnt =realDevice.getPage21().getRs232Count();
    for(int i = 0; i < rs232PortCnt; i++){
      rs232BuadIndex[i] = realDevice.getPage21().getCurrentBaudRateIndex(i);
      rs232Emulation[i] = (int) (realDevice.getPage21().getMode(i)) & 0x1;
    }
  }

  /**
   * Each element is an int[2] of {emulation, baud index} for one port, in port order.
   */
  public Vector getRs232Parameter() {
    Vector ret = new Vector();
    int[][] rs232Param = new int[rs232PortCnt][2];
    for(int i = 0; i < rs232PortCnt; i++){
      rs232Param[i][0] = rs232Emulation[i];
      rs232Param[i][1] = rs232BuadIndex[i];
      ret.addElement(rs232Param[i]);
    }
    return ret;
  }

  /**
   * Returns the row arrays themselves, so any change a caller makes to them shows in this object.
   */
  public Vector getNetworkParameter() {
    Vector ret = new Vector();
    for(int i = 0; i < lanPortCnt; i++){
      ret.addElement(lanPortParam[i]);
    }
    return ret;
  }

  /**
   * Returns twelve strings in a fixed order, which a consumer must read by position.
   */
  public Vector getHostSideParameter() {
    Vector ret = new Vector();
    ret.addElement(Integer.toString(curMaxQueue));
    ret.addElement(Integer.toString(curLunPerID));
    ret.addElement(Integer.toString(curFibreOpt));
    ret.addElement(Integer.toString(curLoginAuth));
    ret.addElement(Integer.toString(curJumboFrameEn));
    ret.addElement(Integer.toString(curPeriType));
    ret.addElement(Integer.toString(curPeriQualifier));
    ret.addElement(Integer.toString(curDevSupportRemovMe));
    ret.addElement(Integer.toString(curLunAppli));
    ret.addElement(Integer.toString(curCylinderHeadSector));
    ret.addElement(Integer.toString(curMaxConcurrentHostLun));
    ret.addElement(Integer.toString(curTagReserve));
    return ret;
  }
  /**
   * Without a device these three getters return fixed defaults: 0, 2 and true.
   */
  public int getRedundantParameterModeFlags() {
    if (realDevice != null) {
      return realDevice.getPage52().getCurrentRedundantConMode();
    }
    return 0;
  }

  public int getRedundantParameterRccType() {
    if (realDevice != null) {
      return realDevice.getPage52().getCurrentRedundantConRccChannelType();
    }
    return 2;
  }

    public boolean getRedundantCfgConfigurable(int mode){
      if (realDevice != null) {
        return realDevice.getPage52().getModeConfigurable(mode);
      }
      return true;
    }
}
