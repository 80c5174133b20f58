// Stand-in for GeoTools' org.geotools.coverage.grid.GridCoverageFactory (GeoTools is not served): makes a coverage from an image
// and the world box it covers.
package org.geotools.coverage.grid;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.PlanarImage;

import org.geotools.geometry.Envelope2D;
import org.opengis.coverage.grid.GridCoverage;
import org.opengis.geometry.Envelope;

public class GridCoverageFactory {

    public GridCoverage2D create(CharSequence name, RenderedImage image, Envelope envelope,
            GridSampleDimension[] bands, GridCoverage[] sources, Map<?, ?> properties) {
        return new GridCoverage2D(name, planar(image), new Envelope2D(envelope), properties);
    }

    public GridCoverage2D create(CharSequence name, RenderedImage image, Envelope envelope) {
        return create(name, image, envelope, null, null, null);
    }

    /** The image as a PlanarImage over a raster of its own whose first cell is (0, 0). */
    static PlanarImage planar(RenderedImage image) {
        if (image instanceof PlanarImage) {
            return (PlanarImage) image;
        }
        WritableRaster raster = image.getData().createCompatibleWritableRaster(image.getWidth(), image.getHeight());
        raster.setRect(-image.getMinX(), -image.getMinY(), image.getData());
        ColorModel colorModel = image.getColorModel();
        if (colorModel == null || !colorModel.isCompatibleRaster(raster)) {
            colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), false, false,
                    Transparency.OPAQUE, raster.getTransferType());
        }
        return new PlanarImage(colorModel, raster);
    }
}
