package jalterix;
import jalterix.data.DataManager;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import tool.Tool;

public class Device implements Cloneable
{
    public DataManager dataManager = new DataManager();
    public boolean support371FW = false;
    public int objInterfaceIdCode = -1;
    CreateDataServiceCmd dcmd;

    static String DISCOVERY_ADDRESS_FILE = "pro_address.cfg";

    public synchronized void setSMPLabel(Object obj,String attrname,String attrvalue,boolean isSrcObj)
        throws AgentException, EIException
    {
        byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);

        long sasuid = -1;
        long sysuid = -1;
        long smpuid=-1;
        int typecode=-1;

        // An SMS leaves smpuid at -1. An SMP picks the source or destination SMS by isSrcObj.
        if (obj instanceof SMS)
        {
            typecode = 33;
            sasuid = ( (SMS) obj).getSASUid();
            sysuid = ( (SMS) obj).getSMSUid();
        }
        else if (obj instanceof SMP)
        {
            typecode = 34;
            sasuid = ( (SMP) obj).getSASUid();
            if (isSrcObj)
            {
                sysuid = ( (SMP) obj).getSrcSMSUid();
            }
            else
            {
                sysuid = ( (SMP) obj).getDstSMSUid();
            }
            smpuid = ( (SMP) obj).getSMPUid();
        }

