/*
 * Keeps one TCP or TLS connection to an agent and turns its byte stream into framed requests,
 * replies and notifications. A receiver thread runs a second IOService, built by the four-argument
 * constructor. It reads chunks, rebuilds frames and puts them into a reply list or a notification
 * list, both shared with the connecting instance. sendAndReceive writes a request, registers its
 * id with an IOTimeoutThread and polls the reply list for a frame with the same id.
 * NotifyHandleThread consumes the notification list and SESPollThread polls enclosure devices. A
 * read failure sets agent.IO_DOWN, after which sendAndReceive and onlySend throw at once.
 */
package jalterix;

import java.util.concurrent.CopyOnWriteArrayList;
import jalterix.message.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.LinkedList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import tool.Tool;

public class IOService implements Runnable
{
	public Socket getSockInfo() {
		return so;
	}

	/**
	 * Loaded as a classpath resource relative to this class and used as both the key store and the
	 * trust store of the TLS context.
	 */
	static String keystore = "ift.ks";
	static char keystorepass[] = "KEYSTORE_PASSWORD".toCharArray();
	/**
	 * Every frame must begin with these two bytes; handleReadByte stops parsing at the first
	 * position that does not start with them.
	 */
	static final byte MAGICCODE[] = {(byte) 0xFA, (byte) 0xAE};

	/**
	 * Read by the timeout monitor each time it waits for a reply; setting it to NoTimeout (0)
	 * makes the monitor wait with no limit.
	 */
	public static int Timeout = 60000;
	public static int NoTimeout = 0;
	public static int SANWatchTimeout = 1200000; // default: 2 * 10 mins
	public static int DefaultManageTimeout = 600000; // default: 10 mins
	public static int RAIDWatchMiscTimeout = 600000; // default: 10 mins
	public static int CentralManageTimeout = 60000; // default: 1 min
	public static int VDSTimeout = 90000; // default: 1.5 min
	public static int EonPathTimeout = 600000; // default: 10 mins
	
	/**
	 * Every instance creates a monitor, but only the connecting constructors start it; the
	 * receiver instance built by the four-argument constructor does not start its own.
	 */
	IOTimeoutThread threadIOTimeoutMonitor;
	
	Socket so;
	NotifyHandleThread notifyObj;
	SESPollThread sesObj;
	Thread recThread;
	Thread notifyThread;
	Thread sesThread;
	BufferedInputStream in;
	BufferedOutputStream out;
	/**
	 * These lists are shared by reference with the receiver instance. Reply frames go to recBuf
	 * and id-0 frames go to notifyBuf; the timeout monitor also adds its 8-byte marker to recBuf.
	 */
	CopyOnWriteArrayList recBuf;
	CopyOnWriteArrayList notifyBuf;
	Agent agent;
	/**
	 * Tail of an incomplete frame kept from the previous read, or null when the last chunk ended
	 * exactly on a frame boundary.
	 */
	byte leftbyte[];
	
	int funcCode=0;
	
