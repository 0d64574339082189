/*
 * Shows a storage device's drive slots as grids of tray images, one tab per enclosure: the first
 * tab is titled "RAID" and the others "JBOD". init sorts the device's drives into the shared
 * disks[tab][row][column] array, builds each tab's panel, and has initTableModel rotate each grid
 * by the device's rotate_angel and load it into a read-only JTable. The renderer picks each tray
 * icon from a drive's color, diskDirection and status. setDriveGroup writes color and selected on
 * those same drive objects for the current mode, and the renderer calls it again on every cell
 * paint. Clicks toggle single drives or whole groups, the direction label turns a tab by 90
 * degrees, and device events 17 or 33 reload the drives and rebuild everything.
 */
package veltevan.view;

import jalterix.event.Event;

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
import java.util.List;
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

import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.RemoveServiceDialog;

import tool.SwingWorker;
import tool.Tool;

@SuppressWarnings({"deprecation","unchecked","serial"})
public class FrontViewPane extends JPanel
{
	String  localOsName = "";
	MyTableCellRender tableRender;
	myMouseInputAdapter mAdapter;
	// Indexed by tab, row and column. After transferToDisksArray every cell holds a drive, with a
	// placeholder for slots that have none, so the loops below never test for null.
	DummyDrive disks[][][];
	public JTabbedPane jTabbedPane = new JTabbedPane();
	JPanel[] frontPanes;
	JTable[] driveTables;
	JPanel[] drivePanes;
	JPanel[] rearviewPanes;
	JPanel[] lcdPanes;
	MyTableModel[] tableModels;
	String[] tabTitle;
	PaneLayout paneLayout1 = new PaneLayout();
	FlowLayout flayViewPane = new FlowLayout();
	// One of the view constants below. It is read by setDriveGroup, the renderer and the click
	// handler.
	int mode = FrontViewPane.STATUS_VIEW;
	// Maps a logical drive or volume id to its colour index. It is rebuilt on every setDriveGroup
	// call in the grouped views.
	HashMap groupMap = new HashMap();
	MainFrame parent;
	// DummyDrive objects whose slots get colour 1 in ONLY_SELECTED_LD_COLORED mode.
	ArrayList migrateDest = new ArrayList();
	boolean rearVisible = false;
	public int preWidth = 360;
	// When false, setDriveGroup never marks drives selected and the renderer draws no selection
	// frame.
	public boolean showSelected=true;
	// When false, a click clears every selection before toggling the clicked drive.
	public boolean multiSelected=true;
	TitledBorder titledBorder1;
	MouseInputAdapter mouseInputAdapter;
	int diskDirection;
	// The rotation last applied to each tab's table. frontPane_ancestorAdded compares it with the
	// device's rotate_angel to decide which tabs need rebuilding.
	int[] angel;
	// Highest usable colour index. Index 0 means uncoloured, so grouped views cycle through
	// 1..maxColor.
	int maxColor = 0;
	JLabel[] labDir;
	// The rotate icon at 0, 90, 180 and 270 degrees. It is indexed by quarter turns.
	BufferedImage[] biDir = new BufferedImage[4];
	// Rear, tail and LCD views each own a thread registered with the parent. init unregisters
	// those threads before it drops the views.
	RearViewPane[] rearView=null;
	RearViewPane[] tailView=null;
	LcdViewPane[] lcdView = null;
	// DummyLD objects for SELECTED_LDS_VIEW. A drive's colour is its LD's position in this list
	// plus one.
	ArrayList selectedLDs = new ArrayList();
	public final static int STATUS_VIEW=0;
	public final static int LOGICAL_DRIVE_VIEW =1;
	public final static int LOGICAL_VOLUME_VIEW =2;
	public final static int ALL_LOGICAL_DRIVE_WITH_ONE_COLOR =3;
	public final static int ALL_LOGICAL_VOLUME_WITH_ONE_COLOR =4;
	public final static int ALL_GLOBALSPARE_WITH_ONE_COLOR =5;
	public final static int ALL_ELIGIBLE_DRIVE_WITH_ONE_COLOR =6;
	public final static int MIGRATION_VIEW =7;
	public final static int ONLY_SELECTED_LD_COLORED=8;
	public final static int DELETED_LD_VIEW=9;
	public final static int SELECTED_LDS_VIEW=10;
	public final static int ALL_LOGICAL_DRIVE_WITHOUT_SHUTDOWN_LD=11;
	public final static int ALL_ASSIGNED_DRIVE_WITH_ONE_COLOR=12;
	// Panels and titles are added in pairs, then moved into the tabbed pane together.
	ArrayList allPanes = new ArrayList();
	ArrayList allTitle = new ArrayList();
    private Object Init_Lock_Object = new Object();
    boolean rotateAble=true;
    // Static, so the count of hidden ctrl-clicks is shared by all instances and is never reset.
    static int secretTime=0;
    // When false, the drive tables ignore clicks.
    boolean canClick=true;

