/*
 * Draws a scrolling chart of one reading on an off-screen image and then copies that image to the
 * screen. The owner passes in a label and a starting maximum, then pushes each reading through
 * Surface.setCounterCurrentValue. That call writes the reading's text to the label, stores the gap
 * to the maximum and turns paintable on. Each paint while paintable is on moves the grid and the
 * sample history two pixels left and adds a new percentage point at the right edge, so the history
 * only grows once a value has been set.
 */
package veltevan.statistics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JLabel;
import javax.swing.JPanel;

import tool.Tool;

public class StatisticMonitor extends JPanel {
    public Surface surf;
    boolean doControls;
    JLabel value = new JLabel("");

    /**
     * The label receives the text of every reading; MaxValue seeds the maximum that readings are
     * turned into percentages against.
     */
    public StatisticMonitor(JLabel value, float MaxValue) {
        this.value = value;
        setLayout( new BorderLayout());
	    add(surf = new Surface());
	    surf.setCounterMaximumValue(MaxValue);
    try {
        jbInit();
    }
    catch(Exception e) {
        Tool.printDebugMsg( e );
        e.printStackTrace();
    }
    }

  private void jbInit() throws Exception {
  }

    public class Surface extends JPanel {
    public long sleepAmount = 1000;
    private int imgWidth, imgHeight;
    private BufferedImage bimg;
    private Graphics2D big;
    private Font font = new Font("Times New Roman", Font.PLAIN, 11);
    /**
     * Offset of the first vertical grid line; it drops by 2 on each advancing paint and wraps back
     * to width, so the grid scrolls with the samples.
     */
    private int columnInc;
    /**
     * Sample history, oldest first, one percentage per 2 pixels of graph width; -1 marks a slot
     * not yet given a value.
     */
    private int pts[];
    private int ptNum;
    /**
     * Holds the maximum minus the last reading, not the reading itself.
     */
    private float counterCurrent = 0;
    private float counterMax = 1000;
    private Rectangle graphOutlineRect = new Rectangle();
    private Rectangle2D mfRect = new Rectangle2D.Float();
    private Rectangle2D muRect = new Rectangle2D.Float();
    private Line2D graphLine = new Line2D.Float();
    private Color graphColor = new Color(46, 139, 87);
    private Color mfColor = new Color(0, 100, 0);
    private String usedStr;

    /**
     * Set by each reading and left on; while true, every paint advances the history by one sample.
     */
    private boolean paintable = false;
    int width = 10;

    public Surface() {
        setBackground(Color.black);

        Dimension preferredSize = getSize();
    }
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    public Dimension getPreferredSize() {
        return new Dimension(300, 150);
    }
    public int getCounterCurrentValue() {
        return (int) counterCurrent;
    }
    public int getCounterMaximumValue() {
        return (int) counterMax;
    }
    public void setCounterCurrentValue(float currentValue) {
        // Raising the maximum to the reading keeps its percentage at 100 or below; negative
        // readings are then clamped to 0.
        if (counterMax < currentValue)
            counterMax = currentValue;
        if (currentValue <= 0)
            currentValue = 0;
        
        // Keeps one digit after the decimal point, e.g. 12.345 shows as "12.3" and 0.00048 as
        // "0.0" (not the "4.8" that cutting float's "4.8E-4" gave).
        value.setText(new BigDecimal(currentValue).setScale(1, RoundingMode.DOWN).toPlainString());


        // Example: maximum 200 and reading 50 store 150, which paint turns into 100 - 150*100/200
        // = 25 percent.
        counterCurrent = counterMax - currentValue;

 		paintable = true;
    }
    public void setCounterMaximumValue(float maximum) {
        counterMax = maximum;
    }
    public void setPaintable(boolean on) {
        paintable = on;
    }

