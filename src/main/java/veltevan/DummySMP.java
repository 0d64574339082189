/*
 * Wraps a device SMP linking a source and a destination SMS and shows it in the GUI. It creates
 * the pair on the device and waits for creation or deletion by polling every 500 ms while updating
 * the freeze dialog. It also mirrors the pair into the device's SMP table and, when it qualifies,
 * its volume-mirror table. Split-off and copy requests go through setOp. For an inband agent,
 * setOp locks the source volume's host LUN around the device call and releases the lock on every
 * exit path. The remaining methods derive schedule and status text from the SMP's sync state and
 * the device's schedule tables.
 */
package veltevan;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.SMP;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import java.awt.Color;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

import ndmp.data.Rule;
import ndmp.data.Schedule;

public class DummySMP{

    DummyDevice dummyDevice;
    boolean dummyMode;
    public SMP realSMP;

    /**
     * Set to true only at the end of delMe, after the deletion wait has finished.
     */
    public boolean deleting=false;

    /**
     * Set by setOp when it handles a SnapshotException; startCopy reads it to avoid waiting for a
     * split that was never started.
     */
    private boolean opSkipped = false;

    /**
     * Operation codes understood by setOp: split the pair off, or start a copy.
     */
    public static final int TYPE_OP_SPLIT_OFF = 1;
    public static final int TYPE_OP_SYNC_SPLIT_OFF = 2;

    public static final int STATUS_OK = 0;
    public static final int STATUS_SRC_SMS_TOO_LARGE = 1;
    public static final int STATUS_ROLLBACK_IN_PROGRESS = 2;

    /**
     * Uses a fixed English locale so day and month names in getStatusString do not depend on the
     * default locale.
     */
    SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

    /**
     * The source may be an SMS or a BAT; any other type leaves the uid at -1 for the device call.
     * The constructor blocks until the device reports a creation time. After that the target SMS
     * is refreshed so its data reflects the new pair.
     */
    public static DummySMP create(Object source , DummySMS sms , DummyDevice dd)
                    throws AgentException,EIException, Exception{
        long uid=-1;
        if(source instanceof DummySMS) {
            uid = ((DummySMS)source).realSMS.getSMSUid();
        } else if(source instanceof DummyBAT) {
            uid = ((DummyBAT)source).realBAT.getBATUid();
        }

        DummySMP dsmp = new DummySMP(dd,dd.realDevice.createAndGetSMP(uid, sms.realSMS.getSMSUid()));
        sms.update();
        return dsmp;
    }

    /**
     * A creation time of -1 means creation is still running. The loop refreshes the SMP every 500
     * ms and shows its completion percentage. After the table rows are set up, the object is
     * registered in SMPs under its UID in hexadecimal, e.g. UID 255 becomes key "ff".
     */
    public DummySMP(DummyDevice dd, SMP smp) throws AgentException,EIException{
        dummyDevice = dd;
        realSMP = smp;
        int percentage = 0;
        while(realSMP.getCreateTime() == -1) {
            percentage = realSMP.getCompletePercentage();
            dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSMP")+" ("+percentage+"%)");
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            System.out.println("polling smp creation ...");
            //Refresh SMP Info
            dummyDevice.realDevice.refreshEIObjectData(realSMP);
        }
        // The final 100% message appears only if a nonzero percentage was seen while polling.
        if(percentage != 0) {
            dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSMP")+" (100%)");
        }
        initModels();
        //添加进hashtable
            dummyDevice.SMPs.put(Long.toHexString(realSMP.getSMPUid()), this);
    }

