// Stand-in for GeoAPI's org.opengis.geometry.DirectPosition (GeoAPI / GeoTools / jai-ext are not served): a position by its ordinates.
package org.opengis.geometry;

/**
 * GeoAPI's DirectPosition also has getDimension, getCoordinate and setOrdinate.
 */
public interface DirectPosition {
    double getOrdinate(int dimension);
}
