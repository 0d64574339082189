package jalterix;

import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalDrive347;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE00;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.Vector;
import tool.Tool;

/**
 * Every public method is synchronized, so one Device sends one command at a time and its
 * dataManager updates do not interleave.
 */
public class Device implements Cloneable {

    Agent agent;
    CreateEICmd cmd;
    public int deviceID;
    public DataManager dataManager = new DataManager(); //Data 관리 (PAGE00)

    /**
     * Builds a 60-byte header plus one 4-byte entry per disk, creates the drive, then reads it
     * back by the returned ID. The size field at bytes 16-23 is driveSize times 2048 (shift by
     * 11), e.g. 100 becomes 204800; partition reads in this class undo the same scale with >> 11.
     * Every element of drvList must be a Disk.
     */
    public synchronized LogicalDrive347 createAndGetLogicalDrive347(int rdType, int wtCacheMode, int stripeSize,
                int raidLevel, boolean cacheBypass, boolean volumeSet, boolean metaDrive, boolean hotSpareDrive,
                int memberDeviceType, int initType, long driveSize, ArrayList drvList, int numOfSpans, int initPriority, int sectorSize) throws AgentException, EIException {

        byte[] payload = new byte[60 + (4 * drvList.size())];
        byte[] out = new byte[12];

        // 0      Operation Type
        Tool.setValue(payload, 0 , 0, 1);
        // 1      Operation Mode
        Tool.setValue(payload, 1 , 1, 1);
        // 2-3    Logical Drive ID
        Tool.setValue(payload, 0 , 2, 2);
        // 4-7    Reserved
        Tool.setValue(payload, 0 , 4, 4);
        // 8      Target RAID Level
        Tool.setValue(payload, (byte) raidLevel , 8, 1);
        // 9      Logical Drive Status
        Tool.setValue(payload, 0 , 9, 1);
        // 10-11  Number of Normal & Valid Physical Drive
        int totalNumofDrv = drvList.size();
        // Bytes 10-11 count the disks that are not span entries: 8 disks with 2 spans give 6. A
        // span count larger than the list yields a negative value.
        int numOfNDrv = totalNumofDrv - numOfSpans;
        Tool.setValue(payload, numOfNDrv , 10, 2);
        // 12     Logical Drive Type
        Tool.setValue(payload, rdType , 12, 1);
        // 13     Logical Drive SubType
        Tool.setValue(payload, wtCacheMode , 13, 1);
        // 14-15  Stripe Size ( Except RAID  1 )
        Tool.setValue(payload, stripeSize , 14, 2);
        // 16-23  Number of Single DFB
        Tool.setValue(payload, driveSize << 11, 16, 8);
        // 24-25  Logical Drive Common Flag
        int commonFlag = 0;
        int typeFlag = 0;
        // This stays 0, so the attribute word at bytes 28-31 is memberDeviceType OR'd with 8 when
        // initType is 0 and 12 otherwise; memberDeviceType 1 with initType 1 gives 13. Bits of
        // memberDeviceType that overlap 8 or 4 merge into them.
        int attributeFlag = 0;
        if(hotSpareDrive)
            commonFlag |= 1;
        Tool.setValue(payload, commonFlag , 24, 2);
        // 26-27  Logical Drive Flag
        if(cacheBypass)
            typeFlag |= 1;
        if(volumeSet)
            typeFlag |= 2;
        if(metaDrive)
            typeFlag |= 4;
        // Flag bits are cacheBypass 1, volumeSet 2 and metaDrive 4; all three set gives 7.
        Tool.setValue(payload, typeFlag , 26, 2);
        // 28-31  Logical Drive Attribute Flag (initType 0 -> 0x08, otherwise 0x0C)
        Tool.setValue(payload, attributeFlag | memberDeviceType | (initType == 0 ? 8 : 12) , 28, 4);
        // 32-33  Physical Sector Size Flag
        Tool.setValue(payload, sectorSize , 32, 2);
        // 34-35  Block Size(for only NAS Type)
        Tool.setValue(payload, 0 , 34, 2);
        // 36-37  Number of Span
        Tool.setValue(payload, numOfSpans , 36, 2);
        // 38      Logical Drive Node Number
        Tool.setValue(payload, 0 , 38, 1);
        // 39     Initializaion Priority
        Tool.setValue(payload, initPriority , 39, 1);
        // 40-55  reserved
        Tool.setValue(payload, 0 , 40, 16);
        // 56-57  total number of disks
        Tool.setValue(payload, totalNumofDrv , 56, 2);
        // 58-59  Offset to initial Disk Offset
        Tool.setValue(payload, 60 , 58, 2);
        // Disk entries begin at byte 60, the same value written into bytes 58-59, so the header
        // size and that offset must change together. Each disk takes 4 bytes, so the third disk (i
        // = 2) fills bytes 68-71.
        int diskOffset = 60;
        for (int i = 0; i < drvList.size(); i++ ) {
            Disk drv = (Disk)drvList.get(i);
            // 60+(4*i)     channel
            Tool.setValue(payload, drv.getLogicalChannelNumber() , diskOffset + (i*4), 1);
            // 61+(4*i)     Target ID
            Tool.setValue(payload, drv.getScsiID() , diskOffset + 1 + (i*4), 1);
            // 62+(4*i)     LUN
            Tool.setValue(payload, drv.getByteValue("SCSILUN") , diskOffset + 2 + (i*4), 1);
            // 63           reserved
            Tool.setValue(payload, 0 , diskOffset + 3 +(i*4), 1);
        }
        agent.ndPassThrough(cmd.setNewLogicalDrive347(payload), out, deviceID);
        chkStatus(out);
        // The new drive's ID comes from bytes 8-11 of the 12-byte reply and selects the record
        // fetched next.
        long driveID = Tool.getLong(out, 8, 4);
        byte[] response = new byte[256];
        getLogicalDrive347(driveID, response);

        chkStatus(response);
        // The record handed to LogicalDrive347 starts at offset 8 of the response.
        byte[] ldmr = Tool.shiftByte(response, 8);
        LogicalDrive347 ldm = new LogicalDrive347(ldmr, this);
        // The drive is added to the list under key 12 only after both status checks pass; if
        // either throws, nothing is added.
        dataManager.getEIObjects(12).add(ldm);
        return ldm;
    }

