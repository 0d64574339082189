/*
 * Holds an IP address string; equality and hashing use only ip, so isAlive plays no part.
 */
package jalterix;

public class IPEntry  
{
	public String ip;
	boolean isAlive = true;
	public IPEntry(String ip)
	{
		this.ip = ip;
	}

	public String toString()
	{
		return "IP Entry:"+ip;
	}
	
	public boolean equals(Object a){		
		if(((IPEntry)a).ip.equals(this.ip))
		    return true;
		else
		    return false;
	}
	
	public int hashCode(){
		return ip.hashCode();
	}
}
