// Stand-in for HEC's hec.gfx2d.G2dLine (not served): one curve of a glyph, x and y values drawn as a polyline through
// the glyph's scale (a missing value or a new segment breaks the line; drawn in steps when its properties say so), its
// points drawn as symbols, found again by a pixel point.
package hec.gfx2d;

import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.geometry.WorldPt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class G2dLine
{
	/** how near (pixels) a point must be to a drawn point for the line to contain it */
	private static final int NEAR = 5;

	protected Scale _scale;
	protected String _name;
	protected G2dGlyph _glyph;
	protected G2dLineProperties _properties = new G2dLineProperties();
	protected boolean _visible = true;
	protected double[] _x = new double[0];
	protected double[] _y = new double[0];

	public void setScale(Scale scale)
	{
		_scale = scale;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public void setGlyph(G2dGlyph glyph)
	{
		_glyph = glyph;
	}

	public void setProperties(G2dLineProperties properties)
	{
		_properties = properties;
	}

	public G2dLineProperties getProperties()
	{
		return _properties;
	}

	public void setVisible(boolean visible)
	{
		_visible = visible;
	}

	public void clearLineData()
	{
		_x = new double[0];
		_y = new double[0];
	}

	/** Keeps a copy of the first count x and y values. */
	public void setLineData(double[] x, double[] y, int count)
	{
		_x = java.util.Arrays.copyOf(x, count);
		_y = java.util.Arrays.copyOf(y, count);
	}

	/** Adds values to the line, joined to those before. */
	public void addLineData(double[] x, double[] y, int count)
	{
		int n = _x.length;
		_x = java.util.Arrays.copyOf(_x, n + count);
		_y = java.util.Arrays.copyOf(_y, n + count);
		System.arraycopy(x, 0, _x, n, count);
		System.arraycopy(y, 0, _y, n, count);
	}

	/** Adds values to the line as a new segment, not joined to those before. */
	public void addLineSegment(double[] x, double[] y, int count)
	{
		addLineData(new double[] {Double.NaN}, new double[] {Double.NaN}, 1);
		addLineData(x, y, count);
	}

	static boolean isValid(double value)
	{
		return !Double.isNaN(value) && !Double.isInfinite(value) && value > -Float.MAX_VALUE && value != -Double.MIN_VALUE;
	}

	/** Draws the line (and its points, if the properties say so) clipped to the rectangle. */
	public void drawLine(Graphics g, Rectangle rect)
	{
		if (!_visible || _scale == null || (!_properties._drawLine && !_properties._drawPoints))
		{
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		if (rect != null)
		{
			g2.clipRect(rect.x, rect.y, rect.width, rect.height);
		}
		Color color = _properties.getLineColor();
		g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 255 * (100 - _properties._lineTransparency) / 100));
		float[] dash = _properties._lineStylePattern;
		g2.setStroke(dash == null || dash.length == 0 ? new BasicStroke(_properties._lineWidth)
			: new BasicStroke(_properties._lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
		LocalPt last = null;
		for (int i = 0; i < _x.length; i++)
		{
			if (!isValid(_x[i]) || !isValid(_y[i]))
			{
				last = null;
				continue;
			}
			LocalPt pt = _scale.worldToLocal(new WorldPt(_x[i], _y[i]));
			if (_properties._drawLine && last != null && _properties._lineStepStyle == 1)
			{
				g2.drawLine(last.x, last.y, last.x, pt.y);
				g2.drawLine(last.x, pt.y, pt.x, pt.y);
			}
			else if (_properties._drawLine && last != null)
			{
				g2.drawLine(last.x, last.y, pt.x, pt.y);
			}
			if (_properties._drawPoints)
			{
				Symbol.draw2(g2, pt.x, pt.y, _properties._symbolType, _properties.getPointLineColor(),
					_properties.getPointFillColor(), _properties._symbolSize, 72);
			}
			last = pt;
		}
		g2.dispose();
	}

	public boolean contains(LocalPt pt)
	{
		return getNearestLocation(pt, new WorldPt()) <= NEAR;
	}

	/**
	 * Finds the drawn point nearest to a pixel point.
	 * @param wp set to that point's world coordinates
	 * @return its distance in pixels, Double.NEGATIVE_INFINITY when the line has no point
	 */
	public double getNearestLocation(LocalPt pt, WorldPt wp)
	{
		double nearest = Double.NEGATIVE_INFINITY;
		for (int i = 0; _scale != null && i < _x.length; i++)
		{
			if (!isValid(_x[i]) || !isValid(_y[i]))
			{
				continue;
			}
			LocalPt local = _scale.worldToLocal(new WorldPt(_x[i], _y[i]));
			double distance = Math.hypot(local.x - pt.x, local.y - pt.y);
			if (nearest == Double.NEGATIVE_INFINITY || distance < nearest)
			{
				nearest = distance;
				wp.init(_x[i], _y[i]);
			}
		}
		return nearest;
	}
}
