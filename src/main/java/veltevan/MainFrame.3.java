package veltevan;
import jalterix.NotifyHandler;
import jalterix.data.PAGE110;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import veltevan.hostlunmap.HostLunPanel;
import veltevan.job.FreezedDialog;
import veltevan.snapshot.DataServicePane;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.ScheduleAgentPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.snapshot.VolumeCopyMirrorPane;
import tool.Tool;

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall
{
    JPanel contentPane;
    JTree rootTree;
    JTree naviTree;
    DefaultMutableTreeNode rootNode;

    public HostLunPanel hostlunpanel;
    public DataServicePane dataServicePane;
    public SnapshotPane snapshotMaintainPane;
    public VolumeCopyMirrorPane volumeCopyMirrorPane;
    public RemoteReplicationPane remoteReplicationPane;
    public SnapshotPane snapshotCfgPane;
    public ScheduleAgentPane scheduleAgentPane;

    public FreezedDialog m_freezeDlg = null;

    // dummy mode
    public boolean dummyMode = true;
    private DummyDevice device;
    private DummyDevice dual_device;
    public static String keyString = "";

    public DesktopFrame desk;

    public boolean userClose = false;

    HashMap notifyListener = new HashMap();

    public boolean customizeActive = false;

    QueueHandlerThread queueThread = new QueueHandlerThread(this);

    JScanLunPanel scanLunPanel;

    public InternalDialog focusDialog;
    
    /**
     * Lists drives with diskStatus other than 0x19, status 1 and no logical drive (logicalDriveID
     * 0), sorted by slot ascending. A drive whose fields throw is skipped.
     */
    public ArrayList getAvailableNonLdDisk()
    {
        ArrayList list = new ArrayList(); 
        for (DummyDrive tmpDrive : (Collection<DummyDrive>) getCurrentDevice().drives.values())
        {
            try
            {
                if (tmpDrive.diskStatus != 0x19)
                {
                    if(tmpDrive.status == 1)
                    {
                        if(tmpDrive.logicalDriveID == 0)
                        {
                            list.add(tmpDrive);
                        }
                    }
                }
            } catch (Exception e){}
        }
        Collections.sort(list, new Comparator(){
            public int compare(Object a, Object b){
                int Aslot = ((DummyDrive) a).slot;
                int Bslot = ((DummyDrive) b).slot;
                // Slot subtraction gives ascending order; slots 3 and 7 give -4, so slot 3 comes
                // first.
                return Aslot - Bslot;
            }
        });        
        return list;
    }    
    
    /**
     * Same filter as getAvailableNonLdDisk plus a case insensitive drive type match; this list is
     * not sorted by slot. A drive without a realDrive throws inside the try and is skipped.
     */
    public ArrayList getAvailableNonLdDiskByType(String type)
    {
        ArrayList list = new ArrayList(); 
        for (DummyDrive tmpDrive : (Collection<DummyDrive>) getCurrentDevice().drives.values())
        {
            try
            {
                if (tmpDrive.diskStatus != 0x19)
                {                    
                    if(tmpDrive.status == 1)
                    {
                        // The non-short-circuit & evaluates the type test even when the drive is
                        // already in a logical drive.
                        if((tmpDrive.logicalDriveID == 0) &
                           (tmpDrive.realDrive.getTypeString().equalsIgnoreCase(type) ))
                        {
                            list.add(tmpDrive);
                        }
                    }
                }
            } catch (Exception e){}
        }    
        return list;
    }
    
    /**
     * Counts the drives getAvailableNonLdDiskByType would return.
     */
    public int getAvailableNonLdDiskCountByType(String type)
    {
        ArrayList list = new ArrayList(); 
        int count = 0;
        for (DummyDrive tmpDrive : (Collection<DummyDrive>) getCurrentDevice().drives.values())
        {
            try
            {                
                if (tmpDrive.diskStatus != 0x19)
                {                    
                    if(tmpDrive.status == 1)
                    {
                        if((tmpDrive.logicalDriveID == 0) &
                           (tmpDrive.realDrive.getTypeString().equalsIgnoreCase(type) ))
                        {
                            count++;
                        }
                    }
                }
            } catch (Exception e){}
        }  
        
        return count;
    }    

    public void actionPerformed_MnuAction(ActionEvent e)
    {
        String sel;
        // Devices without snapshot support use naviTree, the others use rootTree; getTreeNode
        // picks the tree by the same test, so both must agree.
        if(!getCurrentDevice().supportSnapshot)
        {
            DefaultTreeModel temp = (DefaultTreeModel)naviTree.getModel();
            sel = e.getActionCommand();
            int ret = getTreeNode((DefaultMutableTreeNode)temp.getRoot(), 0, sel);
            // getTreeNode returns the negated row on a match, so 0 - ret gives the positive row to
            // select; nothing is selected when no node's text equals the action command.
            if(ret < 0) naviTree.setSelectionRow(0 -ret);
        }
        else
        {
            DefaultTreeModel temp = (DefaultTreeModel)rootTree.getModel();
            sel = e.getActionCommand();
            int ret = getTreeNode((DefaultMutableTreeNode)temp.getRoot(), 0, sel);
            if(ret < 0) rootTree.setSelectionRow(0 -ret);
        }
    }

    // returns the negated row of the node whose text matches, otherwise the last row visited
    private int getTreeNode(DefaultMutableTreeNode node, int row, String myStr)
    {
        DefaultMutableTreeNode child;

        // Match is exact and case sensitive on the node's text; the root is row 0, so a match on
        // the root returns 0, which the callers do not treat as found.
        if(node.toString().equals(myStr))
        {
            return 0 -row;
        }

        if(!getCurrentDevice().supportSnapshot)
        {
            // The node must be expanded before its children are counted as rows, otherwise the row
            // indexes passed to setSelectionRow would not match what the tree shows.
            if(naviTree.isCollapsed(row))
            {
                naviTree.expandRow(row);
            }
        }
        else
        {
            if(rootTree.isCollapsed(row))
            {
                rootTree.expandRow(row);
            }
        }
        int count = node.getChildCount();
        for(int i=0; i<count;i++)
        {
            child = (DefaultMutableTreeNode)node.getChildAt (i);
            // Each child takes the next visible row, and the recursive call returns the last row
            // used inside that child's subtree, so rows stay in sync with the tree display because
            // every visited node is expanded first.
            row++;
            row = getTreeNode (child, row, myStr);
            // A negative result means the match was found; it is passed straight up so the walk
            // stops at the first hit.
            if(row < 0) return row;
        }

        return row;
    }

    public String getProperty(String key)
    {
        // The key is translated before lookup, so callers always pass the old key name; #P#
        // becomes a blank line and #BR# a single line break.
        key = branchWording(key);
        return desk.getProperty(key).replaceAll("#P#", "\n\n").replaceAll("#BR#", "\n");
    }

    HashMap<String, String> newFilterBranchHash = null;
    public void initNewFilterBranchHash()
    {
        newFilterBranchHash = new HashMap<String, String>();
        newFilterBranchHash.put( "hostLunMapMenu_UnmapFilter", "hostNewLunMapMenu_UnmapFilter" );
        newFilterBranchHash.put( "hostLunMapTableHeader_Lun", "hostLunMapTableHeader_LunSet" );
        newFilterBranchHash.put( "hostLunMapTableHeader_ExtendedFilter", "hostNewLunMapTableHeader_ExtendedFilter" );
        newFilterBranchHash.put( "hostLunMapGroupTitle_HostLunFilter", "hostNewLunMapGroupTitle_HostLunFilter" );
        newFilterBranchHash.put( "hostLunMapFrameTitle_UnmapFilter", "hostNewLunMapFrameTitle_UnmapFilter" );
        newFilterBranchHash.put( "hostLunMapMenu_MapFilterToLun", "hostLunMapMenu_MapFilterToLunSet" );
        newFilterBranchHash.put( "hostLunMapFrameTitle_MapFilter", "hostLunMapFrameTitle_MapFilterSet" );
        // This key is already put above with the same value, so the second put leaves the map
        // unchanged.
        newFilterBranchHash.put( "hostLunMapGroupTitle_HostLunFilter", "hostNewLunMapGroupTitle_HostLunFilter" );
        newFilterBranchHash.put( "hostLunMapMenu_MapFilter", "hostNewLunMapMenu_MapFilter" );
        newFilterBranchHash.put( "hostLunMapMenu_MapFilterFailed", "hostNewLunMapMenu_MapFilterFailed" );
        newFilterBranchHash.put( "hostLunMapFrameGroupBox_MapFilter", "hostNewLunMapFrameGroupBox_MapFilter" );
        newFilterBranchHash.put( "hostLunMapFrameMapLunFilterButton", "hostLunMapFrameMapNewLunFilterButton" );
        newFilterBranchHash.put( "hostLunMapFrameMapLun_Lun", "hostLunMapFrameMapLun_LunSet" );
        newFilterBranchHash.put( "hostLunMapFrameMsg_InvalidLUN", "hostLunMapFrameMsg_InvalidLUNSet" );
        newFilterBranchHash.put( "hostLunMapFilter_addLunAlreadyHaveFilter", "hostNewLunMapFilter_addLunAlreadyHaveFilter" );
        newFilterBranchHash.put( "hostLunMapFilter_addLunAlreadyMapped", "hostLunMapFilter_addLunSetAlreadyMapped" );
        newFilterBranchHash.put( "hostLunMap_Warning_doingReFilter", "hostNewLunMap_Warning_doingReFilter" );
        newFilterBranchHash.put( "hostLunMapMenu_MapFilter_NotBASLun", "hostNewLunMapMenu_MapFilter_NotBASLun" );
        newFilterBranchHash.put( "environmentPaneSumLun", "environmentPaneSumLunSet" );
        newFilterBranchHash.put( "hostLunMapFilter_addSnapshotFailed", "hostNewLunMapFilter_addSnapshotFailed" );
        newFilterBranchHash.put( "configInstallWizarTipString", "configInstallWizarTipStringNewLun" );
        newFilterBranchHash.put( "configHostLunMapToolTipString", "configHostLunMapToolTipStringNewLun" );
        newFilterBranchHash.put( "RemoteReplication_Msg_unmapFilter", "RemoteReplication_Msg_unmapFilterNewLun" );
        newFilterBranchHash.put( "removeLunFilter_message", "removeNewLunFilter_message" );    
    }
    // branch wording for New Filter's branch
    public String branchWording( String oldbranch )
    {
        // The map is built lazily on first use.
        if( newFilterBranchHash == null )
            initNewFilterBranchHash();
        
        // If it's new filter type, return new filter branch
        if( getCurrentDevice() != null
                && getCurrentDevice().realDevice != null
                && getCurrentDevice().realDevice.isSupportNewFilter )
        {
            if( newFilterBranchHash.containsKey( oldbranch ) )
            {
                return newFilterBranchHash.get( oldbranch );
            }
        }
        return oldbranch;
    }

    /**
     * With the new license type, licensing is shown only when the VirtualVolumeSupportLevel is 0;
     * with the old type it is always shown.
     */
    public boolean isLicenseShowSupport()     
    {
        if(getCurrentDevice().realDevice.isSupportNewLicenseType())
        {
            if( getCurrentDevice().realDevice.getDataServiceSupportLevelByLicenceType("VirtualVolumeSupportLevel") == 0 )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * When CommonProperties.isAllOpen is set everything is shown; otherwise keyString must equal
     * "true", ignoring case, as well.
     */
    public boolean isKeyShowSupport()
    {
        if( !CommonProperties.isAllOpen )
        {
            return (isLicenseShowSupport() && keyString.equalsIgnoreCase("true"));
        }
        else
        {
            return true;
        }
    }
    
    // fw version compare
    public boolean isFwSupport(String fw_support_item)
    {
        // Dummy mode reports every feature as supported, so the fixed version below is never used.
        if(dummyMode)
            return true;
        
        String current_fw = "3.42H.01";
        if(!dummyMode) current_fw = getCurrentDevice().ctlrParameter.controllerParam.getFwVersion();
        
        return getCurrentDevice().realDevice.isFwSupport(fw_support_item, current_fw);
    }
    
    public boolean isEISupport(String fw_support_item, String lastEIVersion) {
        if (dummyMode) {
            return true;
        }
        // An empty lastEIVersion falls back to the device's own EI spec version.
        if (lastEIVersion.equals("") || lastEIVersion.length() == 0) {
            lastEIVersion = getCurrentDevice().realDevice.getEISpecVersion();
        }
        
        String current_ver = "";
        current_ver = dummyMode ? "02.30" : lastEIVersion;
        return getCurrentDevice().realDevice.isEISupport(fw_support_item, current_ver);      
        
    }

    /**
     * With customizeActive, named features are read from the device's PAGE110 data; any other
     * name, or the non-customized path, falls back to the firmware check.
     */
    public boolean isCustomizedActive(String menu_name)
    {
        boolean isActive = false;

        if(customizeActive)
        {
            PAGE110 tmpPage110 = getCurrentDevice().realDevice.getPage110();
            if(menu_name.equalsIgnoreCase("supportLunFilter"))
            {
                isActive = tmpPage110.isSupportExtendLun();
            }
            else
            if(menu_name.equalsIgnoreCase("Adaptive_Write_Policy"))
            {
                isActive = tmpPage110.isSupportAdaptiveWritePolicy();
            }
            else
            if(menu_name.equalsIgnoreCase("Support_RAID6"))
            {
                isActive = tmpPage110.isSupportRAID6();
            }
            else
            if(menu_name.equalsIgnoreCase("Support_LDMigration"))
            {
                isActive = tmpPage110.isSupportLDMigration();
            }
            else
            if(menu_name.equalsIgnoreCase("Support_RAID1_LV"))
            {
                isActive = tmpPage110.isSupportRaid1LV();
            }
            else
            if(menu_name.equalsIgnoreCase("Rolling_FW_Upgrade"))
            {
                isActive = tmpPage110.isSupportRollingFirmawreUpgrade();
            }
            else
            if(menu_name.equalsIgnoreCase("supportNewSCSIDrvStructure"))
            {
                isActive = isSupportNewDrvStructure(getCurrentDevice().realDevice.getEISpecVersion());
            }
            else
            if(menu_name.equalsIgnoreCase("support_3itemsCacheSyncOnWrite"))
            {
                isActive = tmpPage110.isAllowDisableDrvSideCache();
            }
            else
            {
                isActive = isFwSupport(menu_name);
            }
        }
        else
        {
            if(menu_name.equalsIgnoreCase("supportLunFilter"))
            {
                // Without customization, LUN filter support comes from the settings value,
                // compared exactly to "true".
                isActive = getSets(menu_name).equals("true");
            }
            else
            if(menu_name.equalsIgnoreCase("supportNewSCSIDrvStructure"))
            {
                isActive = isSupportNewDrvStructure(getCurrentDevice().realDevice.getEISpecVersion());
            }
            else
            {
                isActive = isFwSupport(menu_name);
            }
        }

        return isActive;
    }
    
    /**
     * Plain string comparison, so it only orders correctly when versions share the "NN.NN" layout;
     * "02.31" and later count as supported.
     */
    boolean isSupportNewDrvStructure(String eiVersion)
    {
        boolean isSupport = false;

        String start = "02.31";

        if(eiVersion.compareToIgnoreCase(start) >= 0)
        {
            isSupport = true;
        }

        return isSupport;
    }

    public String getCtlrAssignItem(int index, boolean isFull)
    {
        int hash = 0;
        // Assignment by location picks item set 1, otherwise set 0.
        if(getCurrentDevice().isAssignByLocation())
        {
            hash = 1;
        }

        if(isFull)
        {
            return desk.getCtlrAssignItem(hash, index);
        }
        else
        {
            return desk.getShortCtlrAssignItem(hash, index);
        }
    }

    public String getSets(String name_attr)
    {
        return desk.getSets(name_attr);
    }

    public ImageIcon getImageIcon(String key)
    {
        return desk.getImageIcon(key, null);
    }

    public ImageIcon getImageIcon(String name, String dir)
    {
        return desk.getImageIcon(name, dir);
    }

    public HashMap getLedImageMap()
    {
        HashMap hash = new HashMap();
        hash.put("ledGreen",  getImageIcon("ledGreen"));
        hash.put("ledRed",  getImageIcon("ledRed"));
        hash.put("ledAmber",  getImageIcon("ledAmber"));
        hash.put("ledYellow",  getImageIcon("ledYellow"));
        hash.put("ledWhite",  getImageIcon("ledWhite"));
        hash.put("ledOff",  getImageIcon("ledOff"));

        return hash;
    }

    /**
     * Listeners are keyed by hashCode, so registering the same object twice keeps one entry, and
     * two objects with equal hash codes replace each other.
     */
    public synchronized void registerListenNotify(Object o)
    {
        Integer integer =new Integer(o.hashCode());
        notifyListener.put(integer, o);
    }

    public void removeAllRegisterListenNotify()
    {
        notifyListener.clear();
    }

    /**
     * Releases dialogs, threads and device connections when the frame closes. The first exception
     * stops the remaining steps, but finally always unregisters the frame and drops the device and
     * desk references.
     */
    public void this_internalFrameClosed(InternalFrameEvent event)
    {
        System.out.println("------------------MainFame close-----------------------\n\n");
        try
        {
            if (focusDialog != null) {
                focusDialog.setVisible(false);
                focusDialog.dispose();
            }
            contentPane.removeAll();
            rootNode.removeAllChildren();
            // Set before listeners are removed and threads are closed, so code checking userClose
            // sees the close in progress.
            userClose = true;
            device.removeAllRegisterListenEvent();
            removeAllRegisterListenNotify();
            if (desk.supportBeeper) {
                desk.beeperHandler.deleteEvent(this);
            }
            closeAllThreads();
            scanLunPanel.exit();
            m_freezeDlg.dispose();
            if (snapshotCfgPane != null) {
                snapshotCfgPane.spaceFrame.dispose();
                snapshotCfgPane.sasFrame.dispose();
                snapshotCfgPane.basFrame.dispose();
                snapshotCfgPane.sasspaceFrame.dispose();
            }
            if (snapshotMaintainPane != null) {
                snapshotMaintainPane.spaceFrame.dispose();
                snapshotMaintainPane.sasFrame.dispose();
                snapshotMaintainPane.basFrame.dispose();
                snapshotMaintainPane.sasspaceFrame.dispose();
            }
            if (volumeCopyMirrorPane != null) {
                volumeCopyMirrorPane.dialogDispose();
            }
            if (remoteReplicationPane != null) {
                remoteReplicationPane.dialogDispose();
            }
            hostlunpanel.lunframe.dispose();
            // The device connection, statistics and data server exist only outside dummy mode;
            // each teardown step has its own try so one failure does not skip the rest.
            if (!dummyMode) {
                if (dataServicePane != null) {
                    dataServicePane.stopPieCharThrd();
                }
                if (scheduleAgentPane != null) {
                    scheduleAgentPane.ruleDialog.dispose();
                    scheduleAgentPane.ruleDialogVC.dispose();
                    scheduleAgentPane.ruleDialogVCSch.dispose();
                    scheduleAgentPane.stopNotifyThread();
                }
                if (dataServicePane != null) {
                    dataServicePane.stopLicenceInfoThread();
                }
                try {
                    device.realDevice.removeAllEvtListener();
                } catch (Exception ex) {
                }
                try {
                    device.dataServer.NDMP_CONNECT_CLOSE();
                } catch (Exception ex) {
                }
                try {
                    device.realDevice.setStatistics(false);
                    // With redundancy enabled statistics are also turned off through the 0x02
                    // variant.
                    if (device.realDevice.isRedundantEnabled()) {
                        try {
                            device.realDevice.setStatistics(false, (byte) 0x02);
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception ex) {
                }
                try {
                    device.panPw.dispose();
                    device.realDevice.forceClose();
                    // Clearing the back reference lets the device stop calling into this closed
                    // frame.
                    device.mainFrame = null;
                } catch (Exception ex) {
                }
                try {
                    if (dual_device != null) {
                        dual_device.panPw.dispose();
                        dual_device.realDevice.forceClose();
                        dual_device.mainFrame = null;

                    }
                } catch (Exception ex) {
                }
            }
        }
        catch (Exception ex)
        {
            Tool.printDebugMsg(ex);
        }
        finally
        {
            if(desk != null) desk.removeMainFrame(this);
            device = null;
            dual_device = null;
            desk = null;
            System.gc();
        }
    }
    
    public void notifyCall(int value0, int value1, int value2, int value3, int value4, long value5, int value6,int value7)
    {
        Tool.printDebugMsg("0" + "notifyCall " + "0:" + value0 + " 1:" + value1 + " 2:" + value2 + " 3:" + Long.toHexString(value3) + " 4:" + Long.toHexString(value4) + " 5:" + Long.toHexString(value5) + " 6:" + value6 + " 7:" + value7);

        // The notification is handed to the queue thread so the caller returns without doing the
        // work here.
        queueThread.setNotifyGot(value0, value1, value2, value3, value4, value5, value6, value7);
    }

}
