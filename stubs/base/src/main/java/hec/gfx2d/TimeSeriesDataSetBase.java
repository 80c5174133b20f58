// Stand-in for HEC's hec.gfx2d.TimeSeriesDataSetBase (not served): a time series (a TimeSeriesContainer) as a plot
// object: times in minutes on the x axis, its values (missing ones left out) on the y axis; it can be hidden.
package hec.gfx2d;

import hec.geometry.Scale;
import hec.geometry.WorldRect;
import hec.io.TimeSeriesContainer;

import java.awt.Graphics;

public class TimeSeriesDataSetBase extends G2dData
{
	static
	{
		G2dGlyphFactory.addMapping(TimeSeriesDataSetBase.class, Glyph.class);
	}

	private final TimeSeriesContainer _tsc;
	private boolean _visible = true;

	public TimeSeriesDataSetBase(TimeSeriesContainer tsc)
	{
		_tsc = tsc;
		name = tsc.fullName;
		xunits = "Minutes";
		yunits = tsc.units;
		int count = Math.min(tsc.numberValues, Math.min(tsc.times == null ? 0 : tsc.times.length,
			tsc.values == null ? 0 : tsc.values.length));
		for (int i = 0; i < count; i++)
		{
			if (!G2dLine.isValid(tsc.values[i]))
			{
				continue;
			}
			double x = tsc.times[i];
			double y = tsc.values[i];
			bounds = bounds == null ? new WorldRect(x, y, x, y)
				: new WorldRect(Math.min(bounds.w, x), Math.max(bounds.n, y), Math.max(bounds.e, x), Math.min(bounds.s, y));
		}
		if (bounds != null && bounds.n == bounds.s)
		{
			bounds.n += 1;
			bounds.s -= 1;
		}
	}

	public TimeSeriesContainer getData()
	{
		return _tsc;
	}

	@Override
	public WorldRect getBounds()
	{
		return _visible ? bounds : null;
	}

	public void setVisible(boolean visible)
	{
		_visible = visible;
		setChanged();
		notifyObservers();
	}

	public boolean isVisible()
	{
		return _visible;
	}

	/** Draws the series as a line through its values. */
	public static class Glyph extends G2dGlyph
	{
		public Glyph(Viewport view, TimeSeriesDataSetBase data, Scale scl)
		{
			super(view, data, scl);
			_line = new G2dTimeSeriesLine();
			_line.setScale(scl);
			_line.setGlyph(this);
			_line.setName(data.getName());
			_lineArray[0] = _line;
		}

		@Override
		public void draw(Graphics g)
		{
			TimeSeriesDataSetBase data = (TimeSeriesDataSetBase) _data;
			if (!data._visible)
			{
				return;
			}
			TimeSeriesContainer tsc = data._tsc;
			((G2dTimeSeriesLine) _line).setRawTimeSeriesData(tsc.times, tsc.values, null);
			_line.drawLine(g, getVisibleRect());
		}
	}
}
