/*
 * Shows the current device's configuration as a disabled two-column table in a scroll pane, with a
 * right-click menu that saves the table to a file. The constructor builds an InfomationList whose
 * table model backs the JTable. A separate adapter routes press and release events into the two
 * handlers, and both go through maybeShowPopup. The menu's save action writes the model's quoted,
 * tab-separated text to the chosen file.
 */
package veltevan.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import veltevan.MainFrame;

import tool.Tool;

public class InfoPanel extends JScrollPane
{
	JTable jTable1;
	MainFrame parent;
	JTableHeader tabHeadInfo;
	InfomationList cfgInfoList;

	public InfoPanel(MainFrame parent)
	{
		this.parent=parent;

		try
		{
			jbInit();
			// Runs only if jbInit returns normally; disabling the table blocks selection and
			// editing of the rows.
			jTable1.setEnabled(false);
		}
		catch(Exception e)
		{
			// Any exception from building the table is logged and printed here and not rethrown,
			// so construction still completes.
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}

	}
	void jbInit()throws Exception
	{
		// Header texts come from the frame's properties under these two keys; the model reports
		// this array's length as its column count.
		String[] s = {parent.getProperty("InfoPaneColumnPara"), parent.getProperty("InfoPaneColumnValue")};
		cfgInfoList = new InfomationList(parent, s);

		jTable1 = new JTable(cfgInfoList.tableModel);
		jTable1.setSelectionBackground(MainFrame.selectedBackground);
		jTable1.setSelectionForeground(MainFrame.selectedForeground);
		jTable1.setBackground(MainFrame.tableRowBackground);
		jTable1.setForeground(MainFrame.tableRowForeground);
		jTable1.addMouseListener(new InfoPanel_jTable1_mouseAdapter(this));
		this.getViewport().setBackground(MainFrame.mainBackground);
		this.getViewport().add(jTable1);
		tabHeadInfo = jTable1.getTableHeader();
		tabHeadInfo.setBackground(MainFrame.tableHeaderBackground);
		tabHeadInfo.setForeground(MainFrame.tableHeaderForeground);
	}

	void jTable1_mouseClicked(MouseEvent e)
	{
		// Both the popup-trigger flag and a right-button check are tested because Swing marks the
		// trigger on the press on some platforms and on the release on others.
		if(e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3))
			maybeShowPopup(e);
	}

	void jTable1_mouseReleased(MouseEvent e)
    {
      if (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3))
      	maybeShowPopup(e);
    }

	private void maybeShowPopup(MouseEvent e)
	{
	  if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger())
      {
        // A new menu and listener are built each time the popup is shown.
        JPopupMenu m = new JPopupMenu();
        JMenuItem cfg2file = new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFile"));
        cfg2file.addActionListener
        (new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		// The chooser starts in the process's current working directory.
        		JFileChooser fc = new JFileChooser(".");
        		if (fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
        		{
        			File f = fc.getSelectedFile();
        			try
        			{
        				// FileOutputStream truncates an existing file, so the chosen file is
        				// overwritten with the table text from outputAsByteArray.
        				BufferedOutputStream mbos = new BufferedOutputStream(new FileOutputStream(f));
        				mbos.write(cfgInfoList.tableModel.outputAsByteArray());
        				mbos.close();
        			}
        			catch (IOException ex)
        			{
        			}
        		}
        	}
        });
        m.add(cfg2file);

        // Coordinates are relative to the component that received the click, so the menu appears
        // at the pointer.
        m.show(e.getComponent(), e.getX(), e.getY());
	  }
	}

}