    /**
     * Searches column 3 of the SMP table for this pair's id string and updates columns 1, 2 and 4
     * to 9 in place. The loop ends with cnt equal to the row count only when no row matched. In
     * that case a full ten-column row is appended, with this object in columns 0 and 1.
     */
    public void initModels() {
            // Pair Table
        int cnt = 0;
        for(cnt = 0; cnt < dummyDevice.tabmodSMP.getRowCount(); cnt++){
            if (!((String)dummyDevice.tabmodSMP.getValueAt(cnt,3)).equals(realSMP.getSMPIdString())){
                continue;
            }
            dummyDevice.tabmodSMP.setValueAt(this,cnt,1);
            dummyDevice.tabmodSMP.setValueAt(new Color(0,0,255), cnt, 2);
            dummyDevice.tabmodSMP.setValueAt(realSMP.getSrcSMSIdString(),cnt,4);
            dummyDevice.tabmodSMP.setValueAt(realSMP.getDstSMSIdString(),cnt,5);
            dummyDevice.tabmodSMP.setValueAt(realSMP.getCreateTime(),cnt,6);
            dummyDevice.tabmodSMP.setValueAt(realSMP.getSplitTime(),cnt,7);
            dummyDevice.tabmodSMP.setValueAt(realSMP.getSyncCommenceTime(),cnt,8);
            dummyDevice.tabmodSMP.setValueAt(realSMP.getSyncCompleteTime(),cnt,9);
            break;
        }
        if(cnt==dummyDevice.tabmodSMP.getRowCount()){
            Vector vector = new Vector();
            vector.addElement(this);
            vector.addElement(this);
            vector.addElement(new Color(0,0,255));
            vector.addElement(realSMP.getSMPIdString());
            vector.addElement(realSMP.getSrcSMSIdString());
            vector.addElement(realSMP.getDstSMSIdString());
            vector.addElement(realSMP.getCreateTime());
            vector.addElement(realSMP.getSplitTime());
            vector.addElement(realSMP.getSyncCommenceTime());
            vector.addElement(realSMP.getSyncCompleteTime());
            dummyDevice.tabmodSMP.insertRow(cnt,vector);
        }

        // The volume-mirror table shows only pairs that keep update tracking, have both source and
        // destination SMS, and have no volume-copy schedule; a matching row for a pair that no
        // longer qualifies is removed instead of updated.
        for(cnt = 0; cnt < dummyDevice.tabmodVolMirror.getRowCount(); cnt++){
            if (((String)dummyDevice.tabmodVolMirror.getValueAt(cnt,3)).equals(realSMP.getSMPIdString())){
                if(!realSMP.disableUpdateTracking() && realSMP.getDestSMS() != null && realSMP.getSrcSMS() != null
                    && dummyDevice.isSMPVolumeCopySchedule(realSMP.getSMPUid()) == null) {

                dummyDevice.tabmodVolMirror.setValueAt(this,cnt,1);
                dummyDevice.tabmodVolMirror.setValueAt(new Color(0,0,255), cnt, 2);
                dummyDevice.tabmodVolMirror.setValueAt(realSMP.getSrcSMSIdString(),cnt,4);
                dummyDevice.tabmodVolMirror.setValueAt(realSMP.getDstSMSIdString(),cnt,5);
                dummyDevice.tabmodVolMirror.setValueAt(realSMP.getCreateTime(),cnt,6);
                dummyDevice.tabmodVolMirror.setValueAt(realSMP.getSplitTime(),cnt,7);
                dummyDevice.tabmodVolMirror.setValueAt(realSMP.getSyncCommenceTime(),cnt,8);
                dummyDevice.tabmodVolMirror.setValueAt(realSMP.getSyncCompleteTime(),cnt,9);
                break;
                } else {
                    dummyDevice.tabmodVolMirror.removeRow(cnt);
                }
            }
        }
        // A new row is added only when no row matched and the pair qualifies under the same
        // conditions.
        if(cnt==dummyDevice.tabmodVolMirror.getRowCount() &&
           !realSMP.disableUpdateTracking() && realSMP.getDestSMS() != null && realSMP.getSrcSMS() != null
             && dummyDevice.isSMPVolumeCopySchedule(realSMP.getSMPUid()) == null){
            Vector vector = new Vector();
            vector.addElement(this);
            vector.addElement(this);
            vector.addElement(new Color(0,0,255));
            vector.addElement(realSMP.getSMPIdString());
            vector.addElement(realSMP.getSrcSMSIdString());
            vector.addElement(realSMP.getDstSMSIdString());
            vector.addElement(realSMP.getCreateTime());
            vector.addElement(realSMP.getSplitTime());
            vector.addElement(realSMP.getSyncCommenceTime());
            vector.addElement(realSMP.getSyncCompleteTime());
            dummyDevice.tabmodVolMirror.insertRow(cnt,vector);
        }
    }

    /**
     * Returns at once in dummyMode; otherwise refreshes the device data before rebuilding the
     * table rows, so the rows show current times.
     */
    public DummySMP update() throws AgentException,EIException, Exception{
        if( dummyMode )
            return this;
        ((SMP)realSMP).device.refreshEIObjectData(realSMP);
        initModels();
        return this;
    }