	public NotifyHandleThread getNotifyObj()
	{
		return notifyObj;
	}
	/**
	 * Connects, then starts the receiver, notifier and SES polling threads. With SSL it first
	 * tries a fixed port and uses the given port only if that attempt throws; without SSL it
	 * connects to the given port directly. Any SSL setup failure is rethrown as an IOException
	 * without its cause.
	 */
	public IOService(Agent ar, String addr, int port) throws IOException {
		
		threadIOTimeoutMonitor = new IOTimeoutThread();
		
		Tool.printDebugMsg("IOService connect to " + addr);
		if(ar.useSSL) {
			SSLSocketFactory sslsf = null;
			try {
				KeyStore ks = KeyStore.getInstance("JKS");
				ks.load(getClass().getResource(keystore).openStream(), keystorepass);
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(ks, keystorepass); 
				
				KeyStore tks = KeyStore.getInstance("JKS");
				tks.load(getClass().getResource(keystore).openStream(), keystorepass);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
				tmf.init(tks);

				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
				sslsf = ctx.getSocketFactory();
			}catch (Exception e) {
				throw new IOException("SSL Init error");
			}

			try {
				so = sslsf.createSocket(addr, 58630);
			} catch (Exception e1) {
				try {
					so.close();
				}catch (Exception e) {
				}
				so = sslsf.createSocket(addr, port);
			}
		}else {
			so = new Socket(addr, port);
		}
		if(so instanceof SSLSocket)
			System.err.println(addr + ": use ssl connection");
		
		// The monitor starts paused and runs a timeout cycle only after sendAndReceive registers a
		// request id.
		threadIOTimeoutMonitor.start();
		threadIOTimeoutMonitor.setPriority(Thread.MIN_PRIORITY);
		
		this.agent = ar;
		in = new BufferedInputStream(so.getInputStream());
		out = new BufferedOutputStream(so.getOutputStream());
		recBuf = new CopyOnWriteArrayList(new LinkedList());
		notifyBuf = new CopyOnWriteArrayList(new LinkedList());
		// The receiver is a separate IOService holding this input stream and both lists, so the
		// frames it parses land where sendAndReceive and the notifier look.
		recThread = new Thread(new IOService(ar, in, recBuf, notifyBuf), "receiver");
		notifyObj = new NotifyHandleThread(agent, notifyBuf, agent.evtObservable);
		notifyThread = new Thread(notifyObj, "notifier");
		sesObj = new SESPollThread(agent);
		sesThread = new Thread(sesObj);
		sesThread.setPriority(Thread.MAX_PRIORITY);
		
		recThread.start();
		notifyThread.start();
		sesThread.start();
	}
	
	/**
	 * Same connection setup as the three-argument constructor, but it starts only the receiver
	 * thread, so notifyObj, notifyThread and sesObj stay null.
	 */
	public IOService(Agent ar, String addr, int port, boolean onlyreceive) throws IOException {
		
		threadIOTimeoutMonitor = new IOTimeoutThread();
		
		Tool.printDebugMsg("IOService connect to " + addr);
		
		if(ar.useSSL) {
			SSLSocketFactory sslsf = null;
			try {
				KeyStore ks = KeyStore.getInstance("JKS");
				ks.load(getClass().getResource(keystore).openStream(), keystorepass);
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(ks, keystorepass); 
				
				KeyStore tks = KeyStore.getInstance("JKS");
				tks.load(getClass().getResource(keystore).openStream(), keystorepass);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
				tmf.init(tks);

				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
				sslsf = ctx.getSocketFactory();
			}catch (Exception e) {
				throw new IOException("SSL Init error");
			}

			try {
				so = sslsf.createSocket(addr, 58630);
			} catch (Exception e1) {
				try {
					so.close();
				}catch (Exception e) {
				}
				so = sslsf.createSocket(addr, port);
			}
		}else {
			so = new Socket(addr, port);
		}
		if(so instanceof SSLSocket)
			System.err.println(addr + ": use ssl connection");
		
		threadIOTimeoutMonitor.start();
		threadIOTimeoutMonitor.setPriority(Thread.MIN_PRIORITY);
		
		this.agent = ar;
		in = new BufferedInputStream(so.getInputStream());
		out = new BufferedOutputStream(so.getOutputStream());
		recBuf = new CopyOnWriteArrayList(new LinkedList());
		notifyBuf = new CopyOnWriteArrayList(new LinkedList());
		recThread = new Thread(new IOService(ar, in, recBuf, notifyBuf), "receiver");
		recThread.start();
	}
	