    /**
     * Associate Single Logical Drive
     *
     * @param lvID int
     * @param ioFlag int
     * @param cacheIOFlag int
     * @param des Disk
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setAssociateSingleDrive(int lvID, int ioFlag, int cacheIOFlag, Disk des) throws AgentException, EIException {
        byte[] payload = new byte[20];
        byte[] out = new byte[12];
        // 0-3  Logical Volume ID
        Tool.setValue(payload, lvID, 0, 4);
        // 4   Reserved
        Tool.setValue(payload, 0 , 4, 1);
        // 5   RAID Level
        Tool.setValue(payload, 0 , 5, 1);
        // 6-7 Supplementary Options Flag
        int options = (ioFlag << 5) | (cacheIOFlag << 7);
        // ioFlag sits at bit 5 and cacheIOFlag at bit 7, so both set to 1 give 0x20 | 0x80 = 0xA0.
        // An ioFlag above 1 reaches bit 6 or higher, e.g. 2 gives 0x40.
        Tool.setValue(payload, options, 6, 2);
        // 8-11 Reserved
        Tool.setValue(payload, 0 , 8, 4);
        // 12-19 Usable Single DFB List
        payload[12] = 0x01; // number of single dfb
        payload[13] = 0x00; // reserved
        payload[14] = 0x00; // usable capacity
        payload[15] = 0x00;
        payload[16] = (byte)des.getLogicalChannelNumber(); //target mlcn
        payload[17] = (byte)des.getScsiID(); //target scsi id
        payload[18] = (byte)des.getScsiLun(); //target lun
        payload[19] = 0x00; //target reserved
        agent.ndPassThrough(cmd.setNewLogicalDrive(payload), out, deviceID);
        chkStatus(out);
    }

    /**
     * Disassociate Single Logical Drive
     *
     * @param ld LogicalDrive
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setDisassociateSingleDrive(LogicalDrive ld) throws AgentException, EIException {
        // Uses the same command as association, but the DFB count is 0 and the payload ends after
        // the 4-byte list header, 16 bytes instead of 20.
        byte[] payload = new byte[16];
        byte[] out = new byte[12];
        // 0-3  Logical Volume ID
        Tool.setValue(payload, ld.getId(), 0, 4);
        // 4   Reserved
        Tool.setValue(payload, 0 , 4, 1);
        // 5   RAID Level
        Tool.setValue(payload, 0 , 5, 1);
        // 6-7 Supplementary Options Flag
        Tool.setValue(payload, 0, 6, 2);
        // 8-11 Reserved
        Tool.setValue(payload, 0 , 8, 4);
        // 12-15 Usable Single DFB List
        payload[12] = 0x00; // number of single dfb
        payload[13] = 0x00; // reserved
        payload[14] = 0x00; // usable capacity
        payload[15] = 0x00;
        agent.ndPassThrough(cmd.setNewLogicalDrive(payload), out, deviceID);
        chkStatus(out);
    }

    /**
     * Returns one Vector per partition: start and second value divided by 2048, plus a name when
     * the device supports names.
     */
    public synchronized ArrayList getPartitionAllList(long driveID) throws AgentException, EIException {
        ArrayList rs = new ArrayList();

        if(supportPartitionName() == false) {
            // Buffer size follows the device's maximum partition count: 24 header bytes plus 16
            // per partition, e.g. a maximum of 8 gives 152 bytes.
            byte[] response = new byte[24+(16*((PAGE00)dataManager.getEIObject(1)).getIntValue("MaxSupportedPartitionCountPerLogicalVolume"))];
            agent.ndPassThrough(cmd.getPartitionAllData(driveID), response, deviceID);
            chkStatus(response);

            int partCount = Tool.getInt(response, 8,1);
            int offSet2 = Tool.getInt(response, 10,1);

            // In this format entries start at byte 16, 16 bytes each, holding two 8-byte values;
            // partition 2 is read from bytes 48 and 56. Each value is shifted right by 11, so 4096
            // becomes 2.
            offSet2 = 16;
            Vector sb = null;
            for(int i=0; i<partCount; i++) {
                sb = new Vector();
                sb.add(new Long((Tool.getLong(response, offSet2+(i*16), 8)) >> 11)); // Start LBA
                sb.add(new Long((Tool.getLong(response, offSet2+8+(i*16), 8) >> 11)));
                rs.add(sb);
            }
        }
        else {
            byte[] response = new byte[24+(16*((PAGE00)dataManager.getEIObject(1)).getIntValue("MaxSupportedPartitionCountPerLogicalVolume"))];
            agent.ndPassThrough(cmd.getPartitionAllData(0, 2, driveID), response, deviceID);
            chkStatus(response);
            int partCount = Tool.getInt(response, 8,1);
            int offSet2 = Tool.getInt(response, 10,1);
            int offSet3 = Tool.getInt(response, 16,2);
            // Bytes 18-19 hold where the entry table starts; bytes 20-21 and 22-23 are passed on
            // to read the name.
            int offSet4 = Tool.getInt(response, 18,2);
            int offSet5 = Tool.getInt(response, 20,2);
            int offSet6 = Tool.getInt(response, 22,2);

            Vector sb = null;
            for(int i=0; i<partCount; i++) {
                sb = new Vector();
                sb.add(new Long((Tool.getLong(response, offSet4+(i*16), 8)) >> 11)); // Start LBA
                sb.add(new Long((Tool.getLong(response, offSet4+8+(i*16), 8) >> 11)));
                sb.add(new String(Tool.getByte(response, offSet6, offSet5)));
                rs.add(sb);
            }
        }
        return rs;
    }

