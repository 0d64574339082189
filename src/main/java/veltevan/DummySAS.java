/*
 * Wraps one SAS from the real device so the snapshot configuration screens can show and change it.
 * It keeps the SAS's Swing list and table models in step with the real object. The constructor,
 * setExtend and update all end in mapping and initModels: mapping rebuilds the sorted list of this
 * SAS's media extents from the device's SASMEs cache, and initModels refreshes this SAS's list
 * entry and table row. Child objects (media extents, LDs/LVs, BASs, BATs, SMSs) are found by
 * scanning the DummyDevice caches and matching on this SAS's UID or ID string. delMe and
 * setSASReset remove items from the device and from those models.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.SAS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import veltevan.snapshot.SnapshotComparator;

/**
 *SAS Object, Dummy Mode<p>
 */
public class DummySAS {
    /** the real SAS object */
    public SAS realSAS;
    /** all belong media extents in this SAS. */
    ArrayList belongMediaExtents=new ArrayList();
    //DummyDevice for cache.
    DummyDevice dummyDevice;
    boolean dummyMode;

    /**
     * Set to true by delMe just before the real delete, and put back to false if that call throws.
     */
    public boolean deleting=false;

    /**
     * Result codes returned by getCodeOfCanDoOp.
     */
    public static final int CODE_ALLOW=1;
    public static final int CODE_LDLV_FATAL_FAIL=5;
    public static final int CODE_NO_BAS=6;

    public static final int CODE_DENY=255;

    /**
     * Create a SAS on the real device and construct a DummySAS object for it.
     * @return the new DummySAS object.
     */
    public static DummySAS create(long nsxrID,long size,int sizePolicy,int driveGroupParameter,long startLBA,long sectorSize,DummyDevice dummyDevice)throws AgentException,EIException,Exception{        
        // The real device creates the SAS first; the constructor then waits for that creation to
        // finish before it builds the wrapper.
        return new DummySAS(dummyDevice,dummyDevice.realDevice.createAndGetSAS(nsxrID,sizePolicy,driveGroupParameter,size, startLBA,sectorSize));     
    }
    
    public DummySAS(DummyDevice dummyDevice,SAS realSAS)   throws AgentException,EIException,Exception{ 
        this.dummyDevice=dummyDevice;
        this.dummyMode=dummyMode;
        this.realSAS=realSAS;
        // wait for the creation to finish, showing its progress
        int tmpCompletePct=0;
        try{
        // Polls every 500 ms while the create/delete state reads 0, refreshing the real object's
        // data on each pass so the state and percentage change.
        while(this.realSAS.getCreateDeleteState()==0){
            tmpCompletePct=this.realSAS.getCompletePercentage();
            dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSAS")+" ("+tmpCompletePct+"%)");
            Thread.sleep(500);
            ((SAS)realSAS).device.refreshEIObjectData(realSAS);            
        }
         
        // The 100% message is shown only if a nonzero percentage was seen during polling. Any
        // exception in the loop is printed and swallowed, so construction carries on.
        if(tmpCompletePct!=0)dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSAS")+" (100%)");
        }catch(Exception e){e.printStackTrace();}

        // The device's media extents for this UID must be loaded first, then the dummy extents
        // built from them, because mapping reads dummyDevice.SASMEs to fill belongMediaExtents.
        dummyDevice.realDevice.initAllMediaExtents(this.realSAS.getSASUid());
        dummyDevice.initDummySAS_ME();
        mapping();
        initModels();
        // Registered in the device cache under the UID in lowercase hex, for example UID 255 gives
        // the key "ff". getOwnSAS on a media extent searches this cache.
        this.dummyDevice.SASs.put(Long.toHexString(this.realSAS.getSASUid()),this);
    }

