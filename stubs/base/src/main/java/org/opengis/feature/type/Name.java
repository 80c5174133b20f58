// Stand-in for GeoAPI's org.opengis.feature.type.Name (GeoAPI / GeoTools are not served): a name (toString gives it).
package org.opengis.feature.type;

/**
 * Empty here; GeoAPI's Name has getLocalPart and getURI.
 */
public interface Name {
}
