/*
 * Keeps a set of agent IP entries, loaded from and saved to a plain text file, and lets the user
 * edit it in a modal dialog with a one-column table. readProxyFile fills allProxys from the file,
 * the add button and the popup remove item change the set and then refresh the table model, and
 * deactivating the dialog writes the set back one IP per line. initDevices and addPrimayIP open a
 * connection to each entry in turn on the fixed port, either collecting device lists into
 * allDevices or sending one primary IP to every agent. allProxys is the one store shared by the
 * table, the file and the network loops.
 */
package veltevan;

import jalterix.Agent;
import jalterix.IPEntry;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;

import tool.Tool;

public class GetPrimaryAgentList
{
	// agent port 번호
	public static final int PROXY_PORT = 58699;

	// agent list가 들어있는 text file 이름
	public final String proxyFile = "proxy.txt";

	/**
	 * Holds IPEntry objects; getProxys returns this same set, so changes made by a caller show up
	 * in the table and in the saved file.
	 */
	Set allProxys = new HashSet();
	/**
	 * Filled only by initDevices and emptied at the start of each of its runs.
	 */
	Set allDevices = new HashSet();

	DesktopFrame parent;
	LoginDialog loginDialog;
	JDialog proxyDialog;

	JLabel jLabel1 = new JLabel();
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JTextField ipTxt = new JTextField();
	JButton addBut = new JButton();
	JLabel jLabel2 = new JLabel();
	/**
	 * Cells are read-only, so entries change only through the IP field, the add button and the
	 * popup menu.
	 */
	JTable proxyTable = new JTable()
	{
		public boolean isCellEditable(int row, int column)
		{
			return (false);
		}
	};
	ProxyTableModel proxyModel;
	JPopupMenu jPopupMenu1 = new JPopupMenu();
	/**
	 * Entry under the last right-click, set by maybeShowPopup and used by
	 * removeMenuItem_actionPerformed.
	 */
	IPEntry selProxy;
	JMenuItem removeMenuItem = new JMenuItem();
	JMenuItem showLogMenuItem = new JMenuItem();

	/**
	 * Order matters: parent is set before initProxyModel, which reads the column title through
	 * parent.getProperty, and the dialog exists before jbInit fills its content pane.
	 */
	public GetPrimaryAgentList(Frame frame, LoginDialog loginDialog)
	{
		this.parent = (DesktopFrame) frame;
		this.loginDialog = loginDialog;

		initProxyModel();

		try
		{
			// Modal, so showInputDialog blocks its caller until the dialog is hidden.
			proxyDialog = new JDialog(frame, "", true);
			jbInit();
		}
		catch (Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}

		// An empty file is created on first run, so a later readProxyFile yields an empty set
		// instead of logging an error.
		if (!(new File(proxyFile)).exists())
		{
			try
			{
				(new File(proxyFile)).createNewFile();
			}
			catch (IOException e)
			{
				Tool.printDebugMsg(e);
				e.printStackTrace();
			}
		}
	}

	private void initProxyModel()
	{
		proxyModel = new ProxyTableModel();
		proxyTable.setModel(proxyModel);
		proxyTable
			.setSelectionBackground(MainFrame.selectedBackground);
		proxyTable
			.setSelectionForeground(MainFrame.selectedForeground);
		proxyTable.setBackground(MainFrame.tableRowBackground);
		proxyTable.setForeground(MainFrame.tableRowForeground);
		proxyTable.getTableHeader().setBackground(
			MainFrame.tableHeaderBackground);
		proxyTable.getTableHeader().setForeground(
			MainFrame.tableHeaderForeground);

		Object[] colomns =
			{
				parent.getProperty("ipAddressColume")
			};
		proxyModel.setDataVector(allProxys, colomns);

		// Popup triggers arrive on press on some platforms and on release on others, so both
		// events are checked, plus an explicit right-button test.
		proxyTable.addMouseListener(new MouseInputAdapter()
		{
			public void mousePressed(MouseEvent event)
			{
				if (event.isPopupTrigger() || event.getButton() == MouseEvent.BUTTON3)
				{
					int row =
						proxyTable.rowAtPoint(new Point(event.getX(), event
							.getY()));

					// Selects the row under the pointer first, so the popup acts on the clicked
					// row and not on an earlier selection.
					proxyTable.changeSelection(row, 0, false, false);

					maybeShowPopup(event);
				}
			}

			public void mouseReleased(MouseEvent event)
			{
				if (event.isPopupTrigger() || event.getButton() == MouseEvent.BUTTON3)
				{
					maybeShowPopup(event);
				}
			}

			private void maybeShowPopup(MouseEvent event)
			{
				if (event.getButton() == MouseEvent.BUTTON3 || event.isPopupTrigger())
				{
					int row = proxyTable.getSelectedRow();
					// A click below the last row leaves no selection, and no popup is shown.
					if (row == -1)
					{
						return;
					}

					// The shown IP text is mapped back to its IPEntry; the popup appears only if
					// that entry is still in allProxys.
					Object obj = proxyTable.getModel().getValueAt(row, 0);
					selProxy = getIPEntryByIp(obj.toString());
					if (selProxy != null)
					{
						jPopupMenu1.show(event.getComponent(), event.getX(),
							event.getY());
					}
				}
			}
		});
	}

