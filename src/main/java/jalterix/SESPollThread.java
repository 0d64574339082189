/*
 * Polls an agent's enclosure devices in the background every five seconds until stopped or until
 * the connection goes down. Every sixth wake it checks for changes. If the device reports a
 * general sequence number, it rebuilds only when that number has moved; otherwise it always
 * rebuilds. A rebuild queries all units and devices into a scratch map and compares descriptor
 * sets with the current map. If they differ, the scratch map replaces agent.device.SAFTEDevices
 * and the handler is notified. Otherwise, while any uid is registered, it queries the status of
 * every current device.
 */
package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import java.util.Iterator;

import tool.Tool;

public class SESPollThread implements Runnable
{
	private Agent agent;
	/**
	 * Cleared by setStop or by an interrupt during sleep; the loop checks it before each pass.
	 */
	public boolean continued = true;
	/**
	 * Milliseconds between passes.
	 */
	static final int sleep = 5000;
	private int pass = 0;
	
	/**
	 * Registered uids, stored as both key and value; run checks only whether the map is empty, and
	 * it polls every device either way.
	 */
	private ConcurrentHashMap pollSafteDevsKeys = new ConcurrentHashMap(); 
	private long peripheralDevUpdateSeqNum = -1;
	/**
	 * thread for Poll Saft Devices
	 * @param agent agent whose device is polled.
	 */
	public SESPollThread(Agent agent)
	{
		this.agent = agent;
	}
	
	public void setStop()
	{
		continued = false;
	}
	/**
	 * 
	 * @param safteUID
	 * @param isPollSafteUID if false, remve this entry.
	 */
	public void setPollSafteDevices(long safteUID, boolean isPollSafteUID)
	{
		if( isPollSafteUID ){
			this.pollSafteDevsKeys.put(new Long(safteUID), new Long(safteUID));
		} else {
			this.pollSafteDevsKeys.remove(new Long(safteUID));
		}
	}
	
