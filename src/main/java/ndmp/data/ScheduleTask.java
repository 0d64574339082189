/*
 * Runs one scheduled backup, snapshot, mirror or migration job when its timer fires, then hands
 * the schedule back for its next run. The constructor places this task on scheduleThread's timer
 * at sche.next_time. When the timer fires, run sets the schedule's status and starts a worker
 * thread. That thread picks a job method from sche.bu_type and then calls issueSchduleUpdate. Each
 * job method records last_time, bumps count, runs its job through BackupTask or a SnapshotHandle,
 * and asks scheduleThread to compute the next time (or to remove the schedule). Most of them then
 * save the schedule if it is still queued.
 */
package ndmp.data;

import jalterix.Device;
import jalterix.dataService.BAT;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimerTask;

import wellano.ScheduleThread;
import wellano.SnapshotHandle;

import org.apache.log4j.Logger;

import tool.Tool;

public class ScheduleTask extends TimerTask {

	/**
	 * The schedule this task runs; its count, last_time and status are changed here, and it is
	 * passed to scheduleThread for rescheduling, saving or removal.
	 */
	public Schedule sche;    
	/**
	 * Replaced with a new handle at the start of each snapshot, mirror or migration job; its
	 * device arrays are force-closed when that job ends.
	 */
	public SnapshotHandle snapshotH;
	public Thread workThread;
    
    ScheduleThread scheduleThread;
    
    static Logger log = Logger.getLogger( "ndmp_log" );
	public ScheduleTask(ScheduleThread scheduleThread, Schedule sche ) {

		this.sche = sche;
        this.scheduleThread = scheduleThread;
         
        // A TimerTask can be placed on a Timer only once, so this instance fires a single time at
        // sche.next_time (epoch milliseconds); any later run needs a new ScheduleTask.
        this.scheduleThread.timer.schedule( this, new Date( this.sche.next_time ) );
	}

	public void doTask( ) {
		
		// The tape is rewound only on the first run: with count 0 the schedule's rewindTape flag
		// is passed, with count 3 it is false.
		BackupTask task = new BackupTask( "BackupSchedule_" + Long.toHexString( sche.uid ), sche.bu_type, sche.bu_envs, sche.sourceIP, sche.targetIP, sche.targetTape, sche.sourceAuth, sche.targetAuth, sche.uid, (sche.count > 0 ? false : sche.rewindTape) );

		try {
			// last_time gets the planned firing time from the timer, not the moment the job
			// actually started.
			sche.last_time = this.scheduledExecutionTime();
			
			task.doTask();
			
	        log.debug("My Schedule Task FINISH:" + sche + " on:" + Rule.FORMAT_TIME2.format( Calendar.getInstance().getTime() ));
	        
	        // count and the task record are updated only when the backup returns normally; an
	        // exception skips both, but the rescheduling below still happens.
	        sche.count++;
			
	        scheduleThread.addScheduleTaskRecord(sche, task);
	        
		} catch (Exception e) {
			 
	        log.debug("My Schedule Task Error:" + sche, e );
		}
	      
		// Reached on success and on failure, so a failed backup still gets a next time computed
		// from now.
		scheduleThread.do_schedule_time(sche, Calendar.getInstance(), true);
	}
	
    /**
     * Linear search that returns the first BAT in the list with a matching uid, or null when the
     * list is empty or has no match.
     */
    BAT getBATByUID( ArrayList batList, long uid ) {
    	
    	for (Object object : batList) {
    		
    		BAT bat = (BAT) object;
    		
    		if( bat.getBATUid() == uid ) {
    			
    			return bat;
    		}
		}
    	
    	return null;
    }
	
