package jalterix;
import jalterix.data.DataManager;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import java.util.ArrayList;
import java.util.Iterator;
import tool.Tool;

/**
 * Device caches controller objects in dataManager by type code: 20 SAS, 33 pools, 21 media
 * extents, 22 BAS, 23 BAT, and 35, 36 and 37 the virtual-volume, virtual-snapshot and async
 * subsets of 23. All methods that touch the cache synchronize on the Device.
 */
public class Device implements Cloneable{
    public DataManager dataManager = new DataManager();
    CreateDataServiceCmd dcmd;
    public int objInterfaceIdCode = -1;
    /**
     * The new-firmware codes are the old ones with bit 0x80 set: 0x21 | 0x80 = 0xa1. They are
     * evaluated once, when the class loads.
     */
    public static int createCode = isForNewFirmware ? 0xa1 : 0x21;
    public static int deleteCode = isForNewFirmware ? 0xa2 : 0x22;

    /**
     * Discard all BAS data of a SAS and get new data from MTS.
     * @throws EIException if either SAS ID is invalid or MTS reject query.
     */
    public synchronized void refreshBASs(long sas_uid) throws EIException,AgentException{		
		ArrayList  basArray, instances;
		instances =  dataManager.getEIObjects(22);//BAS list
		if(instances == null){
			basArray = new ArrayList(); 
			dataManager.addData(22, basArray);
		}else{
			// A filtered copy without this SAS's BASs is stored under 22 before paging starts, and
			// basArray then points at it, so fetched BASs go straight into the stored list. If
			// paging fails, this SAS keeps only the BASs read so far.
			basArray = (ArrayList)instances.clone();
			instances = new ArrayList();
			for(Object bas:basArray){//drop old BAS data of this SAS
				if(((BAS)bas).getSASUid() != sas_uid)
					instances.add(bas);
			}
			dataManager.addData(22, instances);
			basArray = instances;
		}
        byte[] receive = new byte[144];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode);  
		int returnStatus = 0;
		long lastBASUid = 0;
		// Each request passes the uid of the last record received, starting at 0, and gets the
		// next one back. After the 16-byte header is dropped, the status is the 2 bytes at offset
		// 6 and the record starts 8 bytes later, at byte 24 of receive. Status 1 ends the loop,
		// but only after chkStatus has run.
		while(returnStatus == 0){
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(session_id, 1, 17, sas_uid, -1, lastBASUid, -1), receive);
			byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
			returnStatus = Tool.getInt(returnCallbackdata, 6, 2);//error code
			chkStatus(returnCallbackdata);
			if(returnStatus == 1)//no more data
				break;
			returnCallbackdata = Tool.shiftByte(returnCallbackdata, 8);
			BAS newBas = new BAS(returnCallbackdata, this);
			basArray.add(newBas);
			lastBASUid = newBas.getBASUid();
		}
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
    }

	public synchronized void refreshAllBATs() throws EIException,AgentException{
		ArrayList  batArray, instances;
		instances =  dataManager.getEIObjects(23);//BAT list
		if(instances == null){
			batArray = new ArrayList(); 
			dataManager.addData(23, batArray);
		}else{
			// The BAT list is cleared in place, and refreshBATs then rebuilds it one BAS at a
			// time. Lists 35 to 37 are not cleared here, but refreshBATs replaces each BAS's
			// entries in them.
			batArray = instances;
			batArray.clear();
		}
		
		instances =  dataManager.getEIObjects(22);
		for(Object bas:instances){
			refreshBATs(((BAS)bas).getSASUid(), ((BAS)bas).getBASUid());
		}
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
	}
	
	public synchronized void refreshBATs(long sas_uid, long bas_uid) throws EIException,AgentException{//refresh bat under basService with bas_uid
		ArrayList  batArray;
		byte[] receive = new byte[112];
		int returnStatus = 0;
		long lastBATUid = 0;
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode);    
        ArrayList newBATs = new ArrayList(), newVirBats = new ArrayList(), 
        		newVirSnas = new ArrayList(), newasyncBATs= new ArrayList();
        ArrayList virArray, virSnaArray, asyncBATArray;
		while(returnStatus == 0){
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(session_id, 1, 18, sas_uid, -1, bas_uid, lastBATUid),
					receive);
			byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
			returnStatus = Tool.getInt( returnCallbackdata, 6, 2 );//error code
			chkStatus(returnCallbackdata);
			if(returnStatus == 1)//no more data
				break;
			returnCallbackdata = Tool.shiftByte(returnCallbackdata, 8);
			BAT updateDataBat = new BAT(returnCallbackdata, this);
			newBATs.add(updateDataBat);
			// contains relies on BAT equality, so a BAT that repeats across pages appears only
			// once in each subset.
			if(updateDataBat.isVirtualVolume() && !newVirBats.contains(updateDataBat)){
				newVirBats.add(updateDataBat);
			}
			if(updateDataBat.isVirtualSnapshot() && !newVirSnas.contains(updateDataBat)){
				newVirSnas.add(updateDataBat);
			}
			if(updateDataBat.isBATForAsync() && !newasyncBATs.contains(updateDataBat)){
				newasyncBATs.add(updateDataBat);
			}
			lastBATUid  = updateDataBat.getBATUid();
		}

		batArray =  dataManager.getEIObjects(23);
		if(batArray == null){
			batArray = new ArrayList(); 
			dataManager.addData(23, batArray);
		}
		
		virArray = dataManager.getEIObjects(35);
		if(virArray == null){
			virArray = new ArrayList(); 
			dataManager.addData(35, virArray);
		}
		
		virSnaArray = dataManager.getEIObjects(36);
		if(virSnaArray == null){
			virSnaArray = new ArrayList(); 
			dataManager.addData(36, virSnaArray);
		}
		asyncBATArray = dataManager.getEIObjects(37);
		if(asyncBATArray == null){
			asyncBATArray = new ArrayList(); 
			dataManager.addData(37, asyncBATArray);
		}

		// Filtering works on clones, and the stored lists are replaced only after every page has
		// been read. If chkStatus throws partway through, the cached BATs stay as they were.
		ArrayList filteredBAT = (ArrayList)batArray.clone();
		Iterator bat;
		for(bat = filteredBAT.iterator(); bat.hasNext();){//clear old data for a basService
			if(((BAT)bat.next()).getBASUid() == bas_uid)
				bat.remove();
		}
		filteredBAT.addAll(newBATs);
	
		ArrayList filteredVirBats = (ArrayList)virArray.clone();
		for(bat = filteredVirBats.iterator(); bat.hasNext();){//clear old data for a basService
			if(((BAT)bat.next()).getBASUid() == bas_uid)
				bat.remove();
		}
		filteredVirBats.addAll(newVirBats);
		
		ArrayList filteredVirSna = (ArrayList)virSnaArray.clone();
		for(bat = filteredVirSna.iterator(); bat.hasNext();){//clear old data for a basService
			if(((BAT)bat.next()).getBASUid() == bas_uid)
				bat.remove();
		}
		filteredVirSna.addAll(newVirSnas);
		
		ArrayList filterdAsyncBATs = (ArrayList)asyncBATArray.clone();
		for(bat = filterdAsyncBATs.iterator(); bat.hasNext();){//clear old data for a basService
			if(((BAT)bat.next()).getBASUid() == bas_uid)
				bat.remove();
		}
		filterdAsyncBATs.addAll(newasyncBATs);
		
		dataManager.addData(23, filteredBAT);		
		dataManager.addData(35, filteredVirBats);
		dataManager.addData(36,filteredVirSna);
		dataManager.addData(37,filterdAsyncBATs);
		
		// The checks run after the lists are replaced, so they see the new data. refreshAllBATs
		// runs them again once every BAS is done.
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();

		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
	}

	public synchronized void initAllMediaExtents(long sasuid) throws EIException, AgentException{
		ArrayList  extentArray;
		extentArray =  dataManager.getEIObjects(21);//media extent list
		byte[] receive = new byte[144];
		int returnStatus = 0;
		long lastExtentUid = 0;
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode);         
		while(returnStatus == 0){
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(session_id, 1, 2, sasuid, lastExtentUid, -1, -1),
					receive);
			byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
			returnStatus = Tool.getInt( returnCallbackdata, 6, 2 );//error code
			chkStatus(returnCallbackdata);
			if(returnStatus == 1)//no more data
				break;
			Tool.shiftByte(returnCallbackdata, 8);
			SASMediaExtent newBasMediaExtent = new SASMediaExtent(Tool.shiftByte(returnCallbackdata, 8), this);
			// Only extents with a positive uid are stored. An equal entry already in the list is
			// removed first, so the newest data replaces it.
			if(newBasMediaExtent.getMediaExtentUid()>0){
				if(extentArray.contains(newBasMediaExtent))
					extentArray.remove(newBasMediaExtent);
				extentArray.add(newBasMediaExtent);
				lastExtentUid = newBasMediaExtent.getMediaExtentUid();
			}
		}
	}
	
	/**
	 * Generate BAS tree under this SAS and notify all nodes are ready to use.
	 * @throws EIException
	 */
	private synchronized void initAllBAS(long sas_uid)  throws EIException,AgentException{
		ArrayList  basArray;
		basArray =  dataManager.getEIObjects(22);
		byte[] receive = new byte[144];
		int returnStatus = 0;
		long lastBASUid = 0;
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
		while(returnStatus == 0){
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(session_id, 1, 17, sas_uid, -1, lastBASUid, -1), receive);
			byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
			returnStatus = Tool.getInt(returnCallbackdata, 6, 2);//error code
			chkStatus(returnCallbackdata);
			if(returnStatus == 1)//no more data
				break;
			returnCallbackdata = Tool.shiftByte(returnCallbackdata, 8);
			BAS newBasService = new BAS(returnCallbackdata, this);
			basArray.add(newBasService);
			lastBASUid = newBasService.getBASUid();
			// Each BAS's BATs are loaded before the next BAS page is requested. initAllBAT appends
			// to the lists under 23, 35, 36 and 37, so those lists must already exist.
			initAllBAT(sas_uid, lastBASUid);
		}
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
	}
	
	/**
	 * Generate BAT node for a BAS and notify node is ready to use.
	 * @throws EIException
	 */
	private synchronized void initAllBAT(long sas_uid, long bas_uid) throws EIException,AgentException{
		ArrayList  batArray,virArray, virSnaArray, asyncArray;
		
		batArray =  dataManager.getEIObjects(23);
		virArray = dataManager.getEIObjects(35);
		virSnaArray = dataManager.getEIObjects(36);
		asyncArray = dataManager.getEIObjects(37);

		byte[] receive = new byte[112];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
		int returnStatus = 0;
		long lastBATUid = 0;
		while(returnStatus == 0){
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(session_id, 1, 18, sas_uid, -1, bas_uid, lastBATUid),
					receive);
			byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
			returnStatus = Tool.getInt( returnCallbackdata, 6, 2 );//error code
			chkStatus(returnCallbackdata);
			if(returnStatus == 1)//no more data
				break;
			returnCallbackdata = Tool.shiftByte(returnCallbackdata, 8);
			BAT newBat = new BAT(returnCallbackdata, this);
			// Records are appended straight to the stored lists, and only the three subsets check
			// for duplicates.
			batArray.add(newBat);
			if(newBat.isVirtualVolume() && !virArray.contains(newBat)){
				virArray.add(newBat);
			}
			if(newBat.isVirtualSnapshot() && !virSnaArray.contains(newBat)){
				virSnaArray.add(newBat);//Add Virtual Snapshot to vir snapshot array
			}
			if(newBat.isBATForAsync() && !asyncArray.contains(newBat)){
				asyncArray.add(newBat);
			}
			lastBATUid = newBat.getBATUid();
		}
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
	}
		
	/**
	 * Trigger remote memberServer to delete a local SAS service.
	 * @throws EIException
	 */
	public synchronized void deleteSAS(SAS sas) throws EIException, AgentException{
		byte[] receive = new byte[32];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
	
		// The controller delete runs first and the cache is updated after it, so a status that
		// chkStatus rejects leaves the cached lists untouched. The code 34 (0x22) is sent whatever
		// isForNewFirmware is, whereas deleteBAT uses deleteCode.
		getControllerConfiguration(1, 2,
				dcmd.get_or_delObj(session_id, 34, 1, sas.getSASUid(), -1, -1, -1),
				receive);
		chkStatus(Tool.shiftByte(receive, 16));
		dataManager.getEIObjects(20).remove(sas);
		dataManager.getEIObjects(33).remove(sas);
	}

	/**
	 * Trigger remote memberServer to delete a local BAS service and remove its reference from tree.
	 * @throws EIException
	 */
	public synchronized void deleteBAS(BAS bas) throws EIException, AgentException{
		byte[] receive = new byte[40];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
	
		getControllerConfiguration(1, 2,
				dcmd.get_or_delObj(session_id, 34, 17, bas.getSASUid(), -1, bas.getBASUid(), -1),
				receive);
		chkStatus(Tool.shiftByte(receive, 16));
		dataManager.getEIObjects(22).remove(bas);
		dataManager.getEIObjects(34).remove(bas);
		dataManager.getEIObjects(39).remove(bas);
	}

	/**
	 * Trigger remote memberServer to delete a local BAT service and remove its reference from tree.
	 * @throws EIException
	 */
	public synchronized void deleteBAT(BAT bat) throws EIException, AgentException{
		byte[] receive = new byte[48];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
	
		getControllerConfiguration(1, 2,
				dcmd.get_or_delObj(session_id, deleteCode, 18, bat.getSASUid(), -1, bat.getBASUid(), bat.getBATUid()), 
				receive);
		chkStatus(Tool.shiftByte(receive, 16));
		
		// The BAT is removed from the main list and from all three subsets, so no subset keeps a
		// deleted BAT.
		dataManager.getEIObjects(23).remove(bat);
		dataManager.getEIObjects(35).remove(bat);
		dataManager.getEIObjects(36).remove(bat);
		dataManager.getEIObjects(37).remove(bat);
	}

	public synchronized SAS createAndGetSAS(long sas_uid,long affLogicMediaId ,int partitionID,long blockStart ,long blockLength_high,long blockLength_low) throws EIException, AgentException{
		byte[] receive = new byte[76];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
        
		// Both block lengths are shifted left by 11, which multiplies them by 2048, so 4 becomes
		// 8192. The partition is sent through getPartitionTag.
		getControllerConfiguration(1, 2,
				dcmd.create_extend_SASME(session_id ,  createCode, sas_uid,  blockStart, affLogicMediaId,getPartitionTag(affLogicMediaId,partitionID),  blockLength_high<<11,blockLength_low<<11,0,0),receive);	
		byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
		chkStatus(returnCallbackdata);

		byte[] selectReceive = new byte[104];
		// The created uid is in bytes 8 to 15, and zero means nothing was created. The exception
		// then carries bytes 2 and 3. The same 8 bytes are the key for the lookup below, whose SAS
		// record starts at byte 24.
		long return_uid = Tool.getLong(returnCallbackdata, 8, 8);
		if(return_uid == 0){
			throw new EIException(Tool.getInt(returnCallbackdata, 2, 2),"Create SAS return id is zero");
		}
        getControllerConfiguration(1, 2, 
        		dcmd.get_or_deleteObjById(session_id, 17, 1,
        				Tool.getByte(returnCallbackdata, 8, 8)), selectReceive);
        chkStatus(Tool.shiftByte(selectReceive, 16));
        
        SAS newSASService =  new SAS(Tool.shiftByte(selectReceive,24), this);
	    ArrayList sasArray = dataManager.getEIObjects(20);//SAS list
	    if(sasArray == null)
	    	sasArray = new ArrayList();
	    sasArray.add(newSASService);
	    
	    ArrayList poolArray = dataManager.getEIObjects(33);//pool list
	    if(poolArray == null)
	    	poolArray = new ArrayList();
	    // The new SAS always joins list 20. It joins the pool list only when isPool is true.
	    if(newSASService.isPool()){
		    poolArray.add(newSASService);
	    }
	    return newSASService;
	}
	 
	
	public synchronized SAS createAndGetSASFromRemoteMe(long sas_uid,long affLogicMediaId ,int partitionID,long blockStart ,long blockLength_high,long blockLength_low) throws EIException, AgentException{
		byte[] receive = new byte[76];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
        
		// This call is the same as in createAndGetSAS, except that partitionID is sent as given,
		// without going through getPartitionTag.
		getControllerConfiguration(1, 2,
				dcmd.create_extend_SASME(session_id ,  createCode, sas_uid,  blockStart, affLogicMediaId,partitionID,  blockLength_high<<11,blockLength_low<<11,0,0),receive);	
		byte[] returnCallbackdata = Tool.shiftByte(receive, 16);
		chkStatus(returnCallbackdata);

		byte[] selectReceive = new byte[104];
		long return_uid = Tool.getLong(returnCallbackdata, 8, 8);
		if(return_uid == 0){
			throw new EIException(Tool.getInt(returnCallbackdata, 2, 2),"Create SAS return id is zero");
		}
        getControllerConfiguration(1, 2, 
        		dcmd.get_or_deleteObjById(session_id, 17, 1,
        				Tool.getByte(returnCallbackdata, 8, 8)), selectReceive);
        chkStatus(Tool.shiftByte(selectReceive, 16));
        
        SAS newSASService =  new SAS(Tool.shiftByte(selectReceive,24), this);
	    ArrayList sasArray = dataManager.getEIObjects(20);
	    if(sasArray == null)
	    	sasArray = new ArrayList();
	    sasArray.add(newSASService);
	    
	    ArrayList poolArray = dataManager.getEIObjects(33);
	    if(poolArray == null)
	    	poolArray = new ArrayList();
	    
	    if(newSASService.isPool()){
		    poolArray.add(newSASService);
	    }
	    return newSASService;
	}

	public synchronized BAS createAndGetBAS(long sas_uid, int affLogicMediaId ,int partitionID,
											int basType, int flags) throws EIException,AgentException{
		byte[] receive = new byte[76];
        byte[] session_id = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
        int partitionTag = -1;
        int typeCode = 0;
        // If getPartitionTag fails, the error is ignored and the tag stays -1. In that case the
        // raw partitionID is sent instead.
        try{
        	partitionTag = getPartitionTag(affLogicMediaId, partitionID);
        }catch(Exception e){}
        if(partitionTag != -1){
			getControllerConfiguration(1, 2,
					dcmd.createBAS(session_id, sas_uid, 0, affLogicMediaId,partitionTag,  typeCode , flags), receive);
        }else{
			getControllerConfiguration(1, 2,
					dcmd.createBAS(session_id, sas_uid,  0, affLogicMediaId,partitionID,  typeCode , flags), receive);
        }
		receive = Tool.shiftByte(receive, 16);
		chkStatus(receive);
		// The BAS uid in bytes 16 to 23 must be nonzero. The lookup key is the 16 bytes from
		// offset 8, which include that uid.
		if(Tool.getLong(receive, 16, 8) == 0){
			throw new EIException(Tool.getInt(receive, 2, 2),"Create BAS return id is zero");
		}
        
        byte[] selectReceive = new byte[144];
        getControllerConfiguration(1, 2, 
        		dcmd.get_or_deleteObjById(session_id, 17, 17,
        				Tool.getByte(receive, 8, 16)), selectReceive);
        chkStatus(Tool.shiftByte(selectReceive, 16));

        BAS newBasService =  new BAS(Tool.shiftByte(selectReceive,24), this);
        ArrayList basArray = dataManager.getEIObjects(22);
        if(basArray == null)
        	basArray = new ArrayList();
        basArray.add(newBasService);
        
		checkBASforVirtualVolume();
		checkVirtualVolume();
		
		checkBASforVirtualSnapshot();
		checkVirtualSnapshots();
		
		checkBASforVolPairAsync();
		checkBATForVolPairAsync();
		
        return newBasService;
	}
	
	public synchronized BAS createAndGetBASForAsync( SMS sms, int basType, int flags, boolean local) throws EIException,AgentException{
		// The 64-bit affLogicalMediaId carries two ints. The int cast keeps the low 32 bits as the
		// media id, and the shift gives the high 32 bits as the partition. For example,
		// 0x0000000300000007 gives media 7 and partition 3. The mask keeps all 64 bits, so the
		// cast does the truncation.
		BAS returnBAS = createAndGetBAS(sms.getSASUid(),(int)(sms.getAffLogicalMediaId()&0xffffffffffffffffL), (int) (sms.getAffLogicalMediaId() >>32) , basType , 
				flags);		
		// wait until the controller has finished creating the BAS
		while(returnBAS.getCreateDeletState() == 0){
			try {
				// This polls every 250 ms with no time limit for as long as the state stays 0. An
				// interrupt is printed and the wait goes on.
				Thread.sleep(250);
			} catch (InterruptedException e) {
					e.printStackTrace();
			}
			refreshEIObjectData(returnBAS);
		}
		returnBAS.setAttribute(dataServiceCode.virtualObjAttribute[10], sms.getSMSIdString());
	    Tool.printDebugMsg("createSMS and bas For Async " + returnBAS.getBASIdString());
	    checkBASforVolPairAsync();
		// The async BAT is created here as well only when local is true.
		if(local)
			createAndGetBATForAsync(sms, returnBAS);
		return returnBAS;
	}

}
