// Stand-in for HEC's hec.gfx2d.G2dLineProperties (not served): the drawing properties of a curve line (colour, width,
// dash pattern, end style, transparency, step style, whether the line and its points are drawn, and the points' symbol,
// size and colours); also a plot component class whose defaults a PlotDefaults loads.
package hec.gfx2d;

import java.awt.BasicStroke;
import java.awt.Color;

public class G2dLineProperties
{
	public static final float[] SOLID_STYLE_PATTERN = new float[0];
	public static final float[] DASH_STYLE_PATTERN = {8f, 4f};
	public static final float[] DOT_STYLE_PATTERN = {2f, 3f};

	public Color _lineColor = Color.blue;
	public float _lineWidth = 1f;
	public float[] _lineStylePattern = SOLID_STYLE_PATTERN;
	/** a BasicStroke CAP_ constant */
	public int _endStyle = BasicStroke.CAP_BUTT;
	/** percent transparent, 0 opaque */
	public int _lineTransparency;
	/** 0 straight lines between points, 1 steps (the value held over the period ending at its point) */
	public int _lineStepStyle;
	public boolean _drawLine = true;
	public boolean _drawPoints;
	/** a Symbol constant */
	public int _symbolType = Symbol.SYMBOL_SQUARE;
	/** points */
	public float _symbolSize = 4f;
	/** null: the line colour */
	public Color _pointLineColor;
	/** null: the line colour */
	public Color _pointFillColor;
	/** 0 no fill below the line */
	public int _fillType;

	public G2dLineProperties()
	{
	}

	public G2dLineProperties(G2dLineProperties other)
	{
		_lineColor = other._lineColor;
		_lineWidth = other._lineWidth;
		_lineStylePattern = other._lineStylePattern;
		_endStyle = other._endStyle;
		_lineTransparency = other._lineTransparency;
		_lineStepStyle = other._lineStepStyle;
		_drawLine = other._drawLine;
		_drawPoints = other._drawPoints;
		_symbolType = other._symbolType;
		_symbolSize = other._symbolSize;
		_pointLineColor = other._pointLineColor;
		_pointFillColor = other._pointFillColor;
		_fillType = other._fillType;
	}

	public Color getLineColor()
	{
		return _lineColor;
	}

	/** Sets the colour of the line and of its points. */
	public void setLineColor(Color color)
	{
		_lineColor = color;
		_pointLineColor = color;
		_pointFillColor = color;
	}

	public float getLineWidth()
	{
		return _lineWidth;
	}

	/** @return the dash pattern, null for a solid line */
	public float[] getLinePattern()
	{
		return _lineStylePattern == null || _lineStylePattern.length == 0 ? null : _lineStylePattern;
	}

	public void setLineStepStyle(int style)
	{
		_lineStepStyle = style;
	}

	public boolean drawLine()
	{
		return _drawLine;
	}

	public void setDrawLine(boolean draw)
	{
		_drawLine = draw;
	}

	public boolean drawPoints()
	{
		return _drawPoints;
	}

	public void setDrawPoints(boolean draw)
	{
		_drawPoints = draw;
	}

	public int getSymbolType()
	{
		return _symbolType;
	}

	public Color getPointLineColor()
	{
		return _pointLineColor == null ? _lineColor : _pointLineColor;
	}

	public Color getPointFillColor()
	{
		return _pointFillColor == null ? _lineColor : _pointFillColor;
	}
}