    public void paint(Graphics graphics) {
        Dimension d = getSize();
        // The backing image and its graphics are rebuilt only when the component's size changes.
        if (d.width != imgWidth || d.height != imgHeight) {
            imgWidth = d.width;
            imgHeight = d.height;
            bimg = (BufferedImage) createImage(imgWidth, imgHeight);
            big = bimg.createGraphics();
            big.setFont(font);
        }

        // While the size is still 0 by 0 no image has been made and big stays null, so nothing is
        // painted.
        if (big == null) {
            return;
        }

        big.setBackground(getBackground());
        big.clearRect(0, 0, imgWidth, imgHeight);

        if (counterCurrent <= 0 )
            counterCurrent = 0;

        // Paints the graph outline
        big.setColor(graphColor);
        int startX = 5;
        int startY = 5;
        int graphWidth = imgWidth - startX - 5;
        int graphHeight = imgHeight - startY - 5;
        graphOutlineRect.setRect(startX, startY, graphWidth, graphHeight);
        big.draw(graphOutlineRect);

        // Horizontal lines run upward from the bottom edge every width pixels, so they stay
        // aligned to the bottom of the outline.
        for (int i = startY + graphHeight; i > startY; i -= width) {
            graphLine.setLine(startX, i, startX + graphWidth, i);
            big.draw(graphLine);
        }

        if (columnInc <= 0)
            columnInc = width;
        if (paintable)
            columnInc -= 2;

        for (int i = startX + columnInc; i < startX + graphWidth; i += width) {
            graphLine.setLine(i, startY, i, startY + graphHeight);
            big.draw(graphLine);
        }

        // With the 300 by 150 preferred size, graphWidth is 290, so xInc is 0 and pts holds 146
        // samples; an odd width gives xInc 1.
        int allocatedWidth = graphWidth / 2 * 2;
        int xInc = graphWidth - allocatedWidth;
        int ptsLength = 1 + graphWidth / 2;

        // The first pass only allocates the history and marks slot 0 unset; no curve is drawn.
        if (pts == null) {
            pts = new int[ptsLength];
            ptNum = 0;
            pts[ptNum] = -1;
        }
        else if (pts.length != ptsLength) {
            int[] ptsTemp = null;

            if (ptNum < ptsLength) {
                ptsTemp = new int[ptNum];
                System.arraycopy(pts, 0, ptsTemp, 0, ptsTemp.length);
            }
            else {
                ptsTemp = new int[ptsLength];
                System.arraycopy(pts, pts.length - ptsTemp.length, ptsTemp, 0, ptsTemp.length);
                ptNum = ptsTemp.length-1;
            }

            pts = new int[ptsLength];
            System.arraycopy(ptsTemp, 0, pts, 0, ptsTemp.length);
        }
        else {
            big.setColor(java.awt.Color.yellow);
            if (paintable) {
                // A full history shifts left, dropping the oldest sample and reusing the last
                // slot; otherwise a new unset slot is appended.
                if (ptNum + 1 == pts.length) {
                    for (int i = 1; i <= ptNum; i++) {
                        pts[i-1] = pts[i];
                    }
                }
                else {
                    ptNum++;
                    pts[ptNum] = -1;
                }
            }

            // An unset slot is filled even when not paintable, so a fresh history gets a first
            // value; counterCurrent 0 means the reading reached the maximum.
            if (paintable || pts[ptNum] == -1) {
                if (counterCurrent == 0)
                    pts[ptNum] = 100;
                else
                    pts[ptNum] = (int) (100 - (counterCurrent * 100 / counterMax));
            }

            // Puts the newest sample on the right edge, with each older one 2 pixels to its left.
            int px = startX + graphWidth - ptNum * 2 - xInc;

            for (int i = 0; i <= ptNum; i++, px+= 2) {
                // No segment ends at sample 0 or 1, so sample 0 is never drawn. x1 and x2 are the
                // vertical positions of this and the previous sample: 25 percent in a 140-pixel
                // graph gives 5 + 140*75/100 = 110. Equal neighbours get a flat 2 by 1 mark.
                if (i > 1) {
                    int x1 = startY + (graphHeight * (100 - pts[i])/100);
                    int x2 = startY + (graphHeight * (100 - pts[i-1])/100);

                    if (pts[i] != pts[i-1])
                        big.drawLine(px - 2, x2, px, x1);
                    else
                        big.fillRect(px, x1, 2, 1);
                }
            }
        }
        graphics.drawImage(bimg, 0, 0, this);
  }
}



}
