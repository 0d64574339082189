package veltevan.snapshot;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import veltevan.CommonProperties;
import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;

public class SnapshotPane extends JPanel implements JobCreater, SetTextCall
{
    MainFrame parent = null;
    

    JTable BATTable = null;
    JTable BASTable = null;
    JTable SMSTable = null;
    JTable SASTable = null;
    JTable MediaExtentTable = null;

    public DummySAS selectedSAS = null;
    public DummyBAS selectedBAS = null;

    ArrayList selectedBASs = new ArrayList();

    JPopupMenu jPopupMenu3 = new JPopupMenu(); // Main
    JMenuItem jMenuItem31 = new JMenuItem();
    JMenuItem jMenuItem32 = new JMenuItem();
    JMenuItem jMenuItem33 = new JMenuItem();
    JMenuItem jMenuItem34 = new JMenuItem();
    JMenuItem jMenuItem35 = new JMenuItem();

    JMenuItem jMenuItemBringOnlineSAS = new JMenuItem();
    JMenuItem jMenuItemRecoverSAS = new JMenuItem();
    JMenuItem jMenuItemClearSuspectDataSAS = new JMenuItem();


    JPopupMenu jPopupMenu3_mnu = new JPopupMenu(); // mnu use this popup menu.
    JMenuItem jMenuItem31_mnu = new JMenuItem();
    JMenuItem jMenuItem32_mnu = new JMenuItem();
    JMenuItem jMenuItem33_mnu = new JMenuItem();
    JMenuItem jMenuItem34_mnu = new JMenuItem();
    JMenuItem jMenuItem35_mnu = new JMenuItem();

    JMenuItem jMenuItemBringOnlineSAS_mnu = new JMenuItem();
    JMenuItem jMenuItemRecoverSAS_mnu = new JMenuItem();
    JMenuItem jMenuItemClearSuspectDataSAS_mnu = new JMenuItem();


    JPopupMenu jPopupMenu2 = new JPopupMenu();  //Bas
    JMenuItem jMenuItem21 = new JMenuItem();
    JMenuItem jMenuItem22 = new JMenuItem();
    JMenuItem jMenuItem26 = new JMenuItem();
    JMenuItem jMenuItem27 = new JMenuItem();
    JMenuItem jMenuItem28 = new JMenuItem();
    JMenuItem jMenuItem29 = new JMenuItem();
    JMenuItem jMenuItem210 = new JMenuItem();
    JMenuItem jMenuItem211 = new JMenuItem();

    JMenu jmenuLunMap = new JMenu();

    JPopupMenu jPopupMenu2_mnu = new JPopupMenu(); //mnu use this popup menu.
    JMenuItem jMenuItem21_mnu = new JMenuItem();
    JMenuItem jMenuItem22_mnu = new JMenuItem();
    JMenuItem jMenuItem26_mnu = new JMenuItem();
    JMenuItem jMenuItem27_mnu = new JMenuItem();
    JMenuItem jMenuItem28_mnu = new JMenuItem();
    JMenuItem jMenuItem29_mnu = new JMenuItem();
    JMenuItem jMenuItem210_mnu = new JMenuItem();
    JMenuItem jMenuItem211_mnu = new JMenuItem();

    JMenu jmenuLunMap_mnu = new JMenu();

    JMenuItem jMenuItemBASBringOnline = new JMenuItem();
    JMenuItem jMenuItemRecoverBAS = new JMenuItem();
    JMenuItem jMenuItemClearSuspectDataBAS = new JMenuItem();

    JMenuItem jMenuItemRecoverBASOwnedSAS = new JMenuItem();
    JMenuItem jMenuItemClearSuspectDataBASOwnedSAS = new JMenuItem();


    JMenuItem jMenuItemBASBringOnline_mnu = new JMenuItem();
    JMenuItem jMenuItemRecoverBAS_mnu = new JMenuItem();
    JMenuItem jMenuItemClearSuspectDataBAS_mnu = new JMenuItem();

    JMenuItem jMenuItemRecoverBASOwnedSAS_mnu = new JMenuItem();
    JMenuItem jMenuItemClearSuspectDataBASOwnedSAS_mnu = new JMenuItem();


    JOptionPanel msg = null;

