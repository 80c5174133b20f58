// Stand-in for HEC's hec.map.geotiff.GeoTiffMapObject (not served): reads a single-band GeoTIFF with the JDK's
// TIFF reader: its values, the GeoTIFF pixel scale (tag 33550) and tie point (tag 33922) for the extents, and the
// GDAL no-data tag (42113).
package hec.map.geotiff;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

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

public class GeoTiffMapObject extends MapObject
{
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
			_raster = reader.readRaster(0, null);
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

	public Raster getRaster()
	{
		return _raster;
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
