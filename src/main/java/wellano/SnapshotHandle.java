/*
 * Runs snapshot and mirror jobs for a schedule and the other schedules in its group against
 * devices reached through local or remote agents. Per-run state lives in the instance's parallel
 * arrays, all indexed by the same schedule slot. makeSnapshot2 and makeMirror fill the slots, get
 * a Device per distinct IP and parse object ids from each schedule's target credential, then call
 * makeSnapshot_EI2 or makeMirror_EI. Those find each slot's source volume, prune and prepare BAT
 * records, take the schedule-thread lock and the host LUN locks, activate BASes or start the SMP
 * operation, and unlock in finally blocks. makeSnapshot_VSS keeps its agent open until close(),
 * makeSASMigrate reports migration progress, and snapshot_prune and async_snapshot_close delete
 * BATs and may create a fresh empty one.
 */
package wellano;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.SnapVol;
import jalterix.data.SnapVss;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.DBFlushException;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import org.apache.log4j.Logger;

import tool.Tool;

/**
 * Each public entry method reallocates the slot arrays it uses, so an instance holds the state of
 * its latest run; snapshot_prune, async_snapshot_close and close read that state afterwards and
 * need a run that filled it.
 */
public class SnapshotHandle {
	static Logger log = Logger.getLogger("ndmp_log");
	Server server;
	String snapshot_str;
	
	static int[][] cfg_pages = {{0,0,0x60},
		{1,8,0x6C},
		{6,1,0x18}};
	
	/**
	 * Byte length of each mirror slot's SMP record buffer; updateSMPData requests 24 bytes more
	 * and copies back only the bytes after those 24.
	 */
	static int SMP_DATA_LEN = 0x60;
	
	/**
	 * Byte offsets into the raw BAS record from getBASData_raw: the SAS id is read as 8 bytes at
	 * 0, and the two AFFMEDIA words as 4-byte ints at 28 and 32, matched against SnapVol.getLdLvId
	 * and getPartTag to find the source volume.
	 */
	static int BAS_DATA_SAS_UID = 0;
	static int BAS_DATA_BAS_UID = 20;
	static int BAS_DATA_AFFMEDIA_LOW = 28;
	static int BAS_DATA_AFFMEDIA_HIGH = 32;
	
	/**
	 * Byte offsets into a raw BAT record. The 4-byte int at BAT_DATA_ACTTIME sorts BATs throughout
	 * the class: zero marks an empty BAT that can take the next image, nonzero an activated one,
	 * whose value the type-4 prune rule compares as seconds from Device.BASETIME.
	 */
	static int BAT_DATA_SAS_UID = 0;
	static int BAT_DATA_BAS_UID = 8;
	static int BAT_DATA_BAT_UID = 16;
	static int BAT_DATA_ACTTIME = 40;
	
	static int SMS_DATA_SAS_UID = 0;
	static int SMS_DATA_SMS_UID = 20;
	
	/**
	 * Byte offsets of the 8-byte ids in an SMP record as held in mirror_smp_data: SAS, source SMS,
	 * destination SMS and the SMP itself.
	 */
	static int SMP_DATA_SAS_UID = 0;
	static int SMP_DATA_SRCSMS_UID = 8;
	static int SMP_DATA_DSTSMS_UID = 16;
	static int SMP_DATA_SMP_UID = 24;
	
	/**
	 * Slot 0 is the schedule that triggered the run and later slots are the group's other matching
	 * schedules; every per-slot array below uses the same index.
	 */
	public Schedule[] schedules;
	
	//for backup mapping
	int map_logicalChl = -1;
	int map_scsiid = -1;
	int map_lunNo = -1;
	
	//for snapshot
	public long[] snap_bas_id;
	/**
	 * Snapshot state per slot: the BAS id comes from the schedule's credential, the SAS id from
	 * the BAS record, and the BAT id is first an empty or newly created BAT and then the id
	 * returned by setBASActive.
	 */
	public long[] snap_bat_id;
	public long[] snap_sas_id;
	public byte[][] snap_bat_data;
	/**
	 * Whether the slot may create another BAT: makeSnapshot2 sets every slot true,
	 * makeSnapshot_EI2 clears it when the BAS reaches the configured image limit, and
	 * snapshot_prune creates a replacement empty BAT only while it is true.
	 */
	public boolean[] createNewBAT;
	/**
	 * Raw BAT records gathered for each slot's BAS; the counting and empty-BAT lookups read it,
	 * and makeSnapshot_EI2 appends the record of the image it just took.
	 */
	public ArrayList[] belongBATs;
	
	
	//for mirror
	public long[][] mirror_snap_bas_id;
	/**
	 * Mirror snapshot state indexed [slot][side]: side 0 is the snapshot BAS on the source device,
	 * side 1 the one on the remote device, or on the source device when no remote address was
	 * given. A BAS id of -1 makes the code skip that side.
	 */
	public long[][] mirror_snap_bat_id;
	public long[][] mirror_snap_sas_id;
	public byte[][][] mirror_snap_bat_data;
	public boolean[][] mirror_createNewBAT;
	public ArrayList[][] mirror_belongBATs;
	/**
	 * Source SMS and SMP ids are parsed from the credential, the destination SMS id is read from
	 * the SMP record, and mirror_smp_data holds each slot's SMP record as refreshed by
	 * updateSMPData.
	 */
	public long[] mirror_src_sms_id;
	public long[] mirror_dst_sms_id;
	public long[] mirror_smp_id;
	public byte[][] mirror_smp_data;
	/**
	 * BAS ids used for the async copy on each side, read in startAsync from SMP labels as
	 * hexadecimal text.
	 */
	public long[] mirror_src_async_bas_id;
	public long[] mirror_dst_async_bas_id;
	/**
	 * Source devices per slot; slots whose address resolves to the same IP share one Device
	 * object, so getSetSourceDevice rewrites its uid and deviceID before every per-slot use.
	 */
	public Device[] sDevice = null;
	/**
	 * Remote devices per mirror slot, left null when the credential carries no remote address;
	 * startAsync then runs the destination side on the source device.
	 */
	public Device[] rDevice = null;
	
	String snap_volName;
	SnapVss snapVss;
	Agent agent;
	/**
	 * Set from the VSS snapshot's creation timestamp in the VSS path, and from the current
	 * wall-clock milliseconds after a completed agent snapshot or mirror run.
	 */
	public long snapshot_time;
	/**
	 * Path to back up from the VSS snapshot, built by makeSnapshot_VSS.
	 */
	public String new_backup_path;
	
	public SnapshotHandle(Server server){
		this.server = server;
	}
	
	/**
	 * Single-volume entry point: resets the mapping fields, gives the snapshot arrays one slot
	 * each and dispatches on substrings of snapshot_str.
	 */
	public String makeSnapshot(String snapshot_str, String new_backup_path) throws Exception{
		map_logicalChl = -1;
		map_scsiid = -1;
		map_lunNo = -1;
		this.snapshot_str = snapshot_str;
		snap_bas_id = new long[1];
		snap_bat_id = new long[1];
		snap_sas_id = new long[1];
		snap_bat_data = new byte[1][];
		belongBATs = new ArrayList[1];
		// The "agent" test runs first, so a string containing both substrings takes the agent
		// path; a string with neither makes the method return null.
		if( snapshot_str.indexOf("agent")>=0){
			return makeSnapshot_EI(new_backup_path);
		}else if( snapshot_str.indexOf("vss")>=0){
			return makeSnapshot_VSS(new_backup_path);
		}
		return null;
	}
	
	/**
	 * Builds the mirror slots for a schedule and its group, parses each slot's ids from its
	 * '+'-separated credential, connects the source and any remote device, then runs
	 * makeMirror_EI. A parse or connection failure in any slot throws before makeMirror_EI issues
	 * a single mirror operation.
	 */
	public void makeMirror(String snapshot_str, Schedule schedule) throws Exception{
		this.snapshot_str = snapshot_str;
		// The group's other mirror schedules of the same bu_type fill slots 1 onward, so every
		// array gets one entry more than this list.
		ArrayList al = server.scheduleThread.getMultiMirrorSchedules(schedule.group,schedule.bu_type);
		schedules = new Schedule[al.size()+1];
		mirror_src_sms_id = new long[schedules.length];
		mirror_dst_sms_id = new long[schedules.length];
		mirror_smp_id = new long[schedules.length];
		mirror_smp_data = new byte[schedules.length][];
		
		rDevice = new Device[schedules.length];
		sDevice = new Device[schedules.length];
		// The SNAP type is tested before TYPE_STARTSYNCA, so a bu_type containing both substrings
		// gets the snapshot arrays as well as the async BAS arrays.
		if( schedule.bu_type.indexOf(ScheduleThread.TYPE_STARTSYNCASNAP)>=0){
			mirror_snap_bas_id = new long[schedules.length][];
			mirror_snap_bat_id = new long[schedules.length][];
			mirror_snap_sas_id = new long[schedules.length][];
			mirror_belongBATs = new ArrayList[schedules.length][];
			mirror_snap_bat_data = new byte[schedules.length][][];
			mirror_createNewBAT = new boolean[schedules.length][];
			mirror_src_async_bas_id = new long[schedules.length];
			mirror_dst_async_bas_id = new long[schedules.length];
		}else if( schedule.bu_type.indexOf(ScheduleThread.TYPE_STARTSYNCA)>=0){
			mirror_src_async_bas_id = new long[schedules.length];
			mirror_dst_async_bas_id = new long[schedules.length];
		}
		
		for(int i=0; i<schedules.length; i++){
			if( i == 0 ){
				schedules[0] = schedule;
			}else{
				schedules[i] = (Schedule)al.get(i-1);
			}
			// Passing the partly filled sDevice lets this slot reuse the Device of an earlier slot
			// on the same IP instead of creating a new one.
			sDevice[i] = getHaveConnectedDevice(schedules[i].targetAuth.id, sDevice);
			String sdk_pwd = schedules[i].targetAuth.pwd;
			// Part 0 is the source SMS id and part 1 the SMP id, both decimal; the SNAP type adds
			// the source snapshot BAS in part 2 and the destination in part 3, and TYPE_STARTSYNCA
			// may put a remote address in part 2. A credential with fewer parts than its branch
			// reads raises ArrayIndexOutOfBoundsException.
			String[] sdk_pwds = sdk_pwd.split("[+]");
			mirror_src_sms_id[i] = Long.parseLong(sdk_pwds[0]);
			mirror_smp_id[i] = Long.parseLong(sdk_pwds[1]);
			if( schedule.bu_type.indexOf(ScheduleThread.TYPE_STARTSYNCASNAP)>=0){
				mirror_snap_bas_id[i] = new long[2];
				mirror_snap_bat_id[i] = new long[2];
				mirror_snap_sas_id[i] = new long[2];
				mirror_belongBATs[i] = new ArrayList[2];
				mirror_snap_bat_data[i] = new byte[2][];
				mirror_snap_bas_id[i][0] = Long.parseLong(sdk_pwds[2]);
				// A '/' in part 3 marks a remote destination written as ip/uuid/uid/basid, e.g.
				// host/x/5/300 gives UID 5 and destination BAS 300; without it, part 3 is the
				// destination BAS id on the source device.
				if( sdk_pwds[3].indexOf("/")>=0){
					int retry = 3;
					String[] sdk_raddr = sdk_pwds[3].split("[/]");
					String rIP = sdk_raddr[0];
					String uuid = sdk_raddr[1];
					int rUID = Integer.parseInt(sdk_raddr[2]);
					mirror_snap_bas_id[i][1] = Long.parseLong(sdk_raddr[3]);
					// The remote UID is passed as both uid and deviceID, with the same port and
					// flags that getHaveConnectedDevice uses.
					rDevice[i] = new Device(rIP, 58632, rUID, rUID, (byte)8,false,true);
	
					Agent ra = rDevice[i].getAgent();
					Device rd = rDevice[i];
					ra.setIOTimeout(4);
					// The identifier code is tried up to four times, the first pass plus three
					// retries, with a 200 ms pause after each non-positive result.
					do{
						rd.initObjInterfaceIdentifierCode();
						if( rd.objInterfaceIdCode<=0){
							try{
								Thread.currentThread().sleep(200);
							}catch(Exception e){}
						}
					}while(rd.objInterfaceIdCode<=0 && retry-->0);
					// The slot's entry is cleared before throwing, so rDevice keeps no Device
					// whose identifier code failed.
					if( rd.objInterfaceIdCode<=0){
						log.debug("rDevice.objInterfaceIdCode not acceptable!! = "+rd.objInterfaceIdCode);
						rDevice[i] = null;
						throw new EIException(1,"rDevice.objInterfaceIdCode not acceptable!!");
					}
				}else{
					mirror_snap_bas_id[i][1] = Long.parseLong(sdk_pwds[3]);
				}
				// Both sides start as not allowed to create a BAT; startAsync sets a side to true
				// once it activates that side's snapshot BAS, and async_snapshot_close checks the
				// flag.
				mirror_createNewBAT[i] = new boolean[2];
				mirror_createNewBAT[i][0] = false;
				mirror_createNewBAT[i][1] = false;
			}else if( schedule.bu_type.indexOf(ScheduleThread.TYPE_STARTSYNCA)>=0){
				// Only a credential of exactly three parts whose third contains '/' gets a remote
				// device, parsed as ip/uuid/uid; otherwise the destination side runs on the source
				// device.
				if( sdk_pwds.length==3 && sdk_pwds[2].indexOf("/")>=0){
					int retry = 3;
					String[] sdk_raddr = sdk_pwds[2].split("[/]");
					String rIP = sdk_raddr[0];
					String uuid = sdk_raddr[1];
					int rUID = Integer.parseInt(sdk_raddr[2]);
					rDevice[i] = new Device(rIP, 58632, rUID, rUID, (byte)8,false,true);
	
					Agent ra = rDevice[i].getAgent();
					Device rd = rDevice[i];
					ra.setIOTimeout(4);
					do{
						rd.initObjInterfaceIdentifierCode();
						if( rd.objInterfaceIdCode<=0){
							try{
								Thread.currentThread().sleep(200);
							}catch(Exception e){}
						}
					}while(rd.objInterfaceIdCode<=0 && retry-->0);
					if( rd.objInterfaceIdCode<=0){
						log.debug("rDevice.objInterfaceIdCode not acceptable!! = "+rd.objInterfaceIdCode);
						rDevice[i] = null;
						throw new EIException(1,"rDevice.objInterfaceIdCode not acceptable!!");
					}
				}
			}
			// A zero-filled buffer per slot; makeMirror_EI fills it from the device before any
			// field is read.
			mirror_smp_data[i] = new byte[SMP_DATA_LEN];
		}
		makeMirror_EI();
		return;
	}
	
