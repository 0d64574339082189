/*
 * Listens on port 58629 and starts a ClientThread sharing the VdsMain for each accepted
 * connection, until close is called or accept fails.
 */
package jalterix;

import jalterix.vds.VdsMain;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class HBAListener extends Thread {
	int listenerPort = 58629;
	ServerSocket serverSocket;
	VdsMain vds;
	boolean stop = false;

	public HBAListener(VdsMain vds,String name) {
		super(name);
		this.vds = vds;
	}

	public void close() {
		try {
			// stop is set first so the loop exits once the closed socket makes accept throw.
			stop =true;
			serverSocket.close();
		} catch (Exception e) {
		}
	}

	public void run() {
		try {
			serverSocket = new ServerSocket(listenerPort);
			// After 120 seconds without a connection, accept times out, which closes the listener.
			serverSocket.setSoTimeout(120000); //120sec
		} catch (IOException e) {
			e.printStackTrace();
		}

		while (!stop) {
			Socket clientSocket = null;

			try {
				clientSocket = serverSocket.accept();
				new ClientThread(clientSocket, vds).start();

			} catch (SocketTimeoutException ste) {
				close();
			
			} catch (IOException e) {
				close();
				e.printStackTrace();
			}
		}

	}

}
