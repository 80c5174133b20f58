// Stand-in for GeoAPI's org.opengis.feature.simple.SimpleFeature (GeoAPI / GeoTools are not served): a feature: its id and its attribute values by name.
package org.opengis.feature.simple;

/**
 * GeoAPI's SimpleFeature also has getType, getAttributes and more.
 */
public interface SimpleFeature {
    String getID();

    Object getAttribute(String name);

    void setAttribute(String name, Object value);
}