    /**
     * Polls until the status at bytes 4-5 is not 1. A failed status or a zero count at byte 8
     * prints the IDs and stops polling, and the fields below are still read from that last
     * response.
     */
    public synchronized Vector getPartitionData(long driveID, int partCount) throws AgentException, EIException {
        byte[] response = new byte[16+(16*((PAGE00)dataManager.getEIObject(1)).getIntValue("MaxSupportedPartitionCountPerLogicalVolume"))];
        int status = 0;
        boolean again = true;
        while(again) {
            agent.ndPassThrough(cmd.getPartitionData(0, 2, driveID, partCount), response, deviceID);
           
            int chk = Tool.getInt(response, 8,1);

            try {
                chkStatus(response);
                if(chk == 0)
                   throw new EIException(65, "While getting Partition Data");
            }
            catch(Exception e) {
               Tool.printDebugMsg("lvid="+driveID);
               Tool.printDebugMsg("partid="+partCount);
                e.printStackTrace();
                break;
            }
            status = Tool.getInt(response, 4, 2);
            // status 1: still in progress, poll again after a second
            if(status == 1) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            else
                again = false;
        }

        int offSet2 = Tool.getInt(response, 10,1);
        int offSet3 = Tool.getInt(response, 16,2);
        // Bytes 18-19 give where the partition entry begins; bytes 20-21 and 22-23 are used to
        // read the name. Returns {start, second value, name}.
        int offSet4 = Tool.getInt(response, 18,2);
        int offSet5 = Tool.getInt(response, 20,2);
        int offSet6 = Tool.getInt(response, 22,2);

        Vector sb = null;

        sb = new Vector();
        sb.add(new Long((Tool.getLong(response, offSet4, 8)) >> 11)); // Start LBA
        sb.add(new Long((Tool.getLong(response, offSet4+8, 8) >> 11)));
        sb.add(new String(Tool.getByte(response, offSet6, offSet5)));

        return sb;
    }

