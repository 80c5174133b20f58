// Stand-in for GeoTools' org.geotools.resources.coverage.CoverageUtilities (GeoTools is not served): the visible band of an
// image or coverage (its GC_VisibleBand property, else band 0).
package org.geotools.resources.coverage;

import java.awt.image.RenderedImage;

import org.geotools.coverage.grid.GridCoverage2D;

public final class CoverageUtilities {
    private CoverageUtilities() {
    }

    public static int getVisibleBand(Object image) {
        Object band = null;
        if (image instanceof RenderedImage) {
            band = ((RenderedImage) image).getProperty("GC_VisibleBand");
        } else if (image instanceof GridCoverage2D) {
            band = ((GridCoverage2D) image).getProperty("GC_VisibleBand");
        }
        return band instanceof Integer ? (Integer) band : 0;
    }
}
