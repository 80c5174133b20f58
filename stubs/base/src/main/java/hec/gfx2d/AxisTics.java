// Stand-in for HEC's hec.gfx2d.AxisTics (not served): the tic marks and labels of a viewport's axes: five tics on each,
// the x labels as dates and times when the x values are minutes of a time series (a label that would overlap the one
// before is left out), in a font of a set size.
package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.Scale;
import hec.heclib.util.HecTime;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class AxisTics
{
	private static final int TICS = 5;

	private Font _font = new Font(Font.SANS_SERIF, Font.PLAIN, 10);

	/**
	 * @param size point size
	 * @param style a Font style
	 * @param minimum smallest point size
	 * @param maximum largest point size
	 */
	public void setFontSizes(int size, int style, int minimum, int maximum)
	{
		_font = new Font(Font.SANS_SERIF, style, Math.max(minimum, Math.min(maximum, size)));
	}

	public Font getFont()
	{
		return _font;
	}

	/** Draws the tics and labels of both axes around the scale's pixel rectangle. */
	public void draw(Graphics g, Scale scale, boolean timeAxis)
	{
		Rectangle r = scale.getLocalRect();
		g.setFont(_font);
		g.setColor(Color.black);
		FontMetrics fm = g.getFontMetrics();
		Axis x = scale.getAxis(0);
		Axis y = scale.getAxis(1);
		int xLabelEnd = Integer.MIN_VALUE;
		for (int i = 0; i < TICS; i++)
		{
			double xv = x.getActMin() + i * (x.getActMax() - x.getActMin()) / (TICS - 1);
			int px = x.w2l(xv);
			g.drawLine(px, r.y + r.height, px, r.y + r.height + 4);
			String label = timeAxis ? timeLabel(xv) : format(xv);
			int w = fm.stringWidth(label);
			int lx = Math.max(0, Math.min(px - w / 2, r.x + r.width - w));
			if (lx > xLabelEnd)
			{
				g.drawString(label, lx, r.y + r.height + 4 + fm.getAscent());
				xLabelEnd = lx + w + fm.charWidth(' ');
			}
			double yv = y.getActMin() + i * (y.getActMax() - y.getActMin()) / (TICS - 1);
			int py = y.w2l(yv);
			g.drawLine(r.x - 4, py, r.x, py);
			label = format(yv);
			g.drawString(label, r.x - 6 - fm.stringWidth(label), py + fm.getAscent() / 2);
		}
	}

	private static String timeLabel(double minutes)
	{
		HecTime time = new HecTime();
		time.setMinutes(minutes);
		return time.dateAndTime();
	}

	private static String format(double value)
	{
		double a = Math.abs(value);
		return a != 0 && (a >= 1e6 || a < 1e-2) ? String.format("%.3g", value) : String.format("%.2f", value);
	}
}
