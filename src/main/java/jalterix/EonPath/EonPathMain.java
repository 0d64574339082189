/*
 * Holds a client-side view of a multipath agent: the LUN list, the multipath devices (MDs) and the
 * Swing list models that dialogs show. A constructor pings the agent and then runs init(), which
 * loads luns, links them into MDs by serial, and derives the available and not-used LUN lists.
 * With the MPIO front view enabled, it also reads RAID device data through a second in-band agent.
 * The initXxx(uniqueId) methods fill one list model each from the luns already loaded for one MD,
 * so they rely on init or a refresh having run first.
 */
package jalterix.EonPath;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EonPathLun;
import jalterix.data.EonPathMultipathDev;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.DefaultListModel;

import tool.Tool;

public class EonPathMain {
	/**
	 * Filled only by initInband; each entry is a Device whose pages, channels, disks and logical
	 * drives and volumes were read before it was closed.
	 */
	public ArrayList raid_devices = new ArrayList();
	/**
	 * Kept sorted by EonPathLun.index after each initLuns; every filter below walks it in that
	 * order.
	 */
	public ArrayList luns = new ArrayList();
	public ArrayList MDs = new ArrayList();
	/**
	 * Kept in step with listAvailableLuns, which holds the same LUNs for display.
	 */
	public ArrayList AvailableLuns = new ArrayList();
	public ArrayList NotUsedLUNs = new ArrayList();
	public Agent agent;
	/**
	 * Used only inside initInband, which logs it out and closes it before returning.
	 */
	public Agent inbandAgent;
	
	public DefaultListModel listAvailableLuns = new DefaultListModel();
	
	public DefaultListModel listAddPath = new DefaultListModel();
	public DefaultListModel listRemovePath = new DefaultListModel();
	public DefaultListModel listSetPathOK = new DefaultListModel();
	public DefaultListModel listSetPathActive = new DefaultListModel();
	public DefaultListModel listSetPathPassive = new DefaultListModel();
	public DefaultListModel listViewStatistics = new DefaultListModel();
	
	/**
	 * Kept so initInband can open its in-band connections to the same host.
	 */
	String myIp;
	int myPort;
	
	// controller pages read from each in-band device, as long as Device.CFG_PAGES gives them; the
	// channels' host identifiers read the redundancy page 5/2
	int[][] 	cfg_pages={
		{0,0,96},
		{1,8,0x100},
		{5,2,0x40}
	};
	
	/**
	 * Static, so one result is shared by every instance; initAvailableLuns resets it to true on
	 * each run before checking again.
	 */
	public static boolean isOSSupport = true;
	/**
	 * When true, init() also runs initInband.
	 */
	boolean supportMPIOFrontView = false;
	/**
	 * When true, initAvailableLuns skips the major-number check and leaves isOSSupport true; the
	 * four-argument constructor leaves it false.
	 */
	boolean supportWindows = false;
	
	/**
	 * Connects to the EonPath agent and loads LUN and multipath device data.
	 * @param supportMPIOFrontView is support MPIO front view
	 */
	public EonPathMain(String ip, int port, boolean flag, boolean supportMPIOFrontView) throws IOException, ConnectException, AgentException, EIException{
		this.supportMPIOFrontView = supportMPIOFrontView;
		myIp = ip;
		myPort = port;
		agent = new Agent(ip, port, flag);	
		
		// The ping runs before init(), so any exception it throws stops construction before any
		// list is filled.
		agent.EonPathPing();		
		init();			
	}	
	/**
	 * Connects to the EonPath agent and loads LUN and multipath device data.
	 * @param supportMPIOFrontView is support MPIO front view
	 * @param supportWindows is support windows platform
	 */
	public EonPathMain(String ip, int port, boolean flag, boolean supportMPIOFrontView, boolean supportWindows) throws IOException, ConnectException, AgentException, EIException{
		this.supportMPIOFrontView = supportMPIOFrontView;
		this.supportWindows = supportWindows;
		myIp = ip;
		myPort = port;
		agent = new Agent(ip, port, flag);	
		agent.EonPathPing();		
		init();			
	}	
	
