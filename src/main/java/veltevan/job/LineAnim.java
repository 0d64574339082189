package veltevan.job;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import veltevan.MainFrame;

/**
 * Progress drawing of one job: a bar for the whole progress (0-100) with a thin line under it for
 * the secondary progress, and the percentage written in the middle. step moves a light mark along
 * the filled part; reset puts it back at the start.
 */
public class LineAnim extends AnimatingSurface
{
  /**
   * Repaints through parent.selectedBackground, so the owning frame must be set before the first
   * paint.
   */
  MainFrame parent;
  int progress = 0;
  int secondaryProgress = 0;
  int markX = 0;

  public LineAnim(MainFrame parent)
  {
    this.parent = parent;
  }

  public void setProgressValue(int progress)
  {
    this.progress = progress;
    repaint();
  }

  public void setProgressValue(int progress, int secondaryProgress)
  {
    this.progress = progress;
    this.secondaryProgress = secondaryProgress;
    repaint();
  }

  public int getProgressValue()
  {
    return progress;
  }

  public int getSecondaryProgressValue()
  {
    return secondaryProgress;
  }

  public String getToolTipText()
  {
    // Shows the raw progress, so a value outside 0-100 is printed as it is even though the bar
    // clips it.
    return progress + "%";
  }

  /**
   * Values outside 0-100 are drawn as the nearest end.
   */
  private static int clip(int percent)
  {
    return Math.max(0, Math.min(100, percent));
  }

  public void step(int width, int height)
  {
    // Same width as the filled part in render, e.g. width 102 at 50% gives 50 px.
    int filled = (width - 2) * clip(progress) / 100;
    // The mark moves 4 px per step and jumps back to 0 once it passes the filled end.
    markX += 4;
    if (markX > filled)
      markX = 0;
  }

  public void reset(int width, int height)
  {
    markX = 0;
  }

  public void render(int w, int h, Graphics2D g2)
  {
    // The bottom 6 rows hold the border and the secondary line. For example, h 20 gives a bar 14
    // high, a border down to row 15 and the line on rows 17-18.
    int barH = Math.max(1, h - 6);
    int filled = (w - 2) * clip(progress) / 100;

    g2.setColor(parent.selectedBackground);
    g2.fillRect(1, 1, filled, barH);
    // At 0 the mark is hidden, so it vanishes for one step after each wrap.
    if (markX > 0 && markX < filled)
    {
      g2.setColor(Color.white);
      g2.drawLine(1 + markX, 1, 1 + markX, barH);
    }
    g2.setColor(Color.darkGray);
    g2.drawRect(0, 0, w - 1, barH + 1);

    // secondary progress line below the bar
    g2.setColor(Color.green.darker());
    g2.fillRect(1, h - 3, (w - 2) * clip(secondaryProgress) / 100, 2);

    String text = getToolTipText();
    FontMetrics fm = g2.getFontMetrics();
    g2.setColor(Color.black);
    // Centres the baseline in the bar area, not in the whole height.
    g2.drawString(text, (w - fm.stringWidth(text)) / 2, (barH + fm.getAscent()) / 2);
  }
}
