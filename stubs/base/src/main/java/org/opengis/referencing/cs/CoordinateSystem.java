// Stand-in for GeoAPI's org.opengis.referencing.cs.CoordinateSystem (GeoAPI / GeoTools / jai-ext are not served): the axes of a coordinate reference system.
package org.opengis.referencing.cs;

public interface CoordinateSystem {
    CoordinateSystemAxis getAxis(int dimension);
}