	/**
	 * new IOService
	 * @param ar
	 * @param addr
	 * @param port
	 * @param pollSAFTE
	 * @param notify
	 * @throws IOException
	 */
	public IOService(Agent ar, String addr, int port, boolean pollSAFTE, boolean notify) 
			throws IOException
	{
		
		// Connection setup matches the other constructors; notify and pollSAFTE decide whether the
		// notifier and SES poller are created, and the receiver is started after both.
		threadIOTimeoutMonitor = new IOTimeoutThread();
		
		Tool.printDebugMsg("IOService connect to " + addr);
		
		if(ar.useSSL) {
			SSLSocketFactory sslsf = null;
			try {
				KeyStore ks = KeyStore.getInstance("JKS");
				ks.load(getClass().getResource(keystore).openStream(), keystorepass);
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(ks, keystorepass); 
				
				KeyStore tks = KeyStore.getInstance("JKS");
				tks.load(getClass().getResource(keystore).openStream(), keystorepass);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
				tmf.init(tks);

				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
				sslsf = ctx.getSocketFactory();
			}catch (Exception e) {
				throw new IOException("SSL Init error");
			}

			try {
				so = sslsf.createSocket(addr, 58630);
			} catch (Exception e1) {
				try {
					so.close();
				}catch (Exception e) {
				}
				so = sslsf.createSocket(addr, port);
			}
		}else {
			so = new Socket(addr, port);
		}
		if(so instanceof SSLSocket)
			System.err.println(addr + ": use ssl connection");
		
		threadIOTimeoutMonitor.start();
		threadIOTimeoutMonitor.setPriority(Thread.MIN_PRIORITY);
		
		this.agent = ar;
		in = new BufferedInputStream(so.getInputStream());
		out = new BufferedOutputStream(so.getOutputStream());
		recBuf = new CopyOnWriteArrayList(new LinkedList());
		notifyBuf = new CopyOnWriteArrayList(new LinkedList());
		recThread = new Thread(new IOService(ar, in, recBuf, notifyBuf), "receiver");
		
		if(notify) {
			notifyObj = new NotifyHandleThread(agent, notifyBuf, agent.evtObservable);
			notifyThread = new Thread(notifyObj, "notifier");
			notifyThread.start();
		}
		if(pollSAFTE) {
			sesObj = new SESPollThread(agent);
			sesThread = new Thread(sesObj);
			sesThread.setPriority(Thread.MAX_PRIORITY);
			sesThread.start();
		}
		recThread.start();
	}
	
	/**
	 * Receiver-side instance: it holds the shared input stream and lists but no socket or output
	 * stream, and run is its entry point.
	 */
	public IOService(Agent agent, BufferedInputStream in, CopyOnWriteArrayList recBuf, CopyOnWriteArrayList notifyBuf) {
		threadIOTimeoutMonitor = new IOTimeoutThread();
		this.in = in;
		this.agent = agent;
		this.recBuf = recBuf;
		this.notifyBuf = notifyBuf;
	}
	
	public void run() {
		// Each read returns up to 6 KiB; exactly c bytes are copied out so handleReadByte sees no
		// stale bytes from an earlier, longer read.
		byte buf[] = new byte[6*1024];
		try {
			int c;
			while ((c = in.read(buf))!= -1) {
				byte bufFromAgent[] = new byte[c];
				System.arraycopy(buf, 0, bufFromAgent, 0, c);
				handleReadByte(bufFromAgent);
			}
		} catch (Exception e) { }

		// Reached on end of stream or any read error. Setting IO_DOWN makes pending and later
		// sendAndReceive calls throw, and it ends SESPollThread's loop.
		agent.IO_DOWN = true;
		
		if(agent.handler != null)
			agent.handler.notifyCall(902, 0, 0, 0);
	}
	
