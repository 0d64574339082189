/*
 * Draws a tree of SCSI devices below a host icon. Each run of devices with the same path becomes
 * one row hanging from a RowPoint. The lead lines from host to row points and from row points to
 * devices are painted into an off-screen image behind the components. The layout uses absolute
 * XYConstraints, so moving a device or row point removes it and re-adds it at new coordinates, and
 * the image is then redrawn.
 */
package veltevan;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

import tool.Tool;

public class DeviceMapPanel extends JPanel {

	final int leadLineLen = 30;
	/**
	 * initImage grows these to the farthest device plus a 550 px margin, and nothing ever reduces
	 * them, not even resetView. They set both the preferred size and the size of the lead-line
	 * image.
	 */
	int width, height;
	ArrayList devs = new ArrayList();
	ArrayList rowPoints = new ArrayList();
	BufferedImage bufImage;
	JLabel hostLab;
	public Rectangle rect;
	XYLayout layout = new XYLayout();
	String hostIP;
    MainFrame parent;
	public DeviceMapPanel(MainFrame parent, ArrayList devs) {
		super();
		try {
			this.parent=parent;
			hostIP=parent.getCurrentDevice().ip;
			this.devs.addAll(devs);
			jbInit();
			initImage();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		hostLab = new JLabel(parent.getImageIcon("host_icon"));
		hostLab.setToolTipText("Host, IP:"+hostIP);
		setBackground(Color.white);
		setLayout(layout);
		rect = new Rectangle(0, 0, hostLab.getPreferredSize().width,
				hostLab.getPreferredSize().height);
	}

	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}

	public void initImage() {
		rowPoints.clear();
		add(hostLab, new XYConstraints(rect.x, rect.y, -1, -1));
		int x0 = rect.x + rect.width / 2;
		int y0 = rect.y + rect.height;
		int curPath = -1;
		int preTarget = -1;
		RowPoint rp = null;
		for (Iterator ite = devs.iterator(); ite.hasNext();) {
			SCSIDevice dev = (SCSIDevice) ite.next();
			dev.setDisplayPane(this);
			int path = dev.path;
			int target = dev.id;
			int lun = dev.lun;
			// A new row starts whenever path changes, so devices must arrive grouped by path to
			// share a row.
			if (curPath != path) {
				x0 = rect.x + rect.width / 2;
				if (curPath == -1) {
					y0 += leadLineLen;
				} else {
					// Rows after the first are spaced by the height of the new row's first device
					// plus 40 px.
					y0 += dev.rect.height + 40;
				}
				curPath = path;
				rp = new RowPoint(parent, x0, y0,this);
				rowPoints.add(rp);
				add(rp, new XYConstraints(rp.x, rp.y, -1, -1));
			}
			// Devices sit 120 px apart along the row, each leadLineLen below its row point.
			x0 += 120;
			dev.rect.x = x0 - rect.width / 2;
			dev.rect.y = y0 + leadLineLen;
			rp.cols.add(dev);
			add(dev, new XYConstraints(dev.rect.x, dev.rect.y, -1, -1));
			if (width < dev.rect.x + 550)
				width = dev.rect.x + 550;
			if (height < dev.rect.y + 550)
				height = dev.rect.y + 550;
		}
		drawLeadLine();
	}

	public void drawLeadLine() {
		bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = bufImage.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		for (Iterator ite = rowPoints.iterator(); ite.hasNext();) {
			RowPoint rp = (RowPoint) ite.next();
			g.drawLine(rect.x+rect.width/2, rect.y+rect.height, rp.x, rp.y);
			for (Iterator itee = rp.cols.iterator(); itee.hasNext();) {
				SCSIDevice dev = (SCSIDevice) itee.next();
				// Each device gets a horizontal line along the row from the row point, then a
				// vertical drop to the top centre of the device.
				g.drawLine(rp.x, rp.y, dev.rect.x + dev.rect.width / 2, rp.y);
				g.drawLine(dev.rect.x + dev.rect.width / 2, rp.y,
						dev.rect.x + dev.rect.width / 2, dev.rect.y);
			}
		}
	}

	public void moveDeivce(SCSIDevice dev, int x, int y) {
		// On entry xoff and yoff hold the grab position, and here they become the move delta. With
		// xoff at 10 and x at 25, the device shifts 15 px to the right.
		dev.xoff = x - dev.xoff;
		dev.yoff = y - dev.yoff;
		remove(dev);
		dev.rect.x += dev.xoff;
		dev.rect.y += dev.yoff;
		add(dev, new XYConstraints(dev.rect.x, dev.rect.y, -1, -1));
		drawLeadLine();
		revalidate();
		repaint();
	}

	public void moveRowPoint(RowPoint rp, int x, int y) {
		rp.xoff = x - rp.xoff;
		rp.yoff = y - rp.yoff;
		remove(rp);
		rp.x += rp.xoff;
		rp.y += rp.yoff;
		add(rp, new XYConstraints(rp.x, rp.y, -1, -1));
		drawLeadLine();
		revalidate();
		repaint();
	}

	public void resetView(){
		// Removes every child, including the host label, which initImage adds back. Device and row
		// positions are then worked out again from scratch.
		removeAll();
		initImage();
		repaint();
	}

	public void paintComponent(Graphics g) {
		// The image is painted before the child components, so the lines appear beneath the icons.
		super.paintComponent(g);
		g.drawImage(bufImage, 0, 0, null);
	}
}
