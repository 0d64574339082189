package wellano;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.log4j.Logger;

public class CheckService extends Thread{
	static Logger log = Logger.getLogger("ndmp_log");
	Server s;
	public CheckService(Server s){
		this.s=s;
		setDaemon(true);
	}
	
	/**
	 * Removes any leftover request file first so a stale request from an earlier run does not stop
	 * the server at startup.
	 */
	public void run(){
		try {
			(new File(".3")).delete();
		}catch(Exception e){
		}
		while(true){
			try{
				File f=new File(".3");
				if(f.exists()){
					BufferedReader br=new BufferedReader(new FileReader(f));
					String req_daemon=br.readLine();
					br.close();
					// Shutdown order: client connections, then the listening socket, then
					// schedules; the file is deleted last, and the check ends with its server.
					if(req_daemon.equalsIgnoreCase("kill yourself")){
						s.closeAllConnect();
						s.ssock.close();
						s.closeAllSchedules();
						f.delete();
						return;
					}
				}
			}catch(Exception e){
			}
			try{
				Thread.currentThread().sleep(3000);
			}catch(Exception e){
				// Polls every three seconds; the loop also ends when sleep is interrupted.
				if(e instanceof InterruptedException || Thread.currentThread().interrupted()){
					log.debug("Stop check service");
					break;
				}
			}
		}
	}
}
