/*
 * Shows the drive trays of one RAID device, picked by index from the main frame's device list, as
 * a tabbed pane with one tab for the RAID enclosure and one per JBOD entry. The constructor first
 * runs init, which sorts the device's drives by slot into a per-tab grid of DummyDrive and builds
 * a JTable per tab, then setDriveGroup, which colors the grid for the view mode, then jbInit,
 * which lays out the pane. Each table cell holds a DummyDrive drawn as a tray icon; a rotation
 * reorders the grid into the table model. The disks grid is shared state: selection methods change
 * its selected and color flags, and the renderer reads them on every paint.
 */
package veltevan.eonpath;

import jalterix.Device;
import jalterix.data.DataManager;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import veltevan.DesktopFrame;
import veltevan.DummyDrive;
import veltevan.EonPathMainFrame;
import veltevan.MainFrame;

import tool.Tool;

public class EonPathEnclosureViewPane extends JPanel {
	/**
	 * Filled in jbInit from os.name in upper case; clicks on the direction labels are ignored
	 * while it starts with "MAC OS X".
	 */
	String localOsName = "";
    MyTableCellRender tableRender;
    myMouseInputAdapter mAdapter;

	/**
	 * Indexed [tab][row][column]; after transferToDisksArray every cell is non-null, with
	 * placeholder drives in positions that got no real drive.
	 */
	DummyDrive[][][] disks;
	public JTabbedPane jTabbedPane = new JTabbedPane();
	JPanel[] frontPanes;
	JTable[] driveTables;
	JPanel[] drivePanes;
	JPanel[] rearviewPanes;
	JPanel[] lcdPanes;
	MyTableModel[] tableModels;
	String[] tabTitle;
    TitledBorder titledBorder1;
    PaneLayout paneLayout1 = new PaneLayout();
    FlowLayout flayViewPane = new FlowLayout();
	/**
	 * The renderer calls setViewMode with this value on every cell it paints, so colors are
	 * recomputed from the current drive data on each paint.
	 */
	int mode = 0;
	/**
	 * Maps a logical drive or volume ID to the color index given to its group; cleared at the
	 * start of each setDriveGroup.
	 */
	HashMap groupMap = new HashMap();
	DesktopFrame desk ;
    int MPIOMainFrameCode ;
	int devIdx;
	
	ArrayList migrateDest = new ArrayList();
	boolean rearVisible = false;
    public int preWidth = 360;
	public boolean showSelected = true;
	public boolean multiSelected = true;
	MouseInputAdapter mouseInputAdapter;
	int diskDirection;
	/**
	 * Per tab, the rotation angle the table was last built for; frontPane_ancestorAdded rebuilds
	 * only tabs whose device angle differs from it.
	 */
	int[] angel;
	/**
	 * Group colors cycle through 1..maxColor, as color 0 is kept for drives in no group.
	 */
	int maxColor = 0;
	JLabel[] labDir;
    /**
     * The rotate icon turned by 0, 1, 2 and 3 quarter turns, indexed by quarter turns.
     */
    BufferedImage[] biDir = new BufferedImage[4];

	public EonPathEnclosureViewPane(DesktopFrame desk, int MPIOMainFrameCode,int device_idx){
	    this(desk,MPIOMainFrameCode,device_idx,false);
	}
	/**
	 * The order matters: setDriveGroup walks the disks grid that init builds. Any exception is
	 * printed and the constructor returns normally.
	 */
	public EonPathEnclosureViewPane(DesktopFrame desk, int MPIOMainFrameCode,int device_idx,boolean dualRearView){
		this.desk = desk ;
	    this.MPIOMainFrameCode = MPIOMainFrameCode;
		this.devIdx = device_idx;
        try {
            rearVisible = dualRearView;
			// Set before init, since setDriveGroup uses it for color indexes.
			maxColor = this.desk.imgTray.length -1 ;
		    // Created before init because initTableModel attaches it to each table; its fields
		    // look up the device at this point.
		    mAdapter = new myMouseInputAdapter();	
			init();
			setDriveGroup(mode);
            jbInit();
        } catch (Exception ex) {
    		Tool.printDebugMsg(ex) ;
            ex.printStackTrace();
        }
	}

    public void addMouseListenerOnDrives(MouseInputAdapter mouseInputAdapter2) {	
		for(int i =0 ; i< driveTables.length; i++)
			addMouseListenerOnDrives(mouseInputAdapter2, i);
	}

    /**
     * The adapter is kept so refresh and rotation can attach it again to rebuilt tables; removing
     * it before adding keeps it from being registered twice on the same table.
     */
    public void addMouseListenerOnDrives(MouseInputAdapter mouseInputAdapter2, int idx) {
        this.mouseInputAdapter = mouseInputAdapter2;
		if(driveTables[idx]!=null){
	        driveTables[idx].removeMouseListener(mouseInputAdapter2);
	        driveTables[idx].addMouseListener(mouseInputAdapter2);
		}
    }
 
	public int getNumOfViews()
	{
		return disks.length;
	}
	
