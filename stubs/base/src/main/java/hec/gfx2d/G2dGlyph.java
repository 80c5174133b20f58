// Stand-in for HEC's hec.gfx2d.G2dGlyph (not served): draws one plot object in a viewport through a scale, with its
// curve lines (one per curve of the object, made by createG2dLine) and their drawing properties, and a polygon; redrawn
// when an observable object changes; a glyph of several curves names them, and paints their pictures, for the legend.
package hec.gfx2d;

import hec.geometry.Scale;
import hec.geometry.WorldRect;

import java.awt.GraphicsEnvironment;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

public abstract class G2dGlyph implements Observer
{
	protected Viewport _viewport;
	/** the object drawn when it is a G2dData, else null */
	protected G2dData _data;
	protected G2dObject _g2dObject;
	protected Scale _scale;
	protected G2dLine _line;
	protected G2dLine[] _lineArray;
	protected G2dGlyphDrawProp _drawProp = new G2dGlyphDrawProp();
	protected G2dPolygon _polygon = new G2dPolygon();

	public G2dGlyph(Viewport view, G2dObject data, Scale scl)
	{
		_viewport = view;
		_g2dObject = data;
		_data = data instanceof G2dData ? (G2dData) data : null;
		_scale = scl;
		_lineArray = new G2dLine[data == null ? 1 : Math.max(1, data.getCurveCount())];
		for (int i = 0; i < _lineArray.length; i++)
		{
			_lineArray[i] = createG2dLine();
			_lineArray[i].setScale(scl);
			_lineArray[i].setGlyph(this);
		}
		_line = _lineArray[0];
		if (data instanceof Observable)
		{
			((Observable) data).addObserver(this);
		}
	}

	/** @return a new curve line of this glyph */
	protected G2dLine createG2dLine()
	{
		return new G2dLine();
	}

	public abstract void draw(Graphics g);

	/** @return the legend name of one of the glyph's curves; null here: the legend names the glyph by its data set */
	public String getCurveName(int curveIndex)
	{
		return null;
	}

	/** Paints a curve's legend picture in the rectangle of the size given: here a line in the curve's colour. */
	public void drawLegendPict(Graphics g, int curveIndex, java.awt.Dimension dim)
	{
		g.setColor(_lineArray[curveIndex].getProperties().getLineColor());
		g.drawLine(1, dim.height / 2, dim.width - 2, dim.height / 2);
	}

	public G2dData getData()
	{
		return _data;
	}

	public G2dObject getG2dObject()
	{
		return _g2dObject;
	}

	/** @return the bounds of the object drawn */
	public WorldRect getBounds()
	{
		return _g2dObject == null ? null : _g2dObject.getBounds();
	}

	/** Hands the glyph, and each of its lines, the scale to draw with. */
	public void setScale(Scale scale)
	{
		_scale = scale;
		for (G2dLine line : _lineArray)
		{
			if (line != null)
			{
				line.setScale(scale);
			}
		}
	}

	public Viewport getViewport()
	{
		return _viewport;
	}

	/** @return the pixel rectangle the glyph draws in: its scale's */
	public Rectangle getVisibleRect()
	{
		return _scale == null ? null : _scale.getLocalRect();
	}

	/** @return dots per inch of the screen (72 without one) */
	protected int getDeviceResolution()
	{
		return GraphicsEnvironment.isHeadless() ? 72 : Toolkit.getDefaultToolkit().getScreenResolution();
	}

	/** @return the tooltip at the mouse, null where the glyph has none */
	public String getToolTipText(MouseEvent e)
	{
		return null;
	}

	@Override
	public void update(Observable o, Object arg)
	{
		if (_viewport != null)
		{
			_viewport.setDirty();
		}
	}
}
