package veltevan;
import jalterix.NotifyHandler;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import com.lib.xmlobject.InfoTreePanel;
import java.awt.Cursor;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.Installation.InstallWizardPane;
import veltevan.Installation.QuickInstallPane;
import veltevan.channel.FibreChannelStatusPanel;
import veltevan.channel.HostChannelPanel;
import veltevan.drive.DrivePane;
import veltevan.hostlunmap.HostLunPanel;
import veltevan.job.JobStatusPane;
import veltevan.logicalDrive.DeletedLdPane;
import veltevan.logicalDrive.LDIssue;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalDrive.LdPane;
import veltevan.logicalVolume.LvCreatePane;
import veltevan.logicalVolume.LvInfoPane;
import veltevan.logicalVolume.LvPane;
import veltevan.parameter.CfgParameterPane;
import veltevan.parameter.SystemInfoPane;
import veltevan.schedule.TaskScheduleListPanel;
import veltevan.snapshot.DataServicePane;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.ScheduleAgentPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.snapshot.VolumeCopyMirrorPane;
import veltevan.view.EnvironmentPane;
import veltevan.view.layout.LoadingDialog;
import tool.SwingWorker;
import tool.Tool;

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall
{
  QueueHandlerThread queueThread = new QueueHandlerThread(this);
  public boolean enableMixVCVMPane = true;
  public boolean bRefreshWithLoading = false;

  /**
   * Reconciles the UI model (DummyLD/DummyLV maps, deleted-LD map, drive mappings, panes) with the
   * controller's state after a logical drive or volume event for id ldid. events 0 or 1 takes the
   * logical drive path, 2 the logical volume path; events 0 with no real LD found also falls
   * through to the volume path. Each touched item is added to set as an LDIssue, with true marking
   * a volume.
   */
  private void chkLDLVIssue(int ldid, int events, int evt, Set set)
  {
    LogicalDrive ld = null;
    DummyLD dLd = null;
    // Looked up first because its presence decides the branch: a real LV with this id means the
    // event is handled as a volume, not as a drive.
    LogicalVolume rLv = this.getCurrentDevice().realDevice.getLogicalVolumeObject(ldid);

    // All three zero is treated as a whole-controller reload: the controller is flagged as shut
    // down and every LD and LV is re-read, with failures ignored so the panes below still refresh.
    if( ((events == 0) && (ldid == 0) && (evt == 0)) )
    {
    	device.realDevice.setStatusControllerShutdown(true);
    	try
    	{
			device.realDevice.initAllLogicalDrives();
			device.realDevice.initAllLogicalVolumes();
			device.initLDLV();
		}
    	catch(Exception e)
		{
		}
    	if (this.panLdInfo != null)  this.panLdInfo.refresh();
    	if(this.ldPane!=null) this.ldPane.refresh();
    	if(this.ldPane1!=null) this.ldPane1.refresh();
    	if(this.ldCfgPane1!=null) this.ldCfgPane1.refresh();
    	if(this.panLvInfo!=null) this.panLvInfo.refresh();
    	if(this.lvPane1!=null) this.lvPane1.refresh();
    	if(this.lvPane!=null) this.lvPane.refresh();
    }
    // Id 0 is excluded here, so the full reload above never also runs the per-drive path.
    if ( ((events == 0) || (events == 1)) && (ldid != 0) )
    {
    	if( rLv == null )
    	{
    		ld = this.getCurrentDevice().realDevice.getLDObject(ldid);
    		// No live LD with this id means it was removed on the controller; the matching entry
    		// is found by id among the UI drives and dropped.
    		if (ld == null)
    		{
    			for (DummyLD tempLD : (Collection<DummyLD>) getCurrentDevice().LDs.values())
    			{
    				if (tempLD.getId() == ldid)
    				{
    					dLd = tempLD;
    					break;
    				}
    			}
    			if (dLd != null)
    			{
    				// remove from UI
    				dLd.forceDelMe();
    				if( this.getCurrentDevice().realDevice.supportLGHostOnlining() )
    				{
    					DummyLD delLd = null;
    					LogicalDrive delLD = this.getCurrentDevice().realDevice.getDeletedLDObject(ldid);
    					DummyLD undelLD = this.getCurrentDevice().getDeletedLd(ldid);
    					// Only recorded in the deleted list when the controller still reports it
    					// as deleted and the UI does not already hold it, so the same id never
    					// appears twice.
    					if(delLD != null && undelLD == null)
    					{
    						delLd = new DummyLD(delLD, this.getCurrentDevice());
    						this.getCurrentDevice().DeletedLDs.put(
    							Integer.toHexString(ldid).toUpperCase(), delLd);
    					}
    				}
    		        Disk d = null;
    				// Member disks change owner when a drive goes away, so every drive is re-bound
    				// to the controller's current disk object before the drive view is rebuilt. A
    				// drive whose disk lookup returns null keeps its old binding.
    				for(DummyDrive drive : (Collection<DummyDrive>) this.getCurrentDevice().drives.values())
    				{
    					d = null;
    					d = this.getCurrentDevice().realDevice.getDiskObject(drive.logicalChlNum, drive.scsiID);
    					if(d != null)
    					{
    						drive.realDrive = d;
    						drive.mapping();
    					}
    				}

    				this.getCurrentDevice().initDrivesAndView();
    			}
    		}
    		else
    		{
    			// Keys in LDs are the upper-case hex id, so an existing entry is reused and
    			// remapped in place rather than duplicated.
    			if((dLd = (DummyLD)this.getCurrentDevice().LDs.get(ld.getIdString())) != null)
    			{
    				dLd.realLD = ld;
    				dLd.mapping(false);
    				dLd.initModels(true);
    			}
    			else
    			{
    				dLd = new DummyLD(ld, this.getCurrentDevice());
    				this.getCurrentDevice().LDs.put(Integer.toHexString(dLd.getId()).toUpperCase(), dLd);
    			}

    	        if(this.getCurrentDevice().realDevice.supportLGHostOnlining())
  				{
    				// Finds the first deleted entry the controller no longer lists as deleted,
    				// restores it and stops; at most one is restored per event.
    				for(DummyLD undelDummyLD : (Collection<DummyLD>) this.getCurrentDevice().DeletedLDs.values())
    				{
    					LogicalDrive lg = this.getCurrentDevice().realDevice.getDeletedLDObject(undelDummyLD.getId());
    					if(lg != null)
    					{
    						continue;
    					}
    					try
    					{
    						undelDummyLD.undeleteMe(false);
    					}
    					catch(Exception e)
    					{
    						e.printStackTrace();
    					}
    					break;
    				}
    				try
    				{
    					if(dLd != null)
    					{
    						if(this.getCurrentDevice().realDevice.supportSnapshot)
    						{
    							// Snapshot and copy structures are re-read on the device before
    							// the dummy objects are rebuilt from them, since the dummy init
    							// calls read from the device.
    							this.getCurrentDevice().realDevice.initAllSASAndBASAndBAT();
    							this.getCurrentDevice().initDummyBAS();
    							this.getCurrentDevice().initDummyBAT();
    						}
    						if(this.getCurrentDevice().realDevice.isVolCopySupported_EI())
    						{
    							dLd.update();
    							this.getCurrentDevice().realDevice.initAllSASs();
    		    	        	this.getCurrentDevice().realDevice.initAllSMSAndSMP();
    		    	        	this.getCurrentDevice().initDummySAS();
    		    	        	this.getCurrentDevice().initDummySMP();
    		    	        	this.getCurrentDevice().initDummySMS();
    		    	        }
    					}
    		        }
    		        catch(Exception e)
    		        {
    		        	e.printStackTrace();
    		        }
    				if(this.getCurrentDevice().realDevice.supportSnapshot)
    				{
    					snapshotCfgPane.refresh();
    				}
    	        	if(this.getCurrentDevice().realDevice.isVolCopySupported_EI())
    	        	{
    	        		if(MainFrame.this.enableMixVCVMPane)volumeCopyMirrorPane.refresh();
    	        		if(this.getCurrentDevice().realDevice.supportMediaExtentAccess)
    	        		{
    	        			this.remoteReplicationPane.refresh();
    	        		}
    	        	}
    	    	    this.ldPane.refresh();
    	    	    this.delLdPane.refresh();
  				}
    			Disk d = null;
    			for(DummyDrive drive : (Collection<DummyDrive>) this.getCurrentDevice().drives.values())
    			{
    				d = null;
    				d = this.getCurrentDevice().realDevice.getDiskObject(drive.logicalChlNum, drive.scsiID);
    				if(d != null)
    				{
    					drive.realDrive = d;
    					drive.mapping();
    				}
    			}
    			// dLd is non-null on every path reaching here, because this branch only runs when
    			// a real LD was found.
    			set.add(new LDIssue(dLd.getId(), false));
    		}
        if(this.getCurrentDevice().realDevice.supportLGHostOnlining())
        {
    		// Event 51 brings an LD back; event 52 moves it into the deleted list. Both are
    		// handled only when host onlining is supported.
    		if(evt == 51)
    		{
    	        DummyLD myLD = null;
    	        LogicalDrive ldNew = this.getCurrentDevice().realDevice.getLDObject(ldid);
    	        LogicalVolume lv = this.getCurrentDevice().realDevice.getLogicalVolumeObject(ldid);
    	        DummyLD undeletedDummyLD = this.getCurrentDevice().getDeletedLd(ldid);
    			if(ldNew != null)
    			{
    				DummyLD tempLD;
    				if((tempLD = (DummyLD)this.getCurrentDevice().LDs.get(ldNew.getIdString())) != null)
    				{
    					tempLD.realLD = ldNew;
    					tempLD.mapping(false);
    					tempLD.initModels(true);
    				}
    				else
    				{
    					// Built but not put into LDs; an entry absent from the map is only added
    					// later, in the no-LV branch.
    					tempLD = new DummyLD(ldNew, this.getCurrentDevice());
    				}
    			}
    			if(undeletedDummyLD != null)
    			{
    				try
    				{
    					undeletedDummyLD.undeleteMe(false);
    				}
    				catch(Exception e)
    				{
    					e.printStackTrace();
    				}
    			}
    			DummyLV dLv = this.getCurrentDevice().getLv(ldid);
    			// With no UI volume for this id, the id is handled as a plain drive: any deleted
    			// entry is restored and the live entry is created or updated.
    			if(dLv == null)
    			{
    				undeletedDummyLD = this.getCurrentDevice().getDeletedLd(ldid);
    				myLD = this.getCurrentDevice().getLd(ldid);
    				if(undeletedDummyLD != null)
    				{
    					try
    					{
    						undeletedDummyLD.undeleteMe(false);
    					}
    					catch(Exception e)
    					{
    						e.printStackTrace();
    					}
    				}
    				if(myLD == null)
    				{
    					// Uses ld from the lookup above, which is null whenever rLv was null and
    					// that lookup missed.
    					myLD = new DummyLD(ld, this.getCurrentDevice());
    					this.getCurrentDevice().LDs.put(Integer.toHexString(ldid).toUpperCase(), myLD);
    				}
    				else
    				{
    					try
    					{
    						myLD.update();
    					}
    					catch(Exception e)
    					{
    						e.printStackTrace();
    					}
    				}
    		        Disk d = null;
    				for(DummyDrive drive : (Collection<DummyDrive>) this.getCurrentDevice().drives.values())
    				{
    					d = null;
    					d = this.getCurrentDevice().realDevice.getDiskObject(drive.logicalChlNum, drive.scsiID);
    					if(d != null)
    					{
    						drive.realDrive = d;
    						drive.mapping();
    					}
    				}
    				if(undeletedDummyLD != null)
    				{
    					set.add(new LDIssue(undeletedDummyLD.getId(), false));
    				}
    				this.delLdPane.getLdViewPane().clearUndeleteList();
    			}
    			else if(lv == null)
    			{
    				dLv.delMe(true);
    			}
    			else
    			{
    				try
    				{
    					dLv.update();
    					DummyLD dl = null;
    					LogicalDrive tempLD = null;
    					for(Iterator it = dLv.LDs.iterator(); it.hasNext(); )
    					{
    						tempLD = null;
    						dl = (DummyLD)it.next();
    						tempLD = this.getCurrentDevice().realDevice.getLDObject(dl.getId());
    						if(tempLD != null)
    						{
    	    					dl.realLD = tempLD;
    	    					tempLD = null;
    						}
    						dl.mapping(false);
    						dl.initModels(true);
    					}
    				}
    				catch(Exception e)
    				{
    					// A failed volume update is re-posted as the same event 51 for this id, so
    					// it is handled again through the queue.
    					notifyOperation(
    						0x72, 2, this.getCurrentDevice().realDevice.uid,
    						ldid, 0, 0, 0, 51);
    					e.printStackTrace();
    				}
    			}
    		}
    		else if(evt == 52)
    		{
    			DummyLD dLD = this.getCurrentDevice().getLd(ldid);
    	        LogicalDrive myLD = this.getCurrentDevice().realDevice.getDeletedLDObject(ldid);
    	        DummyLD delLd = null;
    			if(myLD != null)
    			{
    				delLd = this.getCurrentDevice().getDeletedLd(ldid);
    				if(delLd != null)
    				{
    					delLd.realLD = myLD;
    					delLd.mapping(false);
    					delLd.initModels(true);
    				}
    				else
    				{
    					delLd = new DummyLD(myLD, this.getCurrentDevice());
    			        for(DummyDrive tDrive: (List<DummyDrive>) delLd.drives)
    			        {
    			        	tDrive.mapping();
    			        }
    				}
    				// Upper-case hex id, the same key format used for LDs, so lookups by
    				// getDeletedLd match.
    				this.getCurrentDevice().DeletedLDs.put(
    					Integer.toHexString(delLd.getId()).toUpperCase(), delLd);
    				if(delLd != null)
    				{
    			        Disk d = null;
    					for(DummyDrive drive : (Collection<DummyDrive>) this.getCurrentDevice().drives.values())
    					{
    						d = null;
    						d = this.getCurrentDevice().realDevice.getDiskObject(drive.logicalChlNum, drive.scsiID);
    						if(d != null)
    						{
    							drive.realDrive = d;
    							drive.mapping();
    						}
    					}
    					set.add(new LDIssue(delLd.getId(), false));
    				}
    			}
    			if(dLD != null)
    			{
    				try
    				{
    					dLD.forceDelMe();
    				}
    				catch(Exception e)
    				{
    					e.printStackTrace();
    				}
    			}
    		}
        }
    	}
    }
    // Reached for volume events, and for drive events where no live LD was resolved. Note that ld
    // stays null on the LV path as well.
    if( ((events == 0) && (ld == null)) || (events == 2) )
    {
    	DummyLV dLv = null;
    	LogicalDrive rLd = null;
		if( rLv != null )
		{
			if((dLv = (DummyLV)this.getCurrentDevice().LVs.get(rLv.getIdString())) != null)
			{
				dLv.realLV = rLv;
				dLv.mapping();
				dLv.initModels(true);
				for(DummyLD subLd : (Iterable<DummyLD>) dLv.LDs)
				{
					rLd = this.getCurrentDevice().realDevice.getLDObject(subLd.getId());
					if(rLd != null)
					{
						subLd.realLD = rLd;
					}
					subLd.mapping(false);
					subLd.initModels(true);
				}
			}
			else
			{
				dLv = null;
				// Created for the new volume but not stored in LVs here.
				dLv = new DummyLV(rLv, this.getCurrentDevice());
			}
		}
		else
		{
			dLv = this.getCurrentDevice().getLv(ldid);
			if(dLv != null)
			{
				dLv.forceDelMe();
			}
		}

        if(this.getCurrentDevice().realDevice.supportLGHostOnlining())
        {
    		try
    		{
    			if(dLv != null)
    			{
    				if(this.getCurrentDevice().realDevice.isVolCopySupported_EI())
    				{
    					this.getCurrentDevice().realDevice.initAllSASs();
    					this.getCurrentDevice().realDevice.initAllSMSAndSMP();
    					this.getCurrentDevice().initDummySAS();
    					this.getCurrentDevice().initDummySMP();
    					this.getCurrentDevice().initDummySMS();
    				}
    			}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		if(this.getCurrentDevice().realDevice.isVolCopySupported_EI())
    		{
    			if(MainFrame.this.enableMixVCVMPane)volumeCopyMirrorPane.refresh();
    			if(this.getCurrentDevice().realDevice.supportMediaExtentAccess)
    			{
    				this.remoteReplicationPane.refresh();
    			}
    		}
    	    this.ldPane.refresh();
    	    this.delLdPane.refresh();
    	}
    	if(dLv != null)
    	{
	        Disk d = null;
			for(DummyDrive drive : (Collection<DummyDrive>) this.getCurrentDevice().drives.values())
			{
				d = null;
				d = this.getCurrentDevice().realDevice.getDiskObject(drive.logicalChlNum, drive.scsiID);
				if(d != null)
				{
					drive.realDrive = d;
					drive.mapping();
				}
			}
			// true marks the issue as a volume.
			set.add(new LDIssue(dLv.getId(), true));
    	}
    }
  }

  /**
   * Reloads all device data on a background SwingWorker and refreshes every pane that exists. This
   * does nothing in dummy mode. Pending queued events are cleared first, because the full reload
   * supersedes them.
   */
  public void refresh()
  {
    if ( dummyMode )  return;
    queueThread.queue.clearQueue();
    mnuRefresh.setEnabled(false);
    setCursorStartWait();
    if ( bRefreshWithLoading )
    {
    	// When shown, the dialog is made visible only after the worker starts, because showing a
    	// modal dialog blocks the caller.
    	m_loadingDlg.setModal(true);
    	m_loadingDlg.setMyIcon( MainFrame.this.getImageIcon("loadingGif") );
    }

    SwingWorker swingWorker = new SwingWorker()
    {
      public Object construct()
      {
        MainFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try
        {
          System.out.println("refresh"+ " SN: "+ device.getSerialNumber());
          setTitle(device.toString());
          device.initAllData();
          deviceNode.setUserObject(device.toString());
          if (jobStatusNode != null)
          {
            createPreviousJob();
            ((JobStatusPane)jobStatusNode).refresh();
          }
          if ( env != null )  env.refresh();
          if ( panLdInfo != null )  panLdInfo.refresh();
          if ( panLvInfo != null )  panLvInfo.refresh();
          if ( fibreNode != null )  fibreNode.refresh();
          if ( systemInfoNode != null )  systemInfoNode.refresh();
          if ( ldPane != null )  ldPane.refresh();
          if ( delLdPane != null )  delLdPane.refresh();
          if ( drivePane != null )  drivePane.refresh();
          // A schedule list failure is swallowed so the remaining panes still refresh.
          if ( panScheduleList != null )
           try
         {
		    panScheduleList.refresh();
         }catch(Exception e)
          {
          	
          }
          if ( quickInstallPane != null )  quickInstallPane.refresh();
          if ( ldPane1 != null )  ldPane1.refresh();
          if ( ldCfgPane1 != null )  ldCfgPane1.refresh();
          if ( lvPane1 != null )  lvPane1.refresh();
          if ( lvPane != null )  lvPane.refresh();
          // Snapshot, copy and replication panes refresh only on devices that report snapshot
          // support.
          if ( getCurrentDevice().supportSnapshot )
          {
            if ( snapshotMaintainPane != null )  snapshotMaintainPane.refresh();
            if ( snapshotCfgPane != null )  snapshotCfgPane.refresh();
            if ( volumeCopyMirrorPane != null )  volumeCopyMirrorPane.refresh();
            if ( remoteReplicationPane != null )  remoteReplicationPane.refresh();
          }
          if ( scheduleAgentPane != null )  scheduleAgentPane.refresh();
          if ( dataServicePane != null )  dataServicePane.refresh();
          if ( chlNode != null )  chlNode.refresh();
          if ( hostlunpanel != null )  hostlunpanel.refresh();
          if ( paramNode != null )  paramNode.refresh();
          if ( inforPane != null )  inforPane.refresh();
          updateDateTime();
          setText();
          mnuCmd.setVisible(false);

          MainFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          mnuRefresh.setEnabled(true);
        }
        catch (Exception e)
        {
          // The finally block repeats this cleanup, so the loading dialog, cursor and menu are
          // always restored on both paths.
          if (MainFrame.this.m_loadingDlg.isVisible()) MainFrame.this.m_loadingDlg.setVisible(false);
          setCursorStopWait();
          mnuRefresh.setEnabled(true);
          Tool.printDebugMsg(e);
          e.printStackTrace();
          return this;
        }
        finally
        {
            if (MainFrame.this.m_loadingDlg.isVisible()) MainFrame.this.m_loadingDlg.setVisible(false);
            setCursorStopWait();
            mnuRefresh.setEnabled(true);
        }
        return this;
      }
    };

    swingWorker.start();
    if ( bRefreshWithLoading ) m_loadingDlg.setVisible(true);
  }

  public int getUserLevel() {
	return UserLevel;
  }

  /**
   * Swaps the active and standby controllers. Only the active device keeps an event listener, and
   * the new one is reloaded without the modal loading dialog.
   */
  public void changeDualDevice()
  {
	  DummyDevice tmp = device;
	  device = dual_device;
	  dual_device = tmp;
	  device.addEvtListener();
	  dual_device.removeEvtListener();
	  bRefreshWithLoading = false;
	  refresh();
  }


  DefaultMutableTreeNode deviceNode;
  LdPane ldPane;
  DeletedLdPane delLdPane;
  LdPane ldCfgPane1;
  public LvPane lvPane;
  EnvironmentPane env;
  DrivePane drivePane;
  public InfoTreePanel inforPane;
  public CfgParameterPane paramNode;
  SystemInfoPane systemInfoNode;
  public HostLunPanel hostlunpanel;
  JobStatusPane jobStatusNode;
  public HostChannelPanel chlNode;

  FibreChannelStatusPanel fibreNode = null;
  public LdInfoPane panLdInfo;
  public LvInfoPane panLvInfo;
  public LdCreatePane ldPane1;
  public QuickInstallPane quickInstallPane;
  InstallWizardPane installWizardPane;
  public DataServicePane dataServicePane;
  public SnapshotPane snapshotMaintainPane;
  public VolumeCopyMirrorPane volumeCopyMirrorPane;
  public RemoteReplicationPane remoteReplicationPane;
  public SnapshotPane snapshotCfgPane;
  public ScheduleAgentPane scheduleAgentPane;
  public LvCreatePane lvPane1;
  TaskScheduleListPanel panScheduleList;

  JMenuItem mnuRefresh = new JMenuItem();
  public JMenu mnuCmd = new JMenu();
  public LoadingDialog m_loadingDlg = null;

  /**
   * Starts true, so refresh is a no-op until this is cleared.
   */
  public boolean dummyMode = true;
  public int UserLevel = -1;
  private DummyDevice device;
  private DummyDevice dual_device;
}
