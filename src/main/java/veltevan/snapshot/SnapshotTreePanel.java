/*
 * Shows a device's snapshot objects as a fully expanded Swing tree inside a scroll pane. The use
 * type passed to the constructor picks the root label and the kind of SnapshotTreeNodeList that
 * fills the nodes under the root. Each refresh rebuilds the nodes through that list, reloads the
 * model and expands every row. Selecting a node stores the 16-character id that follows the first
 * ':' in its label. The getSelected methods look up that id in the current device's maps, and the
 * result either toggles the LUN-map buttons or fills the info table. The renderer parses the id in
 * each label to colour failed objects red, and picks icons from the label text.
 */
package veltevan.snapshot;

import com.lib.xmlobject.CfgInfoObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/**
 * Snapshot tree.
 */
public class SnapshotTreePanel extends JScrollPane implements SetTextCall {
	/**
	 * The four use types, compared with typeOfUse to choose the root label, the node-list kind and
	 * what a selection updates.
	 */
	public static final int TYPE_LUN_MAP = 0;
	public static final int TYPE_SAS_INFOR =1;
	public static final int TYPE_SAS_ME_INFOR =2;
	public static final int TYPE_SMS_INFOR =3;
	/**
	 * Tree shown in the viewport; its root is rootNode and its model is treeModel.
	 */
	JTree jTree1;
	MainFrame parent;
	/**
	 * Data handed to the LUN-map node list; only setData assigns it.
	 */
	ArrayList BASList;
	/**
	 * Builds the child nodes under rootNode; this_ancestorAdded calls its initTreeData on each
	 * refresh.
	 */
	public SnapshotTreeNodeList cfgInfoList;
	DefaultMutableTreeNode rootNode;
	DefaultTreeModel treeModel;
	InfoTreeRenderer tr;
	SnapshotTreeSelectionListener treeListener;
	/**
	 * Id text from the last selected label, or null when the selected label had no ':'; every
	 * getSelected lookup matches against it.
	 */
	String SelectedIdString;
	
	
	/**
	 * 0: TYPE_LUN_MAP
	 * 1: TYPE_SAS_INFOR
	 * 2: TYPE_SAS_ME_INFOR
	 * 3: TYPE_SMS_INFOR
	 */
	int typeOfUse;

