/*
 * The panel holds one selected channel in selChl and rebuilds every detail widget from it in
 * SetSelectedChannelIndex. Both refresh and setText end in that method. refresh is also the job
 * the tree listener runs on a worker thread when this page's node is picked. The two ID lists are
 * models of check boxes, one per ID, that clicks toggle in place. Apply reads the boxes, clock,
 * width and termination back, sends only what differs from selChl, then refreshes so the panel
 * shows the channel as it now stands.
 */
package veltevan.channel;

import veltevan.PaneTreeSelectionListener;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.ChannelListViewPane;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Configuration page of the channels: the channel list, and for the selected channel its IDs
 * (primary and, under redundancy, secondary), transfer clock and, on SCSI channels, bus width and
 * termination. Apply writes what changed to the channel.
 */
public class HostChannelPanel extends JPanel implements SetTextCall
{
	/** Highest ID offered on fibre channels; the other channels offer 0 to 15. */
	static final int MAX_FIBRE_ID = 125;
	static final int MAX_SCSI_ID = 15;

	MainFrame parent;
	JOptionPanel msg;
	ChannelListViewPane chlView;
	/**
	 * Null until a channel is selected, or when the list has no channel at the chosen index; the
	 * click and apply handlers return early on null.
	 */
	DummyChannel selChl = null;
	DefaultMutableTreeNode rootNode;
	PaneTreeSelectionListener treeListener;
	PanelTitle panTitle1;
	PanelTitle panTitle2;
	MyCellRenderer cellRenderer = new MyCellRenderer();
	/**
	 * One renderer serves both ID lists; it keeps no state of its own and draws whatever check box
	 * it is handed.
	 */
	MyIdCellRenderer idRenderer = new MyIdCellRenderer();

	JPanel panDetail = new JPanel();
	JPanel panButton = new JPanel();
	JLabel l_pid = new JLabel();
	JLabel l_sid = new JLabel();
	JLabel l_clock = new JLabel();
	JLabel l_width = new JLabel();
	JLabel l_termination = new JLabel();
	/**
	 * Each model holds one JCheckBox per ID, in ascending order from 0, so a row index equals its
	 * ID. The click handler relies on both models being built over the same range.
	 */
	DefaultListModel pidModel = new DefaultListModel();
	DefaultListModel sidModel = new DefaultListModel();
	JList pidList = new JList(pidModel);
	JList sidList = new JList(sidModel);
	JScrollPane spanPid = new JScrollPane(pidList);
	JScrollPane spanSid = new JScrollPane(sidList);
	JComboBox cb_clock = new JComboBox();
	JComboBox cb_width = new JComboBox();
	JCheckBox chk_termination = new JCheckBox();
	JButton btn_apply = new JButton();

	public HostChannelPanel(MainFrame parent)
	{
		this.parent = parent;
		this.msg = parent.msg;
		try
		{
			// The widgets must exist before refresh and setText run, since both end in
			// SetSelectedChannelIndex. An exception here is only logged, which leaves the panel as
			// far as it was built.
			jbInit();
			refresh();
			setText();
		}
		catch (Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		rootNode = new DefaultMutableTreeNode(parent.getProperty("configChannelString"));
		// The supplier is read on every selection. After setText puts the new language's text into
		// rootNode, the listener still matches the node.
		treeListener = new PaneTreeSelectionListener(parent, this, () -> parent.getProperty("configChannelString"), this::refresh);
		panTitle1 = new PanelTitle(parent, parent.getProperty("configChannelString"));
		panTitle2 = new PanelTitle(parent, "");
		chlView = new ChannelListViewPane(parent, this);
		chlView.addCellRenderer(cellRenderer);
		chlView.setBorder(BorderFactory.createEtchedBorder());
		chlView.setPreferredSize(new Dimension(500, 150));

		pidList.setCellRenderer(idRenderer);
		sidList.setCellRenderer(idRenderer);
		// A single adapter serves both lists; the handler tells them apart through the event
		// source.
		MouseAdapter idClick = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				idList_mouseClicked(e);
			}
		};
		pidList.addMouseListener(idClick);
		sidList.addMouseListener(idClick);
		spanPid.setPreferredSize(new Dimension(150, 100));
		spanSid.setPreferredSize(new Dimension(150, 100));
		cb_clock.setPreferredSize(new Dimension(150, 23));
		cb_width.setPreferredSize(new Dimension(150, 23));
		chk_termination.setBackground(parent.mainBackground);

		btn_apply.setBackground(parent.buttonColor);
		btn_apply.addActionListener(new HostChannelPanel_btn_apply_actionAdapter(this));
		panButton.add(btn_apply, null);

