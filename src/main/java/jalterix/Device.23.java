package jalterix;
import jalterix.data.DataManager;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import tool.Tool;

public class Device implements Cloneable{
	/**
	 * dcmd, objInterfaceIdCode and objInterfaceIdCode_mediaExtentAccess must be set before any
	 * controller request. Both codes start at -1.
	 */
	CreateDataServiceCmd dcmd;
	
	public DataManager dataManager = new DataManager();
	public boolean support371FW = false;
	public boolean supportMediaExtentAccess = false;
	public int objInterfaceIdCode = -1;
	public int objInterfaceIdCode_mediaExtentAccess = -1;
	
	/**
	 * Fixed once at class initialization from isForNewFirmware, and used as the operation code in
	 * deleteBAT_raw.
	 */
	public static int deleteCode = isForNewFirmware?162:34;
	
//************** SMS *****************//
	
	/*
	* Description: initialize all SMS
	* Argument: None
	* Return: None
	*/
	public synchronized void initAllSMS() throws AgentException, EIException{
		// 31: SMS list, 20: SAS list
		if(dataManager.getEIObjects(31)==null)
			dataManager.addData(31, new ArrayList());
		else
			dataManager.getEIObjects(31).clear();
		// The SAS list (20) must already be loaded. List 31 is emptied above so SMS from an
		// earlier load are not kept.
		ArrayList listSAS = dataManager.getEIObjects(20);
		for(Iterator it=listSAS.iterator();it.hasNext();){
			SAS _sas = (SAS)it.next();
			initAllSMS(_sas.getSASUid());
		}
	}
	
	/*
	* Description: initialize all SMS and all SMP
	* Argument: None
	* Return: None
	*/
	public synchronized void initAllSMSAndSMP() throws AgentException, EIException{
		// 31: SMS list, 32: SMP list, 38: virtual SMP list, 20: SAS list
		if(dataManager.getEIObjects(31)==null)
			dataManager.addData(31, new ArrayList());
		else
			dataManager.getEIObjects(31).clear();

		// All three lists are emptied before the reload. SMP are reloaded only after every SAS has
		// its SMS reloaded.
		ArrayList listSMP = dataManager.getEIObjects(32);
		if(listSMP==null){
			listSMP = new ArrayList();
			dataManager.addData(32,listSMP );
		}else
			listSMP.clear();
		
		ArrayList l = dataManager.getEIObjects(38);
		if(l==null){
			l = new ArrayList();
			dataManager.addData(38,l);
		}else
			l.clear();
			
		ArrayList listSAS = dataManager.getEIObjects(20);
		for(Iterator it=listSAS.iterator();it.hasNext();){
			SAS _sas = (SAS)it.next();
			initAllSMS(_sas.getSASUid());
		}
		initAllSMP();
	}
	
	/*
	* description: 
	*	update SMS physical information 
	*
	* argument: 
	*	SMS
	*
	* return: 
	*	the mapped SMS
	*/
	public synchronized SMS updateSMS(SMS sms) throws AgentException, EIException{
		byte[] buffer = new byte[144];
		getSMSData(sms.getSASUid(), sms.getSMSUid(), buffer);
		// The object data handed to mapping starts at byte 24 of the response. The status block
		// checked by getSMSData starts at byte 16.
		sms.source = Tool.shiftByte(buffer, 24);
		return sms.mapping();
	}
	
	/*
	* description: 
	*	update SMP physical information and the virtual SMP list
	*
	* argument: 
	*	SMP
	*
	* return: 
	*	SMP
	*/
	public synchronized SMP updateSMP(SMP smp) throws AgentException, EIException{
		byte[] buffer = new byte[124];
		getSMPData(smp.getSASUid(),smp.getSrcSMSUid(), smp.getSMPUid(), buffer);
		
		smp.source = Tool.shiftByte(buffer, 24);
		smp.mapping();
		
		ArrayList listSMP = dataManager.getEIObjects(38);
		// Removing first drops an SMP that is no longer virtual. List 38 then holds at most one
		// entry per SMP, as judged by equals.
		listSMP.remove(smp);
		
		if(smp.isVirtualSMP()){
			if(!listSMP.contains(smp)) listSMP.add(smp);
		}
		return smp;
	}
	
