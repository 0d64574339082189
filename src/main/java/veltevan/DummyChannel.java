/*
 * Represents one controller channel for the UI, in one of two modes. In real mode the data comes
 * from a live Channel; in dummy mode it comes from constructor arguments. The real-mode
 * constructor and update() call mapping(), which decodes mode, type, flag bits, clocks and IDs
 * from the Channel. mapping() then rebuilds the primary and secondary ID maps through
 * setPID/setSID and registers the channel in the owning DummyDevice's shared list models, which
 * initModels rebuilds sorted by physical number. Setters write through setChannelParameter in real
 * mode and only to fields in dummy mode, while helper methods convert between stored period codes
 * and the display strings of each channel type.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;

import veltevan.channel.ChannelComparator;

import tool.Tool;

/**
 * Holds the decoded state of one channel. The dummyMode flag, fixed by whichever constructor ran,
 * decides whether setters reach realChannel or only change fields.
 */
public class DummyChannel {
	  DummyDevice  device;

	  /**
	   * In real mode this holds the channel mode flags masked with 0x201. Bit 0 selects host (1)
	   * or drive (0), and the whole value can also equal MODE_DriveRCC or MODE_RCC.
	   */
	  int modeOfHostOrDrive;
	  boolean dummyMode=false;
	  int channelType;
	  /**
	   * Set to 1 when bit 0x40 of the raw channel type is set, else 0; getChannelModeString checks
	   * it before looking at the mode value.
	   */
	  int fixRcc=0;
	  int physicalNum;
	  public int logicalNum;
	  int termination;
	  int parity;
	  int syncTransferClock;
	  int transferWidth;
	  int defSyncTransferClock;
	  int defTransferWidth;
	  int fibreIdBase = 0;
	  int iscsiGroupIdx = 0;
	  /**
	   * Stays -1 in dummy channels, because only mapping reads it from the Channel.
	   */
	  int fibreConnectionMode = -1;
	  
	  // key: SCSI ID, value: DummySCSIID
	  public HashMap pscsiid = new HashMap();
	  /**
	   * Keyed by ID number like pscsiid, but holds the secondary IDs; setSID keeps its keys equal
	   * to the last array passed.
	   */
	  public HashMap sscsiid = new HashMap();

	  /**
	   * Rows are read by the WWPN getters, with column 2 used as the WWPN and column 3 as the
	   * slot. It stays null unless showPortNameList is true and the lookup succeeds.
	   */
	  private String[][] hostIdentifier;
	  /**
	   * Rows are matched by position to the IDs that setPID and then setSID add, and columns 1 and
	   * 2 are passed as node and port names. It must be filled before those setters run for the
	   * names to attach.
	   */
	  private String[][] ctlrIdentifier;

	  private boolean enableTerminator; 

	  /**
	   * Null for channels built by the dummy constructors. Methods that use it without checking
	   * dummyMode, such as getChipInformation and canChangeId, expect a channel built from a
	   * Channel.
	   */
	  public Channel realChannel; 
	  public static final int TYPE_SCSI = 0;
	  public static final int TYPE_FIBRE = 2;
	  public static final int TYPE_PATA = 3;
	  public static final int TYPE_SATA = 4;
	  public static final int TYPE_SAS = 5;
	  /**
	   * mapping rewrites a host-mode LAN port to TYPE_iSCSI, so after mapping this value remains
	   * only for LAN ports in other modes.
	   */
	  public static final int TYPE_LAN_PORT = 17;
	  public static final int TYPE_PCIE = 18;
	  public static final int TYPE_iSCSI = 32;
	  
	  public static final int MODE_DRIVE = 0;
	  public static final int MODE_HOST = 1;
	  /**
	   * Equals the mask used in mapping, so it means both the 0x200 bit and the host bit are set;
	   * MODE_DriveRCC is the same without the host bit.
	   */
	  public static final int MODE_RCC = 0x201;
	  public static final int MODE_DriveRCC = 0x200;
	  
	  public static final int WIDTH_NARROW = 0;  // scsi only
	  public static final int WIDTH_WIDE = 1; // scsi only
	  
	  public static final int WIDTH_PATA = 2; // PATA only
	  public static final int WIDTH_SATA = 3; // SATA only 

	  public static final int TERMINATION_NONE = -1;
	  public static final int TERMINATION_DISABLE = 0;
	  public static final int TERMINATION_ENABLE = 1;
	  
	  public static final int PARITY_CHECK_DISABLE = 0;
	  public static final int PARITY_CHECK_ENABLE = 1;
	  
	  public static final int DRIVE_AUTO_ID = 0x7f;
	  public static final int DRIVE_DISABLE_ID = 0xff;

	  
	  /**
	   * Filled from device.getSupportRCC() in mapping and left null in dummy mode, where
	   * isSupportRCC then returns false.
	   */
	  byte[] supportRcc = null;
	  
	  /**
	   * nNameListMod is filled by setCtlrNodeNames and pNameListMod by setCtlrPortNames; those
	   * methods only append entries, so clearing is up to the caller.
	   */
	  public DefaultListModel nNameListMod = new DefaultListModel();
	  public DefaultListModel pNameListMod = new DefaultListModel();
	  
	  /**
	   * Dummy constructor. ctlrIdentifier stays null here, so the IDs created by setPID/setSID get
	   * no node or port names; initModels then inserts this channel into the device's sorted
	   * lists.
	   */
	  public DummyChannel(int physicalNum,int logicalNum, int modeOfHostOrDrive, int[] pscsiid, int[] sscsiid
		    ,int channelType , int termination,int syncTransferClock,int transferWidth,DummyDevice device) {
	    this.physicalNum=physicalNum;
	    this.logicalNum=logicalNum;
	    this.modeOfHostOrDrive=modeOfHostOrDrive;
	    this.channelType=channelType;
	    this.termination=termination;
	    this.transferWidth=transferWidth;
	    this.syncTransferClock=syncTransferClock;

	    this.device=device;    
	    dummyMode=true;
	    
	    // logicalNum and device must be set before these calls, because every new DummySCSIID is
	    // built from them.
	    setPID(pscsiid);
	    setSID(sscsiid);

	    initModels();
	  }
	  /**
	   * Dummy constructor that also takes node and port names. It stores them in a one-row
	   * ctlrIdentifier, so only the first ID given to setPID receives them, and only when the mode
	   * is exactly MODE_HOST. It appends to the device lists directly, without initModels' sorting
	   * or same-physical-number filtering.
	   */
	  public DummyChannel(int physicalNum,int logicalNum, int modeOfHostOrDrive, int[] pscsiid, int[] sscsiid,int channelType , int termination,int syncTransferClock,int transferWidth,String nodeName, String portName, DummyDevice device) {
		    this.physicalNum=physicalNum;
		    this.logicalNum=logicalNum;
		    this.modeOfHostOrDrive=modeOfHostOrDrive;
		    this.channelType=channelType;
		    this.termination=termination;
		    this.transferWidth=transferWidth;
		    this.syncTransferClock=syncTransferClock;

		    // Column 0 of the row is left null; setPID and setSID read only columns 1 and 2.
		    this.ctlrIdentifier = new String[1][3];
		    this.ctlrIdentifier[0][1] = nodeName;
		    this.ctlrIdentifier[0][2] = portName;

		    this.device=device;
		    dummyMode=true;
		    
		    setPID(pscsiid);
		    setSID(sscsiid);

		    device.lstmodChannelList.addElement(this);
		    
		    // Only host-mode fibre channels join the fibre list, the same rule used in mapping and
		    // initModels.
		    if ((this.channelType == TYPE_FIBRE) && 
		    		(this.modeOfHostOrDrive == MODE_HOST))
		    	this.device.lstmodfibreChannelList.addElement(this);
			
	  }
	  