	/**
	 * Models that are still null are skipped through the caught exception; the stored listener is
	 * attached again to each table.
	 */
	public void refresh() {
	    for(int i=0 ; i<tableModels.length; i++) {
	            try {
                    tableModels[i].fireTableDataChanged();
	            }
            catch (NullPointerException ex) {}
	        addMouseListenerOnDrives(mouseInputAdapter,i);
            this.revalidate();
            this.repaint();
        }
	}



    /**
     * Recolors the whole grid for the new mode straight away.
     */
    public void setViewMode(int modeIdx) {
        this.mode = modeIdx;
		setDriveGroup(modeIdx);
    }

    public void setViewTab(int tabIdx) {
        jTabbedPane.setSelectedIndex(tabIdx);
    }

    public void unSelectedAllDrives() {
        for (int tab = 0; tab < disks.length ; tab++) {
			for (int r=0 ;r < disks[tab].length; r++) {
				for (int c=0; c < disks[tab][r].length; c++)
					disks[tab][r][c].selected = false;
			}
		}
    }

    public void unSelectedDrives(ArrayList arList) {
        for (int tab = 0; tab < disks.length ; tab++) {
			for (int r = 0;r < disks[tab].length; r++) {
				for (int c = 0; c < disks[tab][r].length; c++){
					if (arList.contains(new Integer(disks[tab][r][c].logicalDriveID)))
						disks[tab][r][c].selected = false;
				}
			}
		}
    }

    /**
     * Matches on logicalDriveID, the same field unSelectedDrives uses.
     */
    public void unSelectedLogicalDrives(ArrayList arList) {
        for (int tab = 0; tab < disks.length ; tab++) {
            for (int r = 0;r < disks[tab].length; r++) {
                for (int c = 0; c < disks[tab][r].length; c++){
                    if (arList.contains(new Integer(disks[tab][r][c].logicalDriveID)))
                        disks[tab][r][c].selected = false;
                }
            }
        }
    }
    
    
	
