// Stand-in for GeoAPI's org.opengis.coverage.grid.Format (GeoAPI / GeoTools / jai-ext are not served): a raster file format.
package org.opengis.coverage.grid;

public interface Format {
}