	/**
	 * Splits a chunk into whole frames, possibly several per chunk, and keeps any trailing partial
	 * frame in leftbyte for the next call.
	 */
	public void handleReadByte(byte bufFromAgent[]) {
		byte toWork[] = bufFromAgent;
		// Bytes left over from the last chunk are put in front, so a frame split across two reads
		// is parsed as one.
		if(leftbyte != null) {
			toWork = new byte[bufFromAgent.length + leftbyte.length];
			System.arraycopy(leftbyte, 0, toWork, 0, leftbyte.length);
			System.arraycopy(bufFromAgent, 0, toWork, leftbyte.length, bufFromAgent.length);
		}
		int srcPos = 0;
		while(true) {
			if(srcPos >= toWork.length) break;
			if(toWork[srcPos] != MAGICCODE[0] || (srcPos+1 < toWork.length && toWork[srcPos+1] != MAGICCODE[1])) break;

			int dataLength = 0;
			
			// A frame is a 44-byte header plus a payload whose length is the 4-byte field at
			// offset 20. For example, a length of 100 needs 144 bytes from srcPos. With 24 or
			// fewer bytes left the length field is not read at all, and the rest is saved for
			// later.
			if(toWork.length <= srcPos + 24 || toWork.length < srcPos+44+(dataLength = Tool.getInt(toWork, srcPos+20, 4))) {		//not enough data
				leftbyte = new byte[toWork.length-srcPos];
				System.arraycopy(toWork, srcPos, leftbyte, 0, leftbyte.length);
				break;
			}
			
			byte buf[] = new byte[44+dataLength];
			System.arraycopy(toWork, srcPos, buf, 0, buf.length);
			// Frames whose id field is 0 are notifications; all others are replies to requests.
			if(isNotifyData(buf))
				notifyBuf.add(buf);
			else {
				recBuf.add(buf);
			}
			srcPos += buf.length;
		}

		// The buffer was consumed exactly, so no partial frame is carried over.
		if(srcPos == toWork.length) leftbyte = null;
	}

	
	/**
	 * Synchronized so only one request waits at a time; the request id is the 4-byte field at
	 * offset 12, and the reply must carry the same id.
	 */
	public synchronized Message sendAndReceive(byte data[]) throws AgentException {
		byte received[] = null;
		if(agent.IO_DOWN) {
			throw new AgentException(902, 0);
		}	
		
		
		try {
			out.write(data);
			out.flush();
			Tool.printHexBytes_trace(data, "IOSend(" + Tool.getInt(data, 12, 4) + "):");
			
			// setReqId blocks until the monitor has finished any earlier cycle, then starts a new
			// timeout window for this id.
			threadIOTimeoutMonitor.setReqId(Tool.getLong(data, 12, 4));
		} catch (IOException e) {
			// Cancels a running timeout cycle so the monitor goes back to pause before the error
			// is thrown.
			threadIOTimeoutMonitor.setResGot(0);
			
			throw new AgentException(902, 0);
		}
		while(true) {
			if(agent.IO_DOWN) {
				throw new AgentException(902, 0);
			}
			// Polls every 5 ms until the receiver or the timeout monitor adds something to recBuf.
			if(recBuf.size() == 0) {
				try { 
				    Thread.currentThread();
				    Thread.sleep(5);
				} catch (InterruptedException ie) { 
					threadIOTimeoutMonitor.setResGot(0);
					throw new AgentException(901, 0);
				}
				continue;
			}
			boolean foundrcv = false;
			// Each frame inspected is removed from recBuf; one with a different id is dropped. An
			// 8-byte entry is the monitor's timeout marker and ends the wait with an exception.
			for( int i = 0; i < recBuf.size(); ++i ) {
				received = (byte[]) (byte[]) recBuf.remove(i);
				if(received.length == 8) 
					throw new AgentException(900, 0);
				if(Tool.getInt(received, 12, 4) == Tool.getInt(data, 12, 4))
				{
					// Reports the reply id, which interrupts the monitor's timed wait before the
					// marker can be added.
					threadIOTimeoutMonitor.setResGot(Tool.getInt(received, 12, 4));
					foundrcv = true;
					break;
				} 
			}
			if(foundrcv) break;
		}
		Tool.printHexBytes_trace(received, "IORcv(" + Tool.getInt(received, 12, 4) + "):");
		return new Message(received); 
	}
	
	/**
	 * Writes without waiting for a reply and without registering a timeout.
	 */
	public synchronized void onlySend(byte data[]) throws AgentException {
		if(agent.IO_DOWN) {
			throw new AgentException(902, 0);
		}

		try {
			out.write(data);
			out.flush();
			Tool.printHexBytes(data, "IOService onlySend");
		} catch (IOException e) { 
			throw new AgentException(902, 0);
		}
	}
	

	/**
	 * The frame's id field at offset 12 being zero marks it as a notification.
	 */
	public boolean isNotifyData(byte bufFromAgent[]) {
		return (Tool.getInt(bufFromAgent, 12, 4) == 0) ? true : false;
	}
	
