/*
 * Shows the current device's trunk groups in a read-only three-column table (member logical
 * channel numbers, then IPv4 and IPv6 summaries taken from the group's first channel) and lets the
 * user create, delete, expand or shrink them. refreshTrunkGroupData rebuilds the header and row
 * vectors that the table model holds, and the constructor, refresh and setText all go through it.
 * The delete, expand and shrink handlers parse the selected row's first column back into channel
 * numbers, pass them to the device or a dialog, and report the resulting status through msg.
 */
package veltevan.parameter;

import jalterix.EIException;
import jalterix.data.Channel;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.DialogTrunkGroupCreate;
import veltevan.dialog.DialogTrunkGroupExpand;
import veltevan.dialog.DialogTrunkGroupShrink;
import veltevan.message.JOptionPanel;

public class TrunkGroupPanel extends JPanel implements SetTextCall{
	private static final long serialVersionUID = -5845092903371996988L;
	
	/**
	 * The header and row vectors are bound to tgModel once in the constructor;
	 * refreshTrunkGroupData clears and refills these same objects rather than giving the model new
	 * ones.
	 */
	Vector<String> tgTableHeader = new Vector<String>();
	Vector<Vector<String>> tgTableData = new Vector<Vector<String>>();
	DefaultTableModel tgModel;
	JTable tgTable;
	JScrollPane tgSPane;
	JButton tgBtnCreate = new JButton();
	JButton tgBtnDel = new JButton();
	JPanel tgButtons = new JPanel();
	JPopupMenu tgPMenu;
	JMenuItem tgPMenuItemExpand;
	JMenuItem tgPMenuItemShrink;
	
	MainFrame parent;
	JOptionPanel msg;

	public TrunkGroupPanel(MainFrame parent) {
		this.parent = parent;
		msg = this.parent.msg;
		
		tgModel = new DefaultTableModel();		
		tgTable = new JTable(tgModel){
			private static final long serialVersionUID = -3588941964528693657L;
			// Cells stay read-only so the first column keeps the exact comma-separated text that
			// the delete, expand and shrink handlers parse back.
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		tgSPane = new JScrollPane(tgTable);
		tgBtnCreate.setText(this.parent.getProperty("trunkGroupCreateButton"));
		tgBtnCreate.addActionListener(new TrunkGroupPanel_tgBtnCreate_actionAdapter(this));
		tgBtnDel.setText(this.parent.getProperty("trunkGroupDeleteButton"));
		// Starts disabled, is enabled by a mouse press that leaves a row selected, and is disabled
		// again by every refresh.
		tgBtnDel.setEnabled(false);
		tgBtnDel.addActionListener(new TrunkGroupPanel_tgBtnDelete_actionAdapter(this));
		tgButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
		tgButtons.setBackground(MainFrame.secondBackground);
		tgButtons.add(tgBtnCreate);
		tgButtons.add(tgBtnDel);
		
		tgTableHeader = new Vector<String>();		
		// Fills the header and data vectors before setDataVector below, so the model gets its
		// three columns from the start.
		refreshTrunkGroupData();
		
		tgPMenuItemExpand = new JMenuItem();
		tgPMenuItemExpand.setText(this.parent.getProperty("trunkGroupPopupMenuItemExpand"));
		tgPMenuItemExpand.addActionListener(new TrunkGroupPanel_tgPMenuItemExpand_actionAdapter(this));
		tgPMenuItemShrink = new JMenuItem();
		tgPMenuItemShrink.setText(this.parent.getProperty("trunkGroupPopupMenuItemShrink"));
		tgPMenuItemShrink.addActionListener(new TrunkGroupPanel_tgPMenuItemShrink_actionAdapter(this));
		tgPMenu = new JPopupMenu();
		tgPMenu.add(tgPMenuItemExpand);
		tgPMenu.add(tgPMenuItemShrink);

		tgModel.setDataVector(tgTableData, tgTableHeader);
		tgTable.setModel(tgModel);

		tgTable.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				// Button 3 is accepted along with isPopupTrigger because some platforms report the
				// popup trigger only on release. A right press first moves the selection to the
				// clicked cell so the popup acts on that row.
				if (e.isPopupTrigger() || e.getButton() == 3) {
					int row = tgTable.rowAtPoint(new Point(e.getX(), e.getY()));
					int col = tgTable.columnAtPoint(new Point(e.getX(), e.getY()));
					tgTable.changeSelection(row, col, false, false);
					// rowAtPoint yields -1 below the last row, so the menu opens only when a row
					// actually ended up selected.
					if (tgTable.getSelectedRow() >= 0) {
						tgPMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
				
				// Any press, left or right, that leaves a row selected enables delete; nothing
				// here disables it again.
				if (tgTable.getSelectedRow() != -1){
					tgBtnDel.setEnabled(true);
				}
			}

			public void mouseReleased(MouseEvent e) {
			}
		});
		// Single selection keeps the handlers working on exactly one group's row.
		tgTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tgTable.getTableHeader().setReorderingAllowed(false);
		tgSPane.setMinimumSize(new Dimension(250, 250));
		tgSPane.setPreferredSize(new Dimension(250, 250));
		tgSPane.setMaximumSize(new Dimension(250, 250));
		tgSPane.getViewport().setBackground(MainFrame.secondBackground);
		
		
		this.setLayout(new VerticalFlowLayout());
		this.setBackground(MainFrame.secondBackground);
		this.add(tgSPane);
		this.add(tgButtons);
	}
	
