// Stand-in for GeoAPI's org.opengis.geometry.Envelope (GeoAPI / GeoTools / jai-ext are not served): a box by its lower and upper corners.
package org.opengis.geometry;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Corners and CRS only; GeoAPI's Envelope also gives minimum, maximum and span.
 */
public interface Envelope {
    DirectPosition getLowerCorner();

    DirectPosition getUpperCorner();

    CoordinateReferenceSystem getCoordinateReferenceSystem();
}
