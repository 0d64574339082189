package veltevan;

import jalterix.NotifyHandler;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.tree.DefaultTreeCellRenderer;

import tool.IftThread;

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall {

	javax.swing.JMenuItem mnuSysLogout = new javax.swing.JMenuItem();
	javax.swing.JMenuItem mnuRefresh = new javax.swing.JMenuItem();

	javax.swing.JMenu mnuAction = new javax.swing.JMenu();
	
	javax.swing.JMenu mnuHelp = new javax.swing.JMenu();
	
	public javax.swing.JMenu mnuCmd = new javax.swing.JMenu();

	public boolean dummyMode = true;

	private java.util.Map threadReg = Collections.synchronizedMap(new HashMap());

	//	필드 변수 선언
	/**현재 장치*/ private DummyDevice device;
	/**Dual 장치*/ private DummyDevice dual_device;
	
	public DesktopFrame desk;

	javax.swing.JLabel labDatetime = new javax.swing.JLabel();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm");

	QueueHandlerThread queueThread = new QueueHandlerThread(this);

 	/**
 	 * Returns the controller time in milliseconds and refreshes the label with it. In dummy mode
 	 * the device is not queried and 0 is returned.
 	 */
 	public long updateDateTime(){
		long dateTime = 0;
		if(!dummyMode){
			this.device.ctlrParameter.updateTime_1();
			dateTime = this.device.ctlrParameter.controllerParam.getDateTime();
			String atimezonestring = this.device.ctlrParameter.controllerParam.getTimeZoneString(this.device.ctlrParameter.controllerParam.getTimeZone());
			labDatetime.setText(getProperty("mainFrameCtlrTime") + " : " + sdf.format(new Date(dateTime)) + " [" + atimezonestring + "]");
	 	}
	 	return dateTime;
	}

	/** 쓰레드를 등록한다. 
	 * @param newThread 등록할 객체.
	 * @param newName 쓰레드에 붙일 이름.
	 */
	public void registerThread(IftThread newThread, String newName) {		
		newThread.setName(newName);
		newThread.setDaemon(true);
		// Threads are keyed by their hash code, so unregisterThread must be given the same object
		// to remove its entry.
		threadReg.put(new Integer(newThread.hashCode()), newThread);
	}

	/** 등록된 쓰레드를 제거한다. 
	 * @param targetThread 제거할 객체.
	 */
	public void unregisterThread(IftThread targetThread) {
		if (targetThread != null) {
			threadReg.remove(new Integer(targetThread.hashCode()));
			// The stop flag is set before the interrupt, so a thread woken from sleep sees
			// STATUS_STOP when it checks.
			targetThread.setStop();
			targetThread.interrupt();
		}
	}

	public void closeAllThreads() {
		try {
			IftThread deleteThread = null;
			// Iterating a synchronized map's key set must hold the map's lock, or a concurrent
			// register or unregister can break the iteration.
			synchronized (this.threadReg) { // 삭제하는 부분
				Iterator i = this.threadReg.keySet().iterator();
				while (i.hasNext()) {
					deleteThread = (IftThread) this.threadReg.get(
							(Integer) i.next());

					deleteThread.setStop();
					deleteThread.interrupt();
					deleteThread = null;
				}
			}
			this.threadReg.clear();
			if (this.queueThread != null) {
				 this.queueThread.setStop();
				 this.queueThread.interrupt();
				 this.queueThread = null;
			}
			System.gc();
			System.runFinalization();
			desk.lastGcTime = new Date().getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DummyDevice getCurrentDevice() {
		return this.device;
	}

	/**이중화 장치 값 반환*/
	public DummyDevice getDualDevice() {
		return this.dual_device;
	}

	public void repaint() {		
		super.repaint();
		((BasicInternalFrameUI)this.getUI()).setNorthPane(null);
		this.setBorder(null);
	}
	
	public synchronized void setMenubarAndTitle(){
		if(desk == null) return;
		
		if(desk.getTitle().compareTo(this.getTitle())!=0) desk.titleAppend(getTitle());		
		// Inserts two places before the end of the system menu, so that menu needs at least two
		// items already.
		desk.sysMenu.add(mnuRefresh, desk.sysMenu.getItemCount()-2);
		desk.sysMenuBar.add(mnuAction,2);
		desk.sysMenuBar.add(mnuCmd,3);
		if (getSets("enableSANWatch").equals("true")){
			desk.sysMenu.add(mnuSysLogout,desk.sysMenu.getItemCount()-2);
			if (CommonProperties.isLicense) desk.sysMenuBar.add(mnuHelp,4);
		}
		desk.sysMenuBar.validate();
		desk.sysMenuBar.repaint();
	}
	
//	Control time 
	class TimeThread extends IftThread {
		public void run() {
			long cLong = 0;
			long balance = 0;
			while (true) {
				try {
					cLong = updateDateTime() / 1000;
					// Sleeps until the next whole minute. With 125 seconds elapsed, 125 % 60 = 5,
					// so it sleeps (60 - 5) * 1000 = 55000 ms. In dummy mode the time is 0, so it
					// sleeps a full 60 seconds.
					balance = (60 - (cLong % 60)) * 1000;
					Thread.sleep(balance);
				} catch (InterruptedException e) {
					// An interrupt from unregisterThread or closeAllThreads ends the loop.
					break;
				}
				if (status==IftThread.STATUS_STOP) break;//자동종료
			}
		}
	}
	class NaviTreeRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = -3708974849615425148L;
		public String leafString = "";
		public NaviTreeRenderer() {
		}
		
	}

}