    /**
     * Update Partition Information
     * @param obj LogicalDrive or LogicalVolume
     * @param ldmID long
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void updatePartitionData(Object obj, long ldmID) throws AgentException, EIException {


        // Each row is {start, second value, tag, attribute flags}, with the first two already
        // divided by 2048.
        long[][] data = null;
        String[] dataName = null;
        if(obj instanceof LogicalDrive) {
            LogicalDrive ld = (LogicalDrive)obj;
            // Offline-initialising or shut-down drives are not queried: they get one partition
            // from 0 to getSizeToBeSize() with tag 0, flags 0 and an empty name.
            if(ld.isInitOffline()) {
                data = new long[1][4];
                dataName = new String[1];
                long partDataModeFlag = 0;
                
                data[0][0]=0L;
                data[0][1]=ld.getSizeToBeSize();
                data[0][2]=partDataModeFlag;
                data[0][3]=0L;
                dataName[0]="";
                ld.partitionData = data;
                ld.partitionName = dataName;
                return;
            }
            else if(ld.isShutdown()) {
                data = new long[1][4];
                dataName = new String[1];
                long partDataModeFlag = 0;
                data[0][0]=0L;
                data[0][1]=ld.getSizeToBeSize();
                data[0][2]=partDataModeFlag;
                data[0][3]=0L;
                dataName[0]="";
                ld.partitionData = data;
                ld.partitionName = dataName;
                return;
            }
        }
        else if(obj instanceof LogicalVolume) {
            LogicalVolume lv = (LogicalVolume)obj;
            // A shut-down volume gets one placeholder partition with a fixed second value of 1000.
            if(lv.isShutdown()) {
                data = new long[1][4];
                dataName = new String[1];
                data[0][0]=0L;
                data[0][1]=1000L;
                data[0][2]=0L;
                data[0][3]=0L;
                dataName[0]="";
                lv.partitionData = data;
                lv.partitionName = dataName;
                return;
            }
        }

        byte[] response = new byte[24+(16*((PAGE00)dataManager.getEIObject(1)).getIntValue("MaxSupportedPartitionCountPerLogicalVolume"))];



        if(supportPartitionName()) {
            agent.ndPassThrough(cmd.getPartitionAllData(0, 2, ldmID), response, deviceID);
        }
        else {
           agent.ndPassThrough(cmd.getPartitionAllData(ldmID), response, deviceID);
        }
         
        try {
            chkStatus(response);
        } catch(Exception e) {
            // A failed listing status leaves the object with one placeholder partition, the same
            // one used for shut-down objects, and returns.
            if(obj instanceof LogicalDrive) {
                LogicalDrive ld = (LogicalDrive)obj;
                data = new long[1][4];
                dataName = new String[1];
                data[0][0]=0L;
                data[0][1]=ld.getSizeToBeSize();
                data[0][2]=0L;
                data[0][3]=0L;
                dataName[0]="";
                ld.partitionData = data;
                ld.partitionName = dataName;
                return;
            }
            else if(obj instanceof LogicalVolume) {
                LogicalVolume lv = (LogicalVolume)obj;
                data = new long[1][4];
                dataName = new String[1];
                data[0][0]=0L;
                data[0][1]=1000L;
                data[0][2]=0L;
                data[0][3]=0L;
                dataName[0]="";
                lv.partitionData = data;
                lv.partitionName = dataName;
                return;
            }
            else {
                // For any other type the exception is printed and parsing continues on the same
                // response.
                e.printStackTrace();
            }
        }

        int partNum = Tool.getInt(response, 8,1);
        int partDataModeFlags[] = null;
        try {
            partDataModeFlags = getPartitionAttributeFlags(ldmID, partNum);
        } catch (Exception ex) {
             // When attribute flags cannot be read, every partition gets 0 instead of failing the
             // whole update.
             partDataModeFlags=new int[partNum];
             for(int i = 0 ; i < partDataModeFlags.length ; i++)
                  partDataModeFlags[i]=0;
        }


        if(supportPartitionName()) {
            data=new long[partNum][4];
            dataName = new String[partNum];

            int offSet4 = Tool.getInt(response, 18,2);
            // With batch support all per-partition requests go out in one call; outs[i] answers
            // reqs[i], so the tag from byte 14 and the flags at index i belong to the same
            // partition.
            if(isSupportBatchEICmd()) {
                for(int i=0; i<partNum; i++) {
                    //partition info를 읽음
                    data[i][0]=Tool.getLong(response, offSet4+(i*16),8)>>11;
                    data[i][1]=Tool.getLong(response, offSet4+8+(i*16),8)>>11;
                }

                byte[][] reqs = new byte[partNum][];
                for(int i=0; i<reqs.length; i++)
                    reqs[i] = cmd.getDataServicePartitionIdx(ldmID, i);
                byte[][] outs = executeBatchEICmd(reqs);

                for(int i=0; i<outs.length; i++) {
                    try {
                        chkStatus(outs[i]);
                        data[i][2] = Tool.getInt(outs[i], 14,1);
                    }
                    catch(EIException e) {
                        // A partition whose tag query fails gets its own index as tag, e.g.
                        // partition 3 gets 3.
                        data[i][2] = i;
                    }
                    data[i][3] = partDataModeFlags[i];

                    if(obj instanceof LogicalDrive) {
                        LogicalDrive ld = (LogicalDrive)obj;
                        // Names are fetched only for objects that are neither shut down nor
                        // fatally failed; other entries in dataName stay null.
                        if(!ld.isShutdown() && !ld.isFatalFail())
                            dataName[i] = (String)getPartitionData(ldmID, i).get(2);
                    }
                    else if(obj instanceof LogicalVolume) {
                        LogicalVolume lv = (LogicalVolume)obj;
                        if(!lv.isShutdown() && !lv.isFatalFail())
                            dataName[i] = (String)getPartitionData(ldmID, i).get(2);
                    }
                }
            }
            else {
                for(int i=0; i<partNum; i++) {
                    //partition info를 읽음
                    data[i][0]=Tool.getLong(response, offSet4+(i*16),8)>>11;
                    data[i][1]=Tool.getLong(response, offSet4+8+(i*16),8)>>11;
                    // partition tag를 읽음.
                    try {
                        data[i][2] = getPartitionTag(ldmID, i);
                    } catch (EIException ex1) {
                        data[i][2]=i;
                    }
                    data[i][3] = partDataModeFlags[i];

                    if(obj instanceof LogicalDrive) {
                        LogicalDrive ld = (LogicalDrive)obj;
                        if(!ld.isShutdown() && !ld.isFatalFail())
                            dataName[i] = (String)getPartitionData(ldmID, i).get(2);
                    }
                    else if(obj instanceof LogicalVolume) {
                        LogicalVolume lv = (LogicalVolume)obj;
                        if(!lv.isShutdown() && !lv.isFatalFail())
                            dataName[i] = (String)getPartitionData(ldmID, i).get(2);
                    }
                    
                }                
            }
        }
        else {
            int offSet2 = 16;
            data=new long[partNum][4];
            // Without name support no names are collected, and partitionName is not assigned
            // below, so any earlier names stay.
            dataName = null;
            
            for(int i=0; i<partNum; i++) {
                //partition info를 읽음
                data[i][0]=Tool.getLong(response, offSet2+(i*16),8)>>11;
                data[i][1]=Tool.getLong(response, offSet2+8+(i*16),8)>>11;
                // partition tag를 읽음.
                try {
                    data[i][2] = getPartitionTag(ldmID, i);
                } catch (EIException ex1) {
                    data[i][2]=i;
                }
                data[i][3] = partDataModeFlags[i];
            }           
        }
        
        if(obj instanceof LogicalDrive) {
            ((LogicalDrive)obj).partitionData = data;
            if(supportPartitionName()) {
                ((LogicalDrive)obj).partitionName = dataName;
            }
        }
        else if(obj instanceof LogicalVolume) {
            ((LogicalVolume)obj).partitionData = data;
            if(supportPartitionName()) {
                ((LogicalVolume)obj).partitionName = dataName;
            }
        }
    }

   /**
    * Partition Data Attribute Get (Mode Flag Get)
    *
    * @param ldmID long
    * @return int
    * @throws AgentException
    * @throws EIException
    */
   public synchronized int getPartitionAttributeFlags(long ldmID) throws AgentException, EIException {
      byte[] response = new byte[16];
      agent.ndPassThrough(cmd.getPartitionAllData(ldmID), response, deviceID);

      chkStatus(response);
      // Returns byte 12 of the all-partitions reply as a single flag value.
      return Tool.getInt(response, 12,1);
   }
   
