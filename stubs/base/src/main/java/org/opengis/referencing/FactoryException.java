// Stand-in for GeoAPI's org.opengis.referencing.FactoryException (GeoAPI / GeoTools / jai-ext are not served): a CRS that cannot be made (bad WKT).
package org.opengis.referencing;

public class FactoryException extends Exception {
    public FactoryException(String message) {
        super(message);
    }
}
