/*
 * Modal dialog for browsing directories on a host through its agent and picking one path. init
 * loads the top-level roots and shows the dialog, and clicks on the list move a path buffer up or
 * down and query the agent. Because the dialog is modal, the caller reads getSelDir once init
 * returns: the chosen path after OK, or "-1" after Cancel or closing the window.
 */
package veltevan.vds;

import jalterix.AgentException;
import jalterix.vds.VdsHostSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

public class HostDirView extends JDialog {

	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	PanelTitle title = new PanelTitle("");

	JScrollPane jScrollPane1 = new JScrollPane();
	JList fileNameList = new JList();
	
	JPanel jPanel1 = new JPanel();
	JButton okBut = new JButton();
	JTextField selDirPathTxt = new JTextField();
	JLabel jLabel1 = new JLabel();
	JButton cancelBut = new JButton();

	VdsMainFrame parent;
	Vector roots;
	VdsHostSystem host;
	/**
	 * The directory currently listed. Names below a root are appended with a trailing
	 * File.separator, and the empty string stands for the top level of roots.
	 */
	StringBuffer path = new StringBuffer();
	
	public HostDirView(VdsMainFrame parent, String msg) {
		super(parent.desk, msg, true);

		this.parent = parent;
		try {
			jbInit();
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					cancelBut_actionPerformed(null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init(VdsHostSystem host) {
		try {
			// Resets the path and selected text left from any earlier use, so the same dialog can
			// be shown again for another host.
			this.selDirPathTxt.setText("");
			path = new StringBuffer();

			this.host = host;

			roots = host.agent.getHostDirView("", 1);

			fileNameList.setListData(roots);
			okBut.setEnabled(false);
			pack();
			// Blocks here until OK or Cancel hides the modal dialog.
			setVisible(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getSelDir() {
		return selDirPathTxt.getText().trim();
	}

	private void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		title.setTitle(parent.getProperty("Title_Txt"));
		okBut.setText("Ok");
		okBut.addActionListener(new veltevan.vds.HostDirView_okBut_actionAdapter(this));
		selDirPathTxt.setEditable(false);
		selDirPathTxt.setColumns(30);
		jScrollPane1.setPreferredSize(new Dimension(350, 500));
		jLabel1.setText("Path: ");
		fileNameList
				.addMouseListener(new veltevan.vds.HostDirView_fileNameList_mouseAdapter(
						this));
		fileNameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		cancelBut.setText("Cancel");
		cancelBut.addActionListener(new veltevan.vds.HostDirView_cancelBut_actionAdapter(this));
		this.getContentPane().add(panel1);
		panel1.add(title, BorderLayout.NORTH);
		panel1.add(jScrollPane1, BorderLayout.CENTER);
		panel1.add(jPanel1, BorderLayout.SOUTH);
		jScrollPane1.getViewport().add(fileNameList, null);
		jPanel1.add(jLabel1, null);
		jPanel1.add(selDirPathTxt, null);
		jPanel1.add(okBut, null);
		jPanel1.add(cancelBut, null);
	}

	/** Single click selects a directory, double click opens it;
	 * @param e
	 */
	void fileNameList_mouseClicked(MouseEvent e) {
		JList list = (JList) e.getSource();

		if (list.getSelectedIndex() == -1) {
			return;
		}

		String name = list.getSelectedValue().toString();
		// A single click only updates the selected path and the OK state. ".." clears the path, a
		// root name leaves it as it was, and any other name is joined to the current directory.
		if (e.getClickCount() == 1) {
			if (name.equals("..")) {
				selDirPathTxt.setText("");
			}else if (roots.contains(name)) {
				
			} else {
				selDirPathTxt.setText(path.toString() + name);
				
			}
		    
			try {
				Vector ret  
                = host.agent.getHostDirView(selDirPathTxt.getText(), 1);
				// OK is allowed only when the agent lists nothing under the selected path, and an
				// agent error also keeps OK disabled.
				if (ret.size() == 0) {
					okBut.setEnabled(true);
			    }else {
			    	okBut.setEnabled(false);
			    }
			} catch (AgentException be) {
				be.printStackTrace();
				okBut.setEnabled(false);
			}
			
		} else if (e.getClickCount() == 2) {
			//Open View; 
			Vector ret;
			int type = 0;
			String oldPath = path.toString();
			
			try {
				
				// Going up drops the trailing separator, then cuts just after the previous one.
				// With separator "/", path "/a/b/" gives temp "/a/b" with the last separator at
				// index 2, so the new path is "/a/". Path "/" gives temp "" and index -1, which is
				// the empty top level.
				if (name.equals("..")) {
				    String temp = path.substring(0, path.length() - 1);
				    path = new StringBuffer(temp.
			        		substring(0, temp.lastIndexOf(File.separator) + 1));
				}else if (roots.contains(name)) {
					path.append(name);
				}else {
					path.append(name + File.separator);
			    }
			    ret  
			        = host.agent.getHostDirView(path.toString(), 1);
			    // ".." is offered unless the listing starts with a root, which happens back at the
			    // top level, so the roots view has no way up.
			    if (ret.size() == 0  || !roots.contains(ret.get(0))) {
			        ret.add(0, "..");
			    }
			    fileNameList.setListData(ret);
			}catch (AgentException be) {
				// On an agent error the path reverts, so it keeps naming the directory still on
				// screen.
				path = new StringBuffer(oldPath);
				be.printStackTrace();
			}
			title.setTitle(parent.
					getProperty("Title_Txt") + "  " + path.toString());
		}
	}

	void okBut_actionPerformed(ActionEvent e) {
		this.hide();
	}

	void cancelBut_actionPerformed(ActionEvent e) {
		selDirPathTxt.setText("-1");
		this.hide();
	}

}
