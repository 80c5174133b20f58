// Stand-in for GeoAPI's org.opengis.referencing.cs.CoordinateSystemAxis (GeoAPI / GeoTools / jai-ext are not served): one axis and its unit.
package org.opengis.referencing.cs;

import javax.measure.unit.Unit;

public interface CoordinateSystemAxis {
    Unit<?> getUnit();
}