	  /**
	   * Real-mode constructor: mapping decodes realChannel and registers the channel, then
	   * initModels rebuilds the device lists sorted.
	   */
	  public DummyChannel(Channel realChannel, DummyDevice device) {
	    this.realChannel=realChannel;
	    this.device=device;
	    dummyMode=false;
	    mapping();
	    initModels();
	  }
	  
	  /**
	   * Decodes realChannel into fields. For example, a mode flag of 0x207 gives mode 0x201
	   * (MODE_RCC), termination 1 and parity 1. A raw type of 0x42 gives channelType 2
	   * (TYPE_FIBRE) with fixRcc 1.
	   */
	  public void mapping(){
	    physicalNum=realChannel.getPhysicalChannelNumber();
	    logicalNum=realChannel.getLogicalChannelNumber();
	    
	    int flag = realChannel.getChannelMode();
	    
	    modeOfHostOrDrive = flag & 0x201;
	    // The low six bits carry the type, and bit 0x40 is split out into fixRcc on the next line.
	    channelType = (realChannel.getChannelType() & 0x3f);
	    fixRcc = (realChannel.getChannelType() & 0x40) > 0 ? 1 : 0;
	    
	    // Termination is bit 1 and parity is bit 2 of the mode flag; setTermination and setParity
	    // write back with the same masks.
	    termination = (flag & 2) >> 1;
	    parity = (flag & 4) >> 2;

	    transferWidth = realChannel.getCurrentXferWidth();
	    defTransferWidth = realChannel.getDefaultXferWidth();
	    
	    syncTransferClock = realChannel.getCurrentXferClock();
	    defSyncTransferClock = realChannel.getDefaultXferClock();
	    
	    // for LAN port
	    if (channelType == TYPE_LAN_PORT && 
	    	modeOfHostOrDrive == MODE_HOST) {
	    	// A host LAN port is shown as iSCSI, and its clock field then holds the network speed
	    	// code, which getSyncTransferClockString renders as link-state text.
	    	channelType = TYPE_iSCSI;
	    	syncTransferClock = realChannel.getCurrentNetXferSpeed();
	    }
	    
	    fibreIdBase = realChannel.getFiberHostIDBase();
	    iscsiGroupIdx = realChannel.getIscsiGroupIdx();
	    fibreConnectionMode = realChannel.getFibreConnectionMode();
	    
	    // Must be read before isSupportRCC is used, for example by setChannelMode.
	    supportRcc = device.getSupportRCC();
	    
	    // Either exception is dropped and mapping carries on. If the first lookup throws,
	    // ctlrIdentifier is not fetched and keeps its previous value (null on a first call).
	    try {
	    	if (this.device.showPortNameList())	
	    		hostIdentifier = device.realDevice.getHostIdentifier(logicalNum,0);
	    	// Fetched before setPID/setSID below because both read it to attach node and port
	    	// names to new IDs.
	    	ctlrIdentifier = device.realDevice.getHostIdentifier(logicalNum,1);
	    } catch (EIException e) {
	    } catch (AgentException e) {
	    }
	    
	    // Tests only bit 0, so MODE_RCC is read as host, while MODE_DRIVE and MODE_DriveRCC take
	    // the drive branch, where each map holds a single drive ID.
	    if ((modeOfHostOrDrive & 1) == 1) {
	    		//Host Mode
	    		setPID(realChannel.getHostIdList(true));
	    		setSID(realChannel.getHostIdList(false));
	    }
	    else {
	    		//Drive Mode
	    		int[] pscsiid = new int[1];
	    		int[] sscsiid = new int[1];
	    		pscsiid[0] = realChannel.getDriveId(true);
	    		sscsiid[0] = realChannel.getDriveId(false);
	    		setPID(pscsiid);
	    		setSID(sscsiid);
	    }

	    enableTerminator=realChannel.getTerminatorEnable();
	    
	    //adder channel to list
	    boolean found=false;
	    // A channel with the same physical number already in the list blocks the add. That happens
	    // when update calls mapping again; initModels then swaps the old entry for this object.
	    for(Enumeration e= device.lstmodChannelList.elements();e.hasMoreElements();){
	      DummyChannel records=(DummyChannel)e.nextElement();
	      if(records.physicalNum==physicalNum){
	        found=true;
	        break;
	      }
	    }//End for(Enumeration e= device.lstmodChannelList.elements();e.hasMoreElements();)
	    
	    if(!found)
	      device.lstmodChannelList.addElement(this);

	    //adder fibre channel to list
	    if (channelType == TYPE_FIBRE) {
	    	// Same duplicate check for the fibre list; only host-mode fibre channels are added.
	    	boolean foundFibre=false;
	    	for(Enumeration f= device.lstmodfibreChannelList.elements();f.hasMoreElements();) {
	    		DummyChannel fibreRecords=(DummyChannel)f.nextElement();
	    		if(fibreRecords.physicalNum==physicalNum){
	    			foundFibre=true;
	    			break;
	    		}
	    	}//End for(Enumeration f= device.lstmodfibreChannelList.elements();f.hasMoreElements();)
	    
	    	// Compares the mode for equality, so a fibre channel in MODE_RCC is not added to the
	    	// fibre list here.
	    	if(!foundFibre && modeOfHostOrDrive == MODE_HOST)
	    		device.lstmodfibreChannelList.addElement(this);
	    }//if (channelType == FIBRE)
	  }