    /**
     * Returns true as soon as any member LD or LV reports a fatal failure. It gives the same
     * answer as isMemberFailure.
     */
    public boolean isLDLVFail(){
        Object ld_lv;
        ArrayList ldLvs=getBelongLdLvs();
        for(Iterator it=ldLvs.iterator();it.hasNext();){
             ld_lv=it.next();
             if(ld_lv instanceof DummyLD){
                 DummyLD ld=(DummyLD) ld_lv;
                 if(ld.isFatalFail())return true;
             } else if(ld_lv instanceof DummyLV) {
                 DummyLV lv=(DummyLV)ld_lv;
                 if(lv.isFatalFail())return true;
             }
        }
        return false;
   
    }
    
    
    /**
     * init belongMediaExtents(ArrayList), by finding the ones which belongs to this Dummy SAS.
     */
    public void initBelongMediaExtent()throws Exception{
        // Extents whose deleting flag is set are left out, so a SAS that is being removed stops
        // listing its extents.
        belongMediaExtents.clear();
        for(Iterator it=dummyDevice.SASMEs.values().iterator();it.hasNext();){
            DummySASMediaExtent tmpSASMe=(DummySASMediaExtent)it.next();
            if(tmpSASMe.realSASMediaExtent.getSASUid()==this.realSAS.getSASUid()&&!tmpSASMe.deleting){
                belongMediaExtents.add(tmpSASMe);
            }
        }
       
        //make sure that all tmpSASMe has initial value instead of "0"
        for(Iterator it=dummyDevice.SASMEs.values().iterator();it.hasNext();){
            DummySASMediaExtent tmpSASMe=(DummySASMediaExtent)it.next();
            while(tmpSASMe.realSASMediaExtent.getMediaExtentIndexInSAS()== 0 &&
                   tmpSASMe.realSASMediaExtent.getLogicalOffsetOfBaseOfMediaExtent()== 0 &&
                   tmpSASMe.realSASMediaExtent.getMediaExtentSize()== 0  ){
                try{
                    Thread.currentThread().sleep(1000);
                    tmpSASMe.update();
                } catch(Exception e){throw e;}
            }
        }
        // Sorted through a copy with the comparator keyed on "sasMeIndex", so callers see extents
        // in index order within the SAS.
        SnapshotComparator meComparator=new SnapshotComparator("sasMeIndex");
        ArrayList dest=new ArrayList();
        for(int i=0;i<belongMediaExtents.size();i++){
            dest.add( belongMediaExtents.get(i));
        }
        Collections.sort(dest,meComparator);
        belongMediaExtents.clear();
        belongMediaExtents.addAll(dest);
    }
    public ArrayList getBelongMediaExtent(){
        return belongMediaExtents;
    }
    
    /**
     * Get the ld or lv which has the target id.
     * @param id the target LD/LV`s id.
     * @return the target LD or LV object.
     */
    public Object getLdLv(int id){
       // Returns null when no member LD or LV has the given id. Otherwise it returns the first
       // match, checking LDs before LVs.
       Object tmpLdLv,goodLdLv=null;
       ArrayList ldLvs=this.getBelongLdLvs();
       Iterator it=ldLvs.iterator();
       while(it.hasNext()){
            tmpLdLv=it.next();
            if(tmpLdLv instanceof DummyLD){
            DummyLD tmpLD=(DummyLD)tmpLdLv;
                if(tmpLD.getId()==id){ goodLdLv=(Object) tmpLD;break;}
            } else if(tmpLdLv instanceof DummyLV){
                DummyLV tmpLV=(DummyLV)tmpLdLv;
                if(tmpLV.getId()==id){ goodLdLv=(Object) tmpLV;break;}
            } 
       }
       return goodLdLv;
    }
    
