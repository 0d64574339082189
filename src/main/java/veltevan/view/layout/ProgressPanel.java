/*
 * Shows a logo above an animated progress bar with a status message, and runs the connection steps
 * that open a device's main frame while the bar runs. The shared progessOP value ties the parts
 * together: a background loop animates the bar unless the value is 1, and a click on the logo sets
 * it to 1 while asking whether to abort. The connect methods sleep between steps while it is 1,
 * then check abortProgress. setDefault must run before the panel is shown, since it builds the
 * contents and starts the animation.
 */
package veltevan.view.layout;

import jalterix.Agent;
import jalterix.Device;
import jalterix.DeviceEntry;
import jalterix.IPEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.LoginDialog;
import veltevan.MainFrame;
import veltevan.view.AgentListDialog;

import tool.SwingWorker;
import tool.Tool;

public class ProgressPanel extends JPanel {
    public boolean abort = false;
    JPanel TopPane = new JPanel();
    JPanel BottomPane = new JPanel();
    
    DesktopFrame parent;
    
    ImageIcon imageicon;

    private Color defaultColor = new Color(255, 255, 255);
    final JProgressBar defaultProgressBar = new JProgressBar();
    int progessOP = 0 ;

    String PromptTitle = "";
    String Prompt = "";
    /**
     * Set by a confirmed click or a refused password, and cleared by initDefaultSetting or a
     * declined click; the connect methods return null once it is set.
     */
    boolean abortProgress = false;
    boolean clickable = true;
    
    public ProgressPanel(DesktopFrame parent,ImageIcon im){
	try {
	    // The logo is always loaded from the parent under "logoGif", so parent must not be null;
	    // init then sizes the panel to that image.
	    imageicon = parent.getImageIcon("logoGif");
	    this.parent = parent;
	    init();
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension frameSize = getSize();
	    if ( frameSize.height > screenSize.height )
		frameSize.height = screenSize.height;
	    if ( frameSize.width > screenSize.width )
		frameSize.width = screenSize.width;
	    // A 400x300 logo on a 1920x1080 screen gives (760, 390); inside a container this position
	    // is relative to that container.
	    setLocation( (screenSize.width-frameSize.width)/2, (screenSize.height-frameSize.height)/2 );
	} catch(Exception e) {
	    Tool.printDebugMsg(e);
	    e.printStackTrace();
	}
        // Starts hidden; showProgress reveals it.
        setVisible(false);
    }
    
    public void setDefault(){
	try {
	    initDefaultSetting();
	} catch(Exception e) {
	    // Failures are only logged, so a partly rebuilt panel can remain.
	    Tool.printDebugMsg(e);
	}
    }
    public void showProgress(){
	setVisible(true);
    }
    public void hideProgress(){
	setVisible(false);
    }
    
