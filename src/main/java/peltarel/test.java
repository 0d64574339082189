/*
 * Manual driver routines for an NDMP data server and a snapshot agent, run by hand from main,
 * which here calls taperead. Each tape routine builds its own DataServer, connects, authenticates
 * with the fixed text credentials from Ndmp, opens the tape device and then sends MTIO, state,
 * read or write requests in sequence. No connection is shared between routines. Replies come back
 * untyped and are cast to the reply class that matches each request. testMount instead locks and
 * logs into an agent, lists snapshot volumes with their partitions, then dismounts a volume and
 * rescans the SCSI bus.
 */
package peltarel;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.snapshot.SnapshotCmd;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import peltarel.data.DataServer;

import ntool.Tool;

import org.apache.log4j.PropertyConfigurator;

import xdr.Data.NDMP_MOVER_GET_STATE_REPLY;
import xdr.Data.NDMP_TAPE_GET_STATE_REPLY;
import xdr.Data.NDMP_TAPE_MTIO_REPLY;
import xdr.Data.NDMP_TAPE_READ_REPLY;
import xdr.Ndmp;

public class test  implements Observer{
	
	static {
		// Logging is configured once at class load from a properties file in the working
		// directory; any failure is swallowed so the routines still run.
		try {
			PropertyConfigurator.configure("ndmp_log.properties");
		} catch (Exception e) {}
	}