	/**
	 * The order matters: initMDs links MDs to the luns that initLuns has just loaded, and
	 * initNotUsedLUNs reads those luns; initAvailableLuns reloads both lists itself.
	 */
	public void init() throws AgentException, EIException, IOException{
		System.err.println("=============================initLuns==================================");
		initLuns();
		System.err.println("=============================initMDs==================================");
		initMDs();
		System.err.println("=============================init Available LUNs==================================");
		initAvailableLuns();
		System.err.println("=============================init Not Used LUNs==================================");
		initNotUsedLUNs();
		System.err.println("=============================init Inband==================================");
		if(supportMPIOFrontView)
			initInband();		
		System.err.println("OS Support Eonpath ? = "+isOSSupport);
	}
	
	public void initInband() throws AgentException, EIException, IOException	{
		int inbandPort = 58632;
		boolean inbandFlag = false;
		// Tries the first in-band port with flag false; only an AgentException makes it fall back
		// to the second port with flag true, and the chosen port and flag are reused for every
		// Device below.
		try{
			inbandAgent = new Agent(myIp, 58632,(byte)4, false);					
		}
		catch(Exception e){
			if(e instanceof AgentException){
				inbandPort = 58630;
				inbandFlag = true;
				inbandAgent = new Agent(myIp, 58630,(byte)4, true);
			}
		}		
		inbandAgent.login();
		inbandAgent.getAllComm();
		System.err.println("got " + inbandAgent.devices.size() + " device(s)");
		if(inbandAgent.devices.size() < 1 || inbandAgent.devices.size() == 1){
		}
		// Cleared first so a repeat call replaces the device list instead of appending to it.
		raid_devices.clear();
		ArrayList devices = inbandAgent.devices;
		for(int i=0; i < devices.size(); i++){
			Device d = (Device)devices.get(i);
			// Each device gets its own connection, identified by the uid and deviceID reported
			// through inbandAgent, and is closed once its data is read, so raid_devices holds only
			// cached data.
			Device dev = new Device(myIp, inbandPort, d.uid, d.deviceID, 
					(byte)4, inbandFlag);
			dev.initControllerPagesData(cfg_pages);
			dev.initAllChannels();
			dev.initAllDisks();	
			dev.initAllLogicalDrives();
			dev.initAllLogicalVolumes();
			dev.close();	
			raid_devices.add(dev);		
		}
		inbandAgent.logout();
		inbandAgent.close();	
	}
	
	public void initLuns() throws AgentException	{		

		// The result is copied into a new list, so sorting and clearing luns never change the
		// agent's returned list.
		ArrayList temp_luns = agent.EonPathGetLuns();		
		temp_luns = new ArrayList(temp_luns);		
		luns.clear();
		luns.addAll(temp_luns);
		// Sorts ascending by index; LUNs with indices 5, 2 and 9 end up as 2, 5, 9.
		Collections.sort(luns, new Comparator(){
			public int compare(Object o1,Object o2){
				EonPathLun lun1=(EonPathLun)o1; EonPathLun lun2=(EonPathLun)o2; 
				return lun1.index- lun2.index;
			}
		});	
		
		// Links the fresh LUN objects into the MDs already held, so old MD objects do not keep
		// stale LUNs; initMDs repeats this on the new MD list.
		for(int i=0;i<MDs.size(); i++){			
			EonPathMultipathDev mdev = (EonPathMultipathDev)MDs.get(i);
			
			mdev.clearLUNs();
			int j=0;
			for(EonPathLun lun : (ArrayList<EonPathLun>)luns){		
				if(lun.getLunSN().equals(mdev.getLunSN()))	{		
					// indexInMD is the LUN's position among the LUNs with this MD's serial, in
					// sorted order: three matching LUNs get 0, 1 and 2. Here the serials must
					// match exactly, including case.
					lun.indexInMD = j++;
					mdev.insertLUN(lun);
				}					
			}
		}
		
	}
	/**
	 * It needs luns loaded first; with an empty luns, every MD is left with no LUNs.
	 */
	public void initMDs() throws AgentException	{
		ArrayList temp_MDs = agent.EonPathGetMDs();
		temp_MDs = new ArrayList(temp_MDs);		
		MDs.clear();
		MDs.addAll(temp_MDs);
		for(int i=0;i<MDs.size(); i++){			
			EonPathMultipathDev mdev = (EonPathMultipathDev)MDs.get(i);
			mdev.clearLUNs();
			int j=0;
			for(EonPathLun lun : (ArrayList<EonPathLun>)luns){		
				if(lun.getLunSN().equals(mdev.getLunSN()))	{
					lun.indexInMD = j++;
					mdev.insertLUN(lun);
				}
			}
		}
	}
	
