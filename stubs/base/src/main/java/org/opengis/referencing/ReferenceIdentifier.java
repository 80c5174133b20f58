// Stand-in for GeoAPI's org.opengis.referencing.ReferenceIdentifier (GeoAPI / GeoTools / jai-ext are not served): a name (its code).
package org.opengis.referencing;

public interface ReferenceIdentifier {
    String getCode();
}