	/*
	* Description:
	*	get a specific SMS data
	*
	* Argument:
	*	SAS UID
	*	SMS UID
	*	Data buffer, filled with the response
	*
	* Return:
	*	None
	*/
	public synchronized void getSMSData(long sasUid, long smsUid, byte[] buffer)throws AgentException, EIException{							
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		
		getControllerConfiguration(1,2,
			dcmd.get_or_delObj(bs,17,33,sasUid,-1L,smsUid,-1L)
			,buffer);
		byte[] msg = Tool.shiftByte(buffer, 16);
		int rt = Tool.getInt(msg,6,2);
		chkStatus(msg);
	}
	
	/*
	* Description:
	*	get a specific SMP data
	*
	* Argument:
	*	SAS UID
	*	SMS UID
	*	SMP UID
	*	Data buffer, filled with the response
	*
	* Return:
	*	None
	*/
	
	public synchronized void getSMPData(long sasUid, long smsUid, long smpUid, byte[] buffer)throws AgentException,EIException{
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		
		getControllerConfiguration(1,2,
			dcmd.get_or_delObj(bs,17,34,sasUid,-1L,smsUid,smpUid)
			,buffer);
		byte[] msg = Tool.shiftByte(buffer, 16);
		int rt = Tool.getInt(msg,6,2);
		chkStatus(msg);
	}
	
//************** BAT *****************//
		
	public synchronized byte[] getBASData_raw(long sasUid, long basUid) throws AgentException,EIException{
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		
		byte[] data = new byte[108];
		getControllerConfiguration(1,2,
			dcmd.get_or_delObj(bs, 17, 17, sasUid, -1L, basUid, -1L)
			,data);
		
		chkStatus(Tool.shiftByte(data,16));
		return Tool.shiftByte(data,24);
	}
	
	public synchronized byte[] getBATData_raw(long sasUid, long basUid, long batUid)throws AgentException,EIException{
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
						
		byte[] data = new byte[118];
		
		getControllerConfiguration(1,2,
			dcmd.get_or_delObj(bs, 17, 18, sasUid, -1L, basUid, batUid)
			,data);
					
		chkStatus(Tool.shiftByte(data,16));
		return Tool.shiftByte(data,24);
	}
	
	public synchronized byte[] createAndGetBAT_raw(long sasUid, long batUid)throws AgentException, EIException{
		byte[] data = null;
		byte[] msg = null;
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		
		data = new byte[56];

		getControllerConfiguration(1,2,dcmd.createBAT(bs, sasUid, batUid),data);

		msg = Tool.shiftByte(data,16);
		chkStatus(msg);
		// A zero id means creation failed. The exception carries the status from bytes 2 to 3.
		long id = Tool.getLong(msg,24,8);
		if(id==0)
			throw new EIException(Tool.getInt(msg,2,2), "Create BAT return id is zero");
		
		byte[] batData = new byte[118];
		
		// poll until the backup status is no longer 0 or 0xffffffff
		while(true){
			getControllerConfiguration(1,2,
				dcmd.get_or_deleteObjById(bs, 17, 18, Tool.getByte(msg,8,24))
				,batData);
			
			chkStatus(Tool.shiftByte(batData,16));
			// 0xffffffff is the int -1, so both an all-zero and an all-ones 4-byte status mean the
			// backup is still pending.
			int backupStatus = Tool.getInt(batData,56,4);
			if(backupStatus!=0&&backupStatus!=0xffffffff)
				return Tool.shiftByte(batData,24);
			// Waits 3.5 seconds between polls. An interrupt only cuts one wait short; the loop has
			// no limit and ends only by return or exception.
			try{Thread.currentThread();Thread.sleep(3500);}catch(Exception e){}
		}
		
	}

