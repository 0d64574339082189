/*
 * Draws a scrolling line chart of one counter inside a Swing panel, and writes the latest value
 * into a label the caller supplies, scaled to Bytes, KB, MB or GB. The owner builds
 * StatisticMonitor with that label and a starting maximum. It then feeds samples through
 * surf.setCounterCurrentValue and turns scrolling on or off with surf.setPaintable. Each later
 * paint of the Surface records the newest sample and redraws the chart. The chosen unit and its
 * text live on the outer object: setting a value writes them, and painting reads them for the
 * scale label.
 */
package veltevan.eonpath;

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

import javax.swing.JLabel;
import javax.swing.JPanel;

import tool.Tool;

public class StatisticMonitor extends JPanel 
{
	/**
	 * Binary multiples: KB is 1024, MB is 1048576 and GB is 1073741824 bytes.
	 */
	private final long KB = 1024;    						 	
	private final long MB = KB * KB;                  	
	private final long GB = MB * KB;

	public Surface surf;
	JLabel value = new JLabel("");
	/**
	 * Divisor and name of the unit picked by the last setCounterCurrentValue call; paint divides
	 * counterMax by the same unit for its scale label.
	 */
	long unit = 1;
	String strUnit = "Bytes";
	
	boolean doControls;

	/**
	 * Constructs a performance monitoring graph (Surface) within a panel.
	 */
	public StatisticMonitor(JLabel jlabel, double max)
	{		
		// The caller's label replaces the placeholder, so the value text appears wherever the
		// caller placed that label.
		value = jlabel;
		
		setLayout(new BorderLayout());
		
		// surface
		surf = new Surface();
		add(surf);
		surf.setCounterMaximumValue(max);
		
		try {
			jbInit();
		}
		catch(Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
	}

	// *******************************************************************************
	/**
	 * An included class that allows the user to monitor a typical counter value.
	 */
	public class Surface extends JPanel {
		/**
		 * The sleep amount between updates of the counter.
		 */
		public long sleepAmount = 1000;

		private int w, h;
		private BufferedImage bimg;
		private Graphics2D big;
		private Font font = new Font("Serif", Font.PLAIN, 12);
		private int columnInc;
		/**
		 * One slot per 2 pixels of graph width; ptNum indexes the newest sample, and -1 marks a
		 * slot not yet filled.
		 */
		private double[] pts;
		private int ptNum;
		/**
		 * counterMax is the value drawn at the top of the graph; setCounterCurrentValue only
		 * raises it, and setCounterMaximumValue replaces it.
		 */
		private double counterCurrent = 0.0, counterMax = 1000.0;
		private Rectangle graphOutlineRect = new Rectangle();
		private Rectangle2D mfRect = new Rectangle2D.Float();
		private Rectangle2D muRect = new Rectangle2D.Float();
		private Line2D graphLine = new Line2D.Float();
		private Color graphColor = new Color(46, 139, 87);
		private Color mfColor = new Color(0, 100, 000);
		private String usedStr;
		/**
		 * Set by every new sample and by the owner; while true, each paint moves the curve and the
		 * vertical grid lines by one step.
		 */
		private boolean paintable = false;
		int width = 10;

		public Surface() 
		{
			setBackground(Color.black);
			getSize();
		}

		public Dimension getMinimumSize() 
		{
			return getPreferredSize();
		}

		public Dimension getMaximumSize() 
		{
			return getPreferredSize();
		}

		public Dimension getPreferredSize() 
		{
			return new Dimension(300, 150);
		}

		public int getCounterCurrentValue() 
		{
			return (int)counterCurrent;
		}

		public void setCounterCurrentValue(double newValue)
		{
			// A sample above the maximum raises it to 110% of that sample, so 2000 against 1000
			// gives 2200 and leaves headroom at the top.
			if (counterMax < newValue)
		    	counterMax = newValue * 1.1;
		  
		    if (newValue < 0)
		      newValue = 0;

		    double source = (double)newValue;

		    // adjust parameter to Byte, KB, MB or GB
			if (source > GB * 10) {
				unit = GB;
				strUnit = "GB";
			}
			else {
				if (source > MB * 10) {
					unit = MB;
					strUnit = "MB";
				}
				else {
					if (source > KB * 10) {
						unit = KB;
						strUnit = "KB";
					}
					else {
						unit = 1;
						strUnit = "Bytes";
					}
				}
			}
			
			
			double showValue = source / unit;
			String str = String.valueOf(showValue);
			// Keeps one digit after the point by cutting, without rounding: 20480 bytes gives 20.0
			// and shows as 20.0KB, and 20.48 becomes 20.4.
			int index = str.indexOf(".");
			if (index != -1) {
				value.setText(str.substring(0, index+1+1) + strUnit);	
			}
			else {
				value.setText(String.valueOf(showValue) + strUnit);
			}
			
		    counterCurrent = newValue;
			paintable = true;
		}

		public void setCounterMaximumValue(double max) 
		{
			counterMax = max;
		}
		
		public void setPaintable(boolean flag)
		{  		 	
		    paintable = flag;
		}
		

		public void paint(Graphics g) 
		{
			Dimension dim = getSize();


			// The off-screen image is rebuilt only when the size changes; until the panel has a
			// size, big stays null and paint returns without drawing.
			if (dim.width != w || dim.height != h)
			{
				w = dim.width;
				h = dim.height;
				bimg = (BufferedImage)createImage(w, h);
				big = bimg.createGraphics();
				big.setFont(font);
			}  // if

			if (big == null) 
				return;
			
			big.setBackground(getBackground());
			big.clearRect(0, 0, w, h);

			if (counterCurrent < 0)
				counterCurrent = 0;
			
			// draw grid
			big.setColor(graphColor);
			int x = 5;
			int y = 5;
			int inc = width;
			// 40 pixels on the right hold the maximum and unit labels; a 300x150 panel gives a
			// graph 255 pixels wide and 140 high.
			int graphWidth = w - x - 40;
			int height = h - y - 5;
			graphOutlineRect.setRect(x, y, graphWidth, height);
			big.draw(graphOutlineRect);

			for (int i = y + height; i > y; i -= inc) 
			{
				graphLine.setLine(x, i, x + graphWidth, i);
				big.draw(graphLine);
			} 

			big.setColor(Color.WHITE);
			long t = Math.round(counterMax / (double)unit);
			big.drawString(String.valueOf(t), x + graphWidth + 5, 15);
			// Removing "s" turns Bytes into Byte and leaves KB, MB and GB unchanged.
			big.drawString(strUnit.replace("s", ""), x + graphWidth + 5, y + height);
			big.setColor(Color.blue);
		 		    
		    // draw grid
			big.setColor(graphColor);
			// columnInc moves the vertical grid lines left by 2 pixels on each paint while
			// paintable, and wraps back to the grid spacing once it reaches zero.
			if (columnInc <= 0)
				columnInc = inc;
			
			if (paintable == true)
			{
				columnInc -= 2;
			}

			for (int i = x + columnInc; i < graphWidth+x; i += inc) 
			{
				graphLine.setLine(i, y, i, y + height);
				big.draw(graphLine);
			} 

			int max = graphWidth/2;
			int remainder = graphWidth - (max*2);
			// One slot per 2 pixels, plus one: a 255-pixel graph needs 128 slots, and the 1 odd
			// pixel is left over at the left edge.
			int required = 1 + (int)graphWidth/2;
			if (pts == null) 
			{
				pts = new double[required];
				ptNum = 0;
				pts[ptNum] = -1;
			} 
			else if (pts.length != required) 
			{
				double[] tmp = null;
				// After a resize, samples that fit keep their place; otherwise only the newest
				// ones are kept, and ptNum points at the last. No curve is drawn on this pass.
				if (ptNum < required) 
				{
					tmp = new double[ptNum];
					System.arraycopy(pts, 0, tmp, 0, tmp.length);
				} 
				else 
				{
					tmp = new double[required];
					System.arraycopy(pts, pts.length - tmp.length,
					tmp, 0, tmp.length);
					ptNum = tmp.length - 1;
				} 
				pts = new double[required];
				System.arraycopy(tmp, 0, pts, 0, tmp.length);
			} 
			else 
			{
				big.setColor(Color.yellow);
				int i;
				if (paintable == true)
				{
				    // When every slot is full, the oldest sample drops out by shifting left;
				    // otherwise a new empty slot opens at the end.
				    if (ptNum+1 == pts.length) 
				    { 	      
					    for (i = 1; i <= ptNum; ++i) 
					    {
					    	pts[i - 1] = pts[i];
					    } 	    
				    } 
				    else 
				    {
					    ++ptNum;
					    pts[ptNum] = -1; 
				    } 
				}
			 
				// Also fills the newest slot while it is still empty, so a sample is recorded even
				// when scrolling is off.
				if (paintable == true  || (pts[ptNum] == -1)) 
				    {
					    pts[ptNum] = counterCurrent;
					    System.out.println("c " + ptNum + ", " + pts[ptNum] + ", " + counterCurrent + ", " + counterMax);
				    }
 
				double pct;
				// Starts left of the right edge so that the newest sample lands at the end, with
				// samples 2 pixels apart.
				x = x + graphWidth - (ptNum * 2) - remainder;
				for (i = 0; i <= ptNum; ++i) 
				{
					if (i > 1) 
					{
						int y0;
						int y1;

						// pct is the distance below the maximum in percent: a value of 0 gives 100
						// and y 145 (the bottom of a 140-pixel graph), and the maximum gives y 5.
						pct = ((counterMax - pts[i]) * 100.0) / counterMax;
						y1 = (int)(y + (height * pct) / 100);

						pct = ((counterMax - pts[i - 1]) * 100.0) / counterMax;
						y0 = (int)(y + (height * pct) / 100);

						// Equal neighbours draw a 2x1 block instead of a zero-length line.
						if (pts[i] != pts[i-1]) {
							big.drawLine(x - 2, y0, x, y1);
						} else {
							big.fillRect(x, y1, 2, 1);
						}
					}
					x += 2;
				} 
				System.out.println("p " + ptNum + ", " + pts[ptNum]);
			} 
			g.drawImage(bimg, 0, 0, this);
		 } // paint
	} // class Surface
}