	/**
	 * Each step has its own try because, depending on the constructor, notifyThread and sesObj may
	 * be null.
	 */
	public void close() {
		try {threadIOTimeoutMonitor.setStop(); } catch (Exception e) {}		
		try { notifyThread.interrupt();	} catch (Exception e) {e.printStackTrace();}
		try {sesObj.setStop();} catch (Exception e) {}
		try {so.close();} catch (Exception e) {}
	}
	/**
	 * 
	 * @param safteUid
	 * @param enablePollSaftDevice if true, poll this saft device, else not poll anymore.
	 */
	public void setSESPollThreadUpdateSafteDeviceStatus(long safteUid, boolean enablePollSaftDevice)
	{
		this.sesObj.setPollSafteDevices(safteUid, enablePollSaftDevice);
	}

/////IOTimeoutThread	
class IOTimeoutThread extends Thread
{
	/**
	 * reqId is the id being waited for; resId stays 0 until setResGot reports a reply, and run
	 * reads 0 as no reply.
	 */
	private long reqId;
	private long resId;
	private byte[] bufTimeout;
	
	public IOTimeoutThread()
	{
		// The marker is 8 bytes long and starts with the frame magic code; sendAndReceive
		// recognises it by that length.
		bufTimeout = new byte[8];
		bufTimeout[0] = (byte) 0xFA;
		bufTimeout[1] = (byte) 0xAE;
	}
	
	public int STATUS_STOP = 0;
	public int STATUS_RUN = 1;
	public int STATUS_PAUSE = 2;
	/**
	 * STATUS_PAUSE means waiting for a request, STATUS_RUN means timing one, and STATUS_STOP ends
	 * run.
	 */
	protected int status = STATUS_PAUSE;
	
	synchronized public void setContinue()
	{
		if( status == STATUS_PAUSE )
		{
			status = STATUS_RUN;
			notifyAll();
		}
	}
	/**
	 * Not synchronized; it is called from run, which already holds this object's lock.
	 */
	public void setPause()
	{
		if( status == STATUS_RUN ) {
			status = STATUS_PAUSE;
		}
	}
	/**
	 * notifyAll wakes a paused run loop so it sees STATUS_STOP and exits.
	 */
	synchronized public void setStop()
	{
		if( status != STATUS_STOP )
		{
			status = STATUS_STOP;
			notifyAll();
		}
	}
	/**
	 * wait(10) releases the lock, letting run finish the earlier cycle and pause; after that the
	 * new id is stored and a cycle starts.
	 */
	synchronized public void setReqId(long reqId)
	{
		try {
			while( status != STATUS_PAUSE )
				wait(10);
		} catch (InterruptedException e) {}
		this.reqId = reqId;
		this.resId = 0;
		setContinue();
	}
	/**
	 * Only acts during a running cycle; the interrupt ends the timed wait in run early.
	 */
	synchronized public void setResGot(long resId)
	{
		if( status == STATUS_RUN ) {
			this.resId = resId;
			interrupt();
		} 
	}
	/**
	 * Holds the lock throughout except while waiting. A cycle is: pause, wait for setContinue,
	 * time the reply, then pause again.
	 */
	public synchronized void run() {
		while(true) {
			if(status == STATUS_PAUSE)
			{
				try {
					wait();
				} catch (InterruptedException e) {
					Tool.printDebugMsg("InterruptedException!! should not happened!! Req=" + reqId + ", Res=" + resId + ", status=" + status);
				}
			}
			
			if(status == STATUS_RUN) {
				try {
					// Thread.currentThread() is this thread, so this waits on the same monitor and
					// releases the lock; setResGot ends it with an interrupt.
					if(Timeout == NoTimeout)
						Thread.currentThread().wait();
					else
						Thread.currentThread().wait(Timeout);
					// No reply was reported within Timeout, so the marker is added to the owning
					// IOService's recBuf and sendAndReceive throws.
					if(resId == 0) {
						recBuf.add(bufTimeout);
						Tool.printDebugMsg("agent timeout: Req=" + reqId + ", Res=" + resId + ", status=" + status);
					}
				} catch (InterruptedException e) {
				} 
				this.setPause();
			}
			
			// setStop during a pause wakes wait(), and the loop falls through to this check.
			if(status == STATUS_STOP) break;
		}
	}
}
}
