/*
 * Shows root agents and the devices each one reports as an icon tree inside an internal frame, and
 * lets the user add, remove or inspect agents and connect to a device. jbInit builds the menus and
 * status bar, starts the progress animation thread and calls refreshGUI, whose worker builds a
 * fresh AgentListPanel with one connecting-state MyAgent per IPEntry plus one auto-discovery
 * agent. When that worker finishes, each agent with a proxy queries its devices in its own worker.
 * Each query result, and the auto-discovery agent, triggers reArrange, which re-places all icons
 * and redraws the connecting lines into the shared imgBuf that the panel paints. Changes to the
 * agent list are written to proxy.txt before the view is rebuilt.
 */
package veltevan;

import jalterix.Agent;
import jalterix.DeviceEntry;
import jalterix.IPEntry;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameEvent;

import veltevan.message.RootAgentLogDialog;
import veltevan.view.layout.ProgressPanel;

import tool.SwingWorker;
import tool.Tool;

public class AgentListFrame extends  JInternalFrame{

	/**
	 * Panel currently in the scroll pane's viewport. refreshGUI replaces it, and reArrange and the
	 * next panel's initGUI read its size, so it is null only until the first refresh worker has
	 * run.
	 */
	AgentListPanel panThis=null;

	javax.swing.JScrollPane spanAgentList = new JScrollPane();
	DesktopFrame dFrame;
	/**
	 * Devices chosen through the Connect menu. Entries are only ever added, so each connect passes
	 * every device picked so far to the login dialog.
	 */
	Set targets = new HashSet();
	LoginDialog dlg;
	/**
	 * The caller's set of IPEntry objects, held by reference, so the add and remove actions change
	 * the caller's set as well; saveAgentList writes it out.
	 */
	Set agents;	
	BorderLayout blayThis = new BorderLayout();
	
	JPanel panStatus = new JPanel();
	final JProgressBar prgbar = new JProgressBar();
	BorderLayout blayStatus = new BorderLayout();
	
	/**
	 * Animates the status progress bar. It is started once in jbInit and then toggled by setStart
	 * and setStop.
	 */
	GetRootAgentThread threadGetAgent = new GetRootAgentThread();
	
	/**
	 * hGap only enters the centring of the first column. vGap spaces agents in initGUI, while
	 * reArrange uses its own literal gaps.
	 */
	final int hGap = 100;
	final int vGap = 50;
		
	/**
	 * Buffer size shared by AgentListPanel and reArrange. The panel constructor seeds it from the
	 * desktop content pane, initGUI may take the previous panel's size instead, and reArrange
	 * recomputes both before allocating imgBuf.
	 */
	int width;
	int height;

	JLabel labTitle;
	/**
	 * Offscreen image holding the connecting lines. AgentListPanel.paintComponent draws whichever
	 * buffer was built last, beneath the child icons and labels.
	 */
	BufferedImage imgBuf;
	Graphics g =null;
	/**
	 * Worker from the latest refreshGUI call. It is interrupted before a new refresh starts and
	 * when the frame closes.
	 */
	SwingWorker refreshThread = null;
	
	
	/**
	 * One agent node: an icon and a caption label that share this listener, the agent's devices
	 * wrapped as MyDevice once they are known, and a state that chooses the icon.
	 */
	class MyAgent  implements MouseListener{
		IPEntry proxy =null;
		ArrayList devices= null;
		JLabel myIcon = null;
		JLabel myLabel = null;
		public int width=0;
		public int height=0;
		
		JPopupMenu pmnu = new JPopupMenu();
		/**
		 * These values match the cases in setImageIcon: 0 is normal, 1 is error, 2 is connecting.
		 */
		int STATE_NORMAL =0;
		int STATE_ERROR =1;
		int STATE_CONNECTING = 2;
		int state =STATE_NORMAL;
		
		/**
		 * Builds an agent whose device list is already known. A null list marks it as failed and
		 * leaves devices null, which also hides the Show Log menu item.
		 */
		MyAgent(IPEntry proxy,ArrayList devices){
			this.proxy = proxy;
			ImageIcon im = null;
			
			if(devices==null){
				im= dFrame.getImageIcon("agentListDialog_agentInvalid");
				state = STATE_ERROR;
			}else{
				im = dFrame.getImageIcon("agentListDialog_agent");
				this.devices = new ArrayList();
				for(int i = 0; i < devices.size(); i++)
					this.devices.add(new MyDevice((DeviceEntry) devices.get(i)));
				state = STATE_NORMAL;
			}
			myIcon = new JLabel(im);
			myIcon.addMouseListener(this);
			myIcon.setToolTipText(proxy.ip);
			myLabel = new JLabel(proxy.ip);
			myLabel.setToolTipText(proxy.ip);
			myLabel.addMouseListener(this);
			
			width = im.getIconWidth();
			height = im.getIconHeight();
			setImageIcon(state);
		}
		
