// Stand-in for GeoTools' org.geotools.coverage.grid.io.imageio.GeoToolsWriteParams (GeoTools is not served): ImageIO write
// parameters of a coverage writer (the source bands to write).
package org.geotools.coverage.grid.io.imageio;

import javax.imageio.ImageWriteParam;

public abstract class GeoToolsWriteParams extends ImageWriteParam {
    protected final ImageWriteParam adaptee;

    protected GeoToolsWriteParams(ImageWriteParam adaptee) {
        super(adaptee.getLocale());
        this.adaptee = adaptee;
    }
}
