/*
 * Draws a storage map: subsystems at the left with their LUNs in a second column, hosts at the
 * right with their fibre ports in a column beside them, and a blue line from each LUN to every
 * port named in its unmask string. Gray tree lines and blue mapping lines are drawn into an
 * off-screen image that paintComponent copies, while icons and names are JLabels placed with
 * XYLayout on top. reInitImage rebuilds both from the model, placing subsystems and hosts before
 * the mapping lines because those read the positions stored on each LUN and port. Once both a LUN
 * and a port are selected by clicks, the panel asks whether to add or remove that port in the
 * LUN's unmask list.
 */
package veltevan.vds;

import jalterix.data.VdsLun;
import jalterix.vds.VdsHostFibrePort;
import jalterix.vds.VdsHostMachine;
import jalterix.vds.VdsMain;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import veltevan.MainFrame;
import veltevan.VdsMainFrame;

public class VdsPortMapPanel extends JPanel {

    VdsMain vds;
    VdsMainFrame mainFrame;
    
    XYLayout xYLayout1 = new XYLayout();
    /**
     * Off-screen image holding the connector lines; initImage reallocates it when the computed
     * height changes.
     */
    BufferedImage bufImage;
    
    /**
     * Graphics of bufImage, not of the screen, so a line drawn here shows only after a repaint
     * copies the image.
     */
    Graphics g;
    /**
     * Width stays fixed at 800; height starts at 600 and is replaced by the laid-out height, and
     * the pair is also the preferred size.
     */
    int width = 800;
    int height = 600;
    
    Font font = new Font("SansSerif", Font.PLAIN, 10);


    
    /**
     * Moving cursors for the next free slot in each column: x is the column, y advances as items
     * are placed. Each is created from the first item's icon size, the subsystem one at x 20, y
     * 20, and reInitImage resets them.
     */
    public Rectangle subSystemRect = null;
    public Rectangle lunRect = null;
    public Rectangle hostRect = null;
    public Rectangle portRect = null;
    
    /**
     * Starting x of the LUN, host and port columns, kept so reInitImage can move the cursors back.
     */
    int initLunX ;
    int initHostX ;
    int initPortX ;
    
    private Icon subsIcon ;

    private Icon lunIcon ;
    private Icon lunSelectIcon ;
    
    private Icon hostsIcon ;
 
    private Icon portIcon ;
    private Icon portSelectIcon ;
    
    /**
     * Current selection; unMaskMapping acts only when both are set, and afterwards it clears the
     * port while the LUN stays selected.
     */
    private VdsLun selectedLun = null;
    private VdsHostFibrePort selectedPort = null;
    
    private Stroke dotStroke ;
    

