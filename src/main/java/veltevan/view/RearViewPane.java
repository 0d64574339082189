/*
 * Draws the rear of one enclosure and keeps its status LEDs and tooltip current. Sequence 0 is the
 * enclosure that holds the controller slots; higher sequence numbers are attached expansion
 * enclosures. Construction runs init or init_others, which bind LEDs parsed from a layout
 * definition to enclosure devices. drawOtherLeds then builds a base image from the layout,
 * controller pictures, device LEDs and optional DIP switch lights, rotated into viewImage. jbInit
 * starts RearviewThread, which every three seconds recomputes LED states from device status and
 * the I/O figures gathered by refreshIOStatus, draws them onto viewImage through g2d and repaints.
 * Ancestor events pause and resume that thread and switch device polling on and off, and a
 * double-click on the partner controller switches to the dual device.
 */
package veltevan.view;

import jalterix.Device;
import jalterix.SAFTE.Battery;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.TemperatureSensor;
import java.util.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.HostDriveStatisticsPage_RWCount;
import jalterix.view.model.Led;
import jalterix.view.model.ParseDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;

import veltevan.MainFrame;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

/**
 * Passes itself as the ImageObserver to every drawImage call; its picture is rebuilt by init and
 * drawOtherLeds whenever pictures, orientation, controller slot or the JBOD match change.
 */
public class RearViewPane extends JPanel implements ImageObserver
{
    /**
     * Rotated composite built by drawOtherLeds; paintComponent shows it, and the refresh thread
     * draws live LEDs straight onto it through g2d, so each rebuild replaces both together.
     */
    BufferedImage      viewImage;
    String             layoutPic;
    String             controllerPic;
    /**
     * Size of the rotated viewImage, which getPreferredSize reports; after an odd number of
     * quarter turns these are the layout's height and width swapped.
     */
    int				   width;
    int                height;
    /**
     * Unrotated layout size, used to scale the positions of enclosure LEDs and controller pictures
     * before the image is turned.
     */
    int                origiWidth;
    int                origiHeight;
    /**
     * Graphics of the current viewImage, reassigned on every drawOtherLeds call, so LED states
     * drawn before a rebuild vanish with the old image until the next refresh pass.
     */
    Graphics2D         g2d;
    
    /**
     * 0 selects the enclosure with the controllers; a value n above 0 selects entry n-1 of the
     * device's JBODs list and entry n of modelDef.
     */
    int seqNum = 0x00;
    MainFrame          parent;
    String             def;
    ParseDef           parse;
    /**
     * Decides whether both controller slots show a controller picture and whether the partner
     * READY LED is drawn; set by init, init_others and, for expansion panes, by the JBOD match
     * result.
     */
    boolean            isRedundant = false;
    /**
     * HTML tooltip text assembled on each refresh pass from the status lines of the LEDs.
     */
    String             toolTip     = "";
    
    private String     fan_middle;
    int                ctlrSlot    = 0x00;
    /**
     * Enclosure units whose devices were bound to LEDs; in the expansion case each add follows a
     * clear, so it holds at most the unit matching the JBOD entry, and drawOtherLeds reads its
     * deviceID for the DIP switch display.
     */
    private ArrayList safteUnits = new ArrayList();
    /**
     * Controller pictures indexed by slot 0 and 1; the slot not holding this controller gets the
     * same picture when redundant, otherwise a cover, fan or dummy picture.
     */
    ImageIcon[]        conImage    = new ImageIcon[2];
    ImageIcon          layoutImage;
    
    private String     ctlr_dummy;
    private String ctlr_er_dummy;

    /**
     * Written by refreshIOStatus and read by the BUSY, HOST, DRIVE and CACHE LEDs on the refresh
     * thread.
     */
    public boolean     isHostBusy;
    public boolean     isDriveBusy;
    public boolean     isDirtyCache;
    /**
     * Static, so every pane shares one value; refreshIOStatus sets it true when the redundant
     * status reads 0x11 or 0x12 and false for any other status.
     */
    public static 	  boolean     isRedundantOK = false;
    private JPanel  parentPane;
    /**
     * Partner READY LED, drawn at the other slot 1 - ctlrSlot with position and size copied from
     * this controller's READY LED.
     */
    Led ledRedundant;

    /**
     * Drive channel type read on each drawOtherLeds call; DIP switch lights are shown only when it
     * is Channel.FIBER.
     */
    int   driveChlType = -1;
    /**
     * Number of quarter turns, 0 to 3, applied to the base image; it also indexes the
     * per-orientation columns of getCtlrPos and drives the mouse hit test.
     */
    int angel      = 0x00;

    RearviewThread rearviewThread;
    /**
     * Key passed with both the poll-on and poll-off requests so the two match; it is picked once,
     * on the first ancestorAdded outside dummy mode, and 0 means no request has been made yet.
     */
    private long myMagicNo = 0;
    /**
     * Never changed in this class; while true the refresh thread asks the device for fresh status
     * of bound LED devices on every tenth pass.
     */
    private boolean getStatusByMyself = true;
    
