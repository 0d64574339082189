/*
 * Exception for XDR conversion and reply failures; its numeric fields stay -1 unless a constructor
 * sets them, and repack can carry the reply object that caused it.
 */
package xdr;

public class XdrException extends Exception{
	
	public Object repack;
	public int error = -1;
	public int msg = -1;
	public int errCode = -1;
	public String str;
	public XdrException(String s){
		super("XDR transfer Exception on "+s);
		str = s;
	}
	public XdrException(String s,int e,int m){
		super("XDR transfer Exception on "+s);
		error = e;
		msg = m;
		str = s;
	}
	public XdrException(String s,int e,int m,int er){
		super("XDR transfer Exception on "+s);
		error = e;
		msg = m;
		errCode = er;
		str = s;
	}
}
