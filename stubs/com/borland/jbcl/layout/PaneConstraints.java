/*
 * Stand-in for JBuilder's com.borland.jbcl.layout.PaneConstraints (not served by any registry):
 * names a component of a PaneLayout, the component it splits, the side it takes and its share.
 */
package com.borland.jbcl.layout;

public class PaneConstraints implements java.io.Serializable {
	public static final String ROOT = "Root";

	String name;
	String splitComponentName;
	String position;
	float proportion;

	public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
		this.name = name;
		this.splitComponentName = splitComponentName;
		this.position = position;
		this.proportion = proportion;
	}
}
