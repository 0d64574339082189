/*
 * Shows the first host's volumes, disks and ports in three read-only tables, plus a graphical
 * disk-group pane of disks and their blocks, and keeps the tables and the graphic in step. Table
 * selection listeners drive the graphic: a volume row highlights its partitions, and a disk row
 * highlights its disk pane. Clicks in the graphic go the other way by selecting the matching table
 * row, so the row listener does the highlighting. initView rebuilds the tables and the graphic
 * from the host's lists. It runs on setText and whenever this pane's navigation node is chosen,
 * which also swaps the pane into the main content viewport.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsHbaPort;
import jalterix.data.VdsVolume;
import jalterix.vds.VdsHostSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

public class HostSystemInforPane extends JPanel implements SetTextCall {

    /**
     * Navigation node whose user object is the label read from the properties. The tree listener
     * finds it by comparing labels, so setText keeps it current.
     */
    DefaultMutableTreeNode rootNode;

    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

    NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

    PanelTitle volumeTitle = new PanelTitle("");

    JScrollPane jScrollPane1 = new JScrollPane();

    JScrollPane jScrollPane2 = new JScrollPane();

    JScrollPane jScrollPane3 = new JScrollPane();

    public JTable volTable;

    public JTable diskTable;

    public JTable portTable;

    PanelTitle diskTitle = new PanelTitle("");

    PanelTitle partTitle = new PanelTitle("");

    PanelTitle portTitle = new PanelTitle("");

    /**
     * initDiskSelView looks up a disk pane by diskTable row index, so the pane order must match
     * host.disks.
     */
    VdsDiskgroupPane partsPane;

    VdsMainFrame parent;

    /**
     * Only the first host in the frame's list is shown, and it is read once in the constructor.
     */
    VdsHostSystem host;


    public HostSystemInforPane(VdsMainFrame parent) {
    	this.parent = parent;
    	this.host = (VdsHostSystem) this.parent.vds.vdsHosts.get(0);
    	// partsPane must exist before jbInit runs, because jbInit adds it to this panel.
    	this.partsPane = new VdsDiskgroupPane(parent);
        try {
            jbInit();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Each call installs fresh table models, which also clears any row selection.
     */
    public void initView() {
        initVolView();
        initDiskView();
        initPortView();
        initPartsPane();
    }
    
    /**
     * Initializes the graphic, then attaches the handlers that turn block and disk-title clicks
     * into table selections.
     */
    public void initPartsPane() {
    	partsPane.init();
		//ADD Listeners:
		ActionListener blockListener = new ActionListener(){
			// Clicking a selected block deselects all partitions and the volume row. Clicking an
			// unselected block of type 1 selects that block alone, with no table row. Any other
			// block selects its volume's row, and the volume table listener then highlights all of
			// that volume's partitions.
			public void actionPerformed(ActionEvent e) {
				VdsDiskPane.Block src = (VdsDiskPane.Block)e.getSource();
				if (src.isSelected()) {
					partsPane.unSelectedAllPartition();
					volTable.clearSelection();
				}else {
					if (src.ext.getType() == 1) { 
						partsPane.unSelectedAllPartition();
						volTable.clearSelection();
						src.setSelected(true);
					}else {
						// The row comes from vol.index, so it must equal the volume's position in
						// host.vols, which is the order initVolView fills the table in.
						volTable.setRowSelectionInterval(
								src.ext.plex.vol.index, src.ext.plex.vol.index);
					}
				}
			}
		};
		partsPane.addBlockAction(blockListener);
		// Gives each disk title a click handler that toggles the matching diskTable row.
		for (int i = 0; i < partsPane.getDiskCount(); i++) {
			VdsDiskPane diskPane = partsPane.getDiskPane(i);
			DiskTitle_mouseAdapter diskAdapter = 
				new DiskTitle_mouseAdapter(diskPane);
			diskPane.diskTitle.addMouseListener(diskAdapter);
		}	
    }

    /**
     * One row per volume in host.vols order, with column names supplied by the main frame.
     */
    public void initVolView() {

        Vector v = new Vector();
        for (int i = 0; i < host.vols.size(); i++) {
        	v.add(((VdsVolume)host.vols.get(i)).toTableVector());
        }
        volTable.setModel(new DefaultTableModel(v, this.parent.getVolumeModelCol()));
    }

    /**
     * One row per port in host.hbas order.
     */
    public void initPortView() {
        Vector allV = new Vector();
        for (int i = 0; i < host.hbas.size(); i++) {
            allV.add(((VdsHbaPort)host.hbas.get(i)).toTableVector());
        }
        portTable.setModel(new DefaultTableModel(allV, this.parent.getPortModelCol()));
    }

    /**
     * Row order follows host.disks, which the disk pane lookup by row index relies on.
     */
    public void initDiskView() {
        Vector allV = new Vector();
        for (int i = 0; i < host.disks.size(); i++) {
            allV.add(((VdsDisk)host.disks.get(i)).toTableVector());
        }
        diskTable.setModel(new DefaultTableModel(allV, this.parent.getDiskModelCol()));
    }

    public TreeSelectionListener getTreeSelectionListener() {

        return treeListener;
    }

    public DefaultMutableTreeNode getRootNode() {

        return rootNode;
    }

    /**
     * Refreshes the titles and node label, then rebuilds all views so that the table columns pick
     * up the frame's current column names.
     */
    public void setText(){
        volumeTitle.setTitle(parent.getProperty("Volume_Title"));
        diskTitle.setTitle(parent.getProperty("Disk_Title"));
        partTitle.setTitle(parent.getProperty("Part_Title"));
        rootNode.setUserObject(parent.
        		getProperty("HostSystemInforPane_RootNode"));
        initView();
    }
    
    /**
     * sel is a volTable row and is used directly as an index into host.vols. Earlier partition
     * highlights are cleared first, so only this volume's blocks stay marked.
     */
    public void initVolSelView(int sel) {

    	partsPane.unSelectedAllPartition();
        VdsVolume vol = (VdsVolume)host.vols.get(sel);
        partsPane.showPartitionByVol(vol);
    }

    /**
     * Clears every disk highlight first, then marks the disk pane at the same index as the
     * selected row.
     */
    public void initDiskSelView(int sel) {
        partsPane.unSelectedAllDisk();
        partsPane.getDiskPane(sel).showDiskSelected(true);
    }

    void jbInit() throws Exception {

        volumeTitle.setTitle(parent.getProperty("Volume_Title"));
        volumeTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
        // A double click on a section title hides or shows its table. Revalidating the outer
        // scroll pane lets the stacked layout close or reopen the gap, and single clicks are
        // ignored.
        volumeTitle.addMouseListener(new MouseInputAdapter() {

            public void mouseClicked(MouseEvent e) {

                if (e.getClickCount() == 2) {

                    if (jScrollPane1.isVisible()) {

                        jScrollPane1.setVisible(false);
                    } else {

                        jScrollPane1.setVisible(true);
                    }

                    parent.contentViewSP.revalidate();

                } else {

                    return;
                }
            }
        });

        diskTitle.setTitle(parent.getProperty("Disk_Title"));
        diskTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
        diskTitle.addMouseListener(new MouseInputAdapter() {

            public void mouseClicked(MouseEvent e) {

                if (e.getClickCount() == 2) {

                    if (jScrollPane2.isVisible()) {

                        jScrollPane2.setVisible(false);
                    } else {

                        jScrollPane2.setVisible(true);
                    }

                    parent.contentViewSP.revalidate();

                } else {

                    return;
                }
            }
        });

        partTitle.setTitle(parent.getProperty("Part_Title"));
        partTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
        partTitle.addMouseListener(new MouseInputAdapter() {

            public void mouseClicked(MouseEvent e) {

                if (e.getClickCount() == 2) {

                    if (partsPane.isVisible()) {

                        partsPane.setVisible(false);
                    } else {

                        partsPane.setVisible(true);
                    }

                    parent.contentViewSP.revalidate();

                } else {

                    return;
                }
            }
        });

        rootNode = new DefaultMutableTreeNode(parent.
        		getProperty("HostSystemInforPane_RootNode"));

        // Cells are read-only. The height override makes the table stretch to fill a taller
        // viewport instead of leaving an empty band below the last row.
        volTable = new JTable() {
            public boolean isCellEditable(int rowIndex, int columnIndex) {
            	
                return false;
            }

            public boolean getScrollableTracksViewportHeight() {

                Component parent = getParent();

                if (parent instanceof JViewport) {
                    return (parent.getHeight() > getPreferredSize().height);
                }
                return false;
            }
        };
        volTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        volTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e1) {
                        // Adjusting events arrive mid-drag, so only the final selection is acted
                        // on. A cleared selection, row -1, removes all partition highlights.
                        if (e1.getValueIsAdjusting()) {
                            return;
                        }

                        int sel = volTable.getSelectedRow();
                        if (sel == -1) {

                            partsPane.unSelectedAllPartition();
                        } else {

                            initVolSelView(sel);
                        }

                        return;
                    }
                });

        diskTable = new JTable() {
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return (parent.getHeight() > getPreferredSize().height);
                }
                return false;
            }
        };
        diskTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        diskTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {

                        if (e.getValueIsAdjusting()) {
                            return;
                        }

                        int sel = diskTable.getSelectedRow();
                   
                        // Row -1 means the selection was cleared, either by the user or by a disk
                        // title click that toggled the disk off.
                        if (sel == -1) {

                            partsPane.unSelectedAllDisk();
                        } else {
                            initDiskSelView(sel);
                        }

                        return;
                    }
                });

        JTableHeader tableHead = volTable.getTableHeader();
        tableHead.setBackground(MainFrame.tableHeaderBackground);
        tableHead.setForeground(MainFrame.tableHeaderForeground);
        volTable.setBackground(MainFrame.tableRowBackground);
        volTable.setForeground(MainFrame.tableRowForeground);
        volTable.setSelectionBackground(MainFrame.selectedBackground);
        volTable.setSelectionForeground(MainFrame.selectedForeground);

        tableHead = diskTable.getTableHeader();
        tableHead.setBackground(MainFrame.tableHeaderBackground);
        tableHead.setForeground(MainFrame.tableHeaderForeground);
        diskTable.setBackground(MainFrame.tableRowBackground);
        diskTable.setForeground(MainFrame.tableRowForeground);
        diskTable.setSelectionBackground(MainFrame.selectedBackground);
        diskTable.setSelectionForeground(MainFrame.selectedForeground);

        // VerticalFlowLayout stacks each title above its table or graphic, in the order they are
        // added below.
        this.setLayout(verticalFlowLayout1);
        this.setBackground(MainFrame.mainBackground);

        jScrollPane1.setPreferredSize(new Dimension(300, 200));
        jScrollPane2.setPreferredSize(new Dimension(300, 200));

        jScrollPane1.getViewport().add(volTable, null);
        jScrollPane2.getViewport().add(diskTable, null);

        portTitle.setTitle(parent.getProperty("Port_Title"));
        portTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
        portTitle.addMouseListener(new MouseInputAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    if (jScrollPane3.isVisible()) {
                        jScrollPane3.setVisible(false);
                    } else {
                        jScrollPane3.setVisible(true);
                    }
                    parent.contentViewSP.revalidate();
                } else {
                    return;
                }
            }
        });

        // Port rows can be selected, but no listener links them to the graphic.
        portTable = new JTable() {
            public boolean isCellEditable(int rowIndex, int colIndex) {
                return false;
            }

            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return (parent.getHeight() > getPreferredSize().height);
                }
                return false;
            }
        };
        portTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);

        tableHead = portTable.getTableHeader();
        tableHead.setBackground(MainFrame.tableHeaderBackground);
        tableHead.setForeground(MainFrame.tableHeaderForeground);
        portTable.setBackground(MainFrame.tableRowBackground);
        portTable.setForeground(MainFrame.tableRowForeground);
        portTable.setSelectionBackground(MainFrame.selectedBackground);
        portTable.setSelectionForeground(MainFrame.selectedForeground);

        jScrollPane3.setPreferredSize(new Dimension(300, 200));
        jScrollPane3.getViewport().add(portTable, null);

        this.add(volumeTitle, null);
        this.add(jScrollPane1, null);
        this.add(diskTitle, null);
        this.add(jScrollPane2, null);
        this.add(diskTitle, null);
        this.add(jScrollPane2, null);
        this.add(portTitle, null);
        this.add(jScrollPane3, null);
        
        this.add(partTitle, null);
        this.add(partsPane, null);
    }

    /**
     * When the selected node's label equals this pane's root label, the pane replaces the main
     * viewport content and rebuilds from the host's current lists before layout and repaint.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent e) {

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e
                    .getSource()).getLastSelectedPathComponent();

            if (node == null) {
                return;
            }

            Object arg = node.getUserObject();

            if (arg.equals(parent.
            		getProperty("HostSystemInforPane_RootNode"))) {
            	parent.contentViewSP.getViewport().removeAll();
                parent.contentViewSP.getViewport().add(
                        HostSystemInforPane.this);
                initView();
                parent.contentViewSP.revalidate();
                parent.contentViewSP.repaint();
            }
        }
    }

    /**
     * Links a disk pane's title to diskTable. A click on a selected disk clears its highlight and
     * the table selection. Otherwise it selects the row at disk.index, and the table listener
     * highlights the pane, so disk.index must match the disk's row in host.disks order.
     */
    class DiskTitle_mouseAdapter extends MouseAdapter {
		VdsDiskPane adaptee;

		DiskTitle_mouseAdapter(VdsDiskPane adaptee) {
			this.adaptee = adaptee;
		}

		public void mouseClicked(MouseEvent e) {
			if (this.adaptee.isDiskSelected()) {
				this.adaptee.showDiskSelected(false);
				diskTable.clearSelection();
			}else {
				diskTable.setRowSelectionInterval(
					adaptee.disk.index, adaptee.disk.index);
			}
		}
	}

}
