// Stand-in for GeoAPI's org.opengis.feature.type.GeometryDescriptor (GeoAPI / GeoTools are not served): the geometry attribute of a feature type.
package org.opengis.feature.type;

public interface GeometryDescriptor extends AttributeDescriptor {
}
