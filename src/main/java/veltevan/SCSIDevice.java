/*
 * Represents one device found on a controller path as a button showing an icon, an ID/LUN title
 * and a vendor/product tooltip. The constructor parses the raw query bytes (device type, vendor,
 * product and an IFT marker), picks an icon from the type, and then builds the button. It keeps
 * that order because each step uses fields set by the one before. The device can also be drawn
 * directly on a DeviceMapPanel through paintSelf, hit-tested with isPointInRange, and dragged:
 * releasing the mouse outside its own bounds asks the panel to move it.
 */
package veltevan;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.TitledBorder;

import tool.Tool;

/**
 * SCSI 设备
 */
public class SCSIDevice extends JButton {
	public static final int DIRECT_ACCESS_DEVICE = 0x00;
	public static final int SEQUENTIAL_ACCESS_DEVICE = 0x01;
	public static final int PRINTER_DEVICE = 0x02;
	public static final int PROCESSOR_DEVICE = 0x03;
	public static final int WRITE_ONECE_DEVICE = 0x04;
	public static final int CD_DVD_DEVICE = 0x05;
	public static final int SCANNER_DEVICE = 0x06;
	public static final int OPTI_MEMORY_DEVICE = 0x07;
	public static final int MEDIUM_CHANGER_DEVICE = 0x08;
	public static final int COMMUNICATION_DEVICE = 0x09;

	public static final int STORAGE_CONTROLLER_DEVICE = 0x0C;
	public static final int ENCLOSURE_SERVICE_DEVICE = 0x0D;
	public static final int SIM_DIRECT_ACCESS_DEVICE = 0x0E;
	public static final int OPTI_CARD_DEVICE = 0x0F;
	public static final int OBJECT_STORAGE_DEVICE = 0x11;
	public static final int AUTOMATION_DEVICE = 0x12;

	public static final int LOGICAL_UNIT_DEVICE = 0x1E;
	public static final int UNKNOWN_DEVICE = 0x1F;
	// detect whether it is a IFT device.
	public static final byte[] IFT_RECOGNIZE = { 0x6A, 0x1e, (byte) 0xa0, 0x18};

	int path = -1;
	int id = -1;
	int lun = -1;
	int type;
	boolean IFTDevice = false;

	String vendorID;
	String productID;
	String deviceTypeString;
	final byte[] querydata;
	public Rectangle rect;
	ImageIcon imageIcon;
	TitledBorder titledBorder1;
	DeviceMapPanel pane;
	int xoff = 0;
	int yoff = 0;
	MainFrame parent;

	/**
	 * 构造方法
	 * @param aParent 主窗口对象
	 * @param aPath 物理设备，表明该设备连接在控制卡的哪条路径上
	 * @param anId 物理设备“从”该链路上被识别到时获得的ID
	 * @param aLun 物理设备获得的LUN号
	 * @param queryData 表明物理设备类型及产品信息的原始数据
	 */
	public SCSIDevice(MainFrame aParent, int aPath, int anId, int aLun, byte[] queryData) {
		path = aPath;
		id = anId;
		lun = aLun;
		querydata = queryData;

		parent = aParent;

		parseData(querydata);
		setImage();
		try {
			jbInit();
		} catch (Exception ex) {

		}
	}

	public void parseData(byte[] data) {
		// Only the low five bits of byte 0 give the type, so 0x25 and 0x05 both yield 5, which is
		// CD_DVD_DEVICE.
		type = data[0] & 0x1F;
		// The length passed on is the value read at offset 4 plus 4.
		IFTDevice = isIFTDevice(data, Tool.getInt(data, 4, 1) + 4);
		// Vendor comes from bytes 8 to 15 and product from bytes 16 to 31, each trimmed of
		// surrounding whitespace.
		vendorID = new String(Tool.getByte(data, 8, 8)).trim();
		productID = new String(Tool.getByte(data, 16, 16)).trim();

	}

	public void setDisplayPane(DeviceMapPanel pane) {
		this.pane = pane;
	}

	/**
	 * Determine whether a SCSI device is a IFT device.
	 */
	public boolean isIFTDevice(byte[] data, int dLen) {
		
		boolean isIFT = true;
		
		// Lengths below 243 are rejected without reading the array; otherwise all four bytes from
		// offset 240 must equal IFT_RECOGNIZE.
		if(dLen < 243)
			return false;
		
		for(int i = 0; dLen >= 243 && i < 4; i++) {
			if(IFT_RECOGNIZE[i] != data[240+i]) {
				isIFT = false;
				break;
			}
		}
		
		return isIFT;
	}