	/**
	 * Linear scan for an exact, case-sensitive match on ip, with no trimming; returns null when
	 * nothing matches.
	 */
	public IPEntry getIPEntryByIp(String ip)
	{
		IPEntry entry = null;
		Iterator i = allProxys.iterator();
		while (i.hasNext())
		{
			IPEntry c = (IPEntry) i.next();
			if (c.ip.equals(ip))
			{
				entry = c;
				break;
			}
		}
		return entry;
	}

	public Set getProxys()
	{
		return allProxys;
	}

	public void readProxyFile()
	{
		// Cleared first so a reload does not mix old entries with the file's; on an IOException,
		// entries read before the failure stay in the set.
		allProxys.clear();

		try
		{
			BufferedReader reader =
				new BufferedReader(new FileReader(proxyFile));
			String line;

			while ((line = reader.readLine()) != null)
			{
				line = line.trim();

				if (line.startsWith("//") || line.length() == 0)
				{
					continue;
				}

				StringTokenizer st = new StringTokenizer(line);

				String ipLine = st.nextToken();
				String ip = ipLine.trim();

				allProxys.add(new IPEntry(ip));
			}

			reader.close();
		}
		catch (IOException e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	// 각 agent에서 Primary Device 목록을 모아 allDevices에 저장
	public void initDevices()
	{
		// Each agent gets its own connection, and any exception is swallowed, so an unreachable
		// agent adds no devices and the loop goes on to the next one.
		allDevices.clear();

		Iterator i = allProxys.iterator();
		while (i.hasNext())
		{
			IPEntry entry = (IPEntry) i.next();
			try
			{
				// 원격지에 있는 Primary를 모두 뽑아옴
				Agent ag = new Agent(entry.ip, PROXY_PORT, 
						(byte) 4, false);
				// The lists from all agents are merged into one set.
				allDevices.addAll(ag.getAllDevices(0));
				ag.close();
			}
			catch (Exception e)
			{}
		}
	}

	// 입력받은 Primary IP를 모든 agent에 전달
	public void addPrimayIP(String primaryIp, int state)
	{
		// Failures are logged per agent and the loop continues, so one unreachable agent does not
		// stop the rest; the caller gets no success report.
		Iterator i = allProxys.iterator();
		while (i.hasNext())
		{
			IPEntry entry = (IPEntry) i.next();
			try
			{
				Agent ag = new Agent(entry.ip, PROXY_PORT, 
						(byte) 4, false);

				ag.addPrimaryIP(primaryIp, state);
				ag.close();
			}
			catch (Exception e)
			{
				Tool.printDebugMsg(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * pack sizes the dialog to the current rows before it is shown.
	 */
	public void showInputDialog()
	{
		proxyDialog.pack();
		proxyDialog.setVisible(true);
	}

	/**
	 * Rows are always rebuilt from the outer allProxys, so callers change the set and then call
	 * fireTableDataChanged instead of adding rows to the model.
	 */
	class ProxyTableModel
		extends DefaultTableModel
	{
		public void setDataVector(Set proxys, Object[] identifiers)
		{
			Vector names = new Vector();
			for (int i = 0; i < identifiers.length; i++)
			{
				names.add(identifiers[i]);
			}

			Vector values = new Vector();

			Iterator i = allProxys.iterator();
			while (i.hasNext())
			{
				IPEntry ipe = (IPEntry) i.next();
				values.add(ipe.ip);
			}

			setDataVector(values, names);
		}

		/**
		 * Builds one single-cell row per IP and replaces the data wholesale; row order follows
		 * HashSet iteration and can shift after any add or remove.
		 */
		public void fireTableDataChanged()
		{
			Vector values = new Vector();

			Iterator i = allProxys.iterator();
			while (i.hasNext())
			{
				IPEntry ipe = (IPEntry) i.next();
				Vector row = new Vector();
				row.add(ipe.ip);
				values.add(row);
			}

			// Assigning the protected field keeps the existing column identifiers; the super call
			// then repaints all rows.
			this.dataVector = values;
			super.fireTableDataChanged();
		}
	}

	private void jbInit()
		throws Exception
	{
		jLabel1.setFont(new java.awt.Font("Dialog", 1, 15));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel1.setText(parent.getProperty("rootTableListTitle"));
		proxyDialog.getContentPane().setBackground(
			MainFrame.secondBackground);
		proxyDialog.getContentPane().setLayout(borderLayout1);
		jPanel1.setLayout(gridBagLayout1);
		addBut.setText(parent.getProperty("addButton"));
		addBut.setBackground(MainFrame.buttonColor);
		addBut
			.addActionListener(new GetPrimaryAgentList_addBut_actionAdapter(
				this));
		ipTxt.setText("");
		ipTxt.setColumns(10);
		jLabel2.setFont(new java.awt.Font("Dialog", 1, 13));
		jLabel2.setText(parent.getProperty("ipTextLabel"));
		proxyDialog
			.addWindowListener(new GetPrimaryAgentList_proxyDialog_windowAdapter(
				this));
		jPopupMenu1.setFont(new java.awt.Font("Microsoft Sans Serif", 0, 15));
		removeMenuItem.setFont(new java.awt.Font("Microsoft Sans Serif", 0, 15));
		removeMenuItem.setText(parent.getProperty("removeLabel"));
		removeMenuItem
			.addActionListener(new GetPrimaryAgentList_removeMenuItem_actionAdapter(
				this));
		showLogMenuItem.setText(parent.getProperty("showLogMenuItem"));
		showLogMenuItem
			.addActionListener(new GetPrimaryAgentList_showLogMenuItem_actionAdapter(
				this));
		jScrollPane1.setBackground(MainFrame.secondBackground);
		jPanel1.setBackground(MainFrame.secondBackground);
		jLabel1.setBackground(MainFrame.titleBackground);
		jLabel1.setForeground(MainFrame.titleForeground);
		jScrollPane1.getViewport().setBackground(
			MainFrame.secondBackground);
		proxyDialog.getContentPane().add(jLabel1, BorderLayout.NORTH);
		proxyDialog.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
		proxyDialog.getContentPane().add(jPanel1, BorderLayout.SOUTH);
		// The south panel is one row: label in grid column 0, text field in column 1, add button
		// in column 2 with a 20-pixel left inset.
		jPanel1
			.add(
				addBut,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 20, 0, 0), 1, 1));
		jPanel1.add(ipTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
				0, 0, 0), 1, 1));
		jPanel1.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
				0, 0, 0), 0, 0));
		jScrollPane1.getViewport().add(proxyTable, null);
		jPopupMenu1.add(removeMenuItem);
		jPopupMenu1.addSeparator();
		jPopupMenu1.add(showLogMenuItem);
	}

	/**
	 * The typed address is checked and added to the set, but it reaches the file only when the
	 * dialog is deactivated.
	 */
	void addBut_actionPerformed(ActionEvent e)
	{
		try
		{
			String ip = ipTxt.getText().trim();
			// Empty input is ignored without a message.
			if (ip == null || ip.length() == 0)
			{
				return;
			}

			// Parses a literal address or resolves a host name; an UnknownHostException goes to
			// the catch, which shows the error dialog and adds nothing.
			InetAddress.getByName(ip);
			// The text is stored as typed, not as the resolved address.
			allProxys.add(new IPEntry(ip));
			proxyModel.fireTableDataChanged();
		}
		catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();

			JOptionPane.showMessageDialog(proxyDialog, parent
				.getProperty("EonPathMainFrame_InputError"), parent
				.getProperty("MessageTitleError"),
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Runs whenever the dialog loses focus or is hidden, and each time rewrites the whole file
	 * from the set; comment lines and extra tokens that readProxyFile skipped are not written
	 * back.
	 */
	void proxyDialog_windowDeactivated(WindowEvent e)
	{
		try
		{
			BufferedWriter writer =
				new BufferedWriter(new FileWriter(proxyFile));

			Iterator i = allProxys.iterator();
			while (i.hasNext())
			{
				IPEntry entry = (IPEntry) i.next();
				writer.write(entry.ip + "\n");
			}

			writer.close();
		}
		catch (IOException ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Removes the entry picked through the popup; the file changes only at the next deactivation.
	 */
	void removeMenuItem_actionPerformed(ActionEvent e)
	{
		allProxys.remove(selProxy);
		proxyModel.fireTableDataChanged();
	}

	void showLogMenuItem_actionPerformed(ActionEvent e)
	{
	}
}
