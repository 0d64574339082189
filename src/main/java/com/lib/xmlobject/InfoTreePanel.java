/*
 * Shows a device's configuration as an always-expanded JTree inside a scroll pane and offers a
 * right-click menu to export or restore it. InfoTreeNodeList fills the nodes under a shared root
 * holding a CfgInfoObject. Whenever the panel is added to a visible hierarchy, or refresh or
 * setText is called, the data is rebuilt, the model reloaded and every row expanded. Collapsing is
 * undone by re-expanding the selected path. The tree-based constructors run jbInit first, which
 * the refresh and popup methods need because it creates jTree1 and treeModel.
 */
package com.lib.xmlobject;

import jalterix.Device;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.OutputFileFilter;

import tool.UnicodeProperties;

public class InfoTreePanel extends JScrollPane implements SetTextCall{
	JTree jTree1;
	MainFrame parent;
	Device device;
	public InfoTreeNodeList cfgInfoList;
	DefaultMutableTreeNode rootNode;
	DefaultTreeModel treeModel;
	InfoTreeRenderer treeRenderer;
	InfoTreePanel_mouseAdapter mouseAdapter;
	/**
	 * Passed to InfoTreeNodeList in jbInit and stays Unknown unless the second constructor sets
	 * it.
	 */
	InfoTreeNodeList.SWType currentSWType = InfoTreeNodeList.SWType.Unknown;

	/**
	 * Exceptions from building or filling the tree are only printed, so the panel can end up
	 * partly built.
	 */
	public InfoTreePanel(MainFrame parent) {
		this.parent = parent;
		try {
			jbInit();
			refresh();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
		public InfoTreePanel(MainFrame parent, InfoTreeNodeList.SWType inSwType) {
			this.parent = parent;
			try {
				// Must be assigned before jbInit, because jbInit hands it to the new
				// InfoTreeNodeList.
				currentSWType = inSwType;
				jbInit();
				refresh();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

	
	// builds only the node list for the given device, without any tree view
	public InfoTreePanel(Device srcDev, Properties factoryTextProp, UnicodeProperties prop, UnicodeProperties eventProp) {
		// Builds only the node list: jTree1 and treeModel stay null, and currentSWType stays
		// Unknown. The root label is the model name followed by the agent IP in brackets.
		device = srcDev;
        rootNode = new DefaultMutableTreeNode(
        		new CfgInfoObject(
						this.device,
						"",
						this.device.getModelName() + " Array (" + this.device.getAgent().ip + ")",
						"XML_TAG_Controller_Device"));
		cfgInfoList = new InfoTreeNodeList(device, rootNode, factoryTextProp, prop, eventProp, currentSWType);
	}

	/**
	 * The SetTextCall callback triggers the same full rebuild as refresh.
	 */
	public void setText() {
		this_ancestorAdded(null);
	}

	/**
	 * The root node is created before both the JTree and the node list so that they share it;
	 * nodes the list adds show up once treeModel.reload runs.
	 */
	void jbInit() throws Exception {
        rootNode = new DefaultMutableTreeNode(
        		new CfgInfoObject(
                        this.parent.getCurrentDevice(),
                        "",
                        this.parent.getCurrentDevice().toString(), 
                        "XML_TAG_Controller_Device"));
		jTree1 = new JTree(rootNode);
		// The cast holds because JTree built from a TreeNode creates a DefaultTreeModel.
		treeModel = (DefaultTreeModel)jTree1.getModel(); 
		cfgInfoList = new InfoTreeNodeList(parent, rootNode, currentSWType);

		treeRenderer = new InfoTreeRenderer();
		treeRenderer.setBackgroundSelectionColor(this.parent.selectedBackground);
		treeRenderer.setBackgroundNonSelectionColor(this.parent.mainBackground);
		jTree1.setCellRenderer(treeRenderer);
		jTree1.setExpandsSelectedPaths(true);
		jTree1.setRootVisible(true);
		jTree1.setRowHeight(16);
		// Collapse events come back to jTree1_treeCollapsed, which re-expands the selection.
		jTree1.addTreeExpansionListener(new InfoTreePanel_jTree1_treeExpansionAdapter(this));
		jTree1.setBackground(this.parent.mainBackground);
		jTree1.setEnabled(true);
		mouseAdapter = new InfoTreePanel_mouseAdapter(this);
		jTree1.addMouseListener(mouseAdapter);
		getViewport().setBackground(this.parent.mainBackground);
		
		// Every time the panel is added to a visible hierarchy, the tree data is rebuilt.
		this.addAncestorListener(new InfoTreePanel_this_ancestorAdapter(this));

		getViewport().add(jTree1, null);
	}

	public void refresh() {
		this_ancestorAdded(null);
	}

	/**
	 * Only the text colour changes with selection; the background colours are set on the renderer
	 * in jbInit.
	 */
	class InfoTreeRenderer extends DefaultTreeCellRenderer {

		public InfoTreeRenderer() {
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			if (selected) setForeground(parent.selectedForeground);
				else setForeground(parent.mainForeground);
			return this;
		}
	}

	/**
	 * The right button opens the menu even on platforms where pressing is not the popup trigger.
	 */
	void evtTable_mousePressed(MouseEvent e) {
		if ( e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 )
			maybeShowPopup(e);
	}

	void jTable1_mouseReleased(MouseEvent e) {
	}

	/**
	 * A new menu is built on each call; the LUN export and XML restore items are added only when
	 * their conditions hold.
	 */
	private void maybeShowPopup(MouseEvent e) {
		if ( e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 ) {
			JPopupMenu popupMenu = new JPopupMenu();
			JMenuItem jMenuItemRename = new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFileTxt"));
			jMenuItemRename.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser jfChooser = new JFileChooser(".");
					OutputFileFilter fileFilter = new OutputFileFilter("txt", "Text Files");
					jfChooser.setFileFilter(fileFilter);
					int fileResult = jfChooser.showSaveDialog(parent);
					// Cancelling the dialog writes nothing.
					if (fileResult == JFileChooser.APPROVE_OPTION) {
						String fileName = jfChooser.getSelectedFile().toString();
						// The case-insensitive check stops the extension being doubled, e.g. "cfg"
						// becomes "cfg.txt" and "CFG.TXT" stays unchanged.
						if (!fileName.toLowerCase().endsWith(".txt")) fileName = fileName + ".txt";
						File fileToSave = new File(fileName);;
						try {
							FileOutputStream fos = new FileOutputStream(fileToSave);
							BufferedOutputStream bdi = new BufferedOutputStream(fos);
							// The whole tree is written as text; an IOException ends the save
							// without any message.
							bdi.write(cfgInfoList.outputAsByteArray_Text());
							bdi.close();
						}
						catch(IOException ex) {}
					}
				}
			});
			popupMenu.add(jMenuItemRename);
			JMenuItem mntmXml = new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFileXML"));
			mntmXml.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				JFileChooser jfChooser = new JFileChooser(".");
				OutputFileFilter fileFilter = new OutputFileFilter("XML", "XML Files");
				jfChooser.setFileFilter(fileFilter);
				int fileResult = jfChooser.showSaveDialog(parent);
				if (fileResult == JFileChooser.APPROVE_OPTION) {
					String fileName = jfChooser.getSelectedFile().toString();
					if (!fileName.toLowerCase().endsWith(".xml")) fileName = fileName + ".xml";
					File fileToSave = new File(fileName);;
					try {
						FileOutputStream fos = new FileOutputStream(fileToSave);
						BufferedOutputStream bdi = new BufferedOutputStream(fos);
						// XML tag "rootNode"
						bdi.write(cfgInfoList.outputAsByteArray_XML("rootNode"));
						bdi.close();
					}
					catch(IOException ex) {
					}
				}
				}
			});
			popupMenu.add(mntmXml);
			