		public ArrayList GatherBATs_raw(long sasUid, long basUid) throws AgentException,EIException{
		ArrayList list = new ArrayList();
		
		byte[] data = new byte[118];
		byte[] msg = null;
		
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long idx = 0;
		int isNoObj=0;
		// Walks the BATs of one BAS one at a time, passing the uid from the previous reply and
		// starting at 0. Additional status 1 ends the walk, and it is read before chkStatus.
		while(isNoObj == 0){
            getControllerConfiguration(1,2,
            	dcmd.get_or_delObj(bs,1,18,sasUid,-1L,basUid,idx)
            	,data);

	    	msg = Tool.shiftByte(data, 16);
			isNoObj=Tool.getInt(msg,6,2);
			chkStatus(msg);
			if(isNoObj == 1) break;
			msg = Tool.shiftByte(msg,8);
			// After dropping 8 more bytes, the next uid sits at bytes 16 to 23 of the entry, which
			// are bytes 40 to 47 of the response. A uid of 0 is not added to the list.
			idx = Tool.getLong(msg,8*2,8);
			if(idx ==0)
	    		continue;
	    	list.add(msg);
		}
		return list;
		
	}

	public void setBATLabel_raw(long sasUid,long basUid,long batUid,boolean isSrc,String label)throws AgentException, EIException{
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		int type = 18;
		// Attribute 3 is used for the source label and 4 otherwise. getBATLabel_raw picks them the
		// same way.
		int index = isSrc?3:4;
				
		String attr = dataServiceCode.preDefinedObjAttribute[index];
		
		byte[] data = new byte[24];
		// The label must not be null. It is trimmed and encoded with the platform default charset.
		byte[] _label = label.trim().getBytes();
		
		getControllerConfiguration(1,2,dcmd.setObjAttribute(bs,type,sasUid,-1L,basUid,batUid,attr,_label),data);
		chkStatus(Tool.shiftByte(data,16));
	}

	public String getBATLabel_raw(long sasUid,long basUid,long batUid,boolean isSrc)throws AgentException,EIException{
		String label = "";

		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		int type = 18;
		int index = isSrc?3:4;
		
		byte[] msg = null;
		
		String attr = dataServiceCode.preDefinedObjAttribute[index];
		byte[] data = new byte[40+24+attr.length()+1024];
		
		getControllerConfiguration(1,2,dcmd.getObjAttribute(bs,type,sasUid,-1L,basUid,batUid,attr),data);
		msg = Tool.shiftByte(data,16);
		chkStatus(msg);
		
		Tool.getInt(msg,20,2);
		// The length and offset of the value are read from the reply. The offset is applied to the
		// reply after its first 16 bytes.
		int len = Tool.getInt(msg,16,2);
		int offset = Tool.getInt(msg,18,2);
		label = new String(Tool.getByte(msg,offset,len));
		return label;
	}
	
	public long setBASActive_raw(long sasUid,long basUid,int backupStatus)throws AgentException,EIException{
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] data = new byte[56];
		getControllerConfiguration(1,2,dcmd.setBATActive(bs,sasUid,basUid,backupStatus),data);
			