   /**
    * Partition Data Attribute Get (1 when bit 0x20 is set, otherwise 0)
    *
    * @param ldmID long
    * @param partCount int
    * @return int[]
    * @throws AgentException
    * @throws EIException
    */
   public synchronized int[] getPartitionAttributeIdx(long ldmID, int partCount) throws AgentException, EIException {
      byte[] response = new byte[16];

      int[] rs = new int[partCount];
      // The response buffer is reused for each partition; a failed status throws and discards
      // results already gathered.
      for(int i=0; i<partCount; i++) {
         agent.ndPassThrough(cmd.getDataServicePartitionIdx(ldmID, i), response, deviceID);
         chkStatus(response);
         int partDataAttribute = Tool.getInt(response, 12,1);
         // Only bit 0x20 of byte 12 counts: 0x24 gives 1, 0x04 gives 0.
         if((partDataAttribute & 0x20) == 0x20) {
            rs[i] = 1;
         }
         else {
            rs[i] = 0;
         }
      }
      return rs;
   }

   /**
    * Partition Data Attribute Get (Mode Flag Get)
    *
    * @param ldmID long
    * @param partCount int
    * @return int[]
    * @throws AgentException
    * @throws EIException
    */
   public synchronized int[] getPartitionAttributeFlags(long ldmID, int partCount) throws AgentException, EIException {
      byte[] response = new byte[16];

      int[] rs = new int[partCount];
      for(int i=0; i<partCount; i++) {
         agent.ndPassThrough(cmd.getDataServicePartitionIdx(ldmID, i), response, deviceID);
         chkStatus(response);
         int partDataAttribute = Tool.getInt(response, 12,1);
         rs[i] = partDataAttribute;
      }
      return rs;
   }

