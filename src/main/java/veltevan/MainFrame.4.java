package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.NotifyHandler;

import com.lib.xmlobject.InfoTreePanel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import veltevan.channel.FibreChannelStatusPanel;
import veltevan.channel.HostChannelPanel;
import veltevan.drive.DriveIssue;
import veltevan.drive.DrivePane;
import veltevan.hostlunmap.HostLunPanel;
import veltevan.job.JobStatusPane;
import veltevan.logicalDrive.DeletedLdPane;
import veltevan.logicalDrive.LDIssue;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalDrive.LdPane;
import veltevan.logicalVolume.LvCreatePane;
import veltevan.message.EvtPane;
import veltevan.message.JOptionPanel;
import veltevan.parameter.CfgParameterPane;
import veltevan.parameter.SystemInfoPane;
import veltevan.schedule.TaskScheduleListPanel;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.view.EnvironmentPane;
import tool.Tool;

public class MainFrame extends JInternalFrame implements NotifyHandler,SetTextCall
{
	LdPane ldPane;
	DeletedLdPane delLdPane;
	LdPane ldCfgPane1;
	EnvironmentPane env;
	EvtPane evtPane;
	DrivePane drivePane;
	public InfoTreePanel inforPane;
    public CfgParameterPane paramNode;
    SystemInfoPane systemInfoNode;
	public HostLunPanel hostlunpanel;
    JobStatusPane jobStatusNode;

    public HostChannelPanel chlNode;
    FibreChannelStatusPanel fibreNode=null;

    public LdInfoPane panLdInfo;
    public LdCreatePane ldPane1;
    public RemoteReplicationPane remoteReplicationPane;
    public SnapshotPane snapshotCfgPane;
    public LvCreatePane lvPane1;
    TaskScheduleListPanel panScheduleList;

	public JOptionPanel msg;
	public boolean agentConnectDown=false;

	private DummyDevice device;

	public DesktopFrame desk;

    HashMap notifyListener=new HashMap();
    
