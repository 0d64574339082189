/*
 * Draws one EonPathMultipathDev as a device icon joined by colored, labeled lines to each of its
 * EonPathLun paths, and offers right-click menus that start path and load-balance operations.
 * generateGraph re-reads the frame's luns and MDs lists, builds a MyLunDevice for each LUN of the
 * chosen device into devS, paints the lines into an off-screen image that paintComponent draws
 * under the child icons, and places the icons with XYLayout. The inner classes use the panel's
 * dFrame and MPIOMainFrameCode to look up the EonPathMainFrame on each action, and find objects
 * again by unique id through getMDByUID and getLUNByUID. A device or LUN that is no longer in
 * those lists makes the action return without a message. Path menu items hand work to the frame's
 * eonpathMDOpFrame, while the direct action methods confirm, call the agent, map EonPathException
 * status codes to message keys and then re-read data.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.EonPath.EonPathException;
import jalterix.EonPath.EonPathMain;
import jalterix.data.EonPathLun;
import jalterix.data.EonPathMultipathDev;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.table.DefaultTableModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.FreezePanel;

import tool.SwingWorker;

/**
 * setText is empty; menu and state texts are fetched through dFrame.getProperty each time a menu
 * opens or a graph is built.
 */
public class MultiPathGraphPanel	extends JPanel
	implements SetTextCall
{
	/**
	 * Keys, not texts: each DEF_ constant is passed to dFrame.getProperty to fetch the string
	 * shown in menus, dialogs and path labels.
	 */
	private static final String DEF_MNU_ADD_PATH				= "MultiPathAddPath";
	private static final String DEF_MNU_REMOVE_PATH			= "MultiPathRemovePath";
	private static final String DEF_MNU_SET_PATH_OK			= "MultiPathSetPathOk";
	private static final String DEF_MNU_SET_PATH_ACTIVE		= "MultiPathSetPathActive";
	private static final String DEF_MNU_SET_PATH_PASSIVE	= "MultiPathSetPathPassive";
	private static final String DEF_NOTIFY_TITLE				= "MessageTitleNotify";
	private static final String DEF_ERROR_TITLE				= "MessageTitleError";
	private static final String DEF_CONFIRM_TITLE				= "MessageTitleQuestion";

	private static final String DEF_ADD_PATH_CONFIRM			= "MultiPathAddPathConfirm";
	private static final String DEF_ADD_PATH_SUCCESS			= "MultiPathAddPathSuccess";
	private static final String DEF_ADD_PATH_FAIL			= "MultiPathAddPathFail";
	private static final String DEF_ADD_PATH_INVALID_MD		= "MultiPathAddPathInvalidMd";
	private static final String DEF_ADD_PATH_INVALID_LUN	= "MultiPathAddPathInvalidLun";
	private static final String DEF_ADD_PATH_NOT_SUPPORT	= "MultiPathAddPathNotSupport";

	private static final String DEF_REMOVE_PATH_CONFIRM	= "MultiPathRemovePathConfirm";
	private static final String DEF_REMOVE_PATH_SUCCESS	= "MultiPathRemovePathSuccess";
	private static final String DEF_REMOVE_PATH_FAIL		= "MultiPathRemovePathFail";
	private static final String DEF_REMOVE_PATH_INVALID_MD			= "MultiPathRemovePathInvalidMd";
	private static final String DEF_REMOVE_PATH_INVALID_LUN 			= "MultiPathRemovePathInvalidLun";
	private static final String DEF_REMOVE_PATH_CANNOT_REMOVE			= "MultiPathRemovePathCantRemove";
	private static final String DEF_REMOVE_PATH_NOT_SUPPORT				= "MultiPathRemovePathNotSupport";

	private static final String DEF_SET_PATH_CONFIRM					= "MultiPathSetPathConfirm";
	private static final String DEF_SET_PATH_SUCCESS					= "MultiPathSetPathSuccess";
	private static final String DEF_SET_PATH_FAIL						= "MultiPathSetPathFail";
	private static final String DEF_SET_PATH_INVALID_MD				= "MultiPathSetPathInvalidMd";
	private static final String DEF_SET_PATH_INVALID_LUN				= "MultiPathSetPathInvalidLun";
	private static final String DEF_SET_PATH_INVALID_STATUS			= "MultiPathSetPathInvalidStatus";
	private static final String DEF_SET_PATH_CANNOT_SET				= "MultiPathSetPathCantSet";
	private static final String DEF_SET_PATH_NOT_SUPPORT				= "MultiPathSetPathNotSupport";

	private static final String DEF_SET_LOAD_BALANCE						= "MultiPathSetLoadBalance";
	private static final String DEF_SET_LOAD_BALANCE_SET_FAILOVER		= "MultiPathSetLbFailOver";
	private static final String DEF_SET_LOAD_BALANCE_SET_MINI_QUEUE		= "MultiPathSetLbMiniQueue";
	private static final String DEF_SET_LOAD_BALANCE_SET_ROUND_ROBIN	= "MultiPathSetLbRoundRobin";
	private static final String DEF_SET_LOAD_BALANCE_SET_VENDOR_SPEC	= "MultiPathSetLbVendorSpec";
	private static final String DEF_SET_LOAD_BALANCE_CONFIRM				= "MultiPathSetLbConfirm";
	private static final String DEF_SET_LOAD_BALANCE_SUCCESS				= "MultiPathSetLbSuccess";
	private static final String DEF_SET_LOAD_BALANCE_FAIL					= "MultiPathSetLbFail";
	private static final String DEF_SET_LOAD_BALANCE_INVALID_MD			= "MultiPathSetLbInvalidMd";
	private static final String DEF_SET_LOAD_BALANCE_INVALID_STATUS	= "MultiPathSetLbInvalidStatus";
	
	private static final String DEF_VIEW_STATISTICS			= "MultiPathViewStatistics";
	
	/**
	 * Keys for the state word in each path label, chosen by getStateString from the LUN state
	 * bits.
	 */
	private static final String DEF_LUN_STATE_NOT_USED		= "MultiPathLunStateNotUsed";
	private static final String DEF_LUN_STATE_FAILED		= "MultiPathLunStateFailed";
	private static final String DEF_LUN_STATE_PASSIVE		= "MultiPathLunStatePassive";
	private static final String DEF_LUN_STATE_ACTIVE		= "MultiPathLunStateActive";
	private Font font = new Font("Arial", Font.PLAIN, 9);
	
	/**
	 * Key passed to dFrame.getContainer to find the EonPathMainFrame; the methods look the frame
	 * up again on each call and return early when it is null.
	 */
	private int MPIOMainFrameCode = 0;
	private DesktopFrame dFrame = null;
	
	/**
	 * Built anew by each generateGraph for the device being drawn; its width and height set where
	 * the lines start and where the explanation label goes.
	 */
	MyMultiPathDevice myMpDev = null;
	HashMap myFreeLunDevs = new HashMap();
	


	/**
	 * Off-screen image holding the lines and path labels, sized by generateGraph to the frame
	 * width and the computed graph height and copied by paintComponent. It stays null until the
	 * first generateGraph that finds its device.
	 */
	BufferedImage imgBuf;
	Graphics2D g = null;
	
	/**
	 * Horizontal distance from the device icon's right edge to the LUN icon; the drawn lines span
	 * hGap minus twice eachGap.
	 */
	final int hGap = 300;
	/**
	 * Vertical space added to graphHeight for each path on top of the LUN icon height.
	 */
	final int vGap = 50;
	XYLayout xYLayout1 = new XYLayout();
	JLabel MPIOExplain = null;

	/**
	 * MyLunDevice list for the graph now shown; cleared and refilled by generateGraph and read by
	 * every path's GetPathCanDoOP, so each path menu reflects all paths of the device.
	 */
	ArrayList devS = new ArrayList();
	/**
	 * An exception thrown by jbInit is caught and ignored here.
	 */
	public MultiPathGraphPanel(DesktopFrame dFrame, int MPIOMainFrameCode2) {
		this.dFrame = dFrame;
		MPIOMainFrameCode = MPIOMainFrameCode2;
		try {
			jbInit();
		}
		catch(Exception e) {
		}
	}
	/**
	 * XYLayout lets generateGraph place icons at absolute coordinates; MPIOExplain is built once
	 * here and re-added under the drawing on each graph.
	 */
	private void jbInit()
		throws Exception {
		setBackground(MainFrame.mainBackground);
		setLayout(xYLayout1);
		MPIOExplain = new JLabel( dFrame.getImageIcon("mpio_expPic") );
	}
	/**
	 * Re-reads the LUN list, then the MD list, in the frame's eonpath object; an AgentException
	 * leaves the lists as they were. It does not redraw, which takes a call to generateGraph.
	 */
	public void refresh() 
	{
		EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
		if (mpioMainFrame == null)
			return;
		
		try {
			mpioMainFrame.eonpath.initLuns();
			mpioMainFrame.eonpath.initMDs();
		}
		catch (AgentException se) {
			
		}
	}
	/**
	 * Drops all child icons; imgBuf is left as is, so paintComponent still draws the last image
	 * behind an empty panel.
	 */
	public void clearGraph()
	{
		this.removeAll();
		revalidate();
		repaint();
	}
	
	/**
	 * Linear scan of the frame's MDs list: md is reset to null on each miss and break keeps the
	 * match, so it returns the first device with that id, or null for a missing frame, an empty
	 * list or no match.
	 */
	public EonPathMultipathDev getMDByUID( long mdUID)
	{
		EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
		if (mpioMainFrame == null)
			return null;
		EonPathMultipathDev md = null;
		for (int i = 0; i < mpioMainFrame.eonpath.MDs.size(); i++) {
			md = (EonPathMultipathDev)mpioMainFrame.eonpath.MDs.get(i);
			if (md.getUniqueId() ==(mdUID))
				break;
			else
				md = null;
		}
		return md;
	}
	/**
	 * Same scan as getMDByUID over the frame's luns list; null when the frame is missing or no LUN
	 * carries lunUID.
	 */
	public EonPathLun getLUNByUID( long lunUID)
	{
		EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
		if (mpioMainFrame == null)
			return null;
		EonPathLun lun = null;
		for (int i = 0; i < mpioMainFrame.eonpath.luns.size(); i++) {
			lun = (EonPathLun)mpioMainFrame.eonpath.luns.get(i);
			if (lun.getUniqueId() ==(lunUID))
				break;
			else
				lun = null;
		}
		return lun;
	}
	/**
	 * Synchronized so two calls cannot interleave their work on devS, myMpDev and the image. When
	 * the id is not found the panel is cleared and nothing else changes.
	 */
	public synchronized void generateGraph(long MpID)
	{
		EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
		if (mpioMainFrame == null)
			return;
		
		EonPathMultipathDev md4Test = getMDByUID( MpID);
		if (md4Test == null) {
			clearGraph();
			revalidate();
			repaint();
			return;
		}
		// Fixed width given to setSize; the image itself is as wide as the main frame.
		int graphWidth = 755;
		int graphHeight = 0;
		

		// Generate the multipath device
		myMpDev = new MyMultiPathDevice( md4Test.getUniqueId() );

		
		// Generate all lun Icon.
		try {
			// The data is re-read after md4Test was taken, so the paths drawn come from
			// md4Test.LUNs; a failed re-read is printed and drawing goes on with the current
			// lists.
			mpioMainFrame.eonpath.initLuns();
			mpioMainFrame.eonpath.initMDs();
			mpioMainFrame.rePaintAll();
		}
		catch (AgentException se) {
			se.printStackTrace();
		}
		ArrayList freeLuns = mpioMainFrame.eonpath.luns;
		devS.clear();
		int iIndexInMD = 0;

		for (int i = 0; i < md4Test.LUNs.size(); i++) 
		{
			EonPathLun lun = (EonPathLun)md4Test.LUNs.get(i);
			// setIndexInMD receives 0, 1, 2 and so on, so myMpDev ends with the last path's
			// counter value; each MyLunDevice takes its own indexInMD from the LUN, not from this
			// counter.
			myMpDev.setIndexInMD( iIndexInMD++);
			MyLunDevice dev  = new MyLunDevice( MpID, lun);
			devS.add( dev);
			// Each path adds its icon height plus vGap; e.g. three paths with 50-pixel icons give
			// 3 * (50 + 50) = 300, and the 40 added below makes 340.
			graphHeight += dev.height + vGap;
		}
		graphHeight += 40;
		
		setSize(graphWidth, graphHeight);
		// A new image and Graphics2D replace the old ones on each call; the background fill gives
		// areas with no lines the panel's color.
		imgBuf = new BufferedImage(mpioMainFrame.getWidth(), graphHeight, BufferedImage.TYPE_INT_RGB);
		g = (Graphics2D)imgBuf.createGraphics();
		g.setColor( MainFrame.mainBackground );
		g.fillRect(0,0,mpioMainFrame.getWidth(), graphHeight);
		g.setColor(Color.BLACK);
		
		
		// Top-left corner of the device icon; the first line and the LUN icon are aligned from
		// this y.
		int x = 20;
		int y = 80;
		// Old icons are removed before the new ones are added, so repeated calls do not stack
		// components.
		removeAll();
		revalidate();
		repaint();
		add( myMpDev.myIcon, new XYConstraints(x, y, -1, -1));

		
		// Draw line

		int middleY = 0;

		
		// Dash pattern of 6 pixels on, 6 off for bs1, used for paths whose color is gray (state
		// bit 1 clear); other paths use the default 1-pixel solid stroke of bs2.
		float[] dash = new float[2];
		dash[0] = 6;
		dash[1] = 6;

		BasicStroke bs1 = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, 
								BasicStroke.JOIN_ROUND, 10.0f,
								dash, 0.0f);
		BasicStroke bs2 = new BasicStroke();

		// averageHeight is the vertical step between lines, set on the first path; eachGap insets
		// both line ends from the icons.
		int averageHeight = 0;
		int eachGap = 30;
		for (Iterator iter = devS.iterator(); iter.hasNext();) 
		{
			MyLunDevice dev = (MyLunDevice) iter.next();
			// middleY is 0 only before the first step is taken, so with a positive averageHeight
			// only the first path's icon is placed, at x + myMpDev.width + hGap.
			if (middleY == 0) 
			{
				add( dev.myIcon, new XYConstraints(x + myMpDev.width + hGap, y + middleY, -1, -1));
			}

			// Compares against the Color.GRAY constant that getStateColor returns for a path with
			// bit 1 clear.
			if ( dev.getStateColor() == Color.GRAY )
				g.setStroke(bs1);
			else
				g.setStroke(bs2);
			
			if (middleY == 0) {
				// Splits the LUN icon height, less 10, among all paths. Example: icon height 50
				// and 3 paths give (50 - 10) / 3 = 13; the lines fall at y + 6, y + 19 and y + 32,
				// i.e. 86, 99 and 112 with y = 80. Each line runs from x + width + 30 to 240
				// pixels further, with its label centered 5 pixels above it.
				averageHeight = (dev.height - 10) / devS.size();
				int startX = x + myMpDev.width + eachGap;
				int startY = y + (averageHeight) / 2;
				int endX = startX + hGap - 2 * eachGap;
				int endY = startY;
				g.setColor( dev.getStateColor() );
				g.drawLine( startX,startY,endX, endY);
				String str = "Path " + dev.indexInMD+ ":  " + dev.getStateString();
				int strWidth = g.getFontMetrics(g.getFont()).stringWidth(str);
				g.drawString(str, (endX+startX)/2 - strWidth/2, startY - 5);
				// Seeds middleY at half a step so that, after the addition below, the next line
				// lands one full step lower.
				middleY = averageHeight/2;
			}
			else {
				int startX = x + myMpDev.width + eachGap;
				int startY = y + middleY;
				int endX = startX + hGap - 2 * eachGap;
				int endY = startY;
				g.setColor( dev.getStateColor() );
				g.drawLine( startX,startY,endX, endY);
				String str = "Path " + dev.indexInMD+ ":  " + dev.getStateString();
				int strWidth = g.getFontMetrics(g.getFont()).stringWidth(str);
				g.drawString(str, (endX+startX)/2 - strWidth/2, startY - 5);
			}
			middleY += averageHeight;
		}
		// The explanation label goes below the last step, lowered further by the device icon's
		// height.
		middleY += myMpDev.height;
		add( MPIOExplain, new XYConstraints(x, y + middleY, -1, -1));
		
		
		revalidate();
		repaint();
	}

	public void setText()
	{

	}
	/**
	 * super.paintComponent fills the background, then the stored image is drawn at the origin;
	 * Swing paints the child icons afterwards, so they appear over the lines.
	 */
	public void paintComponent(Graphics g2) {

		super.paintComponent(g2);
		g2.drawImage(imgBuf, 0, 0, null);
	}


	/**
	 * One path of the drawn device: it keeps the device and LUN ids, the LUN object used for state
	 * colors, and a popup menu rebuilt on every right press over its icon.
	 */
	class MyLunDevice
	implements MouseListener
	{
		public int width = 0;
		public int height = 0;
		JLabel myIcon = null;
		JLabel myLabel = null;
		JPopupMenu pmnu = new  JPopupMenu();
		private long mpId;
	    private long lunId;
	    EonPathMultipathDev md;
	    EonPathLun lun;
	    int indexInMD = -1;
		/**
		 * md is looked up once here and is used later by the menu actions for its index; indexInMD
		 * comes from the LUN. The icon's size sets width and height for the layout.
		 */
		MyLunDevice( long mdId, EonPathLun lun0)
		{
			this.mpId = mdId;
			this.lunId = lun0.getUniqueId();
			this.lun = lun0;
			md = getMDByUID( mdId);
			indexInMD = lun0.indexInMD;

			ImageIcon ic;
			ic = (ImageIcon)dFrame.getImageIcon("mpio_LUN2");

			String strTT = "<html><body>";

			strTT += " Enclosure ID : " + Integer.toHexString( lun0.getLunUid() ) + "<BR>";
			// Partition indexes up to 0x80 are labeled with the LD ID text, higher ones with the
			// Snapshot Image ID text; ids are printed in hex, e.g. 255 as ff.
			if ( lun0.getLunPartIdx() <= 0x80 )
				strTT += " LD ID : " + Integer.toHexString( lun0.getLunLDId() ) + "<BR>";
			else
				strTT += " Snapshot Image ID : " + Integer.toHexString( lun0.getLunLDId() ) + "<BR>";

			// device path
			if ( !lun0.getDevPathName().equalsIgnoreCase("") )
			{
				strTT += "Device Path: " + lun0.getDevPathName() + "<BR>";
			}

			strTT += "</body></html>";

			myIcon = new JLabel(ic);
			myIcon.addMouseListener(this);

			myLabel = new JLabel();
			myLabel.addMouseListener(this);

			this.width = ic.getIconWidth();
			this.height = ic.getIconHeight();
		}
		

		public void mouseClicked(MouseEvent e) {
		}


		/**
		 * Menus open on press; showPopMenu itself filters out presses that are not popup requests.
		 */
		public void mousePressed(MouseEvent e) {
			showPopMenu(e);
		}


		public void mouseReleased(MouseEvent e) {
		}


		public void mouseEntered(MouseEvent e) {
			myLabel.setForeground(Color.RED);
		}


		public void mouseExited(MouseEvent e) {
			myLabel.setForeground(Color.BLACK);
		}
		
		/**
		 * Counts, over every path in devS rather than only this one, how many paths each menu
		 * entry applies to: [0] not enabled, [1] enabled and ok, [2] enabled and not ok, [3] ok
		 * and passive, [4] ok and active, [5] ok. Example: states 1, 3 and 7 give [0, 2, 1, 1, 1,
		 * 2]. A missing frame yields all zeros.
		 */
		private int []GetPathCanDoOP()
		{
			int list[] = new int[6];
			for (int i = 0; i < list.length; i++)
				list[i] = 0;

			EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
			if (mpioMainFrame == null)
				return list;

			for (Iterator iter = devS.iterator(); iter.hasNext();) 
			{
				MyLunDevice dev = (MyLunDevice) iter.next();
				EonPathLun lun = dev.lun;
				if (lun == null)
					continue;
				
				// bit 1: enabled, bit 2: path ok, bit 4: passive
				int state = lun.getState();
				if (( state & 1 ) == 0 )
				{
					list[0]++;
				}
				else
				{
					if ( ( state & 2 ) != 0 )
					{
						list[1]++;	// Remove Path
					}

					if ( ( state & 2 ) == 0 )
					{
						list[2]++;	// Set Path OK
					}
					else
					{
						if ( ( state & 4 ) == 4 )	// Passive
							list[3]++;
						else	// Active
							list[4]++;
					}
						
					if ( ( state & 2 ) != 0 )
					{
						list[5]++;	// View Statistics
					}
				}
			}

			if (false) {
				for (int i = 0; i < list.length; i++)
					System.out.println("CanDoOP["+i+"]=" +list[i]); 
			}
			return list;
		}

		/**
		 * Acts only for a popup trigger or button 3, and not while the menu is already open. The
		 * menu is rebuilt from GetPathCanDoOP each time, and nothing is shown if this path's LUN
		 * is no longer in the frame's list.
		 */
		private void showPopMenu(MouseEvent e) {
			if (false == e.isPopupTrigger() && e.getButton() != 3)
				return;

			if (pmnu.isVisible()) 
				return;

			EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
			if (mpioMainFrame == null)
				return;
			final int CanDoOp[] = GetPathCanDoOP();

			ArrayList freeLuns = mpioMainFrame.eonpath.luns;
			EonPathLun lun4Test = getLUNByUID( lunId);
			if (lun4Test == null )
				return;
			

			pmnu.removeAll();

			JMenuItem mnuAddPath = null;



			// Offered when some path is not enabled; the work goes to eonpathMDOpFrame with code 1
			// and the device's index, multi-selection allowed. Disabled when
			// EonPathMain.isOSSupport is false.
			if (CanDoOp[0] > 0)		// Add Path
			{
				mnuAddPath = new JMenuItem();
				mnuAddPath.setText(dFrame.getProperty(DEF_MNU_ADD_PATH));
				mnuAddPath.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						
						new SwingWorker() {
							public Object construct() {
								try {
									mpioMainFrame.eonPathViewPane.eonpathMDOpFrame.setAllowMultiSel(true);
									mpioMainFrame.eonPathViewPane.eonpathMDOpFrame.show(1, MyLunDevice.this.md.index);
										
								}
								catch (Exception e){
									e.printStackTrace();
								}
								return this;
							}
						}.start();
						
				
					}
				});
				if ( EonPathMain.isOSSupport == false )
					mnuAddPath.setEnabled(false);
				pmnu.add(mnuAddPath);
			}
			
			// Code 2, offered when some path is enabled and ok.
			if (CanDoOp[1] > 0)	// Remove Path
			{
				mnuAddPath = new JMenuItem();
				mnuAddPath.setText(dFrame.getProperty(DEF_MNU_REMOVE_PATH));
				mnuAddPath.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						new SwingWorker() {
							public Object construct() {
								try {
									mpioMainFrame.eonPathViewPane.eonpathMDOpFrame.setAllowMultiSel(true);
									mpioMainFrame.eonPathViewPane.eonpathMDOpFrame.show(2, MyLunDevice.this.md.index);	
								}
								catch (Exception e){
									e.printStackTrace();
								}
								return this;
							}
						}.start();
					}
				});
				if ( EonPathMain.isOSSupport == false )
					mnuAddPath.setEnabled(false);
				pmnu.add(mnuAddPath);
			}
			if (CanDoOp[2] > 0)	// Set Path OK is not offered
			{
			}
			// Offered when a passive path exists, so one can be made active; code 4.
			if (CanDoOp[3] > 0)	// Set path active
			{
				mnuAddPath = new JMenuItem();
				mnuAddPath.setText(dFrame.getProperty(DEF_MNU_SET_PATH_ACTIVE));
				mnuAddPath.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						new SwingWorker() {
							public Object construct() {
								try {
									
									mpioMainFrame.eonPathViewPane.eonpathMDOpFrame.setAllowMultiSel(true);
									mpioMainFrame.eonPathViewPane.eonpathMDOpFrame.show(4, MyLunDevice.this.md.index);
								}
								catch (Exception e){
									e.printStackTrace();
								}
								return this;
							}
						}.start();
					}
				});
				if ( EonPathMain.isOSSupport == false )
					mnuAddPath.setEnabled(false);
				pmnu.add(mnuAddPath);
			}
			// Offered when an active path exists, so one can be made passive; code 5.
			if (CanDoOp[4] > 0)	// Set path passive
			{
				mnuAddPath = new JMenuItem();
				mnuAddPath.setText(dFrame.getProperty(DEF_MNU_SET_PATH_PASSIVE));
				mnuAddPath.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						new SwingWorker() {
							public Object construct() {
								try {
									mpioMainFrame.eonPathViewPane.eonpathMDOpFrame.setAllowMultiSel(true);
									mpioMainFrame.eonPathViewPane.eonpathMDOpFrame.show(5, MyLunDevice.this.md.index);
								}
								catch (Exception e){
									e.printStackTrace();
								}
								return this;
							}
						}.start();
					}
				});
				if ( EonPathMain.isOSSupport == false )
					mnuAddPath.setEnabled(false);
				pmnu.add(mnuAddPath);
			}
			// Code 6 with single selection; unlike the entries above it stays enabled whatever
			// isOSSupport says.
			if (CanDoOp[5] > 0)	// View Statistics
			{
				mnuAddPath = new JMenuItem();
				mnuAddPath.setText(dFrame.getProperty(DEF_VIEW_STATISTICS));
				mnuAddPath.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						new SwingWorker() {
							public Object construct() {
								try {
									mpioMainFrame.eonPathViewPane.eonpathMDOpFrame.setAllowMultiSel(false);
									mpioMainFrame.eonPathViewPane.eonpathMDOpFrame.show(6, MyLunDevice.this.md.index);
								}
								catch (Exception e){
									e.printStackTrace();
								}
								return this;
							}
						}.start();
						
					}
				});
				pmnu.add(mnuAddPath);
			}
			// Shown at the press point, relative to the component that got the event.
			pmnu.show(( e.getComponent() ), e.getX(),
					e.getY());
		}

		/**
		 * Direct add flow: checks that frame, device and LUN still exist, asks for confirmation,
		 * then calls the agent with both unique ids. On success frzPlCommon is hidden and a notice
		 * shown; on EonPathException the status picks the message, with -1, 2 and 3 having their
		 * own keys and any other value the generic fail text. Cancel returns before any change.
		 */
		void actionPerformed_mnuAddPath(ActionEvent e, FreezePanel frzPlCommon) 
		{
			EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
			if (mpioMainFrame == null)
				return;

			EonPathMultipathDev md4Test = getMDByUID( mpId);
			if (md4Test == null )
				return;
			
			EonPathLun lun4Test = getLUNByUID( lunId);
			if (lun4Test == null)
				return;
			
			int confirm = mpioMainFrame.msg.showConfirmDialog(dFrame.getProperty(DEF_ADD_PATH_CONFIRM), 
									dFrame.getProperty(DEF_CONFIRM_TITLE), 
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.QUESTION_MESSAGE);
			if (confirm != JOptionPane.OK_OPTION)
				return;
			mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			try 
			{
				mpioMainFrame.eonpath.agent.EonPathAddPath(md4Test.getUniqueId(), lun4Test.getUniqueId());
				
				frzPlCommon.setVisible(false);
				mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_ADD_PATH_SUCCESS), 
						dFrame.getProperty(DEF_NOTIFY_TITLE), JOptionPane.INFORMATION_MESSAGE);
			
			}
			catch (EonPathException se) 
			{
				mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				System.out.println("EonPathAddPath.status = " + se.status);
				switch ( se.status )
				{
				case -1:	// Not support
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_ADD_PATH_NOT_SUPPORT), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				case 2:		// Invalid MD
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_ADD_PATH_INVALID_MD), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				case 3:		// Invalid LUN
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_ADD_PATH_INVALID_LUN), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				default:
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_ADD_PATH_FAIL), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				}
			} 
			catch (AgentException e1) 
			{
				mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_ADD_PATH_FAIL), 
						dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
			}
			
			// Runs after success and after either failure, so the frame's data is re-read whenever
			// the agent was called; the wait cursor covers that re-read.
			mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			try 
			{
				mpioMainFrame.reInitAll();		
			} 
			catch (AgentException se) 
			{
				se.printStackTrace();
			}
			mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		}
		/**
		 * Same flow as the add action but through EonPathRemovePath, with status 4 given its own
		 * cannot-remove message.
		 */
		void actionPerformed_mnuRemovePath(ActionEvent e, FreezePanel frzPlCommon) 
		{
			EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
			if (mpioMainFrame == null)
				return;
			
			EonPathMultipathDev md4Test = getMDByUID( mpId);
			if (md4Test == null )
				return;
			EonPathLun lun4Test = getLUNByUID( lunId);
			if (lun4Test == null )
				return;
			
			int confirm = mpioMainFrame.msg.showConfirmDialog(dFrame.getProperty(DEF_REMOVE_PATH_CONFIRM), 
									dFrame.getProperty(DEF_CONFIRM_TITLE), 
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.QUESTION_MESSAGE);
			if (confirm != JOptionPane.OK_OPTION)
				return;
			mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			try 
			{
				System.out.println("remove md ="+ md4Test.getUniqueId() + "lun ="+ lun4Test.getUniqueId() );
				mpioMainFrame.eonpath.agent.EonPathRemovePath(md4Test.getUniqueId(), lun4Test.getUniqueId());
				
				frzPlCommon.setVisible(false);
				mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_REMOVE_PATH_SUCCESS), 
						dFrame.getProperty(DEF_NOTIFY_TITLE), JOptionPane.INFORMATION_MESSAGE);
			}
			catch (EonPathException se) 
			{
				mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				System.out.println("EonPathRemovePath.status = " + se.status);
				switch ( se.status )
				{
				case -1:	// Not support
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_REMOVE_PATH_NOT_SUPPORT), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				case 2:		// Invalid MD
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_REMOVE_PATH_INVALID_MD), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				case 3:		// Invalid LUN
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_REMOVE_PATH_INVALID_LUN), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				case 4:		// Cannot remove
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_REMOVE_PATH_CANNOT_REMOVE), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				default:
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_REMOVE_PATH_FAIL), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				}
			} catch (AgentException e1) 
			{
				mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_REMOVE_PATH_FAIL), 
						dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
			}
			
			// The re-read happens whether removal succeeded or failed.
			mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				mpioMainFrame.reInitAll();
				
			} catch (AgentException e1) {
				e1.printStackTrace();
			}
			mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

		/**
		 * Callers fix the code sent to EonPathSetDisk: 2 for ok, 0 for active, 1 for passive.
		 */
		void actionPerformed_mnuSetPathOk(ActionEvent e) 
		{
			setPathStatus( 2);
		}


		void actionPerformed_mnuSetPathActive(ActionEvent e) 
		{
			setPathStatus( 0);
		}


		void actionPerformed_mnuSetPathPassive(ActionEvent e) 
		{
			setPathStatus( 1);
		}
		
		/**
		 * Confirms, then asks the agent to set this LUN's path on the device to statusCode.
		 * Success calls refresh, which re-reads luns and MDs but does not redraw the graph. Error
		 * statuses -1 and 2 to 5 have their own texts. The final cursor reset runs on every way
		 * out of the try.
		 */
		private void setPathStatus( int statusCode) 
		{
			EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
			if (mpioMainFrame == null)
				return;
			
			EonPathMultipathDev md4Test = getMDByUID( mpId);
			if (md4Test == null )
				return;
			
			EonPathLun lun4Test = getLUNByUID( lunId);
			if (lun4Test == null )
				return;

			int confirm = mpioMainFrame.msg.showConfirmDialog(dFrame.getProperty(DEF_SET_PATH_CONFIRM), 
									dFrame.getProperty(DEF_CONFIRM_TITLE), 
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.QUESTION_MESSAGE);
			if (confirm != JOptionPane.OK_OPTION)
				return;
			mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try 
			{
				mpioMainFrame.eonpath.agent.EonPathSetDisk( md4Test.getUniqueId(), lun4Test.getUniqueId() ,statusCode);
				
				mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_SET_PATH_SUCCESS), 
						dFrame.getProperty(DEF_NOTIFY_TITLE), JOptionPane.INFORMATION_MESSAGE);
				refresh();
			}
			catch (EonPathException se) 
			{
				mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				switch ( se.status )
				{
				case -1:	// Not support
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_SET_PATH_NOT_SUPPORT), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				case 2:		// Invalid MD
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_SET_PATH_INVALID_MD), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				case 3:		// Invalid LUN
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_SET_PATH_INVALID_LUN), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				case 4:		// Invalid status
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_SET_PATH_INVALID_STATUS), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				case 5:		// Cannot set status
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_SET_PATH_CANNOT_SET), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				default:
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_SET_PATH_FAIL), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				}
			} catch (AgentException e1) 
			{
				mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_SET_PATH_FAIL), 
						dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
			}
			
			mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		
		/**
		 * Opens a MonitorDialog for this device and LUN pair, passing the device's toString as
		 * text; the dialog object is not kept.
		 */
		void actionPerformed_mnuViewStatistics(ActionEvent e) 
		{
			EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
			if (mpioMainFrame == null)
				return;
			
			EonPathMultipathDev md4Test = getMDByUID( mpId);
			if (md4Test == null )
				return;
			EonPathLun lun4Test = getLUNByUID( lunId);
			if (lun4Test == null )
				return;
			
			MonitorDialog monitor = new MonitorDialog(dFrame, MPIOMainFrameCode, md4Test.getUniqueId(), 
					lun4Test.getUniqueId(), md4Test.toString());
		}
	
		
		/**
		 * Maps the state bits to the line color: bit 1 clear gives gray (drawn dashed by
		 * generateGraph), bit 2 clear red, bit 4 set blue, otherwise green. A null LUN uses the
		 * main foreground. Example: state 1 is red, 3 green, 7 blue.
		 */
		public Color getStateColor()
		{
			if (lun == null)
				return MainFrame.mainForeground;

			int state = lun.getState();
			if (( state & 1 ) == 0 )
			{
				return Color.GRAY;
			}
			else
			{
				if ( ( state & 2 ) == 0 )
				{
					return Color.RED;
				}
				else
				{
					if ( ( state & 4) != 0 )	// Passive
						return Color.BLUE;
					else	// Active
						return Color.GREEN;
				}
					
			}
			
		}
		/**
		 * Tests the same bits in the same order as getStateColor, so label and color agree:
		 * not-used, failed, passive and active keys, or an empty string for a null LUN.
		 */
		public String getStateString()
		{
			if (lun == null)
				return "";

			int state = lun.getState();
			if (( state & 1 ) == 0 )
			{
				return dFrame.getProperty(DEF_LUN_STATE_NOT_USED);
			}
			else
			{
				if ( ( state & 2 ) == 0 )
				{
					return dFrame.getProperty(DEF_LUN_STATE_FAILED);
				}
				else
				{
					if ( ( state & 4) == 4)	// Passive
						return dFrame.getProperty(DEF_LUN_STATE_PASSIVE);
					else	// Active
						return dFrame.getProperty(DEF_LUN_STATE_ACTIVE);
				}
					
			}
			
		}
	}
	
	/**
	 * The device icon at the left of the graph; its popup sets the load-balance policy or opens
	 * device statistics. It keeps only the device id and looks the device up again when its menu
	 * opens.
	 */
	class MyMultiPathDevice
	implements MouseListener
	{

		JLabel myIcon = null;
		JLabel myLabel = null;
		public int width = 0;
		public int height = 0;
		JPopupMenu pmnu = new  JPopupMenu();
		private long mpId;
		int indexInMD = 0;
		MyMultiPathDevice( long mdId)
		{
			this.mpId = mdId;
			ImageIcon ic;
			ic = (ImageIcon)dFrame.getImageIcon("mpio_multiPath_Device2");
			


			myIcon = new JLabel(ic);
			myIcon.addMouseListener(this);

			myLabel = new JLabel();
			myLabel.addMouseListener(this);

			this.width = ic.getIconWidth();
			this.height = ic.getIconHeight();
		}

		public int getIndexInMD() {
			return indexInMD;
		}


		public void setIndexInMD(int indexInMD) {
			this.indexInMD = indexInMD;
		}


		public void mouseClicked(MouseEvent e) {
		}


		public void mouseEntered(MouseEvent e) {
			myLabel.setForeground(Color.RED);
		}


		public void mouseExited(MouseEvent e) {
			myLabel.setForeground(Color.BLACK);
		}


		public void mouseReleased(MouseEvent e) {
		}


		public void mousePressed(MouseEvent e) {
			showPopMenu(e);
		}


		/**
		 * Same trigger and visibility checks as the path menu. Each check item is marked from
		 * getLoadBalancePolicy: 0 failover, 1 or 3 the mini-queue item, 2 round robin; since the
		 * menu is rebuilt on each open, the marks follow the device's policy at that moment.
		 */
		private void showPopMenu(MouseEvent e) {
			if (false == e.isPopupTrigger() && e.getButton() != 3)
				return;

			if (pmnu.isVisible()) 
				return;

			EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
			if (mpioMainFrame == null)
				return;
			
			EonPathMultipathDev md4Test = getMDByUID( mpId );
			if (md4Test == null)
				return;

			pmnu.removeAll();

			final JMenu mnuLB = new JMenu();
			mnuLB.setText(dFrame.getProperty(DEF_SET_LOAD_BALANCE));
			pmnu.add(mnuLB);

			JCheckBoxMenuItem cmnuLbFailover = new JCheckBoxMenuItem();
			cmnuLbFailover.setText(dFrame.getProperty(DEF_SET_LOAD_BALANCE_SET_FAILOVER));
			cmnuLbFailover.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPerformed_mnuLbFailover(e);
				}
			});
			if (md4Test.getLoadBalancePolicy() == 0)	// Failover
			{
				cmnuLbFailover.setSelected(true);
			}
			mnuLB.add(cmnuLbFailover);

			JCheckBoxMenuItem cmnuLbMiniQueue = new JCheckBoxMenuItem();
			cmnuLbMiniQueue.setText(dFrame.getProperty(DEF_SET_LOAD_BALANCE_SET_MINI_QUEUE));
			cmnuLbMiniQueue.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPerformed_mnuLbMiniQueue(e);
				}
			});
			// Minimum queue depth or vendor specific
			if ( (md4Test.getLoadBalancePolicy() == 1)
					|| (md4Test.getLoadBalancePolicy() == 3)) {
				cmnuLbMiniQueue.setSelected(true);
			}
			mnuLB.add(cmnuLbMiniQueue);

			JCheckBoxMenuItem cmnuLbRoundRobin = new JCheckBoxMenuItem();
			cmnuLbRoundRobin.setText(dFrame.getProperty(DEF_SET_LOAD_BALANCE_SET_ROUND_ROBIN));
			cmnuLbRoundRobin.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPerformed_mnuLbRoundRobin(e);
				}
			});
			if (md4Test.getLoadBalancePolicy() == 2)	// Round robin
			{
				cmnuLbRoundRobin.setSelected(true);
			}
			mnuLB.add(cmnuLbRoundRobin);

			
			JMenuItem mnuViewStatistics = new JMenuItem();
			mnuViewStatistics.setText(dFrame.getProperty(DEF_VIEW_STATISTICS));
			mnuViewStatistics.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					actionPerformed_mnuViewStatistics(arg0);
				}
			});
			pmnu.add(mnuViewStatistics);
			
			pmnu.show(( e.getComponent() ), e.getX(),
					e.getY());
		}
		/**
		 * Opens a MonitorDialog for the whole device, with no LUN id.
		 */
		void actionPerformed_mnuViewStatistics(ActionEvent arg0) {

			EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
			if (mpioMainFrame == null)
				return;
			
			EonPathMultipathDev md4Test = getMDByUID( mpId );
			if (md4Test == null)
				return;

			
			MonitorDialog monitor = new MonitorDialog(dFrame, MPIOMainFrameCode, md4Test.getUniqueId(), 
					md4Test.toString());
		}
		/**
		 * Policy codes passed to setLoadBalance double as indexes into its policySet array: 0
		 * failover, 1 mini queue, 2 round robin, 3 vendor specific.
		 */
		void actionPerformed_mnuLbFailover(ActionEvent e) 
		{
			setLoadBalance( 0);
		}


		void actionPerformed_mnuLbMiniQueue(ActionEvent e) 
		{
			setLoadBalance( 1);
		}


		void actionPerformed_mnuLbRoundRobin(ActionEvent e) 
		{
			setLoadBalance( 2);
		}


		void actionPerformed_mnuLbVendorSpec(ActionEvent e) 
		{
			setLoadBalance( 3);
		}
		/**
		 * statusCode must be 0 to 3, the indexes of policySet; e.g. 2 puts the round-robin text
		 * into the confirm message. String.replaceAll treats dollar signs and backslashes in the
		 * policy text as replacement syntax. After EonPathSetLB succeeds, the MD list is re-read,
		 * a notice is shown and tabMD's model is told to reload every row. An AgentException ends
		 * the method with no message, and the cursor is not changed here.
		 */
		private void setLoadBalance( int statusCode) 
		{
			EonPathMainFrame mpioMainFrame = (EonPathMainFrame)dFrame.getContainer(MPIOMainFrameCode);
			if (mpioMainFrame == null)
				return;
			
			EonPathMultipathDev md4Test = getMDByUID( mpId);
			if (md4Test == null)
				return;
			
			String[] policySet = { 
									DEF_SET_LOAD_BALANCE_SET_FAILOVER,
									DEF_SET_LOAD_BALANCE_SET_MINI_QUEUE,
									DEF_SET_LOAD_BALANCE_SET_ROUND_ROBIN,
									DEF_SET_LOAD_BALANCE_SET_VENDOR_SPEC };
			
			// The #POLICY# marker in the confirm text is replaced with the policy's text.
			String confirmString = dFrame.getProperty(DEF_SET_LOAD_BALANCE_CONFIRM).replaceAll("#POLICY#", dFrame.getProperty(policySet[statusCode]));
			int confirm = mpioMainFrame.msg.showConfirmDialog( confirmString, 
									dFrame.getProperty(DEF_CONFIRM_TITLE), 
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.QUESTION_MESSAGE);
			if (confirm != JOptionPane.OK_OPTION)
				return;
			
			try 
			{
				mpioMainFrame.eonpath.agent.EonPathSetLB( md4Test.getUniqueId(), statusCode);
				try {
					// A failed re-read is ignored; the success message still appears and the table
					// reloads from the old list.
					mpioMainFrame.eonpath.initMDs();
				} catch (AgentException e0) {
				}
				mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_SET_LOAD_BALANCE_SUCCESS), 
						dFrame.getProperty(DEF_NOTIFY_TITLE), JOptionPane.INFORMATION_MESSAGE);
				((DefaultTableModel) mpioMainFrame.eonPathViewPane.tabMD.getModel()).fireTableDataChanged();
				
			}
			catch ( EonPathException se) 
			{
				// Status -1 shows the add-path not-supported text, 2 and 3 their load-balance
				// texts, and anything else the generic load-balance fail text.
				switch ( se.status )
				{
				case -1:	// Not support
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_ADD_PATH_NOT_SUPPORT), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				case 2:		// Invalid MD
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_SET_LOAD_BALANCE_INVALID_MD), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				case 3:		// Invalid status
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_SET_LOAD_BALANCE_INVALID_STATUS), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				default:
					mpioMainFrame.msg.showMessageDialog(dFrame.getProperty(DEF_SET_LOAD_BALANCE_FAIL), 
							dFrame.getProperty(DEF_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
					break;
				}
			} 
			catch (AgentException e) 
			{
			}
		}

	}

}
