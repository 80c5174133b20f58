// Stand-in for GeoAPI's org.opengis.coverage.grid.GridCoverageWriter (GeoAPI / GeoTools / jai-ext are not served): writes a coverage to its destination.
package org.opengis.coverage.grid;

import java.io.IOException;

import org.opengis.parameter.GeneralParameterValue;

/**
 * GeoAPI's writer also declares getDestination and metadata setters; this stub does not.
 */
public interface GridCoverageWriter {
    Format getFormat();

    void write(GridCoverage coverage, GeneralParameterValue[] parameters) throws IllegalArgumentException, IOException;

    void dispose() throws IOException;
}
