// Stand-in for GeoAPI's org.opengis.referencing.crs.CoordinateReferenceSystem (GeoAPI / GeoTools / jai-ext are not served): a coordinate reference system
// with its coordinate system and its WKT text.
package org.opengis.referencing.crs;

import org.opengis.referencing.cs.CoordinateSystem;

public interface CoordinateReferenceSystem {
    CoordinateSystem getCoordinateSystem();

    String toWKT();
}