    JPanel getDefaultProgressPanel(){
        JPanel DefaultProgressPanel = new JPanel();
        
        DefaultProgressPanel.setLayout(new BorderLayout());
        DefaultProgressPanel.add(defaultProgressBar, null);
        TopPane.setBackground(defaultColor);
        
        defaultProgressBar.setValue(0);
        // animate the bar: 1 = paused, 2 = reset
        new SwingWorker(){
            public Object construct(){
                try{
                    while (true){
                        // Each tick is 200 ms and adds 1 modulo 100, so a full sweep takes about
                        // 20 s and 99 wraps to 0. Under state 2 the value goes to 0 and then steps
                        // to 1 in the same tick. Only an exception, such as an interrupted sleep,
                        // ends the loop.
                        Thread.sleep(200);
                        if (getProgressBarOP() == 1){
                            continue;
                        }else if (getProgressBarOP() == 2){
                            defaultProgressBar.setValue(0);
                            setProgressBarOP(0);
                        }

                        defaultProgressBar.setValue( (defaultProgressBar.getValue() + 1) % 100);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    return this;
                }
            }
        }.start();

        return DefaultProgressPanel;
    }

    public String getProgressMsg(){
        return defaultProgressBar.getString();
    }
    public void setProgressMsg(String msgs){
        // Clearing the state to 0 means a new message also resumes a paused bar, and the value
        // restarts at 0.
        setProgressBarOP(0);
        defaultProgressBar.setString(msgs);
        defaultProgressBar.revalidate();
        defaultProgressBar.repaint();

        defaultProgressBar.setValue(0);
    }
    public void setProgressBarOP(int i){
        progessOP = i;
    }
    public int getProgressBarOP(){
        return progessOP;
    }

    void init() throws Exception {
	setLayout(new BorderLayout());
	TopPane.setLayout(new BorderLayout());
	BottomPane.setLayout(new BorderLayout());
	TopPane.addMouseListener(new TopPane_mouseAdapter(this));
	setBackground(defaultColor);
	TopPane.setBackground(defaultColor);
	BottomPane.setBackground(defaultColor);

        // The panel takes exactly the logo's size; an ImageIcon that failed to load reports -1 for
        // both dimensions here.
        this.setPreferredSize(new java.awt.Dimension(imageicon.getIconWidth(),imageicon.getIconHeight()));
        this.setMaximumSize(new java.awt.Dimension(imageicon.getIconWidth(),imageicon.getIconHeight()));
        this.setSize(new java.awt.Dimension(imageicon.getIconWidth(),imageicon.getIconHeight()));
    }

    /**
     * Rebuilds the whole panel and resets the abort prompt texts, the bar state and
     * abortProgress.
     */
    void initDefaultSetting() throws Exception{
    	removeAll();
        defaultProgressBar.setBorder(BorderFactory.createEtchedBorder());
        defaultProgressBar.setStringPainted(true);
        defaultProgressBar.setString("");

        BottomPane.removeAll();
        TopPane.removeAll();

        BottomPane.add(getDefaultProgressPanel(), BorderLayout.SOUTH);
	TopPane.add(new JLabel(imageicon), null);
        add(TopPane, BorderLayout.CENTER);
	add(BottomPane, BorderLayout.SOUTH);
        // The confirmation question is the looked-up text with " ?" appended.
        setPromptMsg(parent.getProperty("mainFrameUserLoginDialogAbortConnect")+" ?");
        setPromptTitleMsg(parent.getProperty("mainFrameUserLoginDialogAbortConnectTitle"));
        setProgressBarOP(0);
        abortProgress = false;
    }
    
    public void exitProgress() {
	hideProgress();
    }
    public void exitSystem() {
	System.exit(0);
    }

    public void setPromptMsg(String msg){
        Prompt = msg;
    }

    public void setPromptTitleMsg(String msg){
        PromptTitle = msg;
    }

    public String getPromptMsg(){
        return Prompt;
    }

    public String getPromptTitleMsg(){
        return PromptTitle;
    }

    public boolean isAbort(){
        return abortProgress;
    }

    /**
     * Only state 1 counts as paused; state 2 does not hold the connect methods.
     */
    boolean isPause(){
        if (getProgressBarOP() == 1){
            return true;
        }
        return false;
    }
    void setClickable(boolean flag){
        clickable = flag;
    }
    public boolean isClickable(){
        return clickable;
    }
    /**
     * Marks the abort, shows the disconnect text and ignores further clicks. The panel is hidden
     * only when the desktop has a selected internal frame to dispose; otherwise it stays up
     * showing the message.
     */
    public void setDiconnect(){
        abortProgress = true;
	setProgressMsg(parent.getProperty("OpenDeviceDisconnect"));
	setClickable(false);

	if(parent.deskPane != null){
	    JInternalFrame innerFrame = parent.deskPane.getSelectedFrame();
	    if(innerFrame != null){
		innerFrame.dispose();
		hideProgress();
	    }
	}
    }
    void TopPane_mouseClicked(MouseEvent e) {
	if (isClickable() == false){return;}
        // Pausing before the dialog freezes the bar and holds the connect methods at their next
        // wait while the user decides. YES returns 0; No or closing the dialog resumes with state
        // 0.
        setProgressBarOP(1);
	if (JOptionPane.showConfirmDialog(parent, getPromptMsg(),getPromptTitleMsg(),
					  JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == 0){
	    setDiconnect();

	} else {
            setProgressBarOP(0);
	    abortProgress = false;
        }
    }
    
    /**
     * Returns the new MainFrame, or null on abort, refused password or any exception; on the abort
     * and exception paths the bar is frozen at state 1. The port is parsed from sd.portTxt, so
     * non-numeric text ends in the catch with null.
     */
    public MainFrame getConnectUsingMainframe(LoginDialog sd,LoginDialog.AgentModelBox abox,boolean serverIsLun){
	MainFrame mf = null;
            try{
                       setProgressMsg(parent.getProperty("OpenDeviceSearch"));
		
	          Agent agent = new Agent(abox.getIp(),Integer.parseInt(sd.portTxt.getText()),(byte)4,serverIsLun);

                    // startup and login server
                    agent.login();//login now

            // After login the method waits out a pause, then logs out and closes the agent if the
            // user confirmed an abort.
            while(isPause()){
                Thread.sleep(1000);
            }
                    if(isAbort()){
                        setProgressBarOP(1);
                        agent.logout();
		      agent.close();
                        return null;
                    }

                    setProgressMsg(parent.getProperty("OpenDeviceConnect"));
                    // fetch devices and its capacity
                    agent.getAllComm();
                    // see how many devices are there
            while(isPause()){
                Thread.sleep(1000);
            }
                    if(isAbort()){
                        setProgressBarOP(1);
                        agent.logout();
		      agent.close();
                        return null;
                    }
                    
                        System.err.println("got "+ agent.devices.size() +" devices");
            // No device throws into the catch and gives null; exactly one device needs no
            // selection, so the agent is just closed.
            if(agent.devices.size() < 1){
                agent.logout();
		agent.close();
                throw new Exception("cannot find device!!");
            }else if(agent.devices.size() == 1){
                // exit all comm.
                agent.logout();
		agent.close();

            }else if (parent.isSANWatchPortal && sd.deviceId != 0) {
                        Set set = new HashSet();
                        for (int i = 0; i < agent.devices.size(); i++) {
                            Device device = (Device) agent.devices.get(i);
                            if (device.deviceID == sd.deviceId) {
                                set.add(new DeviceEntry(abox.getIp(),Integer.parseInt(sd.portTxt.getText()),
                                                       device.deviceID, device.uid, serverIsLun,"","","",true,false));
                                break;
                            }
                        }
                        // exit all comm.
                        agent.logout();
                        agent.close();
                        if (set.size() == 1) {
                            abox.setData(set, 0);
                            abox.actionPerformed(null);
                        }
            }else{
                DeviceEntry de = null;
                // prepare device list
                ArrayList devices = new ArrayList();
                for(int i = 0; i < agent.devices.size(); i++){

                    devices.add(new DeviceEntry(abox.getIp(),Integer.parseInt(sd.portTxt.getText()),
                                                ((Device)(agent.devices.get(i))).deviceID, ((Device)(agent.devices.get(i))).uid, serverIsLun,"","","",true,false));
                }

                // exit all comm.
                agent.logout();
		agent.close();
                // get the selected device List
		AgentListDialog proDiag = new AgentListDialog(sd, parent,new IPEntry(abox.getIp()), devices);
                // let user to select one device
                setVisible(false);
                proDiag.show();
                if(proDiag.getDevices().size() > 0){
                    abox.setData(proDiag.getDevices(), 0);
			abox.actionPerformed(null);
                    de= (DeviceEntry)(proDiag.getDevices().iterator().next());
                }
                proDiag = null;
                devices = null;
                setVisible(true);
            }

            setProgressMsg(parent.getProperty("OpenDeviceInitialize"));
            // A refused password ends the attempt as an abort: the dialog's message says why.
            if(!sd.checkPassword(sd.getDevice())){
                abortProgress = true;
                return null;
            }
	    mf = parent.addMainFrame(sd);

            // Loads past events, descending when the frame's "supportEventDescend" setting is the
            // string "true".
            mf.getCurrentDevice().getPastEvents_2(mf.getSets("supportEventDescend").equals("true"));

            while(isPause()){
                Thread.sleep(1000);
            }
                    // An abort confirmed during this last wait returns null even though the main
                    // frame was already added.
                    if(isAbort()){
                        setProgressBarOP(1);
                        return null;
                    }

            }catch(Exception e){
                e.printStackTrace();
                Tool.printDebugMsg(e);
                setProgressBarOP(1);
                return null;
            }
	    return mf;
    }
    
    /**
     * Unlike the method above, this one hides the panel itself on success and on exception. An
     * abort before or after adding the EonPath frame returns null with the bar frozen.
     */
    public EonPathMainFrame getConnectUsingEonpathFrame(final LoginDialog sd){
        final EonPathMainFrame epmf = null;
        try{
            
            while(isPause()){
                Thread.sleep(1000);
            }
            if(isAbort()){
                setProgressBarOP(1);
                return null;
            }
            
            setProgressMsg(parent.getProperty("OpenDeviceInitialize"));
            EonPathMainFrame mf = parent.addEonPathMainFrame(sd);
            
            while(isPause()){
                Thread.sleep(1000);
            }
            if(isAbort()){
                setProgressBarOP(1);
                return null;
            }
            hideProgress();
            return mf;
        }catch(Exception e){
            Tool.printDebugMsg(e);
            setProgressBarOP(1);
            hideProgress();
            return null;
        }
    }
}