	public void doTask_SASMigrate( ) {
		
		snapshotH = new SnapshotHandle( scheduleThread.server );
		
		String agentInfo = "agent_" + sche.targetAuth.id + "_" + sche.targetAuth.pwd;

		// count is raised before the attempt, so failed migrations are counted too.
		sche.count++;
		
		// Stays 0 when makeSASMigrate throws, which leads to rescheduling rather than removal.
		int eC = 0;
		
		try {
			sche.last_time = this.scheduledExecutionTime();

			eC = snapshotH.makeSASMigrate(agentInfo, sche);
			
		} catch (Exception e) {
			 
	        log.debug("My Schedule Task Error:" + sche, e );
		}
         
		/*
		 * 释放SAS句柄
		 */
		for( int i = 0; i < snapshotH.schedules.length; i++ ) {
			
			// Each close has its own try, so a failure on one device does not stop the others from
			// being closed.
			try {
				snapshotH.sDevice[i].forceClose();
			} catch (Exception e) {}
		}

        log.debug("My Schedule Task FINISH:" + sche + " on:" + Rule.FORMAT_TIME2.format( Calendar.getInstance().getTime() ));
        
        // Only a result of exactly 1 ends the schedule; any other value, including a failure,
        // schedules another run.
        if(eC == 1) {
    		/*
    		 * 数据备份完成后，将该定时任务从队列和硬盘中删除、
    		 */
        	scheduleThread.removeSchedule(sche);
        }else {
    		scheduleThread.do_schedule_time(sche, Calendar.getInstance(), true);
    		
    		if(scheduleThread.containSchedule(sche)) {
    			
    			scheduleThread.saveSchedule(sche);    			
    		}
        }

	}