	/**
	 * Lists each serial at most once, taking the first LUN by index that is in no MD and passes
	 * the state test; it reloads luns and MDs first, so it hits the agent twice.
	 */
	public void initAvailableLuns() throws AgentException {			
		boolean inMD = false; boolean inThis = false;	
		AvailableLuns.clear();
		listAvailableLuns.removeAllElements();		

		initLuns();
		initMDs();
		isOSSupport=true;

		// The check reads only the first LUN, and only when supportWindows is false and luns is
		// not empty; if Tool.getInt on its major number gives -1, isOSSupport becomes false.
		if(!supportWindows && luns.size() > 0	&& 
				Tool.getInt(((EonPathLun)luns.get(0)).getMajorNumber(), 0, ((EonPathLun)luns.get(0)).getMajorNumber().length) == -1){
			isOSSupport = false;
		}

		for(EonPathLun lun : (ArrayList<EonPathLun>)luns) {	
			String LSN = lun.getLunSN();			
			inMD = false;
			for(EonPathMultipathDev md : (ArrayList<EonPathMultipathDev>)MDs){
				// MD membership here ignores case, unlike the exact match used to link LUNs in
				// initLuns and initMDs.
				if(md.getLunSN().equalsIgnoreCase(LSN)){
					inMD = true;
				}				
			}						
			if(!inMD){
				inThis = false;
				for(EonPathLun l : (ArrayList<EonPathLun>)AvailableLuns){	
					if(l.getLunSN().equalsIgnoreCase(lun.getLunSN())){
						inThis = true;
					}
				}			
				if(!inThis){
					// A LUN passes if state bit 0x1 is clear or bit 0x2 is set: state 0 and state
					// 3 pass, state 1 does not.
					if((lun.getState() & 1) != 1 || (lun.getState() & 2) == 2){						
						AvailableLuns.add(lun);
						listAvailableLuns.addElement(lun);
					}
				}
			}
		}	
		// A second linking pass that matches serials ignoring case; unlike initMDs it neither
		// clears the MD's LUNs nor sets indexInMD.
		for(EonPathMultipathDev md : (ArrayList<EonPathMultipathDev>)MDs){
			for(EonPathLun lun : (ArrayList<EonPathLun>)luns){	
				String LSN = lun.getLunSN();
				if(md.getLunSN().equalsIgnoreCase(LSN))	{
					md.insertLUN(lun);
				}
			}			
		}
		System.err.println("AvailableLuns " + AvailableLuns);
	}
	
	public void initNotUsedLUNs(){
		if(NotUsedLUNs == null)
			return;
		NotUsedLUNs.clear();
		// Reads luns as last loaded and does not refresh it, so init runs it after
		// initAvailableLuns.
		for(EonPathLun lun : (ArrayList<EonPathLun>)luns){	
			if((lun.getState() & 1) ==0 )
				NotUsedLUNs.add(lun);
		}			
		for(int i=0; i < NotUsedLUNs.size(); i++){
			Tool.printDebugMsg("Not Used LUNs "+NotUsedLUNs.get(i));
		}
	}
	
	/*
	 * initAddPath(long uniqueId)
	 * 
	 * lists the LUNs with state bit 0x1 cleared that have the same lunSN as the MD
	 */
	public void initAddPath(long uniqueId) throws AgentException{
		// uniqueId must match an MD in MDs, and the first match is used; the LUN list is not
		// reloaded, so results reflect the last refresh.
		listAddPath.clear();	
		EonPathMultipathDev md = null;	

		for(EonPathMultipathDev mdev : (ArrayList<EonPathMultipathDev>)MDs){
			if(mdev.getUniqueId() == uniqueId){
				md = mdev;				
				break;
			}
		}
		ArrayList a11 = new ArrayList();
		for(EonPathLun lun : (ArrayList<EonPathLun>)luns){	
			if((lun.getState() & 1) != 1){
				// Serials are compared ignoring case, and the model keeps the order of luns, which
				// is sorted by index.
				if(lun.getLunSN().equalsIgnoreCase(md.getLunSN())){
					a11.add(lun);
				}				
			}
		}
		ArrayList a1 = new ArrayList();
		a1.addAll(a11);

		for(int i=0;i<a1.size();i++){
			listAddPath.addElement((EonPathLun)a1.get(i));
		}
	}
	