	/**
	 * Rebuilds the localized headers and one row per trunk group, then clears the selection and
	 * disables delete so no stale row stays targeted.
	 */
	public void refreshTrunkGroupData(){
		// In dummy mode no device is queried and trunkGroups stays null, so the table shows
		// headers with no rows.
		ArrayList trunkGroups = parent.dummyMode ? null : parent.getCurrentDevice().realDevice.getAllTrunkGroups();
		tgTableHeader.clear();
		tgTableData.clear();
		tgTableHeader.add(parent.getProperty("trunkGroupTableHeaderMemberChannels"));
		tgTableHeader.add(parent.getProperty("trunkGroupTableHeaderIPv4"));
		tgTableHeader.add(parent.getProperty("trunkGroupTableHeaderIPv6"));
		
		if (null != trunkGroups) { 
			for (Iterator it = trunkGroups.iterator(); it.hasNext();) {

				String memberChannels = "";
				String ipv4 = "";
				String ipv6 = "";
				Vector<String> dataset = new Vector<String>();
				
				// Each group is a list of Channel objects; the first one supplies the IP columns
				// for the whole row.
				ArrayList tgi = (ArrayList)it.next();
				// Joins logical channel numbers with ", " and adds no trailing separator, e.g.
				// channels 3, 4 and 7 give "3, 4, 7".
				for (Iterator itch = tgi.iterator(); itch.hasNext();) {
					Channel ch = (Channel)itch.next();
					memberChannels += Integer.toString(ch.getLogicalChannelNumber());
					if (itch.hasNext()){
						memberChannels += ", ";
					}
				}
				// Assumes every group has at least one channel, since get(0) throws on an empty
				// list.
				Channel chMaster = ((Channel)tgi.get(0));
				// Index 0 holds the IPv4 mode and index 1 the IPv6 mode; 0 selects the manual
				// branches below.
				int[] srcDhcpConf = chMaster.getV6ChannelType();
				int ipv4DhcpConf = srcDhcpConf[0];
				int ipv6DhcpConf = srcDhcpConf[1];
				
				// The manual branches read entry 1 and the automatic branches read entry 0. Within
				// the string arrays, element 0 is used for IPv4 and element 1 for IPv6.
				byte[][] v6IPEntry = chMaster.getV6IPEntry(new ArrayList());

				if (ipv4DhcpConf == 0){	//manual
					byte[] byIPEntry = v6IPEntry[1];
					try{
						ipv4 = chMaster.getIPStringArray(byIPEntry)[0];
					}catch(EIException e){
						e.printStackTrace();
					}
				}else{	//dhcp/auto
					
					// The label alone is shown unless an address is present, e.g. "a.b.c.d
					// (DHCP)". An EIException leaves the bare label.
					ipv4 = parent.getProperty("DHCP");
					byte[] byIPEntry = v6IPEntry[0];
					try{
						String ipStr = chMaster.getIPStringArray(byIPEntry)[0];
						if(ipStr.length() != 0)
						{
							ipv4 = ipStr + " " +"(" + ipv4 + ")";
						} 
					}catch(EIException e){
						e.printStackTrace();
					}
				}
				
				if (ipv6DhcpConf == 0){	//manual
					byte[] byIPEntry = v6IPEntry[1];
					try{
						// A manual IPv6 address is shown only when address, mask and gateway are
						// all non-empty; otherwise the column reads Disabled. On an EIException it
						// stays empty.
						if(chMaster.getIPStringArray(byIPEntry)[1].length() != 0 && 
								chMaster.getIPMaskStringArray(byIPEntry)[1].length() != 0 &&
								chMaster.getIPGateStringArray(byIPEntry)[1].length() != 0)
						{
							ipv6 = chMaster.getIPStringArray(byIPEntry)[1];
						} 
						else
						{
							ipv6 = parent.getProperty("Disabled");
						}
					}catch(EIException e){
						e.printStackTrace();
					}
				}else{
					// Mode 1 shows the Auto label, with the address prepended when one is present.
					// Any other nonzero mode shows Disabled.
					if (ipv6DhcpConf == 1){	//dhcp/auto
						ipv6 = parent.getProperty("Auto");		//Show "auto" by default
						byte[] byIPEntry = v6IPEntry[0];
						
						try{
							String ipStr = chMaster.getIPStringArray(byIPEntry)[1];
							if(ipStr.length() != 0)
							{
								ipv6 = ipStr + " " +"(" + ipv6 + ")";
							}
						}catch(EIException e){
							e.printStackTrace();
						}
					}
					else
					{
						ipv6 = parent.getProperty("Disabled");
					}

				}
				
				dataset.add(memberChannels);
				dataset.add(ipv4);
				dataset.add(ipv6);
				// Column order must match the header: members, IPv4, IPv6.
				tgTableData.add(dataset);
			}
		}

		// Repaints rather than re-binding the model, since the model already holds the refilled
		// vectors.
		tgTable.clearSelection();
		tgTable.revalidate();
		tgTable.repaint();
		tgBtnDel.setEnabled(false);
		this.revalidate();
		this.repaint();
	}