	public void doTask_snapshot( ) {
		
		snapshotH = new SnapshotHandle( scheduleThread.server );
		
		String agentInfo = "agent_" + sche.targetAuth.id + "_" + sche.targetAuth.pwd;

		sche.count++;
		
		try {
			sche.last_time = this.scheduledExecutionTime();

			snapshotH.makeSnapshot2(agentInfo, sche);
			
		} catch (Exception e) {
			 
	        log.debug("My Schedule Task Error:" + sche, e );
		}
         
		/*
		 * 释放SAS句柄
		 */
		for( int i = 0; i < snapshotH.schedules.length; i++ ) {
			
			try {
				snapshotH.sDevice[i].forceClose();
			} catch (Exception e) {}
		}

        log.debug("My Schedule Task FINISH:" + sche + " on:" + Rule.FORMAT_TIME2.format( Calendar.getInstance().getTime() ));
        
        
        	// A snapshot schedule is always rescheduled, whatever the snapshot call did, and it is
        	// saved only while containSchedule still reports it as queued.
        	scheduleThread.do_schedule_time(sche, Calendar.getInstance(), true);
        	
        	
    		/*
    		 * 判断该定时任务在定时队列是否还存活
    		 */
    		if(scheduleThread.containSchedule(sche)) {
    			
    			/*
    			 * 如果存活，则将该定时任务信息更新到备份计划对象硬盘文件中
    			 */
    			scheduleThread.saveSchedule(sche);   
    			
    		}
    		

	}
	

	
	public void doTask_mirror( ) {
		
		snapshotH = new SnapshotHandle( scheduleThread.server );
		
		String agentInfo = "agent_" + sche.targetAuth.id + "_" + sche.targetAuth.pwd;

		sche.count++;
		
		try {
			sche.last_time = this.scheduledExecutionTime();

			snapshotH.makeMirror(agentInfo, sche);
			
		} catch (Exception e) {
			 
	        log.debug("My Schedule Task Error:" + sche, e );
		}
		
		try {
			
			// Pruning applies only when bu_type equals this type exactly, while run picks
			// doTask_mirror by substring, so other mirror types skip this block.
			if( sche.bu_type.equals( scheduleThread.TYPE_STARTSYNCASNAP ) ) {
				
				ArrayList batList = scheduleThread.getPruneSchedules( sche.group );
				
				for( int arrayIndex=0; arrayIndex < snapshotH.schedules.length; arrayIndex ++ ) {
					
					snapshotH.getSetSourceDevice( snapshotH.sDevice[arrayIndex], snapshotH.schedules[arrayIndex] );
					
					ArrayList prune_bat_datas[] = new ArrayList[2];
					
					ArrayList tmpTasks = new ArrayList();
					
					// Pass 0 prunes on the source device. Pass 1 uses the replica device when one
					// is open and otherwise falls back to the source device.
					for( int i=0; i<2; i++ ) {
						
						Device openedDevice = snapshotH.sDevice[arrayIndex];
						
						if( i == 1 ) {
							
							if( snapshotH.rDevice[arrayIndex] != null ) {
								
								openedDevice = snapshotH.rDevice[arrayIndex];
							}
						}
						
						tmpTasks.clear();
						
						// A task string is kept for this pass when it contains "i:"; for example,
						// "1:4660" is kept on pass 1.
						for (Object object : snapshotH.schedules[arrayIndex].tasks) {
							
							String task = object.toString();
							
							if( task.indexOf( i + ":" ) >= 0 ) {
								
								tmpTasks.add( task );
							}
						}

						prune_bat_datas[i] = new ArrayList();
						
						try {
							
							// Rules from every schedule in the group work on the same tmpTasks.
							// Entries taken out by one rule are no longer seen by later rules.
							for (Object object1 : batList) {
								
								Schedule schedule = (Schedule) object1; //备份计划
								
								// Schedules with status 4 are skipped.
								if( schedule.status == 4 )
									
									continue;
								
								for (Object object2 : schedule.rules) {
									
									Rule rule = (Rule) object2; //备份策略
									
									if( rule.type == 3 ) {
										
										// Count-based pruning keeps the newest every_time entries.
										// With 7 tasks and every_time 5, prune_c is 2, and the two
										// oldest entries at the front of the list are taken. A
										// negative or zero result takes none.
										int prune_c = tmpTasks.size() - rule.every_time;
										
										log.debug("Schedule Name:" + ((Rule)sche.rules.get(0)).name + " Snapshot Set:0x" + Long.toHexString(snapshotH.mirror_snap_bas_id[arrayIndex][i]) + " prune_sches tasks:" + tmpTasks + ", tmpTasks.size():" + tmpTasks.size() + ", rule.every_time:" + rule.every_time + ",prune_c:" + prune_c);
										
										for( int del_c=0; del_c< prune_c; del_c++ ) {
											
											// The BAT id is the decimal text after the colon. The
											// entry is taken out of the list even if reading its
											// data fails below.
											long bat_id = Long.parseLong( tmpTasks.remove(0).toString().split("[:]")[1] );

											// Pruning stops at the BAT of the current mirror
											// snapshot, so that one and everything after it are
											// kept.
											if( bat_id == snapshotH.mirror_snap_bat_id[arrayIndex][i] )
											
												break;
											
											try {
												prune_bat_datas[i].add( openedDevice.getBATData_raw( snapshotH.mirror_snap_sas_id[arrayIndex][i], snapshotH.mirror_snap_bas_id[arrayIndex][i], bat_id ) );
											} catch (Exception e) {
												
												log.debug("Schedule Name:" + ((Rule)sche.rules.get(0)).name + " Snapshot Set:0x" + Long.toHexString(snapshotH.mirror_snap_bas_id[arrayIndex][i]) + ", failed getBATData_raw:" + Long.toHexString( bat_id ), e);
											}
										}
										
									}else if( rule.type == 4 ) {
										
										byte bat_data[] = null;
										
										// capacity is read as a 4-byte value at offset 40 of the
										// current snapshot's BAT data. Each candidate's value at
										// the same offset is compared against it.
										int capacity = Tool.getInt( snapshotH.mirror_snap_bat_data[arrayIndex][i], 40, 4);
										
										for (Iterator iterator = tmpTasks.iterator(); iterator.hasNext();) {
											
											String o = iterator.next().toString();
									
											long bat_id = Long.parseLong( o.split("[:]")[1] );
										
											if( bat_id == snapshotH.mirror_snap_bat_id[arrayIndex][i] ) 
												
												continue;
											
											bat_data = null;
											try {
												bat_data = openedDevice.getBATData_raw( snapshotH.mirror_snap_sas_id[arrayIndex][i], snapshotH.mirror_snap_bas_id[arrayIndex][i], bat_id );
											} catch (Exception e) {

												log.debug("Schedule Name:" + ((Rule)sche.rules.get(0)).name + " Snapshot Set:0x" + Long.toHexString(snapshotH.mirror_snap_bas_id[arrayIndex][i]) + ", failed getBATData_raw:" + Long.toHexString( bat_id ), e);
											}
											
											// An entry whose BAT data could not be read is dropped
											// from the list and not queued for pruning.
											if( bat_data == null ) {
												
												iterator.remove();
												continue;
											}
											
											int target_capacity = Tool.getInt( bat_data, 40, 4);
	
											// With capacity 100, target_capacity 90 and every_time
											// 10, the difference of 10 meets the threshold and the
											// BAT is queued; 91 would be kept.
											if( capacity - target_capacity >= rule.every_time) {
												
												prune_bat_datas[i].add( bat_data );
												
												iterator.remove();
											}
											
										}
										
									}
									
								}
								
							}
							
							log.debug("Schedule Name:" + ((Rule)sche.rules.get(0)).name + " Snapshot Set:0x" + Long.toHexString(snapshotH.mirror_snap_bas_id[arrayIndex][i]) + ", prune_bat_datas:" + prune_bat_datas[i].size() );
							
							// Whatever was queued for this pass, possibly nothing, is handed over
							// together with the pass number and device.
							snapshotH.async_snapshot_close( prune_bat_datas[i], i, arrayIndex, openedDevice );
							
							
						} catch (Exception e) {
							
							try {
								
								// A failed prune is reported as an error event. A failure while
								// reporting it is ignored, so the log line below still runs.
								long evt_t2 = scheduleThread.server.evtMgr.issueEvent(nEvent.TYPE_ERROR_SNAPSHOT, "Schedule Name:" + ((Rule)sche.rules.get(0)).name + " SS ID:" + Long.toHexString( snapshotH.mirror_snap_bas_id[arrayIndex][i] ) + " Prune Exception:" + e.getMessage() );
								
								scheduleThread.server.issueNewEvent( evt_t2 );
								
							} catch (Exception e2) {}
							
					        log.debug("My Schedule Task Error:" + sche, e );
						}
						
					}
					
				}
			}
			
			
		} catch (Exception e) {
			
	        log.debug("", e );
		}
         
		/*
		 * 释放SAS句柄
		 */
		for( int i = 0; i < snapshotH.schedules.length; i++ ) {
			
			// Both the source and replica devices of each set are closed, each in its own try.
			try {
				snapshotH.sDevice[i].forceClose();
			} catch (Exception e) {}
			try {
				if( snapshotH.rDevice[i] != null )
					snapshotH.rDevice[i].forceClose();
			} catch (Exception e) {}
		}

        log.debug("My Schedule Task FINISH:" + sche + " on:" + Rule.FORMAT_TIME2.format( Calendar.getInstance().getTime() ));
        
        
        
        	// As with snapshots, the mirror schedule is rescheduled on success and failure and
        	// saved only if still queued.
        	scheduleThread.do_schedule_time(sche, Calendar.getInstance(), true);
        	
        	
    		/*
    		 * 判断该定时任务在定时队列是否还存活
    		 */
    		if(scheduleThread.containSchedule(sche)) {
    			
    			/*
    			 * 如果存活，则将该定时任务信息更新到备份计划对象硬盘文件中
    			 */
    			scheduleThread.saveSchedule(sche);   
    			
    		}
    		

	}
	