   /**
    * Partition Tag Get
    *
    * @param ldmID long
    * @param partCount int
    * @return int
    * @throws AgentException
    * @throws EIException
    */
   public synchronized int getPartitionTag(long ldmID, int partCount) throws AgentException, EIException {
      byte[] response = new byte[16];
      agent.ndPassThrough(cmd.getDataServicePartitionIdx(ldmID, partCount), response, deviceID);
      chkStatus(response);
      // The tag is byte 14 of the per-partition reply, the same byte the batch path reads.
      return Tool.getInt(response, 14,1);
   }

   /**
    * Partition Tag Get
    *
    * @param ldmID long
    * @param partCount int
    * @return int[]
    * @throws AgentException
    * @throws EIException
    */
   public synchronized int[] getPartitionTags(long ldmID, int partCount) throws AgentException, EIException {
      byte[] response = new byte[16];

      int[] rs = new int[partCount];
      for(int i=0; i<partCount; i++) {
         agent.ndPassThrough(cmd.getDataServicePartitionIdx(ldmID, i), response, deviceID);
         chkStatus(response);
         int partDataTag = Tool.getInt(response, 14,1);
         rs[i] = partDataTag;
      }
      return rs;
   }

    /**
     * 파티션 생성
     *
     * @param volumeID long
     * @param pList ArrayList
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setPartition(long volumeID, ArrayList pList) throws AgentException, EIException {
        byte[] out = new byte[8];

        // The payload is 16 bytes per partition; an empty list sends an empty payload.
        byte[] data = new byte[16*(pList.size())];

        int pivot = 0;
        int index = 0;
        for(Vector pd : (ArrayList<Vector>) pList) {
            Long[] tmpDat = new Long[pd.size()];
            tmpDat[0]=(Long)pd.get(0);
            tmpDat[1]=(Long)pd.get(1);
            // Values are scaled by 2048 before sending, the inverse of the >> 11 on reads: {2, 5}
            // becomes 4096 and 10240. Each Vector must hold at least two Long values; entry i goes
            // at bytes 16*i.
            Tool.setValue(data, tmpDat[0].longValue()<<11, pivot + (16*index), 8);
            Tool.setValue(data, tmpDat[1].longValue()<<11, pivot + 8 + (16*index), 8);
            index++;
        }

        agent.ndPassThrough(cmd.setPartitionData(volumeID, data), out, deviceID);
        chkStatus(out);
    }

   /**
    * Partition Name Set
    * @param volumeID long
    * @param partCount int
    * @param partName String
    * @throws AgentException
    * @throws EIException
    */
   public synchronized void setPartition(long volumeID, int partCount, String partName) throws AgentException, EIException {
      byte[] out = new byte[8];
   
      agent.ndPassThrough(cmd.setPartitionData(volumeID, partCount, partName), out, deviceID);
      chkStatus(out);
   }

