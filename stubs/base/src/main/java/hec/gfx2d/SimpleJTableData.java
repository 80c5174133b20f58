// Stand-in for HEC's hec.gfx2d.SimpleJTableData (not served): a data set read from two columns of a table (x and y,
// rows whose cells are not both numbers left out), drawn as one line through its points.
package hec.gfx2d;

import hec.geometry.Scale;
import hec.geometry.WorldRect;

import java.awt.Graphics;

import javax.swing.JTable;

public class SimpleJTableData extends G2dData implements G2dObject
{
	static
	{
		G2dGlyphFactory.addMapping(SimpleJTableData.class, Glyph.class);
	}

	protected double[] _x = new double[0];
	protected double[] _y = new double[0];
	/** 0 a plain x axis, 1 a time axis */
	private int _xAxisType;

	public void setXAxisType(int type)
	{
		_xAxisType = type;
	}

	/** Reads the x and y columns of the table (none when the table is null) and tells the glyphs. */
	public void setData(JTable table, int xColumn, int yColumn)
	{
		int rows = table == null || xColumn < 0 || yColumn < 0 ? 0 : table.getRowCount();
		double[] x = new double[rows];
		double[] y = new double[rows];
		int n = 0;
		for (int row = 0; row < rows; row++)
		{
			Double xv = number(table.getValueAt(row, xColumn));
			Double yv = number(table.getValueAt(row, yColumn));
			if (xv != null && yv != null)
			{
				x[n] = xv;
				y[n++] = yv;
			}
		}
		_x = java.util.Arrays.copyOf(x, n);
		_y = java.util.Arrays.copyOf(y, n);
		bounds = null;
		for (int i = 0; i < n; i++)
		{
			bounds = bounds == null ? new WorldRect(_x[i], _y[i], _x[i], _y[i]) : new WorldRect(Math.min(bounds.w, _x[i]),
				Math.max(bounds.n, _y[i]), Math.max(bounds.e, _x[i]), Math.min(bounds.s, _y[i]));
		}
		if (bounds != null && (bounds.e == bounds.w || bounds.n == bounds.s))
		{
			bounds = new WorldRect(bounds.w - (bounds.e == bounds.w ? 1 : 0), bounds.n + (bounds.n == bounds.s ? 1 : 0),
				bounds.e + (bounds.e == bounds.w ? 1 : 0), bounds.s - (bounds.n == bounds.s ? 1 : 0));
		}
		setChanged();
		notifyObservers();
	}

	public int getNumberPoints()
	{
		return _x.length;
	}

	public double[] getXValues()
	{
		return _x.clone();
	}

	public double[] getYValues()
	{
		return _y.clone();
	}

	private static Double number(Object value)
	{
		if (value instanceof Number)
		{
			return ((Number) value).doubleValue();
		}
		try
		{
			return value == null || value.toString().isBlank() ? null : Double.valueOf(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/** Draws the table data as a line with its points. */
	public static class Glyph extends G2dGlyph
	{
		public Glyph(Viewport view, SimpleJTableData data, Scale scl)
		{
			super(view, data, scl);
			_line.setName(data.getName());
			_line.getProperties()._drawPoints = true;
		}

		@Override
		public void draw(Graphics g)
		{
			SimpleJTableData data = (SimpleJTableData) _data;
			_line.setLineData(data._x, data._y, data._x.length);
			_line.drawLine(g, getVisibleRect());
		}
	}
}
