package veltevan.snapshot;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import javax.swing.JPanel;
import javax.swing.JTable;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyDevice;
import veltevan.DummySMP;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import tool.SwingWorker;
import tool.Tool;

/**
 * Snapshot panel: validates selected BAS entries, creates a BAT when below the per-BAS maximum,
 * and activates snapshots on a worker thread while the modal freeze dialog blocks the UI.
 */
public class SnapshotPane extends JPanel implements JobCreater,SetTextCall{
		
	MainFrame parent;
	
	JTable BASTable;
	
	public DummyBAS selectedBAS = null;
	ArrayList selectedBASs = new ArrayList();

	SchedulePane purgeFrame;
	
	JOptionPanel msg;

	/**
	 * Batch snapshot over every entry in selectedBASs. Order is fixed: pre-checks and BAT creation
	 * for all, then purge ids, then (inband) lock all, activate all, unlock all. Any failure hides
	 * the freeze dialog and ends the whole batch.
	 */
	private void setGroupLun() {

		// The dialog is made modal before the worker starts; the worker hides it on every exit
		// path, so setVisible(true) below returns only after the worker finishes.
		parent.m_freezeDlg.setModal(true);		
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingBAT"));
		new SwingWorker(){
			public Object construct(){			
				int size;
				DummyBAS bas;

				if(selectedBASs.size() >0 ){					

					for(int i = 0 ; i<selectedBASs.size(); i++){
						bas = (DummyBAS)selectedBASs.get(i);
						int k = -1;					
						size = bas.getBelongBAT().size();
						int maxBatCount = 0;
						long id = -1;
						
						// Code 5 from the owning SAS stops the entire batch, including entries not
						// yet checked.
						if(
							parent.getCurrentDevice().getSAS(
									bas.realBAS.getSASUid()).getCodeOfCanDoOp("takeSnapshot")==5){	
							msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateMEFail"),
									parent.getProperty("notificationDialogTitle_Warning"),2);
							parent.m_freezeDlg.setVisible(false);
							// BATs created for earlier entries in this loop are not removed on
							// this early return.
							return this;
						}
						
						k = bas.getCodeOfCanDoOp("takeSnapshot");
						maxBatCount = bas.realBAS.getMaximumNumOfBAT();
						
						if(k==8){
							msg.showMessageDialog(parent.getProperty("SplitMirror_RollbackCannotTakeSnapshot"),
							parent.getProperty("notificationDialogTitle_Warning"),2);
							parent.m_freezeDlg.setVisible(false);	
							return this;
						}

						if( k == 4){	
							msg.showMessageDialog(parent.getProperty("configSnapshot_createBATExceedLtd"),
							parent.getProperty("notificationDialogTitle_Warning"),2);
							parent.m_freezeDlg.setVisible(false);	
							return this;
						}
						
						if(k == 5){	
							msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSSFail"),
							parent.getProperty("notificationDialogTitle_Warning"),2);
							parent.m_freezeDlg.setVisible(false);	
							return this;
						}
						
						// A BAT is created only while the count is below the BAS maximum; at the
						// limit the existing BATs are reused.
						if(size< bas.realBAS.getMaximumNumOfBAT()){
							try{
								bas.createBAT();
							}catch(Exception e1){
								Tool.printDebugMsg(e1);
								e1.printStackTrace();
								// EIException status 1 gets its own "operation in progress"
								// message; every other failure falls back to the generic one.
								if(e1 instanceof  EIException && ((EIException)e1).status == 1){
									msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"), parent.getProperty("notificationDialogTitle_Error"), 0);
								}else{
									msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"), parent.getProperty("notificationDialogTitle_Error"), 0);
								}
								parent.m_freezeDlg.setVisible(false);	
								return this;
							}
						}
					}
					
					// Checked once after every BAT is created. Returning -1 rather than this is
					// the only exit that yields a different value.
					if(parent.getCurrentDevice().getAvailableActivatedBATCnt() == 0){
						msg.showMessageDialog(parent.getProperty("configSnapshot_takeSnapshotFailed"),
										parent.getProperty("MessageTitleWarning"),
										0);
						parent.m_freezeDlg.setVisible(false);
						return -1;
					}
					
					// purgeId and token are indexed in step with selectedBASs. purgeId stays 0
					// unless the product level is 2 or a purge id lookup fails.
					int[] purgeId = new int[selectedBASs.size()];
					byte[][] token = new byte[selectedBASs.size()][];
					BackupSchedule b;
					
					// product level 2 needs a purge policy before a snapshot can be taken
					for(int i = 0 ; i<selectedBASs.size(); i++){
						bas = (DummyBAS)selectedBASs.get(i);
						
						if(parent.getCurrentDevice().getProductLevel() == 2){
							try{
								if(parent.getCurrentDevice().realDevice.getBackupSchedule(bas.realBAS).size() == 0){										
									b = BackupSchedule.createEmpty();
									// Prune-only window of 49 days in seconds: 49*24*60*60 =
									// 4,233,600.
									b.setPruneOnly(49*24*60*60, 0);
									// The local backups list is replaced so setBackupSchedule
									// writes only this one default entry.
									bas.realBAS.backups.clear();
									bas.realBAS.backups.add(b);
									System.out.println("Set purge policy ...");
									parent.getCurrentDevice().realDevice.setBackupSchedule(bas.realBAS);
								}
								// Only the first schedule's uid is used as the purge id.
								purgeId[i] = ((BackupSchedule)parent.getCurrentDevice().realDevice.getBackupSchedule(bas.realBAS).get(0)).uid;
							}catch(Exception e2){
								Tool.printDebugMsg("can't get purgeId!!! " + e2.toString());
								System.out.println("can't get purgeId!!!");
								e2.printStackTrace();
							}
						}							
					}

						
					// Inband agents flush and lock host LUNs around activation so the snapshot
					// sees consistent data; other agents activate directly.
					if(parent.getCurrentDevice().realDevice.getAgent().inband){
						for(int i =0;i<selectedBASs.size();i++){
							bas = (DummyBAS)selectedBASs.get(i);
							Agent agent = parent.getCurrentDevice().realDevice.getAgent();
							SnapshotCmd cmd = new SnapshotCmd(agent);
							
							BAS basInfo = bas.realBAS;
							try{
								System.out.println("Flush source volume....");
								parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_FlushSV"));
								// The returned token is kept per entry and must be passed back to
								// unLockHostLunByBAS.
								token[i] = cmd.lockHostLunByBAS(basInfo,1);
							}catch(SnapshotException e){
								// Status codes 65531-65534 each map to a specific message. Any
								// other status closes the dialog silently.
								if(e.status == 65534){
									msg.showMessageDialog(parent.getProperty("configSnapshot_filterError"),
										parent.getProperty("MessageTitleError"),0);
								}else if(e.status == 65533){
									msg.showMessageDialog(parent.getProperty("configSnapshot_flushFail"),
									parent.getProperty("MessageTitleError"),0);
								}else if(e.status == 65532){
									msg.showMessageDialog(parent.getProperty("configSnapshot_fsLocked"),
									parent.getProperty("MessageTitleError"),0);						
								}else if(e.status == 65531){
									msg.showMessageDialog(parent.getProperty("configSnapshot_flushTimeout"),
									parent.getProperty("MessageTitleError"),0);
								}
										
								parent.m_freezeDlg.setVisible(false);	
								return this;
							}catch(Exception e1){
								// Exceptions other than AgentException are swallowed; token[i]
								// stays null and the loop carries on.
								if(e1 instanceof AgentException){
									Tool.printDebugMsg(e1);
									e1.printStackTrace();
									msg.showMessageDialog(
									parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
									parent.getProperty("notificationDialogTitle_Error"),
									0);
									parent.m_freezeDlg.setVisible(false);
									return this;
								}
							}
						}

						for(int i =0;i<selectedBASs.size();i++){
							bas = (DummyBAS)selectedBASs.get(i);
							try{
								System.out.println("Take a snapshot of source volume...");
								parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_TakeSnapshotSV"));
								// Activation runs only after every lock has succeeded, so all
								// entries are snapshotted while their volumes are still flushed.
								parent.getCurrentDevice().realDevice.setBASActive(
									bas.realBAS.getSASUid(),bas.realBAS.getBASUid(),
									0L,
									purgeId[i]);
							}catch(Exception e){
								Tool.printDebugMsg(e);
								e.printStackTrace();
								msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
									parent.getProperty("notificationDialogTitle_Error"),0);									
								// Returning here leaves every locked LUN still locked.
								parent.m_freezeDlg.setVisible(false);
								return this;
							}
						}
										
						for(int i =0;i<selectedBASs.size();i++){
							bas = (DummyBAS)selectedBASs.get(i);
							try{
								Agent agent = parent.getCurrentDevice().realDevice.getAgent();
								SnapshotCmd cmd = new SnapshotCmd(agent);
								System.out.println("Unlock volume ...");
								cmd.unLockHostLunByBAS(bas.realBAS,token[i]);
							}catch(Exception e){
								// Other exception types are ignored so the remaining volumes still
								// get unlocked.
								if(e instanceof AgentException || e instanceof SnapshotException){
									Tool.printDebugMsg(e);
									e.printStackTrace();
									msg.showMessageDialog(
									parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
									parent.getProperty("notificationDialogTitle_Error"),
									0);
									parent.m_freezeDlg.setVisible(false);
									return this;
								}
							}
						}		
					}else{				
						for(int i =0;i<selectedBASs.size();i++){
							bas = (DummyBAS)selectedBASs.get(i);
							try{
								System.out.println("Take a snapshot of source volume...");
								parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_TakeSnapshotSV"));
								parent.getCurrentDevice().realDevice.setBASActive(bas.realBAS.getSASUid(),bas.realBAS.getBASUid(),0L,purgeId[i]);
							}catch(Exception e){
								Tool.printDebugMsg(e);
								e.printStackTrace();
								msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
										parent.getProperty("notificationDialogTitle_Error"),0);									
								parent.m_freezeDlg.setVisible(false);
								return this;
							}
						}
					} 
					parent.m_freezeDlg.setVisible(false);
				}					
				return this;
			}

		}.start();		
		parent.m_freezeDlg.setVisible(true);
	
	}

	/**
	 * Single-BAS variant driven by selectedBAS. A null selection does nothing except the 2-second
	 * pause.
	 */
	void takeSnapshot() {  
		parent.m_freezeDlg.setModal(true);
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingBAT"));
		
		new SwingWorker(){
			public Object construct(){
				
				DummyBAS bas = selectedBAS;
				int maxBatCount;
				int size; 
				Object bat = null;
				int k = -1;
				long id = -1;
				
				if(bas!=null){
					if(
					parent.getCurrentDevice().getSAS(
							bas.realBAS.getSASUid()).getCodeOfCanDoOp("takeSnapshot")==5){	
					msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateMEFail"),
							parent.getProperty("notificationDialogTitle_Warning"),2);									
					parent.m_freezeDlg.setVisible(false);
					return this;
				}
				
				k = bas.getCodeOfCanDoOp("takeSnapshot");
				maxBatCount = bas.realBAS.getMaximumNumOfBAT();		
				size = bas.getBelongBAT().size();
				
				if(k==8){
					msg.showMessageDialog(parent.getProperty("SplitMirror_RollbackCannotTakeSnapshot"),
							parent.getProperty("notificationDialogTitle_Warning"),2);				
					parent.m_freezeDlg.setVisible(false);	
					return this;
				}

				if( k == 4){	
					msg.showMessageDialog(parent.getProperty("configSnapshot_createBATExceedLtd"),
							parent.getProperty("notificationDialogTitle_Warning"),2);		
					parent.m_freezeDlg.setVisible(false);	
					return this;
				}else if(k == 5){	
					
					msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSSFail"),
							parent.getProperty("notificationDialogTitle_Warning"),2);									
					parent.m_freezeDlg.setVisible(false);	
					return this;
				}
				
				
				// The outer try catches failures from setAct. Creation errors have their own inner
				// handler that returns early.
				try{
				if(size< maxBatCount){
					try{
					bas.createBAT();										
					}catch(Exception e1){
						Tool.printDebugMsg(e1);
						e1.printStackTrace();
						msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
								parent.getProperty("notificationDialogTitle_Warning"),2);									
						parent.m_freezeDlg.setVisible(false);
						return this;
					}
				}
				// The first BAT in the list is always the one activated; a newly created BAT
				// counts only if createBAT puts it at index 0.
				id = ((DummyBAT)bas.getBelongBAT().get(0)).setAct();
				}catch(Exception e2){						
					Tool.printDebugMsg(e2);
					e2.printStackTrace();
					if(e2 instanceof  EIException && ((EIException)e2).status == 1){
						msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"), parent.getProperty("notificationDialogTitle_Error"), 0);
					}else{
						msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),	parent.getProperty("notificationDialogTitle_Error"), 0);									
					}
				}
				}
				// The freeze dialog stays up for at least two seconds, even when nothing was done.
				try{
					Thread.currentThread();
					Thread.sleep(2000);
				}catch(Exception e){
					
				}
				
				parent.m_freezeDlg.setVisible(false);
				
				// id stays -1 unless setAct succeeded. The message prefix "2000," is passed to
				// setMessageWithTime along with the hex id, e.g. 255 shows as FF.
				if(id != -1){
					parent.desk.m_dlgMsg.setMessageWithTime("2000,"+parent.getProperty("configSnapshot_setActiveWithID")+" "+Long.toHexString(id).toUpperCase());
				}
			
				return this;
			}
		}.start();
		parent.m_freezeDlg.setVisible(true);
	}

	
	/**
	 * Reloads the device's backup schedules into the BAS before opening the purge editor. Nothing
	 * happens unless a table row is selected.
	 */
	void purgeBAS(){
		DummyDevice d = parent.getCurrentDevice();
		DummyBAS bas = selectedBAS;
		try{
			// Requires a selected table row, but it is selectedBAS rather than the row that gets
			// used.
			if(BASTable.getSelectedRow() >= 0){
				
				bas.realBAS.backups.clear();
				bas.realBAS.backups.addAll(d.realDevice.getBackupSchedule(bas.realBAS));
				purgeFrame.setReadWrite();
				purgeFrame.show(bas);
			}
		}catch(Exception e){
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Deletes the selected BAS after checking getCodeOfCanDoOp("delete"). Only code 1 proceeds; 2,
	 * 6 and 8 show specific warnings.
	 */
	void delBAS(){		
		DummyBAS delBAS = selectedBAS;
		// selectedBAS is dereferenced here, so the null check in case 1 is reached only when it is
		// non-null.
		switch(delBAS.getCodeOfCanDoOp("delete")){
			case 1:			
				if(delBAS!=null){										
					try{
						parent.m_freezeDlg.setModal(true);		
						parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAS"));
						
						new SwingWorker(){
							public Object construct(){					
								try{
									delBAS.delMe();									
									// Dummy objects are rebuilt and the tree refreshed only on
									// success; the catch skips the refresh.
									parent.getCurrentDevice().initDummyBAS();								
									parent.dataServicePane.basTreePane.refresh();
									parent.dataServicePane.basTreePane.revalidate();
									parent.dataServicePane.basTreePane.repaint();														
								}catch(Exception e1){									
									Tool.printDebugMsg(e1);
									// The dialog is hidden before the error message box, then
									// hidden again below.
									parent.m_freezeDlg.setVisible(false);
									msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBASFailed"),parent.getProperty("notificationDialogTitle_Error"),0);
									e1.printStackTrace();
								}			
								parent.m_freezeDlg.setVisible(false);
								return this;
							}
						}.start();				
						parent.m_freezeDlg.setVisible(true);				
					}catch(Exception evt1){
						Tool.printDebugMsg(evt1);
						evt1.printStackTrace();	
						msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBASFailed")+" !",
						parent.getProperty("notificationDialogTitle_Error"),0);
					}
				}					
			break;
			case 2:
				msg.showMessageDialog(
					parent.getProperty("hostLunMapFrameMsg_HasMapped"),
					parent.getProperty("notificationDialogTitle_Warning"),
					2);
			break;
			case 6:
				msg.showMessageDialog(
					parent.getProperty("configSnapshotPanel_msgSelBATTryAgain"),
					parent.getProperty("notificationDialogTitle_Warning"),
					2);				
			break;
			case 8:
				msg.showMessageDialog(
					parent.getProperty("SplitMirror_RollbackCannotDelBAS")+" .",
					parent.getProperty("notificationDialogTitle_Warning"),
					2);
			break;
			// Unlisted codes show a warning with empty text.
			default:
				msg.showMessageDialog(
					"",
					parent.getProperty("notificationDialogTitle_Warning"),
					2);
			break;
		}
	}
	
	/**
	 * Same checks as delBAS, except code 6 uses a different message and nothing is reinitialized
	 * or refreshed after deletion.
	 */
	void delBASWithChild(){		
		DummyBAS delBAS = selectedBAS;
		switch(delBAS.getCodeOfCanDoOp("delete")){
			case 1:			
				if(delBAS!=null){										
					parent.m_freezeDlg.setModal(true);		
					parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAS"));
					
					new SwingWorker(){
						public Object construct(){					
							try{									
								delBAS.delMe();											
							}catch(Exception e1){									
								Tool.printDebugMsg(e1);
								parent.m_freezeDlg.setVisible(false);
								msg.showMessageDialog(
									parent.getProperty("configSnapshot_deleteBASFailed"),
									parent.getProperty("notificationDialogTitle_Error"),
									0);
								e1.printStackTrace();
							}			
							parent.m_freezeDlg.setVisible(false);
							return this;
						}
					}.start();				
					parent.m_freezeDlg.setVisible(true);				
				}					
			break;
			case 2:
				msg.showMessageDialog(parent.getProperty("hostLunMapFrameMsg_HasMapped"),
							parent.getProperty("notificationDialogTitle_Warning"),
							2);
			break;
			case 6:			
				msg.showMessageDialog(
					parent.getProperty("hostLunMapFrameMsg_delMemberImage"),
					parent.getProperty("notificationDialogTitle_Warning"),
					2);				
			break;
			case 8:
				msg.showMessageDialog(
					parent.getProperty("SplitMirror_RollbackCannotDelBAS")+" .",
					parent.getProperty("notificationDialogTitle_Warning"),
					2);
			break;
			default:
				msg.showMessageDialog(
					"",
					parent.getProperty("notificationDialogTitle_Warning"),
					2);
			break;
		}
	}
	
	/**
	 * Registers one job per SMP whose sync is in progress; each job's end time is 20 seconds from
	 * now (20,000 ms).
	 */
	public void createPreviousJob() {
			
			for(DummySMP smp:(Collection<DummySMP>)parent.getCurrentDevice().SMPs.values()){
			    if(smp.realSMP.syncIsInProgress()){
					int num = 1;
					Date d1 = null;
					String jobMsg = "";
					d1 = new Date();
					long t = d1.getTime()+1000*20;
					Date d2 = new Date(t);
					jobMsg = parent.getProperty("SplitMirror_Msg_Syning").replaceAll("#SMP_ID#",smp.realSMP.getSMPIdString());
					// The key is tied to the SMP uid and this pane as creator. jobAbort and
					// jobFinish take no action.
					JobKeyObject jobKey = new JobKeyObject(
							4,
							32,
							208,
							smp.realSMP.getSMPUid(),this);
					parent.getCurrentDevice().JobPool.addJob(4, jobMsg, d1,d2,jobKey,false);
				}
			}
	}

	public void jobAbort(JobKeyObject jobKey) {
	}

	public void jobFinish(JobKeyObject jobKey) {
	}
}
