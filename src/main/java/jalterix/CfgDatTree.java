/*
 * Builds a Swing tree of CfgInfoObject label and value nodes that describes a RAID controller's
 * configuration, writes that tree as tab-indented text or as XML, and applies such an XML file
 * back to the controller. The public constructor loads the device data, creates the empty section
 * nodes, then fills each section. The fill methods therefore need the section node fields to exist
 * already. The inner MainFrame loads the language and XML-tag property tables and answers device
 * queries, while DummyLD, DummyLV and DummyChannel turn raw status, partition and clock values
 * into text. Restoring reads the saved sections in a fixed order and turns each shown label back
 * into the page item or device call that the parameter tabs use.
 */
package jalterix;

import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.HostSideValidValueList;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.PAGE52;
import jalterix.data.PAGE61;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import com.lib.xmlobject.CfgInfoObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tool.UnicodeProperties;

/**
 * Each instance holds one tree. setNodeData creates the section node fields, and the
 * set...NodeData methods empty and refill them. cfgObj is a scratch field: every builder
 * overwrites it for each node it makes, so its value between calls means nothing.
 */
public class CfgDatTree {
	  CfgInfoObject cfgObj;
	  DefaultMutableTreeNode rootNode = null;
	  DefaultMutableTreeNode SysInfoNode = null;
	  DefaultMutableTreeNode phyDrvInforNode = null;
	  DefaultMutableTreeNode ctlrSettingNode = null;
	  DefaultMutableTreeNode ldSettingNode = null;
	  DefaultMutableTreeNode lvSettingNode = null;
	  DefaultMutableTreeNode chSettingNode = null;
	  DefaultMutableTreeNode communicationSettingNode = null;
	  DefaultMutableTreeNode hostSideParamNode = null;
	  DefaultMutableTreeNode drvSideParamNode = null;
	  DefaultMutableTreeNode diskArrayParamNode = null;
	  DefaultMutableTreeNode cacheParamNode = null;
	  DefaultMutableTreeNode lunSettingNode = null;
	  DefaultMutableTreeNode redundantSettingNode = null;
	  DefaultMutableTreeNode wwnAliasSettingNode = null;
	  /**
	   * Both flags start true and can only be cleared, in setDriveSideTreeNodeData, when 347
	   * firmware reports an empty value list. Once cleared, they stay false for the life of this
	   * object, even across rebuilds.
	   */
	  boolean supportSAFTEckPeriod = true;
	  boolean supportSpinDown = true;
	  ApiPackage api;
	  protected Device device;
	  /**
	   * Used for label, tag-name and device lookups. The public constructor creates it. A subclass
	   * using the protected constructor must set it before it builds or writes, because every
	   * builder and writer dereferences it.
	   */
	  protected MainFrame mainFrame;



	  /**
	   * The order matters. mainFrame must exist before setNodeData, since every section label and
	   * the root value come from it. The section nodes must exist before setRealTreeData fills
	   * them.
	   */
	  public CfgDatTree(ApiPackage api) {
		this.api=api;
		this.device=api.device;
		mainFrame = new MainFrame(device);
		initAllData();
		setNodeData();
		setRealTreeData();
	  }

	  /**
	   * For a subclass: the tree is built into the given root node; the subclass sets mainFrame
	   * and loads and builds when it needs to.
	   */
	  protected CfgDatTree(ApiPackage api, DefaultMutableTreeNode rootNode) {
		this.api=api;
		this.device=api.device;
		this.rootNode=rootNode;
	  }

	  /**
	   * Each kind of device data loads in its own try, so one failing load does not stop the
	   * others. A failure prints a stack trace only in debug mode, and the tree is then built from
	   * whatever data did load.
	   */
	  protected void initAllData(){
		try{device.initControllerPagesData();}catch(Exception e){if (api.debugMode) e.printStackTrace();}
    	try{device.initAllChannels();}catch(Exception e){if (api.debugMode) e.printStackTrace();}
		try{device.initPeripheralDevice();}catch(Exception e){if (api.debugMode) e.printStackTrace();}
    	try{device.initAllSAFTEDevices();}catch(Exception e){if (api.debugMode) e.printStackTrace();}
    	try{device.initAllDisks();}catch(Exception e){if (api.debugMode) e.printStackTrace();}
	  	try{device.initAllLogicalDrives();}catch(Exception e){if (api.debugMode) e.printStackTrace();}
	  	try{device.initAllLogicalVolumes();}catch(Exception e){if (api.debugMode) e.printStackTrace();}

      }

  	/**
  	 * The sections are filled in output order. The channel pass fills both the channel section and
  	 * the host-LUN section. Because showFilterPanel returns false, the WWN fill is skipped here.
  	 */
  	protected void setRealTreeData(){
	    setSysInfoTreeNodeData();
	    setControllerTreeNodeData();
	    setPhysicalDriveTreeNodeData();
	    setLogicalDriveTreeNodeData();
	    setLogicalVolumeTreeNodeData();
	    setChannelTreeNodeDataWithHostLunMap();
	    if(mainFrame.showFilterPanel()) setWWNnameTreeNodeData();
	    setHostSideTreeNodeData();
	    setDriveSideTreeNodeData();
	    setDiskArrayTreeNodeData();
	    setCacheParameterNodeData();
	    setCommunicationNodeData();
	  }