	/**
	 * Runs on the timer's thread. The job goes to a new thread because a Timer runs its tasks one
	 * at a time, so a long job would otherwise delay every other task on it.
	 */
	public void run( ) {
		
		log.debug("My Schedule Task START:" + sche + " on:" + Rule.FORMAT_TIME2.format( new Date( this.scheduledExecutionTime() ) ));
		
		// Status 2 is set on the timer thread before the worker starts.
		sche.status = 2;
		
		workThread = new Thread() {
			public void run() {
				try {
					
					// The type is matched by substring, and the checks run in order, so the first
					// match wins. If none matches, no job runs and only the update is issued.
					if( sche.bu_type.indexOf( scheduleThread.TYPE_DUMP ) >= 0 || sche.bu_type.indexOf( scheduleThread.TYPE_ZIP ) >= 0 ) {
						
						doTask( );
					}else if( sche.bu_type.indexOf( scheduleThread.TYPE_CREATEBAT ) >= 0 ) {
						
						doTask_snapshot( );
					}else if( sche.bu_type.indexOf( scheduleThread.TYPE_STARTSYNC ) >= 0 || sche.bu_type.indexOf( scheduleThread.TYPE_STARTSPLIT ) >= 0 
								|| sche.bu_type.indexOf( scheduleThread.TYPE_VOLCOPY ) >= 0 || sche.bu_type.indexOf( scheduleThread.TYPE_STARTSYNCA ) >= 0
								|| sche.bu_type.indexOf( scheduleThread.TYPE_STARTSYNCASNAP ) >= 0) {
						
						doTask_mirror( );
					}else if(sche.bu_type.indexOf( scheduleThread.TYPE_SASMIGRATE ) >= 0) {
						
						doTask_SASMigrate( );
					}
					
					// Skipped only if a job method throws out of its own handlers, since the catch
					// below just logs.
					scheduleThread.server.issueSchduleUpdate( sche );
					
				} catch (Exception e) {
					
			        log.debug("", e );
				}
			}
		};
		
		workThread.start();
	}
}
