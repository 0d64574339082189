/*
 * Wraps one media extent of a SAS from the real device. create asks the device to extend the SAS,
 * then the constructor polls until the extension finishes, showing progress in the freeze dialog,
 * and registers the wrapper in dummyDevice.SASMEs under its hex UID. DummySAS reads that cache to
 * build its sorted extent list. The other methods refresh the real object and turn its online and
 * mount state into display text.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.SASMediaExtent;

import java.util.Iterator;

/**
 *Media extent Object, Dummy Mode<p>
 */
public class DummySASMediaExtent{
    /** the real media extent object */
    public SASMediaExtent realSASMediaExtent;
    //DummyDevice for cache.
    DummyDevice dummyDevice;
    boolean dummyMode;

    public boolean deleting=false;

    public static DummySASMediaExtent create(DummySAS sas,long offset,int index,long mediaExtentSize,long baseOffset,DummyDevice dummyDevice)throws AgentException,EIException{
        // The SAS is identified to the device by its UID. The offset, index, size and base offset
        // go through unchanged.
        return new DummySASMediaExtent(dummyDevice,dummyDevice.realDevice.setSASExtend(sas.realSAS.getSASUid(),offset,index,mediaExtentSize,baseOffset));
    }


    public DummySASMediaExtent(DummyDevice dummyDevice,SASMediaExtent realSASMediaExtent)   throws AgentException,EIException{
        this.dummyDevice=dummyDevice;
        this.dummyMode=dummyMode;
        this.realSASMediaExtent=realSASMediaExtent;
        // wait for the expansion to finish, showing its progress
        int tmpCompletePct=0;
        // Polls every 500 ms while the create/delete state reads 0. An interrupted sleep is
        // printed and polling goes on.
        while(this.realSASMediaExtent.getCreateDeleteState()==0){
            tmpCompletePct=this.realSASMediaExtent.getCompletePercentage();
            dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_expandingSAS")+" ("+tmpCompletePct+"%)");
            try{Thread.sleep(500);}catch(InterruptedException e){e.printStackTrace();}
            ((SASMediaExtent)realSASMediaExtent).device.refreshEIObjectData(realSASMediaExtent);
        }
        if(tmpCompletePct!=0)dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_expandingSAS")+" (100%)");

        // Keyed by the media extent UID in lowercase hex, for example 16 gives "10".
        dummyDevice.SASMEs.put(Long.toHexString(this.realSASMediaExtent.getMediaExtentUid()),this);
    }

    public DummySASMediaExtent update()throws AgentException,EIException{
        // In dummy mode the real object is not refreshed.
        if(dummyMode) return this;
        ((SASMediaExtent)realSASMediaExtent).device.refreshEIObjectData(realSASMediaExtent);
        return this;
    }
    /**
     * Get the SAS which this MediaExtent belong to.
     * @return the target DummySAS object.
     */
    public DummySAS getOwnSAS(){
        // Matches on the SAS ID string and returns the first cached SAS found, or null if none is
        // in dummyDevice.SASs.
        for(Iterator it=dummyDevice.SASs.values().iterator();it.hasNext();){
            DummySAS tmpSAS=(DummySAS)it.next();
            if(tmpSAS.realSAS.getSASIdString().equals(realSASMediaExtent.getSASIdString())){
                return tmpSAS;
            }
        }
        return null;

    }
    /**
     * Make the media extent bring online calling, and refresh its data.
     */
    public void bringOnline()throws AgentException,EIException{
        realSASMediaExtent.bringOnline();
        update();
    }

    public String getStatusString() {
        String tmpStatus = "";
        // Reports only online or offline, with a trailing ", ".
        if(realSASMediaExtent.isOnline())
            tmpStatus += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusOnline")+", ";
        else
            tmpStatus += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusOffline")+", ";

        return tmpStatus;
    }

    public String getMountStateString() {
        String tmpStatus = "";

        // Uses the same property keys as DummySAS but with a ", " separator. Values outside 0 to 3
        // give an empty string.
        switch(realSASMediaExtent.getMountState()) {
            case 0:
                tmpStatus += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateInProgress")+", ";
                break;
            case 1:
                tmpStatus += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateSucceeded")+", ";
                break;
            case 2:
                tmpStatus += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateFailed")+", ";
                break;
            case 3:
                tmpStatus += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateDataSuspect")+", ";
                break;
        }
        return tmpStatus;
    }


}