	/**
	 * Sorts the drives by slot and pours them, in that order, into the grid positions whose idMap
	 * entry is not negative. One iterator runs across all tabs, so drives left after one tab's
	 * positions are filled go on into the next tab.
	 */
	private void transferToDisksArray(Collection col)
	{

		Device dev = (Device)((EonPathMainFrame)desk.getContainer(MPIOMainFrameCode)).eonpath.raid_devices.get(devIdx);	
		
		// Sort drives by slot
		ArrayList arr = new ArrayList(col);
		Collections.sort(arr, new Comparator() {
			public int compare(Object o1, Object o2) {
				DummyDrive d1 = (DummyDrive)o1;
				DummyDrive d2 = (DummyDrive)o2;
				return d1.slot - d2.slot;
			}
		});
		Iterator it = arr.iterator();
		
		// Arrays are reallocated only when the device's tab count changes.
		if(angel ==null || angel.length!=dev.numOfTab ){
			angel = null ;
			angel = new int[dev.numOfTab];
		}
		
		if(disks ==null|| disks.length!=dev.numOfTab){
			disks = null;
			disks = new DummyDrive[dev.numOfTab][][];
		}

		for (int tab = 0; tab < disks.length; tab++) {
            // floor(angle / 90) turns 0, 90, 180 and 270 into 0..3.
            diskDirection = (int)Math.floor((double)dev.rotate_angel[tab] / 90.0); // 0,1,2,3
			// The grid is rebuilt only when the tab is new or its row or column count changed, so
			// a refresh with the same shape keeps the existing array and clears its cells.
			if( disks[tab]==null || disks[tab].length !=dev.numOfRow[tab] || disks[tab][0].length!=dev.numOfCol[tab]){
				disks[tab] = null ;		
				disks[tab] = new DummyDrive[dev.numOfRow[tab]][dev.numOfCol[tab]];
		    }
			else {
				for (int r=0 ;r < disks[tab].length; r++)
					Arrays.fill(disks[tab][r], null);
			}
            // needDrive false means the current drive is still waiting for a valid position. For a
            // row whose idMap ids are 0, -1, 1 and drives in slots 1 and 2: column 0 places slot
            // 1, column 1 takes slot 2 but skips the position, column 2 places slot 2.
            boolean needDrive = true;   
            DummyDrive d = null;
			for (int r=0 ;r < disks[tab].length; r++) {
				// The column loop stops once the iterator is empty and no drive is waiting,
				// leaving the remaining positions null.
				for (int c=0; c < disks[tab][r].length && (it.hasNext() || !needDrive) ; c++){
                    if (needDrive) {
                        needDrive = false;
                        d = (DummyDrive)it.next();
                    }
                    d.diskDirection = diskDirection;
					if (dev.idMap[tab][r][c].id >= 0){ 
						disks[tab][r][c] = d;
                        needDrive = true;
					}
				}	
			}
		}
		
		// Fills every position left null so that later loops can read any cell without a null
		// check.
		for (int tab = 0; tab < disks.length ; tab++){
			for (int r=0 ;r < disks[tab].length; r++){
				for (int c=0; c < disks[tab][r].length; c++){
					if (disks[tab][r][c] == null)
						disks[tab][r][c] = new DummyDrive(-1, null, -1);
				}
			}
		}
	}
	/**
	 * Sets each drive's color, and for modes 3 to 6 also marks it selected when showSelected is
	 * on, though these modes never clear a selection. Mode 7 is treated as mode 1, and a mode not
	 * listed falls into the last branch with ID 0, which gives color 0. Returns the number of
	 * distinct groups found.
	 */
	private int setDriveGroup(int modeIdx) 
	{
		Device dev = (Device)((EonPathMainFrame)desk.getContainer(MPIOMainFrameCode)).eonpath.raid_devices.get(devIdx);	

		if (modeIdx == 7)
			modeIdx = 1;
		
		groupMap.clear();

		// Group by Logical Drive or logical Volume.
		for (int k = 0;k < disks.length; k ++ ) {
			for (int i = 0; i < disks[k].length;i++) {
				for (int j = 0; j < disks[k][i].length;j++) {
					if( modeIdx == 0 )
						disks[k][i][j].color = 0;
					else if(modeIdx == 3 ){						
						if(disks[k][i][j].logicalDriveID!=0){
							disks[k][i][j].color = 1;
							if(showSelected)
								disks[k][i][j].selected = true;
						}
							
						else
							disks[k][i][j].color = 0;
						
					}
					else if(modeIdx == 4 ){						
						if(disks[k][i][j].logicalVolumeID!=0){
							disks[k][i][j].color = 1;
							if(showSelected)
								disks[k][i][j].selected = true;
						}
							
						else
							disks[k][i][j].color = 0;
						
					}
					
					 else if(modeIdx == 5 ){
						if( (disks[k][i][j].status == 3 && disks[k][i][j].logicalDriveID == 0 ) 
								 ) {
							disks[k][i][j].color = 1;
							if(showSelected)
								disks[k][i][j].selected = true;
							
						}
						else if( dev.isEISupport("support_Enclosure_Spare","") && disks[k][i][j].diskStatus == 9 && disks[k][i][j].logicalDriveID == 1 ){
							disks[k][i][j].color = 1;
							if(showSelected)
								disks[k][i][j].selected = true;
						}
						else	
							disks[k][i][j].color = 0;
					}
					else if(modeIdx == 6 )	{ 			
						if(   (disks[k][i][j].status == 1 && disks[k][i][j].logicalDriveID!=0 ) || disks[k][i][j].status == 3 
							 ) {
							disks[k][i][j].color = 1;
							if(showSelected)
								disks[k][i][j].selected = true;
						}								
						else
							disks[k][i][j].color = 0;						
                    }
                    else if (modeIdx == 8){
						for(int s =0 ; s< migrateDest.size(); s++){
							DummyDrive drive = (DummyDrive)migrateDest.get(s);	
							if(    disks[k][i][j].slot == drive.slot && disks[k][i][j].status!= 3){
								disks[k][i][j].color = 1;
							}
						}
                    }
					else { // Every Drive Belongs To Exactly One Group
						// Modes 1 and 2 give each logical drive or volume its own color; ID 0,
						// empty slots (status 0) and enclosure spares get color 0.
						int assignID = 0;
                        if (modeIdx == 1) {
                            assignID = disks[k][i][j].logicalDriveID;
                        }
						else if(modeIdx == 2){
                            assignID = disks[k][i][j].logicalVolumeID;
						}
						if (assignID == 0 || disks[k][i][j].status == 0 ||
							( dev.isEISupport("support_Enclosure_Spare","") && disks[k][i][j].diskStatus == 9 && disks[k][i][j].logicalDriveID == 1) )
							disks[k][i][j].color = 0;
						else {
							Integer tmp = (Integer)(groupMap.get(new Integer(assignID)) );
							if (tmp == null) {
								// Colors are handed out in the order groups are met: with maxColor
								// 3, the first group gets (0 % 3) + 1 = 1, the third gets 3, and
								// the fourth wraps to (3 % 3) + 1 = 1.
								int idx = ( groupMap.size()  % maxColor ) + 1 ;
								tmp = new Integer(idx);
								groupMap.put(new Integer(assignID), tmp);
							}
							disks[k][i][j].color = tmp.intValue();
						}
					}
				}
			}
		}
		return groupMap.size() ;
	}
	
	/**
	 * Toggles the clicked drive, then copies its new state to every drive with status above 0 that
	 * shares its ID. Type 1 groups by logical drive; any other value groups by logical volume.
	 */
	private void selectGroup(DummyDrive drive, int drvGroupType)
	{
		drive.selected = !(drive.selected);
		int assignID = 0;
		if(drvGroupType == 1)
			assignID = drive.logicalDriveID;
		else
			assignID = drive.logicalVolumeID;
			
		for (int k = 0; k < disks.length ; k++)	{
			for (int i=0 ;i < disks[k].length; i++) {
				for (int j = 0; j < disks[k][i].length; j++) {
					int v = 0;
					if (drvGroupType == 1)
						v = disks[k][i][j].logicalDriveID;
					else
						v = disks[k][i][j].logicalVolumeID;
					if (assignID == v && disks[k][i][j].status >0) {
						disks[k][i][j].selected = drive.selected;
					}
				}
			}
		}
	}
	
