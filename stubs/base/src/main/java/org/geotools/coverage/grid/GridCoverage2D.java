// Stand-in for GeoTools' org.geotools.coverage.grid.GridCoverage2D (GeoTools is not served): a raster (one value per cell and
// band) laid on a world box, with its properties (GC_NODATA: the no-data value).
package org.geotools.coverage.grid;

import java.awt.image.RenderedImage;
import java.util.HashMap;
import java.util.Map;

import javax.media.jai.PlanarImage;

import org.geotools.geometry.Envelope2D;
import org.opengis.coverage.grid.GridCoverage;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class GridCoverage2D implements GridCoverage {
    private final CharSequence _name;
    private final PlanarImage _image;
    private final GridGeometry2D _gridGeometry;
    private final Map<Object, Object> _properties = new HashMap<>();

    /** Made by GridCoverageFactory (the readers use it too). */
    GridCoverage2D(CharSequence name, PlanarImage image, Envelope2D envelope, Map<?, ?> properties) {
        _name = name;
        _image = image;
        _gridGeometry = new GridGeometry2D(new GridEnvelope2D(0, 0, image.getWidth(), image.getHeight()), envelope);
        if (properties != null) {
            _properties.putAll(properties);
        }
    }

    public CharSequence getName() {
        return _name;
    }

    public GridGeometry2D getGridGeometry() {
        return _gridGeometry;
    }

    public Envelope2D getEnvelope2D() {
        return _gridGeometry.getEnvelope2D();
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem2D() {
        return _gridGeometry.getEnvelope2D().getCoordinateReferenceSystem();
    }

    public RenderedImage getRenderedImage() {
        return _image;
    }

    public int getNumSampleDimensions() {
        return _image.getSampleModel().getNumBands();
    }

    public Object getProperty(String name) {
        return _properties.get(name);
    }

    public Map<Object, Object> getProperties() {
        return new HashMap<>(_properties);
    }

    /** Lets go of the image; true when done. */
    public boolean dispose(boolean force) {
        _image.dispose();
        return true;
    }
}
