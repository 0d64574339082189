/*
 * Holds the connection and volume settings of one database and packs them into, or unpacks them
 * from, a little-endian binary record. toByte writes a fixed 40-byte header of lengths and
 * offsets, followed by the string bodies. read2obj walks a stream of such records back into
 * objects until a record does not start with HEAD. The constructor fills in a default port for
 * some types when port is 0, so a record read back with port 0 gets that default. typeS2type and
 * getDbTypeString map the numeric type codes to and from their constant names.
 */
package jalterix.snapshot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;

import tool.LittleEndianDataInputStream;
import tool.LittleEndianDataOutputStream;

public class DBSetting {
	/**
	 * Marker at the start of every record; read2obj stops at the first short that differs, which
	 * also ends a read over zero-filled bytes.
	 */
	static final int HEAD = 0xdaad;
	
	public static final int DB_ODBC    = 0x00;
	public static final int DB_ORACLE  = 0x01;
	public static final int DB_MS_SQL  = 0x02;
	public static final int DB_MYSQL   = 0x03;
	public static final int DB_SYBASE  = 0x04;
	public static final int DB_DB2     = 0x05;
	public static final int DB_POSTGRESQL  = 0x06;
	
	public int dbType;
	public String serverName;
	public int port;
	public String dbName;
	public String userName;
	public String password;
	public long volId;
	public String suspend;
	public String resume;
	Connection connection = null;
	public Statement stmt = null;
	public DBSetting(int type,String servername,
			int port,String dbname,String username,String passwd,
			long volid,String suspend,String resume)
	{
		this.dbType = type;
		this.serverName = servername;
		this.port = port;
		this.dbName = dbname;
		this.userName = username;
		this.password = passwd;
		this.volId = volid;
		this.suspend = suspend;
		this.resume = resume;
		// A port of 0 means unset, and setDbPort picks a default for the type. Example: DB_MYSQL
		// with port 0 ends with port 3306, while DB_ODBC, DB_POSTGRESQL and unknown types keep 0.
		if(port == 0)
			setDbPort(type);
	}
	void setDbPort(int type)
	{
		this.dbType = type;
		switch(type)
		{
		case DB_ORACLE:
			port = 1521;
			break;
		case DB_MS_SQL:
			port = 1433;
			break;
		case DB_MYSQL:
			port = 3306;
			break;
		case DB_SYBASE:
			port = 2638;
			break;
		case DB_DB2:
			port = 6789;
			break;
		default:
		}
	}
	/**
	 * Uses the platform default charset, which read2obj also uses, so writer and reader must share
	 * it. Each length goes through writeShort and keeps only its low 16 bits. read2obj reads
	 * lengths as signed shorts and skips non-positive ones, so a body needs fewer than 32768 bytes
	 * to be read back.
	 */
	public byte[] toByte() throws IOException
	{
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		LittleEndianDataOutputStream IPB = new LittleEndianDataOutputStream(bas);
		// Lengths are byte counts of getBytes(), matching the bodies written below.
		int server_len = serverName==null?0:serverName.getBytes().length;
		int user_len   = userName==null?0:userName.getBytes().length;
		int passwd_len = password==null?0:password.getBytes().length;
		int db_len     = dbName==null?0:dbName.getBytes().length;
		
		int suspend_len = suspend==null?0:suspend.getBytes().length;
		int resume_len = resume==null?0:resume.getBytes().length;
		
		// The header below is 14 shorts, one int and one long, 40 bytes in all, so the first body
		// starts at 40 and each later offset adds the lengths of the bodies before it. Example:
		// server "db1" and user "sa" put the user at 43 and the password at 45.
		int offset = 40;
		IPB.writeShort(HEAD);
		IPB.writeShort(dbType);
		IPB.writeShort(server_len);
		IPB.writeShort(offset);
		IPB.writeInt(port);
		IPB.writeShort(user_len);
		offset += server_len;
		IPB.writeShort(offset);
		IPB.writeShort(passwd_len);
		offset += user_len;
		IPB.writeShort(offset);
		IPB.writeShort(db_len);
		offset += passwd_len;
		IPB.writeShort(offset);
		IPB.writeLong(volId);
		IPB.writeShort(suspend_len);
		offset+= db_len;
		IPB.writeShort(offset);
		IPB.writeShort(resume_len);
		offset+= suspend_len;
		IPB.writeShort(offset);
		
		// Bodies follow in header order with no gaps, matching the offsets; a null or empty string
		// writes nothing.
		if(server_len != 0 )
			IPB.write(serverName.getBytes());
		if(user_len != 0 )
			IPB.write(userName.getBytes());
		
		if(passwd_len != 0 )
			IPB.write(password.getBytes());
		
		if(db_len != 0 )
			IPB.write(dbName.getBytes());
		if(suspend_len != 0 )
			IPB.write(suspend.getBytes());
		if(resume_len != 0 )
			IPB.write(resume.getBytes());
		
		
		
		return bas.toByteArray();
	}
	/**
	 * Any IOException, including running out of input after the last record or inside a cut-short
	 * one, ends reading; the list keeps what was parsed so far and may be empty.
	 */
	public static ArrayList read2Objs(String file)
	{
		ArrayList l = new ArrayList();
		try{
			LittleEndianDataInputStream dis = new LittleEndianDataInputStream(new FileInputStream(file));
			read2obj(l,dis);
		}catch(IOException e){}
		
		return l;
	}
	
	
	public static ArrayList read2Objs(byte[] data)
	{
		ArrayList l = new ArrayList();
		try{
			LittleEndianDataInputStream dis = new LittleEndianDataInputStream(new ByteArrayInputStream(data));
			read2obj(l,dis);
		}catch(IOException e){}
		
		return l;
	}
	
