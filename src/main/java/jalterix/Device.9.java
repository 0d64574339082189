package jalterix;
import jalterix.data.DataManager;
import jalterix.data.PAGE00;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.message.CreateEICmd;
import java.util.HashMap;
import java.util.Vector;
import tool.Tool;

/**
 * One controller, addressed by deviceID. Each command is built by cmd and sent through
 * agent.ndPassThrough, and the reply lands in buffer with opcode, status and detail as 2-byte
 * words at offsets 2, 4 and 6. Synchronized methods keep two such commands on the same Device from
 * running at once.
 */
public class Device implements Cloneable {

    Agent agent;
    public DataManager dataManager = new DataManager();
    public int deviceID;
    CreateEICmd cmd;
    
    /**
     * Set only by a successful getTime, so isSupportDateTime is false until then.
     */
    private boolean supportDateTime = false;
    
    boolean bSupportBatchEICmd = false;

    
    // Replace and clone a disk.
    public synchronized void setReplaceClone(int SourceID, int TargetID, int SourceSlot, int TargetSlot, int Start, int End) throws AgentException, EIException {
        byte[] buffer = new byte[8];
        // The 12-byte block goes out as a logical disk rebuild. Byte 0 is 128, and bytes 1 to 3, 7
        // and 11 are zero. Each ID, slot, Start and End value takes one byte.
        byte[] data = new byte[12];
        Tool.setValue(data, 128, 0, 1);
        Tool.setValue(data, 0, 1, 3);
        Tool.setValue(data, SourceID, 4, 1);
        Tool.setValue(data, TargetID, 5, 1);
        Tool.setValue(data, SourceSlot, 6, 1);
        Tool.setValue(data, 0, 7, 1);
        Tool.setValue(data, TargetSlot, 8, 1);
        Tool.setValue(data, Start, 9, 1);
        Tool.setValue(data, End, 10, 1);
        Tool.setValue(data, 0, 11, 1);
        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0, data), buffer, this.deviceID);
        chkStatus(buffer);

    }

    public Vector getTime() throws AgentException, EIException {

        Vector v = new Vector();

        byte[] buffer = new byte[28];

        agent.ndPassThrough(cmd.getDateTime(), buffer, this.deviceID);
        chkStatus(buffer);


        // The date is 4 bytes at offset 8, the time 4 bytes at 16 and the day a single byte at 20.
        // As a signed Java byte, a day value above 127 would come out negative.
        Long TimeLong = new Long(Tool.getLong(buffer, 16, 4)); 
        Long DateLong = new Long(Tool.getLong(buffer, 8, 4));
        Integer DayInt = new Integer(buffer[20]);
        
        
        // The Vector holds time, day, date, an order that differs from the read order. Position is
        // the only label, so keep it.
        v.add(TimeLong);
        v.add(DayInt);
        v.add(DateLong);
        
  
        // Reached only when the pass-through and chkStatus return without throwing, so the flag
        // marks a device that has answered this command once.
        supportDateTime = true;
        
        return v;
    }// END getTime().

    public boolean isSupportDateTime() {
        return supportDateTime;
    }// END isSupportDateTime().
    
    
    /**
     * Only clears the flag and sends nothing to the device.
     */
    public void checkSupportBatchEICmd() {
        bSupportBatchEICmd = false;
    }
    
    
    // Batch EI commands are always reported as unsupported.
    public boolean isSupportBatchEICmd() {
        if (bSupportBatchEICmd == true) {
        }
        return false;
    }
    
    
    public synchronized void setDateTime(byte[] data) throws AgentException, EIException {

        byte[] buffer = new byte[8];
                agent.ndPassThrough(cmd.setDateTime(data), buffer,
                                        this.deviceID);
                chkStatus(buffer);
        
    }// END setDateTime().

    public synchronized void miscMuteBeeper() throws AgentException, EIException{
        
        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscMuteBeeper(), buffer, this.deviceID);
        
        chkStatus(buffer);
        
    }

    public synchronized void miscFlushCache(int iType)
    throws AgentException, EIException {

        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscFlushCache(iType), buffer, this.deviceID);
        
        chkStatus(buffer);
    }// END miscFlushCache().

    public synchronized int miscResetShutdownController(int iType)
    throws AgentException, EIException {

        byte[] buffer = new byte[8];

        // Type 3 first probes readiness with command 4. Status 1 or 2 throws at once, status 3
        // returns 3 without sending the reset, and any other status lets the reset go ahead.
        if (iType == 3) {
            // Test this device is ready or NOT.
            agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(4), buffer,
                                this.deviceID);
            int Opcode  = Tool.getInt(buffer, 2, 2);
            int Status  = Tool.getInt(buffer, 4, 2);
            int Detail  = Tool.getInt(buffer, 6, 2);
            if (Status == 1 || Status == 2) {
                throw new EIException(Status, Detail, Opcode);
            } else if (Status == 3) {
                return Status;
            }
            
            
            agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(iType), buffer,
                                this.deviceID);
            Opcode  = Tool.getInt(buffer, 2, 2);
            Status  = Tool.getInt(buffer, 4, 2);
            Detail  = Tool.getInt(buffer, 6, 2);
            if (Status != 0) {
                throw new EIException(Status, Detail, Opcode);
            }
            // Test this device is ready again.
            while (true) {
                // After the reset, readiness is polled with no delay and no limit. Status 1 or 2
                // means keep waiting, 3 means ready and anything else throws, so the normal path
                // returns 3.
                agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(4),
                                    buffer, this.deviceID);
                Opcode  = Tool.getInt(buffer, 2, 2);
                Status  = Tool.getInt(buffer, 4, 2);
                Detail  = Tool.getInt(buffer, 6, 2);
                if (Status == 1 || Status == 2) {
                    continue;
                } else if (Status == 3) {
                    break;
                } else {
                    throw new EIException(Status, Detail, Opcode);
                }
            }// END while().
        } else if (iType == 2) {
            // Test this device is ready or NOT.
            agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(4),
                                buffer, this.deviceID);
            // Type 2 is stricter than type 3: only status 0 from the probe lets the reset go
            // ahead. Status 1 or 2 throws, and any other value, 3 included, is returned without
            // resetting.
            int Opcode  = Tool.getInt(buffer, 2, 2);
            int Status  = Tool.getInt(buffer, 4, 2);
            int Detail  = Tool.getInt(buffer, 6, 2);
            if (Status == 1 || Status == 2) {
                throw new EIException(Status, Detail, Opcode);
            } else if (Status != 0) {
                return Status;
            }
            
            
            // Now the device is ready.
            agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(iType), buffer,
                                this.deviceID);
            Opcode  = Tool.getInt(buffer, 2, 2);
            Status  = Tool.getInt(buffer, 4, 2);
            Detail  = Tool.getInt(buffer, 6, 2);
            if (Status != 0) {
                throw new EIException(Status, Detail, Opcode);
            }
            
            
            // Test this device is ready again.
            while (true) {
                // Same wait as for type 3: repeat on 1 or 2, stop on 3, throw on anything else.
                agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(4),
                                    buffer, this.deviceID);
                Opcode  = Tool.getInt(buffer, 2, 2);
                Status  = Tool.getInt(buffer, 4, 2);
                Detail  = Tool.getInt(buffer, 6, 2);
                if (Status == 1 || Status == 2) {
                    continue;
                } else if (Status == 3) {
                    break;
                } else {
                    throw new EIException(Status, Detail, Opcode);
                }
            }// END while loop.
        } else {
            // Other types are sent once with no probe, no wait and no chkStatus, and the raw
            // status word is the return value.
            agent.ndPassThrough(cmd.miscResetCtlrOrEngageFirmware(iType),
                                buffer, deviceID);
        }
        
        // Reads the status word of whichever reply came in last.
        return Tool.getInt(buffer, 4, 2);// Get this device status.
    }// END miscResetShutdownController().

    
    public synchronized void miscRestoreFactoryDefault(int iType)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscRestoreFactoryDefault(iType), buffer, this.deviceID);
        chkStatus(buffer);
        return;
    }// END miscRestoreFactoryDefault().
    
    
    /**
     * Sends the same request as miscGetControllerRawData but returns only the length field.
     */
    public synchronized int miscGetControllerRawDataLength(int iSize)
    throws AgentException, EIException {
        // The reply has a 20-byte header and the payload length as a 4-byte value at offset 16.
        byte[] buffer = new byte[20 + iSize];
        int iLength = 0;
        
        agent.ndPassThrough(cmd.miscGetControllerRawData(iSize), buffer, this.deviceID);
        chkStatus(buffer);
        
        iLength = Tool.getInt(buffer, 16, 4);
        return iLength;
    }// END miscGetControllerRawDataLength().
    
    
     public synchronized byte[] miscGetControllerRawData(int iSize)
    throws AgentException, EIException {
        byte[] buffer = new byte[20 + iSize];
        
        agent.ndPassThrough(cmd.miscGetControllerRawData(iSize), buffer, this.deviceID);
        chkStatus(buffer);
        
        // The copy length comes from the reply, not from iSize.
        int iLength = Tool.getInt(buffer, 16, 4);
        byte[] bReturn = new byte[iLength];
        bReturn = Tool.getByte(buffer, 20, iLength);
        return bReturn;
    }// END miscGetControllerRawData().
  
    
    public synchronized int[] miscGetDataServiceLicenseRemainingDays()
    throws AgentException, EIException {
        
        byte[] buffer = new byte[8];
        int[] returnValue = new int[2];
        
        // No chkStatus here: the result is the status word at 4 and the detail word at 6, left for
        // the caller to judge. The same holds for the other license and firmware record methods
        // that return two ints.
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(17), buffer, this.deviceID);
        
        returnValue[0]  = Tool.getInt(buffer, 4, 2);
        returnValue[1]  = Tool.getInt(buffer, 6, 2);
        
        return returnValue;
    }

  
    public synchronized int[] miscGetMPIOLicenseRemainingDays()
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        int[] returnValue = new int[2];
        
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(18), buffer, this.deviceID);
        
        returnValue[0]  = Tool.getInt(buffer, 4, 2);
        returnValue[1]  = Tool.getInt(buffer, 6, 2);
        
        return returnValue;
    }
    
  
    public synchronized int[] miscGetVolCopyLicenseRemainingDays()
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        int[] returnValue = new int[2];
        
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(19), buffer, this.deviceID);
        
        returnValue[0]  = Tool.getInt(buffer, 4, 2);
        returnValue[1]  = Tool.getInt(buffer, 6, 2);
        
        return returnValue;
    }
    
    
    public synchronized int[] miscGetMPIOLicenseInfo_1()
    throws AgentException, EIException {
        byte[] buffer = new byte[20];
        int[] returnValue = new int[3];
        
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(18), buffer, this.deviceID);
        chkStatus(buffer);
        
        returnValue[0]  = Tool.getInt(buffer,  4, 2);
        returnValue[1]  = Tool.getInt(buffer,  6, 2);
        // The third value is the single byte at offset 16 of the 20-byte reply.
        returnValue[2]  = Tool.getInt(buffer, 16, 1);
        
        return returnValue;
    }
 
    
    public synchronized int[] miscGetMPIOLicenseInfo()
    throws AgentException, EIException {
        byte[] buffer = new byte[32];
        int[] returnValue = new int[2];
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(18), buffer, this.deviceID);
        chkStatus(buffer);
        // The remaining days of this key.
        returnValue[0]  = Tool.getInt(buffer,  12, 4);
        // To check if this key is valid or NOT (bit0).
        returnValue[1]  = Tool.getInt(buffer, 16, 4);
        // Only bit 0 is kept, so returnValue[1] is 0 or 1.
        returnValue[1] = returnValue[1] & 0x00000001;
        return returnValue;
    }
  
    
    
    public synchronized int[] miscGetOfficialLicenseInfo()
    throws AgentException, EIException {
        byte[] buffer = new byte[32];
        int[] returnValue = new int[5];
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(0), buffer, this.deviceID);
        chkStatus(buffer);
        // The remaining days of this key.
        returnValue[0]  = Tool.getInt(buffer, 16, 2);
        // To check if this key is valid or NOT.
        returnValue[1] = Tool.getInt(buffer, 20, 2);
        // In the word at offset 20, bit 0 is the valid flag and bit 1 the activated flag. A word
        // of 0x0003 gives 1 and 1, and 0x0002 gives 0 and 1.
        returnValue[1] = returnValue[1] & 0x0001;
        // To check if this key was activated or NOT.
        returnValue[2] = Tool.getInt(buffer, 20, 2);
        returnValue[2] = (returnValue[2] & 0x0002) >> 1;
        // The number of MPIO drivers.
        returnValue[3]  = Tool.getInt(buffer, 22, 2);
        // The number of RAID Advisors.
        returnValue[4]  = Tool.getInt(buffer, 24, 2);
        return returnValue;
    }
    
    
    public synchronized int[] miscGetTrialLicenseInfo()
    throws AgentException, EIException {
        byte[] buffer = new byte[32];
        int[] returnValue = new int[4];
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(1), buffer, this.deviceID);
        chkStatus(buffer);
        // The remaining days of this key.
        returnValue[0]  = Tool.getInt(buffer, 16, 2);
        // To check if this key is valid or NOT.
        returnValue[1] = Tool.getInt(buffer, 20, 2);
        // Same flag word as the official key: bit 0 valid, bit 1 activated.
        returnValue[1] = returnValue[1] & 0x0001;
        // To check if this key was activated or NOT.
        returnValue[2] = Tool.getInt(buffer, 20, 2);
        returnValue[2] = (returnValue[2] & 0x0002) >> 1;
        // Retrieve the maximum disk capacity.
        returnValue[3]  = Tool.getInt(buffer, 22, 2);
        return returnValue;
    }
    
    
    public synchronized int[] miscDownloadLicense(int iType)
    throws AgentException, EIException {
        byte[]  buffer = new byte[8];
        int[] returnValue = new int[2];
        
        agent.ndPassThrough(cmd.miscDownloadLicenseKey(iType),
                            buffer, this.deviceID);
        returnValue[0] = Tool.getInt(buffer, 4, 2);
        returnValue[1] = Tool.getInt(buffer, 6, 2);
        return returnValue;
    }
    
    //misc download license.
    public synchronized int[] miscDownloadLicense(byte[] data, int iSize)
    throws AgentException, EIException {
        byte[]  buffer = new byte[8];
        int[] returnValue = new int[2];
        agent.ndPassThrough(cmd.miscDownloadLicenseKeyRecord(data, iSize),
                            buffer, this.deviceID);
        returnValue[0] = Tool.getInt(buffer, 4, 2);
        returnValue[1] = Tool.getInt(buffer, 6, 2);
        return returnValue;
    }// END miscDownloadLicense().
  
    
    public synchronized int[] miscActivateLicense()
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        int[] returnValue = new int[2];
        
        agent.ndPassThrough(cmd.miscActivateLicenseKey(), buffer,
                            this.deviceID);
        returnValue[0] = Tool.getInt(buffer, 4, 2);
        returnValue[1] = Tool.getInt(buffer, 6, 2);
        return returnValue;
    }// END miscActivateLicense().
    
    
    // Trial key activation.
    public synchronized int[] miscActivateLTrail()
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        int[] returnValue = new int[2];
        
        agent.ndPassThrough(cmd.miscActivateTrialKey(), buffer,
                            this.deviceID);
        returnValue[0] = Tool.getInt(buffer, 4, 2);
        returnValue[1] = Tool.getInt(buffer, 6, 2);
        return returnValue;
    }// END miscActivateLTrail().
    
    
    public synchronized int[] miscRemoveTrail()
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        int[] returnValue = new int[2];
        
        agent.ndPassThrough(cmd.miscRemoveTrialKey(), buffer,
                            this.deviceID);
        returnValue[0] = Tool.getInt(buffer, 4, 2);
        returnValue[1] = Tool.getInt(buffer, 6, 2);
        return returnValue;
    }// END miscRemoveTrail().
    
    
    public synchronized int[] miscDownloadFirmwareFirstRecord(int iWhere, int iType, int iSize)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        
        agent.ndPassThrough(
            cmd.miscDownloadFirmwareFirstRecord(iWhere, iType, iSize), buffer, this.deviceID);
        return new int[] {Tool.getInt(buffer, 4, 2), Tool.getInt(buffer, 6, 2)};
    }// END miscDownloadFirmwareFirstRecord().
    
    
    public synchronized int[] miscDownloadFirmwareSubsequentRecord(byte[] bData, int iSize, int iType)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscDownloadFirmwareSubsequentRecord(bData, iSize, iType), buffer, this.deviceID);
        return new int[] {Tool.getInt(buffer, 4, 2), Tool.getInt(buffer, 6, 2)};
    }// END miscDownloadFirmwareSubsequentRecord().
    
    
    public synchronized void miscInitDownloadCfgData(int iSize)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscInitDownloadCfgData(iSize),
                            buffer, this.deviceID);
        chkStatus(buffer);
        return;
    }// END miscInitDownloadCfgData().
    
    
    public synchronized int[] miscDownloadCfgDataRecord(byte[] bData,
    int iSize, int iWriteType)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscDownloadCfgDataRecord(bData, iSize, iWriteType),
                            buffer, this.deviceID);
        
        int[] returnValue = new int[2];
        returnValue[0] = Tool.getInt(buffer, 4, 2);
        returnValue[1] = Tool.getInt(buffer, 6, 2);
        

        // Detail 1 requires a controller reset.
        if (returnValue[1] == 1) {
            miscResetShutdownController(1);
        } else if (returnValue[1] != 1) {
            chkStatus(buffer);
        }
        
        return returnValue;
    }// END miscDownloadCfgDataRecord().
    
    
    public synchronized int miscInitUploadCfgData()
    throws AgentException, EIException {
        byte[] buffer = new byte[16];
        int returnValue = 0;
        agent.ndPassThrough(cmd.miscInitUploadCfgData(), buffer,
                            this.deviceID);
        chkStatus(buffer);
        // Total size of the configuration data, 4 bytes at offset 12.
        returnValue = Tool.getInt(buffer, 12, 4);
        return returnValue;
    }// END miscInitUploadCfgData().
    
    
    public synchronized byte[] miscGetUploadCfgDataRecord(int iLength, int iRead)
    throws AgentException, EIException {
        byte[] buffer = new byte[iLength + 16];
        byte[] bReturn = null;
        agent.ndPassThrough(cmd.miscGetUploadCfgDataRecord(iLength, iRead), buffer,
                            this.deviceID);
        chkStatus(buffer);
        
        // The record length is a 2-byte value at offset 10 and replaces the iLength argument. Data
        // starts after the 16-byte header.
        iLength = Tool.getInt(buffer, 10, 2);
        bReturn = new byte[iLength];
        bReturn = Tool.getByte(buffer, 16, iLength);
        return bReturn;
    }// END miscGetUploadCfgDataRecord().
    
    
    public synchronized int[] miscSaveRestoreCfgData(int Opcode,
    boolean bImported,int iSize)
    throws AgentException, EIException {
        byte[] buffer = new byte[16];
        int[] returnValue = new int[2];
        agent.ndPassThrough(cmd.miscSaveRestoreCfgData(Opcode, bImported, iSize),
                            buffer, this.deviceID);
        int Status = Tool.getInt(buffer, 4, 2);
        int Detail = Tool.getInt(buffer, 6, 2);
        
        returnValue[0] = Status;
        returnValue[1] = Detail;
        // Since Status must already be 0, this comes down to status 0 with a detail other than 1,
        // and only then is the poll command sent. Any other first reply is returned as it stands.
        if (Status == 0 && (Status != 0 || Detail != 1)) {
            // Run poll status command.
            while (true) {
                agent.ndPassThrough(cmd.miscSaveRestoreCfgDataPollStatus(),
                                    buffer, this.deviceID);
                Status = Tool.getInt(buffer, 4, 2);
                Detail = Tool.getInt(buffer, 6, 2);
                if (Status == 0 && Detail == 1) {
                    continue;
                }
                returnValue[0] = Status;
                returnValue[1] = Detail;
                break;
            }// END while loop.
        }
        return returnValue;
    }// END miscSaveRestoreCfgData().
    
    
    public synchronized int miscGetSnOrMcOrFruId(int iType, int iWhatData)
    throws AgentException, EIException {
        byte[] buffer = new byte[16];
        int returnValue = 0;
        agent.ndPassThrough(cmd.miscGetSnOrMcOrFruId(iType, iWhatData),
                            buffer, this.deviceID);
        chkStatus(buffer);
        // The requested value is 4 bytes at offset 12.
        returnValue = Tool.getInt(buffer, 12, 4);
        return returnValue;
    }// END miscGetSnOrMcOrFruId().
    

    public synchronized HashMap miscUploadSnOrMcOrFruId(int iType, int ArrayMem, int Port,
    int TargetSn, int Size)
    throws AgentException, EIException {
        // The payload starts at byte 16, so Size must cover everything the chosen type returns,
        // length fields included.
        byte[] buffer = new byte[16 + Size];
        agent.ndPassThrough(cmd.miscUploadSnOrMcOrFruId(iType, ArrayMem, Port, TargetSn),
                            buffer, this.deviceID);
        chkStatus(buffer);
        
        int iSn = 0;
        byte[] bMc = null;
        byte[] bFru = null;
        // The type decides which of Sn, Mc and Fru are in the reply. An Sn is 4 bytes, Mc carries
        // a 1-byte length prefix and Fru a 4-byte one.
        switch (iType) {
            case 1:
                iSn  = Tool.getInt(buffer, 16, 4);
                break;
            case 2: {
                    bMc = new byte[Tool.getInt(buffer, 16, 1)];
                    bMc = Tool.getByte(buffer, 17, Tool.getInt(buffer, 16, 1));
                }
                // touch Mc
                break;
            case 3: {
                    iSn = Tool.getInt(buffer, 16, 4);// touch Sn.
                    bMc = new byte[Tool.getInt(buffer, 20, 1)];
                    bMc = Tool.getByte(buffer, 21, Tool.getInt(buffer, 20, 1));
                }
                // touch Mc.
                break;
            case 4: {
                    bFru = new byte[Tool.getInt(buffer, 16, 4)];
                    bFru = Tool.getByte(buffer, 20, Tool.getInt(buffer, 16, 4));
                }
                // touch Fru.
                break;
            case 5: {
                    iSn = Tool.getInt(buffer, 16, 4);// touch Sn.
                    bFru = new byte[Tool.getInt(buffer, 20, 4)];
                    bFru = Tool.getByte(buffer, 24, Tool.getInt(buffer, 20, 4));
                }
                // touch Fru.
                break;
            case 6: {
                    bMc = new byte[Tool.getInt(buffer, 16, 1)];
                    bMc = Tool.getByte(buffer, 17, Tool.getInt(buffer, 16, 1));

                    // Fru follows Mc directly: its 4-byte length comes right after the Mc bytes
                    // and its data after that. With an Mc length of 5, Mc fills bytes 17 to 21,
                    // the Fru length is bytes 22 to 25, and Fru data starts at 26.
                    bFru = new byte[Tool.getInt(buffer, 17 + Tool
                            .getInt(buffer, 16, 1), 4)];
                    bFru = Tool.getByte(buffer, 17 + Tool.getInt(buffer, 16, 1) + 4,
                                        Tool.getInt(buffer,
                                                    17 + Tool.getInt(buffer, 16, 1), 4));
                }
                // touch Mc and Fru
                break;
            case 7: {
                    iSn = Tool.getInt(buffer, 16, 4);// touch Sn
                    bMc = new byte[Tool.getInt(buffer, 20, 1)];
                    bMc = Tool.getByte(buffer, 21, Tool.getInt(buffer, 20, 1));

                    // Same layout shifted by the 4-byte Sn at 16. With an Mc length of 3, Mc fills
                    // bytes 21 to 23, the Fru length is bytes 24 to 27, and Fru data starts at 28.
                    bFru = new byte[Tool.getInt(buffer, 21 + Tool
                            .getInt(buffer, 20, 1), 4)];
                    bFru = Tool.getByte(buffer, 21 + Tool.getInt(buffer, 20, 1) + 4,
                                        Tool.getInt(buffer,
                                                    21 + Tool.getInt(buffer, 20, 1), 4));
                }
                // touch Mc and Fru
                break;
            default:
                break;
        }
        
        // Keys 0, 1 and 2 hold Sn, Mc and Fru. Parts the type does not return stay 0 or null, so
        // an unknown type yields 0, null, null.
        HashMap hm = new HashMap();
        hm.put(new Integer(0), new Integer(iSn));
        hm.put(new Integer(1), bMc);
        hm.put(new Integer(2), bFru);
        return hm;
    }// END miscUploadSnOrMcOrFruId().
    
    
    public synchronized byte[] miscUploadSimpleCoreDumpData(int iType, int iSize,
    int iOffset)
    throws AgentException, EIException {
        byte[] buffer = new byte[20 + iSize];
        byte[] bReturn = null;
        agent.ndPassThrough(
            cmd.miscUploadSimpleCoreDumpData(iType, iSize, iOffset), buffer,
            this.deviceID);
        chkStatus(buffer);
        
        // Exactly iSize bytes are copied from offset 20, whatever length the reply reports.
        bReturn = Tool.getByte(buffer, 20, iSize);
        return bReturn;
    }// END miscUploadSimpleCoreDumpData().
    
    
    public synchronized void miscDownloadSnOrMcOrFruId(int iType, int iWhatData)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        agent.ndPassThrough(cmd.miscDownloadSnOrMcOrFruId(iType, iWhatData),
                            buffer, this.deviceID);
        chkStatus(buffer);
        return;
    }// END miscDownloadSnOrMcOrFruId().
    
    
    public synchronized void miscDownloadSnOrMcOrFruId(int iType, int ArrayMem,
    int Port, int TargetSn, byte[] Mc, byte[] Fru)
    throws AgentException, EIException {
        byte[] buffer = new byte[8];
        agent.ndPassThrough(
            cmd
            .miscDownloadSnOrMcOrFruId(iType, ArrayMem, Port, TargetSn, Mc, Fru),
                buffer, this.deviceID);
        chkStatus(buffer);
        return;
    }// END miscDownloadSnOrMcOrFruId().
    
    
    public String getModelName() {
        PAGE18 page18 = (PAGE18)this.dataManager.
            getEIObject(2);
        if (page18 != null) {
            return page18.getModelName();
        }
        // When object 2 is absent, an empty name is returned here and in getControllerName.
        return "";
    }

    public String getBoardID() {
        
        // Returned as "-1" when object 1 is absent.
        String name = "-1";
        PAGE00 page0 = (PAGE00) dataManager.getEIObject(1);

        if (page0 != null) {
            name = page0.getBoardID();
        }

        return name;
    }
    
    public String getControllerName() {
        PAGE18 page18 = (PAGE18)this.dataManager.
            getEIObject(2);
        if (page18 != null) {
            return page18.getControllerName();
        }
        return "";
    }
    
    public String getLogoName() {
        return ((PAGE18) this.dataManager.
            getEIObject(2)).getLogoName();
    }
    
    public String getUIDName() {
        return ((PAGE18) this.dataManager.
            getEIObject(2)).getUIDName();
    }
    
    public long getUID() {
        return ((PAGE18) this.dataManager.
            getEIObject(2)).getUID();
    }
    
    public String getVendorName() {
        return ((PAGE18) this.dataManager.
            getEIObject(2)).getVendorName();
    }
    
    
    public String getFWVersion() {
        PAGE19 page19 = (PAGE19)this.dataManager.getEIObject(18);
        String sValue = page19.getExFwVersion();
        return sValue;
    }
 
    public boolean getPOSTSupport() {
        return ((PAGE00) this.dataManager.
            getEIObject(1)).getPOST();
    }
    
}// END class Device.java.
