/*
 * Shows a controller's host-side parameters as labelled combo boxes and writes changed values back
 * to the device as page data. SetParameter parses a twelve-entry string vector into paired cur/sel
 * int fields. jbInit lays out the rows, adding some only when the device has iSCSI or fibre host
 * channels or when parent's support347FW/support349FW flags are set. refresh pushes the cur values
 * into the boxes. Apply confirms with the user, then ApplySetting reads sel values back from the
 * boxes, compares them with cur, and sends page (6,1) and, for iSCSI, page (6,9). setText rebuilds
 * labels and items for the current property text, then calls refresh to restore the selections.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.HostSideValidValueList;
import jalterix.data.MyComboBox;
import jalterix.message.SetPageData;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

/**
 * Implements SetTextCall so that setText can reapply all label and item text from
 * parent.getProperty and then reselect the device values.
 */
public class HostSideParamPanel extends JPanel implements SetTextCall {
    /**
     * Supplies the current device, its parameter vector, property text, colours, the msg dialog
     * helper and the dummyMode/support flags read throughout the panel.
     */
    MainFrame parent;

    /**
     * The combo boxes are created in field initialisers, so they exist before the constructor runs
     * SetParameter and jbInit.
     */
    LunComboBox cb_lunPerID          = new LunComboBox();
    ComboPeriphDevType cbPeriphDevType = new ComboPeriphDevType();                             
    ComboMaxConcurrentHostLun cbMaxConcurrentHostLun = new ComboMaxConcurrentHostLun();
    ComboTagReserve cbTagReserve = new ComboTagReserve();
    ComboCylinderHeadSector cbCylinderHeadSector = new ComboCylinderHeadSector();

    JPanel panMain                    = new JPanel();
    FlowLayout flowLayout5            = new FlowLayout();
    FlowLayout fLayPeriphDevType      = new FlowLayout();

    FlowLayout flayCylinderHeadSector      = new FlowLayout();
    JPanel jPanel4                    = new JPanel();
    QueueComboBox cb_hostMaxQueue     = new QueueComboBox();
    JLabel l_lunPerID                 = new JLabel();
    JPanel jPanel5                    = new JPanel();
    JPanel jPanelPeriphDevType        = new JPanel();

    JPanel panCylinderHeadSector           = new JPanel();

    FlowLayout flowLayout6                  = new FlowLayout();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    JLabel labhostMaxQueue                 = new JLabel();
    JLabel labPeriphDevType                 = new JLabel();

    JLabel labCylinderHeadSector                 = new JLabel();


    GridLayout gridLayout1                    = new GridLayout();
	/**
	 * Filled by ComboPeriphDevType.makeItemStrings from the device's valid value list; item i+1 of
	 * that box shows periTypeList[i].
	 */
	public String periTypeList[];

    /**
     * Each cur field holds the value last read from or written to the device, and its sel twin
     * holds the value read from the UI. ApplySetting sends only when a pair differs. The -1
     * initial values are replaced by SetParameter in the constructor before any box is built.
     */
    int selMaxConcurrentHostLun      = -1;
    int curMaxConcurrentHostLun      = -1;
    int selTagReserve      = -1;
    int curTagReserve      = -1; 
    int curPeriType                   = -1;                                                 
    int selPeriType = -1;                                                      
    int curMaxQueue                   = -1;                      
    int selMaxQueue = -1;                      

    int curLunPerID          = -1;
    int selLunPerID          = -1;
    
    /**
     * Fibre option codes in cur/sel follow fibreOptLabel: 1 is point-to-point, 2 is auto, and any
     * other code displays as loop.
     */
    int curFibreOpt          = -1;
    int selFibreOpt          = -1;                                              

    int curLoginAuth       = -1;
    int selLoginAuth       = -1;
    
    int curPeriQualifier               = -1;
    int selPeriQualifier               = -1;  
    int curDevSupportRemovMe               = -1;
    int selDevSupportRemovMe               = -1;  
    int curLunAppli                    = -1;
    int selLunAppli                    = -1;
    int curJumboFrameEn                    = -1;
    int selJumboFrameEn                    = -1;
    
    int curCylinderHeadSector                  = -1;
    int selCylinderHeadSector                  = -1;
    
    JPanel panFibreOpt             = new JPanel();

    FlowLayout flayFibreOpt        = new FlowLayout();
    JLabel labFibreOpt             = new JLabel();
    ButtonGroup bgrpFibreOpt       = new ButtonGroup();
    
    /**
     * Public, and its item list depends on firmware flags and host speed, so selection by position
     * is avoided: refresh and butApply_actionPerformed select it by label through fibreOptLabel.
     */
    public FibreOptionComboBox cbxFibreOpt = new FibreOptionComboBox();
                                                     
    JPanel panLoginAuth          		= new JPanel();
    JPanel panPeriphDevQualifier        = new JPanel();
    JPanel panLunAppli              	= new JPanel();
    JPanel panDevSupportRemovMe		 	= new JPanel();
    JPanel panMaxConcurrentHostLun 	= new JPanel();
    JPanel panTagReserve				= new JPanel();
    JPanel panJumboFrameEn				= new JPanel();
    
    FlowLayout flayLoginAuth     		= new FlowLayout();
    FlowLayout flayPeriQuailfier		= new FlowLayout();  
    FlowLayout flayLunAppli				= new FlowLayout();  
    FlowLayout flayTagReserve			= new FlowLayout();        
    FlowLayout flayJumboFrameEn			= new FlowLayout();
    FlowLayout flayDevSupportRemovMe	= new FlowLayout();      
    FlowLayout flayMaxConcurrentHostLun	= new FlowLayout();
                           
    JLabel labLoginAuth          		= new JLabel();
    JLabel labJumboFrameEn           	= new JLabel();
    JLabel labPeriphDevQualifier        	= new JLabel();
    JLabel labDevSupportRemovMe      	= new JLabel();
    JLabel labMaxCurrentHostLun			= new JLabel();
    JLabel labTagReserve = new JLabel();
    JLabel labLunAppli              	= new JLabel();
    
    /**
     * The plain two-item boxes below use the item index itself as the device value, so their item
     * order (Disable/Enable and similar pairs) must not change.
     */
    JComboBox cbxLoginAuth			= new JComboBox();

    JComboBox cbxJumboFrameEn		= new JComboBox();
    JComboBox cbPeriphDevQualifier	= new JComboBox();
    JComboBox cbDevSupportRemovMe	= new JComboBox();
    JComboBox cbLunAppli			= new JComboBox();
    
    BorderLayout blayThis = new BorderLayout();

    /**
     * Tooltips aligned index-for-index with ComboCylinderHeadSector's items. They are built only
     * on the device path of that class and are read by MyComboBoxRenderer.
     */
    String[] tTipsCylinderHeadSector = null;
    
    JButton butApply = new JButton();
    JPanel panButton = new JPanel();
    /**
     * Copied from parent.msg in jbInit; every dialog raised by Apply goes through it.
     */
    JOptionPanel msg;

