package veltevan.parameter;

import veltevan.PaneTreeSelectionListener;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyParameter;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * Information page of the controller: name, model, CPU, cache, firmware and boot record versions,
 * serial number and unique ID, read from the current device's controller parameters (in the demo,
 * the sample controller's).
 */
public class SystemInfoPane extends JPanel implements SetTextCall
{
	/** Property keys of the row labels, in display order. */
	static final String[] LABEL_KEYS = {
		"CtlrParaPaneCtlrName", "CtlrParaPaneCtlrModel", "ControllerSetting_CpuType",
		"ControllerSetting_CacheSize", "ControllerSetting_FwVersion", "ControllerSetting_BrVersion",
		"ControllerSetting_SerialNo", "CtlrParaPaneUniId" };

	MainFrame parent;
	DefaultMutableTreeNode rootNode;
	PaneTreeSelectionListener treeListener;
	PanelTitle panTitle;
	JPanel panInfo = new JPanel();
	JLabel[] labNames = new JLabel[LABEL_KEYS.length];
	JLabel[] labValues = new JLabel[LABEL_KEYS.length];

	public SystemInfoPane(MainFrame parent)
	{
		this.parent = parent;
		try
		{
			jbInit();
			setText();
			refresh();
		}
		catch (Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arraySystemInfoString"));
		treeListener = new PaneTreeSelectionListener(parent, this, () -> parent.getProperty("arraySystemInfoString"), this::refresh);
		panTitle = new PanelTitle(parent, parent.getProperty("arraySystemInfoString"));
		panInfo.setLayout(new GridBagLayout());
		panInfo.setBackground(parent.mainBackground);
		for (int i = 0; i < LABEL_KEYS.length; i++)
		{
			labNames[i] = new JLabel();
			labNames[i].setFont(new Font("SansSerif", Font.BOLD, 13));
			labNames[i].setPreferredSize(new Dimension(200, 20));
			labValues[i] = new JLabel();
			labValues[i].setForeground(java.awt.Color.blue);
			panInfo.add(labNames[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 20, 4, 2), 0, 0));
			panInfo.add(labValues[i], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 2, 4, 2), 0, 0));
		}
		this.setLayout(new VerticalFlowLayout());
		this.setBackground(parent.mainBackground);
		this.add(panTitle, null);
		this.add(panInfo, null);
	}

	public void setText()
	{
		rootNode.setUserObject(parent.getProperty("arraySystemInfoString"));
		panTitle.setTitle(parent.getProperty("arraySystemInfoString"));
		for (int i = 0; i < LABEL_KEYS.length; i++)
			labNames[i].setText(parent.getProperty(LABEL_KEYS[i]) + ":");
		validate();
		repaint();
	}

	/**
	 * Reads the controller parameters again and shows them; dummy mode, which has no device, shows
	 * the demo's sample controller as the Enclosure View's controller row does (EnvironmentPane),
	 * which names no controller name or unique ID. An empty value shows as N/A.
	 */
	public void refresh()
	{
		DummyParameter param = parent.getCurrentDevice().ctlrParameter;
		if (!parent.dummyMode)
		{
			try
			{
				param.update();
			}
			catch (Exception e)
			{
				Tool.printDebugMsg(e);
			}
		}
		DummyParameter.ControllerParameter ctlr = param.controllerParam;
		String[] values = parent.dummyMode
			? new String[] { "", parent.getCurrentDevice().getModelName(), "PPC750", "256MB", "3.34B", "1.31K", "12345", "" }
			: new String[] { ctlr.getControllerName(), parent.getCurrentDevice().getModelName(), ctlr.getCputype(),
				ctlr.getCacheSize(), ctlr.getFwVersion(), ctlr.getBrVersion(),
				ctlr.getSerialNumber(), ctlr.getUniqueID().toUpperCase() };
		for (int i = 0; i < values.length; i++)
			labValues[i].setText(values[i] == null || values[i].length() == 0 ? parent.getProperty("N/A") : values[i]);
		validate();
		repaint();
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return treeListener;
	}

}