    int typeToUse;

    SnapshotPane_jPopupMenu2_actionAdapter menu2Action = null;

    String secreteWord = "";

    String secreteAnswer = "resetbart";

    public void SASTable_mouseClicked(MouseEvent e) {
        if(parent==null) return;
        // The menus are built only for level 0 users on a device that supports snapshots, with the
        // support key shown and CommonProperties.isAllOpen set; otherwise the click is ignored and
        // the menus keep their old state.
        if((parent.getCurrentDevice().supportSnapshot == false) || (parent.UserLevel != 0) || (parent.isKeyShowSupport() == false) || (CommonProperties.isAllOpen == false))
            return;
        int r = 0;
        int c = 0;
        // With a null event, as when called from code, the current selection is used; with an
        // event, the clicked row and column replace it.
        r = SASTable.getSelectedRow();


        if(e != null) {
            r = SASTable.rowAtPoint(new Point(e.getX(), e.getY()));
            c = SASTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }
        // Clicking outside all rows gives -1, which clears the selection so the lookup below fails
        // and selectedSAS stays null.
        if(r != -1)
            SASTable.changeSelection(r, 0, false, false);
        else
            SASTable.clearSelection();
        selectedSAS = null;
        // An invalid row makes getValueAt throw; catching it treats the click as "nothing
        // selected", which leaves only item 31 enabled.
        try {
            selectedSAS = (DummySAS) SASTable.getValueAt(r, 0);
        } catch (Exception ex) {
            selectedSAS = null;
        }
        // With no SAS, only item 31 is offered; with one, 31 is turned off and 32 to 35 on. Both
        // the popup items and their _mnu copies are kept in step.
        if(selectedSAS == null) {
            jMenuItem31.setEnabled(true);
            jMenuItem32.setEnabled(false);
            jMenuItem33.setEnabled(false);
            jMenuItem34.setEnabled(false);
            jMenuItem35.setEnabled(false);

            jMenuItemBringOnlineSAS.setEnabled(false);
            jMenuItemRecoverSAS.setEnabled(false);
            jMenuItemClearSuspectDataSAS.setEnabled(false);


            jMenuItem31_mnu.setEnabled(true);
            jMenuItem32_mnu.setEnabled(false);
            jMenuItem33_mnu.setEnabled(false);
            jMenuItem34_mnu.setEnabled(false);
            jMenuItem35_mnu.setEnabled(false);

            jMenuItemBringOnlineSAS_mnu.setEnabled(false);
            jMenuItemRecoverSAS_mnu.setEnabled(false);
            jMenuItemClearSuspectDataSAS_mnu.setEnabled(false);


        } else {
            jMenuItem31.setEnabled(false);
            jMenuItem32.setEnabled(true);
            jMenuItem33.setEnabled(true);
            jMenuItem34.setEnabled(true);
            jMenuItem35.setEnabled(true);

            jMenuItem31_mnu.setEnabled(false);
            jMenuItem32_mnu.setEnabled(true);
            jMenuItem33_mnu.setEnabled(true);
            jMenuItem34_mnu.setEnabled(true);
            jMenuItem35_mnu.setEnabled(true);

  
            // The setting must be the exact string "true" and the SAS offline for Bring Online to
            // be enabled.
            if(parent.getSets("supportBringOnline").equals("true") && 
                    selectedSAS.realSAS.isOnline() == false) {
                jMenuItemBringOnlineSAS.setEnabled(true);
                jMenuItemBringOnlineSAS_mnu.setEnabled(true);
            } else {
                jMenuItemBringOnlineSAS.setEnabled(false);
                jMenuItemBringOnlineSAS_mnu.setEnabled(false);
            }
            
            if(selectedSAS.realSAS.isInconsistencies()) {
                jMenuItemRecoverSAS.setEnabled(true);
                jMenuItemRecoverSAS_mnu.setEnabled(true);
            } else {
                jMenuItemRecoverSAS.setEnabled(false);
                jMenuItemRecoverSAS_mnu.setEnabled(false);
            }
            if(selectedSAS.realSAS.isRecoveredButDataSuspected()) {
                jMenuItemClearSuspectDataSAS.setEnabled(true);
                jMenuItemClearSuspectDataSAS_mnu.setEnabled(true);
            } else {
                jMenuItemClearSuspectDataSAS.setEnabled(false);
                jMenuItemClearSuspectDataSAS_mnu.setEnabled(false);
            }



            if (selectedSAS != null) {
                initSasMeTableModel(selectedSAS);

                initBasBelongSasTableModel(selectedSAS);

                // The SMS table is refilled only when the device reports volume copy support;
                // otherwise it keeps its previous contents.
                if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                    initSMSTableModel(selectedSAS);
                }
            }
            BASTable.revalidate();
            BASTable.repaint();
            SMSTable.revalidate();
            SMSTable.repaint();
            MediaExtentTable.revalidate();
            MediaExtentTable.repaint();

        }

