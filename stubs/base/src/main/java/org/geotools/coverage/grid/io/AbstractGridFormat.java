// Stand-in for GeoTools' org.geotools.coverage.grid.io.AbstractGridFormat (GeoTools is not served): a raster format; its reader
// reads the stand-in's raster files (see RasterFileReader), its writer is the subclass's.
package org.geotools.coverage.grid.io;

import org.geotools.coverage.grid.io.imageio.GeoToolsWriteParams;
import org.geotools.parameter.DefaultParameterDescriptor;
import org.opengis.coverage.grid.Format;

public abstract class AbstractGridFormat implements Format {
    public static final DefaultParameterDescriptor<GeoToolsWriteParams> GEOTOOLS_WRITE_PARAMS =
            new DefaultParameterDescriptor<>("WriteParameters", GeoToolsWriteParams.class, null);

    public GridCoverage2DReader getReader(Object source) {
        return new RasterFileReader(source);
    }
}