	/*
	 * initSetPathOK
	 * 
	 * lists the MD's LUNs with state bit 0x1 set and bit 0x2 cleared
	 */
	public void initSetPathOK(long uniqueId) throws AgentException{
		// Like initAddPath, it needs a matching uniqueId in MDs and reads luns as last loaded.
		listSetPathOK.clear();	
		EonPathMultipathDev md = null;	

		for(EonPathMultipathDev mdev : (ArrayList<EonPathMultipathDev>)MDs){
			if(mdev.getUniqueId() == uniqueId){
				md = mdev;				
				break;
			}
		}
		ArrayList a11 = new ArrayList();
		for(EonPathLun lun : (ArrayList<EonPathLun>)luns){	
			// State 1 passes; states 3 and 5 fail, because bit 0x2 is set in 3 and not checked
			// against 0x4 in 5 except through bit 0x2, which 5 lacks, so 5 also passes.
			if((lun.getState() & 1) == 1 &&
					(lun.getState() & 2) == 0	){
				if(lun.getLunSN().equalsIgnoreCase(md.getLunSN())){
					a11.add(lun);
				}				
			}
		}
		ArrayList a1 = new ArrayList();
		a1.addAll(a11);
		
		for(int i=0;i<a1.size();i++){
			listSetPathOK.addElement((EonPathLun)a1.get(i));
		}
	}
	
	/*
	 * initSetPathActive
	 * 
	 * lists the MD's LUNs with state bits 0x1 and 0x4 set
	 */
	public void initSetPathActive(long uniqueId) throws AgentException{
		// It needs uniqueId to match an MD; state 5 (bits 0x1 and 0x4) passes, and state 3 does
		// not.
		listSetPathActive.clear();	
		EonPathMultipathDev md = null;	

		for(EonPathMultipathDev mdev : (ArrayList<EonPathMultipathDev>)MDs){
			if(mdev.getUniqueId() == uniqueId){
				md = mdev;				
				break;
			}
		}
		ArrayList a11 = new ArrayList();
		for(EonPathLun lun : (ArrayList<EonPathLun>)luns){	
			if((lun.getState() & 1) == 1 &&
					(lun.getState() & 4) == 4	){
				if(lun.getLunSN().equalsIgnoreCase(md.getLunSN())){
					a11.add(lun);
				}				
			}
		}
		ArrayList a1 = new ArrayList();
		a1.addAll(a11);

		for(int i=0;i<a1.size();i++){
			listSetPathActive.addElement((EonPathLun)a1.get(i));
		}
	}
	
	/*
	 * initSetPathPassive
	 * 
	 * lists the MD's LUNs with state bits 0x1 and 0x2 set and bit 0x4 cleared
	 */
	public void initSetPathPassive(long uniqueId) throws AgentException{
		// It needs uniqueId to match an MD; state 3 passes, and state 7 fails on bit 0x4.
		listSetPathPassive.clear();	
		EonPathMultipathDev md = null;	

		for(EonPathMultipathDev mdev : (ArrayList<EonPathMultipathDev>)MDs){
			if(mdev.getUniqueId() == uniqueId){
				md = mdev;				
				break;
			}
		}
		ArrayList a11 = new ArrayList();
		for(EonPathLun lun : (ArrayList<EonPathLun>)luns){	
			int st = lun.getState();
			if((st & 1) == 1 && (st & 2) != 0 &&
					(st & 4) != 4){
				if(lun.getLunSN().equalsIgnoreCase(md.getLunSN())){
					a11.add(lun);
				}				
			}
		}
		ArrayList a1 = new ArrayList();
		a1.addAll(a11);

		for(int i=0;i<a1.size();i++){
			listSetPathPassive.addElement((EonPathLun)a1.get(i));
		}
	}
	
