// Stand-in for HEC's polygon of a plot glyph (not served): pixel points drawn as a polygon filled as its properties say,
// clipped to a rectangle.
package hec.gfx2d;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class G2dPolygon
{
	private G2dPolygonProperties _properties = new G2dPolygonProperties();
	private Polygon _polygon = new Polygon();

	public G2dPolygonProperties getProperties()
	{
		return _properties;
	}

	public void setProperties(G2dPolygonProperties properties)
	{
		_properties = properties;
	}

	public void setPolygonData(int[] x, int[] y, int count)
	{
		_polygon = new Polygon(x, y, count);
	}

	/** Fills the polygon: solid for fill 1, else hatched with lines that many pixels apart. */
	public void drawPolygon(Graphics g, Rectangle rect)
	{
		if (!_properties.drawBackground || _properties.backgroundFill == 0)
		{
			return;
		}
		java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
		if (rect != null)
		{
			g2.clipRect(rect.x, rect.y, rect.width, rect.height);
		}
		g2.setColor(_properties.backgroundColor);
		if (_properties.backgroundFill == 1)
		{
			g2.fillPolygon(_polygon);
		}
		else
		{
			g2.clip(_polygon);
			Rectangle b = _polygon.getBounds();
			for (int x = b.x - b.height; x < b.x + b.width; x += _properties.backgroundFill)
			{
				g2.drawLine(x, b.y + b.height, x + b.height, b.y);
			}
			g2.drawPolygon(_polygon);
		}
		g2.dispose();
	}
}
