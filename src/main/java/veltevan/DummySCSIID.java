/*
 * Models one SCSI ID on a host channel of a DummyDevice as a fixed array of DummyLun slots, and
 * keeps that model in step with the attached real device. When device.realDevice is present, each
 * mapping or filter change is sent to it first. The matching DummyLun is updated only after that
 * call succeeds. With no real device, most methods change only the local model. removelun also
 * clears the map entries held by the logical drives or volumes involved. Equality, hashing and
 * ordering use only the SCSI ID number.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import tool.Tool;

/***********************************************************************
 * <pre>
 * FILE : DummySCSIID.java
 * CLASS : DummySCSIID
 *
 * FUNCTION : Represent HostLun
 *
 ************************************************************************/
public class DummySCSIID implements Comparable{

    private DummyDevice device;
    /**
     * Starts at -1 and is replaced by the constructor argument; addSnapshotFilter passes it to the
     * device where the other methods pass a page number.
     */
    public int channelId = -1;
    public int scsiid=0;
    /**
     * Shared by every instance: the constructor fills slots lowlun through maxlun, so a change
     * affects only objects built afterwards and any slot below lowlun stays null.
     */
    public static int lowlun=0;
    /**
     * Shared by every instance and sets the array length to maxlun+1, e.g. 8 slots for LUNs 0 to 7
     * with the default of 7.
     */
    public static int maxlun=7;
    /**
     * Indexed directly by LUN number, so a LUN outside 0..maxlun makes the add, remove and get
     * methods throw ArrayIndexOutOfBoundsException.
     */
    public DummyLun[] dummylun;
    /**
     * Empty until setIdentifier receives a non-null value.
     */
    public String nodeName = "";
    public String portName = "";
    

    public DummySCSIID( DummyDevice device ,int channelId , int scsiid ){       
        this.scsiid = scsiid;
        this.device = device;
        this.channelId = channelId;
        dummylun=new DummyLun[maxlun+1];
        for(int i=DummySCSIID.lowlun; i<=maxlun;i++){
            dummylun[i]=new DummyLun(device, channelId , scsiid, i);
        }        
    }

    /**
     * Maps a partition of a logical drive to this LUN. The device call passes -1 for two arguments
     * plus the drive id and partition index. If it throws, the error is logged and false is
     * returned with the local slot untouched. The slot then records the drive id in the first id
     * position, 0 in the second, the RAID level, and the partition size read from the drive's
     * partition list at partidx, narrowed from Long to int.
     */
    public boolean addlun( int lun , DummyLD dld , int pagenum , int partidx
                        , boolean write){               
        if(device.realDevice != null){
            try{
                this.device.realDevice.setHostLun(pagenum, scsiid, lun, -1, -1,
                        dld.getId(), partidx);            
            }catch(Exception er){
                Tool.printDebugMsg(er);
                er.printStackTrace();
                return false;
            }    
        }        
        dummylun[lun].add( dld.getId() , 0  , partidx , dld.getRaidLv() ,
                ((Long)dld.getPartition().get(partidx)).intValue() , write);
        return true;
    }
    /**
     * Same as the logical-drive form, but stores 0 in the first id position, the volume id in the
     * second and 0 as RAID level; a device failure returns false without logging.
     */
    public boolean addlun( int lun , DummyLV dlv , int pagenum , int partidx
                        , boolean write){               
        if(device.realDevice != null){
            try{
                this.device.realDevice.setHostLun(pagenum, scsiid, lun, -1, -1,
                        dlv.getId(), partidx);            
            }catch(Exception er){                
                return false;
            }    
        }        
        dummylun[lun].add( 0 , dlv.getId()  , partidx , 0 ,
                ((Long)dlv.getPartition().get(partidx)).intValue() , write);
        return true;
    }  
    