	 /**
	  * Builds the choices offered for the transfer clock. It branches on the frame's dummyMode,
	  * not this channel's: in that case it uses the device's value arrays, otherwise a fixed list
	  * per type trimmed by the minimum period mk. For example, SCSI with mk 10 adds 20, 33 and 40
	  * MHz but not 80, 160 or 320 MHz. Fibre with mk 8 gives Auto, 1, 2 and 4 GHz, and an mk
	  * outside 32, 16, 8 and 4 gives an empty fibre list.
	  */
	 public Vector getTransferClockList(MainFrame mf) {
	   Vector ret = new Vector();
	   if(mf.dummyMode){
	     switch(channelType) {
	       case TYPE_SCSI:
	       case TYPE_iSCSI:
	           for (int i=0;i< device.SyncTxClockValueListScsi.length;i++) {
	             ret.add(device.SyncTxClockValueListScsi[i]+ " MHz");
	           }	     
	         break;
	       case TYPE_FIBRE:
	       case TYPE_SATA:
	         case TYPE_SAS:
	         for (int i=0;i< device.SyncTxClockValueListFibre.length;i++) {
	           // Device values are treated as periods and rendered with showNonAutoZero false, so
	           // a 0 entry appears as "Auto".
	           ret.add(getSyncTransferClockString(device.SyncTxClockValueListFibre[i],false));
	         }
	         break;
	         case TYPE_PATA:
	           for (int i=0;i< device.SyncTxClockValueListATA.length;i++) {
	             ret.add(device.SyncTxClockValueListATA[i]+ " MB");
	           }	     
	         break;
	         default:
	     }  
	   }
	   else {
	     int mk= realChannel.getMinXferClock();
	     if(channelType == TYPE_SCSI || channelType == 0x40 || channelType ==TYPE_iSCSI) {
	       // The first entry is localized; the remaining labels match getSyncTransferClockString's
	       // SCSI branch, so getPeriodFromClockString can map them back to periods.
	       ret.addElement(mf.getProperty("hostChannelListPanelCurTxClock_Async")); // 0
	       ret.addElement("2.5 MHz");   // 100
	       ret.addElement("2.8 MHz");    //  87
	       ret.addElement("3.3 MHz");    //  75
	       ret.addElement("4.0 MHz");    //  62	
	       ret.addElement("5.0 MHz");    //  50	
	       ret.addElement("5.8 MHz");    //  43	
	       ret.addElement("6.7 MHz");    //  37	
	       ret.addElement("8.0 MHz");    //  31	
	       ret.addElement("10.0 MHz");  //  25	
	       ret.addElement("13.8 MHz");  //  18	
	       ret.addElement("16.6 MHz");  //  15	
	       // Each faster rate is offered only when mk is at or below that rate's period, shown in
	       // the trailing comment.
	       if(mk<=12)
	         ret.addElement("20 MHz");    //  12	
	       if(mk<=11)
	         ret.addElement("33 MHz");    //  11
	       if(mk<=10)
	         ret.addElement("40 MHz");    //  10
	       if(mk<=9)
	         ret.addElement("80 MHz");    //   9
	       if(mk<=8)
		     ret.addElement("160 MHz");   //   8
	       if(mk<=7)
		     ret.addElement("320 MHz");   //   7
	     } else if (channelType == TYPE_FIBRE || channelType == 66) {
	       // Only these four mk values produce fibre choices; any other mk leaves the list empty.
	       if(mk==32) {
	         ret.addElement("1 GHz"); // 32
	       } else if(mk==16) {
	         ret.addElement("Auto");
	         ret.addElement("1 GHz"); // 32
	         ret.addElement("2 GHz");  // 16
	       } else if(mk==8) {
	         ret.addElement("Auto");
	         ret.addElement("1 GHz"); // 32
	         ret.addElement("2 GHz");  // 16
	         ret.addElement("4 GHz");  // 8
	       } else if(mk==4) {
	    	 ret.addElement("Auto");
		     ret.addElement("2 GHz");  // 16
		     ret.addElement("4 GHz");  // 8
		     ret.addElement("8 GHz");  // 4
		   }
	     } else if (channelType==TYPE_PATA) {
		     // The PATA labels end in "MB", which is the form getPeriodFromClockString's PATA
		     // branch matches exactly.
		     ret.addElement("Auto");
		     ret.addElement("33 MB"); // 96
		     ret.addElement("44 MB");  // 72
		     ret.addElement("66 MB");  // 48
		     ret.addElement("100 MB");  // 32
		     ret.addElement("133 MB");  // 24
	     } else if (channelType==TYPE_SATA) {
		     ret.addElement("Auto");
		     // The SATA labels use the same text as the shared Fibre/SATA/SAS branch of
		     // getSyncTransferClockString, so they map back to periods.
		     ret.addElement("330 MHz"); // 96
		     ret.addElement("440 MHz");  // 72
		     ret.addElement("660 MHz");  // 48
		     ret.addElement("1 GHz");  // 32
		     ret.addElement("1.33 GHz");  // 24
		     ret.addElement("1.5 GHz");  // 21
		     if(mk<=10)
		       ret.addElement("3.0 GHz");  // 10
		     if(mk<=8)
			   ret.addElement("4 GHz");  // 8
	     } else if (channelType==TYPE_SAS) {
		     ret.addElement("Auto");
		     ret.addElement("1.5 GHz");  // 21
		     if(mk<=10)
		       ret.addElement("3.0 GHz");  // 10
		     if(mk<=5)
			   ret.addElement("6.0 GHz");  // 5
	     } else if (channelType==TYPE_PCIE) {
		     // The empty first entry maps back to period 0 in getPeriodFromClockString's PCIE
		     // branch.
		     ret.addElement("");
		     ret.addElement("10 GHz");  // 10
	     }
	   }
	   return ret;
	 }

	 /**
	  * Returns localized width labels for the channel type. SCSI and iSCSI list narrow then wide,
	  * so the index equals WIDTH_NARROW or WIDTH_WIDE; SAS reuses the SATA key, and other types
	  * get an empty list.
	  */
	 public Vector getTransferWideList(MainFrame mf) {
	   Vector ret = new Vector();
	   if(channelType == TYPE_SCSI || channelType ==TYPE_iSCSI ) {
		   ret.addElement(mf.getProperty("hostChannelListPanelCurTxWidth_scsi_narrow"));
		   ret.addElement(mf.getProperty("hostChannelListPanelCurTxWidth_scsi_wide"));   
	     }
		 else if(channelType == TYPE_FIBRE) {
		     ret.addElement(mf.getProperty("hostChannelListPanelCurTxWidth_fibre"));
		 }
		 else if(channelType == TYPE_PATA) {
		     ret.addElement(mf.getProperty("hostChannelListPanelCurTxWidth_PATA"));
		 }
		else if(channelType == TYPE_SATA) {
	       ret.addElement(mf.getProperty("hostChannelListPanelCurTxWidth_SATA"));
	    }
		else if(channelType == TYPE_SAS) {
		       ret.addElement(mf.getProperty("hostChannelListPanelCurTxWidth_SATA"));
		    }
	   return ret;
	 }
	/**
	 * Returns at once in dummy mode. Otherwise it refreshes the Channel from the device and then
	 * re-decodes it; if the refresh throws, no field changes.
	 */
	public void update() throws AgentException, EIException{
	    if(device.mainFrame.dummyMode)return;
	    device.realDevice.refreshEIObjectData(realChannel);
	    mapping();
	    initModels();
	}
	/**
	 * The array order follows HashMap iteration, which is neither numeric nor insertion order.
	 */
	public int[] getPID(){
	    int[] pscsiid = new int[this.pscsiid.size()];
	    int count=0;
	    // The loop body sits in the update clause and fills the array in place, with count as the
	    // write index.
	    for(Iterator i=this.pscsiid.values().iterator();i.hasNext();pscsiid[count++]=((DummySCSIID) i.next()).scsiid);
	    return pscsiid;
	  }
	  public int[] getSID(){
	    int[] sscsiid = new int[this.sscsiid.size()];
	    int count=0;
	    for(Iterator i=this.sscsiid.values().iterator();i.hasNext();sscsiid[count++]=((DummySCSIID) i.next()).scsiid);
	    return sscsiid;
	  }

	  /**
	   * Lists primary IDs, then secondary IDs, each followed by ", " including the last one. For
	   * example, primaries {0} and secondaries {1} give "0, 1, ", and no IDs give "".
	   */
	  public String getIdString(){
	    StringBuffer sb=new StringBuffer();
	    Iterator i=this.pscsiid.values().iterator();
	    while(i.hasNext())
	      sb.append(((DummySCSIID)i.next()).scsiid+", ");

	    i=this.sscsiid.values().iterator();
	    while(i.hasNext())
	      sb.append(((DummySCSIID)i.next()).scsiid+", ");

	    return sb.toString();
	  }

	  public int getChannelType(){
	    return channelType;
	  }

	  public int getFixedRedundantCommChannel() {
	   return fixRcc;
	  }

	  /**
	   * Unknown types print a message to stderr and return "".
	   */
	  public String getChannelTypeString(){
	    String cts="";
	    if(channelType==TYPE_SCSI)
	      cts="SCSI";
	    else if(channelType==TYPE_FIBRE)
	      cts="Fibre";
	    else if(channelType==TYPE_LAN_PORT)
		      cts="LAN";
	    else if(channelType==TYPE_PATA)
		      cts="PATA";
	    else if(channelType==TYPE_SATA)
	      cts="SATA";
	    else if(channelType==TYPE_SAS)
		      cts="SAS";
	    else if(channelType==TYPE_iSCSI)
	      cts="iSCSI";
	    else if(channelType==TYPE_PCIE)
      cts="PCI-E";
	    else
	      System.err.println("unknown channel type = "+channelType);
	    
	    return cts;
	  }