	/**
	 * The stream covers data from index start to the end of the array, so start must lie within
	 * 0..data.length.
	 */
	public static ArrayList read2Objs(byte[] data,int start)
	{
		ArrayList l = new ArrayList();
		try{
			LittleEndianDataInputStream dis = new LittleEndianDataInputStream(new ByteArrayInputStream(data,start,data.length-start));
			read2obj(l,dis);
		}catch(IOException e){}
		
		return l;
	}
	/**
	 * Reads the header in toByte's order but discards the stored offsets and reads the bodies back
	 * to back after the header, which works because toByte leaves no gaps. Reaching the end of
	 * input throws EOFException, which the callers catch.
	 */
	private static void read2obj(ArrayList l,DataInput dis) throws IOException
	{
		while(true)
		{
			// Masked because readShort sign-extends, and 0xdaad would otherwise come back negative
			// and never equal HEAD.
			if((dis.readShort() & 0xffff) != HEAD)
				break;
			short dbType = dis.readShort();
			short server_len = dis.readShort();
			dis.readShort();
			int port = dis.readInt();
			short user_len = dis.readShort();
			dis.readShort();
			short passwd_len = dis.readShort();
			dis.readShort();
			short db_len = dis.readShort();
			short suspend_len,resume_len;
			long volid;
			String serverName = null,userName = null,password = null,dbName=null,
			suspend = null,resume = null;
			
			
			dis.readShort();
			volid = dis.readLong();
			suspend_len = dis.readShort();
			dis.readShort();
			
			resume_len = dis.readShort();
			dis.readShort();
			
			if(server_len >0)
			{
				byte[] bytes = new byte[server_len];
				dis.readFully(bytes);
				serverName = new String(bytes);
			}
			if(user_len >0)
			{
				byte[] bytes = new byte[user_len];
				dis.readFully(bytes);
				userName = new String(bytes);
			}
			if(passwd_len >0)
			{
				byte[] bytes = new byte[passwd_len];
				dis.readFully(bytes);
				password = new String(bytes);
			}
			if(db_len >0)
			{
				byte[] bytes = new byte[db_len];
				dis.readFully(bytes);
				dbName = new String(bytes);
			}
			if(suspend_len >0)
			{
				byte[] bytes = new byte[suspend_len];
				dis.readFully(bytes);
				suspend = new String(bytes);
			}
			if(resume_len >0)
			{
				byte[] bytes = new byte[resume_len];
				dis.readFully(bytes);
				resume = new String(bytes);
			}
			// A stored port of 0 passes through the constructor's default-port rule again.
			DBSetting obj = new DBSetting(dbType,serverName,port,dbName,userName,password,volid,suspend,resume);
		
			l.add(obj);
		}
	}
	
	/**
	 * Two settings are equal when server name, port, database name (both null counts as a match)
	 * and volume id agree; type, user, password, suspend and resume are not compared.
	 */
	public boolean equals(Object o)
	{
		if(o instanceof DBSetting)
		{
			DBSetting ds = (DBSetting)o;
			if(this.serverName.equals(ds.serverName)&&
					this.port ==ds.port&&
					(this.dbName == null && ds.dbName==null ||
					 this.dbName != null && ds.dbName!=null && this.dbName.equals(ds.dbName))&&
					 this.volId == ds.volId)
					return true;
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * Inverse of getDbTypeString for the seven constant names; any other name gives -1, which
	 * getDbTypeString reports as DB_UNKNOWN.
	 */
	public static int typeS2type(String type)
	{
		if(type.equals("DB_ODBC"))
			return DB_ODBC;
		if(type.equals("DB_ORACLE"))
			return DB_ORACLE;
		if(type.equals("DB_MS_SQL"))
			return DB_MS_SQL;
		if(type.equals("DB_MYSQL"))
			return DB_MYSQL;
		if(type.equals("DB_SYBASE"))
			return DB_SYBASE;
		if(type.equals("DB_DB2"))
			return DB_DB2;
		if(type.equals("DB_POSTGRESQL"))
			return DB_POSTGRESQL;
		return -1;
	}
	public String getDbTypeString()
	{
		switch(dbType)
		{
		case DB_ODBC:
			return "DB_ODBC";
		case DB_ORACLE:
			return "DB_ORACLE";
		case DB_MS_SQL:
			return "DB_MS_SQL";
		case DB_MYSQL:
			return "DB_MYSQL";
		case DB_SYBASE:
			return "DB_SYBASE";
		case DB_DB2	:
			return "DB_DB2";
		case DB_POSTGRESQL:
			return "DB_POSTGRESQL";
		default:
		}
		return "DB_UNKNOWN";
	}
	public String toString()
	{
		return getDbTypeString()+"("+serverName+")"+", database:"+dbName;
	}
}
