// Stand-in for HEC's hec.map.aidem.AiDemBaseMap (not served): an ESRI grid of float values: columns, rows, lower
// left corner, cell size and no-data value; row 0 is the northern one.
package hec.map.aidem;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

public abstract class AiDemBaseMap extends MapObject
{
	protected int _ncols;
	protected int _nrows;
	protected double _xll;
	protected double _yll;
	protected double _cellSize;
	protected double _noData = -9999;
	protected float[] _values;

	protected AiDemBaseMap()
	{
	}

	protected AiDemBaseMap(String path)
	{
		super(path);
	}

	protected AiDemBaseMap(MapIdentifier id)
	{
		super(id);
	}

	protected void setGrid(int ncols, int nrows, double xll, double yll, double cellSize, double noData, float[] values)
	{
		_ncols = ncols;
		_nrows = nrows;
		_xll = xll;
		_yll = yll;
		_cellSize = cellSize;
		_noData = noData;
		_values = values;
		setExtent(new WorldRect(xll, yll + nrows * cellSize, xll + ncols * cellSize, yll));
	}

	/** @return the value of the cell holding the world point, the no-data value outside the grid */
	public float getValueAt(double e, double n)
	{
		load();
		int col = (int) Math.floor((e - _xll) / _cellSize);
		int row = (int) Math.floor((_yll + _nrows * _cellSize - n) / _cellSize);
		if (_values == null || col < 0 || row < 0 || col >= _ncols || row >= _nrows)
			return (float) _noData;
		return _values[row * _ncols + col];
	}

	public double getMinValue()
	{
		load();
		double min = Double.MAX_VALUE;
		for (int i = 0; _values != null && i < _values.length; i++)
			if (_values[i] != _noData)
				min = Math.min(min, _values[i]);
		return min;
	}

	public double getMaxValue()
	{
		load();
		double max = -Double.MAX_VALUE;
		for (int i = 0; _values != null && i < _values.length; i++)
			if (_values[i] != _noData)
				max = Math.max(max, _values[i]);
		return max;
	}
}
