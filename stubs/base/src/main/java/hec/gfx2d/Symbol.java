// Stand-in for HEC's hec.gfx2d.Symbol (not served): draws a point symbol (square, circle, triangle, x)
// of a size in points, outlined in one colour and filled in another.
package hec.gfx2d;

import java.awt.Color;
import java.awt.Graphics;

public class Symbol
{
	public static final int SYMBOL_SQUARE = 1;
	public static final int SYMBOL_CIRCLE = 2;
	public static final int SYMBOL_TRIANGLE = 3;
	public static final int SYMBOL_X = 5;

	/**
	 * @param x the symbol's centre, pixels
	 * @param y the symbol's centre, pixels
	 * @param size points (1/72 inch)
	 * @param deviceResolution dots per inch of the device
	 */
	public static void draw2(Graphics g, int x, int y, int symbolType, Color lineColor, Color fillColor, float size,
		int deviceResolution)
	{
		int h = Math.max(1, Math.round(size * deviceResolution / 72f / 2f));
		Color old = g.getColor();
		switch (symbolType)
		{
			case SYMBOL_CIRCLE:
				if (fill(g, fillColor))
				{
					g.fillOval(x - h, y - h, 2 * h, 2 * h);
				}
				g.setColor(lineColor);
				g.drawOval(x - h, y - h, 2 * h, 2 * h);
				break;
			case SYMBOL_TRIANGLE:
				int[] px = {x - h, x, x + h};
				int[] py = {y + h, y - h, y + h};
				if (fill(g, fillColor))
				{
					g.fillPolygon(px, py, px.length);
				}
				g.setColor(lineColor);
				g.drawPolygon(px, py, px.length);
				break;
			case SYMBOL_X:
				g.setColor(lineColor);
				g.drawLine(x - h, y - h, x + h, y + h);
				g.drawLine(x - h, y + h, x + h, y - h);
				break;
			default:
				if (fill(g, fillColor))
				{
					g.fillRect(x - h, y - h, 2 * h, 2 * h);
				}
				g.setColor(lineColor);
				g.drawRect(x - h, y - h, 2 * h, 2 * h);
		}
		g.setColor(old);
	}

	private static boolean fill(Graphics g, Color fillColor)
	{
		if (fillColor != null)
		{
			g.setColor(fillColor);
		}
		return fillColor != null;
	}
}