	  public int getChannelMode(){
	    return modeOfHostOrDrive;
	  }

	  
	  public boolean isHostChannel() {
	    // Masking with 0x3f drops the 0x200 bit, so MODE_RCC counts as host and MODE_DriveRCC does
	    // not.
	    return ((modeOfHostOrDrive&0x3f)==MODE_HOST)?true:false;
	  }
	  
	  public String getChannelModeString(){
	    String mos="";
	    // fixRcc takes precedence, and bit 0 then picks between the two RCC labels. Otherwise only
	    // the four exact mode values get a label, and any other value returns "".
	    if(getFixedRedundantCommChannel() > 0) {
	    	if ((getChannelMode() & 1) == 0)
	    		mos=device.mainFrame.getProperty("ChannelModeRccDrive");
	    	else
	    		mos=device.mainFrame.getProperty("ChannelModeRcc");
	    } else if(modeOfHostOrDrive==MODE_DRIVE)
        mos=device.mainFrame.getProperty("ChannelModeDrive");
        else if(modeOfHostOrDrive==MODE_HOST)
        mos=device.mainFrame.getProperty("ChannelModeHost");
        else if (modeOfHostOrDrive==MODE_DriveRCC)
          mos=device.mainFrame.getProperty("ChannelModeRccDrive");
        else if(modeOfHostOrDrive==MODE_RCC)
          mos=device.mainFrame.getProperty("ChannelModeRcc");
	     

	    return mos;
	  }

	  public int getChannelLogicalNum(){
	    return logicalNum;
	  }

	  public String[] getChipInformation(int relativeIndex) {
	    // Passes straight to realChannel, so it needs a real-mode channel.
	    return realChannel.getChipInformation(relativeIndex);
	  }	  
	  
	  public int getChannelPhysicalNum(){
	    return physicalNum;
	  }

	  public int getTermination(){
	    return termination;
	  }

	  public int getParity(){
	    return parity;
	  }

	  public int getSyncTransferClock(){
	    return syncTransferClock;
	  }
	  
	  public int getTransferWidth(){
	    return transferWidth;
	  }

	  public int getIscsiGroupIdx() {
	    return iscsiGroupIdx;
	  }
	  
	  public int getFibreIdBase() {
	    return fibreIdBase;
	  }
	  
	  public String getDefTransferWidthString(){
	    return getTransferWidthString(defTransferWidth);
	  }
	  
	  public String getTransferWidthString(){
	    return getTransferWidthString(transferWidth);
	  }
	  
	  /**
	   * SCSI maps any width other than WIDTH_NARROW to "Wide". The other types, except LAN, ignore
	   * tw and return a blank label when the current clock string is blank. For example, a fibre
	   * channel with syncTransferClock 0 renders its clock as "", so even the default width string
	   * is "".
	   */
	  public String getTransferWidthString(int tw){
	    String twString="";
	    if(channelType==TYPE_SCSI){
	      if(tw==WIDTH_NARROW){
	        twString="Narrow";
	      }else{
	        twString="Wide";
	      }
	    	    	
	    }else if (channelType==TYPE_FIBRE){
	      if (getSyncTransferClockString().equals("")) {
	        twString = "";
	      } else {
	        twString="Serial";
	      }
	    }else if (channelType==TYPE_LAN_PORT){
		      twString="Network I/O";
	    }else if (channelType==TYPE_PATA){
		      if (getSyncTransferClockString().equals("")) {
		        twString = "";
		      } else {
		        twString="PATA";
		      }
      }else if (channelType==TYPE_SATA){
	      if (getSyncTransferClockString().equals("")) {
	        twString = "";
	      } else {
	        twString="SATA";
	      }
      } else if (channelType==TYPE_SAS) {
            if (getSyncTransferClockString().equals("")) {
 	        twString = "";
 	      } else {
 	        twString="SAS";
 	      }
	  } else if (channelType==TYPE_iSCSI){
	      if (getSyncTransferClockString().equals("")) {
	        twString = "";
	      } else {
	        twString="iSCSI";
	      }
	    }else if (channelType==TYPE_PCIE){
      if (getSyncTransferClockString().equals("")) {
        twString = "";
      } else {
        twString="PCI-E";
      }
   }
	    	    
	    
	    return twString;
	  }

	  /**
	   * The default clock is rendered with showNonAutoZero false, so period 0 shows "Auto" for
	   * Fibre, SATA, SAS and PATA. The current clock on the next method shows "" instead.
	   */
	  public String getDefSyncTransferClockString() {
	    return getSyncTransferClockString(defSyncTransferClock,false);
	  }
	  
	  public String getSyncTransferClockString(){
	      return getSyncTransferClockString(syncTransferClock,true);
	  }
	  
	  public int getFibreConnectionMode() {
	    return fibreConnectionMode;
	  }
	  
