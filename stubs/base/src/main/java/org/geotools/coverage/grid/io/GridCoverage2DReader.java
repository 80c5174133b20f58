// Stand-in for GeoTools' org.geotools.coverage.grid.io.GridCoverage2DReader (GeoTools is not served): reads a raster file into a
// coverage.
package org.geotools.coverage.grid.io;

import java.io.IOException;

import org.geotools.coverage.grid.GridCoverage2D;
import org.opengis.parameter.GeneralParameterValue;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public interface GridCoverage2DReader {
    GridCoverage2D read(GeneralParameterValue[] parameters) throws IOException;

    CoordinateReferenceSystem getCoordinateReferenceSystem();

    void dispose();
}
