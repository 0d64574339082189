package jalterix;
import jalterix.data.DataManager;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import tool.Tool;

/**
 * Issues controller requests through getControllerConfiguration and keeps local lists in
 * dataManager under key 31 for SMS, 32 for SMP and 38 for virtual SMP. Every command method is
 * synchronized on this instance, so commands to one device run one at a time.
 */
public class Device implements Cloneable {

	CreateDataServiceCmd dcmd;
	public DataManager dataManager = new DataManager();
	public int objInterfaceIdCode = -1;
	final static int deleteRequestCodeV2 = 0x22;
	final static int deleteRequestCodeV3 = 0xa2;
	/**
	 * This is evaluated once, when the class is initialized, so a later change to isForNewFirmware
	 * does not change deleteCode. deleteSMP sends deleteCode.
	 */
	public static int deleteCode = isForNewFirmware ? deleteRequestCodeV3 :  deleteRequestCodeV2;	
//===============================================================
/**
 * Creates an SMS for the given source volume, reads it back and adds it to the local SMS list.
 */
	public synchronized SMS createAndGetSMSfromRemoteMe(long srcSmsVolUid, int smpRatio, 
			int srcBatHintType, int srcSmsRatio, int enableSAT, int enableMirror) throws AgentException, EIException{
		byte[] retByte = new byte[40];
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] cmdByte = dcmd.createSMS(evmUid, srcSmsVolUid, 0, smpRatio, srcBatHintType, srcSmsRatio, enableSAT, enableMirror);
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		// The raw reply carries a 16-byte header. chkStatus and every offset below work on the
		// reply with that header removed.
		byte[] strippedByte = Tool.shiftByte(retByte, 16);
		this.chkStatus(strippedByte);
		// A zero uid is treated as failure even when chkStatus passed. The exception carries the
		// 2-byte status at offset 2.
		long newSmsUid = Tool.getLong(strippedByte, 16, 8);
		if(newSmsUid == 0){
			throw new EIException(Tool.getInt(strippedByte, 2, 2), "Create SMS return id is zero");
		}
	