	  /**
	   * Converts a period code to display text per channel type. Fibre, SATA and SAS use named
	   * values, otherwise 32000/stc MHz (64 gives "500 MHz"). PATA falls back to 3200/stc (40
	   * gives "80 MHz"), and SCSI to 250/stc (5 gives "50 MHz"). iSCSI codes outside the listed
	   * set give "", and PCIE prints the code itself as GHz.
	   */
	  public String getSyncTransferClockString(int stc,boolean showNonAutoZero){
		    String stcString="";
		    if(channelType==TYPE_FIBRE ||channelType==TYPE_SATA  || channelType==TYPE_SAS) {
		    	if(stc==0){
		    		if(showNonAutoZero)
		    			stcString="";
		    		else
		    			stcString="Auto";
		    	}else if(stc==96){
		    		stcString="330 MHz";
		    	}else if(stc==72){
		    		stcString="440 MHz";
		    	}else if(stc==48){
		    		stcString="660 MHz";
		    	}else if(stc==32){
		    		stcString="1 GHz";
		    	}else if(stc==24){
		    		stcString="1.33 GHz";
		    	}else if(stc==21){
		    		stcString="1.5 GHz";
		    	}else if(stc==16){
		    		stcString="2 GHz";
		    	}else if(stc==10){
		    		stcString="3.0 GHz";
		    	}else if(stc==8){
		    		stcString="4 GHz";
				}else if(stc==5){
		    		stcString="6.0 GHz";
		    	}else if(stc==4){
		    		stcString="8 GHz";
		    	}else {
		    		// stc is nonzero here because 0 was handled first, so the division cannot be
		    		// by zero.
		    		stcString=(32000 / stc) + " MHz";
		    	}
		    	
		    }	    
		    else if(channelType==TYPE_PATA) {
		    	if(stc==0){
		    		if(showNonAutoZero)
		    			stcString="";
		    		else
		    			stcString="Auto";
		    	}else if(stc==96){
		    		stcString="33 MHz";
		    	}else if(stc==72){
		    		stcString="44 MHz";
		    	}else if(stc==48){
		    		stcString="66 MHz";
		    	}else if(stc==32){
		    		stcString="100 MHz";
		    	}else if(stc==24){
		    		stcString="133 MHz";
		    	}else if(stc==21){
		    		stcString="150 MHz";
		    	}
		    	else {
		    		stcString=(3200 / stc) + " MHz";
		    	}
		    	
		    } else if (channelType==TYPE_iSCSI) {
		    	if(stc==0) {
		    		stcString="Link not detected";
		    	}else if(stc==1){
		    		stcString="Link detected - currently negotiating";
		    	}else if(stc==2){
		    		stcString="Negotiated to 10Mb/sec, Half Duplex";
		    	}else if(stc==3){
		    		stcString="Negotiated to 100Mb/sec, Half Duplex";
		    	}else if(stc==4){
		    		stcString="Negotiated to 1Gb/sec, Half Duplex";
		    	}else if(stc==8){
		    		stcString="Negotiated to 10Mb/sec, Full Duplex";
		    	}else if(stc==9){
		    		stcString="Negotiated to 100Mb/sec, Full Duplex";
		    	}else if(stc==10){
		    		stcString="Negotiated to 1Gb/sec, Full Duplex";
		    	}else if(stc==11){
		    		stcString="Negotiated to 10Gb/sec, Full Duplex";
		    	}else if(stc==0xff) {
		    		stcString="Link detected but negotiation failed";
		    	}
		    }
		    else if (channelType==TYPE_PCIE) {
		    	if(stc==0){
		    		stcString="";
		    	} else {
		    		stcString=(stc) + " GHz";
		    	}
		    }
		    else {  // default 是 SCSI channel 
		    	// Any type not handled above, LAN included, falls through to this SCSI table.
		    	if(stc==0){
		    		stcString="Async";
		    	}else if(stc==100){
		    		stcString="2.5 MHz";
		    	}else if(stc==87){
		    		stcString="2.8 MHz";
		    	}else if(stc==75){
		    		stcString="3.3 MHz";
		    	}else if(stc==62){
		    		stcString="4.0 MHz";
		    	}else if(stc==50){
		    		stcString="5.0 MHz";
		    	}else if(stc==43){
		    		stcString="5.8 MHz";
		    	}else if(stc==37){
		    		stcString="6.7 MHz";
		    	}else if(stc==31){
		    		stcString="8.0 MHz";
		    	}else if(stc==25){
		    		stcString="10.0 MHz";
		    	}else if(stc==18){
		    		stcString="13.8 MHz";
		    	}else if(stc==15){
		    		stcString="16.6 MHz";
		    	}else if(stc==12){
		    		stcString="20 MHz";
		    	}else if(stc==11){
		    		stcString="33 MHz";
		    	}else if(stc==10){
		    		stcString="40 MHz";
		    	}else if(stc==9){
		    		stcString="80 MHz";
		    	}else if(stc==8){
		    		stcString="160 MHz";
		    	}else if(stc==7){
		    		stcString="320 MHz";
		    	}else {
		    		stcString=(250/stc)+" MHz";
		    	}
		    }
		    return stcString;
		  }
	  
	  /**
	   * Inverse of getSyncTransferClockString. It returns -1 when an iSCSI or PCIE string matches
	   * nothing. The numeric fallbacks strip " MHz" and parse the rest, so text that is not a
	   * number throws NumberFormatException.
	   */
	  public int getPeriodFromClockString(String clock){
		    int period=-1;
		    
		    if(channelType==TYPE_FIBRE ||channelType==TYPE_SATA  || channelType==TYPE_SAS) {
		    	if(clock.equalsIgnoreCase("Auto")){
		    		period=0;
		    	}else if(clock.equals("330 MHz")){
		    		period=96;
		    	}else if(clock.equals("440 MHz")){
		    		period=72;
		    	}else if(clock.equals("660 MHz")){
		    		period=48;
		    	}else if(clock.equals("1 GHz")){
		    		period=32;
		    	}else if(clock.equals("1.33 GHz")){
		    		period=24;
		    	}else if(clock.equals("1.5 GHz")){
		    		period=21;
		    	}else if(clock.equals("2 GHz")){
		    		period=16;
		    	}else if(clock.equals("3.0 GHz")){
		    		period=10;
		    	}else if(clock.equals("4 GHz")){
		    		period=8;
				}else if(clock.equals("6.0 GHz")){
		    		period=5;
		    	}else if(clock.equals("8 GHz")){
		    		period=4;
		    	}else {
		    		// Inverts 32000/stc through float math, truncated. For example, "500 MHz"
		    		// gives 1000*(32/500) = 64.
		    		period = (int) (1000 * (32.0f/Integer.parseInt(clock.replaceAll(" MHz",""))));
		    	}
		    	
		    }
			else if(channelType==TYPE_PATA) {
		    	// The match is case sensitive here, unlike the equalsIgnoreCase used in the fibre
		    	// branch.
		    	if (clock.equals("Auto")) {
		    		period=0;
		    	} else if (clock.equals("33 MB")) {
		    		period=96;
		    	} else if (clock.equals("44 MB")) {
		    		period=72;
		    	} else if (clock.equals("66 MB")) {
		    		period=48;
		    	} else if (clock.equals("100 MB")) {
		    		period=32;
		    	} else if (clock.equals("133 MB")) {
		    		period=24;
		    	} else if (clock.equals("150 MB")) {
		    		period=21;
		    	} else {
		    		// Inverts 3200/stc. "80 MHz" gives 40, and "0 MHz" throws ArithmeticException
		    		// from the integer division.
		    		period=(3200 / Integer.parseInt(clock.replaceAll(" MHz", "").trim()));
		    	}
		    	
		    } else if (channelType==TYPE_PCIE) {
		    	if(clock.length()==0){
		    		period=0;
		    	} else if (clock.equals("10 GHz")) {
		    		period=10;
		    	}
		    } else if (channelType==TYPE_iSCSI) {
		    	if(clock.equals("Link not detected")){
		    		period=0;
		    	} else if(clock.equals("Link detected - currently negotiating")){
		    		period=1;
		    	} else if(clock.equals("Negotiated to 10Mb/sec, Half Duplex")){
		    		period=2;
		    	} else if(clock.equals("Negotiated to 100Mb/sec, Half Duplex")){
		    		period=3;
		    	} else if(clock.equals("Negotiated to 1Gb/sec, Half Duplex")){
		    		period=4;
		    	} else if(clock.equals("Negotiated to 10Mb/sec, Full Duplex")){
		    		period=8;
		    	} else if(clock.equals("Negotiated to 100Mb/sec, Full Duplex")){
		    		period=9;
		    	} else if(clock.equals("Negotiated to 1Gb/sec, Full Duplex")){
		    		period=10;
		    	} else if(clock.equals("Negotiated to 10Gb/sec, Full Duplex")){
		    		period=11;
		    	} else if(clock.equals("Link detected but negotiation failed")){
		    		period=0xff;
		    	}
		    } else {  // scsi
		    	if(clock.equals("Async")){
		    		period=0;
		    	}else if(clock.equals("2.5 MHz")){
		    		period=100;
		    	}else if(clock.equals("2.8 MHz")){
		    		period=87;
		    	}else if(clock.equals("3.3 MHz")){
		    		period=75;
		    	}else if(clock.equals("4.0 MHz")){
		    		period=62;
		    	}else if(clock.equals("5.0 MHz")){
		    		period=50;
		    	}else if(clock.equals("5.8 MHz")){
		    		period=43;
		    	}else if(clock.equals("6.7 MHz")){
		    		period=37;
		    	}else if(clock.equals("8.0 MHz")){
		    		period=31;
		    	}else if(clock.equals("10.0 MHz")){
		    		period=25;
		    	}else if(clock.equals("13.8 MHz")){
		    		period=18;
		    	}else if(clock.equals("16.6 MHz")){
		    		period=15;
		    	}else if(clock.equals("20 MHz")){
		    		period=12;
		    	}else if(clock.equals("33 MHz")){
		    		period=11;
		    	}else if(clock.equals("40 MHz")){
		    		period=10;
		    	}else if(clock.equals("80 MHz")){
		    		period=9;
		    	}else if(clock.equals("160 MHz")){
		    		period=8;
		    	}else if(clock.equals("320 MHz")){
		    		period=7;
		    	}else {
		    		int clockInt = Integer.parseInt(clock.replaceAll(" MHz",""));
		    		// A 0 MHz string yields period 0 instead of dividing by zero; for example, "50
		    		// MHz" gives 5.
		    		period=clockInt==0?0:250/clockInt;
		    	}
		    }
		    
		    return period;
		  }
	  
