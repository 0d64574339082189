package veltevan.logicalDrive;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyChannel;
import veltevan.DummyDevice;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import veltevan.view.FrontViewPane;
import tool.Tool;

public class LdViewPane extends JPanel implements JobCreater, SetTextCall  {
    public DummyLD ld;
    JTabbedPane tpanViewLogicalDrive = new JTabbedPane();
    JTable tabMigrateDisk;
    MainFrame parent;
    JOptionPanel msg;

    public FrontViewPane frontView;

    JPanel panParity = new JPanel();
    JPanel panScan = new JPanel();

    JTextField txtExpand = new JTextField();
    JComboBox cboxParOm = new JComboBox();
    JComboBox cboxParEv = new JComboBox();
    JComboBox cboxScanOm = new JComboBox();
    JComboBox cboxScanOp = new JComboBox();
    // Power Saving
    public JComboBox cb_powerSavingIdleTime = new JComboBox();
    public JComboBox cb_powerSavingSleepTime = new JComboBox();
    LdPane ldPane;
    JComboBox cbExpandOp = new JComboBox();

    JPanel panRebuild = new JPanel();

    Integer[] extraInfo = null;



    void butAddConti_ActionPerformed() {
        try {
          ld.setRebuildAddConti();
        }
        catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
        // The view is switched and refreshed even if the continue call threw; the exception is
        // only logged.
        frontView.setViewMode(1);
        repaint();
        initValue();
    }

