// Stand-in for GeoAPI's org.opengis.coverage.grid.GridCoverage (GeoAPI / GeoTools / jai-ext are not served): a raster coverage (GeoTools' GridCoverage2D is the one kind).
package org.opengis.coverage.grid;

public interface GridCoverage {
}
