package veltevan;
import jalterix.NotifyHandler;
import java.awt.Color;
import java.awt.Component;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MainFrame extends JInternalFrame implements NotifyHandler,SetTextCall {

	/**
	 * When the current device supports snapshot, the renderer works against this tree.
	 */
	JTree rootTree;             //  for all agents
	/**
	 * When the current device does not support snapshot, the renderer works against this tree.
	 */
	JTree naviTree;             //  for all maintain, svcmgr, configure
	DefaultMutableTreeNode deviceNode;


	/******************** Beginning of navigation tree ********************************/
	// below 3 classes belongs to navigation tree
	class NaviTreeRendererBlock extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 6916412731308972586L;

		public NaviTreeRendererBlock(){};
		/**
		 * This renderer returns itself without calling super or setting an icon or text. Every row
		 * shows whatever state the component already holds.
		 */
		public Component getTreeCellRendererComponent
		(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus){return this;}
	}

	/**
	 * A single instance paints every row. Each call must set the foreground, icon and enabled
	 * state again, or values from the previous row carry over.
	 */
	class NaviTreeRenderer extends DefaultTreeCellRenderer
	{
		public String leafString="";
		public Component getTreeCellRendererComponent
		(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus)
		{
			// super fills in the label text and the default selection look. The calls that follow
			// override its icon, foreground and tooltip.
			super.getTreeCellRendererComponent(tree,value,selected,expanded,leaf,row,hasFocus);
			DefaultMutableTreeNode node=((DefaultMutableTreeNode)value);
			// The colours are static, so every MainFrame renderer shares them.
			if(selected) setForeground(selectedForeground);
			else setForeground(mainForeground);

			// leafString holds the label of the most recently painted leaf. It is not the selected
			// one, because painting order follows repaints rather than selection.
			if(leaf && node!=null){leafString=node.getUserObject().toString();}

			// Branches are tested in order and the first match wins. Leaf labels come first, so a
			// leaf whose label equals snapShotTreeRootNode takes the branch further down, never
			// the interior one below.
			if(leaf && node.getUserObject().equals(getProperty("arrayEnvironmentString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayEnvironmentIcon"));
				// The #RAIDWATCH# token in the tooltip text is replaced with the product name from
				// the desktop's configuration.
				setToolTipText(getProperty("arrayEnvironmentToolTipString2").replaceAll("#RAIDWATCH#", desk.getConfSets("productName_StrMgr")));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arrayLdInfoString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayLdInfoIcon"));
				setToolTipText(getProperty("arrayLdInfoToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arrayLvInfoString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayLvInfoIcon"));
				setToolTipText(getProperty("arrayLvInfoToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("maintainLdString")))//leaf nodes
			{
				setIcon(getImageIcon("maintainLogicalDriveIcon"));
				setToolTipText(getProperty("maintainLdToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configDeletedLdString")))//leaf nodes
			{
				setIcon(getImageIcon("configDeletedLdIcon"));
				setToolTipText(getProperty("configDeletedLdToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configExistLdString")))//leaf nodes
			{
				setIcon(getImageIcon("configExistLdIcon"));
				setToolTipText(getProperty("configExistLdToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configQuickInstallString")))//leaf nodes
			{
				setIcon(getImageIcon("configQuickInstallIcon"));
				setToolTipText(getProperty("configQuickInstallTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configInstallWizardString")))//leaf nodes
			{
				setIcon(getImageIcon("installationWizardIcon"));
				setToolTipText(getProperty("configInstallWizarTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arraySnapshotString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotInforIcon"));
				setToolTipText(getProperty("snapshotInforTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("maintainSnapshotString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotMaintainIcon"));
				setToolTipText(getProperty("snapshotMaintainTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configSnapshotString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotConfigIcon"));
				setToolTipText(getProperty("snapshotConfigTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configSplitMirrorString")))//leaf nodes
			{
				// These entries set only an icon, and some of them share an icon with another
				// entry.
				setIcon(getImageIcon("snapshotSplitMirrorIcon"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configVolumeCopyString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotVolCopyIcon"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configVolumeCopyMirrorString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotSplitMirrorIcon"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configRemoteReplicationString")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotVolCopyIcon"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configFailedRemoteExtentIDString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayLdInfoIcon"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("snapShotTreeRootNode")))//leaf nodes
			{
				setIcon(getImageIcon("snapshotAgentIcon"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configCreateLdString")))//leaf nodes
			{
				setIcon(getImageIcon("configCreateLdIcon"));
				setToolTipText(getProperty("configCreateLdToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arrayJobStatusString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayJobStatusIcon"));
				setToolTipText(getProperty("arrayJobStatusToolTipString"));

			}
			else if(leaf && node.getUserObject().equals(getProperty("configExistLvString")))//leaf nodes
			{
				setIcon(getImageIcon("configExistLvIcon"));
				setToolTipText(getProperty("configExistLvToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configCreateLvString")))//leaf nodes
			{
				setIcon(getImageIcon("configCreateLvIcon"));
				setToolTipText(getProperty("configCreateLvToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("maintainPhyDriveString")))//leaf nodes
			{
				setIcon(getImageIcon("maintainPhyDriveIcon"));
				setToolTipText(getProperty("maintainPhyDriveToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configParameterString")))//leaf nodes
			{
				setIcon(getImageIcon("configParameterIcon"));
				setToolTipText(getProperty("configParameterToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configHostLunMapString")))//leaf nodes
			{
				setIcon(getImageIcon("configHostLunMapIcon"));
				setToolTipText(getProperty("configHostLunMapToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arraySystemInfoString")))//leaf nodes
			{
				setIcon(getImageIcon("arraySystemInfoIcon"));
				setToolTipText(getProperty("arraySystemInfoToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configChannelString")))//leaf nodes
			{
				setIcon(getImageIcon("configHostChannelIcon"));
				setToolTipText(getProperty("configChannelToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arrayFCStatusString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayFCStatusIcon"));
				setToolTipText(getProperty("arrayFCStatusToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("arrayStatisticString")))//leaf nodes
			{
				setIcon(getImageIcon("arrayStatisticsIcon"));
				setToolTipText(getProperty("arrayStatisticToolTipString"));
			}
			else if(leaf && node.getUserObject().equals(getProperty("configTaskListString")))//leaf nodes
			{
				setIcon(getImageIcon("scheduleIcon"));
				setToolTipText(getProperty("maintainTaskListToolTipString"));
			}
			else if(node.getUserObject().equals(getProperty("arrayInfoString")))//interior nodes
			{
				setToolTipText(getProperty("arrayInfoToolTipString"));
				if(selected)
				{
					setIcon(getImageIcon("arrayInfoOverIcon"));
					//has children and expanded
					if(expanded) 
					{
						// A selected and expanded interior node asks its tree to expand the row
						// again. The tree is rootTree or naviTree depending on supportSnapshot,
						// the same choice made everywhere else in this renderer.
						if (getCurrentDevice().supportSnapshot == true)
							rootTree.expandRow(row);
						else 
							naviTree.expandRow(row);
					}
				}
				else
					if (getCurrentDevice().supportSnapshot == false) {
						// The path count must be at least 2 before getPathComponent(1) is read.
						// Component 1 is the top-level section under the root. This interior node
						// keeps its highlighted icon while any row inside its section is selected.
						if( (naviTree.getSelectionPath()!=null) && (naviTree.getSelectionPath().getPathCount()>=2+0) && (naviTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("arrayInfoOverIcon"));
							else setIcon(getImageIcon("arrayInfoIcon"));
						}
						else setIcon(getImageIcon("arrayInfoIcon"));
					} else {
						// This mirrors the check above but reads rootTree, which is the tree in
						// use when the device supports snapshot.
						if( (rootTree.getSelectionPath()!=null) && (rootTree.getSelectionPath().getPathCount()>=2+0) && (rootTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("arrayInfoOverIcon"));
							else setIcon(getImageIcon("arrayInfoIcon"));
						}
						else setIcon(getImageIcon("arrayInfoIcon"));
					}
			}
			else if(node.getUserObject().equals(getProperty("maintainString")))//interior nodes
			{
				setToolTipText(getProperty("maintainToolTipString"));
				if(selected)
				{
					setIcon(getImageIcon("maintainOverIcon"));
					//has children and expanded
					if(expanded) {
						if (getCurrentDevice().supportSnapshot == true)
							rootTree.expandRow(row);
						else 
							naviTree.expandRow(row);
					}
				}
				else
					if (getCurrentDevice().supportSnapshot == false) {
						if( (naviTree.getSelectionPath()!=null) && (naviTree.getSelectionPath().getPathCount()>=2+0) && (naviTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("maintainOverIcon"));
							else setIcon(getImageIcon("maintainIcon"));
						}
						else setIcon(getImageIcon("maintainIcon"));
					}
					else {
						if( (rootTree.getSelectionPath()!=null) && (rootTree.getSelectionPath().getPathCount()>=2+0) && (rootTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("maintainOverIcon"));
							else setIcon(getImageIcon("maintainIcon"));
						}
						else setIcon(getImageIcon("maintainIcon"));
					}


			}
			else if(node.getUserObject().equals(getProperty("configString")))//interior nodes
			{
				setToolTipText(getProperty("configToolTipString"));
				if(selected)
				{
					setIcon(getImageIcon("configOverIcon"));
					//has children and expanded
					if(expanded) {
						if (getCurrentDevice().supportSnapshot == true)
							rootTree.expandRow(row);
						else 
							naviTree.expandRow(row);
					}
				}
				else {
					if (getCurrentDevice().supportSnapshot == false) {
						if( (naviTree.getSelectionPath()!=null) && (naviTree.getSelectionPath().getPathCount()>=2+0) && (naviTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("configOverIcon"));
							else setIcon(getImageIcon("configIcon"));
						}
						else setIcon(getImageIcon("configIcon"));
					}
					else {
						if( (rootTree.getSelectionPath()!=null) && (rootTree.getSelectionPath().getPathCount()>=2+0) && (rootTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("configOverIcon"));
							else setIcon(getImageIcon("configIcon"));
						}
						else setIcon(getImageIcon("configIcon"));
					}
				}
			}
		else if(node.getUserObject().equals(getProperty("dataServiceString")))//interior nodes
			{
				if(selected)
				{
					setIcon(getImageIcon("dataServiceOverIcon"));
					//has children and expanded
					if(expanded) {
						if (getCurrentDevice().supportSnapshot == true)
							rootTree.expandRow(row);
						else 
							naviTree.expandRow(row);
					}
				}
				else
					if (getCurrentDevice().supportSnapshot == false) {
						if( (naviTree.getSelectionPath()!=null) && (naviTree.getSelectionPath().getPathCount()>=2+0) && (naviTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("dataServiceOverIcon"));
							else setIcon(getImageIcon("dataServiceIcon"));
						}
						else setIcon(getImageIcon("dataServiceIcon"));
					}
					else {
						if( (rootTree.getSelectionPath()!=null) && (rootTree.getSelectionPath().getPathCount()>=2+0) && (rootTree.getSelectionPath().getPathComponent(1)!=null) )
						{
							if( rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString()) )
								setIcon(getImageIcon("dataServiceOverIcon"));
							else setIcon(getImageIcon("dataServiceIcon"));
						}
						else setIcon(getImageIcon("dataServiceIcon"));
					}

			}
			else if(node.getUserObject().equals(getCurrentDevice()))
				setIcon(getImageIcon("mainDeviceIcon"));
			else if(node.getUserObject().equals(getProperty("arrayDeviceNode")))
				setIcon(getImageIcon("deviceIcon"));
			else if(node.getUserObject().equals(getProperty("snapShotTreeRootNode")))
				setIcon(getImageIcon("snapshotAgentIcon"));
			else if(node.getUserObject().equals(getProperty("agentNode")))
				setIcon(getImageIcon("agent"));
			else if(node.getUserObject().equals(getProperty("agentSnapshotSch")))
				setIcon(getImageIcon("snapshotScheduleIcon"));
			else
			{
				// Any label that matches nothing above falls here. It gets the main device icon
				// and the tooltip of deviceNode, not of the node being painted.
				setIcon(getImageIcon("mainDeviceIcon"));
				setToolTipText(deviceNode.getUserObject().toString());
			}

			// enable nodes according to the user level
			if(node.getUserObject().equals(getProperty("arrayInfoString")))
			{
				// UserLevel 0 has the widest access. Info is enabled for levels 0 to 2, maintain
				// for 0 and 1, and config only for 0. The default of -1 fails every range, so
				// these nodes stay disabled until a level is assigned.
				if(UserLevel<=2 && UserLevel>=0) setEnabled(true);
				else setEnabled(false);
			}
			else if(node.getUserObject().equals(getProperty("maintainString")))
			{
				if(UserLevel<=1 && UserLevel>=0) setEnabled(true);
				else setEnabled(false);
			}
			else if(node.getUserObject().equals(getProperty("configString")))
			{
				// Config, data service and agent nodes are all limited to UserLevel 0.
				if(UserLevel==0) setEnabled(true);
				else setEnabled(false);
			}
			else if(node.getUserObject().equals(getProperty("snapShotTreeRootNode")))
			{
				// The snapshot root ignores UserLevel. It is enabled only when the current
				// device's agent is inband.
				if ( getCurrentDevice().realDevice.getAgent().inband == true ) {						
					setEnabled(true);
				}
				else {
					setEnabled(false);					
				}
			}
			else if(leaf && node.getUserObject().equals(getProperty("arraySnapshotString")))
			{
				if(UserLevel<=2 && UserLevel>=0) setEnabled(true);
				else setEnabled(false);
			}
			else if(leaf && node.getUserObject().equals(getProperty("maintainSnapshotString")))
			{
				if(UserLevel<=1 && UserLevel>=0) setEnabled(true);
				else setEnabled(false);
			}
			else if(leaf && (node.getUserObject().equals(getProperty("configSplitMirrorString")) || node.getUserObject().equals(getProperty("configVolumeCopyMirrorString"))))
			{
				// Split mirror and volume copy mirror need two things: UserLevel 0 and a device
				// that reports volume copy support. Failing either one disables the node.
				if(UserLevel==0 && getCurrentDevice().realDevice.isVolCopySupported_EI()==true) setEnabled(true);
				else setEnabled(false);
			}
			else if(leaf && node.getUserObject().equals(getProperty("configSnapshotString")))
			{
				if(UserLevel==0) setEnabled(true);
				else setEnabled(false);
			}
			else if(leaf && node.getUserObject().equals(getProperty("configRemoteReplicationString")))
			{
				if(UserLevel==0) setEnabled(true);
				else setEnabled(false);
			}
			else if(node.getUserObject().equals(getProperty("dataServiceString")))
			{
				if(UserLevel==0) setEnabled(true);
				else setEnabled(false);
			}
			else if(node.getUserObject().equals(getProperty("agentNode")))
			{
				if(UserLevel==0) setEnabled(true);
				else setEnabled(false);
			}

			// The row height of 26 is applied on every render, and only to the tree that matches
			// supportSnapshot. A row painted for the other tree still sets it on this one.
			if (!getCurrentDevice().supportSnapshot) {
				naviTree.setRowHeight(26);
			} else {
				rootTree.setRowHeight(26);
			}

			return this;
		}
	}

	class NaviTreeSelectionListener implements TreeSelectionListener
	{
		/**
		 * Any change of selection hides the command menu, whichever node is chosen.
		 */
		public void valueChanged(TreeSelectionEvent e) {mnuCmd.setVisible(false);}
	}

	/*******************  End of navigation tree ********************************/

	public static Color mainForeground=MainFrame.defaultColor;
	/**
	 * Selected rows paint in this colour and unselected rows in mainForeground. Both start from
	 * the same default.
	 */
	public static Color selectedForeground=MainFrame.defaultColor;

	public DesktopFrame desk;
	public JMenu mnuCmd=new JMenu();
	/**
	 * -1 is outside every accepted level, so until this field is set, all nodes gated by user
	 * level render disabled.
	 */
	public int UserLevel=-1;




}
