package veltevan.vds;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Paints a button as a rounded XP-style block shaded from its own background color, so the
 * extent blocks show the colors the panes give them whatever the look and feel. A selected or
 * pressed block is drawn darker with a heavier edge. One instance may serve many buttons.
 */
public class ColorXPButtonUI extends BasicButtonUI {

  protected void installDefaults(AbstractButton b) {
    super.installDefaults(b);
    b.setOpaque(false);
    b.setContentAreaFilled(false);
    b.setBorderPainted(false);
    b.setRolloverEnabled(true);
  }

  public void paint(Graphics g, JComponent c) {
    AbstractButton b = (AbstractButton) c;
    ButtonModel model = b.getModel();
    int w = c.getWidth();
    int h = c.getHeight();
    Color base = c.getBackground();
    boolean down = model.isSelected() || (model.isPressed() && model.isArmed());
    if (down)
      base = base.darker();
    else if (model.isRollover())
      base = base.brighter();

    Graphics2D g2 = (Graphics2D) g.create();
    g2.setPaint(new GradientPaint(0, 0, base.brighter(), 0, h, base));
    g2.fillRoundRect(0, 0, w - 1, h - 1, 6, 6);
    g2.setColor(base.darker().darker());
    g2.drawRoundRect(0, 0, w - 1, h - 1, 6, 6);
    if (down)
      g2.drawRoundRect(1, 1, w - 3, h - 3, 6, 6);
    g2.dispose();

    super.paint(g, c);
  }
}
