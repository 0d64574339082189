/*
 * Stand-in for JBuilder's com.borland.jbcl.layout.VerticalFlowLayout (not served by any registry):
 * lays components out top to bottom, each at its preferred height (or sharing the free height when
 * vertical fill is on) and its preferred width (or the container's width when horizontal fill is on).
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class VerticalFlowLayout extends FlowLayout {
	public static final int TOP = 0;
	public static final int MIDDLE = 1;
	public static final int BOTTOM = 2;

	private boolean horizontalFill;
	private boolean verticalFill;

	public VerticalFlowLayout() {
		this(TOP, 5, 5, true, false);
	}

	public VerticalFlowLayout(int align) {
		this(align, 5, 5, true, false);
	}

	public VerticalFlowLayout(int align, boolean hfill, boolean vfill) {
		this(align, 5, 5, hfill, vfill);
	}

	public VerticalFlowLayout(int align, int hgap, int vgap, boolean hfill, boolean vfill) {
		super(align, hgap, vgap);
		this.horizontalFill = hfill;
		this.verticalFill = vfill;
	}

	public void setHorizontalFill(boolean hfill) {
		this.horizontalFill = hfill;
	}

	public void setVerticalFill(boolean vfill) {
		this.verticalFill = vfill;
	}

	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			int w = 0, h = 0, n = 0;
			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				w = Math.max(w, d.width);
				h += d.height;
				n++;
			}
			Insets in = target.getInsets();
			h += (n > 0 ? (n - 1) * getVgap() : 0) + 2 * getVgap() + in.top + in.bottom;
			return new Dimension(w + 2 * getHgap() + in.left + in.right, h);
		}
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			int width = target.getWidth() - in.left - in.right - 2 * getHgap();
			int height = target.getHeight() - in.top - in.bottom - 2 * getVgap();
			int used = 0, n = 0;
			for (Component c : target.getComponents()) {
				if (c.isVisible()) {
					used += c.getPreferredSize().height;
					n++;
				}
			}
			if (n == 0)
				return;
			used += (n - 1) * getVgap();
			int extra = height - used;
			int y = in.top + getVgap();
			if (!verticalFill && extra > 0) {
				if (getAlignment() == MIDDLE)
					y += extra / 2;
				else if (getAlignment() == BOTTOM)
					y += extra;
			}
			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = c.getPreferredSize();
				int h = d.height;
				if (verticalFill && extra > 0)
					h += extra / n;
				int w = horizontalFill ? width : Math.min(d.width, width);
				c.setBounds(in.left + getHgap(), y, w, h);
				y += h + getVgap();
			}
		}
	}
}