    /**
     * Order matters: SetParameter fills the sel fields that jbInit uses to preselect items, and
     * setText runs last because it rebuilds several boxes and then calls refresh. SetParameter
     * sits outside the try, so a short or non-numeric parameter vector escapes the constructor.
     * Exceptions from the later steps are only logged, leaving a partly built panel.
     */
    public HostSideParamPanel(MainFrame f) {
        parent = f;
        SetParameter();
        try {
            jbInit();
            refresh();
            setText();
        } 
        catch (Exception e) {
        	Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    /**
     * Element positions of the host-side vector are 0 queue depth, 1 LUNs per ID, 2 fibre option,
     * 3 CHAP login, 4 jumbo frame, 5 peripheral type, 6 qualifier, 7 removable media, 8 LUN
     * applicability, 9 cylinder/head/sector, 10 max concurrent host LUN and 11 tag reserve.
     * Integer.parseInt throws NumberFormatException on a non-numeric entry, and elementAt throws
     * when fewer than twelve entries exist.
     */
    void SetParameter(){

        Vector vctSrc = parent.getCurrentDevice().ctlrParameter.getHostSideParameter();
        curMaxQueue = Integer.parseInt((String)vctSrc.elementAt(0));
        curLunPerID = Integer.parseInt((String)vctSrc.elementAt(1));
        curFibreOpt = Integer.parseInt((String)vctSrc.elementAt(2));
        curLoginAuth = Integer.parseInt((String)vctSrc.elementAt(3));
        curJumboFrameEn = Integer.parseInt((String)vctSrc.elementAt(4));
        curPeriType = Integer.parseInt((String)vctSrc.elementAt(5));
        curPeriQualifier = Integer.parseInt((String)vctSrc.elementAt(6));
        curDevSupportRemovMe = Integer.parseInt((String)vctSrc.elementAt(7));
        curLunAppli = Integer.parseInt((String)vctSrc.elementAt(8));
        curCylinderHeadSector = Integer.parseInt((String)vctSrc.elementAt(9));
        curMaxConcurrentHostLun = Integer.parseInt((String)vctSrc.elementAt(10));
        curTagReserve = Integer.parseInt((String)vctSrc.elementAt(11));

        
        // sel is reset to cur so that, until the user changes a box, ApplySetting sees no
        // difference for any field it does not read from the UI.
        selLunPerID = curLunPerID;
        selMaxQueue = curMaxQueue;
        selFibreOpt = curFibreOpt;
        selLoginAuth = curLoginAuth;
        selJumboFrameEn = curJumboFrameEn;
        selPeriType = curPeriType;
        selPeriQualifier = curPeriQualifier;
        selDevSupportRemovMe = curDevSupportRemovMe;
        selLunAppli = curLunAppli;
        selCylinderHeadSector = curCylinderHeadSector;
        selMaxConcurrentHostLun = curMaxConcurrentHostLun;
        selTagReserve = curTagReserve;

    }

    /**
     * Builds every row as a left-aligned FlowLayout panel holding a 330x20 label and a 210x24 box,
     * so labels and boxes line up in a column. The rows are then stacked in panMain by the
     * vertical flow layout. The order of the add calls sets the on-screen order of the rows.
     */
    void jbInit() throws Exception {
    	// msg must be set here, before the Apply listener can fire, because
    	// butApply_actionPerformed uses it without a null check.
    	msg = parent.msg;
        this.setLayout(blayThis);
        panMain.setLayout(verticalFlowLayout3);
        panMain.setBackground(parent.mainBackground);
        this.add(panMain, BorderLayout.CENTER);
        cb_lunPerID.setPreferredSize(new Dimension(210, 24));
        cb_lunPerID.setMinimumSize(new Dimension(210, 24));

        cbPeriphDevType.setPreferredSize(new Dimension(210, 24));
        cbPeriphDevType.setMinimumSize(new Dimension(210, 24));
        
        cbMaxConcurrentHostLun.setPreferredSize(new Dimension(210, 24));
        cbMaxConcurrentHostLun.setMinimumSize(new Dimension(210, 24));
        
        cbTagReserve.setPreferredSize(new Dimension(210, 24));
        cbTagReserve.setMinimumSize(new Dimension(210, 24));
        
        flowLayout5.setAlignment(FlowLayout.LEFT);
        fLayPeriphDevType.setAlignment(FlowLayout.LEFT);

        flayCylinderHeadSector.setAlignment(FlowLayout.LEFT);
        
        jPanel4.setLayout(flowLayout6);
        flowLayout6.setVgap(1);
        jPanel4.setBackground(parent.secondBackground);
        cb_hostMaxQueue.setMaximumSize(new Dimension(210, 24));
        cb_hostMaxQueue.setMinimumSize(new Dimension(210, 24));
        cb_hostMaxQueue.setPreferredSize(new Dimension(210, 24));
        l_lunPerID.setMaximumSize(new Dimension(330, 20));
        l_lunPerID.setMinimumSize(new Dimension(330, 20));
        l_lunPerID.setPreferredSize(new Dimension(330, 20));
        labFibreOpt.setMaximumSize(new Dimension(330, 20));
        labFibreOpt.setMinimumSize(new Dimension(330, 20));
        labFibreOpt.setPreferredSize(new Dimension(330, 20));
        l_lunPerID.setText(parent.getProperty("HostSideLunOfScsi") + ":");
        jPanel5.setLayout(flowLayout5);
        flowLayout5.setVgap(1);
        jPanel5.setBackground(parent.secondBackground);
        jPanelPeriphDevType.setLayout(fLayPeriphDevType);
        
        panCylinderHeadSector.setLayout(flayCylinderHeadSector);
        panCylinderHeadSector.setLayout(flayCylinderHeadSector);
        fLayPeriphDevType.setVgap(1);
        
        flayCylinderHeadSector.setVgap(1);
        jPanelPeriphDevType.setBackground(parent.secondBackground);
        
        panCylinderHeadSector.setBackground(parent.secondBackground);
        panFibreOpt.setBackground(parent.secondBackground);
        flowLayout6.setAlignment(FlowLayout.LEFT);
        labhostMaxQueue.setMaximumSize(new Dimension(330, 20));
        labhostMaxQueue.setMinimumSize(new Dimension(330, 20));
        labhostMaxQueue.setPreferredSize(new Dimension(330, 20));
        labhostMaxQueue.setText(parent.getProperty("HostSideMaxQueueIo") + ":");
        
        labPeriphDevType.setMaximumSize(new Dimension(330, 20));
        labPeriphDevType.setMinimumSize(new Dimension(330, 20));
        labPeriphDevType.setPreferredSize(new Dimension(330, 20));
        labPeriphDevType.setText(parent.getProperty("HostSidePeripheralDeviceType") + ":");
        
        labCylinderHeadSector.setMaximumSize(new Dimension(330, 20));
        labCylinderHeadSector.setMinimumSize(new Dimension(330, 20));
        labCylinderHeadSector.setPreferredSize(new Dimension(330, 20));
        labCylinderHeadSector.setText(parent.getProperty("HostSideCylinderHeadSector") + ":");

        
        verticalFlowLayout3.setVgap(5);
        verticalFlowLayout3.setHgap(3);
        this.setBackground(parent.secondBackground);
        panFibreOpt.setLayout(flayFibreOpt);
        flayFibreOpt.setAlignment(FlowLayout.LEFT);
        
        panJumboFrameEn.setLayout(flayJumboFrameEn);
        flayJumboFrameEn.setAlignment(FlowLayout.LEFT);
        labFibreOpt.setText(parent.getProperty("HostSideFibreOpt") + ":");

        panLoginAuth.setLayout(flayLoginAuth);
        panLunAppli.setLayout(flayLunAppli);
        panPeriphDevQualifier.setLayout(flayPeriQuailfier);
        flayLoginAuth.setVgap(1);
        flayLunAppli.setVgap(1);
        flayPeriQuailfier.setVgap(1);
        flayTagReserve.setVgap(1);
        flayMaxConcurrentHostLun.setVgap(1);
        
        panLunAppli.setLayout(flayLunAppli);
        
        panTagReserve.setLayout(flayTagReserve);
        panMaxConcurrentHostLun.setLayout(flayMaxConcurrentHostLun);
        panDevSupportRemovMe.setLayout(flayDevSupportRemovMe);
        
        flayLoginAuth.setAlignment(FlowLayout.LEFT);
        flayTagReserve.setAlignment(FlowLayout.LEFT);
        flayLunAppli.setAlignment(FlowLayout.LEFT);
        flayMaxConcurrentHostLun.setAlignment(FlowLayout.LEFT);
        flayPeriQuailfier.setAlignment(FlowLayout.LEFT);
        flayDevSupportRemovMe.setAlignment(FlowLayout.LEFT);
       
        labLoginAuth.setText(parent.getProperty("HostSideLoginAuthWithChap") + ":");
        labLunAppli.setText(parent.getProperty("HostSideLUNApplicability") + ":");
        labDevSupportRemovMe.setText(parent.getProperty("HostSidePeripheralDevSupportMedia") + ":");
        labPeriphDevQualifier.setText(parent.getProperty("HostSidePeripheralQualifier") + ":");
        labPeriphDevQualifier.setMaximumSize(new Dimension(330, 20));
        labPeriphDevQualifier.setMinimumSize(new Dimension(330, 20));
        labPeriphDevQualifier.setPreferredSize(new Dimension(330, 20));
        
        labMaxCurrentHostLun.setText(parent.getProperty("HostSideMaxConcurrentHostLUNConnection") + ":");
        labMaxCurrentHostLun.setMaximumSize(new Dimension(330, 20));
        labMaxCurrentHostLun.setMinimumSize(new Dimension(330, 20));
        labMaxCurrentHostLun.setPreferredSize(new Dimension(330, 20));
        
        labTagReserve.setText(parent.getProperty("HostSideNumberOfTagsReservedPerHostLUNConnect") + ":");
        labTagReserve.setMaximumSize(new Dimension(330, 20));
        labTagReserve.setMinimumSize(new Dimension(330, 20));
        labTagReserve.setPreferredSize(new Dimension(330, 20));

        labLoginAuth.setMaximumSize(new Dimension(330, 20));
        labLoginAuth.setMinimumSize(new Dimension(330, 20));
        labLoginAuth.setPreferredSize(new Dimension(330, 20));
     
        labDevSupportRemovMe.setMaximumSize(new Dimension(330, 20));
        labDevSupportRemovMe.setMinimumSize(new Dimension(330, 20));
        labDevSupportRemovMe.setPreferredSize(new Dimension(330, 20));
        labLunAppli.setMaximumSize(new Dimension(330, 20));
        labLunAppli.setMinimumSize(new Dimension(330, 20));
        labLunAppli.setPreferredSize(new Dimension(330, 20));
        labJumboFrameEn.setMaximumSize(new Dimension(330, 20));
        labJumboFrameEn.setMinimumSize(new Dimension(330, 20));
        labJumboFrameEn.setPreferredSize(new Dimension(330, 20));
        labJumboFrameEn.setText(parent.getProperty("HostSideJumboFrame") + ":");
        
        panFibreOpt.add(labFibreOpt, null);
     
        cbxFibreOpt.setMaximumSize(new Dimension(210, 24));
        cbxFibreOpt.setMinimumSize(new Dimension(210, 24));
        cbxFibreOpt.setPreferredSize(new Dimension(210, 24));
        panFibreOpt.add(cbxFibreOpt, null);
        jPanel5.add(l_lunPerID, null);
        jPanel5.add(cb_lunPerID, null);
        
        jPanelPeriphDevType.add(labPeriphDevType, null);
        jPanelPeriphDevType.add(cbPeriphDevType, null);
        
        panCylinderHeadSector.add(labCylinderHeadSector, null);
        panCylinderHeadSector.add(cbCylinderHeadSector, null);

        butApply.setBackground(parent.buttonColor);
        butApply.setText(parent.getProperty("ButApply"));
        // The anonymous listener only forwards the event, so Apply logic lives in
        // butApply_actionPerformed.
        butApply.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    butApply_actionPerformed(evt);
                }
            });
        panButton.setBackground(parent.secondBackground);