	/**
	 * Returns a Device for an id written as ip/uuid/uid or as a bare decimal UID on localhost. An
	 * entry of ds whose agent IP matches is returned as it is, even when its UID differs;
	 * otherwise a new Device is created and its identifier code initialised, and failure throws
	 * EIException with status 1.
	 */
	public Device getHaveConnectedDevice(String deviceID, Device[] ds) throws Exception{
		Device rd = null;
		String rIP = "";
		int rUID = 0;
		String uuid = "";
		if ( deviceID.indexOf("/")>=0){
			String[] sdk_raddr = deviceID.split("[/]");
			rIP = sdk_raddr[0];
			uuid = sdk_raddr[1];
			rUID = Integer.parseInt(sdk_raddr[2]);
		}else{
			rIP = "localhost";
			uuid = "";
			rUID = Integer.parseInt(deviceID);
		}
		// Matching is by IP only and null entries are skipped, which lets callers pass an array
		// they are still filling.
		for(int i=0; i<ds.length; i++){
			if( ds[i]!=null && ds[i].getAgent().ip.equals(rIP)){
				return ds[i];
			}
		}
		
		// retry starts at 3 and the post-decrement test allows three passes after the first, four
		// attempts in all; e.g. results 0, 0, 0, 7 succeed on the last pass.
		int retry = 3;
		rd = new Device(rIP, 58632, rUID, rUID, (byte)8,false,true);
	
		Agent ra = rd.getAgent();
		ra.setIOTimeout(4);
		do{
			rd.initObjInterfaceIdentifierCode();
			if( rd.objInterfaceIdCode<=0){
				try{
					Thread.currentThread().sleep(200);
				}catch(Exception e){}
			}
		}while(rd.objInterfaceIdCode<=0 && retry-->0);
		if( rd.objInterfaceIdCode<=0){
			log.debug("device.objInterfaceIdCode not acceptable!! = "+rd.objInterfaceIdCode);
			throw new EIException(1,"device.objInterfaceIdCode not acceptable!!");
		}
		return rd;
	}
	
	/**
	 * Points a possibly shared Device at the UID from the schedule's target id, taken from the
	 * third '/'-part or from the whole id when there is no '/'; callers invoke it right before
	 * each per-slot device call because slots on one IP share the object.
	 */
	public Device getSetSourceDevice(Device sd, Schedule schedule){
		String deviceID = schedule.targetAuth.id;
		
		int sUID = 0;
		if ( deviceID.indexOf("/")>=0){
			String[] sdk_addr = deviceID.split("[/]");
			sUID = Integer.parseInt(sdk_addr[2]);
		}else{
			sUID = Integer.parseInt(deviceID);
		}
		sd.uid = sUID;
		sd.deviceID = sUID;
		return sd;
	}
	
	/**
	 * Builds snapshot slots from the schedule and the group's other create schedules, parsing each
	 * BAS id as decimal from targetAuth.pwd, gets each slot's device, and runs makeSnapshot_EI2
	 * only when snapshot_str contains "agent".
	 */
	public void makeSnapshot2(String snapshot_str,Schedule schedule) throws Exception{
		ArrayList al = server.scheduleThread.getMultiCreateSchedules(schedule.group);
		snap_bas_id = new long[al.size()+1];
		snap_bat_id = new long[al.size()+1];
		snap_sas_id = new long[al.size()+1];
		snap_bat_data = new byte[al.size()+1][];
		belongBATs = new ArrayList[al.size()+1];
		createNewBAT = new boolean[al.size()+1];
		schedules = new Schedule[al.size()+1];
		sDevice = new Device[schedules.length];
		
		for(int i=0; i<schedules.length; i++){
			// Every slot starts allowed to create a BAT; makeSnapshot_EI2 may clear this after
			// counting the BAS's images.
			createNewBAT[i] = true;
			if( i == 0 ){
				snap_bas_id[0] = Long.parseLong(schedule.targetAuth.pwd);
				schedules[0] = schedule;
			}else{
				Schedule s = (Schedule)al.get(i-1);
				schedules[i] = s;
				snap_bas_id[i] = Long.parseLong(s.targetAuth.pwd);
			}
			sDevice[i] = getHaveConnectedDevice(schedules[i].targetAuth.id, sDevice);
		}
		this.snapshot_str = snapshot_str;
		if( snapshot_str.indexOf("agent")>=0){
			makeSnapshot_EI2();
		}
		
		return;
	}

	/**
	 * Checks SAS migration for one schedule: returns 0 when the SAS record can't be read or
	 * migration is still running, applying the priority rule in the running case, and returns 1
	 * with a completion event once migration is no longer running.
	 */
	public int makeSASMigrate(String snapshot_str, Schedule schedule) throws Exception{
		snap_sas_id = new long[1];
		
		schedules = new Schedule[1];
		sDevice = new Device[schedules.length];
		schedules[0] = schedule;
		snap_sas_id[0] = Long.parseLong(schedule.targetAuth.pwd);
		sDevice[0] = getHaveConnectedDevice(schedules[0].targetAuth.id, sDevice);
		
		this.snapshot_str = snapshot_str;
		try{
			sDevice[0].getSASData_raw(snap_sas_id[0]);
		}catch(Exception e){
			log.debug("getSASData_raw error:", e);
			return 0;
		}
		if( sDevice[0].isSASInMigrating_raw(snap_sas_id[0])){
			int priority = -1;
			// The first rule of type 3 supplies the priority in every_time; with no such rule the
			// device priority is left unchanged and only a debug line is written.
			for(Rule rule : (ArrayList<Rule>)schedules[0].rules ){
				if( rule.type == 3){
					priority = rule.every_time;
					break;
				}
			}
			if( priority != -1){
				sDevice[0].setSASMigratePriority_raw(snap_sas_id[0], priority);
				//add event
				try{
					// A priority of 0 has already gone to the device as 0; only the event text
					// uses the label at index 1 of dataServiceCode.priority. Event failures are
					// swallowed so they don't change the return value.
					if(priority==0)priority = 1;
					long evtID = server.evtMgr.issueEvent(10, 
							"Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" POOL ID:0x"+Long.toHexString(snap_sas_id[0])
							+" Migration Priority:"+dataServiceCode.priority[priority]);
					server.issueNewEvent(evtID);
				}catch(Exception e){}
			}else{
				log.debug("makeSASMigrate can't find priority rule");
			}
			return 0;
		}else{
			//add event
			try{
				long evtID = server.evtMgr.issueEvent(10, 
						"Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" POOL ID:0x"+Long.toHexString(snap_sas_id[0])
						+" Migration Completed");
				server.issueNewEvent(evtID);
			}catch(Exception e){}
		}
		return 1;
	}
	
	/**
	 * Creates a VSS snapshot of the volume group named by the second '_'-separated token of
	 * snapshot_str through a logged-in local agent, and rewrites the backup path onto the
	 * snapshot's exposed drive. The agent stays open in the field, and close() uses it to delete
	 * the snapshot.
	 */
	public String makeSnapshot_VSS(String new_backup_path) throws AgentException,EIException,IOException,SnapshotException{
		//handle snapshot vol
		agent = new Agent("localhost", 58632, (byte)4,false);
		agent.setIOTimeout(4);
		agent.login();
		String vg_name = snapshot_str.split("_")[1];
		SnapshotCmd sc = new SnapshotCmd(agent);
		snapVss = sc.vssCreateSnap(vg_name, null);
		snapshot_time = snapVss.getCreateTimeStamp();
		log.debug("new snapshot vol:"+snapVss.exposeName);
		char snap_name = snapVss.exposeName.charAt(0);
		// E.g. new_backup_path "C:\data" with an exposeName starting 'E' gives "E:\data{0,1,C}":
		// the first character is swapped for the snapshot's, and the original one goes into the
		// brace suffix.
		this.new_backup_path = snap_name+new_backup_path.substring(1)+"{0,1,"+new_backup_path.substring(0, 1)+"}";
		log.debug("new backup path:"+this.new_backup_path);
		//handle vol ok, then backup new_backup_path via normal function, finally close()
		return this.new_backup_path;
	}
	