		/**
		 * Builds a placeholder for a manually entered agent. Devices stay null and the connecting
		 * icon shows until queryDevices fills them in.
		 */
		MyAgent (IPEntry proxy){
			this.proxy = proxy;
			state = STATE_CONNECTING;
			ImageIcon im = null;
			im = dFrame.getImageIcon("multiPath_Device");
			myIcon = new JLabel(im);
			myIcon.addMouseListener(this);
			myIcon.setToolTipText(proxy.ip);
			myLabel = new JLabel(proxy.ip);
			myLabel.setToolTipText(proxy.ip);
			myLabel.addMouseListener(this);
			width = im.getIconWidth();
			height = im.getIconHeight();
			setImageIcon(state);
		}
		
		// auto discovery agent, has no proxy
		MyAgent (ArrayList devices){
			// No mouse listener is attached here, so this node has no popup menu. refreshGUI's
			// finished step tells it apart from other agents by its null proxy.
			ImageIcon im = null;
			
			if(devices==null){
				im= dFrame.getImageIcon("agentListDialog_agentInvalid");
			}else{
				im = dFrame.getImageIcon("agentListDialog_agent");
				this.devices = new ArrayList();
				for(int i = 0; i < devices.size(); i++)
					this.devices.add(new MyDevice((DeviceEntry) devices.get(i)));
			}
			myIcon = new JLabel(im);
			myIcon.setToolTipText(dFrame.getProperty("AgentListFrame_AutoDiscovery"));
			myLabel = new JLabel(dFrame.getProperty("AgentListFrame_AutoDiscovery"));
			myLabel.setToolTipText(dFrame.getProperty("AgentListFrame_AutoDiscovery"));
			width = im.getIconWidth();
			height = im.getIconHeight();
		}
		
		// set image icon by state
		public void setImageIcon(int state){
			// Maps a state value to its icon. Values outside 0 to 2 leave the icon unchanged.
			ImageIcon im = null;
			switch (state ){
				case 0: // normal
					im = dFrame.getImageIcon("agentListDialog_agent");
					myIcon.setIcon(im);
					break;
				case 1: // error
					im = dFrame.getImageIcon("agentListDialog_agentInvalid");
					myIcon.setIcon(im);
					break;
				case 2: // connecting
					im = dFrame.getImageIcon("multiPath_Device");
					myIcon.setIcon(im);
					break;
			}
		}
		
		
		// set devices
		public void setDevice(ArrayList devices){
			// Replaces devices with fresh MyDevice wrappers and updates the icon size. On null,
			// only the invalid icon is set and any earlier device list is kept.
			ImageIcon im = null;
			
			if(devices==null){
				im= dFrame.getImageIcon("agentListDialog_agentInvalid");
			}else{
				im = dFrame.getImageIcon("agentListDialog_agent");
				this.devices = new ArrayList();
				for(int i = 0; i < devices.size(); i++){
					this.devices.add(new MyDevice((DeviceEntry) devices.get(i)));
				}
			}
			myIcon.setIcon(im);
			width = im.getIconWidth();
			height = im.getIconHeight();
		}
		
		/**
		 * Fetches this agent's devices off the calling thread, then sets the icon by the outcome
		 * and lays out the whole frame again.
		 */
		public void queryDevices(){
			SwingWorker sw = new SwingWorker(){
				public Object construct(){
					Agent dm;
					try{
						// The Agent is built from proxy.ip with fixed arguments. If construction
						// or getAllDevices throws, the exception is logged, devices keep their
						// previous value and close is skipped.
						dm = new Agent(proxy.ip, 58699, (byte) 4, false);
						
						ArrayList devices  = dm.getAllDevices(0);
						setDevice(devices);
						dm.close();
					}catch(Exception e){
						 Tool.printDebugMsg(e);
			             e.printStackTrace();
					}
					return this;
				}
				public void finished(){
					// An empty list and a still-null list both give the error icon. reArrange then
					// re-places every agent, so each finishing query redraws all agents with
					// whatever results have arrived.
					ArrayList devices = getDevices();
					if(devices !=null && devices.size() > 0)
						setImageIcon(STATE_NORMAL);
					else
						setImageIcon(STATE_ERROR);
					reArrange();
				}
								
				public void interrupt(){
				}
			};
			sw.start();
		}
				
		
		public ArrayList getDevices(){
			return devices;
		}
		