	  protected void setNodeData(){
	    // A root node given to the constructor is refilled, else one is made here; each section
	    // node is added in the order the output lists them.
	    if(rootNode == null) rootNode = new DefaultMutableTreeNode(new CfgInfoObject(null,"",mainFrame.toString(),"XML_TAG_Controller_Device"));
	    rootNode.removeAllChildren();

	    // Section labels come from the language table. The second constructor argument, an XML_TAG
	    // key, is later turned into an element name through the sets table when the tree is
	    // written as XML.
	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("SystemInformation"),"XML_TAG_System_Information");
	    SysInfoNode = new DefaultMutableTreeNode(cfgObj);
	    rootNode.add(SysInfoNode);

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("ControllerSetting"),"XML_TAG_Controller_Setting");
	    ctlrSettingNode = new DefaultMutableTreeNode(cfgObj);
	    rootNode.add(ctlrSettingNode);

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("PhyDrvInformation"),"XML_TAG_PhysicalDrive_Setting");
	    phyDrvInforNode = new DefaultMutableTreeNode(cfgObj);
	    rootNode.add(phyDrvInforNode);

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("LogicalDriveSetting"),"XML_TAG_LogicalDrive_Setting");
	    ldSettingNode = new DefaultMutableTreeNode(cfgObj);
	    rootNode.add(ldSettingNode);

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("LogicalVolumeSetting"),"XML_TAG_LogicalVolume_Setting");
	    lvSettingNode = new DefaultMutableTreeNode(cfgObj);
	    rootNode.add(lvSettingNode);

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("ChannelSetting"),"XML_TAG_Channel_Setting");
	    chSettingNode = new DefaultMutableTreeNode(cfgObj);
	    rootNode.add(chSettingNode);

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapLunList"),"XML_TAG_Host_Lun_Setting");
	    lunSettingNode = new DefaultMutableTreeNode(cfgObj);
	    rootNode.add(lunSettingNode);

	    // showFilterPanel returns false, so wwnAliasSettingNode stays null. The WWN section is
	    // then absent from the tree and from any text or XML output.
	    if(mainFrame.showFilterPanel()){
		      cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapWWN"),"XML_TAG_WWN_Setting");
		      wwnAliasSettingNode = new DefaultMutableTreeNode(cfgObj);
		      rootNode.add(wwnAliasSettingNode);
	    }

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSidePara"),"XML_TAG_HostSide_Setting");
	    hostSideParamNode = new DefaultMutableTreeNode(cfgObj);
	    rootNode.add(hostSideParamNode);

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSidePara"),"XML_TAG_DriveSide_Setting");
	    drvSideParamNode = new DefaultMutableTreeNode(cfgObj);
	    rootNode.add(drvSideParamNode);

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DiskArrayPaneParmeter"),"XML_TAG_DiskArray_Setting");
	    diskArrayParamNode = new DefaultMutableTreeNode(cfgObj);
	    rootNode.add(diskArrayParamNode);

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("CtlrParaPaneCache"),"XML_TAG_CacheParam_Setting");
	    cacheParamNode = new DefaultMutableTreeNode(cfgObj);
	    rootNode.add(cacheParamNode);

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("cfgParaPaneCommunicate"),"XML_TAG_Communication_Setting");
	    communicationSettingNode = new DefaultMutableTreeNode(cfgObj);
	    rootNode.add(communicationSettingNode);
	  }

	  /**
	   * Every section builder first empties its node, so calling it again replaces the section
	   * instead of appending to it. Values are read from the device at call time.
	   */
	  public void setSysInfoTreeNodeData(){
	    SysInfoNode.removeAllChildren();

	    DefaultMutableTreeNode node;
	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("ControllerSetting_CpuType")+":",device.getCPUType(),"XML_TAG_Controller_CpuType");
	    node = new DefaultMutableTreeNode(cfgObj);
	    SysInfoNode.add(node);

	    // The result of this call is not used here. MainFrame.getCachesize reads the memory type
	    // again itself.
	    device.getMemoryType();
	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("ControllerSetting_CacheSize")+":",mainFrame.getCachesize(),"XML_TAG_Controller_CacheSize");
	    node = new DefaultMutableTreeNode(cfgObj);
	    SysInfoNode.add(node);

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("ControllerSetting_FwVersion")+":",device.getFWVersion(),"XML_TAG_Controller_FwVersion");
	    node = new DefaultMutableTreeNode(cfgObj);
	    SysInfoNode.add(node);

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("ControllerSetting_BrVersion")+":",device.getBRVersion(),"XML_TAG_Controller_BrVersion");
	    node = new DefaultMutableTreeNode(cfgObj);
	    SysInfoNode.add(node);

	    // Integer.toHexString gives lower-case hex with no leading zeros, so a serial of 0x1A2B is
	    // shown as 1a2b.
	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("ControllerSetting_SerialNo")+":",""+Integer.toHexString(device.getSerialNum()),"XML_TAG_Controller_SerialNo");
	    node = new DefaultMutableTreeNode(cfgObj);
	    SysInfoNode.add(node);
	  }

	  public void setControllerTreeNodeData(){
		  ctlrSettingNode.removeAllChildren();

		  DefaultMutableTreeNode tmpNode;
		  // An empty controller name is shown as the N/A label. On restore, ctrlSettingParser
		  // turns that label back into an empty name.
		  cfgObj = new CfgInfoObject(null,mainFrame.getProperty("CtlrParaPaneCtlrName")+":", (device.getControllerName().equals("")) ? mainFrame.getProperty("N/A") : device.getControllerName(),"XML_TAG_Controller_Name");
		  tmpNode = new DefaultMutableTreeNode(cfgObj);
		  ctlrSettingNode.add(tmpNode);

	      cfgObj = new CfgInfoObject(null,mainFrame.getProperty("CtlrParaPaneCtlrLogo")+":", device.getLogoName(),"XML_TAG_Logo_Name");
	      tmpNode = new DefaultMutableTreeNode(cfgObj);
	      ctlrSettingNode.add(tmpNode);

	      cfgObj = new CfgInfoObject(null,mainFrame.getProperty("CtlrParaPaneCtlrVendor")+":",device.getVendorName(),"XML_TAG_Vendor_Name");
	      tmpNode = new DefaultMutableTreeNode(cfgObj);
	      ctlrSettingNode.add(tmpNode);

	      cfgObj = new CfgInfoObject(null,mainFrame.getProperty("CtlrParaPaneCtlrModel")+":",device.getModelName(),"XML_TAG_Model_Name");
	      tmpNode = new DefaultMutableTreeNode(cfgObj);
	      ctlrSettingNode.add(tmpNode);
	  }

	  /**
	   * Lists drives in ascending slot order. Collections.sort reorders the returned list in place
	   * before the typed view below walks it.
	   */
	  public void setPhysicalDriveTreeNodeData(){
	    phyDrvInforNode.removeAllChildren();

	    ArrayList diskList = (ArrayList) device.dataManager.getEIObjects(11);
	    Collections.sort(diskList,
	      new Comparator(){
	        public int compare(Object a , Object b){
	          // The subtraction gives a negative, zero or positive result for a smaller, equal or
	          // larger slot. For example, slots 3 and 7 give -4, so slot 3 comes first.
	          int diff = ((Disk)a).getSlotNumber() - ((Disk)b).getSlotNumber();
	          return diff;
	        }
	      }
	    );

	    ArrayList<Disk> tmpdiskList = diskList;

	    for(Disk tmpdisk:tmpdiskList){
	    	// Drives whose channel or SCSI ID is negative are left out, along with all their
	    	// detail lines.
	    	if(tmpdisk.getPhysicalChannelNumber()<0 || tmpdisk.getScsiID()<0) continue;
	    	cfgObj = new CfgInfoObject(tmpdisk,"",mainFrame.getProperty("DriveInfor_Slot")+" "+Integer.toString(tmpdisk.getSlotNumber()),"XML_TAG_PhysicalDrive");
	    	DefaultMutableTreeNode phyDriveNode = new DefaultMutableTreeNode(cfgObj);
	    	phyDrvInforNode.add(phyDriveNode);

	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveInfor_Chl")+" ", tmpdisk.getAltPhysicalChlString(),"XML_TAG_DrivePhysicalChannelNum");
	    	phyDriveNode.add(new DefaultMutableTreeNode(cfgObj));

	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveInfor_ID")+" ", Integer.toString(tmpdisk.getScsiID()),"XML_TAG_DrivePhysicalSCSIID") ;
	    	phyDriveNode.add(new DefaultMutableTreeNode(cfgObj));

	    	cfgObj =  new CfgInfoObject(null,mainFrame.getProperty("DriveInfor_Size")+" ", Long.toString(tmpdisk.getDiskSize()),"XML_TAG_DrivePhysicalSize");
	    	phyDriveNode.add(new DefaultMutableTreeNode(cfgObj));

	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveInfor_Status")+" ", mainFrame.getDiskStatusString(tmpdisk),"XML_TAG_DrivePhysicalStatus");
	    	phyDriveNode.add(new DefaultMutableTreeNode(cfgObj));

	    	// 0x3F is the status that getDiskStatusString labels as absent. Such a drive shows a
	    	// speed of 0 MB instead of its speed string.
	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveInfor_Speed")+" ", (tmpdisk.getDriveStatus()==0x3f) ? "0 MB" : tmpdisk.getSpeedString(),"XML_TAG_DrivePhysicalSpeed");
	    	phyDriveNode.add(new DefaultMutableTreeNode(cfgObj));

	    	// A logical drive ID of 0 is treated as no membership, so the LD line appears only for
	    	// drives whose ID is non-zero. The ID text is upper-cased.
	    	if(tmpdisk.getLogicalDriveID() != 0){
	    		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveInfor_LD")+" ", tmpdisk.getLogicalDriveIdString().toUpperCase(),"XML_TAG_DrivePhysicalLD");
	    		phyDriveNode.add(new DefaultMutableTreeNode(cfgObj));
	    	}

	    	cfgObj = new CfgInfoObject(null, mainFrame.getProperty("DriveVendorProductId")+":", tmpdisk.getVendor().trim(),"XML_TAG_DrivePhysicalVendorProductID");
	    	phyDriveNode.add(new DefaultMutableTreeNode(cfgObj));
	    }
	  }

	  /**
	   * Each logical drive gets RAID level, size, stripe size, an optional controller assignment,
	   * status, members and a partition list. A DummyLD built from the same LogicalDrive supplies
	   * the status, member and partition texts.
	   */
	  public void setLogicalDriveTreeNodeData(){
	    ldSettingNode.removeAllChildren();

	    ArrayList<LogicalDrive> LDList = (ArrayList<LogicalDrive>) device.dataManager.getEIObjects(12);
	    DummyLD tmpDummy = null;
	    LogicalDrive tmpLD = null;

	    for(int i=0;i<LDList.size();i++){
	    	tmpLD = LDList.get(i);
	    	tmpDummy = new DummyLD(mainFrame,device,tmpLD);

	    	cfgObj = new CfgInfoObject(tmpLD,mainFrame.getProperty("LogicalDrive"), tmpLD.getIdString(),"XML_TAG_LogicalDrive");
	    	DefaultMutableTreeNode LDnode = new DefaultMutableTreeNode(cfgObj);
	    	ldSettingNode.add(LDnode);

	    	// Only variation and N-level index 0 are passed. getRaidLvString uses them only to
	    	// tell RAID 6 apart from an unknown level 7.
	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel")+":", mainFrame.getRaidLvString(tmpLD.getRaidLevel(), tmpLD.getRAIDLvVariation(0), tmpLD.getRAIDNLevel(0)),"XML_TAG_LogicalDrive_RaidLevel");
	    	LDnode.add(new DefaultMutableTreeNode(cfgObj));

	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("SizeWithUnitLabel_MB")+":", Long.toString(tmpLD.getSize()),"XML_TAG_LogicalDrive_Size");
	    	LDnode.add(new DefaultMutableTreeNode(cfgObj));

	        cfgObj = new CfgInfoObject(null,mainFrame.getProperty("SizeWithStripeLabel_KB")+":", Long.toString(tmpLD.getStripeSize()),"XML_TAG_LogicalDrive_StripeSize");
	        LDnode.add(new DefaultMutableTreeNode(cfgObj));


	        // The assignment line appears only when page 52 reports a redundant configuration. It
	        // is written under the logical-volume assignment key, the same key the volume section
	        // uses, and always with column 1.
	        if(mainFrame.isRedundantEnabled()){
				cfgObj = new CfgInfoObject(null,mainFrame.getProperty("ControllerAssignment_Label")+":", mainFrame.getCtlrAssignItem(tmpLD.getAssignController(),1),"XML_TAG_LogicalVolume_Assignment");
				LDnode.add(new DefaultMutableTreeNode(cfgObj));
	        }

	        cfgObj = new CfgInfoObject(null,mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Status")+":", tmpDummy.getStatusString(),"XML_TAG_LogicalDrive_Status");
	        LDnode.add(new DefaultMutableTreeNode(cfgObj));

	        cfgObj = new CfgInfoObject(null,mainFrame.getProperty("Label_Member")+":", tmpDummy.getLDMemberString(),"XML_TAG_LogicalDrive_Member");
	        LDnode.add(new DefaultMutableTreeNode(cfgObj));

	        // Each offset is the running sum of the sizes before it. For sizes 100, 200 and 50,
	        // the offsets are 0, 100 and 300. An empty partition list still adds the partition
	        // node, with no children.
	        long partOffset = 0;
	        long partSize = 0;
	        ArrayList partition;
	        partition = tmpDummy.getPartition();
	        cfgObj = new CfgInfoObject(null,mainFrame.getProperty("partitionPanelLabel"), "","XML_TAG_Partition_Setting");
	        DefaultMutableTreeNode partitionNode = new DefaultMutableTreeNode(cfgObj);
	        LDnode.add(partitionNode);
	        for(int i1=0; i1<partition.size(); i1++){
	          // Each entry is a Long from getPartition, so parsing its text gives the size back.
	          // The index node records the partition's place, starting at 0.
	          partSize = Long.parseLong(partition.get(i1).toString());
	          cfgObj = new CfgInfoObject(null,mainFrame.getProperty("partitionPanelPartIndex")+":", Integer.toString(i1),"XML_TAG_Partition_Index");
	          partitionNode.add(new DefaultMutableTreeNode(cfgObj));

	          cfgObj = new CfgInfoObject(null,mainFrame.getProperty("partitionPanelPartOffsetMB")+":", Long.toString(partOffset),"XML_TAG_Partition_Offset");
	          partitionNode.add(new DefaultMutableTreeNode(cfgObj));

	          cfgObj = new CfgInfoObject(null,mainFrame.getProperty("partitionPanelPartSizeMB")+":", Long.toString(partSize),"XML_TAG_Partition_Size");
	          partitionNode.add(new DefaultMutableTreeNode(cfgObj));

	          partOffset += partSize;
	        }
	    }

	  }

	  /**
	   * Uses the same layout as the logical-drive section, without RAID level, stripe size or
	   * status. Members come from the LogicalVolume itself rather than a wrapper, and partitions
	   * come from DummyLV.
	   */
	  public void setLogicalVolumeTreeNodeData(){
	    lvSettingNode.removeAllChildren();

	    ArrayList<LogicalVolume> LVList = (ArrayList<LogicalVolume>) device.dataManager.getEIObjects(13);
	    DummyLV tmpDummy = null;
	    LogicalVolume tmpLV = null;

	    for(int i=0;i<LVList.size();i++){
	    	tmpLV = LVList.get(i);
	    	tmpDummy = new DummyLV(mainFrame,device,tmpLV);

	    	cfgObj = new CfgInfoObject(tmpLV,mainFrame.getProperty("LogicalVolume"), tmpLV.getIdString(),"XML_TAG_LogicalVolume");
	    	DefaultMutableTreeNode LVnode = new DefaultMutableTreeNode(cfgObj);
	    	lvSettingNode.add(LVnode);

	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("SizeWithUnitLabel_MB")+":", Long.toString(tmpLV.getSize()),"XML_TAG_LogicalVolume_Size");
	    	LVnode.add(new DefaultMutableTreeNode(cfgObj));

	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("Label_Member")+":", tmpLV.getLDMemberString(),"XML_TAG_LogicalVolume_Member");
	    	LVnode.add(new DefaultMutableTreeNode(cfgObj));

	    	// The assignment node is built for every volume but attached only when redundancy is
	    	// enabled.
	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("ControllerAssignment_Label")+":", mainFrame.getCtlrAssignItem(tmpLV.getAssignController(),1),"XML_TAG_LogicalVolume_Assignment");
	    	DefaultMutableTreeNode assignNode = new DefaultMutableTreeNode(cfgObj);
	    	if(mainFrame.isRedundantEnabled()) LVnode.add(assignNode);

	    	long partOffset = 0;
	        long partSize = 0;
	        ArrayList partition;
	        partition = tmpDummy.getPartition();
	        cfgObj = new CfgInfoObject(null,mainFrame.getProperty("partitionPanelLabel"), "","XML_TAG_Partition_Setting");
	        DefaultMutableTreeNode partitionNode = new DefaultMutableTreeNode(cfgObj);
	        LVnode.add(partitionNode);
	        for(int i1=0; i1<partition.size(); i1++){
	          partSize = Long.parseLong(partition.get(i1).toString());
	          cfgObj = new CfgInfoObject(null,mainFrame.getProperty("partitionPanelPartIndex")+":", Integer.toString(i1),"XML_TAG_Partition_Index");
	          partitionNode.add(new DefaultMutableTreeNode(cfgObj));

	          cfgObj = new CfgInfoObject(null,mainFrame.getProperty("partitionPanelPartOffsetMB")+":", Long.toString(partOffset),"XML_TAG_Partition_Offset");
	          partitionNode.add(new DefaultMutableTreeNode(cfgObj));

	          cfgObj = new CfgInfoObject(null,mainFrame.getProperty("partitionPanelPartSizeMB")+":", Long.toString(partSize),"XML_TAG_Partition_Size");
	          partitionNode.add(new DefaultMutableTreeNode(cfgObj));

	          partOffset += partSize;
	        }
	    }
	  }

	  /**
	   * One pass over the channels fills two sections. Each channel's settings go under the
	   * channel node, and the LUN mappings of each host channel that has IDs go under the host-LUN
	   * node. Both sections are emptied first, so neither keeps stale children.
	   */
	  public void setChannelTreeNodeDataWithHostLunMap(){
		  chSettingNode.removeAllChildren();
		  lunSettingNode.removeAllChildren();

		  // Collections.sort orders the returned list in place by ascending physical channel
		  // number through ChannelComparator.
		  ArrayList chlList = (ArrayList)device.dataManager.getEIObjects(10);
		  Collections.sort(chlList,new ChannelComparator("Physical"));

		  for (int i=0;i< chlList.size();i++){
			  Channel tmpChl = (Channel)chlList.get(i);

	    	  // A network channel is listed only when its mode masked with 0x201 equals
	    	  // Channel.HOST. Channels of every other type are listed whatever their mode.
	    	  if(tmpChl.getChannelType()==Channel.Network
	    		&& (tmpChl.getChannelMode() & 0x201) != Channel.HOST
	    		) continue;

	    	  DummyChannel tmpDummy = new DummyChannel(mainFrame,device,tmpChl);
	      //Channel Number node
			  	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListChannelLabel"),String.valueOf(tmpChl.getPhysicalChannelNumber())+(tmpChl.getRedundantPhyChl()==null? "":("("+ tmpChl.getRedundantPhyChl() +")")),"XML_TAG_Channel_PhyNumber");
			  	DefaultMutableTreeNode chlNumNode = new DefaultMutableTreeNode(cfgObj);
			  	chSettingNode.add(chlNumNode);
	      //Host ID node
			  	if (tmpDummy.canChangeId()){
			  		// The ID node is added only when DummyChannel.canChangeId allows it. Otherwise
			  		// the channel shows no primary or secondary IDs.
			  		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapTableHeader_ChannelID"), "","XML_TAG_Channel_ID");
			  		DefaultMutableTreeNode idNode = new DefaultMutableTreeNode(cfgObj);
			  		chlNumNode.add(idNode);

			  		String pidString = "";
			  		// Host channels list all primary IDs joined by a comma and space, such as 0,
			  		// 1, 112. Drive channels show their single drive ID, and 255 is shown as N/A.
			  		// An empty host list also shows N/A.
			  		if ((tmpChl.getChannelMode() & 0x201) == Channel.HOST){
			  			int[] tmpPidList = tmpChl.getHostIdList(true);
			  			for(int j=0;j<tmpPidList.length;j++){
			  				pidString += tmpPidList[j];
			  				if(j<tmpPidList.length-1) pidString += ", ";
			  			}
			  		} else {
			  			int tmpPid = tmpChl.getDriveId(true);
			  			if(tmpPid==255) pidString="N/A";
			  			else pidString += tmpPid;
			  		}

			  		// The label depends on location-based assignment and, when that is off, on
			  		// redundancy. The XML key is always XML_TAG_Channel_PID, so restore does not
			  		// depend on which label was used.
			  		if(!device.isAssignByLocation()){
				  		if(mainFrame.isRedundantEnabled()) cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListPanelPidLabel")+":", (pidString.equals("")? "N/A": pidString),"XML_TAG_Channel_PID");
				  		else cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListIdLabel")+":", (pidString.equals("")? "N/A": pidString),"XML_TAG_Channel_PID");
			  		} else {
				  		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListPanelSlotALabel")+":", (pidString.equals("")? "N/A": pidString),"XML_TAG_Channel_PID");
			  		}
			  		idNode.add(new DefaultMutableTreeNode(cfgObj));

	      //Sub ID node in redundant mode
			  		if(mainFrame.isRedundantEnabled()){
				  		// Secondary IDs are built the same way from the false-flag ID lists and
				  		// are written under XML_TAG_Channel_SID, with the slot B label when IDs
				  		// are assigned by location.
				  		String sidString = "";
				  		if ((tmpChl.getChannelMode() & 0x201) == Channel.HOST){
				  			int[] tmpSidList = tmpChl.getHostIdList(false);
				  			for(int j=0;j<tmpSidList.length;j++){
				  				sidString += tmpSidList[j];
				  				if (j < tmpSidList.length-1) sidString += ", ";
				  			}
				  		} else{
				  			int tmpSid = tmpChl.getDriveId(false);
				  			if(tmpSid==255) sidString="N/A";
				  			else sidString += tmpSid;
				  		}
				  		if(!device.isAssignByLocation()){
				  			cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListPanelSidLabel")+":", (sidString.equals("")? "N/A":sidString),"XML_TAG_Channel_SID");
				  		} else{
				  			cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListPanelSlotBLabel")+":", (sidString.equals("")? "N/A":sidString),"XML_TAG_Channel_SID");
				  		}
				  		idNode.add(new DefaultMutableTreeNode(cfgObj));
			  		}
			  	}

	      //Channel Type node
		  		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListChannelTypeLabel")+":", tmpDummy.getChannelTypeString(),"XML_TAG_Channel_Type");
		  		chlNumNode.add(new DefaultMutableTreeNode(cfgObj));

	      //Channel Mode node
		  		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListChannelModeLabel")+":",tmpChl.getChannelModeString(),"XML_TAG_Channel_Mode");
		  		chlNumNode.add(new DefaultMutableTreeNode(cfgObj));

		  //SCSI channel only
		  		if(tmpChl.getChannelType() == 0){

		  			// Termination and parity lines are written only for channel type 0, which
		  			// DummyChannel names TYPE_SCSI. Each is Enabled when its mode bit is set.
		  			cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListPanelTerminationLabel")+":", (tmpDummy.getTermination()== 0)? mainFrame.getProperty("Disabled"):mainFrame.getProperty("Enabled"),"XML_TAG_Channel_Termination");
		  			chlNumNode.add(new DefaultMutableTreeNode(cfgObj));

		  			cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListChannelParityCheckLabel")+":", (tmpDummy.getParity()==0)?mainFrame.getProperty("Disabled"):mainFrame.getProperty("Enabled"),"XML_TAG_Channel_Parity");
		  			chlNumNode.add(new DefaultMutableTreeNode(cfgObj));
		  		}

	      //Sync Transfer rate node
		  		cfgObj = new CfgInfoObject(null,(tmpChl.getChannelType() == 0)? mainFrame.getProperty("hostChannelListPanelCurTxClockLabel_scsi"): mainFrame.getProperty("hostChannelListPanelCurTxClockLabel_fibre")+":", tmpDummy.getSyncTransferClockString(),"XML_TAG_Channel_TxClock");
		      chlNumNode.add(new DefaultMutableTreeNode(cfgObj));

		  //Bus-width node
		  		if(!mainFrame.hasIscsiChl()){
		  			// The bus-width line and the default-rate line below are both left out on
		  			// every channel whenever the controller has any iSCSI host channel, not only
		  			// on that channel.
		  			cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListPanelCurTxWidthLabel")+":", tmpDummy.getTransferWidthString(),"XML_TAG_Channel_TxWidth");
		            chlNumNode.add(new DefaultMutableTreeNode(cfgObj));
		  		}

		  //Default Transfer rate node
		  		if(!mainFrame.hasIscsiChl()){
		  			// The value shown is the same current clock text used for the transfer-rate
		  			// line above.
		  			cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListPanelDefTxWidthLabel")+":", tmpDummy.getSyncTransferClockString(),"XML_TAG_Channel_DefTxWidth");
		  			chlNumNode.add(new DefaultMutableTreeNode(cfgObj));
		  		}

		  //Chip Information node
		  		if(mainFrame.realDevice.support348FW){
		  			String[] tmpLabel = tmpChl.getChipInformation(0);
		  			String[] tmpValue = tmpChl.getChipInformation (1);
		  			int n= tmpLabel.length;
		  			for(int j=0;j<n;j++){
		  				cfgObj = new CfgInfoObject(null,tmpLabel[j]+": ", tmpValue[j],"XML_TAG_Channel_ChipInfor");
		  				chlNumNode.add(new DefaultMutableTreeNode(cfgObj));
		  			}
		  		}

//	    ==============  Lun Map  ==============
		  		if ((tmpChl.getChannelMode() & 0x201) != Channel.HOST) continue;
	//Channel node
		  		int[] pidList = tmpChl.getHostIdList(true);
		  		int[] sidList = tmpChl.getHostIdList(false);

		  		// Only host-mode channels reach this point. A channel with neither primary nor
		  		// secondary IDs gets no entry in the host-LUN section.
		  		if(pidList.length <= 0 && sidList.length <= 0) continue;

			  	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListChannelLabel"), Integer.toString(tmpChl.getPhysicalChannelNumber()),"XML_TAG_Host_Lun_Channel");
			  	DefaultMutableTreeNode hostChlNumNode = new DefaultMutableTreeNode(cfgObj);
			  	lunSettingNode.add(hostChlNumNode);

			  	// Primary and secondary IDs are walked as one sequence. With primaries {0,1} and
			  	// secondaries {2}, j runs from 0 to 2 and gives targets 0, 1 and 2.
			  	for(int j=0;j<pidList.length+sidList.length;j++){
			  		int targetId;

			  		if(j < pidList.length) targetId = pidList[j];
			  		else targetId = sidList[j-pidList.length];
	//SCSI id node
			  		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostChannelListScsiID"),Integer.toString(targetId),"XML_TAG_Host_Lun_SCSI_ID");
			  		DefaultMutableTreeNode hostScsiIdNode = new DefaultMutableTreeNode(cfgObj);
			  		hostChlNumNode.add(hostScsiIdNode);

			  		// Every LUN number below page 61's current LUN count is queried for this
			  		// channel's logical number and target. An empty result means the LUN is
			  		// unmapped, and no node is added for it.
			  		PAGE61 tmpPage61 = device.getPage61();
			  		int nLun = tmpPage61.getCurrentLuns();
			  		for (int k=0; k<nLun;k++){
			  			// Any exception for one LUN is swallowed, and the loop goes on to the next
			  			// LUN number. Nodes already attached for that LUN stay in the tree.
			  			try{
				  			Vector tmpList = device.getHostLun(tmpChl.getLogicalChannelNumber(),targetId,k);
				  			if(tmpList.size() > 0){
				  		//Lun No.
				  			cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapLunNo")+":",Integer.toString(k),"XML_TAG_Host_Lun_Number");
				  			DefaultMutableTreeNode lunNoNode = new DefaultMutableTreeNode(cfgObj);
				  			hostScsiIdNode.add(lunNoNode);

				  			LunPackage tmpLun = (LunPackage)tmpList.get(0);
				  			// A first package with a non-zero type marks a LUN that has filter
				  			// entries. Otherwise the LUN maps a single logical drive or volume
				  			// partition, and its ID, partition index and size go directly under
				  			// the LUN node.
				  			if(tmpLun.getPackageType() != 0){
				  				cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapFilterEntry"),"","XML_TAG_Host_Lun_Filter_Entry");
				  		    	DefaultMutableTreeNode filterNode = new DefaultMutableTreeNode(cfgObj);
				  		    	lunNoNode.add(filterNode);

				  		    	// If any entry's ID mask is null or all zero digits, the filter
				  		    	// counts as matching every host. In that case, the per-entry host
				  		    	// ID, mask, type, access and name lines are left out for every
				  		    	// entry of this LUN.
				  		    	boolean includeAll = false;
				  		    	boolean protectAll = false;
				  		    	for (int l=0;l<tmpList.size();l++){
				  		    		LunPackage tmpLunEntry = (LunPackage)tmpList.get(l);
				  		    		if ((tmpLunEntry.getIdMask()==null)||(tmpLunEntry.getIdMask().equals("0000000000000000")) ){
				  		    			includeAll = true;
				  		    			break;
				  		    		}
				  		    	}

				  		    	for(int l=0;l<tmpList.size();l++){
				  		    		LunPackage tmpLunEntry = (LunPackage)tmpList.get(l);
				  		    	//Filter node
				  			    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapFilter"),Integer.toString(l),"XML_TAG_Host_Lun_Filter");
				  			    	DefaultMutableTreeNode lunEntryNode = new DefaultMutableTreeNode(cfgObj);
				  			    	filterNode.add(lunEntryNode);
				  			    //LV id
				  			    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapLdLvID")+":", Integer.toHexString(tmpLunEntry.getLogicalVolumeId()).toUpperCase(),"XML_TAG_Host_Lun_LdLvID");
				  			    	lunEntryNode.add(new DefaultMutableTreeNode(cfgObj));
				  			    //Partition Index
				  			    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapPartitionIndex")+":",Integer.toString(tmpLunEntry.getPartitionNo()),"XML_TAG_Host_Lun_Partition_Index");
				  			    	lunEntryNode.add(new DefaultMutableTreeNode(cfgObj));
				  			    //Partition Size
				  			    	ArrayList partition;
				  			    	long partSize = 0;
					  				// The partition size is looked up first as a logical drive,
					  				// then as a logical volume, and is indexed by the entry's
					  				// partition number. A missing volume or an out-of-range index
					  				// throws, and the per-LUN catch absorbs it.
					  				DummyLD tmpDummyLD = mainFrame.getLd(tmpLunEntry.getLogicalVolumeId());
					  				if(tmpDummyLD != null) partition = tmpDummyLD.getPartition();
					  				else{
					  					DummyLV tmpDummyLV = mainFrame.getLv(tmpLunEntry.getLogicalVolumeId());
					  					partition = tmpDummyLV.getPartition();
					  				}
			  						partSize = Long.parseLong(partition.get(tmpLunEntry.getPartitionNo()).toString());
				  			    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapPartitionSize")+":",Long.toString(partSize), "XML_TAG_Host_Lun_Partition_Size");
				  			    	lunEntryNode.add(new DefaultMutableTreeNode(cfgObj));
				  	    	//Partition End

				  			    	if(!includeAll){
						  			//Host id
					  			    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapFilterHostID")+":",tmpLunEntry.getHostId(),"XML_TAG_Host_Lun_Filter_Host_ID");
					  			    	// These lines are written only when no entry matches every
					  			    	// host. Include mode 0 shows Include and any other value
					  			    	// Exclude. Protect mode 0 shows read-write and any other
					  			    	// value read-only.
					  			    	lunEntryNode.add(new DefaultMutableTreeNode(cfgObj));
						  			//ID mask
					  			    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapFilterIdMask")+":",tmpLunEntry.getIdMask(),"XML_TAG_Host_Lun_Filter_ID_Mask");
					  			    	lunEntryNode.add(new DefaultMutableTreeNode(cfgObj));
					  			   //Filter Type
					  			    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapFilterType")+":",""+((tmpLunEntry.getIncludeMode() == 0)? mainFrame.getProperty("hostLunMapFrameFilterType_Include") : mainFrame.getProperty("hostLunMapFrameFilterType_Exclude")),"XML_TAG_Host_Lun_Filter_Type");
					  			    	lunEntryNode.add(new DefaultMutableTreeNode(cfgObj));
					  			  //Access mode
					  			    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapFilterAccessMode")+":",""+((tmpLunEntry.getProtectMode() == 0) ? mainFrame.getProperty("hostLunMapFrameAccessMode_ReadWrite") : mainFrame.getProperty("hostLunMapFrameAccessMode_ReadOnly")),"XML_TAG_Host_Lun_Filter_Access_Mode");
					  			    	lunEntryNode.add(new DefaultMutableTreeNode(cfgObj));
					  			    // Group Name
					  			    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapFilterGroupName")+":",tmpLunEntry.getName(),"XML_TAG_Host_Lun_Filter_Name");
					  			    	lunEntryNode.add(new DefaultMutableTreeNode(cfgObj));
				  			    	}
				  		    	}
				  			} else{
					  		//LD/LV id
					  			cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapLdLvID")+":", Integer.toHexString(tmpLun.getLogicalVolumeId()).toUpperCase(),"XML_TAG_Host_Lun_LdLvID");
					  			lunNoNode.add(new DefaultMutableTreeNode(cfgObj));

					  			cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapPartitionIndex")+":",Integer.toString(tmpLun.getPartitionNo()),"XML_TAG_Host_Lun_Partition_Index");
					  			lunNoNode.add(new DefaultMutableTreeNode(cfgObj));
					  		//Partition Size
					  			ArrayList partition;
				  			    long partSize = 0;
				  			    DummyLD tmpDummyLD = mainFrame.getLd(tmpLun.getLogicalVolumeId());
				  			    if(tmpDummyLD != null) partition = tmpDummyLD.getPartition();
				  			    else{
				  			    	DummyLV tmpDummyLV = mainFrame.getLv(tmpLun.getLogicalVolumeId());
				  			    	partition = tmpDummyLV.getPartition();
				  			    }
				  			    partSize = Long.parseLong(partition.get(tmpLun.getPartitionNo()).toString());
							    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapPartitionSize")+":",Long.toString(partSize), "XML_TAG_Host_Lun_Partition_Size");
			  			    	lunNoNode.add(new DefaultMutableTreeNode(cfgObj));
			  		    //Partition End
					  		}
				  		}
			  		}catch(Exception e){}
			  		}
		  		}
		  }
	  }

	  /**
	   * Host-side parameters from page 61, plus the iSCSI items. Which lines appear depends on the
	   * channel types present and on 347 firmware support, so the saved section can lack some
	   * tags, and restore then leaves those items alone.
	   */
	  public void setHostSideTreeNodeData(){
	    hostSideParamNode.removeAllChildren();

	    // A queue count of 0 shows the automatic label. Any other n shows 2^(n-1), so 5 shows 16.
	    // hostSideParamParser reverses this with log2 plus one.
	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSideMaxQueueIo")+":", ((device.getPage61().getCurrentHostQueCount()==0) ? mainFrame.getProperty("HostSideMaxQueueIoAuto") : Integer.toString(1 << (device.getPage61().getCurrentHostQueCount()-1))), "XML_TAG_HostSide_MaxIoCount");
	    DefaultMutableTreeNode HostSideMaxIONode = new DefaultMutableTreeNode(cfgObj);
	    hostSideParamNode.add(HostSideMaxIONode);

	    // The LUN count is followed by the word LUN for 1, or LUNs otherwise. Restore takes the
	    // number before the first space.
	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSideLunOfScsi")+":", (device.getPage61().getCurrentLuns()==1)?Integer.toString(device.getPage61().getCurrentLuns()) + " LUN":Integer.toString(device.getPage61().getCurrentLuns()) + " LUNs", "XML_TAG_HostSide_LunsPerID");
	    DefaultMutableTreeNode HostSideLunID = new DefaultMutableTreeNode(cfgObj);
	    hostSideParamNode.add(HostSideLunID);

	    if(mainFrame.hasIscsiChl()){
	    	String itemChap="";
	    	Vector tmp = mainFrame.getHostSideParameter();
	        // Elements 3 and 4 of getHostSideParameter are page 69's CHAP bit and jumbo bit. Each
	        // is 0 when page 69 is absent, so those cases show the disable labels.
	        int indexAuthMode = Integer.parseInt((String)tmp.elementAt(3));    // index of authmode with chap
	        if(indexAuthMode==-1)
	        	itemChap = mainFrame.getProperty("AuthwithChapDefault");
	        else if(indexAuthMode==0)
	        	itemChap = mainFrame.getProperty("AuthwithChapDisable");
	        else if(indexAuthMode==1)
	        	itemChap = mainFrame.getProperty("AuthwithChapEnable");
	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSideLoginAuthWithChap")+":", itemChap, "XML_TAG_HostSide_LoginAuth");
	        DefaultMutableTreeNode loginAuthChapNode = new DefaultMutableTreeNode(cfgObj);
	        hostSideParamNode.add(loginAuthChapNode);

	    	String itemJumbo="";
	        int indexJumbo = Integer.parseInt((String)tmp.elementAt(4));    // index of jumbo
	        if(indexJumbo==0)
	        	itemJumbo = mainFrame.getProperty("Disable");
	        else if(indexJumbo==1)
	        	itemJumbo = mainFrame.getProperty("Enable");
	        cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSideJumboFrame")+":", itemJumbo, "XML_TAG_HostSide_JumboFrames");
	        DefaultMutableTreeNode jumboFrameNode = new DefaultMutableTreeNode(cfgObj);
	        hostSideParamNode.add(jumboFrameNode);
	    }
	    PAGE61 tmpPage61 = device.getPage61();
	    if(mainFrame.support347Firmware){
	    	int maxConnection = tmpPage61.getMaximumConcurrentHostLUNConnections();
	    	// The values 4 and 32 get the default label in parentheses before the number. Restore
	    	// reads the digits after the last closing parenthesis, so both forms give the plain
	    	// number back.
	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSideMaxConcurrentHostLUNConnection")+":", (maxConnection ==4) ? "("+mainFrame.getProperty("HostSideMaxConcurrentHostLUNConnectDefaultValue")+")"+String.valueOf(maxConnection) : String.valueOf(maxConnection), "XML_TAG_HostSide_MaxConcurrentHostLUNConnection");
		    DefaultMutableTreeNode maxConnectionNode = new DefaultMutableTreeNode(cfgObj);
		    hostSideParamNode.add(maxConnectionNode);

		    int numberOfTagsReserved = tmpPage61.getNumberOfReservedIOResourcesperHostLUNConnection();
		    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSideNumberOfTagsReservedPerHostLUNConnect")+":", (numberOfTagsReserved ==32) ? "("+mainFrame.getProperty("HostSideMaxConcurrentHostLUNConnectDefaultValue")+")"+String.valueOf(numberOfTagsReserved) : String.valueOf(numberOfTagsReserved), "XML_TAG_HostSide_TagsReservedPerHostLUNConnection");
		    DefaultMutableTreeNode TagsReservedNode = new DefaultMutableTreeNode(cfgObj);
		    hostSideParamNode.add(TagsReservedNode);

		    // the page holds an index into the list of peripheral device types
		    int tmpDeviceType = tmpPage61.getPeripheralDeviceType();
		    String itemDeviceType="";
		    // Indices 0 to 9 each select a label with its type code, and any other index leaves
		    // the text empty. hostSideParamParser parses the hex code back out of the (TYPE =
		    // 0X..) prefix.
		    switch(tmpDeviceType){
		    	case 0:
		    		itemDeviceType="(TYPE = 0X7F) "+mainFrame.getProperty("HostSidePeripheralDeviceTypeNoDevice"); break;
		    	case 1:
		    		itemDeviceType="(TYPE = 0X0) "+mainFrame.getProperty("HostSidePeripheralDeviceTypeDirectAccess"); break;
		    	case 2:
		    		itemDeviceType="(TYPE = 0X1) "+mainFrame.getProperty("HostSidePeripheralDeviceTypeSeqAccess"); break;
		    	case 3:
		    		itemDeviceType="(TYPE = 0X3) "+mainFrame.getProperty("HostSidePeripheralDeviceTypeProcessor"); break;
		    	case 4:
		    		itemDeviceType="(TYPE = 0X5) "+mainFrame.getProperty("HostSidePeripheralDeviceTypeCD"); break;
		    	case 5:
		    		itemDeviceType="(TYPE = 0X6) "+mainFrame.getProperty("HostSidePeripheralDeviceTypeScanner"); break;
		    	case 6:
		    		itemDeviceType="(TYPE = 0X7) "+mainFrame.getProperty("HostSidePeripheralDeviceTypeMo"); break;
		    	case 7:
		    		itemDeviceType="(TYPE = 0XC) "+mainFrame.getProperty("HostSidePeripheralDeviceTypeStroageArray"); break;
		    	case 8:
		    		itemDeviceType="(TYPE = 0XD) "+mainFrame.getProperty("HostSidePeripheralDeviceTypeEncloService"); break;
		    	case 9:
		    		itemDeviceType="(TYPE = 0X1F) "+mainFrame.getProperty("HostSidePeripheralDeviceTypeUnknown"); break;
		    }
		    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSidePeripheralDeviceType")+":", itemDeviceType, "XML_TAG_HostSide_PeripheralDevType");
		    DefaultMutableTreeNode PeripheralDeviceTypeNode = new DefaultMutableTreeNode(cfgObj);
		    hostSideParamNode.add(PeripheralDeviceTypeNode);

		    // Flag bit 0 is the qualifier, bit 1 removable-media support and bit 4 LUN
		    // applicability. Each is shifted down to 0 or 1 before a label is chosen.
		    long tmpData = tmpPage61.getPeripheralDeviceModesFlags();
		    int tmpQua = (int)(tmpData&0x0001);
		    int tmpSup = (int)((tmpData&0x0002)>>1);
		    int tmpPeripheralLUN = (int)((tmpData&0x0010)>>4);

		    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSidePeripheralQualifier")+":", (tmpQua==0)?mainFrame.getProperty("HostSidePeripheralQualifierConnect"):mainFrame.getProperty("HostSidePeripheralQualifierNoConnect"), "XML_TAG_HostSide_PeripheralDevQualifier");
		    DefaultMutableTreeNode PeripheralDeviceQualifierNode = new DefaultMutableTreeNode(cfgObj);
		    hostSideParamNode.add(PeripheralDeviceQualifierNode);

		    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSidePeripheralDevSupportMedia")+":", (tmpSup==0)?mainFrame.getProperty("HostSidePeripheralDevSupportMediaDis"):mainFrame.getProperty("HostSidePeripheralDevSupportMediaEn"), "XML_TAG_HostSide_DevSupportRemovableMedia");
		    DefaultMutableTreeNode PeripheralDeviceSupRmMediaNode = new DefaultMutableTreeNode(cfgObj);
		    hostSideParamNode.add(PeripheralDeviceSupRmMediaNode);

		    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSideLUNApplicability")+":", (tmpPeripheralLUN==0)?mainFrame.getProperty("HostSideLUNApplicabilityAllNew"):mainFrame.getProperty("HostSideLUNApplicabilityLUN0"), "XML_TAG_HostSide_LunApplicability");
		    DefaultMutableTreeNode LunApplicabilityNode = new DefaultMutableTreeNode(cfgObj);
		    hostSideParamNode.add(LunApplicabilityNode);

		    // The current mapping index is matched against the keys of the value map for page 6/1
		    // item 8. If the lookup fails or nothing matches, strVal keeps its 37 null entries,
		    // and cylinderHeadSectorLabel gives the default label.
		    int currentCylinderHeadSectorIndex = tmpPage61.getCylinderHeadSectorMappingIndex();
		    HashMap<Integer,String[]> CylinderHeadSectorValueList = new HashMap<Integer, String[]>();
		    try {
		        CylinderHeadSectorValueList = device.getHostSideValidValueList(6,1,8).getvalueCountMap();
		    } catch (Exception ex) {
		        ex.printStackTrace();
		    }
		    String strVal[]=new String[37];
		    Set<Integer> keySet = CylinderHeadSectorValueList.keySet();
		    for(Integer tIndex : keySet){
		    	if(tIndex==currentCylinderHeadSectorIndex){
		    		strVal=(String[])CylinderHeadSectorValueList.get(tIndex);
		    		break;
		    	}
		    }

		    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSideCylinderHeadSector")+":", cylinderHeadSectorLabel(strVal), "XML_TAG_HostSide_CylinderHeadSector");
		    DefaultMutableTreeNode CylinderHeadSectorNode = new DefaultMutableTreeNode(cfgObj);
		    hostSideParamNode.add(CylinderHeadSectorNode);
	    }
	    // Bits 4 and 5 of page 61's mode select loop, point-to-point or automatic, and a value of
	    // 3 leaves the label empty. hostSideParamParser writes the option back as its index
	    // shifted left by 4 under mask 0x30.
	    if(mainFrame.hasFibreHostChl()){
	    	long tmpData = tmpPage61.getMode();
	    	long tmpValue = (tmpData&0x0030)>>4;
	    	int tmp = (int)tmpValue;
	    	String itemLabel="";
	    	switch(tmp){
	    		case 0: itemLabel=mainFrame.getProperty("HostSideFibreOptLoop"); break;
	    		case 1: itemLabel=mainFrame.getProperty("HostSideFibreOptPoint"); break;
	    		case 2: itemLabel=mainFrame.getProperty("HostSideFibreOptAuto"); break;
	    	}
	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("HostSideFibreOpt")+":", itemLabel, "XML_TAG_HostSide_FibreConnectOption");
	    	DefaultMutableTreeNode FibreConnectOptionNode = new DefaultMutableTreeNode(cfgObj);
	    	hostSideParamNode.add(FibreConnectOptionNode);
	    }
    }

	  /**
	   * The label of a cylinder/head/sector value set ({cylinder, head, sector}). A null first entry
	   * means no match and gives the default label. A "0" in any position is shown as a variable. A
	   * cylinder of "0" selects the ...DescZero template.
	   */
	  private String cylinderHeadSectorLabel(String[] strVal){
		  // The same function renders the offered value sets on restore, so matching there is by
		  // exact text. For {"8","0","32"}, the non-zero cylinder selects the ...Desc template,
		  // the head becomes the variable label, and the sector stays 32.
		  return (strVal[0]==null)?mainFrame.getProperty("HostSideCylinderHeadSectorDefault"):((strVal[0].compareTo("0")==0)?(mainFrame.getProperty("HostSideCylinderHeadSectorValues")+"- "+mainFrame.getProperty("HostSideCylinderHeadSectorValuesDescZero").replaceAll("#Cylinder#",(strVal[0].compareTo("0")==0)?mainFrame.getProperty("HostSideCylinderComboBoxVariable"):strVal[0]).replaceAll("#Head#",(strVal[1].compareTo("0")==0)?mainFrame.getProperty("HostSideCylinderComboBoxVariable"):strVal[1]).replaceAll("#Sector#",(strVal[2].compareTo("0")==0)?mainFrame.getProperty("HostSideCylinderComboBoxVariable"):strVal[2]) ):(mainFrame.getProperty("HostSideCylinderHeadSectorValues")+"- "+mainFrame.getProperty("HostSideCylinderHeadSectorValuesDesc").replaceAll("#Cylinder#",(strVal[0].compareTo("0")==0)?mainFrame.getProperty("HostSideCylinderComboBoxVariable"):strVal[0]).replaceAll("#Head#",(strVal[1].compareTo("0")==0)?mainFrame.getProperty("HostSideCylinderComboBoxVariable"):strVal[1]).replaceAll("#Sector#",(strVal[2].compareTo("0")==0)?mainFrame.getProperty("HostSideCylinderComboBoxVariable"):strVal[2])));
	  }

	  /**
	   * Drive-side parameters from page 62 of the real device. Periods are stored in hundredths of
	   * a second and shown in seconds, except the access delay, which is in units of 5 s, and the
	   * spin-down delay, which is in quarter seconds.
	   */
	  public void setDriveSideTreeNodeData(){
	    drvSideParamNode.removeAllChildren();

	    Device tmpDevice = (Device)mainFrame.realDevice;

	    float userVal;

	    // An access delay of n shows n*5 seconds, so 3 shows 15, and 0 shows the no-delay label.
	    // drvSideParamParser divides by 5 to get n back.
	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideAccDelayTime")+"("+mainFrame.getProperty("Sec")+"):",((tmpDevice.getPage62().getCurrentTimeDelayToAccess() == 0) ? mainFrame.getProperty("DriveSideDiskAccNoDelay") : tmpDevice.getPage62().getCurrentTimeDelayToAccess()*5+""), "XML_TAG_DriveSide_DelayTime");
	    DefaultMutableTreeNode AccessDelayNode = new DefaultMutableTreeNode(cfgObj);
	    drvSideParamNode.add(AccessDelayNode);
	    // The drive check period is shown only without 361 firmware. A stored 150 shows 1.5, and 0
	    // shows Disabled.
	    if (!tmpDevice.support361FW){
	    	userVal = tmpDevice.getPage62().getCurrentSCSICheckPeriod()/100.0F;
		    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideCheckPeriod")+"("+mainFrame.getProperty("Sec")+"):", ((tmpDevice.getPage62().getCurrentSCSICheckPeriod() == 0) ? mainFrame.getProperty("Disabled") : Float.toString(userVal)),"XML_TAG_DriveSide_DriveCheckPeriod");
		    DefaultMutableTreeNode DriveCheckPeriodNode = new DefaultMutableTreeNode(cfgObj);
		    drvSideParamNode.add(DriveCheckPeriodNode);
	    }

	    // Under 347 firmware, empty value lists for page 6/2 items 6 and 8 turn off the SAFTE
	    // period line and the spin-down line. A failed query leaves both flags as they were.
	    try{
			ValidValueList validList = tmpDevice.getPageDataValueList(6,2,6);
			if(mainFrame.support347FW && validList.getNumberOfValue()==0) supportSAFTEckPeriod=false;
			ValidValueList tmpList = tmpDevice.getPageDataValueList(6,2,8);
			if(mainFrame.support347FW && tmpList.getNumberOfValue()==0) supportSpinDown=false;

		}catch(Exception e){}
	    if(supportSAFTEckPeriod){
		    userVal = tmpDevice.getPage62().getCurrentSAFTEPollingPeriod()/100.0F;
		    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideSFDeviceCheckPeriod")+"("+mainFrame.getProperty("Sec")+"):", ((tmpDevice.getPage62().getCurrentSAFTEPollingPeriod() == 0)? mainFrame.getProperty("Disabled"):Float.toString(userVal)),"XML_TAG_DriveSide_DeviceCheckPeriod");
		    DefaultMutableTreeNode DeviceCheckPeriodNode = new DefaultMutableTreeNode(cfgObj);
		    drvSideParamNode.add(DeviceCheckPeriodNode);
	    }

	    userVal = tmpDevice.getPage62().getCurrentAutoDetectFailedDrivePeriod()/100.0F;
	    // The label key depends on 361 firmware, but the XML key is the same either way, so a file
	    // saved with either label restores the same item.
	    cfgObj = new CfgInfoObject(null,((mainFrame.realDevice.support361FW)? mainFrame.getProperty("DriveSideFailSwapCheckPeriod_361"):mainFrame.getProperty("DriveSideFailSwapCheckPeriod"))+"("+mainFrame.getProperty("Sec")+"):", ((tmpDevice.getPage62().getCurrentAutoDetectFailedDrivePeriod() == 0)? mainFrame.getProperty("Disabled"):Float.toString(userVal)),"XML_TAG_DriveSide_SwapCheckPeriod");
	    DefaultMutableTreeNode SwapCheckPeriodNode = new DefaultMutableTreeNode(cfgObj);
	    drvSideParamNode.add(SwapCheckPeriodNode);

	    // The I/O timeout has no disabled case, so a stored 0 shows 0.0.
	    userVal = tmpDevice.getPage62().getCurrentSCSIIOTimeout()/100.0F;
	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideDiskIoTimeout")+"("+mainFrame.getProperty("Sec")+"):", Float.toString(userVal),"XML_TAG_DriveSide_DriveIoTimeout");
	    DefaultMutableTreeNode DriveTimeoutNode = new DefaultMutableTreeNode(cfgObj);
	    drvSideParamNode.add(DriveTimeoutNode);

	    // Page 62 mode bits used below: 0x40000 is the auto-assigned global spare, 0x01 is
	    // spin-up, 0x04 set means delayed write is off, and bits 16 and 17 are the SMART mode.
	    long tmpData = tmpDevice.getPage62().getMode();
	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideAutoAssignGlobalSpare")+":", ((tmpData&0x40000L)==0)?mainFrame.getProperty("Disabled"):mainFrame.getProperty("Enabled") ,"XML_TAG_DriveSide_AutoAssignGlobal");
	    DefaultMutableTreeNode AutoAssignGlobalSpareNode = new DefaultMutableTreeNode(cfgObj);
	    drvSideParamNode.add(AutoAssignGlobalSpareNode);

	    if(mainFrame.isDrvSpinUp()){
		    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideDriveSpinUp")+":", ((tmpData&0x01L)==0)?mainFrame.getProperty("Disabled"):mainFrame.getProperty("Enabled") ,"XML_TAG_DriveSide_DriveSpinUp");
		    DefaultMutableTreeNode DriveSpinUpNode = new DefaultMutableTreeNode(cfgObj);
		    drvSideParamNode.add(DriveSpinUpNode);
	    }

	    // The max tag count, SMART mode, spin-down delay, bad-block threshold and delayed-write
	    // lines all depend on isSupportSMART returning true.
	    if(mainFrame.isSupportSMART()){
	    	// A tag count of 0 shows Disabled. Any other n shows 2^(n-1), so 4 shows 8.
	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideMaxTag")+":", (tmpDevice.getPage62().getCurrentGlobalSCSITags()==0)? mainFrame.getProperty("Disabled"):""+(1 << (tmpDevice.getPage62().getCurrentGlobalSCSITags()-1)) ,"XML_TAG_DriveSide_MaxTagCount");
	    	DefaultMutableTreeNode MaxTagCountNode = new DefaultMutableTreeNode(cfgObj);
	    	drvSideParamNode.add(MaxTagCountNode);

	    	long smartModeData = (tmpData&0x00030000L)>>16;
	    	String smartModeString="";
	    	if(smartModeData==0L) smartModeString = mainFrame.getProperty("Disabled");
	    	else if(smartModeData==1L) smartModeString = mainFrame.getProperty("DriveSideDetectOnly");
	    	else if (smartModeData==2L) smartModeString = mainFrame.getProperty("DriveSideCloneOnly");
	    	else if (smartModeData==3L) smartModeString = mainFrame.getProperty("DriveSideCopyAndReplace");
	    	// A SMART label equal to copy & replace, ignoring case, is written as CopyAndReplace.
	    	// drvSideParamParser also accepts that word as mode 3.
	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideSmart")+":", (smartModeString.equalsIgnoreCase("copy & replace"))? "CopyAndReplace":smartModeString,"XML_TAG_DriveSide_SmartMode");
	    	DefaultMutableTreeNode SmartModeNode = new DefaultMutableTreeNode(cfgObj);
	    	drvSideParamNode.add(SmartModeNode);


	        // A spin-down period of n shows n/4 seconds, so 240 shows 60.0. The line appears with
	        // 348 firmware unless item 8's list was empty, or with a SATA drive channel under 347
	        // firmware.
	        float tmpUserVal = tmpDevice.getPage62().getCurrentDriveSpindownIdlePeriod() *0.25F;
	        if(tmpDevice.support348FW && supportSpinDown){
	        	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideSpindownIdleDelay")+"("+mainFrame.getProperty("Sec")+"):",((tmpDevice.getPage62().getCurrentDriveSpindownIdlePeriod() == 0)? mainFrame.getProperty("Disabled"):Float.toString(tmpUserVal)),"XML_TAG_DriveSide_SpinDownIdleDelay");
	            DefaultMutableTreeNode SsinDownIdleDelayNode = new DefaultMutableTreeNode(cfgObj);
	            drvSideParamNode.add(SsinDownIdleDelayNode);
	        } else if(mainFrame.hasSATADrvChl() && mainFrame.support347FW){
	        	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideSpindownIdleDelay")+"("+mainFrame.getProperty("Sec")+"):",((tmpDevice.getPage62().getCurrentDriveSpindownIdlePeriod() == 0)? mainFrame.getProperty("Disabled"):Float.toString(tmpUserVal)),"XML_TAG_DriveSide_SpinDownIdleDelay");
	            DefaultMutableTreeNode SsinDownIdleDelayNode = new DefaultMutableTreeNode(cfgObj);
	            drvSideParamNode.add(SsinDownIdleDelayNode);
	        }

	        // The threshold index is shown as a plain number with a % unit label, and 0 shows the
	        // any-media-error label. The line needs both the firmware key and the
	        // supportBadBlockReassign setting to equal true.
	        float bbTmpUserVal=(float)(tmpDevice.getPage62().getBadBlockReassignWarningThresholdIndex());
	        if(mainFrame.isFwSupport("Drv_Side_BadBlockReassignThreshold") && mainFrame.getSets("supportBadBlockReassign").equals("true")){
	        	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideBadBlockReassignmentThreshold")+"("+mainFrame.getProperty("%")+"):",((tmpDevice.getPage62().getBadBlockReassignWarningThresholdIndex() == 0)? mainFrame.getProperty("DriveSideBadBlockAnyMediaError"):Float.toString(bbTmpUserVal)),"XML_TAG_DriveSide_BadBlockReassignmentThreshold");
	    		DefaultMutableTreeNode BadBlockReassignmentThresholdNode = new DefaultMutableTreeNode(cfgObj);
	    		drvSideParamNode.add(BadBlockReassignmentThresholdNode);
	        }

	        if(tmpDevice.support348FW){
		    	// Because bit 0x04 set means delayed write is off, the label is inverted: a clear
		    	// bit shows Enabled.
		    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideCacheDelayWrite")+":", ((tmpData&0x0004L)==0)? mainFrame.getProperty("Enabled"): mainFrame.getProperty("Disabled") ,"XML_TAG_DriveSide_CacheDelayWriteDisable");
		    	DefaultMutableTreeNode CacheDelayWriteDisableNode = new DefaultMutableTreeNode(cfgObj);
		    	drvSideParamNode.add(CacheDelayWriteDisableNode);
	        }else if(mainFrame.support347FW && mainFrame.hasSATADrvChl()){
		    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DriveSideCacheDelayWrite")+":", ((tmpData&0x0004L)==0)? mainFrame.getProperty("Enabled"): mainFrame.getProperty("Disabled") ,"XML_TAG_DriveSide_CacheDelayWriteDisable");
		    	DefaultMutableTreeNode CacheDelayWriteDisableNode = new DefaultMutableTreeNode(cfgObj);
		    	drvSideParamNode.add(CacheDelayWriteDisableNode);
	        }
	    }
	  }

	  /**
	   * Disk array parameters from page 41. The labels are worked out before any node is added, so
	   * the two optional lines can be appended at the end.
	   */
	  public void setDiskArrayTreeNodeData(){
	    diskArrayParamNode.removeAllChildren();
	    Device tmpDevice = (Device)mainFrame.realDevice;

	    int rebuildPriIndex = tmpDevice.getPage41().getCurrentRebuildPriIndex();
	    int flags = tmpDevice.getPage41().getWriteVeriMode();
	    int respTimeout = tmpDevice.getPage41().getMaximumDriveResponseTimeout();
	    int avOptIndex = tmpDevice.getPage41().getAVOptimizationValidOptionDescList();
	    String level = "";
	    String retStr = "";
	    String msg = "";

	    // The labelled block lets break leave the iterator loop and the try at once. If the map
	    // lookup throws or no key matches, msg stays empty and the AV optimisation line shows an
	    // empty value.
	    loop:{
	    	try{
			    HashMap  tmpMap = mainFrame.realDevice.getAvOptDescriptor(4,1,5).getAvOpMap();
			    Iterator tmpItr = tmpMap.keySet().iterator();
			    while (tmpItr.hasNext()) {
			        Integer avOptIndex1 = (Integer)tmpItr.next();
			        if (avOptIndex1.intValue()==avOptIndex){
			            level = (String)tmpMap.get(avOptIndex1);
			            msg = level;
			            break loop;
			        }
			    }
		    }catch(Exception e){}
	    }

	    String info = "";
	    int[] valueSet = new int[4];
	    // If the value list cannot be read, valueSet stays four zeros, so timeout index 3 then
	    // shows 0.
	    try{   valueSet = mainFrame.realDevice.getPageDataValueList(4,1,4).getValueList();}catch(Exception e){}

	    // Timeout indices -1 to 2 have fixed labels, and index 3 shows the fourth value of page
	    // 4/1 item 4's list. Any other index leaves the value empty.
	    if(respTimeout==-1) {retStr=mainFrame.getProperty("ResponseTimeoutDefault");}
	    else if (respTimeout==0) {retStr=mainFrame.getProperty("ResponseTimeoutDisable");}
	    else if (respTimeout==1) {retStr=mainFrame.getProperty("ResponseTimeout160");}
	    else if (respTimeout==2) {retStr=mainFrame.getProperty("ResponseTimeout320");}
	    else if (respTimeout==3) {retStr=String.valueOf(valueSet[respTimeout]);}

	    // Rebuild priority indices -1 to 3 map to the default, low, normal, improved and high
	    // labels. Any other index gives an empty label.
	    if(rebuildPriIndex==-1) {info = mainFrame.getProperty("PriorityDefault");}
	    else if (rebuildPriIndex==0) {info = mainFrame.getProperty("PriorityLow");}
	    else if (rebuildPriIndex==1) {info = mainFrame.getProperty("PriorityNormal");}
	    else if (rebuildPriIndex==2) {info = mainFrame.getProperty("PriorityImproved");}
	    else if (rebuildPriIndex==3) {info = mainFrame.getProperty("PriorityHigh");}

		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DiskArrayPaneRebuildPri")+":", info,"XML_TAG_DiskArray_Priority");
		DefaultMutableTreeNode RebuildPriorityNode = new DefaultMutableTreeNode(cfgObj);
		diskArrayParamNode.add(RebuildPriorityNode);

		// Write-verify flags: 0x02 is initialisation, 0x04 is rebuild and 0x01 is normal writes.
		// dskArrayParamParser rebuilds these bits from the three tags.
		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DiskArrayPaneWriteVerifyInit")+":",((flags&0x0002)==0) ? mainFrame.getProperty("Disabled") : mainFrame.getProperty("Enabled"),"XML_TAG_DiskArray_InitialWrite");
		DefaultMutableTreeNode InitializationWriteVericationNode = new DefaultMutableTreeNode(cfgObj);
		diskArrayParamNode.add(InitializationWriteVericationNode);

		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DiskArrayPaneWriteVerifyRebuild")+":",((flags&0x0004)==0)? mainFrame.getProperty("Disabled") : mainFrame.getProperty("Enabled"),"XML_TAG_DiskArray_RebuildWrite");
		DefaultMutableTreeNode RebuildWriteVerificationNode = new DefaultMutableTreeNode(cfgObj);
		diskArrayParamNode.add(RebuildWriteVerificationNode);

		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DiskArrayPaneWriteVerifyNormal")+":",((flags&0x0001)==0)? mainFrame.getProperty("Disabled") : mainFrame.getProperty("Enabled"),"XML_TAG_DiskArray_NormalWrite");
		DefaultMutableTreeNode NormalWriteVerificationNode = new DefaultMutableTreeNode(cfgObj);
		diskArrayParamNode.add(NormalWriteVerificationNode);

		if(mainFrame.isFwSupport("Maximum_Drive_Response_Timeout")){
			cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DiskArrayPaneMaxResponseTimeout")+":", retStr,"XML_TAG_DiskArray_ResponseTimeout");
			DefaultMutableTreeNode MaxResponseTimeoutNode = new DefaultMutableTreeNode(cfgObj);
			diskArrayParamNode.add(MaxResponseTimeoutNode);
		}
		if(mainFrame.isFwSupport("AV_Optimization_Setting")){
			cfgObj = new CfgInfoObject(null,mainFrame.getProperty("DiskArrayPaneAvOptimization")+":", msg,"XML_TAG_DiskArray_AVOptimization");
			DefaultMutableTreeNode AVOptimizationNode = new DefaultMutableTreeNode(cfgObj);
			diskArrayParamNode.add(AVOptimizationNode);
		}
	  }

	  /**
	   * Cache parameters from page 31's mode: bit 0 is write-back, bit 8 is sequential
	   * optimisation, and bits 16 to 18 are the flush period.
	   */
	  public void setCacheParameterNodeData(){
	    cacheParamNode.removeAllChildren();
	    long mode = ((Device)mainFrame.realDevice).getPage31().getMode();
	    long tmp=0x0L;
	    String optString="";

	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("CtlrParaPaneCacheWb")+":", ((mode&0x00000001L)==0L)?mainFrame.getProperty("Disabled"):mainFrame.getProperty("Enabled"),"XML_TAG_CacheParam_WritePolicy");
	    DefaultMutableTreeNode writePolicyNode = new DefaultMutableTreeNode(cfgObj);
	    cacheParamNode.add(writePolicyNode);
	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("CtlrParaPaneOptimize")+":", ((mode&0x00000100L)==0L) ? mainFrame.getProperty("CtlrParaPaneRandomIo") : mainFrame.getProperty("CtlrParaPaneSeqIo") ,"XML_TAG_CacheParam_OptimizeOption");
	    DefaultMutableTreeNode optimizeOptionNode = new DefaultMutableTreeNode(cfgObj);
	    cacheParamNode.add(optimizeOptionNode);
	    // Flush period index 0 is disabled and 1 is continuous, while 2 to 6 show 30, 60, 120, 300
	    // and 600. Index 7 leaves the value empty. cacheParamParser matches these same texts back
	    // to the index.
	    tmp = (mode&0x00070000L)>>16;
	    if (tmp==0L) optString=mainFrame.getProperty("Disabled");
	    else if (tmp==1L) optString=mainFrame.getProperty("CtlrParaPaneContinuous");
	    else if (tmp==2L) optString=Integer.toString(30);
	    else if (tmp==3L) optString=Integer.toString(60);
	    else if (tmp==4L) optString=Integer.toString(120);
	    else if (tmp==5L) optString=Integer.toString(300);
	    else if (tmp==6L) optString=Integer.toString(600);
	    cfgObj = new CfgInfoObject(null,mainFrame.getProperty("CtlrParaPanePeriodCacheFlushTime")+":", optString,"XML_TAG_CacheParam_CacheSyncPeriod");
	    DefaultMutableTreeNode CacheSyncPeriodNode = new DefaultMutableTreeNode(cfgObj);
	    cacheParamNode.add(CacheSyncPeriodNode);
	  }

	  /**
	   * RS-232 ports are numbered from 1 and LAN ports from 0 in the node values. Restore pairs
	   * both kinds by their order in the file, not by these numbers.
	   */
	  public void setCommunicationNodeData(){
	    communicationSettingNode.removeAllChildren();
	    int[] tmp;
	    Vector vec = mainFrame.getRs232Parameter();
	    for(int i=0;i<vec.size();i++){
	    	tmp = (int[])vec.elementAt(i);
	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("COM"), Integer.toString(i+1),"XML_TAG_Communication_Rs232");
	    	DefaultMutableTreeNode ComNode = new DefaultMutableTreeNode(cfgObj);
	    	communicationSettingNode.add(ComNode);

	    	// A baud index of n gives 300*2^n, so 5 gives 9600. comportSettingParser turns 9600
	    	// back into 9600/300 = 32 and then into index 5 with myLog(2, 32).
	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("cfgParaPaneBaudRate")+":",Integer.toString((int)(300*Math.pow(2,tmp[1]))), "XML_TAG_Communication_Rs232_Baudrate");
	    	DefaultMutableTreeNode BaudRateNode = new DefaultMutableTreeNode(cfgObj);
	    	ComNode.add(BaudRateNode);

	    	// Terminal emulation is bit 0 of the port's mode: 0 shows Disabled, anything else
	    	// Enabled.
	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("cfgParaPaneTermEmu")+":",(tmp[0] == 0)? mainFrame.getProperty("Disabled"):mainFrame.getProperty("Enabled"), "XML_TAG_Communication_Rs232_Emulation");
	    	DefaultMutableTreeNode TermEmuNode = new DefaultMutableTreeNode(cfgObj);
	    	ComNode.add(TermEmuNode);
	    }

	    Vector networkParams = mainFrame.getNetworkParameter();
	    for(int i=0;i<networkParams.size();i++){
	    	// Each entry is the string array from getNetworkParameter: mode, IP address, mask,
	    	// gateway, MAC, physical number and management-port text, in that order.
	    	String tmp1[] = (String[])networkParams.elementAt(i);
	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("LAN")+":",Integer.toString(i),"XML_TAG_Communication_Lan");
	    	DefaultMutableTreeNode LANnode = new DefaultMutableTreeNode(cfgObj);
	    	communicationSettingNode.add(LANnode);

	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("cfgParaPaneMacAddr")+":",tmp1[4],"XML_TAG_Communication_Lan_MacAddr");
	    	DefaultMutableTreeNode macAddrNode = new DefaultMutableTreeNode(cfgObj);
	    	LANnode.add(macAddrNode);

	    	int indexIp = Integer.parseInt(tmp1[0]);
	    	String item = "";
	    	if(tmp1[1].equals("0.0.0.0")){
	    		indexIp=-1;
	    		item=mainFrame.getProperty("None");
	    	}
	    	else if(indexIp==0) item=mainFrame.getProperty("Static");
	    	else if (indexIp==1) item=mainFrame.getProperty("DHCP");
	    	else if (indexIp==2) item=mainFrame.getProperty("BOOTP");
	    	else if (indexIp==3) item=mainFrame.getProperty("RARP");

	    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("cfgParaPaneIpMode")+":",item,"XML_TAG_Communication_Lan_Mode");
	    	DefaultMutableTreeNode ipModeNode = new DefaultMutableTreeNode(cfgObj);
	    	LANnode.add(ipModeNode);

	    	if(indexIp!=-1){
		    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("cfgParaPaneIpAddr")+":",tmp1[1],"XML_TAG_Communication_Lan_IpAddr");
		    	DefaultMutableTreeNode ipAddrNode = new DefaultMutableTreeNode(cfgObj);
		    	LANnode.add(ipAddrNode);

		    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("cfgParaPaneIpSubMask")+":",tmp1[2],"XML_TAG_Communication_Lan_SubMask");
		    	DefaultMutableTreeNode subnetMaskNode = new DefaultMutableTreeNode(cfgObj);
		    	LANnode.add(subnetMaskNode);

		    	cfgObj = new CfgInfoObject(null,mainFrame.getProperty("cfgParaPaneIpGeteway")+":",tmp1[3],"XML_TAG_Communication_Lan_Gateway");
		    	DefaultMutableTreeNode gatewayAddrNode = new DefaultMutableTreeNode(cfgObj);
		    	LANnode.add(gatewayAddrNode);
	    	}
	    }
	  }

	  /**
	   * Lists the WWN aliases that initWWNLabel reads, each with its name and host ID.
	   * setRealTreeData calls it only when showFilterPanel is true.
	   */
	  public void setWWNnameTreeNodeData(){
	  	wwnAliasSettingNode.removeAllChildren();
	  	mainFrame.initWWNLabel();

	  	ArrayList tmpWWNlist = mainFrame.WNs;
	  	for(int i=0; i<tmpWWNlist.size(); i++){
	  		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapWWNalias"), "","XML_TAG_WWN_Alias");
	  		DefaultMutableTreeNode WwnAliasNode = new DefaultMutableTreeNode(cfgObj);
	  		wwnAliasSettingNode.add(WwnAliasNode);

	  		DummyWWName tmpDummyWwn = (DummyWWName) tmpWWNlist.get(i);

	  		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapWWNname")+":", tmpDummyWwn.wwname,"XML_TAG_WWN_Name");
	  		WwnAliasNode.add(new DefaultMutableTreeNode(cfgObj));

	  		cfgObj = new CfgInfoObject(null,mainFrame.getProperty("hostLunMapWWNhostID")+":",tmpDummyWwn.hostid,"XML_TAG_WWN_Host_ID");
	  		WwnAliasNode.add(new DefaultMutableTreeNode(cfgObj));
	  	}
	  }

	  /**
	   * Writes the whole tree as tab-indented text through the platform's default character
	   * encoding. Each node is one line, indented once per level below the root.
	   */
	  public byte[] outputAsByteArray_Text(){
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    PrintWriter cfgPw = new java.io.PrintWriter(bos);

	    outputAsByteArray(rootNode,0,0,cfgPw);
	    cfgPw.flush();
	    return bos.toByteArray();
	  }

	  /**
	   * The rootNode mode writes the whole tree as XML. HostLunSetting writes a separate root that
	   * holds only a copy of the LUN section. Any other mode gives an empty array.
	   */
	  public byte[] outputAsByteArray_XML(String mode){
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    PrintWriter cfgPw = new java.io.PrintWriter(bos);

	    if(mode=="rootNode") outputAsByteArray(rootNode,1,0,cfgPw);
	    else if(mode == "HostLunSetting"){
	    	DefaultMutableTreeNode LunNode = checkNodeMember(rootNode);
	    	outputAsByteArray(LunNode,1,0,cfgPw);
	    }
	    cfgPw.flush();
	    return bos.toByteArray();
	  }

	  private DefaultMutableTreeNode checkNodeMember(DefaultMutableTreeNode rootNode){
		  DefaultMutableTreeNode tmpNode  = new DefaultMutableTreeNode(rootNode.getUserObject());
		  // This builds a separate root holding a copy of only the LUN section, leaving the passed root as it is.
		  if(lunSettingNode != null)tmpNode.add(copyNode(lunSettingNode));
	      return tmpNode;
	  }

	  /**
	   * Copies the node structure recursively but shares each user object with the original, so
	   * the copy reflects later changes to those objects.
	   */
	  private DefaultMutableTreeNode copyNode(DefaultMutableTreeNode node){
		  DefaultMutableTreeNode copy = new DefaultMutableTreeNode(node.getUserObject());
		  for(int i=0;i<node.getChildCount();i++)
			  copy.add(copyNode((DefaultMutableTreeNode)node.getChildAt(i)));
		  return copy;
	  }

	  // mode 0 writes indented text, any other mode writes XML
	  private void  outputAsByteArray(DefaultMutableTreeNode currentNode, int mode, int level, PrintWriter cfgPw){
	    // Null nodes write nothing. In XML, a leaf becomes <tag>value</tag>, and a branch becomes
	    // an opening tag, its children, then a closing tag followed by a blank line. Element names
	    // come from the sets table through each object's XmlTagKey.
	    if(currentNode != null){
	     CfgInfoObject cfgObjNode = (CfgInfoObject)currentNode.getUserObject();
	     if(currentNode.getChildCount() <=0){
	        if(mode==0){
	          for(int i=0;i<level;i++)
	            cfgPw.write("\t");
	            // Windows systems get CRLF line ends and all others LF. os.name is read again for
	            // every node.
	            if(System.getProperty("os.name").toUpperCase().startsWith("WIN"))
	              cfgPw.write(cfgObjNode.toString()+"\r\n");
	            else
	              cfgPw.write(cfgObjNode.toString()+"\n");
	        }else{
	          cfgPw.write("<"+mainFrame.getSets(cfgObjNode.XmlTagKey)+">"+cfgObjNode.getValueString()+"</"+mainFrame.getSets(cfgObjNode.XmlTagKey)+">\n");
	        }
	     }
	     else{
	        if(mode==0){
	          for(int i=0;i<level;i++)
	            cfgPw.write("\t");
	            if(System.getProperty("os.name").toUpperCase().startsWith("WIN"))
	              cfgPw.write(cfgObjNode.toString()+"\r\n");
	            else
	              cfgPw.write(cfgObjNode.toString()+"\n");
	            for(int i=0;i<currentNode.getChildCount();i++)
	    	      outputAsByteArray((DefaultMutableTreeNode)currentNode.getChildAt(i),mode,level+1,cfgPw);
	        }
	        else{
	           String attrib="";
	           // A branch's value goes into the attrib attribute, and only when it is non-empty.
	           // The restore parsers read channel, SCSI ID and LUN numbers back from it.
	           if(!cfgObjNode.getValueString().equals("")) attrib=" attrib=\""+cfgObjNode.getValueString()+"\"";
			   cfgPw.write("<"+mainFrame.getSets(cfgObjNode.XmlTagKey)+attrib+">\n");
	           for(int i=0;i<currentNode.getChildCount();i++){
	        	   outputAsByteArray((DefaultMutableTreeNode)currentNode.getChildAt(i),mode,level+1,cfgPw);
	           }
	           cfgPw.write("</"+mainFrame.getSets(cfgObjNode.XmlTagKey)+">\n\n");
	      }
	     }
	    }
	  }

	 //XML Restore
	  protected String XMLparserTree(Element root){
	    // Restore applies the sections in this fixed order and stops at the first one that returns
	    // non-zero, returning that section's message. Sections already applied stay applied.
	    // Success returns the empty string. Each section is found anywhere under root by its tag
	    // name from the sets table.
	    String msg="";
	    NodeList tmpList = root.getElementsByTagName(mainFrame.getSets("XML_TAG_HostSide_Setting"));
	    if(hostSideParamParser(tmpList)!=0) return mainFrame.getProperty("InfoPaneRestoreFromXml_msg2");
	    tmpList = root.getElementsByTagName(mainFrame.getSets("XML_TAG_DriveSide_Setting"));
	    if(drvSideParamParser(tmpList)!=0) return mainFrame.getProperty("InfoPaneRestoreFromXml_msg3");
	    tmpList = root.getElementsByTagName(mainFrame.getSets("XML_TAG_DiskArray_Setting"));
	    if(dskArrayParamParser(tmpList)!=0) return mainFrame.getProperty("InfoPaneRestoreFromXml_msg4");
	    tmpList = root.getElementsByTagName(mainFrame.getSets("XML_TAG_CacheParam_Setting"));
	    if(cacheParamParser(tmpList)!=0) return mainFrame.getProperty("InfoPaneRestoreFromXml_msg5");
	    tmpList = root.getElementsByTagName(mainFrame.getSets("XML_TAG_Communication_Lan"));
	    if(netSettingParser(tmpList)!=0) return mainFrame.getProperty("InfoPaneRestoreFromXml_msg6");

	    tmpList = root.getElementsByTagName(mainFrame.getSets("XML_TAG_Channel_Setting"));
	    if(channelSettingParser(tmpList)!=0) return mainFrame.getProperty("InfoPaneRestoreFromXml_msg7");
	    tmpList = root.getElementsByTagName(mainFrame.getSets("XML_TAG_Controller_Setting"));
	    if(ctrlSettingParser(tmpList)!=0) return mainFrame.getProperty("InfoPaneRestoreFromXml_msg8");
	    tmpList = root.getElementsByTagName(mainFrame.getSets("XML_TAG_Host_Lun_Setting"));
	    if(lunSettingParser(tmpList)!=0) return mainFrame.getProperty("InfoPaneRestoreFromXml_msg9");
	    tmpList = root.getElementsByTagName(mainFrame.getSets("XML_TAG_WWN_Setting"));
	    if(WWNSettingParser(tmpList)!=0) return mainFrame.getProperty("InfoPaneRestoreFromXml_msg11");
	    tmpList = root.getElementsByTagName(mainFrame.getSets("XML_TAG_Communication_Rs232"));
	    if(comportSettingParser(tmpList)!=0) return mainFrame.getProperty("InfoPaneRestoreFromXml_msg10");
		return msg;

	  }


	  /**
	   * For each host-LUN section, each channel child takes its number from its first attribute,
	   * and each SCSI ID child takes its ID from its first attribute. lunParser then restores that
	   * ID's LUNs. The last non-zero result is returned, and other IDs are still processed after a
	   * failure.
	   */
	  private int lunSettingParser(NodeList targetNode){
		  int retStatus=0;
		  int cId=-1;
		  int sId=-1;
		  int parsingLun=0;

		  for(int i=0;i<targetNode.getLength();i++){
			  Node tmpNode = targetNode.item(i).getFirstChild();
			  while(tmpNode!=null){
				  if((tmpNode.getNodeType()==Node.ELEMENT_NODE) && tmpNode.getNodeName().equalsIgnoreCase(mainFrame.getSets("XML_TAG_Host_Lun_Channel")) ){
					  if(tmpNode.getAttributes().getLength()>0){
						Node targetValue = tmpNode.getAttributes().item(0);
						// An attribute with no value keeps the previous channel number, which is
						// -1 at first, and that matches no channel in lunParser.
						if(targetValue.getNodeValue()!=null) cId = Integer.parseInt(targetValue.getNodeValue());
						NodeList channelNodeList = tmpNode.getChildNodes();
						Node channelChildNode = null;
						for(int j=0;j<channelNodeList.getLength();j++){
							channelChildNode = channelNodeList.item(j);
							if(channelChildNode.getNodeType()==Node.ELEMENT_NODE && channelChildNode.getNodeName().equalsIgnoreCase(mainFrame.getSets("XML_TAG_Host_Lun_SCSI_ID"))){
								if(channelChildNode.getAttributes().getLength()>0){
									Node scsiIdNode = channelChildNode.getAttributes().item(0);
									sId = Integer.parseInt(scsiIdNode.getNodeValue());
									parsingLun = lunParser(channelChildNode,cId,sId);
									if(parsingLun != 0) retStatus = parsingLun;
								}
							}
						}
					  }
				  }
				  tmpNode = tmpNode.getNextSibling();
			  }
		  }
		  return retStatus;
	  }

	 /**
	  * Only the first WWN section is read. Within each alias, name and host ID text are collected,
	  * and as soon as both are non-empty they are added to the device and cleared, so pairs form
	  * in document order. An addWwn failure is printed, and the result is still 0.
	  */
	 private int WWNSettingParser(NodeList targetNode){
	    int rtValue = 0;
	    String tmpHostId="";
	    String tmpWWName="";
	    int wnFlag=0;
	    int hidFlag=0;
	    Device tmpDevice = (Device)mainFrame.realDevice;
	    if(targetNode.item(0)!=null){
	    	Node tmpNode = targetNode.item(0).getFirstChild();
	    	while(tmpNode!=null){
	    		if((tmpNode.getNodeType()==Node.ELEMENT_NODE)&& tmpNode.getNodeName().equalsIgnoreCase(mainFrame.getSets("XML_TAG_WWN_Alias"))){
	    			NodeList aliasChlList = tmpNode.getChildNodes();
	    			Node aliasChlChildNode = null;
	    			for(int j=0;j<aliasChlList.getLength();j++){
	    				aliasChlChildNode = aliasChlList.item(j);
	    				if(aliasChlChildNode.getNodeType()==Node.ELEMENT_NODE && aliasChlChildNode.getNodeName().equalsIgnoreCase(mainFrame.getSets("XML_TAG_WWN_Name"))){
	    					NodeList tmpNodeList = aliasChlChildNode.getChildNodes();
	                        for(int z=0;z<tmpNodeList.getLength();z++){
	                        	Node cNode = tmpNodeList.item(z);
	                        	if(cNode.getNodeType()==Node.TEXT_NODE){
	                        		tmpWWName = cNode.getNodeValue();
	                        		wnFlag++;
	                        	}
	                        }
	    				}else if(aliasChlChildNode.getNodeType()==Node.ELEMENT_NODE && aliasChlChildNode.getNodeName().equalsIgnoreCase(mainFrame.getSets("XML_TAG_WWN_Host_ID"))){
	    					NodeList tmpNodeList = aliasChlChildNode.getChildNodes();
	                        for(int z=0;z<tmpNodeList.getLength();z++){
	                        	Node cNode = tmpNodeList.item(z);
	                        	if(cNode.getNodeType()==Node.TEXT_NODE){
	                        		tmpHostId = cNode.getNodeValue();
	                        		hidFlag++;
	                        	}
	                        }
	    				}
	    				try{
	    					if(tmpHostId.compareToIgnoreCase("")!=0 && tmpWWName.compareToIgnoreCase("")!=0){
	    						tmpDevice.addWwn(tmpHostId,tmpWWName);
	    						tmpHostId="";
	    						tmpWWName="";
	    					}
	    				}catch(Exception e){e.printStackTrace();}

	    			}
	    		}
	    		tmpNode = tmpNode.getNextSibling();
	    	}
	    }
	    return rtValue;

	 }

	 /**
	  * The host LUN maps saved under one channel (its physical number) and SCSI ID, each mapped as
	  * the Host LUN Mapping pane maps a LUN (Device.setHostLun on the channel's logical number) unless
	  * the LUN already maps the same logical drive or volume and partition; a map whose logical drive
	  * or volume no longer exists, on a channel no longer there, and a LUN saved with filter entries
	  * are skipped.
	  */
	 private int lunParser(Node currentNode,int channelNum,int scsiId){
		try{
		  ArrayList chlList = (ArrayList)device.dataManager.getEIObjects(10);
		  for(int j=0;j<chlList.size();j++){
			  Channel ch = (Channel)chlList.get(j);
			  // The saved number is a physical channel number. The LUNs are set on the matching
			  // host channel's logical number, and channels in other modes are ignored.
			  if(ch.getPhysicalChannelNumber() != channelNum || (ch.getChannelMode() & 0x201) != Channel.HOST) continue;
			  NodeList saved = ((Element)currentNode).getElementsByTagName(mainFrame.getSets("XML_TAG_Host_Lun_Number"));
			  for(int i=0;i<saved.getLength();i++){
				  Element lun = (Element)saved.item(i);
				  String id = xmlText(lun, "XML_TAG_Host_Lun_LdLvID");
				  // LUNs with filter entries are skipped, because here each LUN is set to a single
				  // logical drive or volume and partition. A LUN with no saved ID is skipped too.
				  if(id == null || xmlText(lun, "XML_TAG_Host_Lun_Filter_Entry") != null) continue;
				  // The ID was saved in hex, so 1A becomes 26.
				  int ldLvId = (int)Long.parseLong(id, 16);
				  int part = Integer.parseInt(xmlText(lun, "XML_TAG_Host_Lun_Partition_Index"));
				  // The LUN number is the attrib value that the XML writer gave the LUN node,
				  // because that node has children.
				  int lunNo = Integer.parseInt(lun.getAttribute("attrib"));
				  if(mainFrame.getLd(ldLvId) == null && mainFrame.getLv(ldLvId) == null) continue;
				  Vector now = device.getHostLun(ch.getLogicalChannelNumber(), scsiId, lunNo);
				  // A LUN that already maps the same ID and partition is left as it is, so
				  // restoring the same file a second time sends nothing for it.
				  if(now.size() > 0 && ((LunPackage)now.get(0)).getLogicalVolumeId() == ldLvId && ((LunPackage)now.get(0)).getPartitionNo() == part) continue;
				  device.setHostLun(ch.getLogicalChannelNumber(), scsiId, lunNo, -1, -1, ldLvId, part);
			  }
		  }
		  // Any exception, including a parse error in the file, ends this SCSI ID's restore with
		  // 1. LUNs set before the failure stay set.
		  return 0;
		}catch(Exception e){
		  e.printStackTrace();
		  return 1;
		}
	 }

	 /**
	  * The controller name, set as the Controller tab sets it (page 1/8 item 1; N/A stands for no
	  * name) when it differs from the controller's.
	  */
	 private int ctrlSettingParser(NodeList target){
		 String name = xmlText(target, "XML_TAG_Controller_Name");
		 if(name == null) return 0;
		 if(name.equals(mainFrame.getProperty("N/A"))) name = "";
		 // Nothing is sent when the saved name matches the controller's current name, including
		 // when both are empty.
		 if(name.equals(device.getControllerName())) return 0;
		 SetPageData data = new SetPageData(1, 8);
		 data.addDataBlock(1, 0, name);
		 return setPage(data);
	 }

	  /**
	   * Host-side parameters, set as the Host-side tab sets them (page 6/1; the iSCSI items on page
	   * 6/9): each value the save wrote is turned back into the code or list index the tab sends.
	   */
	  private int hostSideParamParser(NodeList targetNode){
		try{
		  SetPageData data = new SetPageData(6, 1);
		  String v = xmlText(targetNode, "XML_TAG_HostSide_MaxIoCount");
		  // The Auto label maps to 0. 16 becomes log2(16)+1 = 5, which reverses the 2^(n-1) shown.
		  if(v != null) data.addDataBlock(2, 0, v.equals(mainFrame.getProperty("HostSideMaxQueueIoAuto")) ? 0 : myLog(2, Integer.parseInt(v)) + 1);
		  v = xmlText(targetNode, "XML_TAG_HostSide_LunsPerID");
		  // The count is the text before the first space, so "8 LUNs" gives 8, which is sent as
		  // log2(8)+1.
		  if(v != null) data.addDataBlock(3, 0, myLog(2, Integer.parseInt(v.split(" ")[0])) + 1);
		  v = xmlText(targetNode, "XML_TAG_HostSide_MaxConcurrentHostLUNConnection");
		  // hostSideIndex turns the number into its list index and throws when the value is not
		  // offered. The catch below then fails the whole host-side section with 1, before
		  // anything is sent.
		  if(v != null) data.addDataBlock(4, 0, hostSideIndex(4, Integer.parseInt(v.substring(v.lastIndexOf(')') + 1))));
		  v = xmlText(targetNode, "XML_TAG_HostSide_TagsReservedPerHostLUNConnection");
		  if(v != null) data.addDataBlock(5, 0, hostSideIndex(5, Integer.parseInt(v.substring(v.lastIndexOf(')') + 1))));
		  v = xmlText(targetNode, "XML_TAG_HostSide_PeripheralDevQualifier");
		  // The qualifier, removable-media and LUN-applicability flags share page item 6. Each one
		  // sets only its own bit, under its own mask.
		  if(v != null) data.addDataBlock(6, 0x01, v.equals(mainFrame.getProperty("HostSidePeripheralQualifierConnect")) ? 0 : 1);
		  v = xmlText(targetNode, "XML_TAG_HostSide_DevSupportRemovableMedia");
		  if(v != null) data.addDataBlock(6, 0x02, v.equals(mainFrame.getProperty("HostSidePeripheralDevSupportMediaDis")) ? 0 : 0x02);
		  v = xmlText(targetNode, "XML_TAG_HostSide_LunApplicability");
		  if(v != null) data.addDataBlock(6, 0x10, v.equals(mainFrame.getProperty("HostSideLUNApplicabilityAllNew")) ? 0 : 0x10);
		  v = xmlText(targetNode, "XML_TAG_HostSide_PeripheralDevType");
		  if(v != null){
			  // the type code the label shows, at its place in the tab's list
			  int[] types = {0x7F, 0x0, 0x1, 0x3, 0x5, 0x6, 0x7, 0xC, 0xD, 0x1F};
			  // The hex code between 0X and the closing parenthesis is looked up in types, whose
			  // order matches the display switch. For example, (TYPE = 0XC) gives 12, which is
			  // sent as index 7.
			  int type = Integer.parseInt(v.substring(v.indexOf("0X") + 2, v.indexOf(")")), 16);
			  for(int i=0;i<types.length;i++) if(types[i] == type) data.addDataBlock(7, 0, i);
		  }
		  v = xmlText(targetNode, "XML_TAG_HostSide_CylinderHeadSector");
		  if(v != null){
			  int index = 0;
			  HashMap<Integer,String[]> sets = device.getHostSideValidValueList(6,1,8).getvalueCountMap();
			  // Each offered value set is rendered with the same label function and compared with
			  // the saved text. No match sends index 0. If several keys match, the last one
			  // iterated wins.
			  for(Integer i : sets.keySet()) if(cylinderHeadSectorLabel(sets.get(i)).equals(v)) index = i;
			  data.addDataBlock(8, 0, index);
		  }
		  v = xmlText(targetNode, "XML_TAG_HostSide_FibreConnectOption");
		  if(v != null){
			  String[] options = {"HostSideFibreOptLoop", "HostSideFibreOptPoint", "HostSideFibreOptAuto"};
			  // The matched option's place i is sent in bits 4 and 5 under mask 0x30. An unknown
			  // label sends nothing for this item.
			  for(int i=0;i<options.length;i++) if(v.equals(mainFrame.getProperty(options[i]))) data.addDataBlock(1, 0x30, i << 4);
		  }
		  // Page 6/1 is sent before page 6/9. If 6/1 fails, the iSCSI items are not sent and the
		  // section reports failure.
		  if(setPage(data) != 0) return 1;
		  data = new SetPageData(6, 9);
		  v = xmlText(targetNode, "XML_TAG_HostSide_LoginAuth");
		  // The default CHAP label sends nothing. The enable label sets bit 0, and any other label
		  // clears it.
		  if(v != null && !v.equals(mainFrame.getProperty("AuthwithChapDefault")))
			  data.addDataBlock(1, 0x01, v.equals(mainFrame.getProperty("AuthwithChapEnable")) ? 1 : 0);
		  v = xmlText(targetNode, "XML_TAG_HostSide_JumboFrames");
		  if(v != null) data.addDataBlock(1, 0x02, v.equals(mainFrame.getProperty("Enable")) ? 0x02 : 0);
		  return setPage(data);
		}catch(Exception e){
		  e.printStackTrace();
		  return 1;
		}
	  }

	  /** The index the Host-side tab sends for a value of one of its page 6/1 value lists. */
	  private int hostSideIndex(int item, int value) throws AgentException, EIException{
		  HostSideValidValueList list = device.getHostSideValidValueList(6, 1, item);
		  int[] values = list.getValueList();
		  // The list's base index is added to the place of the value, so values {1,2,4} with base
		  // 1 make 4 send 3.
		  for(int i=0;i<values.length;i++) if(values[i] == value) return i + list.getBaseIndex();
		  throw new IllegalArgumentException("not offered: " + value);
	  }

	  /** Disk array parameters, set as the Disk Array tab sets them (page 4/1). */
	  private int dskArrayParamParser(NodeList targetNode){
		try{
		  SetPageData data = new SetPageData(4, 1);
		  String v = xmlText(targetNode, "XML_TAG_DiskArray_Priority");
		  String[] priorities = {"PriorityLow", "PriorityNormal", "PriorityImproved", "PriorityHigh"};
		  // The label's place in the list is the index sent, so the normal label sends 1. The
		  // default label matches no entry and sends nothing.
		  for(int i=0;v != null && i<priorities.length;i++) if(v.equals(mainFrame.getProperty(priorities[i]))) data.addDataBlock(2, 0, i);
		  // write-verify flags: bit 0 normal writes, bit 1 initialisation, bit 2 rebuild
		  String[] verify = {"XML_TAG_DiskArray_NormalWrite", "XML_TAG_DiskArray_InitialWrite", "XML_TAG_DiskArray_RebuildWrite"};
		  int mask = 0, flags = 0;
		  for(int i=0;i<verify.length;i++){
			  v = xmlText(targetNode, verify[i]);
			  if(v == null) continue;
			  // Only the bits whose tags were saved go into the mask, so missing tags leave those
			  // flags unchanged. Saving only normal Enabled and rebuild Disabled sends mask 0x5
			  // and flags 0x1.
			  mask |= 1 << i;
			  if(v.equals(mainFrame.getProperty("Enabled"))) flags |= 1 << i;
		  }
		  if(mask != 0) data.addDataBlock(3, mask, flags);
		  v = xmlText(targetNode, "XML_TAG_DiskArray_ResponseTimeout");
		  // The default label sends nothing. The first three labels are matched by name. A value
		  // written as a number is found by its value in the list.
		  if(v != null && !v.equals(mainFrame.getProperty("ResponseTimeoutDefault"))){
			  // the place in the list of timeouts, which the save names by label for its first three
			  ValidValueList list = device.getPageDataValueList(4, 1, 4);
			  String[] labels = {"ResponseTimeoutDisable", "ResponseTimeout160", "ResponseTimeout320"};
			  int place = -1;
			  for(int i=0;i<labels.length;i++) if(v.equals(mainFrame.getProperty(labels[i]))) place = i;
			  for(int i=0;place < 0 && i<list.getValueList().length;i++) if(v.equals(String.valueOf(list.getValueList()[i]))) place = i;
			  // The place is counted from the list's base index, so place 3 with base 1 sends 4.
			  // Text that matches nothing sends nothing.
			  if(place >= 0) data.addDataBlock(4, 0, list.getBaseIndex() + place);
		  }
		  v = xmlText(targetNode, "XML_TAG_DiskArray_AVOptimization");
		  if(v != null){
			  HashMap options = device.getAvOptDescriptor(4, 1, 5).getAvOpMap();
			  // The saved description is matched against the AV optimisation map ignoring case,
			  // and the matching key is sent as the item value.
			  for(Object i : options.keySet()) if(v.equalsIgnoreCase((String)options.get(i))) data.addDataBlock(5, 0, ((Integer)i).intValue());
		  }
		  return setPage(data);
		}catch(Exception e){
		  e.printStackTrace();
		  return 1;
		}
	  }

	  /** Drive-side parameters, set as the Drive-side tab sets them (page 6/2). */
	  private int drvSideParamParser(NodeList targetNode){
		try{
		  SetPageData data = new SetPageData(6, 2);
		  String v = xmlText(targetNode, "XML_TAG_DriveSide_DelayTime");
		  // 15 seconds becomes 3, which reverses the display's multiplication by 5. The no-delay
		  // label sends 0.
		  if(v != null) data.addDataBlock(2, 0, v.equals(mainFrame.getProperty("DriveSideDiskAccNoDelay")) ? 0 : Integer.parseInt(v) / 5);
		  v = xmlText(targetNode, "XML_TAG_DriveSide_MaxTagCount");
		  if(v != null) data.addDataBlock(3, 0, v.equals(mainFrame.getProperty("Disabled")) ? 0 : myLog(2, Integer.parseInt(v)) + 1);
		  // the periods in 1/100 s, the spin-down delay in 1/4 s, the threshold in %: each sent as
		  // the index of its value list
		  String[] tags = {"XML_TAG_DriveSide_DriveIoTimeout", "XML_TAG_DriveSide_DriveCheckPeriod", "XML_TAG_DriveSide_DeviceCheckPeriod",
				  "XML_TAG_DriveSide_SwapCheckPeriod", "XML_TAG_DriveSide_SpinDownIdleDelay", "XML_TAG_DriveSide_BadBlockReassignmentThreshold"};
		  // Each saved value is scaled back to the device unit and rounded: 1.5 s times 100 gives
		  // 150, and 60.0 s times 4 gives 240. The disabled and any-media-error labels become 0. A
		  // tag's place selects page item 4 to 9.
		  float[] units = {100, 100, 100, 100, 4, 1};
		  for(int i=0;i<tags.length;i++){
			  v = xmlText(targetNode, tags[i]);
			  if(v == null) continue;
			  int value = (v.equals(mainFrame.getProperty("Disabled")) || v.equals(mainFrame.getProperty("DriveSideBadBlockAnyMediaError"))) ? 0 : Math.round(Float.parseFloat(v) * units[i]);
			  // listIndex throws when the value is not offered, and that fails the whole
			  // drive-side section with 1, before anything is sent.
			  data.addDataBlock(4 + i, 0, listIndex(device.getPageDataValueList(6, 2, 4 + i), value));
		  }
		  // mode bits: 0 spin-up, 2 delayed write off, 16-17 SMART, 18 auto-assigned global spare
		  int mask = 0, mode = 0;
		  v = xmlText(targetNode, "XML_TAG_DriveSide_DriveSpinUp");
		  if(v != null){ mask |= 0x01; if(v.equals(mainFrame.getProperty("Enabled"))) mode |= 0x01; }
		  v = xmlText(targetNode, "XML_TAG_DriveSide_CacheDelayWriteDisable");
		  // A saved Disabled sets bit 0x04, which mirrors the inverted display.
		  if(v != null){ mask |= 0x04; if(v.equals(mainFrame.getProperty("Disabled"))) mode |= 0x04; }
		  v = xmlText(targetNode, "XML_TAG_DriveSide_AutoAssignGlobal");
		  if(v != null){ mask |= 0x40000; if(v.equals(mainFrame.getProperty("Enabled"))) mode |= 0x40000; }
		  v = xmlText(targetNode, "XML_TAG_DriveSide_SmartMode");
		  if(v != null){
			  String[] smart = {"Disabled", "DriveSideDetectOnly", "DriveSideCloneOnly", "DriveSideCopyAndReplace"};
			  // The label's place 0 to 3 goes into bits 16 and 17. CopyAndReplace, the word the
			  // save writes for that label, also selects 3.
			  for(int i=0;i<smart.length;i++)
				  if(v.equals(mainFrame.getProperty(smart[i])) || (i == 3 && v.equals("CopyAndReplace"))){ mask |= 0x30000; mode |= i << 16; }
		  }
		  // Only saved bits are in the mask, so no other part of the mode changes. With no mode
		  // tags saved, item 1 is not added.
		  if(mask != 0) data.addDataBlock(1, mask, mode);
		  return setPage(data);
		}catch(Exception e){
		  e.printStackTrace();
		  return 1;
		}
	  }

	  /**
	   * The index a tab sends for a value of a page value list: its place from the list's base
	   * index, else the default index for the default value, else the disable index for 0.
	   */
	  private int listIndex(ValidValueList list, int value){
		  int[] values = list.getValueList();
		  for(int i=0;i<values.length;i++) if(values[i] == value) return i + list.getBaseIndex();
		  // With values {50,100} and base 0, 100 gives index 1. A 0 that is not in the list gives
		  // the disable index. Any other missing value throws.
		  if(value == list.getDefaultValue()) return list.getDefaultIndex();
		  if(value == 0) return list.getDisableIndex();
		  throw new IllegalArgumentException("not offered: " + value);
	  }

	  /** Cache parameters, set as the Controller tab sets them (page 3/1 mode bits). */
	  private int cacheParamParser(NodeList targetNode){
		  int mask = 0, mode = 0;
		  String v = xmlText(targetNode, "XML_TAG_CacheParam_WritePolicy");
		  if(v != null){ mask |= 0x1; if(v.equals(mainFrame.getProperty("Enabled"))) mode |= 0x1; }
		  v = xmlText(targetNode, "XML_TAG_CacheParam_OptimizeOption");
		  if(v != null){ mask |= 0x100; if(v.equals(mainFrame.getProperty("CtlrParaPaneSeqIo"))) mode |= 0x100; }
		  v = xmlText(targetNode, "XML_TAG_CacheParam_CacheSyncPeriod");
		  // the flush period's place in the list the save names it by (bits 16-18)
		  String[] periods = {mainFrame.getProperty("Disabled"), mainFrame.getProperty("CtlrParaPaneContinuous"), "30", "60", "120", "300", "600"};
		  // For example, the continuous label is place 1 and sends 0x10000 under mask 0x70000.
		  for(int i=0;v != null && i<periods.length;i++) if(v.equals(periods[i])){ mask |= 0x70000; mode |= i << 16; }
		  // When no cache tag was saved, nothing is sent and the section succeeds.
		  if(mask == 0) return 0;
		  SetPageData data = new SetPageData(3, 1);
		  data.addDataBlock(1, mask, mode);
		  return setPage(data);
	  }

	  /**
	   * The LAN ports' IPv4 settings, set as the Communication tab sets them (the port found by its
	   * MAC address, else by its place; its IPv6 settings kept) when they differ from the port's.
	   */
	  private int netSettingParser(NodeList targetNode){
		try{
		  Channel[] lans = device.getNetworkChannel();
		  Vector current = mainFrame.getNetworkParameter();
		  String[] modes = {"Static", "DHCP", "BOOTP", "RARP"};
		  for(int i=0;i<targetNode.getLength();i++){
			  String v = xmlText(targetNode.item(i), "XML_TAG_Communication_Lan_Mode");
			  // Without a matching MAC, the i-th saved port goes to the i-th port, limited to the
			  // last one. With no LAN ports, port is -1 and the entry is skipped.
			  int mode = -1, port = Math.min(i, lans.length - 1);
			  // Mode places 0 to 3 match the mode numbers that getNetworkParameter reports. The
			  // None label matches nothing, so that port is skipped.
			  for(int j=0;v != null && j<modes.length;j++) if(v.equals(mainFrame.getProperty(modes[j]))) mode = j;
			  for(int j=0;j<lans.length;j++) if(lans[j].getMacHexString().equals(xmlText(targetNode.item(i), "XML_TAG_Communication_Lan_MacAddr"))) port = j;
			  if(mode < 0 || port < 0) continue;
			  String ip = xmlText(targetNode.item(i), "XML_TAG_Communication_Lan_IpAddr");
			  String mask = xmlText(targetNode.item(i), "XML_TAG_Communication_Lan_SubMask");
			  String gateway = xmlText(targetNode.item(i), "XML_TAG_Communication_Lan_Gateway");
			  String[] now = (String[])current.elementAt(port);
			  // An unchanged mode is skipped outright for DHCP, BOOTP and RARP. For static, it is
			  // skipped only when the address, mask and gateway are also unchanged.
			  if(now[0].equals(String.valueOf(mode)) && (mode > 0 || (now[1].equals(ip) && now[2].equals(mask) && now[3].equals(gateway)))) continue;
			  Channel ch = lans[port];
			  // The port's second IPv6 entry is sent again only when its address, mask and gateway
			  // are all non-empty. Otherwise null IPv6 fields are passed.
			  byte[] fixed = ch.getV6IPEntry(new ArrayList())[1];
			  String ip6 = ch.getIPStringArray(fixed)[1], mask6 = ch.getIPMaskStringArray(fixed)[1], gateway6 = ch.getIPGateStringArray(fixed)[1];
			  boolean v6 = !ip6.equals("") && !mask6.equals("") && !gateway6.equals("");
			  // Non-static modes send null IPv4 fields. The channel's physical number and its
			  // second IPv6 channel type identify the port.
			  device.setNetworkChannel(mode > 0 ? null : ip, mode > 0 ? null : mask, mode > 0 ? null : gateway,
					  v6 ? ip6 : null, v6 ? mask6 : null, v6 ? gateway6 : null, null, null, null, null, null, null,
					  ch.getPhysicalChannelNumber(), mode, ch.getV6ChannelType()[1]);
		  }
		  return 0;
		}catch(Exception e){
		  e.printStackTrace();
		  return 1;
		}
	  }

	  /** The serial ports' baud rates and terminal emulation, set as the Communication tab sets them when they differ. */
	  private int comportSettingParser(NodeList targetNode){
		try{
		  // Only as many ports as both the file and page 21 have are restored, and they are paired
		  // by order.
		  for(int i=0;i<targetNode.getLength() && i<device.getPage21().getRs232Count();i++){
			  String v = xmlText(targetNode.item(i), "XML_TAG_Communication_Rs232_Baudrate");
			  // 9600 gives 9600/300 = 32 and myLog(2, 32) = 5, which is compared with the current
			  // index. Only a change is sent.
			  if(v != null && myLog(2, Integer.parseInt(v) / 300) != device.getPage21().getCurrentBaudRateIndex(i))
				  device.setRs232Baudrate(i, myLog(2, Integer.parseInt(v) / 300));
			  v = xmlText(targetNode.item(i), "XML_TAG_Communication_Rs232_Emulation");
			  // myEmuIdx turns enabled, ignoring case, into 1 and anything else into 0, and that
			  // is compared with mode bit 0.
			  if(v != null && myEmuIdx(v) != (device.getPage21().getMode(i) & 0x1))
				  device.setRs232Termination(i, myEmuIdx(v));
		  }
		  // Page 21 is read again after the changes, so later reads through it see the new values.
		  device.getPage21().refreshData();
		  return 0;
		}catch(Exception e){
		  e.printStackTrace();
		  return 1;
		}
	  }

	  /** The text of the first element with the setting's tag in the first of nodes (or in the node), or null when there is none. */
	  private String xmlText(NodeList nodes, String tagKey){
		  return nodes.getLength() == 0 ? null : xmlText(nodes.item(0), tagKey);
	  }

	  private String xmlText(Node node, String tagKey){
		  NodeList found = ((Element)node).getElementsByTagName(mainFrame.getSets(tagKey));
		  // getElementsByTagName matches descendants at any depth in document order, so the first
		  // such element anywhere under the node is used, and its text is trimmed.
		  return found.getLength() == 0 ? null : found.item(0).getTextContent().trim();
	  }

	  /** Sends a page's items as the parameter tabs do; 0 when the controller took them (or there were none), else 1. */
	  private int setPage(SetPageData data){
		  // A data block of length 12 is treated as carrying no items, so nothing is sent and the
		  // result is 0.
		  if(data.getDataBlock().length == 12) return 0;
		  try{
			  device.setPageData(data);
			  return 0;
		  }catch(Exception e){
			  e.printStackTrace();
			  return 1;
		  }
	  }

	  /**
	   * Case-insensitive enabled gives 1. Any other text, including the Enabled label in another
	   * language, gives 0.
	   */
	  int myEmuIdx(String str){
		  int tmp=-1;
		  if(str.equalsIgnoreCase("enabled"))
			  tmp=1;
		  else 
			  tmp=0;
		  return tmp;
	  }
	  
	  /**
	   * Returns the logarithm of number to base logSize, as a ratio of natural logs truncated by
	   * the cast. 6 to base 2 gives 2. A number of 0 gives Integer.MIN_VALUE, because negative
	   * infinity is cast to int.
	   */
	  public int myLog(double logSize, double number){
		  double tmpBa = Math.log(logSize);
		  return (int)(Math.log(number)/tmpBa);
	  }
	  
	  /**
	   * Each channel's mode, IDs and (SCSI) termination and parity, set as the channel panes set
	   * them when they differ from the channel's; the negotiated transfer clock and width are
	   * reported, not set.
	   */
	  private int channelSettingParser(NodeList targetNode){
		// With no saved channel section, nothing is changed and the result is success.
		if(targetNode.getLength() == 0) return 0;
		try{
		  NodeList saved = ((Element)targetNode.item(0)).getElementsByTagName(mainFrame.getSets("XML_TAG_Channel_PhyNumber"));
		  ArrayList chlList = (ArrayList)device.dataManager.getEIObjects(10);
		  for(int i=0;i<saved.getLength();i++){
			  Element chl = (Element)saved.item(i);
			  // The attrib text 0(1) becomes 0 by dropping everything from the first parenthesis.
			  int phy = Integer.parseInt(chl.getAttribute("attrib").replaceAll("\\(.*", "").trim());
			  for(int j=0;j<chlList.size();j++){
				  Channel ch = (Channel)chlList.get(j);
				  // Uses the same channel selection as the tree writer: network channels outside
				  // host mode are skipped.
				  if(ch.getPhysicalChannelNumber() != phy || (ch.getChannelType()==Channel.Network && (ch.getChannelMode() & 0x201) != Channel.HOST)) continue;
				  String[] modes = {"Drive", "Host"};
				  String v = xmlText(chl, "XML_TAG_Channel_Mode");
				  // Drive is sent as 0 and Host as 1, but only when the channel's mode masked with
				  // 0x201 differs from that number.
				  for(int m=0;v != null && m<modes.length;m++)
					  if(v.equals(modes[m]) && (ch.getChannelMode() & 0x201) != m && canRestoreChMode(phy, m)) ch.setChannelParameter(1, 1, m);
				  int[] pid = idList(xmlText(chl, "XML_TAG_Channel_PID"));
				  int[] sid = idList(xmlText(chl, "XML_TAG_Channel_SID"));
				  boolean host = (ch.getChannelMode() & 0x201) == Channel.HOST;
				  // For drive channels, the current single drive ID goes through idList, so 255
				  // becomes an empty list for the comparison.
				  int[] pidNow = host ? ch.getHostIdList(true) : idList(String.valueOf(ch.getDriveId(true)));
				  int[] sidNow = host ? ch.getHostIdList(false) : idList(String.valueOf(ch.getDriveId(false)));
				  // IDs are sent only when a non-empty primary list was saved and either it or a
				  // saved secondary list differs from the current one. A missing secondary list
				  // keeps the current secondary IDs.
				  if(pid != null && pid.length > 0 && (!java.util.Arrays.equals(pid, pidNow) || (sid != null && !java.util.Arrays.equals(sid, sidNow))))
					  ch.setScsiId(pid, sid != null ? sid : sidNow);
				  // termination is mode bit 1, parity bit 2
				  for(int bit=2;bit<=4;bit+=2){
					  v = xmlText(chl, bit == 2 ? "XML_TAG_Channel_Termination" : "XML_TAG_Channel_Parity");
					  // A missing tag leaves the bit alone. Enabled sets it, and any other label
					  // clears it.
					  int wanted = (v != null && v.equals(mainFrame.getProperty("Enabled"))) ? bit : 0;
					  if(v != null && wanted != (ch.getChannelMode() & bit)) ch.setChannelParameter(1, bit, wanted);
				  }
			  }
		  }
		  return 0;
		}catch(Exception e){
		  e.printStackTrace();
		  return 1;
		}
	  }

	  /** The IDs of a saved ID list ("0, 1"; N/A and 255 stand for none), or null when nothing was saved. */
	  private int[] idList(String saved){
		  if(saved == null) return null;
		  if(saved.equals("N/A") || saved.equals("255")) return new int[0];
		  // Splits on a comma and optional spaces, so "0, 1, 112" gives {0, 1, 112}. A part that
		  // is not a number throws NumberFormatException, and the channel section then fails.
		  String[] ids = saved.split(",\\s*");
		  int[] rtn = new int[ids.length];
		  for(int i=0;i<ids.length;i++) rtn[i] = Integer.parseInt(ids[i].trim());
		  return rtn;
	  }
	  
	  /**
	   * Allows every channel and mode.
	   */
	  private boolean canRestoreChMode(int chid, int chmode){
	  	return true;
	  }

  public class ChannelComparator implements Comparator{
    String physical;

    public ChannelComparator(){}
    public ChannelComparator(String physical){
      this.physical = physical;
    }
    /**
     * Orders channels by ascending physical channel number, whatever the constructor string is, as
     * long as it is not null.
     */
    public int compare(Object a,Object b){
      int diff;
      if(!physical.equals(""))
        diff = ((Channel)a).getPhysicalChannelNumber() - ((Channel)b).getPhysicalChannelNumber();
      else
        diff = ((Channel)a).getPhysicalChannelNumber() - ((Channel)b).getPhysicalChannelNumber();

      return diff;
    }
    public boolean equals(Object obj){
      throw new UnsupportedOperationException("Method equals() not yet implemented.");
    }
  }

  /**
   * A WWN alias holds the name and host ID read from a LUN package. toString puts the host ID
   * first, as in 3, alias.
   */
  public class DummyWWName{
	  public String wwname="";
	  public String hostid="";

	  public DummyWWName(String wname, String hid){
		  this.wwname=wname;
		  this.hostid=hid;
	  }
      public String toString(){
        return (hostid + ", "+ wwname);
      }
  }

  /**
   * Wraps a Channel to turn its type, mode bits and current clock and width into display text. The
   * type is read once when the wrapper is made.
   */
  public class DummyChannel{
    MainFrame mainFrame;
    Device device;
    Channel realChannel;

    int channelType;
    public static final int TYPE_SCSI = 0x00;
    public static final int TYPE_FIBRE = 0x02;
    public static final int TYPE_PATA = 0x03;
    public static final int TYPE_SATA = 0x04;
    public static final int TYPE_SAS = 0x05;
    public static final int TYPE_LAN_PORT = 0x11;
    public static final int TYPE_iSCSI = 0x20;
    public static final int TERMINATION_NONE = -1;
    public static final int TERMINATION_DISABLE = 0x00;
    public static final int TERMINATION_ENABLE = 0x01;
    public static final int PARITY_CHECK_DISABLE = 0x00;
    public static final int PARITY_CHECK_ENABLE = 0x01;

    public DummyChannel(MainFrame mainFrame,Device device,Channel channel){
      this.mainFrame = mainFrame;
      this.device = device;
      this.realChannel = channel;
      this.channelType = realChannel.getChannelType();
    }

    public String getChannelTypeString(){
      String tmp = "";
      if (channelType == TYPE_SCSI) tmp = "SCSI";
      else if (channelType == TYPE_FIBRE) tmp = "Fibre";
      else if (channelType == TYPE_LAN_PORT){
        if ( (realChannel.getChannelMode() & 0x201) == Channel.HOST) {
          tmp = "iSCSI";
        } else {
          tmp = "LAN";
        }
      }
      else if (channelType == TYPE_PATA) tmp = "PATA";
      else if (channelType == TYPE_SATA) tmp = "SATA";
      else if (channelType == TYPE_SAS) tmp = "SAS";
      return tmp;
    }

    public int getTermination(){
      // Termination is mode bit 1 and parity is bit 2, and each is returned as 0 or 1.
      return (realChannel.getChannelMode() & 0x02) >> 1;
    }

    public int getParity(){
      return (realChannel.getChannelMode() & 0x04) >> 2;
    }

    public String getSyncTransferClockString(){
      // The blank flag makes a zero clock show as empty instead of Auto. getTransferWidthString
      // relies on this to show an empty width for fibre, SATA, SAS and PATA.
      return getSyncTransferClockString(realChannel.getCurrentXferClock(),true);
    }

    public String getSyncTransferClockString(int clock, boolean blank){
      String tmp ="";
      // For fibre, SATA and SAS, known codes map to fixed rates. Other codes are 32000/clock MHz,
      // truncated, so 64 shows 500 MHz.
      if (channelType == TYPE_FIBRE || channelType == TYPE_SATA || channelType == TYPE_SAS){
        if(clock==0){
          if(blank)
            tmp = "";
          else
            tmp = "Auto";
        }
        else if(clock==0x60)
          tmp = "330 MHz";
        else if(clock==0x48)
          tmp = "440 MHz";
        else if(clock==0x30)
          tmp = "660 MHz";
        else if(clock==0x20)
          tmp = "1 GHz";
        else if(clock==0x18)
          tmp = "1.33 GHz";
        else if(clock==0x15)
          tmp = "1.5 GHz";
        else if(clock==0x10)
          tmp = "2 GHz";
        else if(clock==0x0a)
          tmp = "3.0 GHz";
        else if(clock==0x08)
          tmp = "4 GHz";
        else
          tmp = (int)(32000/clock)+" MHz";
      } else if( channelType==TYPE_PATA) {
        // PATA uses a tenth of the fibre scale: unknown codes are 3200/clock MHz, so 64 shows 50
        // MHz.
        if(clock==0){
          if(blank)
            tmp = "";
          else
            tmp = "Auto";
        }
        else if(clock==0x60)
          tmp ="33 MHz";
        else if(clock==0x48)
          tmp = "44 MHz";
        else if(clock==0x30)
          tmp = "66 MHz";
        else if(clock==0x20)
          tmp = "100 MHz";
        else if(clock==0x18)
          tmp = "133 MHz";
        else if(clock==0x15)
          tmp = "150 MHz";
        else
          tmp = (int)(3200/clock)+" MHz";
      } else if(channelType == TYPE_LAN_PORT && (realChannel.getChannelMode() & 0x201) == Channel.HOST ) {
        // iSCSI host ports report link-state codes here instead of a clock. An unlisted code shows
        // empty.
        if(clock==0)
          tmp = "Link not detected";
        else if(clock==1)
          tmp = "Link detected - currently negotiating";
        else if(clock==2)
          tmp = "Negotiated to 10Mb/sec, Half Duplex";
        else if(clock==3)
          tmp = "Negotiated to 100Mb/sec, Half Duplex";
        else if(clock==4)
          tmp = "Negotiated to 1Gb/sec, Half Duplex";
        else if(clock==8)
          tmp = "Negotiated to 10Mb/sec, Full Duplex";
        else if(clock==9)
          tmp = "Negotiated to 100Mb/sec, Full Duplex";
        else if(clock==10)
          tmp = "Negotiated to 1Gb/sec, Full Duplex";
        else if(clock==255)
          tmp = "Link detected but negotiation failed";
      } else {
        // Every other type, SCSI included, uses this period table. Unknown non-zero codes are
        // 250/clock MHz, so 5 shows 50 MHz.
        if(clock==0)
          tmp = "Async";
        else if(clock==100)
          tmp = "2.5 MHz";
        else if(clock==87)
          tmp = "2.8 MHz";
        else if(clock==75)
          tmp = "3.3 MHz";
        else if(clock==62)
          tmp = "4.0 MHz";
        else if(clock==50)
          tmp = "5.0 MHz";
        else if(clock==43)
          tmp = "5.8 MHz";
        else if(clock==37)
          tmp = "6.7 MHz";
        else if(clock==31)
          tmp = "8.0 MHz";
        else if(clock==25)
          tmp = "10.0 MHz";
        else if(clock==18)
          tmp = "13.8 MHz";
        else if(clock==15)
          tmp = "16.6 MHz";
        else if(clock==12)
          tmp = "20 MHz";
        else if(clock==11)
          tmp = "33 MHz";
        else if(clock==10)
          tmp = "40 MHz";
        else if(clock==9)
          tmp = "80 MHz";
        else if(clock==8)
          tmp = "160 MHz";
        else if(clock==7)
          tmp = "320 MHz";
        else
          tmp = (int)(250/clock)+" MHz";
      }
      return tmp;
    }

    public String getTransferWidthString(){
      return getTransferWidthString(realChannel.getCurrentXferWidth());
    }

    public String getTransferWidthString(int width){
      String tmp = "";
      if (channelType == TYPE_SCSI){
        if(width==0)
          tmp = "Narrow";
        else
          tmp = "Wide";
      } else if (channelType == TYPE_FIBRE) {
        // The width is blank while the clock text is blank, that is, while the clock is 0.
        if(getSyncTransferClockString().equals(""))
          tmp = "";
        else
          tmp = "Serial";
      } else if(channelType == TYPE_LAN_PORT) {
          tmp = "Network I/O";
      } else if(channelType == TYPE_PATA) {
        if(getSyncTransferClockString().equals(""))
          tmp = "";
        else
          tmp = "PATA";
      } else if(channelType == TYPE_SATA) {
        if(getSyncTransferClockString().equals(""))
          tmp = "";
        else
          tmp = "SATA";
      } else if ( channelType == TYPE_SAS ) {
        if(getSyncTransferClockString().equals(""))
          tmp = "";
        else
          tmp = "SAS";
      } else if ( channelType == TYPE_iSCSI ) {
        if(getSyncTransferClockString().equals(""))
          tmp = "";
        else
          tmp = "iSCSI";
      }
      return tmp;
    }

    /**
     * Bit 0x40 of the type marks an extended channel, and the low six bits are the type. An
     * extended channel allows ID changes when mode bit 0 is clear. A plain fibre or SCSI channel,
     * or a network channel in host mode, allows them unless the masked mode is 513. A SAS host
     * channel always allows them.
     */
    public boolean canChangeId(){
       int iExt = (realChannel.getChannelType() & 0x40)>0 ? 1 : 0;
       int iType = realChannel.getChannelType() & 0x3f;
       int iMode = (realChannel.getChannelMode() & 0x201);
       boolean rtValue = false;
       if ( iExt > 0 && (iMode & 1)==0){
          rtValue=true;
       }
       if (iExt == 0 && ( iType==Channel.FIBER || iType==Channel.SCSI || ( iType==Channel.Network && (iMode == Channel.HOST)) ) && iMode != 513 ) rtValue = true;
       if ( iType==Channel.SAS && iMode == Channel.HOST) rtValue = true;
       return rtValue;
    }
  }

  /**
   * Wraps a LogicalVolume only to read its partition sizes from the device.
   */
  public class DummyLV{
    MainFrame mainFrame;
    Device device;
    LogicalVolume realLV;

    public DummyLV(MainFrame mainFrame,Device device,LogicalVolume lv){
      this.mainFrame = mainFrame;
      this.device = device;
      this.realLV = lv;
    }


    /**
     * Element 1 of each vector from getPartitionAllList is taken as a partition size. On any
     * exception, the stack trace is printed and the sizes read so far are returned, possibly none.
     */
    public ArrayList getPartition(){
        ArrayList<Long> part = new ArrayList<Long>();
        try{
        	Vector vec;
            ArrayList partVecList = (ArrayList)device.getPartitionAllList(realLV.getId());
            for (int i=0; i<partVecList.size(); i++) {
            	vec = (Vector) partVecList.get(i);
                long tmp = (long) Long.parseLong(vec.get(1).toString());
                part.add(new Long(tmp));
            }
        } catch(Exception e){
        	e.printStackTrace();
        }
        return part;
    }
  }


  /**
   * Copies the logical drive's status fields when it is constructed. Each predicate tests those
   * copies for firmware without 347 support and asks the LogicalDrive itself otherwise.
   */
  public class DummyLD {
    MainFrame mainFrame;
    Device device;
    LogicalDrive ld;
    boolean support347Firmware;
    long status;
    long fullStatus;
    long state;
    long status347 = 0x00L;
    long state347 = 0x00L;
	long ldSize;
	long ldSizeToBe;
	long stateCondition347;
	int raidLv;

    public DummyLD (MainFrame mainFrame,Device device, LogicalDrive logicalDrive){
        this.mainFrame = mainFrame;
        this.device = device;
        this.ld = logicalDrive;
        this.support347Firmware =  mainFrame.support347Firmware;
        this.fullStatus = logicalDrive.getFullStatus();
        this.status = logicalDrive.getStatus();
        this.state = logicalDrive.getState();
        this.ldSize = logicalDrive.getLogicalDriveSize();
        this.ldSizeToBe = logicalDrive.getSizeToBeSize();
        this.stateCondition347  =    ld.getStateConditions() ;
    	this.raidLv = logicalDrive.getRaidLevel();
    }
    /**
     * Without 347 firmware, a drive is degraded when the low three status bits equal 3 and state
     * bit 0 is clear. When state bit 0 is set, isRebuild counts the drive as rebuilding instead.
     */
    public boolean isDrvDegraded(){
        if ( !support347Firmware && ((fullStatus & 0x07) == 3  &&
             (state & 0x01) ==0 ) ) return true;
        else if (support347Firmware) return ld.isDrvDegraded();
        return false;
    }
    public boolean isExpand(){
        if (isExpandOffline()) return true;
        else if ( !support347Firmware && (status == 0xFF && state == 0xFF)) return true;
        else if (support347Firmware) return ld.isExpand();
        return false;
    }
    /**
     * Without 347 firmware, an offline expansion needs a status other than 2, state bit 1 set, and
     * a current size smaller than the target size.
     */
    public boolean isExpandOffline(){
        if ( !support347Firmware && status != 2 &&
           (state & 0x02) > 0  && getSize() < getSizeToBe() ) return true;
        else if (support347Firmware) return ld.isExpandOffline();
        return false;
    }
    /**
     * Without 347 firmware, low status bits equal to 2 mean offline initialisation, so the result
     * is false. Otherwise, state bit 1 means online initialisation.
     */
    public boolean isInitOnline(){
        boolean state = false;
        if (!support347Firmware && (status & 0x007) == 2) state = false;
        else if ( !support347Firmware && (this.state & 0x02) > 0 ) state = true;
        if (support347Firmware) state= ld.isInitOnline();
        return state;
    }
    /**
     * Without 347 firmware, the drive is good when status bits 0x87 and state bits 0x47 are all
     * clear, or when status bit 0x80 is set.
     */
    public boolean isGood(){
        boolean state = false;
        if (!support347Firmware && (((status & 0x87) == 0 && (this.state & 0x47)==0) ||
            (status & 0x80) == 0x80) ) state = true;
        if (support347Firmware) state = ld.isGood();
        return state;
     }
     public boolean isInitOffline(){
         boolean state = false;
         if (!support347Firmware && ((status & 0x007) == 2)) state = true;
         if (support347Firmware)  state = ld.isInitOffline();
        return state;
     }
     public boolean isRebuild(){
         if (!support347Firmware && (status & 0x007) == 1 ) return true;
         else if (!support347Firmware && ((status & 0x007) == 3 &&
                  (state & 0x01) == 0x01)) return true;
         else if (support347Firmware) return ld.isRebuild();
         return false;
     }
     /**
      * Without 347 firmware, adding and migrating read the same state bits, 0x04 or 0x40, so both
      * always give the same answer. The same holds for the two pause tests below.
      */
     public boolean isAddDrive(){
         if (!support347Firmware && ((state & 0x04) > 0 ||
             (state & 0x40) > 0)) return true;
         else if (support347Firmware) return ld.isAddDrive();
         return false;
     }
     public boolean isMigrateDrive(){
         if (!support347Firmware && ((state & 0x04) > 0 ||
             (state & 0x40) > 0)) return true;
         else if (support347Firmware) return ld.isMigrateDrive();
         return false;
     }
     public boolean isAddDrivePause(){
         if (!support347Firmware && (state & 0x40) > 0) return true;
         else if (support347Firmware) return ld.isAddDrivePause();
         return false;
     }
     public boolean isMigrateDrivePause(){
         if (!support347Firmware && (state & 0x40) > 0) return true;
         else if (support347Firmware) return ld.isMigrateDrivePause();
         return false;
     }

    public long getSize() {
      return ldSize;
    }

    public long getSizeToBe() {
      return ldSizeToBe;
    }

    /**
     * Gives text such as Slot 1,3,4 by removing the final comma. With no disks, the space after
     * Slot is removed instead.
     */
    public String getLDMemberString() {
      StringBuffer lab = new StringBuffer("Slot ");
      for (Disk disk : (ArrayList<Disk>)ld.getDiskList()) {
            lab.append(String.valueOf(disk.getSlotNumber())).append(",");
      }
      lab.deleteCharAt( lab.length()-1 );
      return lab.toString();
    }

    /**
     * Collects labels, each followed by a comma, such as Good,Rebuild,. The offline test replaces
     * everything gathered so far, and later tests can still append after it.
     */
    public String getStatusString() {
        String optStr = "";
        if (support347Firmware && isDrvDegraded())
			optStr += mainFrame.getProperty("LogicalDriveStatus_Degrad")+',';
       	// Only the first matching branch of this chain adds a label, so an expansion label takes
       	// the place of online initialisation.
       	if (!support347Firmware && isExpand() )
			optStr += mainFrame.getProperty("LogicalDriveStatus_Expand")+',';
        else if ( support347Firmware && (state347 & 0x0C) == 0x0C ) optStr += mainFrame.getProperty("LogicalDriveStatus_OnLineExpand")+',';
        else if ( support347Firmware && (state347 & 0x0C) == 0x04 ) optStr += mainFrame.getProperty("LogicalDriveStatus_OffLineExpand")+',';
        else if ( isInitOnline() ) optStr += mainFrame.getProperty("LogicalDriveStatus_OnLineInit")+',';
        if ( isInitOffline() ) optStr += mainFrame.getProperty("LogicalDriveStatus_OffLineInit")+',';
        if ( isGood() ) optStr += mainFrame.getProperty("LogicalDriveStatus_Good")+',';
        if (!support347Firmware && ( (fullStatus & 0x07) == 1) )
			optStr += mainFrame.getProperty("LogicalDriveStatus_Rebuild")+',';
        else if ( support347Firmware && (isRebuild())) optStr += mainFrame.getProperty("LogicalDriveStatus_Rebuild")+',';
        if (!support347Firmware && ( (fullStatus & 0x07) == 3 &&
            (state & 0x01) == 0) )
			optStr += mainFrame.getProperty("LogicalDriveStatus_DriveFail")+',';
        else if ( support347Firmware && (status347 & 0xff) ==3 && ((state347 & 0x01) == 0)) optStr += mainFrame.getProperty("LogicalDriveStatus_DriveFail")+',';
        if (!support347Firmware && ( (fullStatus & 0x07) == 4) ) optStr += mainFrame.getProperty("LogicalDriveStatus_Dead")+',';
        else if ( support347Firmware && (status347 & 0xff) ==4 ) optStr += mainFrame.getProperty("LogicalDriveStatus_Dead")+',';
        if (!support347Firmware && ( (fullStatus & 0x07) == 5) ) optStr += mainFrame.getProperty("LogicalDriveStatus_Invalid")+',';
        else if ( support347Firmware && (status347 & 0xff) ==5) optStr += mainFrame.getProperty("LogicalDriveStatus_Invalid")+',';
        if (!support347Firmware && ( (fullStatus & 0x07) == 6) ) optStr += mainFrame.getProperty("LogicalDriveStatus_Incomplete")+',';
        else if ( support347Firmware && (status347 & 0xff) ==6) optStr += mainFrame.getProperty("LogicalDriveStatus_Incomplete")+',';
        if (!support347Firmware && ( (fullStatus & 0x07) == 7) ) optStr += mainFrame.getProperty("LogicalDriveStatus_DriveAbsent")+',';
        else if ( support347Firmware && (status347 & 0xff) ==7) optStr += mainFrame.getProperty("LogicalDriveStatus_DriveAbsent")+',';
        // an offline drive replaces everything collected so far
        if (!support347Firmware && ( (fullStatus & 0x80) == 0x80) ) optStr = mainFrame.getProperty("LogicalDriveStatus_OffLine")+',';
        else if ( support347Firmware && (stateCondition347 & 0x02)==0x02 ) optStr = mainFrame.getProperty("LogicalDriveStatus_OffLine")+',';
        if (!support347Firmware && ( (fullStatus & 0x07) == 3 &&
            (state & 0x01) ==0x01) ) optStr += mainFrame.getProperty("LogicalDriveStatus_DegradRebuild")+',';
        if (!support347Firmware && ( (fullStatus & 0x07) == 0 &&
            (state & 0x01) ==0x01) ) optStr += mainFrame.getProperty("LogicalDriveStatus_Parity")+',';
        else if ( support347Firmware && (status347 & 0xff) ==0 && (state347 & 0x01) ==0x01) optStr += mainFrame.getProperty("LogicalDriveStatus_Parity")+',';
        if (!support347Firmware && (state & 0x04) == 0x04 )
            optStr += mainFrame.getProperty("LogicalDriveStatus_AddDrive")+',';
        else if (support347Firmware && isAddDrive() && !isAddDrivePause()) optStr += mainFrame.getProperty("LogicalDriveStatus_AddDrive")+',';
        if (!support347Firmware && (state & 0x40) == 0x40 )
            optStr += mainFrame.getProperty("LogicalDriveStatus_AddDrivePause")+',';
        else if (support347Firmware && isAddDrivePause()) optStr += mainFrame.getProperty("LogicalDriveStatus_AddDrivePause")+',';
        if (support347Firmware && isMigrateDrive() && !isMigrateDrivePause()) optStr += mainFrame.getProperty("LogicalDriveStatus_MigrateLD")+',';
        if (support347Firmware && isMigrateDrivePause()) optStr += mainFrame.getProperty("LogicalDriveStatus_MigrateLDPause")+',';
        return optStr;
    }

    /**
     * Reads partition sizes the same way as DummyLV.getPartition, using this logical drive's ID.
     */
    public ArrayList getPartition(){
        ArrayList<Long> part = new ArrayList<Long>();
        try{
        	Vector vec;
            ArrayList partVecList = (ArrayList)device.getPartitionAllList(ld.getId());
            for (int i=0; i<partVecList.size(); i++) {
            	vec = (Vector) partVecList.get(i);
                long tmp = (long) Long.parseLong(vec.get(1).toString());
                part.add(new Long(tmp));
            }
        } catch(Exception e){
        	e.printStackTrace();
        }
        return part;
    }



  }//end of DummyLD

  /**
   * Holds the language and tag-name property tables and answers device questions that the tree
   * builders and restore parsers share. It contains no display code.
   */
  public class MainFrame{
	  public UnicodeProperties lang = new UnicodeProperties();
	  public Properties sets = new Properties();
	  Device realDevice;
      /**
       * Copied from the device at construction. Both stay false when the device is null.
       */
      boolean support347Firmware = false;
      public boolean support347FW = false;
	  public ArrayList WNs = new ArrayList();

	  public MainFrame(Device device){
		  this.realDevice = device;
	      lang.clear();
	      try{
	    	  // Both resources load relative to CfgDatTree's package, the language file with the
	    	  // encoding name UTF-16. A load failure is ignored, and every lookup then falls back
	    	  // to not-defined.
	    	  lang.load(CfgDatTree.class.getResourceAsStream("jalterix.en.lang"),"UTF-16");
	    	  sets.load(CfgDatTree.class.getResourceAsStream("ApiPackage.sets"));
	      } catch (Exception e){}
		  if (realDevice != null) {
			  this.support347Firmware = realDevice.support347FW;
			  this.support347FW = this.support347Firmware;
		  }
	  }

	  public String getProperty(String s){
		  // A missing key gives the text not-defined instead of null, so callers can concatenate
		  // the result directly.
		  return lang.getProperty(s, "not-defined");
	  }
	  public String getSets(String s){
		  // #P# becomes a blank line and #BR# a newline, applied to every value, including element
		  // names.
		  return sets.getProperty(s, "not-defined").replaceAll("#P#","\n\n").replaceAll("#BR#","\n");
	  }

	  /**
	   * Returns false, so the WWN section is never created or filled by this class.
	   */
	  public boolean showFilterPanel(){
		  return false;
	     }
	  public boolean hasIscsiChl(){
	        boolean hasIscsi = false;
	        ArrayList chlList = (ArrayList)realDevice.dataManager.getEIObjects(10);
	        for (int i=0;i< chlList.size();i++){
	            Channel tmp = (Channel)chlList.get(i);
	            // Counts a type 17 channel (0x11, DummyChannel's TYPE_LAN_PORT) in host mode,
	            // which DummyChannel labels iSCSI.
	            if (tmp.getChannelType()==17 && (tmp.getChannelMode() & 0x201) == Channel.HOST ) {
	                hasIscsi=true;
	                break;
	            }
	        }
	        return hasIscsi;
	  }

	  public boolean hasFibreHostChl(){
	        boolean hasFibre = false;

	        ArrayList chlList = (ArrayList)realDevice.dataManager.getEIObjects(10);
	        for (int i=0;i< chlList.size();i++){
	            Channel tmp = (Channel)chlList.get(i);
	            // Any channel of type 2 counts, whatever its mode.
	            if (tmp.getChannelType()==2  ) {
	                hasFibre=true;
	                break;
	            }
	        }
	        return hasFibre;
	    }

	  /**
	   * A 512 cache with memory type 0x05 gives 512MB (ECC DDR). Flags are listed in the order
	   * ECC, DDR, SDRAM. A size of 0 or less gives an empty string.
	   */
	  public String getCachesize(){
	    String retResult="";
	    int cachesize = realDevice.getCachesize();
	    int memType = realDevice.getMemoryType();
	    if(cachesize<=0) retResult="";
	    else{
	      String result="";
	      if ((memType & 0x01) > 0 ) result += "ECC ";
	      if ((memType & 0x04) > 0 ) result += "DDR ";
	      if ((memType & 0x02) > 0 ) result += "SDRAM ";
	      if(result.length()>0) result = " ("+result.substring(0,result.length()-1)+")";
	      retResult = cachesize+"MB"+result;
	    }
	    return retResult;
	  }

	  /**
	   * Labels come from the outer tree's mainFrame field. Several codes share one label, and
	   * unlisted codes fall through to the bad label.
	   */
	  public String getDiskStatusString(Disk disk){
	    String diskStatus = "";
		switch (disk.getDriveStatus()){
			case 0x01:   //DRIVE_GOOD
		case 0x04:   //DRIVE_RESERVED
		case 0x00:   //DSASD_VALID
			 if(disk.getReservedSpaceSize()>0)
				   diskStatus = mainFrame.getProperty("DriveStatus_Good");
			  else diskStatus = mainFrame.getProperty("DriveStatus_Good");
			   break;
			case 0x19:   //DRIVE_FORMATTED
				diskStatus = mainFrame.getProperty("DriveStatus_FormatRwTest");
				break;
			case 0x03:   //DSASD_LS_PREPAIR
				diskStatus = mainFrame.getProperty("DriveStatus_LSapre");
				break;
			case 0x09:   //DSASD_GS_PREPAIR
				diskStatus = mainFrame.getProperty("DriveStatus_GSpare");
				break;
			case 0x02:   //DSASD_REVD
				diskStatus = mainFrame.getProperty("DriveStatus_Good");;
				break;
			case 0x05:   //DSASD_ASD_REVD
				diskStatus = mainFrame.getProperty("DriveStatus_Rebuilding");
				break;
			case 0x07:   //DRIVE_CEDING
				diskStatus = mainFrame.getProperty("DriveStatus_Ceding");
				break;
			case 0x06:   //DRIVE_ADDING
				diskStatus = mainFrame.getProperty("DriveStatus_Adding");
				break;
			case 0x0F:   //DRIVE_NOT_READY
				diskStatus = mainFrame.getProperty("DriveStatus_NotReady");
				break;
			case 0x3F:   //DRIVE_ABSENT
				diskStatus = mainFrame.getProperty("DriveStatus_DriveAbsent");
				break;
			case 0x11:   //DRIVE_CLONE_REVD
				diskStatus = mainFrame.getProperty("DriveStatus_Cloning");
				break;
			case 0x12:   //DRIVE_COPY_REVD
				diskStatus = mainFrame.getProperty("DriveStatus_Cloning");
		        break;
			case 0x13:   //DRIVE_COPY_REPLACE_REVD
				diskStatus = mainFrame.getProperty("DriveStatus_Copying");
				break;
			case 0xFC:
				diskStatus = mainFrame.getProperty("DriveStatus_Bad");
				break;
			case 0xFD:
				diskStatus = mainFrame.getProperty("DriveStatus_Bad");
				break;
			case 0xFE:    //Bad
				diskStatus = mainFrame.getProperty("DriveStatus_Bad");
				break;
			case 0xFF:    //Bad
				diskStatus = mainFrame.getProperty("DriveStatus_Bad");
				break;
			default:
				diskStatus = mainFrame.getProperty("DriveStatus_Bad");
		   }
	    return diskStatus;
	  }

	  /**
	   * Codes 0 to 6 map to fixed names. Code 7 is RAID 6 only with variation 1 and N-level 2, and
	   * otherwise falls through to UNKNOW, as any other code does.
	   */
	  public String getRaidLvString(int raidLevel, int RAID_var, int RAID_nlevel){
	   String retStr = "";
	   String raidDescription="";
	   switch(raidLevel){
	      case 0 :    raidDescription = "Single Drive"; break;
	      case 1 :    raidDescription = "NRAID"; break;
	      case 2 :    raidDescription = "RAID 0"; break;
	      case 3 :    raidDescription = "RAID 1"; break;
	      case 4 :    raidDescription = "RAID 3"; break;
	      case 5 :    raidDescription = "RAID 4"; break;
	      case 6 :    raidDescription = "RAID 5"; break;
	      // falls through to UNKNOW unless it is RAID 6
	      case 7 :    if ((RAID_var==1)&&(RAID_nlevel==2)) { raidDescription = "RAID 6"; break; }
	      default           :    raidDescription = "UNKNOW"; break;
	    }
	      retStr = raidDescription;
	      return retStr;
	  }

	  /**
	   * Assignment 0 or 1 selects the pair of keys. Column 0 gives the primary or slot A key, and
	   * any other column gives the secondary or slot B key.
	   */
	  public String getCtlrAssignItem(int assignController,int columnIndex){
	      String cStr = null;
	      switch(assignController){
	        case 0:
			   if ( columnIndex == 0 )  cStr = "PrimaryController";
	              else cStr = "SecondaryController";
	              break;
	        case 1:
			  if ( columnIndex == 0 )  cStr = "SlotAController";
	              else cStr = "SlotBController";
	              break;
	        default:
	      }
	      return getProperty(cStr);
	  }

	  /**
	   * A page 52 redundant configuration of 1 or 2 counts as enabled.
	   */
	  public boolean isRedundantEnabled(){
	    boolean flag = false;
	    PAGE52 page52 = ((PAGE52)realDevice.dataManager.getEIObject(7));
	    if(page52.getCurrentRedundantConCfg() == 1 || page52.getCurrentRedundantConCfg() == 2)
	    	flag = true;
	    return flag;
	  }

	  /**
	   * Element order is 0 queue count, 1 LUN count, 2 fibre option, 3 CHAP bit, 4 jumbo bit, 5
	   * device type, 6 to 8 the qualifier, removable-media and applicability bits, 9 the CHS
	   * index, and 10 and 11 the connection and tag indices, all as decimal strings.
	   */
	  public Vector getHostSideParameter(){
	    Vector rtn = new Vector();
	    rtn.addElement(Integer.toString(realDevice.getPage61().getCurrentHostQueCount()));
	    rtn.addElement(Integer.toString(realDevice.getPage61().getCurrentLuns()));
	    rtn.addElement(Integer.toString(realDevice.getPage61().getFibreConnOpt()));

	    if(realDevice.getPage69() != null ){
	    	rtn.addElement(Integer.toString(realDevice.getPage69().getMode() & 0x01));
	    	rtn.addElement(Integer.toString((realDevice.getPage69().getMode() & 0x02)>>1));
	    }
	    else{
	    	rtn.addElement(Integer.toString(0));
	        rtn.addElement(Integer.toString(0));
	    }
	    rtn.addElement(Integer.toString(realDevice.getPage61().getPeripheralDeviceType()));
	    int tmpD = realDevice.getPage61().getPeripheralDeviceModesFlags();
	    rtn.addElement(Integer.toString(tmpD&0x0001));
	    rtn.addElement(Integer.toString((tmpD&0x0002)>>1));
	    rtn.addElement(Integer.toString((tmpD&0x0010)>>4));
	    rtn.addElement(Integer.toString(realDevice.getPage61().getCylinderHeadSectorMappingIndex()));
	    rtn.addElement(Integer.toString(realDevice.getPage61().getMaxConcurrentHostLUNConnectIndex()));
	    rtn.addElement(Integer.toString(realDevice.getPage61().getReservedIOResourcesperHostLUNConnectIndex()));
	    return rtn;
	  }

      /**
       * Support is decided by the device for this key against its current firmware version text.
       */
      public boolean isFwSupport(String Key){
        String firmwareVersion=realDevice.getFWVersion();
        return realDevice.isFwSupport(Key, firmwareVersion);
      }

      /**
       * Needs the firmware key plus either a drive-mode channel of fibre, SCSI or SAS, or a
       * DrvRCC-mode channel of fibre, SCSI or SATA.
       */
      public boolean isDrvSpinUp(){
           boolean flag = false;
           if(mainFrame.isFwSupport("SAS_support_DrvMotorSpinUp")){
               ArrayList chlList = (ArrayList)realDevice.dataManager.getEIObjects(10);
               for (int i=0;i< chlList.size();i++){
                   Channel tmp = (Channel)chlList.get(i);
                   if ((tmp.getChannelMode() & 0x201) == Channel.DRIVE){
                       if(tmp.getChannelType()==Channel.FIBER || tmp.getChannelType()==Channel.SCSI || tmp.getChannelType()==Channel.SAS){
                           flag = true;
                           break;
                       }
                   }
                   else if ((tmp.getChannelMode() & 0x201)==Channel.DrvRCC){
                       if(tmp.getChannelType()==Channel.FIBER || tmp.getChannelType()==Channel.SCSI || tmp.getChannelType()==Channel.SATA){
                           flag = true;
                           break;
                       }
                   }
               }
           }
           return flag;
      }
      /**
       * With the firmware key, it needs a drive channel of fibre, SCSI, SATA or SAS, or a DrvRCC
       * channel of fibre, SCSI or SATA. Without the key, only a drive channel of fibre or SCSI
       * counts.
       */
      public boolean isSupportSMART(){
    	  boolean flag;
    	  flag=false;
	       if(mainFrame.isFwSupport("SATA_support_SMART")){
	           ArrayList chlList = (ArrayList)realDevice.dataManager.getEIObjects(10);
	           for (int i=0;i< chlList.size();i++){
	               Channel tmp = (Channel)chlList.get(i);
	               if ((tmp.getChannelMode() & 0x201) == Channel.DRIVE){
	                   if(tmp.getChannelType()==Channel.FIBER || tmp.getChannelType()==Channel.SCSI || tmp.getChannelType()==Channel.SATA || tmp.getChannelType()==Channel.SAS){
	                       flag = true;
	                       break;
	                   }
	               }
	               else if ((tmp.getChannelMode() & 0x201)==Channel.DrvRCC ){
	                   if(tmp.getChannelType()==Channel.FIBER || tmp.getChannelType()==Channel.SCSI || tmp.getChannelType()==Channel.SATA){
	                       flag = true;
	                       break;
	                   }
	               }
	           }
	       }else{
	    	       ArrayList chlList = (ArrayList)realDevice.dataManager.getEIObjects(10);
	               for (int i=0;i< chlList.size();i++){
	                   Channel tmp = (Channel)chlList.get(i);
	                   if ((tmp.getChannelMode() & 0x201) == Channel.DRIVE){
	                       if(tmp.getChannelType()==Channel.FIBER || tmp.getChannelType()==Channel.SCSI){
	                           flag = true;
	                           break;
	                       }
	                   }
	               }
	       }
	       return flag;
      }

      /**
       * True when any channel in drive mode has type SATA.
       */
      public boolean hasSATADrvChl(){
    	  boolean hasSATA = false;

    	  ArrayList chlList = (ArrayList)realDevice.dataManager.getEIObjects(10);
    	  for (int i=0;i< chlList.size();i++){
    		  Channel tmp = (Channel)chlList.get(i);
    		  if ((tmp.getChannelMode() & 0x201) == Channel.DRIVE) {
    			  if (tmp.getChannelType() == Channel.SATA ) {
    				  hasSATA=true;
    				  break;
    			  }
    		  }
    	  }
    	  return hasSATA;
      }

     	  /**
     	   * Each element is an int pair {emulation bit, baud index} for one port, in port order,
     	   * which is how setCommunicationNodeData reads it.
     	   */
     	  public Vector getRs232Parameter(){
    		  Vector rtn = new Vector();
    		  int comportCount = realDevice.getPage21().getRs232Count();
    		  int tmpBaudrate__[] = new int[comportCount];
    		  int tmpEmu__[] = new int[comportCount];
    		  int infoSet[][] = new int[comportCount][2];
    		  for(int i=0;i<comportCount;i++){
    			  tmpBaudrate__[i] = realDevice.getPage21().getCurrentBaudRateIndex(i);
    			  tmpEmu__[i] = (int)(realDevice.getPage21().getMode(i)) & 0x0001;
    			  infoSet[i][0] = tmpEmu__[i];
    			  infoSet[i][1] = tmpBaudrate__[i];
    			  rtn.addElement(infoSet[i]);
    		  }
    		  return rtn;
    	  }

    	 public Vector getNetworkParameter(){
    	    Channel[] tempChl = realDevice.getNetworkChannel();
    	    int len = tempChl.length;
    	    Channel tmpChl = null;
    	    String[][] tmpData = new String[len][7];
    	    Vector rtn = new Vector();

    	    for(int i=0; i<len ; i++){
    	      tmpChl = tempChl[i];
    	      ArrayList test = new ArrayList();
    	      byte[] tmpbyte = tmpChl.getIPEntry(test);
    	      int tmpMode = 0;
    	      // The mode comes from how many entries getIPEntry puts in the list. More than one
    	      // gives 0, a single 1, 2 or 3 gives that mode, and anything else gives 0.
    	      if(test.size()>1) tmpMode=0;
    	      else if(test.size()==1){
    	        int modeNumber = ((Integer) test.get(0)).intValue();
    	        if(modeNumber == 1) tmpMode=1;
    	        else if(modeNumber == 2) tmpMode=2;
    	        else if(modeNumber == 3) tmpMode=3;
    	      }
    	      // A failed address read prints the trace and leaves the remaining fields null. The
    	      // row is still added.
    	      try{
    	      tmpData[i][0] = Integer.toString(tmpMode);
    	      tmpData[i][1] = tmpChl.getIPString(tmpbyte);
    	      tmpData[i][2] = tmpChl.getIPMaskString(tmpbyte);
    	      tmpData[i][3] = tmpChl.getIPGateString(tmpbyte);
    	      tmpData[i][4] = tmpChl.getMacHexString();
    	      tmpData[i][5] = Integer.toString(tmpChl.getPhysicalChannelNumber());
    	      } catch(Exception e){e.printStackTrace();}
    	      // Logical channel 255 is labelled as the management port.
    	      if(tmpChl.getLogicalChannelNumber()==255) tmpData[i][6]="Management port";
    	      else tmpData[i][6]="";
    	      rtn.addElement(tmpData[i]);
    	    }
    	    return rtn;
    	 }

    	 /**
    	  * Names and host IDs come from the packages returned for channel 255, ID 0, LUN 255. Any
    	  * failure leaves the list empty.
    	  */
    	 private void initWWNLabel(){
    		 WNs.clear();
		 	try {
		      Vector aliasTemp255 = realDevice.getHostLun(255,0,255);
		      for(int m=0; m < aliasTemp255.size(); m++){  // read the package of ch255_lunid0
		        LunPackage tmpWwn = (LunPackage)aliasTemp255.get(m);
		        DummyWWName tmpDummy = new DummyWWName(tmpWwn.getName(),tmpWwn.getHostId());
		        WNs.add(tmpDummy);
		      }
		   }catch(Exception e){}
    	 }

    	 /**
    	  * Returns a new DummyLD for the logical drive with this ID, or null when none has it.
    	  * Callers fall back to getLv on null.
    	  */
    	 public DummyLD getLd(int id){
    		 DummyLD rtnLd = null;
    		 ArrayList<LogicalDrive> LDList = (ArrayList<LogicalDrive>) realDevice.dataManager.getEIObjects(12);
    		 for(int j=0;j<LDList.size();j++){
    			LogicalDrive tmpLDFromDevice = LDList.get(j);
    			if(tmpLDFromDevice.getId()==id){
    				rtnLd = new DummyLD(this,realDevice,tmpLDFromDevice);
    				break;
    			}
    		 }
    		return rtnLd;
    	 }

    	 /**
    	  * Returns a new DummyLV for the volume with this ID, or null when none has it.
    	  */
    	 public DummyLV getLv(int id){
    		 DummyLV rtnLv = null;
    		 ArrayList<LogicalVolume> LVList = (ArrayList<LogicalVolume>) realDevice.dataManager.getEIObjects(13);
    		 for(int j=0;j<LVList.size();j++){
    			LogicalVolume tmpLVFromDevice = LVList.get(j);
    			if(tmpLVFromDevice.getId()==id){
    				rtnLv = new DummyLV(this,realDevice,tmpLVFromDevice);
    				break;
    			}
    		 }
    		 return rtnLv;
    	 }

	  /**
	   * Gives the model name, the word Array and the outer ApiPackage's ip in parentheses.
	   * setNodeData uses this as the root node's value.
	   */
	  public String toString(){
	        String str = realDevice.getModelName()+" Array ";
	        String s = str + "(" + api.ip + ")";
	        return s;
	  }
   }//end of MainFrame


}//end of CfgDatTree
