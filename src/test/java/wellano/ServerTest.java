package wellano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import peltarel.data.DataServer;
import xdr.Cmd;
import xdr.Data;
import xdr.Ndmp;
import xdr.XdrException;

/**
 * Starts the backup server on a thread of this JVM (port 59683 on this machine) and asks it for
 * its host information through the client class, then stops it the way the server is told to
 * stop: a ".3" file in the working directory saying "kill yourself".
 */
public class ServerTest {

	@Test(timeout = 60000)
	public void answersHostInfoOverNdmp() throws Exception {
		File schedules = new File(ScheduleThread.DIR_SCHEDULES);
		boolean hadSchedules = schedules.exists();
		Thread serverThread = new Thread(new Runnable() {
			public void run() {
				new Server();
			}
		}, "ndmp server");
		serverThread.setDaemon(true);
		serverThread.start();

		DataServer client = new DataServer("127.0.0.1");
		try {
			// the server binds its port a moment after the thread starts
			for (int i = 0;; i++) {
				try {
					client.connect(1);
					break;
				} catch (XdrException e) {
					if (i == 50) {
						throw e;
					}
					Thread.sleep(200);
				}
			}
			Data.NDMP_CONFIG_GET_HOST_INFO_REPLY reply = (Data.NDMP_CONFIG_GET_HOST_INFO_REPLY) client
					.NDMP_CONFIG_GET_HOST_INFO();
			assertEquals(Ndmp.NDMP_REPLY, reply.head.message_type);
			assertEquals(Cmd.NDMP_CONFIG_GET_HOST_INFO, reply.head.message);
			assertEquals(Ndmp.NDMP_NO_ERR, reply.error);
			assertEquals(System.getProperty("os.name"), reply.os_type);
			assertEquals("UNKNOWN", reply.hostid);
		} finally {
			client.NDMP_CONNECT_CLOSE();
			File stop = new File(".3");
			FileWriter w = new FileWriter(stop);
			w.write("kill yourself\n");
			w.close();
			serverThread.join(20000);
			stop.delete();
			if (!hadSchedules) {
				deleteTree(schedules);
			}
		}
		assertFalse("server still running", serverThread.isAlive());
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		f.delete();
	}
}