	/**
	 * Counts across all tabs, placeholders included.
	 */
	public int getSelectedCount(){
		int cnt =0;
		for (int k = 0; k < disks.length ; k++)	{
			for (int i=0 ;i < disks[k].length; i++) {
				for (int j = 0; j < disks[k][i].length; j++) {
					if (disks[k][i][j].selected) 
						cnt++;
				}
			}
		}
		return cnt;
	}
	
	/**
	 * Exclusive: the drive with the slot is selected and colored 1, and every other drive is
	 * deselected and colored 0.
	 */
	public void setSelectedBySlot(int slotIdx)
	{
		for (int k = 0; k < disks.length ; k++)	{
			for (int i=0 ;i < disks[k].length; i++) {
				for (int j = 0; j < disks[k][i].length; j++) {
					if (disks[k][i][j].slot == slotIdx) {
						disks[k][i][j].selected = true;
						disks[k][i][j].color = 1;
					}
					else{
						disks[k][i][j].selected = false;
						disks[k][i][j].color = 0;
					}
				}
			}
		}
	}
	
	/**
	 * Adds to the current selection; drives whose slot differs keep their state.
	 */
	public void setMuitiSelectedSlot(int slotIdx)
	{
		for (int k = 0; k < disks.length ; k++)	{
			for (int i=0 ;i < disks[k].length; i++) {
				for (int j = 0; j < disks[k][i].length; j++) {
					if (disks[k][i][j].slot == slotIdx) {
						disks[k][i][j].selected = true;
						disks[k][i][j].color = 1;
					}
				}
			}
		}
	}
	
	/**
	 * The list is kept as given and read only by mode 8 in the next setDriveGroup.
	 */
	public void setAvailableMigrate(ArrayList migrateDest)
	{
		this.migrateDest = migrateDest;
	}
	/**
	 * A drive matches when either its logical drive ID or its volume ID equals the value. The walk
	 * runs from the last tab down, so the tab left showing is the lowest-numbered tab holding a
	 * match; with no match everything is deselected and the tab stays as it was.
	 */
	public void setSelectedByLDLVID(int LDLV)
	{
		for (int k = disks.length - 1; k >=0 ; k--)	{
			for (int i=disks[k].length -1 ;i >=0; i--) {
				for (int j = disks[k][i].length -1 ; j>=0 ; j--) {
					if (disks[k][i][j].logicalDriveID != LDLV && disks[k][i][j].logicalVolumeID != LDLV ) {
						disks[k][i][j].selected = false;
						disks[k][i][j].color = 0;
					}
					else {
						disks[k][i][j].selected = true;
						disks[k][i][j].color = 1;
                        this.setViewTab(k);
					}
				}
			}
		}
	}