	  //get Target of Initiator NodeName from HashMap
	  public String getCtlrNodeName(boolean pid, int id){
		  // A missing ID makes get return null, and the field read then throws
		  // NullPointerException. It is caught, logged and turned into "".
		  try {
			 if(pid){
				return ((DummySCSIID)pscsiid.get(new Integer(id))).nodeName;
			 }else{
				return ((DummySCSIID)sscsiid.get(new Integer(id))).nodeName;
			 } 
		  } catch (Exception e) {
			  Tool.printDebugMsg(e);
			  e.printStackTrace();
			  return "";
		  }
	  }
	  
	  
	  //get Target of All Initiator NodeName
	  public String getCtlrNodeNames(){
	    // Returns "" in dummy mode. IDs are read fresh from realChannel, and names come from the
	    // ID maps. Primaries are labelled "PID" or "AID" when the device is redundant (depending
	    // on assign-by-location), otherwise "ID". Secondaries are labelled "SID" or "BID", for
	    // example "PID0: n; SID1: m; ".
	    StringBuffer sb=new StringBuffer();
	    
	    if(dummyMode)
	    	return sb.toString();
	    
	    int[] id=realChannel.getHostIdList(true);
	    for(int i=0;i<id.length;i++){
			if(device.isRedundantEnabled()){
				 if(!device.isAssignByLocation())
					 sb.append("PID").append(id[i]).append(": ").append(getCtlrNodeName(true,id[i])).append("; ");
				 else
					 sb.append("AID").append(id[i]).append(": ").append(getCtlrNodeName(true,id[i])).append("; ");
			}else{
				sb.append("ID").append(id[i]).append(": ").append(getCtlrNodeName(true,id[i])).append("; ");
			}
				
	    }
	    
	    int[] sid=realChannel.getHostIdList(false);
	    for(int i=0;i<sid.length;i++){
	    	if(!device.isAssignByLocation())
				sb.append("SID").append(sid[i]).append(": ").append(getCtlrNodeName(false,sid[i])).append("; ");
	    	else
	    		sb.append("BID").append(sid[i]).append(": ").append(getCtlrNodeName(false,sid[i])).append("; ");
	    }

	    return sb.toString();
	  }
	  
	  public void setCtlrNodeNames(){
		    
		    // Uses the same labels as getCtlrNodeNames, without the "; " suffix, appending one
		    // model entry per ID.
		    if(dummyMode)
		    	return ;
		    
		    int[] id=realChannel.getHostIdList(true);
		    for(int i=0;i<id.length;i++){
				if(device.isRedundantEnabled()){
					 if(!device.isAssignByLocation())
						 nNameListMod.addElement("PID"+id[i]+": "+getCtlrNodeName(true,id[i]));
					 else
						 nNameListMod.addElement("AID"+id[i]+": "+getCtlrNodeName(true,id[i]));
				}else{
					nNameListMod.addElement("ID"+id[i]+": "+getCtlrNodeName(true,id[i]));
				}
					
		    }
		    
		    int[] sid=realChannel.getHostIdList(false);
		    for(int i=0;i<sid.length;i++){
		    	if(!device.isAssignByLocation())
		    		nNameListMod.addElement("SID"+sid[i]+": "+getCtlrNodeName(false,sid[i]));
		    	else
		    		nNameListMod.addElement("BID"+sid[i]+": "+getCtlrNodeName(false,sid[i]));
		    }

		  }
	  
	  //get Target of Initiator PortName
	  public String getCtlrPortName(boolean pid, int id){
		  // A missing ID returns "" without logging, unlike getCtlrNodeName.
		  try {
			 if(pid){
			 	return ((DummySCSIID)pscsiid.get(new Integer(id))).portName;
			 }else{
			 	return ((DummySCSIID)sscsiid.get(new Integer(id))).portName;
			 } 
		  } catch (Exception e) {
			  return "";
		  }
	  }
	 
	  //get Target of All Initiator PortName
	  public String getCtlrPortNames() {
		    // Builds the same labelled list as getCtlrNodeNames, but with port names.
		    StringBuffer sb=new StringBuffer();
		    
		    if(dummyMode)
		    	return sb.toString();

		    int[] id=realChannel.getHostIdList(true);
		    for(int i=0;i<id.length;i++){
				if(device.isRedundantEnabled()){
					 if(!device.isAssignByLocation())
						 sb.append("PID").append(id[i]).append(": ").append(getCtlrPortName(true,id[i])).append("; ");
					 else
						 sb.append("AID").append(id[i]).append(": ").append(getCtlrPortName(true,id[i])).append("; ");
				}else{
					sb.append("ID").append(id[i]).append(": ").append(getCtlrPortName(true,id[i])).append("; ");
				}
					
		    }
		    
		    int[] sid=realChannel.getHostIdList(false);
		    for(int i=0;i<sid.length;i++){
		    	if(!device.isAssignByLocation())
		    		sb.append("SID").append(sid[i]).append(": ").append(getCtlrPortName(false,sid[i])).append("; ");
		    	else
		    		sb.append("BID").append(sid[i]).append(": ").append(getCtlrPortName(false,sid[i])).append("; ");
		    }
		    
		    return sb.toString();
	  }	  
	  
	  public void setCtlrPortNames(){
		    
		    // Fills pNameListMod with the same labels as setCtlrNodeNames, but with port names.
		    if(dummyMode)
		    	return ;
		    
		    int[] id=realChannel.getHostIdList(true);
		    for(int i=0;i<id.length;i++){
				if(device.isRedundantEnabled()){
					 if(!device.isAssignByLocation())
						 pNameListMod.addElement("PID"+id[i]+": "+getCtlrPortName(true,id[i]));
					 else
						 pNameListMod.addElement("AID"+id[i]+": "+getCtlrPortName(true,id[i]));
				}else{
					pNameListMod.addElement("ID"+id[i]+": "+getCtlrPortName(true,id[i]));
				}
					
		    }
		    
		    int[] sid=realChannel.getHostIdList(false);
		    for(int i=0;i<sid.length;i++){
		    	if(!device.isAssignByLocation())
		    		pNameListMod.addElement("SID"+sid[i]+": "+getCtlrPortName(false,sid[i]));
		    	else
		    		pNameListMod.addElement("BID"+sid[i]+": "+getCtlrPortName(false,sid[i]));
		    }

		  }
	  
	  public boolean isTermEnable(){
	    return enableTerminator;
	  }
	  
	  public void setChannelMode(int modeOfHostOrDrive) throws AgentException, EIException{
	    // In real mode the new mode is written first; if that throws, the field below keeps its
	    // old value. In dummy mode only the field changes.
	    if(!dummyMode) {
	    	if (isSupportRCC()) {
	    		// control config, mask covers host/drive and RCC bits
	    		realChannel.setChannelParameter(1,0x201,modeOfHostOrDrive);
	    	}
	    	else {
	    		// control config, host/drive bit only
	    		realChannel.setChannelParameter(1,1,modeOfHostOrDrive);
	    	}
	    }
	    this.modeOfHostOrDrive=modeOfHostOrDrive;
	  }
	  
