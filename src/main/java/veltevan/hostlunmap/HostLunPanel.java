/*
 * Shows the host LUN mappings of the current device in a read-only table, the filters of the
 * selected LUN in a second table, and WWN aliases or iSCSI IQNs in a third, above an LD/LV list
 * and a partition panel. The constructor runs jbInit, which picks one of eight layout variants
 * from the device's feature flags and fixes the filter column positions. It then calls refresh,
 * whose reinit fills all three table models by walking the device's host channels, their primary
 * and secondary SCSI ids and each LUN slot. Selection listeners and click handlers share
 * dummyhostchannelid, dummyscsiid and dummylun, the LUN last matched from a table row, which the
 * unmap code and the LD/LV list renderer read back. Clicks rebuild the frame's command menu and
 * relabel a shared five-item popup; the text of the chosen item decides which LunMapFrame mode
 * add_actionPerformed opens or which device call remove_actionPerformed makes.
 */
package veltevan.hostlunmap;

import jalterix.AgentException;
import jalterix.EIException;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyIscsiIQN;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.DummyWWName;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.LdListViewPane;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * The panel serves the device that parent reports when it is built: typeOfUse,
 * filterTableEntryHash, the table models and the choice of WWN model are all fixed in jbInit,
 * while setText, the SetTextCall method, only relabels titles and headers and reapplies renderers
 * and widths.
 */
public class HostLunPanel extends JPanel implements SetTextCall {
    BorderLayout       borderLayoutThis = new BorderLayout();
    /**
     * Tree node whose user object is the localized configHostLunMapString;
     * NaviTreeSelectionListener matches selected nodes by equals against that same string, so
     * setText resets the node from the same property.
     */
    DefaultMutableTreeNode rootNode;
    /**
     * Handed to the owner's navigation tree through getTreeSelectionListener; it refreshes this
     * panel and swaps it into the main view when the matching node is picked.
     */
    NaviTreeSelectionListener treeListener;
    DefaultTableModel  tableModel         = new DefaultTableModel();
    JSplitPane         jSplitPaneLun_FilterWWN       = new JSplitPane();
    /**
     * Source of the current device, localized strings, icons, colors, the loading dialog and the
     * shared command menu mnuCmd that the click handlers rebuild.
     */
    MainFrame          parent;

    /**
     * Built in jbInit with zero rows: nine LUN columns, nine or ten filter columns depending on
     * new-filter support, and three WWN columns. WWNTable shows wwnametableModels only without IQN
     * support; with it, the table shows the device's tabmodIscsiInit instead.
     */
    DefaultTableModel  LUNtableModels;
    DefaultTableModel  FiltertableModels;
    DefaultTableModel  wwnametableModels;

    JScrollPane        jScrollPaneLun        = new JScrollPane();
    JSplitPane         jSplitPaneFilter_WWN         = new JSplitPane();
    JScrollPane        jScrollPaneFilter         = new JScrollPane();
    /**
     * HostLunTable columns as filled by updateLunTable: 0 icon, 1 physical channel number, 2 SCSI
     * id, 3 LUN number, 4 LD or LV id string, 5 partition index, 6 partition size, 7 RAID level, 8
     * the Y, R or N flag. Later code parses columns 1 to 3 back to find the DummyLun of a row.
     */
    public JTable      HostLunTable;
    /**
     * Row r of the filter table is the r-th filter in lun.Filters whose host id is not the
     * all-zero string; filterIndexOfRow converts a row back to its index in Filters.
     */
    public JTable      HostLunFilterTable;
    /**
     * In the non-IQN case row k mirrors entry k of the device's WNs list, and
     * remove_actionPerformed passes the row index straight to deleteWwn, so that order must hold.
     */
    public JTable      WWNTable;
    JScrollPane        jScrollPaneWWN            = new JScrollPane();
    /**
     * One popup and five items are shared by all three tables; each click handler rewrites their
     * texts and visibility before calling show, so the same item carries a LUN, filter or WWN
     * command depending on the table clicked.
     */
    JPopupMenu         jPopupMenu1           = new JPopupMenu();
    JMenuItem          jMenuItem1            = new JMenuItem();
    JMenuItem          jMenuItem2            = new JMenuItem();
    JMenuItem          jMenuItem3            = new JMenuItem();
    JMenuItem          jMenuItem4            = new JMenuItem();
    JMenuItem          jMenuItem5            = new JMenuItem();
    JPanel             jPanelLun_FilterWWN      = new JPanel();
    /**
     * Created first in jbInit, before any table is filled, because updateWwnameTable calls
     * setHostIdList on it and the filter click handler fills its host id combo box.
     */
    public LunMapFrame lunframe;
    GroupBox           groupBoxHostLun       = new GroupBox();
    GroupBox           groupBoxLunFilter     = new GroupBox();
    GroupBox           groupBoxWWN               = new GroupBox();
    /**
     * Shared record of the host channel, SCSI id and LUN last matched from a row, set by reinit
     * and by both table selection listeners. remove_actionPerformed indexes dummyscsiid.dummylun
     * with the row's LUN number, and MyCellRenderer compares list entries against dummylun; when
     * no LUN is found the old values stay.
     */
    DummyChannel       dummyhostchannelid = null;
            
    public DummySCSIID dummyscsiid = null;
    DummyLun           dummylun   = null;

    /**
     * Shown only when a LUN or filter points to an LD or LV; updateLdLabelPanel selects the
     * matching entry in ldView and loads it here with the partition index preselected.
     */
    public PartitionPanel partitionpanel;
    public LdListViewPane ldView;

    BorderLayout       borderLayoutLun_FilterWWN     = new BorderLayout();
    /**
     * Installed on ldView's list in jbInit; it highlights the list entry that belongs to the
     * current LUN or to the selected filter.
     */
    MyCellRenderer     cellRenderer          = new MyCellRenderer();

    JPanel             jPanelFilter_WWN      = new JPanel();
    BorderLayout       borderLayoutFilter_WWN       = new BorderLayout();

    PanelTitle         panTitle;
    PanelTitle         panTitle2;
    JPanel             jPanelTitle_LDPartition  = new JPanel();
    BorderLayout       borderLayoutLDPartition  = new BorderLayout();
    JPanel             jPanelLD_Partition    = new JPanel();
    BorderLayout       borderLayoutGroupBoxHostLun  = new BorderLayout();
    BorderLayout       borderLayoutFilter    = new BorderLayout();
    BorderLayout       borderLayoutWWN           = new BorderLayout();
    
    FlowLayout         flowLayoutLD_Partition = new FlowLayout();
    /**
     * One MyRenderer instance paints column 0 of all three tables and the snapshot, filter type
     * and access mode columns of the filter table; it decides what to draw from the column index
     * alone.
     */
    MyRenderer         toolIconRender        = new MyRenderer();
    /**
     * Dialog helper taken from parent in the constructor; the remove paths use it for every
     * confirmation and message.
     */
    JOptionPanel	   msg;
    
    /**
     * Each table gets a SelectionListener in jbInit, after the anonymous listeners on the LUN and
     * filter tables, so a row change also runs the matching click handlers with a null event.
     */
    SelectionListener listenerLun;
    SelectionListener listenerLunFilter;
    SelectionListener listenerWwn;

    // Layout variants of the view, named by feature support:
    // I = iSCSI IQN, S = snapshot, F = filter panel, n = not supported
    static final int TYPE_nnn = 0;
    /**
     * Each constant equals 4 when IQN is supported, plus 2 for snapshot, plus 1 when the filter
     * panel is shown; for example nSF is 0 + 2 + 1 = 3, so the test typeOfUse < TYPE_Inn in jbInit
     * means IQN is not supported.
     */
    static final int TYPE_nnF = 1;
    static final int TYPE_nSn = 2;
    static final int TYPE_nSF = 3;
    static final int TYPE_Inn = 4;
    static final int TYPE_InF = 5;
    static final int TYPE_ISn = 6;
    static final int TYPE_ISF = 7;

    /**
     * Stays -1 until initTypeOfUse runs at the start of jbInit; the layout code compares it with
     * 0, 2 and 4 and with TYPE_Inn.
     */
    public int typeOfUse = -1;

    /**
     * Maps each logical filter column to its model column index, filled once in jbInit; every
     * filter column access, including the renderers' column tests, goes through it. With
     * new-filter support ACTUAL_LUN takes index 1 and the rest shift by one, so VOLUME_ID is 2
     * there and 1 otherwise.
     */
    HashMap<FilterTableEntry, Integer> filterTableEntryHash = new HashMap<FilterTableEntry, Integer>();
    
    /**
     * ACTUAL_LUN gets a position only with new-filter support, and the code looks it up only under
     * that same condition, so its missing key is never unboxed.
     */
    public enum FilterTableEntry {
    	TOOLICON, VOLUME_ID, PARTITION_INDEX, SNAPSHOT_ID, GROUP_NAME, HOST_ID,
    	HOST_MASK, FILTER_TYPE, ACCESS_MODE, ACTUAL_LUN
    }

    /**
     * Order matters: jbInit builds the components, models and listeners, refresh refills the
     * tables and sets the partition panel's visibility, and setText rebuilds the headers, which
     * also resets column renderers and widths. Any exception is printed and not rethrown, so the
     * constructor always returns.
     */
    public HostLunPanel(MainFrame parent) {
        this.parent = parent;
        msg = this.parent.msg;

        try {
            jbInit();
            refresh();
            setText();
        } catch(Exception ex) { Tool.printDebugMsg(ex);ex.printStackTrace(); }
    }

    /**
     * Fills the LUN table with one row per mapped LUN. Rows are written at rowNum from 0 while the
     * row count grows by one per row, and the last call trims the count to rowNum; for example a
     * model holding 3 rows with 2 mapped LUNs grows to 5, has rows 0 and 1 rewritten, and is cut
     * back to 2.
     */
    public void updateLunTable() {
        DefaultTableModel model = (DefaultTableModel)HostLunTable.getModel();
        int rowNum = 0;
        // HCs is iterated as a raw map; its iteration order, then primary before secondary SCSI
        // ids, then ascending LUN slot, gives the row order that reinit relies on to match row 0.
        for(Map.Entry hc: (Set<Map.Entry>) parent.getCurrentDevice().HCs.entrySet()) {
            DummyChannel hostChannel = (DummyChannel) hc.getValue();
            // Channels with no SCSI ids in either map add no rows.
            if(hostChannel.pscsiid.isEmpty() && hostChannel.sscsiid.isEmpty()) continue;

            // The values are copied to arrays so one index x can span both maps: x below the
            // primary count reads primaryScsiId[x], the rest read secondaryScsiId[x - primary
            // count]; with 2 primary and 1 secondary id, x = 0 and 1 are primary and x = 2 is
            // secondary index 0.
            DummySCSIID[] primaryScsiId = new DummySCSIID[hostChannel.pscsiid.size()];
            DummySCSIID[] secondaryScsiId = new DummySCSIID[hostChannel.sscsiid.size()];
            hostChannel.pscsiid.values().toArray(primaryScsiId);
            hostChannel.sscsiid.values().toArray(secondaryScsiId);
            for(int x=0; x<hostChannel.pscsiid.size() + hostChannel.sscsiid.size(); x++) {
                DummySCSIID scsiid;
                if(x < hostChannel.pscsiid.size())
                    scsiid = primaryScsiId[x];
                else
                    scsiid = secondaryScsiId[x-hostChannel.pscsiid.size()];

                DummySCSIID ss = scsiid;
                // Both bounds are inclusive, so each SCSI id's dummylun array must hold at least
                // maxlun + 1 entries.
                for(int l=DummySCSIID.lowlun; l<=DummySCSIID.maxlun; l++) {
                    DummyLun lu = scsiid.dummylun[l];
                    // Unmapped slots add no row.
                    if(lu.mapped) { // mapped lun
                        model.setRowCount(model.getRowCount()+1);
                        model.setValueAt("", rowNum, 0);

                        // The physical channel number is stored, not the logical one; the
                        // listeners match it with getChannelPhysicalNum, and the unmap paths
                        // convert it with getChannelLogicalFromPhysicalNumber before calling the
                        // device.
                        model.setValueAt(Integer.toString(hostChannel.getChannelPhysicalNum()), rowNum, 1);


                        model.setValueAt(Integer.toString(scsiid.scsiid), rowNum, 2);
                        model.setValueAt(Integer.toString(lu.lunno), rowNum, 3);

                        // A nonzero logicalDriveID wins over the volume id and shows the LD id and
                        // RAID level; otherwise a positive logicalVolumeID shows the LV id with a
                        // blank RAID level.
                        if(lu.logicalDriveID != (short)0) {
                            DummyLD ld = parent.getCurrentDevice().getLd(lu.logicalDriveID);
                            if (lu.extended==false ) {
                                model.setValueAt(ld.getIdString(), rowNum, 4);
                            } else
                                model.setValueAt(" ", rowNum, 4);
                    
                            model.setValueAt(DummyLD.getRaidLvString(lu.raidlvl), rowNum, 7);
                        } else if(lu.logicalVolumeID > (short)0) {
                            DummyLV lv = parent.getCurrentDevice().getLv(lu.logicalVolumeID);
                            if (lu.extended==false ) 
                                model.setValueAt(lv.getIdString(), rowNum, 4);
                            else
                                model.setValueAt(" ", rowNum, 4);
                                
                            model.setValueAt(" ", rowNum, 7);
                        }


                        // A negative partitionno shows blanks in columns 5 and 6; the LUN unmap
                        // path then keeps its partition index at -1 because it skips a blank cell.
                        if(lu.partitionno >= 0) {
                            model.setValueAt(Integer.toString(lu.partitionno), rowNum, 5);
                            model.setValueAt(Long.toString(lu.size), rowNum, 6);
                        } else {
                            model.setValueAt(" ", rowNum, 5);
                            model.setValueAt(" ", rowNum, 6);
                        }

                        // Column 8 is "R" for an extended read-only LUN, "Y" for other extended
                        // LUNs and "N" otherwise; the menus read it back, offering filter mapping
                        // only for "Y", hiding mapping items for "R", and the filter handler
                        // leaves early on "N". Extended rows also get blank id and RAID level
                        // cells, whatever the LD or LV branch wrote.
                        if(lu.extended ==true) {
                            if (lu.isReadOnlyMode())
                                model.setValueAt("R", rowNum, 8);
                            else
                                model.setValueAt("Y", rowNum, 8);
                                
                            model.setValueAt(" ", rowNum, 4);
                            model.setValueAt(" ", rowNum, 7);
                        }
                        else
                            model.setValueAt("N", rowNum, 8);
                            
                        model.fireTableRowsUpdated(rowNum, rowNum);

                        rowNum++;
                    }
                }
            }
        }
        // Drops rows left over from a longer previous fill.
        model.setRowCount(rowNum);
    }
    /**
     * Rebuilds the filter table from lun.Filters: fi walks every filter while fr counts written
     * rows, so filters with the all-zero host id take no row and later filters move up; a null lun
     * leaves the table empty. Cells are placed through filterTableEntryHash, so both column
     * layouts share this code.
     */
    public void updateFilterTable(DummyLun lun) {
        DefaultTableModel model = (DefaultTableModel)HostLunFilterTable.getModel();

         for(int i=0; i<model.getRowCount(); i++) {            
            model.removeRow(i);
        }
        // Leaves the model empty before rows are appended at index fr starting from 0.
        model.setRowCount(0);

        if(lun == null) {
            return;
        }
        for(int fi=0, fr=0; fi<lun.Filters.size(); fi++) {
            DummyFilter filter = (DummyFilter)lun.Filters.get(fi);
            if(filter.hostid.equals("0000000000000000")) // not in used
                continue;
            model.setRowCount(model.getRowCount()+1);
            model.setValueAt("", fr, filterTableEntryHash.get(FilterTableEntry.TOOLICON));
            // The volume id is shown as uppercase hex, for example logicalDriveId 26 gives "1A",
            // the same key format updateLdLabelPanel(DummyFilter) uses to look the LD or LV up;
            // the partition index is written only for an LD.
            if(filter.logicalDriveId > 0) {
                model.setValueAt(Integer.toHexString(filter.logicalDriveId).toUpperCase(), fr, filterTableEntryHash.get(FilterTableEntry.VOLUME_ID));
                model.setValueAt(Integer.toString(filter.partitionNo), fr, filterTableEntryHash.get(FilterTableEntry.PARTITION_INDEX));
            } else {
                model.setValueAt(Integer.toHexString(filter.logicalVolumeId).toUpperCase(), fr, filterTableEntryHash.get(FilterTableEntry.VOLUME_ID));
            }
            
            // The snapshot cell holds the uppercase hex id only when isBATMapped is true for it;
            // otherwise the empty string makes MyRenderer draw no snapshot icon.
            if(parent.getCurrentDevice().isBATMapped(filter.snapshotLVolId) == true)
                model.setValueAt(Long.toHexString(filter.snapshotLVolId).toUpperCase(), fr, filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID));
            else 
                model.setValueAt("", fr, filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID));

