// Stand-in for GeoAPI's org.opengis.filter.identity.FeatureId (GeoAPI / GeoTools are not served): a feature's id (typeName.recordNumber).
package org.opengis.filter.identity;

public interface FeatureId extends Identifier {
    @Override
    String getID();
}