	public void run()
	{
    	ConcurrentHashMap newSAFTEDevices = new ConcurrentHashMap();
		CopyOnWriteArrayList unit = null;
		CopyOnWriteArrayList dev = null;
		CopyOnWriteArrayList newunit = null;
		CopyOnWriteArrayList newdev = null;
		int cpw = 0, cpwu = 0;
		// Reply buffer for the sequence-number query; the number is read from offset 12.
		byte buf[] = new byte[512];
		long oldSeqNum=0, newSeqNum=0;

		int oldUnitCount=0;
		// Descriptor snapshots hold at most 256 units and 256 devices.
		long oldUnitDescriptors[]=new long[256];
		
		int oldDeviceCount=0;
		long oldDeviceDescriptors[]=new long[256];
		
		int newUnitCount=0;
		long newUnitDescriptors[]=new long[256];
		
		int newDeviceCount=0;
		long newDeviceDescriptors[]=new long[256];
		
		while( continued &&  ! agent.IO_DOWN ) {
			try {
				Thread.sleep(SESPollThread.sleep);
				// Cycles 1, 2, 3, 4, 5, 0: for example pass 5 becomes 6 % 6 = 0, so a change check
				// runs about every 30 seconds.
				pass = ++pass % 6;
			} catch (InterruptedException w) {
				continued = false;
				break;
			}
			if(agent.device != null) {
				boolean find = false;
				if( pass == 0 ) {
					newSeqNum = 0;
					// The cheap sequence-number check is used only when both flags are set; a
					// failed query leaves find false, so that pass skips the rebuild.
					if( agent.device.supportSnapshot && agent.device.support361FW) {
						try {
							agent.device.getGeneralUpdateSeqNum(buf);
							newSeqNum = Tool.getInt(buf,12,4);
							if( newSeqNum != oldSeqNum )
								find = true;
						} catch( Exception e ) {
							e.printStackTrace();
						}

					} else 
						find = true;
					
				}
            	// Stays true when no rebuild happens or the rebuild throws, which leads to the
            	// status-polling branch.
            	boolean isSame = true;
				if( find ) {

					// Records the descriptors currently published, so they can be compared with a
					// fresh query.
					oldUnitCount=0;
					oldDeviceCount=0;
					for(Iterator i = agent.device.SAFTEDevices.keySet().iterator(); i.hasNext(); ) {
						SAFTEUnit u = (SAFTEUnit) i.next();
						oldUnitDescriptors[oldUnitCount++]=u.descriptor;
						for(Iterator j = ((CopyOnWriteArrayList) agent.device.SAFTEDevices.get(u)).iterator(); j.hasNext(); ){
							SAFTEDevice d = (SAFTEDevice) j.next(); 
							oldDeviceDescriptors[oldDeviceCount++]=d.descriptor;
						}	
					}
                	try {

                		newSAFTEDevices.clear();
                		newUnitCount=0;
            			newDeviceCount=0;
            			
                		// The scratch map is filled from the device, so the published map stays
                		// untouched until the comparison decides to replace it.
                		agent.device.initAllSAFTEDevices(newSAFTEDevices, true);
    					
    					for(Iterator i = newSAFTEDevices.keySet().iterator(); i.hasNext(); ) {
    						SAFTEUnit u = (SAFTEUnit) i.next();
    						newUnitDescriptors[newUnitCount++]=u.descriptor;
    						for(Iterator j = ((CopyOnWriteArrayList) newSAFTEDevices.get(u)).iterator(); j.hasNext(); ){
    							SAFTEDevice d = (SAFTEDevice) j.next(); 
    							newDeviceDescriptors[newDeviceCount++]=d.descriptor;
                        	}
                		}
    					// The non-short-circuit & evaluates both comparisons; a difference in
    					// either the unit list or the device list means a change.
    					isSame = comapreDescriptor(oldUnitDescriptors,oldUnitCount,newUnitDescriptors,newUnitCount) &
    					comapreDescriptor(oldDeviceDescriptors,oldDeviceCount,newDeviceDescriptors,newDeviceCount);

                	} catch(Exception w) { }
				}
            	if( ! isSame ) {
            		// With sequence support the new number becomes the baseline; otherwise the
            		// counter is just advanced.
            		if( agent.device.supportSnapshot && agent.device.support361FW )
            			oldSeqNum = newSeqNum;
            		else oldSeqNum ++;
            		
            		agent.device.SAFTEDevices = newSAFTEDevices;
            		// A fresh scratch map is needed because the old one is now published and must
            		// not be cleared by the next rebuild.
            		newSAFTEDevices = new ConcurrentHashMap();
            		if(agent.handler != null)
            			agent.handler.notifyCall(65537, newUnitCount, oldUnitCount, 0);
            	} else {

                	// Runs on every pass without a detected change, including the five passes that
                	// skip the change check.
                	if( this.pollSafteDevsKeys.size() > 0 ){
                		newSAFTEDevices.clear();
	                	for(Iterator i = agent.device.SAFTEDevices.keySet().iterator(); i.hasNext(); ) {
	                		SAFTEUnit u = (SAFTEUnit) i.next();
                			 
	                		for(Iterator j = ((CopyOnWriteArrayList) agent.device.SAFTEDevices.get(u)).iterator(); j.hasNext(); ){
	                			final SAFTEDevice d = (SAFTEDevice) j.next();
	                			try {
	                				agent.device.getDeviceStatus(d);
	                			} catch(Exception w) { 
	                				w.printStackTrace();
	                			}
	                		} /* for (dev) */
	                	} /* for (unit) */
                	}
            	}
			}
		}
	}
	/**
	 * True when both counts match and every old descriptor appears somewhere among the new ones,
	 * so order does not matter: {1,2} against {2,1} is true, while {1,2} against {1} is false
	 * because the counts differ.
	 */
	private boolean comapreDescriptor(long u[],int ucount, long n[] ,int ncount)	{
		boolean found=false;
		if(ucount!=ncount)
			return false;
		for(int i=0; i<ucount; i++)	{
			for (int j=0; j<ncount;j++){
				if(u[i]==n[j]){
					found=true;
					break;
				}
			}
			if(!found)
				return false;
			found=false;
		}
		
		return true;
	}

}
