/*
 * Wraps one device-side BAT object and runs its snapshot operations while showing progress in the
 * main frame's freeze dialog. The constructors poll the BAT until its status leaves 1, then
 * register the wrapper in the owning DummyDevice's BATs map. Later operations find related objects
 * through that device: the owning BAS by matching BAS id strings, and SMS, SMP and channel data
 * through the device's maps and lookups. rollback, duringMultiDelMe and setAct each combine device
 * calls, polling and dialog updates. For a batch delete, duringMultiDelMe runs for each BAT, and
 * endMultiDelMe runs once afterwards to refresh the BAT table and hide the dialog.
 */
package veltevan;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import tool.Tool;

public class DummyBAT {
	/**
	 * Owning device: every lookup here goes through its maps (BATs, BASs, SMSs, SMPs, HCs), and
	 * its mainFrame supplies the freeze dialog, message boxes and property texts.
	 */
	DummyDevice dummyDevice;
	/**
	 * When true, update() returns this without asking the device to refresh the BAT.
	 */
	boolean dummyMode;
	
	public BAT realBAT;
	/**
	 * Set to true only at the end of duringMultiDelMe, after the device delete call and the
	 * polling.
	 */
	public boolean deleting=false;
	
	/**
	 * Result codes of getCodeOfCanDoOp; some of its branches return the same values as literals
	 * (1, 2, 6, 0xff).
	 */
	public static final int CODE_ALLOW = 1;
	public static final int CODE_MAPPED = 2;
	public static final int CODE_ACTIVATED = 3;
	public static final int CODE_REACH_MAX_BAT_CNT = 4;
	public static final int CODE_ROLLBACK_IN_PROGRESS = 6;
	public static final int CODE_ROLLBACK_TARGET_MAPPED = 7;
	public static final int CODE_ROLLBACK_BATS_UNMAP=8;
	public static final int CODE_ROLLBACK_BAS_SRC_SMS=9;
	public static final int CODE_ROLLBACK_BAS_TARGET_SMS=16;
	public static final int CODE_SMP_SYSTEM_LIMIT = 17;
	public static final int CODE_DENY = 0xFF;
	
	/**
	 * Has the real device create a BAT for the BAS uid and filter id, then wraps it with the
	 * two-argument constructor, which waits for it and registers it in the device's BATs map.
	 */
	public static DummyBAT create(long encloseuid,long basuid, long filterid,DummyDevice identity) throws AgentException, EIException{
		DummyBAT obj = new DummyBAT(identity,identity.realDevice.createAndGetBAT(basuid, filterid));
		return obj;
	}
	
	/**
	 * creating bat
	 * 
	 * @param identity
	 * @param realBAT
	 * @param showProgress true to show the creation progress in the freeze dialog
	 * @throws AgentException
	 * @throws EIException
	 */
	public DummyBAT(DummyDevice identity, BAT realBAT,boolean showProgress) throws AgentException, EIException
	{
		// Same flow as the two-argument constructor, except that dialog updates happen only when
		// showProgress is true.
		this.dummyDevice=identity;
		this.dummyMode= dummyMode;
		this.realBAT= realBAT;
		int percentage = 0;
		// let pop up freeze frame when bat doesn't finish creating
		while(this.realBAT.getStatus() == 1)
		{
			// Each round reads the percentage, waits 500 ms and refreshes realBAT from its device;
			// the loop has no time limit and ends only when the status changes from 1.
			percentage = this.realBAT.getCompletePercentage();
			if(showProgress)
				identity.mainFrame.m_freezeDlg.setMsg(identity.mainFrame.getProperty("operateSnapShot_creatingBAT")+" ("+percentage+"%)");
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println("polling bat creation ...");
			this.realBAT.device.refreshEIObjectData(realBAT);
		}
		// Shows the last percentage read once more; if the BAT was not in status 1 on entry,
		// percentage stays 0 and nothing is shown.
		if(percentage!=0 && showProgress)
			identity.mainFrame.m_freezeDlg.setMsg(identity.mainFrame.getProperty("operateSnapShot_creatingBAT")+" ("+percentage+"%)");
		 
		// Keyed by the lowercase hex uid, e.g. uid 255 gives "ff"; a wrapper built for the same
		// uid replaces the earlier entry.
		this.dummyDevice.BATs.put(Long.toHexString(realBAT.getBATUid()), this);
	}
	