    /**
     * Return the code of if the specified operation supported on this SAS.
     * @param operation the operation want to run on this SAS.
     */
    public int getCodeOfCanDoOp(String operation){
        // Any operation other than "takeSnapshot" or "reset" returns CODE_ALLOW.
        int codeOfCanDoOp=CODE_ALLOW;
        boolean aLittleTest;
        if(operation.equalsIgnoreCase("takeSnapshot")){
            if(!isLDLVFail()){
                codeOfCanDoOp=CODE_ALLOW;                
            }
            else{
                codeOfCanDoOp=CODE_LDLV_FATAL_FAIL;
            }
        } else if(operation.equalsIgnoreCase("reset")){
 
           //1.get all BASes which related to this SAS.
           //2.check if there are any BAT mapping to the BASes
           
           // test if there are LUNmap, if true, the reset is refused.
           codeOfCanDoOp = CODE_ALLOW;
           // For reset, the result is 2 as soon as any BAT of any related BAS has at least one LUN
           // map entry. The inner loop stops after the first such BAT.
           ArrayList relatedBASes=this.getBelongBAS();
           for(Iterator it=relatedBASes.iterator();it.hasNext();){
               DummyBAS aSelectedBAS=(DummyBAS)it.next();
               ArrayList tmpBATs=aSelectedBAS.getBelongBAT();
               aLittleTest = false;
               for(Iterator it2=tmpBATs.iterator();it2.hasNext();){
                   if(aLittleTest)break;
                   DummyBAT tmpBAT=(DummyBAT)it2.next();
                   Vector tmpLunMaps=tmpBAT.getLunMap();
                   aLittleTest=tmpLunMaps.size()>0;
               }
               if(aLittleTest){codeOfCanDoOp=2;break;}
           }
           // This check runs last and overrides the default, so a SAS with no BAS gives
           // CODE_NO_BAS. With an empty list the loop above never runs.
           if(relatedBASes.size()==0)codeOfCanDoOp=CODE_NO_BAS;
        }
        return codeOfCanDoOp;
    }

    
    /**
     * Get the ld/lv`s of this Dummy SAS.
     * @return an ArrayList which contain the ld/lv`s of this Dummy SAS.
     */
    public ArrayList getBelongLdLvs(){
        // An LD or LV is added once for each matching media extent. One spread over two extents of
        // this SAS therefore appears twice, with all LDs listed before LVs.
        ArrayList ldlvs=new ArrayList();
        for(Iterator it=dummyDevice.LDs.values().iterator();it.hasNext();){
            DummyLD tmpLD=(DummyLD)it.next();
            for(Iterator it2=belongMediaExtents.iterator();it2.hasNext();){
                DummySASMediaExtent tmpSASMe=(DummySASMediaExtent)it2.next();
                if(tmpLD.getId()==tmpSASMe.realSASMediaExtent.getLdLvId()){
                    ldlvs.add(tmpLD);
                }
            }
        }
        for(Iterator it=dummyDevice.LVs.values().iterator();it.hasNext();){
            DummyLV tmpLV=(DummyLV)it.next();
            for(Iterator it2=belongMediaExtents.iterator();it2.hasNext();){
                DummySASMediaExtent tmpSASMe=(DummySASMediaExtent)it2.next();
                if(tmpLV.getId()==tmpSASMe.realSASMediaExtent.getLdLvId()){
                    ldlvs.add(tmpLV);
                }
            }
        }
        return ldlvs;
    }


    /**
     * Expand this SAS with a new media extent, and update the models.
     */
    public void setExtend(int offset,int index,long mediaExtentSize,long baseOffset)throws Exception{
        // Errors are printed and passed on, so the caller is told when the expansion failed.
        try{
            // create constructs the extent, which waits for the expansion and registers itself in
            // dummyDevice.SASMEs. mapping then picks it up into belongMediaExtents before the
            // extent table is rebuilt.
            DummySASMediaExtent.create(this,offset,index,mediaExtentSize,baseOffset,dummyDevice);
            mapping();
            dummyDevice.mainFrame.snapshotCfgPane.initSasMeTableModel(this);
        }catch(Exception e){e.printStackTrace();throw e;}

    }