  void butMigrateConti_ActionPerformed() {

    try {
      ld.setMigrateConti();
    }
    catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
    }
    frontView.setViewMode(1);
    repaint();
    initValue();

  }

  void butExpOk_ActionPerformed() {
        // While an expansion is running, this button aborts it instead of starting a new one.
        if (!ld.isExpand()) {
            long available = ld.getExpandableSize();
            // A logical drive with no expandable capacity is refused before the text field is
            // read.
            if (available == 0) {
                msg.showMessageDialog(
                    parent.getProperty("maintainLdPanel_LdViewPanel_Msg_NoFreeCapacity"),
                    parent.getProperty("notificationDialogTitle_Warning"),
                    2);
                return;
            }
            long number = 0;
            try {
                number = Long.parseLong(txtExpand.getText());
            }
            catch (NumberFormatException nex) {
                msg.showMessageDialog(
                    parent.getProperty("maintainLdPanel_LdViewPanel_Msg_InvalidValue"),
                    parent.getProperty("notificationDialogTitle_Warning"),
                    2);
                return;
            }
            // The size must be from 1 up to the expandable size; 0, negative values and anything
            // larger get the size warning.
            if (number > 0 && number <= ld.getExpandableSize()) {
                // extraInfo holds two values: slot 0 is 1 for an online expansion and 0 otherwise,
                // slot 1 is the requested size.
                extraInfo = new Integer[2];
                if (cbExpandOp.getSelectedItem().toString().equals(parent.getProperty("maintainLdPanel_LdViewPanel_ExecuteExpand_OnLine"))) {
                    extraInfo[0] = new Integer(1);
                }
                else {
                    extraInfo[0] = new Integer(0);
                }
                extraInfo[1] = new Integer(Integer.parseInt(txtExpand.getText()));
              // Member drives are found by matching logicalDriveID in all drives of the current
              // device, not through ld.drives.
              boolean ifCanExtend = true;
              Iterator iter = parent.getCurrentDevice().drives.values().iterator();
              while (iter.hasNext()) {
                DummyDrive temp = (DummyDrive) iter.next();
                if(temp.logicalDriveID == ld.getId())
                {
                  // a member drive being copied or cloned blocks the expansion
                  if(temp.getRealStatus() == 17 || temp.getRealStatus() == 19)
                  {
                    ifCanExtend = false;
                    break;
                  }
                }
              }
              if(!ifCanExtend)
              {
                msg.showMessageDialog(
                    parent.getProperty("maintainLdPanel_LdViewPanel_Msg_NotAvailableExpandWarnningForCopyOrClone"),
                    parent.getProperty("notificationDialogTitle_Warning"),
                    0);
                    return;
              }
              // The copy and clone check runs before the status check, so its message has
              // priority. In dummy mode the status check is skipped.
              if (!ld.canDoOp("expand") && !parent.dummyMode) {
                    msg.showMessageDialog(
                        parent.getProperty("maintainLdPanel_LdViewPanel_Msg_NotAvailableExpandWarnning")
                            .replaceAll("#Ldstatus#", ld.getStatusString()),
                        parent.getProperty("notificationDialogTitle_Warning"),
                        0);
                    return;
                }
                // ld.setExpand is not wrapped in a try block here, unlike the abort branch.
                ld.setExpand((Integer) extraInfo[1], ((Integer) extraInfo[0]).intValue() != 0);
                initValue();
            }
            else {
                String warningMsg = parent.getProperty("maintainLdPanel_LdViewPanel_Msg_AvailableExpandSizeWarnning")
                    .replaceAll("#AvailableExpandSize#", Long.toString(ld.getExpandableSize()));
                msg.showMessageDialog(
                    warningMsg,
                    parent.getProperty("notificationDialogTitle_Warning"),
                    0);
                return;
            }
        }
        else {
            try {
                ld.setExpandAbort();
            }
            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }
        }
    }

  public void jobFinish(JobKeyObject key) {
    // Nothing is refreshed while no logical drive is selected.
    if (ld != null) {

      initParityValue();
      initMediaScanValue();
      initAddDiskValue();
      initExpandValue();
      initRebuildValue();
      initMigrateValue();
      tpanViewLogicalDrive.invalidate();
      tpanViewLogicalDrive.repaint();
    }
  }

  public void jobAbort(JobKeyObject key) {
    // The action types match the ones given to JobKeyObject in createPreviousJob: 18 parity check,
    // 19 expand, 17 rebuild, 16 initialization. The logical drive is looked up again from the key,
    // so the abort reaches the job's own drive and not the one shown in this pane.
    if (key.getActionType() ==  18) {
      try {
        parent.getCurrentDevice().getLd(key.getLogicalDriveID()).setGenerateParityCheckAbort();
      }
      catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }

    }
    else if (key.getActionType() ==  21) {
      try {
        // For type 21 the user object is a DummyDrive array, and only its first drive gets the
        // abort.
        DummyDrive[] dummyDrive  = (DummyDrive[])((key.getUserObject()));
        dummyDrive[0].setMediaScanAbort();
      }
      catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }

    }
    else if (key.getActionType() ==  19) {

      try {
          parent.getCurrentDevice().getLd(key.getLogicalDriveID()).setExpandAbort();
      // a logical drive left with no size is removed
        if(parent.getCurrentDevice().getLd(key.getLogicalDriveID()).getSize()==0)
        {

            if (parent.getCurrentDevice().getLd(key.getLogicalDriveID()).getMapCount() !=
            		0)
            {
              // The mapping is read from the first row of the host LUN table: column 1 is the
              // physical channel, 2 the SCSI ID, 3 the LUN and 5 the weight, all stored as numeric
              // strings.
              String hostChanlPhysicalNumber =
                  (String) parent.
                  hostlunpanel.HostLunTable.getValueAt(0, 1);

              int HostChannelPhysicalNumberTemp = Integer.parseInt(
                  hostChanlPhysicalNumber);
              int HostChannelLogicalNumberTemp =
                  parent.hostlunpanel.
                  getChannelLogicalFromPhysicalNumber(
                      HostChannelPhysicalNumberTemp);
              String strTmp3 = (String)
                  parent.
                  hostlunpanel.HostLunTable.getValueAt(0, 2);

              int scsi_idTemp = Integer.parseInt(strTmp3);
              String strTmp4 = (String)
                  parent.
                  hostlunpanel.HostLunTable.getValueAt(0, 3);

              int lun_idTemp = Integer.parseInt(strTmp4);
              String strTmp6 = (String)
                  parent.
                  hostlunpanel.HostLunTable.getValueAt(0, 5);

              int trans_weightTemp = Integer.parseInt(strTmp6);

              DummyChannel hostChannelTmp = null;

              ArrayList arraylist_Channel = new ArrayList(
                  parent.getCurrentDevice().
                  HCs.values());
              // The loop stops at the first host channel whose physical number matches the one
              // read from the table.
              for (int i = 0; i < arraylist_Channel.size(); i++) {
                hostChannelTmp = (DummyChannel) arraylist_Channel.get(i);

                if (hostChannelTmp.getChannelPhysicalNum() ==
                    HostChannelPhysicalNumberTemp) {
                  break;

                }

              }

              DummySCSIID scsiIdTmp = null;

              // The SCSI ID is looked up in pscsiid first and in sscsiid only when pscsiid has no
              // match.
              Iterator iter_Chan = hostChannelTmp.pscsiid.values().iterator();
              while (iter_Chan.hasNext()) {

                DummySCSIID tempScsiId = (DummySCSIID) iter_Chan.next();
                if (tempScsiId.getscsiid() == scsi_idTemp) {
                  scsiIdTmp = tempScsiId;
                  break;

                }


              }


              if (scsiIdTmp == null) {
                iter_Chan = hostChannelTmp.sscsiid.values().iterator();
                while (iter_Chan.hasNext()) {

                  scsiIdTmp = (DummySCSIID) iter_Chan.next();
                  if (scsiIdTmp.getscsiid() == scsi_idTemp) {
                    break;

                  }

                }


              }

              boolean success;
              // The LUN mapping is removed before delMe below, so the logical drive is unmapped
              // before it is deleted.
              success = scsiIdTmp.removelun(lun_idTemp,
                                            HostChannelLogicalNumberTemp,
                                            trans_weightTemp, parent);

            }

            try {
              parent.getCurrentDevice().getLd(key.getLogicalDriveID()).
                  delMe(true);
              if (parent.getCurrentDevice().supportPowerSaving) {
                try {
                  while (!parent.getCurrentDevice().realDevice.clearInvalidPowerSavingScheduledTask());
                }catch (Exception cause_ex) {
                  System.err.println("Auto delete Power Saving Failed!");
                }
              }
            }
            catch (Exception ex1) {
              Tool.printDebugMsg(ex1);
              ex1.printStackTrace();
            }
			
        }
      }
      catch (Exception ex) {

        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }


    }
    else if (key.getActionType() ==  17) {
      try {

        parent.getCurrentDevice().getLd(key.getLogicalDriveID()).setRebuildAbort();
      }
      catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }

    }
    else if (key.getActionType() ==  16) {
      try {
        // An aborted initialization removes the logical drive, then clears power saving tasks the
        // same way as the expand abort path.
        parent.getCurrentDevice().getLd(key.getLogicalDriveID()).delMe(true);
        if (parent.getCurrentDevice().supportPowerSaving) {
          try {
            while (!parent.getCurrentDevice().realDevice.clearInvalidPowerSavingScheduledTask());
          }catch (Exception cause_ex) {
            System.err.println("Auto delete Power Saving Failed!");
          }
        }
      }
      catch (Exception ex) {

        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }

    }
  }

  public void createPreviousJob() {
    Iterator iter = parent.getCurrentDevice().LDs.values().iterator();
    // typeToUse is tested on every pass, so the loop stops as soon as it is no longer 1, even
    // partway through the logical drives.
    while (iter.hasNext() && ldPane.typeToUse == 1) {
      DummyLD tmp = (DummyLD) iter.next();
      int status3_2_0 = tmp.getFullStatus();
      int status7_0 = tmp.getStatus347();
      long status27_0 = tmp.getState();
      long status34_7 = tmp.getState347();
      // The status test has two layouts chosen by support347FW: without it the low three bits of
      // getFullStatus and a mask on getState are checked, with it the low byte of getStatus347 and
      // a mask on getState347. Only logical drives passing the test for their layout get jobs
      // queued.
      if ( (false == parent.support347FW && ( (status3_2_0 & 0x0007) == 1 ||
              (status3_2_0 & 0x0007) == 2 ||
              ( (status27_0 & 0x0000000000000047) > 0))) ||
          (true == parent.support347FW && ((status7_0 & 0x000000FF) == 0x02 ||
              ( (status34_7 & 0x10003DL) > 0)))) {

        Date date_start = new Date();
        // Each queued job is given a 20 second window from now, for example a start of 10:00:00
        // gives an end of 10:00:20.
        Date date_end = new Date(date_start.getTime() + 20 * 1000);
        String jobCaption = "";
        JobKeyObject key =  null;
        boolean canRun = true;
        if (tmp.isAddDrive()) {
          jobCaption = parent.getProperty(
              "maintainLdPanel_LdViewPanel_Msg_AddDisk").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
          key = new JobKeyObject(true, 1,
                                 20,
                                 138, tmp.getId(),
                                 this);

          // Add-disk and migrate jobs are always queued as not runnable. canRun carries into the
          // later blocks for the same logical drive, so the order of these blocks decides which
          // job may run.
          canRun = false;
          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              canRun);

        }
        if (tmp.isMigrateDrive()) {
          jobCaption = parent.getProperty(
              "maintainLdPanel_LdViewPanel_Msg_MigrateLogicalDrives").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
          key = new JobKeyObject(true, 1,
                                 20,
                                 138, tmp.getId(),
                                 this);

          canRun = false;
          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              canRun);

        }

        if (tmp.isParity()) {
          // A parity job behind an add-disk or migrate job is marked runnable; with neither it
          // keeps the current canRun value.
          if (tmp.isAddDrive() || tmp.isMigrateDrive()) {
            canRun = true;
          }
          jobCaption = parent.getProperty(
              "maintainLdPanel_LdViewPanel_Msg_ParityCheck").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
          key = new JobKeyObject(true, 1,
                                 18,
                                 134,
                                 tmp.getId(), this);
          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              canRun);
          // Resetting canRun here makes a later rebuild or expand job for this logical drive wait
          // unless its own block sets canRun again.
          canRun = false;
        }
        if (tmp.isRebuild()) {
          if (tmp.isAddDrive()) {
            canRun = true;
          }
          jobCaption = parent.getProperty(
              "maintainLdPanel_LdViewPanel_Msg_Rebuild").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
          key = new JobKeyObject(true, 1,
                                 17,
                                 132,
                                 tmp.getId(), this);
          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              canRun);
          // Same reset as after the parity job, so an expand job queued after a rebuild waits
          // unless its block marks it runnable.
          canRun = false;
        }

        if (tmp.isExpand()) {
          if (tmp.isParity()) {
            canRun = true;
          }

         // With support347FW an online expansion is never runnable, even if a parity job was
         // queued before it.
         if(parent.support347FW && tmp.isExpandOnline()) {
           canRun = false;
         }

          jobCaption = parent.getProperty(
              "maintainLdPanel_LdViewPanel_Msg_OffLineExpand").
              replaceAll("#LogicalDriveID#", tmp.getIdString());

         // The online caption replaces the offline one only for support347FW devices; every other
         // expansion keeps the offline caption.
         if(parent.support347FW && tmp.isExpandOnline()) {
           jobCaption = parent.getProperty(
              "maintainLdPanel_LdViewPanel_Msg_OnLineExpand").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
         }



          Integer[] extraInfoTmp = new Integer[2];
          extraInfoTmp[0] = new Integer(0);
          // The expansion amount is the target size minus the current size, cast to int. For
          // example, 5000 minus 3000 gives 2000, and slot 0 is always 0 here.
          extraInfoTmp[1] = new Integer( (int) (tmp.getRealLogicalDrive().getSizeToBeSize() -
              tmp.getRealLogicalDrive().getLogicalDriveSize()));
          key = new JobKeyObject(true, 1,
                                 19,
                                 136,
                                 tmp.getId(), extraInfoTmp, this);


         // An offline expansion is always runnable, overriding the earlier resets.
         if(tmp.isExpandOffline())
         canRun = true;

          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              canRun);
        } // end of expand
        else if (tmp.isInitOffline()) {
          jobCaption = parent.getProperty(
              "configCreateLdPanel_Msg_OffLineInit").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
          Integer[] extraInfoTmp = new Integer[2];
          extraInfoTmp[0] = new Integer(0);
          extraInfoTmp[1] = new Integer(0);

          key = new JobKeyObject(true, 1,
                                 16,
                                 130,
                                 tmp.getId(), extraInfoTmp, this);
          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              canRun);

        } // end of init
        else if (tmp.isInitOnline()) {
          jobCaption = parent.getProperty(
              "configCreateLdPanel_Msg_OnLineInit").
              replaceAll("#LogicalDriveID#", tmp.getIdString());
          Integer[] extraInfoTmp = new Integer[2];
          extraInfoTmp[0] = new Integer(1);
          extraInfoTmp[1] = new Integer(0);

          key = new JobKeyObject(true, 1,
                                 16,
                                 130,
                                 tmp.getId(), extraInfoTmp, this);
          // An online initialization is always queued as not runnable, whatever canRun holds.
          parent.getCurrentDevice().JobPool.addJob(0, jobCaption,
              date_start, date_end, key,
              false);

        } // iniOnline
      }
    }

    // With a null key the refresh in jobFinish still runs, because jobFinish only checks ld.
    jobFinish(null);

  }



    private void reInitNewMigrateValue() {
        DefaultTableModel model = (DefaultTableModel) tabMigrateDisk.getModel();
        // diskSize is rebuilt from scratch. Each entry holds the first two columns of one table
        // row, which must be Strings or the cast fails.
        diskSize.clear();
        for (int i = 0; i < model.getRowCount(); i++) {
            String[] temp = new String[2];
            for (int j = 0; j < 2; j++) {
                temp[j] = (String) model.getValueAt(i, j);
            }
            diskSize.add(temp);
        }
        // maxSize is reset to 0 before reInitMigrateRaidLev recomputes it.
        maxSize = 0;
        reInitMigrateRaidLev(sourceRaidLev, migrateDisks, sourceLD.getUsedSize(), sourceTolDrvSize);
    }

    void butParOk_ActionPerformed(ActionEvent e) {
        String jobCaption = parent.getProperty("maintainLdPanel_LdViewPanel_Msg_ParityCheck").replaceAll("#LogicalDriveID#",
                ld.getIdString());
        // The same button aborts a running parity check or starts a new one. The two combo box
        // indices go straight to setGenerateParityCheck.
        if (ld.isParity()) {
            try {
                ld.setGenerateParityCheckAbort();
            }
            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }
        }
        else {
            // In dummy mode canDoOp is not checked.
            if ( (!ld.canDoOp("parity")) && !parent.dummyMode) {
                msg.showMessageDialog(
                    parent.getProperty(
                        "maintainLdPanel_LdViewPanel_Msg_NotAvailableRegeneratingWarnning").
                    replaceAll("#Ldstatus#", ld.getStatusString()),
                    parent.getProperty("notificationDialogTitle_Warning"),
                    0);
                return;

            }

            try {
                ld.setGenerateParityCheck(cboxParOm.getSelectedIndex(),
                                          cboxParEv.getSelectedIndex());
            }
            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }

        }
        initValue();

       panParity.revalidate();
       panParity.repaint();
    }

    void butRebuild_ActionPerformed(ActionEvent e) {
        // The rebuild button also works as a toggle: it aborts a running rebuild or starts one.
        if (ld.isRebuild()) {
            try {
                ld.setRebuildAbort();
            }
            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }

        }
        else {
            if ( (!ld.canDoOp("rebuild")) && !parent.dummyMode) {
                msg.showMessageDialog(
                    parent.getProperty(
                        "maintainLdPanel_LdViewPanel_Msg_NotAvailableRebuildWarnning").
                    replaceAll("#Ldstatus#", ld.getStatusString()),
                    parent.getProperty("notificationDialogTitle_Warning"),
                    0);
                return;

            }
            /**
             * If system failed at Auto detect Rapid Dead Drive Detection (RDDD) Mode,
             * It is not allowed to set Rebuild.
             */
            int RDDD_Period = parent.getCurrentDevice().realDevice.getPage62().
                getCurrentAutoDetectFailedDrivePeriod();

            if (RDDD_Period != 0 && ld.isRebuild()) {
                return;
            }
            try {
                ld.setRebuild();
            }
            catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }
        }
        initValue();

        panRebuild.revalidate();
        panRebuild.repaint();

    }

    void butScanOk_actionPerformed(ActionEvent e) {
        if (!ld.isMediaScan()) {
            // The drive list is locked while it is walked, so it does not change between the size
            // check and get.
            synchronized (ld.drives) {
                for (int i = 0; i < ld.drives.size(); i++) {
                    DummyDrive tDrive = (DummyDrive)ld.drives.get(i);
                    // Drives already scanning, or with real status 18, are skipped and keep their
                    // current state.
                    if (tDrive.isMediaScan() || tDrive.getRealStatus() == 18) {
                        continue;
                    }
                    // The canDoOp check runs for the first drive that would be started, so a
                    // refusal returns before any scan starts. If every drive is skipped, no
                    // warning is shown.
                    if ( (!ld.canDoOp("scan")) && !parent.dummyMode) {
                        msg.showMessageDialog(
                            parent.getProperty(
                                "maintainLdPanel_LdViewPanel_Msg_NotAvailableMediaScanWarnning").
                            replaceAll("#Ldstatus#", ld.getStatusString()),
                            parent.getProperty("notificationDialogTitle_Warning"),
                            0);
                        return;
                    }
                    try {
                        // Combo index 0 of cboxScanOm gives mode 17 and any other index gives 18.
                        // The second value is (index + 1) * 3, so indices 0, 1, 2 give 3, 6, 9.
                        tDrive.setMediaScan(
                            cboxScanOm.getSelectedIndex() == 0 ?
                            17 :
                            18,
                            (cboxScanOp.getSelectedIndex() + 1) *
                            3);
                    }
                    catch (Exception ex) {
                        Tool.printDebugMsg(ex);
                        ex.printStackTrace();
                    }
                }
            }
        }
        else {
            synchronized (ld.drives) {
                for (int i = 0; i < ld.drives.size(); i++) {
                    DummyDrive tDrive = (DummyDrive)ld.drives.get(i);
                    // Abort is sent only to drives that are scanning.
                    if (!tDrive.isMediaScan()) {
                        continue;
                    }
                    try {
                        tDrive.setMediaScanAbort();
                    }
                    catch (Exception ex) {
                        Tool.printDebugMsg(ex);
                        ex.printStackTrace();
                    }
                }
            }
        }
        initValue();
        panScan.revalidate();
        panScan.repaint();
    }

   // Power Saving
    void butPowerSavingApply_actionPerformed(ActionEvent event)
    {
        // Nothing happens while no logical drive is selected.
        if (ld != null)
        {
            String IdleJobCaption = "";
            String SleepJobCaption = "";
            boolean canRunIdleJob = true;
            boolean canRunSleepJob = true;

            DummyDevice tDevice = parent.getCurrentDevice();
            int Totalld = 1;
            // The scheduled task targets only this logical drive's ID.
            int[] userObject = new int[Totalld];
            int applySuccess = 0;

            userObject[0] = ld.getId();

            LogicalDrive tmpLd = tDevice.realDevice.getLogicalDriveObject(ld.getId());
            int cbIdleTimeIndex = cb_powerSavingIdleTime.getSelectedIndex();
            int cbSleepTimeIndex = cb_powerSavingSleepTime.getSelectedIndex();
            int idleTimeSeqNumber = 0;
            int sleepTimeSeqNumber = 0;


            // Idle and sleep time are handled separately, and each is sent only when its combo
            // index differs from the stored index.
            if (cbIdleTimeIndex != tmpLd.getPowerSavingIdleTimeIndex())
            {
              try
              {
                tDevice.initPowerSavingTaskParameter();
                // A sequence number of -1 means no task slot was obtained; the change is skipped
                // and only a debug line is printed.
                idleTimeSeqNumber = tDevice.getScheduledTaskSeqNumber();
                if (idleTimeSeqNumber != -1)
                {
                    // An older idle task is cleared before the new one is set, so the logical
                    // drive keeps at most one idle task.
                    if (tmpLd.getPowerSavingIdleIdentifier() != -1) //exist an old Power Saving for Idle Time
                      tDevice.realDevice.clearScheduledTask(tmpLd.getPowerSavingIdleIdentifier());
                    tDevice.setPowerSaving(parent, 0, 3, cbIdleTimeIndex, 17, userObject);
                    applySuccess = 1;
                }
                else
                {System.err.println("[Debug Test] Can't Get Correct Sequence Number !");}
              }
              catch (AgentException cause_AgentEx)
              {cause_AgentEx.printStackTrace();}
              catch (EIException cause_EIEx)
              {cause_EIEx.printStackTrace();}
            }
            if (cbSleepTimeIndex != tmpLd.getPowerSavingSleepTimeIndex())
            {
              try
              {
                tDevice.initPowerSavingTaskParameter();
                sleepTimeSeqNumber = tDevice.getScheduledTaskSeqNumber();
                if (sleepTimeSeqNumber != -1)
                {
                  // Same replacement rule for the sleep task.
                  if (tmpLd.getPowerSavingSleepIdentifier() != -1) //exist an old Power Saving for Sleep Time
                    tDevice.realDevice.clearScheduledTask(tmpLd.getPowerSavingSleepIdentifier());
                  tDevice.setPowerSaving(parent, 0, 2, cbSleepTimeIndex, 17, userObject);
                  applySuccess = 1;
                }
                else
                {System.err.println("[Debug Test] Can't Get Correct Sequence Number !");}
              }
              catch (AgentException cause_AgentEx)
              {cause_AgentEx.printStackTrace();}
              catch (EIException cause_EIEx)
              {cause_EIEx.printStackTrace();}
            }
            // The success dialog appears if either setting was applied. Agent errors are only
            // printed and show no dialog.
            if (applySuccess == 1)
              msg.showMessageDialog(parent.getProperty("cfgParaPaneMsgPowerSavingApplySuccess"));
        }
    }

    /**
     * Each entry is a String[2] taken from a row of tabMigrateDisk.
     */
    ArrayList diskSize = new ArrayList();//disk size of each disk
    ArrayList migrateDisks = new ArrayList();
    DummyLD sourceLD;
    int maxSize = 0;
    int sourceRaidLev = 0;
    /**
     * -1 means no total drive size has been set yet.
     */
    long sourceTolDrvSize = -1;

}
