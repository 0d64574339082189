package veltevan.job;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Panel that paints itself through render: the background is filled with the texture (or the
 * background colour when no texture is set), then render draws on the whole size.
 */
public abstract class Surface extends JPanel
{
  public Paint texture;

  public Surface()
  {
    setDoubleBuffered(true);
    setBackground(Color.white);
  }

  /**
   * Accepts any Paint (a Color, a GradientPaint, a TexturePaint); anything else, null included,
   * clears the texture.
   */
  public void setTexture(Object obj)
  {
    if (obj instanceof Paint)
      texture = (Paint) obj;
    else
      texture = null;
  }

  public abstract void render(int w, int h, Graphics2D g2);

  public void paintComponent(Graphics g)
  {
    Dimension d = getSize();
    // Works on a copy, so the antialiasing hint and paint do not leak into the caller's Graphics.
    // The copy is disposed after render.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // The whole area is filled first, so render only has to draw on top.
    g2.setPaint(texture != null ? texture : getBackground());
    g2.fillRect(0, 0, d.width, d.height);
    render(d.width, d.height, g2);
    g2.dispose();
  }
}
