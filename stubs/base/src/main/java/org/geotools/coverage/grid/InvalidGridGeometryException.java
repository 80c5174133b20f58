// Stand-in for GeoTools' org.geotools.coverage.grid.InvalidGridGeometryException (GeoTools is not served): a grid geometry that cannot
// answer.
package org.geotools.coverage.grid;

public class InvalidGridGeometryException extends IllegalStateException {
    public InvalidGridGeometryException(String message) {
        super(message);
    }
}