        jPopupMenu3_mnu.add(jMenuItem31_mnu);
        // Item 32 reaches the command menu only on devices that support SAS extend, so the _mnu
        // menu can hold one item fewer than the popup.
        if(parent.getCurrentDevice().isSnapshotSASExtendSupported())
            jPopupMenu3_mnu.add(jMenuItem32_mnu);
        jPopupMenu3_mnu.add(jMenuItem33_mnu);
        jPopupMenu3_mnu.add(jMenuItem34_mnu);
        jPopupMenu3_mnu.add(jMenuItem35_mnu);
        
        jPopupMenu3_mnu.add(jMenuItemBringOnlineSAS_mnu);
        jPopupMenu3_mnu.add(jMenuItemRecoverSAS_mnu);
        jPopupMenu3_mnu.add(jMenuItemClearSuspectDataSAS_mnu);
        
        // The command menu is cleared first so items from an earlier selection or table do not
        // pile up.
        parent.mnuCmd.removeAll();

        // each add moves the first item out of the popup menu, until it is empty
        while(jPopupMenu3_mnu.getComponentCount() > 0)
        {
            // JMenu.add reparents the item, so it leaves the popup and index 0 always holds the
            // next one. Reading a fixed index instead of looping over a count avoids skipping
            // items as the list shrinks.
            parent.mnuCmd.add((JMenuItem)jPopupMenu3_mnu.getComponent(0));
        }
        parent.mnuCmd.setVisible(true);