	  /**
	   * Synchronizes pscsiid with pid. Keys absent from pid are removed, and new ones are added,
	   * while existing entries keep their DummySCSIID with its LUN state. For example, current
	   * {0,1} and pid {1,2} removes 0, keeps 1 and adds 2. A duplicate in pid is skipped by
	   * containsKey, and the method always returns true.
	   */
	  public boolean setPID(int[] pid){

		  boolean result=true;

		  //delete
		  HashMap cloneHashMap=(HashMap)pscsiid.clone();
		  // The loop walks a copy of the values, so removing from pscsiid does not disturb the
		  // iteration.
		  ArrayList cloneList=new ArrayList(cloneHashMap.values());
		  for(int i=0;i<cloneList.size();i++){
			DummySCSIID col=(DummySCSIID) cloneList.get(i);
			int scsiid=col.scsiid;
			
			int idx=0;
			for(;idx<pid.length;idx++)
				if(pid[idx]==scsiid)
					break;
			
			if(idx==pid.length)
				pscsiid.remove(new Integer(col.scsiid));
		  }
		  
		  //insert
		  for(int i=0;i<pid.length;i++){
		  	Integer pid2=new Integer(pid[i]);
		    if(!pscsiid.containsKey(pid2)){
		      
		      DummySCSIID pid3=new DummySCSIID(device,logicalNum,pid[i]);
		      pscsiid.put(pid2,pid3);

		      // Row i is the position in pid, so pid[i] gets row i's names only when that ID is
		      // newly added and the mode is exactly MODE_HOST.
		      if(getChannelMode()==MODE_HOST && ctlrIdentifier != null && ctlrIdentifier.length > i)
		    	  ((DummySCSIID)pid3).setIdentifier( ctlrIdentifier[i][1], ctlrIdentifier[i][2] );

		    }
		  }
		  
	    return result;
	  }
	  
	  public boolean setSID(int[] sid){

		  boolean result=true;

		  //delete
		  HashMap cloneHashMap=(HashMap)sscsiid.clone();
		  ArrayList cloneList=new ArrayList(cloneHashMap.values());
		  for(int i=0;i<cloneList.size();i++){
		  	DummySCSIID col=(DummySCSIID) cloneList.get(i);
		  	int scsiid=col.scsiid;
		    
		    int idx=0;
		    for(;idx<sid.length;idx++)
		    	if(sid[idx]==scsiid)
		    		break;
		    
		    if(idx==sid.length)
		    	sscsiid.remove(new Integer(col.scsiid));
		  }

		  //insert
		  for(int i=0;i<sid.length;i++){
		    Integer sid2=new Integer(sid[i]);
		    if(!sscsiid.containsKey(sid2)){

		      DummySCSIID sid3=new DummySCSIID(device,logicalNum,sid[i]);
		      sscsiid.put(sid2,sid3);
		      
		      // Secondary rows follow the primary rows. For example, with two primary IDs, sid[0]
		      // takes row 2.
		      if(getChannelMode()==MODE_HOST && ctlrIdentifier != null && ctlrIdentifier.length > (i + pscsiid.size()))
		    	  ((DummySCSIID)sid3).setIdentifier( ctlrIdentifier[i+pscsiid.size()][1], ctlrIdentifier[i+pscsiid.size()][2] );
		      
		    }
		  }
		  
		  return result;

	  }

	  public void setScsiId(int[] pid,int[] sid) throws AgentException, EIException{
	    
	    if(!dummyMode){
	      // In real mode only the hardware is updated; the ID maps change on the next update, when
	      // mapping reads the lists back.
	      realChannel.setScsiId(pid,sid);
	    }else{
	      setPID(pid);
	      setSID(sid);
	    }
	  }

	  public void setSyncTransferClock(int stc) throws AgentException, EIException{

	    if(dummyMode){
	      syncTransferClock=stc;
	    }else{
	      // In real mode the field is not changed; getSyncTransferClock shows the new value only
	      // after update.
	      realChannel.setChannelParameter(15,0,stc);
	    }
	  }	
	  
	  public void setTermination(int termEna) throws AgentException, EIException{

	    if(dummyMode){
	      termination=termEna;
	    }else{
	      // Puts termEna into bit 1 under mask 2, matching mapping's (flag & 2) >> 1; for example,
	      // 1 is sent as 2.
	      realChannel.setChannelParameter(1,2,termEna<<1);
	    }
	  }
	  
	  public void setTransferWidth(int twidth) throws AgentException, EIException{
	    
	    if(dummyMode){
	      transferWidth=twidth;
	    }else{
	      realChannel.setChannelParameter(17,0,twidth);
	    }
	  }	

	  public void setIscsiGroup(int group) throws AgentException, EIException{
	    
	    if(dummyMode){
	      iscsiGroupIdx=group;
	    }else{
	      // The group goes into bits 5 to 7 under mask 224; for example, group 3 is sent as 96.
	      realChannel.setChannelIscsiGroup(3,224,group<<5);
	    }
	  }	  
	  
	  public void setParity(int pEna) throws AgentException, EIException{

	    if(dummyMode){
	      parity=pEna;
	    }else{
	      // Puts parity into bit 2 under mask 4; for example, 1 is sent as 4.
	      realChannel.setChannelParameter(1,4,pEna<<2);
	    }
	  }
	  
	  public void setFibreIdBase(int idbase) {
	    // Changes only the local field; nothing is sent to the Channel.
	    fibreIdBase = idbase;
	  }
	  
	  public boolean isSupportRCC() {
		  if (supportRcc == null) return false;
		  
		  // For example, physical channel 3 gives c = 8, and the result is true if any byte has
		  // bit 3 set.
		  int c = 1 << this.getChannelPhysicalNum(); // shift left N 位
		  for(int i = 0; i < this.supportRcc.length; i++) {
			  if(((c & supportRcc[i]) == c))
			  return true; // 有 Redundant Communication Channel RCC 
		  } 
		  return false;
	  }
	  
	  // 檢查是否被 ID 或 LUN 所Mapped
	  public boolean isMapped() {
		  // check cid 是否該CHANNEL有被 Map
			for(Iterator i=pscsiid.values().iterator();i.hasNext();) {
				DummySCSIID scsiid = (DummySCSIID)i.next();
				// Only host channels can report a mapping. For other modes both loops run without
				// returning, and the method returns false.
				if ( this.isHostChannel() ) {
					// For a primary ID whose channelId equals this logical number, a LUN from
					// lowlun up to maxlun-1 flagged mapped makes the result true.
					if (scsiid.channelId == getChannelLogicalNum() ) {
						
						// 再檢查這個 ID 下面的所有 LUN 是否有資料
						for (int lun = DummySCSIID.lowlun; lun < DummySCSIID.maxlun; lun++) {
							if (scsiid.dummylun[lun].mapped)
								return true; // 代表已被 mapped
						}
			
					}
				}
			} // for(Iterator i=pscsiid.values().iterator();i.hasNext();)
			
			// check cid 是否該CHANNEL有被 Map
			for(Iterator i=sscsiid.values().iterator();i.hasNext();){
				// Applies the same channel and LUN test to the secondary IDs.
				DummySCSIID scsiid=(DummySCSIID)i.next();
				if ( this.isHostChannel() ) {
					if (scsiid.channelId == getChannelLogicalNum() ) {
						
						// 再檢查這個 ID 下面的所有 LUN 是否有資料
						for (int lun = DummySCSIID.lowlun; lun < DummySCSIID.maxlun; lun++) {
							if (scsiid.dummylun[lun].mapped)
								return true; // 代表已被 mapped
						}
			
					}
				}
			
			} // for(Iterator i=sscsiid.values().iterator();i.hasNext();)
		

		return false;
	  }