	/**
	 * @param parent MainFrame
	 */
	public SnapshotTreePanel(MainFrame parent,int type) {
		
		// parent and typeOfUse must be set first, because jbInit reads both to build the root and
		// the node list; refresh then fills the tree. An exception is printed, and the panel is
		// left as far as it got.
		this.parent = parent;
		this.typeOfUse=type;
		try {
			jbInit();
			refresh();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the root label from the current device and the property text for this use type,
	 * then refreshes. The two SAS types share one label key.
	 */
	public void setText() {
		
		if(typeOfUse==this.TYPE_LUN_MAP){
			rootNode.setUserObject(new CfgInfoObject(parent.getCurrentDevice(), "", parent.getProperty("configSnapshot_LunFilterBasList"), ""));
		}else if(typeOfUse==this.TYPE_SAS_ME_INFOR){
			rootNode.setUserObject(new CfgInfoObject(parent.getCurrentDevice(), "", parent.getProperty("configSnapshot_LunFilterSASList"), ""));
		}else if(typeOfUse==this.TYPE_SAS_INFOR){
			rootNode.setUserObject(new CfgInfoObject(parent.getCurrentDevice(), "", parent.getProperty("configSnapshot_LunFilterSASList"), ""));
		} else if(typeOfUse==this.TYPE_SMS_INFOR){
			rootNode.setUserObject(new CfgInfoObject(parent.getCurrentDevice(), "", parent.getProperty("SplitMirror_VloumeListRootNode"), ""));		
		}
		// Passing null is fine because this_ancestorAdded never reads its event.
		this.this_ancestorAdded(null);
	}

	/**
	 * init GUI
	 */
	void jbInit() throws Exception {

		// Only the four type constants produce a root node; the root's text is later matched by
		// the renderer to pick its icon.
		if(typeOfUse==this.TYPE_LUN_MAP){
			rootNode = new DefaultMutableTreeNode(new CfgInfoObject(parent.getCurrentDevice(), "", parent.getProperty("configSnapshot_LunFilterBasList"), ""));
		}else if(typeOfUse==this.TYPE_SAS_ME_INFOR){
			rootNode = new DefaultMutableTreeNode(new CfgInfoObject(parent.getCurrentDevice(), "", parent.getProperty("configSnapshot_LunFilterSASList"), ""));
		}else if(typeOfUse==this.TYPE_SAS_INFOR){
			rootNode = new DefaultMutableTreeNode(new CfgInfoObject(parent.getCurrentDevice(), "", parent.getProperty("configSnapshot_LunFilterSASList"), ""));
		} else if(typeOfUse==this.TYPE_SMS_INFOR){
			rootNode = new DefaultMutableTreeNode(new CfgInfoObject(parent.getCurrentDevice(), "", parent.getProperty("SplitMirror_VloumeListRootNode"), ""));
		}
	
			jTree1 = new JTree(rootNode);
			// The cast holds because JTree built from a TreeNode creates a DefaultTreeModel.
			treeModel = (DefaultTreeModel) jTree1.getModel();
			// Must be created before the addTreeSelectionListener call below, which fetches it
			// through getTreeSelectionListener.
			treeListener = new SnapshotTreeSelectionListener();
			if(typeOfUse==this.TYPE_LUN_MAP){
				// BASList has not been assigned yet at construction, so the LUN-map list starts
				// without data until setData replaces it.
				cfgInfoList = new SnapshotTreeNodeList(parent, rootNode, BASList, TYPE_LUN_MAP);
			}else if(typeOfUse==this.TYPE_SAS_INFOR){
				cfgInfoList = new SnapshotTreeNodeList(parent, rootNode, null, TYPE_SAS_INFOR);
			}else if(typeOfUse==this.TYPE_SAS_ME_INFOR){
				cfgInfoList = new SnapshotTreeNodeList(parent, rootNode, null, TYPE_SAS_ME_INFOR);
			}
			else if(typeOfUse==this.TYPE_SMS_INFOR){
				cfgInfoList = new SnapshotTreeNodeList(parent, rootNode, null, TYPE_SMS_INFOR);
			}
		    tr = new InfoTreeRenderer();
			// Selection and background colours come from the main frame, so tree cells, the tree
			// and the viewport all share one background.
			tr.setBackgroundSelectionColor(parent.selectedBackground);
			tr.setBackgroundNonSelectionColor(parent.mainBackground);
			jTree1.setCellRenderer(tr);
			jTree1.setExpandsSelectedPaths(true);
			jTree1.addTreeSelectionListener(getTreeSelectionListener());
			
			jTree1.setRootVisible(true);
			// The renderer resets this to 20 each time it draws a cell.
			jTree1.setRowHeight(16);
			jTree1.setBackground(parent.mainBackground);
			jTree1.setEnabled(true);
			this.getViewport().setBackground(parent.mainBackground);
			// The tree is added straight to the viewport with a BorderLayout, so it fills the
			// visible area.
			this.getViewport().setLayout(new BorderLayout());
			this.getViewport().add(jTree1, BorderLayout.CENTER);
		

	}

	/**
	 * Scans the current device's SMS map and returns the first entry whose id string equals
	 * SelectedIdString, ignoring case. It returns null when nothing is selected or nothing
	 * matches; the four methods below follow the same pattern for their own maps.
	 */
	public DummySMS getSelectedSMS(){
		DummySMS sms = null;
		if (SelectedIdString!=null){
			Iterator iterator = parent.getCurrentDevice().SMSs.values().iterator();
			while(iterator.hasNext()){
				DummySMS temp = (DummySMS) iterator.next();
				if (temp.realSMS.getSMSIdString().compareToIgnoreCase(SelectedIdString)==0){
					sms = temp;
					break;
				}
			}
		}
		return sms;		
	};
	
	public DummySAS getSelectedSAS(){ 
		DummySAS sas = null;
		if (SelectedIdString!=null){
			Iterator iterator = parent.getCurrentDevice().SASs.values().iterator();
			while(iterator.hasNext()){
				DummySAS temp = (DummySAS) iterator.next();
				if (temp.realSAS.getSASIdString().compareToIgnoreCase(SelectedIdString)==0){
					sas = temp;
					break;
				}
			}
		}
		return sas;
	};

	public DummyBAS getSelectedBAS(){
		DummyBAS bas = null;
		if (SelectedIdString!=null){
			Iterator iterator = parent.getCurrentDevice().BASs.values().iterator();
			while(iterator.hasNext()){
				DummyBAS temp = (DummyBAS) iterator.next();
				if (temp.realBAS.getBASIdString().compareToIgnoreCase(SelectedIdString)==0){
					bas = temp;
					break;
				}
			}
		}
		return bas;
	};

	public DummySASMediaExtent getSelectedMediaExtent(){
		DummySASMediaExtent dstmp = null;
		if (SelectedIdString!=null){
			Iterator iterator = parent.getCurrentDevice().SASMEs.values().iterator();
			while(iterator.hasNext()){
				DummySASMediaExtent temp = (DummySASMediaExtent) iterator.next();
				if (temp.realSASMediaExtent.getMediaExtendIdString().compareToIgnoreCase(SelectedIdString)==0){
					dstmp = temp;
					break;
				}
			}
		}
		return dstmp;
	};
	
	public DummyBAT getSelectedBAT(){
		DummyBAT bat = null;
		if (SelectedIdString!=null){
			Iterator iterator = parent.getCurrentDevice().BATs.values().iterator();
			while(iterator.hasNext()){
				DummyBAT temp = (DummyBAT) iterator.next();
				if (temp.realBAT.getBATIdString().compareToIgnoreCase(SelectedIdString)==0){
					bat= temp;
					break;
				}
			}
		}
		return bat;
	};
	
	/**
	 * Returns the selected SMS uid, or -1 when none is found. getSelectedSMS runs twice, so the
	 * map is scanned twice. The other id getters below work the same way.
	 */
	public long getSelectedSMSId(){
		long id = -1;
		if(getSelectedSMS()!=null){
			id=getSelectedSMS().realSMS.getSMSUid();
		}
		return id;
	};

	public long getSelectedSASId(){
		long id = -1;
		if(getSelectedSAS()!=null){
			id=getSelectedSAS().realSAS.getSASUid();
		}
		return id;
	};

	public long getSelectedBASId(){
		long id = -1;
		if(getSelectedBAS()!=null){
			id=getSelectedBAS().realBAS.getBASUid();
		}
		return id;
	};
	
	public long getSelectedMediaExtentId(){
		long id = -1;
		if(getSelectedMediaExtent()!=null){
			id=getSelectedMediaExtent().realSASMediaExtent.getMediaExtentUid();
		}
		return id;
	};	

	public long getSelectedBATId(){
		long id = -1;
		if(getSelectedBAT()!=null){
			id=getSelectedBAT().realBAT.getBATUid();
		}
		return id;
	};	
	
	/**
	 * Only replaces the node list; the tree is not rebuilt until refresh or setText runs. The
	 * argument hides the field, so the panel's own use type is unchanged. Only TYPE_LUN_MAP keeps
	 * dataList; the other types ignore it.
	 */
	public void setData(int typeOfUse,ArrayList dataList ){
		switch(typeOfUse){
		case TYPE_LUN_MAP:
			BASList=dataList;
			cfgInfoList = new SnapshotTreeNodeList(parent, rootNode, BASList, TYPE_LUN_MAP);
			break;
		case TYPE_SAS_INFOR:
			cfgInfoList = new SnapshotTreeNodeList(parent, rootNode, null, TYPE_SAS_INFOR);
			break;
		case TYPE_SAS_ME_INFOR:
			cfgInfoList = new SnapshotTreeNodeList(parent, rootNode, null, TYPE_SAS_ME_INFOR);
			break;
		case TYPE_SMS_INFOR:
			cfgInfoList = new SnapshotTreeNodeList(parent, rootNode, null, TYPE_SMS_INFOR);
			break;
		}
	};

	public int getUseType(){
		return this.typeOfUse;
	}
	
	/**
	 * refresh snapshot tree
	 */
	public void refresh() {
		// The event is unused, so null is passed.
		this_ancestorAdded(null);
	}

	/**
	 * Re-expands the selected path when a branch collapses. With no selection the path is null,
	 * and JTree.expandPath does nothing.
	 */
	void jTree1_treeCollapsed(TreeExpansionEvent e) {
		jTree1.expandPath(jTree1.getSelectionPath());
	}

	/**
	 * Rebuilds the nodes, then reload makes the model announce the new structure. The expand loop
	 * rereads getRowCount on each pass, so rows revealed by expanding are visited too and the
	 * whole tree opens. For example, a root with two children that each have kids starts with 1
	 * row, grows to 3, then to more.
	 */
	void this_ancestorAdded(AncestorEvent e) {
		if (cfgInfoList != null) {
			cfgInfoList.initTreeData();
		}
		treeModel.reload();

		for (int i = 0; i < jTree1.getRowCount(); i++) {
			jTree1.expandRow(i);
		}
		this.getViewport().revalidate();
		this.getViewport().repaint();
	}

	void repaintLunMapFrameButton() {
		// A BAS selection shows the map-LUN button and hides the map-filter button, and a BAT
		// selection does the reverse. BAS is checked first; when neither matches, both buttons
		// keep their state.
		if (getSelectedBASId()!=-1) {
			parent.hostlunpanel.lunframe.jButtonMapLun.setVisible(true);
			parent.hostlunpanel.lunframe.jButtonMapFilter.setVisible(false);
		} else if (getSelectedBATId() !=-1) {
			parent.hostlunpanel.lunframe.jButtonMapLun.setVisible(false);
			parent.hostlunpanel.lunframe.jButtonMapFilter.setVisible(true);
		}
	}

	class SnapshotTreeSelectionListener implements TreeSelectionListener {

		public SnapshotTreeSelectionListener() {
		}

		/**
		 * Runs on every selection change; a cleared selection returns early and keeps the previous
		 * SelectedIdString.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			JTree tree;
			DefaultMutableTreeNode node = null;
			tree = (JTree) e.getSource();
			node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			if (node == null) {
				return;
			}
			if (node.toString().indexOf(":") != -1){
				// The id is the 16 characters right after the first ':' in the node text; a colon
				// with fewer than 16 characters after it makes subSequence throw. A node without
				// ':' clears SelectedIdString.
				SelectedIdString = node.toString().subSequence(
						node.toString().indexOf(":") + 1,
						node.toString().indexOf(":") + 17).toString();
			} else {
				SelectedIdString = null;
			}
			// The LUN-map panel only toggles buttons. Other types pass the first match to the info
			// table, tried in the order SAS, BAS, media extent, BAT, SMS, with each lookup
			// repeated for the call.
			if (typeOfUse == TYPE_LUN_MAP) {
				repaintLunMapFrameButton();
			} else {
				if(getSelectedSAS() != null){
					parent.dataServicePane.reinitInforTable(getSelectedSAS());
				}else if(getSelectedBAS()!= null){
					parent.dataServicePane.reinitInforTable(getSelectedBAS());
				}
				else if(getSelectedMediaExtent()!= null){
					parent.dataServicePane.reinitInforTable(getSelectedMediaExtent());
				}
				else if(getSelectedBAT() != null){
					parent.dataServicePane.reinitInforTable(getSelectedBAT());
				}
				else if(getSelectedSMS() != null){
					parent.dataServicePane.reinitInforTable(getSelectedSMS());
				}
			}
		}
	}

	class InfoTreeRenderer extends DefaultTreeCellRenderer {

		/**
		 * Holds the user-object text of the most recently rendered leaf.
		 */
		public String leafString = "";

		public InfoTreeRenderer() {
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			// The super call sets the default text, colours and icon; the code below overrides
			// them per object.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
					row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			
            String idString = "";
			// BAT labels are recognised by their property text, and their id ends at the first
			// ';'. Other ids run to the end of the label. The id is read as hex, so "...:1a;"
			// gives 26. Text that is not hex makes BigInteger throw.
			if(value.toString().indexOf(":")!=-1 ){
				if(value.toString().indexOf(parent.getProperty("configSnapshot_LunFilterBatListUid")) != -1){
				    idString = value.toString().substring(value.toString().indexOf(":")+1, value.toString().indexOf(";"));
				}else{
				    idString = value.toString().substring(value.toString().indexOf(":")+1, value.toString().length());
				}
			    Object object = null;
			    
			    // Tries SAS, then BAS, BAT and SMS, and keeps the first hit. Media extents are not
			    // looked up, so they keep the default colours.
			    object = parent.getCurrentDevice().getSAS(new BigInteger(idString, 16).longValue());
			    if (object == null) {object = parent.getCurrentDevice().getBAS(new BigInteger(idString, 16).longValue());}
			    if (object == null) {object = parent.getCurrentDevice().getBAT(new BigInteger(idString, 16).longValue());}
			    if (object == null) {object = parent.getCurrentDevice().getSMS(new BigInteger(idString, 16).longValue());}
			    
			    if(object != null){
				    // A failed logical drive or volume draws red with the dead-status tooltip.
				    // Otherwise the text is white when selected and black when not, and the
				    // tooltip is cleared; the branches below use the same fallback.
				    if(object instanceof DummySAS){
				    	if(((DummySAS)object).isLDLVFail()){
							setForeground(Color.RED);
							setToolTipText(parent.getProperty("LogicalDriveVolumeStatus_Dead"));
				    	}else{
							if (sel) {
								setForeground(Color.WHITE);
							} else {
								setForeground(Color.BLACK);
							}
							setToolTipText("");
				    	}
				    }
				    
				    if(object instanceof DummyBAS){
				    	if(((DummyBAS)object).isLDLVFail()){
							setForeground(Color.RED);
							setToolTipText(parent.getProperty("LogicalDriveVolumeStatus_Dead"));
				    	}else{
				    		// Mount state 2 shows the mount-failed tooltip in red.
				    		if( ((DummyBAS)object).getMountState()== 2){
								setToolTipText(parent.getProperty("configSnspshot_sasMountStateFailed"));
								setForeground(Color.RED);
				    		}else{
								if (sel) {
									setForeground(Color.WHITE);
								} else {
									setForeground(Color.BLACK);
								}
								setToolTipText("");
				    		}
				    	}
				    }
				    
				    if(object instanceof DummyBAT){
				    	// A BAT is red when its own BAS, that BAS's SAS or the BAT itself reports
				    	// trouble.
				    	DummyBAS bas = ((DummyBAT)object).getOwnBAS();
				    	if(bas.isLDLVFail() || bas.getOwnSAS().isLDLVFail() || ((DummyBAT)object).realBAT.showBADonGUI()){
							setForeground(Color.RED);
							setToolTipText(parent.getProperty("SnapshotImageMightBeBroken"));
				    	}else{
							if (sel) {
								setForeground(Color.WHITE);
							} else {
								setForeground(Color.BLACK);
							}
							setToolTipText("");
				    	}
				    }
				    
				    if(object instanceof DummySMS){
				    	DummySMS sms = (DummySMS)object;
				    	// An SMS is red when it has any blocks with invalid data, or when its
				    	// mount state is 2 or 3.
				    	if( sms.realSMS.getBlocksContainingInvalidData() >0 || sms.realSMS.getMountState() == 2 || sms.realSMS.getMountState() == 3){
							setForeground(Color.RED);
							setToolTipText(parent.getProperty("SnapshotImageMightBeShutdownSyncErr"));
				    	}else{
							if (sel) {
								setForeground(Color.WHITE);
							} else {
								setForeground(Color.BLACK);
							}
							setToolTipText("");				    		
				    	}
				    }			    
			    }
			}
			
			// leafString is only updated for leaves; the icon checks below use node without a null
			// test.
			if (leaf && node != null) {
				leafString = node.getUserObject().toString();
			}
			// Each matching test calls setIcon, so a later match overrides an earlier one. Prefix
			// tests come first; substring tests for list and root labels follow.
			if(node.getUserObject().toString().startsWith(parent.getProperty("configSnapshot_LunFilterBasListUid"))){
				if (sel) {
					setIcon(parent.getImageIcon("icnoInfoSnapshotVolumeSelected"));
				} else {
					setIcon(parent.getImageIcon("icnoInfoSnapshotVolume"));
				}
			}
			if(node.getUserObject().toString().startsWith(parent.getProperty("configSnapshot_LunFilterSASListUid"))){
				if (sel) {
					setIcon(parent.getImageIcon("icnoInfoSnapshotRepositorySelected"));
				} else {
					setIcon(parent.getImageIcon("icnoInfoSnapshotRepository"));
				}
			}

			
			
			// Media-extent and BAT icons apply only to leaves, so a non-leaf with those prefixes
			// keeps the icon set earlier.
			if (leaf && node.getUserObject().toString().startsWith(parent.getProperty("configSnapshot_LunFilterSasMediaExtentUid"))){
				if (sel) {
					setIcon(parent.getImageIcon("icnoInfoMediaExtentSelected"));
				} else {
					setIcon(parent.getImageIcon("icnoInfoMediaExtent"));
				}
			}
			
			
			if(leaf && node.getUserObject().toString().startsWith(parent.getProperty("configSnapshot_LunFilterBatListUid"))){
				if (sel) {
					setIcon(parent.getImageIcon("icnoInfoSnapshotImageSelected"));
				} else {
					setIcon(parent.getImageIcon("icnoInfoSnapshotImage"));
				}
			}
			// Substring tests match list and root labels such as the root text set in setText.
			if (node.getUserObject().toString().indexOf(parent.getProperty("configSnapshot_LunFilterBasList")) != -1) {
				if (sel) {
					setIcon(parent.getImageIcon("icnoInfoSnapshotVolumeSelected"));
				} else {
					setIcon(parent.getImageIcon("icnoInfoSnapshotVolume"));
				}
			}
			// Labels that hold either split-mirror id text get the sync-rotate icons.
			if (node.getUserObject().toString().indexOf(parent.getProperty("SplitMirror_SMPTable_DestSMSId")) != -1 || node.getUserObject().toString().indexOf(parent.getProperty("SplitMirror_SMSTable_SplitMirrorSet_Id")) != -1) {
				if (sel) {
					setIcon(parent.getImageIcon("jobTypeSyncRotateOverIcon"));
				} else {
					setIcon(parent.getImageIcon("jobTypeSyncRotateIcon"));
				}
			}			
			if (node.getUserObject().toString().indexOf(parent.getProperty("configSnapshot_LunFilterSASList")) != -1) {
				if (sel) {
					setIcon(parent.getImageIcon("icnoInfoSnapshotRepositorySelected"));
				} else {
					setIcon(parent.getImageIcon("icnoInfoSnapshotRepository"));
				}
			}
			if (node.getUserObject().toString().indexOf(parent.getProperty("configSnapshot_LunFilterMediaExtentList")) != -1) {
				if (sel) {
					setIcon(parent.getImageIcon("icnoInfoMediaExtentSelected"));
				} else {
					setIcon(parent.getImageIcon("icnoInfoMediaExtent"));
				}
			}
			if (node.getUserObject().toString().indexOf(parent.getProperty("SplitMirror_VloumeListRootNode")) != -1) {
				if (sel) {
					setIcon(parent.getImageIcon("jobTypeSyncRotateOverIcon"));
				} else {
					setIcon(parent.getImageIcon("jobTypeSyncRotateIcon"));
				}
			}			
			// Runs on every cell render and overrides the height of 16 set in jbInit.
			jTree1.setRowHeight(20);			
			return this;
		}
	}

	/**
	 * Returns the listener made in jbInit; it is null if called before jbInit.
	 */
	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}
}
