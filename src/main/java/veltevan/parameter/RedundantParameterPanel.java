/*
 * Shows and edits the redundant-controller settings of the current device, which are packed as
 * bits of one integer, modeFlags, read from ctlrParameter. jbInit builds the rows and a read-only
 * link-type label, refresh decodes modeFlags into combo selections and row visibility, and setText
 * refills every combo and then calls refresh again. The Apply button leads to
 * butApply_actionPerformed, which re-encodes the selections over a copy of modeFlags and asks for
 * confirmation only when some bit differs. It then hands the changed-bit mask and the new value to
 * ApplySetting, which writes them to the device and re-reads them, so modeFlags is only updated
 * through refresh.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.MyComboBox;
import jalterix.data.PAGE52;
import jalterix.message.SetPageData;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/**
 * Bits of modeFlags handled here: 0x8000 by the RS232 combo, 0x01 and 0x08 by the write-policy
 * combo, 0x02 by host fail, 0x10 by adaptive policy, 0x4 by remote redundant, 0x100 by controller
 * assignment and 0x200 by logical-drive assignment. Every other bit passes through Apply
 * untouched.
 */
public class RedundantParameterPanel extends JPanel implements SetTextCall{
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JPanel panRedundantWritePolicy = new JPanel();
    JPanel panRedundantRs232 = new JPanel();
    JPanel panRccType = new JPanel();
    JLabel labRccTypeValue = new JLabel();
    JLabel labRedundantRs232 = new JLabel();
    JLabel labRedundantWritePolicy = new JLabel();
    JLabel labRccType = new JLabel();
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    FlowLayout flowLayout3 = new FlowLayout();
    JPanel panButton = new JPanel();
    JButton butApply = new JButton();
    JComboBox cbRedundantRs232 = new JComboBox();
    /**
     * makeItemStrings reads mainFrame, which is still null while field initializers run, so the
     * items are built later in jbInit, after the constructor has set mainFrame.
     */
    cBoxWritePolicy cboxRedundantWritePolicy = new cBoxWritePolicy();

    MainFrame mainFrame;
    /**
     * Read in jbInit only: 0 selects the RS 232 text and 1 the in-band texts. Any other value
     * leaves the value label empty.
     */
    int rccChanelType;
    /**
     * Value last read from the device. Apply compares its result against this to decide whether
     * anything changed. Only jbInit and refresh assign it.
     */
    int modeFlags;
    JPanel panCtlrAssign = new JPanel();
    JPanel panLdAssign = new JPanel();
    FlowLayout flayCtlrAssign = new FlowLayout();
    FlowLayout flayLdAssign = new FlowLayout();
    JLabel labCtlrAssign = new JLabel();
    JLabel labLdAssign = new JLabel();
    JComboBox cbxCtlrAssign = new JComboBox();
    JComboBox cbxLdAssign = new JComboBox();
    FlowLayout flayCacheSync=new FlowLayout();
    JPanel panHostFail = new JPanel();
    JLabel labHostFail=new JLabel();
    JComboBox cbxHostFail = new JComboBox();
    FlowLayout flayHostFail=new FlowLayout();
    JPanel panAdaptivePolicy=new JPanel();
    FlowLayout flayAdaptivePolicy=new FlowLayout();
    JLabel labAdaptivePolicy=new JLabel();
    JComboBox cbxAdaptivePolicy=new JComboBox();
    JPanel panRemoteRedundantCtlr=new JPanel();
    JLabel labRemoteRedundant=new JLabel();
    JComboBox cbxRemoteRedundant=new JComboBox();
    FlowLayout flayRemoteRedundantCtlr=new FlowLayout();