            model.setValueAt(filter.groupname, fr, filterTableEntryHash.get(FilterTableEntry.GROUP_NAME));
            
            // The host id cell becomes "hostid (wwname)" when an entry of WNs has the same host
            // id, else the bare host id; the loop index reaching the list size marks no match. The
            // parenthesis is later tested to decide whether map-WWN commands are offered for the
            // row.
            int k;
            for(k=0; k<parent.getCurrentDevice().WNs.size(); k++) {
                DummyWWName wwname = (DummyWWName)parent.getCurrentDevice().WNs.get(k);
                if(wwname.hostid.equals(filter.hostid) ) {
                    model.setValueAt(filter.hostid +" (" + wwname.wwname + ")", fr, filterTableEntryHash.get(FilterTableEntry.HOST_ID));
                    break;
                }
            }
            if(k==parent.getCurrentDevice().WNs.size())
            	model.setValueAt(filter.hostid, fr, filterTableEntryHash.get(FilterTableEntry.HOST_ID));
            
            // For a mapped snapshot with an all-zero host mask the cells get the raw fields,
            // filter type and access mode as numbers and the host id without its alias; otherwise
            // type and mode are stored as decimal strings. MyRenderer parses value.toString() in
            // both cases, so either form displays the same text.
            if(parent.getCurrentDevice().isBATMapped(filter.snapshotLVolId) == true 	&& filter.hostidmask.equals("0000000000000000"))
            {	
            	model.setValueAt(filter.groupname, fr, filterTableEntryHash.get(FilterTableEntry.GROUP_NAME));            	
            	model.setValueAt(filter.hostid, fr, filterTableEntryHash.get(FilterTableEntry.HOST_ID));
            	model.setValueAt("0000000000000000", fr, filterTableEntryHash.get(FilterTableEntry.HOST_MASK));
            	model.setValueAt(filter.filtertype, fr, filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE));
            	model.setValueAt(filter.accessmode, fr, filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE));
            }
            else            
            {           	
            	model.setValueAt(filter.hostidmask, fr, filterTableEntryHash.get(FilterTableEntry.HOST_MASK));
            	model.setValueAt(Integer.toString(filter.filtertype), fr, filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE));
            	model.setValueAt(Integer.toString(filter.accessmode), fr, filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE));
            }           	             
            // The actual-LUN cell exists only in the ten-column layout chosen under this same
            // condition.
            if( !parent.dummyMode && parent.getCurrentDevice().realDevice.isSupportNewFilter )
                model.setValueAt(filter.actualLun, fr, filterTableEntryHash.get(FilterTableEntry.ACTUAL_LUN));

            model.fireTableRowsUpdated(fr, fr);
            fr++;
        }
        model.fireTableDataChanged();
    }

    /**
     * Fills the third table from either the WWN list or the IQN list, chosen by hasIscsiChl. The
     * WWN branch writes three columns and then hands WNs to lunframe.setHostIdList with zero
     * channel, SCSI id and LUN; the IQN branch writes nine columns and puts the DummyIscsiIQN
     * itself in column 0, where remove_actionPerformed reads it back for delMe. Both branches cast
     * whatever model WWNTable was built with, so that model must have as many columns as the
     * branch writes.
     */
    public void updateWwnameTable() {
        if(!parent.getCurrentDevice().hasIscsiChl()){
            DefaultTableModel model = (DefaultTableModel)WWNTable.getModel();
            // Rows are removed from the end so the remaining indices stay valid.
            for(int k=model.getRowCount()-1; k>=0; k--)
                model.removeRow(k);
            model.setRowCount(0);
            for(int k=0; k<parent.getCurrentDevice().WNs.size(); k++) {
                DummyWWName wwname = (DummyWWName)parent.getCurrentDevice().WNs.get(k);
                model.setRowCount(model.getRowCount()+1);
                model.setValueAt("", k, 0);
                model.setValueAt(wwname.wwname, k, 1);
                model.setValueAt(wwname.hostid, k, 2);
            }

            model.fireTableDataChanged();
            // lunframe must already exist, which jbInit ensures by creating it before its first
            // reinit.
            lunframe.setHostIdList(parent.getCurrentDevice().WNs, 0, 0, 0);
        } else {
            DefaultTableModel model = (DefaultTableModel)WWNTable.getModel();
            for(int k=model.getRowCount()-1; k>=0; k--)
                model.removeRow(k);
            model.setRowCount(0);
            for(int k=0; k<parent.getCurrentDevice().IQNs.size(); k++) {
                DummyIscsiIQN iqn = (DummyIscsiIQN)parent.getCurrentDevice().IQNs.get(k);
                model.setRowCount(model.getRowCount()+1);
                model.setValueAt(iqn, k, 0);
                model.setValueAt(iqn.getAliasName(), k, 1);
                model.setValueAt(iqn.getHostIQN(), k, 2);
                model.setValueAt(iqn.getUserName(), k, 3);
                model.setValueAt(iqn.getUserPassword(), k, 4);
                model.setValueAt(iqn.getTargetName(), k, 5);
                model.setValueAt(iqn.getTargetPassword(), k, 6);
                model.setValueAt(iqn.getIp(), k, 7);
                model.setValueAt(iqn.getNetMask(), k, 8);
            }
            model.fireTableDataChanged();
        }
    }
    /**
     * Finds the first mapped LUN in the same walk order as updateLunTable, so it is the LUN of row
     * 0, records it in the shared fields, and then refreshes the filter table, the LD/LV panel,
     * the LUN table and the WWN table in that order. With no mapped LUN the filter table is
     * emptied and the shared fields keep their earlier values.
     */
    public void reinit() {
        // find the first mapped LUN
        DummyLun rightLun = null;
        for(Map.Entry hc: (Set<Map.Entry>) parent.getCurrentDevice().HCs.entrySet()) {
            DummyChannel hostchl = (DummyChannel) hc.getValue();
                if(hostchl.pscsiid.isEmpty() && hostchl.sscsiid.isEmpty()) continue;
                DummySCSIID[] primaryScsiId = new DummySCSIID[hostchl.pscsiid.size()];
                DummySCSIID[] secondaryScsiId = new DummySCSIID[hostchl.sscsiid.size()];
                hostchl.pscsiid.values().toArray(primaryScsiId);
                hostchl.sscsiid.values().toArray(secondaryScsiId);
                for(int x=0; x<hostchl.pscsiid.size() + hostchl.sscsiid.size(); x++) {
                    DummySCSIID scsiid;
                    if(x < hostchl.pscsiid.size())
                        scsiid = primaryScsiId[x];
                    else
                        scsiid = secondaryScsiId[x-hostchl.pscsiid.size()];

                    DummySCSIID ss = scsiid;
                    for(int l=DummySCSIID.lowlun; l<=DummySCSIID.maxlun; l++) {
                        DummyLun lun = scsiid.dummylun[l];
                        if(lun.mapped) {
                            rightLun = lun;
                            dummyhostchannelid = hostchl;
                            dummyscsiid = scsiid;
                            dummylun = lun;
                            // Only enables; the LUN table's selection listener is what disables
                            // the filter table for a non-extended LUN.
                            if( lun.extended)
                                HostLunFilterTable.setEnabled(true);
                            // Three breaks are needed to leave the LUN, SCSI id and channel loops
                            // once a LUN is found.
                            break;
                        }
                    }
                    if(rightLun != null) break;
                }
            if(rightLun != null) break;
        }

        updateFilterTable(rightLun);
        // The LD/LV panel is updated only when the LUN points at an LD or an LV.
        if(rightLun != null && (rightLun.logicalDriveID != (short)0 ||
                                rightLun.logicalVolumeID != (short)0)) {
            updateLdLabelPanel(rightLun);
        }
        updateLunTable();

        updateWwnameTable();


        // changeSelection fires the LUN table's selection listeners, which redo the filter table
        // for row 0; it is skipped while the panel has no native peer, as before it is added to a
        // shown window.
        if(this.isDisplayable()) {
            if(HostLunTable.getRowCount() > 0) {
                HostLunTable.changeSelection(0, 0, false, false);
                parent.mnuCmd.setVisible(true);
            }
        }
    }
    /**
     * Reloads all tables through reinit, then shows the partition panel only if ldView has a
     * selection, which updateLdLabelPanel sets when the first LUN points to a known LD or LV.
     */
    public void refresh() {
        reinit();

        if(this.ldView.getSelectedObj()!=null) {
            partitionpanel.setVisible(true);
        }
        else {
            partitionpanel.setVisible(false);
        }
        
        partitionpanel.setModifiable(0);

    }

    // from LunTable view the selected LUN to update the lower partitionpanel
    void updateLdLabelPanel(DummyLun lun) {
        ldView.unSelectLdLv();
        repaint();

        partitionpanel.setModifiable(0);

        // The ids are summed, so for example 0 and 0 give 0 and hide the panel.
        if(lun.logicalDriveID+lun.logicalVolumeID == 0) {
            partitionpanel.setVisible(false);
            return;
        }

        for(int i=0; i<parent.getCurrentDevice().lstmodLdLvAll.size(); i++) {
            Object obj = (Object)parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
            if(obj instanceof DummyLD) {
                DummyLD ld = (DummyLD)obj;
                if(ld.getId() == lun.logicalDriveID) {
                    ldView.setSelectedLdLv(ld);
                    partitionpanel.setVisible(true);
                    partitionpanel.setPartition(ld);
                    partitionpanel.setSelectedIndex(lun.partitionno);
                    return;
                }
            } else if(obj instanceof DummyLV) {
                DummyLV lv = (DummyLV)obj;
                if(lv.getId() == lun.logicalVolumeID) {
                    ldView.setSelectedLdLv(lv);
                    partitionpanel.setVisible(true);
                    partitionpanel.setPartition(lv);
                    partitionpanel.setSelectedIndex(lun.partitionno);
                    return;
                }
            }
        }
    }
    // from FilterView the selected Filter to update the lower partitionpanel
    void updateLdLabelPanel(DummyFilter filter) {
        ldView.unSelectLdLv();
        partitionpanel.setSelectedIndex(0);
        partitionpanel.setModifiable(0);
        repaint();

        if(filter.logicalDriveId+filter.logicalVolumeId == 0) {
            partitionpanel.setVisible(false);
            return;
        }

        if(filter.logicalDriveId > 0) {
            DummyLD ld = (DummyLD)parent.getCurrentDevice().LDs.get(Integer.toHexString(filter.logicalDriveId).toUpperCase());
            ldView.setSelectedLdLv(ld);
            partitionpanel.setVisible(true);
            partitionpanel.setPartition(ld);
            partitionpanel.setSelectedIndex(filter.partitionNo);
        } else if(filter.logicalVolumeId > 0) {
            DummyLV lv = (DummyLV)parent.getCurrentDevice().LVs.get(Integer.toHexString(filter.logicalVolumeId).toUpperCase());
            ldView.setSelectedLdLv(lv);
            partitionpanel.setVisible(true);
            partitionpanel.setPartition(lv);
            partitionpanel.setSelectedIndex(filter.partitionNo);
        }
        repaint();
    }

    /**
     * Chooses one of the eight TYPE constants from supportIscsiIQN, supportSnapshot and
     * showFilterPanel; for example IQN support without snapshot and with the filter panel gives
     * TYPE_InF, 5.
     */
    private void initTypeOfUse(){

        if(parent.getCurrentDevice().supportIscsiIQN() == false) {
            if(parent.getCurrentDevice().supportSnapshot == false) {
                if(parent.getCurrentDevice().showFilterPanel() == false) {
                    typeOfUse = TYPE_nnn;
                } else {
                    typeOfUse = TYPE_nnF;
                }
            } else {
               if(parent.getCurrentDevice().showFilterPanel() == false) {
                   typeOfUse = TYPE_nSn;
               } else {
                    typeOfUse = TYPE_nSF;
                }
            }
        } else {
            if(parent.getCurrentDevice().supportSnapshot == false) {
                if(parent.getCurrentDevice().showFilterPanel() == false) {
                    typeOfUse = TYPE_Inn;
                } else {
                    typeOfUse = TYPE_InF;
                }
            } else {
                if(parent.getCurrentDevice().showFilterPanel() == false) {
                    typeOfUse = TYPE_ISn;
                } else {
                    typeOfUse = TYPE_ISF;
                }
            }
        }
    }
    /**
     * Builds everything in an order the later steps need: typeOfUse first, since labels and layout
     * depend on it; lunframe, partitionpanel, the column map, the models, the tables and ldView
     * before reinit fills them; the layout after the data; and the selection listeners last. The
     * split panes and group boxes are assembled in a default arrangement and then rearranged for
     * TYPE_nnn, TYPE_nSn and TYPE_Inn.
     */
    void jbInit() throws Exception {

        initTypeOfUse();
  
        lunframe = new LunMapFrame(this, parent);
        partitionpanel = new PartitionPanel(parent);
        partitionpanel.setSelectedIndex(0);
        partitionpanel.setModifiable(0);

        // Nine LUN headers in the order updateLunTable writes its columns.
        String[] columnNames = { " ",
                                 parent.getProperty("hostLunMapTableHeader_ChannelID"),
                                 parent.getProperty("hostLunMapTableHeader_ScsiID"),
                                 parent.getProperty("hostLunMapTableHeader_Lun"),
                                 parent.getProperty("hostLunMapTableHeader_LdLvID"),
                                 parent.getProperty("hostLunMapTableHeader_PartitionIndex"),
                                 parent.getProperty("hostLunMapTableHeader_PartitionSize"),
                                 parent.getProperty("hostLunMapTableHeader_RaidLevel"),
                                 parent.getProperty("hostLunMapTableHeader_ExtendedFilter")};

        // Nine filter headers for the layout filled in the else branch below; temp2ColumnNames
        // replaces them when new-filter support adds a column, and setText later rebuilds the
        // filter headers in the order of filterTableEntryHash.
        String[] tempColumnNames = { " ",
                                     parent.getProperty("hostLunMapTableHeader_LdLvID"),
                                     parent.getProperty("hostLunMapTableHeader_PartitionIndex"),
                                     parent.getProperty("configSnapshot_LunFilterLogicalVolId"),
                                     parent.getProperty("hostLunMapTableHeader_GroupName"),
                                     parent.getProperty("hostLunMapTableHeader_HostID"),
                                     parent.getProperty("hostLunMapTableHeader_IdMask"),
                                     parent.getProperty("hostLunMapTableHeader_FilterType"),
                                     parent.getProperty("hostLunMapTableHeader_AccessMode")};

        String[] temp2ColumnNames = { " ",
                                     parent.getProperty("hostLunMapTableHeader_LdLvID"),
                                     parent.getProperty("hostLunMapTableHeader_ActualLun"),
                                     parent.getProperty("hostLunMapTableHeader_PartitionIndex"),
                                     parent.getProperty("configSnapshot_LunFilterLogicalVolId"),
                                     parent.getProperty("hostLunMapTableHeader_GroupName"),
                                     parent.getProperty("hostLunMapTableHeader_HostID"),
                                     parent.getProperty("hostLunMapTableHeader_IdMask"),
                                     parent.getProperty("hostLunMapTableHeader_FilterType"),
                                     parent.getProperty("hostLunMapTableHeader_AccessMode")};
        
        String[] wwnameColumnNames = { " ",
                                       parent.getProperty("hostLunMapTableHeader_WWNaliasName"),
                                       parent.getProperty("hostLunMapTableHeader_HostID")};

        // The same test, dummyMode off and isSupportNewFilter on, recurs in updateFilterTable,
        // setText and the width code, and picks the ten-column layout with ACTUAL_LUN at index 1.
        if( !parent.dummyMode && parent.getCurrentDevice().realDevice.isSupportNewFilter ) {

            filterTableEntryHash.put(FilterTableEntry.TOOLICON, Integer.valueOf(0));
            filterTableEntryHash.put(FilterTableEntry.ACTUAL_LUN, Integer.valueOf(1));
            filterTableEntryHash.put(FilterTableEntry.VOLUME_ID, Integer.valueOf(2));
            filterTableEntryHash.put(FilterTableEntry.PARTITION_INDEX, Integer.valueOf(3));
            filterTableEntryHash.put(FilterTableEntry.SNAPSHOT_ID, Integer.valueOf(4));
            filterTableEntryHash.put(FilterTableEntry.GROUP_NAME, Integer.valueOf(5));
            filterTableEntryHash.put(FilterTableEntry.HOST_ID, Integer.valueOf(6));
            filterTableEntryHash.put(FilterTableEntry.HOST_MASK, Integer.valueOf(7));
            filterTableEntryHash.put(FilterTableEntry.FILTER_TYPE, Integer.valueOf(8));
            filterTableEntryHash.put(FilterTableEntry.ACCESS_MODE, Integer.valueOf(9));

            // From here on the filter model gets ten columns.
            tempColumnNames = temp2ColumnNames;

        } else {
            filterTableEntryHash.put(FilterTableEntry.TOOLICON, Integer.valueOf(0));
            filterTableEntryHash.put(FilterTableEntry.VOLUME_ID, Integer.valueOf(1));
            filterTableEntryHash.put(FilterTableEntry.PARTITION_INDEX, Integer.valueOf(2));
            filterTableEntryHash.put(FilterTableEntry.SNAPSHOT_ID, Integer.valueOf(3));
            filterTableEntryHash.put(FilterTableEntry.GROUP_NAME, Integer.valueOf(4));
            filterTableEntryHash.put(FilterTableEntry.HOST_ID, Integer.valueOf(5));
            filterTableEntryHash.put(FilterTableEntry.HOST_MASK, Integer.valueOf(6));
            filterTableEntryHash.put(FilterTableEntry.FILTER_TYPE, Integer.valueOf(7));
            filterTableEntryHash.put(FilterTableEntry.ACCESS_MODE, Integer.valueOf(8));
        }

        LUNtableModels     = new DefaultTableModel(columnNames, 0);
        FiltertableModels  = new DefaultTableModel(tempColumnNames, 0);
        wwnametableModels  = new DefaultTableModel(wwnameColumnNames, 0);

        // The tables override isCellEditable to return false, so no cell can be edited in place;
        // changes go through lunframe and the device calls.
        HostLunTable       = new JTable(LUNtableModels) {
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        HostLunFilterTable     = new JTable(FiltertableModels) {
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };

        // Without IQN support WWNTable shows the panel's three-column model; with it, the device's
        // own tabmodIscsiInit, whose columns the IQN renderers below address by index.
        if(!parent.getCurrentDevice().supportIscsiIQN()) {
            WWNTable           = new JTable(wwnametableModels) {
                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            };
        } else {
            WWNTable           = new JTable(parent.getCurrentDevice().tabmodIscsiInit) {
                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            };
        }

        // ldView lists the device's lstmodLdLvAll, the same list updateLdLabelPanel scans.
        ldView             = new LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);
        HostLunFilterTable.setBackground(MainFrame.tableRowBackground);
        HostLunFilterTable.setForeground(MainFrame.tableRowForeground);
        // Starts disabled; reinit or a LUN-row selection enables it for an extended LUN, and the
        // filter click handler returns at once while it is disabled.
        HostLunFilterTable.setEnabled(false);

        HostLunFilterTable.setMaximumSize(new Dimension(Integer.MAX_VALUE, 0));
        HostLunFilterTable.setMinimumSize(new Dimension(75, 90));

        // reinit needs lunframe, partitionpanel, ldView and the models created above; none of this
        // panel's selection listeners is attached yet while it fills them.
        reinit();
        updateWwnameTable();
        
        // The user object must equal the string NaviTreeSelectionListener compares with.
        rootNode = new DefaultMutableTreeNode(parent.getProperty("configHostLunMapString"));
        this.panTitle = new PanelTitle(parent, parent.getProperty("hostLunMapPanelTitle"));
        this.panTitle2 = new PanelTitle(parent, parent.getProperty("hostLunMapPanelLdLvListTitle"));

        treeListener = new NaviTreeSelectionListener();
        
        
        this.setLayout(borderLayoutThis);
        this.setBackground(MainFrame.mainBackground);
        this.addAncestorListener(new HostLunPanel_this_ancestorAdapter(this));

        jPanelLun_FilterWWN.setBackground(MainFrame.mainBackground);

        jPanelFilter_WWN.setBackground(MainFrame.mainBackground);

        jSplitPaneLun_FilterWWN.setBackground(MainFrame.mainBackground);
        jScrollPaneLun.getViewport().setBackground(MainFrame.mainBackground);
        jScrollPaneLun.addMouseListener(new HostLunPanel_jScrollPaneLun_mouseAdapter(this));

        jSplitPaneFilter_WWN.setBackground(MainFrame.mainBackground);
        jSplitPaneFilter_WWN.setDebugGraphicsOptions(0);
        
        jScrollPaneWWN.getViewport().setBackground(MainFrame.mainBackground);
        jScrollPaneWWN.setAlignmentY((float) 0.5);
        jScrollPaneWWN.addMouseListener(new HostLunPanel_jScrollPaneWWN_mouseAdapter(this));

        WWNTable.setBackground(MainFrame.tableRowBackground);
        WWNTable.setForeground(MainFrame.tableRowForeground);

        jScrollPaneFilter.getViewport().setBackground(MainFrame.mainBackground);

        HostLunTable.setBackground(MainFrame.tableRowBackground);
        HostLunTable.setForeground(MainFrame.tableRowForeground);


        ldView.setBackground(MainFrame.mainBackground);
        ldView.setMaximumSize(new Dimension(250, 150));
        ldView.setMinimumSize(new Dimension(250, 150));
        ldView.setPreferredSize(new Dimension(250, 150));

        partitionpanel.setBackground(MainFrame.mainBackground);
        partitionpanel.setMaximumSize(new Dimension(250, 150));
        partitionpanel.setMinimumSize(new Dimension(250, 150));
        partitionpanel.setPreferredSize(new Dimension(250, 150));

        groupBoxHostLun.setLayout(borderLayoutGroupBoxHostLun);
        jPanelTitle_LDPartition.setLayout(borderLayoutLDPartition);
        flowLayoutLD_Partition.setAlignment(FlowLayout.LEFT);
        jPanelLD_Partition.setLayout(flowLayoutLD_Partition);
        jPanelLD_Partition.setBackground(MainFrame.mainBackground);

        this.add(panTitle, BorderLayout.NORTH);

        HostLunTable.setMinimumSize(new Dimension(120, 100));
        HostLunTable.setRequestFocusEnabled(true);
        HostLunTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        HostLunTable.setCellSelectionEnabled(false);
        HostLunTable.setRowSelectionAllowed(true);
        HostLunTable.setShowHorizontalLines(false);
        HostLunTable.setShowVerticalLines(false);
        HostLunTable.addMouseListener(new HostLunPanel_HostLunTable_mouseAdapter(this));

        jScrollPaneLun.setAutoscrolls(true);
        jScrollPaneLun.setMinimumSize(new Dimension(715, 90));
        jScrollPaneLun.setRequestFocusEnabled(true);

        // The vertical split puts the LUN group on top and the filter/WWN panel below; the resize
        // weight of 0.5 shares extra height equally.
        jSplitPaneLun_FilterWWN.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPaneLun_FilterWWN.setMinimumSize(new Dimension(26, 63));
        jSplitPaneLun_FilterWWN.setPreferredSize(new Dimension(400, 270));
        jSplitPaneLun_FilterWWN.setRequestFocusEnabled(true);
        jSplitPaneLun_FilterWWN.setContinuousLayout(true);
        jSplitPaneLun_FilterWWN.setDividerSize(5);
        jSplitPaneLun_FilterWWN.setLastDividerLocation(0);
        jSplitPaneLun_FilterWWN.setOneTouchExpandable(true);

        jSplitPaneLun_FilterWWN.setResizeWeight(0.5);

        this.setBorder(BorderFactory.createLineBorder(Color.black));
        this.setOpaque(true);

        HostLunFilterTable.setRequestFocusEnabled(true);
        HostLunFilterTable.setVerifyInputWhenFocusTarget(true);
        HostLunFilterTable.setShowHorizontalLines(false);
        HostLunFilterTable.setShowVerticalLines(false);
        HostLunFilterTable.addMouseListener(new HostLunPanel_HostLunFilterTable_mouseAdapter(this));

        // The horizontal split holds the filter group on the left and the WWN group on the right;
        // of the two resize weights set, the later 0.5 is the one in effect.
        jSplitPaneFilter_WWN.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        jSplitPaneFilter_WWN.setMinimumSize(new Dimension(400, 136));
        jSplitPaneFilter_WWN.setPreferredSize(new Dimension(400, 300));
        jSplitPaneFilter_WWN.setDividerSize(5);
        jSplitPaneFilter_WWN.setLeftComponent(jScrollPaneFilter);
        jSplitPaneFilter_WWN.setOneTouchExpandable(true);
        jSplitPaneFilter_WWN.setResizeWeight(0.7);
        jSplitPaneFilter_WWN.setResizeWeight(0.5);
        jSplitPaneFilter_WWN.setRightComponent(jScrollPaneWWN);

        WWNTable.setMinimumSize(new Dimension(30, 90));
        WWNTable.setOpaque(true);
        WWNTable.setRequestFocusEnabled(true);
        WWNTable.setVerifyInputWhenFocusTarget(true);
        
        WWNTable.setShowHorizontalLines(false);
        WWNTable.setShowVerticalLines(false);
        WWNTable.addMouseListener(new HostLunPanel_WWNTable_mouseAdapter(this));

        jScrollPaneFilter.addMouseListener(new HostLunPanel_jScrollPaneFilter_mouseAdapter(this));

        // These texts are replaced by every click handler before the popup is shown.
        jMenuItem1.setText("1");
        jMenuItem1.addActionListener(new HostLunPanel_jMenuItem1_actionAdapter(this));
        jMenuItem2.setText("2");
        jMenuItem2.addActionListener(new HostLunPanel_jMenuItem2_actionAdapter(this));
        jMenuItem3.setText("3");
        jMenuItem3.addActionListener(new HostLunPanel_jMenuItem3_actionAdapter(this));
        jMenuItem4.setText("4");
        jMenuItem4.addActionListener(new HostLunPanel_jMenuItem4_actionAdapter(this));
        jMenuItem5.setText("5");
        jMenuItem5.addActionListener(new HostLunPanel_jMenuItem5_actionAdapter(this));

        jPanelLun_FilterWWN.setLayout(borderLayoutLun_FilterWWN);
        jPanelLun_FilterWWN.setBorder(BorderFactory.createLoweredBevelBorder());

        groupBoxHostLun.setLabel(parent.getProperty("hostLunMapGroupTitle_HostLun"));
        groupBoxHostLun.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 13));
        groupBoxLunFilter.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 13));
        groupBoxLunFilter.setForeground(Color.black);
        groupBoxLunFilter.setLabel(parent.getProperty("hostLunMapGroupTitle_HostLunFilter"));
        groupBoxLunFilter.setLayout(borderLayoutFilter);

        jScrollPaneFilter.setMinimumSize(new Dimension(430, 90));
        jScrollPaneFilter.setRequestFocusEnabled(true);


        groupBoxWWN.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 13));
        groupBoxWWN.setForeground(Color.black);

        // Below TYPE_Inn means the device has no IQN support, so the group shows WWN aliases.
        if(typeOfUse < TYPE_Inn)
            groupBoxWWN.setLabel(parent.getProperty("hostLunMapGroupTitle_WWNalias"));
        else    
            groupBoxWWN.setLabel(parent.getProperty("hostLunMapGroupTitle_IQN"));

        groupBoxWWN.setOpaque(true);
        groupBoxWWN.setTextureName("");
        groupBoxWWN.setLayout(borderLayoutWWN);

        jScrollPaneWWN.setAutoscrolls(true);
        jScrollPaneWWN.setMinimumSize(new Dimension(240, 90));

        jPanelFilter_WWN.setLayout(borderLayoutFilter_WWN);
        jPanelFilter_WWN.setMinimumSize(new Dimension(400, 170));
        jPanelFilter_WWN.setPreferredSize(new Dimension(400, 170));
        jPanelFilter_WWN.setRequestFocusEnabled(true);
        
        // HCs must hold at least one channel; get(0) on an empty list throws
        // IndexOutOfBoundsException, which the constructor catches and prints.
        DummyChannel hc = new ArrayList<DummyChannel>(parent.getCurrentDevice().HCs.values()).get(0);
        
        // Default arrangement: the LUN group in the top of the vertical split, the filter/WWN
        // panel in its bottom, and the split at the top of jPanelLun_FilterWWN.
        groupBoxHostLun.add(jScrollPaneLun,  BorderLayout.CENTER);
        jSplitPaneLun_FilterWWN.add(jPanelFilter_WWN, JSplitPane.BOTTOM);

        jScrollPaneLun.getViewport().add(HostLunTable, null);

        this.add(jPanelLun_FilterWWN, BorderLayout.CENTER);
        jPanelLun_FilterWWN.add(jSplitPaneLun_FilterWWN, BorderLayout.NORTH);
        jSplitPaneLun_FilterWWN.add(groupBoxHostLun, JSplitPane.TOP);
        
        jPanelFilter_WWN.add(jSplitPaneFilter_WWN, BorderLayout.CENTER);
        
        // TYPE_nnn: the split is removed and the LUN group sits alone at the top, so neither the
        // filter table nor the WWN table is on screen.
        if(typeOfUse == 0) {  // if neither Snapshot nor IQN enabled

            jSplitPaneLun_FilterWWN.remove(groupBoxHostLun);
            jPanelLun_FilterWWN.remove(jSplitPaneLun_FilterWWN);
            jPanelLun_FilterWWN.add(groupBoxHostLun, BorderLayout.NORTH);
 
            groupBoxHostLun.setPreferredSize(new Dimension(200, 300));

        }
               
        // On a horizontal JSplitPane the TOP constraint sets the left component and BOTTOM the
        // right one, so the filter group goes left and the WWN group right.
        jSplitPaneFilter_WWN.add(groupBoxWWN, JSplitPane.BOTTOM);
        groupBoxWWN.add(jScrollPaneWWN, BorderLayout.CENTER);

        jSplitPaneFilter_WWN.add(groupBoxLunFilter, JSplitPane.TOP);
        groupBoxLunFilter.add(jScrollPaneFilter, BorderLayout.CENTER);

        jScrollPaneFilter.getViewport().add(HostLunFilterTable, null);

        jScrollPaneWWN.getViewport().add(WWNTable, null);
        
        // TYPE_nSn: the vertical split stays, but the horizontal split is replaced by the filter
        // group alone, so the WWN table is not shown. Removing groupBoxHostLun from a container
        // that does not hold it changes nothing, so the first three steps keep the default top
        // arrangement.
        if(typeOfUse == 2) {  // only Snapshot enabled

            
            jPanelLun_FilterWWN.remove(groupBoxHostLun);
            jSplitPaneLun_FilterWWN.add(groupBoxHostLun, JSplitPane.TOP);
            jPanelLun_FilterWWN.add(jSplitPaneLun_FilterWWN, BorderLayout.NORTH);

            jSplitPaneFilter_WWN.remove(groupBoxLunFilter);
            jSplitPaneFilter_WWN.remove(groupBoxWWN);
            jPanelFilter_WWN.remove(jSplitPaneFilter_WWN);
            jPanelFilter_WWN.add(groupBoxLunFilter, BorderLayout.CENTER);

            groupBoxWWN.setPreferredSize(new Dimension(200, 300));
            
        } else if(typeOfUse == 4) {  // only IQN enabled
        
            // TYPE_Inn: like the snapshot-only case, but the IQN group alone fills the bottom and
            // the filter table is not shown; every other variant keeps the filter and WWN tables
            // side by side.
            jPanelLun_FilterWWN.remove(groupBoxHostLun);
            jSplitPaneLun_FilterWWN.add(groupBoxHostLun, JSplitPane.TOP);
            jPanelLun_FilterWWN.add(jSplitPaneLun_FilterWWN, BorderLayout.NORTH);

            jSplitPaneFilter_WWN.remove(groupBoxLunFilter);
            jSplitPaneFilter_WWN.remove(groupBoxWWN);
            jPanelFilter_WWN.remove(jSplitPaneFilter_WWN);
            jPanelFilter_WWN.add(groupBoxWWN, BorderLayout.CENTER);

            groupBoxWWN.setPreferredSize(new Dimension(200, 300));
            
        }

        // Menu order differs from item numbering: item 3, the secondary mapping, sits between item
        // 1 and item 2.
        jPopupMenu1.add(jMenuItem1);
        jPopupMenu1.add(jMenuItem3);
        jPopupMenu1.add(jMenuItem2);
        jPopupMenu1.add(jMenuItem4);
        jPopupMenu1.add(jMenuItem5);

        DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();

        rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        (HostLunTable.getColumnModel().getColumn(0)).setCellRenderer(toolIconRender);  
        (HostLunTable.getColumnModel().getColumn(0)).setPreferredWidth(19);
        (HostLunTable.getColumnModel().getColumn(0)).setMaxWidth(19);
        (HostLunTable.getColumnModel().getColumn(0)).setMinWidth(19);

        // Columns 1 to 8 are right-aligned; column 8 is then given the centered renderer.
        for(int i=1; i<=8; i++) 
            (HostLunTable.getColumnModel().getColumn(i)).setCellRenderer(rightRenderer);

        (HostLunTable.getColumnModel().getColumn(1)).setMinWidth(90);
        (HostLunTable.getColumnModel().getColumn(2)).setMinWidth(65);
        (HostLunTable.getColumnModel().getColumn(3)).setMinWidth(50);
        (HostLunTable.getColumnModel().getColumn(4)).setMinWidth(150);
        (HostLunTable.getColumnModel().getColumn(5)).setMinWidth(80);
        (HostLunTable.getColumnModel().getColumn(6)).setMinWidth(90);
        (HostLunTable.getColumnModel().getColumn(7)).setMinWidth(80);

        // With neither the filter panel nor snapshot support the flag column is shrunk to zero
        // width, yet its Y, R or N values stay in the model and still drive the menus.
        if(parent.getCurrentDevice().showFilterPanel() == false 
           && parent.getCurrentDevice().supportSnapshot == false) {
            (HostLunTable.getColumnModel().getColumn(8)).setMinWidth(0);
            (HostLunTable.getColumnModel().getColumn(8)).setMaxWidth(0);
            (HostLunTable.getColumnModel().getColumn(8)).setPreferredWidth(0);
            (HostLunTable.getColumnModel().getColumn(8)).setWidth(0);
        } else
            (HostLunTable.getColumnModel().getColumn(8)).setMinWidth(70);
        (HostLunTable.getColumnModel().getColumn(8)).setCellRenderer(centerRenderer);

        HostLunTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
        HostLunTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);

        HostLunTable.getTableHeader().setReorderingAllowed(false);
        HostLunTable.setSelectionBackground(MainFrame.selectedBackground);
        HostLunTable.setSelectionForeground(MainFrame.selectedForeground);

        (HostLunFilterTable.getColumnModel().
                   getColumn(filterTableEntryHash.get(FilterTableEntry.TOOLICON))).
                         setCellRenderer(toolIconRender);
        (HostLunFilterTable.getColumnModel().
                   getColumn(filterTableEntryHash.get(FilterTableEntry.TOOLICON))).
                         setPreferredWidth(19);
        (HostLunFilterTable.getColumnModel().
                   getColumn(filterTableEntryHash.get(FilterTableEntry.TOOLICON))).setMaxWidth(19);
        (HostLunFilterTable.getColumnModel().
                   getColumn(filterTableEntryHash.get(FilterTableEntry.TOOLICON))).setMinWidth(19);

        // Zero minimum, maximum, preferred and current width hide a column while its data stays in
        // the model.
        if(parent.getCurrentDevice().supportSnapshot == false) {
            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID))).setMinWidth(0);
            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID))).setMaxWidth(0);
            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID))).setPreferredWidth(0);
            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID))).setWidth(0);
        } 
        else
            (HostLunFilterTable.getColumnModel().
                   getColumn(filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID))).setMinWidth(130);
                      
        // With IQN support the group name column is hidden.
        if(parent.getCurrentDevice().supportIscsiIQN()) {
            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.GROUP_NAME))).setMinWidth(0);
            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.GROUP_NAME))).setMaxWidth(0);
            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.GROUP_NAME))).setPreferredWidth(0);
            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.GROUP_NAME))).setWidth(0);
        }                  

        // Columns 1 to 8 are right-aligned except the snapshot column, whose MyRenderer shows an
        // icon; in the ten-column layout column 9 is left to the access-mode renderer set below.
        for(int i=1; i<=8; i++) {
            if(i != filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID)) {
                (HostLunFilterTable.getColumnModel().getColumn(i)).setCellRenderer(rightRenderer);
            } else {
                (HostLunFilterTable.getColumnModel().getColumn(i)).setCellRenderer(toolIconRender);
            }
        }

        // With IQN support the host id cell shows the matching IQN alias through
        // IQNFilterRenderer, and the mask column is hidden.
        if(parent.getCurrentDevice().supportIscsiIQN()) {
            IQNFilterRenderer rend = new IQNFilterRenderer();
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_ID))).setCellRenderer(rend);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setMinWidth(0);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setMaxWidth(0);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setPreferredWidth(0);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setWidth(0);
        }
        (HostLunFilterTable.getColumnModel().
                   getColumn(filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE))).setCellRenderer(toolIconRender);
        (HostLunFilterTable.getColumnModel().
                   getColumn(filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE))).setCellRenderer(toolIconRender);
                   
        // With new-filter support the mask, access mode and filter type columns are hidden and the
        // actual-LUN column is shown instead.
        if( !parent.dummyMode && parent.getCurrentDevice().realDevice.isSupportNewFilter ) {
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setMinWidth(0);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setMaxWidth(0);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setPreferredWidth(0);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setWidth(0);

                       
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE))).setMinWidth(0);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE))).setMaxWidth(0);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE))).setPreferredWidth(0);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE))).setWidth(0);

                       
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE))).setMinWidth(0);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE))).setMaxWidth(0);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE))).setPreferredWidth(0);
            (HostLunFilterTable.getColumnModel().
                       getColumn(filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE))).setWidth(0);
        }


        HostLunTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jSplitPaneLun_FilterWWN.setDividerLocation(130);
        
        HostLunFilterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        HostLunFilterTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
        HostLunFilterTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);

        HostLunFilterTable.getTableHeader().setReorderingAllowed(false);
        HostLunFilterTable.setSelectionBackground(MainFrame.selectedBackground);
        HostLunFilterTable.setSelectionForeground(MainFrame.selectedForeground);

        (WWNTable.getColumnModel().getColumn(0)).setCellRenderer(toolIconRender);  
        (WWNTable.getColumnModel().getColumn(0)).setPreferredWidth(19);
        (WWNTable.getColumnModel().getColumn(0)).setMaxWidth(19);
        (WWNTable.getColumnModel().getColumn(0)).setMinWidth(19);

        // IQNRenderer masks columns 4 and 6 and blanks an unset IP in column 7 of the IQN model.
        if(parent.getCurrentDevice().supportIscsiIQN()) {
            IQNRenderer rend = new IQNRenderer();
            (WWNTable.getColumnModel().getColumn(4)).setCellRenderer(rend);
            (WWNTable.getColumnModel().getColumn(6)).setCellRenderer(rend);
            (WWNTable.getColumnModel().getColumn(7)).setCellRenderer(rend);
        }
        WWNTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        WWNTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
        WWNTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);

        WWNTable.getTableHeader().setReorderingAllowed(false);
        WWNTable.setSelectionBackground(MainFrame.selectedBackground);
        WWNTable.setSelectionForeground(MainFrame.selectedForeground);


        // Divider positions are in pixels: 130 from the top for the LUN group above, 470 from the
        // left for the filter group.
        jSplitPaneFilter_WWN.setDividerLocation(470);
        // Finds the DummyLun of the newly selected LUN row by parsing columns 1 to 3 and searching
        // every channel and SCSI id for the same physical channel number, SCSI id and LUN number.
        // It stores the match in the shared fields, refreshes the filter table and LD/LV panel
        // from it, and enables the filter table only for an extended LUN.
        HostLunTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    int row = HostLunTable.getSelectedRow();
                    int channelPhysicalId = -1;
                    int scsiid = -1;
                    int lunno = -1;
                    // With no selected row getValueAt throws, the exception is ignored and the -1
                    // values match nothing, so dlun ends null and the filter table is cleared and
                    // disabled.
                    try {
                        channelPhysicalId = Integer.parseInt((String)HostLunTable.getValueAt(row, 1));
                        scsiid = Integer.parseInt((String)HostLunTable.getValueAt(row, 2));
                        lunno = Integer.parseInt((String)HostLunTable.getValueAt(row, 3));
                    } catch(Exception ex) { }
                    DummyLun dlun = null;

                    for(Map.Entry hc: (Set<Map.Entry>) parent.getCurrentDevice().HCs.entrySet()) {
                        DummyChannel hostchl = (DummyChannel) hc.getValue();
                            if(hostchl.pscsiid.isEmpty() && hostchl.sscsiid.isEmpty()) continue;
                            DummySCSIID[] primaryScsiId = new DummySCSIID[hostchl.pscsiid.size()];
                            DummySCSIID[] secondaryScsiId = new DummySCSIID[hostchl.sscsiid.size()];
                            hostchl.pscsiid.values().toArray(primaryScsiId);
                            hostchl.sscsiid.values().toArray(secondaryScsiId);
                            for(int x=0; x<hostchl.pscsiid.size() + hostchl.sscsiid.size(); x++) {
                                DummySCSIID scsiid1;
                                if(x < hostchl.pscsiid.size())
                                    scsiid1 = primaryScsiId[x];
                                else
                                    scsiid1 = secondaryScsiId[x-hostchl.pscsiid.size()];

                                DummySCSIID ss = scsiid1;
                                for(int l=DummySCSIID.lowlun; l<=DummySCSIID.maxlun; l++) {
                                    dlun = ss.dummylun[l];
                                    // All three values must match; mapped is not tested, as the
                                    // row itself came from a mapped LUN.
                                    if(hostchl.getChannelPhysicalNum() == channelPhysicalId && ss.scsiid == scsiid && dlun.lunno == lunno) {
                                        dummyhostchannelid = hostchl;
                                        dummyscsiid = ss;
                                        dummylun = dlun;
                                        break;
                                    }
                                    else {
                                        // Reset on each miss so that dlun is null after a full
                                        // scan without a match; the break tests below rely on it.
                                        dlun = null;
                                    }
                                }
                                if(dlun != null) break;
                            }
                        if(dlun != null) break;
                    }
                    // Runs before the enable check, so a null dlun empties the table.
                    updateFilterTable(dlun);

                    if(dlun != null) {
                        updateLdLabelPanel(dlun);
                        if( dlun.extended )
                            HostLunFilterTable.setEnabled(true);
                        else
                            HostLunFilterTable.setEnabled(false);
                    }
                    else
                        HostLunFilterTable.setEnabled(false);
                }
            }
        );

        // Runs on filter-row changes: it repeats the LUN search for the selected LUN row, then,
        // when the filter panel or snapshot is enabled and a filter row is selected, shows that
        // filter's LD or LV in the lower panel.
        HostLunFilterTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // The LUN is found from the LUN table's selected row, not the filter table's.
                    int row = HostLunTable.getSelectedRow();
                    int channelPhysicalId = -1;
                    int scsiid = -1;
                    int lunno = -1;
                    try {
                        channelPhysicalId = Integer.parseInt((String)HostLunTable.getValueAt(row, 1));
                        scsiid = Integer.parseInt((String)HostLunTable.getValueAt(row, 2));
                        lunno = Integer.parseInt((String)HostLunTable.getValueAt(row, 3));
                    } catch(Exception ex) { }
                    DummyLun dlun = null;

                    for(Map.Entry hc: (Set<Map.Entry>) parent.getCurrentDevice().HCs.entrySet()) {
                        DummyChannel hostchl = (DummyChannel) hc.getValue();
                            if(hostchl.pscsiid.isEmpty() && hostchl.sscsiid.isEmpty()) continue;
                            DummySCSIID[] primaryScsiId = new DummySCSIID[hostchl.pscsiid.size()];
                            DummySCSIID[] secondaryScsiId = new DummySCSIID[hostchl.sscsiid.size()];
                            hostchl.pscsiid.values().toArray(primaryScsiId);
                            hostchl.sscsiid.values().toArray(secondaryScsiId);
                            for(int x=0; x<hostchl.pscsiid.size() + hostchl.sscsiid.size(); x++) {
                                DummySCSIID scsiid1;
                                if(x < hostchl.pscsiid.size())
                                    scsiid1 = primaryScsiId[x];
                                else
                                    scsiid1 = secondaryScsiId[x-hostchl.pscsiid.size()];

                                DummySCSIID ss = scsiid1;
                                for(int l=DummySCSIID.lowlun; l<=DummySCSIID.maxlun; l++) {
                                    dlun = ss.dummylun[l];
                                    if(hostchl.getChannelPhysicalNum() == channelPhysicalId && ss.scsiid == scsiid && dlun.lunno == lunno) {
                                        dummyhostchannelid = hostchl;
                                        dummyscsiid = ss;
                                        dummylun = dlun;
                                        break;
                                    }
                                    else {
                                        dlun = null;
                                    }
                                }
                                if(dlun != null) break;
                            }
                        if(dlun != null) break;
                    }

                    if( parent.getCurrentDevice().showFilterPanel() ||
                        parent.getCurrentDevice().supportSnapshot ) { 
                        int row1 = HostLunFilterTable.getSelectedRow();
                        if(dlun != null && dlun.Filters.size() > 0 && row1 >= 0) {
                            // The row is clamped to the last filter index; for example with 3
                            // filters a row of 5 becomes 2, and filterIndexOfRow then turns it
                            // into an index in Filters.
                            if(dlun.Filters.size()-1 < row1) row1 = dlun.Filters.size()-1;

                            DummyFilter ff = (DummyFilter)dlun.Filters.get(filterIndexOfRow(dlun, row1));
                            updateLdLabelPanel(ff);
                        }
                    }
                }
            });

            // The LD/LV list and partition panel, under the second title, fill the centre of
            // jPanelLun_FilterWWN below the split at its top.
            jPanelTitle_LDPartition.add(panTitle2, BorderLayout.NORTH);
            jPanelLD_Partition.add(this.ldView, null);
            jPanelLD_Partition.add(this.partitionpanel, null);
            jPanelTitle_LDPartition.add(jPanelLD_Partition, BorderLayout.CENTER);
            jPanelLun_FilterWWN.add(jPanelTitle_LDPartition, BorderLayout.CENTER);

            // The list's highlighted entry follows the LUN or filter chosen in the tables, through
            // updateLdLabelPanel and cellRenderer.
            ldView.addCellRenderer(cellRenderer);
            ldView.listLd.setSelectionForeground(Color.blue);
            ldView.setSelectable(false);
            
            // These listeners run the click handlers with a null event on every row change of
            // their table, keeping the selection, mnuCmd visibility and lunframe's lists in step
            // without opening a popup.
            listenerLun = new SelectionListener(HostLunTable);
            HostLunTable.getSelectionModel().addListSelectionListener(listenerLun);
            
            listenerLunFilter = new SelectionListener(HostLunFilterTable);
            HostLunFilterTable.getSelectionModel().addListSelectionListener(listenerLunFilter);

            listenerWwn = new SelectionListener(WWNTable);
            WWNTable.getSelectionModel().addListSelectionListener(listenerWwn);
            
            // Same first-row selection as at the end of reinit, again only once the panel is
            // displayable.
            if(this.isDisplayable()) {
                if(HostLunTable.getRowCount() > 0) {
                    HostLunTable.changeSelection(0, 0, false, false);
                    parent.mnuCmd.setVisible(true);
                }
            }
        }
        /**
         * Root node for the owner's navigation tree; setText resets its label.
         */
        public DefaultMutableTreeNode getRootNode() {
            return rootNode;
        }
        public TreeSelectionListener getTreeSelectionListener() {
            return treeListener;
        }
        // initiates user click from other table
        public class SelectionListener implements ListSelectionListener {
	    JTable table;

	    // the table is kept because it cannot be determined from the event's source
	    SelectionListener(JTable table) {
	        this.table = table;
	    }
	    /**
	     * Acts only for events from its own table's selection model. HostLunTable_mouseClicked
	     * always runs; the filter and WWN handlers run when the filter panel or snapshot is
	     * enabled, and the WWN handler runs again with IQN support.
	     */
	    public void valueChanged(ListSelectionEvent e) {
	        if (e.getSource() == table.getSelectionModel() && table.getRowSelectionAllowed()) {
               // A null event makes the handler reselect the current row and skip all menu and
               // popup work.
               HostLunTable_mouseClicked(null);

               if( parent.getCurrentDevice().showFilterPanel() ||
                   parent.getCurrentDevice().supportSnapshot ) { 
                   // Order sets the final state of mnuCmd: the filter handler can hide it, and the
                   // WWN handler called next shows it again.
                   HostLunFilterTable_mouseClicked(null);
                   WWNTable_mouseClicked(null);
               }
               if(parent.getCurrentDevice().supportIscsiIQN()) 
                   WWNTable_mouseClicked(null);
	        }
	    }
        }

        /**
         * Selects the clicked row, or with a null event re-selects the current row, and shows
         * mnuCmd. Left or right clicks rebuild mnuCmd with the mapping commands; a popup trigger,
         * right click or left click in column 0 also shows the shared popup at the pointer.
         */
        void HostLunTable_mouseClicked(MouseEvent e) {
            int row = HostLunTable.getSelectedRow();
            // col stays 0 for a null event, so the reselect uses column 0.
            int col = 0;
            parent.mnuCmd.setVisible(true);
            
            if(e!=null) {
                // Row and column come from the click point; a click below the last row gives row
                // -1.
                row = HostLunTable.rowAtPoint(new Point(e.getX(), e.getY()));
                col = HostLunTable.columnAtPoint(new Point(e.getX(), e.getY()));
            }
            HostLunTable.changeSelection(row, col, false, false);

            // Only real left or right clicks rebuild mnuCmd; removeAll drops the items left by
            // whichever table was clicked before.
            if(e != null && (e.getButton() == MouseEvent.BUTTON1 ||
               e.getButton() == MouseEvent.BUTTON3)) {
                parent.mnuCmd.removeAll();
                JMenuItem jm1;
                // The first mapping label depends on the device: MapLun without redundancy,
                // MapSlotALun with redundancy and assignment by location, MapPidLun with
                // redundancy otherwise; add_actionPerformed treats all three as the primary
                // mapping.
                if(parent.getCurrentDevice().isRedundantEnabled() == false)
                    jm1 = new JMenuItem(parent.getProperty("hostLunMapMenu_MapLun"));
                else {
                    if(!parent.getCurrentDevice().isAssignByLocation()) {
                        jm1 = new JMenuItem(parent.getProperty("hostLunMapMenu_MapPidLun"));
                    }
                    else {
                        jm1 = new JMenuItem(parent.getProperty("hostLunMapMenu_MapSlotALun"));
                    }
                }
                jm1.addActionListener( new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // The item has no separate action command, so its text is the command, and
                        // add_actionPerformed compares it with the localized strings to choose
                        // what to open.
                        add_actionPerformed(evt, false);
                    }
                });
                parent.mnuCmd.add(jm1);

                // Only a redundant device gets the second mapping item, MapSidLun or MapSlotBLun,
                // which opens the same dialog for the secondary side.
                if(parent.getCurrentDevice().isRedundantEnabled()) {
                    if(!parent.getCurrentDevice().isAssignByLocation()) {
                        jm1 = new JMenuItem(parent.getProperty("hostLunMapMenu_MapSidLun"));
                    }
                    else {
                        jm1 = new JMenuItem(parent.getProperty("hostLunMapMenu_MapSlotBLun"));
                    }
                    jm1.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            add_actionPerformed(evt, false);
                        }
                    });
                    parent.mnuCmd.add(jm1);
                }

                // Unmap is offered only with a selected row.
                if( HostLunTable.getSelectedRow() >= 0 ) {
                    jm1 = new JMenuItem(parent.getProperty("hostLunMapMenu_UnmapLun"));
                    jm1.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            remove_actionPerformed(evt);
                        }
                    });
                    parent.mnuCmd.add(jm1);
                }

                // The filter mapping item needs the filter panel or snapshot support, a selected
                // row and the flag "Y" in column 8.
                if((parent.getCurrentDevice().showFilterPanel()==true
                    ||parent.getCurrentDevice().supportSnapshot==true)
                      &&HostLunTable.getSelectedRow()>=0
                        && ((String)((DefaultTableModel)HostLunTable.getModel()).
                                       getValueAt(HostLunTable.getSelectedRow(), 8)).equals("Y")) {
                    jm1 = new JMenuItem(parent.getProperty("hostLunMapMenu_MapFilterToLun"));
                    jm1.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            add_actionPerformed(evt, true);
                        }
                    });
                    parent.mnuCmd.add(jm1);
                }
            }

            // Popup items: 1 primary mapping, 3 secondary mapping only with redundancy, 2 unmap, 4
            // filter mapping, 5 hidden.
            if( e != null && 
                (e.isPopupTrigger() == true || 
                 e.getButton() == MouseEvent.BUTTON3 || 
                 (col == 0 && e.getButton() == MouseEvent.BUTTON1))) {
                if(parent.getCurrentDevice().isRedundantEnabled() == false)
                    jMenuItem1.setText(parent.getProperty("hostLunMapMenu_MapLun"));
                else {
                    if(!parent.getCurrentDevice().isAssignByLocation()) {
                        jMenuItem1.setText(parent.getProperty("hostLunMapMenu_MapPidLun"));
                    }
                    else {
                        jMenuItem1.setText(parent.getProperty("hostLunMapMenu_MapSlotALun"));
                    }
                }

                jMenuItem2.setText(parent.getProperty("hostLunMapMenu_UnmapLun"));

                if(!parent.getCurrentDevice().isAssignByLocation()) {
                   jMenuItem3.setText(parent.getProperty("hostLunMapMenu_MapSidLun"));
                }
                else {
                    jMenuItem3.setText(parent.getProperty("hostLunMapMenu_MapSlotBLun"));
                }

                jMenuItem4.setText(parent.getProperty("hostLunMapMenu_MapFilterToLun"));

                jMenuItem1.setVisible(true);
                jMenuItem1.setEnabled(true);
               
                jMenuItem2.setVisible(true);
                jMenuItem2.setEnabled(true);
               
                jMenuItem3.setVisible(false);
                jMenuItem3.setEnabled(false);

                jMenuItem4.setVisible(true);
                jMenuItem4.setEnabled(true);

                jMenuItem5.setVisible(false);
                jMenuItem5.setEnabled(false);
                
                if(parent.getCurrentDevice().isRedundantEnabled()) {
                    jMenuItem3.setVisible(true);
                    jMenuItem3.setEnabled(true);
                }

                DefaultTableModel model = (DefaultTableModel)HostLunTable.getModel();
                if(HostLunTable.getSelectedRowCount() <= 0) {
                    jMenuItem2.setVisible(false);
                    jMenuItem2.setEnabled(false);
                }
                // Item 4 is hidden with no selection, for flag "N" or "R", or when the filter
                // panel is off, unlike the command menu, which also accepts snapshot support
                // alone.
                if(HostLunTable.getSelectedRow() < 0) {
                    jMenuItem4.setVisible(false);
                    jMenuItem4.setEnabled(false);
                }
                else if(((String)model.getValueAt(HostLunTable.getSelectedRow(), 8)).equals("N") 
                        || ((String)model.getValueAt(HostLunTable.getSelectedRow(), 8)).equals("R") 
                        ||parent.getCurrentDevice().showFilterPanel()==false) {
                    jMenuItem4.setVisible(false);
                    jMenuItem4.setEnabled(false);
                }

                // The popup is placed at the click point, in the table's coordinates.
                jPopupMenu1.show(HostLunTable, e.getX(), e.getY());
            }
        }

        /**
         * Handles a filter-row click. It leaves, hiding mnuCmd, when the filter table is disabled,
         * no LUN row is selected, the LUN's flag is "N" or no filter row is hit. Otherwise it
         * makes lunframe's host id combo box show the row's host id, rebuilds mnuCmd on a left
         * click and, for a popup trigger, right click or left click in column 0, shows the shared
         * popup with filter commands.
         */
        void HostLunFilterTable_mouseClicked(MouseEvent e) {
            if(HostLunFilterTable.isEnabled() == false || HostLunTable.getSelectedRow() < 0) {
                parent.mnuCmd.setVisible(false);
                return;
            }

            DefaultTableModel model1 = (DefaultTableModel)HostLunTable.getModel();
            if( ((String)model1.getValueAt(HostLunTable.getSelectedRow(), 8)).equals("N") ) {
                parent.mnuCmd.setVisible(false);
                return;
            }

            int row = HostLunFilterTable.getSelectedRow();
            int col = 0;
            if(e!=null) {
                row = HostLunFilterTable.rowAtPoint(new Point(e.getX(), e.getY()));
                col = HostLunFilterTable.columnAtPoint(new Point(e.getX(), e.getY()));
            }
            HostLunFilterTable.changeSelection(row, col, false, false);

            if(row == -1) {
                parent.mnuCmd.setVisible(false);
                return;
            }

            // The cell is text from updateFilterTable: "hostid (wwname)" or a bare host id.
            String hostidname = (String)((DefaultTableModel)HostLunFilterTable.getModel()).
                                        getValueAt(row, filterTableEntryHash.get(FilterTableEntry.HOST_ID));
            lunframe.setWwNameList();

            int k, j;
            // Looks for a combo item whose text equals the cell; j becomes 1 on a match and k
            // stops at its index.
            for(k=0, j=0; k<lunframe.jComboBoxAliasHostID.getItemCount(); k++) {
                if(lunframe.jComboBoxAliasHostID.getItemAt(k).toString().equals(hostidname)) {
                    j = 1;
                    break;
                }
            }
            // Without a match the host id is appended, and k, which the loop left at the old item
            // count, is then the new item's index; for example with 3 items k is 3 and the added
            // item sits at index 3.
            if(j==0) {
                lunframe.jComboBoxAliasHostID.addItem(hostidname);
            }
            // Only a host id with no alias, that is no "(" in the cell, is selected in the combo
            // box.
            if(hostidname.indexOf("(") < 0)
                lunframe.jComboBoxAliasHostID.setSelectedIndex(k);

            // Only a left click rebuilds mnuCmd here, while the LUN and WWN handlers also rebuild
            // it on a right click.
            if(e!=null && e.getButton() == MouseEvent.BUTTON1) {
                parent.mnuCmd.removeAll();
                // Flag "R" suppresses both mapping commands; the unmap-filter command remains.
                if(!((String)model1.getValueAt(HostLunTable.getSelectedRow(), 8)).equals("R") ) {
                    JMenuItem jm1 = new JMenuItem(parent.getProperty("hostLunMapMenu_MapFilterToLun"));
                    jm1.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            add_actionPerformed(evt, true);
                        }
                    });
                    parent.mnuCmd.add(jm1);
                }
                // Mapping a WWN is offered only for a bare host id with no alias, and never with
                // IQN support.
                if(hostidname.indexOf("(") < 0 
                    && !((String)model1.getValueAt(HostLunTable.getSelectedRow(), 8)).equals("R")
                    &&!parent.getCurrentDevice().supportIscsiIQN()) {
                    JMenuItem jm1 = new JMenuItem(parent.getProperty("hostLunMapMenu_MapWWN"));
                    jm1.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            add_actionPerformed(evt, false);
                        }
                    });
                    parent.mnuCmd.add(jm1);
                }

                if(HostLunFilterTable.getSelectedRow() >= 0) {
                    JMenuItem jm1 = new JMenuItem(parent.getProperty("hostLunMapMenu_UnmapFilter"));
                    jm1.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            remove_actionPerformed(evt);
                        }
                    });
                    parent.mnuCmd.add(jm1);
                }
            }

            if(e !=null&&(e.isPopupTrigger() ==true || 
                    e.getButton() ==MouseEvent.BUTTON3 || 
                    (col == 0 && e.getButton() == MouseEvent.BUTTON1))) {

                    jMenuItem1.setText(parent.getProperty("hostLunMapMenu_MapFilterToLun"));
                    jMenuItem2.setText(parent.getProperty("hostLunMapMenu_UnmapFilter"));

                    jMenuItem3.setText(parent.getProperty("hostLunMapMenu_MapWWN"));

                    jMenuItem1.setVisible(true);
                    jMenuItem1.setEnabled(true);

                    jMenuItem2.setVisible(true);
                    jMenuItem2.setEnabled(true);

                    // Item 3, map WWN, follows the same rules as in the command menu: bare host
                    // id, no IQN support, flag not "R".
                    if(hostidname.indexOf('(') < 0) {
                        jMenuItem3.setVisible(true);
                        jMenuItem3.setEnabled(true);
                    } else {
                        jMenuItem3.setVisible(false);
                        jMenuItem3.setEnabled(false);
                    }

                    if(parent.getCurrentDevice().supportIscsiIQN()) {
                        jMenuItem3.setVisible(false);
                        jMenuItem3.setEnabled(false);
                    }

                    jMenuItem4.setVisible(false);
                    jMenuItem5.setVisible(false);

                    if(HostLunFilterTable.getSelectedRow() < 0) {
                        jMenuItem2.setVisible(false);
                        jMenuItem2.setEnabled(false);

                        jMenuItem3.setVisible(false);
                        jMenuItem3.setEnabled(false);
                    }

                    DefaultTableModel model = (DefaultTableModel)HostLunTable.getModel();
                    // A read-only LUN keeps only the unmap-filter item.
                    if(((String)model.getValueAt(HostLunTable.getSelectedRow(), 8)).equals("R")) {
                        jMenuItem1.setVisible(false);
                        jMenuItem1.setEnabled(false);

                        jMenuItem3.setVisible(false);
                        jMenuItem3.setEnabled(false);
                    }
                    jPopupMenu1.show(HostLunFilterTable, e.getX(), e.getY());
            }
        }

        /**
         * Forwards the click to the filter table handler.
         */
        void jScrollPane3_mouseClicked(MouseEvent e) {
            HostLunFilterTable_mouseClicked(e);
        }

        /**
         * Selects the clicked WWN or IQN row, or re-selects the current row for a null event,
         * shows mnuCmd and calls lunframe.setWwNameList. Left or right clicks rebuild mnuCmd:
         * without IQN support it offers map and, with a row, unmap WWN; with it, add and, with a
         * row, delete and edit IQN.
         */
        void WWNTable_mouseClicked(MouseEvent e) {
	 		
            int row = WWNTable.getSelectedRow();
            int col = 0;
            parent.mnuCmd.setVisible(true);
            if(e!=null) {                         
                row = WWNTable.rowAtPoint(new Point(e.getX(), e.getY()));
                col = WWNTable.columnAtPoint(new Point(e.getX(), e.getY()));
            }
            WWNTable.changeSelection(row, col, false, false);
            lunframe.setWwNameList();

            if(e != null && (e.getButton() == MouseEvent.BUTTON1 ||
               e.getButton() == MouseEvent.BUTTON3)) {
                parent.mnuCmd.removeAll();
                if(parent.getCurrentDevice().supportIscsiIQN() == false) {
                    JMenuItem jm1 = new JMenuItem(parent.getProperty("hostLunMapMenu_MapWWN"));
                    jm1.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            add_actionPerformed(evt, false);
                        }
                    });
                    parent.mnuCmd.add(jm1);
                    
                    if(WWNTable.getSelectedRow() >= 0) {
                        JMenuItem jm2 = new JMenuItem(parent.getProperty("hostLunMapMenu_UnmapWWN"));
                        jm2.addActionListener( new ActionListener() {
                            public void actionPerformed(ActionEvent evt) {
                                remove_actionPerformed(evt);
                            }
                        });
                        parent.mnuCmd.add(jm2);
                    }
                } else {
                    JMenuItem jm1 = new JMenuItem(parent.getProperty("hostLunMapMenu_AddIQN"));
                    jm1.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            add_actionPerformed(evt, false);
                        }
                    });
                    parent.mnuCmd.add(jm1);
                    
                    if(WWNTable.getSelectedRow() >= 0) {
                        JMenuItem jm2 = new JMenuItem(parent.getProperty("hostLunMapMenu_DeleteIQN"));
                        jm2.addActionListener( new ActionListener() {
                            public void actionPerformed(ActionEvent evt) {
                                remove_actionPerformed(evt);
                            }
                        });
                        parent.mnuCmd.add(jm2);

                        // Edit goes through add_actionPerformed, which opens lunframe in mode 8
                        // for the EditIQN command.
                        JMenuItem jm4 = new JMenuItem(parent.getProperty("hostLunMapMenu_EditIQN"));
                        jm4.addActionListener( new ActionListener() {
                            public void actionPerformed(ActionEvent evt) {
                                add_actionPerformed(evt, false);
                            }
                        });
                        parent.mnuCmd.add(jm4);
                    }
                }
            }

            // In the popup item 1 adds and item 2 removes; item 5 edits an IQN and is shown only
            // with IQN support and a selected row; items 3 and 4 are hidden.
            if( e != null && 
                (e.isPopupTrigger() == true ||
                 e.getButton() == MouseEvent.BUTTON3 || 
                 (col == 0 && e.getButton() == MouseEvent.BUTTON1))) {
                
                if(parent.getCurrentDevice().supportIscsiIQN() == false) {
                    jMenuItem1.setText(parent.getProperty("hostLunMapMenu_MapWWN"));
                    jMenuItem2.setText(parent.getProperty("hostLunMapMenu_UnmapWWN"));
                } else {
		    jMenuItem1.setText(parent.getProperty("hostLunMapMenu_AddIQN"));
		    jMenuItem2.setText(parent.getProperty("hostLunMapMenu_DeleteIQN"));
		    jMenuItem5.setText(parent.getProperty("hostLunMapMenu_EditIQN"));
                }

                jMenuItem1.setVisible(true);
                jMenuItem1.setEnabled(true);
               
                jMenuItem2.setVisible(true);
                jMenuItem2.setEnabled(true);
               
                jMenuItem3.setVisible(false);
                jMenuItem3.setEnabled(false);
               
                jMenuItem4.setVisible(false);
                jMenuItem4.setEnabled(false);
               
                jMenuItem5.setVisible(true);
                jMenuItem5.setEnabled(true);
                
		if(parent.getCurrentDevice().supportIscsiIQN() == false) {
		  jMenuItem5.setVisible(false);
		  jMenuItem5.setEnabled(false);
		}

                // With no row selected, remove and edit are hidden.
                if(WWNTable.getSelectedRow() < 0) {
                    jMenuItem2.setVisible(false);
                    jMenuItem2.setEnabled(false);
		    jMenuItem5.setVisible(false);
		    jMenuItem5.setEnabled(false);
                }
                jPopupMenu1.show(WWNTable, e.getX(), e.getY());
            }
        }

        /**
         * Opens lunframe for the command named by the item text. Each if compares the action
         * command with one localized string: MapWWN opens mode 1, AddIQN mode 7, EditIQN mode 8,
         * the three primary and two secondary LUN labels mode 0, and MapFilterToLun mode 3.
         * refresh and repaint run afterwards in every case, even when no label matched.
         */
        void add_actionPerformed(ActionEvent e, boolean forFilter) {
            // The dialog always opens at (0, 100), and its map-filter button is shown only when
            // the device shows the filter panel.
            lunframe.setLocation(0, 100);
            if(parent.getCurrentDevice().showFilterPanel() == false)
                lunframe.jButtonMapFilter.setVisible(false);
            else
                lunframe.jButtonMapFilter.setVisible(true);

            if(e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_MapWWN"))) 
	    {
                lunframe.show(1, true);
                lunframe.setModal(true);
                lunframe.setTitle(parent.getProperty("hostLunMapFrameTitle_MapWWN"));
                lunframe.pack();
                lunframe.setVisible(true);
            }
            if(e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_AddIQN"))) 
	    {
                lunframe.show(7, true);
                lunframe.setModal(true);
                lunframe.setTitle(parent.getProperty("hostLunMapFrameGroupBox_IQNValue"));
                lunframe.gBoxIQN.setLabel(parent.getProperty("hostLunMapMenu_AddIQN"));
                lunframe.pack();
                lunframe.setVisible(true);
            }
            
            if(e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_EditIQN"))) 
	    {
                lunframe.show(8, true);
                lunframe.setModal(true);
                lunframe.setTitle(parent.getProperty("hostLunMapFrameGroupBox_IQNValue"));
                lunframe.gBoxIQN.setLabel(parent.getProperty("hostLunMapMenu_EditIQN"));
                lunframe.pack();
                lunframe.setVisible(true);
            }
            if(e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_MapSlotALun")) ||
                e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_MapPidLun")) ||
                e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_MapLun"))) {
                lunframe.setTitle(parent.getProperty("hostLunMapFrameTitle_MapLun"));
                // The second argument is true here for the primary labels and false in the
                // secondary branch below; forFilter is passed on as given.
                lunframe.setHostChannelList(parent.getCurrentDevice().HCs, true, forFilter);
                lunframe.pack();
                lunframe.setModal(true);
                lunframe.show(0, true);
                lunframe.setVisible(true);
            }

            if(e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_MapSidLun"))||
                e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_MapSlotBLun"))) {
                lunframe.setTitle(parent.getProperty("hostLunMapFrameTitle_MapLun"));
                lunframe.setHostChannelList(parent.getCurrentDevice().HCs, false, forFilter);
                lunframe.pack();
                lunframe.setModal(true);
                lunframe.show(0, true);
                lunframe.setVisible(true);
            }

            // Reads the selected LUN row, finds the channel with mode 1 and the same physical
            // number, and decides the side: true when the row's SCSI id is among that channel's
            // PIDs. For example with PIDs {0, 1} and SCSI id 1 the scan stops at k = 1 < 2 and
            // passes true; SCSI id 5 runs k to 2 and passes false.
            if(e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_MapFilterToLun"))) {
                int row = HostLunTable.getSelectedRow();
                int channelPhysicalId = Integer.parseInt((String)HostLunTable.getValueAt(row, 1));
                int scsiid = Integer.parseInt((String)HostLunTable.getValueAt(row, 2));
                int lunno = Integer.parseInt((String)HostLunTable.getValueAt(row, 3));

                ArrayList<DummyChannel> hostchannellist = new ArrayList<DummyChannel>(parent.getCurrentDevice().HCs.values());
                DummyChannel hostchannel = null;
                for(int x=0; x<hostchannellist.size(); x++) {
                    hostchannel = hostchannellist.get(x);
                    if(hostchannel.getChannelMode() == 1 &&
                       hostchannel.getChannelPhysicalNum() == channelPhysicalId)
                        break;
                }
                int[] pid = hostchannel.getPID();
                int k;
                for(k=0; k<pid.length; k++)
                    if(pid[k] == scsiid)
                        break;
                if(k < pid.length) {
                    lunframe.setHostChannelList(parent.getCurrentDevice().HCs, true, forFilter);
                } else {
                    lunframe.setHostChannelList(parent.getCurrentDevice().HCs, false, forFilter);
                }
                // Unlike updateWwnameTable, which passes zeros, the real channel, SCSI id and LUN
                // number go to setHostIdList here.
                lunframe.setHostIdList(parent.getCurrentDevice().WNs, channelPhysicalId, scsiid, lunno);
                lunframe.setTitle(parent.getProperty("hostLunMapFrameTitle_MapFilter"));
                lunframe.pack();
                lunframe.setModal(true);
                lunframe.show(3, true);
                lunframe.setVisible(true);
            }

            refresh();
            repaint();
        }

        /**
         * Carries out the remove command named by the item text: unmap a WWN, delete an IQN, unmap
         * a LUN or unmap a filter. Each asks for confirmation through msg first, and the parent's
         * lvPane is refreshed at the end unless a branch returns early.
         */
        void remove_actionPerformed(ActionEvent e) {
            // Read before the branches: the WWN and IQN cases use this WWN-table row, while the
            // LUN and filter cases read the LUN table's row instead.
            int row = WWNTable.getSelectedRow();
            if(e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_UnmapWWN"))) {
                if(row < 0) return;
                if(msg.showConfirmDialog(parent.getProperty("hostLunMapFrameTitle_UnmapWWN"),
                 parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
                    // The table row index goes straight to deleteWwn; row k of the table was
                    // filled from WNs entry k.
                    parent.getCurrentDevice().deleteWwn(parent, row);

                    updateWwnameTable();
                }
            }
            if(e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_DeleteIQN"))) {
                if(row < 0) return;
		
                int ans = msg.showConfirmDialog(parent.getProperty("hostLunMapFrameTitle_RemoveIQN") + " ?",
                            parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION);
                if(ans==JOptionPane.YES_OPTION && row >=0) {
                    // Column 0 holds the DummyIscsiIQN object that updateWwnameTable stored there.
                    DummyIscsiIQN iqn = (DummyIscsiIQN)((DefaultTableModel)WWNTable.getModel()).getValueAt(row, 0);
                    if(iqn != null) {
                        try {
                            // On success the table and parent.inforPane are refreshed; on a
                            // failure neither is.
                            iqn.delMe();
                            msg.showMessageDialog(parent.getProperty("hostLunMapDeleteIQN_MessageOk") + ".",
                                parent.getProperty("notificationDialogTitle_Notify"), JOptionPane.INFORMATION_MESSAGE);
                            updateWwnameTable();
                            parent.inforPane.refresh();

                        } catch(EIException e1) {
                            Tool.printDebugMsg(e1);e1.printStackTrace();

                            // Only a status of 0xFFFF leads to a message, chosen by addStatus
                            // among seven localized texts; any other status or addStatus is only
                            // printed.
                            if(e1.status == 0xFFFF) {
                                switch(e1.addStatus) {
                                   case 0xFFF9:
                                       msg.showMessageDialog(parent.getProperty("hostLunMap_Message_IntiatorNameDuplicated"),
                                           parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                                   break;
                                   case 0xFFFE:
                                       msg.showMessageDialog(parent.getProperty("hostLunMap_Message_TooManyEntryAdded"),
                                           parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                                   break;
                                   case 0xFFFD:
                                       msg.showMessageDialog(parent.getProperty("hostLunMap_Message_InvalidAttributeData"),
                                           parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                                   break;
                                   case 0xFFFC:
                                       msg.showMessageDialog(parent.getProperty("hostLunMap_Message_NotEnoughNVRAM"),
                                           parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                                   break;
                                   case 0xFFFB:
                                       msg.showMessageDialog(parent.getProperty("hostLunMap_Message_IlledalEIRequest"),
                                           parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                                   break;
                                   case 0xFFFA:
                                       msg.showMessageDialog(parent.getProperty("hostLunMap_Message_AliasNameDuplicated"),
                                           parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                                   break;
                                   case 0xFFFF:
                                       msg.showMessageDialog(parent.getProperty("hostLunMap_Message_EntryNotFound"),
                                           parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                                   break;
                                   default:
                                   break;
                                }
                            } 
                        } catch(AgentException agentErr) {
                            // Agent failures get one generic failure message.
                            Tool.printDebugMsg(agentErr);agentErr.printStackTrace();
                            msg.showMessageDialog(parent.getProperty("hostLunMapDeleteIQN_MessageFail") + ".",
                                parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                        }
                    } else
                        System.out.println("null");
                }
           }
            // Unmaps the selected LUN row after confirmation; a selected filter with
            // isDataServiceAlloc set blocks it with a warning. The channel is found by its
            // physical number and the SCSI id first among primary, then among secondary ids, and
            // removelun gets the LUN, the logical channel number and the partition index; on
            // success the row is removed and the selection moves up.
            if(e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_UnmapLun"))) {
                int row1 = this.HostLunTable.getSelectedRow();
                if(row1 < 0) return;
                int lunno = Integer.parseInt((String)HostLunTable.getValueAt(row1, 3));
                // Precondition: dummyscsiid holds the selected row's SCSI id, as set by the LUN
                // search of the last selection; the row's LUN number indexes its dummylun array
                // directly.
                DummyLun dummylun = dummyscsiid.dummylun[lunno];

                if(HostLunFilterTable.getSelectedRow() != -1) {
                    DummyFilter f1 = (DummyFilter)dummylun.Filters.get(filterIndexOfRow(dummylun, HostLunFilterTable.getSelectedRow()));
                    if(dummylun != null && f1.isDataServiceAlloc == true) {
                        msg.showMessageDialog(parent.getProperty("removeLunFilter_message"),
                            parent.getProperty("EvtOptSeverityWarning"), JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }
                if(msg.showConfirmDialog(parent.getProperty("hostLunMapFrameTitle_UnmapLun"),
                    parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    int channelPhysicalId = Integer.parseInt((String)HostLunTable.getValueAt(row1, 1));
                    int channelLogicalId = getChannelLogicalFromPhysicalNumber(channelPhysicalId);

                    // Column 5 is the partition index; a blank cell or the sixteen-F string keeps
                    // partitionIndex at -1, and a parse failure is printed and also leaves -1.
                    String lddetail = (String)HostLunTable.getValueAt(row1, 5);
                    int scsiid = Integer.parseInt((String)HostLunTable.getValueAt(row1, 2));
                    int lunno1 = Integer.parseInt((String)HostLunTable.getValueAt(row1, 3));
                    int partitionIndex=-1;

                    try {
                        if(!lddetail.equalsIgnoreCase("FFFFFFFFFFFFFFFF")
                           && !((String)HostLunTable.getValueAt(row1, 5)).equalsIgnoreCase(" "))
                            partitionIndex = Integer.parseInt((String)HostLunTable.getValueAt(row1, 5));
                    } catch(Exception ex) {Tool.printDebugMsg(ex);ex.printStackTrace();}

                    DummyChannel hc = null;
                    ArrayList<DummyChannel> list = new ArrayList<DummyChannel>(parent.getCurrentDevice().HCs.values());
                    for(int i=0; i<list.size(); i++) {
                        hc = list.get(i);
                        if(hc.getChannelPhysicalNum() == channelPhysicalId) {
                            break;
                        }
                    }
                    // The shared field is replaced by the SCSI id found for this row.
                    dummyscsiid = null;
                    for(DummySCSIID ss: (Collection<DummySCSIID>) hc.pscsiid.values()) {
                        if(ss.getscsiid() == scsiid) {
                            dummyscsiid = ss;
                            break;
                        }
                    }
                    // Secondary ids are searched only when no primary id matched.
                    if(dummyscsiid == null) {
                        for(DummySCSIID ss: (Collection<DummySCSIID>) hc.sscsiid.values()) {
                            dummyscsiid = ss;
                            if(ss.getscsiid() == scsiid) {
                                break;
                            }
                        }
                    }
                    // On success the row is removed from the model without a full refill; the row
                    // above then gets the selection, which runs the listeners for it, for example
                    // removing row 3 selects row 2. Removing row 0 instead clears the partition
                    // panel, the list selection and the filter table.
                    if(dummyscsiid.removelun(lunno1, channelLogicalId, partitionIndex, parent)) {
                        ((DefaultTableModel)HostLunTable.getModel()).removeRow(row1);

                        if(row1 > 0) {
                            HostLunTable.changeSelection(row1-1, 0, false, false);
                        } else {
                            partitionpanel.setPartition(null);
                            ldView.unSelectLdLv();
                            updateFilterTable(null);
                        }
                    }
                }
            }

            // Unmaps the selected filter after confirmation: the filter row is turned into its
            // index in Filters, removefilter gets the logical channel, SCSI id, that index and the
            // filter, and the filter table is rebuilt.
            if(e.getActionCommand().equals(parent.getProperty("hostLunMapMenu_UnmapFilter"))) {
                // do remove filter
                int row1 = HostLunTable.getSelectedRow();
                if(row1 < 0) return;

                if(msg.showConfirmDialog(parent.getProperty("hostLunMapFrameTitle_UnmapFilter"),
                    parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    // unmap a filter
                    int channelPhysicalId = Integer.parseInt((String)HostLunTable.getValueAt(row1, 1));
                    int channelLogicalId = getChannelLogicalFromPhysicalNumber(channelPhysicalId);
                    int scsiid = Integer.parseInt((String)HostLunTable.getValueAt(row1, 2));
                    int lunno = Integer.parseInt((String)HostLunTable.getValueAt(row1, 3));
                    // Uses the shared dummyscsiid in the same way as the LUN unmap path.
                    DummyLun dummylun = dummyscsiid.dummylun[lunno];

                    // The selected filter row is mapped to its index in Filters, past unused slots.
                    int filterIndex = filterIndexOfRow(dummylun, HostLunFilterTable.getSelectedRow());
                    DummyFilter dummyfilter = (DummyFilter)dummylun.Filters.get(filterIndex);
                    if(dummylun != null) {
                        dummylun.removefilter(channelLogicalId, scsiid,
                                      filterIndex,
                                      dummyfilter);
                        updateFilterTable(dummylun);

                        // Removing a filter can leave the LUN unmapped; only then is the LUN table
                        // refilled.
                        if(dummylun.mapped == false) {
                            updateLunTable();
                        }
                    }
                }
            }
            parent.lvPane.refresh();
        }
        /**
         * Returns the physical number of the first channel whose logical number matches, or -1
         * when none does.
         */
        public int getChannelPhysicalFromLogicalNumber(int channelLogicalNum) {
            int channelPhysicalNum=-1;

            for(DummyChannel channel: (Collection<DummyChannel>) parent.getCurrentDevice().HCs.values()) {
                if(channel.getChannelLogicalNum() == channelLogicalNum) {
                    channelPhysicalNum = channel.getChannelPhysicalNum();
                    break;
                }
            }
            return channelPhysicalNum;
        }
        /**
         * Inverse lookup used by both unmap paths before calling the device; an unknown physical
         * number gives -1.
         */
        public int getChannelLogicalFromPhysicalNumber(int channelPhysicalNum) {
            int channelLogicalNum=-1;

            for(DummyChannel channel: (Collection<DummyChannel>) parent.getCurrentDevice().HCs.values()) {
                if(channel.getChannelPhysicalNum() == channelPhysicalNum) {
                    channelLogicalNum = channel.getChannelLogicalNum();
                    break;
                }
            }
            return channelLogicalNum;
        }

        /**
         * Turns a filter-table row into an index in lun.Filters by skipping filters with the
         * all-zero host id, the rule updateFilterTable uses. For Filters [used, all-zero, used]
         * and row 1: at i = 0 row is 1, so it becomes 0; i = 1 is skipped; at i = 2 row is 0 and 2
         * is returned. A negative row, or one past the last used filter, gives -1.
         */
        private int filterIndexOfRow(DummyLun lun, int row) {
            for(int i=0; i<lun.Filters.size(); i++) {
                if(((DummyFilter)lun.Filters.get(i)).hostid.equals("0000000000000000"))
                    continue;
                if(row-- == 0)
                    return i;
            }
            return -1;
        }

        /**
         * Keeps the current LUN row selected, else selects the first row, else clears the
         * partition panel and the list selection.
         */
        private void reSelectLun() {
            if(this.HostLunTable.getSelectedRow() >= 0) {
                int row = this.HostLunTable.getSelectedRow();
                this.HostLunTable.changeSelection(row, 0, false, false);
            } else if(this.HostLunTable.getRowCount() > 0) {
                this.HostLunTable.changeSelection(0, 0, false, false);
            } else {
                partitionpanel.setPartition(null);
                ldView.unSelectLdLv();
            }
        }
        /**
         * Forwards the click to the LUN table handler.
         */
        void jScrollPaneLun_mouseClicked(MouseEvent e) {
            HostLunTable_mouseClicked(e);
        }

        /**
         * Forwards the click to the WWN table handler.
         */
        void jScrollPaneWWN_mouseClicked(MouseEvent e) {
            WWNTable_mouseClicked(e);
        }

        /**
         * An ancestor being added or made visible runs reSelectLun, so a LUN row is selected again
         * when the panel is shown.
         */
        void this_ancestorAdded(AncestorEvent e) {
           reSelectLun();
        }

        /**
         * Relabels everything from parent's properties. Calling setDataVector with new headers
         * keeps the rows but makes each table rebuild its columns from the model, which drops
         * renderers and widths, so the column setup from jbInit is repeated; the IQN model is not
         * rebuilt here, so its columns keep what jbInit set.
         */
        public void setText() {
            // As in jbInit, HCs must not be empty.
            DummyChannel hc = new ArrayList<DummyChannel>(parent.getCurrentDevice().HCs.values()).get(0);
            rootNode.setUserObject(parent.getProperty("configHostLunMapString"));
            this.panTitle.setTitle(parent.getProperty("hostLunMapPanelTitle"));
            this.panTitle2.setTitle(parent.getProperty("hostLunMapPanelLdLvListTitle"));
            groupBoxHostLun.setLabel(parent.getProperty("hostLunMapGroupTitle_HostLun"));
            groupBoxLunFilter.setLabel(parent.getProperty("hostLunMapGroupTitle_HostLunFilter"));
            if(parent.getCurrentDevice().supportIscsiIQN() == false)
                groupBoxWWN.setLabel(parent.getProperty("hostLunMapGroupTitle_WWNalias"));
            else
                groupBoxWWN.setLabel(parent.getProperty("hostLunMapGroupTitle_IQN"));


            DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
            DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();

            Vector columnVector = new Vector();
            columnVector.add(" ");
            columnVector.add(parent.getProperty("hostLunMapTableHeader_ChannelID"));
            columnVector.add(parent.getProperty("hostLunMapTableHeader_ScsiID"));
            columnVector.add(parent.getProperty("hostLunMapTableHeader_Lun"));
            columnVector.add(parent.getProperty("hostLunMapTableHeader_LdLvID"));
            columnVector.add(parent.getProperty("hostLunMapTableHeader_PartitionIndex"));
            columnVector.add(parent.getProperty("hostLunMapTableHeader_PartitionSize"));
            columnVector.add(parent.getProperty("hostLunMapTableHeader_RaidLevel"));
            columnVector.add(parent.getProperty("hostLunMapTableHeader_ExtendedFilter"));
            // The existing row vector is passed back, so the data stays while the column
            // identifiers change.
            LUNtableModels.setDataVector(LUNtableModels.getDataVector(), columnVector);

            (HostLunTable.getColumnModel().getColumn(0)).setCellRenderer(toolIconRender);  
            (HostLunTable.getColumnModel().getColumn(0)).setPreferredWidth(19);
            (HostLunTable.getColumnModel().getColumn(0)).setMaxWidth(19);
            (HostLunTable.getColumnModel().getColumn(0)).setMinWidth(19);

            for(int i=1; i<=8; i++) {
                (HostLunTable.getColumnModel().getColumn(i)).setCellRenderer(rightRenderer);
            }

            (HostLunTable.getColumnModel().getColumn(1)).setMinWidth(90);
            (HostLunTable.getColumnModel().getColumn(2)).setMinWidth(65);
            (HostLunTable.getColumnModel().getColumn(3)).setMinWidth(50);
            (HostLunTable.getColumnModel().getColumn(4)).setMinWidth(150);
            (HostLunTable.getColumnModel().getColumn(5)).setMinWidth(80);
            (HostLunTable.getColumnModel().getColumn(6)).setMinWidth(90);
            (HostLunTable.getColumnModel().getColumn(7)).setMinWidth(80);

            if( parent.getCurrentDevice().showFilterPanel() == false &&
                parent.getCurrentDevice().supportSnapshot == false ) {
                (HostLunTable.getColumnModel().getColumn(8)).setMinWidth(0);
                (HostLunTable.getColumnModel().getColumn(8)).setMaxWidth(0);
                (HostLunTable.getColumnModel().getColumn(8)).setPreferredWidth(0);
                (HostLunTable.getColumnModel().getColumn(8)).setWidth(0);
            }
            else
                (HostLunTable.getColumnModel().getColumn(8)).setMinWidth(70);
            (HostLunTable.getColumnModel().getColumn(8)).setCellRenderer(centerRenderer);

            HostLunTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
            HostLunTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);

            HostLunTable.getTableHeader().setReorderingAllowed(false);
            HostLunTable.setSelectionBackground(MainFrame.selectedBackground);
            HostLunTable.setSelectionForeground(MainFrame.selectedForeground);

            // The filter headers are built in the order of filterTableEntryHash, with ACTUAL_LUN
            // at index 1 under the new-filter condition; for example VOLUME_ID at 2 then gets the
            // LdLvID header.
            Vector Vector1 = new Vector();
            Vector1.add(" ");
            if( !parent.dummyMode && parent.getCurrentDevice().realDevice.isSupportNewFilter )
                Vector1.add(parent.getProperty("hostLunMapTableHeader_ActualLun"));
            Vector1.add(parent.getProperty("hostLunMapTableHeader_LdLvID"));
            Vector1.add(parent.getProperty("hostLunMapTableHeader_PartitionIndex"));
            Vector1.add(parent.getProperty("configSnapshot_LunFilterLogicalVolId"));
            Vector1.add(parent.getProperty("hostLunMapTableHeader_GroupName"));
            // With IQN support the host id column is titled with the alias name, matching what
            // IQNFilterRenderer shows.
            if (parent.getCurrentDevice().supportIscsiIQN() == false)
                Vector1.add(parent.getProperty("hostLunMapTableHeader_HostID"));
            else
                Vector1.add(parent.getProperty("hostLunMapFrameMapFilter_AliasName"));

            Vector1.add(parent.getProperty("hostLunMapTableHeader_IdMask"));
            Vector1.add(parent.getProperty("hostLunMapTableHeader_FilterType"));
            Vector1.add(parent.getProperty("hostLunMapTableHeader_AccessMode"));
            FiltertableModels.setDataVector(FiltertableModels.getDataVector(), Vector1);

            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.TOOLICON))).
                            setCellRenderer(toolIconRender);
            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.TOOLICON))).
                            setPreferredWidth(19);
            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.TOOLICON))).
                            setMaxWidth(19);
            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.TOOLICON))).
                            setMinWidth(19);
            
            // The actual-LUN column, present only in this layout, is right-aligned with a width of
            // at least 70.
            if( !parent.dummyMode && parent.getCurrentDevice().realDevice.isSupportNewFilter ) {                    
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.ACTUAL_LUN))).setPreferredWidth(70);
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.ACTUAL_LUN))).setMinWidth(70);

               (HostLunFilterTable.getColumnModel().
                         getColumn(filterTableEntryHash.get(FilterTableEntry.ACTUAL_LUN))).setCellRenderer(rightRenderer);              
  
            }

            // Same hiding rules as in jbInit for the snapshot, group name, mask and new-filter
            // columns.
            if(parent.getCurrentDevice().supportSnapshot == false) {
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID))).setMinWidth(0);
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID))).setMaxWidth(0);
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID))).setPreferredWidth(0);
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID))).setWidth(0);
            }
            else
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID))).setMinWidth(130);

            if(parent.getCurrentDevice().supportIscsiIQN()) {
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.GROUP_NAME))).setMinWidth(0);
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.GROUP_NAME))).setMaxWidth(0);
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.GROUP_NAME))).setPreferredWidth(0);
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.GROUP_NAME))).setWidth(0);
            }

            // As in jbInit, columns 1 to 8 except the snapshot column are right-aligned.
            for(int i=1; i<=8; i++) 
                if(i != filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID))
                    (HostLunFilterTable.getColumnModel().getColumn(i)).setCellRenderer(rightRenderer);
                else
                    (HostLunFilterTable.getColumnModel().getColumn(i)).setCellRenderer(toolIconRender);

            if(parent.getCurrentDevice().supportIscsiIQN()) {
                IQNFilterRenderer rend = new IQNFilterRenderer();
                (HostLunFilterTable.getColumnModel().
                           getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_ID))).setCellRenderer(rend);

                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setMinWidth(0);
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setMaxWidth(0);
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setPreferredWidth(0);
                (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setWidth(0);
            }
            if( !parent.dummyMode && parent.getCurrentDevice().realDevice.isSupportNewFilter ) {
               (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setMinWidth(0);
               (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setMaxWidth(0);
               (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setPreferredWidth(0);
               (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.HOST_MASK))).setWidth(0);

                          
               (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE))).setMinWidth(0);
               (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE))).setMaxWidth(0);
               (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE))).setPreferredWidth(0);
               (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE))).setWidth(0);

                          
               (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE))).setMinWidth(0);
               (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE))).setMaxWidth(0);
               (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE))).setPreferredWidth(0);
               (HostLunFilterTable.getColumnModel().
                          getColumn(filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE))).setWidth(0);
            }

            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE))).setCellRenderer(toolIconRender);
            (HostLunFilterTable.getColumnModel().
                      getColumn(filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE))).setCellRenderer(toolIconRender);

            HostLunTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jSplitPaneLun_FilterWWN.setDividerLocation(130);
            HostLunFilterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            HostLunFilterTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
            HostLunFilterTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);

            HostLunFilterTable.getTableHeader().setReorderingAllowed(false);
            HostLunFilterTable.setSelectionBackground(MainFrame.selectedBackground);
            HostLunFilterTable.setSelectionForeground(MainFrame.selectedForeground);


            // Only the panel's own WWN model gets new headers; the IQN model belongs to the
            // device.
            if(parent.getCurrentDevice().supportIscsiIQN() == false) {
                Vector Vector2 = new Vector();
                Vector2.add(" ");
                Vector2.add(parent.getProperty("hostLunMapTableHeader_WWNaliasName"));
                Vector2.add(parent.getProperty("hostLunMapTableHeader_HostID"));
                wwnametableModels.setDataVector(wwnametableModels.getDataVector(), Vector2);
            }

            (WWNTable.getColumnModel().getColumn(0)).setCellRenderer(toolIconRender);  
            (WWNTable.getColumnModel().getColumn(0)).setPreferredWidth(19);
            (WWNTable.getColumnModel().getColumn(0)).setMaxWidth(19);
            (WWNTable.getColumnModel().getColumn(0)).setMinWidth(19);

            // Columns 3 and 5 get the IQN renderer here, on top of 4, 6 and 7 from jbInit, which
            // are kept; it alters only columns 4, 6 and 7, so 3 and 5 draw as plain text.
            if(parent.getCurrentDevice().supportIscsiIQN()) {
                IQNRenderer rend = new IQNRenderer();
                (WWNTable.getColumnModel().getColumn(3)).setCellRenderer(rend);
                (WWNTable.getColumnModel().getColumn(5)).setCellRenderer(rend);
            }

            WWNTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            WWNTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
            WWNTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);

            WWNTable.getTableHeader().setReorderingAllowed(false);
            WWNTable.setSelectionBackground(MainFrame.selectedBackground);
            WWNTable.setSelectionForeground(MainFrame.selectedForeground);

            // lunframe relabels its own controls last.
            lunframe.setText();
        }

        /**
         * When the navigation node carrying the localized configHostLunMapString is picked, shows
         * a wait cursor and a modal loading dialog, then through a worker refreshes this panel and
         * puts it into the parent's action view.
         */
        class NaviTreeSelectionListener implements TreeSelectionListener {
            public void valueChanged(TreeSelectionEvent tse) {
                JTree tree = (JTree)tse.getSource();
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
                // The selected node's user object must equal the string rootNode was given.
                if(node != null &&
                   node.getUserObject().
                       equals(parent.getProperty("configHostLunMapString")) ) {
                    parent.setCursorStartWait();
                    parent.m_loadingDlg.setModal(true);
                    parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
                    // refresh runs on the event thread while the modal loading dialog blocks input.
                    // The finally block hides the dialog and restores the cursor even if refresh
                    // throws.
                    new SwingWorker() {
                        // Nothing is loaded off the event thread; construct only returns the
                        // worker itself.
                        public Object construct() {
                            return this;
                        }

                        // the panel, once read, is swapped into the showing view on the event thread
                        public void finished() {
                            super.finished();
                            if (getValue() == null)
                                return;
                            try {
                            	refresh();
                            } catch(Exception ex) {
                                Tool.printDebugMsg(ex);
                                return;
                            } finally {
                                parent.m_loadingDlg.setVisible(false);
                                parent.setCursorStopWait();
                            }
                            // Reached only when refresh succeeded; after a failure the view is
                            // left as it was. The viewport's content is replaced by this panel.
                            parent.actionViewPane.getViewport().removeAll();
                            parent.actionViewPane.getViewport().add(HostLunPanel.this);
                            HostLunPanel.this.repaint();
                        }
                    }.start();
                    // The dialog is modal, so this call blocks until the finally block in finished
                    // hides it.
                    parent.m_loadingDlg.setVisible(true);
                }
            }
        }

        /**
         * Draws each LD or LV of the list as a label with localized id, size and unit text and a
         * drive or volume icon. A selected entry is highlighted only when it is the one the
         * current LUN points to, or, for an extended LUN, the one the selected filter points to;
         * otherwise it draws like an unselected entry.
         */
        class MyCellRenderer extends JLabel implements ListCellRenderer {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
                if(value != null) {
                    if(value instanceof DummyLD) {
                        DummyLD ld = (DummyLD)value;
                        setText(parent.getProperty("IdLabel")+": " + ld.getIdString() + ", " + parent.getProperty("SizeLabel")+": " + ld.getSize() + parent.getProperty("SizeUnitLabel_MB"));
                    } else {
                        // Any value that is not a DummyLD is taken to be a DummyLV.
                        DummyLV lv = (DummyLV)value;
                        setText(parent.getProperty("IdLabel")+": " + lv.getIdString() + ", " + parent.getProperty("SizeLabel")+": " + lv.getSize() + parent.getProperty("SizeUnitLabel_MB"));
                    }

                    if(value instanceof DummyLD) {
                        setIcon(parent.getImageIcon("logicalDriveListIcon"));
                    } else if(value instanceof DummyLV) {
                        setIcon(parent.getImageIcon("logicalVolumeListIcon"));
                    }
                    // One label instance paints every cell, so colors and font are reset each
                    // time; once setOpaque(true) has run it stays opaque, and later cells paint
                    // the list background set here.
                    setBackground(ldView.listLd.getBackground());
                    setForeground(ldView.listLd.getForeground());
                    setFont(getFont().deriveFont(Font.PLAIN));
                    if(isSelected) {
                        // With no current LUN nothing is highlighted.
                        if(dummylun == null) {
                            return this;
                        }

                        if(dummylun.extended == false) {
                            if(value instanceof DummyLD) { //LD
                                if(dummylun.logicalDriveID != ((DummyLD)value).getId())
                                    return this;
                                setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
                            } else { //LV
                                if(dummylun.logicalVolumeID != ((DummyLV)value).getId())
                                    return this;
                                setIcon(parent.getImageIcon("logicalVolumeListSelectedIcon"));
                            }
                        } else {
                            // An extended LUN with no filter row selected highlights nothing.
                            if(HostLunFilterTable.getSelectedRow() < 0)
                                return this;

                            DummyFilter filter=null;
                            // The filter-table row is mapped to its index in Filters, past unused
                            // slots.
                            filter = (DummyFilter)dummylun.Filters.get(filterIndexOfRow(dummylun, HostLunFilterTable.getSelectedRow()));
                            if(value instanceof DummyLD) { //LD
                                if(filter.logicalDriveId != ((DummyLD)value).getId())
                                    return this;
                                setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
                            } else { // LV
                                if(filter.logicalVolumeId != ((DummyLV)value).getId())
                                    return this;
                                setIcon(parent.getImageIcon("logicalVolumeListSelectedIcon"));
                            }
                        }
                        setOpaque(true);
                        setBackground(MainFrame.selectedBackground);
                        setForeground(MainFrame.selectedForeground);
                        setFont(getFont().deriveFont(Font.BOLD));
                    }
                }
                return this;
            }
        }

        /**
         * Paints by column index alone, tested against filterTableEntryHash positions, whatever
         * table it is installed on: TOOLICON is 0 in both layouts, so column 0 draws the list icon
         * in all three tables. Filter type and access mode values are parsed as integers: 0 shows
         * the Include or ReadWrite text, any other number the Exclude or ReadOnly text.
         */
        class MyRenderer extends DefaultTableCellRenderer {
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                // The superclass call sets the default text and colors first; each branch below
                // then sets or clears the icon, since one renderer object paints many cells.
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                if(column == filterTableEntryHash.get(FilterTableEntry.TOOLICON)) {
                    if(isSelected)
                        setIcon(parent.getImageIcon("listViewSelectedIcon"));
                    else
                        setIcon(parent.getImageIcon("listViewIcon"));
                } else if(column == filterTableEntryHash.get(FilterTableEntry.SNAPSHOT_ID)) {
                    // A nonempty snapshot cell gets the snapshot icon; updateFilterTable leaves it
                    // empty when the id is not mapped.
                    if(value!=null && value.toString().length() > 0)
                        setIcon(parent.getImageIcon("snapshotImageIcon"));
                    else
                        setIcon(null);
                } else if(column == filterTableEntryHash.get(FilterTableEntry.HOST_MASK)) {
                    setIcon(null);
                } else if(column == filterTableEntryHash.get(FilterTableEntry.FILTER_TYPE)) {
                    // An empty string keeps the empty text from the superclass call.
                    if(value == null)
                        setText("");
                    else if(!value.toString().equals("")) {
                        if(Integer.parseInt(value.toString()) == 0)
                            setText(parent.getProperty("hostLunMapFrameFilterType_Include"));
                        else
                            setText(parent.getProperty("hostLunMapFrameFilterType_Exclude"));
                    }
                    setIcon(null);
                } else if(column == filterTableEntryHash.get(FilterTableEntry.ACCESS_MODE)) {
                    if(value == null)
                        setText("");
                    else if(!value.toString().equals("")) {
                        if(Integer.parseInt(value.toString()) == 0)
                            setText(parent.getProperty("hostLunMapFrameAccessMode_ReadWrite"));
                        else
                            setText(parent.getProperty("hostLunMapFrameAccessMode_ReadOnly"));
                    }
                    setIcon(null);
                }
                return this;
            }
        }

        class IQNRenderer extends DefaultTableCellRenderer {
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {

                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                // mask the secret columns
                if(column == 4 || column == 6) {
                    int len = value.toString().length();
                    String str = "";
                    for(int k=0; k<len; k++) {
                        str = str.concat("*");
                    }
                    setText(str);
                }
                // show an unset IP "0.0.0.0" as empty
                if(column == 7 && value.toString().equals("0.0.0.0"))
                   setText("");
                return this;
            }
        }
        /**
         * Shows, in the host id column, the alias of the IQN whose id equals the host id read as
         * hex. Leading '0' characters are stripped: "00001A" becomes "1A", parsed as 26, and the
         * text becomes the alias of an IQN with id 26; an all-zero id becomes "0", and with no
         * matching IQN the cell is empty.
         */
        class IQNFilterRenderer extends DefaultTableCellRenderer {
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {

                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if(column == filterTableEntryHash.get(FilterTableEntry.HOST_ID)) {
                    String strTmp = "";

                    // strip the leading zeros of the hex host id and show the alias of the matching IQN
                    for(int k=0; k < value.toString().length(); k++) {
                       // A one-character substring ending with "0" is just the character '0'; each
                       // zero keeps the rest after it, and the first other character stops the
                       // scan.
                       if(value.toString().substring(k,k+1).endsWith("0"))
                         strTmp = value.toString().substring(k+1, value.toString().length());
                       else
                          break;
                    }
                    if(strTmp.length() == 0) 
                       strTmp ="0";
		    long  idvalue;
		    idvalue = Long.parseLong(strTmp, 16);
		    String matchedString = "";
		    // The loop does not stop at a match, so when several IQNs share the id the last one's
		    // alias is shown.
		    for (int k =0; k < parent.getCurrentDevice().IQNs.size(); k++) {
                       DummyIscsiIQN iqn = (DummyIscsiIQN)parent.getCurrentDevice().IQNs.get(k);
		       if(iqn.getId() == idvalue)
 		         matchedString = iqn.getAliasName();
	            }
		    setText(matchedString);
		}    
              return this;
            }

        }
        /**
         * On a left click in a JList with a selected entry, loads that LD or LV into the partition
         * panel, treating any non-LD entry as an LV, and repaints ldView.
         */
        class MouseListenerOnDrives extends MouseInputAdapter {

            public void mouseClicked(MouseEvent e) {
                JList list = (JList)e.getSource();
                if(e.getButton() == MouseEvent.BUTTON1 && list.getSelectedIndex() >= 0) {
                    if(list.getSelectedValue() instanceof DummyLD) {
                        DummyLD ld = (DummyLD)list.getSelectedValue();
                        partitionpanel.setPartition(ld);
                    } else {
                        DummyLV lv = (DummyLV)list.getSelectedValue();
                        partitionpanel.setPartition(lv);
                    }
                    partitionpanel.setModifiable(0);
                    ldView.repaint();
                }
            }
        }
}