    JScanLunPanel scanLunPanel;
	public void notifyOperation(long cat, long t0, long t1, long t2, long t3, long t4, long t5,long t6)
	{
	    Tool.printDebugMsg("2notifyCall 0:"+cat+" 1:"+t0+" 2:"+t1+" 3:"+Long.toHexString(t2)+" 4:"+Long.toHexString(t3)+" 5:"+Long.toHexString(t4)+" 6:"+t5+" 7:"+t6);
		
		DummyLD dld=null;
		DummyLV dlv=null;
		Set ldSet=new HashSet();
		Set drvSet=new HashSet();
		switch((int)cat){
			case 0x72:
				// Once the agent connection is down, no 0x72 event is processed. The shared
				// updates after the switch still run.
				if(agentConnectDown)return;
				switch((int)t0){
					case 0x00:
						this.chkPageIssue((int)t2,(int)t3,(int)t6);
						// Pages 6/9 and 2/4 reload page 2 subpage 4 with a parameter of 450 from
						// the controller before the comm panel repaints. Load failures are only
						// printed, and the refresh runs anyway.
						if( (t2==6 && t3==9) || (t2==2 && t3==4) ) {
							try{
								int[][] param = {{2,4,450}};
								device.realDevice.initControllerPagesData(param);
							} catch (AgentException e) {
								e.printStackTrace();
							} catch (EIException e) {
								e.printStackTrace();
							}
							paramNode.commParamPanel.refresh();
						}
						break;
					case 0x01:
						// Channels and LUNs are rebuilt before any channel panel repaints. t3
						// selects the channel kind: 1 scans DCs, 2 scans HCs.
						getCurrentDevice().initChannelAndLun();
						switch((int)t3){
							case 1:
								for(Iterator it=getCurrentDevice().DCs.values().iterator();it.hasNext();){
									DummyChannel dc=(DummyChannel)it.next();
									if(dc.realChannel.getLogicalChannelNumber()==(int)t2){
										chlNode.refresh();
									}
								}
								break;
							case 2:
								for(Iterator it=getCurrentDevice().HCs.values().iterator();it.hasNext();){
									DummyChannel dc=(DummyChannel)it.next();
									if(dc.realChannel.getLogicalChannelNumber()==(int)t2){
										// A channel type of 2 is also shown in the fibre status
										// panel.
										if(dc.channelType==2){
		                                    fibreNode.refresh();
										}
										if(dc.realChannel.isNetHost()){
											paramNode.commParamPanel.refresh();
										}
										chlNode.refresh();
									}
								}
								break;
							default:
								paramNode.commParamPanel.refresh();
								chlNode.refresh();
								break;
						}
						break;
					case 0x02:
						this.chkLDLVIssue((int)t2,(int)t3,(int)t6,ldSet);
						break;
					case 0x03:
						// The id in t2 is tried as an LD first and as an LV only if no LD has it.
						dld=getCurrentDevice().getLd((int)t2);
						if(dld==null){
							dlv=getCurrentDevice().getLv((int)t2);
						}
						if(dld!=null){
							dld.mapping(false);
							dld.initModels(true);
						}
						else if(dlv!=null){
							dlv.mapping();
							dlv.initModels(true);
						}
				    	// This goes through getCurrentDevice().mainFrame while case 0x04 uses this
				    	// frame's own getSets. The "newLun" setting chooses between initLun_1 and
				    	// initLun.
				    	if(getCurrentDevice().mainFrame.getSets("newLun").equals("true")){
				    		getCurrentDevice().initLun_1();
				    	}else{
				    		getCurrentDevice().initLun();
				    	}
                  	  	
                  	  	hostlunpanel.refresh();
						break;
					case 0x04:
						// Any -1 among t2..t4 means no LUN is named, so the whole LUN table is
						// rebuilt instead.
						if(t2!=-1 && t3!=-1 && t4!=-1){
							if(getSets("newLun").equals("true")){
								getCurrentDevice().initLun_1(t2, t3, t4);
							}else{
								getCurrentDevice().initLun(t2, t3, t4);
							}
						}
						else{
					    	if(getSets("newLun").equals("true")){
					    		getCurrentDevice().initLun_1();
					    	}else{
					    		getCurrentDevice().initLun();
					    	}
                      	}
                      	// A WWN label failure is printed only. The host LUN panel still refreshes.
                      	try {
							getCurrentDevice().initWWNLabel();
                      	} catch (Exception e) {
							e.printStackTrace();
                      	}

                      	hostlunpanel.refresh();
                      	if(this.getCurrentDevice().realDevice.isSupportNewFilter){
                      		paramNode.hostSidePanel.refresh();
                      	}
                    	try{
                    		for(Iterator it=getCurrentDevice().LDs.values().iterator();it.hasNext();){
                    			DummyLD a=(DummyLD)it.next();
                    			a.update();
                    		}

                    		for(Iterator it=getCurrentDevice().LVs.values().iterator();it.hasNext();){
                    			DummyLV a=(DummyLV)it.next();
                    			a.update();
                    		}
                    	}
                    	catch(Exception e){
                    		Tool.printDebugMsg(e);
                    		e.printStackTrace();
                    	}
				    	lvPane1.refresh();
				    	break;
					case 0x05:
						this.chkDriveIssue((int)t2, (int)t3, 0,drvSet);
			            // Drive event subtype 0x8C also reloads the task schedule.
			            if(t6==0x8C){
			            	getCurrentDevice().initTasks();
                            panScheduleList.refresh();
			            }
						break;
					case 0x07:
						// With t3 == 3, every LD is queued as an issue in ldSet. Otherwise the
						// power-saving schedule reloads, but only when the device supports it.
						if(t3==3){
							for(Iterator it=getCurrentDevice().LDs.values().iterator();it.hasNext();){
								ldSet.add(new LDIssue(((DummyLD)it.next()).getId(),false));
							}
						}
						else{
						    if(getCurrentDevice().supportPowerSaving){
		                        getCurrentDevice().initPowerSavingTaskParameter();
		                        panScheduleList.refresh();
		                    }
						}
						break;
					case 0x08:
						evtPane.clearViewLog(t2);
						break;
					case 0x0A:
                        this.chkDataServiceIssue((int)t2, (int)t3, t4);
                        break;
					case 0x0E:
					    this.chkMediaExtentIssue((int)t2, (int)t3, t4);
					    break;
					default:
						break;
				}
				break;
		}
		// These run for every category, not just 0x72, and also for subtypes that never fill the
		// sets; an empty set is passed then.
		getCurrentDevice().updateLDEvent(ldSet);
		getCurrentDevice().updateDriveSet(drvSet);

		
		jobStatusNode.this_ancestorAdded(null);
		if (this.inforPane!=null){
			try {
				inforPane.refresh();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

        // The listener values are copied into a list first, so the loop is not walking the map
        // directly.
        ArrayList notifyList=new ArrayList(notifyListener.values());
        for(int k=0;k<notifyList.size();k++){
            Object obj=notifyList.get(k);
            if(obj instanceof EnvironmentPane){
                EnvironmentPane pane=(EnvironmentPane)obj;
                pane.refresh();
            }
        }
	}
	public void notifyCall(int idno, int flag0, int flag1, int flag2)
	{
		try{
			switch (idno)
			{
				case 0x10001:
					// While the agent is down, SES refresh is skipped and no panes are touched.
					if(agentConnectDown)break;
					device.refreshSes();
					if (env != null) env.refresh();
					// Every pane here is null-checked, so a refresh is still safe when a pane has
					// not been built yet.
					if (panLdInfo!=null) panLdInfo.refresh();
                    if(systemInfoNode!=null) systemInfoNode.refresh();
                    if(ldPane!=null) ldPane.refresh();
                    if(delLdPane!=null) delLdPane.refresh();
					if(drivePane!=null)drivePane.refresh();
                    if(panScheduleList!=null)panScheduleList.refresh();
                    if(ldPane1!=null)ldPane1.refresh();
                    if(ldCfgPane1!=null)ldCfgPane1.refresh();
					break;
				case 0x015E:
		    		Tool.printDebugMsg("notifyCall agent_ok");
		    		scanLunPanel.showIt(false);
		    		break;
				case 0x016A:
					Tool.printDebugMsg("notifyCall agent_not_in_active_mode!!");
					scanLunPanel.showIt(true);
					break;
				case 0x0386://902:
					System.out.println( "AgentConnectDown!!");
		    		scanLunPanel.exit();
					agentConnectDown=true;
					// A return value of 0 means OK was chosen, and the whole JVM exits. If the
					// dialog is dismissed, the agentConnectDown flag stays set and events stay
					// blocked.
					if (0==msg.showConfirmDialog(desk, getProperty("MessageCtlrDown"),getProperty("notificationDialogTitle_Warning"),JOptionPane.OK_OPTION, JOptionPane.WARNING_MESSAGE)) {
						System.exit(0);
					}
					break;
				default:
					break;
			}//end switch
		}
        catch(Exception e){
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
	}

	/**
	 * Each page/subpage pair refreshes only its own panel. Some branches null-check paramNode and
	 * some do not. An action of 1 also refreshes the threshold panel, whatever page it is.
	 */
	private void chkPageIssue(int pageNo,int subpageNo,int action){
		if(action==1){
		    paramNode.thresholdPanel.refresh();
		}
		if((pageNo==0) && (subpageNo==0)){
			getCurrentDevice().ctlrParameter.update();
		}
		else if((pageNo==1) &&(subpageNo==8)){
			getCurrentDevice().ctlrParameter.update();
            paramNode.ctlrParamPanel.refresh();
		}
		else if((pageNo==2) &&(subpageNo==1)){
			getCurrentDevice().ctlrParameter.update();
			paramNode.commParamPanel.refresh();
			paramNode.commParamPanel.setText();
		}
		else if((pageNo==3) &&(subpageNo==1)){
			if(paramNode!=null && paramNode.ctlrParamPanel!=null)
				paramNode.ctlrParamPanel.refresh();
		}
		else if((pageNo==4) &&(subpageNo==1)){
			if(paramNode!=null && paramNode.dskArrayPanel!=null)
			    paramNode.dskArrayPanel.refresh();
		}
		else if((pageNo==5) &&(subpageNo==1)){
			paramNode.triggerPanel.refresh();
		}
		else if((pageNo==6) &&(subpageNo==1)){
			getCurrentDevice().ctlrParameter.update();
			if(paramNode!=null && paramNode.hostSidePanel!=null)
			    paramNode.hostSidePanel.refresh();
		}
		else if((pageNo==6) &&(subpageNo==2)){
			paramNode.drvSidePanel.refresh();
		}
		else if(pageNo==6 && subpageNo==9){
		    getCurrentDevice().ctlrParameter.update();
		}
	}
	private void chkDriveIssue(int lcn,int scsiID, int event, Set drvSet){
		// A -1 channel or SCSI ID means no single drive is named, so every drive is remapped.
		if(lcn==-1 || scsiID==-1){
			for(Iterator it=getCurrentDevice().drives.values().iterator();it.hasNext();){
				DummyDrive dd=(DummyDrive)it.next();
				dd.mapping();
			}
		}
		else{
			for(Iterator it=getCurrentDevice().drives.values().iterator();it.hasNext();){
				DummyDrive dd=(DummyDrive)it.next();
				if(dd.logicalChlNum==lcn && dd.scsiID==scsiID){
					dd.mapping();
					break;
				}
				// a fatally failed LD or LV that holds this drive; its SAS gets remapped
				Object fdld=null;
			    for(Iterator it2=getCurrentDevice().LDs.values().iterator();it2.hasNext();){
			    	DummyLD dld=(DummyLD)it2.next();
			    	// Iteration over an LD's drive list locks that list, so it is not walked while
			    	// another thread changes it.
			    	synchronized(dld.drives){
				    	for(Iterator it3=dld.drives.iterator();it3.hasNext();){
				    		DummyDrive dd2=(DummyDrive)it3.next();
				    		if(dd2.realDrive.getLogicalChannelNumber()==lcn && dd2.realDrive.getScsiID()==scsiID){
				    			dld.initModels(true);
								if(dld.isFatalFail()){
									fdld=dld;
								}
								break;
							}
						}
					}
                }
                // LVs are searched only when no plain LD holding the drive has fatally failed.
                if(fdld==null){
	                for(Iterator it2=getCurrentDevice().LVs.values().iterator();it2.hasNext();){
			            DummyLV dlv2=(DummyLV)it2.next();
			            for(Iterator it3=dlv2.LDs.iterator();it3.hasNext();){
			                DummyLD dld=(DummyLD)it3.next();
			    			synchronized(dld.drives){
				                for(Iterator it4=dld.drives.iterator();it4.hasNext();){
				                    DummyDrive dd2=(DummyDrive)it4.next();
				                    if(dd2.realDrive.getLogicalChannelNumber()==lcn && dd2.realDrive.getScsiID()==scsiID){
						    			dlv2.initModels(true);
										// The fatal check runs on the member LD, but the LV itself
										// is what gets recorded.
										if(dld.isFatalFail()){
				                            fdld=dlv2;
				                        }
										break;
									}
								}
			                }
		                }
		            }
                }
                if(fdld!=null){
                    for(Iterator it2=getCurrentDevice().SASs.values().iterator();it2.hasNext();){
                        DummySAS sas=(DummySAS)it2.next();
                        // Casts to DummyLD even when fdld was set from the LV loop to a DummyLV.
                        if(sas.getLdLv(((DummyLD)fdld).getId())!=null){
                            try {
                                sas.mapping();
                            } catch (Exception e) {
                                Tool.printDebugMsg(e);
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
			}
		}
		// Recorded for every event, including the -1 wildcard, so updateDriveSet always gets at
		// least this entry.
		drvSet.add(new DriveIssue(lcn,scsiID,event));
	}
	/**
	 * Even if the SAS or media-extent reload fails with an error, the dummy models and panes below
	 * are still rebuilt from whatever was loaded.
	 */
	private void chkMediaExtentIssue(int changeType, int rate,long changedMediaExtId){
	    try {
            getCurrentDevice().realDevice.refreshAllSASs();
            getCurrentDevice().initDummySAS();
            for(Iterator it=getCurrentDevice().SASs.values().iterator();it.hasNext();){
                DummySAS sas=(DummySAS)it.next();
                getCurrentDevice().realDevice.refreshMediaExtents(sas.realSAS.getSASUid());
            }
        } catch (Exception e1) {
            System.err.println("Media Extent Notify! Update error!");
        }
	    getCurrentDevice().initDummySAS_ME();
        snapshotCfgPane.reinitBelongSASTables();
        snapshotCfgPane.refresh();
        // The LD view is redrawn only when the changed extent id matches the LD it is showing.
        if(changedMediaExtId==ldCfgPane1.ldView.ld.getId()){
            ldCfgPane1.ldView.refresh();
        }
        getCurrentDevice().initDummySMP();
        // Remote replication is refreshed only when at least one SMP exists after the rebuild.
        if(getCurrentDevice().SMPs.size()>0)
            remoteReplicationPane.refresh();
	}


}
