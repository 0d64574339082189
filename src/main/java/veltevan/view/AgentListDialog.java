/*
 * Shows a modal dialog that draws each agent with its devices as a tree of icons, labels and
 * connecting lines, and lets the user pick one device by double-clicking it. One constructor
 * queries every proxy in a set for its devices through a new Agent connection, and the other takes
 * a single proxy with a ready device list. AgentListPanel places the MyAgent and MyDevice labels
 * with XYLayout and paints the lines from an off-screen image behind them. A double-click on a
 * device stores it in the dialog's targets set and disposes the dialog, after which the caller
 * reads the choice through getDevices.
 */
package veltevan.view;

import jalterix.Agent;
import jalterix.DeviceEntry;
import jalterix.IPEntry;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import veltevan.DesktopFrame;
import veltevan.LoginDialog;
import veltevan.MainFrame;

import tool.Tool;

public class AgentListDialog extends JDialog
{
	/**
	 * Built in the constructor and placed inside the scroll pane by jbInit, so it must exist
	 * before jbInit runs.
	 */
	AgentListPanel panThis = null;
	JScrollPane spanAgentList = new JScrollPane();
	DesktopFrame dFrame;
	/**
	 * Filled only by MyDevice.mouseClicked; it stays empty if the dialog is closed without a
	 * double-click.
	 */
	Set targets = new HashSet();
	/**
	 * The panel reads these two constants for its line buffer, so they also bound the area where
	 * connecting lines can appear, 800 by 600 pixels.
	 */
	final int width = 800;
	final int height = 600;
	LoginDialog dlg;
	
