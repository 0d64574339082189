package jalterix;
import jalterix.data.DataManager;
import jalterix.data.LdOpSetting;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.HashMap;
import tool.Tool;

public class Device implements Cloneable {

	public int uid;
	public int deviceID;

	Agent agent;
	CreateEICmd cmd;
	CreateDataServiceCmd dcmd;

	public DataManager dataManager = new DataManager();

	String eiSpecVer = "";
	public boolean support347FW = false;
	public boolean support348FW = false;
	public boolean support349FW = false;
	public boolean support351FW = false;
	public boolean support361FW = false;
	public boolean support371FW = false;
	public boolean support381FW = false;

	public boolean supportSnapshot = false;
	public boolean supportMediaExtentAccess = false;

	public boolean supportIscsiIQN = true;
	
	public int objInterfaceIdCode = -1;
	public int objInterfaceIdCode_mediaExtentAccess = -1;

	public LdOpSetting chkLdOp = null;
	
	/**
	 * A type not listed here leaves licenceID at 0, and the query is still sent. Any exception is
	 * printed and 0 is returned, so 0 can mean either zero days or a failed query.
	 */
	public int getDataServiceExpiredDayByLicenceType(String licenceType){
		int licenceID = 0 ;
		int remain = 0 ;
		
		if (licenceType.equalsIgnoreCase("DataServicesSupportLevel"))
			licenceID = 0x1105 ;
		else if ( licenceType.equalsIgnoreCase("VolumeCopySplitMirrorSupportLevel"))
			licenceID =  0x1106 ;
		else if (licenceType.equalsIgnoreCase("RemoteReplicationSupport"))
			licenceID = 0x1107 ;		
		else if (licenceType.equalsIgnoreCase("VirtualVolumeSupportLevel"))
			licenceID =  0x1108 ;
		try {
			remain =  miscGetLicenseRemainingDays(licenceID)[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return remain ;
	}

	/**
	 * Queries the license key info for the given license type and returns
	 * the two 2-byte values at offsets 4 and 6 of the reply.
	 */
	public synchronized int[] miscGetLicenseRemainingDays(int licenseType) throws AgentException, EIException {
		// The reply is 8 bytes. rs[0] is read from offset 4 and rs[1] from offset 6, each as 2
		// bytes.
		int []rs = new int[2];
		byte[] srcB = new byte[8];
		byte[] cmdBlock =  cmd.miscGetLicenseKeyInfo(licenseType);
		agent.ndPassThrough(cmdBlock, srcB, deviceID);
		rs[0] = Tool.getInt(srcB, 4, 2);
		rs[1] = Tool.getInt(srcB, 6, 2);
		return rs;
	}
	
	public boolean isVolCopySupported_GlobalAttribute(){
		//VolumeCopySplitMirrorSupportLevel
		boolean isSupport = false;
		HashMap<String,Object> gattr = dataManager.getEIObjectsInMap(24);
		try{
			// Going through String.valueOf accepts either a number or a string value. A missing
			// key yields "null", which fails to parse and gives false.
			int support = Integer.parseInt(String.valueOf(gattr.get("VolumeCopySplitMirrorSupportLevel")));
			if(support == 1 )
				isSupport = true;
		}catch(Exception e){};
		return isSupport;
	}
	
	public boolean isSnapshotSchedulingSupported(){
		boolean isSupport = false;
		
		HashMap<String,Object> gattr = dataManager.getEIObjectsInMap(24);
		try{
			// A missing key unboxes null and throws. The exception is swallowed, so the result is
			// false. The same holds for the other getters that read map 24, which return 0.
			int support = (Integer) gattr.get(dataServiceCode.GlobalAttribute[5]);
			if(support == 1 )
				isSupport = true;
		}catch(Exception e){};
		
		return isSupport;
	}

	
	public int getMaxBATcanMap(){
		int maxBat = 0;
		HashMap<String,Object> gattr = dataManager.getEIObjectsInMap(24);
		try{
			maxBat = (Integer) gattr.get(dataServiceCode.GlobalAttribute[3]);
		}catch(Exception e){};
		return maxBat;
	}
	
	public int getMaxBATPerBAS(){
		int maxBatPerBAS = 0;
		HashMap<String,Object> gattr = dataManager.getEIObjectsInMap(24);
		try{
			maxBatPerBAS = (Integer) gattr.get(dataServiceCode.GlobalAttribute[1]);
		}catch(Exception e){};
		return maxBatPerBAS;
	} 
	
	public int getSnapshotProductLevel(){
		int level = 0;
		HashMap<String,Object> gattr = dataManager.getEIObjectsInMap(24);
		try{
			level = (Integer) gattr.get(dataServiceCode.GlobalAttribute[0]);
		}catch(Exception e){};
		return level;
	}
	

	
	public boolean supportRedundantIP(){
		boolean supportRedundant = false;
		// All three conditions must hold.
		if(supportNewIPStruc() && isRedundantEnabled() && supportIscsiIQN()){
			supportRedundant = true;
		}
		return supportRedundant;
	}
	
	/**
	 * R model only supports IPV4 mode.
	 */
	public boolean supportRModelIPV4Only(){
		boolean ipv4only = true;
		return ipv4only;
	}
	
	
	public boolean supportPartitionName(){
		// Compared as floats: "03.02" becomes 3.02, so "03.10" (3.1) passes and "03.01" does not.
		if( Float.parseFloat(eiSpecVer) >= Float.parseFloat("03.02") )
			return true;
		return false;
	}

	// This function determines which W-attribute is that this specified device supported.
	public void chkEIVersion(String eiVersionStrs) {
		String eiVersionStr347 = "02.31";
		String eiVersionStr348 = "02.32";

		String eiVersionStr349 = "02.33";
		String eiVersionStr361 = "03.01";

		String eiVersionStr371 = "03.21";
		String eiVersionStr381 = "03.51";

		// Versions are compared as floats, so "03.21" becomes 3.21 and meets every threshold from
		// 2.31 to 3.21 but not 3.51. All flags except support381FW end up true. Flags are only
		// ever set here, never cleared, so calling this again with a lower version leaves the
		// earlier flags on.
		float eiVersion = Float.parseFloat(eiVersionStrs);

		// The 2.31 threshold turns on support351FW as well as support347FW.
		if (eiVersion >= Float.parseFloat(eiVersionStr347)) {
			support351FW = true;
			support347FW = true;
		}

		if (eiVersion >= Float.parseFloat(eiVersionStr348)) {
			support348FW = true;
		}

		if (eiVersion >= Float.parseFloat(eiVersionStr349)) {
			support349FW = true;
		}

		if (eiVersion >= Float.parseFloat(eiVersionStr361)) {
			support361FW = true;
		}

		if (eiVersion >= Float.parseFloat(eiVersionStr371)) {
			support371FW = true;
		}

		if (eiVersion >= Float.parseFloat(eiVersionStr381)) {
			support381FW = true;
		}

	}

	/**
	 * Reads support347FW, so chkEIVersion has to run first or the default settings are always
	 * used.
	 */
	public void initLDOpProperty(boolean modify){
		if(!support347FW)
			chkLdOp = new LdOpSetting(); //using default values
		else
			chkLdOp = new LdOpSetting("ldOPSettingFW347.def", modify); //using the FW347 definition file to set default values
	}
	
	public String toString() {
		// uid is widened to long before hex formatting, so a negative uid such as -1 prints as
		// ffffffffffffffff.
		if(getPage18()!=null)
			return "Device(UID:"+Long.toHexString(uid)+", Name:"+getControllerName()+", Model:"+getModelName()+")";
		else
			return "Device(UID:"+Long.toHexString(uid)+"" +
					")";

	}


	//--------------------------
	 /* Data service functions */
	//--------------------------
//	 OBJ: Initial object interface identifier code for data services
	 public synchronized void initObjInterfaceIdentifierCode() throws AgentException, EIException{
		 // Next, query the object interface Identifier code first.
		 byte[] sb = new byte[28+"Infortrend Data Services".length()];

		 // The reply buffer is 28 bytes plus the service name length. A status of 0 at offset 4
		 // means success. After the 16-byte header, offset 4 holds the total length and offset 6
		 // holds the start of the block. Inside that block, offset 2 points at the 2-byte code.
		 this.getControllerConfiguration(1, 2, dcmd.getInitObjInterfaceIdentifier("Infortrend Data Services") , sb);
		 if(Tool.getInt(sb, 4, 2)==0){
			byte[] source = Tool.shiftByte(sb, 16);
			int sourceLength = Tool.getInt(source, 4, 2); //is total length now
			int sourceStartAt = Tool.getInt(source, 6, 2);
			byte[] total = Tool.getByte(source, sourceStartAt  , sourceLength);
			Tool.getInt(total, 0, 2);
			int start_offset = Tool.getInt(total, 2, 2);
			
			objInterfaceIdCode = Tool.getInt(total, start_offset, 2);
			// A code of 0 or less leaves snapshot support off. If initGlobalAttribute fails,
			// snapshot support is turned back off.
			if(objInterfaceIdCode>0) {
				supportSnapshot = true;
				try{
					this.initGlobalAttribute();
				}catch( Exception e) {
					//disable Snapshot if we cannot correctly init snapshot
					e.printStackTrace();
					supportSnapshot = false;
				}
			}
		 }
		 

		// The Media Extent Access code is only queried when support371FW() is true. Otherwise it
		// stays -1.
		if (support371FW()) {
			// Query the object interface identifier code for Media Extent Access Services.
			sb = new byte[28 + "Media Extent Access Services".length()];
			this.getControllerConfiguration(1, 2, dcmd.getInitObjInterfaceIdentifier("Media Extent Access Services"), sb);

			if (Tool.getInt(sb, 4, 2) == 0) {
				byte[] source2 = Tool.shiftByte(sb, 16);
				int sourceLength2 = Tool.getInt(source2, 4, 2); // is total
																// length now
				int sourceStartAt2 = Tool.getInt(source2, 6, 2);
				byte[] total2 = Tool.getByte(source2, sourceStartAt2, sourceLength2);
				Tool.getInt(total2, 0, 2);

				int start_offset2 = Tool.getInt(total2, 2, 2);

				objInterfaceIdCode_mediaExtentAccess = Tool.getInt(total2, start_offset2, 2);

				if (objInterfaceIdCode_mediaExtentAccess > 0)
					supportMediaExtentAccess = true;
			}
		} // end support371FW()
		 
		 
		return;
	 }
	 
	//BAT:: used to update attrs for specified BAT.
	public synchronized BAT updateBAT(BAT bat) throws AgentException, EIException {
		// The reply is a 24-byte header plus an 84-byte body, and only the body is kept. The BAT
		// is removed from all three type lists and then added back to at most one. Volume is
		// checked first, then snapshot, then async mirror.
		byte[] rsBuf = new byte[24 + 84 ];
		getBATData(bat.getSASUid(), bat.getBASUid(), bat.getBATUid(), rsBuf);
		byte[] source1 = Tool.shiftByte(rsBuf, 24);
		
		bat.source = source1 ;
		bat.mapping();
		
		ArrayList<BAT> batListForVolume = dataManager.getEIObjects(35);
		batListForVolume.remove(bat);		
		
		ArrayList<BAT> batListForSnapshot = dataManager.getEIObjects(36);
		batListForSnapshot.remove(bat);
		
		ArrayList<BAT> batListForAsyncMirror = dataManager.getEIObjects(37);
		batListForAsyncMirror.remove(bat);
		
		if(bat.isVirtualVolume() && !batListForVolume.contains(bat)){
			batListForVolume.add(bat);
		}else if(bat.isVirtualSnapshot() && !batListForSnapshot.contains(bat)){
			batListForSnapshot.add(bat);
		}else if(bat.isBATForAsync() && !batListForAsyncMirror.contains(bat)){
			batListForAsyncMirror.add(bat);
		}
		
		return bat;
	}
	
	//BAS:: used to update attrs for specified BAS.
	public synchronized BAS updateBAS(BAS bas) throws AgentException, EIException{
		// The BAS is removed from both the volume and the snapshot list, then added to at most one
		// of them, with volume checked first.
		byte[] rsBuf = new byte[24 + 24 + 76 ];
		getBASData(bas.getSASUid(),bas.getBASUid(),rsBuf);
		
		byte[] source = Tool.shiftByte(rsBuf, 24);
		bas.source = source;
		
		ArrayList<BAS> basListForVolume = dataManager.getEIObjects(34);
		basListForVolume.remove(bas);
		
		ArrayList<BAS> basListForSnapshot = dataManager.getEIObjects(39);
		basListForSnapshot.remove(bas);
		
		if( bas.isBASForVirtualVolume() ){
			basListForVolume.add(bas);
		}else if(bas.isBASForVirtualSnapshot()){
			basListForSnapshot.add(bas);
		}
		return bas;
	}
	
	//SAS::used to updated attrs for specified SAS in the list.
	public synchronized SAS updateSAS(SAS sas) throws AgentException, EIException {
		
		byte[] rsBuf = new byte[24 + 24 + 56 ];
		getSASData(sas.getSASUid(),rsBuf);
		
		byte[] source = Tool.shiftByte(rsBuf, 24);
		sas.source = source;
		sas.mapping();
		
		ArrayList<SAS> poolList = dataManager.getEIObjects(33);		
		// The SAS is re-added to the pool list only when it is still a pool.
		poolList.remove(sas);
		if(sas.isPool()){
			poolList.add(sas);
		}
		
		return sas;
	}
	
//	MediaExt::updated attr for specified SASMediaExtent
	public synchronized SASMediaExtent updateSASMediaExtent(SASMediaExtent extent) throws AgentException,EIException{
		byte[] rsBuf = new byte[24 + 24 + 96 ];	
		getSASMediaExtentData(extent.getSASUid(),extent.getMediaExtentUid(),rsBuf);
		byte[] source = Tool.shiftByte(rsBuf, 24);
		extent.source = source;		
		return extent.mapping();
	}
	
	 //BAT::Reads the data of the specified BAT into rsBuf.
    public synchronized void getBATData(long sasUid, long basUid, long batUid, byte[] rsBuf)
			throws AgentException, EIException {

		// objInterfaceIdCode must already be set by initObjInterfaceIdentifierCode, since it stays
		// -1 until then. The status block starts after the first 16 bytes of the reply.
		byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte qualifier = 0;
		byte[] sqpBlock = null;

		this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode, 17,
				18, sasUid, -1L, basUid, batUid), rsBuf);
		chkStatus(Tool.shiftByte(rsBuf, 16));
	}
    
