/*
 * Holds an agent's SSL, listen port, auto-address, auto-port and pull settings as public fields,
 * and formats the four-byte address for display.
 */
package jalterix;

public class AgentConfigInfor {
	public boolean ssl;
	public int listenPort;
	public byte[] autoIP;
	public int autoPort;
	public int pull;

	public AgentConfigInfor(boolean ssl, int listenPort, byte[] autoIP,
			int autoPort, int pull) {
		this.ssl = ssl;
		this.listenPort = listenPort;
		this.autoIP = autoIP;
		this.autoPort = autoPort;
		this.pull = pull;
	}

	/**
	 * Masks each of the four bytes with 0xFF so signed values print unsigned, e.g. byte -64 prints
	 * as 192.
	 */
	public String getAutoIP() {
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			str.append(String.valueOf(autoIP[i] & 0xFF));
			if (i != 3)
				str.append(".");
		}
		return str.toString();
	}
}
