// Stand-in for HEC's hec.map.geotiff.GeoTiffMapObject (not served): reads a single-band GeoTIFF with the JDK's
// TIFF reader: its values, the GeoTIFF pixel scale (tag 33550) and tie point (tag 33922) for the extents, and the
// GDAL no-data tag (42113).
package hec.map.geotiff;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

import hec.map.WorldPt;
import hec.map.crs.CoordinateReferenceSystem;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageInputStream;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridCoverageFactory;
import org.geotools.geometry.Envelope2D;

public class GeoTiffMapObject extends MapObject
{
	protected BufferedImage _image;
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
		try (ImageInputStream in = ImageIO.createImageInputStream(new File(id.getPath())))
		{
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			ImageReader reader = readers.next();
			reader.setInput(in);
			IIOMetadata metadata = reader.getImageMetadata(0);
			TIFFDirectory dir = TIFFDirectory.createFromMetadata(metadata);
			_image = reader.read(0);
			_raster = _image.getRaster();
			reader.dispose();
			TIFFField scale = dir.getTIFFField(33550);
			TIFFField tie = dir.getTIFFField(33922);
			TIFFField noData = dir.getTIFFField(42113);
			if (noData != null)
				_noData = Double.parseDouble(noData.getAsString(0).trim());
			double sx = scale.getAsDouble(0);
			double sy = scale.getAsDouble(1);
			double x0 = tie.getAsDouble(3) - tie.getAsDouble(0) * sx;
			double y0 = tie.getAsDouble(4) + tie.getAsDouble(1) * sy;
			setExtent(new WorldRect(x0, y0, x0 + _raster.getWidth() * sx, y0 - _raster.getHeight() * sy));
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
		if (_image == null)
			throw new IOException("Cannot read " + _mapId.getPath());
		WorldRect b = getBounds();
		return new GridCoverageFactory().create(_mapId.getName(), _image, new Envelope2D(null, b.w, b.s, b.e - b.w, b.n - b.s));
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