        if(e != null) {
            if (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3) || ((c == 0) && (e.getButton() == MouseEvent.BUTTON1)))
                jPopupMenu3.show(SASTable, e.getX(), e.getY()); // show popup menu
        }

        // This final pass runs after the popup is shown and overrides the enables set above.
        // Product level 0 or an expired day of 65535 or 65534 turns off create, extend and
        // delete-style items regardless of selection.
        if ((parent.getCurrentDevice().getProductLevel() == 0) || (parent.getCurrentDevice().getDataServiceExpiredDay() == 65535) || (parent.getCurrentDevice().getDataServiceExpiredDay() == 65534)) {
            jMenuItem31.setEnabled(false);
            jMenuItem32.setEnabled(false);
            jMenuItem35.setEnabled(false);
            jMenuItem31_mnu.setEnabled(false);
            jMenuItem32_mnu.setEnabled(false);
            jMenuItem35_mnu.setEnabled(false);
        }
        else if((selectedSAS != null) && (selectedSAS.realSAS.isSASMERemote() || selectedSAS.realSAS.isPool())) {
            jMenuItem31.setEnabled(false);
            jMenuItem32.setEnabled(false);
            jMenuItem35.setEnabled(false);
            jMenuItem33.setEnabled(false);
            jMenuItem31_mnu.setEnabled(false);
            jMenuItem32_mnu.setEnabled(false);
            jMenuItem35_mnu.setEnabled(false);
            jMenuItem33_mnu.setEnabled(false);
            if (selectedSAS.realSAS.isPool()) {
                jMenuItem34.setEnabled(false);
                jMenuItem34_mnu.setEnabled(false);
            }
        } else {
            if(jMenuItem31.isEnabled())
                jMenuItem31.setEnabled(true);
            if(jMenuItem32.isEnabled())
                jMenuItem32.setEnabled(true);
            if(jMenuItem35.isEnabled())
                jMenuItem35.setEnabled(true);
            if(jMenuItem33.isEnabled())
                jMenuItem33.setEnabled(true);
            if(jMenuItem31_mnu.isEnabled())
                jMenuItem31_mnu.setEnabled(true);
            if(jMenuItem32_mnu.isEnabled())
                jMenuItem32_mnu.setEnabled(true);
            if(jMenuItem35_mnu.isEnabled())
                jMenuItem35_mnu.setEnabled(true);
            if(jMenuItem33_mnu.isEnabled())
                jMenuItem33_mnu.setEnabled(true);
        }

    }

    public void BASTable_mousePressed(MouseEvent e) {
        // Starting each press from an empty word means nothing typed before an earlier click
        // carries over into the check on release.
        secreteWord = "";
    }

    public void BASTable_mouseReleased(MouseEvent e) {

        // The reset confirmation appears only when secreteWord matches secreteAnswer ignoring
        // case; secreteWord is emptied on every press, so only input gathered between a press and
        // its release can count.
        if (secreteWord.equalsIgnoreCase(secreteAnswer))
        {
            int i = msg.showConfirmDialog(parent.getProperty("configSnapshotPanel_askResetSS"),
                    parent.getProperty("notificationDialogTitle_Question"),
                    0, 3);
            // Zero is the first option of the confirm dialog; any other answer, including closing
            // it, leaves the snapshots untouched.
            if(i==0)
                resetBAS();
        }
    }

    void BASTable_mouseClicked(MouseEvent e) {
        if(parent==null) return;
        // Same gate as the SAS table: every condition must hold before any BAS menu state is
        // touched.
        if((parent.getCurrentDevice().supportSnapshot == false) || (parent.UserLevel != 0) || (parent.isKeyShowSupport() == false) || (CommonProperties.isAllOpen == false))
            return;
        // selectedBASs is rebuilt from the current selection on every click; duplicates are
        // skipped so its size counts distinct entries.
        selectedBASs.clear();
        DummyBAS temp;
        for (int i = 0; i < BASTable.getSelectedRowCount(); i++) {
            temp = (DummyBAS) BASTable.getValueAt(BASTable.getSelectedRows()[i], 0);
            if(!selectedBASs.contains(temp))
                selectedBASs.add(temp); // skip duplicates
        }

        // No selection, or one past the last row, ends the method before any menu is changed.
        if (BASTable.getSelectedRow() == -1 || BASTable.getSelectedRow() >= BASTable.getRowCount()) return;
        int r = BASTable.getSelectedRow();
        int c = 0;
        if (BASTable.getRowCount() == 0) return;

        if (e != null) {
            r = BASTable.rowAtPoint(new Point(e.getX(), e.getY()));
            c = BASTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }

        if (BASTable.getSelectedRow() < 0) return;
        selectedBAS = (DummyBAS) BASTable.getValueAt(BASTable.getSelectedRow(), 0);
        BATTable.revalidate();
        BATTable.repaint();

        if (selectedBAS == null) {
            parent.mnuCmd.setVisible(false);
            return;
        }

        jMenuItem21.setEnabled(true);
        jMenuItem26.setEnabled(true);

        jMenuItem21_mnu.setEnabled(true);
        jMenuItem26_mnu.setEnabled(true);


        if(parent.getSets("supportBringOnline").equals("true") && 
                selectedBAS.realBAS.isOnline() == false) {
            jMenuItemBASBringOnline.setEnabled(true);
            jMenuItemBASBringOnline_mnu.setEnabled(true);
        } else {
            jMenuItemBASBringOnline.setEnabled(false);
            jMenuItemBASBringOnline_mnu.setEnabled(false);
        }
        
        if(selectedBAS.realBAS.isInconsistencies()) {
            jMenuItemRecoverBAS.setEnabled(true);
            jMenuItemRecoverBAS_mnu.setEnabled(true);
        } else {
            jMenuItemRecoverBAS.setEnabled(false);
            jMenuItemRecoverBAS_mnu.setEnabled(false);
        }
        if(selectedBAS.realBAS.isRecoveredButDataSuspected()) {
            jMenuItemClearSuspectDataBAS.setEnabled(true);
            jMenuItemClearSuspectDataBAS_mnu.setEnabled(true);
        } else {
            jMenuItemClearSuspectDataBAS.setEnabled(false);
            jMenuItemClearSuspectDataBAS_mnu.setEnabled(false);
        }

        if(selectedBAS.realBAS.isInconsistenciesOwnedSAS()) {
            jMenuItemRecoverBASOwnedSAS.setEnabled(true);
            jMenuItemRecoverBASOwnedSAS_mnu.setEnabled(true);
        } else {
            jMenuItemRecoverBASOwnedSAS.setEnabled(false);
            jMenuItemRecoverBASOwnedSAS_mnu.setEnabled(false);
        }
        if(selectedBAS.realBAS.isRecoveredButDataSuspectedOwnedSAS()) {
            jMenuItemClearSuspectDataBASOwnedSAS.setEnabled(true);
            jMenuItemClearSuspectDataBASOwnedSAS_mnu.setEnabled(true);
        } else {
            jMenuItemClearSuspectDataBASOwnedSAS.setEnabled(false);
            jMenuItemClearSuspectDataBASOwnedSAS_mnu.setEnabled(false);
        }


        jMenuItem27.setEnabled(true);
        jMenuItem27_mnu.setEnabled(true);


        // The BAT table is refilled only in type 0; in type 1 it keeps whatever it showed before.
        if (typeToUse == 0) {
            if (selectedBAS != null) {
                initBATTableModel(selectedBAS);
            }
        }

        BATTable.revalidate();
        BATTable.repaint();

        // The _mnu popup is rebuilt from empty each click, so its contents depend only on
        // typeToUse, user level and the device.
        jPopupMenu2_mnu.removeAll();

        if (typeToUse == 1)
        {
            jPopupMenu2_mnu.add(jMenuItem21_mnu);
            jPopupMenu2_mnu.add(jMenuItem22_mnu);
        }
        if (parent.UserLevel == 0 && typeToUse == 1)
        {
            jPopupMenu2_mnu.add(jMenuItem28_mnu);
            if (parent.getCurrentDevice().isRedundantEnabled())  {
                jPopupMenu2_mnu.add(jMenuItem29_mnu);
            }
        }


        // Each LUN map entry is an int array of channel, ID, LUN and filter; a filter of -1 is
        // left out of the label.
        Vector all = selectedBAS.getLunMap();

        // Both LUN map submenus are emptied and hidden, and shown again only when the BAS has at
        // least one mapping.
        jmenuLunMap_mnu.removeAll();
        jmenuLunMap_mnu.setVisible(false);
        jmenuLunMap.removeAll();
        jmenuLunMap.setVisible(false);

        if (all.size() > 0)
        {
            JMenuItem menu = null;
            JMenuItem menu_mnu = null;
            String command = "";
            for (int i = 0; i < all.size(); i++)
            {
                int[] iii = (int[]) (int[]) all.get(i);
                menu = new JMenuItem();
                menu_mnu = new JMenuItem();
                if(iii[3] == -1)
                {
                    menu.setText("CHL " + String.valueOf(iii[0]) + " / ID " + String.valueOf(iii[1]) + " / LUN " + String.valueOf(iii[2]));
                    menu_mnu.setText("CHL " + String.valueOf(iii[0]) + " / ID " + String.valueOf(iii[1]) + " / LUN " + String.valueOf(iii[2]));
                }
                else
                {
                    menu.setText("CHL " + String.valueOf(iii[0]) + " / ID " + String.valueOf(iii[1]) + " / LUN " + String.valueOf(iii[2]) + " / FILTER " + String.valueOf(iii[3]));
                    menu_mnu.setText("CHL " + String.valueOf(iii[0]) + " / ID " + String.valueOf(iii[1]) + " / LUN " + String.valueOf(iii[2]) + " / FILTER " + String.valueOf(iii[3]));
                }
                // The action command carries the entry's index in the LUN map vector, so the
                // handler must read the same vector order.
                command = "UNMAP_BAS " + i;
                menu.setActionCommand(command);
                menu_mnu.setActionCommand(command);
                menu.addActionListener(menu2Action);
                menu_mnu.addActionListener(menu2Action);
                // Each submenu gets its own item instance, since one Swing component cannot sit in
                // two menus at once.
                jmenuLunMap_mnu.add(menu);
                jmenuLunMap.add(menu_mnu);
            }
            jmenuLunMap_mnu.setVisible(true);
            jmenuLunMap.setVisible(true);
            if (typeToUse == 1){
                jPopupMenu2_mnu.add(jmenuLunMap_mnu);
            }
        }
        if (typeToUse == 0)
        {
            // In type 0 both popups are replaced: several selected rows offer only item 211, one
            // row only item 27.
            if (BASTable.getSelectedRowCount() > 1)
            {
                jPopupMenu2_mnu.removeAll();
                jPopupMenu2_mnu.add(jMenuItem211_mnu);
                jPopupMenu2.removeAll();
                jPopupMenu2.add(jMenuItem211);
            }
            else if(BASTable.getSelectedRowCount() == 1)
            {
                jPopupMenu2_mnu.removeAll();
                jPopupMenu2_mnu.add(jMenuItem27_mnu);
                jPopupMenu2.removeAll();
                jPopupMenu2.add(jMenuItem27);
            }
        }
        if(typeToUse == 1)
            jPopupMenu2_mnu.add(jMenuItem210_mnu);

        parent.mnuCmd.removeAll();

        // each add moves the first item out of the popup menu, until it is empty
        while(jPopupMenu2_mnu.getComponentCount() > 0)
        {
            parent.mnuCmd.add((JMenuItem)jPopupMenu2_mnu.getComponent(0));
        }
        parent.mnuCmd.setVisible(true);

        if (e != null) {
            if (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3) || ((c == 0) && (e.getButton() == MouseEvent.BUTTON1)))
                jPopupMenu2.show(BASTable, e.getX(), e.getY()); // show popup menu
        }

        // Like the SAS pass, this runs after the popup is shown; Swing reads enabled state at
        // paint and click time, so the change still takes effect.
        if ((parent.getCurrentDevice().getDataServiceExpiredDay() == 65535) || (parent.getCurrentDevice().getDataServiceExpiredDay() == 65534)) {
            jMenuItem26.setEnabled(false);
            jMenuItem27.setEnabled(false);
            jMenuItem26_mnu.setEnabled(false);
            jMenuItem27_mnu.setEnabled(false);
            jMenuItem211.setEnabled(false);
            jMenuItem211_mnu.setEnabled(false);
        }
        else
        {
            // Items that change a snapshot are enabled only while the selected BAS is not rolling
            // back.
            jMenuItem21.setEnabled(!selectedBAS.rollBack());
            jMenuItem21_mnu.setEnabled(!selectedBAS.rollBack());
            jMenuItem22.setEnabled(!selectedBAS.rollBack());
            jMenuItem22_mnu.setEnabled(!selectedBAS.rollBack());
            jMenuItem26.setEnabled(!selectedBAS.rollBack());
            jMenuItem27.setEnabled(!selectedBAS.rollBack());
            // Map items depend on the code for "map" being exactly 1; any other code disables
            // them.
            jMenuItem28.setEnabled((selectedBAS == null) ? false : (selectedBAS.getCodeOfCanDoOp("map") == 1));
            jMenuItem29.setEnabled((selectedBAS == null) ? false : (selectedBAS.getCodeOfCanDoOp("map") == 1));
            jMenuItem26_mnu.setEnabled(!selectedBAS.rollBack());
            jMenuItem27_mnu.setEnabled(!selectedBAS.rollBack());
            jMenuItem28_mnu.setEnabled((selectedBAS == null) ? false : (selectedBAS.getCodeOfCanDoOp("map") == 1));
            jMenuItem29_mnu.setEnabled((selectedBAS == null) ? false : (selectedBAS.getCodeOfCanDoOp("map") == 1));
            jMenuItem210.setEnabled(!selectedBAS.rollBack());
            jMenuItem210_mnu.setEnabled(!selectedBAS.rollBack());
            // Batch item 211 needs at least two distinct selected BAS entries as well as no
            // rollback.
            jMenuItem211.setEnabled((!selectedBAS.rollBack()) && (selectedBASs.size() > 1));
            jMenuItem211_mnu.setEnabled((!selectedBAS.rollBack()) && (selectedBASs.size() > 1));
        }
    }

}