        // Queue depth and LUNs-per-ID rows are always shown. The rows that follow depend on
        // channel type and firmware flags.
        panMain.add(jPanel4, null);
        panMain.add(jPanel5, null);
        // The CHAP login row appears for any iSCSI channel, but the jumbo frame row needs both an
        // iSCSI channel and support349FW.
        if( parent.getCurrentDevice().hasIscsiChl() ){
        	panMain.add(panLoginAuth, null);
        	if( parent.support349FW ){
        		panMain.add(panJumboFrameEn, null);
        	}
        }
        
        // All seven SCSI inquiry-style rows are shown together under support347FW. The same flag
        // guards their data loading below and their selection in refresh.
        if( parent.support347FW ){
        	panMain.add(panMaxConcurrentHostLun, null);
        	panMain.add(panTagReserve, null);
        	panMain.add(jPanelPeriphDevType, null);
        	panMain.add(panPeriphDevQualifier, null);
        	panMain.add(panDevSupportRemovMe, null);
        	panMain.add(panLunAppli, null);
        	panMain.add(panCylinderHeadSector, null);
        }
        
        // Added only when a fibre host channel exists. The fibre combo itself is still filled
        // later by setText in every case, so getSelectedItem in butApply_actionPerformed returns
        // at least the loop item.
        if( parent.getCurrentDevice().hasFibreHostChl() ){
             panMain.add(panFibreOpt, null);
        }


        // The Apply button row is added last so it sits under whichever parameter rows were
        // included.
        panMain.add(panButton, null);
        panButton.add(butApply, null);
        jPanel4.add(labhostMaxQueue, null);
        jPanel4.add(cb_hostMaxQueue, null);

        // Index 0 is Disable and index 1 is Enable, and that index is written into bit 0 of page
        // (6,9). setText rebuilds the box in the same order.
        cbxLoginAuth.addItem(parent.getProperty("Disable"));
        cbxLoginAuth.addItem(parent.getProperty("Enable"));
        
        cbxLoginAuth.setPreferredSize(new Dimension(210, 24));
        
        
        
        // Qualifier index 0 is connect and 1 is no-connect; ApplySetting sends the index under
        // mask 0x01 of byte 6.
        cbPeriphDevQualifier.addItem(parent.getProperty("HostSidePeripheralQualifierConnect"));
        cbPeriphDevQualifier.addItem(parent.getProperty("HostSidePeripheralQualifierNoConnect"));
        cbPeriphDevQualifier.setPreferredSize(new Dimension(210, 24));
        
        // Removable-media index is shifted left one bit and sent under mask 0x02 of byte 6, so
        // Enable (1) becomes 0x02.
        cbDevSupportRemovMe.addItem(parent.getProperty("HostSidePeripheralDevSupportMediaDis"));
        cbDevSupportRemovMe.addItem(parent.getProperty("HostSidePeripheralDevSupportMediaEn"));
        cbDevSupportRemovMe.setPreferredSize(new Dimension(210, 24));
        
        // LUN-applicability index is shifted left four bits under mask 0x10, so the second item
        // (1) becomes 0x10.
        cbLunAppli.addItem(parent.getProperty("HostSideLUNApplicabilityAllNew"));
        cbLunAppli.addItem(parent.getProperty("HostSideLUNApplicabilityLUN0"));
        cbLunAppli.setPreferredSize(new Dimension(210, 24));
        
        // Jumbo frame index is shifted left one bit into mask 0x02 of page (6,9).
        cbxJumboFrameEn.addItem(parent.getProperty("Disable"));
        cbxJumboFrameEn.addItem(parent.getProperty("Enable"));
        cbxJumboFrameEn.setPreferredSize(new Dimension(210, 24));
        cbCylinderHeadSector.setPreferredSize(new Dimension(210, 24));
       
        panLoginAuth.add(labLoginAuth, null);
        panLoginAuth.add(cbxLoginAuth, null);
        panPeriphDevQualifier.add(labPeriphDevQualifier, null);
        panPeriphDevQualifier.add(cbPeriphDevQualifier, null);
        panPeriphDevQualifier.setBackground(parent.secondBackground);
        
        panDevSupportRemovMe.add(labDevSupportRemovMe, null);
        panDevSupportRemovMe.add(cbDevSupportRemovMe , null);
        panDevSupportRemovMe.setBackground(parent.secondBackground);
        
        panMaxConcurrentHostLun.add(labMaxCurrentHostLun, null);
        panMaxConcurrentHostLun.add(cbMaxConcurrentHostLun , null);
        panMaxConcurrentHostLun.setBackground(parent.secondBackground);
        
        panTagReserve.add(labTagReserve, null);
        panTagReserve.add(cbTagReserve , null);
        
        panTagReserve.setBackground(parent.secondBackground);
   
        panTagReserve.setBackground(parent.secondBackground);
        
        panLunAppli.add(labLunAppli, null);
        panLunAppli.add(cbLunAppli , null);
        panLunAppli.setBackground(parent.secondBackground);

        panJumboFrameEn.add(labJumboFrameEn, null);
        panJumboFrameEn.add(cbxJumboFrameEn , null);
        
        panLoginAuth.setBackground(parent.secondBackground);
        panJumboFrameEn.setBackground(parent.secondBackground);
        
        
        // The queue items must exist before a value can be selected, so makeItemStrings comes
        // first.
        cb_hostMaxQueue.makeItemStrings();
        cb_hostMaxQueue.setSelectedByValue(selMaxQueue);
        if( parent.support347FW ){
            // setData already calls makeItemStrings, and the second call rebuilds the same list
            // because makeItemStrings starts with removeAllItems. The max-concurrent box gets its
            // selection later from refresh. Each setData here takes a different valid value list
            // from page (6,1), keyed 0x4, 0x5, 0x07 and 0x08.
            cbMaxConcurrentHostLun.setData(parent.getCurrentDevice().realDevice.getHostSideValidValueList( 6, 1, 0x4 ));
            cbMaxConcurrentHostLun.makeItemStrings();
            cbTagReserve.setData(parent.getCurrentDevice().realDevice.getHostSideValidValueList( 6, 1, 0x5 ));
            cbTagReserve.makeItemStrings();
            cbTagReserve.setSelectedByValue(selTagReserve);
            // setData must run before makeItemStrings on the device path, because
            // ComboPeriphDevType sizes its array from valueListString set there.
            cbPeriphDevType.setData(parent.getCurrentDevice().realDevice.getHostSideValidValueList( 6, 1, 0x07 ));
            cbPeriphDevType.makeItemStrings();
            cbPeriphDevType.setSelectedByValue(selPeriType);
            cbCylinderHeadSector.setData(parent.getCurrentDevice().realDevice.getHostSideValidValueList( 6, 1, 0x08 ));
            cbCylinderHeadSector.makeItemStrings();
            cbCylinderHeadSector.setSelectedByValue(selCylinderHeadSector);
        }
        // LunComboBox.makeItemStrings does not clear existing items, so it is called once here;
        // later rebuilds go through its setText, which clears first.
        cb_lunPerID.makeItemStrings();
        cb_lunPerID.setSelectedByValue(selLunPerID);
        
        // The LUNs-per-ID box is disabled only outside dummy mode when the device reports both
        // isSupportNewFilter and isDeviceMapped. Otherwise it is enabled, and refresh repeats the
        // same rule.
        if( !parent.dummyMode && parent.getCurrentDevice().realDevice.isSupportNewFilter && parent.getCurrentDevice().realDevice.isDeviceMapped()){
            cb_lunPerID.setEnabled(false);
        }else
        	cb_lunPerID.setEnabled(true);

