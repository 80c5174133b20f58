// Stand-in for HEC's hec.map.geotiff.GeoTiffMapObject (not served): a single-band GeoTIFF, read by the GeoTools
// stand-in's raster reader (org.geotools.coverage.grid.io: the JDK's TIFF reader with the GeoTIFF pixel scale and
// tie point for the extents, and the GDAL no-data tag).
package hec.map.geotiff;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

import hec.map.WorldPt;
import hec.map.crs.CoordinateReferenceSystem;

import it.geosolutions.jaiext.range.NoDataContainer;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.io.GridFormatFinder;
import org.geotools.geometry.Envelope2D;

public class GeoTiffMapObject extends MapObject
{
	protected GridCoverage2D _coverage;
	protected Raster _raster;
	protected double _noData = Double.NaN;

	public GeoTiffMapObject(MapIdentifier id)
	{
		super(id);
		readFile(id);
	}

	@Override
	public boolean readFile(MapIdentifier id)
	{
		try
		{
			File file = new File(id.getPath());
			_coverage = GridFormatFinder.findFormat(file).getReader(file).read(null);
			_raster = _coverage.getRenderedImage().getData();
			Object noData = _coverage.getProperty("GC_NODATA");
			if (noData instanceof NoDataContainer)
				_noData = ((NoDataContainer) noData).getAsSingleValue();
			Envelope2D box = _coverage.getEnvelope2D();
			setExtent(new WorldRect(box.getMinX(), box.getMaxY(), box.getMaxX(), box.getMinY()));
			_loaded = true;
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			return false;
		}
	}

	/**
	 * @return the whole grid as a coverage on its world box (the caller picks the part it draws)
	 */
	public GridCoverage2D getGridCoverage(Rectangle size, Rectangle2D area, CoordinateReferenceSystem crs)
			throws IOException
	{
		if (_coverage == null)
			throw new IOException("Cannot read " + _mapId.getPath());
		return _coverage;
	}

	/** @return the value of the cell holding the world point, the undefined value off the grid */
	public float getElevation(WorldPt wp)
	{
		WorldRect b = getBounds();
		int col = (int) Math.floor((wp.e - b.w) / (b.e - b.w) * _raster.getWidth());
		int row = (int) Math.floor((b.n - wp.n) / (b.n - b.s) * _raster.getHeight());
		if (col < 0 || row < 0 || col >= _raster.getWidth() || row >= _raster.getHeight())
			return (float) _noData;
		return _raster.getSampleFloat(col, row, 0);
	}

	public double getMinimumElevation()
	{
		return getMinValue();
	}

	public double getMaximumElevation()
	{
		return getMaxValue();
	}

	public double getUndefinedValue()
	{
		return _noData;
	}

	public double getMinValue()
	{
		double min = Double.MAX_VALUE;
		for (double v : _raster.getSamples(0, 0, _raster.getWidth(), _raster.getHeight(), 0, (double[]) null))
			if (v != _noData && !Double.isNaN(v))
				min = Math.min(min, v);
		return min;
	}

	public double getMaxValue()
	{
		double max = -Double.MAX_VALUE;
		for (double v : _raster.getSamples(0, 0, _raster.getWidth(), _raster.getHeight(), 0, (double[]) null))
			if (v != _noData && !Double.isNaN(v))
				max = Math.max(max, v);
		return max;
	}
}
