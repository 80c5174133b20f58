// Stand-in for HEC's hec.gfx2d.G2dLineProperties (not served): the drawing properties of a curve line (colour, width,
// dash pattern, transparency, whether the line and its points are drawn); also a plot component class whose defaults a
// PlotDefaults loads.
package hec.gfx2d;

import java.awt.Color;

public class G2dLineProperties
{
	public static final float[] SOLID_STYLE_PATTERN = new float[0];
	public static final float[] DASH_STYLE_PATTERN = {8f, 4f};
	public static final float[] DOT_STYLE_PATTERN = {2f, 3f};

	public Color _lineColor = Color.blue;
	public float _lineWidth = 1f;
	public float[] _lineStylePattern = SOLID_STYLE_PATTERN;
	/** percent transparent, 0 opaque */
	public int _lineTransparency;
	public boolean _drawLine = true;
	public boolean _drawPoints;

	public G2dLineProperties()
	{
	}

	public G2dLineProperties(G2dLineProperties other)
	{
		_lineColor = other._lineColor;
		_lineWidth = other._lineWidth;
		_lineStylePattern = other._lineStylePattern;
		_lineTransparency = other._lineTransparency;
		_drawLine = other._drawLine;
		_drawPoints = other._drawPoints;
	}

	public Color getLineColor()
	{
		return _lineColor;
	}
}
