/*
 * Reads the host adapter report that a client sends over one socket and hands it to VdsMain as a
 * host machine. Bytes are collected across reads and split into packets that start with 0xFA 0xAE;
 * byte 8 of a packet gives its kind. A header packet gives the host name and the card IDs, card
 * packets fill cards, and port packets fill each card's ports. Once every card and port is
 * present, one VdsHostMachine is added and the socket is closed.
 */
package jalterix;

import jalterix.data.HBAcard;
import jalterix.data.HBAport;
import jalterix.vds.VdsHostMachine;
import jalterix.vds.VdsMain;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.Socket;

import tool.Tool;

class ClientThread extends Thread {
	private Socket clientSocket;
	private BufferedInputStream bis;
	/**
	 * Receives the finished host machine.
	 */
	private VdsMain Vds;

	public ClientThread(Socket s, VdsMain vds) throws IOException {
		clientSocket = s;
		bis = new BufferedInputStream(clientSocket.getInputStream());
		Vds = vds;
	}

	public void run() {
		byte buf[] = new byte[4096];
		int status = -1;
		int[] hbacardLID = null;

		String hostname = null;
		HBAcard[] hbacard = null;
		boolean finish = true;

		try {
			// every byte read so far: the packets are parsed again from the first after each read,
			// so one split across reads is parsed whole once its last bytes are in
			byte[] received = new byte[0];
			while ((status = bis.read(buf)) != -1) {
				byte[] data = new byte[received.length + status];
				System.arraycopy(received, 0, data, 0, received.length);
				System.arraycopy(buf, 0, data, received.length, status);
				received = data;
				Tool.printHexBytes(data);

				try {
					for (;;) {
						if (data.length > 8 && data[0] == (byte) 0xFA && data[1] == (byte) 0xAE) {
							// HBA card count return
							if ((byte) data[8] == (byte) 0x00) {

								if (data.length < 12)
									break;

								// Header layout: the name length is in two bytes at offset 9, the
								// name starts at 11, the card count follows it, then one ID byte
								// per card. With a 4-byte name and 2 cards, the count is at 15,
								// the IDs are at 16 and 17, and 18 bytes are needed.
								int hostnamelength = Tool.getInt(data, 9, 2);

								if (hostnamelength < 0 || data.length < 12 + hostnamelength)
									break;

								hostname = new String(Tool
										.getByte(data, 11, hostnamelength));

								int totalHBACardcount = Tool.getInt(data, (11 + hostnamelength), 1);

								if (totalHBACardcount <= 0
										|| data.length < 12 + hostnamelength + totalHBACardcount)
									break;

								// A header resets all cards, so re-parsing from the first byte
								// rebuilds them in order.
								hbacardLID = new int[totalHBACardcount];
								hbacard = new HBAcard[totalHBACardcount];

								for (int i = 0; i < totalHBACardcount; i++)
									hbacardLID[i] = Tool.getInt(data,
											(12 + hostnamelength + i), 1);

								for (int i = 0; i < hbacard.length; i++)
									hbacard[i] = null;

							} else if (data[8] == (byte) 0x01) {
								// Byte 9 indexes the card; the card is built with the ID the
								// header gave for that index.
								if (data.length > 9 && hbacard != null
										&& data[9] >= 0 && data[9] < hbacard.length) {
									HBAcard card = new HBAcard(hbacardLID[data[9]]);
									card.parseData(data);
									hbacard[data[9]] = card;
								}

							} else if (data[8] == (byte) 0x02) {
								// Byte 10 indexes the port; it is stored only if its card packet
								// has already arrived.
								if (data.length > 10 && hbacard != null
										&& data[9] >= 0 && data[9] < hbacard.length
										&& hbacard[data[9]] != null
										&& hbacard[data[9]].hbaport != null
										&& data[10] >= 0
										&& data[10] < hbacard[data[9]].hbaport.length) {
									HBAport port = new HBAport();
									port.parseData(data);
									hbacard[data[9]].hbaport[data[10]] = port;
								}
							}
						}

						// move on to the next packet in the buffer, if any
						boolean foundall = true;

						// The search starts at offset 10 so the current packet's own marker is
						// skipped; the data is cut to begin at the next marker.
						for (int i = 10; i < data.length - 1; i++) {
							if (data[i] == (byte) 0xFA
									&& data[i + 1] == (byte) 0xAE) {
								data = Tool.getByte(data, i, data.length - i);
								foundall = false;
								break;
							}
						}
						if (foundall) {
							break;
						}
					}
				} catch (IndexOutOfBoundsException e) {
					// the last packet is not whole yet: it is read again after the next read
				}

				// If no header has been parsed, finish stays true, so the loop ends and the socket
				// closes without adding a host.
				finish = true;
				if(hbacard !=null)
					for (int i = 0; hbacard != null && i < hbacard.length; i++) {
						if (hbacard[i] == null) {
							finish = false;
							break;
						}
						for (int j = 0; j < hbacard[i].hbaport.length; j++) {
							if (hbacard[i].hbaport[j] == null) {
								finish = false;
								break;
							}
						}
						if (!finish) {
							break;
						}
					}
				if (finish) {
					// write hbacard to data struct
					if (hbacard != null && hbacard.length > 0) {
						VdsHostMachine hostmachine = new VdsHostMachine(hostname.toUpperCase(),
								hbacard);
						
                        hostmachine.setPriority(0);
						Vds.addHostMachine(hostmachine);						

					}
					break;
				}
			}

			clientSocket.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
