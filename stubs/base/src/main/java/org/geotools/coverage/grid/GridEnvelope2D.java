// Stand-in for GeoTools' org.geotools.coverage.grid.GridEnvelope2D (GeoTools is not served): a range of grid cells (a Rectangle of
// columns and rows).
package org.geotools.coverage.grid;

import java.awt.Rectangle;

public class GridEnvelope2D extends Rectangle {
    public GridEnvelope2D(int x, int y, int width, int height) {
        super(x, y, width, height);
    }
}