	  //檢查 ID 是否被 Mapped
	  public boolean isChlIDMapped(int SCSIID) {
		  // check cid 是否該CHANNEL有被 Map
			for(Iterator i=pscsiid.values().iterator();i.hasNext();) {
				DummySCSIID scsiid = (DummySCSIID)i.next();
				if ( this.isHostChannel() ) {
					// Unlike isMapped, this matches the ID number and does not check channelId.
					if ( scsiid.scsiid == SCSIID ) {
						
						// 再檢查這個 ID 下面的所有 LUN 是否有資料
						for (int lun = DummySCSIID.lowlun; lun < DummySCSIID.maxlun; lun++) {
							if (scsiid.dummylun[lun].mapped)
								return true; // 代表已被 mapped
						}
			
					}
				}
			} // for(Iterator i=pscsiid.values().iterator();i.hasNext();)
			
			// check cid 是否該CHANNEL有被 Map
			for(Iterator i=sscsiid.values().iterator();i.hasNext();){
				// Applies the same ID and LUN test to the secondary IDs.
				DummySCSIID scsiid=(DummySCSIID)i.next();
				if ( this.isHostChannel() ) {
					if ( scsiid.scsiid == SCSIID ) {
						
						// 再檢查這個 ID 下面的所有 LUN 是否有資料
						for (int lun = DummySCSIID.lowlun; lun < DummySCSIID.maxlun; lun++) {
							if (scsiid.dummylun[lun].mapped)
								return true; // 代表已被 mapped
						}
			
					}
				}
			
			} // for(Iterator i=sscsiid.values().iterator();i.hasNext();)
		

		return false;
	  }

	  public boolean canChangeId() {
	    // Passes straight to realChannel, so it needs a real-mode channel.
	    return realChannel.canChangeId();
	  }
	  
	  public void initModels() {

	    // Rebuilds both device lists. Entries with this physical number are dropped and this
	    // object is appended, to the fibre list only when it is a host fibre channel. Both lists
	    // are then sorted by physical number. The device gets new model objects, so holders of the
	    // old models keep the old contents.
	    DefaultListModel channelModel=new DefaultListModel();
	    DefaultListModel fibreChannelModel = new DefaultListModel();
	    
	    for(int i=0;i<device.lstmodChannelList.getSize();i++){
	      DummyChannel channel=(DummyChannel)device.lstmodChannelList.get(i);
	      if(channel.getChannelPhysicalNum()!=getChannelPhysicalNum())
	        channelModel.addElement(channel);
	    }
	    channelModel.addElement(this);
	    
	    for(int i=0;i<device.lstmodfibreChannelList.getSize();i++){
	    	DummyChannel channel=(DummyChannel)device.lstmodfibreChannelList.get(i);
	    	if(channel.getChannelPhysicalNum()!=getChannelPhysicalNum())
	    		fibreChannelModel.addElement(channel);
	    	}
	    if (getChannelMode() == MODE_HOST) {
	    if (getChannelType() == TYPE_FIBRE)
	    	fibreChannelModel.addElement(this);
	    }

	    // The elements are copied into an ArrayList for Collections.sort and written back in
	    // sorted order.
	    ChannelComparator cc = new ChannelComparator("Physical");
	    ArrayList list = new ArrayList();
	    for(int i = 0; i < channelModel.getSize(); i++)
	      list.add(channelModel.get(i));
	    Collections.sort(list, cc);
	    channelModel.removeAllElements();
	    for(int i = 0; i < list.size(); i++)
	      channelModel.addElement(list.get(i));
	    list.clear();
	    for(int i = 0; i < fibreChannelModel.getSize(); i++)
	      list.add(fibreChannelModel.get(i));
	    Collections.sort(list, cc);
	    fibreChannelModel.removeAllElements();
	    for(int i = 0; i < list.size(); i++)
	      fibreChannelModel.addElement(list.get(i));
	    
	    device.lstmodChannelList = channelModel;
	    device.lstmodfibreChannelList = fibreChannelModel;
	  }
	  
	  public int getHostWwpnCount() {
		  // Returns 0 when the host identifiers were never loaded.
		  return (hostIdentifier != null)?hostIdentifier.length:0;
	  }
	  
	  public String getHostWwpn(int index) {
		  // index must be below getHostWwpnCount().
		  return (hostIdentifier != null)?hostIdentifier[index][2]:"";
	  }

		public String getHostWwpnSlot(int index) {
		// Reads column 3, so it needs rows with at least four columns.
		return (hostIdentifier != null)?hostIdentifier[index][3]:"";
	  }
	/**
	   * <p>檢查是否有 Channel mode 為 Active/Standby
	   * 有,則回傳其值</p>
	   * 
	   * @return				-1 當沒有設定從 0 開始為 Chl physical
	   *            			其他值為 Channel number
	   */
	  public int getRedundantPhyChl() {
		  // Searches the device's DCs channels for the one whose logical number is this channel's
		  // alternate. It returns that channel's physical number, or -1 in dummy mode, in a mode
		  // other than MODE_DRIVE, when neither alternate flag is set, or when no channel matches.
		  int physicalCh = -1;
		  
	      if (!dummyMode && (realChannel.getAltChannelActive() || realChannel.getAltChannelInactive()) &&
	    			  getChannelMode() == MODE_DRIVE)
	    	  	for (Iterator i = device.DCs.values().iterator(); i.hasNext(); ) {
	    	  		DummyChannel ch = (DummyChannel)i.next();
	    	  		if (ch.realChannel.getLogicalChannelNumber() == realChannel.getAltLogicalChannelNumber()) {
	    	  			physicalCh = ch.realChannel.getPhysicalChannelNumber();
	    	  			break;
	    	  		}
	    	  	}
	    	  	
	      return physicalCh;
	    }

	  public String getRccAlt() {
		  // Returns null in dummy mode or when the mode is not MODE_RCC.
		  String rccAlt = null;
		  DummyChannel ch = null;
	      if (!dummyMode) {
	    	  // Looks up the RCs channel whose logical number equals this channel's alternate
	    	  // logical number.
	    	  for (Iterator i = device.RCs.values().iterator(); i.hasNext(); ) {
	    		  DummyChannel rcCh = (DummyChannel)i.next();
		    	  if (rcCh.realChannel.getLogicalChannelNumber() == realChannel.getAltLogicalChannelNumber()) {
		    		  ch = rcCh;
		    		  break;
		    	  }
		    	
	    	  }
			  
			if (modeOfHostOrDrive == MODE_RCC ) {
				  if (ch != null && getChannelMode() == MODE_DRIVE) {
					// For example, physical channel 2 with an alternate status of 1 gives "2, C".
					rccAlt = realChannel.getPhysicalChannelNumber() + ", " + ((realChannel.getAltChlStatus() == 1)?"C":"D");
				  }					 
				  else {
					  // "C" when the current transfer clock exceeds 1, otherwise "D".
					  rccAlt =  (realChannel.getCurrentXferClock() > 1)?"C":"D";
				  }
			  }

	      }
		  
		  return rccAlt;
	  }

	}
