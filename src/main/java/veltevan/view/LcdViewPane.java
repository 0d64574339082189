/*
 * Draws the front-panel LCD image of one enclosure of the current device and keeps its status LEDs
 * up to date. Construction reads the enclosure's definition by sequence number, paints the layout
 * picture and its type-104 LEDs into an off-screen image, rotates it by the device's configured
 * angle, and starts a background thread. Ancestor events switch SAFTE polling on or off under a
 * per-panel random key and resume or pause that thread. Each pass redraws LED states from flags
 * that refreshStatus recomputes every tenth pass. A click offers to toggle the service LED.
 */
package veltevan.view;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import jalterix.data.Disk;
import jalterix.view.model.Led;
import jalterix.view.model.ParseDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;

import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.message.JOptionPanel;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

/**
 * The panel in Controller Model View which displays LCD component.
 * 
 */
public class LcdViewPane extends JPanel {

	/**
	 * Replaced by drawOtherLeds, painted by paintComponent, and drawn into by the thread through
	 * g2d.
	 */
	BufferedImage viewImage; // displayed image
	
	String layoutPic;
	
	/** picture to display layout of block or chassis */
	String lcdPic;

	/** width of the displayed image*/
	int width;
	
	/** height  of the displayed image*/
	int height;
	
	/** original picture's width */
	int origiWidth;
	 
	/** original picture's height */
	int origiHeight;
	
	/**
	 * Must always point at the current viewImage, because the thread draws LEDs through it;
	 * drawOtherLeds renews both together.
	 */
	Graphics2D g2d;

	/** Number of the enclosure object */
	int seqNum = 0;
	
	/** The parent frame (only one) of all panels/dialogs: MainFrame. */
	MainFrame parent;
	
	/** The "Def" file name of enclosure */
	String def;	
	
	/**
	 * Taken from modelDef[seqNum]; it supplies the LCD picture, the LED lists and the row and
	 * column counts used for slot ranges.
	 */
	ParseDef parse;	
	
	String toolTip = "";
	
	/** Use ArrayList to store SAFTE units. */
	private ArrayList safteUnits = new ArrayList();
	
	/**
	 * Its icon size is the size of the image before rotation.
	 */
	ImageIcon layoutImage;
	
	/** Indicating there is service action needed on enclosure/drive tray. */
	public boolean isSrvAct = false;
	
	/**
	 * True only when the last System Fault LED device read had bit 0x80 clear; the SYSTEM LED
	 * stays dark while this is false.
	 */
	public boolean isSysFaultPresent = false;
	
	/** 
	* Indicating failure of enclosure was detected. 
	* True: present and ON.
	* False: present and OFF.
	*/	
	public boolean isSysFaultOn = false;
	
	/** Indicating there is PSU failure on enclosure. */
	public boolean isPsuFail = false;
	
	/** Indicating there is FAN failure on enclosure. */
	public boolean isFanFail = false;
	
	/** Indicating system failures on enclosure. */
	public boolean isSystemFail = false;
	
	/** Indicating temperature failures on enclosure. */
	public boolean isTemperatureFail = false;
	
	/** condition of drive enclosure's redundancy */
    public boolean isRedundantOK = false; 
	
	/** If operating on a redundant controller environment */
	boolean isRedundant = false;	
	
	/** containing panel */
	private JPanel parentPane;
	
	/** message pop-up dialog */
	JOptionPanel msg;
	
	/** channel type */
	int driveChlType = -1;
	
	/** rotation angel, in quarter turns */
	int angel = 0;
	
	/** 
	 * Thread to refresh enclosure image icon. 
	 */
	public LcdViewThread threadLcdView;
	
	/**
	 * Holds bit 0x40 of the service LED status read on click; the click handler treats 0x40 as off
	 * and then offers to turn it on.
	 */
	int serLEDAct = 0;
	
	/** The relative JBOD'channel number */
	int JBOD_Chl = -1;
	
	/** The relative JBOD'ID number */
	int JBOD_Id = -1;
	
	/** 
	* true: this component reads the device status itself.
	*/	
	private boolean getStatusByMyself = true;
	