    /**
     * Issues the delete on the device, then waits for it to finish before refreshing dependent
     * panes and hiding the freeze dialog.
     */
    public void delMe( boolean showDlg ) throws AgentException,EIException{
        if(showDlg) {
            dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_deletingSMPWithID").replaceAll("#VPID#", realSMP.getSMPIdString())+" (0%)");
        }
        realSMP.delMe();
        // Poll until refreshing the deleted SMP fails
        try {
            while (true) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                //Refresh SMP Info
                dummyDevice.realDevice.refreshEIObjectData(realSMP);
                
                // The percentage is shown only while the creation time reads 0 or -1.
                if((realSMP.getCreateTime() == 0 || realSMP.getCreateTime() == -1) && showDlg){
                    dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_deletingSMPWithID").replaceAll("#VPID#", realSMP.getSMPIdString())+" (" + realSMP.getCompletePercentage() + "%)");
                }
            }
        } catch (Exception e) {
            // Reaching here is the normal end of the wait. The loop has no other exit, so the
            // exception thrown once the SMP is gone is taken as completion and the dialog shows
            // 100%.
            e.printStackTrace();
            if(showDlg) {
                dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_deletingSMPWithID").replaceAll("#VPID#", realSMP.getSMPIdString())+" (100%)");
            }
        }