    /**
     * Unlike the other two forms, this one needs a real device: without one it returns false and
     * nothing is recorded. The sms value is narrowed to int for both the device call and the slot.
     */
    public boolean addlun( int lun ,  int pagenum ,long sms ,int partidx,
            int partsize , boolean write){
        if(device.realDevice != null){
            try{
                
                this.device.realDevice.setHostLun(pagenum, scsiid, lun, -1, -1,
                        (int)sms, partidx);
            // Updated inside the try, so a failing device call leaves the slot unchanged.
            dummylun[lun].add( 0 , (int)sms, partidx , 0,partsize, write);
            
            return true;
            }catch(Exception e){
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
    
    /**
     * Deletes the mapping on the device first; on failure it shows an error dialog and returns
     * false, leaving the model as it was.
     */
    public boolean removelun( int lun , int pagenum , int partidx
                        , MainFrame mainFrame){             
        if(device.realDevice != null){
            try {
                this.device.realDevice.deleteHostLun(pagenum, scsiid, lun);
            } catch (Exception e) {
                mainFrame.msg.showMessageDialog(
                        mainFrame.getProperty("MSG_DelLun") + " " +
                        mainFrame.getProperty("Fail") + "!",
                        mainFrame.getProperty("MSG_DelLun"),
                        JOptionPane.ERROR_MESSAGE);
               return false;
            }
        }
        DummyLD dummyLD;
        DummyLV dummyLV;       
        DummyLun dl = dummylun[lun];
        // The add methods store 0 in whichever id position is unused, so the sum yields the one
        // real id; e.g. drive id 5 with volume id 0 gives 5. The id is tried as a logical drive
        // first, then as a volume.
        int ldlvid = dl.logicalDriveID+ dl.logicalVolumeID;
        dummyLD=device.getLd(ldlvid);        
        if(partidx >= 0 ){
            if(dummyLD != null){
                dummyLD.delMap( partidx , pagenum, scsiid , lun );
            }else{
                dummyLV=device.getLv(ldlvid);
                if(dummyLV != null){
                    dummyLV.delMap( partidx, pagenum , scsiid , lun);
                }
            }
        }else{
            // A negative partidx means no single owner is targeted, so every logical drive and
            // volume is asked to drop its entry for this page, SCSI ID and LUN, with -1 as
            // partition.
            ArrayList dummyLDArray  = new ArrayList(device.LDs.values());
            for(int i=0; i< dummyLDArray.size(); i++) {
                dummyLD=(DummyLD)dummyLDArray.get(i);
                dummyLD.delMap( -1 , pagenum , scsiid , lun);
            }
            ArrayList dummyLVArray = new ArrayList(device.LVs.values());
            for(int i=0; i< dummyLVArray.size(); i++){
                dummyLV=(DummyLV)dummyLVArray.get(i);
                dummyLV.delMap( -1 , pagenum , scsiid , lun);
            } 
        }
        
        
        // Cleared only after the owners' maps, because the lookups above read the ids still held
        // in this slot.
        dummylun[lun].remove();
        return true;  
    }
    
    public boolean removeFilter(){
       
        return false;
    }

    public int getscsiid(){
        return scsiid;
    }

    public DummyLun getLun( int lunid ){
        return dummylun[lunid];
    }

    
    /**
     * Picks the device call by isSupportNewFilter; only the newer call also passes
     * filter.actualLun. Device exceptions propagate, so the filter is added locally only after
     * success. If dldlv is neither a DummyLD nor a DummyLV, no device call is made but the filter
     * is still added locally.
     */
    public void addFilter( int lunid,Object dldlv, int pagenum
                         , int partidx , DummyFilter filter )
                throws EIException,AgentException    {   
        if(device.realDevice != null){
            if (dldlv instanceof DummyLD ){
                DummyLD dld = (DummyLD) dldlv;
                if(device.realDevice.isSupportNewFilter)
                device.realDevice.addHostLunFilterNew(pagenum,
                        scsiid , lunid , filter.actualLun, filter.filtertype,
                        filter.accessmode , dld.getId() , partidx ,
                        filter.hostidmask , filter.hostid,filter.groupname);
                else
                    device.realDevice.addHostLunFilter(pagenum,
                        scsiid , lunid , filter.filtertype,
                        filter.accessmode , dld.getId() , partidx ,
                        filter.hostidmask , filter.hostid,filter.groupname);
            }else if(dldlv instanceof DummyLV ){
                DummyLV dlv = (DummyLV) dldlv;
                if(device.realDevice.isSupportNewFilter)
                    device.realDevice.addHostLunFilterNew(pagenum, scsiid, lunid,
                        filter.actualLun , filter.filtertype,
                        filter.accessmode , dlv.getId() , partidx,
                        filter.hostidmask, filter.hostid, filter.groupname);
                else
                    device.realDevice.addHostLunFilter(pagenum, scsiid, lunid,
                        filter.filtertype,
                        filter.accessmode , dlv.getId() , partidx,
                        filter.hostidmask, filter.hostid, filter.groupname);
            }
        }
        getLun(lunid).addfilter( filter );
    }
    
    
    /**
     * Device failures are logged and the method returns without adding the filter locally.
     */
    public void addSnapshotFilter_mask( int lunid, int pagenum
                         , long batid , DummyFilter filter ) {                
        if(device.realDevice != null){
            try {
                if(device.realDevice.isSupportNewFilter)
                device.realDevice.addSnapshotLunFilter_maskNew(pagenum,
                        scsiid , lunid , filter.actualLun, filter.filtertype,
                        filter.accessmode , batid ,
                        filter.hostidmask , filter.hostid, filter.groupname);
                else
                    device.realDevice.addSnapshotLunFilter_mask(pagenum,
                        scsiid , lunid ,  filter.filtertype,
                        filter.accessmode , batid ,
                        filter.hostidmask , filter.hostid, filter.groupname);
                
            } catch (Exception er) {
                Tool.printDebugMsg(er);
                er.printStackTrace();
                return;
            }
            
        }
        getLun(lunid).addfilter( filter );
    }
    
    public void addSnapshotFilter( int lunid,
                         long batid , DummyFilter filter ) {                
        
        
        // A limit of 0 skips the check; otherwise, e.g. with a limit of 4 and 4 snapshot filters
        // already present, a warning is shown and nothing is added.
        if(device.getMaxBATcanMap() != 0) {
            if(device.getSnapshotFilterCount() >= device.getMaxBATcanMap()){
                device.mainFrame.msg.showMessageDialog(
                        device.mainFrame.getProperty(
                            "hostLunMapMenu_MapFilterMaxBATperSystem") + " !",
                        device.mainFrame.getProperty(
                            "MessageTitleWarning"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        if(device.realDevice != null){
            try {
                    // The device is addressed by this object's channelId rather than a page
                    // number; a failure shows an error dialog and skips the local add.
                    if(device.realDevice.isSupportNewFilter)
                     device.realDevice.addSnapshotLunFilterNew(this.channelId,
                        scsiid , lunid , filter.actualLun, filter.filtertype,
                        filter.accessmode , batid ,
                        filter.hostidmask , filter.hostid, filter.groupname);
                    else
                        device.realDevice.addSnapshotLunFilter(this.channelId,
                        scsiid , lunid ,  filter.filtertype,
                        filter.accessmode , batid ,
                        filter.hostidmask , filter.hostid, filter.groupname);
            } catch (Exception er) {
                Tool.printDebugMsg(er);
                er.printStackTrace();
                device.mainFrame.msg.showMessageDialog(
                        device.mainFrame.getProperty(
                            "hostLunMapFilter_addSnapshotFailed"),
                    device.mainFrame.getProperty("hostLunMapMenu_MapFilter"),
                    JOptionPane.ERROR_MESSAGE);
                return;
            } 
        }
        getLun(lunid).addfilter( filter );
    }
    
    /**
     * A null argument leaves the corresponding identifier unchanged.
     */
    public void setIdentifier(String nodeName, String portName) {
        if(nodeName != null) {
            this.nodeName = nodeName;
        }
        
        if(portName != null) {
            this.portName = portName;
        }
    }

    
    /**
     * Ordering, hashing and equality ignore channelId and the LUNs, so equal SCSI ID numbers on
     * different channels compare equal; compareTo sorts ascending by number.
     */
    public int compareTo(Object obj){
        return this.scsiid - ((DummySCSIID)obj).scsiid;
    }
    
    public int hashCode(){
        return this.scsiid;
    }
    
    public boolean equals(Object obj){
        return (this.scsiid == ((DummySCSIID)obj).scsiid);
    }

}
