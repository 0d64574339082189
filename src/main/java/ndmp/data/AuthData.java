/*
 * Serializable pair of an id string and a password string, both set by the constructor.
 */
package ndmp.data;

import java.io.Serializable;

public class AuthData implements Serializable {
	public String id = "";
	public String pwd = "";
	
	public AuthData(String id, String pwd){
		this.id = id;
		this.pwd = pwd;
	}
}