    public VdsPortMapPanel(VdsMainFrame f) {

	mainFrame = f;
	vds = f.vds;

	try {

	    // jbInit must run first because initImage draws with g and the icons it loads. A failure
	    // is only printed, leaving the panel partly set up.
	    jbInit();
	    initImage();

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void jbInit() throws Exception {

	this.setBackground(Color.white);
	this.setLayout(xYLayout1);

	// The first buffer uses the default 800 by 600 size; initImage replaces it if the map needs
	// another height.
	bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	g = bufImage.createGraphics();

	g.setColor(MainFrame.mainBackground);
	g.fillRect(0, 0, width, height);
	
	
	subsIcon    = mainFrame.desk.getImageIcon("subsystemIcon");

        lunIcon	    = mainFrame.desk.getImageIcon("lunIcon");
        lunSelectIcon  = mainFrame.desk.getImageIcon("lunSelectIcon");

        hostsIcon   = mainFrame.desk.getImageIcon("hostIcon");

        portIcon    = mainFrame.desk.getImageIcon("portIcon");
        portSelectIcon  = mainFrame.desk.getImageIcon("portSelectIcon");
        
        // 6 px drawn, then a 6 px gap, used for the pending add or remove line.
        float dash[] = { 6f, 6f };
        dotStroke = new BasicStroke(1f, //width
                                    BasicStroke.CAP_BUTT,
                                    BasicStroke.JOIN_BEVEL,
                                    0f,
                                   dash,
                                   0f);
        

    }

 
    /**
     * Places each subsystem and its LUNs top to bottom and draws the gray tree lines: a stub 80 px
     * right of the subsystem icon, a vertical drop at its end to each LUN's middle, and a
     * horizontal run to the LUN's left edge.
     */
    private void initSubsystemImage() {
	
	JLabel mapIcon	= null;
	JLabel mapLabel	= null;
	
	g.setColor(Color.GRAY);

	for (int i=0; i<vds.vdss.size(); i++) {

	    VdsSystem vss = (VdsSystem)vds.vdss.get(i);
	    // Labels are created once per subsystem and reused on every redraw, so a rebuild only
	    // repositions them.
	    if (vss.mapIcon == null) {
		vss.mapIcon	= new JLabel(subsIcon, SwingConstants.LEADING); 
		vss.mapLabel	= new JLabel(vss.subs.getName());

		if (subSystemRect == null)
		    subSystemRect = new Rectangle(20, 20, vss.mapIcon.getPreferredSize().width,
						vss.mapIcon.getPreferredSize().height);
	    }
	    
	    // Positions are stored on the model object so the mapping and selection code can draw to
	    // the same points.
	    vss.rectX = subSystemRect.x;
	    vss.rectY = subSystemRect.y;
	    
            
	    this.add(vss.mapIcon, new XYConstraints(vss.rectX , vss.rectY, -1, -1));
	    this.add(vss.mapLabel, new XYConstraints(vss.rectX, vss.rectY + vss.mapIcon.getPreferredSize().height, -1, -1));

	    g.drawLine(vss.rectX + vss.mapIcon.getPreferredSize().width, vss.rectY+vss.mapIcon.getPreferredSize().height/2, 
		       vss.rectX + vss.mapIcon.getPreferredSize().width + 80, vss.rectY+vss.mapIcon.getPreferredSize().height/2);
	   
	    for (int j=0; j<vss.luns.size(); j++) {
		
		VdsLun lun = (VdsLun)vss.luns.get(j);
		if (lun.mapIcon == null) {
		    lun.mapIcon = new JLabel(lunIcon, SwingConstants.LEADING);
		    lun.mapLabel = new JLabel(lun.getName());
		    lun.mapLabel.setForeground(MainFrame.mainForeground);
		    lun.mapLabel.setFont(font);
		    
		    // Listeners are added only when the labels are created, so rebuilding does not stack
		    // extra handlers.
		    lun.mapIcon.addMouseListener(new VdsPortMap_LunLab_mouseAdapter(this));
		    lun.mapLabel.addMouseListener(new VdsPortMap_LunLab_mouseAdapter(this));
		    
		    if (lunRect == null) {
			// The LUN column sits 200 px right of the subsystem icon's right edge.
			lunRect = new Rectangle(subSystemRect.x+subSystemRect.width+200, 20, 
						lun.mapIcon.getPreferredSize().width,
						lun.mapIcon.getPreferredSize().height);
			
			initLunX = subSystemRect.x+subSystemRect.width+200;
		    }
		}
		lun.rectX = lunRect.x;
		lun.rectY = lunRect.y;

		this.add(lun.mapIcon, new XYConstraints(lun.rectX, lun.rectY, -1, -1));
		// The name is right-aligned under the icon: its x is the icon's right edge minus the label
		// width.
		this.add(lun.mapLabel, new XYConstraints(lun.rectX +lun.mapIcon.getPreferredSize().width - 
						lun.mapLabel.getPreferredSize().width, lun.rectY+lun.mapIcon.getPreferredSize().height, -1, -1));

		g.drawLine(vss.rectX + (vss.mapIcon.getPreferredSize().width+80), vss.rectY+vss.mapIcon.getPreferredSize().height/2, 
			   vss.rectX + (vss.mapIcon.getPreferredSize().width+80), lun.rectY+lun.mapIcon.getPreferredSize().height/2);
		g.drawLine(vss.rectX + (vss.mapIcon.getPreferredSize().width+80), lun.rectY+lun.mapIcon.getPreferredSize().height/2, 
			    lun.rectX, lun.rectY+lun.mapIcon.getPreferredSize().height/2);
		

		// Each LUN row steps by icon height plus 20 px, leaving lunRect.y at the next free row.
		lunRect.y += lunRect.height + 20;
	    }
	    
	    // The next subsystem starts 30 px below the row after its last LUN, and its LUNs start
	    // level with it. Example with 32 px LUN icons and one LUN at y 20: lunRect.y becomes 72,
	    // so the next subsystem and its first LUN go to 72+32+30 = 134.
	    if (lunRect != null) {
		subSystemRect.y = lunRect.y + lunRect.height + 30;
		lunRect.y = subSystemRect.y;
	    }
	    

	}
    }
    
    /**
     * Places each host at the right edge and its ports in a column to its left, drawing a stub 30
     * px left of the host, a vertical line at that x down to each port, and a run to the port's
     * right edge.
     */
    private void initHostImage() {
	    
	JLabel mapIcon	= null;
	JLabel mapLabel	= null;
	
	g.setColor(Color.GRAY);

	for (int i=0; i<vds.hosts.size(); i++) {

	    VdsHostMachine host	= (VdsHostMachine)vds.hosts.get(i);
	    // Hosts reporting no ports get no labels and take no space.
	    if (host.getPortNumber() <= 0)
	        continue;
	    
	    if (host.mapIcon == null) {
		host.mapIcon	= new JLabel(hostsIcon, SwingConstants.LEADING); 
		host.mapLabel	= new JLabel(host.getHostName());

		if (hostRect == null) {
		    // The host column is set from the first shown host so its name fits: x = width - label
		    // width - 80.
		    hostRect = new Rectangle(width - host.mapLabel.getPreferredSize().width - 80, 
					    20, host.mapIcon.getPreferredSize().width,
					    host.mapIcon.getPreferredSize().height);
                    initHostX = width- host.mapLabel.getPreferredSize().width - 80;
                }
                
	    }
	    
	    host.rectX = hostRect.x;
	    host.rectY = hostRect.y;
	    
            
	    this.add(host.mapIcon, new XYConstraints(host.rectX , host.rectY, -1, -1));
	    this.add(host.mapLabel, 
                                new XYConstraints(host.rectX +host.mapIcon.getPreferredSize().width - 
                                                host.mapLabel.getPreferredSize().width, host.rectY + host.mapIcon.getPreferredSize().height, -1, -1));
            g.drawLine(host.rectX, host.rectY+host.mapIcon.getPreferredSize().height/2, 
		       host.rectX - 30, host.rectY+host.mapIcon.getPreferredSize().height/2);
            
            
	    for (int j=0; j<host.ports.size(); j++) {
		
		VdsHostFibrePort port = (VdsHostFibrePort)host.ports.get(j);
		if (port.mapIcon == null) {
		    port.mapIcon = new JLabel(portIcon, SwingConstants.LEADING);
		    port.mapLabel = new JLabel(port.getPortName());
		    port.mapLabel.setForeground(MainFrame.mainForeground);
		    port.mapLabel.setFont(font);
                    
                    if (port.HBA != null) {
                        port.mapIcon.setToolTipText(port.HBA.Manufacturer + " " + port.HBA.Model);
                        port.mapLabel.setToolTipText(port.HBA.Manufacturer + " " + port.HBA.Model);
                    }
		    
		    port.mapIcon.addMouseListener(new VdsPortMap_PortLab_mouseAdapter(this));
		    port.mapLabel.addMouseListener(new VdsPortMap_PortLab_mouseAdapter(this));
		    
		    if (portRect == null) {
			// The port column sits 120 px plus one icon width left of the host column.
			portRect = new Rectangle(hostRect.x - port.mapIcon.getPreferredSize().width - 120, 20, 
						port.mapIcon.getPreferredSize().width,
						port.mapIcon.getPreferredSize().height);
			
			initPortX = hostRect.x - port.mapIcon.getPreferredSize().width - 120;
		    }
		}
		port.rectX = portRect.x;
		port.rectY = portRect.y;

		// The port name goes one label height below the port's top, not one icon height as for
		// LUNs and hosts.
		this.add(port.mapLabel, new XYConstraints(port.rectX, port.rectY+port.mapLabel.getPreferredSize().height, -1, -1));
		this.add(port.mapIcon, new XYConstraints(port.rectX, port.rectY, -1, -1));
                this.g.drawLine(host.rectX - 30, host.rectY + host.mapIcon.getPreferredSize().height/2,
                        host.rectX - 30, port.rectY + port.mapIcon.getPreferredSize().height/2);
		this.g.drawLine(host.rectX - 30, port.rectY + port.mapIcon.getPreferredSize().height/2, 
			    port.rectX+port.mapIcon.getPreferredSize().width, port.rectY+port.mapIcon.getPreferredSize().height/2);
		

		// Port rows are 15 px apart; each host is followed by a 30 px gap below the row after its
		// last port, as with subsystems.
		portRect.y += portRect.height + 15;
	    }
	    
	    hostRect.y = portRect.y + portRect.height + 30;
	    portRect.y = hostRect.y;
	}
	
	

    }
    
    /**
     * Must run after both columns are placed, since it reads the rectX and rectY stored on each
     * LUN and port; lines go from a LUN's right edge to a port's left edge.
     */
    private void initPortAndLunMapping() {
	
	// port LUNs mapping
	g.setColor(Color.BLUE);
	for (int i=0; i<vds.vdss.size(); i++) {
	    
	    // This local vds shadows the VdsMain field, so the hosts are reached through this.vds.
	    VdsSystem vds = (VdsSystem)this.vds.vdss.get(i);

	    for (int j=0; j<vds.luns.size(); j++) {

		VdsLun vdsLun = (VdsLun)vds.luns.get(j);
		for (int m=0; m<this.vds.hosts.size(); m++) {
		    
		    VdsHostMachine host = (VdsHostMachine)this.vds.hosts.get(m);
		    
		    for (int n=0; n<host.ports.size(); n++) {	
			VdsHostFibrePort port = (VdsHostFibrePort)host.ports.get(n);
			// This is a substring test, so a port name found inside a longer entry also counts as
			// mapped.
			if (vdsLun.getUnmaskString().indexOf(port.getPortName()) >= 0) {
			    g.drawLine(vdsLun.rectX + vdsLun.mapIcon.getPreferredSize().width, 
				       vdsLun.rectY+vdsLun.mapIcon.getPreferredSize().height/2, 
				       port.rectX, port.rectY+port.mapIcon.getPreferredSize().height/2);
			    
			}
		    }
		}

	    }
	    
	}
	
    }

    /**
     * Redraws everything from the top positions and returns true when the resulting height differs
     * from the current one; height is then already updated, but the buffer is not.
     */
    private boolean reInitImage() {

	boolean realoc = false;
	int panelHeight = -1;
	if (subSystemRect != null) {
	    subSystemRect.x = 20;
	    subSystemRect.y = 20;
	}
	    
	if (lunRect != null) {
	    lunRect.x = initLunX;
	    lunRect.y = 20;
	}
	
	if (hostRect != null) {
	    hostRect.x = initHostX;
	    hostRect.y = 20;
	}
	if (portRect != null) {
	    portRect.x = initPortX;
	    portRect.y = 20;
	}
	
	g.setColor(MainFrame.mainBackground);
	g.fillRect(0, 0, width, height);
	
	// Removes all labels so each is added back once, with constraints from its new position.
	this.removeAll();
	
	initSubsystemImage();
	initHostImage();
	
	initPortAndLunMapping();
	
	// Height is the taller of the LUN and port columns plus a 30 px margin. With neither
	// column present the current height is kept.
	if (lunRect != null && (portRect == null || lunRect.y + lunRect.height >= portRect.y + portRect.height))
	    panelHeight = lunRect.y + lunRect.height + 30;
	else
	    panelHeight = (portRect != null) ? portRect.y + portRect.height + 30 : height;
	
	if (panelHeight != height) {
	    height = panelHeight;
	    realoc = true;
	}

	return realoc;
    }

    /**
     * When the height changes, the first pass has drawn into a buffer of the old size, so a buffer
     * of the new height is made and the map drawn again; that second pass sees the same height and
     * returns false.
     */
    public void initImage() {

	if (reInitImage()) {
	    bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	    g = bufImage.createGraphics();
	    
	    reInitImage();
	}
	
    }
    
    /**
     * Reports the buffer size, so the panel asks for as much room as the map needs.
     */
    @Override
    public Dimension getPreferredSize() {
	return new Dimension(width, height);
    }

    @Override
    public void paintComponent(Graphics g) {

	super.paintComponent(g);
	// Swing paints the child labels after this, so icons and names appear above the lines.
	g.drawImage(bufImage, 0, 0, null);

    }
    
    
    /**
     * Finds the LUN whose icon or name was clicked, records it as selectedLun and resets every
     * other LUN to its normal look. A single click toggles the found LUN between selected (red)
     * and not, then tries the unmask prompt; a click count of 2 passes selectedLun to
     * change2SelLun.
     */
    void LunLab_mouseClicked(MouseEvent e) {
	
	JLabel labIcon	= null;
	JLabel labText	= null;
	
	for (int i=0; i<vds.vdss.size(); i++) {
	    
	    VdsSystem vds = (VdsSystem)this.vds.vdss.get(i);
	    for (int j=0; j<vds.luns.size(); j++) {

		VdsLun vdsLun = (VdsLun)vds.luns.get(j);
		if (vdsLun.mapIcon.equals(e.getSource()) ||
                    vdsLun.mapLabel.equals(e.getSource())) {
		    labIcon = vdsLun.mapIcon;
		    labText = vdsLun.mapLabel;
		    selectedLun = vdsLun;
		} else {
		    vdsLun.mapIcon.setIcon(lunIcon);
		    vdsLun.mapLabel.setForeground(MainFrame.mainForeground);
		}
	    }
	}
	
	if (e.getClickCount() == 1) {
	    
	    // The icon in use tells the state: the plain icon means the LUN is not yet selected.
	    if (labIcon.getIcon().equals(lunIcon)) {
		labIcon.setIcon(lunSelectIcon);
		labText.setForeground(Color.red);

	    } else {
		labIcon.setIcon(lunIcon);
		labText.setForeground(MainFrame.mainForeground);
		selectedLun = null;
		
	    }
	    // With a port already selected, this prompts to change the mapping; otherwise it returns
	    // at once.
	    this.unMaskMapping();
	    
	} 
	else if (e.getClickCount() == 2) 
	    mainFrame.change2SelLun(selectedLun);
    }
    
    void LunLab_mousePressed(MouseEvent e) {}

    void LunLab_mouseReleased(MouseEvent e) {}
    
    /**
     * Same selection steps as for LUNs, applied to host ports; a click count of 2 passes the
     * port's hbaPort to change2SelPort when it is not null.
     */
    void PortLab_mouseClicked(MouseEvent e) {
	
	JLabel labIcon	= null;
	JLabel labText	= null;
	
	for (int i=0; i<vds.hosts.size(); i++) {
	    
	    VdsHostMachine host = (VdsHostMachine)vds.hosts.get(i);
	    for (int j=0; j<host.ports.size(); j++) {
		
		VdsHostFibrePort port = (VdsHostFibrePort)host.ports.get(j);
		
		if (port.mapIcon.equals(e.getSource()) ||
                    port.mapLabel.equals(e.getSource())) {
		    labIcon = port.mapIcon;
		    labText = port.mapLabel;
		    selectedPort = port;
		} else {
		    port.mapIcon.setIcon(portIcon);
		    port.mapLabel.setForeground(MainFrame.mainForeground);
		}
	    }
	}
	
	
	if (e.getClickCount() == 1) {
	    
	    if (labIcon.getIcon().equals(portIcon)) {
		labIcon.setIcon(portSelectIcon);
		labText.setForeground(Color.red);

	    } else {
		labIcon.setIcon(portIcon);
		labText.setForeground(MainFrame.mainForeground);
		selectedPort = null;
		
	    }
            this.unMaskMapping();
	    
	} 
                
	else if (e.getClickCount() == 2) {
            if(selectedPort.hbaPort != null)
                mainFrame.change2SelPort(selectedPort.hbaPort);
        }
            
    }
    
    void PortLab_mousePressed(MouseEvent e) {
        
    }

    void PortLab_mouseReleased(MouseEvent e) {}
    
    /** Sets the selected LUN's mask list; a refused change is reported. */
    private void setUnMaskString(String newList) {
        try {
            this.selectedLun.setUnMaskString(newList);
        } catch (RuntimeException ex) {
            mainFrame.msg.showMessageDialog(ex.getMessage(),
                mainFrame.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * if unmask is selected, if the cancel is clicked, we can cancel the unmask operation
     */
    private void unMaskMapping() {
        
        if (selectedLun == null || selectedPort == null)
            return ;

        Stroke oldStroke = ((Graphics2D)g).getStroke();

        ((Graphics2D)g).setStroke(dotStroke);
        // Already mapped: preview the removal by erasing the solid blue line in white and drawing
        // a red dashed one.
        if (selectedLun.getUnmaskString().indexOf(selectedPort.getPortName()) >= 0) {
            
            ((Graphics2D)g).setStroke(oldStroke);
            
            g.setColor(Color.WHITE);
            g.drawLine(selectedLun.rectX + selectedLun.mapIcon.getPreferredSize().width, 
                       selectedLun.rectY+selectedLun.mapIcon.getPreferredSize().height/2, 
                       selectedPort.rectX, selectedPort.rectY+selectedPort.mapIcon.getPreferredSize().height/2);
            
            ((Graphics2D)g).setStroke(dotStroke);
            g.setColor(Color.RED);
            g.drawLine(selectedLun.rectX + selectedLun.mapIcon.getPreferredSize().width, 
                       selectedLun.rectY+selectedLun.mapIcon.getPreferredSize().height/2, 
                       selectedPort.rectX, selectedPort.rectY+selectedPort.mapIcon.getPreferredSize().height/2);
            

            // repaint only queues a paint; the modal question below keeps dispatching events, so
            // the preview is seen while it is open.
            repaint();
            ((Graphics2D)g).setStroke(oldStroke);
            
            // 0 is taken as the yes answer.
            if (0 == mainFrame.msg.showConfirmDialog(mainFrame.getProperty("FibrePortUnMask_Remove"), mainFrame.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION)) {
                g.setColor(Color.WHITE);
                
                // Splits the list on semicolons and rebuilds it without the selected port,
                // compared ignoring case; each kept entry ends with a semicolon. Example: removing
                // p2 from P1;P2 gives P1;.
                StringTokenizer st = new StringTokenizer(selectedLun.getUnmaskString(), ";");
                String maskList[]  = new String[st.countTokens()];
                
                int count = 0;
                String newList = "";
                
                while (st.hasMoreTokens()) {
                    
                    maskList[count] = st.nextToken();
                    count++;
                }
                
                for (int t=0; t<maskList.length; t++) {
                    
                    if (maskList[t].compareToIgnoreCase(selectedPort.getPortName()) != 0) {
                        newList = newList + maskList[t] + ";";
                    }
                    
                }
                this.setUnMaskString(newList);

            } else 
                g.setColor(Color.BLUE);

            
            // White erases the line if the port was removed; blue puts it back if the question was
            // refused.
            g.drawLine(selectedLun.rectX + selectedLun.mapIcon.getPreferredSize().width, 
                       selectedLun.rectY+selectedLun.mapIcon.getPreferredSize().height/2, 
                       selectedPort.rectX, selectedPort.rectY+selectedPort.mapIcon.getPreferredSize().height/2);
        } else {
            
            // Not mapped yet: preview the new link as a blue dashed line.
            g.setColor(Color.BLUE);
            g.drawLine(selectedLun.rectX + selectedLun.mapIcon.getPreferredSize().width, 
                       selectedLun.rectY+selectedLun.mapIcon.getPreferredSize().height/2, 
                       selectedPort.rectX, selectedPort.rectY+selectedPort.mapIcon.getPreferredSize().height/2);
            
            
            repaint();
            ((Graphics2D)g).setStroke(oldStroke);
            
            if (0 == mainFrame.msg.showConfirmDialog(mainFrame.getProperty("FibrePortUnMask_Add"), mainFrame.getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION)) {
                g.setColor(Color.BLUE);
                String newList = "";
                
                // A wildcard in the current list, or as the port name, starts the new list empty,
                // so the result holds only this port. Example: adding P3 to * gives P3;, and
                // adding it to P1 gives P1;P3;.
                if (selectedLun.getUnmaskString().indexOf("*") >= 0 || 
                    selectedPort.getPortName().compareTo("*") == 0) 
                    newList = "";
                else {
                    
                    StringTokenizer st = new StringTokenizer(selectedLun.getUnmaskString(), ";");
                    
                    int count = 0;
                    while (st.hasMoreTokens()) {

                        newList = newList + st.nextToken() + ";";
                        count++;
                        
                    }
                }
                
                newList += selectedPort.getPortName() + ";";
                System.out.println("maskList: " + newList);
                
                this.setUnMaskString(newList);
            } else 
                g.setColor(Color.WHITE);
            
            // Blue keeps the new line; white erases the preview if the question was refused.
            g.drawLine(selectedLun.rectX + selectedLun.mapIcon.getPreferredSize().width, 
                       selectedLun.rectY+selectedLun.mapIcon.getPreferredSize().height/2, 
                       selectedPort.rectX, selectedPort.rectY+selectedPort.mapIcon.getPreferredSize().height/2);
            
        }
        
        // The port selection is cleared after the prompt while the LUN stays selected, so another
        // port can be chosen for the same LUN.
        selectedPort.mapIcon.setIcon(portIcon);
        selectedPort.mapLabel.setForeground(MainFrame.mainForeground);
        selectedPort = null;
        
        // Rebuild from the model so the lines match the unmask lists as they now stand.
        this.reInitImage();
        this.repaint();
    }

}
