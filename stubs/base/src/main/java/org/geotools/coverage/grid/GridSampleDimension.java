// Stand-in for GeoTools' org.geotools.coverage.grid.GridSampleDimension (GeoTools is not served): the description of one band
// (the stand-in's coverages describe their bands by the raster alone).
package org.geotools.coverage.grid;

public class GridSampleDimension {
}
