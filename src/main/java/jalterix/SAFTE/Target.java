/*
 * Common base holding a unit's or element's device, raw descriptor bytes and descriptor offset.
 * Identity in equals and hashCode rests on the offset alone, so objects with equal offsets count
 * as the same.
 */
package jalterix.SAFTE;

import jalterix.Device;

import tool.Tool;

public abstract class Target {	
	public byte[] rawData;
    final int HEADLEN = 8;
	public int descriptor;
	public Device device;
	public Target( Device dev, byte[] raw, int offset ){
		device = dev;
		rawData = raw;
		descriptor = offset;
	}
	public int getStatus(){
		return Tool.getInt( rawData ,4, 2 );
	}
	public int getSubStatus(){
		return Tool.getInt( rawData ,6, 2 );
	}
	public boolean equals( Object obj ){
		return ((Target)obj).descriptor == this.descriptor;
	}
	public int hashCode(){
		return (new Integer( this.descriptor )).hashCode();
	}
	public abstract void parseFields();
	public abstract void parseStatus( byte[] raw );	
}
