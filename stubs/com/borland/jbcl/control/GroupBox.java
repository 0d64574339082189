/*
 * Stand-in for JBuilder's com.borland.jbcl.control.GroupBox (not served by any registry):
 * a panel framed by a titled border that shows its label.
 */
package com.borland.jbcl.control;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GroupBox extends JPanel {
	private final TitledBorder border = BorderFactory.createTitledBorder("");

	public GroupBox() {
		setBorder(border);
	}

	public void setLabel(String label) {
		border.setTitle(label);
		repaint();
	}

	public String getLabel() {
		return border.getTitle();
	}

	/** A texture would paint the background; the code only clears it (""), so the plain background stays. */
	public void setTextureName(String name) {
	}
}