        // Dependent panes are refreshed only when the frame or device enables them.
        if(dummyDevice.mainFrame.enableMixVCVMPane) {
            dummyDevice.mainFrame.volumeCopyMirrorPane.refresh();
        }
        if(dummyDevice.realDevice.supportMediaExtentAccess) {
            dummyDevice.mainFrame.remoteReplicationPane.refresh();
        }
        dummyDevice.mainFrame.m_freezeDlg.setVisible( false );
        deleting=true;
    }

    // start to split volume from SMP
    public void splitOff() throws AgentException,EIException, SnapshotException, IOException{
        setOp(TYPE_OP_SPLIT_OFF);
    }

    // start to sync disks between SMP source volume and target volume
    public void startSync(boolean start) throws AgentException,EIException{        
        realSMP.startSync(start);       
    }

    public void reSync() throws AgentException,EIException{        
        realSMP.reSync();
    }

    /**
     * Runs the copy through setOp. Unless setOp handled a snapshot error, it then polls the device
     * every 500 ms until the SMP reports a nonzero split time.
     */
    public void startCopy()
            throws AgentException,EIException, SnapshotException, IOException{
        setOp(TYPE_OP_SYNC_SPLIT_OFF);
        if(opSkipped) {
            return;
        }
            do{
                try{
                    Thread.currentThread().sleep(500);
                }catch(Exception ex){}
                ((SMP)realSMP).device.updateSMP( realSMP );
            }while( realSMP.getSplitTime() == 0 );
    }

    /**
     * Resets opSkipped on each call. For an inband agent, a lock tag for the source host LUN is
     * obtained before the operation is issued; for other agents the operation is issued directly.
     */
    public void setOp(int type) throws AgentException, EIException,SnapshotException, IOException{
        opSkipped = false;
        if(dummyDevice.realDevice.getAgent().inband) {
            Agent agt = dummyDevice.realDevice.getAgent();
            SnapshotCmd sc = new SnapshotCmd(agt);
            byte tag[] = null;

            try{
                System.out.println("Flush source volume....");
                dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_FlushSV"));
                // Lock the source volume's host LUN while the operation runs
                tag = sc.lockHostLunByBAS(realSMP.getSrcSMSUid(),
                        realSMP.getSrcSMSLdLvUid(), realSMP.getSrcSMSLDLVPartTag(), 3);
                if(type==TYPE_OP_SPLIT_OFF) {
                dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_SplitOff"));
                    realSMP.splitOff();
                } else if(type==TYPE_OP_SYNC_SPLIT_OFF) {
                    dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_StartCopy"));
                    realSMP.startCopy();
                }

                if(tag != null) {
                    System.out.println("Unlock volume ...");
                    sc.unLockHostLunByBAS(
                        realSMP.getSrcSMSUid(),
                        realSMP.getSrcSMSLdLvUid(),
                        realSMP.getSrcSMSLDLVPartTag(),
                        tag);
                    // Clearing tag after unlocking keeps the finally block from unlocking a second
                    // time.
                    tag = null;
                }

            } catch(IOException ex) {
                // On an IOException from either the lock request or the operation, the operation
                // is issued again; if the lock itself failed, tag is still null and the operation
                // runs without a lock.
                ex.printStackTrace();
                        if(type==TYPE_OP_SPLIT_OFF) {
                            dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_SplitOff"));
                            realSMP.splitOff();
                        } else if(type==TYPE_OP_SYNC_SPLIT_OFF) {
                            dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_StartCopy"));
                            realSMP.startCopy();
                        }
                if(tag != null) {
                    System.out.println("Unlock volume ...");
                    sc.unLockHostLunByBAS(
                        realSMP.getSrcSMSUid(),
                        realSMP.getSrcSMSLdLvUid(),
                        realSMP.getSrcSMSLDLVPartTag(),
                        tag);
                    tag = null;
                }

            } catch(SnapshotException sne) {
                // Four status codes each show their own error dialog and return normally with
                // opSkipped set. Any other status is rethrown, and the finally block still
                // releases a held lock.
                opSkipped = true;
                if(sne.status == 65534){
                    dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_filterError"),
                                                    dummyDevice.mainFrame.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
                    return;
                } else if(sne.status == 65533) {
                    dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_flushFail"),
                                                    dummyDevice.mainFrame.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
                    return;
                } else if(sne.status == 65532) {
                    dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_fsLocked"),
                                                    dummyDevice.mainFrame.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
                    return;
                } else if(sne.status == 65531) {
                    dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_flushTimeout"),
                                                    dummyDevice.mainFrame.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
                    return;
                }
                throw sne;
            } finally {
                // Covers exits where the unlock above was not reached, such as a status dialog
                // return or a rethrown exception.
                if(tag != null) {
                    System.out.println("Unlock volume ...");
                    sc.unLockHostLunByBAS(
                        realSMP.getSrcSMSUid(),
                        realSMP.getSrcSMSLdLvUid(),
                        realSMP.getSrcSMSLDLVPartTag(),
                        tag);
                }
            }
        } else {
            if(type==TYPE_OP_SPLIT_OFF) {
                dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_SplitOff"));
                realSMP.splitOff();
            } else if(type==TYPE_OP_SYNC_SPLIT_OFF) {
                dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_StartCopy"));
                realSMP.startCopy();
            }
        }
    }

    public DummySMS getSrcSMS( ){
        return dummyDevice.getSMS(((SMP)realSMP).getSrcSMSUid());
    }

    public DummySMS getDestSMS(){
        return dummyDevice.getSMS(realSMP.getDstSMSUid());
    }

    /**
     * True only for a pair listed in the volume-mirror schedule whose sync is not in progress,
     * paused or complete, and that is not split.
     */
    public boolean isScheduledVolMirror(){
        boolean // is the pair in the schedule table of volume mirror?
            scheduled = dummyDevice.isSMPVolumeMirrorSchedule(realSMP.getSMPUid())!=null

            // copying; paused; or copied

            , syncStarted = realSMP.syncIsInProgress()
            || realSMP.syncIsPaused()
            || realSMP.syncComplete();
        return scheduled && !syncStarted && !realSMP.isVolSplit();
    }

    /**
     * Same test against the volume-copy schedule, without the split condition.
     */
    public boolean isScheduledVolCopy(){
        boolean // is the pair in the schedule table of volume copy?
            scheduled = dummyDevice.isSMPVolumeCopySchedule(realSMP.getSMPUid()) != null

            // copying; paused; or copied

            , syncStarted = realSMP.syncIsInProgress()
            || realSMP.syncIsPaused()
            || realSMP.syncComplete();
        return scheduled && !syncStarted;
    }

    /**
     * True when none of the three sync states apply and the volume is not split.
     */
    public boolean notInit(){
        return !realSMP.syncComplete()
            && !realSMP.syncIsInProgress()
            && !realSMP.syncIsPaused()
            && !realSMP.isVolSplit();
    }

    /**
     * A volume-copy schedule takes priority, and the text shows the on_time of its first rule.
     * Otherwise a pair with a destination SMS and update tracking disabled is treated as a copy,
     * where completion overrides copying or paused. All other pairs get mirror, syncing or paused
     * text, with the split label appended after a comma when the volume is split.
     */
    public String getStatusString(){
        String str = "";

        Schedule sd=null;
        if((sd=dummyDevice.isSMPVolumeCopySchedule(realSMP.getSMPUid()))!=null) {
            Rule rule = (Rule)sd.rules.get(0);
            str = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_StartOn")+": "+DATE_FMT.format(new Date(rule.on_time)).toString();
        } else {
            if(notInit()){
                str= dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_StatusNotInit");
            }else{
                DummySMS dmss = getDestSMS();
                if(dmss != null && realSMP.disableUpdateTracking()) {
                    if(realSMP.syncIsInProgress()) {
                        str = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_Copying");
                    } else if(realSMP.syncIsPaused()) {
                        str = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_Pause");
                    }
                    if(realSMP.syncComplete()) {
                        str = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_CopyCompleted");
                    }
                } else {
                    if(realSMP.syncComplete()) {
                        str = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_Mirror");
                    } else if(realSMP.syncIsInProgress()){
                        str = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_Syncing");
                    } else if(realSMP.syncIsPaused()) {
                        str = dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_Pause");
                    }
                    if(realSMP.isVolSplit()){
                        str += ", " + dummyDevice.mainFrame.getProperty("SplitMirror_SMPTable_Split");
                    }
                }
            }
        }
        return str;
    }
}