	/**
	 * create bat
	 * 
	 * @param identity
	 * @param realBAT
	 * @throws AgentException
	 * @throws EIException
	 */
	public DummyBAT(DummyDevice identity, BAT realBAT) throws AgentException, EIException
	{
		this.dummyDevice=identity;
		this.dummyMode= dummyMode;
		this.realBAT= realBAT;
		int percentage = 0;
		// let pop up freeze frame when bat doesn't finish creating
		while(this.realBAT.getStatus() == 1)
		{
			// Unlike the three-argument constructor, this one always writes the percentage to the
			// freeze dialog.
			percentage = this.realBAT.getCompletePercentage();
			identity.mainFrame.m_freezeDlg.setMsg(identity.mainFrame.getProperty("operateSnapShot_creatingBAT")+" ("+percentage+"%)");
			System.out.println("creating "+percentage);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println("polling bat creation ...");
			this.realBAT.device.refreshEIObjectData(realBAT);
		}
		if(percentage!=0)
			identity.mainFrame.m_freezeDlg.setMsg(identity.mainFrame.getProperty("operateSnapShot_creatingBAT")+" ("+percentage+"%)");
		 
		this.dummyDevice.BATs.put(Long.toHexString(realBAT.getBATUid()), this);
	}

	/**
	 * update the status of BAT
	 * 
	 * @return a updated DummyBAT
	 * @throws AgentException
	 * @throws EIException
	 */
	public DummyBAT update() throws AgentException, EIException{
		if (dummyMode)	
			return this;
		
		// Refreshes the wrapped BAT in place and returns this wrapper, not a new one.
		this.realBAT.device.refreshEIObjectData(this.realBAT);
		return this;
	}
	