    public synchronized void getBASData(long sasUid,long basUid,byte[] rsBuf) throws AgentException, EIException{
    	
    	byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    	byte qualifier = 0;
    	byte[] sqpBlock = null;
    	
    	this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode,
    			17, 17
		, sasUid, -1L, basUid, -1L), rsBuf);
    	
    	byte[] sbh = Tool.shiftByte(rsBuf, 16);
    	int sub_length = Tool.getInt(sbh, 6, 2);
    	
    	chkStatus(sbh);
    	
    	return ;
    }
    
    public synchronized void getSASData(long sasUid,byte[] rsBuf) throws AgentException, EIException{
    	byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    	byte qualifier = 0;
    	byte[] sqpBlock = null;
    	
    	this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode,
    			17, 1
		, sasUid, -1L, -1L, -1L), rsBuf);
    	
    	byte[] sbh = Tool.shiftByte(rsBuf, 16);
    	int sub_length = Tool.getInt(sbh, 6, 2);

    	chkStatus(sbh);
    	return ;
    }
    
    public synchronized void getSASMediaExtentData(long sasUid,long mediaExtUid,byte[] rsBuf)throws AgentException, EIException{
    	byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    	byte qualifier = 0;
    	byte[] sqpBlock = null;
    	
    	this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode,
    			17, 2
		, sasUid, mediaExtUid, -1L, -1L), rsBuf);
    	
    	byte[] sbh = Tool.shiftByte(rsBuf, 16);
    	int sub_length = Tool.getInt(sbh, 6, 2);

    	chkStatus(sbh);
    	return ;
    }
	
	/**
	 * Initial all data necessary for SAS/BAS/BAT;
	 */
	public synchronized void initAllSASAndBASAndBAT() throws AgentException, EIException {
		// Every list below is cleared in place when it already exists, so anyone holding one of
		// these lists sees it emptied and refilled.
		byte[] rsBuf = new byte[24 + 24 + 56 ];
		
		byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte qualifier = 0;
		byte[] sqpBlock = null;

		DataManager dm = null;
		
		// must do a deep clean for SAS/BAS/BAT
		//SAS & Media Extents
		
		long sasUid = 0;
		int reason =0;
		ArrayList<SAS> sasList = dataManager.getEIObjects(20);		
		if(sasList==null){
			sasList = new ArrayList<SAS>();
			dataManager.addData(20, sasList);
		}else
			sasList.clear();
		// Clear BAS
		ArrayList<BAS> basList = dataManager.getEIObjects(22);
		if (basList == null) {
			basList = new ArrayList<BAS>();
			dataManager.addData(22, basList);
		} else
			basList.clear();
		
		// Clear media extents
		ArrayList<SASMediaExtent> sasMediaExtentList =dataManager.getEIObjects(21);
		if (sasMediaExtentList == null) {
			sasMediaExtentList = new ArrayList<SASMediaExtent>();
			dataManager.addData(21, sasMediaExtentList);
		} else
			sasMediaExtentList.clear();
		
		// Clear BATGroup		
		ArrayList batGroupList = dataManager.getEIObjects(23);
		if (batGroupList == null) {
			batGroupList = new ArrayList();
			dataManager.addData(23, batGroupList);
		} else
			batGroupList.clear();
		
		// Clear SASPool List
		ArrayList<SAS> poolList = dataManager.getEIObjects(33);
		if(poolList==null){
			poolList = new ArrayList<SAS>();
			dataManager.addData(33, poolList);
		}else
			poolList.clear();
		
		// Clear BASVolumeType
		ArrayList<BAS> basListForVolume = dataManager.getEIObjects(34);
		if (basListForVolume == null) {
			basListForVolume = new ArrayList<BAS>();
			dataManager.addData(34, basListForVolume);
		} else
			basListForVolume.clear();
		
		// Clear BASSnapshotType
		ArrayList<BAS> basListForSanpshot = dataManager.getEIObjects(39);
		if (basListForSanpshot == null) {
			basListForSanpshot = new ArrayList<BAS>();
			dataManager.addData(39, basListForSanpshot);
		} else
			basListForSanpshot.clear();
		
		//BATVolume
		ArrayList<BAT> batListForVolume = dataManager.getEIObjects(35);
		if (batListForVolume == null) {
			batListForVolume = new ArrayList<BAT>();
			dataManager.addData(35, batListForVolume);
		} else
			batListForVolume.clear();
		
		//BATSnapshot
		ArrayList<BAT> batListForSnapshot = dataManager.getEIObjects(36);
		if(batListForSnapshot==null){
			batListForSnapshot = new ArrayList<BAT>();
			dataManager.addData(36, batListForSnapshot);
		}else
			batListForSnapshot.clear();
		
		//BATAsyncMirror
		ArrayList<BAT> batListForAsyncMirror = dataManager.getEIObjects(37);
		if(batListForAsyncMirror==null){
			batListForAsyncMirror = new ArrayList<BAT>();
			dataManager.addData(37, batListForAsyncMirror);
		}else
			batListForAsyncMirror.clear();
		
		
		// SAS objects are listed with a cursor. Each request passes the UID of the last SAS
		// returned, starting from 0. The loop keeps going only while reason is 0, so any other
		// reason that chkStatus lets through ends the listing after that object is added.
		while (reason == 0) {
			
			this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode, 1,
					1, sasUid, -1L, -1L, -1L), rsBuf);
			
			//--check header and status is ok.
			byte[] sbh = Tool.shiftByte(rsBuf, 16);			
			reason = Tool.getInt(sbh, 6, 2);
			chkStatus(sbh);

			// reason 1 means there is no more object to list
			if (reason != 1) {
				byte[] source = Tool.shiftByte(sbh, 8);
				
				// Get SAS list
				SAS sas = new SAS(source,this);				
				sasList.add(sas);
				
				if(sas.isPool()){
					poolList.add(sas);
				}
				
				sasUid = sas.getSASUid();
				// Initial all information for specified SAS.
				initAllMediaExtents(sasUid);
				initAllBAS(sasUid);
				
			}

		}

		// These checks run only after the loop, once every SAS has had its media extents and BAS
		// loaded.
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
		
	}
	
	
	

	public synchronized void initAllSASs() throws AgentException, EIException{

		// Media extents are loaded for every SAS just refreshed. BAS objects are not loaded here.
		this.refreshAllSASs();
		
		ArrayList<SAS> sasListCopy = dataManager.getEIObjects(20);
		for(int o =0;o<sasListCopy.size();o++)
			this.initAllMediaExtents(sasListCopy.get(o).getSASUid());
		
		return ;

	}
	
	
	
	
	
	/**
	 * Initial all SAS and return
	 */
	public synchronized void refreshAllSASs() throws AgentException,EIException{
		
		
		byte[] rsBuf = new byte[24 + 24 + 56 ];
		
		byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte qualifier = 0;
		byte[] sqpBlock = null;

		DataManager dm = null;
		
		// must do a deep clean for SAS
		//SAS
		
		long sasUid = 0;
		int reason =0;
		ArrayList<SAS> sasList = dataManager.getEIObjects(20);		
		if(sasList==null){
			sasList = new ArrayList<SAS>();
			dataManager.addData(20, sasList);
		}else
			sasList.clear();
		
		// Clear SASPool List
		ArrayList<SAS> poolList = dataManager.getEIObjects(33);
		if(poolList==null){
			poolList = new ArrayList<SAS>();
			dataManager.addData(33, poolList);
		}else
			poolList.clear();
				
		
		while (reason == 0) {
			
			this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode, 1,
					1, sasUid, -1L, -1L, -1L), rsBuf);
			
			//--check header and status is ok.
			byte[] sbh = Tool.shiftByte(rsBuf, 16);			
			reason = Tool.getInt(sbh, 6, 2);
			chkStatus(sbh);

			// reason 1 means there is no more object to list
			if (reason != 1) {
				byte[] source = Tool.shiftByte(sbh, 8);
				
				// Get SAS list
				SAS sas = new SAS(source,this);
				sasList.add(sas);
				
				if(sas.isPool()){
					poolList.add(sas);
				}				
				sasUid = sas.getSASUid();				
			}

		}
	}

	public synchronized void refreahAllMediaExtents() throws AgentException, EIException{
		
		// Clearing first and then refreshing per SAS rebuilds the whole list. This needs the SAS
		// list under 20 to exist, so refreshAllSASs must run before it.
		ArrayList<SASMediaExtent> 	sasMediaExtentList = dataManager.getEIObjects(21);	
		if(sasMediaExtentList==null){
			sasMediaExtentList = new ArrayList<SASMediaExtent>();
			dataManager.addData(21, sasMediaExtentList);
		}else
			sasMediaExtentList.clear();
		
		ArrayList<SAS> tmpsas = dataManager.getEIObjects(20);
		for(SAS s:tmpsas){
			refreshMediaExtents(s.getSASUid());
		}
		return ;
	
	}
	
	public synchronized void refreshMediaExtents(long sasuid) throws AgentException, EIException{
		ArrayList<SASMediaExtent> 	sasMediaExtentList = dataManager.getEIObjects(21);		
		byte[] rsBuf = new byte[24 + 24 + 96 ];
		byte[] objcode = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte qualifier = 0;
		byte[] sqpBlock = null;

		long sasUid = sasuid;
		long meuid = 0;
		int reason =0;
		
		// Entries for other SAS objects are kept. The filtered copy replaces the registered list,
		// so a reference to the old list taken earlier still holds the stale entries.
		if (sasMediaExtentList == null) {
			sasMediaExtentList = new ArrayList<SASMediaExtent>();
			dataManager.addData(21, sasMediaExtentList);
		} else{
			//remove specified information from media extent list.
			ArrayList<SASMediaExtent> tmpList = (ArrayList<SASMediaExtent>)sasMediaExtentList.clone();
			sasMediaExtentList = new ArrayList<SASMediaExtent>();
			for(SASMediaExtent sase:tmpList){
				if(sase.getSASUid()!=sasuid){
					sasMediaExtentList.add(sase);
				}
			}
			dataManager.addData(21, sasMediaExtentList);
		}
		
		// meuid is the listing cursor and starts at 0. Reason 1 ends the loop before the reply
		// body is parsed.
		while(reason==0){
			//get mediaExtent for specified sas
			this.getControllerConfiguration(1, 2, dcmd.get_or_delObj(objcode, 1
					,2, sasUid, meuid, -1L, -1L), rsBuf);				
				//--check header and status is ok.
				byte[] sbh = Tool.shiftByte(rsBuf, 16);			
				reason = Tool.getInt(sbh, 6, 2);
				chkStatus(sbh);

				// reason 1 means there is no more object to list
				if(reason==1)
					break;
				byte[] source = Tool.shiftByte(sbh, 8);
				SASMediaExtent sase = new SASMediaExtent(source,this);
				sasMediaExtentList.add(sase);
				meuid = sase.getMediaExtentUid();
		}
		return ;		
	}
	
	public synchronized void refreshAllBASs() throws AgentException,EIException{
		ArrayList<BAS> basList = dataManager.getEIObjects(22);
		if (basList == null) {
			basList = new ArrayList<BAS>();
			dataManager.addData(22, basList);
		} else
			basList.clear();
		// Needs the SAS list under 20 to be loaded already. The check calls that follow depend on
		// every BAS having been refreshed first.
		ArrayList<SAS> sasList = dataManager.getEIObjects(20);
		for(SAS s: sasList){
			refreshBASs(s.getSASUid());			
		}
		checkBASforVirtualVolume();
		checkVirtualVolume();
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
		
		return ;
	}

	

}
