package veltevan.snapshot;

import com.borland.jbcl.control.GroupBox;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import veltevan.CommonProperties;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;
import tool.SwingWorker;
import tool.Tool;

public class SnapshotPane extends JPanel implements JobCreater, SetTextCall    {

    public SpaceThresholdFrame spaceFrame;
    public SASSpaceConfigFrame sasspaceFrame;

    public DummySAS selectedSAS = null;
    public DummySASMediaExtent selectedSASMe = null;
    public DummyBAS selectedBAS = null;

    public CreateSASFrame sasFrame;

    public CreateBASFrame basFrame;

    public DummyBAT selectedBAT = null;
    JPopupMenu jPopupMenu1 = new JPopupMenu();
    JMenuItem jMenuItem1 = new JMenuItem();
    JMenuItem jMenuItem11 = new JMenuItem();
    JMenuItem jMenuItem12 = new JMenuItem();
    JMenuItem jMenuItem13 = new JMenuItem();
    JMenuItem jMenuItem14 = new JMenuItem();
    JMenuItem jMenuItem15 = new JMenuItem();
    JMenu jMenuBatUnmap = new JMenu();


    JPopupMenu jPopupMenu1_mnu = new JPopupMenu();
    JMenuItem jMenuItem1_mnu = new JMenuItem();
    JMenuItem jMenuItem11_mnu = new JMenuItem();
    JMenuItem jMenuItem12_mnu = new JMenuItem();
    JMenuItem jMenuItem13_mnu = new JMenuItem();
    JMenuItem jMenuItem14_mnu = new JMenuItem();
    JMenuItem jMenuItem15_mnu = new JMenuItem();
    JMenu jMenuBatUnmap_mnu = new JMenu();

    GroupBox groupBoxBAT = new GroupBox();

    public DummySMS selectedSMS = null;

    MainFrame parent;
    JTable BATTable;
    JTable BASTable;
    JTable SASTable;
    JTable MediaExtentTable;
    JOptionPanel msg;
    int typeToUse;

    SnapshotPane_jPopupMenu1_actionAdapter menu1Action =null;
    ArrayList NeedDelBAT =new ArrayList();