        byte[] data = attrvalue.trim().getBytes();
        byte[] getdata = dcmd.setObjAttribute(tag, typecode, sasuid, -1, sysuid, smpuid, attrname, data);
        byte[] resp = new byte[24];
        getControllerConfiguration(1, 2, getdata, resp);
        resp = Tool.shiftByte(resp, 16);
        chkStatus(resp);

    }

    /// <summary>
    /// Sets BAT Group's Label
    /// </summary>
    public synchronized void setBATGroupLabel(BAT bat,String label)
        throws AgentException, EIException
    {
        byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
        long smsuid = -1;
        long smpuid = -1;
        long attruid = -1;
        String name = dataServiceCode.preDefinedObjAttribute[0];
        int typecode = 18;

        long sasuid = bat.getSASUid();
        long batbasuid = bat.getBASUid();
        long batuid = bat.getBATUid();

        // trim removes outer whitespace, and getBytes uses the platform default charset.
        byte[] data = label.trim().getBytes();
        byte[] getdata = dcmd.setObjAttribute(tag, typecode, sasuid, attruid, batbasuid, batuid, name, data);
        byte[] resp = new byte[24];
        getControllerConfiguration(1, 2, getdata, resp);
        resp = Tool.shiftByte(resp, 16);
        chkStatus(resp);
    }

    /// <summary>
    /// Sets a BAS or BAT label
    /// </summary>
    public synchronized void setBASorBATLabel(Object obj,boolean isNewName,String label)
        throws AgentException, EIException
    {
        byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
        long smsuid = -1;
        long smpuid = -1;
        long attruid = -1;
        long sasid,batbasid,batid;
        String name;

        int typecode;

        // Anything that is not a BAS is cast to BAT. isNewName selects attribute 1 or 3 over 2 or
        // 4.
        if (obj instanceof BAS)
        {
            BAS bas = (BAS) obj;
            sasid = bas.getSASUid();
            batbasid = bas.getBASUid();
            name = dataServiceCode.preDefinedObjAttribute[(isNewName?1:2)];
            batid = -1;
            typecode = 17;
        }
        else
        {
            BAT bat = (BAT) obj;
            sasid = bat.getSASUid();
            batbasid = bat.getBASUid();
            batid = bat.getBATUid();
            name = dataServiceCode.preDefinedObjAttribute[(isNewName?3:4)];
            typecode = 18;
        }

        byte[] data = label.trim().getBytes();
        byte[] getdata = dcmd.setObjAttribute(tag, typecode, sasid, attruid, batbasid, batid, name, data);
        byte[] resp = new byte[24];
        getControllerConfiguration(1, 2, getdata, resp);
        resp = Tool.shiftByte(resp, 16);
        chkStatus(resp);
    }

    public synchronized void setPruneGroup(BAT bat)
        throws AgentException, EIException
    {
        byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
        long smsuid = -1;
        long smpuid = -1;
        long attruid = -1;
        long sasid,batbasid,batid;
        String name = "BATPruneGroup";

        int typecode = 18;


        sasid = bat.getSASUid();;
        batbasid = bat.getBASUid();;
        batid = bat.getBATUid();;


        // Each schedule's list data is concatenated in iteration order, and an empty backups list
        // sends a zero-length value. If writing fails, an empty value is sent instead.
        byte[] data = null;
        try{
           ByteArrayOutputStream daos = new ByteArrayOutputStream();
           Iterator it = bat.backups.iterator();
           while( it.hasNext()){
             BackupSchedule backup = (BackupSchedule) it.next();
             daos.write(backup.toListData());
           }
           data = daos.toByteArray();
         }
        catch( Exception e)
        {
          e.printStackTrace();
          data = new byte[0];
        }

        byte[] getdata = dcmd.setObjAttribute(tag, typecode, sasid, attruid, batbasid, batid, name, data);
        byte[] resp = new byte[24];
        getControllerConfiguration(1, 2, getdata, resp);
        resp = Tool.shiftByte(resp, 16);
        chkStatus(resp);
    }

    public synchronized void initGlobalAttribute()
        throws AgentException, EIException
    {
        HashMap eidata = new HashMap();
        // Init various global settings.
        int typecode = 0;
        byte[] tag = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
        byte[] getdata,resp;
        int attrNameLen = "ActivatableFeatures".length();

        // The response buffer leaves room for the header, both names and up to 1024 value bytes. A
        // failed read stores 0, so every name in GlobalAttribute always gets an entry.
        for( int i=0; i< dataServiceCode.GlobalAttribute.length; i++){
                  resp = new byte[40+
                                                  attrNameLen+
                                                  dataServiceCode.GlobalAttribute[i].length()+
                                                  1024];
                  getdata = this.dcmd.getObjAttribute(tag, typecode, (long) - 1, (long) - 1,
                                  (long) - 1, (long) - 1, dataServiceCode.GlobalAttribute[i]);
                  this.getControllerConfiguration(1, 2, getdata, resp);

                  resp = Tool.shiftByte(resp, 16);
                  try{
                    this.chkStatus(resp);
                    int valueSize = Tool.getInt(resp, 16, 2);
                    int attrValueNameIndex = Tool.getInt(resp, 18, 2);

                    eidata.put(dataServiceCode.GlobalAttribute[i], new Integer(Tool.getInt(resp, attrValueNameIndex, valueSize)));
                  }
                  catch ( Exception se){
                    eidata.put(dataServiceCode.GlobalAttribute[i], new Integer(0));
                  }
        }
        // The map must be stored under 24 before initVolCopySupport runs, because that method adds
        // its entry to this same map.
        dataManager.addData(24, eidata);

        if( this.isVolCopySupported_EI())
          initVolCopySupport();
    }

    /**
     * Unlike initGlobalAttribute, a failure here is not caught and propagates to the caller. The
     * method relies on map 24 already existing.
     */
    public synchronized void initVolCopySupport()
        throws AgentException, EIException
    {
        // Init various global settings.
        int typecode = 0;
        byte[] tag = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
        byte[] getdata,resp;
        int attrNameLen = "ActivatableFeatures".length();


        resp = new byte[40+
                        attrNameLen+
                        "VolumeCopySplitMirrorSupportLevel".length()+
                        1024];
       getdata = this.dcmd.getObjAttribute(tag, typecode, (long) - 1, (long) - 1,
                       (long) - 1, (long) - 1, "VolumeCopySplitMirrorSupportLevel");
       this.getControllerConfiguration(1, 2, getdata, resp);

       resp = Tool.shiftByte(resp, 16);
       this.chkStatus(resp);
       // The value length is at offset 16 and the value's offset is at 18, both in the shifted
       // response.
       int valueSize = Tool.getInt(resp, 16, 2);
       int attrValueNameIndex = Tool.getInt(resp, 18, 2);
       HashMap dataobj = dataManager.getEIObjectsInMap(24);
       dataobj.put("VolumeCopySplitMirrorSupportLevel", new Integer(Tool.getInt(resp, attrValueNameIndex, valueSize)));
    }

    public void setSAS_Online_Recover_ClearSuspectData(Object obj,int value0,int value1,int value2)
        throws AgentException, EIException
    {
        byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
        int typecode = 1;
        byte[] resp = new byte[24];
        // Only SAS, SASMediaExtent and BAS send a request. For any other type no request is made
        // before the status check.
        if( obj instanceof SAS )
        {
          byte[] setdata = dcmd.setObjParameter(tag, typecode,
                                             ( (SAS) obj).getSASUid(),
                                             ( (long) -1),
                                             ( (long) -1),
                                             ( (long) -1),
                                             value0, value1, value2, null);
          getControllerConfiguration(1, 2, setdata, resp);
        } else if( obj instanceof SASMediaExtent ) {
          byte[] setdata = dcmd.setObjParameter(tag, typecode,
                                             ( (SASMediaExtent) obj).getSASUid(),
                                             ( (SASMediaExtent) obj).getMediaExtentUid(),
                                             ( (long) -1),
                                             ( (long) -1),
                                             value0, value1, value2, null);
          getControllerConfiguration(1, 2, setdata, resp);
        } else if( obj instanceof BAS ) {
          byte[] setdata = dcmd.setObjParameter(tag, typecode,
                                             ( (BAS) obj).getSASUid(),
                                             ( (long) -1),
                                             ( (BAS) obj).getBASUid(),
                                             ( (long) -1),
                                             value0, value1, value2, null);
          getControllerConfiguration(1, 2, setdata, resp);
        }
        resp = Tool.shiftByte(resp, 16);
        chkStatus(resp);

    }

    public synchronized long setBASActive(long satuid,long basuid,long batuid,int active)
        throws AgentException, EIException
    {
      // On 371 firmware this hands off with remainedsize -1, and the overload then builds the
      // 12-byte form. The overload returns -1 on other firmware, so the two never call each other
      // in a loop.
      if( this.support371FW())
        return this.setBASActive(satuid, basuid, batuid, active, -1L);

      byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
      byte[] getdata = dcmd.setBATActive(tag, basuid, batuid,active);
      byte[] resp = new byte[56];
      getControllerConfiguration(1, 2, getdata, resp);
      // the returned BAT uid is read from the unshifted response
      byte[] fullResp = resp;
      resp = Tool.shiftByte(resp, 16);
      // The zero-id check runs before chkStatus, so a zero id is reported with this message even
      // when the status is also bad.
      if (Tool.getLong(resp, 24, 8) ==
          0)
      {
        throw new EIException(Tool.getInt(resp, 2,
            2), "Activate BAT return id is zero");
      }
      // use for debug;
      Tool.printHexBytes(resp,"BASActive: ");
      chkStatus(resp);
      // The returned uid comes from the unshifted buffer at offset 40, not from the shifted copy
      // checked above.
      return (Tool.getLong(fullResp, 40, 8));
    }

    public synchronized long setBASActive(long satuid,long basuid,long batuid,int active,long remainedsize)
        throws AgentException, EIException
    {
      if( !this.support371FW())
        return -1;
      byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);

      byte[] resp = new byte[48];
      // The payload is three 4-byte fields, 12 bytes in all. When a size is given, three more
      // 4-byte fields and an 8-byte size follow, which fills all 32 bytes.
      byte[] data = new byte[remainedsize==-1?12:32];
      Tool.setValue(data, 10, 0, 4);
      Tool.setValue(data,0, 4, 4);
      Tool.setValue(data,active,8, 4);
      if( remainedsize !=-1 )
      {
        Tool.setValue(data, 18, 12, 4);
        Tool.setValue(data, 0, 16, 4);
        Tool.setValue(data, 8, 20, 4);
        // The size is shifted left by 11, i.e. multiplied by 2048, so remainedsize 5 is sent as
        // 10240.
        Tool.setValue(data, (remainedsize << 11), 24, 8);
      }
      byte[] getdata  = dcmd.setObjParams(tag, 18, satuid, (long)-1, basuid, batuid, data);
      getControllerConfiguration(1, 2, getdata, resp);
      resp = Tool.shiftByte(resp, 16);
      chkStatus(resp);
      resp = new byte[108];
      // A second request reads the BAS back. Its uid field at unshifted offset 72 is returned.
      getdata = dcmd.get_or_delObj(tag, 17, 17, satuid, -1, basuid, -1);
      getControllerConfiguration(1, 2, getdata, resp);
      // the BAT uid is read from the unshifted response
      byte[] fullResp = resp;
      resp = Tool.shiftByte(resp, 16);
      chkStatus(resp);
      return (Tool.getLong(fullResp, 72, 8));
    }

  public synchronized void expandBAT(long satuid,long basuid,long batuid,long expandlen)
      throws AgentException, EIException
  {
      // Does nothing unless the firmware is 371.
      if( !this.support371FW())
        return ;

    byte[] tag = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
    byte[] resp = new byte[48];
    byte[] data = new byte[20];

      Tool.setValue(data, 18, 0, 4);
      Tool.setValue(data, 0, 4, 4);
      Tool.setValue(data, 8, 8, 4);
      // The length is multiplied by 2048 here, so expandlen 3 is sent as 6144. It fills the last 8
      // of the 20 bytes.
      Tool.setValue(data, (expandlen << 11), 12, 8);

    byte[] getdata  = dcmd.setObjParams(tag, 18, satuid, (long)-1, basuid, batuid, data);
    getControllerConfiguration(1, 2, getdata, resp);
    resp = Tool.shiftByte(resp, 16);
    chkStatus(resp);
  }

  public synchronized void checkBASforVirtualVolume()
  {
      ArrayList appbas = dataManager.getEIObjects(22);
      ArrayList virvol = dataManager.getEIObjects(34);
      Iterator it = appbas.iterator();
      while( it.hasNext())
      {
        BAS singlebas = (BAS)it.next();
        // The break means at most one BAS is added per call.
        if ((singlebas.getAffLogicalMediaId() == 0) && !virvol.contains(singlebas))
          {
            virvol.add(singlebas);
            break;
          }
      }
  }

  public synchronized void checkVirtualVolume()
  {
      ArrayList virvol = dataManager.getEIObjects(34);
      ArrayList vbat = dataManager.getEIObjects(23);
      ArrayList targetcontainer = dataManager.getEIObjects(35);
      Iterator it = vbat.iterator();
      while( it.hasNext())
      {
        BAT v = (BAT)it.next();
        String bid = v.getBASIdString();
        Iterator it2 = virvol.iterator();
        while( it2.hasNext())
        {
          BAS b = (BAS)it2.next();
          // Each BAT is added at most once, on its first BAS match.
          if (bid.equals(b.getBASIdString()) &&
              !targetcontainer.contains(v))
          {
            targetcontainer.add(v);
            break;
          }
        }
      }
  }

  public synchronized void checkBASforVirtualSnapshot()
  {
      ArrayList appbas = dataManager.getEIObjects(22);
      ArrayList virvol = dataManager.getEIObjects(35);
      ArrayList targetcontainer = dataManager.getEIObjects(39);
      Iterator it = appbas.iterator();
      while( it.hasNext())
      {
        BAS bas = (BAS)it.next();
        String alid = bas.getAffLogicalMediaIdString();
        Iterator it2 = virvol.iterator();
        while( it2.hasNext())
        {
          BAT v = (BAT)it2.next();
          if (alid.equals(v.getBATIdString()) &&
              !targetcontainer.contains(bas))
          {
            targetcontainer.add(bas);
            break;
          }
        }
      }
  }

  public synchronized void checkVirtualSnapshots()
  {
      ArrayList bats = dataManager.getEIObjects(23);
      ArrayList vbats = dataManager.getEIObjects(36);
      ArrayList bass = dataManager.getEIObjects(39);
      Iterator it = bats.iterator();
      while( it.hasNext())
      {
        BAT v = (BAT)it.next();
        String bid = v.getBASIdString();
        Iterator it2 = bass.iterator();
        while( it2.hasNext())
        {
          BAS b = (BAS)it2.next();
          if (bid.equals(b.getBASIdString()) &&
              !vbats.contains(v))
          {
            vbats.add(v);
            break;
          }
        }
      }
  }

  public synchronized void checkBATForVolPairAsync()
  {
      ArrayList bats = dataManager.getEIObjects(23);
      ArrayList pairsource = dataManager.getEIObjects(37);
      Iterator it = bats.iterator();
      while( it.hasNext())
      {
        BAT v = (BAT)it.next();
        // A null or empty attribute skips the BAT.
        if (v.getVolPairAsyncAttribute() != null && v.getVolPairAsyncAttribute().length() !=0 &&
            !pairsource.contains(v))
        {
          pairsource.add(v);

        }
      }
  }
  public synchronized void checkBASforVolPairAsync()
  {
      ArrayList appbas = dataManager.getEIObjects(22);
      ArrayList pairtarget = dataManager.getEIObjects(40);
      Iterator it = appbas.iterator();
      while( it.hasNext())
      {
        BAS bas = (BAS)it.next();
        if (bas.getVolPairAsyncAttribute() != null && bas.getVolPairAsyncAttribute().length() !=0 &&
            !pairtarget.contains(bas))
        {
          pairtarget.add(bas);
        }
      }
  }

  /**
   * Only iSocket == 1 sends anything; every other value returns -1. Returns -2 when the target
   * reports status 2, and -1 on any other failure or exception.
   */
  public synchronized int SendCommandtoTarget(
      int iSocket, int processorId,
      int autoRaidDevOpeninList,int TargetId,
      byte[] cmdBuffer,
      byte[] value,int maxDataIndex)
  {

    int[] Completed = new int[2];
    int sentBytes = 0;
    try
    {
      if (iSocket == 1)
      {
        long descriptor;
        // Send the command
        while (true)
        {
          try
          {
            descriptor = this.issueSimpleCmd(
                processorId,
                autoRaidDevOpeninList,
                TargetId,
                145,
                32,
                value.length,
                0,
                cmdBuffer);
          }
          catch (IssueScsiCmdException ex2)
          {
            if (ex2.status == 1)
            { // BUSY
              continue;
            }
            return -1;
          }
          break;
        }
        // The data offset starts at maxDataIndex. After each send, the returned array's first
        // element is advanced by its second, the byte count just sent. This repeats until all of
        // value has gone.
        Completed[0] = maxDataIndex;
        Completed[1] = 0;

        do
        {
          while (true)
          {
            try
            {
              Completed = this.issueScsiCmdSend(descriptor,
                                           Completed[0], value.length - sentBytes,
                                           value, sentBytes);
            }
            catch (IssueScsiCmdException ex8)
            {
              if (ex8.status == 1)
              { // BUSY
                continue;
              }

              return -1;
            }
            break;
          }
          Completed[0] += Completed[1];
          sentBytes += Completed[1];
        }
        while (sentBytes < value.length);
        // A zero-length send at the final offset follows the data and is retried while busy.
        while (true)
        {
          try
          {
            this.issueScsiCmdSend(descriptor, Completed[0], 0,
                                 null, 0);
          }
          catch (IssueScsiCmdException ex151)
          {
            if (ex151.status == 1)
            { // BUSY
              continue;
            }
            return -1;
          }
          break;
        }
        while (true)
        {
          try
          {
            this.issueScsiCmdGetResp(descriptor,
                                            0,
                                            32);
          }
          catch (IssueScsiCmdException ex202)
          {
            // Status 1 or an ioOpStatus of 0xFFFF is retried. Target status 2 returns -2 before
            // anything else is checked.
            if (ex202.targetStatus == 2)
            {
              return -2;
            }
            else if ( ex202.status != 1 && ex202.ioOpStatus != 0xFFFF)
            {
              return -1;
            }
            continue;
          }
          break;
        }

        // bytes Sent is same size.
        return Completed[0];
      }
    }
    catch (Exception IO)
    {
      return -1;
    }
    return -1;
  }

  /**
   * Folds the buffer as 16-bit words, rounding an odd length up, so 128 bytes gives 64 words. Each
   * word is XORed with a rolling key before being added, with the sum kept to 16 bits. The key
   * starts at 0xB956 and rotates right by one bit per word, so 0xB956 becomes 0x5CAB and then
   * 0xAE55.
   */
  public short sdp_checksum(byte[] frm_buf, int len)
  {
    int checksum = 0xB956;
    int inf = (len + 1) >> 1;
    int i, sum = 0, index = 0;

    for (i = 0; i < inf; i++)
    {
      sum = (sum + (checksum ^
                    (Tool.getShort(frm_buf, index) & 0xFFFF))) & 0xFFFF;

      index = index + 2;

      checksum = (((checksum & 0x01) == 0x01) ? 0x8000 : 0x0000) |
          ((checksum & 0xFFFF) >> 1);
    }
    return (short) sum;
  }

  public boolean resetJBOD(int vhost, int bus, int targetId, boolean isAltChl)
  {
    boolean bRet = true;
    boolean bSubRet = true;
    byte[] cmdBuf = new byte[10];

    cmdBuf[0] = (byte) 0x3b;
    cmdBuf[1] = (byte) 0x81;
    Tool.setValue(cmdBuf, 0, 2, 2);
    Tool.setValue(cmdBuf, 128, 4, 2);

    byte[] value = new byte[128];
    Tool.setValue(value, 0xFACE, 0, 2); // Data type and code page
    Tool.setValue(value, 0x0101, 2, 2); // Size in 8-byte words
    Tool.setValue(value, 0x0080, 4, 2); // Data length in bytes
    Tool.setValue(value, 0x008B, 6, 2);
    Tool.setValue(value, 0x00000000, 12, 4); // time stamp
    Tool.setValue(value, 0x0BAD2BAD, 16, 4); // Signature
    // The checksum is taken over all 128 bytes while bytes 8-9 are still zero, so it must stay the
    // last field written. Any field set after this line would not be covered.
    Tool.setValue(value, sdp_checksum(value, value.length), 8, 2); // Checksum

    // Without an alternate channel only vhost is tried. With isAltChl, each active alternate
    // channel of that disk is tried instead.
    int[] altDevId = new int[]
        {
        vhost};
    if (isAltChl)
    {
      Disk aDisk = this.getDiskObject(vhost, bus);
      altDevId = aDisk.getActiveAltLogicalChl();
    }
    for (int idx = 0; idx < altDevId.length; idx++)
    {
      // Each channel gets up to three attempts and stops at the first success. bRet is overwritten
      // per channel, so the result reflects the last channel tried.
      for (int i = 0; i < 3; i++)
      {
        bSubRet = SendCommandtoTarget(
            1,
            altDevId[idx],
            bus,
            targetId,
            cmdBuf,
            value, 0) > 0;
        if (bSubRet)
        {
          bRet = true;
          break;
        }
        else
        {
          bRet = false;
        }
      }
    }

    return bRet;
  }

  public void unRegisterDiscovery(String address)
  {
    byte[] fileByte = null;
    HashSet<String> newSet = new HashSet<String> ();
    boolean found = false;

    try
    {
      // The file is a run of 4-byte addresses. A read failure leaves found false, so the file is
      // then left untouched.
      fileByte = this.getAgent().readFileExt3(DISCOVERY_ADDRESS_FILE);
      if (fileByte != null && fileByte.length > 0)
      {
        for (int i = 0; i < fileByte.length; i += 4)
        {
          String addr = Tool.getIPString(fileByte, i);
          if (addr.equals(address))
          {
            found = true;
          }
          else
          {
            // Every copy of the address is dropped. The remaining entries are deduplicated and
            // lose their order on rewrite.
            newSet.add(addr);
          }
        }
      }
    }
    catch (Exception de)
    {
    }
    try
    {
      if ( found )
      {
        ByteArrayOutputStream dao = new ByteArrayOutputStream();
        Iterator<String> iterator = newSet.iterator();
        while (iterator.hasNext())
        {
          dao.write(Tool.getIpByte(iterator.next().toString()));
        }
        dao.close();
        // When no addresses remain, the empty content goes through writeFileExt2 rather than
        // writeFileExt3.
        if ( dao.size() > 0)
        {
          this.getAgent().writeFileExt3(DISCOVERY_ADDRESS_FILE, dao.toByteArray());
        }
        else
        {
          this.getAgent().writeFileExt2(DISCOVERY_ADDRESS_FILE,
                                       dao.toByteArray(), 0, 1);

        }
      }

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void registerDiscovery(String address)
  {
    byte[] fileByte = null;
    boolean bAdd = true;
    try
    {
      fileByte = this.getAgent().readFileExt3(DISCOVERY_ADDRESS_FILE);
      if (fileByte != null && fileByte.length > 0)
      {
        for (int i = 0; i < fileByte.length; i += 4)
        {
          String s = Tool.getIPString(fileByte, i);
          if (s.equals(address))
          {
            bAdd = false;
            break;
          }

        }
      }
    }
    catch (Exception noioe)
    {
    }

    try
    {
      if (bAdd)
      {
        ByteArrayOutputStream dao = new ByteArrayOutputStream();
        // If the read failed, fileByte is null and the file is rewritten with only the new
        // address.
        if ( fileByte != null) dao.write(fileByte);
        dao.write(Tool.getIpByte(address));
        dao.close();
        this.getAgent().writeFileExt3(DISCOVERY_ADDRESS_FILE,
                                     dao.toByteArray());
      }
    }
    catch (Exception ex)
    {
        ex.printStackTrace();
    }

  }

  public synchronized int deleteAllBATs(long basSASid, long basTBAid, long basuid)
    throws AgentException, EIException
  {
    byte[] resp = new byte[48];
    byte[] getdata = dcmd.get_or_delObj(dcmd.getObjIdentifierKnow(this.objInterfaceIdCode), 170, 18, basSASid, -1, basTBAid, basuid);
    getControllerConfiguration(1, 2, getdata, resp);
    resp = Tool.shiftByte(resp, 16);
    // When the field at offset 4 equals 2, the byte at offset 6 is returned without chkStatus.
    // Otherwise 100 is returned after the status passes.
    if (Tool.getInt(resp, 4, 2) == 2)
      return Tool.getInt(resp,
                         6, 1);
    else
    {
      chkStatus(resp);
      return 100;
    }
  }

};
