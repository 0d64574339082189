/*
 * Paints the rows below the last real row in emptyRowColor, and stretches the table to fill a
 * taller viewport so that the empty area exists to be painted.
 */
package veltevan.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;

//JTable that draws the background of empty rows
public class ColorfulJTable extends JTable
{
	private static final long serialVersionUID = 1377337794293553320L;
	private Color emptyRowColor = Color.WHITE;
	
	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		paintEmptyRows(g);
	}

	// Draw the background of rows that does not contain information.
	protected void paintEmptyRows(Graphics g)
	{
		int rowCount = getRowCount();
		Rectangle clip = g.getClipBounds();
		if (rowCount * rowHeight < clip.height)
		{
			// For example, with 3 rows 16 pixels high and a clip 100 pixels tall, rows 3 through 6
			// are filled, from y=48 to y=96.
			for (int i = rowCount; i <= clip.height / rowHeight; ++i)
			{
				g.setColor(emptyRowColor);
				g.fillRect(clip.x, i * rowHeight, clip.width, rowHeight);
			}
		}
	}

	@Override
	public boolean getScrollableTracksViewportHeight()
	{
		if (getParent() instanceof JViewport)
		{
			// Returns true only when the viewport is taller than the table's preferred height, so
			// the table grows to fill the viewport instead of leaving the empty area unpainted.
			return ((((JViewport) getParent()).getHeight() > getPreferredSize().height));
		}
		return false;
	}

	public void setEmptyRowColor(Color emptyRowColor)
	{
		this.emptyRowColor = emptyRowColor;
	}
}