		chkStatus(Tool.shiftByte(data,16));
		// The new BAT id is bytes 40 to 47 of the whole response, and 0 means activation failed.
		long ret = Tool.getLong(data,40,8);
		if(ret==0)
			throw new EIException(1, "Active BAS failed, return 0 BAT ID");
		return ret;
	}

	public synchronized void deleteBAT_raw(byte[] batId)throws AgentException, EIException{
		byte[] data = new byte[40];
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		
		// batId holds three 8-byte uids: SAS at 0, BAS at 8 and BAT at 16. The same 24 bytes
		// identify the BAT when polling.
		getControllerConfiguration(1,2,
			dcmd.get_or_delObj(bs,Device.deleteCode,18,Tool.getLong(batId,0,8),-1L,Tool.getLong(batId,8,8),Tool.getLong(batId,16,8)),
			data);
		chkStatus(Tool.shiftByte(data,16));
		
		byte[] msg = new byte[96];
		// poll until the BAT is gone or its status is no longer 0 or 0xffffffff
		while(true){
			getControllerConfiguration(1,2,
				dcmd.get_or_deleteObjById(bs, 17, 18, Tool.getByte(batId,0,24))
				,msg);
			
			try{
				// A failed status on the read is taken to mean the BAT is gone, so any exception
				// here ends the wait normally.
				chkStatus(Tool.shiftByte(msg,16));
			}catch(Exception e){
				return;
			}
			int backupStatus = Tool.getInt(msg,56,4);
			if(backupStatus!=0&&backupStatus!=0xffffffff)return;
			try{Thread.currentThread();Thread.sleep(3500);}catch(Exception e){}
		}
	}
	
	public void setBackupSchedule_raw(long sasUid,long basUid,BackupSchedule backupSchedule)throws AgentException, EIException{
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		int type = 17;
		String attrName = "BASBackupSchedule";
		
		byte[] _backupSchedule=null;
		try{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			bout.write(backupSchedule.toListData());
			_backupSchedule = bout.toByteArray();
		}catch(Exception e){e.printStackTrace();_backupSchedule=new byte[0];}
		
		byte[] data = new byte[24];
		getControllerConfiguration(1,2,dcmd.setObjAttribute(bs,type,sasUid,-1L,basUid,-1L,attrName,_backupSchedule),data);
		chkStatus(Tool.shiftByte(data,16));
	}
	
	public synchronized int getBASPurgeID_raw(long sasUid,long basUid)throws AgentException,EIException{
		
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		int type = 17;
		byte[] msg = null;
		String attr = "BASBackupSchedule";
		// For "BASBackupSchedule" (17 characters) this is 40+16+17+1024 = 1097 bytes.
		byte[] data = new byte[40+16+attr.length()+1024];
			
		getControllerConfiguration(1,2,dcmd.getObjAttribute(bs,type,sasUid,-1L,basUid,-1L,attr),data);
		msg = Tool.shiftByte(data,16);
		chkStatus(msg);
		
		int numAttrs = Tool.getInt(msg,16,2);
		int offset = Tool.getInt(msg,18,2);
		
		if(numAttrs>0){
			// The attribute entry is cut out using its own length at offset+2, and the purge id is
			// its bytes 4 to 7. Returns -1 when no attribute comes back.
			msg = Tool.getByte(msg,offset,Tool.getInt(msg,offset+2,2));
			return Tool.getInt(msg,4,4);
		}else return -1;
	}
	
	/**********SMP**********/
	public String getSMPLabel_raw(long sasUid,long smsUid,long smpUid,String attrName)throws AgentException,EIException{
		String label = "";
		
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		int type = 34;
		
		byte[] msg = null;
		
		byte[] data = new byte[40+24+attrName.length()+1024];
		
		getControllerConfiguration(1,2,dcmd.getObjAttribute(bs,type,sasUid,-1L,smpUid,smsUid,attrName),data);
		msg = Tool.shiftByte(data,16);
		
		int len = Tool.getInt(msg,16,2);
		int offset = Tool.getInt(msg,18,2);
		label = new String(Tool.getByte(msg,offset,len));
		return label;
	}
	