	/**
	 * Rollback 
	 * 1) Delete the SMPs and SMSs of the BATs
	 * 2) Delete all the BATs under the BAS that bat belongs to 
	 * 3) Create the SMSs of the BAS and of the BAT if necessary
	 * 4) Create and start a SMP between them
	 * 
	 * @throws AgentException
	 * @throws EIException
	 * @throws SnapshotException
	 * @throws IOException
	 * @throws Exception
	 */
	public void rollback() throws AgentException, EIException, SnapshotException, IOException, Exception{
		DummySMP	dummysmp = null;
		DummySMS	dummysms = null;
		DummySMS	batsms = null;
		int percentage;
		//step 1 Delete SMP of BAT
		delVolPair();
		try{
			//step 2 delete all the BATs under SAS
			percentage=this.dummyDevice.realDevice.deleteAllBATs(realBAT.getSASUid(), realBAT.getBASUid(), realBAT.getBATUid());
			//wait until BAT disappear
			this.dummyDevice.realDevice.refreshEIObjectData(realBAT);
			this.dummyDevice.mainFrame.m_freezeDlg.setMsg(this.dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBAT")+" ("+percentage+"%)");
			// Polls every 500 ms while the status stays 3; the dialog is updated only for a BAT
			// that is active or has a positive activation time.
			while(realBAT.getStatus() == 3)
			{
				percentage=realBAT.getCompletePercentage();
				if(realBAT.isActive() || realBAT.getActActualTime()>0)
				{
					this.dummyDevice.mainFrame.m_freezeDlg.setMsg(this.dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBAT")+" ("+percentage+"%)");
				}
				Thread.sleep(500);
				this.dummyDevice.realDevice.refreshEIObjectData(realBAT);
			}
			// Shows "100%" only if some non-zero percentage was read.
			if(percentage!=0)
				this.dummyDevice.mainFrame.m_freezeDlg.setMsg(this.dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBAT")+" (100%)");
		}catch ( AgentException ae ) {
			ae.printStackTrace();
			Tool.printDebugMsg(ae);
			throw ae;
		}catch ( EIException eie ) {
			eie.printStackTrace();
			Tool.printDebugMsg(eie);
			throw eie;
		}
			
		//step 3 refresh the BAT table of the owner BAS
		this.dummyDevice.mainFrame.snapshotMaintainPane.initBATTableModel(this.getOwnBAS().update());
		
		//step 4.1 get self BAS and its own SMS
		if ( ( dummysms = this.dummyDevice.getSMS( this.getOwnBAS().realBAS.getLdLvId(), this.getOwnBAS().realBAS.getPartitionIndex() ) ) == null ){
			try {
				dummysms=DummySMS.create(this.realBAT.getSASUid(),
					this.getOwnBAS().realBAS.getLdLvId(), this.getOwnBAS().realBAS.getPartitionIndex(), 0, 0, 0, this.dummyDevice);
			} catch (Exception ae) {
				ae.printStackTrace();
				Tool.printDebugMsg(ae);
			}
		}
		//step 4.2 create SMS
		if ((batsms = this.dummyDevice.getSMSByBATUid( this.realBAT.getBATUid() ) ) == null ){
			try {
				batsms=DummySMS.create(this.realBAT.getSASUid(), this.realBAT.getBATUid(), 0, 0, 0, this.dummyDevice);
			} catch (Exception ae) {
				ae.printStackTrace();
				Tool.printDebugMsg(ae);
			}
		}
		
		//step 4 create smp
		dummysmp=DummySMP.create(batsms,dummysms,this.dummyDevice);
		// The name suffix is the mirror-pair table's current row count, e.g. 3 rows gives
		// "<SplitMirror_RollbackName> 3"; a naming failure is logged and does not stop the
		// rollback.
		int snapShotCount = this.dummyDevice.mainFrame.volumeCopyMirrorPane.getJTableMirrorPair().getRowCount();
		try{
			dummysmp.realSMP.setName( dataServiceCode.preDefinedObjAttribute[0],
						this.dummyDevice.mainFrame.getProperty("SplitMirror_RollbackName")+" "+ String.valueOf(snapShotCount));
		}catch(Exception e ){
			Tool.printDebugMsg(e );
			e.printStackTrace();
		}		
		// The dialog is hidden before the copy starts, so the copy runs without freeze-dialog
		// progress.
		this.dummyDevice.mainFrame.m_freezeDlg.setVisible( false);
		//start SMP
		dummysmp.startCopy();
	}
	
	/*
	 * delete the SMS of every BAT, together with its SMP and target SMS when the SMP sync is complete
	 */
	private void delVolPair(){
		// Visits every BAT on the device, not only this one. A found SMS is always deleted, while
		// its SMP and destination SMS are deleted only when the SMP reports sync complete. The
		// first exception ends the loop, so later BATs are left unchanged.
		DummySMS	dummysms;
		DummySMS	destsms;
		DummySMP	dummysmp;
		
		try{	
			for(DummyBAT rdummy : (Collection<DummyBAT>) this.dummyDevice.BATs.values()) {
				if (  ( dummysms = this.dummyDevice.getSMSByBATUid( rdummy.realBAT.getBATUid() ) ) != null ){
					if (  ( dummysmp = dummysms.getSMP()) != null && dummysmp.realSMP.syncComplete() ){
						dummysmp.delMe(false);
						if ( (destsms=dummysmp.getDestSMS()) != null ){
							destsms.delMe();
							// Removes the deleted SMS from the device map under the same hex-uid
							// key form used for BATs.
							this.dummyDevice.SMSs.remove(Long.toHexString(destsms.realSMS.getSMSUid()));	
						}
					}
					dummysms.delMe();
					this.dummyDevice.SMSs.remove(Long.toHexString(dummysms.realSMS.getSMSUid()));
				}
			}
		}catch ( Exception ae ) {
			ae.printStackTrace();
			Tool.printDebugMsg(ae);
		}

	}
		
	/**
	 * 
	 * @param bRetry boolean : true : retry while the BAT is busy and ignore other deletion errors
	 * @param bShowProgress boolean : true : show the deleting progress in the freeze dialog
	 * @throws AgentException
	 * @throws EIException
	 */
	public void duringMultiDelMe(boolean bRetry,boolean bShowProgress)throws AgentException, EIException
	{

		// The percentage starts at 0, so the first dialog message shows "(0%)".
		int percentage=0;
		this.delVolPair();
		
		if (bShowProgress)
			this.dummyDevice.mainFrame.m_freezeDlg.setMsg(this.dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBATWithID").replaceAll("#SIID#",realBAT.getBATIdString())+" ("+percentage+"%)");
		boolean rt;
		// With bRetry, an EIException with status 1 waits 1500 ms and tries again with no retry
		// limit, and any other status is ignored; without bRetry, every EIException is rethrown.
		do
		{
			rt=false;
			try
			{
				this.realBAT.delMe();
			}
			catch(EIException e)
			{
				if(bRetry && e.status==1)
				{
					rt=true;
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				else if(!bRetry)
					throw e;
			}
		}while(rt);
		// Polling errors, including interruption, are only logged, and deleting is still set to
		// true.
		try {
			this.realBAT.device.refreshEIObjectData( this.realBAT );
			while(this.realBAT.getStatus() == 3)
			{
				percentage=this.realBAT.getCompletePercentage();
				
				// As in rollback, the percentage is shown only for a BAT that is active or has a
				// positive activation time, and only when bShowProgress is true.
				if((this.realBAT.isActive() || this.realBAT.getActActualTime()>0) && bShowProgress)		
					this.dummyDevice.mainFrame.m_freezeDlg.setMsg(this.dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBATWithID").replaceAll("#SIID#",realBAT.getBATIdString())+" ("+percentage+"%)");
				Thread.sleep(500);
				System.out.println("polling bat deletion ...");
				this.realBAT.device.refreshEIObjectData( this.realBAT );
			}
			if(percentage!=0 && bShowProgress)
				this.dummyDevice.mainFrame.m_freezeDlg.setMsg(this.dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBATWithID").replaceAll("#SIID#",realBAT.getBATIdString())+" (100%)");
		} catch (Exception ex)   {
			Tool.printDebugMsg("", ex);
		}
		deleting=true;
	}
	
	/**
	 * end multi deletion
	 * 
	 *
	 */
	public void endMultiDelMe()
	{
		// A refresh failure is printed, but the dialog is hidden regardless, so the batch always
		// ends with the dialog closed.
		try {				
			this.dummyDevice.mainFrame.snapshotMaintainPane.initBATTableModel(getOwnBAS().update());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		this.dummyDevice.mainFrame.m_freezeDlg.setVisible( false );
		
	}
	
	/**
	 * get the string representation of itself
	 * 
	 * @return the string representation
	 */
	public String toString(){
		// Uppercase hex uid, e.g. uid 0xab gives "BAT: AB".
		return "BAT: "+Long.toString(this.realBAT.getBATUid(), 16).toUpperCase();
	}
	
	/**
	 * set bat status to ACTIVATED
	 * 
	 * @param purgeId purge policy id
	 * @return activated time
	 * @throws AgentException
	 * @throws EIException
	 */
	public long act(int purgeId) throws AgentException, EIException
	{
		// Activates the owning BAS through setBASActive with its SAS and BAS uids, 0 and purgeId,
		// and returns the device's result. Unlike setAct, it does no lock, unlock, count check or
		// purge setup.
		long activatedTime=-1;
		
		System.out.println("Take a snapshot of source volume...");
		this.dummyDevice.mainFrame.m_freezeDlg.setMsg(this.dummyDevice.mainFrame.getProperty("SplitMirror_Msg_TakeSnapshotSV"));
		activatedTime =this.dummyDevice.realDevice.setBASActive(this.getOwnBAS().realBAS.getSASUid(),this.getOwnBAS().realBAS.getBASUid(),0,purgeId);
		
		return activatedTime;
	}
	
	/**
	 * flush host io
	 * 
	 * @return a cookie to manipulate subsequent commands
	 * @throws AgentException
	 * @throws SnapshotException
	 * @throws IOException
	 */
	public byte[] lock() throws AgentException, SnapshotException, IOException 
	{	
		// The BAS's host LUN is locked with argument 1; the returned cookie must later be passed
		// to unlock().
		DummyBAS ownBAS=this.getOwnBAS();
		
		Agent agent = this.dummyDevice.realDevice.getAgent();
		SnapshotCmd snapshotCmd = new SnapshotCmd(agent); 
		
		BAS bas = ownBAS.realBAS;
				
		System.out.println("Flush source volume....");
		this.dummyDevice.mainFrame.m_freezeDlg.setMsg(this.dummyDevice.mainFrame.getProperty("SplitMirror_Msg_FlushSV")); 
		byte [] cookie = snapshotCmd.lockHostLunByBAS(bas, 1);
		
		return cookie;		
	}
		
	/**
	 * remove host io flush
	 * 
	 * @param cookie the cookie returned by lock()
	 * @throws AgentException
	 * @throws SnapshotException
	 * @throws IOException
	 */
	public void unlock(byte[] cookie) throws AgentException, SnapshotException, IOException
	{
		Agent agent = this.dummyDevice.realDevice.getAgent();
		SnapshotCmd snapshotCmd = new SnapshotCmd(agent); 
		
		System.out.println("Unlock volume ...");
		// Unlocks the owning BAS's host LUN with the cookie that lock() returned.
		snapshotCmd.unLockHostLunByBAS(this.getOwnBAS().realBAS, cookie);
	}
	
	/*
	 * 1.Flush write I/O
	 * 2.Set BAT activate
	 * 3.Unflush write I/O 
	 */
	/**
	 * activate BAT
	 * 
	 * @return image activated time
	 * @throws AgentException
	 * @throws EIException
	 */
	public long setAct() throws AgentException, EIException
	{
		// Returns -1 whenever it shows an error or warning dialog; otherwise it returns the time
		// from setBASActive.
		long activeTime=-1;
		DummyBAS ownBAS=this.getOwnBAS();
		
		// When the device reports no activatable BAT left, a warning is shown and nothing is sent
		// to the device.
		if(this.dummyDevice.getAvailableActivatedBATCnt()==0)
		{
			this.dummyDevice.mainFrame.msg.showMessageDialog(
	        		this.dummyDevice.mainFrame.getProperty("configSnapshot_takeSnapshotFailed"),
	        		this.dummyDevice.mainFrame.getProperty("MessageTitleWarning"), JOptionPane.ERROR_MESSAGE);	
			return -1;
		}
		else
		{
		
			try{
				int purgeId=0;		
				try{
					// Same purge setup as ownBASSetPurge, but a failure here is only logged and
					// purgeId stays 0.
					if(this.dummyDevice.getProductLevel()==2)
					{
						if(dummyDevice.realDevice.getBackupSchedule(ownBAS.realBAS).size()==0)
						{
							BackupSchedule bs = BackupSchedule.createEmpty();							
							bs.setPruneOnly( 4233600, 0 );
							ownBAS.realBAS.backups.clear();
							ownBAS.realBAS.backups.add(bs);
							System.out.println("Set purge policy ...");
							dummyDevice.realDevice.setBackupSchedule(ownBAS.realBAS);
						}
						// Uses the uid of the first schedule returned for the BAS.
						purgeId=((BackupSchedule)dummyDevice.realDevice.getBackupSchedule(ownBAS.realBAS).get(0)).uid;
					}
					}catch(Exception ex){
						Tool.printDebugMsg("can't get purgeId!!! "+ex.toString());
						System.out.println("can't get purgeId!!!");
						ex.printStackTrace();
					}
				
					// When the agent is not inband, the BAS is activated directly with no host LUN
					// lock.
					if(!this.dummyDevice.realDevice.getAgent().inband){
						this.dummyDevice.mainFrame.m_freezeDlg.setMsg("Take a snapshot of source volume...");
						return this.dummyDevice.realDevice.setBASActive(this.getOwnBAS().realBAS.getSASUid(),this.getOwnBAS().realBAS.getBASUid(),0,purgeId);
					}else{
						Agent agent = dummyDevice.realDevice.getAgent();
						SnapshotCmd snapshotCmd = new SnapshotCmd(agent); 
						
						BAS bas = ownBAS.realBAS;
						
						byte [] cookie = null;
						// Inband order: lock the host LUN, activate, then unlock in the finally
						// block.
						try{
							System.out.println("Flush source volume....");
							this.dummyDevice.mainFrame.m_freezeDlg.setMsg("Flush source volume...");
							cookie = snapshotCmd.lockHostLunByBAS(bas, 1);
							
							System.out.println("Take a snapshot of source volume....");
							System.out.println("Set image activate");
							this.dummyDevice.mainFrame.m_freezeDlg.setMsg("Take a snapshot of source volume...");
							try{
								activeTime=this.dummyDevice.realDevice.setBASActive(bas.getSASUid(),bas.getBASUid(),0,purgeId);
							}finally{
								// The unlock runs even if setBASActive throws, so the LUN does not
								// stay locked.
								if(cookie != null){
									System.out.println("Unlock volume ...");
									snapshotCmd.unLockHostLunByBAS(bas, cookie);
								}
							}
							return activeTime;
						}catch(IOException iox){
							iox.printStackTrace();
							this.dummyDevice.mainFrame.m_freezeDlg.setMsg("Take a snapshot of source volume...");
							activeTime=this.dummyDevice.realDevice.setBASActive(bas.getSASUid(),bas.getBASUid(),0,purgeId);
							if(cookie != null){
								System.out.println("Unlock volume ...");
								snapshotCmd.unLockHostLunByBAS(bas, cookie);
							}
							return activeTime;
						}catch(SnapshotException ex1){
							// Each of these four statuses shows its own message key and returns
							// -1; any other status returns activeTime, which is -1 unless
							// activation already set it.
							if(ex1.status==0xFFFE)
							{
								this.dummyDevice.mainFrame.msg.showMessageDialog(
						        		this.dummyDevice.mainFrame.getProperty("configSnapshot_filterError"),
						        		this.dummyDevice.mainFrame.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);	
								return -1;
							}
							else if(ex1.status==0xFFFD)
							{
								this.dummyDevice.mainFrame.msg.showMessageDialog(
						        		this.dummyDevice.mainFrame.getProperty("configSnapshot_flushFail"),
						        		this.dummyDevice.mainFrame.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);	
								return -1;
							}
							else if(ex1.status==0xFFFC)
							{
								this.dummyDevice.mainFrame.msg.showMessageDialog(
						        		this.dummyDevice.mainFrame.getProperty("configSnapshot_fsLocked"),
						        		this.dummyDevice.mainFrame.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);	
								return -1;
							}
							else if(ex1.status==0xFFFB)
							{
								this.dummyDevice.mainFrame.msg.showMessageDialog(
						        		this.dummyDevice.mainFrame.getProperty("configSnapshot_flushTimeout"),
						        		this.dummyDevice.mainFrame.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);	
								return -1;
							}
							return activeTime;
						}
					}
			}catch(Exception ex){
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				this.dummyDevice.mainFrame.msg.showMessageDialog(
		        		this.dummyDevice.mainFrame.getProperty("configSnapshot_takeSnapshotFailed"),
		        		this.dummyDevice.mainFrame.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);	
			}
			
			return -1;
		}
	}
	
	/**
	 * set purge policy for the BAS this bat belongs to
	 * 
	 * @return purgeId
	 * @throws AgentException
	 * @throws EIException
	 */
	public int ownBASSetPurge() throws AgentException, EIException
	{
		// Returns 0 unless the product level is 2. At that level, if the BAS has no schedule, one
		// prune-only schedule is written, and the first schedule's uid is returned; errors
		// propagate to the caller.
		int purgeId=0;
		DummyBAS ownBAS=this.getOwnBAS();
		if(this.dummyDevice.getProductLevel()==2)
		{
			if(dummyDevice.realDevice.getBackupSchedule(ownBAS.realBAS).size()==0)
			{
				BackupSchedule bs = BackupSchedule.createEmpty();							
				bs.setPruneOnly( 4233600, 0 );
				ownBAS.realBAS.backups.clear();
				ownBAS.realBAS.backups.add(bs);
				System.out.println("Set purge policy ...");
				dummyDevice.realDevice.setBackupSchedule(ownBAS.realBAS);
			}
			purgeId=((BackupSchedule)dummyDevice.realDevice.getBackupSchedule(ownBAS.realBAS).get(0)).uid;
		}
		return purgeId;
	}
	
	/**
	 * 
	 * @return true if volume copy is in progress
	 */
	public boolean volCopy()
	{
		// True only when this BAT has an SMP whose real pair reports volume split, update tracking
		// disabled and sync in progress, all three at once.
		boolean flag=false;
		DummySMP	dummysmp = null;
		
		if((dummysmp=getVolPair())!=null)
		{
			if(dummysmp.realSMP.isVolSplit() && dummysmp.realSMP.disableUpdateTracking() && dummysmp.realSMP.syncIsInProgress())
			{
				flag=true;
			}
		}
		return flag;
	}
	
	/**
	 * 
	 * @return target SMP of the current BAT
	 */
	public DummySMP getVolPair()
	{
		// Returns null when no SMS is bound to this BAT's uid or that SMS has no SMP.
		DummySMS	dummysms = null;
		DummySMP	dummysmp = null;
		
		if ((dummysms=this.dummyDevice.getSMSByBATUid( this.realBAT.getBATUid() ))!=null)
		{
			if ((dummysmp=dummysms.getSMP()) != null)
				return dummysmp;
		}
		return null;
	}
	
	/**
	 * retrieve the related BAS of it self
	 * 
	 * @return related BAS
	 */
	public DummyBAS getOwnBAS()
	{
		// Linear scan of the device's BAS map; returns the first BAS whose id string equals this
		// BAT's BAS id string, or null if none matches.
		for(DummyBAS dummyBAS : (Collection<DummyBAS>) this.dummyDevice.BASs.values()) 
		{
			if(dummyBAS.realBAS.getBASIdString().equals(this.realBAT.getBASIdString()))
				return dummyBAS;
		}
		return null;		
	}
	
	/**
	 * get return code according the operation to perform
	 * 
	 * @param cmd the operation string, including delete, map, activate, rollBack
	 * @return return code
	 */
	public int getCodeOfCanDoOp(String cmd)
	{
		// The command match ignores case; an unrecognised command returns -1.
		int ret=-1;
		if(cmd.equalsIgnoreCase("delete"))
		{
			// Delete: 2 if any LUN maps this BAT, else 6 if the owning BAS has a rollback in
			// progress, else 1.
			if(this.getLunMap().size()>0) return 2;
			else
			{
				if(this.getOwnBAS().rollBack()) return 6;
				return 1;
			}
			
		}else if(cmd.equalsIgnoreCase("map"))
		{
			// Map: 1 if the device allows a BAT map on the owning BAS, otherwise 0xff.
			if(this.dummyDevice.getCanBATMap(this.getOwnBAS().realBAS.getBASUid()))
				return 1;
			else
				return 0xff;
		}else if(cmd.equalsIgnoreCase("activate"))
		{
			ret=1;
			DummyBAS ownBAS=this.getOwnBAS();
			ArrayList batList=ownBAS.getBelongBAT();
			// Starts at 28 and drops to the lowest index among the BAS's BATs that are inactive
			// with activation time 0.
			int smallAvailable=28;
			for(DummyBAT bat : (ArrayList<DummyBAT>) batList)
			{
				if(!bat.realBAT.isActive() && bat.realBAT.getActActualTime()==0)
					if(bat.realBAT.getIndexOfBAT()<smallAvailable)
						smallAvailable=bat.realBAT.getIndexOfBAT();
			}
			// An inactive BAT gets 4 when the BAS already holds its maximum number of BATs, and
			// 0xff unless it has the lowest free index. Example: inactive BATs with indexes 2 and
			// 5 give 1 only to index 2. An active BAT gets 3.
			if(!realBAT.isActive() && realBAT.getActActualTime()<=0)
			{
				if(batList.size()>=ownBAS.realBAS.getMaximumNumOfBAT())
				{
					ret=this.CODE_REACH_MAX_BAT_CNT;	
				}
				else if(this.realBAT.getIndexOfBAT()!=smallAvailable)
				{
					ret=0xff;
				}	
			}
			else
			{
				ret=this.CODE_ACTIVATED;
			}
		}else if(cmd.equalsIgnoreCase("rollBack"))
		{
			// Rollback checks run in order, and each later one overwrites ret. An unmapped-BATs
			// result (8) gives way to a source/target SMS result (9/16), then to rollback in
			// progress (6), then to a mapped BAS (7). Sixteen or more SMPs on the device returns
			// 17 at once.
			ret=1;
			for(DummyBAT bat : (Collection<DummyBAT>) this.dummyDevice.BATs.values())
			{
				// Scans every BAT on the device, not only those of the same BAS, for one with a
				// later activation time that is mapped to a LUN.
				if (bat.realBAT.getActActualTime()>this.realBAT.getActActualTime() && bat.getLunMap().size() > 0 )
				{
					ret=CODE_ROLLBACK_BATS_UNMAP;
					break;
				}
			}
			DummySMS sms;
			if ((sms=dummyDevice.getSMS(this.getOwnBAS().realBAS.getLdLvId(), this.getOwnBAS().realBAS.getPartitionIndex()))!=null)
			{
				if(sms.getSMP()!=null && sms.isSrcSMS())
					ret=CODE_ROLLBACK_BAS_SRC_SMS;
				else if(sms.getSMP()!=null && sms.isDestSMS())
					ret=CODE_ROLLBACK_BAS_TARGET_SMS;	
			}
			//check rollBack in progress
			if(this.getOwnBAS().rollBack()) ret=CODE_ROLLBACK_IN_PROGRESS;
			//check the BAS is mapped
			if(this.getOwnBAS().getLunMap().size()>0) ret=CODE_ROLLBACK_TARGET_MAPPED;	
			//system limit
			if(this.dummyDevice.SMPs.size()>=16) return CODE_SMP_SYSTEM_LIMIT;
			
		}
		return ret;
	}	
	
	/**
	 * get the LUN map information of this BAT
	 * 
	 * @return list of LUN map information. Every entry consists of 4 integer: channel number, SCSIID, LUN, LUN map index
	 */
	public Vector getLunMap()
	{
		// Each entry is an int[4]: physical channel number, SCSI id, LUN number and the filter's
		// index in that LUN's filter list.
		Vector lun= new Vector();
		DummyChannel   aHC;
		DummyLun	   lun1;
		
		for( Map.Entry e : (Set<Map.Entry>) dummyDevice.HCs.entrySet())
		{
			aHC = (DummyChannel) e.getValue();
			// Channels with neither primary nor secondary SCSI ids are skipped.
			if(aHC.pscsiid.isEmpty() && aHC.sscsiid.isEmpty())
				continue;
			DummySCSIID[] pscsi = new DummySCSIID[aHC.pscsiid.size()];
			DummySCSIID[] sscsi = new DummySCSIID[aHC.sscsiid.size()];
			aHC.pscsiid.values().toArray(pscsi);
			aHC.sscsiid.values().toArray(sscsi);
			DummySCSIID p = null;
			// j walks the primary ids first and then the secondary ones, e.g. 2 primary and 1
			// secondary give pscsi[0], pscsi[1], then sscsi[0].
			for( int j = 0; j < aHC.pscsiid.size()+aHC.sscsiid.size(); j++)
			{
				if( j < aHC.pscsiid.size() )
					p = pscsi[j];
				else
					p = sscsi[j-aHC.pscsiid.size()];
				// Only LUNs that are both mapped and extended are checked; lowlun to maxlun is
				// inclusive and indexes dummylun directly.
				for( int k = p.lowlun; k <= p.maxlun; k++)
				{
					lun1 = p.dummylun[k];
					if(lun1.mapped)
					{
						if(lun1.extended)
						{
							ArrayList al = lun1.Filters;
							for( int k2 = 0; k2 < al.size(); k2++)
							{
								DummyFilter f = (DummyFilter) al.get(k2);
								// A filter matches when its snapshotLVolId equals this BAT's uid;
								// one LUN can add several entries.
								if(f.snapshotLVolId==realBAT.getBATUid())
									lun.add(new int[]{aHC.getChannelPhysicalNum(), p.scsiid, lun1.lunno, k2});
							}
						}
					}
				}
			}		
		}
		return lun;
	}
	
}
