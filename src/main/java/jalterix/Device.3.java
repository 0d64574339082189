package jalterix;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.EIObject;
import jalterix.data.PAGE00;
import jalterix.data.PAGE21;
import jalterix.data.PAGE24;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.HashMap;
import tool.Tool;

/**
 * Per-controller state. Pages and channels parsed from controller responses are cached in
 * dataManager. The loaders are synchronized on the instance so they do not interleave on one
 * device.
 */
public class Device implements Cloneable
{
    public int uid;
    public DataManager dataManager = new DataManager();
    /**
     * The firmware flags pick request forms: 348 selects channel structure 3, and 361 reads page
     * 2/4 with a parameter block.
     */
    public boolean support348FW = false;
    public boolean support361FW = false;
    CreateEICmd cmd;
    /**
     * A value of -1 means no partner serial has been read; it is set by
     * initRedundantContrllerSerialNumber.
     */
    public int redundantSerialNumber = -1;
    public synchronized void initPage00() throws AgentException, EIException{
        int errcount = 5;
        for(int i=0;i<CFG_PAGES.length;i++){
            String classname = "PAGE"+ CFG_PAGES[i][0] + "" + CFG_PAGES[i][1];
            String classpackagesname = "jalterix.data."+ classname;
            // The buffer is 12 bytes longer than the page length, matching the 12-byte offset
            // passed to shiftByte below.
            byte[] data = new byte[CFG_PAGES[i][2] + 12];
            // Only the 0/0 entry is read, and the method returns as soon as that page is stored.
            if(CFG_PAGES[i][0]!=0||CFG_PAGES[i][1]!=0)continue;
            // retries on failure; only agent and EI errors count against the limit
            while(true)
            try{
                getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                EIObject page
                    = (EIObject)getClass().getClassLoader().loadClass(classpackagesname).newInstance();
                page.source = Tool.shiftByte(data, 12);
                page.setDevice(this);
                // Example: page 0/0 loads class jalterix.data.PAGE00 and is stored under the
                // int held in the static field EIObject.PAGE00.
                dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                        page);
                return;
            }catch (Exception ex){
                if(ex instanceof AgentException){
                    // errcount-- - 0 compares the value before the decrement, so starting at 5 the
                    // sixth counted failure rethrows and each earlier one resends the same
                    // request.
                    if(errcount---0<=0)
                        throw (AgentException)ex;
                }else
                if(ex instanceof EIException){
                    if(errcount---0<=0)
                        throw (EIException)ex;
                }
            }
        }
    }
    public synchronized void initRedundantContrllerSerialNumber() throws AgentException, EIException{
        int errcount = 3;
        String classname, classpackagesname;
        byte[] data;
        // Nothing is read when redundancy is off, and the previous serial is kept.
        if(!isRedundantEnabled())return;
        PeripheralDevice pdstatus = getPeripheralDeviceStatus();
        int redundantStatus = pdstatus.getRedundantStatus();
        // Any redundant status other than 17 or 18 resets the serial to -1 without reading
        // anything.
        if(redundantStatus!=17&&
           redundantStatus!=18){
               redundantSerialNumber = -1;
               return;
           }
        for(int i=0;i<CFG_PAGES.length;i++){
            classname = "PAGE"+ CFG_PAGES[i][0] + "" + CFG_PAGES[i][1];
            classpackagesname = "jalterix.data."+ classname;
            data = new byte[CFG_PAGES[i][2] + 12];
            if(CFG_PAGES[i][0]!=0||CFG_PAGES[i][1]!=0)continue;
            while(true)
            try{
              getRedundantControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
              // The partner serial is the 4-byte value at raw offset 28, which is offset 16 of the
              // page after the 12-byte prefix.
              redundantSerialNumber = Tool.getInt(data, 28, 4);
              return;
            }catch (Exception ex){
                // The post-decrement test works as in initPage00: starting at 3, the fourth
                // failure gives up silently and leaves redundantSerialNumber unchanged.
                if(errcount---0<=0)
                    return;
            }
        }
    }
    public synchronized void initControllerPagesData() throws AgentException, EIException{
        String classname, classpackagesname;
        int i,j;
        byte[] data;
        // Batch mode sends every page request in one call, while the fallback reads the pages one
        // at a time.
        if(isSupportBatchEICmd()){
            int cmdcounts = 0;
            EIObject page;
            for(i=0;i<CFG_PAGES.length;i++){
                // This counting pass must match the fill pass below one for one. Page 2/1 takes
                // two slots (parameter byte 0, then 1), page 2/4 on 361 firmware takes one slot
                // with a parameter block, and every other page takes one plain slot. For example,
                // three entries including 2/1 give 4 commands.
                if(support361FW&& CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==4){
                    cmdcounts++;
                }else
                if(CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==1){
                    cmdcounts+=2;
                }else{
                    cmdcounts++;
                }
            }
            byte[][] cmds = new byte[cmdcounts][];
            int cmdsi = 0;
            for(i=0;i<CFG_PAGES.length;i++){
                if(support361FW&& CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==4){
                    data = new byte[4];
                    data[0] = 0;
                    cmds[cmdsi] = cmd.getControllerConfig(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                    cmdsi++;
                }else
                if(CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==1){
                    for(j=0;j<2;j++){
                        data = new byte[4];
                        data[0] = (byte)j;
                        cmds[cmdsi] = cmd.getControllerConfig(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                        cmdsi++;
                    }
                }else{
                    cmds[cmdsi] = cmd.getControllerConfig(CFG_PAGES[i][0], CFG_PAGES[i][1]);
                    cmdsi++;
                }
            }
            // Results are indexed in command order, so the parse loop below must advance cmdsi by
            // the same per-page slot counts.
            byte[][] res = executeBatchEICmd(cmds);
            cmdsi = 0;
            for(i=0;i<CFG_PAGES.length;i++){
                classname = "PAGE"+ CFG_PAGES[i][0] + "" + CFG_PAGES[i][1];
                classpackagesname = "jalterix.data."+ classname;
                if(support361FW && CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==4){
                    try{
                        page = new PAGE24(Tool.shiftByte(res[cmdsi], 12), this);
                        dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                            page);
                    }catch(Exception ex){
                    }
                    cmdsi++;
                }else
                if(CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==1){
                    // Saves the cursor so a failure partway through still advances by exactly two.
                    // For example, with temp at 5, a failure on the first read leaves cmdsi at 5,
                    // and it is reset to 7.
                    int temp = cmdsi;
                    j = 0;
                    try{
                        for(;j<2;j++){
                            if(j==0){
                                page = new PAGE21(Tool.shiftByte(res[cmdsi], 12), this);
                                // The first half of page 2/1 is stored directly under key 3, and
                                // the second result is attached to that same object, so the j==0
                                // add must succeed first.
                                dataManager.addData(3, page);
                            }else{
                                ((PAGE21)dataManager.getEIObject(3)).setSource2(Tool.shiftByte(res[cmdsi], 12));
                            }
                            cmdsi++;
                        }
                    }catch(Exception ex){
                        // Only a failure on the first half is logged. A failing second half leaves
                        // the page stored with its first source only.
                        if(j==0){
                            System.err.println("cannot get page21:"+j);
                            ex.printStackTrace();
                        }
                    }
                    // page 2/1 always takes two result slots
                    if(temp!=cmdsi-2)cmdsi=temp+2;
                }else{
                    try{
                        page
                            = (EIObject)getClass().getClassLoader().loadClass(classpackagesname).newInstance();
                        page.source = Tool.shiftByte(res[cmdsi], 12);
                        page.setDevice(this);
                        dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                            page);
                    }catch(Exception ex){
                        System.err.println("error page no(" +
                                           Integer.toHexString(uid).toUpperCase() +
                                           "): " +
                                           CFG_PAGES[i][0] +
                                           CFG_PAGES[i][1]);
                    }
                    cmdsi++;
                }

            }
        }else{
            EIObject page;
            for(i=0;i<CFG_PAGES.length;i++){
                classname = "PAGE"+ CFG_PAGES[i][0] + "" + CFG_PAGES[i][1];
                classpackagesname = "jalterix.data."+ classname;
                data = new byte[CFG_PAGES[i][2] + 12];
                if(support361FW && CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==4){
                    try{
                        // This page's buffer is 20 bytes over its length, 8 more than the other
                        // pages, yet the page is still taken from offset 12.
                        data = new byte[20+CFG_PAGES[i][2]];
                        byte[] param = new byte[4];
                        param[0] = 0;
                        getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], param,
                                               data);
                        page = new PAGE24(Tool.shiftByte(data, 12),
                                              this);
                        dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                            page);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }else
                if(CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==1){
                    j = 0;
                    try{
                        for(;j<2;j++){
                            byte[] param = new byte[4];
                            param[0] = (byte)j;
                            getControllerConfiguration(CFG_PAGES[i][0],
                                                       CFG_PAGES[i][1],
                                                       param,
                                                       data);
                            if(j==0){
                                page = new PAGE21(Tool.shiftByte(data, 12), this);
                                dataManager.addData(3, page);
                            }else{
                                ((PAGE21)dataManager.getEIObject(3)).setSource2(Tool.shiftByte(data, 12));
                            }
                        }
                    }catch(Exception ex){
                        if(j==0){
                            System.err.println("cannot get page21:"+j);
                            ex.printStackTrace();
                        }
                    }
                }else{
                   // Both the success and failure paths break, so each page gets one attempt. A
                   // failure is logged and leaves that page out of dataManager.
                   while(true)
                   try{
                       getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                       page
                           = (EIObject)getClass().getClassLoader().loadClass(classpackagesname).newInstance();
                       page.source = Tool.shiftByte(data, 12);
                       page.setDevice(this);
                       dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                           page);
                       break;
                   }catch (Exception ex){
                       System.err.println("error page no(" +
                                          Integer.toHexString(uid).toUpperCase() +
                                          "): " +
                                          CFG_PAGES[i][0] +
                                          CFG_PAGES[i][1]);
                       break;
                   }
               }
             }
        }
    }
    /**
     * The parameter shadows the class-wide table, so only the given rows are read. The third
     * column is the payload length. Each page fails independently: errors are logged and the
     * remaining rows still load.
     */
    public synchronized void initControllerPagesData(int[][] CFG_PAGES) throws AgentException, EIException{
        String classname, classpackagesname;
        int i,j;
        byte[] data;
        EIObject page;
        for(i=0;i<CFG_PAGES.length;i++){
            classname = "PAGE"+ CFG_PAGES[i][0] + "" + CFG_PAGES[i][1];
            classpackagesname = "jalterix.data."+ classname;
            data = new byte[CFG_PAGES[i][2] + 12];
            if(support361FW && CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==4){
                try{
                    byte[] param = new byte[4];
                    param[0] = 0;
                    Tool.setValue(param,
                                  0,
                                  1,
                                  3);
                    getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], param,
                                           data);
                    page = new PAGE24(Tool.shiftByte(data, 12),
                                          this);
                    dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                        page);
                }catch(Exception ex){
                        System.err.println("error page no(" +
                                           Integer.toHexString(uid).toUpperCase() +
                                           "): " +
                                           CFG_PAGES[i][0] +
                                           CFG_PAGES[i][1]);
                }
            }else
            if(CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==1){
                j = 0;
                try{
                    for(;j<2;j++){
                        byte[] param = new byte[4];
                        param[0] = (byte)j;
                        getControllerConfiguration(CFG_PAGES[i][0],
                                                   CFG_PAGES[i][1],
                                                   param,
                                                   data);
                        if(j==0){
                            page = new PAGE21(Tool.shiftByte(data, 12), this);
                            dataManager.addData(3, page);
                        }else{
                            ((PAGE21)dataManager.getEIObject(3)).setSource2(Tool.shiftByte(data, 12));
                        }
                    }
                }catch(Exception ex){
                        System.err.println("cannot get page21:"+j);
                }
            }else{
               try{
                   getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                   page
                       = (EIObject)getClass().getClassLoader().loadClass(classpackagesname).newInstance();
                   page.source = Tool.shiftByte(data, 12);
                   page.setDevice(this);
                   dataManager.addData(EIObject.class.getField(classname).getInt(null),
                                       page);
               }catch (Exception ex){
                   System.err.println("error page no(" +
                                      Integer.toHexString(uid).toUpperCase() +
                                      "): " +
                                      CFG_PAGES[i][0] +
                                      CFG_PAGES[i][1]);
               }
           }
         }
    }
    /**
     * Returns freshly parsed pages keyed by major*10+minor, so page 2/4 gives 24. dataManager is
     * not touched, except by the page 2/1 block below. Agent and EI errors from the generic branch
     * propagate; only reflection errors are caught.
     */
    public synchronized HashMap getControllerPagesData(int[][] pages) throws AgentException, EIException{
        String classname, classpackagesname;
        int i,j;
        byte[] data;
        EIObject page;
        HashMap res = new HashMap();
        for(i=0;i<pages.length;i++){
            classname = "PAGE"+ pages[i][0] + "" + pages[i][1];
            classpackagesname = "jalterix.data."+ classname;
            data = new byte[pages[i][2] + 12];
            Integer key = new Integer(pages[i][0]*10+pages[i][1]);
            try{
                // Page 2/4 is always requested with the parameter block here, whatever
                // support361FW says. A failure is printed and the key is left absent.
                if(pages[i][0]==2 && pages[i][1]==4){
                    try{
                        byte[] param = new byte[4];
                        param[0] = 0;
                        Tool.setValue(param,
                                      0,
                                      1,
                                      3);
                        getControllerConfiguration(pages[i][0], pages[i][1], param,
                                               data);
                        page = new PAGE24(Tool.shiftByte(data, 12),
                                              this);
                        res.put(key, page);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }else{
                    getControllerConfiguration(pages[i][0], pages[i][1], data);
                    page = (EIObject)getClass().getClassLoader().
                                loadClass(classpackagesname).
                                newInstance();
                    page.source = Tool.shiftByte(data, 12);
                    page.setDevice(this);
                    res.put(key, page);

                    // checks the class-wide page table, not the requested one
                    if(CFG_PAGES[i][0]==2&& CFG_PAGES[i][1]==1){
                        j = 0;
                        try{
                            for(;j<2;j++){
                                byte[] param = new byte[4];
                                param[0] = (byte)j;
                                getControllerConfiguration(CFG_PAGES[i][0],
                                                           CFG_PAGES[i][1],
                                                           param,
                                                           data);
                                if(j==0){
                                    page = new PAGE21(Tool.shiftByte(data, 12), this);
                                    dataManager.addData(3, page);
                                }else{
                                    PAGE21 page_ = (PAGE21)dataManager.getEIObject(3);
                                    page_.setSource2(Tool.shiftByte(data, 12));
                                    // The object is re-added under key 3 after its second source
                                    // is attached.
                                    dataManager.addData(3, page_);
                                }
                            }
                        }catch(Exception ex){
                            if(j==0)
                                ex.printStackTrace();
                        }
                    }
                }
            }catch(ClassNotFoundException ex){
                ex.printStackTrace();
            }catch(InstantiationException ex){
                ex.printStackTrace();
            }catch(IllegalAccessException ex){
                ex.printStackTrace();
            }
        }
        return res;
    }
    public synchronized void initAllChannels() throws AgentException, EIException{
         // Structure type is 2 by default and 3 on 348 firmware. It becomes 4 whenever the new IP
         // structure is supported, which takes precedence over both.
         int sn = 0,i,structtype = 2;
         if(support348FW)
             structtype = 3;
         if(supportNewIPStruc()){
             structtype = 4;
         }
         PAGE00 page00 = getPage00();
         int totalchannelcount = page00.getIntValue("totalchannelcount");
         int hostchannelcount = page00.getIntValue("hostchannelcount");
         int drivechannelcount = page00.getIntValue("drivechannelcount");
         ArrayList channels = new ArrayList();
         // Shared response buffer for the non-batch reads; every call overwrites it.
         byte[] data = new byte[292];
         Channel channel;
         boolean hasnetwork = false;
         if(isSupportBatchEICmd()){
             byte[][] cmds = new byte[hostchannelcount][];
             for(i=0;i<cmds.length;i++)
                 cmds[i] = cmd.getChannelData(i,2,0,structtype);
             byte[][] res = executeBatchEICmd(cmds);
             for(i=0;i<hostchannelcount;i++){
                 try{
                     // Entries whose status check fails are skipped, so unreadable channels just
                     // shorten the list.
                     chkStatus(res[i]);
                 }catch(EIException ex){
                     continue;
                 }
                 // Channel responses are parsed from offset 8, unlike the 12 used for pages.
                 channel = new Channel(Tool.shiftByte(res[i], 8),
                                                  this);
                 // The mask test (mode & 0x201) == 1 keeps network channels with bit 0 set and bit
                 // 0x200 clear. For example, mode 0x201 is dropped.
                 if(channel.getChannelType()==Channel.Network &&
                     (channel.getChannelMode()&(0x200|0x1))==1){
                     channels.add(channel);
                     // Only this host pass sets hasnetwork, which later gates the partner-address
                     // merge for all channels.
                     hasnetwork = true;
                 }
             }
         }else{
             for(i=0;i<hostchannelcount;i++){
                 try{
                    getChannelData(i,2,0,structtype,data);
                 }catch(EIException ex){
                    continue;
                 }
                 channel = new Channel(Tool.shiftByte(data, 8),
                                                  this);
                 if(channel.getChannelType()==Channel.Network &&
                     (channel.getChannelMode()&(0x200|0x1))==1){
                     channels.add(channel);
                     hasnetwork = true;
                 }
             }
         }
         if(isSupportBatchEICmd()){
             byte[][] cmds = new byte[drivechannelcount][];
             for(i=0;i<cmds.length;i++)
                 cmds[i] = cmd.getChannelData(i,1,0,structtype);
             byte[][] res = executeBatchEICmd(cmds);
             for(i=0;i<drivechannelcount;i++){
                 try{
                     chkStatus(res[i]);
                 }catch(EIException ex){
                     continue;
                 }
                 channel = new Channel(Tool.shiftByte(res[i], 8),
                                                  this);
                 if(channel.isDrive())
                     channels.add(channel);
             }
         }else{
            for(i=0;i<drivechannelcount;i++){
                try{
                    getChannelData(i,1,0,structtype,data);
                }catch(EIException ex){
                    continue;
                }
                channel = new Channel(Tool.shiftByte(data, 8),
                                                  this);
                if(channel.isDrive())
                    channels.add(channel);
            }
         }
         if(isSupportBatchEICmd()){
             byte[][] cmds = new byte[totalchannelcount][];
             for(i=0;i<cmds.length;i++){
                 cmds[i] = cmd.getChannelData(i,0,sn,structtype);
             }
             byte[][] res = executeBatchEICmd(cmds);
             for(i=0;i<totalchannelcount;i++){
                 try{
                     chkStatus(res[i]);
                 }catch(EIException ex){
                     continue;
                 }
                 channel = new Channel(Tool.shiftByte(res[i], 8),
                                                             this);
                 int virLAN=-1 ,individualLAN=-1;
                 if(supportNewIPStruc()){
                    virLAN = channel.getV6ChannelType()[0];
                    individualLAN = channel.getV6ChannelType()[1];
                 }else{
                    virLAN = channel.getLANType();
                    individualLAN = -1;
                 }
                 // merge the partner controller's addresses into this channel
                 if(hasnetwork&&supportNewIPStruc()&&isRedundantEnabled()&&
                    ((virLAN>0&&
                      virLAN<=3)||
                     (individualLAN>0&&
                      individualLAN<=3))&&
                      channel.getLogicalChannelNumber()!=255){
                     // A failed partner read leaves the channel unmerged but still eligible for
                     // the list below.
                     try{
                         getChannelData(i,0,sn,structtype,data,(byte)2);
                         Channel channel2 = new Channel(Tool.shiftByte(data, 8),
                                                        this);
                         // When the local channel already has a non-zero length and offset, the
                         // partner's bytes are appended after them. For example, offset 100 and
                         // length 16 plus a partner length of 16 copies into bytes 116-131 and
                         // writes 32 at byte 48. Otherwise the partner block goes at its own
                         // offset, and both its length (byte 48) and offset (byte 50) are copied.
                         if(channel.getAL()!=0&&channel.getAO()!=0){
                             Tool.setValue(channel.source, Tool.getByte(channel2.source,channel2.getAO(),channel2.getAL()), channel.getAO()+channel.getAL(), channel2.getAL());
                             Tool.setValue(channel.source, channel.getAL()+channel2.getAL(), 48, 2);
                         }else{
                             Tool.setValue(channel.source, Tool.getByte(channel2.source,channel2.getAO(),channel2.getAL()), channel2.getAO(), channel2.getAL());
                             Tool.setValue(channel.source, channel2.getAL(), 48, 2);
                             Tool.setValue(channel.source, channel2.getAO(), 50, 2);
                         }
                         // Rebuilt from the edited bytes so the getters reflect the merged
                         // addresses.
                         channel = new Channel(channel.source, this);
                     }catch(EIException ex){
                     }
                 }
                 // A channel is kept when it is neither in drive mode nor DrvRCC, or when it is a
                 // network channel that is not in host mode.
                 if((channel.getDriveHostMode()!= Channel.DRIVE &&
                     channel.getChannelType()!= Channel.DrvRCC)||
                    (channel.getDriveHostMode()!= Channel.HOST &&
                     channel.getChannelType()== Channel.Network))
                     channels.add(channel);
             }
         }else{
             for(i=0;i<totalchannelcount;i++){
                 try{
                     getChannelData(i,0,sn,structtype,data);
                 }catch(EIException ex){
                     continue;
                 }
                 channel = new Channel(Tool.shiftByte(data, 8),
                                                                      this);
                 int virLAN=-1 ,individualLAN=-1;
                 if(supportNewIPStruc()){
                    virLAN = channel.getV6ChannelType()[0];
                    individualLAN = channel.getV6ChannelType()[1];
                 }else{
                    virLAN = channel.getLANType();
                    individualLAN = -1;
                 }
                 // merge the partner controller's addresses into this channel
                 if(hasnetwork&&supportNewIPStruc()&&isRedundantEnabled()&&
                    ((virLAN>0&&
                      virLAN<=3)||
                     (individualLAN>0&&
                      individualLAN<=3))&&
                      channel.getLogicalChannelNumber()!=255){
                     try{
                         getChannelData(i,0,sn,structtype,data,(byte)2);
                         Channel channel2 = new Channel(Tool.shiftByte(data, 8),
                                                        this);
                         // Same merge as in the batch branch.
                         if(channel.getAL()!=0&&channel.getAO()!=0){
                             Tool.setValue(channel.source, Tool.getByte(channel2.source,channel2.getAO(),channel2.getAL()), channel.getAO()+channel.getAL(), channel2.getAL());
                             Tool.setValue(channel.source, channel.getAL()+channel2.getAL(), 48, 2);
                         }else{
                             Tool.setValue(channel.source, Tool.getByte(channel2.source,channel2.getAO(),channel2.getAL()), channel2.getAO(), channel2.getAL());
                             Tool.setValue(channel.source, channel2.getAL(), 48, 2);
                             Tool.setValue(channel.source, channel2.getAO(), 50, 2);
                         }
                         channel = new Channel(channel.source, this);
                     }catch(EIException ex){
                     }
                 }
                 if((channel.getDriveHostMode()!= Channel.DRIVE &&
                     channel.getChannelType()!= Channel.DrvRCC)||
                    (channel.getDriveHostMode()!= Channel.HOST &&
                     channel.getChannelType()== Channel.Network))
                     channels.add(channel);
             }
         }
         // The list is stored under key 10 first, and initChannelIdentifier then runs on each
         // entry of the stored list.
         dataManager.addData(10, channels);
         ArrayList channels2 = (ArrayList)dataManager.getEIObjects(10);
         for(i=0;i<channels2.size();i++){
             ((Channel)channels2.get(i)).initChannelIdentifier();
         }
    }
}
