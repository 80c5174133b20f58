// Stand-in for HEC's hec.gfx2d.G2dGlyph (not served): draws one data set in a viewport through a scale, with its
// curve lines (a default line first) and their drawing properties; redrawn when the data set changes.
package hec.gfx2d;

import hec.geometry.Scale;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

public abstract class G2dGlyph implements Observer
{
	protected Viewport _viewport;
	protected G2dData _data;
	protected Scale _scale;
	protected G2dLine _line;
	protected G2dLine[] _lineArray;
	protected G2dGlyphDrawProp _drawProp = new G2dGlyphDrawProp();

	public G2dGlyph(Viewport view, G2dData data, Scale scl)
	{
		_viewport = view;
		_data = data;
		_scale = scl;
		_line = new G2dLine();
		_line.setScale(scl);
		_line.setGlyph(this);
		_lineArray = new G2dLine[] {_line};
		if (data != null)
		{
			data.addObserver(this);
		}
	}

	public abstract void draw(Graphics g);

	public G2dData getData()
	{
		return _data;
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