	public FrontViewPane(MainFrame parent)
	{
		this(parent,false);
	}
	//constructor
	public FrontViewPane(MainFrame parent,boolean rearVisible)
	{
		// Any exception is only logged, which can leave the pane half built. init must run before
		// setDriveGroup because setDriveGroup walks disks.
		try
		{
			this.parent = parent;
			this.rearVisible = rearVisible;
			// The first dimension of the tray image table is the colour, so its last index is the
			// top colour.
			maxColor = parent.desk.imgTray.length - 1;
			mAdapter = new myMouseInputAdapter();
			init();
			setDriveGroup(this.mode);
			jbInit();
		}
		catch(Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	public void addMouseListenerOnDrives(MouseInputAdapter m)
	{
		for(int i=0;i<this.driveTables.length;i++)
		{
			addMouseListenerOnDrives(m,i);
		}
	}
// Keeps the adapter so that refresh and rotation can re-attach it to rebuilt tables. Removing
// before adding keeps one registration per table. Before any adapter is set, null is passed, and
// AWT ignores a null listener.
public void addMouseListenerOnDrives(MouseInputAdapter m,int tab)
	{
		//this backup MouseInputAdapter for refresh() routine
		mouseInputAdapter = m;
		if(this.driveTables[tab]!=null){
			this.driveTables[tab].removeMouseListener(m);
			this.driveTables[tab].addMouseListener(m);
		}
	}
	// Number of tabs, one grid per tab.
	public int getNumOfViews()
	{
		return disks.length;
	}
	public void refresh()
	{
		// A tab whose grid had no rows never gets a model, and the caught NullPointerException
		// skips it.
		for(int i=0; i<tableModels.length; i++)
		{
			try{
			tableModels[i].fireTableDataChanged();
		}catch(NullPointerException e){}
			addMouseListenerOnDrives(mouseInputAdapter,i);
		}
		this.revalidate();
		this.repaint();
	}

	// Colours are recomputed at once and again on each repaint, because the renderer calls
	// setViewMode.
	public void setViewMode(int mode)
	{
		this.mode = mode;
		setDriveGroup(mode);
	}
	public void setViewTab(int i)
	{
		this.jTabbedPane.setSelectedIndex(i);
	}
	// Clears only the selection flag and leaves colours as they are.
	public void unSelectedAllDrives()
	{
		for(int i=0;i<disks.length;i++)
		{
			for(int j=0;j<disks[i].length;j++)
			{
				for(int k=0;k<disks[i][j].length;k++)
				{
					disks[i][j][k].selected = false;
				}
			}
		}
	}
	// ld must hold Integer slot numbers, since contains compares by equals against a boxed slot.
	public void unSelectedDrives(ArrayList ld)
	{
		for(int i=0;i<disks.length;i++)
		{
			for(int j=0;j<disks[i].length;j++)
			{
				for(int k=0;k<disks[i][j].length;k++)
				{
					if(ld.contains(new Integer(disks[i][j][k].slot)))
					{
						disks[i][j][k].selected = false;
					}
				}
			}
		}
	}
	// Same as unSelectedDrives, but it matches the boxed logicalDriveID of each drive.
	public void unSelectedLogicalDrives(ArrayList ld)
	{
		for(int i=0;i<disks.length;i++)
		{
			for(int j=0;j<disks[i].length;j++)
			{
				for(int k=0;k<disks[i][j].length;k++)
				{
					if(ld.contains(new Integer(disks[i][j][k].logicalDriveID)))
					{
						disks[i][j][k].selected = false;
					}
				}
			}
		}
	}
	// Matches the boxed logicalVolumeID of each drive.
	public void unSelectedLogicalVolumes(ArrayList lv)
	{
		for(int i=0;i<disks.length;i++)
		{
			for(int j=0;j<disks[i].length;j++)
			{
				for(int k=0;k<disks[i][j].length;k++)
				{
					if(lv.contains(new Integer(disks[i][j][k].logicalVolumeID)))
					{
						disks[i][j][k].selected = false;
					}
				}
			}
		}
	}
	// Places drives in ascending slot order, tab by tab and row by row. A drive goes only into a
	// cell whose idMap id is 0 or more. At a cell with a negative id, the pending drive waits for
	// the next cell. Example: an idMap row with ids 0, -1, 1 and drives in slots 3 and 5 gives
	// slot 3, an empty cell, then slot 5.
	private void transferToDisksArray(Collection drives)
	{
		List al = new ArrayList(drives);
		Collections.sort(al,new Comparator(){
			public int compare(Object d1,Object d2)
			{
				return ((DummyDrive)d1).slot - ((DummyDrive)d2).slot;
			}
		});
		Iterator di = al.iterator();
		boolean needNext = true;
		DummyDrive nd = null;
        // A new array starts at all zeros. Tabs that the device shows at 0 degrees therefore count
        // as already rotated.
        if(angel==null||angel.length!=parent.getCurrentDevice().numOfTab){
	        angel=null;
	        angel = new int[parent.getCurrentDevice().numOfTab];
        }
        if(disks==null||disks.length!=parent.getCurrentDevice().numOfTab){
	        disks = null;
	        disks = new DummyDrive[parent.getCurrentDevice().numOfTab][][];
        }
		for(int i=0;i<disks.length;i++)
		{
		// Quarter turns of this tab, for example 270 degrees gives 3. initTableModel later
		// overwrites this value on each drive.
		diskDirection=(int)Math.floor(parent.getCurrentDevice().rotate_angel[i]/90.0);
        // The grid is rebuilt only if its shape no longer matches the device. Otherwise its cells
        // are cleared so that only drives of this pass remain.
        if(disks[i]==null||
        	disks[i].length!=parent.getCurrentDevice().numOfRow[i]||
        	(disks[i].length>0&&disks[i][0].length!=parent.getCurrentDevice().numOfCol[i])){
			disks[i] = null;
			disks[i] = new DummyDrive[parent.getCurrentDevice().numOfRow[i]][parent.getCurrentDevice().numOfCol[i]];
		}else{
			for(int j=0;j<disks[i].length;j++) Arrays.fill(disks[i][j],null);
		}
			for(int j=0;j<disks[i].length;j++)
			{
				for(int k=0;k<disks[i][j].length;k++)
				{
					// Once the drives run out, this ends each remaining row at once. The cells
					// left null are filled by the loop below.
					if(needNext&&!di.hasNext()) break;
					if(needNext)
					{
						nd = (DummyDrive)di.next();
						needNext = false;
					}
					nd.diskDirection = diskDirection;
					// A negative id marks a grid position with no slot, so the same drive stays
					// pending for the next cell.
					if(parent.getCurrentDevice().idMap[i][j][k].id>=0)
					{
						disks[i][j][k] = nd;
						needNext = true;
					}
				}
			}
		}
		for(int i=0;i<disks.length;i++)
		{
			for(int j=0;j<disks[i].length;j++)
			{
				for(int k=0;k<disks[i][j].length;k++)
				{
					if(disks[i][j][k]==null)
					{
						// Placeholder for unused positions. The renderer draws a drive with status
						// -1 as "Not Used".
						disks[i][j][k]=new DummyDrive(-1, parent.getCurrentDevice(), -1);
					}
				}
			}
		}
	}
	public void setSelectedLD(ArrayList ld)
	{
		this.selectedLDs = ld;
	}
	// Returns the number of distinct groups coloured, which is nonzero only in the logical drive
	// or volume views. Selection is only ever set true here, never cleared.
	private int setDriveGroup(int mode)
	{
		// Migration and deleted-drive views colour drives exactly like the logical drive view.
		if(mode == FrontViewPane.MIGRATION_VIEW) mode = LOGICAL_DRIVE_VIEW;
		if(mode == FrontViewPane.DELETED_LD_VIEW) mode = LOGICAL_DRIVE_VIEW;
		// Colours are handed out in grid traversal order, so the same groups always get the same
		// colours for the same layout.
		groupMap.clear();
		for(int i=0;i<disks.length;i++)
		{
			for(int j=0;j<disks[i].length;j++)
			{
				for(int k=0;k<disks[i][j].length;k++)
				{
					// The colour comes from the LD's position in selectedLDs. For example, drives
					// of the second listed LD get colour 2, and drives of unlisted LDs get 0.
					if(mode==FrontViewPane.SELECTED_LDS_VIEW)
					{
						DummyLD dl = null;
						if((dl = parent.getCurrentDevice().getLd(disks[i][j][k].logicalDriveID))!=null && this.selectedLDs.contains(dl))
						{
							for(int t=0;t<this.selectedLDs.size();t++)
							{
								DummyLD tmpLd = (DummyLD)this.selectedLDs.get(t);
								if(dl.getId()==tmpLd.getId())
								{
									disks[i][j][k].color = t+1;
									if(showSelected)
									{
										disks[i][j][k].selected=true;
									}
								}
							}
						}
						else
						{
							disks[i][j][k].color = 0;
						}
					}
					else if(mode==FrontViewPane.STATUS_VIEW)
					{
						disks[i][j][k].color = 0;
					}
					else if(mode == FrontViewPane.ALL_LOGICAL_DRIVE_WITH_ONE_COLOR)
					{
						if(disks[i][j][k].logicalDriveID!=0)
						{
							// The enclosure-spare case, diskStatus 9 on logical drive 1 with
							// support_Enclosure_Spare on, stays uncoloured in this mode.
							if(parent.isEISupport("support_Enclosure_Spare","") && disks[i][j][k].diskStatus == 9 && disks[i][j][k].logicalDriveID==1)
								disks[i][j][k].color=0;
							else{
								disks[i][j][k].color = 1;
								if(showSelected)
								{
									disks[i][j][k].selected=true;
								}
							}
						}
						else disks[i][j][k].color = 0;
					}
					else if(mode == FrontViewPane.ALL_LOGICAL_DRIVE_WITHOUT_SHUTDOWN_LD)
					{
						if(disks[i][j][k].logicalDriveID!=0)
						{
							if(parent.isEISupport("support_Enclosure_Spare","") && disks[i][j][k].diskStatus == 9 && disks[i][j][k].logicalDriveID==1)
								disks[i][j][k].color=0;
							else{
								disks[i][j][k].color = 1;
								if(showSelected)
								{
									disks[i][j][k].selected=true;
									// Searches the device's LDs for the drive's own LD. If that LD
									// is shut down, the drive's colour and selection are undone.
									for(Iterator ii=parent.getCurrentDevice().LDs.values().iterator();ii.hasNext();)
									{
										DummyLD d = (DummyLD)ii.next();
										if(disks[i][j][k].logicalDriveID==d.getId())
										{
											if(d.isShutdown())
											{
												disks[i][j][k].color=0;
												disks[i][j][k].selected=false;
												break;
											}
										}
									}								
								}
							}
						}
						else disks[i][j][k].color = 0;
					}
					else if(mode == FrontViewPane.ALL_LOGICAL_VOLUME_WITH_ONE_COLOR)
					{
						if(disks[i][j][k].logicalVolumeID!=0)
						{
							disks[i][j][k].color = 1;
							if(showSelected)
							{
								disks[i][j][k].selected=true;
							}
						}
						else disks[i][j][k].color = 0;
					}
					else if(mode == FrontViewPane.ALL_GLOBALSPARE_WITH_ONE_COLOR)
					{
						// A drive with status 3 outside any logical drive, or an enclosure-spare
						// drive, is coloured.
						if(disks[i][j][k].status==3&&disks[i][j][k].logicalDriveID==0){
							disks[i][j][k].color = 1;
							if(showSelected)
							{
								disks[i][j][k].selected=true;
							}
						}
						else if(parent.isEISupport("support_Enclosure_Spare","") && disks[i][j][k].diskStatus == 9 && disks[i][j][k].logicalDriveID == 1)
						{
							disks[i][j][k].color = 1;
							if(showSelected)
							{
								disks[i][j][k].selected=true;
							}
						}else{
							disks[i][j][k].color = 0;
						}
					}
					else if(mode == FrontViewPane.ALL_ELIGIBLE_DRIVE_WITH_ONE_COLOR)
					{
						// Only drives with status 1 or 3 are coloured.
						if(disks[i][j][k].status!=1&&disks[i][j][k].status!=3)
						{
							disks[i][j][k].color = 0;
						}
						else
						{
							disks[i][j][k].color = 1;
							if(showSelected)
							{
								disks[i][j][k].selected=true;
							}
						}
					}
					else if(mode == ALL_ASSIGNED_DRIVE_WITH_ONE_COLOR)
					{
					    // Status 1 counts only when the drive belongs to a logical drive. Status 3
					    // always counts.
					    if(disks[i][j][k].status==1 && disks[i][j][k].logicalDriveID!=0
					    		|| disks[i][j][k].status==3)
                        {
                            disks[i][j][k].color = 1;
                            if(showSelected){
                                disks[i][j][k].selected=true;
                            }
                        }else{
                        	disks[i][j][k].color = 0;
                        }
					}
					else if(mode == FrontViewPane.ONLY_SELECTED_LD_COLORED)
					{
						// Colours drives whose slot matches a migration target, skipping status 3.
						// Drives that match nothing keep their earlier colour.
						for(int t=0;t<this.migrateDest.size();t++){
							DummyDrive d = (DummyDrive)this.migrateDest.get(t);
							if(disks[i][j][k].slot==d.slot&&disks[i][j][k].status!=3){
								disks[i][j][k].color = 1;
							}
						}
					}
					else
					{
						// Only LOGICAL_DRIVE_VIEW and LOGICAL_VOLUME_VIEW, or an unknown mode,
						// reach here. For any other mode gd stays 0, so the drive is uncoloured.
						int gd = 0;
						if(mode == FrontViewPane.LOGICAL_DRIVE_VIEW)
						{
							gd = disks[i][j][k].logicalDriveID;
						}
						else if(mode == FrontViewPane.LOGICAL_VOLUME_VIEW)
						{
							gd = disks[i][j][k].logicalVolumeID;
						}
						// Empty slots (status 0), drives outside any group and enclosure-spare
						// drives stay uncoloured.
						if(gd !=0 && disks[i][j][k].status!=0
								&& !(parent.isEISupport("support_Enclosure_Spare","") && disks[i][j][k].diskStatus == 9 && disks[i][j][k].logicalDriveID==1))
						{
							Integer colorIndex = (Integer)groupMap.get(new Integer(gd));
							if(groupMap.size()==0 || colorIndex == null)
							{
								// A new group gets the next colour, wrapping every maxColor
								// groups. With maxColor 4, the first four groups get 1 to 4 and
								// the fifth gets 1 again.
								colorIndex = new Integer(groupMap.size()%maxColor + 1);
								groupMap.put(new Integer(gd),colorIndex);
							}
							disks[i][j][k].color = colorIndex.intValue();
						}
						else
						{
							disks[i][j][k].color = 0;
						}
					}
				}
			}
		}
		return groupMap.size();
	}
	// Toggles the clicked drive, then copies its new state to every drive with status above 0 in
	// the same group. The group is the logical drive in LOGICAL_DRIVE_VIEW and the logical volume
	// in any other mode.
	private void selectGroup(DummyDrive d,int mode)
	{
		d.selected = !d.selected;
		int gd;
		if(mode == FrontViewPane.LOGICAL_DRIVE_VIEW)
		{
			gd = d.logicalDriveID;
		}
		else
		{
			gd = d.logicalVolumeID;
		}
		for(int i=0;i<disks.length;i++)
		{
			for(int j=0;j<disks[i].length;j++)
			{
				for(int k=0;k<disks[i][j].length;k++)
				{
					int gg;
					if(mode == FrontViewPane.LOGICAL_DRIVE_VIEW)
					{
						gg = disks[i][j][k].logicalDriveID;
					}
					else
					{
						gg = disks[i][j][k].logicalVolumeID;
					}
					if(gd == gg && disks[i][j][k].status>0)
					{
						disks[i][j][k].selected = d.selected;
					}
				}
			}
		}
	}
	// Counts the selected drives over all tabs.
	public int getSelectedCount()
	{
		int count = 0;
		for(int i=0;i<disks.length;i++)
		{
			for(int j=0;j<disks[i].length;j++)
			{
				for(int k=0;k<disks[i][j].length;k++)
				{
					if(disks[i][j][k].selected) count++;
				}
			}
		}
		return count;
	}
	//select one drive
	public void setSelectedBySlot(int selectedSlot)
	{
		// Makes the given slot the only selected and coloured drive, and clears all others.
		for(int i=0;i<disks.length;i++)
		{
			for(int j=0;j<disks[i].length;j++)
			{
				for(int k=0;k<disks[i][j].length;k++)
				{
					if(disks[i][j][k].slot==selectedSlot)
					{
						disks[i][j][k].selected = true;
						disks[i][j][k].color = 1;
					}
					else
					{
						disks[i][j][k].selected =false;
						disks[i][j][k].color = 0;
					}
				}
			}
		}
	}
	//add one drive to the selection
	public void setMuitiSelectedSlot(int selectedSlot)
	{
		// Adds the slot to the selection without touching other drives.
		for(int i=0;i<disks.length;i++)
		{
			for(int j=0;j<disks[i].length;j++)
			{
				for(int k=0;k<disks[i][j].length;k++)
				{
					if(disks[i][j][k].slot==selectedSlot)
					{
						disks[i][j][k].selected = true;
						disks[i][j][k].color = 1;
					}
				}
			}
		}
	}
	// Kept by reference, not copied.
	public void setAvailableMigrate(ArrayList toDrives)
	{
		this.migrateDest = toDrives;
	}
	// Walks backwards so that the last setViewTab call is for the lowest tab holding a match.
	// Drives of the LD or LV get colour 1. Drives whose real slot maps to 254 in the LD's drvList
	// are selected but left uncoloured.
	public void setSelectedByLDLVID(int ldlvid)
	{
		DummyLD ld = parent.getCurrentDevice().getLd(ldlvid);
		for(int i=disks.length-1; i>=0; i--)
		{
			for(int j=disks[i].length-1; j>=0; j--)
			{
				for(int k=disks[i][j].length-1; k>=0; k--)
				{
					int state=-1;
					boolean inld=false;
					// Any failure here, such as an unknown LD or a drive without a real drive,
					// leaves state at -1, and the drive is treated as not listed.
					try{
						int slotNumber=disks[i][j][k].realDrive.getSlotNumber();
						state = ((Integer)ld.realLD.drvList.get(slotNumber)).intValue();
					}catch(Exception e){};
					if(state==254) inld=true;
					if(disks[i][j][k].logicalDriveID!=ldlvid && disks[i][j][k].logicalVolumeID!=ldlvid)
					{
						if (state!=-1 && inld==true){
							disks[i][j][k].selected = true;
							disks[i][j][k].color=0;
							this.setViewTab(i);
						}
						else
						{
							disks[i][j][k].selected =false;
							disks[i][j][k].color = 0;
						}
					}
					else
					{
						disks[i][j][k].selected = true;
						disks[i][j][k].color = 1;
						this.setViewTab(i);
					}
				}
			}
		}
	}
	public void setSelectedByDelLDLVID(int ldlvid)
	{
		// Selects and colours drives whose slot maps to a value other than -1 in the deleted LD's
		// drvList. It switches to the tab holding them, lowest tab last.
		DummyLD dld = parent.getCurrentDevice().getDeletedLd(ldlvid);
		for(int i=disks.length-1; i>=0; i--)
		{
			for(int j=disks[i].length-1; j>=0; j--)
			{
				for(int k=disks[i][j].length-1; k>=0; k--)
				{
					int state=-1;
					try{
						if(((Integer)dld.realLD.drvList.get(new Integer(disks[i][j][k].slot))).intValue()!=-1)
						{
							disks[i][j][k].selected = true;
							disks[i][j][k].color = 1;
							this.setViewTab(i);
						}
						else
						{
							disks[i][j][k].selected =false;
							disks[i][j][k].color = 0;
						}
					}catch(Exception e){}
				}
			}
		}
	}
	// Rebuilds the whole view in this order: rotated icons, drive grid, per-tab arrays, titles,
	// old view threads, tab panels, tabbed pane, rear-view visibility. Arrays are kept when their
	// length still matches the tab count.
	private void init()
	{
	   // Rebuilding is serialized because pane refreshes on other threads call reInit too.
	   synchronized (this.Init_Lock_Object)
        {
		allPanes.clear();
		allTitle.clear();
		// Turns the rotate icon by i*90 degrees about the origin with nearest-neighbour sampling.
		for(int i=0;i<4;i++)
		{
		    ImageIcon img =parent.getImageIcon("enclosureRotate");
			BufferedImage ri = new BufferedImage(img.getIconWidth(),img.getIconHeight(),BufferedImage.TYPE_INT_RGB);
      Graphics2D g2 = ri.createGraphics();
      g2.drawImage(img.getImage(),0,0,null);
      g2.setBackground(parent.secondBackground);
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(ri);
      pb.add(0.0f);
      pb.add(0.0f);
      pb.add((float)(i*90*Math.PI/180.0));
      pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
			biDir[i] = (BufferedImage)JAI.create("Rotate",pb,null).getAsBufferedImage();
		}

		// This must come first, because disks.length fixes the tab count that every array below is
		// sized to.
		transferToDisksArray(parent.getCurrentDevice().drives.values());
		if(tableModels==null||tableModels.length!=disks.length){
			tableModels = null;
			tableModels = new MyTableModel[disks.length];
		}
		if(lcdPanes==null||lcdPanes.length!=disks.length){
			lcdPanes=null;
			lcdPanes= new JPanel[disks.length];
		}
		if(labDir==null||labDir.length!=disks.length){
			labDir=null;
			labDir=new JLabel[disks.length];
		}
		// Tab i takes channel, id and JBOD id from fields 0, 1 and 4 of JBODs entry i-1. For
		// example, channel 1 and id 2 give "JBOD(Chl:1,ID:2)", or with support347FW, tab 2 with
		// JBOD id 5 gives "JBOD2(5)". Channel 0 with id 0 gives a plain "JBOD".
		Vector vt = new Vector(disks.length);
		vt.addElement("RAID");
		for(int i=1;i<disks.length;i++){
			int ch0=Integer.parseInt(((Vector)parent.getCurrentDevice().JBODs.get(i-1)).get(0).toString());
			int id0=Integer.parseInt(((Vector)parent.getCurrentDevice().JBODs.get(i-1)).get(1).toString());
			int jbodID=Integer.parseInt(((Vector)parent.getCurrentDevice().JBODs.get(i-1)).get(4).toString());
			if(ch0==0&&id0==0)
			{
				vt.addElement("JBOD");
			}
			else
			{
				if(!parent.support347FW)
					vt.addElement("JBOD(Chl:"+ch0+",ID:"+id0+")");
				else
					vt.addElement("JBOD"+i+"("+jbodID+")");
			}
		}
		if(tabTitle==null||tabTitle.length!=vt.size()){
			tabTitle=null;
			tabTitle=new String[vt.size()];
		}
		vt.toArray(tabTitle);
		if(driveTables==null||driveTables.length!=disks.length){
			driveTables=null;
			driveTables = new JTable[disks.length];
		}
		if(frontPanes==null||frontPanes.length!=disks.length){
			frontPanes=null;
			frontPanes = new JPanel[disks.length];
		}
		if(drivePanes==null||drivePanes.length!=disks.length){
			drivePanes=null;
			drivePanes = new JPanel[disks.length];
		}
        // Old views are dropped only after their threads are unregistered from the parent, so a
        // rebuild leaves no stale threads registered.
        if(rearView!=null){
            for(int ii=0;ii<rearView.length;ii++){
		        if(rearView[ii]!=null){
		        	parent.unregisterThread(rearView[ii].rearviewThread);
		        	rearView[ii]=null;
		        }
	        }
        }
		if(rearView==null||rearView.length!=disks.length){
            rearView=null;
            rearView = new RearViewPane[disks.length];
        }
        if(tailView!=null){
            for(int ii=0;ii<tailView.length;ii++){
		        if(tailView[ii]!=null){
		        	parent.unregisterThread(tailView[ii].rearviewThread);
		        	tailView[ii]=null;
		        }
	        }
        }
        if(tailView==null||tailView.length!=disks.length){
            tailView=null;
            tailView = new RearViewPane[disks.length];
        }
		if(rearviewPanes!=null){
			for(int ii=0;ii<rearviewPanes.length;ii++){
		        if(rearviewPanes[ii]!=null)
		        	rearviewPanes[ii].removeAll();
	        }
        }
		if(rearviewPanes==null||rearviewPanes.length!=disks.length){
			rearviewPanes=null;
			rearviewPanes = new JPanel[disks.length];
		}
        if(lcdView!=null){
            for(int ii=0;ii<lcdView.length;ii++){
		        if(lcdView[ii]!=null){
		        	parent.unregisterThread(lcdView[ii].threadLcdView);
		        	lcdView[ii]=null;
		        }
	        }
        }
        if(lcdView==null||lcdView.length!=disks.length){
	        lcdView=null;
	        lcdView=new LcdViewPane[disks.length];
	    }
		for(int i=0;i<disks.length;i++)
		{
			JPanel panel = new JPanel();
			panel.setBackground(parent.secondBackground);
			panel.setLayout(new BorderLayout(5,5));
			// The LCD pane exists only when the model definition has an LCD picture.
			// initTableModel places it, and only when rear views are visible.
			if (parent.getCurrentDevice().modelDef[i].getLcdPicture() != null){
				if(lcdPanes[i]==null) lcdPanes[i] = new JPanel();
				else lcdPanes[i].removeAll();
				lcdPanes[i].setBackground(parent.frontViewBackground);
				lcdPanes[i].setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE,false,false));
				lcdView[i] = new LcdViewPane(parent,lcdPanes[i],i);
				lcdPanes[i].add(lcdView[i],BorderLayout.CENTER);
			}
			if(frontPanes[i]==null){
				frontPanes[i] = new JPanel();
		        	frontPanes[i].setLayout(new BorderLayout(0,0));
        			frontPanes[i].setBackground(parent.frontViewBackground);
            }
            // Detaches the listeners from the discarded panel so it can no longer trigger
            // frontPane_ancestorAdded.
            if(drivePanes[i]!=null){
            	AncestorListener[] ancestorListeners = drivePanes[i].getAncestorListeners();
	            	for(int t=0;t<ancestorListeners.length;t++){
		            	drivePanes[i].removeAncestorListener((AncestorListener)ancestorListeners[t]);
		            }
            }
            drivePanes[i] = new JPanel();
            drivePanes[i].setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE,false,false));
            drivePanes[i].setBackground(parent.frontViewBackground);
            // Set per tab before initTableModel(i), which installs this renderer on the tab's
            // columns. Each tab therefore draws with large or small tray images to match its
            // model.
            tableRender = new MyTableCellRender(parent.getCurrentDevice().modelDef[i].isSmallDiskType());
            initTableModel(i);
			panel.add(frontPanes[i],BorderLayout.WEST);
			// Each time the drive panel is shown, for example on a tab switch, changed rotations
			// are applied.
			drivePanes[i].addAncestorListener(new FrontViewPane_frontPane_ancestorAdapter(this));
			rearviewPanes[i] = new JPanel();
			rearviewPanes[i].setBackground(parent.frontViewBackground);
			rearviewPanes[i].setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE,false,false));
			panel.add(rearviewPanes[i],BorderLayout.CENTER);
            /*ER2510FS*/
            if(rearVisible ||parent.getCurrentDevice().getModelName().startsWith("ER2510FS")){
            	if(rearView[i]!=null)parent.unregisterThread(rearView[i].rearviewThread);
    			rearView[i]=new RearViewPane(parent,rearviewPanes[i],i);
    			if(parent.getCurrentDevice().getModelName().startsWith("ER2510FS"))rearviewPanes[i].add(rearView[i],BorderLayout.CENTER);
				if(i==0&&parent.getCurrentDevice().getModelName().startsWith("ER2510FS")){
                    panel.remove(frontPanes[i]);
                    panel.remove(rearviewPanes[i]);
                    frontPanes[i]=rearviewPanes[i];
                    panel.add(frontPanes[i],BorderLayout.WEST);
					if(tailView[i]!=null)parent.unregisterThread(tailView[i].rearviewThread);
                        tailView[i]=new RearViewPane(parent,rearviewPanes[i],0,"ER2510_rear.def");
                    rearviewPanes[i]=new JPanel();
		            rearviewPanes[i].setVisible(rearVisible);
		            rearviewPanes[i].setBackground(parent.frontViewBackground);
		            rearviewPanes[i].setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE,false,false));
		            rearviewPanes[i].add(tailView[i],BorderLayout.CENTER);
		            panel.add(rearviewPanes[i],BorderLayout.CENTER);
                }
            }
            /*R2021, R2021/S2021-4, R4030-6/S4030-6*/
            if(rearVisible ||parent.getCurrentDevice().getBoardID().equals("0x4F") || parent.getCurrentDevice().getBoardID().equals("0x73")||parent.getCurrentDevice().getModelName().endsWith("2021")
            		|| parent.getCurrentDevice().getModelName().endsWith("FF-R2021-4") ||parent.getCurrentDevice().getModelName().endsWith("FF-S2021-4")||parent.getCurrentDevice().getModelName().startsWith("FF-R4030-6")||parent.getCurrentDevice().getModelName().startsWith("FF-S4030-6") )
            {
            	if(rearView[i]!=null)parent.unregisterThread(rearView[i].rearviewThread);
    			rearView[i]=new RearViewPane(parent,rearviewPanes[i],i);
				rearviewPanes[i].add(rearView[i],BorderLayout.CENTER);
				if(i==0&&(parent.getCurrentDevice().getBoardID().equals("0x4F")||parent.getCurrentDevice().getBoardID().equals("0x73")||parent.getCurrentDevice().getModelName().endsWith("2021")
					||parent.getCurrentDevice().getModelName().endsWith("FF-R2021-4") ||parent.getCurrentDevice().getModelName().endsWith("FF-S2021-4") ||parent.getCurrentDevice().getModelName().startsWith("FF-R4030-6")||parent.getCurrentDevice().getModelName().startsWith("FF-S4030-6"))){
                    panel.remove(frontPanes[i]);
                    panel.remove(rearviewPanes[i]);
                    frontPanes[i]=rearviewPanes[i];
                    panel.add(frontPanes[i],BorderLayout.WEST);
					if(!parent.getCurrentDevice().getBoardID().equals("0x4F") && !parent.getCurrentDevice().getModelName().endsWith("2021")){
						if(parent.getCurrentDevice().getModelName().endsWith("FF-R2021-4") || parent.getCurrentDevice().getModelName().endsWith("FF-S2021-4")){//R2021-4/S2021-4
							if(tailView[i]!=null)
								parent.unregisterThread(tailView[i].rearviewThread);
							tailView[i]=new RearViewPane(parent,rearviewPanes[i],0,"FF-R2021_4_rear.def");
						}else if((parent.getCurrentDevice().getBoardID().equals("0x73")) || (parent.getCurrentDevice().getModelName().startsWith("FF-R4030-6") || (parent.getCurrentDevice().getModelName().startsWith("FF-S4030-6")))){//S4030-6,R4030-6
							if(tailView[i]!=null)
								parent.unregisterThread(tailView[i].rearviewThread);
							tailView[i]=new RearViewPane(parent,rearviewPanes[i],0,"FF-R4030-6_rear.def");
						}
					}
					else{//R2021
						if(tailView[i]!=null)
							parent.unregisterThread(tailView[i].rearviewThread);
						tailView[i]=new RearViewPane(parent,rearviewPanes[i],0,"FF-R2021_rear.def");
					}
                    rearviewPanes[i]=new JPanel();
		            rearviewPanes[i].setVisible(rearVisible);
		            rearviewPanes[i].setBackground(parent.frontViewBackground);
		            rearviewPanes[i].setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE,false,false));
		            rearviewPanes[i].add(tailView[i],BorderLayout.CENTER);
		            panel.add(rearviewPanes[i],BorderLayout.CENTER);
                }
	        }
			// Clicking the direction label turns the tab. localOsName is read at click time, so
			// the value jbInit sets later still applies.
			labDir[i] = new JLabel();
			labDir[i].setBackground(parent.secondBackground);
			labDir[i].setIcon(new ImageIcon(biDir[0]));
			labDir[i].addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
               if(localOsName.startsWith("MAC OS X")||!rotateAble)
               {
                  return ;
               }
					labRotate_mouseClicked(e);
				}
			});
			allPanes.add(panel);
			allTitle.add(tabTitle[i]);
		}
		// Titles and panels are added in pairs above, so the length check never cuts the loop
		// short.
		jTabbedPane.removeAll();
		for (int i=0 ; i<allPanes.size() && allPanes.size() == allTitle.size() ; i++ )
		{
			jTabbedPane.add((JPanel)allPanes.get(i),(String)allTitle.get(i));
		}
		// Puts each tab's rear pane and direction label into place.
		setRearViewVisible(rearVisible);
      }
    }
    public void setRotateAble(boolean b)
    {
       rotateAble=b;
    }

	public void reInit()
	{
		init();
	}
	public void setRearViewVisible(boolean b)
	{
		// Assumes tab i of the tabbed pane holds the panel built for grid i. When shown, the rear
		// pane is in the centre with the label on the east. When hidden, the label takes the
		// centre.
		for(int i=0;i<disks.length;i++)
		{
			rearviewPanes[i].setVisible(b);
			JPanel panel=(JPanel)this.jTabbedPane.getComponentAt(i);
			if(b)
			{
				panel.add(rearviewPanes[i],BorderLayout.CENTER);
				panel.add(labDir[i],BorderLayout.EAST);
			}
			else
			{
				panel.remove(rearviewPanes[i]);
				panel.add(labDir[i],BorderLayout.CENTER);
			}
		}
		this.revalidate();
		this.repaint();
	}
	void jbInit() throws Exception
	{
	   // Stored upper-cased so the Mac OS X check in the label click handler can use startsWith.
	   localOsName = System.getProperty("os.name").toUpperCase();
		titledBorder1 = new TitledBorder("");
		this.setLayout(paneLayout1);
		jTabbedPane.setBackground(parent.secondBackground);
		jTabbedPane.setFont(new Font("SansSerif", 1, 15));
		jTabbedPane.setForeground(SystemColor.textHighlight);
		jTabbedPane.setAlignmentY((float) 0.5);
		this.setBackground(parent.mainBackground);
		this.add(jTabbedPane,new PaneConstraints("jTabbedPane","jTabbedPane",PaneConstraints.ROOT,0.5f));
		// From here on, device events arrive through notify.
		parent.getCurrentDevice().registerListenEvent(this);
	}
	/**
	  * Reloads the drives and the view when event type 17 or 33 is received.
	  */
	public void notify(List e)
	{
		// Stops at the first matching event, so a batch triggers at most one reload.
		boolean ev = false;
		for(Iterator ie = e.iterator();ie.hasNext();)
		{
			Event eee = (Event)ie.next();
			if(eee.evtType == 17 || eee.evtType == 33)
			{
				ev = true;
				break;
			}
		}
		if(ev)
		{
			// The drives are reloaded off the event thread; the showing view is rebuilt on it.
			new SwingWorker(){
				public Object construct(){
					parent.getCurrentDevice().updateAllDrive();
					return this;
				}
				public void finished(){
					super.finished();
					reInit();
					refresh();
				}
			}.start();
		}
	}

	void labRotate_mouseClicked(MouseEvent e)
	{
		int i = jTabbedPane.getSelectedIndex();
		// A ctrl-click from user level 0 on a tab turned to 180 degrees does not rotate it. It
		// raises the shared counter, and each such click after the fifth opens a
		// RemoveServiceDialog.
		if(e.isControlDown() && parent.getCurrentDevice().rotate_angel[i] == 180 && parent.UserLevel==0){
			secretTime++;
			if(secretTime>5)new RemoveServiceDialog(parent);
		}else{
			// Advances the tab a quarter turn and wraps after 270, for example 270 becomes 0. It
			// then applies the change through the same path as showing the panel.
			parent.getCurrentDevice().rotate_angel[i] =(parent.getCurrentDevice().rotate_angel[i]+90)%360;
			frontPane_ancestorAdded(null);
		}
	}
	void frontPane_ancestorAdded(AncestorEvent e)
	{
		for(int i=0;i<disks.length;i++)
		{
			// Only tabs whose angle differs from the last applied one are rebuilt and get the
			// external mouse adapter back.
			if(parent.getCurrentDevice().rotate_angel[i]!=angel[i])
			{
				angel[i] = parent.getCurrentDevice().rotate_angel[i];
				initTableModel(i);
				addMouseListenerOnDrives(mouseInputAdapter,i);
			}
			// Integer division gives the quarter-turn index into biDir, for example 180 gives 2.
			int dirIndex = (int)Math.floor(parent.getCurrentDevice().rotate_angel[i]/90);
			if(labDir[i]!=null)labDir[i].setIcon(new ImageIcon(biDir[dirIndex]));
			if(rearviewPanes[i]!=null)
			{
				this.rearviewPanes[i].revalidate();
				this.rearviewPanes[i].repaint();
			}
		}
		this.revalidate();
		this.repaint();
	}
	// Sizes cells from the empty tray icon and rotates the tab's grid by its quarter turns. It
	// then loads the result into the tab's table and places the table, and the LCD pane if
	// present, into the front pane.
	void initTableModel(int index)
	{
		int tw = -1;
		int th = -1;
		if(!parent.getCurrentDevice().modelDef[index].isSmallDiskType())
		{
			tw = parent.desk.imgTrayEmpty[0].getIconWidth();
			th = parent.desk.imgTrayEmpty[0].getIconHeight();
		}
		else
		{
			tw = parent.desk.smallImgTrayEmpty[0].getIconWidth();
			th = parent.desk.smallImgTrayEmpty[0].getIconHeight();
		}
		int rowHeight = 0;
		int columnWidth =0;
		// model disk direction plus the current rotation step
		int isHorizontal = (parent.getCurrentDevice().modelDef[index].getDiskDirection()+parent.getCurrentDevice().rotate_angel[index]/90)%4;
		if(isHorizontal==0||isHorizontal==2)
		{
			rowHeight=th;
			columnWidth=tw;
		}
		else
		{
			rowHeight=tw;
			columnWidth=th;
		}
		int diskDirection = (int)Math.floor(parent.getCurrentDevice().rotate_angel[index]/90);
		// A tab with no rows gets no table model and keeps any table built before.
		if( disks[index] != null && disks[index].length>0 )
		{
		DummyDrive[][] rotatedDisks = null;
		switch(diskDirection)
		{
		case 1://rotate 90
	    	rotatedDisks = new DummyDrive[disks[index][0].length][disks[index].length];
	      for(int i = 0; i < disks[index].length; i++)
            {
	        	for(int j=0;j<disks[index][i].length;j++)
	        	{
	        		// A clockwise quarter turn maps cell (i,j) to (j, rows-1-i). In a 2x3 grid,
	        		// the drive at row 1, column 0 moves to row 0, column 0 of the 3x2 result.
	        		rotatedDisks[j][disks[index].length-1-i] = disks[index][i][j];
	        		// The renderer uses this as the orientation index into the tray image arrays.
	        		disks[index][i][j].diskDirection = isHorizontal;
	        	}
            }
			break;
		case 2://rotate 180
			rotatedDisks = new DummyDrive[disks[index].length][disks[index][0].length];
			for(int i = 0;i < disks[index].length ; i++)
			{
				for(int j=0;j<disks[index][i].length;j++)
				{
					// A half turn maps cell (i,j) to (rows-1-i, cols-1-j).
					rotatedDisks[disks[index].length -1 -i][disks[index][0].length-1-j]=disks[index][i][j];
		        		disks[index][i][j].diskDirection = isHorizontal;
				}
            }
			break;
		case 3://rotate 270
			rotatedDisks = new DummyDrive[disks[index][0].length][disks[index].length];
			for(int i = 0; i < disks[index].length ; i++)
			{
				for(int j=0;j<disks[index][i].length;j++)
				{
					// Three quarter turns map cell (i,j) to (cols-1-j, i).
					rotatedDisks[disks[index][0].length -1-j][i]=disks[index][i][j];
		        		disks[index][i][j].diskDirection = isHorizontal;
				}
			}
			break;
		case 0://rotate 0
			rotatedDisks = disks[index];
			for(int i = 0; i < disks[index].length;i++ )
			{
				for(int j=0;j<disks[index][i].length;j++)
				{
		        		disks[index][i][j].diskDirection = isHorizontal;
				}
			}
			break;
		default:
			break;
		}
        if(tableModels[index]!=null){
           // Reusing the model keeps the existing JTable and its listeners. The first rotated row
           // supplies the column identifiers.
           tableModels[index].setDataVector(rotatedDisks,rotatedDisks[0] );
           tableModels[index].fireTableDataChanged();
        }
        else{
		   tableModels[index] = new MyTableModel(rotatedDisks,rotatedDisks[0]);
		   driveTables[index] = new JTable(tableModels[index]);
        }
         driveTables[index].setCellSelectionEnabled(true);
		   driveTables[index].setRowHeight(rowHeight);
		   // Remove-then-add keeps a single registration of the internal click handler across
		   // rebuilds.
		   driveTables[index].removeMouseListener(mAdapter);
		   driveTables[index].addMouseListener(mAdapter);
		   DefaultTableColumnModel columnModel = (DefaultTableColumnModel)driveTables[index].getColumnModel();
			// Fixing all three widths stops the table from stretching cells away from the tray
			// image size.
			for(int i=0;i<columnModel.getColumnCount();i++)
			{
				TableColumn column = columnModel.getColumn(i);
				column.setCellRenderer(tableRender);
				column.setPreferredWidth(columnWidth);
				column.setMaxWidth(columnWidth);
         			column.setMinWidth(columnWidth);

			}
		}
		if(driveTables[index]!=null)
		{
			drivePanes[index].removeAll();
			drivePanes[index].add(driveTables[index]);
			frontPanes[index].removeAll();
			frontPanes[index].add(drivePanes[index],BorderLayout.CENTER);
			// The LCD pane stays on the same physical side of the enclosure as it turns: west at 0
			// degrees, then north, east and south.
			if(lcdPanes[index] != null&&this.rearVisible)
			{
				switch(diskDirection)
				{
					case 0://rotate 0
						frontPanes[index].add(lcdPanes[index],BorderLayout.WEST);
						break;
					case 1://rotate 90
						frontPanes[index].add(lcdPanes[index],BorderLayout.NORTH);
						break;
					case 2://rotate 180
						frontPanes[index].add(lcdPanes[index],BorderLayout.EAST);
						break;
					case 3://rotate 270
						frontPanes[index].add(lcdPanes[index],BorderLayout.SOUTH);
						break;
					default:
						break;
				}
			}
		}
	}

	public void setClickable(boolean b){
		canClick=b;
	}
	class FrontViewPane_frontPane_ancestorAdapter implements javax.swing.event.AncestorListener
	{
		FrontViewPane adaptee;
		FrontViewPane_frontPane_ancestorAdapter(FrontViewPane adaptee)
		{
			this.adaptee = adaptee;
		}
		public void ancestorAdded(AncestorEvent e)
		{
			adaptee.frontPane_ancestorAdded(e);
		}
		public void ancestorMoved(AncestorEvent e)
		{
		}
		public void ancestorRemoved(AncestorEvent e)
		{
		}
	}
	class MyTableModel extends DefaultTableModel
	{
		public MyTableModel(Object[][] rowData,Object[] columnNames)
		{
			super(rowData,columnNames);
		}
		/**
		 * No cell is editable, so clicks never start an editor and reach the mouse adapter.
		 */
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	}
	class MyTableCellRender extends DefaultTableCellRenderer
	{
		public ImageIcon[] imgTrayEmpty = new ImageIcon[4];
		public ImageIcon[][][] imgTray;
		//constructor
		MyTableCellRender(boolean bIsSmallDiskType)
		{
			if(bIsSmallDiskType == false)
			{
				imgTrayEmpty = parent.desk.imgTrayEmpty;
				imgTray = parent.desk.imgTray;
			}
			else
			{
				imgTrayEmpty = parent.desk.smallImgTrayEmpty;
				imgTray = parent.desk.smallImgTray;
			}
		}
		/**
		 * Status -1 is a grid placeholder and status 0 an empty slot. A drive with diskStatus 15
		 * is also drawn as an empty tray, but with its info tooltip. Other drives use tray index
		 * status-1, for example status 1 uses index 0. Enclosure-spare drives use index status,
		 * and exiled drives use index 1.
		 */
		public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int col)
		{
			DummyDrive d = (DummyDrive)value;
			// Recomputes colours for every drive on each cell paint, so the icons always follow
			// the current mode.
			setViewMode(mode);
			if(d.status==-1)
			{
				setIcon(imgTrayEmpty[d.diskDirection]);
				setToolTipText("Not Used");
			}
			else if(d.status==0)
			{
				if(d.selected && showSelected)
				{
					setIcon(drawSelected(imgTrayEmpty[d.diskDirection]));
				}
				else
				{
					setIcon(imgTrayEmpty[d.diskDirection]);
				}
				setToolTipText("Slot:"+d.slot+", Empty");
			}
			else if(d.diskStatus == 15)
			{
				if(d.selected && showSelected)
					setIcon(drawSelected(imgTrayEmpty[d.diskDirection]));
				else
					setIcon(imgTrayEmpty[d.diskDirection]);
				setToolTipText(d.getInfoString());
			}
			else
			{
				if(d.selected && showSelected)
				{
					if(parent.isEISupport("support_Enclosure_Spare","") && d.diskStatus == 9 && d.logicalDriveID==1)
					{
						setIcon(drawSelected(imgTray[d.color][d.diskDirection][d.status]));
					}
					else if (d.isExiled==true){
						setIcon(drawSelected(imgTray[d.color][d.diskDirection][1]));
					}
					else
					{
						setIcon(drawSelected(imgTray[d.color][d.diskDirection][d.status-1]));
					}
					setToolTipText(d.getInfoString());
				}
				else
				{
					// A drive with status 3 that belongs to no logical drive or volume is drawn
					// uncoloured when not selected.
					if(d.status == 3 && d.logicalVolumeID ==0 && d.logicalDriveID == 0)
					{
						setIcon(imgTray[0][d.diskDirection][d.status-1]);
						setToolTipText(d.getInfoString());
					}
					//enclosure spare
					else if(parent.isEISupport("support_Enclosure_Spare","") && d.diskStatus == 9 && d.logicalDriveID==1)
					{
						setIcon(imgTray[0][d.diskDirection][d.status]);
						setToolTipText(d.getInfoString());
					}
					else if(d.isExiled == true){
					    setIcon(imgTray[d.color][d.diskDirection][1]);
					    setToolTipText(d.getInfoString());
					}
					else
					{
					    setIcon(imgTray[d.color][d.diskDirection][d.status-1]);
					    setToolTipText(d.getInfoString());
					}
				}
			}
			return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,col);
		}
		/**
		 * Copies the icon into an RGB image and draws two nested one-pixel frames inset by 2 and 3
		 * pixels. For example, a 40x20 icon gets rectangles at (2,2) sized 35x15 and at (3,3)
		 * sized 33x13.
		 */
		ImageIcon drawSelected(ImageIcon im)
		{
			int w = im.getIconWidth();
			int h = im.getIconHeight();
			BufferedImage ri = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
			Graphics g = ri.getGraphics();
			g.drawImage(im.getImage(),0,0,null);
			g.setColor(parent.frontViewSelectedDrive);
			g.drawRect(2,2,w-5,h-5);
			g.drawRect(3,3,w-7,h-7);
			return new ImageIcon(ri);
		}
	}
	class myMouseInputAdapter extends MouseInputAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
         if( !canClick )
         {
            return;
         }

			JTable jta = (JTable)e.getSource();
			if(e.getButton() == MouseEvent.BUTTON1)
			{
				// x is the row and y the column of the clicked cell.
				int x = jta.rowAtPoint(new Point(e.getX(),e.getY()));
				int y = jta.columnAtPoint(new Point(e.getX(),e.getY()));
				DummyDrive d = (DummyDrive)jta.getValueAt(x,y);
      				// The old state is read first because unSelectedAllDrives may clear it before
      				// the toggle.
      				boolean tmpSel=d.selected;
				if(!multiSelected) unSelectedAllDrives();
				if(!parent.isEISupport("support_Enclosure_Spare",""))
				{
					if((mode == FrontViewPane.LOGICAL_DRIVE_VIEW && d.logicalDriveID>0) ||
					(mode == FrontViewPane.LOGICAL_VOLUME_VIEW && d.logicalVolumeID>0))
					{
						selectGroup(d,mode);
					}
					else
					{
						d.selected = !tmpSel;
					}
				}
				else//enclosure spare
				{
					// With enclosure spares supported, drives with diskStatus 9 are toggled alone
					// instead of selecting their logical drive group.
					if((mode == FrontViewPane.LOGICAL_DRIVE_VIEW && d.logicalDriveID>0 && d.diskStatus != 9)
						|| (mode == FrontViewPane.LOGICAL_VOLUME_VIEW && d.logicalVolumeID>0))
					{
						selectGroup(d,mode);
					}
					else
					{
						d.selected = !tmpSel;
					}
				}
				// Repainting also re-renders every cell, which recomputes colours for the current
				// mode.
				jta.repaint();
			}
		}
	}
}
