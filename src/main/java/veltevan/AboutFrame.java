/*
 * Shows a modal licence dialog for a connected storage device and runs the licence commands behind
 * its buttons. The caller builds it with a DesktopFrame, which supplies its text, images and
 * settings, then calls showWithDevice. In the start-up case that method first records licence day
 * counts on the current device and may stop early for a serial marked Skipped in userconfig.ini.
 * It then reads the official and trial licence state to enable Activate and assembles a button row
 * for start-up or normal use. actionPerformed dispatches each button. Activation, trial removal
 * and licence-file download each start with a miscDownloadLicense call whose status element 0 must
 * be 0, then issue their command, then poll miscDownloadLicense(0) every 500 ms until the status
 * leaves 1.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.message.SetPageData;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.job.SystemFunctionThread;

import tool.SwingWorker;
import tool.Tool;

/**
 * The dialog lives across showings: cancel only hides it, while a successful activation, a written
 * serial file or Abort dispose it.
 */
public class AboutFrame extends JDialog implements ActionListener{
	
	/**
	 * Device bound by showWithDevice; the button handlers send their licence commands to it, so it
	 * must be set before any button is clicked.
	 */
	private Device dev=null;
	
	JPanel panel1 = new JPanel();
	JPanel panel2 = new JPanel();
	JPanel insetsPanel1 = new JPanel();
	JPanel insetsPanel2 = new JPanel();
	JPanel insetsPanel3 = new JPanel();
	JPanel SNAndCopyBtn = new JPanel();
	JButton butActivate = new JButton();
	JButton butRemoveTrial = new JButton();
	JButton butChoose = new JButton();
	JButton butSkip = new JButton();
	JButton butAbort = new JButton();
	JButton butClose = new JButton();
	JButton butCopy = new JButton();
	JButton butInfo = new JButton();	
	JButton butDownload = new JButton();
	JLabel imageLabel = new JLabel();
	JLabel label1 = new JLabel();
	JLabel label2 = new JLabel();
	JLabel label3 = new JLabel();
	JLabel lbSN = new JLabel();
	JLabel lblFileInfo = new JLabel();
	JLabel lblFileInfoPath = new JLabel();
	BorderLayout borderLayout2 = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	/**
	 * Owning window; it supplies localized strings through getProperty, settings through
	 * getConfSets and getSets, the icon, and the init screen panel used by Abort and after
	 * activation.
	 */
	DesktopFrame parent;
	/**
	 * Main window passed to showWithDevice; it provides the current device for day counts, page
	 * settings and the reset thread, and it is hidden and disposed after activation.
	 */
	MainFrame mainframe;
	GroupBox groupBox1 = new GroupBox();
	BorderLayout borderLayout3 = new BorderLayout();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	
	public int typeOfUse = TYPE_TRADITIONAL;
	/**
	 * Licence file picked with Choose. A cancelled chooser does not replace it, so an earlier pick
	 * survives. It is cleared only after a successful activation.
	 */
	File licenseFile = null;
	/**
	 * Last licence info array read from the device. Activate is enabled only when element 1 is 0,
	 * checking the official info first and then the trial info.
	 */
	int activated[] = new int[5];
	
	/**
	 * True when the trial info, not the official info, enabled Activate; it makes Activate call
	 * miscActivateLTrail instead of miscActivateLicense.
	 */
	boolean isTrial = false;
	public static final int TYPE_TRIAL =-1;
	public static final int TYPE_TRADITIONAL = 0;
	public static final int TYPE_REGISTERED_EXPRESS = 1;
	public static final int TYPE_REGISTERED_PRO = 2;
	