	/**
	 * Zero means polling was never registered, so removal skips deregistration; otherwise the same
	 * key is used to switch polling on and off.
	 */
	private long myMagicNo = 0L;

	/**
	 * The structure to hold enclosure display information for controller model.
	 * 
	 * @param parent mainframe
	 * @param parentPane JPanel
	 * @param seqNum
	 */
	public LcdViewPane(MainFrame parent, JPanel parentPane, int seqNum) {
		this.parent = parent;
		this.parentPane = parentPane;
		
		this.seqNum = seqNum;
		// If init throws, jbInit is skipped, so no listeners or thread are set up and
		// threadLcdView stays null.
		try {
			init();
			jbInit();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	/**
	 * Initial descriptions of lcd panel.
	 */
	private void init() {
		// Index 0 is the controller; higher indexes are expansion enclosures whose JBODs entry is
		// seqNum - 1.
		parse = parent.getCurrentDevice().modelDef[seqNum];
		def = parse.file;

		// get essential informations for displaying leds on the connected enclosure
		switch (seqNum) {
			// Both branches load the same picture; the controller branch also calls getLed(104)
			// first and discards the result.
			case 0: // controller			
				parse.getLed(104);				

				lcdPic = parse.getLcdPicture();
				layoutImage = parent.getImageIcon(null, lcdPic);
				break;				
			default: // external expansion enclosure
				lcdPic = parse.getLcdPicture();
				layoutImage = parent.getImageIcon(null, lcdPic);
				break;
		}

		// Needs parse and layoutImage from above; it builds the first viewImage before any
		// painting.
		drawOtherLeds();		
	}

	/**
	 * Initial layout and event listener for lcd panel.
	 * 
	 * @throws Exception
	 */
	void jbInit() throws Exception {
		// Used by the click handler for its confirmation dialog.
		msg = parent.msg;

		setBackground(MainFrame.mainBackground);
		this.addMouseListener(new LcdViewPane_this_mouseAdapter(this));
		this.addAncestorListener(new LcdViewPane_this_ancestorAdapter(this));

		// Started immediately; when the panel gains an ancestor, setContinue resumes it, and when
		// it loses one, setPause pauses it.
		threadLcdView = new LcdViewThread();
		parent.registerThread(threadLcdView, "LcdView");
		threadLcdView.start();
	}

	/**
	 * Draw images of lcd.
	 */
	public void drawOtherLeds() {
		origiWidth = layoutImage.getIconWidth(); 
		origiHeight = layoutImage.getIconHeight();
		// TYPE_INT_RGB has no alpha, so the white fill is what shows through transparent parts of
		// the picture.
		BufferedImage __viewImage = new BufferedImage(origiWidth, origiHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D __g2d = __viewImage.createGraphics();
		__g2d.setColor(Color.WHITE);
		__g2d.fillRect(0, 0, origiWidth, origiHeight);
		__g2d.drawImage(layoutImage.getImage(), 0, 0, null);
	
		Led led = null;
		// Only type-104 LEDs are drawn here; recalPos scales each LED position to the picture size
		// before drawing.
		ArrayList leds = parse.getLed(104);
		
		for (int i = 0; (leds != null && i < leds.size()); i++) {
			led = (Led) leds.get(i);
			led.recalPos(origiWidth, origiHeight, false);
			led.draw(__g2d, 0, 0, 0);
		}
		
		// Rotate the enclosure image
		angel = (int) Math.floor(parent.getCurrentDevice().rotate_angel[seqNum] / 90);
		// JAI Rotate takes origin x, origin y, angle in radians and interpolation; rotation is
		// about (0,0), and width and height are read from the result, so a quarter turn swaps
		// them.
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(__viewImage); 
		pb.add(0.0F); 
		pb.add(0.0F); 
		// E.g. angel 1 gives 90 degrees, which is π/2 radians.
		pb.add((float) ((angel * 90) * Math.PI / 180)); // radians
		// Nearest-neighbour keeps pixel colours unmixed.
		pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
		__viewImage = JAI.create("Rotate", pb, null).getAsBufferedImage();
		
		// Reference revalidate API documents.
		// After you invoke this method, you should invoke revalidate to ask a Container 
		// to lay out a subset of its components.
		this.viewImage = __viewImage;
		// Renewed here so the thread's later LED drawing lands on the rotated image and not on the
		// discarded one.
		this.g2d = (Graphics2D) viewImage.getGraphics();
		width = viewImage.getWidth();
		height = viewImage.getHeight();
				
		// If you have made a change to a component that affects its size, you should invoke revalidate 
		// so that its containers will know they have to re-layout the contained components
		// before the GUI components are displayed on the screen.
		this.revalidate();
		this.repaint();
		
		// The preferred size may have changed with rotation, so the containing pane must lay out
		// again.
		parentPane.revalidate();
		parentPane.repaint();
	}

	/**
	 * Paint images of lcd.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Draws the cached image at the origin; LED updates appear only through this repaint.
		g.drawImage(viewImage, 0, 0, null);
	}
	
	/**
	 * Equals the rotated image size, so a quarter turn swaps the panel's preferred width and
	 * height.
	 */
	private Dimension getViewSize() {
		return new Dimension(width, height);
	}
	
	/**
	 * Return a dimension containing the maximum display size.
	 * 
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		return getViewSize();
	}

	/**
	 * Start LCD thread.
	 * 
	 * @param e
	 */
	void this_ancestorAdded(AncestorEvent e) {
		// The demo's sample controller has no enclosure devices to poll.
		if (parent.dummyMode)
			return;
		// Generated on the first addition only and reused afterwards, so removal turns off the
		// same registration.
		if (myMagicNo==0L) {
			myMagicNo = new Random().nextLong();
		}
		
		parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(myMagicNo, true);
		
		// setContinue runs in a SwingWorker, so the event thread does not wait on the LCD thread.
		SwingWorker sw = new SwingWorker() {
			public Object construct() {				
				threadLcdView.setContinue();
				
				return this;
			}
		};
		sw.start();		
	}

	/**
	 * Pause LCD thread.
	 * 
	 * @param e
	 */
	void this_ancestorRemoved(AncestorEvent e) {
		// Skipped when no key was ever made, e.g. in dummy mode, where ancestorAdded returns
		// early.
		if (myMagicNo != 0L) {
			parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(myMagicNo, false);
		}
		
		// The thread pauses on its next loop check and waits there until it is resumed.
		threadLcdView.setPause();
	}

	/**
	 * Works in two phases. First it reads the service and system fault LED devices into isSrvAct,
	 * isSysFaultPresent and isSysFaultOn. Then it resets and recomputes the PSU, fan, temperature
	 * and system failure flags from SAFTE devices, drives, logical drives and redundancy. The
	 * thread reads these flags when it draws.
	 */
	private void refreshStatus() {
		
		// service and system fault leds
		if (!parent.dummyMode) {	
			// Any exception in this phase is swallowed, leaving the three LED flags at their
			// previous values.
			try {					
				SAFTEUnit _unit = null;
				SAFTEDevice _device = null;
				SAFTEDevice _deviceCopy = null;
				synchronized (parent.getCurrentDevice().JBODs) {
					Iterator _iterator = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
					while (_iterator.hasNext()) {
						_unit = (SAFTEUnit) _iterator.next();
						Vector cur_JBOD = (Vector) parent.getCurrentDevice().JBODs.get(seqNum - 1);
						// Elements 0 and 1 of a JBODs entry are compared with the unit's channel
						// and device ID; units not matching are scanned only when their typeCode
						// is 3.
						if (  !(((Integer)cur_JBOD.get(0)).intValue()==_unit.channelNum && ((Integer)cur_JBOD.get(1)).intValue()==_unit.deviceID)  ) {
							if (_unit.typeCode == 3) {
								CopyOnWriteArrayList _onceDevices = (CopyOnWriteArrayList) parent.getCurrentDevice().realDevice.SAFTEDevices.get(_unit);							
								Iterator _iterator1 = _onceDevices.iterator();
								while (_iterator1.hasNext()) {
									_device = (SAFTEDevice) _iterator1.next();
									_deviceCopy = _device;
									
									// Bit 0x80 set leaves isSrvAct unchanged; otherwise bit 0x40
									// clear means service action, e.g. status 0x00 gives true,
									// 0x40 gives false and 0x80 changes nothing.
									if (_device.typeCode == 0x0C && _device.toString().equalsIgnoreCase("service led")) {
										if (getStatusByMyself) {
											parent.getCurrentDevice().realDevice.getDeviceStatus(_device);
										}
										if ((_device.status & 0x80) != 0x80) {
											if ((_device.status & 0x40) != 0x40) {
												isSrvAct = true;
											} else {
												isSrvAct = false;
											}
										}
									}
									
									// E.g. status 0x80 gives not present, status 0x00 gives
									// present and on, and status 0x40 gives present and off.
									if (_deviceCopy.typeCode == 0x0C && _deviceCopy.toString().equalsIgnoreCase("System Fault LED")) {
										if (getStatusByMyself) {
											parent.getCurrentDevice().realDevice.getDeviceStatus(_deviceCopy);
										}
										
										if ((_deviceCopy.status & 0x80) != 0x80) {
											isSysFaultPresent = true;
											
											if ((_deviceCopy.status & 0x40) != 0x40) {
												isSysFaultOn = true;
											} else {
												isSysFaultOn = false;
											}
										} else {
											isSysFaultPresent = false;
										}
									}
								}
							}
							
						} else {
							// The matching unit is scanned whatever its typeCode, with the same
							// bit rules.
							CopyOnWriteArrayList _onceDevices = (CopyOnWriteArrayList) parent.getCurrentDevice().realDevice.SAFTEDevices.get(_unit);							
							Iterator _iterator1 = _onceDevices.iterator();
							while (_iterator1.hasNext()) {
								_device = (SAFTEDevice) _iterator1.next();
								_deviceCopy = _device;
								if (_device.typeCode == 0x0C && _device.toString().equalsIgnoreCase("service led")) {
									if (getStatusByMyself) {
										parent.getCurrentDevice().realDevice.getDeviceStatus(_device);
									}
									if ((_device.status & 0x80) != 0x80) {
										if ((_device.status & 0x40) != 0x40) {
											isSrvAct = true;
										} else {
											isSrvAct = false;
										}
									}
								}
								if (_deviceCopy.typeCode == 0x0C && _deviceCopy.toString().equalsIgnoreCase("System Fault LED")) {
									if (getStatusByMyself) {
										parent.getCurrentDevice().realDevice.getDeviceStatus(_deviceCopy);
									}
									if ((_deviceCopy.status & 0x80) != 0x80) {
										isSysFaultPresent = true;
										if ((_deviceCopy.status & 0x40) != 0x40) {
											isSysFaultOn = true;
										} else {
											isSysFaultOn = false;
										}
									} else {
										isSysFaultPresent = false;
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}
			Iterator iterator;
			iterator = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
			ConcurrentHashMap SAFTEDevices = parent.getCurrentDevice().realDevice.SAFTEDevices;
			SAFTEUnit unit = null;
			SAFTEDevice device = null;
			// Reset on every refresh, so these four reflect only this pass; isSrvAct and the fault
			// LED flags are not reset here.
			isPsuFail = false;
			isFanFail = false;
			isTemperatureFail = false;
			isSystemFail = false;	

			switch (seqNum) {
				case 0: // controller			
					Iterator _iterator = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
					while (_iterator.hasNext()) {
						SAFTEUnit _unit = (SAFTEUnit) _iterator.next();
						// Keeps type 0x02 units, type 0x03 units with I2CIndex 0, and, when
						// i2cTotal is 0, type 0x04 units with a non-empty logical unit ID and
						// SESIndex 0.
						if (!(_unit.typeCode == 0x02 || (_unit.typeCode == 0x03 && _unit.I2CIndex == 0) || (parent.getCurrentDevice().i2cTotal == 0 && _unit.typeCode == 0x04 && _unit.logicalUnitIDString != null && _unit.logicalUnitIDString.length() > 0 && _unit.SESIndex == 0))) {
							continue;
						}							
						safteUnits.add(_unit);
						// Iterates a copy, so changes made by polling during the scan do not
						// affect this pass.
						CopyOnWriteArrayList onceDevices = new CopyOnWriteArrayList();
						onceDevices.addAll((CopyOnWriteArrayList) parent.getCurrentDevice().realDevice.SAFTEDevices.get(_unit));
						Iterator iterator2 = onceDevices.iterator();
						while (iterator2.hasNext()) {
							device = (SAFTEDevice) iterator2.next();
							// Each failing device raises its flag; nothing in the loop clears a
							// flag, so one failure is enough for the whole pass.
							switch (device.typeCode) {												
								// In case of global PSU failure 
								case 0x01:
									if (!isPsuFail && device.isFail()) {
										isPsuFail = true;
									}
									break;
								
								// In case of global FAN module failure
								case 0x02:
									if (!isFanFail && device.typeCode == 0x02 && device.isFail()) {
										isFanFail = true;
									}			
									break;							
								
								// In case of global Temperature failure
								case 0x03:
								// Both codes are cast to TemperatureSensor; an exception here
								// leaves refreshStatus and is caught by the thread's loop.
								case 0x07:								    
									if ( !((TemperatureSensor) device).isWithinSafeRange() ) {
										isTemperatureFail = true;
									}
									break;								
								
								// In case of global voltage failure
								case 0x05:
									if ( !((VoltageSensor) device).isWithinSafeRange() ) {
										isSystemFail = true;
									}
									break;								
								
								// In case of global Expander/Encl. Services Controller failure
								case 0x0B:
								case 0x14:
								case 0x15:
									if ((device.typeCode == 0x0B || device.typeCode == 0x14 || device.typeCode == 0x15) && device.isFail()) {
										isSystemFail = true;
									}
									break;

								default:
									break;
							}
						}
					}

					// A drive whose slot falls in this enclosure's range and whose logical drive
					// is bad or degraded sets isSystemFail. The range is [seqNum*cols*rows,
					// (seqNum+1)*cols*rows), e.g. 4 columns by 3 rows with seqNum 0 gives slots 0
					// to 11.
					ArrayList _V1 = new ArrayList(parent.getCurrentDevice().drives.values());
					ArrayList _V2 = new ArrayList(parent.getCurrentDevice().LDs.values());
					int _k = 0;					
					for (_k = 0; _k < _V1.size(); _k++) {
						DummyDrive _dummyDrive = (DummyDrive) _V1.get(_k);					
						for (int _j = 0; _j < _V2.size(); _j++) {
							DummyLD _dummyLogicalDrive = (DummyLD) _V2.get(_j);
							if ((_dummyDrive.slot < ((seqNum + 1) * parse.getNumOfCol() * parse.getNumOfRow())) && (_dummyDrive.slot >= (seqNum * parse.getNumOfCol() * parse.getNumOfRow()))) {
								if (_dummyLogicalDrive.getId() == _dummyDrive.logicalDriveID && (_dummyLogicalDrive.isBad() || _dummyLogicalDrive.isDrvDegraded())) {
									isSystemFail = true;
								}
							}
						}
					}					

					Vector cur_JBOD = null;
					/*** [NAS] Check redundancy in Control Group Model View ***/
					if (parent.getCurrentDevice().isRedundantEnabled()) {
						// Only ever set true here and never reset.
						isRedundant = true;
					}
					int _isNasRedundantEnabled = 0;
					if (isRedundant) {
						_isNasRedundantEnabled = parent.getCurrentDevice().realDevice.getPeripheralDeviceStatus().getRedundantStatus();
						// Only redundancy status 0x11 or 0x12 counts as OK; any other value also
						// sets isSystemFail.
						if (_isNasRedundantEnabled == 0x12 || _isNasRedundantEnabled == 0x11) {
							isRedundantOK = true;
						} else {
							isRedundantOK = false;
						}
						
						if (!isRedundantOK) {
							isSystemFail = true;
						}
					}						

				break;				
				default: // external expansion enclosure
					synchronized (parent.getCurrentDevice().JBODs) {
						if (!parent.dummyMode && parent.getCurrentDevice().JBODs.size() > 0) {
							// Expansion enclosures use JBODs entry seqNum - 1, because sequence
							// number 0 is the controller.
							cur_JBOD = (Vector) parent.getCurrentDevice().JBODs.get(seqNum - 1);
							for (; iterator.hasNext();) {
								unit = (SAFTEUnit) iterator.next();
								// Keeps type 0x04 units and type 0x03 units with I2CIndex above 0;
								// the clear-then-add means the last matching unit wins.
								if (  !(unit.typeCode == 0x04 || (unit.typeCode == 0x03 && unit.I2CIndex > 0))  ) {
									continue;
								}
								if (  !(((Integer) cur_JBOD.get(0)).intValue() == unit.channelNum && ((Integer) cur_JBOD.get(1)).intValue() == unit.deviceID)  ) {
									continue;
								}
								safteUnits.clear();
								safteUnits.add(unit);
							}
							// If nothing matched, unit still holds the last unit the loop read.
							try {
								if (safteUnits.size() > 0) {			
									unit = (SAFTEUnit) safteUnits.get(0);
								}
							} catch (Exception e) {
								Tool.printDebugMsg(e);
								e.printStackTrace();
							}							
							// A disk on this unit's channel and ID with more than one path entry
							// and a non-zero first value in the second entry sets isSystemFail,
							// e.g. {{1},{0}} does not, {{1},{2}} does.
							ArrayList availableDisks = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(11);
							Disk _d = null;
							int[][] pathids = null;
							for (int _i = 0; _i < availableDisks.size(); _i++) {
								_d = (Disk) availableDisks.get(_i);
								if (  !(_d.getPhysicalChannelNumber() == unit.channelNum && _d.getScsiID() == unit.deviceID)  ) {
									continue;
								}
								pathids = _d.getAltPathPhyChlNo();
								if (pathids == null || pathids.length == 1 || pathids[1][0] == 0) {
									continue;
								}
								isSystemFail = true;
							}
							// Element 4 of the JBODs entry is the issued enclosure ID; a conflict
							// with another enclosure counts as a system failure.
							int JBOD_ID_Issued = Integer.parseInt( cur_JBOD.get(4).toString() );
							if(parent.getCurrentDevice().isJBODIdConflict(seqNum - 1, JBOD_ID_Issued)){
								isSystemFail = true;
							}
							CopyOnWriteArrayList onceDevices = new CopyOnWriteArrayList();
							onceDevices.addAll((CopyOnWriteArrayList) parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit));
							Iterator iterator2 = onceDevices.iterator();
							while (iterator2.hasNext()) {
								device = (SAFTEDevice) iterator2.next();
								switch (device.typeCode) {																
									case 0x01: // PSU									
										if (!isPsuFail && device.isFail()) {
											isPsuFail = true;
										}
										break;									
									case 0x02: // Fan
										if (!isFanFail && device.typeCode == 0x02 && device.isFail()) {
											isFanFail = true;
										}
										break;									
									case 0x03:
									case 0x07:
										if ( !((TemperatureSensor) device).isWithinSafeRange() ) {
											isTemperatureFail = true;
										}
										break;									
									case 0x05:
										if ( !((VoltageSensor) device).isWithinSafeRange() ) {
											isSystemFail = true;
										}
										break;									
									// Unlike the controller case, only 0x0b counts here; 0x14 and
									// 0x15 fall to default.
									case 0x0b: // Expander 3G
										if (!isSystemFail && device.typeCode == 0x0b && device.isFail()) {
											isSystemFail = true;
										}
										break;								
									default:
										break;
								}
							}							
						}
					}

					// Same slot-range check as the controller case, e.g. seqNum 2 with 12 slots
					// per enclosure checks slots 24 to 35.
					ArrayList _V5 = new ArrayList(parent.getCurrentDevice().drives.values());
					ArrayList _V6 = new ArrayList(parent.getCurrentDevice().LDs.values());
					int _c = 0;					
					for (_c = 0; _c < _V5.size(); _c++) {
						DummyDrive _dummyDrive = (DummyDrive) _V5.get(_c);					
						for (int _v = 0; _v < _V6.size(); _v++) {
							DummyLD _dummyLogicalDrive = (DummyLD) _V6.get(_v);
							if ((_dummyDrive.slot < ((seqNum + 1) * parse.getNumOfCol() * parse.getNumOfRow())) && (_dummyDrive.slot >= (seqNum * parse.getNumOfCol() * parse.getNumOfRow()))) {
								if (_dummyLogicalDrive.getId() == _dummyDrive.logicalDriveID && (_dummyLogicalDrive.isBad() || _dummyLogicalDrive.isDrvDegraded())) {
									isSystemFail = true;
								}
							}
						}
					}
					
				break;
			}
		}		
	}

	/**
	 * Event listener for clicking lcd panel.
	 * 
	 * @param e
	 */
	void this_mouseClicked(MouseEvent e) {
		// Reloads all SAFTE devices, finds the service LED of the unit that matches this
		// enclosure's JBODs entry, asks for confirmation, writes the new 0x40 bit, and rereads the
		// status.
		try {
			parent.getCurrentDevice().realDevice.initAllSAFTEDevices();
			SAFTEUnit _unit = null;
			SAFTEDevice _device = null;
			Iterator _iterator = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
			int _typeIndex = 0;
			int _type = 0;
			boolean _go = false;
			while (_iterator.hasNext()) {
				_unit = (SAFTEUnit) _iterator.next();
				Vector cur_JBOD = (Vector) parent.getCurrentDevice().JBODs.get(seqNum - 1);
				if (  !(((Integer)cur_JBOD.get(0)).intValue()==_unit.channelNum && ((Integer)cur_JBOD.get(1)).intValue()==_unit.deviceID)  ) {
					continue;
				}							
				Iterator _iterator1 = ((CopyOnWriteArrayList) parent.getCurrentDevice().realDevice.SAFTEDevices.get(_unit)).iterator();
				while (_iterator1.hasNext()) {
					_device = (SAFTEDevice) _iterator1.next();
					if (!(_device.typeCode == 0x0c && _device.toString().equalsIgnoreCase("service led"))) {
						continue;
					}
					// _go is set only when bit 0x80 is clear, but serLEDAct, _type and _typeIndex
					// are recorded either way; the break ends only the device loop, so a later
					// matching unit overwrites them.
					if ((_device.status & 0x80) != 0x80) {
						_go = true;
					}
					serLEDAct = _device.status & 0x40;
					_type = 1;
					_typeIndex = _device.descriptor;
					break;
				}
			}
			// With no usable service LED, a dialog of type 2 is shown and nothing is written.
			if (!_go) {				
				parent.msg.showMessageDialog(parent.getProperty("enclosureLCDPanel_CanNotFindSrvLED") + ".", parent.getProperty("notificationDialogTitle_Question"),
						2);
				return;
			}
			int _r = 0;
			// serLEDAct 0x40 is treated as off, so it prompts to turn on and later writes 0x00;
			// otherwise it writes 0x40 to turn off.
			String msgContent = (serLEDAct == 0x40 ? parent.getProperty("enclosureLCDPanel_TurnOnSrvLED") : parent.getProperty("enclosureLCDPanel_TurnOffSrvLED"));
			_r = msg.showConfirmDialog((msgContent + " ?"), parent.getProperty("notificationDialogTitle_Question"),
					0, 3);
			// A result of 0 is taken as confirmation; any other answer returns without writing.
			if (_r == 0) {				
				parent.getCurrentDevice().realDevice.setDeviceConfigurationModeValue(_type, _typeIndex, 1, 0x40, (serLEDAct == 0x40 ? 0x00 : 0x40));
				// Rereads the status so isSrvAct changes now, not at the next refresh.
				parent.getCurrentDevice().realDevice.getDeviceStatus(_device);
				if ((_device.status & 0x80) != 0x80) {
					if ((_device.status & 0x40) != 0x40) {
						isSrvAct = true;
					} else {
						isSrvAct = false;
					}
				}
			} else {
				return;
			}
		} catch (Exception excp) {
			Tool.printDebugMsg(excp);
			excp.printStackTrace();
		}
	}

	/**
	 * This class is only responsible to display status of leds of main panel.
	 */
	class LcdViewThread extends IftThread {

		/** Current thread running times. */
		int tick = 0;
		
		/**
		 * Collects one tooltip line per failing LED, each ending in "<br>"; it is emptied at the
		 * start of every pass.
		 */
		StringBuffer sbufStatus = new StringBuffer("");

		/**
		 * Thread's main method - update leds status until stop/pause command is send.
		 */
		public synchronized void run() {

			try {
	
				while (true) {

					if (status == STATUS_RUN) {
						// A changed rotation setting rebuilds the image before drawing, e.g. angel
						// 1 against a setting of 180.
						if (angel * 90 != parent.getCurrentDevice().rotate_angel[seqNum]) {
							drawOtherLeds();
						}						
						try {
							// Flags are recomputed on the first pass and every tenth pass after
							// it, about every 30 seconds with the 3-second sleep; LEDs are redrawn
							// every pass from the latest flags.
							if (tick % 10 == 0) {
								refreshStatus();
							}
							Enumeration ___leds;
							
							if (sbufStatus.length() > 0) {
								sbufStatus.delete(0, sbufStatus.length());
							}
							
							// Only type-104 LEDs are changed and drawn; status 1 means lit, color
							// 1 green and color 2 red.
							___leds = parse.leds.elements();
							while (___leds.hasMoreElements()) {
								ArrayList __subleds = (ArrayList) ___leds.nextElement();
								for (int ___i = 0; ___i < __subleds.size(); ___i++) {
									Led led = (Led) __subleds.get(___i);
									// draw LCD leds
									if (led.type == 104) {
										
										if (led.name.equals("SERVICE")) {														
											// service need or not
											if (isSrvAct) {
												led.status = 1;
												sbufStatus.append(parent.getProperty("enclosureLCDPanel_SrvLEDIsOn")+ "<br>");
											} else { 
												led.status = 0;
											}
										} else if (led.name.equals("PSU")) {
																								
												// PSU is always lit, green or red by isPsuFail; FAN
												// below follows the same rule.
												led.status = 1;
												if (!isPsuFail) {												
													led.color = 1;
												} else {
													led.color = 2;
													sbufStatus.append(parent.getProperty("enclosureLCDPanel_PSUFailed")+ "<br>");
												}													
										} else if (led.name.equals("FAN")) {
																								
												led.status = 1;
												if (!isFanFail) {													
													led.color = 1;
												} else {
													led.color = 2;
													sbufStatus.append(parent.getProperty("enclosureLCDPanel_FanFailed")+ "<br>");
												}													
										} else if (led.name.equals("SYSTEM")) {														
												// SYSTEM follows isSysFaultPresent and isSysFaultOn
												// from the fault LED device.
												if (!isSysFaultPresent) {															
														led.status = 0;															
												} else {															
													led.status = 1;
													if (!isSysFaultOn) {
														led.color = 1; // green															
													} else {												
														led.color = 2; // red
														sbufStatus.append(parent.getProperty("enclosureLCDPanel_SubSystemFailed")+ "<br>");
													}
												}														
										} else if(led.name.equals("TEMP")) {
											// In dummy mode the TEMP LED keeps its previous status
											// and colour.
											if (!parent.dummyMode) {
												led.status = 1;
												if (!isTemperatureFail) {
													led.color = 1;
												} else {
													led.color = 2;														
													sbufStatus.append(parent.getProperty("enclosureLCDPanel_TempNotInSafeRange")+ "<br>");
												}
											}
										}
										// Passing angel makes the LED drawing follow the image
										// rotation.
										led.draw(g2d, angel, 0, 0);
									}
								}
							}
		
							// Keeps tick in 0 to 9, so the test above is true once every ten
							// passes.
							tick = ++tick % 10;						
							// Strips the trailing "<br>" (4 characters), e.g. "PSU failed<br>"
							// becomes "PSU failed"; with no messages the previous tooltip stays.
							if (sbufStatus.length() >= 4) {
								setToolTipText("<html>" + sbufStatus.toString().substring(0, sbufStatus.length() - 4) + "</html>");
							}						
							repaint();
						} catch (Exception e) {
							Tool.printDebugMsg(e);
							e.printStackTrace();
						}
					} else if (status == STATUS_PAUSE) {
						// Releases the thread's monitor and blocks until notified.
						wait();
					}
	
					// Checked after every pass, including right after waking from a pause.
					if (status == STATUS_STOP) {
						break;
					}
					// run is synchronized, so the monitor is held during this sleep.
					Thread.sleep(3000L);
				}
			} catch (InterruptedException e) {
				// An interrupt ends the thread.
				;				
			}
		}
	}
}
