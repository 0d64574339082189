/*
 * Wraps a device-side BAS object, keeps the owning device's table models and registry in step with
 * it, and decides whether snapshot operations on it may go ahead. Construction polls the real
 * object until creation finishes, showing progress in the freeze dialog. It then fills the table
 * rows and registers the wrapper in dummyDevice.BASs under its hex UID. Most mutating methods
 * delegate to realBAS and then call update, which re-reads device data and rewrites the rows
 * unless dummy mode is on. Member BATs are found by scanning dummyDevice.BATs for a matching BAS
 * UID; deletion, reset, LUN-map filtering and getCodeOfCanDoOp all work from that sorted list.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.BAS;
import jalterix.dataService.dataServiceCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import veltevan.snapshot.SnapshotComparator;

public class DummyBAS {
    /**
     * Owner whose BASs, BATs, LDs, LVs, HCs maps and table models this class reads and edits.
     */
    DummyDevice dummyDevice;
    /**
     * Copied from the main frame once, at construction; when true, update returns without
     * contacting the device.
     */
    boolean dummyMode;
    public BAS realBAS;

    //constants for getCodeOfCanDoOp (operation)
    public static final int CODE_ALLOW = 1;
    /**
     * Result codes returned by getCodeOfCanDoOp; each branch there returns the first denial it
     * finds.
     */
    public static final int CODE_MAPPED = 2;
    public static final int CODE_NO_BAT = 3;
    public static final int CODE_REACH_MAX_BAT_CNT = 4;
    public static final int CODE_LDLV_FATAL_FAIL = 5;
    public static final int CODE_HAS_ACTIVATED_BAT_MEMBER = 6;
    public static final int CODE_DEST_NOT_SYNC_SPLIT = 7;
    public static final int CODE_ROLLBACK_IN_PROGRESS = 8;

    public static final int CODE_DENY = 0xFF;

    /**
     * Set just before realBAS.delMe and cleared again if that call throws; it stays true after a
     * successful delete.
     */
    public boolean deleting = false;

    /**
     * Only sasUid and the four settings reach the device call; the returned BAS may still be
     * mid-creation, which the constructor waits out by polling.
     */
    public static DummyBAS create(long sasUid, long ldUid, long basUid, int nBASForLocalUse, int keepAliveTime, int recoveryTime, int maxBATCnt, DummyDevice dummyDevice)
            throws AgentException, EIException {
        BAS newBAS = dummyDevice.realDevice.createAndGetBAS(sasUid,
                nBASForLocalUse, keepAliveTime, recoveryTime, maxBATCnt);//create is polling
        return new DummyBAS(dummyDevice, newBAS);
    }

    public DummyBAS(DummyDevice dummyDevice, BAS realBAS) throws AgentException, EIException{
        this.dummyDevice = dummyDevice;
        // Read here and never refreshed, so a later change of the main frame's mode does not reach
        // this wrapper.
        this.dummyMode = dummyDevice.mainFrame.dummyMode;
        this.realBAS = realBAS;

        // Holds the last percentage read; it stays 0 if the loop never runs, so the final 100%
        // message appears only after progress above 0 was seen, e.g. a last reading of 40 leads to
        // "(100%)".
        int oldPercentage = 0;
        // poll until the BAS creation has finished
        while (realBAS.getCreatDeletState() == 0) {
            oldPercentage = realBAS.getCompletePercentage();
            dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingBAS")
            + " " + "("+oldPercentage+"%)");
            try{
                Thread.sleep(500);
            }
            catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            System.out.println("polling bas creation ...");
            System.out.println("SAS id:" + realBAS.getSASIdString() + " bas id:" + realBAS.getBASIdString());
            this.realBAS.device.refreshEIObjectData(realBAS);
        }
        if(oldPercentage != 0)
            dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingBAS")
            + " " + "("+100+"%)");
        // Rows are built before registration; initModels reads realBAS and the device maps, not
        // the BASs map.
        initModels();

        // Key is the UID in lowercase hex, e.g. UID 255 is stored under "ff"; a wrapper created
        // again for the same UID replaces the earlier entry.
        this.dummyDevice.BASs.put(Long.toHexString(this.realBAS.getBASUid()), this);
    }

    /**
     * Refreshes realBAS from the device and rewrites its table rows; in dummy mode it does neither
     * and just returns this.
     */
    public DummyBAS update() throws AgentException, EIException{
        if(dummyMode)
            return this;
        this.realBAS.device.refreshEIObjectData(realBAS);
        initModels();
        return this;
    }

    /**
     * This and the recover/clear methods below delegate to realBAS and then call update, so the
     * tables show the state the device reports after the call.
     */
    public void bringOnline() throws AgentException, EIException{
        realBAS.bringOnline();
        update();
    }

    /**
    * is the BASs Protected LD or LV fatal failed?
     *
     * @return true if it's LD or LV has fatal failed.
    */
   public boolean isLDLVFail(){
       // getLdLv checks LDs before LVs; an id that matches neither gives false.
       Object obj = getLdLv(realBAS.getLdLvId());
       if (obj != null) {
           if (obj instanceof DummyLD) {
               DummyLD dummyLd = (DummyLD) obj;
               if (dummyLd.isFatalFail())
                   return true;
           }
           else if (obj instanceof DummyLV) {
               DummyLV dummyLv = (DummyLV) obj;
               if (dummyLv.isFatalFail())
                   return true;
           }
       }
       return false;
   }

   /**
    * is the BASs Protected LD or LV shutdown?
    *
    * @return true if it's LD or LV has shutdown.
    */
   public boolean isLDLVShutdown() {
       // LDs are asked through the wrapper's isShutdown, LVs through their realLV directly; no
       // match gives false.
       Object obj = getLdLv(realBAS.getLdLvId());
       if (obj != null) {
           if (obj instanceof DummyLD) {
               DummyLD dummyLd = (DummyLD) obj;
               if (dummyLd.isShutdown())
                   return true;
           }
           else if (obj instanceof DummyLV) {
               DummyLV dummyLv = (DummyLV) obj;
               if (dummyLv.realLV.isShutdown())
                   return true;
           }
       }
       return false;
   }

    public void recover() throws AgentException, EIException{
        realBAS.recover();
        update();
    }

    public void crearSuspectData() throws AgentException, EIException{
        realBAS.clearSuspectData();
        update();
    }
    public void recoverOwnedSAS() throws AgentException, EIException{
        realBAS.recoverOwnedSAS();
        update();
    }

    public void crearSuspectDataOwnedSAS() throws AgentException, EIException{
        realBAS.clearSuspectDataOwnedSAS();
        update();
    }

    /**
     * Rewrites this BAS's row in tabmodBAS and tabmodBASForLocalUse. A row is found by comparing
     * column 2 with the BAS id string; columns 3 to 11 are then overwritten. Column 0 holds this
     * wrapper itself, which delMe later uses to match rows by UID.
     */
    public void initModels(){
        //init the tabmodBAS
        int currow = 0;
        for(currow = 0; currow < dummyDevice.tabmodBAS.getRowCount(); currow++){
            if(((String)dummyDevice.tabmodBAS.getValueAt(currow, 2)).equals(realBAS.getBASIdString())){
               dummyDevice.tabmodBAS.setValueAt(realBAS.getSASIdString(), currow, 3);
               dummyDevice.tabmodBAS.setValueAt(realBAS.getName(), currow, 4);
               dummyDevice.tabmodBAS.setValueAt(realBAS.getLdLvIdString(), currow, 5);
               // A partition index of -1 is shown as "N/A"; other values go in as Integer.
               dummyDevice.tabmodBAS.setValueAt(realBAS.getPartitionIndex()!=-1?new Integer(realBAS.getPartitionIndex()):new String("N/A"), currow, 6);
               // Shown as "activated-and-valid count / global maximum", e.g. "2 / 8".
               dummyDevice.tabmodBAS.setValueAt( realBAS.getCurrentActivatedAndValidBATCnt() + " / " + getGlobalMaxActBATCount(), currow, 7);
               dummyDevice.tabmodBAS.setValueAt( realBAS.isActive() ?"Yes":"No", currow, 8);
               // getLunMap scans every host channel, SCSI id and LUN, so each row update repeats
               // that full scan.
               if(this.getLunMap().size() > 0)
                   dummyDevice.tabmodBAS.setValueAt("Y", currow, 9);
               else
                   dummyDevice.tabmodBAS.setValueAt("N", currow, 9);

               dummyDevice.tabmodBAS.setValueAt(realBAS.getComment(), currow, 10);
               dummyDevice.tabmodBAS.setValueAt(this.getMountStateString(),currow,11);
               break;
            }
        }
        // The loop leaves currow equal to the row count only when no row matched; with 3 rows and
        // no match, insertRow(3, ...) appends at the end.
        if(currow == dummyDevice.tabmodBAS.getRowCount()){
            Vector row = new Vector();
            row.addElement(this);
            row.addElement(" ");
            row.addElement(realBAS.getBASIdString());
            row.addElement(realBAS.getSASIdString());
            row.addElement(realBAS.getName());
            row.addElement(realBAS.getLdLvIdString());
            row.addElement(realBAS.getPartitionIndex()!=-1?new Integer(realBAS.getPartitionIndex()):new String("N/A"));
            row.addElement( realBAS.getCurrentActivatedAndValidBATCnt() + " / " + getGlobalMaxActBATCount());
            row.addElement( realBAS.isActive() ?"Yes":"No" );
            if(this.getLunMap().size() > 0)
                row.addElement("Y");
            else
                row.addElement("N");
            row.addElement(realBAS.getComment());
            row.addElement(this.getMountStateString());
            dummyDevice.tabmodBAS.insertRow(currow, row);
        }

        //init the tabmodBASForLocalUse
        currow = 0;
        // Matching rows are updated whatever the local-use flag says; only new rows depend on it.
        for(currow = 0; currow < dummyDevice.tabmodBASForLocalUse.getRowCount(); currow++){
            if(((String)dummyDevice.tabmodBASForLocalUse.getValueAt(currow, 2)).equals(realBAS.getBASIdString())){
               dummyDevice.tabmodBASForLocalUse.setValueAt(realBAS.getSASIdString(), currow, 3);
               dummyDevice.tabmodBASForLocalUse.setValueAt(realBAS.getName(), currow, 4);
               dummyDevice.tabmodBASForLocalUse.setValueAt(realBAS.getLdLvIdString(), currow, 5);
               dummyDevice.tabmodBASForLocalUse.setValueAt(realBAS.getPartitionIndex()!=-1?new Integer(realBAS.getPartitionIndex()):new String("N/A"), currow, 6);
               dummyDevice.tabmodBASForLocalUse.setValueAt( realBAS.getCurrentActivatedAndValidBATCnt() + " / " + getGlobalMaxActBATCount(), currow, 7);
               dummyDevice.tabmodBASForLocalUse.setValueAt( realBAS.isActive() ?"Yes":"No", currow, 8);
               if(this.getLunMap().size() > 0)
                   dummyDevice.tabmodBASForLocalUse.setValueAt("Y", currow, 9);
               else
                   dummyDevice.tabmodBASForLocalUse.setValueAt("N", currow, 9);

               dummyDevice.tabmodBASForLocalUse.setValueAt(realBAS.getComment(), currow, 10);
               dummyDevice.tabmodBASForLocalUse.setValueAt(this.getMountStateString(),currow,11);
               break;
            }
        }
        // Uses realBAS.isBASForLocalUse(), not this class's own isBASForLocalUse.
        if(realBAS.isBASForLocalUse() && currow == dummyDevice.tabmodBASForLocalUse.getRowCount()){
            Vector row = new Vector();
            row.addElement(this);
            row.addElement(" ");
            row.addElement(realBAS.getBASIdString());
            row.addElement(realBAS.getSASIdString());
            row.addElement(realBAS.getName());
            row.addElement(realBAS.getLdLvIdString());
            row.addElement(realBAS.getPartitionIndex()!=-1?new Integer(realBAS.getPartitionIndex()):new String("N/A"));
            row.addElement( realBAS.getCurrentActivatedAndValidBATCnt() + " / " + getGlobalMaxActBATCount());
            row.addElement( realBAS.isActive() ?"Yes":"No" );
            if(this.getLunMap().size() > 0)
                row.addElement("Y");
            else
                row.addElement("N");
            row.addElement(realBAS.getComment());
            row.addElement(this.getMountStateString());
            dummyDevice.tabmodBASForLocalUse.insertRow(currow, row);
        }
    }

    /**
     * Finds the pair whose destination SMS is the one on this BAS's LD/LV and partition and whose
     * source SMS belongs to a member BAT. Members are tried in batIndex order and the first match
     * wins. Returns null when this BAS has no SMS or no member's source pair points at it.
     */
    public DummySMP getVolPair(){
        DummySMP ret = null;
        DummySMS srcSMS = null;

        DummySMS myOwnSMS = dummyDevice.getSMS(this.realBAS.getLdLvId(), this.realBAS.getPartitionIndex());
        for(DummyBAT bat : (ArrayList<DummyBAT>) this.getBelongBAT()){
            srcSMS = dummyDevice.getSMSByBATUid(bat.realBAT.getBATUid());
            if(srcSMS != null && srcSMS.isSrcSMS()){
                DummySMP smp = srcSMS.getSMP();
                if(smp != null && myOwnSMS!=null && smp.realSMP.getDstSMSUid() ==  myOwnSMS.realSMS.getSMSUid()){
                    ret = smp;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * True only when such a pair exists and is split with update tracking disabled and a sync in
     * progress. Every snapshot operation in getCodeOfCanDoOp refuses while this holds, as does the
     * mount-state text.
     */
    public boolean rollBack(){
        boolean ret = false;
        DummySMP volPair = this.getVolPair();

        if(volPair != null && volPair.realSMP.isVolSplit() && volPair.realSMP.disableUpdateTracking() && volPair.realSMP.syncIsInProgress())
            ret = true;
        return ret;
    }

    /**
     * During rollback, shows the rollback label with the pair's sync percentage. Otherwise mount
     * states 0 to 3 each map to a label followed by a comma; any other state gives an empty
     * string.
     */
    public String getMountStateString(){
        String mountstate = "";
        if(rollBack()){
            mountstate = dummyDevice.mainFrame.getProperty("configSnapshot_rollback")+" "+"("+getVolPair().realSMP.getSyncCompletePercentage()+"%)";
        }
        else{
            switch(realBAS.getMountState()){
                case 0:
                    mountstate += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateInProgress")+",";
                    break;
                case 1:
                    mountstate += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateSucceeded")+",";
                    break;
                case 2:
                    mountstate += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateFailed")+",";
                    break;
                case 3:
                    mountstate += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateDataSuspect")+",";
                    break;
            }
        }
        return mountstate;
    }

    public int getMountState(){
        return realBAS.getMountState();
    }

    /**
     * Sets the device I/O timeout to 2 before asking the device for a new BAT under this BAS UID;
     * the new wrapper is not kept by this method.
     */
    public void createBAT() throws AgentException, EIException {
        dummyDevice.setIOTimeout(2);
        new DummyBAT(dummyDevice,
                dummyDevice.realDevice.createAndGetBAT(this.realBAS.getBASUid(), 0));
    }

    public void createBAT(boolean volumeSplit) throws AgentException, EIException {
        dummyDevice.setIOTimeout(2);
        new DummyBAT(dummyDevice,
                dummyDevice.realDevice.createAndGetBAT(this.realBAS.getBASUid(), 0), volumeSplit);
    }


    /**
     * Rebuilds the BAT wrappers first so the member list reflects the device. The differential
     * flags depend on the member count taken before any reset. Example: 3 members whose last has
     * activation time 0 gives two calls with (true, true), and the third is left alone. A lone
     * member gets (false, false) unless its time is 0.
     */
    public void setBASReset() throws AgentException, EIException{
        dummyDevice.setIOTimeout(4);
        dummyDevice.initDummyBAT();
        ArrayList belongBATs = getBelongBAT();
        int totalBATsCountBeforeDel = belongBATs.size();
        for(int i = 0 ; i < belongBATs.size() ; i++){
            DummyBAT tmpBAT = (DummyBAT)belongBATs.get(i);
            if(i == belongBATs.size() - 1 && tmpBAT.realBAT.getActActualTime() == 0){
                break;//skip the last member if it has no actual activation time
            }
            if(totalBATsCountBeforeDel > 1 ){
                //differential reset
                tmpBAT.duringMultiDelMe(true,true);
            }
            else{
                tmpBAT.duringMultiDelMe(false,false);
            }
        }
        // Refreshing the config pane and hiding the freeze dialog happen only if every member call
        // returned normally.
        if(dummyDevice.mainFrame.snapshotCfgPane.selectedSAS != null){
            dummyDevice.mainFrame.snapshotCfgPane.initBasBelongSasTableModel(dummyDevice.mainFrame.snapshotCfgPane.selectedSAS);
        }
        dummyDevice.mainFrame.m_freezeDlg.setVisible(false);
    }


    /**
     * Matches on the SAS id string and returns the first SAS whose id equals this BAS's; null if
     * none does.
     */
    public DummySAS getOwnSAS(){
        DummySAS ret = null;
        for(DummySAS sas : (Collection<DummySAS>) this.dummyDevice.SASs.values()){
            if(sas.realSAS.getSASIdString().equals(this.realBAS.getSASIdString())){
                ret = sas;
                break;
            }
        }
        return ret;
    }

    /**
     * Online or offline label first, then the inconsistency flags, each followed by a comma, e.g.
     * "Online,Inconsistencies,".
     */
    public String getStatusString(){
        String statstr = "";
        if(realBAS.isOnline()){
            statstr += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusOnline")+",";
            }
        else{
             statstr += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusOffline")+",";
        }
        if(realBAS.isInconsistencies())
            statstr += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusInconsistencies")+",";
        if(realBAS.isRecoveredButDataSuspected())
            statstr += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusInconsistenciesRecovered")+",";
        return statstr;
    }

    /**
     * Deletes every member BAT first, then the BAS itself, then its rows in three tables. Unlike
     * setBASReset, no member is skipped here. If realBAS.delMe throws, the flag is cleared, the
     * exception is rethrown and the BAS tables are left as they were. The members' own deletion
     * and BAT-table removal have already happened by then.
     */
    public void delMe() throws AgentException, EIException {
        int currow = 0;
        dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBAS"));

        dummyDevice.initDummyBAT();
        ArrayList belongBATs = getBelongBAT();
        int totalBATsCountBeforeDel = belongBATs.size();
        for(int i = 0 ; i < belongBATs.size() ; i++){
            DummyBAT tmpBAT = (DummyBAT)belongBATs.get(i);
            if(totalBATsCountBeforeDel>1){
                //differential deletion
                tmpBAT.duringMultiDelMe(true,true);
            }
            else{
                tmpBAT.duringMultiDelMe(false,false);
            }
            // Walks rows from last to first so removing a row does not shift the rows still to be
            // checked.
            for(currow = dummyDevice.tabmodBAT.getRowCount()-1; currow >= 0; currow--){
                if(((DummyBAT)dummyDevice.tabmodBAT.getValueAt(currow, 0)).realBAT.getBATUid() == tmpBAT.realBAT.getBATUid()){
                    dummyDevice.tabmodBAT.removeRow(currow);
                }
            }
        }

        deleting = true;

        try{
            realBAS.delMe();
        }
        catch(AgentException e){
            deleting = false;
            throw e;
        }
        catch(EIException ei){
            deleting = false;
            throw ei;
        }

        //refresh the misc tables
        for(currow = this.dummyDevice.tabmodBasBelongSas.getRowCount()-1; currow >=0 ; currow--){
            if(((DummyBAS)this.dummyDevice.tabmodBasBelongSas.getValueAt(currow, 0)).realBAS.getBASUid() == this.realBAS.getBASUid()){
                this.dummyDevice.tabmodBasBelongSas.removeRow(currow);
            }
        }
        for(currow = this.dummyDevice.tabmodBAS.getRowCount()-1; currow >=0 ; currow--){
            if(((DummyBAS)this.dummyDevice.tabmodBAS.getValueAt(currow, 0)).realBAS.getBASUid() == this.realBAS.getBASUid()){
                this.dummyDevice.tabmodBAS.removeRow(currow);
            }
        }
        for(currow = this.dummyDevice.tabmodBASForLocalUse.getRowCount()-1; currow >=0 ; currow--){
            if(((DummyBAS)this.dummyDevice.tabmodBASForLocalUse.getValueAt(currow, 0)).realBAS.getBASUid() == this.realBAS.getBASUid()){
                this.dummyDevice.tabmodBASForLocalUse.removeRow(currow);
            }
        }
    }

    // global attribute 1 of the global object map (type 24)
    public int getGlobalMaxActBATCount(){
        // Parses the string form of the global attribute; a value that is not an integer makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(dummyDevice.realDevice.dataManager.getEIObjectsInMap(
               24).get(dataServiceCode.GlobalAttribute[1]).toString());
    }

    /**
     * get the BAT array which belong to current BAS.
     * @return if it has no any BAT, the size of the ArrayList is 0.
     */
    public ArrayList getBelongBAT(){
        // Builds a new list on each call, skipping wrappers marked deleting, and sorts it by
        // batIndex. Callers can index it by position, and delMe keeps iterating it while rows are
        // removed elsewhere.
        ArrayList tmp = new ArrayList();
        for(DummyBAT bat : (Collection<DummyBAT>) dummyDevice.BATs.values()){
            if(bat.realBAT.getBASUid() == this.realBAS.getBASUid() && !bat.deleting)
                tmp.add(bat);
        }
        Collections.sort(tmp, new SnapshotComparator("batIndex"));
        return tmp;
    }

    /**
     * A member counts if it is active or has ever had an actual activation time. Example: one
     * active, one inactive with time 0 and one inactive with time above 0 give 2.
     */
    public int getActivedBATCount(){
        int cnt = 0;
        ArrayList belongBAT = getBelongBAT();
        for(int i = 0; i < belongBAT.size() ; i++){
            DummyBAT tmpBAT = (DummyBAT)belongBAT.get(i);
            if(tmpBAT.realBAT.isActive() || tmpBAT.realBAT.getActActualTime() > 0)
                cnt++;
        }
        return cnt;
    }

    /**
     * Searches LDs first and LVs only when no LD matched, so an id present in both resolves to the
     * LD; returns null if neither has it.
     */
    public Object getLdLv(int ldlvid){
        Object ldlv = null;
        for(DummyLD ld: (Collection<DummyLD>) this.dummyDevice.LDs.values()){
            if(ld.getId() == ldlvid){
                ldlv = ld;
                break;
            }
        }
        if (ldlv == null) {
            for (DummyLV lv : (Collection<DummyLV>) this.dummyDevice.LVs.values()) {
                if (lv.getId() == ldlvid) {
                    ldlv = lv;
                    break;
                }
            }
        }

        return ldlv;
    }

    /**
     * if we can perform the operation
     * @param type String ,delete or whatever
     * @return return CODE_XX,one of those above if equals to CODE_ALLOW , allow perform; -1 for an unknown type
     */
    public int getCodeOfCanDoOp(String type){
        // Type matching ignores case; an unrecognised type gives -1. In each branch the rollback
        // check comes first, so a BAS in rollback always gets CODE_ROLLBACK_IN_PROGRESS for
        // delete, reset and takeSnapshot.
        int nState = -1;
        ArrayList belongBAT= getBelongBAT();
        if(type.equalsIgnoreCase("delete")){
            int ret_allow = CODE_ALLOW;

            //Rollback bas can't be deleted
            if(rollBack())
                return CODE_ROLLBACK_IN_PROGRESS;

            // Has activated BAT member? deny
            if(belongBAT.size() != 0){
                int cnt = 0;
                for(Object bat : belongBAT){
                    DummyBAT belongBAT_i = (DummyBAT)bat;
                    if(belongBAT_i.realBAT.isActive() || belongBAT_i.realBAT.getActActualTime() > 0){
                        cnt++;
                    }
                }

                if(cnt > 0)
                    return CODE_HAS_ACTIVATED_BAT_MEMBER;
            }

              // Asks each member for its own delete code, and the first CODE_MAPPED is passed up.
              // Other member codes are ignored, and a last member with nonzero activation time is
              // not asked.
              for(int i = 0; i< belongBAT.size(); i++)
              {
                  int nCodeOfCanDoOp = -1;
                  DummyBAT tmpBAT = (DummyBAT)belongBAT.get(i);
                  if(i == belongBAT.size() - 1 && tmpBAT.realBAT.getActActualTime() != 0){
                      break;//skip the last member if it has an actual activation time
                  }
                  nCodeOfCanDoOp = tmpBAT.getCodeOfCanDoOp("delete");
                  if(nCodeOfCanDoOp == CODE_MAPPED){
                      return CODE_MAPPED;
                  }
              }

              return ret_allow;
        }
        else if(type.equalsIgnoreCase("reset")){
            int ret_allow = CODE_ALLOW;
            boolean mapped = false;

            //Rollback bas can't do reset
            if(rollBack())
                return CODE_ROLLBACK_IN_PROGRESS;

            // deny if there is no activated BAT member or any BAT member is mapped
            for(Object bat : belongBAT){
                if(mapped)
                    break;
                DummyBAT basBelongBAT = (DummyBAT)bat;
                mapped = basBelongBAT.getLunMap().size() > 0 ? true : false;
            }
            // The activated count is checked before the mapping, so two unactivated members, one
            // of them mapped, give CODE_NO_BAT rather than CODE_MAPPED.
            if (getActivedBATCount() == 0)
                return CODE_NO_BAT;
            else if (mapped)
                return CODE_MAPPED;

            return ret_allow;
        }
        else if(type.equalsIgnoreCase("takeSnapshot")){
            int ret_allow = CODE_ALLOW;

              //Rollback bas can't take a snapshot
            if(rollBack())
                return CODE_ROLLBACK_IN_PROGRESS;

            //Has fatal fail LD or LV's bas?
            Object ldLv = getLdLv(realBAS.getLdLvId());
            if(ldLv != null){
                if(ldLv instanceof DummyLD){
                    DummyLD ld = (DummyLD)ldLv;
                    if(ld.isFatalFail())
                        return CODE_LDLV_FATAL_FAIL;
                }
                else if(ldLv instanceof DummyLV){
                    DummyLV lv = (DummyLV)ldLv;
                    if(lv.isFatalFail())
                        return CODE_LDLV_FATAL_FAIL;
                }
            }

              //reach max cnt of BAT (max active BAT Count)?
            if(ret_allow == CODE_ALLOW){
                int maxActBATCount = getGlobalMaxActBATCount();
                // The limit is inclusive: with a global maximum of 8 and 8 activated members, the
                // result is CODE_REACH_MAX_BAT_CNT.
                if (getActivedBATCount() >= maxActBATCount)
                    ret_allow = CODE_REACH_MAX_BAT_CNT;
            }

            return ret_allow;
        }
        else if(type.equalsIgnoreCase("map")){
            int ret_allow = CODE_ALLOW;
            // With no SMS on this BAS's LD/LV and partition, mapping is allowed; otherwise only a
            // result of 4 from the SMS's own map check refuses it.
            DummySMS ds = dummyDevice.getSMS(this.realBAS.getLdLvId(), this.realBAS.getPartitionIndex());
            if(ds != null){
                int can = ds.canDoOp("map", -1);
                if(can == 4)
                    return CODE_DEST_NOT_SYNC_SPLIT;
            }
            return ret_allow;
        }
        return nState;
    }

      /**
       * Each entry is an int[4] holding channel physical number, SCSI id, LUN number and either -1
       * for a plain LUN or the filter's position for an extended-access LUN. Primary SCSI ids are
       * visited before secondary ones on each channel, and LUNs from lowlun to maxlun inclusive.
       */
      public Vector getLunMap()
      {
        Vector map = new Vector();
        for(Map.Entry entry : (Set<Map.Entry>) this.dummyDevice.HCs.entrySet()){
            DummyChannel dummyChannel = (DummyChannel) entry.getValue();
            if(!dummyChannel.pscsiid.isEmpty() || !dummyChannel.sscsiid.isEmpty()){
                DummySCSIID ppscsiid[] = new DummySCSIID[dummyChannel.pscsiid.size()];
                DummySCSIID spscsiid[] = new DummySCSIID[dummyChannel.sscsiid.size()];
                dummyChannel.pscsiid.values().toArray(ppscsiid);
                dummyChannel.sscsiid.values().toArray(spscsiid);

                for(int j=0; j< dummyChannel.pscsiid.size()+dummyChannel.sscsiid.size(); j++){

                    DummySCSIID dummyScsiid;
                    // One index runs over both arrays; for example, with 2 primary and 3 secondary
                    // ids, j = 3 reads spscsiid[1].
                    if(j<dummyChannel.pscsiid.size()){
                        dummyScsiid=(DummySCSIID)ppscsiid[j];
                    }
                    else{
                        dummyScsiid=(DummySCSIID)spscsiid[j-dummyChannel.pscsiid.size()];
                    }
                    for(int k=dummyScsiid.lowlun; k<=dummyScsiid.maxlun; k++)
                    {
                        DummyLun dummyLun = dummyScsiid.dummylun[k];
                        if(dummyLun.mapped){
                            if(!dummyLun.extended){//only snapshot support extended access
                                // A plain mapped LUN counts when either its drive or its volume id
                                // equals the BAS's LD/LV id and the partition matches.
                                if((dummyLun.logicalDriveID == this.realBAS.getLdLvId() || dummyLun.logicalVolumeID == this.realBAS.getLdLvId()) && dummyLun.partitionno == this.realBAS.getPartitionIndex()){
                                   int sn[]=new int[4];
                                   sn[0]=dummyChannel.getChannelPhysicalNum();
                                   sn[1]=dummyScsiid.scsiid;
                                   sn[2]=dummyLun.lunno;
                                   sn[3]= -1;
                                   map.add(sn);
                                }
                           }
                           else{//extended access lun
                               int filterLoopCnt = 0;
                               for(DummyFilter filter : (ArrayList<DummyFilter>) dummyLun.Filters){
                                 // Filters on the BAS's LD/LV and partition are listed unless
                                 // their snapshot volume is one of this BAS's own BATs, so
                                 // mappings of its snapshots do not count here.
                                 if((filter.logicalDriveId == this.realBAS.getLdLvId() || filter.logicalVolumeId == this.realBAS.getLdLvId()) && filter.partitionNo == this.realBAS.getPartitionIndex()){
                                    ArrayList fiterBelongBATs = this.getBelongBAT();
                                    boolean mapped = false;
                                    for(int kk = 0; kk < fiterBelongBATs.size() ; kk++){
                                        DummyBAT tmpbat = (DummyBAT)fiterBelongBATs.get(kk);
                                        if(filter.snapshotLVolId == tmpbat.realBAT.getBATUid()){
                                            mapped = true;
                                            break;
                                        }
                                    }

                                    if(!mapped){
                                       int sn[]=new int[4];
                                       sn[0]=dummyChannel.getChannelPhysicalNum();
                                       sn[1]=dummyScsiid.scsiid;
                                       sn[2]=dummyLun.lunno;
                                       sn[3]= filterLoopCnt;   // place filter number
                                       map.add(sn);
                                    }
                                }
                                // Counts every filter, matching or not, so the stored number is
                                // the filter's position in the list; matches at positions 0 and 2
                                // are recorded as 0 and 2.
                                filterLoopCnt++;
                              }//end for
                          }//end else, for extended access only
                       }//end if

                    }
                  }
                }
              }

            return map;
      }

    /**
     * Returns false regardless of the device's data; initModels asks realBAS instead.
     */
    public boolean isBASForLocalUse(){
        return false;
    }
}
