package veltevan;
import jalterix.NotifyHandler;
import jalterix.concurrent.ConcurrentHashMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import javax.swing.JInternalFrame;
import javax.swing.table.DefaultTableModel;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.snapshot.VolumeCopyMirrorPane;
import tool.Tool;

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall
{
  public SnapshotPane snapshotMaintainPane;
  public VolumeCopyMirrorPane volumeCopyMirrorPane;
  public RemoteReplicationPane remoteReplicationPane;
  public SnapshotPane snapshotCfgPane;
  public boolean enableMixVCVMPane = true;
    
  /**
   * Applies one change notice to the current device's cached snapshot objects and table models. op
   * picks the kind of change (18/20 update, 33/161 add, 34/162 remove, 35/163 and 37 further
   * refreshes), objType picks the object kind, and lId is the object's ID. Any other op or objType
   * is ignored. Most failures are logged and swallowed, so the tables still get their change
   * events after a partial refresh.
   */
  private void chkDataServiceIssue(int op, int objType, long lId) {
    // Each of these stays null unless its branch finds a matching object. The code after each try
    // block checks them for null before touching table rows.
    DummySAS dummySAS = null;
    DummyBAS dummyBAS = null;
    DummySMS dummySMS = null;
    DummySMP dummySMP = null;
    
    Tool.printDebugMsg("chkDataServiceIssue op:0x" + Integer.toHexString(op) + " objType:" + objType + " ID:0x" + Long.toHexString(lId));
    switch (op) {
      case 18:
      case 20:
        switch (objType) {
          case 1: {
            DummySAS sas = getCurrentDevice().getSAS(lId);
            if (sas != null) {
              try {
                sas.update();
              } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
              }
            }
            getCurrentDevice().tabmodSAS.fireTableDataChanged();
            break;
          }
          case 17: {
            DummyBAS bas = getCurrentDevice().getBAS(lId);
            if (bas != null) {
              try {
                bas.update();
              } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
              }
            }
            getCurrentDevice().tabmodBAS.fireTableDataChanged();
            getCurrentDevice().tabmodBasBelongSas.fireTableDataChanged();
            break;
          }
          case 18: {
            DummyBAT bat = getCurrentDevice().getBAT(lId);
            if (bat != null) {
              try {
                bat.update();
              } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
              }
            }
            getCurrentDevice().tabmodBAT.fireTableDataChanged();
            break;
          }
          case 33: {
            DummySMS sms = getCurrentDevice().getSMS(lId);
            if (sms != null) {
              try {
                sms.update();
              } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
              }
            }
            getCurrentDevice().tabmodSMS.fireTableDataChanged();
            break;
          }
          case 34: {
            // Both caches are rebuilt before the lookups, so the same lId is looked up as an SMP
            // and as an SMS against fresh maps. One or both lookups may return null.
            getCurrentDevice().initDummySMP();
            getCurrentDevice().initDummySMS();
            DummySMP smp = getCurrentDevice().getSMP(lId);
            DummySMS sms = getCurrentDevice().getSMS(lId);
            if (sms != null) {
              try {
                sms.update();
                DummySMP smsSMP = sms.getSMP();
                if (smsSMP != null)
                  smsSMP.update();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            if (smp != null) {
              try {
                smp.update();
                DummySMS destSMS = smp.getDestSMS();
                // initModels runs on the destination SMS first. The second getDestSMS call fetches
                // it again before its BAS is reached.
                if (destSMS != null)
                  destSMS.initModels();
                destSMS = smp.getDestSMS();
                if (destSMS != null) {
                  DummyBAS destBAS = destSMS.getDestBAS();
                  if (destBAS != null) {
                    destBAS.initModels();
                    if (snapshotCfgPane.selectedSAS != null)
                      snapshotCfgPane.initBasBelongSasTableModel(snapshotCfgPane.selectedSAS);
                  }
                }
              } catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
              }
            }
            getCurrentDevice().tabmodSMP.fireTableDataChanged();
            getCurrentDevice().tabmodVolMirror.fireTableDataChanged();
            getCurrentDevice().tabmodCopySMS.fireTableDataChanged();
            if (enableMixVCVMPane)
              volumeCopyMirrorPane.refresh();
            if (getCurrentDevice().realDevice.supportMediaExtentAccess)
              remoteReplicationPane.refresh();
            break;
          }
          default:
            break;
        }
        break;
      // objects were added: find the new ones
      case 33:
      case 161:
        switch (objType) {
          case 1:
            try {
              // The old map is cloned before the refresh, so the new entries can be found by
              // comparing UIDs against this snapshot.
              ConcurrentHashMap oldSASs = (ConcurrentHashMap) getCurrentDevice().SASs.clone();
              // With retry = 1 there is a single attempt. On failure retry drops to 0, the loop
              // ends, and the diff runs against whatever the cache holds.
              int retry = 1;
              while (retry > 0) {
                try {
                  getCurrentDevice().realDevice.refreshAllSASs();
                  getCurrentDevice().initDummySAS();
                } catch (Exception e) {
                  Tool.printDebugMsg("", e);
                  retry--;
                  continue;
                }
                break;
              }
              for (Iterator it = getCurrentDevice().SASs.values().iterator(); it.hasNext(); ) {
                boolean found = false;
                DummySAS tmpSAS = (DummySAS) it.next();
                for (DummySAS oldDummySAS: (Collection<DummySAS>) oldSASs.values()) {
                  // UIDs are compared with ==, which compares values only while getSASUid returns
                  // a primitive.
                  if (tmpSAS.realSAS.getSASUid() == oldDummySAS.realSAS.getSASUid()) {
                    found = true;
                    break;                    
                  }
                }
                // Only the first new SAS in map iteration order is taken. If several SASs appear
                // in one notice, only that one gets its media extents and BASs refreshed.
                if (!found) {
                  dummySAS = tmpSAS;
                  break;
                }
              }
              
              if (dummySAS != null) {
                // Media extents are refreshed only for the new SAS, then the dummy media extent
                // objects are rebuilt from the refreshed data.
                getCurrentDevice().realDevice.refreshMediaExtents(dummySAS.realSAS.getSASUid());
                getCurrentDevice().initDummySAS_ME();
                
                ArrayList<DummyBAS> bases = dummySAS.getBelongBAS();
                if (bases != null) {
                  for (DummyBAS bas: bases) {
                    bas.update();
                  }
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }           
            
            if (snapshotCfgPane.selectedSAS != null)
              snapshotCfgPane.initBasBelongSasTableModel(snapshotCfgPane.selectedSAS);
            break;
          case 17:
            try {
              DummySAS targetSAS = getCurrentDevice().getSAS(lId);
              
              if (targetSAS != null) {
                // The diff does not keep the new BAS itself. It only tells whether anything was
                // added, and if so the owning SAS is updated once.
                ConcurrentHashMap oldBASs = (ConcurrentHashMap) getCurrentDevice().BASs.clone();
                int retry = 1;
                while (retry > 0) {
                  try {
                    getCurrentDevice().realDevice.refreshBASs(targetSAS.realSAS.getSASUid());
                    Tool.printDebugMsg("Create BAS update:" + getCurrentDevice().realDevice.dataManager.getEIObjects(22));
                    getCurrentDevice().initDummyBAS();
                  } catch (Exception e) {
                    Tool.printDebugMsg("", e);
                    retry--;
                    continue;
                  }
                  break;
                }
                
                for (Iterator it = getCurrentDevice().BASs.values().iterator(); it.hasNext(); ) {
                  boolean found = false;
                  DummyBAS tmpBAS = (DummyBAS) it.next();
                  for (DummyBAS oldDummyBAS: (Collection<DummyBAS>) oldBASs.values()) {
                    if (tmpBAS.realBAS.getBASUid() == oldDummyBAS.realBAS.getBASUid()) {
                      found = true;
                      break;                    
                    }
                  }
                  if (!found) {
                    targetSAS.update();
                    break;
                  }
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }            
            
            if (snapshotCfgPane.selectedSAS != null)
              snapshotCfgPane.initBasBelongSasTableModel(snapshotCfgPane.selectedSAS);
            break;
          case 18:
            try {
              DummyBAS targetBAS = getCurrentDevice().getBAS(lId);
              DummySAS ownSAS = null;
              if (targetBAS != null)
                ownSAS = targetBAS.getOwnSAS();
              if (targetBAS != null && ownSAS != null) {
                // BAT refresh gets up to 100 attempts, 500 ms apart, so a notice can block this
                // thread for about 50 seconds before giving up. retry = 0 is the success exit.
                int retry = 100;
                while (retry > 0) {
                  try {
                    getCurrentDevice().realDevice.refreshBATs(ownSAS.realSAS.getSASUid(), targetBAS.realBAS.getBASUid());
                    getCurrentDevice().initDummyBAT();
                    retry = 0;
                  } catch (Exception e) {
                    try { Thread.sleep(500); } catch (Exception et) {}
                    e.printStackTrace();
                    Tool.printDebugMsg(e);
                    retry--;
                  }
                }
                // This runs even when all attempts failed, so the BAS reloads from whatever data
                // the device holds.
                targetBAS.update();
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            
            if (snapshotMaintainPane.selectedBAS != null)
              snapshotMaintainPane.initBATTableModel(snapshotMaintainPane.selectedBAS);
            break;
          case 33:
            try {
              ConcurrentHashMap oldSMSs = (ConcurrentHashMap) getCurrentDevice().SMSs.clone();
              int retry = 1;
              while (retry > 0) {
                try {
                  getCurrentDevice().realDevice.initAllSMS();
                  getCurrentDevice().initDummySMS();
                } catch (Exception e) {
                  Tool.printDebugMsg("", e);
                  retry--;
                  continue;
                }
                break;
              }
              for (Iterator it = getCurrentDevice().SMSs.values().iterator(); it.hasNext(); ) {
                boolean found = false;
                DummySMS tmpSMS = (DummySMS) it.next();
                for (DummySMS oldDummySMS: (Collection<DummySMS>) oldSMSs.values()) {
                  if (tmpSMS.realSMS.getSMSUid() == oldDummySMS.realSMS.getSMSUid()) {
                    found = true;
                    break;
                  }
                }
                if (!found) {
                  dummySMS = tmpSMS;
                  break;
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            break;
          case 34:
            try {
              DummySMS sourceSMS = getCurrentDevice().getSMS(lId);
              if (sourceSMS != null) {
                // The diff only decides whether the source SMS needs an update. The SMP's source
                // and destination SMS are refreshed in every case.
                ConcurrentHashMap oldSMPs = (ConcurrentHashMap) getCurrentDevice().SMPs.clone();
                int retry = 1;
                while (retry > 0) {
                  try {
                    getCurrentDevice().realDevice.refreshSMPs(sourceSMS.realSMS.getSMSUid());
                    getCurrentDevice().initDummySMP();
                  } catch (Exception e) {
                    Tool.printDebugMsg("", e);
                    retry--;
                    continue;
                  }
                  break;
                }
                for (Iterator it = getCurrentDevice().SMPs.values().iterator(); it.hasNext(); ) {
                  boolean found = false;
                  DummySMP tmpSMP = (DummySMP) it.next();
                  for (DummySMP oldDummySMP: (Collection<DummySMP>) oldSMPs.values()) {
                    if (tmpSMP.realSMP.getSMPUid() == oldDummySMP.realSMP.getSMPUid()) {
                      found = true;
                      break;
                    }
                  }
                  if (!found) {
                    sourceSMS.update();
                    break;
                  }
                }
                DummySMP smsSMP = sourceSMS.getSMP();
                if (smsSMP != null) {
                  DummySMS srcSMS = smsSMP.getSrcSMS();
                  if (srcSMS != null)
                    srcSMS.update();
                  DummySMS destSMS = smsSMP.getDestSMS();
                  if (destSMS != null)
                    destSMS.update();
                }
              }
              // The panes refresh only when the source SMS was found and getDestSMSs returns
              // non-null.
              if (sourceSMS != null && sourceSMS.getDestSMSs() != null) {
                if (enableMixVCVMPane)
                  volumeCopyMirrorPane.refresh();
                if (getCurrentDevice().realDevice.supportMediaExtentAccess)
                  remoteReplicationPane.refresh();
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            break;
          default:
            break;
        }
        break;
      // objects were removed: find the missing ones
      case 34:
      case 162:
        switch (objType) {
          case 1:
            try {
              ConcurrentHashMap oldSASs = (ConcurrentHashMap) getCurrentDevice().SASs.clone();
              // For removal there is no retry. A failed refresh leaves dummySAS null, so no rows
              // are removed below.
              getCurrentDevice().realDevice.refreshAllSASs();
              getCurrentDevice().initDummySAS();
              
              for (DummySAS sas: (Collection<DummySAS>) getCurrentDevice().SASs.values()) {
                // Media extents are reloaded for every remaining SAS, not only the one removed,
                // and then rebuilt as a whole.
                getCurrentDevice().realDevice.refreshMediaExtents(sas.realSAS.getSASUid());
              }
              getCurrentDevice().initDummySAS_ME();
              
              // There is no break here, so if several SASs vanished, the last one in iteration
              // order is the one removed from the tables.
              for (Iterator it = oldSASs.values().iterator(); it.hasNext(); ) {
                boolean found = false;
                DummySAS oldDummySAS = (DummySAS) it.next();
                for (DummySAS currDummySAS: (Collection<DummySAS>) getCurrentDevice().SASs.values()) {
                  if (oldDummySAS.realSAS.getSASUid() == currDummySAS.realSAS.getSASUid()) {
                    found = true;
                  }
                }
                if (!found) {
                  dummySAS = oldDummySAS;
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
             
            if (dummySAS != null)
              dummySAS.belongMediaExtents.clear();
              
            //Remove this SAS from table model of 'Server Media Extents'
            int selRow = -1;
            if (dummySAS != null) {
              // The scan runs from the end toward row 0 and keeps overwriting selRow, so the
              // lowest matching row wins. Only that one row is removed.
              for (int i = getCurrentDevice().tabmodMediaExtent.getRowCount() - 1; i >= 0; i--) {
                // Column 1 of the media extent table is compared with equals against the SAS UID.
                // It matches only when the cell holds the same boxed type and value.
                if (getCurrentDevice().tabmodMediaExtent.getValueAt(i, 1).equals(dummySAS.realSAS.getSASUid())) {
                  selRow = i;
                }
              }
            }
            
            // The bounds check covers the row count changing between the scan and the removal.
            if (selRow != -1 && getCurrentDevice().tabmodMediaExtent.getRowCount() - 1 >= selRow)
              getCurrentDevice().tabmodMediaExtent.removeRow(selRow);
            
            // A null dummySAS still reaches here. contains(null) is false for an ordinary list, so
            // nothing is removed.
            if (getCurrentDevice().lstmodSASlList.contains(dummySAS)) 
              getCurrentDevice().lstmodSASlList.removeElement(dummySAS);
            
            selRow = -1;
            if (dummySAS != null) {
              for (int i = 0; i < getCurrentDevice().tabmodSAS.getRowCount(); i++) {
                if (((DummySAS) getCurrentDevice().tabmodSAS.getValueAt(i, 0)).realSAS.getSASUid() == dummySAS.realSAS.getSASUid()) {
                  selRow = i;
                }
              }
            }
            if (selRow != -1 && getCurrentDevice().tabmodSAS.getRowCount() - 1 >= selRow)
              getCurrentDevice().tabmodSAS.removeRow(selRow);
            
            // The change event fires even when no row was removed.
            getCurrentDevice().tabmodSAS.fireTableDataChanged();
            
            snapshotCfgPane.reinitBelongSASTables();
            break;
          case 17:
            try {
              ConcurrentHashMap oldBASs = (ConcurrentHashMap) getCurrentDevice().BASs.clone();
              DummySAS targetSAS = getCurrentDevice().getSAS(lId);
              if (targetSAS != null) {
                getCurrentDevice().realDevice.refreshBASs(targetSAS.realSAS.getSASUid());
                getCurrentDevice().initDummyBAS();
                
                // BATs are reloaded for every remaining BAS, so the BAT cache no longer holds the
                // removed BAS's tiers. initDummyBAT runs once after all reloads.
                for (DummyBAS lastBAS: (Collection<DummyBAS>) getCurrentDevice().BASs.values()) {
                  getCurrentDevice().realDevice.refreshBATs(lastBAS.getOwnSAS().realSAS.getSASUid(), 
                          lastBAS.realBAS.getBASUid());
                }
                
                getCurrentDevice().initDummyBAT();
                
                for (Iterator it = oldBASs.values().iterator(); it.hasNext(); ) {
                  boolean found = false;
                  DummyBAS oldDummyBAS = (DummyBAS) it.next();
                  for (DummyBAS currDummyBAS: (Collection<DummyBAS>) getCurrentDevice().BASs.values()) {
                    if (oldDummyBAS.realBAS.getBASUid() == currDummyBAS.realBAS.getBASUid()) {
                      found = true;
                      break;
                    }
                  }
                  if (!found) {
                    dummyBAS = oldDummyBAS;
                    break;
                  }
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            
            if (dummyBAS != null) {
              ArrayList belongBATs = dummyBAS.getBelongBAT();
              if (belongBATs != null) {
                // The outer loop repeats the full table scan once per BAT. The first pass already
                // removes every row of this BAS, so later passes find nothing. With an empty BAT
                // list, no BAT rows are removed.
                for (Iterator it = belongBATs.iterator(); it.hasNext();) {
                  DummyBAT tmpBAT = (DummyBAT) it.next();

                  //Remove all BATs belonged by this BAS from table model of 'Backing Store Tiers'
                  for (int i = getCurrentDevice().tabmodBAT.getRowCount() - 1; i >= 0; i--) {
                    // tmpBAT is overwritten with the row's own BAT. Each row is matched by its BAS
                    // UID, not against the list entry.
                    tmpBAT = (DummyBAT) getCurrentDevice().tabmodBAT.getValueAt(i, 0);
                    if (tmpBAT.realBAT.getBASUid() == dummyBAS.realBAS.getBASUid()) {
                      getCurrentDevice().tabmodBAT.removeRow(i);
                    }
                  }
                }
              }

              int rbas = -1;
              // Like the other scans, this finds the lowest matching row and removes just that
              // one.
              for (int i = getCurrentDevice().tabmodBAS.getRowCount() - 1; i >= 0; i--) {
                if (((DummyBAS) getCurrentDevice().tabmodBAS.getValueAt(i, 0)).realBAS.getBASUid() == dummyBAS.realBAS.getBASUid()) {
                  rbas = i;
                }
              }
              
              if (rbas != -1 && getCurrentDevice().tabmodBAS.getRowCount() - 1 >= rbas)
                getCurrentDevice().tabmodBAS.removeRow(rbas);
              
              rbas = -1;
              for (int i = getCurrentDevice().tabmodBasBelongSas.getRowCount() - 1; i >= 0; i--) {
                if (((DummyBAS) getCurrentDevice().tabmodBasBelongSas.getValueAt(i, 0)).realBAS.getBASUid() == dummyBAS.realBAS.getBASUid()) {
                  rbas = i;
                }
              }
              
              if (rbas != -1 && getCurrentDevice().tabmodBasBelongSas.getRowCount() - 1 >= rbas)
                getCurrentDevice().tabmodBasBelongSas.removeRow(rbas);
              
              getCurrentDevice().tabmodBAS.fireTableDataChanged();
              getCurrentDevice().tabmodBasBelongSas.fireTableDataChanged();
            }
            break;  
          case 18:
            try {
              DummyBAS targetBAS = getCurrentDevice().getBAS(lId);
              DummySAS ownSAS = null;
              if (targetBAS != null)
                ownSAS = targetBAS.getOwnSAS();
              if (targetBAS != null && ownSAS != null) {
                getCurrentDevice().realDevice.refreshBATs(ownSAS.realSAS.getSASUid(), targetBAS.realBAS.getBASUid());
                getCurrentDevice().initDummyBAT();
                targetBAS.update();
                // The maintain pane is reloaded with the target BAS whatever its current selection
                // is.
                snapshotMaintainPane.initBATTableModel(targetBAS);
              }
            } catch (Exception e) {
              Tool.printDebugMsg("", e);
            }
            
            if (snapshotCfgPane.selectedSAS != null)
              snapshotCfgPane.initBasBelongSasTableModel(snapshotCfgPane.selectedSAS);
            break;
          case 33: {
            try {
              ConcurrentHashMap oldSMSs = (ConcurrentHashMap) getCurrentDevice().SMSs.clone();
              getCurrentDevice().realDevice.initAllSMS();
              getCurrentDevice().initDummySMS();
              // Without a break, the last vanished SMS in iteration order is the one removed from
              // the lists and tables.
              for (Iterator it = oldSMSs.values().iterator(); it.hasNext(); ) {
                boolean found = false;
                DummySMS oldDummySMS = (DummySMS) it.next();
                for (DummySMS currDummySMS: (Collection<DummySMS>) getCurrentDevice().SMSs.values()) {
                  if (oldDummySMS.realSMS.getSMSUid() == currDummySMS.realSMS.getSMSUid()) {
                    found = true;
                  }
                }
                if (!found) {
                  dummySMS = oldDummySMS;
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            
            if (getCurrentDevice().lstmodSMSAll.contains(dummySMS))
              getCurrentDevice().lstmodSMSAll.removeElement(dummySMS);
            
            int rsms = -1;
            if (dummySMS != null) {
              for (int i = 0; i < getCurrentDevice().tabmodSMS.getRowCount(); i++) {
                if (((DummySMS) getCurrentDevice().tabmodSMS.getValueAt(i, 0)).realSMS.getSMSUid() == dummySMS.realSMS.getSMSUid()) {
                  rsms = i;
                }
              }
            }
            if (rsms != -1 && getCurrentDevice().tabmodSMS.getRowCount() - 1 >= rsms)
              getCurrentDevice().tabmodSMS.removeRow(rsms);
            getCurrentDevice().tabmodSMS.fireTableDataChanged();
            
            rsms = -1;
            if (dummySMS != null) {
              for (int i = 0; i < getCurrentDevice().tabmodCopySMS.getRowCount(); i++) {
                if (((DummySMS) getCurrentDevice().tabmodCopySMS.getValueAt(i, 0)).realSMS.getSMSUid() == dummySMS.realSMS.getSMSUid()) {
                  rsms = i;
                }
              }
            }
            if (rsms != -1 && getCurrentDevice().tabmodCopySMS.getRowCount() - 1 >= rsms)
              getCurrentDevice().tabmodCopySMS.removeRow(rsms);
            getCurrentDevice().tabmodCopySMS.fireTableDataChanged();
            
            rsms = -1;
            if (dummySMS != null) {
              for (int i = 0; i < snapshotCfgPane.getSMSTable().getRowCount(); i++) {
                // This table is matched on the text in column 2 against the SMS ID string, not on
                // the UID.
                if (snapshotCfgPane.getSMSTable().getValueAt(i, 2).toString().equals(dummySMS.realSMS.getSMSIdString())) {
                  rsms = i;
                }
              }
            }
            // The row is removed through the view's model, which must be a DefaultTableModel or
            // the cast throws.
            if (rsms != -1 && ((DefaultTableModel) snapshotCfgPane.getSMSTable().getModel()).getRowCount() - 1 >= rsms)
              ((DefaultTableModel) snapshotCfgPane.getSMSTable().getModel()).removeRow(rsms);
            ((DefaultTableModel) snapshotCfgPane.getSMSTable().getModel()).fireTableDataChanged();
            
            for (DummySMS currDummySMS: (Collection<DummySMS>) getCurrentDevice().SMSs.values()) {
              // Every remaining SMS is updated so any link to the removed one is dropped. If
              // nothing was found removed, all of them are updated.
              if (dummySMS == null || currDummySMS.realSMS.getSMSUid() != dummySMS.realSMS.getSMSUid()) {
                try {
                  currDummySMS.update();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
            if (enableMixVCVMPane)
              volumeCopyMirrorPane.refresh();
            if (getCurrentDevice().realDevice.supportMediaExtentAccess)
              remoteReplicationPane.refresh();
            break;
          }
          case 34: {
            try {
              ConcurrentHashMap oldSMPs = (ConcurrentHashMap) getCurrentDevice().SMPs.clone();
              DummySMS sourceSMS = getCurrentDevice().getSMS(lId);
              if (sourceSMS != null) {
                getCurrentDevice().realDevice.refreshSMPs(sourceSMS.realSMS.getSMSUid());
                getCurrentDevice().initDummySMP();
                for (Iterator it = oldSMPs.values().iterator(); it.hasNext(); ) {
                  boolean found = false;
                  DummySMP oldDummySMP = (DummySMP) it.next();
                  for (DummySMP currDummySMP: (Collection<DummySMP>) getCurrentDevice().SMPs.values()) {
                    if (oldDummySMP.realSMP.getSMPUid() == currDummySMP.realSMP.getSMPUid()) {
                      found = true;
                      break;
                    }
                  }
                  if (!found) {
                    dummySMP = oldDummySMP;
                    break;
                  }
                }
              } else {
                // If the source SMS is gone, lId is used directly as the SMP key. The code takes
                // that path only when the SMS lookup returns null.
                dummySMP = getCurrentDevice().getSMP(lId);
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            
            if (dummySMP != null) {
              // The SMP map is keyed by the UID in hex, so the key must be made with
              // Long.toHexString to match.
              getCurrentDevice().SMPs.remove(Long.toHexString(dummySMP.realSMP.getSMPUid()));
              
              int rsmp = -1;
              for (int i = 0; i < getCurrentDevice().tabmodSMP.getRowCount(); i++) {
                if (((DummySMP) getCurrentDevice().tabmodSMP.getValueAt(i, 0)).realSMP.getSMPUid() == dummySMP.realSMP.getSMPUid()) {
                  rsmp = i;
                }
              }
              if (rsmp != -1 && getCurrentDevice().tabmodSMP.getRowCount() - 1 >= rsmp)
                getCurrentDevice().tabmodSMP.removeRow(rsmp);
              getCurrentDevice().tabmodSMP.fireTableDataChanged();
              
              rsmp = -1;
              for (int i = 0; i < getCurrentDevice().tabmodVolMirror.getRowCount(); i++) {
                if (((DummySMP) getCurrentDevice().tabmodVolMirror.getValueAt(i, 0)).realSMP.getSMPUid() == dummySMP.realSMP.getSMPUid()) {
                  rsmp = i;
                }
              }
              if (rsmp != -1 && getCurrentDevice().tabmodVolMirror.getRowCount() - 1 >= rsmp)
                getCurrentDevice().tabmodVolMirror.removeRow(rsmp);
              getCurrentDevice().tabmodVolMirror.fireTableDataChanged();
              
              rsmp = -1;
              for (int i = 0; i < getCurrentDevice().tabmodDestSMS.getRowCount(); i++) {
                // In the destination SMS table the SMP sits in column 1, not column 0.
                if (((DummySMP) getCurrentDevice().tabmodDestSMS.getValueAt(i, 1)).realSMP.getSMPUid() == dummySMP.realSMP.getSMPUid()) {
                  rsmp = i;
                }
              }
              if (rsmp != -1 && getCurrentDevice().tabmodDestSMS.getRowCount() - 1 >= rsmp)
                getCurrentDevice().tabmodDestSMS.removeRow(rsmp);
              getCurrentDevice().tabmodDestSMS.fireTableDataChanged();
              
              for (DummyBAS bas: (Collection<DummyBAS>) getCurrentDevice().BASs.values()) {
                // Every BAS rebuilds its models, because the removed SMP may be linked through any
                // of them.
                bas.initModels();
              }
              getCurrentDevice().tabmodBasBelongSas.fireTableDataChanged();
            }
            if (enableMixVCVMPane)
              volumeCopyMirrorPane.refresh();
            if (getCurrentDevice().realDevice.supportMediaExtentAccess)
              remoteReplicationPane.refresh();
            break;
          }
          default:
            break;
        }
        break;
      case 35:
      case 163:
        switch (objType) {
          case 1:
            try {
              DummySAS sas = getCurrentDevice().getSAS(lId);
              
              // This gets up to 100 immediate attempts with no delay between them. retry = 0 is
              // the success exit.
              int retry = 100;
              while (retry > 0) {
                try {
                  getCurrentDevice().realDevice.refreshMediaExtents(lId);
                  getCurrentDevice().initDummySAS_ME();
                  retry = 0;
                } catch (Exception e) {
                  Tool.printDebugMsg(e);
                  retry--;
                }
              }
              
              // A null sas, meaning an unknown lId, throws here. The exception is caught below and
              // the pane refresh still runs.
              sas.update();
              ArrayList<DummySASMediaExtent> bmes = sas.getBelongMediaExtent();
              if (bmes != null) {
                for (DummySASMediaExtent bme: bmes) {
                  // Masking with the int literal 0xFFFFFFFF sign-extends it to -1L, so the whole
                  // long is kept, and the cast then keeps the low 32 bits. For example,
                  // 0x1_0000_0005 becomes 5.
                  int med = (int) (bme.realSASMediaExtent.getLogicalMediaID() & 0xFFFFFFFF);
                  DummyLD dld = getCurrentDevice().getLd(med);
                  DummyLV dlv = getCurrentDevice().getLv(med);
                  // A media ID is looked up first as an LD and then as an LV. Only the first one
                  // found is updated.
                  if (dld != null) {
                    dld.update();
                  } else if (dlv != null) {
                    dlv.update();
                  }
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }           
            
            if (snapshotCfgPane.selectedSAS != null)
              snapshotCfgPane.initSasMeTableModel(snapshotCfgPane.selectedSAS);
            break;
          default:
            break;
        }
        break;
      case 37:
        switch (objType) {
          case 18:
            try {
              DummyBAS targetBAS = getCurrentDevice().getBAS(lId);
              if (targetBAS != null) {
                getCurrentDevice().realDevice.refreshBATs(targetBAS.getOwnSAS().realSAS.getSASUid(), targetBAS.realBAS.getBASUid());
                getCurrentDevice().initDummyBAT();
                for (int i = 0; i < getCurrentDevice().tabmodBAS.getRowCount(); i++) {
                  DummyBAS rowBAS = (DummyBAS) getCurrentDevice().tabmodBAS.getValueAt(i, 0);
                  if (rowBAS.realBAS.getBASUid() == targetBAS.realBAS.getBASUid()) {
                    // Each table row holding this BAS is updated, because the row object may be a
                    // different instance from the cached one.
                    rowBAS.update();
                  }
                }
                if (snapshotMaintainPane.selectedBAS != null)
                  snapshotMaintainPane.initBATTableModel(snapshotMaintainPane.selectedBAS);
                for (int i = 0; i < getCurrentDevice().tabmodBasBelongSas.getRowCount(); i++) {
                  // Any matching row reloads the whole table for the selected SAS. Duplicate rows
                  // reload it again.
                  if (((DummyBAS) getCurrentDevice().tabmodBasBelongSas.getValueAt(i, 0)).realBAS.getBASUid() == targetBAS.realBAS.getBASUid()
                          && snapshotCfgPane.selectedSAS != null) {
                    snapshotCfgPane.initBasBelongSasTableModel(snapshotCfgPane.selectedSAS);
                  }
                }
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            break;
          case 34:
            try {
              for (DummySMP tmpSMP: (Collection<DummySMP>) getCurrentDevice().SMPs.values()) {
                if (tmpSMP.realSMP.getSMPUid() != lId)
                  continue;
                dummySMP = tmpSMP;
                dummySMP.update();
                // wait until the sync has finished
                while (dummySMP.realSMP.getSyncCommenceTime() != 0) {
                  Thread.sleep(500);
                  dummySMP.update();
                }
                break;
              }
              if (dummySMP != null) {
                // Both calls run for their effect, and syncComplete runs only if
                // disableUpdateTracking returns true. The empty body means the result is not
                // otherwise used.
                if (dummySMP.realSMP.disableUpdateTracking() && dummySMP.realSMP.syncComplete()) {}
                if (enableMixVCVMPane)
                  volumeCopyMirrorPane.refresh();
                if (getCurrentDevice().realDevice.supportMediaExtentAccess)
                  remoteReplicationPane.refresh();
              }
            } catch (Exception e) {
              Tool.printDebugMsg(e);
              e.printStackTrace();
            }
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
  }
}