	/**
	 * Reads the dialog's status after construction: 1 shows the success message, -1 the failure
	 * message and -2 the not-enough-channels message. Any other status shows nothing.
	 */
	public void tgBtnCreate_actionPerformed(ActionEvent e) {
		DialogTrunkGroupCreate dlgTGCreate = new DialogTrunkGroupCreate(parent, 
				parent.getProperty("trunkGroupCreateDialogTitle"), "");
		if (dlgTGCreate.getStatus() == 1){
			msg.showMessageDialog(this.parent.getProperty("cfgParaPaneMsg_2"));
		}else if(dlgTGCreate.getStatus() == -1){
			msg.showMessageDialog(this.parent.getProperty("trunkGroupCreateFailMsg"), "", JOptionPane.ERROR_MESSAGE);
		}else if(dlgTGCreate.getStatus() == -2){
			msg.showMessageDialog(this.parent.getProperty("trunkGroupCreateNoEnoughChannels"), "", JOptionPane.ERROR_MESSAGE);
		}
		dlgTGCreate.dispose();
	}

	public void tgBtnDel_actionPerformed(ActionEvent e) {
		if (tgTable.getSelectedRow() != -1){
			// 0 is the first (affirmative) option; any other answer, including closing the dialog,
			// cancels the deletion.
			int dialogValue = msg.showConfirmDialog(this.parent.getProperty("MessageContentApply"), this.parent.getProperty("MessageTitleQuestion"), 0);
			if (dialogValue != 0)
				return;
			
			// Turns the displayed list back into numbers, e.g. "3, 4, 7" becomes "3,4,7", then
			// ["3","4","7"], then {3,4,7}.
			String selectedChNums = (String)tgTable.getModel().getValueAt(tgTable.getSelectedRow(), 0);
			selectedChNums = selectedChNums.replace(" ", "");
			String[] logChs = selectedChNums.split("[,]"); 
			
			// Any exception, from parsing or from the device calls, shows the same failure message
			// as a -1 result.
			try{
				int[] selectedLogChs = new int[logChs.length];
				for (int i = 0; i < selectedLogChs.length; i++){
					selectedLogChs[i] = (Integer.parseInt(logChs[i]));
				}
				
				// The device deletes by physical channel numbers, so the logical numbers shown in
				// the table are mapped first.
				int[] selectedPhyChs = parent.getCurrentDevice().
										realDevice.logChNumsToPhy(selectedLogChs);
		
				int confirmation = parent.getCurrentDevice().
										realDevice.deleteTrunkGroup(selectedPhyChs);
				
				// Return values other than -1 and 1 produce no message.
				if (confirmation == -1){
					msg.showMessageDialog(this.parent.getProperty("trunkGroupDeleteFailMsg"), "", JOptionPane.ERROR_MESSAGE);
				} else if (confirmation == 1){
					msg.showMessageDialog(this.parent.getProperty("cfgParaPaneMsg_2"));
				}
			} catch (Exception ex){
					ex.printStackTrace();
					msg.showMessageDialog(this.parent.getProperty("trunkGroupDeleteFailMsg"), "", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void tgPMenuItemExpand_actionPerformed(ActionEvent e) {
		// Parses the selection the same way as delete, but without a try, so a non-numeric entry
		// throws out of the handler.
		if (tgTable.getSelectedRow() >= 0){
			String selectedChNums = (String)tgTable.getModel().getValueAt(tgTable.getSelectedRow(), 0);
			selectedChNums = selectedChNums.replace(" ", "");
			String[] logChs = selectedChNums.split("[,]"); 
			int[] selectedLogChs = new int[logChs.length];
			for (int i = 0; i < selectedLogChs.length; i++){
				selectedLogChs[i] = (Integer.parseInt(logChs[i]));
			}
			DialogTrunkGroupExpand dlgTGExpand = new DialogTrunkGroupExpand(parent, 
					parent.getProperty("trunkGroupExpandDialogTitle"), selectedLogChs);
			if (dlgTGExpand.getStatus() == 1){
				msg.showMessageDialog(this.parent.getProperty("cfgParaPaneMsg_2"));
			}else if(dlgTGExpand.getStatus() == -1){
				msg.showMessageDialog(this.parent.getProperty("trunkGroupExpandFailMsg"), "", JOptionPane.ERROR_MESSAGE);
			}
			dlgTGExpand.dispose();
		}
	}

	/**
	 * Same parsing as expand. The extra -2 status means the dialog refused to remove the group's
	 * master channel.
	 */
	public void tgPMenuItemShrink_actionPerformed(ActionEvent e) {
		if (tgTable.getSelectedRow() >= 0){
			String selectedChNums = (String)tgTable.getModel().getValueAt(tgTable.getSelectedRow(), 0);
			selectedChNums = selectedChNums.replace(" ", "");
			String[] logChs = selectedChNums.split("[,]"); 
			int[] selectedLogChs = new int[logChs.length];
			for (int i = 0; i < selectedLogChs.length; i++){
				selectedLogChs[i] = (Integer.parseInt(logChs[i]));
			}
			DialogTrunkGroupShrink dlgTGShrink = new DialogTrunkGroupShrink(parent, 
					parent.getProperty("trunkGroupShrinkDialogTitle"), parent.getProperty("trunkGroupShrinkDialogDescription"), 
					selectedLogChs);
			if (dlgTGShrink.getStatus() == 1){
				msg.showMessageDialog(this.parent.getProperty("cfgParaPaneMsg_2"));
			}else if(dlgTGShrink.getStatus() == -1){
				msg.showMessageDialog(this.parent.getProperty("trunkGroupShrinkFailMsg"), "", JOptionPane.ERROR_MESSAGE);
			}else if(dlgTGShrink.getStatus() == -2){
				msg.showMessageDialog(this.parent.getProperty("trunkGroupMasterCannotBeRemoved"), "", JOptionPane.ERROR_MESSAGE);
			}
			dlgTGShrink.dispose();
		}
	}
	
	public void refresh() {
		refreshTrunkGroupData();
	}

	/**
	 * Re-reads every localized label and refreshes the table so the headers and the DHCP, Auto and
	 * Disabled texts follow the new language too.
	 */
	public void setText() {
		tgBtnCreate.setText(this.parent.getProperty("trunkGroupCreateButton"));
		tgBtnDel.setText(this.parent.getProperty("trunkGroupDeleteButton"));
		tgPMenuItemExpand.setText(this.parent.getProperty("trunkGroupPopupMenuItemExpand"));
		tgPMenuItemShrink.setText(this.parent.getProperty("trunkGroupPopupMenuItemShrink"));
		 
		refreshTrunkGroupData();
	}
}
