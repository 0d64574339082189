package veltevan.snapshot;

import jalterix.AgentException;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.DialogInput;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;
import tool.SwingWorker;
import tool.Tool;

public class SnapshotPane extends JPanel implements JobCreater, SetTextCall {
  MainFrame parent;

  JTable BATTable;

  public DummyBAS selectedBAS = null;
  public DummyBAT selectedBAT = null;

  JOptionPanel msg;

  int typeToUse;


  void resetBAS() {

    final DummyBAS bas = this.selectedBAS;
    String msgStr = "";

    // The operation code decides whether the reset may go ahead: only 1 continues, each other code
    // shows a warning and returns. The default branch shows an empty message text.
    int ret = bas.getCodeOfCanDoOp("reset");
    switch (ret) {
    case 1:
      break;
    case 4:
      msgStr = parent.getProperty("configSnapshot_Msg_ResetSnapshotSet_Fail");
      this.msg.showMessageDialog(msgStr,
                                 parent
                                     .getProperty("notificationDialogTitle_Warning"),
                                 JOptionPane.WARNING_MESSAGE);
      return;
    case 8:
      msgStr = parent.getProperty("SplitMirror_RollbackCannotDelBAS") + " .";
      this.msg.showMessageDialog(msgStr,
                                 parent
                                     .getProperty("notificationDialogTitle_Warning"),
                                 JOptionPane.WARNING_MESSAGE);
      return;
    case 2:
      msgStr = parent
               .getProperty("configSnapshot_Msg_ResetSnapshotSet_ImageMapped");
      this.msg.showMessageDialog(msgStr,
                                 parent
                                     .getProperty("notificationDialogTitle_Warning"),
                                 JOptionPane.WARNING_MESSAGE);
      return;
    case 3:
      msgStr = parent
               .getProperty("configSnapshot_Msg_ResetSnapshotSet_NoImage");
      this.msg.showMessageDialog(msgStr,
                                 parent
                                     .getProperty("notificationDialogTitle_Warning"),
                                 JOptionPane.WARNING_MESSAGE);
      return;
    default:
      this.msg.showMessageDialog(msgStr,
                                 parent
                                     .getProperty("notificationDialogTitle_Warning"),
                                 JOptionPane.WARNING_MESSAGE);
      return;
    }

    // bas was dereferenced above, so this check never stops a null selection from reaching
    // getCodeOfCanDoOp.
    if (bas != null) {

      parent.m_freezeDlg.setModal(true);
      parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAS"));

      // The reset runs on a worker thread while the modal freeze dialog blocks the UI;
      // setVisible(true) is called after start() because a modal dialog blocks the calling thread
      // until the worker hides it.
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            bas.setBASReset();

          }
          catch (Exception ex) {
            Tool.printDebugMsg(ex);
            // The freeze dialog is hidden before the error box so the message is not stuck behind
            // the modal dialog; it is hidden again after the catch on every path.
            parent.m_freezeDlg.setVisible(false);
            ex.printStackTrace();
            msg.showMessageDialog(
                parent.getProperty("configSnapshot_resetBASFailed"),
                parent.getProperty("notificationDialogTitle_Error"),
                JOptionPane.ERROR_MESSAGE);
          }

          parent.m_freezeDlg.setVisible(false);
          return this;
        }
      };
      worker.start();

      parent.m_freezeDlg.setVisible(true);
    }
  }

  // typeBASorBAT: 0 = snapshot set (BAS), 1 = snapshot image (BAT)
  public void lunMapWithBASOrBAT(int typeBASorBAT, boolean isSingeMapping) {
    // whether BAS or BAT choosen
    Object mapObj = this.parent.hostlunpanel.lunframe.getMapObj();

    // These calls pass the owning LD/LV id of the set (or of the image's set) to getLdLv before
    // the channel list is built; their results are not kept.
    if (typeBASorBAT == 0) {
      ( (DummyBAS) mapObj).getLdLv( ( (DummyBAS) mapObj)
          .realBAS.getLdLvId());
    }
    else if (typeBASorBAT == 1) {
      ( (DummyBAT) mapObj).getOwnBAS().getLdLv( ( (
          DummyBAT) mapObj).getOwnBAS().realBAS.getLdLvId());
    }

    this.parent.hostlunpanel.lunframe.setHostChannelList(parent.
        getCurrentDevice().HCs, isSingeMapping,false);

    this.parent.hostlunpanel.lunframe.pack();
    this.parent.hostlunpanel.lunframe.setModal(true);
    this.parent.hostlunpanel.lunframe.jButtonMapFilter.setVisible(true);
    // show is called while the LD/LV list is still unselected; the loop below then picks the LD/LV
    // whose id matches the set's and its partition.
    this.parent.hostlunpanel.lunframe.show(0, false);

    // select the LD/LV and partition that hold the chosen BAS or BAT
    for (int i = 0; i < this.parent.hostlunpanel.lunframe.allLdLvListModel.
         size(); i++) {
      Object obj = this.parent.hostlunpanel.lunframe.allLdLvListModel.
          elementAt(i);
      int selpartno = 0;
      // The same match is made for LDs and LVs; for an image the set that owns it supplies the
      // LD/LV id and partition index.
      if (obj instanceof DummyLD) {
        DummyLD ld = (DummyLD) obj;
        if (mapObj instanceof DummyBAS) {
          if (ld.getId() == ( (DummyBAS) mapObj).realBAS.getLdLvId()) {
            this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.
                setSelectedIndex(i);
            this.parent.hostlunpanel.lunframe.partitionpanel.setPartition(ld);
            selpartno = ( (DummyBAS) mapObj).realBAS.getPartitionIndex();
            this.parent.hostlunpanel.lunframe.partitionpanel.
                setSelectedIndex(selpartno);
            break;
          }
        }
        else { //BAT;
          if (ld.getId() == ( (DummyBAT) mapObj).getOwnBAS().realBAS.
              getLdLvId()) {
            this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.
                setSelectedIndex(i);
            this.parent.hostlunpanel.lunframe.partitionpanel.setPartition(ld);
            selpartno = ( (DummyBAT) mapObj).getOwnBAS().realBAS.
                getPartitionIndex();
            this.parent.hostlunpanel.lunframe.partitionpanel.
                setSelectedIndex(selpartno);

            break;
          }
        }
      }
      else if (obj instanceof DummyLV) {
        DummyLV lv = (DummyLV) obj;
        if (mapObj instanceof DummyBAS) {
          if (lv.getId() == ( (DummyBAS) mapObj).realBAS.getLdLvId()) {
            this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.
                setSelectedIndex(i);
            this.parent.hostlunpanel.lunframe.partitionpanel.setPartition(lv);
            selpartno = ( (DummyBAS) mapObj).realBAS.getPartitionIndex();
            this.parent.hostlunpanel.lunframe.partitionpanel.
                setSelectedIndex(selpartno);

            break;
          }
        }
        else { //BAT;
          if (lv.getId() == ( (DummyBAT) mapObj).getOwnBAS().realBAS.
              getLdLvId()) {
            this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.
                setSelectedIndex(i);
            this.parent.hostlunpanel.lunframe.partitionpanel.setPartition(lv);
            selpartno = ( (DummyBAT) mapObj).getOwnBAS().realBAS.
                getPartitionIndex();
            this.parent.hostlunpanel.lunframe.partitionpanel.
                setSelectedIndex(selpartno);

            break;
          }
        }
      }
    }

    // lock the LD/LV selection while the mapping dialog is shown
    this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(false);
    this.parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(false);

    this.parent.hostlunpanel.lunframe.partitionpanel.setModifiable(0);
    // A set can be mapped as a lun or through a filter (filter button only when the device shows
    // the filter panel); an image can only be mapped through a filter.
    if (typeBASorBAT == 0) {
      this.parent.hostlunpanel.lunframe.jButtonMapLun.setVisible(true);
      this.parent.hostlunpanel.lunframe.jButtonMapFilter.setVisible(parent.
          getCurrentDevice().showFilterPanel());
    }
    else {
      this.parent.hostlunpanel.lunframe.jButtonMapLun.setVisible(false);
      this.parent.hostlunpanel.lunframe.jButtonMapFilter.setVisible(true);
    }
    String strBastobeMapped = "";
    if (typeBASorBAT == 0) {
      strBastobeMapped = ( (DummyBAS) mapObj).realBAS.getBASIdString();
    }
    else if (typeBASorBAT == 1) {
      strBastobeMapped = ( (DummyBAT) mapObj).realBAT.getBATIdString();
    }

    this.parent.hostlunpanel.lunframe.groupBoxMapLun.setLabel(parent.
        getProperty("configSnapshotPanel_lunFramMapping"));
    if (typeBASorBAT == 0) {
      this.parent.hostlunpanel.lunframe.groupBoxLDLVList.setLabel(parent.
          getProperty("configSnapshotPanel_SSPartitionInfo") + " ID" +
          strBastobeMapped.toUpperCase() + ".");
    }
    else {
      this.parent.hostlunpanel.lunframe.groupBoxLDLVList.setLabel(parent.
          getProperty("configSnapshotPanel_SIPartitionInfo") + " ID" +
          strBastobeMapped.toUpperCase() + ".");
    }
    // The frame was made modal above, so this call blocks until the user closes it.
    this.parent.hostlunpanel.lunframe.setVisible(true);

    this.parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(true);
    this.parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(true);
    this.parent.hostlunpanel.lunframe.partitionpanel.setModifiable(1);
  }


  void rb_AllBAT_actionPerformed(ActionEvent e) {
    // The BAT table is rebuilt for the selected set only in mode 0 and only when a set is
    // selected; the three radio handlers share this rule.
    if (this.typeToUse == 0 && this.selectedBAS != null) {
      this.initBATTableModel(this.selectedBAS);
    }
  }


  void rb_Manual_actionPerformed(ActionEvent e) {
    if (this.typeToUse == 0 && this.selectedBAS != null) {
      this.initBATTableModel(this.selectedBAS);
    }
  }


  void rb_Scheduling_actionPerformed(ActionEvent e) {
    if (this.typeToUse == 0 && this.selectedBAS != null) {
      this.initBATTableModel(this.selectedBAS);
    }
  }


  void jPopupMenu3_actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("clearSuspectDataSAS")) {
      this.clearSuspectDataSAS();
    }
    else if (e.getActionCommand().equals("recoverSAS")) {
      this.recoverSAS();
    }
    else if (e.getActionCommand().equals("bringOnlineSAS")) {
      this.bringOnlineSAS();
    }
    else if (e.getActionCommand().equals("createSAS")) {
      this.createSAS();
    }
    else if (e.getActionCommand().equals("del")) {
      int res = msg.showConfirmDialog(parent.
                                      getProperty("configSnapshotPanel_askDelSC"),
                                      parent.
                                      getProperty("notificationDialogTitle_Question"),
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.QUESTION_MESSAGE);
      // 0 is JOptionPane.YES_OPTION; any other answer, including closing the dialog, leaves the
      // data unchanged.
      if (res == 0) {
        this.delSAS();
      }
    }
    else if (e.getActionCommand().equals("extend")) {
      this.extendSAS();
    }
    else if (e.getActionCommand().equals("space")) {
      this.spaceSAS();
    }
    else if (e.getActionCommand().equals("createBAS")) {
      this.createBAS();
    }
    else if (e.getActionCommand().equals("deleteSMS")) {
      this.deleteSMS();
    }

  }


  void jPopupMenu1_actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("delBAT")) {
      int res = msg.showConfirmDialog(parent.
                                      getProperty("configSnapshotPanel_askDelSI"),
                                      parent.
                                      getProperty("notificationDialogTitle_Question"),
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.QUESTION_MESSAGE);
      if (res == 0) {
        this.delBAT();
      }

    }
    else if (e.getActionCommand().equals("hostLunMap")) {
      // selectedBAT is dereferenced here before the null check below, so a null selection fails on
      // this line, not at the later return.
      int ret = this.selectedBAT.getCodeOfCanDoOp("map");
      DummyBAT chosenBat = this.selectedBAT;
      if (ret != 1) {
        this.msg.showMessageDialog(parent.
                                   getProperty("configSnapshotPanel_msgOnlyOneCanMap"),
                                   parent.
                                   getProperty("notificationDialogTitle_Error"),
                                   JOptionPane.ERROR_MESSAGE);
        return;
      }

      DummyBAT b = chosenBat;
      if (b == null) {
        return;
      }

      this.parent.hostlunpanel.lunframe.setMapObj(b);

      // true requests single mapping; "hostLunMapB" makes the same call with false. The table is
      // rebuilt afterwards so new mappings show up.
      this.lunMapWithBASOrBAT(1, true);

      this.initBATTableModel(b.getOwnBAS());

    }
    else if (e.getActionCommand().equals("hostLunMapB")) {
      int ret = this.selectedBAT.getCodeOfCanDoOp("map");
      DummyBAT chosenBat = this.selectedBAT;
      if (ret != 1) {
        this.msg.showMessageDialog(parent.
                                   getProperty("configSnapshotPanel_msgOnlyOneCanMap"),
                                   parent.
                                   getProperty("notificationDialogTitle_Error"),
                                   JOptionPane.ERROR_MESSAGE);
        return;
      }

      DummyBAT b = chosenBat;
      if (b == null) {
        return;
      }

      this.parent.hostlunpanel.lunframe.setMapObj(b);

      this.lunMapWithBASOrBAT(1, false);

      this.initBATTableModel(b.getOwnBAS());

    }
    else if (e.getActionCommand().equals("hostLunUnmap")) {
      // nothing to do for this command
    }
    else if (e.getActionCommand().equals("setName")) {
      // Renaming is allowed only for user level 0; other levels return without any message.
      if (this.parent.UserLevel != 0) {
        return;
      }
      DialogInput dlginput = new DialogInput(parent,
                                             parent.getProperty(
          "txtDialogInput_Title_InputLabel")
                                             ,
                                             parent.getProperty(
          "txtDialogInput_Label_InputName")
                                             ,
                                             parent.getProperty(
          "txtDialogInput_Label_InputComment"));
      int row = this.BATTable.getSelectedRow();
      try {
        // Column 5 holds the name; an empty name cell opens the dialog blank, otherwise the
        // current name and comment are prefilled from the image. The == "" test compares
        // references, not text.
        if (this.BATTable.getValueAt(row, 5) == null ||
            this.BATTable.getValueAt(row, 5) == "") {
          dlginput.InputField.setText("");
          dlginput.InputArea.setText("");
        }
        else {
          dlginput.InputField.setText(this.selectedBAT.realBAT.getName());
          dlginput.InputArea.setText(this.selectedBAT.realBAT.getComment());

        }
      }
      catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }

      String[] sssarr = new String[2];

      sssarr = dlginput.Show();
      if (dlginput.flagCancel == true) {

        return;
      }

      if (this.selectedBAT != null) {
        // Name and comment are each limited to 32 characters; either one over the limit aborts
        // before anything is written, so name and comment are never half-updated.
        if (sssarr[0].length() > 32) {
          this.msg.showMessageDialog(parent.
                                     getProperty("configSnapshot_setSINameExceed32"),
                                     parent.
                                     getProperty("EvtOptSeverityWarning"),
                                     JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (sssarr[1].length() > 32) {
          this.msg.showMessageDialog(parent.
                                     getProperty("configSnapshot_setSICommentExceed32"),
                                     parent.
                                     getProperty("EvtOptSeverityWarning"),
                                     JOptionPane.WARNING_MESSAGE);
          return;
        }
        try {
          this.selectedBAT.realBAT.setName(sssarr[0]);
          this.selectedBAT.realBAT.setComment(sssarr[1]);

          // The table cells (name in column 5, comment in column 9) are updated only after both
          // setters succeed.
          this.BATTable.setValueAt(sssarr[0], row, 5);
          this.BATTable.setValueAt(sssarr[1], row, 9);
        }
        catch (Exception ex) {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
          this.msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgSetNameCommentFail"),
                                     parent.
                                     getProperty("MessageTitleError"),
                                     JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
    }
    else if (e.getActionCommand().startsWith("UNMAP_BAT ")) {

      int keepdo = msg.showConfirmDialog(parent.
                                         getProperty("hostLunMapFrameTitle_UnmapLun"),
                                         parent.
                                         getProperty(
          "notificationDialogTitle_Question"),
                                         JOptionPane.YES_NO_OPTION);

      if (keepdo != 0) {
        return;
      }
      // which bat selected?
      // then go and find all lun map to it, remove map
      // reset refresh lunpanel
      DummyBAT b = this.selectedBAT;
      // The command text is "UNMAP_BAT <index>"; everything after the first space is parsed as the
      // lun-map entry index, so a missing or non-numeric suffix throws NumberFormatException here.
      int indexFirstSpace = e.getActionCommand().indexOf(" ");
      int batIndexUsed = Integer.parseInt(e.getActionCommand().substring(
          indexFirstSpace + 1, e.getActionCommand().length()));

      // map entry: physical channel, scsi id, lun number, filter index (-1 for a plain lun)
      int[] one = (int[]) b.getLunMap().get(batIndexUsed);
      int phychannel = one[0];
      int scsiid = one[1];
      int lunno = one[2];

      int filterIndex = one[3];

      boolean lunfound = false;

      Iterator h = parent.getCurrentDevice().HCs.entrySet().iterator();
      DummyChannel dc;
      DummySCSIID[] pdummyscsiid;
      DummySCSIID[] sdummyscsiid;
      DummySCSIID dummyscsiid;
      DummyLun dl;
      DummyFilter df;

      // Only the first match is removed: lunfound stops the channel, SCSI ID, lun and filter loops
      // as soon as one mapping is taken away.
      while (h.hasNext() && lunfound == false) {
        Map.Entry entry = (Map.Entry) h.next();
        dc = (DummyChannel) entry.getValue();
        // Channels with no primary and no secondary SCSI IDs cannot hold the mapping and are
        // skipped before the physical number check.
        if (dc.pscsiid.isEmpty() && dc.sscsiid.isEmpty()) {
          continue;
        }
        if (dc.getChannelPhysicalNum() != phychannel) {
          continue;
        }

        pdummyscsiid = new DummySCSIID[dc.pscsiid.size()];
        sdummyscsiid = new DummySCSIID[dc.sscsiid.size()];
        dc.pscsiid.values().toArray(pdummyscsiid);
        dc.sscsiid.values().toArray(sdummyscsiid);
        int nums = dc.pscsiid.size() + dc.sscsiid.size();

        // Primary and secondary IDs are walked as one sequence: indexes below the primary count
        // read the primary array, the rest are shifted down by that count. With 3 primary and 2
        // secondary IDs, j = 4 reads sdummyscsiid[1].
        for (int j = 0; j < nums && lunfound == false; j++) {
          if (j < dc.pscsiid.size()) {
            dummyscsiid = pdummyscsiid[j];
          }
          else {
            dummyscsiid = sdummyscsiid[j - dc.pscsiid.size()];
          }

          if (dummyscsiid.scsiid != scsiid) {
            continue;
          }
          for (int h2 = DummySCSIID.lowlun; h2 <= DummySCSIID.maxlun &&
               lunfound == false; h2++) {
            dl = dummyscsiid.dummylun[h2];
            if (dl.lunno == lunno) {
              // A plain lun is removed only when the map entry has no filter (-1); an extended lun
              // is handled only through one of its filters, so a mismatched entry removes nothing.
              if (!dl.extended) {
                if (filterIndex == -1) {
                  dummyscsiid.removelun(lunno, dc.logicalNum, dl.partitionno,
                                        parent);
                  lunfound = true;
                  this.reinit();
                } // remove
              }
              else if (dl.extended) {
                if (filterIndex >= 0) {
                  // Filters carry no index of their own here; filterId counts position in
                  // dl.Filters, so the entry's filter index must follow the iteration order of
                  // that collection.
                  int filterId = 0;
                  Iterator it = dl.Filters.iterator();
                  while (it.hasNext() && lunfound == false) {
                    df = (DummyFilter) it.next();
                    if (filterId == filterIndex) {
                      dl.removefilter(dc.logicalNum, scsiid, filterId, df);

                      lunfound = true;
                      this.reinit();
                    }
                    filterId++;
                  }
                }
              } // extend
            }
          } // lun
        } // scsiid
      } // channel
      // The host lun panel is refreshed even when no mapping matched.
      this.parent.hostlunpanel.refresh();
    }
    else if (e.getActionCommand().equals("rollback")) {
      int ret = this.selectedBAT.getCodeOfCanDoOp("rollBack");
      // Codes 6, 7, 8, 9, 16 and 17 each block the rollback with their own warning; every other
      // code, including 1, lets the rollback go ahead.
      if (ret == 6) {
        this.msg.showMessageDialog(parent.
                                   getProperty("configSnapshotPanel_msgRollBackInProgress") +
                                   " .",
                                   parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }
      else if (ret == 7) {
        this.msg.showMessageDialog(parent.
                                   getProperty("configSnapshotPanel_msgRollBackSSMapped") +
                                   " .",
                                   parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }
      else if (ret == 8) {
        this.msg.showMessageDialog(parent.
                                   getProperty(
            "configSnapshotPanel_msgRollbackUnmapFirst") +
                                   " .",
                                   parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }
      else if (ret == 9) {
        this.msg.showMessageDialog(parent.
                                   getProperty(
            "configSnapshotPanel_msgRollBackSSasSrcVS") +
                                   " .",
                                   parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }
      else if (ret == 16) {
        this.msg.showMessageDialog(parent.
                                   getProperty(
            "configSnapshotPanel_msgRollBackSSasDestVS") +
                                   " .",
                                   parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }
      else if (ret == 17) {
        this.msg.showMessageDialog(parent.
                                   getProperty(
            "configSnapshotPanel_msgRollBackSMPLimit") +
                                   " .",
                                   parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }
      try {
        // A lock check failure is only printed; the rollback still starts.
        parent.getCurrentDevice().realDevice.getAgent().checkLocked(parent.
            getCurrentDevice().realDevice.deviceID);
      }
      catch (AgentException ex) {
        ex.printStackTrace();
      }

      parent.m_freezeDlg.setModal(true);
      parent.m_freezeDlg.setMsg(parent.
                                getProperty(
          "SplitMirror_SMPTable_RollBackInProgress") +
                                ": " + this.selectedBAT.realBAT.getBATIdString());

      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            // selectedBAT is read from the field when the worker runs, not captured at click time.
            selectedBAT.rollback();

          }
          catch (Exception ex) {
            ex.printStackTrace();
            Tool.printDebugMsg(ex);
            parent.m_freezeDlg.setVisible(false);
            msg.showMessageDialog(parent.
                                  getProperty("SplitMirror_RollbackFailed") +
                                  " !",
                                  parent.
                                  getProperty("MessageTitleError"),
                                  JOptionPane.
                                  ERROR_MESSAGE);

          }

          parent.m_freezeDlg.setVisible(false);
          return this;
        }
      };
      worker.start();
      parent.m_freezeDlg.setVisible(true);

    }
    else if (e.getActionCommand().equals("volcpy")) {
      // At most 16 split-mirror pairs per device; the same number is substituted for #VP_LIMIT# in
      // the message.
      if (parent.getCurrentDevice().SMPs.size() >= 16) {
        this.msg.showMessageDialog(parent.
                                   getProperty(
            "SplitMirror_Msg_SMPCountReachedLimit").replaceAll(
            "#VP_LIMIT#", String.valueOf(16)) +
                                   "!", parent.
                                   getProperty("MessageTitleWarning"),
                                   JOptionPane.WARNING_MESSAGE);
        return;
      }

      try {
        this.parent.volumeCopyMirrorPane.createSMSFrame.createSrcDataStep1(this.
            selectedBAT);
      }
      catch (Exception ex) {
        this.msg.showMessageDialog(parent.
                                   getProperty(
            "configSnapshotPanel_msgVolcpySASFail"),
                                   parent.
                                   getProperty("MessageTitleError"),
                                   JOptionPane.ERROR_MESSAGE);
      }
      // The copy frame is shown even when step 1 fails and the error message has been displayed.
      this.parent.volumeCopyMirrorPane.createSMSFrame.show(3, 2, 2);

    }

  }
}