	public String makeSnapshot_EI(String new_backup_path) throws AgentException,EIException,IOException,DBFlushException,SnapshotException{
		return this.new_backup_path;
	}

	/**
	 * Takes one snapshot per slot. For each slot it finds the source volume, gets a purge id when
	 * required, prunes by the prune schedules' rules and makes sure a BAT is available; then it
	 * locks every found volume, activates each BAS, unlocks and labels the new images. A disk that
	 * fails isDiskOwner ends the run early, and image limits throw SnapshotException.
	 */
	public void makeSnapshot_EI2() throws AgentException,EIException,IOException,SnapshotException,DBFlushException{
		int retry = 3;
		String[] params = snapshot_str.split("_");
		// Global attributes are read once per run: GlobalAttribute[0] equal to 2 turns on the
		// purge-id step, and GlobalAttribute[1] is the limit that both image counts are compared
		// with.
		HashMap globalObject = sDevice[0].dataManager.getEIObjectsInMap(0x18);
		Agent agent = new Agent("localhost", 58632, (byte)8,false, null, true);
		try{
		agent.login();
		SnapshotCmd sc = new SnapshotCmd(agent);
		SnapVol[] src_snaps = new SnapVol[this.snap_bas_id.length];
		int[] prune_ids = new int[this.snap_bas_id.length];
		int[] bas_ld_id = new int[this.snap_bas_id.length];
		int[] bas_ld_tag = new int[this.snap_bas_id.length];
		for(int i=0; i<this.snap_bas_id.length; i++ ){
			Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
			// The device is set to this slot's UID before reading the BAS record, whose SAS id
			// feeds every later call for the slot.
			byte basData[] = lastSD.getBASData_raw(0, this.snap_bas_id[i]);
			snap_sas_id[i] = Tool.getLong(basData, BAS_DATA_SAS_UID, 8);
			
			// The BAS record's AFFMEDIA words give the drive id and tag; the first SnapVol from
			// getVols2 matching both becomes the slot's source volume, and a slot with no match is
			// left out of locking and unlocking.
			bas_ld_id[i] = Tool.getInt(basData, BAS_DATA_AFFMEDIA_LOW, 4);
			bas_ld_tag[i] = Tool.getInt(basData, BAS_DATA_AFFMEDIA_HIGH, 4);
			
			//get host lun from source vol
			log.debug("bas_ld_id:"+Integer.toHexString(bas_ld_id[i])+" bas_ld_tag:"+bas_ld_tag[i]);
			
			for(SnapVol snap:sc.getVols2()){
				log.debug("snap.getVols() disk.getLdLvId:"+Integer.toHexString(snap.getLdLvId())
						+" disk.getPartTag:"+snap.getPartTag());
				if( snap.getLdLvId()!= bas_ld_id[i] || snap.getPartTag()!= bas_ld_tag[i])continue;
				src_snaps[i] = snap;
				break;
			}
			
			//check owner of disk src snapshot
			if( src_snaps[i] !=null){
				// One slot on a disk for which isDiskOwner returns false ends the whole run before
				// any lock or activation; earlier slots may already have been pruned or had BATs
				// created.
				if(!isDiskOwner(sc,src_snaps[i].getPhysicalDiskNum())){
					//ignore and return for no disk owner
					log.debug("Schedule Name:"+((Rule)schedules[0].rules.get(0)).name
							+" ignore for no disk:"+src_snaps[i].getPhysicalDiskNum()+" Owner");
					return;
				}
			}
			
			//make BAS ready
			if( Integer.parseInt(globalObject.get(dataServiceCode.GlobalAttribute[0]).toString())==2 ){
				// A negative purge id gets a prune-only backup schedule set on the BAS and is
				// queried again, and a second negative result throws. When the attribute is not 2,
				// prune_ids stays 0 and 0 is passed to setBASActive.
				prune_ids[i] = lastSD.getBASPurgeID_raw(snap_sas_id[i], snap_bas_id[i]);
				if( prune_ids[i] < 0 ){
					BackupSchedule bSchedule = BackupSchedule.createEmpty();
					bSchedule.setPruneOnly(4233600, 0);
					lastSD.setBackupSchedule_raw(snap_sas_id[i], snap_bas_id[i],bSchedule);
				}
				prune_ids[i] = lastSD.getBASPurgeID_raw(snap_sas_id[i], snap_bas_id[i]);
				if( prune_ids[i] < 0 ){
					log.debug("Can't get purge_id for BAS:0x"+Long.toHexString(snap_bas_id[i]));
					throw new SnapshotException("Can't get purge_id for BAS:0x"+Long.toHexString(snap_bas_id[i]));
				}
			}
						
			//make snapshot
			//make gather bat
			this.belongBATs[i] = lastSD.GatherBATs_raw(this.snap_sas_id[i], this.snap_bas_id[i]);
			// Only BATs whose flagged label equals the group number in hex become this schedule's
			// tasks; a BAT whose label can't be read is skipped, not treated as an error.
			ArrayList al = new ArrayList();
			for(Iterator k=belongBATs[i].iterator(); k.hasNext();){
				byte[] bat_data = (byte[])k.next();
				long bat_id = Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8);
				//check for log name
				String label = "";
				try{
					label = lastSD.getBATLabel_raw(this.snap_sas_id[i], snap_bas_id[i], bat_id, true);
				}catch(Exception e){
					//ignore
					log.debug("getBATLabel_raw error On BAT:"+Long.toHexString(bat_id), e);
					continue;
				}
				if(label.equals(Long.toHexString(this.schedules[0].group))){
					al.add(bat_id+"");
				}
			}
			// The task list is replaced, not merged, so it lists the device's BATs for this group.
			this.schedules[i].tasks.clear();
			this.schedules[i].tasks.addAll(al);
			boolean prune_ok = false;
			//snapshot prune
			try{
				//choose tasks
				ArrayList<Schedule> prune_sches = server.scheduleThread.getPruneSchedules(this.schedules[0].group);
				//check and do prune
				ArrayList prune_bat_datas = new ArrayList();
				// nowtasks is one copy shared by every prune schedule and rule, so a BAT already
				// taken by one rule is not seen by the next; prune schedules with status 4 are
				// skipped.
				ArrayList nowtasks = new ArrayList(this.schedules[i].tasks);
				for(Schedule s:prune_sches){
					if( s.status == 4 )continue;
					for(Rule rule: (ArrayList<Rule>)s.rules){
						if( rule.type == 3){
							int prune_c = nowtasks.size()-rule.every_time;
							log.debug("Schedule Name:"+((Rule)schedules[0].rules.get(0)).name
									+" Snapshot Set:0x"+Long.toHexString(this.snap_bas_id[i])
									+" prune_sches tasks:"
									+nowtasks
									+", tmpTasks.size():"+nowtasks.size()
									+", rule.every_time:"+rule.every_time
									+",prune_c:"+prune_c);
							// Type 3 keeps a count: with 5 tasks and every_time 3, prune_c is 2
							// and the loop takes the first 3 entries off nowtasks, leaving 2; when
							// prune_c is negative nothing is taken. An id whose record can't be
							// read is removed from nowtasks but not pruned.
							for(int c=0; c<=prune_c; c++){
								long bat_id = Long.parseLong(nowtasks.remove(0).toString());
								try{
									prune_bat_datas.add(lastSD.getBATData_raw(this.snap_sas_id[i], this.snap_bas_id[i], bat_id));
								}catch(Exception e){
									//ignore
									log.debug("Schedule Name:"+((Rule)schedules[0].rules.get(0)).name
											+" Snapshot Set:0x"+Long.toHexString(this.snap_bas_id[i])
											+", failed getBATData_raw:"+Long.toHexString(bat_id), e);	
								}
							}
						}else if( rule.type == 4 ){
							// Ages are measured against the time now, in ACTTIME's seconds from
							// Device.BASETIME: this run's image is not taken yet.
							int now = (int)(System.currentTimeMillis() / 1000 - Device.BASETIME);
							int end = now;
							for(Iterator m=nowtasks.iterator(); m.hasNext();){
								long bat_id = Long.parseLong(m.next().toString());
								int bat_time = end;
								byte[] prune_bat_data = null;
								try{
									prune_bat_data = lastSD.getBATData_raw(this.snap_sas_id[i], this.snap_bas_id[i], bat_id);
								}catch(Exception e){
									//ignore
									log.debug("Schedule Name:"+((Rule)schedules[0].rules.get(0)).name
											+" Snapshot Set:0x"+Long.toHexString(this.snap_bas_id[i])
											+", failed getBATData_raw:"+Long.toHexString(bat_id), e);		
								}
								// A BAT whose record can't be read is dropped from nowtasks
								// without being queued for deletion.
								if( prune_bat_data==null ){//not exist
									m.remove();
									continue;
								}
								bat_time = Tool.getInt(prune_bat_data, BAT_DATA_ACTTIME, 4);
								// Type 4 prunes by age: with now 10000, an ACTTIME of 9000 and
								// every_time 600, the age 1000 reaches the limit, so the record is
								// queued and removed from nowtasks; an ACTTIME of 9500 gives 500
								// and the BAT is kept.
								if( end - bat_time >= rule.every_time){
									prune_bat_datas.add(prune_bat_data);
									m.remove();
								}
							}
						}
					}
				}	
				//do prune
				log.debug("Schedule Name:"+((Rule)schedules[0].rules.get(0)).name
						+" Snapshot Set:0x"+Long.toHexString(this.snap_bas_id[i])
						+", prune_bat_datas:"+prune_bat_datas.size());
				// Deletion, and any replacement empty BAT, happen in snapshot_prune; prune_ok also
				// triggers the second gather below.
				if( prune_bat_datas.size()>0 ){
					prune_ok = true;
					snapshot_prune(prune_bat_datas,i);
				}
			}catch(Exception e){
				//enable log
				try{
					// An exception while choosing or deleting BATs is reported as an event, and
					// the snapshot run goes on.
					long evtID = server.evtMgr.issueEvent(3, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
							Long.toHexString(this.snap_bas_id[i])+" Prune Exception:"+e.getMessage());
					server.issueNewEvent(evtID);
				}catch(Exception e1){}
				log.debug("My Schedule Prune Exception:"+schedules[0], e);
			}
			// After pruning, the BAT list and tasks are gathered again so the counts below see the
			// deletions and any empty BAT that snapshot_prune created.
			if( prune_ok ){
				//make gather bat
				this.belongBATs[i] = lastSD.GatherBATs_raw(this.snap_sas_id[i], this.snap_bas_id[i]);
				ArrayList al1 = new ArrayList();
				for(Iterator k=belongBATs[i].iterator(); k.hasNext();){
					byte[] bat_data = (byte[])k.next();
					long bat_id = Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8);
					//check for log name
					String label = "";
					try{
						label = lastSD.getBATLabel_raw(this.snap_sas_id[i], snap_bas_id[i], bat_id, true);
					}catch(Exception e){
						//ignore
						log.debug("getBATLabel_raw error On BAT:"+Long.toHexString(bat_id), e);
						continue;
					}
					if(label.equals(Long.toHexString(this.schedules[0].group))){
						al1.add(bat_id+"");
					}
				}
				this.schedules[i].tasks.clear();
				this.schedules[i].tasks.addAll(al1);
			}
			//check bas all bat count
			int bat_count[] = BASHasBATACount_raw(i);
			// Activated images at or above the limit end the run with an event and a
			// SnapshotException, after createNewBAT is cleared.
			if(bat_count[1] >= Integer.parseInt(globalObject.get(dataServiceCode.GlobalAttribute[1]).toString()) ){
				log.debug("BAS:0x"+Long.toHexString(this.snap_bas_id[i])+" has reached MAX Actived Snapshot images:"+bat_count[1]);
				this.createNewBAT[i] = false;
				try{
					long evtID = server.evtMgr.issueEvent(3, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
							Long.toHexString(this.snap_bas_id[i])+" has reached MAX Actived Snapshot images:"+bat_count[1]);
					server.issueNewEvent(evtID);
				}catch(Exception e){}
				throw new SnapshotException("Snapshot Set:0x"+Long.toHexString(this.snap_bas_id[i])+" has reached MAX Actived Snapshot images:"+bat_count[1]);
			}
			// Reaching the limit in total images only forbids creating a BAT; the run goes on if
			// an empty BAT can be used.
			if( bat_count[0] >= Integer.parseInt(globalObject.get(dataServiceCode.GlobalAttribute[1]).toString()) ){
				log.debug("BAS:0x"+Long.toHexString(this.snap_bas_id[i])+" has reached MAX Snapshot images:"+bat_count[0]);
				this.createNewBAT[i] = false;
			}
			// A new BAT is needed when the empty BATs, total minus active, are fewer than the
			// schedules on this BAS, or when no empty BAT is found. Because || short-circuits, the
			// empty-BAT lookup runs only when the first test is false; e.g. total 5, active 4 and
			// 2 schedules give 1 < 2, so a BAT is created with no lookup.
			if( bat_count[0]-bat_count[1] < server.scheduleThread.getScheduleCountByBASID(snap_bas_id[i]) || (this.snap_bat_id[i]=BASHasEmptyBAT_raw(i))==0){
				//create a new bat for current snapshot
				if( !this.createNewBAT[i] ){
					try{
						long evtID = server.evtMgr.issueEvent(3, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
								Long.toHexString(this.snap_bas_id[i])+" has reached MAX Snapshot images:"+bat_count[0]);
						server.issueNewEvent(evtID);
					}catch(Exception e){}
					throw new SnapshotException("Snapshot Set:0x"+Long.toHexString(this.snap_bas_id[i])+" has reached MAX Snapshot images:"+bat_count[0]);
				}
						
				// Busy status 1 from createAndGetBAT_raw is retried after 3.5 s with no limit on
				// attempts; any other EIException status is rethrown.
				while(true){
					//create a new bat for current snapshot
					try{
						this.snap_bat_id[i] = Tool.getLong(
								lastSD.createAndGetBAT_raw(this.snap_bas_id[i], 0), BAT_DATA_BAT_UID, 8);
					}catch(EIException e){
						if( e.status == 1){
							//busy
							try{
								Thread.currentThread().sleep(3500);
							}catch(Exception _e){}
							continue;
						}else{
							throw e;
						}
					}
					break;
				}
				log.debug("create new batid:"+Long.toHexString(this.snap_bat_id[i]));
			}
		}
		//lock src vols
		byte[][] handles = new byte[this.snap_bas_id.length][];
		//keep sequence
		server.scheduleThread.lockLockVol(bas_ld_id, bas_ld_tag, this, ((Rule)schedules[0].rules.get(0)).name);
		// lockLockVol, called just above, holds the schedule-thread lock for these volumes before
		// any host LUN is locked; the nested finally blocks unlock the LUNs and then release that
		// lock, even when activation throws.
		try{
			for(int i=0; i<this.snap_bas_id.length; i++ ){
				Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
				if( src_snaps[i] ==null)continue;
				// A status whose low 16 bits are 0xfffc waits 5 s and retries without limit;
				// 0xfffe, 0xfffd, 0xfffb and DB flush errors raise an event and leave the handle
				// null, other statuses leave it null silently, and the run continues to
				// activation.
				while(true){
					boolean torerun = false;
					try{
						log.debug("INlockHostLunByBAS basid:"+Long.toHexString(this.snap_bas_id[i]));
						handles[i] = sc.lockHostLunByDisk(
								bas_ld_id[i],bas_ld_tag[i],src_snaps[i].getPhysicalDiskNum(), 1);
						log.debug("OUTlockHostLunByBAS basid:"+Long.toHexString(this.snap_bas_id[i]));
					}catch(SnapshotException e){
						String flush_err = null;
						if( (e.status&0xFFFF) == 0xfffe ){
							flush_err = " Lock Failed";
						}else if( (e.status&0xFFFF) == 0xfffd ){
							flush_err = " Flush Failed";
						}else if( (e.status&0xFFFF) == 0xfffb ){
							flush_err = " Flush Timeout";
						}else if(  (e.status&0xFFFF) == 0xfffc ){
							try{
								log.debug("lockHostLunByBAS wait and retry...");
								Thread.currentThread().sleep(5000);
								torerun = true;
								continue;
							}catch(Exception e1){}
						}
						if(flush_err!=null){
							log.debug("Snapshot Set:0x"+Long.toHexString(this.snap_bas_id[i])+flush_err);
							try{
								//enable log
								long evtID = server.evtMgr.issueEvent(3, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
										Long.toHexString(this.snap_bas_id[0])+flush_err);
								server.issueNewEvent(evtID);
							}catch(Exception e1){}
						}
					}catch(DBFlushException e){
						String flush_err = " DB Lock Error for "+e.getErrorStr();
						log.debug("Snapshot Set:0x"+Long.toHexString(this.snap_bas_id[i])+flush_err);
						try{
							//enable log
							long evtID = server.evtMgr.issueEvent(3, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
									Long.toHexString(this.snap_bas_id[0])+flush_err);
							server.issueNewEvent(evtID);
						}catch(Exception e1){}
					}
					if(!torerun)break;
				}
				
				if( handles[i]==null ){
					log.debug("lock basid:"+Long.toHexString(this.snap_bas_id[i])+" failed on vol not init");
				}else{
					log.debug("lock basid:"+Long.toHexString(this.snap_bas_id[i])+" handles:"+handles.length);
				}
			}
			
			//snapshot bas
			for(int i=0; i<this.snap_bas_id.length; i++ ){
				Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
				//active bas for new bat
				log.debug("INactive batid");
				// Activation runs for every slot, including those with no matched volume, and the
				// BAT id it returns replaces the one chosen earlier.
				snap_bat_id[i] = lastSD.setBASActive(snap_sas_id[i], snap_bas_id[i], 0, prune_ids[i]);
				log.debug("OUTactive batid:"+Long.toHexString(this.snap_bat_id[i]));
				try{
					//enable log
					long evtID = server.evtMgr.issueEvent(1, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
							Long.toHexString(this.snap_bas_id[i])+" Take SI ID:"+Long.toHexString(this.snap_bat_id[i]));
					server.issueNewEvent(evtID);
				}catch(Exception e){
					log.debug("",e);
				}
			}
		}finally{
			try{
				//unlock src vols
				for(int i=0; i<this.snap_bas_id.length; i++ ){
					Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
					if( src_snaps[i] ==null)continue;
					try{
						// A slot whose lock returned no handle is still unlocked, with a four-byte
						// zero handle; only status 0xfffb and DB flush errors raise an event here.
						if(handles[i]==null)handles[i] = new byte[]{0,0,0,0};
						log.debug("INUnlockHostLunByBAS basid:"+Long.toHexString(this.snap_bas_id[i]));
						sc.unLockHostLunByDisk(
								bas_ld_id[i],bas_ld_tag[i],src_snaps[i].getPhysicalDiskNum(), handles[i]);
						log.debug("OUTUnlockHostLunByBAS basid:"+Long.toHexString(this.snap_bas_id[i]));
					}catch(SnapshotException e){
						String flush_err = null;
						if( (e.status&0xFFFF) == 0xfffb ){
							flush_err = " UnLock Flush Timeout";
						}
						if(flush_err!=null){
							log.debug("Snapshot Set:0x"+Long.toHexString(this.snap_bas_id[i])+flush_err);
							try{
								//enable log
								long evtID = server.evtMgr.issueEvent(3, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
										Long.toHexString(this.snap_bas_id[0])+flush_err);
								server.issueNewEvent(evtID);
							}catch(Exception e1){}
						}
					}catch(DBFlushException e){
						String flush_err = " DB UnLock Error for "+e.getErrorStr();
						log.debug("Snapshot Set:0x"+Long.toHexString(this.snap_bas_id[i])+flush_err);
						try{
							//enable log
							long evtID = server.evtMgr.issueEvent(3, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
									Long.toHexString(this.snap_bas_id[0])+flush_err);
							server.issueNewEvent(evtID);
						}catch(Exception e1){}
					}
				}
			}finally{
				// Released after every LUN unlock attempt, and reached even when unlocking throws.
				server.scheduleThread.unLockLockVol(bas_ld_id, bas_ld_tag, this, ((Rule)schedules[0].rules.get(0)).name);
			}
		}
		// Reached only after every slot was activated and unlocked without an exception escaping.
		this.snapshot_time = (new Date()).getTime();
		for(int i=0; i<this.snap_bas_id.length; i++ ){
			// Each new image gets two labels: the flagged one holds the group in hex, which later
			// runs match to rebuild tasks, and the unflagged one holds the first rule's name.
			Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
			//set log name
			lastSD.setBATLabel_raw(this.snap_sas_id[i], this.snap_bas_id[i], this.snap_bat_id[i],
					true, Long.toHexString(this.schedules[0].group));
			lastSD.setBATLabel_raw(this.snap_sas_id[i], this.snap_bas_id[i], this.snap_bat_id[i],
					false, ((Rule)this.schedules[0].rules.get(0)).name);
			//remark own bat
			this.snap_bat_data[i] = lastSD.getBATData_raw(this.snap_sas_id[i], this.snap_bas_id[i], this.snap_bat_id[i]);
			// The image's record and id are appended so belongBATs and tasks match the device
			// without another gather.
			this.belongBATs[i].add(this.snap_bat_data[i]);
			this.schedules[i].tasks.add(this.snap_bat_id[i]+"");
		}
		return;
		}finally{
			try{
				agent.close();
			}catch(Exception e){}
		}
	}
	
	/**
	 * Refreshes smp_data from the device: the request buffer is 24 bytes longer than smp_data,
	 * e.g. 96 + 24 = 120, the SMP id read at 24 + SMP_DATA_SMP_UID must equal smp_id, and the
	 * bytes from 24 onward are copied back. A mismatch throws SnapshotException and leaves
	 * smp_data unchanged.
	 */
	private void updateSMPData(Device sd, long src_sms_id,long smp_id, byte[] smp_data) throws AgentException,SnapshotException,EIException{
		int len = 24+smp_data.length;
		byte[] buff = new byte[len];
		sd.getSMPData(0, src_sms_id, smp_id, buff);
		//verify smp_id
		if(Tool.getLong(buff, 24+SMP_DATA_SMP_UID, 8)!=smp_id){
			log.debug("updateSMPData smp id:0x"+Long.toHexString(smp_id)+" parameter id error:0x"+Long.toHexString(Tool.getLong(buff, 24+SMP_DATA_SMP_UID, 8)));
			throw new SnapshotException("SMP ID:0x"+Long.toHexString(smp_id)+" Get Parameter Error!");
		}
		System.arraycopy(buff, 24, smp_data, 0, smp_data.length);
		return;
	}
		
	/**
	 * For each mirror slot, refreshes the SMP record, takes the destination SMS id and source
	 * volume, checks disk ownership and keeps the SMP state, then dispatches on slot 0's exact
	 * bu_type. The local agent is closed in finally, and snapshot_time is set only when the
	 * dispatch returns normally.
	 */
	public void makeMirror_EI() throws AgentException,EIException,IOException,DBFlushException,SnapshotException{
		int retry = 3;
		String[] params = snapshot_str.split("_");

		Agent agent = new Agent("localhost", 58632, (byte)8,false, null, true);
		try{
		agent.login();
		SnapshotCmd sc = new SnapshotCmd(agent);
		SnapVol[] src_snaps = new SnapVol[this.schedules.length];
		
		int[] src_sms_ld_ids = new int[this.schedules.length];
		int[] src_sms_ld_tags = new int[this.schedules.length];
		int[] smp_states = new int[this.schedules.length];
		for(int i=0; i<this.schedules.length; i++ ){
			Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
			
			//update smp data first
			this.updateSMPData(lastSD, this.mirror_src_sms_id[i], this.mirror_smp_id[i], this.mirror_smp_data[i]);
			this.mirror_dst_sms_id[i] = Tool.getLong(this.mirror_smp_data[i], SMP_DATA_DSTSMS_UID, 8);
			
			// The SMS record is read into a 0x98-byte buffer; the 4-byte ints at 0x34 and 0x38 are
			// matched against SnapVol.getLdLvId and getPartTag to find the source volume, as in
			// the snapshot path.
			byte smsData[] = new byte[0x98];
			lastSD.getSMSData(0, this.mirror_src_sms_id[i], smsData);
			//get host lun of source sms
			src_sms_ld_ids[i] = Tool.getInt(smsData, 0x34, 4);
			src_sms_ld_tags[i] = Tool.getInt(smsData, 0x38, 4);
			
			log.debug("source sms_ld_id:0x"+Integer.toHexString(src_sms_ld_ids[i])+" sms_ld_tag:"+src_sms_ld_tags[i]);
			
			for(SnapVol snap:sc.getVols2()){
				log.debug("snap.getVols() disk.getLdLvId:"+Integer.toHexString(snap.getLdLvId())
						+" disk.getPartTag:"+snap.getPartTag());
				if( snap.getLdLvId()!= src_sms_ld_ids[i] || snap.getPartTag()!= src_sms_ld_tags[i])continue;
				src_snaps[i] = snap;
				break;
			}
			
			//check owner of disk src snapshot
			if( src_snaps[i] !=null){
				// A slot on a disk for which isDiskOwner returns false ends the run before any
				// mirror action and before snapshot_time is updated.
				if(!isDiskOwner(sc,src_snaps[i].getPhysicalDiskNum())){
					//ignore and return for no disk owner
					log.debug("Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+"ignore for not disk:"+
							src_snaps[i].getPhysicalDiskNum()+" Owner");
					return;
				}
			}
			
			// The 4-byte state at 0x2C of the refreshed record is kept per slot; startSync and
			// startAsync treat 0 as a reason to skip or abort.
			smp_states[i] = Tool.getInt(this.mirror_smp_data[i], 0x2C, 4);
		}
		// Dispatch uses equals, where makeMirror used indexOf; a bu_type equal to none of these
		// constants does nothing after the checks.
		if( schedules[0].bu_type.equals(ScheduleThread.TYPE_STARTSYNC) ){
			this.startSync(sc, src_snaps, smp_states);
		}else if( schedules[0].bu_type.equals(ScheduleThread.TYPE_STARTSPLIT) ){
			this.startSplit(sc, src_snaps, smp_states);
		}else if( schedules[0].bu_type.equals(ScheduleThread.TYPE_VOLCOPY) ){
			this.startVolCopy(sc, src_snaps);
		}else if( schedules[0].bu_type.equals(ScheduleThread.TYPE_STARTSYNCA) 
				|| schedules[0].bu_type.equals(ScheduleThread.TYPE_STARTSYNCASNAP)){
			this.startAsync(sc, src_snaps, smp_states);
		}
		}finally{
			try{
				agent.close();
			}catch(Exception e){}
		}
		
		this.snapshot_time = (new Date()).getTime();
		
	}

	/**
	 * Starts async replication for every slot: aborts the whole run if any slot fails the
	 * pre-check, prepares empty BATs on both async BASes and, for the SNAP type, on the snapshot
	 * BASes, then under the volume lock activates them and enables the SMP through the source and
	 * remote agents. Labels and task entries for the new snapshot images are written after
	 * unlocking.
	 */
	private void startAsync(SnapshotCmd sc, SnapVol[] src_snaps, int[] smp_states) throws AgentException,EIException,IOException,DBFlushException,SnapshotException{
		byte[][] handles = null;
		//pre check
		boolean ok = true;
		for(int i=0; i<this.schedules.length; i++ ){
			// Every slot is checked and gets its own event before the run gives up: state 0, or a
			// field at 0x22 whose low three bits are not 1, is reported as overtime; otherwise a
			// zero destination SMS id is reported as a broken pair.
			if( smp_states[i] == 0 || (Tool.getInt(this.mirror_smp_data[i], 0x22, 2)&7)!=1
					|| this.mirror_dst_sms_id[i] == 0){
				//ignore and giveup
				String flush_err = " Task Abort for invalid config";
				ok = false;
				if( !(smp_states[i] == 0 || (Tool.getInt(this.mirror_smp_data[i], 0x22, 2)&7)!=1) ){
					if( this.mirror_dst_sms_id[i] == 0){
						flush_err = " Task Abort for broken pair";
					}
				}else{
					flush_err = " Task Abort for Overtime";
				}
				try{
					//enable log
					log.debug("smp async"+flush_err);
					long evtID = server.evtMgr.issueEvent(7, 
							"Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" VP ID:"+Long.toHexString(this.mirror_smp_id[i])
							+flush_err);
					server.issueNewEvent(evtID);
				}catch(Exception e){log.debug("",e);}
			}
		}
		if( ok == false )return;
		
		
		//start mirror service
		long[][] src_batid = new long[this.schedules.length][];
		long[][] dst_batid = new long[this.schedules.length][];
		int[] src_snap_purge_id = new int[this.schedules.length];
		int[] dst_snap_purge_id = new int[this.schedules.length];
		
		for(int i=0; i<this.schedules.length; i++ ){
			Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
			//get source bas/sas id
			Device rDevice = this.rDevice[i]==null?lastSD:this.rDevice[i];
			// The async BAS ids come from the SMP's labels at virtualObjAttribute indexes 11 and
			// 15, parsed as hexadecimal, e.g. a label "1f" gives 31.
			this.mirror_src_async_bas_id[i] = Long.parseLong(lastSD.getSMPLabel_raw(
					Tool.getLong(this.mirror_smp_data[i], SMP_DATA_SAS_UID, 8),
					Tool.getLong(this.mirror_smp_data[i], SMP_DATA_SMP_UID, 8), 
					Tool.getLong(this.mirror_smp_data[i], SMP_DATA_SRCSMS_UID, 8),
					dataServiceCode.virtualObjAttribute[11]),16);
			this.mirror_dst_async_bas_id[i] = Long.parseLong(lastSD.getSMPLabel_raw(
					Tool.getLong(this.mirror_smp_data[i], SMP_DATA_SAS_UID, 8),
					Tool.getLong(this.mirror_smp_data[i], SMP_DATA_SMP_UID, 8), 
					Tool.getLong(this.mirror_smp_data[i], SMP_DATA_SRCSMS_UID, 8),
					dataServiceCode.virtualObjAttribute[15]),16);
			
			//step one, create async bat if you need.
			src_batid[i] = makeAsyncBATReady(lastSD,this.mirror_src_async_bas_id[i],null,true);
			// Both async BASes keep an empty BAT and have their activated BATs deleted; each call
			// returns {SAS id, empty BAT id}, and setBASActive takes the SAS id later.
			dst_batid[i] = makeAsyncBATReady(rDevice,this.mirror_dst_async_bas_id[i],null,true);
			
			if( this.schedules[0].bu_type.equals(ScheduleThread.TYPE_STARTSYNCASNAP) ){
				this.schedules[i].tasks.clear();
				// Tasks are rebuilt from both snapshot BASes with a "0:" or "1:" prefix naming the
				// side, the same key async_snapshot_close uses to remove them.
				if(this.mirror_snap_bas_id[i][0] != -1){
					
					this.mirror_belongBATs[i][0] = new ArrayList();
					long[] mirror_snap_ids = makeAsyncBATReady(lastSD,
							this.mirror_snap_bas_id[i][0],this.mirror_belongBATs[i][0],false);
					this.mirror_snap_sas_id[i][0] = mirror_snap_ids[0];
					this.mirror_snap_bat_id[i][0] = mirror_snap_ids[1];
					
					src_snap_purge_id[i] = lastSD.getBASPurgeID_raw(mirror_snap_sas_id[i][0], this.mirror_snap_bas_id[i][0]);
					// A purge id of -1 is passed to setBASActive as 0.
					if(src_snap_purge_id[i]==-1) src_snap_purge_id[i] = 0;
					
					for(Iterator k=this.mirror_belongBATs[i][0].iterator(); k.hasNext();){
						byte[] bat_data = (byte[])k.next();
						long bat_id = Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8);
						//check for log name
						String label = "";
						try{
							label = lastSD.getBATLabel_raw(this.mirror_snap_sas_id[i][0], mirror_snap_bas_id[i][0], bat_id, true);
						}catch(Exception e){
							//ignore
							log.debug("getBATLabel_raw error On BAT:"+Long.toHexString(bat_id), e);
							continue;
						}
						if(label.equals(Long.toHexString(this.schedules[0].group))){
							this.schedules[i].tasks.add("0:"+bat_id);
						}
					}
				}
				
				if(this.mirror_snap_bas_id[i][1] != -1){
					this.mirror_belongBATs[i][1] = new ArrayList();
					long[] mirror_snap_ids = makeAsyncBATReady(rDevice,
							this.mirror_snap_bas_id[i][1],this.mirror_belongBATs[i][1],false);
					this.mirror_snap_sas_id[i][1] = mirror_snap_ids[0];
					this.mirror_snap_bat_id[i][1] = mirror_snap_ids[1];
					
					dst_snap_purge_id[i] = rDevice.getBASPurgeID_raw(mirror_snap_sas_id[i][1], this.mirror_snap_bas_id[i][1]);
					if(dst_snap_purge_id[i]==-1) dst_snap_purge_id[i] = 0;
					
					for(Iterator k=this.mirror_belongBATs[i][1].iterator(); k.hasNext();){
						byte[] bat_data = (byte[])k.next();
						long bat_id = Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8);
						//check for log name
						String label = "";
						try{
							label = rDevice.getBATLabel_raw(this.mirror_snap_sas_id[i][1], mirror_snap_bas_id[i][1], bat_id, true);
						}catch(Exception e){
							//ignore
							log.debug("getBATLabel_raw error On BAT:"+Long.toHexString(bat_id), e);
							continue;
						}
						if(label.equals(Long.toHexString(this.schedules[0].group))){
							this.schedules[i].tasks.add("1:"+bat_id);
						}
					}
				}
			}
		}
		//lock all vols
		
		try{
			// Everything from here to enabling the SMP runs under the lock; unLock_vol_mirror runs
			// in finally even when locking or an activation throws.
			handles = lock_vol_mirror(sc, src_snaps, ((Rule)schedules[0].rules.get(0)).name);
			//lock vol done
			//enable mirror service on both site
			//need lock to complete quickly
			for(int i=0; i<this.schedules.length; i++ ){
				Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
				Device rDevice = this.rDevice[i]==null?lastSD:this.rDevice[i];
				//active bas for enable new batid if you need.
				log.debug("INactive src aync_batid");
				// setBASActive takes the SAS id from makeAsyncBATReady and returns the active BAT
				// id, which overwrites element 1 of the pair and is passed to syncSMP.
				src_batid[i][1] = lastSD.setBASActive(src_batid[i][0], 
						this.mirror_src_async_bas_id[i], 0, 0);
				log.debug("OUTactive src aync_batid:"+Long.toHexString(src_batid[i][1]));
				log.debug("INactive dst aync_batid");
				dst_batid[i][1] = rDevice.setBASActive(dst_batid[i][0], 
						this.mirror_dst_async_bas_id[i], 0, 0);
				log.debug("OUTactive dst aync_batid:"+Long.toHexString(dst_batid[i][1]));
				
				if( this.schedules[0].bu_type.equals(ScheduleThread.TYPE_STARTSYNCASNAP) ){
					if(this.mirror_snap_bas_id[i][0] != -1){
						//active bas for new bat if you need.
						log.debug("INactive src aync_snap_batid");
						this.mirror_snap_bat_id[i][0] = lastSD.setBASActive(mirror_snap_sas_id[i][0], 
								this.mirror_snap_bas_id[i][0], 0, src_snap_purge_id[i]);
						log.debug("OUTactive src aync_snap_batid:"+Long.toHexString(this.mirror_snap_bat_id[i][0]));
						
						// Set only after this side's activation returns, so async_snapshot_close
						// creates a replacement BAT only for a side activated in this run.
						this.mirror_createNewBAT[i][0] = true;

						try{
							//enable log
							long evtID = server.evtMgr.issueEvent(1, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
									Long.toHexString(this.mirror_snap_bas_id[i][0])+" Take SI ID:"+Long.toHexString(this.mirror_snap_bat_id[i][0]));
							server.issueNewEvent(evtID);
						}catch(Exception e){
							log.debug("",e);
						}
					}
					
					if(this.mirror_snap_bas_id[i][1] != -1){
						//active bas for new bat if you need.
						log.debug("INactive dst aync_snap_batid");
						this.mirror_snap_bat_id[i][1] = rDevice.setBASActive(mirror_snap_sas_id[i][1], 
								this.mirror_snap_bas_id[i][1], 0, dst_snap_purge_id[i]);
						log.debug("OUTactive dst aync_snap_batid:"+Long.toHexString(this.mirror_snap_bat_id[i][1]));
						
						this.mirror_createNewBAT[i][1] = true;

						try{
							//enable log
							long evtID = server.evtMgr.issueEvent(1, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
									Long.toHexString(this.mirror_snap_bas_id[i][1])+" Take SI ID:"+Long.toHexString(this.mirror_snap_bat_id[i][1]));
							server.issueNewEvent(evtID);
						}catch(Exception e){
							log.debug("",e);
						}
					}
				}
				
				// The SMP is first switched to async on the source device, then both agents
				// receive the same BAS and BAT ids, each with its own device UID.
				lastSD.asyncExistingSMP(0, this.mirror_src_sms_id[i], this.mirror_smp_id[i], src_batid[i][1]);
				
				//enable src
				lastSD.getAgent().syncSMP(0, this.mirror_smp_id[i], 
						this.mirror_src_async_bas_id[i], src_batid[i][1], this.mirror_dst_async_bas_id[i],
						dst_batid[i][1], lastSD.uid);
				if(this.rDevice[i]!=null){
					//enable dst
					this.rDevice[i].getAgent().syncSMP(0, this.mirror_smp_id[i], 
							this.mirror_src_async_bas_id[i], src_batid[i][1], this.mirror_dst_async_bas_id[i],
							dst_batid[i][1], this.rDevice[i].uid);
				}
				try{
					//enable log
					long evtID = server.evtMgr.issueEvent(9, 
					"Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" VP ID:"+Long.toHexString(this.mirror_smp_id[i])
							+" VS ID:"+Long.toHexString(this.mirror_src_sms_id[i])+" Start Async");
					server.issueNewEvent(evtID);
				}catch(Exception e){
					log.debug("",e);
				}
			} 
		}finally{
			//unlock vol
			unLock_vol_mirror(sc, src_snaps, handles, ((Rule)this.schedules[0].rules.get(0)).name);
			//lock vol done
		}
		
		// Labelling runs after the volumes are unlocked: each snapshot side gets the group label
		// and the rule name, and its record and "side:id" task entry are stored.
		if( this.schedules[0].bu_type.equals(ScheduleThread.TYPE_STARTSYNCASNAP) ){
			for(int i=0; i<this.schedules.length; i++ ){
				Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
				Device rDevice = this.rDevice[i]==null?lastSD:this.rDevice[i];
				//set log name
				if(this.mirror_snap_bas_id[i][0] != -1){
					lastSD.setBATLabel_raw(this.mirror_snap_sas_id[i][0], this.mirror_snap_bas_id[i][0], this.mirror_snap_bat_id[i][0],
							true, Long.toHexString(this.schedules[0].group));
					lastSD.setBATLabel_raw(this.mirror_snap_sas_id[i][0], this.mirror_snap_bas_id[i][0], this.mirror_snap_bat_id[i][0],
							false, ((Rule)this.schedules[0].rules.get(0)).name);
					//remark own bat
					this.mirror_snap_bat_data[i][0] = lastSD.getBATData_raw(this.mirror_snap_sas_id[i][0], this.mirror_snap_bas_id[i][0], this.mirror_snap_bat_id[i][0]);
					this.schedules[i].tasks.add("0:"+this.mirror_snap_bat_id[i][0]);
				}
				
				if(this.mirror_snap_bas_id[i][1] != -1){
					rDevice.setBATLabel_raw(this.mirror_snap_sas_id[i][1], this.mirror_snap_bas_id[i][1], this.mirror_snap_bat_id[i][1],
							true, Long.toHexString(this.schedules[0].group));
					rDevice.setBATLabel_raw(this.mirror_snap_sas_id[i][1], this.mirror_snap_bas_id[i][1], this.mirror_snap_bat_id[i][1],
							false, ((Rule)this.schedules[0].rules.get(0)).name);
					//remark own bat
					this.mirror_snap_bat_data[i][1] = rDevice.getBATData_raw(this.mirror_snap_sas_id[i][1], this.mirror_snap_bas_id[i][1], this.mirror_snap_bat_id[i][1]);
					this.schedules[i].tasks.add("1:"+this.mirror_snap_bat_id[i][1]);
				}
			}
		}
	}

	private void startSplit(SnapshotCmd sc, SnapVol[] src_snaps, int[] smp_states) throws AgentException,IOException,DBFlushException,SnapshotException,EIException{
	}
	
	/**
	 * Starts synchronisation per slot unless a then-schedule asks for combined sync and split,
	 * then optionally waits and splits every slot under the volume lock. The first rule of the
	 * group's first then-schedule sets the wait in every_time: a positive number of seconds, -1 to
	 * poll until sync completes, or 0 for the combined call.
	 */
	private void startSync(SnapshotCmd sc, SnapVol[] src_snaps, int[] smp_states) throws AgentException,EIException,IOException,DBFlushException,SnapshotException{
		byte[][] handles = null;
		
		ArrayList thenTasks = server.scheduleThread.getMirrorThenSchedules(this.schedules[0].group);
		for(int i=0; i<this.schedules.length; i++ ){
			Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
			// State 0 or a zero destination SMS id skips the sync with an abort event, but the
			// slot still takes part in the later split step.
			if( smp_states[i] == 0 || this.mirror_dst_sms_id[i] == 0){
				//ignore and giveup
				String flush_err = " Task Abort for invalid config";
				if(smp_states[i]==0){
					flush_err = " Task Abort for Still Sync";
				}else if(this.mirror_dst_sms_id[i] == 0){
					flush_err = " Task Abort for broken pair";
				}
				try{
					//enable log
					log.debug("smp sync"+flush_err);
					long evtID = server.evtMgr.issueEvent(7, 
							"Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" VP ID:"+Long.toHexString(this.mirror_smp_id[i])
							+flush_err);
					server.issueNewEvent(evtID);
				}catch(Exception e){log.debug("",e);}
				continue;
			}
			// A plain sync starts when there is no then-schedule or its first rule's every_time is
			// nonzero; with every_time 0 the sync is left to startSyncSplitExistingSMP below.
			if( thenTasks.size()==0 ||
					(thenTasks.size()>0
							&&((Rule)((Schedule)thenTasks.get(0)).rules.get(0)).every_time!=0)){
				//start sync
				lastSD.syncExistingSMP(0, this.mirror_src_sms_id[i], this.mirror_smp_id[i]);
				try{
					
					//enable log
					long evtID = server.evtMgr.issueEvent(4, 
							"Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" VP ID:"+Long.toHexString(this.mirror_smp_id[i])
							+" VS ID:"+Long.toHexString(this.mirror_src_sms_id[i])+" Start Sync");
					server.issueNewEvent(evtID);
				}catch(Exception e){
					//ignore
				}
			}else{
				// Reached only when the then-rule's every_time is 0; no device call is made here,
				// only an event.
				try{
					//enable log
					String flush_err = " Task Abort for invalid config";
					if(smp_states[i]==0){
						flush_err = " Task Abort for Still Sync";
					}else if(this.mirror_dst_sms_id[i] == 0){
						flush_err = " Task Abort for broken pair";
					}
					log.debug("smp sync"+flush_err);
					long evtID = server.evtMgr.issueEvent(7, 
							"Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" VP ID:"+
							Long.toHexString(this.mirror_smp_id[i])
							+flush_err);
					server.issueNewEvent(evtID);
				}catch(Exception e){
					log.debug("",e);
				}
			}
		}
		
		// Stays all false unless every_time is 0, so in every other case each slot is split with
		// splitOffSMP.
		boolean[] isSyncAndSplit = new boolean[this.schedules.length];
		if( thenTasks.size()>0 ){
			//then do rule
			Rule rule = (Rule)((Schedule)thenTasks.get(0)).rules.get(0);
			int wait_time = rule.every_time;
			
			// every_time counts seconds, e.g. 30 sleeps 30000 ms; a negative value other than -1
			// goes straight to the split.
			if( wait_time > 0){
				try{
					//wait seconds
					log.debug("wait to split after time:"+wait_time);
					Thread.currentThread().sleep(wait_time*1000);
				}catch(Exception e){
					log.debug("",e);
				}
			}else if( wait_time == -1){
				//waiting for finished
				log.debug("wait to split after sync complete");
				boolean to_continue = true;
				// Polls every 10 s until a full pass finds each slot either with a zero id at 0x34
				// or with sync complete; a slot whose refresh throws is logged and passed over in
				// that pass.
				while(to_continue){
					to_continue = false;
					for(int i=0; i<this.schedules.length; i++ ){
						Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
						//check status
						try{
							this.updateSMPData(lastSD, this.mirror_src_sms_id[i], this.mirror_smp_id[i], this.mirror_smp_data[i]);
							if( Tool.getInt(this.mirror_smp_data[i], 0x34, 4) == 0 || this.isSMPSyncComplete(this.mirror_smp_data[i]) ){
								//okay
								continue;
							}else{
								//sync countinue...
								to_continue = true;
								break;
							}
						}catch(Exception e){
							log.debug("",e);
						}
					}
					//wait for next loop
					if( to_continue ){
						try{
							Thread.currentThread().sleep(10000);
						}catch(Exception e){	
						}
					}
				}
			}else if( wait_time == 0){
				//sync with split
				log.debug("sync with split");
				// Only slots with a nonzero state get the combined sync-and-split call.
				for(int i=0; i<this.schedules.length; i++ ){
					if( smp_states[i] != 0){
						isSyncAndSplit[i] = true;
					}else{
						isSyncAndSplit[i] = false;
					}
				}
			}
			//start split
			try{
				//lock all vols
				handles = lock_vol_mirror(sc, src_snaps, ((Rule)this.schedules[0].rules.get(0)).name);
				//lock vol done
				
				for(int i=0; i<this.schedules.length; i++ ){
					Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
					if( isSyncAndSplit[i] == true ){
						lastSD.startSyncSplitExistingSMP(0, this.mirror_src_sms_id[i], this.mirror_smp_id[i]);
					}else{
						lastSD.splitOffSMP(0, this.mirror_src_sms_id[i], this.mirror_smp_id[i]);
					}
					
					try{
						//enable log
						long evtID = server.evtMgr.issueEvent(wait_time==0?6:5, 
								"Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" VP ID:"
								+Long.toHexString(this.mirror_smp_id[i])+" VS ID:"+Long.toHexString(this.mirror_src_sms_id[i])
								+(wait_time==0?" Sync+Split":" Split"));
						server.issueNewEvent(evtID);
					}catch(Exception e){
						//ignore
					}
				}
			}finally{
				//unlock vol
				unLock_vol_mirror(sc, src_snaps, handles, ((Rule)this.schedules[0].rules.get(0)).name);
				//lock vol done
			}
		}
		
	}

	/**
	 * Issues a copy per slot. The volume lock is requested once, before the first slot, and the
	 * finally block unlocks the handles it returned.
	 */
	private void startVolCopy(SnapshotCmd sc, SnapVol[] src_snaps) throws AgentException,IOException,DBFlushException,SnapshotException,EIException{
		byte[][] handles = null;
		
		try{
			for(int i=0; i<this.schedules.length; i++ ){
				// Copy starts for every slot, including those with no matched source volume, which
				// lock_vol_mirror leaves unlocked.
				Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
				//lock all vols
				if( i == 0 )handles = lock_vol_mirror(sc, src_snaps,((Rule)this.schedules[0].rules.get(0)).name);
				//lock vol done
				
				//start copy
				lastSD.startCopySMP(0, this.mirror_src_sms_id[i], this.mirror_smp_id[i]);
				try{
					//enable log
					long evtID = server.evtMgr.issueEvent(8, 
							"Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" VP ID:"
									+Long.toHexString(this.mirror_smp_id[i])+" VS ID:"+
									Long.toHexString(this.mirror_src_sms_id[i])
									+" Start Copy");
					server.issueNewEvent(evtID);
				}catch(Exception e){
					//ignore
				}
			}
		}finally{
			//unlock vol
			unLock_vol_mirror(sc, src_snaps, handles, ((Rule)this.schedules[0].rules.get(0)).name);
			//lock vol done
		}
	}

	/**
	 * Returns {SAS id of the BAS, id of an empty BAT} for bas_id on device d. Gathered BAT records
	 * are added to al when it is given, BATs with a nonzero ACTTIME are deleted when
	 * remove_new_bat is true, and a BAT is created only when no empty one exists.
	 */
	private long[] makeAsyncBATReady(Device d, long bas_id, ArrayList al, boolean remove_new_bat) throws IOException,EIException,AgentException {
		long bat_ids[] = new long[2]; 
		bat_ids[0] = 0;
		bat_ids[1] = 0;
		//get source bas/sas id
		bat_ids[0] = Tool.getLong(d.getBASData_raw(0, bas_id), BAS_DATA_SAS_UID, 8);
		ArrayList s_bat_datas = d.GatherBATs_raw(bat_ids[0], bas_id);
		// al receives every gathered record before any deletion; in this class the calls that pass
		// a list also pass remove_new_bat false.
		if( al != null ){
			al.addAll(s_bat_datas);
		}
		for(Iterator i=s_bat_datas.iterator(); i.hasNext();){
			byte[] bat_data = (byte[])i.next();
			// With several empty BATs, the id of the last one in gathered order is kept.
			if( Tool.getInt(bat_data, BAT_DATA_ACTTIME, 4) == 0 ){
				bat_ids[1] = Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8);
			}else{
				//remove old bat
				if(remove_new_bat){
					d.deleteBAT_raw(bat_data);
				}
			}
		}
		if(bat_ids[1]!=0){
		}else{
			// Busy status 1 is retried every 1.5 s with no limit on attempts; any other status is
			// rethrown.
			while(true){
				//create a new bat
				try{
					bat_ids[1] = Tool.getLong(
							d.createAndGetBAT_raw(bas_id, 0), BAT_DATA_BAT_UID, 8);
				}catch(EIException e){
					if( e.status == 1){
						//busy
						try{
							Thread.currentThread().sleep(1500);
						}catch(Exception _e){}
						continue;
					}else{
						throw e;
					}
				}
				break;
			}
			log.debug("makeAsyncBATReady create new batid:"+Long.toHexString(bat_ids[1]));
		}
		return bat_ids;
	}
	
	/**
	 * Locks each slot's source volume in mode 3 and returns handles indexed by slot, null where
	 * there is no volume or the lock failed. The schedule-thread lock is taken for all slots
	 * first, with id and tag 0 for slots without a volume, and unLock_vol_mirror builds the same
	 * arrays to release it.
	 */
	private byte[][] lock_vol_mirror(SnapshotCmd sc, SnapVol[] src_snaps,
			String ruleName) throws AgentException,IOException,DBFlushException,SnapshotException{
		byte[][] handles = new byte[src_snaps.length][];
		//lock src vols first
		int[] src_sms_ld_ids = new int[src_snaps.length];
		int[] src_sms_ld_tags = new int[src_snaps.length];
		for(int i=0; i<src_snaps.length; i++ ){
			if( src_snaps[i]!=null ){
				src_sms_ld_ids[i] = src_snaps[i].getLdLvId();
				src_sms_ld_tags[i] = src_snaps[i].getPartTag();
			}else{
				src_sms_ld_ids[i] = 0;
				src_sms_ld_tags[i] = 0;
			}
		}
		server.scheduleThread.lockLockVol(src_sms_ld_ids, src_sms_ld_tags, this, ruleName);
		for(int i=0; i<src_snaps.length; i++ ){
			Device lastSD = getSetSourceDevice(this.sDevice[i],this.schedules[i]);
			if( src_snaps[i] ==null)continue;
			
			while(true){
				boolean toreRun = false;
				try{
					log.debug("INlockHostLunBySrcSMSid:"+Long.toHexString(this.mirror_src_sms_id[i]));
					
					handles[i] = sc.lockHostLunByDisk(src_snaps[i].getLdLvId(),
							src_snaps[i].getPartTag(),src_snaps[i].getPhysicalDiskNum(), 3);
					log.debug("OUTlockHostLunBySrcSMSid:"+Long.toHexString(this.mirror_src_sms_id[i]));
				}catch(SnapshotException e){
					String flush_err = null;
					if( (e.status&0xFFFF) == 0xfffe ){
						flush_err = " Lock Failed";
					}else if( (e.status&0xFFFF) == 0xfffd ){
						flush_err = " Flush Failed";
					}else if( (e.status&0xFFFF) == 0xfffb ){
						flush_err = " Flush Timeout";
					}else if(  (e.status&0xFFFF) == 0xfffc ){
						// Low bits 0xfffc wait 5 s and retry the same slot with no limit; the
						// other listed statuses and DB flush errors raise an event and leave the
						// handle null.
						try{
							log.debug("lockHostLunBySMS wait and retry...");
							Thread.currentThread().sleep(5000);
							toreRun = true;
							continue;
						}catch(Exception e1){}
					}
					if(flush_err!=null){
						log.debug("Src SMS:0x"+Long.toHexString(this.mirror_src_sms_id[i])+flush_err);
						try{
							//enable log
							long evtID = server.evtMgr.issueEvent(7, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" VS ID:"+
									Long.toHexString(this.mirror_src_sms_id[i])+flush_err);
							server.issueNewEvent(evtID);
						}catch(Exception e1){}
					}
				}catch(DBFlushException e){
					String flush_err = " DB Lock Error for "+e.getErrorStr();
					log.debug("Src SMS:0x"+Long.toHexString(this.mirror_src_sms_id[i])+flush_err);
					try{
						//enable log
						long evtID = server.evtMgr.issueEvent(7, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" VS ID:"+
								Long.toHexString(this.mirror_src_sms_id[i])+flush_err);
						server.issueNewEvent(evtID);
					}catch(Exception e1){}
				}
				if(!toreRun)break;
			}
			
			if( handles[i]==null ){
				log.debug("lock smsid:"+Long.toHexString(this.mirror_src_sms_id[i])+" failed on vol not init");
			}else{
				log.debug("lock smsid:"+Long.toHexString(this.mirror_src_sms_id[i])+" handles:"+handles.length);
			}
		}
		return handles;
	}
	
	/**
	 * Unlocks every slot that has a volume, using a four-byte zero handle where locking returned
	 * none, and releases the schedule-thread lock in finally. Only status 0xfffb and DB flush
	 * errors raise events; other SnapshotException statuses are dropped.
	 */
	private void unLock_vol_mirror(SnapshotCmd sc, SnapVol[] src_snaps, 
			byte[][] handles, String ruleName) throws AgentException,IOException{
		//unlock src vol
		int[] src_sms_ld_ids = new int[src_snaps.length];
		int[] src_sms_ld_tags = new int[src_snaps.length];
		for(int i=0; i<src_snaps.length; i++ ){
			if( src_snaps[i]!=null ){
				src_sms_ld_ids[i] = src_snaps[i].getLdLvId();
				src_sms_ld_tags[i] = src_snaps[i].getPartTag();
			}else{
				src_sms_ld_ids[i] = 0;
				src_sms_ld_tags[i] = 0;
			}
		}
		try{
			for(int i=0; i<src_snaps.length; i++ ){
				if( src_snaps[i] ==null)continue;
				try{
					log.debug("INUnLockHostLunBySrcSMSid:"+Long.toHexString(this.mirror_src_sms_id[i]));
					if(handles[i]==null)handles[i] = new byte[]{0,0,0,0};
					sc.unLockHostLunByDisk(src_snaps[i].getLdLvId(),
							src_snaps[i].getPartTag(),src_snaps[i].getPhysicalDiskNum(), handles[i]);
					log.debug("OUTUnLockHostLunBySrcSMSid:"+Long.toHexString(this.mirror_src_sms_id[i]));
				}catch(SnapshotException e){
					String flush_err = null;
					if( (e.status&0xFFFF) == 0xfffb ){
						flush_err = " UnLock Flush Timeout";
					}
					if(flush_err!=null){
						log.debug("Src SMS:0x"+Long.toHexString(this.mirror_src_sms_id[i])+flush_err);
						try{
							//enable log
							long evtID = server.evtMgr.issueEvent(7, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" VS ID:"+
									Long.toHexString(this.mirror_src_sms_id[i])+flush_err);
							server.issueNewEvent(evtID);
						}catch(Exception e1){}
					}
				}catch(DBFlushException e){
					String flush_err = " DB UnLock Error for "+e.getErrorStr();
					log.debug("Src SMS:0x"+Long.toHexString(this.mirror_src_sms_id[i])+flush_err);
					try{
						//enable log
						long evtID = server.evtMgr.issueEvent(7, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" VS ID:"+
								Long.toHexString(this.mirror_src_sms_id[i])+flush_err);
						server.issueNewEvent(evtID);
					}catch(Exception e1){}
				}
			}
		}finally{
			server.scheduleThread.unLockLockVol(src_sms_ld_ids, src_sms_ld_tags, this, ruleName);
		}
	}
	
	/**
	 * Deletes each given BAT record from the slot's device and its task entry, retrying busy
	 * status 1 every 3.5 s; any other failure raises an event and moves on to the next record.
	 * Then, if the slot may still create BATs, one empty BAT is created, with failure reported as
	 * an event instead of thrown.
	 */
	public void snapshot_prune(ArrayList prune_datas,int bat_map_vol_index) throws AgentException{
		
		//prune bats
		Device lastSD = getSetSourceDevice(this.sDevice[bat_map_vol_index],this.schedules[bat_map_vol_index]);
		for(Iterator m1 = prune_datas.iterator(); m1.hasNext();){
			byte[] bat_data = (byte[])m1.next();
			log.debug("IN deleteBAT:"+Long.toHexString(Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8)));
			//del bat// del BAT
			while(true){
				try{
					lastSD.deleteBAT_raw(bat_data);
					//delete tasks
					this.schedules[bat_map_vol_index].tasks.remove(Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8)+"");
					try{
						//enable log
						long evtID = server.evtMgr.issueEvent(2, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
								Long.toHexString(this.snap_bas_id[bat_map_vol_index])+" Del SI ID:"+
								Long.toHexString(Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8))+" Successful");
						server.issueNewEvent(evtID);
					}catch(Exception e){
						log.debug("",e);
					}
				}catch(EIException e){
					if( e.status == 1){
						//busy
						try{
							Thread.currentThread().sleep(3500);
						}catch(Exception _e){}
						continue;
					}else{
						// On this path the task entry stays in the schedule, because removal
						// happens only after a successful delete.
						log.debug("",e);
						try{
							
							//enable log
							long evtID = server.evtMgr.issueEvent(3, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
									Long.toHexString(this.snap_bas_id[bat_map_vol_index])+" Del SI ID:"+
									Long.toHexString(Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8))+" Failed");
							server.issueNewEvent(evtID);
						}catch(Exception e1){
							log.debug("",e1);
						}
					}
				}
				//remove bat
				log.debug("OUT deleteBAT:"+Long.toHexString(Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8)));
				break;
			}
		}
		if( this.createNewBAT[bat_map_vol_index]){
			try{
				log.debug("Snapshot Set:0x"+Long.toHexString(this.snap_bas_id[bat_map_vol_index])+" Create new BAT");
				byte[] newBat = null;
				while(true){
					try{
						newBat = lastSD.createAndGetBAT_raw(this.snap_bas_id[bat_map_vol_index], 0);
					}catch(EIException e){
						if( e.status == 1){
							//busy
							try{
								Thread.currentThread().sleep(3500);
							}catch(Exception _e){}
							continue;
						}else{
							throw e;
						}
					}
					break;
				}
				log.debug("New empty BATid:"+Long.toHexString(Tool.getLong(newBat, BAT_DATA_BAT_UID, 8)));
			}catch(Exception e){
				log.debug("",e);
				try{
					//enable log
					long evtID = server.evtMgr.issueEvent(3, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
							Long.toHexString(this.snap_bas_id[bat_map_vol_index])+" Create Snapshot Failed");
					server.issueNewEvent(evtID);
				}catch(Exception e1){
					log.debug("",e1);
				}
			}
		}
		
	}
	
	/**
	 * Same deletion and retry steps as snapshot_prune for one side of a mirror slot: task entries
	 * are removed by the "side:id" key that startAsync built, and a replacement BAT is created
	 * only when that side has a BAS and was activated in the run.
	 */
	public void async_snapshot_close(ArrayList prune_datas, int map_rep, int map_index, Device lastSD) throws AgentException{
		
		//prune bats
		for(Iterator m1 = prune_datas.iterator(); m1.hasNext();){
			byte[] bat_data = (byte[])m1.next();
			log.debug("IN deleteBAT:"+Long.toHexString(Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8)));
			//del bat// del BAT
			while(true){
				try{
					lastSD.deleteBAT_raw(bat_data);
					//delete tasks
					this.schedules[map_index].tasks.remove(map_rep+":"+Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8));
					try{
						//enable log
						long evtID = server.evtMgr.issueEvent(2, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
								Long.toHexString(this.mirror_snap_bas_id[map_index][map_rep])+" Del SI ID:"+
								Long.toHexString(Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8))+" Successful");
						server.issueNewEvent(evtID);
					}catch(Exception e){
						log.debug("",e);
					}
				}catch(EIException e){
					if( e.status == 1){
						//busy
						try{
							Thread.currentThread().sleep(3500);
						}catch(Exception _e){}
						continue;
					}else{
						log.debug("",e);
						try{
							//enable log
							long evtID = server.evtMgr.issueEvent(3, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
									Long.toHexString(this.mirror_snap_bas_id[map_index][map_rep])
									+" Del SI ID:"+
									Long.toHexString(Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8))
									+" Failed");
							server.issueNewEvent(evtID);
						}catch(Exception e1){
							log.debug("",e1);
						}
					}
				}
				//remove bat
				log.debug("OUT deleteBAT:"+Long.toHexString(Tool.getLong(bat_data, BAT_DATA_BAT_UID, 8)));
				break;
			}
		}
		try{
			if( this.mirror_snap_bas_id[map_index][map_rep]!=-1 
					&& this.mirror_createNewBAT[map_index][map_rep]){
				log.debug("Snapshot Set:0x"+Long.toHexString(this.mirror_snap_bas_id[map_index][map_rep])
						+" Create new BAT");
				byte[] newBat = null;
				while(true){
					try{
						newBat = lastSD.createAndGetBAT_raw(this.mirror_snap_bas_id[map_index][map_rep], 0);
					}catch(EIException e){
						if( e.status == 1){
							//busy
							try{
								Thread.currentThread().sleep(3500);
							}catch(Exception _e){}
							continue;
						}else{
							throw e;
						}
					}
					break;
				}
				log.debug("New empty BATid:"+Long.toHexString(Tool.getLong(newBat, BAT_DATA_BAT_UID, 8)));
			}
		}catch(Exception e){
			log.debug("",e);
			try{
				//enable log
				long evtID = server.evtMgr.issueEvent(3, "Schedule Name:"+((Rule)schedules[0].rules.get(0)).name+" SS ID:"+
						Long.toHexString(this.mirror_snap_bas_id[map_index][map_rep])+" Create Snapshot Failed");
				server.issueNewEvent(evtID);
			}catch(Exception e1){
				log.debug("",e1);
			}
		}		
		
	}

	/**
	 * Ends a VSS run by deleting its snapshot through the agent kept by makeSnapshot_VSS; for
	 * "backupagent" nothing is deleted. The agent is closed and cleared in finally, and exceptions
	 * here are logged or swallowed, not thrown.
	 */
	public void close(){
		try{
			if( snapshot_str.indexOf("backupagent")>=0 ){
				//close this snap;
			}else if( snapshot_str.indexOf("vss")>=0 ){
				//close this snap;
				SnapshotCmd sc = new SnapshotCmd(agent);
				sc.vssDelSnap(snapVss);
			}
			return;
		}catch(Exception e){
			log.debug("",e);
		}finally{
			try{
				agent.close();
			}catch(Exception e){}
			agent = null;
		}
	}
	
	/**
	 * Returns {total, activated} over the slot's gathered BATs, counting a nonzero ACTTIME as
	 * activated; e.g. four records with ACTTIME 0, 5, 9 and 12 give {4, 3}.
	 */
	public int[] BASHasBATACount_raw(int bat_map_vol_index){
		int[] counts = new int[]{0,0};
		int total = this.belongBATs[bat_map_vol_index].size();
		counts[0] = total;
		for (Iterator iterator = belongBATs[bat_map_vol_index].iterator(); iterator.hasNext();) {
			byte[] item_bat = (byte[]) iterator.next();
			int acttime = Tool.getInt(item_bat, BAT_DATA_ACTTIME, 4);
			if( acttime!= 0 ){
				counts[1]++;
			}
		}
		return counts;
	}
	
	/**
	 * Returns the id of the first gathered BAT with ACTTIME 0, or 0 when there is none, which
	 * makeSnapshot_EI2 takes to mean a BAT must be created.
	 */
	public long BASHasEmptyBAT_raw(int bat_map_vol_index){
		long rts = 0;
		for (Iterator iterator = belongBATs[bat_map_vol_index].iterator(); iterator.hasNext();) {
			byte[] item_bat = (byte[]) iterator.next();
			long bat_id = Tool.getLong(item_bat, BAT_DATA_BAT_UID, 8);
			int acttime = Tool.getInt(item_bat, BAT_DATA_ACTTIME, 4);
			if( acttime== 0 ){
				return bat_id;
			}
		}
		return rts;
	}
	
	//false is not owner or other exception, true is owner or ignored exception
	public boolean isDiskOwner(SnapshotCmd sc, int diskID){
		// A normal return from checkCluster counts as owner, and status 0xfff4 or 0xfff6 is
		// treated the same; any other SnapshotException status or other exception counts as not
		// owner.
		try{
			//if no exception, mean owner.
			sc.checkCluster(diskID);
		}catch(SnapshotException e){
			log.debug("",e);
			if( e.status == 0xfff4 || e.status==0xfff6){
				return true;
			}
			return false;
		}catch(Exception e){
			log.debug("",e);
			return false;
		}
		return true;
	}
	
	public boolean isSMPSyncComplete(byte[] smp_data){
		int dst_id = Tool.getInt(smp_data, 0x34, 4);
		// A zero destination id at 0x34 means the pair is broken, and that is reported as not
		// complete.
		if( dst_id == 0){
			//broken pair
			return false;
		}
		// The bit with value 4 in the 2-byte field at 0x22 decides: e.g. 0x0005 masks to 4 and
		// reports still syncing, while 0x0001 masks to 0 and reports complete.
		int cpst = Tool.getInt(smp_data, 0x22, 2)&4;
		if(cpst == 0 ){
			//complete
			return true;
		}else{
			//still sync
			return false;
		}
	}

}