	/**
	 * dlg and dFrame are assigned before the panel is built, because the panel's initGUI calls
	 * dlg.repaint() and MyAgent and MyDevice read dFrame during construction.
	 */
	public AgentListDialog(LoginDialog dlg, DesktopFrame dFrame, Set agents)
	{
		super(dFrame, dFrame.getProperty("AgentListDlg_title"), true);
		this.dlg = dlg;
		this.dFrame = dFrame;
		try
		{
			// Any failure while building the panel or the layout is logged, and the dialog is left
			// without its content.
			panThis = new AgentListPanel(dFrame, agents);
			jbInit();
		}
		catch (Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}
	
	public AgentListDialog(LoginDialog dlg, DesktopFrame dFrame, IPEntry proxy, ArrayList devices)
	{
		super(dFrame, dFrame.getProperty("AgentListDlg_title"), true);
		this.dlg = dlg;
		this.dFrame = dFrame;
		try
		{
			panThis = new AgentListPanel(dFrame, proxy, devices);
			jbInit();
		}
		catch (Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		// Closing the window only hides it, so targets stays readable; a double-click disposes the
		// dialog instead.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		spanAgentList.getViewport().add(panThis);
		spanAgentList.setMaximumSize(new Dimension(width, height));
		getContentPane().add(spanAgentList);
		setSize(550, 500);
	}

	/**
	 * Returns the live set; it holds at most the one device picked by double-click, or nothing.
	 */
	public Set getDevices()
	{
		return targets;
	}
	
	/**
	 * Centres the dialog on the screen before showing it; the clamped size is used only to compute
	 * the location, and the dialog's real size is left as it is.
	 */
	public void show()
	{
		Dimension dlgSize;
		
		//Make sure we're not bigger than the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		dlgSize = this.getSize();
		
		if (dlgSize.height > screenSize.height)  dlgSize.height = screenSize.height;
		if (dlgSize.width > screenSize.width)  dlgSize.width = screenSize.width;
		
		// For example, a 550 by 500 dialog on a 1280 by 800 screen is placed at (365, 150).
		this.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
		super.show();
	}

	/**
	 * Pairs a DeviceEntry with its icon and text labels; the click handlers write to the enclosing
	 * dialog's targets set and call the dialog's dispose.
	 */
	class MyDevice implements MouseListener
	{
		DeviceEntry device = null;
		JLabel myIcon = null;
		JLabel myLabel = null;
		public int	width = 0;
		public int	height = 0;
		
		MyDevice(DeviceEntry device)
		{
			this.device = device;
			
			ImageIcon icon = dFrame.getImageIcon("Devices");
			this.myIcon = new JLabel(icon);
			this.myIcon.addMouseListener(this);
			
			String str;
			String ctlrInfo = "";
			// The label text is built from optional parts, so a device with uid 255, no controller
			// name and no model name reads "ID:FF".
			if (!device.ctlrName.equals(""))
				ctlrInfo = device.ctlrName + ", ";
			
			if (device.modelName.equals(""))
				str = ctlrInfo + "ID:" + Integer.toHexString(device.uid).toUpperCase();
			else
				str = ctlrInfo + "ID:" + Integer.toHexString(device.uid).toUpperCase() + ", Model Name:" + device.modelName;
			
			this.myLabel = new JLabel(str);
			this.myLabel.addMouseListener(this);
			
			this.width = icon.getIconWidth();
			this.height = icon.getIconHeight();
		}

		public void mousePressed(MouseEvent me_Event)
		{
		}

		public void mouseReleased(MouseEvent me_Event)
		{
		}

		public void mouseEntered(MouseEvent me_Event)
		{
			this.myLabel.setForeground(Color.RED);
		}

		public void mouseExited(MouseEvent me_Event)
		{
			this.myLabel.setForeground(Color.BLACK);
		}

		public void mouseClicked(MouseEvent me_Event)
		{
			// Only a double-click selects; single clicks do nothing, and entering or leaving just
			// recolours the text label.
			if (me_Event.getClickCount() == 2)
			{
				targets.add(device);
				dispose();
			}
		}
	}
	
	/**
	 * Wraps a proxy with one MyDevice per DeviceEntry in the given list, keeping the list's order,
	 * which becomes the top-to-bottom order on screen.
	 */
	class MyAgent
	{
		IPEntry proxy = null;
		ArrayList devices = new ArrayList();
		JLabel myIcon = null;
		JLabel myLabel = null;
		public int	width = 0;
		public int	height = 0;
		
		MyAgent(IPEntry proxy, ArrayList devices)
		{
			this.proxy = proxy;
			for (int index = 0; index < devices.size(); index++)
			{
				this.devices.add(new MyDevice((DeviceEntry)devices.get(index)));
			}
			
			ImageIcon icon = dFrame.getImageIcon("agentListDialog_agent");
			this.myIcon = new JLabel(icon);
			this.myLabel = new JLabel(proxy.ip);
			this.width = icon.getIconWidth();
			this.height = icon.getIconHeight();
		}
		
		public ArrayList getDevices()
		{
			return devices;
		}
	};

	/**
	 * Lays out agents and devices at fixed pixel positions and draws the lines between them into
	 * imgBuf, which paintComponent then shows behind the labels.
	 */
	class AgentListPanel extends JPanel
	{
		DesktopFrame	dFrame = null;
		ArrayList agents = new ArrayList();
	    XYLayout xylayThis = new XYLayout();
	    BufferedImage	imgBuf = null;
	    Graphics	g = null;
	    Set targets = new HashSet();
	    JScrollPane spanAgentList = new JScrollPane();
	    JPanel panContainer;
	    JLabel labTitle;
	    
	
		public AgentListPanel(DesktopFrame dFrame, Set agents)
		{
			this.dFrame = dFrame;

			IPEntry p;
			Agent a;
			// Each proxy gets its own Agent connection; if one fails, it is logged and skipped,
			// and the remaining proxies are still listed.
			for (Iterator it=agents.iterator(); it.hasNext();)
			{
				try
				{
					p = (IPEntry)it.next();
					a = new Agent(p.ip, 58699, (byte)4, false);
					this.agents.add(new MyAgent(p, a.getAllDevices(0)));
					a.close();
				}
				catch (Exception e)
				{
					Tool.printDebugMsg(e);
					e.printStackTrace();
				}
			}
			
			initValue();
			initGUI();
		}
		
		public AgentListPanel(DesktopFrame dFrame, IPEntry proxy, ArrayList devices)
		{
			this.dFrame = dFrame;
			this.agents.add(new MyAgent(proxy, devices));
			
			initValue();
			initGUI();
		}
		
		private void initValue()
		{
		}
		
		private void initGUI()
		{
			// The layout starts 40 pixels down, leaving room for the title label placed at (0, 0).
			int x = 20, y = 40;
			
		    setLayout(xylayThis);
		    setBackground(MainFrame.mainBackground);
		    
		    imgBuf = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		    g = imgBuf.createGraphics();
		    g.setColor(MainFrame.mainBackground);
		    g.fillRect(0, 0, width, height);
			
			float dashFormat[] = {6.0F, 6.0F};
			
			labTitle = new JLabel(dFrame.getProperty("AgentListDlg_description_click"));
			add(this.labTitle, new XYConstraints(0, 0, -1, -1));
			
			int count = 0, offset = 0;
		    MyAgent agent = null;
			ArrayList devices = null;
		    MyDevice device = null;
		    g.setColor(Color.BLACK);
			int lineX = 0, lineY = 0, lineTopY = 0;
			for (int i = 0; i < agents.size(); i++)
			{
				agent = (MyAgent)agents.get(i);
				devices = agent.getDevices();
				// Agents without devices get no icon and no label, and they use up no vertical
				// space.
				if (devices.size() > 0)
				{
					add(agent.myIcon, new XYConstraints(x, y, -1, -1));
					add(agent.myLabel, new XYConstraints(x, y + agent.height, -1, -1));
					
					for (int j = 0; j < devices.size(); j++)
					{
						device = (MyDevice)devices.get(j);
						// Devices form one column 100 pixels to the right of the agent icon, each
						// at the current y, with its label just below its icon.
						add(device.myIcon, new XYConstraints(x + agent.width + 100, y, -1, -1));
						add(device.myLabel, new XYConstraints(x + agent.width + 100, y + device.height, -1, -1));
						if (j == 0)
						{
							// The first device is joined by a horizontal line from the agent
							// icon's right edge to the device column, at half the agent icon's
							// height.
							lineX = x + agent.width;
							lineY = y + agent.height / 2;
	
							g.drawLine(lineX, lineY, lineX + 100, lineY);
						}
						else
						{
							lineX = x + agent.width + 50;
							lineY = y + agent.height / 2;
								
							g.drawLine(lineX, lineY, lineX + 100, lineY);
							
							// Each later device gets a branch starting 50 pixels right of the
							// agent, plus a vertical line reaching up toward the row above; when
							// agent and device icons have equal height, it meets that row's
							// horizontal line.
							lineTopY = y - 100 - agent.height / 2;
							g.drawLine(lineX, lineY, lineX, lineTopY);
						}
						
						// Next device goes below the current one
						offset = device.height + 100;
						// For example, with 32-pixel icons the first device sits at y=40 and the
						// second at y=172; the next agent continues below the last device.
						y += offset;
						count++;
					}
				}
			}
			repaint();

			// dlg is the enclosing dialog's LoginDialog field, so it must already be assigned when
			// the panel is built.
			dlg.repaint();
		}
		
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			// Swing paints child components after paintComponent, so the lines drawn in imgBuf
			// appear under the icons and labels.
			g.drawImage(this.imgBuf, 0, 0, null);
		}
	}
	
}