		private void showPopMenu(MouseEvent me){
			// A second trigger while the menu is open is ignored. Otherwise the items are rebuilt
			// each time, so they reflect the current devices value.
			if(pmnu.isVisible()){
				return;
			}
				
			pmnu.removeAll();
			
			// Show Log is offered only once a non-null device list has been set.
			if(devices !=null){
				JMenuItem item = new JMenuItem();
				item.setText(dFrame.getProperty("AgentListFrame_ShowAgentLog"));
				item.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						actionPerformed_MnuShowLog(e, proxy);
					}
				});
				pmnu.add(item);
			}
			
			JMenuItem item = new JMenuItem();
			item.setText(dFrame.getProperty("AgentListFrame_RemoveAgent"));
			item.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPerformed_MnuAgentRemove(e, proxy);
				}
			});
			pmnu.add(item);
			

			pmnu.show(me.getComponent(),me.getX(), me.getY());
		}
	
		public void mouseClicked(java.awt.event.MouseEvent e) {}
		
		public void mousePressed(java.awt.event.MouseEvent e) {
			// Checking BUTTON3 as well as isPopupTrigger opens the menu on a right-button press on
			// platforms where the trigger arrives with the release.
			if(e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON3){
				showPopMenu(e);
			}
		}
		public void mouseEntered(java.awt.event.MouseEvent e) {
			myLabel.setForeground(Color.RED);
		}
		
		public void mouseExited(java.awt.event.MouseEvent e) {
			myLabel.setForeground(Color.BLACK);
		}
		
		public void mouseReleased(java.awt.event.MouseEvent e) {}
		
		

	} // end class MyAgent
	
	
	// device connected to an agent
	class MyDevice implements MouseListener{
		/**
		 * One device under an agent, shown as an icon and a label whose text doubles as the
		 * tooltip. A click opens the Connect menu.
		 */
		DeviceEntry device = null;
		JLabel myIcon = null;
		JLabel myLabel = null;

		public int width=0;
		public int height=0;
		JPopupMenu pmnu = new JPopupMenu();
		
		MyDevice(DeviceEntry device){
			this.device = device;
			ImageIcon im = dFrame.getImageIcon("Devices");
			myIcon = new JLabel(im);
			myIcon.addMouseListener(this);
						
			// Builds the caption. For controller name C1, uid 255 and an empty model name it reads
			// "C1, ID:FF, IP:" followed by the upper-cased ip; a non-empty model name is inserted
			// after the ID.
			String label  = "";
			// controller name
			if(!device.ctlrName.equals(""))
				label +=device.ctlrName+", ";
			
			// uid ipaddress
			String labelTip = "";
			if(device.modelName.equals(""))
				labelTip = label+"ID:"+Integer.toHexString(device.uid).toUpperCase()+", "+"IP:"+device.ip.toUpperCase();
			else
				// if modelName is not empty
				labelTip = label+"ID:"+Integer.toHexString(device.uid).toUpperCase()+", "+device.modelName +", "+ "IP:"+device.ip.toUpperCase();
			
			myLabel = new JLabel(labelTip);
			myLabel.setToolTipText(labelTip);
			myIcon.setToolTipText(labelTip);
			myLabel.addMouseListener(this);
			width = im.getIconWidth();
			height = im.getIconHeight();
		}
						
		// mouse click pops up the connect menu
		private void showPopMenu(MouseEvent me){
			// The Connect submenu offers three levels, passed to actionPerformed_MnuConnect as
			// Information 2, Maintenance 1 and Configuration 0.
			if(pmnu.isVisible()){
				return;
			}
				
			pmnu.removeAll();
			
			JMenu menu = new JMenu();
			menu.setText(dFrame.getProperty("AgentListFrame_Connect"));
			pmnu.add(menu);
			
			JMenuItem item = new JMenuItem();
			item.setText(dFrame.getProperty("LoginUserLevel_Information"));
			item.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPerformed_MnuConnect(e,device, 2);
				}
			});
			
			menu.add(item);

			JMenuItem item2 = new JMenuItem();
			item2.setText(dFrame.getProperty("LoginUserLevel_Maintenance"));
			item2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPerformed_MnuConnect(e,device, 1);
				}
			});
			menu.add(item2);

			JMenuItem item3 = new JMenuItem();
			item3.setText(dFrame.getProperty("LoginUserLevel_Configuration"));
			item3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPerformed_MnuConnect(e,device, 0);
				}
			});
			menu.add(item3);
			
			pmnu.show(me.getComponent(),me.getX(), me.getY());
		}

		/**
		 * A click with any button opens the menu, unlike MyAgent, which reacts to presses.
		 */
		public void mouseClicked(java.awt.event.MouseEvent e) {
			showPopMenu(e);
		}
		public void mouseEntered(java.awt.event.MouseEvent e) {
			myLabel.setForeground(Color.RED);
		}
		
		public void mouseExited(java.awt.event.MouseEvent e) {
			myLabel.setForeground(Color.BLACK);
		}
									
		public void mousePressed(java.awt.event.MouseEvent e) {
		
		}

		public void mouseReleased(java.awt.event.MouseEvent e) {
		
		}
	}	// end class MyDevice
	
	
	// stop false -> thread advances the progress bar
	// stop true  -> thread waits until setStart
	class GetRootAgentThread implements Runnable {
		/**
		 * Starts true, so run waits at once until setStart is called. setStop clears the bar
		 * without notifying, and run sees the flag at the top of its next pass.
		 */
		boolean  stop = true;
		public GetRootAgentThread() {
		}
		
		/**
		 * Synchronized because notifyAll requires holding the monitor, which run releases only
		 * inside wait.
		 */
		public synchronized void setStart() {
			stop =false;
			prgbar.setValue(0);
			prgbar.setString(dFrame.getProperty("agentListFrame_GettingRootData"));
			this.notifyAll();
		}
		
		public  void setStop() {
			stop = true;
			prgbar.setValue(0);
			prgbar.setString("");
		}
		
		public void setStatusString(String s){
			prgbar.setString(s);
		}
		
		/**
		 * Each pass advances the bar by one and sleeps half a second, so the value cycles from 0
		 * to 99 and wraps (99 plus 1 gives 0) about every 50 seconds. An interrupt during sleep is
		 * swallowed and the loop goes on; only an interrupt during wait ends the thread.
		 */
		public synchronized void run() {
			while (true) {
				try {					
					if (stop) {
						this.wait();
					}
					try{
						int i = (int)prgbar.getValue();
						i++;
						i %= 100;
						prgbar.setValue(i);
						Thread.sleep(500);
					}catch(InterruptedException rt){
					}
				} catch (InterruptedException ex) {
					return;
				}
			}
		}
	}



	class AgentListPanel extends  JPanel{
		DesktopFrame dFrame = null;
		/**
		 * List of MyAgent nodes, separate from the outer set of IPEntry objects that has the same
		 * name. reArrange reads it through getAgents.
		 */
		ArrayList agents = new ArrayList();
		XYLayout xylayThis = new XYLayout();
		Set targets = new HashSet();
		javax.swing.JScrollPane spanAgentList = new JScrollPane();
		JPanel  panContainer;
		
		public AgentListPanel(DesktopFrame dFrame,	Set agents){
			this.dFrame = dFrame;
			// Seeds the shared width and height from the desktop content pane before initGUI sizes
			// the buffer.
			width = (int)dFrame.getContentPane().getSize().getWidth();
			height = (int)dFrame.getContentPane().getSize().getHeight();

			// ipList 
			// 1. manual input agent
			// 2. auto discovery agent
			
			Iterator it = agents.iterator();
			while(it.hasNext()){
				IPEntry p = (IPEntry) it.next();
				// Each manually entered agent starts in the connecting state. If building it
				// throws, an error-state node is built instead, so the agent still appears.
				try{
					this.agents.add(new MyAgent(p));
				}catch (Exception e) {
					Tool.printDebugMsg(e);
					this.agents.add(new MyAgent(p,null));
					e.printStackTrace();
				}
			}
			
			// The auto-discovery node always comes last and is built from the desktop's already
			// known device list.
			this.agents.add(new MyAgent(dFrame.autoDevices));
			
			threadGetAgent.setStatusString(dFrame.getProperty("OpenDeviceInitialize"));
			initValue();
			initGUI();
			threadGetAgent.setStatusString(dFrame.getProperty(""));

		}
		
		/**
		 * Builds a single-agent panel from a device list already in hand, without the
		 * auto-discovery node.
		 */
		public AgentListPanel(DesktopFrame dFrame,	IPEntry p, ArrayList devices){
			this.dFrame = dFrame;
			this.agents.add(new MyAgent(p, devices));
			initValue();
			initGUI();
		}
		
		private void initValue(){
		}
		
		private void initGUI(){
			// Centres the agent icon and the device column. For width 600 and both icons 48 wide,
			// (600-100-48-48)/2 gives 202. A panel not yet laid out has width 0, which gives a
			// negative value that is clamped to 20.
			int xBegin = (int)(this.getSize().getWidth() - hGap - dFrame.getImageIcon("agentListDialog_agentInvalid").getIconWidth() - dFrame.getImageIcon("Devices").getIconWidth()) /2;
			if(xBegin < 20) xBegin = 20;
			int yBegin = 40;
			
			setLayout(xylayThis);
			setBackground(MainFrame.mainBackground);

			
			// A previous panel's size takes precedence, so the new buffer matches what the
			// viewport showed.
			if(panThis !=null){
				width = (int)panThis.getSize().getWidth();
				height = (int)panThis.getSize().getHeight();
			}
			imgBuf = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			g = imgBuf.createGraphics();
			g.setColor(MainFrame.mainBackground);
			g.fillRect(0,0,width, height);
			
			float[] dash1 = { 6.0f, 6.0f };

			labTitle = new JLabel(dFrame.getProperty("AgentListDlg_description"));
			add(labTitle, new XYConstraints(0, 0, -1, -1));

			int nDevices = 0;
			// Only agents are placed here, each icon with its label just below and vGap before the
			// next; devices and lines are added later by reArrange.
			for(int i=0; i < agents.size(); i++){
				MyAgent agt = (MyAgent) agents.get(i);
				add(agt.myIcon, new XYConstraints(xBegin, yBegin, -1, -1));
				add(agt.myLabel, new XYConstraints(xBegin,yBegin+agt.height, -1, -1));
				
				yBegin += agt.height +vGap;
			}//end for

			repaint();
			dlg.repaint();
		}
	
		public ArrayList getAgents(){
			return agents;
		}
		
		public void paintComponent(Graphics g){
			super.paintComponent(g);

			// Draws the frame's shared imgBuf, so the lines from the latest reArrange appear
			// behind this panel's children.
			g.drawImage(imgBuf, 0,0, null);
			
		}

	}//end class AgentListPanel

	
	
	
	
	public AgentListFrame( LoginDialog dlg, DesktopFrame dFrame, Set agents){
		// The four flags make the frame resizable, closable, maximizable and iconifiable.
		super("",true, true, true, true);
		
		this.dlg = dlg;
		this.dFrame = dFrame;
		this.agents = agents;
		
		try{
			jbInit();
		}catch(Exception e){
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}
	
	
	private void jbInit() throws Exception{
		this.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				this_componentResized(e);
			}
		});
		
		this.addInternalFrameListener(new javax.swing.event.InternalFrameAdapter() {
			public void internalFrameClosed(InternalFrameEvent e) {
				this_internalFrameClosed(e);
			}
		});
		
		getContentPane().setLayout(blayThis);
		spanAgentList.getViewport().setBackground(MainFrame.mainBackground );
		panStatus.setBorder(BorderFactory.createEtchedBorder());
		panStatus.setDebugGraphicsOptions(0);
		panStatus.setLayout(blayStatus);
		
		
		JMenuBar bar = new JMenuBar();
		JMenu mnuDevices = new JMenu();
		JMenuItem mnuAgentAdd = new JMenuItem();
		JMenuItem mnuDeviceRefresh  = new JMenuItem();
		JMenuItem mnuDeviceExit = new JMenuItem();
		
		mnuDevices.setText( dFrame.getProperty("AgentListFrame_Agent"));
		mnuAgentAdd.setText( dFrame.getProperty("AgentListFrame_AddAgent"));	
		mnuAgentAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerformed_MnuAgentAdd(e);
			}
		});
		mnuDevices.add(mnuAgentAdd);
		
		mnuDeviceRefresh.setText( dFrame.getProperty("AgentListFrame_Refresh"));
		mnuDeviceRefresh.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerformed_MnuRefresh(e);
			}
		});
		mnuDevices.add(mnuDeviceRefresh);

		mnuDeviceExit.setText( dFrame.getProperty("AgentListFrame_Exit"));
		mnuDeviceExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerformed_MnuExit(e);
			}
		});
		mnuDevices.addSeparator();
		mnuDevices.add(mnuDeviceExit);
		
		bar.add(mnuDevices);
		setJMenuBar(bar);
		
		
		// The frame and the scroll pane's maximum size follow the desktop content pane's size at
		// this moment.
		Dimension d = dFrame.getContentPane().getSize();
		spanAgentList.setMaximumSize(d);
		
		setTitle(dFrame.getProperty("AgentListDlg_title"));
		// The frame is registered with the desktop here and leaves it, and the Window menu, on
		// close.
		dFrame.addAgentFrame(this);
		setThisHelp();
		
		panStatus.add(prgbar, java.awt.BorderLayout.CENTER);
		prgbar.setStringPainted(true);
		getContentPane().add(spanAgentList, java.awt.BorderLayout.CENTER);
		getContentPane().add(panStatus,    java.awt.BorderLayout.SOUTH);
		pack();
		setSize(d);
		setVisible(true);

		Thread thread = new Thread(threadGetAgent);
		// Daemon, so the endlessly looping animation thread does not keep the application running.
		thread.setDaemon(true);
		thread.start();
		thread.setName("GetRootAgentThread");
		
		refreshGUI();		
	}
	
	// get root agent setting device list
	private void refreshGUI(){
		
		// Interrupting the previous worker only runs its interrupt override, which stops the
		// progress bar. It does not cancel that worker's panel swap.
		if(refreshThread != null){
			refreshThread.interrupt();
		}
		refreshThread = new SwingWorker(){
			public boolean isRunning = false;

			public Object construct(){
				
				threadGetAgent.setStart();
				// Builds the new panel first, then swaps it into the viewport and publishes it as
				// panThis, which finished and reArrange depend on.
				AgentListPanel myPan = new AgentListPanel(dFrame, agents);
				if(panThis !=null ){
					spanAgentList.getViewport().remove(panThis);
			}
			spanAgentList.getViewport().add(myPan);
			panThis = myPan;
			return this;
		} //end construct
		
	
		// refresh device query status
		public synchronized void finished(){
			// Starts one device query per proxied agent; the auto-discovery node needs no query
			// and is laid out at once. The progress bar stops as soon as the queries are launched,
			// not when they complete.
			ArrayList agents = panThis.getAgents();
			
			
			for(int i=0; i < agents.size(); i++){
				MyAgent agent = (MyAgent) agents.get(i);
				// query root agent's device
				if(agent.proxy != null){
					agent.queryDevices();
				}else{ 
					// auto discovery
					reArrange();
			}
		}			
		threadGetAgent.setStop();
		}
			
		public void interrupt(){
			threadGetAgent.setStop();
		}
		}; // end sw
		
		refreshThread.start();
	}	
	void setThisHelp() {
            // Registers this frame under a fixed help id through the desktop.
            setHelpId(this, "RootAgentFrame.config");  
	}

        public void setHelpId(Component c, String id) {
            dFrame.setHelpId(c, id);    
        }
	
	/**
	 * Synchronized because several query workers can finish close together and each of them calls
	 * this method. It rebuilds imgBuf and all child placements from the agents' current device
	 * lists.
	 */
	public synchronized void reArrange(){
		if(panThis == null) return;
		int xBegin = (int)(panThis.getSize().getWidth() - hGap - dFrame.getImageIcon("agentListDialog_agentInvalid").getIconWidth() - dFrame.getImageIcon("Devices").getIconWidth()) /2;
		if(xBegin < 20) xBegin = 20;
		int yBegin = 40;
	
		ArrayList agents = this.panThis.getAgents();

		// The buffer height is estimated first: each device adds 100 plus its icon height, an
		// agent without devices adds 200, and every agent adds its own height. An agent 48 high
		// with two 48-high devices needs 2*148+48 = 344.
		width = (int)dFrame.getContentPane().getSize().getWidth();
		height = 0;
		
		for(int i=0; i < agents.size(); i++){
			MyAgent agt = (MyAgent) agents.get(i);
			ArrayList childDevices = agt.getDevices();
			if(childDevices !=null && childDevices.size() > 0){  
				for(int k=0; k < childDevices.size(); k++){
					MyDevice mdevice = (MyDevice) childDevices.get(k);
					
					height += 100+mdevice.height ;
				}
			}else
				height += 200;
			height += agt.height;
		}
		
		imgBuf = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		g = imgBuf.createGraphics();
		g.setColor(MainFrame.mainBackground);
		g.fillRect(0,0,width, height);
		
		g.setColor(Color.BLACK);
		
		float[] dash1 = { 6.0f, 6.0f };
	
		labTitle.setText(dFrame.getProperty("AgentListDlg_description"));
		// All children are removed and added again, so nodes from an earlier layout never remain
		// at stale positions.
		panThis.removeAll();
		panThis.add(labTitle, new XYConstraints(0, 0, -1, -1));

		int nDevices = 0;
		for(int i=0; i < agents.size(); i++){
			MyAgent agt = (MyAgent) agents.get(i);
			panThis.add(agt.myIcon, new XYConstraints(xBegin, yBegin, -1, -1));
			panThis.add(agt.myLabel, new XYConstraints(xBegin,yBegin+agt.height, -1, -1));
						
			ArrayList childDevices = agt.getDevices();
			if(childDevices !=null && childDevices.size() > 0){  
				for(int k=0; k < childDevices.size(); k++){
					MyDevice mdevice = (MyDevice) childDevices.get(k);
					
					// Devices form a column 100 pixels right of the agent icon, each label under
					// its icon, with rows spaced by the device height plus 50.
					panThis.add(mdevice.myIcon, new XYConstraints(xBegin+agt.width+100,yBegin , -1, -1));
					panThis.add(mdevice.myLabel, new XYConstraints(xBegin+agt.width+100, yBegin+mdevice.height, -1, -1));
					
					// The first device gets a straight line from the agent's right edge. Each
					// later device gets a horizontal line from a trunk 50 pixels right of the
					// agent plus a vertical line up to the previous row. With 48-pixel icons and
					// yBegin 40, the first line is at y 64; the next row starts at 138, its line
					// is at 162, and the vertical line reaches 138-50-24 = 64.
					if( k ==0){ // first connect line to devices
						g.drawLine(xBegin+agt.width , yBegin +agt.height/2,	xBegin+agt.width+100, yBegin+agt.height/2);
					}else{ //other line
						g.drawLine(xBegin+agt.width+50,yBegin +agt.height/2,	xBegin+agt.width+50+100, yBegin+agt.height/2);
						int tmpYBegin = yBegin - 50 - agt.height/2;
						g.drawLine(xBegin+agt.width+50,yBegin+agt.height/2, xBegin+agt.width+50, tmpYBegin);
						
					}
					yBegin +=mdevice.height+50;
					nDevices ++;
				}//end for
		}else{ 
				// An agent with no devices still moves the next agent down by its own height plus
				// 50.
				yBegin += agt.height + 50;
			}
		}//end for
		
		height = 0;
			
		// Revalidation lets XYLayout apply the new constraints, and the repaint shows the new
		// buffer.
		panThis.revalidate();
		panThis.repaint();
		this.revalidate();
		repaint();
	}
		
	public Set getDevices(){
		// Returns the accumulated connect targets, which the connect worker hands to the login
		// dialog.
		return targets;
	}
	
	void this_internalFrameClosed(InternalFrameEvent e) {
		// On close, the refresh worker's interrupt stops the progress animation before the frame
		// is dropped from the desktop's lists.
		if(refreshThread != null){
			refreshThread.interrupt();
		}
		dFrame.allFrames.remove(this);
		dFrame.removeWinMenu(this);
	}
	
	void actionPerformed_MnuAgentAdd(ActionEvent e) {
		// Prompts until a resolvable name or address is entered, or until the prompt is cancelled
		// or left blank. Only success saves the list and rebuilds the view.
		boolean done =false;
		do{
			String ip = null;
			// input an agent ip
			ip =	(String) JOptionPane.showInputDialog(null,
				dFrame.getProperty("AgentListFrame_inputAgentIp"),
				dFrame.getProperty("MessageTitleQuestion"),
				JOptionPane.QUESTION_MESSAGE);
			try{
				if(ip ==null || ip.length()==0) return ;
				System.out.println("add root agent " +ip);
				
				// getByName throws for a host that cannot be resolved; the catch then shows the
				// error and the loop prompts again.
				InetAddress.getByName(ip);
				// add the agent ip and save the list
				agents.add(new IPEntry(ip));
				saveAgentList();
				done = true;
								
			}catch(Exception re){
				Tool.printDebugMsg(re);
				re.printStackTrace();
				JOptionPane.showInternalMessageDialog(this,
					dFrame.getProperty("AgentListFrame_errIp_1"),
					dFrame.getProperty("MessageTitleError"),	JOptionPane.ERROR_MESSAGE);
			}		
		}while(!done);
		
		refreshGUI();
	}
	
	
	void actionPerformed_MnuRefresh(ActionEvent e) {
		refreshGUI();
	}
	
	
	void actionPerformed_MnuExit(ActionEvent e) {
		dispose();		
	}

	
	
	void actionPerformed_MnuConnect(ActionEvent e, DeviceEntry device, int userLevel) {
		// Remembers the device and starts the login on a worker with the chosen level (0
		// configuration, 1 maintenance, 2 information). The frame is disposed right away, without
		// waiting for the connection.
		targets.add(device);

		SwingWorker conWorker = new SwingWorker() {
			public Object construct() {
				// The login dialog is prepared in this order: progress panel, user level, the
				// target list fed into ipTxt and applied, then connect to the chosen device's ip.
				dlg.dummyMode = false;

				dFrame.initscreenpanel = new ProgressPanel(dFrame, null);
				dFrame.initscreenpanel.setProgressMsg(dFrame.getProperty("OpenDeviceSearch"));

				dlg.userLoginPanel.setUsetLevel(userLevel);

				dlg.ipTxt.setData(getDevices(), 0);
				dlg.ipTxt.actionPerformed(null);
				System.out.println("ip=" + device.ip + " ip=" + dlg.ipTxt);
				dlg.connect(device.ip);
				
				return this;
			}
		};
		conWorker.start();
	
		dispose();
	}
	
	void actionPerformed_MnuAgentRemove(ActionEvent e, IPEntry proxy) {
		// Removes the entry using the set's equality, then saves and rebuilds. Any exception is
		// swallowed, so a failed save also skips the refresh.
		try{
			// remove agent from global variable
			agents.remove(proxy);
			saveAgentList();
			refreshGUI();
		}catch(Exception ee){
		}
	}
	
	
	void actionPerformed_MnuShowLog(ActionEvent e, IPEntry ip) {
		// Opens the agent's log dialog on a worker. On failure the message is shown only while
		// dlg.initShow is still true, and clearing the flag keeps it from showing twice.
		new InitScreenPanel(dlg, dFrame);
		
		SwingWorker showWorker = new SwingWorker(){
			public Object construct(){
				try{
					new RootAgentLogDialog(dFrame, ip, dlg);
					dlg.initShow = false;
				}catch(Exception ee){
					Tool.printDebugMsg(ee);
					ee.printStackTrace();
					
					if(dlg.initShow){
						dlg.initShow = false;
						JOptionPane.showMessageDialog(dlg,
							dFrame.getProperty("SysConnectFail2") + " ("+ip.ip+")", dFrame.getProperty("notificationDialogTitle_Info"),
							JOptionPane.INFORMATION_MESSAGE);
					}
				}
				return this;
			}
		};
		showWorker.start(); 
	}
	
	 /**
	  * Overwrites proxy.txt in the working directory with one agent ip per line, in the set's
	  * iteration order. A write failure propagates to the caller.
	  */
	 void saveAgentList() throws Exception{
		// write agent list to proxy file
		String proxyFile ="proxy.txt";
		
		if(!new File(proxyFile).exists()){
			try{
				new File(proxyFile).createNewFile();
			}catch (IOException ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
		
		BufferedWriter bwProxy = new BufferedWriter(new FileWriter(proxyFile));
		Iterator it = agents.iterator();
		while(it.hasNext()){
			IPEntry ia = (IPEntry) it.next();
			bwProxy.write(ia.ip+"\n");
		}
		bwProxy.close();
	}
	
	void this_componentResized(ComponentEvent e) {
		if(panThis != null){
		}
	}
	
	
	
}