    /**
     * Builds both the table popup and the main command menu for the clicked BAT row. It runs only
     * for a device with snapshot support, UserLevel 0, key show support and
     * CommonProperties.isAllOpen; a null event is treated as a click on row 0.
     */
    void BATTable_mouseClicked(MouseEvent e) {
        if (parent != null && parent.getCurrentDevice().supportSnapshot && parent.UserLevel == 0
                && parent.isKeyShowSupport() && CommonProperties.isAllOpen) {
            int selectedRow = BATTable.getSelectedRow();
            if (selectedRow != -1 && selectedRow < BATTable.getRowCount()) {
                int column = 0;
                int rowAtPoint;
                if (e != null) {
                    rowAtPoint = BATTable.rowAtPoint(new Point(e.getX(), e.getY()));
                    column = BATTable.columnAtPoint(new Point(e.getX(), e.getY()));
                } else {
                    rowAtPoint = 0;
                }
                // rowAtPoint is -1 when the click falls outside any row, so the bounds check keeps
                // getValueAt from receiving an invalid row.
                if (rowAtPoint >= 0 && rowAtPoint < BATTable.getRowCount()) {
                    selectedBAT = (DummyBAT) BATTable.getModel().getValueAt(rowAtPoint, 0);
                } else {
                    selectedBAT = null;
                }
                // When the point under the mouse gives no BAT, the current selection is used
                // instead, so a keyboard or programmatic call still finds a target.
                if (selectedBAT == null && selectedRow >= 0 && selectedRow < BATTable.getRowCount()) {
                    selectedBAT = (DummyBAT) BATTable.getModel().getValueAt(selectedRow, 0);
                }
                // A left double-click with enableSnapshotLabel set to "true" skips all menu
                // building; every other click, and a null event, rebuilds the menus.
                if (e == null || e.getClickCount() != 2 || e.getButton() != 1
                        || !parent.getSets("enableSnapshotLabel").equals("true")) {
                    // With no BAT found, the command menu is hidden and nothing is rebuilt, so
                    // stale items from a previous selection are never shown.
                    if (selectedBAT == null) {
                        parent.mnuCmd.setVisible(false);
                        return;
                    }
                    jMenuItem1.setEnabled(true);
                    jMenuItem1_mnu.setEnabled(true);
                    // This first fill of the command popup is discarded by removeAll() in both
                    // branches below; the menus are then rebuilt from scratch.
                    jPopupMenu1_mnu.removeAll();
                    jPopupMenu1_mnu.add(jMenuItem1_mnu);
                    if (parent.UserLevel == 0 && typeToUse == 0) {
                        jPopupMenu1_mnu.add(jMenuItem11_mnu);
                        if (parent.getCurrentDevice().isRedundantEnabled()) {
                            jPopupMenu1_mnu.add(jMenuItem13_mnu);
                        }
                    }
                    jPopupMenu1_mnu.add(jMenuBatUnmap_mnu);
                    jPopupMenu1_mnu.add(jMenuItem12_mnu);
                    Vector lunMap = selectedBAT.getLunMap();
                    // Unmap submenus are emptied and hidden first, so a BAT with an empty LUN map
                    // shows no unmap entry at all.
                    jMenuBatUnmap.removeAll();
                    jMenuBatUnmap.setVisible(false);
                    jMenuBatUnmap_mnu.removeAll();
                    jMenuBatUnmap_mnu.setVisible(false);
                    if (lunMap.size() > 0) {
                        for (int i = 0; i < lunMap.size(); i++) {
                            // Each entry is read as {channel, id, lun}; for example {0, 112, 3}
                            // gives the label "CHL 0 / ID 112 / LUN 3".
                            int[] lun = (int[]) lunMap.get(i);
                            JMenuItem mnuItem = new JMenuItem();
                            JMenuItem popupItem = new JMenuItem();
                            mnuItem.setText("CHL " + lun[0] + " / ID " + lun[1] + " / LUN " + lun[2]);
                            popupItem.setText("CHL " + lun[0] + " / ID " + lun[1] + " / LUN " + lun[2]);
                            // The action command carries the LUN map index, so "UNMAP_BAT 2"
                            // refers to lunMap.get(2) of the BAT selected at the time; the map
                            // order must not change between building the menu and handling the
                            // action.
                            mnuItem.setActionCommand("UNMAP_BAT " + i);
                            popupItem.setActionCommand("UNMAP_BAT " + i);
                            // A Swing component can sit in only one container, so two separate
                            // items with the same command are built, one for each submenu.
                            mnuItem.addActionListener(menu1Action);
                            popupItem.addActionListener(menu1Action);
                            jMenuBatUnmap_mnu.add(mnuItem);
                            jMenuBatUnmap.add(popupItem);
                        }
                        jMenuBatUnmap_mnu.setVisible(true);
                        jMenuBatUnmap.setVisible(true);
                    }
                    // The command menu is cleared before the popup items are moved into it,
                    // otherwise items from the previous selection would remain.
                    parent.mnuCmd.removeAll();
                    // With more than one row selected only the first item is offered, since the
                    // other actions work on the single selectedBAT.
                    if (BATTable.getSelectedRowCount() > 1) {
                        jPopupMenu1_mnu.removeAll();
                        jPopupMenu1_mnu.add(jMenuItem1_mnu);
                        jPopupMenu1.removeAll();
                        jPopupMenu1.add(jMenuItem1);
                    } else {
                        jPopupMenu1_mnu.removeAll();
                        jPopupMenu1_mnu.add(jMenuItem1_mnu);
                        jPopupMenu1.removeAll();
                        jPopupMenu1.add(jMenuItem1);
                        if (parent.UserLevel == 0 && typeToUse == 0) {
                            jPopupMenu1.add(jMenuItem11);
                            jPopupMenu1_mnu.add(jMenuItem11_mnu);
                            if (parent.getCurrentDevice().isRedundantEnabled()) {
                                jPopupMenu1.add(jMenuItem13);
                                jPopupMenu1_mnu.add(jMenuItem13_mnu);
                            }
                        }
                        jPopupMenu1.add(jMenuBatUnmap);
                        jPopupMenu1.add(jMenuItem12);
                        if (parent.getCurrentDevice().getProductLevel() == 2
                                && parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                            jPopupMenu1.add(jMenuItem14);
                            jPopupMenu1_mnu.add(jMenuItem14_mnu);
                            // Expiry day values 65534 and 65535 disable the item; any other value
                            // enables it.
                            jMenuItem14.setEnabled(parent.getCurrentDevice().getDataServiceExpiredDay() != 65534
                                    && parent.getCurrentDevice().getDataServiceExpiredDay() != 65535);
                            jMenuItem14_mnu.setEnabled(parent.getCurrentDevice().getDataServiceExpiredDay() != 65534
                                    && parent.getCurrentDevice().getDataServiceExpiredDay() != 65535);
                        }
                        if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()
                                && parent.getCurrentDevice().isSplitMirrorSupported()) {
                            jPopupMenu1.add(jMenuItem15);
                            jPopupMenu1_mnu.add(jMenuItem15_mnu);
                            // Same rule as above, using the volume copy expiry day instead of the
                            // data service expiry day.
                            jMenuItem15.setEnabled(parent.getCurrentDevice().getVolCopyExpiredDay() != 65534
                                    && parent.getCurrentDevice().getVolCopyExpiredDay() != 65535);
                            jMenuItem15_mnu.setEnabled(parent.getCurrentDevice().getVolCopyExpiredDay() != 65534
                                    && parent.getCurrentDevice().getVolCopyExpiredDay() != 65535);
                        }
                        jPopupMenu1_mnu.add(jMenuBatUnmap_mnu);
                        jPopupMenu1_mnu.add(jMenuItem12_mnu);
                    }
                    // NeedDelBAT is rebuilt on every click from all selected rows, so it always
                    // matches the current multi-row selection.
                    NeedDelBAT.clear();
                    for (int i = 0; i < BATTable.getSelectedRowCount(); i++) {
                        // getSelectedRows() returns view indices; these are passed straight to the
                        // model, so the two must stay in the same order, with no sorting or
                        // filtering on the table.
                        NeedDelBAT.add((DummyBAT) BATTable.getModel().getValueAt(BATTable.getSelectedRows()[i], 0));
                    }
                    // adding an item to the command menu removes it from the popup, so the first item is always taken
                    int index = 0;
                    // The index never changes; the loop relies on getComponentCount() falling with
                    // each move, and stops with zero iterations when the popup holds nothing.
                    while (index < jPopupMenu1_mnu.getComponentCount()) {
                        // Adding a component to another container removes it from its old parent,
                        // so the popup shrinks on each pass and the loop ends once it is empty;
                        // always taking component 0 keeps the index valid.
                        parent.mnuCmd.add((JMenuItem) jPopupMenu1_mnu.getComponent(0));
                    }
                    parent.mnuCmd.setVisible(true);
                    // The popup is shown for a platform popup trigger, for button 3, or for a left
                    // click on column 0.
                    if (e != null
                            && (e.isPopupTrigger() || e.getButton() == 3 || column == 0 && e.getButton() == 1)) {
                        jPopupMenu1.show(BATTable, e.getX(), e.getY());
                    }
                    groupBoxBAT.revalidate();
                    groupBoxBAT.repaint();
                }
            }
        }
    }

    /**
     * Each wrapper below only logs a failure, so the user gets no dialog when the device call
     * throws. They all expect the matching selected field to be set.
     */
    void clearSuspectDataBASOwnedSAS() {
        try {
            selectedBAS.crearSuspectDataOwnedSAS();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void recoverBASOwnedSAS() {
        try {
            selectedBAS.recoverOwnedSAS();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void clearSuspectDataBAS() {
        try {
            selectedBAS.crearSuspectData();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void recoverBAS() {
        try {
            selectedBAS.recover();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void bringOnlineBAS() {
        try {
            selectedBAS.bringOnline();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void clearSuspectDataSAS() {
        try {
            selectedSAS.crearSuspectData();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void recoverSAS() {
        try {
            selectedSAS.recover();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void bringOnlineSASME() {
        try {
            selectedSASMe.bringOnline();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void bringOnlineSAS() {
        try {
            selectedSAS.bringOnline();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void createSAS(){
        sasFrame.setLocation(80, 100);
        sasFrame.setTitle(parent.getProperty("configSnapshot_createSAS"));
        sasFrame.setHostChannelList(parent.getCurrentDevice().HCs,true);
        sasFrame.pack();
        sasFrame.setModal(true);
        sasFrame.show(0);
        sasFrame.setVisible(true);
        // Selects the last row after the modal dialog closes, on the assumption that a new SAS is
        // added at the end of the table; the detail tables are then reloaded for the resulting
        // selectedSAS.
        SASTable.changeSelection(SASTable.getRowCount()-1,0,false,false);
        if (selectedSAS != null) {
            this.initSasMeTableModel(selectedSAS);
            this.initBasBelongSasTableModel(selectedSAS);
            BASTable.revalidate();
            BASTable.repaint();
            MediaExtentTable.revalidate();
            MediaExtentTable.repaint();
        }
    }

    void extendSAS(){
        Object obj = null;
        if(selectedSAS != null){
            DummySAS sas = selectedSAS;
            // check the limit of media extent for SAS
            if (sas.getBelongMediaExtent().size() >= sas.realSAS.maxMECount) {
                msg.showMessageDialog(parent.getProperty("configSnapshot_extendSAS_MediaExtentExcess"),
                    parent.getProperty("MessageTitleWarning"), JOptionPane.
                    WARNING_MESSAGE);
                return;
            }
        }
        sasFrame.setLocation(80, 100);
        sasFrame.show(1);
        sasFrame.setModal(true);
        sasFrame.setTitle(parent.getProperty("configSnapshot_extendSAS"));
        sasFrame.pack();
        sasFrame.setVisible(true);

    }

    void delSAS(){
        final DummySAS delSAS = selectedSAS;
        // selectedSAS and its media extent are dereferenced here, before the null check below, so
        // this method needs a selected SAS whose media extent is known to the device.
        long sasUid = delSAS.realSAS.getSASUid();
        DummySASMediaExtent dummySASME = parent.getCurrentDevice().
                                           getSASMediaExtentBySAS(sasUid);
        // The same id is looked up as both an LD and an LV; after deletion the LD is remapped if
        // one is found, otherwise the LV.
        final DummyLD dLD = parent.getCurrentDevice().getLd(dummySASME.
                realSASMediaExtent.getLdLvId());
        final DummyLV dLV = parent.getCurrentDevice().getLv(dummySASME.
                realSASMediaExtent.getLdLvId());
        if (delSAS != null) {
            // Deletion is allowed only for a SAS with no BAS; a SAS still used by any SMS is
            // refused with a warning.
            if (delSAS.getBelongBAS().size() == 0) {
                 for (DummySMS sms : (Collection<DummySMS>) parent.getCurrentDevice().SMSs.values()) {
                       if (parent.getCurrentDevice().getSAS(sms.realSMS.getSASUid())==delSAS){
                      msg.showMessageDialog(parent.getProperty(
                  "configSnapshot_delSASHasSMS"),
                            parent.getProperty("notificationDialogTitle_Warning"),
                            2);
                return ;
             }
         }
                   parent.m_freezeDlg.setModal(true);
                   parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingSAS"));

                   // The device calls run on a worker thread while the modal freeze dialog blocks
                   // the UI; the worker hides the dialog when it finishes, whether it succeeded or
                   // failed.
                   SwingWorker worker = new SwingWorker() {
                       public Object construct() {
                           try {
                               parent.m_freezeDlg.setMsg(parent.getProperty(
                                       "operateSnapShot_deletingSAS"));

                               delSAS.delMe();
                               parent.getCurrentDevice().initDummySAS_ME();
                               if (dLD != null) {
                                   dLD.mapping(false);
                               }
                               else if (dLV != null) {
                                   dLV.mapping();
                               }
                               SASTable.revalidate();
                               SASTable.repaint();
                               MediaExtentTable.revalidate();
                               MediaExtentTable.repaint();
                           }

                           catch (Exception e) {
                               Tool.printDebugMsg(e);
                               parent.m_freezeDlg.setVisible(false);
                               SASTable.revalidate();
                               SASTable.repaint();
                               MediaExtentTable.revalidate();
                               MediaExtentTable.repaint();
                               msg.
                                       showMessageDialog(
                                               parent.getProperty(
                                                       "configSnapshot_deleteSASFailed"),
                                               parent.getProperty(
                                                       "notificationDialogTitle_Error"),
                                               JOptionPane.ERROR_MESSAGE);
                               e.printStackTrace();
                             }
                           parent.m_freezeDlg.setVisible(false);
                           return this;
                       }
                   };
                   worker.start();

                   // The worker is started before the modal dialog is shown, because
                   // setVisible(true) on a modal dialog blocks this thread until the worker hides
                   // it.
                   parent.m_freezeDlg.setVisible(true);

            }
            else {

                msg.showMessageDialog(parent.getProperty("configSnapshot_deleteSASFailed_withChild"),
                            parent.getProperty("notificationDialogTitle_Warning"),
                            2);

            }
        }
    }

    /**
     * Unlike delSAS, this accepts a SAS that still owns BAS entries: it resets the SAS first, then
     * deletes it only if the reset left no BAS.
     */
    void delSASWithChild(){
        final DummySAS delSAS = selectedSAS;
        if (delSAS != null) {
                for (DummySMS sms : (Collection<DummySMS>) parent.getCurrentDevice().SMSs.values()) {
                    long sasUid = sms.realSMS.getSASUid();
                     DummySAS sas = parent.getCurrentDevice().getSAS(sasUid);
                    if (sas==delSAS){
                        msg.showMessageDialog(parent.getProperty(
                                "configSnapshot_delSASHasSMS"),
                                              parent.getProperty("notificationDialogTitle_Warning"),
                                              2);
                        return ;
                            }
                  }
                   parent.m_freezeDlg.setModal(true);
                   parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingSAS"));

                   SwingWorker worker = new SwingWorker() {
                       public Object construct() {
                           try {
                           if (delSAS.getBelongBAS().size() > 0) {
                      delSAS.setSASReset();
                     }
                     if (delSAS.getBelongBAS().size() == 0) {
                    delSAS.delMe();
                }
                else {
                             // If BAS entries remain after the reset, the SAS is kept and only the
                             // freeze dialog is closed, without any message.
                             parent.m_freezeDlg.setVisible(false);
                   }
               }  catch (Exception e) {
                   Tool.printDebugMsg(e);
                  parent.m_freezeDlg.setVisible(false);
                  SASTable.revalidate();
                  SASTable.repaint();
                   MediaExtentTable.revalidate();
                  MediaExtentTable.repaint();
                    msg.
                           showMessageDialog(
                                   parent.getProperty(
                                           "configSnapshot_deleteSASFailed"),
                                           parent.getProperty(
                                           "notificationDialogTitle_Error"),
                                            JOptionPane.ERROR_MESSAGE);
                   e.printStackTrace();
               }
                  parent.m_freezeDlg.setVisible(false);
                  return this;
              }
           };
           worker.start();

           parent.m_freezeDlg.setVisible(true);

        }

    }

    void spaceSAS(){
        int row = SASTable.getSelectedRow();
        try {
            if (row >= 0) {
                DummyDevice d = parent.getCurrentDevice();
                DummySAS sas = selectedSAS;
                sas.realSAS.spaceThres = d.realDevice.getSpaceThreadHold(sas.
                        realSAS);
                sasspaceFrame.showIt(sas);
            }
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void spaceBAS(){
        int row = BASTable.getSelectedRow();
        try {
            if (row >= 0) {
                DummyDevice d = parent.getCurrentDevice();
                DummyBAS bas = selectedBAS;
                bas.realBAS.spaceThres = d.realDevice.getSpaceThreadHold(bas.
                        realBAS);
                spaceFrame.showIt(bas);
            }
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }

    }

    void createBAS(){
        DummySAS sas = selectedSAS;
        if (sas != null) {
            basFrame.setLocation(80, 100);
            basFrame.showIt(sas);
        }

    }

    private void deleteSMS(){
        DummySMS sms = selectedSMS;
        // Source or destination SMS entries and SMP-scheduled ones cannot be deleted; the others
        // need a yes answer, and a failed delete shows an error dialog.
        if (sms != null) {
            if (sms.isSrcSMS() || sms.isDestSMS() ||
                sms.isSMPScheduled()) {
                msg.showMessageDialog(parent.getProperty(
                        "configSnapshotPanel_msgDeleteSMSNotAllowed"),
                                      parent.getProperty("notificationDialogTitle_Warning"),
                                      2);
            } else {
                if (msg.showConfirmDialog(parent.getProperty(
                        "configSnapshotPanel_askDelSMS") + " ?",
                                          parent.getProperty(
                        "notificationDialogTitle_Question"),
                                          JOptionPane.YES_NO_OPTION, 3) ==
                    JOptionPane.YES_OPTION) {
                    try {
                        sms.delMe();
                    } catch (Exception e) {
                        msg.showMessageDialog(parent.getProperty("configSnapshot_deleteSMSFailed"),
                                                      parent.getProperty(
                                "notificationDialogTitle_Error"),
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        } else {
            msg.showMessageDialog(parent.getProperty(
                    "configSnapshotPanel_msgDeleteSMSSelectFirst"),
                                      parent.getProperty("notificationDialogTitle_Warning"),
                                      2);
        }
    }

    void resetSAS(){
        final DummySAS sas = selectedSAS;
        // Code 1 means the reset may go ahead. Codes 2 and 6 have their own warnings; any other
        // code shows a warning with an empty message. sas is dereferenced before its null check,
        // so a selected SAS is required.
        int code=sas.getCodeOfCanDoOp("reset");
        String msgStr="";

        if (code != 1) {
          switch (code) {
                    case 2:
                        msgStr = parent.getProperty(
                        "configSnapshot_Msg_ResetSnapshotSet_ImageMapped");
                        break;
                    case 6:
                        msgStr = parent.
                             getProperty("configSnapshotPanel_msgNoSSToDel");
                        break;
                    default:
                        break;
                }
                    msg.showMessageDialog(msgStr,parent.getProperty("notificationDialogTitle_Warning"),2);
                    return;
        }

        if (sas != null) {
            parent.m_freezeDlg.setModal(true);
            parent.m_freezeDlg.setMsg(parent.getProperty(
                                "operateSnapShot_deletingSAS"));

            SwingWorker worker = new SwingWorker() {
                public Object construct() {
                    try{
                   sas.setSASReset(); }
              catch(Exception e){
                     Tool.printDebugMsg(e);
                    parent.m_freezeDlg.setVisible(false);
                     e.printStackTrace();
                   msg.
                     showMessageDialog(
                             parent.
                             getProperty(
                               "configSnapshotPanel_msgResetSCFail"),
                         parent.
                                      getProperty(
                                      "notificationDialogTitle_Error"),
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

    }

}