	/**
	 * 提供表明物理设备类型及产品信息的原始数据,供浏览
	 */
	public byte[] getQueryData() {
		return querydata;
	}

	/**
	 * 设置图标
	 */
	private void setImage() {
		// Only four types get their own icon and label; every other type, such as
		// SEQUENTIAL_ACCESS_DEVICE or ENCLOSURE_SERVICE_DEVICE, falls back to UNKNOWN_DEVICE.
		if (type == STORAGE_CONTROLLER_DEVICE) {
			imageIcon = parent.getImageIcon("STORAGE_CONTROLLER_DEVICE");
			deviceTypeString = "STORAGE_CONTROLLER_DEVICE";
		} else if (type == CD_DVD_DEVICE) {
			imageIcon = parent.getImageIcon("CD_DVD_DEVICE");
			deviceTypeString = "CD/DVD_DEVICE";
		} else if (type == DIRECT_ACCESS_DEVICE) {
			imageIcon = parent.getImageIcon("PHYSICAL_DISK");
			deviceTypeString = "PHYSICAL_DISK";
		} else if (type == PROCESSOR_DEVICE) {
			imageIcon = parent.getImageIcon("PROCESSOR_DEVICE");
			deviceTypeString = "PROCESSOR_DEVICE";
		} else {
			imageIcon = parent.getImageIcon("UNKNOWN_DEVICE");
			deviceTypeString = "UNKNOWN_DEVICE";
		}
	}

	
	/**
	 * 判断点(x,y)是否在本JButton范围内
	 */
	public boolean isPointInRange(int x, int y) {
		boolean tag = false;
		// Edges count as inside: with rect at (10,20) and sized 100x100, the point (110,120) is in
		// range. rect is set only in jbInit.
		if (x - rect.x >= 0 && x - rect.x <= rect.width && y - rect.y >= 0 && y - rect.y <= rect.height)
			tag = true;
		return tag;
	}

	/**
	 * 绘制本JButton
	 */
	public void paintSelf(Graphics g, int x, int y) {
		// Centres the image horizontally on x with its top at y, and stores that position in rect
		// so later hit tests use the place where it was last drawn.
		rect.x = x - rect.width / 2;
		rect.y = y;
		g.drawImage(imageIcon.getImage(), rect.x, rect.y, rect.width, rect.height, null);
	}

	public String toString() {
		return "chl:" + path + ",SCSI ID:" + id + ",LUN:" + lun + ",type:" + type + "(" + vendorID + ")" + "[" + IFTDevice + "]";
	}

	private void jbInit() throws Exception {
		this.setToolTipText("<Html>Type: " + deviceTypeString + "<br>Vendor: " + vendorID + "<br>Product: " + productID + "</Html>");
		titledBorder1 = new TitledBorder(BorderFactory.createEmptyBorder(), "ID: " + id + ", LUN: " + lun);
		this.setBorder(titledBorder1);
		this.setIcon(imageIcon);
		this.addMouseListener(new SCSIDevice_this_mouseAdapter(this));
		this.setPreferredSize(new Dimension(100, 100));
		this.setBackground(parent.selectedBackground);
		// rect starts at the origin with the 100x100 preferred size, and paintSelf draws the icon
		// scaled to this size.
		rect = new Rectangle(0, 0, this.getPreferredSize().width, this.getPreferredSize().height);
	}

	void this_mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// A double-click prints the summary, for example chl:0,SCSI
			// ID:3,LUN:0,type:0(VENDOR)[false].
			System.out.println(this.toString());
		}
	}

	void this_mousePressed(MouseEvent e) {
		// Remembers where inside the button the press happened.
		xoff = e.getX();
		yoff = e.getY();
	}

	void this_mouseReleased(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		// Event coordinates are relative to the button, so adding rect.x and rect.y and testing
		// against rect amounts to testing 0..width and 0..height. A release outside that box is
		// treated as a drag and handed to the panel.
		if (!isPointInRange(x + rect.x, y + rect.y)) {
			pane.moveDeivce(this, x, y);
		} else
			return;
	}
}