	public void update(Observable arg0, Object arg1) {
		System.out.println(arg1);
	}
	
	
	public static void testConnect() throws Exception{
		DataServer ds=new DataServer("localhost");
		ds.connect(7); 
		ds.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT,Ndmp.NDMP_ID,Ndmp.NDMP_PWD);
		// The same authenticated connection is reused for three schedule queries, one second
		// apart.
		for(int i=0;i<3;i++){
			ds.IFT_SCHEDULE_GETALL(0, new ArrayList());
			System.out.println("connect:"+i);
			Thread.currentThread().sleep(1000);
		}
	}
	
	public static void tapewrite()throws Exception{
		// 256*64 gives 16384 bytes, the same count requested by the read at the end.
		byte[] buf= new byte[256*64];
		
		RecvHandle rh=new RecvHandle();
		DataServer ds=new DataServer("192.168.199.221");
		ds.connect(7); 
		ds.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT,Ndmp.NDMP_ID,Ndmp.NDMP_PWD);
		ds.NDMP_TAPE_OPEN("\\\\.\\TAPE0", 1);
		NDMP_TAPE_GET_STATE_REPLY ns=(NDMP_TAPE_GET_STATE_REPLY)ds.NDMP_TAPE_GET_STATE();
		ds.NDMP_TAPE_MTIO(4, 0);
	    NDMP_TAPE_GET_STATE_REPLY ns2=(NDMP_TAPE_GET_STATE_REPLY)ds.NDMP_TAPE_GET_STATE();
	    // Every byte is set to 0xaa so the hex dump of the read-back data shows the pattern at a
	    // glance.
	    for(int i=0;i<buf.length;i++){
	    	buf[i]=(byte)0xaa;
	    }
	    ds.NDMP_TAPE_WRITE(buf);
	    ns2=(NDMP_TAPE_GET_STATE_REPLY)ds.NDMP_TAPE_GET_STATE();
	    ds.NDMP_TAPE_MTIO(4, 0);
		NDMP_TAPE_READ_REPLY rr=(NDMP_TAPE_READ_REPLY)ds.NDMP_TAPE_READ(256*64);
		Tool.printHexBytes(rr.data_in);
	}
	
	
	public static void taperead()throws Exception{
		DataServer ds=new DataServer("192.168.199.221");
		ds.connect(7); 
		ds.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT,Ndmp.NDMP_ID,Ndmp.NDMP_PWD);
		ds.NDMP_TAPE_OPEN("\\\\.\\TAPE0", 0);
		ds.NDMP_MOVER_SET_RECORD_SIZE(0);
		NDMP_TAPE_GET_STATE_REPLY ns=(NDMP_TAPE_GET_STATE_REPLY)ds.NDMP_TAPE_GET_STATE();
		ds.NDMP_MOVER_SET_RECORD_SIZE(0);
		ds.IFT_READ_TAPE_HEADER(1);
		long fserblk=1014505;
		// The block count is taken relative to the position after the header read; for example, a
		// blockno of 5 gives 1014500.
		fserblk=fserblk-((NDMP_TAPE_GET_STATE_REPLY)ds.NDMP_TAPE_GET_STATE()).blockno;
		NDMP_TAPE_GET_STATE_REPLY ns2=(NDMP_TAPE_GET_STATE_REPLY)ds.NDMP_TAPE_GET_STATE();
		// bufsize is 1024*512*4 = 2097152 bytes requested per read.
		long testsize,bufsize=1024*512*4;
		// The output file is opened in append mode, so each run adds to what is already there.
		BufferedOutputStream fw1=new BufferedOutputStream(new FileOutputStream("I:\\tmp\\testimg",true));
		NDMP_TAPE_READ_REPLY tr=null;
		NDMP_TAPE_GET_STATE_REPLY ns3=(NDMP_TAPE_GET_STATE_REPLY)ds.NDMP_TAPE_GET_STATE();
		ds.NDMP_TAPE_MTIO(2, 1);
		NDMP_TAPE_GET_STATE_REPLY ns4=(NDMP_TAPE_GET_STATE_REPLY)ds.NDMP_TAPE_GET_STATE();
		testsize=1605085961L;
		while(true){
			tr=(NDMP_TAPE_READ_REPLY)ds.NDMP_TAPE_READ((int)bufsize);
			// The write is clamped to the bytes still wanted. With 100 left and a 2097152-byte
			// reply, only 100 are written, testsize goes negative and the loop ends.
			fw1.write(tr.data_in,0,(int)(testsize>tr.data_in.length?tr.data_in.length:testsize));
			testsize=testsize-tr.data_in.length;
			if(testsize<bufsize){
				System.out.println("hh");
			}
			if(testsize<=0)break;
		}
		fw1.close();
	}

	public static void tapetoend()throws Exception{
		DataServer ds=new DataServer("172.18.8.249");
		ds.connect(7); 
		ds.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT,Ndmp.NDMP_ID,Ndmp.NDMP_PWD);
		NDMP_TAPE_GET_STATE_REPLY ns=null;
		ds.NDMP_TAPE_OPEN("\\\\.\\TAPE0", 0);
		ds.NDMP_TAPE_MTIO(4, 0);
		ds.NDMP_TAPE_MTIO(2, 2);
		NDMP_TAPE_MTIO_REPLY mt;
		int i=0;
		try{
			// The loop has no exit test and ends only when an MTIO request throws; i then holds
			// the number of requests that completed.
			while(true){
				mt=(NDMP_TAPE_MTIO_REPLY)ds.NDMP_TAPE_MTIO(0, 10);
				System.out.println("mtio resid:"+mt.resid_count);
				i++;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("total file:"+i);
		ds.NDMP_CONNECT_CLOSE();
	}

	public static void tapetest()throws Exception{
		DataServer ds=new DataServer("192.168.199.215");
		ds.connect(7); 
		ds.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT,Ndmp.NDMP_ID,Ndmp.NDMP_PWD);
		NDMP_TAPE_GET_STATE_REPLY ns=null;
		ds.NDMP_TAPE_OPEN("\\\\.\\TAPE0", 0);
		
		ns=(NDMP_TAPE_GET_STATE_REPLY)ds.NDMP_TAPE_GET_STATE();
		int ssize=ns.block_size;
		System.out.println("tape blksize:"+ssize);
		ssize=0;
		int i;
		NDMP_TAPE_READ_REPLY rr;
		ds.NDMP_MOVER_SET_RECORD_SIZE(0);
		NDMP_MOVER_GET_STATE_REPLY mr=(NDMP_MOVER_GET_STATE_REPLY)ds.NDMP_MOVER_GET_STATE();
		// The record size read back from the mover state, not the 0 just sent, sizes every later
		// read.
		ssize=mr.record_size;
		ds.NDMP_TAPE_MTIO(4, 0);
		ds.NDMP_TAPE_MTIO(2, 2);
		ds.NDMP_TAPE_MTIO(0, 2);
		i=30;
		// i-->0 runs exactly 30 passes; a failed read is printed and the pass still ends with the
		// MTIO request.
		while(i-->0){
		try{
			rr=(NDMP_TAPE_READ_REPLY)ds.NDMP_TAPE_READ(ssize);
			System.out.println("---->tape readc:"+rr.data_in.length);
			Tool.printHexBytes(rr.data_in,32);
		}catch(Exception e){
			e.printStackTrace();
		}
		ds.NDMP_TAPE_MTIO(0, 3);
		}
		ds.NDMP_CONNECT_CLOSE();
	}

	public static void testMount() throws Exception{
		Agent ag=new Device("192.168.199.222", 58632, 703710, 703710, (byte)4,false).getAgent();
		// The agent is locked before login, and closed only after the bus rescan.
		ag.lockAnyway(703710);
		ag.login();
		
		SnapshotCmd sc=new SnapshotCmd(ag);
		String uid1="\\\\?\\Volume{4d0b6c31-3438-11db-9c22-806e6f6e6963}\\";
		String uid2="\\\\?\\Volume{cea20862-6961-11db-893a-0015f2a5572d}\\";
		String uid3="\\\\?\\Volume{cea20864-6961-11db-893a-0015f2a5572d}\\";
		String uid4="\\\\?\\Volume{cea20857-6961-11db-893a-0015f2a5572d}\\";
		String uid5="\\\\?\\Volume{4d0b6c3a-3438-11db-9c22-806e6f6e6963}\\";
		ArrayList<SnapVol> vlist=sc.getVols();
		for(SnapVol vol:vlist){
			System.out.println("disk:"+vol.getPhysicalDiskNum());
			// Partitions are fetched per volume and added to that volume's own list before it is
			// printed.
			vol.parts.addAll(sc.getParts(vol));
			for(SnapPart part:(ArrayList<SnapPart>)vol.parts){
				System.out.println("\t"+part.getVolumeName()+" letter:"+part.getDrvLetter());
			}
		}
		sc.dismount(uid5, 0);
		ag.scanScsiBus();
		ag.close();
		
	}
	
	public static void main(String args[]) throws Exception{
		taperead();
	}

}