		panDetail.setLayout(new GridBagLayout());
		// Each row is a label in column 0 and its control in column 1; the row's array index
		// becomes its grid row.
		Component[][] rows = {
			{ l_pid, spanPid }, { l_sid, spanSid }, { l_clock, cb_clock },
			{ l_width, cb_width }, { l_termination, chk_termination } };
		for (int i = 0; i < rows.length; i++)
		{
			// Labels get a fixed 200-pixel width so the controls in column 1 line up whatever the
			// label text.
			rows[i][0].setPreferredSize(new Dimension(200, 23));
			panDetail.add(rows[i][0], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 20, 4, 2), 0, 0));
			panDetail.add(rows[i][1], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 2, 4, 2), 0, 0));
		}

		this.setLayout(new VerticalFlowLayout());
		this.setBackground(parent.mainBackground);
		panDetail.setBackground(parent.mainBackground);
		panButton.setBackground(parent.mainBackground);
		this.add(panTitle1, null);
		this.add(chlView, null);
		this.add(panTitle2, null);
		this.add(panDetail, null);
		this.add(panButton, null);
	}

	public void setText()
	{
		rootNode.setUserObject(parent.getProperty("configChannelString"));
		panTitle1.setTitle(parent.getProperty("configChannelString"));
		btn_apply.setText(parent.getProperty("ButApply"));
		// Reselecting the current channel rebuilds the detail labels and title in the new
		// language.
		SetSelectedChannelIndex(chlView.getSelectedIndex());
		validate();
		repaint();
	}

	/**
	 * Takes the current device's channel list again and keeps the selected channel when it is
	 * still listed, else selects the first.
	 */
	public void refresh()
	{
		// The index is read before chlView.refresh, which may replace the list.
		int index = chlView.getSelectedIndex();
		chlView.refresh();
		// An index that is gone falls back to 0. For example, selection 3 with a new list of 2
		// channels selects 0, and so does -1 when nothing was selected.
		SetSelectedChannelIndex(index >= 0 && index < chlView.getListModel().getSize() ? index : 0);
		validate();
		repaint();
	}

	/**
	 * Shows the settings of the channel at index; with no channel there the details stay hidden.
	 */
	public void SetSelectedChannelIndex(int index)
	{
		// Hiding first means the early return below leaves the details hidden when there is no
		// channel.
		panDetail.setVisible(false);
		panButton.setVisible(false);
		selChl = chlView.setSelectedIndex(index);
		if (selChl == null)
			return;
		boolean redundant = parent.getCurrentDevice().isRedundantEnabled();
		boolean byLocation = parent.getCurrentDevice().isAssignByLocation();
		boolean scsi = selChl.getChannelType() == DummyChannel.TYPE_SCSI;

		panTitle2.setTitle(parent.getProperty("hostChannelListChannelLabel") + " " + selChl.getChannelPhysicalNum()
			+ " (" + selChl.getChannelModeString() + ", " + selChl.getChannelTypeString() + ")");
		// Assignment by location takes precedence over redundancy when naming the primary-ID
		// label.
		if (byLocation)
			l_pid.setText(parent.getProperty("hostChannelListPanelSlotALabel") + ":");
		else if (redundant)
			l_pid.setText(parent.getProperty("hostChannelListPanelPidLabel") + ":");
		else
			l_pid.setText(parent.getProperty("hostChannelListIdLabel") + ":");
		l_sid.setText(parent.getProperty(byLocation ? "hostChannelListPanelSlotBLabel" : "hostChannelListPanelSidLabel") + ":");
		l_clock.setText(parent.getProperty(scsi ? "hostChannelListPanelCurTxClockLabel_scsi" : "hostChannelListPanelCurTxClockLabel_fibre") + ":");
		l_width.setText(parent.getProperty("hostChannelListPanelCurTxWidthLabel") + ":");
		l_termination.setText(parent.getProperty("hostChannelListPanelTerminationLabel") + ":");

		// A fibre channel gets 126 boxes (IDs 0 to 125); every other type gets 16.
		int maxId = selChl.getChannelType() == DummyChannel.TYPE_FIBRE ? MAX_FIBRE_ID : MAX_SCSI_ID;
		fillIdModel(pidModel, selChl.getPID(), maxId);
		fillIdModel(sidModel, selChl.getSID(), maxId);
		// In dummy mode the IDs stay editable even when the channel refuses ID changes.
		boolean idEditable = parent.dummyMode || selChl.canChangeId();
		pidList.setEnabled(idEditable);
		sidList.setEnabled(idEditable);
		// Without redundancy the secondary list is hidden, and apply then keeps the channel's
		// current secondary IDs.
		l_sid.setVisible(redundant);
		spanSid.setVisible(redundant);

		cb_clock.removeAllItems();
		for (Object item : selChl.getTransferClockList(parent))
			cb_clock.addItem(item);
		// If the current clock string is not among the items, the non-editable combo keeps the
		// first item added as its selection.
		cb_clock.setSelectedItem(getCurrentClockString());
		cb_width.removeAllItems();
		for (Object item : selChl.getTransferWideList(parent))
			cb_width.addItem(item);
		// The channel's width value doubles as the item index, and it is only applied when it
		// falls inside the list. On other channel types the width combo is shown but disabled.
		if (scsi && selChl.getTransferWidth() < cb_width.getItemCount())
			cb_width.setSelectedIndex(selChl.getTransferWidth());
		cb_width.setEnabled(scsi);
		chk_termination.setSelected(selChl.getTermination() == DummyChannel.TERMINATION_ENABLE);
		l_termination.setVisible(scsi);
		chk_termination.setVisible(scsi);

		panDetail.setVisible(true);
		panButton.setVisible(true);
		validate();
		repaint();
	}

	/**
	 * The current clock as the list shows it (a zero period reads "Auto" there).
	 */
	String getCurrentClockString()
	{
		return selChl.getSyncTransferClockString(selChl.getSyncTransferClock(), false);
	}

	/**
	 * Checks each ID found in ids. For example, ids {0, 112} with maxId 125 give 126 boxes with 0
	 * and 112 checked. IDs above maxId have no box and so are not shown.
	 */
	void fillIdModel(DefaultListModel model, int[] ids, int maxId)
	{
		model.removeAllElements();
		for (int id = 0; id <= maxId; id++)
		{
			JCheckBox box = new JCheckBox(Integer.toString(id));
			for (int i = 0; i < ids.length; i++)
				if (ids[i] == id)
					box.setSelected(true);
			model.addElement(box);
		}
	}

	/**
	 * The first pass counts the checked boxes so the array can be sized exactly, and the second
	 * pass fills it. The IDs come out ascending because the model is in ID order.
	 */
	static int[] getCheckedIds(DefaultListModel model)
	{
		int count = 0;
		for (int i = 0; i < model.getSize(); i++)
			if (((JCheckBox) model.get(i)).isSelected())
				count++;
		int[] ids = new int[count];
		count = 0;
		for (int i = 0; i < model.getSize(); i++)
			if (((JCheckBox) model.get(i)).isSelected())
				ids[count++] = Integer.parseInt(((JCheckBox) model.get(i)).getText());
		return ids;
	}

	/**
	 * Compares two ID sets regardless of order: {3, 1} equals {1, 3}, while {1, 1} differs from
	 * {1}. The arrays are cloned so the callers' arrays are not reordered by the sort.
	 */
	static boolean sameIds(int[] a, int[] b)
	{
		int[] x = (int[]) a.clone();
		int[] y = (int[]) b.clone();
		Arrays.sort(x);
		Arrays.sort(y);
		return Arrays.equals(x, y);
	}

	/**
	 * A click turns the ID under the pointer on or off; an ID with mapped LUNs stays on. An ID
	 * cannot be both primary and secondary.
	 */
	void idList_mouseClicked(MouseEvent e)
	{
		JList list = (JList) e.getSource();
		if (!list.isEnabled() || selChl == null)
			return;
		// locationToIndex gives -1 on an empty list, and otherwise the nearest row, so a click
		// below the last row acts on the last ID.
		int index = list.locationToIndex(e.getPoint());
		if (index < 0)
			return;
		JCheckBox box = (JCheckBox) list.getModel().getElementAt(index);
		int id = Integer.parseInt(box.getText());
		if (box.isSelected())
		{
			// Unchecking is refused while the ID has LUNs mapped to it.
			if (!selChl.isChlIDMapped(id))
				box.setSelected(false);
		}
		else
		{
			// Since a row index equals its ID in both models, the same index in the other list is
			// the same ID; checking is refused when that list already holds it.
			DefaultListModel other = list == pidList ? sidModel : pidModel;
			if (!((JCheckBox) other.get(index)).isSelected())
				box.setSelected(true);
		}
		// Toggling a box does not notify the list, so the list is repainted explicitly.
		list.repaint();
	}

	/**
	 * Point-to-point fibre allows one ID per channel, so it can be applied only when no fibre host
	 * channel has more than one ID.
	 */
	public boolean canApplyFibreP2P()
	{
		// Every host channel of the current device is checked, not only the selected one. For
		// example, a fibre channel with PID {1} and SID {2} has two IDs and blocks the change.
		for (DummyChannel channel : (Collection<DummyChannel>) parent.getCurrentDevice().HCs.values())
		{
			if (channel.getChannelType() == DummyChannel.TYPE_FIBRE
					&& channel.getPID().length + channel.getSID().length > 1)
				return false;
		}
		return true;
	}

	/**
	 * Asks first, then writes the IDs, the clock and, on SCSI channels, width and termination when
	 * they differ from the channel, and reads the channel back.
	 */
	void btn_apply_actionPerformed(ActionEvent e)
	{
		if (selChl == null)
			return;
		if (msg.showConfirmDialog(parent.getProperty("MessageContentApply"), parent.getProperty("MessageTitleQuestion"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		boolean ok = true;
		try
		{
			int[] pid = getCheckedIds(pidModel);
			// A hidden secondary list stands for the channel's current secondary IDs, so they pass
			// unchanged.
			int[] sid = spanSid.isVisible() ? getCheckedIds(sidModel) : selChl.getSID();
			// setScsiId receives both lists together, and only when either set differs, order
			// ignored.
			if (!sameIds(pid, selChl.getPID()) || !sameIds(sid, selChl.getSID()))
				selChl.setScsiId(pid, sid);
			String clock = (String) cb_clock.getSelectedItem();
			// The clock is written only when it differs from the current one and its string maps
			// to a period of zero or more.
			if (clock != null && !clock.equals(getCurrentClockString()) && selChl.getPeriodFromClockString(clock) >= 0)
				selChl.setSyncTransferClock(selChl.getPeriodFromClockString(clock));
			if (selChl.getChannelType() == DummyChannel.TYPE_SCSI)
			{
				if (cb_width.getSelectedIndex() >= 0 && cb_width.getSelectedIndex() != selChl.getTransferWidth())
					selChl.setTransferWidth(cb_width.getSelectedIndex());
				int term = chk_termination.isSelected() ? DummyChannel.TERMINATION_ENABLE : DummyChannel.TERMINATION_DISABLE;
				if (term != selChl.getTermination())
					selChl.setTermination(term);
			}
			// update runs even when none of the setters above was called.
			selChl.update();
		}
		catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			ok = false;
		}
		// The first exception stops any writes still pending and shows the error message instead
		// of the success one.
		if (ok)
			msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_1"));
		else
			msg.showMessageDialog(parent.getProperty("hostChannelListPanelMsg_ApplyFail"),
				parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		// The channel is read again on success and on failure alike, so the widgets show the
		// actual settings.
		refresh();
	}

	public DefaultMutableTreeNode getRootNode()
	{
		// The frame's tree node for this page; its text is what the tree listener compares with
		// the selected node.
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

	/**
	 * The ID entries are check boxes drawn as they are: checked ones blue and bold.
	 */
	class MyIdCellRenderer implements ListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			// The model's check box itself is drawn, so its checked state is what the user sees.
			// Colours and font are set on every call, since fillIdModel creates fresh boxes.
			JCheckBox box = (JCheckBox) value;
			box.setBackground(list.getBackground());
			// A disabled list greys out every box, matching the click handler ignoring disabled
			// lists.
			box.setEnabled(list.isEnabled());
			if (box.isSelected())
			{
				box.setForeground(Color.blue);
				box.setFont(list.getFont().deriveFont(Font.BOLD));
			}
			else
			{
				box.setForeground(Color.black);
				box.setFont(list.getFont().deriveFont(Font.PLAIN));
			}
			return (JComponent) value;
		}
	}

	/**
	 * Channel entries: number, mode, type, IDs and clock.
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			// Only channel entries get text and an icon; any other value gets just the font and
			// colours below.
			if (value instanceof DummyChannel)
			{
				DummyChannel chl = (DummyChannel) value;
				setText(parent.getProperty("hostChannelListChannelLabel") + " " + chl.getChannelPhysicalNum()
					+ " (" + chl.getChannelModeString() + ", " + chl.getChannelTypeString() + ", "
					+ parent.getProperty("hostChannelListIdLabel") + ": " + chl.getIdString()
					+ parent.getProperty("hostChannelListSpeedLabel") + ": " + chl.getSyncTransferClockString() + ")");
				setIcon(parent.getImageIcon(isSelected ? "channelListSelectedIcon" : "channelListIcon"));
			}
			// A JLabel paints its background only when opaque, which the selection colours depend
			// on.
			setOpaque(true);
			if (isSelected)
			{
				setFont(list.getFont().deriveFont(Font.BOLD));
				setBackground(parent.selectedBackground);
				setForeground(parent.selectedForeground);
			}
			else
			{
				setFont(list.getFont().deriveFont(Font.PLAIN));
				// Unselected colours come from the list view so the entries match its other rows.
				setBackground(chlView.getUnselectionBackground());
				setForeground(chlView.getUnselectionForeground());
			}
			return this;
		}
	}
}