    /**
     * Set by refreshIOStatus from the peripheral status mask and flags; the READY LED uses status
     * 0x03 when this equals 1, and sCtlrFPStatus does the same for the partner LED.
     */
    public int pCtlrFPStatus = 0;
    public int sCtlrFPStatus = 0;
    /**
     * Builds a pane from the model definition the current device already holds for seqNum; if init
     * throws, the exception is logged and jbInit is skipped, leaving the pane without listeners or
     * a refresh thread.
     */
    public RearViewPane(MainFrame parent,JPanel parentPane,int seqNum)
    {
        this.parent = parent;
        this.parentPane = parentPane;
        // Read before init because init may show this picture in the empty controller slot.
        this.fan_middle = parent.getSets("fanMiddle");
        this.seqNum = seqNum;
        try
        {
            init(true,false);
            jbInit();
        }
        catch (Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a pane from a definition file name instead of the device's modelDef; it does not read
     * the fanMiddle setting, which only init uses, and a failure in init_others likewise skips
     * jbInit.
     */
    public RearViewPane(MainFrame parent,JPanel parentPane,int seqNum,String def)
    {
        this.parent = parent;
        this.parentPane = parentPane;
        this.def = def;
        this.seqNum = seqNum;
        try
        {
            init_others(def);
            jbInit();
        }
        catch (Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebinds LEDs to enclosure devices, reloads pictures and redraws through drawOtherLeds.
     * refresh is true only from the constructor; the refresh thread calls it with false for
     * expansion panes, and then findHBAstatus replaces isRedundant. With refresh true and neither
     * redundancy condition met, isRedundant keeps its earlier value.
     */
    public void init(boolean refresh,boolean findHBAstatus)
    {
        // Dummy mode always counts as redundant, and so does the controller enclosure of a device
        // with redundancy enabled.
        if(parent.dummyMode)
            isRedundant = true;
        else if(parent.getCurrentDevice().isRedundantEnabled()
                && seqNum == 0x00)
            isRedundant = true;
            
        if(!refresh)
            isRedundant = findHBAstatus;
        
        // modelDef must hold an entry for seqNum; def takes its file name, which drawOtherLeds and
        // the thread compare with fixed definition names to choose the rotation direction.
        parse = parent.getCurrentDevice().modelDef[seqNum]; 
        
        def = parse.file;
        
        // Both dummy pictures start from the same cover picture and fall back to their own setting
        // only when the definition gives none.
        ctlr_dummy = parse.getCoverPic();
        if(ctlr_dummy == null)
        ctlr_dummy = parent.getSets("ctlrDummy");
        
        ctlr_er_dummy = parse.getCoverPic();
        if(ctlr_er_dummy == null)
        ctlr_er_dummy = parent.getSets("ctlrErDummy");
        switch (seqNum)
        {
            // Controller enclosure. LED group 1 and group 2 take device bindings in order, each
            // with its own counter, so the n-th device of a type goes to the n-th LED of its
            // group.
            case 0 :
            {
                int bbuindex,bbuindex2;
                bbuindex = 0;
                ArrayList bbuList1 =                	
                    (ArrayList)parse.getLed(1);
                bbuindex2 = 0;
                ArrayList bbuList2 =                	
                    (ArrayList)parse.getLed(2);
                parse.getLed(0);
                layoutPic = parse.getLayout();
                layoutImage = parent.getImageIcon(null,layoutPic);
                // Device binding and controller pictures happen only on the constructor path; with
                // refresh false this case reloads just the layout.
                if(refresh)
                {
                    // Controller slot from the real device, 0 in dummy mode; it picks which
                    // conImage index shows this controller and must be 0 or 1 for the 1 - ctlrSlot
                    // indexes below.
                    if(parent.dummyMode)
                        ctlrSlot = 0;
                    else
                        ctlrSlot = parent.getCurrentDevice().realDevice
                            .getControllerSlot();
                    if(!parent.dummyMode)
                    {
                        for (Iterator iter = parent.getCurrentDevice()
                            .realDevice.SAFTEDevices.keySet().iterator(); iter
                            .hasNext();)
                        {
                            SAFTEUnit safteUnit = (SAFTEUnit)iter.next();
                            // Units used here are type 2, type 3 at I2CIndex 0, or, when the
                            // device reports i2cTotal 0, type 4 with a non-empty
                            // logicalUnitIDString at SESIndex 0.
                            if(safteUnit.typeCode == 2 
                                || (safteUnit.typeCode == 3 
                                        && safteUnit.I2CIndex == 0)
                                || (parent.getCurrentDevice().i2cTotal == 0
                                        && safteUnit.typeCode == 4 
                                        && safteUnit.logicalUnitIDString != null 
                                        && safteUnit.logicalUnitIDString.length() > 0
                                        && safteUnit.SESIndex == 0))
                            {
                                safteUnits.add(safteUnit);
                                // Copies the unit's device list into a new CopyOnWriteArrayList
                                // before walking it; the cast requires the map values to be
                                // CopyOnWriteArrayList instances.
                                CopyOnWriteArrayList safteDevices = new CopyOnWriteArrayList();
                                safteDevices.addAll((CopyOnWriteArrayList)parent.getCurrentDevice()
                                    .realDevice.SAFTEDevices.get(safteUnit));
                                
                                for (int i = 0; i < safteDevices.size(); i++)
                                {
                                    SAFTEDevice device = (SAFTEDevice)safteDevices.get(i);
                                    switch(device.typeCode)
                                    {
                                    case 1:
                                        // Type 1 devices fill group 1 in order; once the group
                                        // runs out, get throws and the exception is printed, so
                                        // extra devices stay unbound.
                                        if(bbuList1 != null) 
                                        {
                                            try
                                            {
                                                ((Led)bbuList1.get(bbuindex++)).setDevice
                                                    (device);
                                            }    
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    case 2 :
                                        // Type 2 devices fill group 2 unless their unit is type 2;
                                        // overflow is ignored silently. The counter advances
                                        // before get, so bbuindex2 counts attempts, including ones
                                        // past the end, and later decides the empty-slot picture.
                                        if(bbuList2!=null && device.safteUnit.typeCode != 2)
                                        {
                                            try
                                            {
                                                ((Led)bbuList2.get(bbuindex2++)).setDevice
                                                    (device);
                                            }catch(Exception e){}
                                        }
                                        break;
                                    case 11:
                                        // Type 11 devices bind the four named controller LEDs that
                                        // the definition provides; with several such devices the
                                        // last one wins. For model names with the prefix tested
                                        // below, the BBU LED also shifts 32 pixels right per slot,
                                        // e.g. slot 1 adds 32 to x.
                                        Led bbu, bbulink, cbmstatus, bbustatus;
                                        bbu=parse.getCtlrLed("BBU");
                                        bbulink=parse.getCtlrLed("BBULINK");
                                        bbustatus=parse.getCtlrLed("BBUSTATUS");
                                        cbmstatus=parse.getCtlrLed("CBMSTATUS");
                                        if(bbu!=null) 
                                        {
                                            bbu
                                            .setDevice(device);
                                            if(parent.getCurrentDevice()
                                                .getModelName().startsWith
                                                ("ER2510"))
                                            {
                                                bbu.x += ctlrSlot * 32;
                                            }
                                        }
                                        if(bbulink!=null)
                                        {
                                            bbulink
                                            .setDevice(device);
                                        }
                                        if(bbustatus!=null)
                                        {
                                            bbustatus
                                            .setDevice(device);
                                        }
                                        if(cbmstatus!=null)
                                        {
                                            cbmstatus
                                            .setDevice(device);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Picture for this controller's own slot; the partner slot 1 - ctlrSlot is
                    // filled by the chain below.
                    controllerPic = parse.getCtlrPic();
                    conImage[ctlrSlot] = parent.getImageIcon(null,
                        controllerPic);
                    if(isRedundant)
                    {
                        conImage[1 - ctlrSlot] = parent.getImageIcon(
                            null,controllerPic);
                    }
                    else if(bbuindex2 == 0x03)
                    {
                        // Reached when not redundant and exactly three group 2 bindings were
                        // attempted: the fan picture fills the partner slot if group 2 holds
                        // exactly three LEDs, otherwise the controller dummy when one is known.
                        if(bbuList2.size() == 0x03)
                        {
                            conImage[1 - ctlrSlot] = parent.getImageIcon(
                                null,fan_middle);
                        }
                        else
                        {
                            if(ctlr_dummy != null)
                            conImage[1 - ctlrSlot] = parent.getImageIcon(
                                null,ctlr_dummy);
                        }
                    }
                    else if(parent.getCurrentDevice().getModelName()
                            .startsWith("ER2510FS"))
                    {
                        // A model name also ending in S with the controller in slot 1 swaps in the
                        // layout named with an s before gif, e.g. rear.gif becomes rears.gif; the
                        // partner slot shows the ER dummy picture.
                        if(parent.getCurrentDevice().getModelName()
                                .endsWith("S") && ctlrSlot == 1)
                        {
                            layoutPic = layoutPic.replaceAll(".gif","s.gif");
                            layoutImage = parent.getImageIcon(null,layoutPic);
                        }
                        conImage[1 - ctlrSlot] = parent.getImageIcon(
                            null,ctlr_er_dummy);
                    }
                    else
                    {
                        // Default partner-slot picture when none of the cases above applies.
                        conImage[1 - ctlrSlot] = parent.getImageIcon(
                            null,ctlr_dummy);
                    }
                }
                break;
            }
            // Expansion enclosure, seqNum 1 and up. Under the JBODs lock, finds the unit whose
            // channel and device ID equal elements 0 and 1 of JBOD entry seqNum-1, keeping the
            // last match, and binds its type 1 and type 2 devices to LED groups 1 and 2.
            case 1:
            default:
                synchronized(parent.getCurrentDevice().JBODs)
                {
                    // Skipped in dummy mode or with no JBODs, so no LEDs get devices and
                    // safteUnits stays as it was.
                    if(!parent.dummyMode && parent.getCurrentDevice().JBODs.size() > 0x00)
                    {
                        Vector jbod = (Vector)parent.getCurrentDevice().JBODs.
                                            get(seqNum - 1);
                        for (Iterator iter = parent.getCurrentDevice()
                                .realDevice.SAFTEDevices.keySet().iterator(); iter
                                .hasNext();)
                            {
                                SAFTEUnit safteUnit = (SAFTEUnit)iter.next();
                                
                                // Only type 4 units, or type 3 units at a nonzero I2CIndex, are
                                // candidates here; the controller case takes the others.
                                if(safteUnit.typeCode == 4 || 
                                        (safteUnit.typeCode == 3 && safteUnit.I2CIndex > 0))
                                {
                                    if(((Integer)jbod.get(0)).intValue() == safteUnit.channelNum &&
                                            ((Integer)jbod.get(1)).intValue() == safteUnit.deviceID)
                                    {
                                        safteUnits.clear();
                                        safteUnits.add(safteUnit);
                                    }
                                }
                            }
                        int bbuindex1 = 0;
                        ArrayList bbuList2 = (ArrayList)parse.getLed(2);
                        int mbbuindex = 0;
                        ArrayList bbuList = (ArrayList)parse.getLed(1);
                        SAFTEUnit bbu = null;
                        // bbu stays null when no unit matched the JBOD entry.
                        if(safteUnits.size() > 0x00)
                        {
                            try
                            {
                                bbu = (SAFTEUnit)safteUnits.
                                get(0x00);
                            }
                            catch(Exception e)
                            {
                                Tool.printDebugMsg(e);
                                e.printStackTrace();
                            }
                        }
                        CopyOnWriteArrayList jbodSafteDevices = new CopyOnWriteArrayList();
                        if(parent.getCurrentDevice().realDevice.SAFTEDevices.size() > 0)
                        {
                            CopyOnWriteArrayList temp =
                                (CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.
                                SAFTEDevices.get(bbu);
                            // A missing device list for the unit leaves the copy empty, so no LEDs
                            // are bound.
                            if(temp != null)
                                jbodSafteDevices.addAll(temp);
                        }
                        for (int i = 0; i < jbodSafteDevices.size(); i++)
                        {
                            SAFTEDevice device = (SAFTEDevice)jbodSafteDevices.get(i);

                            switch (device.typeCode)
                            {
                                // Type 1 bindings swallow any exception, including a missing
                                // group; type 2 bindings swallow only index overflow, so a
                                // definition with fewer LEDs than devices leaves the extras
                                // undrawn.
                                case 1 :
                                    try
                                    {
                                        ((Led)bbuList.get(mbbuindex++)).
                                        setDevice(device);
                                    }
                                    catch(Exception e)
                                    {
                                        
                                    }
                                    break;
                                case 2 :   
                                    try
                                    {
                                        ((Led)bbuList2.get(bbuindex1++)).
                                        setDevice(device);
                                    }
                                    catch(IndexOutOfBoundsException e)
                                    {}
                                    break;
                            }
                        }
                    }
                }    
                // Layout and controller pictures are reloaded on every call for expansion panes,
                // including the refresh thread's calls.
                layoutPic = parse.getLayout();
                layoutImage = parent.getImageIcon(null,layoutPic);
                controllerPic = parse.getCtlrPic();

                // Slot 0 always shows the controller picture here; slot 1 shows it too when
                // redundant, otherwise the cover picture or the controller dummy.
                conImage[0] = parent.getImageIcon(null,controllerPic);
                if(isRedundant)
                {
                    conImage[1] = parent.getImageIcon(null,controllerPic);
                }
                else
                {
                    if(parse.getCoverPic() == null)
                    conImage[1] = parent.getImageIcon(null,ctlr_dummy);
                    else
                    conImage[1] = parent.getImageIcon
                    (null,parse.getCoverPic());
                }   
                break;
        }
        // Turns each controller picture by getCtlrRotate quarter turns with JAI Rotate about the
        // origin and nearest-neighbour sampling; e.g. a value of 1 gives 1 * 90 * PI / 180 = PI/2
        // radians. A value of 0 leaves the picture as loaded.
        for(int index = 0;index < 0x02;index ++)
        {
            if(parse.getCtlrRotate(index) != 0x00)
            {
            	// JAI takes a rendered image as its source, so the icon is first drawn into an RGB
            	// BufferedImage of the same size.
            	BufferedImage bi1 = new BufferedImage(
            	        conImage[index].getIconWidth(), 
            	        conImage[index].getIconHeight(),
            	        BufferedImage.TYPE_INT_RGB);
            	bi1.createGraphics().drawImage(conImage[index].getImage(),
            	        0,0,this);
            	
            	ParameterBlock pb = new ParameterBlock();
            	pb.addSource(bi1);
            	pb.add(0.0f);
            	pb.add(0.0f);
            	pb.add((float) (parse.getCtlrRotate(index) * 90 * Math.PI / 180));
            	pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
            	PlanarImage op = JAI.create("Rotate", pb, null);
            	conImage[index] = new ImageIcon(op.getAsBufferedImage());
            }
        }
        // Redraws the base image with the new bindings and pictures.
        drawOtherLeds();
    }
    
    /**
     * Variant of init for panes built from a named definition file: it parses the file itself,
     * binds devices of type 2 or 3 units to LEDs and draws. Here isRedundant does not depend on
     * seqNum, and it is never set back to false.
     */
    private void init_others(String str)
    {
        if(parent.dummyMode)
            isRedundant = true;
        else if(parent.getCurrentDevice().isRedundantEnabled())
            isRedundant = true;

        // Parsed from the file named by str rather than taken from the device's modelDef.
        parse = new ParseDef(parent.getLedImageMap(),parent.desk.codebase);
        parse.parseCtlrDef(str);

        int bbuindex1 = 0;
        ArrayList bbuList2 = (ArrayList)parse.getLed(2);
        int mbbuindex = 0;
        ArrayList bbuList = (ArrayList)parse.getLed(1);
        parse.getLed(0);
        layoutPic = parse.getLayout();
        layoutImage = parent.getImageIcon(null,layoutPic);
        
        if(parent.dummyMode)
            ctlrSlot = 0;
        else
            ctlrSlot = parent.getCurrentDevice().realDevice
                .getControllerSlot();
        
        String modelName = parent.getCurrentDevice().getModelName();
        if(!parent.dummyMode)
        {   
            // For model names ending in D but not SD, group 2 is cut to two LEDs starting at index
            // ctlrSlot * 2, e.g. slot 1 keeps LEDs 2 and 3. The shorter list replaces group 2 in
            // parse.leds, so drawing and the refresh thread see only these two.
            if(modelName.endsWith("D") && !modelName.endsWith("SD"))
            {
                // keep only the two LEDs belonging to this controller slot
                ArrayList list = parse.getLed(2);
                
                bbuList2 = new ArrayList();
                for (int i = 0; i < 0x02 ; i++)
                {
                    bbuList2.add((Led)list.get(i + ctlrSlot * 0x02));
                }
                parse.leds.put(new Integer(2),bbuList2);
            }
            
            // Every type 2 or type 3 unit is bound in turn; safteUnits ends up holding the last
            // one, while the LED counters carry over so later units fill the following LEDs.
            for (Iterator iter = parent.getCurrentDevice()
                .realDevice.SAFTEDevices.keySet().iterator(); iter
                .hasNext();)
            {
                SAFTEUnit safteUnit = (SAFTEUnit)iter.next();
                if(safteUnit.typeCode == 2 || 
                        safteUnit.typeCode == 3 )
                {
                    safteUnits.clear();
                    safteUnits.add(safteUnit);
                    // Unlike init, walks the map's list directly rather than a copy.
                    CopyOnWriteArrayList safteDevices = (CopyOnWriteArrayList)
                    parent.getCurrentDevice().realDevice.SAFTEDevices.get(safteUnit);
                    for (int i = 0; i < safteDevices.size(); i++)
                    {
                        SAFTEDevice device = (SAFTEDevice)safteDevices.get(i);
                        switch(device.typeCode)
                        {
                        case 1:
                            // Once group 1 is full, continue moves on to the next device instead
                            // of throwing.
                            if(mbbuindex > bbuList.size() - 1)
                            {
                                continue;
                            }
                            Led led = (Led)bbuList.get(mbbuindex++);
                            if(led != null) 
                            {
                                led.setDevice
                                    (device);
                            }
                            break;
                        // Type 2 devices bind only for model names with the prefix tested here and
                        // only while group 2 has room.
                        case 2 : 
                            if(parent.getCurrentDevice().getModelName().
                                    startsWith("ER2510") && bbuindex1 < bbuList2.size())
                            {
                                Led led1 = (Led)bbuList2.get(bbuindex1++);
                                if(led1 !=null)
                                {
                                    led1.setDevice
                                        (device); 
                                }
                            }
                            break;
                        // Only the BBU controller LED is bound by this method; the other named
                        // controller LEDs get no device here.
                        case 11:
                            Led bbu;
                            if(parse.getCtlrLed("BBU")!=null) 
                            {
                                bbu=parse.getCtlrLed("BBU");
                                bbu.setDevice(device);
                            }
                            break;
                        }
                    }
                }
            }
        }
        drawOtherLeds();
    }

    /**
     * This wires up listeners and starts the refresh thread once. The partner READY LED object
     * is created here when the pane is redundant at setup time, and otherwise on first use.
     */
    void jbInit() throws Exception
    {
        // The partner LED is created now only if the pane is already redundant; the READY branch
        // of the refresh thread creates it otherwise.
        if(isRedundant)
        ledRedundant = new Led(parent.getLedImageMap(),0);
        setBackground(parent.mainBackground);
        this.addMouseListener(new RearViewPane_this_mouseAdapter(this));
        this.addAncestorListener(new RearViewPane_this_ancestorAdapter(this));
        
        // One refresh thread per pane, registered with the parent under the name RearView and
        // started at once; in dummy mode its run returns immediately.
        rearviewThread = new RearviewThread();
        parent.registerThread(rearviewThread, "RearView");
        rearviewThread.start();        
    }

    /**
     * Builds and swaps in the static base image: a white canvas the size of the layout, then the
     * layout, both controller pictures and, on the controller enclosure, the controller LEDs
     * turned off. After these come LED groups 2, 11 and 1, the optional DIP switch lights, and a
     * rotation by angel quarter turns. layoutImage and conImage must be loaded first, and the
     * refresh thread later draws live LEDs over the result.
     */
    public void drawOtherLeds()
    {
        origiWidth = layoutImage.getIconWidth();
        origiHeight = layoutImage.getIconHeight();
        BufferedImage bi = new BufferedImage(origiWidth,origiHeight,
            BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0,0,origiWidth,origiHeight);
        g.drawImage(layoutImage.getImage(),0,0,this);
        // Slots without a position in the definition are skipped; positions are recomputed from
        // the layout and picture sizes before drawing, column 0 of getCtlrPos holds the unrotated
        // coordinates, and drawing errors for a slot are swallowed.
        for (int index = 0; index < 0x02 ; index++)
        {
            if(parse.getCtlrPos(index) != null) 
            {
            	try{
	                parse.recalCtlrPos(index,origiWidth,origiHeight,
	                    conImage[index].getIconWidth(),
	                    conImage[index].getIconHeight());
	                	g.drawImage(conImage[index].getImage(),
	                        parse.getCtlrPos(index)[0][0],
	                        parse.getCtlrPos(index)[1][0],this); 
                }catch(Exception e){}
				// On the controller enclosure the controller LEDs, group 0, go on both controllers
				// when redundant and otherwise only on the one in ctlrSlot; each is drawn with
				// status 0 and scaled to the controller picture.
				if(seqNum == 0x00 && (isRedundant
	                        || (!isRedundant && index == ctlrSlot)))
                {
                    ArrayList leds1 = (ArrayList)parse
                        .getLed(0);
                    for (int i = 0; leds1 != null && i < leds1.size(); i++)
                    {
                        Led led1 = (Led)leds1.get(i);
                        
                        led1.status = 0;
                        led1.recalPos(conImage[index].getIconWidth(),
                            conImage[index].getIconHeight(),true);
                        led1.draw(g,0 + parse.getCtlrRotate(0),
                                parse.getCtlrPos(0)[0][0],
                                parse.getCtlrPos(0)[1][0]);
                    }
                }
            }
        }
        // Enclosure LEDs are scaled to the whole layout and drawn off, with no rotation or offset;
        // the refresh thread redraws them with live status.
        ArrayList leds = parse
            .getLed(2);
        for (int i = 0; leds != null && i < leds.size(); i++)
        {
            Led led = (Led)leds.get(i);
            led.recalPos(origiWidth,
                origiHeight,true);
            led.draw(g,0,0,0);
        }
        leds = parse.getLed(11);
        for (int i = 0; leds != null && i < leds.size(); i++)
        {
            Led led = (Led)leds.get(i);
            led.recalPos(origiWidth,
                origiHeight,true);
            led.draw(g,0,0,0);
        }
        
        leds = parse.getLed(1);
        for (int i = 0; leds != null && i < leds.size(); i++)
        {
            Led led = (Led)leds.get(i);
            led.recalPos(origiWidth,
                origiHeight,true);
            led.draw(g,0,0,0);
        }
        driveChlType = parent.getCurrentDevice()
        .getDriveChannelType();
        // Requires an expansion pane, a fiber drive channel, a matched unit or dummy mode, and the
        // supportShowDipSwitch setting equal to true in any case.
        if(seqNum > 0 
                && driveChlType == Channel.FIBER 
                && (parent.dummyMode || safteUnits.size() > 0x00)
                && parent.getSets(
                "supportShowDipSwitch").equalsIgnoreCase(
                        "true"))
        {
            // show the enclosure ID as three DIP switch LEDs
            ImageIcon greenIcon = parent.getImageIcon
                ("ledSquareGreen");
            ImageIcon redIcon = parent.getImageIcon
                ("ledSquareRed");
            // Three lights show the bits of dips, bit 0 at x 0xfd, then 0x104 and 0x10b, green
            // when set. IDs 0x70 to 0x76 give ID - 0x70, e.g. 0x72 gives 2; lower IDs give ID /
            // 16, e.g. 0x30 = 48 gives 3. IDs from 0x77 up leave 0, all red, and dummy mode uses
            // 16 * seqNum, so pane 2 shows 2.
            int deviceID,dips = 0;
            if(parent.dummyMode)
                deviceID = 16 * seqNum;
            else
                deviceID = ((SAFTEUnit)safteUnits.
                        get(0)).deviceID;
            if(deviceID >= 0x70 && deviceID < 0x77)
                dips = deviceID - 0x70;
            else if(deviceID < 0x70)
                dips = (int)Math.floor(deviceID / 16); 
            if((dips & 0x01) == 0x01)
            {
                g.drawImage(greenIcon.getImage(),0x00fd,
                        0x09,this);
            }
            else
            {
                g.drawImage(redIcon.getImage(),0x00fd,
                        0x09,this);
            }
            if((dips & 0x02) == 0x02)
            {
                g.drawImage(greenIcon.getImage(),0x0104,
                        0x09,this);
            }
            else
            {
                g.drawImage(redIcon.getImage(),0x0104,
                        0x09,this);
            }
            if((dips & 0x04) == 0x04)
            {
                g.drawImage(greenIcon.getImage(),0x010b,
                        0x09,this);
            }
            else
            {
                g.drawImage(redIcon.getImage(),0x010b,
                        0x09,this);
            }
        }
        // Quarter turns from the device's angle for this pane, e.g. 270 degrees gives 3; for the
        // definitions listed below the count is mirrored as (4 - angel) % 4, so 3 becomes 1 while
        // 0 stays 0.
        this.angel = (int)Math.floor(this.parent.getCurrentDevice().
                rotate_angel[seqNum]/90);
        // these rear definitions are rotated in the opposite direction
        this.angel = 
            def.startsWith("ER2510") && !def.equals("ER2510_rear.def") 
        || def.endsWith("2021") && !def.equals("FF-R2021_rear.def")
        || def.endsWith("2021-4") && !def.equals("FF-R2021_rear.def")
        || def.startsWith("FF-R4030-6") && !def.equals("FF-R4030-6_rear.def")
        ? (4 - angel) % 4 : angel;
             
    	// The whole composite turns by (360 - angel * 90) degrees, converted to radians, e.g.
    	// angel 1 gives 270 degrees and angel 0 a full 360-degree turn.
    	ParameterBlock pb = new ParameterBlock();
		pb.addSource(bi);
		pb.add(0.0f);
		pb.add(0.0f);
		float a = (float) (((360 - angel * 90) * Math.PI) / 180);
		pb.add(a);
		pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
		PlanarImage op = JAI.create("Rotate", pb, null);
		this.viewImage = op.getAsBufferedImage();
		
        // Graphics and size come from the new image so the refresh thread and getPreferredSize
        // follow it; the pane and its parent are revalidated because the preferred size changes
        // when width and height swap.
        g2d = (Graphics2D)this.viewImage.getGraphics();
        width = viewImage.getWidth();
        height = viewImage.getHeight();
        this.revalidate();
        this.repaint();
        parentPane.revalidate();
        parentPane.repaint();
    }

    /**
     * Shows viewImage as it is; LED changes reach the screen because the refresh thread draws into
     * viewImage and then calls repaint.
     */
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.drawImage(viewImage,0,0,this);
    }

    private Dimension getViewSize()
    {
        return new Dimension(width,height);
    }

    /**
     * Preferred size follows the rotated image, so the containing layout resizes the pane after a
     * turn.
     */
    public Dimension getPreferredSize()
    {
        return getViewSize();
    }
    
    /**
     * Runs when the pane joins a shown component hierarchy: turns on enclosure device polling
     * under this pane's key and resumes the refresh thread from a SwingWorker rather than the
     * calling thread.
     */
    void this_ancestorAdded(AncestorEvent e)
    {
        // The demo's sample controller has no enclosure devices to poll.
        if(parent.dummyMode)
            return;
        // The key is chosen once and reused, so the off request in this_ancestorRemoved carries
        // the same value as the on request.
        if(myMagicNo == 0)
            myMagicNo = new Random().nextLong();
        
        parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(
                myMagicNo, true);
        
        SwingWorker worker = new SwingWorker()
        {
        
            public Object construct()
            {                
                rearviewThread.setContinue();
                
                return this;
            }
        
        };
        worker.start();
    }
    
    /**
     * Polling is turned off only if a key was ever made, so a pane removed before it was first
     * added sends no request; the thread is paused in both cases.
     */
    void this_ancestorRemoved(AncestorEvent e)
    {
        if(myMagicNo != 0)
            parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(
                myMagicNo, false);
        
        rearviewThread.setPause();            
    }

    /**
     * Refresh loop for this pane. In the run state, each pass may re-init an expansion pane from
     * JBOD matching and rebuilds the base image when rotation or controller slot changed. It then
     * recomputes every LED from device status, draws it onto viewImage, updates the tooltip,
     * repaints and sleeps 3 seconds. In the pause state it waits; in the stop state it ends.
     */
    class RearviewThread extends IftThread
    {
                
        /**
         * Pass counter kept in 0 to 9; I/O figures and device status are refreshed when it is 0,
         * so once every ten passes, about every 30 seconds plus processing time.
         */
        int tick = 0;
        /**
         * Reused buffer for tooltip lines, cleared at the start of each pass; every line ends in
         * <br>.
         */
        StringBuffer strStatus = new StringBuffer("");
        
        /**
         * run is synchronized on the thread object because wait() needs that monitor; the monitor
         * stays held through each pass and its sleep.
         */
        public synchronized void run()
        {
            if(parent.dummyMode)
                return ;
            
            try
            {
                while(true)
                {
                    if (status == IftThread.STATUS_RUN)
                    {
                        boolean jbodCanMatchIBC = false;
                        ArrayList jbodSafteUnits = new ArrayList();
                        // Expansion panes only: finds the unit for this JBOD entry by channel and
                        // device ID, then checks whether an SES disk reaches it on its own
                        // physical channel or on the first alternate-path channel found.
                        if(parent.getCurrentDevice().JBODs.size() > 0x00
                                && seqNum > 0x00)
                        {
                            Vector jbodMap = (Vector)parent.getCurrentDevice().JBODs.
                                            get(seqNum - 1);
                            for (Iterator iter = parent.getCurrentDevice()
                                .realDevice.SAFTEDevices.keySet().iterator(); iter
                                .hasNext();)
                            {
                                SAFTEUnit safteUnit = (SAFTEUnit)iter.next();
                                {
                                    if(((Integer)jbodMap.get(0)).intValue() == safteUnit.channelNum &&
                                            ((Integer)jbodMap.get(0x01)).intValue() == safteUnit.deviceID)
                                    {
                                        jbodSafteUnits.clear();
                                        jbodSafteUnits.add(safteUnit);
                                    }
                                }
                            }
                            // Objects of kind 0x0B are cast to Disk, so every entry must be a
                            // Disk.
                            ArrayList objList = parent.getCurrentDevice().realDevice
                                    .dataManager.getEIObjects(0x0B);
                            int [][]conn = (int[][])null;
                            Disk disk = null;
                            int firstJBODConn = -1;
                            for (int i = 0; i < objList.size(); i++)
                            {
                                disk = (Disk)objList.get(i);
                                if(jbodSafteUnits.size() <= 0x00)
                                {
                                    continue;
                                }
                                SAFTEUnit safteUnit = (SAFTEUnit)jbodSafteUnits.
                                    get(0x00);
                                // firstJBODConn is taken once, from the first disk whose
                                // alternate-path table has row 1 starting with 0; it is read
                                // before the SES test, so non-SES disks can supply it.
                                conn = disk.getAltPathPhyChlNo();
                                if(conn != null && conn.length != 0x01
                                        && conn[1][0] == 0x00 && firstJBODConn == -1)
                                {
                                    firstJBODConn = conn[1][1];
                                }
                                if(!disk.isSESDevice())
                                {
                                    continue;
                                }
                                // A match needs firstJBODConn to be known and the disk's SCSI ID
                                // to equal the unit's device ID, and it ends the scan; a non-SES
                                // disk leaves the result alone, while a non-matching SES disk sets
                                // it back to false.
                                if(firstJBODConn != -1 && 
                                        ((disk.getPhysicalChannelNumber() == safteUnit.channelNum ||
                                        firstJBODConn == safteUnit.channelNum)  
                                        && disk.getScsiID() == safteUnit.deviceID)
                                )
                                {
                                    jbodCanMatchIBC = true;
                                    break;
                                }
                                else
                                {
                                    jbodCanMatchIBC = false;
                                }
                            }    
                            // init(false, match) reloads pictures and sets isRedundant to the
                            // match result, so a matched expansion enclosure shows the controller
                            // picture in both slots.
                            if(jbodCanMatchIBC)
                            {
                                init(false,true);
                            }
                            else
                            {
                                init(false,false);
                            }
                        }    
                        // Same definition-name test as drawOtherLeds; for these names the stored
                        // angel is mirrored, so it is mapped back before comparing, e.g. angel 1
                        // with a device angle of 270 matches and no rebuild happens.
                        if(def.startsWith("ER2510") && 
                                !def.equals("ER2510_rear.def") 
                        || def.endsWith("2021") && 
                                !def.equals("FF-R2021_rear.def") 
                        || def.endsWith("2021-4") && 
                                !def.equals("FF-R2021_rear.def")
                        || def.startsWith("FF-R4030-6") &&
                                !def.equals("FF-R4030-6_rear.def") )
                        {			
							if(((4 - angel) % 4 * 90) !=
                                parent.getCurrentDevice().rotate_angel[seqNum])
                            {
                                drawOtherLeds();    
                            }
                        }
                        else if(angel * 90 != parent.getCurrentDevice().
                                        rotate_angel[seqNum])
                        {
                            drawOtherLeds();
                        }
                        else if(ctlrSlot != parent.getCurrentDevice()
                                .getControllerSlot())
                        {
                            // A controller slot change is checked only when the rotation is
                            // unchanged; the new slot is stored before the rebuild so the
                            // controller pictures and LEDs use it.
                            ctlrSlot = parent.getCurrentDevice().realDevice
                                .getControllerSlot();
                            drawOtherLeds();
                        }

                        if(strStatus.length()>0)
                            strStatus.delete(0,strStatus.length());
                        try
                        {
                            // refreshIOStatus runs on the same tenth passes on which device status
                            // is requested below.
                            if(tick % 10 == 0)
                                refreshIOStatus();
                            // Controller enclosure: the backplane serial number is read as
                            // hexadecimal, e.g. 1A gives 26; a missing or non-hex value leaves 0.
                            if (seqNum == 0)
                            {
                                int serviceId = 0x00;
                                try
                                {
                                    serviceId = 
                                    Integer.parseInt(parent.getCurrentDevice().
                                            realDevice.backplaneSN,0x10);
                                }catch(Exception e)
                                {}
                                strStatus.append("Service ID: "+serviceId+"<br>");
                                

                            }
                            else
                            {
                                // Expansion enclosure: each unit whose device ID equals element 1
                                // of this JBOD entry adds its own Service ID line from its serial
                                // number read as hexadecimal.
                                Vector jbodMap = (Vector)parent.getCurrentDevice().JBODs.
                                                get(seqNum - 1);
                                for (Iterator iter = parent.getCurrentDevice()
                                    .realDevice.SAFTEDevices.keySet().iterator(); iter
                                    .hasNext();)
                                {
                                    SAFTEUnit safteUnit = (SAFTEUnit)iter.next();
                                    if(safteUnit.SN != "" && 
                                            safteUnit.deviceID ==  ((Integer)jbodMap.
                                                    get(0x01)).intValue())
                                    {
                                        int serviceId = 0x00;
                                        try
                                        {
                                            serviceId = 
                                            Integer.parseInt(safteUnit.SN,0x10);
                                        }catch(Exception e)
                                        {}
                                        strStatus.append("Service ID: "+serviceId+"<br>");
                                    }
                                    else if(safteUnit.SN != "")
                                    {
                                        
                                    }
                                }
                             }
                            // Every LED list in parse.leds is processed and each LED starts the
                            // pass at status 0; type 0 LEDs are controller LEDs handled by name,
                            // the others are redrawn only when bound to a device.
                            Enumeration enum1 = parse.leds.elements();
                            while (enum1.hasMoreElements())
                            {
                                ArrayList leds = (ArrayList)enum1.nextElement();

                                for (int i = 0; i < leds.size(); i++)
                                {
                                    Led led = (Led)leds.get(i);
                                    led.status = 0x00;
                                    if(led.type == 0x00)
                                    {
                                        if(led.name != null)
                                        {
                                            if (led.name.equals("BBU"))
                                            {
                                                // Battery LED: disabled or failed gives 0, enabled
                                                // and not charging gives 1, charging gives 2, and
                                                // each case adds the battery's status string; on
                                                // tenth passes the device is asked for fresh status
                                                // first.
                                                Battery bbu = (Battery)
                                                    led.device;
                                                if(tick % 10 == 0 
                                                        && led.device != null 
                                                        && getStatusByMyself)
                                                    parent.getCurrentDevice()
                                                    .realDevice.
                                                    getDeviceStatus(led.device);
                                                if(bbu != null)
                                                    if(!bbu.isEnable())
                                                    {
                                                        led.status = 0x00;
                                                        strStatus.append(bbu.getStatusString() + "<br>");
                                                    }
                                                    else if(bbu.isFail())
                                                    {
                                                        led.status = 0x00;
                                                    	strStatus.append(bbu.getStatusString() + "<br>");
                                                    }
                                                    else if(!bbu.isCharging)
                                                    {
                                                        led.status = 0x01;
                                                    	strStatus.append(bbu.getStatusString() + "<br>");
                                                    }
                                                    else
                                                    {
                                                        led.status = 0x02;
                                                    	strStatus.append(bbu.getStatusString() + "<br>");
                                                    }
                                            }
                                            else if (led.name.equals("BBULINK"))
                                            {
                                                // Link LED: disabled or absent gives 0 with a text
                                                // line; otherwise a set bit 0x01 of the battery
                                                // status gives 0 without text, and a clear bit gives
                                                // 1 with an is present line.
                                                Battery bbu = (Battery)
                                                    led.device;
                                                if(tick % 10 == 0 
                                                        && led.device != null 
                                                        && getStatusByMyself)
                                                    parent.getCurrentDevice()
                                                    .realDevice.
                                                    getDeviceStatus(led.device);
                                                if(bbu != null)
                                                    if(!bbu.isEnable())
                                                    {
                                                        led.status = 0x00;
                                                    	strStatus.append(bbu.toString()
                                                    	+" is disabled"+"<br>");
                                                    }
                                                    else if (bbu.isNotPresent())
                                                    {
														led.status = 0x00;
														strStatus.append(bbu
                                                    	  .toString()
                                                    	  + " is not present"+"<br>");
                                                    }
                                                    else
                                                    {
	                                                    if((bbu.status & 0x01) 
	                                                            == 0x01)
	                                                    {
	                                                        led.status = 0x00;
	                                                    }
                                                        else
                                                        {
	                                                       led.status = 0x01;
	                                                       strStatus.append
	                                                       (bbu.toString()
	                                                           +" is present"+"<br>");
                                                        }
                                                    } 
                                            }
                                            else if (led.name.equals("BBUSTATUS"))
                                            {
                                                // Bit 0x02 wins over bit 0x01: 0x02 set gives 2,
                                                // only 0x01 set gives 1, neither gives 0; text is
                                                // added only when the battery is enabled and
                                                // present.
                                                Battery bbu = (Battery)
                                                    led.device;
                                                if(tick % 10 == 0 
                                                        && led.device != null 
                                                        && getStatusByMyself)
                                                    parent.getCurrentDevice()
                                                    .realDevice.
                                                    getDeviceStatus(led.device);
                                                if(bbu != null)
                                                    if(!bbu.isEnable())
                                                    {
                                                        led.status = 0x00;
                                                    
                                                    }
                                                    else if (bbu.isNotPresent())
                                                    {
                                                        led.status = 0x00;
                                                      
                                                    }
                                                    else
                                                    {
                                                    	if((bbu.status & 0x02) ==
                                        					   0x02)
                                        				
                                    					{
                                                   	 		led.status = 0x02;
                                    					}
                                    					else if((bbu.status
                                                            		& 0x01) == 0x01)
                                        				{
                                    					  	led.status = 0x01;
                                    											                                                   
                                    					}
                                                        else
                                                        {
                                                            led.status = 0x00;
                                                        }
                                                    	strStatus.append
                                                    	(bbu.getStatusString()+"<br>");
                                                     }
                                            }
                                            else if (led.name.equals("CBMSTATUS"))
                                            {
                                                // Sets color as well as status: absent or
                                                // malfunctioning gives color 2 at status 1, charging
                                                // gives color 1 at status 2, otherwise color 1 at
                                                // status 1; status text is added whenever a device
                                                // is bound, even a disabled one.
                                                Battery bbu = (Battery)
                                                    led.device;
                                                if(tick % 10 == 0 
                                                        && led.device != null 
                                                        && getStatusByMyself)
                                                    parent.getCurrentDevice()
                                                    .realDevice.
                                                    getDeviceStatus(led.device);
                                                if(bbu != null)
                                                {
                                                    if(!bbu.isEnable())
                                                    {
                                                        led.status = 0x00;
                                                    
                                                    }
                                                    else if (bbu.isNotPresent()
                                                    ||bbu.isMalFunctioning())
                                                    {
                                                        led.color = 2;
                                                        led.status = 0x01;
                                                    }
                                                    else
                                                    {
                                                    	if(bbu.isCharging())
                                                    	{	
                                                            led.color = 1;
                                                            led.status = 0x02;
                                                      	}
                                                    	else
                                                    	{
                                                    		led.color = 1;
                                                            led.status = 0x01;
                                                    	}
                                                    }
                                                    strStatus.append
                                                    (bbu.getStatusString()+"<br>");
                                                }
                                            }
                                            else if (led.name.equals("BUSY"))
                                            {
                                                // Lit with status 2 when either host or drive
                                                // traffic was seen by the last refreshIOStatus; HOST
                                                // and DRIVE below show each side on its own.
                                                if (!isHostBusy
                                                        && !isDriveBusy)
                                                {
                                                    led.status = 0x00;
                                                }
                                                else
                                                {
                                                    led.status = 0x02;

                                                    strStatus.append("Host/Drive is busy"+"<br>");                                                    
                                                }
                                            }
                                            else if (led.name.equals("HOST"))
                                            {
                                                if (isHostBusy)
                                                {
                                                    led.status = 0x02;

                                                    strStatus.append("Host is busy"+"<br>");
                                                    
                                                }
                                                else
                                                {
                                                    led.status = 0x00;
                                                }
                                            }
                                            else if (led.name.equals("DRIVE"))
                                            {
                                                if (isDriveBusy)
                                                {
                                                    led.status = 0x02;

                                                    strStatus.append("Drive is busy"+"<br>");
                                                    
                                                }
                                                else
                                                {
                                                    led.status = 0x00;
                                                }
                                            }
                                            else if (led.name.equals("CACHE"))
                                            {
                                                // Lit when refreshIOStatus found at least one dirty
                                                // cache block.
                                                if (isDirtyCache)
                                                {
                                                    led.status = 0x02;
                                                    
                                                    strStatus.append("Cache Dirty"+"<br>");
                                                }
                                                else
                                                {
                                                    led.status = 0x00;
                                                }
                                            }
                                            else if (led.name.equals("PARTNER"))
                                            {
                                                // Status 1 while this pane is redundant but the
                                                // shared isRedundantOK is false; the redundant
                                                // status code chooses the text, and codes other than
                                                // the five listed add none.
                                                if (isRedundant && !isRedundantOK)
                                                {
                                                    led.status = 0x01;
                                                    switch(parent.getCurrentDevice().
                                                            getRedundantStatus())
                                                    {
                                                        case 0x00:
                                                            strStatus.
                                                            append("Redundant Controller is Inactive<br>");
                                                            break;
                                                        case 0x01:
                                                            strStatus.
                                                            append("Redundant Controller is Scanning<br>");
                                                            break;
                                                        case 0x11:
                                                            strStatus.
                                                            append("Redundant Controller has Detected<br>");
                                                            break;
                                                        case 0x12:
                                                            strStatus.
                                                            append("Redundant Controller is Enabled<br>");
                                                            break;
                                                        case 0x3f:
                                                            strStatus.
                                                            append("Redundant Controller is Failed<br>");
                                                            break;
                                                    }
                                                }
                                                else
                                                {
                                                    led.status = 0x00;
                                                }
                                            }
                                            else if (led.name.equals("READY"))
                                            {
                                                // The own READY LED uses status 3 when pCtlrFPStatus
                                                // is 1, otherwise status 1 with its color unchanged.
                                                if(pCtlrFPStatus == 1)
                                                {
                                                    led.status = 0x03;
                                                }
                                                else
                                                {
                                                    led.status = 0x01;
                                                    led.color = led.color;
                                                }
                                                // Created here when jbInit did not create it, since
                                                // isRedundant can turn true later through
                                                // init(false, true).
                                                if(ledRedundant == null)
                                                    ledRedundant = new Led(parent.getLedImageMap(),0);
                                                // The partner LED copies this LED's size and
                                                // position and is drawn at slot 1 - ctlrSlot with
                                                // that slot's rotation and position for the current
                                                // angel. Color 3 marks an unconfirmed partner; once
                                                // confirmed, sCtlrFPStatus chooses status 3 or 1
                                                // like the own LED.
                                                if(isRedundant)
                                                {
							                       	ledRedundant.status = 0x01;
							                        ledRedundant.SIZE = led.SIZE;
                    							    ledRedundant.x = led.x;
                    							    ledRedundant.paintX = led.paintX;
                    							    ledRedundant.y = led.y;
                    							    ledRedundant.paintY = led.paintY;
                                                    if(isRedundantOK)
                                                    { 
                                                        if(sCtlrFPStatus == 1)
                                                        {
                                                            ledRedundant.status = 0x03;
                                                        }
                                                        else 
                                                        {
                                                            ledRedundant.status = 0x01;
                                                            ledRedundant.color= led.color;
                                                        }
                                                    }
                                                    else
                                                    	ledRedundant.color= 3;
							                        ledRedundant.draw(g2d,angel+parse.getCtlrRotate
							                                (0x01-ctlrSlot),
							                                parse.getCtlrPos
							                                (0x01 - ctlrSlot)[0]
							                                [angel],
							                                parse.getCtlrPos
							                                (0x01 - ctlrSlot)[1]
			                        						[angel]);
                                                }
    
    					                        // This color change comes after the draw, so it
    					                        // shows only on a later draw that does not set the
    					                        // color again.
    					                        if(jbodCanMatchIBC)
                                                {
                                                    ledRedundant.color= 3;
                                                }
                                                
                                            }
                                            else if (led.name.equals("TEMP") && !parent.dummyMode)
                                            {
                                                led.status = 0x00;
                                                boolean alarm = false;
                                                try{
                                                    for(Iterator iter = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();iter.hasNext();)
                                                        {
                                                            SAFTEUnit safteUnit = (SAFTEUnit)iter.next();
                                                            CopyOnWriteArrayList safteDeviceList=new CopyOnWriteArrayList();
                                                            safteDeviceList.addAll((CopyOnWriteArrayList)
                                                                    parent.getCurrentDevice().realDevice.SAFTEDevices.get(safteUnit));
                                                            for(int j=0;j<safteDeviceList.size();j++)
                                                            {
                                                                SAFTEDevice device=(SAFTEDevice)safteDeviceList.get(j);
                                                                if(device.typeCode == 17)
                                                                    break;
                                                              
                                                                if(tick % 10 == 0 
                                                                        && led.device != null 
                                                                        && getStatusByMyself)
                                                                    try{
                                                                    parent.getCurrentDevice()
                                                                    .realDevice.
                                                                    getDeviceStatus(device);
                                                                    }catch(Exception e){}
                                                                
                                                                if(device.typeCode == 3 && 
                                                                ((!((TemperatureSensor)device).isFail() && !((TemperatureSensor)device).isWithinSafeRange())))
                                                                    {
                                                                        alarm = true;
                                                                        break;
                                                                    }
                                                            }
                                                        }
                                                 }catch(Exception e)
                                                 {Tool.printDebugMsg(e);e.printStackTrace();}
                                                // An alarm lights the LED with status 1 and a
                                                // warning line; without one it stays at 0.
                                                if(alarm)
                                                {
                                                    led.status = 0x01;
                                                    strStatus.append("The temp. is not within safe range!!!!<br>");
                                                }
                                            }
                                            else if(led.name.equals("OWN"))
                                            {
                                                led.status = 0x01;
                                            }
                                        }
                                        // Controller LEDs are drawn with the pane rotation plus
                                        // this controller's own rotation, at the controller
                                        // position for the current orientation.
                                        led.draw(g2d,angel+parse.getCtlrRotate
                                                (ctlrSlot),
                                                parse.getCtlrPos
                                                (ctlrSlot)[0][angel],
                                                parse.getCtlrPos
                                                (ctlrSlot)[1][angel]);
                                    }
                                    else if (led.device != null)
                                    {
                                        // Other LEDs show their bound device; type 1 and type 2
                                        // follow the same rule, and other type codes keep status
                                        // 0.
                                        if(tick % 10 == 0 
                                                && led.device != null 
                                                && getStatusByMyself)
                                            parent.getCurrentDevice()
                                            .realDevice.
                                            getDeviceStatus(led.device);

                                        switch (led.device.typeCode)
                                        {
                                            // Failure gives color 3 at status 1 with text. With
                                            // bit 0x80 clear, the status is 1 and the color is 1
                                            // when bits 0x01 and 0x40 are both clear, else 3, with
                                            // text. With bit 0x80 set and no failure, the LED
                                            // stays 0 without text.
                                            case 1 : 
                                            	led.status = 0x00;
                                                if(led.device.isFail())
                                                {
                                                    led.color = 3;
                                                    led.status = 0x01;
                                                    strStatus.append
                                                    (led.device.getStatusString()+"<br>");
                                                }
                                                else if ((led.device.getStatus() & 
                                                               0x80) == 0x00)
                                                {
                                                    led.status = 0x01;
                                                    if((led.device.getStatus() & 
                                                    	0x01) <= 0x00 && 
                                                        ((led.device.getStatus() & 
                                                        0x40)) <= 0x00)
                                                    {
                                                        led.color = 1;
                                                    }
                                                    else if((led.device.getStatus() & 
                                                            0x01) == 0x01 &&
                                                            (led.device.getStatus() & 
                                                        0x80) != 0x00)
                                                	{
                                                    	break;
                                                	}
                                                    else
                                                    {
                                                        led.color = 3;
                                                    }
                                                    strStatus.append
                                                    (led.device.getStatusString()+"<br>");
                                                }
                                            break;
                                            // Same rule as type 1.
                                            case 2 :
                                            	led.status = 0x00;
                                                 if(led.device.isFail())
                                                 {
                                                     led.color = 3;
                                                     led.status = 0x01;
                                                 	strStatus.append
                                                 	(led.device.getStatusString()+"<br>");
                                                 }
                                                 else if ((led.device.getStatus() & 
                                                        0x80) == 0x00)
                                                 {
                                                     led.status = 0x01;
                                                     if((led.device.getStatus() & 
                                                 	0x01) <= 0x00 && 
                                                     ((led.device.getStatus() & 
                                                 	0x40)) <= 0x00)
                                                     {
                                                         led.color = 1;
                                                     }
                                                     else if((led.device.getStatus() & 
                                                             0x01) == 0x01 &&
                                                             (led.device.getStatus() & 
                                                         0x80) != 0x00)
                                                 	{
                                                     	break;
                                                 	}
                                                     else
                                                     {
                                                         led.color = 3;
                                                     }
                                                 	strStatus.append
                                                 	(led.device.getStatusString()+"<br>");
                                                 }
                                            break;
                                        }
                                        // Device LEDs use only the pane rotation and no offset,
                                        // since their positions were scaled to the whole layout.
                                        led.draw(g2d,angel,0,0);
                                    }
                                }
                            }
                            // tick wraps from 9 back to 0, so the pass after the one with tick 9
                            // refreshes again.
                            tick = ++tick % 10;
                            toolTip = strStatus.toString();
                            // Drops the trailing <br> before wrapping in html, e.g. Host is
                            // busy<br> becomes <html>Host is busy</html>; with no text at all the
                            // previous tooltip stays.
                            if(toolTip.length() >= 4)
                                setToolTipText
                            (("<html>"+toolTip.substring(0,toolTip.length()-4)+"</html>"));
                            // Shows the LEDs drawn into viewImage during this pass.
                            repaint();
                        }catch(Exception e)
                        {
                            Tool.printDebugMsg(e);
                            e.printStackTrace();
                        }
                    }
                    else if (status == IftThread.STATUS_PAUSE)
                    {
                        // Blocks until notified; wait() releases the thread's monitor meanwhile.
                        wait();
                    }
                    // Checked after a pause as well, so a stop seen on waking ends the loop;
                    // otherwise the thread sleeps 3 seconds before the next pass.
                    if(status == IftThread.STATUS_STOP)
                    {
                        break;
                    }
                    else
                        Thread.sleep(3000);
                }
            }catch(InterruptedException e){}
        }
    }
    
    /**
     * Updates the busy, dirty-cache and front panel fields from the real device; dummy mode
     * returns at once. Any exception is logged and leaves the fields not yet assigned as they
     * were.
     */
    public void refreshIOStatus()
    {
        if (parent.dummyMode)
            return;
        
        Device devices = parent.getCurrentDevice().realDevice;
        int statis = 0;
        // Host figures (argument true) go in slots 0 and 2 and drive figures (false) in slots 1
        // and 3; each side is read twice in a row, and slots 2 and 3 hold the later readings.
        HostDriveStatisticsPage_RWCount []rwCounts = new HostDriveStatisticsPage_RWCount[0x04];
        try{
        rwCounts[0] = devices
            .getHostDriveStatisticPages_RWCount(true);
        rwCounts[1] = devices
            .getHostDriveStatisticPages_RWCount(false);
        rwCounts[2] = devices
            .getHostDriveStatisticPages_RWCount(true);
        rwCounts[3] = devices
            .getHostDriveStatisticPages_RWCount(false);
        
        statis = devices.getDirtyCacheBlock();
        isDirtyCache = statis > 0;
        // A positive difference in read or write requests or sectors between the later and earlier
        // reading marks that side busy, e.g. one extra host write request between the reads makes
        // isHostBusy true.
        isHostBusy = rwCounts[2].diffOfReadRequest(rwCounts[0]) > 0
            || rwCounts[2].diffOfWriteRequest(rwCounts[0]) > 0
            || rwCounts[2].diffOfSectorRead(rwCounts[0]) > 0
            || rwCounts[2].diffOfSectorWrite(rwCounts[0]) > 0;
        isDriveBusy = rwCounts[3].diffOfReadRequest(rwCounts[1]) > 0
            || rwCounts[3].diffOfWriteRequest(rwCounts[1]) > 0
            || rwCounts[3].diffOfSectorRead(rwCounts[1]) > 0
            || rwCounts[3].diffOfSectorWrite(rwCounts[1]) > 0;
    	int status,oideviceStatusMask,oideviceStatusFlags;
        // Redundant panes also read the partner's front panel value and the redundant status; each
        // panel value is Tool.getBitValue of the mask ANDed with the same range of the flags, so
        // it needs both.
        if(isRedundant)
        {
        	status = devices.getPeripheralDeviceStatus().getRedundantStatus();
        	oideviceStatusMask = devices.getPeripheralDeviceStatus().getDeviceStatusMask();
     		oideviceStatusFlags = devices.getPeripheralDeviceStatus().getDeviceStatusFlags();
     		pCtlrFPStatus = Tool.getBitValue(oideviceStatusMask,0x0c,0x0d)&
			Tool.getBitValue(oideviceStatusFlags,0x0c,0x0d);
     		sCtlrFPStatus = Tool.getBitValue(oideviceStatusMask,0x0d,0x0e)&
			Tool.getBitValue(oideviceStatusFlags,0x0d,0x0e);
     		
        	// 0x11 and 0x12 count as working redundancy, the codes the PARTNER text calls Detected
        	// and Enabled. The first such reading after a non-working one refreshes all drives and
        	// the front view, and because isRedundantOK is static this change is shared by every
        	// pane.
        	if(status == 0x11 || status == 0x12)
        	{
        		if(!isRedundantOK)
        		{
        			parent.getCurrentDevice().updateAllDrive();
        			parent.getCurrentDevice().reInitFrontViewComponent();
        		}
    		    isRedundantOK = true;
        	}
        	else isRedundantOK = false;
        }
        else
        {
        	// Non-redundant panes update only their own front panel value; sCtlrFPStatus and
        	// isRedundantOK keep their values.
        	oideviceStatusMask = devices.getPeripheralDeviceStatus().getDeviceStatusMask();
     		oideviceStatusFlags = devices.getPeripheralDeviceStatus().getDeviceStatusFlags();
     		pCtlrFPStatus = Tool.getBitValue(oideviceStatusMask,0x0c,0x0d)&
			Tool.getBitValue(oideviceStatusFlags,0x0c,0x0d);
        }
        }catch(Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }    
    
    /**
     * A double-click switches to the dual device only when the definition is dual-single, a dual
     * device exists, and the click lands inside the partner controller picture at its position for
     * the current orientation.
     */
    void this_mouseClicked(MouseEvent e)
    {
        if(e.getClickCount()>1
           && parse.isDualSingle() && parent.getDualDevice() != null)
        {
            Point point = e.getPoint();
            int conWidth = conImage[1-ctlrSlot].getIconWidth();
            int conHeight = conImage[1-ctlrSlot].getIconHeight();
            Point ctrlLeftPoint = new Point(parse.getCtlrPos(1-ctlrSlot)[0][angel],
            		parse.getCtlrPos(1-ctlrSlot)[1][angel]);
            Dimension dim ;
            // Odd quarter turns swap the picture's sides, e.g. a 200 by 50 picture at angel 1 is
            // hit-tested as 50 wide and 200 high.
            if(angel%2 == 0)
            {
            	dim = new Dimension(conWidth,conHeight);
            }
            else
            {
            	dim = new Dimension(conHeight,conWidth);
            }
            Rectangle rect = new Rectangle(ctrlLeftPoint, dim);
            if(rect.contains(point))
            	parent.changeDualDevice();
        }
    }
}