		byte[] retSmsByte = new byte[144];
		// The 16 bytes from offset 8, covering offsets 8 to 23 and so including the uid at 16, are
		// sent back as-is to read the new SMS.
		byte[] cmdSmsByte = dcmd.get_or_deleteObjById(evmUid, 17, 33, Tool.getByte(strippedByte, 8, 16));
		this.getControllerConfiguration(1, 2, cmdSmsByte, retSmsByte);
		this.chkStatus(Tool.shiftByte(retSmsByte, 16));
		// Attributes begin 24 bytes into the raw reply: the 16-byte header plus 8 more bytes. That
		// is offset 8 after stripping, the same offset initAllSMS uses.
		byte[] newSmsByte = Tool.shiftByte(retSmsByte, 24);
		SMS sms = new SMS(newSmsByte, this);
		// The SMS list is created on first use so later lookups under key 31 find it.
		ArrayList smsList = dataManager.getEIObjects(31);
		if(smsList == null){
			smsList = new ArrayList();
			dataManager.addData(31, smsList);
		}
		smsList.add(sms);
		return sms;
	}	
	
	public synchronized SMS createAndGetSMS(long srcSmsVolUid, int smpRatio, 
			int srcBatHintType, int srcSmsRatio, int enableSAT, int enableMirror) throws AgentException, EIException{
		byte[] retByte = new byte[40];
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		// This differs from createAndGetSMSfromRemoteMe only here: the hint sent is
		// getPartitionTag(smpRatio, srcBatHintType) instead of srcBatHintType itself.
		byte[] cmdByte = dcmd.createSMS(evmUid, srcSmsVolUid, 0, smpRatio, 
				this.getPartitionTag(smpRatio, srcBatHintType), srcSmsRatio, enableSAT, enableMirror);
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		byte[] strippedByte = Tool.shiftByte(retByte, 16);
		this.chkStatus(strippedByte);
		long newSmsUid = Tool.getLong(strippedByte, 16, 8);
		if(newSmsUid == 0){
			throw new EIException(Tool.getInt(strippedByte, 2, 2), "Create SMS return id is zero");
		}
	
		byte[] retSmsByte = new byte[144];
		byte[] cmdSmsByte = dcmd.get_or_deleteObjById(evmUid, 17, 33, Tool.getByte(strippedByte, 8, 16));
		this.getControllerConfiguration(1, 2, cmdSmsByte, retSmsByte);
		this.chkStatus(Tool.shiftByte(retSmsByte, 16));
		byte[] newSmsByte = Tool.shiftByte(retSmsByte, 24);
		SMS sms = new SMS(newSmsByte, this);
		ArrayList smsList = dataManager.getEIObjects(31);
		if(smsList == null){
			smsList = new ArrayList();
			dataManager.addData(31, smsList);
		}
		smsList.add(sms);
		return sms;
	}
	

	public synchronized SMS createAndGetSMS(long srcSmsVolUid, long partitionSheet, int smpRatio, 
			int enableSAT, int enableMirror) throws AgentException, EIException{
		byte[] retByte = new byte[40];
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		// partitionSheet is split into its low and high 32 bits. For example, 0x0000000500000003
		// is sent as 3 and then 5.
		byte[] cmdByte = dcmd.createSMS(evmUid, srcSmsVolUid, 0, (int)partitionSheet, (int)(partitionSheet >> 32), smpRatio, 
				enableSAT, enableMirror);
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		byte[] strippedByte = Tool.shiftByte(retByte, 16);
		this.chkStatus(strippedByte);
		long newSmsUid = Tool.getLong(strippedByte, 16, 8);
		if(newSmsUid == 0){
			throw new EIException(Tool.getInt(strippedByte, 2, 2), "Create SMS return id is zero");
		}
	
		byte[] retSmsByte = new byte[144];
		byte[] cmdSmsByte = dcmd.get_or_deleteObjById(evmUid, 17, 33, Tool.getByte(strippedByte, 8, 16));
		this.getControllerConfiguration(1, 2, cmdSmsByte, retSmsByte);
		this.chkStatus(Tool.shiftByte(retSmsByte, 16));
		byte[] newSmsByte = Tool.shiftByte(retSmsByte, 24);
		SMS sms = new SMS(newSmsByte, this);
		ArrayList smsList = dataManager.getEIObjects(31);
		if(smsList == null){
			smsList = new ArrayList();
			dataManager.addData(31, smsList);
		}
		smsList.add(sms);
		return sms;
	}
	
	public synchronized SMP createAndGetSMPForAsync(long srcSmsVolUid, long dstSmsVolUid, String[] attribute) 
			throws AgentException, EIException{
		SMP smp = this.createAndGetSMP(srcSmsVolUid, dstSmsVolUid); //return SMP
		
		// Polls every 500 ms with no time limit until the controller reports a create time other
		// than -1. An interrupt is printed and polling continues.
		while(smp.getCreateTime() == -1){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			smp.device.refreshEIObjectData(smp);
		}
		// attribute must hold at least five entries. Entries 0 to 4 go to virtualObjAttribute
		// indices 11, 18, 15, 19 and 16, and a null or empty entry leaves that attribute unset.
		if(attribute[0] != null && attribute[0].length() != 0){
			smp.setAttribute(dataServiceCode.virtualObjAttribute[11], attribute[0]);
		}
		if(attribute[1] != null && attribute[1].length() != 0){
			smp.setAttribute(dataServiceCode.virtualObjAttribute[18], attribute[1]);
		}
		if(attribute[2] != null && attribute[2].length() != 0){
			smp.setAttribute(dataServiceCode.virtualObjAttribute[15], attribute[2]);
		}
		if(attribute[3] != null && attribute[3].length() != 0){
			smp.setAttribute(dataServiceCode.virtualObjAttribute[19], attribute[3]);
		}
		if(attribute[4] != null && attribute[4].length() != 0){
			smp.setAttribute(dataServiceCode.virtualObjAttribute[16], attribute[4]);
		}
		
		return smp;
	}
	
	public synchronized SMP createAndGetSMP(long srcSmsVolUid, long dstSmsVolUid) throws AgentException, EIException{
		byte[] retByte = new byte[48];
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] cmdByte = dcmd.createSMP(evmUid, srcSmsVolUid, dstSmsVolUid);
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		byte[] strippedByte = Tool.shiftByte(retByte, 16);
		this.chkStatus(strippedByte);
		// The SMP reply is laid out like the SMS one but 8 bytes longer. The uid is at offset 24,
		// and the id block read back covers offsets 8 to 31.
		long newSmpUid = Tool.getLong(strippedByte, 24, 8);
		if(newSmpUid == 0){
			throw new EIException(Tool.getInt(strippedByte, 2, 2), "Create SMP return id is zero");
		}
	
		byte[] retSmpByte = new byte[96];
		byte[] cmdSmpByte = dcmd.get_or_deleteObjById(evmUid, 17, 34, Tool.getByte(strippedByte, 8, 24));
		this.getControllerConfiguration(1, 2, cmdSmpByte, retSmpByte);
		this.chkStatus(Tool.shiftByte(retSmpByte, 16));
		byte[] newSmpByte = Tool.shiftByte(retSmpByte, 24);
		SMP smp = new SMP(newSmpByte, this);
		ArrayList smpList = dataManager.getEIObjects(32);
		if(smpList == null){
			smpList = new ArrayList();
			dataManager.addData(32, smpList);
		}
		smpList.add(smp);
		return smp;
	}
	/**
	 * isNormal only selects the level-3 code, 2 or 18.
	 */
	public synchronized void startSyncSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid, boolean isNormal) throws AgentException, EIException{
		if(isNormal){
			this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 26, 2);
		}else{
			this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 26, 18);
		}
	}
	public synchronized void startSyncSplitExistingSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 3, 3);		
	}
	public synchronized void syncExistingSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 10, 2);
	}
	public synchronized void syncAndContinueExistingSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 14, 2);
	}
	public synchronized void startAsyncSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid, long smpRatio) 
			throws AgentException, EIException{
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] retByte = new byte[48];
		byte[] cmdByte = null;
		byte[] parameter = new byte[32];
		
		// The block holds six 4-byte words at offsets 0 to 20 and the 8-byte ratio at 24, filling
		// all 32 bytes. The three async methods differ only in the word at offset 4: 27, 11 or 15.
		Tool.setValue(parameter, 7, 0, 4); //EI_DS_SYNC_CMD
		Tool.setValue(parameter, 27, 4, 4); //cmdTGL2KeyASYNC SYNC = 27;
		Tool.setValue(parameter, 3, 8, 4); //STATE forward
		Tool.setValue(parameter, 32, 12, 4); //threashold 32
		Tool.setValue(parameter, 0, 16, 4); //fastestTime represent default 0
		Tool.setValue(parameter, 8, 20, 4); //EI_DS_LG_SYNC_CMD_ASYNCSYNC
		Tool.setValue(parameter, smpRatio, 24, 8); //smp ratio
		
		cmdByte = dcmd.setObjParams(evmUid, 34, srcSmsVolUid, -1, dstSmsVolUid, smpUid, parameter);

		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
	}	
	public synchronized void asyncExistingSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid, long smpRatio) 
			throws AgentException, EIException{
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] retByte = new byte[48];
		byte[] cmdByte = null;
		byte[] parameter = new byte[32];
		
		Tool.setValue(parameter, 7, 0, 4); //EI_DS_SYNC_CMD
		Tool.setValue(parameter, 11, 4, 4); //cmdTGL2KeyASYNCANDSPLIT SMP = 11;
		Tool.setValue(parameter, 3, 8, 4); //STATE forward
		Tool.setValue(parameter, 32, 12, 4); //threashold 32
		Tool.setValue(parameter, 0, 16, 4); //fastestTime represent default 0
		Tool.setValue(parameter, 8, 20, 4); //EI_DS_LG_SYNC_CMD_ASYNCSYNC
		Tool.setValue(parameter, smpRatio, 24, 8); //smp ratio
		
		cmdByte = dcmd.setObjParams(evmUid, 34, srcSmsVolUid, -1, dstSmsVolUid, smpUid, parameter);

		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
	}
	public synchronized void asyncAndContinueExistingSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid, long smpRatio) 
			throws AgentException, EIException{
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] retByte = new byte[48];
		byte[] cmdByte = null;
		byte[] parameter = new byte[32];
		
		Tool.setValue(parameter, 7, 0, 4); //EI_DS_SYNC_CMD
		Tool.setValue(parameter, 15, 4, 4); //cmdTGL2KeyASYNCANDSPLIT & CONTINUE SMP
		Tool.setValue(parameter, 3, 8, 4); //STATE forward
		Tool.setValue(parameter, 32, 12, 4); //threashold 32
		Tool.setValue(parameter, 0, 16, 4); //fastestTime represent default 0
		Tool.setValue(parameter, 8, 20, 4); //best
		Tool.setValue(parameter, smpRatio, 24, 8); //smp ratio
		
		cmdByte = dcmd.setObjParams(evmUid, 34, srcSmsVolUid, -1, dstSmsVolUid, smpUid, parameter);
		
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
	}
	
	public synchronized void switchSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid, long targetSmsVolUid) 
			throws AgentException, EIException{
		
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] retByte = new byte[48];
		byte[] cmdByte = null;
		// This block holds three 4-byte words and then the 8-byte target at offset 12, 20 bytes in
		// all.
		byte[] parameter = new byte[20];
		
		Tool.setValue(parameter, 2, 0, 4); //EI_DS_SYNC_CMD
		Tool.setValue(parameter, 0, 4, 4); //state
		Tool.setValue(parameter, 8, 8, 4); //best
		Tool.setValue(parameter, targetSmsVolUid, 12, 8); // target SMS value or speed value
		
		cmdByte = dcmd.setObjParams(evmUid, 34, srcSmsVolUid, -1, dstSmsVolUid, smpUid, parameter);

		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
	}
	
	public synchronized void startCopySMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 27, 11);
	}
	
	public synchronized void startMirrorThenSplitSMP(long srcSmsVolUid, long dstSmsVolUId, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUId, smpUid, 7, 27, 3);
	}
	
	public synchronized void startMirrorThenSplitSMP(long srcSmsVolUid, long dstSmsVolUId, long smpUid, boolean isNormal) 
			throws AgentException, EIException{
		if(isNormal){
			this.executeSMPCmd(srcSmsVolUid, dstSmsVolUId, smpUid, 7, 27, 3);
		}else{
			this.executeSMPCmd(srcSmsVolUid, dstSmsVolUId, smpUid, 7, 27, 19);			
		}
	}
	
	public synchronized void splitOffSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 1, 1);
	}	

	public synchronized void pauseSyncSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 4, 4);
	}
	
	public synchronized void continueSyncSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) 
			throws AgentException, EIException{
		this.executeSMPCmd(srcSmsVolUid, dstSmsVolUid, smpUid, 7, 4, 0);
	}
	
	/**
	 * Shared path for the level-coded SMP commands. All callers shown pass 7 as cmdKey.
	 */
	private synchronized void executeSMPCmd(long srcSmsVolUid, long dstSmsVolUid, long smpUid, int cmdKey, int level2, int level3) 
			throws AgentException, EIException{
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] retByte = new byte[48];
		byte[] cmdByte = dcmd.setObjParameter(evmUid, 34, srcSmsVolUid, -1, 
				dstSmsVolUid, smpUid, cmdKey, level2, level3);

		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
	}
	
	private synchronized void executeSMPCmd(long smpUid, int level1, int level2) 
			throws AgentException, EIException{
		byte[] evmUid = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] retByte = new byte[48];
		byte[] cmdByte = dcmd.setExecuteSMP(evmUid, smpUid, level1, level2);

		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));	
	}

	/**
	 * Deletes the SMS, its async BAT and BAS objects, and removes it from the local SMS list.
	 */
	public synchronized void deleteSMS(long srcSmsVolUid, long deleteSmsUid) throws AgentException, EIException{
		byte[] retByte = new byte[40];
		byte[] evmUid = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] cmdByte = this.dcmd.get_or_delObj(evmUid, deleteRequestCodeV2, 33, srcSmsVolUid, -1, deleteSmsUid, -1);
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
		
		// The local SMS is looked up only after the controller accepted the delete. Its affiliated
		// media id finds the async BAS objects tied to it.
		SMS localSMS = this.getSMSObject(deleteSmsUid);
		
		BAS basByBATUid = this.getBASForAsyncByBATUid(localSMS.getAffLogicalMediaId());
		BAS basSI = this.getBASForAsyncTakeSI(localSMS.getAffLogicalMediaId());
		
		// BATs are deleted before the BAS they belong to, and both before
		// delAllBasBatForAsyncBySMS and before the local list is updated.
		ArrayList<BAT> batList = new ArrayList<BAT>();
		ArrayList<BAS> basList = new ArrayList<BAS>();
		if(basByBATUid != null){
			batList.addAll(basByBATUid.getBelongBAT());
			basList.add(basByBATUid);
		}
		if(basSI != null){
			batList.addAll(basSI.getBelongBAT());
			basList.add(basSI);
		}
		
		// A BAT delete failing with status 1 is retried every 250 ms with no limit. Any other
		// status is logged, and the BAT is then polled as if deleted.
		for(BAT bat : batList){
			boolean needRetry;
			do{
				needRetry = false;
				try {
					bat.delMe();
				} catch (EIException e) {
					e.printStackTrace();
					// status 1: retry the delete after a short wait
					if(e.status == 1){
						needRetry = true;
						try {
							Thread.sleep(250);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}else{
						Tool.printDebugMsg(e);
					}
				}
			}while(needRetry);
			// poll until the BAT leaves status 3
			do{
				// Any exception during refresh or sleep ends polling for this BAT only.
				try {
					bat.device.refreshEIObjectData(bat);
					Thread.sleep(250);
				} catch (Exception e) {
					break;
				}
			}while(bat.getStatus() == 3);
		}
		
		// An exception from a BAS delete propagates, so the remaining BAS objects and the local
		// list are left untouched.
		for(BAS bas : basList){
			bas.delMe();
		}

		this.delAllBasBatForAsyncBySMS(localSMS);		

		ArrayList smsList = dataManager.getEIObjects(31);
		
		if(smsList != null){
			// Only the first entry with a matching uid is removed.
			for(Iterator it = smsList.iterator(); it.hasNext();){
				SMS sms = (SMS)it.next();
				if(sms.getSMSUid() == deleteSmsUid){
					it.remove();
					break;
				}
			}
		}
	}	
	
	public synchronized void deleteSMP(long srcSmsVolUid, long dstSmsVolUid, long smpUid) throws AgentException, EIException{
		byte[] retByte = new byte[56];
		byte[] evmUid = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] cmdByte = this.dcmd.get_or_delObj(evmUid, deleteCode, 34, srcSmsVolUid, -1, dstSmsVolUid, smpUid);
		this.getControllerConfiguration(1, 2, cmdByte, retByte);
		this.chkStatus(Tool.shiftByte(retByte, 16));
		ArrayList smpList = dataManager.getEIObjects(32);
		// Without a local SMP list there is nothing to update once the controller delete
		// succeeded.
		if(smpList == null)
			return;
		for(Iterator it = smpList.iterator(); it.hasNext();){
			SMP smp = (SMP)it.next();
			if(smp.getSMPUid() == smpUid){
				it.remove();
				break;
			}
		}
	}
	
	
	private synchronized void initAllSMS(long srcSmsVolUid) throws AgentException, EIException{
		ArrayList smsList = dataManager.getEIObjects(31);	
		SMS sms = null;
		int retStatEnd = 0;
		long currentSmsUid = 0;
		byte[] retByte = new byte[144];
		byte[] cmdByte = null;
		byte[] evmUid = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		// Results are read one object per request. Each request passes the last uid seen, starting
		// from 0. The end flag at offset 6 is read before chkStatus, and a value of 1 ends the
		// loop without adding an object.
		while(retStatEnd == 0){
			cmdByte = this.dcmd.get_or_delObj(evmUid, 1, 
					33, srcSmsVolUid, -1, currentSmsUid, -1);
			this.getControllerConfiguration(1, 2, cmdByte, retByte);
			
			byte[] strippedByte = Tool.shiftByte(retByte, 16);

			retStatEnd = Tool.getInt(strippedByte, 6, 2);
			this.chkStatus(strippedByte);
			if(retStatEnd != 1){
				byte[] smsAttrByte = Tool.shiftByte(strippedByte, 8);
				sms = new SMS(smsAttrByte, this);
				// The SMS list under key 31 must already exist. Objects are appended without
				// checking for duplicates.
				smsList.add(sms);
				currentSmsUid = sms.getSMSUid();
			}
		};
	}
	
	public synchronized void refreshSMPs(long srcSmsUid) throws AgentException, EIException{
		ArrayList smpList = dataManager.getEIObjects(32);
		ArrayList virSmpList = this.dataManager.getEIObjects(38);
		
		// Cached SMPs of this source are dropped and the rest kept, then this source is re-read.
		// Filtering in place keeps the same list object that other holders of it already see.
		if(smpList == null){
			smpList = new ArrayList();
			dataManager.addData(32, smpList);
		}else{
			ArrayList backList = (ArrayList)smpList.clone();
			smpList.clear();
			for(Object obj : backList){
				SMP smp = (SMP)obj;
				if(smp.getSrcSMSUid() != srcSmsUid)
					smpList.add(smp);
			}
		}
		
		if(virSmpList == null){
			virSmpList = new ArrayList();
			dataManager.addData(38, virSmpList);
		}else{
			// The virtual list keeps only virtual SMPs of other sources.
			ArrayList backList = (ArrayList)virSmpList.clone();
			virSmpList.clear();
			for(Object obj : backList){
				SMP smp = (SMP)obj;
				if(smp.getSrcSMSUid() != srcSmsUid && smp.isVirtualSMP())
					virSmpList.add(smp);
			}
		}
		
		int retStatEnd = 0;
		long currentSmpUid = 0;
		byte[] retByte = new byte[96];
		byte[] cmdByte = null;
		byte[] evmUid = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		
		// Same paging as initAllSMS: the source SMS uid selects the SMPs, and the last SMP uid is
		// the cursor.
		while(retStatEnd == 0){
			cmdByte = this.dcmd.get_or_delObj(evmUid, 1, 
					34, 0, -1, srcSmsUid, currentSmpUid);
			this.getControllerConfiguration(1, 2, cmdByte, retByte);
			byte[] strippedByte = Tool.shiftByte(retByte, 16);
			retStatEnd = Tool.getInt(strippedByte, 6, 2);
			this.chkStatus(strippedByte);
			if(retStatEnd != 1){
				byte[] smpAttrByte = Tool.shiftByte(strippedByte, 8);
				SMP smp = new SMP(smpAttrByte, this);
				currentSmpUid = smp.getSMPUid();
				smpList.add(smp);
				if(smp.isVirtualSMP()){
					virSmpList.add(smp);
				}
			}
		};
	}
	
	private synchronized void initAllSMP() throws AgentException, EIException{
		ArrayList smpList = dataManager.getEIObjects(32);
		ArrayList virSmpList = this.dataManager.getEIObjects(38);
		// A copy is scanned so that removing SMS entries does not alter the stored list under key
		// 31, which must not be null.
		ArrayList backSmsList = (ArrayList)this.
				dataManager.getEIObjects(31).clone();		
		
		// Keyed by id string, so an SMP reached from more than one scan is stored once.
		HashMap<String, SMP> smpTable = new HashMap<String, SMP>();
		HashMap<String, SMP> virSmpTable = new HashMap<String, SMP>();
		
		int retStatEnd = 0;
		long currentSmpUid = 0;
		SMP smp = null;
		byte[] retByte = new byte[96];
		byte[] cmdByte = null;
		byte[] smpAttrByte = null;
		byte[] evmUid = this.dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		SMS sms = null;
		while(backSmsList.size() > 0){
			retStatEnd = 0;
			currentSmpUid = 0;
			sms = (SMS)backSmsList.remove(0);
			while(retStatEnd == 0){
				cmdByte = this.dcmd.get_or_delObj(evmUid, 1, 
						34, 0, -1, sms.getSMSUid(), currentSmpUid);
				this.getControllerConfiguration(1, 2, cmdByte, retByte);
				byte[] strippedByte = Tool.shiftByte(retByte, 16);
				retStatEnd = Tool.getInt(strippedByte, 6, 2);
				this.chkStatus(strippedByte);
				if(retStatEnd != 1){
					smpAttrByte = Tool.shiftByte(strippedByte, 8);
					smp = new SMP(smpAttrByte, this);
					smpTable.put(smp.getSMPIdString(), smp);
					if(smp.isVirtualSMP()){
						virSmpTable.put(smp.getSMPIdString(), smp);
					}
					currentSmpUid = smp.getSMPUid();
					// An SMP whose destination is the SMS being scanned ends that SMS's scan, and
					// later pages for it are not read.
					if(smp.getDstSMSUid() == sms.getSMSUid()){
						break;
					}
					// the destination SMS of this SMP needs no separate scan
					for(Iterator it = backSmsList.iterator(); it.hasNext();){
						if(((SMS)it.next()).getSMSUid() == smp.getDstSMSUid()){
							it.remove();;
							break;
						}
					}
				}
			};			
		}
		// The results are appended to whatever the lists already hold, in HashMap order, which is
		// unspecified.
		smpList.addAll(smpTable.values());
		virSmpList.addAll(virSmpTable.values());
	}
}