	private void init() 
	{
		EonPathMainFrame mf = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
		Device dev = (Device)mf.eonpath.raid_devices.get(devIdx);
		DataManager manager = dev.dataManager;
		DataManager m = dev.dataManager ;
		
		// One entry per JBOD; tab k (k >= 1) reads entry k - 1.
		ArrayList edl = m.getEIObjects(DataManager.JBOD);

        for (int line = 0; line < 4; line++) {

            ImageIcon ic= desk.getImageIcon("enclosureRotate");
            BufferedImage bi = new BufferedImage(ic.getIconWidth(),
												  ic.getIconHeight(),
												  BufferedImage.TYPE_INT_RGB);
			Graphics2D biContext = bi.createGraphics();
	        biContext.drawImage(ic.getImage(),0,0, null);
            biContext.setBackground(MainFrame.secondBackground);

            ParameterBlock pb = new ParameterBlock();
            pb.addSource(bi);
            pb.add(0.0f);
            pb.add(0.0f);
            pb.add((float)((line * 90.0) * Math.PI / 180.0));
            pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
            biDir[line]  = null;
            biDir[line] = JAI.create("Rotate", pb, null).getAsBufferedImage();
        }
		// The drive grid must exist before the per-tab arrays below are sized by its tab count.
		transferToDisksArray(mf.drives[devIdx].values());
		// The tab arrays are reallocated only when the tab count changes, so reInit keeps existing
		// models and tables and initTableModel updates them in place.
		if(tableModels == null || tableModels.length!=disks.length)	{
			tableModels = null;
			tableModels = new MyTableModel[disks.length];
		}
        if (lcdPanes == null || lcdPanes.length!=disks.length)  {
            lcdPanes = null;
            lcdPanes = new JPanel[disks.length];
        }

        if (labDir == null || labDir.length!=disks.length) {
            labDir = null;
            labDir = new JLabel[disks.length];
        }


		Vector tmpV = new Vector(disks.length);
		tmpV.addElement("RAID");
		for (int k=1; k<disks.length ; k++){

            // Fields 0, 1 and 4 of the entry are read as channel, ID and enclosure number.
            int jbodChannel = Integer.parseInt(((Vector)edl.get(k-1)).get(0).toString());
            int jbodID = Integer.parseInt(((Vector)edl.get(k-1)).get(1).toString());
            int enclosureno = Integer.parseInt(((Vector)edl.get(k-1)).get(4).toString());
            // Channel 0 with ID 0 gives a plain "JBOD"; otherwise the title shows channel and ID,
            // or with support347FW the tab number and enclosure number, for example "JBOD2(5)".
            if (jbodChannel == 0 && jbodID == 0 )
				tmpV.addElement("JBOD");
            else {
				if(!dev.support347FW)
					tmpV.addElement("JBOD" + "(Chl:" + jbodChannel + ",ID:" + jbodID + ")");
				else
					tmpV.addElement("JBOD" + k + "(" + enclosureno + ")");
            }
		}

		if (tabTitle == null || tabTitle.length != tmpV.size()) {
			tabTitle = null;
			tabTitle = new String[tmpV.size()];
		}
		tmpV.toArray(tabTitle);
        // All tabs are removed and added again below in tab order.
        jTabbedPane.removeAll();
		if(driveTables == null || driveTables.length!=disks.length){
			driveTables = null;
			driveTables = new JTable[disks.length];
		}
        
		if(frontPanes==null || frontPanes.length!=disks.length){
			frontPanes = null;
			frontPanes = new JPanel[disks.length];
		}
		if(drivePanes ==null || drivePanes.length != disks.length)	{
			drivePanes = null;
			drivePanes = new JPanel[disks.length];
		}
		
        // Old rear panes are emptied before the array is reused or replaced.
        if (rearviewPanes != null) {
            for(int i=0; i< rearviewPanes.length;i++) {
                if(rearviewPanes[i]!=null)
                    rearviewPanes[i].removeAll();
            }
        }


		if(rearviewPanes==null|| rearviewPanes.length!=disks.length){
			rearviewPanes = null;
			rearviewPanes = new JPanel[disks.length];
		}

		for (int i=0; i<disks.length ; i++)	{
			JPanel panTab = new JPanel();
			panTab.setBackground(EonPathMainFrame.secondBackground);
			panTab.setLayout(new BorderLayout(5, 5));
			
            if (dev.modelDef[i].getLcdPicture() != null) {
                if (lcdPanes[i] == null)
                    lcdPanes[i] = new JPanel();
                else
                    lcdPanes[i].removeAll();
                lcdPanes[i].setBackground(MainFrame.frontViewBackground);
                lcdPanes[i].setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE, false, false));
                
            }

			if (frontPanes[i] == null) {
				frontPanes[i] = new JPanel();
				frontPanes[i].setLayout(new BorderLayout(0, 0));
				frontPanes[i].setBackground(MainFrame.frontViewBackground);
			}


			// Takes the ancestor listeners off the pane being discarded so it no longer calls back
			// into this view.
			if(drivePanes[i]!=null){
				AncestorListener[] alArr = 	drivePanes[i].getAncestorListeners();
				for(int j=0 ;j < alArr.length ; j++)
					drivePanes[i].removeAncestorListener(alArr[j]);
			}