//****************************MediaExtentId*************************************	

	public void initAllMediaExtentId()throws AgentException,EIException{
		// Does nothing unless both support371FW() and supportMediaExtentAccess hold, which leaves
		// lists 42 and 43 as they were.
		if(!support371FW() || !supportMediaExtentAccess)return;
		
		ArrayList list = new ArrayList();
		list.addAll(getMediaExtentIds((byte)0));
		
		// 42: media extent id list
		dataManager.addData(42, (list));
		
		// Host info is rebuilt after list 42 is replaced, since that pass walks list 42.
		initAllExtendedHostInfo();
	}

	public void initAllExtendedHostInfo()throws AgentException,EIException{
		//get all ExtendedHostInfo
		ArrayList listMeId = dataManager.getEIObjects(42);

		ArrayList listMeExHost = new ArrayList();
		for(Iterator it = listMeId.iterator(); it.hasNext();){
			MediaExtentId anMeId = (MediaExtentId) it.next();

			ArrayList listMeHostInfo = null;
			try{
				listMeHostInfo = getMediaExtendedHostInfo(anMeId);
			}catch(Exception e) { 
				e.printStackTrace();
				Tool.printDebugMsg("initAllExtendedHostInfo fail !");
				// A failure on one extent never aborts the pass. Its host info ends up null either
				// way, and this case only skips the check below.
				if(e instanceof EIException && ((EIException)e).status == 0xffff && ((EIException)e).addStatus==24){
					anMeId.setMeHostInfo(null);
					continue;
				}
			}
			
			if(listMeHostInfo != null&&listMeHostInfo.size()>0){
				listMeExHost.addAll(listMeHostInfo);
				anMeId.setMeHostInfo(listMeHostInfo);
			}else{
				anMeId.setMeHostInfo(null);
			}
		}
		
		// 43: extended host info list
		dataManager.addData(43, listMeExHost);
	}

	public ArrayList getMediaExtentIds(byte syncFlag)throws AgentException,EIException{
		ArrayList listMediaExtentId = new ArrayList();
		
		// at most 120 ids of 16 bytes per request
		int maxIdsPerRequest = 120;
		// Room for the reply header plus 120 ids: 44 + 120*16 = 1964 bytes.
		byte[] tmp_data = new byte[44+(maxIdsPerRequest*16)];
		
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
		byte[] msg=null;
		
		int numOfAllExtentId = -1;
		int numOfReplyExtentId = 0;
		
		int next = 0;
		int last = 3;
		
		while(true){
			// Ends once the list holds the total count taken from the first reply. With a total of
			// 0 it ends after one request.
			if(numOfAllExtentId == -1 || listMediaExtentId.size() < numOfAllExtentId){
				getControllerConfiguration(1,2,dcmd.getMediaExtentIdList(bs, next, last, maxIdsPerRequest),tmp_data,syncFlag);
			}else{
				break;
			}
			
			msg = Tool.shiftByte(tmp_data,16);
			int status = Tool.getInt(msg,4,2);
			int addStatus = Tool.getInt(msg,6,2);
			// status -1 with additional status 17: start the listing over
			if(status==-1 && addStatus==17){
				numOfAllExtentId = -1;
				next = 0;
				last = 3;
				
				// Ids already gathered are dropped, so a restarted listing does not leave
				// duplicates.
				listMediaExtentId.clear();
				continue;
			}			
			
			chkStatus(msg);
			
			if(numOfAllExtentId == -1)
				numOfAllExtentId = Tool.getInt(msg, 16, 4);

			numOfReplyExtentId = Tool.getInt(msg, 20, 2);

			next = Tool.getInt(msg, 8, 4);
			int identOffset = Tool.getInt(msg, 22, 2);
			last = Tool.getInt(msg,12,4);
			
			for(int j = 0; j<numOfReplyExtentId; j++){
			
				// Each id is 16 bytes from identOffset, so the third one sits at identOffset+32.
				// last advances by one for each id taken.
				MediaExtentId anMediaExtentId = new MediaExtentId(Tool.getByte(msg, identOffset+(j*16), 16), this);
					
				listMediaExtentId.add(anMediaExtentId);
				last +=1;
			}
		}
		return listMediaExtentId;
	}
	
	/**
	 *Description:
	 *Assign LD to controller
	 *
	 *Argument:
	 *  ldLvId: ldUid or lvUid
	 *  ipAddr: iscsi ip address, null or blank string for non-iscsi
	 *  hostAccess: host access passed to setMediaExtendedHostInfo
	 *
	 *Return:
	 *  nothing
	 */
	public void setAssignLDToController(long ldLvId, String ipAddr, int hostAccess) throws Exception, EIException {
		// A null address becomes a single empty-string entry, so the list always has exactly one
		// element.
		if (ipAddr == null) {
			ipAddr = new String("");
		}

		ArrayList listIp = new ArrayList();
		listIp.add(ipAddr);
		setAssignLDToController(ldLvId, listIp, hostAccess);
	}

	/**
	 *Description:
	 *Assign LD to controller
	 *
	 *Argument:
	 *  ldLvId: ldUid or lvUid
	 *  ipAddr: iscsi ip addresses
	 *  hostAccess: host access passed to setMediaExtendedHostInfo
	 *
	 *Return:
	 *  nothing
	 */
	public void setAssignLDToController(long ldLvId, String[] ipAddr, int hostAccess) throws Exception, EIException {
		ArrayList listIp = new ArrayList();
		for (int i = 0; i < ipAddr.length; i++) {
			listIp.add(ipAddr[i]);
		}
		setAssignLDToController(ldLvId, listIp, hostAccess);
	}
	
	/**
	 *Description:
	 *Assign LD to controller
	 *
	 *Argument:
	 *  ldLvId: ldUid or lvUid
	 *  listIp: iscsi ip addresses, only used for iscsi
	 *  hostAccess: host access passed to setMediaExtendedHostInfo
	 *
	 *Return:
	 *  nothing
	 */
	public void setAssignLDToController(long ldLvId, ArrayList listIp, int hostAccess) throws Exception, EIException {
		// Reloads the extent ids first so the match uses the controller's current list. Every
		// extent with this ldLvId is assigned, and with no match nothing happens.
		initAllMediaExtentId();

		ArrayList listMediaExtentId = dataManager.getEIObjects(42);

		for (Iterator it = listMediaExtentId.iterator(); it.hasNext();) {
			MediaExtentId tmpMeId = (MediaExtentId) it.next();
			if (ldLvId == tmpMeId.getLdLvId()) {
				if (isISCSI()) {
					byte[][] ipArray = new byte[listIp.size()][];
					for (int i = 0; i < ipArray.length; i++) {
						ipArray[i] = (byte[]) Tool.getIpByte((String) listIp.get(i));
					}

					setMediaExtendedHostInfo(tmpMeId.source, hostAccess, ipArray, null);
				} else {
					setMediaExtendedHostInfo(tmpMeId.source, hostAccess,
							(byte[][]) null, null);
				}
			}
		}
	}

	/**
	 *Description:
	 *Unassign LD from controller
	 *
	 *Argument:
	 *  ldLvId: ldUid or lvUid
	 *
	 *Return:
	 *  nothing
	 */
	public void setUnassignLDFromController(long ldLvId) throws Exception {
		initAllMediaExtentId();

		ArrayList listMediaExtentId = dataManager.getEIObjects(42);

		for (Iterator it = listMediaExtentId.iterator(); it.hasNext();) {
			MediaExtentId tmpMeId = (MediaExtentId) it.next();
			if (ldLvId == tmpMeId.getLdLvId()) {
				unSetMediaExtendedHostInfo(tmpMeId.source);
			}
		}
	}

	/**
	 *Description:
	 *Assign LD to iScsi controller
	 *
	 *Argument:
	 *  ldLvId: ldUid or lvUid
	 *  bystrIpArray: ip byte arrays that transfered by method getIpByte and a ip is a byte array
	 *  hostAccess: host access passed to setMediaExtendedHostInfo
	 *
	 *Return:
	 *  nothing
	 */
	public void setAssignLDToISCSIController(long ldLvId, byte[][] bystrIpArray, int hostAccess) throws Exception, EIException {
		initAllMediaExtentId();
		ArrayList listMediaExtentId = dataManager.getEIObjects(42);
		for (Iterator it = listMediaExtentId.iterator(); it.hasNext();) {
			MediaExtentId tmpMeId = (MediaExtentId) it.next();
			if (ldLvId == tmpMeId.getLdLvId()) {
				setMediaExtendedHostInfo(tmpMeId.source, hostAccess, bystrIpArray, null);
			}
		}
	}
	
	/**
	 *Description:
	 *Assign a media extent with extended host info (ip addresses or wwids)
	 *
	 *Argument:
	 *  source: Media Extent Id
	 *  hostAccess: host access
	 *  ipAddr: ip addresses
	 *  wwid: wwids
	 *
	 *Return:
	 *  nothing
	 */
	public void setMediaExtendedHostInfo(byte[] source, int hostAccess, byte[][] ipAddr, String[] wwid) throws AgentException, EIException {
		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
		byte[] msg = null;
		int countLimit2 = 0;
		int tmpCount = 1;

		byte[] info = dcmd.setExtendedHostInfo(0, 0, false, hostAccess, ipAddr, wwid);

		while (true) {
			// With tmpCount 1 this is 44 + 68 = 112 bytes.
			byte[] data = new byte[44 + tmpCount*68];
			getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(bs, 1, 0, 0, countLimit2, 0, source, tmpCount, null), data);

			msg = Tool.shiftByte(data, 16);
			int status = Tool.getInt(msg, 4, 2);
			int addStatus = Tool.getInt(msg, 6, 2);

			// status -1 with additional status 17: retry from the start
			if (status == -1 && addStatus == 17) {
				countLimit2 = 0;
				continue;
			} 

			chkStatus(msg);
			int assignedExtentIdCount = Tool.getInt(msg,20,4);
			// Only an extent with no current assignment may be assigned; otherwise this throws.
			if(assignedExtentIdCount>0){
				throw new EIException(-1, "Media has been assigned");
			}

			// The limit from bytes 12 to 15 of the query reply is passed into the set request.
			int countLimit_Set = Tool.getInt(msg,12,4);

			byte[] data_2 = new byte[44];

			getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(bs, 2, 0, 0, countLimit_Set, 0, source, -1, info), data_2);

			byte[] msg_2 = Tool.shiftByte(data_2, 16);
			status = Tool.getInt(msg_2, 4, 2);
			addStatus = Tool.getInt(msg_2, 6, 2);

			// Status -1 with additional status 17 on the set repeats both steps from the query.
			// Any other reply ends here, and the extent lists are reloaded after success.
			if (status != -1 || addStatus != 17) {
				chkStatus(msg_2);
				initAllMediaExtentId();
				return;
			}
			countLimit2 = 0;
		}
	}

	/**
	 *Description:
	 *Unset Media extended host info which was set before
	 *
	 *Argument:
	 *  source: Media Extent Id
	 *
	 *Return:
	 *  nothing
	 */

	public void unSetMediaExtendedHostInfo(byte[] source) throws AgentException, EIException {
		byte[] info = null;

		byte[] bs = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
		byte[] msg = null;
		int countLimit = 0;
		int tmpCount = 1;
		int assignedExtentIdCount = -1;

		// Removes one assignment per round, querying again each round, until the count reads 0.
		while (assignedExtentIdCount != 0) {
			byte[] data = new byte[44 + tmpCount*68];
			getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(bs, 1, 0, 0, countLimit, 0, source, tmpCount, null), data);

			msg = Tool.shiftByte(data, 16);
			int status = Tool.getInt(msg, 4, 2);
			int addStatus = Tool.getInt(msg, 6, 2);

			// status -1 with additional status 17: retry from the start
			if (status == -1 && addStatus == 17) {
				countLimit = 0;

				continue;
			} 
			chkStatus(msg);
			assignedExtentIdCount = Tool.getInt(msg,20,4); 
			if (assignedExtentIdCount == 0)
				break;

			countLimit = Tool.getInt(msg,12,4);
			int countLimit2 = Tool.getInt(msg,16,4);

			byte[] data_2 = new byte[44];
			info = dcmd.unSetExtendedHostInfo(0, 0);

			getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(bs, 2, 0, 0, countLimit, countLimit2, source, -1, info), data_2);

			byte[] msg_2 = Tool.shiftByte(data_2, 16);
			status = Tool.getInt(msg_2, 4, 2);
			addStatus = Tool.getInt(msg_2, 6, 2);

			// Status -1 with additional status 17 restarts the round from the query.
			if (status == -1 && addStatus == 17) {
				countLimit = 0;
				assignedExtentIdCount = -1;

				continue;
			} 
			chkStatus(msg_2);
			// Reaching 0 ends the loop without another query.
			assignedExtentIdCount--;
		}
		
		// The extent lists are reloaded once all assignments are removed.
		initAllMediaExtentId();
	}


}