    /**
     * Runs jbInit, refresh and setText in that order. An exception from any of them is logged and
     * swallowed, leaving the panel partly built.
     */
    public RedundantParameterPanel(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        
        try {
            // Must come before refresh: refresh calls setSelectedIndex(0 or 1), which throws on a
            // combo with no items, and jbInit is where the items are added.
            jbInit();
            refresh();
            setText();
        }
        catch(Exception e) {
        	Tool.printDebugMsg(e);
        	
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(verticalFlowLayout1);
        
        setBackground(mainFrame.secondBackground);
        // Holds the channel type of the first entry the RCs iterator yields. It stays 0 when there
        // is none, which then falls through to the HC check below.
        int temp=0;
        this.rccChanelType = this.mainFrame.getCurrentDevice().ctlrParameter.getRedundantParameterRccType();
        Iterator localIte = this.mainFrame.getCurrentDevice().RCs.values().iterator();
        if(localIte.hasNext()){
            DummyChannel rc=(DummyChannel)localIte.next();
            temp=rc.getChannelType();
        }

        // Worked case: rccChanelType 1 with a first RC of type 0x12 shows PCI-E Channel. With an
        // RC of another type and a first HC of type 2, it shows Fibre Channel. If no HC exists, or
        // its type is neither 0 nor 2, the value label keeps no text.
        if (this.rccChanelType == 0) { //RS232
            this.labRccTypeValue.setText("<html><font color=\"blue\">RS 232</font></htm>");
        } else if (this.rccChanelType == 1) { //INBAND
            if (temp == 4){
                this.labRccTypeValue.setText("<html><font color=\"blue\">SATA Channel</font></htm>");
            }
            else if (temp == 0x12){
                this.labRccTypeValue.setText("<html><font color=\"blue\">PCI-E Channel</font></htm>");
            }
            else{
                localIte = this.mainFrame.getCurrentDevice().HCs.values().iterator();
                if(localIte.hasNext()){
                    DummyChannel hc=(DummyChannel)localIte.next();
                    if (hc.getChannelType() == 0) {
                       this.labRccTypeValue.setText("<html><font color=\"blue\">SCSI Channel</font></htm>");
                    } else if (hc.getChannelType() == 2) {
                       this.labRccTypeValue.setText("<html><font color=\"blue\">Fibre Channel</font></htm>");
                    }
                }
           }
        }
        
        this.labRccTypeValue.setBackground(mainFrame.secondBackground);
        // Each row label gets the same fixed 320 by 20 size, so the combos in the left-aligned
        // rows start at the same horizontal position.
        this.labRedundantRs232.setMaximumSize(new Dimension(320, 20));
        this.labRedundantRs232.setMinimumSize(new Dimension(320, 20));
        this.labRedundantRs232.setPreferredSize(new Dimension(320, 20));
        this.labRedundantRs232.setText(mainFrame.getProperty("RedundantParam_RCCRs232")+":");
        this.labRedundantRs232.setBackground(mainFrame.secondBackground);
        this.labRedundantWritePolicy.setMaximumSize(new Dimension(320, 20));
        this.labRedundantWritePolicy.setMinimumSize(new Dimension(320, 20));
        this.labRedundantWritePolicy.setPreferredSize(new Dimension(320, 20));
        this.labRedundantWritePolicy.setText(mainFrame.getProperty("RedundantParam_WritePolicy")+":");
        this.labRedundantWritePolicy.setBackground(mainFrame.secondBackground);
        this.labRccType.setMaximumSize(new Dimension(320, 20));
        this.labRccType.setMinimumSize(new Dimension(320, 20));
        this.labRccType.setPreferredSize(new Dimension(320, 20));
        this.labRccType.setText(mainFrame.getProperty("RedundantParam_RCCtype")+":");
        this.labRccType.setBackground(mainFrame.secondBackground);
        this.panRccType.setLayout(flowLayout1);
        this.panRedundantRs232.setLayout(flowLayout2);
        this.panRedundantWritePolicy.setLayout(flowLayout3);
        this.panRccType.setBackground(mainFrame.secondBackground);
        this.panRedundantRs232.setBackground(mainFrame.secondBackground);
        this.panRemoteRedundantCtlr.setBackground(mainFrame.secondBackground);
        this.panRedundantWritePolicy.setBackground(mainFrame.secondBackground);
        this.panButton.setBackground(mainFrame.secondBackground);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        flowLayout3.setAlignment(FlowLayout.LEFT);
        this.setBorder(null);
        this.butApply.setText(mainFrame.getProperty("ButApply"));
        this.butApply.setBackground(mainFrame.buttonColor);
        this.butApply.addActionListener(new
                                        RedundantParameterPanel_butApply_actionAdapter(this));
        this.cbRedundantRs232.setMaximumSize(new Dimension(80, 24));
        this.cbRedundantRs232.setMinimumSize(new Dimension(80, 24));
        this.cbRedundantRs232.setPreferredSize(new Dimension(80, 24));
        // Item order is significant: index 0 means the bit is clear and index 1 means it is set,
        // both here and in refresh and Apply.
        this.cbRedundantRs232.addItem(mainFrame.getProperty("Disabled"));
        this.cbRedundantRs232.addItem(mainFrame.getProperty("Enabled"));

        
        // In the three-item mode the write-policy combo is not pinned to 80 by 24, so it takes its
        // preferred size from its items.
        this.cboxRedundantWritePolicy.makeItemStrings();
        if(!mainFrame.isCustomizedActive("support_3itemsCacheSyncOnWrite")) {
        this.cboxRedundantWritePolicy.setMaximumSize(new Dimension(80, 24));
            this.cboxRedundantWritePolicy.setMinimumSize(new Dimension(80, 24));
            this.cboxRedundantWritePolicy.setPreferredSize(new Dimension(80, 24));
        }


        this.cbxRemoteRedundant.setMaximumSize(new Dimension(80, 24));
        this.cbxRemoteRedundant.setMinimumSize(new Dimension(80, 24));
        this.cbxRemoteRedundant.setPreferredSize(new Dimension(80, 24));
        
        this.cbxAdaptivePolicy.setMaximumSize(new Dimension(80, 24));
        this.cbxAdaptivePolicy.setMinimumSize(new Dimension(80, 24));
        this.cbxAdaptivePolicy.setPreferredSize(new Dimension(80, 24));
        
        // Same decode as the start of refresh. The constructor runs refresh right after, so these
        // selections are set again there.
        modeFlags = this.mainFrame.getCurrentDevice().ctlrParameter.getRedundantParameterModeFlags();
        if ((modeFlags & 0x8000) > 0) {
            this.cbRedundantRs232.setSelectedIndex(1);
        } else {
            this.cbRedundantRs232.setSelectedIndex(0);
        }
        
        // Three-item table (0x01, 0x08): both clear gives 0, both set gives 1, only 0x01 gives 2.
        // Flags with only 0x08 match no branch and leave the selection as it was.
        if(mainFrame.isCustomizedActive("support_3itemsCacheSyncOnWrite"))
        {
            if( ( (modeFlags & 0x01 )== 0 ) && ( (modeFlags & 0x08) == 0 ))
                cboxRedundantWritePolicy.setSelectedIndex(0);
            else if( ((modeFlags & 0x01 )> 0) && ( (modeFlags & 0x08)  >0))
                cboxRedundantWritePolicy.setSelectedIndex(1);
            else if( ( (modeFlags & 0x01 )>0) && ( (modeFlags & 0x08) == 0) )
                cboxRedundantWritePolicy.setSelectedIndex(2);
        }
        else if ( (modeFlags & 0x08 )> 0) {
            this.cboxRedundantWritePolicy.setSelectedIndex(0);
        } else if ( (modeFlags & 0x01)> 0) {
            this.cboxRedundantWritePolicy.setSelectedIndex(1);
        } else {
            this.cboxRedundantWritePolicy.setSelectedIndex(0);
        }
        
        panCtlrAssign.setLayout(flayCtlrAssign);
        panLdAssign.setLayout(flayLdAssign);
        flayCtlrAssign.setAlignment(FlowLayout.LEFT);
        
        flayCtlrAssign.setVgap(5);
        flayLdAssign.setAlignment(FlowLayout.LEFT);
    		this.labCtlrAssign.setPreferredSize(new Dimension(320, 20));
    		this.labCtlrAssign.setText(mainFrame.getProperty("RedundantParam_CtlrAssign")+":");
    		
        this.labLdAssign.setPreferredSize(new Dimension(320, 20));
        this.labLdAssign.setText(mainFrame.getProperty("RedundantParam_LdAssign")+":");
        
        flayCacheSync.setAlignment(FlowLayout.LEFT);
        labHostFail.setText(mainFrame.getProperty("RedundantParam_HostFail")+":");
        cbxHostFail.addItem(mainFrame.getProperty("RedundantParam_HostFailShared"));
        cbxHostFail.addItem(mainFrame.getProperty("RedundantParam_HostFailIndependent"));
        panHostFail.setLayout(flayHostFail);
        flayHostFail.setAlignment(FlowLayout.LEFT);
        
        this.panAdaptivePolicy.setLayout(flayAdaptivePolicy);
        this.panAdaptivePolicy.setBackground(mainFrame.secondBackground);
        flayAdaptivePolicy.setAlignment(FlowLayout.LEFT);
        labAdaptivePolicy.setText(mainFrame.getProperty("RedundantParam_AdaptivePolicy")+":");
        labAdaptivePolicy.setBackground(mainFrame.mainBackground);
        labAdaptivePolicy.setPreferredSize(new Dimension(320,20));
        cbxAdaptivePolicy.addItem(mainFrame.getProperty("Disabled"));
        cbxAdaptivePolicy.addItem(mainFrame.getProperty("Enabled"));
        
        labRemoteRedundant.setMaximumSize(new Dimension(320, 20));
        labRemoteRedundant.setMinimumSize(new Dimension(320, 20));
        labRemoteRedundant.setPreferredSize(new Dimension(320, 20));
        labRemoteRedundant.setText(mainFrame.getProperty("RedundantParam_RemoteRedundantCtlr")+":");
        labRemoteRedundant.setBackground(mainFrame.secondBackground);
        cbxRemoteRedundant.addItem(mainFrame.getProperty("Disabled"));
		cbxRemoteRedundant.addItem(mainFrame.getProperty("Enabled"));
		
		this.panRemoteRedundantCtlr.setLayout(flayRemoteRedundantCtlr);
		flayRemoteRedundantCtlr.setAlignment(FlowLayout.LEFT);
		
	        this.panHostFail.add(this.labHostFail,null);
	        this.panHostFail.add(this.cbxHostFail,null);
	        this.panHostFail.setBackground(mainFrame.mainBackground);
	        this.labHostFail.setBackground(mainFrame.mainBackground);
	        this.labHostFail.setPreferredSize(new Dimension(320, 20));
		
        // Rows are stacked in the order they are added. The remote-redundant, write-policy and
        // adaptive-policy rows are added only when their conditions hold.
        this.add(panRccType, null);
        // Needs both the setting string to equal "true" and a fibre drive channel on the current
        // device.
        if (this.mainFrame.getSets("supportRemoteRedundantController").equals("true") && mainFrame.getCurrentDevice().hasFibreDriveChl())
        	this.add(this.panRemoteRedundantCtlr, null);
        // The write-policy row appears only when the firmware reports CacheSyn_Write_Policy
        // support.
        if(mainFrame.isFwSupport("CacheSyn_Write_Policy"))
            this.add(panRedundantWritePolicy, null);
        
        
        this.panRccType.add(this.labRccType, null);
        this.panRccType.add(this.labRccTypeValue, null);
        this.panRedundantRs232.add(this.labRedundantRs232, null);
        this.panRedundantWritePolicy.add(labRedundantWritePolicy,null);
        this.panButton.add(this.butApply, null);
        
        // The adaptive-policy row depends on the Adaptive_Write_Policy customization.
        if (mainFrame.isCustomizedActive("Adaptive_Write_Policy"))
        	this.add(panAdaptivePolicy, null);
        // visibility of the assignment panels is handled in refresh()
        this.add(panCtlrAssign, null);
        this.add(panLdAssign, null);
        this.add(panButton, null);
        this.panRedundantRs232.add(this.cbRedundantRs232, null);
        this.panRedundantWritePolicy.add(this.cboxRedundantWritePolicy,null);
        
        
            this.panCtlrAssign.add(labCtlrAssign,null);
            // Index 0 (by role) means bit 0x100 is clear, and index 1 (by location) means it is
            // set.
            cbxCtlrAssign.addItem(mainFrame.getProperty("RedundantParam_CtlrAssignByRole"));
            cbxCtlrAssign.addItem(mainFrame.getProperty("RedundantParam_CtlrAssignByLocation"));
            panCtlrAssign.add(cbxCtlrAssign, null);
            panCtlrAssign.setBackground(mainFrame.mainBackground);
            labCtlrAssign.setBackground(mainFrame.mainBackground);
        

            this.panLdAssign.add(labLdAssign,null);
            // Index 0 (user defined) means bit 0x200 is clear, and index 1 (auto) means it is set.
            cbxLdAssign.addItem(mainFrame.getProperty("RedundantParam_LdAssignByUserDef"));
            cbxLdAssign.addItem(mainFrame.getProperty("RedundantParam_LdAssignByAuto"));
            panLdAssign.add(cbxLdAssign, null);

            panAdaptivePolicy.add(labAdaptivePolicy,null);
            panAdaptivePolicy.add(cbxAdaptivePolicy,null);
            panRemoteRedundantCtlr.add(labRemoteRedundant,null);
            panRemoteRedundantCtlr.add(cbxRemoteRedundant,null);

            this.panLdAssign.setBackground(mainFrame.mainBackground);
            labLdAssign.setBackground(mainFrame.mainBackground);
        
    }

/**
 * Re-reads modeFlags from ctlrParameter and maps each bit onto its combo. The two assignment rows
 * are shown only when the controller reports them configurable. It is called after construction,
 * after each refill in setText, and after a successful send in ApplySetting.
 */
void refresh()
	{
		
		modeFlags = mainFrame.getCurrentDevice().ctlrParameter.getRedundantParameterModeFlags();
        if ((modeFlags & 0x8000) > 0) {
            this.cbRedundantRs232.setSelectedIndex(1);
        } else {
            this.cbRedundantRs232.setSelectedIndex(0);
        }
        
        if(mainFrame.isCustomizedActive("support_3itemsCacheSyncOnWrite"))
        {
            if( ( (modeFlags & 0x01 )== 0 ) && ( (modeFlags & 0x08) == 0 ))
                cboxRedundantWritePolicy.setSelectedIndex(0);
            else if( ((modeFlags & 0x01 )> 0) && ( (modeFlags & 0x08)  >0))
                cboxRedundantWritePolicy.setSelectedIndex(1);
            else if( ( (modeFlags & 0x01 )>0) && ( (modeFlags & 0x08) == 0) )
                cboxRedundantWritePolicy.setSelectedIndex(2);
        }
        else if ( (modeFlags & 0x08 )> 0) {
            this.cboxRedundantWritePolicy.setSelectedIndex(0);
        } else if ( (modeFlags & 0x01)> 0) {
            this.cboxRedundantWritePolicy.setSelectedIndex(1);
        } else {
            this.cboxRedundantWritePolicy.setSelectedIndex(0);
        }
        
        // The arguments 256 and 512 equal 0x100 and 0x200, the same bits the two rows edit. A
        // hidden row keeps its previous selection and is skipped by Apply.
        if(mainFrame.getCurrentDevice().ctlrParameter.getRedundantCfgConfigurable(256)){
        	panCtlrAssign.setVisible(true);
            if((modeFlags & 0x100) > 0)
			{
				this.cbxCtlrAssign.setSelectedIndex(1);
			}
			else{
				this.cbxCtlrAssign.setSelectedIndex(0);
			}
        }else
        	panCtlrAssign.setVisible(false);
        
        if(mainFrame.getCurrentDevice().ctlrParameter.getRedundantCfgConfigurable(512)){
        	panLdAssign.setVisible(true);
            if((modeFlags & 0x200) > 0)
            cbxLdAssign.setSelectedIndex(1);
            else
            cbxLdAssign.setSelectedIndex(0);
        }else
        	panLdAssign.setVisible(false);
        
        // Index 0 is the shared choice and index 1 the independent choice, for bit 0x02.
        if((modeFlags & 0x02) > 0)
        	this.cbxHostFail.setSelectedIndex(1);
        else
        	this.cbxHostFail.setSelectedIndex(0); 
        
        if((modeFlags & 0x10) > 0)
        	this.cbxAdaptivePolicy.setSelectedIndex(1);
        else
        	this.cbxAdaptivePolicy.setSelectedIndex(0); 
        
        // Index 1 when bit 0x4 is set. Apply writes this bit back only while the remote-redundant
        // panel reports itself visible.
        if((modeFlags & 0x4) > 0)
        	cbxRemoteRedundant.setSelectedIndex(1);
        else
        	cbxRemoteRedundant.setSelectedIndex(0);
        
        
		// revalidate is needed because setVisible on the assignment rows changes the layout.
		// repaint then redraws the new selections.
		this.revalidate();
		this.repaint();
	}



	/**
	 * Builds the candidate flags from the combos, stops if they equal modeFlags or the user
	 * declines, and otherwise sends them. The result message is shown only when ApplySetting
	 * returns true.
	 */
	void butApply_actionPerformed(ActionEvent e) {

        // Starting from a copy keeps every bit that no combo handles, and bits of hidden rows, at
        // their device values.
        int tmpModeFlags = modeFlags;

        if (this.cbRedundantRs232.getSelectedIndex() == 0) {
            tmpModeFlags = tmpModeFlags & ~0x8000;
        } else if (this.cbRedundantRs232.getSelectedIndex() == 1) {
            tmpModeFlags = tmpModeFlags | 0x8000;
        }
        
        
        // Written on every Apply, and so is the adaptive-policy bit below.
        if(this.cbxHostFail.getSelectedIndex() == 0)
        	tmpModeFlags=tmpModeFlags&~0x02;
        else tmpModeFlags=tmpModeFlags|0x02;
        
        
        // Inverse of the three-item decode: 0 clears 0x01 and 0x08, 1 sets both, and 2 sets 0x01
        // and clears 0x08.
        if(mainFrame.isCustomizedActive("support_3itemsCacheSyncOnWrite"))
        {
            if(cboxRedundantWritePolicy.getSelectedIndex() == 0)
            {
                tmpModeFlags = tmpModeFlags & ~0x01 & ~0x08;
            }
            else if(cboxRedundantWritePolicy.getSelectedIndex() == 1)
            {
                tmpModeFlags = tmpModeFlags | 0x01 | 0x08;
            }
            else if(cboxRedundantWritePolicy.getSelectedIndex() == 2)
            {
                tmpModeFlags = (tmpModeFlags | 0x01) & ~0x08;
            }
        }
        else if (cboxRedundantWritePolicy.getSelectedIndex() == 0) {
            tmpModeFlags = tmpModeFlags | 0x08;
        } else if (cboxRedundantWritePolicy.getSelectedIndex() == 1) {
            tmpModeFlags = tmpModeFlags & ~0x08;
        }

        // The assignment bits are only written from rows that refresh made visible. Otherwise they
        // keep the value from modeFlags.
        if(this.panCtlrAssign.isVisible())
        {
            if(this.cbxCtlrAssign.getSelectedIndex() == 1) //by location
            	tmpModeFlags=tmpModeFlags|0x100;
            else if(this.cbxCtlrAssign.getSelectedIndex() == 0) // by role
            	tmpModeFlags=tmpModeFlags&~0x100;
        }

        if(this.panLdAssign.isVisible())
        {
            if(this.cbxLdAssign.getSelectedIndex() == 0)
            tmpModeFlags = tmpModeFlags&~0x200;
            else if(this.cbxLdAssign.getSelectedIndex() == 1)
            tmpModeFlags = tmpModeFlags | 0x200;

        }
        
        if(cbxAdaptivePolicy.getSelectedIndex() == 0)
        	tmpModeFlags = tmpModeFlags&~0x10;
        else if(cbxAdaptivePolicy.getSelectedIndex() == 1)
        	tmpModeFlags = tmpModeFlags | 0x10;
        
        if(this.panRemoteRedundantCtlr.isVisible())
        {
            if(cbxRemoteRedundant.getSelectedIndex() == 0)
            	tmpModeFlags = tmpModeFlags&~0x4;
            else if(cbxRemoteRedundant.getSelectedIndex() == 1)
            	tmpModeFlags = tmpModeFlags | 0x4;
        }

        // An unchanged value sends nothing and shows no dialog.
        if (tmpModeFlags == modeFlags) {
        	return;
        }
        // Any answer other than YES, including closing the dialog, cancels without sending.
        if (mainFrame.msg.showConfirmDialog(mainFrame.
                                            getProperty("MessageContentApply"),
                                            mainFrame.
                                            getProperty("MessageTitleQuestion"),
                                            JOptionPane.YES_NO_OPTION) !=
            JOptionPane.YES_OPTION) {
            return;
        }


        // Java binds ^ tighter than |, so the mask is (tmpModeFlags ^ modeFlags) | 0x09, and both
        // write-policy bits are always in it. Example: modeFlags 0x09 with RS232 turned on gives
        // tmpModeFlags 0x8009 and mask 0x8009.
        if(mainFrame.isCustomizedActive("support_3itemsCacheSyncOnWrite")){
            if (this.ApplySetting(tmpModeFlags ^ modeFlags | 0x09, tmpModeFlags)) {
            mainFrame.msg.showMessageDialog(mainFrame.getProperty("cfgParaPaneMsg_1"));
            }

        }else{
        // The mask holds exactly the bits that differ. Example: 0x0008 to 0x8008 gives mask
        // 0x8000, so ApplySetting returns true and the message is shown.
        if (this.ApplySetting(tmpModeFlags ^ modeFlags, tmpModeFlags)) {
            mainFrame.msg.showMessageDialog(mainFrame.getProperty("cfgParaPaneMsg_1"));
        }

        }
			
    }

    

    /**
     * Returns whether the caller should show the result message. In dummy mode it returns true at
     * once, sending nothing and leaving modeFlags and the panel unchanged.
     */
    private boolean ApplySetting(int changeBit, int newModeFlags) {
        if (mainFrame.dummyMode) {
            return true;
        }

        // Fetched before sending so that refreshData can re-read this page after the write.
        // refresh then decodes modeFlags again from ctlrParameter.
        PAGE52 p = mainFrame.getCurrentDevice().realDevice.getPage52();

        // The setPageData object belongs to ctlrParameter and is shared. It is cleared and given
        // page 5, 2 before this panel's single block is added.
        SetPageData setPageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
        setPageData.clearPageData();
        setPageData.setPageNumber(5, 2);
        // Passes the change mask alongside the full new value, so bits outside the mask are
        // carried along but marked unchanged.
        setPageData.addDataBlock(6L, changeBit, newModeFlags);


            
            if (!mainFrame.dummyMode) {
                // Either exception is logged and not rethrown. Because the re-read and refresh
                // follow the send inside the try, a failed send leaves the user's selections on
                // screen and modeFlags at its old value.
                try {
                    mainFrame.getCurrentDevice().realDevice.setPageData(setPageData);
                    p.refreshData();
                    refresh();
                }
                catch(EIException e) {
                	Tool.printDebugMsg(e);
                	
                    e.printStackTrace();
                }
                catch(AgentException e) {
                	Tool.printDebugMsg(e);
                	
                    e.printStackTrace();
                }
            }

        // true when the RS232 or remote redundant bit was changed
        if ((changeBit & 0x8000) > 0 || (changeBit & 4)>0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds every label text and combo list from mainFrame properties. Refilling a JComboBox
     * moves its selection to the first new item, so the call to refresh at the end restores the
     * selections from modeFlags.
     */
    public void setText(){
        labRedundantRs232.setText(mainFrame.getProperty("RedundantParam_RCCRs232")+":");
        labRedundantWritePolicy.setText(mainFrame.getProperty("RedundantParam_WritePolicy")+":");
        labRemoteRedundant.setText(mainFrame.getProperty("RedundantParam_RemoteRedundantCtlr")+":");
        labRccType.setText(mainFrame.getProperty("RedundantParam_RCCtype")+":");
        butApply.setText(mainFrame.getProperty("ButApply"));
        cbRedundantRs232.removeAllItems();
        cbRedundantRs232.addItem(mainFrame.getProperty("Disabled"));
        cbRedundantRs232.addItem(mainFrame.getProperty("Enabled"));

        // Clears and refills the write-policy items, which may change between two and three items
        // depending on dummy mode and customization.
        cboxRedundantWritePolicy.setText();

        labCtlrAssign.setText(mainFrame.getProperty("RedundantParam_CtlrAssign")+":");
        cbxCtlrAssign.removeAllItems();
        cbxCtlrAssign.addItem(mainFrame.getProperty("RedundantParam_CtlrAssignByRole"));
        cbxCtlrAssign.addItem(mainFrame.getProperty("RedundantParam_CtlrAssignByLocation"));
        labLdAssign.setText(mainFrame.getProperty("RedundantParam_LdAssign")+":");
        cbxLdAssign.removeAllItems();
        cbxLdAssign.addItem(mainFrame.getProperty("RedundantParam_LdAssignByUserDef"));
        cbxLdAssign.addItem(mainFrame.getProperty("RedundantParam_LdAssignByAuto"));
        labHostFail.setText(mainFrame.getProperty("RedundantParam_HostFail")+":");
        cbxHostFail.removeAllItems();
        cbxHostFail.addItem(mainFrame.getProperty("RedundantParam_HostFailShared"));
        cbxHostFail.addItem(mainFrame.getProperty("RedundantParam_HostFailIndependent"));
        labAdaptivePolicy.setText(mainFrame.getProperty("RedundantParam_AdaptivePolicy")+":");
        cbxAdaptivePolicy.removeAllItems();
        cbxAdaptivePolicy.addItem(mainFrame.getProperty("Disabled"));
        cbxAdaptivePolicy.addItem(mainFrame.getProperty("Enabled"));
        cbxRemoteRedundant.removeAllItems();
        cbxRemoteRedundant.addItem(mainFrame.getProperty("Disabled"));
        cbxRemoteRedundant.addItem(mainFrame.getProperty("Enabled"));
        


        // Must stay last: every combo above has just been refilled and would otherwise show index
        // 0 whatever the device holds.
        refresh();
    }

/**
 * Inner, non-static class, so it reads the enclosing panel's mainFrame. Dummy mode takes priority
 * and always yields the two Disabled/Enabled items, even when the three-item customization is
 * active.
 */
class cBoxWritePolicy extends MyComboBox implements SetTextCall {



    /**
     * Only appends items, so the combo must be empty before the call. jbInit calls it once on a
     * fresh combo, and setText clears it first.
     */
    public void makeItemStrings() {

                if (mainFrame.dummyMode) {

                    itemStrings = new String[2];
                    itemStrings[0] = mainFrame.getProperty("Disabled");
                    itemStrings[1] = mainFrame.getProperty("Enabled");
                }else if(mainFrame.isCustomizedActive("support_3itemsCacheSyncOnWrite"))
                {
                    itemStrings = new String[3];
                    itemStrings[0] = mainFrame.getProperty("RedundantParam_NoBackup");
                    itemStrings[1] = mainFrame.getProperty("RedundantParam_BackupForWB");
                    itemStrings[2] = mainFrame.getProperty("RedundantParam_BackupForWB_WT");


                }else{
                    itemStrings = new String[2];
                    itemStrings[0] = mainFrame.getProperty("Disabled");
                    itemStrings[1] = mainFrame.getProperty("Enabled");
    
    
                }
    
                
                // Appends in array order, so index 0, 1 and 2 line up with the decode in refresh
                // and the encode in Apply.
                for(int i=0;i<itemStrings.length;i++)
                    addItem(itemStrings[i]);
       }

     /**
      * Leaves the selection at whatever the refill gives. The enclosing setText calls refresh
      * afterwards to restore it from modeFlags.
      */
     public void setText()
     {
         removeAllItems();
          this.makeItemStrings();
      }

}

}