			JMenuItem mntmLun = new JMenuItem(parent.getProperty("InfoPaneMnuLunSettingToFileXML"));
			mntmLun.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser jfChooser = new JFileChooser(".");
					OutputFileFilter fileFilter = new OutputFileFilter("XML", "XML Files");
					jfChooser.setFileFilter(fileFilter);
					int fileResult = jfChooser.showSaveDialog(parent);
					if (fileResult == JFileChooser.APPROVE_OPTION) {
						String fileName = jfChooser.getSelectedFile().toString();
						if (!fileName.toLowerCase().endsWith(".xml")) fileName = fileName + ".xml";
						File fileToSave = new File(fileName);;
						try {
							FileOutputStream fos = new FileOutputStream(fileToSave);
							BufferedOutputStream bdi = new BufferedOutputStream(fos);
							// XML tag "HostLunSetting"
							bdi.write(cfgInfoList.outputAsByteArray_XML("HostLunSetting"));
							bdi.close();
						}
						catch(IOException ex) {
						}
					}
				}
			});
			// The LUN export appears only when isKeyShowSupport returns true.
			if(parent == null || parent.isKeyShowSupport())
				popupMenu.add(mntmLun);			
			

			JMenuItem mntmReadXml = new JMenuItem(parent.getProperty("InfoPaneMnuCfgFromFileXML"));
			mntmReadXml.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				JFileChooser jfChooser = new JFileChooser(".");
				OutputFileFilter fileFilter = new OutputFileFilter("XML", "XML Files");
				jfChooser.setFileFilter(fileFilter);
				int fileResult = jfChooser.showOpenDialog(parent);
				if (fileResult == JFileChooser.APPROVE_OPTION) {
					String fileName = jfChooser.getSelectedFile().toString();
					try {
						// The chosen file path is passed to the node list for reading; any
						// exception is ignored.
						cfgInfoList.readXmlAndSetting(fileName);
					}
					catch(Exception ex) {
					}
				}
				}
			});
			// restoring from XML is offered only when enabled and not for user level 2
			if (this.parent.getSets("supportXmlRestore").equals("true") && this.parent.UserLevel != 2)
				popupMenu.add(mntmReadXml);
			
			// Opens the menu at the click point, relative to the component that received the
			// event.
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Whenever a node collapses, the selected path is expanded again, so a selected branch reopens
	 * straight away.
	 */
	void jTree1_treeCollapsed(TreeExpansionEvent e) {
		jTree1.expandPath(jTree1.getSelectionPath());
	}

	/**
	 * The event is never read, which is why refresh and setText can pass null. initTreeData
	 * refills the nodes and reload makes the tree pick up the new structure.
	 */
	void this_ancestorAdded(AncestorEvent event) {
		cfgInfoList.initTreeData();
		treeModel.reload();

		// Expand all tree nodes
		for (int i = 0; i < jTree1.getRowCount(); i++) jTree1.expandRow(i);

		// Repaints so the rebuilt and expanded tree is drawn at once.
		getViewport().repaint();
	}
	
}