    /**
     * Make the delMe calling, and update the models.
     */
    public void delMe()throws AgentException,EIException{
        // The list and table models below are touched only after the real delete succeeds. If the
        // real delete throws, deleting is reset and the exception is passed on.
        dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_deletingSAS"));
        
        deleting=true;
        try{
            realSAS.delMe();
        }catch(AgentException e1){
            deleting=false;throw e1;
        }catch(EIException e2){deleting=false;throw e2;}

        //Remove from TableModel
        for(int i=0;i<dummyDevice.tabmodSAS.getRowCount();i++) {
            // Column 2 of the SAS table holds the SAS ID string written by initModels, so only the
            // first row with that ID is removed.
            if(((String)dummyDevice.tabmodSAS.getValueAt(i,2)).equals(realSAS.getSASIdString())) {
                dummyDevice.tabmodSAS.removeRow(i);
                break;
            }
        }
        DummySAS tmpDummySAS;
        Enumeration enumeration=dummyDevice.lstmodSASlList.elements();
        while(enumeration.hasMoreElements()){
            tmpDummySAS=(DummySAS)enumeration.nextElement();
            if( tmpDummySAS.realSAS.getSASIdString().equals ( realSAS.getSASIdString()) )
                dummyDevice.lstmodSASlList.removeElement(tmpDummySAS);
        }
        // Flagging the extents as deleting keeps any later initBelongMediaExtent from adding them
        // back while they are still in the device cache.
        for(Iterator it=belongMediaExtents.iterator();it.hasNext();){
            DummySASMediaExtent tmpSASME=(DummySASMediaExtent)it.next();
            tmpSASME.deleting=true;
        }        
        //remove from the belong belongMediaExtents
        belongMediaExtents.clear();
        // Goes from the last row down, so removing a row does not shift rows still to be checked.
        // Column 1 is compared with the boxed Long UID, so it matches only if that column holds a
        // Long.
        for(int i = dummyDevice.tabmodMediaExtent.getRowCount() - 1; i >= 0; i--)
        {    if(dummyDevice.tabmodMediaExtent.getValueAt(i,1).equals(realSAS.getSASUid()))
            {
                dummyDevice.tabmodMediaExtent.removeRow(i);
            }
        }

    }

    /**
     * If any member LD/LV of this SAS has a fatal failure.
     */
    public boolean isMemberFailure() {
        boolean hasFailed = false;
        Object ld_lv;
        ArrayList ldLvs=getBelongLdLvs();
        for(Iterator it=ldLvs.iterator();it.hasNext();){
             ld_lv=it.next();
             if(ld_lv instanceof DummyLD){
                 DummyLD ld=(DummyLD) ld_lv;
                 if(ld.isFatalFail()){hasFailed = true;break;}
             } else if(ld_lv instanceof DummyLV) {
                 DummyLV lv=(DummyLV)ld_lv;
                 if(lv.isFatalFail()){hasFailed = true;break;}
             }
        }
        return hasFailed;
    }

    /**
     * Get the SMS`s of this Dummy SAS.
     * @return an ArrayList which contain the SMS`s of this Dummy SAS.
     */
    public ArrayList getBelongSMS(){
        ArrayList result=new ArrayList();
        for(Iterator it=dummyDevice.SMSs.values().iterator();it.hasNext();){
            DummySMS tmpSMS=(DummySMS)it.next();
            // Compares by UID and leaves out SMSs whose deleting flag is set.
            if(tmpSMS.realSMS.getSASUid()==this.realSAS.getSASUid()&&!tmpSMS.deleting)
                result.add(tmpSMS);
        }
        return result;
    }

    /**
     * Get the BAS`s of this Dummy SAS.
     * @return an ArrayList which contain the BAS`s of this Dummy SAS.
     */
    public ArrayList getBelongBAS(){
        ArrayList result=new ArrayList();
        for(Iterator it=dummyDevice.BASs.values().iterator();it.hasNext();){
            DummyBAS tmpBAS=(DummyBAS)it.next();
            // BASs are matched by SAS ID string rather than UID, and those marked deleting are
            // left out.
            if(tmpBAS.realBAS.getSASIdString().equals(this.realSAS.getSASIdString())&&!tmpBAS.deleting)
                result.add(tmpBAS);
        }
        return result;
    }
    
    
  public ArrayList getBelongBAT(){
        // Collects every cached BAT whose BAS ID string matches one of this SAS's current BASs.
        // The order follows the device's BAT cache.
        ArrayList belongBASs=this.getBelongBAS();
        ArrayList result=new ArrayList();
        for(Iterator it1=dummyDevice.BATs.values().iterator();it1.hasNext();){
            DummyBAT tmpBAT=(DummyBAT)it1.next();
            for(int i=0;i<belongBASs.size();i++){
                DummyBAS tmpBAS=(DummyBAS)belongBASs.get(i);
                if(tmpBAT.realBAT.getBASIdString().equals(tmpBAS.realBAS.getBASIdString())&&!tmpBAS.deleting)
                    result.add(tmpBAT);
            }
        }
        return result;
    }
    
