// Stand-in for GeoAPI's org.opengis.coverage.processing.OperationNotFoundException (GeoAPI / GeoTools / jai-ext are not served): no coverage operation of that name.
package org.opengis.coverage.processing;

public class OperationNotFoundException extends IllegalArgumentException {
    public OperationNotFoundException(String message) {
        super(message);
    }
}