			drivePanes[i] = new JPanel();
			drivePanes[i].setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE, false, false));
			drivePanes[i].setBackground(MainFrame.frontViewBackground);

			// Each column in initTableModel gets its own renderer; this field keeps the last one
			// made here.
			tableRender =new MyTableCellRender( dev.modelDef[i].isSmallDiskType() );
			
			initTableModel(i);

			panTab.add(frontPanes[i], BorderLayout.WEST);
			// Adding the drive pane to a shown hierarchy calls frontPane_ancestorAdded, which
			// rebuilds any tab whose rotation changed.
			drivePanes[i].addAncestorListener(new FrontViewPane_frontPane_ancestorAdapter(this));
			
			rearviewPanes[i] = new JPanel();
			rearviewPanes[i].setBackground(MainFrame.frontViewBackground);
			rearviewPanes[i].setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE, false, false));
			panTab.add(rearviewPanes[i], BorderLayout.CENTER);

			// ER2510FS: the first tab shows the rear view pane on the west side
			if( (rearVisible || dev.getModelName().startsWith("ER2510FS") ) && (i==0  && dev.getModelName().startsWith("ER2510FS")) ) {
				panTab.remove(frontPanes[i]);
				panTab.remove(rearviewPanes[i]);
				frontPanes[i] = rearviewPanes[i];
				panTab.add(frontPanes[i], BorderLayout.WEST);
				
				rearviewPanes[i] = new JPanel();
				rearviewPanes[i].setVisible(rearVisible);
				rearviewPanes[i].setBackground(MainFrame.frontViewBackground);
				rearviewPanes[i].setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE, false, false));
				panTab.add(rearviewPanes[i], BorderLayout.CENTER);
			}
			
			// Each tab's direction label starts with the unrotated image; a click rotates the
			// selected tab.
			labDir[i] = new JLabel();
			labDir[i].setBackground(EonPathMainFrame.secondBackground);
			labDir[i].setIcon(new ImageIcon(biDir[0]));
			labDir[i].addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
					if(!localOsName.startsWith("MAC OS X"))	{
                        labRotate_mouseClicked(e);
					}
                }
            });
            
            jTabbedPane.add(panTab,tabTitle[i]);
		}
		// When hidden, the rear panes are also taken out of their tabs.
		setRearViewVisible(rearVisible);
    }

    /**
     * Rebuilds grid, tabs and tables from the current device data, then refreshes the models and
     * listeners.
     */
    public void reInit() {
        init();
        refresh();
    }

    /**
     * Showing only sets the flag on panes still inside their tab; a pane removed earlier is put
     * back only by init.
     */
    public void setRearViewVisible(boolean visible) {
        for (int i=0 ; i<disks.length ; i++) {
            rearviewPanes[i].setVisible(visible);
            JPanel panTab = (JPanel)jTabbedPane.getComponentAt(i);
            if (!visible)
                panTab.remove(rearviewPanes[i]);
        }
        revalidate();
        repaint();
    }

    void jbInit() throws Exception {
        localOsName = System.getProperty("os.name").toUpperCase();
        titledBorder1 = new TitledBorder("");
        this.setLayout(paneLayout1);
        jTabbedPane.setBackground(MainFrame.secondBackground);
        jTabbedPane.setFont(new Font("SansSerif", Font.BOLD, 15));
        jTabbedPane.setForeground(SystemColor.textHighlight);
        jTabbedPane.setAlignmentY(0.5f);
        this.setBackground(MainFrame.mainBackground);
        this.add(jTabbedPane, new PaneConstraints("jTabbedPane", "jTabbedPane", "Root", 0.5f));
    }
	
    /**
     * Builds or updates the table for one tab from its grid turned by the tab's rotation, sizes
     * rows and columns to the tray icon, and places the table, and the LCD pane if shown, into the
     * tab's front pane.
     */
    void initTableModel(int idx){
        
        Device dev = (Device)((EonPathMainFrame)desk.getContainer(MPIOMainFrameCode)).eonpath.raid_devices.get(devIdx);	

		int iconWidth=-1;
        int iconHeight=-1;
		int width = -1 ;
		int height = -1 ;


		if(dev.modelDef[idx].isSmallDiskType()!=true){
	        iconWidth = desk.imgTrayEmpty[0].getIconWidth();
	        iconHeight= desk.imgTrayEmpty[0].getIconHeight();
		}
		else {
	        iconWidth = desk.smallImgTrayEmpty[0].getIconWidth();
	        iconHeight= desk.smallImgTrayEmpty[0].getIconHeight();
		}
        // The model's base direction plus the rotation is reduced mod 4, as that value then
        // indexes tray images by direction.
        int dir = (dev.modelDef[idx].getDiskDirection() + dev.rotate_angel[idx] / 90) % 4;
        
        // Directions 1 and 3 lie sideways, so icon width and height swap for cell size.
        if (dir == 0 || dir == 2 ) {
            height = iconHeight;
            width = iconWidth;
        }
        else {
            height = iconWidth;
            width = iconHeight;
        }

		if (disks[idx] != null && disks[idx].length >0) {
            DummyDrive[][] sortData = null;
            switch ((int)Math.floor(dev.rotate_angel[idx] / 90) ) {
                case 0:
                    sortData = disks[idx];
                    for (int i=0 ; i<disks[idx].length ; i++) {
                        for (int j=0 ; j < disks[idx][i].length; j++){
                            disks[idx][i][j].diskDirection = dir;
                        }
                    }
                    break;
                // A quarter turn clockwise: cell (i, j) moves to (j, rows - 1 - i), so in a 2 x 3
                // grid (0, 0) goes to (0, 1) and (1, 2) goes to (2, 0).
                case 1:
                    sortData = new DummyDrive[disks[idx][0].length][disks[idx].length];
                    for (int i=0 ; i<disks[idx].length ; i++) {
                        for (int j=0 ; j < disks[idx][i].length; j++) {
                            sortData[j][disks[idx].length - i - 1] = disks[idx][i][j];
                            disks[idx][i][j].diskDirection = dir;
                        }
                    }
                    break;
                // Half turn: row and column order are both reversed.
                case 2:
                    sortData = new DummyDrive[disks[idx].length][disks[idx][0].length];
                    for (int i=0 ; i<disks[idx].length ; i++) {
                        for (int j=0 ; j < disks[idx][i].length; j++) {
                            sortData[disks[idx].length - i - 1][disks[idx][0].length - j - 1 ] = disks[idx][i][j];
                            disks[idx][i][j].diskDirection = dir;
                        } 
                    }
                    break;
                // Three quarter turns: cell (i, j) moves to (cols - 1 - j, i), the grid shape
                // swapped as in case 1.
                case 3:
                    sortData = new DummyDrive[disks[idx][0].length][disks[idx].length];
                    for (int i=0 ; i<disks[idx].length ; i++) {
                        for (int j=0 ; j < disks[idx][i].length; j++) {
                            sortData[disks[idx][0].length - j - 1][i] = disks[idx][i][j];
                            disks[idx][i][j].diskDirection = dir;
                        }
                    }
                    break;
            }
            // An existing model is reloaded so its JTable and listeners stay; the first row of
            // drives is passed as the column identifiers.
            if (tableModels[idx] != null ) {
                tableModels[idx].setDataVector(sortData,sortData[0]);
                tableModels[idx].fireTableDataChanged();
            }
            else {
                    tableModels[idx] = new MyTableModel(sortData, sortData[0]);
                    driveTables[idx] = new JTable(tableModels[idx]);
            }
                
			driveTables[idx].setCellSelectionEnabled(true);
			driveTables[idx].setRowHeight(height);
			
			// Remove then add keeps the internal click handler from being registered twice across
			// rebuilds.
			driveTables[idx].removeMouseListener(mAdapter);
			driveTables[idx].addMouseListener(mAdapter);
			
			DefaultTableColumnModel dtcm = (DefaultTableColumnModel)driveTables[idx].getColumnModel();
			// Fixing preferred, min and max width to the icon width keeps columns from stretching
			// with the panel.
			for (int j=0 ; j<dtcm.getColumnCount() ; j++) {
				TableColumn tc =  dtcm.getColumn(j);
	            tc.setCellRenderer(new MyTableCellRender(dev.modelDef[idx].isSmallDiskType()));
				tc.setPreferredWidth(width);
				tc.setMaxWidth(width);
				tc.setMinWidth(width);

			}
			
		}
        if (driveTables[idx] !=null){
           drivePanes[idx].removeAll();
           drivePanes[idx].add(driveTables[idx]);
           frontPanes[idx].removeAll();
           frontPanes[idx].add(drivePanes[idx], BorderLayout.CENTER);
 
           // The LCD pane is put on the side matching the rotation, and only while the rear view
           // is on.
           if (lcdPanes[idx] !=null && rearVisible) {
               switch( (int)Math.floor(dev.rotate_angel[idx] / 90) ) {
                   case 0:
                       frontPanes[idx].add(lcdPanes[idx],BorderLayout.WEST);
                       break;
                   case 1:
                       frontPanes[idx].add(lcdPanes[idx],BorderLayout.NORTH);
                       break;
                   case 2:
                       frontPanes[idx].add(lcdPanes[idx],BorderLayout.EAST);
                       break;
                   case 3:
                       frontPanes[idx].add(lcdPanes[idx],BorderLayout.SOUTH);
                       break;
               }
           }
        }
    }

    /**
     * Passes only the ancestor-added event on to the view.
     */
    class FrontViewPane_frontPane_ancestorAdapter implements AncestorListener {
        EonPathEnclosureViewPane adaptee;

        FrontViewPane_frontPane_ancestorAdapter(EonPathEnclosureViewPane adaptee) {
            this.adaptee = adaptee;
        }

        public void ancestorAdded(AncestorEvent e) {
            adaptee.frontPane_ancestorAdded(e);
        }

        public void ancestorMoved(AncestorEvent e) {
        }

        public void ancestorRemoved(AncestorEvent e) {
        }
    }
    
	 /**
	  * Cells are read-only so a click selects drives instead of starting an edit.
	  */
	 class MyTableModel extends DefaultTableModel	{
		public MyTableModel(Object[][] data, Object[] columnNames){
		    super(data,columnNames);
		}
		
		public boolean isCellEditable(int row, int column){
			return false;   	
		}
		
	}
	//
	// The first index of imgTray specifies which drive group it belongs to.
	// The second index specifies the direction. This is for rotating the row order.
	// The third index specifies the status of the drive.
	class MyTableCellRender extends DefaultTableCellRenderer{
		public ImageIcon[] imgTrayEmpty = new ImageIcon[4];
		public ImageIcon[][][] imgTray ;
		/**
		 * Small-disk models take the small tray image sets from the desktop frame.
		 */
		MyTableCellRender(boolean isSmallDiskType) {
			if(!isSmallDiskType){
				imgTrayEmpty = desk.imgTrayEmpty;
				imgTray = desk.imgTray;
			}
			else{
				imgTrayEmpty = desk.smallImgTrayEmpty;
				imgTray = desk.smallImgTray;
			}
		}
		public Component getTableCellRendererComponent(JTable table, Object value,
													   boolean isSelected, boolean hasFocus,
													   int row, int column) {
			
			Device dev = (Device)( ((EonPathMainFrame)desk.getContainer(MPIOMainFrameCode)).eonpath.raid_devices.get(devIdx) ) ;
			DummyDrive val = (DummyDrive) value;
            // Recolors the whole grid before each cell is drawn.
            setViewMode(mode);
			// Status -1 is a placeholder, 0 an empty slot; other statuses index imgTray by color,
			// direction and status - 1.
			if (val.status == -1  ) {
				setIcon(imgTrayEmpty[val.diskDirection]);
				setToolTipText("Not Used");

			}
			else if (val.status == 0   ) {
				if (val.selected && showSelected) {
					setIcon(drawSelected ( imgTrayEmpty[val.diskDirection] )  );
				}
				else
					setIcon(imgTrayEmpty[val.diskDirection]);
				setToolTipText("Slot:"+val.slot +", Empty");
			}

			else {// Other Status
				
				if (val.selected && showSelected) {
					// An enclosure spare uses index status rather than status - 1.
					if ( dev.isEISupport("support_Enclosure_Spare","") && val.diskStatus == 9 && val.logicalDriveID==1)
						setIcon(drawSelected( imgTray[val.color][val.diskDirection][val.status] ));
					else
						setIcon(drawSelected( imgTray[val.color][val.diskDirection][val.status-1] ));
				}
                else if( val.status == 3 && val.logicalVolumeID == 0 && val.logicalDriveID ==0 ){
                    setIcon(imgTray[0][val.diskDirection][val.status-1]);
				}
				else{	
					if (dev.isEISupport("support_Enclosure_Spare","") && val.diskStatus == 9 && val.logicalDriveID==1)
						setIcon(imgTray[0][val.diskDirection][val.status ]);
					else
						setIcon(imgTray[val.color][val.diskDirection][val.status-1]);
				}
			}				
		   // Set the default table cell renderer's value and other properties.
		   return super.getTableCellRendererComponent(table, value, isSelected,
						  hasFocus, row, column);
		}
		
		
		/**
		 * Copies the icon into a new image each call and draws two nested frames inset by 2 and 3
		 * pixels; for width 40 the outer frame spans x 2 to 37. The RGB image has no alpha, so
		 * transparent icon areas come out black.
		 */
		ImageIcon drawSelected( ImageIcon orgIcon ){
			int w = orgIcon.getIconWidth();
			int h = orgIcon.getIconHeight();
			BufferedImage bi = null;
			bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics bg = bi.getGraphics();
			bg.drawImage(orgIcon.getImage(), 0,0, null);
			bg.setColor(MainFrame.frontViewSelectedDrive);
			bg.drawRect(2,2,w-5,h-5);
			bg.drawRect(3,3,w-7,h-7);
			ImageIcon icon = new ImageIcon(bi);
			return icon;
		}
	}
    /**
     * Turns the selected tab a quarter turn, for example 270 to (270 + 90) % 360 = 0, and rebuilds
     * it at once.
     */
    void labRotate_mouseClicked(MouseEvent e) {

        Device dev = (Device)( ((EonPathMainFrame)desk.getContainer(MPIOMainFrameCode)).eonpath.raid_devices.get(devIdx) ) ;
        int selTabIdx = this.jTabbedPane.getSelectedIndex();
        dev.rotate_angel[selTabIdx] = (dev.rotate_angel[selTabIdx] + 90) % 360;
		this.frontPane_ancestorAdded(null);
    }

    /**
     * For each tab whose device angle differs from the angle it was built for, rebuilds the table
     * and attaches the stored listener again, then points the direction label at the matching
     * rotated image.
     */
    void frontPane_ancestorAdded(AncestorEvent event) {
        Device dev = (Device)(((EonPathMainFrame)desk.getContainer(MPIOMainFrameCode)).eonpath.raid_devices.get(devIdx));
        
        for ( int i=0 ;i < disks.length; i++) {
			if(dev.rotate_angel[i]!=angel[i]){
				angel[i] = dev.rotate_angel[i] ;
				initTableModel(i);
				addMouseListenerOnDrives(mouseInputAdapter, i);
			}
			int angelIdx = (int)Math.floor(dev.rotate_angel[i] / 90) ;
            if (labDir[i] != null)
                labDir[i].setIcon(new ImageIcon( biDir[angelIdx]));
            if (rearviewPanes[i] != null) {
                this.rearviewPanes[i].revalidate(); 
                this.rearviewPanes[i].repaint();
            }
        }
        revalidate();
        repaint();
    }
    
	/**
	 * Its fields are set when the pane builds it, so it keeps the device object that was current
	 * then.
	 */
	class myMouseInputAdapter extends MouseInputAdapter {
        EonPathMainFrame parent = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
        Device dev = (Device)parent.eonpath.raid_devices.get(devIdx);
		
        public void mouseClicked(MouseEvent e) {
            JTable table = (JTable) e.getSource();
            if (e.getButton() == MouseEvent.BUTTON1) {
                DummyDrive driv = (DummyDrive)(table.getValueAt(
                                table.rowAtPoint(new Point(e.getX(), e.getY())),
                                table.columnAtPoint(new Point(e.getX(), e.getY()))));
                // The state is read before any clearing so a single toggle reverses what the user
                // saw.
                boolean tmp_bool = driv.selected;
                
                // In single-select mode the clicked drive is cleared too, so a following
                // selectGroup always ends up selected.
                if (!multiSelected)
                    unSelectedAllDrives();

                // Group selection applies in mode 1 to drives in a logical drive, leaving out
                // enclosure spares when supported, and in mode 2 to drives in a logical volume;
                // any other click toggles just that drive.
                if ( ( !dev.isEISupport("support_Enclosure_Spare","") && mode == 1 && driv.logicalDriveID > 0)
                        || ( dev.isEISupport("support_Enclosure_Spare","") && mode == 1 && driv.logicalDriveID > 0 && driv.diskStatus != 9)
                        || (mode == 2 && driv.logicalVolumeID > 0))
                    selectGroup(driv, mode);
                else
                    driv.selected = !tmp_bool;
                table.repaint();
            }
        }
    }
}
