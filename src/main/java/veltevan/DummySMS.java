/*
 * Wraps a controller-side SMS object for the management UI and keeps the parent device's SMS table
 * model, copy-SMS table model and SMS list in step with it. Every factory asks the parent's real
 * device to create the SMS. The constructor then blocks until the controller finishes creating it,
 * optionally places it in the tables, and registers it in the parent's SMSs container. initModels
 * decides which table shows the SMS from its relation to the device's SMPs, BATs and BASs. update
 * and delMe refresh or remove those rows. The lookup methods all scan the collections held by
 * dummyDevice, so their answers change as that device's containers change.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.SMS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ndmp.data.Schedule;

public class DummySMS {

    /**
     * Set to true for the duration of delMe; reset to false only when the controller delete
     * throws, so it stays true after a successful delete.
     */
    public boolean deleting = false;
    public boolean srcCreatingSMP = false;

    ArrayList colors = new ArrayList(MyColorTool.getColorList(32).values());
    
	public SMS realSMS;
	DummyDevice dummyDevice;
	boolean dummyMode;

	/**
	 * Creates the SMS on the controller from a logical drive id and partition, and wraps it with
	 * models informed, so the caller waits in the constructor until creation completes.
	 */
	public static DummySMS create(long ldId, int partitionIdx, int copyPct,
			int cpType, int handle, DummyDevice dummyDev)
			throws AgentException, EIException, Exception {
		return new DummySMS(dummyDev, dummyDev.realDevice.createAndGetSMS(
				ldId, partitionIdx, copyPct, cpType, handle), true);
	}

	/**
	 * Variant that creates the SMS for an SMP uid and attached source SMS, passing the sync,
	 * auto-delete and watermark settings through unchanged.
	 */
	public static DummySMS create(long smp_uid, long attachSrcSMS,
			int syncIntervalInSeconds, int autoDelSnapshot,
			int waterMarkPercent, DummyDevice dummyDev)
			throws AgentException, EIException, Exception {
		return new DummySMS(dummyDev, dummyDev.realDevice.createAndGetSMS(
				smp_uid, attachSrcSMS, syncIntervalInSeconds,
				autoDelSnapshot, waterMarkPercent), true);
	}
	
	/**
	 * Creates the SMS for a partition of a logical drive or volume in the SAS sasUid; the last
	 * three values go to the controller as the SMS ratio and the SAT and mirror flags.
	 */
	public static DummySMS create(long sasUid, int ldLvId, int partitionIdx,
			int smsRatio, int enableSAT, int enableMirror, DummyDevice dummyDev)
			throws AgentException, EIException, Exception {
		return new DummySMS(dummyDev, dummyDev.realDevice.createAndGetSMS(
				sasUid, ldLvId, partitionIdx, smsRatio, enableSAT, enableMirror), true);
	}

	/**
	 * When isInformModelsMode is false, the table rows are skipped but the SMS is still registered
	 * in parent.SMSs under its uid as lowercase hex without leading zeros, so uid 255 becomes
	 * "ff".
	 */
	public DummySMS(DummyDevice parent, SMS realSMSObj,
			boolean isInformModelsMode) throws AgentException,
			EIException, Exception {
		dummyDevice = parent;
		realSMS = realSMSObj;
	    int completePercentage = 0;
        // Polls every 500 ms while the create/delete state reads 0, refreshing the SMS from the
        // device at the end of each pass so the next check sees new data. The wait has no time
        // limit, and an interrupt is only printed before polling continues.
        for(;realSMS.getCreateDeletState()==0/*SMS is creating*/;){//need to wait
            completePercentage = realSMS.getCompletePercentage();
            parent.mainFrame.m_freezeDlg.setMsg(parent.mainFrame
                .getProperty("operateSnapShot_creatingSMS")+" ("+completePercentage+"%)");
            System.out.println("polling sms creation ..." + completePercentage);
            try{
            	Thread.sleep(500);
            }
            catch(InterruptedException e){
            	e.printStackTrace();
            }
            ((SMS)realSMS).device.refreshEIObjectData(realSMS);
        }
        // The closing 100% message appears only if a poll read a nonzero percentage; an SMS that
        // was already created skips the loop and leaves this at 0.
        if (completePercentage != 0)
            parent.mainFrame.m_freezeDlg.setMsg(parent.mainFrame
                    .getProperty("operateSnapShot_creatingSMS") + " (100%)");
		if (isInformModelsMode)
			initModels();

		// update parent containers ...
		parent.SMSs.put(Long.toHexString(realSMS.getSMSUid()), this);		
	}

	/**
	 * True only when this SMS belongs to an SMP and the device reports a volume copy schedule for
	 * that SMP's uid; the schedule itself is fetched only for the null test.
	 */
	public boolean isSMPScheduled() {
	    DummySMP smp = null;
        Schedule schedule = null;
		if ((smp = getSMP()) != null 
		        && (schedule = dummyDevice.isSMPVolumeCopySchedule(smp.realSMP.getSMPUid())) != null) {
		    return true;
		}
	    return false;
	}
	
	/**
	 * Returns true if the LD / LV this SMS belongs to is shut down.
	 */
   public boolean isLDLVShutdown()
   {
       // getLdLv(int) searches logical drives before volumes, so when a drive and a volume share
       // an id the drive's shutdown state decides.
       Object ldlv = getLdLv(realSMS.getLdLvId());
       if(ldlv!=null){
           if(ldlv instanceof DummyLD && ((DummyLD)ldlv).isShutdown()) return true;
           else if(ldlv instanceof DummyLV && ((DummyLV)ldlv).realLV.isShutdown()) return true;
       }
       return false;
   }
	
	/**
	 * Linear scans of dummyDevice.LDs, then LVs, returning the first object whose getId matches,
	 * or null when neither holds the id.
	 */
	public Object getLdLv(int id)
	{
		Object retObj = null;
	    for(Iterator it = dummyDevice.LDs.values().iterator(); it.hasNext(); )
	    {
	        DummyLD ld = (DummyLD)it.next();
	        if(ld.getId()==id)
	        {
	            retObj = ld;
	            break;
	        }
	    }	
	    if(retObj==null){		    
		    for(Iterator it = dummyDevice.LVs.values().iterator(); it.hasNext(); )
		    {
		        DummyLV lv = (DummyLV)it.next();
		        if(lv.getId()==id)
		        {
		            retObj = lv;
		            break;
		        }
		    }
	    }
        return retObj;
	}
	
	/**
	 * Reconciles this SMS's rows in both table models. In tabmodSMS, column 0 holds this object
	 * and column 2 holds the SMS id string. In tabmodCopySMS, the id string is in column 5. Each
	 * table gets one scan to update or drop an existing row, then an insert if none matched.
	 */
	public void initModels() {
		boolean hasSMSRow = false;

		if (!dummyDevice.lstmodSMSAll.contains(this))
			dummyDevice.lstmodSMSAll.addElement(this);
		int i = 0;
		// After the loop, i is the matched row index, or the row count when nothing matched; the
		// insert test below relies on this.
		for (i = 0; i < dummyDevice.tabmodSMS.getRowCount(); i++) {
			if (((String) dummyDevice.tabmodSMS.getValueAt(i, 2))
					.equals(realSMS.getSMSIdString())) {
				// A row is kept when the SMS is the source of an SMP, or the destination of its
				// SMP whose source SMS the device does not know, and in either case has no source
				// BAT; otherwise the row is removed.
				if ((dummyDevice.isSrcSMSOfSMP(realSMS.getSMSUid())
						|| (getSMP() != null
								&& dummyDevice.isDestSMSOfSMP(realSMS.getSMSUid()) 
								&&  dummyDevice.getSMS(getSMP().realSMP.getSrcSMSUid()) == null))
						&& getSrcBAT() == null) {
					dummyDevice.tabmodSMS.setValueAt(realSMS
							.getLdLvIdString(), i, 3);
					// A partition index of -1 is shown as "N/A".
					dummyDevice.tabmodSMS.setValueAt((realSMS
							.getPartitionIndex() != -1) ? String
							.valueOf(realSMS.getPartitionIndex()) : "N/A", i, 4);
					dummyDevice.tabmodSMS.setValueAt(realSMS.getSASIdString(), i, 5);
					hasSMSRow = true;
				} else
					dummyDevice.tabmodSMS.removeRow(i);
				break;
			}
		}
		
		// If the matched row was removed and it was the last row, i equals the new row count here
		// too, but the same condition that removed it keeps this insert from running.
		if (i == dummyDevice.tabmodSMS.getRowCount() 
				&& (dummyDevice.isSrcSMSOfSMP(realSMS.getSMSUid()) 
						|| (getSMP() != null
								&& dummyDevice.isDestSMSOfSMP(realSMS.getSMSUid())
								&& dummyDevice.getSMS(getSMP().realSMP.getSrcSMSUid()) == null))
                && getSrcBAT() == null) {
			// Row layout: this object, a blank, the SMS id, the LD/LV id, the partition and the
			// SAS id; inserting at i, which equals the row count, appends it.
			Vector vect = new Vector();
			vect.addElement(this);
			vect.addElement(" ");
			vect.addElement(realSMS.getSMSIdString());
			vect.addElement(realSMS.getLdLvIdString());
			vect.addElement((realSMS.getPartitionIndex() != -1) ? String
					.valueOf(realSMS.getPartitionIndex()) : "N/A");
			vect.addElement(realSMS.getSASIdString());
			dummyDevice.tabmodSMS.insertRow(i, vect);
			hasSMSRow = true;
		}

		// Any exception from a row, such as a null in column 5, is printed and the scan moves on
		// to the next row.
		for (i = 0; i < dummyDevice.tabmodCopySMS.getRowCount(); i++) {
            try {
    			if (((String) dummyDevice.tabmodCopySMS.getValueAt(i, 5))
    					.equals(realSMS.getSMSIdString())) {
    				// A copy row is kept only for the destination of an SMP whose source SMS is
    				// known, where update tracking is disabled or a volume copy schedule exists,
    				// and with neither a BAS nor a source BAT.
    				if (dummyDevice.isDestSMSOfSMP(realSMS.getSMSUid()) 
                            && getSMP() != null
                            && getSMP().getSrcSMS() != null
                            && (getSMP().realSMP.disableUpdateTracking() || isSMPScheduled())
                            && getBAS() == null
                            && getSrcBAT() == null) {
    					dummyDevice.tabmodCopySMS.setValueAt(getSMP().realSMP.getName(), i, 2);
    					// The source SMS uid is shown in uppercase hex, so 255 becomes "FF",
    					// unlike the lowercase key used in SMSs.
    					dummyDevice.tabmodCopySMS.setValueAt(Long.toHexString(
    							getSMP().getSrcSMS().realSMS.getSMSUid())
    							.toUpperCase(), i, 3);
    					dummyDevice.tabmodCopySMS.setValueAt(" ", i, 4);
    					dummyDevice.tabmodCopySMS.setValueAt(realSMS.getLdLvIdString(), i, 6);
    					dummyDevice.tabmodCopySMS.setValueAt((realSMS.getPartitionIndex() != -1) ? String
    							.valueOf(realSMS.getPartitionIndex()) : "N/A", i, 7);
    					dummyDevice.tabmodCopySMS.setValueAt(" ", i, 8);
    					dummyDevice.tabmodCopySMS.setValueAt(" ", i, 9);
    					dummyDevice.tabmodCopySMS.setValueAt(" ", i, 10);
    					hasSMSRow = true;
    				} else
    					dummyDevice.tabmodCopySMS.removeRow(i);
    				
    				break;
    			}
            }
            catch (Exception e) {
                e.printStackTrace();
            }
		}
		
		// Like the update branch above, this insert requires getBAS() to be null.
		if (i == dummyDevice.tabmodCopySMS.getRowCount() 
				&& dummyDevice.isDestSMSOfSMP(realSMS.getSMSUid()) 
                && getSMP() != null
                && getSMP().getSrcSMS() != null
                && (getSMP().realSMP.disableUpdateTracking() || isSMPScheduled())
                && getBAS() == null
                && getSrcBAT() == null) {
			// Eleven columns: this object, a blank, the SMP name, the source uid in hex, the SMS
			// id twice, the LD/LV id, the partition, and three blanks.
			Vector vect = new Vector();
			vect.addElement(this);
			vect.addElement(" ");
			vect.addElement(getSMP().realSMP.getName());
			vect.addElement(Long.toHexString(getSMP().getSrcSMS().realSMS
							.getSMSUid()).toUpperCase());
			vect.addElement(realSMS.getSMSIdString());
			vect.addElement(realSMS.getSMSIdString());
			vect.addElement(realSMS.getLdLvIdString());
			vect
					.addElement((realSMS.getPartitionIndex() != -1) ? String
							.valueOf(realSMS.getPartitionIndex()) : "N/A");
			vect.addElement(" ");
			vect.addElement(" ");
			vect.addElement(" ");
			dummyDevice.tabmodCopySMS.insertRow(i, vect);
			hasSMSRow = true;
		}
		
		// Fallback for an SMS with no SMP and no source BAT: if neither pass kept or added a row,
		// it is appended to tabmodSMS, for example after the first pass removed it. Here the
		// partition is stored as an Integer rather than a String.
		if (!hasSMSRow && getSMP() == null && getSrcBAT() == null) {
			Vector vect = new Vector();
			vect.addElement(this);
			vect.addElement(" ");
			vect.addElement(realSMS.getSMSIdString());
			vect.addElement(realSMS.getLdLvIdString());
			vect.addElement((realSMS.getPartitionIndex() != -1) ? new Integer(realSMS.getPartitionIndex()) : new String("N/A"));
			vect.addElement(realSMS.getSASIdString());
			dummyDevice.tabmodSMS.insertRow(dummyDevice.tabmodSMS.getRowCount(), vect);
		}
        // Listeners are notified once, after all row edits on both models; a failure is printed,
        // not thrown.
        try {
            dummyDevice.tabmodSMS.fireTableDataChanged();
            dummyDevice.tabmodCopySMS.fireTableDataChanged();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Reloads the SMS from the controller and rebuilds its rows, then returns this object so calls
	 * can be chained; in dummyMode nothing is refreshed.
	 */
	public DummySMS update() throws AgentException, EIException,
			Exception {
		if (dummyMode)
			return this;
		((SMS)realSMS).device.refreshEIObjectData(realSMS);
		initModels();
		return this;
	}

	/**
	 * The controller delete runs first; only after it succeeds is this object removed from
	 * lstmodSMSAll and from the first tabmodSMS row whose column 0 equals it.
	 */
	public void delMe() throws AgentException, EIException {
	    deleting = true;
	    try{
	    	realSMS.delMe();
	    }
	    catch(AgentException ex1){
	        deleting = false;
	        throw ex1;
	    }
	    catch (EIException ex) {
	        deleting = false;
	        throw ex;
        }
		dummyDevice.lstmodSMSAll.removeElement(this);
		for (int i = 0; i < dummyDevice.tabmodSMS.getRowCount(); i++) {
			// The cast holds because every row initModels inserts into tabmodSMS has a DummySMS in
			// column 0.
			if (((DummySMS) dummyDevice.tabmodSMS.getValueAt(i, 0))
					.equals(this)) {
				dummyDevice.tabmodSMS.removeRow(i);
				break;
			}
		}
	}
	/**
	 * True when any SMP on the device names this SMS's uid as its destination.
	 */
	public boolean isDestSMS(){
		boolean b = false;
		for(Iterator iter=dummyDevice.SMPs.values().iterator();iter.hasNext();){
			DummySMP smp = (DummySMP) iter.next();
			if(smp.realSMP.getDstSMSUid()==realSMS.getSMSUid()){
			    b = true;
			    break;
            }
		}
		return b;
	}
    /**
     * True when any SMP on the device names this SMS's uid as its source.
     */
    public boolean isSrcSMS(){
        boolean b = false;
        for(Iterator iter=dummyDevice.SMPs.values().iterator();iter.hasNext();){
            DummySMP smp = (DummySMP) iter.next();
            if(smp.realSMP.getSrcSMSUid()==realSMS.getSMSUid()){
                b = true;
                break;
            }
        }
        return b;
    }

	/**
	 * A destination SMS returns its own BAS. Any other SMS borrows the BAS of its SMP's
	 * destination SMS, but only when the BAT matching this SMS's affiliated logical media id is in
	 * that BAS's BAT list; otherwise it returns null.
	 */
	public DummyBAS getBAS(){
		Object retObj = null;
		if(isDestSMS()){
			retObj = getDestBAS();
		}
		else{
			DummyBAS bas = null;
			DummyBAT bat = null;
			DummySMP smp = null;
			DummySMS destSMS = null;
			if(	(smp = getSMP())!=null
					&& (destSMS = smp.getDestSMS())!=null
					&& (bas = destSMS.getDestBAS())!=null
					&& (bat = dummyDevice.getBAT(this.realSMS.getAffLogicalMediaId())) !=null
					&& bas.getBelongBAT().contains(bat)
			){
				bas = destSMS.getDestBAS();
				retObj = bas;
			}
		}
		return (DummyBAS)retObj;
	}
	/**
	 * Null unless this SMS is an SMP destination; the BAS is looked up by this SMS's LD/LV id and
	 * partition index.
	 */
	public DummyBAS getDestBAS(){
		DummyBAS retObj=null;
		if(isDestSMS()){
			DummyBAS bas=null;
			if((bas = dummyDevice.getBASByLdLvIdPartIndex(realSMS.getLdLvId(), realSMS.getPartitionIndex()))!=null){
					retObj = bas;
			}
		}
		return retObj;
	}
	/**
	 * Returns the first BAT whose uid equals this SMS's affiliated logical media id, or null. A
	 * non-null result keeps the SMS out of both tables in initModels.
	 */
	public DummyBAT getSrcBAT()
	{
		DummyBAT retObj = null;
        for(Iterator it = dummyDevice.BATs.values().iterator(); it.hasNext(); )
        {
            DummyBAT bat = (DummyBAT)it.next();
            if(bat.realBAT.getBATUid()==realSMS.getAffLogicalMediaId())
            {
                retObj = bat;
                break;
            }
        }   
        return retObj;
	}
    public static final int STATUS_OK = 0;
    public static final int STATUS_IS_SYNCING = 1;
    public static final int STATUS_SMP_SYSTEM_LIMIT = 2; //16
    public static final int STATUS_SRC_TO_DEST_LIMIT = 3; //8
    public static final int STATUS_DEST_NOT_SPLIT = 4;
    /**
     * For "createPairAndSync", compared without regard to case, the per-source limit is tested
     * first: a source already in 8 SMPs on a device with 16 SMPs gets STATUS_SRC_TO_DEST_LIMIT,
     * not the system limit. Any other operator returns STATUS_OK.
     */
    public int canDoOp(String operator, int value)
    {
        if(operator.equalsIgnoreCase("createPairAndSync"))
        {
            if(srcGetSMPs().size()>= 8)
                return STATUS_SRC_TO_DEST_LIMIT;
            else if(dummyDevice.SMPs.size()>=16)
                return STATUS_SMP_SYSTEM_LIMIT;
        }
        else if(operator.equalsIgnoreCase("map")){
        	DummySMP smp = null;
        	if(	(smp = getSMP())!=null //this dest SMS is associated with a SMP
        		&& isDestSMS() //this dest SMS is a dest SMS of a SMP
        		&& !smp.realSMP.isVolSplit() //the vol split is disabled now
        	)
        		return STATUS_DEST_NOT_SPLIT;
        }
        return STATUS_OK;
    }
	/**
	 * Asks the device for a logical drive first and falls back to a volume, with the same
	 * precedence as getLdLv(int).
	 */
	public Object getLdLv()
	{
	    Object retObj = null;
	    retObj = dummyDevice.getLd(realSMS.getLdLvId());
	    if(retObj==null) retObj = dummyDevice.getLv(realSMS.getLdLvId());
	    return retObj;
	}
    /**
     * Collects every SMP that uses this SMS as its source; the list is empty when it is the source
     * of none.
     */
    public ArrayList srcGetSMPs(){
        ArrayList arr = new ArrayList();
        if(isSrcSMS()){
	        for(Iterator iter=dummyDevice.SMPs.values().iterator();iter.hasNext();){
	            DummySMP smp = (DummySMP) iter.next();
	            if(smp.realSMP.getSrcSMSUid()==realSMS.getSMSUid())
	                arr.add(smp);
	        }
        }
        return arr;
    }

	/**
	 * Returns the first SMP, in map iteration order, that has this SMS as source or destination.
	 * An SMS in several SMPs therefore gets whichever one the map yields first.
	 */
	public DummySMP getSMP()
	{
		DummySMP retObj = null;
        for(Iterator it = dummyDevice.SMPs.values().iterator(); it.hasNext(); )
        {
            DummySMP smp = (DummySMP)it.next();
            if(smp.realSMP.getSrcSMSUid()==realSMS.getSMSUid() || smp.realSMP.getDstSMSUid()==realSMS.getSMSUid())
            {
                retObj = smp;
                break;
            }
        }        
        return retObj;
	}

    public ArrayList getSrcSMSs(){
        return dummyDevice.getSrcSMSList(realSMS.getSMSUid());
    }
    public ArrayList getDestSMSs(){
        return dummyDevice.getDestSMSList(realSMS.getSMSUid());
    }
	public DummySAS getSAS(){
		return dummyDevice.getSAS(realSMS.getSASUid()); 
	}
	/**
	 * Lists each mapping of this SMS as an int[4]: channel physical number, SCSI id, LUN number,
	 * and filter index (-1 for a non-extended LUN). Channels with no primary and no secondary SCSI
	 * ids are skipped.
	 */
	public Vector getLunMap(){
        Vector lunInfos = new Vector();
        for (Iterator iter = dummyDevice.HCs.entrySet().iterator(); iter
                .hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            DummyChannel ch = (DummyChannel) entry.getValue();
            if (ch.pscsiid.isEmpty() && ch.sscsiid.isEmpty()) {
                continue;
            }
            // create an array of DummySCSIID, and fill it in with scsiid list...
            DummySCSIID[] scsiids = new DummySCSIID[ch.pscsiid.size()];
            DummySCSIID[] sscsiids = new DummySCSIID[ch.sscsiid.size()];
            ch.pscsiid.values().toArray(scsiids);// fill in the arrays
            ch.sscsiid.values().toArray(sscsiids);// fill in the arrays

            // Primary ids come first, then secondary: with 2 primary and 3 secondary ids, indices
            // 0–1 read scsiids and 2–4 read sscsiids[0..2].
            for (int scsiidno = 0; scsiidno < ch.pscsiid.size()
                    + ch.sscsiid.size(); scsiidno++) {
                DummySCSIID id = (scsiidno < ch.pscsiid.size()) ? scsiids[scsiidno]
                        : sscsiids[scsiidno - ch.pscsiid.size()];
                // go through all the luns of this scsi id ...
                for (int lunno = DummySCSIID.lowlun; lunno <= DummySCSIID.maxlun; lunno++) {
                    DummyLun lun = id.dummylun[lunno];
                    if (lun.mapped)//the lun is mapped
                    {

                        if (!lun.extended)//un-ext LUN  
                        {
                            if ((lun.logicalDriveID == realSMS.getLdLvId()
                                    || lun.logicalVolumeID == realSMS
                                            .getLdLvId())
                                    && lun.partitionno == realSMS
                                            .getPartitionIndex()) {
                                int[] ids = new int[4];//[0]:channel physical num, [1]:scsi id, [2]:lunno, [3]:filter index (-1 for un-ext LUN)
                                ids[0] = ch.getChannelPhysicalNum();
                                ids[1] = id.scsiid;
                                ids[2] = lun.lunno;
                                ids[3] = -1;
                                lunInfos.add(ids);
                            }
                        }
                        else {//an extended LUN
                            // filNo counts every filter, matched or not, so the stored index is
                            // the filter's position in lun.Filters.
                            int filNo = 0;
                            for (Iterator iter2 = lun.Filters.iterator(); iter2
                                    .hasNext();) {
                                DummyFilter fil = (DummyFilter) iter2.next();
                                int[] ids;
                                // An SMS with partition -1 matches filters by snapshot volume id.
                                // Otherwise a filter matches on LD/LV id and partition, unless its
                                // snapshot volume is a BAT on the current device.
                                if (realSMS.getPartitionIndex() == -1) {

                                    if (realSMS.getAffLogicalMediaId() == fil.snapshotLVolId) {
                                        ids = new int[4];//[0]:channel physical num, [1]:scsi id, [2]:lunno, [3]:filter index
                                        ids[0] = ch.getChannelPhysicalNum();
                                        ids[1] = id.scsiid;
                                        ids[2] = lun.lunno;
                                        ids[3] = filNo;
                                        lunInfos.add(ids);
                                    }
                                } else if ((fil.logicalDriveId == realSMS
                                        .getLdLvId() || fil.logicalVolumeId == realSMS
                                        .getLdLvId())
                                        && fil.partitionNo == realSMS
                                                .getPartitionIndex()
                                        && dummyDevice.mainFrame
                                                .getCurrentDevice().getBAT(
                                                        fil.snapshotLVolId) == null) {
                                    ids = new int[4];//[0]:channel physical num, [1]:scsi id, [2]:lunno, [3]:filter index
                                    ids[0] = ch.getChannelPhysicalNum();
                                    ids[1] = id.scsiid;
                                    ids[2] = lun.lunno;
                                    ids[3] = filNo;
                                    lunInfos.add(ids);
                                }
                                filNo++;
                            }
                        }
                    }//endif(lun.mapped)
                }// end of outer for ...
            }// end of inner for ...
        }
	    return lunInfos;
	}// end of getLunMap ...
	
	/**
	 * Each part ends in ", ", so the result always has the online or offline text plus a trailing
	 * separator. Mount states outside 0–3 add no text.
	 */
	public String getStatusString(){
		String retStr="";
		if(realSMS.isOnline())
			retStr += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusOnline")+", ";
		else
			retStr += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusOffline")+", ";
		if(realSMS.getMountState()==0/*creating*/)
			retStr += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusCreating")+", ";
		else if(realSMS.getMountState()==1/*succeeded*/)
			retStr += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusSucceded")+", ";
		else if(realSMS.getMountState()==2/*failed*/)
			retStr += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusFailed")+", ";
		else if(realSMS.getMountState()==3/*data may be suspected*/)
			retStr += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusDataMaybeSuspect")+", ";
		if(realSMS.isInconsistencies())
			retStr += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusInconsistencies")+", ";
		if(realSMS.isRecoveredButDataSuspected())
			retStr += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusInconsistenciesRecovered")+", ";
		
		return retStr;
	}
}
