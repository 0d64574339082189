/*
 * Stand-in for JBuilder's com.borland.jbcl.layout.PaneLayout (not served by any registry):
 * the code adds its panes only as the root pane (PaneConstraints.ROOT), which takes the whole container.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

public class PaneLayout implements LayoutManager2, java.io.Serializable {

	/**
	 * This stub ignores every constraint and gives each component the whole inner area, whereas
	 * JBuilder's PaneLayout splits the space between panes as their PaneConstraints say.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		for (Component c : parent.getComponents())
			c.setBounds(in.left, in.top, parent.getWidth() - in.left - in.right,
					parent.getHeight() - in.top - in.bottom);
	}

	private Dimension size(Container parent, boolean preferred) {
		Insets in = parent.getInsets();
		int w = 0, h = 0;
		for (Component c : parent.getComponents()) {
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			w = Math.max(w, d.width);
			h = Math.max(h, d.height);
		}
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}
}
