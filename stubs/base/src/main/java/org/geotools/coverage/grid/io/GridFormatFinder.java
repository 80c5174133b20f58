// Stand-in for GeoTools' org.geotools.coverage.grid.io.GridFormatFinder (GeoTools is not served): the format of a raster file; the
// stand-in has one, reading ESRI ASCII grids (.asc), ESRI float grids (.flt + .hdr) and GeoTIFFs (.tif).
package org.geotools.coverage.grid.io;

public final class GridFormatFinder {
    private GridFormatFinder() {
    }

    public static AbstractGridFormat findFormat(Object source) {
        // Any source gets this format here, while GeoTools gives UnknownFormat when no format
        // reads the source.
        return new AbstractGridFormat() {
        };
    }
}
