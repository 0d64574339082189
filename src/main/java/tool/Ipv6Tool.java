package tool;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;

/*
 *   <pre>
 *       String text = "192.168.0.1";
 *       Inet4Address address4 = (Inet4Address) Inet4Address.getByName(text);
 *       Inet6Address address6 = (Inet6Address)Ipv6Tool.chkInterface(text, 0, 1);
 *       if(address6!=null) address6 = obj.chkInterface(address6, 0, 1);
 *   </pre>
 */
public class Ipv6Tool {
	static Ipv6Tool obj = new Ipv6Tool();
	/**
	 * Fallback scope-id appended to link-local IPv6 addresses when no
	 * interface could be found. -1 and 0 mean no fallback.
	 */
	public static int NET_INT_SCOPE = -1;
	static Inet6Address address = null;
	static String[] skipInterface = { "MS TCP Loopback interface", "Teredo Tunneling Pseudo-Interface", "Automatic Tunneling Pseudo-Interface" };

	public static boolean isLinkLocalIp(String ip) {
		try {
			return InetAddress.getByName(ip).isLinkLocalAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Resolving the scope-id, generating the avoid ambiguous string when connecting link-local IPv6
	 * @param ip IP address in string format
	 * @param port Port used to detect the interface of an IPv6 link-local address.
	 * @param timeout check interface timeout, ms.
	 * @return IP address with scope-id
	 */
	public static String getConnectIp(String ip, int port, int timeout) {
		Inet6Address netIP;
		boolean bLinkLocalIp;
		String connIP = ip;

		try {
			InetAddress address = InetAddress.getByName(ip);
			// IPv4 and global IPv6 addresses need no scope-id, so they are returned unchanged.
			if (!(address instanceof Inet6Address))
				return ip;

			bLinkLocalIp = isLinkLocalIp(ip);
			if (!bLinkLocalIp)
				return ip;

			if ((netIP = chkInterface(ip, port, timeout)) != null) {
				if (netIP.isLinkLocalAddress()) {
					// The scope-id is appended as "%n", e.g. "fe80::1" with scope 3 becomes
					// "fe80::1%3". Upper-casing changes only the hex letters.
					connIP = ip + "%" + netIP.getScopeId();
					connIP = connIP.toUpperCase();
				}
			} else {
				// The fallback applies only when no probe succeeded and NET_INT_SCOPE was set to a
				// positive or other non-default value.
				if (NET_INT_SCOPE != 0 && NET_INT_SCOPE != -1) {
					connIP = ip + "%" + NET_INT_SCOPE;
					connIP = connIP.toUpperCase();
				}
			}
		} catch (UnknownHostException e) {
			return ip;
		}
		return connIP;
	}

	/** @see #getConnectIp(String, int, int) */
	public static String getConnectIp(byte[] addr, int port, int timeout) {
		// Returns null, not the input, when the byte array is not a valid address length.
		String connIP = null;
		try {
			InetAddress address = InetAddress.getByAddress(addr);
			String ipStr = address.getHostAddress();
			connIP = getConnectIp(ipStr, port, timeout);
		} catch (UnknownHostException e) {
		}
		return connIP;
	}

	/**
	 * Automatically send data packet with suitable interface scope-id.
	 * @param socket UDP socket.
	 * @param buffer Data packet content
	 * @param addr String format address, maybe IPv4 or IPv6
	 * @param port port
	 */
	public static void sendDatagramPacket(DatagramSocket socket, byte[] buffer, String addr, int port) {
		try {
			sendDatagramPacket(socket, buffer, InetAddress.getByName(addr), port);
		} catch (UnknownHostException e) {
		}
	}

	/**
	 * Automatically send data packet with suitable interface scope-id.
	 * @param socket UDP socket.
	 * @param buffer Data packet content
	 * @param address InetAddress, maybe IPv4 or IPv6
	 * @param port port
	 */
	public static void sendDatagramPacket(DatagramSocket socket, byte[] buffer, InetAddress address, int port) {
		if (!(address instanceof Inet6Address)) {
			try {
				socket.send(new DatagramPacket(buffer, buffer.length, address, port));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (!address.isLinkLocalAddress()) {
				try {
					socket.send(new DatagramPacket(buffer, buffer.length, address, port));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					boolean filter = false;
					Enumeration enuIFs0 = NetworkInterface.getNetworkInterfaces();
					for (Enumeration enuIFs = enuIFs0; enuIFs.hasMoreElements();) {
						NetworkInterface netIF = (NetworkInterface) enuIFs.nextElement();
						Enumeration enuAddrs = netIF.getInetAddresses();
						while (enuAddrs.hasMoreElements()) {
							InetAddress inetAddress = (InetAddress) enuAddrs.nextElement();
							if (!inetAddress.isLoopbackAddress() && !inetAddress.isMulticastAddress()) {
								for (int k = 0; k < skipInterface.length; k++)
									if (netIF.getDisplayName().compareTo(skipInterface[k]) == 0)
										filter = true;

								// The packet is sent once per eligible link-local interface, with
								// its scope-id, because the correct outgoing link is unknown.
								if ((!filter) && (inetAddress instanceof Inet6Address) && inetAddress.isLinkLocalAddress()) {
									try {
										InetAddress destIP = InetAddress.getByName(address.getHostAddress() + "%" + ((Inet6Address) (inetAddress)).getScopeId());
										socket.send(new DatagramPacket(buffer, buffer.length, destIP, port));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							filter = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** @see #chkInterface(String, int, int) */
	public static Inet6Address chkInterface(byte[] ip, int port, int connFlag) {
		try {
			InetAddress address = InetAddress.getByAddress(ip);
			String ipStr = address.getHostAddress();
			return chkInterface(ipStr, port, connFlag);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** @see #chkInterface(String, int, int) */
	public static Inet6Address chkInterface(Inet6Address ip, int port, int connFlag) {
		String ipStr = ip.getHostAddress();
		return chkInterface(ipStr, port, connFlag);
	}

	/**
	 * IPv6-link-local address for find out suitable interface and scopeID.<br>
	 * Please notify that: IPv6 address can be used to uniquely identify specified interface.
	 * @param ip IP address
	 * @param port Port used to check accessibility.
	 * @param connTime Time limit, milliseconds
	 * @return Specific IPv6 address, including scopeID and specified interface. null if none was found.
	 */
	synchronized public static Inet6Address chkInterface(String ip, int port, int connTime) {
		// The result is shared static state; synchronized keeps concurrent calls from overwriting
		// each other's result.
		address = null;
		try {
			// All probe threads join this group, so the first successful one can wake the waiter
			// below.
			ThreadGroup ig = new ThreadGroup("chkInterface");
			boolean filter = false;
			Enumeration enuIFs0 = NetworkInterface.getNetworkInterfaces();
			for (Enumeration enuIFs = enuIFs0; enuIFs.hasMoreElements();) {
				NetworkInterface netIF = (NetworkInterface) enuIFs.nextElement();
				Enumeration enuAddrs = netIF.getInetAddresses();
				while (enuAddrs.hasMoreElements()) {
					InetAddress inetAddress = (InetAddress) enuAddrs.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isMulticastAddress()) {
						for (int k = 0; k < skipInterface.length; k++)
							if (netIF.getDisplayName().compareTo(skipInterface[k]) == 0)
								filter = true;
						// One probe thread is started per usable link-local address, so each
						// candidate interface is tried in parallel.
						if ((!filter) && (inetAddress instanceof Inet6Address) && inetAddress.isLinkLocalAddress())
							obj.new chkConnectThrd(netIF, ig, (Inet6Address) inetAddress, ip, port, connTime);
					}
					// The skip flag is reset per address, so one skipped interface does not hide
					// later ones.
					filter = false;
				}
			}
			synchronized (ig) {
				try {
					// This waits until a probe notifies or the time limit passes. A probe that
					// succeeded before this point has already set the result, so no wait is needed.
					if (address == null)
						ig.wait(connTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return address;
	}

	class chkConnectThrd extends Thread {
		NetworkInterface net;
		ThreadGroup group;
		Inet6Address addr;
		String IP;
		int port;
		int timeout;

		chkConnectThrd(NetworkInterface net, ThreadGroup g, Inet6Address addr, String ip, int p, int timeout) {
			super(g, "chkConnectThrd " + ip);
			this.net = net;
			this.group = g;
			this.addr = addr;
			this.IP = ip;
			this.port = p;
			this.timeout = timeout;
			start();
		}

		@Override
		public void run() {
			Inet6Address inet6Add = this.addr;
			try {
				Socket socket = new Socket();
				InetSocketAddress inetSocketAddress;
				// A scope of 0 means none, so the bare IP is used.
				if (inet6Add.getScopeId() != 0)
					inetSocketAddress = new InetSocketAddress(IP + "%" + inet6Add.getScopeId(), port);
				else
					inetSocketAddress = new InetSocketAddress(IP, port);
				socket.connect(inetSocketAddress, timeout);
				socket.close();
				// The last probe to succeed wins. A probe that fails stays silent and never
				// notifies.
				address = this.addr;
				synchronized (group) {
					group.notify();
				}

			} catch (IOException e) {

			}
		}
	}
}