	public AboutFrame(DesktopFrame parent) {
		// Modal, with an empty title; jbInit then sets the real title from the localized
		// properties.
		super(parent, "", true);
		this.parent=parent;
		try {
			// Any exception from jbInit or from the centering is only logged, so the caller gets a
			// partly built dialog rather than an error.
			jbInit();
			Dimension paneSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension s = this.getSize();
			if (s.height > paneSize.height) { s.height = paneSize.height; }
			if (s.width > paneSize.width) { s.width = paneSize.width; }
			// Centers the dialog after clamping its size to the screen: a 400x300 dialog on a
			// 1920x1080 screen goes to (760, 390), and a dialog wider than the screen is placed at
			// x 0. Only the position uses the clamped values; the dialog keeps its size.
			this.setLocation((paneSize.width - s.width)/2, (paneSize.height - s.height)/2);
		}
		catch(Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Recenters before every show, because pack in showWithDevice and in the Choose handler can
	 * change the size after construction.
	 */
	public void setVisible(boolean b){
		Dimension paneSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension s = this.getSize();
		if (s.height > paneSize.height) { s.height = paneSize.height; }
		if (s.width > paneSize.width) { s.width = paneSize.width; }
		this.setLocation((paneSize.width - s.width)/2, (paneSize.height - s.height)/2);
		super.setVisible(b);		
	}

	/**
	 * Sets only texts, the icon and listeners. Components are placed later by showWithDevice,
	 * because the button row differs between start-up and normal use. Every button registers this
	 * dialog as its listener, so actionPerformed tells them apart by event source.
	 */
	private void jbInit() throws Exception {
		isTrial = false;
		imageLabel.setIcon(parent.getImageIcon("aboutFrameIcon"));
		// Closing the window only hides it, as cancel does, so the same instance can be shown
		// again.
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		this.setTitle(parent.getProperty("aboutFrameInstallLicenseKeyTitle"));
		panel1.setLayout(verticalFlowLayout2);
		panel2.setLayout(borderLayout2);
		insetsPanel1.setLayout(flowLayout1);
		insetsPanel2.setLayout(flowLayout1);
		insetsPanel2.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		SNAndCopyBtn.setLayout(new FlowLayout(FlowLayout.LEFT));
		label1.setText(parent.getConfSets("productName_StrMgr"));
		// The version label joins the main and sub version settings with a dot; for example, 3 and
		// 2 give 3.2.
		label2.setText(parent.getConfSets("mainVer_StrMgr161") + "." + parent.getConfSets("subVer_StrMgr161"));
		label3.setText(parent.getConfSets("copyRight"));
		insetsPanel3.setLayout(borderLayout3);
		insetsPanel3.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		butActivate.setText(parent.getProperty("aboutFrameActivate"));
		butActivate.addActionListener(this);
		butRemoveTrial.setText(parent.getProperty("aboutFrameRemoveTrial"));
		butRemoveTrial.addActionListener(this);
		butChoose.setText(parent.getProperty("aboutFrameChoose"));
		butChoose.addActionListener(this);
		butSkip.setText(parent.getProperty("aboutFrameSkip"));
		butSkip.addActionListener(this);
		butAbort.setText(parent.getProperty("aboutFrameAbort"));
		butAbort.addActionListener(this);
		butClose.setText(parent.getProperty("aboutFrameCancel"));
		butClose.addActionListener(this);
		butCopy.setText(parent.getProperty("aboutFrameCopy"));
		butCopy.addActionListener(this);
		butInfo.setText(parent.getProperty("aboutFrameInfo"));
		butInfo.addActionListener(this);
		groupBox1.setLayout(verticalFlowLayout1);
		groupBox1.setLabel("");
		verticalFlowLayout1.setHgap(5);
		verticalFlowLayout1.setVerticalFill(true);
	}

	/**
	 * inStartStage selects the start-up flow, which refreshes day counts, honours a Skipped mark
	 * and offers Activate, Choose, Skip and Abort. Otherwise the dialog offers Activate, an
	 * optional Remove Trial, Choose and Close.
	 */
	public void showWithDevice(MainFrame mainframe, Device dev, int typeOfUse, boolean inStartStage){
		String configFile = "userconfig.ini";
		if(inStartStage){
			try {
				int	current = 0;
				int supported = 0;
				int expiredDay = 0;
				int expiredIn60Days = 0;
				int mpioSupported = 0;
				// When the device reports no support for the new licence type, days come from
				// element 1 of each misc remaining-days array. Otherwise they are asked per
				// licence type name, which also yields the remote replication and virtual volume
				// counts; MPIO uses the misc call in both branches.
				if(!dev.isSupportNewLicenseType()){
					 expiredDay = dev.miscGetDataServiceLicenseRemainingDays()[1];
					mainframe.getCurrentDevice().setDataServiceExpiredDay(expiredDay);					
					
					mpioSupported = dev.miscGetMPIOLicenseRemainingDays()[1];
					mainframe.getCurrentDevice().setMPIOExpiredDay(mpioSupported);					
						
					supported = dev.miscGetVolCopyLicenseRemainingDays()[1];
					mainframe.getCurrentDevice().setVolCopyExpiredDay(supported);					
				}else{
					expiredDay=dev.getDataServiceExpiredDayByLicenceType("DataServicesSupportLevel");
					mainframe.getCurrentDevice().setDataServiceExpiredDay(expiredDay);					
					mpioSupported= dev.miscGetMPIOLicenseRemainingDays()[1];
					mainframe.getCurrentDevice().setMPIOExpiredDay(mpioSupported);
					
					supported=dev.getDataServiceExpiredDayByLicenceType("VolumeCopySplitMirrorSupportLevel");
					mainframe.getCurrentDevice().setVolCopyExpiredDay(supported);
					
					int remoteRepl=dev.getDataServiceExpiredDayByLicenceType("RemoteReplicationSupport");
					mainframe.getCurrentDevice().setRemoteExpiredDay(remoteRepl);

					int vvDays = dev.getDataServiceExpiredDayByLicenceType("VirtualVolumeSupportLevel");
					mainframe.getCurrentDevice().setVVExpiredDay(vvDays);
				}
				Properties initProp = new Properties();
				
				// Do not show the licence dialog again for a device the user has skipped
				initProp.load(new FileInputStream(configFile));
				// Properties.load parses a line that Skip appends, such as "ABC123 = Skipped",
				// into key ABC123 with value Skipped; a match returns before the dialog is built
				// or shown.
				if (initProp.containsKey(dev.backplaneSN)) {
					if (initProp.getProperty(dev.backplaneSN).equalsIgnoreCase("Skipped"))
					return;
				}
				
			} catch (Exception e) {
				Tool.printDebugMsg(e);
				e.printStackTrace();
			}
		}
		if(dev==null){
			System.err.println("Device Not Connected!");
			return;
		}
		this.mainframe = mainframe;
		try {
			isTrial = false;
			// The official info is read first. If its element 1 is nonzero, Activate is enabled
			// only when the trial info's element 1 is 0, and isTrial records that case. If a query
			// throws, the button keeps its state from an earlier showing, which is enabled on
			// first use.
			activated = dev.miscGetOfficialLicenseInfo();
			if (activated[1] == 0){
				butActivate.setEnabled(true);
			}else{
				butActivate.setEnabled(false);
				activated = new int[5];
				activated = dev.miscGetTrialLicenseInfo();
				if (activated[1] == 0){
					butActivate.setEnabled(true);
					isTrial = true;
				}
			}
		} catch (AgentException e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		} catch (EIException e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
		
		String extra = "";
		// A blank serial gets no suffix. Otherwise the serial is parsed as hex and its decimal
		// value is appended, so 1A shows as 1A(26). A serial that is not hex shows with no suffix.
		if (dev.backplaneSN.trim().length() != 0){
			try {
				extra = "(" + Integer.parseInt(dev.backplaneSN, 16) + ")";
			}
			catch (Exception e){
				extra = "";
			}
		}			
		lbSN.setText(parent.getProperty("aboutFrameSN") + ": " + dev.backplaneSN + extra);
				
		this.typeOfUse = typeOfUse;
		
		// Swing's add first detaches a component from its current parent, so repeated calls move
		// these labels rather than duplicating them.
		groupBox1.add(label1, null);
		groupBox1.add(label2, null);
		groupBox1.add(label3, null);
		this.dev = dev;
		
		lblFileInfo.setText(parent.getProperty("aboutFrameLicenseFileLabel") + ": ");
		lblFileInfoPath.setText("");

		SNAndCopyBtn.add(butCopy, null);
		SNAndCopyBtn.add(butInfo, null);
		groupBox1.add(lbSN, null);
		groupBox1.add(SNAndCopyBtn, null);
		
		// Cleared first, because the button row depends on inStartStage and may differ from the
		// one built in an earlier showing.
		insetsPanel1.removeAll();
		if(inStartStage){
			insetsPanel1.add(butActivate, null);
			insetsPanel1.add(butChoose, null);
			insetsPanel1.add(butSkip, null);
			insetsPanel1.add(butAbort, null);
		}else{
			insetsPanel1.add(butActivate, null);
			try {
				// Remove Trial is added only when trial info elements 2 and 1 are both 1; if the
				// query fails, the button is simply left out.
				if (dev.miscGetTrialLicenseInfo()[2] == 1 && dev.miscGetTrialLicenseInfo()[1] == 1) {
					insetsPanel1.add(butRemoveTrial, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			insetsPanel1.add(butChoose, null);
			insetsPanel1.add(butClose, null);
		}
		insetsPanel2.add(imageLabel, null);
		insetsPanel3.add(groupBox1, BorderLayout.SOUTH);
		panel2.add(insetsPanel2, BorderLayout.NORTH);
		panel2.add(insetsPanel3, BorderLayout.CENTER);

		panel2.add(insetsPanel1, BorderLayout.SOUTH);
		panel1.add(panel2, null);
		getContentPane().add(panel1, null);
		// pack sizes the dialog to the assembled panels, and the overridden setVisible then
		// centers it at that size.
		pack();

		this.setVisible(true);
	}
	/**
	 * Hides without disposing, keeping the device, the licence file and the layout for a later
	 * showWithDevice.
	 */
	void cancel() {
		this.setVisible(false);
	}

	/**
	 * Dispatches on the source button. Activation and trial removal run their device calls and
	 * polling loops on the event thread; only the file download is moved to a SwingWorker.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == butActivate){
			// showConfirmDialog returns 0 for YES_OPTION; any other answer, including closing the
			// prompt, aborts.
			if(0 != JOptionPane.showConfirmDialog(
					parent.aboutFrame,
					parent
							.getProperty("aboutFrameMsg_confirmActivate"),
					parent.getProperty("notificationDialogTitle_Info"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE)){
				return;
			}
			int []result = new int[2];
			try {
				// The first status must be 0 before the activation command is sent; any other
				// value shows the generic activation error.
				result = dev.miscDownloadLicense(32);
				if(result[0] == 0){
					if(!isTrial){
						dev.miscActivateLicense();
					}else{
						dev.miscActivateLTrail();
					}
					// The IO timeout is set to 0 before polling. The loop asks again every 500 ms
					// while element 0 is 1 and exits on the first other status.
					dev.getAgent().setIOTimeout(0);
					do{
						result = dev.miscDownloadLicense(0);
						Thread.currentThread().sleep(500);
					}while(result[0] == 1);
					if(result[0] == 0){
						JOptionPane.showMessageDialog(
								parent.aboutFrame,
								parent
										.getProperty("aboutFrameMsg_activateSucc"),
								parent.getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);	
						// On success the dialog hides and a worker waits one second, then applies
						// resetParamter and starts the controller reset thread, whose jobFinish
						// force-closes the device. The main window is hidden and disposed in both
						// branches. Only when the main window was not visible is the init screen's
						// progress also ended.
						this.setVisible(false);
						SwingWorker w = new SwingWorker() {

							public Object construct() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								Tool.printDebugMsg(e);
								e.printStackTrace();
							}
							resetParamter();
							SystemFunctionThread abortControllerThread=new SystemFunctionThread(mainframe,SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER){
								public void jobFinish(){
									AboutFrame.this.mainframe.getCurrentDevice().realDevice.forceClose();
								}
							};
							abortControllerThread.setName("AbortFrame");
							if (mainframe.isVisible()) {
								mainframe.setVisible(false);
								abortControllerThread.start();
								mainframe.dispose();
							} else {
								mainframe.setVisible(false);                
								abortControllerThread.start();
								parent.initscreenpanel.exitProgress();
								mainframe.dispose();
							}
							return this;
							}

						};
						w.start();
						// licenseFile is cleared and the dialog disposed while the worker runs;
						// the worker still reaches mainframe and parent through this instance.
						this.licenseFile = null;
						this.dispose();
						return;
					}else{
						// For a final status other than 0, element 1 values 1, 2 and 3 each have
						// their own message; any other value shows the generic one.
						if(result[1] == 1){
							JOptionPane.showMessageDialog(
									parent.aboutFrame,
									parent
											.getProperty("aboutFrameActivate_error_1"),
									parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
						}else if(result[1] == 2){
							JOptionPane.showMessageDialog(
									parent.aboutFrame,
									parent
											.getProperty("aboutFrameActivate_error_2"),
									parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
						}else if(result[1] == 3){
							JOptionPane.showMessageDialog(
									parent.aboutFrame,
									parent
											.getProperty("aboutFrameActivate_error_3"),
									parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
						}else{
							JOptionPane.showMessageDialog(
									parent.aboutFrame,
									parent
											.getProperty("aboutFrameActivate_error"),
									parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);					
						}
					}					
				}else{
					JOptionPane.showMessageDialog(
							parent.aboutFrame,
							parent
									.getProperty("aboutFrameActivate_error"),
							parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
				}
			} catch (AgentException e1) {
				Tool.printDebugMsg(e1);
				e1.printStackTrace();
			} catch (EIException e1) {
				Tool.printDebugMsg(e1);
				e1.printStackTrace();
			} catch (InterruptedException e1) {
				Tool.printDebugMsg(e1);
				e1.printStackTrace();
			}
			
			
		}else if(e.getSource() == butRemoveTrial){
			// Remove the trial license
			int []result = new int[2];
			try {
				// Follows the same sequence as activation but with no confirm prompt. A nonzero
				// first status or a nonzero miscRemoveTrail status both show the file size error
				// message.
				result = dev.miscDownloadLicense(32);
				if(result[0] == 0){
					result = dev.miscRemoveTrail();
					if(result[0] == 0){
						dev.getAgent().setIOTimeout(0);
						do{
							result = dev.miscDownloadLicense(0);
							Thread.currentThread().sleep(500);
						}while(result[0] == 1);
						
						// Only a final status of 0 shows success and hides the dialog. Statuses
						// 0xFFFF and 0xFFFE have messages; under 0xFFFE, element 1 picks a
						// downloadError message for 1 to 5 and 7 to 11, and any other value, such
						// as 6, shows cmdFailDuringInit.
						if (result[0] == 0) {
							JOptionPane.showMessageDialog(parent.aboutFrame,
									
									parent.getProperty("aboutFrameMsg_removeSucc"),
									parent.getProperty("notificationDialogTitle_Info"),JOptionPane.INFORMATION_MESSAGE);
						this.setVisible(false);
						}
						else if (result[0] == 0xFFFF) {
							JOptionPane.showMessageDialog(parent.aboutFrame,
									
									parent.getProperty("aboutFrameMsg_cmdParaError"),
									parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
						}
						else if (result[0] == 0xFFFE) {
							if (result[1] == 1) {
								JOptionPane.showMessageDialog(parent.aboutFrame,
										
											parent.getProperty("aboutFrameMsg_downloadError_1"),
											parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							}	
							else if (result[1] == 2) {
								JOptionPane.showMessageDialog(parent.aboutFrame,
										
											parent.getProperty("aboutFrameMsg_downloadError_2"),
											parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							}	
							else if (result[1] == 3) {
								JOptionPane.showMessageDialog(parent.aboutFrame,
										
											parent.getProperty("aboutFrameMsg_downloadError_3"),
											parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							}	
							else if (result[1] == 4) {
								JOptionPane.showMessageDialog(parent.aboutFrame,
										
											parent.getProperty("aboutFrameMsg_downloadError_4"),
											parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							}
							else if (result[1] == 5) {
								JOptionPane.showMessageDialog(parent.aboutFrame,
									
											parent.getProperty("aboutFrameMsg_downloadError_5"),
											parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							}	
							else if (result[1] == 7) {
								JOptionPane.showMessageDialog(parent.aboutFrame,
										
											parent.getProperty("aboutFrameMsg_downloadError_7"),
											parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							}	
							else if (result[1] == 8) {
								JOptionPane.showMessageDialog(parent.aboutFrame,
										
											parent.getProperty("aboutFrameMsg_downloadError_8"),
											parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							}	
							else if (result[1] == 9) {
								JOptionPane.showMessageDialog(parent.aboutFrame,
										
											parent.getProperty("aboutFrameMsg_downloadError_9"),
											parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							}	
							else if (result[1] == 10) {
								JOptionPane.showMessageDialog(parent.aboutFrame,
										
											parent.getProperty("aboutFrameMsg_downloadError_10"),
											parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							}	
							else if (result[1] == 11) { 
								JOptionPane.showMessageDialog(parent.aboutFrame,
											parent.getProperty("aboutFrameMsg_downloadError_11"),
											parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							}
							else {
								JOptionPane.showMessageDialog(parent.aboutFrame,
											parent.getProperty("aboutFrameMsg_cmdFailDuringInit"),
												parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
							}
							
						}
					}else{
						JOptionPane.showMessageDialog(
								parent.aboutFrame,
								parent
										.getProperty("aboutFrameMsg_fileSizeError"),
								parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
						
					}					
				}else{
					JOptionPane.showMessageDialog(
							parent.aboutFrame,
							parent
									.getProperty("aboutFrameMsg_fileSizeError"),
							parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
				}
			} catch (AgentException e1) {
				Tool.printDebugMsg(e1);
				e1.printStackTrace();
			} catch (EIException e1) {
				Tool.printDebugMsg(e1);
				e1.printStackTrace();
			} catch (InterruptedException e1) {
				Tool.printDebugMsg(e1);
				e1.printStackTrace();
			}
			
		}else if(e.getSource() == butChoose){
			// temp holds the chooser's return code; only APPROVE_OPTION replaces licenseFile.
			int temp = 0;
			JFileChooser fc = new JFileChooser(".");
			
			fc.setDialogTitle(parent
					.getProperty("aboutFrameInstallLicenseKeyTitle"));
			temp = fc.showOpenDialog(parent);
			if(temp == JFileChooser.APPROVE_OPTION)
				licenseFile = fc.getSelectedFile();	
			if( licenseFile != null){
				lblFileInfo.setText(parent.getProperty("aboutFrameLicenseFileName") + ": " +
						licenseFile.getName());
				// The path label keeps the absolute path up to and including the last backslash,
				// so C:\keys\a.lic gives C:\keys\. A path without a backslash gives an empty
				// string.
				lblFileInfoPath.setText(parent.getProperty("aboutFrameLicenseFilePath") + ": " +
						licenseFile.getAbsolutePath().substring(0,licenseFile.getAbsolutePath().lastIndexOf("\\") + 1));
				// Secondary dialog, not modal as constructed. Yes starts the download and closes
				// it only when Activate is disabled at that moment; No just closes it.
				final JDialog downloadDialog = new JDialog(this, parent.getProperty("aboutFrameLicenseCheckDownload"));
				downloadDialog.setResizable(false);
				GroupBox box = new GroupBox();
				JPanel panel = new JPanel();
				JButton button =new JButton(parent.getProperty("ButYes"));
				JButton button1 =new JButton(parent.getProperty("ButNo"));
				JLabel label = new JLabel();
				box.setLayout(new VerticalFlowLayout());
				panel.setLayout(new FlowLayout());
				button.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						buttonDownload_actionPerformed();
						if (!butActivate.isEnabled()){
							downloadDialog.setVisible(false);
							downloadDialog.dispose();	
						}
					}
				});
				button1.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						downloadDialog.setVisible(false);
						downloadDialog.dispose();
					}
				});
						
				panel.add(button, null);
				panel.add(button1, null);
				label.setText(parent.getProperty("aboutFrameMsg_checkLicenseDownload"));
				label.setHorizontalAlignment(JLabel.CENTER);
				// Reuses this dialog's own labels, so the box shows the serial and the file texts
				// set just above.
				box.add(lbSN, null);
				box.add(lblFileInfo, null);
				box.add(lblFileInfoPath, null);
				box.add(label, null);
				box.add(panel, null);
				downloadDialog.getContentPane().add(box);
				downloadDialog.pack();

				Dimension paneSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension s = downloadDialog.getSize();
				if (s.height > paneSize.height) { s.height = paneSize.height; }
				if (s.width > paneSize.width) { s.width = paneSize.width; }
				downloadDialog.setLocation((paneSize.width - s.width)/2, (paneSize.height - s.height)/2);
				
				downloadDialog.setVisible(true);
			}
			// Repacks so the dialog fits the changed file labels.
			this.pack();
		}else if(e.getSource() == butSkip || e.getSource() == butClose){
			String configFile = "userconfig.ini";
			// Skip appends a "serial = Skipped" line, keeping earlier lines, and showWithDevice
			// reads it later to suppress the start-up dialog. Skip and Close both then only hide
			// the dialog.
			if (e.getSource() == butSkip) {
				try {
					FileOutputStream initStream = new FileOutputStream(
							configFile, true);
					DataOutputStream toini = new DataOutputStream(initStream);
					toini.writeBytes(dev.backplaneSN + " = " + "Skipped" + "\n");
					toini.flush();
					toini.close();
				} catch(IOException ie) {
					Tool.printDebugMsg(ie);
					ie.printStackTrace();
				}
			}
			cancel();
		}else if(e.getSource() == butAbort){
			// Abort tells the init screen to disconnect and disposes the dialog without writing a
			// Skip mark.
			parent.initscreenpanel.setDiconnect();
			dispose();
		}else if(e.getSource() == butCopy){
			// When the cache size is below 512, the user is warned and may cancel; at 512 or more,
			// no prompt appears.
			if (dev.getCachesize() < 512) {
				if (0 != JOptionPane.showConfirmDialog(
					parent.aboutFrame,
					parent.getProperty("aboutFrameMsg_ramNotEnough"),
					parent.getProperty("aboutFrameSaveSNTitle"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE))
						return;
			}
			
			javax.swing.JOptionPane.showMessageDialog(this,
					parent.getProperty("aboutFrameCopyWarning"), "", 
					javax.swing.JOptionPane.WARNING_MESSAGE);
			
			
			File p = null;
			JFileChooser fc = new JFileChooser(".");
			// The suggested file name is the licenseFilename setting, an underscore and the
			// decimal serial, so serial 1A gives a name ending in _26.
			fc.setSelectedFile(new File(parent.getSets("licenseFilename") + "_"
				+ Integer.parseInt(dev.backplaneSN, 16)));
			fc.setDialogTitle(parent.getProperty("aboutFrameSaveSNTitle"));
			if(fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION){
				File tmp = fc.getSelectedFile();
				// An existing file is overwritten only after a YES answer.
				if (tmp.exists()){
					if (0 != JOptionPane.showConfirmDialog(
							parent.aboutFrame,
							parent .getProperty("aboutFrameFileExists"),
							parent .getProperty("aboutFrameSaveSNTitle"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE)) {
							return;
					}
				}
				p = tmp;
			}
			if (p != null) {
				try {
					// Zero-filled defaults: if a licence query throws, the file is still written,
					// with zeros for the values it did not get.
					int []off = new int[5];
					int []trial = new int[5];
					try{
						off = dev.miscGetOfficialLicenseInfo();
						trial = dev.miscGetTrialLicenseInfo();
					} catch (AgentException e1) {
						Tool.printDebugMsg(e1);
						e1.printStackTrace();
					} catch (EIException e1) {
						Tool.printDebugMsg(e1);
						e1.printStackTrace();
					}
					FileOutputStream os = new FileOutputStream(p);
					// Writes six "key = value" lines: official elements 0 and 4, trial element 0,
					// the decimal serial, the model name and the cache size.
					os.write(("OFF_KEYSEQ = " + off[0] + "\n").getBytes());
					os.write(("FW_SUPPORT_VER = " + off[4] + "\n").getBytes());
					os.write(("TRIAL_KEYSEQ = " + trial[0] + "\n").getBytes());
					os.write(("ESN = " + Integer.valueOf(dev.backplaneSN, 16) + "\n").getBytes());
					os.write(("MODEL = " + dev.getModelName() + "\n").getBytes());
					os.write(("RAMSIZE = " + dev.getCachesize() + "\n").getBytes());
					os.close();
					JOptionPane.showMessageDialog(
						parent.aboutFrame,
						parent .getProperty("aboutFrameMsg_writeSNFileSucc"),
						parent .getProperty("aboutFrameSaveSNTitle"),
						JOptionPane.INFORMATION_MESSAGE);
					// The dialog is disposed only after a successful write; an IOException keeps
					// it open and shows the write error.
					this.dispose();
				} catch (IOException e2) {
					e2.printStackTrace();
					Tool.printDebugMsg(e2);
					System.err.println(
						"Error while writing Serial Number to file.");
					JOptionPane.showMessageDialog(
						parent.aboutFrame,
						parent.getProperty("aboutFrameMsg_writeSNFileError"),
						parent .getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
				}
			}
		}else if(e.getSource() == butInfo){
			// Opens the licence details window for the same device, kept on top of this dialog.
			AboutLicense license = new AboutLicense(this, mainframe, dev);
			license.setAlwaysOnTop(true);
			license.setVisible(true);
		}
	}
	/**
	 * Requires a chosen file with a non-empty name. A file of length 0 does nothing at all;
	 * otherwise the device exchange runs in a SwingWorker, so its polling happens off the event
	 * thread.
	 */
	void buttonDownload_actionPerformed() {
		if( licenseFile == null || licenseFile.getName().equals("")){
			JOptionPane.showMessageDialog(
					parent.aboutFrame,
					parent
							.getProperty("aboutFrameMsg_pleaseChooseFile"),
					parent .getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
		}else{
			if ( (licenseFile.length() > 0) ){
				SwingWorker w = new SwingWorker() {

					public Object construct() {
						int[] result = new int[2];
						try {
							FileInputStream file = new FileInputStream(licenseFile);
							// The buffer is sized from the file length cast to int, and the same
							// length is sent to the device first. Status 0 is required before the
							// bytes are read and sent.
							byte [] fileIn = new byte[(int)licenseFile.length()];	

							result = dev.miscDownloadLicense((int)licenseFile.length());
							if(result[0] == 0){
								file.read(fileIn);
								// The bytes are sent with a second argument of 0; a nonzero status
								// shows the licence error and stops.
								result = dev.miscDownloadLicense(fileIn,0);
								if(result[0] == 0){
									dev.getAgent().setIOTimeout(0);
									do{
										result = dev.miscDownloadLicense(0);
										Thread.currentThread().sleep(500);
									}while(result[0] == 1);
									// After a final status of 0, the licence state is read again
									// as in showWithDevice, and this time Remove Trial is also
									// toggled with the trial case. When neither the official nor
									// the trial element 1 is 0, enabled ends false and the user is
									// asked to reset.
									if(result[0] == 0){
										JOptionPane.showMessageDialog(parent.aboutFrame,
										parent .getProperty("aboutFrameMsg_downloadSucc"),
											parent .getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
										boolean enabled = true;
										try {
											isTrial = false;
											butRemoveTrial.setEnabled(false);
											activated = new int[5];
											activated = dev.miscGetOfficialLicenseInfo();
											if (activated[1] == 0){
												butActivate.setEnabled(true);
											}else{
												enabled = false;
												butActivate.setEnabled(false);
												activated = new int[5];
												activated = dev.miscGetTrialLicenseInfo();
												if (activated[1] == 0){
													butActivate.setEnabled(true);
													butRemoveTrial.setEnabled(true);
													isTrial = true;
													enabled = true;
												}
											}
											if (!enabled){
												JOptionPane.showMessageDialog(parent.aboutFrame,
												parent .getProperty("aboutFrameMsg_resetPlease"),
												parent .getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);												
											}											
										} catch (AgentException e) {
											Tool.printDebugMsg(e);
											e.printStackTrace();
										} catch (EIException e) {
											Tool.printDebugMsg(e);
											e.printStackTrace();
										}
										
									}else if (result[0] == 0xFFFF) {
										JOptionPane.showMessageDialog(parent.aboutFrame,
												parent.getProperty("aboutFrameMsg_cmdParaError"),
												parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										return this;
									}
									else if (result[0] == 0xFFFE) {
										if (result[1] == 1) {
											JOptionPane.showMessageDialog(parent.aboutFrame,
											parent.getProperty("aboutFrameMsg_downloadError_1"),
											parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										}	
										else if (result[1] == 2) {
											JOptionPane.showMessageDialog(parent.aboutFrame,
												parent.getProperty("aboutFrameMsg_downloadError_2"),
												parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										}	
										else if (result[1] == 3) {
											JOptionPane.showMessageDialog(parent.aboutFrame,
												parent.getProperty("aboutFrameMsg_downloadError_3"),
												parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										}	
										else if (result[1] == 4) {
											JOptionPane.showMessageDialog(parent.aboutFrame,
														parent.getProperty("aboutFrameMsg_downloadError_4"),
														parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										}
										else if (result[1] == 5) {
											JOptionPane.showMessageDialog(parent.aboutFrame,
												parent.getProperty("aboutFrameMsg_downloadError_5"),
												parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										}	
										else if (result[1] == 7) { 
											JOptionPane.showMessageDialog(parent.aboutFrame,
														parent.getProperty("aboutFrameMsg_downloadError_7"),
														parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										}	
										else if (result[1] == 8) { 
											JOptionPane.showMessageDialog(parent.aboutFrame,
														parent.getProperty("aboutFrameMsg_downloadError_8"),
														parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										}	
										else if (result[1] == 9) { 
											JOptionPane.showMessageDialog(parent.aboutFrame,
														parent.getProperty("aboutFrameMsg_downloadError_9"),
														parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										}	
										else if (result[1] == 10) {
											JOptionPane.showMessageDialog(parent.aboutFrame,
														parent.getProperty("aboutFrameMsg_downloadError_10"),
														parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										}	
										else if (result[1] == 11) { 
											JOptionPane.showMessageDialog(parent.aboutFrame,
														parent.getProperty("aboutFrameMsg_downloadError_11"),
														parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										}	
										else {
											JOptionPane.showMessageDialog(parent.aboutFrame,
													parent.getProperty("aboutFrameMsg_cmdFailDuringInit"),
													parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
										}
									}

								}else{
									JOptionPane.showMessageDialog(
											parent.aboutFrame,
											parent
													.getProperty("aboutFrameMsg_licenseError"),
											parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
									return this;
								}
							}else{
								JOptionPane.showMessageDialog(
										parent.aboutFrame,
										parent
												.getProperty("aboutFrameMsg_fileSizeError"),
										parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
								return this;
								
							}
						}catch(Exception e){
							Tool.printDebugMsg(e);
							e.printStackTrace();
						}
						return this;
					}

				};
				w.start();
			}
		}           
	}
	/**
	 * Sends two page settings to the real device through the current device's shared SetPageData,
	 * clearing it before each use. Each send catches its own failure, so the second send still
	 * runs.
	 */
	private void resetParamter() {
		long mask = 0x0000000000000000;
		long adjust_bits = 0x0000000000000000;
		//Switch on controller write back
		int controllerBackInfo = (int) (mainframe.getCurrentDevice().getPage31Mode() & 0x0000000000000001);
		SetPageData setPageData = mainframe.getCurrentDevice().ctlrParameter.setPageData;
		if ( 1 != controllerBackInfo) {
			// The block changes only bit 0, with mask 1 and value 1.
			mask = mask | 0x0000000000000001;
			adjust_bits = adjust_bits | 0x0000000000000001;
			setPageData.clearPageData();
	 		setPageData.setPageNumber(3, 1);
	 		setPageData.addDataBlock(1,mask, adjust_bits);
	 		
			try {
				mainframe.getCurrentDevice().realDevice.setPageData(setPageData);
			}catch (Exception exx){
					System.err.println("Error while set controller write back to Enable");
					exx.printStackTrace();
			}
		}
		//Switch off host-side dealyed write
		setPageData.clearPageData();
        // Block 1 uses mask 4, so only bit 2 is affected; its value is 4 when the firmware reports
        // Drv_Side_SpinDown and 0 otherwise.
        setPageData.setPageNumber(6,2);    		       
		if(mainframe.isFwSupport("Drv_Side_SpinDown")){
			setPageData.addDataBlock(1, 4, 4);
		}else{
			setPageData.addDataBlock(1, 4, 0);
		}
		try{
			mainframe.getCurrentDevice().realDevice.setPageData(setPageData);
		}catch(Exception exx){
				Tool.printDebugMsg("Error while set host-side dealyed write to Disable " + exx.toString());
				exx.printStackTrace();
		}
	}
}