        // Fibre items are built here only with a fibre host channel.
        // FibreOptionComboBox.makeItemStrings appends without clearing, and the constructor's
        // later setText clears and rebuilds the list.
        if( parent.getCurrentDevice().hasFibreHostChl() ){
            cbxFibreOpt.makeItemStrings();
        }
        

    }

    /**
     * Runs on Apply: an optional point-to-point check, a yes/no confirmation, then ApplySetting. A
     * success message appears only when ApplySetting returns true.
     */
    void butApply_actionPerformed(ActionEvent e) {

        // Point-to-point is refused before the confirm dialog when the channel node rejects it.
        // The box is then reset to the item of page 61's stored connection option.
        if( cbxFibreOpt.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("HostSideFibreOptPoint") ) ){
        	if( !parent.chlNode.canApplyFibreP2P() ){
        		msg.showMessageDialog(parent.getProperty("HostSideFibreMultipleIDError"),
        				parent.getProperty("MessageTitleError"),
        				JOptionPane.ERROR_MESSAGE);
                cbxFibreOpt.setSelectedItem(fibreOptLabel(parent.getCurrentDevice().realDevice.getPage61().getFibreConnOpt()));
        		return;
        	}
        }
        // Continues only when the dialog returns 0, the value of JOptionPane.YES_OPTION. Any other
        // answer leaves fields and device untouched.
        if( 0 == msg.showConfirmDialog(
                parent.getProperty("MessageContentApply"),
                parent.getProperty("MessageTitleQuestion"),
                JOptionPane.YES_NO_OPTION ) 
           ){
            // ApplySetting returns true only when page (6,1) was sent successfully and queue
            // depth, LUNs per ID, or (under support347FW) max concurrent, tag reserve, fibre
            // option or peripheral type changed. For example, changing only the qualifier sends
            // the page but shows no message. After a success, isTestSupportNewFilter is cleared on
            // devices with isSupportNewFilter.
            if( ApplySetting() ){
            	msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_1"));
                if(parent.getCurrentDevice().realDevice.isSupportNewFilter)
                	parent.getCurrentDevice().realDevice.isTestSupportNewFilter = false;
            }
        }
    }


    /**
     * Re-reads the device vector through SetParameter, which also resets every sel field, so
     * unsaved box choices are lost. The boxes are then reselected from cur. The plain boxes use
     * setSelectedIndex with the stored value, and JComboBox throws IllegalArgumentException if
     * that value is below -1 or not less than the item count. For example, a CHAP value of 2 with
     * two items would throw.
     */
    public void refresh() {
    	
        SetParameter();
        cb_hostMaxQueue.setSelectedByValue(curMaxQueue);
        cbxLoginAuth.setSelectedIndex(curLoginAuth);
        cbxJumboFrameEn.setSelectedIndex(curJumboFrameEn);
        
        if( parent.support347FW ){
            // These boxes exist on screen only under support347FW, and their data lists were
            // loaded under the same flag in jbInit.
            cbMaxConcurrentHostLun.setSelectedByValue(curMaxConcurrentHostLun);
            cbTagReserve.setSelectedByValue(curTagReserve);
            cbPeriphDevType.setSelectedByValue(curPeriType);    
            cbPeriphDevQualifier.setSelectedIndex(curPeriQualifier);
            cbDevSupportRemovMe.setSelectedIndex(curDevSupportRemovMe);
            cbCylinderHeadSector.setSelectedIndex(curCylinderHeadSector);
            cbLunAppli.setSelectedIndex(curLunAppli);
        }
        
        // Rebuilding the fibre items first lets the current support348FW, canApplyFibreP2P and
        // host-speed checks decide which labels exist. After the rebuild, the first added item,
        // loop, is selected.
        cbxFibreOpt.setText();
        // The fibre selection matches entry 2's option code to its item label, because item
        // positions depend on which items FibreOptionComboBox added for this firmware and speed.
        if( parent.getCurrentDevice().hasFibreHostChl()){
            Vector vctSrc = parent.getCurrentDevice().ctlrParameter.getHostSideParameter();
            // If the stored code maps to a label that was not added, JComboBox.setSelectedItem
            // leaves the current selection. For example, code 2 on a 4G-or-faster host has no auto
            // item, so the box stays on loop.
            cbxFibreOpt.setSelectedItem(fibreOptLabel(Integer.parseInt((String)vctSrc.elementAt(2))));
        }
        
        // Repeats the jbInit enable rule, because mapping state can change between refreshes.
        if( !parent.dummyMode && parent.getCurrentDevice().realDevice.isSupportNewFilter && parent.getCurrentDevice().realDevice.isDeviceMapped() )
            cb_lunPerID.setEnabled(false);
        else
        	cb_lunPerID.setEnabled(true);

        cb_lunPerID.setSelectedByValue(curLunPerID);
        // revalidate and repaint make rebuilt item lists and changed enable states visible
        // immediately.
        revalidate();
        repaint();
    }

    /**
     * Maps a fibre option code to its display label: 1 gives point-to-point, 2 gives auto, and
     * every other code, for example 0 or 3, gives loop.
     */
    private String fibreOptLabel(int code) {
        if( code == 1 )
            return parent.getProperty("HostSideFibreOptPoint");
        if( code == 2 )
            return parent.getProperty("HostSideFibreOptAuto");
        return parent.getProperty("HostSideFibreOptLoop");
    }

    /**
     * Inverse of fibreOptLabel, matched case-insensitively against the selected label:
     * point-to-point gives 1, auto gives 2, and any other label gives 0. With nothing selected it
     * falls back to getSelectedIndex, which JComboBox reports as -1.
     */
    private int fibreOptCode() {
        Object item = cbxFibreOpt.getSelectedItem();
        if( item == null )
            return cbxFibreOpt.getSelectedIndex();
        if( item.toString().equalsIgnoreCase(parent.getProperty("HostSideFibreOptPoint")) )
            return 1;
        if( item.toString().equalsIgnoreCase(parent.getProperty("HostSideFibreOptAuto")) )
            return 2;
        return 0;
    }

    /**
     * Compares the UI with the cur fields and sends only what changed. The first test needs any
     * difference and dummyMode off. The second covers the page (6,1) fields, all except CHAP login
     * and jumbo frame. The third decides the return value. Nothing is sent in dummy mode, and
     * false is returned. The iSCSI page is sent independently of page (6,1).
     */
    public boolean ApplySetting() {
        boolean lunPerIDchanged=false;
        boolean change = false;
        
        // Each sel field is taken from its combo box. Queue depth, LUNs per ID and the fibre option
        // code are read as values, and the rest as selected item indexes; without support347FW the
        // peripheral type and cylinder/head/sector keep their cur values. The result is compared to the cur fields,
        // which SetParameter filled from the same host side parameter vector.
        selTagReserve = cbTagReserve.getSelectedIndex();        
        
        // Queue depth and LUNs per ID are read as values through MyComboBox.getSelectedValue,
        // matching how refresh selects them with setSelectedByValue.
        selMaxQueue = cb_hostMaxQueue.getSelectedValue();
        
        selLunPerID = cb_lunPerID.getSelectedValue();
        selFibreOpt = fibreOptCode();
        selLoginAuth = cbxLoginAuth.getSelectedIndex();
        selJumboFrameEn = cbxJumboFrameEn.getSelectedIndex();
        selPeriType = parent.support347FW ? cbPeriphDevType.getSelectedIndex() : curPeriType;
        selPeriQualifier = cbPeriphDevQualifier.getSelectedIndex();
        selDevSupportRemovMe = cbDevSupportRemovMe.getSelectedIndex();
        selLunAppli = cbLunAppli.getSelectedIndex();
        selCylinderHeadSector = parent.support347FW ? cbCylinderHeadSector.getSelectedIndex() : curCylinderHeadSector;
        selMaxConcurrentHostLun = cbMaxConcurrentHostLun.getSelectedIndex();
        selTagReserve = cbTagReserve.getSelectedIndex();
        
        // Outer gate: at least one of the twelve pairs differs and dummyMode is false. Otherwise
        // the method returns false without contacting the device.
        if((curMaxQueue != selMaxQueue || 
                curLunPerID != selLunPerID || 
                curFibreOpt != selFibreOpt ||
                curLoginAuth != selLoginAuth ||
                curJumboFrameEn != selJumboFrameEn ||
                curPeriType != selPeriType ||
                curPeriQualifier != selPeriQualifier ||
                curDevSupportRemovMe != selDevSupportRemovMe ||
                curLunAppli != selLunAppli ||
                curCylinderHeadSector != selCylinderHeadSector ||
                curMaxConcurrentHostLun != selMaxConcurrentHostLun ||
                curTagReserve != selTagReserve) && parent.dummyMode == false ){
            
            // This list omits CHAP login and jumbo frame, which go to page (6,9) below. A change
            // to only those two skips page (6,1) entirely.
            if( curMaxQueue != selMaxQueue || 
                curLunPerID != selLunPerID || 
                curFibreOpt != selFibreOpt ||
                curPeriType != selPeriType ||
                curPeriQualifier != selPeriQualifier ||
                curDevSupportRemovMe != selDevSupportRemovMe ||
                curLunAppli != selLunAppli ||
                curCylinderHeadSector != selCylinderHeadSector ||
                curMaxConcurrentHostLun != selMaxConcurrentHostLun ||
                curTagReserve != selTagReserve){ 

                // Only these fields make the method return true. Because && binds tighter than ||,
                // queue depth and LUNs per ID count on any firmware, while the other four count
                // only under support347FW.
                if( curMaxQueue != selMaxQueue || 
                        curLunPerID != selLunPerID || 
                        parent.support347FW && (
	                        curMaxConcurrentHostLun != selMaxConcurrentHostLun ||
	                        curTagReserve != selTagReserve ||
	                		curFibreOpt != selFibreOpt ||
	                        curPeriType != selPeriType)) change = true;

                // The cur fields are updated before the page is sent; a failed send reloads them
                // through SetParameter.
                // curLoginAuth and curJumboFrameEn are not updated here; the iSCSI branch handles
                // them.
                curTagReserve = selTagReserve;
                curMaxQueue = selMaxQueue;
                curLunPerID = selLunPerID;
                curFibreOpt = selFibreOpt;
                curPeriType = selPeriType;
                curPeriQualifier = selPeriQualifier;
                curLunAppli = selLunAppli;
                curDevSupportRemovMe = selDevSupportRemovMe;
                curCylinderHeadSector = selCylinderHeadSector;
                curMaxConcurrentHostLun = selMaxConcurrentHostLun;
                
	            // The SetPageData object belongs to ctlrParameter and is reused for the iSCSI page
	            // below, so it is cleared before each page's blocks are added.
	            SetPageData setPageData = parent.getCurrentDevice().ctlrParameter.setPageData;
	            setPageData.clearPageData();
	            
	            // Selects page (6,1); every addDataBlock below targets that page.
	            setPageData.setPageNumber(6, 1);
	
	            // 0x10
	            if ( panFibreOpt.isVisible() ) {
	
	                int fibreOpt = 0x00;
	                if ( cbxFibreOpt.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("HostSideFibreOptLoop")) ) {
	                    fibreOpt = 0x00;
	
	                } else if ( cbxFibreOpt.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("HostSideFibreOptPoint")) ) {
	                    fibreOpt = 0x01;
	
	                } else if ( cbxFibreOpt.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("HostSideFibreOptAuto"))) {
	                    fibreOpt = 0x02;
	                }
	
	                // The fibre option code goes in the upper nibble under mask 0x30. For example,
	                // point-to-point is 0x01, which is sent as 0x10; loop is 0x00 and auto is
	                // 0x02, sent as 0x20. An item that matches none of the three labels is sent as
	                // loop.
	                setPageData.addDataBlock( 1,  0x30, (fibreOpt << 4) );
	            }
	            
	            // Byte 2 carries selMaxQueue as listed by QueueComboBox, for example 0 for auto or
	            // 3 for a depth of 4. Bytes 3 to 5 send list indexes rather than displayed
	            // numbers. For example, with listValue {1,2,4,8}, baseIndex 1 and "4" selected,
	            // getSelectedValueListIndex gives 2+1 = 3.
	            setPageData.addDataBlock( 2,  0x00, selMaxQueue); //For Max Queue IO
	            
				setPageData.addDataBlock( 3,  0x00, cb_lunPerID.getSelectedValueListIndex()); //For max luns
	            setPageData.addDataBlock( 4,  0x00, cbMaxConcurrentHostLun.getSelectedValueListIndex()); //For Max Concurrent Host LUN Connection
	            setPageData.addDataBlock( 5,  0x00, cbTagReserve.getSelectedValueListIndex()); //For Number of Tags Reserved per Host LUN Connect
	            // Byte 6 packs three one-bit fields under separate masks: qualifier at 0x01,
	            // removable media at 0x02 and LUN applicability at 0x10. When all three indexes
	            // are 1, the bits carried are 0x01, 0x02 and 0x10.
	            setPageData.addDataBlock( 6,  0x01, cbPeriphDevQualifier.getSelectedIndex()); //For Peripheral Qualifier
	            setPageData.addDataBlock( 6,  0x02, (cbDevSupportRemovMe.getSelectedIndex() << 1) ); //For Peripheral Device Support Media
	            
	            setPageData.addDataBlock( 6,  0x10, (cbLunAppli.getSelectedIndex() << 4) ); //For LUN Applicability
	            
	            // Bytes 7 and 8 send the sel values, which are box indexes under support347FW and
	            // otherwise the unchanged cur values from the vector.
	            setPageData.addDataBlock( 7,  0x00, selPeriType); //For Peripheral Device Type
	            setPageData.addDataBlock( 8, 0x00, selCylinderHeadSector);
	            
	            // Only EIException and AgentException are caught here; any other exception from
	            // setPageData propagates to butApply_actionPerformed.
	            try {	
	                // A send failure is logged, the cur fields are reloaded and false is returned,
	                // so the caller shows no success message.
	                parent.getCurrentDevice().realDevice.setPageData(setPageData);
	            }
	            catch ( EIException e ) {
	            	Tool.printDebugMsg(e);
	                e.printStackTrace();
	                SetParameter();
	                return false;
	            }
	            catch ( AgentException e ) {
	            	Tool.printDebugMsg(e);
	                e.printStackTrace();
	                SetParameter();
	                return false;
	            }
                
	            // Reached only after a successful send, so a failed page (6,1) always yields
	            // false.
	            lunPerIDchanged = change;
            }
                        
            // Runs whenever the outer gate passed, even when page (6,1) was not sent. The cur
            // fields are updated before sending. A failure here is only logged, so the cur fields
            // keep the new values and the return value is unaffected.
            if( parent.getCurrentDevice().hasIscsiChl() ){
            	if( curLoginAuth != selLoginAuth || curJumboFrameEn != selJumboFrameEn ){

            		curLoginAuth = selLoginAuth;
            		curJumboFrameEn = selJumboFrameEn;

                    SetPageData setPageData = parent.getCurrentDevice().ctlrParameter.setPageData;
                    setPageData.clearPageData();
                    setPageData.setPageNumber(6, 9);
                    // Both settings share byte 1 of page (6,9). For example, CHAP Enable (1) and
                    // jumbo Enable (1) give blocks 0x01 under mask 0x01 and 0x02 under mask 0x02.
                    setPageData.addDataBlock(1, 0x01, cbxLoginAuth.getSelectedIndex() );
                    setPageData.addDataBlock(1, 0x02, cbxJumboFrameEn.getSelectedIndex() << 1 );
                    
                    try 
                    {
                        parent.getCurrentDevice().realDevice.setPageData(setPageData);
                    }
                    catch ( Exception e ) 
                    {
                    	Tool.printDebugMsg(e);
                        e.printStackTrace();
                    }
            	}
            }
        }
        // False also covers dummy mode, no change, a failed page (6,1) send, and changes only to
        // fields outside the third test.
        return lunPerIDchanged;
    }


    /**
     * Peripheral device type box. Dummy mode lists ten fixed entries. On the device path, item 0
     * shows the list's default value as "no device", and items 1 to 9 label periTypeList entries
     * by position. Entries past the ninth are not added, and any exception ends the list at the
     * items added so far.
     */
    class ComboPeriphDevType extends MyComboBox implements SetTextCall{
    	public int baseIdx = 0;
    	public String[] valueListString;
    	public String[] itemStrings;
    	
    	public void makeItemStrings(){
    	
    		removeAllItems();
	        
            if( parent.dummyMode ){
            	itemStrings = new String[10];
	            itemStrings[0] = "(0X7F)" + " " + parent.getProperty("HostSidePeripheralDeviceTypeNoDevice");
	            itemStrings[1] = "(0X0)" + " " + parent.getProperty("HostSidePeripheralDeviceTypeDirectAccess");
	            itemStrings[2] = "(0X1)" + " " + parent.getProperty("HostSidePeripheralDeviceTypeSeqAccess");
	            itemStrings[3] = "(0X3)" + " " + parent.getProperty("HostSidePeripheralDeviceTypeProcessor");
	            itemStrings[4] = "(0X5)" + " " + parent.getProperty("HostSidePeripheralDeviceTypeCD");
	            itemStrings[5] = "(0X6)" + " " + parent.getProperty("HostSidePeripheralDeviceTypeScanner");
	            itemStrings[6] = "(0X7)" + " " + parent.getProperty("HostSidePeripheralDeviceTypeMo");
	            itemStrings[7] = "(0XC)" + " " + parent.getProperty("HostSidePeripheralDeviceTypeStroageArray");
	            itemStrings[8] = "(0XD)" + " " + parent.getProperty("HostSidePeripheralDeviceTypeEncloService");
	            itemStrings[9] = "(0X1F)" + " " + parent.getProperty("HostSidePeripheralDeviceTypeUnknown");
            	for( int i = 0; i < itemStrings.length; i++ )
            		addItem(itemStrings[i]);
            }
            else{
                
            	// valueListString must already be set by setData, because this sizing runs outside
            	// the try and would throw NullPointerException if it were null. The panel's
            	// setText checks for that before rebuilding.
            	itemStrings = new String[valueListString.length + 1 ];
            	HostSideValidValueList hsVldValLst = null;
            	
                try{
        			// Re-fetches the same (6,1,0x07) list that setData received and rebuilds from
        			// it, storing the type list in the outer periTypeList field.
        			hsVldValLst = parent.getCurrentDevice().realDevice.getHostSideValidValueList( 6, 1, 0x07 );
        			baseIdx = hsVldValLst.getBaseIndex();
        			periTypeList = hsVldValLst.getTypeValueList();
                    itemStrings = new String[periTypeList.length + 1];
                    // Item 0 shows the default value string, so each later item index i
                    // corresponds to periTypeList[i-1].
                    itemStrings[0] = "("+ String.valueOf(hsVldValLst.getDefaultValueString()) + ")" + " "+ parent.getProperty("HostSidePeripheralDeviceTypeNoDevice");
                    addItem(itemStrings[0]);
                    
                    for(int h = 0; h < periTypeList.length; h++){
		            	switch(h){
			            	case 0:
			            		itemStrings[h + 1] = "("+ String.valueOf(periTypeList[h]) + ")" + " " + parent.getProperty("HostSidePeripheralDeviceTypeDirectAccess"); 
			            		addItem(itemStrings[h + 1]);
			            		break;
			            	case 1:
			            		itemStrings[h + 1] = "("+ String.valueOf(periTypeList[h]) + ")" + " " + parent.getProperty("HostSidePeripheralDeviceTypeSeqAccess");
			            		addItem(itemStrings[h + 1]);
			            		break;
			            	case 2:
			            		itemStrings[h + 1] = "("+ String.valueOf(periTypeList[h]) + ")" + " " + parent.getProperty("HostSidePeripheralDeviceTypeProcessor"); 
			            		addItem(itemStrings[h + 1]);
			            		break;
			            	case 3:
			            		itemStrings[h + 1] = "("+ String.valueOf(periTypeList[h]) + ")" + " " + parent.getProperty("HostSidePeripheralDeviceTypeCD");
			            		addItem(itemStrings[h + 1]);
			            		break;
			            	case 4:
			            		itemStrings[h + 1] = "("+ String.valueOf(periTypeList[h]) + ")" + " " + parent.getProperty("HostSidePeripheralDeviceTypeScanner"); 
			            		addItem(itemStrings[h + 1]);
			            		break;
			            	case 5:
			            		itemStrings[h + 1] = "("+ String.valueOf(periTypeList[h]) + ")" + " " + parent.getProperty("HostSidePeripheralDeviceTypeMo");
			            		addItem(itemStrings[h + 1]);
			            		break;
			            	case 6:
			            		itemStrings[h + 1] = "("+ String.valueOf(periTypeList[h]) + ")" + " " + parent.getProperty("HostSidePeripheralDeviceTypeStroageArray");
			            		addItem(itemStrings[h + 1]);
			            		break;
			            	case 7:
			            		itemStrings[h + 1] = "("+ String.valueOf(periTypeList[h]) + ")" + " " + parent.getProperty("HostSidePeripheralDeviceTypeEncloService");
			            		addItem(itemStrings[h + 1]);
			            		break;
			            	case 8:
			            		itemStrings[h + 1] = "("+ String.valueOf(periTypeList[h]) + ")" + " " + parent.getProperty("HostSidePeripheralDeviceTypeUnknown");
			            		addItem(itemStrings[h + 1]);
			            		break;
			            	default:
			            		break;
                    	}
                    }
                   
                } catch(Exception ne){
                	
                }
            }
        }
    	
    	/**
    	 * Stores the list's default value, base index and default index in the MyComboBox fields,
    	 * keeps the type strings for sizing, and rebuilds the items.
    	 */
    	public void setData(HostSideValidValueList paraMsg){
    		defValue = paraMsg.getDefaultValue();
    		baseIndex = paraMsg.getBaseIndex();
    		valueListString = paraMsg.getTypeValueList();
    		defIndex = paraMsg.getDefaultIndex();
    		makeItemStrings();
    	}

    	/**
    	 * The loop only bounds selIdx: it selects index selIdx when 0 ≤ selIdx ≤
    	 * valueListString.length and leaves the selection unchanged otherwise. For example, a
    	 * stored type of 3 selects the fourth item. A null list or an index beyond the item count
    	 * throws, and the exception is logged.
    	 */
    	public void setSelectedByValue(int selIdx){
    		try {
    			for( int i = 0; i <= valueListString.length; i++ ){
    					if( i == selIdx){
    						this.setSelectedIndex( i );
    						break;
    					}
    			}
    		} catch (Exception e) {
            	Tool.printDebugMsg("Exception happen in HostSideParamPanel.java line 1069");
            	Tool.printDebugMsg("value = " + selIdx + " , ItemCount = "+getItemCount());
            	e.printStackTrace();
            }
    	}
    	
    	/**
    	 * Rebuilding regenerates the labels from parent.getProperty, so a property text change
    	 * reaches the items.
    	 */
    	public void setText(){
    		makeItemStrings();
    	}

    }
    
    /**
     * Cylinder/head/sector box. Dummy mode lists 37 fixed strings. On the device path, the box
     * holds one item per position from 0 to cylinderValueList.length, worded from the [cylinder,
     * head, sector] strings that the device's valueCountMap stores under that position.
     * tTipsCylinderHeadSector is filled in parallel for the renderer.
     */
    class ComboCylinderHeadSector extends MyComboBox implements SetTextCall{
    	public int baseIdx = 0;
    	public long[] cylinderValueList;
    	HashMap<Integer, String[]> valueCountMap = new HashMap();

    	public void makeItemStrings(){
    		
    		removeAllItems();
	        
            if( parent.dummyMode ){
            	itemStrings = new String[37];
	            itemStrings[0] = "C:0/ H:0/ S:1";
	            itemStrings[1] = "C:0/ H:0/ S:2";
	            itemStrings[2] = "C:0/ H:0/ S:4";
	            itemStrings[3] = "C:0/ H:0/ S:8";
	            itemStrings[4] = "C:0/ H:0/ S:16";
	            itemStrings[5] = "C:0/ H:0/ S:32";
	            itemStrings[6] = "C:0/ H:0/ S:64";
	            itemStrings[7] = "C:0/ H:0/ S:128";
	            itemStrings[8] = "C:0/ H:0/ S:256";
	            itemStrings[9] = "C:0/ H:0/ S:512";
	            itemStrings[10] = "C:0/ H:0/ S:1024";
	            itemStrings[11] = "C:0/ H:1/ S:1";
	            itemStrings[12] = "C:0/ H:2/ S:1";
	            itemStrings[13] = "C:0/ H:4/ S:1";
	            itemStrings[14] = "C:0/ H:8/ S:1";
	            itemStrings[15] = "C:0/ H:16/ S:1";
	            itemStrings[16] = "C:0/ H:32/ S:1";
	            itemStrings[17] = "C:0/ H:64/ S:1";
	            itemStrings[18] = "C:0/ H:128/ S:1";
	            itemStrings[19] = "C:0/ H:256/ S:1";
	            itemStrings[20] = "C:0/ H:512/ S:1";
	            itemStrings[21] = "C:0/ H:1024/ S:1";
	            itemStrings[22] = "C:1/ H:1/ S:2";
	            itemStrings[23] = "C:2/ H:1/ S:2";
	            itemStrings[24] = "C:4/ H:1/ S:2";
	            itemStrings[25] = "C:8/ H:1/ S:2";
	            itemStrings[26] = "C:16/ H:1/ S:2";
	            itemStrings[27] = "C:32/ H:1/ S:2";
	            itemStrings[28] = "C:64/ H:1/ S:2";
	            itemStrings[29] = "C:128/ H:1/ S:2";
	            itemStrings[30] = "C:256/ H:1/ S:2";
	            itemStrings[31] = "C:512/ H:1/ S:2";
	            itemStrings[32] = "C:1024/ H:1/ S:2";
	            itemStrings[33] = "C:1/ H:1/ S:4";
	            itemStrings[34] = "C:1/ H:1/ S:8";
	            itemStrings[35] = "C:1/ H:1/ S:16";
	            itemStrings[36] = "C:1/ H:1/ S:32";
            	
            	for( int i = 0; i < itemStrings.length; i++ )
            		addItem(itemStrings[i]);
            }
            else{
            	
            	// cylinderValueList must be set by setData beforehand; this sizing and the tooltip
            	// array run outside the try.
            	itemStrings = new String[cylinderValueList.length + 1];   
            	tTipsCylinderHeadSector = new String[cylinderValueList.length + 1];
            	HostSideValidValueList hsVldValLst = null;
            	
                try{
                	hsVldValLst = parent.getCurrentDevice().realDevice.getHostSideValidValueList( 6, 1, 0x08 );
        			baseIdx = hsVldValLst.getBaseIndex();
        				
        			// valueList is the inherited MyComboBox field, refreshed here from the
        			// (6,1,0x08) list.
        			valueList = hsVldValLst.getValueList();
                	itemStrings = new String[cylinderValueList.length + 1];   
                	valueCountMap = hsVldValLst.getvalueCountMap();
					itemStrings[0] = parent.getProperty("HostSideCylinderHeadSectorDefault");
					tTipsCylinderHeadSector[0] = parent.getProperty("HostSideCylinderHeadSectorDefaultToolTip");
					// The loop runs one past the list length because position 0 is included. For
					// each position it scans the map keys for an equal key, which unboxes vcKey,
					// so each position takes the text of its own map entry.
					for (int h = 0; h<cylinderValueList.length+1;h++){
					    for (Integer vcKey : valueCountMap.keySet()) {
					        if (vcKey == h) {
					            String[] value = (String[]) valueCountMap.get(vcKey);
					            // Equal cylinder and head values with a head ending in the sector
					            // value show the default label, for example ["0","0","0"].
					            if(value[0].equals(value[1])&&value[1].endsWith(value[2])){
					                itemStrings[h] = parent.getProperty("HostSideCylinderHeadSectorDefault");
					                tTipsCylinderHeadSector[h] = parent.getProperty("HostSideCylinderHeadSectorDefaultToolTip");
					            }else if (value[0].equals("0")){
					                itemStrings[h] = parent.getProperty("HostSideCylinderValuesComboBox")
					                        .replaceAll("#Cylinder#", value[0].compareTo("0")==0?parent.getProperty("HostSideCylinderComboBoxVariable"):value[0])
					                        .replaceAll("#Head#", value[1].compareTo("0")==0?parent.getProperty("HostSideCylinderComboBoxVariable"):value[1])
					                        .replaceAll("#Sector#", value[2].compareTo("0")==0?parent.getProperty("HostSideCylinderComboBoxVariable"):value[2]);
					                tTipsCylinderHeadSector[h] = parent.getProperty("HostSideCylinderHeadSectorValuesToolTip").replaceAll("#Cylinder#", value[0])
					                        .replaceAll("#Head#", value[1])
					                        .replaceAll("#Sector#", value[2]);
					            }else{
					                // A non-zero cylinder uses the ...Zero template with the raw
					                // cylinder, for example ["16","1","0"] gives cylinder 16, head
					                // 1 and the variable text for sector.
					                itemStrings[h] = parent.getProperty("HostSideCylinderValuesComboBoxZero")
					                        .replaceAll("#Cylinder#", value[0])
                                            .replaceAll("#Head#", value[1].compareTo("0")==0?parent.getProperty("HostSideCylinderComboBoxVariable"):value[1])
                                            .replaceAll("#Sector#", value[2].compareTo("0")==0?parent.getProperty("HostSideCylinderComboBoxVariable"):value[2]);
					                tTipsCylinderHeadSector[h] = parent.getProperty("HostSideCylinderHeadSectorValuesToolTip").replaceAll("#Cylinder#", value[0])
					                        .replaceAll("#Head#", value[1])
					                        .replaceAll("#Sector#", value[2]);
					            }
					        }
					    }
					    // One item is added per position, so item index h lines up with
					    // tTipsCylinderHeadSector[h] and with the index ApplySetting sends in byte
					    // 8.
					    addItem(itemStrings[h]);
					}
                } catch(Exception ne){
                	
                }
            }
        }
    	
    	/**
    	 * Same as the other setData methods except that it keeps the cylinder value list, whose
    	 * length decides the item count.
    	 */
    	public void setData(HostSideValidValueList paraMsg){
    		defValue = paraMsg.getDefaultValue();
    		baseIndex = paraMsg.getBaseIndex();
    		cylinderValueList = paraMsg.getcylinderValueList();
    		defIndex = paraMsg.getDefaultIndex();
    		makeItemStrings();
    	}
    	
    	public void setText(){
    		makeItemStrings();
    	}
    }

    
    /**
     * Max-concurrent-host-LUN box. Dummy mode lists 1 to 1024 in powers of two. On the device
     * path, one item per entry of listValue, shown as the plain number. setData must run first,
     * because listValue is read outside the try.
     */
    class ComboMaxConcurrentHostLun extends MyComboBox implements SetTextCall {
        
        public int baseIdx = 0;
        public String[] itemStrings;
        public int[] listValue;
        
        public void makeItemStrings(){
            
            removeAllItems();
            
            if( parent.dummyMode ) {
                    
                    itemStrings = new String[11];
                    itemStrings[0] = "1";
                    itemStrings[1] = "2";
                    itemStrings[2] = "4";
                    itemStrings[3] = "8";
                    itemStrings[4] = "16";
                    itemStrings[5] = "32";
                    itemStrings[6] = "64";
                    itemStrings[7] = "128";
                    itemStrings[8] = "256";
                    itemStrings[9] = "512";
                    itemStrings[10] = "1024";
                    for( int i = 0; i < itemStrings.length; i++ )
                        addItem(itemStrings[i]);
            
            }else {
                
                itemStrings = new String[listValue.length];
                
                HostSideValidValueList hsVldValLst = null;
                
                try{
                    hsVldValLst = parent.getCurrentDevice().realDevice.getHostSideValidValueList( 6, 1, 0x04 );
                    baseIdx = hsVldValLst.getBaseIndex();
                    hsVldValLst.getDefaultValue();
                    
                    for( int i = 0; i < listValue.length; i++ ){
                        itemStrings[i] = String.valueOf(listValue[i]);
                        addItem(itemStrings[i]);
                    }
                    
                } catch(Exception ne){
                    ne.printStackTrace();
                }
            }
        }
        
        /**
         * Returns the selected item's position in listValue plus the inherited baseIndex. startPos
         * is 0 on the device path, where itemStrings and listValue have the same length. For
         * example, listValue {1,2,4}, baseIndex 1 and "2" selected give 2. It returns 0 when
         * listValue is null or no item matches.
         */
        public int getSelectedValueListIndex() {
            int index = 0;
            if (listValue == null)
                return index;
            int startPos = itemStrings.length - listValue.length;
            String selStr = (String)getSelectedItem();
            for(int h = 0; h < listValue.length; h++){
                if(itemStrings[h + startPos].equals(selStr)){
                    index = h + baseIndex;
                    break;
                }
            }
            return index;
        }
        
        /**
         * Stores default, base index and value list, then rebuilds the items.
         */
        public void setData(HostSideValidValueList paraMsg){
            defValue = paraMsg.getDefaultValue();
            baseIndex = paraMsg.getBaseIndex();
            listValue = paraMsg.getValueList();
            defIndex = paraMsg.getDefaultIndex();
            makeItemStrings();
        }
        
        /**
         * Treats selIdx as an item index: it selects index selIdx when 0 ≤ selIdx ≤
         * listValue.length and otherwise leaves the selection. listValue must be non-null.
         */
        public void setSelectedByValue(int selIdx){
            for( int i = 0; i <= listValue.length; i++ ){
                    if( i == selIdx){
                            this.setSelectedIndex( i );       
                            break;
                    }
            }
        }
        
        /**
         * Rebuilds from listValue, so the numeric labels are regenerated.
         */
        public void setText(){
            makeItemStrings();
        }
        
    }
    /**
     * Tag-reserve box, built like ComboMaxConcurrentHostLun but from the (6,1,0x05) list. Dummy
     * mode lists 1 to 256 in powers of two.
     */
    class ComboTagReserve extends MyComboBox implements SetTextCall {
        
        public int baseIdx = 0;
        public String[] itemStrings;
        public int[] listValue;
        
        public void makeItemStrings(){
            
            removeAllItems();
            
            if( parent.dummyMode ) {
                    
                    itemStrings = new String[9];
                    itemStrings[0] = "1";
                    itemStrings[1] = "2";
                    itemStrings[2] = "4";
                    itemStrings[3] = "8";
                    itemStrings[4] = "16";
                    itemStrings[5] = "32";
                    itemStrings[6] = "64";
                    itemStrings[7] = "128";
                    itemStrings[8] = "256";
                    for( int i = 0; i < itemStrings.length; i++ )
                        addItem(itemStrings[i]);
            
            }else {
                
                itemStrings = new String[listValue.length];
                
                HostSideValidValueList hsVldValLst = null;
                
                try{
                    hsVldValLst = parent.getCurrentDevice().realDevice.getHostSideValidValueList( 6, 1, 0x05 );
                    baseIdx = hsVldValLst.getBaseIndex();
                    hsVldValLst.getDefaultValue();
                    
                    for( int i = 0; i < listValue.length; i++ ){
                        itemStrings[i] = String.valueOf(listValue[i]);
                        addItem(itemStrings[i]);
                    }
                    
                } catch(Exception ne){
                    ne.printStackTrace();
                }
            }
        }
        
        /**
         * Same rule as ComboMaxConcurrentHostLun: the list position of the selected label plus
         * baseIndex, or 0 when listValue is null or nothing matches.
         */
        public int getSelectedValueListIndex() {
            int index = 0;
            if (listValue == null)
                return index;
            int startPos = itemStrings.length - listValue.length;
            String selStr = (String)getSelectedItem();
            for(int h = 0; h < listValue.length; h++){
                if(itemStrings[h + startPos].equals(selStr)){
                    index = h + baseIndex;
                    break;
                }
            }
            return index;
        }
        
        /**
         * Keeps the tag value list that sizes the device-path items.
         */
        public void setData(HostSideValidValueList paraMsg){
            defValue = paraMsg.getDefaultValue();
            baseIndex = paraMsg.getBaseIndex();
            listValue = paraMsg.getValueList();
            defIndex = paraMsg.getDefaultIndex();
            makeItemStrings();
        }
        
        /**
         * Selects index selIdx when 0 ≤ selIdx ≤ listValue.length; other values leave the
         * selection.
         */
        public void setSelectedByValue(int selIdx){
            for( int i = 0; i <= listValue.length; i++ ){
                    if( i == selIdx){
                            this.setSelectedIndex( i );       
                            break;
                    }
            }
        }
        
        public void setText(){
            makeItemStrings();
        }
        
    }
    
    /**
     * Queue-depth box whose valueList holds codes, not depths. Code 0 shows the auto label, and
     * code k shows 2^(k-1). ApplySetting sends that code in byte 2. makeItemStrings appends
     * without clearing, and setText clears first.
     */
    class QueueComboBox extends MyComboBox implements SetTextCall {

        public void makeItemStrings(){

        	if( parent.dummyMode ) {
        		
       			// Dummy mode uses codes 0 to 11, shown as auto then 1 to 1024.
       			itemStrings = new String[12];
        		valueList = new int[12];
        		addItem(parent.getProperty("HostSideMaxQueueIoAuto"));
        		addItem("1");
        		addItem("2");
        		addItem("4");
        		addItem("8");
        		addItem("16");
        		addItem("32");
        		addItem("64");
        		addItem("128");
        		addItem("256");
        		addItem("512");
        		addItem("1024");
        		itemStrings[0] = parent.getProperty("HostSideMaxQueueIoAuto");
        		// itemStrings mirrors the added labels: for i = 4, Math.pow(2, 3) gives "8".
        		for(int i=1; i<12 ; i++)
        			itemStrings[i] = Integer.toString( (int) (Math.pow(2, (i-1))) );
        		valueList[0] = 0;
        		valueList[1] = 1;
        		valueList[2] = 2;
        		valueList[3] = 3;
        		valueList[4] = 4;
        		valueList[5] = 5;
        		valueList[6] = 6;
        		valueList[7] = 7;
        		valueList[8] = 8;
        		valueList[9] = 9;
        		valueList[10] = 10;
        		valueList[11] = 11;
            }else{

                // The device path spans page 61's min to max host queue codes. For example, min 0
                // and max 3 give auto, 1, 2 and 4 with values 0 to 3. A max smaller than min by
                // more than one makes total negative, and array creation throws
                // NegativeArraySizeException.
                int minLun=parent.getCurrentDevice().realDevice.getPage61().getMinHostQueCount();
                int maxLun=parent.getCurrentDevice().realDevice.getPage61().getMaxHostQueCount();
                int total=maxLun-minLun+1;
               
                itemStrings=new String[total];
                valueList=new int[total];
                for(int k=minLun,j=0 ; k<=maxLun ; k++,j++){
                	// Code 0 can only occur as the first code, so index 0 is the right slot for
                	// the auto label.
                	if(k == 0)
                	{
                		itemStrings[0] = parent.getProperty("HostSideMaxQueueIoAuto");
                		addItem(parent.getProperty("HostSideMaxQueueIoAuto"));
                	}
                	else
                	{
                		// 1 << (k-1) gives the depth for code k, for example k = 5 gives 16.
                		itemStrings[j] = Integer.toString(1 << (k-1));
                		addItem(Integer.toString(1 << (k-1) ));
                	}
                    
                    valueList[j]=k;
                    
                }
            
        }

        }
        
        public void setText(){
            this.removeAllItems();
            makeItemStrings();
        }
    }
    
    /**
     * LUNs-per-ID box. Dummy mode lists 1 to 32 LUNs with values equal to the counts. On the
     * device path, items run from page 61's min to max LUN count by doubling. valueList holds the
     * counts themselves, and those counts are what refresh passes to setSelectedByValue.
     */
    class LunComboBox extends MyComboBox implements SetTextCall {
        public void makeItemStrings(){
        	if( parent.dummyMode ) {
        		
        		itemStrings = new String[6];
        		valueList = new int[6];
        		addItem("1 " + parent.getProperty("LUN"));
        		addItem("2 " + parent.getProperty("LUNs"));
        		addItem("4 " + parent.getProperty("LUNs"));
        		addItem("8 " + parent.getProperty("LUNs"));
        		addItem("16 " + parent.getProperty("LUNs"));
        		addItem("32 " + parent.getProperty("LUNs"));
        		
        		itemStrings[0] = "1 " + parent.getProperty("LUN");
        		itemStrings[1] = "2 " + parent.getProperty("LUNs");
        		itemStrings[2] = "4 " + parent.getProperty("LUNs");
        		itemStrings[3] = "8 " + parent.getProperty("LUNs");
        		itemStrings[4] = "16 " + parent.getProperty("LUNs");
        		itemStrings[5] = "32 " + parent.getProperty("LUNs");
        		
        		valueList[0] = 1;
        		valueList[1] = 2;
        		valueList[2] = 4;
        		valueList[3] = 8;
        		valueList[4] = 16;
        		valueList[5] = 32;
		   }else{

	            int i=0;
	                int minLun=parent.getCurrentDevice().realDevice.getPage61().getMinLuns();
	                int maxLun=parent.getCurrentDevice().realDevice.getPage61().getMaxLuns();
	                int total=maxLun-minLun+1;
	                
	                // Sized max-min+1, but the doubling loop fills fewer slots; for example, min 1
	                // and max 32 allocate 32 but fill six (1, 2, 4, 8, 16, 32). The remaining
	                // slots stay null or 0.
	                itemStrings=new String[total];
	                valueList=new int[total];
	                // baseIndex is set to 1 only on the device path; dummy mode leaves the
	                // inherited value.
	                baseIndex = 1;
	                
	                String str1="LUN";
	                String str2="LUNs";
	                
	                // k doubles each pass, so every item is a power-of-two multiple of minLun not
	                // above maxLun.
	                for(int k=minLun ; k<=maxLun ; k=k*2){
	                    
	                    // A count of 1 or less takes the singular "LUN" property, and larger
	                    // counts take "LUNs".
	                    if(k<=1){
	                        cb_lunPerID.addItem(k+" "+parent.getProperty(str1));
	                        itemStrings[i]=k+" "+parent.getProperty(str1);
	                    }else{
	                        cb_lunPerID.addItem(k+" "+parent.getProperty(str2));
	                        itemStrings[i]=k+" "+parent.getProperty(str2);
	                    }
	                    valueList[i]=k;
	                    i++;
	                   
	                }
	        }
		}
        
        /**
         * Clears first because makeItemStrings only appends.
         */
        public void setText() {
        	this.removeAllItems();
            makeItemStrings();
        }
    }
    /**
     * Fibre connection box. Loop is always first, point-to-point follows only with support348FW
     * and canApplyFibreP2P, and auto is added only when isHostFC4GorHigher is false. Item
     * positions therefore shift, so the panel matches labels instead of indexes. makeItemStrings
     * appends to cbxFibreOpt, and setText clears first.
     */
    class FibreOptionComboBox extends MyComboBox implements SetTextCall {
        public void makeItemStrings(){

            cbxFibreOpt.addItem(parent.getProperty("HostSideFibreOptLoop"));
            if( parent.support348FW ){
            	if( parent.chlNode.canApplyFibreP2P() )
            		cbxFibreOpt.addItem(parent.getProperty("HostSideFibreOptPoint"));
            }
            if( ! parent.getCurrentDevice().isHostFC4GorHigher() )
                cbxFibreOpt.addItem(parent.getProperty("HostSideFibreOptAuto"));
        }
        
        public void setText() {
            this.removeAllItems();
            makeItemStrings();
        }
    }
    
    /**
     * Reapplies all label text and tooltips from parent.getProperty and rebuilds the item lists
     * whose wording comes from properties. Rebuilding drops selections, so refresh runs at the end
     * to reselect the device values. The max-concurrent, tag-reserve and cylinder/head/sector
     * boxes are not rebuilt here.
     */
    public void setText() {
        
        butApply.setText(parent.getProperty("ButApply"));
        labMaxCurrentHostLun.setText(parent.getProperty("HostSideMaxConcurrentHostLUNConnection") + ":");
        labTagReserve.setText(parent.getProperty("HostSideNumberOfTagsReservedPerHostLUNConnect") + ":");
        labCylinderHeadSector.setText(parent.getProperty("HostSideCylinderHeadSector") + ":");
        labMaxCurrentHostLun.setToolTipText(parent.getProperty("HostSideMaxConcurrentHostLUNConnection"));
        labTagReserve.setToolTipText(parent.getProperty("HostSideNumberOfTagsReservedPerHostLUNConnect"));
        labCylinderHeadSector.setToolTipText(parent.getProperty("HostSideCylinderHeadSector"));
        labLunAppli.setText(parent.getProperty("HostSideLUNApplicability") + ":");
        labFibreOpt.setText(parent.getProperty("HostSideFibreOpt") + ":");
        l_lunPerID.setText(parent.getProperty("HostSideLunOfScsi") + ":");
        labhostMaxQueue.setText(parent.getProperty("HostSideMaxQueueIo") + ":");
        labLoginAuth.setText(parent.getProperty("HostSideLoginAuthWithChap") + ":");
        labDevSupportRemovMe.setText(parent.getProperty("HostSidePeripheralDevSupportMedia") + ":");
        labPeriphDevQualifier.setText(parent.getProperty("HostSidePeripheralQualifier") + ":");
        labJumboFrameEn.setText(parent.getProperty("HostSideJumboFrame") + ":");
        labPeriphDevType.setText(parent.getProperty("HostSidePeripheralDeviceType") + ":");
        labLunAppli.setToolTipText(parent.getProperty("HostSideLUNApplicability"));
        labFibreOpt.setToolTipText(parent.getProperty("HostSideFibreOpt"));
        l_lunPerID.setToolTipText(parent.getProperty("HostSideLunOfScsi"));
        labhostMaxQueue.setToolTipText(parent.getProperty("HostSideMaxQueueIo"));
        labLoginAuth.setToolTipText(parent.getProperty("HostSideLoginAuthWithChap"));
        labDevSupportRemovMe.setToolTipText(parent.getProperty("HostSidePeripheralDevSupportMedia"));
        labPeriphDevQualifier.setToolTipText(parent.getProperty("HostSidePeripheralQualifier"));
        labJumboFrameEn.setToolTipText(parent.getProperty("HostSideJumboFrame"));
        labPeriphDevType.setToolTipText(parent.getProperty("HostSidePeripheralDeviceType"));
        // Each fixed pair is rebuilt in its original order, so index 0 and 1 keep the meanings
        // that ApplySetting sends.
        cbxLoginAuth.removeAllItems();
        cbxLoginAuth.addItem(parent.getProperty("Disable"));
        cbxLoginAuth.addItem(parent.getProperty("Enable"));
        cbLunAppli.removeAllItems();
        cbLunAppli.addItem(parent.getProperty("HostSideLUNApplicabilityAllNew"));
        cbLunAppli.addItem(parent.getProperty("HostSideLUNApplicabilityLUN0"));
        cbDevSupportRemovMe.removeAllItems();
        cbDevSupportRemovMe.addItem(parent.getProperty("HostSidePeripheralDevSupportMediaDis"));
        cbDevSupportRemovMe.addItem(parent.getProperty("HostSidePeripheralDevSupportMediaEn"));
        cbxJumboFrameEn.removeAllItems();
        cbxJumboFrameEn.addItem(parent.getProperty("Disabled"));
        cbxJumboFrameEn.addItem(parent.getProperty("Enabled"));
        cbPeriphDevQualifier.removeAllItems();
        cbPeriphDevQualifier.addItem(parent.getProperty("HostSidePeripheralQualifierConnect"));
        cbPeriphDevQualifier.addItem(parent.getProperty("HostSidePeripheralQualifierNoConnect"));
        // These setText calls clear before rebuilding, so repeated language changes do not
        // duplicate items.
        cb_lunPerID.setText();
        cb_hostMaxQueue.setText();
        cbxFibreOpt.setText();
        // The peripheral type box is rebuilt only when its list is known or in dummy mode, because
        // its device-path makeItemStrings reads valueListString outside any try.
        if( parent.dummyMode || cbPeriphDevType.valueListString != null )
            cbPeriphDevType.setText();
        
        // refresh re-reads the device vector, so any unsaved choices in the boxes are replaced by
        // device values.
        refresh();
    }
    
    /**
     * Renders list rows with the list's own selection colours. For the selected row at a real
     * index (index -1 is the closed combo's display area), it also sets the list tooltip to the
     * matching tTipsCylinderHeadSector entry. That array must be built and cover the index.
     */
    class MyComboBoxRenderer extends BasicComboBoxRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, 
        	boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
		        setBackground(list.getSelectionBackground());
		        setForeground(list.getSelectionForeground());
		        if(-1 < index)
		            list.setToolTipText(tTipsCylinderHeadSector[index]);                
            } else {
		        setBackground(list.getBackground());
		        setForeground(list.getForeground());
            }
          
            setFont(list.getFont());
            // A null item renders as empty text, and any other item as its toString.
            setText((value == null) ? "" : value.toString());
         
            return this;
        }
    }

}
