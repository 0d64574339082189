/*
 * Shows a modal dialog listing the device's license state: activation status of the official and
 * trial licenses, then one group per licensed feature with its install state and expiry. getPanel
 * reads raw values from two sources, the Device passed in and MainFrame's current device. It turns
 * them into localized "label=value" strings through MainFrame.getProperty, then splits those
 * strings into PropertySheetPanel properties. The sheet is built only when the enableSANWatch
 * setting is "true"; otherwise the dialog holds just the OK button. The constructor must call
 * initialize before centering, because pack is what gives the dialog its size.
 */
package veltevan;

import jalterix.Device;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import tool.Tool;

public class AboutLicense extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JButton btnOK = null;
	
	/**
	 * Supplies localized strings (getProperty), settings (getSets) and the current device that
	 * most expiry values are read from.
	 */
	private MainFrame mainFrame = null;

	/**
	 * Queried directly for the MPIO, official and trial license arrays.
	 */
	Device realDev = null;
	
	public AboutLicense(JDialog parent, MainFrame mf, Device dev) {
		// Modal and owned by parent; the empty title is replaced in initialize.
		super(parent, "", true);
		
		this.mainFrame = mf;
		this.realDev = dev;
		initialize();
		
		// Centers the dialog, clamping the size used for the sum to the screen so neither offset
		// goes negative; e.g. a 400x300 dialog on a 1920x1080 screen is placed at (760, 390).
		Dimension	dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension	mySize = this.getSize();
		if (mySize.height > dim.height) mySize.height = dim.height;
		if (mySize.width > dim.width) mySize.width = dim.width;
		this.setLocation((dim.width - mySize.width)/2, (dim.height - mySize.height)/2);
	}
	
	/** This method initializes this */
	private void initialize() {
		this.setContentPane(getJContentPane());
		this.setTitle(this.mainFrame.getProperty("aboutLicense_licneseInfo"));
		// pack sizes the dialog from its content's preferred sizes, and the constructor's
		// centering reads that size.
		this.pack();
	}

	/** This method initializes jContentPane */
	private JPanel getJContentPane() {
		// Built once; later calls return the same panel.
		if (jContentPane == null) {
			jContentPane = new JPanel();

			// Stacks the license sheet above the button row.
			jContentPane.setLayout(new VerticalFlowLayout());
			jContentPane.add(getPanel(), null);
			jContentPane.add(getBtnPanel(), null);
		}
		return jContentPane;
	}
	
	/** This method initializes jPanel	*/
	private JPanel getBtnPanel() {
		JPanel btnPanel = new JPanel();
		btnPanel.add(getBtnOK(), null);
		return btnPanel;
	}

	/** This method initializes jButton	*/
	private JButton getBtnOK() {
		// The listener is attached only when the button is first created, while the preferred size
		// below is reapplied on every call.
		if (btnOK == null) {
			btnOK = new JButton("OK");
			btnOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// OK only disposes the dialog; nothing is written back.
					dispose();
				}
			});
		}
		btnOK.setPreferredSize(new Dimension(75,30));
		return btnOK;
	}
	
	/**
	 * Each license group is an ArrayList of "label=value" strings whose first entry is the type
	 * row; w00 collects the groups in display order, and w1 and w2 hold the official and trial
	 * lines.
	 */
	private JPanel getPanel() {
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
		
		// Starts as {0, 0}, so if the query below throws, the MPIO test fails and MPIO is shown as
		// not installed.
		int mpioLicenseInfo[] = new int[2];
		
		try {
			mpioLicenseInfo = this.realDev.miscGetMPIOLicenseInfo();
		} catch(Exception e) {
			Tool.printDebugMsg(e);
		}
		
		ArrayList<ArrayList<String>> w00 = new ArrayList<ArrayList<String>>();
		ArrayList<String> w01 = new ArrayList<String>();
		String w3 = "";
		String w1 = "";
		String w2 = "";
		
		int mpioExpiredDay = 0;
		
		// Everything below, the sheet included, is built only when this setting equals "true",
		// ignoring case.
		if(mainFrame.getSets("enableSANWatch").equalsIgnoreCase("true")){
			try {
					// get Official license status
					if(this.realDev.miscGetOfficialLicenseInfo()[2] == 1) { // installed
						// Element 2 equal to 1 marks the license installed, and element 1 equal to
						// 1 marks it activated; any other value of element 1 reads as not
						// activated.
						int aState = this.realDev.miscGetOfficialLicenseInfo()[1];
						w1 = this.mainFrame.getProperty("ActivationStatusOfOfficial") + "=" + (aState == 1 ? this.mainFrame.getProperty("ActivationStatus_Activated") : this.mainFrame.getProperty("ActivationStatus_NotActivated"));
					}
					else
						w1 = this.mainFrame.getProperty("ActivationStatusOfOfficial") + "=" + this.mainFrame.getProperty("LicenseStatus_NotInstalled");
					
					// get Trial license status
					if(this.realDev.miscGetTrialLicenseInfo()[2] == 1) {	// installed
						// Same element layout as the official array.
						int aState = this.realDev.miscGetTrialLicenseInfo()[1];
						w2 = this.mainFrame.getProperty("ActivationStatusOfTrial") + "=" + (aState == 1 ? this.mainFrame.getProperty("ActivationStatus_Activated") : this.mainFrame.getProperty("ActivationStatus_NotActivated"));
					}
					else
						w2 = this.mainFrame.getProperty("ActivationStatusOfTrial") + "=" + this.mainFrame.getProperty("LicenseStatus_NotInstalled");
					
			}catch(Exception e) {
				// A failing query is logged and skipped; w1 and w2 keep whatever was assigned
				// before the failure.
				Tool.printDebugMsg(e);
				e.printStackTrace();
			}
			
			String w5 = "";
			
	
			/* Mpio */
			String mpioExpDayStr = "";
			// MPIO counts as installed only when element 0 is 4 and element 1 is 1; the status row
			// below repeats this test.
			if(mpioLicenseInfo[0] == 4 && mpioLicenseInfo[1] == 1) // installed
			{
				
				// Expiry is read from MainFrame's current device, not realDev: 0 shows Never,
				// 65534 Expired, 65535 NotAvailible, and any other value a day count, e.g. 30
				// becomes "30 " followed by the Days text.
				if(this.mainFrame.getCurrentDevice().getMPIOExpiredDay() == 0) // not expired
					mpioExpDayStr = this.mainFrame.getProperty("Never");
				else if(this.mainFrame.getCurrentDevice().getMPIOExpiredDay() == 65534)	// expired
					mpioExpDayStr = this.mainFrame.getProperty("Expired");
				else if(this.mainFrame.getCurrentDevice().getMPIOExpiredDay() == 65535)
					mpioExpDayStr = this.mainFrame.getProperty("NotAvailible");
				else
					mpioExpDayStr = Integer.toString(this.mainFrame.getCurrentDevice().getMPIOExpiredDay()) + " " + this.mainFrame.getProperty("Days");			
			}
			else // not installed
				mpioExpDayStr = this.mainFrame.getProperty("NotAvailible");
			// The first string of a group must be the type row, since its value becomes the
			// group's heading further down.
			w01.add(this.mainFrame.getProperty("LicenseType") + "=" + this.mainFrame.getProperty("LicenseType_MPIO"));
			w01.add(this.mainFrame.getProperty("LicenseStatus") + "=" + ((mpioLicenseInfo[0] == 4 && mpioLicenseInfo[1] == 1) ? this.mainFrame.getProperty("LicenseStatus_Installed") : this.mainFrame.getProperty("LicenseStatus_NotInstalled")));
			w01.add(this.mainFrame.getProperty("DueToExpire") + "=" + mpioExpDayStr);
			
			// MPIO is always the first group, so typeProps[0] is always MPIO.
			w00.add(w01);
	
			
			{	
				String lExpire = "";
				ArrayList<String> w02 = new ArrayList<String>();
				ArrayList<String> w03 = new ArrayList<String>();

				DummyDevice dev = this.mainFrame.getCurrentDevice();
				// The new license type always adds exactly two more groups, one through w02 and
				// one through w03, for three in total.
				if(dev.supportNewLicenseType) { // new license type
					// Level 0 shows the in-system copy row, any other level the remote replication
					// row; both fill w02, so exactly one of them is added.
					if(dev.getDataServiceSupportLevel("RemoteReplicationSupport") == 0) {  // Volumecopy, not Remote Replication
						
						// Without split-mirror support the expiry is NotAvailible whatever the day
						// count, and the status row below reads not installed.
						if(!dev.isSplitMirrorSupported()) {
							lExpire = this.mainFrame.getProperty("NotAvailible");
						}
						else if(dev.getVolCopyExpiredDay() == 0) {
							lExpire = this.mainFrame.getProperty("Never");
						}
						else if(dev.getVolCopyExpiredDay() == 65533) {
							lExpire = this.mainFrame.getProperty("ExpiredButStillAllow");
						}
						else if(dev.getVolCopyExpiredDay() == 65534) {
							lExpire = this.mainFrame.getProperty("Expired");
						}
						else if(dev.getVolCopyExpiredDay() == 65535) {
							lExpire = this.mainFrame.getProperty("NotAvailible");
						}
						else
						{
							lExpire = Integer.toString(dev.getVolCopyExpiredDay()) + " " + this.mainFrame.getProperty("Days");				
						}
							
						w02.add(this.mainFrame.getProperty("LicenseType") + "=" + this.mainFrame.getProperty("LicenseType_RepInSys"));
						w02.add(this.mainFrame.getProperty("LicenseStatus") + "=" + (!dev.isSplitMirrorSupported() ? this.mainFrame.getProperty("LicenseStatus_NotInstalled") : this.mainFrame.getProperty("LicenseStatus_Installed")));

						w02.add(this.mainFrame.getProperty("DueToExpire") + "=" + lExpire);

						w00.add(w02);										
					
					}
					else {		// remote replication
					
						// Same value mapping as the copy branch, read from getRemoteExpiredDay.
						if(dev.getRemoteExpiredDay() == 0) {
							lExpire = this.mainFrame.getProperty("Never");
						}
						else if(dev.getRemoteExpiredDay() == 65533) {
							lExpire = this.mainFrame.getProperty("ExpiredButStillAllow");
						}
						else if(dev.getRemoteExpiredDay() == 65534) {
							lExpire = this.mainFrame.getProperty("Expired");
						}
						else if(dev.getRemoteExpiredDay() == 65535) {
							lExpire = this.mainFrame.getProperty("NotAvailible");
						}
						else
						{
							lExpire = Integer.toString(dev.getRemoteExpiredDay()) + " " + this.mainFrame.getProperty("Days");				
						}
							
						w02.add(this.mainFrame.getProperty("LicenseType") + "=" + this.mainFrame.getProperty("LicenseType_Rep"));
						w02.add(this.mainFrame.getProperty("LicenseStatus") + "=" + ((dev.getDataServiceSupportLevel("RemoteReplicationSupport") == 0) ? this.mainFrame.getProperty("LicenseStatus_NotInstalled") : this.mainFrame.getProperty("LicenseStatus_Installed")));
						w02.add(this.mainFrame.getProperty("DueToExpire") + "=" + lExpire);
						
						w00.add(w02);
					}
					
					// Vir
					
					if(dev.getDataServiceSupportLevel("VirtualVolumeSupportLevel") == 0) {
						// Level 0 gives a NotAvailible expiry here and a not-installed status
						// below.
						lExpire =  this.mainFrame.getProperty("NotAvailible");
					}
					else if(dev.getVVExpiredDay() == 0) {
						lExpire = this.mainFrame.getProperty("Never");
					}
					else if(dev.getVVExpiredDay() == 65533) {
						lExpire = this.mainFrame.getProperty("ExpiredButStillAllow");
					}
					else if(dev.getVVExpiredDay() == 65534) {
						lExpire = this.mainFrame.getProperty("Expired");
					}
					else if(dev.getVVExpiredDay() == 65535) {
						lExpire = this.mainFrame.getProperty("NotAvailible");
					}
					else
					{
						lExpire = Integer.toString(dev.getVVExpiredDay()) + " " + this.mainFrame.getProperty("Days");				
					}
						
					// Level 2 labels the group LicenseType_Vir; any other level, 0 included, uses
					// LicenseType_VirInSys.
					w03.add((dev.getDataServiceSupportLevel("VirtualVolumeSupportLevel") == 2 ? this.mainFrame.getProperty("LicenseType") + "=" + this.mainFrame.getProperty("LicenseType_Vir") : this.mainFrame.getProperty("LicenseType") + "=" + this.mainFrame.getProperty("LicenseType_VirInSys")));
					w03.add(this.mainFrame.getProperty("LicenseStatus") + "=" + ((dev.getDataServiceSupportLevel("VirtualVolumeSupportLevel") == 0) ? this.mainFrame.getProperty("LicenseStatus_NotInstalled") : this.mainFrame.getProperty("LicenseStatus_Installed")));	
					w03.add(this.mainFrame.getProperty("DueToExpire") + "=" + lExpire);
					
					w00.add(w03);								
				}
				else { // normal license
					
					// Normal license: MPIO plus an optional data-service group in w02 and an
					// optional copy group in w03, so one to three groups in total.
					if(dev.supportSnapshot) {
						// Product level 0 gives a NotAvailible expiry and a not-installed status.
						if(dev.getProductLevel() == 0) {
							lExpire = this.mainFrame.getProperty("NotAvailible");
						}
						else if(dev.getDataServiceExpiredDay() == 0) {
							lExpire = this.mainFrame.getProperty("Never");
						}
						else if(dev.getDataServiceExpiredDay() == 65533) {
							lExpire = this.mainFrame.getProperty("ExpiredButStillAllow");
						}
						else if(dev.getDataServiceExpiredDay() == 65534) {
							lExpire = this.mainFrame.getProperty("Expired");
						}
						else if(dev.getDataServiceExpiredDay() == 65535) {
							lExpire = this.mainFrame.getProperty("NotAvailible");
						}
						else
						{
							lExpire = Integer.toString(dev.getDataServiceExpiredDay()) + " " + this.mainFrame.getProperty("Days");				
						}
							
						w02.add(this.mainFrame.getProperty("LicenseType") + "=" + this.mainFrame.getProperty("LicenseType_DataService"));
						w02.add(this.mainFrame.getProperty("LicenseStatus") + "=" + ((dev.getProductLevel()== 0) ? this.mainFrame.getProperty("LicenseStatus_NotInstalled") : this.mainFrame.getProperty("LicenseStatus_Installed")));
						w02.add(this.mainFrame.getProperty("DueToExpire") + "=" + lExpire);
						
						w00.add(w02);	
					}
					
					// The final choice of property array repeats this check and the snapshot check
					// above, so changing either condition means changing both places.
					if(dev.realDevice.isVolCopySupported_EI()) {
						if(!dev.isSplitMirrorSupported()) {
							lExpire = this.mainFrame.getProperty("NotAvailible");
						}
						else if(dev.getVolCopyExpiredDay() == 0) {
							lExpire = this.mainFrame.getProperty("Never");
						}
						else if(dev.getVolCopyExpiredDay() == 65533) {
							lExpire = this.mainFrame.getProperty("ExpiredButStillAllow");
						}
						else if(dev.getVolCopyExpiredDay() == 65534) {
							lExpire = this.mainFrame.getProperty("Expired");
						}
						else if(dev.getVolCopyExpiredDay() == 65535) {
							lExpire = this.mainFrame.getProperty("NotAvailible");
						}
						else
						{
							lExpire = Integer.toString(dev.getVolCopyExpiredDay()) + " " + this.mainFrame.getProperty("Days");				
						}
							
						w03.add(this.mainFrame.getProperty("LicenseType") + "=" + this.mainFrame.getProperty("LicenseType_VolCopySplitMirror"));
						w03.add(this.mainFrame.getProperty("LicenseStatus") + "=" + (!dev.isSplitMirrorSupported() ? this.mainFrame.getProperty("LicenseStatus_NotInstalled") : this.mainFrame.getProperty("LicenseStatus_Installed")));
						w03.add(this.mainFrame.getProperty("DueToExpire") + "=" + lExpire);
						
						w00.add(w03);
					}
				}
			}
	
			// Splits at the first '=': the text before it is the name and the rest is the value,
			// so a localized label containing '=' would be cut short.
			DefaultProperty officialProp = new DefaultProperty();
			officialProp.setDisplayName(w1.substring(0, w1.indexOf("=")));
			officialProp.setValue(w1.substring(w1.indexOf("=")+1, w1.length()));
			DefaultProperty trialProp = new DefaultProperty();
			trialProp.setDisplayName(w2.substring(0, w2.indexOf("=")));
			trialProp.setValue(w2.substring(w2.indexOf("=")+1, w2.length()));		
			// One heading property per group, in the order the groups were added to w00.
			DefaultProperty typeProps[] = new DefaultProperty[w00.size()];
			DefaultProperty lastElement = new DefaultProperty();
			
		
			for(int i=0; i<w00.size(); i++ )
			{
			    typeProps[i] = new DefaultProperty();
			    
			    // Only the value half of the type row is kept; e.g. if the strings give
			    // "Type=MPIO", the heading is "MPIO".
			    String tmp = (String)w00.get(i).get(0);
				typeProps[i].setDisplayName(tmp.substring(tmp.indexOf("=")+1, tmp.length()));
			    
				// The remaining status and expiry rows become sub-properties, each split at its
				// first '='.
				for(int j=1; j<w00.get(i).size(); j++ )
				{
			    	lastElement = new DefaultProperty();
					String tmp2 = (String)w00.get(i).get(j);
			   		lastElement.setDisplayName(tmp2.substring(0, tmp2.indexOf("=")));
			   		lastElement.setValue(tmp2.substring(tmp2.indexOf("=")+1, tmp2.length()));
			   		
			   		typeProps[i].addSubProperty(lastElement);
				}		
			}
			
			// Create panel
			PropertySheetPanel psp = new PropertySheetPanel();
			// Lists headings and their sub-properties as a flat list rather than grouped by
			// category.
			psp.setMode(PropertySheetPanel.VIEW_AS_FLAT_LIST);
		    // set the content
			
			if(this.mainFrame.getCurrentDevice().supportNewLicenseType) { // new license type
				// Three groups exist in this mode, so all three headings follow the official and
				// trial rows.
				psp.setProperties(new Property[] {officialProp, trialProp,  typeProps[0], typeProps[1], typeProps[2]});
			}
			else {
				// Mirrors how w02 and w03 were filled: snapshot and copy both supported gives
				// three groups, neither gives one, and exactly one gives two.
				if(this.mainFrame.getCurrentDevice().realDevice.isVolCopySupported_EI() 
						&& this.mainFrame.getCurrentDevice().supportSnapshot) // if supports snapshot && vc
					psp.setProperties(new Property[] {officialProp, trialProp,  typeProps[0], typeProps[1], typeProps[2]});
				else if (!this.mainFrame.getCurrentDevice().realDevice.isVolCopySupported_EI() 
							&& !this.mainFrame.getCurrentDevice().supportSnapshot) // supports neither snapshot nor vc
					psp.setProperties(new Property[] {officialProp, trialProp,  typeProps[0]});
				else
					psp.setProperties(new Property[] {officialProp, trialProp,  typeProps[0], typeProps[1]});
			}
				    
			// Hides the sheet's toolbar and requests a 300x150 size within the percent layout.
			psp.setToolBarVisible(false);
			psp.setPreferredSize(new Dimension(300,150));
			
			labelPanel.add(psp, "");
		}

		// Empty when the enableSANWatch setting is off.
		return labelPanel;
	}  

}
