// Stand-in for HEC's hec.map.aidem.AiDemBaseMap (not served): an ESRI grid of float values: columns, rows, lower
// left corner, cell size and no-data value; row 0 is the northern one. The grid file (.asc, or .flt with its .hdr)
// is read by the GeoTools stand-in's raster reader (org.geotools.coverage.grid.io), as the habitat screens read it.
package hec.map.aidem;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

import it.geosolutions.jaiext.range.NoDataContainer;

import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.io.GridFormatFinder;
import org.geotools.geometry.Envelope2D;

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

	@Override
	public boolean readFile(MapIdentifier id)
	{
		try
		{
			File file = new File(id.getPath());
			GridCoverage2D coverage = GridFormatFinder.findFormat(file).getReader(file).read(null);
			Raster raster = coverage.getRenderedImage().getData();
			Envelope2D box = coverage.getEnvelope2D();
			Object noData = coverage.getProperty("GC_NODATA");
			setGrid(raster.getWidth(), raster.getHeight(), box.getMinX(), box.getMinY(), box.getWidth() / raster.getWidth(),
					noData instanceof NoDataContainer ? ((NoDataContainer) noData).getAsSingleValue() : -9999,
					raster.getSamples(0, 0, raster.getWidth(), raster.getHeight(), 0, (float[]) null));
			_loaded = true;
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			return false;
		}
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
