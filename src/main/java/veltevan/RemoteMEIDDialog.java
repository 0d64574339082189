/*
 * Shows a modal dialog listing remote media extents on the current device that have no local
 * logical drive, and lets the user unassign one from a right-click menu. showWithDevice must run
 * first because it sets mainframe, which the table model, colours and labels read. It then fills
 * the rows through initValue and builds the panel tree lazily through the getters. Each row stores
 * only a "volumeId/partIdx" key, and the table model resolves the other columns from that key each
 * time a cell is read. After a successful unassign, refresh reloads the device data and the rows.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.MediaExtentId;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.message.JOptionPanel;
import veltevan.tool.ToolLib;

import tool.Tool;

public class RemoteMEIDDialog extends JDialog implements ActionListener {
    private Device dev = null;

    DesktopFrame parent;
    MainFrame mainframe;

    JOptionPanel msg;

    DefaultMutableTreeNode rootNode;

    private JPanel jPanelRemoteMEID = null;
    
    private JPanel jPanelButton = null;
    
    private JButton buttonClose = null;

    private GroupBox groupBoxTop = null;

    private JScrollPane jTopPanel = null;
    
    Vector  colRemoteMEID = null;
    
    private JTable jTableRemoteMEID = null;
    
    private DefaultTableModel defaultTableModelRemoteMEID = null;

    private JPopupMenu jPopupMenu1 = null;

    private JMenuItem jMenuItemUnassign = null;

    /**
     * Only sizes the dialog here, because the panels need mainframe and are built later in
     * showWithDevice.
     */
    public RemoteMEIDDialog(DesktopFrame parent) {
	super(parent,"",true);
	this.parent=parent;
        try {
            jbInit();
            // Clamping to the screen keeps the centring offsets from going negative; a 1024x768
            // screen and a 407x400 frame give a location of (308, 184).
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = this.getSize();
            if (frameSize.height > screenSize.height) {
                frameSize.height = screenSize.height;
            }
            if (frameSize.width > screenSize.width) {
                frameSize.width = screenSize.width;
            }
            this.setLocation((screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
        } catch (Exception exception) {
            Tool.printDebugMsg(exception);
	    exception.printStackTrace();
        }
    }
    
    /**
     * Centres again on each show, because pack() in showWithDevice can change the size set in the
     * constructor.
     */
    public void setVisible(boolean b) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);
        super.setVisible(b);
    }
    
    private void jbInit() throws Exception {
	getContentPane().setLayout(new BorderLayout());
	this.setPreferredSize(new Dimension(300,400));
	this.setSize(new Dimension(407, 400));
    }
    
    /**
     * Getters from here on create each component once and reuse it, so refresh can re-add the same
     * panel after clearing the content pane.
     */
    private JPanel getPanelRemoteMEID() {
	if (jPanelRemoteMEID == null) {
	    jPanelRemoteMEID = new JPanel();
	    jPanelRemoteMEID.setLayout(new BorderLayout());
	    jPanelRemoteMEID.add(getGroupBoxTop(), BorderLayout.CENTER);
	    jPanelRemoteMEID.add(getButtonPanel(), BorderLayout.SOUTH);
	}
	return jPanelRemoteMEID;
    }


    private GroupBox getGroupBoxTop() {
        if (groupBoxTop == null) {
            groupBoxTop = new GroupBox();
            groupBoxTop.setLayout(new BorderLayout());
            groupBoxTop.setFont(new java.awt.Font("SansSerif", 0, 13));
            groupBoxTop.setForeground(Color.black);
            // This reads mainframe, so it must not run before showWithDevice has set that field.
            groupBoxTop.setBackground(mainframe.secondBackground);
            groupBoxTop.add(getJTopPanel(), BorderLayout.CENTER);
        }
        return groupBoxTop;
    }
    
    private JPanel getButtonPanel() {
	if (jPanelButton == null) {
	    jPanelButton = new JPanel();
	    jPanelButton.setBackground(mainframe.secondBackground);
	    jPanelButton.setLayout(new FlowLayout());
	    jPanelButton.add(getButtonClose(), null);
	}
	return jPanelButton;
    }

    private JButton getButtonClose() {
	if (buttonClose == null) {
	    buttonClose = new JButton();
	    // Close disposes the dialog rather than hiding it.
	    buttonClose.setAction(new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
		    RemoteMEIDDialog.this.dispose();
		}
         	});
            buttonClose.setBackground(mainframe.buttonColor);
            buttonClose.setText(mainframe.getProperty("ButClose"));
	    buttonClose.setPreferredSize(new Dimension(75, 25));
        }
	return buttonClose;
    }

    private JScrollPane getJTopPanel() {
        if (jTopPanel == null) {
            jTopPanel = new JScrollPane();
            jTopPanel.setViewportView(getjTableRemoteMEID());
        }
        return jTopPanel;
    }


    /**
     * Cells are read-only, and column 0 is shrunk to zero width so the key stays in the model but
     * is not seen.
     */
    public JTable getjTableRemoteMEID() {
	if (jTableRemoteMEID == null) {
	    jTableRemoteMEID = new JTable(getDefaultTableRemoteMEID()) {
                public boolean isCellEditable(int rowIndex, int mColIndex) {
                    return false;
                }
		// Stretches the table to fill a taller viewport, so clicks below the last row still reach
		// the table's mouse listener.
		public boolean getScrollableTracksViewportHeight()
		{
		    Component parent = getParent();
		    if (parent instanceof JViewport) {
			return (((JViewport)parent).getHeight() > getPreferredSize().height);
		    }
		    return false;
		}
            };
	    jTableRemoteMEID.addMouseListener(new RemoteMEIDDialog_jTableRemoteMEID_mouseAdapter(this));
	    // hide the key column
	    jTableRemoteMEID.getColumnModel().getColumn(0).setMinWidth(0);
	    jTableRemoteMEID.getColumnModel().getColumn(0).setMaxWidth(0);
	    jTableRemoteMEID.getColumnModel().getColumn(0).setPreferredWidth(0);
	    jTableRemoteMEID.getColumnModel().getColumn(0).setWidth(0);
	}
	return jTableRemoteMEID;
    }

    /**
     * Rows hold only the key in column 0, and addRow pads them with nulls up to the column count.
     * getValueAt ignores those stored cells and works out every column from the key.
     */
    public DefaultTableModel getDefaultTableRemoteMEID() {
        if (defaultTableModelRemoteMEID == null) {
	    defaultTableModelRemoteMEID = new DefaultTableModel(){
	    	public Object getValueAt(int rowIndex, int mColIndex) {
		    Vector curRow = (Vector)dataVector.elementAt(rowIndex);
		    String curRowLDID = (String)curRow.elementAt(0);
		    if(curRow.size()==0) return this;
		    
		    Object ret = null;
		    MediaExtentId remoteMEID = null;
		    
		    // Splits a key such as "5/2" into {"5","2"} and looks up the matching extent id;
		    // columns 1 and 2 come from that object.
		    if((remoteMEID = ToolLib.getRemoteMEID(mainframe,curRowLDID.split("[/]")))==null) return this;
		    
		    switch (mColIndex) {
			case 0: //key "volumeId/partIdx"
			    ret = curRowLDID;
			    break;
			case 1: //logical volume id in hex
			    // A logical volume id of 255 would show as "FF".
			    ret = Long.toHexString(remoteMEID.getLdLvId()).toUpperCase();
			    break;
			case 2: //partition tag
			    ret = remoteMEID.getPartitionTag();
			    break;
			default:
			    ret = curRowLDID;
		    }
		    return ret;
		}		
        	};
            
        	// Starts with no rows and takes the column headers from ToolLib.
        	defaultTableModelRemoteMEID.setDataVector(null, ToolLib.getColRemoteMEID(mainframe));
        }          
        
        return defaultTableModelRemoteMEID;
    }    
    
    /**
     * The menu is emptied and rebuilt on each request, so Unassign appears only when the selected
     * row resolves to an extent id.
     */
    private JPopupMenu getJPopupMenu1() {
        if (jPopupMenu1 == null) {
            jPopupMenu1 = new JPopupMenu();
        }
        jPopupMenu1.removeAll();
        
        if(getSelectedRemoteMEID()==null) return jPopupMenu1;
        
        jPopupMenu1.add(getJMenuItmeUnassign());
        
        return jPopupMenu1;
    }
    
    /**
     * Reads the key through the model, so a stale key whose lookup fails gives null here.
     */
    public MediaExtentId getSelectedRemoteMEID() {
        MediaExtentId ret = null;
        if(getjTableRemoteMEID().getSelectedRow()!=-1) {
            String tmpString = (String)getDefaultTableRemoteMEID().getValueAt(getjTableRemoteMEID().getSelectedRow(),  0);
            ret = ToolLib.getRemoteMEID(mainframe,tmpString.split("[/]"));
        }
        return ret;
    }
    
    private JMenuItem getJMenuItmeUnassign() {
        if (jMenuItemUnassign == null) {
            jMenuItemUnassign = new JMenuItem();
            jMenuItemUnassign.setAction(new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
		    // Checks again at click time, because rows can change between showing the menu and
		    // choosing the item.
		    if(getjTableRemoteMEID().getRowCount()==0) return;
                    
                    MediaExtentId selectedRemoteMEID = getSelectedRemoteMEID();
                    
                    if(selectedRemoteMEID==null){
			msg.showMessageDialog(mainframe,mainframe.getProperty("RemoteDiskPane_Msg_setRemoteDiskSelectFirst"),
			mainframe.getProperty("message_title_information"),JOptionPane.INFORMATION_MESSAGE);
			return;
                    }
                    
                    // Unassigns only after an explicit Yes; any other answer leaves the device
                    // unchanged.
                    if(msg.showConfirmDialog(
			mainframe.getProperty("RemoteDiskPane_Msg_askUnassignRemoteDisk")+" ?",
			mainframe.getProperty("notificationDialogTitle_Question"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION) {
			try {
				// On success the table is reloaded; on any exception the rows stay as they were
				// and a failure message is shown.
				mainframe.getCurrentDevice().realDevice.unSetMediaExtendedHostInfo(selectedRemoteMEID.source);
				msg.showMessageDialog(mainframe.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignSuccess"));
				refresh();
			} catch(Exception ex) {
				msg.showMessageDialog(mainframe.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignFailed"));
				ex.printStackTrace();
			}
                    }                    
		}
	    });
	    
	    jMenuItemUnassign.setText(mainframe.getProperty("RemoteDiskPane_menuItem_Unassign"));
	}    
	return jMenuItemUnassign;
    }
    
    /**
     * The title and the rows come from mainframe's current device.
     */
    public void showWithDevice(MainFrame mainframe,Device dev) {
	this.mainframe = mainframe;
	this.msg = this.mainframe.msg;
	this.setTitle(mainframe.getProperty("configFailedRemoteExtentIDString"));

	initValue();
        
	// Clearing first stops a second call from adding the panel twice.
	getContentPane().removeAll();
        getContentPane().add(getPanelRemoteMEID(), "Center");
	this.pack();
	this.setVisible(true);
    }
    
    /**
     * Removes rows from the last to the first so the remaining indices stay valid while deleting.
     */
    public void initValue() {
	for(int i=getDefaultTableRemoteMEID().getRowCount()-1;i>=0;i--) {
	    getDefaultTableRemoteMEID().removeRow(i);
	}	
	
	// Fetches the device's remote extent objects and casts them to that list type; a different
	// runtime type would throw ClassCastException.
	ArrayList<RemoteMediaExtent> remoteextentid = (ArrayList<RemoteMediaExtent>)mainframe.getCurrentDevice().realDevice.dataManager.getEIObjects(41);
	for(RemoteMediaExtent extent : remoteextentid) {
	    
	    // A BAT extent never becomes a row.
	    if(extent.isBAT()) continue;	//skip BAT extents
	    
	    // An extent whose logical volume already has a local logical drive object is also left
	    // out, so only unmatched extents are listed.
	    if(mainframe.getCurrentDevice().realDevice.getLogicalDriveObject((int)extent.getLogicalVolumeID())!=null) continue;
	    
	    // Stores the key as "logicalVolumeID/partIdx"; volume 5 with part index 2 gives "5/2".
	    getDefaultTableRemoteMEID().addRow(new Object[]{
		new String(String.valueOf(extent.getLogicalVolumeID())+"/"+String.valueOf(extent.getPartIdx()))
	    });	    
	}
    }    

    /**
     * Reloads the device's remote extent ids before rebuilding the rows, so an extent that was
     * just unassigned drops out of the list.
     */
    public void refresh() {
	mainframe.getCurrentDevice().initDummyRemoteExtentID();
	initValue();
        getContentPane().removeAll();
        getContentPane().add(getPanelRemoteMEID(), "Center");
	this.pack();
    }    
    
    /**
     * Required by the ActionListener interface but does nothing; the buttons and menu items use
     * their own actions.
     */
    public void actionPerformed(ActionEvent ev) { }

    /**
     * colSelected stays 0 when ev is null, but the popup check below also needs a non-null event.
     */
    public void jTableRemoteMEID_mouseClicked(MouseEvent ev) {
	int colSelected = 0;
	if(ev!=null) colSelected = getjTableRemoteMEID().columnAtPoint(new Point(ev.getX(),ev.getY()));
	
	// Opens the menu on the platform popup trigger, on any right click, or on a left click in the
	// zero-width key column.
	if(ev!=null && (ev.isPopupTrigger() || ev.getButton() == ev.BUTTON3 || (colSelected==0 && ev.getButton() == ev.BUTTON1))) {
            getJPopupMenu1().show(getjTableRemoteMEID(),ev.getX(),ev.getY());
        }
    }    
}