    /**
     * Make the BAS createMe calling, and update the models.
     * @param bytesPerBlock
     * @param reservePBA
     * @param reserve3
     * @param reserve4
     */
    public DummyBAS createBAS(int bytesPerBlock,int reservePBA,int reserve3,int reserve4)throws AgentException,EIException{
        // The new BAS is put in the device cache under its hex UID before createBAT runs, so the
        // BAT is created for a BAS already known to the device.
        DummyBAS newDummyBAS=new DummyBAS(dummyDevice,dummyDevice.realDevice.createAndGetBAS(realSAS.getSASUid(),bytesPerBlock,reservePBA,reserve3,reserve4));
        dummyDevice.BASs.put(Long.toHexString(newDummyBAS.realBAS.getBASUid()),newDummyBAS);
        newDummyBAS.createBAT();
        return newDummyBAS;
    }
    /**
     * Make the BAS createMe calling, and update the models.
     * @param bytesPerBlock
     * @param reservePBA
     * @param reserve3
     * @param reserve4
     * @param nonMirroredWriteBuffered
     */
    public DummyBAS createBAS(int bytesPerBlock,int reservePBA,int reserve3,int reserve4,boolean nonMirroredWriteBuffered)throws AgentException,EIException{
        DummyBAS newDummyBAS=new DummyBAS(dummyDevice,dummyDevice.realDevice.createAndGetBAS(realSAS.getSASUid(),bytesPerBlock,reservePBA,reserve3,reserve4));
        dummyDevice.BASs.put(Long.toHexString(newDummyBAS.realBAS.getBASUid()),newDummyBAS);
        // Differs from the four-argument form only in passing the write-buffer flag on to
        // createBAT.
        newDummyBAS.createBAT(nonMirroredWriteBuffered);
        return newDummyBAS;
    }

    /**
     * Reset the SAS by deleting all the BATs and BASs which belong to it.
     */
    public void setSASReset()throws AgentException,EIException{
        // Each BAS's BATs are deleted before the BAS itself. A BAS with more than one BAT passes
        // true for both duringMultiDelMe arguments; a BAS with a single BAT passes false.
        ArrayList tmpBASList=getBelongBAS();

        for(int i=0;i<tmpBASList.size();i++ ){
            DummyBAS tmpBAS=(DummyBAS)tmpBASList.get(i);
            ArrayList tmpBATList=tmpBAS.getBelongBAT();
            // The count is taken once before the loop, so every BAT of the same BAS gets the same
            // flag.
            int tmpCount=tmpBATList.size();
            boolean w0v0;
            for(Iterator it=tmpBATList.iterator();it.hasNext();){
                DummyBAT tmpBAT=(DummyBAT)it.next();
                w0v0=tmpCount>1;
                tmpBAT.duringMultiDelMe(w0v0,w0v0);
            }

            tmpBAS.delMe();
         }
    }
     /**
     * Refresh the data of the real SAS, and call "mapping" & "initModels" to update
     * its content and its models.
     */
    public DummySAS update()throws AgentException,EIException,Exception{
        // In dummy mode nothing is refreshed and the models are left as they are.
        if(dummyMode) return this;
        ((SAS)realSAS).device.refreshEIObjectData(realSAS);
                
        mapping();
        initModels();
        return this;
    }

     /**
      * update already calls initModels, so the table row is refreshed after the state change.
      * Recover and clear-suspect-data below follow the same pattern.
      */
     public void bringOnline()throws AgentException,EIException,Exception{
        realSAS.bringOnline();
        update();
        initModels();

    }
    public void recover()throws AgentException,EIException,Exception{
        realSAS.recover();
        update();
        initModels();
    }
    public void crearSuspectData()throws AgentException,EIException,Exception{
        realSAS.clearSuspectData();
        update();
        initModels();

    }