    /**
     * Disk에 Reserve Space 설정
     *
     * @param mlcn int
     * @param scsiID int
     * @param lun int
     * @param newReserveSize int
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setDiskReserveSpace(int mlcn, int scsiID, int lun, int newReserveSize) throws AgentException,EIException {
        byte[] out = new byte[8];
        //Set Reserved Space
        byte[] payload = new byte[12];
        Tool.setValue(payload,0x12,0x0,0x04); // SubCommand Code
        Tool.setValue(payload,0x00,0x04,0x04); // Reserved

        Tool.setValue(payload,newReserveSize,0x08,0x04); //Reserved Space-New Value

        agent.ndPassThrough(cmd.setDisk(mlcn, scsiID, lun, payload), out, deviceID);
        chkStatus(out);
    }

    /**
     * 일반 디스크 Copy & Replace
     *
     * @param sMlcn int
     * @param sScsiID int
     * @param sLun int
     * @param dMlcn int
     * @param dScsiID int
     * @param dLun int
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setDiskCopyAndReplace(int sMlcn, int sScsiID, int sLun, int dMlcn, int dScsiID, int dLun) throws AgentException,EIException {
        // Layout: byte 0 is the mode (3 here, 0x81 in the abort call), the source disk sits at
        // bytes 4-6 and the target disk at bytes 8-10; both calls go through the same rebuild
        // command with 0.
        byte[] out = new byte[8];

        // Set Disk Copy & Replace
        byte[] payload = new byte[12];
        // Original Disk
        Tool.setValue(payload,3,0,1);
        Tool.setValue(payload,0x00,1,3);
        Tool.setValue(payload,sMlcn,4,1);//MLCN
        Tool.setValue(payload,sScsiID,5,1);//SCSI ID
        Tool.setValue(payload,sLun,6,1);//LUN
        Tool.setValue(payload,0x00,7,1);// Reserved
        // Target Disk
        Tool.setValue(payload,dMlcn,8,1);//MLCN
        Tool.setValue(payload,dScsiID,9,1);//SCSI ID
        Tool.setValue(payload,dLun,10,1);//LUN
        Tool.setValue(payload,0x00,11,1);//Reserved

        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0,payload), out, deviceID);
        chkStatus(out);
    }

    /**
     * Disk Copy & Replace 취소
     *
     * @param sMlcn int
     * @param sScsiID int
     * @param sLun int
     * @param dMlcn int
     * @param dScsiID int
     * @param dLun int
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setDiskCopyAndReplaceAbort(int sMlcn, int sScsiID, int sLun, int dMlcn, int dScsiID, int dLun) throws AgentException,EIException {
        byte[] out = new byte[8];
        // Abort Disk Copy & Replace
        byte[] payload = new byte[12];
        // Original Disk
        Tool.setValue(payload,0x81,0,1);//Mode
        Tool.setValue(payload,0x00,1,3);
        Tool.setValue(payload,sMlcn,4,1);//MLCN
        Tool.setValue(payload,sScsiID,5,1);//SCSI ID
        Tool.setValue(payload,sLun,6,1);//LUN
        Tool.setValue(payload,0x00,7,1);// Reserved
        // Target Disk
        Tool.setValue(payload,dMlcn,8,1);//MLCN
        Tool.setValue(payload,dScsiID,9,1);//SCSI ID
        Tool.setValue(payload,dLun,10,1);//LUN
        Tool.setValue(payload,0x00,11,1);//Reserved

        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0,payload), out, deviceID);
        chkStatus(out);
    }


    /**
     * @param cloneFlagStop boolean
     * @param sMlcn int
     * @param sScsiID int
     * @param sLun int
     * @param reserved1 int
     * @param reserved2 int
     * @param reserved3 int
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void setDiskClone(boolean cloneFlagStop, int sMlcn, int sScsiID, int sLun, int reserved1, int reserved2, int reserved3) throws AgentException,EIException {
       byte[] out = new byte[8];

       // Byte 0 chooses start (0) or stop (1); the source disk sits at bytes 4-6 and bytes 12-14
       // stay zero.
       byte[] payload = new byte[15];
       // 0 mode(0x00 or 0x01)
       if(cloneFlagStop)
           Tool.setValue(payload,1,0,1); //clone stop
       else
           Tool.setValue(payload,0,0,1); //clone start

       Tool.setValue(payload,0,1,3); //Reserved

       Tool.setValue(payload,sMlcn,4,1); //MLCN
       Tool.setValue(payload,sScsiID,5,1); //SCSI ID
       Tool.setValue(payload,sLun,6,1); //LUN
       Tool.setValue(payload,0,7,1); //Reserved

       Tool.setValue(payload,-1,8,1); //Reserved
       Tool.setValue(payload,0,9,3); //Reserved

       agent.ndPassThrough(cmd.setLogicalDiskRebuild(0,payload), out, deviceID);
       chkStatus(out);
   }
}