	/*
	 * initViewStatistics(long uniqueId)
	 * 
	 * lists the MD's LUNs with state bits 0x1 and 0x2 set
	 */
	public void initViewStatistics(long uniqueId) throws AgentException{		
		// The filter is the same as initRemovePath's: state 3 or 7 passes and state 1 does not.
		listViewStatistics.clear();	
		EonPathMultipathDev md = null;	

		for(EonPathMultipathDev mdev : (ArrayList<EonPathMultipathDev>)MDs){
			if(mdev.getUniqueId() == uniqueId){
				md = mdev;				
				break;
			}
		}
		ArrayList a11 = new ArrayList();
		for(EonPathLun lun : (ArrayList<EonPathLun>)luns){	
			if((lun.getState() & 1) == 1 && (lun.getState() & 2)!=0){
				if(lun.getLunSN().equalsIgnoreCase(md.getLunSN())){
					a11.add(lun);
				}				
			}
		}
		ArrayList a1 = new ArrayList();
		a1.addAll(a11);

		for(int i=0;i<a1.size();i++){
			listViewStatistics.addElement((EonPathLun)a1.get(i));
		}
	}	
	
	/*
	 * initRemovePath
	 * 
	 * lists the MD's LUNs with state bits 0x1 and 0x2 set
	 */	
	public void initRemovePath(long uniqueId) throws AgentException{
		// The LUN's serial must also match the MD's ignoring case; uniqueId must match an entry in
		// MDs.
		listRemovePath.clear();	
		EonPathMultipathDev md = null;	

		for(EonPathMultipathDev mdev : (ArrayList<EonPathMultipathDev>)MDs){
			if(mdev.getUniqueId() == uniqueId){
				md = mdev;				
				break;
			}
		}
		ArrayList a11 = new ArrayList();
		for(EonPathLun lun : (ArrayList<EonPathLun>)luns){	
			if((lun.getState() & 1) == 1 && 
					(lun.getState() & 2)!=0){
				if(lun.getLunSN().equalsIgnoreCase(md.getLunSN())){
					a11.add(lun);
				}				
			}
		}
		ArrayList a1 = new ArrayList();
		a1.addAll(a11);

		for(int i=0;i<a1.size();i++){
			listRemovePath.addElement((EonPathLun)a1.get(i));
		}
	}	
	
	/*
	 * LunCanDoOP(EonPathLun toplun, String op) 
	 * 
	 * determine whether the op can be done on the lun
	 * 
	 * @return true if the lun can do the op, else false
	 */
	public boolean LunCanDoOP(EonPathLun toplun, String op) throws AgentException{
		// It reloads luns and MDs from the agent, but toplun's own state is read as passed in, not
		// from the reloaded list. Any op other than AddPath or RemovePath, in any case, returns
		// false.
		boolean flag=false;
		
		initLuns();
		initMDs();
		
		if(op.equalsIgnoreCase("AddPath") ){
			// AddPath needs bit 0x1 clear and some MD with the same serial: state 0 with a
			// matching MD gives true, and state 1 gives false.
			if((toplun.getState() & 1) != 1 ){			
				for(EonPathMultipathDev md : (ArrayList<EonPathMultipathDev>)MDs){
					if(md.getLunSN().equalsIgnoreCase(toplun.getLunSN())){
						flag = true;	
						break;
					}
				}
			}
		}
		else if(op.equalsIgnoreCase("RemovePath")){
			// RemovePath is the reverse test: bit 0x1 set and a matching MD.
			if((toplun.getState() & 1) == 1 ){	
				for(EonPathMultipathDev md : (ArrayList<EonPathMultipathDev>)MDs){
					if(md.getLunSN().equalsIgnoreCase(toplun.getLunSN())){
						flag = true;	
						break;
					}
				}
			}
		}		
		
		return flag;
	}
	

	
	public String toString(){
		// The agent's ip, presumably so a list or tree shows the host.
		return agent.ip;
	}


	public void close() {
		// It closes only the main agent, since initInband already closed inbandAgent.
		agent.close();
	}

	/**
	 * A connection test: it constructs against a fixed host and port without the MPIO front view,
	 * then closes, printing any exception.
	 */
	public static void main(String[] args) {
		try{	
			EonPathMain cc = null;
			cc = new EonPathMain("192.168.199.226", 58670, false, false);
			cc.close();		
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