    /**
     * Always starts with the online or offline text, then adds any inconsistency,
     * recovered-but-suspect or member-failure flags. Each part keeps a trailing ", ". The
     * member-failure text is a fixed string, not a looked-up property.
     */
    public String getStatusString() {
        String tmpStatus = "";
        if(realSAS.isOnline())
            tmpStatus += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusOnline") +", ";
        else
            tmpStatus += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusOffline") +", ";

        if(realSAS.isInconsistencies())
            tmpStatus += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusInconsistencies") +", ";
        if(realSAS.isRecoveredButDataSuspected())
            tmpStatus += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusInconsistenciesRecovered") +", ";
        if(isMemberFailure())
            tmpStatus += "Member LD/LV failure, ";
        return tmpStatus;
    }
    public String getMountStateString() {
        String tmpStatus = "";

        // Mount states outside 0 to 3 produce an empty string.
        switch(realSAS.getMountState()) {
            case 0:
                tmpStatus += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateInProgress")+",";
                break;
            case 1:
                tmpStatus += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateSucceeded")+",";
                break;
            case 2:
                tmpStatus += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateFailed")+",";
                break;
            case 3:
                tmpStatus += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateDataSuspect")+",";
                break;
        }
        return tmpStatus;
    }

    /**Add this SAS to the SAS list model if it is not there yet,
     * and re-init the media extents which belong to it.
     */
    public void mapping()throws Exception{

        // The list entry is added only when no entry with the same SAS ID string exists. The
        // extent list is rebuilt either way.
        boolean canAdd=true;
        DummySAS tmpDummySAS;

        Enumeration enumeration=dummyDevice.lstmodSASlList.elements();
        while(enumeration.hasMoreElements()){
            tmpDummySAS=(DummySAS)enumeration.nextElement();
            if(tmpDummySAS.realSAS.getSASIdString().equals(realSAS.getSASIdString())){ canAdd=false;break;}
        }
        if(canAdd) dummyDevice.lstmodSASlList.addElement(this);

        this.initBelongMediaExtent();
    }

    public void initModels(){

        // Removes any entry with this SAS's ID and adds this object again, so the list holds the
        // current instance, placed at the end.
        for (int i=0;i<dummyDevice.lstmodSASlList.getSize();i++){
            DummySAS s=(DummySAS)dummyDevice.lstmodSASlList.get(i);
                if (s.realSAS.getSASIdString().equals(realSAS.getSASIdString())){
                dummyDevice.lstmodSASlList.removeElement(s);
                break;
            }
        }
        dummyDevice.lstmodSASlList.addElement(this);
        int i;
        // Row layout is object, blank, SAS ID, status, max media extent count, DAS size. For an
        // existing row, only columns 3 to 5 are rewritten.
        for(i=0;i<dummyDevice.tabmodSAS.getRowCount();i++) {
            if(((String)dummyDevice.tabmodSAS.getValueAt(i,2)).equals(realSAS.getSASIdString())) {
                dummyDevice.tabmodSAS.setValueAt(String.valueOf(getStatusString()), i, 3);
                dummyDevice.tabmodSAS.setValueAt(String.valueOf(realSAS.getMaxMECount()), i, 4);
                dummyDevice.tabmodSAS.setValueAt(String.valueOf(realSAS.getDASsize()), i, 5);
                break;
            }
        }

        // If the loop ends without a match, i equals the row count, so a new row is appended at
        // the end.
        if(i == dummyDevice.tabmodSAS.getRowCount() ) {
            Vector tmpRowData= new Vector();
            tmpRowData.addElement(this);
            tmpRowData.addElement(" ");
            tmpRowData.addElement(realSAS.getSASIdString());
            tmpRowData.addElement(String.valueOf(getStatusString()));
            tmpRowData.addElement(String.valueOf(realSAS.getMaxMECount()));
            tmpRowData.addElement(String.valueOf(realSAS.getDASsize()));
            dummyDevice.tabmodSAS.insertRow(i,tmpRowData);
        }
    }




}
