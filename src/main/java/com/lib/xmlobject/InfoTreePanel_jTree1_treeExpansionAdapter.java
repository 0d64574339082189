/*
 * Sends tree-collapse events to InfoTreePanel.jTree1_treeCollapsed, which reopens the selected
 * path; expansion events do nothing.
 */
package com.lib.xmlobject;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class InfoTreePanel_jTree1_treeExpansionAdapter
		implements TreeExpansionListener {
	InfoTreePanel adaptee;

	InfoTreePanel_jTree1_treeExpansionAdapter(InfoTreePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void treeExpanded(TreeExpansionEvent event) {
	}

	public void treeCollapsed(TreeExpansionEvent event) {
		adaptee.jTree1_treeCollapsed(event);
	}
}
